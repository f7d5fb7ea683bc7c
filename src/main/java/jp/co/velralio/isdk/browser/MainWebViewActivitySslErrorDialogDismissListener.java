/*
 * When the SSL error dialog goes away by any route, the client is told to close its alert dialog
 * through closeAlertDialog.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;

class MainWebViewActivitySslErrorDialogDismissListener implements DialogInterface.OnDismissListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	MainWebViewActivitySslErrorDialogDismissListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client) {
        this.client = client;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		client.closeAlertDialog();
	}
}
