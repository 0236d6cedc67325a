/*
 * Answers the SDK server, fusion server and H5 URL service calls on a loopback port. handle merges
 * the query and form body into one map and keys it by path, or by ct and ac for the root path.
 * route, fusion and h5 then build the reply from in-memory accounts, sessions, SMS codes, image
 * codes and order counters. All of these are lost when the process ends, and nothing is sent to
 * any outside service.
 */
package com.ixtsy.jz.mb.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the game's servers: the SDK server behind com.jalremex.gamesdk.config.Api (user, pay
 * and union domains), the fusion server (AppConstants.BASE_URL, /Api/...), and the H5 URL service
 * with the H5 game's pages. One HTTP server on 127.0.0.1 (free port); replies are computed from the request and what
 * it remembers: accounts it registered, sessions, SMS codes it printed, order numbers.
 */
public class StandInServer {

    /** Base path of url(): every path of the SDK server, the fusion server and the H5 URL service is under it. */
    private static final String BASE = "/gg/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /**
     * Served at files/update.apk, so an update download gets 64 KB of patterned filler that is not
     * an installable package.
     */
    private static final byte[] APK = new byte[64 * 1024];
    private static StandInServer instance;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    /**
     * Last params (query and form body in one map) per request key: the path without the base and
     * leading slashes ("sdk/login/", "reg.html", "order/"), or for the root path "?ct=..&ac=.."
     * ("?ct=user&ac=login", "?ct=pay&ac=makeOrder"). "order/" also holds the fields of its "data".
     */
    public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();

    // Switches a test or the start command sets.
    public volatile String imageCode = "0";          // active/init/: "1" asks for an image code before an SMS
    public volatile int opt = 0;                      // login: anti-addiction answer (1 real name, 2 notice)
    public volatile boolean modal = false;            // login: open the coupon modal
    public volatile int needAuth = 0;                 // sdk/fcmIfOpen/
    public volatile int interceptState = 0;           // ?ct=other&ac=oppo: s
    public volatile int announceTime = 5;             // active/announcement/: seconds shown, 0 stays
    public volatile String kfQq = "800012345";        // active/init/: customer service contact
    public volatile String kfPhone = "4008001234";    // FusionInit: customer service phone
    public volatile String idNo = "110101199001011234"; // active/init/: sample id number shown to users
    public volatile int dt = 0, announce = 0;         // active/init/: passed through to the SDK
    public volatile String upvs;                      // active/init/: newest version, null: the caller's own
    public volatile int selflogin = 0;                // FusionInit: 1 the fusion SDK's own (phone) login
    public volatile boolean dologinH5 = true;         // FusionLogin: false answers dologin_h5 "" (ask the H5 URL service)
    public volatile String payself = "0";             // FusionPay: "0" channel pay, else the purl page
    public volatile boolean newversion = false;       // SdkUpdate
    public volatile String updatetype = "2";          // SdkUpdate: "2" optional, "1" forced
    public volatile int isNeedLogin = 0;              // H5 URL service
    public volatile boolean webOrder = false;         // ?ct=pay&ac=makeOrder: true leaves pt_order_num to the web pay page
    public volatile String cutOff;                    // a request of this key is cut off unanswered (a network error)

    private final HttpServer server;
    private final Map<String, Account> byName = new HashMap<>(), byUid = new HashMap<>(), byUuid = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>(), pendingSms = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> fusionTokens = new HashMap<>();   // fusion sessid -> token
    private final Map<String, Account> fusionUsers = new HashMap<>();   // fusion sessid -> logged-in account
    private final Random random = new Random();
    private int nextUid = 10001, nextOrder = 1;

