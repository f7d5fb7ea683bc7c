/*
 * Base activity that closes this activity's dialog through DialogController on each pause and
 * blocks long presses of the menu key.
 */
package jp.co.velralio.isdk.browser;

import android.app.Activity;
import android.view.KeyEvent;

import jp.co.velralio.isdk.browser.dialog.DialogController;

public abstract class SmartSdkBrowserBaseActivity extends Activity {
    private static final String TAG="SSBBaseAct";

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause#" + this.toString());

        DialogController.dismissDialog(this);

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.isLongPress() == true) )
        {
        	// Returning true marks the event handled, so Activity never processes the long press.
        	return true;
        }
    	return super.onKeyDown(keyCode, event);
    }
}
