/*
 * Stand-in for the SDK server (sign-in, anti-addiction, billing) that the plug-in talks to.
 * It is not the real server: a small HTTP server on loopback that keeps its state in memory,
 * for the example game and the tests.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import demochannel.DemoChannel;

/**
 * 表单POST请求，应答 {"code":0成功/非0失败,"msg","data":{...}}，页面为text/html。
 * <p>
 * Hidden keys: the plug-in's hidden strings decode to "", so several requests send their
 * params under the key "" and read answers under "". DETECT, FCMIFOPEN take the uid under "",
 * IS_BIND_PHONE the sdk_token (its two puts share the key, the token wins), and the answers
 * carry their value under "". RegisterDialog and ForgetPasswordDialog put all their params
 * under "", so only the last value arrives: PHONE_LOGIN_CODE gets {"": ""} (a code is issued
 * for the phone ""), REGISTER {"": ""} (a generated account is registered and signed in) and
 * FIND_PASSWORD {"": verify code} (accepted when that is a code this server issued).
 */
public final class SdkServer {

    public static final class Account {
        public String uid;
        public String username;
        public String password;
        public String phone;//绑定的手机号，未绑定为null
        public boolean realNameVerified;
    }

    public static HttpServer server;
    public static final SecureRandom random = new SecureRandom();
    public static final Map<String, Account> accounts = new HashMap<>();//用户名 -> 账号
    public static final Map<String, Account> accountsByUid = new HashMap<>();
    public static final Map<String, String> sessions = new HashMap<>();//sdk_token -> uid
    public static final Map<String, String> codes = new HashMap<>();//手机号 -> 验证码
    public static final Map<String, String> phoneTokens = new HashMap<>();//手机快速登录令牌 -> 用户名
    public static final Map<String, String> weixinTokens = new HashMap<>();//微信快速登录令牌 -> 用户名
    public static final Map<String, Map<String, String>> roles = new HashMap<>();//uid -> 角色数据
    public static final List<Map<String, String>> activations = new ArrayList<>();
    public static final Set<String> paidOrders = new HashSet<>();
    public static final Map<String, Integer> payQueries = new HashMap<>();
    public static int detectResult;
    public static int fcmStatus;
    public static int nextUid = 100001;

