/*
 * Cancels the held SSL error request when the alert itself is cancelled, provided the client still
 * reports a current alert dialog. With none reported, the handler is left unanswered.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class MainWebViewActivitySslErrorDialogCancelListener implements DialogInterface.OnCancelListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * SslErrorHandler for SSL Handling
	 */
	private final SslErrorHandler handler;

	/**
	 * @param handler
	 *            SslErrorHandler for SSL Handling
	 */
	MainWebViewActivitySslErrorDialogCancelListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final SslErrorHandler handler) {
        this.client = client;
		this.handler = handler;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {

		// The test reads the client's current alert at the moment of cancelling, not the
		// DialogInterface passed in.
		Dialog currentDialog = client.getCurrentAleartDialog();
		if (currentDialog != null) {
			handler.cancel();
		}
	}

}
