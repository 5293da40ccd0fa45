/*
 * Builds and sends requests for live-room server commands: room lists, room details, room goods,
 * private-room access, chat history, statistics and goods videos. Static factories return either a
 * ServerValue (a numbered command plus parameters) or a PPParamSet.Param (a PHP command or a Java
 * path with a result type) for callers to send themselves. Instance methods create an ApiRequest
 * with newRequest against the goods or member URL and put the serialized ServerValue under the
 * single "json" field. Each response is parsed by reading the result stored under the same command
 * code that was set. The stored Context is used only to reach SharedPreferences for the device id.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveGoodsCount;
import com.galvito.pilaipiwang.model.live.LiveVideoResultModel;
import com.galvito.pilaipiwang.model.live.TopmostGoods;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.stroll.PublishStatus;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.net.live.LiveRealViewModel;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 直播
 */
public class LiveServerApi extends PiPiServer {

    private static final String REQUEST_11302 = "11302";
    /**
     * Command codes are plain strings, and every parser below looks up its result under the code
     * it sent, so a code must match on both sides.
     */
    public static final String REQUEST_CODE_11500 = "11500";
    private static final String REQUEST_CODE_11510 = "11510";
    public static final String REQUEST_CODE_11515 = "11515";
    public static final String REQUEST_CODE_11517 = "11517";

    /**
     * Held only so createUUID can open the preference file; the other methods use the getContext()
     * they inherit.
     */
    private Context mContext;

