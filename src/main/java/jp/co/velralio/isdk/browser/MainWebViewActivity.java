/*
 * Runs the browser screen of an SDK browser on a device panel. It keeps one WebView in step with a
 * background browser service that it talks to through broadcasts guarded by a permission. onCreate
 * refuses to start unless that service is running. It then configures the WebView, applies stored
 * settings and custom headers read from JSON files, registers its receivers, and loads the intent
 * URL or the home page once the user-code and login checks allow it. Service replies reach
 * SmartSdkBrowserWebViewActivityReceiver, which turns most of them into script strings passed to
 * notifyEventToWebPage. One ClientManager per kind tracks the connect state of event listeners and
 * locks, and SmartSdkBrowserWebViewClient resets the per-page state at each page start and runs
 * the HTTP auth and SSL dialogs. Shared state lives in the SmartSdkBrowserSharedProperty singleton
 * and in static dialog stacks; two AsyncTasks wait for the browser resource lock before file
 * transfers or settings work.
 */
package jp.co.velralio.isdk.browser;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import jp.co.velralio.isdk.browser.define.CommonDefine;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJobConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkCardConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkCardInfo;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.http.FileDownloadMessage;
import jp.co.velralio.isdk.browser.http.FileUploadMessage;
import jp.co.velralio.isdk.browser.http.HttpFileTransferManager;
import jp.co.velralio.isdk.browser.http.SmartSdkConnector;
import jp.co.velralio.isdk.browser.image.Trimming;
import jp.co.velralio.isdk.browser.state.ClientManager;
import jp.co.velralio.isdk.browser.state.ClientManagerKind;
import jp.co.velralio.isdk.browser.state.ClientManagerListener;
import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/*
 * Activity that shows the browser page, its menus, key handling and startup settings.
 */
public class MainWebViewActivity extends SmartSdkBrowserBaseActivity{

    private static final String TAG = "MainWebviewAct";
    /**
     * Client id that WebViewSettingTask adds to the LOCK_BROWSER_RESOURCE manager. Because the id
     * is fixed, a second settings task would share it, which is why getBrowserSetting and
     * setCustomHeaders refuse to start a task while one is stored.
     */
    private static final String SETTING_CLIENT_ID = "SETTING_CLIENT_ID";
    /**
     * Client id shared by every download and upload on the LOCK_BROWSER_RESOURCE manager. When any
     * transfer reaches success or failure, the handler removes this one id.
     */
    private static final String DOWNLOAD_UPLOAD_CLIENT_ID = "DOWNLOAD_UPLOAD_CLIENT_ID";
    /**
     * Number of attempts UserCodeAuthThread makes when the lookup keeps throwing IOException. With
     * the 2000 ms pause below, giving up takes about 30 × 2 s = 60 s.
     */
    private static final int MAX_POST_USER_CODE_RETRY = 30;
    /**
     * Pause in milliseconds after each attempt that ended in IOException. A successful lookup, or
     * any other listed exception, breaks out before the pause.
     */
    private static final int MAX_WAIT_NEXT_RETRY_MILLISEC = 2000;
    // For AuthDialog
    static Dialog authDialog = null;
    // for certification dialogue
    private static Deque<Dialog> alertDialog = new ArrayDeque<>();

    /**
     * The HTTP auth handler waiting for an answer. It is static like the dialog fields and is set
     * back to null each time the handler is proceeded or cancelled.
     */
    static HttpAuthHandler httpHandler = null;
    // For Server Certificate
    private static Deque<Dialog> certDialog = new ArrayDeque<>();

    // handler message
    private SmartSdkBrowserWebViewActivityHandler handler = null;
    // android
    private SmartSdkBrowserWebViewActivityReceiver receiver = null;

    /**
     * Holds one ClientManager per ClientManagerKind for this activity. It is created in onCreate,
     * and onDestroy empties it and sets it to null.
     */
    private SmartSdkBrowserWebViewActivityClientManager clientManager = null;
    // sdk framework
    // File Upload, Download
    private HttpFileTransferManager transfer = null;

    /**
     * Set when a user-code lookup succeeds while the activity is in the background. The next
     * onResume then restarts the activity on mCurrentUrl and clears the flag.
     */
    private boolean isStartBrowserActivity;
    /**
     * Set by load errors and by HTTP auth and SSL prompts. onResume uses it to load again even
     * when the requested URL equals the one shown. It is cleared in onCreate and at the next page
     * start that follows a finished page.
     */
    private boolean isOccuredWebViewReceivedError;
    /**
     * Armed by IO, SSL handshake and unknown load errors. When the proxy user dialog later closes
     * with a true result, the page reloads once and the flag is cleared.
     */
    private  boolean isFailedProxyAuthentication;
    /**
     * True between onResume and onPause. It gates LED changes and dialog buzzers, and it decides
     * whether a successful user-code result restarts the activity now or waits for onResume.
     */
    private boolean isForeground;
    /**
     * A Boolean wrapper that judgeLoadPage unboxes, so it must be assigned before judgeLoadPage
     * runs; onCreate and onNewIntent both assign it first.
     */
    private Boolean mNewStartupLauncher;
    //URL Intent Extra
    private String mNewIntentUrl;
    /**
     * Body text of a POST request that arrived through onNewIntent. onResume consumes it and then
     * resets it to null.
     */
    private String mNewIntentParameter;
    /**
     * Method from onNewIntent. 1 means POST; onResume treats every other value as a GET through
     * customLoadUrl.
     */
    private int mNewIntentRequestMethod;
    /**
     * When false, a POST to the URL already shown is skipped unless an error occurred or the
     * current request was a GET. onResume resets it to true, which is also its default when the
     * extra is missing.
     */
    private Boolean mNewPostReload;
    // request method at current webview
    private int mCurrentRequestMethod;
    /**
     * Last value passed to setWebViewProgress, from 0 to 100. The page-start task only shows the
     * spinner while it is below 100.
     */
    private int progress;
    /**
     * Centre spinner that the page-start task shows. It is hidden when progress reaches 100, when
     * the page finishes, and when an application progress request arrives.
     */
    private ProgressBar mProgressBarCenter;
    /**
     * Application progress bar. Only setRequestDisplayProgressBar shows or hides it, independent
     * of page loading.
     */
    private ProgressBar mProgressBarWebApplication;
    // Requested alert dialog contents
    // RICOH SmartSDK application statuses requested to start
    private String mRequestedAppType;
    /**
     * Together with the app type and state reason, copied into the display-alert broadcast that
     * onResume sends while a dialog request is pending.
     */
    private String mRequestedState;
    private String mRequestedStateReason;
    // RICOH SmartSDK application requested to start
    private String mRequestedDispAlertDialogWebViewId;
    /**
     * Chrome client created in onCreate. Each page start calls its onPageStarted and
     * destroyValidateWaitTimer, and setWebViewId starts its validate wait timer.
     */
    private SmartSdkBrowserWebChromeClient mWebChromeClient;
    //WebView
    private WebView mWebView;
    // Web application
    private ArrayList<SmartSdkWebApplicationReceiver> webApplicationReceivers;
    // load url at current webview
    private String mCurrentUrl = null;
    // parameter at current webview
    private String mCurrentParameter = null;
    // VALIDATE-SERVICE
    // need send AlertDialog to Java script
    private boolean isRequireSendAlertDialog = false;
    /**
     * False from page start until onPageFinished. onPageFinished reads the old value so the
     * back-menu setup runs once per load, and the page-start task reads it before showing the
     * spinner.
     */
    private boolean mPageFinishedFlag = false;
    //プログレス画面の表示
    private boolean mIsRequestDisplayProgressBar = false;
    /**
     * True until the first MENU key press. That press invalidates the options menu once, so
     * onPrepareOptionsMenu rebuilds it from the current LED state.
     */
    private boolean destroyMenuButton = true;
    /**
     * Records which card callbacks the current page asked for. It is reset at every page start and
     * set to null in onDestroy.
     */
    private  SmartSdkCardConnectResult mCardConnectResult;
    /**
     * set by startBrowserActivity() so that onStop() does not close the dialogs
     */
    private boolean mEasyDestroy = false;
    // Applications allowed as intent targets
    // intent
    private ArrayList<String> allowIntentAppList = null;
    /**
     * webpage load(true) or not load(false)
     */
    private boolean mLoadPage = true;
    /**
     * Created by the first trimming call and aborted, with its data cleared, at each page start
     * and in onDestroy.
     */
    private Trimming mTrimming = null;
    /**
     * Hold time in milliseconds that makes a MENU press long. A release more than 500 ms after the
     * press counts as a long press.
     */
    private final static int ON_LONG_PRESS_TIME = 500;
    /**
     * System time in milliseconds of the last MENU key press, compared in onKeyUp.
     */
    private long onLongPressTime;

    /**
     * At most one page-start task is kept; starting a new one cancels the previous one first.
     */
    private WebViewOnPageStartedAsyncTask mWebViewOnPageStartedAsyncTask;
    /**
     * Non-null while a settings or header task is in flight. New requests are answered with a
     * failure until that task's onPostExecute clears the field.
     */
    private WebViewSettingTask mWebViewSettingTask;
    /**
     * Id of the page currently shown. It is null from page start until setWebViewId stores a new
     * one, and getWebViewId returns an empty string for null.
     */
    private String webViewId;

    /**
     * With 0, checkValidBackMenuKey may allow the back and menu LED. Any other value blocks it, 2
     * also refuses the options menu, and a non-zero value lets BACK cancel the HTTP auth dialog.
     */
    private int validBackMenuKey;

