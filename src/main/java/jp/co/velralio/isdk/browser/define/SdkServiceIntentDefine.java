/*
 * Defines the action strings, extra keys and integer codes used to exchange broadcasts with the
 * device's service layer, plus helpers that turn groups of those actions into IntentFilter objects
 * and build launcher shortcut intents that open a URL. Many request and response constants hold
 * the very same string, so a filter built from request names also catches the matching replies.
 * Each create method makes a fresh IntentFilter and passes it to its set counterpart; a set method
 * can also be called on an existing filter to add its actions to it. The shortcut helpers first
 * build the intent that opens a URL, then wrap it in the launcher's install or uninstall
 * broadcast.
 */
package jp.co.velralio.isdk.browser.define;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import jp.co.velralio.isdk.browser.BrowserLauncherActivity;
import jp.co.velralio.isdk.browser.R;

/**
 * Every member is static and the class keeps no state, so constants and helpers are used without
 * an instance. Integer codes are only meaningful together with the extra key they are read from,
 * because the same numbers recur across groups: 0 is NG, OK, ONLINE, NORMAL, panel ON and COPIER
 * alike, so reading a value through the wrong key gives a plausible but wrong meaning.
 */
public class SdkServiceIntentDefine {

    // LED関係
    public static final String ACTION_REQUEST_LED_WRITE = "jp.co.velralio.isdk.sdkservice.panel.LED.LED_WRITE";
    /**
     * Lives in a different namespace from the panel LED action just above, so a receiver
     * registered for one of these strings does not get broadcasts sent with the other.
     */
    public static final String ACTION_REQUEST_FAX_LED_WRITE = "jp.co.velralio.advop.monitorservice.LED_WRITE";

    /**
     * Card info result codes are 1, 2 and 99; any other number read from the same extra matches
     * none of these three constants and must be handled separately.
     */
    public static final int EXTRA_INT_VALUE_CARD_INFO_PARAMETER = 1;
    public static final int EXTRA_INT_VALUE_CARD_INFO_LOCK = 2;
    public static final int EXTRA_INT_VALUE_CARD_INFO_OTHER = 99;

    public static final String EXTRA_KEY_CARD_INFO_TYPE = "INFO_TYPE";
    public static final String EXTRA_KEY_CARD_INFO = "INFO";

    /**
     * PIN code results run 1 to 4 with 99 as the catch-all; 1 and 2 are the same numbers as the
     * card info codes above, so only the extra they arrive in tells them apart.
     */
    public static final int EXTRA_INT_VALUE_CARD_PIN_CODE_PARAMETER = 1;
    public static final int EXTRA_INT_VALUE_CARD_PIN_CODE_INCORRECT = 2;
    public static final int EXTRA_INT_VALUE_CARD_PIN_CODE_NOT_ACCESS = 3;
    public static final int EXTRA_INT_VALUE_CARD_PIN_CODE_LOCK_OUT = 4;
    public static final int EXTRA_INT_VALUE_CARD_PIN_CODE_OTHER = 99;

    public static final String EXTRA_KEY_CARD_LOCK_STATE = "LOCK_STATE";

    /**
     * Exclusive lock progress read from the LOCK_STATE key: 0 start, 1 finish, 2 error. The 2 here
     * equals LOCK_ATTACHED below, so compare only after checking which key was read.
     */
    public static final int EXTRA_INT_VALUE_CARD_LOCK_STATE_START = 0;
    public static final int EXTRA_INT_VALUE_CARD_LOCK_STATE_FINISH = 1;
    public static final int EXTRA_INT_VALUE_CARD_LOCK_STATE_ERROR = 2;

    /**
     * Together with PARAMETER, TIMEOUT and OTHER just below these make one set of lock results: 1
     * parameter, 2 attached, 3 detached, 4 timeout, 99 other, split into two groups in the source.
     */
    public static final int EXTRA_INT_VALUE_CARD_LOCK_ATTACHED = 2;
    public static final int EXTRA_INT_VALUE_CARD_LOCK_DETACHED = 3;

    public static final int EXTRA_INT_VALUE_CARD_LOCK_PARAMETER = 1;
    public static final int EXTRA_INT_VALUE_CARD_LOCK_TIMEOUT = 4;
    public static final int EXTRA_INT_VALUE_CARD_LOCK_OTHER = 99;

    /**
     * "REQUEST_ID" is also the value of EXTRA_KEY_SERVER_REQUEST_ID, so both names read and write
     * the same Bundle entry and cannot carry two different ids in one intent.
     */
    public static final String EXTRA_KEY_CARD_REQUEST_ID ="REQUEST_ID";

    public static final String EXTRA_KEY_CARD_TYPE = "CARD_TYPE";
    public static final String EXTRA_KEY_CARD_ID = "CARD_ID";
    public static final String EXTRA_KEY_IC_CARD_ID = "IC_CARD_ID";
    public static final String EXTRA_KEY_CARD_IS_CANCELLED = "IS_CANCELLED";
    /**
     * "STATE" is also the value of EXTRA_KEY_STATE; the two constants are interchangeable as keys.
     */
    public static final String EXTRA_KEY_ASYNC_STATE = "STATE";

    /**
     * The number 3 is also LOCK_DETACHED and PIN NOT_ACCESS, so its meaning comes only from the
     * key that carried it.
     */
    public static final int EXTRA_INT_VALUE_CARD_REGISTER_BUSY = 3;

    /**
     * The lock, get and unlock card requests here appear in none of the filters below; only the
     * IC_CARD_INFO reply and the attach, detach and card event notifications are registered for
     * receiving.
     */
    public static final String ACTION_REQUEST_LOCK_IC_CARD_INFO = "jp.co.velralio.isdk.sdkservice.card.EXCLUSIVE_LOCK_IC_CARD_INFO";
    public static final String ACTION_REQUEST_GET_IC_CARD_INFO = "jp.co.velralio.isdk.sdkservice.card.GET_IC_CARD_INFO";
    /**
     * Unlike its neighbours this action sits in the device namespace rather than the card
     * namespace; it is added to the event filter as the IC card status notice.
     */
    public static final String ACTION_ON_ICCARD_EVENT = "jp.co.velralio.isdk.sdkservice.device.CTL_CIS_DEFAULT_PLUGIN_IC_CARD";
    public static final String ACTION_ON_IC_CARD_ATTACHED = "jp.co.velralio.isdk.sdkservice.card.IC_CARD_ATTACHED";
    public static final String ACTION_ON_IC_CARD_DETACHED = "jp.co.velralio.isdk.sdkservice.card.IC_CARD_DETACHED";
    /**
     * Request and response for card registration are the same string, so a receiver registered for
     * the response also matches the request broadcast; the response filter lists the request name
     * for exactly this reason.
     */
    public static final String ACTION_REQUEST_REGISTER_IC_CARD = "jp.co.velralio.isdk.sdkservice.card.REGISTER_IC_CARD";
    public static final String ACTION_RESPONSE_REGISTER_IC_CARD = "jp.co.velralio.isdk.sdkservice.card.REGISTER_IC_CARD";
    public static final String ACTION_RESPONSE_IC_CARD_INFO = "jp.co.velralio.isdk.sdkservice.card.IC_CARD_INFO";
    public static final String ACTION_REQUEST_UNLOCK_IC_CARD_INFO = "jp.co.velralio.isdk.sdkservice.card.EXCLUSIVE_UNLOCK_IC_CARD_INFO";

