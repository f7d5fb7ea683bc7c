/*
 * Static helpers that drive one shared WebView and keep the browser's user settings and bookmarks
 * in an SQLite database under a configured storage path. Settings live in the setting table row
 * whose _id is "1". Each getter first checks an in-memory cache, then falls back to the database
 * and caches what it read. Each setter updates the row, applies the value to the WebView or cookie
 * manager where that applies, and refreshes the cache. Most getters return built-in defaults when
 * the IS_HDD_CONNECTED property is false. init or init(WebView) must run before the rest, since
 * they set the storage path, cache and icon listener that the other methods use. FaviconGetter
 * takes a lock by broadcast, waits for the page's touch icon or favicon, and broadcasts a shortcut
 * intent carrying that icon.
 */
package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.isdk.browser.db.DataValidator;
import jp.co.velralio.isdk.browser.db.SmartSdkBrowserDbOpenHelper;
import jp.co.velralio.isdk.browser.define.CommonDefine;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;
import jp.co.velralio.isdk.browser.http.HttpFileTransferUtility;

public class WebViewUtility {

    /**
     * Appended to "_id" to build the parameterized where clause "_id = ?". The id value is bound
     * separately from whereArgs, so it is never spliced into the SQL text.
     */
    private static final String COMPARE = " = ?";

    private static final int BOOKMARK_SQL_STATEMENT_ID = 1;

    private static final int BOOKMARK_SQL_STATEMENT_TITLE = 2;

    private static final int BOOKMARK_SQL_STATEMENT_URL = 3;

    private static final int BOOKMARK_SQL_STATEMENT_METHOD = 4;

    /**
     * Bind position 5 of the INSERT in setDefaultSetting, for sslconfirm_setting. SQLite bind
     * positions are 1-based and restart for each compiled statement.
     */
    private static final int BOOKMARK_SQL_STATEMENT_SSLCONFIRM = 5;

    /**
     * Positions 1 to 4 of the setDefaultSetting INSERT, bound in the column order of its text:
     * cookie, menu, homepage, shortcut. They share numbers with the constants above because each
     * statement has its own bind positions.
     */
    private static final int BOOKMARK_SQL_STATEMENT_COOKIE = 1;

    private static final int BOOKMARK_SQL_STATEMENT_MENU = 2;

    private static final int BOOKMARK_SQL_STATEMENT_HOMEPAGE = 3;

    private static final int BOOKMARK_SQL_STATEMENT_SHORTCUT = 4;

    /**
     * Every setter and the import target this one row. getSetting itself reads with no where
     * clause, and its callers take the first row it returns.
     */
    private static final String SETTING_TABLE_INDEX_ID = "1";

    /**
     * Return codes of insertBookMark and insertBookMarkForImport. -1 means DataValidator rejected
     * the input, -100 means the insert returned -1 or threw, and 0 means the row was written.
     */
    public static final int INSERT_DATA_ERROR = -1;

    public static final int INSERT_ERROR_SQL = -100;

    public static final int INSERT_OK = 0;

    private static final String TAG = "WebViewUtility";

    /**
     * Set by init from the SMARTSDKBROWSER_STORAGE_PATH property with a slash appended. Every
     * helper built here uses it, except in the export and import methods, which read the property
     * again without the slash.
     */
    private static String mStoragePath = null;

    /**
     * Stays null until init runs. Most getters and setters dereference it without a check, so
     * calling them before init throws.
     */
    private static SmartSdkBrowserDbCacheController mCacheController = null;

    /**
     * The single web view that the static methods act on, set by init(WebView) and read by
     * FaviconGetter through getWebView. Its context is cast to MainWebViewActivity in several
     * places, so it must belong to that activity.
     */
    private static WebView mWebView = null;

    private static final int MIN_RETRY_TIME = 10;

    private static final int MAX_RETRY_TIME = 15;

    private static final int SLEEP_TIME = 2000;

    /**
     * Bookmark icons are scaled to 72 by 72 pixels before being stored as PNG bytes, unless they
     * already have that size.
     */
    private static final int BOOKMARK_ICON_SCALE = 72;

    /**
     * Shortcut icons are always rescaled to 72 by 72 in onPostExecute, whatever their size.
     */
    private static final int SHORTCUT_ICON_SCALE = 72;

    /**
     * Package-private access to the current view, so FaviconGetter can take a weak reference to it
     * when it is constructed.
     */
    static WebView getWebView() {
        return mWebView;
    }

    /**
     * Created by init and hooked to the activity's chrome client, so it follows icons of whatever
     * page the main view loads. getCurrentTouchIcon reads it.
     */
    private static WebChromeIconListenerImpl mBookMarkIconListener;

    /**
     * Returns the first touch-icon URL reported since the last page start, or null when none has
     * arrived. Calling it before init throws, because the listener field is still null.
     */
    public static String getCurrentTouchIcon() {
        return mBookMarkIconListener.getTouchIconUrl();
    }

    /**
     * All members are static, so no instances are made.
     */
    private WebViewUtility() {
    }

    /**
     * The body runs only while the storage path or the cache is unset, so repeated calls do
     * nothing. An empty or null property throws IllegalStateException and leaves the cache unset,
     * which means the next call tries again.
     */
    public static void init() {
        if ((mStoragePath == null) || (mCacheController == null)) {
            mStoragePath = SmartSdkBrowserSharedProperty.getInstance()
                    .getStringProperty("SMARTSDKBROWSER_STORAGE_PATH");
            if ((mStoragePath == null) || mStoragePath.isEmpty()) {
                Log.w(TAG, "init() use default storage path");
                throw new IllegalStateException("Browser can not open database.");
            }
            // The trailing slash lets file names be appended directly. For example, a property
            // value "/a/b" becomes "/a/b/".
            mStoragePath += "/";
            if (mCacheController == null) {
                mCacheController = SmartSdkBrowserDbCacheController.getInstance();
            }
            // A new listener replaces the old one each time the body runs. It is attached here
            // only if a web view is already known; otherwise init(WebView) attaches it right
            // after.
            mBookMarkIconListener = new WebChromeIconListenerImpl();
            if (null != mWebView) {
                ((MainWebViewActivity) mWebView.getContext()).getWebChromeClient()
                        .addIconListener(mBookMarkIconListener);
            }
        }
    }

    /**
     * Stores the view first, so that init can attach the listener if its body runs, and then
     * attaches the listener again for this view's chrome client.
     */
    public static void init(WebView webView) {
        mWebView = webView;
        init();
        // init() registers the icon listener only once: the chrome client of a new web view needs it too
        ((MainWebViewActivity) mWebView.getContext()).getWebChromeClient()
                .addIconListener(mBookMarkIconListener);
    }

