/*
 * Booting state of the browser, held as one eagerly built instance. It never allows a move to
 * waiting or back to booting. It allows finishing when the context shows a blocking condition, or,
 * while activities are open, when the user-auth value flips between not needing auth and full
 * permission. Entering it records the state name in a shared property and reports boot completion
 * to the context.
 */
package jp.co.velralio.isdk.browser.appstate;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.State;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

public class SmartSdkBrowserStateBooting implements SmartSdkBrowserState {

	private static final String TAG = "StateBooting";

	/**
	 * Built at class load; the private constructor keeps it the only instance.
	 */
	private static SmartSdkBrowserStateBooting instance = new SmartSdkBrowserStateBooting();
	private SmartSdkBrowserStateBooting() {
	};
	public static SmartSdkBrowserStateBooting getInstance(){
		return instance;
	}

	public boolean checkChangeStateWaiting(SmartSdkBrowserStateManagerContext context, State newstate, State oldstate) {
		return false;
	}

	public boolean checkChangeStateBooting(SmartSdkBrowserStateManagerContext context, State newstate, State oldstate) {
		return false;
	}
	public boolean checkChangeStateFinishing(SmartSdkBrowserStateManagerContext context, State newstate, State oldstate) {
		boolean result = false;

		// Operator precedence groups the panel test as (OFF or SLEEP) and main activity created,
		// so a SLEEP panel alone does not trigger finishing until that activity exists. An
		// unavailable resource counts only while the drive is connected.
		if ((SmartSdkBrowserStateDefine.HddConnected.CONNECTED == context.getHddConnected() &&
				SmartSdkBrowserStateDefine.BrowserResource.UNAVAILABLE == context.getBrowserResource())
				|| SmartSdkBrowserStateDefine.Offline.OFFLINE_REBOOT == context.getOffline()
				|| (SmartSdkBrowserStateDefine.PanelState.OFF == context.getPanelState() ||
				SmartSdkBrowserStateDefine.PanelState.SLEEP == context.getPanelState()) && context.isCreatedMainActivity()
				|| SmartSdkBrowserStateDefine.PowerMode.STR == context.getPowerMode()
				|| SmartSdkBrowserStateDefine.UserAuth.AUTH_NECESSARY == context.getUserAuth()
				|| SmartSdkBrowserStateDefine.UserAuth.PERMISSION_NONE == context.getUserAuth()) {
			result = true;
		}

		// The flip check needs both values to be non-null and of type UserAuth; for example, old
		// AUTH_UNNECESSARY with new PERMISSION_ALL gives true, but the same flip with no
		// activities counted gives false.
		if (false == result && context.getActivityCount() > 0 && newstate != null && oldstate != null) {
			if (newstate instanceof SmartSdkBrowserStateDefine.UserAuth && oldstate instanceof SmartSdkBrowserStateDefine.UserAuth) {
				UserAuth tmpnewauth = (UserAuth)newstate;
				UserAuth tmpoldauth = (UserAuth)oldstate;
				if (SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY.equals(tmpoldauth) && SmartSdkBrowserStateDefine.UserAuth.PERMISSION_ALL.equals(tmpnewauth)) {
					result = true;
				}
				else if (SmartSdkBrowserStateDefine.UserAuth.PERMISSION_ALL.equals(tmpoldauth) && SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY.equals(tmpnewauth)) {
					result = true;
				}
			}
		}
		return result;
	}
	public SmartSdkBrowserState entryAction(SmartSdkBrowserStateManagerContext context) {
		Log.d(TAG, "entryAction");
		SmartSdkBrowserSharedProperty.getInstance().setStringProperty("APP_STATE", "booting");
		context.notifyBootCompleted();
		return this;
	}
	public void doAction(SmartSdkBrowserStateManagerContext context, State newstate, State oldstate) {
		//Nothing
	}
	public void exitAction(SmartSdkBrowserStateManagerContext context) {
		Log.d(TAG, "exitAction");
	}
}
