/*
 * Runs as a sticky background service that routes broadcasts between the browser's activities, the
 * device's SDK services and remote callers. Every intent, whether from its three registered
 * receivers, from mResultReceiver or from onStartCommand, goes through onRequest, which dispatches
 * first by the static tables (KIND_ACTIONS, STATE_ACTIONS, TO_DEVICE, TO_APP) and then by explicit
 * action cases. For each kind, a ClientManager counts the activities holding it and calls back
 * connectServer or disconnectServer, which send the device lock, unlock or job subscription; the
 * device's answer comes back through onClientManagerAction and notifyServerResult. Device requests
 * go through the mInTurn queue, so an ordered broadcast is answered before the next request is
 * sent. Storage paths, job subscriptions and the finish flag are kept in
 * SmartSdkBrowserSharedProperty.
 */
package jp.co.velralio.isdk.browser;

import static jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine.*;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateManager;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateManagerListener;
import jp.co.velralio.isdk.browser.auth.AuthenticatorManager;
import jp.co.velralio.isdk.browser.define.AccessTokenValidator;
import jp.co.velralio.isdk.browser.define.BrowserPublicIntentDefine;
import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJobConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkCardInfo;
import jp.co.velralio.isdk.browser.http.SmartSdkConnector;
import jp.co.velralio.isdk.browser.impexp.SmartSdkBrowserExportManager;
import jp.co.velralio.isdk.browser.impexp.SmartSdkBrowserImportManager;
import jp.co.velralio.isdk.browser.state.ClientManager;
import jp.co.velralio.isdk.browser.state.ClientManagerKind;
import jp.co.velralio.isdk.browser.state.ClientManagerListener;
import jp.co.velralio.isdk.browser.state.ClientManagerWaitTask;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * The browser's background service.
 * Boots and finishes the browser as the device's state says (SmartSdkBrowserStateManager), holds the
 * device locks and event subscriptions the activities ask for (one ClientManager per kind, whose clients
 * are the ACTIVITY_IDs), and carries the activities' requests to the device's SDK services and the
 * answers back. Device requests in SdkServiceIntentDefine's response filter are ordered broadcasts
 * answered in their result extras; the others are answered by broadcasts.
 *
 * ブラウザの常駐サービス
 */
