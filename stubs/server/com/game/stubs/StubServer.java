/*
 * Stand-in for the LeLan game server and for the payment vendor's server, for the tests and the
 * start: an HTTPS server on 127.0.0.1:443 (port 443 because the vendor's URLs name no port). The
 * JVM's hosts file (jdk.net.hosts.file) points the servers' host names here, and its trust store
 * (javax.net.ssl.trustStore) holds this server's key; the build makes both (pom.xml).
 *
 * LeLan: it keeps the accounts (one guest account a device), tokens, roles, orders, AuthCodes and
 * payment reports it is told of, and answers from them: {"code":0,"message":"ok","data":{...}};
 * 1003 for an expired token, 1006 for an unknown one. expireToken() and refusePayments let a run
 * make a token expire and make payment reports fail.
 * Vendor: /BillingPaySDKAuthApi/Ver answers vendorVersion (null: a server error), and any path
 * ending in /PaymentApp.apk answers the bytes of apk.
 */
package com.game.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
    private static final StubServer INSTANCE = new StubServer();

    /** device_id: the guest account {account_id, username} */
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** token: account_id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> expiredTokens = ConcurrentHashMap.newKeySet();
    /** role_id: the role data last submitted */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** order_id: the order's parameters */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** AuthCode: order_id */
    public final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** order_id: the payment report taken for it */
    public final Map<String, Map<String, String>> payments = new ConcurrentHashMap<>();
    /** payment reports received, taken or refused */
    public final AtomicInteger paymentReports = new AtomicInteger();
    public volatile boolean refusePayments;
    /** "host/path" of each vendor request */
    public final List<String> vendorRequests = Collections.synchronizedList(new ArrayList<String>());
    public volatile Integer vendorVersion = 1;
    public volatile byte[] apk;

    private final AtomicInteger counter = new AtomicInteger(1000);
    private HttpsServer server;

    public static StubServer get() {
        return INSTANCE;
    }

    public synchronized StubServer start() throws Exception {
        if (server == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", this);
            server.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public void expireToken(String token) {
        expiredTokens.add(token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                vendorRequests.add(exchange.getRequestHeaders().getFirst("Host") + path);
                if (path.equals("/BillingPaySDKAuthApi/Ver") && vendorVersion != null) {
                    reply(exchange, 200, String.valueOf(vendorVersion).getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/PaymentApp.apk") && apk != null) {
                    reply(exchange, 200, apk);
                } else {
                    reply(exchange, path.endsWith("/Ver") ? 500 : 404, new byte[0]);
                }
                return;
            }
            JSONObject answer = answer(path, form(exchange));
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/user/guestLogin")) {
            String deviceId = form.get("device_id");
            if (deviceId == null || deviceId.isEmpty() || deviceId.equals("null")) {
                return result(1001, "device_id missing", null);
            }
            boolean register = !accounts.containsKey(deviceId);
            if (register) {
                Map<String, String> account = new HashMap<>();
                String accountId = String.valueOf(counter.incrementAndGet());
                account.put("account_id", accountId);
                account.put("username", "guest" + accountId);
                accounts.put(deviceId, account);
            }
            Map<String, String> account = accounts.get(deviceId);
            return result(0, "ok", new JSONObject()
                    .put("account_id", account.get("account_id"))
                    .put("username", account.get("username"))
                    .put("token", newToken(account.get("account_id")))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("register", register)
                    .put("realname_auth", false));
        }
        String token = form.get("token");
        String accountId = tokens.get(token);
        if (path.equals("/user/refreshToken")) {
            if (accountId == null) {
                return result(1006, "token invalid", null);
            }
            tokens.remove(token);
            return result(0, "ok", new JSONObject().put("token", newToken(accountId)));
        }
        if (accountId == null) {
            return result(1006, "token invalid", null);
        }
        if (expiredTokens.contains(token)) {
            return result(1003, "token expired", null);
        }
        if (path.equals("/role/submit")) {
            roles.put(form.get("role_id"), form);
            return result(0, "ok", null);
        }
        if (path.equals("/order/create")) {
            String orderId = "ORD" + counter.incrementAndGet();
            form.put("account_id", accountId);
            orders.put(orderId, form);
            return result(0, "ok", new JSONObject().put("order_id", orderId));
        }
        if (path.equals("/mycard/authcode")) {
            if (!orders.containsKey(form.get("order_id"))) {
                return result(1007, "no such order", null);
            }
            String authCode = "AUTH" + counter.incrementAndGet();
            authCodes.put(authCode, form.get("order_id"));
            return result(0, "ok", new JSONObject().put("auth_code", authCode));
        }
        if (path.equals("/mycard/notify") || path.equals("/order/verify")) {
            paymentReports.incrementAndGet();
            String orderId = path.equals("/order/verify") ? form.get("order_id") : authCodes.get(form.get("AuthCode"));
            if (orderId == null || !orders.containsKey(orderId)) {
                return result(1007, "no such order", null);
            }
            if (refusePayments) {
                return result(2001, "payment not confirmed", null);
            }
            payments.put(orderId, form);
            return result(0, "ok", null);
        }
        return result(404, "no such path: " + path, null);
    }

    private String newToken(String accountId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, accountId);
        return token;
    }

    private static JSONObject result(int code, String message, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        return data == null ? json : json.put("data", data);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
