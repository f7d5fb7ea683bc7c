/*
 * Stand-in for the MFP's SDK services: the device side of SdkServiceIntentDefine. One receiver keeps
 * the device's state (panel, power, offline, HDD, system config, auth setting and state, billing code,
 * locks, event subscriptions, IC card, app status and alert dialogs, LEDs, app counters) and answers
 * each request from that state and the request's extras: a request sent as an ordered broadcast in its
 * result extras, any other by the response broadcast the define names. The host changes the state
 * through the setters below, each of which announces the change as the device does.
 */
package jp.co.velralio.isdk.browser.host;

import static jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine.*;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

import jp.co.velralio.isdk.browser.Log;

public class DeviceStandIn extends BroadcastReceiver {

    private static final String TAG = "DeviceStandIn";

    /** Permission the AppCounter requests are sent with (the app names it only as a literal). */
    private static final String APP_CMD_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION";
    /** AppCounter.GET_COUNTER: the define names only its result; the count's key is nowhere defined (nothing reads it). */
    private static final String ACTION_GET_COUNTER = ACTION_GET_COUNTER_RESULT.replace("_RESULT", "");
    private static final String EXTRA_KEY_COUNTER = "COUNTER";

    /** State queries: request, its asynchronous answer (null: ordered only), the notification of a change. */
    private static final String[][] QUERIES = {
            {ACTION_ON_REQ_GET_PANEL_STATE, ACTION_ON_RES_GET_PANEL_STATE, ACTION_ON_PANEL_STATE_RESULT},
            {ACTION_ON_REQ_GET_POWER_MODE, ACTION_ON_RES_GET_POWER_MODE, ACTION_ON_POWER_MODE_RESULT},
            {ACTION_ON_REQ_GET_OFFLINE_MODE, ACTION_ON_RES_GET_OFFLINE_MODE, ACTION_ON_OFFLINE_RESULT},
            {ACTION_REQUEST_GET_HDD_AVAILABILITY, null, ACTION_ON_HDD_AVAILABILITY},
            {ACTION_REQUEST_GET_MACHINE_CONFIG, ACTION_ON_MACHINE_CONFIG, ACTION_ON_MACHINE_CONFIG},
            {ACTION_REQUEST_GET_AUTH_SETTING, null, ACTION_ON_AUTH_SETTING_CHANGED},
            {ACTION_REQUEST_GET_AUTH_STATE, null, ACTION_ON_AUTH_STATE_CHANGED},
            {ACTION_NOTIFY_AUTH_CER_SETTING_ASK, ACTION_NOTIFY_AUTH_CER_SETTING, ACTION_NOTIFY_AUTH_CER_SETTING},
            {ACTION_NOTIFY_AUTH_CER_STATE_ASK, ACTION_NOTIFY_AUTH_CER_STATE_SYS, ACTION_NOTIFY_AUTH_CER_STATE_SYS},
            {ACTION_REQUEST_BILLING_CODE, ACTION_RESPONSE_BILLING_CODE, ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED},
    };

    /** Lock and unlock requests; each lock keeps the set of packages holding it. */
    private static final String[][] LOCKS = {
            {ACTION_REQUEST_LOCK_POWER_MODE, ACTION_REQUEST_UNLOCK_POWER_MODE},
            {ACTION_REQUEST_LOCK_PANEL_OFF, ACTION_REQUEST_UNLOCK_PANEL_OFF},
            {ACTION_REQUEST_LOCK_PANEL_STATE, ACTION_REQUEST_UNLOCK_PANEL_STATE},
            {ACTION_REQUEST_LOCK_OFFLINE, ACTION_REQUEST_UNLOCK_OFFLINE},
            {ACTION_REQUEST_LOCK_SYSTEM_RESET, ACTION_REQUEST_UNLOCK_SYSTEM_RESET},
            {ACTION_REQUEST_LOCK_LOGOUT, ACTION_REQUEST_UNLOCK_LOGOUT},
    };

