/*
 * Defines the action strings, extra keys and extra values that a browser service and the
 * components around it use to exchange Android broadcast intents, plus helpers that load two
 * subsets of those actions into IntentFilters. ACTION_ constants name intents, EXTRA_KEY_
 * constants name the slots in an intent's extras, and EXTRA_STRING_VALUE_ and EXTRA_INT_VALUE_
 * constants are values placed in those slots. Intent actions and extra keys match by exact,
 * case-sensitive string equality, so both the sending and receiving code should reference these
 * constants rather than retyping their text. The send filter holds mostly RESPONSE_ and ON_
 * actions, the receive filter mostly REQUEST_ actions, and a component registers whichever suits
 * its side or fills one filter with both. Every member is static, and the only mutable object
 * touched is the IntentFilter the caller passes in or gets back.
 */
package jp.co.velralio.isdk.browser.define;

import android.content.IntentFilter;

/**
 * All fields are static final and the methods keep no state of their own, so every caller on any
 * thread sees the same values.
 */
public class SmartSdkBrowserServiceIntentDefine
{
    /**
     * Literal action strings such as this one are compile-time constants, so javac copies their
     * text into every class that uses them; after editing one, recompile every module that refers
     * to it, or old and new strings will coexist and never match. Their prefix is
     * "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine", without the ".define"
     * package segment.
     */
    public static final String ACTION_SMARTSDKBROWSER_BOOT_COMPLETED = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_BOOT_COMPLETED";

    /**
     * Both this and the boot-completed action are the first entries of the send filter, so a
     * receiver registered with that filter hears them without extra setup.
     */
    public static final String ACTION_SMARTSDKBROWSER_PREPARE_FINISH = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH";
    /**
     * This is an action in this class's own namespace, not the platform's
     * android.intent.action.LOCALE_CHANGED; a filter built by the send method matches only this
     * string, not the system broadcast.
     */
    public static final String ACTION_LOCALE_CHANGED = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_LOCALE_CHANGED";

    /**
     * Both activity notices are listed in the receive filter, alongside EXTRA_KEY_ACTIVITY_ID and
     * EXTRA_KEY_ACTIVITY_ID_LIST further down as the keys defined for activity ids.
     */
    public static final String ACTION_NOTIFY_CREATE_ACTIVITY = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_CREATE_ACTIVITY";
    public static final String ACTION_NOTIFY_DESTROY_ACTIVITY = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_DESTROY_ACTIVITY";

    /**
     *  ACTION_REQUEST_DISPLAY_ALERT_DIALOG
     *
     *  Extra set
     *
     * <pre>
     * EXTRA_KEY_STATE
     * EXTRA_KEY_STATE_REASON
     * EXTRA_KEY_STATUS_CODE
     * </pre>
     *
     *  response none
     **/
    public static final String ACTION_REQUEST_DISPLAY_ALERT_DIALOG = SmartSdkBrowserServiceIntentDefine.class
                                                                           .getName ()
        + ".REQUEST_DISPLAY_ALERT_DIALOG";
    /**
     *  ACTION_REQUEST_HIDE_ALERT_DIALOG
     *
     *  Extra set nothing
     *
     *  response none
     **/
    public static final String ACTION_REQUEST_HIDE_ALERT_DIALOG = SmartSdkBrowserServiceIntentDefine.class
                                                                         .getName ()
        + ".REQUEST_HIDE_ALERT_DIALOG";

    /**
     * From here to ACTION_REQUEST_START_APP, and for the card and AAA actions after it, the value
     * is built at class load from getName() plus a suffix. getName() returns the package-qualified
     * name, so this yields
     * "jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine.REQUEST_SET_APP_STAT",
     * which contains ".define" unlike the literal strings. Such a value is not a compile-time
     * constant; renaming or moving this class changes every one of these strings, and a process
     * built against the old name would no longer match.
     */
    public static final String ACTION_REQUEST_SET_APP_STAT = SmartSdkBrowserServiceIntentDefine.class
                                                                   .getName ()
        + ".REQUEST_SET_APP_STAT";
    /**
     * The set and reset requests use distinct suffixes, and both are in the receive filter.
     */
    public static final String ACTION_REQUEST_RESET_APP_STAT = SmartSdkBrowserServiceIntentDefine.class
                                                                     .getName ()
        + ".REQUEST_RESET_APP_STAT";

    /**
     * One retry request per job kind: scanner, printer, copy and fax. All four are in the receive
     * filter; none has a RESPONSE_ counterpart defined here.
     */
    public static final String ACTION_REQUEST_RETRY_SCANNER_JOB = SmartSdkBrowserServiceIntentDefine.class
                                                                        .getName ()
        + ".REQUEST_RETRY_SCANNER_JOB";
    public static final String ACTION_REQUEST_RETRY_PRINTER_JOB = SmartSdkBrowserServiceIntentDefine.class
                                                                        .getName ()
        + ".REQUEST_RETRY_PRINTER_JOB";
    public static final String ACTION_REQUEST_RETRY_COPY_JOB = SmartSdkBrowserServiceIntentDefine.class
                                                                     .getName ()
        + ".REQUEST_RETRY_COPY_JOB";
    public static final String ACTION_REQUEST_RETRY_FAX_JOB = SmartSdkBrowserServiceIntentDefine.class
                                                                    .getName ()
        + ".REQUEST_RETRY_FAX_JOB";
    /**
     * Both requests are in the receive filter, while ACTION_RESPONSE_VALIDATE_ACCESS_TOKEN, the
     * answer-side name, is in the send filter.
     */
    public static final String ACTION_REQUEST_CLIENT_MANAGER_CHECK = SmartSdkBrowserServiceIntentDefine.class
                                                                           .getName ()
        + ".REQUEST_CLIENT_MANAGER_CHECK";
    /**
     * The request carries keys such as EXTRA_KEY_REQUEST_VALIDATE_URL,
     * EXTRA_KEY_REQUEST_VALIDATE_TOKEN and EXTRA_KEY_REQUEST_VALIDATE_TITLE only if the sender
     * puts them there; nothing in this class enforces which extras accompany an action.
     */
    public static final String ACTION_REQUEST_VALIDATE_ACCESS_TOKEN = SmartSdkBrowserServiceIntentDefine.class
                                                                            .getName ()
        + ".REQUEST_VALIDATE_ACCESS_TOKEN";
    /**
     * Despite the REQUEST in the constant name, the string suffix is ".ACTION_EXECUTE_EXPORT", and
     * both this and the import action are added by the send method, not the receive method, so a
     * name's prefix does not tell which filter holds it.
     */
    public static final String ACTION_REQUEST_EXECUTE_EXPORT = SmartSdkBrowserServiceIntentDefine.class
                                                                     .getName ()
        + ".ACTION_EXECUTE_EXPORT";

