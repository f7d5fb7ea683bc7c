package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import java.util.Locale;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.state.ClientManager;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    private WebView mWebView;
    private boolean mEasyDestroy = false;

    /**
     * Intentを受け取るためのレシーバークラス
     */
    public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver implements SmartSdkBrowserServiceReceiveInterface{

        @Override
        public void onReceive(Context context, Intent intent) {

            if((mWebView == null) || (mEasyDestroy)) {
                String str = "WebView is destroy.";
                Log.e("WebViewActRcvr", str);
                return;
            }

            if(intent == null) {
                return;
            }
            final String id_list = intent.getStringExtra("ACTIVITY_ID_LIST");
            Log.i("WebViewActRcvr", "onReceive[" + intent.getAction() + "]");
            Log.i("WebViewActRcvr", "onReceive id_list :"+id_list);

            String actionName = intent.getAction();

            if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_BOOT_COMPLETED".equals(actionName)) {
                onSmartSdkBrowserBootCompleted(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH".equals(actionName)) {
                onSmartSdkBrowserPrepareFinish(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_LOCALE_CHANGED".equals(actionName)) {
                onLocaleChanged(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SCANNER_JOB_EVENT".equals(actionName)) {
                onResponseOnScannerJobEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SCANNER_EVENT".equals(actionName)) {
                onResponseOnScannerEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_PRINTER_JOB_EVENT".equals(actionName)) {
                onResponseOnPrinterJobEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_PRINTER_EVENT".equals(actionName)) {
                onResponseOnPrinterEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_COPY_JOB_EVENT".equals(actionName)) {
                onResponseOnCopyJobEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_COPY_EVENT".equals(actionName)) {
                onResponseOnCopyEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_FAX_JOB_EVENT".equals(actionName)) {
                onResponseOnFaxJobEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_FAX_EVENT".equals(actionName)) {
                onResponseOnFaxEvent(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_DOWNLOAD".equals(actionName)) {
                onResponseStartDownload(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_UPLOAD".equals(actionName)) {
                onResponseStartUpload(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_SMARTSDKBROWSER_BOOT_STATE".equals(actionName)) {
                onResponseSmartSdkBrowserBootState(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_ICCARD_EVENT".equals(actionName)) {
                onResponseOnCardEvent(context, intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSDKBrowserServiceIntentDefine.CLOSED_PROXY_USERAUTH_INPUTDIALOG".equals(actionName)) {
                onCloseProxyUserAuthInputDialog(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_RESPONSE_VALIDATE_ACCESS_TOKEN.equals(actionName)) {
                onResponseValidateAccessToken(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN_OVER.equals(actionName)) {
                onResponseVerboseValidateAccessTokenOver(context, intent);
            } else if ("jp.co.velralio.isdk.browser.remote.REQUEST_REGIST_SHORTCUT".equals(actionName)) {
                onRequestRegistShortcut(context, intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_BILLING_CODE".equals(actionName)) {
                onResponseBillingCode(context, intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_AUTH_SYS_NOTIFY_BILLING_CODE_CHANGED".equals(actionName)) {
                onAuthSysNotifyBillingCodeChanged(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_ATTACHED.equals(actionName)) {
                onCardAttached(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_DETACHED.equals(actionName)) {
                onCardDetached(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_REQUEST_PIN_CODE.equals(actionName)) {
                onCardRequestPinCode(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_PIN_CODE_RESULT.equals(actionName)) {
                onCardPinCodeResult(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_LOCK_STATE_CHANGE.equals(actionName)) {
                onCardLockStateChange(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_ON_CARD_DETAIL_INFO_RESULT.equals(actionName)) {
                onCardDetailInfoResult(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_NOTFIY_PRINT_RESULT.equals(actionName)) {
                onNotifyPrintResult(context, intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_SYSTEM_RESET_INFO".equals(actionName)) {
                onSystemResetInfo(context);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_CLEARED".equals(actionName)) {
                onNotifyUserCodeCleared(context,intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN".equals(actionName)) {
                onNotifyUserCodeAuthInfoGotten(context,intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_GET_APPS_INFO.equals(actionName)) {
                onGetAppsInfo(context);
            } else if("jp.co.velralio.advop.installer.APPS_INFO_RESULT".equals(actionName)) {
                onGetAppsInfoResult(context, intent);
            }else if(SmartSdkBrowserServiceIntentDefine.ACTION_ON_AAA_USER_LOGIN.equals(actionName)) {
                onAAAUserLogin(context, intent);
            }else if(SmartSdkBrowserServiceIntentDefine.ACTION_ON_AAA_USER_LOGOUT.equals(actionName)) {
                onAAAUserLogout(context, intent);
            } else if("jp.co.velralio.isdk.browser.remote.REQUEST_UPDATE_SETTINGS".equals(actionName)) {
                onResponseUpdateSetting();
            } else if(SmartSdkBrowserServiceIntentDefine.ACTION_NOTFIY_BROWSER_SETTING_RESULT.equals(actionName)) {
                onNotifyBrowserSettingResult(context, intent);
            } else if (SmartSdkBrowserServiceIntentDefine.ACTION_NOTFIY_START_LINK_ACTIVITY.equals(actionName)) {
                onResponseStartLinkActivity(context, intent);
            } else if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ResponseGetShortcutInfo".equals(actionName)) {
                onResponseGetShortcutInfo(context, intent);
            } else if(!containActivityId(id_list)){
                Log.d("WebViewActRcvr", "onReceive[" + actionName + "] : illeagal activity");
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_POWER_MODE".equals(actionName)) {
                onResponseLockPowerMode(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_POWER_MODE".equals(actionName)) {
                onResponseUnlockPowerMode(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_PANEL_STATE_OFF".equals(actionName)) {
                onResponseLockPanelStateOff(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_PANEL_STATE_OFF".equals(actionName)) {
                onResponseUnlockPanelStateOff(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_OFFLINE".equals(actionName)) {
                onResponseLockOffline(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_OFFLINE".equals(actionName)) {
                onResponseUnlockOffline(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_SYSTEM_RESET".equals(actionName)) {
                onResponseLockSystemReset(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_SYSTEM_RESET".equals(actionName)) {
                onResponseUnlockSystemReset(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_LOGOUT".equals(actionName)) {
                onResponseLockLogout(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_LOGOUT".equals(actionName)) {
                onResponseUnlockLogout(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE".equals(actionName)) {
                onResponseLockBrowserResource(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_UNLOCK_BROWSER_RESOURCE".equals(actionName)) {
                onResponseUnlockBrowserResource(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_SCANNER_EVENT_LISTENER".equals(actionName)) {
                onResponseAddScannerEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_SCANNER_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveScannerEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_SCANNER_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseAddScannerJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_SCANNER_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveScannerJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_PRINTER_EVENT_LISTENER".equals(actionName)) {
                onResponseAddPrinterEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_PRINTER_EVENT_LISTENER".equals(actionName)) {
                onResponseRemovePrinterEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_PRINTER_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseAddPrinterJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_PRINTER_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseRemovePrinterJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_COPY_EVENT_LISTENER".equals(actionName)) {
                onResponseAddCopyEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_COPY_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveCopyEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_COPY_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseAddCopyJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_COPY_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveCopyJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_FAX_EVENT_LISTENER".equals(actionName)) {
                onResponseAddFaxEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_FAX_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveFaxEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_ADD_FAX_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseAddFaxJobEventListener(context, intent);
            } else if("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_REMOVE_FAX_JOB_EVENT_LISTENER".equals(actionName)) {
                onResponseRemoveFaxJobEventListener(context, intent);
            }
        }

        @Override
        public void onSmartSdkBrowserBootCompleted(Context context, Intent intent) {
            boolean available = intent.getBooleanExtra("SMARTSDKBROWSER_RESOURCE_AVAILABLE", false);
            String path = intent.getStringExtra("SMARTSDKBROWSER_STORAGE_PATH");
            boolean admin = false;
            String admin_permission = intent.getStringExtra("MACHINE_ADMIN_PERMISSION");
            if("all".equals(admin_permission)){
                admin = true;
            }
            Log.i("WebViewActRcvr", "onSmartSdkBrowserBootCompleted : available="+ available + ",path="+path+",admin="+admin);
        }

        @Override
        public void onResponseSmartSdkBrowserBootState(Context context, Intent intent) {
            String activity_id = intent.getStringExtra("ACTIVITY_ID");
            if(getId().equals(activity_id)) {
                String state = intent.getStringExtra("APP_STATE");
                if("booting".equals(state)) {
                    boolean available = intent.getBooleanExtra("SMARTSDKBROWSER_RESOURCE_AVAILABLE", false);
                    String path = intent.getStringExtra("SMARTSDKBROWSER_STORAGE_PATH");
                    boolean admin = false;
                    String admin_permission = intent.getStringExtra("MACHINE_ADMIN_PERMISSION");
                    if("all".equals(admin_permission)){
                        admin = true;
                    }
                    Log.i("WebViewActRcvr", "onResponseSmartSdkBrowserBootState : available="+ available + ",path="+path+",admin="+admin);
                }
            }
        }

        @Override
        public void onLocaleChanged(Context context, Intent intent) {

            Locale locale = MainWebViewActivity.this.getResources().getConfiguration().locale;
            String lang = locale.getLanguage();
            String country = locale.getCountry();

            Log.d("WebViewActRcvr", "onLocaleChanged:" + lang);
            Log.d("WebViewActRcvr", "onLocaleChanged(Country):" + country);

            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnLanguageEventFunction(lang, country), false);
        }

        @Override
        public void onResponseOnScannerJobEvent(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseOnScannerJobEvent");
            String job_event = intent.getStringExtra("JOB_EVENT");
            Log.d("WebViewActRcvr", "onResponseOnScannerJobEvent="+job_event);
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getScannerJobOnEventFunction(job_event), true);
        }

        @Override
        public void onResponseOnScannerEvent(Context context, Intent intent) {
            String recvWebViewID = "hoge";
            Log.d("WebViewActRcvr", "onResponseOnScannerEvent");
            /* WebViewClient処理 start */
            ClientManager clientManager = getClientManager().getClientManager(100);
            String sdkBrowserAppState = intent.getStringExtra("APP_STATE");
            String webViewID = clientManager.getClientList().toString();
            if(webViewID.indexOf(recvWebViewID) == -1){
                Log.d("WebViewActRcvr", "onResponseOnScannerEvent:illegal_id");
            }
            /* WebViewClient処理 end */
            Log.d("WebViewActRcvr", "onResponseOnScannerEvent="+ sdkBrowserAppState);
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getScannerOnEventFunction(sdkBrowserAppState), true);
        }

        @Override
        public void onResponseAddScannerEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseAddScannerEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(100);
            boolean result = intent.getBooleanExtra("RESULT",false);
            clientManager.notifyServerResult(result);
            if(result) {
                Intent scanSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
                sendBroadcast(scanSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }

        @Override
        public void onResponseRemoveScannerEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseRemoveScannerEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(100);
            boolean result = intent.getBooleanExtra("RESULT",false);
            clientManager.notifyServerResult(result);
        }

        @Override
        public void onResponseAddScannerJobEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseAddScannerJobEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(110);
            boolean result = intent.getBooleanExtra("RESULT",false);
            clientManager.notifyServerResult(result);
        }

    }
}
