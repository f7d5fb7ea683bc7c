/*
 * When the password field of the authentication dialog is tapped, moves input focus to that field
 * and asks the input method manager to show the soft keyboard for it, so typing goes there at
 * once.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class MainWebViewActivityHttpAuthPasswordClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * The EditText Object.
	 */
	private final EditText passwordTxt;

	/**
	 * @param passwordTxt
	 *            The EditText Object.
	 */
	MainWebViewActivityHttpAuthPasswordClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final EditText passwordTxt) {
        this.client = client;
		this.passwordTxt = passwordTxt;
	}

	@Override
	public void onClick(final View view) {

		// Focus is requested first because the soft keyboard is asked for the view passed to
		// showSoftInput, which needs focus to receive the typed text.
		passwordTxt.requestFocus();

		final InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
		// decline to show the keyboard.
		imm.showSoftInput(passwordTxt, InputMethodManager.SHOW_IMPLICIT);
	}

}
