/*
 * Builds javascript: URL strings that are loaded into the WebView so native results and events
 * reach the page's callbacks. Most builders pass their arguments to call, which wraps invoke's
 * guarded function call in script's immediately run function. invoke turns each argument into
 * JavaScript source, quoting strings and nulls through quote. A few builders write alert or
 * setTimeout bodies directly, the trimming builders first encode their results as JSON text, and
 * getPrivateAuth returns a bare JSON object instead of a URL. The two nested classes each hold one
 * shared answer object that other code fills and reads.
 */
package jp.co.velralio.isdk.browser.define;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.image.GetITimmingAreaResult;
import jp.co.velralio.isdk.browser.image.TimmingResult;
import net.arnx.jsonic.JSON;

/**
 * 
 * The JavaScript the browser runs in the page (javascript: URLs for WebView.loadUrl).
 * Each builder calls the page's ricoh.dapi function it is named after, if the page defines it,
 * with strings as JavaScript string literals (JSON data as a JSON string).
 *
 */
public class SmartSdkBrowserJavaScriptDefine {
	/**
	 * Loaded with location.replace, so the page that failed validation is replaced in history
	 * rather than left as an entry to go back to.
	 */
	private static final String DEFAULT_URL = "file:///android_asset/role_info.htm";

	/**
	 * Answer of ricoh.dapi.completed.
	 */
	public static class SmartSdkBrowserCompletedResult {
		/**
		 * Created eagerly as the single instance, so each setter changes what every later
		 * getInstance caller reads.
		 */
		private static final SmartSdkBrowserCompletedResult instance = new SmartSdkBrowserCompletedResult();
		private String language;
		private boolean ssdkSSLAccept;

		public static SmartSdkBrowserCompletedResult getInstance() {
			return instance;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public boolean isSsdkSSLAccept() {
			return ssdkSSLAccept;
		}

		public void setSsdkSSLAccept(boolean ssdkSSLAccept) {
			this.ssdkSSLAccept = ssdkSSLAccept;
		}
	}

	/**
	 * Answer of ricoh.dapi.internal.getBrowserCapability.
	 */
	public static class SmartSdkBrowserCapability {
		private static final SmartSdkBrowserCapability instance = new SmartSdkBrowserCapability();
		private boolean userCodeAuth;	//!< the device offers user-code authentication

		public static SmartSdkBrowserCapability getInstance() {
			return instance;
		}

		public boolean isUserCodeAuth() {
			return userCodeAuth;
		}

		public void setUserCodeAuth(boolean userCodeAuth) {
			this.userCodeAuth = userCodeAuth;
		}
	}

	/*
	 * validation
	 */
	public static String getValidateFailed(Resources res, int kind) {
		// Only kind 1 picks the limited-function message; any other value, including 0 or a
		// negative one, gets the general failure message.
		int message = (kind == 1) ? R.string.string_validate_limit_func : R.string.string_validate_failure;
		return script("alert(" + quote(res.getString(message)) + ");");
	}

	public static String getValidateFailedAndMoveToDefaultURL(Resources res) {
		// In the script the alert statement comes before location.replace, so the message is
		// raised while the current page is still loaded.
		return script("alert(" + quote(res.getString(R.string.string_validate_over_limit_time)) + ");"
				+ "location.replace(" + quote(DEFAULT_URL) + ");");
	}

	public static String getValidateAccessTokenResult(boolean result, String detail, String failedDetail,
			String accessToken) {
		return call("ricoh.dapi.validateAccessTokenResult", result, detail, failedDetail, accessToken);
	}

	/**
	 * Answer of ricoh.dapi.internal.getPrivateAuthState (the prompt's value, not a URL).
	 */
	public static String getPrivateAuth(boolean serviceLogin) {
		// Plain JSON text: false yields {"result":false}. No quoting is needed, because a boolean
		// prints only as true or false.
		return "{\"result\":" + serviceLogin + "}";
	}

	/*
	 * browser, panel and device state
	 */
	public static String getOnBrowserEventFunction(String state) {
		return call("ricoh.dapi.onBrowserEvent", state);
	}

	public static String getOnLanguageEventFunction(String language, String country) {
		return call("ricoh.dapi.onLanguageEvent", language, country);
	}

	public static String getValidBackMenu(int delay) {
		// The timer callback is built by invoke, so its early return only leaves the callback, and
		// the typeof check runs when the timer fires. The delay is in milliseconds: 500 runs
		// validBackMenu half a second after the URL is loaded, if the page defines it by then.
		return script("setTimeout(function(){" + invoke("ricoh.dapi.validBackMenu") + "}," + delay + ");");
	}

	public static String getLockPowerModeResult(boolean result) {
		return call("ricoh.dapi.lockPowerModeResult", result);
	}

	public static String getLockOfflineResult(boolean result) {
		return call("ricoh.dapi.lockOfflineResult", result);
	}

	public static String getLockSystemResetResult(boolean result) {
		return call("ricoh.dapi.lockSystemResetResult", result);
	}

