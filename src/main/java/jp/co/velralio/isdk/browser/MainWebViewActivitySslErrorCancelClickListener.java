/*
 * Handles the cancel choice in the SSL error alert. It plays the accept tone, calls handler.cancel
 * so the WebView abandons the load that hit the certificate error, and dismisses the alert the
 * client reports as current.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.view.View;
import android.webkit.SslErrorHandler;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivitySslErrorCancelClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * SslErrorHandler for SSL Handling
	 */
	private final SslErrorHandler handler;

	/**
	 * @param handler
	 *            SslErrorHandler for SSL Handling
	 */
	MainWebViewActivitySslErrorCancelClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final SslErrorHandler handler) {
        this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(final View v) {

		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		handler.cancel();
		// The alert is fetched from the client at click time and dismissed without a null check,
		// so the client must still report it.
		Dialog dialog = client.getCurrentAleartDialog();
		dialog.dismiss();
	}

}