    /**
     * Same pattern as export: suffix ".ACTION_EXECUTE_IMPORT", registered in the send filter.
     */
    public static final String ACTION_REQUEST_EXECUTE_IMPORT = SmartSdkBrowserServiceIntentDefine.class
                                                                     .getName ()
        + ".ACTION_EXECUTE_IMPORT";

    /**
     * A RESPONSE_ action that the receive method registers, the reverse of most RESPONSE_ actions.
     */
    public static final String ACTION_RESPONSE_BOOT_INIT_PROC = SmartSdkBrowserServiceIntentDefine.class
                                                                      .getName ()
        + ".RESPONSE_BOOT_INIT_PROC";

    /**
     * Its string ends in ".REQUEST_CARD_PIN_CODE" and it sits in the receive filter;
     * ACTION_ON_CARD_REQUEST_PIN_CODE ends in ".ON_REQUEST_PIN_CODE" and sits in the send filter,
     * so the two never collide.
     */
    public static final String ACTION_REQUEST_CARD_PIN_CODE = SmartSdkBrowserServiceIntentDefine.class
                                                                    .getName ()
        + ".REQUEST_CARD_PIN_CODE";
    /**
     * Lock, unlock and detail-info card requests all go in the receive filter; the detail answer
     * arrives as ACTION_ON_CARD_DETAIL_INFO_RESULT through the send filter.
     */
    public static final String ACTION_REQUEST_LOCK_CARD_INFO = SmartSdkBrowserServiceIntentDefine.class
                                                                     .getName ()
        + ".REQUEST_LOCK_CARD_INFO";
    public static final String ACTION_REQUEST_UNLOCK_CARD_INFO = SmartSdkBrowserServiceIntentDefine.class
                                                                       .getName ()
        + ".REQUEST_UNLOCK_CARD_INFO";
    public static final String ACTION_REQUEST_CARD_DETAIL_INFO = SmartSdkBrowserServiceIntentDefine.class
                                                                       .getName ()
        + ".REQUEST_CARD_DETAIL_INFO";
    /**
     * The last action added by the receive method.
     */
    public static final String ACTION_REQUEST_START_APP = SmartSdkBrowserServiceIntentDefine.class
                                                                .getName ()
    					+ ".REQUEST_START_APP";

    /**
     * The plain validation response is in the send filter next to the verbose one below.
     */
    public static final String ACTION_RESPONSE_VALIDATE_ACCESS_TOKEN = SmartSdkBrowserServiceIntentDefine.class
                                                                               .getName ()
        + ".RESPONSE_VALIDATE_ACCESS_TOKEN";

    /**
     * The constant name ends in _OVER but the string ends in
     * ".RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN"; code reading raw action text must use the latter.
     * Also in the send filter.
     */
    public static final String ACTION_RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN_OVER = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN";

    /**
     * Attach and detach are separate actions, both registered by the send method.
     */
    public static final String ACTION_ON_CARD_ATTACHED = SmartSdkBrowserServiceIntentDefine.class
                                                               .getName ()
        + ".ON_CARD_ATTACHED";
       public static final String ACTION_ON_CARD_DETACHED = SmartSdkBrowserServiceIntentDefine.class
                                                               .getName ()
        + ".ON_CARD_DETACHED";
    /**
     * The suffix omits CARD: ".ON_REQUEST_PIN_CODE".
     */
    public static final String ACTION_ON_CARD_REQUEST_PIN_CODE = SmartSdkBrowserServiceIntentDefine.class
                                                                       .getName ()
        + ".ON_REQUEST_PIN_CODE";
    /**
     * This holds the very same string as ACTION_ON_CARD_REQUEST_PIN_CODE, so an intent sent under
     * this name matches every receiver registered for the request action, including one built from
     * the send filter; the action alone cannot tell the two apart, so a receiver has to rely on
     * extras or its own context.
     */
    public static final String ACTION_ON_CARD_RESPONSE_PIN_CODE = ACTION_ON_CARD_REQUEST_PIN_CODE;
    /**
     * PIN result, lock state change and detail info result are all in the send filter.
     */
    public static final String ACTION_ON_CARD_PIN_CODE_RESULT = SmartSdkBrowserServiceIntentDefine.class
                                                                      .getName ()
        + ".ON_CARD_PIN_CODE_RESULT";
    public static final String ACTION_ON_CARD_LOCK_STATE_CHANGE = SmartSdkBrowserServiceIntentDefine.class
                                                                        .getName ()
        + ".ON_CARD_LOCK_STATE_CHANGE";
    public static final String ACTION_ON_CARD_DETAIL_INFO_RESULT = SmartSdkBrowserServiceIntentDefine.class
                                                                         .getName ()
        + ".ON_CARD_DETAIL_INFO_RESULT";
    /**
     * AAA login and logout notices, both in the send filter.
     */
    public static final String ACTION_ON_AAA_USER_LOGIN = SmartSdkBrowserServiceIntentDefine.class
            .getName ()
            + ".ON_AAA_USER_LOGIN";
    public static final String ACTION_ON_AAA_USER_LOGOUT = SmartSdkBrowserServiceIntentDefine.class
            .getName ()
            + ".ON_AAA_USER_LOGOUT";

    /**
     * Spelled NOTFIY in both name and string; any matching text elsewhere must keep that spelling
     * exactly.
     */
    public static final String ACTION_NOTFIY_PRINT_RESULT = SmartSdkBrowserServiceIntentDefine.class
                                                                  .getName ()
        + ".ACTION_NOTFIY_PRINT_RESULT";

    /**
     * These user-code-auth logout lock requests are registered by the send method, while the plain
     * ACTION_REQUEST_LOCK_LOGOUT and its unlock partner are registered by the receive method.
     */
    public static final String ACTION_REQUEST_LOCK_LOGOUT_IN_USER_CODE_AUTH = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".REQUEST_LOCK_LOGOUT_IN_USER_CODE_AUTH";
    public static final String ACTION_REQUEST_UNLOCK_LOGOUT_IN_USER_CODE_AUTH = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".REQUEST_UNLOCK_LOGOUT_IN_USER_CODE_AUTH";
    
