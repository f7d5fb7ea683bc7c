/*
 * Shows a choice screen for one browser setting, picked by the title resource id given to the
 * constructor, and saves the user's pick through WebViewUtility. getView inflates the layout,
 * binds the clickable option images and their radio icons, reads the stored value and calls
 * setFocus to highlight it. onClick then plays the accept tone, updates the highlight and writes
 * the new value at once, so leaving through the previous button needs no separate save step. Five
 * titles map to an on/off boolean and use two options; the shortcut title maps to an integer mode
 * from 0 to 2 and shows a third option.
 */
package jp.co.velralio.isdk.browser.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * Acts as its own click listener for every option image, so onClick tells the options apart by
 * comparing the clicked view with the stored fields.
 */
public class SecuritySettingChoiceScreen extends Screen implements View.OnClickListener {
    private static final String TAG = "SSetChScr";

    /**
     * The two option images every title uses; they are set in getView and stay null until it runs.
     */
    private ImageView mSaveImage = null;
    private ImageView mNoSaveImage = null;
    /**
     * Third option and its radio icon are bound only for the shortcut title; for every other title
     * they stay null, so setFocus(int), which touches them, must run only for that title.
     */
    private ImageView mAllSaveImage = null;
    /**
     * Context from the latest getView call; some setFocus branches read drawables from it, so
     * setFocus must not run before getView.
     */
    private Context mContext = null;
    private ImageView mRadioButtonSave = null;
    private ImageView mRadioButtonNoSave = null;
    private ImageView mRadioButtonAllSave = null;
    /**
     * Decides both the title and which setting this screen reads and writes; an id that matches
     * none of the compared strings leaves the stored state unread, and clicks then change only the
     * highlight and save nothing.
     */
    private int mTitleResourceId;

    /**
     * Constructor
     *
     * @param previousScreen
     *            (I) A screen to show previous screen.
     * @param screenDialog
     *            (I) context.
     * @param titleResourceId
     *            (I) resource id of screen title.
     */
    public SecuritySettingChoiceScreen(Screen previousScreen, ScreenDialog screenDialog, int titleResourceId) {
        super(previousScreen, screenDialog);
        mTitleResourceId = titleResourceId;
    }

    @Override
    public View getView(Context context) {
        Log.d(TAG, "getView()");

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.g2_security_setting_choice_screen, null);
        mSaveImage = (ImageView) root.findViewById(R.id.security_select_save);
        mSaveImage.setOnClickListener(this);
        mNoSaveImage = (ImageView) root.findViewById(R.id.security_select_no_save);
        mNoSaveImage.setOnClickListener(this);
        // Radio icons get no listeners; only the option images are clickable, and setFocus swaps
        // both image sets together.
        mRadioButtonSave = (ImageView) root.findViewById(R.id.security_select_radio_save);
        mRadioButtonNoSave = (ImageView) root.findViewById(R.id.security_select_radio_no_save);