    /**
     * REQ_PIN_CODE comes in and is registered in the event filter, while RES_PIN_CODE is sent back
     * and is registered nowhere here; the two differ only by prefix.
     */
    public static final String ACTION_ON_REQ_PIN_CODE = "jp.co.velralio.isdk.sdkservice.card.REQ_PIN_CODE";
    public static final String ACTION_REQUEST_RES_PIN_CODE = "jp.co.velralio.isdk.sdkservice.card.RES_PIN_CODE";
    public static final String ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.card.NOTIFY_EXCLUSIVE_LOCK_STATE_CHANGED";
    public static final String ACTION_NOTIFY_PIN_CODE_RESULT = "jp.co.velralio.isdk.sdkservice.card.NOTIFY_PIN_CODE_RESULT";

    public static final String EXTRA_KEY_CARD_PIN_CODE = "PIN_CODE";

    /**
     * Ten type names; the first seven equal the simple class names of android.nfc.tech
     * technologies, the last three are not android.nfc.tech names and are used as they stand.
     */
    public static final String[] EXTRA_ARRAY_VALUE_CARD_SUPPORT_TYPES = {"NfcF", "MifareClassic",
            "MifareUltralight", "IsoDep", "NfcA", "NfcB", "NfcV", "KSR", "BLE", "CCID"};
    /**
     * SUPPORT_TYPES, SUPPORT_TYPE and ALLOW_SUPPORT_TYPES are three separate keys differing only
     * by a plural or prefix; Bundle lookups are exact, so a mix-up reads a missing entry and gets
     * null or the default.
     */
    public static final String EXTRA_KEY_CARD_SUPPORT_TYPES = "SUPPORT_TYPES";
    public static final String EXTRA_KEY_CARD_SUPPORT_TYPE = "SUPPORT_TYPE";
    public static final String EXTRA_KEY_CARD_ALLOW_SUPPORT_TYPES = "ALLOW_SUPPORT_TYPES";
    public static final String EXTRA_KEY_CARD_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXTRA_KEY_CARD_DEVICE_ID = "DEVICE_ID";

    //HDD 接続状態
    /** 接続 */
    public static final int EXTRA_INT_VALUE_HDD_CONNECTED = 1;
    /** 未接続 */
    public static final int EXTRA_INT_VALUE_HDD_UNCONNECTED = 0;
    /** 不明 */
    public static final int EXTRA_INT_VALUE_HDD_CONNECTED_UNKNOWN = 2;

    /**
     * HDD 接続状態取得
     * jp.co.velralio.isdk.sdkservice.system.Hdd.GET_CTL_HDD_AVAILABILITY
     */
    public static final String ACTION_REQUEST_GET_HDD_AVAILABILITY =
            "jp.co.velralio.isdk.sdkservice.system.Hdd.GET_CTL_HDD_AVAILABILITY";

    /** HDD 利用可否 */
    public static final String EXTRA_KEY_HDD_AVAILABLE = "HDD_AVAILABLE";

    /** HDD 接続状態取得レスポンス */
    public static final String ACTION_RESPONSE_GET_HDD_AVAILABILITY =
            "jp.co.velralio.isdk.sdkservice.system.Hdd.GET_CTL_HDD_AVAILABILITY";

    /** HDD 利用可否の通知 */
    public static final String ACTION_ON_HDD_AVAILABILITY =
            "jp.co.velralio.isdk.sdkservice.system.Hdd.CTL_HDD_AVAILABILITY";

    //電力モード関係
    /**
     * 電力モードロック
     * jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_POWER_MODE
     */
    public static final String ACTION_REQUEST_LOCK_POWER_MODE =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_POWER_MODE";

    /** 電力モードロックレスポンス */
    public static final String ACTION_RESPONSE_LOCK_POWER_MODE =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_POWER_MODE";
    /** 電力モードロック解除レスポンス */
    public static final String ACTION_RESPONSE_UNLOCK_POWER_MODE =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_POWER_MODE";

    /** 電力モードロック解除 */
    public static final String ACTION_REQUEST_UNLOCK_POWER_MODE =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_POWER_MODE";

    /**
     * ショートカット情報のリセット通知
     */
    public static final String ACTION_RESET_SHORTCUT_INFO = "jp.co.velralio.advop.legacyappmanager.RESET_SHORTCUT_INFO";
    /**
     * Uses the launcher's action namespace rather than the service's; the string must match the
     * sender exactly as spelled.
     */
    public static final String ACTION_TOP_MFPICON_REGISTED = "com.android.launcher.action.TOP_MFPICON_REGISTED";
    /**
     * Both AppCounter actions here are outgoing and sit in no filter; the matching
     * GET_COUNTER_RESULT reply, read with COUNTER_INDEX, is the one registered in the event
     * filter.
     */
    public static final String ACTION_NOTIFY_LAUNCH = "jp.co.velralio.isdk.sdkservice.system.AppCounter.NOTIFY_LAUNCH";
    public static final String ACTION_COUNT_UP = "jp.co.velralio.isdk.sdkservice.system.AppCounter.COUNT_UP";

    /**
     * 認証設定を取得
     */
    public static final String ACTION_REQUEST_GET_AUTH_SETTING = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_SETTING";
    /**
     * Same string as the request constant above, so listing ACTION_REQUEST_GET_AUTH_SETTING in the
     * response filter is what actually catches this reply.
     */
    public static final String ACTION_RESPONSE_GET_AUTH_SETTING = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_SETTING";

    //ログインステータスを定義
    /**
     * ログイン状態を取得
     * jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE
     */
    public static final String ACTION_REQUEST_GET_AUTH_STATE = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE";
    /**
     * Identical to the request string as well; the response filter registers the request name and
     * thereby receives this reply.
     */
    public static final String ACTION_RESPONSE_GET_AUTH_STATE = "jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE";

    //アプリ連携
    public static final String ACTION_REQUEST_APP_LINK_REQUEST ="jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_REQUEST";
    /**
     * The four AppLink actions (request, notification, response, result) are distinct strings and
     * none is added to any filter built here.
     */
    public static final String ACTION_RESPONSE_APP_LINK_NOTIFICATION = "jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_NOTIFICATION";

    /**
     * アプリ連携要求レスポンス
     * jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESPONSE
     */
    public static final String ACTION_RESPONSE_APP_LINK_RESPONSE = "jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESPONSE";

    /**
     * アプリ連携要求処理結果の通知
     * jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESULT
     */
    public static final String ACTION_RESPONSE_APP_LINK_RESULT = "jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESULT";

    /**
     * Lock and unlock logout requests equal their responses character for character, which is why
     * the response filter can list only the two request names.
     */
    public static final String ACTION_REQUEST_LOCK_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.LOCK_LOGOUT";
    public static final String ACTION_REQUEST_UNLOCK_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.UNLOCK_LOGOUT";
    public static final String ACTION_RESPONSE_LOCK_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.LOCK_LOGOUT";
    public static final String ACTION_RESPONSE_UNLOCK_LOGOUT = "jp.co.velralio.isdk.sdkservice.auth.UNLOCK_LOGOUT";

