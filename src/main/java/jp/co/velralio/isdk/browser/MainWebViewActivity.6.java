package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.webkit.WebView;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJobConnectResult;
import jp.co.velralio.isdk.browser.state.ClientManagerListener;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    private WebView mWebView;

    // Reacts to connect and disconnect results of the client manager and sends
    // the matching requests to the service.
    public class SmartSdkBrowserWebViewActivityClientManager implements ClientManagerListener {

        private void notifyConnectResultCommon(int id,boolean result,String webview_id_list)
        {
            Log.d("WebViewActClientMgr",
                    "notifyConnectResultCommon:id=" + id + ",result=" + result + ",id_list=" + webview_id_list);

            if (webview_id_list.indexOf(MainWebViewActivity.this.getWebViewId(mWebView)) != -1) {
                switch (id) {
                    case 100:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:SCANNER_EVENT_LISTENER");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getScannerAddEventListenerResultFunction(result), true);
                        SmartSdkBrowserJobConnectResult scanSubscription =
                                SmartSdkBrowserSharedProperty.getInstance().getSubscriptionId("SCANNER_JOB_SUBSCRIPTION_ID");
                        // Request the job event listener again when there is no subscription or its retries ran out
                        if ((scanSubscription == null) ||
                                ((scanSubscription != null) &&
                                        (scanSubscription.getSubscriptionId() == null) &&
                                        (scanSubscription.getRetryCount() >= 6)
                                )) {
                            Intent scanSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
                            MainWebViewActivity.this.sendBroadcast(scanSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        } else {
                            if ((scanSubscription != null) &&
                                    (scanSubscription.getSubscriptionId() == null) &&
                                    (scanSubscription.getRetryCount() < 6)
                            ) {
                                scanSubscription.setRetryCount(0);
                            }
                        }
                        break;
                    case 110:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:SCANNER_JOB_EVENT_LISTENER");
                        break;
                    case 120:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:PRINTER_EVENT_LISTENER");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getPrinterAddEventListenerResultFunction(result), true);
                        SmartSdkBrowserJobConnectResult printSubscription =
                                SmartSdkBrowserSharedProperty.getInstance().getSubscriptionId("PRINTER_JOB_SUBSCRIPTION_ID");
                        if ((printSubscription == null) ||
                                ((printSubscription != null) &&
                                        (printSubscription.getSubscriptionId() == null) &&
                                        (printSubscription.getRetryCount() >= 6)
                                )) {
                            Intent printSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER");
                            MainWebViewActivity.this.sendBroadcast(printSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        } else {
                            if ((printSubscription != null) &&
                                    (printSubscription.getSubscriptionId() == null) &&
                                    (printSubscription.getRetryCount() < 6)
                            ) {
                                printSubscription.setRetryCount(0);
                            }
                        }
                        break;
                    case 130:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:PRINTER_JOB_EVENT_LISTENER");
                        break;
                    case 140:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:COPY_EVENT_LISTENER");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getCopyAddEventListenerResultFunction(result), true);
                        SmartSdkBrowserJobConnectResult copySubscription =
                                SmartSdkBrowserSharedProperty.getInstance().getSubscriptionId("COPY_JOB_SUBSCRIPTION_ID");
                        if ((copySubscription == null) ||
                                ((copySubscription != null) &&
                                        (copySubscription.getSubscriptionId() == null) &&
                                        (copySubscription.getRetryCount() >= 6)
                                )) {
                            Intent copySubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
                            MainWebViewActivity.this.sendBroadcast(copySubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        } else {
                            if ((copySubscription != null) &&
                                    (copySubscription.getSubscriptionId() == null) &&
                                    (copySubscription.getRetryCount() < 6)
                            ) {
                                copySubscription.setRetryCount(0);
                            }
                        }
                        break;
                    case 150:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:COPY_JOB_EVENT_LISTENER");
                        break;
                    case 160:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:FAX_EVENT_LISTENER");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getFaxAddEventListenerResultFunction(result), true);
                        SmartSdkBrowserJobConnectResult faxSubscription =
                                SmartSdkBrowserSharedProperty.getInstance().getSubscriptionId("FAX_JOB_SUBSCRIPTION_ID");
                        if ((faxSubscription == null) ||
                                ((faxSubscription != null) &&
                                        (faxSubscription.getSubscriptionId() == null) &&
                                        (faxSubscription.getRetryCount() >= 6)
                                )) {
                            Intent faxSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER");
                            MainWebViewActivity.this.sendBroadcast(faxSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        } else {
                            if ((faxSubscription != null) &&
                                    (faxSubscription.getSubscriptionId() == null) &&
                                    (faxSubscription.getRetryCount() < 6)
                            ) {
                                faxSubscription.setRetryCount(0);
                            }
                        }
                        break;
                    case 170:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:FAX_JOB_EVENT_LISTENER");
                        break;
                    case 200:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_POWER_MODE");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockPowerModeResult(result), true);
                        break;
                    case 210:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_OFFLINE");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockOfflineResult(result), true);
                        break;
                    case 220:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_LOGOUT");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockLogoutResult(result), true);
                        break;
                    case 240:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_PANEL_STATE_OFF");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockPowerModeResult(result), true);
                        break;
                    case 260:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_SYSTEM_RESET");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockSystemResetResult(result), true);
                        break;
                    default:
                        break;
                }
            } else if (webview_id_list.indexOf(MainWebViewActivity.this.getId()) != -1) {
                switch (id) {
                    case 230:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_BROWSER_RESOURCE");
                        break;
                    default:
                        break;
                }
            } else {
                Log.d("WebViewActClientMgr", "notifyConnectResultCommon:illegal_id");
            }
        }

        @Override
        public void notifyDisconnectResult(int id,String webViewId,boolean result)
        {
            Log.i("WebViewActClientMgr", "notifyDisconnectResult:id=" + id + ",webViewId=" + webViewId+ "," +
                    "result=" + result);
            notifyDisconnectResultCommon(id,result,webViewId);
        }

        @Override
        public void notifyDisconnectResultAll(int id , boolean result)
        {
            Log.i("WebViewActClientMgr", "notifyDisconnectResultAll:id=" + id + ",result=" + result);
            notifyDisconnectResultCommon(id,result,MainWebViewActivity.this.getClientManagerIdList(id));
        }

        private void notifyDisconnectResultCommon(int id, boolean result,String webview_id_list)
        {
            Log.d("WebViewActClientMgr",
                    "notifyDisonnectResultCommon:id=" + id + ",result=" + result + ",id_list=" + webview_id_list);
        }

        @Override
        public void connectServer(int id)
        {
            Intent intent = null;
            Log.d("WebViewActClientMgr", "connectServer:id=" + id);
            switch(id) {
                case 100:
                    Log.d("WebViewActClientMgr", "connectServer:SCANNER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_EVENT_LISTENER");
                    break;
                case 110:
                    Log.d("WebViewActClientMgr", "connectServer:SCANNER_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
                    break;
                case 120:
                    Log.d("WebViewActClientMgr", "connectServer:PRINTER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_EVENT_LISTENER");
                    break;
                case 130:
                    Log.d("WebViewActClientMgr", "connectServer:PRINTER_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER");
                    break;
                case 140:
                    Log.d("WebViewActClientMgr", "connectServer:COPY_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_EVENT_LISTENER");
                    break;
                case 150:
                    Log.d("WebViewActClientMgr", "connectServer:COPY_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
                    break;
                case 160:
                    Log.d("WebViewActClientMgr", "connectServer:FAX_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_EVENT_LISTENER");
                    break;
                case 170:
                    Log.d("WebViewActClientMgr", "connectServer:FAX_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER");
                    break;
                case 200:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_POWER_MODE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_POWER_MODE");
                    break;
                case 210:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_OFFLINE");
                    break;
                case 220:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_LOGOUT");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_LOGOUT");
                    break;
                case 230:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_BROWSER_RESOURCE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE");
                    break;
                case 240:
                    Log.d("WebViewActClientMgr", "LOCK_PANEL_STATE_OFF");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_PANEL_STATE_OFF");
                    break;
                case 260:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_SYSTEM_RESET");
                    break;
                default:
                    break;
            }
            if(intent != null) {
                intent.putExtra("ACTIVITY_ID",MainWebViewActivity.this.getId());
                MainWebViewActivity.this.sendBroadcast(intent,"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }

        @Override
        public void disconnectServer(int id)
        {
            Intent intent = null;
            Log.d("WebViewActClientMgr", "disconnectServer:id=" + id);
            switch(id) {
                case 100:
                    Log.d("WebViewActClientMgr", "disconnectServer:SCANNER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_EVENT_LISTENER");
                    break;
                case 110:
                    Log.d("WebViewActClientMgr", "disconnectServer:SCANNER_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER");
                    break;
                case 120:
                    Log.d("WebViewActClientMgr", "disconnectServer:PRINTER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_EVENT_LISTENER");
                    break;
                case 130:
                    Log.d("WebViewActClientMgr", "disconnectServer:PRINTER_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER");
                    break;
                case 140:
                    Log.d("WebViewActClientMgr", "disconnectServer:COPY_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_EVENT_LISTENER");
                    break;
                case 150:
                    Log.d("WebViewActClientMgr", "disconnectServer:COPY_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER");
                    break;
                case 160:
                    Log.d("WebViewActClientMgr", "disconnectServer:FAX_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_EVENT_LISTENER");
                    break;
                case 170:
                    Log.d("WebViewActClientMgr", "disconnectServer:FAX_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER");
                    break;
                case 200:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_POWER_MODE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_POWER_MODE");
                    break;
                case 210:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_OFFLINE");
                    break;
                case 220:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_LOGOUT");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_LOGOUT");
                    break;
                case 230:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_BROWSER_RESOURCE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
                    break;
                case 240:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_PANEL_STATE_OFF");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_PANEL_STATE_OFF");
                    break;
                case 260:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_SYSTEM_RESET");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_SYSTEM_RESET");
                    break;
                default:
                    break;
            }
            if(intent != null) {
                intent.putExtra("ACTIVITY_ID",MainWebViewActivity.this.getId());
                MainWebViewActivity.this.sendBroadcast(intent,"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }
    }
}