        // Each boolean setting follows the same pattern: a stored true highlights the save option
        // and false highlights the no-save option.
        if (mTitleResourceId == R.string.string_security_setting_save_password) {
            if (WebViewUtility.getPasswordSaveSetting(mScreenDialog)) {
                /* true */
                setFocus(true);
            } else {
                /* false */
                setFocus(false);
            }

        } else if (mTitleResourceId == R.string.string_security_setting_save_formdata) {
            if (WebViewUtility.getFormDataSaveSetting(mScreenDialog)) {
                /* true */
                setFocus(true);
            } else {
                /* false */
                setFocus(false);
            }

        } else if (mTitleResourceId == R.string.string_security_setting_save_cookie) {
            if (WebViewUtility.getCookieSetting(mScreenDialog)) {
                /* true */
                setFocus(true);
            } else {
                /* false */
                setFocus(false);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_save_application_cache) {
            if (WebViewUtility.getApplicationCacheSetting(mScreenDialog)) {
                /* true */
                setFocus(true);
            } else {
                /* false */
                setFocus(false);
            }

        } else if (mTitleResourceId == R.string.string_security_setting_shortcut) {
            // Shortcut title only: makes the third option, its radio and its label visible, while
            // the other titles leave them at their layout visibility.
            root.findViewById(R.id.security_select_no_menu).setVisibility(View.VISIBLE);
            root.findViewById(R.id.security_select_radio_no_menu).setVisibility(View.VISIBLE);

            root.findViewById(R.id.security_select_radio_no_menu_text).setVisibility(View.VISIBLE);
            mAllSaveImage = (ImageView) root.findViewById(R.id.security_select_no_menu);
            mAllSaveImage.setOnClickListener(this);
            mRadioButtonAllSave = (ImageView) root.findViewById(R.id.security_select_radio_no_menu);
            // The two shared labels are changed for the three-way choice: the row tied to
            // mSaveImage shows string_select_no_menu and the mNoSaveImage row shows
            // string_select_limit.
            TextView yes = (TextView) root.findViewById(R.id.security_select_radio_yes_text);
            yes.setText(R.string.string_select_no_menu);
            TextView no = (TextView) root.findViewById(R.id.security_select_radio_no_text);
            no.setText(R.string.string_select_limit);
            TextView noLimit = (TextView) root.findViewById(R.id.security_select_radio_no_menu_text);
            noLimit.setText(R.string.string_select_no_limit);
            // The stored mode picks the highlight: 0 marks the third option, 1 the no-save option
            // and 2 the save option; any other value leaves the layout's own images.
            int mode = WebViewUtility.getUserLimitSetting(mScreenDialog);
            setFocus(mode);
        } else if (mTitleResourceId == R.string.string_security_setting_sslconfirm) {
            // SSL confirmation relabels the shared rows as plain yes and no, while the four save
            // settings keep the layout's labels.
            TextView yes = (TextView) root.findViewById(R.id.security_select_radio_yes_text);
            yes.setText(R.string.string_select_yes);
            TextView no = (TextView) root.findViewById(R.id.security_select_radio_no_text);
            no.setText(R.string.string_select_no);
            if (WebViewUtility.getSslConfirmSetting(mScreenDialog)) {
                /* true */
                setFocus(true);
            } else {
                /* false */
                setFocus(false);
            }
        }
        return root;
    }

    @Override
    public void onBackToThisScreen(Bundle data) {
        Log.d(TAG, "onBackToThisScreen()");
    }

    @Override
    public void onPreviousButtonClick() {
        Log.d(TAG, "onPreviousButtonClick()");
        // Each click already writes its setting, so going back only leaves the screen; the tone
        // plays after the move is requested.
        moveToPrevious(null);
        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
    }

    @Override
    public void notifyInputResult(Intent intent) {
        // Do nothing
    }

    @Override
    public int getPreviousButtonLabelResourceId() {
        Log.d(TAG, "getPreviousButtonLabelResourceId()");
        return R.string.string_back;
    }

    @Override
    public void onNextButtonClick() {
        Log.d(TAG, "onNextButtonClick()");
        // Do nothing
    }

    /**
     * Returns NO_BUTTON_RESOURCE_ID instead of a label, which matches onNextButtonClick doing
     * nothing.
     */
    @Override
    public int getNextButtonLabelResourceId() {
        Log.d(TAG, "getNextButtonLabelResourceId()");
        return NO_BUTTON_RESOURCE_ID;
    }

