package jp.co.velralio.isdk.browser;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkCardConnectResult;
import jp.co.velralio.isdk.browser.http.HttpFileTransferManager;
import jp.co.velralio.isdk.browser.image.Trimming;

/*
 * Activity that shows the browser page, its menus, key handling and startup settings.
 */
public class MainWebViewActivity extends SmartSdkBrowserBaseActivity{

    private static final String TAG = "MainWebviewAct";
    private static final String SETTING_CLIENT_ID = "SETTING_CLIENT_ID";
    private static final String DOWNLOAD_UPLOAD_CLIENT_ID = "DOWNLOAD_UPLOAD_CLIENT_ID";
    private static final int MAX_POST_USER_CODE_RETRY = 30;
    private static final int MAX_WAIT_NEXT_RETRY_MILLISEC = 2000;
    static Dialog authDialog = null;
    private static Deque<Dialog> alertDialog = new ArrayDeque<>();

    static HttpAuthHandler httpHandler = null;
    private static Deque<Dialog> certDialog = new ArrayDeque<>();

    private SmartSdkBrowserWebViewActivityHandler handler = null;
    private SmartSdkBrowserWebViewActivityReceiver receiver = null;

    private SmartSdkBrowserWebViewActivityClientManager clientManager = null;
    private HttpFileTransferManager transfer = null;

    private boolean isStartBrowserActivity;
    private boolean isOccuredWebViewReceivedError;
    private  boolean isFailedProxyAuthentication;
    private boolean isForeground;
    private Boolean mNewStartupLauncher;
    private String mNewIntentUrl;
    private String mNewIntentParameter;
    private int mNewIntentRequestMethod;
    private Boolean mNewPostReload;
    private int mCurrentRequestMethod;
    private int progress;
    private ProgressBar mProgressBarCenter;
    private ProgressBar mProgressBarWebApplication;
    private String mRequestedAppType;
    private String mRequestedState;
    private String mRequestedStateReason;
    private String mRequestedDispAlertDialogWebViewId;
    private SmartSdkBrowserWebChromeClient mWebChromeClient;
    private WebView mWebView;
    private ArrayList<SmartSdkWebApplicationReceiver> webApplicationReceivers;
    private String mCurrentUrl = null;
    private String mCurrentParameter = null;
    private boolean isRequireSendAlertDialog = false;
    private boolean mPageFinishedFlag = false;
    private boolean mIsRequestDisplayProgressBar = false;
    private boolean destroyMenuButton = true;
    private  SmartSdkCardConnectResult mCardConnectResult;
    private boolean mEasyDestroy = false;
    private ArrayList<String> allowIntentAppList = null;
    private boolean mLoadPage = true;
    private Trimming mTrimming = null;
    private final static int ON_LONG_PRESS_TIME = 500;
    private long onLongPressTime;

    private WebViewOnPageStartedAsyncTask mWebViewOnPageStartedAsyncTask;
    private WebViewSettingTask mWebViewSettingTask;
    private String webViewId;

    private int validBackMenuKey;

