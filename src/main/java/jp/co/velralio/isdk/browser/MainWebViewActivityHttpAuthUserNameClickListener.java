/*
 * When the user name field of the authentication dialog is tapped, moves input focus to that field
 * and asks the input method manager to show the soft keyboard for it, so typing goes there at
 * once.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class MainWebViewActivityHttpAuthUserNameClickListener implements View.OnClickListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * The EditText Object.
	 */
	private final EditText userNameTxt;

	/**
	 * @param userNameTxt
	 *            The EditText Object.
	 */
	MainWebViewActivityHttpAuthUserNameClickListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final EditText userNameTxt) {
        this.client = client;
		this.userNameTxt = userNameTxt;
	}

	@Override
	public void onClick(final View view) {
		// Focus is requested first because the soft keyboard is asked for the view passed to
		// showSoftInput, which needs focus to receive the typed text.
		userNameTxt.requestFocus();

		final InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
		// decline to show the keyboard.
		imm.showSoftInput(userNameTxt, InputMethodManager.SHOW_IMPLICIT);
	}

}