    /**
     * Spelled NOTFIY like the print-result action; in the send filter.
     */
    public static final String ACTION_NOTFIY_BROWSER_SETTING_RESULT = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".ACTION_NOTFIY_BROWSER_SETTING_RESULT";
    
    /**
     * In the send filter.
     */
    public static final String ACTION_GET_APPS_INFO = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".ACTION_GET_APPS_INFO";
    
    /**
     * Neither filter method adds this action, so a receiver for it needs its own addAction call or
     * an explicitly targeted intent.
     */
    public static final String ACTION_BOOT_FROM_LANCHER = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".ACTION_BOOT_FROM_LANCHER";
    
    /**
     * In the send filter, next to the shortcut-info response.
     */
    public static final String ACTION_NOTFIY_START_LINK_ACTIVITY = SmartSdkBrowserServiceIntentDefine.class
            .getName () + ".ACTION_NOTFIY_START_LINK_ACTIVITY";

    /**
     *  ACTION_ON_USER_AUTH_DIALOG_CLOSED
     *  : notify
     *
     * <pre>
     * EXTRA_KEY_STAT
     * EXTRA_KEY_NAME
     * </pre>
     *
     *  response none
     **/
    public static final String ACTION_ON_USER_AUTH_DIALOG_CLOSED = "jp.co.velralio.isdk.browser.SmartSDKBrowserServiceIntentDefine.CLOSED_PROXY_USERAUTH_INPUTDIALOG";

    /**
     *  ACTION_REQUEST_BROWSER_FINISH
     *
     *  Extra set nothing
     *
     *  response none
     **/
    public static final String ACTION_REQUEST_BROWSER_FINISH = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_BROWSER_FINISH";

    /**
     * Force finish, controller standby and the browser finish request above are all in the receive
     * filter.
     */
    public static final String ACTION_REQUEST_FORCE_FINISH = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_FORCE_FINISH";

    public static final String ACTION_REQUEST_CONTROLLER_STANDBY_REQUEST = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_CONTROLLER_STANDBY_REQUEST";

    /**
     * Uses a different prefix, "jp.co.velralio.isdk.browser.action.", and is added by neither
     * filter method.
     */
    public static final String ACTION_RUN_SERVICE = "jp.co.velralio.isdk.browser.action.RUN_SERVICES";
    /**
     * In the send filter, next to the user-code-cleared notice.
     */
    public static final String ACTION_ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN";

    /**
     * The string here is also the value of ACTION_RESPONSE_SMARTSDKBROWSER_BOOT_STATE, so the
     * request and its answer share one action.
     */
    public static final String ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE";
    /**
     * Download and upload requests are likewise reused verbatim as their responses.
     */
    public static final String ACTION_REQUEST_START_DOWNLOAD = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_DOWNLOAD";
    public static final String ACTION_REQUEST_START_UPLOAD = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_UPLOAD";
    /**
     * In the receive filter with the download and upload requests.
     */
    public static final String ACTION_REMOVE_FILE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REMOVE_FILE";

    /**
     * Each REQUEST_LOCK_/REQUEST_UNLOCK_ action here has a RESPONSE_ counterpart further down with
     * the same suffix, for example REQUEST_LOCK_POWER_MODE and RESPONSE_LOCK_POWER_MODE. Requests
     * go in the receive method and responses in the send method; when adding a new pair, update
     * both methods so each side can hear its half.
     */
    public static final String ACTION_REQUEST_LOCK_POWER_MODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_POWER_MODE";
    public static final String ACTION_REQUEST_UNLOCK_POWER_MODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_POWER_MODE";
    /**
     * Panel-state locks pair with EXTRA_KEY_PANEL_STATE and EXTRA_KEY_FACTOR_PANEL_STATE as the
     * keys defined for that subject; nothing here binds a key to an action.
     */
    public static final String ACTION_REQUEST_LOCK_PANEL_STATE_OFF = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_PANEL_STATE_OFF";
    public static final String ACTION_REQUEST_UNLOCK_PANEL_STATE_OFF = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_PANEL_STATE_OFF";
    /**
     * Offline locks; the offline-related int values sit in the extra integer value block below.
     */
    public static final String ACTION_REQUEST_LOCK_OFFLINE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_OFFLINE";
    public static final String ACTION_REQUEST_UNLOCK_OFFLINE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_OFFLINE";
    /**
     * System reset locks; ACTION_ON_SYSTEM_RESET_INFO is the separate notice in the send filter.
     */
    public static final String ACTION_REQUEST_LOCK_SYSTEM_RESET = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_SYSTEM_RESET";
    public static final String ACTION_REQUEST_UNLOCK_SYSTEM_RESET = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_SYSTEM_RESET";
    /**
     * Plain logout lock; distinct from the user-code-auth variant, which lives in the other
     * filter.
     */
    public static final String ACTION_REQUEST_LOCK_LOGOUT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_LOGOUT";

    public static final String ACTION_REQUEST_UNLOCK_LOGOUT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_LOGOUT";
    /**
     * Browser resource locks, also paired with RESPONSE_ actions.
     */
    public static final String ACTION_REQUEST_LOCK_BROWSER_RESOURCE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE";
    public static final String ACTION_REQUEST_UNLOCK_BROWSER_RESOURCE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE";

    /**
     * Listener management: sixteen requests, four per device kind (scanner, printer, copy, fax),
     * each kind with add and remove for both device events and job events. All are in the receive
     * filter.
     */
    public static final String ACTION_REQUEST_ADD_SCANNER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_SCANNER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_EVENT_LISTENER";
    public static final String ACTION_REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER";

    /**
     * Printer block, same four-request layout as scanner.
     */
    public static final String ACTION_REQUEST_ADD_PRINTER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_PRINTER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_EVENT_LISTENER";
    public static final String ACTION_REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER";

    /**
     * Copy block, same layout.
     */
    public static final String ACTION_REQUEST_ADD_COPY_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_COPY_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_EVENT_LISTENER";
    public static final String ACTION_REQUEST_ADD_COPY_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER";

    /**
     * Fax block, same layout.
     */
    public static final String ACTION_REQUEST_ADD_FAX_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_FAX_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_EVENT_LISTENER";
    public static final String ACTION_REQUEST_ADD_FAX_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER";
    public static final String ACTION_REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER";

