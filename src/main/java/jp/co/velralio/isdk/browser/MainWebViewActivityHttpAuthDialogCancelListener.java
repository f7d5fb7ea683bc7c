/*
 * Cancels the held HTTP authentication request when the auth dialog itself is cancelled, but only
 * while the activity still holds a handler, so a request already answered by a button is not
 * cancelled again.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class MainWebViewActivityHttpAuthDialogCancelListener implements DialogInterface.OnCancelListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * Http Auth Handler for Cancel Operation
	 */
	private final HttpAuthHandler handler;

	/**
	 * @param handler
	 *            Http Auth Handler for Cancel Operation
	 */
	MainWebViewActivityHttpAuthDialogCancelListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final HttpAuthHandler handler) {
        this.client = client;
		this.handler = handler;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// The OK and cancel buttons set httpHandler to null after answering. The test reads that
		// static field, but the call goes to the handler captured at construction.
		if (null != MainWebViewActivity.httpHandler) {
			handler.cancel();
			MainWebViewActivity.httpHandler = null;

		}
	}
}
