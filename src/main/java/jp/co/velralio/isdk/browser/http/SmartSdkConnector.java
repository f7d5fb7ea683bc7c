package jp.co.velralio.isdk.browser.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;

import net.arnx.jsonic.JSON;

/**
 * Client of the device's SmartSDK web API (/rws/...): administrator and user
 * authentication, user code information.
 *
 * 機器の SmartSDK Web API クライアント
 */
public class SmartSdkConnector {
    private static final String TAG = "SmartSdkConnector";

    /** Host of the device's web API; the system property "smartsdk.machine.address" replaces it. */
    private static final String HOST = System.getProperty("smartsdk.machine.address", "gw.machine.address");

    private static final int PORT = 54080;

    private static final String USER_CODE_AUTH_INFO_PATH = "/rws/system/auth/userCodeAuthInfo";

    private static final int TIMEOUT_MILLISEC = 10 * 1000;

    /**
     * Request body of the authentication requests: {"userName":..., "password":...}.
     */
    public String getCredentialJSON(String userId, String password) {
        Map<String, String> credential = new LinkedHashMap<String, String>();
        credential.put("userName", userId);
        credential.put("password", password);
        return JSON.encode(credential);
    }

    /**
     * Calls the web API.
     *
     * @param method HTTP method
     * @param path path such as "/rws/system/auth/adminAuthRequest"
     * @param body JSON request body, or null
     * @return "KEY_STATUS_CODE" (Integer): HTTP status, "RESPONSE_BODY" (String): response body
     */
    public Map<Object, Object> getSmartSdkApiResult(String method, String path, String body)
            throws IOException, URISyntaxException {
        HttpURLConnection connection = (HttpURLConnection) new URI("http", null, HOST, PORT, path, null, null)
                .toURL().openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLISEC);
            connection.setReadTimeout(TIMEOUT_MILLISEC);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            int statusCode = connection.getResponseCode();
            Log.d(TAG, method + " " + path + " statusCode=" + statusCode);

            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            Map<Object, Object> result = new HashMap<Object, Object>();
            result.put("KEY_STATUS_CODE", statusCode);
            result.put("RESPONSE_BODY", in == null ? "" : readBody(in));
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Gets the account and restrictions of a user code.
     * POST /rws/system/auth/userCodeAuthInfo {"userCode":...}
     * 200: {"userCodeAccount":{"userCode","userName"},
     *       "restrictedFunc":{"copier","documentserver","fax","scanner","printer","browser"}},
     * 400: unknown user code, 500: user code authentication not in use.
     * The certificate and key exceptions, which the callers catch, belong to the device's HTTPS
     * port; this client uses its HTTP port.
     *
     * @return "KEY_STATUS_CODE" (Integer), and on 200 "USER_CODE_ACCOUNT" (Map), "RESTRICTED_FUNC" (Map)
     */
    public Map<Object, Object> getUserCodeAuthInfo(String userCode) throws CertificateException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, URISyntaxException, IOException {
        Map<String, String> request = new HashMap<String, String>();
        request.put("userCode", userCode);
        Map<Object, Object> result = getSmartSdkApiResult("POST", USER_CODE_AUTH_INFO_PATH, JSON.encode(request));
        if ((Integer) result.get("KEY_STATUS_CODE") == HttpURLConnection.HTTP_OK) {
            Map<Object, Object> body = JSON.decode((String) result.get("RESPONSE_BODY"));
            result.put("USER_CODE_ACCOUNT", body.get("userCodeAccount"));
            result.put("RESTRICTED_FUNC", body.get("restrictedFunc"));
        }
        return result;
    }

    private String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        try {
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
