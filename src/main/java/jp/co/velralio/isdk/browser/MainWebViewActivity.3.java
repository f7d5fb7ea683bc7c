package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.WebView;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.co.velralio.isdk.browser.define.SmartSdkCardConnectResult;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.http.HttpFileTransferManager;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * SmartSdkBrowser MainWebViewActivity class
 */
public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {
    private WebView mWebView;
    private SmartSdkBrowserWebChromeClient mWebChromeClient;
    private SmartSdkBrowserWebViewActivityHandler handler;
    private SmartSdkBrowserWebViewActivityReceiver receiver;
    private SmartSdkCardConnectResult mCardConnectResult;
    private HttpFileTransferManager transfer;
    private SmartSdkBrowserWebViewActivityClientManager clientManager;
    private boolean isRequireSendAlertDialog = false;
    private boolean mEasyDestroy = false;

    // Applications allowed as intent targets
    private ArrayList<String> allowIntentAppList = null;
    // RICOH SmartSDK application requested to start
    private String mRequestedDispAlertDialogWebViewId;
    // RICOH SmartSDK application statuses requested to start
    private String mRequestedAppType;
    private String mRequestedState;
    private String mRequestedStateReason;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("MainWebviewAct", "onDestroy(" + mWebView + ")");

        // Stop the loading of website
        mWebView.stopLoading();

        // Turn off JavaScript and Turn off DOM Storage (HTML5) API
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(false);

        if (!mEasyDestroy) {
            // Dialog cancel
            DialogController.cancelJsDialog();
            DialogController.dismissDialog(this);
            DialogController.dismissUserCodeDialog(null);

            // Delete Cookie, Form Data and Password
            if (!WebViewUtility.getCookieSetting(this)) {
                WebViewUtility.deleteCookie(this);
            }
            if (!WebViewUtility.getFormDataSaveSetting(this)) {
                WebViewUtility.deleteFormData(this);
            }
            if (!WebViewUtility.getPasswordSaveSetting(this)) {
                WebViewUtility.deletePassword(this);
            }

            // Called terminate method
            WebViewUtility.terminate();

            // Request unlocking of the browser resource used for favicons
            final Intent lockBrowserResorceIntent = new Intent();
            lockBrowserResorceIntent
                    .setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
            lockBrowserResorceIntent.putExtra("ACTIVITY_ID",
                    WebViewUtility.class.getSimpleName() + ":getFavicon");
            mWebView.getContext()
                    .sendBroadcast(
                            lockBrowserResorceIntent,
                            "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
        }

        // BroadcastReceiver unregister
        this.unregisterReceiver(this.receiver);
        this.receiver = null;
        this.unregisterWebApplicationReceivers();

        // Handler unregister
        this.handler.resetSmartSdkBrowserWebViewActivity();
        this.handler = null;

        // Webview destroy
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        this.mWebChromeClient = null;
        mWebView.destroy();
        this.mWebView = null;

        // Clear ClientManager
        clientManager.init();
        this.clientManager = null;

        this.destroyWebViewSettingTask();
        this.destroyOnPageStartedTask();

        transfer.cancelRequest();
        this.transfer = null;

        // Delete Alert Dialog when WebView is forcibly finished.
        if (isRequireSendHideAlertDialog()) {
            sendHideAlertDialogIntent(this);
            setRequestedAlertDialogInfo(null, null, null, null);
        }

        // Clear the pending alert dialog request
        if (isRequireSendAlertDialog()) {
            setRequireSendAlertDialog(false);
        }

        // Reset the application status
        sendResetAppStat(this);

        this.mCardConnectResult = null;

        // Clear allowed intent settings
        allowIntentAppList.clear();

        this.abortTrimming(true);

        // Send notification to the Service when Activity is terminated
        final Intent intent = new Intent();
        intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_DESTROY_ACTIVITY");
        intent.putExtra("ACTIVITY_ID", getId());
        sendBroadcast(intent,
                "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    private void updateSettingsStorage() {
        try {
            final String settingsStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_SETTINGS_STORAGE_PATH");
            final String settingsBackupStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_SETTINGS_BACKUP_STORAGE_PATH");
            final String settingsTempStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_SETTINGS_TEMP_STORAGE_PATH");

            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    settingsStoragePath)
                    && SmartSdkBrowserFileManager.getInstance().isExists(
                            settingsBackupStoragePath)) {
                SmartSdkBrowserFileManager.getInstance().moveBrowserFile(
                        settingsStoragePath, settingsBackupStoragePath);
            }

            // Delete old backup file
            try {
                SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(
                        settingsBackupStoragePath);
            } catch (IOException e) {
                // do nothing.
            }

            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    settingsStoragePath)) {
                // Do nothing if settings storage file does not exist.

                return;
            }

            Map<String, Object> updateSettingsMap = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(settingsStoragePath);
                updateSettingsMap = (Map<String, Object>) JSON.decode(fileReader);
            } catch (FileNotFoundException e) {
                // Do not come here
                Log.e("MainWebviewAct", "FileNotFoundException : " + e);
            } catch (JSONException e) {
                // Come here if the settings storage holds invalid data.
                Log.e("MainWebviewAct", "JSONException : " + e);
            } catch (IOException e) {
                // Do not come here
                Log.e("MainWebviewAct", "IOException : " + e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (updateSettingsMap == null) {
                updateSettingsMap = new HashMap<>();
            }

            final Map<String, Object> parameterBody = SmartSdkBrowserCapabilityManager
                    .getInstance().getUpdateSettingsCapabilityMap();
            final List<String> parameterList = SmartSdkBrowserCapabilityManager
                    .getInstance().getSuccessParameterList(updateSettingsMap,
                            parameterBody);

            final boolean isNewParm = updateSettingsMap
                    .containsKey("newRestrictUsageforUsers");
            Log.d("MainWebviewAct", "updateSettingsStorage() Run" + isNewParm);

            String homePage = null;
            Boolean defaultValue;
            for (String targetParameter : parameterList) {
                Object targetUpdateSettingsValue = updateSettingsMap
                        .get(targetParameter);

                if ("initialPage".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof String) {
                        homePage = (String) targetUpdateSettingsValue;
                        WebViewUtility.setHomePageSetting(homePage, this);
                    }
                } else if ("savePassword".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof Boolean) {
                        WebViewUtility.setPasswordSaveSetting(
                                (Boolean) targetUpdateSettingsValue, this);
                    }
                } else if ("saveFormData".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof Boolean) {
                        WebViewUtility.setFormDataSaveSetting(
                                (Boolean) targetUpdateSettingsValue, this);
                    }
                } else if ("saveCookie".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof Boolean) {
                        defaultValue = (Boolean) targetUpdateSettingsValue;
                        WebViewUtility.setCookieSetting(defaultValue, this);
                    }
                } else if ("storeApplicationCache".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof Boolean) {
                        WebViewUtility.setApplicationCacheSetting(
                                (Boolean) targetUpdateSettingsValue, this);
                    }
                } else if ("restrictUsageforUsers".equals(targetParameter)) {
                    Log.d("MainWebviewAct", "updateSettingsStorage() OLD_PARM");
                    if (targetUpdateSettingsValue instanceof Boolean && !isNewParm) {
                        Log.d("MainWebviewAct", "updateSettingsStorage() OLD_PARM_RUN");
                        if ((Boolean) targetUpdateSettingsValue) {
                            WebViewUtility.setUserLimitSetting(1, this);
                        } else {
                            WebViewUtility.setUserLimitSetting(0, this);
                        }
                    }
                } else if ("checkSSLError".equals(targetParameter)) {
                    if (targetUpdateSettingsValue instanceof Boolean) {
                        defaultValue = (Boolean) targetUpdateSettingsValue;
                        WebViewUtility.setSslConfirmsetting(defaultValue, this);
                    }
                } else if ("newRestrictUsageforUsers".equals(targetParameter)) {
                    Log.d("MainWebviewAct", "updateSettingsStorage() NEW_PARM");
                    // If key is exist, write to settings storage
                    if (targetUpdateSettingsValue instanceof Number) {
                        Log.d("MainWebviewAct", "updateSettingsStorage() NEW_PARM_RUN");
                        WebViewUtility.setUserLimitSetting(
                                ((Number) targetUpdateSettingsValue).intValue(),
                                this);
                    }
                }
            }

            // Update Settings Storage
            try {
                SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(
                        settingsTempStoragePath);
            } catch (IOException e) {
                // do nothing.
            }
            SmartSdkBrowserFileManager.getInstance().moveBrowserFile(
                    settingsTempStoragePath, settingsStoragePath);

            // Delete temp file
            try {
                SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(
                        settingsTempStoragePath);
            } catch (IOException e) {
                // do nothing.
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    void readHeadersStorage() {
        try {
            final String headersStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_HEADERS_STORAGE_FILE_PATH");

            if (SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders() != null) {
                // do nothing when customHeaders information is already loaded.
                return;
            }

            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    headersStoragePath)) {
                // Do nothing if headers storage file does not exist.
                return;
            }

            Object object = null;
            FileReader fileReader = null;

            try {
                fileReader = new FileReader(headersStoragePath);
                object = JSON.decode(fileReader);
            } catch (FileNotFoundException e) {
                // Do not come here
                Log.e("MainWebviewAct", "FileNotFoundException : " + e);
            } catch (JSONException e) {
                // Come here if not permitted data write into headers storage file
                Log.e("MainWebviewAct", "JSONException : " + e);
            } catch (IOException e) {
                // Do not come here
                Log.e("MainWebviewAct", "IOException : " + e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (object instanceof List) {
                readCustomHeaders((List<?>) object);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    boolean writeHeadersStorage(String customHeaders) {
        return writeHeadersStorage(customHeaders, false);
    }

    boolean writeHeadersStorage(String customHeaders, boolean allClear) {
        try {
            final String headersStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_HEADERS_STORAGE_FILE_PATH");
            boolean result = true;
            List<Map<?, ?>> customHeadersMapList = null;

            Log.d("MainWebviewAct", "writeHeadersStorage [" + customHeaders + "] + [" + allClear + "]");

            // Maximum size: 1 MiB
            if (customHeaders != null
                    && 1048576 < customHeaders
                            .getBytes().length) {
                Log.w("MainWebviewAct", "CustomHeader exceeds the maximum size.");
                return false;
            }

            String productId = SmartSdkBrowserSharedProperty.getInstance()
                    .getStringProperty("ProductID");
            try {
                Object customHeadersObj = JSON.decode(customHeaders);
                if (customHeadersObj instanceof List && productId != null && !productId.isEmpty()) {
                    customHeadersMapList = convertListToCustomHeaders((List<?>) customHeadersObj, productId);
                }
            } catch (JSONException e) {
                // Come here if not permitted data write into headers storage file
                Log.e("MainWebviewAct", "JSONException : " + e);
            }

            // Get current headers
            List<Map<?, ?>> oldCustomHeaders = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
            if (customHeadersMapList == null) {
                customHeadersMapList = new ArrayList<Map<?, ?>>();
            }
            if (oldCustomHeaders == null) {
                oldCustomHeaders = new ArrayList<Map<?, ?>>();
            }

            // Compare the "productID" key of each customHeader object
            // If the productID is the same as the target of the new headers, ignore it
            for (Map<?, ?> tmpHeader: oldCustomHeaders) {
                if (tmpHeader != null) {
                    Object objectProductId = tmpHeader.get("productId");
                    if (objectProductId != null) {
                        // if object is String type and not same with the new headers productID, add
                        // if object is not String type, add. It means cannot compare and ignore
                        if (!(objectProductId instanceof String) || !((String) objectProductId).equals(productId)) {
                            customHeadersMapList.add(tmpHeader);
                        }
                    }
                }
            }

            // All Clear
            try {
                result = SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(headersStoragePath);
            } catch (IOException e) {
                // do nothing.
            }

            // Write Setting
            if (!customHeadersMapList.isEmpty() && !allClear) {
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(headersStoragePath);
                    fileWriter.write(JSON.encode(customHeadersMapList));
                    fileWriter.flush();
                    result = true;
                } catch (FileNotFoundException e) {
                    Log.e("MainWebviewAct", "FileNotFoundException : " + e);
                    result = false;
                } catch (JSONException e) {
                    Log.e("MainWebviewAct", "JSONException : " + e);
                    result = false;
                } catch (IOException e) {
                    Log.e("MainWebviewAct", "IOException : " + e);
                    result = false;
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            SmartSdkBrowserSharedProperty.getInstance().setCustomHeaders(null);
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void readCustomHeaders(List<?> customHeaders) {
        List<Map<?, ?>> customHeadersMapList = convertListToCustomHeaders(customHeaders);

        if (!customHeadersMapList.isEmpty()) {
            SmartSdkBrowserSharedProperty.getInstance().setCustomHeaders(
                    customHeadersMapList);
        } else {
            SmartSdkBrowserSharedProperty.getInstance().setCustomHeaders(null);
        }
    }

    private List<Map<?, ?>> convertListToCustomHeaders(List<?> customHeaders) {
        return convertListToCustomHeaders(customHeaders, null);
    }

    private List<Map<?, ?>> convertListToCustomHeaders(List<?> customHeaders, String productId) {
        List<Map<?, ?>> customHeadersMapList = new ArrayList<Map<?, ?>>();

        for (Object customHeadersObj : customHeaders) {
            String url = null;
            Map<?, ?> headersMap = null;
            Map<String, Object> customHeaderEntry = null;
            Map<?, ?> extrasMap = null;

            if (customHeadersObj instanceof Map) {
                Object objectURL = ((Map<?, ?>) customHeadersObj).get("url");

                if (objectURL instanceof String) {
                    url = (String) objectURL;
                } else {
                    url = "";
                }

                Object objectHeaders = ((Map<?, ?>) customHeadersObj)
                        .get("headers");

                if (objectHeaders instanceof Map) {
                    headersMap = (Map<?, ?>) objectHeaders;
                } else {
                    headersMap = null;
                }

                // Productid is taken from the argument if given,
                // otherwise from the entry itself
                String tmpProductId = productId;
                if (tmpProductId == null || tmpProductId.isEmpty()) {
                    Object objectProductId = ((Map<?, ?>) customHeadersObj).get("productId");
                    if (objectProductId instanceof String) {
                        tmpProductId = (String) objectProductId;
                    } else {
                        tmpProductId = "";
                    }
                }

                Object objectExtras = ((Map<?, ?>) customHeadersObj).get("extras");

                if (objectExtras instanceof Map) {
                    extrasMap = (Map<?, ?>) objectExtras;
                } else {
                    extrasMap = null;
                }

                Uri uri = null;
                String host = null;
                try {
                    uri = Uri.parse(url);
                    host = uri.getHost();
                } catch (Exception e) {
                    // do nothing
                }

                if (host == null || host.isEmpty() || headersMap == null
                        || headersMap.size() <= 0 || tmpProductId == null
                        || tmpProductId.isEmpty()) {
                    // skip ( host || headers || productId ) ==
                    // (null || NA || 0)
                } else {
                    customHeaderEntry = new HashMap<String, Object>();
                    customHeaderEntry.put("host", host);
                    customHeaderEntry.put("url", url);
                    customHeaderEntry.put("headers", headersMap);
                    customHeaderEntry.put("productId", tmpProductId);
                    customHeaderEntry.put("extras", extrasMap);
                    customHeadersMapList.add(customHeaderEntry);
                }
            }
        }

        return customHeadersMapList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("MainWebviewAct", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    SmartSdkBrowserWebViewActivityClientManager getClientManager() {
        return this.clientManager;
    }

    SmartSdkBrowserWebViewActivityReceiver getBroadcastReceiver() {
        return this.receiver;
    }

    String getId() {
        return toString();
    }

    void setRequestedAlertDialogInfo(String webViewId, String appType,
            String state, String stateReason) {
        mRequestedDispAlertDialogWebViewId = webViewId;
        mRequestedAppType = appType;
        mRequestedState = state;
        mRequestedStateReason = stateReason;
    }

    String getRequestedDispAlertDialogWebViewId() {
        return mRequestedDispAlertDialogWebViewId;
    }
}
