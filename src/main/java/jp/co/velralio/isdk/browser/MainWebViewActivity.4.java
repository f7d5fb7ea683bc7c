package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import jp.co.velralio.isdk.browser.define.CommonDefine;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.http.HttpFileTransferManager;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {
    private WebView mWebView;
    private String webViewId;
    private int progress;
    private ProgressBar mProgressBarCenter;
    private ProgressBar mProgressBarWebApplication;

    // VALIDATE-SERVICE
    // need send AlertDialog to Java script
    private boolean isRequireSendAlertDialog = false;
    private String mRequestedDispAlertDialogWebViewId;
    private WebViewSettingTask mWebViewSettingTask;
    private WebViewOnPageStartedAsyncTask mWebViewOnPageStartedAsyncTask;
    private boolean mPageFinishedFlag = false;

    //プログレス画面の表示
    private boolean mIsRequestDisplayProgressBar = false;

    private int validBackMenuKey;
    private boolean isForeground;
    private boolean mEasyDestroy = false;
    // android
    private SmartSdkBrowserWebViewActivityReceiver receiver;
    private SmartSdkBrowserWebViewActivityClientManager clientManager;

    // Web application
    private ArrayList<SmartSdkWebApplicationReceiver> webApplicationReceivers;

    // intent
    private ArrayList<String> allowIntentAppList = null;

    // handler message
    private SmartSdkBrowserWebViewActivityHandler handler;

    // sdk framework
    // File Upload, Download
    private HttpFileTransferManager transfer;

    /**
     * WebViewに対するアラートダイアログの表示要求のリクエストIDが存在するかを判定します。
     *
     * @return true:リクエストIDが存在する場合<br>
     * false:リクエストIDが存在しない場合<br>
     */
    private boolean isRequireSendHideAlertDialog() {
        return ((this.webViewId != null) && (this.webViewId.equals(this.mRequestedDispAlertDialogWebViewId)));
    }

    /**
     * アラートダイアログの要求設定を行います。
     *
     * @param isRequire true:アラートダイアログが必要な場合<br>
     *                  false:アラートダイアログが不要な場合<br>
     */
    void setRequireSendAlertDialog(boolean isRequire) {

        this.isRequireSendAlertDialog = isRequire;
    }

    /**
     * アラートダイアログを要求するかを判定します。<br>
     *
     * @return true:アラートダイアログを要求する場合<br>
     * false:アラートダイアログを要求しない場合<br>
     */
    boolean isRequireSendAlertDialog() {

        return this.isRequireSendAlertDialog;
    }

    void setWebViewId(WebView webview, String webViewId) {
        if (this.webViewId != null && !this.webViewId.equals(webViewId))
            clientManager.forceRemoveClient(this.webViewId);
        if (webViewId != null && !webViewId.equals(this.webViewId)) {
            Intent scanIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
            Intent printIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER");
            Intent copyIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
            Intent faxIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER");

            sendBroadcast(scanIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            sendBroadcast(printIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            sendBroadcast(copyIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            sendBroadcast(faxIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

            Log.d("MainWebviewAct", "setWebViewId. startValidateWaitTimer[" + webViewId + "]");
            getWebChromeClient().startValidateWaitTimer(this, webViewId);
        }
        this.webViewId = webViewId;
    }

    String getWebViewId(WebView webview) {
        return (webViewId == null) ? "" : webViewId;
    }

    //ロケーションバーにページ読み込みパーセンテージ＆プログレスバーにページ読み込み状態を表示する
    void setWebViewProgress(int progress) {
        this.progress = progress;
        this.mProgressBarCenter.setProgress(progress);
        this.mProgressBarWebApplication.setProgress(progress);

        //全ての読み込みが終了している場合のみプログレスバーを非表示にする
        if (progress == 100) {
            this.hideProgressBar();
        }
    }

    int getWebViewProgress() {
        return this.progress;
    }

    boolean isForeground() {
        return isForeground;
    }

    public boolean isEnding() {
        return mEasyDestroy;
    }


    boolean checkValidBackMenuKey() {
        return SmartSdkBrowserSharedProperty.getInstance().isMachineAdminLogin() ||
                ((isValidBackMenuKey() != 0 || (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("MACHINE_ADMIN_AUTH") && WebViewUtility.getUserLimitSetting(this) != 0)) ? false : true);
    }

    int isValidBackMenuKey() {
        return this.validBackMenuKey;
    }

    void setValidBackMenuKey(int validBackMenuKey) {
        this.validBackMenuKey = validBackMenuKey;
    }

    void setBackMenuLed() {
        if (isForeground()) {
            if (checkValidBackMenuKey()) {
                if (!SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
                    SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, true);
                }
            } else if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
                SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, false);
            }
        }
    }

    void setFaxLed(int request_led_status) {
        if (isForeground()) {
            SmartSdkBrowserFaxLedController.getInstance().setFaxLed(this, request_led_status);
        }
    }

    void getBrowserSetting() {
        if (this.getWebViewSettingTask() == null) {
            WebViewSettingTask task = new WebViewSettingTask(this);
            setWebViewSettingTask(task);
            task.execute();
        } else {
            this.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getSettingResult(false, null), true);
        }
    }

    void setCustomHeaders(String customheaders) {
        setCustomHeaders(customheaders, WebViewSettingTask.Mode.SET_HEADERS);
    }

    void clearCustomHeaders() {
        setCustomHeaders("", WebViewSettingTask.Mode.CLEAR_HEADERS);
    }

    void allClearCustomHeaders() {
        setCustomHeaders("", WebViewSettingTask.Mode.ALL_CLEAR_HEADERS);
    }

    void setCustomHeaders(String customheaders, WebViewSettingTask.Mode mode) {
        if (this.getWebViewSettingTask() == null) {
            WebViewSettingTask task = new WebViewSettingTask(this);
            setWebViewSettingTask(task);
            task.setMode(mode);
            task.setCustomHeaders(customheaders);
            task.execute();
        } else {
            this.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setCustomHeadersResult(false), true);
        }
    }

    void destroyWebViewSettingTask() {
        WebViewSettingTask mWebViewSettingTask = getWebViewSettingTask();

        if ((mWebViewSettingTask != null)
                && (!mWebViewSettingTask.isCancelled())
                && (mWebViewSettingTask.getStatus() != AsyncTask.Status.FINISHED)) {
            mWebViewSettingTask.cancel(true);
        }

        setWebViewSettingTask(null);
    }

    WebViewSettingTask getWebViewSettingTask() {
        return mWebViewSettingTask;
    }

    void setWebViewSettingTask(WebViewSettingTask task) {
        mWebViewSettingTask = task;
    }

    boolean getPageFinished() {
        return mPageFinishedFlag;
    }

    void setPageFinished(boolean pageFinished) {
        mPageFinishedFlag = pageFinished;

        if (mPageFinishedFlag) {
            //プログレスバーを非表示にする
            this.hideProgressBar();
        }
    }

    /**
     * プログレス画面の表示要求フラグを取得します
     *
     * @return true:プログレス表示中、false:プログレス非表示中
     */
    boolean isRequestDisplayProgressBar() {
        return mIsRequestDisplayProgressBar;
    }

    /**
     * プログレス画面の表示要求フラグを設定します。
     * <p>
     * 標準アプリからプログレス画面の表示要求あった場合に、true が設定されます。<br>
     * プログレス画面の非表示要求あった場合、false が設定されます。
     *
     * @param isRequestDisplayProgressBar true:プログレス表示要求、false:プログレス非表示要求
     */
    void setRequestDisplayProgressBar(boolean isRequestDisplayProgressBar) {
        mIsRequestDisplayProgressBar = isRequestDisplayProgressBar;
        cancelOnPageStartedTask();
        this.hideProgressBar();

        if (mIsRequestDisplayProgressBar) {
            this.displayProgressBarWebApplication();
        } else {
            this.hideProgressBarWebApplication();
        }
    }

    private void hideProgressBar() {
        if (mWebView != null) {
            mProgressBarCenter.setVisibility(View.GONE);
        }
    }

    private void displayProgressBar() {
        if (mWebView != null) {
            mProgressBarCenter.setVisibility(View.VISIBLE);
        }
    }

    private void displayProgressBarWebApplication() {
        if (mWebView != null) {
            mProgressBarWebApplication.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBarWebApplication() {
        if (mWebView != null) {
            mProgressBarWebApplication.setVisibility(View.GONE);
        }
    }

    /**
     * onPageStarted時に動作するプログレスバーの表示処理タスクを起動します。
     */
    void startOnPageStartedTask(int procIntervalTime) {

        cancelOnPageStartedTask();

        mWebViewOnPageStartedAsyncTask = new WebViewOnPageStartedAsyncTask(this, procIntervalTime);
        mWebViewOnPageStartedAsyncTask.execute();
    }

    /**
     * mWebViewOnPageStartedAsyncTask を停止します
     */
    private void cancelOnPageStartedTask() {

        if ((mWebViewOnPageStartedAsyncTask != null)
                && (!mWebViewOnPageStartedAsyncTask.isCancelled())
                && (mWebViewOnPageStartedAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            mWebViewOnPageStartedAsyncTask.cancel(true);
            mWebViewOnPageStartedAsyncTask = null;
        }
    }

    /**
     * mWebViewOnPageStartedAsyncTask をDestroyします
     */
    void destroyOnPageStartedTask() {

        cancelOnPageStartedTask();
        mWebViewOnPageStartedAsyncTask = null;
    }

    boolean registerWebApplicationReceiver(String receiverId, ArrayList<?> intentActions, String permission, boolean isBroadcastIntent) {

        if (this.webApplicationReceivers == null) {
            this.webApplicationReceivers = new ArrayList<SmartSdkWebApplicationReceiver>();
        } else {
            unregisterWebApplicationReceiver(receiverId);
        }

        Log.d("MainWebviewAct", "registerWebApplicationReceiver id:" + receiverId + " isBroadcastIntent:" + isBroadcastIntent);
        SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = new SmartSdkWebApplicationReceiver(receiverId, isBroadcastIntent);

        IntentFilter intentFilter = new IntentFilter();

        for (Object intentAction : intentActions) {
            if (intentAction instanceof String) {
                intentFilter.addAction((String) intentAction);
            }
        }

        registerReceiver(smartSdkWebApplicationReceiver, intentFilter, permission, null);
        this.webApplicationReceivers.add(smartSdkWebApplicationReceiver);

        return true;
    }

    boolean unregisterWebApplicationReceiver(String receiverId) {

        if ((receiverId == null) || (this.webApplicationReceivers == null)) {
            return false;
        }

        Iterator<SmartSdkWebApplicationReceiver> iterator = this.webApplicationReceivers.iterator();

        while (iterator.hasNext()) {

            SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = iterator.next();

            if (receiverId.equals(smartSdkWebApplicationReceiver.getId())) {
                unregisterReceiver(smartSdkWebApplicationReceiver);
                iterator.remove();
            }
        }

        return true;
    }

    boolean sendWebApplicationBroadcast(String intentAction, Map<?, ?> intentExtras, String permission, String packageName, String receiverId) {

        boolean isScanExIntent = false;
        boolean isBrowserIntent = false;
        SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = null;
        Bundle bundle = new Bundle();

        if ((intentAction == null) || (intentAction.isEmpty())) {
            return false;
        }

        if ((receiverId != null) && (this.webApplicationReceivers != null)) {

            Iterator<SmartSdkWebApplicationReceiver> iterator = this.webApplicationReceivers.iterator();

            while (iterator.hasNext()) {

                SmartSdkWebApplicationReceiver receiver = iterator.next();

                if (receiverId.equals(receiver.getId())) {
                    smartSdkWebApplicationReceiver = receiver;
                    break;
                }
            }
        }

        if (intentExtras != null) {
            Iterator<?> iterator = intentExtras.keySet().iterator();

            while (iterator.hasNext()) {

                Object key = iterator.next();

                if (!(key instanceof String)) {
                    continue;
                }

                Object value = intentExtras.get(key);

                if (value instanceof String) {
                    bundle.putString((String) key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean((String) key, (Boolean) value);
                } else if (value instanceof BigDecimal) {
                    int intValue;
                    try {
                        intValue = Integer.valueOf(value.toString()).intValue();
                        bundle.putInt((String) key, intValue);
                    } catch (NumberFormatException e) {
                        bundle.putDouble((String) key, ((BigDecimal) value).doubleValue());
                    }
                } else if (value instanceof ArrayList) {

                    ArrayList<String> arrayList = new ArrayList<String>();

                    for (Object object : (ArrayList<?>) value) {
                        if (object instanceof String) {
                            arrayList.add((String) object);
                        }
                    }

                    if (arrayList.size() > 0) {
                        bundle.putStringArrayList((String) key, arrayList);
                    }
                }
            }
        }

        // intentExtras内のSOURCE_INTENTに"%sourceIntent"を設定されていた場合の処理
        // browser自分のActivityをセットします。
        if (bundle.containsKey("SOURCE_INTENT")) {

            Object sourceIntent = bundle.get("SOURCE_INTENT");

            if ("%sourceIntent".equals(sourceIntent)) {
                bundle.remove("SOURCE_INTENT");

                Intent i = new Intent();
                i.setClassName(this, BrowserLauncherActivity.class.getName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                bundle.putParcelable("SOURCE_INTENT", i);
            }
        }

        if ("jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_REQUEST".equals(intentAction)) {

            Object action = bundle.get("ACTION");

            // チェック対象アクションが未対応の場合は失敗させる
            if (!"scan_setting".equals(action)
                    && !"scan_job".equals(action)
                    && !"scan_cancel".equals(action)
                    && !"scan_redisplay".equals(action)
                    && !"scan_usercode_logout".equals(action)
                    && !"scan_usercode_logout_button".equals(action)
                    ) {
                Log.w("MainWebviewAct", "unsupported ACTION:" + action);
                return false;
            }

            // packegeName のチェック
            Object appPackageName = bundle.get("PACKAGE_NAME");

            if (!(getPackageName()).equals(appPackageName)) {
                Log.w("MainWebviewAct", "incorrect PACKAGE_NAME:" + appPackageName);
                return false;
            }

            // sourceIntent のチェック
            Object sourceIntent = bundle.get("SOURCE_INTENT");

            if ((sourceIntent == null) || !(sourceIntent instanceof Intent)) {
                Log.w("MainWebviewAct", "incorrect SOURCE_INTENT");
                return false;
            }

            isScanExIntent = true;
        }

        if (!isScanExIntent) {

            // 無効なインテントの指定時、送信処理をしない
            for (String invalidIntentAction : CommonDefine.INVALID_INTENT_ACTIONS) {

                if (intentAction.startsWith(invalidIntentAction)) {
                    Log.w("MainWebviewAct", "invalid Intent:" + intentAction);
                    return false;
                }
            }

            // 送信対象の判定
            if (allowIntentAppList.contains(packageName)) {
                isBrowserIntent = true;
            } else if (isAllowIntentApp(packageName)) {
                isBrowserIntent = true;
                allowIntentAppList.add(packageName);
            }
        }

        // 送信可能なインテントかどうかのチェック
        if (!isScanExIntent && !isBrowserIntent) {
            Log.w("MainWebviewAct", "unsupported Intent:" + intentAction);
            return false;
        }

        Intent intent = new Intent(intentAction);
        intent.putExtras(bundle);

        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }

        intent.putExtra("jp.co.velralio.isdk.browser.intent.url", WebViewUtility.getUrl());
        intent.putExtra("jp.co.velralio.isdk.browser.intent.productId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT"));
        Log.d("MainWebviewAct", "sendWebApplicationBroadcast:" + intent);

        if (smartSdkWebApplicationReceiver == null) {
            sendBroadcast(intent, permission);
        } else {
            sendOrderedBroadcast(intent, permission, smartSdkWebApplicationReceiver, null, 0, null, null);
        }

        return true;
    }

    private void unregisterWebApplicationReceivers() {

        if (this.webApplicationReceivers != null) {
            Log.i("MainWebviewAct", "unregisterWebApplicationReceivers");
            Iterator<SmartSdkWebApplicationReceiver> iterator = this.webApplicationReceivers.iterator();

            while (iterator.hasNext()) {

                SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = iterator.next();

                unregisterReceiver(smartSdkWebApplicationReceiver);
                iterator.remove();
            }

            this.webApplicationReceivers.clear();
            this.webApplicationReceivers = null;
        }
    }

    private boolean isAllowIntentApp(String packageName) {

        boolean isAllow = false;
        PackageManager packageManager = getPackageManager();

        if ((packageName == null) || (packageName.isEmpty())) {
            return false;
        }

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
                if (applicationInfo.metaData.getBoolean("jp.co.velralio.isdk.browser.intent", false)) {
                    isAllow = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing.
        }

        Log.d("MainWebviewAct", "isAllowIntentApp:" + packageName + ":" + isAllow);
        return isAllow;
    }

    /**
     * 文字列データを webview に見せるスクリプトインタフェースを使用する
     *
     * @param eventData 文字列データ
     */
    public void notifyEventToWebPage(String eventData, boolean isValidatePage) {

        if ((eventData != null) && (eventData.length() > 0)) {

            boolean isEmularot = ManifestDefine.getInstance(mWebView.getContext()).getBooleanProperty("is_emularot");
            Log.d("MainWebviewAct", "notifyEventToWebPage[" + eventData + "]");

            if (isValidatePage) {
                String validateResult = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT");

                if (!isEmularot && (validateResult == null || "busy".equals(validateResult))) {
                    Log.i("MainWebviewAct", "notifyEventWebPage validate failed.");
                    return;
                }
            }
            mWebView.loadUrl(eventData);
        } else {
            Log.i("MainWebviewAct", "notifyEventWebPage event is null");
        }
    }

    private SmartSdkBrowserWebViewActivityHandler getWebViewActivityHandler() {
        return this.handler;
    }

    HttpFileTransferManager getTransfer() {
        return this.transfer;
    }

    private void requestUserCodeAuth(Context ct, String userCodeStr) {
        Log.d("MainWebviewAct", "requestUserCodeAuth()");
        UserCodeAuthThread auth = new UserCodeAuthThread(ct.getApplicationContext(), userCodeStr);

        DialogController.dismissUserCodeDialog(ct);

        createErrorWaitDialog();

        auth.start();
    }

    private void createInputUserCodeDialog() {
        Log.d("MainWebviewAct", "create inputUserCodeDialog");
        final Context ct = this;

        DialogController.createUserCodeInputDialog(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                    String userCodeStr = msg.obj.toString();
                    Log.d("MainWebviewAct", "userCode inputed :" + userCodeStr);

                    if (userCodeStr.length() != 0) {
                        requestUserCodeAuth(ct, userCodeStr);
                    } else {
                        Log.d("MainWebviewAct", "Not exist user in userCodeAuth");
                        SmartSdkBrowserSharedProperty.getInstance().setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 1);
                        createInvalidUserCodeDialog();
                    }
                }
            }
        }, R.string.string_input_user_code, R.string.app_name, 0, R.string.string_input_user_code_ok);
    }

    private void createNotPermissionDialogInUserCodeAuth() {
        Log.d("MainWebviewAct", "create notPermissionDialognUserCodeAuth");
        createNotPermissionDialogUserCode();
    }

    private void createNotPermissionDialogNotUserCode() {
        Log.d("MainWebviewAct", "create notPermissionDialog");
        DialogController.createNotPermissionDialog(this, null, 0);
    }

    private void createNotPermissionDialogUserCode() {
        Log.d("MainWebviewAct", "create notPermissionDialog");
        DialogController.createNotPermissionDialog(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                    SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();
                    createInputUserCodeDialog();
                }
            }
        }, R.string.string_confirm);
    }

    private void createErrorWaitDialog() {
        Log.d("MainWebviewAct", "create errorWaitDialog");
        DialogController.createBlueDialog(this, null, R.string.string_error_wait, 0, 0);
    }

    private void createInvalidUserCodeDialog() {
        Log.d("MainWebviewAct", "create invalidUserCodeDialog");
        DialogController.createInvalidUserCodeDialog(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                    SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();
                    createInputUserCodeDialog();
                }
            }
        }, R.string.string_confirm);
    }
}
