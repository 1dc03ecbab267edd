package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's web services (the hosts in WebUrls, the paths in SdkConstants.ApiUrls),
 * on loopback. The app reaches it when the system property "sdk.server" holds {@link #url()}: a
 * request for https://user.sdk.example/?ct=..&amp;ac=.. arrives as /user.sdk.example/?ct=..&amp;ac=..
 * and is answered from what the app sent: {"state":1,"code":0,"msg":..,"data":{..}}.
 * <p>
 * Guest users are kept per device. Unverified users get a trial of {@value #TRIAL_MINUTES} minutes
 * of play, counted down from the minutes the app reports; nothing grants more. Orders stay unpaid
 * until {@link #markPaid} is called. Every API call is logged, see {@link #calls}.
 */
public class SdkServer {
    public static final int TRIAL_MINUTES = 60;
    /** The error PayActivity answers by opening certification again. */
    public static final int NEED_CERTIFICATION = 99999999;

    /** The game's settings as the SDK's back office holds them; the game config call answers them. */
    public final Map<String, Object> gameConfig = new LinkedHashMap<>();
    /** The live room as the anchor's side left it; status 0 is off. */
    public final Map<String, Object> liveRoom = new LinkedHashMap<>();
    /** The chat entry the live-room query answers; status 0 is closed. */
    public final Map<String, Object> liveEntry = new LinkedHashMap<>();

    private final HttpServer server;
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<Map<String, String>> calls = new ArrayList<>();

    private static class User {
        String id;
        String token;
        boolean verified;
        int age;
        int playedMinutes;
    }

    public SdkServer() throws IOException {
        gameConfig.put("login_need_verified", 0);
        gameConfig.put("login_force_verified", 0);
        gameConfig.put("pay_need_verified", 0);
        gameConfig.put("pay_force_verified", 0);
        gameConfig.put("live_status", 1);
        gameConfig.put("live_online_report_interval", 5);
        gameConfig.put("show_game_experience_countdown", 1);
        gameConfig.put("show_game_experience_remind", 1);
        liveRoom.put("status", 0);
        liveEntry.put("status", 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the "sdk.server" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The order has been paid, as the payment provider would tell the server. */
    public synchronized void markPaid(String orderSn) {
        orders.get(orderSn).put("paid", "1");
    }

    /** The params of each call to this API ("ac"), oldest first. */
    public synchronized List<Map<String, String>> calls(String api) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> call : calls) {
            if (api.equals(call.get("ac"))) {
                found.add(call);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        // Any .apk path answers 64 KiB of zero bytes, not an installable package.
        if (path.endsWith(".apk")) {
            body = new byte[64 * 1024];
            type = "application/vnd.android.package-archive";
        } else if (path.endsWith(".html")) {
            body = page(path).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(read(exchange.getRequestBody())));
            if ("web".equals(params.get("ac"))) {
                // The payment page is a bare heading naming the order, and nothing on it pays.
                body = page("pay " + params.get("order_sn")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                synchronized (this) {
                    calls.add(params);
                    body = answer(params).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(String title) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
    }

    private JSONObject answer(Map<String, String> p) {
        try {
            String api = String.valueOf(p.get("ac"));
            User user = user(p);
            JSONObject data = new JSONObject();
            switch (api) {
                case "gameInitByAndroid":
                    return ok(new JSONObject(gameConfig), "ok");
                case "guestLogin": {
                    user = usersByDevice.get(p.get("device_id"));
                    if (user == null) {
                        user = new User();
                        user.id = String.valueOf(100000 + usersByDevice.size());
                        usersByDevice.put(p.get("device_id"), user);
                    }
                    user.token = UUID.randomUUID().toString();
                    boolean needVerify = flag("login_need_verified") && !user.verified;
                    return ok(data.put("user_id", user.id).put("token", user.token).put("username", "guest" + user.id)
                            .put("code", UUID.randomUUID().toString().replace("-", ""))
                            .put("is_verified", user.verified ? 1 : 0).put("age", user.age).put("underage", user.verified && user.age < 18 ? 1 : 0)
                            .put("need_verify", needVerify ? 1 : 0).put("force_verify", flag("login_force_verified") ? 1 : 0)
                            .put("play_time", playTimeLeft(user)).put("verify_type", user.verified ? 0 : 2), "登录成功");
                }
                case "verifyIdcard": {
                    if (user == null) {
                        return fail(-1002, "请先登录");
                    }
                    int age = age(p.get("idcard"));
                    if (age < 0 || String.valueOf(p.get("real_name")).trim().length() < 2) {
                        return fail(-1005, "姓名或身份证号码不正确");
                    }
                    user.verified = true;
                    user.age = age;
                    return ok(data.put("age", age).put("underage", age < 18 ? 1 : 0), "认证成功");
                }
                case "postPlayTime": {
                    if (user == null) {
                        return fail(-1002, "请先登录");
                    }
                    int played = Integer.parseInt(p.getOrDefault("play_time", "0"));
                    if (played > 0) {
                        user.playedMinutes += played;
                    }
                    int left = playTimeLeft(user);
                    return ok(data.put("play_time", left), left < 0 ? "已实名" : "您的游戏体验时长还剩" + left + "分钟");
                }
                case "payOrder": {
                    if (flag("pay_need_verified") && (user == null || !user.verified)) {
                        return fail(NEED_CERTIFICATION, "请先完成实名认证");
                    }
                    String orderSn = "SN" + (orders.size() + 1) + System.currentTimeMillis();
                    orders.put(orderSn, p);
                    return ok(data.put("order_sn", orderSn)
                            .put("pay_url", "https://pay.sdk.example/?ct=index&ac=web&order_sn=" + orderSn), "ok");
                }
                case "query": {
                    Map<String, String> order = orders.get(p.get("order_sn"));
                    if (order == null) {
                        return fail(-404, "订单不存在");
                    }
                    if (!"1".equals(order.get("paid"))) {
                        return fail(-1010, "订单未支付");
                    }
                    return ok(data.put("amount", Double.parseDouble(order.get("money"))), "已支付");
                }
                case "postData": {
                    Map<String, String> order = orders.get(p.get("order_sn"));
                    if (order == null || !"1".equals(order.get("paid"))) {
                        return fail(-1010, "订单未支付");
                    }
                    return ok(data.put("recharge_state", 1).put("payed_amount", (int) Double.parseDouble(order.get("money"))), "ok");
                }
                case "getPullFlowInfo":
                    return ok(new JSONObject(liveRoom), "ok");
                case "getLiveNoticeInfo":
                    return ok(new JSONObject(liveEntry), "ok");
                case "addSdkLog":
                case "tiJiaoGengXinData":
                case "reportGroupUserTime":
                case "createRole":
                case "roleLevel":
                case "serverLogin":
                case "roleOnline":
                    return ok(data, "ok");
                default:
                    return fail(-404, "unknown api " + api);
            }
        } catch (JSONException | RuntimeException e) {
            return fail(-1001, String.valueOf(e));
        }
    }

    private User user(Map<String, String> p) {
        for (User user : usersByDevice.values()) {
            if (user.id.equals(p.get("user_id")) && user.token.equals(p.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private boolean flag(String name) {
        return "1".equals(String.valueOf(gameConfig.get(name)));
    }

    /** -1 once verified as an adult: no limit. */
    private static int playTimeLeft(User user) {
        if (user.verified && user.age >= 18) {
            return -1;
        }
        return Math.max(0, TRIAL_MINUTES - user.playedMinutes);
    }

    /**
     * The age of the holder of an 18-digit id-card number with a valid check digit, else -1.
     */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    private static JSONObject ok(JSONObject data, String msg) throws JSONException {
        return new JSONObject().put("state", 1).put("code", 0).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("state", 0).put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
