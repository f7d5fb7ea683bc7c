/*
 * Holds one shared back-menu LED state: setBackMenuLed calls the on or off helper, stores the
 * requested value and returns the helper's result, while getBackMenuLed returns the stored value
 * and ignores its context.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;

import jp.co.velralio.isdk.browser.define.ManifestDefine;

public class SmartSdkBrowserLedController {
	private static final int LED_NO_BACKMENU = 0;

	private static final int LED_OFF = 0;
	private static final int LED_ON = 1;

	private static final String TAG = "LedCtlr";

	private static SmartSdkBrowserLedController instance;

	/**
	 * Starts true, so getBackMenuLed reports on until setBackMenuLed(context, false) runs.
	 */
	private boolean backMenuLed = true;

	public static SmartSdkBrowserLedController getInstance() {
		// Created on first call; later calls return the same object, so all callers share
		// backMenuLed.
		if(instance == null) {
			instance = new SmartSdkBrowserLedController();
		}
		return instance;
	}

	private SmartSdkBrowserLedController() {}

	public boolean getBackMenuLed(Context context) {
		return backMenuLed;
	}

	public boolean setBackMenuLed(Context context, boolean isOn) {

		// ToDo:実機の処理は、現状未定義
		boolean result;
		if(isOn) {
			result = _onBackMenuLed(context);
			// Stored whatever the helper returned.
			backMenuLed = true;
		} else {
			result = _offBackMenuLed(context);
			backMenuLed = false;
		}

		return result;
	}

	private boolean _onBackMenuLed(Context context) {
		boolean result;
		// エミュレータでの動作
		if (ManifestDefine.getInstance(context)
				.getBooleanProperty("is_emularot")) {
			Log.i(TAG, "Emulator Led On");
			result = true;
		}
		else{
			// Both branches set true, so the result is true whether or not the manifest flag is
			// set.
			result = true;
		}
		return result;
	}

	private boolean _offBackMenuLed(Context context) {
		boolean result;
		// エミュレータでの動作
		if (ManifestDefine.getInstance(context)
				.getBooleanProperty("is_emularot")) {
			Log.i(TAG, "Emulator Led Off");
			result = true;
		}
		else{
			result = true;
		}

		return result;
	}
}