	/*
	 * device events
	 */
	public static String getScannerAddEventListenerResultFunction(boolean result) {
		return call("ricoh.dapi.event.scanner.addEventListenerResult", result);
	}

	public static String getPrinterAddEventListenerResultFunction(boolean result) {
		return call("ricoh.dapi.event.printer.addEventListenerResult", result);
	}

	public static String getCopyAddEventListenerResultFunction(boolean result) {
		return call("ricoh.dapi.event.copy.addEventListenerResult", result);
	}

	public static String getFaxAddEventListenerResultFunction(boolean result) {
		return call("ricoh.dapi.event.fax.addEventListenerResult", result);
	}

	public static String getScannerOnEventFunction(String appState) {
		return call("ricoh.dapi.event.scanner.onEvent", appState);
	}

	public static String getPrinterOnEventFunction(String appState) {
		return call("ricoh.dapi.event.printer.onEvent", appState);
	}

	public static String getCopyOnEventFunction(String appState) {
		return call("ricoh.dapi.event.copy.onEvent", appState);
	}

	public static String getFaxOnEventFunction(String appState) {
		return call("ricoh.dapi.event.fax.onEvent", appState);
	}

	public static String getScannerJobOnEventFunction(String jobEvent) {
		return call("ricoh.dapi.event.scannerJob.onEvent", jobEvent);
	}

	public static String getPrinterJobOnEventFunction(String jobEvent) {
		return call("ricoh.dapi.event.printerJob.onEvent", jobEvent);
	}

	public static String getCopyJobOnEventFunction(String jobEvent) {
		return call("ricoh.dapi.event.copyJob.onEvent", jobEvent);
	}

	public static String getFaxJobOnEventFunction(String jobEvent) {
		return call("ricoh.dapi.event.faxJob.onEvent", jobEvent);
	}

	public static String getCardOnEventFunction(String cardId) {
		return call("ricoh.dapi.event.card.onEvent", cardId);
	}

	/*
	 * auth
	 */
	public static String getLockLogoutResult(boolean result) {
		return call("ricoh.dapi.auth.lockLogoutResult", result);
	}

	public static String getAuthGetTokenResult() {
		return call("ricoh.dapi.auth.getTokenResult");
	}

	public static String getBillingCodeEventFunction(String billingCode, String billingCodeLabel) {
		return call("ricoh.dapi.auth.onBillingCodeEvent", billingCode, billingCodeLabel);
	}

	public static String getBillingCodeChangedEventFunction() {
		return call("ricoh.dapi.auth.onBillingCodeChangedEvent");
	}

	public static String getNotifyLoginAuthenticatorFunction() {
		return call("ricoh.dapi.auth.notifyLoginAuthenticator");
	}

	public static String getNotifyLogoutAuthenticatorFunction() {
		return call("ricoh.dapi.auth.notifyLogoutAuthenticator");
	}

	/*
	 * IC card (the callbacks ricoh.dapi.card.registerCard registers)
	 */
	public static String onCardAttached(String cardInfoJson) {
		return call("ricoh.dapi.card.onAttached", cardInfoJson);
	}

	public static String onCardDetached(String cardInfoJson) {
		return call("ricoh.dapi.card.onDetached", cardInfoJson);
	}

	public static String onCardRequestPinCode(String requestId) {
		return call("ricoh.dapi.card.onRequestPinCode", requestId);
	}

	public static String onCardPinCodeResult(String requestId, String pinCode, boolean isCancelled, boolean result,
			int errorCode) {
		// Strings are quoted while booleans and ints print bare. For example, ("r1", null, false,
		// true, 0) yields onPinCodeResult("r1",null,false,true,0).
		return call("ricoh.dapi.card.onPinCodeResult", requestId, pinCode, isCancelled, result, errorCode);
	}

	public static String onCardLockStateChange(boolean isLocked, String accessToken, int errorCode) {
		return call("ricoh.dapi.card.onLockStateChange", isLocked, accessToken, errorCode);
	}

	public static String onCardDetailInfoResult(String accessToken, String infoType, boolean result, String info,
			int errorCode) {
		return call("ricoh.dapi.card.onDetailInfoResult", accessToken, infoType, result, info, errorCode);
	}

	/*
	 * files
	 */
	public static String getNetOnDownloadStateChange(String requestId, String state, String result, int status,
			String error, int progress) {
		return call("ricoh.dapi.net.onDownloadStateChange", requestId, state, result, status, error, progress);
	}

	public static String getNetOnUploadStateChange(String requestId, String state, String result, int status,
			String error, int progress, String responseBody) {
		return call("ricoh.dapi.net.onUploadStateChange", requestId, state, result, status, error, progress,
				responseBody);
	}

	public static String getNetNotifyDownloadUploadFinish() {
		return call("ricoh.dapi.net.onDownloadUploadFinished");
	}

	public static String getPrintResult(boolean result) {
		return call("ricoh.dapi.internal.printResult", result);
	}

	/*
	 * settings, shortcuts and applications
	 */
	public static String getSettingResult(boolean result, String settingsJson) {
		return call("ricoh.dapi.setting.getSettingsResult", result, settingsJson);
	}

