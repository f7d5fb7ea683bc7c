package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.state.ClientManager;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {
	private WebView mWebView;
	private int progress;

    public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver implements SmartSdkBrowserServiceReceiveInterface {

		@Override
		public void onResponseRemoveScannerJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveScannerJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(110);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseAddPrinterEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddPrinterEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(120);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
			if(result){
				//続けてジョブイベントリスナーの登録を要求する
				Intent printSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER");
				sendBroadcast(printSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
			}
		}
		
		@Override
		public void onResponseRemovePrinterEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemovePrinterEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(120);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnPrinterEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d("WebViewActRcvr", "onResponseOnPrinterEvent");
			ClientManager cm = getClientManager().getClientManager(120);
			String app_state = intent.getStringExtra("APP_STATE");
			String webview_id_list = cm.getClientList().toString();
			
			if(webview_id_list.indexOf(webview_id) == -1){
				Log.d("WebViewActRcvr", "onResponseOnPrinterEvent:illegal_id");
			}
			Log.d("WebViewActRcvr", "onResponseOnPrinterEvent="+app_state);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getPrinterOnEventFunction(app_state),true);
		}
		
		@Override
		public void onResponseAddPrinterJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddPrinterJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(130);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseRemovePrinterJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemovePrinterJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(130);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnPrinterJobEvent(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseOnPrinterJobEvent");
			String job_event = intent.getStringExtra("JOB_EVENT");
			Log.d("WebViewActRcvr", "onResponseOnPrinterJobEvent="+job_event);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getPrinterJobOnEventFunction(job_event),true);
		}
		
		@Override
		public void onResponseOnCardEvent(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseOnCardEvent");
			String cardInfo = intent.getStringExtra("IC_CARD_ID");
			Log.d("WebViewActRcvr", "onResponseOnCardEvent="+cardInfo);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getCardOnEventFunction(cardInfo),true);
		}
		
		@Override
		public void onSmartSdkBrowserPrepareFinish(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onSmartSdkBrowserPrepareFinish");
			SmartSdkBrowserFaxLedController.getInstance().setFaxLed(context,0);
			String browser_state = "background";
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnBrowserEventFunction(browser_state),true);
			Log.d("WebViewActRcvr", "browser state = "+browser_state);
			finish();		
		}
		
		@Override
		public void onResponseStartDownload(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseStartDownload");
			boolean result = false;
			String storagePath = null;
			String requestJson = null;
			Bundle bundle = getResultExtras(true);
			Map<String,Object> files = null;
			if(bundle != null){
				result = bundle.getBoolean("RESULT",false);
				try{
					requestJson = intent.getStringExtra("REQUEST_JSON");
					files = (Map<String, Object>)JSON.decode(requestJson);
					if(result){
						storagePath = bundle.getString("SMARTSDKBROWSER_STORAGE_PATH");
						files.put("localPath",storagePath);
						Long fileOpenSize = 1024*1024*1024-SmartSdkBrowserFileManager.getInstance().getSize(storagePath);
						files.put("maxFileSize", fileOpenSize);
						files.put("webviewId", getWebViewId(mWebView));
						FileTransferExecuteTask fbet = new FileTransferExecuteTask(MainWebViewActivity.this,files,null);
						fbet.execute();
					}
				}catch(IOException e){
					Log.e("WebViewActRcvr", "onResponseStartDownload:"+e);
					result = false;
				}catch (JSONException e){
					Log.e("WebViewActRcvr", "onResponseStartDownload:"+e);
				}finally {
					if(!result && files != null){
						String requestId = (String)files.get("requestId");
						String status = "failure";
						String savePath = null;
						int httpStatus = 0;
						String errorMessage = "CanNotDownload";
						int transmittedSize = 0;
						String notify = SmartSdkBrowserJavaScriptDefine.getNetOnDownloadStateChange(requestId,status,savePath,httpStatus,errorMessage,transmittedSize);
						notifyEventToWebPage(notify,true);
						//全ての処理が終了した際にonDownloadUploadFinishedを呼ぶ
						HttpFileTransferManager tm = getTransfer();
						boolean checkExecutingTask = tm.checkExecutingTask();
						if (!checkExecutingTask) {
							String notifyFinish = SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish();
							notifyEventToWebPage(notifyFinish,true);
						}
					}
				}
			}
		    Log.d("WebViewActRcvr", "onResponseStartDownload:result="+result+", storagePath="+storagePath+", requestJson="+requestJson);
		}
		
		@Override
		public void onResponseStartUpload(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseStartUpload");
			boolean result = false;
			String storagePath = null;
			String requestJson = null;
			Bundle bundle = getResultExtras(true);
			Map<String,Object> files = null;
			if(bundle != null){
				result = bundle.getBoolean("RESULT",false);
				try{
					requestJson = intent.getStringExtra("REQUEST_JSON");
					files = (Map<String, Object>)JSON.decode(requestJson);
					if(result){
                        files.put("chunkSize", 204800);
                        files.put("webviewId", getWebViewId(mWebView));
						FileTransferExecuteTask fbet = new FileTransferExecuteTask(MainWebViewActivity.this,null,files);
						fbet.execute();
					}
				}catch (JSONException e){
					Log.e("WebViewActRcvr", "onResponseStartDownload:"+e);
				} finally {
					if(!result && files != null){
						String requestId = (String)files.get("requestId");
						String status = "failure";
						String savePath = null;
						int httpStatus = 0;
						String errorMessage = "CanNotUpload";
						int transmittedSize = 0;
						String notify = SmartSdkBrowserJavaScriptDefine.getNetOnUploadStateChange(requestId,status,savePath,httpStatus,errorMessage,transmittedSize,null);
						notifyEventToWebPage(notify,true);
						//全ての処理が終了した際にonDownloadUploadFinishedを呼ぶ
						HttpFileTransferManager tm = getTransfer();
						boolean checkExecutingTask = tm.checkExecutingTask();
						if (!checkExecutingTask) {
							String notifyFinish = SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish();
							notifyEventToWebPage(notifyFinish,true);
						}
					}
				}
			}
		    Log.d("WebViewActRcvr", "onResponseStartUpload:result="+result+", storagePath="+storagePath+", requestJson="+requestJson);
		}
		
		@Override
		public void onResponseLockPowerMode(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseLockPowerMode:result="+result);
			ClientManager cm = getClientManager().getClientManager(200);
			if( 2 == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}
		
		@Override
		public void onResponseUnlockPowerMode(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseUnlockPowerMode:result="+result);
			ClientManager cm = getClientManager().getClientManager(200);
			if( 4 == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockPanelStateOff(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseLockPanelStateO\uff46\uff46:result="+result);
			ClientManager cm = getClientManager().getClientManager(240);
			if( 2 == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockPanelStateOff(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseUnlockPanelStateO\uff46\uff46:result="+result);
			ClientManager cm = getClientManager().getClientManager(240);
			if( 4 == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}
		
		@Override
		public void onResponseLockOffline(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseLockOffline:result="+result);
			ClientManager cm = getClientManager().getClientManager(210);
			if(2 == cm.getState()){
				cm.notifyServerResult(result);
			}
        }

		@Override
        public void onResponseUnlockOffline(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockOffline:result="+result);
			ClientManager cm = getClientManager().getClientManager(210);
			if(4 == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockSystemReset(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT", false);
			Log.d("WebViewActRcvr", "onResponseLockSystemReset=" + result);
			ClientManager cm = getClientManager().getClientManager(260);
			if (2 == cm.getState()) {
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockSystemReset(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT", false);
			Log.d("WebViewActRcvr", "onResponseUnlockSystemReset=" + result);
			ClientManager cm = getClientManager().getClientManager(260);
			if (4 == cm.getState()) {
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockLogout(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponselockLogout:result="+result);
			ClientManager cm = getClientManager().getClientManager(220);
			if(2 == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockLogout(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockLogout:result="+result);
			ClientManager cm = getClientManager().getClientManager(220);
			if(4 == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockBrowserResource(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseLockBrowserResource:result="+result);
			ClientManager cm = getClientManager().getClientManager(230);
			if(2 == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockBrowserResource(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockBrowserResource:result="+result);
			ClientManager cm = getClientManager().getClientManager(230);
			if(4 == cm.getState()){
				cm.notifyServerResult(result);
			}
		}
				
		
		@Override
		public void onResponseAddCopyEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddCopyEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(140);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
			if(result){
				//続けてジョブイベントリスナーの登録を要求する
				Intent copySubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
				sendBroadcast(copySubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
			}
		}
		
		@Override
		public void onResponseRemoveCopyEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveCopyEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(140);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnCopyEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d("WebViewActRcvr", "onResponseOnCopyEvent");
			ClientManager cm = getClientManager().getClientManager(140);
			String app_state = intent.getStringExtra("APP_STATE");
			String webview_id_list = cm.getClientList().toString();
			
			if(webview_id_list.indexOf(webview_id) == -1){
				Log.d("WebViewActRcvr", "onResponseOnCopyEvent:illegal_id");
			}
			Log.d("WebViewActRcvr", "onResponseOnCopyEvent="+app_state);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getCopyOnEventFunction(app_state),true);
		}
		
		@Override
		public void onResponseAddCopyJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddCopyJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(150);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}

		@Override
		public void onResponseRemoveCopyJobEventListener(Context context,Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveCopyJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(150);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnCopyJobEvent(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseOnCopyJobEvent");
			String job_event = intent.getStringExtra("JOB_EVENT");
			Log.d("WebViewActRcvr", "onResponseOnCopyJobEvent="+job_event);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getCopyJobOnEventFunction(job_event),true);
		}
	}

}
