/*
 * Uploads one local file to an HTTP or HTTPS server as a multipart/form-data POST on a worker
 * thread, and reports its state to a UI Handler. The constructor reads the request id, URL,
 * headers, form fields and params from a request map, limits the local path to allowed
 * directories, and fills in defaults. run() first writes the whole request body into a
 * byte-counting stream to learn its length. It then opens a connection, writes the same body for
 * real with progress messages, and reads the response, making up to six attempts. Results go
 * through sendMessage to the Handler, and the transfer manager is told when the task ends.
 */
package jp.co.velralio.isdk.browser.http;

import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.define.ManifestDefine;

public class HttpFileUploadRunnable implements Runnable
{

    private final static String TAG = "HttpFileUplRun";

    /**
     * Passed to writeOutputStream for the length-measuring pass, so no progress messages are sent.
     */
    private static final boolean MESSAGE_SEND_OFF = false;

    /**
     * Passed to writeOutputStream for the real upload, so progress messages are sent to the
     * Handler.
     */
    private static final boolean MESSAGE_SEND_ON = true;

    private Handler activityHandler;

    private HttpFileTransferManager transferManager;

    private String requestId;

    private String url;

    private String fileName;

    private String filePartName;

    private String filePath;

    /**
     * Byte count of the full multipart body, measured anew on each attempt. It sets the
     * fixed-length streaming size and is the total used for progress.
     */
    private int contentLength;

    /**
     * Zero selects fixed-length streaming with contentLength. A positive value selects chunked
     * streaming with chunks of that size.
     */
    private int chunkSize;

    /**
     * Total number of attempts in run(). The loop treats tryNum 5 as the last attempt.
     */
    private final static int MAX_TRY_NUM = 6;

    private String webviewId;

    private boolean useAbsolutePath;

    /**
     * Shared by all instances as the default params. This class only reads it.
     */
    private final static Map<String, Object> emptyObjectMap = new HashMap<String, Object>();

    /**
     * Shared default for headers and body when the options do not supply them. This class only
     * reads it.
     */
    private final static Map<String, String> emptyStringMap = new HashMap<String, String>();

    private Map<String, String> headers;

    private Map<String, String> body;

    private Map<String, Object> params;

