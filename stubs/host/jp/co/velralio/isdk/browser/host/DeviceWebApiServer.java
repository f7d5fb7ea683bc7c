/*
 * Stand-in for the device's web API and raw print port: two small servers on 127.0.0.1, which the
 * JVM setting -Djdk.net.hosts.file=stubs/hosts makes the code's device host gw.machine.address.
 * - HTTP port 54080, the paths http.SmartSdkConnector calls (POST, JSON):
 *   /rws/system/auth/adminAuthRequest, /rws/system/auth/userAuthRequest {"userName","password"}
 *     -> 200 {"userRole":{"roleType":[...]}} for a user of the table (the admin path: an administrator),
 *        401 otherwise;
 *   /rws/system/auth/userCodeAuthInfo {"userCode"}
 *     -> 200 {"userCodeAccount":{"userCode","userName"},"restrictedFunc":{<function>:"all"|"none"}},
 *        400 for a code not in the table, 404 while the device does not use user-code authentication.
 * - TCP port 9100, the print data PrintDataSender sends: the bytes of each connection are kept.
 * Answers come from the users and user codes it keeps.
 */
package jp.co.velralio.isdk.browser.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.isdk.browser.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class DeviceWebApiServer {

    private static final String TAG = "DeviceWebApiServer";

    private static final int HTTP_PORT = 54080;
    private static final int PRINT_PORT = 9100;
    private static final String MACHINE_ADMIN = "machine_administrator";
    private static final String[] FUNCTIONS = { "copier", "documentserver", "fax", "scanner", "printer", "browser" };

    /** User name -> password, then the user's role types. */
    private static final Map<String, String[]> USERS = new HashMap<String, String[]>();
    /** User code -> user name, then the functions the code may not use. */
    private static final Map<String, String[]> USER_CODES = new HashMap<String, String[]>();
    static {
        USERS.put("admin", new String[] { "admin", MACHINE_ADMIN });
        USERS.put("user", new String[] { "user" });
        USER_CODES.put("1234", new String[] { "user1234" });
        USER_CODES.put("5678", new String[] { "user5678", "browser", "fax" });
    }

    /** Whether the device authenticates panel users by user code (the start: -Ddevice.userCodeAuth=true). */
    public static volatile boolean userCodeAuth = Boolean.getBoolean("device.userCodeAuth");

    /** The print data received, one entry a connection. */
    static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<byte[]>());

    private static boolean started;

    /** Starts both servers, once a JVM. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
            http.createContext("/", DeviceWebApiServer::answer);
            http.start();
            final ServerSocket print = new ServerSocket(PRINT_PORT, 0, loopback);
            Thread printer = new Thread(() -> {
                while (true) {
                    try (Socket socket = print.accept()) {
                        PRINTED.add(socket.getInputStream().readAllBytes());
                    } catch (IOException e) {
                        Log.w(TAG, "print port", e);
                    }
                }
            }, TAG);
            printer.setDaemon(true);
            printer.start();
        } catch (IOException e) {
            System.err.println(TAG + ": cannot listen on 127.0.0.1:" + HTTP_PORT + "/" + PRINT_PORT + ": " + e);
        }
    }

    /** Whether the user is in the table with this password. */
    static boolean isUser(String userName, String password) {
        String[] user = USERS.get(userName);
        return user != null && user[0].equals(password);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        try (InputStream in = exchange.getRequestBody()) {
            Map<?, ?> request = JSON.decode(in);
            if (!"POST".equals(exchange.getRequestMethod()) || request == null) {
                status = 400;
            } else if (path.equals("/rws/system/auth/adminAuthRequest") || path.equals("/rws/system/auth/userAuthRequest")) {
                String name = String.valueOf(request.get("userName"));
                List<String> roles = isUser(name, String.valueOf(request.get("password")))
                        ? Arrays.asList(USERS.get(name)).subList(1, USERS.get(name).length) : null;
                status = roles == null || (path.endsWith("adminAuthRequest") && !roles.contains(MACHINE_ADMIN)) ? 401 : 200;
                body.put("userRole", Collections.singletonMap("roleType", roles));
            } else if (path.equals("/rws/system/auth/userCodeAuthInfo") && userCodeAuth) {
                String code = String.valueOf(request.get("userCode"));
                String[] account = USER_CODES.get(code);
                status = account == null ? 400 : 200;
                if (account != null) {
                    Map<String, String> user = new LinkedHashMap<String, String>();
                    user.put("userCode", code);
                    user.put("userName", account[0]);
                    Map<String, String> restricted = new LinkedHashMap<String, String>();
                    for (String function : FUNCTIONS) {
                        restricted.put(function, Arrays.asList(account).subList(1, account.length).contains(function) ? "all" : "none");
                    }
                    body.put("userCodeAccount", user);
                    body.put("restrictedFunc", restricted);
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = (status == 200 ? JSON.encode(body) : "{}").getBytes(StandardCharsets.UTF_8);
        Log.i(TAG, exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
