/*
 * Downloads one file over HTTP or HTTPS on a worker thread and reports its state to an Activity
 * Handler as FileDownloadMessage objects. The constructor reads the request id, URL, options
 * (params, headers, query), target directory and size limit from a map, and swaps missing options
 * for empty maps. run sends a HEAD request to learn the size and whether ranges are accepted, then
 * loops GET requests that append to a timestamp-named .tmp file under localPath, in 256 KiB ranges
 * when range downloading is enabled. On completion the temp file is renamed and a success message
 * sent; each failure path handled here sends a failure message with an error type, and any
 * leftover temp file is deleted.
 */
package jp.co.velralio.isdk.browser.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;

/**
 * Runnable class to execute HTTP download
 *
 * HTTP ダウンロード実行用 Runnable
 */
public class HttpFileDownloadRunnable implements Runnable{
    private final static String TAG = "HttpFileDownRun";

    private String requestId;
    private String url;
    private Map<String, Object> params;
    private Map<String, String> headers;
    private Map<String, String> queries;
    private String localPath;
    /**
     * Byte limit, checked against the HEAD Content-Length and again against the bytes actually
     * read.
     */
    private long maxFileSize;
    private String webviewId;
    private Handler activityHandler;
    private HttpFileTransferManager transferManager;
    private static final Map<String, String> emptyStringMap = new HashMap<String, String>();
    private static final Map<String, Object> emptyObjectMap = new HashMap<String, Object>();
    private boolean useAbsolutePath;
    /**
     * 256 * 1024 = 262144 bytes, used both as the span of each Range request and as the read
     * buffer length.
     */
    private static final int dividedFileSize = 256*1024;

    /**
     * Constructor.
     * Must specify the parameters necessary for downloading.
     *
     * コンストラクタ
     * ダウンロード実行に必要なパラメータを渡す。
     * @param activityHandler Activity側のHandler
     * @param downloadInfo Downloadに必要なデータを格納したMap
     * @param transferManager HttpFileTransferManager
     */
    @SuppressWarnings("unchecked")
    public HttpFileDownloadRunnable(Handler activityHandler,
                                    Map<String, Object> downloadInfo,
                                    HttpFileTransferManager transferManager){
        this.activityHandler = activityHandler;
        this.requestId = (String)downloadInfo.get("requestId");
        this.url = (String)downloadInfo.get("url");
        // The options entry is optional; params, headers and query are each taken only when they
        // are a Map, so other types are ignored and later replaced by empty maps.
        Object optionsTemp = downloadInfo.get("options"); 
        if (optionsTemp != null && optionsTemp instanceof Map<?, ?>) {
            Map<String, Object> optionMap = (Map<String, Object>)optionsTemp;
            Object paramsTemp = optionMap.get("params");
            if (paramsTemp != null && paramsTemp instanceof Map<?, ?>) {
                this.params = (Map<String, Object>)paramsTemp;
            }
            Object headersTemp = optionMap.get("headers");
            if (headersTemp != null && headersTemp instanceof Map<?, ?>) {
                this.headers = (Map<String, String>)headersTemp;
            }
            Object queryTemp = optionMap.get("query");
            if (queryTemp != null && queryTemp instanceof Map<?, ?>) {
                this.queries = (Map<String, String>)queryTemp;
            }
        }
        this.localPath = (String)downloadInfo.get("localPath");
        // maxFileSize must be present as a Long, since the cast unboxes it and a null would throw
        // NullPointerException.
        this.maxFileSize = (Long)downloadInfo.get("maxFileSize");
        this.webviewId = (String)downloadInfo.get("webviewId");
        this.transferManager = transferManager;
        // Has to run before the log below, which calls keySet on params and headers.
        this.initializeValue();
        Log.d(TAG, "requestId=" + requestId
                + ",url=" + url
                + ",params=" + params.keySet()
                + ",headers=" + headers.keySet()
                + ",queries=" + queries
                + ",localPath=" + localPath
                + ",maxFileSize=" + maxFileSize
                + ",webviewId=" + webviewId);
    }
    
