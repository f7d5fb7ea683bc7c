/*
 * Offers static calls for page scripts: one passes a menu setting and its context to
 * WebViewUtility, and one takes a dialog type code but does nothing. The constructor ignores its
 * context, so the class keeps no state.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;

/**
 * HTMLからAndroidへJavaScriptを通じて通信するためのクラス<br>
 *
 *
 */
public class WebViewJavaScriptInterface{
	
	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public WebViewJavaScriptInterface(Context context){
	}

	/**
	 * The Boolean and context go on without checks here.
	 */
	public static void changeMenuSetting(Boolean menuSetting, Context context){
		WebViewUtility.setMenuSetting(menuSetting, context);
	}
	
	
	// ダイアログ表示ID（型指定用）
	public static final int DIALOG_TYPE_BASE_BLUE = 100;
	/**
	 * Red codes use the 200s as blue codes use the 100s, so the hundreds digit gives the colour
	 * group.
	 */
	public static final int DIALOG_TYPE_BASE_RED = 200;

	// 画面用
	public static final int DIALOG_TYPE_BLUE_BT_BASE = 110;
	/**
	 * Each variant adds a ones digit to its tens-level base, for example 110 + 1 = 111.
	 */
	public static final int DIALOG_TYPE_BLUE_BT_001 = 111;
	public static final int DIALOG_TYPE_BLUE_BT_002 = 112;
	public static final int DIALOG_TYPE_BLUE_BT_003 = 113;
	public static final int DIALOG_TYPE_BLUE_FEEDBACK_BASE = 120;
	public static final int DIALOG_TYPE_BLUE_FEEDBACK_001 = 121;
	public static final int DIALOG_TYPE_BLUE_FEEDBACK_002 = 122;
	public static final int DIALOG_TYPE_BLUE_FEEDBACK_003 = 123;
	public static final int DIALOG_TYPE_BLUE_MAIN_BASE = 130;
	public static final int DIALOG_TYPE_BLUE_SELECT = 140;
	public static final int DIALOG_TYPE_BLUE_SET_INPUT_001 = 151;
	public static final int DIALOG_TYPE_BLUE_SET_INPUT_002 = 152;
	public static final int DIALOG_TYPE_REDBASE_BASE = 210;
	public static final int DIALOG_TYPE_REDBASE_MACHINE = 211;
	
	
	/**
	 * 指定タイプのダイアログを表示(処理なし)
	 * @param type int
	 */
	public static void showDialog(final int type){
	}

}