    /**
     * Per function, at index EXTRA_INT_VALUE_COPIER, _SCANNER, _FAX, _PRINTER: the app-state request,
     * the app-state event, the job-event request, the job event.
     */
    private static final String[][] FUNCTIONS = {
            {ACTION_REQUEST_RECEIVE_COPY_EVENT, ACTION_ON_COPY_EVENT, ACTION_REQUEST_RECEIVE_COPY_JOB_EVENT, ACTION_ON_COPY_JOB_EVENT},
            {ACTION_REQUEST_RECEIVE_SCAN_EVENT, ACTION_ON_SCAN_EVENT, ACTION_REQUEST_RECEIVE_SCAN_JOB_EVENT, ACTION_ON_SCAN_JOB_EVENT},
            {ACTION_REQUEST_RECEIVE_FAX_EVENT, ACTION_ON_FAX_EVENT, ACTION_REQUEST_RECEIVE_FAX_JOB_EVENT, ACTION_ON_FAX_JOB_EVENT},
            {ACTION_REQUEST_RECEIVE_PRINT_EVENT, ACTION_ON_PRINT_EVENT, ACTION_REQUEST_RECEIVE_PRINT_JOB_EVENT, ACTION_ON_PRINT_JOB_EVENT},
    };

    private final Context mContext;
    /** Request action -> how it is answered (null answer: nothing to send). */
    private final Map<String, Function<Intent, Bundle>> mHandlers = new LinkedHashMap<>();
    /** Request action -> its asynchronous answer. */
    private final Map<String, String> mResponses = new HashMap<>();
    /** State query -> the state it answers with. */
    private final Map<String, Bundle> mState = new HashMap<>();
    /** Lock or app-state request -> packages holding the lock or receiving the app state. */
    private final Map<String, Set<String>> mHolders = new HashMap<>();
    /** Job subscription id -> its job-event request. */
    private final Map<String, String> mSubscriptions = new LinkedHashMap<>();
    private final Set<String> mCardTypes = new HashSet<>();
    private final Map<String, String> mAppStats = new TreeMap<>();
    private final Map<String, String> mAlerts = new TreeMap<>();
    private final Map<Integer, Integer> mLeds = new TreeMap<>();
    private final Map<String, Integer> mCounters = new TreeMap<>();
    private int mLastId;

    private byte[] mCardId;
    private String mCardSupportType;
    private String mCardType;
    private String mCardPin;
    private final Map<String, byte[]> mCardInfo = new HashMap<>();
    private String mCardAccessToken;
    private String mPinRequestId;
    private int mPinFailures;

