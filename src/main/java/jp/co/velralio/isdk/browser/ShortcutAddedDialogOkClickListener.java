/*
 * Handles the OK button of the shortcut-added dialog: it plays the accept tone, then dismisses the
 * dialog stored in the shared FaviconGetter's addFinishDialog field.
 */
package jp.co.velralio.isdk.browser;

import android.view.View;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * OnClickListener class
 */
class ShortcutAddedDialogOkClickListener implements View.OnClickListener {
	ShortcutAddedDialogOkClickListener(WebViewUtility.FaviconGetter faviconGetter){
		this.faviconGetter = faviconGetter;
	}
	@Override
	public void onClick(View arg0) {
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		faviconGetter.addFinishDialog.dismiss();
	}
	
	final WebViewUtility.FaviconGetter faviconGetter;
}
