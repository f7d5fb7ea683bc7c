/*
 * Provides the base for one page of a step-by-step dialog: each page wraps content from its
 * subclass in a toolbar layout with a title, a back button and a next button, and all pages share
 * one ViewFlipper taken from the ScreenDialog. The first page adds its own view when constructed,
 * and each later page is linked backward through mPreviousScreen and has its view added by
 * moveToNext on the page before it. Both move methods lock the page, slide the flipper, and only
 * when the outgoing animation ends tell the ScreenDialog which page is current and unlock. Going
 * back also destroys the page that is left. Subclasses supply the content, labels, title, button
 * handlers and the handling of returned data.
 */
package jp.co.velralio.isdk.browser.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;

/**
 * ユーザ入力を可能にするためのデータ構造.<br>
 * これを実装したサブクラスとして画面軌道が構成される.<br>
 */
public abstract class Screen {

    /** デバックタグ用変数 */
    private static final String TAG = "Screen";

    /** 何もないことを表すボタンID */
    public static final int NO_BUTTON_RESOURCE_ID = -1;

    /** 何もないことを表すタイトルID */
    public static final int NO_TITLE_RESOURCE_ID = -1;

    /**
     * Title view found in this page's toolbar layout; it is set each time the page's view is
     * built.
     */
    private TextView mTitleView;

    private Button mPreviousButton;

    private Button mNextButton;

    /**
     * Flipper shared by the pages of one chain; destroy clears it, after which both move methods
     * throw IllegalStateException.
     */
    private ViewFlipper mFlipper;

    /**
     * Page to return to; it is null for the first page and is also cleared by destroy.
     */
    private Screen mPreviousScreen;

    protected ScreenDialog mScreenDialog;

    /**
     * Set only by destroy; moveToNext refuses a target page that has this flag set.
     */
    private boolean isDestroyed;

    /**
     * True from the start of a move until its outgoing animation ends; move calls made in between
     * only log and change nothing.
     */
    private boolean isLockScreen;

    /**
     * Set when a back move starts, so later back calls on this page return false while the page is
     * not yet destroyed.
     */
    private boolean isFirstPrevious;

    /**
     * コンストラクタ.<br>
     */
    @SuppressWarnings("unused")
    private Screen() {
    }

    /**
     * コンストラクタ. <br>
     *
     * 最初のスクリーン生成時は{@link ScreenDialog}のFlipperに<br>
     * このスクリーンのViewを追加する.<br>
     *
     * @param previousScreen このScreenのひとつ前のScreen
     *            (初めてならnull)
     * @param screenDialog メインのScreenDialog not null
     * @throws IllegalArgumentException screenDialogがnullの場合スロー
     */
    public Screen(Screen previousScreen, ScreenDialog screenDialog) {
        if (screenDialog == null) {
            throw new IllegalArgumentException("screenDialog is null");
        }

        Log.d(TAG, "Screen()");
        mPreviousScreen = previousScreen;
        mScreenDialog = screenDialog;

        // Uses the dialog's flipper when it has one, and otherwise the previous page's; a first
        // page therefore needs the dialog to supply it or construction throws.
        ViewFlipper flipper = screenDialog.getFlipper();

        if (flipper == null) {
            if (previousScreen != null) {
                mFlipper = previousScreen.mFlipper;
            } else {
                // 例外とする.
                throw new IllegalArgumentException("flipper can't find.");
            }
        } else {
            mFlipper = flipper;
        }
        isDestroyed = false;
        isFirstPrevious = false;

        // Only the first page adds its view here; later views are added by moveToNext on the page
        // before, so moving forward twice from the first page leaves three children in the
        // flipper.
        if (mPreviousScreen == null) { // つまり、最初のスクリーン
            // This runs the subclass overrides, getView included, before the subclass constructor
            // body, so on a first page those overrides must not rely on fields that constructor
            // sets.
            mFlipper.addView(getCurrentDialogView(mFlipper.getContext()));
        }
    }

