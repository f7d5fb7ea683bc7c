/*
 * A deprecated menu activity that holds a browser-resource lock while it is visible and routes the
 * chosen menu entry to another activity or action. onCreate registers a finish receiver and a
 * LockReceiver, then starts LockExecuteTask. That task broadcasts a lock request and blocks a
 * background thread until LockReceiver passes on the reply or five seconds pass. Back on the UI
 * thread it either shows a rejection dialog or opens the WebIconDatabase once per process. onStop
 * cancels the task and broadcasts the matching unlock, and onDestroy announces destruction and
 * unregisters both receivers. Every lock, unlock and lifecycle broadcast carries this activity's
 * toString() as ACTIVITY_ID so the receiving side can pair them, and all use the same permission.
 */
package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebIconDatabase;

import java.io.File;

import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

@Deprecated
public class MenuActivity extends SmartSdkBrowserBaseActivity implements
		DialogInterface.OnDismissListener {
	/* LOG TAG */
	private static final String TAG = "MenuAct";

	/* Broadcast Receiver */
	private BroadcastReceiver receiver;

	/* Lock Task */
	private LockExecuteTask mLockExecuteTask;
	/**
	 * Runs one lock round trip: the request goes out on the UI thread, the wait for the reply runs
	 * off the UI thread, and the outcome is applied back on the UI thread. It keeps a reference to
	 * the activity for the task's whole lifetime.
	 */
	static class LockExecuteTask extends AsyncTask<Void, Void, Boolean> {

		MenuActivity context = null;
		private LockReceiver receiver;

		LockExecuteTask(LockReceiver receiver, MenuActivity context) {
			this.receiver = receiver;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Send Broadcast
			Intent lockBrowserResource = new Intent();
			lockBrowserResource
					.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE");
			// The activity's toString() identifies this request; onStop sends the same value with
			// the unlock so both refer to the same holder.
			lockBrowserResource.putExtra(
					"ACTIVITY_ID",
					context.toString());
			context.sendBroadcast(lockBrowserResource,
					"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean retVal = true;
			ManifestDefine manifest = null;
			manifest = ManifestDefine.getInstance(context);
			// When this manifest flag is set, the lock counts as granted without waiting for any
			// reply.
			boolean is_emurator = manifest.getBooleanProperty("is_emularot");

			if (is_emurator) {
				return retVal;
			} else {
				Bundle lockBrowserResourceResult = null;
				try {
					// Blocks for up to five seconds; a null return means no response arrived in
					// that time.
					lockBrowserResourceResult = receiver
							.getLockBrowserResourceResult();
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException:" + e);
					return false;
				}

				// A missing response counts as a refusal, e.g. no reply within 5000 ms gives false
				// and leads to the rejection dialog.
				if (lockBrowserResourceResult != null) {
					retVal = lockBrowserResourceResult
							.getBoolean("RESULT");
				} else {
					retVal = false;
				}
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so the dialog and buzzer can be shown directly; the dialog's
			// OK button closes the menu.
			if (result == false) {
				// Lock failed
				DialogController.createBlueDialog(context, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == DialogInterface.BUTTON_POSITIVE) {
							context.finish();
						}
					}
				}, R.string.string_other_func, 0, R.string.string_button_ok);
				SmartSdkBrowserBuzzer
						.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
			} else {
				String iconPath = "";
				ManifestDefine manifest = null;
				manifest = ManifestDefine.getInstance(context);
				boolean is_emurator = manifest.getBooleanProperty("is_emularot");
				// The icon base directory is the app-private icons directory when the manifest
				// flag is set, and the shared storage path otherwise.
				if (is_emurator) {
					File iconDir = context.getDir("icons", MODE_PRIVATE);
					iconPath = iconDir.getPath();
				} else {
					iconPath = SmartSdkBrowserSharedProperty.getInstance()
							.getStringProperty(
									"SMARTSDKBROWSER_STORAGE_PATH");
				}

				// mIconDBOpenFlag is static, so the database is opened and closed at most once per
				// process even across several menu instances; a null or empty path skips this and
				// leaves the flag false so a later instance can try again.
				if (iconPath != null && iconPath.isEmpty() == false
						&& mIconDBOpenFlag == false) {
					// The suffix is appended with no separator added, so the base path's own
					// trailing separator decides where app_icons lands.
					iconPath = iconPath + "app_icons/";
					Log.i(TAG, "WebIconDatabase:" + iconPath);
					WebIconDatabase.getInstance().open(iconPath);
					WebIconDatabase.getInstance().close();
					mIconDBOpenFlag = true;
				}
			}
		}
	}

	/* Lock Receiver */
	private LockReceiver lockReceiver;

	/* WebIconDataBase Open Flag */
	private static boolean mIconDBOpenFlag = false;
	
	/**
	 * Remembered selected menu item
	 */
	private String selectedString = "";
	
	/**
	 * Set selected item to remembered string
	 */
	private void setSelectedItem(String str){
		selectedString = str;
	}
	
	/**
	 * Get Selected item.
	 */
	private String getSelectedItem(){
		return selectedString;
	}

	/**
	 * Compares the label against the localized menu strings in order; each match plays the accept
	 * tone and finishes this menu. The branches that act in place (update, role info, finish
	 * confirmation) return before startActivity, while the others fill subIntent and fall through
	 * to launch it.
	 */
	private void startFromMenu(String pressedMenuName) {
		// A null or empty label does nothing and leaves the menu open.
		if (pressedMenuName == null || pressedMenuName.length() == 0) {
			Log.w(TAG, "startFromMenu return");
			return;
		}

		Intent subIntent = new Intent();
		if (pressedMenuName.equals(getText(R.string.string_menu_admin_open_url))) {
			Log.d(TAG, "open url");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, SmartSDKBrowserInputActivity.class);
			subIntent.putExtra("action_type",
					"open_url");
			subIntent.putExtra("url",
					WebViewUtility.getUrl());
			// finish only marks the activity to close; the intent built above is still started at
			// the end of the method.
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_normal_homepage))) {
			Log.d(TAG, "homepage");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, HomePageSettingActivity.class);
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_admin_update))) {
			Log.d(TAG, "update");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			WebViewUtility.reload();
			finish();
			return;
		} else if (pressedMenuName.equals(getText(R.string.string_menu_normal_open_homepage))) {
			Log.d(TAG, "open homepage");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, MainWebViewActivity.class);
			subIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			subIntent.putExtra("url",
					WebViewUtility.getHomePageSetting(this));
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_normal_bookmark))) {
			Log.d(TAG, "bookmark");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, BookMarkActivity.class);
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_normal_security_setting))) {
			Log.d(TAG, "security setting");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this,SecuritySettingScreenDialog.class);
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_admin_add_bookmark))) {
			Log.d(TAG, "add bookmark");

			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, BookMarkRegisterActivity.class);
			subIntent.putExtra("title",
					WebViewUtility.getTitle());
			subIntent.putExtra("url",
					WebViewUtility.getUrl());
			finish();
		} else if (pressedMenuName.equals(getText(R.string.string_menu_normal_add_shortcut))) {
			Log.d(TAG, "add shortcut");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, ShortCutRegisterActivity.class);
			subIntent.putExtra("title",
					WebViewUtility.getTitle());
			subIntent.putExtra("url",
					WebViewUtility.getUrl());
			finish();
        }else if (pressedMenuName.equals(getText(R.string.string_menu_normal_role_info))) {
                Log.d(TAG, "role info");
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                WebViewUtility.accessRoleInfo();
                finish();
                return;
        }
		else if (pressedMenuName.equals(getText(R.string.string_prepare_finish_title))) {
			Log.d(TAG, "finish app");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			// The confirmation dialog is attached to the WebView's context, which must be a
			// MainWebViewActivity for the cast to hold, so it outlives this menu, which finishes
			// right after.
			DialogController.createDialog(
					"DIALOG_FINISH_CONFIRM", (MainWebViewActivity) WebViewUtility
							.getWebView().getContext());
			finish();
			return;
		}
		else if(pressedMenuName.equals(getText(R.string.string_menu_title_setting_bookmark))){
			Log.d(TAG, "bookmark edit");
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			subIntent.setClass(this, BookMarkEditScreenDialog.class);
			finish();
		}
		startActivity(subIntent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key closes the menu; both keys still reach the superclass handler afterwards.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.d(TAG, "startActivity");
			SmartSdkBrowserBuzzer
					.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SmartSdkBrowserBuzzer
					.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// Closes the menu when the browser announces it is preparing to finish.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent != null && intent.getAction() != null) {
					String action = intent.getAction();
					if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH"
							.equals(action)) {
						finish();
					}
				}
			}
		};

		// 終了通知受信登録
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH");
		// Registering with the permission means only senders that hold it can deliver these
		// broadcasts.
		registerReceiver(
				receiver,
				filter,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER",
				null);

		// Lock Receiver
		lockReceiver = new LockReceiver();

		// Lock応答受信登録
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE");
		// The lock receiver is registered before the task starts, and it stores the reply, so a
		// reply that arrives before the background thread begins waiting is not lost.
		registerReceiver(
				lockReceiver,
				intentFilter,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER",
				null);

		// Lockをかける
		mLockExecuteTask = new LockExecuteTask(lockReceiver, this);
		// executeOnExecutor exists only from API 11, and on those versions plain execute runs
		// tasks one at a time on a single thread. Using the thread pool keeps this task's wait of
		// up to five seconds from holding up other tasks.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mLockExecuteTask.execute();
		} else {
			mLockExecuteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

        // Tells the service side that this activity exists, using the same ACTIVITY_ID as the lock
        // messages.
        Intent startServiceIntent = new Intent("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_CREATE_ACTIVITY");
        startServiceIntent.putExtra("ACTIVITY_ID", this.toString());
        sendBroadcast(startServiceIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
		// The menu never survives being hidden: leaving the foreground finishes it, cancels a
		// pending lock wait and releases the lock. cancel(true) interrupts the waiting thread, so
		// doInBackground returns false. A cancelled task calls onCancelled instead of
		// onPostExecute, so no dialog appears.
		finish();
		if (mLockExecuteTask != null) {
			mLockExecuteTask.cancel(true);
		}

		// Lockを解除する
		Intent lockBrowserResorceIntent = new Intent();
		lockBrowserResorceIntent
				.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
		lockBrowserResorceIntent
				.putExtra("ACTIVITY_ID",
						this.toString());
		sendBroadcast(
				lockBrowserResorceIntent,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();

		// Notify that this activity is destroyed.
		Intent stopServiceIntent = new Intent(
				"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_DESTROY_ACTIVITY");
		stopServiceIntent.putExtra(
				"ACTIVITY_ID", this.toString());
		sendBroadcast(stopServiceIntent,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

		// Each receiver is unregistered once and its field set to null, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		// Deregister Lock Receiver
		if (lockReceiver != null) {
			unregisterReceiver(lockReceiver);
			lockReceiver = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.i(TAG, "onDismiss");
		// Finish Activity
		finish();
	}

	/**
	 * Passes the lock response from the main thread, where broadcasts arrive, to the task's
	 * background thread through this object's monitor. The stored Bundle is never reset, so a
	 * later call returns the first response received.
	 */
	private static class LockReceiver extends BroadcastReceiver {
		private Bundle lockBrowserResourceResult;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive[" + intent.getAction() + "]");

			// A response with no extras is ignored, which leaves any waiting caller to time out.
			if (intent.getExtras() != null) {
				String action = intent.getAction();
				if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE"
						.equals(action)) {
					synchronized (this) {
						lockBrowserResourceResult = intent.getExtras();
						Log.d(TAG,
								"onReceive[" + intent.getExtras().getBoolean(
										"RESULT")
										+ "]");
						// Wakes the background thread blocked in getLockBrowserResourceResult.
						notifyAll();
					}
				}
			}
		}

		public Bundle getLockBrowserResourceResult() throws InterruptedException {
			synchronized (this) {
				// Waits at most once, for up to 5000 ms. If a response is already stored it
				// returns at once, on timeout it returns null, and an interrupt during the wait
				// propagates as InterruptedException.
				if (lockBrowserResourceResult == null) {
					wait(5000);
				}
				return lockBrowserResourceResult;
			}
		}
	}

}