    public static final String EXTRA_KEY_IS_DISPLAY_METHOD = "IS_DISPLAY_METHOD";
    /** Extra key 対象アプリのパッケージ名 */
    public static final String EXTRA_KEY_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final String EXTRA_KEY_STATE = "STATE";

    /**
     * 認証設定の問い合わせ
     * jp.co.velralio.advop.auth.CER_SETTING_ASK
     */
    public static final String ACTION_NOTIFY_AUTH_CER_SETTING_ASK = "jp.co.velralio.advop.auth.CER_SETTING_ASK";

    /**
     * Key used with the counter actions; ACTION_GET_COUNTER_RESULT is received through the event
     * filter.
     */
    public static final String EXTRA_KEY_COUNTER_INDEX = "COUNTER_INDEX";

    /**
     * カウンター取得結果
     * jp.co.velralio.isdk.sdkservice.system.AppCounter.GET_COUNTER_RESULT
     */
    public static final String ACTION_GET_COUNTER_RESULT = "jp.co.velralio.isdk.sdkservice.system.AppCounter.GET_COUNTER_RESULT";

    /**
     * ショートカット登録可否取得
     * com.android.launcher.action.GET_URL_ICON_EXISTENCE
     */
    public static final String ACTION_GET_SHORTCUT_INFO = "com.android.launcher.action.GET_URL_ICON_EXISTENCE";

    /**
     * ショートカット登録可否取得レスポンス
     * com.android.launcher.action.GET_URL_ICON_EXISTENCE_RES
     */
    public static final String ACTION_RES_SHORTCUT_INFO = "com.android.launcher.action.GET_URL_ICON_EXISTENCE_RES";

    //----- Extraキー -----//
    public static final String EXTRA_KEY_DISABLE_APP_LIST = "DISABLE_APP_LIST";
    /**
     * Lower-case "package_name" differs from "PACKAGE_NAME"; Bundle keys are case-sensitive, so
     * the two constants address separate entries.
     */
    public static final String EXTRA_KEY_PACKAGE_NAME2 = "package_name";
    public static final String EXTRA_KEY_NAME = "name";
    public static final String EXTRA_KEY_CHECK_URL = "check_url";
    public static final String EXTRA_KEY_PACKAGE_EXISTENCE = "existence";
    public static final String EXTRA_KEY_INTENT = "INTENT";
    public static final String EXTRA_KEY_SOURCE_INTENT = "SOURCE_INTENT";
    public static final String EXTRA_KEY_START_APP_INFO = "START_APP_INFO";
    public static final String EXTRA_KEY_PRODUCT_ID = "PRODUCT_ID";
    /** アプリタイプ */
    public static final String EXTRA_KEY_APP_TYPE = "APP_TYPE";
    /** アプリ状態 */
    public static final String EXTRA_KEY_APP_STATE = "APP_STATE";
    /** 結果 */
    public static final String EXTRA_KEY_RESULT = "RESULT";
    // User Info
    /** ユーザID */
    public static final String EXTRA_KEY_ID = "ID";
    /** ユーザ名 */
    public static final String EXTRA_KEY_USER_NAME = "USER_NAME";
    /** 認証権限 */
    public static final String EXTRA_KEY_USER_AUTH = "USER_AUTH";
    /** コピー機能権限 */
    public static final String EXTRA_KEY_COPIER_PERMISSION = "COPIER_PERMISSION";
    /** プリンター機能権限 */
    public static final String EXTRA_KEY_PRINTER_PERMISSION = "PRINTER_PERMISSION";
    /** FAX機能権限 */
    public static final String EXTRA_KEY_FAX_PERMISSION = "FAX_PERMISSION";
    /** スキャナー機能権限 */
    public static final String EXTRA_KEY_SCANNER_PERMISSION = "SCANNER_PERMISSION";
    /** 文書管理機能権限 */
    public static final String EXTRA_KEY_DOCUMENT_SERVER_PERMISSION = "DOCUMENT_SERVER_PERMISSION";
    /** 装置管理者権限 */
    public static final String EXTRA_KEY_MACHINE_ADMIN_PERMISSION = "MACHINE_ADMIN_PERMISSION";
    /** ネットワーク管理者権限 */
    public static final String EXTRA_KEY_NETWORK_ADMIN_PERMISSION = "NETWORK_ADMIN_PERMISSION";
    /** ユーザ管理者権限 */
    public static final String EXTRA_KEY_USER_ADMIN_PERMISSION = "USER_ADMIN_PERMISSION";
    /** ドキュメント管理者権限 */
    public static final String EXTRA_KEY_DOCUMENT_ADMIN_PERMISSION = "DOCUMENT_ADMIN_PERMISSION";
    /** 証明書ユーザ権限 */
    public static final String EXTRA_KEY_CERTIFICATE_USER_PERMISSION = "CERTIFICATE_USER_PERMISSION";
    /**  スーパーバイザー権限 */
    public static final String EXTRA_KEY_SUPERVISOR_PERMISSION = "SUPERVISOR_PERMISSION";
    /** ブラウザ権限 */
    public static final String EXTRA_KEY_BROWSER_PERMISSION = "BROWSER_PERMISSION";
    /**
     * Separate from the per-function permission keys above; each permission and availability key
     * is its own Bundle entry.
     */
    public static final String EXTRA_KEY_RECEIVE_SETTING = "RECEIVE_SETTING";

    /** 機能の利用可否 */
    public static final String EXTRA_KEY_IS_COPIER_AVAILABLE = "IS_COPIER_AVAILABLE";
    /**
     * The IS_*_AVAILABLE keys cover copier, printer, fax, scanner, document server and browser,
     * one key per function, parallel to the permission keys above.
     */
    public static final String EXTRA_KEY_IS_PRINTER_AVAILABLE = "IS_PRINTER_AVAILABLE";
    public static final String EXTRA_KEY_IS_FAX_AVAILABLE = "IS_FAX_AVAILABLE";
    public static final String EXTRA_KEY_IS_SCANNER_AVAILABLE = "IS_SCANNER_AVAILABLE";
    public static final String EXTRA_KEY_IS_DOCUMENT_SERVER_AVAILABLE = "IS_DOCUMENT_SERVER_AVAILABLE";
    public static final String EXTRA_KEY_IS_BROWSER_AVAILABLE = "IS_BROWSER_AVAILABLE";

    /**
     * ファームウェア更新通知の要求結果
     * jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE_REQUEST_RESULT
     */
    public static final String ACTION_INSTALLER_NOTIFY_FIRMWARE_UPDATE_REQUEST_RESULT =
            "jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE_REQUEST_RESULT";

    /**
     * ファームウェア更新通知
     * jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE
     */
    public static final String ACTION_INSTALLER_NOTIFY_FIRMWARE_UPDATE = "jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE";

    /**
     * インストーラが アプリ一覧を取得する為の Action
     * jp.co.velralio.advop.installer.GET_APPS_INFO
     */
    public static final String ACTION_INSTALLER_GET_APPS_INFO = "jp.co.velralio.advop.installer.GET_APPS_INFO";

    /**
     * アプリ一覧取得のレスポンス
     * jp.co.velralio.advop.installer.APPS_INFO_RESULT
     */
    public static final String ACTION_INSTALLER_APPS_INFO_RESULT = "jp.co.velralio.advop.installer.APPS_INFO_RESULT";