    /**
     * Unlike the lock and listener pairs, these three responses reuse the request strings. The
     * receive method lists the three request actions, so a filter from it matches these responses
     * too, while the send method lists none of the three; a response sent under one of these names
     * reaches receive-side receivers.
     */
    public static final String ACTION_RESPONSE_SMARTSDKBROWSER_BOOT_STATE = ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE;
    public static final String ACTION_RESPONSE_START_DOWNLOAD = ACTION_REQUEST_START_DOWNLOAD;
    public static final String ACTION_RESPONSE_START_UPLOAD = ACTION_REQUEST_START_UPLOAD;

    /**
     * Each response is the request string with RESPONSE_ in place of REQUEST_; keep that symmetry
     * when adding a pair, since nothing checks it automatically.
     */
    public static final String ACTION_RESPONSE_LOCK_POWER_MODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_POWER_MODE";
    public static final String ACTION_RESPONSE_UNLOCK_POWER_MODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_POWER_MODE";
    public static final String ACTION_RESPONSE_LOCK_PANEL_STATE_OFF = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_PANEL_STATE_OFF";
    public static final String ACTION_RESPONSE_UNLOCK_PANEL_STATE_OFF = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_PANEL_STATE_OFF";
    public static final String ACTION_RESPONSE_LOCK_OFFLINE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_OFFLINE";
    public static final String ACTION_RESPONSE_UNLOCK_OFFLINE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_OFFLINE";
    public static final String ACTION_RESPONSE_LOCK_SYSTEM_RESET = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_SYSTEM_RESET";
    public static final String ACTION_RESPONSE_UNLOCK_SYSTEM_RESET = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_SYSTEM_RESET";
    public static final String ACTION_RESPONSE_LOCK_LOGOUT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_LOGOUT";
    public static final String ACTION_RESPONSE_UNLOCK_LOGOUT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_LOGOUT";
    public static final String ACTION_RESPONSE_LOCK_BROWSER_RESOURCE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE";
    public static final String ACTION_RESPONSE_UNLOCK_BROWSER_RESOURCE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_BROWSER_RESOURCE";

    /**
     * Listener responses, sixteen in all, mirroring the request block one for one and all
     * registered by the send method.
     */
    public static final String ACTION_RESPONSE_ADD_SCANNER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_SCANNER_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_SCANNER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_SCANNER_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_ADD_SCANNER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_SCANNER_JOB_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_SCANNER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_SCANNER_JOB_EVENT_LISTENER";

    public static final String ACTION_RESPONSE_ADD_PRINTER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_PRINTER_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_PRINTER_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_PRINTER_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_ADD_PRINTER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_PRINTER_JOB_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_PRINTER_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_PRINTER_JOB_EVENT_LISTENER";

    public static final String ACTION_RESPONSE_ADD_COPY_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_COPY_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_COPY_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_COPY_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_ADD_COPY_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_COPY_JOB_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_COPY_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_COPY_JOB_EVENT_LISTENER";

    public static final String ACTION_RESPONSE_ADD_FAX_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_FAX_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_FAX_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_FAX_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_ADD_FAX_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_FAX_JOB_EVENT_LISTENER";
    public static final String ACTION_RESPONSE_REMOVE_FAX_JOB_EVENT_LISTENER = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_FAX_JOB_EVENT_LISTENER";

    /**
     * Each device kind has a device-event action and a job-event action; the send method registers
     * each pair right after that kind's four listener responses.
     */
    public static final String ACTION_ON_SCANNER_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SCANNER_EVENT";
    public static final String ACTION_ON_SCANNER_JOB_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SCANNER_JOB_EVENT";

    /**
     * Printer event pair.
     */
    public static final String ACTION_ON_PRINTER_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_PRINTER_EVENT";
    public static final String ACTION_ON_PRINTER_JOB_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_PRINTER_JOB_EVENT";

    /**
     * Copy event pair.
     */
    public static final String ACTION_ON_COPY_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_COPY_EVENT";
    public static final String ACTION_ON_COPY_JOB_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_COPY_JOB_EVENT";

    /**
     * Fax event pair.
     */
    public static final String ACTION_ON_FAX_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_FAX_EVENT";
    public static final String ACTION_ON_FAX_JOB_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_FAX_JOB_EVENT";
    /**
     * IC card event uses the literal prefix, while the ACTION_ON_CARD_ family is built from
     * getName(), so their prefixes differ even though the subject is similar.
     */
    public static final String ACTION_ON_ICCARD_EVENT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_ICCARD_EVENT";

    /**
     * Both notices are in the send filter.
     */
    public static final String ACTION_ON_SYSTEM_RESET_INFO = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SYSTEM_RESET_INFO";
    public static final String ACTION_ON_NOTIFY_USER_CODE_CLEARED = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_CLEARED";
   
    /**
     * The billing code change notice and ACTION_RESPONSE_BILLING_CODE are in the send filter,
     * while ACTION_REQUEST_BILLING_CODE is in the receive filter. The request string keeps an
     * ACTION_ segment in its suffix; the response does not.
     */
    public static final String ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED";
    public static final String ACTION_REQUEST_BILLING_CODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_BILLING_CODE";
    /**
     * Suffix ".RESPONSE_BILLING_CODE"; in the send filter.
     */
    public static final String ACTION_RESPONSE_BILLING_CODE = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_BILLING_CODE";

    /**
     * ACTION_ON_EXTERNAL_CONNECT_RESULT
     * Service call back for this request.
     * 
     * <pre>
     * EXTRA_KEY_IS_RECEIVEED
     * </pre>
     * 
     */
    public static final String ACTION_ON_EXTERNAL_CONNECT_RESULT = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.EXTERNAL_CONNECT_RESULT";
    
    /**
     * The suffix is mixed case, "ResponseGetShortcutInfo", and matching is case-sensitive. It is
     * the last action the send method adds.
     */
    public static final String ACTION_RESPONSE_GET_SHORTCUT_INFO = "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ResponseGetShortcutInfo";
    

