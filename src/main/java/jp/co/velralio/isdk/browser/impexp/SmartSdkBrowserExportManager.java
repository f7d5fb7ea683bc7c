package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserFileManager;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.db.SmartSdkBrowserDbOpenHelper;
import jp.co.velralio.isdk.browser.define.RemoteControlServiceDefine;

/**
 * Singleton that runs one browser export at a time. confirmPreExport moves the state from IDLE to
 * EXECUTING and endExport moves it back. The stored conditions and specs are reused by every later
 * call until clearInstance.
 */
public class SmartSdkBrowserExportManager {

    private static final String TAG = "BRWS/EXP";
    private static final String EXPORT_FILE_NAME = "browser_export.csv";
    private static final String EXPORT_RESULT_FILE_NAME = "browser_export_result.csv";

    private static SmartSdkBrowserExportManager mInstance = null;
    private Map<String, ImportExportSpec> mSpecs;
    private int mExportTarget;
    private boolean mIsNeedSercretInfo;
    private boolean mIsNeedUniqueInfo;
    private int mTarget;
    private ImprotExportState mState = ImprotExportState.IDLE;

    public static SmartSdkBrowserExportManager getInstance() {
        if (mInstance == null) {
            mInstance = new SmartSdkBrowserExportManager();
        }
        return mInstance;
    }

    /**
     * Dropping the instance discards the state and conditions, so the next getInstance starts IDLE
     * with freshly created specs.
     */
    public static void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    private SmartSdkBrowserExportManager() {
        mSpecs = ImportExportSpecFactory.createImportExportSpecs();
    }

    /**
     * This method stores and logs the condition for Export. The condition is
     * only stored while no export is executing.
     *
     * @param exportTarget
     *            1=HDD Data (items are counted only for this target)
     * @param isNeedSercretInfo
     *            true:Confidential information is carried, false:Does not
     *            include secret information
     * @param isNeedUniqueInfo
     *            true:Includes unique information, false:Does not include
     *            unique information
     * @param target
     *            target of the export
     */
    public void setExportCondition(int exportTarget, boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int target) {
        // do nothing for case=EXECUTING
        if (ImprotExportState.IDLE == mState) {
            // Conditions are frozen while EXECUTING, so the item count from confirmPreExport and
            // confirmExport stays the same for the running export. The call is logged either way.
            mExportTarget = exportTarget;
            mIsNeedSercretInfo = isNeedSercretInfo;
            mIsNeedUniqueInfo = isNeedUniqueInfo;
            mTarget = target;
        }
        Log.d(TAG, "setExportCondition:" + exportTarget + "," + isNeedSercretInfo + "," + isNeedUniqueInfo + ","
                + target);
    }