    /** 電力モード変化通知 */
    public static final String ACTION_ON_POWER_MODE_RESULT =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.POWER_MODE_RESULT";

    /** 電力モード要求 */
    public static final String ACTION_ON_REQ_GET_POWER_MODE =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.REQ_GET_POWER_MODE";

    /** コントローラ状態要求レスポンス */
    public static final String ACTION_RESPONSE_CONTROLLER_STATE_REQUEST =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.CONTROLLER_STATE_REQUEST";

    /** コントローラ状態要求 */
    public static final String ACTION_REQUEST_CONTROLLER_STATE_REQUEST =
            "jp.co.velralio.isdk.sdkservice.system.PowerMode.CONTROLLER_STATE_REQUEST";

    /** パネル状態取得 */
    public static final String ACTION_ON_PANEL_STATE_RESULT =
            "jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT";

    /** パネル状態要求 */
    public static final String ACTION_ON_REQ_GET_PANEL_STATE =
            "jp.co.velralio.isdk.sdkservice.panel.REQ_GET_PANEL_STATE";

    /** パネル状態応答 */
    public static final String ACTION_ON_RES_GET_PANEL_STATE =
            "jp.co.velralio.isdk.sdkservice.panel.RES_GET_PANEL_STATE";

    /** アプリ状態設定 */
    public static final String ACTION_SET_APP_STAT =
            "jp.co.velralio.isdk.sdkservice.panel.SET_APP_STAT";

    /** パネル状態 */
    public static final String EXTRA_KEY_PANEL_STATE = "PANEL_STATE";

    /**
     * WEB_APP_NAMES and WEB_APP_NAME differ only by a trailing S. ERROR_CODE, RESULT, REQUEST_ID
     * and PACKAGE_NAME below repeat strings used by other constants in this class, so those pairs
     * share one Bundle entry.
     */
    public static final String EXTRA_KEY_SERVER_INSTALLED_APPS = "WEB_APP_NAMES";
    public static final String EXTRA_KEY_SERVER_INSTALL_APP_NAME = "WEB_APP_NAME";
    public static final String EXTRA_KEY_SERVER_INSTALL_ERROR_CODE = "ERROR_CODE";
    public static final String EXTRA_KEY_SERVER_INSTALL_RESOURCE_ID = "RESOURCE_ID";
    public static final String EXTRA_KEY_SERVER_INSTALL_RESULT = "RESULT";
    public static final String EXTRA_KEY_SERVER_REQUEST_ID = "REQUEST_ID";
    public static final String EXTRA_KEY_SERVER_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String EXTRA_KEY_ACTIVITY_NAME = "ACTIVITY_NAME";
    /** ログイン状態変化通知 */
    public static final String ACTION_ON_AUTH_STATE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED";

    /**
     * Key holding the login status that arrives with the auth state change notice registered in
     * the event filter.
     */
    public static final String EXTRA_KEY_LOGIN_STATUS ="LOGIN_STATUS";

    // シャットダウン通知
    /** システムシャットダウン通知 */
    public static final String ACTION_ON_SHUTDOWN_READY = "jp.co.velralio.isdk.sdkservice.system.SystemManager.SHUTDOWN_READY";
    /** 機種タイプ（Extraキー） */
    public static final String EXTRA_KEY_MACHINE_TYPE = "machine_type";

    /** ソリューションモデル（Extraキー） */
    public static final String EXTRA_KEY_IS_SOLUTION_MODEL = "solution_model";

    /** 仕向（Extraキー） */
    public static final String EXTRA_KEY_MACHINE_DESTINATION = "machine_destination";

    /* ソリューションモデル */
    /** 標準モデル */
    public static final int EXTRA_INT_VALUE_MODEL_BASIC = 0;
    /** ソリューションモデル */
    public static final int EXTRA_INT_VALUE_MODEL_SOLUTION = 1;

    /** 不明 */
    public static final int EXTRA_INT_VALUE_MODEL__UNKNOWN = 2;

    /* Extraキー（ショートカット登録） */
    /** 表示タイプ */
    public static final String EXTRA_KEY_KIND = "kind";
    /** セルX */
    public static final String EXTRA_KEY_CELL_COUNT_X = "cell_count_x";
    /** セルY */
    public static final String EXTRA_KEY_CELL_COUNT_Y = "cell_count_y";
    /** ワイドタイプ */
    public static final String EXTRA_KEY_IS_WIDE = "is_wide";
    /** プラットフォーム */
    public static final String EXTRA_KEY_PLATFORM = "platform";
    /** 制限ファンクション */
    public static final String EXTRA_KEY_LIMIT_FUNC_SYS = "limit_func_sys";
    /**
     * 0x80 is the single bit 7, decimal 128, so it can be combined into a flag value with OR and
     * tested with AND, for example (value & 0x80) != 0 is true for 0x80 and 0xC0 and false for
     * 0x7F.
     */
    public static final int LIMIT_FUNC_SYS_SERVICE = 0x80;

    /*  HDD 接続状態 */
    /** 接続 */
    public static final String EXTRA_KEY_HDD_CONNECT = "hdd_connect";

    // ジョブイベント通知
    /** コントローラーステート変化通知 */
    public static final String ACTION_ON_SCAN_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncAppState.STATE_EVENT";
    /**
     * The four STATE_EVENT and four JOB_EVENT actions are incoming and are all registered in the
     * event filter.
     */
    public static final String ACTION_ON_PRINT_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncAppState.STATE_EVENT";
    public static final String ACTION_ON_COPY_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncAppState.STATE_EVENT";
    public static final String ACTION_ON_FAX_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncAppState.STATE_EVENT";

    public static final String ACTION_ON_SCAN_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncJobEvent.JOB_EVENT";
    public static final String ACTION_ON_COPY_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.JOB_EVENT";
    public static final String ACTION_ON_FAX_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncJobEvent.JOB_EVENT";
    public static final String ACTION_ON_PRINT_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncJobEvent.JOB_EVENT";

    /**
     * Connection state notices for scan, copy, fax and print; all four are registered in the event
     * filter.
     */
    public static final String ACTION_SCAN_ASYNC_CONNECTION_STATE = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncConnection.CONNECT_STATE";
    public static final String ACTION_COPY_ASYNC_CONNECTION_STATE = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncConnection.CONNECT_STATE";
    public static final String ACTION_FAX_ASYNC_CONNECTION_STATE = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncConnection.CONNECT_STATE";
    public static final String ACTION_PRINTER_ASYNC_CONNECTION_STATE = "jp.co.velralio.isdk.sdkservice.function.print.AsyncConnection.CONNECT_STATE";