	public static String setBrowserSettingResult(boolean result, int errorCode) {
		return call("ricoh.dapi.setBrowserSettingResult", result, errorCode);
	}

	public static String setCustomHeadersResult(boolean result) {
		return call("ricoh.dapi.internal.setCustomHeadersResult", result);
	}

	public static String clearCustomHeadersResult(boolean result) {
		return call("ricoh.dapi.internal.clearCustomHeadersResult", result);
	}

	public static String AddShortcutResult(boolean result, String detail) {
		return call("ricoh.dapi.addShortcutResult", result, detail);
	}

	public static String getShortcutInfoResult(boolean result, String errorCode, String url, boolean existence,
			String name) {
		return call("ricoh.dapi.getShortcutInfoResult", result, errorCode, url, existence, name);
	}

	public static String startApplicationResult(String id, int result) {
		return call("ricoh.dapi.startApplicationResult", id, result);
	}

	public static String getAppsInfoResult(boolean result, String appsInfoBase64) {
		return call("ricoh.dapi.internal.getAppsInfoResult", result, appsInfoBase64);
	}

	public static String getWebApplicationOnReceive(String action, String receiverId, String extrasJson,
			String resultExtrasJson, boolean isBroadcastIntent) {
		return call("ricoh.dapi.internal.onReceive", action, receiverId, extrasJson, resultExtrasJson,
				isBroadcastIntent);
	}

	/*
	 * trimming
	 */
	public static String getOnGetTrimmingAreaResult(GetITimmingAreaResult areaResult) {
		// There is one entry per detected area, indexed 0 to getDitectNum()-1; a count of zero
		// gives an empty areas array.
		List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < areaResult.getDitectNum(); i++) {
			// LinkedHashMap iterates in insertion order, so the encoded keys follow the order they
			// are put here.
			Map<String, Object> area = new LinkedHashMap<String, Object>();
			area.put("areaId", areaResult.getAreaId(i));
			area.put("pos", areaResult.getPos(i));
			area.put("canTrimming", areaResult.canTrimming(i));
			area.put("warning", areaResult.getWarning(i));
			areas.add(area);
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("result", areaResult.getReseult());
		json.put("error", areaResult.getError());
		json.put("detectNum", areaResult.getDitectNum());
		json.put("canTrimmingNum", areaResult.getCanTrimmingNum());
		json.put("areas", areas);
		// The whole JSON text is passed as one argument that invoke quotes, so the page receives a
		// string it must parse, not an object.
		return call("ricoh.dapi.onGetTrimmingAreaResult", JSON.encode(json));
	}

	public static String getOnTrimmingToUploadStateChange(TimmingResult trimmingResult) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("areaId", trimmingResult.getAreaId());
		json.put("isSuccessTrimming", trimmingResult.getIsSuccessTrimming());
		json.put("error", trimmingResult.getError());
		json.put("filename", trimmingResult.getFilename());
		json.put("trimmingTotalNum", trimmingResult.getTrimmingTotalNum());
		json.put("trimmingDoneNum", trimmingResult.getTrimmingDoneNum());
		// Like the area result, the page gets one JSON string argument whose keys follow the order
		// they are put.
		return call("ricoh.dapi.onTrimmingToUploadStateChange", JSON.encode(json));
	}

	// javascript: URL calling the page's function with the arguments
	private static String call(String function, Object... args) {
		// Nearly every builder goes through here: invoke's guarded call becomes the body of
		// script's wrapper.
		return script(invoke(function, args));
	}

	private static String script(String body) {
		// The immediately invoked function gives invoke's return statements a function to leave.
		// It also makes the URL evaluate to undefined, so the browser does not replace the page
		// with a result value.
		return "javascript:(function(){" + body + "})();";
	}

	// calls the function when the page defines it (a missing namespace counts as undefined)
	private static String invoke(String function, Object... args) {
		// Arguments are joined with commas, and zero arguments leave an empty list, giving a call
		// such as f().
		StringBuilder params = new StringBuilder();
		for (Object arg : args) {
			if (params.length() > 0) {
				params.append(',');
			}
			// A null of any declared type is cast to String and printed by quote as the bare null
			// literal. Numbers and booleans print through String.valueOf, for example 42 and true,
			// and any other object prints unquoted through its toString.
			params.append((arg == null || arg instanceof String) ? quote((String) arg) : String.valueOf(arg));
		}
		// typeof on a bare undeclared name gives "undefined", but reading a member of an undefined
		// object throws, hence the catch. Both returns leave script's wrapper before the call
		// runs.
		return "try{if(typeof " + function + "!==\"function\"){return;}}catch(e){return;}"
				+ function + "(" + params + ");";
	}

	// JavaScript string literal; '%' is escaped too, as a javascript: URL is percent-decoded before it runs
	private static String quote(String value) {
		// null becomes the JavaScript null literal rather than the quoted text "null".
		if (value == null) {
			return "null";
		}
		StringBuilder literal = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			// A quote or backslash gets a leading backslash so it can't end the literal early, so
			// a"b becomes "a\"b".
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
				literal.append(String.format("\\u%04x", (int) c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
