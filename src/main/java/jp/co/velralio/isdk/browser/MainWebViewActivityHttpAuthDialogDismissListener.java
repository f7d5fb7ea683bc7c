/*
 * On dismissal of the auth dialog, dismisses the activity's static authDialog and then sets it to
 * null, so the next auth request finds no stale dialog.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;

class MainWebViewActivityHttpAuthDialogDismissListener implements DialogInterface.OnDismissListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	MainWebViewActivityHttpAuthDialogDismissListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client) {
        this.client = client;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		MainWebViewActivity.authDialog.dismiss();
		MainWebViewActivity.authDialog = null;
	}
}
