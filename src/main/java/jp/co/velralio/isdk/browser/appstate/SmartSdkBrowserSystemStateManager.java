/*
 * Turns action broadcasts from the device's SDK service into entries in the
 * SmartSdkBrowserSharedProperty singleton, then derives typed browser states from them and reports
 * changes to a SmartSdkBrowserStateManagerContext. setUpadateState picks a branch by action
 * string, reads and normalizes the Bundle extras, and writes them together with a matching
 * *_INITIALIZED flag. It then calls one private check method, which reads the context's current
 * value and recomputes a new one from the shared properties once the needed flags are set. The
 * context's notify method is called only when the two values differ. The class keeps no fields
 * beyond constants, so all state lives in the shared property store and the context.
 */
package jp.co.velralio.isdk.browser.appstate;

import android.os.Bundle;

import java.net.HttpURLConnection;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.BrowserResource;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.FinishUserCodeSupportCheck;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.HddConnected;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.Offline;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PanelState;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.PowerMode;
import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.UserAuth;
import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine.SmartSdkBrowserCapability;

/**
 * Every method takes the context as a parameter, and stored values go to the shared property
 * singleton, so the class holds no per-instance state.
 */
public class SmartSdkBrowserSystemStateManager
{
	private static final String TAG = "SmartSdkBrowserSystemStateManager";
	/**
	 * Component name compared against the entries of the DISABLE_APP_LIST extra; if it is listed
	 * there, the browser is recorded as unavailable even when IS_BROWSER_AVAILABLE is true.
	 */
	private static final String APPLIST_BROWSER_NAME = "jp.co.velralio.isdk.browser/jp.co.velralio.isdk.browser.BrowserLauncherActivity";
	