    /**
     * Each RECEIVE request here equals its RESPONSE twin below character for character; the
     * response filter lists only the request names, and they match the replies because the strings
     * are identical.
     */
    public static final String ACTION_REQUEST_RECEIVE_SCAN_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_REQUEST_RECEIVE_COPY_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_REQUEST_RECEIVE_PRINT_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_REQUEST_RECEIVE_FAX_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_REQUEST_RECEIVE_SCAN_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_REQUEST_RECEIVE_COPY_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_REQUEST_RECEIVE_FAX_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_REQUEST_RECEIVE_PRINT_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncJobEvent.RECEIVE_JOB_EVENT";
    /**
     * Response aliases for the request strings above; using either name in a filter gives the same
     * match.
     */
    public static final String ACTION_RESPONSE_RECEIVE_SCAN_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_RESPONSE_RECEIVE_COPY_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_RESPONSE_RECEIVE_PRINT_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_RESPONSE_RECEIVE_FAX_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncAppState.RECEIVE_APP_STATE";
    public static final String ACTION_RESPONSE_RECEIVE_SCAN_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.scan.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_RESPONSE_RECEIVE_COPY_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.copy.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_RESPONSE_RECEIVE_FAX_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.fax.AsyncJobEvent.RECEIVE_JOB_EVENT";
    public static final String ACTION_RESPONSE_RECEIVE_PRINT_JOB_EVENT = "jp.co.velralio.isdk.sdkservice.function.print.AsyncJobEvent.RECEIVE_JOB_EVENT";
    /**
     * "STAT" is a different key from "STATE"; reading one when the sender wrote the other yields
     * the default.
     */
    public static final String EXTRA_KEY_STAT = "STAT";

    //----- Extraキー -----//
    /**
     * エラーコード
     */
    public static final String EXTRA_KEY_ERROR_CODE = "ERROR_CODE";
    /**
     * エラーメッセージ
     */
    public static final String EXTRA_KEY_ERR_MESSAGE = "ERR_MESSAGE";

    /**
     * リンク先アクティビティ起動要求・応答
     */
    public static final String ACTION_ON_REQ_START_LINK_ACTIVITY = "jp.co.velralio.isdk.sdkservice.system.REQ_START_LINK_ACTIVITY";
    /**
     * ON_RES and RESPONSE for the link activity reply hold the same string; the event filter uses
     * the RESPONSE name, and either works for matching.
     */
    public static final String ACTION_ON_RES_START_LINK_ACTIVITY = "jp.co.velralio.isdk.sdkservice.system.RES_START_LINK_ACTIVITY";
    public static final String ACTION_RESPONSE_START_LINK_ACTIVITY = "jp.co.velralio.isdk.sdkservice.system.RES_START_LINK_ACTIVITY";

    /**
     * Key under which the external login status is carried.
     */
    public static final String EXTRA_KEY_SDKJ_EXTERNAL_LOGIN_STATUS = "SDKJ_EXTERNAL_LOGIN_STATUS";

    /**ジョブイベント**/
    public static final String EXTRA_KEY_JOB_EVENT = "JOB_EVENT";
    /**
     * JOB_EVENT and STATE_REASON are the keys read from the job and state event broadcasts listed
     * in the event filter.
     */
    public static final String EXTRA_KEY_STATE_REASON = "STATE_REASON";

    /**
     * The constant name says SUBSCRIPTION but the key string is "SUBSCRIBED_ID"; senders and
     * readers must use the string as written.
     */
    public static final String EXTRA_KEY_SUBSCRIPTION_ID = "SUBSCRIBED_ID";

    public static final String EXTRA_KEY_OFFLINE_MODE = "OFFLINE_MODE";

    /**
     * Offline mode query and reply are different strings; only the RES reply is registered, in the
     * event filter.
     */
    public static final String ACTION_ON_REQ_GET_OFFLINE_MODE =
            "jp.co.velralio.isdk.sdkservice.system.OfflineManager.REQ_GET_OFFLINE_MODE";

    public static final String ACTION_ON_RES_GET_OFFLINE_MODE =
            "jp.co.velralio.isdk.sdkservice.system.OfflineManager.RES_GET_OFFLINE_MODE";

    /**
     * Declaration order fixes the ordinals: NO_ERROR 0, INVALID_PARAM 1, ALREADY_INSTALL 2,
     * SERVER_BUSY 3, OTHER 4. Any code that converts these through ordinal() or values() depends
     * on that order, so new entries belong at the end.
     */
    public enum EXTRA_KEY_SERVER_INSTALL_ERROR_CODES {
        NO_ERROR, INVALID_PARAM, ALREADY_INSTALL, SERVER_BUSY, OTHER;
    }

    // user authentication
    /** ユーザID */
    public static final String EXTRA_KEY_USER_ID = "USER_ID";
    // 認証情報
    /** 装置管理者認証権限 */
    public static final String EXTRA_KEY_MACHINE_ADMIN_AUTH = "MACHINE_ADMIN_AUTH";
    /** ネットワーク管理者認証権限 */
    public static final String EXTRA_KEY_NETWORK_ADMIN_AUTH = "NETWORK_ADMIN_AUTH";
    /**
     * User and document admin auth keys follow the machine and network admin keys above as four
     * separate entries.
     */
    public static final String EXTRA_KEY_USER_ADMIN_AUTH = "USER_ADMIN_AUTH";
    public static final String EXTRA_KEY_DOCUMENT_ADMIN_AUTH = "DOCUMENT_ADMIN_AUTH";

    /** プロキシ認証入力ダイアログのクローズ通知 */
    public static final String ACTION_ON_CLOSE_PROXY_USERAUTH = "com.android.settings.CLOSED_PROXY_USERAUTH_INPUTDIALOG";

    /*課金ユーザコードの要求*/
    public static final String ACTION_REQUEST_BILLING_CODE = "jp.co.velralio.isdk.sdkservice.auth.REQ_BILLING_CODE";

    /*課金ユーザコードの返答用*/
    public static final String ACTION_RESPONSE_BILLING_CODE = "jp.co.velralio.isdk.sdkservice.auth.SYS_RES_BILLING_CODE";

    /*課金ユーザコードの変更通知*/
    public static final String ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_BILLING_CODE_CHANGED";

    //----- Extraキー -----//
    // 課金ユーザコードのKey
    public static final String EXTRA_KEY_BILLING_CODE ="BILLING_CODE";

    /*課金ユーザコードのラベル*/
    public static final String EXTRA_KEY_BILLING_CODE_LABEL ="BILLING_CODE_LABEL";

    // 認証設定・状態通知
    public static final String ACTION_NOTIFY_AUTH_CER_SETTING = "jp.co.velralio.advop.auth.CER_SETTING";
    /**
     * The ASK actions go into the response filter, while CER_SETTING and CER_STATE_SYS go into the
     * auth filter, so a receiver needs both filters to see all four.
     */
    public static final String ACTION_NOTIFY_AUTH_CER_STATE_ASK = "jp.co.velralio.advop.auth.CER_STATE_ASK";
    public static final String ACTION_NOTIFY_AUTH_CER_STATE_SYS = "jp.co.velralio.advop.auth.CER_STATE_SYS";
    public static final String ACTION_ON_AUTH_SETTING_CHANGED = "jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_SETTING_CHANGED";

    /**
     * "PACKAGE_NAME" for the LED is the same string as EXTRA_KEY_PACKAGE_NAME and
     * EXTRA_KEY_SERVER_PACKAGE_NAME.
     */
    public static final String EXTRA_KEY_LED_NO ="LED_NO";
    public static final String EXTRA_KEY_LED_CTRL_FLAG = "CTRL_FLAG";
    public static final String EXTRA_KEY_LED_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String EXTRA_KEY_LED_REQUEST_APPLI_NAME = "REQUEST_APPLI_NAME";
    /**
     * The value 2 here is also a card code, a lock state and a model code; it only means ALERT in
     * the extra it is written to.
     */
    public static final int EXTRA_INT_VALUE_ALERT = 2;

