/*
 * Mirrors a finger on the user name button into its pressed look. Down sets it pressed and up
 * clears it. Returning false leaves the event unconsumed, so the view's own touch handling, clicks
 * included, still runs.
 */
package jp.co.velralio.isdk.browser;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class MainWebViewActivityHttpAuthUserNameTouchListener implements View.OnTouchListener {

    final MainWebViewActivity.SmartSdkBrowserWebViewClient client;

	/**
	 * User Name Button
	 */
	private final ImageView userNameBtn;

	/**
	 * @param userNameBtn
	 *            User Name Button
	 */
	MainWebViewActivityHttpAuthUserNameTouchListener(final MainWebViewActivity.SmartSdkBrowserWebViewClient client, final ImageView userNameBtn) {
        this.client = client;
		this.userNameBtn = userNameBtn;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

			userNameBtn.setPressed(true);
		}

		else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

			userNameBtn.setPressed(false);
		}

		// Consuming the event here would stop the view's own handling, its click included.
		return false;
	}

}