    /**
     * Value initialization process.
     * Set to internal object in order to avoid the problem such as NullPointerException.
     * 
     * 値の初期化処理。
     * NullPointerExceptionなどの発生を回避するため、内部オブジェクトを入れ替える。
     */
    private void initializeValue(){
        // An empty url later makes new URL throw MalformedURLException in run, which is reported
        // as SystemAborted.
        if(this.url == null) {
            this.url = "";
        }
        if(this.params == null) {
            this.params = HttpFileDownloadRunnable.emptyObjectMap;
        }
        if(this.headers == null) {
            this.headers = HttpFileDownloadRunnable.emptyStringMap;
        }
        if(this.queries == null) {
            this.queries = HttpFileDownloadRunnable.emptyStringMap;
        }
    }    

    @Override
    public final void run() {
        // Set only when the loop has received the whole body; the finally block renames the temp
        // file only when it is true.
        boolean complete = false;
        String authorization;
        String cookie = null;
        int responseCode = 0;
        // Last percentage reported, so a downloading message is sent only when progress rises.
        int preProgress = 0;
        InputStream streamInput = null;
        HttpURLConnection connectHttpURL = null;
        // Total bytes received across all GET requests; it is also the start offset of the next
        // Range request.
        long pieceDownloadFileSize = 0;
        // Set to 1 while the stream is open, so the finally block closes only streams left open by
        // an exception.
        int inputStreamOpen = 0;
        FileOutputStream outStream = null;
        int fileOutputStreamOpen = 0;
        boolean isDividedDownload = false;
        URL httpURL = null;
        String temp_fileName = null;
        File tempFile = null;
        int progress = 0;
        Date date;
        boolean isConnectFailed = false;
        long fileSize = 0;
        
        Log.i(TAG, "run started.");
        date = new Date();
        // The temp name is the current time in milliseconds; localPath is concatenated directly,
        // so it needs a trailing separator, e.g. "/data/dl/" and 12345 give "/data/dl/12345.tmp".
        // The same date also names the final file.
        temp_fileName = Long.toString(date.getTime());
        tempFile = new File(localPath + temp_fileName + ".tmp");
        try{
            download: {
                // An existing file is only logged; its content stays and is appended to, since the
                // output stream opens in append mode.
                if(tempFile.createNewFile() == false) {
                    Log.w(TAG, "file already exists");
                }

                sendMessage(requestId, "connecting", null, 0, null, 0, fileSize);
                String user = (String)params.get("userName");
                String password = (String)params.get("userPassword");
                // A missing password becomes an empty string, while user may stay null; the result
                // of createAuthorization is tested with isEmpty below before any Authorization
                // header is set.
                if(password == null) {
                    password = "";
                }
                authorization = HttpFileTransferUtility.createAuthorization(user, password);
                Log.d(TAG, "authorization created");


                //Connetcion for Head Method
                {
                    // check file size.
                    String urlStr = null;
                    if (useAbsolutePath) {
                        urlStr = (new URL(url)).getPath();
                    } else {
                        urlStr = url;
                    }
                    
                    // add queries
                    Uri.Builder uriBuilder = new Uri.Builder();
                    URI urlURI = (new URL(urlStr)).toURI();
                    uriBuilder.scheme(urlURI.getScheme());
                    uriBuilder.encodedAuthority(urlURI.getRawAuthority());
                    uriBuilder.encodedPath(urlURI.getRawPath());
                    uriBuilder.encodedQuery(urlURI.getRawQuery());
                    uriBuilder.encodedFragment(urlURI.getRawFragment());
                    
                    if (queries != null) {
                        for (String key : queries.keySet()) {
                            uriBuilder.appendQueryParameter(key, queries.get(key));
                        }
                    }
                    
                    // This URL is reused for every GET request in the loop below.
                    httpURL = new URL(uriBuilder.build().toString());
                    connectHttpURL = (HttpURLConnection)httpURL.openConnection();
                    connectHttpURL.setConnectTimeout(60 * 1000);
                    connectHttpURL.setReadTimeout(60 * 1000);
                    
                    if (httpURL.getProtocol().equals("https")) {
                        HttpFileTransferUtility.setSSLContext(connectHttpURL);
                    }
                    connectHttpURL.setRequestMethod("HEAD");
        
                    if (authorization.isEmpty() == false) {
                        connectHttpURL.setRequestProperty("Authorization", "Basic " + authorization);
                    }

                    // Cookies are looked up for the original url, not the one with the added
                    // queries, and the same string is sent again on each GET.
                    CookieManager manager = CookieManager.getInstance();
                    cookie = manager.getCookie(url);
                    if(cookie != null && cookie.isEmpty() == false) {
                        connectHttpURL.setRequestProperty("Cookie", cookie);
                    }
        
                    for(String key : this.headers.keySet()) {
                        connectHttpURL.setRequestProperty(key, this.headers.get(key));
                    }

                    // Thread.interrupted clears the flag; the thrown InterruptedException is
                    // caught below and reported as UserAborted.
                    if(Thread.interrupted()) {
                        Log.e(TAG, "Thread.interrupted()");
                        throw new InterruptedException();
                    }
                    // isConnectFailed makes the IOException handler report ConnectionFailure
                    // instead of SystemAborted.
                    try {
                        connectHttpURL.connect();
                    } catch (IOException e){
                        isConnectFailed = true;
                        throw e;
                    }

                    // Stays -1 when getResponseCode throws, which sends control to the non-2xx
                    // branch.
                    responseCode = -1;
                    try {
                        responseCode = connectHttpURL.getResponseCode();
                    }catch(IOException e){
                        Log.e(TAG, "IOException:" + e);
                    }
                    
                    if(responseCode >= 200 && responseCode < 300) {
                        fileSize = connectHttpURL.getContentLength();
                        // getContentLength returns -1 when the length is unknown. With
                        // Content-Length 5000000 and maxFileSize 1000000 a FileSizeLimitExceeded
                        // failure is sent and break download skips the GET loop; complete stays
                        // false, so the finally block deletes the temp file.
                        if(fileSize > maxFileSize) {
                            Log.w(TAG, "FileSizeOver");
                            sendMessage(requestId, "failure", tempFile.getName(), responseCode, "FileSizeLimitExceeded", 0
                                        , connectHttpURL.getContentLength());
                            connectHttpURL.disconnect();
                            break download;
                        } else {
                            fileSize = connectHttpURL.getContentLength();
                            // Ranged download is used only when rangeRequest is a Boolean true and
                            // the server sends an Accept-Ranges header whose value is not "none".
                            Object rangeRequestValue = params.get("rangeRequest");
                            if (rangeRequestValue instanceof Boolean){
                                boolean value = ((Boolean)rangeRequestValue).booleanValue();
                                if (value == true) {
                                    String serchStr = "Accept-Ranges";
                                    String acceptRange = connectHttpURL.getHeaderField(serchStr);
                                    if(acceptRange != null && !acceptRange.equals("none")){
                                        isDividedDownload = true;
                                    }
                                }
                            }
                            Log.d(TAG, "isDividedDownload=" + isDividedDownload);
                        }
                    } else {
                        // A non-2xx HEAD response is only logged; the download goes on with
                        // fileSize 0, which means a single plain GET.
                        Log.w(TAG, "HttpResponseError");
                    }
                    // An unknown length (-1) becomes 0, which also turns off Range requests, since
                    // the loop needs fileSize > 0 for them.
                    if(fileSize < 0) {
                        fileSize = 0;
                    }                             
                }   //Connect!!!!!
                if(Thread.interrupted()) {
                    Log.e(TAG, "Thread.interrupted()");
                    throw new InterruptedException();
                }

                // The second status message, now carrying the size learned from HEAD.
                sendMessage(requestId, "downloading", null, 0, null, 0, fileSize);
                responseCode = 0;
                // Each pass makes one GET request; in ranged mode each pass fetches the next span
                // of up to dividedFileSize bytes.
                while(complete != true){
                    long reqDownloadStartFileSize = 0;
                    long reqDownloadEndFileSize = 0;

                    //Connetcion For GET Method
                    {
                        // The previous connection (the HEAD or the last GET) is dropped, and a
                        // fresh HttpURLConnection is opened, so timeouts, SSL setup and every
                        // header must be set again.
                        connectHttpURL.disconnect();
                        connectHttpURL = (HttpURLConnection)httpURL.openConnection();
                        connectHttpURL.setConnectTimeout(60 * 1000);
                        connectHttpURL.setReadTimeout(60 * 1000);
                        if (httpURL.getProtocol().equals("https")) {
                            HttpFileTransferUtility.setSSLContext(connectHttpURL);
                        }
                        connectHttpURL.setRequestMethod("GET");

                        if(cookie != null && cookie.length() > 0) {
                            Log.d(TAG, "Cookie set");
                            connectHttpURL.setRequestProperty("Cookie", cookie);
                        }
                        if(authorization != null && authorization.length() > 0) {
                            Log.d(TAG, "authorization set");
                            connectHttpURL.setRequestProperty("Authorization", "Basic " + authorization);
                        }
                        for(String key : this.headers.keySet()) {
                            connectHttpURL.setRequestProperty(key, this.headers.get(key));
                        }
                        if(isDividedDownload == true && fileSize > 0) { // 分割ダウンロード実施しなければいけないなら
                            // Range ends are inclusive. With fileSize 600000: pass 1 asks for
                            // 0-262143, pass 2 for 262144-524287, and pass 3, since 524288 +
                            // 262144 is not below 600000, for 524288-599999.
                            reqDownloadStartFileSize = pieceDownloadFileSize > 0 ? pieceDownloadFileSize : 0;
                            if((pieceDownloadFileSize + dividedFileSize) < fileSize) {
                                reqDownloadEndFileSize = pieceDownloadFileSize + dividedFileSize - 1;
                            } else {
                                reqDownloadEndFileSize = fileSize - 1;  // 本来なら実ファイルサイズなのだが、インデックスを取るため-1
                            }
                            connectHttpURL.setRequestProperty("Range", String.format(Locale.US, "bytes=%d-%d", reqDownloadStartFileSize, reqDownloadEndFileSize));
                        }
                        
                        if(Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        try{
                            connectHttpURL.connect();
                        } catch (IOException e){
                            isConnectFailed = true;
                            throw e;
                        }
                        responseCode = -1;
                        try{
                            responseCode = connectHttpURL.getResponseCode();
                        }catch(IOException e){
                            Log.e(TAG, "IOException:" + e);
                        }

                        if (responseCode >= 200 && responseCode < 300) {
                            streamInput = connectHttpURL.getInputStream();
                            inputStreamOpen = 1;
                            // Append mode lets each ranged response extend the same temp file.
                            outStream = new FileOutputStream(tempFile, true);
                            fileOutputStreamOpen = 1;
                       }else{
                            // 401 maps to Unauthorized and any other status to CanNotDownload;
                            // break leaves the loop with complete false, so the temp file is
                            // deleted in the finally block.
                            if(responseCode == 401) { 
                                Log.w(TAG, "response error:" + responseCode);
                                sendMessage(requestId, "failure", null, responseCode, "Unauthorized", 0, fileSize);
                                break;
                            } else {
                                Log.w(TAG, "response error:" + responseCode);
                                sendMessage(requestId, "failure", null, responseCode, "CanNotDownload", 0, fileSize);
                                break;
                            }
                        }
                    }
                    byte[] buffReadBytes = new byte[dividedFileSize];
                    int sizeReadBytes = 0;

                    sizeReadBytes = streamInput.read(buffReadBytes);
                    while(sizeReadBytes != -1){
                        // When a read would push the total past maxFileSize, its bytes are counted
                        // but not written and the read loop stops; the count then exceeds the
                        // limit and triggers the FileSizeLimitExceeded check below.
                        if(sizeReadBytes + pieceDownloadFileSize > this.maxFileSize){
                            pieceDownloadFileSize += sizeReadBytes;
                            break;
                        }
                        outStream.write(buffReadBytes, 0, sizeReadBytes);   // write file
                        pieceDownloadFileSize += sizeReadBytes;
                        // isInterrupted does not clear the flag, unlike Thread.interrupted used
                        // before each connect.
                        if(Thread.currentThread().isInterrupted()){
                            Log.e(TAG, "Thread.interrupted() in for loop");
                            throw new InterruptedException();
                        }
                        sizeReadBytes = streamInput.read(buffReadBytes);
                    }
                    // Both streams are closed and synced after every pass and their flags reset,
                    // so the finally block does not close them again.
                    streamInput.close();
                    streamInput = null;
                    inputStreamOpen = 0;
                    outStream.flush();        
                    outStream.getFD().sync();
                    outStream.close();    
                    outStream = null;
                    fileOutputStreamOpen = 0;
                    if(Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    // Both counts are cast to int before the percentage is computed.
                    progress = HttpFileTransferUtility.calclateProgress((int)pieceDownloadFileSize, (int)fileSize);
                    if(progress > preProgress) {
                        Log.d(TAG, "progress = " + progress);
                        preProgress = progress;
                        sendMessage(requestId, "downloading", null, responseCode, null, progress, fileSize);
                    }
                    
                    // The failure message carries the byte count read, which is above the limit.
                    if(pieceDownloadFileSize > maxFileSize) {
                        Log.w(TAG, "FileSizeOver");
                        sendMessage(requestId, "failure", tempFile.getName(), responseCode, "FileSizeLimitExceeded", 0
                                    , pieceDownloadFileSize);
                        break;  // finish loop
                    }
                    // Done once the received bytes reach the expected size, or after the single
                    // GET of a non-ranged download, e.g. fileSize 0 (unknown) completes after the
                    // first pass.
                    if(pieceDownloadFileSize >= fileSize || isDividedDownload == false) {
                        complete = true;
                    }
                }//while
            }

        }catch(InterruptedException iEx){
            // thread interrupted
            Log.e(TAG, "InterruptedException:" + iEx);
            // Interruption maps to UserAborted; URL, protocol, URI and runtime errors map to
            // SystemAborted.
            sendMessage(requestId, "failure", null, 0, "UserAborted", 0, fileSize);
        }catch(MalformedURLException mfEx){
            // URL malformed
            Log.e(TAG, "MalformedURLException:" + mfEx);
            sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, fileSize);
        }catch(ProtocolException protEx){
            // HTTP Method incorrect
            Log.e(TAG, "ProtocolException:" + protEx);
            sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, fileSize);
        }catch(IOException e){
            // I/O error
            Log.e(TAG, "IOException:" + e);
            // An IOException from connect reports ConnectionFailure; one raised later while
            // reading or writing reports SystemAborted.
            String errMessage = isConnectFailed ? "ConnectionFailure" : "SystemAborted";
            sendMessage(requestId, "failure", null, 0, errMessage, 0, fileSize);
        }catch(URISyntaxException uEx){
            // Uri syntax incorrect
            Log.e(TAG, "URISyntaxException:" + uEx);
            sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, fileSize);
        }catch(RuntimeException re) {
            Log.e(TAG, "RuntimeException:" + re);
            sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, fileSize);
        }finally{
            // Closes only what an exception left open; the normal path has already closed both
            // streams and reset their flags.
            if(inputStreamOpen == 1) {
                try{
                    streamInput.close();
                }catch(IOException ioEx){
                    Log.e(TAG, "inputStream IOException");
                }
                streamInput = null;
                inputStreamOpen = 0;
            }
            // Flush and sync failures are caught apart from the close, so the close is still
            // attempted.
            if(fileOutputStreamOpen == 1) {
                try {
                    outStream.flush();
                    outStream.getFD().sync();
                }catch(Exception ex){
                    Log.e(TAG, "fileOutputStream Exception");
                }
                try {
                    outStream.close();
                }catch(Exception ex){
                    Log.e(TAG, "fileOutputStream Exception");
                }
                outStream = null;
                fileOutputStreamOpen = 0;
            }

            if(connectHttpURL != null) {
                connectHttpURL.disconnect();
                connectHttpURL = null;
            }

            if(complete == true) {
                boolean result = false;
                String fileName = "";
                File nFile = null;
                try{
                    // The extension of the final name comes from the path of the original url; a
                    // malformed url leaves fileName empty.
                    fileName = (new URL(this.url)).getPath();
                }catch(MalformedURLException e){
                    //ignore
                }
                int pos = fileName.lastIndexOf('.');
                int posp = fileName.lastIndexOf('/');
                
                // The dot must come after the last slash, e.g. "/files/report.pdf" gives
                // "<ms>.pdf" under localPath, while "/a.b/file" has the dot at 2 and the slash at
                // 4, so the fallback is used.
                if (pos > 0 && pos > posp){
                    fileName = date.getTime() + fileName.substring(pos);
                    nFile = new File(localPath + fileName);
                    result = tempFile.renameTo(nFile);
                }
                // Used when there is no extension or that rename fails: the temp name without
                // ".tmp" under localPath.
                if(result == false){
                    fileName = localPath + temp_fileName;
                    nFile = new File(fileName);
                    result = tempFile.renameTo(nFile);
                }
                if(nFile != null && result == true){
                    // Success carries the absolute path, progress 100 and the status code of the
                    // last GET.
                    sendMessage(requestId, "success", nFile.getAbsolutePath(), responseCode, null, 100, fileSize);
                }else{
                    sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, fileSize);
                }
            }//Delete Temp File
            // After a successful rename the temp file no longer exists, so only files left by a
            // failed or aborted download are removed here.
            if(tempFile.exists()){
                if(tempFile.delete() == false) {
                    Log.w(TAG, "file don't deleted. ");
                }
            }
        }
        // Called at the end of every run, including after a success or failure message has already
        // called it; the manager reference is then cleared.
        transferManager.finishFileTransferTask(this.requestId);
        this.transferManager = null;
        Log.i(TAG, "run finished.");
    }

    /**
     * Create message for the Android activity
     * Android Activity側に出力するメッセージ作成
     * @param requestId 一意に特定するID
     * @param status 状態{connecting, success, failure, downloading}
     * @param filePath downloadが正常終了した際のファイルパス
     * @param httpStatus HTTPステータス
     * @param progress 進捗率
     */
    private void sendMessage(String requestId, String status, String filePath, int httpStatus,
            String errorType, int progress, long fileSize){
        // The webviewId from the constructor is added to every message.
        FileDownloadMessage downloadMessageObj = new FileDownloadMessage(requestId, status, filePath, httpStatus,
                errorType, progress, fileSize, webviewId);
        Message msg = new Message();
        // The handler receives what = 10 with the FileDownloadMessage as obj.
        msg.what = 10;
        msg.obj = downloadMessageObj;

        // The terminal statuses success and failure notify the transfer manager before the message
        // is posted; connecting and downloading do not.
        if("success".equals(status) || "failure".equals(status)) {
            transferManager.finishFileTransferTask(requestId);
        }
        activityHandler.sendMessage(msg);
    }
}
