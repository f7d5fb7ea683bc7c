package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;

class MainWebViewActivitySmartSdkBrowserWebViewClientClosure11 implements DialogInterface.OnDismissListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	MainWebViewActivitySmartSdkBrowserWebViewClientClosure11(final MainWebViewActivity.SmartSdkBrowserWebViewClient client) {
        this.client = client;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		client.closeAlertDialog();
	}
}
