/*
 * Mirrors a finger on the password button into its pressed look. Down sets it pressed and up
 * clears it. Returning false leaves the event unconsumed, so the view's own touch handling, clicks
 * included, still runs.
 */
package jp.co.velralio.isdk.browser;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class MainWebViewActivityHttpAuthPasswordTouchListener implements View.OnTouchListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * Password Button.
	 */
	private final ImageView passwordBtn;

	/**
	 * @param passwordBtn
	 *            Password Button
	 */
	MainWebViewActivityHttpAuthPasswordTouchListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final ImageView passwordBtn) {
        this.client = client;
		this.passwordBtn = passwordBtn;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

			passwordBtn.setPressed(true);
		}

		else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

			passwordBtn.setPressed(false);
		}

		// False keeps the view's own touch handling running after this listener.
		return false;
	}

}