	/*******************************************************************************************
	 * 更新処理
	 *******************************************************************************************/
	public void setUpadateState(SmartSdkBrowserStateManagerContext context, String action, Bundle data)
	{
		// Each branch accepts two actions, a pushed notification and the reply to an explicit
		// query, and parses both the same way. An action that matches no branch is ignored with no
		// write and no notification. Any matching branch dereferences data, so it must not be
		// null.
		if ("jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_STATE_CHANGED".equals(action)||"jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_STATE".equals(action))
		{
			// A missing USER_ID is stored as an empty string so later readers never get null for
			// it. USER_NAME and the permission strings below are stored exactly as received, null
			// included.
			String userId = data.getString("USER_ID");
			if (userId == null)
			{
				userId = "";
			}
			String userName = data.getString("USER_NAME");
			// Every boolean extra defaults to false when its key is absent, so a sparse Bundle
			// reads as logged out and all functions unavailable.
			boolean loginStatus = data.getBoolean("LOGIN_STATUS", false);
			boolean externalLoginStatus = data.getBoolean("SDKJ_EXTERNAL_LOGIN_STATUS", false);
			boolean isCopierAvailable = data.getBoolean("IS_COPIER_AVAILABLE", false);
			boolean isDocumentServerAvaiable = data.getBoolean("IS_DOCUMENT_SERVER_AVAILABLE", false);
			boolean isFaxAvailable= data.getBoolean("IS_FAX_AVAILABLE", false);
			boolean isScannerAvailable= data.getBoolean("IS_SCANNER_AVAILABLE", false);
			boolean isPrinterAvailable= data.getBoolean("IS_PRINTER_AVAILABLE", false);
			boolean isBrowserAvailable;
			// Both conditions must hold. For example, IS_BROWSER_AVAILABLE true with no
			// DISABLE_APP_LIST gives true. The same flag with a list that contains
			// APPLIST_BROWSER_NAME gives false. IS_BROWSER_AVAILABLE false gives false whatever
			// the list holds.
			if(data.getBoolean("IS_BROWSER_AVAILABLE", false) &&
					(data.getStringArrayList("DISABLE_APP_LIST") == null ||
							!data.getStringArrayList("DISABLE_APP_LIST").contains(APPLIST_BROWSER_NAME))) {
				isBrowserAvailable = true;
			} else {
				isBrowserAvailable = false;
			}
			String machine_admin_permission = data.getString("MACHINE_ADMIN_PERMISSION");
			String user_admin_permission = data.getString("USER_ADMIN_PERMISSION");
			String document_admin_permission = data.getString("DOCUMENT_ADMIN_PERMISSION");
			String network_admin_permission = data.getString("NETWORK_ADMIN_PERMISSION");
			String user_permission = data.getString("CERTIFICATE_USER_PERMISSION");
			String supervisor_permission = data.getString("SUPERVISOR_PERMISSION");			
			
			// All values are written before AUTH_STATE_INITIALIZED is set, so checkUserAuth never
			// sees the flag without the data behind it.
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("USER_ID", userId);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("USER_NAME", userName);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("LOGIN_STATUS", loginStatus);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("SDKJ_EXTERNAL_LOGIN_STATUS", externalLoginStatus);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_COPIER_AVAILABLE", isCopierAvailable);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_DOCUMENT_SERVER_AVAILABLE", isDocumentServerAvaiable);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_FAX_AVAILABLE", isFaxAvailable);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_SCANNER_AVAILABLE", isScannerAvailable);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_PRINTER_AVAILABLE", isPrinterAvailable);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_BROWSER_AVAILABLE", isBrowserAvailable);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("MACHINE_ADMIN_PERMISSION", machine_admin_permission);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("USER_ADMIN_PERMISSION", user_admin_permission);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("DOCUMENT_ADMIN_PERMISSION", document_admin_permission);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("NETWORK_ADMIN_PERMISSION", network_admin_permission);
			// The extra CERTIFICATE_USER_PERMISSION is stored under the shorter key
			// USER_PERMISSION; readers must use the stored key.
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("USER_PERMISSION", user_permission);
			SmartSdkBrowserSharedProperty.getInstance().setStringProperty("SUPERVISOR_PERMISSION", supervisor_permission);
			
			// This is one of the two flags checkUserAuth requires; until the auth-setting branch
			// has also run, the check keeps the context's existing user-auth state.
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("AUTH_STATE_INITIALIZED", true);
			// Runs after every write above, so the derived state reflects this whole Bundle rather
			// than part of it.
			checkUserAuth(context);
			Log.d(TAG,"setUpadateState"
					+" "+" userId : "+userId
					+"userName : "+userName
					+", loginStatus : "+loginStatus
					+", externalLoginStatus : "+externalLoginStatus
					+", isCopierAvailable : "+isCopierAvailable
					+", isDocumentServerAvaiable : "+isDocumentServerAvaiable
					+", isFaxAvailable : "+isFaxAvailable
					+", isScannerAvailable : "+isScannerAvailable
					+", isPrinterAvailable : "+isPrinterAvailable
					+", isBrowserAvailable : "+isBrowserAvailable
					+", machine_admin_permission : "+machine_admin_permission
					+", user_admin_permission : "+user_admin_permission
					+", document_admin_permission : "+document_admin_permission
					+", network_admin_permission : "+network_admin_permission
					+", user_permission : "+user_permission
					+", supervisor_permission : "+supervisor_permission
					);
		}
		else if("jp.co.velralio.isdk.sdkservice.auth.SYS_NOTIFY_AUTH_SETTING_CHANGED".equals(action)||"jp.co.velralio.isdk.sdkservice.auth.GET_AUTH_SETTING".equals(action))
		{
			// Missing keys read as false; in particular USER_AUTH false makes an unlogged user
			// AUTH_UNNECESSARY in checkUserAuth.
			boolean userAuth = data.getBoolean("USER_AUTH", false);
			boolean machineAdminAuth = data.getBoolean("MACHINE_ADMIN_AUTH", false);
			boolean userAdminAuth = data.getBoolean("USER_ADMIN_AUTH", false);
			boolean documentAdminAuth = data.getBoolean("DOCUMENT_ADMIN_AUTH", false);
			boolean networkAdminAuth = data.getBoolean("NETWORK_ADMIN_AUTH", false);			

			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("USER_AUTH", userAuth);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("MACHINE_ADMIN_AUTH", machineAdminAuth);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("USER_ADMIN_AUTH", userAdminAuth);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("DOCUMENT_ADMIN_AUTH", documentAdminAuth);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("NETWORK_ADMIN_AUTH", networkAdminAuth);
			
			// This is the companion flag to AUTH_STATE_INITIALIZED; checkUserAuth needs both to be
			// true before it changes state.
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("AUTH_SETTING_INITIALIZED", true);
			checkUserAuth(context);
			Log.d(TAG,"setUpadateState"
					+" "+" userAuth : "+userAuth
					+"machineAdminAuth : "+machineAdminAuth
					+", userAdminAuth : "+userAdminAuth
					+", documentAdminAuth : "+documentAdminAuth
					+", networkAdminAuth : "+networkAdminAuth
					);
		}else if ("jp.co.velralio.advop.auth.CER_STATE_SYS".equals(action) || "jp.co.velralio.advop.auth.CER_STATE_ASK".equals(action)){
			Log.w(TAG,"debug:setAuthCerStateSys");
			boolean servicePermission;
			// The extra is read and the property written while holding the singleton's monitor, so
			// other code locking the same object cannot run between them. checkUserAuth below runs
			// after the lock is released.
			synchronized (SmartSdkBrowserSharedProperty.getInstance())
			{
				// getInt returns 0 for a missing key, so an absent limit_func_sys has every bit
				// clear.
				int limit_func_sys = data.getInt("limit_func_sys");
				// Permission is granted only when the service bit is clear. For example, a value
				// with the LIMIT_FUNC_SYS_SERVICE bit set gives false, and 0 gives true.
				servicePermission = (limit_func_sys & SdkServiceIntentDefine.LIMIT_FUNC_SYS_SERVICE) == 0;
				Log.w(TAG,"debug:setAuthCerStateSys:" + servicePermission);
				SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("SERVICE_PERMISSION", servicePermission);
			}
			// Re-evaluates the user-auth state because a change in service login may alter it,
			// even though no auth flag was touched here.
			checkUserAuth(context);
		}else if ("jp.co.velralio.advop.auth.CER_SETTING".equals(action) || "jp.co.velralio.advop.auth.CER_SETTING_ASK".equals(action)){
			Log.w(TAG,"debug:setAuthCerSetting");
			boolean serviceAuth;
			// Same locking pattern as the certificate-state branch above.
			synchronized (SmartSdkBrowserSharedProperty.getInstance())
			{
				int limit_func_sys = data.getInt("limit_func_sys");
				// The test is the reverse of SERVICE_PERMISSION: SERVICE_AUTH is true only when
				// the service bit is set, so one value with that bit gives permission false and
				// auth true.
				serviceAuth = (limit_func_sys & SdkServiceIntentDefine.LIMIT_FUNC_SYS_SERVICE) > 0;
				Log.w(TAG,"debug:setAuthCerSetting:" + serviceAuth);
				SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("SERVICE_AUTH", serviceAuth);
			}
			checkUserAuth(context);
		}
		else if ("jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT".equals(action))
		{
			// A missing PANEL_STATE reads as 0 and goes through the same normalization as any
			// other value.
			int nextPanelState = data.getInt("PANEL_STATE");
			// Known values are stored unchanged and any other value is stored as -1.
			// checkPanelState then matches no case for it and keeps the previous PanelState.
			switch (nextPanelState)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_ON:
					nextPanelState = SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_ON;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_OFF:
					nextPanelState = SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_OFF;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_SLEEP:
					nextPanelState = SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_SLEEP;
					break;
				default:
					nextPanelState = -1;
					break;
			}
			SmartSdkBrowserSharedProperty.getInstance().setIntProperty("PANEL_STATE", nextPanelState);
			// The flag is set after the value, so checkPanelState reads the new value.
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("PANEL_STATE_INITIALIZED", true);
			checkPanelState(context);
		}
		else if ("jp.co.velralio.isdk.sdkservice.system.PowerMode.POWER_MODE_RESULT".equals(action))
		{
			// Normalized in the same way as panel state: the six known power modes pass through,
			// and anything else becomes -1.
			int nextPowerMode = data.getInt("POWER_MODE");
			switch (nextPowerMode)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STANDBY:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STANDBY;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_LOW:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_LOW;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_HEATER_OFF:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_HEATER_OFF;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_NIGHT:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_NIGHT;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_CUT:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_CUT;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STR:
					nextPowerMode = SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STR;
					break;
				default:
					nextPowerMode = -1;
					break;
			}
			SmartSdkBrowserSharedProperty.getInstance().setIntProperty("POWER_MODE", nextPowerMode);
			// From here on, checkPowerMode derives its state from POWER_MODE.
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("POWER_MODE_INITIALIZED", true);
			checkPowerMode(context);
		}
		else if ("jp.co.velralio.isdk.sdkservice.system.OfflineManager.OFFLINE_RESULT".equals(action))
		{
			// Four known offline values pass through and anything else becomes -1, which leaves
			// the Offline state unchanged in checkOffline.
			int nextOffline = data.getInt("OFFLINE_MODE");
			switch (nextOffline)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_ONLINE:
					nextOffline = SdkServiceIntentDefine.EXTRA_INT_VALUE_ONLINE;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE:
					nextOffline = SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_CONDITIONAL:
					nextOffline = SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_CONDITIONAL;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_REBOOT:
					nextOffline = SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_REBOOT;
					break;
				default:
					nextOffline = -1;
					break;
			}
			SmartSdkBrowserSharedProperty.getInstance().setIntProperty("OFFLINE_MODE", nextOffline);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("OFFLINE_INITIALIZED", true);
			checkOffline(context);
		}
		else if ("jp.co.velralio.isdk.sdkservice.system.Hdd.CTL_HDD_AVAILABILITY".equals(action)||"jp.co.velralio.isdk.sdkservice.system.Hdd.GET_CTL_HDD_AVAILABILITY".equals(action))
		{
			// HDD availability is what decides whether browser resources are available; a missing
			// extra counts as unavailable.
			boolean available = data.getBoolean("HDD_AVAILABLE", false);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("SMARTSDKBROWSER_RESOURCE_AVAILABLE", available);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("SMARTSDKBROWSER_RESOURCE_INITIALIZED", true);
			checkBrowserResource(context);
		}
		else if("jp.co.velralio.isdk.sdkservice.system.PowerMode.CONTROLLER_STATE_REQUEST".equals(action)) {
			// When RESULT is false or missing, only an error is logged; POWER_MODE and its flag
			// are left as they were.
			boolean result = data.getBoolean("RESULT", false);
			if(result) {
				int current_power_mode = data.getInt("CURRENT_POWER_MODE", -1);
				Log.i(TAG, "CURRENT_POWER_MODE=" + current_power_mode);
				// Only standby and heater-off are taken from this reply. Any other current mode,
				// including the -1 default for a missing key, is logged and then ignored.
				if(current_power_mode == SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STANDBY ||
						current_power_mode == SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_HEATER_OFF) {
					SmartSdkBrowserSharedProperty.getInstance().setIntProperty("POWER_MODE", current_power_mode);
					SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("POWER_MODE_INITIALIZED", true);
					checkPowerMode(context);
				}
			} else {
				Log.e(TAG, "RESULT = " + result);
			}
		}
		else if("jp.co.velralio.isdk.sdkservice.system.SystemManager.GET_SYSCONFIG_RESULT".equals(action)) {
			boolean connect;
			boolean isHddLess = false;
			// A missing HDD_CONNECT reads as 0 and a missing SOLUTION_MODEL as 0. Each then falls
			// into the branches below by value.
			int hddConnect = data.getInt("HDD_CONNECT");
			int model = data.getInt("SOLUTION_MODEL", 0);
			Log.i(TAG, "GET_SYSCONFIG_RESULT  " + " hddConnect=" + hddConnect + ", model=" + model);
			// Truth table: connected gives connect true and hdd-less false. Unconnected with the
			// solution model gives both true. Unconnected with the basic or any other model gives
			// connect false.
			if(hddConnect == SdkServiceIntentDefine.EXTRA_INT_VALUE_HDD_CONNECTED) {
				connect = true;
			} else if(hddConnect == SdkServiceIntentDefine.EXTRA_INT_VALUE_HDD_UNCONNECTED) {
				// HDD非接続時、HDDレス版はisConnect=trueにしておく
				if(model == SdkServiceIntentDefine.EXTRA_INT_VALUE_MODEL_SOLUTION) {
					isHddLess = true;
					connect = true;
				} else if(model == SdkServiceIntentDefine.EXTRA_INT_VALUE_MODEL_BASIC) {
					connect = false;
				} else {
					connect = false;
				}
			} else {
				// A HDD_CONNECT value that is neither connected nor unconnected leaves every
				// property and flag untouched, and nothing is notified.
				return;
			}
			// Both values and both flags are written before checkHddConnected runs; the hdd-less
			// flag is stored here but not read by this class.
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_HDD_LESS_SOLUTION", isHddLess);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_HDD_LESS_SOLUTION_INITIALIZED", true);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_HDD_CONNECTED", connect);
			SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_HDD_CONNECTED_INITIALIZED", true);
			checkHddConnected(context);
		}
		else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.EXTERNAL_CONNECT_RESULT".equals(action))
		{
			// STATUS_CODE defaults to -1 when absent, which takes the unsupported path.
			int status_code = data.getInt("STATUS_CODE", -1);
			int is_ccs_user_code_support = 1;
			boolean is_support_user_auth = false;
			// Only HTTP 500 or 400 marks user-code auth as supported: 500 stores 2 and sets the
			// capability to true. 200, 404 or a missing code store 1 and set it to false.
			if (status_code == HttpURLConnection.HTTP_INTERNAL_ERROR || status_code == HttpURLConnection.HTTP_BAD_REQUEST)
			{
				is_ccs_user_code_support = 2;
				is_support_user_auth = true;
			}
			// The JavaScript capability is updated before the shared property, so it already holds
			// the new flag when the context is notified below.
			SmartSdkBrowserCapability.getInstance().setUserCodeAuth(is_support_user_auth);
			// The context is read before and after the property write, and the two readings are
			// passed to checkUserCodeSupport for comparison instead of being recomputed there.
			FinishUserCodeSupportCheck oldState = context.getFinishedUserCodeSupportCheck();
			SmartSdkBrowserSharedProperty.getInstance().setIntProperty("SUPPORT_USER_CODE_AUTH", is_ccs_user_code_support);
			FinishUserCodeSupportCheck newState = context.getFinishedUserCodeSupportCheck();
			checkUserCodeSupport(context, newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * ユーザ認証状態の最新化
	 *******************************************************************************************/
	private void checkUserAuth(SmartSdkBrowserStateManagerContext context)
	{
		// newState starts as the current value, so when either auth flag is still false the method
		// ends without notifying.
		UserAuth oldState = context.getUserAuth();
		UserAuth newState = oldState;
		
		boolean authSettingInitialized = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("AUTH_SETTING_INITIALIZED");
		boolean authStateInitialized = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("AUTH_STATE_INITIALIZED");
		if (authSettingInitialized && authStateInitialized)
		{
			boolean loginStatus = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS");
			boolean sdkjExternalLoginStatus = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("SDKJ_EXTERNAL_LOGIN_STATUS");
			boolean userAuth = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("USER_AUTH");
			// Service login comes from the shared property object itself rather than from a stored
			// key read here.
			boolean ceLogin = SmartSdkBrowserSharedProperty.getInstance().isServiceLogin();
			Log.d("checkUserAuth","sdkjExternalLoginStatus=" + sdkjExternalLoginStatus);
			// Any one login source grants PERMISSION_ALL regardless of USER_AUTH. For example, an
			// externally logged-in user with USER_AUTH true still gets PERMISSION_ALL.
			if (loginStatus || ceLogin || sdkjExternalLoginStatus)
			{
				newState = UserAuth.PERMISSION_ALL;
			}
			else 
			{
				// Without any login, USER_AUTH decides: true gives AUTH_NECESSARY, and false gives
				// AUTH_UNNECESSARY.
				newState = UserAuth.AUTH_NECESSARY;
				if(!userAuth)
				{
					newState = UserAuth.AUTH_UNNECESSARY;
				}
			}
		}
		Log.d("checkUserAuth", "oldState="+oldState + ", newState="+newState );
		
		// Enum identity comparison; repeated broadcasts that give the same state produce no
		// notification.
		if(oldState != newState)
		{
			context.notifyChangedUserAuth(newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * パネルボタン状態の最新化
	 *******************************************************************************************/
	private void checkPanelState(SmartSdkBrowserStateManagerContext context)
	{
		// Same pattern as checkUserAuth, but it depends on a single initialized flag.
		PanelState oldState = context.getPanelState();
		PanelState newState = oldState;
		
		boolean panelStateInitialized = SmartSdkBrowserSharedProperty.getInstance()
				.getBooleanProperty("PANEL_STATE_INITIALIZED");
		if (panelStateInitialized)
		{
			int panelState = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("PANEL_STATE");
			// A stored -1 or any unlisted value matches no case, so the previous PanelState is
			// kept rather than reset.
			switch (panelState)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_ON:
					newState = PanelState.ON;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_OFF:
					newState = PanelState.OFF;
					break;
				// This case continues into default, which only breaks, so the result is SLEEP.
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_SLEEP:
					newState = PanelState.SLEEP;
				default:
					break;
			}
		}
		
		if (oldState != newState)
		{
			context.notifyChangedPanelState(newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * 電源状態の最新化
	 *******************************************************************************************/
	private void checkPowerMode(SmartSdkBrowserStateManagerContext context)
	{
		// Same pattern as the panel check; the value comes either from POWER_MODE_RESULT or from
		// the controller-state reply.
		PowerMode oldState = context.getPowerMode();
		PowerMode newState = oldState;
		
		boolean powerModeInitialized = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
				"POWER_MODE_INITIALIZED");
		if (powerModeInitialized)
		{
			int powerMode = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("POWER_MODE");
			switch (powerMode)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STANDBY:
					newState = PowerMode.STANDBY;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_LOW:
					newState = PowerMode.LOW;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_HEATER_OFF:
					newState = PowerMode.HEATER_OFF;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_NIGHT:
					newState = PowerMode.NIGHT;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_CUT:
					newState = PowerMode.CUT;
					break;
				// This case continues into default, which only breaks, so the result is STR.
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_POWER_STR:
					newState = PowerMode.STR;
				default:
					break;
			}
		}
		
		if (oldState != newState)
		{
			context.notifyChangedPoweMode(newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * オフライン状態の最新化
	 *******************************************************************************************/
	private void checkOffline(SmartSdkBrowserStateManagerContext context)
	{
		// Same pattern as the panel check, applied to the offline mode.
		Offline oldState = context.getOffline();
		Offline newState = oldState;
		
		boolean offlineInitialized = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
				"OFFLINE_INITIALIZED");
		if (offlineInitialized)
		{
			int offline = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("OFFLINE_MODE");
			switch (offline)
			{
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_ONLINE:
					newState = Offline.ONLINE;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE:
					newState = Offline.OFFLINE;
					break;
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_CONDITIONAL:
					newState = Offline.OFFLINE_CONDITIONAL;
					break;
				// This case continues into default, which only breaks, so the result is
				// OFFLINE_REBOOT.
				case SdkServiceIntentDefine.EXTRA_INT_VALUE_OFFLINE_REBOOT:
					newState = Offline.OFFLINE_REBOOT;
				default:
					break;
			}
		}
		
		if (oldState != newState)
		{
			context.notifyChangedOffline(newState, oldState);
		}
	}
	
	/**
	 * userCodeAuth対応チェック完了(Cap)
	 */
	private void checkUserCodeSupport(SmartSdkBrowserStateManagerContext context, FinishUserCodeSupportCheck newState, FinishUserCodeSupportCheck oldState)
	{
		// Compares the two values supplied by the caller instead of reading the context again, so
		// it relies on the reads taken around the property write.
		if (oldState != newState)
		{
			context.notifyFinishedUserCodeSupportCheck(newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * Browser用リソース利用可否状態の最新化
	 *******************************************************************************************/
	private void checkBrowserResource(SmartSdkBrowserStateManagerContext context)
	{
		// Same pattern as the other checks; the availability comes only from the HDD availability
		// branch.
		BrowserResource oldState = context.getBrowserResource();
		BrowserResource newState = oldState;
		
		boolean browserResourceInitialized = SmartSdkBrowserSharedProperty.getInstance()
				.getBooleanProperty("SMARTSDKBROWSER_RESOURCE_INITIALIZED");
		if (browserResourceInitialized)
		{
			boolean browserResourceAvailable = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
					"SMARTSDKBROWSER_RESOURCE_AVAILABLE");
			// Once initialized, the state is always one of the two values, so a later broadcast
			// can move it in either direction.
			if (browserResourceAvailable)
			{
				newState = BrowserResource.AVAILABLE;
			}
			else
			{
				newState = BrowserResource.UNAVAILABLE;
			}
		}
		
		if (oldState != newState)
		{
			context.notifyChangedBrowserResource(newState, oldState);
		}
	}
	
	/*******************************************************************************************
	 * HDD接続状態の最新化
	 *******************************************************************************************/
	private void checkHddConnected(SmartSdkBrowserStateManagerContext context)
	{
		// Same pattern as the other checks. For the hdd-less solution model, the sysconfig branch
		// has already stored connected as true.
		HddConnected oldState = context.getHddConnected();
		HddConnected newState = oldState;
		
		boolean isHddConnectedInitialized = SmartSdkBrowserSharedProperty.getInstance()
				.getBooleanProperty("IS_HDD_CONNECTED_INITIALIZED");
		if (isHddConnectedInitialized)
		{
			boolean isHddConnected = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
					"IS_HDD_CONNECTED");
			if (isHddConnected)
			{
				newState = HddConnected.CONNECTED;
			}
			else
			{
				newState = HddConnected.UNCONNECTED;
			}
		}
		
		// Notifies only when the derived state differs from the context's current one.
		if (oldState != newState)
		{
			context.notifyChangedHddConnected(newState, oldState);
		}
	}
}
