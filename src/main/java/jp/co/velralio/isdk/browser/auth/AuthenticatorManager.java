/*
 * Wraps one AAA `Authenticator` and mirrors its login state into `SmartSdkBrowserSharedProperty`
 * as JSON strings, then broadcasts an intent on each login or logout. `start` creates the
 * authenticator, registers `loginListener` and publishes the "provider present, not logged in"
 * state. The listener callbacks rewrite the properties while holding `lockObject`, then send the
 * broadcast after releasing it. `doStop` closes the authenticator and clears the properties. The
 * lock and the stored context are static, so every instance shares them.
 */
package jp.co.velralio.isdk.browser.auth;

import android.content.Context;
import android.content.Intent;

import com.velralio.auth.AAAServiceException;
import com.velralio.auth.Authenticator;
import com.velralio.auth.LoginListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;

import net.arnx.jsonic.JSON;

public class AuthenticatorManager {

    private static final String TAG = " BrowAAAC";

    /**
     * Evaluates to `{"existsProvider":false}`, because concatenating `Boolean.FALSE` yields the
     * text "false".
     */
    public static final String AAA_AUTHENTICATOR_INFO_NO_PROVIDER =
            "{\"existsProvider\":" + Boolean.FALSE + "}";

    /**
     * Evaluates to `{"existsProvider":true,"isLogin":false}`; it is published after a successful
     * start and on every logout.
     */
    public static final String AAA_AUTHENTICATOR_INFO_NO_LOGIN =
            "{\"existsProvider\":" + Boolean.TRUE + ",\"isLogin\":" + Boolean.FALSE + "}";

    /**
     * Holds the context from the last successful start. It is weak so the manager does not keep
     * that context alive, and it is the only route the listener has for sending broadcasts.
     */
    private static WeakReference<Context> refContext;

    /**
     * Non-null exactly while started; `isStarted` reports only this.
     */
    private Authenticator auth = null;

    /**
     * Static lock guarding `auth`, `refContext` and the property writes made by the listener
     * callbacks.
     */
    private static final Object lockObject = new Object();

    /**
     * Keys stripped from both the user and credential tables to build the password-free variant;
     * all three casings are tried because lookup is case-sensitive.
     */
    private static final String[] passwordKeys =
    { "Password", "password", "PASSWORD" };

    public void start(Context context) {

        synchronized (lockObject) {

            Log.i(TAG, "start");

            // A repeated start while already started does nothing, and the first context stays
            // stored.
            if (auth == null) {
                try {
                    auth = new Authenticator(context);
                    auth.addListener(loginListener);
                    SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty(
                            "EXISTS_AAA_PROVIDER", true);
                    SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                            "AAA_AUTHENTICATOR_INFO",
                            AAA_AUTHENTICATOR_INFO_NO_LOGIN);
                    SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                            "AAA_AUTHENTICATOR_INFO_NOT_INCLUDE_PASSWORD",
                            AAA_AUTHENTICATOR_INFO_NO_LOGIN);
                    refContext = new WeakReference<Context>(context);
                } catch (AAAServiceException e) {
                    // With no provider, `auth` stays null, no properties change and `isStarted`
                    // stays false.
                    Log.w(TAG, "Failed to create authenticator: no AAA Provider available", e);
                }
            }
        }
    }

    public void stop(Context context) {
        synchronized (lockObject) {
            if (refContext != null) {
                Context c = refContext.get();
                // Reference comparison: a stop from a different context, or after the stored
                // context was collected (`get` returns null), is ignored.
                if (context == c) {
                    doStop();
                }
            }
        }
    }

    public void stop() {
        synchronized (lockObject) {

            doStop();
        }
    }

    /**
     * Callers must already hold `lockObject`.
     */
    private void doStop() {
        Log.i(TAG, "doStop");

        if (auth != null) {
            // Each teardown step has its own try, so a failure while removing listeners still lets
            // `close` run and the properties reset.
            try {
                auth.removeListener(loginListener);
                auth.removeAllListeners();
            } catch (Throwable ignore) {
                Log.w(TAG, "Failed to remove listener.", ignore);
            }
            try {
                auth.close();
            } catch (Throwable ignore) {
                Log.w(TAG, "Failed to close authenticator.", ignore);
            }
            SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty(
                    "EXISTS_AAA_PROVIDER", false);
            SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                    "AAA_AUTHENTICATOR_INFO", null);
            SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                    "AAA_AUTHENTICATOR_INFO_NOT_INCLUDE_PASSWORD", null);
        }

        // Reset even when `auth` was already null, so calling stop twice is harmless.
        auth = null;
        if (refContext != null) {
            refContext.clear();
        }
        refContext = null;
    }

    public boolean isStarted() {
        synchronized (lockObject) {
            if (auth != null) {
                return true;
            }
            return false;
        }
    }

    private final LoginListener loginListener = new LoginListener() {

        @Override
        public void login(String id) {
            Log.i(TAG, "notifyLogin:" + id);

            Context c = null;
            Hashtable<String, Object> user = null;
            Hashtable<String, Object> cred = null;

            // User and credential are read under the lock, so a concurrent stop cannot null `auth`
            // between the two reads.
            synchronized (lockObject) {
                if (auth != null) {
                    try {
                        user = auth.getUser();
                        cred = auth.getCredentialInfo();
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to get user info.", e);
                    }
                }

                // If either read failed or returned null, the properties keep their previous
                // values, but the login broadcast is still sent.
                if (user != null && cred != null) {
                    String info = "";
                    String infoNotIncludePassword = "";

                    HashMap<String, Object> object = new HashMap<String, Object>();
                    object.put("existsProvider", true);
                    object.put("isLogin", true);
                    object.put("user", user);
                    object.put("credential", cred);

                    try {
                        // On failure `info` stays the empty string, and that empty string is what
                        // gets published.
                        info = JSON.encode(object);
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to json encode.", e);
                    }

                    // Second variant of the info with every password entry stripped
                    try {
                        // `info` was already encoded before this loop, so only the second string
                        // lacks these keys; the removal edits the same tables that `object` refers
                        // to.
                        for (String key : passwordKeys) {
                            user.remove(key);
                            cred.remove(key);
                        }
                        object.put("user", user);
                        object.put("credential", cred);

                        infoNotIncludePassword = JSON.encode(object);
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to json encode.", e);
                    }

                    SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                            "AAA_AUTHENTICATOR_INFO",
                            info);
                    SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                            "AAA_AUTHENTICATOR_INFO_NOT_INCLUDE_PASSWORD",
                            infoNotIncludePassword);
                }

                if (refContext != null) {
                    c = refContext.get();
                }
            }

            // The broadcast is sent outside the lock and only reaches receivers holding the given
            // permission; it is skipped when the context was collected or never stored.
            if (c != null) {
                Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_ON_AAA_USER_LOGIN);
                c.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }

        @Override
        public void logout() {
            Log.i(TAG, "notifyLogout");

            Context c = null;

            synchronized (lockObject) {

                // Both strings are reset unconditionally, even if `auth` is currently null.
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                        "AAA_AUTHENTICATOR_INFO",
                        AAA_AUTHENTICATOR_INFO_NO_LOGIN);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty(
                        "AAA_AUTHENTICATOR_INFO_NOT_INCLUDE_PASSWORD",
                        AAA_AUTHENTICATOR_INFO_NO_LOGIN);


                if (refContext != null) {
                    c = refContext.get();
                }
            }

            if (c != null) {
                Intent sendIntent = new Intent(SmartSdkBrowserServiceIntentDefine.ACTION_ON_AAA_USER_LOGOUT);
                c.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
            }
        }
    };
}
