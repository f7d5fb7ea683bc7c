/*
 * Submits the credentials typed into the HTTP authentication dialog. On tap it plays the accept
 * tone and reads the user name and password from the two EditText fields of the shared authDialog.
 * It stores them in the WebView under this host and realm, proceeds the held request with them,
 * clears the activity's httpHandler and dismisses the dialog.
 */
package jp.co.velralio.isdk.browser;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

class MainWebViewActivityHttpAuthOkClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * WebView Object.
	 */
	private final WebView view;

	/**
	 * Host Name
	 */
	private final String host;

	/**
	 * Realm
	 */
	private final String realm;

	/**
	 * HttpAuthHandler for Auth Submit.
	 */
	private final HttpAuthHandler handler;

	/**
	 * @param view
	 *            WebView Object.
	 * @param host
	 *            Host Name
	 * @param realm
	 *            Realm
	 * @param handler
	 *            HttpAuthHandler for Auth Submit.
	 */
	MainWebViewActivityHttpAuthOkClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final WebView view, final String host, final String realm,
			final HttpAuthHandler handler) {
        this.client = client;
		this.view = view;
		this.host = host;
		this.realm = realm;
		this.handler = handler;
	}

	@Override
	public void onClick(final View v) {
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		// The fields are looked up on the static authDialog at click time, so that dialog must
		// still be set and contain both ids.
		final EditText etUserName = (EditText) MainWebViewActivity.authDialog
				.findViewById(R.id.editbasicauth_user);
		String userName = etUserName.getText().toString();
		final EditText etUserPass = (EditText) MainWebViewActivity.authDialog
				.findViewById(R.id.editbasicauth_password);
		String userPass = etUserPass.getText().toString();

		// Storing the pair keyed by host and realm lets the WebView look it up for a later
		// challenge from the same host and realm.
		view.setHttpAuthUsernamePassword(host, realm, userName, userPass);
		// proceed resumes the held request with these credentials; an empty field is sent as an
		// empty string.
		handler.proceed(userName, userPass);
		// Clearing the reference keeps the dialog cancel listener from cancelling this already
		// answered request.
		MainWebViewActivity.httpHandler = null;

		MainWebViewActivity.authDialog.dismiss();
	}

}
