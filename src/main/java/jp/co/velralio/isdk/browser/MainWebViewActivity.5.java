package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.image.Trimming;
import jp.co.velralio.isdk.browser.state.ClientManager;
import jp.co.velralio.isdk.browser.state.ClientManagerListener;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    private static final String TAG = "MainWebviewAct";

    private Boolean mNewStartupLauncher;
    private WebView mWebView; // WebView object
    private int progress;
    private Trimming mTrimming = null;

    /**
     * Store the user code authentication information carried by the intent.
     *
     * @param intent
     *        Intent carrying the user code authentication result.
     *
     */
    private static void analyzeUserCodeAuthInfo(final Intent intent) {
        Log.d(TAG, "analyzeUserCodeAuthInfo()");
        String userCode = null;
        String userName = null;
        String copier = null;
        String documentServer = null;
        String fax = null;
        String scanner = null;
        String printer = null;
        String browser = null;
        int statusCode;

        if (intent != null) {
            userCode = intent.getExtras().getString("USER_CODE");
            userName = intent.getExtras().getString("USER_NAME_IN_USER_CODE_AUTH");
            statusCode = intent.getExtras().getInt("STATUS_CODE");
            copier = intent.getExtras().getString("COPIER");
            documentServer = intent.getExtras().getString("DOCUMENT_SERVER");
            fax = intent.getExtras().getString("FAX");
            scanner = intent.getExtras().getString("SCANNER");
            printer = intent.getExtras().getString("PRINTER");
            browser = intent.getExtras().getString("BROWSER");

            Log.d(TAG, "userCode in onNotifyUserCodeAuthInfoGotten : " + (userCode == null ? null : "****"));
            Log.d(TAG, "userName in onNotifyUserCodeAuthInfoGotten : " + userName);
            Log.d(TAG, "statusCode in onNotifyUserCodeAuthInfoGotten : " + statusCode);
            Log.d(TAG, "copier in onNotifyUserCodeAuthInfoGotten : " + copier);
            Log.d(TAG, "documentServer in onNotifyUserCodeAuthInfoGotten : " + documentServer);
            Log.d(TAG, "fax in onNotifyUserCodeAuthInfoGotten : " + fax);
            Log.d(TAG, "scanner in onNotifyUserCodeAuthInfoGotten : " + scanner);
            Log.d(TAG, "printer in onNotifyUserCodeAuthInfoGotten : " + printer);
            Log.d(TAG, "browser in onNotifyUserCodeAuthInfoGotten : " + browser);

            if (statusCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "userCode :" + (userCode == null ? null : "****"));
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("userCode", userCode);

                Log.d(TAG, "userName :" + userName);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("userName", userName);

                Log.d(TAG, "UserCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH", 2);
                Log.d(TAG, "Exist user in userCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 2);

                // Setting for browser Permission
                Log.d(TAG, "copier :" + copier);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("copier", copier);
                Log.d(TAG, "documentServer :" + documentServer);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("documentserver", documentServer);
                Log.d(TAG, "fax :" + fax);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("fax", fax);
                Log.d(TAG, "scanner :" + scanner);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("scanner", scanner);
                Log.d(TAG, "printer :" + printer);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("printer", printer);
                Log.d(TAG, "browser :" + browser);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("browser", browser);

            } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                Log.d(TAG, "UserCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH", 2);
                if (userCode.length() != 0) {
                    // User code authentication attempt failed.
                    Log.d(TAG, "userCodeAuth failure");
                    SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH_RESULT", 1);
                    Log.d(TAG, "Not exist user in userCodeAuth");
                    SmartSdkBrowserSharedProperty.getInstance().setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 1);
                    Log.d(TAG, "browser is all");
                    SmartSdkBrowserSharedProperty.getInstance().setStringProperty("browser", "all");
                }
            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                Log.d(TAG, "Not userCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH", 1);
                // internal error
                Log.d(TAG, "userCodeAuth failure");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH_RESULT", 1);
                Log.d(TAG, "Not exist user in userCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 1);

            } else {
                Log.d(TAG, "Not userCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH", 1);
                Log.d(TAG, "userCodeAuth failure");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH_RESULT", 1);
                Log.d(TAG, "Not exist user in userCodeAuth");
                SmartSdkBrowserSharedProperty.getInstance().setIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED", 1);
                Log.d(TAG, "browser is all");
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("browser", "all");
            }
        }
    }
    private boolean controlUserCodeAuthDailog() {
        Log.d(TAG, "controlUserCodeAuthDailog()");

        boolean ret = false;
        String dialogType = null;

        if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH") == 2) {
            Log.d(TAG, "UserCodeAuth");

            if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("userCode").equals("")) {
                dialogType = "inputUserCodeDialog";
            }

            if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED") == 2) {
                Log.d(TAG, "Exist user in userCodeAuth");

                // Machine permission Browser settings
                if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("browser").equals("all")) {
                    Log.d(TAG, "browser in restrictedFunc is all");
                    SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH_RESULT", 2);
                    dialogType = "notPermissionDialogInUserCodeAuth";
                } else if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("browser").equals("none")) {
                    Log.d(TAG, "browser in restrictedFunc is none");
                    SmartSdkBrowserSharedProperty.getInstance().setIntProperty("USER_CODE_AUTH_RESULT", 2);
                    DialogController.dismissUserCodeDialog(null);
                    ret = true;
                }
            } else if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("EXIST_USER_CORRESPONDED_TO_USER_CODE_INPUTED") == 1) {
                Log.d(TAG, "Not Exist user in userCodeAuth");
                dialogType = "invalidUserCodeDialog";
            }
        } else {
            Log.d(TAG, "Not userCodeAuth");
            if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_BROWSER_AVAILABLE")) {
                Log.d(TAG, "IS_BROWSER_AVAILABLE is false");
                dialogType = "notPermissionDialogInNotUserCodeAuth";
            } else {
                Log.d(TAG, "IS_BROWSER_AVAILABLE is true");
                DialogController.dismissDialog(null);
                ret = true;
            }
        }
        if (dialogType != null)
        {
            Log.d(TAG, "dialogType : " + dialogType);
            if (dialogType.equals("inputUserCodeDialog")) {
                createInputUserCodeDialog();
            } else if (dialogType.equals("notPermissionDialogInUserCodeAuth")) {
                createNotPermissionDialogInUserCodeAuth();
            } else if (dialogType.equals("notPermissionDialogInNotUserCodeAuth")) {
                createNotPermissionDialogNotUserCode();
            } else if (dialogType.equals("invalidUserCodeDialog")) {
                createInvalidUserCodeDialog();

            }
        }

        return ret;
    }

    private boolean judgeLoginStatus() {
        Log.d(TAG, "judgeLoginStatus");
        boolean result = false;
        boolean isCcsRequest = false;

        // When not logged in through the application
        if(!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
            && !SmartSdkBrowserSharedProperty.getInstance().isServiceLogin()
            && !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("SDKJ_EXTERNAL_LOGIN_STATUS")) {

            Log.d(TAG, "LOGIN_STATUS is  false");

            if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT")
                    == 2) {
                // Machine permission Browser settings
                Log.d(TAG, "USER_CODE_AUTH_RESULT is VALUE_SUCCESS");

                if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("browser").equals(
                        "all")) {
                    Log.d(TAG, "BROWSER isn't available");
                    createNotPermissionDialogInUserCodeAuth();
                } else {
                    Log.d(TAG, "BROWSER is available");
                    result = true;
                }
            } else if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH") == 1) {

                // If SDK external login is not logged in
                if(!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("SDKJ_EXTERNAL_LOGIN_STATUS")) {
                    Log.d(TAG, "SDKJ_EXTERNAL_LOGIN_STATUS is false");
                    if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_BROWSER_AVAILABLE")) {
                        Log.d(TAG, "BROWSER isn't available");
                        // Display machine policy security setting error dialog when it cannot use the browser
                        createNotPermissionDialogNotUserCode();
                    } else {

                        Log.d(TAG, "BROWSER is available");
                        result = true;
                    }
                }
            } else {
                // If the user authentication information is not known, get the user authentication results from CCS
                requestUserCodeAuth(getApplicationContext(), "");
                isCcsRequest = true;
            }
        }
        // When logging in through the application
        else {
            Log.d(TAG, "LOGIN_STATUS is  true or SDKJ_EXTERNAL_LOGIN_STATUS is true");

            if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("USER_PERMISSION").equals("all")) {
                // Permission Browser settings
                Log.d(TAG, "USER_PERMISSION is VALUE_ALL");

                if (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_BROWSER_AVAILABLE")) {
                    // If the user has authority to use the browser
                    Log.d(TAG, "IS_BROWSER_AVAILABLE is true");
                    result = true;
                } else {
                    // If the user does not have authority to use the browser
                    Log.d(TAG, "IS_BROWSER_AVAILABLE is false");
                    createNotPermissionDialogNotUserCode();
                }
            } else {
                // If the user doesn't have to control the permission
                Log.d(TAG, "USER_PERMISSION is VALUE_NONE");
                result = true;
            }
        }

        SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION", result);

        Log.d(TAG, "judgeLoginStatus : " + isCcsRequest);
        return isCcsRequest;
    }

    public boolean getTrimmingArea(Map<String, Object> param) {
        if (mTrimming == null) {
            mTrimming = new Trimming(this);
        }
        return mTrimming.getTrimmingArea(param);
    }

    public boolean execTrimming(Map<String, Object> param) {
        if (mTrimming == null) {
            mTrimming = new Trimming(this);
        }
        return mTrimming.execTrimming(param);
    }

    public void abortTrimming(boolean isDataClear) {
        if (mTrimming != null) {
            mTrimming.abortTrimming(isDataClear);
        }
    }

    // Decides whether the given URL is loaded; a repeated URL loads only while LOAD_PAGE is set
    private boolean judgeLoadPage(String url) {
        String noloadUrl = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("NO_LOAD_URL");
        boolean loadPage = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOAD_PAGE");
        boolean result = true;
        Log.d(TAG, "noloadUrl = " + noloadUrl);
        Log.d(TAG, "loadPage = " + loadPage);
        Log.d(TAG, "url = " + url);
        Log.d(TAG, "mNewStartupLauncher = " + mNewStartupLauncher);
        if (url != null && mNewStartupLauncher) {
            if (noloadUrl.equals(url)) {
                if (loadPage) {
                    result = true;
                    SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("LOAD_PAGE", true);
                } else {
                    result = false;
                }
            } else {
                result = true;
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("NO_LOAD_URL", url);
                SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("LOAD_PAGE", true);
            }
        }
        return result;
    }

    private static class FileTransferExecuteTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = "FTExecTask";

        private WeakReference<MainWebViewActivity> mActivity;
        private ClientManager manager;
        private String clientId;
        private Map<String, Object> downloadInfo;
        private Map<String, Object> uploadInfo;

        private FileTransferExecuteTask(MainWebViewActivity activity, Map<String, Object> downloadInfo, Map<String, Object> uploadInfo) {
            mActivity = new WeakReference<MainWebViewActivity>((MainWebViewActivity)activity);
            manager = ((MainWebViewActivity)activity).getClientManager().getClientManager(230);
            this.downloadInfo = downloadInfo;
            this.uploadInfo = uploadInfo;
        }
        @Override
        protected void onPreExecute(){
            MainWebViewActivity activity = mActivity.get();
            if (activity != null) {
                clientId = "DOWNLOAD_UPLOAD_CLIENT_ID";
                manager.addClient(clientId);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int msec = 0;
            try {
                // Wait up to 5 seconds for the client manager to reach state 3
                while((msec < 5000) && (3 != manager.getState())
                        && (manager.getClientList().contains(clientId))) {
                    Thread.sleep(500);
                    msec += 500;
                }
                Log.d(TAG,"state=" + manager.getState() + ",msec=" + msec);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            MainWebViewActivity activity = mActivity.get();
            if (activity != null && activity.mWebView != null) {
                Log.d(TAG,"onPostExecute:state=" + manager.getState());
                if ((3 == manager.getState())
                        && (manager.getClientList().contains(clientId))) {
                    // when it is already active, try to download/upload.
                    if (downloadInfo != null) {
                        activity.getTransfer().executeDownload(activity.getWebViewActivityHandler(), downloadInfo);
                    } else if (uploadInfo != null) {
                        activity.getTransfer().executeUpload(activity.getWebViewActivityHandler(), uploadInfo);
                    }
                } else {
                    // when it is still not active, notify the FAILURE event.
                    manager.removeClient(activity.getId());
                    if (downloadInfo != null) {
                        String requestId = (String) downloadInfo.get("requestId");
                        String state = "failure";
                        String res = null;
                        int status = 0x0000;
                        String error = "CanNotDownload";
                        int progress = 0;
                        activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnDownloadStateChange(requestId, state, res, status, error, progress), true);
                        if (!activity.getTransfer().checkExecutingTask())
                        {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        }
                    } else if (uploadInfo != null) {
                        String requestId = (String) uploadInfo.get("requestId");
                        String state = "failure";
                        String res = null;
                        int status = 0x0000;
                        String error = "CanNotUpload";
                        int progress = 0;
                        activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnUploadStateChange(requestId, state, res, status, error, progress, null), true);
                        if (!activity.getTransfer().checkExecutingTask())
                        {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        }
                    }
                }
            }
        }
    }

    public class SmartSdkBrowserWebViewActivityClientManager implements ClientManagerListener {

        public void init() {
            clientManagerMap.clear();
        }
        private HashMap<Integer, ClientManager> clientManagerMap = new HashMap<Integer, ClientManager>();

        public ClientManager getClientManager(int id) {
            ClientManager client = clientManagerMap.get(id);
            if (client == null) {
                client= new ClientManager(id);
                client.setListener(this);
                clientManagerMap.put(id, client);
            }
            return client;
        }
        public boolean hasClientManager(int id) {
            return clientManagerMap.containsKey(id);
        }

        public String getClientManagerIdList(int id) {
            String idList = "";
            ClientManager client = getClientManager(id);
            if (client != null) {
                for (String str_id : client.getClientList()) {
                    if (idList.length() == 0)
                        idList = str_id;
                    else
                        idList += "," + str_id;
                }
                return idList;
            }
            return idList;
        }
        public void forceRemoveClient(String webViewId) {
            for (Map.Entry<Integer, ClientManager> entry : clientManagerMap.entrySet()) {
                ClientManager client = entry.getValue();
                List<String> checklist = client.getClientList();
                if ((checklist != null) && (checklist.contains(webViewId))) {
                    client.removeClient(webViewId);
                }
            }
        }

        private final String TAG = "WebViewActClientMgr";

        @Override
        public void notifyConnectResult(int id, String webViewId,
                                        boolean result) {
            Log.i(TAG, "notifyConnectResult:id=" + id + ",webViewId=" + webViewId + ",result=" + result);
            notifyConnectResultCommon(id, result, webViewId);
        }

        @Override
        public void notifyConnectResultAll(int id, boolean result) {
            Log.i(TAG, "notifyConnectResultAll:id=" + id + ",result=" + result);
            notifyConnectResultCommon(id, result, getClientManagerIdList(id));
        }
    }
}