    /**
     * 表示するスクリーンを取得する.<br>
     *
     * パネル種別がJaguarの場合はJaguar用のツールバーを使用する.<br>
     *
     * @param context ビューの取得時に利用するコンテキスト not null
     * @return 表示するView not null
     */
    private View getCurrentDialogView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View systemPopup;
        // Chooses the toolbar layout by panel type; the PANEL_TYPE property must be non-null here,
        // or equals throws NullPointerException.
        if (SmartSdkBrowserSharedProperty.getInstance()
                .getStringProperty("PANEL_TYPE").equals("Jaguar")) {
            systemPopup = layoutInflater.inflate(
                    R.layout.jaguar_g2_screen_dialog_tool_bar, null);
        } else {
            systemPopup = layoutInflater.inflate(
                    R.layout.g2_screen_dialog_tool_bar, null);
        }

        // Each build replaces the button and title references held by this page with those of the
        // newly inflated layout.
        mPreviousButton = (Button) systemPopup
                .findViewById(R.id.screen_dialog_previous_image_button);

        mNextButton = (Button) systemPopup
                .findViewById(R.id.screen_dialog_next_image_button);

        mTitleView = (TextView) systemPopup
                .findViewById(R.id.screen_dialog_title);

        FrameLayout frameLayout = (FrameLayout) systemPopup
                .findViewById(R.id.screen_dialog_main_view);

