package jp.co.velralio.isdk.browser.define;

/**
 * 
 * Common definitions of the browser.
 *
 */
public class CommonDefine {
	// settings while no HDD holds the settings database (the database's own defaults)
	public static final boolean DEFAULT_PASSWORD_SAVE_SETTING = false;
	public static final boolean DEFAULT_FORMDATA_SAVE_SETTING = false;
	public static final boolean DEFAULT_COOKIE_SETTING = false;
	public static final boolean DEFAULT_APPLICATION_CACHE_SETTING = false;
	public static final boolean DEFAULT_SSLCONFIRM_SETTING = true;

	// action prefixes a web page may neither send (internal.sendBroadcast) nor receive (internal.registerReceiver):
	// the browser's own requests, the device's services and the system's actions
	public static final String[] INVALID_INTENT_ACTIONS = {
		"jp.co.velralio.isdk.browser.",
		"jp.co.velralio.isdk.sdkservice.",
		"jp.co.velralio.advop.",
		"android.intent.action.",
		"com.android.",
	};

	// URL schemes a page's link may not hand to another app as an intent; the WebView loads them itself
	public static final String[] INVALID_INTENT_SCHEMES = {
		"http:", "https:", "file:", "content:", "about:", "data:", "javascript:",
	};
}
