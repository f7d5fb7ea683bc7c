/*
 * Bridges web pages in the browser's WebView to native features by taking over JavaScript prompt,
 * alert and confirm calls. A prompt whose message starts with the prefix constant is a named
 * bridge call. The rest of the message picks a branch of onJsPrompt, defaultValue carries its
 * argument, and the branch answers with result.confirm or result.cancel, while most side effects
 * leave as permission-guarded broadcasts or as calls on MainWebViewActivity. Token limits, the
 * emulator flag and the VALIDATE_RESULT entry in SmartSdkBrowserSharedProperty decide which calls
 * may run, and startValidateWaitTimer runs a polling thread that reports a timeout unless the
 * validate call stops it first. State shared across calls is held in the icon listener list, the
 * single wait timer and a package-to-intent map that getAppList fills and startApplication reads,
 * while raw file printing and the machine-administrator check run on worker threads that report by
 * broadcast.
 */
package jp.co.velralio.isdk.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Debug;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.velralio.isdk.browser.auth.AuthenticatorManager;
import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJobConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkCardConnectResult;
import jp.co.velralio.isdk.browser.define.SmartSdkCardInfo;
import jp.co.velralio.isdk.browser.dialog.DialogController;
import jp.co.velralio.isdk.browser.http.SmartSdkConnector;
import jp.co.velralio.isdk.browser.state.ClientManager;
import jp.co.velralio.isdk.browser.state.ClientManagerKind;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Serves as the WebChromeClient of the browser's WebViews. Almost every handler casts
 * view.getContext() to MainWebViewActivity, so the views must be created with that activity as
 * their context or the cast throws ClassCastException. Per-instance state is limited to the icon
 * listeners, the current validate timer and the package-to-intent map, so two instances keep
 * separate copies of each.
 */
public class SmartSdkBrowserWebChromeClient extends WebChromeClient {

    private static final String TAG = "WebChromeClient";

    /**
     * Callback set for favicon and touch-icon events plus a notice that a new page started
     * loading; each icon arrives with the URL the view showed when it was delivered, so
     * implementers can tell which page it belongs to.
     */
    public interface WebChromeIconListener {
        void onReceivedIcon(final String activeURL, final Bitmap icon);

        void onReceivedTouchIconUrl(final String url);

        void onReceivedLoadNewPage();
    }

    /**
     * Registered icon listeners in registration order; addIconListener keeps each listener at most
     * once, so a single listener never receives the same event twice.
     */
    private List<WebChromeIconListener> mIconListeners = new ArrayList<WebChromeIconListener>();

    /**
     * Adds the listener only if no equal one is already present, so repeated registration leaves
     * one entry; equality follows the listener's own equals method.
     */
    public synchronized void addIconListener(final WebChromeIconListener listener) {
        if (!mIconListeners.contains(listener)) {
            mIconListeners.add(listener);
        }
    }

    /**
     * Removes the listener when present; removing one that was never added does nothing and raises
     * no error.
     */
    public synchronized void removeIconListener(final WebChromeIconListener listener) {
        if (mIconListeners.contains(listener)) {
            mIconListeners.remove(listener);
        }
    }

    /**
     * Fans a new-page notice out to every listener; WebChromeClient has no page-start callback of
     * its own, so this package-private method is the entry point for code in the same package. The
     * early return on an empty list only skips the loop.
     */
    void onPageStarted() {
        if (mIconListeners.size() < 1) {
            return;
        }
        for (WebChromeIconListener listener : mIconListeners) {
            listener.onReceivedLoadNewPage();
        }
    }

