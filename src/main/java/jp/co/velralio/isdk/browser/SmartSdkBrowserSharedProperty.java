package jp.co.velralio.isdk.browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJobConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkCardInfo;

/**
 * Process-wide properties shared by the service, the activities and the JavaScript layer.
 * Names are case-sensitive ("Fax" is a token flag, "fax" a user-code restriction).
 * The instance is also the lock callers synchronize on for several reads or writes.
 */
public class SmartSdkBrowserSharedProperty {
	private static final String TAG = "SharedProp";

	private static final SmartSdkBrowserSharedProperty instance = new SmartSdkBrowserSharedProperty();

	private final Map<String, String> stringProperties = new HashMap<String, String>();
	private final Map<String, Boolean> booleanProperties = new HashMap<String, Boolean>();
	private final Map<String, Integer> intProperties = new HashMap<String, Integer>();
	private final Map<String, SmartSdkCardInfo> cardInfos = new HashMap<String, SmartSdkCardInfo>();
	private final Map<String, SmartSdkBrowserJobConnectResult> subscriptions = new HashMap<String, SmartSdkBrowserJobConnectResult>();
	private List<Map<?, ?>> customHeaders = null;	// null: the headers file is not read yet

	private SmartSdkBrowserSharedProperty() {
		// strings the callers compare with equals() before anything sets them
		stringProperties.put("PANEL_TYPE", "Cheetah");
		stringProperties.put("USER_PERMISSION", "");
		initAllValueLoadPage();
		initAllValueUserCodeAuth();
	}

	public static SmartSdkBrowserSharedProperty getInstance() {
		return instance;
	}

	public synchronized String getStringProperty(String name) {
		return stringProperties.get(name);
	}

	public synchronized void setStringProperty(String name, String value) {
		stringProperties.put(name, value);
	}

	public synchronized boolean getBooleanProperty(String name) {
		Boolean value = booleanProperties.get(name);
		return value != null && value;
	}

	public synchronized void setBooleanProperty(String name, boolean value) {
		booleanProperties.put(name, value);
	}

	public synchronized int getIntProperty(String name) {
		Integer value = intProperties.get(name);
		return value != null ? value : 0;
	}

	public synchronized void setIntProperty(String name, int value) {
		intProperties.put(name, value);
	}

	/**
	 * Forgets the URL the launcher opened last, so that the next one is loaded.
	 */
	public synchronized void initAllValueLoadPage() {
		setStringProperty("NO_LOAD_URL", "");
		setBooleanProperty("LOAD_PAGE", false);
	}

	/**
	 * Forgets the user-code login, so that the user code is asked for again.
	 */
	public synchronized void initAllValueUserCodeAuth() {
		Log.d(TAG, "initAllValueUserCodeAuth");
		setIntProperty("USER_CODE_AUTH", 0);
		setIntProperty("USER_CODE_AUTH_RESULT", 0);
		setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 0);
		for (String name : new String[] { "userCode", "userName", "copier", "documentserver", "fax", "scanner",
				"printer", "browser" }) {
			setStringProperty(name, "");
		}
	}

	/**
	 * Clears the functions a page's access token disabled.
	 */
	public synchronized void initDisabledFunction() {
		for (String name : new String[] { "Scan", "Printer", "Copy", "Fax", "Auth" }) {
			setBooleanProperty(name, false);
		}
	}

	public synchronized List<Map<?, ?>> getCustomHeaders() {
		return customHeaders;
	}

	public synchronized void setCustomHeaders(List<Map<?, ?>> headers) {
		customHeaders = headers;
	}

	public synchronized SmartSdkCardInfo getCardInfo(String name) {
		return cardInfos.get(name);
	}

	public synchronized void setCardInfo(String name, SmartSdkCardInfo cardInfo) {
		cardInfos.put(name, cardInfo);
	}

	public synchronized SmartSdkBrowserJobConnectResult getSubscriptionId(String name) {
		return subscriptions.get(name);
	}

	public synchronized void setSubscriptionId(String name, SmartSdkBrowserJobConnectResult subscription) {
		subscriptions.put(name, subscription);
	}

	/**
	 * A service engineer is logged in: the service login is required (CER_SETTING) and granted (CER_STATE).
	 */
	public synchronized boolean isServiceLogin() {
		return getBooleanProperty("SERVICE_AUTH") && getBooleanProperty("SERVICE_PERMISSION");
	}

	public synchronized boolean isMachineAdminLogin() {
		return getBooleanProperty("LOGIN_STATUS") && "all".equals(getStringProperty("MACHINE_ADMIN_PERMISSION"));
	}

	/**
	 * This build is the maker's own; nothing marks an OEM build, so import and export always run.
	 */
	public boolean isOem() {
		return false;
	}
}
