/*
 * Gives the state objects a read-only view of the manager's conditions plus two outbound events,
 * so their transition checks and actions work without the concrete manager class. By extending the
 * system-state listener it also lets a state feed condition changes back into the manager.
 */
package jp.co.velralio.isdk.browser.appstate;

import java.util.List;

import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Browser;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.FinishUserCodeSupportCheck;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

public interface SmartSdkBrowserStateManagerContext extends SmartSdkBrowserSystemStateListener {
	boolean isCreatedMainActivity();
	Browser getBrowserState();
	BrowserResource getBrowserResource();
	HddConnected getHddConnected();
	Offline getOffline();
	PanelState getPanelState();
	PowerMode getPowerMode();
	UserAuth getUserAuth();
	/**
	 * In the manager this is derived from the shared property rather than stored, so it can change
	 * without a notification.
	 */
	FinishUserCodeSupportCheck getFinishedUserCodeSupportCheck();
	/**
	 * The runtime type of each element (such as BrowserResource or Offline) selects which FACTOR_
	 * flag the manager sets.
	 */
	void notifyPrepareFinish(List<Object> factors);
	void notifyBootCompleted();
	int getActivityCount();

}
