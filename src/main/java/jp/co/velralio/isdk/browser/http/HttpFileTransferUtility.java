package jp.co.velralio.isdk.browser.http;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Helpers shared by the HTTP download and upload.
 *
 * HTTP ダウンロード・アップロード共通処理
 */
public class HttpFileTransferUtility {

    private HttpFileTransferUtility() {}

    /**
     * Value of the Basic authorization header: Base64 of "user:password".
     *
     * @return "" when no user name is given
     */
    public static String createAuthorization(String user, String password) {
        if (user == null || user.isEmpty()) {
            return "";
        }
        return Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Sets a TLS socket factory (the platform's trusted certificates) on an HTTPS connection.
     * Other connections are left as they are.
     */
    public static void setSSLContext(HttpURLConnection connection) throws IOException {
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Progress in percent (0..100); 0 while the total is unknown.
     */
    public static int calclateProgress(int done, int total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100L, (long) done * 100 / total);
    }
}
