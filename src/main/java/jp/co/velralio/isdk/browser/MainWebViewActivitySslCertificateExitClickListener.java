/*
 * Closes the certificate details dialog. It plays the accept tone, dismisses the dialog the client
 * reports as current, then calls the client's closeCertDialog.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.view.View;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivitySslCertificateExitClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

    MainWebViewActivitySslCertificateExitClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client) {
        this.client = client;
    }

	@Override
	public void onClick(final View v) {
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		// getCurrentCertDialog must return a dialog here, since it is dismissed without a null
		// check.
		Dialog dialog = client.getCurrentCertDialog();
		dialog.dismiss();
		client.closeCertDialog();
	}
}