    /**
     * Forwards each favicon to every listener together with view.getUrl() read at delivery time,
     * so an icon that arrives late is attributed to whichever page the view is showing then.
     */
    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        Log.d(TAG, "onReceivedIcon[" + view.getUrl() + "][" + icon.toString() + "]");
        if (mIconListeners.size() < 1) {
            return;
        }
        for (WebChromeIconListener listener : mIconListeners) {
            listener.onReceivedIcon(view.getUrl(), icon);
        }
    }

    /**
     * Passes the touch-icon URL on unchanged; the precomposed flag is not forwarded, so listeners
     * cannot tell precomposed icons from others.
     */
    @Override
    public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
        Log.d(TAG, "onReceivedTouchIconUrl[" + url + "]");
        if (mIconListeners.size() < 1) {
            return;
        }
        for (WebChromeIconListener listener : mIconListeners) {
            listener.onReceivedTouchIconUrl(url);
        }
    }

    /**
     * Marker that turns a window.prompt call into a bridge call: a message made of this prefix
     * followed by a full call name leaves exactly that call name in funcName, which onJsPrompt
     * then compares against its branch names.
     */
    static public final String RICOH_EXJS = "[[RICOH:EXJS]]";

    /**
     * Entry point for every bridge call and every ordinary prompt. The return value tells WebView
     * whether this method took over the result: each branch that sets isHandled also completes the
     * JsPromptResult, where confirm hands a string back as the page's prompt() value and cancel
     * makes prompt() yield null. A prefixed name that matches no branch inside the validated group
     * leaves isHandled false and result untouched, so WebView falls back to its default prompt
     * handling.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        Log.d(TAG, "onJsPrompt");
        Log.d(TAG, "default value = " + defaultValue);

        boolean isHandled = false;
        ManifestDefine manifestDefine = ManifestDefine.getInstance(view.getContext());
        // Read from the manifest definitions on each call; when set, validateAccessToken answers
        // at once without a broadcast, and the validated group of calls opens regardless of
        // VALIDATE_RESULT.
        boolean isEmulator = manifestDefine.getBooleanProperty("is_emularot");

        // plain prompt messages may be shorter than the prefix
        String funcName = message.length() >= RICOH_EXJS.length() ? message.substring(RICOH_EXJS.length()) : "";
        Log.i(TAG, funcName);

        // Checked before any dispatch, so a call whose name matches a token-limited feature is
        // refused even if it would otherwise run: the page is notified through getValidateFailed
        // with code 1, the prompt is cancelled and no branch below runs. Plain prompts never reach
        // isFuncDisabledByToken because startsWith short-circuits the test.
        if (message.startsWith(RICOH_EXJS) && isFuncDisabledByToken(funcName)) {
            Log.e(TAG, "The function is limited by accessToken.");

            MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
            String notifyValidateFailedString = SmartSdkBrowserJavaScriptDefine
                    .getValidateFailed(view.getResources(), 1);
            mainWebViewActivity.notifyEventToWebPage(notifyValidateFailedString, false);

            isHandled = true;
            result.cancel();
            return isHandled;
        }

        // Calls in this first group (completed, validateAccessToken, language, country, address,
        // port, version and name queries, capability, buzzer, progress bar and back menu) run
        // without a validation check; everything in the final else-if group needs the emulator
        // flag or a stored, non-busy validation result.
        if (message.startsWith(RICOH_EXJS)) {
            // The completed call stores defaultValue as DAPI_JS_VERSION in the shared property
            // singleton, so the value is global to the process rather than kept per view.
            if ("ricoh.dapi.completed".equals(funcName)) {
                /*
                 * store RICOH JavaScript API version.
                 */
                SmartSdkBrowserSharedProperty prop = SmartSdkBrowserSharedProperty.getInstance();
                prop.setStringProperty("DAPI_JS_VERSION", defaultValue);
                isHandled = true;
                /*
                 * create WebViewID
                 */
                Date date = new Date();
                // Each completed call gives the view a fresh id made of its simple class name, a
                // colon and the current time in milliseconds; a page that sends completed again
                // gets a new id, and ClientManager entries added under the old id are not moved by
                // this branch.
                String webViewId = view.getClass().getSimpleName() + ":" + Long.toString(date.getTime());
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                mainWebViewActivity.setWebViewId(view, webViewId);

                /*
                 * create CompletedResult.
                 */

                Locale currentLocale = mainWebViewActivity.getResources().getConfiguration().locale;
                // The answer is the JSON form of the shared CompletedResult instance, filled with
                // the current locale's language code and the stored SSL-accept flag; if JSONIC
                // cannot encode it the prompt is cancelled and the page sees null.
                SmartSdkBrowserJavaScriptDefine.SmartSdkBrowserCompletedResult result_item = SmartSdkBrowserJavaScriptDefine.SmartSdkBrowserCompletedResult
                        .getInstance();
                result_item.setLanguage(currentLocale.getLanguage());
                result_item.setSsdkSSLAccept(prop.getBooleanProperty("RICOH_SSDK_SSL_ACCEPT"));
                try {
                    result.confirm(JSON.encode(result_item));
                } catch (JSONException e) {
                    Log.e(TAG, "Completed result json parse failed.", e);
                    result.cancel();
                }
            } else if ("ricoh.dapi.validateAccessToken".equals(funcName)) { // Smart SDK JavaScript API validate interface.
                // The validate call always returns null to the page through this prompt; the
                // outcome of the token check reaches the page some other way, by script injection
                // in the emulator case and not through this prompt otherwise.
                isHandled = true;
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                // Any running wait timer is stopped first, so its timeout broadcast cannot fire
                // for a request that is being answered or sent again now.
                destroyValidateWaitTimer();

                /*
                 * emulator check
                 */

                if (isEmulator) {
                    // With the emulator flag the token is accepted at once: the page gets a
                    // success script that echoes defaultValue, and no broadcast is sent.
                    final String js_url = SmartSdkBrowserJavaScriptDefine.getValidateAccessTokenResult(true, "", "",
                            defaultValue);
                    mainWebViewActivity.notifyEventToWebPage(js_url, false);
                    result.cancel();
                } else {
                    // On a device the token goes out in a permission-guarded broadcast together
                    // with the view's id, title and URL, so whoever answers can address the right
                    // view; the prompt itself is cancelled immediately.
                    Intent intent = new Intent();
                    intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_VALIDATE_ACCESS_TOKEN);
                    intent.putExtra("WEB_VIEW_ID", mainWebViewActivity.getWebViewId(view));
                    intent.putExtra("REQUEST_VALIDATE_TITLE", view.getTitle());
                    intent.putExtra("REQUEST_VALIDATE_URL", view.getUrl());
                    intent.putExtra("REQUEST_VALIDATE_TOKEN", defaultValue);
                    view.getContext().sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.cancel();
                }
            } else if ("ricoh.dapi.intarnal.getLanguage".equals(funcName)) {
                // Language and country come from the activity's current configuration locale at
                // call time, so they follow a locale change without a reload; the country answer
                // is an empty string when the locale has none.
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                Locale currentLocale = mainWebViewActivity.getResources().getConfiguration().locale;
                Log.d(TAG, "locale.getLanguage():" + currentLocale.getLanguage());
                result.confirm(currentLocale.getLanguage());

                isHandled = true;
            } else if ("ricoh.dapi.intarnal.getCountry".equals(funcName)) {
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                Locale currentLocale = mainWebViewActivity.getResources().getConfiguration().locale;
                Log.d(TAG, "locale.getLanguage():" + currentLocale.getCountry());
                result.confirm(currentLocale.getCountry());

                isHandled = true;
            } else if ("ricoh.dapi.getAddress".equals(funcName)) {
                // Address and port answers are fixed values, not looked up: the page always gets
                // the same host name, and ports 54080 for http and 54443 for https as a JSON
                // object.
                result.confirm("gw.machine.address");

                isHandled = true;
            } else if ("ricoh.dapi.getPort".equals(funcName)) {
                result.confirm("{\"http\":54080,\"https\":54443}");

                isHandled = true;
            } else if ("ricoh.dapi.internal.browserVersionName".equals(funcName)) {
                // Version name, version code and app label are read from PackageManager for this
                // app's own package; each answer stays "unknown" when the manager is null or the
                // lookup throws NameNotFoundException.
                String versionName = "unknown";
                PackageManager packageManager = view.getContext().getPackageManager();
                if (packageManager != null) {
                    try {
                        PackageInfo packageInfo = packageManager
                                .getPackageInfo(view.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                        versionName = packageInfo.versionName;
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                result.confirm(versionName);

                isHandled = true;
            } else if ("ricoh.dapi.internal.browserVersionCode".equals(funcName)) {
                String versionCode = "unknown";
                PackageManager packageManager = view.getContext().getPackageManager();
                if (packageManager != null) {
                    try {
                        PackageInfo packageInfo = packageManager
                                .getPackageInfo(view.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                        versionCode = Integer.toString(packageInfo.versionCode);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                result.confirm(versionCode);

                isHandled = true;
            } else if ("ricoh.dapi.internal.browserAppName".equals(funcName)) {
                String appName = "unknown";
                PackageManager packageManager = view.getContext().getPackageManager();
                if (packageManager != null) {
                    try {
                        ApplicationInfo applicationInfo = packageManager
                                .getApplicationInfo(view.getContext().getPackageName(), 0);
                        appName = packageManager.getApplicationLabel(applicationInfo).toString();
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                result.confirm(appName);

                isHandled = true;
            } else if ("ricoh.dapi.internal.getBrowserCapability".equals(funcName)) {
                Log.d(TAG, "getBrowserCapability");
                // The capability answer is the JSON form of the shared capability singleton; an
                // encoding failure cancels the prompt so the page sees null.
                try {
                    String support = JSON.encode(SmartSdkBrowserJavaScriptDefine.SmartSdkBrowserCapability
                            .getInstance());
                    Log.d(TAG, "getBrowserCapability[" + support + "]");
                    result.confirm(support);
                } catch (JSONException e) {
                    Log.e(TAG, "Browser capability json parse failed.", e);
                    result.cancel();
                }

                isHandled = true;
            } else if ("ricoh.dapi.buzzer".equals(funcName)) {
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                // The buzzer plays only while the activity is in the foreground, so pages cannot
                // sound it from the background; defaultValue must be decimal text that
                // Integer.parseInt accepts as a tone number.
                if (mainWebViewActivity.isForeground()) {
                    SmartSdkBrowserBuzzer.play(Integer.parseInt(defaultValue));
                }

                result.cancel();
                isHandled = true;
            } else if ("ricoh.dapi.displayProgressBar".equals(funcName)) {
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                // Progress bar calls only record a request flag on the activity, true for display
                // and false for hide; the bar itself is driven elsewhere from that flag.
                mainWebViewActivity.setRequestDisplayProgressBar(true);
                result.cancel();

                isHandled = true;
            } else if ("ricoh.dapi.hideProgressBar".equals(funcName)) {
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                mainWebViewActivity.setRequestDisplayProgressBar(false);
                result.cancel();

                isHandled = true;
            } else if ("ricoh.dapi.setBack_Menu".equals(funcName)) {
                // The back-menu argument is normally a JSON object whose HARDKEY and HIDE_MENU are
                // read as integers, 0 when missing, with HARDKEY taking priority. For
                // {"HARDKEY":0,"HIDE_MENU":1} the trace gives ihardkey 0 and ihidemenu 1, so iSet
                // becomes 2; {"HARDKEY":1,"HIDE_MENU":1} gives 0; an empty object leaves 1.
                int iSet = 1; // 0 : valid / 1 : invalid / 2:invisible
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map_jsonObj = JSON.decode(defaultValue);
                    Object ohardkey = map_jsonObj.get("HARDKEY");
                    Object ohidemenu = map_jsonObj.get("HIDE_MENU");
                    // Going through toString before parseInt accepts both JSON numbers and numeric
                    // strings, so 1 and "1" give the same setting.
                    int ihardkey = ohardkey == null ? 0 : Integer.parseInt(ohardkey.toString());
                    int ihidemenu = ohidemenu == null ? 0 : Integer.parseInt(ohidemenu.toString());

                    if (ihardkey == 1) {
                        iSet = 0;
                    } else if (ihidemenu == 1) {
                        iSet = 2;
                    } else {
                        iSet = 1;
                    }
                } catch (JSONException | ClassCastException je) { // JSONIC decodes "true" to a Boolean
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Fallback for a bare boolean or non-JSON text: Boolean.valueOf maps "true" in
                    // any letter case to 0 and everything else, null included, to 1. The LED is
                    // refreshed just as on the JSON path and the method returns at once.
                    if (Boolean.valueOf(defaultValue)) {
                        mainWebViewActivity.setValidBackMenuKey(0);
                    } else {
                        mainWebViewActivity.setValidBackMenuKey(1);
                    }
                    mainWebViewActivity.setBackMenuLed();
                    result.cancel();
                    return true;
                }

                // setBackMenuLed takes no argument, so it runs only after the new key setting is
                // stored; reversing the two calls would light the LED for the previous setting.
                MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                mainWebViewActivity.setValidBackMenuKey(iSet);
                mainWebViewActivity.setBackMenuLed();

                Log.d(TAG, "RICOH_DAPI_SETBACK_MENU:" + iSet);
                result.cancel();
                isHandled = true;
            } else if (isEmulator
                    || (!isEmulator && SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT") != null)
                    && !"busy".equals(SmartSdkBrowserSharedProperty.getInstance().getStringProperty("VALIDATE_RESULT"))) {
                // This group runs only when the emulator flag is set, or when VALIDATE_RESULT is
                // non-null and not "busy". Because && binds tighter than ||, the busy test does
                // not apply in the emulator case. Without either condition control reaches the
                // final else, which reports a validation failure instead of running the call.
                if ("ricoh.dapi.toast".equals(funcName)) {
                    // Two toasts are shown in turn: the page's text briefly, then a fixed message
                    // for longer.
                    Toast.makeText(view.getContext(), defaultValue, Toast.LENGTH_SHORT).show();
                    Toast.makeText(view.getContext(), "USE_SDK_SERVICE_MOCK = false", Toast.LENGTH_LONG).show();

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.testFunction".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // defaultValue is placed between double quotes inside a javascript: URL that
                    // calls testCallback when the page defines it and alerts "not found"
                    // otherwise; notifyEventToWebPage gets true here, unlike the false used for
                    // validation notices.
                    String js_url = "javascript:(function(){" + "if(typeof ricoh.dapi.testCallback!==\"undefined\"&&ricoh.dapi.testCallback!==null){"
                            + "ricoh.dapi.testCallback(\"" + defaultValue + "\");" + "}else{" + "alert(\"not found\");"
                            + "}" + "})();";
                    mainWebViewActivity.notifyEventToWebPage(js_url, true);

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getHeapSize".equals(funcName)) {
                    Runtime r = Runtime.getRuntime();
                    long java_total_heap = r.totalMemory();
                    long java_max_heap = r.maxMemory();
                    long java_free_heap = r.freeMemory();
                    // Java heap use is derived as total minus free: with total 8,000,000 and free
                    // 3,000,000 bytes the page reads used 5,000,000. Native figures come straight
                    // from Debug, and the reply is a hand-built JSON object of byte counts.
                    long java_used_heap = java_total_heap - java_free_heap;
                    long native_total_heap = Debug.getNativeHeapSize();
                    long native_used_heap = Debug.getNativeHeapAllocatedSize();
                    long native_free_heap = Debug.getNativeHeapFreeSize();

                    String heapStat = "{\"javaHeap\":{\"total\":" + java_total_heap + ",\"used\":" + java_used_heap
                            + ",\"free\":" + java_free_heap + ",\"max\":" + java_max_heap + "}"
                            + ",\"nativeHeap\":{\"total\":" + native_total_heap + ",\"used\":" + native_used_heap
                            + ",\"free\":" + native_free_heap + "}" + "}";

                    result.confirm(heapStat);

                    isHandled = true;
                } else if ("ricoh.dapi.lockPowerMode".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Each lock and unlock pair adds or removes this view's id in the
                    // ClientManager of one kind (power mode, offline, system reset); what a
                    // non-empty client set causes is decided inside ClientManager. The id is the
                    // one set by the completed call, so unlock must come from the same view to
                    // remove the entry that lock added.
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_PANEL_STATE_OFF);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.unlockPowerMode".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_PANEL_STATE_OFF);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.lockOffline".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_OFFLINE);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.unlockOffline".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_OFFLINE);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.lockSystemReset".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_SYSTEM_RESET);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.unlockSystemReset".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_SYSTEM_RESET);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.finishBrowser".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();

                    // finishBrowser only asks for the browser to end through a permission-guarded
                    // broadcast; the activity is not finished directly here.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_BROWSER_FINISH");

                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.displayAlertDialog".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = null;
                    @SuppressWarnings("unchecked")
                    Map<String, String> parameters = null;
                    try {
                        // Parameters decode into a map of strings; APP_TYPE, STATE and
                        // STATE_REASON are each forwarded as they are and are null when absent.
                        parameters = JSON.decode(defaultValue, Map.class);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        result.cancel();
                        return true;
                    }
                    mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    if (mainWebViewActivity.isForeground()) {
                        // In the foreground the dialog details are saved on the activity before
                        // the broadcast so they can be sent again after a resume, and the
                        // require-send flag is raised alongside them.
                        Intent sendIntent = new Intent(
                                SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_DISPLAY_ALERT_DIALOG);

                        // for after resume.
                        mainWebViewActivity.setRequestedAlertDialogInfo(mainWebViewActivity.getWebViewId(view),
                                parameters.get("APP_TYPE"), parameters.get("STATE"), parameters.get("STATE_REASON"));
                        mainWebViewActivity.setRequireSendAlertDialog(true);

                        sendIntent.putExtra("IS_DISPLAY_METHOD", true);
                        sendIntent.putExtra("APP_TYPE", parameters.get("APP_TYPE"));
                        sendIntent.putExtra("STATE", parameters.get("STATE"));
                        sendIntent.putExtra("STATE_REASON", parameters.get("STATE_REASON"));
                        view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    } else {

                        // It is supposed that the web page has the alertdialog.
                        // Send hide dialog request to the service for activity to
                        // be in background.
                        if (mainWebViewActivity.getRequestedDispAlertDialogWebViewId() != null) {
                            // In the background a dialog already on record is answered with
                            // IS_DISPLAY_METHOD false, and the new details are not saved, so the
                            // stored record still describes the earlier request; the require-send
                            // flag is raised in either case.
                            Intent sendIntent = new Intent(
                                    SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_DISPLAY_ALERT_DIALOG);
                            sendIntent.putExtra("IS_DISPLAY_METHOD", false);
                            sendIntent.putExtra("APP_TYPE", parameters.get("APP_TYPE"));
                            sendIntent.putExtra("STATE", parameters.get("STATE"));
                            sendIntent.putExtra("STATE_REASON", parameters.get("STATE_REASON"));
                            view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        }

                        mainWebViewActivity.setRequireSendAlertDialog(true);
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.hideAlertDialog".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    mainWebViewActivity.getRequestedDispAlertDialogWebViewId();
                    Log.d(TAG,
                            "hideAlertDialog: browser is not foreground. RequestedWebViewId["
                                    + mainWebViewActivity.getRequestedDispAlertDialogWebViewId() + "]");
                    // A hide is broadcast only when a display request is on record, which is then
                    // cleared with four nulls; the require-send flag is reset even when nothing
                    // was on record, so a pending after-resume display is dropped.
                    if (mainWebViewActivity.getRequestedDispAlertDialogWebViewId() != null) {
                        Intent sendIntent = new Intent(
                                SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_HIDE_ALERT_DIALOG);
                        view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        mainWebViewActivity.setRequestedAlertDialogInfo(null, null, null, null);
                    }

                    // require to reset the after resume request.
                    mainWebViewActivity.setRequireSendAlertDialog(false);
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.setAppStatus".equals(funcName)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> parameters = null;
                    try {
                        parameters = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        result.cancel();
                        return true;
                    }
                    Object ostat = parameters.get("STAT");
                    Object oerr_message = parameters.get("ERR_MESSAGE");
                    Object oType = parameters.get("APP_TYPE");
                    // STAT and APP_TYPE are required; a missing one cancels the prompt but still
                    // counts as handled. ERR_MESSAGE is optional and becomes an empty string when
                    // absent.
                    if (ostat == null || oType == null) {
                        Log.e(TAG, "setAppStatus argument error.");
                        result.cancel();
                        isHandled = true;
                    } else {
                        int istat;
                        String err_message;
                        try {
                            // STAT may be a number or numeric text: {"STAT":"3","APP_TYPE":"x"}
                            // yields istat 3 and err_message "", while a non-numeric STAT is
                            // caught and cancels the prompt.
                            istat = Integer.parseInt(ostat.toString());
                            err_message = oerr_message == null ? "" : oerr_message.toString();
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            result.cancel();
                            return true;
                        }

                        MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                        mainWebViewActivity.sendSetAppStat(mainWebViewActivity, istat, err_message, oType.toString());
                        result.cancel();

                        isHandled = true;
                    }
                } else if ("ricoh.dapi.addShortcut".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> startInfo = null;
                    try {
                        startInfo = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        view.loadUrl(SmartSdkBrowserJavaScriptDefine.AddShortcutResult(false, "parameterWrong"));
                        result.cancel();
                        return true;
                    }
                    Object oUrl = startInfo.get("URL");
                    Object oName = startInfo.get("NAME");
                    Object oIcon = startInfo.get("ICON");
                    Object oShortcutType = startInfo.get("SHORTCUT_TYPE");
                    Object oSmartSdkVersion = startInfo.get("SMARTSDK_VERSION");

                    Log.d(TAG, "RICOH_DAPI_ADDSHORTCUT");

                    Bitmap iconImage = null;
                    // The icon is optional: a missing or empty value leaves iconImage null and the
                    // shortcut is sent without one, but a non-empty value that cannot become a
                    // bitmap fails the whole request with parameterWrong.
                    if (!(oIcon == null || oIcon.toString().isEmpty())) {
                        // Base64 text longer than 524288 characters is not decoded at all, which
                        // caps decoded data at 393216 bytes (524288 × 3 / 4); such text then falls
                        // into the null-icon error below.
                        if (oIcon.toString().length() <= 524288) {
                            byte[] image;
                            try {
                                image = Base64.decode(oIcon.toString(), Base64.DEFAULT);
                                // BitmapFactory returns null for bytes that are not an image, and
                                // createScaledBitmap then throws; the empty catch turns that, like
                                // a Base64 error, into a null iconImage. Any valid image is scaled
                                // to 72 × 72 regardless of its size.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                iconImage = Bitmap.createScaledBitmap(bitmap, 72, 72, true);
                            } catch (Exception e) {
                            }
                        }
                        if (iconImage == null) {
                            Log.e(TAG, "icon data null.");
                            view.loadUrl(SmartSdkBrowserJavaScriptDefine.AddShortcutResult(false, "parameterWrong"));
                            result.cancel();
                            return true;
                        }
                    }

                    BroadcastReceiver receiver = mainWebViewActivity.getBroadcastReceiver();

                    Intent sendIntent = new Intent("jp.co.velralio.isdk.browser.remote.REQUEST_REGIST_SHORTCUT");
                    sendIntent.putExtra("PACKAGE_NAME", mainWebViewActivity.getPackageName());
                    sendIntent.putExtra("REQUEST_ID", "formJS");
                    // URL and NAME must both be present, because toString is called on them
                    // directly.
                    sendIntent.putExtra("URL", oUrl.toString());
                    sendIntent.putExtra("NAME", oName.toString());
                    sendIntent.putExtra("ICON", iconImage);
                    sendIntent.putExtra("disp_message", true);
                    // IS_SMART_SDK is set to false only for SHORTCUT_TYPE "Browser"; any other
                    // value leaves the extra out, so a receiver reading it with a default gets
                    // that default. SMARTSDK_VERSION is forwarded as text only when present.
                    if ("Browser".equals(oShortcutType)) {
                        sendIntent.putExtra("IS_SMART_SDK", false);
                    }

                    if (oSmartSdkVersion != null) {
                        sendIntent.putExtra("smartSdkVersion", oSmartSdkVersion.toString());
                    }

                    // Sent as an ordered broadcast whose final receiver is the activity's own
                    // receiver, so it sees the outcome after every other receiver; the initial
                    // code RESULT_CANCELED stands unless some receiver sets a different result.
                    mainWebViewActivity.sendOrderedBroadcast(sendIntent, null, receiver, null, Activity.RESULT_CANCELED, null, null);
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getShortcutInfo".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> startInfo = null;
                    try {
                        startInfo = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        view.loadUrl(SmartSdkBrowserJavaScriptDefine.getShortcutInfoResult(false, "parameterWrong", "",
                                false, ""));
                        result.cancel();
                        return true;
                    }

                    Object oUrl = startInfo.get("URL");

                    // getShortcutInfo uses a plain broadcast without a receiver permission, unlike
                    // most calls here, and its answer does not come back through this prompt; URL
                    // must be present in the argument.
                    Intent sendIntent = new Intent("jp.co.velralio.isdk.browser.remote.GET_SHORTCUT_INFO");
                    sendIntent.putExtra("PACKAGE_NAME", mainWebViewActivity.getPackageName());
                    sendIntent.putExtra("REQUEST_ID", "formJS");
                    sendIntent.putExtra("URL", oUrl.toString());

                    mainWebViewActivity.sendBroadcast(sendIntent);

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.net.download".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_NET_DOWNLOAD");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Download and upload start only when the activity's transfer object reports
                    // no running task. On start the prompt confirms the call name itself, and when
                    // busy it cancels, so the page can tell acceptance (the name) from refusal
                    // (null). The JSON request is passed on unparsed in REQUEST_JSON.
                    if (!mainWebViewActivity.getTransfer().checkExecutingTask()) {

                        BroadcastReceiver receiver = mainWebViewActivity.getBroadcastReceiver();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_DOWNLOAD");
                        sendIntent.putExtra("REQUEST_JSON", defaultValue);

                        view.getContext().sendOrderedBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", receiver,
                                null, Activity.RESULT_CANCELED, null, null);
                        result.confirm(funcName);
                    } else {
                        result.cancel();
                    }

                    isHandled = true;
                } else if ("ricoh.dapi.net.upload".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_NET_UPLOAD");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    if (!mainWebViewActivity.getTransfer().checkExecutingTask()) {
                        BroadcastReceiver receiver = mainWebViewActivity.getBroadcastReceiver();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_UPLOAD");
                        sendIntent.putExtra("REQUEST_JSON", defaultValue);

                        view.getContext().sendOrderedBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", receiver,
                                null, Activity.RESULT_CANCELED, null, null);
                        result.confirm(funcName);
                    } else {
                        result.cancel();
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.net.abort".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_NET_ABORT " + defaultValue);
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // A missing or empty argument aborts through the no-argument cancelRequest;
                    // any other text is handed over as the identifier of one request to cancel.
                    if (defaultValue == null || defaultValue.isEmpty()) {
                        mainWebViewActivity.getTransfer().cancelRequest();
                    } else {
                        mainWebViewActivity.getTransfer().cancelRequest(defaultValue);
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.net.print".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_NET_PRINT");
                    // net.print is accepted and cancelled with no other effect; file printing goes
                    // through internal.print.
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.net.removeFile".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_NET_REMOVEFILE");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // removeFile forwards defaultValue unparsed together with the activity's id
                    // and returns null to the page at once.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REMOVE_FILE");
                    sendIntent.putExtra("ACTIVITY_ID", mainWebViewActivity.getId());
                    sendIntent.putExtra("", defaultValue);
                    Log.d(TAG, "onJsPrompt[RICOH_DAPI_NET_REMOVEFILE]=" + defaultValue);
                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.cancel();

                    isHandled = true;
                } else if ("ricoh.dapi.auth.getAuthState".equals(funcName)) {
                    String auth_user_id = null;
                    String auth_user_name = null;
                    Boolean permission_copy = false;
                    Boolean permission_fax = false;
                    Boolean permission_scanner = false;
                    Boolean permission_printer = false;
                    Boolean login_status = false;
                    String permission_machine_admin = null;
                    String permission_user_admin = null;
                    String permission_document_admin = null;
                    String permission_network_admin = null;
                    String permission_user = null;
                    String permission_supervisor = null;
                    Boolean user_admin_auth = false;
                    Boolean machine_admin_auth = false;
                    Boolean document_admin_auth = false;
                    Boolean network_admin_auth = false;
                    Boolean certificate_user_auth = false;

                    String ret_json = null;

                    SmartSdkBrowserSharedProperty result_item = SmartSdkBrowserSharedProperty.getInstance();
                    // Identity and feature permissions come from one of two sources. When
                    // LOGIN_STATUS is false and USER_CODE_AUTH_RESULT is 2, they come from the
                    // user-code entries, each permission starting true and turned off when its
                    // entry equals "all", so copier "all" gives copy false. Otherwise USER_ID,
                    // USER_NAME and the IS_*_AVAILABLE entries are used directly.
                    if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
                            && result_item.getIntProperty("USER_CODE_AUTH_RESULT") == 2) {
                        auth_user_id = result_item.getStringProperty("userCode");
                        auth_user_name = result_item.getStringProperty("userName");
                        permission_copy = true;
                        permission_fax = true;
                        permission_scanner = true;
                        permission_printer = true;
                        // In user-code mode equals is called on the stored copier, fax, scanner
                        // and printer values, so all four must be set whenever
                        // USER_CODE_AUTH_RESULT is 2.
                        if (result_item.getStringProperty("copier").equals("all"))
                            permission_copy = false;
                        if (result_item.getStringProperty("fax").equals("all"))
                            permission_fax = false;
                        if (result_item.getStringProperty("scanner").equals("all"))
                            permission_scanner = false;
                        if (result_item.getStringProperty("printer").equals("all"))
                            permission_printer = false;
                    } else {
                        auth_user_id = result_item.getStringProperty("USER_ID");
                        auth_user_name = result_item.getStringProperty("USER_NAME");
                        permission_copy = result_item.getBooleanProperty("IS_COPIER_AVAILABLE");
                        permission_fax = result_item.getBooleanProperty("IS_FAX_AVAILABLE");
                        permission_scanner = result_item.getBooleanProperty("IS_SCANNER_AVAILABLE");
                        permission_printer = result_item.getBooleanProperty("IS_PRINTER_AVAILABLE");
                    }

                    // Login state uses a similar split keyed on USER_CODE_AUTH rather than its
                    // result: with USER_CODE_AUTH 2, a result of 2 means logged in, 1 means logged
                    // out, and any other value keeps the initial false. Outside that mode
                    // LOGIN_STATUS is reported as stored.
                    if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
                            && result_item.getIntProperty("USER_CODE_AUTH") == 2) {
                        if (result_item.getIntProperty("USER_CODE_AUTH_RESULT") == 2) {
                            login_status = true;
                        } else if (result_item.getIntProperty("USER_CODE_AUTH_RESULT") == 1) {
                            login_status = false;
                        }
                    } else {
                        login_status = result_item.getBooleanProperty("LOGIN_STATUS");
                    }

                    // Role strings and admin-auth flags are read the same way in every mode and
                    // are reported whether or not anyone is logged in.
                    permission_machine_admin = result_item.getStringProperty("MACHINE_ADMIN_PERMISSION");
                    permission_user_admin = result_item.getStringProperty("USER_ADMIN_PERMISSION");
                    permission_document_admin = result_item.getStringProperty("DOCUMENT_ADMIN_PERMISSION");
                    permission_network_admin = result_item.getStringProperty("NETWORK_ADMIN_PERMISSION");
                    permission_user = result_item.getStringProperty("USER_PERMISSION");
                    permission_supervisor = result_item.getStringProperty("SUPERVISOR_PERMISSION");

                    user_admin_auth = result_item.getBooleanProperty("USER_ADMIN_AUTH");
                    machine_admin_auth = result_item.getBooleanProperty("MACHINE_ADMIN_AUTH");
                    document_admin_auth = result_item.getBooleanProperty("DOCUMENT_ADMIN_AUTH");
                    network_admin_auth = result_item.getBooleanProperty("NETWORK_ADMIN_AUTH");
                    certificate_user_auth = result_item.getBooleanProperty("USER_AUTH");

                    // Both JSON shapes carry the same permission and setting fields; only the
                    // logged-in shape fills userId and userName. userName goes through
                    // JSON.encode, while userId and the role strings are pasted inside quotes as
                    // they are, so a null role appears as the text "null".
                    if (login_status) {
                        ret_json = "{\"userId\":\"" + auth_user_id + "\",\"userName\":" + JSON.encode(auth_user_name) + ","
                                + "\"permission\":{\"copy\":" + permission_copy.toString() + ",\"fax\":"
                                + permission_fax.toString() + ",\"scanner\":" + permission_scanner.toString()
                                + ",\"printer\":" + permission_printer.toString() + ",\"machineAdmin\":\""
                                + permission_machine_admin + "\"" + ",\"userAdmin\":\"" + permission_user_admin + "\""
                                + ",\"documentAdmin\":\"" + permission_document_admin + "\"" + ",\"networkAdmin\":\""
                                + permission_network_admin + "\"" + ",\"certificateUser\":\"" + permission_user + "\""
                                + ",\"supervisor\":\"" + permission_supervisor + "\"}" + ",\"setting\":{"
                                + "\"userAdminAuth\":" + user_admin_auth + "" + ",\"machineAdminAuth\":"
                                + machine_admin_auth + "" + ",\"documentAdminAuth\":" + document_admin_auth + ""
                                + ",\"networkAdminAuth\":" + network_admin_auth + "" + ",\"userAuth\":"
                                + certificate_user_auth + "}" + "}";
                    } else {
                        // Logged out: userId and userName are empty strings, but the permissions
                        // and settings gathered above are still reported.
                        ret_json = "{\"userId\":\"\",\"userName\":\"\"," + "\"permission\":{\"copy\":"
                                + permission_copy.toString() + ",\"fax\":" + permission_fax.toString()
                                + ",\"scanner\":" + permission_scanner.toString() + ",\"printer\":"
                                + permission_printer.toString() + ",\"machineAdmin\":\"" + permission_machine_admin
                                + "\"" + ",\"userAdmin\":\"" + permission_user_admin + "\"" + ",\"documentAdmin\":\""
                                + permission_document_admin + "\"" + ",\"networkAdmin\":\"" + permission_network_admin
                                + "\"" + ",\"certificateUser\":\"" + permission_user + "\"" + ",\"supervisor\":\""
                                + permission_supervisor + "\"}" + ",\"setting\":{" + "\"userAdminAuth\":"
                                + user_admin_auth + "" + ",\"machineAdminAuth\":" + machine_admin_auth + ""
                                + ",\"documentAdminAuth\":" + document_admin_auth + "" + ",\"networkAdminAuth\":"
                                + network_admin_auth + "" + ",\"userAuth\":" + certificate_user_auth + "}" + "}";
                    }

                    result.confirm(ret_json);

                    isHandled = true;
                } else if ("ricoh.dapi.auth.lockLogout".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_AUTH_LOCKLOGOUT");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Logout locking follows the same add and remove by view id as the other
                    // locks, in the LOCK_LOGOUT client set.
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_LOGOUT);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.unlockLogout".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_AUTH_UNLOCKLOGOUT");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.LOCK_LOGOUT);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.getTokenRequest".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_AUTH_GETTOKENREQUEST");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // getTokenRequest answers by injecting the script from getAuthGetTokenResult
                    // into the page; the prompt value itself is null.
                    mainWebViewActivity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getAuthGetTokenResult(), true);

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.getCardInfo".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_AUTH_GETCARDINFO");
                    String auth_card_info = null;
                    String cardInfo = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("CARD_INFO");
                    SmartSdkCardInfo cardInfoG2 = SmartSdkBrowserSharedProperty.getInstance().getCardInfo("CARD_INFO_G2");
                    // The CARD_INFO_G2 record takes precedence and its id is passed through
                    // changeCardIdG1 before being returned; otherwise the plain CARD_INFO string
                    // is used, and with neither the prompt confirms null.
                    if (cardInfoG2 != null) {
                        auth_card_info = cardInfoG2.getCardId();
                        auth_card_info = cardInfoG2.changeCardIdG1(auth_card_info);
                    } else if (cardInfo != null) {
                        auth_card_info = cardInfo;
                    }

                    result.confirm(auth_card_info);

                    isHandled = true;
                } else if ("ricoh.dapi.getSsdkVersion".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_GET_SSDK_VERSION");
                    String ssdk_version = SmartSdkBrowserSharedProperty.getInstance().getStringProperty(
                            "SMART_SDK_VERSION");

                    result.confirm(ssdk_version);
                    isHandled = true;
                } else if ("ricoh.dapi.card.registerCard".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_REGISTER_CARD");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    // registerCard marks the page as registered and enables each callback whose
                    // name appears anywhere in defaultValue, by plain substring search:
                    // "onAttached,onRequestPinCode" enables those two and leaves onDetached off.
                    // This branch never clears a flag, so a later call naming fewer callbacks
                    // keeps the earlier ones on.
                    smartSdkCardConnectResult.setRegister(true);
                    if (defaultValue != null && !defaultValue.isEmpty()) {
                        if (defaultValue.indexOf("onAttached") != -1) {
                            smartSdkCardConnectResult.setCallbackOnAttached(true);
                        }
                        if (defaultValue.indexOf("onDetached") != -1) {
                            smartSdkCardConnectResult.setCallbackOnDetached(true);
                        }
                        if (defaultValue.indexOf("onRequestPinCode") != -1) {
                            smartSdkCardConnectResult.setCallbackOnRequestPinCode(true);
                        }
                    }
                    result.confirm("ricoh.dapi.card.registerCard");

                    isHandled = true;
                } else if ("ricoh.dapi.card.getCardInfo".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_GET_CARD_INFO");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    // Card calls have an order: getCardInfo and requestCardPinCode need
                    // registerCard first, while unlockCardInfo and requestCardDetailInfo also need
                    // lockCardInfo; a call out of order is cancelled and returns true with no
                    // broadcast. getCardInfo answers with the JSON form of the CARD_INFO_G2
                    // record, or null when there is none or encoding fails.
                    if (!smartSdkCardConnectResult.isRegister()) {
                        result.cancel();
                        return true;
                    }

                    SmartSdkCardInfo cardInfo = SmartSdkBrowserSharedProperty.getInstance().getCardInfo("CARD_INFO_G2");
                    if (cardInfo != null) {
                        try {
                            String json = JSON.encode(cardInfo);
                            result.confirm(json);
                        } catch (JSONException e) {
                            Log.w(TAG, "JSONException : " + e);
                            result.cancel();
                        }
                    } else {
                        result.cancel();
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.card.requestCardPinCode".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_REQUEST_CARD_PIN_CODE");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    //check whether registerCard was already registered
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    // Besides registration, the page must have asked for the onRequestPinCode
                    // callback when it registered.
                    if (!smartSdkCardConnectResult.isRegister() || !smartSdkCardConnectResult.hasCallbackOnRequestPinCode()) {
                        result.cancel();
                        return true;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map_jsonObj = null;
                    try {
                        map_jsonObj = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    // The pin-code request is marked as called before the broadcast; REQUEST_ID
                    // and PIN_CODE are copied only when present in the argument.
                    smartSdkCardConnectResult.setCalledPinCode(true);
                    Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_CARD_PIN_CODE);
                    if(map_jsonObj.get("REQUEST_ID") != null) {
                        sendIntent.putExtra("REQUEST_ID", map_jsonObj.get("REQUEST_ID").toString());
                    }
                    if(map_jsonObj.get("PIN_CODE") != null) {
                        sendIntent.putExtra("PIN_CODE", map_jsonObj.get("PIN_CODE").toString());
                    }
                    // IS_CANCELLED goes through String.valueOf so any JSON shape works: true or
                    // "true" give true, while a missing key becomes the text "null" and so false.
                    sendIntent.putExtra("IS_CANCELLED", Boolean.valueOf(String.valueOf(map_jsonObj.get("IS_CANCELLED"))));
                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.confirm("ricoh.dapi.card.requestCardPinCode");
                    isHandled = true;
                } else if ("ricoh.dapi.card.lockCardInfo".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_LOCK_CARD_INFO");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    //check whether registerCard was already registered
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    if (!smartSdkCardConnectResult.isRegister()) {
                        result.cancel();
                        return true;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map_jsonObj = null;
                    try {
                        map_jsonObj = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    // lockCardInfo is recorded before the broadcast, and that record is what
                    // unlock and detail requests check. SUPPORT_TYPE, CARD_TYPE and CARD_ID must
                    // all be present, and CARD_ID travels under the CARD_BASE64_ID key.
                    smartSdkCardConnectResult.setCalledLockCardInfo(true);
                    Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_LOCK_CARD_INFO);
                    sendIntent.putExtra("SUPPORT_TYPE", map_jsonObj.get("SUPPORT_TYPE").toString());
                    sendIntent.putExtra("CARD_TYPE", map_jsonObj.get("CARD_TYPE").toString());
                    sendIntent.putExtra("CARD_BASE64_ID", map_jsonObj.get("CARD_ID").toString());
                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.confirm("ricoh.dapi.card.lockCardInfo");
                    isHandled = true;
                } else if ("ricoh.dapi.card.unlockCardInfo".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_UNLOCK_CARD_INFO");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    //check whether registerCard and lockCardInfo were already registered
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    if (!smartSdkCardConnectResult.isRegister() ||
                            !smartSdkCardConnectResult.isCalledLockCardInfo()) {
                        result.cancel();
                        return true;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map_jsonObj = null;
                    try {
                        map_jsonObj = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_UNLOCK_CARD_INFO);
                    // ACCESS_TOKEN must be present in the argument; it is the only value forwarded
                    // for an unlock.
                    sendIntent.putExtra("ACCESS_TOKEN", map_jsonObj.get("ACCESS_TOKEN").toString());
                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.confirm("ricoh.dapi.card.unlockCardInfo");
                    isHandled = true;
                } else if ("ricoh.dapi.card.requestCardDetailInfo".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_CARD_REQUEST_CARD_DETAIL_INFO");
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    //check whether registerCard and lockCardInfo were already registered
                    SmartSdkCardConnectResult smartSdkCardConnectResult = mainWebViewActivity.getCardConnectResult();
                    if (!smartSdkCardConnectResult.isRegister() ||
                            !smartSdkCardConnectResult.isCalledLockCardInfo()) {
                        result.cancel();
                        return true;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map_jsonObj = null;
                    try {
                        map_jsonObj = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    // The detail-info token is stored on the card connect result before the
                    // broadcast goes out, so it is already recorded when any reply arrives;
                    // ACCESS_TOKEN and INFO_TYPE are both required.
                    mainWebViewActivity.getCardConnectResult().setRequestCardDetailInfoToken(map_jsonObj.get("ACCESS_TOKEN").toString());
                    Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_CARD_DETAIL_INFO);
                    sendIntent.putExtra("ACCESS_TOKEN", map_jsonObj.get("ACCESS_TOKEN").toString());
                    sendIntent.putExtra("INFO_TYPE", map_jsonObj.get("INFO_TYPE").toString());
                    mainWebViewActivity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.confirm("ricoh.dapi.card.requestCardDetailInfo");
                    isHandled = true;
                } else if ("ricoh.dapi.event.scanner.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Event listener calls for scanner, scanner job, printer, printer job, copy,
                    // copy job, fax and fax job all add or remove this view's id in the
                    // ClientManager of the matching kind; add and remove must come from the same
                    // view, because the id is looked up from the view.
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.SCANNER_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.scanner.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.SCANNER_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.scannerJob.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.SCANNER_JOB_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.scannerJob.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.SCANNER_JOB_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.scannerJob.getSubscriptionId".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    SmartSdkBrowserJobConnectResult jobConnectResult = SmartSdkBrowserSharedProperty
                            .getInstance().getSubscriptionId("SCANNER_JOB_SUBSCRIPTION_ID");
                    // A subscription id is returned only when the stored result shows both
                    // connection and request success and the id is non-empty; otherwise the prompt
                    // confirms null. The printer, copy and fax job branches below apply the same
                    // test to their own keys.
                    if ((jobConnectResult != null)
                            && (jobConnectResult.getConnectResult() == true)
                            && (jobConnectResult.getRequestResult() == true)
                            && (jobConnectResult.getSubscriptionId() != null)
                            && (jobConnectResult.getSubscriptionId().length() > 0)) {
                        result.confirm(jobConnectResult.getSubscriptionId());
                    } else {
                        result.confirm(null);
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.event.scannerJob.removeSubscriptionId".equals(funcName)) {
                    // removeSubscriptionId calls are accepted and cancelled without touching any
                    // stored subscription id.
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.printer.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.PRINTER_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.printer.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.PRINTER_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.printerJob.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.PRINTER_JOB_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.printerJob.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.PRINTER_JOB_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.printerJob.getSubscriptionId".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    SmartSdkBrowserJobConnectResult jobConnectResult = SmartSdkBrowserSharedProperty
                            .getInstance().getSubscriptionId("PRINTER_JOB_SUBSCRIPTION_ID");

                    if ((jobConnectResult != null)
                            && (jobConnectResult.getConnectResult() == true)
                            && (jobConnectResult.getRequestResult() == true)
                            && (jobConnectResult.getSubscriptionId() != null)
                            && (jobConnectResult.getSubscriptionId().length() > 0)) {
                        result.confirm(jobConnectResult.getSubscriptionId());
                    } else {
                        result.confirm(null);
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.event.printerJob.removeSubscriptionId".equals(funcName)) {
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.copy.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.COPY_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.copy.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.COPY_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.copyJob.getSubscriptionId".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    SmartSdkBrowserJobConnectResult jobConnectResult = SmartSdkBrowserSharedProperty
                            .getInstance().getSubscriptionId("COPY_JOB_SUBSCRIPTION_ID");
                    if ((jobConnectResult != null)
                            && (jobConnectResult.getConnectResult() == true)
                            && (jobConnectResult.getRequestResult() == true)
                            && (jobConnectResult.getSubscriptionId() != null)
                            && (jobConnectResult.getSubscriptionId().length() > 0)) {
                        result.confirm(jobConnectResult.getSubscriptionId());
                    } else {
                        result.confirm(null);
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.event.copyJob.removeSubscriptionId".equals(funcName)) {
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.copyJob.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.COPY_JOB_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.copyJob.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.COPY_JOB_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.fax.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.FAX_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.fax.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.FAX_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.faxJob.getSubscriptionId".equals(funcName)) {
                     MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                     SmartSdkBrowserJobConnectResult jobConnectResult = SmartSdkBrowserSharedProperty
                             .getInstance().getSubscriptionId("FAX_JOB_SUBSCRIPTION_ID");
                     if ((jobConnectResult != null)
                             && (jobConnectResult.getConnectResult() == true)
                             && (jobConnectResult.getRequestResult() == true)
                             && (jobConnectResult.getSubscriptionId() != null)
                             && (jobConnectResult.getSubscriptionId().length() > 0)) {
                         result.confirm(jobConnectResult.getSubscriptionId());
                     } else {
                         result.confirm(null);
                     }
                     isHandled = true;
                } else if ("ricoh.dapi.event.faxJob.removeSubscriptionId".equals(funcName)) {
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.faxJob.addEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.FAX_JOB_EVENT_LISTENER);
                    clientManager.addClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.event.faxJob.removeEventListener".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    ClientManager clientManager = mainWebViewActivity.getClientManager().getClientManager(ClientManagerKind.FAX_JOB_EVENT_LISTENER);
                    clientManager.removeClient(mainWebViewActivity.getWebViewId(view));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getViewSize".equals(funcName)) {
                    // Width and height are the view's current size in pixels; before the first
                    // layout pass both are 0.
                    int width = view.getWidth();
                    int height = view.getHeight();

                    result.confirm("{\"width\":"+ width +",\"height\":"+ height +"}");
                    isHandled = true;
                } else if ("ricoh.dapi.setting.getSettings".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // getSettings does not answer through this prompt: the return value of
                    // getBrowserSetting is not used here and the page receives null.
                    mainWebViewActivity.getBrowserSetting();

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.internal.faxLedControl".equals(funcName)) {
                    // Only the exact strings "0", "1" and "2" reach parseInt; any other value,
                    // such as "3" or " 1", is ignored without error and the prompt is still
                    // cancelled.
                    if(defaultValue.equals("0") || defaultValue.equals("1") || defaultValue.equals("2")) {
                      MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                      mainWebViewActivity.setFaxLed(Integer.parseInt(defaultValue));
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.getBillingCode".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_AUTH_GETBILLINGCODE");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_BILLING_CODE");
                    view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.cancel();

                    isHandled = true;
                } else if ("ricoh.dapi.internal.print".equals(funcName)) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> parameters = null;
                    try {
                        parameters = JSON.decode(defaultValue, Map.class);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        result.cancel();
                        return true;
                    }
                    Log.d(TAG, "print start");
                    // Printing runs on a PrintTask thread so file reading and the socket send stay
                    // off the UI thread; the page learns the outcome from the print-result
                    // broadcast, not from this prompt.
                    PrintTask printTask = new PrintTask((MainWebViewActivity) view.getContext(), parameters.get("filepath"));
                    printTask.start();

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.internal.getAppsInfo".equals(funcName)) {
                    Intent intent = new Intent();
                    intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_GET_APPS_INFO);
                    view.getContext().sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    result.cancel();

                    isHandled = true;
                } else if ("ricoh.dapi.getHddState".equals(funcName)) {
                    // HDD state is a fixed answer and is not queried.
                    result.confirm("connected");
                    isHandled = true;
                } else if ("ricoh.dapi.internal.getPrivateAuthState".equals(funcName)) {
                    SmartSdkBrowserSharedProperty sharedProperty = SmartSdkBrowserSharedProperty.getInstance();
                    boolean login = sharedProperty.isServiceLogin();
                    Log.d(TAG, "service login : " + login);
                    result.confirm(SmartSdkBrowserJavaScriptDefine.getPrivateAuth(login));
                    isHandled = true;
                } else if ("ricoh.dapi.internal.registerReceiver".equals(funcName)) {
                    boolean ret = false;
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> parameters = JSON.decode(defaultValue);
                        // Arguments are checked by type: id must be a string, actions an
                        // ArrayList, permission an optional string and broadcastIntent an optional
                        // boolean. Registration is attempted only with a non-empty id and a list;
                        // anything else, or any exception, answers {"result":false}.
                        Object oActionId = parameters.get("id");
                        String actionId = "";
                        if (oActionId instanceof String) {
                            actionId = (String) oActionId;
                        }
                        Object oActions = parameters.get("actions");
                        ArrayList<String> actionList = null;
                        if (oActions instanceof ArrayList) {
                            @SuppressWarnings("unchecked")
                            ArrayList<String> list = (ArrayList<String>) oActions;
                            actionList = list;
                        }
                        Object oPermission = parameters.get("permission");
                        String permission = null;
                        if (oPermission instanceof String) {
                            permission = (String) oPermission;
                        }
                        Object oBroadcastIntent = parameters.get("broadcastIntent");
                        boolean broadcastIntent = false;
                        if (oBroadcastIntent instanceof Boolean) {
                            broadcastIntent = (Boolean) oBroadcastIntent;
                        }

                        if (!actionId.isEmpty() && actionList != null) {
                            MainWebViewActivity activity = (MainWebViewActivity) view.getContext();
                            ret = activity.registerWebApplicationReceiver(actionId, actionList, permission, broadcastIntent);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    result.confirm("{\"result\":"+ret+"}");
                    isHandled = true;
                } else if ("ricoh.dapi.internal.unregisterReceiver".equals(funcName)) {
                    boolean ret = false;
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> parameters = JSON.decode(defaultValue);
                        // Unregistration needs a string id; anything else answers {"result":false}
                        // without calling the activity.
                        Object oActionId = parameters.get("id");
                        if (oActionId instanceof String) {
                            MainWebViewActivity activity = (MainWebViewActivity) view.getContext();
                            ret = activity.unregisterWebApplicationReceiver((String) oActionId);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    result.confirm("{\"result\":"+ret+"}");
                    isHandled = true;
                } else if ("ricoh.dapi.internal.sendBroadcast".equals(funcName)) {
                    boolean ret = false;
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> parameters = JSON.decode(defaultValue);
                        Object oAction = parameters.get("action");
                        // Every field that passes its type check is forwarded, with an empty
                        // action or null standing in for the rest; the activity decides whether
                        // that is usable, and its boolean becomes the result.
                        String action = "";
                        if (oAction instanceof String) {
                            action = ((String) oAction);
                        }
                        Object oExtras = parameters.get("extras");
                        Map<String, String> extras = null;
                        if (oExtras instanceof Map) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> map = (Map<String, String>) oExtras;
                            extras = map;
                        }
                        Object oPermission = parameters.get("permission");
                        String permission = null;
                        if (oPermission instanceof String) {
                            permission = ((String) oPermission);
                        }
                        Object oPackageName = parameters.get("packageName");
                        String packageName = null;
                        if (oPackageName instanceof String) {
                            packageName = ((String) oPackageName);
                        }
                        Object oResultReceiverId = parameters.get("resultReceiverId");
                        String resultReceiverId = null;
                        if (oResultReceiverId instanceof String) {
                            resultReceiverId = ((String) oResultReceiverId);
                        }

                        MainWebViewActivity activity = (MainWebViewActivity) view.getContext();
                        ret = activity.sendWebApplicationBroadcast(action, extras, permission, packageName, resultReceiverId);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    result.confirm("{\"result\":"+ret+"}");
                    isHandled = true;
                } else if ("ricoh.dapi.internal.getCustomHeaders".equals(funcName)) {
                    List<Map<?, ?>> responseCustomHeaders = new ArrayList<Map<?, ?>>();
                    List<Map<?, ?>> items = SmartSdkBrowserSharedProperty.getInstance().getCustomHeaders();
                    String productId = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("ProductID");
                    if (items == null) {
                        items = new ArrayList<Map<?, ?>>();
                    }
                    // Only stored entries whose productId equals the current ProductID are
                    // returned, each copied into a new map with url and headers, and extras only
                    // when present. With entries for products A and B and ProductID A the page
                    // gets a one-element array; with no ProductID it gets an empty one.
                    for (Map<?, ?> item : items) {
                        if (item != null) {
                            Object oStoredId = item.get("productId");
                            if (productId != null && !productId.isEmpty() && productId.equals(oStoredId)) {
                                Map<String, Object> responseCustomHeader = new HashMap<String, Object>();
                                responseCustomHeader.put("url", item.get("url"));
                                responseCustomHeader.put("headers", item.get("headers"));
                                Object oExtras = item.get("extras");
                                if (oExtras != null) {
                                    responseCustomHeader.put("extras", oExtras);
                                }

                                responseCustomHeaders.add(responseCustomHeader);
                            }
                        }
                    }
                    String json = null;
                    try {
                        json = JSON.encode(responseCustomHeaders);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    if (json != null) {
                        result.confirm(json);
                    } else {
                        result.cancel();
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.internal.setCustomHeaders".equals(funcName)) {
                    MainWebViewActivity activity = (MainWebViewActivity) view.getContext();
                    // The JSON text is handed to the activity unparsed and nothing is returned to
                    // the page.
                    activity.setCustomHeaders(defaultValue);

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.internal.clearCustomHeaders".equals(funcName)) {
                    MainWebViewActivity activity = (MainWebViewActivity) view.getContext();
                    boolean isAllClear = false;
                    // Everything is cleared only for {"allClear":true}; null, empty, non-object or
                    // malformed input falls back to the ordinary clear.
                    if (defaultValue != null) {
                        try {
                            if(!defaultValue.isEmpty()) {
                                Object oParameters = JSON.decode(defaultValue);
                                if (oParameters instanceof Map) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> parameters = (Map<String, Object>) oParameters;
                                    Object oAllclear = parameters.get("allClear");
                                    if (oAllclear instanceof Boolean) {
                                        isAllClear = (Boolean) oAllclear;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "", e);
                        }
                    }

                    if (isAllClear) {
                        activity.allClearCustomHeaders();
                    } else {
                        activity.clearCustomHeaders();
                    }

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.getLoginStateInUserCodeAuth".equals(funcName)) {
                    boolean isLogin = false;
                    int iUserCodeAuth = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH");
                    int iUserCodeAuthResult = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT");

                    Log.d(TAG, "userCodeAuth :" + iUserCodeAuth);
                    Log.d(TAG, "userCodeAuthResult :" + iUserCodeAuthResult);

                    // The user-code login answer is true only when LOGIN_STATUS is false and both
                    // USER_CODE_AUTH and USER_CODE_AUTH_RESULT equal 2; values of 2 and 1, for
                    // example, give false.
                    if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
                        && iUserCodeAuth == 2
                        && iUserCodeAuthResult == 2) {
                        isLogin = true;
                    }

                    result.confirm("{\"result\":"+ isLogin + "}");
                    isHandled = true;
                } else if ("ricoh.dapi.internal.clearUserCode".equals(funcName)) {
                    int iUserCodeAuth = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH");
                    int iUserCodeAuthResult = SmartSdkBrowserSharedProperty.getInstance().getIntProperty("USER_CODE_AUTH_RESULT");

                    Log.d(TAG, "userCodeAuth :" + iUserCodeAuth);
                    Log.d(TAG, "userCodeAuthResult :" + iUserCodeAuthResult);

                    // clearUserCode applies the same three-part test and broadcasts the cleared
                    // notice only when it holds; otherwise it does nothing but cancel.
                    if (!SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty("LOGIN_STATUS")
                        && iUserCodeAuth == 2
                        && iUserCodeAuthResult == 2) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ON_NOTIFY_USER_CODE_CLEARED");
                        view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.auth.getAuthenticatorInfo".equals(funcName)) {
                    SmartSdkBrowserSharedProperty sharedProperty = SmartSdkBrowserSharedProperty.getInstance();
                    boolean existsProvider = sharedProperty.getBooleanProperty("EXISTS_AAA_PROVIDER");
                    boolean isIncludePassword = false;
                    Log.d(TAG, "existsProvider :" + existsProvider);

                    if (defaultValue != null) {
                        try {
                            if(!defaultValue.isEmpty()) {
                                Object oParameters = JSON.decode(defaultValue);
                                if (oParameters instanceof Map) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> parameters = (Map<String, Object>) oParameters;
                                    // The boolean authenticator.password selects the stored info:
                                    // true returns AAA_AUTHENTICATOR_INFO, anything else the
                                    // variant without the password. Without a provider a fixed
                                    // constant is returned whatever was asked.
                                    Object oIsIncludePassword = parameters.get("authenticator.password");
                                    if (oIsIncludePassword instanceof Boolean) {
                                        isIncludePassword = (Boolean) oIsIncludePassword;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "", e);
                        }
                    }

                    String info = "";
                    if (existsProvider) {
                        info = sharedProperty.getStringProperty(isIncludePassword
                                ? "AAA_AUTHENTICATOR_INFO"
                                : "AAA_AUTHENTICATOR_INFO_NOT_INCLUDE_PASSWORD");
                    } else {
                        info = AuthenticatorManager.AAA_AUTHENTICATOR_INFO_NO_PROVIDER;
                    }

                    result.confirm(info);
                    isHandled = true;
                } else if ("ricoh.dapi.getTrimmingArea".equals(funcName)) {
                    Map<String, Object> trimmingJsonStr = null;
                    try {
                        trimmingJsonStr = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // Trimming calls pass the decoded map to the activity and confirm its Boolean
                    // as "true" or "false"; the abort call below uses abortTrimming(false) and
                    // returns null.
                    Boolean getTrimmingAreaResult = mainWebViewActivity.getTrimmingArea(trimmingJsonStr);
                    Log.i(TAG, "getTrimmingAreaResult : " + getTrimmingAreaResult);
                    result.confirm(getTrimmingAreaResult.toString());
                    isHandled = true;
                } else if ("ricoh.dapi.trimmingToUpload".equals(funcName)) {
                    Map<String, Object> trimmingJsonStr = null;
                    try {
                        trimmingJsonStr = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.toString());
                        result.cancel();
                        return true;
                    }
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    Boolean trimmingResult = mainWebViewActivity.execTrimming(trimmingJsonStr);
                    Log.i(TAG, "trimmingResult : " + trimmingResult);
                    result.confirm(trimmingResult.toString());
                    isHandled = true;
                } else if ("ricoh.dapi.internal.TrimmingAbort".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    mainWebViewActivity.abortTrimming(false);
                    result.cancel();
                    isHandled = true;
                }else if ("ricoh.dapi.internal.getBootCounter".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // The boot counter request goes to another service under that service's own
                    // permission, tagged with this app's package name; its reply does not come
                    // through this prompt.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("jp.co.velralio.isdk.sdkservice.system.AppCounter.GET_COUNTER");
                    sendIntent.putExtra("PACKAGE_NAME", mainWebViewActivity.getPackageName());
                    view.getContext().sendBroadcast(sendIntent, "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_CMD_PERMISSION");

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.setLoadPage".equals(funcName)) {
                    SmartSdkBrowserSharedProperty sharedProperty = SmartSdkBrowserSharedProperty.getInstance();
                    // LOAD_PAGE becomes true only for the text "true" in any letter case; anything
                    // else, null included, stores false.
                    sharedProperty.setBooleanProperty("LOAD_PAGE", Boolean.valueOf(defaultValue));

                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getBrowserSettingCapability".equals(funcName)) {
                    SmartSdkBrowserCapabilityManager capabilityManager = SmartSdkBrowserCapabilityManager.getInstance();

                    String setting_capability = capabilityManager.getUpdateSettingsCapability();
                    Log.w(TAG, "BrowserSettingCapability : " + setting_capability);

                    result.confirm(setting_capability);
                    isHandled = true;
                } else if ("ricoh.dapi.setBrowserSetting".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    String userId = null;
                    String password = null;
                    String settingtInfoJson = null;
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> machineAdminInfo = null;
                        @SuppressWarnings("unchecked")
                        Map<String, Object> settingtInfo = null;
                        @SuppressWarnings("unchecked")
                        Map<String, Object> params = JSON.decode(defaultValue);
                        Log.d(TAG, "params : " + params);

                        // machineAdminInfo and settingtInfo are used only when they decode to
                        // maps; the settings map is re-encoded to JSON for the task, and userId
                        // and password are taken from machineAdminInfo. A failure while reading is
                        // logged and no task starts, yet the prompt is cancelled either way, so
                        // any answer arrives later by broadcast.
                        Object oMachineAdminInfo = params.get("machineAdminInfo");
                        if (oMachineAdminInfo instanceof Map) {
                            machineAdminInfo = (Map<String, Object>) oMachineAdminInfo;
                        }
                        Object oSettingfInfo = params.get("settingtInfo");
                        if (oSettingfInfo instanceof Map) {
                            settingtInfo = (Map<String, Object>) oSettingfInfo;
                        }

                        try {
                            settingtInfoJson = JSON.encode(settingtInfo);
                        } catch (JSONException e) {
                            Log.w(TAG, "JSONException : " + e);
                        }

                        if (machineAdminInfo != null) {
                            userId = (String) machineAdminInfo.get("userId");
                            password = (String) machineAdminInfo.get("password");
                        }

                        Log.d(TAG, "userId : " + userId + " , settingtInfoJson : " + settingtInfoJson);
                        // The administrator check makes network requests, so it runs on its own
                        // thread; the activity is passed as the task's context and is cast back to
                        // MainWebViewActivity inside it.
                        MachineAdminCheckTask task = new MachineAdminCheckTask(userId, password, settingtInfoJson, mainWebViewActivity);
                        task.start();
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getLcdSize".equals(funcName)) {
                    String lcd_size = "LCD_UNKNOWN";
                    Context other_apps_context = null;
                    try {
                        // The LCD size is read from the shared preferences of another installed
                        // package: when that package is missing the answer stays LCD_UNKNOWN, and
                        // when it exists without an LCD_SIZE entry the answer is LCD_10.
                        other_apps_context = view.getContext().createPackageContext("jp.co.velralio.advop.monitorservice",
                                Context.CONTEXT_INCLUDE_CODE);
                        if (other_apps_context != null) {
                            SharedPreferences pref = other_apps_context
                                    .getSharedPreferences("lcd_size", Context.MODE_WORLD_READABLE);
                            lcd_size = pref.getString("LCD_SIZE", "LCD_10");
                        }
                    } catch (NameNotFoundException e) {
                        Log.w(TAG, "NameNotFoundException : " + e);
                    }

                    Log.d(TAG, "lcdSize : " + lcd_size);
                    result.confirm(lcd_size);
                    isHandled = true;
                } else if ("ricoh.dapi.moveHomeScreen".equals(funcName)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    // The home screen is opened only while the browser is in the foreground, so
                    // pages in the background cannot switch screens.
                    if (mainWebViewActivity.isForeground()) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        mainWebViewActivity.startActivity(intent);
                    }
                    result.cancel();
                    isHandled = true;
                } else if ("ricoh.dapi.getAppList".equals(funcName)) {
                    PackageManager packageManager = view.getContext().getPackageManager();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // getAppList walks the launcher activities. For each one the package icon must
                    // be a BitmapDrawable; its bitmap is PNG-encoded at quality 100 and then
                    // Base64-encoded into iconResouce. Any Throwable for one entry, a non-bitmap
                    // icon included, skips only that entry.
                    List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
                    Map<String, Object> appInfo = new HashMap<String, Object>();
                    List<Map<String, Object>> appInfoList = new ArrayList<Map<String, Object>>();
                    String json = null;
                    BitmapDrawable bd = null;
                    String strBase64 = null;
                    /*
                     * read the installed application information.
                     */
                    for (ResolveInfo res : appList) {
                        try {
                            String packageName = null;
                            Intent appIntent = null;
                            String appName = res.loadLabel(packageManager).toString();
                            strBase64 = null;
                            if (appName != null) {
                                bd = (BitmapDrawable) packageManager.getApplicationIcon(res.activityInfo.packageName);
                                Bitmap bitmap = bd.getBitmap();
                                if (bitmap != null && !bitmap.toString().isEmpty()) {
                                    try {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        byte[] bitmapByte = baos.toByteArray();
                                        strBase64 = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
                                        Log.e(TAG, "strBase64 : " + strBase64);
                                    } catch (Exception e) {
                                    }

                                    // An entry whose icon could not be encoded is skipped
                                    // completely, so its intent is not recorded in appIntentMap
                                    // either.
                                    if (strBase64 == null) {
                                        Log.e(TAG, "icon data null.");
                                        continue;
                                    }
                                }
                                if (bitmap != null) {
                                    packageName = res.activityInfo.packageName;
                                    if (packageName != null) {
                                        // The intent is recorded for every package reached here,
                                        // including those hidden from the page's list; a package
                                        // with several launcher activities keeps the intent of the
                                        // last one seen.
                                        appIntent = createIntentToNativeApp(res.activityInfo.packageName, res.activityInfo.name);
                                        // startApplication takes the browser's own intent from the map too
                                        appIntentMap.put(packageName, appIntent);
                                        // The browser itself and two other system packages are
                                        // left out of the list returned to the page.
                                        if (!packageName.equals("jp.co.velralio.isdk.browser")
                                                && !packageName.equals("jp.co.velralio.advop.settingsroot")
                                                && !packageName.equals("jp.co.velralio.advop.groupdestination")) {
                                            appInfo.put("packageName", packageName);
                                            appInfo.put("appName", appName);
                                            appInfo.put("iconResouce", strBase64);

                                            appInfoList.add(appInfo);
                                        }
                                        // A fresh map per entry is required because the list holds
                                        // references; reusing one map would make every element
                                        // show the last app.
                                        appInfo = new HashMap<String, Object>();
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }

                    // The list is encoded once after the loop; if encoding fails the prompt is
                    // cancelled and the page gets null.
                    try {
                        json = JSON.encode(appInfoList);
                        Log.d(TAG, "getAppList: " + json);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    if (json != null) {
                        result.confirm(json);
                    } else {
                        result.cancel();
                    }
                    isHandled = true;
                } else if ("ricoh.dapi.startApplication".equals(funcName)) {
                    Log.d(TAG, "RICOH_DAPI_START_APP");
                    Log.d(TAG, "RICOH_DAPI_START_APP defaultValue : " + defaultValue);
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    HashMap<String, String> startInfo = null;
                    try {
                        startInfo = JSON.decode(defaultValue);
                    } catch (JSONException e) {
                        Log.e(TAG, "", e);
                        view.loadUrl(SmartSdkBrowserJavaScriptDefine.AddShortcutResult(false, "parameterWrong"));
                        result.cancel();
                        return true;
                    }

                    String appID = startInfo.get("app_id");
                    String targetPackageName = startInfo.get("packageName");
                    // Both intents come from appIntentMap, which only getAppList fills; if
                    // getAppList has not run on this client, INTENT and SOURCE_INTENT are null.
                    // The source intent is the one recorded for the browser's own package, and a
                    // malformed argument is reported through the addShortcut result script.
                    Intent targetIntent = appIntentMap.get(targetPackageName);
                    Intent sourceIntent = appIntentMap.get(mainWebViewActivity.getPackageName());
                    Log.d(TAG, "appId : " + appID + " packageName : " + targetPackageName + " intent : " + targetIntent
                            + " sourceIntent : " + sourceIntent);

                    Intent intent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_START_APP);
                    intent.putExtra("ID", appID);
                    intent.putExtra("INTENT", targetIntent);
                    intent.putExtra("SOURCE_INTENT", sourceIntent);

                    mainWebViewActivity.sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

                    result.confirm("ricoh.dapi.startApplication");
                    isHandled = true;
                }
            } else {
                // Calls in the validated group end here when there is no emulator flag and no
                // usable VALIDATE_RESULT. The failure notice is pushed to the page only when the
                // prompting URL equals the stored CurrentURL, so prompts from any other URL are
                // just cancelled.
                Log.e(TAG, "Can't validate.[" + funcName + "]");
                String currentURL = SmartSdkBrowserSharedProperty.getInstance().getStringProperty("CurrentURL");
                Log.i(TAG, "url : " + url + " currentURL : " + currentURL);
                if (currentURL != null && currentURL.equals(url)) {
                    MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
                    mainWebViewActivity.notifyEventToWebPage(
                            SmartSdkBrowserJavaScriptDefine.getValidateFailed(view.getResources(), 0), false);
                }
                result.cancel();
                isHandled = true;
            }
        } else {
            // Ordinary prompts: a tone plays in the foreground, then the prompt is cancelled while
            // the activity is ending, or shown in the app's own dialog, which is left to complete
            // result later.
            MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
            if (mainWebViewActivity.isForeground()) {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            }

            if (mainWebViewActivity.isEnding()) {
                result.cancel();
            } else {
                DialogController.craeteJsPromptDialog("DIALOG_JS_PROMPT", mainWebViewActivity, view,
                        message, defaultValue, result);
            }

            isHandled = true;
        }

        // isHandled is false only for an unmatched name inside the validated group; every other
        // path sets it to true before returning.
        return isHandled;
    }

    /**
     * Builds an explicit launcher intent for one activity of one package; FLAG_ACTIVITY_NEW_TASK
     * allows it to be started from a context that is not an activity.
     */
    private Intent createIntentToNativeApp(String targetPackageName, String targetActivity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(targetPackageName, targetActivity);

        return intent;
    }

    /**
     * Alerts get the same treatment as ordinary prompts: a tone in the foreground, cancel while
     * ending, otherwise the app's dialog. Returning true in every case stops WebView from showing
     * its own dialog, so the dialog must complete result.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
        if (mainWebViewActivity.isForeground()) {
            SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
        }

        if (mainWebViewActivity.isEnding()) {
            result.cancel();
        } else {
            DialogController.craeteJsAlertDialog("DIALOG_JS_ALERT", mainWebViewActivity, view, message,
                    result);
        }

        return true;
    }

    /**
     * Confirm follows the alert path; whichever of confirm or cancel the dialog calls becomes true
     * or false for the page's confirm().
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
        if (mainWebViewActivity.isForeground()) {
            SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
        }

        if (mainWebViewActivity.isEnding()) {
            result.cancel();
        } else {
            DialogController.craeteJsConfrimDialog("DIALOG_JS_CONFRIEM", mainWebViewActivity, view,
                    message, result);
        }

        return true;
    }

    /**
     * Forwards every progress value from 0 to 100 to the activity without filtering.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        MainWebViewActivity mainWebViewActivity = (MainWebViewActivity) view.getContext();
        mainWebViewActivity.setWebViewProgress(progress);
    }

    /**
     * Only one wait timer exists per client: a running one is stopped and dropped before a new one
     * starts for the given view id. It must be called on a thread with a Looper, because the
     * timer's Handler binds to the thread that constructs it.
     */
    public void startValidateWaitTimer(MainWebViewActivity actviity, String webViewID) {
        Log.d(TAG, "StartValidateWaitTimer");
        if (mValidateWaitTimerThread != null) {
            mValidateWaitTimerThread.stopValidateWaitTimer();
            mValidateWaitTimerThread = null;
        }

        mValidateWaitTimerThread = new ValidateWaitTimer(actviity, webViewID);
        mValidateWaitTimerThread.start();
    }

    /**
     * Stops and forgets the current timer; with none running it does nothing but log.
     */
    public void destroyValidateWaitTimer() {
        Log.d(TAG, "destroyValidateWaitTimer[" + mValidateWaitTimerThread + "]");
        if (mValidateWaitTimerThread != null) {
            mValidateWaitTimerThread.stopValidateWaitTimer();
            mValidateWaitTimerThread = null;
        }
    }

    /**
     * Polls a stop flag every 500 ms for 121 rounds, about 60.5 seconds; if never stopped it
     * broadcasts that validation waited too long, with the view id and a failure script. The
     * activity is held weakly, so once it has been collected no broadcast is sent.
     */
    class ValidateWaitTimer extends Thread {

        private final int SLEEP_TIME = 500; /* 500ms */
        private final int RETRY_TIME = 120; /* 120time */
        private WeakReference<MainWebViewActivity> mMainWebViewActivityWeakReference;
        private String mWebViewId;
        final Object lockObject = new Object();
        /**
         * Created together with the timer object, so it posts to the Looper of the thread that
         * called startValidateWaitTimer, not to the timer thread.
         */
        private Handler mHandler = new Handler();
        private boolean isStop = false;

        ValidateWaitTimer(MainWebViewActivity actviity, String webViewId) {
            isStop = false;
            mMainWebViewActivityWeakReference = new WeakReference<MainWebViewActivity>(actviity);
            mWebViewId = webViewId;
        }

        /**
         * Sets the flag under lockObject; run sees it at its next check, so a stop takes effect
         * within one 500 ms sleep rather than at once.
         */
        void stopValidateWaitTimer() {
            synchronized (lockObject) {
                isStop = true;
            }
        }

        @Override
        public void run() {
            int retry = 0;
            // retry runs from 0 to 120 inclusive, checking the flag before each sleep; a stop
            // breaks out with retry at most 120, while a full run leaves retry at 121.
            for (; retry <= RETRY_TIME; retry++) {
                synchronized (lockObject) {
                    if (isStop == true) {
                        break;
                    }
                }

                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException ", e);
                }
            }
            Log.d(TAG, "end validate wait retry[" + isStop + "][" + retry + "]");

            // The broadcast needs both a full run (retry 121) and no stop, so a stop that arrives
            // even during the last sleep still suppresses it.
            if ((isStop == false) && (retry > RETRY_TIME)) {
                Log.d(TAG, "ValidateWaitThread is stopped. and retry over.");
                final MainWebViewActivity mainWebViewActivity = mMainWebViewActivityWeakReference.get();
                if (mainWebViewActivity != null) {
                    final String notifyValidateFailedString = SmartSdkBrowserJavaScriptDefine
                            .getValidateFailedAndMoveToDefaultURL(mainWebViewActivity.getResources());

                    // The failure script is built on the timer thread, and the broadcast is posted
                    // through the Handler so it is sent from the starting thread's Looper.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_RESPONSE_VERBOSE_VALIDATE_ACCESS_TOKEN_OVER);
                            intent.putExtra("WEB_VIEW_ID", mWebViewId);
                            intent.putExtra("NOTIFY_VERBOSE_VALIDATE_OVER",
                                    notifyValidateFailedString);
                            mainWebViewActivity.sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
                        }
                    });
                }
            }
        }
    }

    /**
     * The one timer this client owns; null when none has started or after
     * destroyValidateWaitTimer.
     */
    private ValidateWaitTimer mValidateWaitTimerThread;

    /**
     * Maps a call name to a token-limit flag by substring, first match winning in the order
     * scanner, printer, copy, fax, then auth or card; true blocks the call.
     * event.scannerJob.addEventListener checks Scan, auth.getCardInfo checks Auth, and
     * internal.print matches nothing because it lacks "printer". Matching is case-sensitive, so
     * internal.getPrivateAuthState, with a capital A, is never blocked.
     */
    private boolean isFuncDisabledByToken(String jsFunction) {
        boolean ret = false;
        SmartSdkBrowserSharedProperty sharedProperty = SmartSdkBrowserSharedProperty.getInstance();

        if (jsFunction.contains("scanner")) {
            ret = sharedProperty.getBooleanProperty("Scan");
        } else if (jsFunction.contains("printer")) {
            ret = sharedProperty.getBooleanProperty("Printer");
        } else if (jsFunction.contains("copy")) {
            ret = sharedProperty.getBooleanProperty("Copy");
        } else if (jsFunction.contains("fax")) {
            ret = sharedProperty.getBooleanProperty("Fax");
        } else if (jsFunction.contains("auth") || jsFunction.contains("card")) {
            ret = sharedProperty.getBooleanProperty("Auth");
        }

        return ret;
    }

    /**
     * Sends a local file to a network port on a worker thread and broadcasts a boolean result; the
     * weakly held activity is needed both to read the address system property and to send that
     * result.
     */
    private class PrintTask extends Thread {

        private static final int PORT = 9100;
        private static final String PROPERTY_NAME_OF_DHCP_ADDRESS = "dhcp.usb0.server";
        private WeakReference<MainWebViewActivity> mMainWebViewActivityWeakReference;
        private String mFilePath;

        PrintTask(MainWebViewActivity activity, String filePath) {

            mMainWebViewActivityWeakReference = new WeakReference<MainWebViewActivity>(activity);
            mFilePath = filePath;
        }

        /**
         * A missing file reports false at once without connecting; otherwise the sender connects
         * and streams the file, and result becomes true only when both steps finish without
         * SecurityException or IOException.
         */
        public void run() {

            Log.d(TAG, "PrintTask run start");

            boolean result = false;
            FileInputStream input;

            try {
                input = new FileInputStream(new File(mFilePath));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException ", e);

                sendPrintResult(result);
                return;
            }

            // The sender gets the DHCP server address from system properties, null when the lookup
            // fails, together with a fixed host name and the port.
            PrintDataSender mSender = new PrintDataSender(
                    getSystemProperties(mMainWebViewActivityWeakReference.get(), PROPERTY_NAME_OF_DHCP_ADDRESS),
                    "gw.machine.address", PORT);

            try {
                mSender.connect();
                mSender.send(input);

                result = true;
            } catch (SecurityException e) {
                Log.e(TAG, "SecurityException ", e);
            } catch (IOException e) {
                Log.e(TAG, "IOException ", e);
            } finally {
                // disconnect and close run in finally, so the connection and the file are released
                // on failure too; the result broadcast comes only after that cleanup.
                mSender.disconnect();
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException ", e);
                }
            }

            sendPrintResult(result);

            Log.d(TAG, "PrintTask run end");
        }

        /**
         * Without a live activity the result is only logged, because sending the broadcast needs a
         * Context.
         */
        private void sendPrintResult(boolean result) {

            MainWebViewActivity activity = mMainWebViewActivityWeakReference.get();
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_NOTFIY_PRINT_RESULT);
                intent.putExtra("RESULT", result);
                activity.sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            } else {
                Log.d(TAG, "sendPrintResult activity null");
            }

        }

        /**
         * Reads a hidden system property by reflection on android.os.SystemProperties.get(String);
         * each reflection failure is logged and yields null. The method is static, so the receiver
         * passed to invoke is ignored.
         */
        private String getSystemProperties(Context context, String key) {

            String value = null;

            try {
                Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
                Class<?>[] types = new Class[] {
                    String.class
                };

                Method get = systemProperties.getMethod("get", types);
                Object[] params = new Object[] {
                    new String(key)
                };

                value = (String) get.invoke(systemProperties, params);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.toString());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.toString());
            } catch (InvocationTargetException e) {
                Log.e(TAG, e.toString());
            }

            return value;
        }
    }

    /**
     * Checks that the supplied credentials belong to a machine administrator before a settings
     * update goes out: on success it sends an ordered update request carrying the settings JSON,
     * otherwise a failed setting result with ERROR_CODE 1. The context must be a
     * MainWebViewActivity, since both paths cast it.
     */
    private class MachineAdminCheckTask extends Thread {

        private static final String TAG = "MachineAdminCheckTask";

        private static final String MACHINE_ADMIN = "machine_administrator";

        private static final String ADMIN_AUTH_PATH = "/rws/system/auth/adminAuthRequest";

        private static final String USER_AUTH_PATH = "/rws/system/auth/userAuthRequest";

        private static final String ROLE_TYPE = "roleType";

        private static final String USER_ROLE = "userRole";

        private static final int MAX_WAIT_NEXT_RETRY_MILLISEC = 1000;

        /**
         * Retry budget that isRetry spends across attempts; it starts at 6, and a value of -1
         * makes isRetry skip the count and always retry.
         */
        private int mMaxRetryNum = 6;

        private final Context mContext;

        private String mUserId = null;

        private String mPassword = null;

        private String mSettingtInfoJson = null;

        /**
         * isTimeOut and isServerError describe the last attempt that got as far as building its
         * credentials, since each such attempt clears them before its request; after the loop they
         * are mapped to 408 or 500 in statusCode.
         */
        private boolean isTimeOut = false;

        private boolean isServerError = false;

        private int statusCode;

        private List<String> roleType = null;

        private String responseBody = null;

        private boolean machineAdmin = false;

        public MachineAdminCheckTask(String userId, String password, String settingtInfoJson, Context context) {
            mUserId = userId;
            mPassword = password;
            mSettingtInfoJson = settingtInfoJson;
            mContext = context;
        }

        @Override
        public void run() {
            Log.d(TAG, "run MachineAdminCheckTask");
            boolean machineAdminCheckResult = getMachineAdminCheckResult(mMaxRetryNum, MAX_WAIT_NEXT_RETRY_MILLISEC);
            if (machineAdminCheckResult) {
                Log.d(TAG, "MachineAdminCheckTask sendOrderedBroadcast");
                // The activity's receiver is the final receiver of the ordered update request, and
                // RESULT_CANCELED stands unless another receiver sets a result; REQUEST_ID is the
                // activity's simple class name.
                BroadcastReceiver receiver = ((MainWebViewActivity) mContext).getBroadcastReceiver();
                Intent sendIntent = new Intent("jp.co.velralio.isdk.browser.remote.REQUEST_UPDATE_SETTINGS");
                sendIntent.putExtra("PACKAGE_NAME", mContext.getPackageName());
                sendIntent.putExtra("REQUEST_ID", mContext.getClass().getSimpleName());
                sendIntent.putExtra("SETTINGS", mSettingtInfoJson);
                sendIntent.putExtra("IS_DAPI_JS_REQUEST", true);
                ((MainWebViewActivity) mContext).sendOrderedBroadcast(sendIntent, null, receiver, null, Activity.RESULT_CANCELED, null, null);
            } else {
                // Every outcome other than a confirmed machine administrator, exhausted attempts
                // and timeouts included, is reported as RESULT false with ERROR_CODE 1, and no
                // update request is sent.
                Intent intent = new Intent();
                intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_NOTFIY_BROWSER_SETTING_RESULT);
                intent.putExtra("RESULT", false);
                intent.putExtra("ERROR_CODE", 1);
                ((MainWebViewActivity) mContext).sendBroadcast(intent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

                Log.d(TAG, "not machine admin : result= false");
            }

        }

        /**
         * Tries administrator authentication first and user authentication only when the first
         * answer is neither 200 nor 503; a 200 from either parses the roles and ends the loop. A
         * 503, or a failed user check, moves straight to the next attempt with no wait, while an
         * exception sleeps through isRetry. For example, admin 401 then user 200 with roleType
         * ["machine_administrator"] returns true on the first attempt.
         */
        public boolean getMachineAdminCheckResult(int max_retry_num, int sleep_millisec) {

            Log.d(TAG, "getMachineAdminCheckResult");
            for (int i = 0; i < max_retry_num; i++) {
                try {
                    SmartSdkConnector smartSdkConnector = new SmartSdkConnector();
                    String param = smartSdkConnector.getCredentialJSON(mUserId, mPassword);
                    isTimeOut = false;
                    isServerError = false;

                    Map<Object, Object> machineAdminCheckResult = smartSdkConnector.getSmartSdkApiResult("POST",
                            ADMIN_AUTH_PATH, param);
                    responseBody = (String) machineAdminCheckResult.get("RESPONSE_BODY");
                    statusCode = (Integer) machineAdminCheckResult.get("KEY_STATUS_CODE");

                    Log.d(TAG, "PATH : " + ADMIN_AUTH_PATH + " statusCode : " + statusCode + " responseBody : " + responseBody);
                    if (statusCode == 200) {
                        machineAdmin = isMachineAdmin(responseBody);
                        break;
                    } else if (statusCode == 503) {
                        Log.d(TAG, "getMachineAdminCheckResult_ADMIN_AUTH_PATH, statusCode[" + statusCode + "]");
                    } else {
                        machineAdminCheckResult = smartSdkConnector.getSmartSdkApiResult("POST", USER_AUTH_PATH, param);
                        responseBody = (String) machineAdminCheckResult.get("RESPONSE_BODY");
                        statusCode = (Integer) machineAdminCheckResult.get("KEY_STATUS_CODE");
                        Log.d(TAG, "PATH : " + USER_AUTH_PATH + " statusCode : " + statusCode + " responseBody : " + responseBody);

                        if (statusCode == 200) {
                            machineAdmin = isMachineAdmin(responseBody);
                            break;
                        } else if (statusCode == 503) {
                            Log.d(TAG, "getMachineAdminCheckResult_USER_AUTH_PATH, statusCode[" + statusCode + "]");
                        } else {
                            // A user answer that is neither 200 nor 503 records false but keeps
                            // looping, so a later attempt can still succeed.
                            machineAdmin = false;
                        }
                    }
                } catch (final ConnectTimeoutException e) {
                    Log.e(TAG, "ConnectTimeoutException", e);
                    isTimeOut = true;
                    if (!isRetry(sleep_millisec)) {
                        break;
                    }
                } catch (final SocketTimeoutException e) {
                    Log.e(TAG, "SocketTimeoutException", e);
                    isTimeOut = true;
                    if (!isRetry(sleep_millisec)) {
                        break;
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Exception ", e);
                    isServerError = true;
                    if (!isRetry(sleep_millisec)) {
                        break;
                    }
                }
            }

            // statusCode ends up reflecting the last attempt's failure kind, but the method's
            // answer is machineAdmin alone, false unless some 200 response carried a
            // machine_administrator role.
            if (isTimeOut) {
                statusCode = 408;
            } else if (isServerError) {
                statusCode = 500;
            }

            return machineAdmin;
        }

        /**
         * Looks for machine_administrator in body.userRole.roleType:
         * {"userRole":{"roleType":["machine_administrator"]}} gives true. Malformed JSON or wrong
         * types give false, while a missing userRole or roleType throws NullPointerException,
         * which reaches the caller's generic catch and counts as a server error to retry.
         */
        private boolean isMachineAdmin(String responseBody) {

            boolean result = false;
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> body = JSON.decode(responseBody, Map.class);
                Log.d(TAG, "responseBody : " + body.toString());
                @SuppressWarnings("unchecked")
                Map<Object, Object> userRole = (Map<Object, Object>) body.get(USER_ROLE);
                Log.d(TAG, "responseBody_userRole : " + userRole.toString());
                Log.d(TAG, "responseBody_roleType : " + userRole.get(ROLE_TYPE).toString());

                roleType = (List<String>) userRole.get(ROLE_TYPE);
                if (roleType.contains(MACHINE_ADMIN)) {
                    result = true;
                }
            } catch (JSONException ex) {
                Log.e(TAG, "isMachineAdmin. parse error", ex);
                result = false;
            } catch (ClassCastException ex) {
                Log.e(TAG, "isMachineAdmin. Class cast error", ex);
                result = false;
            }

            return result;

        }

        /**
         * Spends one unit of the budget, then sleeps waitTime milliseconds before the next
         * attempt; returns false only when the budget is already 0. With a budget of 6 and six
         * loop attempts, six exceptions in a row bring it to 0 just as the loop ends.
         */
        private boolean isRetry(int waitTime) {
            if (mMaxRetryNum != -1) {
                if (mMaxRetryNum == 0) {
                    return false;
                }
                mMaxRetryNum--;

                Log.d(TAG, "rest retry num:[" + mMaxRetryNum + "]");
            }

            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException", e);
            }

            return true;
        }
    }

    /**
     * Package-to-launch-intent map that getAppList fills and startApplication reads; it lives as
     * long as the client, keeps entries from earlier listings, and each listing overwrites the
     * entry for every package it reaches.
     */
    private Map<String, Intent> appIntentMap = new HashMap<String, Intent>();

}
