package jp.co.velralio.isdk.browser.define;

import android.content.IntentFilter;

/**
 * 
 * Constants for Action and Extra for "Public Intent".
 */
public class BrowserPublicIntentDefine {

    /** action for Load specified URL(String). */
    public static final String ACTION_REQUEST_BROWSER_WEB_LOAD_URL = "jp.co.velralio.isdk.browser.web.LOAD_URL";

    /** browser setting refer value. */
    public static final String ACTION_REQUEST_BROWSER_REFER_SETTING_VALUE
        = "jp.co.velralio.isdk.browser.REQUEST_REFER_SETTING_VALUE";

    /** browser setting refer value result return value. */
    public static final String ACTION_REQUEST_BROWSER_REFER_SETTING_VALUE_RESULT
        = "jp.co.velralio.isdk.browser.REFER_SETTING_VALUE_RESULT";

    /** browser setting update value. */
    public static final String ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE
        = "jp.co.velralio.isdk.browser.REQUEST_UPDATE_SETTING_VALUE";

    /** browser setting update value result return value. */
    public static final String ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE_RESULT
        = "jp.co.velralio.isdk.browser.UPDATE_SETTING_VALUE_RESULT";

    /** request action code for add shortcut. */
    public static final String ACTION_REQUEST_BROWSER_SHORTCUT_INSTALL_SHORTCUT
        = "jp.co.velralio.isdk.browser.shortcut.INSTALL_SHORTCUT";

    /** extra key code for Result. */
    public static final String EXTRA_KEY_RESULT = "RESULT";

    /** request extrakeycode for Dock position(x). */
    public static final String EXTRA_KEY_CELL_X = "cellX";

    /** request extrakeycode for Dock position(y). */
    public static final String EXTRA_KEY_CELL_Y = "cellY";

    /** request extrakeycode for screen. */
    public static final String EXTRA_KEY_SCREEN = "screen";

    /** browser intent url key. */
    public static final String EXTRA_KEY_BROWSER_INTENT_URL
        = "jp.co.velralio.isdk.browser.intent.url";

    /** browser intent Product ID. */
    public static final String EXTRA_KEY_BROWSER_INTENT_PRODUCT_ID
        = "jp.co.velralio.isdk.browser.intent.productId";

    /** REQUEST_METHOD(key). */
    public static final String EXTRA_KEY_REQUEST_METHOD = "REQUEST_METHOD";
    /** REQUEST_METHOD(value) */
    public static final String REQUEST_VALUE_REQUEST_METHOD_GET = "GET";
    /** REQUEST_METHOD(value) */
    public static final String REQUEST_VALUE_REQUEST_METHOD_POST = "POST";

    /** aciton code for Get Shortcut Capability. */
    public static final String ACTION_REQUEST_GET_REGIST_SHORTCUT_CAPABILITY
            = "jp.co.velralio.isdk.browser.remote.GET_REGIST_SHORTCUT_CAPABILITY";

    /** action code for Get Delete Shortcut Capability. */
    public static final String ACTION_REQUEST_GET_DELETE_SHORTCUT_CAPABILITY
            = "jp.co.velralio.isdk.browser.remote.GET_DELETE_SHORTCUT_CAPABILITY";

    /** action code for Get Update Settings Capability. */
    public static final String ACTION_REQUEST_GET_UPDATE_SETTINGS_CAPABILITY
            = "jp.co.velralio.isdk.browser.remote.GET_UPDATE_SETTINGS_CAPABILITY";

    /** action code for Regist Shortcut. */
    public static final String ACTION_REQUEST_REGIST_SHORTCUT
            = "jp.co.velralio.isdk.browser.remote.REQUEST_REGIST_SHORTCUT";

    /** action code for Delete Shortcut. */
    public static final String ACTION_REQUEST_DELETE_SHORTCUT
            = "jp.co.velralio.isdk.browser.remote.REQUEST_DELETE_SHORTCUT";