    private DeviceStandIn(Context context) {
        mContext = context;
        set(ACTION_ON_REQ_GET_PANEL_STATE, EXTRA_KEY_PANEL_STATE, EXTRA_INT_VALUE_PANEL_STATE_ON);
        set(ACTION_ON_REQ_GET_POWER_MODE, EXTRA_KEY_POWER_MODE, EXTRA_INT_VALUE_POWER_STANDBY);
        set(ACTION_ON_REQ_GET_OFFLINE_MODE, EXTRA_KEY_OFFLINE_MODE, EXTRA_INT_VALUE_ONLINE);
        state(ACTION_REQUEST_GET_HDD_AVAILABILITY).putBoolean(EXTRA_KEY_HDD_AVAILABLE, true);
        set(ACTION_REQUEST_GET_MACHINE_CONFIG, EXTRA_KEY_MACHINE_CONFIG_HDD, EXTRA_INT_VALUE_HDD_CONNECTED);
        set(ACTION_REQUEST_GET_MACHINE_CONFIG, EXTRA_KEY_MACHINE_CONFIG_MODEL, EXTRA_INT_VALUE_MODEL_BASIC);
        set(ACTION_NOTIFY_AUTH_CER_SETTING_ASK, EXTRA_KEY_LIMIT_FUNC_SYS, 0);
        set(ACTION_NOTIFY_AUTH_CER_STATE_ASK, EXTRA_KEY_LIMIT_FUNC_SYS, 0);
        state(ACTION_REQUEST_BILLING_CODE).putString(EXTRA_KEY_BILLING_CODE, "");
        state(ACTION_REQUEST_BILLING_CODE).putString(EXTRA_KEY_BILLING_CODE_LABEL, "");
        authSetting(false, false);
        authState(null, null, false);

        for (String[] query : QUERIES) {
            on(query[0], query[1], in -> new Bundle(state(query[0])));
        }
        for (String[] lock : LOCKS) {
            on(lock[0], null, in -> result(hold(lock[0], in, true)));
            on(lock[1], null, in -> result(hold(lock[0], in, false)));
        }
        mResponses.put(ACTION_REQUEST_LOCK_SYSTEM_RESET, ACTION_RESPONSE_LOCK_SYSTEM_RESET);
        for (String[] function : FUNCTIONS) {
            on(function[0], null, in -> result(hold(function[0], in, in.getBooleanExtra(EXTRA_KEY_RECEIVE_SETTING, true))));
            on(function[2], null, in -> subscribe(function[2], in));
        }
        on(ACTION_REQUEST_CONTROLLER_STATE_REQUEST, null, this::wakeController);
        on(ACTION_REQUEST_REGISTER_IC_CARD, null, this::registerCard);
        on(ACTION_REQUEST_LOCK_IC_CARD_INFO, ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED, this::lockCard);
        on(ACTION_REQUEST_UNLOCK_IC_CARD_INFO, ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED, this::unlockCard);
        on(ACTION_REQUEST_GET_IC_CARD_INFO, ACTION_RESPONSE_IC_CARD_INFO, this::cardInfo);
        on(ACTION_REQUEST_RES_PIN_CODE, ACTION_NOTIFY_PIN_CODE_RESULT, this::checkPin);
        on(ACTION_ON_REQ_START_LINK_ACTIVITY, ACTION_ON_RES_START_LINK_ACTIVITY, this::startLinkActivity);
        on(ACTION_REQUEST_APP_LINK_REQUEST, ACTION_RESPONSE_APP_LINK_RESPONSE, this::appLink);
        on(ACTION_SET_APP_STAT, null, in -> record(mAppStats, in, in.getIntExtra(EXTRA_KEY_STAT, EXTRA_INT_VALUE_NORMAL)
                + " " + in.getStringExtra(EXTRA_KEY_ERR_MESSAGE)));
        on(ACTION_DISPLAY_ALERT_DIALOG, null, in -> record(mAlerts, in, in.getStringExtra(EXTRA_KEY_STATE)
                + " " + in.getStringExtra(EXTRA_KEY_STATE_REASON)));
        on(ACTION_UPDATE_ALERT_DIALOG, null, in -> mAlerts.containsKey(key(in)) ? record(mAlerts, in, in.getStringExtra(EXTRA_KEY_STATE)
                + " " + in.getStringExtra(EXTRA_KEY_STATE_REASON)) : null);
        on(ACTION_HIDE_ALERT_DIALOG, null, in -> { // hides the app's dialog: the request names no app type
            mAlerts.keySet().removeIf(key -> key.startsWith(in.getStringExtra(EXTRA_KEY_PACKAGE_NAME) + "/"));
            return null;
        });
        on(ACTION_REQUEST_LED_WRITE, null, this::writeLed);
        on(ACTION_REQUEST_FAX_LED_WRITE, null, this::writeLed);
        on(ACTION_COUNT_UP, null, in -> {
            mCounters.merge(counter(in), 1, Integer::sum);
            return null;
        });
        on(ACTION_GET_COUNTER, ACTION_GET_COUNTER_RESULT, in -> {
            Bundle out = new Bundle(in.getExtras());
            out.putInt(EXTRA_KEY_COUNTER, mCounters.getOrDefault(counter(in), 0));
            return out;
        });
    }