    public static synchronized void start() {
        if (server != null) return;
        URI uri = URI.create(System.getProperty("garmetra.server", "http://127.0.0.1:18080"));
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static synchronized void reset() {
        accounts.clear();
        accountsByUid.clear();
        sessions.clear();
        codes.clear();
        phoneTokens.clear();
        weixinTokens.clear();
        roles.clear();
        activations.clear();
        paidOrders.clear();
        payQueries.clear();
        detectResult = 0;
        fcmStatus = 0;
        nextUid = 100001;
    }

    // ---- 测试用 ----

    /** The code last issued for that phone (null if none is pending). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The role data last reported for that uid, or null. */
    public static synchronized Map<String, String> roleData(String uid) {
        return roles.get(uid);
    }

    /** The activations received, in order. */
    public static synchronized List<Map<String, String>> activations() {
        return new ArrayList<>(activations);
    }

    /** The account of that username, or null. */
    public static synchronized Account account(String username) {
        return accounts.get(username);
    }

    public static synchronized void markPaid(String order) {
        paidOrders.add(order);
    }

    /** How many times the pay state of that order was queried. */
    public static synchronized int payQueries(String order) {
        Integer count = payQueries.get(order);
        return count == null ? 0 : count;
    }

    public static synchronized void setDetectResult(int result) {
        detectResult = result;
    }

    public static synchronized void setFcmStatus(int status) {
        fcmStatus = status;
    }

    // ---- HTTP ----

    public static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        synchronized (SdkServer.class) {
            if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                body = page(path, params);
            } else {
                body = answer(path, params);
            }
        }
        if (body == null) {
            status = 404;
            type = "application/json; charset=utf-8";
            body = reply(404, "not found: " + path, data());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static String answer(String path, Map<String, String> p) {
        if (path.startsWith("/pay/state/")) {
            String order = path.substring("/pay/state/".length());
            payQueries.put(order, payQueries(order) + 1);
            return ok("", data("", paidOrders.contains(order)));
        }
        Account account;
        switch (path) {
            case "/sdk/init":
                return ok("init ok", data("", new JSONArray().put("")));
            case "/sdk/active":
                activations.add(new HashMap<>(p));
                return ok("activated", data());
            case "/user/register":
                String username = p.get("username");
                String password = p.get("password");
                if (username == null) {//一键注册：生成账号
                    do {
                        username = "u" + digits(8);
                    } while (accounts.containsKey(username));
                    password = hex(4);
                } else if (username.isEmpty() || password == null || password.isEmpty()) {
                    return fail("username and password are required");
                } else if (accounts.containsKey(username)) {
                    return fail("username " + username + " is taken");
                }
                account = create(username, password);
                Map<String, Object> registered = signIn(account);
                registered.put("code", hex(8));
                registered.put("opt", 0);
                registered.put("username", username);
                registered.put("password", password);
                return ok("registered", registered);
            case "/user/login":
                account = accounts.get(p.get("username"));
                if (account == null) return fail("account " + p.get("username") + " does not exist");
                if (!account.password.equals(p.get("password"))) return fail("wrong password");
                Map<String, Object> loggedIn = signIn(account);
                loggedIn.put("code", hex(8));
                loggedIn.put("opt", 0);
                return ok("login ok", loggedIn);
            case "/user/send_code":
                String phone = p.containsKey("phone") ? p.get("phone") : "";
                codes.put(phone, digits(6));
                return ok("code sent", data());
            case "/user/phone_login":
                String quickToken = p.get("quick_token");
                if (quickToken != null) {
                    account = accounts.get(phoneTokens.get(quickToken));
                    if (account == null) return fail("quick login expired, please sign in again");
                } else {
                    String code = p.get("code");
                    if (code == null || !code.equals(codes.get(p.get("phone")))) return fail("wrong verify code");
                    codes.remove(p.get("phone"));
                    account = accounts.get(p.get("phone"));
                    if (account == null) account = create(p.get("phone"), hex(4));
                    quickToken = hex(16);
                    phoneTokens.put(quickToken, account.username);
                }
                return ok("login ok", quickLogin(account, quickToken));
            case "/user/wx_login":
                String wxCode = p.get("code");
                if ("wx_2".equals(p.get("x_channel"))) {//授权码：创建或登录该授权码的账号
                    if (wxCode == null || wxCode.isEmpty()) return fail("auth code is required");
                    account = accounts.get("wx_" + wxCode);
                    if (account == null) account = create("wx_" + wxCode, hex(4));
                    String wxToken = hex(16);
                    weixinTokens.put(wxToken, account.username);
                    return ok("login ok", quickLogin(account, wxToken));
                }
                if ("wxqck_2".equals(p.get("x_channel"))) {//快速登录令牌
                    account = accounts.get(weixinTokens.get(wxCode));
                    if (account == null) return fail("quick login expired, please sign in again");
                    return ok("login ok", quickLogin(account, wxCode));
                }
                return fail("unknown x_channel " + p.get("x_channel"));
            case "/user/logout":
                if (session(p) == null) return fail("not signed in");
                sessions.remove(p.get("token"));
                return ok("logged out", data());
            case "/role/enter":
                if (!accountsByUid.containsKey(p.get("uid"))) return fail("unknown uid");
                roles.put(p.get("uid"), new HashMap<>(p));
                return ok("role saved", data());
            case "/user/detect":
                if (!accountsByUid.containsKey(p.get(""))) return fail("unknown uid");
                return ok("account state " + detectResult, data("", detectResult));
            case "/fcm/is_open":
                if (!accountsByUid.containsKey(p.get(""))) return fail("unknown uid");
                return ok("", data("", fcmStatus));
            case "/user/is_bind_phone":
                String uid = sessions.get(p.get(""));
                if (uid == null) return fail("not signed in");
                return ok("", data("", accountsByUid.get(uid).phone != null ? 1 : 0));
            case "/user/image_code":
                return ok("", data("", Base64.getEncoder().encodeToString(imagePng())));
            case "/user/find_password":
                if (!codes.containsValue(p.get(""))) return fail("wrong verify code");
                return ok("password reset", data());
            case "/user/bind_phone":
                account = session(p);
                if (account == null) return fail("not signed in");
                String bindCode = p.get("code");
                if (bindCode == null || !bindCode.equals(codes.get(p.get("phone")))) return fail("wrong verify code");
                codes.remove(p.get("phone"));
                account.phone = p.get("phone");
                return ok("phone bound", data());
            case "/user/real_auth":
                account = session(p);
                if (account == null) return fail("not signed in");
                String name = p.get("name");
                String idCard = p.get("id_card");
                if (name == null || name.isEmpty()) return fail("name is required");
                if (idCard == null || idCard.length() != 18) return fail("id card number must have 18 characters");
                account.realNameVerified = true;
                return ok("verified", data());
            case "/user/verify_bind_id":
                account = session(p);
                if (account == null) return fail("not signed in");
                return ok("", data("real_auth", account.realNameVerified ? 1 : 0));
            case "/channel/verify"://渠道登录：令牌须是渠道为该渠道uid签发的
                String channelUid = p.get("channel_uid");
                if (channelUid == null || !DemoChannel.sign(channelUid).equals(p.get("channel_token"))) {
                    return fail("channel login could not be verified");
                }
                account = accounts.get("demo_" + channelUid);
                if (account == null) account = create("demo_" + channelUid, hex(4));
                return ok("login ok", signIn(account));
            default:
                return null;
        }
    }

    public static String page(String path, Map<String, String> p) {
        switch (path) {
            case "/page/agreement":
                return html("User agreement", "<p>Game " + escape(p.get("game_id"))
                        + ": by playing you accept the terms of service and the privacy policy.</p>");
            case "/page/pay":
                String order = p.get("order");
                return html("Pay", "<p>Order " + escape(order) + ": "
                        + (paidOrders.contains(order) ? "paid" : "waiting for payment") + "</p>");
            case "/page/account":
                Account account = session(p);
                if (account == null) return html("Account", "<p>Not signed in.</p>");
                return html("Account", "<p>Account " + escape(account.username) + " (uid " + account.uid + ")</p>"
                        + "<p>Phone: " + (account.phone != null ? escape(account.phone) : "not bound") + "</p>"
                        + "<p>Real name: " + (account.realNameVerified ? "verified" : "not verified") + "</p>");
            default:
                return null;
        }
    }

    // ---- 账号与会话 ----

    public static Account create(String username, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        accountsByUid.put(account.uid, account);
        return account;
    }

    /** Opens a session: data {uid, sdk_token}. */
    public static Map<String, Object> signIn(Account account) {
        String token = hex(16);
        sessions.put(token, account.uid);
        return data("uid", account.uid, "sdk_token", token);
    }

    public static Map<String, Object> quickLogin(Account account, String quickToken) {
        Map<String, Object> data = signIn(account);
        data.put("token", quickToken);
        data.put("username", account.username);
        data.put("password", account.password);
        return data;
    }

    /** The account of the session {uid, token}, or null. */
    public static Account session(Map<String, String> p) {
        String uid = p.get("uid");
        return uid != null && uid.equals(sessions.get(p.get("token"))) ? accountsByUid.get(uid) : null;
    }

    // ---- 应答 ----

    public static Map<String, Object> data(Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
        return data;
    }

    public static String ok(String msg, Map<String, Object> data) {
        return reply(0, msg, data);
    }

    public static String fail(String msg) {
        return reply(1, msg, data());
    }

    public static String reply(int code, String msg, Map<String, Object> data) {
        return new JSONObject(data("code", code, "msg", msg, "data", new JSONObject(data))).toString();
    }

    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    public static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String digits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    public static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    /** A 60x20 RGB PNG of random light noise (the image code). */
    public static byte[] imagePng() {
        int width = 60, height = 20;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);//每行的过滤类型：无
            for (int x = 0; x < width * 3; x++) pixels.write(160 + random.nextInt(96));
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
                pixels.writeTo(deflater);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});//8位RGB
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
