/*
 * Shows the browser's security settings as a list under a header row. Each row shows a title from
 * R.array.security_setting_menu and, for the save, shortcut and SSL items, the current value read
 * through WebViewUtility. Tapping a delete row asks for confirmation in a dialog and then clears
 * that data; tapping any other row opens SecuritySettingChoiceScreen for that item.
 * onBackToThisScreen rebuilds the list so the values are read again. The OK button closes the
 * parent activity and plays the accept tone.
 */
package jp.co.velralio.isdk.browser.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

/**
 * The security setting list screen: each save setting opens its choice screen, each delete asks and runs.
 */
public class SecuritySettingListScreen extends Screen {
    private static final String TAG = "SSetListScr";

    /** The items of R.array.security_setting_menu, in its order. */
    private static final int[] MENU_ITEMS = {
            R.string.string_security_setting_save_password,
            R.string.string_security_setting_save_formdata,
            R.string.string_security_setting_save_cookie,
            R.string.string_security_setting_delete_password,
            R.string.string_security_setting_delete_formdata,
            R.string.string_security_setting_delete_cookie,
            R.string.string_security_setting_delete_cache,
            R.string.string_security_setting_shortcut,
            R.string.string_security_setting_sslconfirm,
            R.string.string_security_setting_save_application_cache
    };

    /**
     * Kept so onBackToThisScreen can refill the list built by getView, which must therefore have
     * run first.
     */
    private ListView mListView;

    public SecuritySettingListScreen(ScreenDialog parentDialog) {
        super(null, parentDialog);
    }

