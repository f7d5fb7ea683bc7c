/*
 * Runs a two-step crop flow on background threads. getTrimmingArea starts a TrimmingRunnable that
 * detects areas, and execTrimming reuses that same runnable to crop them. Results come back as
 * Messages to ResultHandler, which forwards them to the web page and returns mState to eIDLE.
 * mState gates both entry points: a new request starts only from eIDLE. The runnable and its files
 * outlive each step until deleteRunnable removes them.
 */
package jp.co.velralio.isdk.browser.image;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.MainWebViewActivity;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;

/**
 * イメージトリミング処理管理クラス.
 */
public class Trimming {

	/** TAG. */
	private static final String TAG = "TrimmingC";

	/** 状態. */
	enum ESTATE {
		/** 機能停止. */
		eIDLE,
		/** トリミング可能範囲取得. */
		eGET_TRIMMING_AREA,
		/** トリミング実行. */
		eTRIMMING
	};

	/** ハンドラ. */
	private Handler mHandler = null;
	/** 状態. */
	private ESTATE mState = ESTATE.eIDLE;
	/** Activity. */
	private Activity mActivity = null;
	/** Runnableの管理. */
	private TrimmingRunnable mTrimmingRunnable = null;

	/**
	 * Activityの生成に従い、インスタンスを生成する.
	 * 
	 * @param activity Activity
	 */
	public Trimming(Activity activity) {
		mActivity = activity;
		// A Handler built with no Looper binds to the calling thread's looper, so handleMessage
		// and its state changes run on the thread that built this object.
		mHandler = new ResultHandler(mActivity);
		setState(ESTATE.eIDLE);
	}

	/**
	 * トリミング位置の取得処理.
	 * 
	 * @param param トリミングオプション
	 * @return 実行結果(true:成功, false:実行済)
	 */
	public boolean getTrimmingArea(Map<String, Object> param) {
		Log.i(TAG, "getTrimmingArea()");
		boolean result = true;

		// A request made while busy returns false and leaves the current runnable untouched.
		if (mState != ESTATE.eIDLE) {
			/*
			 * トリミング処理が動いている最中は、実行できない.
			 */
			result = false;
		} else {
			/*
			 * アイドル状態.
			 */
			setState(ESTATE.eGET_TRIMMING_AREA);
			// Each area request starts a fresh session, so the previous runnable and its files are
			// discarded first.
			deleteRunnable();
			/*
			 * Runnableを生成.
			 */
			mTrimmingRunnable = new TrimmingRunnable(mHandler, param);
			mTrimmingRunnable.setCommand(TrimmingDefine.COMMAND_GET_TRIMMING_AREA);

			// The state is set before the thread starts, so a second call during detection is
			// refused; only the handler puts it back to eIDLE.
			Thread getTrimmingAreaThread = new Thread(mTrimmingRunnable);
			getTrimmingAreaThread.start();
		}

		return result;
	}

	/**
	 * トリミング処理.
	 * 
	 * @param param トリミングオプション
	 * @return 実行結果(true:実行済,false:未実行)
	 */
	public boolean execTrimming(Map<String, Object> param) {
		Log.i(TAG, "execTrimming()");
		boolean result = false;
		// When busy, false is returned and nothing is started.
		if (mState != ESTATE.eIDLE) {
			/*
			 * トリミング処理が動いている最中.
			 */
			Log.d(TAG, "busy");
		} else if (mTrimmingRunnable == null) {
			/*
			 * トリミングのRunnableが生成されていない.
			 */
			Log.d(TAG, "Trimming\u3000Runnable not exist..");
			// No areas have been detected yet, so a failure result is posted through the handler
			// instead of starting a thread. Its success flag is false, so execTrimmingResult
			// leaves the state idle, and true is returned because a result will be reported.
			TimmingResult trimmingResult = new TimmingResult(0, false,
					TrimmingDefine.RESULT_NOT_GET_TRIMMING_AREAS, "", 0, 0);
			Message msg = Message.obtain(null, TrimmingDefine.COMMAND_TRIMMING, 0, 0, trimmingResult);
			mHandler.sendMessage(msg);
			result = true;
		} else {
			setState(ESTATE.eTRIMMING);

			if (mHandler == null) {
				mHandler = new ResultHandler(mActivity);
			}
			/*
			 * トリミング実行.
			 */
			mTrimmingRunnable.setCommand(TrimmingDefine.COMMAND_TRIMMING);
			mTrimmingRunnable.setTrimmingParam(param);
			Thread trimmingThread = new Thread(mTrimmingRunnable);
			trimmingThread.start();
			result = true;
		}

		return result;
	}