    /* [D03]extra key */
    public static final String EXTRA_KEY_APP_TYPE = "APP_TYPE";
    /**
     * Extra keys are bare upper-case strings with no package prefix, unique only within one
     * intent's extras; avoid giving one key two meanings in the same intent. The FACTOR_ keys are
     * distinct from the plain state keys of the same subject, for example "PANEL_STATE" versus
     * "FACTOR_PANEL_STATE".
     */
    public static final String EXTRA_KEY_PANEL_STATE = "PANEL_STATE";
    public static final String EXTRA_KEY_POWER_MODE = "POWER_MODE";
    public static final String EXTRA_KEY_OFFLINE_MODE = "OFFLINE_MODE";
    public static final String EXTRA_KEY_FACTOR_PANEL_STATE = "FACTOR_PANEL_STATE";
    public static final String EXTRA_KEY_FACTOR_POWER_MODE = "FACTOR_POWER_MODE";
    public static final String EXTRA_KEY_FACTOR_OFFLINE = "FACTOR_OFFLINE";
    public static final String EXTRA_KEY_FACTOR_SHUTDOWN_READY = "FACTOR_SHUTDOWN_READY";
    public static final String EXTRA_KEY_FACTOR_AUTH_STATE = "FACTOR_AUTH_STATE";
    public static final String EXTRA_KEY_FACTOR_BROWSER_RESOURCE = "FACTOR_BROWSER_RESOURCE";

    /**
     *  EXTRA_KEY_IS_BROWSER_AVAILABLE
     *
     * <pre>
     * 0/1
     *  1:use multiple app.
     *  0:do nothing.
     * </pre>
     **/
    public static final String EXTRA_KEY_IS_BROWSER_AVAILABLE = "IS_BROWSER_AVAILABLE";

    /**
     *  EXTRA_KEY_IS_COPIER_AVAILABLE
     *
     * <pre>
     * 0/1
     *  1:Compatible to Copier SDK-J
     *  0:Incompatible to Copier SDK-J
     * </pre>
     **/
    public static final String EXTRA_KEY_IS_COPIER_AVAILABLE = "IS_COPIER_AVAILABLE";
    /**
     * Availability keys for fax, scanner and printer; the javadoc's 0/1 convention is stated only
     * for the browser, copier and document-server keys.
     */
    public static final String EXTRA_KEY_IS_FAX_AVAILABLE = "IS_FAX_AVAILABLE";
    public static final String EXTRA_KEY_IS_SCANNER_AVAILABLE = "IS_SCANNER_AVAILABLE";
    public static final String EXTRA_KEY_IS_PRINTER_AVAILABLE = "IS_PRINTER_AVAILABLE";
    /**
     *  EXTRA_KEY_IS_DOCUMENT_SERVER_AVAILABLE
     *
     * <pre>
     * 0/1
     *  1:Compatible to Document Server SDK-J
     *  0:Incompatible to Document Server SDK-J
     * </pre>
     **/
    public static final String EXTRA_KEY_IS_DOCUMENT_SERVER_AVAILABLE = "IS_DOCUMENT_SERVER_AVAILABLE";
    /**
     * The key text keeps the spelling "IS_RECEIVEED"; read and write it through this constant.
     */
    public static final String EXTRA_KEY_IS_RECEIVEED = "IS_RECEIVEED";
    public static final String EXTRA_KEY_IS_DISPLAY_METHOD = "IS_DISPLAY_METHOD";
    /**
     * "STAT" and "STATE" are two different keys: the auth-dialog javadoc names STAT and the
     * alert-dialog javadoc names STATE, and a value put under one is invisible to code reading the
     * other.
     */
    public static final String EXTRA_KEY_STAT = "STAT";
    public static final String EXTRA_KEY_NAME = "NAME";
    /**
     * Retry and result keys are plain words with no subject prefix, so their meaning depends on
     * the action they travel with.
     */
    public static final String EXTRA_KEY_RETRY = "RETRY";
    public static final String EXTRA_KEY_RESULT = "RESULT";
    /**
     * These four keys have the same text as EXTRA_STRING_VALUE_SCANNER, _PRINTER, _COPIER and
     * _FAX; one names a slot and the other is content placed in a slot, and keys and values never
     * collide within extras.
     */
    public static final String EXTRA_KEY_SCANNER = "SCANNER";
    public static final String EXTRA_KEY_PRINTER = "PRINTER";
    public static final String EXTRA_KEY_COPIER = "COPIER";
    public static final String EXTRA_KEY_FAX = "FAX";
    /**
     *  ERR_MESSAGE
     *
     * <pre>
     * String
     *  null:none
     *  Strings:user Message
     * </pre>
     **/
    public static final String EXTRA_KEY_ERR_MESSAGE = "ERR_MESSAGE";
    /**
     * The three keys listed in the alert-dialog javadoc: state, its reason and a status code.
     */
    public static final String EXTRA_KEY_STATE = "STATE";
    public static final String EXTRA_KEY_STATE_REASON = "STATE_REASON";
    public static final String EXTRA_KEY_STATUS_CODE = "STATUS_CODE";
    /**
     * Job event key for the job-event actions' payloads, if a sender sets it.
     */
    public static final String EXTRA_KEY_JOB_EVENT = "JOB_EVENT";
    /**
     * The constant says SUBSCRIPTION but the key text is "SUBSCRIBED_ID"; any code reading extras
     * by raw text must use the latter.
     */
    public static final String EXTRA_KEY_SUBSCRIPTION_ID = "SUBSCRIBED_ID";
    /**
     * Single-id and list forms are separate keys; a sender fills whichever it uses, and a reader
     * checking only one misses the other.
     */
    public static final String EXTRA_KEY_ACTIVITY_ID = "ACTIVITY_ID";
    public static final String EXTRA_KEY_ACTIVITY_ID_LIST = "ACTIVITY_ID_LIST";
    /**
     * Resource availability and storage path keys for the browser.
     */
    public static final String EXTRA_KEY_SMARTSDKBROWSER_RESOURCE_AVAILABLE = "SMARTSDKBROWSER_RESOURCE_AVAILABLE";
    public static final String EXTRA_KEY_SMARTSDKBROWSER_STORAGE_PATH = "SMARTSDKBROWSER_STORAGE_PATH";
    /**
     * Two login status keys: a general one and one prefixed SDKJ_EXTERNAL.
     */
    public static final String EXTRA_KEY_LOGIN_STATUS = "LOGIN_STATUS";
    public static final String EXTRA_KEY_SDKJ_EXTERNAL_LOGIN_STATUS = "SDKJ_EXTERNAL_LOGIN_STATUS";

    /**
     * Hard key, menu-hiding and SDK version keys.
     */
    public static final String EXTRA_KEY_HARDKEY = "HARDKEY";
    public static final String EXTRA_KEY_HIDE_MENU = "HIDE_MENU";
    public static final String EXTRA_KEY_SMARTSDK_VERSION = "SMARTSDK_VERSION";
    
