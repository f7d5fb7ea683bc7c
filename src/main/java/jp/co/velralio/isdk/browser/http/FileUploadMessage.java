package jp.co.velralio.isdk.browser.http;

/**
 * Upload state sent from HttpFileUploadRunnable to the activity's handler (what=20).
 *
 * アップロード状態通知メッセージ
 */
public class FileUploadMessage {
    private final String requestId;
    private final String state;
    private final String result;
    private final int status;
    private final String error;
    private final int progress;
    private final String responseBody;
    private final String webviewId;

    /**
     * @param requestId 一意に特定するID
     * @param state 状態{connecting, uploading, success, failure}
     * @param result uploadしたファイルパス
     * @param status HTTPステータス
     * @param error エラー種別
     * @param progress 進捗率
     * @param responseBody レスポンスボディ
     * @param webviewId 要求元WebViewのID
     */
    public FileUploadMessage(String requestId, String state, String result, int status,
            String error, int progress, String responseBody, String webviewId) {
        this.requestId = requestId;
        this.state = state;
        this.result = result;
        this.status = status;
        this.error = error;
        this.progress = progress;
        this.responseBody = responseBody;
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

    public String getResponseBody() {
        return responseBody;
    }

    public String getWebviewId() {
        return webviewId;
    }
}
