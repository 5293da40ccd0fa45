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
                return st == null ? phpError("404", "店铺不存在") : phpOk(st);
            }
            case "1001": { // one goods by goods_id, the legacy Goods (P08 GoodsActivity)
                JsonObject goods = find("goods", "goodsId", str(p, "goods_id"));
                return goods == null ? phpError("404", "商品不存在") : phpOk(legacyGoods(goods));
            }
            case "1000": { // a store's goods by store_id, GoodsModel {goodsList, totalPage}; one page only (P09 StoreActivity)
                JsonArray list = new JsonArray();
                if (!p.has("page") || p.get("page").getAsInt() <= 1) {
                    for (JsonElement g : store.getAsJsonArray("goods")) {
                        if (g.getAsJsonObject().get("storeId").getAsString().equals(str(p, "store_id"))) {
                            list.add(legacyGoods(g.getAsJsonObject()));
                        }
                    }
                }
                JsonObject model = new JsonObject();
                model.add("goodsList", list);
                model.addProperty("totalPage", "1");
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
            case "5201": { // P06 follow a store from its live room, Boolean (kept in storeFollows)
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(str(p, "user_id"))) return phpError("400", "未登录");
                if (find("stores", "store_id", str(p, "store_id")) == null) return phpError("404", "店铺不存在");
                JsonObject follow = new JsonObject();
                follow.addProperty("user_id", user);
                follow.addProperty("store_id", str(p, "store_id"));
                follow.addProperty("room_id", str(p, "room_id"));
                if (!store.getAsJsonArray("storeFollows").contains(follow)) store.getAsJsonArray("storeFollows").add(follow);
                return phpOk(new com.google.gson.JsonPrimitive(true));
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
            case "6600": // P13 income of the logged-in user, IncomeModel (seeded in incomes)
            case "5005": // P13 withdraw password status {withdraw_pwd_status}
            case "6523": { // P13 integrity bond of the logged-in store, IntegrityAssure
                String user = userOf(str(p, "token"));
                if (user == null || !user.equals(first(str(p, "store_id"), str(p, "user_id")))) return phpError("400", "未登录");
                JsonObject income = find("incomes", "user_id", user);
                if (income == null) return phpError("404", "账户不存在");
                return phpOk("6600".equals(cmd) ? income : income.get("5005".equals(cmd) ? "withdraw" : "assure"));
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
                        row.add("goodsSpec", specs);
                        row.addProperty("quantity_sum", "0");
                        row.addProperty("fav", "0");
                        row.addProperty("if_show", "1"); // on sale, not closed, not deleted, sold singly
                        row.addProperty("closed", "0");
                        row.addProperty("deleted", "0");
                        row.addProperty("mix_buy", "0");
                        row.addProperty("retail_num", "1");
                        row.add("retail_price", goods.get("goodsPrice"));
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
                    JsonObject way = new JsonObject();
                    way.addProperty("shipping_id", "1");
                    way.addProperty("shipping_name", "快递");
                    way.addProperty("first_price", 0);
                    way.addProperty("step_price", 0);
                    way.addProperty("shipping_price", "0.00");
                    JsonArray ways = new JsonArray();
                    ways.add(way);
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
            case "7211": { // counts of the seller's refunds per tab, NewRefundTotal
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                int wait = 0;
                for (JsonElement e : refunds()) {
                    JsonObject o = find("orders", "order_id", str(e.getAsJsonObject(), "orderId"));
                    if (o != null && user.equals(str(o, "seller_id")) && "50".equals(status(e.getAsJsonObject()))) wait++;
                }
                JsonObject m = new JsonObject();
                m.addProperty("waitCount", String.valueOf(wait));
                m.addProperty("buyerCount", "0");
                m.addProperty("waitToReceive", "0");
                m.addProperty("finishedCount", "0");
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
            case "5427": { // order status sync after an order is made, CheckOrderStatus
                JsonObject m = new JsonObject();
                m.addProperty("is_sync", false);
                m.addProperty("is_fail_order", false);
                m.addProperty("is_allow_operation", true);
                m.addProperty("operation_reason", "");
                return phpOk(m);
            }
            case "6901": // red envelopes usable on the orders, Bonus (none kept here)
                return phpOk(JsonNull.INSTANCE);
            case "5417": { // amounts of the orders to pay, ShippingModel
                String user = userOf(str(p, "token"));
                if (user == null) return phpError("400", "未登录");
                long goods = 0, shipping = 0;
                for (JsonObject o : ordersOf(user, p.getAsJsonArray("order_id"))) {
                    goods += cents(str(o, "goods_amount"));
                    shipping += cents(str(o, "shipping_fee"));
                }
                JsonObject m = new JsonObject();
                m.addProperty("goods_amount", yuan(goods));
                m.addProperty("shipping_fee", yuan(shipping));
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

    private static String userOf(String token) {
        return token == null ? null : sessions.get(token);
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