    /**
     * Token validation keys (URL, token, title) plus a web view id.
     */
    public static final String EXTRA_KEY_REQUEST_VALIDATE_URL = "REQUEST_VALIDATE_URL";
    public static final String EXTRA_KEY_REQUEST_VALIDATE_TOKEN = "REQUEST_VALIDATE_TOKEN";
    public static final String EXTRA_KEY_REQUEST_VALIDATE_TITLE = "REQUEST_VALIDATE_TITLE";
    public static final String EXTRA_KEY_WEB_VIEW_ID = "WEB_VIEW_ID";
    
    /**
     * Permission keys: one each for certificate user, supervisor, machine, user, network and
     * document admins, then one per device function.
     */
    public static final String EXTRA_KEY_DOCUMENT_SERVER = "DOCUMENT_SERVER";
    public static final String EXTRA_KEY_CERTIFICATE_USER_PERMISSION = "CERTIFICATE_USER_PERMISSION";
    public static final String EXTRA_KEY_SUPERVISOR_PERMISSION = "SUPERVISOR_PERMISSION";
    public static final String EXTRA_KEY_MACHINE_ADMIN_PERMISSION = "MACHINE_ADMIN_PERMISSION";
    public static final String EXTRA_KEY_USER_ADMIN_PERMISSION = "USER_ADMIN_PERMISSION";
    public static final String EXTRA_KEY_NETWORK_ADMIN_PERMISSION = "NETWORK_ADMIN_PERMISSION";
    public static final String EXTRA_KEY_DOCUMENT_ADMIN_PERMISSION = "DOCUMENT_ADMIN_PERMISSION";
    public static final String EXTRA_KEY_SCANNER_PERMISSION = "SCANNER_PERMISSION";
    public static final String EXTRA_KEY_PRINTER_PERMISSION = "PRINTER_PERMISSION";
    public static final String EXTRA_KEY_COPY_PERMISSION = "COPY_PERMISSION";
    public static final String EXTRA_KEY_FAX_PERMISSION = "FAX_PERMISSION";
    /**
     * Client manager kind and validation result keys, plus generic URL and browser keys.
     */
    public static final String EXTRA_KEY_CLIENT_MANAGER_KIND = "CLIENT_MANAGER_KIND";
    public static final String EXTRA_KEY_VALIDATE_RESULT = "VALIDATE_RESULT";
    public static final String EXTRA_KEY_URL = "URL";
    public static final String EXTRA_KEY_BROWSER = "BROWSER";
    
    /**
     * The constant says INFO but the key text is "IC_CARD_ID"; it differs from EXTRA_KEY_CARD_ID
     * ("CARD_ID") and EXTRA_KEY_CARD_BASE64_ID.
     */
    public static final String EXTRA_KEY_ICCARD_INFO = "IC_CARD_ID";
    public static final String EXTRA_KEY_CARD_BASE64_ID = "CARD_BASE64_ID";
    public static final String EXTRA_KEY_CARD_ID = "CARD_ID";

    /**
     * Card information as JSON text.
     */
    public static final String EXTRA_KEY_CARD_INFO_JSON = "CARD_INFO_JSON";

    /**
     * The key text drops the CARD prefix: "INFO_BASE64".
     */
    public static final String EXTRA_KEY_CARD_INFO_BASE64 = "INFO_BASE64";

    /**
     * A JSON request body key and a flag key for forcibly clearing the user code.
     */
    public static final String EXTRA_KEY_REQUEST_JSON = "REQUEST_JSON";
    public static final String EXTRA_KEY_CLEAR_USER_CODE_FORCIBLY = "CLEAR_USER_CODE_FORCIBLY";
    /**
     * Pairs by name with ACTION_RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN_OVER; nothing here enforces
     * that pairing.
     */
    public static final String EXTRA_KEY_NOTIFY_VERBOSE_VALIDATE_OVER = "NOTIFY_VERBOSE_VALIDATE_OVER";
    
    /**
     * User code and the user name used in user code auth; EXTRA_KEY_USER_NAME below is a separate
     * key.
     */
    public static final String EXTRA_KEY_USER_CODE = "USER_CODE";
    public static final String EXTRA_KEY_USER_NAME_IN_USER_CODE_AUTH = "USER_NAME_IN_USER_CODE_AUTH";
    /**
     * Shortcut type and app state keys; APP_STATE is not the same key as STAT or STATE.
     */
    public static final String EXTRA_KEY_SHORTCUT_TYPE = "SHORTCUT_TYPE";
    public static final String EXTRA_KEY_APP_STATE = "APP_STATE";
    
    /**
     * Icon, user name and user id keys.
     */
    public static final String EXTRA_KEY_ICON = "ICON";
    public static final String EXTRA_KEY_USER_NAME = "USER_NAME";
    public static final String EXTRA_KEY_USER_ID = "USER_ID";
    
    /**
     * EXTRA_KEY_REMOVE_VALUE
     * This extra is remove target, not have info.
     *
     */
    public static final String EXTRA_KEY_REMOVE_VALUE = "";
    /* [D03]extra key */

    /* [D04]extra string value */
    public static final String EXTRA_STRING_VALUE_COPIER = "COPIER";
    /**
     * String values for device kinds; their text equals the matching EXTRA_KEY_ texts.
     */
    public static final String EXTRA_STRING_VALUE_FAX = "FAX";
    public static final String EXTRA_STRING_VALUE_PRINTER = "PRINTER";
    public static final String EXTRA_STRING_VALUE_SCANNER = "SCANNER";
    /* [D04]extra string value */

    /* [D05]extra integer value */
    public static final int EXTRA_INT_VALUE_COPIER = 0;
    /**
     * Int values repeat across the groups in this block: COPIER, NORMAL, ONLINE and POWER_STANDBY
     * are all 0, so an int can be decoded only together with the key it was stored under.
     */
    public static final int EXTRA_INT_VALUE_ERR = 1;
    public static final int EXTRA_INT_VALUE_FAX = 2;
    public static final int EXTRA_INT_VALUE_PRINTER = 3;
    public static final int EXTRA_INT_VALUE_SCANNER = 1;

