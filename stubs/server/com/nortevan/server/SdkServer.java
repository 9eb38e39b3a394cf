// Stands in for the SDK's own server for tests and the example: every GoatHttpApi path with its rules,
// users, tokens and SMS codes in memory, on 127.0.0.1 at a free port (put url() in GOAT_API_URL).
package com.nortevan.server;

import static com.nortevan.bean.ApiConstants.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SdkServer implements HttpHandler {

    /** A user; age is -1 until the real name is set. */
    public static class User {
        public String id, source, account, password, phone, partner, name, idNumber;
        public int age = -1, minutes;
    }

    // Settings the harness may change at any time.
    public volatile JsonObject cfg = new JsonObject();  // the Cfg JSON served by config
    public volatile Clock clock = Clock.systemDefaultZone();  // for ages and the minors' hours
    public volatile int visitorMinutes = 60, minorDailyMinutes = 90, minorFromHour = 20, minorToHour = 21;
    public volatile boolean autoReport;  // userInfo's is_auto_report_account

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();  // phone + "/" + type -> code
    private final List<JsonObject> logs = new ArrayList<>(), heartbeats = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String smsCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<JsonObject> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** The user a token belongs to (null when the token is not valid), e.g. to read or set its fields. */
    public synchronized User user(String token) {
        return tokens.get(token);
    }

    /** Creates an account as registerCommon does; null when it exists. */
    public synchronized User addAccount(String account, String password) {
        for (User u : users) {
            if (account.equals(u.account)) return null;
        }
        User u = newUser("goat");
        u.account = account;
        u.password = password;
        return u;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // A body that is not a JSON object throws here, before any state is touched.
        JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply;
        synchronized (this) {
            reply = answer(ex.getRequestURI().getPath(), body);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String path, JsonObject b) {
        String phone = s(b, "phone"), code = s(b, "code");
        User u = null;
        switch (path) {
            case POST_LOG_COMMON:
                logs.add(b);
                return ok(null);
            case POST_LOG_HEARTBEAT:
                heartbeats.add(b);
                return ok(null);
            case POST_CONFIG:
                return ok(cfg);
            case POST_SEND_SMS:
                if (phone.isEmpty()) return fail(1001, "phone is empty");
                // Six digits, zero-padded (nextInt 42 gives 000042); a new send replaces the code
                // for that phone and type, and nothing removes it after use.
                codes.put(phone + "/" + s(b, "type"), String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            case POST_SMS_LOGIN:
                if (!code.equals(smsCode(phone, "login"))) return fail(1002, "wrong code");
                u = byPhone(phone);
                if (u == null) {
                    u = newUser("phone");
                    u.phone = phone;
                }
                return login(u);
            case POST_REGISTER_COMMON:
                if (s(b, "account").isEmpty() || s(b, "password").isEmpty()) return fail(1003, "account or password is empty");
                u = addAccount(s(b, "account"), s(b, "password"));
                return u == null ? fail(1004, "account exists") : login(u);
            case POST_THIRD_LOGIN:
                if (!"goat".equals(s(b, "type"))) return fail(1009, "unsupported login type");
                JsonObject p = JsonParser.parseString(s(b, "params")).getAsJsonObject();
                for (User x : users) {
                    if (s(p, "account").equals(x.account) && s(p, "password").equals(x.password)) return login(x);
                }
                return fail(1005, "wrong account or password");
            case POST_PARTNER_LOGIN:
                // Partner identity is the partner name joined to the raw params string, so the
                // same params text finds the same user.
                String id = s(b, "partner") + s(b, "params");
                for (User x : users) {
                    if (id.equals(x.partner)) return login(x);
                }
                u = newUser(s(b, "partner").toLowerCase());
                u.partner = id;
                return login(u);
            case POST_VISITOR_LOGIN:
                return login(newUser("visitor"));
        }
        // Every later path reads the token from the body's authorization field.
        u = tokens.get(s(b, "authorization"));
        if (u == null) return fail(1006, "not logged in");
        switch (path) {
            case POST_LOGOUT:
                tokens.remove(s(b, "authorization"));
                return ok(null);
            case POST_USER_INFO:
                JsonObject info = new JsonObject();
                info.addProperty("goat", u.account != null ? u.account : u.id);
                info.addProperty("phone", u.phone);
                info.addProperty("weChat", "wechat".equals(u.source));
                info.addProperty("auth_status", u.age < 0 ? 0 : 1);
                info.addProperty("is_auto_report_account", autoReport);
                return ok(info);
            case POST_BIND_PHONE:
                if (!code.equals(smsCode(phone, "bind"))) return fail(1002, "wrong code");
                if (byPhone(phone) != null) return fail(1007, "phone already bound");
                u.phone = phone;
                return ok(user(u, s(b, "authorization")));
            case POST_VERIFY_CODE:
                if (!phone.equals(u.phone) || !code.equals(smsCode(phone, s(b, "type")))) return fail(1002, "wrong code");
                return ok(null);
            case POST_CHANGE_PHONE:
                if (u.phone == null || !s(b, "old_code").equals(smsCode(u.phone, "check_old"))) return fail(1002, "wrong code of the old phone");
                if (!code.equals(smsCode(phone, "change_bind"))) return fail(1002, "wrong code");
                if (byPhone(phone) != null) return fail(1007, "phone already bound");
                u.phone = phone;
                return ok(null);
            case POST_REAL_NAME:
                String idNumber = s(b, "id_number");
                // Birth starts as tomorrow so an ID whose characters 7 to 14 are not a date gives
                // age -1 and fails below.
                LocalDate today = LocalDate.now(clock), birth = today.plusDays(1);
                try {
                    birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    // not a date: stays in the future
                }
                int age = birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
                if (s(b, "name").isEmpty() || idNumber.length() != 18 || age < 0) return fail(1008, "invalid name or ID number");
                u.name = s(b, "name");
                u.idNumber = idNumber;
                u.age = age;
                return ok(null);
            case POST_ADDICTION_REPORT:
                int minutes = b.get("minutes").getAsInt();
                // Unverified users still accumulate minutes; only visitors get 2006 or 2007, e.g.
                // with visitorMinutes 60, reports of 30 then 30 give 2007 then 2006.
                if (u.age < 0) {
                    u.minutes += minutes;
                    if (!"visitor".equals(u.source)) return fail(2011, "real name required");
                    return u.minutes >= visitorMinutes ? fail(2006, "visitor time used up, real name required") : fail(2007, "visitor");
                }
                if (u.age >= 18) {
                    u.minutes += minutes;
                    return ok(null);
                }
                int hour = LocalTime.now(clock).getHour();
                // Minors may report only from minorFromHour up to but not including minorToHour,
                // so the defaults allow the 20 o'clock hour alone; rejected reports add no
                // minutes.
                if (hour < minorFromHour || hour >= minorToHour) return fail(2010, "minors may not play at this hour");
                u.minutes += minutes;
                return u.minutes >= minorDailyMinutes ? fail(2008, "minor's play time used up") : fail(2009, "minor");
        }
        return fail(404, "unknown path " + path);
    }

    private User newUser(String source) {
        User u = new User();
        // Ids run from 100001 in creation order; users are never removed, so ids stay unique.
        u.id = String.valueOf(100001 + users.size());
        u.source = source;
        users.add(u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return ok(user(u, token));
    }

    // The GoatUser JSON.
    private static JsonObject user(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("token", token);
        o.addProperty("source_type", u.source);
        o.addProperty("user_type", u.source);
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = fail(0, "success");
        o.add("data", data != null ? data : new JsonObject());
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
