// Stand-in for the app's server (not served here: the backend can't be had). A plain stand-in on a
// free loopback port, started in-process by tests: it answers the endpoints of the app's start and
// first jobs from an in-memory store seeded by seed.json, and what the app posts changes that store.
// Envelopes, as the app's own parsers read them:
//  - PHP commands (legacy Volley *ServerApi, OkGo JsonCallback, request core PhpParam): any path
//    (e.g. /index.php?c=login), param "json" = [{"cmd":"8000",...},...] in the query or form body;
//    answer {"8000":{"statusCode":"0","errorMsg":"","qtime":0,"data":...},...}.
//  - Java paths (request core JavaParam) are not served: those requests fail at signing on this host
//    before they are sent (PPNativeSignUtils has no library); a Java path gets {"code":404,...}.
//    Served beside PHP: /timestamp (the time calibration) and /launch/*.png (the launch ad's picture, a seeded waybill proof's).
// start() sets the host setting (system property pp.server, read by HOST.server()) to its URL.
package com.galvito.pilaipiwang.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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

    private static final String LAUNCH_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGN44RUPRAwQCgAuDgZFDI6mzgAAAABJRU5ErkJggg==";

    private static HttpServer server;
    private static JsonObject store;
    private static final Map<String, String> sessions = new LinkedHashMap<>(); // token -> user_id, in the order of the logins
    private static final Map<String, String> smsCodes = new HashMap<>(); // phone -> the last SMS code sent to it
    private static final Map<String, String> phoneChanges = new HashMap<>(); // user_id -> the new phone being confirmed
    private static final Map<String, String> slideTokens = new HashMap<>(); // phone -> the token 8014 gave it for its slider
    private static final java.util.Set<String> withdrawResets = new java.util.HashSet<>(); // user_ids whose code 5061 took, until 5062

    private StubServer() {
    }

    /** Starts on 127.0.0.1 and a free port with a fresh store, and sets pp.server to its URL. */
    public static synchronized String start() throws IOException {
        if (server != null) return baseUrl();
        store = loadSeed();
        sessions.clear();
        smsCodes.clear();
        phoneChanges.clear();
        slideTokens.clear();
        withdrawResets.clear();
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

    /** Stops outside the lock: a request being handled waits on it, and stopping waits for that request. */
    public static void stop() {
        HttpServer stopping;
        synchronized (StubServer.class) {
            if (server == null) return;
            stopping = server;
            server = null;
            System.clearProperty(HOST_PROPERTY);
        }
        stopping.stop(0);
    }

    /** The last SMS code sent to phone, as that phone shows it; null when none was sent. */
    public static synchronized String smsTo(String phone) {
        return smsCodes.get(phone);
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
        if ("PUT".equals(ex.getRequestMethod())) { // an image put into the bucket the STS answer names (OSS path style: /bucket/object)
            byte[] bytes = readAll(ex.getRequestBody());
            synchronized (StubServer.class) {
                if (!store.has("uploads")) store.add("uploads", new JsonObject());
                store.getAsJsonObject("uploads").addProperty(path, bytes.length);
            }
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, "text/plain", "");
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.trim().startsWith("{")) parseForm(body, params);
        try {
            synchronized (StubServer.class) {
                if (params.containsKey("json")) {
                    send(ex, 200, "application/json", php(params.get("json")).toString());
                } else if (path.startsWith("/launch/") && path.endsWith(".png")) { // the launch ad's picture: one colour, 2x2
                    byte[] png = java.util.Base64.getDecoder().decode(LAUNCH_PNG);
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, png.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(png);
                    }
                } else if ("oss".equals(params.get("c")) && "sts".equals(params.get("m"))) { // upload credentials for the user's folder
                    send(ex, 200, "application/json", sts(params).toString());
                } else if ("/trend".equals(path)) { // 6302's chart: the store's field each day from-to, a line
                    JsonObject stats = find("storeStats", "store_id", String.valueOf(userOf(params.get("token"))));
                    if (stats == null || !str(stats, "store_id").equals(params.get("store_id"))) {
                        send(ex, 404, "text/html", "");
                        return;
                    }
                    JsonArray days = trend(stats, params.get("field"), java.time.LocalDate.parse(params.get("from")), java.time.LocalDate.parse(params.get("to")));
                    double max = 1;
                    for (JsonElement d : days) max = Math.max(max, Double.parseDouble(str(d.getAsJsonObject(), "value")));
                    StringBuilder points = new StringBuilder();
                    for (int i = 0; i < days.size(); i++) {
                        points.append(days.size() < 2 ? 150 : i * 300 / (days.size() - 1)).append(',').append(100 - Double.parseDouble(str(days.get(i).getAsJsonObject(), "value")) * 100 / max).append(' ');
                    }
                    send(ex, 200, "text/html", "<svg viewBox='0 0 300 100'><polyline fill='none' stroke='#3385ff' points='" + points + "'/></svg>");
                } else if ("/timestamp".equals(path)) {
                    send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
                } else { // a Java path: the app's Java-host requests fail at signing before they are sent
                    send(ex, 404, "application/json", javaEnvelope(404, "no such path " + path, JsonNull.INSTANCE).toString());
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", javaEnvelope(500, String.valueOf(e.getMessage()), JsonNull.INSTANCE).toString());
        }
    }

    /** The commands of the request being answered (a command may read a parameter the app sends in another one). */
    private static JsonArray request;

    /** One answer per command, keyed by its cmd. */
    private static JsonObject php(String json) {
        JsonObject out = new JsonObject();
        request = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : request) {
            JsonObject p = e.getAsJsonObject();
            String cmd = p.get("cmd").getAsString();
            out.add(cmd, phpCmd(cmd, p));
            if (("5432".equals(cmd) || "5434".equals(cmd)) && !p.has("keyword")) out.add("5431", phpCmd("5431", p)); // the buyer's order list carries his counts (purchasesOrderData reads them from its reply)
        }
        return out;
    }

    private static JsonObject phpCmd(String cmd, JsonObject p) {
        switch (cmd) {
            case "9": // splash settings, ServerInfo
                return phpOk(store.get("serverInfo"));
            case "5": { // the server time (server_time, seconds) with the order time limits of orderTimes, OrderTime
                JsonObject times = store.getAsJsonObject("orderTimes").deepCopy();
                times.addProperty("server_time", System.currentTimeMillis() / 1000);
                return phpOk(times);
            }
            case "44448": { // a store's blacklist entry for the asking user (store_id, user_id), UserBlackInfo; none: nothing forbidden
                for (JsonElement e : store.getAsJsonArray("storeBlacklist")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (str(entry, "store_id").equals(str(p, "store_id")) && str(entry, "user_id").equals(str(p, "user_id"))) return phpOk(entry);
                }
                JsonObject none = new JsonObject();
                none.addProperty("forbid_im", 0);
                return phpOk(none);
            }
            case "14": // customer service topics, List<CustomerService>: in-app chat with dict_value, or a uDeskUrl (WeChat)
                return phpOk(store.get("customerServices"));
            case "15": { // launch ad, List<CustomerService>; its pictures (icon2/icon4) are served here (/launch/)
                JsonArray ads = store.getAsJsonArray("launchAds").deepCopy();
                for (JsonElement ad : ads) {
                    for (String icon : new String[]{"icon2", "icon4"}) {
                        String path = str(ad.getAsJsonObject(), icon);
                        if (path != null && path.startsWith("/")) ad.getAsJsonObject().addProperty(icon, baseUrl() + path);
                    }
                }
                return phpOk(ads);
            }
            case "8000": { // password login, BaseData<User>; pwd is md5Lcase of the typed one; imq_token: the user's IM signature
                JsonObject user = find("users", "phone_mob", str(p, "phone_number"));
                if (user == null || !user.get("password").getAsString().equals(str(p, "pwd"))) {
                    return phpError("402", "账号或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user.get("user_id").getAsString());
                user.addProperty("token", token);
                user.addProperty("imq_token", com.tencent.imsdk.v2.IMServerStandIn.userSig(user.get("user_id").getAsString())); // the IM login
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
                java.util.List<JsonObject> reviews = buyerReviews(str(p, "user_id")); // the buyer's favourable rate: his reviews' good share (as 5425 grades them)
                int good = 0;
                for (JsonObject c : reviews) if (reviewGrade(c) == 1) good++;
                info.addProperty("buyer_praise_rate", String.valueOf(reviews.isEmpty() ? 0 : Math.round(100.0 * good / reviews.size())));
                info.addProperty("buyer_evaluate_num", String.valueOf(reviews.size()));
                return phpOk(info);
            }
            case "5425": // the reviews the buyer (buyer_id) wrote, counted by grade (reviewGrade), BuyerAppraisal {all, good, middl, bad}
            case "5424": { // ... those of evaluate_type (0 all, 1 good, 2 middle, 3 bad), ArrayList<BuyerFav>, the latest first; page, pagesize
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                java.util.List<JsonObject> reviews = buyerReviews(str(p, "buyer_id"));
                if ("5425".equals(cmd)) {
                    int[] grades = new int[4];
                    for (JsonObject c : reviews) grades[reviewGrade(c)]++;
                    JsonObject counts = new JsonObject();
                    counts.addProperty("all", reviews.size());
                    counts.addProperty("good", grades[1]);
                    counts.addProperty("middl", grades[2]);
                    counts.addProperty("bad", grades[3]);
                    return phpOk(counts);
                }
                int type = p.has("evaluate_type") ? p.get("evaluate_type").getAsInt() : 0;
                JsonArray list = new JsonArray();
                for (JsonObject c : reviews) if (type == 0 || reviewGrade(c) == type) list.add(c);
                return phpOk(page(list, p.has("page") ? p.get("page").getAsInt() : 1, p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "11502": { // live room detail, Live (is the room still open?)
                JsonObject live = find("lives", "roomId", str(p, "room_id"));
                return live == null ? phpError("404", "直播间不存在") : phpOk(live);
            }
            case "2001": { // a store, Store; a token given must be a logged-in one (store pages ask without one)
                if (p.has("token") && userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject st = find("stores", "store_id", str(p, "store_id"));
                if (st == null) return phpError("404", "店铺不存在");
                JsonObject answer = phpOk(st); // fav "1": the asking user follows the store
                answer.getAsJsonObject("data").addProperty("fav", follows(userOf(str(p, "token"))).contains(new JsonPrimitive(str(p, "store_id"))) ? "1" : "0");
                answer.getAsJsonObject("data").addProperty("evaluate_total", String.valueOf(reviewsOf("store_id", str(p, "store_id")).size()));
                answer.getAsJsonObject("data").addProperty("goods_quality", average(reviewsOf("store_id", str(p, "store_id")), "goods_quality")); // as 2003 counts it
                return answer;
            }
            case "5201": // follow a store (store_id), "true" (also from its live room); 5202 stops following it
            case "5202": {
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                if (find("stores", "store_id", str(p, "store_id")) == null) return phpError("404", "店铺不存在");
                JsonArray followed = follows(user);
                followed.remove(new JsonPrimitive(str(p, "store_id")));
                if ("5201".equals(cmd)) followed.add(str(p, "store_id"));
                return phpOk(new JsonPrimitive("true"));
            }
            case "31103": { // the room's coupons (room_id), LiveCoupon: its follow coupon (collect_coupon) is offered (show_status 1) until the asking user has it; its share coupon (share_coupon) then reads as held (2)
                JsonObject coupons = find("liveCoupons", "room_id", str(p, "room_id"));
                if (coupons == null) return phpOk(null);
                coupons = coupons.deepCopy();
                JsonObject received = store.getAsJsonObject("storeCouponsReceived");
                String user = userOf(str(p, "token"));
                JsonObject follow = coupons.getAsJsonObject("collect_coupon");
                if (follow != null && user != null && received.has(user) && received.getAsJsonArray(user).contains(follow.get("coupon_id"))) follow.addProperty("show_status", 0);
                JsonObject share = coupons.getAsJsonObject("share_coupon");
                if (share != null && user != null && received.has(user) && received.getAsJsonArray(user).contains(share.get("coupon_id"))) share.addProperty("show_status", 2);
                return phpOk(coupons);
            }
            case "21040": { // the room's viewers (room_id), LiveViewNum: the seeded room's viewer
                JsonObject live = find("lives", "roomId", str(p, "room_id"));
                if (live == null) return phpError("404", "直播间不存在");
                JsonObject views = new JsonObject();
                views.add("viewer", live.get("viewer"));
                return phpOk(views);
            }
            case "25030": { // a store's (store_id) live room, Live, for 进店逛逛: an open one is watched, else (none: a Live not open) the store opens
                JsonObject live = find("lives", "storeId", str(p, "store_id"));
                return phpOk(live == null ? new JsonObject() : live);
            }
            case "25026": { // 满返活动's list, FullReduceStore: in_activity 1 the running ones (online_status 2), 0 those where the asking user has paid orders (status 20 and on); a page (page, page_size)
                String user = userOf(str(p, "token"));
                JsonArray list = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("fullReduces")) {
                    JsonObject activity = e.getAsJsonObject();
                    if ("1".equals(str(p, "in_activity")) ? !"2".equals(str(activity, "online_status")) : paidOrders(user, activity).isEmpty()) continue;
                    JsonObject shop = find("stores", "store_id", str(activity, "store_id")), row = new JsonObject();
                    row.add("full_id", activity.get("full_id"));
                    row.add("seller_id", activity.get("store_id"));
                    row.add("store_name", shop.get("store_name"));
                    row.addProperty("store_logo", first(str(shop, "store_logo"), ""));
                    row.add("start_time", activity.get("start_time"));
                    row.add("end_time", activity.get("end_time"));
                    list.add(row);
                }
                return phpOk(page(list, p.get("page").getAsInt(), p.get("page_size").getAsInt()));
            }
            case "25025": // a store's full-reduce activity (store_id), FullReduceDetail, with the asking user's paid orders there (status 20 and on)
            case "25028": // ... the same for the room's full-reduce dialog; no activity: no data
            case "25027": { // ... the same by full_id (满返活动's detail), its orders a page (page, page_size)
                JsonObject activity = "25027".equals(cmd) ? find("fullReduces", "full_id", str(p, "full_id")) : find("fullReduces", "store_id", str(p, "store_id"));
                if (activity == null) return phpOk(null);
                activity = activity.deepCopy();
                String user = userOf(str(p, "token"));
                JsonArray orders = new JsonArray();
                double total = 0;
                for (JsonObject o : paidOrders(user, activity)) {
                    JsonObject order = new JsonObject(), shown = legacyOrder(o);
                    order.add("order_id", o.get("order_id"));
                    order.add("order_sn", shown.get("order_sn"));
                    order.add("status", shown.get("status_string"));
                    order.add("order_amount", o.get("goods_amount"));
                    orders.add(order);
                    total += Double.parseDouble(str(o, "goods_amount"));
                }
                double max = 0, reached = 0;
                for (JsonElement e : activity.getAsJsonArray("gradient")) {
                    JsonObject tier = e.getAsJsonObject();
                    double condition = Double.parseDouble(str(tier, "condition_price")), amount = Double.parseDouble(str(tier, "discount_amount"));
                    tier.addProperty("info", "满" + str(tier, "condition_price") + "返" + str(tier, "discount_amount"));
                    tier.addProperty("is_satisfy", total >= condition);
                    tier.addProperty("diff_price", String.format(java.util.Locale.US, "%.2f", Math.max(0, condition - total)));
                    max = Math.max(max, amount);
                    if (total >= condition) reached = Math.max(reached, amount);
                }
                activity.add("order_data", "25027".equals(cmd) ? page(orders, p.get("page").getAsInt(), p.get("page_size").getAsInt()) : orders);
                activity.addProperty("total_order_amount", String.format(java.util.Locale.US, "%.2f", total));
                activity.addProperty("return_max_amount", String.format(java.util.Locale.US, "%.2f", max));
                activity.addProperty("entry_return_amount", String.format(java.util.Locale.US, "%.0f", max));
                activity.addProperty("estimate_return_amount", String.format(java.util.Locale.US, "%.2f", reached));
                return phpOk(activity);
            }
            case "5050": // whether user_id follows store_id, Boolean
                return phpOk(new JsonPrimitive(follows(str(p, "user_id")).contains(new JsonPrimitive(String.valueOf(str(p, "store_id"))))));
            case "22": { // a share command for share_id of share_type (0 goods, 1 store, 2 live room), String: text holding "pp_<code>#"; one code a thing, kept in shareCommands
                String type = str(p, "share_type"), id = str(p, "share_id");
                JsonObject command = null;
                for (JsonElement e : store.getAsJsonArray("shareCommands")) {
                    JsonObject c = e.getAsJsonObject();
                    if (type.equals(str(c, "type")) && id.equals(str(c, "id"))) command = c;
                }
                if (command == null) {
                    JsonObject live = "2".equals(type) ? find("lives", "roomId", id) : null;
                    JsonObject goods = "0".equals(type) ? find("goods", "goodsId", id) : null;
                    JsonObject shop = "1".equals(type) ? find("stores", "store_id", id) : null;
                    command = new JsonObject();
                    command.addProperty("code", "C" + (store.getAsJsonArray("shareCommands").size() + 1));
                    command.addProperty("type", type);
                    command.addProperty("id", id);
                    command.addProperty("info", live != null ? str(live, "roomName") : goods != null ? str(goods, "goodsName") : shop != null ? str(shop, "store_name") : id);
                    JsonObject other = new JsonObject();
                    other.addProperty("store_id", live != null ? str(live, "storeId") : goods != null ? str(goods, "storeId") : shop != null ? id : "");
                    command.add("other", other);
                    store.getAsJsonArray("shareCommands").add(command);
                }
                return phpOk(new JsonPrimitive("【" + str(command, "info") + "】pp_" + str(command, "code") + "# 复制这段话后打开App查看"));
            }
            case "21": { // what a share command's code stands for, CommandModel (type, id, info, other); unknown: 404
                for (JsonElement e : store.getAsJsonArray("shareCommands")) {
                    if (String.valueOf(str(p, "code")).equals(str(e.getAsJsonObject(), "code"))) return phpOk(e);
                }
                return phpError("404", "口令已失效");
            }
            case "11556": { // a custom live list (customId; page from 1, limit), HomeLiveBean: its name and its rooms that are live; unknown: no data
                JsonObject custom = find("liveCustomLists", "customId", str(p, "customId"));
                if (custom == null) return phpOk(null);
                JsonArray live = new JsonArray();
                for (JsonElement id : custom.getAsJsonArray("rooms")) {
                    JsonObject room = find("lives", "roomId", id.getAsString());
                    if (room != null && "1".equals(str(room, "liveStatus"))) live.add(room);
                }
                int limit = p.get("limit").getAsInt(), from = (p.get("page").getAsInt() - 1) * limit;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(live.size(), from + limit); i++) page.add(live.get(i));
                JsonObject bean = new JsonObject();
                bean.add("name", custom.get("name"));
                bean.add("list", page);
                return phpOk(bean);
            }
            case "11523": { // the room's gold red packet for the asking user (room_id), CheckWelfare: 0 can claim, 1 claimed (its gold), 2 all gone; none: no data
                JsonObject pack = find("redPackets", "room_id", str(p, "room_id"));
                if (pack == null) return phpOk(null);
                JsonObject check = new JsonObject();
                boolean mine = pack.getAsJsonArray("claimed").contains(new JsonPrimitive(String.valueOf(userOf(str(p, "token")))));
                check.addProperty("red_packets_sta", mine ? 1 : pack.get("left").getAsInt() > 0 ? 0 : 2);
                if (mine) check.addProperty("get_gold_num", pack.get("gold").getAsString());
                check.add("bottomRemark", pack.get("bottomRemark"));
                return phpOk(check);
            }
            case "11522": { // claim the room's red packet (room_id): once a user, while any are left; the gold goes to the user's goldCoins
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject pack = find("redPackets", "room_id", str(p, "room_id"));
                if (pack == null || pack.get("left").getAsInt() <= 0) return phpError("1", "红包已抢完");
                if (pack.getAsJsonArray("claimed").contains(new JsonPrimitive(user))) return phpError("1", "已领取过");
                pack.getAsJsonArray("claimed").add(user);
                pack.addProperty("left", pack.get("left").getAsInt() - 1);
                JsonObject coins = find("goldCoins", "user_id", user);
                if (coins == null) {
                    coins = new JsonObject();
                    coins.addProperty("user_id", user);
                    coins.addProperty("active_gold", "0");
                    coins.addProperty("will_out_gold", "0");
                    store.getAsJsonArray("goldCoins").add(coins);
                }
                coins.addProperty("active_gold", String.valueOf(coins.get("active_gold").getAsInt() + pack.get("gold").getAsInt()));
                JsonObject got = new JsonObject();
                got.addProperty("red_packets_sta", 1);
                got.add("get_gold", pack.get("gold"));
                return phpOk(got);
            }
            case "99989": { // live room search: goods whose name holds word (any case), the legacy Goods; one page
                JsonArray list = new JsonArray();
                String word = String.valueOf(str(p, "word")).toLowerCase();
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement g : store.getAsJsonArray("goods")) {
                        if (str(g.getAsJsonObject(), "goodsName").toLowerCase().contains(word)) list.add(legacyGoods(g.getAsJsonObject(), p));
                    }
                }
                return phpOk(list);
            }
            case "2000": { // legacy store search: stores whose name holds word (any case), {storeList of Store}; one page
                JsonArray list = new JsonArray();
                String word = String.valueOf(str(p, "word")).toLowerCase();
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement e : store.getAsJsonArray("stores")) {
                        if (str(e.getAsJsonObject(), "store_name").toLowerCase().contains(word)) list.add(e);
                    }
                }
                JsonObject model = new JsonObject();
                model.add("storeList", list);
                return phpOk(model);
            }
            case "2100": { // live room search: stores whose name holds word, StoreListModel {total, totalPage, storeList of SearchStore}
                JsonArray list = new JsonArray();
                String word = String.valueOf(str(p, "word")).toLowerCase();
                for (JsonElement e : store.getAsJsonArray("stores")) {
                    JsonObject st = e.getAsJsonObject();
                    if (str(st, "store_name").toLowerCase().contains(word)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("storeId", str(st, "store_id"));
                        row.addProperty("storeName", str(st, "store_name"));
                        list.add(row);
                    }
                }
                JsonObject model = new JsonObject();
                model.addProperty("total", String.valueOf(list.size()));
                model.addProperty("totalPage", "1");
                model.add("storeList", list);
                return phpOk(model);
            }
            case "6008": // the store's goods recommendations left and in all, HomeRecommend {surplus, total}
            case "6011": { // the store's recommendation log, ArrayList<RecommendLog>; one page. Both seeded in recommendations
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject mine = store.getAsJsonObject("recommendations").getAsJsonObject(user);
                if ("6008".equals(cmd)) {
                    JsonObject count = new JsonObject();
                    count.addProperty("surplus", mine == null ? 0 : mine.get("surplus").getAsInt());
                    count.addProperty("total", mine == null ? 0 : mine.get("total").getAsInt());
                    return phpOk(count);
                }
                boolean firstPage = !p.has("page") || p.get("page").getAsInt() <= 1;
                return phpOk(mine == null || !firstPage ? new JsonArray() : mine.get("logs"));
            }
            case "10200": { // the trading areas (商圈), ArrayList<TradingArea>: the seeded tradingAreas, each market its business_name; one page
                JsonArray list = new JsonArray();
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement e : store.getAsJsonArray("tradingAreas")) {
                        JsonObject area = new JsonObject();
                        area.add("business_id", e.getAsJsonObject().get("business_id"));
                        area.add("business_name", e.getAsJsonObject().get("market_name"));
                        list.add(area);
                    }
                }
                return phpOk(list);
            }
            case "10201": { // a trading area's (business_id, tradingAreas: its market) stores with their goods, ArrayList<TradingGoods>; one page;
                // each store's figures from its goods: month_goods those updated (lastDate) this month, month_view their views, sales, last_update the latest
                JsonObject area = find("tradingAreas", "business_id", str(p, "business_id"));
                JsonArray list = new JsonArray();
                if (area != null && (!p.has("page") || p.get("page").getAsInt() <= 1)) {
                    for (JsonElement e : store.getAsJsonArray("stores")) {
                        JsonObject st = e.getAsJsonObject();
                        if (!str(area, "market_name").equals(str(st, "market_name"))) continue;
                        JsonObject row = new JsonObject();
                        for (String k : new String[]{"store_id", "store_name", "store_logo", "market_name", "region_name", "doorplate", "description"}) row.add(k, st.get(k));
                        row.addProperty("fav", follows(userOf(str(p, "token"))).contains(st.get("store_id")) ? "1" : "0");
                        JsonArray goods = new JsonArray();
                        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.ROOT).format(new java.util.Date()), last = "";
                        int monthGoods = 0, views = 0, sales = 0;
                        for (JsonElement g : store.getAsJsonArray("goods")) {
                            if (!str(st, "store_id").equals(str(g.getAsJsonObject(), "storeId"))) continue;
                            JsonObject one = legacyGoods(g.getAsJsonObject(), p);
                            goods.add(one);
                            if (str(one, "last_date").startsWith(month)) monthGoods++;
                            views += Integer.parseInt(str(one, "view"));
                            sales += Integer.parseInt(str(one, "sales"));
                            if (str(one, "last_update").compareTo(last) > 0) last = str(one, "last_update");
                        }
                        row.add("goods_list", goods);
                        row.addProperty("month_goods", String.valueOf(monthGoods));
                        row.addProperty("month_view", String.valueOf(views));
                        row.addProperty("sales", String.valueOf(sales));
                        row.addProperty("last_update", last);
                        list.add(row);
                    }
                }
                return phpOk(list);
            }
            case "recommendGoods": { // the legacy goods page's 推荐到首页 (its real command is unknown: the method's name) for the store's own goods_id,
                // RecommendGoodsModel {error, home_goods: recommendations left}: one of recommendations' surplus is used and the log (6011) gets the goods
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                if (goods == null || !user.equals(str(goods, "storeId"))) return phpError("404", "商品不存在");
                JsonObject mine = store.getAsJsonObject("recommendations").getAsJsonObject(user);
                JsonObject answer = new JsonObject();
                if (mine == null || mine.get("surplus").getAsInt() <= 0) {
                    answer.addProperty("error", "今天的推荐次数已用完");
                    return phpOk(answer);
                }
                mine.addProperty("surplus", mine.get("surplus").getAsInt() - 1);
                JsonArray logs = mine.getAsJsonArray("logs");
                JsonObject log = new JsonObject();
                log.addProperty("rec_id", String.valueOf(logs.size() + 1));
                log.add("goods_id", goods.get("goodsId"));
                log.add("description", goods.get("goodsName"));
                java.util.Date now = new java.util.Date();
                log.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(now));
                log.addProperty("recommend_time", new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT).format(now));
                log.addProperty("recommend_way", "手动推荐");
                logs.add(log);
                answer.addProperty("home_goods", String.valueOf(mine.get("surplus").getAsInt()));
                return phpOk(answer);
            }
            case "pushAutoGoodsInfo": // the store's automatic recommendation (its real commands are unknown: the methods' names), kept in
            case "loadAutoGoods": { // autoRecommends: if_show, start_time, end_time, goods_id [its own goods]; Boolean. loadAutoGoods reads it back, AutoGoodsInfo; none: no data
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                if (!store.has("autoRecommends")) store.add("autoRecommends", new JsonObject());
                JsonObject kept = store.getAsJsonObject("autoRecommends").getAsJsonObject(user);
                if ("loadAutoGoods".equals(cmd)) {
                    if (kept == null) return phpOk(null);
                    JsonObject info = kept.deepCopy();
                    JsonArray goods = new JsonArray();
                    for (JsonElement id : kept.getAsJsonArray("goods_id")) goods.add(legacyGoods(find("goods", "goodsId", id.getAsString()), p));
                    info.remove("goods_id");
                    info.add("goods", goods);
                    return phpOk(info);
                }
                boolean show = "1".equals(str(p, "if_show"));
                JsonArray ids = p.has("goods_id") ? p.getAsJsonArray("goods_id") : kept == null ? new JsonArray() : kept.getAsJsonArray("goods_id");
                if (show && ids.size() == 0) return phpError("402", "您尚未添加要推荐的商品");
                for (JsonElement id : ids) {
                    JsonObject goods = find("goods", "goodsId", id.getAsString());
                    if (goods == null || !user.equals(str(goods, "storeId"))) return phpError("404", "商品不存在");
                }
                JsonObject info = new JsonObject();
                info.addProperty("rec_id", user);
                info.addProperty("store_id", user);
                info.addProperty("if_show", show ? "1" : "0");
                info.addProperty("start_time", show ? str(p, "start_time") : kept == null ? "" : str(kept, "start_time"));
                info.addProperty("end_time", show ? str(p, "end_time") : kept == null ? "" : str(kept, "end_time"));
                info.add("goods_id", ids);
                store.getAsJsonObject("autoRecommends").add(user, info);
                return phpOk(new JsonPrimitive(true));
            }
            case "5431": { // the buyer's counts, NewOrderTotal: orderPending/orderAccepted/orderShipped his orders at 11/20/30, orderAll all of them,
                // orderAcceptedReturn his refunds going on (as 5402's return_status 2); no exchanges kept (barterTotal)
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                Map<String, Integer> counts = new HashMap<>();
                int all = 0, going = 0;
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    if (user.equals(str(e.getAsJsonObject(), "buyer_id"))) { counts.merge(str(e.getAsJsonObject(), "status"), 1, Integer::sum); all++; }
                }
                for (JsonElement e : refunds()) {
                    JsonObject o = find("orders", "order_id", str(e.getAsJsonObject(), "orderId"));
                    if (o != null && user.equals(str(o, "buyer_id")) && !java.util.Arrays.asList("70", "71", "72", "0").contains(status(e.getAsJsonObject()))) going++;
                }
                JsonObject total = new JsonObject();
                total.addProperty("orderPending", String.valueOf(counts.getOrDefault("11", 0)));
                total.addProperty("orderAccepted", String.valueOf(counts.getOrDefault("20", 0)));
                total.addProperty("orderShipped", String.valueOf(counts.getOrDefault("30", 0)));
                total.addProperty("orderAll", String.valueOf(all));
                total.addProperty("orderAcceptedReturn", String.valueOf(going));
                return phpOk(total);
            }
            case "5429": // a buyer's order search (user_id), ArrayList<Order>: search_type 1 store name, 2 order number, 3 waybill (none kept)
            case "5432": { // the same through the ES search (the app's switch); without a keyword the buyer's orders (below), of search_year if asked; none: no data
                if (!p.has("keyword")) {
                    JsonObject mine = buyerOrders(p);
                    return mine.has("data") && mine.getAsJsonArray("data").isEmpty() ? phpOk(null) : mine; // the search pages read none as no data (orders == null)
                }
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String word = String.valueOf(str(p, "keyword")).toLowerCase();
                String type = str(p, "search_type");
                JsonArray list = new JsonArray();
                boolean firstPage = !p.has("page") || p.get("page").getAsInt() <= 1;
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject st = find("stores", "store_id", str(o, "seller_id"));
                    boolean hit = "1".equals(type) ? st != null && str(st, "store_name").toLowerCase().contains(word)
                            : "2".equals(type) && str(o, "order_id").contains(word);
                    if (firstPage && hit && user.equals(str(o, "buyer_id"))) {
                        list.add(buyerOrder(o));
                    }
                }
                return phpOk(list.isEmpty() ? null : list);
            }
            case "31002": { // receive a store coupon (coupon_id, one of storeCoupons), Boolean; once a user, kept in storeCouponsReceived
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                if (find("storeCoupons", "coupon_id", str(p, "coupon_id")) == null) return phpError("404", "优惠券不存在");
                JsonObject all = store.getAsJsonObject("storeCouponsReceived");
                if (!all.has(user)) all.add(user, new JsonArray());
                JsonPrimitive coupon = new JsonPrimitive(String.valueOf(str(p, "coupon_id")));
                if (all.getAsJsonArray(user).contains(coupon)) return phpError("405", "您已领取过该优惠券");
                all.getAsJsonArray(user).add(coupon);
                return phpOk(new JsonPrimitive(true));
            }
            case "31101": { // the store coupon page (store_id): Coupon {store_coupon}, the store's storeCoupons with their dates (effective_node), isCanReceive "0" once the asking user holds one (storeCouponsReceived)
                JsonArray held = store.getAsJsonObject("storeCouponsReceived").getAsJsonArray(String.valueOf(userOf(str(p, "token"))));
                JsonArray list = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("storeCoupons")) {
                    if (!str(e.getAsJsonObject(), "store_id").equals(str(p, "store_id"))) continue;
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("coupon_node", "满" + str(c, "condition_price") + "元可用");
                    c.addProperty("effective_node", day(str(c, "start_time")) + "-" + day(str(c, "end_time")));
                    c.addProperty("isCanReceive", held != null && held.contains(c.get("coupon_id")) ? "0" : "1");
                    list.add(c);
                }
                JsonObject coupons = new JsonObject();
                coupons.add("store_coupon", list);
                return phpOk(coupons);
            }
            case "30010": { // claim all (couponIds of storeId): each of the store's coupons not yet held is kept in storeCouponsReceived as 31002 keeps one; none left refused
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject all = store.getAsJsonObject("storeCouponsReceived");
                if (!all.has(user)) all.add(user, new JsonArray());
                JsonArray held = all.getAsJsonArray(user);
                int claimed = 0;
                for (JsonElement id : p.getAsJsonArray("couponIds")) {
                    JsonObject c = find("storeCoupons", "coupon_id", id.getAsString());
                    if (c == null || !str(c, "store_id").equals(str(p, "storeId")) || held.contains(c.get("coupon_id"))) continue;
                    held.add(c.get("coupon_id"));
                    claimed++;
                }
                if (claimed == 0) return phpError("405", "您已领取过该优惠券");
                return phpOk(new JsonPrimitive(true));
            }
            case "33000": // the home page's cubes of positionId, ArrayList<HomeCubeBean> (seeded in homeCubes)
                return phpOk(store.getAsJsonObject("homeCubes").get(str(p, "positionId")));
            case "1990": // good goods recommended in the buyer centre, ArrayList<Goods>, from goodsRecommended's buyerCentre
            case "1991": // ... under the cart (its cart)
            case "1992": { // ... on the home page (its home); at most pagesize
                String which = "1990".equals(cmd) ? "buyerCentre" : "1991".equals(cmd) ? "cart" : "home";
                int size = p.has("pagesize") ? p.get("pagesize").getAsInt() : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (JsonElement id : store.getAsJsonObject("goodsRecommended").getAsJsonArray(which)) {
                    JsonObject goods = find("goods", "goodsId", id.getAsString());
                    if (goods != null && list.size() < size) list.add(legacyGoods(goods, p));
                }
                return phpOk(list);
            }
            case "2003": { // a store's archives (store_id), StoreImpressionModel: its seeded storeImpressions (rate_info), its scores the
                // averages of its reviews and praise_rate their good share
                JsonObject impressions = store.getAsJsonObject("storeImpressions");
                String id = str(p, "store_id");
                if (id == null || find("stores", "store_id", id) == null) return phpError("404", "店铺不存在");
                java.util.List<JsonObject> all = reviewsOf(id);
                JsonObject made = impressions.has(id) ? impressions.getAsJsonObject(id).deepCopy() : new JsonObject();
                made.addProperty("store_id", id);
                int good = 0;
                for (JsonObject c : all) if (reviewGrade(c) == 1) good++;
                made.addProperty("praise_rate", (all.isEmpty() ? 0 : Math.round(100.0 * good / all.size())) + "%");
                for (String k : new String[]{"goods_quality", "service_attitude", "delivery_speed"}) made.addProperty(k, average(all, k));
                JsonObject answer = phpOk(made);
                answer.getAsJsonObject("data").addProperty("total", String.valueOf(all.size())); // its reviews; the one_year_ counts by grade (none age here)
                int[] grades = new int[5];
                for (JsonObject c : all) grades[reviewGrade(c)]++;
                answer.getAsJsonObject("data").addProperty("one_year_total", String.valueOf(all.size()));
                answer.getAsJsonObject("data").addProperty("one_year_good", String.valueOf(grades[1]));
                answer.getAsJsonObject("data").addProperty("one_year_bad", String.valueOf(grades[3]));
                answer.getAsJsonObject("data").addProperty("one_year_image", String.valueOf(grades[4])); // with images: none kept
                if (p.has("reply_status")) { // the store's own review page: its reviews and those waiting for a reply
                    int waiting = 0;
                    for (JsonObject c : all) if (!c.has("reply")) waiting++;
                    answer.getAsJsonObject("data").addProperty("reply_status", String.valueOf(waiting));
                }
                return answer;
            }
            case "2004": { // a store's reviews (store_id) as GoodComment, as the store's review page asks them with 2003: status 0 all,
                JsonArray list = new JsonArray(); // 1 good, 2 middle, 3 bad by goods_quality (as 21003), 4 with images (none kept); page, pagesize
                int status = p.has("status") ? p.get("status").getAsInt() : 0;
                for (JsonObject c : reviewsOf(str(p, "store_id"))) if (status == 0 || reviewGrade(c) == status) list.add(c);
                return phpOk(page(list, p.has("page") ? p.get("page").getAsInt() : 1, p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "1001": { // one goods by goods_id, the legacy Goods (GoodsActivity); each read counts a view
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                if (goods == null) return phpError("404", "商品不存在");
                goods.addProperty("views", String.valueOf(Integer.parseInt(first(str(goods, "views"), "0")) + 1));
                return phpOk(legacyGoods(goods, p));
            }
            case "99993": // batch sending's goods picker (store_id, word, category): as 1000, the legacy Goods
            case "99994": // the legacy store page's 分类 search (StoreSearchActivity) and a factory's goods: as 1000, the legacy Goods
            case "1000": { // goods, GoodsModel {goodsList, totalPage}; one page only: a store's by store_id (StoreActivity),
                // or with my_collect "store" those of the stores the user follows (new styles); word: names holding it (any case,
                // the legacy goods search); category or categoryList: of those (the goods' cateId); orderby price the dearest
                // first, price_down the cheapest, sales the most sold, datetime or add_time the newest; min_price/max_price (fen) bound
                // its price; business_id (trading areas): of the stores in their markets
                JsonArray list = new JsonArray();
                JsonArray followed = "store".equals(str(p, "my_collect")) ? follows(userOf(str(p, "token"))) : null;
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement g : store.getAsJsonArray("goods")) {
                        JsonObject goods = g.getAsJsonObject();
                        double fen = Double.parseDouble(str(goods, "goodsPrice")) * 100;
                        JsonObject shop = find("stores", "store_id", str(goods, "storeId"));
                        boolean inArea = !p.has("business_id");
                        for (JsonElement id : p.has("business_id") ? p.getAsJsonArray("business_id") : new JsonArray()) {
                            JsonObject area = find("tradingAreas", "business_id", id.getAsString());
                            inArea |= area != null && shop != null && str(area, "market_name").equals(str(shop, "market_name"));
                        }
                        if ((followed != null ? followed.contains(goods.get("storeId"))
                                : p.has("store_id") ? str(goods, "storeId").equals(str(p, "store_id")) : str(p, "word") != null)
                                && picked(goods, p, "word") && inArea
                                && (!p.has("min_price") || fen >= p.get("min_price").getAsDouble())
                                && (!p.has("max_price") || fen <= p.get("max_price").getAsDouble())) {
                            list.add(legacyGoods(goods, p));
                        }
                    }
                }
                String order = String.valueOf(str(p, "orderby"));
                String key = order.startsWith("price") ? "pack_price" : "sales".equals(order) ? "sales" : order.endsWith("time") ? "last_date" : null;
                if (key != null) {
                    java.util.Comparator<JsonElement> by = "last_date".equals(key) ? java.util.Comparator.comparing(r -> str(r.getAsJsonObject(), key))
                            : java.util.Comparator.comparingDouble(r -> Double.parseDouble(str(r.getAsJsonObject(), key)));
                    list.asList().sort("price_down".equals(order) ? by : by.reversed());
                }
                if (!"1000".equals(cmd)) return phpOk(list);
                JsonObject model = new JsonObject();
                model.add("goodsList", list);
                model.addProperty("totalPage", "1");
                model.addProperty("updateGoodsNumber", "0");
                model.addProperty("loadtime", System.currentTimeMillis() / 1000);
                return phpOk(model);
            }
            case "11600": { // sub-accounts of the logged-in store, List<SubAccountModel> (chat settings)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray subs = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("subAccounts")) {
                    if (user.equals(str(e.getAsJsonObject(), "store_id"))) subs.add(e);
                }
                return phpOk(subs);
            }
            case "6517": { // the store's customer groups, ArrayList<GroupModel> (seeded in customerGroups)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray groups = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("customerGroups")) {
                    if (!user.equals(str(e.getAsJsonObject(), "store_id"))) continue;
                    JsonObject group = e.getAsJsonObject().deepCopy();
                    int count = 0; // its customers
                    for (JsonElement c : store.getAsJsonArray("customers")) {
                        if (str(group, "group_id").equals(str(c.getAsJsonObject(), "group_id"))) count++;
                    }
                    group.addProperty("customer_count", String.valueOf(count));
                    groups.add(group);
                }
                return phpOk(groups);
            }
            case "6518": { // add a customer group (no group_id) or rename one, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                String name = str(p, "group_name");
                if (name == null || name.trim().isEmpty()) return phpError("401", "分组名不能为空");
                JsonObject group = find("customerGroups", "group_id", str(p, "group_id"));
                if (group == null) {
                    group = new JsonObject();
                    int next = store.getAsJsonArray("customerGroups").size() + 1;
                    while (find("customerGroups", "group_id", "g" + next) != null) next++; // groups may have been deleted (6519)
                    group.addProperty("group_id", "g" + next);
                    group.addProperty("store_id", user);
                    group.addProperty("customer_count", "0");
                    store.getAsJsonArray("customerGroups").add(group);
                } else if (!user.equals(str(group, "store_id"))) {
                    return phpError("404", "分组不存在");
                }
                group.addProperty("group_name", name.trim());
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6544": { // who answers the store's chats (im_kefu_setting: the store or one of its sub-accounts), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                String chosen = str(p, "im_kefu_setting");
                JsonObject st = find("stores", "store_id", user);
                if (st == null) return phpError("404", "店铺不存在");
                JsonObject account = find("subAccounts", "user_id", chosen);
                if (!user.equals(chosen) && (account == null || !user.equals(str(account, "store_id")))) {
                    return phpError("402", "子账号不存在");
                }
                st.addProperty("im_kefu_setting", chosen);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6538": { // the store's message settings (messageSettings), MessageSettingModel / ChatSettingModel:
                // the chat type (im_type, also as chat_type), 0 = a kind of message received, and who answers (6544)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject settings = messageSettings(user).deepCopy();
                settings.add("chat_type", settings.get("im_type"));
                JsonObject st = find("stores", "store_id", user);
                String kefu = st == null ? null : str(st, "im_kefu_setting");
                if (kefu != null) {
                    JsonObject account = find("subAccounts", "user_id", kefu);
                    settings.addProperty("im_kefu_setting", kefu);
                    settings.addProperty("im_kefu_setting_name", account != null ? str(account, "user_name") : str(st, "store_name"));
                }
                return phpOk(settings);
            }
            case "6537": { // save the store's message settings: im_type 0..2 and the six im_*_setting (0 or 1), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject settings = messageSettings(user);
                for (String key : MESSAGE_SETTING_KEYS) {
                    String v = str(p, key);
                    if (v == null) continue;
                    int max = key.equals("im_type") ? 2 : 1;
                    if (!v.matches("\\d") || Integer.parseInt(v) > max) return phpError("401", "参数错误");
                    settings.addProperty(key, Integer.parseInt(v));
                }
                return phpOk(new JsonPrimitive(true));
            }
            case "6600": // income of the logged-in user, IncomeModel (seeded in incomes)
            case "5005": // withdraw password status {withdraw_pwd_status}
            case "6523": { // integrity bond of the logged-in store, IntegrityAssure
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(first(str(p, "store_id"), str(p, "user_id")))) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                if (income == null) return phpError("404", "账户不存在");
                return phpOk("6600".equals(cmd) ? income : income.get("5005".equals(cmd) ? "withdraw" : "assure"));
            }
            case "6800": // bank cards of the logged-in user, ArrayList<BankCardModel> (seeded in bankCards)
            case "6602": { // withdraw rules and totals of the logged-in user, IncomeDetailModel (seeded in withdrawRules)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                if ("6602".equals(cmd)) {
                    JsonObject rules = find("withdrawRules", "user_id", user);
                    return rules == null ? phpError("404", "账户不存在") : phpOk(rules);
                }
                JsonArray cards = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("bankCards")) {
                    if (user.equals(str(e.getAsJsonObject(), "user_id"))) cards.add(e);
                }
                return phpOk(cards);
            }
            case "11000": // value-added tools, ArrayList<IncrementTool> (seeded in incrementTools)
                return userOf(str(p, "token")) == null ? phpError("400", "未登录") : phpOk(store.get("incrementTools"));
            case "6301": // the logged-in store's figures, DataStatistics (seeded in storeStats)
            case "6306": { // its ranking, ArrayList<StoreRankingBean>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject stats = find("storeStats", "store_id", user);
                if (stats == null) return phpOk("6301".equals(cmd) ? null : new JsonArray());
                return phpOk("6301".equals(cmd) ? stats : stats.get("ranking"));
            }
            case "6302": { // the logged-in store's trend, DataStatisticsDetail: its figures summed over its days (storeStats' days) s_time-e_time (defined) or the last `day` before its time, `field` each day (list, the chart at /trend)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject stats = find("storeStats", "store_id", user);
                if (stats == null) return phpOk(null);
                java.time.LocalDate[] range = statDays(stats, p);
                java.time.LocalDate from = range[0], to = range[1];
                JsonObject detail = new JsonObject();
                String[][] sums = {{"uv_num", "view_uv"}, {"pv_num", "view"}, {"count", "order_pay_amount"}, {"quantity", "quantity"}, {"order_num", "order_num"}, {"buyer_num", "buyer_num"}};
                for (String[] sum : sums) {
                    java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                    for (JsonElement d : trend(stats, sum[1], from, to)) total = total.add(new java.math.BigDecimal(str(d.getAsJsonObject(), "value")));
                    detail.addProperty(sum[0], total.toPlainString());
                }
                detail.add("list", trend(stats, str(p, "field"), from, to));
                detail.addProperty("url", baseUrl() + "/trend?field=" + str(p, "field") + "&from=" + from + "&to=" + to + "&store_id=%s&token=%s");
                return phpOk(detail);
            }
            case "21033": { // 活动分析: the store's activities, HashMap<type, name>: full_reduce if it has fullReduces, coupon if storeCoupons
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject kinds = new JsonObject();
                if (!activityTerms(user, "full_reduce").isEmpty()) kinds.addProperty("full_reduce", "满减活动");
                if (!activityTerms(user, "coupon").isEmpty()) kinds.addProperty("coupon", "店铺优惠券");
                return phpOk(kinds);
            }
            case "21032": // 商品分析: the store's goods with their figures over statDays (goodsFigures), ArrayList<GoodsAnalyze>, 10 a page
            case "21031": // an activity's (type of 21033) analysis, ActivityAnalyze: its goods' figures (list) on the days it ran, of the orders it takes; scale and count their sums
            case "6303": // 来源分析: storeStats' sourceDays summed over statDays by title and column, ArrayList<SourceAnalyze> (count, u_count: its columns' sums)
            case "21030": // 直播分析: the sessions (storeStats' liveDays) of the store's lives (lives) over statDays, LiveAnalyze (list of LiveScale, rate: buyers of viewers)
            case "21029": { // 7天热搜词: storeStats' searchDays of the 7 days before its time summed by keyword, the most first, ArrayList<HotSearchKey> by page/pagesize
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject stats = find("storeStats", "store_id", user);
                if (stats == null) return phpOk(null);
                java.time.LocalDate[] range = statDays(stats, p);
                if ("21032".equals(cmd)) return phpOk(page(goodsFigures(user, stats, range, null), Integer.parseInt(first(str(p, "page"), "1")), 10));
                JsonArray list = new JsonArray();
                if ("21031".equals(cmd)) {
                    JsonObject analyze = new JsonObject(), total = zeroRow("order_amount", "0.00", "viewer", "collect", "order_num", "quantity", "buyer_num");
                    list = goodsFigures(user, stats, range, activityTerms(user, str(p, "type")));
                    for (JsonElement g : list) {
                        for (String k : new String[] {"viewer", "collect", "order_num", "quantity", "buyer_num"}) addTo(total, k, g.getAsJsonObject().get(k).getAsLong());
                        total.addProperty("order_amount", yuan(cents(str(total, "order_amount")) + cents(str(g.getAsJsonObject(), "order_amount"))));
                    }
                    total.addProperty("rate", rate(total.get("buyer_num").getAsLong(), total.get("viewer").getAsLong()));
                    analyze.add("count", total);
                    analyze.add("scale", total);
                    analyze.add("list", list);
                    return phpOk(analyze);
                }
                java.util.Map<String, JsonObject> sums = new LinkedHashMap<>();
                for (JsonElement e : stats.getAsJsonArray("6303".equals(cmd) ? "sourceDays" : "21030".equals(cmd) ? "liveDays" : "searchDays")) {
                    JsonObject d = e.getAsJsonObject();
                    java.time.LocalDate day = java.time.LocalDate.parse(str(d, "date"));
                    long in = day.isBefore(range[0]) || day.isAfter(range[1]) ? 0 : 1;
                    if ("21030".equals(cmd)) {
                        JsonObject live = find("lives", "roomId", str(d, "room_id"));
                        if (in == 0 || live == null || !user.equals(str(live, "storeId"))) continue;
                        JsonObject scale = d.deepCopy();
                        scale.addProperty("ymd", str(d, "date"));
                        scale.addProperty("rate", rate(d.get("buyer_num").getAsLong(), d.get("viewer").getAsLong()));
                        list.add(scale);
                    } else if ("21029".equals(cmd)) {
                        if (in == 1) addTo(sums.computeIfAbsent(str(d, "keyword"), k -> zeroRow("keyword", k, "num")), "num", d.get("num").getAsLong());
                    } else {
                        JsonObject source = sums.computeIfAbsent(str(d, "title"), k -> zeroRow("title", k, "count", "u_count")), item = null;
                        if (!source.has("item")) source.add("item", new JsonArray());
                        for (JsonElement i : source.getAsJsonArray("item")) if (str(d, "column").equals(str(i.getAsJsonObject(), "column"))) item = i.getAsJsonObject();
                        if (item == null) source.getAsJsonArray("item").add(item = zeroRow("column", str(d, "column"), "num", "u_num"));
                        addTo(source, "count", in * d.get("num").getAsLong());
                        addTo(source, "u_count", in * d.get("u_num").getAsLong());
                        addTo(item, "num", in * d.get("num").getAsLong());
                        addTo(item, "u_num", in * d.get("u_num").getAsLong());
                    }
                }
                if ("21030".equals(cmd)) {
                    JsonObject analyze = new JsonObject();
                    analyze.add("list", list);
                    return phpOk(analyze);
                }
                java.util.List<JsonObject> rows = new java.util.ArrayList<>(sums.values());
                if ("21029".equals(cmd)) rows.sort(java.util.Comparator.comparingLong(k -> -k.get("num").getAsLong()));
                rows.forEach(list::add);
                return phpOk("6303".equals(cmd) ? list : page(list, Integer.parseInt(first(str(p, "page"), "1")), Integer.parseInt(first(str(p, "pagesize"), "50"))));
            }
            case "6305": { // the logged-in store's ads and their figures, ArrayList<AdAnalyzeItem> (seeded in adAnalyze), one page
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray ads = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("adAnalyze")) {
                    if (user.equals(str(e.getAsJsonObject(), "store_id"))) ads.add(e);
                }
                return phpOk(ads);
            }
            case "5012": { // the logged-in user's membership and the card on sale, MembersUser (seeded in memberships)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject member = find("memberships", "user_id", user);
                return member == null ? phpError("404", "暂无会员信息") : phpOk(member);
            }
            case "5013": { // the logged-in user's membership purchases, ArrayList<MembersRecord> (seeded in membershipRecords)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonArray records = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("membershipRecords")) {
                    if (user.equals(str(e.getAsJsonObject(), "user_id"))) records.add(e);
                }
                return phpOk(records);
            }
            case "16011": // gold coins of the logged-in talent account (talent_id), GoldCoin (seeded in goldCoins)
            case "11403": { // the same for a store (store_id)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(first(str(p, "talent_id"), str(p, "store_id")))) return phpError("400", "未登录");
                return phpOk(find("goldCoins", "user_id", user));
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
                    if (user.equals(str(e.getAsJsonObject(), "user_id"))) mine.add(addressRow(e.getAsJsonObject()));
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
            case "7101": { // the user's default address (else the first), PlaceReceiptAddress
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject found = null;
                for (JsonElement e : store.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!user.equals(str(a, "user_id"))) continue;
                    if (found == null || "1".equals(str(a, "if_default"))) found = a;
                }
                return phpOk(found == null ? null : addressRow(found));
            }
            case "51000": { // apply for a refund of one's own order, UselectApplyRefundBean {ppOrderId: the new refund id}; one open refund an order
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = new JsonArray();
                ids.add(str(p, "ppOrderId"));
                if (ordersOf(user, ids).isEmpty()) return phpError("404", "订单不存在");
                JsonArray refunds = refunds();
                for (JsonElement e : refunds) {
                    JsonObject open = e.getAsJsonObject();
                    if (str(open, "orderId").equals(str(p, "ppOrderId")) && !"0".equals(status(open)) && !"70".equals(status(open))) return phpError("405", "该订单已有退款申请");
                }
                JsonObject r = new JsonObject();
                r.addProperty("refundId", "RF" + (9000 + refunds.size())); // the seed holds RF9000 to RF9002
                r.addProperty("orderId", str(p, "ppOrderId"));
                r.add("refundType", p.get("refundType"));
                r.addProperty("reason", str(p, "reason"));
                r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                refunds.add(r);
                JsonObject m = new JsonObject();
                m.addProperty("ppOrderId", str(r, "refundId"));
                return phpOk(m);
            }
            case "5302": { // legacy cart list (ShopCarServerApi), ArrayList<ShopCarGoods>: one row per goods, spec_group {specId: count}
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (JsonElement e : cart(user)) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject goods = find("goods", "goodsId", str(line, "goodsId"));
                    if (goods == null) continue;
                    JsonObject row = rows.get(str(goods, "goodsId"));
                    if (row == null) {
                        row = new JsonObject();
                        row.add("store_id", goods.get("storeId"));
                        JsonObject st = find("stores", "store_id", str(goods, "storeId"));
                        row.addProperty("store_name", st == null ? "" : str(st, "store_name"));
                        row.add("goods_id", goods.get("goodsId"));
                        row.add("description", goods.get("goodsName"));
                        row.add("price", goods.get("goodsPrice"));
                        row.add("default_image", new JsonObject());
                        row.add("spec_group", new JsonObject());
                        JsonArray specs = new JsonArray();
                        for (JsonElement sp : goods.getAsJsonArray("specList")) {
                            JsonObject spec = new JsonObject();
                            spec.add("spec_id", sp.getAsJsonObject().get("specId"));
                            spec.add("spec", sp.getAsJsonObject().get("specName"));
                            spec.add("stock", sp.getAsJsonObject().get("stock"));
                            specs.add(spec);
                        }
                        row.add("spec", specs); // ShopCarGoods.goodsSpec
                        row.addProperty("quantity_sum", "0");
                        row.addProperty("fav", "0");
                        row.addProperty("if_show", "1"); // on sale, not closed, not deleted, sold singly
                        row.addProperty("closed", "0");
                        row.addProperty("deleted", "0");
                        row.addProperty("mix_buy", "0");
                        row.add("retail_num", st == null ? null : st.get("retail_num")); // the store's retail and pack counts
                        row.add("pack_num", st == null ? null : st.get("pack_num"));
                        row.add("retail_price", goods.get("goodsPrice"));
                        row.add("pack_price", goods.get("goodsPrice"));
                        rows.put(str(goods, "goodsId"), row);
                    }
                    row.getAsJsonObject("spec_group").add(str(line, "specId"), line.get("quantity"));
                    row.addProperty("quantity_sum", String.valueOf(Integer.parseInt(str(row, "quantity_sum")) + line.get("quantity").getAsInt()));
                }
                JsonArray list = new JsonArray();
                for (JsonObject row : rows.values()) list.add(row);
                return phpOk(list);
            }
            case "5304": { // legacy cart delete, goods_id = [ids]; data "true"
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = p.getAsJsonArray("goods_id");
                if (ids == null || ids.size() == 0) return phpError("400", "请选择商品");
                JsonArray keep = new JsonArray();
                for (JsonElement c : cart(user)) if (!ids.contains(c.getAsJsonObject().get("goodsId"))) keep.add(c);
                store.getAsJsonObject("carts").add(user, keep);
                JsonObject ok = phpOk(null);
                ok.addProperty("data", "true");
                return ok;
            }
            case "5400": { // costs of goods to order (legacy order screens), BuyGoodsCost: the address (addr_id or the default) and the ways to ship per store
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject address = null;
                for (JsonElement e : store.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!user.equals(str(a, "user_id"))) continue;
                    if (a.get("addr_id").getAsString().equals(str(p, "addr_id"))) { address = a; break; }
                    if (address == null || (!p.has("addr_id") && "1".equals(str(a, "if_default")))) address = a;
                }
                JsonObject shipping = new JsonObject();
                if (p.has("goods_id")) for (JsonElement id : p.getAsJsonArray("goods_id")) {
                    JsonObject goods = find("goods", "goodsId", id.getAsString());
                    if (goods == null || shipping.has(str(goods, "storeId"))) continue;
                    JsonArray ways = new JsonArray();
                    ways.add(shippingWay(str(goods, "storeId"), cartPieces(user, str(goods, "storeId"), p.getAsJsonArray("goods_id"))));
                    shipping.add(str(goods, "storeId"), ways);
                }
                JsonObject m = new JsonObject();
                m.add("address", address);
                m.add("shipping", shipping);
                return phpOk(m);
            }
            case "5402": { // buyer's refunds (ShopCarServerApi.getBuyerRefundList), ArrayList<Order> of the refunded orders, the latest first:
                // return_status 2 those going on, 3 those ended (70/71/72/0), else all; a page (page, pagesize) when asked; an empty first page: no data
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                String asked = p.has("return_status") ? str(p, "return_status") : "";
                JsonArray list = new JsonArray();
                JsonArray all = refunds();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i).getAsJsonObject();
                    JsonObject o = find("orders", "order_id", str(r, "orderId"));
                    boolean ended = java.util.Arrays.asList("70", "71", "72", "0").contains(status(r));
                    if ("2".equals(asked) && ended || "3".equals(asked) && !ended) continue;
                    if (o != null && user.equals(str(o, "buyer_id"))) list.add(refundOrder(r, o));
                }
                JsonArray rows = p.has("page") ? page(list, p.get("page").getAsInt(), p.has("pagesize") ? p.get("pagesize").getAsInt() : 10) : list;
                return phpOk(rows.isEmpty() && (!p.has("page") || p.get("page").getAsInt() <= 1) ? null : rows); // the refund lists read none as no data (their empty view); a later empty page as the end
            }
            case "5434": return buyerOrders(p); // the orders waiting for a review
            case "21005": { // the buyer reviews goods of his order (ReviewServer.commitEvaluate); kept under "reviews", data true
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                if (!store.has("reviews")) store.add("reviews", new JsonArray());
                JsonObject review = new JsonObject();
                for (String k : new String[]{"order_id", "goods_id", "goods_quality", "service_attitude", "delivery_speed", "comment"}) review.add(k, p.get(k));
                review.addProperty("comment_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
                store.getAsJsonArray("reviews").add(review);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "5412": // the buyer reviews his whole order (OrderReviewActivity): one review a goods of it, kept under "reviews"; no bonus
            case "5413": // the buyer's review of his order (order_id), GoodComment: the latest kept; none: no data
            case "5416": { // the order review page's warning (sent with no order), String: how many of the buyer's finished orders (40) wait for a review; none: no data
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                if (!store.has("reviews")) store.add("reviews", new JsonArray());
                if ("5416".equals(cmd)) {
                    int waiting = 0;
                    for (JsonElement e : store.getAsJsonArray("orders")) {
                        JsonObject o = e.getAsJsonObject();
                        boolean reviewed = false;
                        for (JsonElement r : store.getAsJsonArray("reviews")) reviewed |= str(o, "order_id").equals(str(r.getAsJsonObject(), "order_id"));
                        if (user.equals(str(o, "buyer_id")) && "40".equals(str(o, "status")) && !reviewed) waiting++;
                    }
                    return phpOk(waiting == 0 ? null : new JsonPrimitive("您还有" + waiting + "个订单待评价"));
                }
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                JsonObject last = null;
                for (JsonElement e : store.getAsJsonArray("reviews")) {
                    if (str(o, "order_id").equals(str(e.getAsJsonObject(), "order_id"))) last = e.getAsJsonObject();
                }
                if ("5413".equals(cmd)) return phpOk(last);
                for (JsonElement g : o.getAsJsonArray("goods")) {
                    JsonObject review = new JsonObject();
                    review.add("order_id", o.get("order_id"));
                    review.add("goods_id", g.getAsJsonObject().get("goodsId"));
                    for (String k : new String[]{"goods_quality", "service_attitude", "delivery_speed", "comment"}) review.add(k, p.get(k));
                    review.addProperty("comment_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
                    store.getAsJsonArray("reviews").add(review);
                }
                return phpOk(null);
            }
            case "51007": // where the buyer sends a refund's goods back, UselectRefundAddreaBean (the seller's after-sale address)
            case "5504": // the legacy send-back form's waybill (return_id, invoice_code, invoice_no, invoice_proof), Boolean
            case "51006": { // the buyer's waybill of the goods sent back (expressCode, expressSn), data true; it waits for the seller (54/64/84)
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", first(str(p, "ppOrderId"), str(p, "return_id")));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "退款不存在");
                if ("51007".equals(cmd)) return phpOk(store.getAsJsonObject("afterSaleAddresses").get(str(o, "seller_id")));
                if (r.has("expressSn")) return phpError("405", "已填写退货物流");
                if (!status(r).matches("[568]1")) return phpError("405", "卖家未同意退货");
                String sn = first(str(p, "expressSn"), str(p, "invoice_no"));
                if (sn == null || sn.isEmpty()) return phpError("405", "请填写快递单号");
                r.addProperty("expressCode", first(str(p, "expressCode"), str(p, "invoice_code")));
                r.addProperty("expressSn", sn);
                if (p.has("invoice_proof")) r.add("invoice_proof", p.get("invoice_proof"));
                r.addProperty("status", String.valueOf(Integer.parseInt(status(r)) + 3));
                r.addProperty("express_time", String.valueOf(System.currentTimeMillis() / 1000));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "51003": { // a refund's consulting records, UselectConsultationRecordBean {list}: its application, then the goods sent back
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", str(p, "ppOrderId"));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !(user.equals(str(o, "buyer_id")) || user.equals(str(o, "seller_id")))) return phpError("404", "退款不存在");
                JsonArray list = new JsonArray();
                JsonObject applied = new JsonObject();
                applied.addProperty("flowStatusName", "买家申请退款");
                applied.addProperty("remarks", str(r, "reason"));
                applied.addProperty("updateTime", Long.parseLong(str(r, "add_time")));
                list.add(applied);
                for (String[] step : new String[][]{{"agree_time", "卖家同意退款", ""}, {"refuse_time", "卖家拒绝退款", str(r, "handle_reason")},
                        {"express_time", "买家已退货", str(r, "expressCode") + " " + str(r, "expressSn")}, {"refund_time", "卖家收到退货，退款成功", ""}, {"cancel_time", "买家撤销退款申请", ""}}) {
                    if (!r.has(step[0]) && !("express_time".equals(step[0]) && r.has("expressSn"))) continue;
                    JsonObject record = new JsonObject();
                    record.addProperty("flowStatusName", step[1]);
                    record.addProperty("remarks", step[2]);
                    record.addProperty("updateTime", Long.parseLong(first(str(r, step[0]), str(r, "add_time"))));
                    list.add(record);
                }
                JsonObject m = new JsonObject();
                m.add("list", list);
                return phpOk(m);
            }
            case "5303": { // the counts already in the buyer's cart for goods_id [ids], {specId: count}
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = p.getAsJsonArray("goods_id");
                JsonObject counts = new JsonObject();
                for (JsonElement e : cart(user)) {
                    JsonObject line = e.getAsJsonObject();
                    if (ids != null && ids.contains(line.get("goodsId"))) counts.add(str(line, "specId"), line.get("quantity"));
                }
                return phpOk(counts);
            }
            case "addGoodsToCar": { // the legacy spec page puts goods in the cart, specs {specId: count} replace that goods' lines
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject goods = find("goods", "goodsId", str(p, "goods"));
                JsonObject specs = p.has("specs") && p.get("specs").isJsonObject() ? p.getAsJsonObject("specs") : null;
                if (goods == null) return phpError("404", "商品不存在");
                if (specs == null || specs.size() == 0) return phpError("402", "请选择规格");
                JsonArray lines = cart(user);
                for (int i = lines.size() - 1; i >= 0; i--) {
                    if (str(goods, "goodsId").equals(str(lines.get(i).getAsJsonObject(), "goodsId"))) lines.remove(i);
                }
                for (Map.Entry<String, JsonElement> spec : specs.entrySet()) {
                    JsonObject line = new JsonObject();
                    line.add("goodsId", goods.get("goodsId"));
                    line.addProperty("specId", spec.getKey());
                    line.addProperty("quantity", spec.getValue().getAsString());
                    line.addProperty("moduleSource", "spec");
                    lines.add(line);
                }
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "51009": { // the goods of the buyer's order a refund may cover, UselectRefundGoodsBean {expressPrice, totalPrice, goodsList}
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "ppOrderId"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                JsonArray list = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject g = find("goods", "goodsId", str(line, "goodsId"));
                    JsonObject item = new JsonObject();
                    item.add("goodsId", line.get("goodsId"));
                    item.addProperty("goodsName", g == null ? "" : str(g, "goodsName"));
                    item.addProperty("payPrice", g == null ? "0.00" : str(g, "goodsPrice"));
                    item.addProperty("allNum", line.get("quantity").getAsInt());
                    JsonObject attr = new JsonObject(); // the line's spec, UselectAttrBean: all its pieces refunded once a full refund of the order was paid out (70)
                    attr.add("specId", line.get("specId"));
                    attr.add("specNo", line.get("specId"));
                    if (g != null) for (JsonElement sp : g.getAsJsonArray("specList")) if (str(line, "specId").equals(str(sp.getAsJsonObject(), "specId"))) attr.add("specName", sp.getAsJsonObject().get("specName"));
                    int refunded = 0;
                    for (JsonElement r : refunds()) if (str(o, "order_id").equals(str(r.getAsJsonObject(), "orderId")) && "1".equals(str(r.getAsJsonObject(), "refundType")) && "70".equals(status(r.getAsJsonObject()))) refunded = line.get("quantity").getAsInt();
                    attr.addProperty("quantity", line.get("quantity").getAsInt());
                    attr.addProperty("refundNum", refunded);
                    attr.addProperty("refundableNum", line.get("quantity").getAsInt() - refunded);
                    JsonArray attrs = new JsonArray();
                    attrs.add(attr);
                    item.add("attr", attrs);
                    list.add(item);
                }
                JsonObject m = new JsonObject();
                m.addProperty("expressPrice", o.has("shipping_fee") ? str(o, "shipping_fee") : "0.00");
                m.add("totalPrice", o.get("goods_amount"));
                m.add("goodsList", list);
                return phpOk(m);
            }
            case "51001": { // a refund's detail for its buyer or seller, UselectRefundDetailBean
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", str(p, "ppOrderId"));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !(user.equals(str(o, "buyer_id")) || user.equals(str(o, "seller_id")))) return phpError("404", "退款不存在");
                JsonObject d = new JsonObject();
                d.add("refundId", r.get("refundId"));
                d.add("refundNo", r.get("refundId"));
                d.add("orderId", r.get("orderId"));
                String s = status(r);
                String flow = "70".equals(s) ? "50" : "0".equals(s) ? "60" : r.has("expressSn") ? "30" : "50".equals(s) || "80".equals(s) ? "1"
                        : s.matches("[568]1") ? "10" : s.matches("[568]3") ? "12" : s;
                d.addProperty("flowStatus", flow); // UselectRefundDetailActivity's codes: 1 waits for the seller, 10 agreed (send back), 12 refused, 30 goods sent back, 50 refunded, 60 closed
                // 0 waits for the seller's word on sending back, 1 to send back, 2 refunded with no goods back, 3 none (refused or cancelled)
                d.addProperty("returnGoodsType", "1".equals(flow) ? 0 : "60".equals(flow) || "12".equals(flow) ? 3 : r.has("return_address") ? 1 : "50".equals(flow) ? 2 : 3);
                d.addProperty("flowStatusName", "30".equals(flow) ? "等待卖家收货" : refundStatusString(s));
                d.addProperty("addTime", Long.parseLong(str(r, "add_time")));
                d.addProperty("orderAddTime", Long.parseLong(str(o, "add_time")));
                d.addProperty("mchAgreeTime", r.has("agree_time") ? Long.parseLong(str(r, "agree_time")) : 0);
                d.addProperty("mchDisagreeTime", r.has("refuse_time") ? Long.parseLong(str(r, "refuse_time")) : 0);
                d.add("refundType", r.get("refundType"));
                d.add("refundFee", o.get("goods_amount"));
                d.add("refundReasonTypeContent", r.get("reason"));
                JsonObject buyer = find("users", "user_id", str(o, "buyer_id"));
                JsonObject seller = find("stores", "store_id", str(o, "seller_id"));
                d.addProperty("userName", buyer == null ? "" : str(buyer, "user_name"));
                d.addProperty("mchName", seller == null ? "" : str(seller, "store_name"));
                if (r.has("expressSn")) {
                    d.add("expressCode", r.get("expressCode"));
                    d.add("expressSn", r.get("expressSn"));
                }
                return phpOk(d);
            }
            case "5401": { // the legacy order screens make orders of cart goods (goods_id [ids], addr_id, shipping [{store_id, shipping_id, message}]): one unpaid order a store, the goods leave the cart; data the new order ids
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject address = find("addresses", "addr_id", str(p, "addr_id"));
                if (address == null || !user.equals(str(address, "user_id"))) return phpError("402", "请选择收货地址");
                JsonArray ids = p.getAsJsonArray("goods_id");
                Map<String, JsonObject> byStore = new LinkedHashMap<>();
                JsonArray lines = cart(user);
                for (int i = 0; i < lines.size(); i++) {
                    JsonObject line = lines.get(i).getAsJsonObject();
                    JsonObject goods = find("goods", "goodsId", str(line, "goodsId"));
                    if (goods == null || ids == null || !ids.contains(line.get("goodsId"))) continue;
                    JsonObject order = byStore.get(str(goods, "storeId"));
                    if (order == null) {
                        order = new JsonObject();
                        order.addProperty("order_id", String.valueOf(Long.parseLong(nextId("orders", "order_id")) + byStore.size()));
                        order.addProperty("buyer_id", user);
                        order.add("seller_id", goods.get("storeId"));
                        order.addProperty("status", "11");
                        order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                        order.add("addr_id", address.get("addr_id"));
                        order.addProperty("goods_amount", "0.00");
                        order.add("goods", new JsonArray());
                        byStore.put(str(goods, "storeId"), order);
                    }
                    JsonObject bought = new JsonObject();
                    bought.add("goodsId", line.get("goodsId"));
                    bought.add("specId", line.get("specId"));
                    bought.add("quantity", line.get("quantity"));
                    order.getAsJsonArray("goods").add(bought);
                    order.addProperty("goods_amount", yuan(cents(str(order, "goods_amount")) + cents(str(goods, "goodsPrice")) * line.get("quantity").getAsInt()));
                    lines.remove(i--);
                }
                if (byStore.isEmpty()) return phpError("402", "请选择商品");
                JsonArray made = new JsonArray();
                for (JsonObject order : byStore.values()) {
                    int pieces = 0;
                    for (JsonElement g : order.getAsJsonArray("goods")) pieces += g.getAsJsonObject().get("quantity").getAsInt();
                    order.add("shipping_fee", shippingWay(str(order, "seller_id"), pieces).get("shipping_price"));
                    if (p.has("shipping")) {
                        for (JsonElement e : p.getAsJsonArray("shipping")) {
                            JsonObject way = e.getAsJsonObject();
                            if (str(order, "seller_id").equals(str(way, "store_id"))) order.add("message", way.get("message"));
                        }
                    }
                    store.getAsJsonArray("orders").add(order);
                    made.add(order.get("order_id"));
                }
                return phpOk(made);
            }
            case "7210": { // seller's refunds (RefundServerApi.getRefundList), ArrayList<RefundInfo>, by return_status, the latest first; with a keyword
                // those whose keyword_type 1 order number, 2 buyer's name, 3 buyer's phone, 4 waybill, 5 the goods sent back's waybill holds it; a page (page, pagesize) when asked;
                // is_ship 2 those of shipped orders (ship_time), 1 the others; return_type the refund's refundType (8 freight); order add_time or
                // process_order_end_time (the seller's deadline, add_time + orderTimes' order_return_apply_timeout: the same order), order_desc 1 rising, else falling
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray states = p.getAsJsonArray("return_status");
                String word = p.has("keyword") ? str(p, "keyword") : "";
                String[] wordField = {"", "order_id", "user_name", "phone_mob", "invoice_no", "expressSn"};
                int wordType = p.has("keyword_type") ? p.get("keyword_type").getAsInt() : 0;
                String ship = str(p, "is_ship"), type = str(p, "return_type");
                JsonArray list = new JsonArray();
                JsonArray all = refunds();
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i).getAsJsonObject();
                    JsonObject o = find("orders", "order_id", str(r, "orderId"));
                    if (o == null || !user.equals(str(o, "seller_id"))) continue;
                    if (states != null && !states.contains(new com.google.gson.JsonPrimitive(status(r)))) continue;
                    if (ship != null && o.has("ship_time") != "2".equals(ship)) continue;
                    if (type != null && !type.equals(str(r, "refundType"))) continue;
                    JsonObject buyer = find("users", "user_id", str(o, "buyer_id"));
                    if (word != null && !word.isEmpty() && wordType > 0 && wordType < wordField.length) {
                        JsonObject in = wordType == 2 || wordType == 3 ? buyer : wordType == 5 ? r : o;
                        String field = in == null ? null : str(in, wordField[wordType]);
                        if (field == null || !field.contains(word)) continue;
                    }
                    JsonObject info = new JsonObject();
                    info.add("return_id", r.get("refundId"));
                    info.add("return_sn", r.get("refundId"));
                    info.add("order_id", o.get("order_id"));
                    info.add("add_time", r.get("add_time"));
                    info.add("buyer_id", o.get("buyer_id"));
                    info.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
                    info.addProperty("return_status", Integer.parseInt(status(r)));
                    info.addProperty("return_status_string", refundStatusString(status(r)));
                    info.add("return_reason", r.get("reason"));
                    info.add("return_amount", o.get("goods_amount"));
                    info.add("order_info", refundOrder(r, o));
                    list.add(info);
                }
                if ("add_time".equals(str(p, "order")) || "process_order_end_time".equals(str(p, "order"))) {
                    java.util.Comparator<JsonElement> by = java.util.Comparator.comparingLong(e -> Long.parseLong(str(e.getAsJsonObject(), "add_time")));
                    list.asList().sort("1".equals(str(p, "order_desc")) ? by : by.reversed());
                }
                return phpOk(p.has("page") ? page(list, p.get("page").getAsInt(), p.has("pagesize") ? p.get("pagesize").getAsInt() : 10) : list);
            }
            case "5501": // a refund's detail for its buyer (RefundServerApi.getBuyerRefundDetail), RefundInfo; by return_id, else the order's refund
                return refundDetail(p, "buyer_id");
            case "7211": { // counts of the seller's refunds per tab, NewRefundTotal
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                int wait = 0, buyer = 0, receive = 0, finished = 0; // the seller's tabs by return_status (SalerRefundFragment)
                for (JsonElement e : refunds()) {
                    JsonObject o = find("orders", "order_id", str(e.getAsJsonObject(), "orderId"));
                    if (o == null || !user.equals(str(o, "seller_id"))) continue;
                    String st = status(e.getAsJsonObject());
                    if (java.util.Arrays.asList("50", "80", "60", "52", "82", "62").contains(st)) wait++;
                    else if (java.util.Arrays.asList("53", "83", "63", "61", "51", "81").contains(st)) buyer++;
                    else if (java.util.Arrays.asList("54", "84", "64").contains(st)) receive++;
                    else if (java.util.Arrays.asList("70", "71", "72", "0").contains(st)) finished++;
                }
                JsonObject m = new JsonObject();
                m.addProperty("waitCount", String.valueOf(wait));
                m.addProperty("buyerCount", String.valueOf(buyer));
                m.addProperty("waitToReceive", String.valueOf(receive));
                m.addProperty("finishedCount", String.valueOf(finished));
                return phpOk(m);
            }
            case "21050": // new-user coupons, NewUserCouponModel {total_amount, list}; status "1" once received
            case "21051": { // receive the coupons coupon_ids [{store_id, coupon_id}], List<CouponList> with their status
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject received = store.getAsJsonObject("couponsReceived");
                if (!received.has(user)) received.add(user, new JsonArray());
                JsonArray mine = received.getAsJsonArray(user);
                if ("21051".equals(cmd)) {
                    JsonArray ids = p.getAsJsonArray("coupon_ids");
                    if (ids == null || ids.size() == 0) return phpError("400", "没有可领取的优惠券");
                    for (JsonElement id : ids) {
                        JsonObject c = find("newUserCoupons", "coupon_id", str(id.getAsJsonObject(), "coupon_id"));
                        if (c != null && !mine.contains(c.get("coupon_id"))) mine.add(c.get("coupon_id"));
                    }
                }
                JsonArray list = new JsonArray();
                long total = 0;
                for (JsonElement e : store.getAsJsonArray("newUserCoupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("status", mine.contains(c.get("coupon_id")) ? "1" : "0");
                    total += cents(str(c, "discount_amount"));
                    list.add(c);
                }
                if ("21051".equals(cmd)) return phpOk(list);
                JsonObject m = new JsonObject();
                m.addProperty("total_amount", yuan(total));
                m.add("list", list);
                return phpOk(m);
            }
            case "5427": { // order status sync after an order is made, CheckOrderStatus: the asked orders must be the user's; they may go on to payment while unpaid (11)
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = p.getAsJsonArray("order_id_list");
                java.util.List<JsonObject> mine = ordersOf(user, ids);
                boolean fail = ids == null || mine.size() != ids.size(), unpaid = true, sync = false;
                for (JsonObject o : mine) {
                    unpaid &= "11".equals(str(o, "status"));
                    sync |= o.has("is_sync") && o.get("is_sync").getAsBoolean();
                }
                JsonObject m = new JsonObject();
                m.addProperty("is_sync", sync);
                m.addProperty("is_fail_order", fail);
                m.addProperty("is_allow_operation", !fail && unpaid);
                m.addProperty("operation_reason", fail ? "订单不存在" : unpaid ? "" : "订单已支付");
                return phpOk(m);
            }
            case "6901": { // the red envelope usable on the orders (or on order_amount), Bonus: the first coupon the buyer received (couponsReceived) whose condition the amount meets; none: no data
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                long amount = 0;
                if (p.has("order_amount")) amount = cents(str(p, "order_amount"));
                else for (JsonObject o : ordersOf(user, p.getAsJsonArray("order_id"))) amount += cents(str(o, "goods_amount"));
                JsonArray received = store.getAsJsonObject("couponsReceived").getAsJsonArray(user);
                if (received != null) for (JsonElement id : received) {
                    JsonObject c = find("newUserCoupons", "coupon_id", id.getAsString());
                    if (c == null || cents(str(c, "condition_price")) > amount) continue;
                    JsonObject b = new JsonObject();
                    b.add("hb_id", c.get("coupon_id"));
                    b.add("hb_name", c.get("store_name"));
                    b.addProperty("intro", "满" + str(c, "condition_price") + "元可用");
                    b.add("hb_money", c.get("discount_amount"));
                    b.add("store_id", c.get("store_id"));
                    b.add("exp_time", c.get("end_time"));
                    b.addProperty("use_status", "0");
                    return phpOk(b);
                }
                return phpOk(JsonNull.INSTANCE);
            }
            case "5417": { // amounts of the orders to pay, ShippingModel
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                long goods = 0, shipping = 0;
                int quantity = 0;
                for (JsonObject o : ordersOf(user, p.getAsJsonArray("order_id"))) {
                    goods += cents(str(o, "goods_amount"));
                    shipping += cents(str(o, "shipping_fee"));
                    for (JsonElement g : o.getAsJsonArray("goods")) quantity += g.getAsJsonObject().get("quantity").getAsInt();
                }
                JsonObject m = new JsonObject();
                m.addProperty("goods_amount", yuan(goods));
                m.addProperty("total_goods_amount", yuan(goods));
                m.addProperty("goodsTotalQuantity", quantity);
                m.addProperty("shipping_fee", yuan(shipping));
                m.addProperty("daifa_shipping_fee", "0.00"); // no dropshipping kept
                m.addProperty("discount_amount", "0.00");
                m.addProperty("order_amount", yuan(goods + shipping));
                long left = Long.MAX_VALUE; // seconds left to pay: the first of the orders to close, as 5432's countdown
                for (JsonObject o : ordersOf(user, p.getAsJsonArray("order_id"))) left = Math.min(left, countdown(o));
                m.addProperty("order_time_out", left == Long.MAX_VALUE ? 0 : left);
                return phpOk(m);
            }
            case "5403": { // pay parameters of unpaid orders, PayModel; no wallet app here, the order stays unpaid
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                java.util.List<JsonObject> mine = ordersOf(user, p.getAsJsonArray("order_id"));
                if (mine.isEmpty()) return phpError("404", "订单不存在");
                long total = 0;
                for (JsonObject o : mine) {
                    if (!"11".equals(str(o, "status"))) return phpError("405", "订单状态已改变");
                    total += cents(str(o, "goods_amount")) + cents(str(o, "shipping_fee"));
                }
                JsonObject m = new JsonObject();
                m.addProperty("orderID", str(mine.get(0), "order_id"));
                m.addProperty("total_fee", yuan(total));
                m.addProperty("checkType", str(p, "payment_code"));
                m.addProperty("status", false);
                return phpOk(m);
            }
            case "11418": // a store's chat quick replies, List<ChatSpeedyReply> {id, quick_reply}, paged by page/pagesize
            case "11419": { // add (act 0), edit (act 1, by id) or delete (act 2, by id) a quick reply quick_reply, Boolean
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                if (!store.has("quickReplies")) store.add("quickReplies", new JsonArray());
                JsonArray all = store.getAsJsonArray("quickReplies");
                if ("11418".equals(cmd)) {
                    JsonArray mine = new JsonArray();
                    for (JsonElement e : all) {
                        if (user.equals(str(e.getAsJsonObject(), "store_id"))) mine.add(e);
                    }
                    int size = p.has("pagesize") ? p.get("pagesize").getAsInt() : 10;
                    int from = (Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1) - 1) * size;
                    JsonArray page = new JsonArray();
                    for (int i = from; i < Math.min(mine.size(), from + size); i++) page.add(mine.get(i));
                    return phpOk(page);
                }
                if ("2".equals(str(p, "act"))) { // delete by id
                    JsonObject gone = find("quickReplies", "id", str(p, "id"));
                    if (gone == null || !user.equals(str(gone, "store_id"))) return phpError("404", "快捷回复不存在");
                    all.remove(gone);
                    return phpOk(new JsonPrimitive(true));
                }
                String text = str(p, "quick_reply");
                if (text == null || text.trim().isEmpty()) return phpError("402", "快捷回复不能为空");
                JsonObject reply = "1".equals(str(p, "act")) ? find("quickReplies", "id", str(p, "id")) : null;
                if ("1".equals(str(p, "act")) && (reply == null || !user.equals(str(reply, "store_id")))) {
                    return phpError("404", "快捷回复不存在");
                }
                if (reply == null) {
                    reply = new JsonObject();
                    int id = 0;
                    for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                    reply.addProperty("id", id + 1);
                    reply.addProperty("store_id", user);
                    all.add(reply);
                }
                reply.addProperty("quick_reply", text);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6015": { // live room price edit of one goods, Boolean; a seller's own goods only
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                if (goods == null || !user.equals(str(goods, "storeId"))) return phpError("404", "商品不存在");
                goods.addProperty("goodsPrice", str(p, "price"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "12": { // register form: whether an image code is needed ({status "0": no, url, session_string})
                JsonObject image = new JsonObject();
                image.addProperty("status", "0");
                image.addProperty("url", "");
                image.addProperty("session_string", "");
                return phpOk(image);
            }
            case "28": // the slider check's page, String
                return phpOk(new com.google.gson.JsonPrimitive(baseUrl() + "/slide"));
            case "8014": { // the slider's result slide_id for phone_number, a token (String) kept for that phone's code request (9000, 8010)
                if (str(p, "slide_id") == null || str(p, "slide_id").isEmpty()) return phpError("402", "请完成滑块验证");
                slideTokens.put(str(p, "phone_number"), UUID.randomUUID().toString().replace("-", ""));
                return phpOk(new com.google.gson.JsonPrimitive(slideTokens.get(str(p, "phone_number"))));
            }
            case "8010": { // finding the password: an SMS code goes to phone_number if it is registered, Boolean; verify_slide: 8014's token
                if (find("users", "phone_mob", str(p, "phone_number")) == null) return phpError("402", "该手机号未注册");
                if (!slideOk(p, false)) return phpError("402", "请完成滑块验证");
                sendSms(str(p, "phone_number"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "9000": { // register step one: an SMS code goes to phone_number unless it is registered, Boolean; verify_slide: 8014's
                // token (the bind page, BindPhoneActivity, sends none: its image code, cmd 12, is not needed)
                if (find("users", "phone_mob", str(p, "phone_number")) != null) return phpError("402", "该手机号已注册");
                if (!slideOk(p, true)) return phpError("402", "请完成滑块验证");
                sendSms(str(p, "phone_number"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "7022": { // 语音验证码 (the code pages' check_type): no call can be had here, so the code goes to phone_number
                // as 9000's SMS code does, Boolean; an empty phone is refused
                if (str(p, "phone_number") == null || str(p, "phone_number").isEmpty()) return phpError("405", "请输入手机号");
                sendSms(str(p, "phone_number"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "1008": { // footprints: the goods of goods_ids (comma separated) as legacy Goods; unknown ids are left out
                JsonArray list = new JsonArray();
                for (String id : String.valueOf(str(p, "goods_ids")).split(",")) {
                    JsonObject goods = find("goods", "goodsId", id.trim());
                    if (goods != null) list.add(legacyGoods(goods, p));
                }
                return phpOk(list);
            }
            case "8100": { // WeChat login by the code WeChat's callback gives (wechatCodes: a seeded user_id, or a
                // WeChat-only "user" without a phone yet), the User as 8000
                JsonObject bound = find("wechatCodes", "code", str(p, "code"));
                JsonObject user = bound == null ? null
                        : bound.has("user") ? bound.getAsJsonObject("user") : find("users", "user_id", str(bound, "user_id"));
                if (user == null) return phpError("402", "微信授权失败");
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user.get("user_id").getAsString());
                user.addProperty("token", token);
                user.addProperty("imq_token", com.tencent.imsdk.v2.IMServerStandIn.userSig(user.get("user_id").getAsString())); // the IM login
                return phpOk(user);
            }
            case "9004": { // a WeChat account asks an SMS code to bind phone_mob, Boolean; a phone of another account is refused
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject owner = find("users", "phone_mob", str(p, "phone_mob"));
                if (owner != null && !user.equals(str(owner, "user_id"))) return phpError("402", "该手机号已绑定其他账号");
                sendSms(str(p, "phone_mob"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "7010": // check the logged-in user's password old_pwd (md5Lcase) before a change, Boolean
            case "7011": { // change it to new_pwd once old_pwd matches, Boolean
                JsonObject user = find("users", "user_id", userOf(str(p, "token")));
                if (user == null) return phpError("400", "未登录");
                if (!str(user, "password").equals(str(p, "old_pwd"))) return phpError("402", "原密码错误");
                if ("7011".equals(cmd)) user.addProperty("password", str(p, "new_pwd"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "7021": { // feedback content (phone_number optional), Boolean; kept in feedbacks
                if (str(p, "content") == null || str(p, "content").isEmpty()) return phpError("402", "请输入内容");
                if (!store.has("feedbacks")) store.add("feedbacks", new JsonArray());
                store.getAsJsonArray("feedbacks").add(p);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "8006": { // cancel the logged-in account: the user and its sessions are gone, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                store.getAsJsonArray("users").remove(find("users", "user_id", user));
                sessions.values().removeIf(user::equals);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "21008": // the same from 评价管理 (ReviewServer.reply)
            case "6507": { // the seller replies to a buyer's review of a goods of his order, Boolean; once a goods
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = find("orders", "order_id", str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                JsonObject line = null;
                for (JsonElement g : order.getAsJsonArray("goods")) {
                    if (String.valueOf(str(g.getAsJsonObject(), "goodsId")).equals(str(p, "goods_id"))) line = g.getAsJsonObject();
                }
                if (line == null) return phpError("404", "商品不存在");
                if (line.has("reply")) return phpError("405", "已回复过该评价");
                String reply = str(p, "reply");
                if (reply == null || reply.trim().isEmpty()) return phpError("405", "回复内容不能为空");
                line.addProperty("reply", reply);
                line.add("seller_score", p.get("buyer_score"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "4": // freight: the region groups the shipping rows name, List<Region2> (seeded in regionGroups; the provinces are in region.db)
                return phpOk(store.get("regionGroups"));
            case "36701": { // freight: whether the store's first orders ship free, Boolean (its freightSettings' first_order_free)
                JsonObject setting = find("freightSettings", "store_id", str(p, "store_id"));
                return phpOk(new com.google.gson.JsonPrimitive(setting != null && setting.has("first_order_free") && setting.get("first_order_free").getAsBoolean()));
            }
            case "6400": // freight: the store's shipping setting, ShippingModel (seeded in freightSettings)
            case "6401": { // freight: save it (shipping_type, first_price, step_price, cod_regions), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject setting = find("freightSettings", "store_id", user);
                if ("6400".equals(cmd)) return phpOk(setting);
                double first = Double.parseDouble(str(p, "first_price"));
                double step = Double.parseDouble(str(p, "step_price"));
                if (first <= 0 || first > 50 || step < 0 || step > 50) return phpError("402", "运费超出范围");
                if (setting == null) {
                    setting = new JsonObject();
                    setting.addProperty("store_id", user);
                    store.getAsJsonArray("freightSettings").add(setting);
                }
                for (String k : new String[]{"shipping_name", "shipping_type", "first_price", "step_price"}) setting.add(k, p.get(k));
                setting.add("cod_regions", p.has("cod_regions") ? p.get("cod_regions") : new JsonArray());
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "21046": { // contracts: the agreement the store signs by hand, HtmlToPdf (its signing page's link)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject pdf = new JsonObject();
                pdf.addProperty("store_id", Integer.parseInt(user));
                pdf.addProperty("sign_status", 0);
                pdf.add("sign_type", p.get("sign_type"));
                pdf.addProperty("sign_url", baseUrl() + "/sign/handwrite?store_id=" + user
                        + (p.has("order_id") ? "&order_id=" + str(p, "order_id") : ""));
                pdf.addProperty("token", str(p, "token"));
                return phpOk(pdf);
            }
            case "6502": // one order of the store, the legacy Order (goods as OrderGoods)
            case "6503": { // ship a paid order (status 20) with invoice_code/invoice_no, Boolean; it becomes 30
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = find("orders", "order_id", str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                if ("6503".equals(cmd)) {
                    if (!"20".equals(str(order, "status"))) return phpError("402", "该订单不能发货");
                    String no = str(p, "invoice_no");
                    if (no == null || no.trim().isEmpty()) return phpError("402", "请填写运单号");
                    order.addProperty("status", "30");
                    order.addProperty("ship_time", String.valueOf(System.currentTimeMillis() / 1000));
                    order.add("invoice_code", p.get("invoice_code"));
                    order.addProperty("invoice_no", no);
                    order.addProperty("invoice_alter", "0");
                    return phpOk(new com.google.gson.JsonPrimitive(true));
                }
                return phpOk(legacyOrder(order));
            }
            case "6500": { // change an unpaid order's goods amount and shipping fee, BaseData<Boolean>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = find("orders", "order_id", str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                if (!"11".equals(str(order, "status"))) return phpError("402", "订单已付款，不能修改价格");
                double amount = Double.parseDouble(str(p, "goods_amount"));
                double fee = Double.parseDouble(str(p, "shipping_fee"));
                if (amount <= 0 || fee < 0) return phpError("402", "价格不正确");
                order.addProperty("goods_amount", String.format(java.util.Locale.ROOT, "%.2f", amount));
                order.addProperty("shipping_fee", String.format(java.util.Locale.ROOT, "%.2f", fee));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6551": // the store's order counts by state, SellerOrderTotal
            case "6552": // the order search's counts by state (of the orders 6535 finds), SellerSearchOrderTotal
            case "6535": // the order search without the ES switch, and the year page: as 6555
            case "6555": { // the store's orders (of one state when status is given; with keyword those orderHit finds; the
                // orders page's search_year, its current year, is not read), ArrayList<Order> as the legacy Order
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                int pending = 0, accepted = 0, shipped = 0;
                JsonArray list = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!user.equals(str(o, "seller_id"))) continue;
                    JsonObject row = legacyOrder(o);
                    boolean hit = orderHit(row, p, !"6555".equals(cmd));
                    if ("6552".equals(cmd) && !hit) continue;
                    String status = str(o, "status");
                    if ("11".equals(status)) pending++;
                    if ("20".equals(status)) accepted++;
                    if ("30".equals(status)) shipped++;
                    if ((!p.has("status") || status.equals(str(p, "status"))) && hit) list.add(row);
                }
                if ("6555".equals(cmd)) { // orderType 1 by add_time, 2 pay_time, 3 ship_time, 4 the amount (none yet: 0); order_desc 1 rising, else falling
                    String type = String.valueOf(str(p, "orderType"));
                    String key = "2".equals(type) ? "pay_time" : "3".equals(type) ? "ship_time" : "4".equals(type) ? "order_amount" : "add_time";
                    java.util.Comparator<JsonElement> by = java.util.Comparator.comparingDouble(r -> r.getAsJsonObject().has(key) ? Double.parseDouble(str(r.getAsJsonObject(), key)) : 0);
                    list.asList().sort("1".equals(str(p, "order_desc")) ? by : by.reversed());
                }
                if ("6555".equals(cmd) || "6535".equals(cmd)) return phpOk(list);
                JsonObject total = new JsonObject();
                total.addProperty("orderPending", String.valueOf(pending));
                total.addProperty("orderAccepted", String.valueOf(accepted));
                total.addProperty("orderShipped", String.valueOf(shipped));
                total.addProperty("orderAll", String.valueOf(pending + accepted + shipped));
                return phpOk(total);
            }
            case "21011": { // the store's other paid orders of the same buyer, to ship with order_id, BaseData<List<Order>>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = find("orders", "order_id", str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                JsonArray same = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o != order && user.equals(str(o, "seller_id")) && "20".equals(str(o, "status"))
                            && String.valueOf(str(o, "buyer_id")).equals(str(order, "buyer_id"))) same.add(legacyOrder(o));
                }
                return phpOk(same);
            }
            case "6501": { // the seller room's order sheet: the store's (store_id) orders of status (11 unpaid, 20 paid) for its own room live_room_id, ArrayList<Order> as the legacy Order; page, pagesize
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject live = find("lives", "roomId", str(p, "live_room_id"));
                if (live == null || !user.equals(str(live, "storeId"))) return phpError("404", "直播间不存在");
                String status = str(p, "status");
                if (!"11".equals(status) && !"20".equals(status)) return phpError("402", "订单类型不正确");
                JsonArray list = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.equals(str(o, "seller_id")) && status.equals(str(o, "status"))) list.add(legacyOrder(o));
                }
                return phpOk(page(list, p.has("page") ? p.get("page").getAsInt() : 1, p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "5428": { // the seller room's 取消订单 (order_id): his store's unpaid order (11) is cancelled (0, Order.CANCEL), Boolean
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "seller_id"))) return phpError("404", "订单不存在");
                if (!"11".equals(str(o, "status"))) return phpError("405", "订单不是待付款状态，不能取消");
                o.addProperty("status", "0");
                return phpOk(new JsonPrimitive(true));
            }
            // ---- main screen, buyer centre
            case "25010": // the live rooms' inspector accounts (user ids), List<String>
                return phpOk(store.get("livePolice"));
            case "34": // the bottom bar's theme icons, List<MenuIcon> (key, image_url, click_image_url); none: the app's own bar
                return phpOk(store.get("bottomMenuIcons"));
            case "23": { // the main screen's activity pop-up, ActivityModel: the one aimed at the asking user (date_source 1), else a general one
                String user = userOf(str(p, "token"));
                JsonElement general = JsonNull.INSTANCE;
                for (JsonElement e : store.getAsJsonArray("homeActivities")) {
                    String aimedAt = str(e.getAsJsonObject(), "user_id");
                    if (aimedAt != null && aimedAt.equals(user)) return phpOk(e);
                    if (aimedAt == null && general.isJsonNull()) general = e;
                }
                return phpOk(general);
            }
            case "21025": { // a buyer's (user_id) identity as his seller's order detail shows it, BuyerIdentifyStatus: status 2 with its type once he has one
                JsonObject buyer = find("users", "user_id", str(p, "user_id"));
                if (buyer == null) return phpError("404", "用户不存在");
                JsonObject identity = new JsonObject();
                identity.addProperty("status", 0);
                for (JsonElement t : store.getAsJsonObject("buyerIdentityForm").getAsJsonArray("identity_type")) {
                    if (!String.valueOf(str(t.getAsJsonObject(), "type")).equals(str(buyer, "identity_type"))) continue;
                    identity.add("id", t.getAsJsonObject().get("id"));
                    identity.addProperty("status", 2);
                    identity.add("identityType", t.getAsJsonObject().get("name"));
                    identity.add("imageUrl", t.getAsJsonObject().get("imageUrl"));
                }
                return phpOk(identity);
            }
            case "25009": { // the buyer's identity, its data the JSON text {"identity_type"} the app reads as a String
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject identity = new JsonObject();
                identity.addProperty("identity_type", String.valueOf(first(str(find("users", "user_id", user), "identity_type"), "")));
                return phpOk(identity);
            }
            case "21027": // the buyer identity form: its identity types (id, name, imageUrl, type, needUploadData), subject and content, IdentifyInfo
                return phpOk(store.get("buyerIdentityForm"));
            case "27013": { // the session user's withdrawals of withdrawal_status (1 checking, 2 paid, 3 refused), WithdrawRecordBean {list, offsetId}: page_size after offset_id ("0" the first)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String offset = first(str(p, "offset_id"), "0");
                int size = p.has("page_size") ? p.get("page_size").getAsInt() : 30;
                boolean after = "0".equals(offset);
                JsonArray list = new JsonArray();
                String last = offset;
                for (JsonElement e : store.getAsJsonArray("withdrawals")) {
                    JsonObject w = e.getAsJsonObject();
                    if (!user.equals(str(w, "user_id")) || !String.valueOf(str(w, "status")).equals(str(p, "withdrawal_status"))) continue;
                    if (after && list.size() < size) {
                        JsonObject row = w.deepCopy(); // as the row shows them: its date, its card's last four digits
                        row.addProperty("createTime", date(str(w, "createTime")));
                        String card = String.valueOf(str(w, "bankCardNumber"));
                        row.addProperty("bankCardNumber", card.substring(Math.max(0, card.length() - 4)));
                        list.add(row);
                        last = str(w, "id");
                    }
                    if (str(w, "id").equals(offset)) after = true;
                }
                JsonObject page = new JsonObject();
                page.add("list", list);
                page.addProperty("offsetId", last);
                return phpOk(page);
            }

            // ---- IM and messages
            case "21009": { // a store's auto-reply (user_id: the store), ImAutoReply, seeded in imAutoReplies; none: no data
                JsonObject reply = find("imAutoReplies", "user_id", str(p, "user_id"));
                return phpOk(reply);
            }
            case "11615": // the reception status (customer_service_status 1 online, 2 away, 3 offline) of the session's
            case "11616": { // own store or sub-account, ChatTypeModel; 11616 sets it, NewChatTypeModel {new_status}
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject account = find("subAccounts", "user_id", user);
                if (account == null) account = find("stores", "store_id", user);
                if (account == null) return phpError("404", "店铺不存在");
                if ("11615".equals(cmd)) {
                    JsonObject status = new JsonObject();
                    status.add("customer_service_status", account.get("customer_service_status"));
                    return phpOk(status);
                }
                String status = str(p, "customer_service_status");
                if (status == null || !status.matches("[123]")) return phpError("401", "参数错误");
                account.addProperty("customer_service_status", Integer.parseInt(status));
                JsonObject changed = new JsonObject();
                changed.addProperty("new_status", Integer.parseInt(status));
                return phpOk(changed);
            }
            case "11618": { // the store sets a sub-account's (sub_id) reception status, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject account = find("subAccounts", "user_id", str(p, "sub_id"));
                if (account == null || !user.equals(str(account, "store_id"))) return phpError("405", "子账号不存在");
                String status = str(p, "customer_service_status");
                if (status == null || !status.matches("[123]")) return phpError("401", "参数错误");
                account.addProperty("customer_service_status", Integer.parseInt(status));
                return phpOk(new JsonPrimitive(true));
            }
            case "6516": { // the store's customers (customers) of group_id ("-1": in no group), or whose name or remark holds
                // customer_name; ArrayList<Custom>, paged by page/pagesize, each with the count of all (total) and its group's name
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                String group = str(p, "group_id");
                String name = str(p, "customer_name");
                JsonArray found = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!user.equals(str(c, "store_id"))) continue;
                    if (group != null && !group.equals(str(c, "group_id"))) continue;
                    if (name != null && !str(c, "user_name").contains(name) && !String.valueOf(str(c, "friend_remark")).contains(name)) continue;
                    found.add(c);
                }
                int size = p.has("pagesize") ? p.get("pagesize").getAsInt() : 10;
                int from = (Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + size); i++) {
                    JsonObject c = found.get(i).getAsJsonObject().deepCopy();
                    c.addProperty("total", String.valueOf(found.size()));
                    JsonObject g = find("customerGroups", "group_id", str(c, "group_id"));
                    if (g != null) c.add("group_name", g.get("group_name"));
                    String portrait = str(c, "portrait");
                    if (portrait != null && portrait.startsWith("/")) c.addProperty("portrait", baseUrl() + portrait);
                    page.add(c);
                }
                return phpOk(page);
            }
            case "6519": // delete the store's groups group_id [ids]: their customers are in no group again, Boolean
            case "6520": // put the store's customers friend_id [ids] in its group group_id, Boolean
            case "6521": { // take customers friend_id [ids] out of group group_id (in the 6518 entry, its rename, of the same request), Boolean
                if ("6521".equals(cmd) && !p.has("group_id")) {
                    for (JsonElement e : request) if ("6518".equals(str(e.getAsJsonObject(), "cmd"))) p.add("group_id", e.getAsJsonObject().get("group_id"));
                }
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray ids = p.has("6519".equals(cmd) ? "group_id" : "friend_id") && p.get("6519".equals(cmd) ? "group_id" : "friend_id").isJsonArray()
                        ? p.getAsJsonArray("6519".equals(cmd) ? "group_id" : "friend_id") : new JsonArray();
                if (ids.size() == 0) return phpError("401", "参数错误");
                if (!"6519".equals(cmd)) {
                    JsonObject g = find("customerGroups", "group_id", str(p, "group_id"));
                    if (g == null || !user.equals(str(g, "store_id"))) return phpError("404", "分组不存在");
                } else {
                    for (JsonElement id : ids) {
                        JsonObject g = find("customerGroups", "group_id", id.getAsString());
                        if (g == null || !user.equals(str(g, "store_id"))) return phpError("404", "分组不存在");
                    }
                    for (JsonElement id : ids) store.getAsJsonArray("customerGroups").remove(find("customerGroups", "group_id", id.getAsString()));
                }
                for (JsonElement e : store.getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!user.equals(str(c, "store_id"))) continue;
                    if ("6519".equals(cmd) && ids.contains(c.get("group_id"))) c.addProperty("group_id", "-1");
                    if ("6520".equals(cmd) && ids.contains(c.get("user_id"))) c.addProperty("group_id", str(p, "group_id"));
                    if ("6521".equals(cmd) && ids.contains(c.get("user_id")) && str(p, "group_id").equals(str(c, "group_id"))) c.addProperty("group_id", "-1");
                }
                return phpOk(new JsonPrimitive(true));
            }
            case "6522": { // the store's remark (friend_remark) on its customer friend_id, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                for (JsonElement e : store.getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (user.equals(str(c, "store_id")) && String.valueOf(str(c, "user_id")).equals(str(p, "friend_id"))) {
                        c.addProperty("friend_remark", String.valueOf(str(p, "friend_remark")));
                        return phpOk(new JsonPrimitive(true));
                    }
                }
                return phpError("404", "客户不存在");
            }
            case "11100": // the store's batch sending today (batchSends): {send_max_num, sent_num}
            case "11101": { // one batch sending more, Boolean; none left: 402
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject sends = find("batchSends", "store_id", user);
                if (sends == null) return phpError("404", "店铺不存在");
                if ("11100".equals(cmd)) {
                    JsonObject count = sends.deepCopy();
                    count.remove("store_id");
                    return phpOk(count);
                }
                int sent = sends.get("sent_num").getAsInt();
                if (sent >= sends.get("send_max_num").getAsInt()) return phpError("402", "今日群发次数已用完");
                sends.addProperty("sent_num", sent + 1);
                return phpOk(new JsonPrimitive(true));
            }
            case "6012": { // the signature (im_recommend_sign) of a batch sending of the store's goods goods_id [ids], Boolean;
                // kept in imRecommendSigns
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                String sign = str(p, "im_recommend_sign");
                if (sign == null || sign.isEmpty() || !p.has("goods_id") || p.getAsJsonArray("goods_id").size() == 0) return phpError("401", "参数错误");
                if (!store.has("imRecommendSigns")) store.add("imRecommendSigns", new JsonArray());
                JsonObject kept = new JsonObject();
                kept.addProperty("store_id", user);
                kept.addProperty("im_recommend_sign", sign);
                kept.add("goods_id", p.get("goods_id"));
                store.getAsJsonArray("imRecommendSigns").add(kept);
                return phpOk(new JsonPrimitive(true));
            }
            case "99999": { // 查看全部商品 of a recommend message: the goods of store_id's batch sending im_recommend_sign (6012),
                // those of the store's goods, in the order sent, the legacy Goods; page, pagesize
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("405", "未登录");
                JsonObject kept = null;
                for (JsonElement e : store.has("imRecommendSigns") ? store.getAsJsonArray("imRecommendSigns") : new JsonArray()) {
                    JsonObject s = e.getAsJsonObject();
                    if (str(s, "im_recommend_sign").equals(str(p, "im_recommend_sign")) && str(s, "store_id").equals(str(p, "store_id"))) kept = s;
                }
                if (kept == null) return phpError("405", "推荐商品不存在");
                JsonArray list = new JsonArray();
                for (JsonElement id : kept.getAsJsonArray("goods_id")) {
                    JsonObject goods = find("goods", "goodsId", id.getAsString());
                    if (goods != null && str(kept, "store_id").equals(str(goods, "storeId"))) list.add(legacyGoods(goods, p));
                }
                return phpOk(page(list, p.has("page") ? p.get("page").getAsInt() : 1, p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "6539": { // the session's user is in IM group group_id (imGroupMembers), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String group = str(p, "group_id");
                if (group == null || group.isEmpty()) return phpError("401", "参数错误");
                JsonObject members = store.getAsJsonObject("imGroupMembers");
                if (!members.has(group)) members.add(group, new JsonArray());
                if (!members.getAsJsonArray(group).contains(new JsonPrimitive(user))) members.getAsJsonArray(group).add(user);
                return phpOk(new JsonPrimitive(true));
            }
            case "11612": // the chat accounts of store store_id for the asking buyer, ArrayList<ChildAccount>, by the store's chat type
                // (6538 im_type): 0 the store and its sub-accounts to pick from; 1 and 2 one row for the group p_<buyer>_<store>
            case "11613": { // the group of the store (store_id: the store or its sub-account) with buyer user_id, UserCreateGroupInfo
                // {group_id, store_id}; group_id "" in single chat (0: the app then opens the one-to-one chat). A group is made on the
                // IM stand-in: the buyer, the store, the asker, and all the sub-accounts (1) or the one 6544 chose (2)
                String asker = userOf(str(p, "token"));
                boolean buyerAsks = "11612".equals(cmd);
                JsonObject sub = buyerAsks ? null : find("subAccounts", "user_id", str(p, "store_id"));
                String storeId = sub != null ? str(sub, "store_id") : str(p, "store_id");
                JsonObject st = find("stores", "store_id", storeId);
                if (st == null) return phpError("405", "店铺不存在");
                if (!buyerAsks && (asker == null || !asker.equals(str(p, "store_id")))) return phpError("405", "未登录");
                String buyer = buyerAsks ? asker : str(p, "user_id");
                if (!buyerAsks && account(buyer) == null) return phpError("405", "买家不存在");
                int type = messageSettings(storeId).get("im_type").getAsInt();
                JsonArray accounts = new JsonArray(); // the store, then its sub-accounts
                JsonObject own = new JsonObject();
                own.addProperty("user_id", storeId);
                own.add("user_name", st.get("store_name"));
                own.addProperty("portrait", first(str(st, "store_logo"), ""));
                own.add("customer_service_status", st.get("customer_service_status"));
                accounts.add(own);
                for (JsonElement e : store.getAsJsonArray("subAccounts")) {
                    if (!storeId.equals(str(e.getAsJsonObject(), "store_id"))) continue;
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"user_id", "user_name", "portrait", "customer_service_status"}) row.add(k, e.getAsJsonObject().get(k));
                    accounts.add(row);
                }
                JsonObject info = new JsonObject();
                info.addProperty("group_id", "");
                info.addProperty("store_id", storeId);
                if (type == 0) return buyerAsks ? phpOk(accounts) : phpOk(info);
                if (buyer == null) return phpError("405", "请先登录");
                String kefu = first(str(st, "im_kefu_setting"), storeId);
                java.util.List<String> members = new java.util.ArrayList<>(java.util.Arrays.asList(buyer, storeId, asker));
                JsonObject answering = own;
                for (JsonElement e : accounts) {
                    String id = str(e.getAsJsonObject(), "user_id");
                    if (type == 1 || kefu.equals(id)) members.add(id);
                    if (type == 2 && kefu.equals(id)) answering = e.getAsJsonObject();
                }
                info.addProperty("group_id", "p_" + buyer + "_" + storeId);
                com.tencent.imsdk.v2.IMServerStandIn.makeGroup(str(info, "group_id"), members);
                if (!buyerAsks) return phpOk(info);
                answering.add("group_id", info.get("group_id"));
                JsonArray rows = new JsonArray();
                rows.add(answering);
                return phpOk(rows);
            }
            case "21036": // whether the store answers its chats itself by default (im_default_chat), Boolean
            case "21037": { // set it (main: 2 it does, 1 it does not), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject st = find("stores", "store_id", user);
                if (st == null) return phpError("404", "店铺不存在");
                if ("21037".equals(cmd)) {
                    if (!String.valueOf(str(p, "main")).matches("[12]")) return phpError("401", "参数错误");
                    st.addProperty("im_default_chat", "2".equals(str(p, "main")));
                }
                return phpOk(new JsonPrimitive(st.has("im_default_chat") && st.get("im_default_chat").getAsBoolean()));
            }

            // ---- live
            case "29001": { // the stock sheet: a goods of the asking seller's store (store_id, goods_id), legacy Goods with its specs and stock
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                if (goods == null || !user.equals(str(goods, "storeId"))) return phpError("404", "商品不存在");
                return phpOk(legacyGoods(goods, p));
            }
            case "11524": { // the goods the host pushed in the room (room_id), kept in livePushedGoods; none: no data
                JsonElement id = store.getAsJsonObject("livePushedGoods").get(str(p, "room_id"));
                JsonObject goods = id == null ? null : find("goods", "goodsId", id.getAsString());
                return phpOk(goods == null ? null : legacyGoods(goods, p));
            }
            case "53004": { // the live goods editor saves the goods of the store's room and their order, goods_ids_and_sorts
                // ["goodsId_sort"], kept in liveRoomGoods (the room's goods list, 11501, reads them), String
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject room = find("lives", "storeId", user);
                if (room == null) return phpError("404", "直播间不存在");
                JsonArray kept = new JsonArray();
                for (JsonElement e : p.has("goods_ids_and_sorts") ? p.getAsJsonArray("goods_ids_and_sorts") : new JsonArray()) {
                    String[] idAndSort = e.getAsString().split("_");
                    if (idAndSort.length != 2 || find("goods", "goodsId", idAndSort[0]) == null) return phpError("404", "商品不存在");
                    JsonObject goods = new JsonObject();
                    goods.addProperty("goods_id", idAndSort[0]);
                    goods.addProperty("sort_order", Integer.parseInt(idAndSort[1]));
                    kept.add(goods);
                }
                store.getAsJsonObject("liveRoomGoods").add(str(room, "roomId"), kept);
                return phpOk(new JsonPrimitive(true));
            }
            case "11510": // the old add-live-goods list adds goods_list (ids, comma separated) to the user's own room room_id, Boolean:
            case "11534": { // each new one above the room's goods (liveRoomGoods, read by 11501); 11510 takes the store's own goods only, 11534 (a talent, a list) any
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject room = find("lives", "roomId", str(p, "room_id"));
                if (room == null || !user.equals(str(room, "storeId"))) return phpError("404", "直播间不存在");
                java.util.List<String> ids = new java.util.ArrayList<>();
                if (p.has("goods_list") && p.get("goods_list").isJsonArray()) for (JsonElement e : p.getAsJsonArray("goods_list")) ids.add(e.getAsString());
                else if (str(p, "goods_list") != null && !str(p, "goods_list").isEmpty()) ids.addAll(java.util.Arrays.asList(str(p, "goods_list").split(",")));
                if (ids.isEmpty()) return phpError("402", "请选择商品");
                for (String id : ids) {
                    JsonObject goods = find("goods", "goodsId", id);
                    if (goods == null) return phpError("404", "商品不存在");
                    if ("11510".equals(cmd) && !user.equals(str(goods, "storeId"))) return phpError("402", "只能添加本店商品");
                }
                JsonObject all = store.getAsJsonObject("liveRoomGoods");
                if (!all.has(str(room, "roomId"))) all.add(str(room, "roomId"), new JsonArray());
                JsonArray kept = all.getAsJsonArray(str(room, "roomId"));
                int top = 0;
                for (JsonElement e : kept) top = Math.max(top, e.getAsJsonObject().get("sort_order").getAsInt());
                for (String id : ids) {
                    boolean in = false;
                    for (JsonElement e : kept) in |= id.equals(str(e.getAsJsonObject(), "goods_id"));
                    if (in) continue;
                    JsonObject goods = new JsonObject();
                    goods.addProperty("goods_id", id);
                    goods.addProperty("sort_order", ++top);
                    kept.add(goods);
                }
                return phpOk(new JsonPrimitive(true));
            }
            case "11501": { // the room's goods (room_id; page from 1, pagesize), legacy Goods with their sort_order (also their number, sort_name), the highest first
                JsonArray kept = store.getAsJsonObject("liveRoomGoods").getAsJsonArray(str(p, "room_id"));
                java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
                for (JsonElement e : kept == null ? new JsonArray() : kept) sorted.add(e.getAsJsonObject());
                sorted.sort((a, b) -> Integer.compare(b.get("sort_order").getAsInt(), a.get("sort_order").getAsInt()));
                JsonArray all = new JsonArray();
                for (JsonObject k : sorted) {
                    JsonObject goods = legacyGoods(find("goods", "goodsId", str(k, "goods_id")), p);
                    goods.add("sort_order", k.get("sort_order"));
                    goods.addProperty("sort_name", k.get("sort_order").getAsString()); // the goods' number in the room
                    all.add(goods);
                }
                return phpOk(page(all, p.get("page").getAsInt(), p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "1014": // the live room's banner, List<CustomerService> (seeded in liveBanners)
                return phpOk(store.get("liveBanners"));
            case "3000": // the goods pickers' 筛选: a store's (store_id) categories, ArrayList<Category>: each cateId/cateName its goods carry, with goods_count
            case "3003": { // ... a talent's (talent_id): those of any store's goods, as 11532 lists them to him
                JsonArray cates = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("goods")) {
                    JsonObject goods = e.getAsJsonObject();
                    if ("3000".equals(cmd) && !str(goods, "storeId").equals(str(p, "store_id")) || str(goods, "cateId") == null) continue;
                    JsonObject cate = null;
                    for (JsonElement c : cates) if (str(goods, "cateId").equals(str(c.getAsJsonObject(), "cate_id"))) cate = c.getAsJsonObject();
                    if (cate == null) {
                        cate = new JsonObject();
                        cate.addProperty("cate_id", str(goods, "cateId"));
                        cate.addProperty("cate_name", str(goods, "cateName"));
                        cate.addProperty("goods_count", "0");
                        cates.add(cate);
                    }
                    cate.addProperty("goods_count", String.valueOf(Integer.parseInt(str(cate, "goods_count")) + 1));
                }
                return phpOk(cates);
            }
            case "11511": // the old add-live-goods list: the store's goods (store_id, else the asking user's store) whose name
                // holds word (page from 1, 10 a page), GoodsModel
            case "11532": { // ... a talent's list: any store's goods whose name holds keyWord (page, pagesize); both of category if given
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                String storeId = first(str(p, "store_id"), userOf(str(p, "token")));
                JsonArray all = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("goods")) {
                    JsonObject goods = e.getAsJsonObject();
                    if ("11511".equals(cmd) && !str(goods, "storeId").equals(storeId)) continue;
                    if (!picked(goods, p, "11532".equals(cmd) ? "keyWord" : "word")) continue;
                    JsonObject row = legacyGoods(goods, p);
                    if ("11532".equals(cmd)) { // the talent's price (no talent discount kept: the goods' own), the commission the store pays (commissionRate, %) and the store's name
                        row.add("discount_price", goods.get("goodsPrice"));
                        row.add("commission_rate", goods.get("commissionRate"));
                        row.add("display_rate", goods.get("commissionRate"));
                        row.add("store_name", find("stores", "store_id", str(goods, "storeId")).get("store_name"));
                    }
                    { // the goods already in the store's room (11511) or the asking talent's (11532) (liveRoomGoods) show as added
                        JsonObject room = find("lives", "storeId", "11532".equals(cmd) ? userOf(str(p, "token")) : storeId);
                        JsonArray kept = room == null ? null : store.getAsJsonObject("liveRoomGoods").getAsJsonArray(str(room, "roomId"));
                        boolean in = false;
                        for (JsonElement k : kept == null ? new JsonArray() : kept) in |= str(goods, "goodsId").equals(str(k.getAsJsonObject(), "goods_id"));
                        row.addProperty("in_live_goods", in);
                    }
                    all.add(row);
                }
                int size = p.has("pagesize") ? p.get("pagesize").getAsInt() : 10, from = (p.get("page").getAsInt() - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
                JsonObject model = new JsonObject();
                model.add("goodsList", page);
                model.addProperty("totalPage", String.valueOf((all.size() + size - 1) / size));
                return phpOk(model);
            }

            // ---- goods and stores
            case "21003": // a goods' evaluations (goods_id; status 1 good, 2 middle, 3 bad by goods_quality, 4 with images:
            case "21004": { // none kept), ArrayList<GoodComment>, one page; 21004 their counts, EvaluateTotal. From 21005's reviews
                JsonArray list = new JsonArray();
                int good = 0, middle = 0, bad = 0;
                for (JsonObject r : reviewsOf("goods_id", str(p, "goods_id"))) {
                    int grade = reviewGrade(r);
                    if (grade == 1) good++;
                    else if (grade == 2) middle++;
                    else bad++;
                    if (p.has("status") && p.get("status").getAsInt() != grade) continue;
                    JsonObject order = find("orders", "order_id", str(r, "order_id"));
                    JsonObject buyer = find("users", "user_id", str(order, "buyer_id"));
                    JsonObject c = r.deepCopy();
                    c.add("buyer_id", order.get("buyer_id"));
                    c.add("store_id", order.get("seller_id"));
                    c.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
                    list.add(c);
                }
                if ("21003".equals(cmd)) return phpOk(!p.has("page") || p.get("page").getAsInt() <= 1 ? list : new JsonArray());
                JsonObject total = new JsonObject();
                total.addProperty("total", String.valueOf(good + middle + bad));
                total.addProperty("good", String.valueOf(good));
                total.addProperty("middle", String.valueOf(middle));
                total.addProperty("bad", String.valueOf(bad));
                total.addProperty("image", "0");
                return phpOk(total);
            }

            // ---- cart, orders, after-sale
            case "21081": // the platform's arbitration of a refund (return_id), Detailsdata, seeded in arbitrations; for its order's buyer or seller;
            case "21096": // 21096 / 21097 the same once ruled (the 售后仲裁已判定 notices), for the order's seller / buyer, by return_id else
            case "21097": { // the order's refund; its log's pictures on this host made absolute
                String user = userOf(str(p, "token"));
                JsonObject r = find("refunds", "refundId", str(p, "return_id"));
                for (JsonElement e : refunds()) {
                    if (str(p, "return_id") == null && !"21081".equals(cmd) && str(e.getAsJsonObject(), "orderId").equals(str(p, "order_id"))) r = e.getAsJsonObject();
                }
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                JsonObject all = store.has("arbitrations") ? store.getAsJsonObject("arbitrations") : new JsonObject();
                if (user == null) return phpError("405", "未登录");
                boolean party = o != null && ("21096".equals(cmd) ? user.equals(str(o, "seller_id")) : "21097".equals(cmd) ? user.equals(str(o, "buyer_id"))
                        : user.equals(str(o, "buyer_id")) || user.equals(str(o, "seller_id")));
                if (!party || !all.has(str(r, "refundId"))) return phpError("405", "平台未介入该退款");
                JsonObject a = all.getAsJsonObject(str(r, "refundId")).deepCopy();
                for (JsonElement log : a.has("apply_log") ? a.getAsJsonArray("apply_log") : new JsonArray()) {
                    JsonArray pictures = new JsonArray();
                    for (JsonElement u : log.getAsJsonObject().has("image_url") ? log.getAsJsonObject().getAsJsonArray("image_url") : new JsonArray()) {
                        pictures.add(u.getAsString().startsWith("/") ? baseUrl() + u.getAsString() : u.getAsString());
                    }
                    log.getAsJsonObject().add("image_url", pictures);
                }
                return phpOk(a);
            }
            case "7203": // a refund's detail for its seller (RefundServerApi.getSalerRefundDetail), RefundInfo
                return refundDetail(p, "seller_id");
            case "21082": // the seller's 退货 on the arbitration page (order_id; also once he refused, 53/63/83, or the platform is in, 100): as 7201 with is_return 1, the order's refund, to his store's after-sale address
            case "7201": // the seller agrees to a refund waiting for him (return_id): with a return address (or is_return 1) the buyer
            case "7202": // sends the goods back (51/61/81), else it is refunded (70) and its order closed (0); 7202 refuses it with
            case "7206": // return_reason/return_explain (53/63/83); 7206: the goods sent back (54/64/84) came, it is refunded (70);
            case "51005": // 51005 (the Uselect detail, ppOrderId the refund) and 5503 the buyer cancels it (0). Boolean
            case "5503": {
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                boolean buyer = "5503".equals(cmd) || "51005".equals(cmd);
                JsonObject r = find("refunds", "refundId", first(str(p, "return_id"), str(p, "ppOrderId")));
                for (JsonElement e : refunds()) { // no return_id (a detail opened by its order): the order's refund
                    if (first(str(p, "return_id"), str(p, "ppOrderId")) == null && str(e.getAsJsonObject(), "orderId").equals(str(p, "order_id"))) r = e.getAsJsonObject();
                }
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !user.equals(str(o, buyer ? "buyer_id" : "seller_id"))) return phpError("404", "退款不存在");
                String s = status(r);
                if (buyer) {
                    if ("0".equals(s) || "70".equals(s)) return phpError("405", "退款已结束");
                    r.addProperty("status", "0");
                } else if ("7206".equals(cmd)) {
                    if (!s.matches("[568]4") || !r.has("expressSn")) return phpError("405", "买家尚未退货");
                    r.addProperty("status", "70");
                    o.addProperty("status", "0");
                } else if (!java.util.Arrays.asList("50", "60", "80").contains(s) && !("21082".equals(cmd) && s.matches("[568]3|100"))) { // 21082 also after his refusal or with the platform in
                    return phpError("21082".equals(cmd) ? "405" : "402", "退款状态已改变");
                } else if ("7202".equals(cmd)) {
                    if (str(p, "return_reason") == null || str(p, "return_reason").trim().isEmpty()) return phpError("402", "请填写拒绝原因");
                    r.addProperty("status", String.valueOf(Integer.parseInt(s) + 3));
                    r.add("handle_reason", p.get("return_reason"));
                    r.add("handle_explain", p.get("return_explain"));
                } else if ("21082".equals(cmd) || p.has("consignee") || (p.has("is_return") && p.get("is_return").getAsInt() == 1)) {
                    JsonObject after = store.getAsJsonObject("afterSaleAddresses").getAsJsonObject(str(o, "seller_id")), address = new JsonObject();
                    if ("21082".equals(cmd) && after == null) return phpError("405", "请先设置售后地址");
                    r.addProperty("status", String.valueOf(Integer.parseInt("100".equals(s) ? str(r, "platform_from") : s) / 10 * 10 + 1)); // 100: of the status the platform came in at
                    if ("21082".equals(cmd)) { // 21082 sends only the order: the store's after-sale address (51007's)
                        address.add("consignee", after.get("afterContact"));
                        address.add("phone_mob", after.get("afterContactTel"));
                        address.addProperty("address", str(after, "afterAreaProvince") + str(after, "afterAreaCity") + str(after, "afterAreaDistrict") + str(after, "afterAddress"));
                    } else for (String k : new String[]{"region_id", "address", "consignee", "phone_mob", "freight_note"}) address.add(k, p.get(k));
                    r.add("return_address", address);
                } else {
                    r.addProperty("status", "70");
                    o.addProperty("status", "0");
                }
                r.addProperty(buyer ? "cancel_time" : "7202".equals(cmd) ? "refuse_time" : "7206".equals(cmd) ? "refund_time" : "agree_time", String.valueOf(System.currentTimeMillis() / 1000));
                return phpOk(new JsonPrimitive(true));
            }
            case "5404": { // the buyer reminds the seller to ship his paid order (order_id); kept on it as remind_time, Boolean
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                if (!"20".equals(str(o, "status"))) return phpError("402", "订单不是待发货状态");
                o.addProperty("remind_time", String.valueOf(System.currentTimeMillis() / 1000));
                return phpOk(new JsonPrimitive(true));
            }
            case "51002": { // the reasons a refund may give (refundReasons), UselectRefundReasonBean {list}
                JsonObject m = new JsonObject();
                m.add("list", store.getAsJsonArray("refundReasons"));
                return phpOk(m);
            }
            case "51008": { // the courier companies goods go back with (couriers), UselectSelectCounierBean {list}
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject m = new JsonObject();
                m.add("list", store.getAsJsonArray("couriers"));
                return phpOk(m);
            }
            case "3": // the legacy send-back form's courier list (ShopCarServerApi.getLogisticsList), List<ExpressModel> {code, name}: the couriers
                return phpOk(store.getAsJsonArray("couriers"));
            case "17004": { // my coupons: the platform coupons the user holds (platformCoupons by user), ArrayList<CoupleRedPacketsInfo>
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject all = store.getAsJsonObject("platformCoupons");
                return phpOk(all.has(user) ? all.get(user) : new JsonArray());
            }
            case "31001": { // my coupons: the store coupons the user received (couponsReceived), ArrayList<CouponCard>; coupon_sta 1 usable, 3 expired (by end_time), 2 used (none kept)
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                String sta = str(p, "coupon_sta");
                long now = System.currentTimeMillis() / 1000;
                JsonArray list = new JsonArray();
                JsonArray mine = store.getAsJsonObject("couponsReceived").getAsJsonArray(user);
                boolean firstPage = !p.has("page") || p.get("page").getAsInt() <= 1;
                if (mine != null && firstPage) for (JsonElement id : mine) {
                    JsonObject c = find("newUserCoupons", "coupon_id", id.getAsString());
                    if (c == null) continue;
                    boolean expired = Long.parseLong(str(c, "end_time")) < now;
                    if (("1".equals(sta) && !expired) || ("3".equals(sta) && expired)) {
                        JsonObject card = c.deepCopy();
                        card.addProperty("store_logo", "");
                        card.addProperty("discount_amount_text", "¥" + str(c, "discount_amount"));
                        card.addProperty("coupon_node", "满" + str(c, "condition_price") + "元可用");
                        card.addProperty("effective_node", day(str(c, "end_time")) + "前有效");
                        list.add(card);
                    }
                }
                return phpOk(list);
            }
            case "5410": { // one of the buyer's orders (ShopCarServerApi.getBuyerOrderDetail), Order
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                return phpOk(buyerOrder(o));
            }
            case "5408": { // the buyer confirms he received shipped orders (order_id, one or a list); they become finished (40), data true
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = new JsonArray();
                if (p.has("order_id") && p.get("order_id").isJsonArray()) ids = p.getAsJsonArray("order_id");
                else if (p.has("order_id")) ids.add(p.get("order_id"));
                java.util.List<JsonObject> mine = ordersOf(user, ids);
                if (mine.isEmpty() || mine.size() != ids.size()) return phpError("404", "订单不存在");
                for (JsonObject o : mine) if (!"30".equals(str(o, "status"))) return phpError("402", "订单未发货");
                for (JsonObject o : mine) {
                    o.addProperty("status", "40");
                    o.addProperty("finished_time", String.valueOf(System.currentTimeMillis() / 1000)); // the store's income from then (6601, 21196)
                }
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }

            // ---- seller
            case "11399": { // the seller centre's menu, ArrayList<SellerUserInfo>: its sections (sellerMenus), entries keyed by menu_click_android
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                return find("stores", "store_id", user) == null ? phpError("404", "店铺不存在") : phpOk(store.get("sellerMenus"));
            }
            case "21107": { // the logged-in store's closing notice (store_id), OffStoreType: its offStoreTypes entry; none: status false
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject notice = find("offStoreTypes", "store_id", user);
                if (notice != null) return phpOk(notice);
                JsonObject none = new JsonObject();
                none.addProperty("status", false);
                return phpOk(none);
            }
            case "11397": { // may this account open the store's sales orders, Boolean: the store's own account may
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                return phpOk(new JsonPrimitive(find("stores", "store_id", user) != null));
            }
            case "42000": { // whether the store's income opens the newer money management, Boolean (its incomes entry's money_management)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                return phpOk(new JsonPrimitive(income != null && income.has("money_management") && income.get("money_management").getAsBoolean()));
            }
            case "21197": { // 收支明细: whether the newer money history (FundsNewActivity) opens, Boolean: the store's incomes entry's money_management, as 42000;
                            // it (and 21194) carries no token: the store logged in last
                String user = lastStore();
                if (user == null) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                return phpOk(new JsonPrimitive(income != null && income.has("money_management") && income.get("money_management").getAsBoolean()));
            }
            case "21194": { // the newer money history's settings, FundsConfigBean: isShow (旧-资金流水) once the store has money changes, startTime the first's, now
                String user = lastStore();
                if (user == null) return phpError("400", "未登录");
                java.util.List<JsonObject> flows = moneyFlows(user);
                long now = System.currentTimeMillis() / 1000;
                JsonObject config = new JsonObject();
                config.addProperty("isShow", !flows.isEmpty());
                config.addProperty("startTime", flows.isEmpty() ? now : flows.get(0).get("time").getAsLong());
                config.addProperty("now", now);
                return phpOk(config);
            }
            case "21195": // the user's money changes (moneyFlows) of year/month: their totals in and out, FundsBriefInfoBean
            case "21196": // ... and those of trade_type (1 in, 2 out, 0 all), FundsBean {list, offsetId, createdTime}: the newest first, page_size of those before offset_id (0: from the newest)
            case "6601": { // ... all of them, ArrayList<MoneyDetailModel>: log_type 3 in, 4 out, none all; the newest first, 10 a page (page); each row with its month's total
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                java.util.List<JsonObject> flows = moneyFlows(user);
                java.util.Collections.reverse(flows);
                String type = "6601".equals(cmd) ? first(str(p, "log_type"), "0") : "21196".equals(cmd) ? first(str(p, "trade_type"), "0") : "0";
                String in = "6601".equals(cmd) ? "3" : "1", out = "6601".equals(cmd) ? "4" : "2";
                java.text.SimpleDateFormat monthOf = new java.text.SimpleDateFormat("yyyy-M");
                Map<String, Long> totals = new HashMap<>();
                long totalIn = 0, totalOut = 0;
                java.util.List<JsonObject> mine = new java.util.ArrayList<>();
                for (JsonObject f : flows) {
                    long c = f.get("cents").getAsLong();
                    String month = monthOf.format(new java.util.Date(f.get("time").getAsLong() * 1000));
                    if (in.equals(type) && c < 0 || out.equals(type) && c >= 0) continue;
                    if (!"6601".equals(cmd) && !month.equals(str(p, "year") + "-" + Integer.parseInt(first(str(p, "month"), "0")))) continue;
                    totals.merge(month, Math.abs(c), Long::sum);
                    if (c >= 0) totalIn += c;
                    else totalOut -= c;
                    f.addProperty("month", month);
                    mine.add(f);
                }
                if ("21195".equals(cmd)) {
                    JsonObject brief = new JsonObject();
                    brief.addProperty("totalIncome", java.math.BigDecimal.valueOf(totalIn, 2));
                    brief.addProperty("totalOutgo", java.math.BigDecimal.valueOf(totalOut, 2));
                    return phpOk(brief);
                }
                JsonArray rows = new JsonArray();
                long offset = Long.parseLong(first(str(p, "offset_id"), "0"));
                int size = "6601".equals(cmd) ? 10 : p.has("page_size") ? p.get("page_size").getAsInt() : 50;
                for (JsonObject f : mine) {
                    long c = f.get("cents").getAsLong();
                    String amount = (c < 0 ? "-" : "") + yuan(Math.abs(c));
                    JsonObject row = new JsonObject();
                    if ("6601".equals(cmd)) {
                        row.addProperty("amount", (c < 0 ? "" : "+") + amount);
                        row.add("add_time", f.get("time"));
                        row.add("log_text", f.get("text"));
                        row.add("status_string", f.get("status"));
                        if (!"0".equals(type)) row.addProperty("monthly_total_string", ("4".equals(type) ? "支出 ¥" : "收入 ¥") + yuan(totals.get(str(f, "month"))));
                    } else {
                        if (offset > 0 && f.get("id").getAsLong() >= offset || rows.size() >= size) continue;
                        java.util.Date at = new java.util.Date(f.get("time").getAsLong() * 1000);
                        row.add("id", f.get("id"));
                        row.add("orderSn", f.get("sn"));
                        row.addProperty("tradeType", c < 0 ? "2" : "1");
                        row.addProperty("flowType", c < 0 ? "EXPEND" : "INCOME");
                        row.add("flowTypeCn", f.get("text"));
                        row.addProperty("amount", amount);
                        row.addProperty("createdTime", String.valueOf(f.get("time").getAsLong()));
                        row.addProperty("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(at));
                        row.addProperty("time", new java.text.SimpleDateFormat("HH:mm:ss").format(at));
                    }
                    rows.add(row);
                }
                if ("6601".equals(cmd)) return phpOk(page(rows, p.has("page") ? p.get("page").getAsInt() : 1, size));
                JsonObject funds = new JsonObject();
                funds.add("list", rows);
                funds.addProperty("offsetId", rows.size() == 0 ? String.valueOf(offset) : str(rows.get(rows.size() - 1).getAsJsonObject(), "id"));
                funds.addProperty("createdTime", rows.size() == 0 ? first(str(p, "created_time"), "0") : str(rows.get(rows.size() - 1).getAsJsonObject(), "createdTime"));
                return phpOk(funds);
            }
            case "5060": // 忘记提现密码: an SMS code to the logged-in user's phone (send_type userwithdraw), Boolean
            case "5061": // ... the code sent to it (check_code), Boolean: the user may now set a withdraw password
            case "5062": { // ... the new withdraw password (withdraw_pwd, md5, as 6702 checks it; again_withdraw_pwd the same), Boolean
                String user = userOf(str(p, "token"));
                JsonObject account = account(user);
                if (account == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String phone = str(account, "phone_mob");
                if ("5060".equals(cmd)) {
                    if (phone == null || phone.isEmpty()) return phpError("405", "请先绑定手机号");
                    sendSms(phone);
                    return phpOk(new JsonPrimitive(true));
                }
                if ("5061".equals(cmd)) {
                    if (!codeOk(phone, str(p, "check_code"))) return phpError("405", "验证码错误");
                    smsCodes.remove(phone);
                    withdrawResets.add(user);
                    return phpOk(new JsonPrimitive(true));
                }
                String pwd = str(p, "withdraw_pwd");
                if (!withdrawResets.contains(user)) return phpError("405", "请先获取验证码");
                if (pwd == null || pwd.isEmpty() || !pwd.equals(str(p, "again_withdraw_pwd"))) return phpError("405", "两次输入密码不一致");
                JsonObject kept = find("withdrawPasswords", "user_id", user);
                if (kept == null) {
                    kept = new JsonObject();
                    kept.addProperty("user_id", user);
                    store.getAsJsonArray("withdrawPasswords").add(kept);
                }
                kept.addProperty("withdraw_pwd", pwd);
                kept.addProperty("fail_times", 0);
                withdrawResets.remove(user);
                return phpOk(new JsonPrimitive(true));
            }
            case "6702": { // withdraw money to one's card_id with the withdraw password (withdraw_pwd, md5), Boolean; the balance goes down
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                JsonObject card = find("bankCards", "card_id", str(p, "card_id"));
                if (income == null || card == null || !user.equals(str(card, "user_id"))) return phpError("404", "请选择银行卡");
                JsonObject pwd = find("withdrawPasswords", "user_id", user);
                if (pwd == null) return phpError("402", "请先设置提现密码");
                if (!str(pwd, "withdraw_pwd").equals(str(p, "withdraw_pwd"))) { // 1000: a wrong password, with the failures so far
                    pwd.addProperty("fail_times", (pwd.has("fail_times") ? pwd.get("fail_times").getAsInt() : 0) + 1);
                    JsonObject failed = phpError("1000", "提现密码错误");
                    JsonObject times = new JsonObject();
                    times.add("failTimes", pwd.get("fail_times"));
                    failed.add("data", times);
                    return failed;
                }
                pwd.addProperty("fail_times", 0);
                long money = cents(str(p, "money"));
                if (money <= 0) return phpError("402", "请输入提现金额");
                JsonObject rules = find("withdrawRules", "user_id", user); // what is left to withdraw, and how many times today
                if (money > cents(str(income, "active_money"))) return phpError("402", "可提现金额不足");
                if (rules != null && Integer.parseInt(str(rules, "withdraw_num")) <= 0) return phpError("402", "已超过每日可提现次数");
                income.addProperty("active_money", yuan(cents(str(income, "active_money")) - money));
                income.addProperty("total_money", yuan(cents(str(income, "total_money")) - money));
                income.addProperty("total_withdraw", yuan(cents(str(income, "total_withdraw")) + money));
                if (rules != null) {
                    rules.addProperty("total_withdraw", yuan(cents(str(rules, "total_withdraw")) - money));
                    rules.addProperty("withdraw_num", String.valueOf(Integer.parseInt(str(rules, "withdraw_num")) - 1));
                }
                JsonObject withdrawal = new JsonObject(); // kept as checking (1), as 27013 and the money history list it
                withdrawal.addProperty("id", "w" + (store.getAsJsonArray("withdrawals").size() + 1));
                withdrawal.addProperty("user_id", user);
                withdrawal.addProperty("status", "1");
                withdrawal.addProperty("amount", yuan(money));
                withdrawal.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
                withdrawal.add("bankName", card.get("bank_name"));
                withdrawal.add("bankCardNumber", card.get("card_no"));
                withdrawal.add("bankCardId", card.get("card_id"));
                withdrawal.addProperty("reason", "");
                store.getAsJsonArray("withdrawals").add(withdrawal);
                return phpOk(new JsonPrimitive(true));
            }
            case "6": // the banks a card may be of, ArrayList<BankModel> (seeded in banks)
                return phpOk(store.get("banks"));
            case "27011": { // the types a new bank card may have, BankCardTypeModel (seeded in bankCardTypes)
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject types = new JsonObject();
                types.add("type", store.get("bankCardTypes"));
                return phpOk(types);
            }
            case "6104": { // the bond a new shop pays (/shop/giveDepositl), NetStore: storeDeposit less what the user paid of it (11002, paid)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject bond = store.getAsJsonObject("storeDeposit").deepCopy();
                long paid = 0;
                for (JsonElement e : store.has("payOrders") ? store.getAsJsonArray("payOrders") : new JsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.equals(str(o, "user_id")) && str(bond, "goods_id").equals(str(o, "item")) && "20".equals(str(o, "status"))) paid += cents(str(o, "total_fee"));
                }
                long left = Math.max(0, cents(str(bond, "pay_price")) - paid);
                bond.addProperty("now_bond", yuan(paid));
                bond.addProperty("earnest_money", yuan(left));
                bond.addProperty("pay_price", yuan(left));
                bond.addProperty("no_bond", left == 0 ? "1" : "0");
                return phpOk(bond);
            }
            case "27010": { // whether one's card_id may take a withdrawal (the withdraw page's card picker), Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject card = find("bankCards", "card_id", str(p, "card_id"));
                if (card == null || !user.equals(str(card, "user_id"))) return phpError("404", "银行卡不存在");
                return phpOk(new JsonPrimitive(true));
            }
            case "6801": { // add (no card_id) or edit one's bank card, Integer: the card's id
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject bank = find("banks", "bank_id", str(p, "bank_id"));
                String no = str(p, "card_no");
                if (bank == null || no == null || no.length() < 9 || str(p, "account_name") == null) return phpError("405", "请完整输入银行卡所有信息");
                JsonObject card = p.has("card_id") ? find("bankCards", "card_id", str(p, "card_id")) : null;
                if (p.has("card_id") && (card == null || !user.equals(str(card, "user_id")))) return phpError("404", "银行卡不存在");
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("user_id", user);
                    card.addProperty("card_id", String.valueOf(store.getAsJsonArray("bankCards").size() + 1));
                    card.addProperty("can_use", 1);
                    store.getAsJsonArray("bankCards").add(card);
                }
                for (String k : new String[]{"bank_id", "card_no", "account_name", "branchName", "region_id", "type"}) card.add(k, p.get(k));
                card.add("bank_name", bank.get("bank_name"));
                card.add("type_name", store.getAsJsonObject("bankCardTypeNames").get(str(p, "type")));
                return phpOk(new JsonPrimitive(Integer.parseInt(str(card, "card_id"))));
            }
            case "5419": // a recharge of money (payment_code), PayModel: an unpaid order (no wallet app here)
            case "11002": // an order of the value-added service goods_id (incrementServices) or of the bond ("27", "69": bid_price), PayModel, unpaid;
                          // paid from the balance (payment_code pipipay), a code goes to the user's phone for 11003
            case "11010": { // an order of the membership card goods_id at its price (memberships), PayModel, unpaid
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String item, fee;
                if ("5419".equals(cmd)) {
                    item = "recharge";
                    fee = str(p, "money");
                } else if ("11002".equals(cmd) && java.util.Arrays.asList("27", "69").contains(str(p, "goods_id"))) { // IntegrityAssureActivity's bond
                    item = str(p, "goods_id");
                    fee = str(p, "bid_price");
                } else if ("11002".equals(cmd)) {
                    JsonObject service = null;
                    for (JsonElement c : store.getAsJsonArray("incrementServices")) {
                        for (JsonElement g : c.getAsJsonObject().getAsJsonArray("goods")) {
                            if (String.valueOf(str(g.getAsJsonObject(), "goods_id")).equals(str(p, "goods_id"))) service = g.getAsJsonObject();
                        }
                    }
                    if (service == null) return phpError("404", "服务不存在");
                    item = str(service, "goods_id");
                    fee = str(service, "price");
                } else {
                    JsonObject member = find("memberships", "user_id", user);
                    JsonObject card = member == null ? null : member.getAsJsonObject("vip_card");
                    if (card == null || !str(card, "goods_id").equals(str(p, "goods_id"))) return phpError("404", "会员卡不存在");
                    item = str(card, "goods_id");
                    fee = str(card, "price");
                }
                if (fee == null || cents(fee) <= 0) return phpError("402", "请输入金额");
                if (!store.has("payOrders")) store.add("payOrders", new JsonArray());
                JsonObject order = new JsonObject();
                String kind = "5419".equals(cmd) ? "R" : "P"; // recharges R1.., the others P1..
                long same = 0;
                for (JsonElement e : store.getAsJsonArray("payOrders")) if (str(e.getAsJsonObject(), "order_id").startsWith(kind)) same++;
                order.addProperty("order_id", kind + (same + 1));
                order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                order.addProperty("user_id", user);
                order.addProperty("cmd", cmd);
                order.addProperty("item", item);
                order.addProperty("total_fee", yuan(cents(fee)));
                order.addProperty("status", "11");
                store.getAsJsonArray("payOrders").add(order);
                if ("pipipay".equals(str(p, "payment_code"))) sendSms(str(find("users", "user_id", user), "phone_mob"));
                JsonObject pay = new JsonObject();
                pay.add("orderID", order.get("order_id"));
                pay.add("total_fee", order.get("total_fee"));
                pay.addProperty("checkType", str(p, "payment_code"));
                pay.addProperty("status", false);
                pay.addProperty("order_string", "out_trade_no=" + str(order, "order_id") + "&total_amount=" + str(order, "total_fee") + "&subject=" + item); // for Alipay's PayTask
                return phpOk(pay);
            }
            case "11003": { // pay order_id (11002's) from the balance with the code sent to the phone (check_code), Boolean: paid (20), the balance goes down
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject order = store.has("payOrders") ? find("payOrders", "order_id", str(p, "order_id")) : null;
                if (order == null || !user.equals(str(order, "user_id"))) return phpError("404", "订单不存在");
                if (!"11".equals(str(order, "status"))) return phpError("402", "订单已支付");
                if (!codeOk(str(find("users", "user_id", user), "phone_mob"), str(p, "check_code"))) return phpError("402", "验证码错误");
                JsonObject income = find("incomes", "user_id", user);
                long fee = cents(str(order, "total_fee"));
                if (income == null || fee > cents(str(income, "active_money"))) return phpError("402", "余额不足");
                income.addProperty("active_money", yuan(cents(str(income, "active_money")) - fee));
                income.addProperty("total_money", yuan(cents(str(income, "total_money")) - fee));
                order.addProperty("status", "20");
                order.addProperty("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
                return phpOk(new JsonPrimitive(true));
            }
            case "11001": { // a value-added service's page (cate_id), RecommendServer: its goods on sale (incrementServices)
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject page = find("incrementServices", "cate_id", str(p, "cate_id"));
                if (page == null) return phpError("404", "服务不存在");
                JsonObject server = new JsonObject();
                server.add("goods", page.get("goods"));
                server.add("existing", new JsonArray());
                return phpOk(server);
            }
            case "11405": { // the store's gold coins (store_id) for a deduction on the pay screen, SalerGold {active_gold, gold_rate, money_rate} (goldCoins); none: no data
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                return phpOk(find("goldCoins", "user_id", user));
            }
            case "11404": { // the store's gold-coin records of log_type (0 all), ArrayList<GoldRecord>, 10 a page (seeded in goldRecords)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray mine = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("goldRecords")) {
                    JsonObject r = e.getAsJsonObject();
                    if (user.equals(str(r, "user_id")) && ("0".equals(str(p, "log_type")) || String.valueOf(str(r, "log_type")).equals(str(p, "log_type")))) mine.add(r);
                }
                return phpOk(page(mine, p.has("page") ? p.get("page").getAsInt() : 1, 10));
            }
            case "6508": // the store's reviews (store_id), ArrayList<GoodComment>: status 1 those waiting for a reply, 0 all; 10 a page
            case "21007": { // ... the same for the comment list (status 1 waiting, none all; pagesize), by store_id as 2003 (no token sent)
                String user = "21007".equals(cmd) && !p.has("token") ? str(p, "store_id") : userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                boolean waiting = "1".equals(str(p, "status"));
                JsonArray list = new JsonArray();
                for (JsonObject c : reviewsOf(user)) {
                    if (!waiting || !c.has("reply")) list.add(c);
                }
                return phpOk(page(list, p.has("page") ? p.get("page").getAsInt() : 1, p.has("pagesize") ? p.get("pagesize").getAsInt() : 10));
            }
            case "21006": { // the store's review counts, CommentTotal {total, wait_reply}, by store_id as 2003 (no token sent)
                String user = p.has("token") ? userOf(str(p, "token")) : str(p, "store_id");
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                int waiting = 0;
                java.util.List<JsonObject> all = reviewsOf(user);
                for (JsonObject c : all) if (!c.has("reply")) waiting++;
                JsonObject total = new JsonObject();
                total.addProperty("total", all.size());
                total.addProperty("wait_reply", waiting);
                return phpOk(total);
            }
            case "6101": { // open a shop for the logged-in user, the new Store (pending review, state 0); one shop a user
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                if (find("stores", "store_id", user) != null) return phpError("402", "您已开过店铺");
                for (String k : new String[]{"store_logo", "store_banner", "store_name", "owner_name", "tel", "market_name", "doorplate"}) {
                    if (str(p, k) == null || str(p, k).trim().isEmpty()) return phpError("402", "请完整填写开店信息");
                }
                JsonObject st = new JsonObject();
                st.addProperty("store_id", user);
                for (String k : new String[]{"store_logo", "store_banner", "store_name", "owner_name", "tel", "region_id", "market_name", "doorplate", "retail_num", "pack_num", "mix_buy"}) {
                    if (p.has(k)) st.add(k, p.get(k));
                }
                st.addProperty("region_name", regionName(str(p, "region_id"))); // the region's names below the country (regions, as region.db holds them)
                st.addProperty("business_open_time", ""); // not set until the store's settings are saved
                st.addProperty("business_close_time", "");
                st.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date())); // the opening date, as the store pages show it
                st.addProperty("state", 0);
                store.getAsJsonArray("stores").add(st);
                find("users", "user_id", user).addProperty("type", 1);
                return phpOk(st);
            }

            // ---- account, supplier, factory
            case "8003": { // password login of today's login page, BaseData<User>: pipitoken is the AES login token
                // (AESUtils' default key) of {phone_number, pwd (md5Lcase)}; a wrong one is refused as 8000 refuses it
                JsonObject login = loginToken(str(p, "pipitoken"));
                JsonObject user = login == null ? null : find("users", "phone_mob", str(login, "phone_number"));
                if (user == null || str(login, "pwd").isEmpty() || !str(login, "pwd").equals(str(user, "password"))) return phpError("402", "账号或密码错误");
                return phpOk(session(user));
            }
            case "9001": { // register step two: the code sent to phone_number (9000), Boolean
                if (!codeOk(str(p, "phone_number"), str(p, "check_code"))) return phpError("402", "验证码错误");
                return phpOk(new JsonPrimitive(true));
            }
            case "9002": { // register step three: with the code, pwd (md5Lcase) and user_name the phone's account is made, User
                String phone = str(p, "phone_number");
                if (!codeOk(phone, str(p, "check_code"))) return phpError("402", "验证码错误");
                if (find("users", "phone_mob", phone) != null) return phpError("402", "该手机号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("user_id", nextId("users", "user_id"));
                user.addProperty("user_name", str(p, "user_name"));
                user.addProperty("phone_mob", phone);
                user.addProperty("password", str(p, "pwd"));
                user.addProperty("type", 0);
                user.addProperty("code", "0");
                user.addProperty("portrait", "");
                user.addProperty("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
                store.getAsJsonArray("users").add(user);
                smsCodes.remove(phone);
                return phpOk(session(user));
            }
            case "8011": // finding the password: the code sent to phone_number (8010), Boolean
            case "8012": { // ... then the new password new_pwd (md5Lcase) with that code, User
                String phone = str(p, "phone_number");
                JsonObject user = find("users", "phone_mob", phone);
                if (user == null) return phpError("402", "该手机号未注册");
                if (!codeOk(phone, str(p, "check_code"))) return phpError("402", "验证码错误");
                if ("8011".equals(cmd)) return phpOk(new JsonPrimitive(true));
                user.addProperty("password", str(p, "new_pwd"));
                smsCodes.remove(phone);
                JsonObject answer = user.deepCopy();
                answer.remove("password");
                return phpOk(answer);
            }
            case "9003": { // the logged-in user binds phone_number with the code sent to it (9000), and pwd (md5Lcase,
                // not of "") becomes the password, Boolean
                String user = userOf(str(p, "token"));
                JsonObject account = account(user);
                if (account == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String phone = str(p, "phone_number");
                if (!codeOk(phone, str(p, "check_code"))) return phpError("402", "验证码错误");
                JsonObject owner = find("users", "phone_mob", phone);
                if (owner != null && owner != account) return phpError("402", "该手机号已绑定其他账号");
                account.addProperty("phone_mob", phone);
                if (str(p, "pwd") != null && !"d41d8cd98f00b204e9800998ecf8427e".equals(str(p, "pwd"))) account.addProperty("password", str(p, "pwd"));
                if (find("users", "user_id", user) == null) store.getAsJsonArray("users").add(account);
                smsCodes.remove(phone);
                return phpOk(new JsonPrimitive(true));
            }
            case "9005": { // a WeChat account binds phone_mob with the code sent to it (9004), ArrayList<User>: the account
                String user = userOf(str(p, "token"));
                JsonObject account = account(user);
                if (account == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                String phone = str(p, "phone_mob");
                if (!codeOk(phone, str(p, "check_code"))) return phpError("402", "验证码错误");
                JsonObject owner = find("users", "phone_mob", phone);
                if (owner != null && owner != account) return phpError("402", "该手机号已绑定其他账号");
                account.addProperty("phone_mob", phone);
                if (find("users", "user_id", user) == null) store.getAsJsonArray("users").add(account);
                smsCodes.remove(phone);
                JsonArray users = new JsonArray();
                users.add(session(account));
                return phpOk(users);
            }
            case "7000": { // whether pwd (md5Lcase) is the logged-in user's password, Boolean
                JsonObject account = account(userOf(str(p, "token")));
                if (account == null) return phpError("400", "未登录");
                return phpOk(new JsonPrimitive(String.valueOf(str(p, "pwd")).equals(str(account, "password"))));
            }
            case "7001": { // changing the phone: the password pwd (md5Lcase; empty to send the code again) and the new
                // phone_number, no one's yet, which gets an SMS code, Boolean
                String user = userOf(str(p, "token"));
                JsonObject account = account(user);
                if (account == null) return phpError("400", "未登录");
                String phone = str(p, "phone_number");
                String pwd = str(p, "pwd");
                if (phone == null) return phpError("402", "请输入正确的手机号");
                if (pwd == null || pwd.isEmpty() ? !phone.equals(phoneChanges.get(user)) : !pwd.equals(str(account, "password"))) {
                    return phpError("402", "登录密码不正确");
                }
                if (find("users", "phone_mob", phone) != null) return phpError("402", "该手机号已注册");
                phoneChanges.put(user, phone);
                sendSms(phone);
                return phpOk(new JsonPrimitive(true));
            }
            case "7002": { // ... the code sent to the new phone_number makes it the user's phone, Boolean
                String user = userOf(str(p, "token"));
                JsonObject account = account(user);
                if (account == null) return phpError("400", "未登录");
                String phone = str(p, "phone_number");
                if (phone == null || !phone.equals(phoneChanges.get(user)) || !codeOk(phone, str(p, "check_code"))) return phpError("402", "验证码错误");
                account.addProperty("phone_mob", phone);
                phoneChanges.remove(user);
                smsCodes.remove(phone);
                return phpOk(new JsonPrimitive(true));
            }
            case "10": { // the articles of a list by index (8 seller help, 9 buyer help), {title, desc, url}; seeded in helpTopics
                JsonArray list = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("helpTopics")) {
                    if (String.valueOf(str(p, "index")).equals(str(e.getAsJsonObject(), "index"))) list.add(e);
                }
                return phpOk(list);
            }
            case "11607": // the roles a sub-account may have, ArrayList<ChildAccountRule> (seeded in subAccountRoles)
            case "11611": { // the parts a sub-account works in, ArrayList<AccountRule> (subAccountParts): user_id's part is_selected
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                if ("11607".equals(cmd)) return phpOk(store.getAsJsonArray("subAccountRoles"));
                JsonObject sub = subAccount(userOf(str(p, "token")), str(p, "user_id"));
                JsonArray parts = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("subAccountParts")) {
                    JsonObject part = e.getAsJsonObject().deepCopy();
                    part.addProperty("is_selected", sub != null && str(part, "part_id").equals(str(sub, "part")) ? "1" : "0");
                    parts.add(part);
                }
                return phpOk(parts);
            }
            case "11608": { // the role ids of the store's sub-account user_id, ArrayList<String>
                JsonObject sub = subAccount(userOf(str(p, "token")), str(p, "user_id"));
                if (sub == null) return phpError("404", "子账号不存在");
                return phpOk(sub.has("roles") ? sub.get("roles") : new JsonArray());
            }
            case "11599": { // an SMS code to phone_number, which is to be the store's new sub-account, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                if (find("subAccounts", "phone_mob", str(p, "phone_number")) != null) return phpError("405", "该手机号已是子账号");
                sendSms(str(p, "phone_number"));
                return phpOk(new JsonPrimitive(true));
            }
            case "11598": // add the sub-account phone_number with its code, roles and parts (one), Boolean
            case "11609": { // edit the roles and part of the store's sub-account user_id, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject sub;
                if ("11598".equals(cmd)) {
                    String phone = str(p, "phone_number");
                    if (!codeOk(phone, str(p, "check_code"))) return phpError("405", "验证码错误");
                    if (find("subAccounts", "phone_mob", phone) != null) return phpError("405", "该手机号已是子账号");
                    sub = new JsonObject();
                    sub.addProperty("store_id", user);
                    sub.addProperty("user_id", nextId("subAccounts", "user_id"));
                    sub.addProperty("user_name", phone);
                    sub.addProperty("phone_mob", phone);
                    store.getAsJsonArray("subAccounts").add(sub);
                    smsCodes.remove(phone);
                } else {
                    sub = subAccount(user, str(p, "user_id"));
                    if (sub == null) return phpError("404", "子账号不存在");
                }
                sub.add("roles", p.has("roles") ? p.get("roles") : new JsonArray());
                if (p.has("parts") && p.getAsJsonArray("parts").size() > 0) sub.add("part", p.getAsJsonArray("parts").get(0));
                return phpOk(new JsonPrimitive(true));
            }
            case "11604": { // delete the store's sub-account user_id, Boolean
                String user = userOf(str(p, "token"));
                JsonObject sub = subAccount(user, str(p, "user_id"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                if (sub == null) return phpError("404", "子账号不存在");
                store.getAsJsonArray("subAccounts").remove(sub);
                return phpOk(new JsonPrimitive(true));
            }

            default:
                return phpError("404", "unknown cmd " + cmd);
        }
    }

    // ---------------------------------------------------------------- account

    /** Sends an SMS code (four digits, as the code pages take) to phone; the last one sent is the one that counts. */
    private static void sendSms(String phone) {
        smsCodes.put(phone, String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
    }

    /** A time in seconds as the coupons' valid dates read (yyyy.MM.dd). */
    private static String day(String seconds) {
        return new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.ROOT).format(new java.util.Date(Long.parseLong(seconds) * 1000));
    }

    /** verify_slide is the token 8014 gave phone_number (or, where none may be sent, none is). */
    private static boolean slideOk(JsonObject p, boolean noneSent) {
        String slide = str(p, "verify_slide");
        return slide == null ? noneSent : slide.equals(slideTokens.get(str(p, "phone_number")));
    }

    private static boolean codeOk(String phone, String code) {
        return phone != null && code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** The login token of 8003: AES/ECB/PKCS5 with the MD5 of AESUtils' default key, Base64; null when unreadable. */
    private static JsonObject loginToken(String token) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest("pilaipiwang-login".getBytes(StandardCharsets.UTF_8));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            String json = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
            JsonObject login = JsonParser.parseString(json).getAsJsonObject();
            if (!login.has("pwd")) login.addProperty("pwd", "");
            return login;
        } catch (Exception e) {
            return null;
        }
    }

    /** A new session for user: the User answer with its token and its IM signature (imq_token, as 8000), without the password. */
    private static JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("user_id").getAsString());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.addProperty("token", token);
        answer.addProperty("imq_token", com.tencent.imsdk.v2.IMServerStandIn.userSig(user.get("user_id").getAsString())); // the IM login
        return answer;
    }

    /** A user of the store, or a WeChat account that has no phone yet (wechatCodes). */
    private static JsonObject account(String userId) {
        JsonObject user = find("users", "user_id", userId);
        if (user != null || userId == null) return user;
        for (JsonElement e : store.getAsJsonArray("wechatCodes")) {
            JsonObject wechat = e.getAsJsonObject().getAsJsonObject("user");
            if (wechat != null && userId.equals(str(wechat, "user_id"))) return wechat;
        }
        return null;
    }

    private static JsonObject subAccount(String storeId, String userId) {
        JsonObject sub = find("subAccounts", "user_id", userId);
        return sub != null && storeId != null && storeId.equals(str(sub, "store_id")) ? sub : null;
    }

    /** One more than the largest numeric id of table. */
    private static String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : store.getAsJsonArray(table)) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- goods

    /**
     * A seeded goods as the legacy PHP Goods for the request p: its spec names "colour size" give colour and size;
     * collect counts the users who collected it (goodsCollects), fav "1" when the asking user is one; sales the
     * pieces of its paid orders (status 20 and on); view its reads (1001); isStrollUsed its own, when it has one ("1": tied
     * to another 逛逛).
     */
    private static JsonObject legacyGoods(JsonObject goods, JsonObject p) {
        JsonObject g = new JsonObject();
        g.add("goods_id", goods.get("goodsId"));
        g.add("description", goods.get("goodsName"));
        g.add("store_id", goods.get("storeId"));
        g.add("pack_price", goods.get("goodsPrice"));
        g.add("retail_price", goods.get("goodsPrice"));
        int collects = 0;
        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("goodsCollects").entrySet()) {
            if (e.getValue().getAsJsonArray().contains(goods.get("goodsId"))) collects++;
        }
        JsonElement mine = store.getAsJsonObject("goodsCollects").get(String.valueOf(userOf(str(p, "token"))));
        g.addProperty("collect", String.valueOf(collects));
        g.addProperty("fav", mine != null && mine.getAsJsonArray().contains(goods.get("goodsId")) ? "1" : "0");
        int sales = 0;
        for (JsonElement e : store.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (Integer.parseInt(str(o, "status")) < 20) continue;
            for (JsonElement line : o.getAsJsonArray("goods")) {
                if (str(goods, "goodsId").equals(str(line.getAsJsonObject(), "goodsId"))) sales += line.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        g.addProperty("sales", String.valueOf(sales));
        g.addProperty("view", first(str(goods, "views"), "0"));
        g.addProperty("if_show", "1");
        String lastDate = first(str(goods, "lastDate"), "");
        g.addProperty("last_date", lastDate);
        g.addProperty("last_update", lastDate.length() < 10 ? lastDate : lastDate.substring(0, 10));
        g.add("goods_images", new JsonArray());
        JsonObject image = new JsonObject(); // the goods' cover, GoodsImage
        image.add("spec180", goods.get("goodsImage"));
        g.add("default_image", image);
        JsonArray specs = new JsonArray();
        for (JsonElement e : goods.getAsJsonArray("specList")) {
            JsonObject s = e.getAsJsonObject();
            String[] name = s.get("specName").getAsString().split(" ", 2);
            JsonObject spec = new JsonObject();
            spec.add("spec_id", s.get("specId"));
            spec.add("spec", s.get("specName"));
            spec.addProperty("color", name[0]);
            spec.addProperty("size", name.length > 1 ? name[1] : "");
            spec.add("stock", s.get("stock"));
            specs.add(spec);
        }
        g.add("spec", specs);
        if (goods.has("isStrollUsed")) g.add("isStrollUsed", goods.get("isStrollUsed"));
        return g;
    }

    // ---------------------------------------------------------------- store

    /** a store's figure `field` each day from-to as {date, value}: storeStats' days (a day it has none: 0). */
    private static JsonArray trend(JsonObject stats, String field, java.time.LocalDate from, java.time.LocalDate to) {
        JsonArray list = new JsonArray();
        for (java.time.LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.toString());
            row.addProperty("value", "0");
            for (JsonElement e : stats.getAsJsonArray("days")) {
                if (day.toString().equals(str(e.getAsJsonObject(), "date")) && str(e.getAsJsonObject(), field) != null) row.addProperty("value", str(e.getAsJsonObject(), field));
            }
            list.add(row);
        }
        return list;
    }

    /** The device's day of a time in seconds (the app's custom range sends its days' local midnights). */
    private static java.time.LocalDate localDay(String seconds) {
        return java.time.Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /** the days a statistics page asks for: s_time-e_time (defined, the device's days) or the last `day` (none: 7) days before the store's figures' day (storeStats' time). */
    private static java.time.LocalDate[] statDays(JsonObject stats, JsonObject p) {
        boolean defined = "true".equals(str(p, "defined"));
        java.time.LocalDate to = defined ? localDay(str(p, "e_time")) : java.time.LocalDate.parse(str(stats, "time")).minusDays(1);
        return new java.time.LocalDate[] {defined ? localDay(str(p, "s_time")) : to.minusDays(Integer.parseInt(first(str(p, "day"), "7")) - 1), to};
    }

    /**
     * the store's goods (goods) as GoodsAnalyze over days: views and collections of storeStats' goodsDays, and of the
     * store's paid orders (20 on) paid those days, how many hold it, its pieces, their buyers and amount at its price; with
     * terms (an activity's), only the days one runs and the orders it takes.
     */
    private static JsonArray goodsFigures(String storeId, JsonObject stats, java.time.LocalDate[] days, java.util.List<String[]> terms) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject(), image = new JsonObject();
            if (!storeId.equals(str(g, "storeId"))) continue;
            JsonObject row = zeroRow("goods_id", str(g, "goodsId"), "viewer", "collect", "quantity");
            image.addProperty("spec_180", str(g, "goodsImage"));
            row.add("default_image", image);
            for (JsonElement d : stats.getAsJsonArray("goodsDays")) {
                java.time.LocalDate day = java.time.LocalDate.parse(str(d.getAsJsonObject(), "date"));
                if (!str(g, "goodsId").equals(str(d.getAsJsonObject(), "goods_id")) || day.isBefore(days[0]) || day.isAfter(days[1]) || !takes(terms, day, null)) continue;
                addTo(row, "viewer", d.getAsJsonObject().get("viewer").getAsLong());
                addTo(row, "collect", d.getAsJsonObject().get("collect").getAsLong());
            }
            java.util.Set<String> orders = new java.util.HashSet<>(), buyers = new java.util.HashSet<>();
            long amount = 0;
            for (JsonElement o : store.getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                java.time.LocalDate day = localDay(first(str(order, "pay_time"), str(order, "add_time")));
                if (!storeId.equals(str(order, "seller_id")) || Integer.parseInt(str(order, "status")) < 20 || day.isBefore(days[0]) || day.isAfter(days[1]) || !takes(terms, day, str(order, "goods_amount"))) continue;
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    if (!str(g, "goodsId").equals(str(line.getAsJsonObject(), "goodsId"))) continue;
                    long pieces = line.getAsJsonObject().get("quantity").getAsLong();
                    orders.add(str(order, "order_id"));
                    buyers.add(str(order, "buyer_id"));
                    addTo(row, "quantity", pieces);
                    amount += cents(str(g, "goodsPrice")) * pieces;
                }
            }
            row.addProperty("order_num", String.valueOf(orders.size()));
            row.addProperty("buyer_num", String.valueOf(buyers.size()));
            row.addProperty("order_amount", yuan(amount));
            row.addProperty("rate", rate(row.get("buyer_num").getAsLong(), row.get("viewer").getAsLong()));
            rows.add(row);
        }
        return rows;
    }

    /** the store's activities of a type (21033's) as {first day, last day, least goods amount}: its fullReduces (the first tier) or storeCoupons. */
    private static java.util.List<String[]> activityTerms(String storeId, String type) {
        java.util.List<String[]> terms = new java.util.ArrayList<>();
        boolean coupon = "coupon".equals(type);
        if (!coupon && !"full_reduce".equals(type)) return terms;
        for (JsonElement e : store.getAsJsonArray(coupon ? "storeCoupons" : "fullReduces")) {
            JsonObject a = e.getAsJsonObject();
            if (!storeId.equals(str(a, "store_id"))) continue;
            terms.add(coupon ? new String[] {localDay(str(a, "start_time")).toString(), localDay(str(a, "end_time")).toString(), str(a, "condition_price")}
                    : new String[] {str(a, "start_time"), str(a, "end_time"), str(a.getAsJsonArray("gradient").get(0).getAsJsonObject(), "condition_price")});
        }
        return terms;
    }

    /** Whether one of the terms (none: no activity asked, all) runs on day and takes goods amount (null: a day's views). */
    private static boolean takes(java.util.List<String[]> terms, java.time.LocalDate day, String amount) {
        if (terms == null) return true;
        for (String[] t : terms) {
            if (day.toString().compareTo(t[0]) >= 0 && day.toString().compareTo(t[1]) <= 0 && (amount == null || cents(amount) >= cents(t[2]))) return true;
        }
        return false;
    }

    /** A row {name: value} with each of keys at "0". */
    private static JsonObject zeroRow(String name, String value, String... keys) {
        JsonObject row = new JsonObject();
        row.addProperty(name, value);
        for (String k : keys) row.addProperty(k, "0");
        return row;
    }

    private static void addTo(JsonObject row, String key, long n) {
        row.addProperty(key, String.valueOf(row.get(key).getAsLong() + n));
    }

    /** part of whole as a percentage ("12.50%"; no whole: "0%"). */
    private static String rate(long part, long whole) {
        return whole == 0 ? "0%" : java.math.BigDecimal.valueOf(part * 100).divide(java.math.BigDecimal.valueOf(whole), 2, java.math.RoundingMode.HALF_UP) + "%";
    }

    /** Amount in cents of a text price in yuan ("59.00" gives 5900). */
    private static long cents(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : new java.math.BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static String yuan(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /**
     * the user's money changes, the oldest first, each {id (1.. in that order), cents (signed), time (seconds), text,
     * status, sn}: his withdrawals (withdrawals), his paid orders of payOrders (a recharge in; the bond, a value-added
     * service, a membership card out) and, of his store, its finished orders (40) in, from when they were finished.
     */
    private static java.util.List<JsonObject> moneyFlows(String user) {
        java.util.List<JsonObject> flows = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            String status = str(w, "status");
            if (user.equals(str(w, "user_id"))) flows.add(moneyFlow(-cents(str(w, "amount")), str(w, "createTime"), "提现",
                    "1".equals(status) ? "审核中" : "2".equals(status) ? "已到账" : "已拒绝", str(w, "id")));
        }
        for (JsonElement e : store.has("payOrders") ? store.getAsJsonArray("payOrders") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(str(o, "user_id")) || !"20".equals(str(o, "status"))) continue;
            String item = str(o, "item");
            boolean recharge = "recharge".equals(item);
            String text = recharge ? "充值" : "27".equals(item) || "69".equals(item) ? "缴纳保证金" : "11010".equals(str(o, "cmd")) ? "购买会员卡" : "购买增值服务";
            flows.add(moneyFlow((recharge ? 1 : -1) * cents(str(o, "total_fee")), first(str(o, "pay_time"), str(o, "add_time")), text, "已完成", str(o, "order_id")));
        }
        for (JsonElement e : store.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (user.equals(str(o, "seller_id")) && "40".equals(str(o, "status"))) flows.add(moneyFlow(cents(str(o, "goods_amount")) + cents(str(o, "shipping_fee")),
                    first(str(o, "finished_time"), str(o, "add_time")), "订单收入", "已到账", str(o, "order_id")));
        }
        flows.sort(java.util.Comparator.comparingLong(f -> f.get("time").getAsLong()));
        for (int i = 0; i < flows.size(); i++) flows.get(i).addProperty("id", i + 1);
        return flows;
    }

    private static JsonObject moneyFlow(long cents, String time, String text, String status, String sn) {
        JsonObject flow = new JsonObject();
        flow.addProperty("cents", cents);
        flow.addProperty("time", Long.parseLong(first(time, "0")));
        flow.addProperty("text", text);
        flow.addProperty("status", status);
        flow.addProperty("sn", sn);
        return flow;
    }

    /** The store whose account logged in last, for the commands that carry no token (21194, 21197); none: null. */
    private static String lastStore() {
        String last = null;
        for (String user : sessions.values()) if (find("stores", "store_id", user) != null) last = user;
        return last;
    }

    private static JsonArray refunds() {
        if (!store.has("refunds")) store.add("refunds", new JsonArray());
        return store.getAsJsonArray("refunds");
    }

    /** The words of a refund's status (RefundInfo.return_status). */
    private static String refundStatusString(String status) {
        switch (status) {
            case "50": case "60": case "80": return "等待卖家处理";
            case "51": case "61": case "81": return "等待买家退货";
            case "54": case "64": case "84": return "等待卖家收货";
            case "53": case "63": case "83": return "卖家拒绝退款";
            case "70": return "退款成功";
            case "0": return "退款关闭";
            default: return "退款中";
        }
    }

    /** A region's names from its province down ("广东省 广州市"), walking regions up to below the country; unknown: "". */
    private static String regionName(String id) {
        JsonObject regions = store.getAsJsonObject("regions");
        String name = "";
        while (id != null && regions.has(id) && !"0".equals(regions.getAsJsonArray(id).get(1).getAsString())) {
            name = (regions.getAsJsonArray(id).get(0).getAsString() + " " + name).trim();
            id = regions.getAsJsonArray(id).get(1).getAsString();
        }
        return name;
    }

    /** A time in seconds as the screens print it. */
    private static String date(String seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(Long.parseLong(seconds) * 1000));
    }

    /** A refund's status; a refund just applied for waits for the seller (50). */
    private static String status(JsonObject refund) {
        return refund.has("status") ? str(refund, "status") : "50";
    }

    /** An order as the refund lists read it (Order): its goods as OrderGoods with their specs. */
    private static JsonObject refundOrder(JsonObject refund, JsonObject o) {
        JsonObject order = new JsonObject();
        order.add("order_id", o.get("order_id"));
        order.add("return_id", refund.get("refundId"));
        JsonObject st = find("stores", "store_id", str(o, "seller_id"));
        order.add("store_id", o.get("seller_id"));
        order.addProperty("store_name", st == null ? "" : str(st, "store_name"));
        order.addProperty("return_status", Integer.parseInt(status(refund)));
        order.add("return_amount", o.get("goods_amount"));
        order.add("order_amount", o.get("goods_amount"));
        order.addProperty("shipping_fee", o.has("shipping_fee") ? str(o, "shipping_fee") : "0.00");
        order.addProperty("shipping_name", "快递");
        order.add("default_image", new JsonObject());
        JsonArray goods = new JsonArray();
        int pieces = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = find("goods", "goodsId", str(line, "goodsId"));
            JsonObject og = new JsonObject();
            og.add("order_id", o.get("order_id"));
            og.add("goods_id", line.get("goodsId"));
            og.addProperty("description", g == null ? "" : str(g, "goodsName"));
            og.addProperty("price", g == null ? "0.00" : str(g, "goodsPrice"));
            og.add("default_image", new JsonObject());
            JsonArray spec = new JsonArray();
            JsonObject sp = new JsonObject();
            sp.add("spec_id", line.get("specId"));
            sp.addProperty("quantity", line.get("quantity").getAsInt());
            spec.add(sp);
            og.add("spec", spec);
            goods.add(og);
            pieces += line.get("quantity").getAsInt();
        }
        order.add("goods", goods);
        order.addProperty("goods_style", String.valueOf(goods.size()));
        order.addProperty("quantity_total", String.valueOf(pieces));
        return order;
    }

    private static java.util.List<JsonObject> ordersOf(String user, JsonArray ids) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if (ids == null) return out;
        for (JsonElement id : ids) {
            JsonObject o = find("orders", "order_id", id.getAsString());
            if (o != null && user.equals(str(o, "buyer_id"))) out.add(o);
        }
        return out;
    }

    /** The buyer's paid orders (status 20 and on) in the full-reduce activity's store, made from its start_time to its end_time (days, both counted). */
    private static java.util.List<JsonObject> paidOrders(String user, JsonObject activity) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        String from = str(activity, "start_time"), to = str(activity, "end_time");
        for (JsonElement e : store.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            String day = date(str(o, "add_time")).substring(0, 10);
            if (user != null && user.equals(str(o, "buyer_id")) && str(activity, "store_id").equals(str(o, "seller_id")) && Integer.parseInt(str(o, "status")) >= 20
                    && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(o);
        }
        return out;
    }

    /** one page (from 1) of a list. */
    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(all.size(), Math.max(1, page) * size); i++) out.add(all.get(i));
        return out;
    }

    /** the buyers' reviews (reviews) of a store's orders as GoodComment, with the reply kept on the order's goods line (6507). */
    private static java.util.List<JsonObject> reviewsOf(String storeId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject r : reviewsOf("store_id", storeId)) {
            JsonObject order = find("orders", "order_id", str(r, "order_id"));
            JsonObject c = new JsonObject();
            c.add("order_id", r.get("order_id"));
            c.add("goods_id", r.get("goods_id"));
            c.add("store_id", order.get("seller_id"));
            c.add("buyer_id", order.get("buyer_id"));
            JsonObject buyer = find("users", "user_id", str(order, "buyer_id"));
            c.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
            for (String k : new String[]{"comment", "comment_time", "goods_quality", "service_attitude", "delivery_speed"}) c.add(k, r.get(k));
            c.add("buyer_score", r.get("goods_quality"));
            JsonObject goods = find("goods", "goodsId", str(r, "goods_id"));
            if (goods != null) { // the goods reviewed, as the seller's review list shows it
                JsonObject g = legacyGoods(goods, new JsonObject());
                for (String k : new String[]{"description", "pack_price", "retail_price", "default_image"}) c.add(k, g.get(k));
            }
            for (JsonElement g : order.getAsJsonArray("goods")) {
                JsonObject line = g.getAsJsonObject();
                if (String.valueOf(str(line, "goodsId")).equals(str(r, "goods_id")) && line.has("reply")) c.add("reply", line.get("reply"));
            }
            out.add(c);
        }
        return out;
    }

    /** The reviews a buyer wrote (reviews of his orders) as reviewsOf gives them, with their store's store_name and store_logo, the latest first. */
    private static java.util.List<JsonObject> buyerReviews(String buyerId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement s : store.getAsJsonArray("stores")) {
            for (JsonObject c : reviewsOf(str(s.getAsJsonObject(), "store_id"))) {
                if (!String.valueOf(str(c, "buyer_id")).equals(buyerId)) continue;
                c.add("store_name", s.getAsJsonObject().get("store_name"));
                c.add("store_logo", s.getAsJsonObject().get("store_logo"));
                out.add(c);
            }
        }
        out.sort((a, b) -> String.valueOf(str(b, "comment_time")).compareTo(String.valueOf(str(a, "comment_time"))));
        return out;
    }

    /** the upload credentials (index.php?c=oss&m=sts) of a logged-in user: its bucket is put here, path style. */
    private static JsonObject sts(Map<String, String> params) {
        String user = userOf(params.get("token"));
        if (user == null || !user.equals(params.get("user_id"))) return phpError("400", "未登录");
        JsonObject credentials = new JsonObject();
        credentials.addProperty("status", 200);
        credentials.addProperty("accesskeyid", "STS." + user);
        credentials.addProperty("accesskeysecret", UUID.randomUUID().toString().replace("-", ""));
        credentials.addProperty("securitytoken", params.get("token"));
        credentials.addProperty("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 900));
        credentials.addProperty("bucket", "images");
        credentials.addProperty("endpoint", baseUrl());
        credentials.addProperty("cdn", baseUrl() + "/images");
        JsonObject answer = phpError("0", "");
        answer.add("credentials", credentials);
        return answer;
    }

    /** The year an order (or its legacy row) was placed in, from its add_time (seconds). */
    private static String yearOf(JsonObject order) {
        return new java.text.SimpleDateFormat("yyyy", java.util.Locale.ROOT).format(new java.util.Date(Long.parseLong(str(order, "add_time")) * 1000));
    }

    /**
     * Whether the seller's order search (p) finds a legacy order row: keyword, any case, in the field of search_type (2 order
     * number, 3 waybill, 4 buyer's name, 5 phone, 6 consignee, 7 a goods name; none kept for 8 货号 and 9 return waybill;
     * without a type the order number or buyer's name) and, byYear with search_year, placed (add_time) in that year.
     */
    private static boolean orderHit(JsonObject row, JsonObject p, boolean byYear) {
        String word = String.valueOf(first(str(p, "keyword"), "")).toLowerCase(), type = String.valueOf(str(p, "search_type"));
        StringBuilder goods = new StringBuilder();
        for (JsonElement g : row.getAsJsonArray("goods")) goods.append(str(g.getAsJsonObject(), "description")).append('\n');
        String field = "2".equals(type) ? str(row, "order_sn") : "3".equals(type) ? str(row, "invoice_no") : "4".equals(type) ? str(row, "buyer_name")
                : "5".equals(type) ? str(row, "phone_mob") : "6".equals(type) ? str(row, "consignee") : "7".equals(type) ? goods.toString()
                : "8".equals(type) || "9".equals(type) ? "" : str(row, "order_sn") + "\n" + str(row, "buyer_name");
        String year = byYear ? str(p, "search_year") : null;
        return String.valueOf(first(field, "")).toLowerCase().contains(word) && (year == null || year.isEmpty()
                || year.equals(yearOf(row)));
    }

    /** A stored order as the legacy Order of the seller screens reads it (status "20" paid, "30" shipped). */
    private static JsonObject legacyOrder(JsonObject order) {
        JsonObject o = new JsonObject();
        String status = str(order, "status");
        o.add("order_id", order.get("order_id"));
        o.addProperty("order_sn", "SN" + str(order, "order_id"));
        o.addProperty("status", status);
        o.addProperty("status_string", "11".equals(status) ? "待付款" : "20".equals(status) ? "待发货" : "30".equals(status) ? "已发货"
                : "40".equals(status) ? "交易成功" : "0".equals(status) ? "已取消" : "");
        o.add("store_id", order.get("seller_id"));
        o.add("user_id", order.get("buyer_id"));
        JsonObject buyer = find("users", "user_id", str(order, "buyer_id"));
        o.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
        o.addProperty("user_name", buyer == null ? "" : str(buyer, "user_name"));
        if ("11".equals(status)) o.addProperty("countdown", countdown(order));
        JsonObject addr = null;
        for (JsonElement e : store.getAsJsonArray("addresses")) {
            if (String.valueOf(str(e.getAsJsonObject(), "user_id")).equals(str(order, "buyer_id"))) addr = e.getAsJsonObject();
        }
        o.addProperty("consignee", addr == null ? "" : str(addr, "consignee"));
        o.addProperty("phone_mob", addr == null ? "" : str(addr, "phone_mob"));
        o.addProperty("address", addr == null ? "" : str(addr, "address"));
        o.addProperty("region_name", "");
        o.add("goods_amount", order.get("goods_amount"));
        String fee = order.has("shipping_fee") ? str(order, "shipping_fee") : "0.00";
        o.addProperty("order_amount", yuan(cents(str(order, "goods_amount")) + cents(fee)));
        o.addProperty("shipping_fee", fee);
        o.addProperty("shipping_name", order.has("shipping_name") ? str(order, "shipping_name") : "快递");
        o.add("add_time", order.get("add_time"));
        for (String time : new String[] {"pay_time", "ship_time"}) if (order.has(time)) o.add(time, order.get(time));
        o.addProperty("payment_name", order.has("payment_name") ? str(order, "payment_name") : "");
        o.addProperty("invoice_alter", order.has("invoice_alter") ? str(order, "invoice_alter") : "0"); // times its waybill was changed
        o.addProperty("is_talent_order", order.has("is_talent_order") && order.get("is_talent_order").getAsBoolean()); // bought through a talent's room
        o.addProperty("split_package", 0);
        o.addProperty("packageCount", 1);
        o.addProperty("canSplitPackage", false);
        o.addProperty("view_aftersale_button", false);
        if (order.has("invoice_no")) {
            o.add("invoice_no", order.get("invoice_no"));
            o.add("invoice_code", order.get("invoice_code"));
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = find("goods", "goodsId", str(line, "goodsId"));
            JsonObject og = new JsonObject();
            og.add("order_id", order.get("order_id"));
            og.add("goods_id", line.get("goodsId"));
            og.addProperty("description", g == null ? "" : str(g, "goodsName"));
            og.add("quantity", line.get("quantity"));
            og.addProperty("price", g == null ? "0" : str(g, "goodsPrice"));
            JsonObject spec = new JsonObject(); // the line's spec and count, which Order.getCount sums
            spec.add("spec_id", line.get("specId"));
            for (JsonElement s : g == null ? new JsonArray() : g.getAsJsonArray("specList")) {
                if (str(s.getAsJsonObject(), "specId").equals(str(line, "specId"))) spec.add("spec", s.getAsJsonObject().get("specName"));
            }
            spec.add("quantity", line.get("quantity"));
            JsonArray specs = new JsonArray();
            specs.add(spec);
            og.add("spec", specs);
            og.add("default_image", new JsonObject()); // the detail's and lists' goods rows read its picture
            og.addProperty("showPettyRefundButton", false);
            goods.add(og);
        }
        o.add("goods", goods);
        return o;
    }

    private static final String[] MESSAGE_SETTING_KEYS = {"im_type", "im_chatting_setting", "im_logistics_setting",
            "im_aftersale_setting", "im_system_setting", "im_ppservice_setting", "im_activity_setting"};

    /** a store's message settings, kept under messageSettings; a store not seeded starts with all kinds received, single chat. */
    private static JsonObject messageSettings(String storeId) {
        JsonObject all = store.getAsJsonObject("messageSettings");
        if (!all.has(storeId)) {
            JsonObject fresh = new JsonObject();
            for (String key : MESSAGE_SETTING_KEYS) fresh.addProperty(key, 0);
            all.add(storeId, fresh);
        }
        return all.getAsJsonObject(storeId);
    }

    /** Whether a goods filter takes goods: of the asked category or categoryList (its cateId), if any, and its name holding the word under wordKey, if any. */
    private static boolean picked(JsonObject goods, JsonObject p, String wordKey) {
        String word = str(p, wordKey);
        java.util.List<String> cates = new java.util.ArrayList<>();
        if (p.has("category")) cates.add(str(p, "category"));
        for (JsonElement c : p.has("categoryList") ? p.getAsJsonArray("categoryList") : new JsonArray()) cates.add(c.getAsString());
        return (cates.isEmpty() || cates.contains(str(goods, "cateId")))
                && (word == null || str(goods, "goodsName").toLowerCase(java.util.Locale.ROOT).contains(word.toLowerCase(java.util.Locale.ROOT)));
    }

    private static String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The average of the reviews' score k ("goods_quality", ...) to one decimal, as the store pages show it; none: "0.0". */
    private static String average(java.util.List<JsonObject> reviews, String k) {
        double sum = 0;
        int n = 0;
        for (JsonObject c : reviews) if (c.has(k) && !c.get(k).isJsonNull()) { sum += c.get(k).getAsDouble(); n++; }
        return String.format(java.util.Locale.ROOT, "%.1f", n == 0 ? 0 : sum / n);
    }

    /** A review's grade by its goods_quality, as the review filters count it: 1 good (4-5, or none), 2 middle (3), 3 bad. */
    private static int reviewGrade(JsonObject r) {
        int quality = r.has("goods_quality") && !r.get("goods_quality").isJsonNull() ? r.get("goods_quality").getAsInt() : 5;
        return quality >= 4 ? 1 : quality == 3 ? 2 : 3;
    }

    /** The buyers' reviews (21005) whose goods_id, or whose order's store_id, is the given one. */
    private static java.util.List<JsonObject> reviewsOf(String key, String id) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if (!store.has("reviews") || id == null) return out;
        for (JsonElement e : store.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject order = find("orders", "order_id", str(r, "order_id"));
            if (order != null && id.equals("goods_id".equals(key) ? str(r, "goods_id") : str(order, "seller_id"))) out.add(r);
        }
        return out;
    }

    /** The stores a user follows, kept under storeFollows; none for a guest. */
    private static JsonArray follows(String userId) {
        JsonObject all = store.getAsJsonObject("storeFollows");
        if (userId == null) return new JsonArray();
        if (!all.has(userId)) all.add(userId, new JsonArray());
        return all.getAsJsonArray(userId);
    }

    private static JsonArray cart(String userId) {
        JsonObject carts = store.getAsJsonObject("carts");
        if (!carts.has(userId)) carts.add(userId, new JsonArray());
        return carts.getAsJsonArray(userId);
    }

    /** A stored address as the app reads it: the default flag posted as if_default, the full address line. */
    private static JsonObject addressRow(JsonObject stored) {
        JsonObject row = stored.deepCopy();
        row.addProperty("is_default", "1".equals(str(stored, "if_default")) ? 1 : 0);
        row.addProperty("full_address", (stored.has("region_name") ? str(stored, "region_name") + " " : "") + str(stored, "address"));
        return row;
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

    /** the buyer's orders (ShopCarServerApi.purchasesOrderData, 5432/5434), ArrayList<Order>, by status (none: all). */
    /** A refund's detail as RefundInfo for the order's buyer or seller (owner: "buyer_id" or "seller_id"); by return_id, else the order's refund. */
    private static JsonObject refundDetail(JsonObject p, String owner) {
        String user = userOf(str(p, "token"));
        if (user == null) return phpError("400", "未登录");
        JsonObject r = null;
        for (JsonElement e : refunds()) {
            JsonObject c = e.getAsJsonObject();
            String id = str(p, "return_id");
            if (id == null || id.isEmpty() ? str(c, "orderId").equals(str(p, "order_id")) : str(c, "refundId").equals(id)) r = c;
        }
        JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
        if (o == null || !user.equals(str(o, owner))) return phpError("404", "退款不存在");
        JsonObject info = new JsonObject();
        info.add("return_id", r.get("refundId"));
        info.add("return_sn", r.get("refundId"));
        info.add("order_id", r.get("orderId"));
        info.add("add_time", r.get("add_time"));
        info.add("buyer_id", o.get("buyer_id"));
        JsonObject buyer = find("users", "user_id", str(o, "buyer_id"));
        info.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
        info.add("seller_id", o.get("seller_id"));
        JsonObject st = find("stores", "store_id", str(o, "seller_id"));
        info.addProperty("seller_name", st == null ? "" : str(st, "store_name"));
        info.addProperty("return_status", Integer.parseInt(status(r)));
        info.addProperty("return_status_string", refundStatusString(status(r)));
        info.addProperty("create_date", date(str(r, "add_time")));
        info.add("return_address", r.get("return_address"));
        if (store.getAsJsonObject("arbitrations").has(str(r, "refundId"))) info.addProperty("arbitration_sale_type", 1); // its arbitration, 21081's (查看平台介入详情 at 100)
        if (r.has("return_address")) info.addProperty("is_return", 1); // the seller asked the goods back
        if (r.has("expressSn")) { // the waybill of the goods sent back, its courier named from couriers
            JsonObject courier = find("couriers", "code", str(r, "expressCode"));
            info.addProperty("invoice_name", courier == null ? str(r, "expressCode") : str(courier, "name"));
            info.add("invoice_code", r.get("expressCode"));
            info.add("invoice_no", r.get("expressSn"));
            String proof = str(r, "invoice_proof");
            info.addProperty("invoice_proof", proof != null && proof.startsWith("/") ? baseUrl() + proof : proof); // a seeded proof: its picture served here (/launch/)
        }
        if (r.has("handle_reason")) { // the seller's refusal, under the detail's result
            JsonObject result = new JsonObject();
            result.add("拒绝原因", r.get("handle_reason"));
            result.add("拒绝说明", r.get("handle_explain"));
            info.add("return_status_info", result);
        }
        info.add("return_reason", r.get("reason"));
        info.add("return_amount", o.get("goods_amount"));
        info.add("order_info", refundOrder(r, o));
        return phpOk(info);
    }

    /** the way a store ships (its freightSettings; none kept: free express) priced for a count of pieces, as BuyGoodsCost.Shipping. */
    private static JsonObject shippingWay(String storeId, int pieces) {
        JsonObject setting = find("freightSettings", "store_id", storeId);
        JsonObject way = new JsonObject();
        way.addProperty("shipping_id", setting == null ? "1" : str(setting, "shipping_id"));
        way.addProperty("shipping_name", setting == null ? "快递" : str(setting, "shipping_name"));
        double first = setting == null ? 0 : Double.parseDouble(str(setting, "first_price"));
        double step = setting == null ? 0 : Double.parseDouble(str(setting, "step_price"));
        way.addProperty("first_price", first);
        way.addProperty("step_price", step);
        way.addProperty("shipping_price", String.format(java.util.Locale.ROOT, "%.2f", pieces <= 0 ? 0 : first + step * (pieces - 1)));
        return way;
    }

    /** The pieces of a store's goods (of those ids) in the user's cart. */
    private static int cartPieces(String user, String storeId, JsonArray goodsIds) {
        int pieces = 0;
        for (JsonElement e : cart(user)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = find("goods", "goodsId", str(line, "goodsId"));
            if (g != null && storeId.equals(str(g, "storeId")) && goodsIds.contains(line.get("goodsId"))) pieces += line.get("quantity").getAsInt();
        }
        return pieces;
    }

    /** a buyer's order as the order lists and detail read it (Order); has_return_order "0" while it has no refund, so it may ask one. */
    /** An unpaid order's seconds left to pay (orderTimes' order_pending_timeout from add_time). */
    private static long countdown(JsonObject o) {
        long left = store.getAsJsonObject("orderTimes").get("order_pending_timeout").getAsLong() - (System.currentTimeMillis() / 1000 - Long.parseLong(str(o, "add_time")));
        return Math.max(0, left);
    }

    private static JsonObject buyerOrder(JsonObject o) {
        JsonObject order = refundOrder(new JsonObject(), o);
        order.remove("return_id");
        order.remove("return_status");
        order.remove("return_amount");
        order.add("status", o.get("status"));
        order.add("status_string", legacyOrder(o).get("status_string")); // the row's state word
        order.addProperty("order_amount", yuan(cents(str(o, "goods_amount")) + cents(str(o, "shipping_fee")))); // goods and freight
        if ("11".equals(str(o, "status"))) order.addProperty("countdown", countdown(o));
        boolean refunded = false; // a cancelled refund (0) no longer counts
        for (JsonElement r : refunds()) refunded |= str(o, "order_id").equals(str(r.getAsJsonObject(), "orderId")) && !"0".equals(status(r.getAsJsonObject()));
        order.addProperty("has_return_order", refunded ? "1" : "0");
        order.addProperty("has_return_order_string", refunded ? "该订单已申请退款" : "");
        return order;
    }

    private static JsonObject buyerOrders(JsonObject p) {
        String user = userOf(str(p, "token"));
        if (user == null) return phpError("400", "未登录");
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (user.equals(str(o, "buyer_id")) && (!p.has("status") || str(p, "status").equals(str(o, "status")))
                    && (!p.has("search_year") || str(p, "search_year").equals(yearOf(o)))) mine.add(o); // the year page's search_year: placed in that year
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "add_time")), Long.parseLong(str(a, "add_time")))); // newest first
        JsonArray list = new JsonArray();
        for (JsonObject o : mine) list.add(buyerOrder(o));
        return phpOk(list);
    }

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