    /**
     * Offline mode values run 0 to 3, from NORMAL through OFFLINE_REBOOT.
     */
    public static final int EXTRA_INT_VALUE_NORMAL = 0;
    public static final int EXTRA_INT_VALUE_OFFLINE = 1;
    public static final int EXTRA_INT_VALUE_OFFLINE_CONDITIONAL = 2;
    public static final int EXTRA_INT_VALUE_OFFLINE_REBOOT = 3;

    /**
     * Same number as EXTRA_INT_VALUE_NORMAL.
     */
    public static final int EXTRA_INT_VALUE_ONLINE = 0;

    /**
     * Same number as EXTRA_INT_VALUE_FAX and EXTRA_INT_VALUE_OFFLINE_CONDITIONAL.
     */
    public static final int EXTRA_INT_VALUE_ALERT = 2;

    /**
     * Power mode values are consecutive from 0 to 5, six in all; a switch over them should list
     * each.
     */
    public static final int EXTRA_INT_VALUE_POWER_STANDBY = 0;
    public static final int EXTRA_INT_VALUE_POWER_LOW = 1;
    public static final int EXTRA_INT_VALUE_POWER_HEATER_OFF = 2;
    public static final int EXTRA_INT_VALUE_POWER_NIGHT = 3;
    public static final int EXTRA_INT_VALUE_POWER_CUT = 4;
    public static final int EXTRA_INT_VALUE_POWER_STR = 5;

    /* [D05]extra integer value */

    /* [D06]extra string value */
    public static final String EXTRA_STRING_VALUE_TWINCOLOR = "twocolor";
    /**
     * The constant just above is named TWINCOLOR but its text is "twocolor". All colour values are
     * lower case and compared case-sensitively by String.equals.
     */
    public static final String EXTRA_STRING_VALUE_SINGLECOLOR = "singlecolor";
    public static final String EXTRA_STRING_VALUE_MONOCHRO = "monochro";
    /**
     * Lower-case phase words: waiting, finishing, booting.
     */
    public static final String EXTRA_STRING_VALUE_WAITING = "waiting";
    public static final String EXTRA_STRING_VALUE_FINISHING = "finishing";
    public static final String EXTRA_STRING_VALUE_BOOTING = "booting";
    /**
     * "none" and "all" are general-purpose values with no stated key.
     */
    public static final String EXTRA_STRING_VALUE_NONE = "none";
    public static final String EXTRA_STRING_VALUE_ALL = "all";
    /* [D06]extra string value */

    public static IntentFilter createSmartSdkBrowserServiceSendIntentFilter()
    {
        // Each call makes a new, empty IntentFilter and fills it, so the caller owns the result
        // and changes to it affect no other caller.
        IntentFilter intentFilter = new IntentFilter();
        // Delegates the filling so this list of actions exists in one place, shared with callers
        // that pass their own filter.
        setSmartSdkBrowserServiceSendIntentFilter (intentFilter);
        return intentFilter;
    }

