package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;

/**
 * The specification data for the importing/exporting
 *
 */
class ImportExportSpecImpl implements ImportExportSpec {

    // the preference id
    private String mPreferenceId;
    // the secure flag
    private boolean mSucureFlag;
    // the unique flag
    private boolean mUniqueFlag;
    // the bynary flag
    private boolean mBynaryFlag;
    // the item name id
    private int mItemNameId;

    /**
     * initialize the specification data
     *
     * @param preferenceId preference id
     * @param secureFlag secure flag
     * @param uniqueFlag unique flag
     * @param bynaryFlag bynary flag
     * @param itemNameId item name id
     */
    public ImportExportSpecImpl(String preferenceId, boolean secureFlag, boolean uniqueFlag, boolean bynaryFlag, int itemNameId) {
        mPreferenceId = preferenceId;
        mSucureFlag = secureFlag;
        mUniqueFlag = uniqueFlag;
        mBynaryFlag = bynaryFlag;
        mItemNameId = itemNameId;
    }

    /**
     * return the preference id
     *
     * @return preference id
     */
    @Override
    public String getPreferenceId() {
        return mPreferenceId;
    }

    /**
     * return the secure flag
     */
    @Override
    public boolean getSecureFlag() {
        return mSucureFlag;
    }

    /**
     * Included only machine flag
     *
     * @return true when included / false not included
     */
    @Override
    public boolean getMachineUniqueFlag() {
        return mUniqueFlag;
    }
    /**
     * Included only the binary flag
     *
     * @return true when included / false not included
     */
    @Override
    public boolean getBynaryFlag() {
        return mBynaryFlag;
    }

    /**
     * return the item name
     *
     * @param context
     * @return item name
     */
    @Override
    public String getItemName(Context context) {
        return context.getString(mItemNameId);
    }
}
