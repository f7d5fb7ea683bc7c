/*
 * Keeps the menu and back keys from acting on the SSL error alert. Menu is consumed without sound,
 * and the release of back plays the reject tone and is consumed, so back does not close the alert.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivitySslErrorDialogKeyListener implements DialogInterface.OnKeyListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

    MainWebViewActivitySslErrorDialogKeyListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client) {
        this.client = client;
    }

	@Override
	public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {

		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
			// Only ACTION_UP gets the tone; the matching down event falls through to return false.
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
			return true;
		}

		return false;
	}

}
