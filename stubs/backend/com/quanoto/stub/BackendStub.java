/*
 * Backend stand-in: the app's backend can't be had, so this small server on the JDK's own HTTP server answers the
 * paths under /samsapi/ that the app calls, whatever the host, with the envelope {code, message, detail, data}.
 * Its state lives in memory, seeded from backend-data.json; nothing is sent anywhere (SMS codes are only logged).
 * start() runs it on a free loopback port and sets the system property szg.server, which MainRetrofit reads.
 */
package com.quanoto.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendStub {

    private static final Logger LOG = Logger.getLogger("BackendStub");
    private static final long DAY = 24L * 3600 * 1000;
    private static BackendStub instance;

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final List<JsonObject> productOrders = new ArrayList<>();
    private final List<JsonObject> codes = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    /** An answer other than success: code and message. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    /** Starts the stand-in once per JVM and points the app at it. */
    public static synchronized BackendStub start() {
        if (instance == null) {
            try {
                instance = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("szg.server", instance.base);
        return instance;
    }

    public String getBase() {
        return base;
    }

    /** Puts the state back to the seed data. */
    public synchronized void reset() {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis();
        users.clear();
        products.clear();
        productOrders.clear();
        codes.clear();
        orders.clear();
        tokens.clear();
        captchas.clear();
        smsCodes.clear();
        tickets.clear();
        files.clear();
        JsonArray seedUsers = seed.getAsJsonArray("users").deepCopy();
        JsonArray codeGroups = seed.getAsJsonArray("codeGroups").deepCopy();
        JsonObject fill = seed.getAsJsonObject("teamFill");
        for (int i = 1; i <= fill.get("count").getAsInt(); i++) {
            JsonObject u = new JsonObject();
            u.addProperty("agentId", str(fill, "agentId"));
            u.addProperty("password", str(fill, "password"));
            u.addProperty("role", "salesman");
            u.addProperty("userGender", 0);
            u.addProperty("entryDaysAgo", 20 * i);
            u.addProperty("userId", "U4" + String.format(Locale.ROOT, "%03d", i));
            u.addProperty("id", "SP4" + String.format(Locale.ROOT, "%03d", i));
            u.addProperty("mobile", String.valueOf(fill.get("mobileFrom").getAsLong() + i));
            u.addProperty("userName", str(fill, "namePrefix") + i);
            u.addProperty("status", 0);
            seedUsers.add(u);
            JsonObject group = new JsonObject();
            group.addProperty("prodOrderId", str(fill, "prodOrderId"));
            group.addProperty("count", 1);
            group.addProperty("status", 1);
            group.addProperty("holder", str(u, "userId"));
            group.addProperty("everyDays", 1);
            group.addProperty("daysAgo", 20 * i);
            codeGroups.add(group);
        }
        for (JsonElement e : seedUsers) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("entryTime", now - u.get("entryDaysAgo").getAsLong() * DAY);
            u.addProperty("headImage", "");
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            files.put("/files/product/" + str(p, "id") + ".png", png(str(p, "color")));
            products.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("productOrders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("onDate", String.valueOf(now - o.get("onDaysAgo").getAsLong() * DAY));
            productOrders.add(o);
        }
        JsonArray buyers = seed.getAsJsonArray("buyers");
        int serial = 100001;
        for (JsonElement e : codeGroups) {
            JsonObject g = e.getAsJsonObject();
            for (int i = 0; i < g.get("count").getAsInt(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", "SZG" + serial++);
                c.addProperty("prodOrderId", str(g, "prodOrderId"));
                c.addProperty("prodId", str(productOrder(str(g, "prodOrderId")), "prodId"));
                c.addProperty("status", g.get("status").getAsInt());
                c.addProperty("holder", str(g, "holder"));
                codes.add(c);
                if (g.get("status").getAsInt() == 1) {
                    JsonObject buyer = buyers.get(orders.size() % buyers.size()).getAsJsonObject();
                    long daysAgo = g.has("daysAgo") ? g.get("daysAgo").getAsLong() : 0;
                    long time = now - (i * g.get("everyDays").getAsLong() + 1) * DAY / 2 - i * 3600_000L - daysAgo * DAY;
                    addOrder(c, str(buyer, "name"), str(buyer, "tel"), time);
                }
            }
        }
        for (Map.Entry<String, JsonElement> ad : seed.getAsJsonObject("ads").entrySet()) {
            for (JsonElement item : ad.getValue().getAsJsonObject().getAsJsonArray("items")) {
                files.put("/files/ad/" + item.getAsJsonObject().get("id").getAsInt() + ".png", png(str(item.getAsJsonObject(), "color")));
            }
        }
        JsonObject version = seed.getAsJsonObject("version");
        files.put("/files/apk/" + str(version, "appAlias") + "_" + str(version, "version") + ".apk",
                ("APK stand-in " + str(version, "version")).getBytes(StandardCharsets.UTF_8));
    }

    private void addOrder(JsonObject code, String buyer, String tel, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "OD" + (20000 + orders.size() + 1));
        o.addProperty("redeemCode", str(code, "id"));
        o.addProperty("prodId", str(code, "prodId"));
        o.addProperty("holder", str(code, "holder"));
        o.addProperty("userName", buyer);
        o.addProperty("userTel", tel);
        o.addProperty("ctime", time);
        o.addProperty("payTime", time + 60_000);
        orders.add(o);
    }

    /** The last captcha drawn for a device gid, as a person reads it off the image. */
    public synchronized String captcha(String gid) {
        return captchas.get(gid);
    }

    /** The last SMS code made for a mobile; the stand-in sends no SMS, it logs the code. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The avatar URL kept for a mobile, as later reads return it. */
    public synchronized String headImageOf(String mobile) {
        return str(userByMobile(mobile), "headImage");
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (files.containsKey(path)) {
                    answer = files.get(path);
                    type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                } else if (path.contains("/samsapi/common/vcode/image/")) {
                    answer = captchaImage(path.substring(path.lastIndexOf('/') + 1));
                    type = "image/png";
                } else if (!path.contains("/samsapi/")) {
                    answer = ("无此文件：" + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=UTF-8";
                    status = 404;
                } else {
                    String route = path.substring(path.indexOf("/samsapi/") + "/samsapi/".length());
                    Map<String, String> params = query(ex.getRequestURI().getRawQuery());
                    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("multipart/")) {
                        params.put("@file", new String(body, StandardCharsets.ISO_8859_1));
                    } else if (body.length > 0) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                    answer = envelope(200, "success", route(ex.getRequestMethod(), route, params, ex.getRequestHeaders().getFirst("tokenId")));
                }
            }
        } catch (Failure f) {
            answer = envelope(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            answer = envelope(500, "服务器错误：" + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] envelope(int code, String message, JsonElement data) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.addProperty("detail", code == 200 ? "" : message);
        e.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        e.add("data", data);
        return gson.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- routes

    private JsonElement route(String method, String route, Map<String, String> p, String token) {
        String[] seg = route.split("/");
        switch (seg[0] + "/" + (seg.length > 1 ? seg[1] : "")) {
            case "common/secretkey":
                return object("secretKey", UUID.randomUUID().toString().replace("-", ""));
            case "user/login":
                return login(p);
            case "user/password":
                return password(seg[2], p, token);
            case "common/smscode":
                return "check".equals(seg[2]) ? checkSms(p) : sendSms(seg[4]);
            case "common/file":
                return upload(p.get("@file"));
            case "common/ad":
                return ad(seg[2]);
            case "common/version":
                return version();
            default:
                return member(method, seg, p, user(token));
        }
    }

    private JsonElement member(String method, String[] seg, Map<String, String> p, JsonObject me) {
        String route = seg[0] + "/" + (seg.length > 1 ? seg[1] : "");
        switch (route) {
            case "my/getUserInfo":
                return userPO(me);
            case "my/menu":
                return menus();
            case "salesman/updateUserInfo":
                for (String key : new String[]{"userName", "userGender", "userHeadImage"}) {
                    if (p.containsKey(key)) me.addProperty(key.equals("userHeadImage") ? "headImage" : key, p.get(key));
                }
                return null;
            case "salesman/add":
                return addMember(agentOf(me), p);
            case "salesman/list":
                return team(agentOf(me), "1".equals(seg[3]), p.get("salesmanName"));
            case "salesman/updateState":
                memberOf(me, seg[2]).addProperty("status", Integer.parseInt(seg[3]));
                return null;
            case "salesman/updateEntryTime":
                memberOf(me, seg[2]).addProperty("entryTime", parseDay(seg[3]));
                return null;
            case "redeemCode/distribute":
            case "redeemCode/transfer":
                return moveCodes(me, memberOf(me, seg[2]), p.get("redeemCodes"), route.endsWith("transfer"));
            case "product/list":
                return productList(agentOf(me));
            case "prodOrder/":
                return applyProduct(agentOf(me), p.get("prodId"));
            default:
                break;
        }
        if (seg[0].equals("salesman") && seg.length == 2) return memberDetail(memberOf(me, seg[1]));
        if (seg[0].equals("redeemCode")) return page(redeemCodes(me, p), seg);
        if (seg[0].equals("order")) return page(orderList(me, p.get("param")), seg);
        if (seg[0].equals("agent")) return agent(seg, p, me);
        throw new Failure(404, "无此接口：" + method + " " + String.join("/", seg));
    }

    private JsonElement agent(String[] seg, Map<String, String> p, JsonObject me) {
        long[] range = range(p);
        switch (seg[1]) {
            case "agentProNumber": {
                int agented = 0;
                for (JsonObject product : products) {
                    JsonObject order = orderFor(agentOf(me), str(product, "id"));
                    if (order != null && order.get("orderStatus").getAsInt() == 1) agented++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("achieveNum", agented);
                o.addProperty("surplusNum", products.size() - agented);
                return o;
            }
            case "proSale":
            case "saleSmanOrder":
                if (seg.length > 2) return pageArray(redemptions(p.get("proId"), p.get("saleSmanAcc"), range), seg);
                return sales(me, seg[1].equals("proSale") ? "producId" : "proId", seg[1].equals("proSale") ? "productName" : "proName");
            case "queryProCount":
            case "querySalesmanProCount":
                return counts(seg[1].startsWith("querySalesman") ? me : null, agentOf(me), seg[2], range);
            case "getSaleSmanCount":
                return pageArray(salesmanCounts(agentOf(me), p.get("proId"), range), seg);
            default:
                throw new Failure(404, "无此接口：agent/" + seg[1]);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject user(String token) {
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) throw new Failure(400006, "登录已失效，请重新登录");
        return userById(userId);
    }

    private JsonObject userById(String userId) {
        for (JsonObject u : users) if (str(u, "userId").equals(userId)) return u;
        throw new Failure(400404, "用户不存在");
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) if (str(u, "mobile").equals(mobile)) return u;
        return null;
    }

    private String agentOf(JsonObject u) {
        return str(u, "agentId");
    }

    private JsonObject memberOf(JsonObject me, String userId) {
        JsonObject u = userById(userId);
        if (!agentOf(u).equals(agentOf(me))) throw new Failure(400403, "无权操作该成员");
        return u;
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject u = userByMobile(p.get("mobile"));
        if (u == null || !str(u, "password").equals(p.get("password"))) throw new Failure(400101, "手机号或密码错误");
        if (u.get("status").getAsInt() == 0) throw new Failure(400102, "账号已停用");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "userId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(u, "userId"));
        bean.addProperty("mobile", str(u, "mobile"));
        bean.addProperty("loginName", str(u, "mobile"));
        bean.addProperty("tokenid", token);
        bean.addProperty("loginTime", System.currentTimeMillis());
        bean.addProperty("userStatus", "salesman".equals(str(u, "role")) ? 1 : 0);
        JsonObject agentPO = userPO(u);
        agentPO.addProperty("id", agentOf(u));
        bean.add("agentPO", agentPO);
        return bean;
    }

    private JsonObject userPO(JsonObject u) {
        JsonObject po = new JsonObject();
        po.addProperty("id", str(u, "userId"));
        po.addProperty("account", str(u, "mobile"));
        po.addProperty("userName", str(u, "userName"));
        po.addProperty("userGender", u.get("userGender").getAsInt());
        po.addProperty("headImage", str(u, "headImage"));
        return po;
    }

    private void setPassword(JsonObject u, String password) {
        if (password == null || password.length() < 6 || password.length() > 20) throw new Failure(400103, "密码为6-20位");
        u.addProperty("password", password);
        tokens.values().removeIf(id -> id.equals(str(u, "userId")));
    }

    private JsonElement password(String action, Map<String, String> p, String token) {
        switch (action) {
            case "change": {
                JsonObject u = user(token);
                if (!str(u, "password").equals(p.get("oldPassword"))) throw new Failure(400104, "原密码错误");
                setPassword(u, p.get("newPassword"));
                return new com.google.gson.JsonPrimitive(true);
            }
            case "find": {
                String expected = captchas.remove(p.get("ticket"));
                if (expected == null || !expected.equalsIgnoreCase(p.get("vcode"))) throw new Failure(400105, "图片验证码错误");
                if (userByMobile(p.get("mobile")) == null) throw new Failure(400106, "该手机号未注册");
                return sendSms(p.get("mobile"));
            }
            case "reset": {
                checkTicket(p);
                setPassword(userByMobile(p.get("mobile")), p.get("newPassword"));
                tickets.remove(p.get("ticket"));
                smsCodes.remove(p.get("mobile"));
                return null;
            }
            default:
                throw new Failure(404, "无此接口：user/password/" + action);
        }
    }

    private JsonElement sendSms(String mobile) {
        if (userByMobile(mobile) == null) throw new Failure(400106, "该手机号未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        String ticket = UUID.randomUUID().toString().replace("-", "");
        smsCodes.put(mobile, code);
        tickets.put(ticket, mobile);
        LOG.info("SMS to " + mobile + ": " + code);
        return object("ticket", ticket);
    }

    private void checkTicket(Map<String, String> p) {
        String mobile = tickets.get(p.get("ticket"));
        if (mobile == null || !mobile.equals(p.get("mobile"))) throw new Failure(400107, "请重新获取验证码");
        if (!p.getOrDefault("vcode", "").equals(smsCodes.get(mobile))) throw new Failure(400108, "短信验证码错误");
    }

    private JsonElement checkSms(Map<String, String> p) {
        checkTicket(p);
        return new com.google.gson.JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- team

    private JsonElement team(String agentId, boolean workingOnly, String name) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            if (!agentOf(u).equals(agentId) || !"salesman".equals(str(u, "role"))) continue;
            if (workingOnly && u.get("status").getAsInt() != 1) continue;
            if (name != null && !str(u, "userName").contains(name)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("userId", str(u, "userId"));
            t.addProperty("userName", str(u, "userName"));
            t.addProperty("account", str(u, "mobile"));
            t.addProperty("userHeadImage", str(u, "headImage"));
            t.addProperty("status", u.get("status").getAsInt());
            t.addProperty("userStatus", 1);
            list.add(t);
        }
        return list;
    }

    private JsonElement addMember(String agentId, Map<String, String> p) {
        String name = p.get("name"), mobile = p.get("account");
        if (name == null || mobile == null || !mobile.matches("1[3-9]\\d{9}")) throw new Failure(400201, "姓名或手机号不正确");
        if (userByMobile(mobile) != null) throw new Failure(400202, "该手机号已是成员");
        JsonObject u = new JsonObject();
        int n = nextId++;
        u.addProperty("userId", "U3" + String.format(Locale.ROOT, "%03d", n));
        u.addProperty("id", "SP3" + String.format(Locale.ROOT, "%03d", n));
        u.addProperty("agentId", agentId);
        u.addProperty("mobile", mobile);
        u.addProperty("password", mobile.substring(5));
        u.addProperty("userName", name);
        u.addProperty("role", "salesman");
        u.addProperty("status", 1);
        u.addProperty("userGender", 0);
        u.addProperty("headImage", "");
        u.addProperty("entryTime", p.containsKey("entryTime") ? parseDay(p.get("entryTime")) : System.currentTimeMillis());
        users.add(u);
        return null;
    }

    private JsonElement memberDetail(JsonObject u) {
        int sold = 0, remain = 0;
        for (JsonObject c : codes) {
            if (!str(c, "holder").equals(str(u, "userId"))) continue;
            int status = c.get("status").getAsInt();
            if (status == 1) sold++;
            if (status == 0 || status == 3) remain++;
        }
        JsonObject po = new JsonObject();
        po.addProperty("id", str(u, "id"));
        po.addProperty("userId", str(u, "userId"));
        po.addProperty("name", str(u, "userName"));
        po.addProperty("userName", str(u, "userName"));
        po.addProperty("account", str(u, "mobile"));
        po.addProperty("agentId", agentOf(u));
        po.addProperty("status", u.get("status").getAsInt());
        po.addProperty("userGender", u.get("userGender").getAsInt());
        po.addProperty("userHeadImage", str(u, "headImage"));
        po.addProperty("entryTime", u.get("entryTime").getAsLong());
        JsonObject detail = new JsonObject();
        detail.addProperty("salesNum", sold);
        detail.addProperty("remainNum", remain);
        detail.add("salesmanPO", po);
        return detail;
    }

    // ---------------------------------------------------------------- products and codes

    private JsonObject productOrder(String id) {
        for (JsonObject o : productOrders) if (str(o, "id").equals(id)) return o;
        throw new Failure(400301, "代理记录不存在");
    }

    private JsonObject orderFor(String agentId, String prodId) {
        for (JsonObject o : productOrders) {
            if (str(o, "agentId").equals(agentId) && str(o, "prodId").equals(prodId)) return o;
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonObject p : products) if (str(p, "id").equals(id)) return p;
        throw new Failure(400302, "产品不存在");
    }

    private JsonElement productList(String agentId) {
        JsonArray agent = new JsonArray(), noAgent = new JsonArray();
        for (JsonObject p : products) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"id", "name", "supplierId", "supplierName", "remark"}) bean.addProperty(key, str(p, key));
            bean.addProperty("price", p.get("price").getAsInt());
            bean.addProperty("minNum", p.get("minNum").getAsInt());
            JsonArray images = new JsonArray();
            images.add(base + "/files/product/" + str(p, "id") + ".png");
            bean.add("images", images);
            JsonObject order = orderFor(agentId, str(p, "id"));
            bean.addProperty("orderStatus", order == null ? -1 : order.get("orderStatus").getAsInt());
            if (order != null) {
                bean.addProperty("productOrderId", str(order, "id"));
                bean.addProperty("onDate", str(order, "onDate"));
                bean.addProperty("cancelDesc", str(order, "cancelDesc"));
                int sold = 0;
                for (JsonObject c : codes) if (str(c, "prodOrderId").equals(str(order, "id")) && c.get("status").getAsInt() == 1) sold++;
                bean.addProperty("redeemCodeSaleCount", sold);
            }
            (order != null && order.get("orderStatus").getAsInt() == 1 ? agent : noAgent).add(bean);
        }
        JsonObject o = new JsonObject();
        o.add("agent", agent);
        o.add("noAgent", noAgent);
        return o;
    }

    private JsonElement applyProduct(String agentId, String prodId) {
        product(prodId);
        JsonObject order = orderFor(agentId, prodId);
        if (order != null && order.get("orderStatus").getAsInt() != 2) throw new Failure(400303, "已申请过该产品");
        if (order == null) {
            order = new JsonObject();
            order.addProperty("id", "PO" + (100 + nextId++));
            order.addProperty("prodId", prodId);
            order.addProperty("agentId", agentId);
            productOrders.add(order);
        }
        order.addProperty("orderStatus", 0);
        order.addProperty("onDate", String.valueOf(System.currentTimeMillis()));
        order.remove("cancelDesc");
        return new com.google.gson.JsonPrimitive(str(order, "id"));
    }

    private boolean statusMatches(JsonObject c, String filter) {
        int status = c.get("status").getAsInt();
        if (filter == null || filter.isEmpty()) return true;
        if ("4".equals(filter)) return status == 0 || status == 3;
        return String.valueOf(status).equals(filter);
    }

    private List<JsonObject> redeemCodes(JsonObject me, Map<String, String> p) {
        String prodOrderId = p.get("prodOrderId"), salesmanId = p.get("salesmanId");
        String holder = salesmanId != null ? memberOf(me, salesmanId).get("userId").getAsString()
                : "salesman".equals(str(me, "role")) || prodOrderId == null ? str(me, "userId") : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : codes) {
            if (prodOrderId != null && !str(c, "prodOrderId").equals(prodOrderId)) continue;
            if (prodOrderId != null && !str(productOrder(prodOrderId), "agentId").equals(agentOf(me))) continue;
            if (holder != null && !str(c, "holder").equals(holder)) continue;
            if (!statusMatches(c, p.get("status"))) continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("id", str(c, "id"));
            bean.addProperty("status", c.get("status").getAsInt());
            bean.addProperty("prodOrderId", str(c, "prodOrderId"));
            bean.addProperty("prodId", str(c, "prodId"));
            bean.addProperty("prodName", str(product(str(c, "prodId")), "name"));
            list.add(bean);
        }
        return list;
    }

    private JsonElement moveCodes(JsonObject me, JsonObject to, String codeJson, boolean transfer) {
        if (codeJson == null) throw new Failure(400401, "请选择兑换码");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(codeJson).getAsJsonArray()) {
            JsonObject found = null;
            for (JsonObject c : codes) if (str(c, "id").equals(id.getAsString())) found = c;
            int status = found == null ? -1 : found.get("status").getAsInt();
            boolean mine = found != null && (str(found, "holder").equals(str(me, "userId"))
                    || agentOf(userById(str(found, "holder"))).equals(agentOf(me)) && !"salesman".equals(str(me, "role")));
            if (!mine || (status != 0 && status != 3)) throw new Failure(400402, "兑换码" + id.getAsString() + "不可" + (transfer ? "转移" : "分配"));
            chosen.add(found);
        }
        for (JsonObject c : chosen) {
            c.addProperty("holder", str(to, "userId"));
            c.addProperty("status", 3);
        }
        return new com.google.gson.JsonPrimitive("success");
    }

    // ---------------------------------------------------------------- orders and figures

    private String salesmanOf(JsonObject order) {
        return str(userById(str(order, "holder")), "mobile");
    }

    private List<JsonObject> orderList(JsonObject me, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : sorted(orders)) {
            JsonObject holder = userById(str(o, "holder"));
            if (!agentOf(holder).equals(agentOf(me))) continue;
            if ("salesman".equals(str(me, "role")) && holder != me) continue;
            JsonObject product = product(str(o, "prodId"));
            if (keyword != null && !keyword.isEmpty() && !Stream.of(str(o, "id"), str(o, "redeemCode"),
                    str(product, "name"), str(o, "userName"), str(o, "userTel")).anyMatch(field -> field.contains(keyword))) continue;
            JsonObject bean = o.deepCopy();
            bean.remove("holder");
            bean.addProperty("prodName", str(product, "name"));
            bean.addProperty("prodPrice", product.get("price").getAsInt());
            bean.addProperty("saleNum", 1);
            bean.addProperty("salesmanAcc", str(holder, "mobile"));
            bean.addProperty("salemanName", str(holder, "userName"));
            JsonArray images = new JsonArray();
            images.add(base + "/files/product/" + str(product, "id") + ".png");
            bean.add("images", images);
            list.add(bean);
        }
        return list;
    }

    private List<JsonObject> sorted(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
        return copy;
    }

    /** [start, end] of the request's dateEnum; ALL is unbounded. */
    private long[] range(Map<String, String> p) {
        String type = p.getOrDefault("dateEnum", "ALL");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case "TODAY":
                break;
            case "WEEK":
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                break;
            case "MONTH":
                c.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case "YEAR":
                c.set(Calendar.DAY_OF_YEAR, 1);
                break;
            case "CUSTOM":
                return new long[]{parseDay(p.get("dateStart")), parseDay(p.get("dateEnd")) + DAY - 1};
            default:
                return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
        return new long[]{c.getTimeInMillis(), Long.MAX_VALUE};
    }

    private List<JsonObject> redemptions(String prodId, String account, long[] range) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : sorted(orders)) {
            long time = o.get("ctime").getAsLong();
            if (prodId != null && !str(o, "prodId").equals(prodId)) continue;
            if (account != null && !salesmanOf(o).equals(account)) continue;
            if (time < range[0] || time > range[1]) continue;
            list.add(o);
        }
        return list;
    }

    private JsonElement sales(JsonObject me, String idKey, String nameKey) {
        JsonArray list = new JsonArray();
        boolean salesman = "salesman".equals(str(me, "role"));
        for (JsonObject p : products) {
            JsonObject order = orderFor(agentOf(me), str(p, "id"));
            if (order == null || order.get("orderStatus").getAsInt() != 1) continue;
            JsonObject count = counts(salesman ? me : null, agentOf(me), str(p, "id"), new long[]{Long.MIN_VALUE, Long.MAX_VALUE});
            if (salesman && count.get("saleNum").getAsInt() + count.get("surplusNum").getAsInt() == 0) continue;
            JsonObject bean = new JsonObject();
            bean.addProperty(idKey, str(p, "id"));
            bean.addProperty(nameKey, str(p, "name"));
            bean.addProperty("icon", base + "/files/product/" + str(p, "id") + ".png");
            bean.add("saleNum", count.get("saleNum"));
            bean.add("surplusNum", count.get("surplusNum"));
            list.add(bean);
        }
        return list;
    }

    private JsonObject counts(JsonObject holder, String agentId, String prodId, long[] range) {
        int sold = 0, surplus = 0;
        for (JsonObject c : codes) {
            if (!str(c, "prodId").equals(prodId)) continue;
            if (holder != null ? !str(c, "holder").equals(str(holder, "userId")) : !agentOf(userById(str(c, "holder"))).equals(agentId)) continue;
            int status = c.get("status").getAsInt();
            if (status == 0 || status == 3) surplus++;
        }
        for (JsonObject o : redemptions(prodId, holder == null ? null : str(holder, "mobile"), range)) {
            if (agentOf(userById(str(o, "holder"))).equals(agentId)) sold++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("saleNum", sold);
        o.addProperty("surplusNum", surplus);
        return o;
    }

    private List<JsonObject> salesmanCounts(String agentId, String prodId, long[] range) {
        Map<String, Integer> byHolder = new LinkedHashMap<>();
        for (JsonObject o : redemptions(prodId, null, range)) {
            if (agentOf(userById(str(o, "holder"))).equals(agentId)) byHolder.merge(str(o, "holder"), 1, Integer::sum);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : byHolder.entrySet()) {
            JsonObject u = userById(e.getKey());
            JsonObject bean = new JsonObject();
            bean.addProperty("saleSmanAcc", str(u, "mobile"));
            bean.addProperty("saleSmanName", "salesman".equals(str(u, "role")) ? str(u, "userName") : "");
            bean.addProperty("count", String.valueOf(e.getValue()));
            list.add(bean);
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("count").getAsInt()));
        return list;
    }

    // ---------------------------------------------------------------- paging

    private static int[] pageOf(String[] seg) {
        return new int[]{Integer.parseInt(seg[seg.length - 2]), Integer.parseInt(seg[seg.length - 1])};
    }

    private JsonArray slice(List<JsonObject> list, int pageNo, int pageSize) {
        JsonArray result = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) result.add(list.get(i));
        return result;
    }

    private JsonElement page(List<JsonObject> list, String[] seg) {
        int[] page = pageOf(seg);
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", page[0]);
        o.addProperty("pageSize", page[1]);
        o.addProperty("totalCount", list.size());
        o.addProperty("totalPages", (list.size() + page[1] - 1) / page[1]);
        o.add("result", slice(list, page[0], page[1]));
        return o;
    }

    private JsonElement pageArray(List<JsonObject> list, String[] seg) {
        int[] page = pageOf(seg);
        return slice(list, page[0], page[1]);
    }

    // ---------------------------------------------------------------- content

    private JsonElement ad(String place) {
        JsonObject ad = seed.getAsJsonObject("ads").getAsJsonObject(place);
        if (ad == null) throw new Failure(400501, "无此广告位");
        JsonObject bean = new JsonObject();
        bean.addProperty("place", place);
        bean.addProperty("isSlider", str(ad, "isSlider"));
        JsonArray details = new JsonArray();
        for (JsonElement e : ad.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", item.get("id").getAsInt());
            d.addProperty("title", str(item, "title"));
            d.addProperty("redirectUrl", str(item, "redirectUrl"));
            d.addProperty("picUrl", base + "/files/ad/" + item.get("id").getAsInt() + ".png");
            details.add(d);
        }
        bean.add("detailList", details);
        return bean;
    }

    private JsonElement version() {
        JsonObject v = seed.getAsJsonObject("version").deepCopy();
        v.addProperty("platformType", "ANDROID");
        v.addProperty("updateUrl", base + "/files/apk/" + str(v, "appAlias") + "_" + str(v, "version") + ".apk");
        return v;
    }

    private JsonElement menus() {
        return seed.getAsJsonArray("menus").deepCopy();
    }

    private JsonElement upload(String multipart) {
        if (multipart == null) throw new Failure(400601, "请选择要上传的图片");
        int start = multipart.indexOf("\r\n\r\n") + 4;
        int end = multipart.lastIndexOf("\r\n--");
        if (start < 4 || end < start) throw new Failure(400602, "上传内容不正确");
        String path = "/files/upload/" + (nextId++) + ".png";
        files.put(path, multipart.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return object("url", base + path);
    }

    // ---------------------------------------------------------------- images

    /** 3x5 digit glyphs, one row of three bits per digit line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private byte[] captchaImage(String gid) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        captchas.put(gid, code);
        int scale = 6, width = 4 * 4 * scale + scale, height = 7 * scale;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xFFF5F5F5);
        for (int i = 0; i < 4; i++) {
            int[] glyph = DIGITS[code.charAt(i) - '0'];
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 3; x++) {
                    if ((glyph[y] >> (2 - x) & 1) == 0) continue;
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            pixels[(scale + y * scale + dy) * width + scale + i * 4 * scale + x * scale + dx] = 0xFF2B2648;
                        }
                    }
                }
            }
        }
        return png(width, height, pixels);
    }

    private static byte[] png(String color) {
        int[] pixels = new int[64 * 64];
        java.util.Arrays.fill(pixels, 0xFF000000 | Integer.parseInt(color.substring(1), 16));
        return png(64, 64, pixels);
    }

    private static byte[] png(int width, int height, int[] argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                raw.write(p >> 16 & 0xff);
                raw.write(p >> 8 & 0xff);
                raw.write(p & 0xff);
                raw.write(p >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >> 24 & 0xff);
        out.write(v >> 16 & 0xff);
        out.write(v >> 8 & 0xff);
        out.write(v & 0xff);
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day).getTime();
        } catch (Exception e) {
            throw new Failure(400001, "日期格式不正确：" + day);
        }
    }
}