        setToolBar(mPreviousButton, mNextButton, mTitleView);
        // Subclass content goes into the main frame, and the whole toolbar layout is what gets
        // added to the flipper.
        frameLayout.addView(getView(context));
        return systemPopup;
    }

    /**
     * ボタン、文字の動作を設定する.<br>
     *
     * @see #getNextButtonLabelResourceId()
     * @see #getPreviousButtonLabelResourceId()
     * @see #getScreenTitleResourceId()
     *
     * @param previousButton ツールバーの前へ戻る not null
     * @param nextButton ツールバーの次へ進む not null
     * @param titleView 画面タイトル not null
     */
    private void setToolBar(Button previousButton, Button nextButton,
            TextView titleView) {

        // NO_TITLE_RESOURCE_ID (-1) clears the text and hides the title with INVISIBLE, which
        // keeps its layout space; any other value is used as a string resource ID.
        if (getScreenTitleResourceId() != Screen.NO_TITLE_RESOURCE_ID) {
            titleView.setText(getScreenTitleResourceId());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.INVISIBLE);
        }

        // A hidden button gets no click listener, so its handler never fires from it; a shown one
        // forwards each click to onPreviousButtonClick.
        if (getPreviousButtonLabelResourceId() 
        		!= Screen.NO_BUTTON_RESOURCE_ID) {
            previousButton.setText(getPreviousButtonLabelResourceId());
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPreviousButtonClick();
                }
            });
        } else {
            previousButton.setVisibility(View.INVISIBLE);
        }

        // Same rule as the back button: -1 hides it with no listener, any other ID labels it and
        // routes clicks to onNextButtonClick.
        if (getNextButtonLabelResourceId() != Screen.NO_BUTTON_RESOURCE_ID) {
            nextButton.setText(getNextButtonLabelResourceId());
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextButtonClick();
                }
            });
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 次の{@link Screen}へ移動する.<br>
     *
     * @param nextScreen 次に行くScreen not null
     */
    public void moveToNext(final Screen nextScreen) {
        Log.d(TAG, "moveToNext()");
        // Bad arguments or a destroyed page throw, whereas not being the top page or being locked
        // only logs and returns with nothing changed.
        if (nextScreen == null) {
            Log.e(TAG, "nextScreen is null.");
            throw new IllegalArgumentException("nextScreen is null");
        }
        if (mFlipper == null) {
            Log.e(TAG, "mFlipper is null.");
            throw new IllegalStateException(
                    "mFlipper is null. maybe called movePrevious()");
        }
        if (nextScreen.isDestroyed()) {
            Log.e(TAG, "nextScreen is destroyed.");
            throw new IllegalStateException("nextScreen is destroyed");
        }
        // Only the page the dialog reports as top may move, so a stale page cannot push another
        // view.
        if (!mScreenDialog.isTopScreen(this)) {
            Log.e(TAG, "[" + this + "]" + "is not top screen.");
        } else if (isLockScreen()) {
            Log.e(TAG, "Screen is locked.");
        } else {
            // Locking before the slide makes a second tap during the animation fall into the
            // locked branch above.
            lockScreen();
            // The next page's toolbar and content are built now and added as the last child, just
            // before the flipper shows it.
            mFlipper.addView(nextScreen.getCurrentDialogView(mFlipper
                    .getContext()));
            mFlipper.setInAnimation(mFlipper.getContext(),
                    R.anim.animation_slide_rightin);
            mFlipper.setOutAnimation(mFlipper.getContext(),
                    R.anim.animation_slide_leftout);
            // アニメーション終了後に次のスクリーンをScreenDialogへ登録する
            mFlipper.getOutAnimation().setAnimationListener(
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The dialog switches to the next page and input unlocks only once the
                            // outgoing slide finishes; until then the dialog still treats this
                            // page as top.
                            Log.d(TAG, "moveToScreen Next");
                            mScreenDialog.moveToScreen(nextScreen);
                            unlockScreen();
                        }
                    });
            // showNext starts both animations, which is why the listener above is attached first.
            mFlipper.showNext();
        }
    }

    /**
     *
     * 前のスクリーンに戻る.<br>
     *
     * @param bundle 前のスクリーンへ渡すデータ
     * @return true if backTo previous screen else return false
     */
    public boolean moveToPrevious(Bundle bundle) {
        Log.d(TAG, "moveToPrevious()");
        // Stays false for every refused case; it becomes true only once the back animation has
        // been started.
        boolean result = false;
        if (mFlipper == null) {
            Log.e(TAG, "mFlipper is null.");
            throw new IllegalStateException(
                    "mFlipper is null. maybe called movePrevious()");
        }
        // With one child or none there is no earlier view to reveal, so nothing moves and false is
        // returned.
        if (mFlipper.getChildCount() <= 1) {
            Log.e(TAG, "getChildCount is negative .");
        } else {
            // Trace: the first back call sets isFirstPrevious; a second call before the slide ends
            // returns false here, and a call after destroy never gets this far because the null
            // flipper check above throws.
            if (isFirstPrevious) {
                if (!isDestroyed()) {
                    Log.e(TAG, "is not Destroyed.");
                    return result;
                }
            }

            if (!mScreenDialog.isTopScreen(this)) {
                Log.e(TAG, "[" + this + "]" + "is not top screen.");
            } else if (isLockScreen()) {
                Log.e(TAG, "Screen is locked.");
            } else {
                // The previous page receives the bundle before the slide starts, while its view is
                // still hidden.
                if (mPreviousScreen != null) {
                    mPreviousScreen.onBackToThisScreen(bundle);
                }

                isFirstPrevious = true;
                lockScreen();
                mFlipper.setInAnimation(mFlipper.getContext(),
                        R.anim.animation_slide_leftin);
                mFlipper.setOutAnimation(mFlipper.getContext(),
                        R.anim.animation_slide_rightout);
                // アニメーション終了後に前のスクリーンをScreenDialogへ登録し、このスクリーンを破棄する
                mFlipper.getOutAnimation().setAnimationListener(
                        new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // moveToScreen must read mPreviousScreen here before destroy below
                                // clears it, so this order of steps has to stay.
                                Log.d(TAG, "moveToScreen Previous");
                                mScreenDialog
                                        .moveToScreen(mPreviousScreen);
                                unlockScreen();
                                destroy();
                            }
                        });
                mFlipper.showPrevious();

                Log.d(TAG, 
                		"moveToPrevious mFlipper#getChildCount["
                        + mFlipper.getChildCount() + "]");

                // The last child is removed right after showPrevious starts; with two children the
                // count drops from 2 to 1, leaving only the earlier view.
                if (mFlipper.getChildCount() > 1) {
                    mFlipper.removeViewAt(mFlipper.getChildCount() - 1);
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * ユーザの操作を行えなくする.<br>
     */
    private void lockScreen() {
        // The move methods check only this flag; the listeners below return true, which consumes
        // touch events on the view they are attached to.
        isLockScreen = true;
        if (mFlipper != null) {
            View current = mFlipper.getChildAt(mFlipper.getChildCount());
            if (current != null) {
                current.setEnabled(true);
                current.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

            // In moveToNext this runs before the next view is added, so the last child is still
            // the view that was last before the move.
            if (mFlipper.getChildCount() > 0) {
                View prev = mFlipper
                        .getChildAt(mFlipper.getChildCount() - 1);
                if (prev != null) {
                    prev.setEnabled(true);
                    prev.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * ユーザの操作を戻す.<br>
     */
    private void unlockScreen() {
        // Runs from the animation-end listeners; it clears the flag and removes the touch listener
        // from whichever child is last at that moment.
        isLockScreen = false;
        if (mFlipper != null) {
            View current = mFlipper.getChildAt(mFlipper.getChildCount());
            if (current != null) {
                current.setOnTouchListener(null);
            }

            if (mFlipper.getChildCount() > 0) {
                View prev = mFlipper
                        .getChildAt(mFlipper.getChildCount() - 1);
                if (prev != null) {
                    prev.setOnTouchListener(null);
                }
            }
        }
    }

    /**
     * 画面ロック状態を取得する.<br>
     * trueならば画面はロックされている.<br>
     *
     * @return screen locked return true or unlocked return false.
     */
    public boolean isLockScreen() {
        return isLockScreen;
    }

    /**
     * 現在のScreenを破棄する.<br>
     */
    protected void destroy() {
        // After this, both move methods throw IllegalStateException for this page and
        // hasPreviousScreen returns false.
        Log.d(TAG, "destroy()");
        mFlipper = null;
        mPreviousScreen = null;
        isDestroyed = true;
    }

    /**
     * 破棄されているか取得する.<br>
     *
     * @return 破棄されていればtrue
     */
    private boolean isDestroyed() {
        // Called on the target page in moveToNext to reject a page that a back move has already
        // destroyed.
        Log.d(TAG, "isDestroyed()");
        return isDestroyed;
    }

    /**
     * 親のActivityを閉じる.<br>
     */
    protected void closeParentActivity() {
        // Requires the flipper's context to be an Activity and the page not to be destroyed;
        // otherwise the cast throws or the null flipper does.
        Log.d(TAG, "closeParentActivity()");
        ((Activity) mFlipper.getContext()).finish();
    }

    /**
     * 前へのスクリーンがあるかないか.<br>
     *
     * @return 前のスクリーンがある場合true
     */
    public boolean hasPreviousScreen() {
        Log.d(TAG, "hasPreviousScreen()");
        // Also false after destroy, because destroy clears the link to the previous page.
        return mPreviousScreen != null;
    }

    /**
     * Viewを返す.<br>
     *
     * @see android.view.View#getContext()
     * @see #getPreviousButtonLabelResourceId()
     * @see #getNextButtonLabelResourceId()
     * @see #getScreenTitleResourceId()
     *
     * @param context getViewを利用する状態でのcontext
     * @return 表示するView
     */
    public abstract View getView(Context context);

    /**
     * 次へボタンのタイトル文字を取得する.<br>
     *
     * @return 表示しない場合は{@link #NO_BUTTON_RESOURCE_ID}, する場合はリソースID
     */
    public abstract int getNextButtonLabelResourceId();

    /**
     * 前へのボタンのタイトル文字を取得する.<br>
     *
     * @return 表示しない場合は{@link #NO_BUTTON_RESOURCE_ID}, する場合はリソースID
     */
    public abstract int getPreviousButtonLabelResourceId();

    /**
     * タイトル文字を取得する.<br>
     *
     * @return 表示しない場合は{@link #NO_TITLE_RESOURCE_ID}, する場合はリソースID
     */
    public abstract int getScreenTitleResourceId();

    /**
     * ツールバーの前へが押された場合に呼ばれる.<br>
     *
     * @see #moveToPrevious(Bundle)
     */
    public abstract void onPreviousButtonClick();

    /**
     * ツールバーの次へボタン押された場合に呼ばれる.<br>
     *
     * @see #moveToNext(Screen)
     */
    public abstract void onNextButtonClick();

    /**
     * 入力データを受け取る.<br>
     *
     * @param intent 通知とともに受け取るデータ
     */
    public abstract void notifyInputResult(Intent intent);

    /**
     * 前のスクリーンに戻った際に呼ばれる
     *
     * @param bundle 通知とともに受け取るデータ
     */
    public abstract void onBackToThisScreen(Bundle bundle);
}
