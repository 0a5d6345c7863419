// Stand-in for the app's own API server, which can't be had here: a small working replacement on the
// JDK's HttpServer, on a port of this machine. It answers every call with the {code, message, data}
// envelope that RiceHttpK.getResult reads (0 ok, 1 fail, 20 unknown token, 99 no VIP, 999 no invite code)
// and keeps its state for real (users, access tokens, sms codes, each user's licence type, city and coach),
// seeded from seed.json beside it (its "users" are there from the start: the agents and their customers).
// Each area's calls are registered by a class of its own beside this one. The SMS gateway is its log: a requested code is printed there.
// Run alone: java -cp <test class path> com.belsara.racar.server.StubServer [PORT]
package com.belsara.racar.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StubServer {
    /** What one call answers: code, message and the data (any JSON, or null). */
    static final class Reply {
        final int code; final String message; final JsonElement data;
        Reply(int code, String message, JsonElement data) { this.code = code; this.message = message; this.data = data; }
    }

    /** The call's form fields (and multipart files by field name), and the user its access_token names (null when there is none or it is unknown). */
    final class Call {
        final Map<String, String> params;
        final Map<String, Upload> files = new HashMap<>();
        Call(Map<String, String> params) { this.params = params; }
        String get(String k) { return params.getOrDefault(k, ""); }
        JsonObject user() { return usersByToken.get(get("access_token")); }
    }

    /** A file sent in a multipart form: its name and bytes. */
    static final class Upload {
        final String name; final byte[] bytes;
        Upload(String name, byte[] bytes) { this.name = name; this.bytes = bytes; }
    }

    final JsonObject seed;
    final java.nio.file.Path dir;
    private String base = "";
    final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    final Map<String, JsonObject> usersByPhone = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Function<Call, Reply>> routes = new HashMap<>();
    /** Paths answered with a file under static/ instead of JSON (the static/ path it names; a missing file answers 404). */
    final Map<String, Function<Call, String>> files = new HashMap<>();
    /** Orders (bought for oneself or for another user), seeded from seed.json's "orders"; the VIP calls add to them. */
    final java.util.List<JsonObject> orders = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Mock-exam results the users submitted (user_id, subject_type, score, time, ...); the statistics read them. */
    public final java.util.List<JsonObject> exams = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The feedback the users sent (COMPLAINT_PROPOSAL): user_id, content, contact_way, image (the pictures' srcs), created_at. */
    public final java.util.List<JsonObject> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Files the users uploaded, served back under their path ("uploads/..."). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private int nextUserId = 1;

    public StubServer(String seedFile) throws IOException {
        dir = Paths.get(seedFile).toAbsolutePath().getParent();
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        routes.put("api/system/config", c -> ok(seed.get("system")));
        routes.put("api/user/getMobileCode", this::sendCode);
        routes.put("api/user/codeLogin", this::codeLogin);
        routes.put("api/user/getUser", c -> withUser(c, u -> ok(u)));
        routes.put("api/system/questionCount", this::questionCount);
        routes.put("api/user/setDriverType", c -> withUser(c, u -> setDriverType(c, u)));
        routes.put("api/system/cityList", c -> ok(cityList()));
        routes.put("api/user/setCity", c -> withUser(c, u -> setCity(c, u)));
        routes.put("api/user/bindInviteCode", c -> withUser(c, u -> bindInviteCode(c, u)));
        new PracticeRoutes(this);
        new StudyRoutes(this);
        new MineRoutes(this);
        new NewsRoutes(this);
        new SubjectRoutes(this);
        new ThirdRoutes(this);
        seed.getAsJsonArray("orders").forEach(e -> orders.add(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
            e.getAsJsonObject().entrySet().forEach(f -> u.add(f.getKey(), f.getValue()));
            usersByPhone.put(u.get("user_phone").getAsString(), u);
            nextUserId = Math.max(nextUserId, u.get("id").getAsInt() + 1);
        }
        new VipRoutes(this);
        new ExamRoutes(this);
        new AgentRoutes(this);
    }

    /** Starts on 127.0.0.1:port (0 takes a free port) and returns the base URL the app's Constant.BASE_URL takes. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        log("listening on " + base);
        return base;
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        new StubServer(System.getProperty("racar.seed", "stubs/server/seed.json")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    /** The server's record of the user with this phone (null when none), for tests to look at or prepare. */
    public JsonObject user(String phone) { return usersByPhone.get(phone); }

    /** The stored order with this number (null when none), for tests to look at or prepare. */
    public JsonObject order(String number) { return orders.stream().filter(o -> o.get("order_number").getAsString().equals(number)).findFirst().orElse(null); }

    /** SYSTEM_CONFIG's data (request_version, the rule pages ...), for tests to change. */
    public JsonObject system() { return seed.getAsJsonObject("system"); }

    /** The last code the SMS gateway (this server's log) delivered to a phone. */
    public String smsCode(String mobile) { return smsCodes.get(mobile); }

    static void log(String s) { System.out.println("[server] " + s); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (files.containsKey(path)) path = files.get(path).apply(new Call(form(ex.getRequestURI().getRawQuery())));
        if ((path.startsWith("static/") || uploads.containsKey(path)) && !path.contains("..")) {
            java.nio.file.Path file = dir.resolve(path);
            byte[] b = uploads.containsKey(path) ? uploads.get(path) : Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
            return;
        }
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Call call = new Call(params);
        if (type != null && type.startsWith("multipart/form-data")) multipart(type.replaceFirst(".*boundary=", ""), body, call);
        Function<Call, Reply> route = routes.get(path);
        Reply r = route == null ? new Reply(1, "未知接口 " + path, null) : route.apply(call);
        StringBuilder files = new StringBuilder();
        call.files.forEach((k, f) -> files.append(" ").append(k).append("=").append(f.name).append(" (").append(f.bytes.length).append(" bytes)"));
        log(path + " " + params + files + " -> " + r.code + " " + r.message);
        JsonObject env = new JsonObject();
        env.addProperty("code", r.code);
        env.addProperty("message", r.message);
        env.add("data", r.data);
        env.addProperty("request_time", System.currentTimeMillis() / 1000);
        byte[] out = new Gson().toJson(env).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Reads a multipart/form-data body: its text fields into the params, its files into the call's files. */
    static void multipart(String boundary, byte[] body, Call call) {
        // ISO-8859-1 keeps every byte as one char, so the files come back byte for byte
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) call.files.put(name.group(1), new Upload(file.group(1), bytes));
            else call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static Reply ok(JsonElement data) { return new Reply(0, "成功", data); }
    static Reply fail(String message) { return new Reply(1, message, null); }

    Reply withUser(Call c, Function<JsonObject, Reply> then) {
        JsonObject u = c.user();
        return u == null ? new Reply(20, "登录态失效，请重新登录", null) : then.apply(u);
    }

    /** A member-only call: 999 while the user has bound no coach's code, 99 while the user is not a member. */
    Reply member(Call c, Function<JsonObject, Reply> then) {
        return withUser(c, u -> u.get("union_user_id").getAsString().isEmpty() ? new Reply(999, "请先绑定教练的系统码", null)
                : u.get("is_member").getAsInt() < 1 ? new Reply(99, "请先开通会员", null) : then.apply(u));
    }

    /** The user whose (agent's) invite code this is, or null. */
    JsonObject agentByCode(String code) {
        for (JsonObject u : usersByPhone.values()) if (!code.isEmpty() && code.equals(u.get("invite_code").getAsString())) return u;
        return null;
    }

    private Reply bindInviteCode(Call c, JsonObject u) {
        JsonObject agent = agentByCode(c.get("invite_code"));
        if (agent == null) return new Reply(999, "系统码不正确", null);
        u.addProperty("union_user_id", agent.get("id").getAsString());
        return ok(u);
    }

    private Reply sendCode(Call c) {
        String mobile = c.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("mobile", mobile);
        return new Reply(0, "验证码已发送", d);
    }

    private Reply codeLogin(Call c) {
        String phone = c.get("user_phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(c.get("code"))) return fail("验证码错误");
        smsCodes.remove(phone);
        JsonObject u = usersByPhone.computeIfAbsent(phone, this::newUser);
        usersByToken.values().remove(u);
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("access_token", token);
        usersByToken.put(token, u);
        return new Reply(0, "登录成功", u);
    }

    private synchronized JsonObject newUser(String phone) {
        JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
        u.addProperty("id", nextUserId++);
        u.addProperty("user_phone", phone);
        u.addProperty("display_name", "学员" + phone.substring(phone.length() - 4));
        return u;
    }

    private Reply questionCount(Call c) {
        int one = 0, four = 0;
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            int s = q.getAsJsonObject().get("subject_type").getAsInt();
            if (s == 1) one++; else if (s == 4) four++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("count1", String.valueOf(one));
        d.addProperty("count2", String.valueOf(four));
        return ok(d);
    }

    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private Reply setDriverType(Call c, JsonObject u) {
        JsonObject type = byId(seed.getAsJsonObject("system").getAsJsonArray("driverTypeList"), c.get("driver_type_id"));
        if (type == null) return fail("驾照类型不存在");
        u.addProperty("driver_type_id", type.get("id").getAsInt());
        u.addProperty("driver_type_name", type.get("name").getAsString());
        return ok(u);
    }

    private Reply setCity(Call c, JsonObject u) {
        JsonObject city = byId(seed.getAsJsonArray("cities"), c.get("city_id"));
        if (city == null) return fail("城市不存在");
        u.addProperty("china_id", city.get("id").getAsString());
        u.addProperty("china_name", city.get("name").getAsString());
        return ok(u);
    }

    private JsonObject cityList() {
        JsonArray all = new JsonArray(), hot = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject().deepCopy();
            boolean isHot = city.has("hot") && city.remove("hot").getAsBoolean();
            all.add(city);
            if (isHot) hot.add(city);
        }
        JsonObject d = new JsonObject();
        d.add("hotList", hot);
        d.add("lists", all);
        return d;
    }
}
