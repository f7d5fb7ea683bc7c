package jp.co.velralio.isdk.browser.impexp;

import android.content.Context;
import android.content.Intent;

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
 * Singleton that runs one browser import at a time. confirmPreImport moves IDLE to EXECUTING,
 * confirmImport records the file, doImport applies it, and endImport returns to IDLE.
 */
public class SmartSdkBrowserImportManager {

    private static final String TAG = "BRWS/IMP";
    private static final String IMPORT_RESULT_FILE_NAME = "browser_import_result.csv";
    /**
     * Result file directory used when no HDD is connected. It ends with a slash because the file
     * name is appended directly.
     */
    private static final String IMPORT_RESULT_PATH_HDD_LESS = "/mnt/ramdisk/jp.co.velralio.isdk.browser/";

    private static SmartSdkBrowserImportManager mInstance = null;
    private Map<String, ImportExportSpec> mSpecs;
    private boolean mIsNeedSercretInfo;
    private boolean mIsNeedUniqueInfo;
    private int mTarget;
    private String mFilePath;
    private ImprotExportState mState = ImprotExportState.IDLE;

    public static SmartSdkBrowserImportManager getInstance() {
        if (mInstance == null) {
            mInstance = new SmartSdkBrowserImportManager();
        }
        return mInstance;
    }

    /**
     * Dropping the instance discards the state, conditions and stored file path, so the next
     * getInstance starts IDLE with fresh specs.
     */
    public static void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    private SmartSdkBrowserImportManager() {
        mSpecs = ImportExportSpecFactory.createImportExportSpecs();
    }

    /**
     * This method stores and logs the condition for Import. The condition is
     * only stored while no import is executing.
     *
     * @param isNeedSercretInfo
     *            true:Confidential information is carried, false:Does not
     *            include secret information
     * @param isNeedUniqueInfo
     *            true:Includes unique information, false:Does not include
     *            unique information
     * @param target
     *            target of the import
     */
    public void setImportCondition(boolean isNeedSercretInfo, boolean isNeedUniqueInfo, int target) {
        // do nothing for case=EXECUTING
        if (ImprotExportState.IDLE == mState) {
            // Conditions are frozen while EXECUTING so a running import keeps its settings. The
            // call is logged either way.
            mIsNeedSercretInfo = isNeedSercretInfo;
            mIsNeedUniqueInfo = isNeedUniqueInfo;
            mTarget = target;
        }
        Log.d(TAG, "setImportCondition:" + isNeedSercretInfo + "," + isNeedUniqueInfo + "," + target);
    }

    /**
     * This method fills in the application ID and whether import can start.
     * When idle, the state moves to EXECUTING.
     *
     * @param mIdList
     *            application ID that can import/export
     * @param canImport
     *            setting values whether the application can import
     */
    public void confirmPreImport(List<String> mIdList, List<Integer> canImport) {
        // check params
        if ((mIdList == null) || (canImport == null)) {
            return;
        }
        // The ID is added on every call with non-null lists, so each list gets exactly one entry.
        // If either list is null, nothing is added and the state is unchanged.
        mIdList.add("M_PnlBrowserNx");
        if (ImprotExportState.IDLE == mState) {
            canImport.add(RemoteControlServiceDefine.VALUE_TRUE);
            mState = ImprotExportState.EXECUTING;
        } else {
            // already executing
            canImport.add(RemoteControlServiceDefine.VALUE_FALSE);
        }
    }

    /**
     * This method stores the path of the import file and sends the
     * IMPORT_ITEM_RES intent with the number of items to be imported.
     *
     * @param context
     * @param filePath
     *            import file path
     */
    public void confirmImport(Context context, String filePath) {
        // doImport reads from this path, so confirmImport must run before doImport. The count sent
        // here comes from the import file itself.
        mFilePath = filePath;
        Intent intent = new Intent();
        int itemNum = ImportFileReader.countImportItemNum(filePath);

        intent.setAction("jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM_RES");// Sets Action
        intent.putExtra("mIdList", "M_PnlBrowserNx");// Puts Extra String
        intent.putExtra("limitSeconds",
                RemoteControlServiceDefine.VALUE_LIMIT_DEFULT);// Puts Extra int
        intent.putExtra("totalNum", itemNum);
        context.sendBroadcast(intent);// Sends broadcast that includes intent
    }

