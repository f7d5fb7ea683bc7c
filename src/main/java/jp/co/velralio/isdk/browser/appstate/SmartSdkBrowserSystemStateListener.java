/*
 * Callbacks for changes in device conditions, each receiving the new value and the previous one.
 * The manager implements them: it stores the value, re-evaluates its state transitions, and
 * forwards the relevant events to its own listener. The user-code check callback carries
 * FinishUserCodeSupportCheck values, which the manager does not store.
 */
package jp.co.velralio.isdk.browser.appstate;

import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.FinishUserCodeSupportCheck;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;

public interface SmartSdkBrowserSystemStateListener {
	void notifyFinishedUserCodeSupportCheck(FinishUserCodeSupportCheck newStete, FinishUserCodeSupportCheck oldState);
	void notifyChangedUserAuth(UserAuth newState, UserAuth oldState);
	void notifyChangedOffline(Offline newState, Offline oldState);
	void notifyChangedPanelState(PanelState newState, PanelState oldState);
	void notifyChangedPoweMode(PowerMode newState, PowerMode oldState);
	void notifyChangedBrowserResource(BrowserResource newState, BrowserResource oldState);
	void notifyChangedHddConnected(HddConnected newState, HddConnected oldState);
}
