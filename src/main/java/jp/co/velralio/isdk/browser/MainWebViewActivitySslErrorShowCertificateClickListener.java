/*
 * Handles the request to view certificate details from the SSL error alert. It plays the accept
 * tone and, when the client reports a current alert dialog, passes that dialog and the stored
 * SslError to the client's showSSLCertificateInfo.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.net.http.SslError;
import android.view.View;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivitySslErrorShowCertificateClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * SSL error for Certificate Information
	 */
	private final SslError error;

	/**
	 * @param e
	 *            SSL error for Certificate Information
	 */
	MainWebViewActivitySslErrorShowCertificateClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final SslError e) {
        this.client = client;
		// The SslError is kept from construction so the details shown belong to the error that
		// raised this alert.
		error = e;
	}

	@Override
	public void onClick(final View v) {

		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		final Dialog dialog = client.getCurrentAleartDialog();
		// With no current alert reported, the tap only plays the tone.
		if (dialog != null) {
			client.showSSLCertificateInfo(dialog, error);
		}
	}

}
