/*
 * Tracks the device conditions the browser depends on (user authentication, offline mode, panel,
 * power mode, browser resource, HDD connection) and the set of live activities, and uses them to
 * drive a state machine among the waiting, booting and finishing state singletons. Raw updates
 * come in through setUpadateSystemState, which passes the action and extras to a
 * SmartSdkBrowserSystemStateManager together with this object, which implements the system-state
 * listener callbacks. Each notifyChanged handler follows the same order: it stores the new value,
 * lets checkChangeState swap the current state (exit the old one, enter the new one), runs the
 * current state's doAction, and then informs the optional listener. Updates and activity
 * bookkeeping both synchronize on the SmartSdkBrowserSharedProperty singleton.
 */
package jp.co.velralio.isdk.browser.appstate;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Browser;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.FinishUserCodeSupportCheck;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.State;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

/**
 * StateManager
 *
 */
public class SmartSdkBrowserStateManager implements SmartSdkBrowserStateManagerContext,
		SmartSdkBrowserSystemStateListener {
	// ログ用TAG
	private static final String TAG = "StateMgr";

	/**
	 * May be null, and every callback is guarded by a null check, so events raised while no
	 * listener is set are dropped, not queued.
	 */
	private SmartSdkBrowserStateManagerListener listener;
	
	/**
	 * Set once any activity whose id contains "MainWebViewActivity" is created, and nothing in
	 * this class clears it, not even destroying that activity; it is passed to the panel and power
	 * callbacks.
	 */
	private boolean isCreatedMainActivityFlag = false;

	// local systemState
	private UserAuth userAuth = SmartSdkBrowserStateDefine.UserAuth.UNINITIALIZED;
	/**
	 * ONLINE and panel ON start in their favourable values, but userAuth, powerMode,
	 * browserResource and hddConnected start UNINITIALIZED, so the waiting-to-booting check cannot
	 * pass until real values arrive (for example, HddConnected must be CONNECTED or UNCONNECTED).
	 */
	private Offline offline = SmartSdkBrowserStateDefine.Offline.ONLINE;
	private PanelState panelState = SmartSdkBrowserStateDefine.PanelState.ON;
	private PowerMode powerMode = SmartSdkBrowserStateDefine.PowerMode.UNINITIALIZED;
	private BrowserResource browserResource = SmartSdkBrowserStateDefine.BrowserResource.UNINITIALIZED;
	private HddConnected hddConnected = SmartSdkBrowserStateDefine.HddConnected.UNINITIALIZED;

	// 生成されたActivityリスト
	private List<String> activityList = new ArrayList<String>();

	// local systemStateManager
	private SmartSdkBrowserSystemStateManager systemStateManager = new SmartSdkBrowserSystemStateManager();
	// local browser state
	private SmartSdkBrowserState state;

	/**
	 * コンストラクタ
	 */
	public SmartSdkBrowserStateManager() {
		// The Waiting singleton is assigned without calling its entryAction, so APP_STATE is not
		// written and no booting check runs until the first activity or system-state notification.
		state = SmartSdkBrowserStateWaiting.getInstance();
	}

	/**
	 * Listenerを設定する
	 *
	 * @param listener
	 *            StateManagerListener
	 */
	public void setListener(SmartSdkBrowserStateManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * Listenerを削除する
	 */
	public void removeListener() {
		this.listener = null;
	}

	/**
	 * システム状態を更新する<br>
	 * Browseで保持しているプロパティを更新し、システム状態の変更を通知する<br>
	 *
	 * Intentのactionなどから、状態の種類、値を設定し更新をする
	 *
	 * @param action
	 *            変更されたシステム状態名
	 * @param extras
	 *            システム状態値
	 */
	public void setUpadateSystemState(String action, Bundle extras) {

		Log.i(TAG, "setUpadateSystemState:" + action);
		// This uses the same monitor as notifyCreateActivity and notifyDestroyActivity, so a
		// system-state update never interleaves with activity bookkeeping.
		synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
			systemStateManager.setUpadateState(this, action, extras);
		}
	}

	/**
	 * Registers an activity id; an id that is already present is ignored, so a repeated create
	 * does not re-run the state checks.
	 */
	public void notifyCreateActivity(String activityId) {
		// Read before taking the lock and used only for the log line at the end.
		int count = getActivityCount();

		Log.i(TAG, "notifyCreateActivity:" + activityId);
		// This is a substring match, and it sets the flag even when the id is already registered.
		if (activityId.indexOf("MainWebViewActivity") != -1) {
			isCreatedMainActivityFlag = true;
		}

		synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
			if (!activityList.contains(activityId)) {
				activityList.add(activityId);

				// Null new and old values mean no system condition changed; the state checks have
				// to rely on the context getters, such as getActivityCount.
				checkChangeState(null, null);
				state.doAction(this, null, null);
			}

			Log.i(TAG, "notifyCreateActivity:" + count + "->" + getActivityCount());
		}

	}

	/**
	 * Unregisters an activity id; an unknown id is ignored. Because duplicates are never added,
	 * remove takes out the only copy.
	 */
	public void notifyDestroyActivity(String activityId) {
		int count = getActivityCount();

		Log.i(TAG, "notifyDestroyActivity:" + activityId);

		synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
			if (activityList.contains(activityId)) {
				activityList.remove(activityId);

				checkChangeState(null, null);
				state.doAction(this, null, null);
			}

			Log.i(TAG, "notifyDestroyActivity:" + count + "->" + getActivityCount());
		}
	}

	/**
	 * デバッグ用<br>
	 * 現在保持している状態を文字列で返す
	 *
	 * @return 現在保持している状態を文字列で返す
	 */
	public String getDumpString() {

		// hddConnected and the user-code check result are not part of this string.
		String msg = "Browser=" + getBrowserState() + ",BrowserResource=" + getBrowserResource() + ",offline="
				+ getOffline() + ",panelState=" + getPanelState() + ",powerMode=" + getPowerMode() + ",userAuth="
				+ getUserAuth() + ",activityCount=" + getActivityCount();
		return msg;

	}

	@Override
	public Browser getBrowserState() {

		// Maps the current state object to an enum by its class; any other state implementation
		// reports UNINITIALIZED.
		Browser result = SmartSdkBrowserStateDefine.Browser.UNINITIALIZED;
		if (state instanceof SmartSdkBrowserStateWaiting) {
			result = SmartSdkBrowserStateDefine.Browser.WAITING;
		} else if (state instanceof SmartSdkBrowserStateBooting) {
			result = SmartSdkBrowserStateDefine.Browser.BOOTING;
		} else if (state instanceof SmartSdkBrowserStateFinishing) {
			result = SmartSdkBrowserStateDefine.Browser.FINISHING;
		}

		return result;
	}

	@Override
	public BrowserResource getBrowserResource() {
		return browserResource;
	}
	
	@Override
	public HddConnected getHddConnected() {
		return hddConnected;
	}

	@Override
	public Offline getOffline() {
		return offline;
	}

	@Override
	public PanelState getPanelState() {
		return panelState;
	}

	@Override
	public PowerMode getPowerMode() {
		return powerMode;
	}

	@Override
	public UserAuth getUserAuth() {
		return userAuth;
	}

	@Override
	public int getActivityCount() {
		return activityList.size();
	}

	@Override
	public void notifyChangedUserAuth(UserAuth newState, UserAuth oldState) {

		// The switch to the new value happens before checkChangeState, so the state checks read
		// newState through getUserAuth as well as through the arguments.
		Log.d(TAG, "notifyChangedUserAuth:" + oldState.name() + "->" + newState.name());

		userAuth = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);

		// The clear runs after the state transition and doAction, so those steps still see the
		// shared values from before the clear.
		if (SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY == oldState
				&& SmartSdkBrowserStateDefine.UserAuth.AUTH_NECESSARY == newState) {
			// ユーザ認証なし->ユーザ認証に変化した場合、ネットブラウザの共有領域をクリア
			SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();
		}

		// notifyUserAuthChanged fires on every call. For example, PERMISSION_ALL→AUTH_NECESSARY
		// also fires notifyUserLogout, while AUTH_UNNECESSARY→AUTH_NECESSARY fires only the change
		// event, along with the shared clear above.
		if (null != listener) {
			listener.notifyUserAuthChanged();
			if ((SmartSdkBrowserStateDefine.UserAuth.PERMISSION_ALL == oldState || SmartSdkBrowserStateDefine.UserAuth.PERMISSION_NONE == oldState)
					&& (SmartSdkBrowserStateDefine.UserAuth.AUTH_NECESSARY == newState || SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY == newState)) {
				// 権限有返却、権限無返却からユーザ認証必要/不要に変化した場合、ログアウトイベントを通知
				listener.notifyUserLogout();
			}
		}

	}

	@Override
	public void notifyChangedOffline(Offline newState, Offline oldState) {

		Log.i(TAG, "notifyChangedOffline:" + oldState.name() + "->" + newState.name());

		offline = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);

		// On OFFLINE_REBOOT the listener gets notifyOfflineReboot first and then the generic
		// notifyChangeOffline.
		if (null != listener && SmartSdkBrowserStateDefine.Offline.OFFLINE_REBOOT == newState) {
			listener.notifyOfflineReboot();
		}
		if (null != listener) {
			listener.notifyChangeOffline();
		}
	}

	@Override
	public void notifyChangedPanelState(PanelState newState, PanelState oldState) {

		Log.i(TAG, "notifyChangedPanelState:" + oldState.name() + "->" + newState.name());

		panelState = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);
		if (null != listener) {
			// Only ON, OFF and SLEEP produce a callback; any other panel value only updates the
			// field and the state machine.
			if (SmartSdkBrowserStateDefine.PanelState.ON == newState) {
				listener.notifyPanelOn(isCreatedMainActivity());
			} else if (SmartSdkBrowserStateDefine.PanelState.OFF == newState) {
				listener.notifyPanelOff(isCreatedMainActivity());
			} else if (SmartSdkBrowserStateDefine.PanelState.SLEEP == newState) {
				listener.notifyPanelSleep(isCreatedMainActivity());
			}
		}

	}

	@Override
	public void notifyChangedPoweMode(PowerMode newState, PowerMode oldState) {

		Log.i(TAG, "notifyChangedPoweMode:" + oldState.name() + "->" + newState.name());

		powerMode = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);
		if (null != listener) {
			// CUT reached from STR is deliberately silent. For example, NIGHT→CUT calls
			// notifyPowerOff, while STR→CUT calls nothing.
			if (SmartSdkBrowserStateDefine.PowerMode.CUT == newState
					&& SmartSdkBrowserStateDefine.PowerMode.STR != oldState) {
				listener.notifyPowerOff(isCreatedMainActivity());
			} else if (SmartSdkBrowserStateDefine.PowerMode.NIGHT == newState) {
				listener.notifyPowerModeNight(isCreatedMainActivity());
			} else if (SmartSdkBrowserStateDefine.PowerMode.STR == newState) {
				listener.notifyPowerModeStr(isCreatedMainActivity());
			}
		}

	}

	@Override
	public void notifyChangedBrowserResource(BrowserResource newState, BrowserResource oldState) {

		Log.i(TAG, "notifyChangedBrowserResource:" + oldState.name() + "->" + newState.name());

		browserResource = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);

		if (null != listener) {
			// Only the listed direct transitions notify. UNINITIALIZED→UNAVAILABLE sends nothing,
			// while UNINITIALIZED→AVAILABLE sends the available event.
			if (SmartSdkBrowserStateDefine.BrowserResource.UNAVAILABLE == newState
					&& SmartSdkBrowserStateDefine.BrowserResource.AVAILABLE == oldState) {
				// AVAILABLE→UNAVAILABLEに変化の場合、リソースなしイベントを通知
				listener.notifyBrowserResourceUnavailable();
				
			}
			
			if (SmartSdkBrowserStateDefine.BrowserResource.AVAILABLE == newState
					&& (SmartSdkBrowserStateDefine.BrowserResource.UNAVAILABLE == oldState 
					|| SmartSdkBrowserStateDefine.BrowserResource.UNINITIALIZED == oldState)) {
				// UNAVAILABLE/UNINITIALIZED→AVAILABLEに変化の場合、リソースありイベントを通知
				listener.notifyBrowserResourceAvailable();
				
			}

		}

	}
	
	/**
	 * The value is not stored in a field, because getFinishedUserCodeSupportCheck reads it live
	 * from the shared property; this call only re-runs the transition checks and doAction.
	 */
	@Override
	public void notifyFinishedUserCodeSupportCheck(FinishUserCodeSupportCheck newState, FinishUserCodeSupportCheck oldState){
		
		// Plain string concatenation is used here, so a null value logs as "null".
		Log.i(TAG, "notifyFinishedUserCodeSupportCheck:" + oldState + "->" + newState);

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);
	}
	
	@Override
	public void notifyChangedHddConnected(HddConnected newState, HddConnected oldState){
		Log.i(TAG, "notifyChangedHddConnected:" + oldState.name() + "->" + newState.name());

		hddConnected = newState;

		checkChangeState(newState, oldState);
		state.doAction(this, newState, oldState);
	}

	@Override
	public void notifyBootCompleted() {

		if (null != listener) {
			Log.i(TAG, "notifyBootCompleted");
			listener.notifyBootCompleted();
		}
	}

	/**
	 * Converts the list of factors that led to finishing into a Bundle of FACTOR_ flags plus the
	 * current raw values, and hands it to the listener.
	 */
	@Override
	public void notifyPrepareFinish(List<Object> factors) {

		if (null != listener) {
			Log.i(TAG, "notifyPrepareFinish");
			Bundle msg = new Bundle();

			// These five flags start false, so a receiver reads false for any factor type missing
			// from the list; an empty list leaves all five false.
			msg.putBoolean("FACTOR_BROWSER_RESOURCE", false);
			msg.putBoolean("FACTOR_OFFLINE", false);
			msg.putBoolean("FACTOR_POWER_MODE", false);
			msg.putBoolean("FACTOR_AUTH_STATE", false);
			msg.putBoolean("FACTOR_SHUTDOWN_READY", false);

			// The matching flag is set for each factor by its runtime type, and for Offline,
			// PanelState and PowerMode the current int is copied from the shared property.
			// Repeated types just overwrite the same keys, and unrecognized types are ignored.
			for (Object factor : factors) {
				if (factor instanceof BrowserResource) {
					msg.putBoolean("FACTOR_BROWSER_RESOURCE", true);

				} else if (factor instanceof Offline) {
					msg.putBoolean("FACTOR_OFFLINE", true);
					msg.putInt("OFFLINE_MODE", SmartSdkBrowserSharedProperty.getInstance()
							.getIntProperty("OFFLINE_MODE"));

				} else if (factor instanceof PanelState) {
					msg.putBoolean("FACTOR_PANEL_STATE", true);
					msg.putInt("PANEL_STATE", SmartSdkBrowserSharedProperty.getInstance()
							.getIntProperty("PANEL_STATE"));

				} else if (factor instanceof PowerMode) {
					msg.putBoolean("FACTOR_POWER_MODE", true);
					msg.putInt("POWER_MODE", SmartSdkBrowserSharedProperty.getInstance()
							.getIntProperty("POWER_MODE"));

				} else if (factor instanceof UserAuth) {
					msg.putBoolean("FACTOR_AUTH_STATE", true);

				}

			}

			listener.notifyPrepareFinish(msg);

		}

	}

	/**
	 * The checks run in fixed priority (Waiting, then Booting, then Finishing), and the first true
	 * result wins. The old state exits before the target's entryAction, whose return value becomes
	 * the state; it can differ from the target, because Waiting's entry can chain into Booting. If
	 * no check passes, the state stays as it is.
	 */
	private void checkChangeState(State newState, State oldState) {
		if (state.checkChangeStateWaiting(this, newState, oldState)) {
			state.exitAction(this);
			state = SmartSdkBrowserStateWaiting.getInstance().entryAction(this);
		} else if (state.checkChangeStateBooting(this, newState, oldState)) {
			state.exitAction(this);
			state = SmartSdkBrowserStateBooting.getInstance().entryAction(this);
		} else if (state.checkChangeStateFinishing(this, newState, oldState)) {
			state.exitAction(this);
			state = SmartSdkBrowserStateFinishing.getInstance().entryAction(this);
		}

	}
	
	@Override
	public boolean isCreatedMainActivity(){
		return isCreatedMainActivityFlag;
	}
	
	@Override
	public FinishUserCodeSupportCheck getFinishedUserCodeSupportCheck(){
		// Read on every call rather than cached; the switch maps the value to the enum.
		int userCodeFlag = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH");
		FinishUserCodeSupportCheck ret = FinishUserCodeSupportCheck.NOT_FINISHED;
		
		// 1, 2: ユーザコード対応有無の確認済み
		switch(userCodeFlag){
		  // Both 1 and 2 count as finished; any other value, including an unset property, yields
		  // NOT_FINISHED.
		  case 1:
		  case 2:
			
			ret = FinishUserCodeSupportCheck.FINISHED;
			
			break;
			
		}
		
		return ret;
	}

}