    static final class Account {
        String username, password, uid, phone, token, code, name, idNo;
    }

    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    private StandInServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, so url() changes from run to run. The
        // app's base URLs (Constant.SERVER_URL, AppConstants.BASE_URL) must be set to it before
        // the app's first request.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so that the server's dispatcher thread is a daemon too
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The SDK server's address, with a trailing slash (Constant.SERVER_URL). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public synchronized String addAccount(String username, String password) {
        return add(username, password).uid;
    }

    /** The last SMS code made for this phone (null if none). */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The image code last shown to this device_id (until an SMS request uses it). */
    public synchronized String imageCode(String deviceId) {
        return imageCodes.get(deviceId);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getRawPath();
        path = (path.startsWith(BASE) ? path.substring(BASE.length()) : path).replaceFirst("^/+", "");
        String key = path.isEmpty() ? "?ct=" + p.get("ct") + "&ac=" + p.get("ac") : path;
        last.put(key, p);
        // The params are already stored in last. The connection is then closed with no status
        // line, so the client sees a network error instead of any reply.
        if (key.equals(cutOff)) {
            ex.close();
            return;
        }
        Object reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = route(key, p);
            }
            if (reply == null) {
                status = 404;
                reply = fail("unknown path " + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail("stand-in error: " + e);
        }
        byte[] body;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private Object route(String key, Map<String, String> p) throws IOException {
        // SDK server calls that send a token need the session of their uid
        Account a = user(p);
        if (!key.startsWith("Api/") && p.containsKey("token") && a == null) {
            return fail("invalid token");
        }
        switch (key) {
            // ---- SDK server (config/Api) ----
            case "active/init/":
                return ok(m("kf_qq", kfQq, "image_code", imageCode, "edition", p.get("sdk_version"), "dt", dt,
                        "announce", announce, "id_no", idNo, "upurl", url() + "files/update.apk",
                        "upvs", upvs != null ? upvs : p.get("package_version")));
            case "sdk/active/":
            case "sdk/role/":
            case "sdk/aplst/":
                return ok(m());
            case "active/image/": {
                String device = p.getOrDefault("device_id", ""), code = rand(4, 10);
                imageCodes.put(device, code);
                // The code is printed as well as drawn, so a run can read it from the log or
                // through imageCode(device). A later sdk/verify/ removes it from imageCodes
                // whether or not it matches.
                System.out.println("[stand-in] image code for device '" + device + "': " + code);
                return ok(m("code", Base64.getEncoder().encodeToString(png(code))));
            }
            case "sdk/init/": {
                String name;
                do {
                    name = "gg" + rand(6, 10);
                } while (byName.containsKey(name));
                return ok(m("username", name, "password", rand(8, 36)));
            }
            case "sdk/reg/": {
                String name = p.get("username"), phoneReg = "2".equals(p.get("reg_type")) ? name : null;
                if (empty(name) || byName.containsKey(name) || byPhone(name) != null) {
                    return fail("username already taken");
                }
                if (phoneReg != null && !takeSms(phoneReg, p.get("verity"))) {
                    return fail("wrong verification code");
                }
                a = add(name, p.get("password"));
                a.phone = phoneReg;
                return ok(login(a), "registered");
            }
            case "sdk/login/": {
                String name = p.get("username");
                a = byName.containsKey(name) ? byName.get(name) : byPhone(name);
                if (a == null || !a.password.equals(p.get("password"))) {
                    return fail("wrong username or password");
                }
                return ok(login(a), "login success");
            }
            case "sdk/verity/":
                if ("1".equals(imageCode)
                        && !Objects.equals(imageCodes.remove(p.getOrDefault("device_id", "")), p.get("image_code"))) {
                    return fail("wrong image code");
                }
                return sms(p.get("phone"));
            case "info/verity/":
                return sms(p.get("phone"));
            case "sdk/resetPwd/":
                if ((a = byPhone(p.get("phone"))) == null) {
                    return fail("no account has this phone");
                }
                if (!takeSms(p.get("phone"), p.get("verity"))) {
                    return fail("wrong verification code");
                }
                a.password = p.get("password");
                return ok(m());
            case "sdk/fcmIfOpen/":
                return ok(m("need_auth", needAuth));
            case "active/announcement/":
                return ok(m("time", announceTime, "content", "Notice for game " + p.get("game_id") + " ("
                        + p.get("package_name") + ")\\nServers open as usual today."));
            case "info/bind/":
                if (!takeSms(p.get("phone"), p.get("code"))) {
                    return fail("wrong verification code");
                }
                a.phone = p.get("phone");
                return ok(m());
            case "info/modifyPwd/":
                if (!a.password.equals(p.get("old_pwd"))) {
                    return fail("wrong old password");
                }
                a.password = p.get("new_pwd");
                return ok(m());
            case "info/realAuth/": {
                String id = p.getOrDefault("id_no", "");
                int age;
                try {
                    if (empty(p.get("name")) || !id.matches("\\d{17}[\\dXx]")) {
                        throw new DateTimeException(id);
                    }
                    // Only the 18-character shape and the birth date in characters 7 to 14 are
                    // checked, and the name is never matched to the number. Example:
                    // 110101199001011234 parses 19900101, which gives age 18 or more and opt 0. An
                    // unparsable date such as month 13 gives the "invalid" reply.
                    age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                            LocalDate.now()).getYears();
                } catch (DateTimeException e) {
                    return fail("invalid name or id number");
                }
                a.name = p.get("name");
                a.idNo = id;
                return age < 18 ? ok(m("opt", 2), "minors may not play at this time") : ok(m("opt", 0));
            }
            case "info/isRealAuth/":
                return ok(m("real_auth", a.idNo != null ? 1 : 0, "name", a.name, "id", a.idNo));
            case "info/isBind/":
                return ok(m("is_bind", a.phone != null ? 1 : 0, "phone", a.phone));
            case "?ct=user&ac=login": {
                String appUid = p.get("app_uid"), uuid = p.get("uuid");
                if (empty(appUid)) {
                    // no channel identity: the device's own account, by its uuid
                    if (empty(uuid)) {
                        return fail("channel login without app_uid or uuid");
                    }
                    a = byUuid.computeIfAbsent(uuid, u -> add("gg" + rand(8, 10), rand(12, 36)));
                    return ok(login(a), "login success");
                }
                if (empty(p.get("app_token"))) {
                    return fail("channel login without app_token");
                }
                // Any non-empty app_token is accepted without asking the channel. An unknown
                // app_uid becomes a new account under that name right away, with a random
                // password.
                a = byName.containsKey(appUid) ? byName.get(appUid) : add(appUid, rand(12, 36));
                Map<String, Object> data = login(a);
                data.put("app_uid", appUid);
                return ok(data, "login success");
            }
            case "?ct=pay&ac=makeOrder": {
                if (!byUid.containsKey(p.get("uid"))) {
                    return fail("unknown uid");
                }
                String num = "PT" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", nextOrder++);
                // With webOrder set, pt_order_num is null, so Gson leaves the key out of the JSON.
                return ok(m("pt_order_num", webOrder ? null : num, "productName", "Top-up of " + p.get("total_fee") + " fen",
                        "productDesc", "Order " + p.get("cp_order_num") + " for " + p.get("role_name")
                                + " on server " + p.get("server_id")));
            }
            case "?ct=other&ac=oppo":
                return ok(m("s", interceptState));
            case "files/update.apk":
                return APK;
            // SDK server pages (web screens)
            case "order/": {
                // PayActivity posts data=<Base64 of k=v&..>, not URL-encoded: '+' came out as ' '
                String data = p.getOrDefault("data", "").replace(' ', '+');
                parse(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8), p);
                return page("Pay", "Order " + p.get("cp_order_num") + " of uid " + p.get("uid") + ": "
                        + p.get("total_fee") + " fen for " + p.get("role_name") + " on server " + p.get("server_id"));
            }
            case "info/qqGroup/":
                return page("Customer service", "uid " + p.get("uid") + ", game " + p.get("game_id") + ": contact " + kfQq);
            case "reg.html":
                return page("User agreement", "Terms of registration and privacy of this game's accounts.");
            case "coupons/getUserCoupons":
                return page("Coupons", "uid " + p.get("uid") + ", game " + p.get("game_id") + ": no coupons yet.");
            case "info/modal":
                return page("Coupons waiting", "uid " + p.get("uid") + ", game " + p.get("game_id") + ": a coupon is waiting.");

            // ---- fusion server (AppConstants.BASE_URL, /Api/...): BaseBean replies ----
            case "Api/Common/FusionInit": {
                String sessid = rand(26, 36), token = rand(32, 16);
                fusionTokens.put(sessid, token);
                return fok(m("sessid", sessid, "token", token, "qq", kfQq, "phone", kfPhone,
                        "selflogin", selflogin, "serviceqq", kfQq, "is_test", "0", "h5LoginLink", url() + "h5/url"));
            }
            case "Api/Log/androidYybPayStatus":
                return fok(m());
            default:
                if (key.startsWith("Api/")) {
                    return fusion(key, p);
                }
                if (key.startsWith("h5/")) {
                    return h5(key, p);
                }
                return null;
        }
    }

    /** Fusion server calls of an inited session (sessid and token of FusionInit). */
    private Object fusion(String key, Map<String, String> p) {
        String sessid = p.get("sessid");
        if (!fusionTokens.containsKey(sessid) || !fusionTokens.get(sessid).equals(p.get("token"))) {
            return ffail("invalid session");
        }
        Account a = fusionUsers.get(sessid);
        String tel = p.get("tel");
        switch (key) {
            case "Api/Common/FusionLogin": {
                // data: Base64 of JSON {session, uid, code} of the SDK server's login
                Map<?, ?> d = GSON.fromJson(new String(Base64.getMimeDecoder().decode(p.getOrDefault("data", "")),
                        StandardCharsets.UTF_8), Map.class);
                a = d == null ? null : byUid.get(String.valueOf(d.get("uid")));
                if (a == null || a.token == null || !a.token.equals(d.get("session"))) {
                    return ffail("invalid channel session");
                }
                fusionUsers.put(sessid, a);
                return fok(loginMessage(a));
            }
            case "Api/Common/RequestSMS": {
                Map<String, Object> r = sms(tel);
                return m("result", r.get("code").equals(1), "msg", r.get("msg"), "data", m("type", p.get("type")));
            }
            case "Api/Common/phoneLogin":
                if (!takeSms(tel, p.get("code"))) {
                    return ffail("wrong verification code");
                }
                if ((a = byPhone(tel)) == null) {
                    a = add(tel, rand(8, 36));
                    a.phone = tel;
                }
                fusionUsers.put(sessid, a);
                return fok(loginMessage(a));
            case "Api/Common/SdkUpdate":
                return fok(m("newversion", newversion, "updatetype", updatetype, "versionurl", url() + "files/update.apk",
                        "updatecontent", "A new version of app " + p.get("appid") + " is out."));
        }
        if (a == null) {
            return ffail("not logged in");
        }
        switch (key) {
            case "Api/Member/FusionPay": {
                // This only makes an order number from the time and the shared nextOrder counter.
                // Nothing is charged, and no payment result is ever pushed back to the app.
                String orderid = "FU" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", nextOrder++);
                return fok(m("result", true, "msg", "order created", "orderid", orderid, "uid", a.uid, "payself", payself,
                        "purl", url() + "h5/pay?orderid=" + orderid + "&amount=" + p.get("amount")));
            }
            case "Api/member/bind_phone":
                if (!takeSms(tel, p.get("code"))) {
                    return ffail("wrong verification code");
                }
                a.phone = tel;
                return m("result", true, "msg", "phone bound", "data", m());
            default:
                return null;
        }
    }

    /** H5 URL service and the game's pages. */
    private Object h5(String key, Map<String, String> p) {
        switch (key) {
            case "h5/url":
                return m("url", url() + "h5/game?uid=" + p.get("uid"), "isNeedLogin", isNeedLogin);
            case "h5/game":
                return page("Game", "Playing as uid " + p.get("uid") + ".");
            case "h5/pay":
                return page("Pay", "Order " + p.get("orderid") + ": " + p.get("amount") + " yuan.");
            default:
                return null;
        }
    }

    private Map<String, Object> loginMessage(Account a) {
        return m("uid", a.uid, "uname", a.username, "pwd", a.password, "time",
                String.valueOf(System.currentTimeMillis() / 1000), "dologin_h5", dologinH5 ? url() + "h5/game?uid=" + a.uid : "");
    }

    private Account add(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.uid = String.valueOf(nextUid++);
        byName.put(username, a);
        byUid.put(a.uid, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : byUid.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the request's uid when its token is that account's session. */
    private Account user(Map<String, String> p) {
        Account a = byUid.get(p.get("uid"));
        return a != null && a.token != null && a.token.equals(p.get("token")) ? a : null;
    }

    /** A new session: uid, sdk_token, code, opt, modal, phone. */
    private Map<String, Object> login(Account a) {
        a.token = rand(32, 16);
        a.code = rand(16, 16);
        return m("uid", a.uid, "sdk_token", a.token, "code", a.code, "opt", opt, "modal", modal, "phone", a.phone != null);
    }

    private Map<String, Object> sms(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return fail("invalid phone number");
        }
        String code = rand(6, 10);
        lastSms.put(phone, code);
        pendingSms.put(phone, code);
        // No text message is sent. The code only goes to stdout and lastSms, so a run reads it
        // there or through smsCode(phone). takeSms accepts it once, from pendingSms.
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return ok(m(), "code sent");
    }

    /** True once for the code last sent to this phone. */
    private boolean takeSms(String phone, String code) {
        return phone != null && code != null && pendingSms.remove(phone, code);
    }

    private String rand(int length, int radix) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Character.forDigit(random.nextInt(radix), radix));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return ok(data, "success");
    }

    private static Map<String, Object> ok(Map<String, Object> data, String msg) {
        return m("code", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static Map<String, Object> fok(Map<String, Object> data) {
        return m("result", true, "msg", "success", "data", data);
    }

    private static Map<String, Object> ffail(String msg) {
        return m("result", false, "msg", msg);
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    /** A grey PNG of the digits drawn as seven-segment figures (cells of 4x7, scaled 4 times). */
    static byte[] png(String digits) throws IOException {
        int s = 4, w = (digits.length() * 6 + 2) * s, h = 9 * s;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                int cx = x / s - 1, cy = y / s - 1, i = cx / 6;
                boolean on = cx >= 0 && cy >= 0 && cy < 7 && i < digits.length() && cx % 6 < 4
                        && lit(SEGMENTS[digits.charAt(i) - '0'], cx % 6, cy);
                raw.write(on ? 0 : 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 0, 0, 0, 0}); // 8-bit grey, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Segment bits a..g = 1..64 of a digit cell 4 wide and 7 high. */
    private static boolean lit(int seg, int x, int y) {
        return y == 0 && (seg & 1) != 0 || x == 3 && y <= 3 && (seg & 2) != 0 || x == 3 && y >= 3 && (seg & 4) != 0
                || y == 6 && (seg & 8) != 0 || x == 0 && y >= 3 && (seg & 16) != 0
                || x == 0 && y <= 3 && (seg & 32) != 0 || y == 3 && (seg & 64) != 0;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