    public SmartSdkBrowserWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	Log.d(TAG, "onLongPressTime in onKeyUp" + System.currentTimeMillis());
        	if(System.currentTimeMillis() - onLongPressTime > ON_LONG_PRESS_TIME) {
                if(SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT") == 2
                        && !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOCK_LOGOUT_IN_USER_CODE_AUTH")) {
            	    Log.d(TAG, "Clear userCode");

            	    SmartSdkBrowserSharedProperty.getInstance().initAllValueUserCodeAuth();

        		    // Show the user code input dialog again.
                    createInputUserCodeDialog();

        		    // Return to the home page.
            		String homePage = WebViewUtility.getHomePageSetting(this);
            		if (homePage != null) {
            			mCurrentUrl = homePage;
            		}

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
            if (event.isTracking()) {
                if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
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
            ret = true;
        } else {
        ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	onLongPressTime = System.currentTimeMillis();
        	Log.d(TAG, "onLongPressTime in onKeyDown" + onLongPressTime);

            if (destroyMenuButton) {
    	        Log.d(TAG, "destroyMenuButton");
                invalidateOptionsMenu();
                destroyMenuButton = false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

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
        if (!isServiceRunning(this, SmartSdkBrowserService.getSmartSdkBrowserServiceClass())) {
            Log.i(TAG, "Not start service");
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        destroyMenuButton = true;

        setContentView(R.layout.activity_web_view);
        Intent i = getIntent();
        String paramUrl = i.getStringExtra("url");
        mNewStartupLauncher = i.getBooleanExtra("STARTUP_LAUNCHER", false);
        Log.d(TAG, "onCreate() paramUrl = " + paramUrl);
        Log.d(TAG, "onCreate() mNewStartupLauncher = " + mNewStartupLauncher);
        mLoadPage = judgeLoadPage(paramUrl);

        mWebView = (WebView) findViewById(R.id.WebView);
        Log.i(TAG, "onCreate(" + mWebView + ")");
        mProgressBarCenter = (ProgressBar) findViewById(R.id.progressBarCenter);
        mProgressBarWebApplication = (ProgressBar) findViewById(R.id.progressBarWebApplication);

        boolean is_emulator = ManifestDefine.getInstance(mWebView.getContext()).getBooleanProperty("is_emularot");
        Log.i(TAG,"MetaData (is_emulator) : " + is_emulator);

        ViewGroup.MarginLayoutParams lmp = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
        lmp.topMargin = 0;
        mWebView.setLayoutParams(lmp);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Set WebView to scale
        mWebView.getSettings() .setUseWideViewPort(true);
        mWebView.getSettings() .setLoadWithOverviewMode(true);

        // Set User Agent.
        String lang = mWebView.getContext() .getResources().getConfiguration().locale.getLanguage().toString();
        if(lang == null || lang.isEmpty() ){
        	lang = "en";
        }
        String ua = String.format("Mozilla/5.0 (Linux; U; Android 4.2.2; %s; ricoh_mfpapnl Build/1.10-rc3) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", lang);
        mWebView.getSettings() .setUserAgentString(ua);
        Log.d(TAG, "UserAgent : " + mWebView.getSettings().getUserAgentString());

        mWebView.setWebViewClient(new SmartSdkBrowserWebViewClient());
        mWebChromeClient = new SmartSdkBrowserWebChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView .getSettings() .setCacheMode (WebSettings.LOAD_DEFAULT);

        WebViewUtility.init (mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (WebViewUtility.setDefaultSetting(this)) {
            // Password and form data are not saved by default
            WebViewUtility.setPasswordSaveSetting(false, this);
            WebViewUtility.setFormDataSaveSetting(false, this);
        }

        updateSettingsStorage();

        // HTTP Header Storage Data
        readHeadersStorage();


        CookieManager cookieManager = CookieManager.getInstance();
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
        if (is_emulator){
            appCachePath = getFilesDir().getPath() + "/appcache/";
        }else{
            appCachePath = "/mnt/hdd/" + getPackageName() + "/appcache/";
        }

        File appCacheFile = new File(appCachePath);
        appCacheFile.mkdirs();

        mWebView.getSettings().setAppCacheMaxSize(1024*1024*50);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(WebViewUtility.getApplicationCacheSetting(this));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String homePage = WebViewUtility.getHomePageSetting(this);
        mCurrentRequestMethod = 0;

        receiver = new SmartSdkBrowserWebViewActivityReceiver();
        IntentFilter intentFilter = SmartSdkBrowserServiceIntentDefine.createSmartSdkBrowserServiceSendIntentFilter();

        registerReceiver(receiver, intentFilter, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);

        IntentFilter appsInfoFilter = new IntentFilter();
        appsInfoFilter.addAction("jp.co.velralio.advop.installer.APPS_INFO_RESULT");
        registerReceiver(receiver, appsInfoFilter);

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

        if(is_emulator || (!is_emulator && SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH") == 1)) {
            doLoadUrl();
        } else {
            Log.i(TAG, "IS_USER_WITH_BROWSER_PERMISSION : " + SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION"));
            Log.i(TAG, "USER_CODE_AUTH : " + SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH"));
            Log.i(TAG, "SUPPORT_USER_CODE_AUTH : " + SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH"));

        	if (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("SUPPORT_USER_CODE_AUTH") != 1 && (SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH") == 2 || !SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION"))) {
        		Log.i(TAG, "first judge");
        		judgeLoginStatus();
        	}
        	if (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_USER_WITH_BROWSER_PERMISSION")) {
        		doLoadUrl();
        	} else {
        		Log.d(TAG, "LOAD about:blank");
        		mWebView.loadUrl("about:blank");
        	}
        }

        Log.d(TAG, "mCurrentUrl(onCreate) :" + mCurrentUrl);

        WebViewJavaScriptInterface.changeMenuSetting(true, this);

        clientManager = new SmartSdkBrowserWebViewActivityClientManager();
        transfer = new HttpFileTransferManager();
        handler = new SmartSdkBrowserWebViewActivityHandler(this);

        Intent activityId = new Intent();
        activityId.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_CREATE_ACTIVITY");
        activityId.putExtra("ACTIVITY_ID", getId());
        sendBroadcast(activityId, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
        isForeground = false;

        // Back Menu LED.
        setValidBackMenuKey(0);
        setBackMenuLed();

        WebViewUtility.getSslConfirmSetting(this);

        mWebView.getSettings() .setSaveFormData(WebViewUtility.getFormDataSaveSetting(this));
        mWebView.getSettings() .setSavePassword(WebViewUtility.getPasswordSaveSetting(this));

        // Delete the setting information according to the setting
        if (!WebViewUtility.getCookieSetting(this)) {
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

        mCardConnectResult = new SmartSdkCardConnectResult();
        allowIntentAppList = new ArrayList<String>();
    }

    private void doLoadUrl() {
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

        if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
        	menuInflater.inflate(R.menu.full_menu, menu);
        } else {
            menuInflater.inflate(R.menu.normal_menu, menu);
        }

        setMenuGrayout();

        return true;
    }

    protected void setMenuGrayout() {
    	Log.d(TAG, "IN setMenuGrayout");

    	LayoutInflater inflater = LayoutInflater.from(this);
        if (inflater.getFactory() != null) {
        	inflater = inflater.cloneInContext(this);
        }
        inflater.setFactory(new LayoutInflater.Factory() {
	        @Override
	        public View onCreateView( String name, Context context, AttributeSet attrs){
	        	boolean isHddConnect = SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("IS_HDD_CONNECTED");
	        	ViewGroup view= null;
	        	if(isHddConnect){return view;}
	        	if(name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")){
	        		try {
		        		Class<? extends ViewGroup> viewClass = context.getClassLoader() .loadClass(name) .asSubclass(ViewGroup.class);
		                Constructor<? extends ViewGroup> constructor = viewClass.getConstructor(SmartSdkBrowserWebViewClient.constructorSignature);
		                final ViewGroup view1 = constructor.newInstance(context, attrs);
		                view = view1;
		                // Gray out the menu items that need the HDD
		                new Handler().post(new Runnable() {
		                        @Override public void run() {
		                        	List<View> alllist = getAllChildren(view1);
		                        	int sizeList = alllist.size();
		                        	for(int j = 0; j < sizeList; j++){
		                        		View childView = alllist.get(j);
		                        		if( childView instanceof TextView){
			                    			TextView child_textview = (TextView)childView;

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
        menu.clear();

        MenuInflater menuInflater = getMenuInflater();

        if (SmartSdkBrowserLedController.getInstance().getBackMenuLed(this)) {
        	menuInflater.inflate(R.menu.full_menu, menu);
        } else if (WebViewUtility.getUserLimitSetting(this) == 2 ||
        			isValidBackMenuKey() == 2) {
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

        if((isEnableMenu(item.getItemId())) ){
        	startFromMenu(item.getItemId());
        }
        return true;
    }
}
