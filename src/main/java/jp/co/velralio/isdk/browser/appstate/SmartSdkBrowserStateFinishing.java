/*
 * Finishing state of the browser, a single eagerly built instance. It refuses moves to booting or
 * back to finishing, and allows waiting only once no activities are counted. While in it, each
 * update gathers the context values that block normal running and, if activities remain, passes
 * them to the context through notifyPrepareFinish.
 */
package jp.co.velralio.isdk.browser.appstate;

import java.util.ArrayList;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.State;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

public class SmartSdkBrowserStateFinishing implements SmartSdkBrowserState {

	private static final String TAG = "StateFinishing";

	private static SmartSdkBrowserStateFinishing instance = new SmartSdkBrowserStateFinishing();
	private SmartSdkBrowserStateFinishing() {
	};
	public static SmartSdkBrowserState getInstance(){
		return instance;
	}

	public boolean checkChangeStateWaiting(SmartSdkBrowserStateManagerContext context,
			State newstate, State oldstate) {
		boolean result = false;
		// A zero activity count is the only case that lets the browser fall back to waiting.
		if (context.getActivityCount() == 0) {
			result = true;
		}
		return result;
	}
	public boolean checkChangeStateBooting(SmartSdkBrowserStateManagerContext context,
			State newstate, State oldstate) {
		return false;
	}
	public boolean checkChangeStateFinishing(SmartSdkBrowserStateManagerContext context,
			State newstate, State oldstate) {
		return false;
	}
	public SmartSdkBrowserState entryAction(SmartSdkBrowserStateManagerContext context) {
		Log.d(TAG, "entryAction");
		// Records the state name in a shared property; unlike Booting, entering this state sends
		// no notification.
		SmartSdkBrowserSharedProperty.getInstance().setStringProperty("APP_STATE", "finishing");
		return this;
	}
	/**
	 * Collects the same blocking conditions that Booting checks, except that an unavailable
	 * resource is added whatever the drive state; the list holds the current context values, not
	 * newstate.
	 */
	public void doAction(SmartSdkBrowserStateManagerContext context, State newstate, State oldstate) {
		//Activity有効:finishできない状態
		ArrayList<Object> tmpstate = new ArrayList<Object>();
		BrowserResource tmpres = context.getBrowserResource();
		Offline tmpoff = context.getOffline();
		PanelState tmppnl = context.getPanelState();
		PowerMode tmppwr = context.getPowerMode();
		UserAuth tmpauth = context.getUserAuth();
		if (SmartSdkBrowserStateDefine.BrowserResource.UNAVAILABLE == tmpres) {
			tmpstate.add(tmpres);
		}
		if (SmartSdkBrowserStateDefine.Offline.OFFLINE_REBOOT == tmpoff) {
			tmpstate.add(tmpoff);
		}
		if (SmartSdkBrowserStateDefine.PanelState.OFF == tmppnl ||
				SmartSdkBrowserStateDefine.PanelState.SLEEP == tmppnl) {
			tmpstate.add(tmppnl);
		}
		if (SmartSdkBrowserStateDefine.PowerMode.STR == tmppwr) {
			tmpstate.add(tmppwr);
		}
		if (SmartSdkBrowserStateDefine.UserAuth.AUTH_NECESSARY == tmpauth ||
				SmartSdkBrowserStateDefine.UserAuth.PERMISSION_NONE == tmpauth) {
			tmpstate.add(tmpauth);
		}
		// With no activities counted, nothing is reported, even if blocking values were collected.
		if (context.getActivityCount() > 0) {
			if (tmpstate.size() > 0) {
				context.notifyPrepareFinish(tmpstate);
			}
			else {
				// When no blocking value was found, an auth flip between AUTH_UNNECESSARY and
				// PERMISSION_ALL in either direction still triggers a report. The entry added is
				// the context's current UserAuth, for example PERMISSION_ALL after an
				// AUTH_UNNECESSARY to PERMISSION_ALL change.
				if (newstate != null && oldstate != null) {
					if (newstate instanceof SmartSdkBrowserStateDefine.UserAuth && oldstate instanceof SmartSdkBrowserStateDefine.UserAuth) {
						UserAuth tmpnewauth = (UserAuth)newstate;
						UserAuth tmpoldauth = (UserAuth)oldstate;
						if (SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY.equals(tmpoldauth)
								&& SmartSdkBrowserStateDefine.UserAuth.PERMISSION_ALL.equals(tmpnewauth)) {
							tmpstate.add(tmpauth);
						}
						else if (SmartSdkBrowserStateDefine.UserAuth.PERMISSION_ALL.equals(tmpoldauth) && SmartSdkBrowserStateDefine.UserAuth.AUTH_UNNECESSARY.equals(tmpnewauth)) {
							tmpstate.add(tmpauth);
						}
					}
				}
				if (tmpstate.size() > 0) {
					context.notifyPrepareFinish(tmpstate);
				}
			}
		}
	}
	public void exitAction(SmartSdkBrowserStateManagerContext context) {
		Log.d(TAG, "exitAction");
	}
}
