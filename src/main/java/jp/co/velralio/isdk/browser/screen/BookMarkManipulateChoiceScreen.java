/*
 * Shows one bookmark's number, title, URL and icon, and offers edit and delete buttons. Edit
 * pushes a BookMarkEditScreen that receives the same BookMark instance. When the user comes back,
 * onBackToThisScreen reads title and url from the returned bundle into both the model and the
 * views. Delete opens a confirmation dialog whose reply arrives as a Message on a Handler.
 * mCurrentDialogStringId tells the handler whether the reply belongs to the confirmation or to the
 * later "deleted" notice. OK on that notice leaves the screen without a buzzer sound.
 */
package jp.co.velralio.isdk.browser.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

public class BookMarkManipulateChoiceScreen extends Screen implements
        View.OnClickListener {
    private static final String TAG = "BmManipScrn";

    private TextView mBookmarkTitle;
    private TextView mBookmarkUrl;
    private Button editButton;
    private Button deleteButton;
    private BookMark mBookMark;
    private Handler mHandler;

    /**
     * Dialog state shared with the handler: 0 means no dialog is pending, string_delete_confirm
     * means the confirmation is showing, and string_deleted_confirm means the deletion notice is
     * showing.
     */
    private int mCurrentDialogStringId = 0;

    public BookMarkManipulateChoiceScreen(Screen previousScreen,
            ScreenDialog screenDialog, int id, int no, String title,
            String url, int method, Bitmap icon) {
        super(previousScreen, screenDialog);
        // This one BookMark instance is the screen's model; it is handed to the edit screen as is,
        // not cloned.
        mBookMark = new BookMark(id, no, title, url, method, icon);
        // The handler keeps a reference to this screen so it can read and change
        // mCurrentDialogStringId and call goPrevScrWithoutBuzzer.
        mHandler = new BookMarkDeleteScreenDialogHandler(this);
    }

    @Override
    public View getView(Context context) {
        View view = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater
                .inflate(R.layout.g2_bookmarkedit_choice_screen, null);

        TextView tv = (TextView) view
                .findViewById(R.id.bookmarkedit_choice_screen_id);
        // Zero-pads to three digits, so number 7 shows as "007"; Locale.US keeps the digits ASCII
        // whatever the device locale is.
        tv.setText(String.format(Locale.US, "%03d", mBookMark.getNo()));

        mBookmarkTitle = (TextView) view
                .findViewById(R.id.bookmarkedit_choice_screen_title);
        mBookmarkTitle.setText(mBookMark.getTitle());

        mBookmarkUrl = (TextView) view
                .findViewById(R.id.bookmarkedit_choice_screen_url);
        mBookmarkUrl.setText(mBookMark.getUrl());

        ImageView image = (ImageView) view
                .findViewById(R.id.bookmarkedit_choice_screen_icon_image);
        // A bookmark without an icon falls back to the bundled default icon.
        if (mBookMark.getIcon() != null) {
            image.setImageBitmap(mBookMark.getIcon());
        } else {
            Log.d(TAG, "icon is null.");
            image.setImageResource(R.drawable.sys_icon_app_browsersdkshortcut);
        }

        editButton = (Button) view
                .findViewById(R.id.bookmarkedit_choice_screen_edit_button);
        // Both buttons share this screen as their listener, and onClick tells them apart by
        // reference identity.
        editButton.setOnClickListener(this);
        deleteButton = (Button) view
                .findViewById(R.id.bookmarkedit_choice_screen_del_button);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void notifyInputResult(Intent intent) {
        // not use
    }

    @Override
    public void onNextButtonClick() {
        Log.d(TAG, "onNextButtonClick()");
    }

    @Override
    public void onPreviousButtonClick() {
        Log.d(TAG, "onPreviousButtonClick()");

        // Passes no bundle back to the previous screen.
        moveToPrevious(null);
        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
    }

    @Override
    public int getNextButtonLabelResourceId() {
        Log.d(TAG, "getNextButtonLabelResourceId()");
        // This screen has no next button, so onNextButtonClick only logs.
        return NO_BUTTON_RESOURCE_ID;
    }

    @Override
    public int getPreviousButtonLabelResourceId() {
        Log.d(TAG, "getPreviousButtonLabelResourceId()");
        return R.string.string_back;
    }

    @Override
    public int getScreenTitleResourceId() {
        Log.d(TAG, "getScreenTitleResourceId()");
        return R.string.string_menu_title_setting_bookmark;
    }

    @Override
    public void onBackToThisScreen(Bundle bundle) {
        Log.d(TAG, "onBackToThisScreen()");

        // The views from getView must already exist here. With a bundle, the "title" and "url"
        // values replace both the model fields and the displayed text.
        String title = "";
        String url = "";
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");

            mBookMark.setTitle(title);
            mBookMark.setUrl(url);
        }

        mBookmarkTitle.setText(title);
        mBookmarkUrl.setText(url);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick()");
        // A null view or any view other than the two buttons throws IllegalArgumentException.
        if (view == null) {
            Log.e(TAG, "view is null.");
            throw new IllegalArgumentException("onClick[view is null]");
        }

        if (view == editButton) {
            Log.d(TAG, "edit is selected.");
            BookMarkEditScreen screen = new BookMarkEditScreen(this,
                    mScreenDialog, mBookMark);
            moveToNext(screen);
            SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

        } else if (view == deleteButton) {
            Log.d(TAG, "delete is selected.");
            // The dialog reports the pressed button to mHandler. The negative button is labelled
            // NG (cancel) and the positive one OK.
            DialogController.createBlueDialog(mScreenDialog, mHandler,
                    R.string.string_delete_confirm,
                    R.string.string_button_ng, // cancel
                    R.string.string_button_ok); // ok
            // Marks the pending reply as a delete confirmation, so the handler will act on it.
            mCurrentDialogStringId = R.string.string_delete_confirm;
            SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

        } else {
            Log.e(TAG, "Unknown view clicked.");
            throw new IllegalArgumentException("Unknown view clicked.");
        }
    }

    /**
     * Used by the handler after the deletion notice; it does what the back button does but plays
     * no sound.
     */
    public void goPrevScrWithoutBuzzer() {
        Log.d(TAG, "goPrevScrWithoutBuzzer()");
        moveToPrevious(null);
    }

    /**
     * Mutable bookmark record; after construction, only title and url can change.
     */
    protected static class BookMark implements Cloneable {
        private int id;
        private int no;
        private String title;
        private String url;
        private int method;
        private Bitmap icon;

        /**
         * Used only by clone, which fills the fields itself.
         */
        private BookMark() {
        }

        BookMark(int id, int no, String title, String url, int method,
                Bitmap icon) {
            this.id = id;
            this.no = no;
            this.title = title;
            this.url = url;
            this.method = method;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public int getNo() {
            return no;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getMethod() {
            return method;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Scalars and strings are copied as is. A non-null icon is drawn onto a new Bitmap with
         * the same width, height and config, so the copy never shares the original's bitmap.
         */
        @Override
        protected Object clone() {
            Log.d(TAG, "clone()");

            BookMark bookmark = new BookMark();
            bookmark.id = id;
            bookmark.no = no;
            bookmark.title = title;
            bookmark.url = url;
            bookmark.method = method;
            if (icon != null) {
                Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(),
                        icon.getHeight(), icon.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(icon, 0, 0, null);
                bookmark.icon = bitmap;
            } else {
                Log.d(TAG, "icon is null.");
                bookmark.icon = null;
            }

            return bookmark;
        }
    }

    /**
     * Runs a small state machine keyed on mCurrentDialogStringId: confirmation, then deletion
     * notice, then return to the previous screen.
     */
    private static class BookMarkDeleteScreenDialogHandler extends Handler {
        private BookMarkManipulateChoiceScreen mChoiceScreen = null;

        BookMarkDeleteScreenDialogHandler(
                BookMarkManipulateChoiceScreen screen) {
            mChoiceScreen = screen;
        }

        @Override
        public void handleMessage(Message message) {
            Log.d(TAG, "handleMessage()");

            // Trace: the confirmation is showing and OK arrives (BUTTON_POSITIVE). The bookmark
            // with id 12 is deleted as "12", and a notice with no cancel button (label 0) is
            // shown. The state then becomes string_deleted_confirm. Any other reply resets the
            // state to 0. When the state is 0, messages are ignored.
            if (mChoiceScreen.mCurrentDialogStringId == R.string.string_delete_confirm) {
                if (message.what == DialogInterface.BUTTON_POSITIVE) {
                    Log.d(TAG, "ok is selected.");
                    // The id is converted to a string because deleteBookMark takes the key in that
                    // form, together with the screen dialog.
                    WebViewUtility.deleteBookMark(
                            Integer.toString(mChoiceScreen.mBookMark.getId()),
                            mChoiceScreen.mScreenDialog);
                    // 削除完了ダイアログを表示する
                    DialogController.createBlueDialog(mChoiceScreen.mScreenDialog, this,
                            R.string.string_deleted_confirm, 0,
                            R.string.string_button_ok);
                    // Set after the notice is created, so the notice's OK reply is matched by the
                    // branch below.
                    mChoiceScreen.mCurrentDialogStringId = R.string.string_deleted_confirm;
                } else {
                    Log.d(TAG, "cancel is selected.");
                    mChoiceScreen.mCurrentDialogStringId = 0;
                }
            } else if (mChoiceScreen.mCurrentDialogStringId == R.string.string_deleted_confirm) {
                // Only OK on the deletion notice leaves the screen; any other reply leaves the
                // state unchanged.
                if (message.what == DialogInterface.BUTTON_POSITIVE) {
                    mChoiceScreen.goPrevScrWithoutBuzzer();
                }
            }
        }
    }

}