    /** action code for Update Settings. */
    public static final String ACTION_REQUEST_UPDATE_SETTINGS
            = "jp.co.velralio.isdk.browser.remote.REQUEST_UPDATE_SETTINGS";

    /** action code for Get Shortcut Info. */
    public static final String ACTION_REQUEST_GET_SHORTCUT_INFO
            = "jp.co.velralio.isdk.browser.remote.GET_SHORTCUT_INFO";

    // Extra.
    /** extra key code for Error Code. */
    public static final String EXTRA_KEY_ERROR_CODE = "ERROR_CODE";

    /** extra value code for ERROR_CODE=NONE. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_NONE = 0;

    /** extra value code for ERROR_CODE=PARAMETER. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_PARAMETER = 1;

    /** extra value code for ERROR_CODE=NO_PARAMETER. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_NO_PARAMETER = 2;

    /** extra value code for ERROR_CODE=FORBIDDEN. */
    public static final int EXTRA_INT_VALUE_ERROR_FORBIDDEN = 3;

    /** extra value code for ERROR_CODE=BUSY. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_BUSY = 4;

    /** extra value code for ERROR_CODE=LOCK. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_LOCK = 10;

    /** extra value code for ERROR_CODE=OTHER. */
    public static final int EXTRA_INT_VALUE_ERROR_CODE_OTHER = 99;

    /** extra key code for Error Parameter. */
    public static final String EXTRA_KEY_ERROR_PARAMETER = "ERROR_PARAMETER";

    /** extra key code for EXISTENCE. */
    public static final String EXTRA_KEY_EXISTENCE = "EXISTENCE";

    /** extra key code for Capabilty Info. */
    public static final String EXTRA_KEY_CAPABILITY = "CAPABILITY";

    /** extra key code for Name. */
    public static final String EXTRA_KEY_NAME = "NAME";

    /** extra key code for Icon.
     */
    public static final String EXTRA_KEY_ICON = "ICON";

    /** extra value code for shortcut type Browser. */
    public static final String EXTRA_VALUE_SHORTCUT_TYPE_BROWSER = "Browser";

    /** extra key code for Icon Resource.
     */
    public static final String EXTRA_KEY_ICON_RESOURCE = "ICON_RESOURCE";

    /** extra key code for UPDATE_SETTINGS Status Result. */
    public static final String EXTRA_KEY_SETTING_RESULT = "SETTING_RESULT";

    /** extra key code for Display Message. */
    public static final String EXTRA_KEY_DISP_MESSAGE = "disp_message";

    /** extra key code for ID. */
    public static final String EXTRA_KEY_ID = "ID";

    /** extra key code for URL. */
    public static final String EXTRA_KEY_URL = "URL";

    /** extra key code for ITEM_ID. */
    public static final String EXTRA_KEY_ITEM_ID = "ITEM_ID";

    /** extra key code for PARAMETER. */
    public static final String EXTRA_KEY_PARAMETER = "PARAMETER";

    /** extra key code for REQUEST_ID. */
    public static final String EXTRA_KEY_REQUEST_ID = "REQUEST_ID";

    /** extra key code for IS_DAPI_JS_REQUEST. */
    public static final String EXTRA_KEY_IS_DAPI_JS_REQUEST = "IS_DAPI_JS_REQUEST";

    /** extra key code for PACKAGE_NAME. */
    public static final String EXTRA_KEY_PACKAGE_NAME = "PACKAGE_NAME";

    /** extra key code for VALUE. */
    public static final String EXTRA_KEY_VALUE = "VALUE";

    /** extra key code for VALUE_TYPE. */
    public static final String EXTRA_KEY_VALUE_TYPE = "VALUE_TYPE";

    /** extra value code for String. */
    public static final int VALUE_TYPE_STRING = 1;

    /** extra value code for Integer. */
    public static final int VALUE_TYPE_INTEGER = 2;

    /** extra value code for Boolean. */
    public static final int VALUE_TYPE_BOOLEAN = 3;

