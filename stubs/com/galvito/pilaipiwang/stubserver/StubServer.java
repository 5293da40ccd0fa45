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
                } else if (path.startsWith("/launch/") && path.endsWith(".png")) { // the launch ad's picture: one colour, 2x2
                    byte[] png = java.util.Base64.getDecoder().decode(LAUNCH_PNG);
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, png.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(png);
                    }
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
            case "5": { // the server time (server_time, seconds) with the order time limits of orderTimes, OrderTime
                JsonObject times = store.getAsJsonObject("orderTimes").deepCopy();
                times.addProperty("server_time", System.currentTimeMillis() / 1000);
                return phpOk(times);
            }
            case "44448": { // P05 a store's blacklist entry for the asking user (store_id, user_id), UserBlackInfo; none: nothing forbidden
                for (JsonElement e : store.getAsJsonArray("storeBlacklist")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (str(entry, "store_id").equals(str(p, "store_id")) && str(entry, "user_id").equals(str(p, "user_id"))) return phpOk(entry);
                }
                JsonObject none = new JsonObject();
                none.addProperty("forbid_im", 0);
                return phpOk(none);
            }
            case "14": // P05 customer service topics, List<CustomerService>: in-app chat with dict_value, or a uDeskUrl (WeChat)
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
            case "11502": { // live room detail, Live (P06: is the room still open?)
                JsonObject live = find("lives", "roomId", str(p, "room_id"));
                return live == null ? phpError("404", "直播间不存在") : phpOk(live);
            }
            case "2001": { // a store, Store; a token given must be a logged-in one (store pages ask without one)
                if (p.has("token") && userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject st = find("stores", "store_id", str(p, "store_id"));
                if (st == null) return phpError("404", "店铺不存在");
                JsonObject answer = phpOk(st); // fav "1": the asking user follows the store (P09)
                answer.getAsJsonObject("data").addProperty("fav", follows(userOf(str(p, "token"))).contains(new JsonPrimitive(str(p, "store_id"))) ? "1" : "0");
                return answer;
            }
            case "5201": // P09 follow a store (store_id), "true" (also from its live room, P06); 5202 stops following it
            case "5202": {
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                if (find("stores", "store_id", str(p, "store_id")) == null) return phpError("404", "店铺不存在");
                JsonArray followed = follows(user);
                followed.remove(new JsonPrimitive(str(p, "store_id")));
                if ("5201".equals(cmd)) followed.add(str(p, "store_id"));
                return phpOk(new JsonPrimitive("true"));
            }
            case "31103": { // P06 the room's coupons (room_id), LiveCoupon: its follow coupon (collect_coupon) is offered (show_status 1) until the asking user has it
                JsonObject coupons = find("liveCoupons", "room_id", str(p, "room_id"));
                if (coupons == null) return phpOk(null);
                coupons = coupons.deepCopy();
                JsonObject received = store.getAsJsonObject("storeCouponsReceived");
                String user = userOf(str(p, "token"));
                JsonObject follow = coupons.getAsJsonObject("collect_coupon");
                if (follow != null && user != null && received.has(user) && received.getAsJsonArray(user).contains(follow.get("coupon_id"))) follow.addProperty("show_status", 0);
                return phpOk(coupons);
            }
            case "21040": { // P06 the room's viewers (room_id), LiveViewNum: the seeded room's viewer
                JsonObject live = find("lives", "roomId", str(p, "room_id"));
                if (live == null) return phpError("404", "直播间不存在");
                JsonObject views = new JsonObject();
                views.add("viewer", live.get("viewer"));
                return phpOk(views);
            }
            case "25025": // P06 a store's full-reduce activity (store_id), FullReduceDetail, with the asking user's paid orders there (status 20 and on)
            case "25028": { // ... the same for the room's full-reduce dialog; no activity: no data
                JsonObject activity = find("fullReduces", "store_id", str(p, "store_id"));
                if (activity == null) return phpOk(null);
                activity = activity.deepCopy();
                String user = userOf(str(p, "token"));
                JsonArray orders = new JsonArray();
                double total = 0;
                for (JsonElement e : store.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (user == null || !user.equals(str(o, "buyer_id")) || !str(activity, "store_id").equals(str(o, "seller_id")) || Integer.parseInt(str(o, "status")) < 20) continue;
                    JsonObject order = new JsonObject();
                    order.add("order_id", o.get("order_id"));
                    order.add("status", o.get("status"));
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
                activity.add("order_data", orders);
                activity.addProperty("total_order_amount", String.format(java.util.Locale.US, "%.2f", total));
                activity.addProperty("return_max_amount", String.format(java.util.Locale.US, "%.2f", max));
                activity.addProperty("entry_return_amount", String.format(java.util.Locale.US, "%.0f", max));
                activity.addProperty("estimate_return_amount", String.format(java.util.Locale.US, "%.2f", reached));
                return phpOk(activity);
            }
            case "5050": // P06 whether user_id follows store_id, Boolean
                return phpOk(new JsonPrimitive(follows(str(p, "user_id")).contains(new JsonPrimitive(String.valueOf(str(p, "store_id"))))));
            case "22": { // P06 a share command for share_id of share_type (0 goods, 2 live room), String: text holding "pp_<code>#"; one code a thing, kept in shareCommands
                String type = str(p, "share_type"), id = str(p, "share_id");
                JsonObject command = null;
                for (JsonElement e : store.getAsJsonArray("shareCommands")) {
                    JsonObject c = e.getAsJsonObject();
                    if (type.equals(str(c, "type")) && id.equals(str(c, "id"))) command = c;
                }
                if (command == null) {
                    JsonObject live = "2".equals(type) ? find("lives", "roomId", id) : null;
                    JsonObject goods = "0".equals(type) ? find("goods", "goodsId", id) : null;
                    command = new JsonObject();
                    command.addProperty("code", "C" + (store.getAsJsonArray("shareCommands").size() + 1));
                    command.addProperty("type", type);
                    command.addProperty("id", id);
                    command.addProperty("info", live != null ? str(live, "roomName") : goods != null ? str(goods, "goodsName") : id);
                    JsonObject other = new JsonObject();
                    other.addProperty("store_id", live != null ? str(live, "storeId") : goods != null ? str(goods, "storeId") : "");
                    command.add("other", other);
                    store.getAsJsonArray("shareCommands").add(command);
                }
                return phpOk(new JsonPrimitive("【" + str(command, "info") + "】pp_" + str(command, "code") + "# 复制这段话后打开App查看"));
            }
            case "21": { // P04 what a share command's code stands for, CommandModel (type, id, info, other); unknown: 404
                for (JsonElement e : store.getAsJsonArray("shareCommands")) {
                    if (String.valueOf(str(p, "code")).equals(str(e.getAsJsonObject(), "code"))) return phpOk(e);
                }
                return phpError("404", "口令已失效");
            }
            case "11556": { // P06 a custom live list (customId; page from 1, limit), HomeLiveBean: its name and its rooms that are live; unknown: no data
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
            case "11523": { // P06 the room's gold red packet for the asking user (room_id), CheckWelfare: 0 can claim, 1 claimed (its gold), 2 all gone; none: no data
                JsonObject pack = find("redPackets", "room_id", str(p, "room_id"));
                if (pack == null) return phpOk(null);
                JsonObject check = new JsonObject();
                boolean mine = pack.getAsJsonArray("claimed").contains(new JsonPrimitive(String.valueOf(userOf(str(p, "token")))));
                check.addProperty("red_packets_sta", mine ? 1 : pack.get("left").getAsInt() > 0 ? 0 : 2);
                if (mine) check.addProperty("get_gold_num", pack.get("gold").getAsString());
                check.add("bottomRemark", pack.get("bottomRemark"));
                return phpOk(check);
            }
            case "11522": { // P06 claim the room's red packet (room_id): once a user, while any are left; the gold goes to the user's goldCoins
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
            case "99989": { // P08 live room search: goods whose name holds word (any case), the legacy Goods; one page
                JsonArray list = new JsonArray();
                String word = String.valueOf(str(p, "word")).toLowerCase();
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement g : store.getAsJsonArray("goods")) {
                        if (str(g.getAsJsonObject(), "goodsName").toLowerCase().contains(word)) list.add(legacyGoods(g.getAsJsonObject()));
                    }
                }
                return phpOk(list);
            }
            case "2000": { // P08 legacy store search: stores whose name holds word (any case), {storeList of Store}; one page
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
            case "2100": { // P08 live room search: stores whose name holds word, StoreListModel {total, totalPage, storeList of SearchStore}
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
            case "6008": // P08 the store's goods recommendations left and in all, HomeRecommend {surplus, total}
            case "6011": { // P08 the store's recommendation log, ArrayList<RecommendLog>; one page. Both seeded in recommendations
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
            case "5429": // P08 a buyer's order search (user_id), ArrayList<Order>: search_type 1 store name, 2 order number, 3 waybill (none kept)
            case "5432": { // the same through the ES search (the app's switch); without a keyword the buyer's orders (below)
                if (!p.has("keyword")) return buyerOrders(p);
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
                return phpOk(list);
            }
            case "31002": { // P09 receive a store coupon (coupon_id), Boolean; once a user, kept in storeCouponsReceived
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject all = store.getAsJsonObject("storeCouponsReceived");
                if (!all.has(user)) all.add(user, new JsonArray());
                JsonPrimitive coupon = new JsonPrimitive(String.valueOf(str(p, "coupon_id")));
                if (all.getAsJsonArray(user).contains(coupon)) return phpError("402", "您已领取过该优惠券");
                all.getAsJsonArray(user).add(coupon);
                return phpOk(new JsonPrimitive(true));
            }
            case "1990": // P08 good goods recommended in the buyer centre, ArrayList<Goods>: the seeded goods (no ranking kept)
            case "1991": // ... under the cart
            case "1992": { // ... on the home page
                JsonArray list = new JsonArray();
                for (JsonElement g : store.getAsJsonArray("goods")) list.add(legacyGoods(g.getAsJsonObject()));
                return phpOk(list);
            }
            case "2003": { // P09 a store's archives (store_id), StoreImpressionModel, seeded in storeImpressions
                JsonObject impressions = store.getAsJsonObject("storeImpressions");
                String id = str(p, "store_id");
                return id != null && impressions.has(id) ? phpOk(impressions.get(id)) : phpError("404", "店铺不存在");
            }
            case "1001": { // one goods by goods_id, the legacy Goods (P08 GoodsActivity)
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                return goods == null ? phpError("404", "商品不存在") : phpOk(legacyGoods(goods));
            }
            case "1000": { // a store's goods by store_id, GoodsModel {goodsList, totalPage}; one page only (P09 StoreActivity)
                JsonArray list = new JsonArray(); // my_collect "store": the goods of the stores the user follows (P09 new styles)
                JsonArray followed = "store".equals(str(p, "my_collect")) ? follows(userOf(str(p, "token"))) : null;
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement g : store.getAsJsonArray("goods")) {
                        if (followed != null ? followed.contains(g.getAsJsonObject().get("storeId"))
                                : g.getAsJsonObject().get("storeId").getAsString().equals(str(p, "store_id"))) {
                            list.add(legacyGoods(g.getAsJsonObject()));
                        }
                    }
                }
                JsonObject model = new JsonObject();
                model.add("goodsList", list);
                model.addProperty("totalPage", "1");
                model.addProperty("updateGoodsNumber", "0");
                model.addProperty("loadtime", System.currentTimeMillis() / 1000);
                return phpOk(model);
            }
            case "11600": { // sub-accounts of the logged-in store, List<SubAccountModel> (P05 chat settings)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray subs = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("subAccounts")) {
                    if (user.equals(str(e.getAsJsonObject(), "store_id"))) subs.add(e);
                }
                return phpOk(subs);
            }
            case "6517": { // P05 the store's customer groups, ArrayList<GroupModel> (seeded in customerGroups)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray groups = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("customerGroups")) {
                    if (user.equals(str(e.getAsJsonObject(), "store_id"))) groups.add(e);
                }
                return phpOk(groups);
            }
            case "6518": { // P05 add a customer group (no group_id) or rename one, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                String name = str(p, "group_name");
                if (name == null || name.trim().isEmpty()) return phpError("401", "分组名不能为空");
                JsonObject group = find("customerGroups", "group_id", str(p, "group_id"));
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("group_id", "g" + (store.getAsJsonArray("customerGroups").size() + 1));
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
            case "6538": { // P05 the store's message settings (messageSettings), MessageSettingModel / ChatSettingModel:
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
            case "6537": { // P05 save the store's message settings: im_type 0..2 and the six im_*_setting (0 or 1), Boolean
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
            case "6600": // P13 income of the logged-in user, IncomeModel (seeded in incomes)
            case "5005": // P13 withdraw password status {withdraw_pwd_status}
            case "6523": { // P13 integrity bond of the logged-in store, IntegrityAssure
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(first(str(p, "store_id"), str(p, "user_id")))) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                if (income == null) return phpError("404", "账户不存在");
                return phpOk("6600".equals(cmd) ? income : income.get("5005".equals(cmd) ? "withdraw" : "assure"));
            }
            case "6800": // P13 bank cards of the logged-in user, ArrayList<BankCardModel> (seeded in bankCards)
            case "6602": { // P13 withdraw rules and totals of the logged-in user, IncomeDetailModel (seeded in withdrawRules)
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
            case "11000": // P13 value-added tools, ArrayList<IncrementTool> (seeded in incrementTools)
                return userOf(str(p, "token")) == null ? phpError("400", "未登录") : phpOk(store.get("incrementTools"));
            case "6301": // P13 the logged-in store's figures, DataStatistics (seeded in storeStats)
            case "6306": { // P13 its ranking, ArrayList<StoreRankingBean>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject stats = find("storeStats", "store_id", user);
                if (stats == null) return phpOk("6301".equals(cmd) ? null : new JsonArray());
                return phpOk("6301".equals(cmd) ? stats : stats.get("ranking"));
            }
            case "6305": { // P13 the logged-in store's ads and their figures, ArrayList<AdAnalyzeItem> (seeded in adAnalyze), one page
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonArray ads = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("adAnalyze")) {
                    if (user.equals(str(e.getAsJsonObject(), "store_id"))) ads.add(e);
                }
                return phpOk(ads);
            }
            case "5012": { // P13 the logged-in user's membership and the card on sale, MembersUser (seeded in memberships)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject member = find("memberships", "user_id", user);
                return member == null ? phpError("404", "暂无会员信息") : phpOk(member);
            }
            case "5013": { // P13 the logged-in user's membership purchases, ArrayList<MembersRecord> (seeded in membershipRecords)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonArray records = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("membershipRecords")) {
                    if (user.equals(str(e.getAsJsonObject(), "user_id"))) records.add(e);
                }
                return phpOk(records);
            }
            case "16011": // P13 gold coins of the logged-in talent account (talent_id), GoldCoin (seeded in goldCoins)
            case "11403": { // P13 the same for a store (store_id)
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
            case "7101": { // the user's default address (else the first), PlaceReceiptAddress
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject found = null;
                for (JsonElement e : store.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!user.equals(str(a, "user_id"))) continue;
                    if (found == null || "1".equals(str(a, "if_default"))) found = a;
                }
                return phpOk(found);
            }
            case "51000": { // P11: apply for a refund of one's own order, UselectApplyRefundBean {ppOrderId: the new refund id}
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = new JsonArray();
                ids.add(str(p, "ppOrderId"));
                if (ordersOf(user, ids).isEmpty()) return phpError("404", "订单不存在");
                JsonArray refunds = refunds();
                JsonObject r = new JsonObject();
                r.addProperty("refundId", "RF" + (9000 + refunds.size())); // the seed holds RF9000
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
            case "5402": { // buyer's refunds (ShopCarServerApi.getBuyerRefundList), ArrayList<Order> of the refunded orders
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray list = new JsonArray();
                for (JsonElement e : refunds()) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject o = find("orders", "order_id", str(r, "orderId"));
                    if (o != null && user.equals(str(o, "buyer_id"))) list.add(refundOrder(r, o));
                }
                return phpOk(list);
            }
            case "5434": return buyerOrders(p); // P10: the orders waiting for a review
            case "21005": { // P10: the buyer reviews goods of his order (ReviewServer.commitEvaluate); kept under "reviews", data true
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                if (!store.has("reviews")) store.add("reviews", new JsonArray());
                JsonObject review = new JsonObject();
                for (String k : new String[]{"order_id", "goods_id", "goods_quality", "service_attitude", "delivery_speed", "comment"}) review.add(k, p.get(k));
                store.getAsJsonArray("reviews").add(review);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "51007": // P11: where the buyer sends a refund's goods back, UselectRefundAddreaBean (the seller's after-sale address)
            case "51006": { // P11: the buyer's waybill of the goods sent back (expressCode, expressSn), data true
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", str(p, "ppOrderId"));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "退款不存在");
                if ("51007".equals(cmd)) return phpOk(store.getAsJsonObject("afterSaleAddresses").get(str(o, "seller_id")));
                if (str(p, "expressSn") == null || str(p, "expressSn").isEmpty()) return phpError("402", "请填写快递单号");
                r.add("expressCode", p.get("expressCode"));
                r.add("expressSn", p.get("expressSn"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "51003": { // P11: a refund's consulting records, UselectConsultationRecordBean {list}: its application, then the goods sent back
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", str(p, "ppOrderId"));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !(user.equals(str(o, "buyer_id")) || user.equals(str(o, "seller_id")))) return phpError("404", "退款不存在");
                JsonArray list = new JsonArray();
                JsonObject applied = new JsonObject();
                applied.addProperty("flowStatusName", "买家申请退款");
                applied.addProperty("remarks", str(r, "reason"));
                list.add(applied);
                if (r.has("expressSn")) {
                    JsonObject sent = new JsonObject();
                    sent.addProperty("flowStatusName", "买家已退货");
                    sent.addProperty("remarks", str(r, "expressCode") + " " + str(r, "expressSn"));
                    list.add(sent);
                }
                JsonObject m = new JsonObject();
                m.add("list", list);
                return phpOk(m);
            }
            case "5303": { // P10: the counts already in the buyer's cart for goods_id [ids], {specId: count}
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
            case "addGoodsToCar": { // P10: the legacy spec page puts goods in the cart, specs {specId: count} replace that goods' lines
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
            case "51009": { // P11: the goods of the buyer's order a refund may cover, UselectRefundGoodsBean {expressPrice, totalPrice, goodsList}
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
                    list.add(item);
                }
                JsonObject m = new JsonObject();
                m.addProperty("expressPrice", o.has("shipping_fee") ? str(o, "shipping_fee") : "0.00");
                m.add("totalPrice", o.get("goods_amount"));
                m.add("goodsList", list);
                return phpOk(m);
            }
            case "51001": { // P11: a refund's detail for its buyer or seller, UselectRefundDetailBean
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject r = find("refunds", "refundId", str(p, "ppOrderId"));
                JsonObject o = r == null ? null : find("orders", "order_id", str(r, "orderId"));
                if (o == null || !(user.equals(str(o, "buyer_id")) || user.equals(str(o, "seller_id")))) return phpError("404", "退款不存在");
                JsonObject d = new JsonObject();
                d.add("refundId", r.get("refundId"));
                d.add("refundNo", r.get("refundId"));
                d.add("orderId", r.get("orderId"));
                String flow = r.has("expressSn") ? "30" : "50".equals(status(r)) || "80".equals(status(r)) ? "1" : "70".equals(status(r)) ? "50" : status(r);
                d.addProperty("flowStatus", flow); // UselectRefundDetailActivity's codes: 1 waits for the seller, 30 goods sent back, 50 refunded
                d.addProperty("flowStatusName", "1".equals(flow) ? "等待卖家处理" : "30".equals(flow) ? "等待卖家收货" : "退款中");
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
            case "5401": { // P10: the legacy order screens make orders of cart goods (goods_id [ids], addr_id, shipping [{store_id, shipping_id, message}]): one unpaid order a store, the goods leave the cart; data the new order ids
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
                        order.addProperty("order_id", String.valueOf(5001 + store.getAsJsonArray("orders").size() + byStore.size()));
                        order.addProperty("buyer_id", user);
                        order.add("seller_id", goods.get("storeId"));
                        order.addProperty("status", "11");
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
            case "7210": { // seller's refunds (RefundServerApi.getRefundList), ArrayList<RefundInfo>, by return_status
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray states = p.getAsJsonArray("return_status");
                JsonArray list = new JsonArray();
                for (JsonElement e : refunds()) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject o = find("orders", "order_id", str(r, "orderId"));
                    if (o == null || !user.equals(str(o, "seller_id"))) continue;
                    if (states != null && !states.contains(new com.google.gson.JsonPrimitive(status(r)))) continue;
                    JsonObject info = new JsonObject();
                    info.add("return_id", r.get("refundId"));
                    info.add("return_sn", r.get("refundId"));
                    info.add("order_id", o.get("order_id"));
                    info.add("buyer_id", o.get("buyer_id"));
                    JsonObject buyer = find("users", "user_id", str(o, "buyer_id"));
                    info.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
                    info.addProperty("return_status", Integer.parseInt(status(r)));
                    info.addProperty("return_status_string", "50".equals(status(r)) ? "等待卖家处理" : "退款中");
                    info.add("return_reason", r.get("reason"));
                    info.add("return_amount", o.get("goods_amount"));
                    info.add("order_info", refundOrder(r, o));
                    list.add(info);
                }
                return phpOk(list);
            }
            case "5501": // P11: a refund's detail for its buyer (RefundServerApi.getBuyerRefundDetail), RefundInfo; by return_id, else the order's refund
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
                m.addProperty("order_time_out", 1800);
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
            case "11418": // a store's chat quick replies (P05), List<ChatSpeedyReply> {id, quick_reply}, paged by page/pagesize
            case "11419": { // add (act 0) or edit (act 1, by id) a quick reply quick_reply, Boolean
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
                String text = str(p, "quick_reply");
                if (text == null || text.trim().isEmpty()) return phpError("402", "快捷回复不能为空");
                JsonObject reply = "1".equals(str(p, "act")) ? find("quickReplies", "id", str(p, "id")) : null;
                if ("1".equals(str(p, "act")) && (reply == null || !user.equals(str(reply, "store_id")))) {
                    return phpError("404", "快捷回复不存在");
                }
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty("id", all.size() + 1);
                    reply.addProperty("store_id", user);
                    all.add(reply);
                }
                reply.addProperty("quick_reply", text);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6015": { // live room price edit of one goods (P07), Boolean; a seller's own goods only
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                if (goods == null || !user.equals(str(goods, "storeId"))) return phpError("404", "商品不存在");
                goods.addProperty("goodsPrice", str(p, "price"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "12": { // P14 register form: whether an image code is needed ({status "0": no, url, session_string})
                JsonObject image = new JsonObject();
                image.addProperty("status", "0");
                image.addProperty("url", "");
                image.addProperty("session_string", "");
                return phpOk(image);
            }
            case "28": // P14 the slider check's page, String
                return phpOk(new com.google.gson.JsonPrimitive(baseUrl() + "/p14/slide"));
            case "8014": { // P14 the slider's result slide_id for phone_number, a code for the register step (String)
                if (str(p, "slide_id") == null || str(p, "slide_id").isEmpty()) return phpError("402", "请完成滑块验证");
                return phpOk(new com.google.gson.JsonPrimitive("slide-" + str(p, "phone_number")));
            }
            case "8010": { // P14 finding the password: an SMS code goes to phone_number if it is registered, Boolean
                if (find("users", "phone_mob", str(p, "phone_number")) == null) return phpError("402", "该手机号未注册");
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "9000": { // P14 register step one: an SMS code goes to phone_number unless it is registered, Boolean
                if (find("users", "phone_mob", str(p, "phone_number")) != null) return phpError("402", "该手机号已注册");
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "1008": { // P14 footprints: the goods of goods_ids (comma separated) as legacy Goods; unknown ids are left out
                JsonArray list = new JsonArray();
                for (String id : String.valueOf(str(p, "goods_ids")).split(",")) {
                    JsonObject goods = find("goods", "goodsId", id.trim());
                    if (goods != null) list.add(legacyGoods(goods));
                }
                return phpOk(list);
            }
            case "8100": { // P14 WeChat login by the code WeChat's callback gives (p14WechatCodes: a seeded user_id, or a
                // WeChat-only "user" without a phone yet), the User as 8000
                JsonObject bound = find("p14WechatCodes", "code", str(p, "code"));
                JsonObject user = bound == null ? null
                        : bound.has("user") ? bound.getAsJsonObject("user") : find("users", "user_id", str(bound, "user_id"));
                if (user == null) return phpError("402", "微信授权失败");
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user.get("user_id").getAsString());
                user.addProperty("token", token);
                return phpOk(user);
            }
            case "9004": { // P14 a WeChat account asks an SMS code to bind phone_mob, Boolean; a phone of another account is refused
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                JsonObject owner = find("users", "phone_mob", str(p, "phone_mob"));
                if (owner != null && !user.equals(str(owner, "user_id"))) return phpError("402", "该手机号已绑定其他账号");
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "7010": // P14 check the logged-in user's password old_pwd (md5Lcase) before a change, Boolean
            case "7011": { // P14 change it to new_pwd once old_pwd matches, Boolean
                JsonObject user = find("users", "user_id", userOf(str(p, "token")));
                if (user == null) return phpError("400", "未登录");
                if (!str(user, "password").equals(str(p, "old_pwd"))) return phpError("402", "原密码错误");
                if ("7011".equals(cmd)) user.addProperty("password", str(p, "new_pwd"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "7021": { // P14 feedback content (phone_number optional), Boolean; kept in p14Feedbacks
                if (str(p, "content") == null || str(p, "content").isEmpty()) return phpError("402", "请输入内容");
                if (!store.has("p14Feedbacks")) store.add("p14Feedbacks", new JsonArray());
                store.getAsJsonArray("p14Feedbacks").add(p);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "8006": { // P14 cancel the logged-in account: the user and its sessions are gone, Boolean
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                store.getAsJsonArray("users").remove(find("users", "user_id", user));
                sessions.values().removeIf(user::equals);
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6507": { // P12: the seller replies to a buyer's review of a goods of his order, Boolean; once a goods
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = find("orders", "order_id", str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                JsonObject line = null;
                for (JsonElement g : order.getAsJsonArray("goods")) {
                    if (String.valueOf(str(g.getAsJsonObject(), "goodsId")).equals(str(p, "goods_id"))) line = g.getAsJsonObject();
                }
                if (line == null) return phpError("404", "商品不存在");
                if (line.has("reply")) return phpError("402", "已回复过该评价");
                String reply = str(p, "reply");
                if (reply == null || reply.trim().isEmpty()) return phpError("402", "回复内容不能为空");
                line.addProperty("reply", reply);
                line.add("seller_score", p.get("buyer_score"));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "4": // P12 freight: the fourth-level regions, List<Region2>; none kept here (the provinces are in region.db)
                return phpOk(new JsonArray());
            case "36701": // P12 freight: first order ships free, Boolean; not kept here
                return phpOk(new com.google.gson.JsonPrimitive(false));
            case "6400": // P12 freight: the store's shipping setting, ShippingModel (seeded in freightSettings)
            case "6401": { // P12 freight: save it (shipping_type, first_price, step_price, cod_regions), Boolean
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
            case "21046": { // P12 contracts: the agreement the store signs by hand, HtmlToPdf (its signing page's link)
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
            case "6502": // P12: one order of the store, the legacy Order (goods as OrderGoods)
            case "6503": { // P12: ship a paid order (status 20) with invoice_code/invoice_no, Boolean; it becomes 30
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = sellerOrder(str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                if ("6503".equals(cmd)) {
                    if (!"20".equals(str(order, "status"))) return phpError("402", "该订单不能发货");
                    String no = str(p, "invoice_no");
                    if (no == null || no.trim().isEmpty()) return phpError("402", "请填写运单号");
                    order.addProperty("status", "30");
                    order.add("invoice_code", p.get("invoice_code"));
                    order.addProperty("invoice_no", no);
                    return phpOk(new com.google.gson.JsonPrimitive(true));
                }
                return phpOk(legacyOrder(order));
            }
            case "6500": { // P12: change an unpaid order's goods amount and shipping fee, BaseData<Boolean>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = sellerOrder(str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                if (!"11".equals(str(order, "status"))) return phpError("402", "订单已付款，不能修改价格");
                double amount = Double.parseDouble(str(p, "goods_amount"));
                double fee = Double.parseDouble(str(p, "shipping_fee"));
                if (amount <= 0 || fee < 0) return phpError("402", "价格不正确");
                order.addProperty("goods_amount", String.format(java.util.Locale.ROOT, "%.2f", amount));
                order.addProperty("shipping_fee", String.format(java.util.Locale.ROOT, "%.2f", fee));
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }
            case "6551": // P12: the store's order counts by state, SellerOrderTotal
            case "6555": { // P12: the store's orders (of one state when status is given), ArrayList<Order> as the legacy Order
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                int pending = 0, accepted = 0, shipped = 0;
                JsonArray list = new JsonArray();
                for (String table : new String[]{"orders", "p12Orders", "p12MergeOrders"}) {
                    for (JsonElement e : store.getAsJsonArray(table)) {
                        JsonObject o = e.getAsJsonObject();
                        if (!user.equals(str(o, "seller_id"))) continue;
                        String status = str(o, "status");
                        if ("11".equals(status)) pending++;
                        if ("20".equals(status)) accepted++;
                        if ("30".equals(status)) shipped++;
                        if (!p.has("status") || status.equals(str(p, "status"))) list.add(legacyOrder(o));
                    }
                }
                if ("6555".equals(cmd)) return phpOk(list);
                JsonObject total = new JsonObject();
                total.addProperty("orderPending", String.valueOf(pending));
                total.addProperty("orderAccepted", String.valueOf(accepted));
                total.addProperty("orderShipped", String.valueOf(shipped));
                total.addProperty("orderAll", String.valueOf(pending + accepted + shipped));
                return phpOk(total);
            }
            case "21011": { // P12: the store's other paid orders of the same buyer, to ship with order_id, BaseData<List<Order>>
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "store_id"))) return phpError("400", "未登录");
                JsonObject order = sellerOrder(str(p, "order_id"));
                if (order == null || !user.equals(str(order, "seller_id"))) return phpError("404", "订单不存在");
                JsonArray same = new JsonArray();
                for (String table : new String[]{"orders", "p12Orders", "p12MergeOrders"}) {
                    for (JsonElement e : store.getAsJsonArray(table)) {
                        JsonObject o = e.getAsJsonObject();
                        if (o != order && user.equals(str(o, "seller_id")) && "20".equals(str(o, "status"))
                                && String.valueOf(str(o, "buyer_id")).equals(str(order, "buyer_id"))) same.add(legacyOrder(o));
                    }
                }
                return phpOk(same);
            }
            // ---- P04 main screen, buyer centre (#27)

            // ---- P05 IM and messages (#29)

            // ---- P06/P07 live (#30)

            // ---- P08/P09 goods and stores (#31)

            // ---- P10/P11 cart, orders, after-sale (#32)
            case "7203": // P11: a refund's detail for its seller (RefundServerApi.getSalerRefundDetail), RefundInfo
                return refundDetail(p, "seller_id");
            case "51002": { // P11: the reasons a refund may give (refundReasons), UselectRefundReasonBean {list}
                JsonObject m = new JsonObject();
                m.add("list", store.getAsJsonArray("refundReasons"));
                return phpOk(m);
            }
            case "51008": { // P11: the courier companies goods go back with (couriers), UselectSelectCounierBean {list}
                if (userOf(str(p, "token")) == null) return phpError("400", "未登录");
                JsonObject m = new JsonObject();
                m.add("list", store.getAsJsonArray("couriers"));
                return phpOk(m);
            }
            case "17004": { // P10 my coupons: the platform coupons the user holds (platformCoupons by user; none seeded), ArrayList<CoupleRedPacketsInfo>
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject all = store.getAsJsonObject("platformCoupons");
                return phpOk(all.has(user) ? all.get(user) : new JsonArray());
            }
            case "31001": { // P10 my coupons: the store coupons the user received (couponsReceived), ArrayList<CouponCard>; coupon_sta 1 usable, 3 expired (by end_time), 2 used (none kept)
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
                        card.addProperty("effective_node", new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.ROOT).format(new java.util.Date(Long.parseLong(str(c, "end_time")) * 1000)) + "前有效");
                        list.add(card);
                    }
                }
                return phpOk(list);
            }
            case "5410": { // P10: one of the buyer's orders (ShopCarServerApi.getBuyerOrderDetail), Order
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonObject o = find("orders", "order_id", str(p, "order_id"));
                if (o == null || !user.equals(str(o, "buyer_id"))) return phpError("404", "订单不存在");
                return phpOk(buyerOrder(o));
            }
            case "5408": { // P10: the buyer confirms he received shipped orders (order_id, one or a list); they become finished (40), data true
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                JsonArray ids = new JsonArray();
                if (p.has("order_id") && p.get("order_id").isJsonArray()) ids = p.getAsJsonArray("order_id");
                else if (p.has("order_id")) ids.add(p.get("order_id"));
                java.util.List<JsonObject> mine = ordersOf(user, ids);
                if (mine.isEmpty() || mine.size() != ids.size()) return phpError("404", "订单不存在");
                for (JsonObject o : mine) if (!"30".equals(str(o, "status"))) return phpError("402", "订单未发货");
                for (JsonObject o : mine) o.addProperty("status", "40");
                return phpOk(new com.google.gson.JsonPrimitive(true));
            }

            // ---- P12/P13 seller (#33)

            // ---- P14/P15 account, supplier, factory (#34)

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
            case "/live/redPacket/batchGetRedPacketInfo": // ArrayList<RedPacketInfo>: no red packets kept (P06)
                data = new JsonArray();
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
                if (body != null && body.has("goodsList")) body = body.getAsJsonArray("goodsList").get(0).getAsJsonObject(); // ShopCarServerApi.createAddShopCarParam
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
            case "/cart/info/count": // PageBean, every line of the cart
            case "/cart/info/cartDisabledGoodsCount": { // PageBean; goods here never go invalid
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                JsonObject m = new JsonObject();
                m.addProperty("total", path.endsWith("count") ? cart(user).size() : 0);
                data = m;
                break;
            }
            case "/cart/info/cartDisabledGoodsList": // ArrayList<ShopCartItem.GoodsItem>
                data = new JsonArray();
                break;
            case "/cart/operation/delete": // goodsIds in, ResultData<Boolean> out
            case "/cart/operation/deleteAllDisabled": {
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                JsonArray ids = body == null ? null : body.getAsJsonArray("goodsIds");
                if (path.endsWith("/delete")) {
                    if (ids == null || ids.size() == 0) { sendJava(ex, 400, "请选择商品", JsonNull.INSTANCE); return; }
                    JsonArray keep = new JsonArray();
                    for (JsonElement c : cart(user)) if (!ids.contains(c.getAsJsonObject().get("goodsId"))) keep.add(c);
                    store.getAsJsonObject("carts").add(user, keep);
                }
                data = resultTrue();
                break;
            }
            case "/cart/info/cartAmountDetails": { // ShopCartAmountBean: goods total of the chosen goods
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                JsonArray ids = body == null ? new JsonArray() : body.getAsJsonArray("goodsIds");
                long total = 0;
                for (JsonElement c : cart(user)) {
                    JsonObject line = c.getAsJsonObject();
                    if (ids.contains(line.get("goodsId"))) total += lineCents(line);
                }
                JsonObject item = new JsonObject();
                item.addProperty("styleType", 1);
                item.addProperty("detailsTitle", "商品总价");
                item.addProperty("amount", total);
                item.addProperty("isAdd", true);
                JsonArray list = new JsonArray();
                list.add(item);
                JsonObject m = new JsonObject();
                m.add("discountModelList", list);
                data = m;
                break;
            }
            case "/cart/verify/verifyMixBuy": // goods of any stores may be bought together here
                data = JsonNull.INSTANCE;
                break;
            case "/cart/discount/cartCheckedDiscountAsyncKey": { // ShopCartGoodsAsyncKeyData; no discounts kept here
                JsonObject m = new JsonObject();
                m.add("storeAsyncKeyMap", new JsonObject());
                data = m;
                break;
            }
            case "/cart/discount/cartCheckedDiscountDetailByAsyncKey":
            case "/cart/discount/cartDiscountMap":
                data = new JsonObject();
                break;
            case "/cart/discount/retrievalGoodsCrossStoreFullDecrement":
                data = new JsonArray();
                break;
            case "/cart/info/cartGoodsSpecInfo": { // CartGoodsItem: the goods' specs with the counts in the cart
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                JsonObject goods = find("goods", "goodsId", params.get("goodsId"));
                if (goods == null) { sendJava(ex, 404, "商品不存在", JsonNull.INSTANCE); return; }
                JsonObject m = new JsonObject();
                m.add("storeId", goods.get("storeId"));
                m.add("goodsId", goods.get("goodsId"));
                m.add("retailPrice", goods.get("goodsPrice"));
                m.addProperty("retailNum", 1);
                JsonArray specs = new JsonArray();
                for (JsonElement s : goods.getAsJsonArray("specList")) {
                    JsonObject spec = s.getAsJsonObject().deepCopy();
                    int q = 0;
                    for (JsonElement c : cart(user)) {
                        JsonObject line = c.getAsJsonObject();
                        if (str(goods, "goodsId").equals(str(line, "goodsId")) && str(spec, "specId").equals(str(line, "specId")))
                            q += line.get("quantity").getAsInt();
                    }
                    spec.addProperty("quantity", q);
                    specs.add(spec);
                }
                m.add("specList", specs);
                data = m;
                break;
            }
            case "/checkout/order/checkoutGoodsInformation": { // ArrayList<ShopCartItem> of goodsList [{goodsId,specId,num}]
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                JsonArray lines = new JsonArray();
                JsonArray wanted = body == null ? null : body.getAsJsonArray("goodsList");
                if (wanted == null || wanted.size() == 0) { sendJava(ex, 400, "请选择商品", JsonNull.INSTANCE); return; }
                for (JsonElement w : wanted) {
                    JsonObject line = new JsonObject();
                    line.add("goodsId", w.getAsJsonObject().get("goodsId"));
                    line.add("specId", w.getAsJsonObject().get("specId"));
                    line.addProperty("quantity", w.getAsJsonObject().get("num").getAsInt());
                    lines.add(line);
                }
                data = groupByStore(lines);
                break;
            }
            case "/checkout/order/checkoutAmountAsyncKey": { // OrderCheckRequestBody in, AmountAsyncKeyBean out
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                if (body == null || !body.has("storeGoods")) { sendJava(ex, 400, "没有要结算的商品", JsonNull.INSTANCE); return; }
                String key = UUID.randomUUID().toString();
                checkouts.put(key, checkout(body));
                JsonObject m = new JsonObject();
                m.addProperty("asyncKey", key);
                data = m;
                break;
            }
            case "/checkout/order/checkoutAmountByAsyncKey": { // AmountByAsyncKeyBean: 30 done, 40 failed
                JsonObject m = new JsonObject();
                JsonObject done = checkouts.get(params.get("asyncKey") != null ? params.get("asyncKey") : body == null ? null : str(body, "asyncKey"));
                if (done == null) {
                    JsonObject msg = new JsonObject();
                    msg.addProperty("message", "结算信息已失效，请返回重试");
                    msg.addProperty("code", 40);
                    m.addProperty("asyncStatus", 40);
                    m.add("asyncMsg", msg);
                } else {
                    m.addProperty("asyncStatus", 30);
                    m.add("asyncData", done);
                }
                data = m;
                break;
            }
            case "/checkout/order/checkoutForOrder": { // OrderCheckRequestBody in, OrderCreateBean out; one unpaid order per store
                String user = userOf(token);
                if (user == null) { sendJava(ex, 401, "未登录", JsonNull.INSTANCE); return; }
                if (body == null || str(body, "addressId") == null || find("addresses", "addr_id", str(body, "addressId")) == null) {
                    sendJava(ex, 400, "请选择收货地址", JsonNull.INSTANCE);
                    return;
                }
                JsonArray made = new JsonArray();
                for (JsonElement sg : body.getAsJsonArray("storeGoods")) {
                    JsonObject storeGoods = sg.getAsJsonObject();
                    JsonArray goods = new JsonArray();
                    long amount = 0;
                    for (JsonElement g : storeGoods.getAsJsonArray("goodsDetails")) {
                        JsonObject line = new JsonObject();
                        line.add("goodsId", g.getAsJsonObject().get("goodsId"));
                        line.add("specId", g.getAsJsonObject().get("specId"));
                        line.addProperty("quantity", g.getAsJsonObject().get("num").getAsString());
                        amount += lineCents(line);
                        goods.add(line);
                        removeFromCart(user, line);
                    }
                    JsonObject order = new JsonObject();
                    String id = String.valueOf(5001 + store.getAsJsonArray("orders").size());
                    order.addProperty("order_id", id);
                    order.addProperty("order_sn", "SN" + id);
                    order.addProperty("buyer_id", user);
                    order.add("seller_id", storeGoods.get("storeId"));
                    order.addProperty("status", "11"); // waiting for payment
                    order.addProperty("goods_amount", yuan(amount));
                    order.addProperty("shipping_fee", "0.00");
                    order.add("address_id", body.get("addressId"));
                    order.addProperty("message", str(storeGoods, "message") == null ? "" : str(storeGoods, "message"));
                    order.add("goods", goods);
                    store.getAsJsonArray("orders").add(order);
                    JsonObject item = new JsonObject();
                    item.addProperty("orderId", id);
                    item.addProperty("orderSn", "SN" + id);
                    item.add("storeId", storeGoods.get("storeId"));
                    made.add(item);
                }
                JsonObject m = new JsonObject();
                m.add("orderDetail", made);
                data = m;
                break;
            }
            case "/payment/cashier/payCashierList": { // ArrayList<PayCashierTypeModel>: the ways to pay
                JsonArray list = new JsonArray();
                String[][] ways = {{"weixin", "微信支付"}, {"alipay", "支付宝支付"}};
                for (String[] w : ways) {
                    JsonObject m = new JsonObject();
                    m.addProperty("paymentCode", w[0]);
                    m.addProperty("paymentName", w[1]);
                    list.add(m);
                }
                data = list;
                break;
            }
            case "/order/discount/multiOrderDiscountSummary": // ArrayList<FindOrderDiscountBean>; no discounts kept here
                data = new JsonArray();
                break;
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
            case "/storeSaas/supplier/querySupplierList": { // ArrayList<SupplierModel>, pointer.offset/limit, supplierName filter (P15)
                String name = first(arg(body, params, "supplierName"), "");
                JsonArray hits = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("suppliers")) {
                    if (name.isEmpty() || str(e.getAsJsonObject(), "name").contains(name)) hits.add(e);
                }
                int offset = Integer.parseInt(first(arg(body, params, "pointer.offset"), "0"));
                int limit = Integer.parseInt(first(arg(body, params, "pointer.limit"), "20"));
                JsonArray out = new JsonArray();
                for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) out.add(hits.get(i));
                data = out;
                break;
            }
            case "/storeSaas/psi/supplierAccount/allSupplierStatistics": { // SupplierStatisticModel (P15)
                long pending = 0;
                for (JsonElement e : store.getAsJsonArray("suppliers")) {
                    JsonElement v = e.getAsJsonObject().get("pendingSettlementAmount");
                    if (v != null && !v.isJsonNull()) pending += v.getAsLong();
                }
                JsonObject m = new JsonObject();
                m.addProperty("pendingSettlementAmount", pending);
                m.addProperty("undeliveredQuantity", "0");
                data = m;
                break;
            }
            case "/storeSaas/supplier/updateStatus": { // ResultData<Boolean>; status "0" open, "1" stopped (P15)
                JsonObject sup = find("suppliers", "id", arg(body, params, "supplierId"));
                if (sup == null) { sendJava(ex, 404, "供应商不存在", JsonNull.INSTANCE); return; }
                sup.addProperty("status", Integer.parseInt(arg(body, params, "status")));
                data = resultTrue();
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

    /** A seeded goods as the legacy PHP Goods: its spec names "colour size" give colour and size. */
    private static JsonObject legacyGoods(JsonObject goods) {
        JsonObject g = new JsonObject();
        g.add("goods_id", goods.get("goodsId"));
        g.add("description", goods.get("goodsName"));
        g.add("store_id", goods.get("storeId"));
        g.add("pack_price", goods.get("goodsPrice"));
        g.add("retail_price", goods.get("goodsPrice"));
        g.addProperty("collect", "0");
        g.addProperty("fav", "0");
        g.addProperty("if_show", "1");
        g.addProperty("last_date", "2026-12-01 10:00:00");
        g.addProperty("last_update", "2026-12-01");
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
        return g;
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

    private static final Map<String, JsonObject> checkouts = new HashMap<>(); // asyncKey -> OrderCheckBean

    private static JsonObject resultTrue() {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.addProperty("msg", "");
        r.addProperty("data", true);
        return r;
    }

    /** Amount in cents of a text price in yuan ("59.00" gives 5900). */
    private static long cents(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : new java.math.BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static String yuan(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Price times quantity of a line {goodsId, specId, quantity}, in cents. */
    private static long lineCents(JsonObject line) {
        JsonObject goods = find("goods", "goodsId", str(line, "goodsId"));
        return goods == null ? 0 : cents(str(goods, "goodsPrice")) * line.get("quantity").getAsLong();
    }

    private static void removeFromCart(String user, JsonObject line) {
        JsonArray keep = new JsonArray();
        for (JsonElement c : cart(user)) {
            JsonObject o = c.getAsJsonObject();
            if (!(str(o, "goodsId").equals(str(line, "goodsId")) && str(o, "specId").equals(str(line, "specId")))) keep.add(o);
        }
        store.getAsJsonObject("carts").add(user, keep);
    }

    private static JsonArray refunds() {
        if (!store.has("refunds")) store.add("refunds", new JsonArray());
        return store.getAsJsonArray("refunds");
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

    /** OrderCheckBean of an OrderCheckRequestBody: goods total per store, no freight or coupons kept here. */
    private static JsonObject checkout(JsonObject body) {
        JsonArray stores = new JsonArray();
        long pay = 0;
        for (JsonElement sg : body.getAsJsonArray("storeGoods")) {
            long goods = 0;
            for (JsonElement g : sg.getAsJsonObject().getAsJsonArray("goodsDetails")) {
                JsonObject line = new JsonObject();
                line.add("goodsId", g.getAsJsonObject().get("goodsId"));
                line.addProperty("quantity", g.getAsJsonObject().get("num").getAsString());
                goods += lineCents(line);
            }
            JsonObject s = new JsonObject();
            s.add("storeId", sg.getAsJsonObject().get("storeId"));
            s.addProperty("goodsTotal", goods);
            s.addProperty("shippingTotal", 0);
            s.addProperty("discountTotal", 0);
            s.addProperty("orderTotal", goods);
            s.add("initialData", new JsonObject());
            stores.add(s);
            pay += goods;
        }
        JsonObject m = new JsonObject();
        m.add("checkoutStoreAmounts", stores);
        m.addProperty("orderPayTotal", pay);
        return m;
    }

    /** An order by its id: the shared seed orders, then P12's own (p12Orders). */
    private static JsonObject sellerOrder(String orderId) {
        JsonObject o = find("orders", "order_id", orderId);
        if (o == null) o = find("p12MergeOrders", "order_id", orderId);
        return o != null ? o : find("p12Orders", "order_id", orderId);
    }

    /** A stored order as the legacy Order of the seller screens reads it (status "20" paid, "30" shipped). */
    private static JsonObject legacyOrder(JsonObject order) {
        JsonObject o = new JsonObject();
        String status = str(order, "status");
        o.add("order_id", order.get("order_id"));
        o.addProperty("order_sn", "SN" + str(order, "order_id"));
        o.addProperty("status", status);
        o.addProperty("status_string", "20".equals(status) ? "待发货" : "30".equals(status) ? "已发货" : "订单状态" + status);
        o.add("store_id", order.get("seller_id"));
        o.add("user_id", order.get("buyer_id"));
        JsonObject buyer = find("users", "user_id", str(order, "buyer_id"));
        o.addProperty("buyer_name", buyer == null ? "" : str(buyer, "user_name"));
        JsonObject addr = null;
        for (JsonElement e : store.getAsJsonArray("addresses")) {
            if (String.valueOf(str(e.getAsJsonObject(), "user_id")).equals(str(order, "buyer_id"))) addr = e.getAsJsonObject();
        }
        o.addProperty("consignee", addr == null ? "" : str(addr, "consignee"));
        o.addProperty("phone_mob", addr == null ? "" : str(addr, "phone_mob"));
        o.addProperty("address", addr == null ? "" : str(addr, "address"));
        o.addProperty("region_name", "");
        o.add("goods_amount", order.get("goods_amount"));
        o.add("order_amount", order.get("goods_amount"));
        o.addProperty("shipping_fee", order.has("shipping_fee") ? str(order, "shipping_fee") : "0.00");
        o.addProperty("add_time", "1700000300");
        o.addProperty("payment_name", "支付宝");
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

    /** P05: a store's message settings, kept under messageSettings; a store not seeded starts with all kinds received, single chat. */
    private static JsonObject messageSettings(String storeId) {
        JsonObject all = store.getAsJsonObject("messageSettings");
        if (!all.has(storeId)) {
            JsonObject fresh = new JsonObject();
            for (String key : MESSAGE_SETTING_KEYS) fresh.addProperty(key, 0);
            all.add(storeId, fresh);
        }
        return all.getAsJsonObject(storeId);
    }

    private static String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The stores a user follows (P09), kept under storeFollows; none for a guest. */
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

    private static JsonArray cartList(String userId) {
        return groupByStore(cart(userId));
    }

    /** ShopCartItem list (one per store) of lines {goodsId, specId, quantity}. */
    private static JsonArray groupByStore(JsonArray lines) {
        Map<String, JsonObject> byStore = new LinkedHashMap<>();
        for (JsonElement e : lines) {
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
            JsonObject g = null; // one goods entry per goods, its specs in specList, their sum in quantitySum
            for (JsonElement had : item.getAsJsonArray("goodsList")) {
                if (str(goods, "goodsId").equals(str(had.getAsJsonObject(), "goodsId"))) g = had.getAsJsonObject();
            }
            if (g == null) {
                g = new JsonObject();
                for (String k : new String[]{"goodsId", "goodsName", "storeId", "goodsPrice", "goodsImage"}) g.add(k, goods.get(k));
                g.add("moduleSource", line.get("moduleSource"));
                g.add("specList", new JsonArray());
                g.addProperty("quantitySum", "0");
                item.getAsJsonArray("goodsList").add(g);
            }
            for (JsonElement s : goods.getAsJsonArray("specList")) {
                if (str(s.getAsJsonObject(), "specId").equals(str(line, "specId"))) {
                    JsonObject spec = s.getAsJsonObject().deepCopy();
                    spec.add("quantity", line.get("quantity"));
                    g.getAsJsonArray("specList").add(spec);
                    g.addProperty("quantitySum", String.valueOf(Integer.parseInt(str(g, "quantitySum")) + line.get("quantity").getAsInt()));
                }
            }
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

    /** P10: the buyer's orders (ShopCarServerApi.purchasesOrderData, 5432/5434), ArrayList<Order>, by status (none: all). */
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
        info.addProperty("return_status_string", "50".equals(status(r)) ? "等待卖家处理" : "退款中");
        info.add("return_reason", r.get("reason"));
        info.add("return_amount", o.get("goods_amount"));
        info.add("order_info", refundOrder(r, o));
        return phpOk(info);
    }

    /** P10: the way a store ships (its freightSettings; none kept: free express) priced for a count of pieces, as BuyGoodsCost.Shipping. */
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

    /** P10: a buyer's order as the order lists and detail read it (Order); has_return_order "0" while it has no refund, so it may ask one. */
    private static JsonObject buyerOrder(JsonObject o) {
        JsonObject order = refundOrder(new JsonObject(), o);
        order.remove("return_id");
        order.remove("return_status");
        order.remove("return_amount");
        order.add("status", o.get("status"));
        boolean refunded = false;
        for (JsonElement r : refunds()) refunded |= str(o, "order_id").equals(str(r.getAsJsonObject(), "orderId"));
        order.addProperty("has_return_order", refunded ? "1" : "0");
        order.addProperty("has_return_order_string", refunded ? "该订单已申请退款" : "");
        return order;
    }

    private static JsonObject buyerOrders(JsonObject p) {
        String user = userOf(str(p, "token"));
        if (user == null) return phpError("400", "未登录");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!user.equals(str(o, "buyer_id")) || (p.has("status") && !str(p, "status").equals(str(o, "status")))) continue;
            list.add(buyerOrder(o));
        }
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
