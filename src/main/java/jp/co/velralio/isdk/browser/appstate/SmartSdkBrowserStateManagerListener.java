/*
 * Callbacks from the state manager to the application layer; the boolean argument reports whether
 * the main web view activity has been created, and the prepare-finish Bundle carries the FACTOR_
 * flags.
 */
package jp.co.velralio.isdk.browser.appstate;

import android.os.Bundle;

public interface SmartSdkBrowserStateManagerListener {
	void notifyChangeOffline();
	void notifyOfflineReboot();
	void notifyPanelOn(boolean isCreatedMainActivity);
	void notifyPanelOff(boolean isCreatedMainActivity);
	void notifyPanelSleep(boolean isCreatedMainActivity);
	void notifyPowerOff(boolean isCreatedMainActivity);
	void notifyPowerModeNight(boolean isCreatedMainActivity);
	void notifyPowerModeStr(boolean isCreatedMainActivity);
	void notifyUserAuthChanged();
	void notifyUserLogout();
	void notifyBrowserResourceUnavailable();
	void notifyBrowserResourceAvailable();
	void notifyBootCompleted();
	void notifyPrepareFinish(Bundle args);

}