	/**
	 * トリミング処理を中断する.
	 * 
	 * @param isDataClear データクリア(true:クリアする, false:クリアしない)
	 */
	public void abortTrimming(boolean isDataClear) {
		Log.i(TAG, "abortTrimming(" + isDataClear + ")");
		// While a thread runs, the clear and the return to idle happen later, when the handler
		// gets COMMAND_ABORT_TRIMMING. When idle, the data is cleared directly.
		if (mState != ESTATE.eIDLE) {
			if (mTrimmingRunnable != null) {
				mTrimmingRunnable.abortTrimming(isDataClear);
			}
		} else {
			if (isDataClear) {
				deleteRunnable();
			}
		}
	}

	/**
	 * 状態遷移.
	 * 
	 * @param state 遷移先の状態
	 */
	private void setState(ESTATE state) {
		mState = state;
		Log.i(TAG, "state:" + mState.toString());
	}

	/**
	 * Runnableを削除する.
	 */
	private void deleteRunnable() {
		if (mTrimmingRunnable != null) {
			/*
			 * Runnableを削除.
			 */
			mTrimmingRunnable.deleteFile();
			mTrimmingRunnable = null;
		}
	}

	/**
	 * マルチスレッドを利用した場合、Handler下では、weak referenceにて参照する.
	 */
	private class ResultHandler extends Handler {

		private final WeakReference<Activity> mActivityRef;

		/**
		 * コンストラクタ. ActivityのWeakReferenceを生成
		 * 
		 * @param instance Activity
		 */
		public ResultHandler(Activity instance) {
			mActivityRef = new WeakReference<Activity>(instance);
		}

		@Override
		public void handleMessage(Message message) {
			/*
			 * 実行完了.
			 */
			Log.i(TAG, "Receive result");

			// If the activity has been collected, the runnable is dropped and the state reset
			// whatever the command, so the manager does not stay busy.
			Activity activityInstance = mActivityRef.get();
			if (activityInstance == null) {
				Log.i(TAG, "Activity class is deleted...");
				deleteRunnable();
				setState(ESTATE.eIDLE);
			} else {
				switch (message.what) {
				case TrimmingDefine.COMMAND_GET_TRIMMING_AREA:
					GetITimmingAreaResult getAreaResult = (GetITimmingAreaResult) message.obj;
					getTrimmingAreaResult(getAreaResult);
					break;
				case TrimmingDefine.COMMAND_TRIMMING:
					TimmingResult trimmingResults = (TimmingResult) message.obj;
					execTrimmingResult(trimmingResults);
					break;
				case TrimmingDefine.COMMAND_ABORT_TRIMMING:
					// The message object must be a Boolean for this unboxing.
					boolean isDataClear = (Boolean) message.obj;
					if (isDataClear) {
						deleteRunnable();
					}
					setState(ESTATE.eIDLE);
					break;
				default:
					break;
				}
				Log.d(TAG, "Handler  END");
			}
		}

		/**
		 * トリミング可能領域取得の結果を通知する.
		 * 
		 * @param getAreaResult トリミング可能領域の解析結果
		 */
		private void getTrimmingAreaResult(GetITimmingAreaResult getAreaResult) {
			// The cast requires the activity passed to the constructor to be a
			// MainWebViewActivity.
			MainWebViewActivity activityInstance = (MainWebViewActivity) mActivityRef.get();
			activityInstance.notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.getOnGetTrimmingAreaResult(getAreaResult), true);

			// After a failure the runnable is deleted, so a later execTrimming takes the
			// no-runnable branch; after a success it is kept for cropping.
			if (getAreaResult.getReseult() == false) {
				/*
				 * エラーにより処理が行われなかったため、次が無いのでデータを削除
				 */
				deleteRunnable();
			}
			setState(ESTATE.eIDLE);
		}

		/**
		 * トリミングの実行結果を通知する.
		 * 
		 * @param trimmingResult トリミング実行結果
		 */
		private void execTrimmingResult(TimmingResult trimmingResult) {
			MainWebViewActivity activityInstance = (MainWebViewActivity) mActivityRef.get();

			activityInstance.notifyEventToWebPage(
					SmartSdkBrowserJavaScriptDefine.getOnTrimmingToUploadStateChange(trimmingResult), true);
			// The state stays eTRIMMING between progress messages. With total 3, done 1 keeps it
			// busy and done 3 makes it idle; a failure also makes it idle but keeps the runnable.
			if ((trimmingResult.getIsSuccessTrimming() == false)
					|| (trimmingResult.getTrimmingTotalNum() == trimmingResult.getTrimmingDoneNum())) {
				setState(ESTATE.eIDLE);
			}
		}
	}
}