    /**
     * Both actions are incoming notices and are registered in the event filter.
     */
    public static final String ACTION_ON_SYSTEM_RESET_INFO = "jp.co.velralio.isdk.sdkservice.system.SystemManager.SYSTEM_RESET_INFO";
    public static final String ACTION_ON_RES_GET_POWER_MODE = "jp.co.velralio.isdk.sdkservice.system.PowerMode.RES_GET_POWER_MODE";

    /**ロック要求**/
    public static final String ACTION_REQUEST_LOCK_SYSTEM_RESET = "jp.co.velralio.isdk.sdkservice.system.SystemManager.LOCK_SYSTEM_RESET";
    /**
     * Of these lock requests only SYSTEM_RESET differs from its reply, which carries a _RESULT
     * suffix; the panel off, offline and panel state requests equal their replies.
     */
    public static final String ACTION_REQUEST_LOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_STATE";
    public static final String ACTION_REQUEST_LOCK_PANEL_OFF = "jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_PANEL_OFF";
    public static final String ACTION_REQUEST_LOCK_OFFLINE = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.LOCK_OFFLINE";
    public static final String ACTION_REQUEST_UNLOCK_SYSTEM_RESET = "jp.co.velralio.isdk.sdkservice.system.SystemManager.UNLOCK_SYSTEM_RESET";
    public static final String ACTION_REQUEST_UNLOCK_PANEL_OFF = "jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_PANEL_OFF";
    public static final String ACTION_REQUEST_UNLOCK_OFFLINE = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.UNLOCK_OFFLINE";
    public static final String ACTION_REQUEST_UNLOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_STATE";

    /**ロック要求 返答**/
    public static final String ACTION_RESPONSE_LOCK_SYSTEM_RESET = "jp.co.velralio.isdk.sdkservice.system.SystemManager.LOCK_SYSTEM_RESET_RESULT";
    /**
     * Because LOCK_SYSTEM_RESET_RESULT differs from its request, it is registered in the event
     * filter, while UNLOCK_SYSTEM_RESET and the other replies are caught through the request names
     * in the response filter.
     */
    public static final String ACTION_RESPONSE_LOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.LOCK_PANEL_STATE";
    public static final String ACTION_RESPONSE_LOCK_PANEL_OFF = "jp.co.velralio.isdk.sdkservice.system.PowerMode.LOCK_PANEL_OFF";
    public static final String ACTION_RESPONSE_LOCK_OFFLINE = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.LOCK_OFFLINE";
    public static final String ACTION_RESPONSE_UNLOCK_SYSTEM_RESET = "jp.co.velralio.isdk.sdkservice.system.SystemManager.UNLOCK_SYSTEM_RESET";
    public static final String ACTION_RESPONSE_UNLOCK_PANEL_STATE = "jp.co.velralio.isdk.sdkservice.panel.UNLOCK_PANEL_STATE";
    public static final String ACTION_RESPONSE_UNLOCK_PANEL_OFF = "jp.co.velralio.isdk.sdkservice.system.PowerMode.UNLOCK_PANEL_OFF";
    public static final String ACTION_RESPONSE_UNLOCK_OFFLINE = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.UNLOCK_OFFLINE";
    /**
     * The function codes are 0 copier, 1 scanner, 2 fax, 3 printer; the upper-case strings below
     * name the same four functions for extras that take text.
     */
    public static final int EXTRA_INT_VALUE_COPIER = 0;
    public static final int EXTRA_INT_VALUE_SCANNER = 1;
    public static final int EXTRA_INT_VALUE_FAX = 2;
    public static final int EXTRA_INT_VALUE_PRINTER = 3;
    public static final String EXTRA_STRING_VALUE_NONE = "none";
    /**
     * NORMAL, OK, NG and ONLINE all equal 0 and ERR equals 1, so a bare 0 read from an extra is
     * ambiguous without its key.
     */
    public static final int EXTRA_INT_VALUE_NORMAL = 0;
    public static final String EXTRA_STRING_VALUE_COPIER = "COPIER";
    public static final String EXTRA_STRING_VALUE_SCANNER = "SCANNER";
    public static final String EXTRA_STRING_VALUE_FAX = "FAX";
    public static final String EXTRA_STRING_VALUE_PRINTER = "PRINTER";
    public static final int EXTRA_INT_VALUE_ERR = 1;
    /**
     * Lower-case "result" differs from the upper-case "RESULT" key and addresses another entry.
     */
    public static final String EXTRA_KEY_INSTALLER_RESULT = "result";
    public static final int EXTRA_INT_VALUE_OK = 0;

    /**
     * The constant name says UPDATE but its string ends in HIDE_UPDATE_DIALOG; matching happens on
     * the string, so senders and receivers must agree on that text.
     */
    public static final String ACTION_UPDATE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.HIDE_UPDATE_DIALOG";
    public static final String ACTION_DISPLAY_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.DISPLAY_ALERT_DIALOG";
    public static final String ACTION_HIDE_ALERT_DIALOG = "jp.co.velralio.isdk.sdkservice.panel.intent.AlertDialog.HIDE_ALERT_DIALOG";
    /**
     * The lower-case string values below are payload values for extras, not keys, and must be
     * compared exactly as spelled.
     */
    public static final String EXTRA_KEY_FILEPATH = "filepath";
    public static final String EXTRA_STRING_VALUE_ALL = "all";
    public static final String EXTRA_STRING_VALUE_SCAN_REDISPLAY = "scan_redisplay";
    public static final String EXTRA_STRING_VALUE_SCAN_SETTING = "scan_setting";

    public static final String EXTRA_STRING_VALUE_SCAN_JOB = "scan_job";
    public static final String EXTRA_STRING_VALUE_SCAN_USERCODE_LOGOUT = "scan_usercode_logout";

    public static final String EXTRA_STRING_VALUE_SCAN_USERCODE_LOGOUT_BUTTON ="scan_usercode_logout_button";
    public static final String EXTRA_STRING_VALUE_SCAN_CANCEL = "scan_cancel";

    // システム構成
    public static final String ACTION_REQUEST_GET_MACHINE_CONFIG = "jp.co.velralio.isdk.sdkservice.system.SystemManager.GET_SYSCONFIG";
    /**
     * The GET_SYSCONFIG request and its _RESULT reply differ, so only the reply is registered in
     * the event filter. "HDD_CONNECT" differs in case from "hdd_connect" in EXTRA_KEY_HDD_CONNECT
     * and is a separate key.
     */
    public static final String ACTION_ON_MACHINE_CONFIG= "jp.co.velralio.isdk.sdkservice.system.SystemManager.GET_SYSCONFIG_RESULT";
    public static final String EXTRA_KEY_MACHINE_CONFIG_HDD = "HDD_CONNECT";

    public static final String ACTION_ON_OFFLINE_RESULT = "jp.co.velralio.isdk.sdkservice.system.OfflineManager.OFFLINE_RESULT";

    /**
     * CURRENT_POWER_MODE and POWER_MODE are separate keys; the power mode codes below are the
     * values they carry.
     */
    public static final String EXTRA_KEY_CURRENT_POWER_MODE = "CURRENT_POWER_MODE";

