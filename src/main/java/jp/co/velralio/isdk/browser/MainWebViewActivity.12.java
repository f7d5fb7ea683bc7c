package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.define.CommonDefine;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.http.SmartSdkConnector;
import jp.co.velralio.isdk.browser.state.ClientManager;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {
    private static Deque<Dialog> certDialog = new ArrayDeque<>();
    private WebView mWebView;
    private ArrayList<SmartSdkWebApplicationReceiver> webApplicationReceivers;
    private boolean mEasyDestroy = false;
    private ArrayList<String> allowIntentAppList = null;

    static class SmartSdkBrowserWebViewClient extends WebViewClient {

        // Certificate dialogs are kept on a shared stack; the newest one is on top.
        private Dialog createCertDialog(Dialog alertDialog) {
            Log.i("MainWebviewAct", "notifyShowAlerDialog()");
            Dialog newDialog = new Dialog(alertDialog.getContext());
            MainWebViewActivity.certDialog.push(newDialog);
            Log.d("MainWebviewAct", "create :" + alertDialog);
            return newDialog;
        }

        final void closeCertDialog() {
            Log.i("MainWebviewAct", "closeCertDialog()");
            if (!MainWebViewActivity.certDialog.isEmpty()) {
                Dialog closeDialog = MainWebViewActivity.certDialog.pop();
                Log.d("MainWebviewAct", "close :" + closeDialog);
            }
        }

        final Dialog getCurrentCertDialog() {
            Dialog currentDialog = null;
            if (!MainWebViewActivity.certDialog.isEmpty()) {
                currentDialog = MainWebViewActivity.certDialog.getFirst();
            }
            Log.d("MainWebviewAct", "First :" + currentDialog);
            return currentDialog;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null ) {
                for (int i = 0; i < CommonDefine.INVALID_INTENT_SCHEMES.length; i++) {
                    if (url.startsWith(CommonDefine.INVALID_INTENT_SCHEMES[i])) {
                        return false;
                    }
                }

                ManifestDefine manifest = ManifestDefine.getInstance(view.getContext());
                boolean isEmularot = manifest.getBooleanProperty("is_emularot");
                SmartSdkBrowserSharedProperty prop = SmartSdkBrowserSharedProperty.getInstance();
                String validateResult = prop.getStringProperty("VALIDATE_RESULT");
                if ((!isEmularot) && (validateResult == null || "busy".equals(validateResult))) {
                    Log.w("MainWebviewAct", "validate failed.");
                    return false;
                }

                Intent intent = getActivityIntentFromURL(view.getContext(), url);
                if (intent == null) {
                    Log.w("MainWebviewAct", "intent url failed.");
                    return false;
                }

                if (!checkActivityIntent(view.getContext(), intent)) {
                    Log.d("MainWebviewAct", "activity not found.");
                    return false;
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                try {
                    view.getContext().startActivity(intent);
                    Log.i("MainWebviewAct", "startActivity: " + intent.getScheme());
                    return true;
                } catch(ActivityNotFoundException e) {
                    Log.e("MainWebviewAct", "startActivity:"+e);
                    return true;
                }
            }

            return false;
        }

        private boolean checkActivityIntent(Context context, Intent intent) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            if (infos == null || infos.size() <= 0) {
                return false;
            }
            return true;
        }

        private Intent getActivityIntentFromURL(Context context, String url) {
            Intent act = null;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            Log.d("MainWebviewAct", "scheme=" + scheme);

            if (scheme != null) {
                act = getActivityIntentFromCustomURL(context, url, uri);
            }

            if (act != null) {
                String action = act.getAction();
                Log.d("MainWebviewAct", "action=" + action);
                if (Intent.ACTION_VIEW.equals(action)
                        ||Intent.ACTION_VIEW.equals(action)
                        ||Intent.ACTION_MAIN.equals(action)) {
                    act.addCategory(Intent.CATEGORY_BROWSABLE);
                }
                else {
                    act = null;
                }
            }

            Log.d("MainWebviewAct", "intent=" + act);
            return act;
        }

        private Intent getActivityIntentFromCustomURL(Context context, String url, Uri uri) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }

    public class SmartSdkWebApplicationReceiver extends BroadcastReceiver {
        private String id;
        private boolean isBroadcastIntent;

        public SmartSdkWebApplicationReceiver(String id, boolean isBroadcastIntent) {
            super();
            this.id = id;
            this.isBroadcastIntent = isBroadcastIntent;
        }

        public final String getId() {
            return id;
        }

        private String convertBundleToJson(Bundle bundle) {
            String json = null;
            Map<String, Object> map = new HashMap<String, Object>();
            Log.d("MainWebviewAct", "extras:" + bundle);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object obj = bundle.get(key);
                    if (!(obj instanceof Parcelable)) {
                        map.put(key, obj);
                    }
                }
                if (map.size() > 0) {
                    try {
                        json = JSON.encode(map);
                    }
                    catch(JSONException je) {
                        Log.e("MainWebviewAct", je.toString());
                    }
                }
            }
            return json;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isValid = false;

            Log.d("MainWebviewAct", "mEasyDestroy(ApplicationReceiver) : "+mEasyDestroy);
            if (mWebView != null && !mEasyDestroy) {
                if (webApplicationReceivers != null && webApplicationReceivers.contains(this)) {
                    if (intent != null) {
                        String action = intent.getAction();
                        String packageName = intent.getPackage();
                        if ((action != null) && (!action.isEmpty())) {
                            Log.d("MainWebviewAct", "Intent: action="+action+",packageName="+packageName);

                            // AppLink intents addressed to this package skip the invalid action check
                            if ("jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESPONSE".equals(action)
                                    || "jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_RESULT".equals(action)
                                    || "jp.co.velralio.isdk.sdkservice.function.AppLink.APP_LINK_NOTIFICATION".equals(action)) {
                                String extraPkgName = intent.getStringExtra("PACKAGE_NAME");
                                if (extraPkgName != null && extraPkgName.equals(context.getPackageName())) {
                                    isValid = true;
                                }
                            }

                            if (!isValid) {
                                for (int i = 0; i < CommonDefine.INVALID_INTENT_ACTIONS.length; i++) {
                                    if (action.startsWith(CommonDefine.INVALID_INTENT_ACTIONS[i])) {
                                        Log.w("MainWebviewAct", "invalid Intent:" + action);
                                        return;
                                    }
                                }
                                if (packageName != null) {
                                    if (packageName.equals(context.getPackageName())) {
                                        isValid = true;
                                    }
                                    else if ((allowIntentAppList != null) && (allowIntentAppList.contains(packageName))) {
                                        isValid = true;
                                    }
                                }
                            }

                            if (isValid) {
                                if (packageName != null && packageName.equals(context.getPackageName())) {
                                    String url = intent.getStringExtra("jp.co.velralio.isdk.browser.intent.url");
                                    if ((url != null) && (!url.isEmpty()) && (!url.equals(WebViewUtility.getUrl()))) {
                                        Log.w("MainWebviewAct", "invalid url");
                                        return;
                                    }
                                    String productId = intent
                                            .getStringExtra("jp.co.velralio.isdk.browser.intent.productId");
                                    if ((productId != null)
                                            && (!productId.isEmpty())
                                            && (!productId.equals(SmartSdkBrowserSharedProperty
                                                    .getInstance()
                                                    .getStringProperty("VALIDATE_RESULT")))) {
                                        Log.w("MainWebviewAct", "invalid productId");
                                        return;
                                    }
                                }
                                Log.i("MainWebviewAct", "onReceiveWebApplication[" + getId() + ":" + action + "]");
                                String intentExtras;
                                String resultExtras;
                                intentExtras = convertBundleToJson(intent.getExtras());
                                resultExtras = convertBundleToJson(getResultExtras(false));
                                notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getWebApplicationOnReceive(
                                                action, getId(), intentExtras, resultExtras, isBroadcastIntent),
                                        true);
                            }
                            else {
                                Log.w("MainWebviewAct", "unsupported Intent:" + action);
                            }
                        }
                    }
                }
                else {
                    Log.e("MainWebviewAct", "receiver is destroy.");
                }
            }
            else {
                Log.e("MainWebviewAct", "WebView is destroy.");
            }
        }
    }

    class UserCodeAuthThread extends Thread {
        private Context mAppContext;
        private String mUserCode = null;

        UserCodeAuthThread(Context appContext, String userCode){
            mAppContext = appContext;
            mUserCode = userCode;
        }

        @Override
        public void run() {
            Log.d("MainWebviewAct", "run UserCodeAuthThread");
            Log.d("MainWebviewAct", "mUserCode set :" + (mUserCode != null));

            getUserCodeAuthInfo(30, 2000, mUserCode);

            Log.d( "MainWebviewAct", "userCode inputed :" + (SmartSdkBrowserSharedProperty.getInstance().getStringProperty( "userCode") != null));
        }

        public void getUserCodeAuthInfo(int maxRetry, int sleepTime, String userCode) {
            Log.d("MainWebviewAct", "getUserCodeAuthInfo()");
            int i = 0;

            Map<Object, Object> userCodeAuthInfo = null;

            for (i = 0; i < maxRetry; i++) {
                try {
                    SmartSdkConnector smartSDKConnector = new SmartSdkConnector();
                    Log.d("MainWebviewAct", "userCode in getUserCodeAuthInfo set : " + (userCode != null));
                    userCodeAuthInfo = smartSDKConnector.getUserCodeAuthInfo(userCode);

                    break;
                } catch (CertificateException e) {
                    Log.e("MainWebviewAct", "CertificateException", e);

                    return;
                } catch (UnrecoverableKeyException e) {
                    Log.e("MainWebviewAct", "UnrecoverableKeyException", e);

                    return;
                } catch (NoSuchAlgorithmException e) {
                    Log.e("MainWebviewAct", "NoSuchAlgorithmException", e);

                    return;
                } catch (KeyManagementException e) {
                    Log.e("MainWebviewAct", "KeyManagementException", e);

                    return;
                } catch (KeyStoreException e) {
                    Log.e("MainWebviewAct", "KeyStoreException", e);

                    return;
                } catch (URISyntaxException e) {
                    Log.e("MainWebviewAct", "URISyntaxException", e);

                    return;
                } catch (IOException e) {
                    Log.e("MainWebviewAct", "IOException retry[" + i + "]", e);
                }

                try {
                    sleep(sleepTime);
                } catch (InterruptedException ie) {
                    Log.e("MainWebviewAct", "InterruptedException", ie);
                }
            }

            int statusCode;
            String userName = null;
            String copier = null;
            String documentServer = null;
            String fax = null;
            String scanner = null;
            String printer = null;
            String browser = null;

            if (userCodeAuthInfo != null) {
                Log.d("MainWebviewAct", "UserCodeAuthInfo received");

                statusCode = (Integer) userCodeAuthInfo.get("KEY_STATUS_CODE");
                Map<Object, Object> userCodeAccount = (Map) userCodeAuthInfo.get("USER_CODE_ACCOUNT");
                Map<Object, Object> restrictedFunc = (Map) userCodeAuthInfo.get("RESTRICTED_FUNC");

                Log.d("MainWebviewAct", "statusCode in UserCodeAuthInfo : " + statusCode);

                if (userCodeAccount != null) {
                    userCode = userCodeAccount.get("userCode").toString();
                    userName = userCodeAccount.get("userName").toString();

                    Log.d("MainWebviewAct", "userName in UserCodeAuthInfo : " + userName);
                }

                if (restrictedFunc != null) {
                    copier = restrictedFunc.get("copier").toString();
                    documentServer = restrictedFunc.get("documentserver").toString();
                    fax = restrictedFunc.get("fax").toString();
                    scanner = restrictedFunc.get("scanner").toString();
                    printer = restrictedFunc.get("printer").toString();
                    browser = restrictedFunc.get("browser").toString();

                    Log.d("MainWebviewAct", "copier in UserCodeAuthInfo : " + copier);
                    Log.d("MainWebviewAct", "documentServer in UserCodeAuthInfo : " + restrictedFunc.get("documentserver").toString());
                    Log.d("MainWebviewAct", "fax in UserCodeAuthInfo : " + fax);
                    Log.d("MainWebviewAct", "scanner in UserCodeAuthInfo : " + scanner);
                    Log.d("MainWebviewAct", "printer in UserCodeAuthInfo : " + printer);
                    Log.d("MainWebviewAct", "browser in UserCodeAuthInfo : " + browser);
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN");

                sendIntent.putExtra("USER_CODE", userCode);
                sendIntent.putExtra("USER_NAME_IN_USER_CODE_AUTH", userName);
                sendIntent.putExtra("STATUS_CODE", statusCode);

                sendIntent.putExtra("COPIER", copier);
                sendIntent.putExtra("DOCUMENT_SERVER", documentServer);
                sendIntent.putExtra("FAX", fax);
                sendIntent.putExtra("SCANNER", scanner);
                sendIntent.putExtra("PRINTER", printer);
                sendIntent.putExtra("BROWSER", browser);

                mAppContext.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }
    }

    /**
     * ページ表示時の AsyncTask の処理を定義したクラスです.
     */
    private static class WebViewOnPageStartedAsyncTask extends
            AsyncTask<Void, Void, Void> {

        private WeakReference<MainWebViewActivity> mActivity;
        private int mMsec = 1000;

        /**
         * コンストラクタです.
         * 
         * @param mainWVActivity
         *            MainWebViewActivity
         * @param msec
         *            プログレスバー表示のタイミング（単位はミリ秒）
         */
        private WebViewOnPageStartedAsyncTask(
                MainWebViewActivity mainWVActivity, int msec) {
            this.mActivity = new WeakReference<MainWebViewActivity>(
                    mainWVActivity);
            this.mMsec = msec;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (SmartSdkBrowserService.AccessTokenValidatorThread.isRequesting()) {
                SmartSdkBrowserService.AccessTokenValidatorThread.abortValidate();
            }

            try {
                Thread.sleep(mMsec);
            } catch (InterruptedException e) {
                // InterruptedException が発生した場合、本スレットは表示不要と判断します。
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void params) {
            MainWebViewActivity activity = mActivity.get();
            if (activity != null) {
                // ローディング出力の判断
                if (!activity.getPageFinished()
                        && activity.getWebViewProgress() < 100
                        && (!this.isCancelled())) {
                    // ローディングの表示
                    activity.displayProgressBar();
                    activity.destroyOnPageStartedTask();
                }
            }
        }
    }

    private static class WebViewSettingTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = "WVSettingTask";
        private WeakReference<MainWebViewActivity> mActivity;
        private Mode mode = Mode.GET_SETTINGS;
        private ClientManager manager;
        private String clientId;
        private String customHeaders;

        public enum Mode {
            GET_SETTINGS,
            SET_HEADERS,
            CLEAR_HEADERS,
            ALL_CLEAR_HEADERS,
        }

        private WebViewSettingTask(MainWebViewActivity mainWVActivity) {
            this.mActivity = new WeakReference<MainWebViewActivity>(
                    mainWVActivity);
            manager = mainWVActivity.getClientManager().getClientManager(230);
        }

        void setMode(Mode mode) {
            if (mode != null) {
                this.mode = mode;
            }
        }

        void setCustomHeaders(String custom) {
            customHeaders = custom;
        }

        @Override
        protected void onPreExecute() {
            MainWebViewActivity activity = mActivity.get();
            if (activity != null) {
                clientId = "SETTING_CLIENT_ID";
                manager.addClient(clientId);
            }

            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            int msec = 0;
            try {
                // Poll until the manager reaches state 3, the client is removed, or the wait times out
                while (msec < 5000) {
                    if (3 == manager.getState() || !manager.getClientList().contains(clientId)) {
                        break;
                    }
                    Thread.sleep(500L);
                    msec += 500;
                }
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void params) {
            MainWebViewActivity activity = mActivity.get();
            if (activity != null) {
                if (activity.mWebView != null) {
                    Log.d(TAG, "onPostExecute:state="+manager.getState());
                    if (3 == manager.getState() && manager.getClientList().contains(clientId)) {
                        if (mode == Mode.GET_SETTINGS) {
                            Map<String, Object> setting = new HashMap<String, Object>();
                            setting.put("initialPage", WebViewUtility.getHomePageSetting(activity));
                            setting.put("savePassword", WebViewUtility.getPasswordSaveSetting(activity));
                            setting.put("saveFormData", WebViewUtility.getFormDataSaveSetting(activity));
                            setting.put("saveCookie", WebViewUtility.getCookieSetting(activity));
                            setting.put("storeApplicationCache", WebViewUtility.getApplicationCacheSetting(activity));
                            if (WebViewUtility.getUserLimitSetting(activity) == 0) {
                                setting.put("restrictUsageforUsers", false);
                            } else {
                                setting.put("restrictUsageforUsers", true);
                            }
                            setting.put("checkSSLError", WebViewUtility.getSslConfirmSetting(activity));
                            setting.put("newRestrictUsageforUsers", WebViewUtility.getUserLimitSetting(activity));
                            String settingJson = null;
                            try {
                                settingJson = JSON.encode(setting);
                            } catch(JSONException je) {
                            }
                            activity.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getSettingResult(settingJson != null, settingJson), true);
                        } else if (mode == Mode.SET_HEADERS) {
                            boolean success = activity.writeHeadersStorage(customHeaders);
                            activity.readHeadersStorage();

                            if (customHeaders != null && !customHeaders.isEmpty() && success) {
                                List<Map<?, ?>> headers = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
                                if (headers == null || headers.isEmpty()) {
                                    success = false;
                                }
                            }
                            activity.notifyEventToWebPage(
                                    SmartSdkBrowserJavaScriptDefine.setCustomHeadersResult(success), true);
                        } else if (mode == Mode.CLEAR_HEADERS) {
                            boolean success = activity.writeHeadersStorage("");
                            activity.readHeadersStorage();
                            activity.notifyEventToWebPage(
                                    SmartSdkBrowserJavaScriptDefine.clearCustomHeadersResult(success), true);
                        } else if (mode == Mode.ALL_CLEAR_HEADERS) {
                            boolean success = activity.writeHeadersStorage("", true);
                            activity.readHeadersStorage();
                            activity.notifyEventToWebPage(
                                    SmartSdkBrowserJavaScriptDefine.clearCustomHeadersResult(success), true);
                        }
                    } else {
                        if (mode == Mode.GET_SETTINGS) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getSettingResult(false, null), true);
                        } else if (mode == Mode.SET_HEADERS) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setCustomHeadersResult(false), true);
                        } else if (mode == Mode.CLEAR_HEADERS || mode == Mode.ALL_CLEAR_HEADERS) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.clearCustomHeadersResult(false), true);
                        }
                    }
                    manager.removeClient(clientId);
                    activity.setWebViewSettingTask(null);
                }
            }
        }
    }
}
