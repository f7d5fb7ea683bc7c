package jp.co.velralio.isdk.browser.http;

/**
 * Download state sent from HttpFileDownloadRunnable to the activity's handler (what=10).
 *
 * ダウンロード状態通知メッセージ
 */
public class FileDownloadMessage {
    private final String requestId;
    private final String state;
    private final String result;
    private final int status;
    private final String error;
    private final int progress;
    private final long size;
    private final String webviewId;

    /**
     * @param requestId 一意に特定するID
     * @param state 状態{connecting, downloading, success, failure}
     * @param result downloadが正常終了した際のファイルパス
     * @param status HTTPステータス
     * @param error エラー種別
     * @param progress 進捗率
     * @param size ファイルサイズ
     * @param webviewId 要求元WebViewのID
     */
    public FileDownloadMessage(String requestId, String state, String result, int status,
            String error, int progress, long size, String webviewId) {
        this.requestId = requestId;
        this.state = state;
        this.result = result;
        this.status = status;
        this.error = error;
        this.progress = progress;
        this.size = size;
        this.webviewId = webviewId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getState() {
        return state;
    }

    public String getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public String getWebviewId() {
        return webviewId;
    }
}