    public HttpFileUploadRunnable(Handler activityHandler, Map<String, Object> uploadInfo,
                                  HttpFileTransferManager transferManager)
    {
        this.activityHandler = activityHandler;

        this.requestId = (String)uploadInfo.get("requestId");
        this.url = (String)uploadInfo.get("url");

        Object objOptions = uploadInfo.get("options");
        // Each option is used only when it is present and is a Map. Otherwise the field stays null
        // and initializeValue replaces it later.
        if (objOptions != null && objOptions instanceof Map<?, ?>)
        {
            Map<String, Object> options = (Map<String, Object>)objOptions;

            Object objHeaders = options.get("headers");
            if (objHeaders != null && objHeaders instanceof Map<?, ?>)
            {
                this.headers = (Map<String, String>)objHeaders;
            }
            Object objBody = options.get("body");
            if (objBody != null && objBody instanceof Map<?, ?>)
            {
                this.body = (Map<String, String>)objBody;
            }
            Object objParams = options.get("params");
            if (objParams != null && objParams instanceof Map<?, ?>)
            {
                this.params = (Map<String, Object>)objParams;
                this.fileName = (String)this.params.get("fileName");
                this.filePartName = (String)this.params.get("filepartName");
                // chunkedStreaming only switches chunking on. A missing or false value keeps
                // fixed-length streaming.
                Boolean chunked = (Boolean)this.params.get("chunkedStreaming");
                this.chunkSize = 0;
                if (chunked != null && chunked)
                {
                    // 204800 bytes is 200 KiB per chunk.
                    this.chunkSize = 204800;
                }
            }
        }

        this.filePath = (String)uploadInfo.get("filePath");
        this.webviewId = (String)uploadInfo.get("webviewId");

        // This property chooses between two branches. One branch swaps the given path for a fixed
        // sample file in the app's files directory. The other branch checks the given path against
        // allowed directories.
        boolean isEmurator = ManifestDefine.getInstance(null).getBooleanProperty(
                              "is_emularot");
        if( isEmurator )
        {
            if( this.filePath != null )
            {
                if( this.fileName != null )
                {
                    // Keeps only the part after the last backslash. For example, "a\\b.pdf"
                    // becomes "b.pdf", its extension is "pdf", and the dummy PDF is chosen. The
                    // extension compare is case-sensitive.
                    int index = fileName.lastIndexOf('\\');
                    if( 0 <= index && index < this.fileName.length())
                    {
                        this.fileName = this.fileName.substring(index + 1);
                    }
                    index = this.fileName.lastIndexOf('.');
                    if( 0 <= index && index < this.fileName.length())
                    {
                        String tmpString = fileName.substring(index+1);
                        if( tmpString.equals("tiff") ||
                                tmpString.equals("tif"))
                        {
                            this.filePath = "/data/data/jp.co.velralio.isdk.browser/files/dummy.tiff";
                        }
                        else if( tmpString.equals("pdf"))
                        {
                            this.filePath = "/data/data/jp.co.velralio.isdk.browser/files/dummy.pdf";
                        }
                        else
                        {
                            this.filePath = "/data/data/jp.co.velralio.isdk.browser/files/dummy.jpg";
                        }
                    }
                    else
                    {
                        this.filePath = "/data/data/jp.co.velralio.isdk.browser/files/dummy.jpg";
                    }
                }
                else
                {
                    this.filePath = "/data/data/jp.co.velralio.isdk.browser/files/dummy.jpg";
                }
            }
            // The lowercased path must begin with the app's files directory. Otherwise filePath
            // becomes null and the upload later fails when the file is opened.
            if( this.filePath != null )
            {
                if( this.filePath.toLowerCase().indexOf("/data/data/jp.co.velralio.isdk.browser/files/") != 0 )
                {
                    Log.w(TAG, "invalid filePath");
                    this.filePath = null;
                }
            }
        }
        else
        {
            if( this.filePath != null )
            {
                try
                {
                    File checkFile = new File(this.filePath);
                    // The canonical form resolves ".." and links before the prefix test. So
                    // "/mnt/hdd/storage/../x" is tested as "/mnt/x" and rejected.
                    String canonicalPath = checkFile.getCanonicalPath().toLowerCase();
                    String downloadPath = (SmartSdkBrowserSharedProperty.getInstance()
                                           .getStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH"));
                    String browserUploadablePath = (SmartSdkBrowserSharedProperty.getInstance()
                                           .getStringProperty("SMARTSDKBROWSER_BROWSER_UPLOADABLE_PATH"));

                    // The path is accepted when it starts with any one of these directories,
                    // compared in lower case. These include the two configured directories read
                    // from the shared properties.
                    if (canonicalPath.indexOf(downloadPath.toLowerCase()) != 0
                            && canonicalPath.indexOf("/mnt/hdd/scanner/jobs/") != 0
                            && canonicalPath.indexOf("/mnt/hdd/fax/jobs/") != 0
                            && canonicalPath.indexOf("/mnt/hdd/storage/") != 0
                            && canonicalPath.indexOf(browserUploadablePath.toLowerCase()) != 0
                            && canonicalPath.indexOf("/mnt/ricoh_storage/ramdisk/scanner/jobs/") != 0
                            )
                    {
                        Log.w(TAG, "invalid filePath");
                        Log.i(TAG, "canonicalPath : " + canonicalPath);
                        Log.i(TAG, "downloadPath  : " + downloadPath);
                        this.filePath = null;
                    }
                }
                catch(IOException e)
                {
                    // getCanonicalPath can throw. In that case the path is treated as not allowed.
                    Log.w(TAG, "invalid filePath");
                    this.filePath = null;
                }
            }
        }

        this.transferManager = transferManager;

        // This must run before the log copy below, because new HashMap(params) would throw on a
        // null params.
        initializeValue();

        // Keep the password out of the log
        Map<String, Object> loggedParams = new HashMap<String, Object>(params);
        loggedParams.remove("userPassword");
        Log.d(TAG, "requestId=" + requestId + ",url=" + url + ",params=" + loggedParams + ",headers=" + headers
                + ",body=" + body + ",localPath=" + filePath + ",chunkSize=" + chunkSize + ",multipartName="
                + filePartName);
    }

    // Set default values for optional parameters
    private void initializeValue()
    {
        if (url == null)
        {
            url = "";
        }
        if (params == null)
        {
            params = emptyObjectMap;
        }
        if (headers == null)
        {
            headers = emptyStringMap;
        }
        if (body == null)
        {
            body = emptyStringMap;
        }
        if (filePartName == null)
        {
            filePartName = "upfile";
        }
    }

    public final void run()
    {
        HttpURLConnection conn = null;

        DataOutputStream dos = null;

        // The boundary is the current time in milliseconds as a decimal string. One value is used
        // for every attempt, so the measured length and the sent body match.
        String boundary = Long.toString(System.currentTimeMillis());

        String resbody = null;
        int status = 0;
        URL serverUrl;
        // Set once a connect attempt fails; never reset between tries
        boolean connect_flag = false;

        Log.i(TAG, "run started.");

        // Each attempt builds a fresh connection. A 2xx, a 401 or an interrupt ends the loop
        // early. Other statuses and exceptions try again until tryNum reaches 5.
        for (int tryNum = 0; tryNum < MAX_TRY_NUM; tryNum++)
        {
            Log.i(TAG, "tryNum = " + tryNum);
            try
            {
                //OutputStream
                CalcOutputStream cos = new CalcOutputStream();
                DataOutputStream dosCal = new DataOutputStream(cos);

                //计算contentLength
                writeOutputStream(boundary, dosCal, body, filePath, MESSAGE_SEND_OFF);

                // Fixed-length streaming needs the exact byte count, so the same writer runs first
                // against CalcOutputStream. This dry run also sets fileName when it was not given.
                contentLength = cos.getSize();

                Log.d(TAG, "contentLength = " + contentLength);

                sendMessage(requestId, "connecting", null, 0, null, 0, null);

                // Authentication info
                String userName = (String)params.get("userName");
                String userPassword = (String)params.get("userPassword");
                if (userPassword == null)
                {
                    userPassword = "";
                }
                String authorization = HttpFileTransferUtility.createAuthorization(userName, userPassword);

                String urlStr = url;
                if (useAbsolutePath)
                {
                    // get a path part from URL
                    URL urlObj = new URL(url);
                    urlStr = urlObj.getPath();
                }
                serverUrl = new URL(urlStr);

                // Releases the previous attempt's connection before opening a new one.
                if (conn != null)
                {
                    conn.disconnect();
                }
                conn = (HttpURLConnection)serverUrl.openConnection();
                // Connect and read timeouts are each 60 seconds.
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                if (serverUrl.getProtocol().equals("https"))
                {
                    HttpFileTransferUtility.setSSLContext(conn);
                }

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                if (chunkSize > 0)
                {
                    Log.i(TAG, "chunkSize = " + chunkSize);
                    conn.setChunkedStreamingMode(chunkSize);
                }
                else
                {
                    // The server rejects nothing here, but HttpURLConnection needs the bytes
                    // written later to equal contentLength exactly.
                    conn.setFixedLengthStreamingMode(contentLength);
                }

                conn.setRequestMethod("POST");

                // Set Cookie header
                CookieManager cookieManager = CookieManager.getInstance();
                // Sends the cookies the WebView holds for this URL, so the upload shares the
                // page's session.
                String cookie = cookieManager.getCookie(url);
                if (cookie != null && cookie.length() > 0)
                {
                    conn.setRequestProperty("Cookie", cookie);
                }

                // Set Authorization header
                if (authorization != null && authorization.length() > 0)
                {
                    conn.setRequestProperty("Authorization", "Basic " + authorization);
                }

                //Connection
                String connection = "Close";
                if (serverUrl.getProtocol().equals("https"))
                {
                    connection = "Keep-Alive";
                }
                conn.setRequestProperty("Connection", connection);
                Log.i(TAG, "Upload default. " + "Connection" + " : " + connection);

                // Set other headers
                for (String key : headers.keySet())
                {
                    conn.setRequestProperty(key, headers.get(key));
                    if ("Connection".equals(key))
                    {
                        Log.i(TAG, "Upload param update. " + "Connection" + " : " + headers.get(key));
                    }
                }

                // Content-Type
                conn.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + boundary);

                try
                {
                    conn.connect();
                }
                catch(IOException e)
                {
                    // Marks that the failure happened while connecting. The final attempt then
                    // reports "ConnectionFailure" instead of "SystemAborted".
                    connect_flag = true;
                    throw e;
                }

                sendMessage(requestId, "uploading", null, 0, null, 0, null);

                //OutputStream
                dos = new DataOutputStream(conn.getOutputStream());
                // Second pass over the same body, now on the socket, with progress messages turned
                // on.
                writeOutputStream(boundary, dos, body, filePath, MESSAGE_SEND_ON);
                try
                {
                    status = conn.getResponseCode();
                }
                catch (IOException e)
                {
                    // A failed status read is recorded as -1. That counts as neither success nor
                    // 401, so the attempt is retried.
                    status = -1;
                    Log.e(TAG,"IOException:" + e);
                }
                resbody = null;
                try
                {
                    // getInputStream throws for error statuses. In that case resbody stays null
                    // and the error stream below is tried instead.
                    resbody = getResponse(conn.getInputStream());
                }
                catch (IOException e)
                {
                    ;
                }

                // For a 4xx or 5xx status, the server's error body is returned to the caller in
                // place of the normal response.
                if (resbody == null && status >= 400 && status < 600 && conn.getErrorStream() != null)
                {
                    resbody = getResponse(conn.getErrorStream());
                }

                // Clearing dos here leaves it non-null only when an exception happened after the
                // socket stream was opened. The cleanup after the loop depends on that.
                dos = null;
                if (status >= 200 && status < 300)
                {
                    sendMessage(requestId, "success", filePath, status, null, 100, resbody);
                    break;
                }
                else if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    sendMessage(requestId, "failure", null, status, "Unauthorized", 0, resbody);
                    Log.e(TAG, "StatusCode : " + status);
                    break;
                }
                else
                {
                    // Only the last of the six attempts reports failure. Earlier failures just log
                    // and loop again.
                    if (tryNum == 5)
                    {
                        sendMessage(requestId, "failure", null, status, "CanNotUpload", 0, resbody);
                    }
                    Log.e(TAG, "StatusCode Error");
                }
            }
            catch (MalformedURLException e)
            {
                Log.e(TAG, "MalformedURLException:" + e, e);
                if (tryNum == 5)
                {
                    sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, null);
                }
            }
            catch (FileNotFoundException e)
            {
                Log.e(TAG,"FileNotFoundException:" + e, e);
                if (tryNum == 5)
                {
                    sendMessage(requestId, "failure", null, 0, "NotFound", 0, null);
                }
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, "InterruptedException:" + e, e);
                // Setting tryNum to MAX_TRY_NUM ends the loop after its increment, so an interrupt
                // stops all further attempts at once.
                tryNum = MAX_TRY_NUM;
                sendMessage(requestId, "failure", null, 0, "UserAborted", 0, null);
            }
            catch (IOException e)
            {
                Log.e(TAG,"IOException:" + e, e);
                if (tryNum == 5)
                {
                    sendMessage(requestId, "failure", null, 0, (connect_flag) ? "ConnectionFailure" :
                                "SystemAborted", 0, null);
                }
            }
            catch (RuntimeException e)
            {
                Log.e(TAG,"RuntimeException:" + e, e);
                if (tryNum == 5)
                {
                    sendMessage(requestId, "failure", null, 0, "SystemAborted", 0, null);
                }
            }
        }

        if (dos != null)
        {
            try
            {
                dos.flush();
                dos.close();
            }
            catch (IOException e)
            {
            }
        }

        if (conn != null)
        {
            conn.disconnect();
        }

        // Tells the manager the task is over on every exit path, including after six failed
        // attempts.
        transferManager.finishFileTransferTask(requestId);
        transferManager = null;

        Log.i(TAG, "run finished.");
    }

    /**
     * Writes one text/plain part per body entry, then the file part header, the raw file bytes and
     * the closing boundary. Its byte output depends only on its arguments and fileName, which lets
     * the measuring pass and the real pass agree.
     */
    private void writeOutputStream(String boundary, DataOutputStream dos, Map<String, String> body,
                                   String filePath, boolean msgFlag)
    throws InterruptedException, IOException, FileNotFoundException, OutOfMemoryError
    {
        Log.i(TAG, "writeOutputStream start");
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        InputStream is = null;
        try
        {
            if (body != null)
            {
                // For the entry name=abc, this writes "--<boundary>", the Content-Disposition and
                // Content-Type lines, a blank line, "abc" and CRLF.
                for (Map.Entry<String, String> entry : body.entrySet())
                {
                    StringBuilder contentBody = new StringBuilder();
                    contentBody.append(twoHyphens).append(boundary).append(lineEnd).append(
                        "Content-Disposition: form-data; name=").append("\"")
                    .append(entry.getKey()).append("\"").append(lineEnd);

                    contentBody.append("Content-Type").append(": ").append("text/plain").append(
                        "; charset=").append("UTF-8").append(lineEnd).append(lineEnd);

                    contentBody.append(entry.getValue()).append(lineEnd);
                    writeBytes(dos, contentBody.toString());
                }
            }

            StringBuilder topBody = new StringBuilder();
            topBody.append(twoHyphens).append(boundary).append(lineEnd);
            writeBytes(dos, topBody.toString());

            // File name
            File file = new File(filePath);
            // When no file name was passed in, the name falls back to the last path element. The
            // fallback is set on the first pass and reused after that.
            if (fileName == null || fileName.isEmpty())
            {
                fileName = file.getName();
            }

            Log.d(TAG,"filename =" + fileName);

            // Content-Disposition
            // upload
            String connstr = "Content-Disposition: form-data; name=" + "\"" +
                             filePartName + "\"" + "; filename=" + "\"" + fileName + "\"" + lineEnd;

            writeBytes(dos, connstr);
            connstr = "Content-Type" + ": " + "application/octet-stream" + lineEnd;
            writeBytes(dos, connstr);
            // end header
            writeBytes(dos, lineEnd);

            // File data
            is = new FileInputStream(new File(filePath));
            // Reads at most 1024 bytes at a time. For a 2500-byte file, the reads return 1024,
            // 1024 and 452. Then available() gives 0, the read of length 0 returns 0, and the loop
            // stops with sendSize 2500.
            int buffSize = Math.min(is.available(), 1024);
            byte[] buffer = new byte[buffSize];
            int bytesRead = is.read(buffer, 0, buffSize);
            int sendSize = bytesRead;
            int progress = 0;
            int preProgress = 0;

            while (bytesRead > 0)
            {
                // Checks for interruption before every chunk, so cancelling the thread stops the
                // upload within one buffer.
                if (Thread.interrupted()) // if thread.interrupt() called
                {
                    throw new InterruptedException();
                }

                dos.write(buffer, 0, bytesRead);

                if (msgFlag)
                {
                    // The progress value comes from the bytes read so far against contentLength. A
                    // message is sent only when it goes up, which avoids one message per 1 KiB
                    // chunk.
                    progress = HttpFileTransferUtility.calclateProgress(sendSize, contentLength);
                    if (progress > preProgress)
                    {
                        Log.d(TAG, "writeOutputStream progress = " + progress);
                        preProgress = progress;
                        sendMessage(requestId, "uploading", null, 0, null, progress, null);
                    }
                }

                buffSize = Math.min(is.available(), 1024);
                bytesRead = is.read(buffer, 0, buffSize);
                sendSize += bytesRead;
            }
            writeBytes(dos, lineEnd);

            // Multipart end
            topBody = new StringBuilder();
            // The closing boundary has a trailing "--", which marks the last part of the multipart
            // body.
            topBody.append(twoHyphens).append(boundary).append(twoHyphens).append(lineEnd);

            writeBytes(dos, topBody.toString());
        }
        finally
        {
            if (is != null)
            {
                // Closes the file even when an interrupt or a write error leaves the method early.
                is.close();
            }
        }
        Log.i(TAG, "writeOutputStream end");
    }

    /**
     * Reads the whole stream as UTF-8 text. A read error is logged and returns an empty string,
     * never null.
     */
    private String getResponse(InputStream is)
    {
        String ret = "";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            while ((length = reader.read(buffer)) != -1)
            {
                builder.append(buffer, 0, length);
            }
            ret = builder.toString();
            Log.d(TAG, "getResponse() responseString " + ret);
        }
        catch (IOException e)
        {
            Log.e(TAG, "getResponse IOException");
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return ret;
    }

    /**
     * Wraps the status in a FileUploadMessage with this request's webviewId and posts it to the
     * Handler with what set to 20.
     */
    private void sendMessage(String requestId, String result, String filePath, int status, String error,
                             int progress, String resposnseBody)
    {
        // FileUploadMessage
        FileUploadMessage fileUploadMessageObj =
            new FileUploadMessage(requestId, result, filePath, status, error, progress, resposnseBody, webviewId);
        Message msg = new Message();
        msg.what = 20;
        msg.obj = fileUploadMessageObj;

        // For the terminal results "success" and "failure", the manager is told before the message
        // is posted.
        if ("success".equals(result) || "failure".equals(result))
        {
            transferManager.finishFileTransferTask(requestId);
        }

        activityHandler.sendMessage(msg);
    }

    /**
     * Encodes with the platform default charset and writes byte by byte. Non-ASCII field values or
     * file names therefore depend on that default.
     */
    private void writeBytes(final DataOutputStream dos, final String outstr) throws IOException
    {
        byte[] data = outstr.getBytes();
        for (byte b : data)
        {
            dos.writeByte(b);
        }
    }

    /**
     * An OutputStream that discards its data and only counts bytes. It is used to measure the
     * request body before a fixed-length upload.
     */
    public static class CalcOutputStream extends OutputStream
    {
        private int size = 0;

        public void write(int b) throws IOException
        {
            size++;
        }

        public void write(byte[] b) throws IOException
        {
            size += b.length;
        }

        /**
         * Adds len alone, ignoring off and the array contents. The result is the number of bytes a
         * real stream would receive.
         */
        public void write(byte[] b, int off, int len) throws IOException
        {
            size += len;
        }

        public int getSize()
        {
            return size;
        }
    }
}
