package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.content.Intent;

/**
 * SDK ブラウザからの通知を受け取るインターフェース
 *
 */
public interface WebViewActivityReceiveInterface {

	/**
	 * ブラウザが起動されたことを通知する
	 * @param context Context
	 * @param data Intent
	 */
	void notifyCreateActivity(Context context, Intent data);

	/**
	 * ブラウザが終了することを通知する
	 * @param context Context
	 * @param data Intent
	 */
	void notifyDestroyActivity(Context context, Intent data);

	/**
	 * 外部連携アプリの接続結果を受け取る
	 * @param context Context
	 * @param data Intent
	 */
	void onExternalConnectResult(Context context, Intent data);


	/**
	 * アプリを終了する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestForceFinish(Context context, Intent data);

	/**
	 * アプリのパラメータを設定する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestSetAppStat(Context context, Intent data);

	
	/**
	 * アプリのパラメータ初期化
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestResetAppStat(Context context, Intent data);
	/**
	 * Power Limitation Mode unlock
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestUnlockPowerMode(Context context, Intent data);
	/**
	 * Power Limitation Mode lock
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestLockPowerMode(Context context, Intent data);
	 /** 
	 * offline unlock 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestUnlockOffline(Context context, Intent data); 
	/** 
	 * offline lock 
	 * @param context Context
	 * @param data Intent 
	 */ 
	void onRequestLockOffline(Context context, Intent data); 
	/** 
	 *PANEL STATE OFF unlock 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestUnlockPanelStateOff(Context context, Intent data); 
	/** 
	 * PANEL STATE OFF lock 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestLockPanelStateOff(Context context, Intent data);
	
	/**
	 * System Reset unlock 
	 * @param context Context 
	 * @param data Intent 
	 */
	void onRequestUnlockSystemReset(Context context, Intent data); 
	/**
	 * System Reset lock 
	 * @param context Context 
	 * @param data Intent 
	 */
	void onRequestLockSystemReset(Context context, Intent data); 

	/**
	 * logout to browser lock
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestLockLogout(Context context, Intent data); 
	
	/**
	 * logout to browser unlock
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestUnlockLogout(Context context, Intent data); 
	
	/**
	 * Card info re-obtain lock　
	 * @param context Context 
	 * @param data Intent 
	 */
	void onRequestLockCardInfo(Context context, Intent data);
	 /**
	 * Card info re-obtain unlock　
	 * @param context Context 
	 * @param data Intent 
	 */
	void onRequestUnlockCardInfo(Context context, Intent data); 
	
	/** 
	 * gets card detailed information 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestCardDetailInfo(Context context, Intent data); 
	 
	/** 
	 * gets card pin code 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestCardPinCode(Context context, Intent data); 
	 
	/** 
	 * set card pin code 
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onResponseCardPinCode(Context context, Intent data); 
	 
	   
	 /** 
	 * Lock browser resources  
	 * @param context Context 
	 * @param data Intent 
	 */ 
	void onRequestLockBrowserResource(Context context, Intent data); 
	 /** 
	  * Unlock browser resources   
	  * @param context Context 
	  * @param data Intent 
	  */   
	void onRequestUnlockBrowserResource(Context context, Intent data); 
	

	/**
	 * ブラウザ終了を指示する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestBrowserFinish(Context context, Intent data);

	/**
	 * プリンタジョブ再送を指示する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRetryPrinterJob(Context context, Intent data);

	/**
	 * アクセストークン有効性確認要求
	 *
	 * @param context Context
	 * @param data  Intent
	 */
	void onRequestValidateAccessToken(Context context, Intent data);


	/**
	 * クライアントマネージャ確認要求
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestClientManagerCheck(Context context, Intent data);

	/**
	 * プリンタイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddPrinterEventListener(Context context, Intent data);

	/**
	 * プリンタイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemovePrinterEventListener(Context context, Intent data);

	/**
	 * スキャナジョブ再送を指示する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRetryScannerJob(Context context, Intent data);

	/**
	 * スキャナイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddScannerEventListener(Context context, Intent data);

	/**
	 * スキャナイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveScannerEventListener(Context context, Intent data);

	/**
	 * ファクスジョブ再送を指示する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRetryFaxJob(Context context, Intent data);

	/**
	 * ファクスイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddFaxEventListener(Context context, Intent data);

	/**
	 * ファクスイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveFaxEventListener(Context context, Intent data);

	/**
	 * コピージョブ再送を指示する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRetryCopyJob(Context context, Intent data);

	/**
	 * コピーイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddCopyEventListener(Context context, Intent data);

	/**
	 * コピーイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveCopyEventListener(Context context, Intent data);

	/**
	 * プリンタジョブイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddPrinterJobEventListener(Context context, Intent data);

	/**
	 * プリンタジョブイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemovePrinterJobEventListener(Context context, Intent data);

	/**
	 * スキャナジョブイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddScannerJobEventListener(Context context, Intent data);

	/**
	 * スキャナジョブイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveScannerJobEventListener(Context context, Intent data);

	/**
	 * ファクスジョブイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddFaxJobEventListener(Context context, Intent data);

	/**
	 * ファクスジョブイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveFaxJobEventListener(Context context, Intent data);

	/**
	 * コピージョブイベントを登録する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestAddCopyJobEventListener(Context context, Intent data);

	/**
	 * コピージョブイベントを登録解除する
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestRemoveCopyJobEventListener(Context context, Intent data);

	/**
	 * Smart SDK ブラウザの起動を完了させる
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestSmartSdkBrowserBootState(Context context, Intent data);

	/**
	 * アプリの起動を完了させる
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestStartApp(Context context, Intent data);

	/**
	 * ファイルダウンロード(Android Downloader)開始要求
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestStartDownload(Context context, Intent data);
	
	/**
	 * ファイルアップロード（Android Uploader）開始要求
	 * @param context Context
	 * @param data Intent
	 */
	void onRequestStartUpload(Context context, Intent data);
	
	/**
	 * アプリに対してAndroidアプリ間連携のインテントとしてファイル削除を依頼する
	 * @param context Context
	 * @param data  Intent
	 * 
	 */
	void removeFile(Context context, Intent data);

	/**
	 * アプリに対してAndroidアプリ間連携のインテントとしてダイアログの表示を要求する
	 * @param context Context
	 * @param data  Intent
	 * 
	 */
	void onRequestDisplayAlertDialog(Context context, Intent data);
	
	/**
	 *<BR> アプリに対してAndroidアプリ間連携のインテントとしてダイアログの非表示を要求する
	 * @param context Context
	 * @param data  Intent
	 * 
	 */
	
	void onRequestHideAlertDialog(Context context, Intent data);

}