    public LiveServerApi(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Fetches one page of live rooms under command 11500. User id and token are sent only when a
     * user is given, so a null user still gets a list. The parser returns whatever ParseJson
     * yields for key 11500 as an ArrayList of Live.
     */
    public void getCharRooms(final User user, int page, ApiListener<ArrayList<Live>> apiListener) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11500);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("page", page);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<Live>>() {
            @Override
            public ArrayList<Live> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11500, new TypeToken<ArrayList<Live>>() {
                }.getType());
            }
        });
    }

    /**
     * Puts two commands into one ServerValue: 11500 with the page, then 16, each followed by its
     * own user id and token. One response is parsed for both.
     */
    public void getCharRoomsAndBaner(final User user, int page, ApiListener<HashMap<String, Object>> apiListener) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11500);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("page", page);

        serverValue.setCmd(REQUEST_CODE_16);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }

        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                HashMap<String, Object> map = new HashMap<>();
                // Each result is stored under its own command code only when it parsed to
                // non-null, so the map can hold zero, one or both keys and callers must check for
                // each one.
                ArrayList<Live> lives = parseJson.get(REQUEST_CODE_11500, new TypeToken<ArrayList<Live>>() {
                }.getType());
                if (lives != null) {
                    map.put(REQUEST_CODE_11500, lives);
                }
                ArrayList<Banner> banners = parseJson.get(REQUEST_CODE_16, new TypeToken<ArrayList<Banner>>() {
                }.getType());
                if (banners != null) {
                    map.put(REQUEST_CODE_16, banners);
                }
                return map;
            }
        });
    }

    /**
     * Builds the room-detail command 11502 and declares Live as its result class for callers that
     * send it through a generic runner. A null user omits the credentials.
     */
    public static ServerValue createParam11502(User user, String roomID) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11502);
        serverValue.setDataClass(Live.class);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("room_id", roomID);
        return serverValue;
    }

    /**
     * Sends the factory-built 11502 request and reads a single Live from the response under the
     * same code.
     */
    public void getLiveDetail(User user, String roomID, ApiListener<Live> apiListener) {
        ServerValue serverValue = createParam11502(user, roomID);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Live>() {
            @Override
            public Live parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11502, Live.class);
            }
        });
    }

    /**
     * PHP-style variant of command 11525 with a Boolean result. It sends store_id rather than
     * user_id, adds sub_id only for sub-accounts, and leaves out all credentials when user is
     * null.
     */
    public static PPParamSet.Param createCmd11525(User user, String roomID, String goodsId) {
        PPParamSet.Param param = new PPParamSet.PhpParam("11525", Boolean.class);
        if (user != null) {
            param.put("store_id", user.getStoreId());
            if (user.isSubAccount()) {
                param.put("sub_id", user.getUserId());
            }
            param.put("token", user.getToken());
        }
        param.put("room_id", roomID);
        param.put("goods_id", goodsId);
        return param;
    }

    /**
     * 直播间推商品
     *
     * @param user
     * @param roomID
     * @param goodsId
     * @param apiListener
     */
    public void pushGoods(final User user, String roomID, String goodsId, ApiListener<Boolean> apiListener) {
        // The user must be non-null here, since getStoreId is called without a check.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11525");
        serverValue.addParam("store_id", user.getStoreId());
        // Talent accounts are tested first, so a user who is both a talent account and a
        // sub-account sends talent_sub_id and never sub_id.
        if (user.getType() == User.USER_TYPE_TALENT && user.isTalentAccount()) {
            serverValue.addParam("talent_sub_id", user.getUserId());
        } else if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomID);
        serverValue.addParam("goods_id", goodsId);
        final ApiRequest apiRequest = newRequest(1, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                // The result comes from check against the same code 11525, so success depends only
                // on that command's entry in the response.
                return check("11525", jsonElement);
            }
        });
    }

    /**
     * 获取我的直播间
     */
    public void getMyLive(ServerValueImpl serverValue, ApiListener<ParseJson> apiListener) {
        // The caller builds the ServerValue. The timeout is raised to 30 seconds, written as 30 *
        // 1000 milliseconds.
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.setTimeOut(30 * 1000);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement jsonElement) {
                // Returns the ParseJson wrapper itself rather than one typed value, so the caller
                // pulls out each command result it asked for.
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                parseJson.setSkipLogin(false);
                return parseJson;
            }
        });
    }

    /**
     * 校验用户是否可以进入直播间
     *
     * @param user
     * @param apiListener
     */
    public void checkUserCanEnterPrivateRoom(final User user, ApiListener<Boolean> apiListener) {
        // Sends only user id and token under 11507, with no room or password;
        // inputPrivateLivePassword reuses the same code with those fields added. The user must be
        // non-null.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11507);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        final ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_11507, jsonElement);
            }
        });
    }

    /**
     * room_id 	Y 	int 	房间id 	0
     * goods_num 	Y 	int 	需要查的商品数量 	0
     *
     * @param roomId
     * @param goodsNum
     * @return
     */
    public static ServerValue createParam11529(String roomId, String goodsNum) {
        // goods_num is passed as the string it was given rather than converted to a number. The
        // declared result type is a list of Goods.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11529");
        serverValue.addParam("room_id", roomId);
        serverValue.addParam("goods_num", goodsNum);
        serverValue.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        return serverValue;
    }


    /**
     * Builds the room-status command 11505 from live_status, room_id and likes. A null user omits
     * id and token. This is an instance method but it reads no instance state.
     */
    public ServerValue createServerValue11505(int liveStatus, String roomID, int likes, User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11505);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("room_id", roomID);
        serverValue.addParam("live_status", liveStatus);
        serverValue.addParam("likes", likes);
        return serverValue;
    }



    public final static String REQUEST_CODE_11505 = "11505";

    public void changeLiveStatus(int liveStatus, String roomID, int likes, User user, ApiListener<Boolean> apiListener) {
    }

    // 直播过程中，点赞
    public static ServerValue createRequest11506(User user) {
        // The user must be non-null. Only credentials and a Boolean result class are set here.
        ServerValue serverValue = new ServerValue();
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.setDataClass(Boolean.class);
        return serverValue;
    }

    public final static String REQUEST_CODE_11506 = "11506";

    /**
     * 获取直播中推荐的商品
     */
    public void getHighLightRecommendGoods(User user, String roomId, int page, Boolean notSellOut, ApiListener<ArrayList<Goods>> apiListener) {
        // Reuses createLiveGoodsParam, so the page size is fixed at 20. The request goes to the
        // member URL, and the 11501 list is read from the response.
        ServerValue serverValue = createLiveGoodsParam(user, page, roomId, notSellOut);
        final ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<Goods>>() {
            @Override
            public ArrayList<Goods> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11501, new TypeToken<ArrayList<Goods>>() {
                }.getType());
            }
        });
    }

    public static ServerValue createLiveGoodsParam(User user, int page, String roomId, Boolean notSellOut) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11501);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        // The page size is fixed at 20 items per page. For example, page 2 asks for items 21 to
        // 40, assuming pages start at 1.
        serverValue.addParam("pagesize", 20);
        serverValue.addParam("page", page);
        serverValue.addParam("room_id", roomId);
        // Null and false are treated alike: the not_sell_out flag is added as the string "true"
        // only when notSellOut is Boolean.TRUE.
        if (notSellOut != null && notSellOut) {
            serverValue.addParam("not_sell_out", "true");
        }
        return serverValue;
    }

    public static PPParamSet.PhpParam createLiveGoodsParamJava(User user, int page, String roomId, Boolean notSellOut) {
        // Same parameters as createLiveGoodsParam, but built as a PhpParam that carries the
        // list-of-Goods result type with it.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_11501, new TypeToken<ArrayList<Goods>>() {
        }.getType());
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("pagesize", 20);
        param.put("page", page);
        param.put("room_id", roomId);
        if (notSellOut != null && notSellOut) {
            param.put("not_sell_out", "true");
        }
        return param;
    }

    public final static String REQUEST_CODE_11501 = "11501";

    /**
     * 请求直播间信息
     *
     * @param type 0: 公开直播间， 1: 私密直播间
     */
    public static ServerValue createRequest11504(User user, int type, String roomId) {
        // A null or empty roomId leaves room_id out, so the request relies on type and the user
        // alone.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11504");
        serverValue.setDataClass(Live.class);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("type", type);
        if (!TextUtils.isEmpty(roomId)) {
            serverValue.addParam("room_id", roomId);
        }
        return serverValue;
    }

    /**
     * 卖家平台直播间真实人气
     * @param roomId
     * @return
     */
    public static PPParamSet.Param createSellerRoomViewerParam(String roomId) {
        // Calls a Java endpoint with GET and expects a list of LiveRealViewModel. A non-empty
        // roomId is wrapped as a one-element roomIdList; an empty one sends no list at all.
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/liveViewer/sellerPlatformConfigRoomUv", new TypeToken<ArrayList<LiveRealViewModel>>() {
        }.getType());
        if (!TextUtils.isEmpty(roomId)) {
            List<String> strings = new ArrayList<>(1);
            strings.add(roomId);
            param.put("roomIdList", strings);
        }
        param.method(PPParamSet.Method.GET);
        return param;
    }

    /**
     * 请求直播间信息
     *
     * @param type 0: 公开直播间， 1: 私密直播间
     */
    public static PPParamSet.Param createRequest11504New(User user, int type, String roomId) {
        // Param-based twin of createRequest11504 with the same rules for a null user and an empty
        // roomId, and Live as the result class.
        PPParamSet.Param param = new PPParamSet.PhpParam("11504", Live.class);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("type", type);
        if (!TextUtils.isEmpty(roomId)) {
            param.put("room_id", roomId);
        }
        return param;
    }

    // 获取直播间商品数量
    public static ServerValue createLiveGoodsCount(String roomId) {
        // Sets no result class, unlike createLiveGoodsCountNew, which declares LiveGoodsCount for
        // the same command 11518.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11518);
        serverValue.addParam("room_id", roomId);

        return serverValue;
    }

    // 获取直播间商品数量
    public static PPParamSet.Param createLiveGoodsCountNew(String roomId) {
        PPParamSet.Param param = new PPParamSet.PhpParam(REQUEST_CODE_11518, LiveGoodsCount.class);
        param.put("room_id", roomId);
        return param;
    }

    public static PPParamSet.PhpParam createLiveGoodsCountJava(String roomId) {
        // Builds the same command and room_id as createLiveGoodsCountNew; only the result is given
        // as a TypeToken Type instead of a Class.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_11518, new TypeToken<LiveGoodsCount>() {}.getType());
        param.put("room_id", roomId);
        return param;
    }

    public final static String REQUEST_CODE_11518 = "11518";


    /**
     * 查询直播间顶部的商品
     * @param roomId
     * @return
     */
    public static PPParamSet.JavaParam createLiveRoomTopmostGoods(String roomId) {
        // Java endpoint read with GET. The room id is sent as roomId, not room_id as the PHP
        // commands use.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.GET_LIVE_ROOM_TOPMOST_GOODS, TopmostGoods.class);
        param.method(PPParamSet.Method.GET);
        param.put("roomId", roomId);
        return param;
    }


    /**
     * 请求编辑页面的商品列表
     */
    public void getEditGoodsList(User user, String roomId, ApiListener<ArrayList<Goods>> apiListener) {
        // Same command 11501 as the paged goods list, but load_all=1 replaces page and pagesize so
        // the edit screen gets the whole list in one call.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11501);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("room_id", roomId);
        serverValue.addParam("load_all", 1);
        final ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<Goods>>() {
            @Override
            public ArrayList<Goods> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11501, new TypeToken<ArrayList<Goods>>() {
                }.getType());
            }
        });
    }

    /**
     * 根据直播间ID获取直播间信息
     *
     * @param user
     * @param roomId
     * @param storeId
     * @param apiListener
     */
    public void getLiveDetail(User user, String roomId, String storeId, ApiListener<HashMap<String, Object>> apiListener) {
        // Packs three commands into one request: room detail 11502, store 2001 for storeId, and
        // goods 11501 with up to 100 items. Each is followed by its own parameters, and all three
        // are parsed from the single response.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11502);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("room_id", roomId);
        serverValue.setCmd("2001");
        serverValue.addParam("store_id", storeId);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.setCmd(REQUEST_CODE_11501);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("pagesize", 100);
        serverValue.addParam("room_id", roomId);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The room and the store are kept when non-null. Goods are kept only when the list
                // has at least one item, so an empty goods result leaves key 11501 out of the map.
                Live live = parseJson.get(REQUEST_CODE_11502, Live.class);
                if (live != null) {
                    map.put(REQUEST_CODE_11502, live);
                }
                Store store = parseJson.get("2001", Store.class);
                if (store != null) {
                    map.put("2001", store);
                }
                ArrayList<Goods> goods = parseJson.get(REQUEST_CODE_11501, new TypeToken<ArrayList<Goods>>() {
                }.getType());
                if (goods != null && goods.size() > 0) {
                    map.put(REQUEST_CODE_11501, goods);
                }
                return map;
            }
        });
    }

    public final static String REQUEST_CODE_11502 = "11502";
    public final static String REQUEST_CODE_5 = "5";

    /**
     * 提交私密直播间的设置
     *
     * @param roomName
     * @param livePass
     * @param roomCover
     * @param goodsIdList
     * @param apiListener
     */
    public void commitPrivateLive(User user, String roomName, String livePass, String roomCover, ArrayList<String> goodsIdList, ApiListener<Live> apiListener) {
        // The user and goodsIdList must be non-null; an empty room name is left out, while
        // password, cover and goods list are always sent.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11508);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        if (!StringUtil.isEmpty(roomName)) {
            serverValue.addParam("room_name", roomName);
        }
        // Joins the ids with commas by adding a comma after each id and then cutting at the last
        // comma. For example, ["12","34"] becomes "12,34," and then "12,34". An empty list stays
        // "", and the length check skips the cut, so lastIndexOf never returns -1 here.
        String goodsIds = "";
        StringBuilder builder = new StringBuilder();
        for (String goodsId : goodsIdList) {
            builder.append(goodsId + ",");
        }
        goodsIds = builder.toString();
        if (goodsIds.length() > 0) {
            goodsIds = goodsIds.substring(0, goodsIds.lastIndexOf(","));
        }

        serverValue.addParam("live_pass", livePass);
        serverValue.addParam("room_cover", roomCover);
        serverValue.addParam("goods_list", goodsIds);
        ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Live>() {
            @Override
            public Live parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11508, Live.class);
            }
        });
    }

    public final static String REQUEST_CODE_11508 = "11508";

    /**
     * 获取可以进入的私密直播间列表
     *
     * @param user
     * @param page
     * @param apiListener
     */
    public void getPrivateCharRoom(User user, int page, ApiListener<ArrayList<Live>> apiListener) {
        // Same list command 11500 as getCharRooms, but with type=1 so only private rooms that can
        // be entered are returned.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11500);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("page", page);
        serverValue.addParam("type", 1);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<Live>>() {
            @Override
            public ArrayList<Live> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get(REQUEST_CODE_11500, new TypeToken<ArrayList<Live>>() {
                }.getType());
            }
        });
    }

    @Deprecated
    public void getLastPrivateLive(User user, ApiListener<Live> apiListener) {
        // Sets 11504 with type=1 and then switches to command 5 on the same value. The parser
        // reads only the 11504 result as a Live.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11504");
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("type", 1);
        serverValue.setCmd(REQUEST_CODE_5);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Live>() {
            @Override
            public Live parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get("11504", Live.class);
            }
        });
    }

    /**
     * @param user
     * @param roomId      房间id
     * @param GoodsIdList 添加商品id
     */
    public static ServerValue createParam11510(User user, String roomId, ArrayList<String> GoodsIdList, Boolean isLiveAdd) {
        // The user and GoodsIdList must be non-null. A null isLiveAdd leaves is_live_add out; true
        // sends 1 and false sends 0.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11510);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);
        if (isLiveAdd != null) {
            serverValue.addParam("is_live_add", isLiveAdd ? 1 : 0);
        }
        // Uses the same comma join as commitPrivateLive: ["7"] gives "7", and an empty list gives
        // "".
        String goodsIds = "";
        StringBuilder builder = new StringBuilder();
        for (String goodsId : GoodsIdList) {
            builder.append(goodsId + ",");
        }
        goodsIds = builder.toString();
        if (goodsIds.length() > 0) {
            goodsIds = goodsIds.substring(0, goodsIds.lastIndexOf(","));
        }
        serverValue.addParam("goods_list", goodsIds);
        // sub_id repeats the user id for sub-accounts and is added after goods_list; there is no
        // talent check here, unlike createParam11534.
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        return serverValue;
    }

    /**
     * 达人添加直播间的商品
     *
     * @param user
     * @param roomId
     * @param GoodsIdList
     * @return
     */
    public static ServerValue createParam11534(User user, String roomId, ArrayList<String> GoodsIdList) {
        // Unlike the 11510 builder, goods_list is passed as the list itself rather than joined
        // into a string. Talent accounts send talent_sub_id, and other sub-accounts send sub_id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11534");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);

        serverValue.addParam("goods_list", GoodsIdList);
        if (user.getType() == User.USER_TYPE_TALENT && user.isTalentAccount()) {
            serverValue.addParam("talent_sub_id", user.getUserId());
        } else if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        return serverValue;
    }

    /**
     * @param user
     * @param roomId      房间id
     * @param GoodsIdList 添加商品id
     * @param apiListener
     */
    public void addLiveGoods(final User user, String roomId, ArrayList<String> GoodsIdList, Boolean isLiveAdd, ApiListener<Boolean> apiListener) {
        // The command depends only on whether the user type is talent: talent users get 11534
        // without isLiveAdd, and all others get 11510.
        ServerValue serverValue = new ServerValue();
        if (user.getType() == User.USER_TYPE_TALENT) {
            serverValue = createParam11534(user, roomId, GoodsIdList);
        } else {
            serverValue = createParam11510(user, roomId, GoodsIdList, isLiveAdd);
        }
        ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                // The parser repeats the same type test so that check reads the result under the
                // code that was actually sent.
                String cmd = user.getType() == User.USER_TYPE_TALENT ? "11534" : REQUEST_CODE_11510;
                return check(cmd, jsonElement);
            }
        });
    }

    /**
     * @param user
     * @param roomId
     * @param GoodsIdList
     */
    public static ServerValue createParam11533(User user, String roomId, ArrayList<String> GoodsIdList) {
        // Comma-joins the goods ids as the other builders do, but sends no sub_id and declares no
        // result type.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11533");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);
        String goodsIds = "";
        StringBuilder builder = new StringBuilder();
        for (String goodsId : GoodsIdList) {
            builder.append(goodsId + ",");
        }
        goodsIds = builder.toString();
        if (goodsIds.length() > 0) {
            goodsIds = goodsIds.substring(0, goodsIds.lastIndexOf(","));
        }
        serverValue.addParam("goods_list", goodsIds);
        return serverValue;
    }

    /**
     * 输入私密直播间密码
     *
     * @param user
     * @param roomId      房间号
     * @param password    密码
     * @param apiListener
     */
    public void inputPrivateLivePassword(final User user, String roomId, String password, ApiListener<Boolean> apiListener) {
        // Sends room id and password under 11507. The Boolean result tells whether the password
        // was accepted for this user.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11507);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);
        serverValue.addParam("live_pass", password);
        final ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_11507, jsonElement);
            }
        });
    }

    /**
     * Value for type=1, the popup kind that addLiveStatistics documents; 2 is the statistics kind.
     */
    public static final int TYPE_LIVE_STATISTICS_ALERT = 1;

    public static final String REQUEST_CODE_11507 = "11507";

    /**
     * @param roomid      直播间ID
     * @param type        1:弹窗 2：统计
     * @param dateline    弹窗持续时间
     * @param apiListener
     */
    public void addLiveStatistics(String roomid, int type, Integer dateline, ApiListener<Boolean> apiListener) {
        // Sends a persistent device id instead of user credentials, so no login is needed.
        // dateline is added only when given and is unboxed before it is sent.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11509);
        String uuid = createUUID();
        serverValue.addParam("room_id", roomid);
        serverValue.addParam("uuid", uuid);
        serverValue.addParam("type", type);
        if (dateline != null) {
            serverValue.addParam("dateline", dateline.intValue());
        }
        final ApiRequest apiRequest = newRequest(0, getMemberUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_11509, jsonElement);
            }
        });
    }

    /**
     * Reads the id from the "cache_file_name" preference file under "app_uuid". The first time it
     * is empty, it creates "Android_" followed by a random 36-character UUID and saves it, so
     * later calls return the same id until that storage is cleared.
     */
    private String createUUID() {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(mContext, "cache_file_name");
        String uuid = helper.getString("app_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = String.format("Android_%s", java.util.UUID.randomUUID().toString());
            helper.saveString("app_uuid", uuid);
        }
        return uuid;
    }

    public static final String REQUEST_CODE_11509 = "11509";


    private static final String REQUEST_22 = "22";


    /**
     * 获取新的口令
     *
     * @param shareId
     * @param shareType
     * @param apiListener
     */
    public void getCommandString(String shareId, int shareType, ApiListener<String> apiListener) {
        // Requests a share command string for the given share id and type under command 22.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_22);
        serverValue.addParam("share_id", shareId);
        serverValue.addParam("share_type", shareType);
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                // Any exception while reading the data, for example a missing entry, is turned
                // into an empty string. Callers therefore see "" instead of an error.
                try {
                    return parseJson.getData(REQUEST_22);
                } catch (Exception e) {
                    return "";
                }
            }
        });
    }

    /**
     * Param version of command 22 with a String result, for callers that send it through the
     * generic runner.
     */
    public static PPParamSet.Param createShareCommandParam(String shareId, int shareType) {
        PPParamSet.Param param = new PPParamSet.PhpParam(REQUEST_22, new TypeToken<String>() {
        }.getType());
        param.put("share_id", shareId);
        param.put("share_type", shareType);
        return param;
    }


    /**
     * 商品添加视频地址
     *
     * @param user
     * @param goods
     * @param videoUrl
     * @param duration
     * @param apiListener
     */
    public void updateGoodsVideoInfo(User user, Goods goods, String videoUrl, int duration, ApiListener<Boolean> apiListener) {
        // The user's id is sent as both user_id and store_id, with the video length in seconds and
        // its URL under command 21042.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21042");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("goods_id", goods.getGoodsdId());
        serverValue.addParam("video_second", duration);
        serverValue.addParam("video_url", videoUrl);
        serverValue.addParam("token", user.getToken());
        final ApiRequest apiRequest = newRequest(0, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                try {
                    // Only the exact text "true" counts as success. Any other text, or an
                    // exception while reading (including a null data value when equals is called),
                    // yields false.
                    String data = parseJson.getData("21042");
                    if (data.equals("true")) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        });

    }

    // 商品发布新增视频商品
    public static ServerValue newUpdateGoodsVideoInfo(User user, Goods goods, String videoUrl) {
        // Command 11202 with a String result. The goods id comes from the Goods object, and
        // store_id again carries the user id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11202");
        serverValue.setDataClass(String.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("goods_id", goods.getGoodsdId());
        serverValue.addParam("video_url", videoUrl);
        return serverValue;
    }

    public static PPParamSet.Param createPublishLiveExplainParam(String goodsId, String videoUrl) {
        // Takes the user from AccountManager instead of a parameter; when no one is logged in, the
        // credentials and store_id are left out. The result is read as LiveVideoResultModel.
        PPParamSet.Param param = new PPParamSet.PhpParam("11202", LiveVideoResultModel.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
            param.put("store_id", user.getUserId());
        }
        param.put("goods_id", goodsId);
        param.put("video_url", videoUrl);
        return param;
    }

    // 商品列表视频商品
    public static ServerValue newUpdateGoodsVideoInfo(User user, String goodsId, String videoUrl, String videoSource) {
        // Same as the Goods overload of this method plus videoSource, which tells where the video
        // came from; it takes a goods id string instead of a Goods object.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11202");
        serverValue.setDataClass(String.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("goods_id", goodsId);
        serverValue.addParam("video_url", videoUrl);
        serverValue.addParam("videoSource", videoSource);
        return serverValue;
    }

    public static PPParamSet.Param createUpdateGoodsVideoParam(User user, String goodsId, String videoUrl, String videoSource) {
        // Param form of the 11202 update with Object as the result class, so callers do not get a
        // typed result. A null user omits the credentials.
        PPParamSet.Param param = new PPParamSet.PhpParam("11202", Object.class);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
            param.put("store_id", user.getUserId());
        }
        param.put("goods_id", goodsId);
        param.put("video_url", videoUrl);
        param.put("videoSource", videoSource);
        return param;
    }


    /**
     * 上传聊天记录
     */
    public void uploadChatRecordMessage(ArrayList<ChatLive> list, User user, final ApiListener<Boolean> apiListener) {
        // An empty list returns at once without sending anything, and the listener is never called
        // in that case.
        if (list.size() == 0) {
            return;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11527");
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        // Each message becomes an ordered map with five fields that are always present. The five
        // optional labels are added only when they are non-empty, so the server receives no blank
        // strings.
        ArrayList<Object> chatCotent = new ArrayList<Object>();
        for (int i = 0; i < list.size(); i++) {
            ChatLive chatMessage = list.get(i);
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("type", chatMessage.getType());
            map.put("content", chatMessage.getContent());
            map.put("senderName", chatMessage.getUsername());
            map.put("vipLevel", chatMessage.vipLevel);
            map.put("userID", chatMessage.userId);
            if (!TextUtils.isEmpty(chatMessage.storeLevelDescription)) {
                map.put("levelDescription", chatMessage.storeLevelDescription);
            }
            if (!TextUtils.isEmpty(chatMessage.superVip)) {
                map.put("is_super_vip", chatMessage.superVip);
            }
            if (!TextUtils.isEmpty(chatMessage.buyerIdentify)) {
                map.put("buyerIdentify", chatMessage.buyerIdentify);
            }
            if (!TextUtils.isEmpty(chatMessage.liveListRank)) {
                map.put("liveListRank", chatMessage.liveListRank);
            }
            if (!TextUtils.isEmpty(chatMessage.userType)) {
                map.put("userType", chatMessage.userType);
            }
            chatCotent.add(map);
        }
        // The maps are sent as a list under chat_data, and the request uses mode 1 like
        // loadChatRecoedMessage. Success comes from check on code 11527.
        serverValue.addParam("chat_data", chatCotent, false);
        final ApiRequest apiRequest = newRequest(1, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check("11527", jsonElement);
            }
        });
    }

    /**
     * 构建读取直播间聊天记录的请求参数
     *
     * @param roomId
     * @param user
     * @return
     */
    public ServerValue loadChatRecoedMessage(String roomId, User user) {
        // Builds command 11528 for one room's chat history. The user must be non-null. The result
        // is sent by the overload below.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11528");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);
        return serverValue;
    }

    /**
     * Sends a value built by the method above and reads the 11528 result as a list of ChatLive.
     */
    public void loadChatRecoedMessage(ServerValue serverValue, ApiListener<ArrayList<ChatLive>> apiListener) {
        final ApiRequest apiRequest = newRequest(1, getGoodsUrl(), apiListener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<ChatLive>>() {
            @Override
            public ArrayList<ChatLive> parse(JsonElement jsonElement) {
                ParseJson parseJson = new ParseJson(getContext(), jsonElement);
                return parseJson.get("11528", new TypeToken<ArrayList<ChatLive>>() {
                }.getType());
            }
        });
    }

    /**
     * Looks up a single goods item by id and declares Goods as the result class. The user must be
     * non-null.
     */
    public static ServerValue createParam11530(User user, String goodsId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11530");
        serverValue.setDataClass(Goods.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("goods_id", goodsId);
        return serverValue;
    }

    /**
     * Same shape as createParam11530 under command 11531, with the same Goods result class.
     */
    public static ServerValue createParam11531(User user, String goodsId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11531");
        serverValue.setDataClass(Goods.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("goods_id", goodsId);
        return serverValue;
    }

    /**
     * Has no parameters at all and expects an Integer result.
     */
    public static ServerValue createParam11550() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11550");
        serverValue.setDataClass(Integer.class);
        return serverValue;
    }

    /**
     * Has no parameters and expects a list of Live.
     */
    public static ServerValue createParam11549() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11549");
        serverValue.setDataType(new TypeToken<ArrayList<Live>>() {
        }.getType());
        return serverValue;
    }

    /**
     * Sends an order id under 5428 and expects a Boolean result. The user must be non-null.
     */
    public static ServerValue createParam5428(User user, String orderId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("5428");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        return serverValue;
    }

    /**
     * 请求直播间正在直播的商品
     *
     * @param roomId
     * @return
     */
    public static ServerValue createRequest28001(String roomId) {
        // Needs only the room id, with no credentials, and expects a PublishStatus for the goods
        // on show.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("28001");
        serverValue.setDataClass(PublishStatus.class);
        serverValue.addParam("room_id", roomId);
        return serverValue;
    }

    /**
     * Like 28001 but sends token and store_id, plus sub_id for sub-accounts. The user must be
     * non-null.
     */
    public static ServerValue createRequest28000(User user, String roomId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("28000");
        serverValue.setDataClass(PublishStatus.class);
        serverValue.addParam("room_id", roomId);

        serverValue.addParam("token", user.getToken());
        serverValue.addParam("store_id", user.getStoreId());
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        return serverValue;
    }

    /**
     * Returns the full goods list of a room (load_all=1) as a list of Goods. This is the factory
     * form of getEditGoodsList's request.
     */
    public static ServerValue createRequest11501(User user, String roomId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11501);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        serverValue.addParam("room_id", roomId);
        serverValue.addParam("load_all", 1);
        serverValue.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());
        return serverValue;
    }

    /**
     * Store lookup for the user's own store; getLiveDetail builds the same command by hand with an
     * explicit storeId.
     */
    public static ServerValue createRequest2001(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("2001");
        serverValue.setDataClass(Store.class);
        serverValue.addParam("store_id", user.getStoreId());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        return serverValue;
    }

    /**
     * Command code for the banner list that getCharRoomsAndBaner requests together with the rooms.
     */
    public static final String REQUEST_CODE_16 = "16";

}
