// Stand-in for the app's server (not served here: the backend can't be had). A plain stand-in on a
// free loopback port, started in-process by tests: it answers the endpoints of the app's start and
// first jobs from an in-memory store seeded by seed.json, and what the app posts changes that store.
// Envelopes, as the app's own parsers read them:
//  - PHP commands (legacy Volley *ServerApi, OkGo JsonCallback, request core PhpParam): any path
//    (e.g. /index.php?c=login), param "json" = [{"cmd":"8000",...},...] in the query or form body;
//    answer {"8000":{"statusCode":"0","errorMsg":"","qtime":0,"data":...},...}.
//  - Java paths (request core JavaParam): answer {"code":200,"message":"success","data":...};
//    the user comes from the headers userId/token (LoginUserInterceptor) or params of those names.
// start() sets the host setting (system property pp.server, read by HOST.server()) to its URL.
package com.galvito.pilaipiwang.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class StubServer {

    /** The host setting: when set, the app's hosts all point here (see HOST.server()). */
    public static final String HOST_PROPERTY = "pp.server";
    private static final String SEED = "com/galvito/pilaipiwang/stubserver/seed.json";

    private static HttpServer server;
    private static JsonObject store;
    private static final Map<String, String> sessions = new HashMap<>(); // token -> user_id

    private StubServer() {
    }

    /** Starts on 127.0.0.1 and a free port with a fresh store, and sets pp.server to its URL. */
    public static synchronized String start() throws IOException {
        if (server != null) return baseUrl();
        store = loadSeed();
        sessions.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty(HOST_PROPERTY, baseUrl());
        return baseUrl();
    }

    /** The README's start command: serves until the process is ended. */
    public static void main(String[] args) throws IOException {
        System.out.println("server stand-in at " + start());
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.clearProperty(HOST_PROPERTY);
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(SEED);
        String text;
        if (in != null) {
            try (InputStream s = in) {
                text = new String(readAll(s), StandardCharsets.UTF_8);
            }
        } else {
            text = new String(Files.readAllBytes(new File("stubs/" + SEED).toPath()), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject jsonBody = null;
        if (body.trim().startsWith("{")) jsonBody = JsonParser.parseString(body).getAsJsonObject();
        else parseForm(body, params);
        try {
            synchronized (StubServer.class) {
                if (params.containsKey("json")) {
                    send(ex, 200, "application/json", php(params.get("json")).toString());
                } else if ("/timestamp".equals(path)) {
                    send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
                } else {
                    String token = first(ex.getRequestHeaders().getFirst("token"), params.get("token"));
                    java(ex, path, params, jsonBody, token);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", javaEnvelope(500, String.valueOf(e.getMessage()), JsonNull.INSTANCE).toString());
        }
    }

    /** One answer per command, keyed by its cmd. */
    private static JsonObject php(String json) {
        JsonObject out = new JsonObject();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String cmd = p.get("cmd").getAsString();
            out.add(cmd, phpCmd(cmd, p));
        }
        return out;
    }

    private static JsonObject phpCmd(String cmd, JsonObject p) {
        switch (cmd) {
            case "9": // splash settings, ServerInfo
                return phpOk(store.get("serverInfo"));
            case "15": // launch ad, List<CustomerService>
                return phpOk(store.get("launchAds"));
            case "8000": { // password login, BaseData<User>; pwd is md5Lcase of the typed one
                JsonObject user = find("users", "phone_mob", str(p, "phone_number"));
                if (user == null || !user.get("password").getAsString().equals(str(p, "pwd"))) {
                    return phpError("402", "账号或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user.get("user_id").getAsString());
                user.addProperty("token", token);
                return phpOk(user);
            }
            case "5000": { // buyer info, BuyerInfo
                if (p.has("token") && userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject user = find("users", "user_id", str(p, "user_id"));
                if (user == null) return phpError("402", "用户不存在");
                JsonObject info = new JsonObject();
                info.addProperty("user_id", user.get("user_id").getAsString());
                info.addProperty("user_name", user.get("user_name").getAsString());
                info.add("portrait", user.get("portrait"));
                info.addProperty("type", user.get("type").getAsString());
                info.add("reg_time", user.get("reg_time"));
                JsonObject st = find("stores", "store_id", str(p, "user_id"));
                if (st != null) info.add("store_name", st.get("store_name"));
                return phpOk(info);
            }
            case "2001": { // store of a logged-in user, Store
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject st = find("stores", "store_id", str(p, "store_id"));
                return st == null ? phpError("404", "店铺不存在") : phpOk(st);
            }
            case "7100": { // save an address (addr_id given: update), answers its addr_id as a string
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject addr = p.has("addr_id") ? find("addresses", "addr_id", str(p, "addr_id")) : null;
                if (addr == null) {
                    addr = new JsonObject();
                    int max = 6000;
                    for (JsonElement e : store.getAsJsonArray("addresses")) max = Math.max(max, e.getAsJsonObject().get("addr_id").getAsInt());
                    addr.addProperty("addr_id", String.valueOf(max + 1));
                    store.getAsJsonArray("addresses").add(addr);
                }
                for (String k : new String[]{"region_id", "consignee", "address", "zipcode", "phone_mob", "if_default"}) {
                    addr.add(k, p.get(k));
                }
                addr.addProperty("user_id", user);
                return phpOk(addr.get("addr_id"));
            }
            case "7102": { // address list of the user
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray mine = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("addresses")) {
                    if (user.equals(str(e.getAsJsonObject(), "user_id"))) mine.add(e);
                }
                return phpOk(mine);
            }
            case "7103": { // delete addresses, addr_id = [ids]
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                for (JsonElement id : p.getAsJsonArray("addr_id")) {
                    JsonObject addr = find("addresses", "addr_id", id.getAsString());
                    if (addr != null && user.equals(str(addr, "user_id"))) store.getAsJsonArray("addresses").remove(addr);
                }
                JsonObject ok = phpOk(null);
                ok.addProperty("data", "true");
                return ok;
            }
            default:
                return phpError("404", "unknown cmd " + cmd);
        }
    }

    private static void java(HttpExchange ex, String path, Map<String, String> params, JsonObject body, String token)
            throws IOException {
        JsonElement data;
        switch (path) {
            case "/platform/frontend/version/versionCheck": // VersionCheck
                data = store.get("version");
                break;
            case "/live/broadcasting/onLiveCount": { // LiveModule
                JsonArray on = new JsonArray();
                for (JsonElement l : store.getAsJsonArray("lives")) {
                    if ("1".equals(str(l.getAsJsonObject(), "liveStatus"))) on.add(l);
                }
                JsonObject m = new JsonObject();
                m.addProperty("liveCount", on.size());
                m.add("liveList", on);
                data = m;
                break;
            }
            case "/live/broadcasting/list": // ArrayList<LiveModel>
                data = store.get("lives");
                break;
            case "/cart/info/cartGoodsCount": { // PageBean
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                int total = 0;
                for (JsonElement c : cart(user)) total += c.getAsJsonObject().get("quantity").getAsInt();
                JsonObject m = new JsonObject();
                m.addProperty("total", total);
                data = m;
                break;
            }
            case "/cart/info/list": { // ArrayList<ShopCartItem>, one item per store
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                data = cartList(user);
                break;
            }
            case "/cart/operation/add": { // AddCartRequestBean in, ResultData<Boolean> out
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                if (body == null || find("goods", "goodsId", str(body, "goodsId")) == null) {
                    sendJava(ex, 404, "商品不存在", JsonNull.INSTANCE);
                    return;
                }
                for (JsonElement s : body.getAsJsonArray("specList")) {
                    JsonObject line = new JsonObject();
                    line.add("goodsId", body.get("goodsId"));
                    line.add("specId", s.getAsJsonObject().get("specId"));
                    line.add("quantity", s.getAsJsonObject().get("quantity"));
                    line.add("moduleSource", body.get("moduleSource"));
                    cart(user).add(line);
                }
                JsonObject r = new JsonObject();
                r.addProperty("status", true);
                r.addProperty("msg", "");
                r.addProperty("data", true);
                data = r;
                break;
            }
            case "/goods/front/goodsDetailV2": { // GoodsDetailModel (P08 goods detail)
                JsonObject goods = find("goods", "goodsId", arg(body, params, "goodsId"));
                if (goods == null) { sendJava(ex, 404, "商品不存在", JsonNull.INSTANCE); return; }
                data = goodsDetail(goods);
                break;
            }
            case "/goods/evaluate/goodsEvaluateList": // ArrayList<GoodsEvaluateModel>: no evaluations kept
                data = new JsonArray();
                break;
            case "/goods/evaluate/goodsEvaluateCount": { // EvaluateCountModel
                JsonObject m = new JsonObject();
                m.addProperty("total", "0");
                data = m;
                break;
            }
            case "/goods/search/searchGoodsList": // SearchGoods {total, list<SearchGoodsBean>} (P08 keyword search)
                data = searchGoods(arg(body, params, "word"), arg(body, params, "orderBy"), body);
                break;
            case "/monitor/exam/storeExamReportCard": { // ArrayList<ExamReportCardData> of a store, page from 0 (P12 exams)
                JsonArray cards = new JsonArray();
                String storeId = arg(body, params, "storeId");
                for (JsonElement e : store.getAsJsonArray("examReportCards")) {
                    if (e.getAsJsonObject().get("storeId").getAsString().equals(storeId)) cards.add(e);
                }
                int page = Integer.parseInt(first(arg(body, params, "page"), "0"));
                int size = Integer.parseInt(first(arg(body, params, "pageSize"), "10"));
                JsonArray out = new JsonArray();
                for (int i = page * size; i < Math.min(cards.size(), (page + 1) * size); i++) out.add(cards.get(i));
                data = out;
                break;
            }
            default:
                send(ex, 404, "application/json", javaEnvelope(404, "no such path " + path, JsonNull.INSTANCE).toString());
                return;
        }
        sendJava(ex, 200, "success", data);
    }

    // ---------------------------------------------------------------- goods (P08)

    /** A request field from the JSON body, else from the query or form. */
    private static String arg(JsonObject body, Map<String, String> params, String key) {
        if (body != null && body.has(key) && !body.get(key).isJsonNull()) return body.get(key).getAsString();
        return params.get(key);
    }

    private static JsonObject goodsDetail(JsonObject goods) {
        JsonObject d = new JsonObject();
        d.add("goodsId", goods.get("goodsId"));
        d.add("code", goods.get("goodsId"));
        d.add("description", goods.get("goodsName"));
        d.add("packPrice", goods.get("goodsPrice"));
        d.add("retailPrice", goods.get("goodsPrice"));
        d.add("storeId", goods.get("storeId"));
        JsonObject st = find("stores", "store_id", str(goods, "storeId"));
        d.addProperty("storeName", st == null ? "" : str(st, "store_name"));
        JsonArray images = new JsonArray();
        if (str(goods, "goodsImage") != null && !str(goods, "goodsImage").isEmpty()) images.add(goods.get("goodsImage"));
        d.add("imageList", images);
        d.addProperty("hasCollect", 0);
        d.addProperty("ifShow", 1);
        d.addProperty("allowAddCart", true);
        return d;
    }

    /** Goods whose name holds the word (any case; no word: all), by price when orderBy names it, paged by pointer. */
    private static JsonObject searchGoods(String word, String orderBy, JsonObject body) {
        java.util.List<JsonObject> hits = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String name = str(g, "goodsName");
            if (word == null || word.isEmpty() || (name != null && name.toLowerCase().contains(word.toLowerCase()))) hits.add(g);
        }
        if (orderBy != null && orderBy.toLowerCase().contains("price")) {
            java.util.Comparator<JsonObject> byPrice = java.util.Comparator.comparingDouble(g -> Double.parseDouble(str(g, "goodsPrice")));
            hits.sort(orderBy.toLowerCase().contains("desc") ? byPrice.reversed() : byPrice);
        }
        int offset = 0, limit = hits.size();
        if (body != null && body.has("pointer")) {
            JsonObject ptr = body.getAsJsonObject("pointer");
            if (ptr.has("offset")) offset = ptr.get("offset").getAsInt();
            if (ptr.has("limit")) limit = ptr.get("limit").getAsInt();
        }
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) {
            JsonObject g = hits.get(i);
            JsonObject b = new JsonObject();
            b.add("goodsId", g.get("goodsId"));
            b.add("description", g.get("goodsName"));
            b.add("packPrice", g.get("goodsPrice"));
            b.add("retailPrice", g.get("goodsPrice"));
            b.add("storeId", g.get("storeId"));
            JsonObject st = find("stores", "store_id", str(g, "storeId"));
            b.addProperty("storeName", st == null ? "" : str(st, "store_name"));
            b.add("defaultImage", g.get("goodsImage"));
            list.add(b);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", hits.size());
        out.add("list", list);
        return out;
    }

    // ---------------------------------------------------------------- store

    private static String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    private static JsonArray cart(String userId) {
        JsonObject carts = store.getAsJsonObject("carts");
        if (!carts.has(userId)) carts.add(userId, new JsonArray());
        return carts.getAsJsonArray(userId);
    }

    private static JsonArray cartList(String userId) {
        Map<String, JsonObject> byStore = new LinkedHashMap<>();
        for (JsonElement e : cart(userId)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = find("goods", "goodsId", str(line, "goodsId"));
            if (goods == null) continue;
            String storeId = str(goods, "storeId");
            JsonObject item = byStore.get(storeId);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("storeId", storeId);
                JsonObject st = find("stores", "store_id", storeId);
                item.addProperty("storeName", st == null ? "" : str(st, "store_name"));
                item.add("goodsList", new JsonArray());
                byStore.put(storeId, item);
            }
            JsonObject g = new JsonObject();
            for (String k : new String[]{"goodsId", "goodsName", "storeId", "goodsPrice", "goodsImage"}) g.add(k, goods.get(k));
            g.add("moduleSource", line.get("moduleSource"));
            JsonArray specs = new JsonArray();
            for (JsonElement s : goods.getAsJsonArray("specList")) {
                if (str(s.getAsJsonObject(), "specId").equals(str(line, "specId"))) {
                    JsonObject spec = s.getAsJsonObject().deepCopy();
                    spec.add("quantity", line.get("quantity"));
                    specs.add(spec);
                }
            }
            g.add("specList", specs);
            item.getAsJsonArray("goodsList").add(g);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : byStore.values()) out.add(o);
        return out;
    }

    private static JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : store.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- envelopes and plumbing

    private static JsonObject phpOk(JsonElement data) {
        JsonObject o = phpError("0", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data.deepCopy());
        return o;
    }

    private static JsonObject phpError(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("errorMsg", msg);
        o.addProperty("qtime", 0);
        return o;
    }

    private static JsonObject javaEnvelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data.deepCopy());
        return o;
    }

    private static void sendJava(HttpExchange ex, int code, String message, JsonElement data) throws IOException {
        send(ex, 200, "application/json", javaEnvelope(code, message, data).toString());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
