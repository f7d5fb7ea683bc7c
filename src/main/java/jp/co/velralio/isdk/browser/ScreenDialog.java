/*
 * Abstract base for dialog-styled activities that show a sequence of Screen objects inside a
 * ViewFlipper and track which one is current. onCreate picks the layout from the shared PANEL_TYPE
 * property, makes the window background transparent and looks up the flipper. No screen exists
 * until a successful lock result arrives, and then the subclass supplies the first one through
 * getFirstScreen. After that, moveToScreen moves forward, onActivityResult passes results from
 * launched activities to the current screen, and the back key steps back when the screen shows a
 * previous button.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ViewFlipper;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.screen.Screen;

/**
 * Base Activity Definition.
 * <p>
 * The class for UI
 *
 */
public abstract class ScreenDialog extends SmartSdkBrowserMenuBaseActivity {
    /* LOG TAG */
    private static final String TAG = "ScrnDlg";

    /* Screen Object */
    private Screen mCurrentScreen;

    /**
     * Activity is start
     */
    private Boolean isStartActivity = false;

    /* ViewFlipper */
    private ViewFlipper mFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The PANEL_TYPE property must be set, since equals is called on it; any value other than
        // exactly "Jaguar" selects the default layout.
        if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE")
                .equals("Jaguar")) {
            setContentView(R.layout.jaguar_g2_screen_dialog);
        } else {
            setContentView(R.layout.g2_screen_dialog);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFlipper = (ViewFlipper) findViewById(R.id.screen_dialog_flipper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches whose coordinates fall outside the decor view's hit rectangle are consumed and
        // reach no view, so taps beyond the dialog area do nothing; all others dispatch normally.
        Rect mRect = new Rect();
        getWindow().getDecorView().getHitRect(mRect);
        if (!mRect.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Supplies the screen to show once the lock has been granted.
     */
    abstract Screen getFirstScreen();

    @Override
    void onLockResultProc(boolean lockResult) {
        if (lockResult == false) {
            DialogController.createBlueDialog(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                }
            }, R.string.string_other_func, 0, R.string.string_button_ok);
            SmartSdkBrowserBuzzer
                    .play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
        } else {
            mCurrentScreen = getFirstScreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        Log.d(TAG, "onActivityResult()");
        // Only result code 20 with a non-null intent reaches the current screen, but every result,
        // a cancel included, clears the start flag.
        if (resultCode == 20) {
            if (intent != null) {
                mCurrentScreen.notifyInputResult(intent);

            }
        }
        setStartActivity(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous screen only when back is enabled and the current screen
            // has a previous-button label; otherwise the key falls through to the superclass.
            if (WebViewUtility.isBackKeyEnable(this))
                if (Screen.NO_BUTTON_RESOURCE_ID != mCurrentScreen.getPreviousButtonLabelResourceId()) {
                    mCurrentScreen.onPreviousButtonClick();
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Get View Flipper
     * 
     * @return View Flipper
     */
    public ViewFlipper getFlipper() {
        return mFlipper;
    }

    /**
     * Move to Next Screen
     * 
     * @param nextScreen
     *            Next Screen Object
     */
    public void moveToScreen(Screen nextScreen) {
        // Only records the new current screen; it does not touch the flipper.
        mCurrentScreen = nextScreen;
    }

    /**
     * Is Top Screen
     * 
     * @param screen
     *            Current Screen Object
     * @return true:Top Screen false:Not Top Screen
     */
    public boolean isTopScreen(Screen screen) {
        // Returns true only for a non-null screen that equals the current one.
        if (screen != null && mFlipper.getChildCount() >= 0) {
            return mCurrentScreen.equals(screen);
        } else {
            return false;
        }
    }

    /**
     * Set Activity Start Flag
     * 
     * @param isStart
     *            Activity Start Flag
     *            <p>
     */
    public void setStartActivity(Boolean isStart) {
        isStartActivity = isStart;
    }

    /**
     * Activity is start
     * 
     * @return Activity Start:true Activity not Start:false
     *         <p>
     */
    public Boolean getStartActivity() {
        return isStartActivity;
    }
}