    /**
     * This method reads the import file, applies the settings and bookmarks
     * and sends the IMPORT_RETURN intent.
     *
     * @param mContext
     */
    public void doImport(Context mContext) {
        //get result
        String resultFilePath = getImportResultFilePath();
        ImportFileReader importFile;
        try {
            // If the reader cannot be created, IMPORT_RETURN is still sent with the result path
            // and a success count of 0.
            importFile = new ImportFileReader(mContext, mFilePath, resultFilePath, mSpecs);
        } catch (IOException e) {
            e.printStackTrace();
            sendImportReturnEvent(mContext, resultFilePath, 0);
            Log.i(TAG, "doImport() failed");
            return;
        }
        //read Settings parameter an bookmark data
        int successCounter = 0;
        // The HDD flag is read once, so the whole import follows one branch even if the flag
        // changes meanwhile.
        boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance()
                .getBooleanProperty("IS_HDD_CONNECTED");

        //Settings Information
        Set<String> keys = importFile.getSettingKeys();
        for (Iterator<String> ite = keys.iterator(); ite.hasNext();) {
            // default result false
            boolean ret = false;
            String key = ite.next();
            // HDD connect case
            if (isHddConnect == true) {
                ret = WebViewUtility.setSettingForImport(mContext, key, importFile.getSettingValue(key));
                if (ret == true) {
                    // success count +1
                    successCounter++;
                }
            }
            importFile.writeResultSettingItem(key, ret);
        }

        //get bookmark num
        int maxBookmarkNum = importFile.getBookmarkNum();
        if (maxBookmarkNum > 0) {
            SmartSdkBrowserDbOpenHelper helper = null;
            boolean deleteResult;
            // HDD connect case
            if (isHddConnect == true) {
                // open connect
                helper = SmartSdkBrowserDbOpenHelper.newHelper(mContext,
                        SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                                "SMARTSDKBROWSER_STORAGE_PATH"));
                helper.openDatabaseWithHelper();
                // delete all
                deleteResult = WebViewUtility.deleteAllBookMark(mContext, helper);
            } else {
                // HDD less case
                deleteResult = true;
            }
            // delete is success -> writting
            if (deleteResult == true) {
                for (int i = 0; i < maxBookmarkNum; i++) {
                    // writting bookmark
                    String url = importFile.getBookmarkURL(i);
                    String title = importFile.getBookmarkTitle(i);
                    byte[] icon = importFile.getBookmarkIcon(i);
                    int ret = -1;
                    // HDD connect case
                    if (isHddConnect == true) {
                        ret = WebViewUtility.insertBookMarkForImport("GUEST",
                                title, url, 0, mContext, icon, helper);
                    }
                    if (ret == WebViewUtility.INSERT_OK) {
                        // success
                        importFile.writeResultBookmarkItem(i, true);
                        // success count +3
                        successCounter = successCounter + 3;
                    } else {
                        // fail
                        importFile.writeResultBookmarkItem(i, false);
                    }
                }
            }
            // close connect
            if (helper != null) {
                // The helper is opened only when an HDD is connected, so it can still be null
                // here.
                helper.close();
            }
        }
        // close result file
        importFile.close();
        //send result
        sendImportReturnEvent(mContext, resultFilePath, successCounter);
        Log.i(TAG, "doImport() succeeded");

    }

    /**
     * This method sends IMPORT_RETURN intent to ImportExportService
     *
     * @param context
     * @param filePath
     *            import result file path
     * @param successCounter
     *            number of items imported
     */
    private void sendImportReturnEvent(Context context, String filePath, int successCounter) {
        // Inits Intent
        Intent intent = new Intent();
        // Sets Action
        intent.setAction("jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_RETURN");
        // Puts Extra String
        intent.putExtra("mId", "M_PnlBrowserNx");
        // Puts Extra String
        intent.putExtra("resultFilePath", filePath);
        // Puts Extra int
        intent.putExtra("successCount", successCounter);
        // Sends broadcast that includes intent
        context.sendBroadcast(intent);
    }

    /**
     * This method deletes the import result file and returns the state to
     * IDLE when an import is executing.
     */
    public void endImport() {
        // do nothing for case=IDLE
        if (mState == ImprotExportState.EXECUTING) {
            // The result file stays on disk from doImport until here, and is removed before a new
            // import can be accepted.
            deleteImportResultFile();
            mState = ImprotExportState.IDLE;
        }

    }

    /**
     * import result file delete
     */
    private void deleteImportResultFile() {
        // The path is chosen from the HDD flag at call time, so the file removed is the one the
        // current flag points to.
        String resultFilePath = getImportResultFilePath();
        File resultFile = new File(resultFilePath);
        if (resultFile.exists()) {
            resultFile.delete();
        }
    }

    /**
     * get import result file path
     *
     * @return import result file path
     */
    private String getImportResultFilePath() {
        // storage path
        String filePath;
        // HDD connect isn't connect?
        boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        // With an HDD, the result file goes into the browser storage directory, which is created
        // first. Otherwise it goes into the fixed directory, which is created on demand.
        if (isHddConnect == true) {
            // an attached HDD -> IMPORT_RESULT_FILE_NAME paste
            // make browser directory
            SmartSdkBrowserFileManager.getInstance().makeBrowserDirectory(
                    SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                            "SMARTSDKBROWSER_STORAGE_PATH"));
            filePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                    "SMARTSDKBROWSER_STORAGE_PATH")
                    + "/" + IMPORT_RESULT_FILE_NAME;
        } else {
            //not an attached HDD -> IMPORT_RESULT_PATH_HDD_LESS paste
            //make ramdisk directory
            File newdir = new File(IMPORT_RESULT_PATH_HDD_LESS);
            if (!newdir.exists()) {
                newdir.mkdirs();
            }
            filePath = IMPORT_RESULT_PATH_HDD_LESS + IMPORT_RESULT_FILE_NAME;
        }
        return filePath;
    }

    private enum ImprotExportState {
        IDLE, EXECUTING
    }

}
