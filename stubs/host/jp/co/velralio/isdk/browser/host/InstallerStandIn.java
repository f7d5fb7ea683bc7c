/*
 * Stand-in for the device's installer, for the one thing the app asks it: the apps info
 * (jp.co.velralio.advop.installer.GET_APPS_INFO). It writes the installed packages, as the package
 * manager lists them, to a JSON file and answers APPS_INFO_RESULT with the result and the file's path.
 */
package jp.co.velralio.isdk.browser.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;

public class InstallerStandIn extends BroadcastReceiver {

    private static final String TAG = "InstallerStandIn";

    public static void register(Context context) {
        context.getApplicationContext().registerReceiver(new InstallerStandIn(),
                new IntentFilter(SdkServiceIntentDefine.ACTION_INSTALLER_GET_APPS_INFO), null, null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent answer = new Intent(SdkServiceIntentDefine.ACTION_INSTALLER_APPS_INFO_RESULT);
        PackageManager packageManager = context.getPackageManager();
        File file = new File(context.getCacheDir(), "apps_info.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONArray apps = new JSONArray();
            for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                JSONObject app = new JSONObject();
                app.put("packageName", info.packageName);
                app.put("appName", info.applicationInfo == null ? info.packageName
                        : String.valueOf(info.applicationInfo.loadLabel(packageManager)));
                app.put("versionName", info.versionName);
                app.put("versionCode", info.getLongVersionCode());
                apps.put(app);
            }
            out.write(apps.toString().getBytes(StandardCharsets.UTF_8));
            answer.putExtra(SdkServiceIntentDefine.EXTRA_KEY_INSTALLER_RESULT, SdkServiceIntentDefine.EXTRA_INT_VALUE_OK);
            answer.putExtra(SdkServiceIntentDefine.EXTRA_KEY_FILEPATH, file.getPath());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "apps info not written", e);
            answer.putExtra(SdkServiceIntentDefine.EXTRA_KEY_INSTALLER_RESULT, SdkServiceIntentDefine.EXTRA_INT_VALUE_ERR);
        }
        Log.i(TAG, "answer " + answer.getExtras());
        context.sendBroadcast(answer);
    }
}
