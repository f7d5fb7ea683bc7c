/*
 * Stand-in for the panel's home-screen launcher: records the shortcuts apps install and uninstall
 * (com.android.launcher.action.INSTALL_SHORTCUT / UNINSTALL_SHORTCUT), by name with their intent, and
 * answers the shortcut-existence query (GET_URL_ICON_EXISTENCE) from its records: in the result extras
 * when asked by an ordered broadcast, else by GET_URL_ICON_EXISTENCE_RES.
 */
package jp.co.velralio.isdk.browser.host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;

public class LauncherStandIn extends BroadcastReceiver {

    private static final String TAG = "LauncherStandIn";

    /** The define writes the install and uninstall actions into the intents it fills. */
    private static final String ACTION_INSTALL_SHORTCUT;
    private static final String ACTION_UNINSTALL_SHORTCUT;
    static {
        Intent install = new Intent();
        SdkServiceIntentDefine.setInstallShortcutIntent(null, install, null, null, false, null);
        ACTION_INSTALL_SHORTCUT = install.getAction();
        Intent uninstall = new Intent();
        SdkServiceIntentDefine.setUninstallShortcutIntent(uninstall, null, null);
        ACTION_UNINSTALL_SHORTCUT = uninstall.getAction();
    }

    /** The home screen: each shortcut's name and intent, in the order installed. */
    private final List<Intent> mShortcuts = new ArrayList<>();

    public static LauncherStandIn register(Context context) {
        LauncherStandIn launcher = new LauncherStandIn();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INSTALL_SHORTCUT);
        filter.addAction(ACTION_UNINSTALL_SHORTCUT);
        filter.addAction(SdkServiceIntentDefine.ACTION_GET_SHORTCUT_INFO);
        context.getApplicationContext().registerReceiver(launcher, filter, null, null, Context.RECEIVER_EXPORTED);
        return launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.class);
        Log.i(TAG, "onReceive[" + action + "] " + name + " " + target);
        if (ACTION_INSTALL_SHORTCUT.equals(action)) {
            if (name != null && target != null) {
                mShortcuts.add(new Intent(target).putExtra(Intent.EXTRA_SHORTCUT_NAME, name));
            }
        } else if (ACTION_UNINSTALL_SHORTCUT.equals(action)) {
            Intent shortcut = find(name, target == null ? null : url(target), null);
            if (shortcut != null) {
                mShortcuts.remove(shortcut);
            }
        } else {
            String packageName = intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_PACKAGE_NAME2);
            Intent shortcut = find(null, intent.getStringExtra(SdkServiceIntentDefine.EXTRA_KEY_CHECK_URL), packageName);
            Bundle answer = new Bundle(intent.getExtras());
            answer.putBoolean(SdkServiceIntentDefine.EXTRA_KEY_PACKAGE_EXISTENCE, shortcut != null);
            answer.putString(SdkServiceIntentDefine.EXTRA_KEY_NAME,
                    shortcut == null ? "" : shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            if (isOrderedBroadcast()) {
                getResultExtras(true).putAll(answer);
                setResultCode(Activity.RESULT_OK);
            } else {
                context.sendBroadcast(new Intent(SdkServiceIntentDefine.ACTION_RES_SHORTCUT_INFO).putExtras(answer));
            }
        }
    }

    /** The names of the shortcuts on the home screen. */
    public List<String> getShortcutNames() {
        List<String> names = new ArrayList<>();
        for (Intent shortcut : mShortcuts) {
            names.add(shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        return names;
    }

    /** The first shortcut matching each given (non-null) part: name, URL, package it opens. */
    private Intent find(String name, String url, String packageName) {
        for (Intent shortcut : mShortcuts) {
            String opens = shortcut.getComponent() != null ? shortcut.getComponent().getPackageName() : shortcut.getPackage();
            if ((name == null || name.equals(shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)))
                    && (url == null || url.equals(url(shortcut)))
                    && (packageName == null || opens == null || packageName.equals(opens))) {
                return shortcut;
            }
        }
        return null;
    }

    /** The URL a shortcut opens: its "url" extra (the define's shortcut intents carry one), else its data. */
    private static String url(Intent shortcut) {
        String url = shortcut.getStringExtra("url");
        return url != null ? url : shortcut.getDataString();
    }
}