    @Override
    public View getView(Context context) {
        Log.d(TAG, "getView()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.g2_security_setting_list_screen, null);

        mListView = (ListView) parent.findViewById(R.id.security_setting_list);
        // The header takes list position 0, which shifts every row's position one above its index
        // in MENU_ITEMS.
        mListView.addHeaderView(inflater.inflate(R.layout.g2_layout_list_security_setting_header, null));
        // addHeaderView is called before setListitem sets the adapter, an order ListView required
        // on older platform versions.
        setListitem(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                    // Maps a row back to its item: position 4 gives MENU_ITEMS[3], the
                    // delete-password entry.
                    int item = MENU_ITEMS[position - 1];
                    // The four delete items act in place after a confirmation. The save, shortcut,
                    // SSL and application cache items each open a choice screen instead.
                    if (item == R.string.string_security_setting_delete_password
                            || item == R.string.string_security_setting_delete_formdata
                            || item == R.string.string_security_setting_delete_cookie
                            || item == R.string.string_security_setting_delete_cache) {
                        confirmDelete(item);
                    } else {
                        // This screen is passed along as the parent. Values changed on the choice
                        // screen appear once onBackToThisScreen rebuilds the rows.
                        moveToNext(new SecuritySettingChoiceScreen(SecuritySettingListScreen.this, mScreenDialog, item));
                    }
                }
            }
        });
        return parent;
    }

    @Override
    public void onBackToThisScreen(Bundle data) {
        Log.d(TAG, "onBackToThisScreen()");
        // A new adapter re-reads every setting, so values changed elsewhere appear without keeping
        // any row state.
        setListitem(mListView);
    }

    @Override
    public void notifyInputResult(Intent intent) {
        // Do nothing
    }

    @Override
    public void onPreviousButtonClick() {
        Log.d(TAG, "onPreviousButtonClick()");
    }

    @Override
    public void onNextButtonClick() {
        Log.d(TAG, "onNextButtonClick()");
        // The OK button closes the whole settings activity, and the accept tone is requested after
        // the close.
        closeParentActivity();
        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
    }

    @Override
    public int getPreviousButtonLabelResourceId() {
        return NO_BUTTON_RESOURCE_ID;
    }

    @Override
    public int getNextButtonLabelResourceId() {
        return R.string.string_button_ok;
    }

    @Override
    public int getScreenTitleResourceId() {
        return R.string.title_activity_security_setting;
    }

    /**
     * Ask, then delete the data of the item.
     *
     * @param item
     *            (I) title resource id of the delete item.
     */
    private void confirmDelete(final int item) {
        DialogController.createBlueDialog(mScreenDialog, new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only BUTTON_POSITIVE deletes; any other message leaves the data as it is.
                if (message.what == DialogInterface.BUTTON_POSITIVE) {
                    Log.d(TAG, "ok is selected.");
                    if (item == R.string.string_security_setting_delete_password) {
                        WebViewUtility.deletePassword(mScreenDialog);
                    } else if (item == R.string.string_security_setting_delete_formdata) {
                        WebViewUtility.deleteFormData(mScreenDialog);
                    } else if (item == R.string.string_security_setting_delete_cookie) {
                        WebViewUtility.deleteCookie(mScreenDialog);
                    } else {
                        // confirmDelete is called only for the four delete items, so any item
                        // other than the first three means the cache.
                        WebViewUtility.deleteCache();
                    }
                    // A second dialog, with no handler, reports that the deletion is done.
                    DialogController.createBlueDialog(mScreenDialog, null,
                            R.string.string_deleted_confirm, 0, R.string.string_button_ok);
                }
            }
        }, R.string.string_delete_confirm,
                R.string.string_button_ng, // cancel
                R.string.string_button_ok); // ok
    }

    /**
     * set ListItem: the item names and the current value of each save setting.
     *
     * @param listView
     *            the listView for setting ListItem
     */
    private void setListitem(ListView listView) {
        // titles[i] is paired with MENU_ITEMS[i], so the array must hold at least as many entries,
        // in the same order.
        String[] titles = mScreenDialog.getResources().getStringArray(R.array.security_setting_menu);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", titles[i]);
            row.put("value", getValueText(MENU_ITEMS[i]));
            rows.add(row);
        }
        // SimpleAdapter binds each row map's title and value to the two TextViews by matching
        // positions in the from and to arrays.
        listView.setAdapter(new SimpleAdapter(mScreenDialog, rows, R.layout.g2_layout_list_security_setting,
                new String[] { "title", "value" },
                new int[] { R.id.security_setting_title, R.id.security_setting_value }));
    }

    /**
     * Current value of a save setting, as the choice screen names it ("" for a delete item).
     */
    private String getValueText(int item) {
        int valueId;
        if (item == R.string.string_security_setting_save_password) {
            valueId = saveText(WebViewUtility.getPasswordSaveSetting(mScreenDialog));
        } else if (item == R.string.string_security_setting_save_formdata) {
            valueId = saveText(WebViewUtility.getFormDataSaveSetting(mScreenDialog));
        } else if (item == R.string.string_security_setting_save_cookie) {
            valueId = saveText(WebViewUtility.getCookieSetting(mScreenDialog));
        } else if (item == R.string.string_security_setting_save_application_cache) {
            valueId = saveText(WebViewUtility.getApplicationCacheSetting(mScreenDialog));
        } else if (item == R.string.string_security_setting_shortcut) {
            int mode = WebViewUtility.getUserLimitSetting(mScreenDialog);
            // User limit mode 2 shows the no-menu label and 1 the limit label; any other value,
            // such as 0, shows no limit.
            valueId = (mode == 2) ? R.string.string_select_no_menu
                    : (mode == 1) ? R.string.string_select_limit : R.string.string_select_no_limit;
        } else if (item == R.string.string_security_setting_sslconfirm) {
            valueId = WebViewUtility.getSslConfirmSetting(mScreenDialog)
                    ? R.string.string_select_yes : R.string.string_select_no;
        } else {
            // The delete items reach this branch, so their rows show an empty value.
            return "";
        }
        return mScreenDialog.getString(valueId);
    }

    private static int saveText(boolean save) {
        return save ? R.string.string_select_save : R.string.string_select_no_save;
    }
}