    /** extra key code for isSuccess. */
    public static final String EXTRA_KEY_IS_SUCCESS = "isSuccess";

    /** extra key code for smart SDK version. */
    public static final String EXTRA_KEY_SMARTSDK_VERSION = "smartSdkVersion";

    /** extra key code for SETTINGS. */
    public static final String EXTRA_KEY_SETTINGS = "SETTINGS";

    /** extra key code for requestResult. */
    public static final String EXTRA_KEY_REQUEST_RESULT = "requestResult";

    /** extra key code for IS_SMART_SDK. */
    public static final String EXTRA_KEY_IS_SMART_SDK = "IS_SMART_SDK";

    /** broadcast intent Response Action. */
    public static final String RESPONSE_GET_SHORTCUT_INFO = "jp.co.velralio.isdk.browser.remote.RESPONCE_SHORTCUT_INFO";
    public static final String RESPONSE_UPDATE_SETTINGS = "jp.co.velralio.isdk.browser.remote.RESPONSE_UPDATE_SETTINGS";

    /** browser setting code for Cookie. */
    public static final int BROWSER_SETTING_COOKIE = 1;

    /** extra value code for successful. */
    public static final int SUCCESS = 0;

    /** extra value code for failure. */
    public static final int FAILURE = -1;

    /** extra value code for Cancel Request Success. */
    public static final int UPDATE_CANCEL_SUCCESS = -2;

    /** extra value code for update time change Success. */
    public static final int CHANGE_UPDATE_TIME_SUCCESS = -4;

    /** extra value code for update time change failure. */
    public static final int CHANGE_UPDATE_TIME_FAILURE = -5;

    /** extra value code for Cancel Request Failed. */
    public static final int UPDATE_CANCEL_FAILURE = -3;

    /** broadcast intent Cancel request action. */
    public static final String REQUEST_CANCEL = "cancel";

    /** value for no position. */
    public static final int NO_POSITION = 9999;

    /**
     * create Public Intent Filter.
     *
     * @return IntentFilter
     */
    public static IntentFilter createBrowserPublicIntentFilter() {
        IntentFilter action = new IntentFilter();
        BrowserPublicIntentDefine.setBrowserPublicIntentFilter(action);
        return action;
    }

    /**
     * set Filter for "PublicIntent".
     *
     * @param action target IntentFilter
     */
    public static void setBrowserPublicIntentFilter(final IntentFilter action) {

        // correct Check.
        if (action == null) {
            return;
        }

        // Regist Action.
        action.addAction(BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_WEB_LOAD_URL);
        action.addAction(BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_REFER_SETTING_VALUE);
        action.addAction(BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE);
    }

    /**
     * create Public Intent Remote Filter.
     *
     * @return IntentFilter
     */
    public static IntentFilter createBrowserPublicRemoteIntentFilter() {
        IntentFilter action = new IntentFilter();
        BrowserPublicIntentDefine.setBrowserPublicRemoteIntentFilter(action);
        return action;
    }

    /**
     * set Filter for remote "PublicIntent".
     *
     * @param action target IntentFilter
     */
    public static void setBrowserPublicRemoteIntentFilter(final IntentFilter action) {
        // correct Check.
        if (action == null) {
            return;
        }

        action.addAction(ACTION_REQUEST_GET_REGIST_SHORTCUT_CAPABILITY);
        action.addAction(ACTION_REQUEST_GET_DELETE_SHORTCUT_CAPABILITY);
        action.addAction(ACTION_REQUEST_GET_UPDATE_SETTINGS_CAPABILITY);
        action.addAction(ACTION_REQUEST_REGIST_SHORTCUT);
        action.addAction(ACTION_REQUEST_DELETE_SHORTCUT);
        action.addAction(ACTION_REQUEST_UPDATE_SETTINGS);
        action.addAction(ACTION_REQUEST_GET_SHORTCUT_INFO);
    }
}
