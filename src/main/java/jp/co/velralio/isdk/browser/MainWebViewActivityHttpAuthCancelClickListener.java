/*
 * Handles a tap on the cancel control of the HTTP authentication dialog: it plays the accept tone,
 * cancels the held auth request, clears the activity's shared handler reference and dismisses the
 * shared dialog.
 */
package jp.co.velralio.isdk.browser;

import android.view.View;
import android.webkit.HttpAuthHandler;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivityHttpAuthCancelClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * HttpAuthHandler for Auth Cancel.
	 */
	private final HttpAuthHandler handler;

	/**
	 * @param handler
	 *            HttpAuthHandler for Auth Cancel.
	 */
	MainWebViewActivityHttpAuthCancelClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final HttpAuthHandler handler) {
        this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(final View v) {
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		handler.cancel();

		// Clearing the static reference marks the request as answered; the dialog cancel listener
		// only cancels while httpHandler is non-null.
		MainWebViewActivity.httpHandler = null;

		// authDialog is read from the activity at click time and must still be set here.
		MainWebViewActivity.authDialog.dismiss();
	}

}