    public SmartSdkBrowserWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * Handles key releases. A long MENU press logs out a user-code session, BACK navigates the
     * WebView history, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        boolean ret = false;
        // Example: a press at t = 1000 and release at t = 1600 gives 600 > 500, a long press that
        // is consumed. A release at t = 1400 returns false so the normal menu handling still runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	Log.d(TAG, "onLongPressTime in onKeyUp" + System.currentTimeMillis());
        	if(System.currentTimeMillis() - onLongPressTime > ON_LONG_PRESS_TIME) {
                // The logout only happens when USER_CODE_AUTH_RESULT is 2 and logout is not
                // locked. In every other case the long press is still consumed, with no action.
                if(SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT") == 2
                        && !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOCK_LOGOUT_IN_USER_CODE_AUTH")) {
            	    Log.d(TAG, "Clear userCode");

            	    // Shared user-code values are cleared before the dialog opens, so the next
            	    // lookup starts from an empty session.
            	    SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();

        		    // Show the user code input dialog again.
                    createInputUserCodeDialog();

        		    // Return to the home page.
            		String homePage = WebViewUtility.getHomePageSetting(this);
            		// Only mCurrentUrl moves to the home page here. The load happens later, when a
            		// new user-code result allows it and startBrowserActivity uses mCurrentUrl.
            		if (homePage != null) {
            			mCurrentUrl = homePage;
            		}

                    // Load flags are reset, and the page shown to the previous user is replaced by
                    // a blank page while the code dialog is up.
                    SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();
            		Log.d(TAG, "LOAD about:blank [" + mWebView + "]");
            		mWebView.loadUrl("about:blank");

                }
        	    Log.d(TAG, "onKeyUp return true");
            	ret = true;
        	} else {
        		Log.d(TAG, "onKeyUp return false");
        	}
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isTracking is true only when the matching BACK press was tracked by the key-down
            // handling. A release without such a press just plays the reject buzzer.
            if (event.isTracking()) {
                // Back navigation is allowed only while the back and menu LED is lit, so the LED
                // state doubles as the enable flag.
                if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
                    // With no history to go back to, the user hears the reject tone instead of the
                    // activity closing.
                    if (mWebView.canGoBack()) {
                        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                        mWebView.goBack();
                    } else {
                        SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
                    }
                } else {
                    SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
                }
            } else {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
            }
            // BACK is always consumed and super.onKeyUp is never called for it, so this key never
            // finishes the activity.
            ret = true;
        } else {
        ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	// The press time is stored for the long-press test in onKeyUp.
        	onLongPressTime = System.currentTimeMillis();
        	Log.d(TAG, "onLongPressTime in onKeyDown" + onLongPressTime);

            // The first MENU press after onCreate invalidates the options menu once and then
            // clears the flag.
            if (destroyMenuButton) {
    	        Log.d(TAG, "destroyMenuButton");
                invalidateOptionsMenu();
                destroyMenuButton = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when a running service has exactly the given class name.
     * getRunningServices(Integer.MAX_VALUE) asks for every running service, and the loop stops at
     * the first match.
     */
    private boolean isServiceRunning(Context ctx, Class<?> classname) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
        boolean isService = false;

        for (ActivityManager.RunningServiceInfo RunningServiceInfo : info) {
            if (classname.getName().equals(RunningServiceInfo.service
                    .getClassName())) {
                isService = true;
                break;
            }
        }
        return isService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the browser service the activity finishes before any view is set up. This is why
        // onDestroy returns early when mWebView is still null.
        if (!isServiceRunning(this, SmartSdkBrowserService.getSmartSdkBrowserServiceClass())) {
            Log.i(TAG, "Not start service");
            finish();
            return;
        }
        Log.i(TAG, "onCreate");

        destroyMenuButton = true;

        setContentView(R.layout.activity_web_view);
        Intent i = getIntent();
        String paramUrl = i.getStringExtra("url");
        // Read before judgeLoadPage, which unboxes this field.
        mNewStartupLauncher = i.getBooleanExtra("STARTUP_LAUNCHER", false);
        Log.d(TAG, "onCreate() paramUrl = " + paramUrl);
        Log.d(TAG, "onCreate() mNewStartupLauncher = " + mNewStartupLauncher);
        // Decided now but only acted on in onResume. A launcher start that repeats the remembered
        // URL while LOAD_PAGE is false leaves the page as it is.
        mLoadPage = judgeLoadPage(paramUrl);

        mWebView = (WebView) findViewById(R.id.WebView);
        Log.i(TAG, "onCreate(" + mWebView + ")");
        mProgressBarCenter = (ProgressBar) findViewById(R.id.progressBarCenter);
        mProgressBarWebApplication = (ProgressBar) findViewById(R.id.progressBarWebApplication);

        // Emulator flag from manifest metadata under the key is_emularot. It picks the cache
        // directory and skips the user-code and validation checks.
        boolean is_emulator = ManifestDefine.getInstance(mWebView.getContext()).getBooleanProperty("is_emularot");
        Log.i(TAG,"MetaData (is_emulator) : " + is_emulator);

        // Top margin forced to 0 on the layout params so the WebView starts at the top of its
        // parent.
        ViewGroup.MarginLayoutParams lmp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
        lmp.topMargin = 0;
        mWebView.setLayoutParams(lmp);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Set WebView to scale
        mWebView.getSettings() .setUseWideViewPort(true);
        mWebView.getSettings() .setLoadWithOverviewMode(true);

        // Set User Agent.
        String lang = mWebView.getContext() .getResources().getConfiguration().locale.getLanguage().toString();
        // Example: a Japanese locale gives "ja", which is placed in the user agent below; an empty
        // language falls back to "en".
        if(lang == null || lang.isEmpty() ){
        	lang = "en";
        }
        // Fixed user agent; the %s slot takes the language code, so only that part changes between
        // devices.
        String ua = String.format("Mozilla/5.0 (Linux; U; Android 4.2.2; %s; ricoh_mfpapnl Build/1.10-rc3) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", lang);
        mWebView.getSettings() .setUserAgentString(ua);
        Log.d(TAG, "UserAgent : " + mWebView.getSettings().getUserAgentString());

        // Both clients are set before the first load, so the first page start already goes through
        // SmartSdkBrowserWebViewClient.
        mWebView.setWebViewClient(new SmartSdkBrowserWebViewClient());
        mWebChromeClient = new SmartSdkBrowserWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView .getSettings() .setCacheMode (WebSettings.LOAD_DEFAULT);

        // Hands the WebView to WebViewUtility before the setting helpers below are called with
        // this activity.
        WebViewUtility.init (mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // When setDefaultSetting returns true, password and form-data saving are stored as off.
        if (WebViewUtility.setDefaultSetting(this)) {
            // Password and form data are not saved by default
            WebViewUtility.setPasswordSaveSetting(false, this);
            WebViewUtility.setFormDataSaveSetting(false, this);
        }

        // Applies any pending settings file before the stored settings are read below, so the
        // cookie, cache and save flags already include it.
        updateSettingsStorage();

        // HTTP Header Storage Data
        readHeadersStorage();


        CookieManager cookieManager = CookieManager.getInstance();
        // DOM storage needs both cookies allowed and a non-empty storage path; in every other case
        // it stays off.
        if (WebViewUtility.getCookieSetting(this)) {
            cookieManager.setAcceptCookie(true);
            String databasePath = SmartSdkBrowserSharedProperty.getInstance()
                .getStringProperty("SMARTSDKBROWSER_LOCAL_STORAGE_PATH");
            if (databasePath != null && !databasePath.isEmpty()) {
                mWebView.getSettings().setDomStorageEnabled(true);
                mWebView.getSettings().setDatabasePath(databasePath);
            } else {
                mWebView.getSettings().setDomStorageEnabled(false);
            }
        } else {
            cookieManager.setAcceptCookie(false);
            mWebView.getSettings().setDomStorageEnabled(false);
        }

        String appCachePath;
        // On a device the cache goes under /mnt/hdd/<package>/appcache/, on the emulator under the
        // app's files directory.
        if (is_emulator){
            appCachePath = getFilesDir().getPath() + "/appcache/";
        }else{
            appCachePath = "/mnt/hdd/" + getPackageName() + "/appcache/";
        }

        File appCacheFile = new File(appCachePath);
        // The mkdirs result is not checked; a directory that already exists is fine.
        appCacheFile.mkdirs();

        // Cache cap of 1024 × 1024 × 50 = 52,428,800 bytes, that is 50 MiB.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*50);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        // Application cache follows the stored setting, which updateSettingsStorage may just have
        // changed.
        mWebView.getSettings().setAppCacheEnabled(WebViewUtility.getApplicationCacheSetting(this));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String homePage = WebViewUtility.getHomePageSetting(this);
        // Starts as GET; only a method extra of 1 below switches to POST.
        mCurrentRequestMethod = 0;

        // The same receiver object is registered twice with two filters, both needing the browser
        // permission from senders. The single unregisterReceiver in onDestroy removes both
        // registrations.
        receiver = new SmartSdkBrowserWebViewActivityReceiver();
        IntentFilter intentFilter = SmartSdkBrowserServiceIntentDefine.createSmartSdkBrowserServiceSendIntentFilter();

        registerReceiver(receiver, intentFilter, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);

        IntentFilter appsInfoFilter = new IntentFilter();
        appsInfoFilter.addAction("jp.co.velralio.advop.installer.APPS_INFO_RESULT");
        registerReceiver(receiver, appsInfoFilter, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);

        // An explicit url extra wins, and method extra 1 makes it a POST with the parameter extra
        // as body. Without a url the home page loads as a GET with no body.
        if (paramUrl != null && !paramUrl.isEmpty()) {
            mCurrentUrl = paramUrl;
            mCurrentParameter = i.getStringExtra("parameter");
            if ((i.getIntExtra("method",0)) == 1) {
                mCurrentRequestMethod = 1;
            }
        } else {
        	mCurrentUrl = homePage;
        	mCurrentParameter = null;
        }

        Log.i(TAG, "SUPPORT_USER_CODE_AUTH : " + SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH"));

        // The emulator, or SUPPORT_USER_CODE_AUTH equal to 1, loads at once. Otherwise login is
        // judged first.
        if(is_emulator || (!is_emulator && SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH") == 1)) {
            doLoadUrl();
        } else {
            Log.i(TAG, "IS_USER_WITH_BROWSER_PERMISSION : " + SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION"));
            Log.i(TAG, "USER_CODE_AUTH : " + SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH"));
            Log.i(TAG, "SUPPORT_USER_CODE_AUTH : " + SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH"));

        	// judgeLoginStatus only runs when USER_CODE_AUTH is 2 or permission is not yet set. It
        	// stores IS_USER_WITH_BROWSER_PERMISSION, which is read right after.
        	if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH") != 1 && (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH") == 2 || !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION"))) {
        		Log.i(TAG, "first judge");
        		judgeLoginStatus();
        	}
        	// Without permission a blank page is shown. The real URL stays in mCurrentUrl until a
        	// later user-code result restarts the activity on it.
        	if (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION")) {
        		doLoadUrl();
        	} else {
        		Log.d(TAG, "LOAD about:blank");
        		mWebView.loadUrl("about:blank");
        	}
        }

        Log.d(TAG, "mCurrentUrl(onCreate) :" + mCurrentUrl);

        WebViewJavaScriptInterface.changeMenuSetting(true, this);

        // The client manager, transfer manager and handler are only created here; onDestroy relies
        // on all three being set.
        clientManager = new SmartSdkBrowserWebViewActivityClientManager();
        transfer = new HttpFileTransferManager();
        handler = new SmartSdkBrowserWebViewActivityHandler(this);

        // Announces this instance by its toString id. The same id later appears in the ACTIVITY_ID
        // and ACTIVITY_ID_LIST extras that the receiver matches.
        Intent activityId = new Intent();
        activityId.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_CREATE_ACTIVITY");
        activityId.putExtra("ACTIVITY_ID", getId());
        sendBroadcast(activityId, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
        isForeground = false;

        // Back Menu LED.
        setValidBackMenuKey(0);
        // isForeground is still false here, so setBackMenuLed leaves the LED unchanged; onResume
        // sets it.
        setBackMenuLed();

        WebViewUtility.getSslConfirmSetting(this);

        // The WebView's own save flags follow the stored settings, which updateSettingsStorage may
        // have changed.
        mWebView.getSettings() .setSaveFormData(WebViewUtility.getFormDataSaveSetting(this));
        mWebView.getSettings() .setSavePassword(WebViewUtility.getPasswordSaveSetting(this));

        // Delete the setting information according to the setting
        if (!WebViewUtility.getCookieSetting(this)) {
        	// Stored data is deleted at start when its save setting is off, so cookies, form data
        	// and passwords from an earlier session are gone.
        	WebViewUtility.deleteCookie(this);
        }

        if (!WebViewUtility.getFormDataSaveSetting(this)) {
        	WebViewUtility.deleteFormData(this);
        }

        if (!WebViewUtility.getPasswordSaveSetting(this)) {
        	WebViewUtility.deletePassword(this);
        }

        isFailedProxyAuthentication = false;
        isOccuredWebViewReceivedError = false;

        // Fresh card and allow-list state for this instance; onDestroy sets the card state to null
        // and clears the list.
        mCardConnectResult = new SmartSdkCardConnectResult();
        allowIntentAppList = new ArrayList<String>();
    }

    private void doLoadUrl() {
    	// GET goes through customLoadUrl so matching custom headers are added. POST sends
    	// mCurrentParameter's bytes in the platform default charset, or a null body when there is
    	// no parameter.
    	if (mCurrentRequestMethod == 0) {
    		customLoadUrl(mWebView, mCurrentUrl);
    	} else {
    		mCurrentRequestMethod = 1;
			mWebView.postUrl(mCurrentUrl, (mCurrentParameter == null ? null : mCurrentParameter.getBytes()));
    	}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.d(TAG, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();

        // The full menu when the back and menu LED is lit, the normal menu otherwise.
        if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
        	menuInflater.inflate(R.menu.full_menu, menu);
        } else {
            menuInflater.inflate(R.menu.normal_menu, menu);
        }

        // Installs the inflater factory that greys out the items that need the HDD.
        setMenuGrayout();

        return true;
    }

    protected void setMenuGrayout() {
    	Log.d(TAG, "IN setMenuGrayout");

    	// LayoutInflater accepts setFactory only once, so an inflater that already has a factory
    	// is cloned and the factory is set on the clone.
    	LayoutInflater inflater = LayoutInflater.from(this);
        if (inflater.getFactory() != null) {
        	inflater = inflater.cloneInContext(this);
        }
        // The factory only handles one internal list-item view class. Returning null for every
        // other name leaves normal inflation in charge.
        inflater.setFactory(new LayoutInflater.Factory() {
	        @Override
	        public View onCreateView( String name, Context context, AttributeSet attrs){
	        	boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
	        	ViewGroup view= null;
	        	// With the HDD connected nothing is intercepted, so all items keep their normal
	        	// colour.
	        	if(isHddConnect){return view;}
	        	if(name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")){
	        		try {
		        		// The item view is built by reflection with the (Context, AttributeSet)
		        		// constructor from SmartSdkBrowserWebViewClient.constructorSignature.
		        		Class<? extends ViewGroup> viewClass = context.getClassLoader() .loadClass(name) .asSubclass(ViewGroup.class);
		                Constructor<? extends ViewGroup> constructor = viewClass.getConstructor(SmartSdkBrowserWebViewClient.constructorSignature);
		                final ViewGroup view1 = constructor.newInstance(context, attrs);
		                view = view1;
		                // Gray out the menu items that need the HDD
		                new Handler().post(new Runnable() {
		                        // Posted to run later, after the item has had a chance to receive
		                        // its title text.
		                        @Override public void run() {
		                        	// Walks every leaf view of the item and checks each TextView.
		                        	List<View> alllist = getAllChildren(view1);
		                        	int sizeList = alllist.size();
		                        	for(int j = 0; j < sizeList; j++){
		                        		View childView = alllist.get(j);
		                        		if( childView instanceof TextView){
			                    			TextView child_textview = (TextView)childView;

		                                	// A title equal to one of the five bookmark or
		                                	// home-page strings turns light grey; the click itself
		                                	// is blocked separately by isEnableMenu.
		                                	if(child_textview.getText().equals(getText(R.string.string_menu_admin_add_bookmark))
		                                			|| child_textview.getText().equals(getText(R.string.string_menu_normal_bookmark))
		                                			|| child_textview.getText().equals(getText(R.string.string_menu_title_setting_bookmark))
		                                			|| child_textview.getText().equals(getText(R.string.string_menu_normal_open_homepage))
		                                			|| child_textview.getText().equals(getText(R.string.string_menu_normal_homepage) )
		                                			){
		                                			((TextView) childView) .setTextColor(Color.LTGRAY);

		                                	}
		                    			}
		                        	}
		                        }
		                });
	            	} catch (InflateException e) {
	           	        // A reflection failure leaves view null, so the default inflation creates
	           	        // the item without the grey-out.
	           	        e.printStackTrace();
	           	    } catch (ClassNotFoundException e) {
	           	        e.printStackTrace();
	           	    } catch (NoSuchMethodException e) {
	           	        e.printStackTrace();
	           	    } catch (IllegalArgumentException e) {
	           	        e.printStackTrace();
	           	    } catch (InstantiationException e) {
	           	        e.printStackTrace();
	           	    } catch (IllegalAccessException e) {
	           	        e.printStackTrace();
	           	    } catch (InvocationTargetException e) {
	           	        e.printStackTrace();
	           	    }
	        	}
	            return view ;

	        } // end of onCreateView()
    	});

    }

    /**
     * Depth-first list of leaf views only; groups are not included. Example: a row holding an icon
     * and a layout with two TextViews yields the icon and both TextViews.
     */
    public List<View> getAllChildren(ViewGroup vg) {
        ArrayList<View> result = new ArrayList<View>();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                result.addAll(getAllChildren((ViewGroup) child));
            } else {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu()");
        // Cleared and inflated again on every preparation, so the menu always follows the current
        // LED state.
        menu.clear();

        MenuInflater menuInflater = getMenuInflater();

        if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
        	menuInflater.inflate(R.menu.full_menu, menu);
        } else if (WebViewUtility.getUserLimitSetting(this) == 2 ||
        			isValidBackMenuKey() == 2) {
        	// With the LED off and the user limit at 2, or the back key value at 2, the menu is
        	// refused with a buzzer and returning false keeps it closed.
        	Log.d(TAG, "HideMenu");
        	SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
            invalidateOptionsMenu();
        	return false;
        } else {
        	menuInflater.inflate(R.menu.normal_menu, menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Log.d(TAG, "onOptionsItemSelected()");
        super.onOptionsItemSelected(item);

        // Items disabled because the HDD is missing are ignored without feedback, yet the
        // selection is still reported as handled.
        if((isEnableMenu(item.getItemId())) ){
        	startFromMenu(item.getItemId());
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 5 is the URL input screen started from the menu. Result code 20 carries
            // action_type and action_result.
            case 5: {
                    switch (resultCode) {
                        case 20:
                            String type = data.getStringExtra("action_type");
                            // Only open_url is acted on: the load flags are reset and
                            // MainWebViewActivity is started with CLEAR_TOP and the typed URL as
                            // the url extra.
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

    /**
     * Maps a menu id to its action. Cases that return handle everything themselves; the others
     * fill the intent that startActivity launches at the end.
     */
    private void startFromMenu(int menuId) {
        // A negative id stops here before any buzzer plays.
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
                // Request code 5 matches the branch in onActivityResult that opens the chosen URL.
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

                // The bookmark and shortcut screens get the current title and URL from
                // WebViewUtility.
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

                // Relaunches this activity class with CLEAR_TOP and the home page as the url
                // extra, after the load flags have been reset.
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

                // Role info is handled by WebViewUtility itself, so no screen is started here.
                WebViewUtility.accessRoleInfo();

                return;

            case R.id.option_menu_prepare_finish:
                Log.d("MainWebviewAct", "finish app");

                // Play buzzer for ACCEPT
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

                // The finish-confirmation dialog is given the activity reached through the context
                // of WebViewUtility's WebView.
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
        // Defaults to enabled; only the HDD check below can disable an item.
        Boolean ret = true;
        // get HDD connect status
        boolean isHddConnect =
                SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
        // Without the HDD, the bookmark and home-page items (five ids) are disabled.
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
        // The new request is only recorded here. The platform calls onResume after onNewIntent,
        // and onResume performs the load.
        mNewIntentRequestMethod = intent.getIntExtra("method", 0);
        mNewIntentParameter = intent.getStringExtra("parameter");
        // POST_RELOAD defaults to true, so an intent without it always posts again.
        mNewPostReload = intent.getBooleanExtra("POST_RELOAD", true);
        // Read before judgeLoadPage, which depends on the launcher flag.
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
        // Cleared first so LED and dialog code see the background state; the fax LED is then
        // switched off.
        isForeground = false;
        super.onPause();
        SmartSdkBrowserFaxLedController.getInstance().setFaxLed(mWebView.getContext(), SmartSdkBrowserFaxLedController.LED_OFF);
    }

    @Override
    protected void onResume() {
        Log.i("MainWebviewAct", "onResume(" + mWebView + ")");

        String browserState = "active";

        // Sent with validation required, so outside the emulator it is dropped while the page has
        // no validate result or the result is busy.
        notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnBrowserEventFunction(browserState), true);
        Log.i("MainWebviewAct", "browser state = " + browserState);

        isForeground = true;

        // If alert dialog need to display, send intent to BgService.
        if (isRequireSendAlertDialog()) {
            // A dialog request recorded while in the background is sent to the service again.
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
                // Same URL and POST_RELOAD false: the POST is only sent again when an error
                // occurred or the current request was a GET.
                if (mNewIntentUrl.equals(WebViewUtility.getUrl()) && !mNewPostReload) {
                    if (!isOccuredWebViewReceivedError && mCurrentRequestMethod != 0) {
                        /* do nothing */
                    } else {
                        mCurrentRequestMethod = 1;
                        // From the launcher, or with a restart pending, the activity is recreated
                        // instead of posting in place.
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
                // A GET loads only when the URL differs, an error occurred, or the method changed.
                // Example: a GET of the URL already shown after a GET load does nothing.
                if (!mNewIntentUrl.equals(WebViewUtility.getUrl()) || isOccuredWebViewReceivedError ||
                        mNewIntentRequestMethod != mCurrentRequestMethod) {
                    mCurrentRequestMethod = 0;
                    // Only the launcher flag forces a restart here; a pending
                    // isStartBrowserActivity does not, unlike the POST path.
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
            // With no new URL, a restart left pending by a user-code success runs now and the flag
            // is cleared.
            startBrowserActivity(mCurrentUrl, mCurrentRequestMethod, mCurrentParameter);
            isStartBrowserActivity = false;
        }

        // URL Intent Extra
        mNewIntentUrl = null;
        // The pending request is reset on every resume, so a later resume without onNewIntent does
        // not load it again.
        mNewIntentRequestMethod = 0;
        mNewIntentParameter = null;
        mNewPostReload = true;
        mNewStartupLauncher = false;

        super.onResume();
    }

    // Start BrowserActivity
    protected void startBrowserActivity(String url, int paramMethod, String parameter) {
        // Replaces this instance with a new one. It stops and blanks the page, turns JavaScript
        // off, closes dialogs, marks the instance as ending, finishes it, and starts
        // MainWebViewActivity with the url, method and parameter extras.
        Log.d("MainWebviewAct", "startBrowserActivity");

        // Transition animations are set to none before and after the finish and start pair.
        overridePendingTransition(0, 0);

        mWebView.stopLoading();
        // JavaScript is turned off before dialogs are closed and the page is blanked.
        mWebView.getSettings().setJavaScriptEnabled(false);
        DialogController.cancelJsDialog();
        DialogController.cancelJsDialog();
        DialogController.dismissDialog(this);
        DialogController.dismissUserCodeDialog(null);
        Log.d("MainWebviewAct", "LOAD about:blank [" + mWebView + "]");
        mWebView.loadUrl("about:blank");
        // Set before finish so onStop, onDestroy and both receivers already treat this instance as
        // ending and skip their cleanup and forwarding.
        mEasyDestroy = true;

        // finish this MainWebViewActivity
        finish();

        Intent startBrowserIntent = new Intent();

        startBrowserIntent.setClass(this, MainWebViewActivity.class);
        startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK together with CLEAR_TOP and EXCLUDE_FROM_RECENTS, so the new instance replaces
        // this one at the top and stays out of the recents list.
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
        // Loads url with extra headers from the first stored entry whose host equals the URL's
        // host. Placeholders in header values are filled from shared properties, Boolean values
        // become "true" or "false", and values of other types are dropped.
        List<Map<?, ?>> customHeaders = null;
        Object headers = null;
        String host = null;
        Map<String, String> header = null;

        // Check all custom headers, if "url" begins with "http"
        if (url != null && url.startsWith("http")) {
            // Only URLs starting with http look up headers, so about:blank, file and javascript
            // URLs always load plainly.
            customHeaders = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
        }
        if (customHeaders != null && !customHeaders.isEmpty()) {
            // Get "host" of URL to be loaded
            try {
                // A parse failure leaves host null, which skips the header lookup.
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
            // Non-string keys are skipped, and so are values that are neither strings nor
            // Booleans.
            for (Object object : ((Map<?, ?>) headers).keySet()) {
                if (object instanceof String) {
                    String key = (String) object;
                    object = ((Map<?, ?>) headers).get(key);
                    if (object instanceof String) {
                        String value = (String) object;
                        // %userAuth becomes true when USER_CODE_AUTH is 2, otherwise the value of
                        // USER_AUTH.
                        if (value.contains("%userAuth")) {
                            int uca = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH");
                            if (uca == 2) {
                                value = value.replaceAll("%userAuth", Boolean.toString(true));
                            } else {
                                value = value.replaceAll("%userAuth", Boolean.toString(SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("USER_AUTH")));
                            }
                        }
                        // This runs before the %userId step on purpose: %userId is a prefix of
                        // %userIdAvailable, so replacing %userId first would corrupt the longer
                        // placeholder. It becomes true when USER_CODE_AUTH_RESULT is 2, otherwise
                        // LOGIN_STATUS.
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
                                // With a user-code session (result 2) the entered code is used,
                                // otherwise USER_ID. Example: "id=%userId" with code 1234 becomes
                                // "id=1234".
                                value = value.replace("%userId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("userCode"));
                            } else {
                                value = value.replace("%userId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("USER_ID"));
                            }
                        }
                        header.put(key, value);
                    } else if (object instanceof Boolean) {
                        // A Boolean header value is sent as its text, "true" or "false".
                        header.put(key, ((Boolean) object).toString());
                    }
                }
            }
        }
        // Headers are only passed when at least one survived; otherwise the plain loadUrl is used.
        if (header != null && !header.isEmpty()) {
            webView.loadUrl(url, header);
        } else {
            webView.loadUrl(url);
        }
        return;
    }

    // Broadcast a request to show the alert dialog.
    void sendDisplayAlertDialogIntent(Context context) {
        // IS_DISPLAY_METHOD true marks a display request. App type, state and reason come from
        // setRequestedAlertDialogInfo.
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
        // Sent at page start and in onDestroy when the pending request belongs to the current
        // page.
        Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_HIDE_ALERT_DIALOG);
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    // Send Force Finish Intent
    void sendForceFinishIntent(Context context) {
        Intent sendIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_FORCE_FINISH");
        context.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    /**
     * Maps the app name to a numeric APP_TYPE: COPIER 0, SCANNER 1, FAX 2, PRINTER 3. Any other
     * name sends the request without an APP_TYPE extra.
     */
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
        // Sent at every page start and in onDestroy, so a new page starts with the app status
        // reset.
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

        // Tells the page it is inactive, under the same validation gate as in onResume.
        notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnBrowserEventFunction(browserState), true);
        Log.i("MainWebviewAct", "browser state = " + browserState);

        if (!mEasyDestroy) {
            // close Dialogs
            closeAllAlertDialog(this);
            // authDialog is static. Cancelling it runs its cancel listener, which cancels the
            // waiting HTTP auth request.
            if (authDialog != null) {
                authDialog.cancel();
            }
            // Certificate detail dialogs are static too and are cancelled from the top of the
            // stack down.
            closeAllCertDialog();
        }

        // initialize of flags
        isFailedProxyAuthentication = false;

        // Stop LED of Fax
        SmartSdkBrowserFaxLedController.getInstance().setFaxLed(this, SmartSdkBrowserFaxLedController.LED_OFF);
        // Called last, after the page has been told and the dialogs closed.
        super.onStop();
    }

    /**
     * Pops and cancels every dialog on the static SSL alert stack. The spinner is hidden only when
     * at least one dialog was popped.
     */
    private static void closeAllAlertDialog(MainWebViewActivity activity) {
        Log.i("MainWebviewAct", "closeAllAlertDialog()");
        Dialog dialog;
        boolean result = false;
        while (true) {
            // Loops until the stack is empty, so nested SSL warnings are all closed.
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

    /**
     * Same as closeAllAlertDialog but for the certificate detail stack, without touching the
     * spinner.
     */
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

    @Override
    protected void onDestroy() {
        // super runs first; the early return below then covers an instance that finished in
        // onCreate before any setup.
        super.onDestroy();
        Log.i("MainWebviewAct", "onDestroy(" + mWebView + ")");
        // finished in onCreate while the service was not running: nothing was set up
        if (mWebView == null) {
            return;
        }

        // Stop the loading of website
        mWebView.stopLoading();

        // Turn off JavaScript and Turn off DOM Storage (HTML5) API
        mWebView.getSettings().setJavaScriptEnabled(false);
        // JavaScript and DOM storage are turned off after loading stops and before the WebView is
        // destroyed.
        mWebView.getSettings().setDomStorageEnabled(false);

        // An instance ending through startBrowserActivity skips closing dialogs, deleting stored
        // data, WebViewUtility.terminate and the favicon unlock; the teardown from the receiver
        // onward below runs either way.
        if (!mEasyDestroy) {
            // Dialog cancel
            DialogController.cancelJsDialog();
            DialogController.dismissDialog(this);
            DialogController.dismissUserCodeDialog(null);

            // Delete Cookie, Form Data and Password
            if (!WebViewUtility.getCookieSetting(this)) {
                // The same deletions as in onCreate, applied again when leaving.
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
            // The favicon lock is released under the fixed id WebViewUtility:getFavicon, not under
            // this activity's id.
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
        // The receiver registered twice in onCreate is removed by the one unregister call above.
        this.receiver = null;
        // Receivers registered by the page are removed too, since they are inner classes of this
        // activity.
        this.unregisterWebApplicationReceivers();

        // Handler unregister
        this.handler.resetSmartSdkBrowserWebViewActivity();
        // The handler's weak reference is cleared first, so late transfer messages find no
        // activity and return.
        this.handler = null;

        // Webview destroy
        mWebView.setWebViewClient(null);
        // The clients are detached before destroy; mWebView set to null afterwards is the alive
        // check used by receivers, tasks and the progress helpers.
        mWebView.setWebChromeClient(null);
        this.mWebChromeClient = null;
        mWebView.destroy();
        this.mWebView = null;

        // Clear ClientManager
        clientManager.init();
        // Emptying the map drops every ClientManager and its listener link to this object.
        this.clientManager = null;

        // Both pending tasks are cancelled; their onPostExecute also checks for a null mWebView.
        this.destroyWebViewSettingTask();
        this.destroyOnPageStartedTask();

        // Running transfers are cancelled before the transfer manager is dropped.
        transfer.cancelRequest();
        this.transfer = null;

        // Delete Alert Dialog when WebView is forcibly finished.
        if (isRequireSendHideAlertDialog()) {
            // Only when the pending dialog request belongs to this page's id; the stored request
            // is then cleared.
            sendHideAlertDialogIntent(this);
            setRequestedAlertDialogInfo(null, null, null, null);
        }

        // Clear the pending alert dialog request
        if (isRequireSendAlertDialog()) {
            // A dialog request still waiting for a resume is dropped.
            setRequireSendAlertDialog(false);
        }

        // Reset the application status
        sendResetAppStat(this);

        this.mCardConnectResult = null;

        // Clear allowed intent settings
        allowIntentAppList.clear();

        // Trimming is aborted with its data cleared.
        this.abortTrimming(true);

        // Send notification to the Service when Activity is terminated
        final Intent intent = new Intent();
        // Counterpart of NOTIFY_CREATE_ACTIVITY, sent with the same toString id.
        intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_DESTROY_ACTIVITY");
        intent.putExtra("ACTIVITY_ID", getId());
        sendBroadcast(intent,
                "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }

    /**
     * Applies a settings file stored at SMARTSDKBROWSER_SETTINGS_STORAGE_PATH. The JSON map is
     * filtered to the keys the capability manager accepts, each key goes to its WebViewUtility
     * setter when its value has the right type, and the file is then handled through the temp
     * path. Any Throwable is passed on unchanged through rethrow.
     */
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

            // When the main file is missing but the backup exists, moveBrowserFile is called with
            // the main and backup paths before the backup path is deleted.
            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    settingsStoragePath)
                    && SmartSdkBrowserFileManager.getInstance().isExists(
                            settingsBackupStoragePath)) {
                SmartSdkBrowserFileManager.getInstance().moveBrowserFile(
                        settingsStoragePath, settingsBackupStoragePath);
            }

            // Delete old backup file
            try {
                // An IOException from deleting the backup is ignored.
                SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(
                        settingsBackupStoragePath);
            } catch (IOException e) {
                // do nothing.
            }

            // Without a main settings file nothing is applied and the temp-path handling below is
            // skipped.
            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    settingsStoragePath)) {
                // Do nothing if settings storage file does not exist.

                return;
            }

            Map<String, Object> updateSettingsMap = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(settingsStoragePath);
                // The decoded root is cast to a map of names to values.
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

            // Invalid JSON leaves an empty map, so no setting changes but the temp-path handling
            // below still runs.
            if (updateSettingsMap == null) {
                updateSettingsMap = new HashMap<>();
            }

            // Only parameters the capability manager reports as successful for this map are
            // applied.
            final Map<String, Object> parameterBody = SmartSdkBrowserCapabilityManager
                    .getInstance().getUpdateSettingsCapabilityMap();
            final List<String> parameterList = SmartSdkBrowserCapabilityManager
                    .getInstance().getSuccessParameterList(updateSettingsMap,
                            parameterBody);

            // When newRestrictUsageforUsers is present, the old boolean restrictUsageforUsers is
            // ignored, so the numeric limit wins whatever the list order.
            final boolean isNewParm = updateSettingsMap
                    .containsKey("newRestrictUsageforUsers");
            Log.d("MainWebviewAct", "updateSettingsStorage() Run" + isNewParm);

            String homePage = null;
            Boolean defaultValue;
            for (String targetParameter : parameterList) {
                Object targetUpdateSettingsValue = updateSettingsMap
                        .get(targetParameter);

                // Each value applies only with the expected type. Example: savePassword given as
                // the string "true" is skipped.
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
                    // The old key maps true to limit 1 and false to limit 0.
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
                        // Any JSON number is accepted and truncated by intValue, so 2.7 becomes 2.
                        Log.d("MainWebviewAct", "updateSettingsStorage() NEW_PARM_RUN");
                        WebViewUtility.setUserLimitSetting(
                                ((Number) targetUpdateSettingsValue).intValue(),
                                this);
                    }
                }
            }

            // Update Settings Storage
            try {
                // Deletes the temp path, calls moveBrowserFile with the temp and main paths, then
                // deletes the temp path again; IOExceptions from the deletes are ignored.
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
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception leave the method unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Loads the custom header list from its JSON file into the shared property. An in-memory list
     * skips the read, so writeHeadersStorage sets it to null to force the next call to reread the
     * file.
     */
    void readHeadersStorage() {
        try {
            final String headersStoragePath = SmartSdkBrowserSharedProperty
                    .getInstance().getStringProperty(
                            "SMARTSDKBROWSER_HEADERS_STORAGE_FILE_PATH");

            if (SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders() != null) {
                // do nothing when customHeaders information is already loaded.
                return;
            }

            // Without a headers file the shared list stays null.
            if (!SmartSdkBrowserFileManager.getInstance().isExists(
                    headersStoragePath)) {
                // Do nothing if headers storage file does not exist.
                return;
            }

            Object object = null;
            FileReader fileReader = null;

            try {
                fileReader = new FileReader(headersStoragePath);
                // Invalid JSON leaves object null, so nothing is stored.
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

            // Only a JSON array root is used; any other root leaves the headers unset.
            if (object instanceof List) {
                readCustomHeaders((List<?>) object);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    boolean writeHeadersStorage(String customHeaders) {
        // Keeps the entries of other products and writes the merged list.
        return writeHeadersStorage(customHeaders, false);
    }

    /**
     * Replaces the current product's entries in the stored header list. The new JSON is normalised
     * with ProductID as productId, stored entries of other products are kept, and the file is
     * deleted and then rewritten. The result is the delete result when nothing is written,
     * otherwise the write result.
     */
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
                // Input over 1,048,576 bytes (1 MiB), counted in the platform default charset, is
                // refused before anything changes.
                Log.w("MainWebviewAct", "CustomHeader exceeds the maximum size.");
                return false;
            }

            // Without a ProductID the new entries are ignored, yet stored entries are still kept
            // and rewritten.
            String productId = SmartSdkBrowserSharedProperty.getInstance()
                    .getStringProperty("ProductID");
            try {
                // The clear modes pass an empty string, which adds no new entries.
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
            // Both lists are made non-null so the merge below never needs a null check.
            if (customHeadersMapList == null) {
                customHeadersMapList = new ArrayList<Map<?, ?>>();
            }
            if (oldCustomHeaders == null) {
                oldCustomHeaders = new ArrayList<Map<?, ?>>();
            }

            // Compare the "productID" key of each customHeader object
            // If the productID is the same as the target of the new headers, ignore it
            for (Map<?, ?> tmpHeader: oldCustomHeaders) {
                // Example: stored entries A with productId p1 and B with p2, ProductID p1, and new
                // entry C give the list [C, B].
                if (tmpHeader != null) {
                    Object objectProductId = tmpHeader.get("productId");
                    // Stored entries without a productId are dropped from the merged list.
                    if (objectProductId != null) {
                        // if object is String type and not same with the new headers productID, add
                        // if object is not String type, add. It means cannot compare and ignore
                        if (!(objectProductId instanceof String) || !((String) objectProductId).equals(productId)) {
                            // A non-string productId cannot be compared, so such an entry is kept.
                            customHeadersMapList.add(tmpHeader);
                        }
                    }
                }
            }

            // All Clear
            try {
                // The file is always deleted first. When nothing is written afterwards, the delete
                // result is what the method returns.
                result = SmartSdkBrowserFileManager.getInstance().deleteBrowserFile(headersStoragePath);
            } catch (IOException e) {
                // do nothing.
            }

            // Write Setting
            if (!customHeadersMapList.isEmpty() && !allClear) {
                // Runs only when the merged list is not empty and allClear is false; allClear
                // removes every product's entries.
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

            // Clears the in-memory list so the readHeadersStorage call that follows reloads from
            // the file just written.
            SmartSdkBrowserSharedProperty.getInstance().setCustomHeaders(null);
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T is erased, so throw passes any Throwable out unchanged while callers
     * need not declare it. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private void readCustomHeaders(List<?> customHeaders) {
        // An empty normalised list is stored as null, so getCustomHeaders returns either null or a
        // non-empty list.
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

            // Elements that are not maps are skipped.
            if (customHeadersObj instanceof Map) {
                Object objectURL = ((Map<?, ?>) customHeadersObj).get("url");

                if (objectURL instanceof String) {
                    url = (String) objectURL;
                } else {
                    // A non-string url becomes empty, which has no host, so the entry is dropped.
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
                // With no productId argument, each entry's own string productId is used, or an
                // empty string that drops the entry.
                if (tmpProductId == null || tmpProductId.isEmpty()) {
                    Object objectProductId = ((Map<?, ?>) customHeadersObj).get("productId");
                    if (objectProductId instanceof String) {
                        tmpProductId = (String) objectProductId;
                    } else {
                        tmpProductId = "";
                    }
                }

                Object objectExtras = ((Map<?, ?>) customHeadersObj).get("extras");

                // extras is kept when it is a map, otherwise stored as null.
                if (objectExtras instanceof Map) {
                    extrasMap = (Map<?, ?>) objectExtras;
                } else {
                    extrasMap = null;
                }

                Uri uri = null;
                String host = null;
                try {
                    // A url that fails to parse leaves host null, which drops the entry.
                    uri = Uri.parse(url);
                    host = uri.getHost();
                } catch (Exception e) {
                    // do nothing
                }

                // An entry is dropped when it lacks a host, has a missing or empty headers map, or
                // has no productId.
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

    /**
     * The default toString of this instance is used as its id in ACTIVITY_ID extras and in the id
     * lists matched by containActivityId.
     */
    String getId() {
        return toString();
    }

    /**
     * Stores the page id and app status of the pending alert dialog request; passing all nulls
     * clears it.
     */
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

    /**
     * WebViewに対するアラートダイアログの表示要求のリクエストIDが存在するかを判定します。
     *
     * @return true:リクエストIDが存在する場合<br>
     * false:リクエストIDが存在しない場合<br>
     */
    private boolean isRequireSendHideAlertDialog() {
        // A null current id never matches, so after a page start clears the id, no hide request is
        // sent for the old request.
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

    /**
     * A new id first removes the old id from every client manager, then asks the service to add
     * the four job event listeners and starts the chrome client's validate wait timer. Setting the
     * same id again only stores it, and setting null only removes the old clients.
     */
    void setWebViewId(WebView webview, String webViewId) {
        if (this.webViewId != null && !this.webViewId.equals(webViewId))
            clientManager.forceRemoveClient(this.webViewId);
        // Ids are compared by value, so repeating the current id sends nothing.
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
        // Never returns null; with no id it returns an empty string, which replies compare
        // against.
        return (webViewId == null) ? "" : webViewId;
    }

    //ロケーションバーにページ読み込みパーセンテージ＆プログレスバーにページ読み込み状態を表示する
    void setWebViewProgress(int progress) {
        // The value is stored for the page-start task, which reads it through getWebViewProgress.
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
        // True for a logged-in machine admin. Otherwise true only when validBackMenuKey is 0 and
        // not both MACHINE_ADMIN_AUTH is set and the user limit is non-zero. Example: key 0, admin
        // auth on and limit 1 gives false; key 0 with admin auth off gives true.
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
        // In the background nothing changes; onResume sets the LED again.
        if (isForeground()) {
            if (checkValidBackMenuKey()) {
                // The LED is only written when its state would actually change.
                if (!SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
                    SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, true);
                }
            } else if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
                SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, false);
            }
        }
    }

    /**
     * Ignored in the background; onPause and onStop switch the fax LED off.
     */
    void setFaxLed(int request_led_status) {
        if (isForeground()) {
            SmartSdkBrowserFaxLedController.getInstance().setFaxLed(this, request_led_status);
        }
    }

    /**
     * Starts a GET_SETTINGS task unless one is already in flight, in which case the page gets a
     * failure result at once.
     */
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
        // CLEAR_HEADERS removes this product's entries; the empty string adds no new ones.
        setCustomHeaders("", WebViewSettingTask.Mode.CLEAR_HEADERS);
    }

    void allClearCustomHeaders() {
        // ALL_CLEAR_HEADERS deletes the header file, including other products' entries.
        setCustomHeaders("", WebViewSettingTask.Mode.ALL_CLEAR_HEADERS);
    }

    /**
     * One task at a time: a second request while one runs gets an immediate failure result.
     */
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

        // Only a live task is cancelled with interruption. The field is cleared in all cases,
        // after which a new settings request is accepted.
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

        // A finished page always hides the centre spinner.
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
        // Any request cancels the pending page-start spinner and hides the centre spinner; only
        // the application bar follows the flag.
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
        // mWebView doubles as the alive flag, so once onDestroy sets it to null these helpers do
        // nothing.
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

        // procIntervalTime is the delay in ms before the spinner may appear. onPageStarted passes
        // 1000 when back history exists and 0 otherwise.
        cancelOnPageStartedTask();

        mWebViewOnPageStartedAsyncTask = new WebViewOnPageStartedAsyncTask(this, procIntervalTime);
        mWebViewOnPageStartedAsyncTask.execute();
    }

    /**
     * mWebViewOnPageStartedAsyncTask を停止します
     */
    private void cancelOnPageStartedTask() {

        // A finished or already cancelled task keeps its reference until destroyOnPageStartedTask
        // clears it.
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

    /**
     * Registers a receiver for the page under receiverId and replaces any earlier one with that
     * id. Non-string actions are ignored, and permission limits who may send. Receivers live until
     * the next page start or onDestroy, and the method always returns true.
     */
    boolean registerWebApplicationReceiver(String receiverId, ArrayList<?> intentActions, String permission, boolean isBroadcastIntent) {

        if (this.webApplicationReceivers == null) {
            this.webApplicationReceivers = new ArrayList<SmartSdkWebApplicationReceiver>();
        } else {
            // Only when the list exists; on first use there is nothing to replace.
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

        // Registered with the sender permission the page supplied.
        registerReceiver(smartSdkWebApplicationReceiver, intentFilter, permission, null);
        this.webApplicationReceivers.add(smartSdkWebApplicationReceiver);

        return true;
    }

    boolean unregisterWebApplicationReceiver(String receiverId) {

        // Returns false only for a null id or before any registration, and true even when no
        // receiver matched.
        if ((receiverId == null) || (this.webApplicationReceivers == null)) {
            return false;
        }

        Iterator<SmartSdkWebApplicationReceiver> iterator = this.webApplicationReceivers.iterator();

        while (iterator.hasNext()) {

            SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = iterator.next();

            // Every receiver with the id is removed through the iterator, so duplicates are
            // handled.
            if (receiverId.equals(smartSdkWebApplicationReceiver.getId())) {
                unregisterReceiver(smartSdkWebApplicationReceiver);
                iterator.remove();
            }
        }

        return true;
    }

    /**
     * Sends an intent for the page after several checks. JSON extras become string, boolean, int
     * or double, and string-list extras, and other values are dropped. Returns false for an empty
     * action, a failed AppLink check, a forbidden action prefix, or a target package that is not
     * allowed.
     */
    boolean sendWebApplicationBroadcast(String intentAction, Map<?, ?> intentExtras, String permission, String packageName, String receiverId) {

        boolean isScanExIntent = false;
        boolean isBrowserIntent = false;
        SmartSdkWebApplicationReceiver smartSdkWebApplicationReceiver = null;
        Bundle bundle = new Bundle();

        if ((intentAction == null) || (intentAction.isEmpty())) {
            return false;
        }

        // A receiverId picks a page receiver that will collect the ordered broadcast's result.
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

                // Non-string keys cannot go into a Bundle and are skipped.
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
                        // A BigDecimal becomes an int when its text parses as one, otherwise a
                        // double. Example: 5 gives int 5, while 5.5, 1E+3 or 3000000000 fail
                        // Integer.valueOf and become doubles.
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

                    // Lists are filtered to strings, and an empty result is not added.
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

            // The placeholder is swapped for an intent that starts BrowserLauncherActivity in a
            // new task with CLEAR_TOP, keeping it out of recents.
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

        // AppLink requests skip the allow list but need a supported ACTION, a PACKAGE_NAME equal
        // to this app, and an Intent in SOURCE_INTENT. Only the %sourceIntent placeholder can put
        // an Intent there, because JSON extras hold only strings, booleans, numbers and lists.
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

            // The package must equal this app's own package name.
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

            // An AppLink request that passed skips the action-prefix and allow-list checks below.
            isScanExIntent = true;
        }

        if (!isScanExIntent) {

            // 無効なインテントの指定時、送信処理をしない
            for (String invalidIntentAction : CommonDefine.INVALID_INTENT_ACTIONS) {

                // Any action starting with an entry in CommonDefine.INVALID_INTENT_ACTIONS is
                // refused.
                if (intentAction.startsWith(invalidIntentAction)) {
                    Log.w("MainWebviewAct", "invalid Intent:" + intentAction);
                    return false;
                }
            }

            // 送信対象の判定
            if (allowIntentAppList.contains(packageName)) {
                // Allowed packages are cached in allowIntentAppList;
                // SmartSdkWebApplicationReceiver reads the same list, and onDestroy clears it.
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

        // A non-empty package name makes the intent explicit to that package.
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }

        // Every intent carries the current URL and validate result, and
        // SmartSdkWebApplicationReceiver compares them for intents addressed to this app.
        intent.putExtra("jp.co.velralio.isdk.browser.intent.url", WebViewUtility.getUrl());
        intent.putExtra("jp.co.velralio.isdk.browser.intent.productId", SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT"));
        Log.d("MainWebviewAct", "sendWebApplicationBroadcast:" + intent);

        // Without a matching receiver this is a plain broadcast. With one, it is an ordered
        // broadcast whose final receiver is that page receiver, so the result extras reach the
        // page.
        if (smartSdkWebApplicationReceiver == null) {
            sendBroadcast(intent, permission);
        } else {
            sendOrderedBroadcast(intent, permission, smartSdkWebApplicationReceiver, null, 0, null, null);
        }

        return true;
    }

    private void unregisterWebApplicationReceivers() {

        // Every page receiver is unregistered and the list is set to null, so the next
        // registration starts a new list.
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

        // An empty or null package is never allowed.
        if ((packageName == null) || (packageName.isEmpty())) {
            return false;
        }

        try {
            // True only when the installed package declares the browser intent meta-data flag as
            // true; an unknown package gives false.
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

        // A null or empty string is only logged.
        if ((eventData != null) && (eventData.length() > 0)) {

            boolean isEmularot = ManifestDefine.getInstance(mWebView.getContext()).getBooleanProperty("is_emularot");
            Log.d("MainWebviewAct", "notifyEventToWebPage[" + eventData + "]");

            if (isValidatePage) {
                String validateResult = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT");

                // With isValidatePage, events are dropped outside the emulator until the page's
                // validate result is set and not busy. Validation results and locale changes are
                // sent with false, so they always arrive.
                if (!isEmularot && (validateResult == null || "busy".equals(validateResult))) {
                    Log.i("MainWebviewAct", "notifyEventWebPage validate failed.");
                    return;
                }
            }
            // The string goes to loadUrl unchanged and runs in the current page.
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
        // The thread gets the application context so it can broadcast its result after this
        // activity is gone.
        UserCodeAuthThread auth = new UserCodeAuthThread(ct.getApplicationContext(), userCodeStr);

        // The input dialog is replaced by a wait dialog before the lookup thread starts. The
        // thread's result arrives as a broadcast handled by onNotifyUserCodeAuthInfoGotten.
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
                // Only the positive button reaches this branch. An empty code marks the user as
                // not existing (value 1) and shows the invalid-code dialog without any network
                // call.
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
        // The no-handler form, used when user-code auth is off, so there is no retry path.
        DialogController.createNotPermissionDialog(this, null, 0);
    }

    private void createNotPermissionDialogUserCode() {
        Log.d("MainWebviewAct", "create notPermissionDialog");
        DialogController.createNotPermissionDialog(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                    // Confirming resets the user-code state and asks for a code again.
                    SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();
                    createInputUserCodeDialog();
                }
            }
        }, R.string.string_confirm);
    }

    private void createErrorWaitDialog() {
        Log.d("MainWebviewAct", "create errorWaitDialog");
        // Wait dialog shown during a lookup; onNotifyUserCodeAuthInfoGotten dismisses it.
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

    /**
     * Store the user code authentication information carried by the intent.
     *
     * @param intent
     *        Intent carrying the user code authentication result.
     *
     */
    private static void analyzeUserCodeAuthInfo(final Intent intent) {
        // Stores a lookup result by HTTP status. 200 stores code, name and per-function
        // permissions with auth 2 and user-exists 2. 400 sets auth 2, and for a non-empty code
        // sets result 1, user-exists 1 and browser all. 500 sets auth 1, result 1 and user-exists
        // 1. Any other status does the same and also sets browser all.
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

            // The code itself is masked in the logs; only whether it is present is shown.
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
                // With an empty code, 400 only records auth 2; the result and user flags are left
                // as they were.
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

    /**
     * Picks the next dialog after a lookup and returns true when the page may load. With auth 2,
     * an empty stored code asks for input, an existing user with browser all gets the
     * not-permitted dialog, none allows loading, and an unknown user gets the invalid-code dialog.
     * Without auth 2, IS_BROWSER_AVAILABLE decides.
     */
    private boolean controlUserCodeAuthDailog() {
        Log.d(TAG, "controlUserCodeAuthDailog()");

        boolean ret = false;
        String dialogType = null;

        if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH") == 2) {
            Log.d(TAG, "UserCodeAuth");

            // A later branch that sets dialogType replaces this choice, so an existing or unknown
            // user overrides the input dialog.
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
                    // browser none sets result 2, closes the user-code dialog and allows loading.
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
            // Without user-code auth, a missing browser permission shows the not-permitted dialog;
            // otherwise other dialogs close and loading is allowed.
            if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_BROWSER_AVAILABLE")) {
                Log.d(TAG, "IS_BROWSER_AVAILABLE is false");
                dialogType = "notPermissionDialogInNotUserCodeAuth";
            } else {
                Log.d(TAG, "IS_BROWSER_AVAILABLE is true");
                DialogController.dismissDialog(null);
                ret = true;
            }
        }
        // At most one dialog is shown per call; with no choice, none is.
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

    /**
     * Decides browser permission from the login state and stores it in
     * IS_USER_WITH_BROWSER_PERMISSION. It returns true only when the state was unknown and a
     * background lookup was started, in which case the broadcast result decides later.
     */
    private boolean judgeLoginStatus() {
        Log.d(TAG, "judgeLoginStatus");
        boolean result = false;
        boolean isCcsRequest = false;

        // When not logged in through the application
        if(!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
            && !SmartSdkBrowserSharedProperty.getInstance().isServiceLogin()
            && !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("SDKJ_EXTERNAL_LOGIN_STATUS")) {

            Log.d(TAG, "LOGIN_STATUS is  false");

            // After an earlier user-code success, permission is granted unless browser is all,
            // which shows the not-permitted dialog.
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
                    // With user-code auth off (1) and no external login, IS_BROWSER_AVAILABLE
                    // decides, and a refusal shows the machine policy dialog.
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
                // An empty code asks the lookup for the current state. Permission stays false
                // until the result arrives.
                isCcsRequest = true;
            }
        }
        // When logging in through the application
        else {
            Log.d(TAG, "LOGIN_STATUS is  true or SDKJ_EXTERNAL_LOGIN_STATUS is true");

            // Logged in through an app: USER_PERMISSION all makes permission depend on
            // IS_BROWSER_AVAILABLE, and any other value grants it.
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

        // Stored even when a lookup is pending, so callers read false until the result arrives.
        SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION", result);

        Log.d(TAG, "judgeLoginStatus : " + isCcsRequest);
        return isCcsRequest;
    }

    public boolean getTrimmingArea(Map<String, Object> param) {
        // Whichever entry point runs first creates Trimming, and later calls reuse it.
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
        // Nothing to abort before the first trimming call.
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
        // Only launcher starts with a URL are checked; every other start loads. Example: the first
        // launcher start with U stores NO_LOAD_URL = U and LOAD_PAGE true and loads; a later start
        // with U loads while LOAD_PAGE stays true and is skipped once it is false.
        if (url != null && mNewStartupLauncher) {
            if (noloadUrl.equals(url)) {
                if (loadPage) {
                    result = true;
                    SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("LOAD_PAGE", true);
                } else {
                    result = false;
                }
            } else {
                // A new URL replaces the remembered one and re-arms LOAD_PAGE.
                result = true;
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("NO_LOAD_URL", url);
                SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("LOAD_PAGE", true);
            }
        }
        return result;
    }

    /**
     * Runs one download or upload once the browser resource lock is held. It adds the shared
     * transfer client, polls every 500 ms for up to 5 s for CONNECTED, then starts the transfer on
     * the UI thread or reports CanNotDownload or CanNotUpload to the page.
     */
    private static class FileTransferExecuteTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = "FTExecTask";

        /**
         * A weak reference, so a queued task does not keep a destroyed activity alive.
         */
        private WeakReference<MainWebViewActivity> mActivity;
        private ClientManager manager;
        private String clientId;
        private Map<String, Object> downloadInfo;
        private Map<String, Object> uploadInfo;

        private FileTransferExecuteTask(MainWebViewActivity activity, Map<String, Object> downloadInfo, Map<String, Object> uploadInfo) {
            mActivity = new WeakReference<MainWebViewActivity>(activity);
            // The manager is fetched in the constructor, so the task must be created while the
            // activity still has its client manager.
            manager = activity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
            this.downloadInfo = downloadInfo;
            this.uploadInfo = uploadInfo;
        }
        @Override
        protected void onPreExecute(){
            MainWebViewActivity activity = mActivity.get();
            if (activity != null) {
                // The fixed transfer id is added as a client of the manager polled below. If the
                // activity is gone, clientId stays null.
                clientId = DOWNLOAD_UPLOAD_CLIENT_ID;
                manager.addClient(clientId);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int msec = 0;
            try {
                // Wait up to 5 seconds for the client manager to reach CONNECTED
                while((msec < 5000) && (ClientManager.CONNECTED != manager.getState())
                        && (manager.getClientList().contains(clientId))) {
                    // At most 10 sleeps of 500 ms. The loop also stops early once the client is
                    // gone, for example when a finished transfer removes the shared id.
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
            // Nothing is done once the activity or its WebView is gone.
            if (activity != null && activity.mWebView != null) {
                Log.d(TAG,"onPostExecute:state=" + manager.getState());
                // The transfer starts only when the lock is held and the client is still
                // registered.
                if ((ClientManager.CONNECTED == manager.getState())
                        && (manager.getClientList().contains(clientId))) {
                    // when it is already active, try to download/upload.
                    if (downloadInfo != null) {
                        activity.getTransfer().executeDownload(activity.getWebViewActivityHandler(), downloadInfo);
                    } else if (uploadInfo != null) {
                        activity.getTransfer().executeUpload(activity.getWebViewActivityHandler(), uploadInfo);
                    }
                } else {
                    // when it is still not active, notify the FAILURE event.
                    manager.removeClient(clientId);
                    // The failure event uses the request id from the caller's JSON, with no
                    // result, status 0 and progress 0.
                    if (downloadInfo != null) {
                        String requestId = (String) downloadInfo.get("requestId");
                        String state = "failure";
                        String res = null;
                        int status = 0x0000;
                        String error = "CanNotDownload";
                        int progress = 0;
                        activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnDownloadStateChange(requestId, state, res, status, error, progress), true);
                        // The finish event is sent only when no other transfer is still running.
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

    // Reacts to connect and disconnect results of the client manager and sends
    // the matching requests to the service.
    public class SmartSdkBrowserWebViewActivityClientManager implements ClientManagerListener {

        /**
         * Drops every manager; onDestroy calls it before dropping this object.
         */
        public void init() {
            clientManagerMap.clear();
        }
        private HashMap<Integer, ClientManager> clientManagerMap = new HashMap<Integer, ClientManager>();

        /**
         * Creates a manager on first request and makes this object its listener. hasClientManager
         * is the only lookup that never creates one.
         */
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

        /**
         * Joins client ids with commas, so [a, b] gives "a,b"; the connect handlers search this
         * text with indexOf.
         */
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
        /**
         * Removes the id from every manager that holds it; called when the page id changes.
         */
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

        private void notifyConnectResultCommon(int id,boolean result,String webview_id_list)
        {
            Log.d("WebViewActClientMgr",
                    "notifyConnectResultCommon:id=" + id + ",result=" + result + ",id_list=" + webview_id_list);

            // Matching is a substring search of the comma-joined id list for the current page id.
            if (webview_id_list.indexOf(MainWebViewActivity.this.getWebViewId(mWebView)) != -1) {
                switch (id) {
                    case ClientManagerKind.SCANNER_EVENT_LISTENER:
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
                            // With no subscription id yet and fewer than 6 retries, the retry
                            // counter is reset to 0 instead of requesting again.
                            if ((scanSubscription != null) &&
                                    (scanSubscription.getSubscriptionId() == null) &&
                                    (scanSubscription.getRetryCount() < 6)
                            ) {
                                scanSubscription.setRetryCount(0);
                            }
                        }
                        break;
                    case ClientManagerKind.SCANNER_JOB_EVENT_LISTENER:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:SCANNER_JOB_EVENT_LISTENER");
                        break;
                    case ClientManagerKind.PRINTER_EVENT_LISTENER:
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
                    case ClientManagerKind.PRINTER_JOB_EVENT_LISTENER:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:PRINTER_JOB_EVENT_LISTENER");
                        break;
                    case ClientManagerKind.COPY_EVENT_LISTENER:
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
                    case ClientManagerKind.COPY_JOB_EVENT_LISTENER:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:COPY_JOB_EVENT_LISTENER");
                        break;
                    case ClientManagerKind.FAX_EVENT_LISTENER:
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
                    case ClientManagerKind.FAX_JOB_EVENT_LISTENER:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:FAX_JOB_EVENT_LISTENER");
                        break;
                    case ClientManagerKind.LOCK_POWER_MODE:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_POWER_MODE");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockPowerModeResult(result), true);
                        break;
                    case ClientManagerKind.LOCK_OFFLINE:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_OFFLINE");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockOfflineResult(result), true);
                        break;
                    case ClientManagerKind.LOCK_LOGOUT:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_LOGOUT");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockLogoutResult(result), true);
                        break;
                    case ClientManagerKind.LOCK_PANEL_STATE_OFF:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_PANEL_STATE_OFF");
                        // A panel-state-off result is reported through the same script function as
                        // the power-mode lock.
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockPowerModeResult(result), true);
                        break;
                    case ClientManagerKind.LOCK_SYSTEM_RESET:
                        Log.d("WebViewActClientMgr", "notifyConnectResult:LOCK_SYSTEM_RESET");
                        MainWebViewActivity.this.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getLockSystemResetResult(result), true);
                        break;
                    default:
                        break;
                }
            } else if (webview_id_list.indexOf(MainWebViewActivity.this.getId()) != -1) {
                // Ids holding this activity's own id only log for the resource lock and notify the
                // page of nothing.
                switch (id) {
                    case ClientManagerKind.LOCK_BROWSER_RESOURCE:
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
            notifyDisconnectResultCommon(id,result,getClientManagerIdList(id));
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
            // Turns a manager kind into the matching service request. Every request carries
            // ACTIVITY_ID, so the reply's id list passes containActivityId.
            switch(id) {
                case ClientManagerKind.SCANNER_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:SCANNER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_EVENT_LISTENER");
                    break;
                case ClientManagerKind.SCANNER_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:SCANNER_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.PRINTER_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:PRINTER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_EVENT_LISTENER");
                    break;
                case ClientManagerKind.PRINTER_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:PRINTER_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_PRINTER_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.COPY_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:COPY_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_EVENT_LISTENER");
                    break;
                case ClientManagerKind.COPY_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:COPY_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.FAX_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:FAX_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_EVENT_LISTENER");
                    break;
                case ClientManagerKind.FAX_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "connectServer:FAX_JOB_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_FAX_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.LOCK_POWER_MODE:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_POWER_MODE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_POWER_MODE");
                    break;
                case ClientManagerKind.LOCK_OFFLINE:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_OFFLINE");
                    break;
                case ClientManagerKind.LOCK_LOGOUT:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_LOGOUT");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_LOGOUT");
                    break;
                case ClientManagerKind.LOCK_BROWSER_RESOURCE:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_BROWSER_RESOURCE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE");
                    break;
                case ClientManagerKind.LOCK_PANEL_STATE_OFF:
                    Log.d("WebViewActClientMgr", "LOCK_PANEL_STATE_OFF");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_PANEL_STATE_OFF");
                    break;
                case ClientManagerKind.LOCK_SYSTEM_RESET:
                    Log.d("WebViewActClientMgr", "connectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_SYSTEM_RESET");
                    break;
                default:
                    break;
            }
            // Unknown kinds leave intent null and send nothing.
            if(intent != null) {
                intent.putExtra("ACTIVITY_ID",MainWebViewActivity.this.getId());
                MainWebViewActivity.this.sendBroadcast(intent,"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }

        @Override
        public void disconnectServer(int id)
        {
            // Mirror of connectServer using the remove and unlock actions.
            Intent intent = null;
            Log.d("WebViewActClientMgr", "disconnectServer:id=" + id);
            switch(id) {
                case ClientManagerKind.SCANNER_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:SCANNER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_EVENT_LISTENER");
                    break;
                case ClientManagerKind.SCANNER_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:SCANNER_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_SCANNER_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.PRINTER_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:PRINTER_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_EVENT_LISTENER");
                    break;
                case ClientManagerKind.PRINTER_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:PRINTER_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_PRINTER_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.COPY_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:COPY_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_EVENT_LISTENER");
                    break;
                case ClientManagerKind.COPY_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:COPY_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_COPY_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.FAX_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:FAX_EVENT_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_EVENT_LISTENER");
                    break;
                case ClientManagerKind.FAX_JOB_EVENT_LISTENER:
                    Log.d("WebViewActClientMgr", "disconnectServer:FAX_JOB_LISTENER");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_REMOVE_FAX_JOB_EVENT_LISTENER");
                    break;
                case ClientManagerKind.LOCK_POWER_MODE:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_POWER_MODE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_POWER_MODE");
                    break;
                case ClientManagerKind.LOCK_OFFLINE:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_OFFLINE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_OFFLINE");
                    break;
                case ClientManagerKind.LOCK_LOGOUT:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_LOGOUT");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_LOGOUT");
                    break;
                case ClientManagerKind.LOCK_BROWSER_RESOURCE:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_BROWSER_RESOURCE");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
                    break;
                case ClientManagerKind.LOCK_PANEL_STATE_OFF:
                    Log.d("WebViewActClientMgr", "disconnectServer:LOCK_PANEL_STATE_OFF");
                    intent = new Intent();
                    intent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_PANEL_STATE_OFF");
                    break;
                case ClientManagerKind.LOCK_SYSTEM_RESET:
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

    /**
     * Receives transfer progress on the UI thread: what 10 carries a FileDownloadMessage, what 20
     * a FileUploadMessage. The weak reference is cleared by onDestroy, after which messages are
     * dropped.
     */
    private static class SmartSdkBrowserWebViewActivityHandler extends Handler {
        private final static String TAG = "WebViewActHandler";
        private WeakReference<MainWebViewActivity> mActivity;

        SmartSdkBrowserWebViewActivityHandler(MainWebViewActivity activity) {
            setSmartSdkBrowserWebViewActivity(activity);
        }

        void setSmartSdkBrowserWebViewActivity(MainWebViewActivity activity) {
            // Any previous reference is cleared before the new one is taken.
            resetSmartSdkBrowserWebViewActivity();
            mActivity = new WeakReference<MainWebViewActivity>(activity);
        }

        void resetSmartSdkBrowserWebViewActivity() {
            if (mActivity != null) {
                mActivity.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            MainWebViewActivity activity;

            Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler:" + msg.what);
            if (mActivity != null) {
                activity = mActivity.get();
            } else {
                activity = null;
            }
            // Messages after onDestroy, or after the activity was collected, stop here.
            if (activity == null || activity.mWebView == null) {
                Log.e(TAG, "Activity is null or mWebView is null");
                return;
            }
            if (activity != null) {
                switch (msg.what) {
                    case 10:
                        String requestId;
                        String state;
                        String result = null;
                        String error = null;
                        int progress = 0;

                        FileDownloadMessage downloadResponse = (FileDownloadMessage)msg.obj;
                        requestId = downloadResponse.getRequestId();
                        state = downloadResponse.getState();

                        // A terminal state, success or failure, releases the shared transfer
                        // client on the resource-lock manager.
                        if ("success".equals(state) == true) {
                            result = downloadResponse.getResult();
                            progress = downloadResponse.getProgress();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
                                if (client != null) {
                                    client.removeClient(DOWNLOAD_UPLOAD_CLIENT_ID);
                                }
                            }
                        } else if ("failure".equals(state) == true) {
                            error = downloadResponse.getError();
                            progress = downloadResponse.getProgress();
                            // A size-limit failure is also logged with the reported size.
                            if ("FileSizeLimitExceeded".equals(error)) {
                                Log.w(TAG, "FileSizeLimitExceeded:" + downloadResponse.getSize());
                            }
                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
                                if (client != null) {
                                    client.removeClient(DOWNLOAD_UPLOAD_CLIENT_ID);
                                }
                            }
                        } else if ("downloading".equals(state) == true) {
                            progress = downloadResponse.getProgress();
                        }

                        int status = downloadResponse.getStatus();

                        Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler download: requestId=" + requestId + ", state="
                                + state + ", progress=" + progress);
                        // Progress is forwarded only when the message belongs to the page still
                        // shown; after a page change it is dropped.
                        if (activity.mWebView != null
                                && activity.getWebViewId(activity.mWebView).equals(downloadResponse.getWebviewId())) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnDownloadStateChange(
                                    requestId, state, result, status, error, progress), true);
                        }

                        if ("failure".equals(state) == true) {
                            Log.w(TAG, "DwnState[" + state + "],requestId[" + requestId + "],status[" + status + "],error[" + error + "]");
                        }

                        // The finish event is sent when no task is running, and also for each
                        // terminal state while others still run.
                        if (activity.getTransfer().checkExecutingTask() == false) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        } else {
                            if ("failure".equals(state) == true
                                    || "success".equals(state) == true) {
                                Log.e(TAG, "existExecutingTask");
                                activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                            }
                        }
                        break;
                    case 20:
                        String requestId2;
                        String state2;
                        String result2 = null;
                        String error2 = null;
                        int progress2 = 0;
                        String responseBody = null;

                        FileUploadMessage uploadResponse = (FileUploadMessage)msg.obj;
                        requestId2 = uploadResponse.getRequestId();
                        state2 = uploadResponse.getState();

                        if ("success".equals(state2) == true) {
                            result2 = uploadResponse.getResult();
                            progress2 = uploadResponse.getProgress();
                            // Uploads also forward the server's response body, for progress as
                            // well as for the final states.
                            responseBody = uploadResponse.getResponseBody();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
                                if (client != null) {
                                    client.removeClient(DOWNLOAD_UPLOAD_CLIENT_ID);
                                }
                            }
                        } else if ("failure".equals(state2) == true) {
                            error2 = uploadResponse.getError();
                            progress2 = uploadResponse.getProgress();
                            responseBody = uploadResponse.getResponseBody();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
                                if (client != null) {
                                    client.removeClient(DOWNLOAD_UPLOAD_CLIENT_ID);
                                }
                            }
                        } else if ("uploading".equals(state2) == true) {
                            progress2 = uploadResponse.getProgress();
                            responseBody = uploadResponse.getResponseBody();
                        }

                        int status2 = uploadResponse.getStatus();
                        Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler upload: requestId=" + requestId2 + ", state="
                                + state2 + ", progress=" + progress2 + ", responseBody=" + responseBody);
                        if (activity.mWebView != null
                                && activity.getWebViewId(activity.mWebView).equals(uploadResponse.getWebviewId())) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnUploadStateChange(
                                    requestId2, state2, result2, status2, error2, progress2, responseBody), true);
                        }

                        if ("failure".equals(state2) == true) {
                            Log.w(TAG, "UplState[" + state2 + "],requestId[" + requestId2 + "],status[" + status2 + "],error[" + error2 + "]");
                        }

                        if (activity.getTransfer().checkExecutingTask() == false) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        } else {
                            if ("failure".equals(state2) == true
                                    || "success".equals(state2) == true) {
                                Log.e(TAG, "existExecutingTask");
                                activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Intentを受け取るためのレシーバークラス
	 * Receives responses from the browser service and forwards them to the web page.
     */
    public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver implements SmartSdkBrowserServiceReceiveInterface {
        private final String TAG = "WebViewActRcvr";
        /**
         * Declared but no code shown here reads it.
         */
        private boolean isCreatedFinishDialog = false;

        /** Returns whether the comma separated id list contains this activity's id. */
        private boolean containActivityId(String activity_id_list) {
            boolean result = false;

            if (activity_id_list != null && activity_id_list.length() > 0) {
                String [] idList = activity_id_list.split(",", 0);
                String activityId = getId();

                for (int i = 0; i < idList.length; i++ ) {
                    // Exact element match after splitting on commas: "A,B" contains B but not a
                    // shorter id that is only a prefix of B.
                    if (idList[i].equals(activityId) == true) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Everything is ignored once the WebView is gone or the instance is ending through
            // startBrowserActivity.
            if((mWebView == null) || (mEasyDestroy)) {
                String str = "WebView is destroy.";
                Log.e("WebViewActRcvr", str);
                return;
            }

            if(intent == null) {
                return;
            }
            // ACTIVITY_ID_LIST is only consulted for the lock and listener replies further down.
            final String id_list = intent.getStringExtra("ACTIVITY_ID_LIST");
            Log.i("WebViewActRcvr", "onReceive[" + intent.getAction() + "]");
            Log.i("WebViewActRcvr", "onReceive id_list :"+id_list);

            String actionName = intent.getAction();

            // Actions tested before the id-list check are handled by every instance. From
            // RESPONSE_LOCK_POWER_MODE on, a reply is handled only when ACTIVITY_ID_LIST names
            // this activity.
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
                // Replies addressed to other instances stop here.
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
            // Only logs the boot details; no state changes.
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
            // Replies for another instance, or a state other than booting, are ignored.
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

            // Sent without the validation gate, so the page learns the new language and country,
            // for example ja and JP.
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getOnLanguageEventFunction(lang, country), false);
        }

        @Override
        public void onResponseOnScannerJobEvent(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseOnScannerJobEvent");
            String job_event = intent.getStringExtra("JOB_EVENT");
            Log.d("WebViewActRcvr", "onResponseOnScannerJobEvent="+job_event);
            // JOB_EVENT text is passed to the script function unchanged.
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getScannerJobOnEventFunction(job_event), true);
        }

        @Override
        public void onResponseOnScannerEvent(Context context, Intent intent) {
            String recvWebViewID = "hoge";
            Log.d("WebViewActRcvr", "onResponseOnScannerEvent");
            /* WebViewClient処理 start */
            ClientManager clientManager = getClientManager().getClientManager(ClientManagerKind.SCANNER_EVENT_LISTENER);
            String sdkBrowserAppState = intent.getStringExtra("APP_STATE");
            String webViewID = clientManager.getClientList().toString();
            if(webViewID.indexOf(recvWebViewID) == -1){
                Log.d("WebViewActRcvr", "onResponseOnScannerEvent:illegal_id");
            }
            /* WebViewClient処理 end */
            Log.d("WebViewActRcvr", "onResponseOnScannerEvent="+ sdkBrowserAppState);
            // APP_STATE is forwarded whatever the client list holds.
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getScannerOnEventFunction(sdkBrowserAppState), true);
        }

        @Override
        public void onResponseAddScannerEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseAddScannerEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(ClientManagerKind.SCANNER_EVENT_LISTENER);
            boolean result = intent.getBooleanExtra("RESULT",false);
            // The manager gets the server result. A success is followed by a request for the
            // scanner job listener, the same chain used for printer, copy and fax.
            clientManager.notifyServerResult(result);
            if(result) {
                Intent scanSubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_SCANNER_JOB_EVENT_LISTENER");
                sendBroadcast(scanSubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }

        @Override
        public void onResponseRemoveScannerEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseRemoveScannerEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(ClientManagerKind.SCANNER_EVENT_LISTENER);
            boolean result = intent.getBooleanExtra("RESULT",false);
            // Remove replies only update the manager state.
            clientManager.notifyServerResult(result);
        }

        @Override
        public void onResponseAddScannerJobEventListener(Context context, Intent intent) {
            Log.d("WebViewActRcvr", "onResponseAddScannerJobEventListener: result="+intent.getBooleanExtra("RESULT", false));
            ClientManager clientManager = getClientManager().getClientManager(ClientManagerKind.SCANNER_JOB_EVENT_LISTENER);
            boolean result = intent.getBooleanExtra("RESULT",false);
            clientManager.notifyServerResult(result);
        }

		@Override
		public void onResponseRemoveScannerJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveScannerJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.SCANNER_JOB_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseAddPrinterEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddPrinterEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.PRINTER_EVENT_LISTENER);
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
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.PRINTER_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnPrinterEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d("WebViewActRcvr", "onResponseOnPrinterEvent");
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.PRINTER_EVENT_LISTENER);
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
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.PRINTER_JOB_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseRemovePrinterJobEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemovePrinterJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.PRINTER_JOB_EVENT_LISTENER);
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
			// Turns the fax LED off, tells the page it is going to the background, and finishes
			// without startBrowserActivity. mEasyDestroy stays false, so onStop and onDestroy do
			// their full cleanup.
			SmartSdkBrowserFaxLedController.getInstance().setFaxLed(context,SmartSdkBrowserFaxLedController.LED_OFF);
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
			// An ordered-broadcast reply: RESULT and the storage path come from the result extras,
			// and the request from REQUEST_JSON.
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
						// Free room under a 1 GiB cap: 1024 × 1024 × 1024 = 1,073,741,824 bytes
						// minus what the storage path already holds. Example: 300 MiB used leaves
						// 724 MiB.
						Long fileOpenSize = 1024*1024*1024-SmartSdkBrowserFileManager.getInstance().getSize(storagePath);
						files.put("maxFileSize", fileOpenSize);
						// The page id is attached so progress messages can be matched to the page
						// that asked.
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
					// Runs when RESULT is false or getSize failed. A JSON error leaves files null,
					// so no failure event is sent.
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
                        // Uploads are sent in chunks of 204800 bytes, which is 200 KiB.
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
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_POWER_MODE);
			// A lock reply is accepted only while the manager is connecting, so late or repeated
			// replies in other states are ignored.
			if( ClientManager.CONNECTING == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}
		
		@Override
		public void onResponseUnlockPowerMode(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseUnlockPowerMode:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_POWER_MODE);
			// An unlock reply is accepted only while the manager is disconnecting.
			if( ClientManager.DISCONNECTING == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockPanelStateOff(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseLockPanelStateO\uff46\uff46:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_PANEL_STATE_OFF);
			if( ClientManager.CONNECTING == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockPanelStateOff(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
		    Log.d("WebViewActRcvr", "onResponseUnlockPanelStateO\uff46\uff46:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_PANEL_STATE_OFF);
			if( ClientManager.DISCONNECTING == cm.getState() ){
				cm.notifyServerResult(result);
			}
		}
		
		@Override
		public void onResponseLockOffline(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseLockOffline:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_OFFLINE);
			if(ClientManager.CONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
        }

		@Override
        public void onResponseUnlockOffline(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockOffline:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_OFFLINE);
			if(ClientManager.DISCONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockSystemReset(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT", false);
			Log.d("WebViewActRcvr", "onResponseLockSystemReset=" + result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_SYSTEM_RESET);
			if (ClientManager.CONNECTING == cm.getState()) {
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockSystemReset(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT", false);
			Log.d("WebViewActRcvr", "onResponseUnlockSystemReset=" + result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_SYSTEM_RESET);
			if (ClientManager.DISCONNECTING == cm.getState()) {
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockLogout(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponselockLogout:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_LOGOUT);
			if(ClientManager.CONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockLogout(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockLogout:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_LOGOUT);
			if(ClientManager.DISCONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseLockBrowserResource(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseLockBrowserResource:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
			if(ClientManager.CONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
		}

		@Override
		public void onResponseUnlockBrowserResource(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("RESULT",false);
			Log.d("WebViewActRcvr", "onResponseUnlockBrowserResource:result="+result);
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
			if(ClientManager.DISCONNECTING == cm.getState()){
				cm.notifyServerResult(result);
			}
		}
				
		
		@Override
		public void onResponseAddCopyEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseAddCopyEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.COPY_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
			// On success the copy job listener is requested next.
			if(result){
				//続けてジョブイベントリスナーの登録を要求する
				Intent copySubscriptionIdIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_ADD_COPY_JOB_EVENT_LISTENER");
				sendBroadcast(copySubscriptionIdIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
			}
		}
		
		@Override
		public void onResponseRemoveCopyEventListener(Context context, Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveCopyEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.COPY_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}
		
		@Override
		public void onResponseOnCopyEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d("WebViewActRcvr", "onResponseOnCopyEvent");
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.COPY_EVENT_LISTENER);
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
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.COPY_JOB_EVENT_LISTENER);
			boolean result = intent.getBooleanExtra("RESULT",false);
			cm.notifyServerResult(result);
		}

		@Override
		public void onResponseRemoveCopyJobEventListener(Context context,Intent intent) {
			Log.d("WebViewActRcvr", "onResponseRemoveCopyJobEventListener: result="+intent.getBooleanExtra("RESULT",false));
			ClientManager cm = getClientManager().getClientManager(ClientManagerKind.COPY_JOB_EVENT_LISTENER);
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

		@Override
		public void onResponseAddFaxEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseAddFaxEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(ClientManagerKind.FAX_EVENT_LISTENER);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);

			// On success the fax job listener is requested next.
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

			ClientManager manager = getClientManager().getClientManager(ClientManagerKind.FAX_EVENT_LISTENER);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);
		}

		@Override
		public void onResponseOnFaxEvent(Context context, Intent intent) {
			String webview_id = "hoge";
			Log.d(TAG, "onResponseOnFaxEvent");
			ClientManager manager = getClientManager().getClientManager(ClientManagerKind.FAX_EVENT_LISTENER);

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

			ClientManager manager = getClientManager().getClientManager(ClientManagerKind.FAX_JOB_EVENT_LISTENER);

			boolean result = intent.getBooleanExtra("RESULT", false);
			manager.notifyServerResult(result);
		}

		@Override
		public void onResponseRemoveFaxJobEventListener(Context context, Intent intent) {
			Log.d(TAG, "onResponseRemoveFaxJobEventListener: result="
					+ intent.getBooleanExtra("RESULT", false));

			ClientManager manager = getClientManager().getClientManager(ClientManagerKind.FAX_JOB_EVENT_LISTENER);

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
			// The reload happens once, and only when an earlier load error armed it and the dialog
			// reported true.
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

			// Only the reply for the current page id counts; a reply for an earlier page is
			// ignored.
			if (webViewId != null && webViewId.equals(getWebViewId(mWebView))) {
				// null is reported as failed with detail else, busy as busy, and the four mismatch
				// codes as failed with that code. Any other value is taken as the product id and
				// counts as success.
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

					// A success also sends the app counter a count-up for this package.
					Intent SendIntent = new Intent(
							"jp.co.velralio.isdk.sdkservice.system.AppCounter.COUNT_UP");
					SendIntent.putExtra("PACKAGE_NAME", getPackageName());
					SendIntent.putExtra("COUNTER_INDEX", 0); // 0で固定
					sendBroadcast(SendIntent,
							"jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION");
					Log.i(TAG, "COUNT UP Validate Success");
				}
				// Synchronized on the shared singleton, as the page-start reset is. A failure
				// stores null, which keeps the gated events blocked.
				synchronized (SmartSdkBrowserSharedProperty.getInstance()) {		//アプリケーションスコープの共有データ
					SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
							"VALIDATE_RESULT", (ret == true ? result : null));
					
					//認証成功であれば以下を据える
					SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
							"ProductID", (ret == true ? result : null));
				}

				// invoke ValidateAccessTokenResult
				retJavaScript = SmartSdkBrowserJavaScriptDefine.getValidateAccessTokenResult(ret,
						detail, failedDetail, accessToken);
				// Sent without the gate, so the page gets failures too.
				notifyEventToWebPage(retJavaScript, false);

				// when validate ok, notify OnBrowser event
				if (ret) {
					// After a successful validation the page is told its current state, which the
					// gate may have blocked before.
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

			// The ready-made string is run as is, only for the current page and when not empty.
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
					// ERROR_CODE 4 is reported as busy and any other failure as parameterWrong.
					// Missing result extras also give parameterWrong.
					if (ERROR_CODE == 4)
						detail = "busy";
					else
						detail = "parameterWrong";
				}

				Log.d(TAG, "onRequestRegistShortcut: detail=" + detail);

				// Calls mWebView.loadUrl directly, without the validation gate in
				// notifyEventToWebPage.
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
			// The raw card id is converted through the stored G2 card info before it is sent.
			cardId = cardInfo.changeCardIdG1(cardId);
			notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getCardOnEventFunction(cardId),
					true);

			// The detailed attach callback runs only when the page registered it.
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
			// The PIN request always reaches the page. RESULT true goes back in the ordered result
			// only when the page has a PIN callback.
			notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.onCardRequestPinCode(requestId), true);

			if (getCardConnectResult().hasCallbackOnRequestPinCode()) {
				getResultExtras(true).putBoolean(
						"RESULT", true);
			}
		}

		@Override
		public void onCardPinCodeResult(Context context, Intent intent) {
			// PIN results are forwarded only after the page asked for a PIN code.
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
				// Per this check LOCK_STATE 0 counts as locked, and only then is ACCESS_TOKEN
				// read.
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
				// The token, or null when unlocked, becomes the value that detail results must
				// match.
				getCardConnectResult().setRequestCardDetailInfoToken(lockToken);
			}
		}

		@Override
		public void onCardDetailInfoResult(Context context, Intent intent) {
			String lockToken = intent
					.getStringExtra("ACCESS_TOKEN");
			// Results with a missing token, or one different from the token saved at lock time,
			// are dropped.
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
			// A system reset clears a user-code session under the same rule as a long MENU press.
			judgeUserCodeCleared(context);
		}

		private void judgeUserCodeCleared(Context context) {
			Log.d(TAG, "onJudgeUserCodeCleared");
			// Cleared only after a user-code success (result 2) when logout is not locked.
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
			// A forced clear skips the session check.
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

			// Outside the emulator and with SUPPORT_USER_CODE_AUTH not 1, the user-code state is
			// reset and login is judged again.
			if (!isEmulator
					&& SmartSdkBrowserSharedProperty.getInstance().getIntProperty(
							"SUPPORT_USER_CODE_AUTH") != 1) {
				SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();

				boolean isCcsRequest = judgeLoginStatus();
				if (isCcsRequest == true) {
					// When that starts a lookup, the URL shown (unless blank or unchanged) becomes
					// mCurrentUrl as a GET so it reloads after the new code, and the page is
					// blanked.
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
				// Closes the wait dialog, stores the result and shows the next dialog.
				DialogController.dismissDialog(null);

				analyzeUserCodeAuthInfo(intent);
				boolean isLoadingOk = controlUserCodeAuthDailog();
				Log.d(TAG, "mCurrentUrl(onGotten) :" + mCurrentUrl);
				Log.d(TAG, "WebViewUrl (onGotten) :" + WebViewUtility.getUrl());
				Log.d(TAG, "mCurrentRequestMethod (onGotten) :" + mCurrentRequestMethod);
				Log.d(TAG, "mCurrentParameter (onGotten) :" + mCurrentParameter);

				if (isLoadingOk) {
					// Loading allowed: restart now when in the foreground, otherwise flag it for
					// the next onResume.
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
			// Relayed to the installer without a receiver permission; the answer comes back as
			// APPS_INFO_RESULT.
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
				// A result of 0 means success, and only then is the file read.
				if (intent.getIntExtra(key_Result, -1) == success) {
					String filepath = intent.getStringExtra(key_FilePath);
					try {
						jsonData = SmartSdkBrowserUtils.FileToString(new File(filepath));
						result = true;
					} catch (FileNotFoundException e) {
						Log.e(TAG, e.toString());
					}
					// Base64 without line wrapping leaves only letters, digits, +, / and =, so
					// quotes or newlines in the file never appear in the script. A failed read
					// encodes an empty string.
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

        private void onAAAUserLogout(Context context, Intent intent) {
            Log.d(TAG, "onAAAUserLogout");
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNotifyLogoutAuthenticatorFunction(), true);
        }

        @Override
        public void onResponseUpdateSetting() {
            Log.d(TAG, "onResponseUpdateSetting");
            Bundle extras = getResultExtras(true);
            boolean result = extras.getBoolean("RESULT", false);
            int errorCode = extras.getInt("ERROR_CODE", 0);
            // A failure without an error code is reported as code 2.
            if (!result && (errorCode == 0)) {
                errorCode = 2;
            }
            Log.i(TAG, "onResponseUpdateSetting result[" + result + "],errorCode[" + errorCode + "]");
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setBrowserSettingResult(result, errorCode), true);
        }

        @Override
        public void onNotifyBrowserSettingResult(Context context, Intent intent) {
            Log.d(TAG, "onNotifyBrowserSetting");
            boolean result;
            int errorCode;
            if ((intent != null)) {
                result = intent.getBooleanExtra("RESULT", false);
                errorCode = intent.getIntExtra("ERROR_CODE", 0);
                // only a failure is notified here
                if (!result) {
                    notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setBrowserSettingResult(result, errorCode),
                            true);
                }
            }
        }

        @Override
        public void onResponseStartLinkActivity(Context context, Intent intent) {
            Log.d(TAG, "onResponseStartLinkActivity");
            if ((intent != null)) {
                String id = intent.getStringExtra("ID");
                int result = intent.getIntExtra("RESULT", 0);

                notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.startApplicationResult(id, result), true);
            }
        }

        @Override
        public void onResponseGetShortcutInfo(Context context, Intent intent) {
            String NG_result = "busy";
            boolean result = false;
            // The defaults describe a failure with code 99. Only the busy string reaches the page;
            // the numeric code is just logged.
            int errorCode = 99;
            String url = "";
            boolean existence = false;
            String name = "";
            String strErrorCode = "";

            Bundle extras = intent.getExtras();
            if (extras != null) {
                result = extras.getBoolean("RESULT", false);
                errorCode = extras.getInt("ERROR_CODE", 99);
                url = extras.getString("URL", "");
                existence = extras.getBoolean("EXISTENCE", false);
                name = extras.getString("NAME", "");

                Log.d(TAG, "RESULT     :" + result);
                Log.d(TAG, "ERROR_CODE :" + errorCode);
                Log.d(TAG, "URL        :" + url);
                Log.d(TAG, "EXISTENCE  :" + existence);
                Log.d(TAG, "NAME       :" + name);
                if (result == false) {
                    strErrorCode = NG_result;
                }
            } else {
                strErrorCode = NG_result;
            }

            notifyEventToWebPage(
                    SmartSdkBrowserJavaScriptDefine.getShortcutInfoResult(result, strErrorCode, url, existence, name),
                    true);
        }
	}//SmartSdkBrowserWebViewActivityReceiver

    static class SmartSdkBrowserWebViewClient extends WebViewClient {

        /**
         * Static client that reaches the activity by casting the WebView's context, so the WebView
         * must be created with a MainWebViewActivity context.
         */
        private static final String LOG_TAG = "MainWebviewAct";

        /**
         * The (Context, AttributeSet) constructor signature used by the reflection in
         * setMenuGrayout.
         */
        private static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};

        /**
         * Private constructor; only the activity's onCreate creates one.
         */
        private SmartSdkBrowserWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(LOG_TAG, "onPageStarted(" + view + ")");
            Log.d(LOG_TAG, "onPageStarted URL :" + url);
            super.onPageStarted(view, url, favicon);
            MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());

            // Resets per-page state in a fixed order. After this, gated events stay blocked until
            // a new validate reply arrives.
            activity.unregisterWebApplicationReceivers();

            // A pending alert request that belongs to the page being left is hidden and cleared
            // before its id is dropped below.
            if (activity.isRequireSendHideAlertDialog()) {
                activity.sendHideAlertDialogIntent(activity);
                activity.setRequestedAlertDialogInfo(null, null, null, null);
            }
            if (activity.isRequireSendAlertDialog()) {
                activity.setRequireSendAlertDialog(false);
            }

            // Also cancels the pending spinner task before a new one is started below.
            activity.setRequestDisplayProgressBar(false);

            // Clearing the id removes this page's clients from every manager.
            activity.setWebViewId(view, null);
            // Error flags survive a redirect chain; they are cleared only when the previous load
            // had finished.
            if (activity.getPageFinished()) {
                activity.isFailedProxyAuthentication = false;
                activity.isOccuredWebViewReceivedError = false;
            }
            activity.setPageFinished(false);

            // App status and card callbacks belong to the page, so both start empty.
            activity.sendResetAppStat(activity);
            activity.getCardConnectResult().resetConnectResult();

            // Favicon Started
            WebViewUtility.setStartedFlagForFavicon(true);
            WebViewUtility.setFinishFlagForFavicon(false);

            // A page reached with back history waits 1000 ms before showing the spinner; the first
            // page may show it at once (0 ms).
            activity.startOnPageStartedTask(view.canGoBack() ? 1000 : 0);

            activity.getWebChromeClient().onPageStarted();

            SmartSdkBrowserFaxLedController.getInstance().setFaxLed(activity, SmartSdkBrowserFaxLedController.LED_OFF);

            // The validate result and product id are cleared under the same lock used by the
            // validate reply, and the new URL is recorded.
            synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("VALIDATE_RESULT", null);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("ProductID", null);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("CurrentURL", url);
                SmartSdkBrowserSharedProperty.getInstance().initDisabledFunction();
            }

            activity.getWebChromeClient().destroyValidateWaitTimer();

            // Trimming data from the previous page is dropped.
            activity.abortTrimming(true);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(LOG_TAG, "onPageFinished(" + view + ")");
            MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());
            // Dialogs are closed at the end of each load unless the instance is ending.
            if (!activity.mEasyDestroy) {
                closeAllAlertDialog(activity);
                if (authDialog != null) {
                    authDialog.cancel();
                }
                closeAllCertDialog();

                DialogController.cancelJsDialog();
            }
            super.onPageFinished(view, url);

            // Runs once per load. With a page id and a non-zero key flag, the page gets the
            // back-menu notice with 2000; without an id, the flag is reset to 0 and the LED
            // updated.
            if (!activity.getPageFinished()) {
                String webViewId = activity.getWebViewId(view);
                if (webViewId != null && !webViewId.isEmpty()) {
                    if (activity.isValidBackMenuKey() != 0) {

                        Log.d(LOG_TAG, "SetValidBackMenu");
                        activity.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine
                                        .getValidBackMenu(2000),
                                false);
                    }
                } else {
                    activity.setValidBackMenuKey(0);
                    activity.setBackMenuLed();
                }
            }

            // Marks the load as finished, which also hides the spinner.
            activity.setPageFinished(true);

            // Favicon Finished
            Log.d(LOG_TAG, "FinishURL:" + view.getUrl());
            // The favicon code gets the final URL, which may differ from the url argument after
            // redirects.
            WebViewUtility.setFinishURLForFavicon(view.getUrl());
            WebViewUtility.setFinishFlagForFavicon(true);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            String userName = null;
            String userPass = null;

            Log.d("LOG_TAG", "onReceivedHttpAuthRequest, host:realm = " + host + ":" + realm);

            if (handler != null) {
                // The handler is kept in httpHandler until it is proceeded or cancelled.
                httpHandler = handler;
                if (handler.useHttpAuthUsernamePassword() && view != null) {
                    String[] haup = view.getHttpAuthUsernamePassword(host, realm);

                    // Stored credentials for the host and realm are used directly, with no dialog.
                    if (haup != null && haup.length == 2) {
                        userName = haup[0];
                        userPass = haup[1];
                    } else {
                        Log.d("LOG_TAG",
                                "Could not find user/pass for domain :" + host + " with realm = " + realm);
                    }
                } else if (view == null) {
                    handler.cancel();
                    httpHandler = null;
                }

                if (userName != null && userPass != null) {
                    handler.proceed(userName, userPass);
                    httpHandler = null;
                } else {
                    Log.d("LOG_TAG", "could not find auth info for this site.");
                    ((MainWebViewActivity) view.getContext()).isOccuredWebViewReceivedError = true;
                    // Without stored credentials an error is marked, so onResume reloads later,
                    // and the login dialog is shown.
                    showHttpAuthDialog(view, handler, host, realm, null, null, null);
                }
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(LOG_TAG, "onReceivedSslError()");
            Boolean acceptFlag = false;
            String CName = null;
            String DName = null;
            String OName = null;
            String OUName = null;

            if (error != null) {
                Log.i(LOG_TAG, "onReceivedSslError");
                Log.d(LOG_TAG, error.toString());
                SslCertificate cert = error.getCertificate();

                // Only ID-mismatch and untrusted errors collect names: the subject for a mismatch,
                // the issuer for untrusted. Other errors leave them null and are never accepted
                // automatically.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        Log.d(LOG_TAG, "SSL_NOTYETVALID");
                        break;
                    case SslError.SSL_EXPIRED:
                        Log.d(LOG_TAG, "SSL_EXPIRED");
                        break;
                    case SslError.SSL_IDMISMATCH:
                        Log.d(LOG_TAG, "SSL_IDMISMATCH");
                        CName = cert.getIssuedTo().getCName();
                        DName = cert.getIssuedTo().getDName();
                        OName = cert.getIssuedTo().getOName();
                        OUName = cert.getIssuedTo().getUName();
                        break;
                    case SslError.SSL_UNTRUSTED:
                        Log.d(LOG_TAG, "SSL_UNTRUSTED");
                        CName = cert.getIssuedBy().getCName();
                        DName = cert.getIssuedBy().getDName();
                        OName = cert.getIssuedBy().getOName();
                        OUName = cert.getIssuedBy().getUName();
                        break;
                }
                // All four names must be present before the comparison below.
                if (CName != null && DName != null && OName != null && OUName != null) {
                    Log.d(LOG_TAG, "CName:" + CName);
                    Log.d(LOG_TAG, "DName:" + DName);
                    Log.d(LOG_TAG, "OName:" + OName);
                    Log.d(LOG_TAG, "OUName:" + OUName);
                    // the SDK's own certificate is accepted without asking where the platform trusts it and
                    // only the host name differs; the names of a certificate it does not trust can be forged
                    if (error.getPrimaryError() == SslError.SSL_IDMISMATCH && CName.equals("acme ssdk")
                            && OUName.equals("") && OName.equals("ACME CORP.")
                            && (DName.indexOf("L=Sampletown") != -1)
                            && (DName.indexOf("ST=Sampleshire") != -1) && (DName.indexOf("C=JP") != -1)) {
                        // The acceptance is also recorded in a shared flag.
                        acceptFlag = true;
                        SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("RICOH_SSDK_SSL_ACCEPT", true);
                        Log.d(LOG_TAG, "ACME SslCertificate");
                    }
                }
            }
            // The dialog appears only when the SSL confirm setting is on and the certificate was
            // not accepted above; otherwise the load proceeds.
            if (view != null && WebViewUtility.getSslConfirmSetting(view.getContext()) && !acceptFlag) {
                ((MainWebViewActivity) view.getContext()).isOccuredWebViewReceivedError = true;
                showSslErrDialog(view, handler, error);
            } else {
                handler.proceed();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(LOG_TAG, "onReceivedError[" + errorCode + "][" + description + "]");
            if (view != null) {
                MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());
                // Any load error arms a reload in onResume.
                activity.isOccuredWebViewReceivedError = true;
                // IO, SSL handshake and unknown errors also arm the reload after the proxy user
                // dialog.
                if (((errorCode == ERROR_IO) || (errorCode == ERROR_FAILED_SSL_HANDSHAKE)
                        || (errorCode == ERROR_UNKNOWN))
                        && (activity != null)) {
                    activity.isFailedProxyAuthentication = true;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            WebResourceResponse resp = null;

            // local files other than bundled assets are refused
            if (url != null
                    && !url.isEmpty()
                    && (url.charAt(0) == 'f')
                    && url.startsWith("file:///") && !url.startsWith("file:///android_asset/")) {
                Log.w(LOG_TAG, "Not allowed to load local resource: " + url);
                resp = new WebResourceResponse("text/html", "UTF-8",
                        new ByteArrayInputStream(("Not allowed to load local resource: " + url).getBytes()));
            }

            // null lets the WebView load the request itself.
            return resp;
        }

        private void showHttpAuthDialog(final WebView view, final HttpAuthHandler handler, final String host,
                final String realm, String title, final String name, final String password) {
            // The buzzer only sounds in the foreground.
            if (((MainWebViewActivity) view.getContext()).isForeground()) {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            }

            authDialog = new Dialog(view.getContext());
            // requestFeature must come before setContentView, or the window rejects it.
            authDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            authDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            authDialog.setContentView(R.layout.dialog_basicauth_entry);
            authDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            authDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            authDialog.show();

            // Cancelling the dialog, by Cancel, BACK or onStop, also cancels the HTTP auth
            // request.
            authDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                    httpHandler = null;
                }
            });
            // Dismiss clears the static field, so onStop and onPageFinished do not cancel a dialog
            // that is already closed.
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    authDialog = null;
                }
            });
            authDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // BACK cancels only when the back-key flag is non-zero and on the first key
                    // event; all BACK events are consumed either way.
                    if (((MainWebViewActivity) view.getContext()).isValidBackMenuKey() != 0) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            authDialog.cancel();
                        }
                    }
                    // Another key codes should be ignored.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

            TextView url_view = (TextView) authDialog.findViewById(R.id.basciauth_url);
            TextView realm_view = (TextView) authDialog.findViewById(R.id.basicauth_realm);

            url_view.setText(host);
            realm_view.setText(realm);

            final Button showCertButton = (Button) authDialog.findViewById(R.id.basicauth_button_ok);
            showCertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editUsername = (EditText) authDialog
                            .findViewById(R.id.editbasicauth_user);
                    EditText editPassword = (EditText) authDialog
                            .findViewById(R.id.editbasicauth_password);
                    String user = editUsername.getText().toString();
                    String hash = editPassword.getText().toString();
                    if (view != null) {
                        // The credentials are stored for the host and realm, so the next request
                        // for them proceeds without a dialog.
                        view.setHttpAuthUsernamePassword(host, realm, user, hash);
                    }
                    handler.proceed(user, hash);
                    httpHandler = null;
                    authDialog.dismiss();
                }
            });

            final Button cancelAccessButton = (Button) authDialog
                    .findViewById(R.id.basicauth_button_ng);
            cancelAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    httpHandler = null;
                    authDialog.cancel();
                }
            });

            // set for basic auth
            final EditText userNameTxt = (EditText) authDialog.findViewById(R.id.editbasicauth_user);
            final EditText passwordTxt = (EditText) authDialog
                    .findViewById(R.id.editbasicauth_password);
            final ImageView userNameBtn = (ImageView) authDialog
                    .findViewById(R.id.lbasicauth_user_background_imageview);
            final ImageView passwordBtn = (ImageView) authDialog
                    .findViewById(R.id.lbasicauth_password_background_imageview);
            // Tapping a field's background image moves focus to its text field.
            userNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userNameTxt.requestFocus();
                }
            });
            passwordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordTxt.requestFocus();
                }
            });

            userNameTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on the text field mirror the pressed state onto its background
                    // image.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        userNameBtn.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        userNameBtn.setPressed(false);
                        v.performClick();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        userNameBtn.setPressed(false);
                    }
                    return false;
                }
            });
            passwordTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        passwordBtn.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        passwordBtn.setPressed(false);
                        v.performClick();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        passwordBtn.setPressed(false);
                    }
                    return false;
                }
            });

        }

        private void showSslErrDialog(final WebView view, final SslErrorHandler handler, final SslError error) {
            Log.d(LOG_TAG, "showSslErrDialog");
            if (((MainWebViewActivity) view.getContext()).isForeground()) {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            }
            // The dialog is pushed on the static alert stack so onStop and onPageFinished can
            // close it.
            Dialog dialog = createAlertDialog(view);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            dialog.setContentView(R.layout.dialog_security_warning);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            dialog.show();
            // Cancel cancels the SSL handler, and dismiss pops the stack.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closeAlertDialog();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Another key codes should be ignored.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });

            TextView warningMsg = (TextView) dialog.findViewById(R.id.text_error_msg);
            // The text comes from the first error matched, in the order not yet valid, expired,
            // untrusted, ID mismatch.
            if (error.hasError(SslError.SSL_NOTYETVALID)) {
                warningMsg.setText(R.string.string_certificate_not_valid);
            } else if (error.hasError(SslError.SSL_EXPIRED)) {
                warningMsg.setText(R.string.string_certificate_Expired);
            } else if (error.hasError(SslError.SSL_UNTRUSTED)) {
                warningMsg.setText(R.string.string_certificate_untrusted);
            } else if (error.hasError(SslError.SSL_IDMISMATCH)) {
                warningMsg.setText(R.string.string_certificate_mismatch);
            }

            final Button showCertButton = (Button) dialog.findViewById(R.id.button_show);
            showCertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The certificate details open on top of the newest alert dialog.
                    showSSLCertificateInfo(getCurrentAleartDialog(), error);
                }
            });

            final Button cancelAccessButton = (Button) dialog.findViewById(R.id.button_cancel);
            // Cancel and continue are handled by separate listener classes that are given this
            // client and the handler.
            cancelAccessButton.setOnClickListener(new MainWebViewActivitySslErrorCancelClickListener(this, handler));

            final Button continueAccessButton = (Button) dialog.findViewById(R.id.button_continue);
            continueAccessButton.setOnClickListener(new MainWebViewActivitySslErrorContinueClickListener(this, handler));

        }

        /**
         * SSLError用のDialogを生成して保持します。
         */
        private Dialog createAlertDialog(WebView view) {
            Log.i(LOG_TAG, "notifyShowAlerDialog()");
            // Create dialog.
            Dialog dialog = new Dialog(view.getContext());
            // push adds at the head of the deque, so getFirst returns the newest dialog.
            alertDialog.push(dialog);
            Log.d(LOG_TAG, "create :" + alertDialog);
            return dialog;
        }

        /**
         * SSLError用のDialogを管理対象から外します。
         * 
         */
        final void closeAlertDialog() {
            Log.i(LOG_TAG, "notifyCloseAlerDialog()");
            if (!(alertDialog.isEmpty())) {
                // Pops only the newest entry without cancelling it; used by the dismiss listener.
                Dialog dialog = alertDialog.pop();
                Log.d(LOG_TAG, "close :" + dialog);
            }
        }

        /**
         * 現在表示中のSSLError用のDialogを取得します。
         * 
         * @return SSLError用のDialog
         */
        final Dialog getCurrentAleartDialog() {
            Dialog dialog = null;
            if (!(alertDialog.isEmpty())) {
                dialog = alertDialog.getFirst();
            }

            Log.d(LOG_TAG, "First :" + dialog);
            return dialog;
        }

        private String formatCertificateDate(Date certificateDate) {
            if (certificateDate == null) {
                return "";
            }
            // 24-hour year-month-day hour:minute:second; a null date gives an empty string.
            CharSequence sdf = DateFormat.format("yyyy-MM-dd HH:mm:ss", certificateDate);
            return sdf == null ? "" : sdf.toString();
        }

        final void showSSLCertificateInfo(Dialog mainDialog, SslError error) {
            Dialog dialog = createCertDialog(mainDialog);

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // A particular PANEL_TYPE value selects an alternative layout.
            if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE")
                    .equals("Jaguar")) {
                dialog.setContentView(R.layout.jaguar_dialog_sslcertificate_info);
            } else {
                dialog.setContentView(R.layout.dialog_sslcertificate_info);
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Another key codes should be ignored.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });

            String certificate_issuedBy = "";
            String certificate_issuedTo = "";
            String certificate_validityPeriod = "";
            SslCertificate cert = error.getCertificate();
            if (cert == null) {
                Log.e("onReceivedSslError", "certificate is null");
            } else {
                SslCertificate.DName issuedTo = cert.getIssuedTo();
                SslCertificate.DName issuedBy = cert.getIssuedBy();
                certificate_issuedBy = issuedBy.getDName();
                certificate_issuedTo = issuedTo.getDName();
                String issuedOn = formatCertificateDate(cert.getValidNotBeforeDate());
                String expiresOn = formatCertificateDate(cert.getValidNotAfterDate());
                // Validity is shown as the start and end times separated by a slash; without a
                // certificate all three fields stay empty.
                certificate_validityPeriod = issuedOn + "/" + expiresOn;
            }

            TextView issuedByView = (TextView) dialog.findViewById(R.id.issuedBy);
            TextView issuedToView = (TextView) dialog.findViewById(R.id.issuedTo);
            TextView validityPeriodView = (TextView) dialog.findViewById(R.id.validityPeriod);

            issuedByView.setText(certificate_issuedBy);
            issuedToView.setText(certificate_issuedTo);
            validityPeriodView.setText(certificate_validityPeriod);

            final Button exit_Button = (Button) dialog.findViewById(R.id.button_exit);
            exit_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit closes every certificate dialog, not only this one.
                    closeAllCertDialog();
                }
            });

        }

        // Certificate dialogs are kept on a shared stack; the newest one is on top.
        private Dialog createCertDialog(Dialog alertDialog) {
            Log.i("MainWebviewAct", "notifyShowAlerDialog()");
            Dialog newDialog = new Dialog(alertDialog.getContext());
            // The new dialog uses the alert dialog's context and becomes the top of the
            // certificate stack.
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
                // URLs with a listed scheme prefix stay in the WebView.
                for (int i = 0; i < CommonDefine.INVALID_INTENT_SCHEMES.length; i++) {
                    if (url.startsWith(CommonDefine.INVALID_INTENT_SCHEMES[i])) {
                        return false;
                    }
                }

                ManifestDefine manifest = ManifestDefine.getInstance(view.getContext());
                boolean isEmularot = manifest.getBooleanProperty("is_emularot");
                SmartSdkBrowserSharedProperty prop = SmartSdkBrowserSharedProperty.getInstance();
                String validateResult = prop.getStringProperty("VALIDATE_RESULT");
                // Without a validate result (outside the emulator) links are never handed to other
                // activities.
                if ((!isEmularot) && (validateResult == null || "busy".equals(validateResult))) {
                    Log.w("MainWebviewAct", "validate failed.");
                    return false;
                }

                Intent intent = getActivityIntentFromURL(view.getContext(), url);
                if (intent == null) {
                    Log.w("MainWebviewAct", "intent url failed.");
                    return false;
                }

                // With no matching activity the WebView loads the URL itself.
                if (!checkActivityIntent(view.getContext(), intent)) {
                    Log.d("MainWebviewAct", "activity not found.");
                    return false;
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                try {
                    // true means the WebView does not load the URL, and this also holds after a
                    // failed start.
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
            // queryIntentActivities with flags 0 lists every matching activity; an empty list
            // means the WebView handles the URL.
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

            // A URL without a scheme gives no intent.
            if (scheme != null) {
                act = getActivityIntentFromCustomURL(context, url, uri);
            }

            if (act != null) {
                String action = act.getAction();
                Log.d("MainWebviewAct", "action=" + action);
                // Only VIEW or MAIN intents are kept, with CATEGORY_BROWSABLE added so only
                // activities accepting browsable links match; others become null.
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
            // Builds an ACTION_VIEW intent on the parsed URI whatever the scheme.
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }

    public class SmartSdkWebApplicationReceiver extends BroadcastReceiver {
        /**
         * Id chosen by the page; registration replaces any earlier receiver with the same id.
         */
        private String id;
        /**
         * Passed to the page with each event and records whether the page asked for a plain
         * broadcast.
         */
        private boolean isBroadcastIntent;

        public SmartSdkWebApplicationReceiver(String id, boolean isBroadcastIntent) {
            super();
            this.id = id;
            this.isBroadcastIntent = isBroadcastIntent;
        }

        public final String getId() {
            return id;
        }

        /**
         * Parcelable values such as intents and bundles are left out. Returns null when nothing
         * remains or encoding fails.
         */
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
            // Ignored once the WebView is gone or the instance is ending.
            if (mWebView != null && !mEasyDestroy) {
                // Only receivers still in the list forward events, so one removed at page start
                // ignores late deliveries.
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
                                // AppLink responses count as valid only when their PACKAGE_NAME is
                                // this app.
                                if (extraPkgName != null && extraPkgName.equals(context.getPackageName())) {
                                    isValid = true;
                                }
                            }

                            if (!isValid) {
                                // Other actions must avoid the forbidden prefixes and target this
                                // app or a package on the allow list.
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
                                // For intents addressed to this app, a URL or product id, when
                                // present, must match the current page; a mismatch is dropped.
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
                                // getResultExtras(false) gives the ordered broadcast's result
                                // bundle, or null for a plain broadcast.
                                resultExtras = convertBundleToJson(getResultExtras(false));
                                // Extras, result extras, the action, this receiver's id and the
                                // broadcast flag go to the page in one call.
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

    /**
     * Looks up user-code auth info off the UI thread and ends by broadcasting
     * ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN, which the receiver handles.
     */
    class UserCodeAuthThread extends Thread {
        private Context mAppContext;
        private String mUserCode = null;

        /**
         * Holds the application context so the final broadcast does not depend on the activity.
         */
        UserCodeAuthThread(Context appContext, String userCode){
            mAppContext = appContext;
            mUserCode = userCode;
        }

        @Override
        public void run() {
            Log.d("MainWebviewAct", "run UserCodeAuthThread");
            Log.d("MainWebviewAct", "mUserCode set :" + (mUserCode != null));

            getUserCodeAuthInfo(MAX_POST_USER_CODE_RETRY, MAX_WAIT_NEXT_RETRY_MILLISEC, mUserCode);

            Log.d( "MainWebviewAct", "userCode inputed :" + (SmartSdkBrowserSharedProperty.getInstance().getStringProperty( "userCode") != null));
        }

        /**
         * Tries the lookup up to maxRetry times. Only IOException is retried, sleeping sleepTime
         * after each failure; the other listed exceptions stop at once with no result. Example:
         * three IOExceptions then success take about 3 × 2 s = 6 s.
         */
        public void getUserCodeAuthInfo(int maxRetry, int sleepTime, String userCode) {
            Log.d("MainWebviewAct", "getUserCodeAuthInfo()");
            int i = 0;

            Map<Object, Object> userCodeAuthInfo = null;

            for (i = 0; i < maxRetry; i++) {
                try {
                    SmartSdkConnector smartSDKConnector = new SmartSdkConnector();
                    Log.d("MainWebviewAct", "userCode in getUserCodeAuthInfo set : " + (userCode != null));
                    userCodeAuthInfo = smartSDKConnector.getUserCodeAuthInfo(userCode);

                    // A successful call leaves the loop before the sleep.
                    break;
                } catch (CertificateException e) {
                    Log.e("MainWebviewAct", "CertificateException", e);

                    break;
                } catch (UnrecoverableKeyException e) {
                    Log.e("MainWebviewAct", "UnrecoverableKeyException", e);

                    break;
                } catch (NoSuchAlgorithmException e) {
                    Log.e("MainWebviewAct", "NoSuchAlgorithmException", e);

                    break;
                } catch (KeyManagementException e) {
                    Log.e("MainWebviewAct", "KeyManagementException", e);

                    break;
                } catch (KeyStoreException e) {
                    Log.e("MainWebviewAct", "KeyStoreException", e);

                    break;
                } catch (URISyntaxException e) {
                    Log.e("MainWebviewAct", "URISyntaxException", e);

                    break;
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

                // Status, account and restricted-function maps are read from the result, and the
                // returned code replaces the one passed in.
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

                // The result goes out as a broadcast guarded by the browser permission.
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
            } else {
                // The request failed: answered as a user code not accepted, which closes the wait dialog
                Intent sendIntent = new Intent();
                // A failed lookup is reported as status 400 with the code that was given.
                sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_AUTH_INFO_GOTTEN");
                sendIntent.putExtra("USER_CODE", userCode);
                sendIntent.putExtra("STATUS_CODE", HttpURLConnection.HTTP_BAD_REQUEST);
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
        /**
         * Delay in ms before the spinner may appear; the constructor always overwrites this
         * default.
         */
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
            // Any access token validation still running is aborted when a page starts.
            if (SmartSdkBrowserService.AccessTokenValidatorThread.isRequesting()) {
                SmartSdkBrowserService.AccessTokenValidatorThread.abortValidate();
            }

            try {
                // cancel(true) interrupts the sleep, ending the wait early.
                Thread.sleep(mMsec);
            } catch (InterruptedException e) {
                // InterruptedException が発生した場合、本スレットは表示不要と判断します。
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void params) {
            MainWebViewActivity activity = mActivity.get();
            // The spinner appears only if the page is still loading after the delay. Example: a
            // page that finishes in 300 ms with a 1000 ms delay never shows it.
            if (activity != null) {
                // ローディング出力の判断
                if (!activity.getPageFinished()
                        && activity.getWebViewProgress() < 100
                        && (!this.isCancelled())) {
                    // ローディングの表示
                    activity.displayProgressBar();
                    // The task clears its own slot after showing the spinner.
                    activity.destroyOnPageStartedTask();
                }
            }
        }
    }

    /**
     * Performs a settings read or a header write once the browser resource lock is held. It adds
     * SETTING_CLIENT_ID, polls every 500 ms for up to 5 s, runs the chosen mode on the UI thread,
     * then removes the client and frees the activity's task slot.
     */
    private static class WebViewSettingTask extends AsyncTask<Void, Void, Void> {
        private final String TAG = "WVSettingTask";
        private WeakReference<MainWebViewActivity> mActivity;
        /**
         * GET_SETTINGS unless setMode is given a non-null mode.
         */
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
            // The manager is fetched in the constructor, so it must run while the activity has its
            // client manager.
            manager = mainWVActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_BROWSER_RESOURCE);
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
                clientId = SETTING_CLIENT_ID;
                // Adding the client ties this task to the lock state polled below; clientId stays
                // null if the activity is gone.
                manager.addClient(clientId);
            }

            Log.i(TAG, "onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            int msec = 0;
            try {
                // Poll until the manager reaches CONNECTED, the client is removed, or the wait times out
                while (msec < 5000) {
                    // Stops early on CONNECTED or once the client was removed, so the longest wait
                    // is 10 × 500 ms.
                    if (ClientManager.CONNECTED == manager.getState() || !manager.getClientList().contains(clientId)) {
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
                    // The mode runs only when the lock is held and this client is still
                    // registered; otherwise the page gets the mode's failure result.
                    if (ClientManager.CONNECTED == manager.getState() && manager.getClientList().contains(clientId)) {
                        if (mode == Mode.GET_SETTINGS) {
                            Map<String, Object> setting = new HashMap<String, Object>();
                            setting.put("initialPage", WebViewUtility.getHomePageSetting(activity));
                            setting.put("savePassword", WebViewUtility.getPasswordSaveSetting(activity));
                            setting.put("saveFormData", WebViewUtility.getFormDataSaveSetting(activity));
                            setting.put("saveCookie", WebViewUtility.getCookieSetting(activity));
                            setting.put("storeApplicationCache", WebViewUtility.getApplicationCacheSetting(activity));
                            // restrictUsageforUsers is the old boolean view: limit 0 gives false,
                            // any other limit true. The numeric limit is reported as well.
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
                            // An encoding failure leaves settingJson null, which is reported as a
                            // failure.
                            activity.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine.getSettingResult(settingJson != null, settingJson), true);
                        } else if (mode == Mode.SET_HEADERS) {
                            // After writing, the file is read again so the in-memory list matches
                            // what was stored.
                            boolean success = activity.writeHeadersStorage(customHeaders);
                            activity.readHeadersStorage();

                            // A non-empty write that leaves no headers after the reload counts as
                            // a failure, for example entries without a host.
                            if (customHeaders != null && !customHeaders.isEmpty() && success) {
                                List<Map<?, ?>> headers = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
                                if (headers == null || headers.isEmpty()) {
                                    success = false;
                                }
                            }
                            activity.notifyEventToWebPage(
                                    SmartSdkBrowserJavaScriptDefine.setCustomHeadersResult(success), true);
                        } else if (mode == Mode.CLEAR_HEADERS) {
                            // CLEAR keeps other products' entries; ALL_CLEAR below empties the
                            // file.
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
                    // The client and the task slot are released after either outcome, but only
                    // while the activity and its WebView still exist.
                    manager.removeClient(clientId);
                    activity.setWebViewSettingTask(null);
                }
            }
        }
    }
}
