// Stand-in for the tracking server (the vendor's server can't be had): answers the app's API calls on loopback from an in-memory state seeded from data.json.
package com.fennovel.server;

import com.fennovel.app.common.Des;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The tracking server as the app calls it: POST {host}api?method=...&amp;... (or {host}/api?...) with
 * the parameters in the query string; every reply is {"code":..,"msg":..,"data":..}. Paths are
 * matched by their end, so the host may carry a path, and "//api" is read as "/api". Times are UTC "yyyy-MM-dd HH:mm:ss"; in
 * data.json a time may be written relative to the start, e.g. "-90m".
 */
public class TrackingServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE = Pattern.compile("([-+])(\\d+)([smhd])");
    /** answered without a session */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "GetloginValidCode",
            "register_ToSendValidCode", "register_ToSetPw", "forget_ToSendValidCode", "forget_ToUpdatePw", "reg_Logout"));
    /** take an imei that need not be one of the user's devices */
    private static final Set<String> ANY_IMEI = new HashSet<>(Arrays.asList("CheckImei", "BindDeviceV2",
            "QueryInstructionLog", "QueryFenceList", "Query_Battery_Type", "Query_Voltage_By_Type", "QueryCapacitanceByTypeAndVoltage"));

    /** seven-segment digits (no fonts needed): bits a..g, and each segment's x, y, width, height */
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENT_RECTS = {{1, 0, 6, 1}, {7, 1, 1, 6}, {7, 8, 1, 6}, {1, 14, 6, 1},
            {0, 8, 1, 6}, {0, 1, 1, 6}, {1, 7, 6, 1}};

    private final MockWebServer http = new MockWebServer();
    private final File data;
    private final File files;
    private JsonObject db;
    private final Des des;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Integer> loginErrors = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** upload tokens handed out by GetQinNiuToken, and the files stored with them by key */
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> live = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 20000;

    private TrackingServer(int port, File data) throws IOException {
        this.data = data;
        reset();
        files = new File(data.getAbsoluteFile().getParentFile(), "files");
        des = new Des(System.getProperty("des.key", "DES_KEY_PLACEHOLDER"));
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        http.start(InetAddress.getLoopbackAddress(), port);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static TrackingServer start(int port) throws IOException {
        return new TrackingServer(port, new File(System.getProperty("server.data", "stubs/server/data.json")));
    }

    /** Goes back to the state of the data file: the seeded data, no sessions, no failed logins. */
    public synchronized void reset() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        resolveTimes(db, System.currentTimeMillis());
        for (JsonElement u : db.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("passwordMd5", md5(str(user, "password")));
            user.remove("password");
        }
        sessions.clear();
        loginErrors.clear();
        captchas.clear();
        smsCodes.clear();
        uploadTokens.clear();
        uploads.clear();
        live.clear();
    }

    public int port() {
        return http.getPort();
    }

    public void stop() throws IOException {
        http.shutdown();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("tracking server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- http

    private MockResponse handle(RecordedRequest ex) {
        MockResponse response = new MockResponse();
        try {
            String target = ex.getPath();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            Map<String, String> p = params(q < 0 ? null : target.substring(q + 1));
            String base = "http://" + ex.getHeader("Host");
            if (path.endsWith("/api")) {
                JsonObject reply;
                synchronized (this) {
                    reply = api(p, cookie(ex, "accessToken"), base);
                }
                if ("login".equals(p.get("method")) && reply.get("code").getAsInt() == 0) {
                    String token = reply.getAsJsonObject("data").get("accessToken").getAsString();
                    response.addHeader("Set-Cookie", "accessToken=" + token + "; Path=/");
                }
                return send(response, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/api/custTree")) {
                return send(response, 200, "text/html;charset=UTF-8", customerTree(p).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches(".*/api/(locationIndex|tracking|trajectory|trajectory_track)")) {
                synchronized (this) {
                    return webMap(response, path.substring(path.lastIndexOf('/') + 1), p);
                }
            } else if (path.endsWith("/api/question")) { // the FAQ page
                return send(response, 200, "text/html;charset=UTF-8", str(db, "questionPage").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/privacyPolicy.html")) { // the privacy policy page
                return send(response, 200, "text/html;charset=UTF-8", "<html><body><h3>隐私政策</h3></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/download/notice")) {
                return send(response, 200, "text/plain;charset=UTF-8", str(db, "notice").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/video/command")) {
                JsonObject reply;
                synchronized (this) {
                    reply = video(p, base);
                }
                return send(response, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/video/live/") && p.getOrDefault("token", "").equals(live.get(path.substring(path.lastIndexOf('/') + 1)))) {
                return send(response, 200, "video/mp4", Files.readAllBytes(file("sample.mp4").toPath()));
            } else if (path.endsWith("/captcha")) {
                return send(response, 200, "image/png", captcha(p.getOrDefault("account", "")));
            } else if (path.endsWith("/detectUpdate")) {
                return send(response, 200, "application/json;charset=UTF-8", ok(release(p, base)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getVersion")) {
                return send(response, 200, "application/json;charset=UTF-8", ok(db.get("newFunction")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/") && "POST".equals(ex.getMethod())) {
                synchronized (this) {
                    return upload(response, ex);
                }
            } else if (path.contains("/files/") && uploads.containsKey(path.substring(path.indexOf("/files/") + 7))) {
                return send(response, 200, type(path), uploads.get(path.substring(path.indexOf("/files/") + 7)));
            } else if (path.contains("/files/") && file(path.substring(path.indexOf("/files/") + 7)) != null) {
                File f = file(path.substring(path.indexOf("/files/") + 7));
                byte[] bytes = Files.readAllBytes(f.toPath());
                String range = ex.getHeader("Range"); // "bytes=N-": the rest of a file that was partly downloaded
                if (range != null && range.matches("bytes=\\d+-")) {
                    int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), bytes.length);
                    response.setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    return send(response, 206, type(f.getName()), Arrays.copyOfRange(bytes, from, bytes.length));
                }
                return send(response, 200, type(f.getName()), bytes);
            } else {
                System.out.println("[tracking server] no such path: " + target);
                return send(response, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return send(response, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The web map pages the WebView screens load, for the session's device: its position
     * (locationIndex, tracking) or its points between the times (trajectory, trajectory_track), as
     * JSON drawn as text; on locationIndex a tap on it calls the app's JimiApp.clickDevice.
     */
    private MockResponse webMap(MockResponse response, String page, Map<String, String> p) {
        JsonObject user = sessions.get(p.get("token"));
        JsonObject d = user == null ? null : device(user, p.getOrDefault("imei", ""));
        if (d == null) return send(response, 401, "text/plain", "no such session or device".getBytes(StandardCharsets.UTF_8));
        JsonElement data = page.startsWith("trajectory")
                ? points(str(d, "imei"), p.getOrDefault("startTime", ""), p.get("endTime"), true) : view(d);
        String tap = !"locationIndex".equals(page) ? "" : " onclick='JimiApp.clickDevice(" + d.get("imei") + ","
                + d.get("deviceName") + "," + d.get("icon") + ")'";
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + page + "</title></head><body><pre id='map'"
                + tap + ">" + data.toString().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;") + "</pre></body></html>";
        return send(response, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The newest release of the app for the asking platform, its file served under /files/. */
    private synchronized JsonObject release(Map<String, String> p, String base) throws IOException {
        JsonObject r = db.getAsJsonObject("appUpdate").deepCopy();
        if (!str(r, "plat").equals(p.getOrDefault("plat", ""))) return null;
        r.addProperty("downUrl", base + "/files/" + str(r, "fileName"));
        File apk = file(str(r, "fileName"));
        r.addProperty("packageSize", String.valueOf(apk == null ? 0 : apk.length()));
        return r;
    }

    private static MockResponse send(MockResponse response, int status, String type, byte[] body) {
        return response.setResponseCode(status).setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (query == null) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static String cookie(RecordedRequest ex, String name) {
        List<String> headers = ex.getHeaders().values("Cookie");
        for (String header : headers) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private File file(String name) throws IOException {
        File f = new File(files, name);
        return f.isFile() && f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator) ? f : null;
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /**
     * The upload endpoint (the form upload the app's upload SDK sends to its up host): multipart
     * fields token, key and file; the file is kept under its key and served at /files/{key}.
     */
    private MockResponse upload(MockResponse response, RecordedRequest ex) {
        String type = String.valueOf(ex.getHeader("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = ex.getBody().readByteArray();
        Map<String, byte[]> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, at + boundary.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(at, head));
            if (name.find()) fields.put(name.group(1), Arrays.copyOfRange(body, head + 4, next));
            at = next + 2;
        }
        response.addHeader("X-Reqid", UUID.randomUUID().toString());
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        if (!uploadTokens.contains(token) || !fields.containsKey("file")) {
            return send(response, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        }
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString();
        uploads.put(key, fields.get("file"));
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("hash", md5(new String(fields.get("file"), StandardCharsets.ISO_8859_1)));
        return send(response, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The page of the switch-account screen: the login organisation and those below it; a tap calls the app's JimiApp.swithUser. */
    private synchronized String customerTree(Map<String, String> p) {
        JsonObject user = sessions.get(p.get("accessToken"));
        if (user == null) return "<html><body>登录已过期，请重新登录</body></html>";
        StringBuilder html = new StringBuilder("<html><body><ul>");
        List<JsonObject> level = Collections.singletonList(account(user, p.get("loginOrgId")));
        while (!level.isEmpty()) {
            List<JsonObject> below = new ArrayList<>();
            for (JsonObject u : level) {
                html.append(String.format("<li onclick=\"JimiApp.swithUser('%s','%s','%s')\">%s</li>",
                        str(u, "orgId"), str(u, "name"), str(u, "loginUser"), str(u, "name")));
                for (JsonObject c : objects(db.getAsJsonArray("users"))) {
                    if (str(c, "parentOrgId").equals(str(u, "orgId"))) below.add(c);
                }
            }
            level = below;
        }
        return html.append("</ul></body></html>").toString();
    }

    /** A new four-digit code for the account, drawn as a picture. */
    private synchronized byte[] captcha(String account) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(account, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int segments = DIGIT_SEGMENTS[code.charAt(i) - '0'];
            for (int seg = 0; seg < 7; seg++) {
                if ((segments >> seg & 1) == 0) continue;
                int[] r = SEGMENT_RECTS[seg];
                g.fillRect(12 + i * 22 + r[0] * 2, 5 + r[1] * 2, r[2] * 2, r[3] * 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- api

    private JsonObject api(Map<String, String> p, String cookieToken, String base) throws Exception {
        String method = p.getOrDefault("method", "");
        JsonObject user = null;
        if (!OPEN.contains(method)) {
            user = sessions.get(p.get("accessToken"));
            if (user == null) user = sessions.get(cookieToken);
            if (user == null) return reply(405, "登录已过期，请重新登录", null);
        }
        String imei = p.getOrDefault("imei", "");
        JsonObject d = user == null ? null : device(user, imei);
        if (p.containsKey("imei") && d == null && !ANY_IMEI.contains(method)) {
            return reply(1001, "设备不存在", null);
        }
        switch (method) {
            // ---------------- 用户
            case "login": {
                String account = decrypt(p.get("account"));
                String password = decrypt(p.get("password"));
                int errors = loginErrors.getOrDefault(account, 0);
                if (errors >= 3 && !p.getOrDefault("validCode", "").equalsIgnoreCase(captchas.get(account))) {
                    return reply(21002, "验证码错误", captchaData(base, account, errors));
                }
                JsonObject u = user(account);
                if (u == null || !str(u, "passwordMd5").equalsIgnoreCase(password)) {
                    loginErrors.put(account, errors + 1);
                    return reply(12001, "账号或密码错误", captchaData(base, account, errors + 1));
                }
                loginErrors.remove(account);
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u);
                JsonObject info = u.deepCopy();
                info.remove("passwordMd5");
                info.addProperty("loginToken", token);
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", token);
                data.add("userInfo", info);
                return ok(data);
            }
            case "reg_Logout":
                sessions.remove(p.get("token"));
                sessions.remove(p.get("accessToken"));
                return ok(null);
            case "GetloginValidCode":
                return ok(captchaData(base, decrypt(p.get("account")), 0));
            case "register_ToSendValidCode":
            case "forget_ToSendValidCode": {
                String phone = decrypt(p.get("phone"));
                boolean registering = method.startsWith("register");
                if (registering == (user(phone) != null)) {
                    return reply(1002, registering ? "该手机号已注册" : "账号不存在", null);
                }
                smsCodes.put(phone, str(db, "smsCode"));
                System.out.println("[tracking server] SMS code for " + phone + ": " + str(db, "smsCode"));
                return ok(null);
            }
            case "register_ToSetPw":
            case "forget_ToUpdatePw": {
                String phone = decrypt(p.get("phone"));
                if (!p.getOrDefault("validCode", "").equals(smsCodes.get(phone))) return reply(1003, "验证码错误", null);
                if (!p.get("password").equals(p.get("confirmPassword"))) return reply(1004, "两次输入的密码不一致", null);
                JsonObject u = user(phone);
                if (method.startsWith("register")) {
                    if (u != null) return reply(1002, "该手机号已注册", null);
                    u = new JsonObject();
                    String id = String.valueOf(nextId++);
                    u.addProperty("account", phone);
                    u.addProperty("id", id);
                    u.addProperty("orgId", "o" + id);
                    u.addProperty("loginUser", phone);
                    u.addProperty("userType", "3");
                    u.addProperty("parentFlag", "0");
                    u.addProperty("name", phone);
                    u.addProperty("userName", phone);
                    u.addProperty("userTel", phone);
                    db.getAsJsonArray("users").add(u);
                } else if (u == null) {
                    return reply(1002, "账号不存在", null);
                }
                u.addProperty("passwordMd5", decrypt(p.get("password")));
                smsCodes.remove(phone);
                return ok(null);
            }
            case "EditPassword":
            case "UpdatePwByOldPw":
                if (!md5(p.get("oldPassword")).equalsIgnoreCase(str(user, "passwordMd5"))) return reply(1004, "原密码错误", null);
                if (p.containsKey("confirmPassword") && !p.get("newPassword").equals(p.get("confirmPassword"))) {
                    return reply(1004, "两次输入的密码不一致", null);
                }
                user.addProperty("passwordMd5", md5(p.get("newPassword")));
                return ok(null);
            case "GetSystemUserInfo":
                return ok(pick(user, "userName", "sex", "birthDay", "headImage"));
            case "EditSystemUserInfo":
                copy(p, user, "userName", "sex", "birthDay", "headImage");
                // the profile screens leave the phone and email out
                for (String k : new String[]{"userTel", "email"}) if (!p.getOrDefault(k, "").isEmpty()) user.addProperty(k, p.get(k));
                return ok(null);
            case "GetMyServiceProvider":
                return ok(db.get("serviceProvider"));
            case "GetAppOnlineUserNum":
                return ok(new JsonPrimitive(String.valueOf(new HashSet<>(sessions.values()).size())));
            case "push_haiwei":
                user.addProperty("pushToken", p.get("pushToken"));
                return ok(null);
            case "AddSuggestion":
            case "AddUserFeedback": {
                JsonObject f = toJson(p);
                f.addProperty("userId", str(user, "id"));
                f.addProperty("createTime", now());
                list(db, "feedback").add(f);
                return ok(null);
            }
            case "GetUserFeedbackType":
                return ok(db.get("feedbackTypes"));
            case "GetQinNiuToken": {
                JsonObject t = new JsonObject();
                // shaped as the upload SDK reads a token: access key, signature, base64url policy
                String policy = "{\"scope\":\"feedback\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String token = "ak:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                uploadTokens.add(token);
                t.addProperty("token", token);
                t.addProperty("bucketnameUrl", base + "/files/");
                return ok(t);
            }
            case "GetAppSet":
            case "GetAlarmType": {
                String setting = method.equals("GetAppSet") ? "alarmPush" : "alarmFilter";
                JsonArray out = new JsonArray();
                for (JsonObject t : objects(db.getAsJsonArray("alarmTypes"))) {
                    JsonObject o = t.deepCopy();
                    o.addProperty("alarmConfig", alarmSetting(user, setting, str(t, "alarmType")));
                    o.addProperty("flag", str(o, "alarmConfig"));
                    out.add(o);
                }
                return ok(out);
            }
            case "SetAppSet":
                obj(user, "alarmPush").addProperty(p.get("alarmType"), p.get("alarmConfig"));
                return ok(null);
            case "SetAppSetAll":
                for (JsonObject t : objects(db.getAsJsonArray("alarmTypes"))) {
                    obj(user, "alarmPush").addProperty(str(t, "alarmType"), p.get("alarmConfig"));
                }
                return ok(null);
            case "SetAlarmType": {
                String[] types = p.get("alarmTypes").split(","), configs = p.get("alarmConfigs").split(",");
                for (int i = 0; i < types.length && i < configs.length; i++) {
                    obj(user, "alarmFilter").addProperty(types[i], configs[i]);
                }
                return ok(null);
            }
            case "SetConfigure":
                user.add("configure", pick(toJson(p), "sound", "shock", "dayall", "startTime", "endTime"));
                return ok(null);

            // ---------------- 设备列表
            case "GetCarDetailList":
            case "GetSimpleCarList": {
                JsonArray out = new JsonArray();
                for (JsonObject dev : mine(user)) out.add(view(dev));
                return ok(out);
            }
            case "UpdateUsageState":
                for (JsonObject dev : mine(user)) dev.addProperty("usageState", dev == d ? 1 : 0);
                return ok(null);
            case "GetOrganizeForDevList": {
                JsonObject scope = account(user, p.get("orgId"));
                JsonObject data = new JsonObject();
                JsonArray orgs = new JsonArray();
                for (JsonObject g : groups(scope)) {
                    JsonObject o = pick(g, "id", "organizeName");
                    o.addProperty("total", String.valueOf(find(scope, p.get("type"), str(g, "id"), p.get("keyword")).size()));
                    // the first group comes with its devices: the list shows it opened
                    if (orgs.size() == 0) o.add("deviceInfoList", views(find(scope, p.get("type"), str(g, "id"), p.get("keyword"))));
                    orgs.add(o);
                }
                data.add("orgList", orgs);
                data.addProperty("onlineNum", find(scope, "online", null, "").size());
                data.addProperty("offlineNum", find(scope, "offline", null, "").size());
                data.addProperty("inActiveNum", find(scope, "unbound", null, "").size());
                data.addProperty("total", mine(scope).size());
                return ok(data);
            }
            case "GetDeviceByOrgIdForDevList":
                return ok(views(find(account(user, p.get("orgId")), p.get("type"), p.get("groupId"), "")));
            case "GetDeviceByUserId":
                return ok(views(page(find(account(user, p.get("orgId")), "all", null, p.get("keyword")), p)));
            case "GetOrganize": {
                JsonArray out = new JsonArray();
                for (JsonObject g : groups(user)) {
                    JsonObject o = pick(g, "id", "organizeName");
                    o.addProperty("total", String.valueOf(find(user, "all", str(g, "id"), "").size()));
                    out.add(o);
                }
                return ok(out);
            }
            case "GetDeviceByOrgId":
                return ok(views(find(user, "all", p.get("groupId"), "")));
            case "GetOrgAndDevice": {
                JsonArray out = new JsonArray();
                for (JsonObject g : groups(user)) {
                    List<JsonObject> found = find(user, "all", str(g, "id"), p.get("keyword"));
                    if (found.isEmpty()) continue;
                    JsonObject o = pick(g, "id", "organizeName");
                    o.add("devList", views(found));
                    out.add(o);
                }
                return ok(out);
            }
            case "CheckImei": {
                JsonObject dev = stock(imei);
                if (dev == null) return reply(1001, "IMEI不存在", null);
                if (!str(dev, "owner").isEmpty()) return reply(1002, "设备已被绑定", null);
                return ok(new JsonPrimitive(imei));
            }
            case "GetDeviceInfo": {
                JsonObject v = view(d);
                v.add("allIcon", db.get("deviceIcons"));
                v.addProperty("status", new String[]{"OFF", "STATIC", "MOVE"}[intOf(str(d, "status"), 0)]);
                return ok(v);
            }
            case "GetCarDetail":
            case "Get_VehicleBattery_And_Kilometre":
            case "QueryFastInstruction":
                return ok(view(d));
            case "GetVehicleInfoByImei": {
                JsonArray out = new JsonArray();
                out.add(view(d));
                return ok(out);
            }
            case "UpdateDeviceInfo":
                copy(p, d, "deviceName", "driverName", "driverPhone", "icon", "sim", "vehicleColor");
                d.addProperty("plateNum", p.get("vehicleNumber"));
                if (!p.getOrDefault("totalKm", "").isEmpty()) d.addProperty("totalMileage", Double.parseDouble(p.get("totalKm")));
                return ok(null);
            case "SendUnbindValidCode":
                smsCodes.put(str(user, "userTel"), str(db, "smsCode"));
                System.out.println("[tracking server] SMS code for " + str(user, "userTel") + ": " + str(db, "smsCode"));
                return ok(null);
            case "UnbindDevice":
                if ("3".equals(str(user, "userType")) && !p.get("validCode").equals(smsCodes.get(str(user, "userTel")))) {
                    return reply(1003, "验证码错误", null);
                }
                d.addProperty("owner", "");
                d.addProperty("groupId", "");
                if (d.get("usageState").getAsInt() == 1) {
                    d.addProperty("usageState", 0);
                    if (!mine(user).isEmpty()) mine(user).get(0).addProperty("usageState", 1);
                }
                return ok(null);
            case "ShareVehicle": {
                String phone = p.get("phone");
                if (phone.isEmpty() || phone.equals(str(user, "userTel"))) return reply(1001, "手机号不正确", null);
                for (JsonElement s : list(d, "shares")) {
                    if (s.getAsString().equals(phone)) return reply(1002, "已分享给该用户", null);
                }
                list(d, "shares").add(phone);
                return ok(null);
            }
            case "GetShareCarList": {
                JsonArray out = new JsonArray();
                for (JsonObject dev : mine(user)) {
                    for (JsonElement s : list(dev, "shares")) {
                        JsonObject o = pick(dev, "imei", "plateNum", "vehicleKindValue", "brandName", "vehicleName");
                        o.addProperty("deviceType", str(dev, "mcType"));
                        o.addProperty("phone", s.getAsString());
                        out.add(o);
                    }
                }
                return ok(out);
            }
            case "CancelShareVehicle":
                return list(d, "shares").remove(new JsonPrimitive(p.get("phone")))
                        ? ok(null) : reply(1001, "未分享给该用户", null);
            case "GetDeviceinfoDes": {
                int hours = intOf(p.get("validHours"), 24);
                return ok(new JsonPrimitive(des.encrypt(imei + "," + (System.currentTimeMillis() + hours * 3600000L))));
            }
            case "GetWeatherInfo": {
                JsonElement w = db.getAsJsonObject("weather").get(p.get("city"));
                return w == null ? reply(1001, "暂无该城市天气", null) : ok(w);
            }

            // ---------------- 首页车辆
            case "GetLastSegment": {
                List<JsonObject> trips = trips(imei);
                return ok(new JsonPrimitive(trips.isEmpty() ? 0 : trips.get(trips.size() - 1).get("distance").getAsInt()));
            }
            case "GetMileage": {
                JsonObject m = new JsonObject();
                m.addProperty("totalDistiance", String.format(Locale.ROOT, "%.1f", view(d).get("totalKm").getAsDouble()));
                m.addProperty("updateTime", str(view(d), "gpsTime"));
                return ok(m);
            }
            case "update_VehicleStartupWay":
                d.addProperty("startupType", p.get("startupType"));
                return ok(pick(d, "imei", "startupType"));
            case "send_Custom_Instruct_New_Lock":
            case "send_Custom_Instruct_New_UnLock":
            case "send_Custom_Instruct_New_StarACC":
            case "send_Custom_Instruct_New_FindCar":
            case "send_Custom_Instruct_New_Mute":
            case "Send_Custom_Instruct_New_Seat": {
                String action = method.substring(method.lastIndexOf('_') + 1);
                boolean accOff = action.equals("Lock") && "4".equals(p.get("type"));
                String name = accOff ? "熄火" : action.equals("Lock") ? "设防" : action.equals("UnLock") ? "撤防"
                        : action.equals("StarACC") ? "启动" : action.equals("FindCar") ? "寻车" : action.equals("Mute") ? "静音" : "开座桶";
                if (!online(d)) return offline(user, d, p.get("instruct"), name);
                if (action.equals("Lock")) vehicleStatus(d, accOff ? "4" : "2");
                if (action.equals("UnLock")) vehicleStatus(d, "3");
                if (action.equals("StarACC")) vehicleStatus(d, "1");
                command(user, d, p.get("instruct"), name, "APP", "1");
                return ok(status(d));
            }
            case "SaveInsLog": {
                String ins = p.get("instruct");
                boolean done = "成功".equals(p.get("result"));
                // Bluetooth frames 2324 01 0X 0000 0D0A: 01 lock, 02 unlock, 03 start, 04 engine off
                String[] byCode = {"", "2", "3", "1", "4"};
                if (done && ins.startsWith("232401") && ins.length() >= 8) {
                    int code = intOf(ins.substring(6, 8), 0);
                    if (code >= 1 && code <= 4) vehicleStatus(d, byCode[code]);
                }
                command(user, d, ins, "蓝牙指令", "BLE", done ? "1" : "0");
                return ok(status(d));
            }
            case "CheckVehicleHealth": {
                JsonObject r = new JsonObject();
                JsonArray items = new JsonArray();
                boolean healthy = true;
                for (JsonElement key : db.getAsJsonArray("healthItems")) {
                    boolean fault = list(d, "faults").contains(key);
                    healthy &= !fault;
                    JsonObject item = new JsonObject();
                    item.add("name", key);
                    item.addProperty("value", fault ? "1" : "0");
                    items.add(item);
                }
                r.addProperty("healthStatus", healthy ? "0" : "1");
                r.add("healthData", items);
                return ok(r);
            }

            // ---------------- 位置 轨迹 行程
            case "GetLocation": {
                JsonObject v = view(d);
                v.addProperty("time", str(v, "gpsTime"));
                v.addProperty("lastTime", str(v, "gpsTime"));
                v.addProperty("addres", str(v, "locDesc"));
                if (!p.getOrDefault("startTime", "").isEmpty()) {
                    v.add("gpsPoint", points(imei, p.get("startTime"), p.get("endTime"), false));
                }
                return ok(v);
            }
            case "QueryLocusQueryRange":
                return ok(db.get("locusQueryRange"));
            case "TrackByTime":
                return ok(points(imei, p.get("startTime"), p.get("endTime"), true));
            case "GetStopFlag":
                return ok(stops(imei, p.get("startTime"), p.get("endTime")));
            case "SegmentPage":
            case "GetTravelPageByTime":
            case "SegmentByDay":
            case "GetTravelListByDate": {
                List<JsonObject> trips = trips(imei);
                Collections.reverse(trips);
                List<JsonObject> chosen = new ArrayList<>();
                if (p.containsKey("date")) {
                    for (JsonObject t : trips) if (str(t, "startTime").startsWith(p.get("date"))) chosen.add(t);
                } else {
                    chosen = page(trips, p);
                }
                JsonObject s = new JsonObject();
                s.addProperty("imei", imei);
                double distance = 0;
                for (JsonObject t : chosen) distance += t.get("distance").getAsDouble();
                s.addProperty("distance", distance);
                s.addProperty("totalMileage", distance / 1000);
                s.addProperty("TotalRows", String.valueOf(trips.size()));
                s.add("segment", array(chosen));
                return ok(s);
            }
            case "GetSegmentPageList": {
                List<JsonObject> trips = trips(imei);
                Collections.reverse(trips);
                return ok(array(page(trips, p)));
            }

            // ---------------- 围栏
            case "QueryFenceList": {
                JsonArray out = new JsonArray();
                for (JsonObject f : objects(db.getAsJsonArray("fences"))) {
                    if (!str(f, "owner").equals(str(user, "id"))) continue;
                    JsonObject o = f.deepCopy();
                    o.remove("owner");
                    JsonArray configured = new JsonArray();
                    for (String i : split(str(f, "imeis"))) {
                        JsonObject sign = new JsonObject();
                        sign.addProperty("imei", i);
                        configured.add(sign);
                    }
                    o.add("configureList", configured);
                    out.add(o);
                }
                return ok(out);
            }
            case "EditFence": {
                JsonObject f = fence(user, p.get("geonId"));
                if (f == null && !p.get("geonId").isEmpty()) return reply(1001, "围栏不存在", null);
                if (f == null) {
                    f = new JsonObject();
                    String id = String.valueOf(nextId++);
                    f.addProperty("geonId", id);
                    f.addProperty("fenceId", id);
                    f.addProperty("owner", str(user, "id"));
                    f.addProperty("address", "");
                    list(db, "fences").add(f);
                }
                copy(p, f, "scale", "geoname", "imeis", "geom", "alertType");
                f.addProperty("radius", Double.parseDouble(p.getOrDefault("radius", "0").isEmpty() ? "0" : p.get("radius")));
                f.addProperty("type", "2".equals(p.get("alertType")) ? "polygon" : "circle");
                return ok(null);
            }
            case "DeleteGeozone": {
                JsonObject f = fence(user, p.get("geonId"));
                if (f == null) return reply(1001, "围栏不存在", null);
                db.getAsJsonArray("fences").remove(f);
                return ok(null);
            }
            case "SaveGeoAlarmSet": {
                JsonObject f = fence(user, p.get("fenceId"));
                if (f == null) return reply(1001, "围栏不存在", null);
                if ("-1".equals(p.get("imeis"))) {
                    List<String> kept = new ArrayList<>(split(str(f, "imeis")));
                    kept.removeAll(split(p.get("cancelImeis")));
                    f.addProperty("imeis", String.join(",", kept));
                } else {
                    f.addProperty("imeis", p.get("imeis"));
                }
                return ok(null);
            }

            // ---------------- 指令
            case "QueryInstructionLog": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject c : objects(db.getAsJsonArray("commands"))) {
                    JsonObject dev = device(user, str(c, "receiveDevice"));
                    if (dev == null || !str(c, "receiveDevice").contains(imei)) continue;
                    if ("1".equals(p.get("isOffLine")) && !"1".equals(str(c, "isOffLine"))) continue;
                    if (!p.getOrDefault("isExecute", "").isEmpty() && !p.get("isExecute").equals(str(c, "isExecute"))) continue;
                    found.add(c);
                }
                Collections.reverse(found);
                return ok(array(page(found, p)));
            }
            case "CancelInstruction":
                for (JsonObject c : objects(db.getAsJsonArray("commands"))) {
                    if (!str(c, "id").equals(p.get("id")) || device(user, str(c, "receiveDevice")) == null) continue;
                    if (!"3".equals(str(c, "isExecute"))) return reply(100001, "指令已下发，无法取消", null);
                    c.addProperty("isExecute", "4");
                    c.addProperty("updateTime", now());
                    c.addProperty("updateUserName", str(user, "account"));
                    return ok(null);
                }
                return reply(1001, "指令不存在", null);
            case "FastSendIns": {
                String ins = p.get("instruct");
                if (!online(d)) return offline(user, d, ins, p.get("instructName"));
                String answer = "OK";
                if (ins.equals("setDefence")) d.addProperty("fortifyStatus", "1");
                if (ins.equals("cancelDefence")) d.addProperty("fortifyStatus", "0");
                if (ins.equals("interruptOilAndElect")) d.addProperty("oilEleStatus", "1");
                if (ins.equals("recoveryOilAndElect")) d.addProperty("oilEleStatus", "0");
                if (ins.equals("powerValue")) {
                    d.addProperty("powerValue", str(d, "voltage"));
                    answer = str(d, "voltage");
                }
                command(user, d, ins, p.get("instructName"), "APP", "1");
                return reply(255, "指令已发送", new JsonPrimitive(answer));
            }
            case "send_Custom_Instruct":
            case "sendCustomInstruct":
            case "send_Seach_Device_State": {
                String ins = p.get("instruct");
                if (!online(d)) return offline(user, d, ins, ins);
                String answer = "OK";
                JsonObject v50 = d.getAsJsonObject("v50");
                if (v50 != null && ins.startsWith("OBDCMD,CAR")) {
                    String[] parts = ins.replace("#", "").split(",");
                    if (parts.length > 2) v50.addProperty("carSeries", parts[2]);
                    else answer = "CAR:" + str(v50, "carSeries");
                }
                if (v50 != null && (ins.equals("LOCK#") || ins.equals("UNLOCK#"))) {
                    v50.addProperty("statusBurglar", ins.equals("LOCK#") ? "1" : "0");
                }
                command(user, d, ins, ins, "APP", "1");
                return reply(method.equals("sendCustomInstruct") ? 0 : 255, "指令已发送", new JsonPrimitive(answer));
            }
            case "get_V50_Status":
                return d.has("v50") ? ok(d.get("v50")) : reply(1001, "设备不支持", null);
            case "get_Dev_Instruction_Type": {
                JsonObject t = new JsonObject();
                t.addProperty("mcType", str(d, "mcType"));
                t.add("data", db.get("v50InstructionTypes"));
                return ok(t);
            }
            case "get_Instruction_And_Params": {
                JsonObject param = new JsonObject();
                param.add("paramVals", db.get("v50CarSeries"));
                JsonObject instruction = new JsonObject();
                instruction.add("paramList", array(Collections.singletonList(param)));
                JsonObject r = new JsonObject();
                r.add("instructionAndParams", array(Collections.singletonList(instruction)));
                return ok(r);
            }
            case "GetCarConditionNewestInfo": {
                JsonObject r = new JsonObject();
                r.addProperty("imei", imei);
                r.addProperty("failureNum", list(d, "failures").size());
                r.add("carConditions", d.has("condition") ? array(Collections.singletonList(d.getAsJsonObject("condition"))) : new JsonArray());
                return ok(r);
            }
            case "getFailureList": {
                JsonObject r = new JsonObject();
                r.addProperty("failureNum", list(d, "failures").size());
                r.add("failureList", array(page(objects(list(d, "failures")), p)));
                return ok(r);
            }

            // ---------------- 录音 媒体
            case "GetImeRecoredTimeConfig":
                return ok(db.get("recordConfig"));
            case "GetDownloadWaypoint": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : objects(db.getAsJsonArray("recordings"))) {
                    if (!str(r, "imei").equals(imei)) continue;
                    JsonObject o = r.deepCopy();
                    o.addProperty("timestamps", millis(str(r, "recordDate")));
                    o.addProperty("downloadRUL", base + "/files/" + str(r, "file"));
                    o.addProperty("stype", 0);
                    found.add(o);
                }
                found.sort((a, b) -> Long.compare(b.get("timestamps").getAsLong(), a.get("timestamps").getAsLong()));
                return ok(array(page(found, p)));
            }
            case "DeleteRecord":
            case "ClearRecord": {
                List<String> keys = split(p.get("keys"));
                for (JsonObject r : objects(db.getAsJsonArray("recordings"))) {
                    if (device(user, str(r, "imei")) == null) continue;
                    if (method.equals("ClearRecord") ? str(r, "imei").equals(imei) : keys.contains(str(r, "key"))) {
                        db.getAsJsonArray("recordings").remove(r);
                    }
                }
                return ok(null);
            }
            case "query_User_File_ByType": {
                List<String> types = split(p.get("fileType"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : objects(db.getAsJsonArray("media"))) {
                    if (str(m, "imei").equals(imei) && (types.isEmpty() || types.contains(str(m, "fileType")))) found.add(m);
                }
                found.sort((a, b) -> str(b, "creationDate").compareTo(str(a, "creationDate")));
                Map<String, JsonObject> days = new LinkedHashMap<>();
                for (JsonObject m : page(found, p)) {
                    String day = str(m, "creationDate").substring(0, 10);
                    if (!days.containsKey(day)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("fileDate", day);
                        o.addProperty("count", found.size());
                        o.add("deviceFile", new JsonArray());
                        days.put(day, o);
                    }
                    JsonObject file = m.deepCopy();
                    file.addProperty("deviceId", imei);
                    days.get(day).getAsJsonArray("deviceFile").add(file);
                }
                return ok(array(new ArrayList<>(days.values())));
            }
            case "device_Directive": {
                String name = "PIC".equals(p.get("fileType")) ? "拍照" : "录像";
                if (!online(d)) return offline(user, d, p.get("fileType"), name);
                command(user, d, p.get("fileType") + "," + p.get("duration") + "," + p.get("camera"), name, "APP", "1");
                return ok(null);
            }
            case "delete_Device_FIle_By_FileId": {
                List<String> keys = split(p.get("keys"));
                for (JsonObject m : objects(db.getAsJsonArray("media"))) {
                    if (str(m, "imei").equals(imei) && keys.contains(str(m, "key"))) db.getAsJsonArray("media").remove(m);
                }
                return ok(null);
            }

            // ---------------- 报警
            case "GetAlarmInfo": {
                String keyword = p.getOrDefault("keyword", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject a : objects(db.getAsJsonArray("alarms"))) {
                    JsonObject dev = device(user, str(a, "imei"));
                    if (dev == null || "0".equals(str(dev, "alarmFilter"))) continue;
                    if ("0".equals(alarmSetting(user, "alarmFilter", str(a, "alarmType")))) continue;
                    if (!keyword.isEmpty() && !str(a, "imei").contains(keyword) && !str(dev, "deviceName").contains(keyword)
                            && !str(dev, "vehicleName").contains(keyword)) continue;
                    JsonObject o = a.deepCopy();
                    o.addProperty("devName", str(dev, "deviceName"));
                    o.addProperty("carName", str(dev, "vehicleName"));
                    o.addProperty("carNo", str(dev, "plateNum"));
                    o.addProperty("mcType", str(dev, "mcType"));
                    o.addProperty("account", "");
                    o.addProperty("status", "1");
                    for (JsonObject t : objects(db.getAsJsonArray("alarmTypes"))) {
                        if (str(t, "alarmType").equals(str(a, "alarmType"))) {
                            o.addProperty("statusName", str(t, "value"));
                            o.addProperty("typeName", str(t, "value"));
                        }
                    }
                    found.add(o);
                }
                found.sort((a, b) -> str(b, "pushTime").compareTo(str(a, "pushTime")));
                return ok(array(page(found, p)));
            }
            case "DeleteAlarms": {
                List<String> ids = split(p.get("ids"));
                for (JsonObject a : objects(db.getAsJsonArray("alarms"))) {
                    if (device(user, str(a, "imei")) != null && (ids.isEmpty() || ids.contains(str(a, "id")))) {
                        db.getAsJsonArray("alarms").remove(a);
                    }
                }
                return ok(null);
            }
            case "GetVehicleType": {
                JsonArray out = new JsonArray();
                for (JsonObject dev : mine(user)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(dev, "imei"));
                    o.addProperty("vehicleName", str(dev, "vehicleName").isEmpty() ? str(dev, "deviceName") : str(dev, "vehicleName"));
                    o.addProperty("setFlag", str(dev, "alarmFilter").isEmpty() ? "1" : str(dev, "alarmFilter"));
                    out.add(o);
                }
                return ok(out);
            }
            case "SetVehicleType": {
                String[] ids = p.get("ids").split(","), flags = p.get("setFlags").split(",");
                for (int i = 0; i < ids.length && i < flags.length; i++) {
                    JsonObject dev = device(user, ids[i]);
                    if (dev != null) dev.addProperty("alarmFilter", flags[i]);
                }
                return ok(null);
            }

            // ---------------- 车辆
            case "QueryVehicleType":
                return ok(db.get("vehicleTypes"));
            case "GetVehicleBrandList":
                return ok(db.get("vehicleBrands"));
            case "GetDefaultBatteryTypeInfo":
                return ok(db.getAsJsonArray("batteryOptions").get(0));
            case "BindDeviceV2": {
                JsonObject dev = stock(imei);
                if (dev == null) return reply(1001, "IMEI不存在", null);
                if (!str(dev, "owner").isEmpty()) return reply(1002, "设备已被绑定", null);
                boolean first = true;
                for (JsonObject other : mine(user)) first &= other.get("usageState").getAsInt() != 1;
                dev.addProperty("owner", str(user, "id"));
                dev.addProperty("groupId", groups(user).isEmpty() ? "" : str(groups(user).get(0), "id"));
                dev.addProperty("activationFlag", "1");
                dev.addProperty("usageState", first ? 1 : 0);
                dev.addProperty("vehicleKindValue", p.get("vehicleKindValue"));
                dev.addProperty("vehicleTypeName", vehicleKindName(p.get("vehicleKindValue")));
                dev.addProperty("brandName", brandName(p.get("brandId")));
                dev.add("battery", battery(p));
                return ok(null);
            }
            case "query_Battery_Type_Info":
                return ok(d.has("battery") ? d.get("battery") : db.getAsJsonArray("batteryOptions").get(0));
            case "Query_Battery_Type":
            case "Query_Voltage_By_Type":
            case "QueryCapacitanceByTypeAndVoltage": {
                if (stock(imei) == null) return reply(1001, "设备不存在", null);
                JsonArray out = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (JsonObject b : objects(db.getAsJsonArray("batteryOptions"))) {
                    if (p.containsKey("batteryType") && !p.get("batteryType").equals(str(b, "batteryType"))) continue;
                    if (p.containsKey("typeName") && !p.get("typeName").equals(str(b, "typeName"))) continue;
                    String key = method.equals("Query_Battery_Type") ? str(b, "batteryType")
                            : method.equals("Query_Voltage_By_Type") ? str(b, "typeName") : b.toString();
                    if (seen.add(key)) out.add(b);
                }
                return ok(out);
            }
            case "Save_Battery_Type_For_Vehicle":
                d.add("battery", battery(p));
                return ok(null);
            case "UpdateVehicleInfo":
                copy(p, d, "vehicleName", "plateNum", "driverName", "driverPhone", "vehicleColor");
                return ok(null);
            case "UpdateVehicleByParam": {
                String name = p.get("paramName");
                if (!Arrays.asList("brandName", "buyDate", "insuranceDate", "vehicleKindValue", "autoLock").contains(name)) {
                    return reply(1001, "参数错误", null);
                }
                d.addProperty(name, p.get("paramValue"));
                if (name.equals("vehicleKindValue")) d.addProperty("vehicleTypeName", vehicleKindName(p.get("paramValue")));
                return ok(null);
            }
            case "UpdateVehicleInfoV2":
                copy(p, d, "driverName", "driverPhone", "driverIdCard", "buyDate", "plateNum", "insuranceNum", "insuranceDate");
                return ok(null);
            case "GetSensorInstructionInfo": {
                JsonArray out = new JsonArray();
                for (JsonObject s : objects(db.getAsJsonArray("sensors"))) {
                    JsonObject o = s.deepCopy();
                    o.addProperty("vehicleSensorFlag", str(s, "sensorValue").equals(str(d, "sensorValue")) ? "1" : "");
                    out.add(o);
                }
                return ok(out);
            }
            case "UpdateSensorFroVehicle":
                for (JsonObject s : objects(db.getAsJsonArray("sensors"))) {
                    if (str(s, "sensorValue").equals(p.get("sensorValue"))) {
                        d.addProperty("sensorValue", p.get("sensorValue"));
                        return ok(null);
                    }
                }
                return reply(1001, "参数错误", null);
            case "QueryLossList": {
                JsonArray out = new JsonArray();
                for (JsonObject r : objects(db.getAsJsonArray("reports"))) {
                    if (device(user, str(r, "imei")) != null) out.add(report(user, r));
                }
                return ok(out);
            }
            case "LossUndo":
                for (JsonObject r : objects(db.getAsJsonArray("reports"))) {
                    if (str(r, "id").equals(p.get("id")) && device(user, str(r, "imei")) != null) {
                        r.addProperty("status", "0");
                        r.addProperty("updateTime", now());
                        return ok(report(user, r));
                    }
                }
                return reply(1001, "挂失记录不存在", null);
            default:
                return reply(1000, "未知接口: " + method, null);
        }
    }

    // ---------------------------------------------------------------- video relay

    /**
     * The video relay: "start" opens a live stream of an online device (code 255, its pull URL
     * and a token); the other commands act on an open stream; "stop" closes it.
     */
    private JsonObject video(Map<String, String> p, String base) {
        String uuid = p.getOrDefault("uuid", "");
        String cmd = p.getOrDefault("cmd", "");
        JsonObject d = null;
        for (JsonObject dev : objects(db.getAsJsonArray("devices"))) {
            if (str(dev, "imei").equals(uuid)) d = dev;
        }
        if (d == null) return reply(1001, "设备不存在", null);
        if (cmd.equals("start")) {
            if (!online(d)) return reply(10009, "设备不在线", null);
            String token = Long.toHexString(random.nextLong());
            live.put(uuid, token);
            JsonObject data = new JsonObject();
            data.addProperty("pullURL", base + "/video/live/" + uuid + "?token=");
            data.addProperty("token", token);
            return reply(255, "OK", data);
        }
        if (!live.containsKey(uuid)) return reply(1002, "视频未开启", null);
        if (cmd.equals("stop")) live.remove(uuid);
        return reply(255, "OK", null);
    }

    // ---------------------------------------------------------------- replies

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, "操作成功", data);
    }

    /** The command waits in the log until the device comes online. */
    private JsonObject offline(JsonObject user, JsonObject d, String instruct, String name) {
        command(user, d, instruct, name, "APP", "3");
        return reply(10009, "设备不在线，指令将在设备上线后下发", null);
    }

    private void command(JsonObject user, JsonObject d, String instruct, String name, String platform, String isExecute) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("receiveDevice", str(d, "imei"));
        c.addProperty("code", instruct);
        c.addProperty("codeName", name);
        c.addProperty("content", instruct);
        c.addProperty("sendTime", now());
        c.addProperty("isExecute", isExecute);
        c.addProperty("isOffLine", "3".equals(isExecute) ? "1" : "0");
        c.addProperty("platform", platform);
        c.addProperty("sender", str(user, "account"));
        c.addProperty("updateTime", now());
        c.addProperty("updateUserName", str(user, "account"));
        db.getAsJsonArray("commands").add(c);
    }

    private static void vehicleStatus(JsonObject d, String status) {
        d.addProperty("vehicleDeviceStatus", status);
        d.addProperty("acc", "1".equals(status) ? "1" : "4".equals(status) ? "0" : str(d, "acc"));
    }

    private static JsonObject status(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("vehicleStatus", str(d, "vehicleDeviceStatus"));
        return r;
    }

    private JsonObject captchaData(String base, String account, int errors) throws IOException {
        JsonObject c = new JsonObject();
        c.addProperty("srcImage", base + "/captcha?account=" + URLEncoder.encode(account, "UTF-8") + "&t=" + System.nanoTime());
        c.addProperty("errorCount", String.valueOf(errors));
        return c;
    }

    private JsonObject report(JsonObject user, JsonObject r) {
        JsonObject o = r.deepCopy();
        JsonObject dev = device(user, str(r, "imei"));
        o.addProperty("vehicleName", str(dev, "vehicleName").isEmpty() ? str(dev, "deviceName") : str(dev, "vehicleName"));
        return o;
    }

    private static JsonObject battery(Map<String, String> p) {
        JsonObject b = new JsonObject();
        b.addProperty("batteryType", p.get("batteryType"));
        b.addProperty("typeName", p.get("typeName"));
        b.addProperty("capacitance", intOf(p.get("capacitance"), 0));
        b.addProperty("kilometre", intOf(p.get("kilometre"), 0));
        return b;
    }

    private String vehicleKindName(String value) {
        for (JsonObject t : objects(db.getAsJsonArray("vehicleTypes"))) {
            if (str(t, "vehicleKindValue").equals(value)) return str(t, "vehicleKindName");
        }
        return "";
    }

    /** The brand screen may send a typed name as the id. */
    private String brandName(String id) {
        for (JsonObject letter : objects(db.getAsJsonArray("vehicleBrands"))) {
            for (JsonObject b : objects(letter.getAsJsonArray("result"))) {
                if (str(b, "brandId").equals(id)) return str(b, "brandName");
            }
        }
        return id;
    }

    // ---------------------------------------------------------------- devices

    private JsonObject user(String account) {
        for (JsonObject u : objects(db.getAsJsonArray("users"))) {
            if (str(u, "account").equals(account)) return u;
        }
        return null;
    }

    /** The account of the organisation asked for when it is the user's own or one below it (a sub-account), else the user. */
    private JsonObject account(JsonObject user, String orgId) {
        for (JsonObject u = orgAccount(orgId); u != null; u = orgAccount(str(u, "parentOrgId"))) {
            if (u == user) return orgAccount(orgId);
        }
        return user;
    }

    private JsonObject orgAccount(String orgId) {
        for (JsonObject u : objects(db.getAsJsonArray("users"))) {
            if (!str(u, "orgId").isEmpty() && str(u, "orgId").equals(orgId)) return u;
        }
        return null;
    }

    private List<JsonObject> mine(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : objects(db.getAsJsonArray("devices"))) {
            if (str(d, "owner").equals(str(user, "id"))) out.add(d);
        }
        return out;
    }

    private JsonObject device(JsonObject user, String imei) {
        for (JsonObject d : mine(user)) {
            if (str(d, "imei").equals(imei)) return d;
        }
        return null;
    }

    private JsonObject stock(String imei) {
        for (JsonObject d : objects(db.getAsJsonArray("devices"))) {
            if (str(d, "imei").equals(imei)) return d;
        }
        return null;
    }

    private List<JsonObject> groups(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : objects(db.getAsJsonArray("groups"))) {
            if (str(g, "orgId").equals(str(user, "orgId"))) out.add(g);
        }
        return out;
    }

    private JsonObject fence(JsonObject user, String id) {
        for (JsonObject f : objects(db.getAsJsonArray("fences"))) {
            if (str(f, "owner").equals(str(user, "id")) && (str(f, "geonId").equals(id) || str(f, "fenceId").equals(id))) return f;
        }
        return null;
    }

    private static boolean online(JsonObject d) {
        return !"0".equals(str(d, "status"));
    }

    /** type: all, online, offline or unbound (not activated); keyword matches imei or names */
    private List<JsonObject> find(JsonObject user, String type, String groupId, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : mine(user)) {
            boolean active = !"0".equals(str(d, "activationFlag"));
            if ("online".equals(type) && !(active && online(d))) continue;
            if ("offline".equals(type) && !(active && !online(d))) continue;
            if ("unbound".equals(type) && active) continue;
            if (groupId != null && !groupId.equals(str(d, "groupId"))) continue;
            if (keyword != null && !keyword.isEmpty() && !str(d, "imei").contains(keyword) && !str(d, "deviceName").contains(keyword)
                    && !str(d, "vehicleName").contains(keyword) && !str(d, "plateNum").contains(keyword)) continue;
            out.add(d);
        }
        return out;
    }

    /** A device with its last position and the names every device entity of the app reads. */
    private JsonObject view(JsonObject d) {
        JsonObject v = d.deepCopy();
        for (String internal : new String[]{"owner", "shares", "faults", "failures", "condition", "v50", "battery", "alarmFilter"}) {
            v.remove(internal);
        }
        String imei = str(d, "imei");
        List<JsonObject> track = track(imei);
        if (!track.isEmpty()) {
            JsonObject last = track.get(track.size() - 1);
            for (String k : new String[]{"lat", "lng", "gpsTime", "direction", "gpsSpeed"}) v.add(k, last.get(k));
        }
        String idle = "1".equals(str(d, "status")) && v.has("gpsTime")
                ? String.valueOf(System.currentTimeMillis() - millis(str(v, "gpsTime"))) : "";
        v.addProperty("id", imei);
        v.addProperty("idelTiem", idle);
        v.addProperty("time", idle);
        v.addProperty("speed", str(v, "gpsSpeed"));
        v.addProperty("deviceType", str(d, "mcType"));
        v.addProperty("vehicleIcon", str(d, "icon"));
        v.addProperty("vehicleNumber", str(d, "plateNum"));
        v.addProperty("address", str(d, "locDesc"));
        v.addProperty("locationTime", str(v, "gpsTime"));
        v.addProperty("accStatus", str(d, "acc"));
        v.addProperty("totalKm", d.has("totalMileage") ? d.get("totalMileage").getAsDouble() : 0);
        v.addProperty("shareStatus", list(d, "shares").size() > 0 ? 1 : 0);
        v.addProperty("appFlag", "0".equals(str(d, "activationFlag")) ? "0" : "1"); // "0": not usable in the app (not activated)
        for (JsonObject g : objects(db.getAsJsonArray("groups"))) {
            if (str(g, "id").equals(str(d, "groupId"))) v.addProperty("orgName", str(g, "organizeName"));
        }
        return v;
    }

    private JsonArray views(List<JsonObject> devices) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devices) out.add(view(d));
        return out;
    }

    /** The points reported so far: a point timed after now (a route still being driven) is not yet there. */
    private List<JsonObject> track(String imei) {
        JsonArray t = db.getAsJsonObject("tracks").getAsJsonArray(imei);
        List<JsonObject> out = new ArrayList<>();
        String now = now();
        if (t != null) for (JsonObject pt : objects(t)) if (str(pt, "gpsTime").compareTo(now) <= 0) out.add(pt);
        return out;
    }

    /** Points after start (or from it, when inclusive) up to end. */
    private JsonArray points(String imei, String start, String end, boolean inclusive) {
        JsonArray out = new JsonArray();
        for (JsonObject pt : track(imei)) {
            int from = str(pt, "gpsTime").compareTo(start);
            if ((inclusive ? from >= 0 : from > 0) && (end == null || end.isEmpty() || str(pt, "gpsTime").compareTo(end) <= 0)) {
                out.add(pt);
            }
        }
        return out;
    }

    /** Where the device stood still for a minute or more between the times. */
    private JsonArray stops(String imei, String start, String end) {
        List<JsonObject> pts = objects(points(imei, start, end, true));
        JsonArray out = new JsonArray();
        for (int i = 0; i < pts.size(); ) {
            int j = i;
            while (j < pts.size() && pts.get(j).get("gpsSpeed").getAsDouble() == 0) j++;
            if (j - i > 0) {
                long seconds = (millis(str(pts.get(j - 1), "gpsTime")) - millis(str(pts.get(i), "gpsTime"))) / 1000;
                if (seconds >= 60) {
                    JsonObject s = pts.get(i).deepCopy();
                    s.addProperty("startTime", str(pts.get(i), "gpsTime"));
                    s.addProperty("endTime", str(pts.get(j - 1), "gpsTime"));
                    s.addProperty("durSecond", String.valueOf(seconds));
                    s.addProperty("addr", "");
                    out.add(s);
                }
            }
            i = Math.max(j, i + 1);
        }
        return out;
    }

    /** Trips, oldest first: from the last stop before moving off to the next stop. */
    private List<JsonObject> trips(String imei) {
        List<JsonObject> pts = track(imei);
        List<JsonObject> out = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < pts.size(); i++) {
            boolean moving = pts.get(i).get("gpsSpeed").getAsDouble() > 0;
            if (start >= 0 && !moving) {
                out.add(trip(imei, pts.subList(start, i + 1)));
                start = -1;
            }
            if (start < 0 && !moving && i + 1 < pts.size() && pts.get(i + 1).get("gpsSpeed").getAsDouble() > 0) start = i;
        }
        return out;
    }

    private static JsonObject trip(String imei, List<JsonObject> pts) {
        JsonObject first = pts.get(0), last = pts.get(pts.size() - 1);
        double metres = 0;
        for (int i = 1; i < pts.size(); i++) metres += distance(pts.get(i - 1), pts.get(i));
        long seconds = (millis(str(last, "gpsTime")) - millis(str(first, "gpsTime"))) / 1000;
        JsonObject t = new JsonObject();
        t.addProperty("imei", imei);
        t.addProperty("startTime", str(first, "gpsTime"));
        t.addProperty("endTime", str(last, "gpsTime"));
        t.addProperty("atDay", str(first, "gpsTime").substring(0, 10));
        t.addProperty("startLat", str(first, "lat"));
        t.addProperty("startLng", str(first, "lng"));
        t.addProperty("endLat", str(last, "lat"));
        t.addProperty("endLng", str(last, "lng"));
        t.addProperty("startAddr", "");
        t.addProperty("endAddr", "");
        t.addProperty("distance", Math.round(metres));
        t.addProperty("mileage", Math.round(metres) / 1000.0);
        t.addProperty("runTimeSecond", seconds);
        t.addProperty("avgSpeed", seconds > 0 ? Math.round(metres / seconds * 36) / 10.0 : 0);
        return t;
    }

    /** metres on the earth's surface */
    private static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- json and text helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static void copy(Map<String, String> p, JsonObject to, String... keys) {
        for (String k : keys) if (p.containsKey(k)) to.addProperty(k, p.get(k));
    }

    private static JsonObject toJson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static JsonArray list(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static String alarmSetting(JsonObject user, String setting, String type) {
        String value = str(obj(user, setting), type);
        return value.isEmpty() ? "1" : value;
    }

    /** A copy of the array's objects, so the array may be changed while walking them. */
    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) out.add(e);
        return out;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = intOf(p.get("pageSize"), all.size());
        int from = (Math.max(1, intOf(p.get("pageNo"), 1)) - 1) * size;
        return size <= 0 ? all : all.subList(Math.min(all.size(), from), Math.min(all.size(), from + size));
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The app's DES text, or the text itself when it isn't DES (some screens send a plain phone). */
    private String decrypt(String text) {
        try {
            return des.decrypt(text);
        } catch (Exception e) {
            return text == null ? "" : text;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** Turns every "-90m"- or "+2s"-style value (s, m, h, d before or after now) into a time. */
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                Matcher m = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? RELATIVE.matcher(v.getAsString()) : null;
                if (m != null && m.matches()) {
                    long unit = m.group(3).equals("s") ? 1000L : m.group(3).equals("m") ? 60000L : m.group(3).equals("h") ? 3600000L : 86400000L;
                    long offset = Long.parseLong(m.group(2)) * unit * (m.group(1).equals("-") ? -1 : 1);
                    entry.setValue(new JsonPrimitive(TIME.format(Instant.ofEpochMilli(now + offset))));
                } else {
                    resolveTimes(v, now);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) resolveTimes(item, now);
        }
    }
}
