/*
 * Handles the continue choice in the SSL error alert. It plays the accept tone, calls proceed so
 * the WebView goes on loading despite the certificate error, and dismisses the alert the client
 * reports as current.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.view.View;
import android.webkit.SslErrorHandler;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivitySslErrorContinueClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * SSL Handler for Proceed Operation
	 */
	private final SslErrorHandler handler;

	/**
	 * @param handler
	 *            SSL Handler for Proceed Operation
	 */
	MainWebViewActivitySslErrorContinueClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final SslErrorHandler handler) {
        this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(final View v) {

		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		// proceed and cancel are the two answers to a held SslErrorHandler; this button gives the
		// first, the cancel button listener gives the second.
		handler.proceed();
		Dialog dialog = client.getCurrentAleartDialog();
		dialog.dismiss();
	}

}