    /**
     * Adds to a caller-supplied filter; a null filter is skipped silently, with no exception.
     * Actions already in the filter stay, so passing a filter from the receive method produces one
     * filter matching both directions.
     */
    public static void setSmartSdkBrowserServiceSendIntentFilter(IntentFilter intentFilter)
    {
        if (intentFilter != null)
        {
            // Boot and locale notices first, then the twelve lock/unlock responses; their order
            // does not affect matching.
            intentFilter.addAction (ACTION_SMARTSDKBROWSER_BOOT_COMPLETED);
            intentFilter.addAction (ACTION_SMARTSDKBROWSER_PREPARE_FINISH);
            intentFilter.addAction (ACTION_LOCALE_CHANGED);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_PANEL_STATE_OFF);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_PANEL_STATE_OFF);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_POWER_MODE);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_POWER_MODE);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_OFFLINE);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_OFFLINE);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_SYSTEM_RESET);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_SYSTEM_RESET);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_LOGOUT);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_LOGOUT);
            intentFilter.addAction (ACTION_RESPONSE_LOCK_BROWSER_RESOURCE);
            intentFilter.addAction (ACTION_RESPONSE_UNLOCK_BROWSER_RESOURCE);

            // For each device kind: four listener responses, then its two event actions. A new
            // device kind needs both groups here and its four listener requests in the receive
            // method.
            intentFilter.addAction (ACTION_RESPONSE_ADD_SCANNER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_SCANNER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_ADD_SCANNER_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_SCANNER_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_ON_SCANNER_EVENT);
            intentFilter.addAction (ACTION_ON_SCANNER_JOB_EVENT);

            intentFilter.addAction (ACTION_RESPONSE_ADD_PRINTER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_PRINTER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_ADD_PRINTER_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_PRINTER_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_ON_PRINTER_EVENT);
            intentFilter.addAction (ACTION_ON_PRINTER_JOB_EVENT);


            intentFilter.addAction (ACTION_RESPONSE_ADD_COPY_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_COPY_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_ADD_COPY_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_COPY_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_ON_COPY_EVENT);
            intentFilter.addAction (ACTION_ON_COPY_JOB_EVENT);

            intentFilter.addAction (ACTION_RESPONSE_ADD_FAX_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_FAX_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_ADD_FAX_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_RESPONSE_REMOVE_FAX_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_ON_FAX_EVENT);
            intentFilter.addAction (ACTION_ON_FAX_JOB_EVENT);

            // The auth-dialog action's string spells the prefix "SmartSDKBrowser" with capital
            // SDK, unlike the other literals, so only intents built from this constant will match.
            intentFilter.addAction (ACTION_ON_ICCARD_EVENT);
            intentFilter.addAction (ACTION_ON_USER_AUTH_DIALOG_CLOSED);
            
            // Both validation responses belong in this filter, while the validation request
            // belongs in the receive filter.
            intentFilter.addAction (ACTION_RESPONSE_VALIDATE_ACCESS_TOKEN);
            intentFilter.addAction (ACTION_RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN_OVER);
            
            // Export and import requests, the billing code pair, the card family and assorted
            // notices follow; several carry REQUEST_ names yet sit in this filter.
            intentFilter.addAction (ACTION_REQUEST_EXECUTE_EXPORT);
            intentFilter.addAction (ACTION_REQUEST_EXECUTE_IMPORT);
            intentFilter.addAction (ACTION_RESPONSE_BILLING_CODE);
            intentFilter.addAction (ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED);
            intentFilter.addAction (ACTION_ON_CARD_ATTACHED);
            intentFilter.addAction (ACTION_ON_CARD_DETACHED);
            intentFilter.addAction (ACTION_ON_CARD_REQUEST_PIN_CODE);
            intentFilter.addAction (ACTION_ON_CARD_PIN_CODE_RESULT);
            intentFilter.addAction (ACTION_ON_CARD_LOCK_STATE_CHANGE);
            intentFilter.addAction (ACTION_ON_CARD_DETAIL_INFO_RESULT);
            intentFilter.addAction (ACTION_NOTFIY_PRINT_RESULT);
            intentFilter.addAction (ACTION_ON_SYSTEM_RESET_INFO);
            intentFilter.addAction (ACTION_ON_NOTIFY_USER_CODE_CLEARED);
            intentFilter.addAction (ACTION_ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN);
            // The user-code-auth logout lock requests go here, not in the receive method.
            intentFilter.addAction (ACTION_REQUEST_LOCK_LOGOUT_IN_USER_CODE_AUTH);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_LOGOUT_IN_USER_CODE_AUTH);
            intentFilter.addAction (ACTION_GET_APPS_INFO);
            intentFilter.addAction (ACTION_ON_AAA_USER_LOGIN);
            intentFilter.addAction (ACTION_ON_AAA_USER_LOGOUT);
            intentFilter.addAction (ACTION_NOTFIY_BROWSER_SETTING_RESULT);
            intentFilter.addAction (ACTION_NOTFIY_START_LINK_ACTIVITY);
            // Last entry of the send filter.
            intentFilter.addAction (ACTION_RESPONSE_GET_SHORTCUT_INFO);
        }
    }

    public static IntentFilter createSmartSdkBrowserServiceReceiveIntentFilter()
    {
        // A fresh filter per call, filled through the receive setter just as the send variant is.
        IntentFilter intentFilter = new IntentFilter();
        setSmartSdkBrowserServiceReceiveIntentFilter (intentFilter);
        return intentFilter;
    }

    /**
     * Same contract as the send setter: null is ignored, and existing actions in the filter stay.
     */
    public static void setSmartSdkBrowserServiceReceiveIntentFilter(IntentFilter intentFilter)
    {
        if (intentFilter != null)
        {
            // Because the boot-state, download and upload responses reuse these request strings,
            // this filter also matches those responses.
            intentFilter.addAction (ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE);
            intentFilter.addAction (ACTION_NOTIFY_CREATE_ACTIVITY);
            intentFilter.addAction (ACTION_NOTIFY_DESTROY_ACTIVITY);
            intentFilter.addAction (ACTION_REQUEST_START_DOWNLOAD);
            intentFilter.addAction (ACTION_REQUEST_START_UPLOAD);
            intentFilter.addAction (ACTION_REMOVE_FILE);

            // Twelve lock/unlock requests, each answered by a RESPONSE_ action registered by the
            // send method.
            intentFilter.addAction (ACTION_REQUEST_LOCK_POWER_MODE);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_POWER_MODE);
            intentFilter.addAction (ACTION_REQUEST_LOCK_PANEL_STATE_OFF);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_PANEL_STATE_OFF);
            intentFilter.addAction (ACTION_REQUEST_LOCK_OFFLINE);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_OFFLINE);
            intentFilter.addAction (ACTION_REQUEST_LOCK_SYSTEM_RESET);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_SYSTEM_RESET);
            intentFilter.addAction (ACTION_REQUEST_LOCK_LOGOUT);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_LOGOUT);
            intentFilter.addAction (ACTION_REQUEST_LOCK_BROWSER_RESOURCE);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_BROWSER_RESOURCE);

            // All sixteen listener requests, grouped by device kind in the same order as the send
            // method's responses.
            intentFilter.addAction (ACTION_REQUEST_ADD_SCANNER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_SCANNER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_REQUEST_ADD_PRINTER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_PRINTER_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_REQUEST_ADD_COPY_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_COPY_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_ADD_COPY_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER);

            intentFilter.addAction (ACTION_REQUEST_ADD_FAX_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_FAX_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_ADD_FAX_JOB_EVENT_LISTENER);
            intentFilter.addAction (ACTION_REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER);

            // Show and hide requests for the alert dialog; the show request's extras are listed in
            // its javadoc.
            intentFilter.addAction (ACTION_REQUEST_DISPLAY_ALERT_DIALOG);
            intentFilter.addAction (ACTION_REQUEST_HIDE_ALERT_DIALOG);

            // Finish, app-state, retry, standby, client-manager and token-validation requests.
            intentFilter.addAction (ACTION_REQUEST_BROWSER_FINISH);
            intentFilter.addAction (ACTION_REQUEST_SET_APP_STAT);
            intentFilter.addAction (ACTION_REQUEST_RESET_APP_STAT);
            intentFilter.addAction (ACTION_REQUEST_RETRY_SCANNER_JOB);
            intentFilter.addAction (ACTION_REQUEST_RETRY_PRINTER_JOB);
            intentFilter.addAction (ACTION_REQUEST_RETRY_COPY_JOB);
            intentFilter.addAction (ACTION_REQUEST_RETRY_FAX_JOB);
            intentFilter.addAction (ACTION_REQUEST_FORCE_FINISH);
            intentFilter.addAction (ACTION_REQUEST_CONTROLLER_STANDBY_REQUEST);
            intentFilter.addAction (ACTION_REQUEST_CLIENT_MANAGER_CHECK);
            intentFilter.addAction (ACTION_REQUEST_VALIDATE_ACCESS_TOKEN);
            // A RESPONSE_ action and an ON_ action registered here despite their prefixes; keep
            // them on this side when reorganizing by name.
            intentFilter.addAction (ACTION_RESPONSE_BOOT_INIT_PROC);
            intentFilter.addAction (ACTION_REQUEST_BILLING_CODE);
            intentFilter.addAction (ACTION_REQUEST_CARD_PIN_CODE);
            intentFilter.addAction (ACTION_REQUEST_LOCK_CARD_INFO);
            intentFilter.addAction (ACTION_REQUEST_UNLOCK_CARD_INFO);
            intentFilter.addAction (ACTION_REQUEST_CARD_DETAIL_INFO);
            intentFilter.addAction (ACTION_ON_EXTERNAL_CONNECT_RESULT);
            intentFilter.addAction (ACTION_REQUEST_CARD_PIN_CODE);
            // The start-app request is the last action this method adds.
            intentFilter.addAction(ACTION_REQUEST_START_APP);
        }
    }
}