    /**
     * オンライン
     */
    public static final int EXTRA_INT_VALUE_ONLINE = 0;

    /**
     * "SOLUTION_MODEL" differs in case from "solution_model" in EXTRA_KEY_IS_SOLUTION_MODEL, so
     * the two keys are not interchangeable.
     */
    public static final String EXTRA_KEY_MACHINE_CONFIG_MODEL = "SOLUTION_MODEL";
    public static final String EXTRA_KEY_POWER_MODE = "POWER_MODE";
    /**
     * Offline codes are 0 online or NG, 1 offline, 2 conditional, 3 reboot.
     */
    public static final int EXTRA_INT_VALUE_NG = 0;
    public static final int EXTRA_INT_VALUE_OFFLINE = 1;
    public static final int EXTRA_INT_VALUE_OFFLINE_CONDITIONAL = 2;
    public static final int EXTRA_INT_VALUE_OFFLINE_REBOOT = 3;

    /** 電力モード値 */
    public static final int EXTRA_INT_VALUE_POWER_STANDBY = 0;
    /**
     * Power modes run contiguously from 0 standby up to 5 STR; any number outside 0 to 5 matches
     * no constant.
     */
    public static final int EXTRA_INT_VALUE_POWER_LOW = 1;
    public static final int EXTRA_INT_VALUE_POWER_HEATER_OFF = 2;
    public static final int EXTRA_INT_VALUE_POWER_NIGHT = 3;
    public static final int EXTRA_INT_VALUE_POWER_CUT = 4;
    public static final int EXTRA_INT_VALUE_POWER_STR = 5;
    /**
     * Panel states are 0 on, 1 off, 2 sleep, declared out of numeric order.
     */
    public static final int EXTRA_INT_VALUE_PANEL_STATE_OFF = 1;

    public static final int EXTRA_INT_VALUE_PANEL_STATE_SLEEP = 2;
    public static final int EXTRA_INT_VALUE_PANEL_STATE_ON = 0;

