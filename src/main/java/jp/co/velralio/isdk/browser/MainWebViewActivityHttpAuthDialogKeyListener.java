/*
 * Filters keys sent to the HTTP authentication dialog. The menu key is always consumed. On back
 * key release, WebViewUtility decides, from the WebView's context, whether back is enabled: if
 * not, a reject tone plays and the key is consumed; if so, the accept tone plays and the key falls
 * through.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivityHttpAuthDialogKeyListener implements DialogInterface.OnKeyListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * WebView Object.
	 */
	private final WebView view;

	MainWebViewActivityHttpAuthDialogKeyListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final WebView view) {
        this.client = client;
		this.view = view;
	}

	@Override
	public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {

		// Returning true consumes the event, so the menu key never reaches the dialog.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getAction() == KeyEvent.ACTION_UP)) {

			// Only the ACTION_UP half of back reaches here; the ACTION_DOWN event falls through to
			// return false.
			final boolean isKeyEnabled = WebViewUtility.isBackKeyEnable(view
					.getContext());
			if (isKeyEnabled) {
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			} else {
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
				return true;
			}
		}

		// False lets the dialog process the key with its default behaviour.
		return false;
	}

}
