package jp.co.velralio.isdk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The browser's launcher entry (also the target of its shortcuts and of LOAD_URL): starts the service and
 * opens the browser screen with the extras it was given (url, method, parameter, POST_RELOAD).
 *
 * ランチャーからの起動
 */
public class BrowserLauncherActivity extends Activity {
	private static final String TAG = "BrowLauncherAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		startService(new Intent(this, SmartSdkBrowserService.class));

		// A browser screen already open gets the URL through onNewIntent
		Intent intent = new Intent(this, MainWebViewActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("STARTUP_LAUNCHER", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