public class SmartSdkBrowserService extends Service implements SmartSdkBrowserStateManagerListener,
		ClientManagerListener {
	private static final String TAG = "BrowSvc";
	/**
	 * Used three ways: senders to mReceiver must hold it, receivers of send() must hold it, and
	 * the ordered PIN request to the page is delivered only to holders.
	 */
	private static final String PERMISSION = "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER";
	/**
	 * onJobSubscribed resends the retry only while the count of consecutive failed answers is
	 * below this; after the sixth failure the count is 6 and retrying stops.
	 */
	private static final int MAX_JOB_RETRY = 6;

	/**
	 * One kind of client manager: the activities' requests and answers, and what the device is asked.
	 */
	private static class Kind {
		/**
		 * The ClientManagerKind id, used both to find this kind's ClientManager and, through
		 * kind(id), to find this Kind again.
		 */
		final int id;
		final String request;
		final String release;
		/**
		 * response and releaseResponse are what this service sends back to activities, so the
		 * static block does not put them in KIND_ACTIONS.
		 */
		final String response;
		final String releaseResponse;
		/**
		 * Both are null for the browser-resource kind; for the event-listener kinds they are the
		 * same action, and deviceLockIntent then tells lock from unlock by the RECEIVE_SETTING
		 * extra.
		 */
		final String deviceLock;
		final String deviceUnlock;
		/**
		 * Set only through events(); null for the lock kinds, which forward no device events.
		 */
		String deviceEvent;
		String appEvent;
		/**
		 * Set only through job(); a non-null jobKey marks a job-event kind, which subscribes to
		 * events instead of locking and unlocking.
		 */
		String jobKey;
		String connectState;
		String retry;

		Kind(int id, String request, String release, String response, String releaseResponse,
				String deviceLock, String deviceUnlock) {
			this.id = id;
			this.request = request;
			this.release = release;
			this.response = response;
			this.releaseResponse = releaseResponse;
			this.deviceLock = deviceLock;
			this.deviceUnlock = deviceUnlock;
		}

		/** The device's event forwarded to the activities. */
		Kind events(String deviceEvent, String appEvent) {
			this.deviceEvent = deviceEvent;
			this.appEvent = appEvent;
			return this;
		}

		/** A job event subscription, kept in SmartSdkBrowserSharedProperty under jobKey. */
		Kind job(String jobKey, String connectState, String retry) {
			this.jobKey = jobKey;
			this.connectState = connectState;
			this.retry = retry;
			return this;
		}
	}

	/**
	 * Each ClientManagerKind constant appears once, since kind(id) returns the first Kind whose id
	 * matches.
	 */
	private static final Kind[] KINDS = {
			new Kind(ClientManagerKind.SCANNER_EVENT_LISTENER, ACTION_REQUEST_ADD_SCANNER_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_SCANNER_EVENT_LISTENER, ACTION_RESPONSE_ADD_SCANNER_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_SCANNER_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_SCAN_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_SCAN_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_SCAN_EVENT, ACTION_ON_SCANNER_EVENT),
			new Kind(ClientManagerKind.SCANNER_JOB_EVENT_LISTENER, ACTION_REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER, ACTION_RESPONSE_ADD_SCANNER_JOB_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_SCANNER_JOB_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_SCAN_JOB_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_SCAN_JOB_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_SCAN_JOB_EVENT, ACTION_ON_SCANNER_JOB_EVENT)
					.job("SCANNER_JOB_SUBSCRIPTION_ID", SdkServiceIntentDefine.ACTION_SCAN_ASYNC_CONNECTION_STATE,
							ACTION_REQUEST_RETRY_SCANNER_JOB),
			new Kind(ClientManagerKind.PRINTER_EVENT_LISTENER, ACTION_REQUEST_ADD_PRINTER_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_PRINTER_EVENT_LISTENER, ACTION_RESPONSE_ADD_PRINTER_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_PRINTER_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_PRINT_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_PRINT_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_PRINT_EVENT, ACTION_ON_PRINTER_EVENT),
			new Kind(ClientManagerKind.PRINTER_JOB_EVENT_LISTENER, ACTION_REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER, ACTION_RESPONSE_ADD_PRINTER_JOB_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_PRINTER_JOB_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_PRINT_JOB_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_PRINT_JOB_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_PRINT_JOB_EVENT, ACTION_ON_PRINTER_JOB_EVENT)
					.job("PRINTER_JOB_SUBSCRIPTION_ID", SdkServiceIntentDefine.ACTION_PRINTER_ASYNC_CONNECTION_STATE,
							ACTION_REQUEST_RETRY_PRINTER_JOB),
			new Kind(ClientManagerKind.COPY_EVENT_LISTENER, ACTION_REQUEST_ADD_COPY_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_COPY_EVENT_LISTENER, ACTION_RESPONSE_ADD_COPY_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_COPY_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_COPY_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_COPY_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_COPY_EVENT, ACTION_ON_COPY_EVENT),
			new Kind(ClientManagerKind.COPY_JOB_EVENT_LISTENER, ACTION_REQUEST_ADD_COPY_JOB_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER, ACTION_RESPONSE_ADD_COPY_JOB_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_COPY_JOB_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_COPY_JOB_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_COPY_JOB_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_COPY_JOB_EVENT, ACTION_ON_COPY_JOB_EVENT)
					.job("COPY_JOB_SUBSCRIPTION_ID", SdkServiceIntentDefine.ACTION_COPY_ASYNC_CONNECTION_STATE,
							ACTION_REQUEST_RETRY_COPY_JOB),
			new Kind(ClientManagerKind.FAX_EVENT_LISTENER, ACTION_REQUEST_ADD_FAX_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_FAX_EVENT_LISTENER, ACTION_RESPONSE_ADD_FAX_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_FAX_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_FAX_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_FAX_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_FAX_EVENT, ACTION_ON_FAX_EVENT),
			new Kind(ClientManagerKind.FAX_JOB_EVENT_LISTENER, ACTION_REQUEST_ADD_FAX_JOB_EVENT_LISTENER,
					ACTION_REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER, ACTION_RESPONSE_ADD_FAX_JOB_EVENT_LISTENER,
					ACTION_RESPONSE_REMOVE_FAX_JOB_EVENT_LISTENER, SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_FAX_JOB_EVENT,
					SdkServiceIntentDefine.ACTION_REQUEST_RECEIVE_FAX_JOB_EVENT)
					.events(SdkServiceIntentDefine.ACTION_ON_FAX_JOB_EVENT, ACTION_ON_FAX_JOB_EVENT)
					.job("FAX_JOB_SUBSCRIPTION_ID", SdkServiceIntentDefine.ACTION_FAX_ASYNC_CONNECTION_STATE,
							ACTION_REQUEST_RETRY_FAX_JOB),
			new Kind(ClientManagerKind.LOCK_POWER_MODE, ACTION_REQUEST_LOCK_POWER_MODE, ACTION_REQUEST_UNLOCK_POWER_MODE,
					ACTION_RESPONSE_LOCK_POWER_MODE, ACTION_RESPONSE_UNLOCK_POWER_MODE,
					SdkServiceIntentDefine.ACTION_REQUEST_LOCK_POWER_MODE, SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_POWER_MODE),
			new Kind(ClientManagerKind.LOCK_OFFLINE, ACTION_REQUEST_LOCK_OFFLINE, ACTION_REQUEST_UNLOCK_OFFLINE,
					ACTION_RESPONSE_LOCK_OFFLINE, ACTION_RESPONSE_UNLOCK_OFFLINE,
					SdkServiceIntentDefine.ACTION_REQUEST_LOCK_OFFLINE, SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_OFFLINE),
			new Kind(ClientManagerKind.LOCK_LOGOUT, ACTION_REQUEST_LOCK_LOGOUT, ACTION_REQUEST_UNLOCK_LOGOUT,
					ACTION_RESPONSE_LOCK_LOGOUT, ACTION_RESPONSE_UNLOCK_LOGOUT,
					SdkServiceIntentDefine.ACTION_REQUEST_LOCK_LOGOUT, SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_LOGOUT),
			// The browser's own storage: no device request, it is usable or not
			new Kind(ClientManagerKind.LOCK_BROWSER_RESOURCE, ACTION_REQUEST_LOCK_BROWSER_RESOURCE,
					ACTION_REQUEST_UNLOCK_BROWSER_RESOURCE, ACTION_RESPONSE_LOCK_BROWSER_RESOURCE,
					ACTION_RESPONSE_UNLOCK_BROWSER_RESOURCE, null, null),
			new Kind(ClientManagerKind.LOCK_PANEL_STATE_OFF, ACTION_REQUEST_LOCK_PANEL_STATE_OFF,
					ACTION_REQUEST_UNLOCK_PANEL_STATE_OFF, ACTION_RESPONSE_LOCK_PANEL_STATE_OFF,
					ACTION_RESPONSE_UNLOCK_PANEL_STATE_OFF, SdkServiceIntentDefine.ACTION_REQUEST_LOCK_PANEL_OFF,
					SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_PANEL_OFF),
			// Answered by the broadcast SdkServiceIntentDefine.ACTION_RESPONSE_LOCK_SYSTEM_RESET
			new Kind(ClientManagerKind.LOCK_SYSTEM_RESET, ACTION_REQUEST_LOCK_SYSTEM_RESET,
					ACTION_REQUEST_UNLOCK_SYSTEM_RESET, ACTION_RESPONSE_LOCK_SYSTEM_RESET,
					ACTION_RESPONSE_UNLOCK_SYSTEM_RESET, SdkServiceIntentDefine.ACTION_REQUEST_LOCK_SYSTEM_RESET,
					SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_SYSTEM_RESET),
	};

	/** Every action about a kind: the activities' requests, the device's answers and events. */
	private static final Map<String, Kind> KIND_ACTIONS = new HashMap<String, Kind>();

	/** Device state, by the action that brings it, to the action SmartSdkBrowserStateManager knows. */
	private static final Map<String, String> STATE_ACTIONS = new HashMap<String, String>();

	/** The activities' requests passed on to the device with their extras. */
	private static final Map<String, String> TO_DEVICE = new HashMap<String, String>();

	/** The device's notices passed on to the activities with their extras. */
	private static final Map<String, String> TO_APP = new HashMap<String, String>();

	static {
		// Every action a kind can receive is registered: the activities' request and release, the
		// device lock and unlock (whose ordered answers return under the same action), device
		// events, connection state and retry.
		for (Kind kind : KINDS) {
			for (String action : new String[] { kind.request, kind.release, kind.deviceLock, kind.deviceUnlock,
					kind.deviceEvent, kind.connectState, kind.retry }) {
				// Skips the null actions of kinds with no events, no job or no device lock; if two
				// kinds shared an action, the later kind in KINDS would replace the earlier one.
				if (action != null) {
					KIND_ACTIONS.put(action, kind);
				}
			}
		}
		// The system-reset lock is answered by its own broadcast; mapping that action to the same
		// kind sends it to the answer branch of onClientManagerAction.
		KIND_ACTIONS.put(SdkServiceIntentDefine.ACTION_RESPONSE_LOCK_SYSTEM_RESET, kind(ClientManagerKind.LOCK_SYSTEM_RESET));

		// Most entries map to themselves; the GET request actions are included because the ordered
		// answer reaches onRequest under the request's own action.
		for (String action : new String[] { SdkServiceIntentDefine.ACTION_ON_PANEL_STATE_RESULT,
				SdkServiceIntentDefine.ACTION_ON_POWER_MODE_RESULT, SdkServiceIntentDefine.ACTION_ON_OFFLINE_RESULT,
				SdkServiceIntentDefine.ACTION_ON_HDD_AVAILABILITY, SdkServiceIntentDefine.ACTION_REQUEST_GET_HDD_AVAILABILITY,
				SdkServiceIntentDefine.ACTION_ON_MACHINE_CONFIG, SdkServiceIntentDefine.ACTION_ON_AUTH_STATE_CHANGED,
				SdkServiceIntentDefine.ACTION_REQUEST_GET_AUTH_STATE, SdkServiceIntentDefine.ACTION_ON_AUTH_SETTING_CHANGED,
				SdkServiceIntentDefine.ACTION_REQUEST_GET_AUTH_SETTING, SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_SETTING,
				SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_SETTING_ASK, SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_STATE_SYS,
				SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_STATE_ASK,
				SdkServiceIntentDefine.ACTION_REQUEST_CONTROLLER_STATE_REQUEST, ACTION_ON_EXTERNAL_CONNECT_RESULT }) {
			// ACTION_ON_EXTERNAL_CONNECT_RESULT is the action onCreate's thread sends, so when it
			// is received, its status code reaches the state manager like the device's state.
			STATE_ACTIONS.put(action, action);
		}
		// Answers to the first queries carry the same state as the change notices
		STATE_ACTIONS.put(SdkServiceIntentDefine.ACTION_ON_RES_GET_PANEL_STATE, SdkServiceIntentDefine.ACTION_ON_PANEL_STATE_RESULT);
		STATE_ACTIONS.put(SdkServiceIntentDefine.ACTION_ON_RES_GET_POWER_MODE, SdkServiceIntentDefine.ACTION_ON_POWER_MODE_RESULT);
		STATE_ACTIONS.put(SdkServiceIntentDefine.ACTION_ON_RES_GET_OFFLINE_MODE, SdkServiceIntentDefine.ACTION_ON_OFFLINE_RESULT);

		// Each entry is forwarded through requestDevice with all the incoming extras, so it also
		// gets the package name and waits its turn in mInTurn.
		TO_DEVICE.put(ACTION_REQUEST_SET_APP_STAT, SdkServiceIntentDefine.ACTION_SET_APP_STAT);
		TO_DEVICE.put(ACTION_REQUEST_HIDE_ALERT_DIALOG, SdkServiceIntentDefine.ACTION_HIDE_ALERT_DIALOG);
		TO_DEVICE.put(ACTION_REQUEST_BILLING_CODE, SdkServiceIntentDefine.ACTION_REQUEST_BILLING_CODE);
		TO_DEVICE.put(ACTION_REQUEST_CARD_PIN_CODE, SdkServiceIntentDefine.ACTION_REQUEST_RES_PIN_CODE);
		TO_DEVICE.put(ACTION_REQUEST_UNLOCK_CARD_INFO, SdkServiceIntentDefine.ACTION_REQUEST_UNLOCK_IC_CARD_INFO);
		TO_DEVICE.put(ACTION_REQUEST_CARD_DETAIL_INFO, SdkServiceIntentDefine.ACTION_REQUEST_GET_IC_CARD_INFO);
		TO_DEVICE.put(ACTION_REQUEST_START_APP, SdkServiceIntentDefine.ACTION_ON_REQ_START_LINK_ACTIVITY);
		TO_DEVICE.put(ACTION_REQUEST_CONTROLLER_STANDBY_REQUEST, SdkServiceIntentDefine.ACTION_REQUEST_CONTROLLER_STATE_REQUEST);

		// Forwarded through send(), so only receivers holding PERMISSION get them; the locale
		// change reaches this table because onCreate adds it to the device filter.
		TO_APP.put(SdkServiceIntentDefine.ACTION_ON_CLOSE_PROXY_USERAUTH, ACTION_ON_USER_AUTH_DIALOG_CLOSED);
		TO_APP.put(SdkServiceIntentDefine.ACTION_RESPONSE_BILLING_CODE, ACTION_RESPONSE_BILLING_CODE);
		TO_APP.put(SdkServiceIntentDefine.ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED,
				ACTION_ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED);
		TO_APP.put(SdkServiceIntentDefine.ACTION_ON_EXCLUSIVE_LOCK_STATE_CHANGED, ACTION_ON_CARD_LOCK_STATE_CHANGE);
		TO_APP.put(SdkServiceIntentDefine.ACTION_NOTIFY_PIN_CODE_RESULT, ACTION_ON_CARD_PIN_CODE_RESULT);
		TO_APP.put(SdkServiceIntentDefine.ACTION_ON_SYSTEM_RESET_INFO, ACTION_ON_SYSTEM_RESET_INFO);
		TO_APP.put(SdkServiceIntentDefine.ACTION_RESPONSE_START_LINK_ACTIVITY, ACTION_NOTFIY_START_LINK_ACTIVITY);
		TO_APP.put(Intent.ACTION_LOCALE_CHANGED, ACTION_LOCALE_CHANGED);
	}

	/** Device requests sent as ordered broadcasts and answered in their result extras. */
	private static final IntentFilter ORDERED_REQUESTS = SdkServiceIntentDefine.createSdkServiceOnResponseIntentFilter();

	/**
	 * Bound to the main looper: it runs the deferred ordered sends and server results, and the
	 * validator thread posts its answer through it; onDestroy drops anything still pending.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled lazily by clientManager(id) and never emptied, so each kind keeps one manager for the
	 * service's lifetime.
	 */
	private final Map<Integer, ClientManager> mClientManagers = new HashMap<Integer, ClientManager>();
	/**
	 * FIFO: each launcher answer is paired with the oldest waiting request, which holds only if
	 * the launcher answers in request order.
	 */
	private final ArrayDeque<Intent> mShortcutInfoRequests = new ArrayDeque<Intent>();
	/** Broadcasts waiting for their turn: after an ordered one, the next waits until it is answered. */
	private final ArrayDeque<Intent> mInTurn = new ArrayDeque<Intent>();
	/**
	 * True from when an ordered broadcast is taken off mInTurn until mResultReceiver receives it;
	 * while true, sendNext sends nothing.
	 */
	private boolean mWaitingAnswer;
	private final AuthenticatorManager mAuthenticatorManager = new AuthenticatorManager();
	private SmartSdkBrowserStateManager mStateManager;
	/**
	 * Kept so that onStartCommand can skip actions these two receivers already deliver.
	 */
	private IntentFilter mDeviceFilter;
	private IntentFilter mRemoteFilter;

	/** One receiver per source: the app's requests, the device's events, the remote requests. */
	private final BroadcastReceiver mReceiver = new Receiver();
	/**
	 * Separate instances are needed because resultExtras reads the ordered-broadcast state of the
	 * receiver currently running onReceive, and onRequest runs inside that call.
	 */
	private final BroadcastReceiver mDeviceReceiver = new Receiver();
	private final BroadcastReceiver mRemoteReceiver = new Receiver();

	/** Receives the answers of the ordered broadcasts this service sends. */
	private final BroadcastReceiver mResultReceiver = new Receiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The answer is handled first; requests it queues stay in mInTurn until the flag is
			// cleared below, and then sendNext flushes them in order.
			super.onReceive(context, intent);
			mWaitingAnswer = false;
			sendNext();
		}
	};

	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents are ignored, so onRequest can always call getAction on its argument.
			if (intent != null) {
				onRequest(intent);
			}
		}
	}

	public static Class<?> getSmartSdkBrowserServiceClass() {
		return SmartSdkBrowserService.class;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");

		// Paths are stored before any receiver is registered, so handlers such as
		// removeDownloadedFile and putBootInfo find them set.
		setStoragePaths();
		WebViewUtility.setPanelTypeInfo(this);
		// A finish flag left from a previous run is cleared when the service starts.
		property().setBooleanProperty("IS_FINISH_PROCESS", false);

		mStateManager = new SmartSdkBrowserStateManager();
		// The listener is attached before the state queries below are sent, so no answer reaches
		// the state manager before it has a listener.
		mStateManager.setListener(this);

		// The app's requests, the device's events (and the system's locale) and the public remote requests
		mDeviceFilter = SdkServiceIntentDefine.createSdkServiceOnEventIntentFilter();
		SdkServiceIntentDefine.setAuthOnEventIntentFilter(mDeviceFilter);
		mDeviceFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		mRemoteFilter = BrowserPublicIntentDefine.createBrowserPublicRemoteIntentFilter();
		// Only senders holding PERMISSION reach mReceiver; the device and remote receivers take
		// broadcasts from any sender.
		registerReceiver(mReceiver, createSmartSdkBrowserServiceReceiveIntentFilter(), PERMISSION, null);
		registerReceiver(mDeviceReceiver, mDeviceFilter);
		registerReceiver(mRemoteReceiver, mRemoteFilter);

		// Ask the device for its state; each answer goes to the state manager
		for (String action : new String[] { SdkServiceIntentDefine.ACTION_REQUEST_GET_MACHINE_CONFIG,
				SdkServiceIntentDefine.ACTION_REQUEST_GET_HDD_AVAILABILITY, SdkServiceIntentDefine.ACTION_REQUEST_GET_AUTH_SETTING,
				SdkServiceIntentDefine.ACTION_REQUEST_GET_AUTH_STATE, SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_SETTING_ASK,
				SdkServiceIntentDefine.ACTION_NOTIFY_AUTH_CER_STATE_ASK, SdkServiceIntentDefine.ACTION_ON_REQ_GET_PANEL_STATE,
				SdkServiceIntentDefine.ACTION_ON_REQ_GET_POWER_MODE, SdkServiceIntentDefine.ACTION_ON_REQ_GET_OFFLINE_MODE }) {
			// Each query is queued through requestDevice; its answer reaches onRequest and, by
			// STATE_ACTIONS, the state manager.
			requestDevice(new Intent(action));
		}
		// Tells the device which card types to report, using the supported-types array defined
		// with the SDK actions.
		requestDevice(new Intent(SdkServiceIntentDefine.ACTION_REQUEST_REGISTER_IC_CARD).putExtra(
				SdkServiceIntentDefine.EXTRA_KEY_CARD_SUPPORT_TYPES, SdkServiceIntentDefine.EXTRA_ARRAY_VALUE_CARD_SUPPORT_TYPES));

		// The connector call runs off the main thread; if it throws, or the status code is missing
		// (unboxing a null throws too), -1 is sent instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Whether CCS answers the user code authentication (400/500) or not
				int statusCode = -1;
				try {
					statusCode = (Integer) new SmartSdkConnector().getUserCodeAuthInfo("").get("KEY_STATUS_CODE");
				} catch (Exception e) {
					Log.w(TAG, "user code auth check:" + e);
				}
				send(new Intent(ACTION_ON_EXTERNAL_CONNECT_RESULT).putExtra(EXTRA_KEY_STATUS_CODE, statusCode));
				// The authenticator manager starts only after the connection result has been sent.
				mAuthenticatorManager.start(SmartSdkBrowserService.this);
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the sticky service; the action is then null
		// and nothing is handled.
		String action = (intent == null) ? null : intent.getAction();
		Log.i(TAG, "onStartCommand[" + action + "]");
		// SmartSdkBrowserReceiver forwards some actions this service also receives itself: those only start it
		if (action != null && !mDeviceFilter.hasAction(action) && !mRemoteFilter.hasAction(action)) {
			onRequest(intent);
		}
		// Asks the system to recreate the service after it is killed, which delivers a null intent
		// as handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// mResultReceiver is only passed to sendOrderedBroadcast and never registered, so it is
		// not unregistered here.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mDeviceReceiver);
		unregisterReceiver(mRemoteReceiver);
		// Removes posted ordered sends and server results so none run after the service is gone.
		mHandler.removeCallbacksAndMessages(null);
		mAuthenticatorManager.stop(this);
		mStateManager.removeListener();
		property().setBooleanProperty("IS_FINISH_PROCESS", false);
		super.onDestroy();
	}

	/**
	 * Every request, answer and notice the service gets, from its receivers or by startService.
	 */
	private void onRequest(Intent intent) {
		// Dispatch order matters: an action found in KIND_ACTIONS is never looked up in the later
		// tables, and the tables are checked before the explicit cases.
		String action = intent.getAction();
		Log.i(TAG, "onRequest[" + action + "]");
		Log.di(TAG, "onRequest[" + action + "]", intent);
		if (action == null) {
			return;
		}

		Kind kind = KIND_ACTIONS.get(action);
		String stateAction = STATE_ACTIONS.get(action);
		String activityId = intent.getStringExtra(EXTRA_KEY_ACTIVITY_ID);

		if (kind != null) {
			onClientManagerAction(kind, intent);
		} else if (stateAction != null) {
			// Null when an ordered answer carried no result extras or a broadcast had no extras;
			// the state manager is then not updated.
			Bundle state = answer(intent);
			if (state != null) {
				mStateManager.setUpadateSystemState(stateAction, state);
			}
		} else if (TO_DEVICE.containsKey(action)) {
			requestDevice(new Intent(TO_DEVICE.get(action)).putExtras(intent));
		} else if (TO_APP.containsKey(action)) {
			send(new Intent(TO_APP.get(action)).putExtras(intent));

		} else if (ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE.equals(action)) {
			// The answer has the same action: only a request lacks APP_STATE
			if (!intent.hasExtra(EXTRA_KEY_APP_STATE)) {
				send(putBootInfo(new Intent(ACTION_RESPONSE_SMARTSDKBROWSER_BOOT_STATE))
						.putExtra(EXTRA_KEY_ACTIVITY_ID, activityId)
						.putExtra(EXTRA_KEY_APP_STATE, property().getStringProperty("APP_STATE")));
			}
		} else if (ACTION_NOTIFY_CREATE_ACTIVITY.equals(action)) {
			// Create and destroy notices without an ACTIVITY_ID are ignored.
			if (activityId != null) {
				mStateManager.notifyCreateActivity(activityId);
			}
		} else if (ACTION_NOTIFY_DESTROY_ACTIVITY.equals(action)) {
			if (activityId != null) {
				// Release what the activity still holds
				for (ClientManager manager : mClientManagers.values()) {
					// removeClient is the same call a release request makes, so everything the
					// destroyed activity held is given up the same way.
					if (manager.getClientList().contains(activityId)) {
						manager.removeClient(activityId);
					}
				}
				mStateManager.notifyDestroyActivity(activityId);
				// The finish flag that prepareFinish set while activities existed is cleared once
				// the last one is gone.
				if (mStateManager.getActivityCount() == 0) {
					property().setBooleanProperty("IS_FINISH_PROCESS", false);
				}
			}
		} else if (ACTION_REQUEST_START_DOWNLOAD.equals(action) || ACTION_REQUEST_START_UPLOAD.equals(action)) {
			// Answered only when the request is an ordered broadcast; for a plain broadcast the
			// bundle is discarded. RESULT is true when the browser storage is usable.
			Bundle result = resultExtras(mReceiver);
			result.putBoolean(EXTRA_KEY_RESULT, isBrowserResourceUsable());
			result.putString(EXTRA_KEY_SMARTSDKBROWSER_STORAGE_PATH,
					property().getStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH"));
		} else if (ACTION_REMOVE_FILE.equals(action)) {
			// The path check in removeDownloadedFile decides whether anything is deleted.
			removeDownloadedFile(intent.getStringExtra(EXTRA_KEY_REMOVE_VALUE));
		} else if (ACTION_REQUEST_VALIDATE_ACCESS_TOKEN.equals(action)) {
			// The validator allows one validation at a time and answers any request made meanwhile
			// with VALIDATE_BUSY.
			new AccessTokenValidatorThread(this, mHandler, intent).request();
		} else if (ACTION_REQUEST_BROWSER_FINISH.equals(action)) {
			// A null factor makes all five finish factors false.
			prepareFinish(finishFactors(null));
		} else if (ACTION_REQUEST_FORCE_FINISH.equals(action)) {
			prepareFinish(finishFactors(null));
			// Stops the service right after broadcasting the prepare-finish request.
			stopSelf();
		} else if (SdkServiceIntentDefine.ACTION_ON_SHUTDOWN_READY.equals(action)) {
			// Only the shutdown-ready factor is true in this case.
			prepareFinish(finishFactors(EXTRA_KEY_FACTOR_SHUTDOWN_READY));
		} else if (SdkServiceIntentDefine.ACTION_INSTALLER_NOTIFY_FIRMWARE_UPDATE.equals(action)) {
			// The machine restarts into the new firmware
			if (intent.getBooleanExtra(BrowserPublicIntentDefine.EXTRA_KEY_IS_SUCCESS, false)) {
				// A failed update (no IS_SUCCESS extra or false) leaves the browser running.
				prepareFinish(finishFactors(null));
			}

		} else if (ACTION_REQUEST_DISPLAY_ALERT_DIALOG.equals(action)) {
			// false: the activity went to the background, the dialog is only kept up to date
			requestDevice(new Intent(intent.getBooleanExtra(EXTRA_KEY_IS_DISPLAY_METHOD, false)
					? SdkServiceIntentDefine.ACTION_DISPLAY_ALERT_DIALOG
					: SdkServiceIntentDefine.ACTION_UPDATE_ALERT_DIALOG).putExtras(intent));
		} else if (ACTION_REQUEST_RESET_APP_STAT.equals(action)) {
			// Sends four separate queued requests, one per app type, each setting that type's
			// state to NORMAL.
			for (int appType : new int[] { EXTRA_INT_VALUE_COPIER, EXTRA_INT_VALUE_SCANNER, EXTRA_INT_VALUE_FAX,
					EXTRA_INT_VALUE_PRINTER }) {
				requestDevice(new Intent(SdkServiceIntentDefine.ACTION_SET_APP_STAT)
						.putExtra(EXTRA_KEY_APP_TYPE, appType).putExtra(EXTRA_KEY_STAT, EXTRA_INT_VALUE_NORMAL));
			}
		} else if (ACTION_REQUEST_CLIENT_MANAGER_CHECK.equals(action)) {
			ClientManager manager = clientManager(intent.getIntExtra(EXTRA_KEY_CLIENT_MANAGER_KIND, -1));
			// ClientManagerWaitTask runs only for a manager that has a child list; otherwise the
			// check does nothing.
			if (manager.getChildClientManagerList() != null) {
				ClientManagerWaitTask.execute(manager);
			}

		} else if (SdkServiceIntentDefine.ACTION_ON_ICCARD_EVENT.equals(action)) {
			byte[] cardId = intent.getByteArrayExtra(SdkServiceIntentDefine.EXTRA_KEY_IC_CARD_ID);
			if (cardId != null) {
				// The card id bytes become a String with the platform default charset; the same
				// text is stored as CARD_INFO and sent to the activities.
				property().setStringProperty("CARD_INFO", new String(cardId));
				send(new Intent(ACTION_ON_ICCARD_EVENT).putExtra(EXTRA_KEY_ICCARD_INFO, new String(cardId)));
			}
		} else if (SdkServiceIntentDefine.ACTION_ON_IC_CARD_ATTACHED.equals(action)
				|| SdkServiceIntentDefine.ACTION_ON_IC_CARD_DETACHED.equals(action)) {
			// The boolean picks attach or detach, so both card actions share one handler.
			onCardAttachedOrDetached(intent, SdkServiceIntentDefine.ACTION_ON_IC_CARD_ATTACHED.equals(action));
		} else if (SdkServiceIntentDefine.ACTION_ON_REQ_PIN_CODE.equals(action)) {
			// Ask the page; the result comes back to this receiver
			sendInTurn(new Intent(ACTION_ON_CARD_REQUEST_PIN_CODE).putExtras(intent));
		} else if (ACTION_ON_CARD_RESPONSE_PIN_CODE.equals(action)) {
			// Reads the RESULT flag from mResultReceiver's result extras; unless it is true, the
			// device is told the PIN request is cancelled, with the request id copied from this
			// intent.
			if (!mResultReceiver.getResultExtras(true).getBoolean(EXTRA_KEY_RESULT)) {
				// No page asks the user for the PIN code
				requestDevice(new Intent(SdkServiceIntentDefine.ACTION_REQUEST_RES_PIN_CODE)
						.putExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_REQUEST_ID,
								intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_REQUEST_ID))
						.putExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_IS_CANCELLED, true));
			}
		} else if (ACTION_REQUEST_LOCK_CARD_INFO.equals(action)) {
			try {
				// The page sends the card id as Base64 text; the device gets the decoded bytes
				// along with all the request's extras.
				requestDevice(new Intent(SdkServiceIntentDefine.ACTION_REQUEST_LOCK_IC_CARD_INFO).putExtras(intent)
						.putExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_ID,
								Base64.decode(intent.getStringExtra(EXTRA_KEY_CARD_BASE64_ID), Base64.NO_WRAP)));
			} catch (IllegalArgumentException e) {
				// An id that is not valid Base64 makes decode throw, and then no lock request is
				// sent.
				Log.w(TAG, "lockCardInfo: card id is not base64");
			}
		} else if (SdkServiceIntentDefine.ACTION_RESPONSE_IC_CARD_INFO.equals(action)) {
			// The device's raw card info is re-encoded as Base64 with NO_WRAP; missing info is
			// sent as a null extra.
			byte[] info = intent.getByteArrayExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_INFO);
			send(new Intent(ACTION_ON_CARD_DETAIL_INFO_RESULT).putExtras(intent).putExtra(EXTRA_KEY_CARD_INFO_BASE64,
					(info == null) ? null : Base64.encodeToString(info, Base64.NO_WRAP)));

		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_GET_REGIST_SHORTCUT_CAPABILITY.equals(action)) {
			// The three capability queries are answered in the result extras of mRemoteReceiver,
			// with RESULT always true.
			answerCapability(SmartSdkBrowserCapabilityManager.getInstance().getRegistShortcutCapability());
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_GET_DELETE_SHORTCUT_CAPABILITY.equals(action)) {
			answerCapability(SmartSdkBrowserCapabilityManager.getInstance().getDeleteShortcutCapability());
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_GET_UPDATE_SETTINGS_CAPABILITY.equals(action)) {
			answerCapability(SmartSdkBrowserCapabilityManager.getInstance().getUpdateSettingsCapability());
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_REGIST_SHORTCUT.equals(action)
				|| BrowserPublicIntentDefine.ACTION_REQUEST_DELETE_SHORTCUT.equals(action)) {
			// The boolean picks register or delete; the error code from updateShortcut becomes the
			// remote answer.
			answerRemote(updateShortcut(intent, BrowserPublicIntentDefine.ACTION_REQUEST_REGIST_SHORTCUT.equals(action)), null);
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_UPDATE_SETTINGS.equals(action)) {
			updateSettings(intent.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_SETTINGS));
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_GET_SHORTCUT_INFO.equals(action)) {
			// The launcher answers in turn
			mShortcutInfoRequests.add(intent);
			// A plain broadcast, not queued in mInTurn; the launcher's answer comes back as
			// ACTION_RES_SHORTCUT_INFO.
			sendBroadcast(new Intent(SdkServiceIntentDefine.ACTION_GET_SHORTCUT_INFO)
					.putExtra(SdkServiceIntentDefine.EXTRA_KEY_PACKAGE_NAME2, getPackageName())
					.putExtra(SdkServiceIntentDefine.EXTRA_KEY_CHECK_URL,
							intent.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_URL)));
		} else if (SdkServiceIntentDefine.ACTION_RES_SHORTCUT_INFO.equals(action)) {
			// poll returns null when no request is waiting, and answerShortcutInfo then returns
			// without sending.
			answerShortcutInfo(mShortcutInfoRequests.poll(), intent);
		} else if (BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_REFER_SETTING_VALUE.equals(action)
				|| BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE.equals(action)) {
			// The boolean picks update or refer; both are answered by onSettingValue.
			onSettingValue(intent, BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE.equals(action));

		} else if (ACTION_REQUEST_EXECUTE_EXPORT.equals(action)) {
			// Each export request starts its own thread, so the receiver returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SmartSdkBrowserExportManager.getInstance().doExport(SmartSdkBrowserService.this);
				}
			}).start();
		} else if (ACTION_REQUEST_EXECUTE_IMPORT.equals(action)) {
			// Each import request starts its own thread, so the receiver returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SmartSdkBrowserImportManager.getInstance().doImport(SmartSdkBrowserService.this);
				}
			}).start();
		} else {
			// Started (RUN_SERVICES, import/export confirms, launcher and installer notices) or answers nobody uses
			Log.d(TAG, "onRequest: no more to do for " + action);
		}
	}

	/**
	 * A request, answer or event about one kind of client manager.
	 */
	private void onClientManagerAction(Kind kind, Intent intent) {
		String action = intent.getAction();
		String activityId = intent.getStringExtra(EXTRA_KEY_ACTIVITY_ID);
		// The manager is created on first use, so even an event before any client arrives has one.
		ClientManager manager = clientManager(kind.id);

		if (action.equals(kind.request)) {
			// A job kind asked without an ACTIVITY_ID subscribes directly and is not counted as a
			// client; with an id, the activity becomes a client.
			if (activityId == null && kind.jobKey != null) {
				// The activity asks for the job event subscription itself
				subscribeJobEvent(kind, false);
			} else {
				manager.addClient(activityId);
			}
		} else if (action.equals(kind.release)) {
			// Releasing an activity the manager does not hold is answered at once as a success; a
			// release with no id that is not held gets no answer.
			if (manager.getClientList().contains(activityId)) {
				manager.removeClient(activityId);
			} else if (activityId != null) {
				answerClients(kind.releaseResponse, true, activityId);
			}
		} else if (action.equals(kind.deviceEvent)) {
			// Events of a job kind are forwarded only while subscribed and only with the stored
			// subscription id; for example, with "A" stored, an event for "B" is dropped. Other
			// kinds forward every event.
			SmartSdkBrowserJobConnectResult job = (kind.jobKey == null) ? null : jobConnectResult(kind);
			if (job == null || (isSubscribed(job) && job.getSubscriptionId().equals(
					intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_SUBSCRIPTION_ID)))) {
				send(new Intent(kind.appEvent).putExtras(intent));
			}
		} else if (action.equals(kind.connectState)) {
			SmartSdkBrowserJobConnectResult job = jobConnectResult(kind);
			// A lost connection also clears the subscription id, so isSubscribed is false until a
			// new subscription succeeds.
			boolean connected = intent.getBooleanExtra(SdkServiceIntentDefine.EXTRA_KEY_ASYNC_STATE, false);
			job.setConnectResult(connected);
			if (!connected) {
				job.setSubscriptionId(null);
			}
			property().setSubscriptionId(kind.jobKey, job);
			// On reconnecting without a valid subscription, the retry action goes out;
			// KIND_ACTIONS maps it back to this kind, and the retry branch handles it when it is
			// received.
			if (connected && !isSubscribed(job)) {
				send(new Intent(kind.retry));
			}
		} else if (action.equals(kind.retry)) {
			// A retry always sends a new subscription request, even if one is already recorded.
			subscribeJobEvent(kind, true);
		} else {
			// The device's answer to a lock, unlock or subscription
			Bundle answer = answer(intent);
			// A missing answer counts as failure.
			boolean result = answer != null && answer.getBoolean(SdkServiceIntentDefine.EXTRA_KEY_RESULT);
			// Job bookkeeping is saved before the manager is told, so a client acting on the
			// result reads the new subscription.
			if (kind.jobKey != null) {
				onJobSubscribed(kind, result, answer);
			}
			manager.notifyServerResult(result);
			// Records whether the logout lock is held after this result.
			if (kind.id == ClientManagerKind.LOCK_LOGOUT) {
				property().setBooleanProperty("LOCK_LOGOUT_IN_USER_CODE_AUTH",
						manager.getState() == ClientManager.CONNECTED);
			}
		}
	}

	/**
	 * A non-retry call with a valid subscription succeeds without asking the device; the result is
	 * posted so the ClientManager gets it after this call returns.
	 */
	private void subscribeJobEvent(Kind kind, boolean retry) {
		if (!retry && isSubscribed(jobConnectResult(kind))) {
			postServerResult(kind.id, true);
		} else {
			requestDevice(new Intent(kind.deviceLock).putExtra(SdkServiceIntentDefine.EXTRA_KEY_RECEIVE_SETTING, true));
		}
	}

	/**
	 * On success the id is taken from the answer and the retry count reset to 0; on failure the id
	 * is cleared and the count incremented. The state is saved before any retry is sent.
	 */
	private void onJobSubscribed(Kind kind, boolean result, Bundle answer) {
		SmartSdkBrowserJobConnectResult job = jobConnectResult(kind);
		job.setConnectResult(result);
		job.setRequestResult(result);
		job.setSubscriptionId(result ? answer.getString(SdkServiceIntentDefine.EXTRA_KEY_SUBSCRIPTION_ID) : null);
		job.setRetryCount(result ? 0 : job.getRetryCount() + 1);
		property().setSubscriptionId(kind.jobKey, job);
		if (!result && job.getRetryCount() < MAX_JOB_RETRY) {
			send(new Intent(kind.retry));
		}
	}

	/**
	 * Returns a new, unsaved object when nothing is stored under jobKey; it is stored only when a
	 * later step saves it.
	 */
	private SmartSdkBrowserJobConnectResult jobConnectResult(Kind kind) {
		SmartSdkBrowserJobConnectResult job = property().getSubscriptionId(kind.jobKey);
		return (job != null) ? job : new SmartSdkBrowserJobConnectResult();
	}

	/**
	 * All three conditions must hold; for example, a connected and accepted subscription with an
	 * empty id is not subscribed.
	 */
	private static boolean isSubscribed(SmartSdkBrowserJobConnectResult job) {
		return job.getConnectResult() && job.getRequestResult() && job.getSubscriptionId() != null
				&& !job.getSubscriptionId().isEmpty();
	}

	/**
	 * Card id, support type and card type from the device are copied into one SmartSdkCardInfo,
	 * which is sent both as id bytes and as JSON.
	 */
	private void onCardAttachedOrDetached(Intent intent, boolean attached) {
		SmartSdkCardInfo cardInfo = new SmartSdkCardInfo();
		cardInfo.setCardId(intent.getByteArrayExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_ID));
		cardInfo.setSupportType(intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_SUPPORT_TYPE));
		cardInfo.setCardType(intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_CARD_TYPE));
		// Kept before the activity is told: it reads it at once
		property().setCardInfo("CARD_INFO_G2", attached ? cardInfo : null);
		// The same JSON carries the info on detach, although null was stored above.
		send(new Intent(attached ? ACTION_ON_CARD_ATTACHED : ACTION_ON_CARD_DETACHED)
				.putExtra(EXTRA_KEY_CARD_ID, cardInfo.getCardId())
				.putExtra(EXTRA_KEY_CARD_INFO_JSON, JSON.encode(cardInfo)));
	}

	/**
	 * Deletes a file the page downloaded; nothing outside the download folder.
	 */
	private void removeDownloadedFile(String path) {
		try {
			// Canonical paths resolve ".." and links and drop the stored path's trailing "/", so
			// both sides compare in the same form.
			String downloadPath = new File(property().getStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH")).getCanonicalPath();
			// Appending the separator stops a sibling such as "download2/x" from matching; for
			// example "…/download/../settings.json" canonicalises outside the folder and is
			// refused. A null path is refused too.
			if (path != null && new File(path).getCanonicalPath().startsWith(downloadPath + File.separator)) {
				SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(path);
			} else {
				Log.w(TAG, "removeFile: not a downloaded file:" + path);
			}
		} catch (IOException e) {
			// A missing file makes deleteBrowserFile throw FileNotFoundException, which ends up
			// here.
			Log.w(TAG, "removeFile:" + e);
		}
	}

	/**
	 * Registers (install) or deletes a launcher shortcut of a URL.
	 *
	 * @return the ERROR_CODE
	 */
	private int updateShortcut(Intent intent, boolean install) {
		String url = intent.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_URL);
		String name = intent.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_NAME);
		// Both URL and name are required for delete too, even though the capability check below
		// looks only at the name when deleting.
		if (url == null || name == null) {
			return BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NO_PARAMETER;
		}
		SmartSdkBrowserCapabilityManager capability = SmartSdkBrowserCapabilityManager.getInstance();
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(SmartSdkBrowserCapabilityManager.PARAMETER_KEY_NAME, name);
		if (install) {
			parameters.put(SmartSdkBrowserCapabilityManager.PARAMETER_KEY_URL, url);
		}
		// Any parameter the capability map rejects fails the whole request with
		// ERROR_CODE_PARAMETER.
		if (capability.getErrorParameters(parameters, install ? capability.getRegistShortcutCapabilityMap()
				: capability.getDeleteShortcutCapabilityMap()) != null) {
			return BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_PARAMETER;
		}

		Intent launcherIntent = new Intent();
		if (install) {
			Bitmap icon = intent.getParcelableExtra(BrowserPublicIntentDefine.EXTRA_KEY_ICON);
			// IS_SMART_SDK defaults to true; the boolean argument is true exactly when no icon was
			// given.
			SdkServiceIntentDefine.setInstallShortcutIntent(this, launcherIntent, SdkServiceIntentDefine.getShortcutIntent(
					this, url, intent.getBooleanExtra(BrowserPublicIntentDefine.EXTRA_KEY_IS_SMART_SDK, true)),
					name, icon == null, icon);
		} else {
			SdkServiceIntentDefine.setUninstallShortcutIntent(launcherIntent,
					SdkServiceIntentDefine.getShortcutIntent(this, url), name);
		}
		sendBroadcast(launcherIntent);
		// NONE means only that the launcher broadcast was sent; the launcher's own outcome is not
		// awaited.
		return BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NONE;
	}

	/**
	 * Accepts browser settings; MainWebViewActivity applies them from the settings storage when it starts.
	 */
	private void updateSettings(String settings) {
		SmartSdkBrowserCapabilityManager capability = SmartSdkBrowserCapabilityManager.getInstance();
		// Stays NO_PARAMETER when the settings are null or empty, or when no parameter is
		// accepted.
		int errorCode = BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NO_PARAMETER;
		String errorParameters = null;
		try {
			if (settings != null && !settings.isEmpty()) {
				// JSON that is not an object makes the assignment to a Map throw
				// ClassCastException, answered as a parameter error below.
				Map<String, Object> parameters = JSON.decode(settings);
				errorParameters = capability.getErrorParameters(parameters, capability.getUpdateSettingsCapabilityMap());
				List<String> accepted = capability.getSuccessParameterList(parameters,
						capability.getUpdateSettingsCapabilityMap());
				if (errorParameters != null) {
					errorCode = BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_PARAMETER;
				} else if (!accepted.isEmpty()) {
					// Only accepted keys are kept, and then only when no parameter was rejected.
					parameters.keySet().retainAll(accepted);
					savePendingSettings(parameters);
					errorCode = BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NONE;
				}
			}
		} catch (JSONException | ClassCastException e) {
			errorCode = BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_PARAMETER;
		} catch (IOException e) {
			Log.e(TAG, "updateSettings:" + e);
			// A read or write failure in savePendingSettings is answered as ERROR_CODE_OTHER.
			errorCode = BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_OTHER;
		}
		answerRemote(errorCode, errorParameters);
	}

	/**
	 * Adds the settings to the ones waiting in the settings storage; the old file is the backup meanwhile.
	 */
	private void savePendingSettings(Map<String, Object> settings) throws IOException {
		String path = property().getStringProperty("SMARTSDKBROWSER_SETTINGS_STORAGE_PATH");
		String backupPath = property().getStringProperty("SMARTSDKBROWSER_SETTINGS_BACKUP_STORAGE_PATH");
		SmartSdkBrowserFileManager fileManager = SmartSdkBrowserFileManager.getInstance();
		Map<String, Object> pending = new HashMap<String, Object>();
		// With no waiting file, the new settings alone are written and no backup is made.
		if (fileManager.isExists(path)) {
			try (Reader reader = new FileReader(path)) {
				Map<String, Object> waiting = JSON.decode(reader);
				if (waiting != null) {
					pending.putAll(waiting);
				}
			}
			// The old file is moved aside only after it has been read, so a read failure leaves it
			// in place.
			fileManager.moveBrowserFile(backupPath, path);
		}
		// Added after the waiting settings, so a new value replaces a waiting one with the same
		// key.
		pending.putAll(settings);
		try (Writer writer = new FileWriter(path)) {
			JSON.encode(pending, writer);
		}
		// The backup is deleted only after the write completes; if the write throws, the backup
		// remains.
		if (fileManager.isExists(backupPath)) {
			fileManager.deleteBrowserFile(backupPath);
		}
	}

	private void answerShortcutInfo(Intent request, Intent launcherAnswer) {
		if (request == null) {
			return;
		}
		// A request id of "formJS" marks a request from the page, answered with send(); any other
		// id is answered with a public broadcast.
		boolean fromPage = "formJS".equals(request.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_REQUEST_ID));
		Intent answer = new Intent(fromPage ? ACTION_RESPONSE_GET_SHORTCUT_INFO
				: BrowserPublicIntentDefine.RESPONSE_GET_SHORTCUT_INFO)
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_REQUEST_ID,
						request.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_REQUEST_ID))
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_RESULT, true)
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_ERROR_CODE, BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NONE)
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_URL, request.getStringExtra(BrowserPublicIntentDefine.EXTRA_KEY_URL))
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_EXISTENCE,
						launcherAnswer.getBooleanExtra(SdkServiceIntentDefine.EXTRA_KEY_PACKAGE_EXISTENCE, false))
				.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_NAME,
						launcherAnswer.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_NAME));
		// RESULT is always true and the error code NONE; existence and name come straight from the
		// launcher's answer.
		if (fromPage) {
			send(answer);
		} else {
			sendBroadcast(answer);
		}
	}

	/**
	 * Refers to or updates one browser setting (ITEM_ID; only the cookie setting has one).
	 */
	private void onSettingValue(Intent intent, boolean update) {
		// Any other item id, or a missing one (read as 0), is answered with RESULT false and the
		// request's extras echoed back.
		boolean result = false;
		Intent answer = new Intent(update ? BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_UPDATE_SETTING_VALUE_RESULT
				: BrowserPublicIntentDefine.ACTION_REQUEST_BROWSER_REFER_SETTING_VALUE_RESULT).putExtras(intent);
		if (intent.getIntExtra(BrowserPublicIntentDefine.EXTRA_KEY_ITEM_ID, 0) == BrowserPublicIntentDefine.BROWSER_SETTING_COOKIE) {
			if (update) {
				// The value is turned into text with String.valueOf, so a missing value becomes
				// "null".
				result = WebViewUtility.setSettingForImport(this, "cookie_setting",
						String.valueOf(intent.getExtras().get(BrowserPublicIntentDefine.EXTRA_KEY_VALUE)));
			} else {
				String value = WebViewUtility.getSettingsForExport(this).get("cookie_setting");
				// RESULT is true when a stored value exists; the value is parsed as boolean, so
				// anything but "true" in any case is false.
				result = value != null;
				answer.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_VALUE_TYPE, BrowserPublicIntentDefine.VALUE_TYPE_BOOLEAN)
						.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_VALUE, Boolean.parseBoolean(value));
			}
		}
		sendBroadcast(answer.putExtra(BrowserPublicIntentDefine.EXTRA_KEY_RESULT, result));
	}

	/**
	 * The result extras of the ordered broadcast being received (a throwaway bundle for a plain one).
	 */
	private static Bundle resultExtras(BroadcastReceiver receiver) {
		// Valid only while the receiver is inside onReceive, which holds because onRequest runs
		// synchronously within it.
		return receiver.isOrderedBroadcast() ? receiver.getResultExtras(true) : new Bundle();
	}

	private void answerCapability(String capability) {
		Bundle result = resultExtras(mRemoteReceiver);
		result.putBoolean(BrowserPublicIntentDefine.EXTRA_KEY_RESULT, true);
		result.putString(BrowserPublicIntentDefine.EXTRA_KEY_CAPABILITY, capability);
	}

	private void answerRemote(int errorCode, String errorParameters) {
		// Filled into the remote caller's ordered result; RESULT is true only for ERROR_CODE_NONE.
		Bundle result = resultExtras(mRemoteReceiver);
		result.putBoolean(BrowserPublicIntentDefine.EXTRA_KEY_RESULT,
				errorCode == BrowserPublicIntentDefine.EXTRA_INT_VALUE_ERROR_CODE_NONE);
		result.putInt(BrowserPublicIntentDefine.EXTRA_KEY_ERROR_CODE, errorCode);
		result.putString(BrowserPublicIntentDefine.EXTRA_KEY_ERROR_PARAMETER, errorParameters);
	}

	/**
	 * The device's answer: the result extras of an ordered request, else the broadcast's extras.
	 */
	private Bundle answer(Intent intent) {
		// getResultExtras(false) can return null when the answer set no extras.
		return ORDERED_REQUESTS.hasAction(intent.getAction()) ? mResultReceiver.getResultExtras(false) : intent.getExtras();
	}

	/**
	 * Sends a request to the device's SDK services.
	 */
	private void requestDevice(Intent request) {
		// Every device request carries this app's package name.
		request.putExtra(SdkServiceIntentDefine.EXTRA_KEY_PACKAGE_NAME, getPackageName());
		sendInTurn(request);
	}

	/**
	 * Sends the device's requests, and the PIN code request to the page, in turn: the answer of an ordered
	 * one (to mResultReceiver) comes before anything after it is sent.
	 */
	private void sendInTurn(Intent intent) {
		mInTurn.add(intent);
		sendNext();
	}

	private void sendNext() {
		// Plain broadcasts go out at once until an ordered one is reached; for example, with
		// [plain A, ordered B, plain C] queued, A is sent, B is posted, and C waits for B's
		// answer.
		while (!mWaitingAnswer && !mInTurn.isEmpty()) {
			final Intent intent = mInTurn.poll();
			final boolean toPage = ACTION_ON_CARD_REQUEST_PIN_CODE.equals(intent.getAction());
			if (toPage || ORDERED_REQUESTS.hasAction(intent.getAction())) {
				// The flag is set before posting, so requests queued meanwhile wait even though
				// the send itself happens later.
				mWaitingAnswer = true;
				// after the broadcasts sent before it are delivered
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The PIN request reaches only receivers holding PERMISSION; device
						// requests have no receiver permission. The answer always comes to
						// mResultReceiver.
						sendOrderedBroadcast(intent, toPage ? PERMISSION : null, mResultReceiver, null, Activity.RESULT_OK,
								null, null);
					}
				});
			} else {
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Sends to the app's own receivers.
	 */
	private void send(Intent intent) {
		// Only receivers holding PERMISSION get these broadcasts.
		sendBroadcast(intent, PERMISSION);
	}

	private void answerClients(String action, boolean result, String activityIdList) {
		// activityIdList is one id or several joined by commas.
		send(new Intent(action).putExtra(EXTRA_KEY_RESULT, result).putExtra(EXTRA_KEY_ACTIVITY_ID_LIST, activityIdList));
	}

	private void prepareFinish(Bundle factors) {
		// The flag is set only while activities exist; with none, only the broadcast goes out.
		if (mStateManager.getActivityCount() > 0) {
			// Cleared when the last activity is gone
			property().setBooleanProperty("IS_FINISH_PROCESS", true);
		}
		send(new Intent(ACTION_SMARTSDKBROWSER_PREPARE_FINISH).putExtras(factors));
	}

	private static Bundle finishFactors(String factor) {
		Bundle factors = new Bundle();
		for (String key : new String[] { EXTRA_KEY_FACTOR_BROWSER_RESOURCE, EXTRA_KEY_FACTOR_OFFLINE,
				EXTRA_KEY_FACTOR_POWER_MODE, EXTRA_KEY_FACTOR_AUTH_STATE, EXTRA_KEY_FACTOR_SHUTDOWN_READY }) {
			// Exactly the key equal to the factor is true; for example "SHUTDOWN_READY" gives one
			// true and four false, and null gives all five false.
			factors.putBoolean(key, key.equals(factor));
		}
		return factors;
	}

	private Intent putBootInfo(Intent intent) {
		// Sent both with boot completion and in answer to a boot-state request, so both carry the
		// same storage and permission info.
		return intent.putExtra(EXTRA_KEY_SMARTSDKBROWSER_RESOURCE_AVAILABLE, isBrowserResourceUsable())
				.putExtra(EXTRA_KEY_SMARTSDKBROWSER_STORAGE_PATH,
						property().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH"))
				.putExtra(EXTRA_KEY_MACHINE_ADMIN_PERMISSION, property().getStringProperty("MACHINE_ADMIN_PERMISSION"));
	}

	/**
	 * The browser's storage is usable: on a usable HDD, or on a machine without one.
	 */
	private boolean isBrowserResourceUsable() {
		// HDD UNCONNECTED counts as usable whatever the resource state is.
		return mStateManager.getHddConnected() == HddConnected.UNCONNECTED
				|| mStateManager.getBrowserResource() == BrowserResource.AVAILABLE;
	}

	/**
	 * The browser's files live in the app's own files folder.
	 */
	private void setStoragePaths() {
		// The stored paths end in "/", so each subfolder path is built by plain concatenation.
		String storagePath = getFilesDir().getAbsolutePath() + "/";
		SmartSdkBrowserSharedProperty property = property();
		property.setStringProperty("SMARTSDKBROWSER_STORAGE_PATH", storagePath);
		property.setStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH", storagePath + "download/");
		property.setStringProperty("SMARTSDKBROWSER_BROWSER_UPLOADABLE_PATH", storagePath + "upload/");
		property.setStringProperty("SMARTSDKBROWSER_LOCAL_STORAGE_PATH", storagePath + "localstorage/");
		property.setStringProperty("SMARTSDKBROWSER_RESERVE_DELETE_LOCAL_STORAGE_PATH", storagePath + "localstorage.delete");
		property.setStringProperty("SMARTSDKBROWSER_HEADERS_STORAGE_FILE_PATH", storagePath + "headers.json");
		property.setStringProperty("SMARTSDKBROWSER_SETTINGS_STORAGE_PATH", storagePath + "settings.json");
		property.setStringProperty("SMARTSDKBROWSER_SETTINGS_BACKUP_STORAGE_PATH", storagePath + "settings.json.bak");
		property.setStringProperty("SMARTSDKBROWSER_SETTINGS_TEMP_STORAGE_PATH", storagePath + "settings.json.tmp");
		// Only these three folders are created here; the JSON and delete-marker paths are only
		// recorded, and the folder creation results are not checked.
		for (String folder : new String[] { "download/", "upload/", "localstorage/" }) {
			SmartSdkBrowserFileManager.getInstance().makeBrowserDirectory(storagePath + folder);
		}
	}

	private static void deleteFiles(File folder) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFiles(file);
				// Contents are emptied before each entry is deleted, since a folder is deleted
				// only when empty; the top folder itself is kept.
				file.delete();
			}
		}
	}

	private static SmartSdkBrowserSharedProperty property() {
		// Every property access goes through the one shared instance.
		return SmartSdkBrowserSharedProperty.getInstance();
	}

	private static Kind kind(int id) {
		for (Kind kind : KINDS) {
			if (kind.id == id) {
				return kind;
			}
		}
		// Null for an id that no Kind has.
		return null;
	}

	private ClientManager clientManager(int id) {
		ClientManager manager = mClientManagers.get(id);
		if (manager == null) {
			manager = new ClientManager(id);
			// The listener is set once, when the manager is created.
			manager.setListener(this);
			mClientManagers.put(id, manager);
		}
		return manager;
	}

	/** A result the client manager must get after the call that asked for it has returned. */
	private void postServerResult(final int id, final boolean result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				clientManager(id).notifyServerResult(result);
			}
		});
	}

	/*******************************************************************************************
	 * ClientManagerListener: the device is asked on the first client and released after the last
	 *******************************************************************************************/
	@Override
	public void connectServer(int id) {
		// Job kinds subscribe, the browser-resource kind (no device lock) answers with whether
		// storage is usable, and the rest send the device lock.
		Kind kind = kind(id);
		if (kind.jobKey != null) {
			subscribeJobEvent(kind, false);
		} else if (kind.deviceLock == null) {
			postServerResult(id, isBrowserResourceUsable());
		} else {
			requestDevice(deviceLockIntent(kind, true));
		}
	}

	@Override
	public void disconnectServer(int id) {
		Kind kind = kind(id);
		// The job event subscription stays for the page's getSubscriptionId
		if (kind.jobKey != null || kind.deviceUnlock == null) {
			// Posted, so the manager gets the result after this callback returns.
			postServerResult(id, true);
		} else {
			requestDevice(deviceLockIntent(kind, false));
		}
	}

	private static Intent deviceLockIntent(Kind kind, boolean lock) {
		Intent intent = new Intent(lock ? kind.deviceLock : kind.deviceUnlock);
		// Only the event-listener kinds use the same action for both; for them, lock gives
		// RECEIVE_SETTING true and unlock gives false. The browser-resource kind, whose actions
		// are null, never reaches here.
		if (kind.deviceLock.equals(kind.deviceUnlock)) {
			intent.putExtra(SdkServiceIntentDefine.EXTRA_KEY_RECEIVE_SETTING, lock);
		}
		return intent;
	}

	@Override
	public void notifyConnectResult(int id, String client, boolean result) {
		answerClients(kind(id).response, result, client);
	}

	@Override
	public void notifyConnectResultAll(int id, boolean result) {
		// All current clients are answered together, for example "a1,a2".
		answerClients(kind(id).response, result, String.join(",", clientManager(id).getClientList()));
	}

	@Override
	public void notifyDisconnectResult(int id, String client, boolean result) {
		answerClients(kind(id).releaseResponse, result, client);
	}

	@Override
	public void notifyDisconnectResultAll(int id, boolean result) {
		// All current clients are answered together, their ids joined by commas.
		answerClients(kind(id).releaseResponse, result, String.join(",", clientManager(id).getClientList()));
	}

	/*******************************************************************************************
	 * SmartSdkBrowserStateManagerListener
	 *******************************************************************************************/
	@Override
	public void notifyBootCompleted() {
		// Carries the same boot info as the answer to a boot-state request.
		send(putBootInfo(new Intent(ACTION_SMARTSDKBROWSER_BOOT_COMPLETED)));
	}

	@Override
	public void notifyPrepareFinish(Bundle args) {
		// The state manager's factors are passed on unchanged.
		prepareFinish(args);
	}

	@Override
	public void notifyBrowserResourceAvailable() {
		// Local storage reserved for deletion (cookies turned off) goes once the storage is usable
		if (new File(property().getStringProperty("SMARTSDKBROWSER_RESERVE_DELETE_LOCAL_STORAGE_PATH")).delete()) {
			// Runs only when the delete marker existed and was deleted; the folder's contents go,
			// and the folder stays.
			deleteFiles(new File(property().getStringProperty("SMARTSDKBROWSER_LOCAL_STORAGE_PATH")));
		}
	}

	@Override
	public void notifyUserLogout() {
		// Forwards the state manager's logout notice to the activities.
		send(new Intent(ACTION_ON_NOTIFY_USER_CODE_CLEARED));
	}

	// The other changes finish or boot the browser through the state machine itself
	@Override
	public void notifyChangeOffline() {
		Log.d(TAG, "notifyChangeOffline");
	}

	@Override
	public void notifyOfflineReboot() {
		Log.d(TAG, "notifyOfflineReboot");
	}

	@Override
	public void notifyPanelOn(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPanelOn");
	}

	@Override
	public void notifyPanelOff(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPanelOff");
	}

	@Override
	public void notifyPanelSleep(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPanelSleep");
	}

	@Override
	public void notifyPowerOff(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPowerOff");
	}

	@Override
	public void notifyPowerModeNight(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPowerModeNight");
	}

	@Override
	public void notifyPowerModeStr(boolean isCreatedMainActivity) {
		Log.d(TAG, "notifyPowerModeStr");
	}

	@Override
	public void notifyUserAuthChanged() {
		Log.d(TAG, "notifyUserAuthChanged");
	}

	@Override
	public void notifyBrowserResourceUnavailable() {
		Log.d(TAG, "notifyBrowserResourceUnavailable");
	}

	/**
	 * Validates a page's access token (AccessTokenValidator) against this machine's serial number, one
	 * request at a time; a request made meanwhile is answered "busy". Any failure other than the
	 * validator's own codes is answered null (not validated).
	 */
	static class AccessTokenValidatorThread extends Thread {
		/**
		 * Set while a validation runs and read and written only under the class lock; a thread
		 * whose slot has been cleared or taken drops its result.
		 */
		private static AccessTokenValidatorThread sRequesting;

		final Context mContext;
		final String mWebViewId;
		final String mAccessToken;
		private final String mUrl;
		private final String mTitle;
		private final Handler mHandler;

		AccessTokenValidatorThread(Context context, Handler handler, Intent request) {
			mContext = context;
			mHandler = handler;
			mWebViewId = request.getStringExtra(EXTRA_KEY_WEB_VIEW_ID);
			mAccessToken = request.getStringExtra(EXTRA_KEY_REQUEST_VALIDATE_TOKEN);
			mUrl = request.getStringExtra(EXTRA_KEY_REQUEST_VALIDATE_URL);
			mTitle = request.getStringExtra(EXTRA_KEY_REQUEST_VALIDATE_TITLE);
		}

		static synchronized boolean isRequesting() {
			return sRequesting != null;
		}

		/** The running validation's result is not sent. */
		static synchronized void abortValidate() {
			// Clearing the slot makes the running thread's check fail, so its result is not posted
			// even if it finishes.
			if (sRequesting != null) {
				sRequesting.interrupt();
				sRequesting = null;
			}
		}

		void request() {
			synchronized (AccessTokenValidatorThread.class) {
				// Only one validation at a time: the first starts its thread, and any request made
				// while one runs is answered VALIDATE_BUSY through the handler.
				if (sRequesting == null) {
					sRequesting = this;
					start();
					return;
				}
			}
			mHandler.post(new SmartSdkBrowserServiceAccessTokenValidatorThreadClosure(this,
					AccessTokenValidator.VALIDATE_BUSY));
		}

		@Override
		public void run() {
			String result = null;
			try {
				// An IllegalArgumentException from the validator leaves result null.
				result = new AccessTokenValidator().validateAccessToken(mAccessToken, mUrl, mTitle, getSerialNumber());
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "validateAccessToken:" + e.getMessage());
			}
			// Both failure codes become null, so the answer tells only that the token was not
			// validated.
			if (AccessTokenValidator.VALIDATE_FAILED.equals(result) || AccessTokenValidator.VALIDATE_FAILED_ELSE.equals(result)) {
				result = null;
			}
			synchronized (AccessTokenValidatorThread.class) {
				// A thread aborted meanwhile finds the slot cleared or taken and posts nothing.
				if (sRequesting != this) {
					Log.i(TAG, "validateAccessToken aborted");
					return;
				}
				sRequesting = null;
			}
			// The answer is posted to the main thread outside the lock.
			mHandler.post(new SmartSdkBrowserServiceAccessTokenValidatorThreadClosure(this, result));
		}

		private static String getSerialNumber() {
			try {
				String serial = Build.getSerial();
				// Build.UNKNOWN is passed on as null.
				return Build.UNKNOWN.equals(serial) ? null : serial;
			} catch (SecurityException e) {
				// Without permission to read the serial, null is passed to the validator.
				Log.w(TAG, "no serial number:" + e);
				return null;
			}
		}
	}
}