    /**
     * True once init has created the cache controller. That field is never cleared, so the result
     * stays true afterwards.
     */
    public static boolean isEnableCache() {
        boolean ret = false;
        if (mCacheController != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Only detaches the listener from the chrome client. mWebView and the listener stay set, so a
     * later init(WebView) reattaches the same listener object.
     */
    public static void terminate() {
        if ((null != mWebView) && (null != mBookMarkIconListener)) {
            ((MainWebViewActivity) mWebView.getContext()).getWebChromeClient().removeIconListener(
                    mBookMarkIconListener);
        }
    }

    /**
     * clearCache(true) drops the disk cache files as well as the in-memory cache. Nothing happens
     * while no web view is set.
     */
    public static void deleteCache() {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
    }

    /**
     * Clears both saved form passwords and saved HTTP authentication credentials in the WebView
     * database. It does nothing when storage is disconnected or the context is null.
     */
    public static void deletePassword(Context mContext) {
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        if (isHddConnected && (mContext != null)) {
            WebViewDatabase.getInstance(mContext).clearUsernamePassword();
            WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword();
        }
    }

    /**
     * Clears stored autofill form data only when storage is connected and a context is given.
     */
    public static void deleteFormData(Context mContext) {
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        if (isHddConnected && (mContext != null)) {

            WebViewDatabase.getInstance(mContext).clearFormData();
        }
    }

    /**
     * CookieSyncManager.createInstance is called before CookieManager is used, as older platform
     * versions require. removeAllCookie then drops session and persistent cookies alike.
     */
    public static void deleteCookie(Context mContext) {
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        if (isHddConnected && (mContext != null)) {
            CookieSyncManager.createInstance(mContext);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Deletes nothing itself. It asks SmartSdkBrowserFileManager to create a file at the path
     * stored under SMARTSDKBROWSER_RESERVE_DELETE_LOCAL_STORAGE_PATH, and a failure is only
     * logged.
     */
    public static void deleteReserveLocalStorage() {
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
                "IS_HDD_CONNECTED");
        if (isHddConnected) {
            String reserveDeleteFile = SmartSdkBrowserSharedProperty.getInstance()
                    .getStringProperty("SMARTSDKBROWSER_RESERVE_DELETE_LOCAL_STORAGE_PATH");
            boolean result = SmartSdkBrowserFileManager.getInstance().makeBrowserFile(
                    reserveDeleteFile);
            if (!result) {
                Log.e(TAG, "reserveDeleteFile make failure");
            }

        }
    }

    /**
     * Unlike the other getters, this one checks for the web view rather than the context, and
     * returns false when none is set. With storage disconnected it returns
     * CommonDefine.DEFAULT_PASSWORD_SAVE_SETTING without touching the cache.
     */
    public static boolean getPasswordSaveSetting(Context mContext) {
        boolean ret = false;
        if (mWebView == null) {
            Log.w(TAG, "mWebView null");
        } else {
            boolean passwordSaveSetting = false;
            boolean result;
            String passordSaveSettingKey = "password_save_setting";
            Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                    .getBooleanProperty("IS_HDD_CONNECTED");
            if (!isHddConnected) {
                result = CommonDefine.DEFAULT_PASSWORD_SAVE_SETTING;
            } else {
                // A cached value wins over the database. The first database read caches its
                // result, so later calls skip the query until a setter stores a new value or an
                // import removes the key.
                if (mCacheController.containKey(passordSaveSettingKey)) {
                    result = (Boolean) mCacheController
                            .getCacheValue(passordSaveSettingKey);
                } else {
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    String[] queryCols = { passordSaveSettingKey };
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    // getCount and moveToFirst guard against an empty setting table. A null cursor
                    // from a failed query takes the else branch, which yields false and caches
                    // that false too.
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        int intSetting = cursor.getInt(cursor
                                .getColumnIndex(passordSaveSettingKey));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        // The column holds a number: 0 maps to false and any other value to true.
                        // For example, a stored 1 gives true and is cached as Boolean.TRUE.
                        if (intSetting == 0) {
                            passwordSaveSetting = false;
                            mCacheController.setCacheValue(passordSaveSettingKey, false);
                        } else {
                            mCacheController.setCacheValue(passordSaveSettingKey, true);
                            passwordSaveSetting = true;
                        }
                    } else {
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        passwordSaveSetting = false;
                        mCacheController.setCacheValue(passordSaveSettingKey, false);
                    }
                    result = passwordSaveSetting;
                }
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Stores true as 1 and false as 0 in row "1", then applies the flag to the web view and the
     * cache. Those two steps sit after the update inside the try, so an SQLException leaves both
     * unchanged. A null web view throws here.
     */
    public static void setPasswordSaveSetting(boolean setting, Context mContext) {
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;
            int dbSetValue = 0;
            if (setting) {
                dbSetValue = 1;
            }
            String passordSaveSettingKey = "password_save_setting";
            String[] whereArgs = new String[] {
                    strId
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put(passordSaveSettingKey, dbSetValue);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);
                mWebView.getSettings().setSavePassword(setting);
                mCacheController.setCacheValue(passordSaveSettingKey, setting);
            } catch (SQLException sqle) {
                Log.e(TAG, "setPasswordSaveSetting() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Same read path as getPasswordSaveSetting, but guarded by the context instead of the web
     * view. With storage disconnected it returns CommonDefine.DEFAULT_FORMDATA_SAVE_SETTING.
     */
    public static boolean getFormDataSaveSetting(Context mContext) {
        boolean ret = false;
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            boolean formDataSaveSetting = false;
            boolean result;
            String formDataSaveSettingKey = "formdata_save_setting";
            Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                    .getBooleanProperty("IS_HDD_CONNECTED");
            if (!isHddConnected) {
                result = CommonDefine.DEFAULT_FORMDATA_SAVE_SETTING;
            } else {
                if (mCacheController.containKey(formDataSaveSettingKey)) {
                    result = (Boolean) mCacheController
                            .getCacheValue(formDataSaveSettingKey);
                } else {
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    String[] queryCols = { formDataSaveSettingKey };
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    // A missing row, empty table or failed query falls to the else branch, which
                    // stores false in the cache.
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        int intSetting = cursor.getInt(cursor
                                .getColumnIndex(formDataSaveSettingKey));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        if (intSetting == 0) {
                            formDataSaveSetting = false;
                            mCacheController.setCacheValue(formDataSaveSettingKey, false);
                        } else {
                            mCacheController.setCacheValue(formDataSaveSettingKey, true);
                            formDataSaveSetting = true;
                        }
                    } else {
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        formDataSaveSetting = false;
                        mCacheController.setCacheValue(formDataSaveSettingKey, false);
                    }
                    result = formDataSaveSetting;
                }
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Writes 1 or 0 to formdata_save_setting, then sets the web view's save-form-data flag and the
     * cache. Both steps are skipped if the update throws SQLException.
     */
    public static void setFormDataSaveSetting(boolean setting, Context mContext) {
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;
            int dbSetValue = 0;
            if (setting) {
                dbSetValue = 1;
            }
            String formDataSaveSettingKey = "formdata_save_setting";
            String[] whereArgs = new String[] {
                    strId
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put(formDataSaveSettingKey, dbSetValue);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);
                mWebView.getSettings().setSaveFormData(setting);
                mCacheController.setCacheValue(formDataSaveSettingKey, setting);
            } catch (SQLException sqle) {
                Log.e(TAG, "setMenuSetting() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Returns the literal "not found" when no web view is set, so callers cannot tell it apart
     * from a page that really has that title.
     */
    public static String getTitle() {
        String ret = "not found";
        if (mWebView == null) {
            Log.w(TAG, "mWebView null");
        } else {
            ret = mWebView.getTitle();
        }
        return ret;
    }

    /**
     * Uses the same "not found" marker as getTitle when no web view is set.
     */
    public static String getUrl() {
        String ret = "not found";
        if (mWebView == null) {
            Log.w(TAG, "mWebView null");
        } else {
            ret = mWebView.getUrl();
        }
        return ret;
    }

    public static void reload() {
        if (mWebView == null) {
            Log.w(TAG, "mWebView null");
        } else {
            mWebView.reload();
        }
    }

    /**
     * Loads the bundled role_info.htm asset. This is the same page that setDefaultSetting seeds as
     * the homepage and that getHomePageSetting returns while storage is disconnected.
     */
    public static void accessRoleInfo() {
        if (mWebView == null) {
            Log.w(TAG, "mWebView null");
        } else {
            mWebView.loadUrl("file:///android_asset/role_info.htm");
        }
    }

    /**
     * Returns an unopened helper on mStoragePath. The caller opens and closes it, for example
     * around getBookMark or deleteAllBookMark, which both use an already open helper.
     */
    public static SmartSdkBrowserDbOpenHelper createSmartSdkBrowserDbOpenhelper(Context context) {
        SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(context,
                mStoragePath);
        return mDbOpenHelper;
    }

    /**
     * Writes cookie_setting as 1 or 0. When cookies are being turned off, it also creates the
     * reserve-delete file through deleteReserveLocalStorage. It then updates the cache, only if
     * init created it, and sets the cookie manager's accept flag.
     */
    public static void setCookieSetting(Boolean setting, Context mContext) {
        Log.d(TAG, "setCookieSetting() called");
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;
            int dbSetValue = 0;
            if (setting) {
                dbSetValue = 1;
            }
            String[] whereArgs = new String[] {
                    strId
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put("cookie_setting", dbSetValue);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);
                // This runs after the row update, so an SQLException skips the file, the cache and
                // the cookie manager together.
                if (!setting) {
                    deleteReserveLocalStorage();
                }
                if (mCacheController != null) {
                    mCacheController.setCacheValue("cookie_setting", setting);
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(setting);
            } catch (SQLException sqle) {
                Log.e(TAG, "setMenuSetting() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Returns a Boolean. It is false for a null context, and CommonDefine.DEFAULT_COOKIE_SETTING
     * when storage is disconnected.
     */
    public static Boolean getCookieSetting(Context mContext) {
        Log.d(TAG, "getCookieSetting() called");
        Boolean ret = false;
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            boolean cookieSetting = false;
            Boolean result;
            Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                    .getBooleanProperty("IS_HDD_CONNECTED");
            if (!isHddConnected) {
                result = CommonDefine.DEFAULT_COOKIE_SETTING;
            } else {
                if (mCacheController.containKey("cookie_setting")) {
                    result = (Boolean) mCacheController.getCacheValue("cookie_setting");
                } else {
                    String[] queryCols = {
                            "cookie_setting"
                    };
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    // On a missing row, cookieSetting keeps its initial false, so the result and
                    // the cached value agree.
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        int intSetting = cursor.getInt(cursor
                                .getColumnIndex("cookie_setting"));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        if (intSetting == 0) {
                            cookieSetting = false;
                            mCacheController.setCacheValue("cookie_setting", false);
                        } else {
                            cookieSetting = true;
                            mCacheController.setCacheValue("cookie_setting", true);
                        }
                    } else {
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        mCacheController.setCacheValue("cookie_setting", false);
                    }
                    result = cookieSetting;
                }
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Besides the row, the cache and the web view's app-cache flag, this keeps a marker file named
     * ApplicationCache_delete in the app-cache directory. Enabling the setting removes the marker
     * and disabling creates it. A null web view throws after the row update.
     */
    public static void setApplicationCacheSetting(boolean setting, Context mContext) {
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;
            int dbSetValue = 0;
            if (setting) {
                dbSetValue = 1;
            }
            String applicationCacheSettingKey = "application_cache_setting";
            String[] whereArgs = new String[] {
                    strId
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put(applicationCacheSettingKey, dbSetValue);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);
                mWebView.getSettings().setAppCacheEnabled(setting);

                // When the manifest property is_emularot is true, the directory is appcache/ under
                // the app's files directory. Otherwise it is /mnt/hdd/<package name>/appcache/.
                String app_cache_path;
                boolean isEmulator = ManifestDefine.getInstance(mWebView.getContext()).getBooleanProperty("is_emularot");
                if (isEmulator) {
                    app_cache_path = mContext.getFilesDir().getPath() + "/appcache/";
                } else {
                    app_cache_path = "/mnt/hdd/" + mContext.getPackageName() + "/appcache/";
                }
                String delete_file = app_cache_path + "ApplicationCache_delete";
                File delete_file_obj = new File(delete_file);
                // A failed delete or create is only logged, and the cache is still updated
                // afterwards. createNewFile also fails when the directory itself does not exist.
                if (setting) {
                    if (delete_file_obj.exists()) {
                        if (!delete_file_obj.delete()) {
                            Log.e(TAG, "file delete error:" + "ApplicationCache_delete");
                        }
                    }
                } else {
                    if (!delete_file_obj.exists()) {
                        try {
                            delete_file_obj.createNewFile();
                        } catch (IOException e) {
                            Log.e(TAG, "file create error:" + "ApplicationCache_delete");
                            e.printStackTrace();
                        }
                    }
                }
                mCacheController.setCacheValue(applicationCacheSettingKey, setting);
            } catch (SQLException sqle) {
                Log.e(TAG, "setPasswordSaveSetting() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Same cache-then-database pattern as the other flag getters. It returns
     * CommonDefine.DEFAULT_APPLICATION_CACHE_SETTING when storage is disconnected.
     */
    public static boolean getApplicationCacheSetting(Context mContext) {
        boolean ret = false;
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            boolean result;
            String applicationCacheSettingKey = "application_cache_setting";
            Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                    .getBooleanProperty("IS_HDD_CONNECTED");
            if (!isHddConnected) {
                result = CommonDefine.DEFAULT_APPLICATION_CACHE_SETTING;
            } else {
                if (mCacheController.containKey(applicationCacheSettingKey)) {
                    result = (Boolean) mCacheController
                            .getCacheValue(applicationCacheSettingKey);
                } else {
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    String[] queryCols = { applicationCacheSettingKey };
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        int intSetting = cursor.getInt(cursor
                                .getColumnIndex(applicationCacheSettingKey));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        if (intSetting == 0) {
                            result = false;
                            mCacheController.setCacheValue(applicationCacheSettingKey, false);
                        } else {
                            mCacheController.setCacheValue(applicationCacheSettingKey, true);
                            result = true;
                        }
                    } else {
                        // No row, or a failed query, yields false and caches it.
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        result = false;
                        mCacheController.setCacheValue(applicationCacheSettingKey, false);
                    }
                }
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Rejects only a null URL. Any other string, the empty string included, is stored and cached
     * unchanged. The web view itself is not touched.
     */
    public static void setHomePageSetting(String url, Context mContext) {
        Log.d(TAG, "setHomePageSetting() called");
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else
            if (url == null) {
                Log.w(TAG, "url null");
            } else {
                Log.d(TAG, "setHomePageSetting() URL = " + url);
                String strId = SETTING_TABLE_INDEX_ID;
                String[] whereArgs = new String[] {
                        strId
                };
                ContentValues updateValues = new ContentValues();
                updateValues.put("homepage_setting", url);
                SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
                try {
                    mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseWithHelper();
                    mDbOpenHelper.getDb().update("setting", updateValues,
                            "_id" + COMPARE, whereArgs);
                    mCacheController.setCacheValue("homepage_setting", url);
                } catch (SQLException sqle) {
                    Log.e(TAG, "setHomePageSetting() SQLException");
                } finally {
                    if (mDbOpenHelper != null) {
                        mDbOpenHelper.closeDatabase();
                    }
                }
            }
    }

    /**
     * While storage is disconnected, this returns the bundled role-info page before the context is
     * even checked. With a null context it returns "not found".
     */
    public static String getHomePageSetting(Context mContext) {
        Log.d(TAG, "getHomePageSetting() called");
        String ret = "not found";
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                .getBooleanProperty("IS_HDD_CONNECTED");
        if (!isHddConnected) {
            ret = "file:///android_asset/role_info.htm";
        } else {
            if (mContext == null) {
                Log.w(TAG, "getHomePageSetting mContext null");
            } else {
                String homePageSetting = "not found";
                String result;
                if (mCacheController.containKey("homepage_setting")) {
                    result = (String) mCacheController.getCacheValue("homepage_setting");
                } else {
                    String[] queryCols = {
                            "homepage_setting"
                    };
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        homePageSetting = cursor.getString(cursor
                                .getColumnIndex("homepage_setting"));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        // An empty stored homepage is replaced by the "not found" marker, and the
                        // marker is cached. The next call therefore returns it without a query.
                        if (homePageSetting.isEmpty()
                                || (homePageSetting.length() == 0)) {
                            Log.w(TAG, "getHomePageSetting homePageSetting empty");
                            homePageSetting = "not found";
                            mCacheController.setCacheValue("homepage_setting",
                                    homePageSetting);
                        } else {
                            Log.d(TAG, "getHomePageSetting() URL = " + homePageSetting);
                            mCacheController.setCacheValue("homepage_setting",
                                    homePageSetting);
                        }
                    } else {
                        // A missing row or failed query also caches "not found", so the homepage
                        // stays "not found" until a setter or import replaces the cached value.
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        Log.d(TAG, "getHomePageSetting cursor none");
                        homePageSetting = "not found";
                        mCacheController.setCacheValue("homepage_setting", homePageSetting);
                    }
                    result = homePageSetting;
                }
                ret = result;
            }
        }
        return ret;
    }

    /**
     * The storage check comes first here. While disconnected, the call does nothing and logs
     * nothing, even with a null context.
     */
    public static void setMenuSetting(Boolean setting, Context mContext) {
        Log.d(TAG, "setMenuSetting() called");
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                .getBooleanProperty("IS_HDD_CONNECTED");
        if (isHddConnected) {
            if (mContext == null) {
                Log.w(TAG, "mContext null");
            } else {
                String strId = SETTING_TABLE_INDEX_ID;
                int dbSetValue = 0;
                if (setting) {
                    dbSetValue = 1;
                }
                String[] whereArgs = new String[] {
                        strId
                };
                ContentValues updateValues = new ContentValues();
                updateValues.put("menu_setting", dbSetValue);
                SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
                try {
                    mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseWithHelper();
                    mDbOpenHelper.getDb().update("setting", updateValues,
                            "_id" + COMPARE, whereArgs);
                    mCacheController.setCacheValue("menu_setting" ,setting);
                } catch (SQLException sqle) {
                    Log.e(TAG, "setMenuSetting() SQLException");
                } finally {
                    if (mDbOpenHelper != null) {
                        mDbOpenHelper.closeDatabase();
                    }
                }
            }
        }

    }

    /**
     * A null context returns true rather than false. It never checks IS_HDD_CONNECTED, so it reads
     * the cache or the database even when the other getters would fall back to defaults.
     */
    public static Boolean getMenuSetting(Context mContext) {
        Log.d(TAG, "getMenuSetting() called");
        Boolean ret = false;
        if (mContext == null) {
            Log.w(TAG, "getMenuSetting() AllMenuOpen!");
            ret = true;
        } else {
            boolean menuSetting = false;
            boolean result;
            if (mCacheController.containKey("menu_setting")) {
                result = (Boolean) mCacheController.getCacheValue("menu_setting");
            } else {
                String[] queryCols = {
                        "menu_setting"
                };
                SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                        .newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseReadOnly();
                Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    int intSetting = cursor.getInt(cursor
                            .getColumnIndex("menu_setting"));
                    cursor.close();
                    mDbOpenHelper.closeDatabase();
                    if (intSetting == 0) {
                        menuSetting = false;
                        mCacheController.setCacheValue("menu_setting", false);
                    } else {
                        menuSetting = true;
                        mCacheController.setCacheValue("menu_setting", true);
                    }
                } else {
                    // With no row the menu flag reads as false and that is cached.
                    if ((cursor != null) && !cursor.isClosed()) {
                        cursor.close();
                    }
                    mDbOpenHelper.closeDatabase();
                    menuSetting = false;
                    mCacheController.setCacheValue("menu_setting", menuSetting);
                }
                result = menuSetting;
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Stores the integer unchanged in shortcut_setting and caches it. Autoboxing makes the cached
     * value an Integer, which getUserLimitSetting casts back.
     */
    public static void setUserLimitSetting(int iSetting, Context mContext) {
        Log.d(TAG, "setUserLimitSetting() called iSetting:" + iSetting);
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;

            String[] whereArgs = new String[] {
                    strId
            };

            ContentValues updateValues = new ContentValues();
            updateValues.put("shortcut_setting", iSetting);

            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;

            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);

                mCacheController.setCacheValue("shortcut_setting", iSetting);

            } catch (SQLException sqle) {
                Log.e(TAG, "setMenuSetting() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Returns 0 when storage is disconnected or the context is null. Otherwise it returns the
     * cached or stored shortcut_setting value, and a missing row counts as 0.
     */
    public static int getUserLimitSetting(Context mContext) {
        Log.d(TAG, "getUserLimitSetting() called");
        int ret = 0;
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                .getBooleanProperty("IS_HDD_CONNECTED");
        if (!isHddConnected) {
            ret = 0;
        } else {
            if (mContext == null) {
                Log.w(TAG, "mContext null");
            } else {
                int shortcutSetting = 0;
                int result;
                if (mCacheController.containKey("shortcut_setting")) {
                    // The cast requires the cached value for this key to be an Integer. Both this
                    // method and setUserLimitSetting store int values, and an import removes the
                    // key rather than caching a string.
                    result = (Integer) mCacheController.getCacheValue("shortcut_setting");
                } else {
                    String[] queryCols = {
                            "shortcut_setting"
                    };
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        shortcutSetting = cursor.getInt(cursor
                                .getColumnIndex("shortcut_setting"));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        mCacheController.setCacheValue("shortcut_setting", shortcutSetting);
                    } else {
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        shortcutSetting = 0;
                        mCacheController.setCacheValue("shortcut_setting", shortcutSetting);
                    }
                    result = shortcutSetting;
                }
                ret = result;
            }
        }
        return ret;
    }

    /**
     * Stores 1 or 0 in sslconfirm_setting and caches the Boolean. The cache step is skipped if the
     * update throws.
     */
    public static void setSslConfirmsetting(Boolean setting, Context mContext) {
        Log.d(TAG, "setSslConfirmsetting() called");
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            String strId = SETTING_TABLE_INDEX_ID;
            int dbSetValue = 0;
            if (setting) {
                dbSetValue = 1;
            }
            String[] whereArgs = new String[] {
                    strId
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put("sslconfirm_setting", dbSetValue);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().update("setting", updateValues,
                        "_id" + COMPARE, whereArgs);
                mCacheController.setCacheValue("sslconfirm_setting", setting);
            } catch (SQLException sqle) {
                Log.e(TAG, "setMenuSetting() SQLException");
            } finally {
                mDbOpenHelper.closeDatabase();
            }
        }
    }

    /**
     * Returns false for a null context, and CommonDefine.DEFAULT_SSLCONFIRM_SETTING while storage
     * is disconnected. A missing row yields false, which is cached.
     */
    public static Boolean getSslConfirmSetting(Context mContext) {
        Log.d(TAG, "getSslConfirmSetting() called");
        Boolean ret = false;
        if (mContext == null) {
            Log.w(TAG, "mContext null");
        } else {
            boolean sslConfirmSetting = false;
            boolean result;
            Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                    .getBooleanProperty("IS_HDD_CONNECTED");
            if (!isHddConnected) {
                result = CommonDefine.DEFAULT_SSLCONFIRM_SETTING;
            } else {
                if (mCacheController.containKey("sslconfirm_setting")) {
                    result = (Boolean) mCacheController.getCacheValue("sslconfirm_setting");
                } else {
                    String[] queryCols = {
                            "sslconfirm_setting"
                    };
                    SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                            .newHelper(mContext, mStoragePath);
                    mDbOpenHelper.openDatabaseReadOnly();
                    Cursor cursor = getSetting(queryCols, mDbOpenHelper);
                    if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                        int intSetting = cursor.getInt(cursor
                                .getColumnIndex("sslconfirm_setting"));
                        cursor.close();
                        mDbOpenHelper.closeDatabase();
                        if (intSetting == 0) {
                            sslConfirmSetting = false;
                            mCacheController.setCacheValue("sslconfirm_setting", false);
                        } else {
                            sslConfirmSetting = true;
                            mCacheController.setCacheValue("sslconfirm_setting", true);
                        }
                    } else {
                        if ((cursor != null) && !cursor.isClosed()) {
                            cursor.close();
                        }
                        mDbOpenHelper.closeDatabase();
                        mCacheController.setCacheValue("sslconfirm_setting", false);
                    }
                    result = sslConfirmSetting;
                }
            }
            ret = result;
        }
        return ret;
    }

    /**
     * Returns a cursor over the given user's bookmark rows in ascending _id order. It returns null
     * when the user id is null or empty, the helper is null, or the query throws SQLException. The
     * helper must already be open, and the caller closes both the cursor and the helper.
     */
    public static Cursor getBookMark(String userId, String[] queryCols,
            SmartSdkBrowserDbOpenHelper mDbOpenHelper) {
        Log.d(TAG, "getBookMark() called");
        Cursor ret = null;
        if ((userId == null) || userId.isEmpty()) {
            Log.w(TAG, "userId is null or empty");
        } else {
            Cursor cursor = null;
            if (mDbOpenHelper != null) {
                try {
                    cursor = mDbOpenHelper.getDb().query("bookmark", queryCols,
                            "user=?", new String[] {
                                userId
                            }, null, null, "_id asc");
                } catch (SQLException sqle) {
                    Log.e(TAG, "getBookMark");
                }
                ret = cursor;
            }
        }
        return ret;
    }

    /**
     * Validates through DataValidator before building the row, then opens its own helper on
     * mStoragePath. A null icon stores SQL NULL in the icon column.
     */
    public static int insertBookMark(String userId, String title, String url,
        int method, Context mContext, Bitmap icon) {
        Log.d(TAG, "insertBookMark() called");
        int ret = INSERT_OK;
        if (!DataValidator.validateBookMarkData(userId, title,
                url, method)) {
            Log.w(TAG,"insertBookMark() validateBookMarkData error");
            ret = INSERT_DATA_ERROR;
        } else {
            ContentValues values = new ContentValues();
            long result = -1;
            values.put("user", userId);
            values.put("title", title);
            values.put("url", url);
            values.put("method", method);
            if (icon == null) {
                values.put("icon", (byte[]) null);
            } else {
                int iconWidth = icon.getWidth();
                int iconHeight = icon.getHeight();
                Bitmap faviconBuffer = icon;
                // For example, a 16 by 16 favicon is scaled up to 72 by 72 with filtering, while a
                // 72 by 72 bitmap is compressed as it is.
                if ((iconWidth != BOOKMARK_ICON_SCALE)
                    || (iconHeight != BOOKMARK_ICON_SCALE)) {
                    faviconBuffer = Bitmap.createScaledBitmap(
                        icon, BOOKMARK_ICON_SCALE, BOOKMARK_ICON_SCALE, true);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
                faviconBuffer.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                values.put("icon", byteArray);
            }
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                result = mDbOpenHelper.getDb().insert("bookmark", null, values);
                Log.d(TAG, "result = " + result);
                mDbOpenHelper.closeDatabase();
            } catch (SQLException sqle) {
                Log.e(TAG, "updateBookMark() SQLException");
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "updateBookMark() IllegalArgumentException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
            // insert returns -1 on failure. If an exception was caught, result keeps its starting
            // -1, so both cases return INSERT_ERROR_SQL.
            if (result == -1) {
                ret = INSERT_ERROR_SQL;
            }
        }
        return ret;
    }
    /**
     * Same as the six-argument insertBookMark with no icon, so the icon column is stored as NULL.
     */
    @Deprecated
    public static int insertBookMark(String userId, String title, String url, int method,
            Context mContext) {
        return insertBookMark(userId, title, url, method, mContext, null);
    }
    /**
     * The id string is bound to _id as it is. A null or empty id is only logged, and an id
     * matching no row deletes nothing without any report.
     */
    public static void deleteBookMark(String idNo, Context mContext) {
        Log.d(TAG, "deleteBookMark() called");
        if ((idNo == null) || (idNo.length() == 0)) {
            Log.w(TAG, "getBookMark id none");
        } else {
            String[] whereArgs = new String[] {
                idNo
            };
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                        .newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                mDbOpenHelper.getDb().delete("bookmark",
                        "_id" + COMPARE, whereArgs);
            } catch (SQLException sqle) {
                Log.e(TAG, "getBookMark");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
    }

    /**
     * Deletes every bookmark row for all users through the caller's open helper, which is left
     * open. It returns false only when SQLException is thrown, and the context argument is not
     * used.
     */
    public static boolean deleteAllBookMark(Context mContext, SmartSdkBrowserDbOpenHelper helper) {
        boolean ret = true;
        Log.d(TAG, "deleteBookMark() called");

        try {
            helper.getDb().delete("bookmark", null, null);

        } catch (SQLException sqle) {
            Log.e(TAG, "deleteAllBookMark");
            ret = false;
        }
        return ret;
    }

    /**
     * Passing a null icon means this overload also clears any stored icon for the bookmark.
     */
    public static int updateBookMark(String idNo, String title, String url, int method,
            Context mContext) {
        return updateBookMark(idNo, title, url, method, null, mContext);
    }
    /**
     * idNo is parsed with Integer.parseInt before validation, so non-numeric text throws
     * NumberFormatException to the caller. The result is -1 when validation fails or the update
     * throws; otherwise it is the number of rows changed, 0 when no bookmark has that id.
     */
    public static int updateBookMark(String idNo, String title, String url, int method,
            Bitmap icon, Context mContext) {
        Log.d(TAG, "updateBookMark() called");
        int ret = -1;
        int idNum = Integer.parseInt(idNo);
        if (!DataValidator.validateBookMarkData(idNum, title,
                url, method)) {
            Log.w(TAG, "validateBookMarkData false");
            ret = -1;
        } else {
            String[] whereArgs = new String[] {
                idNo
            };
            ContentValues updateValues = new ContentValues();
            updateValues.put("title", title);
            updateValues.put("url", url);
            updateValues.put("method", method);
            // Unlike insertBookMark, the icon is compressed at its own size without scaling. A
            // null icon overwrites any previous one with NULL.
            if (icon != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                updateValues.put("icon", byteArrayOutputStream.toByteArray());
            } else {
                updateValues.put("icon", (byte[]) null);
            }
            Log.d(TAG, "updateBookMark() idNo = " + idNo);
            Log.d(TAG, "updateBookMark() mthod = " + method);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = null;
            try {
                mDbOpenHelper = SmartSdkBrowserDbOpenHelper
                        .newHelper(mContext, mStoragePath);
                mDbOpenHelper.openDatabaseWithHelper();
                ret = mDbOpenHelper.getDb().update(
                        "bookmark", updateValues,
                        "_id" + COMPARE, whereArgs);
            } catch (SQLException sqle) {
                Log.e(TAG, "updateBookMark() SQLException");
            } finally {
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
        }
        return ret;
    }

    /**
     * Queries the given columns from every row of the setting table, with no filter, and returns a
     * cursor positioned before the first row. Callers use moveToFirst, so they read the first row.
     * It returns null for an empty column list, a null helper, or a caught SQLException or
     * NullPointerException.
     */
    private static Cursor getSetting(String[] queryCols, SmartSdkBrowserDbOpenHelper mDbOpenHelper) {
        Log.d(TAG, "getSetting() called");
        Cursor ret = null;
        if ((queryCols.length == 0) || (mDbOpenHelper == null)) {
            Log.w(TAG, "queryCols or helper null");
        } else {
            try {
                ret = mDbOpenHelper.getDb().query("setting", queryCols, null,
                        null, null, null, null);
            } catch (SQLException sqle) {
                Log.e(TAG, "getSetting() SQLException");
            } catch (NullPointerException npe) {
                Log.e(TAG, "getSetting() NullPointerException");
            }
        }
        return ret;
    }

    /**
     * Seeds the setting table only while storage is connected and the table is empty. The defaults
     * are cookies off, menu on, the role-info asset as homepage, shortcut 0 and SSL confirmation
     * on. Columns not named in the INSERT take the table's declared defaults. It returns true only
     * if this call inserted the row.
     */
    public static boolean setDefaultSetting(Context mContext) {
        Log.d(TAG, "setDefaultSetting() called");
        boolean success = false;
        Boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance()
                .getBooleanProperty("IS_HDD_CONNECTED");
        if (isHddConnected) {
            String[] queryCols = {
                "_id"
            };
            SQLiteStatement sqlStmt = null;
            long result = -1;
            String commandString = "INSERT INTO setting (cookie_setting, menu_setting, homepage_setting, shortcut_setting, sslconfirm_setting) VALUES (?, ?, ?, ?,?)";
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(
                    mContext, mStoragePath);
            mDbOpenHelper.openDatabaseWithHelper();
            Cursor cursor = getSetting(queryCols, mDbOpenHelper);
            // A null cursor from a failed query is treated like an empty table, so the insert is
            // still attempted.
            if (cursor != null) {
                // An existing row means the table is already seeded. The helper is closed and
                // false is returned without inserting.
                if (cursor.getCount() > 0) {
                    cursor.close();
                    mDbOpenHelper.closeDatabase();
                    Log.d(TAG, "setDefaultSetting() data already exists");
                    return success;
                }
                cursor.close();
            }
            try {
                sqlStmt = mDbOpenHelper.getDb().compileStatement(commandString);
                sqlStmt.bindLong(BOOKMARK_SQL_STATEMENT_COOKIE, 0);
                sqlStmt.bindLong(BOOKMARK_SQL_STATEMENT_MENU, 1);
                sqlStmt.bindString(BOOKMARK_SQL_STATEMENT_HOMEPAGE, "file:///android_asset/role_info.htm");
                sqlStmt.bindLong(BOOKMARK_SQL_STATEMENT_SHORTCUT, 0);
                sqlStmt.bindLong(BOOKMARK_SQL_STATEMENT_SSLCONFIRM, 1);
                // executeInsert returns the new row id, or -1 when the insert did not happen.
                result = sqlStmt.executeInsert();
            } catch (SQLException sqle) {
                Log.e(TAG, "setDefaultSetting() SQLException");
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "setDefaultSetting() IllegalArgumentException");
            } finally {
                if (sqlStmt != null) {
                    sqlStmt.close();
                }
                if (mDbOpenHelper != null) {
                    mDbOpenHelper.closeDatabase();
                }
            }
            // A null statement means compileStatement threw, so result kept its -1 as well.
            if ((sqlStmt != null) && (result != -1)) {
                Log.d(TAG, "setDefaultSetting() true");
                success = true;
            } else {
                Log.w(TAG, "setDefaultSetting() result -1");
            }
        }
        return success;
    }

    /**
     * Background task that builds a shortcut for url. onPreExecute runs on the UI thread: it
     * registers a lock receiver, broadcasts the lock request, shows a wait dialog and prepares the
     * shortcut intent. doInBackground waits for the lock reply and then for an icon. onPostExecute
     * attaches the icon, broadcasts the intent, shows a completion dialog and broadcasts the
     * unlock request.
     */
    static class FaviconGetter extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Registered in onPreExecute. It is unregistered and set to null either in doInBackground,
         * when no storage path is found, or in onPostExecute, so it is never unregistered twice.
         */
        private LockReceiver lockReceiver;

        /**
         * Built in onPreExecute and completed in onPostExecute with an icon extra. Both steps run
         * only while the web view is still reachable.
         */
        private Intent addHomeIntent = null;

        String url = null;

        private String title = null;

        private final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

        /**
         * The wait dialog shown while the icon is fetched; onPostExecute dismisses it.
         */
        private Dialog blueDialog = null;

        /**
         * Package-private so the dialog listeners, which receive this task, can reach the
         * completion dialog.
         */
        Dialog addFinishDialog = null;

        /**
         * A weak reference keeps a pending task from holding the web view and its activity alive.
         * Each step reads it again and skips its work once it is cleared.
         */
        private WeakReference<WebView> wReference = null;

        /**
         * new Handler() binds to the looper of the constructing thread. The task must therefore be
         * created on a thread with a looper, such as the UI thread, where the posted page load
         * then runs.
         */
        private Handler mHandler;

        /**
         * Captures whatever web view is current at construction time. A later init(WebView) does
         * not change the view this task uses.
         */
        public FaviconGetter(String targeturl, String title) {
            super();
            wReference = new WeakReference<WebView>(WebViewUtility.getWebView());
            this.url = targeturl;
            this.title = title;
            mHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {
            // A reference cleared here stays cleared, so doInBackground and onPostExecute also
            // skip their work, and the receiver that is never created is never used.
            WebView webview = wReference.get();
            if (webview == null) {
                Log.w(TAG, "webview null");
            } else {
                // The receiver is registered before the lock request is sent, so a quick reply
                // cannot arrive before anyone is listening.
                this.lockReceiver = new LockReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE");
                // Registering with the browser permission means only senders holding it can
                // deliver the lock reply. The request below is likewise delivered only to
                // receivers holding it.
                webview.getContext().registerReceiver(this.lockReceiver, intentFilter,
                        "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);

                Intent lockBrowserResource = new Intent();
                lockBrowserResource.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE");
                // The ACTIVITY_ID value WebViewUtility:getFavicon identifies this requester. The
                // unlock request in onPostExecute sends the same value.
                lockBrowserResource.putExtra("ACTIVITY_ID",
                        WebViewUtility.class.getSimpleName() + ":getFavicon");
                webview.getContext().sendBroadcast(lockBrowserResource,
                        "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

                Log.d(TAG, "EXTRA_KEY_ACTIVITY_ID:" + WebViewUtility.class.getSimpleName() + ":getFavicon");

                blueDialog = new Dialog(webview.getContext());
                blueDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                blueDialog.setContentView(R.layout.dialog_error_wait_with_no_button);
                blueDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                blueDialog.setCanceledOnTouchOutside(false);
                blueDialog.show();
                // The key listener receives this task so it can act on the task while the wait
                // dialog is showing.
                blueDialog.setOnKeyListener(new ShortcutWaitDialogKeyListener(this));
                // The shortcut intent for url is wrapped into addHomeIntent together with the
                // title. The icon extras are added only after the fetch finishes.
                Intent shortcutIntent = SdkServiceIntentDefine.getShortcutIntent(
                        webview.getContext(), this.url);
                Log.d(TAG, this.url);
                addHomeIntent = new Intent();
                SdkServiceIntentDefine.setInstallShortcutIntent(
                        webview.getContext(), addHomeIntent, shortcutIntent, this.title, false,
                        null);
            }
        }

        /**
         * Runs off the UI thread. When is_emularot is false, it first blocks for the lock reply
         * and gives up with a null icon if the wait is interrupted, no reply came, or the RESULT
         * extra is false. onPostExecute still runs afterwards and sends the shortcut with the
         * default icon.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap icon = null;
            final WebView weakRefWebView = wReference.get();
            if (weakRefWebView == null) {
                Log.w(TAG, "webviewForEmulator null");
            } else {
                boolean isEmulator = ManifestDefine.getInstance(weakRefWebView.getContext()).getBooleanProperty("is_emularot");
                String storagePath;
                if (!isEmulator) {
                    Bundle lockBrowserResourceResult;
                    try {
                        // Blocks at most about five seconds, inside
                        // LockReceiver.getLockBrowserResourceResult.
                        lockBrowserResourceResult = lockReceiver.getLockBrowserResourceResult();
                    } catch (InterruptedException ex) {
                        Log.e(TAG, "InterruptedException:" + ex);
                        return icon;
                    }

                    if ((lockBrowserResourceResult == null) || !lockBrowserResourceResult.getBoolean("RESULT")) {
                        Log.w(TAG, "rock failed");
                        return icon;
                    }
                }
                // Get browser main storage path.
                if (isEmulator) {
                    // On an emulator the icon directory is the app's private icons directory, made
                    // by getDir, with a slash added.
                    storagePath = weakRefWebView.getContext().getDir("icons", 0).getPath();
                    storagePath = storagePath + "/";
                } else {
                    storagePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH");
                    // app_icons/ is appended straight to the property value. Unlike in init, no
                    // slash is inserted between them.
                    storagePath += "app_icons/";
                }

                // The receiver is unregistered here and set to null, so onPostExecute skips
                // unregistering it while still sending the shortcut with the default icon.
                if (storagePath == null || storagePath.isEmpty()) {
                    Log.w(TAG, "storagePath null");
                    if (null != lockReceiver) {
                        weakRefWebView.getContext().unregisterReceiver(lockReceiver);
                        lockReceiver = null;
                    }
                } else {
                    // Open IconDatabase
                    Log.d(TAG, "WebIconDatabase:" + storagePath);
                    // Opening the icon database on this directory is what lets the WebView deliver
                    // favicons to the chrome client during the load below.
                    WebIconDatabase.getInstance().open(storagePath);
                    // A separate listener is used instead of mBookMarkIconListener, so its state
                    // starts empty and only follows the load started for this shortcut.
                    final WebChromeIconListenerImpl listener = new WebChromeIconListenerImpl();
                    final MainWebViewActivity mainWebViewActivity = (MainWebViewActivity)weakRefWebView.getContext();
                    mainWebViewActivity.getWebChromeClient().addIconListener(listener);
                    // The page load has to happen on the handler's thread, so it is posted there
                    // while this thread goes on to wait for icons.
                    mHandler.post(new ShortcutPageLoadRunnable(this, weakRefWebView));
                    try {
                        // Waits up to 20000 ms. The wait ends early once a touch icon is
                        // downloaded, or once a favicon is known after a touch-icon download
                        // failed.
                        listener.waitForReceiveIcon(20*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // getIcon prefers the touch icon over the favicon, and the result is null if
                    // neither arrived.
                    icon = listener.getIcon();
                    // Initialize and close IconDatabase
                    WebIconDatabase.getInstance().removeAllIcons();
                    WebIconDatabase.getInstance().close();
                    mainWebViewActivity.getWebChromeClient().removeIconListener(listener);
                }
            }

            return icon;
        }

        /**
         * With no icon, only the bundled shortcut icon resource is attached. With an icon, it is
         * scaled to 72 by 72 and sent as EXTRA_SHORTCUT_ICON alongside the same resource.
         */
        @Override
        protected void onPostExecute(Bitmap icon) {
            Log.i(TAG, "IconObject[" + icon + "]");
            WebView webview = wReference.get();
            if (webview == null) {
                Log.w(TAG, "webview null");
            } else {
                if (icon == null) {
                    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(webview.getContext()
                            .getApplicationContext(), R.drawable.sys_icon_app_browsersdkshortcut);
                    addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                } else {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(icon, SHORTCUT_ICON_SCALE,
                            SHORTCUT_ICON_SCALE, true);
                    addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
                    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(webview.getContext()
                            .getApplicationContext(), R.drawable.sys_icon_app_browsersdkshortcut);
                    addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                }
                // This broadcast is sent without a permission argument, unlike the lock and unlock
                // requests.
                webview.getContext().sendBroadcast(addHomeIntent);

                // The wait dialog is replaced by a completion dialog with its NG button hidden, so
                // OK or a key press is the only way to close it.
                blueDialog.dismiss();
                addFinishDialog = new Dialog(webview.getContext());
                addFinishDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                addFinishDialog.setContentView(R.layout.g2_layout_dialog_blue);
                Button bSub = (Button) addFinishDialog.findViewById(R.id.blue_dialog_buttonNG);
                bSub.setVisibility(View.INVISIBLE);
                addFinishDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                addFinishDialog.setCanceledOnTouchOutside(false);
                addFinishDialog.show();
                addFinishDialog.findViewById(R.id.blue_dialog_buttonOK).setOnClickListener(
                        new ShortcutAddedDialogOkClickListener(this));
                addFinishDialog.setOnKeyListener(new ShortcutAddedDialogKeyListener(this));
                // The unlock request is sent even when the lock reply failed or timed out, because
                // this step runs whenever the web view is still reachable.
                Intent lockBrowserResorceIntent = new Intent();
                lockBrowserResorceIntent
                        .setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
                lockBrowserResorceIntent.putExtra(
                        "ACTIVITY_ID",
                        WebViewUtility.class.getSimpleName() + ":getFavicon");
                webview.getContext().sendBroadcast(
                        lockBrowserResorceIntent,
                        "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                if (null != lockReceiver) {
                    webview.getContext().unregisterReceiver(lockReceiver);
                    lockReceiver = null;
                }
                // Dropping the handler releases its reference once no more posts are needed.
                mHandler = null;
            }
        }

    }

    /**
     * Process-wide map from setting column name to its last known value: Boolean for flags, String
     * for the homepage, and Integer for shortcut_setting. Every method is synchronized on the
     * single instance, so calls from the UI thread and from task threads do not interleave.
     */
    private static class SmartSdkBrowserDbCacheController {
        private static String INNER_TAG = "DBCacheCtlr";
        /**
         * Created eagerly when the class is loaded, so getInstance never returns null.
         */
        private static SmartSdkBrowserDbCacheController cacheInstance = new SmartSdkBrowserDbCacheController();
        private Map<String, Object> cache;

        private SmartSdkBrowserDbCacheController() {
            cache = new HashMap<String, Object>();
        }

        static SmartSdkBrowserDbCacheController getInstance() {
            return cacheInstance;

        }

        /**
         * Returns null both for an absent key and for a stored null, which is why callers check
         * containKey first.
         */
        synchronized Object getCacheValue(String key) {
            Object ret = cache.get(key);
            Log.d(INNER_TAG, "getCacheValue[" + key + "] = [" + ret + "]");
            return ret;
        }

        /**
         * Returns the previous value for the key, or null if there was none.
         */
        synchronized Object setCacheValue(String key, Object value) {
            Object ret = cache.put(key, value);
            Log.d(INNER_TAG, "setCacheValue[" + key + "][" + value + "]");
            return ret;
        }

        synchronized boolean containKey(String key) {
            boolean ret = cache.containsKey(key);
            Log.d(INNER_TAG, "containKey[" + key + "] is " + ret);
            return ret;
        }

        /**
         * setSettingForImport uses this so that the next getter for the imported column reloads it
         * from the database.
         */
        synchronized Object removeCacheValue(String key) {
            Object ret = cache.remove(key);
            Log.d(INNER_TAG, "removeCacheValue[" + key + "] = [" + ret + "]");
            return ret;
        }
    }

    /**
     * Hands the lock reply from the broadcast thread to doInBackground. onReceive stores the
     * extras and wakes any waiter while holding the receiver's monitor.
     */
    private static class LockReceiver extends BroadcastReceiver {
        private Bundle lockBrowserResourceResult;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.i(TAG, "onReceive[" + intent.getAction() + "]");
            // Intents without extras, or with any other action, are ignored. Once the bundle field
            // is non-null, a reply has arrived.
            if ((intent.getExtras() != null)
                    && "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE"
                            .equals(intent.getAction())) {
                synchronized (this) {
                    this.lockBrowserResourceResult = intent.getExtras();
                    Log.d(
                            TAG,
                            "onReceive["
                                    + intent.getExtras().getBoolean(
                                            "RESULT")
                                    + "]");
                    notifyAll();
                }
            }
        }

        /**
         * Waits at most 5000 ms, and only once, when no reply has arrived yet; it returns null if
         * none arrives. A reply stored earlier is returned at once, because the null check and the
         * wait share the monitor used by onReceive.
         */
        public Bundle getLockBrowserResourceResult() throws InterruptedException {
            synchronized (this) {
                if (this.lockBrowserResourceResult == null) {
                    wait(5000);
                }
                return this.lockBrowserResourceResult;
            }
        }
    }

    /**
     * Collects the icons of one page. The chrome client reports favicons, touch-icon URLs and page
     * starts, and waitForReceiveIcon downloads the touch icon itself. All fields are read and
     * written under the instance monitor, which the one-second waits also use.
     */
    public static class WebChromeIconListenerImpl implements
            SmartSdkBrowserWebChromeClient.WebChromeIconListener {
        private Bitmap icon;

        private Bitmap touchIcon;

        private String touchIconUrl;

        /**
         * Set after a touch-icon download returns null. From then on, a favicon alone ends the
         * wait. A new page clears it.
         */
        private boolean failedTouchIcon = false;

        public WebChromeIconListenerImpl() {
            touchIcon = null;
            icon = null;
        }

        @Override
        public void onReceivedIcon(String url, Bitmap icon) {
            this.setFavicon(icon);
        }

        @Override
        public void onReceivedTouchIconUrl(String url) {
            synchronized (this) {
                if (this.getTouchIconUrl() == null) {
                    this.setTouchIconUrl(url);
                }
            }
        }

        @Override
        public void onReceivedLoadNewPage() {
            synchronized (this) {
                this.setTouchIcon(null);
                this.setTouchIconUrl(null);
                this.setFavicon(null);
                failedTouchIcon = false;
            }
        }

        /**
         * The loop ends when a touch icon is set, when the download failed and a favicon exists,
         * or when timeout ms have passed. Each wait counts as 1000 ms, and the clock is read again
         * only after a download. For example, with a timeout of 20000 and a URL seen after the
         * third wait, the download gets 17000 ms, 8500 for connecting and 8500 for reading.
         */
        public void waitForReceiveIcon(long timeout) throws InterruptedException {
            long currentTime = new Date().getTime();
            long startTime = currentTime;
            while (true) {
                if ((this.getTouchIcon() != null) || (failedTouchIcon && this.getFavicon() != null)) {
                    break;
                }
                synchronized (this) {
                    this.wait(1000);
                }
                currentTime = currentTime + 1000;
                String iconUrl = this.getTouchIconUrl();
                // The download runs on the calling thread. It is tried at most once per page,
                // because a failure sets failedTouchIcon and a success ends the loop on the next
                // pass.
                if (iconUrl != null && !failedTouchIcon) {
                    Bitmap touchIcon = getTouchIcon(iconUrl,
                            timeout - (currentTime - startTime));
                    if (touchIcon == null) {
                        failedTouchIcon = true;
                    } else {
                        this.setTouchIcon(touchIcon);
                    }
                    currentTime =  new Date().getTime();
                }
                // Compares against the counted time, so one slow download that overruns the
                // timeout ends the loop straight after it.
                if (startTime + timeout <= currentTime) {
                    break;
                }
            }
        }

        /**
         * Prefers the touch icon and falls back to the latest favicon, which may be null.
         */
        public Bitmap getIcon() {
            Bitmap icon = this.getTouchIcon();
            if (icon == null) {
                icon = this.getFavicon();
            }
            return icon;
        }

        private Bitmap getFavicon() {
            synchronized (this) {
                return this.icon;
            }
        }

        private void setFavicon(Bitmap icon) {
            synchronized (this) {
                this.icon = icon;
            }
        }

        private Bitmap getTouchIcon() {
            synchronized (this) {
                return this.touchIcon;
            }
        }

        private void setTouchIcon(Bitmap icon) {
            synchronized (this) {
                this.touchIcon = icon;
            }
        }

        private String getTouchIconUrl() {
            synchronized (this) {
                return this.touchIconUrl;
            }
        }

        private void setTouchIconUrl(String url) {
            synchronized (this) {
                this.touchIconUrl = url;
            }
        }

        /**
         * Fetches and decodes the image at the URL. It returns null for a null or empty URL, a
         * timeout of zero or less, a malformed URL, any IOException, or data BitmapFactory cannot
         * decode. HTTPS connections are HttpURLConnection instances too, so they also get
         * HttpFileTransferUtility.setSSLContext before connecting.
         */
        public static Bitmap getTouchIcon(String touchIconUrl, long timeout) {
            Log.d(TAG, "getTouchIcon()");
            Bitmap icon = null;
            if ((touchIconUrl == null) || touchIconUrl.isEmpty() || (timeout <= 0)) {
                return icon;
            }
            InputStream iconStream = null;
            try {
                URL url = new URL(touchIconUrl);
                URLConnection conn = url.openConnection();
                if (conn instanceof HttpURLConnection) {
                    HttpFileTransferUtility.setSSLContext((HttpURLConnection) conn);
                }
                // Split the remaining timeout between connecting and reading,
                // using 1000 ms each when the timeout is 2000 ms or less.
                conn.setConnectTimeout((int) (timeout > 2000 ? timeout / 2 : 1000));
                conn.setReadTimeout((int) (timeout > 2000 ? timeout / 2 : 1000));
                conn.connect();
                iconStream = conn.getInputStream();
                icon = BitmapFactory.decodeStream(iconStream);
                if (icon != null) {
                    Log.d(TAG, "getTouchIcon() Success");
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "getTouchIcon() MalformedURLException");
            } catch (IOException e) {
                Log.e(TAG, "getTouchIcon() IOException");
            } finally {
                // The stream is closed whether decoding succeeded or not, and an error while
                // closing is ignored.
                try {
                    if (iconStream != null) {
                        iconStream.close();
                    }
                } catch (IOException e) {
                    // nop
                }
            }
            return icon;
        }
    }

    /**
     * This and the next two setters are static synchronized methods, so all three take the class's
     * lock.
     */
    public static synchronized void setStartedFlagForFavicon(boolean startFlag) {
        mPageStartFlag = startFlag;
    }

    public static synchronized void setFinishFlagForFavicon(boolean finishFlag) {
        mPageFinishFlag = finishFlag;
    }

    public static synchronized void setFinishURLForFavicon(String finishURL) {
        mPageFinishedURL = finishURL;
    }

    /**
     * Page-load state written only through the three synchronized setters above.
     */
    private static String mPageFinishedURL = null;

    private static boolean mPageStartFlag = false;

    private static boolean mPageFinishFlag = false;

    /**
     * Must be called on the UI thread, because the task's constructor creates a Handler and
     * AsyncTask requires execution to start there. From API 11, execute runs tasks one at a time,
     * so the thread-pool executor is named to keep this long wait from blocking other tasks.
     */
    public static void addShortCutWithFavicon(String url, final String title) {
        Log.d(TAG, "getFaviconStart() called");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            new FaviconGetter(url, title).execute();
        } else {
            new FaviconGetter(url, title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Reads the first setting row into strings; menu_setting is not among the columns. It returns
     * an empty map for a null context or when no row is found. initDatabase runs first, so a
     * missing database file is created and seeded. It bypasses the cache and uses the storage
     * property without the slash init adds.
     */
    public static Map<String, String> getSettingsForExport(Context mContext) {
        Map<String, String> ret = new HashMap<String, String>();
        // Get browser main storage path.
        String storagePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH");
        if (mContext != null) {
            initDatabase(mContext);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, storagePath);
            mDbOpenHelper.openDatabaseReadOnly();
            String[] queryCols = {
                    "cookie_setting",
                    "homepage_setting",
                    "shortcut_setting",
                    "sslconfirm_setting",
                    "password_save_setting",
                    "formdata_save_setting",
                    "application_cache_setting"
            };
            Cursor cursor = getSetting(queryCols, mDbOpenHelper);
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                // Only an exact stored 1 exports as "true"; any other number exports as "false".
                if (1 == cursor.getInt(
                        cursor.getColumnIndex("cookie_setting"))) {
                    ret.put("cookie_setting", String.valueOf(true));
                } else {
                    ret.put("cookie_setting", String.valueOf(false));
                }
                ret.put("homepage_setting", cursor.getString(cursor
                        .getColumnIndex("homepage_setting")));

                // shortcut_setting is exported as decimal text, for example 3 becomes "3", which
                // setSettingForImport parses back.
                ret.put("shortcut_setting", String.valueOf(cursor
                        .getInt(cursor.getColumnIndex("shortcut_setting"))));

                if (1 == cursor.getInt(
                        cursor.getColumnIndex("sslconfirm_setting"))) {
                    ret.put("sslconfirm_setting", String.valueOf(true));
                } else {
                    ret.put("sslconfirm_setting", String.valueOf(false));
                }
                if (1 == cursor.getInt(
                        cursor.getColumnIndex("password_save_setting"))) {
                    ret.put("password_save_setting", String.valueOf(true));
                } else {
                    ret.put("password_save_setting", String.valueOf(false));
                }
                if (1 == cursor.getInt(
                        cursor.getColumnIndex("formdata_save_setting"))) {
                    ret.put("formdata_save_setting", String.valueOf(true));
                } else {
                    ret.put("formdata_save_setting", String.valueOf(false));
                }
                if (1 == cursor.getInt(
                        cursor.getColumnIndex("application_cache_setting"))) {
                    ret.put("application_cache_setting", String.valueOf(true));
                } else {
                    ret.put("application_cache_setting", String.valueOf(false));
                }
                cursor.close();
                mDbOpenHelper.closeDatabase();
            }
            // Covers the paths where the row branch did not run, closing the cursor and the
            // database it left open.
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
            mDbOpenHelper.closeDatabase();

        }
        return ret;
    }

    /**
     * Writes one exported value back. Flags accept only "true" or "false", stored as 1 or 0;
     * shortcut_setting needs decimal text; homepage_setting takes any string. It returns true only
     * when a value was written. The cached entry is removed whenever a row was found, even if
     * nothing was written.
     */
    public static boolean setSettingForImport(Context mContext, String item, String setting) {
        boolean ret = false;
        // Get browser main storage path.
        String storagePath = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH");
        if (mContext != null) {
            initDatabase(mContext);
            SmartSdkBrowserDbOpenHelper mDbOpenHelper = SmartSdkBrowserDbOpenHelper.newHelper(mContext, storagePath);
            mDbOpenHelper.openDatabaseWithHelper();
            String strId = SETTING_TABLE_INDEX_ID;
            String[] whereArgs = new String[] {
                    strId
            };
            String[] queryCols = {
                    item
            };
            // item is used directly as the column name. A column the table lacks makes the query
            // throw SQLException inside getSetting, which returns null, and the method then
            // returns false.
            Cursor cursor = getSetting(queryCols, mDbOpenHelper);
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                ContentValues updateValues = new ContentValues();
                // contains checks whether item occurs inside each column name. An exact column
                // name, as produced by getSettingsForExport, matches its own branch.
                if ("cookie_setting".contains(item)
                        || "sslconfirm_setting".contains(item)
                        || "password_save_setting".contains(item)
                        || "application_cache_setting".contains(item)
                        || "formdata_save_setting".contains(item)) {
                    if ("true".equals(setting)) {
                        updateValues.put(item, 1);
                        mDbOpenHelper.getDb().update("setting",
                                updateValues, "_id" + COMPARE, whereArgs);

                        ret = true;
                    } else if ("false".equals(setting)) {
                        updateValues.put(item,
                                0);
                        mDbOpenHelper.getDb().update("setting",
                                updateValues, "_id" + COMPARE, whereArgs);

                        ret = true;
                    } else {
                        ret = false;
                    }
                } else if ("shortcut_setting".contains(item)) {
                    try {
                        // For example, "3" stores 3, while "abc" throws NumberFormatException,
                        // which is caught so nothing is written and false is returned.
                        updateValues.put(item, Integer.parseInt(setting));
                        mDbOpenHelper.getDb().update("setting", updateValues,
                                "_id" + COMPARE, whereArgs);

                        ret = true;
                    } catch (NumberFormatException nfe) {
                        ret = false;
                    }
                } else if ("homepage_setting".contains(item)) {
                    updateValues.put("homepage_setting", setting);
                    mDbOpenHelper.getDb().update("setting", updateValues,
                            "_id" + COMPARE, whereArgs);

                    ret = true;
                } else {
                    ret = false;
                }
                if (mCacheController != null) {
                    mCacheController.removeCacheValue(item);
                }
            }
            // The cursor is closed first and then the database, on every path that had a context.
            if (cursor != null) {
                cursor.close();
            }
            mDbOpenHelper.closeDatabase();
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
                mDbOpenHelper.closeDatabase();
            }
        }
        return ret;
    }

    /**
     * @return int 成功時：INSERT_OK、失敗時：INSERT_DATA_ERROR、INSERT_ERROR_SQL
     */
    public static int insertBookMarkForImport(String userId, String title, String url, int method,
            Context mContext, byte[] icon, SmartSdkBrowserDbOpenHelper mDbOpenHelper) {
        // Uses the same validation and columns as insertBookMark, but stores the icon bytes as
        // given, without scaling or conversion. The caller's helper is opened here and left open,
        // so several rows can share it and the caller must close it.
        Log.d(TAG, "insertBookMark() called");
        int ret = INSERT_OK;
        if (!DataValidator.validateBookMarkData(userId, title,
                url, method)) {
            Log.w(TAG,"insertBookMark() validateBookMarkData error");
            ret = INSERT_DATA_ERROR;
        } else {
            ContentValues values = new ContentValues();
            long result = -1;
            values.put("user", userId);
            values.put("title", title);
            values.put("url", url);
            values.put("method", method);
            values.put("icon", icon);
            try {
                mDbOpenHelper.openDatabaseWithHelper();
                result = mDbOpenHelper.getDb().insert("bookmark", null, values);
                Log.d(TAG, "result = " + result);
            } catch (SQLException sqle) {
                Log.e(TAG, "updateBookMark() SQLException");
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "updateBookMark() IllegalArgumentException");
            }
            if (result == -1) {
                ret = INSERT_ERROR_SQL;
            }
        }
        return ret;
    }

    /**
     * Reads the ENABLE flag from another installed package's world_read_shared preferences through
     * a restricted package context. It returns false when the context is null, that package is not
     * installed, or the key is absent.
     */
    public static boolean isBackKeyEnable(Context context) {
        Boolean is_backkey_enable = false;
        if (context != null) {

            try {
                Context contextWtInfo = context.createPackageContext("jp.co.velralio.advop.settings2",
                                            Context.CONTEXT_RESTRICTED);
                SharedPreferences wrSpd = contextWtInfo
                                            .getSharedPreferences("world_read_shared",
                                                Context.MODE_WORLD_READABLE
                                                | Context.MODE_MULTI_PROCESS);
                is_backkey_enable = wrSpd.getBoolean("ENABLE", false);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TAG", e.getLocalizedMessage());
            }
        }
        return is_backkey_enable;
    }

    /**
     * Looks for SmartSdkBrowserDatabase.db directly after the storage property value, with no
     * slash added. Only when the file is absent does it make the directory, run init and seed
     * defaults. init runs first so that setDefaultSetting's helper gets mStoragePath.
     */
    private static void initDatabase(Context mContext) {
        if (!SmartSdkBrowserFileManager.getInstance().isExists(
                SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                        "SMARTSDKBROWSER_STORAGE_PATH")
                        + "SmartSdkBrowserDatabase.db")) {
            Log.i(TAG, "DB init");
            Log.d(TAG, "DB init time start : " + System.currentTimeMillis());
            // Create the database only if the storage directory can be made.
            if (SmartSdkBrowserFileManager.getInstance().makeBrowserDirectory(
                    SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                            "SMARTSDKBROWSER_STORAGE_PATH"))) {
                WebViewUtility.init();
                WebViewUtility.setDefaultSetting(mContext);
            }
            Log.d(TAG, "DB init time end : " + System.currentTimeMillis());
        }
    }

    /**
     * Picks a panel type string from the real display size and stores it under PANEL_TYPE. A 1280
     * by 1024 display gets one type name; every other size, 1024 by 600 included, gets the default
     * name. Nothing is stored when the context is null or no window manager is returned.
     */
    public static void setPanelTypeInfo(Context mContext) {
        Log.d(TAG, "setPanelTypeInfo");
        String panelTypeInfo = "Cheetah";
        if (mContext != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // getRealMetrics reports the full display, including areas taken by system
                // decorations, so the comparison uses the panel's physical resolution.
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                Log.d(TAG, "DisplayResolution : " + width + " x " + height);
                if ((width == 1024)
                    && (height == 600)) {
                    panelTypeInfo = "Cheetah";
                } else if ((width == 1280)
                        && (height == 1024)) {
                    panelTypeInfo = "Jaguar";
                } else {
                    panelTypeInfo = "Cheetah";
                }
                Log.i(TAG, "PanelTypeInfo : " + panelTypeInfo);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                    "PANEL_TYPE", panelTypeInfo);
            }
        }
    }
}