    @Override
    public int getScreenTitleResourceId() {
        Log.d(TAG, "getScreenTitleResourceId()");
        return mTitleResourceId;
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick()");
        // A null view is rejected before any tone plays or any state changes.
        if (v == null) {
            Log.e(TAG, "view is null.");
            throw new IllegalArgumentException("onClick[view is null]");
        }
        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

        // For boolean titles the highlight follows the click first: mSaveImage means on, and the
        // only other view with a listener, mNoSaveImage, means off. The shortcut title is skipped
        // here because it uses the int overload further down.
        if (mTitleResourceId != R.string.string_security_setting_shortcut) {
            if (v == mSaveImage) {
                /* On*/
                setFocus(true);
            } else {
                /* off*/
                setFocus(false);
            }
        }

        // The same choice is then written to the setting the title selects, so the highlight and
        // the stored value agree.
        if (mTitleResourceId == R.string.string_security_setting_save_password) {
            if (v == mSaveImage) {

                /* On Set */
                WebViewUtility.setPasswordSaveSetting(true, mScreenDialog);

            } else {

                /* Off Set */
                WebViewUtility.setPasswordSaveSetting(false, mScreenDialog);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_save_formdata) {
            if (v == mSaveImage) {

                /* On Set */
                WebViewUtility.setFormDataSaveSetting(true, mScreenDialog);

            } else {

                /* Off Set */
                WebViewUtility.setFormDataSaveSetting(false, mScreenDialog);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_save_cookie) {
            if (v == mSaveImage) {

                /* On Set */
                WebViewUtility.setCookieSetting(true, mScreenDialog);

            } else {

                /* Off Set */
                WebViewUtility.setCookieSetting(false, mScreenDialog);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_save_application_cache) {
            if (v == mSaveImage) {

                /* On Set */
                WebViewUtility.setApplicationCacheSetting(true, mScreenDialog);

            } else {

                /* Off Set */
                WebViewUtility.setApplicationCacheSetting(false, mScreenDialog);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_shortcut) {
            // Click mapping mirrors the read in getView: mNoSaveImage stores 1, mAllSaveImage
            // stores 0, and the remaining listener, mSaveImage, stores 2. For example, tapping the
            // third option highlights it and saves mode 0.
            if (v == mNoSaveImage) {
                setFocus(1);
                WebViewUtility.setUserLimitSetting(1, mScreenDialog);

            } else if (v == mAllSaveImage) {
                setFocus(0);
                WebViewUtility.setUserLimitSetting(0, mScreenDialog);
            } else {
                setFocus(2);
                WebViewUtility.setUserLimitSetting(2, mScreenDialog);
            }
        } else if (mTitleResourceId == R.string.string_security_setting_sslconfirm) {
            if (v == mSaveImage) {

                /* On Set */
                WebViewUtility.setSslConfirmsetting(true, mScreenDialog);

            } else {

                /* Off Set */
                WebViewUtility.setSslConfirmsetting(false, mScreenDialog);
            }
        }
    }

    /**
     * set focus image
     *
     * @param focus
     *            (I) focus data
     */
    private void setFocus(boolean focus) {
        // The chosen option gets the sim_bt_button_w background and the com_icon_raio_w radio, and
        // the other gets the _n variants; only the two shared options change, so the third option
        // keeps its images.
        if (focus) {
            mSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_w));
            mNoSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));

            mRadioButtonSave.setImageDrawable(mScreenDialog.getResources().getDrawable(R.drawable.com_icon_raio_w));
            mRadioButtonNoSave.setImageDrawable(mScreenDialog.getResources().getDrawable(R.drawable.com_icon_raio_n));

        } else {
            mSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mNoSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_w));
            mRadioButtonSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_n));
            mRadioButtonNoSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_w));
        }

    }

    /**
     * set focus image
     *
     * @param focus
     *            (I) focus data
     */
    private void setFocus(int focus) {
        // Exactly one of the three options gets the _w button and radio drawables and the other
        // two get the _n ones. Case numbers match the stored mode values: 1 for no-save, 0 for the
        // third option and 2 for save. This needs mAllSaveImage and mRadioButtonAllSave, which
        // getView binds only for the shortcut title.
        switch (focus) {
        case 1:
            mNoSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_w));
            mAllSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mRadioButtonNoSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_w));
            mRadioButtonAllSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_n));
            mRadioButtonSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_n));
            break;
        case 0:
            mNoSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mAllSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_w));
            mSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mRadioButtonNoSave.setImageDrawable(mScreenDialog.getResources()
                    .getDrawable(R.drawable.com_icon_raio_n));
            mRadioButtonAllSave.setImageDrawable(mScreenDialog.getResources()
                    .getDrawable(R.drawable.com_icon_raio_w));
            mRadioButtonSave.setImageDrawable(mScreenDialog.getResources().getDrawable(R.drawable.com_icon_raio_n));

            break;
        case 2:
            mNoSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mAllSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_n));
            mSaveImage.setBackground(mScreenDialog.getResources().getDrawable(
                    R.drawable.sim_bt_button_w));
            mRadioButtonNoSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_n));
            mRadioButtonAllSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_n));
            mRadioButtonSave.setImageDrawable(mContext.getResources().getDrawable(R.drawable.com_icon_raio_w));

            break;
        // An unknown mode changes nothing, so the views keep whatever drawables they already had.
        default:
            // Do nothing
            break;
        }

    }
}
