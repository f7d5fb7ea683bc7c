/*
 * Ties a menu-style browser activity to the browser service through permission-guarded broadcasts.
 * Creation and destruction are announced with the activity's toString() as ACTIVITY_ID. A
 * prepare-finish broadcast closes the activity. Each onStart sends a lock request and waits in the
 * background for the matching response, then hands the outcome to onLockResultProc. onStop cancels
 * that wait and sends an unlock request, so every visible period is bracketed by one lock request
 * and one unlock request.
 */
package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.velralio.isdk.browser.define.ManifestDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

public abstract class SmartSdkBrowserMenuBaseActivity extends SmartSdkBrowserBaseActivity {
	private static final String TAG = "SSBMenuBaseAct";

	/**
	 * Closes this activity when the service broadcasts the prepare-finish action; it is registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver preFinReceiver = null;
	/**
	 * Shared between the main thread and the wait task: it is registered in onCreate and must
	 * exist before onStart builds the task, whose constructor locks on it and dereferences it.
	 */
	private LockBrowserResourceResultReceiver lockReceiver = null;
	private LockBrowserResourceWaitTask mLockWaitTask;
	/**
	 * Set in onDestroy and read by the background wait, so a task that starts after destruction
	 * reports failure without waiting.
	 */
	private boolean isDestroyedFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate#" + this.toString());
		super.onCreate(savedInstanceState);
		Intent notifyStartActivityIntent = new Intent(
				"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_CREATE_ACTIVITY");
		notifyStartActivityIntent.putExtra("ACTIVITY_ID", this.toString());
		sendBroadcast(notifyStartActivityIntent,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");

		preFinReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getAction() != null
						&& "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH"
								.equals(intent.getAction()))
					SmartSdkBrowserMenuBaseActivity.this.finish();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH");
		// Requiring the permission limits this receiver to senders that hold it.
		registerReceiver(preFinReceiver, filter,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);

		// ブラウザリソースロック解除関連
		isDestroyedFlag = false;
		IntentFilter lockFilter = new IntentFilter();
		lockFilter.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE");
		lockReceiver = new LockBrowserResourceResultReceiver();
		registerReceiver(lockReceiver, lockFilter,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart#" + this.toString());
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart#" + this.toString());
		// A fresh task per onStart: an AsyncTask runs only once, and its constructor also sends
		// the new lock request.
		mLockWaitTask = new LockBrowserResourceWaitTask(this);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mLockWaitTask.execute();
		} else {
			// On API 11 and later execute() runs tasks one at a time, so the thread pool keeps the
			// wait of up to five seconds from delaying other queued tasks.
			mLockWaitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		SmartSdkBrowserLedController.getInstance().setBackMenuLed(this, false);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume#" + this.toString());
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause#" + this.toString());
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop#" + this.toString());
		// ブラウザリソースロック解除関連
		mLockWaitTask.cancel(true);
		// Cancelling with interruption breaks a pending wait in getBrowserResourceResult, and
		// AsyncTask then skips onPostExecute, so onLockResultProc does not run for a stopped
		// activity.
		this.requestUnlockBrowserResource(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy#" + this.toString());
		super.onDestroy();
		// Set before the broadcasts and unregistering so a background wait that checks it from
		// here on returns false.
		isDestroyedFlag = true;
		Intent notifyDestroyActivityIntent = new Intent(
				"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.NOTIFY_DESTROY_ACTIVITY");
		notifyDestroyActivityIntent.putExtra("ACTIVITY_ID", this.toString());
		sendBroadcast(notifyDestroyActivityIntent,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
		if (preFinReceiver != null) {
			unregisterReceiver(preFinReceiver);
			preFinReceiver = null;
		}

		// ブラウザリソースロック解除関連
		if (lockReceiver != null) {
			unregisterReceiver(lockReceiver);
			lockReceiver = null;
		}
	}

	// ブラウザリソースロック解除関連
	private static class LockBrowserResourceResultReceiver extends BroadcastReceiver {

		/**
		 * Extras of the latest lock response, or null until one arrives. Guarded by the receiver's
		 * monitor.
		 */
		private Bundle browserResourceResult = null;

		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null
					&& "jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE"
							.equals(intent.getAction())) {
				synchronized (this) {
					browserResourceResult = intent.getExtras();
					// Wakes a getBrowserResourceResult call blocked in wait.
					notifyAll();
				}
			}
		}

		public Bundle getBrowserResourceResult() throws InterruptedException {
			synchronized (this) {
				if (browserResourceResult == null) {
					// Waits once for up to five seconds. If a response arrived earlier, the field
					// is already set and no wait happens. On timeout, null is returned.
					wait(5000);
				}
				return browserResourceResult;
			}
		}
	}

	// ブラウザリソースロック解除関連
	abstract void onLockResultProc(boolean isSucceed);

	// ブラウザリソースロック解除関連
	private class LockBrowserResourceWaitTask extends AsyncTask<Void, Void, Boolean> {

		private SmartSdkBrowserMenuBaseActivity context;

		LockBrowserResourceWaitTask(SmartSdkBrowserMenuBaseActivity context) {
			this.context = context;

			IntentFilter filter = new IntentFilter();
			filter.addAction(
					"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.RESPONSE_LOCK_BROWSER_RESOURCE");
			// a new request: the answer to an earlier one is no longer the result
			synchronized (lockReceiver) {
				lockReceiver.browserResourceResult = null;
			}
			Intent intent = new Intent();
			intent.setAction(
					"jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_LOCK_BROWSER_RESOURCE");
			intent.putExtra("ACTIVITY_ID", context.toString());
			context.sendBroadcast(intent,
					"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
		}

		@Override
		protected Boolean doInBackground(Void... nothing) {

			// When the manifest property is true, success is reported at once and no response is
			// awaited.
			boolean iIsEmularot = ManifestDefine.getInstance(context).getBooleanProperty(
					"is_emularot");
			if (iIsEmularot) {
				return true;
			} else if (isDestroyedFlag == true) {
				Log.d(TAG, "isDestroyedFlag true");
				return false;
			} else {
				try {
					if (lockReceiver == null) {
						Log.e(TAG, "lockReceiver null");
						return false;
					}
					Bundle returnBundle = lockReceiver.getBrowserResourceResult();
					// Success needs a response with RESULT true. A timeout (null bundle) or a
					// missing key both give false.
					if (returnBundle != null
							&& returnBundle
									.getBoolean("RESULT")) {
						return true;
					} else {
						return false;
					}
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException:" + e);
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d(TAG, "onPostExecute:result[" + result + "]");
			// Runs on the main thread, so subclasses may touch views in onLockResultProc.
			context.onLockResultProc(result);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed and never reaches the superclass.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An allowed back press plays the accept tone and falls through to the default
			// handling. A refused one plays the reject tone and is consumed.
			if (WebViewUtility.isBackKeyEnable(this)) {
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
			} else {
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	// ブラウザリソースロック解除関連
	private void requestUnlockBrowserResource(Context context) {
		// Carries the same ACTIVITY_ID as the lock request so the service can match the pair.
		final Intent lockBrowserResource = new Intent();
		lockBrowserResource
				.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_UNLOCK_BROWSER_RESOURCE");
		lockBrowserResource.putExtra("ACTIVITY_ID", context.toString());
		context.sendBroadcast(lockBrowserResource,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
	}
}