    /** Registers the device's receiver for every request it answers, on the application context. */
    public static DeviceStandIn register(Context context) {
        Context app = context.getApplicationContext();
        DeviceStandIn device = new DeviceStandIn(app);
        IntentFilter filter = new IntentFilter();
        IntentFilter counterFilter = new IntentFilter();
        for (String action : device.mHandlers.keySet()) {
            (action.equals(ACTION_COUNT_UP) || action.equals(ACTION_GET_COUNTER) ? counterFilter : filter).addAction(action);
        }
        // the device answers an ordered request before any receiver of the app sees it
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        app.registerReceiver(device, filter, null, null, Context.RECEIVER_EXPORTED);
        app.registerReceiver(device, counterFilter, APP_CMD_PERMISSION, null, Context.RECEIVER_EXPORTED);
        return device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.getExtras() == null) {
            intent.putExtras(new Bundle());
        }
        Bundle answer = mHandlers.get(action).apply(intent);
        Log.i(TAG, "onReceive[" + action + "] ordered=" + isOrderedBroadcast() + " answer=" + answer);
        if (answer == null) {
            return;
        }
        if (isOrderedBroadcast()) {
            getResultExtras(true).putAll(answer);
            setResultCode(Activity.RESULT_OK);
        } else if (mResponses.containsKey(action)) {
            send(mResponses.get(action), answer);
        }
    }

    // ---- state the host changes; each change is announced as the device does (false: refused by a lock) ----

    public boolean setPanelState(int panelState) {
        if (panelState != EXTRA_INT_VALUE_PANEL_STATE_ON && isLocked(ACTION_REQUEST_LOCK_PANEL_OFF, ACTION_REQUEST_LOCK_PANEL_STATE)) {
            return false;
        }
        return change(ACTION_ON_REQ_GET_PANEL_STATE, EXTRA_KEY_PANEL_STATE, panelState);
    }

    public boolean setPowerMode(int powerMode) {
        if (powerMode != EXTRA_INT_VALUE_POWER_STANDBY && isLocked(ACTION_REQUEST_LOCK_POWER_MODE, ACTION_REQUEST_LOCK_PANEL_OFF)) {
            return false;
        }
        return change(ACTION_ON_REQ_GET_POWER_MODE, EXTRA_KEY_POWER_MODE, powerMode);
    }

    public boolean setOffline(int offlineMode) {
        if ((offlineMode == EXTRA_INT_VALUE_OFFLINE || offlineMode == EXTRA_INT_VALUE_OFFLINE_CONDITIONAL)
                && isLocked(ACTION_REQUEST_LOCK_OFFLINE)) {
            return false;
        }
        return change(ACTION_ON_REQ_GET_OFFLINE_MODE, EXTRA_KEY_OFFLINE_MODE, offlineMode);
    }

    public boolean setHddAvailable(boolean available) {
        state(ACTION_REQUEST_GET_HDD_AVAILABILITY).putBoolean(EXTRA_KEY_HDD_AVAILABLE, available);
        return announce(ACTION_REQUEST_GET_HDD_AVAILABILITY);
    }

    /** HDD_CONNECT (EXTRA_INT_VALUE_HDD_*) and SOLUTION_MODEL (EXTRA_INT_VALUE_MODEL_*). */
    public boolean setSystemConfig(int hddConnect, int solutionModel) {
        set(ACTION_REQUEST_GET_MACHINE_CONFIG, EXTRA_KEY_MACHINE_CONFIG_HDD, hddConnect);
        set(ACTION_REQUEST_GET_MACHINE_CONFIG, EXTRA_KEY_MACHINE_CONFIG_MODEL, solutionModel);
        return announce(ACTION_REQUEST_GET_MACHINE_CONFIG);
    }

    /** User authentication on or off; the administrators' authentication on or off. */
    public boolean setAuthSetting(boolean userAuth, boolean adminAuth) {
        authSetting(userAuth, adminAuth);
        return announce(ACTION_REQUEST_GET_AUTH_SETTING);
    }

    public boolean login(String userId, String userName, boolean machineAdmin) {
        authState(userId, userName, machineAdmin);
        return announce(ACTION_REQUEST_GET_AUTH_STATE);
    }

    /** The device's logout (e.g. auto logout): refused while an app locks logout. */
    public boolean logout() {
        if (isLocked(ACTION_REQUEST_LOCK_LOGOUT)) {
            return false;
        }
        authState(null, null, false);
        return announce(ACTION_REQUEST_GET_AUTH_STATE);
    }

    public boolean setBillingCode(String code, String label) {
        state(ACTION_REQUEST_BILLING_CODE).putString(EXTRA_KEY_BILLING_CODE, code);
        state(ACTION_REQUEST_BILLING_CODE).putString(EXTRA_KEY_BILLING_CODE_LABEL, label);
        return announce(ACTION_REQUEST_BILLING_CODE);
    }

    /** System reset (SYSTEM_RESET_INFO): refused while an app locks it. */
    public boolean systemReset() {
        if (isLocked(ACTION_REQUEST_LOCK_SYSTEM_RESET)) {
            return false;
        }
        send(ACTION_ON_SYSTEM_RESET_INFO, new Bundle());
        return true;
    }

    // ---- device events ----

    /** Function (EXTRA_INT_VALUE_COPIER, _SCANNER, _FAX, _PRINTER) state change; false when no app receives it. */
    public boolean raiseAppState(int function, String appState, String stateReason) {
        if (holders(FUNCTIONS[function][0]).isEmpty()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_KEY_APP_STATE, appState);
        extras.putString(EXTRA_KEY_STATE_REASON, stateReason);
        send(FUNCTIONS[function][1], extras);
        return true;
    }

    /** Job event of a function, sent once per job subscription of that function; returns how many. */
    public int raiseJobEvent(int function, String jobEvent) {
        int count = 0;
        for (Map.Entry<String, String> subscription : new ArrayList<>(mSubscriptions.entrySet())) {
            if (subscription.getValue().equals(FUNCTIONS[function][2])) {
                Bundle extras = new Bundle();
                extras.putString(EXTRA_KEY_JOB_EVENT, jobEvent);
                extras.putString(EXTRA_KEY_SUBSCRIPTION_ID, subscription.getKey());
                send(FUNCTIONS[function][3], extras);
                count++;
            }
        }
        return count;
    }

    /** An IC card held to the default card plugin (CTL_CIS_DEFAULT_PLUGIN_IC_CARD). */
    public void touchCard(byte[] cardId) {
        Bundle extras = new Bundle();
        extras.putByteArray(EXTRA_KEY_IC_CARD_ID, cardId);
        send(ACTION_ON_ICCARD_EVENT, extras);
    }

    /** A card put on the reader, with its PIN. Announced when an app registered its support type; returns whether it was. */
    public boolean attachCard(byte[] cardId, String supportType, String cardType, String pin) {
        mCardId = cardId;
        mCardSupportType = supportType;
        mCardType = cardType;
        mCardPin = pin;
        mCardInfo.clear();
        mPinFailures = 0;
        return announceCard(ACTION_ON_IC_CARD_ATTACHED);
    }

    /** Detail info of one INFO_TYPE that the attached card holds. */
    public boolean setCardInfo(int infoType, byte[] info) {
        if (mCardId == null) {
            return false;
        }
        mCardInfo.put(String.valueOf(infoType), info);
        return true;
    }

    /** The card taken off the reader: its lock ends in error (detached), then the detach is announced. */
    public boolean detachCard() {
        if (mCardId == null) {
            return false;
        }
        if (mCardAccessToken != null) {
            Bundle lock = new Bundle();
            lock.putString(EXTRA_KEY_CARD_ACCESS_TOKEN, mCardAccessToken);
            cardLockState(lock, EXTRA_INT_VALUE_CARD_LOCK_DETACHED);
            send(ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED, lock);
            mCardAccessToken = null;
        }
        boolean announced = announceCard(ACTION_ON_IC_CARD_DETACHED);
        mCardId = null;
        mPinRequestId = null;
        return announced;
    }

    /** The device asks the app for the attached card's PIN; returns the request id (null: no card). */
    public String requestPinCode() {
        if (mCardId == null) {
            return null;
        }
        mPinRequestId = String.valueOf(++mLastId);
        Bundle extras = new Bundle();
        extras.putString(EXTRA_KEY_CARD_REQUEST_ID, mPinRequestId);
        send(ACTION_ON_REQ_PIN_CODE, extras);
        return mPinRequestId;
    }

    /** The device's state in one line, for the host to print. */
    public String dump() {
        Map<String, Set<String>> holders = new TreeMap<>();
        for (Map.Entry<String, Set<String>> holder : mHolders.entrySet()) {
            if (!holder.getValue().isEmpty()) {
                holders.put(holder.getKey().substring(holder.getKey().indexOf("sdkservice.") + 11), holder.getValue());
            }
        }
        return "panel=" + state(ACTION_ON_REQ_GET_PANEL_STATE).getInt(EXTRA_KEY_PANEL_STATE)
                + " power=" + state(ACTION_ON_REQ_GET_POWER_MODE).getInt(EXTRA_KEY_POWER_MODE)
                + " offline=" + state(ACTION_ON_REQ_GET_OFFLINE_MODE).getInt(EXTRA_KEY_OFFLINE_MODE)
                + " hdd=" + state(ACTION_REQUEST_GET_HDD_AVAILABILITY).getBoolean(EXTRA_KEY_HDD_AVAILABLE)
                + " login=" + state(ACTION_REQUEST_GET_AUTH_STATE).getBoolean(EXTRA_KEY_LOGIN_STATUS)
                + " held=" + holders + " jobSubscriptions=" + mSubscriptions.keySet()
                + " appStat=" + mAppStats + " alerts=" + mAlerts + " leds=" + mLeds + " counters=" + mCounters;
    }

    // ---- answers ----

    private Bundle subscribe(String request, Intent in) {
        if (!in.getBooleanExtra(EXTRA_KEY_RECEIVE_SETTING, true)) {
            return result(mSubscriptions.remove(in.getStringExtra(EXTRA_KEY_SUBSCRIPTION_ID), request));
        }
        String id = String.valueOf(++mLastId);
        mSubscriptions.put(id, request);
        Bundle out = result(true);
        out.putString(EXTRA_KEY_SUBSCRIPTION_ID, id);
        return out;
    }

    /** The controller leaves energy saving (heater-off stays as it is) and reports its mode. */
    private Bundle wakeController(Intent in) {
        int mode = state(ACTION_ON_REQ_GET_POWER_MODE).getInt(EXTRA_KEY_POWER_MODE);
        if (mode != EXTRA_INT_VALUE_POWER_STANDBY && mode != EXTRA_INT_VALUE_POWER_HEATER_OFF) {
            change(ACTION_ON_REQ_GET_POWER_MODE, EXTRA_KEY_POWER_MODE, EXTRA_INT_VALUE_POWER_STANDBY);
        }
        Bundle out = result(true);
        out.putInt(EXTRA_KEY_CURRENT_POWER_MODE, state(ACTION_ON_REQ_GET_POWER_MODE).getInt(EXTRA_KEY_POWER_MODE));
        return out;
    }

    private Bundle registerCard(Intent in) {
        String[] types = in.getStringArrayExtra(EXTRA_KEY_CARD_SUPPORT_TYPES);
        if (types == null) {
            types = in.getStringArrayExtra(EXTRA_KEY_CARD_ALLOW_SUPPORT_TYPES);
        }
        boolean known = types != null && types.length > 0
                && Arrays.asList(EXTRA_ARRAY_VALUE_CARD_SUPPORT_TYPES).containsAll(Arrays.asList(types));
        if (known) {
            mCardTypes.addAll(Arrays.asList(types));
        }
        return result(known);
    }

    private Bundle lockCard(Intent in) {
        Bundle out = new Bundle(in.getExtras());
        int error = 0;
        if (mCardId == null) {
            error = EXTRA_INT_VALUE_CARD_LOCK_DETACHED;
        } else if (!Arrays.equals(mCardId, in.getByteArrayExtra(EXTRA_KEY_CARD_ID))) {
            error = EXTRA_INT_VALUE_CARD_LOCK_PARAMETER;
        } else if (mCardAccessToken != null) {
            error = EXTRA_INT_VALUE_CARD_LOCK_OTHER;
        } else {
            mCardAccessToken = UUID.randomUUID().toString();
            out.putString(EXTRA_KEY_CARD_ACCESS_TOKEN, mCardAccessToken);
        }
        return cardLockState(out, error);
    }

    private Bundle unlockCard(Intent in) {
        boolean held = mCardAccessToken != null && mCardAccessToken.equals(in.getStringExtra(EXTRA_KEY_CARD_ACCESS_TOKEN));
        if (held) {
            mCardAccessToken = null;
        }
        return cardLockState(new Bundle(in.getExtras()), held ? 0 : EXTRA_INT_VALUE_CARD_LOCK_PARAMETER);
    }

    private Bundle cardLockState(Bundle out, int error) {
        out.putInt(EXTRA_KEY_CARD_LOCK_STATE, error != 0 ? EXTRA_INT_VALUE_CARD_LOCK_STATE_ERROR
                : mCardAccessToken != null ? EXTRA_INT_VALUE_CARD_LOCK_STATE_START : EXTRA_INT_VALUE_CARD_LOCK_STATE_FINISH);
        if (error != 0) {
            out.putInt(EXTRA_KEY_ERROR_CODE, error);
        }
        return out;
    }

    /** Detail info of the locked card: only for the holder of its access token. */
    private Bundle cardInfo(Intent in) {
        Bundle out = new Bundle(in.getExtras());
        byte[] info = null;
        int error = EXTRA_INT_VALUE_CARD_INFO_LOCK;
        if (mCardAccessToken != null && mCardAccessToken.equals(in.getStringExtra(EXTRA_KEY_CARD_ACCESS_TOKEN))) {
            Object type = in.getExtras().get(EXTRA_KEY_CARD_INFO_TYPE);
            info = mCardInfo.get(String.valueOf(type));
            error = EXTRA_INT_VALUE_CARD_INFO_PARAMETER;
        }
        out.putBoolean(EXTRA_KEY_RESULT, info != null);
        if (info != null) {
            out.putByteArray(EXTRA_KEY_CARD_INFO, info);
        } else {
            out.putInt(EXTRA_KEY_ERROR_CODE, error);
        }
        return out;
    }

    /** The app's answer to the device's PIN request, checked against the attached card's PIN (three misses lock it out). */
    private Bundle checkPin(Intent in) {
        Bundle out = new Bundle(in.getExtras());
        String pin = in.getStringExtra(EXTRA_KEY_CARD_PIN_CODE);
        boolean cancelled = in.getBooleanExtra(EXTRA_KEY_CARD_IS_CANCELLED, false);
        int error = 0;
        if (mPinRequestId == null || !mPinRequestId.equals(String.valueOf(in.getExtras().get(EXTRA_KEY_CARD_REQUEST_ID)))) {
            error = EXTRA_INT_VALUE_CARD_PIN_CODE_NOT_ACCESS;
        } else if (cancelled) {
            mPinRequestId = null;
        } else if (pin == null) {
            error = EXTRA_INT_VALUE_CARD_PIN_CODE_PARAMETER;
        } else if (mPinFailures >= 3) {
            error = EXTRA_INT_VALUE_CARD_PIN_CODE_LOCK_OUT;
        } else if (!pin.equals(mCardPin)) {
            error = ++mPinFailures >= 3 ? EXTRA_INT_VALUE_CARD_PIN_CODE_LOCK_OUT : EXTRA_INT_VALUE_CARD_PIN_CODE_INCORRECT;
        } else {
            mPinRequestId = null;
            mPinFailures = 0;
        }
        out.putBoolean(EXTRA_KEY_RESULT, error == 0 && !cancelled);
        if (error != 0) {
            out.putInt(EXTRA_KEY_ERROR_CODE, error);
        }
        return out;
    }

    /** Starts the INTENT the request gives when an activity answers it. */
    private Bundle startLinkActivity(Intent in) {
        Bundle out = new Bundle(in.getExtras());
        Intent target = in.getParcelableExtra(EXTRA_KEY_INTENT, Intent.class);
        int result = EXTRA_INT_VALUE_ERR;
        if (target != null && target.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(new Intent(target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            result = EXTRA_INT_VALUE_OK;
        }
        out.putInt(EXTRA_KEY_RESULT, result);
        return out;
    }

    /** App link to the scanner: accepted for the scan actions the define names. */
    private Bundle appLink(Intent in) {
        Bundle out = new Bundle(in.getExtras());
        out.putBoolean(EXTRA_KEY_RESULT, Arrays.asList(EXTRA_STRING_VALUE_SCAN_SETTING, EXTRA_STRING_VALUE_SCAN_JOB,
                EXTRA_STRING_VALUE_SCAN_CANCEL, EXTRA_STRING_VALUE_SCAN_REDISPLAY, EXTRA_STRING_VALUE_SCAN_USERCODE_LOGOUT,
                EXTRA_STRING_VALUE_SCAN_USERCODE_LOGOUT_BUTTON).contains(in.getStringExtra(EXTRA_KEY_ACTION)));
        return out;
    }

    private Bundle writeLed(Intent in) {
        mLeds.put(in.getIntExtra(EXTRA_KEY_LED_NO, -1), in.getIntExtra(EXTRA_KEY_LED_CTRL_FLAG, 0));
        return null;
    }

    // ---- helpers ----

    private void on(String action, String response, Function<Intent, Bundle> handler) {
        mHandlers.put(action, handler);
        if (response != null) {
            mResponses.put(action, response);
        }
    }

    private Bundle state(String query) {
        return mState.computeIfAbsent(query, q -> new Bundle());
    }

    private void set(String query, String key, int value) {
        state(query).putInt(key, value);
    }

    private boolean change(String query, String key, int value) {
        set(query, key, value);
        return announce(query);
    }

    /** Broadcasts the notification of a change of the state a query answers with. */
    private boolean announce(String query) {
        for (String[] row : QUERIES) {
            if (row[0].equals(query)) {
                send(row[2], new Bundle(state(query)));
            }
        }
        return true;
    }

    private void authSetting(boolean userAuth, boolean adminAuth) {
        Bundle setting = state(ACTION_REQUEST_GET_AUTH_SETTING);
        setting.putBoolean(EXTRA_KEY_USER_AUTH, userAuth);
        for (String key : new String[] {EXTRA_KEY_MACHINE_ADMIN_AUTH, EXTRA_KEY_USER_ADMIN_AUTH,
                EXTRA_KEY_DOCUMENT_ADMIN_AUTH, EXTRA_KEY_NETWORK_ADMIN_AUTH}) {
            setting.putBoolean(key, adminAuth);
        }
    }

    /** Logged in when userId is given; the machine administrator has "all" machine-admin permission. */
    private void authState(String userId, String userName, boolean machineAdmin) {
        Bundle auth = state(ACTION_REQUEST_GET_AUTH_STATE);
        auth.putString(EXTRA_KEY_USER_ID, userId == null ? "" : userId);
        auth.putString(EXTRA_KEY_USER_NAME, userName == null ? "" : userName);
        auth.putBoolean(EXTRA_KEY_LOGIN_STATUS, userId != null);
        auth.putBoolean(EXTRA_KEY_SDKJ_EXTERNAL_LOGIN_STATUS, false);
        for (String key : new String[] {EXTRA_KEY_IS_COPIER_AVAILABLE, EXTRA_KEY_IS_DOCUMENT_SERVER_AVAILABLE,
                EXTRA_KEY_IS_FAX_AVAILABLE, EXTRA_KEY_IS_SCANNER_AVAILABLE, EXTRA_KEY_IS_PRINTER_AVAILABLE,
                EXTRA_KEY_IS_BROWSER_AVAILABLE}) {
            auth.putBoolean(key, true);
        }
        auth.putStringArrayList(EXTRA_KEY_DISABLE_APP_LIST, new ArrayList<String>());
        auth.putString(EXTRA_KEY_MACHINE_ADMIN_PERMISSION, machineAdmin ? EXTRA_STRING_VALUE_ALL : EXTRA_STRING_VALUE_NONE);
        for (String key : new String[] {EXTRA_KEY_USER_ADMIN_PERMISSION, EXTRA_KEY_DOCUMENT_ADMIN_PERMISSION,
                EXTRA_KEY_NETWORK_ADMIN_PERMISSION, EXTRA_KEY_CERTIFICATE_USER_PERMISSION, EXTRA_KEY_SUPERVISOR_PERMISSION}) {
            auth.putString(key, EXTRA_STRING_VALUE_NONE);
        }
    }

    private Set<String> holders(String key) {
        return mHolders.computeIfAbsent(key, k -> new HashSet<>());
    }

    /** Adds or removes the requesting package; adding always succeeds, removing only what is held. */
    private boolean hold(String key, Intent in, boolean add) {
        String packageName = in.getStringExtra(EXTRA_KEY_PACKAGE_NAME);
        if (!add) {
            return holders(key).remove(packageName == null ? "-" : packageName);
        }
        holders(key).add(packageName == null ? "-" : packageName);
        return true;
    }

    private boolean isLocked(String... locks) {
        for (String lock : locks) {
            if (!holders(lock).isEmpty()) {
                Log.i(TAG, "locked by " + holders(lock) + ": " + lock);
                return true;
            }
        }
        return false;
    }

    private static String key(Intent in) {
        return in.getStringExtra(EXTRA_KEY_PACKAGE_NAME) + "/" + in.getExtras().get(EXTRA_KEY_APP_TYPE);
    }

    private static String counter(Intent in) {
        return in.getStringExtra(EXTRA_KEY_PACKAGE_NAME) + "#" + in.getIntExtra(EXTRA_KEY_COUNTER_INDEX, 0);
    }

    /** Records (or with null removes) what an app shows, per package and app type; no answer. */
    private static Bundle record(Map<String, String> records, Intent in, String value) {
        if (value == null) {
            records.remove(key(in));
        } else {
            records.put(key(in), value);
        }
        return null;
    }

    private boolean announceCard(String action) {
        if (!mCardTypes.contains(mCardSupportType)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putByteArray(EXTRA_KEY_CARD_ID, mCardId);
        extras.putString(EXTRA_KEY_CARD_SUPPORT_TYPE, mCardSupportType);
        extras.putString(EXTRA_KEY_CARD_TYPE, mCardType);
        send(action, extras);
        return true;
    }

    private static Bundle result(boolean result) {
        Bundle out = new Bundle();
        out.putBoolean(EXTRA_KEY_RESULT, result);
        return out;
    }

    private void send(String action, Bundle extras) {
        Log.i(TAG, "send[" + action + "] " + extras);
        mContext.sendBroadcast(new Intent(action).putExtras(extras));
    }
}
