/*
 * Keeps the requested fax LED state in a lazily created singleton and applies it. On a device
 * marked as an emulator in the manifest definitions, the state is only logged; otherwise an LED
 * write intent is broadcast with the package name, LED number 0 and the state flag. setFaxLed
 * validates the flag, stores it and then sends it, while getFaxLed returns the last stored value
 * without querying any device.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.content.Intent;

import jp.co.velralio.isdk.browser.define.ManifestDefine;

public class SmartSdkBrowserFaxLedController {
	private static final int LED_NO_BACKMENU = 0;

	public static final int LED_OFF = 0;
	public static final int LED_ON = 1;
	public static final int LED_BLINK = 2;

	private static final String TAG = "FaxLedCtlr";

	private static SmartSdkBrowserFaxLedController instance;

	/**
	 * Holds the last accepted state, which starts as off.
	 */
	private int faxLed = LED_OFF;

	public static SmartSdkBrowserFaxLedController getInstance() {
		if(instance == null) {
			instance = new SmartSdkBrowserFaxLedController();
		}
		return instance;
	}

	private SmartSdkBrowserFaxLedController() {}

	public int getFaxLed(Context context) {
		return faxLed;
	}

	public boolean setFaxLed(Context context, int ctrlFlag) {
		switch (ctrlFlag) {
			case LED_OFF:
				faxLed = LED_OFF;
				break;
			case LED_ON:
				faxLed = LED_ON;
				break;
			case LED_BLINK:
				faxLed = LED_BLINK;
				break;
			// An unknown flag returns false before anything is stored or sent, so faxLed keeps its
			// previous value.
			default:
				return false;
		}

		return _setFaxLed(context);
	}

	private boolean _setFaxLed(Context context) {
		boolean result;
		// エミュレータでの動作
		if (ManifestDefine.getInstance(context)
				.getBooleanProperty("is_emularot")) {
			Log.i(TAG, "Fax Led :" + faxLed);
			result = true;
		} else {
			Intent sendIntent = new Intent();
			sendIntent.setAction("jp.co.velralio.advop.monitorservice.LED_WRITE");

			// (*1) 入力必須:自分のパッケージを渡す
			sendIntent.putExtra("REQUEST_APPLI_NAME",
					context.getApplicationInfo().packageName.toString());
			// (*2) 入力必須:LED番号
			sendIntent.putExtra("LED_NO", LED_NO_BACKMENU);
			// (*3) 入力必須:CTRL_FLAG＝点灯状態フラグ(0:消灯/1:点灯/2:点滅)
			sendIntent.putExtra("CTRL_FLAG", faxLed);
			// ブロードキャスト送信
			context.sendBroadcast(sendIntent);
			result = true;				// broadcastの戻り値はvoidなので、とりあえずtrue
		}
		return result;
	}
}
