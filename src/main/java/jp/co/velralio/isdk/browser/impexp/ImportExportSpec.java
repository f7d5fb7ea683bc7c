package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;

import jp.co.velralio.isdk.browser.R;

public interface ImportExportSpec {

    // the number of bookmark data
    public static final int BOOKMARK_NUM = 10;
    // the margin between the bookmark preference id ranges
    public static final int BOOKMARK_NUM_MARGIN = 40;

    // the base preference id of this device(URL)
    public static final int BOOKMKARK_URL_PREFERENCE_ID = 10400101;
    // the base preference id of this device(Title)
    public static final int BOOKMKARK_TITLE_PREFERENCE_ID = 10400151;
    // the base preference id of this device(Icon)
    public static final int BOOKMKARK_ICON_PREFERENCE_ID = 10400201;
    // the resource id of item name
    public static final int BOOKMKARK_ITEM_NAME_ID = R.string.title_activity_book_mark;

    /**
     * return the preference id
     *
     * @return
     */
    public String getPreferenceId();


    /**
     * return the secure flag
     */
    public boolean getSecureFlag();

    /**
     * Included only machine flag
     *
     * @return true when included / false not included
     */
    public boolean getMachineUniqueFlag();

    /**
     * Included only the binary flag
     *
     * @return true when included / false not included
     */
    public boolean getBynaryFlag();
    /**
     * return the name of the import export item
     *
     * @param context
     * @return the item name
     */
    public String getItemName(Context context);
}
