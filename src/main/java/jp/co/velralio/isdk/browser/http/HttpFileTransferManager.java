/*
 * Runs one HTTP file download or upload at a time on a single-thread executor and keeps each
 * submitted task's Future in threadMap, keyed by request ID, so it can be cancelled or cleared
 * later. executeDownload and executeUpload refuse to start while the latest task, held in the
 * future field, is unfinished, then submit a runnable that is given this manager and record its
 * Future. The cancel methods interrupt a task chosen by ID or the current one, while
 * finishFileTransferTask drops the entry and cancels without interrupting. Every public method is
 * synchronized on the instance, so the map and the future field are shared under one lock.
 */
package jp.co.velralio.isdk.browser.http;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.velralio.isdk.browser.Log;

/**
 * HTTPのファイル転送管理クラス
 * 
 */
public class HttpFileTransferManager {

    /** インスタンスのタグ名 */
    private static final String TAG = "HttpFileTransMgr";

    /** スレッド発行した結果 */
    private Future<?> future = null;

    /** マルチスレッド実行のためのインスタンス */
    private ExecutorService execService = Executors.newFixedThreadPool(1);

    /** リクエストIDごとのファイル転送タスク */
    private Map<String, Future<?>> threadMap = new HashMap<String, Future<?>>();

    /**
     * コンストラクタ
     */
    public HttpFileTransferManager() {
    }

    // ---------- 実行 ----------

    /**
     * 実行中のタスクがあるかどうかを調べる。
     * 
     * @return 実行中のタスクがある場合はtrue
     */
    public synchronized boolean checkExecutingTask() {
        // Only the most recent submission is checked: a null future (nothing started yet) counts
        // as idle, and a cancelled future counts as done.
        return future != null && !future.isDone();
    }

    /**
     * ファイルダウンロードの実行。
     * 
     * @param activityHandler
     *            Activityのハンドラー
     * @param requestInfo
     *            リクエスト情報
     * @return 既に実行中の場合はfalse
     */
    public synchronized boolean executeDownload(Handler activityHandler, Map<String, Object> requestInfo) {
        if (checkExecutingTask()) {
            // 既に実行中の場合はエラー
            return false;
        }

        // A missing requestId gives null, which HashMap accepts as a key, so such tasks share one
        // entry.
        String requestId = (String) requestInfo.get("requestId");

        // 別スレッドを起動
        Runnable runnable = new HttpFileDownloadRunnable(activityHandler, requestInfo, this);

        // ExecutorService経由で処理を実行
        future = execService.submit(runnable);
        Log.i(TAG, "executeDownload: runnable=" + runnable + ", future=" + future);

        // The Future is stored after submit but while this method still holds the lock, so other
        // synchronized calls see the entry once they run.
        putFileTransferTask(requestId, future);
        return true;
    }

    /**
     * ファイルアップロードの実行。
     * 
     * @param activityHandler
     *            Activityのハンドラ
     * @param requestInfo
     *            リクエスト情報
     * @return 既に実行中の場合はfalse
     */
    public synchronized boolean executeUpload(Handler activityHandler, Map<String, Object> requestInfo) {
        if (checkExecutingTask()) {
            // 既に実行中の場合はエラー
            return false;
        }

        String requestId = (String) requestInfo.get("requestId");

        // 別スレッドを起動
        Runnable runnable = new HttpFileUploadRunnable(activityHandler, requestInfo, this);

        // ExecutorService経由で処理を実行
        future = execService.submit(runnable);
        // Same path as download, except that no log line is written.
        putFileTransferTask(requestId, future);

        return true;
    }

    /**
     * リクエストキャンセル
     * 
     * @param requestId
     *            キャンセルするタスクを特定するためのID
     */
    public synchronized void cancelRequest(String requestId) {
        Log.i("HttpFileTransferManager", "HttpFileTransferManager");

        if (threadMap == null || threadMap.isEmpty()) {
            return;
        }
        Log.d("HttpFileTransferManager", "threadMap != null");
        // An unknown ID finds no Future and is ignored.
        Future<?> reqfuture = threadMap.get(requestId);
        if (reqfuture != null) {
            // cancel(true) may interrupt the worker thread, and the entry is removed whether or
            // not the cancel succeeded.
            reqfuture.cancel(true);
            removeFileTransferTask(requestId);
        }
    }

    /**
     * リクエストキャンセル
     */
    public synchronized void cancelRequest() {
        Log.i("HttpFileTransferManager", "HttpFileTransferManager");

        if (threadMap == null || threadMap.isEmpty()) {
            return;
        }
        Log.d("HttpFileTransferManager", "threadMap != null");
        for (Map.Entry<String, Future<?>> entry : threadMap.entrySet()) {
            Future<?> reqfuture = entry.getValue();
            // Reference equality picks only the entry for the latest submission, leaving older
            // entries in place. The return right after the removal ends the loop before the
            // iterator is used again.
            if (reqfuture != null && reqfuture == future) {
                reqfuture.cancel(true);
                removeFileTransferTask(entry.getKey());
                return;
            }
        }
    }

    /**
     * ファイル転送タスクを追加する
     * 
     * @param requestId
     *            リクエストID
     * @param future
     *            タスクのfuture
     */
    private synchronized void putFileTransferTask(String requestId, Future<?> future) {
        threadMap.put(requestId, future);
    }

    /**
     * 指定したリクエストIDに属するファイル転送タスクを削除する
     * 
     * @param requestId
     *            リクエストID
     */
    private synchronized void removeFileTransferTask(String requestId) {
        threadMap.remove(requestId);
    }

    /**
     * 処理の終了。ファイル転送タスクを削除し、未完了なら中断せずにキャンセルする
     * 
     * @param requestId
     *            リクエストID
     */
    public synchronized void finishFileTransferTask(String requestId) {
        // cancel(false) stops a task that is still queued but lets one that is already running
        // finish.
        Future<?> reqfuture = threadMap.get(requestId);
        removeFileTransferTask(requestId);
        if (reqfuture != null && !reqfuture.isDone()) {
            reqfuture.cancel(false);
        }
    }
}
