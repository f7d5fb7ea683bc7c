package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import java.io.File;
import java.io.FileNotFoundException;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkCardInfo;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.state.ClientManager;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {
	private boolean isFailedProxyAuthentication;
	private boolean isForeground;
	private boolean isStartBrowserActivity;
	private int mCurrentRequestMethod;
	private WebView mWebView;
	private String webViewId;
	private String mCurrentUrl = null;
	private String mCurrentParameter = null;

	/**
	 * Receives responses from the browser service and forwards them to the web page.
	 */
	public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver implements
			SmartSdkBrowserServiceReceiveInterface {

		private static final String TAG = "WebViewActRcvr";

		@Override
		public void onResponseAddFaxEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseAddFaxEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(160);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);

			if (result) {
				Intent faxSubscriptionIdIntent = new Intent(
						"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER");
				sendBroadcast(faxSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
			}
		}

		@Override
		public void onResponseRemoveFaxEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseRemoveFaxEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(160);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);
		}

		@Override
		public void onResponseOnFaxEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d(TAG, "onResponseOnFaxEvent");
			ClientManager manager = getClientManager().getClientManager(160);

			String app_state = intent.getStringExtra("APP_STATE");

			String webview_id_list = manager.getClientList().toString();
			if ((webview_id_list.indexOf(webview_id)) == -1) {
				Log.d(TAG, "onResponseOnFaxEvent:illegal_id");
			}

			Log.d(TAG, "onResponseOnFaxEvent=" + app_state);
			notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.getFaxOnEventFunction(app_state), true);
		}

		@Override
		public void onResponseAddFaxJobEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseAddFaxJobEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(170);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);
		}

		@Override
		public void onResponseRemoveFaxJobEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseRemoveFaxJobEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(170);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);
		}

		@Override
		public void onResponseOnFaxJobEvent(Context context, Intent intent) {
			Log.d(TAG, "onResponseOnFaxJobEvent");

			String job_event = intent.getStringExtra("JOB_EVENT");

			Log.d(TAG, "onResponseOnFaxJobEvent=" + job_event);
			notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.getFaxJobOnEventFunction(job_event), true);
		}

		@Override
		public void onCloseProxyUserAuthInputDialog(Context context, Intent intent) {
			Log.d(TAG, "isFailedProxyAuthentication[" + isFailedProxyAuthentication + "]");

			boolean result = false;
			Bundle extra = intent.getExtras();

			if (extra != null)
				result = extra.getBoolean("RESULT", false);

			Log.d(TAG, "result[" + result + "]");
			if (result && isFailedProxyAuthentication) {
				// ユーザ認証ダイアログが操作され、プロキシ認証エラーによるWVの再読み込み要求が保持されている場合
				// WVの再読み込み実行
				mWebView.reload();
				isFailedProxyAuthentication = false;
			}
		}

		@Override
		public void onResponseValidateAccessToken(Context context, Intent intent) {
			Log.d(TAG, "onResponseValidateAccessToken");

			Bundle extra = intent.getExtras();
			if (extra == null) {
				Log.i(TAG, "onResponseValidateAccessToken parameter is null");
				return;
			}
			String result = extra.getString("VALIDATE_RESULT");
			String webViewId = extra.getString("WEB_VIEW_ID");
			String accessToken = extra.getString("REQUEST_VALIDATE_TOKEN");
			String retJavaScript;
			String detail = "";
			String failedDetail = "";
			boolean ret;

			if (webViewId != null && webViewId.equals(getWebViewId(mWebView))) {
				if (result == null) {
					ret = false;
					detail = "failed";
					failedDetail = "else";
				} else if ("busy".equals(result)) {
					ret = false;
					detail = result;
				} else if ("no_serial_number".equals(result)
						|| "serial_number_missmatch".equals(result)
						|| "product_name_missmatch".equals(result)
						|| "location_missmatch".equals(result)) {
					ret = false;
					detail = "failed";
					failedDetail = result;
				} else {
					ret = true;
					detail = result;
					Log.d(TAG, "productId:" + result);

					Intent SendIntent = new Intent(
							"jp.co.velralio.isdk.sdkservice.system.AppCounter.COUNT_UP");
					SendIntent.putExtra("PACKAGE_NAME", getPackageName());
					SendIntent.putExtra("COUNTER_INDEX", 0); // 0で固定
					sendBroadcast(SendIntent,
							"jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION");
					Log.i(TAG, "COUNT UP Validate Success");
				}
				synchronized (SmartSdkBrowserSharedProperty.getInstance()) {		//アプリケーションスコープの共有データ
					SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
							"VALIDATE_RESULT", result);
					
					//認証成功であれば以下を据える
					SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
							"ProductID", (ret == true ? result : null));
				}

				// invoke ValidateAccessTokenResult
				retJavaScript = SmartSdkBrowserJavaScriptDefine.getValidateAccessTokenResult(ret,
						detail, failedDetail, accessToken);
				notifyEventToWebPage(retJavaScript, false);

				// when validate ok, notify OnBrowser event
				if (ret) {
					String browserState = isForeground() ? "active" : "inactive";
					notifyEventToWebPage(
							SmartSdkBrowserJavaScriptDefine
									.getOnBrowserEventFunction(browserState), true);
					Log.i(TAG, "browser state = " + browserState);
				}
			} else {
				Log.i(TAG, "illegal WebViewId");
			}
		}

		@Override
		public void onResponseVerboseValidateAccessTokenOver(Context context, Intent intent) {
			Log.i(TAG, "onResponseVerboseValidateAccessTokenOver");

			Bundle extra = intent.getExtras();
			if (extra == null) {
				Log.d(TAG, "onResponseValidateAccessToken parameter is null");
				return;
			}
			String webViewId = extra.getString("WEB_VIEW_ID");
			String notifyStr = extra.getString("NOTIFY_VERBOSE_VALIDATE_OVER");

			if (webViewId != null && webViewId.equals(getWebViewId(mWebView))) {
				if (notifyStr != null && notifyStr.length() > 0) {
					notifyEventToWebPage(notifyStr, false);
				}
			} else {
				Log.i(TAG, "illegal WebViewId");
			}
		}

		@Override
		public void onRequestRegistShortcut(Context context, Intent intent) {
			boolean result = false;
			int ERROR_CODE = 0;
			String detail = "";

			Bundle bundle = getResultExtras(true);

			if (bundle != null) {
				result = bundle.getBoolean("RESULT", false);
				ERROR_CODE = bundle.getInt("ERROR_CODE");

				Log.d(TAG, "onRequestRegistShortcut: result=" + result);
				Log.d(TAG, "onRequestRegistShortcut: errorCode=" + ERROR_CODE);

				if (!result) {
					if (ERROR_CODE == 4)
						detail = "busy";
					else
						detail = "parameterWrong";
				}

				Log.d(TAG, "onRequestRegistShortcut: detail=" + detail);

				mWebView.loadUrl(SmartSdkBrowserJavaScriptDefine.AddShortcutResult(result, detail));
			} else {
				mWebView.loadUrl(SmartSdkBrowserJavaScriptDefine.AddShortcutResult(false,
						"parameterWrong"));
			}
		}

		@Override
		public void onResponseBillingCode(Context context, Intent intent) {
			Log.d(TAG, "onResponseBillingCode");

			Bundle extra = intent.getExtras();
			if (extra == null) {
				Log.d(TAG, "onResponseBillingCode parameter is null");
				return;
			}
			String billingCode = extra.getString("BILLING_CODE");
			String billingCodeLabel = extra.getString("BILLING_CODE_LABEL");

			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getBillingCodeEventFunction(
					billingCode, billingCodeLabel), true);
		}

		@Override
		public void onAuthSysNotifyBillingCodeChanged(Context context, Intent intent) {
			Log.d(TAG, "onAuthSysNotifyBillingCodeChanged");

			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine
					.getBillingCodeChangedEventFunction(), true);
		}

		@Override
		public void onCardAttached(Context context, Intent intent) {
			Log.i(TAG, "onCardAttached");

			String cardId = intent
					.getStringExtra("CARD_ID");
			SmartSdkCardInfo cardInfo = SmartSdkBrowserSharedProperty.getInstance().getCardInfo(
					"CARD_INFO_G2");
			cardId = cardInfo.changeCardIdG1(cardId);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getCardOnEventFunction(cardId),
					true);

			if (getCardConnectResult().hasCallbackOnAttached()) {
				// CardAPIを実行する
				String carfInfo = intent
						.getStringExtra("CARD_INFO_JSON");
				notifyEventToWebPage(
						SmartSdkBrowserJavaScriptDefine.onCardAttached(carfInfo), true);
			}
		}

		@Override
		public void onCardDetached(Context context, Intent intent) {
			if (getCardConnectResult().hasCallbackOnDetached()) {
				Log.i(TAG, "onCardDetached");

				// CardAPIを実行する
				String carfInfo = intent
						.getStringExtra("CARD_INFO_JSON");
				notifyEventToWebPage(
						SmartSdkBrowserJavaScriptDefine.onCardDetached(carfInfo), true);
			}
		}

		@Override
		public void onCardRequestPinCode(Context context, Intent intent) {
			Log.i(TAG, "onCardRequestPinCode");

			// JavaScriptのOn***Resultを実行する。
			String requestId = intent
					.getStringExtra("REQUEST_ID");
			notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.onCardRequestPinCode(requestId), true);

			if (getCardConnectResult().hasCallbackOnRequestPinCode()) {
				getResultExtras(true).putBoolean(
						"RESULT", true);
			}
		}

		@Override
		public void onCardPinCodeResult(Context context, Intent intent) {
			if (getCardConnectResult().isCalledPinCode()) {
				Log.i(TAG, "onCardPinCodeResult");

				String requestId = intent
						.getStringExtra("REQUEST_ID");
				String pinCode = intent
						.getStringExtra("PIN_CODE");
				boolean isCancelled = intent.getBooleanExtra(
						"IS_CANCELLED", false);
				boolean result = intent
						.getBooleanExtra("RESULT",
								false);
				int errorCode = intent.getIntExtra(
						"ERROR_CODE", -1);

				notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.onCardPinCodeResult(
						requestId, pinCode, isCancelled, result, errorCode), true);
			}
		}

		@Override
		public void onCardLockStateChange(Context context, Intent intent) {
			if (getCardConnectResult().isCalledLockCardInfo()) {
				Log.i(TAG, "onCardLockStateChange");

				int lockState = intent
						.getIntExtra("LOCK_STATE", -1);
				boolean isLocked = (lockState == 0);
				String lockToken = null;
				if (isLocked) {
					lockToken = intent
							.getStringExtra("ACCESS_TOKEN");
				}
				int errorCode = intent.getIntExtra(
						"ERROR_CODE", -1);

				notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.onCardLockStateChange(
						isLocked, lockToken, errorCode), true);
				getCardConnectResult().setRequestCardDetailInfoToken(lockToken);
			}
		}

		@Override
		public void onCardDetailInfoResult(Context context, Intent intent) {
			String lockToken = intent
					.getStringExtra("ACCESS_TOKEN");
			if (lockToken == null
					|| lockToken.isEmpty()
					|| !lockToken.equals(getCardConnectResult().getRequestCardDetailInfoToken())) {
				return;
			}
			Log.i(TAG, "onCardDetailInfoResult");

			String cardInfoType = intent
					.getStringExtra("INFO_TYPE");
			boolean result = intent.getBooleanExtra(
					"RESULT", false);
			String info = intent.getStringExtra("INFO_BASE64");
			int error_code = intent
					.getIntExtra("ERROR_CODE", -1);

			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.onCardDetailInfoResult(lockToken,
					cardInfoType, result, info, error_code), true);
		}

		@Override
		public void onStartLinkActivityResult(Context context, Intent intent) {
			Log.i(TAG, "onStartLinkActivityResult");

			// LinkActivityではCardAPIのCallbackとして、onRequestPinCodeのみが実行される。
			String requestId = intent.getStringExtra("REQUEST_ID");
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.onCardRequestPinCode(requestId), true);

			if (getCardConnectResult().hasCallbackOnRequestPinCode()) {
				getResultExtras(true).putBoolean(
						"RESULT", true);
			}
		}

		private void onNotifyPrintResult(Context context, Intent intent) {
			Log.d(TAG, "onNotifyPrintResult");

			if (intent != null) {
				boolean result = intent.getBooleanExtra("RESULT", false);
				notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getPrintResult(result), true);
			}
		}

		private void onSystemResetInfo(Context context) {
			Log.d(TAG, "onSystemResetInfo");
			judgeUserCodeCleared(context);
		}

		private void judgeUserCodeCleared(Context context) {
			Log.d(TAG, "onJudgeUserCodeCleared");
			if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty(
					"USER_CODE_AUTH_RESULT") == 2
					&& SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
							"LOCK_LOGOUT_IN_USER_CODE_AUTH") == false) {
				clearUserCode(context);
			}
		}

		private void onNotifyUserCodeCleared(Context context, Intent intent) {
			Log.d(TAG, "onNotifyUserCodeCleared");
			boolean isForced = false;
			if (intent != null) {
				isForced = intent.getBooleanExtra(
						"CLEAR_USER_CODE_FORCIBLY", false);
			}
			if (isForced == true) {
				clearUserCode(context);
			} else {
				judgeUserCodeCleared(context);
			}
		}

		private void clearUserCode(Context context) {
			Log.d(TAG, "clearUserCode(" + String.valueOf(mWebView) + ")");
			SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();
			boolean isEmulator = ManifestDefine.getInstance(mWebView.getContext())
					.getBooleanProperty("is_emularot");

			if (!isEmulator
					&& SmartSdkBrowserSharedProperty.getInstance().getIntProperty(
							"SUPPORT_USER_CODE_AUTH") != 1) {
				SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();

				boolean isCcsRequest = judgeLoginStatus();
				if (isCcsRequest == true) {
					String nowUrl = mWebView.getUrl();
					if (nowUrl != null && !("about:blank".equals(nowUrl))
							&& !(mCurrentUrl.equals(nowUrl))) {
						mCurrentUrl = nowUrl;
						mCurrentRequestMethod = 0;
						Log.d(TAG, "clearUserCode update mCurrentUrl : " + mCurrentUrl);
					}
					Log.d(TAG, "LOAD about:blank [" + String.valueOf(mWebView) + "]");
					mWebView.loadUrl("about:blank");
				}
			}
		}

		private void onNotifyUserCodeAuthInfoGotten(Context context, Intent intent) {
			Log.d(TAG, "onNotifyUserCodeAuthInfoGotten(" + String.valueOf(mWebView) + ")");
			if (intent != null) {
				DialogController.dismissDialog(null);

				analyzeUserCodeAuthInfo(intent);
				boolean isLoadingOk = controlUserCodeAuthDailog();
				Log.d(TAG, "mCurrentUrl(onGotten) :" + mCurrentUrl);
				Log.d(TAG, "WebViewUrl (onGotten) :" + WebViewUtility.getUrl());
				Log.d(TAG, "mCurrentRequestMethod (onGotten) :" + mCurrentRequestMethod);
				Log.d(TAG, "mCurrentParameter (onGotten) :" + mCurrentParameter);

				if (isLoadingOk) {
					if (isForeground) {
						startBrowserActivity(mCurrentUrl, mCurrentRequestMethod, mCurrentParameter);
					} else {
						isStartBrowserActivity = true;
					}
				}
			}

		}

		private void onGetAppsInfo(Context context) {
			Log.d(TAG, "onGetAppsInfo");
			Intent intent = new Intent();
			intent.setAction("jp.co.velralio.advop.installer.GET_APPS_INFO");
			sendBroadcast(intent);
		}

		private void onGetAppsInfoResult(Context context, Intent intent) {
			Log.d(TAG, "onGetAppsInfoResult");
			Log.di(TAG, "onGetAppsInfoResult intent:", intent);
			if (intent != null) {
				final String key_Result = "result";
				final String key_FilePath = "filepath";
				final int success = 0;
				boolean result = false;
				String jsonData = "";
				if (intent.getIntExtra(key_Result, -1) == success) {
					String filepath = intent.getStringExtra(key_FilePath);
					try {
						jsonData = SmartSdkBrowserUtils.FileToString(new File(filepath));
						result = true;
					} catch (FileNotFoundException e) {
						Log.e(TAG, e.toString());
					}
					jsonData = Base64.encodeToString(jsonData.getBytes(), Base64.NO_WRAP);
				}
				notifyEventToWebPage(
						SmartSdkBrowserJavaScriptDefine.getAppsInfoResult(result, jsonData), true);
			}
		}

		private void onAAAUserLogin(Context context, Intent intent) {
			Log.d(TAG, "onAAAUserLogin");
			notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.getNotifyLoginAuthenticatorFunction(), true);
		}
	}//SmartSdkBrowserWebViewActivityReceiver

}
