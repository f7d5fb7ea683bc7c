package jp.co.velralio.isdk.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkCardConnectResult;
import jp.co.velralio.isdk.browser.dialog.DialogController;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    // Requested alert dialog contents
    private String mRequestedAppType;

    private String mRequestedState;

    private String mRequestedStateReason;

    //URL Intent Extra
    private String mNewIntentUrl;

    private int mNewIntentRequestMethod;

    private String mNewIntentParameter;

    private Boolean mNewPostReload;

    private Boolean mNewStartupLauncher;

    //WebView
    private WebView mWebView;

    // load url at current webview
    private String mCurrentUrl = null;

    // request method at current webview
    private int mCurrentRequestMethod;

    // parameter at current webview
    private String mCurrentParameter = null;

    private boolean isForeground;

    private boolean isStartBrowserActivity;

    // For Server Certificate
    private static Deque<Dialog> certDialog = new ArrayDeque<Dialog>();

    // For AuthDialog
    static Dialog authDialog = null;
    private boolean isFailedProxyAuthentication;
    private boolean isRequireSendAlertDialog = false;

    private SmartSdkCardConnectResult mCardConnectResult;

    /**
     * set by startBrowserActivity() so that onStop() does not close the dialogs
     */
    private boolean mEasyDestroy = false;

    private boolean isOccuredWebViewReceivedError;

    /**
     * webpage load(true) or not load(false)
     */
    private boolean mLoadPage = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5: {
                    switch (resultCode) {
                        case 20:
                            String type = data.getStringExtra("action_type");
                            if (type != null && type.equals("open_url")) {
                                //initialize setting
                                SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();
                                String url = data.getStringExtra("action_result");
                                // MainWebViewActivity
                                Intent intent = new Intent();
                                intent.setClass(this, MainWebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                intent.putExtra("url", url);
                                Log.d("MainWebviewAct", "openUrl() url:" + url);

                                startActivity(intent);
                            } else {
                                Log.e("MainWebviewAct", "onActivityResult. other types["
                                        + type + "]");
                            }
                            break;

                        default:
                            Log.e("MainWebviewAct", "onActivityResult. other ResultCode[ "
                                    + resultCode + "]");
                            break;
                    }
                }
                break;
            default:
                break;
        }
        Log.e("MainWebviewAct", "onActivityResult. other requestCode[ "
                + requestCode + "]");
    }

    private void startFromMenu(int menuId) {
        if (menuId < 0) {
            Log.w("MainWebviewAct", "startFromMenu return");
            return;
        }

        Intent intent = new Intent();

        switch (menuId) {
            case R.id.option_menu_admin_open_url:
                Log.d("MainWebviewAct", "open url");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, SmartSDKBrowserInputActivity.class);
                intent.putExtra("action_type", "open_url");
                intent.putExtra("url", WebViewUtility.getUrl());
                startActivityForResult(intent, 5);

                return;

            case R.id.option_menu_admin_update:
                Log.d("MainWebviewAct", "update");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                WebViewUtility.reload();

                return;

            case R.id.option_menu_admin_add_bookmark:
                Log.d("MainWebviewAct", "add bookmark");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, BookMarkRegisterActivity.class);
                intent.putExtra("title", WebViewUtility.getTitle());
                intent.putExtra("url", WebViewUtility.getUrl());
                break;

            case R.id.option_menu_normal_bookmark:
                Log.d("MainWebviewAct", "bookmark");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, BookMarkActivity.class);
                break;

            case R.id.option_menu_admin_edit_bookmark:
                Log.d("MainWebviewAct", "bookmark edit");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, BookMarkEditScreenDialog.class);
                break;

            case R.id.option_menu_normal_add_shortcut:
                Log.d("MainWebviewAct", "add shortcut");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, ShortCutRegisterActivity.class);
                intent.putExtra("title", WebViewUtility.getTitle());
                intent.putExtra("url", WebViewUtility.getUrl());
                break;

            case R.id.option_menu_normal_open_homepage:
                Log.d("MainWebviewAct", "open homepage");

                //initialize setting
                SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, MainWebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", WebViewUtility.getHomePageSetting(this));
                break;

            case R.id.option_menu_normal_homepage:
                Log.d("MainWebviewAct", "homepage");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, HomePageSettingActivity.class);
                break;

            case R.id.option_menu_normal_security_setting:
                Log.d("MainWebviewAct", "security setting");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                intent.setClass(this, SecuritySettingScreenDialog.class);
                break;

            case R.id.option_menu_normal_role_info:
                //initialize setting
                SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();
                Log.d("MainWebviewAct", "role info");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                WebViewUtility.accessRoleInfo();

                return;

            case R.id.option_menu_prepare_finish:
                Log.d("MainWebviewAct", "finish app");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                DialogController.createDialog("DIALOG_FINISH_CONFIRM",
                        (MainWebViewActivity) WebViewUtility.getWebView().getContext());
                return;

            default:
                break;
        }

        startActivity(intent);
    }

    /**
     * Menu item enable/disable
     * return true:enable , false:disable
     */
    private Boolean isEnableMenu(int id) {
        Log.v("MainWebviewAct", "isEnableMenu()");
        Boolean ret = true;
        // get HDD connect status
        boolean isHddConnect =
                SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
        if (!isHddConnect) {
            // disable the following menu
            if (id == R.id.option_menu_admin_add_bookmark
                    || id == R.id.option_menu_normal_bookmark
                    || id == R.id.option_menu_admin_edit_bookmark
                    || id == R.id.option_menu_normal_open_homepage
                    || id == R.id.option_menu_normal_homepage) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("MainWebviewAct", "onNewIntent()");

        // Keep for onResume
        mNewIntentUrl = intent.getStringExtra("url");
        mNewIntentRequestMethod = intent.getIntExtra("method", 0);
        mNewIntentParameter = intent.getStringExtra("parameter");
        mNewPostReload = intent.getBooleanExtra("POST_RELOAD", true);
        mNewStartupLauncher = intent.getBooleanExtra("STARTUP_LAUNCHER", false);

        //URL load
        mLoadPage = judgeLoadPage(mNewIntentUrl);

        Log.d("MainWebviewAct", "mNewIntentUrl = " + mNewIntentUrl);
        Log.d("MainWebviewAct", "mNewIntentRequestMethod = " + mNewIntentRequestMethod);
        Log.d("MainWebviewAct", "mNewIntentParameter = " + mNewIntentParameter);

        Log.d("MainWebviewAct", "mNewIsPostReload = " + mNewPostReload);
        Log.d("MainWebviewAct", "mNewStartupLauncher = " + mNewStartupLauncher);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.i("MainWebviewAct", "onPause(" + mWebView + ")");
        isForeground = false;
        super.onPause();
        SmartSdkBrowserFaxLedController.getInstance().setFaxLed(mWebView.getContext(), 0);
    }

    @Override
    protected void onResume() {
        Log.i("MainWebviewAct", "onResume(" + mWebView + ")");

        String browserState = "active";

        notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnBrowserEventFunction(browserState), true);
        Log.i("MainWebviewAct", "browser state = " + browserState);

        isForeground = true;

        // If alert dialog need to display, send intent to BgService.
        if (isRequireSendAlertDialog()) {
            sendDisplayAlertDialogIntent(this);
        }

        // Enable/Disable BACK Menu Led
        if (checkValidBackMenuKey()) {
            SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, true);
        } else {
            SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, false);
        }

        //check URL load
        if (!mLoadPage) {
            Log.d("MainWebviewAct", "not load");
            // Intent URL
        } else if (mNewIntentUrl != null) {
            // After executing onNewIntent, Android calls onResume automatically.
            // So, we have to loading the page in onResume.
            // method 1: POST
            if (1 == mNewIntentRequestMethod) {
                if (mNewIntentUrl.equals(WebViewUtility.getUrl()) && !mNewPostReload) {
                    if (!isOccuredWebViewReceivedError && mCurrentRequestMethod != 0) {
                        /* do nothing */
                    } else {
                        mCurrentRequestMethod = 1;
                        if (mNewStartupLauncher || isStartBrowserActivity) {
                            startBrowserActivity(mNewIntentUrl, mCurrentRequestMethod,
                                    mNewIntentParameter);
                        } else {
                            mWebView.postUrl(mNewIntentUrl,
                                    mNewIntentParameter == null ? null : mNewIntentParameter.getBytes());
                        }
                    }
                } else {
                    mCurrentRequestMethod = 1;
                    if (mNewStartupLauncher || isStartBrowserActivity) {
                        startBrowserActivity(mNewIntentUrl, mCurrentRequestMethod,
                                mNewIntentParameter);
                    } else {
                        mWebView.postUrl(mNewIntentUrl,
                                mNewIntentParameter == null ? null : mNewIntentParameter.getBytes());
                    }
                }
            } else {
                if (!mNewIntentUrl.equals(WebViewUtility.getUrl()) || isOccuredWebViewReceivedError ||
                        mNewIntentRequestMethod != mCurrentRequestMethod) {
                    mCurrentRequestMethod = 0;
                    if (mNewStartupLauncher) {
                        // In Launcher
                        startBrowserActivity(mNewIntentUrl, mCurrentRequestMethod, null);
                    } else {
                        // Normal Case
                        customLoadUrl(mWebView, mNewIntentUrl);
                    }
                }
            }
        } else if (isStartBrowserActivity) {
            startBrowserActivity(mCurrentUrl, mCurrentRequestMethod, mCurrentParameter);
            isStartBrowserActivity = false;
        }

        // URL Intent Extra
        mNewIntentUrl = null;
        mNewIntentRequestMethod = 0;
        mNewIntentParameter = null;
        mNewPostReload = true;
        mNewStartupLauncher = false;

        super.onResume();
    }

    // Start BrowserActivity
    protected void startBrowserActivity(String url, int paramMethod, String parameter) {
        Log.d("MainWebviewAct", "startBrowserActivity");

        overridePendingTransition(0, 0);

        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        DialogController.cancelJsDialog();
        DialogController.cancelJsDialog();
        DialogController.dismissDialog(this);
        DialogController.dismissUserCodeDialog(null);
        Log.d("MainWebviewAct", "LOAD about:blank [" + mWebView + "]");
        mWebView.loadUrl("about:blank");
        mEasyDestroy = true;

        // finish this MainWebViewActivity
        finish();

        Intent startBrowserIntent = new Intent();

        startBrowserIntent.setClass(this, MainWebViewActivity.class);
        startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startBrowserIntent.putExtra("url", url);
        startBrowserIntent.putExtra("method", paramMethod);
        startBrowserIntent.putExtra("parameter", parameter);

        overridePendingTransition(0, 0);

        // Start BrowserActivity
        startActivity(startBrowserIntent);
    }

    // Start WebView with custom HTTP header
    protected void customLoadUrl(WebView webView, String url) {
        List<Map<?, ?>> customHeaders = null;
        Object headers = null;
        String host = null;
        Map<String, String> header = null;

        // Check all custom headers, if "url" begins with "http"
        if (url != null && url.startsWith("http")) {
            customHeaders = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
        }
        if (customHeaders != null && !customHeaders.isEmpty()) {
            // Get "host" of URL to be loaded
            try {
                Uri uri = Uri.parse(url);
                host = uri.getHost();
            } catch (Exception e) {
                host = null;
            }
            if (host != null && !host.isEmpty()) {
                for (Map<?, ?> map : customHeaders) {
                    if (map != null) {
                        Object object = map.get("host");
                        String value = object instanceof String ? (String) object : null;
                        if (host.equals(value)) {
                            headers = map.get("headers");
                            break;
                        }
                    }
                }
            }
        }
        if (headers instanceof Map<?, ?>) {
            header = new HashMap<String, String>();
            for (Object object : ((Map<?, ?>) headers).keySet()) {
                if (object instanceof String) {
                    String key = (String) object;
                    object = ((Map<?, ?>) headers).get(key);
                    if (object instanceof String) {
                        String value = (String) object;
                        if (value.contains("%userAuth")) {
                            int uca = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH");
                            if (uca == 2) {
                                value = value.replaceAll("%userAuth", Boolean.toString(true));
                            } else {
                                value = value.replaceAll("%userAuth", Boolean.toString(SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("USER_AUTH")));
                            }
                        }
                        if (value.contains("%userIdAvailable")) {
                            int ans = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT");
                            if (ans == 2) {
                                value = value.replaceAll("%userIdAvailable", Boolean.toString(true));
                            } else {
                                value = value.replaceAll("%userIdAvailable", Boolean.toString(SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")));
                            }

                        }
                        if (value.contains("%userId")) {
                            int ans = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT");
                            // literal replacement: the user id may contain '$' or '\'
                            if (ans == 2) {
                                value = value.replace("%userId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("userCode"));
                            } else {
                                value = value.replace("%userId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("USER_ID"));
                            }
                        }
                        header.put(key, value);
                    } else if (object instanceof Boolean) {
                        header.put(key, ((Boolean) object).toString());
                    }
                }
            }
        }
        if (header != null && !header.isEmpty()) {
            webView.loadUrl(url, header);
        } else {
            webView.loadUrl(url);
        }
        return;
    }

    // Broadcast a request to show the alert dialog.
    void sendDisplayAlertDialogIntent(Context context) {
        Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_DISPLAY_ALERT_DIALOG);
        sendIntent.putExtra("IS_DISPLAY_METHOD", true);

        sendIntent.putExtra("APP_TYPE", mRequestedAppType);
        sendIntent.putExtra("STATE", mRequestedState);
        sendIntent.putExtra("STATE_REASON",
                mRequestedStateReason);
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    // Broadcast a request to hide the alert dialog.
    void sendHideAlertDialogIntent(Context context) {
        Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_HIDE_ALERT_DIALOG);
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    // Send Force Finish Intent
    void sendForceFinishIntent(Context context) {
        Intent sendIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_FORCE_FINISH");
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    void sendSetAppStat(Context context, int stat, String error_message, String app) {
        Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_SET_APP_STAT);
        sendIntent.putExtra("STAT", stat);
        sendIntent.putExtra("ERR_MESSAGE", error_message);
        if ("COPIER".equals(app)) {
            sendIntent.putExtra("APP_TYPE", 0);
        } else if ("PRINTER".equals(app)) {
            sendIntent.putExtra("APP_TYPE", 3);
        } else if ("SCANNER".equals(app)) {
            sendIntent.putExtra("APP_TYPE", 1);
        } else if ("FAX".equals(app)) {
            sendIntent.putExtra("APP_TYPE", 2);
        }

        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    void sendResetAppStat(Context context) {
        Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_RESET_APP_STAT);
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    SmartSdkCardConnectResult getCardConnectResult() {
        return mCardConnectResult;
    }

    @Override
    protected void onRestart() {
        Log.i("MainWebviewAct", "onRestart(" + mWebView + ")");

        super.onRestart();
    }

    @Override
    protected void onStop() {
        Log.i("MainWebviewAct", "onStop(" + mWebView + ")");

        String browserState = "inactive";

        notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnBrowserEventFunction(browserState), true);
        Log.i("MainWebviewAct", "browser state = " + browserState);

        if (!mEasyDestroy) {
            // close Dialogs
            closeAllAlertDialog(this);
            if (authDialog != null) {
                authDialog.cancel();
            }
            closeAllCertDialog();
        }

        // initialize of flags
        isFailedProxyAuthentication = false;

        // Stop LED of Fax
        SmartSdkBrowserFaxLedController.getInstance().setFaxLed(this, 0);
        super.onStop();
    }

    private static Deque<Dialog> alertDialog = new ArrayDeque<Dialog>();

    private static void closeAllAlertDialog(MainWebViewActivity activity) {
        Log.i("MainWebviewAct", "closeAllAlertDialog()");
        Dialog dialog;
        boolean result = false;
        while (true) {
            if (alertDialog.isEmpty()) {
                break;
            }

            result = true;
            dialog = alertDialog.pop();
            if (dialog != null) {
                dialog.cancel();
            }
        }

        if (result) {
            activity.hideProgressBar();
        }
    }

    private static void closeAllCertDialog() {
        Log.i("MainWebviewAct", "closeAllCertDialog()");
        Dialog dialog;
        while (true) {
            if (certDialog.isEmpty()) {
                break;
            }
            dialog = certDialog.pop();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}