    /**
     * Builds a fresh filter holding only the two auth notices; the caller owns it and registers it
     * with a receiver.
     */
    public static IntentFilter createAuthEventIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        setAuthOnEventIntentFilter(intentFilter);
        return intentFilter;
    }

    /**
     * Does nothing on a null filter. Otherwise it adds to the filter passed in, so the same
     * instance can gather actions from several set methods before being registered.
     */
    public static void setAuthOnEventIntentFilter(IntentFilter intentFilter) {
        if(intentFilter != null) {
            intentFilter.addAction(ACTION_NOTIFY_AUTH_CER_SETTING);
            intentFilter.addAction(ACTION_NOTIFY_AUTH_CER_STATE_SYS);
        }
    }

    /**
     * Builds a new filter holding every incoming notice set up below, ready to register with a
     * receiver.
     */
    public static IntentFilter createSdkServiceOnEventIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        setSdkServiceOnEventIntentFilter(intentFilter);
        return intentFilter;
    }

    /**
     * Holds notices and those replies whose strings differ from their requests, such as
     * LOCK_SYSTEM_RESET_RESULT, SYS_RES_BILLING_CODE and GET_URL_ICON_EXISTENCE_RES. The filter
     * carries actions only, with no data or categories, so broadcasts that set a data URI or type
     * do not match it.
     */
    public static void setSdkServiceOnEventIntentFilter(IntentFilter intentFilter) {
        if(intentFilter != null) {
            // パネル状態通知
            intentFilter.addAction(ACTION_ON_PANEL_STATE_RESULT);
            intentFilter.addAction(ACTION_ON_RES_GET_PANEL_STATE);
            // 電力状態通知
            intentFilter.addAction(ACTION_ON_POWER_MODE_RESULT);
            intentFilter.addAction(ACTION_ON_RES_GET_POWER_MODE);
            // オフライン状態
            intentFilter.addAction(ACTION_ON_OFFLINE_RESULT);
            intentFilter.addAction(ACTION_ON_RES_GET_OFFLINE_MODE);
            // HDD状態
            intentFilter.addAction(ACTION_ON_HDD_AVAILABILITY);
            // システム状態
            intentFilter.addAction(ACTION_ON_MACHINE_CONFIG);
            // ログイン状態
            intentFilter.addAction(ACTION_ON_AUTH_SETTING_CHANGED);
            intentFilter.addAction(ACTION_ON_AUTH_STATE_CHANGED);
            // シャットダウン通知
            intentFilter.addAction(ACTION_ON_SHUTDOWN_READY);
            // スキャンジョブイベント
            intentFilter.addAction(ACTION_ON_SCAN_JOB_EVENT);
            //　スキャンコントローラーステートイベント
            intentFilter.addAction(ACTION_ON_SCAN_EVENT);
            // プリントジョブイベント
            intentFilter.addAction(ACTION_ON_PRINT_JOB_EVENT);
            // プリントコントローラーステートイベント
            intentFilter.addAction(ACTION_ON_PRINT_EVENT);
            // コピージョブイベント
            intentFilter.addAction(ACTION_ON_COPY_JOB_EVENT);
            // コピーコントローラーステートイベント
            intentFilter.addAction(ACTION_ON_COPY_EVENT);

            // FAXジョブイベント
            intentFilter.addAction(ACTION_ON_FAX_JOB_EVENT);
            // FAXコントローラーステートイベント
            intentFilter.addAction(ACTION_ON_FAX_EVENT);
            //IC Card状態通知
            intentFilter.addAction(ACTION_ON_ICCARD_EVENT);
            // 接続状態
            intentFilter.addAction(ACTION_SCAN_ASYNC_CONNECTION_STATE);
            // All four connection state notices are added, one per function.
            intentFilter.addAction(ACTION_PRINTER_ASYNC_CONNECTION_STATE);
            intentFilter.addAction(ACTION_COPY_ASYNC_CONNECTION_STATE);
            intentFilter.addAction(ACTION_FAX_ASYNC_CONNECTION_STATE);
            // プロキシ認証ダイアログのクローズ通知
            intentFilter.addAction(ACTION_ON_CLOSE_PROXY_USERAUTH);
            // 課金ユーザーコード
            intentFilter.addAction(ACTION_RESPONSE_BILLING_CODE);
            // The billing code reply and its change notice arrive here; the request
            // REQ_BILLING_CODE is a different string and is not registered.
            intentFilter.addAction(ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED);

            // システムリセットロック返答
            intentFilter.addAction(ACTION_RESPONSE_LOCK_SYSTEM_RESET);
            // card access
            intentFilter.addAction(ACTION_ON_IC_CARD_ATTACHED);
            // Card attach and detach notices are registered alongside the PIN and lock notices
            // that follow.
            intentFilter.addAction(ACTION_ON_IC_CARD_DETACHED);
            //pin
            intentFilter.addAction(ACTION_ON_REQ_PIN_CODE);
            // PIN requests, lock state changes, PIN results and the card info reply are all
            // received through this one filter.
            intentFilter.addAction(ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED);
            intentFilter.addAction(ACTION_NOTIFY_PIN_CODE_RESULT);
            intentFilter.addAction(ACTION_RESPONSE_IC_CARD_INFO);
            // システムリセット通知
            intentFilter.addAction(ACTION_ON_SYSTEM_RESET_INFO);
            // リンク先アクティビティ起動応答
            intentFilter.addAction(ACTION_RESPONSE_START_LINK_ACTIVITY);
            // ユーザーカウンター
            intentFilter.addAction(ACTION_GET_COUNTER_RESULT);
            // ショートカット登録可否取得レスポンス
            intentFilter.addAction(ACTION_RES_SHORTCUT_INFO);
        }
    }

    /**
     * Builds a new filter holding the reply actions registered below.
     */
    public static IntentFilter createSdkServiceOnResponseIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        setSdkServiceOnResponseIntentFilter(intentFilter);
        return intentFilter;
    }

    /**
     * Apart from the two ASK notices at its end, every action here is a REQUEST constant whose
     * string equals its RESPONSE constant, so registering it receives the reply. Null is ignored
     * as in the other set methods.
     */
    public static void setSdkServiceOnResponseIntentFilter(IntentFilter intentFilter) {
        if(intentFilter != null) {
            intentFilter.addAction(ACTION_REQUEST_GET_HDD_AVAILABILITY);
            intentFilter.addAction(ACTION_REQUEST_LOCK_POWER_MODE);
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_POWER_MODE);
            intentFilter.addAction(ACTION_REQUEST_LOCK_PANEL_OFF);
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_PANEL_OFF);
            intentFilter.addAction(ACTION_REQUEST_LOCK_OFFLINE);
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_OFFLINE);
            // Only the unlock reply is registered here, because the lock reply has its own _RESULT
            // string and is registered in the event filter.
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_SYSTEM_RESET);
            intentFilter.addAction(ACTION_REQUEST_LOCK_LOGOUT);
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_LOGOUT);
            intentFilter.addAction(ACTION_REQUEST_GET_AUTH_SETTING);
            intentFilter.addAction(ACTION_REQUEST_GET_AUTH_STATE);
            // スキャンジョブイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_SCAN_JOB_EVENT);
            //　スキャンコントローラーステートイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_SCAN_EVENT);
            // プリントジョブイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_PRINT_JOB_EVENT);
            // プリントコントローラーステートイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_PRINT_EVENT);
            // コピージョブイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_COPY_JOB_EVENT);
            // コピーコントローラーステートイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_COPY_EVENT);

            // FAXジョブイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_FAX_JOB_EVENT);
            // FAXコントローラーステートイベント
            intentFilter.addAction(ACTION_REQUEST_RECEIVE_FAX_EVENT);
            // コントローラ状態要求
            intentFilter.addAction(ACTION_REQUEST_CONTROLLER_STATE_REQUEST);
            // パネル状態要求(ロック通知)
            intentFilter.addAction(ACTION_REQUEST_LOCK_PANEL_STATE);
            // パネル状態要求(ロック解除通知)
            intentFilter.addAction(ACTION_REQUEST_UNLOCK_PANEL_STATE);
            // ICカード登録
            intentFilter.addAction(ACTION_REQUEST_REGISTER_IC_CARD);
            // These two ASK notices are not request and reply pairs but are received through this
            // filter as well.
            intentFilter.addAction(ACTION_NOTIFY_AUTH_CER_SETTING_ASK);
            intentFilter.addAction(ACTION_NOTIFY_AUTH_CER_STATE_ASK);
        }
    }

    /**
     * ショートカットIntentを取得します。
     * 
     * @param context
     *            コンテキスト
     * @param url
     *            保存URL
     * @return Intent
     */
    public static Intent getShortcutIntent(Context context, String url) {
        // Delegates with isSmartSDK set to true, so the two-argument form always yields the
        // explicit launcher-activity intent.
        return getShortcutIntent(context, url, true);
    }

    /**
     * ショートカットIntentを取得します。
     * 
     * @param context
     *            コンテキスト
     * @param url
     *            保存URL
     * @param isSmartSDK
     *            Smart SDK実機用URL有無
     * @return Intent
     */
    public static Intent getShortcutIntent(Context context, String url, boolean isSmartSDK) {
        Intent shortcutIntent;
        // The two branches differ in how the URL travels: the true branch carries it only in the
        // "url" extra of an explicit intent, the false branch also sets it as the intent data.
        if (isSmartSDK) {
            shortcutIntent = new Intent(Intent.ACTION_VIEW);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setClassName reads the package name from context, so context must not be null on
            // this branch; the target is BrowserLauncherActivity inside the caller's own package.
            shortcutIntent.setClassName(context, BrowserLauncherActivity.class.getName());
            // With SINGLE_TOP, if the launcher activity is already on top it is reused and gets
            // the new intent through onNewIntent instead of a new instance being created.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // There is no data URI on this branch, so the receiving activity must read the URL
            // from the "url" extra.
            shortcutIntent.putExtra("url", url);
        } else {
            // An implicit ACTION_VIEW intent whose target is picked by the system from the URI's
            // scheme; Uri.parse does not validate, so a malformed string still yields an intent.
            shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            shortcutIntent.putExtra("url", url);
        }
        return shortcutIntent;
    }

    /**
     * 引数のインテントに、ショートカット登録Intentの情報をセットします。
     * 
     * @param context
     *            コンテキスト
     * @param addHomeIntent
     *            addHomeIntent
     * @param shortcutIntent
     *            shortcutIntent
     * @param name
     *            name
     * @param isDefaultIcon
     *            isDefaultIcon
     * @param icon
     *            icon
     */
    public static void setInstallShortcutIntent(Context context, Intent addHomeIntent,
            Intent shortcutIntent, String name, boolean isDefaultIcon, Bitmap icon) {

        // Overwrites any action already set on addHomeIntent; the caller supplies a non-null
        // intent, which this method fills in.
        addHomeIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        //ショートカットのIntent
        addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //ショートカットの名前
        addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Keeps the launcher's handling of this intent out of the recent tasks list.
        addHomeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        //ショートカットのアイコン
        if (isDefaultIcon) {
            // The default icon takes precedence over any bitmap: with isDefaultIcon true and
            // context null no icon extra is set and the bitmap is ignored, and with isDefaultIcon
            // false and icon null no icon extra is set either.
            if (context != null) {
                //アプリ内にあるリソースアイコンを使う
                Intent.ShortcutIconResource icon_resource = Intent.ShortcutIconResource.fromContext(context,
                        R.drawable.sys_icon_app_browsersdkshortcut);
                // A ShortcutIconResource names the drawable by package and resource id rather than
                // copying pixels, so the launcher loads the image from this app.
                addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon_resource);
            }
        } else if (icon != null) {
            //Bitmapのアイコンを使う
            addHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    icon);
        }
    }

    /**
     * ショートカット削除Intentの情報をセットします。
     * 
     * @param deleteHomeIntent
     *            deleteHomeIntent
     * @param shortcutIntent
     *            shortcutIntent
     * @param name
     *            name
     */
    public static void setUninstallShortcutIntent(Intent deleteHomeIntent, Intent shortcutIntent,
            String name) {
        // Overwrites any existing action on deleteHomeIntent and sets the launcher's uninstall
        // action.
        deleteHomeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // These are the same two extras that setInstallShortcutIntent writes, so building
        // shortcutIntent with the same url and flag and passing the same name gives the receiver
        // identical values to compare.
        deleteHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        deleteHomeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        deleteHomeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
}
