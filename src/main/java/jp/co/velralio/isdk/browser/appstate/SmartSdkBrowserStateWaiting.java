/*
 * The idle state of the browser state machine: it never leaves on its own except toward booting,
 * and only when every required device condition is favourable. Its entry records "waiting" in the
 * shared APP_STATE property and immediately chains into Booting's entry if the conditions already
 * hold, so the manager can go straight through Waiting to Booting.
 */
package jp.co.velralio.isdk.browser.appstate;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.FinishUserCodeSupportCheck;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.State;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

/**
 * StateWaiting
 *
 */
public class SmartSdkBrowserStateWaiting implements SmartSdkBrowserState {
	// ログ用TAG
	private static final String TAG = "StateWaiting";

	/**
	 * Created eagerly in the static initializer; the class has no instance fields, so sharing one
	 * instance across managers carries no per-manager data.
	 */
	private static SmartSdkBrowserStateWaiting instance;

	private SmartSdkBrowserStateWaiting() {
	}

	static {
		instance = new SmartSdkBrowserStateWaiting();

	}

	/**
	 * インスタンスを取得
	 *
	 * @return インスタンス
	 */
	public static SmartSdkBrowserState getInstance() {
		return instance;
	}

	/**
	 * Waiting never re-enters itself and never goes directly to Finishing.
	 */
	@Override
	public boolean checkChangeStateWaiting(SmartSdkBrowserStateManagerContext context, State newState, State oldState) {
		return false;
	}

	@Override
	public boolean checkChangeStateBooting(SmartSdkBrowserStateManagerContext context, State newState, State oldState) {
		boolean result = false;

		Log.i(TAG, "BrowserResource : " + context.getBrowserResource());
		Log.i(TAG, "Offline : " + context.getOffline());
		Log.i(TAG, "PowerMode : " + context.getPowerMode());
		Log.i(TAG, "UserAuth : " + context.getUserAuth());
		Log.i(TAG, "PanelState : " + context.getPanelState());
		Log.i(TAG, "HddConnected : " + context.getHddConnected());
		Log.i(TAG, "FinishUsrCodeChk : " + context.getFinishedUserCodeSupportCheck());
		// All of these must hold, and the arguments are ignored. For example, HDD CONNECTED with
		// resource UNAVAILABLE fails, while HDD UNCONNECTED passes regardless of the resource. The
		// remaining conditions are ONLINE, power not STR, auth AUTH_UNNECESSARY or PERMISSION_ALL,
		// panel ON, and the user-code check FINISHED.
		if(((HddConnected.CONNECTED == context.getHddConnected() 
				&& BrowserResource.AVAILABLE == context.getBrowserResource()) || HddConnected.UNCONNECTED == context.getHddConnected()) 
						&& Offline.ONLINE == context.getOffline()
				&& PowerMode.STR != context.getPowerMode()
				&& (UserAuth.AUTH_UNNECESSARY == context.getUserAuth() || UserAuth.PERMISSION_ALL == context.getUserAuth())
				&& PanelState.ON == context.getPanelState()
				&& FinishUserCodeSupportCheck.FINISHED == context.getFinishedUserCodeSupportCheck()) {

			result = true;
		}

		return result;
	}

	@Override
	public boolean checkChangeStateFinishing(SmartSdkBrowserStateManagerContext context, State newState, State oldState) {
		return false;
	}

	@Override
	public SmartSdkBrowserState entryAction(SmartSdkBrowserStateManagerContext context) {

		Log.d(TAG, "entryAction");

		// Written before the chaining check, so APP_STATE briefly reads "waiting" even when entry
		// continues straight into Booting.
		SmartSdkBrowserSharedProperty.getInstance().setStringProperty("APP_STATE", "waiting");

		// On this path the manager stores Booting directly, and Waiting's exitAction is not
		// called.
		if (checkChangeStateBooting(context, null, null)) {
			return SmartSdkBrowserStateBooting.getInstance().entryAction(context);
		}

		return this;
	}

	@Override
	public void exitAction(SmartSdkBrowserStateManagerContext context) {
		Log.d(TAG, "exitAction");
	}

	/**
	 * Waiting reacts to notifications only through the manager's transition checks, so this does
	 * nothing.
	 */
	@Override
	public void doAction(SmartSdkBrowserStateManagerContext context, State newState, State oldState) {
	}

}