    /**
     * This method fills in the application ID, whether export can start and
     * the number of the data that will be exported. When idle, the state moves
     * to EXECUTING.
     *
     * @param mIdList
     *            application ID that can import/export
     * @param canExport
     *            setting values whether the application can export
     * @param totalNum
     *            the number of the data that will be exported
     */
    public void confirmPreExport(List<String> mIdList, List<Integer> canExport, List<Integer> totalNum) {
        // check params
        if ((mIdList == null) || (canExport == null) || (totalNum == null)) {
            Log.w(TAG, "parameter null");
            return;
        }
        // The ID is added on every call with non-null lists, so each list gets exactly one entry
        // whatever the state. If any list is null, nothing is added and the state is unchanged.
        mIdList.add("M_PnlBrowserNx");
        if (ImprotExportState.IDLE == mState) {
            canExport.add(RemoteControlServiceDefine.VALUE_TRUE);
            // Only this branch starts an export. A second call before endExport answers
            // VALUE_FALSE and 0.
            mState = ImprotExportState.EXECUTING;
            boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                    "IS_HDD_CONNECTED");
            // Items are counted only for target 1 with an HDD connected. For example, 5 specs give
            // 30 + 5 = 35. This formula must match the one in confirmExport.
            if ((1 == mExportTarget) && (isHddConnect == true)) {
                // 30:bookmark + icon + title + setting parameters
                totalNum.add(30 + mSpecs.size());
            } else {
                // hddless or not hdd(text only)
                totalNum.add(0);
            }
        } else {
            // already executing
            canExport.add(RemoteControlServiceDefine.VALUE_FALSE);
            totalNum.add(0);
        }
    }

    /**
     * This method fills in the application ID, the number of the data that
     * will be exported and the estimate of time for export.
     *
     * @param context
     * @param mIdList
     *            application ID that can import/export
     * @param totalNum
     *            the number of the data that will be exported
     * @param limitSeconds
     *            estimate of time for export
     */
    public void confirmExport(Context context, List<String> mIdList, List<Integer> totalNum,
            List<Integer> limitSeconds) {

        // The count is rebuilt from the conditions stored earlier with the same formula as
        // confirmPreExport, so both calls report the same number.
        mIdList.add("M_PnlBrowserNx");
        boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        if ((1 == mExportTarget) && (isHddConnect == true)) {
            // 30:bookmark + icon + title + setting parameters
            totalNum.add(30 + mSpecs.size());
        } else {
            // hddless or not hdd(text only)
            totalNum.add(0);
        }
        limitSeconds.add(RemoteControlServiceDefine.VALUE_LIMIT_DEFULT);
    }

    /**
     * This method writes the settings and bookmarks to the export file and
     * sends the EXPORT_ITEM intent.
     *
     * @param context
     */
    public void doExport(Context context) {

        String path = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                "SMARTSDKBROWSER_STORAGE_PATH")
                + "/" + EXPORT_FILE_NAME;
        String resultFilePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                "SMARTSDKBROWSER_STORAGE_PATH")
                + "/" + EXPORT_RESULT_FILE_NAME;

        // make browser directory, if not exist
        SmartSdkBrowserFileManager.getInstance().makeBrowserDirectory(
                SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                        "SMARTSDKBROWSER_STORAGE_PATH"));

        ExportFileWriter exportFile;
        try {
            // If the writer cannot be created, the EXPORT_ITEM event is still sent with the same
            // paths, so the receiver is notified whether or not writing started.
            exportFile = new ExportFileWriter(context, path, resultFilePath, mSpecs);
        } catch (IOException e) {
            e.printStackTrace();
            sendExportItemEvent(context, path, resultFilePath);
            Log.w(TAG, "doExport() failed");
            return;
        }

        // write setting parameter
        Map<String, String> values = WebViewUtility.getSettingsForExport(context);
        Set<String> keys = values.keySet();
        for (Iterator<String> ite = keys.iterator(); ite.hasNext();) {
            String key = ite.next();
            // Each setting gets a result entry that records whether its value was written.
            boolean ret = exportFile.writeSettingItem(key, values.get(key));
            exportFile.writeResultSettingItem(key, ret);
        }

        // write bookmark
        SmartSdkBrowserDbOpenHelper helper = SmartSdkBrowserDbOpenHelper.newHelper(context,
                SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                        "SMARTSDKBROWSER_STORAGE_PATH"));
        helper.openDatabaseReadOnly();

        String[] queryCols = { "_id", "user", "title", "url", "method", "icon" };
        Cursor cursor = WebViewUtility.getBookMark("GUEST", queryCols, helper);

        // Bookmarks are numbered from 0 in cursor order, one index per row.
        int bookmarkIndex = 0;
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                byte[] icon = cursor.getBlob(cursor.getColumnIndex("icon"));
                boolean ret = exportFile.writeBookmarkItem(bookmarkIndex, title, url, icon);
                // One write covers URL, title and icon, so its outcome is recorded in all three
                // result entries.
                exportFile.writeResultBookmarkUrlItem(bookmarkIndex, ret);
                exportFile.writeResultBookmarkTitleItem(bookmarkIndex, ret);
                exportFile.writeResultBookmarkIconItem(bookmarkIndex, ret);
                bookmarkIndex++;
            } while (cursor.moveToNext());
        }

        // Everything is closed before the broadcast, so the receiver is told only after writing
        // has ended.
        cursor.close();
        helper.close();
        exportFile.close();

        sendExportItemEvent(context, path, resultFilePath);
        Log.i(TAG, "doExport() succeeded");
    }

    /**
     * This method sends EXPORT_ITEM intent to ImportExportService
     *
     * @param context
     * @param filePath
     * @param resultFilePath
     */
    private void sendExportItemEvent(Context context, String filePath, String resultFilePath) {
        Intent intent = new Intent();// Inits Intent
        intent.setAction("jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_ITEM");// Sets Action
        intent.putExtra("mId", "M_PnlBrowserNx");// Puts Extra String
        intent.putExtra("filePath", filePath);
        intent.putExtra("resultFilePath", resultFilePath);
        context.sendBroadcast(intent);// Sends broadcast that includes intent
    }

    /**
     * This method deletes the export files and returns the state to IDLE when
     * an export is executing.
     */
    public void endExport() {
        // do nothing for case=IDLE
        if (mState == ImprotExportState.EXECUTING) {
            // delete files
            deleteExportFiles();
            // The files stay on disk from doExport until here. They are removed before the state
            // returns to IDLE and a new export can be accepted.
            mState = ImprotExportState.IDLE;
        }
    }

    private void deleteExportFiles() {
        // Paths are rebuilt from the storage property at call time. They match the ones doExport
        // used only while that property is unchanged.
        String path = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                "SMARTSDKBROWSER_STORAGE_PATH")
                + "/" + EXPORT_FILE_NAME;
        String resultFilePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                "SMARTSDKBROWSER_STORAGE_PATH")
                + "/" + EXPORT_RESULT_FILE_NAME;

        File exportFile = new File(path);
        if (exportFile.exists()) {
            exportFile.delete();
        }

        File resultFile = new File(resultFilePath);
        if (resultFile.exists()) {
            resultFile.delete();
        }
    }

    private enum ImprotExportState {
        IDLE, EXECUTING
    }

}
