/*
 * Consumes key events for the shortcut-added dialog. The Menu key is swallowed with no action.
 * Releasing Back plays the reject tone instead of closing the dialog. Every other key is passed on
 * to the dialog.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class ShortcutAddedDialogKeyListener implements DialogInterface.OnKeyListener {
	ShortcutAddedDialogKeyListener(WebViewUtility.FaviconGetter faviconGetter){
		this.faviconGetter = faviconGetter;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Starts as handled. Only keys that match neither branch, including the press-down of
		// Back, fall to false and reach the dialog's default key handling.
		boolean result = true;

		// MenuKey
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

			// 処理なし

		// BackKey (離した時)
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			// Reject sound
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);

		} else {

			// 上記以外の処理
			result = false;

		}

		return result;
	}
	
	final WebViewUtility.FaviconGetter faviconGetter;
}
