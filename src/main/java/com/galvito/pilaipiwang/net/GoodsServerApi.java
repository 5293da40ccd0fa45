/*
 * Builds and sends the goods requests of the app: lists, details, collecting, filters, stock,
 * shelving and uploads. There are two kinds of request. The first is a command-based ServerValue,
 * serialized into one "json" parameter on an ApiRequest to the member, goods or store URL; its
 * answer comes back through a ParseJson and is read under the same cmd string. The second is a
 * Java path request (PPParamSet.JavaParam), built with a path and a result type and run through
 * PPRequest. Static createXxx methods only build a request for the caller to send, while instance
 * methods send it and hand the parsed result to an ApiListener. A MapServerValue packs several
 * commands into one request, and the parser pulls out each block by its cmd. The user id and token
 * come from a passed User or from the AccountManager singleton.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiError;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ApiResponse;
import com.belreren.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.goods.CategoryModel;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsCount;
import com.galvito.pilaipiwang.model.goods.GoodsFilter;
import com.galvito.pilaipiwang.model.goods.PromotionGoodsModel;
import com.galvito.pilaipiwang.model.goods.SearchCondition;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.main.HomeMenu;
import com.galvito.pilaipiwang.model.main.ReleaseModel;
import com.galvito.pilaipiwang.model.message.GoodsMessage;
import com.sydato.app.biz.publish.model.GoodsColorSize;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.release.HomeRecommend;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.pilaipiwang.model.release.ReleaseResult;
import com.galvito.pilaipiwang.model.seller.GoodTotal;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.release.SelectSize;
import com.galvito.pilaipiwang.model.release.UploadCount;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo;
import com.galvito.pilaipiwang.model.user.CollectGoods;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.module.goods.details.model.GoodsStockModel;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsServerApi extends PiPiServer{

	/**
	 * Command codes used by setCmd; each parser reads its answer block under the same string, so
	 * the request and the parser of one method must use the same constant.
	 */
	public final static String REQUEST_CODE_1000 = "1000";
	public final static String REQUEST_CODE_1001 = "1001";
	public final static String REQUEST_CODE_1004 = "1004";
	public final static String REQUEST_CODE_1100 = "1100";
	public final static String REQUEST_CODE_1101 = "1101";
	/*
	**追踪过的商品
	*/
	private static String REQUEST_CODE_1008 = "1008";
	public final static String REQUEST_CODE_5 = "5";
	/*
	 *商圈列表
	 */
	public final static String REQUEST_CODE_10201 = "10201";
	public final static String REQUEST_CODE_6103 = "6103";

	/**
	 * 上传视频数量
	 */
	public final static String REQUEST_CODE_6014 = "6014";


	private final static String REQUEST_CODE_50006 = "50006";
	/**
	 * Account singleton; instance methods call getUser() or isLogin() at request time, so a
	 * request carries whoever is logged in when it is built, not when this object was made.
	 */
	private AccountManager accountManager;
	public final static String REQUEST_CODE_6008 = "6008";


	/**
	 * The Context goes to PiPiServer, and parsers get it back through getContext() to build a
	 * ParseJson.
	 */
	public GoodsServerApi(Context mContext) {
		super(mContext);
		accountManager = AccountManager.getInstance();
		if (null == accountManager) {
			accountManager = AccountManager.getInstance();
		}
	}

	
	/**
	 * Commands of the home channel menu (11800 load, 11801 save), the custom goods filter (11802
	 * load, 11803 commit), the recommended search condition (1998) and the new goods list (1999).
	 */
	public static final String REQUEST_CODE_1999 = "1999";
	public static final String REQUEST_CODE_1998 = "1998";
	public static final String REQUEST_CODE_11800 = "11800";
	public static final String REQUEST_CODE_11801 = "11801";
	public static final String REQUEST_CODE_11802 = "11802";
	public static final String REQUEST_CODE_11803 = "11803";

	/** 获取主页频道 */
	public void loadMenus(ApiListener<ArrayList<HomeMenu>> listener) {
		// The user is optional here: when logged out the request still goes out, carrying only the
		// cmd and no user_id or token.
		User user = AccountManager.getInstance().getUser();
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_11800);
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		// The whole ServerValue becomes one string sent as the single "json" parameter; every
		// ServerValue-based send in this class has this shape.
		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<HomeMenu>>() {
			@Override
			public ArrayList<HomeMenu> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				// ParseJson.get with a reflected Type gives an untyped result, hence the unchecked
				// cast; the anonymous TypeToken subclass keeps the HomeMenu element type at
				// runtime so Gson can build the list.
				return (ArrayList<HomeMenu>) parseJson.get(REQUEST_CODE_11800, new TypeToken<ArrayList<HomeMenu>>() {
				}.getType());
			}
		});
	}

	/** 保存频道信息 */
	public void saveSelectMenu(ArrayList<HomeMenu> homeMenus, ApiListener<Boolean> listener) {
		User user =AccountManager.getInstance().getUser();
		// When logged out nothing is sent and the listener is never called, so a caller waiting on
		// it gets no callback; the other methods that return early on a missing user behave the
		// same way.
		if (user == null) return;

		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_11801);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());

		ArrayList<String > menus = new ArrayList<>();
		// Only menu ids other than "0" are sent; for example, menus with ids "0", "12" and "7"
		// send menus ["12", "7"]. The list must not be null.
		for (int i = 0;i<homeMenus.size();i++){
			String menuId = homeMenus.get(i).getMenuId();
			if(!"0".equals(menuId)){
				menus.add(menuId);
			}
		}
		sv.addParam("menus", menus);

		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement response) {
				// The Boolean comes from PiPiServer.check, applied to the 11801 block of the
				// answer.
				return check(REQUEST_CODE_11801, response);
			}
		});
	}

	/** 获取定制筛选条件数据 */
	public void loadGoodsFilter(User user, String goodsId, ApiListener<ArrayList<GoodsFilter>> listener) {
		if (user == null) return;

		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_11802);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("goods_id", goodsId);
		// The filter is loaded from the goods URL, but commitGoodsFilter sends 11803 to the member
		// URL.
		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<GoodsFilter>>() {
			@Override
			public ArrayList<GoodsFilter> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<GoodsFilter>) parseJson.get(REQUEST_CODE_11802, new TypeToken<ArrayList<GoodsFilter>>() {
				}.getType());
			}
		});
	}

	/** 获取推荐筛选条件 */
	public void loadRecommendInfo(User user, ApiListener<SearchCondition> listener) {
		if (user == null) return;

		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1998);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<SearchCondition>() {
			@Override
			public SearchCondition parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				// A single object, so a plain class is enough here instead of a TypeToken.
				return parseJson.get(REQUEST_CODE_1998, SearchCondition.class);
			}
		});
	}

	/** 提交定制筛选条件 */
	public void commitGoodsFilter(User user, ArrayList<Object> rejects, String goodsId, ApiListener<Boolean> listener) {
		if (user == null) return;

		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_11803);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("goods_id",goodsId);
		sv.addParam("rejects",rejects,true);

		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement response) {
				// Success is judged only on the 11803 block, by check.
				return check(REQUEST_CODE_11803, response);
			}
		});
	}

	/** 我的关注商品*/
	public void getAttentionStoreList(User user, int page, String loadTime, String vipGrade, ApiListener<ParseJson> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1000);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		// loadtime is added only when given. vip_grade replaces the my_collect filter: vipGrade
		// "2" sends vip_grade "2", while null sends my_collect "store".
		if (loadTime != null){
			sv.addParam("loadtime", loadTime);
		}
		if (vipGrade != null){
			sv.addParam("vip_grade", vipGrade);
		}else {
			sv.addParam("my_collect", "store");
		}
		if (user != null){
			sv.setCmd(REQUEST_CODE_6103);
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement response) {
				// Unlike most senders, no block is picked here; the caller gets the whole
				// ParseJson and reads whichever cmd it needs.
				return new ParseJson(getContext(), response);
			}
		});
	}

	/** 店铺商品列表 */
	public static ServerValue createRequest1000(User user, String imRecommendSign, String storeId, int page) {
		// Only builds the request; setDataClass tells whoever sends it to parse the answer as a
		// GoodsModel. user must not be null, since its id and token are read unconditionally.
		// Pages hold 10 goods, and im_recommend_sign is added only when non-empty.
		ServerValue sv = new ServerValue();
		sv.setCmd("1000");
		sv.setDataClass(GoodsModel.class);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		sv.addParam("pagesize", 10);
		if (!TextUtils.isEmpty(imRecommendSign))
			sv.addParam("im_recommend_sign", imRecommendSign);
		sv.addParam("store_id", storeId);
		return sv;
	}
	
	/**
	* 查看店铺更多商品
	**/
	public static ServerValue createRequest99996(String storeId, String type, int page) {
		// No user fields are sent. type "video" adds hasLiveExplainVideo true and changes the sort
		// to "live_explain_video_create_time"; a null or empty type sends no orderby; any other
		// value, such as "price", is sent as orderby unchanged.
		ServerValue sv = new ServerValue();
		sv.setCmd("99996");
		sv.setDataType(new TypeToken<ArrayList<Goods>>(){}.getType());
		if("video".equals(type)) {
			sv.addParam("hasLiveExplainVideo", true);
			//精选视频按照讲解视频上传时间排序
			type = "live_explain_video_create_time";
		}
		if(type != null && !type.isEmpty()) {
			sv.addParam("orderby", type);
		}
		sv.addParam("page", page);
		sv.addParam("pagesize", 10);
		sv.addParam("store_id", storeId);
		return sv;
	}
	
	/**
	* 仅查询商品
	**/
	public static ServerValue createRequest99999(User user, String imRecommendSign, String storeId, int page) {
		// Same fields as createRequest1000, but command 99999, and the answer is typed as a plain
		// Goods list instead of a GoodsModel.
		ServerValue sv = new ServerValue();
		sv.setCmd("99999");
		sv.setDataType(new TypeToken<ArrayList<Goods>>(){}.getType());
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		sv.addParam("pagesize", 10);
		if (!TextUtils.isEmpty(imRecommendSign))
			sv.addParam("im_recommend_sign", imRecommendSign);
		sv.addParam("store_id", storeId);
		return sv;
	}

	/** 获取店铺更多商品（im用）*/
	@Deprecated
	public void getImRecommendList(User user, String imRecommendSign, String storeId, int page, ApiListener<ArrayList<CollectGoods>> listener) {
		// Sends the same fields as createRequest1000 and turns the answer's goods into
		// CollectGoods entries, one for each Goods, in order.
		ServerValue sv = new ServerValue();
		sv.setCmd(GoodsServerApi.REQUEST_CODE_1000);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		sv.addParam("pagesize", 10);
		if (!TextUtils.isEmpty(imRecommendSign))
			sv.addParam("im_recommend_sign", imRecommendSign);
		sv.addParam("store_id", storeId);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<CollectGoods>>() {
			@Override
			public ArrayList<CollectGoods> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				ArrayList<Goods> goods = parseJson.get(REQUEST_CODE_1000, GoodsModel.class).getGoods();
				// An empty or missing goods list yields null rather than an empty list, so the
				// listener must handle null.
				if (goods == null || goods.size() == 0) return null;
				ArrayList<CollectGoods> list = new ArrayList<>();
				for (int i = 0;i < goods.size();i++) {
					list.add(CollectGoods.createCollectGoods(goods.get(i)));
				}
				return list;
			}
		});
	}
	
	/** 用户关注商品列表 */
	public void getAttentionStoreList1(User user, int page, String loadTime, String vipGrade, ApiListener<GoodsModel> listener) {
		// Same filter rules as getAttentionStoreList (loadtime only when given, vip_grade or
		// my_collect "store"), but the answer is parsed here as the 1000 GoodsModel.
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1000);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		if (loadTime != null){
			sv.addParam("loadtime", loadTime);
		}
		if (vipGrade != null){
			sv.addParam("vip_grade", vipGrade);
		}else {
			sv.addParam("my_collect", "store");
		}
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<GoodsModel>() {
			@Override
			public GoodsModel parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_1000, GoodsModel.class);
			}
		});
	}

	/**
	 * Sends a ServerValueImpl the caller has already built. The timeout is 10000, against 30000
	 * for the paged getGoodsList below, and the caller decides whether the cache is used.
	 */
	public void getGoodsList(ServerValueImpl value, boolean isCache, ApiListener<ParseJson> listener) {
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.setTimeOut(10000);
		request.addParam("json", value.getParamToString());
		request.setCache(isCache);
		request.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement response) {
				return new ParseJson(getContext(), response);
			}
		});
	}

	/** The goods list for a legacy ServerValue (the old new-style page); no cache. */
	public void getGoodsList(com.galvito.pilaipiwang.net.ServerValue value, ApiListener<ParseJson> listener) {
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement response) {
				return new ParseJson(getContext(), response);
			}
		});
	}

	// The commands of the old new-style page's banner, price grade and entry requests are nowhere
	// in the project; each sends its method's own name.
	public static final String REQUEST_CODE_GET_BANNER_LIST = "getBannerList";
	public static final String REQUEST_CODE_LOAD_PRICE_GRADE = "loadPriceGrade";
	public static final String REQUEST_CODE_GET_PAGE_ENTER = "getPageEnter";

	/** 首页广告 */
	public void getBannerList(ApiListener<ArrayList<com.galvito.pilaipiwang.model.newstyle.Banner>> listener) {
		// No user fields; the banner list is read under the same name the cmd carries.
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_GET_BANNER_LIST);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<com.galvito.pilaipiwang.model.newstyle.Banner>>() {
			@Override
			public ArrayList<com.galvito.pilaipiwang.model.newstyle.Banner> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_GET_BANNER_LIST, new TypeToken<ArrayList<com.galvito.pilaipiwang.model.newstyle.Banner>>() {}.getType());
			}
		});
	}

	/** 价格档位的名称, keyed by grade ("1", "2", "3") */
	public void loadPriceGrade(ApiListener<HashMap<String, String>> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_LOAD_PRICE_GRADE);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<HashMap<String, String>>() {
			@Override
			public HashMap<String, String> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_LOAD_PRICE_GRADE, new TypeToken<HashMap<String, String>>() {}.getType());
			}
		});
	}

	/** 首页滑动标签的入口 */
	public void getPageEnter(ApiListener<ArrayList<com.easemob.applib.model.CustomerService>> listener) {
		// The entry list is parsed into the chat library's CustomerService model, by the TypeToken
		// below.
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_GET_PAGE_ENTER);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<com.easemob.applib.model.CustomerService>>() {
			@Override
			public ArrayList<com.easemob.applib.model.CustomerService> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_GET_PAGE_ENTER, new TypeToken<ArrayList<com.easemob.applib.model.CustomerService>>() {}.getType());
			}
		});
	}

	/** 获取商品列表，page 为 -1 时使用缓存 */
	public void getGoodsList(Long loadTime, int page, String category, ApiListener<ParseJson>  listener) {
		// A page of -1 sends no "page" key and turns the cache on; any other page is sent as
		// given, and the cache is left as ApiRequest sets it by default. For example, page 2 sends
		// page 2 with pagesize 10. A null category sends price_grade "0".
		ServerValue sv = new ServerValue();
		sv.setCmd(GoodsServerApi.REQUEST_CODE_1000);
		if (loadTime != null) {
			sv.addParam("loadtime", loadTime.longValue());
		}
		if (-1 != page) {
			sv.addParam("page", page);
		}
		sv.addParam("price_grade", category == null ? "0" : category);
		sv.addParam("pagesize", 10);

		// The null check on accountManager goes with isLogin(); only a logged-in user adds user_id
		// and token.
		if (null != accountManager && accountManager.isLogin()) {
			User user = accountManager.getUser();
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}

		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		if (page == -1) {
			request.setCache(true);
		}
		// A 30000 timeout here, against 10000 for the ServerValueImpl variant.
		request.setTimeOut(30000);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement response) {
				return new ParseJson(getContext(), response);
			}
		});
	}

	/**
	 * Builds the 1999 list request without sending it. menu_id is always added, even when null.
	 * conditions and keyword are added as object params, and keyword only when the list has at
	 * least one entry.
	 */
	public static ServerValue createNewGoodsList(SearchCondition condition, ArrayList<String> keyword, User user,
			String menuId, int page, Long loadTime) {
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1999);
		sv.addParam("page", page);
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		sv.addParam("menu_id", menuId);

		if (loadTime != null) {
			sv.addParam("loadtime", loadTime.longValue());
		}
		if (condition != null) {
			sv.addObjectParam("conditions", condition);
		}
		if (null != keyword && keyword.size() != 0) {
			sv.addObjectParam("keyword", keyword);
		}
		return sv;
	}

	/**首页 猜你喜欢*/
	public static ServerValue createParam1995(User user) {
		// Returns null when logged out, so callers must check before sending. Otherwise it asks
		// for 16 guessed goods, typed as a Goods list.
		if (user == null) {
			return null;
		}
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("1995");
		serverValue.setDataType(new TypeToken<ArrayList<Goods>>(){}.getType());
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("pagesize", 16);
		return serverValue;
	}

	/** 通用数据请求 */
	public void getData(ServerValue value, ApiListener<ParseJson> listener) {
		// Generic goods URL send; the caller reads blocks from the returned ParseJson.
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement response) {
				return new ParseJson(getContext(), response);
			}
		});
	}

	/** 获取商品详情 */
	public static ServerValue createParam1001(User user, String goodsId) {
		// user may be null, in which case only goods_id is sent; the answer is typed as Goods.
		ServerValue sv = new ServerValue();
		sv.setCmd("1001");
		sv.setDataClass(Goods.class);
		sv.addParam("goods_id", goodsId);
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		return sv;
	}
	
	/** 获取商品详情 */
	public static PPParamSet.PhpParam requestParamSet1001(User user, String goodsId) {
		// The PPParamSet form of the 1001 request: the same keys, with the Goods class given to
		// the constructor.
		PPParamSet.PhpParam sv = new PPParamSet.PhpParam("1001", Goods.class);
		sv.put("goods_id", goodsId);
		if (user != null) {
			sv.put("user_id", user.getUserId());
			sv.put("token", user.getToken());
		}
		return sv;
	}

	/** 获取商品详情 */
	public void getGoodsDetail(String goodsId, ApiListener<Goods> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd("1001");
		sv.addParam("goods_id", goodsId);
		// isLogin() decides whether the user fields are sent; a logged-out caller still gets the
		// public detail.
		if (accountManager.isLogin()) {
			User user = accountManager.getUser();
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Goods>() {
			@Override
			public Goods parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_1001, Goods.class);
			}
		});
	}

	/**
	 * operation must not be null, since equals is called on it. Only "0" collects; any other
	 * value, "1" or otherwise, cancels through getRemoveGoodsCollect. The collect-only fields are
	 * ignored on cancel.
	 */
	public PPParamSet.JavaParam collect(ArrayList<String> goodsIdList, String operation, String moduleSource, String activityType) {
		// 收藏
		if (operation.equals("0")) {
			// 0 -- 收藏
			return getAddGoodsCollect(goodsIdList, moduleSource, activityType);
		} else {
			return getRemoveGoodsCollect(goodsIdList); // 移除收藏
		}
	}

	/** 批量收藏商品 */
	public PPParamSet.JavaParam getAddGoodsCollect(ArrayList<String> goodsIdList, String moduleSource, String activityType) {
		// Answers a ResultData<Boolean>, which the collect(User, ...) overload reads back by the
		// param's tag.
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/user/app/goodsCollect/addGoodsCollect", new TypeToken<ResultData<Boolean>>(){}.getType());
		// 批量收藏
		if (goodsIdList.size() > 1) {
			javaParam.put("goodsIdList", goodsIdList);
		} else {// 单个
			javaParam.put("goodsIdList", goodsIdList);
			javaParam.put("moduleSource", moduleSource);
			javaParam.put("activityType", activityType);
		}
		return javaParam;
	}

	/** 批量移除收藏 */
	public PPParamSet.JavaParam getRemoveGoodsCollect(ArrayList<String> goodsIdList) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/user/app/goodsCollect/cancelGoodsCollect", new TypeToken<ResultData<Boolean>>(){}.getType());
		javaParam.put("goodsIdList", goodsIdList);
		return javaParam;
	}

	/*********************************
	 * 获取我收藏的商品列表服务器
     * @param isEffective
	 * @return 返回值为集合
	 **********************************/
	public PPParamSet.JavaParam getCollectGoodsList(int page, String isEffective, String isReduce, String cateId) {
		// Paging is converted to offset and limit, with 10 per page and page counted from zero:
		// page 0 gives offset 0, page 3 gives offset 30 with limit 10.
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/user/app/goodsCollect/listGoodsCollect", new TypeToken<ArrayList<CollectGoods>>(){}.getType());
		javaParam.put("cateId", cateId);
		javaParam.put("isEffective", isEffective);
		javaParam.put("isReduce", isReduce);
		HashMap<String, Integer> pointer = new HashMap<>();
		pointer.put("offset", (page) * 10);
		pointer.put("limit", 10);
		javaParam.put("pointer", pointer);
		return javaParam;
	}

	/************************************************************
	 * 获取 所有快接单消息内容
	 * 
	 * @param listener
	 ***********************************************************/
	public void getAllGoodsMessageList(String userId, int page, ApiListener<ArrayList<GoodsMessage>> listener) {
		// Only user_id and page are sent, with no token.
		ServerValue sv = new ServerValue();
		sv.setCmd(GoodsServerApi.REQUEST_CODE_1100);
		sv.addParam("user_id", userId);
		sv.addParam("page", page);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<GoodsMessage>>() {
			@Override
			public ArrayList<GoodsMessage> parse(JsonElement response) {
				// Parsed by hand rather than through ParseJson: the list is returned only when
				// "statusCode" is the string "1" and data.msgList is present; any other status, or
				// a JSONException, ends in null.
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String status_code = jsonObject.getString("statusCode");
					if (status_code.equals("1")) {
						JSONObject tmpObj = jsonObject.getJSONObject("data");
						JSONArray jsonArray = tmpObj.getJSONArray("msgList");
						// mGson, from PiPiServer, turns the msgList array text into the typed
						// list.
						return mGson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<GoodsMessage>>(){}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/************************************************************
	 * 商品留言
	 * 
	 * @param goodsId 商品id
	 * @param content 留言内容
	 * @param  listener
	 ***********************************************************/
	public void sendMessage(String goodsId, String content, ApiListener<Boolean> listener) {
		User user = AccountManager.getInstance().getUser();
		// Goods id, content and a logged-in user are all required; if any is missing nothing is
		// sent and the listener is not called.
		if (goodsId == null || content == null || user == null) return;
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1101);
		sv.addParam("goods_id", goodsId);
		sv.addParam("content", content);
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement response) {
				return check(REQUEST_CODE_1101, response);
			}
		});
	}

	/**
	 * 保存新增商品信息
	 * 
	 * @return
	 */
	public static PPParamSet.JavaParam requestParamSetSaveAddGoods(String defaultImage
																, ArrayList<String> photoList, String description
																, String retailPrice, ArrayList<Object> goodsSpecList
																, String categoryId, String code
																, String weight, int width, int height
																, String source) {
		// Builds the Java save request. retailPrice fills both retailPrice and packPrice.
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.SAVE_ADD_GOODS, CommonGoodsModel.class);
		javaParam.put("defaultImage", defaultImage);
		javaParam.put("description", description);
		javaParam.put("retailPrice", retailPrice);
		javaParam.put("packPrice", retailPrice);// 销售价
		javaParam.put("addSoure", source);// 新增商品来源

		javaParam.put("cateId", categoryId);// 类别
		javaParam.put("photo", photoList);// 图片集合数组
		javaParam.put("weight",weight);
		javaParam.put("width",width);
		javaParam.put("height",height);


		// goodsSpec is added only when the list is non-empty, and code only when non-empty, so
		// those keys are absent instead of empty.
		if (goodsSpecList != null && goodsSpecList.size() > 0) {
			javaParam.put("goodsSpec", goodsSpecList);// 商品规格信息
		}
		if (!TextUtils.isEmpty(code)) {
			javaParam.put("code", code);
		}

		return javaParam;
	}

	/* 保存新增商品信息 */
	@Deprecated
	public void addSnapshotGoods(User user, String defaultImage, String description, String retailPrice,
			String defaultStock, ArrayList<Object> spec, ApiListener<Goods> listener) {
		// store_id carries the user id, and a sub-account also sends its own id as sub_id.
		ServerValue sv = new ServerValue();
		sv.setCmd("6000");
		sv.addParam("store_id",user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("default_image", defaultImage);
		// default_stock is sent only when there are no specs.
		if(spec == null || spec.size() == 0){
			sv.addParam("default_stock", defaultStock);
		}
		sv.addParam("description", description);
		sv.addParam("retail_price", retailPrice);
		sv.addParam("pack_price", retailPrice);// 销售价
		sv.addParam("add_soure", "screenshot_android");// 新增商品来源
		if (user.isSubAccount()) {
			sv.addParam("sub_id",user.getUserId());
		}
		
		// photo is a one-element list holding defaultImage, so the cover is the only photo sent.
		ArrayList<String> photo = new ArrayList<>();
		photo.add(defaultImage);
		sv.addParam("photo", photo);// 图片集合数组
		
        if (spec != null && spec.size() > 0) {
			sv.addParam("spec", spec, false);// 商品规格信息
		}
		
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Goods>() {
			@Override
			public Goods parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				// The answer is read as a Goods under the literal "6000", matching the cmd above.
				return parseJson.get("6000", Goods.class);
			}
		});
	}
	
	/* 商品改价 */
	public static ServerValue createParam6015(User user, String goodsId, String price){
		// Price change for one goods: store_id is the user id, and sub_id is added for
		// sub-accounts; user must not be null.
		ServerValue sv = new ServerValue();
		sv.setCmd("6015");
		sv.setDataClass(Boolean.class);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("price", price);
		sv.addParam("goods_id", goodsId);
		if(user.isSubAccount()){
			sv.addParam("sub_id", user.getUserId());
		}
		return sv;
	}

	/**
	 * 批量商品上架
	 */
	public static ServerValue createParam6003(ArrayList<String> goodsIds) {
		// Reads the current user itself, so a user must be logged in: user is dereferenced without
		// a check. upGoods checks this before calling.
		User user = AccountManager.getInstance().getUser();
		ServerValue sv = new ServerValue();
		sv.setCmd("6003");
		sv.setDataClass(Boolean.class);
		sv.addParam("goods_id", goodsIds);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			sv.addParam("sub_id", user.getUserId());
		}
		return sv;
	}
	
	/**
	 * 批量商品下架
	 * 
	 * @param user
	 * @param goodsIds
	 * @return
	 */
	public static ServerValue createParam6004(User user, ArrayList<String> goodsIds) {
		ServerValue sv = new ServerValue();
		sv.setCmd("6004");
		sv.setDataClass(Boolean.class);
		sv.addParam("goods_id", goodsIds);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			sv.addParam("sub_id", user.getUserId());
		}
		return sv;
	}

	/**
	 * 删除商品
	 * 
	 * @param goodsId
	 * @return
	 */
	public static ServerValue createParam6005(String goodsId) {
		// Wraps one id in a list, so single and batch deletion send the same list-shaped goods_id.
		ArrayList<String> goodsIdList = new ArrayList<>();
		goodsIdList.add(goodsId);
		return createParam6005(goodsIdList);
	}

	/**
	 * 批量删除商品
	 * 
	 * @param goodsIdList 
	 * @return
	 */
	public static ServerValue createParam6005(ArrayList<String> goodsIdList) {
		// As in createParam6003, the current user must be logged in.
		User user = AccountManager.getInstance().getUser();
		ServerValue sv = new ServerValue();
		sv.setCmd("6005");
		sv.setDataClass(Boolean.class);
		sv.addParam("goods_id", goodsIdList);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			sv.addParam("sub_id", user.getUserId());
		}
		return sv;
	}
	
	/**
	 * 获取编辑商品信息
	 */
	public void loadGoodsInfo(String goodsId,
			ApiListener<HashMap<String, Object>> listener) {
		if(accountManager.getUser() == null) return;

		// Two commands in one request: 1001, the goods with only goods_id, and 7, the attribute
		// list. The parser splits the answer back into a map by cmd.
		MapServerValue msv = new MapServerValue();

		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_1001);
		sv.addParam("goods_id", goodsId);
		msv.addValue(sv);

		sv = new ServerValue();
		sv.setCmd("7");
		sv.setDataType(new TypeToken<ArrayList<AttributeModel>>() {
		}.getType());
		msv.addValue(sv);

		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", msv.getParamToString());
		request.request(response -> {
			HashMap<String, Object> map = new HashMap<>();
			try {
				ParseJson parseJson = new ParseJson(GoodsServerApi.this.getContext(), response);
				ReleaseModel rm = parseJson.get(REQUEST_CODE_1001,
						ReleaseModel.class);
				// "1001" is always put, even when the ReleaseModel is null, so containsKey does
				// not mean the detail parsed.
				map.put(REQUEST_CODE_1001, rm);

				ArrayList<AttributeModel> list = (ArrayList<AttributeModel>) parseJson
						.get("7",
								new TypeToken<ArrayList<AttributeModel>>() {
								}.getType());
				// "7" is put only for a non-empty list. Any exception is swallowed and the map
				// keeps whatever was put before it.
				if (list != null && list.size() > 0) {
					map.put("7", list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		});
	}

	/** 获取活动推荐商品次数 */
	public void getCommendCount(ApiListener<HomeRecommend> listener) {
		User user = accountManager.getUser();
		if (user == null)
			return;
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_6008);
		sv.addParam("store_id",user.getUserId());
		sv.addParam("token", user.getToken());
        // A store URL call; store_id is the user id.
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<HomeRecommend>() {
			@Override
			public HomeRecommend parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get(REQUEST_CODE_6008, HomeRecommend.class);
			}
		});
	}

	/**
	 * 推荐记录: one page of the recommendation log (6011) together with the recommendation count
	 * (6008, as getCommendCount sends it). The map holds "6011" (the logs) and "6008" (the
	 * HomeRecommend), each only when it parsed.
	 */
	public void getRecommendLogList(User user, int page, ApiListener<HashMap<String, Object>> listener) {
		MapServerValue msv = new MapServerValue();
		ServerValue sv = new ServerValue();
		sv.setCmd("6011");
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("page", page);
		msv.addValue(sv);

		sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_6008);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		msv.addValue(sv);

		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", msv.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement response) {
				HashMap<String, Object> map = new HashMap<>();
				ParseJson parseJson = new ParseJson(getContext(), response);
				ArrayList<com.galvito.pilaipiwang.model.seller.RecommendLog> logs = (ArrayList<com.galvito.pilaipiwang.model.seller.RecommendLog>) parseJson.get("6011",
						new TypeToken<ArrayList<com.galvito.pilaipiwang.model.seller.RecommendLog>>() {}.getType());
				// Only a null list is skipped, so an empty log list is still put under "6011".
				// loadGoodsInfo, by contrast, drops empty lists.
				if (logs != null) {
					map.put("6011", logs);
				}
				HomeRecommend recommend = parseJson.get(REQUEST_CODE_6008, HomeRecommend.class);
				if (recommend != null) {
					map.put(REQUEST_CODE_6008, recommend);
				}
				return map;
			}
		});
	}

	/** 商品详情页 猜你喜欢 (command not found in the project: sent as "getGuessGoods") */
	public void getGuessGoods(String goodsId, ApiListener<ArrayList<Goods>> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd("getGuessGoods");
		sv.addParam("goods_id", goodsId);
		// user_id and token are added only when logged in; the guessed goods are requested either
		// way.
		User user = accountManager.getUser();
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<Goods>>() {
			@Override
			public ArrayList<Goods> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<Goods>) parseJson.get("getGuessGoods", new TypeToken<ArrayList<Goods>>() {
				}.getType());
			}
		});
	}

	/**
	 * 商品详情, 店铺详情和进货车数量 in one request: "1001" the goods, "2001" the store (store_id)
	 * and, when logged in, "5300" the cart count; the caller reads each block from the ParseJson.
	 */
	public void getGoodsDetailStoreDetailAndMessage(String goodsId, String storeId, ApiListener<ParseJson> listener) {
		User user = accountManager.getUser();
		MapServerValue msv = new MapServerValue();
		// createParam1001 tolerates a null user, so the detail and store blocks go out for
		// logged-out users too; only the cart-count block 5300 needs a login.
		msv.addValue(createParam1001(user, goodsId));

		ServerValue sv = new ServerValue();
		sv.setCmd("2001");
		sv.addParam("store_id", storeId);
		msv.addValue(sv);

		if (user != null) {
			sv = new ServerValue();
			sv.setCmd("5300");
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
			msv.addValue(sv);
		}
		jointRequest(getGoodsUrl(), msv, listener);
	}

	/** 重新发布商品 (command not found in the project: sent as "republic"; keys as 6003 sends them) */
	public void republic(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
		// The same keys and sub-account rule as createParam6003; when logged out nothing is sent.
		User user = accountManager.getUser();
		if (user == null) return;
		ServerValue sv = new ServerValue();
		sv.setCmd("republic");
		sv.addParam("goods_id", goodsIds);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			sv.addParam("sub_id", user.getUserId());
		}
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement response) {
				return check("republic", response);
			}
		});
	}

	/** 推荐商品到首页 (command not found in the project: sent as "recommendGoods") */
	public void recommendGoods(String goodsId, ApiListener<com.galvito.pilaipiwang.model.goods.RecommendGoodsModel> listener) {
		// When logged out nothing is sent and the listener is not called.
		User user = accountManager.getUser();
		if (user == null) return;
		ServerValue sv = new ServerValue();
		sv.setCmd("recommendGoods");
		sv.addParam("goods_id", goodsId);
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<com.galvito.pilaipiwang.model.goods.RecommendGoodsModel>() {
			@Override
			public com.galvito.pilaipiwang.model.goods.RecommendGoodsModel parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return parseJson.get("recommendGoods", com.galvito.pilaipiwang.model.goods.RecommendGoodsModel.class);
			}
		});
	}

	/** 创建商品的聊天群, answers the group id (command not found in the project: sent as "createGroupId") */
	public void createGroupId(User user, String goodsId, ApiListener<String> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd("createGroupId");
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("goods_id", goodsId);
		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<String>() {
			@Override
			public String parse(JsonElement response) {
				return new ParseJson(getContext(), response).get("createGroupId", String.class);
			}
		});
	}

	/**
	 * 收藏or取消收藏商品, through the Java requests of collect(goodsIdList, operation, ...): fav "1"
	 * cancels (cancelGoodsCollect), any other value collects (addGoodsCollect). Like
	 * StoreServerApi.collect the listener gets 0 when collecting succeeded, 1 when it failed, 2
	 * when cancelling succeeded and 3 when it failed.
	 */
	public void collect(User user, ArrayList<String> goodsIds, final String fav, final ApiListener<Integer> listener) {
		// fav "1" becomes operation "1" (cancel); every other fav, including null, becomes "0"
		// (collect). moduleSource and activityType are sent as null.
		final boolean cancel = "1".equals(fav);
		final PPParamSet.JavaParam param = collect(goodsIds, cancel ? "1" : "0", null, null);
		new com.sydato.app.lib.request.core.PPRequest().excute(new PPParamSet(param), response -> {
			com.belreren.net.ApiResponse<Integer> apiResponse = new com.belreren.net.ApiResponse<>();
			if (response.hasException()) {
				// A transport or header failure reaches the listener as an ApiError with code 0
				// and the header message, not as one of the four status codes.
				apiResponse.setError(new com.belreren.net.ApiError(0, response.getHeadExceptionMsg()));
			} else {
				// The data is looked up by the param's tag. ok is true only when a result exists
				// and its value is Boolean.TRUE; for example, a null result after a cancel gives
				// CANCEL_FAV_FAIL.
				ResultData<Boolean> result = (ResultData<Boolean>) response.getData(param.getTag());
				boolean ok = result != null && Boolean.TRUE.equals(result.getResult());
				apiResponse.setResponse(cancel ? (ok ? CANCEL_FAV_SUCCESS : CANCEL_FAV_FAIL) : (ok ? FAV_SUCCESS : FAV_FAIL));
			}
			// The listener is called once on either path.
			listener.onResponse(apiResponse);
		});
	}

	/**
	 * 我收藏的商品 by status and category (command not found in the project: sent as
	 * "getCollectGoodsList"; the Java request of the same name takes other filters).
	 */
	public void getCollectGoodsList(int page, int status, int cateId, ApiListener<ArrayList<CollectGoods>> listener) {
		User user = accountManager.getUser();
		if (user == null) return;
		ServerValue sv = new ServerValue();
		sv.setCmd("getCollectGoodsList");
		sv.addParam("user_id", user.getUserId());
		sv.addParam("token", user.getToken());
		sv.addParam("status", status);
		sv.addParam("cate_id", cateId);
		sv.addParam("page", page);
		ApiRequest request = newRequest(0, getMemberUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<CollectGoods>>() {
			@Override
			public ArrayList<CollectGoods> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<CollectGoods>) parseJson.get("getCollectGoodsList", new TypeToken<ArrayList<CollectGoods>>() {
				}.getType());
			}
		});
	}

	/*** 获取上传视频数量 */
	public void getUploadVideoCount(String goodsId, ApiListener<BaseData<UploadCount>> listener) {
		User user = accountManager.getUser();
		if (user == null)return;
		ServerValue sv = new ServerValue();
		sv.setCmd(REQUEST_CODE_6014);
		sv.addParam("store_id",user.getUserId());
		sv.addParam("token", user.getToken());
        // goods_id is sent only when non-empty; without it the request carries only store_id and
        // token.
        if (!TextUtils.isEmpty(goodsId)){
            sv.addParam("goods_id", goodsId);
        }
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<BaseData<UploadCount>>() {
			@Override
			public BaseData<UploadCount> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				// getDataByCmd keeps the BaseData wrapper around UploadCount, so the caller sees
				// the whole wrapper rather than just the count.
				return (BaseData<UploadCount>) parseJson.getDataByCmd(REQUEST_CODE_6014, new TypeToken<BaseData<UploadCount>>(){}.getType());
			}
		});
	}
    
    /** 上新商品 */
	public void getUploadGoodsInfo(ApiListener<HashMap<String, Object>> listener) {
    	User user = accountManager.getUser();
    	if (user == null) return;
    	
    	// Category list 3001 (with store_id) and attribute list 7 in one store request, split by
    	// cmd in the parser.
    	MapServerValue msv = new MapServerValue();
    	//获取商品分类
    	ServerValue sv = new ServerValue();
    	sv.setCmd("3001");
    	sv.addParam("store_id", user.getUserId());
    	msv.addValue(sv);
    	
    	//获取标签
    	sv = new ServerValue();
    	sv.setCmd("7");
    	sv.setDataType(new TypeToken<ArrayList<AttributeModel>>(){}.getType());
    	msv.addValue(sv);
    	
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", msv.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {

			@Override
			public HashMap<String, Object> parse(JsonElement response) {
				HashMap<String, Object> map = new HashMap<>();
				try {
					ParseJson parseJson = new ParseJson(getContext(), response);
					
					ArrayList<Category> list = (ArrayList<Category>) parseJson.get("3001", new TypeToken<ArrayList<Category>>(){}.getType());
					// Each list is put only when non-empty. An exception leaves the map with
					// whatever was put before it, possibly empty.
					if(list != null && list.size() > 0) {
						map.put("3001", list);
					}
					
					ArrayList<AttributeModel> list2 = (ArrayList<AttributeModel>) parseJson.get("7", new TypeToken<ArrayList<AttributeModel>>(){}.getType());
					if(list2 != null && list2.size() > 0) {
						map.put("7", list2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return map;
			}
		});
    }

	/**
	 * 快拍商品规格接口
	 */
	public static ServerValue createParam21034(String categoryId) {
		// The answer is not parsed by setDataType alone; the custom parser below builds the
		// SelectSize list.
		ServerValue sv = new ServerValue();
		sv.setCmd("21034");
		sv.addParam("cate_id", categoryId);
		sv.setParse(response -> {
			JSONObject jObj = new JSONObject(response).getJSONObject("data");
			if (jObj != null) {
				// data.size is a JSON array encoded as a string, so it is decoded a second time
				// with Gson; for example, "[\"S\",\"M\"]" gives two SelectSize entries, both
				// unselected. An empty or null array gives null.
				String sizes = jObj.getString("size");
				ArrayList<String> list = new Gson().fromJson(sizes, new TypeToken<ArrayList<String>>(){}.getType());
				if (list == null || list.size() == 0) return null;
				ArrayList<SelectSize> sizeLists = new ArrayList<>();
				for (int i = 0;i< list.size();i++){
					sizeLists.add(new SelectSize(list.get(i),false));
				}
				return sizeLists;
			}
			return null;
		});
		sv.setDataType(new TypeToken<ArrayList<SelectSize>>(){}.getType());
		return sv;
	}

	/**
	 * 通过店铺接口发起组合请求
	 */
	public void load(ServerValueImpl valueImpl, ApiListener<ParseJson> listener) {
		// Any combined ServerValueImpl, sent through jointRequest to the store URL rather than the
		// goods URL.
		jointRequest(getStoreUrl(), valueImpl, listener);
	}

	/** The trading area goods in the server's default order (no orderby). */
	public void loadTradingAreaList(String businessId, int page, ApiListener<ArrayList<TradingGoods>> listener) {
		loadTradingAreaList(businessId, page, null, listener);
	}

	/** 获取商圈商品列表 */
	public void loadTradingAreaList(String businessId, int page,
			String type, ApiListener<ArrayList<TradingGoods>> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd(GoodsServerApi.REQUEST_CODE_10201);
		sv.addParam("business_id", businessId);
		sv.addParam("page", page);
		// orderby is added whatever type holds, null included; the one-argument overload passes
		// null.
		sv.addParam("orderby", type);
		// user_id and token are added only when logged in.
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<TradingGoods>>() {
			@Override
			public ArrayList<TradingGoods> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<TradingGoods>) parseJson.get(REQUEST_CODE_10201,
						new TypeToken<ArrayList<TradingGoods>>() {
						}.getType());
			}
		});
	}

	/**
	 *获取收藏分类
	 */
	public PPParamSet.JavaParam getCollectCategoryList() {
		// No body fields; the path alone selects the user's collect categories, parsed as a
		// CategoryModel list.
		return new PPParamSet.JavaParam("/user/app/goodsCollect/queryUserCollectCate", new TypeToken<ArrayList<CategoryModel>>(){}.getType());
	}

    /** 获取可上架商品数量 */
    public void getCanUpGoodsCount(User user, ApiListener<GoodsCount> listener) {
        if (user == null) return;
        ServerValue sv = new ServerValue();
        sv.setCmd("6006");
        sv.addParam("store_id", accountManager.getUser().getUserId());
        sv.addParam("token", accountManager.getUser().getToken());
        sv.setCmd(REQUEST_CODE_6008);
        sv.addParam("store_id", user.getUserId());
        sv.addParam("token", user.getToken());
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<GoodsCount>() {
            @Override
            public GoodsCount parse(JsonElement response) {
                // The max count comes from the 6008 HomeRecommend block and falls back to 0 when
                // that block is missing.
                ParseJson parseJson = new ParseJson(getContext(), response);
                GoodsCount goodsCount = new GoodsCount();
                HomeRecommend commendCount = parseJson.get(REQUEST_CODE_6008, HomeRecommend.class);
                int maxCount = 0;
                if (commendCount == null) {
                    goodsCount.setMaxCount(maxCount);
                } else {
                    maxCount = commendCount.getStoreMaxGoods();
                    goodsCount.setMaxCount(maxCount);
                }
                int count = 0;
                int cateId = 0;
                // From the 6006 data, "2" gives the available count and "0" the category id, and
                // "3", when present, the server id. Any exception leaves the count and category at
                // 0.
                try {
                    JSONObject obj = parseJson.getJSONObject("6006");
                    JSONObject data = obj.getJSONObject("data");
                    int availableCount = data.getInt("2");
                    cateId = data.getInt("0");
					if (data.has("3")){
                        String serverId = data.getString("3");
                        goodsCount.setServerId(serverId);
                    }
                    count = availableCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goodsCount.setAvailableCount(count);
                goodsCount.setCateid(cateId);
                return goodsCount;
            }
        });
    }
    
    // 获取所有父类分类
    public void getGoodsCategory(ApiListener<ArrayList<Category>> listener) {
		ServerValue sv = new ServerValue();
		sv.setCmd("3001");
		// Only parents are asked for, by group "1"; no user fields are sent.
		sv.addParam("group", "1");// 获取所有父类分类 传参 group:1
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<Category>>() {
			@Override
			public ArrayList<Category> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<Category>) parseJson.get("3001",new TypeToken<ArrayList<Category>>() {
						}.getType());
			}
		});
	}
    
    /** 商品推荐列表 */
    public void getRecommendGoodsList(ServerValueImpl serverValue, ApiListener<ParseJson> listener) {
		// Sent to the store URL, while getGoodsDetailInfo below sends to the goods URL; both only
		// pass the caller's ServerValueImpl through jointRequest.
		jointRequest(getStoreUrl(), serverValue, listener);
	}

	/** 获取商品信息 */
	public void getGoodsDetailInfo(ServerValueImpl impl, ApiListener<ParseJson> listener) {
		jointRequest(getGoodsUrl(), impl, listener);
	}

    /** 获取脚印商品列表*/
    public void getFootMarkGoods(String goodsIds, ApiListener<ArrayList<Goods>> listener) {
        ServerValue sv = new ServerValue();
        sv.setCmd(REQUEST_CODE_1008);
        // goods_ids is one string; the caller decides how several ids are joined in it.
        sv.addParam("goods_ids", goodsIds);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", sv.getParamToString());
        request.request(new ResponseParser<ArrayList<Goods>>() {
            @Override
            public ArrayList<Goods> parse(JsonElement response) {
                ParseJson parseJson = new ParseJson(getContext(), response);
                return (ArrayList<Goods>) parseJson.get(REQUEST_CODE_1008,new TypeToken<ArrayList<Goods>>() {
                }.getType());
            }
        });
    }

	/** 获取单个店铺商品信息 */
	public static ServerValue createParam1000(User user, String storeId, String type, int page){
		// Sorts by type within one store, 10 a page; the user fields are added only when a user is
		// given.
		ServerValue sv = new ServerValue();
		sv.setCmd("1000");
		sv.setDataClass(GoodsModel.class);
		sv.addParam("store_id", storeId);
		sv.addParam("orderby", type);
		sv.addParam("pagesize", 10);
		sv.addParam("page", page);
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		return sv;
	}

	/**
	 * As createParam1000, but with video 1 instead of an orderby.
	 */
	public static ServerValue createParamVideo1000(User user, String storeId, int page) {
		ServerValue sv = new ServerValue();
		sv.setCmd("1000");
		sv.setDataClass(GoodsModel.class);
		sv.addParam("store_id", storeId);
		sv.addParam("video", 1);
		sv.addParam("pagesize", 10);
		sv.addParam("page", page);
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		return sv;
	}

	/**
	 * 非上传模块，商品详情
	 * @param goodsId
	 * @return
	 */
	public static ServerValue createParam1001(String goodsId) {
		// Reads the current user from AccountManager and types the answer as ReleaseModel, where
		// createParam1001(User, String) uses Goods.
		ServerValue sv = new ServerValue();
		sv.setCmd("1001");
		sv.setDataClass(ReleaseModel.class);
		sv.addParam("goods_id", goodsId);
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			sv.addParam("user_id", user.getUserId());
			sv.addParam("token", user.getToken());
		}
		return sv;
	}


	/**
	 * 获取店铺活动商品
	 * @param storeId
	 * @param page
	 * @return
	 */
	public static ServerValue createParam21054(String storeId, int page){
		// is_show_valid_goods is sent as the string "true", not a boolean; the answer is typed as
		// PromotionGoodsModel.
		ServerValue sv = new ServerValue();
		sv.setCmd("21054");
		sv.setDataClass(PromotionGoodsModel.class);
		sv.addParam("store_id", storeId);
		sv.addParam("page", page);
		sv.addParam("pagesize", 10);
		sv.addParam("is_show_valid_goods", "true");
		return sv;
	}

	/**
	 * 创建相似直播
	 */
	public static ServerValue createRequest21192(User user, String keyword, ArrayList<String> goodsIdxs
			, ArrayList<String> media, String desc) {
		// Each optional field is skipped when empty, so a call with only the user sends just
		// user_id and token.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("21192");
		serverValue.setDataClass(Boolean.class);
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		if (!TextUtils.isEmpty(keyword)) {
			serverValue.addParam("content", keyword);
		}
		if (!ArrayUtil.isEmpty(goodsIdxs)) {
			serverValue.addParam("goods_idx", goodsIdxs);
		}
		if (!ArrayUtil.isEmpty(media)) {
			serverValue.addParam("stroll_label", media);
		}
		if (!TextUtils.isEmpty(desc)) {
			serverValue.addParam("goods_desc", desc);
		}
		return serverValue;
	}

	/**
	 * 获取商品库存信息
	 * 直播间商品是否已有库存
	 */
	public static ServerValue createParam29001(User user, String goodsId) {
		// store_id comes from getStoreId(), not from getUserId() as in the shelving commands, and
		// a sub-account adds its own id as sub_id.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("29001");
		serverValue.setDataClass(Goods.class);
		serverValue.addParam("store_id", user.getStoreId());
		if (user.isSubAccount()) {
			serverValue.addParam("sub_id", user.getUserId());
		}
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("goods_id", goodsId);
		return serverValue;
	}

	/**
	 * 直播间商品库存
	 */
	public static ServerValue createRequest29002(User user, String liveId, String goodsId
			, ArrayList<GoodsSpec> mGoodsSpecList) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("29002");
		serverValue.setDataClass(Boolean.class);
		serverValue.addParam("room_id", liveId);
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("store_id", user.getStoreId());
		if (user.isSubAccount()) {
			serverValue.addParam("sub_id", user.getUserId());
		}
		serverValue.addParam("goods_id", goodsId);
		// Each GoodsSpec becomes one map with spec_id and stock, the stock taken from getNumber().
		// spec is sent only when the list is non-empty.
		ArrayList<Object> goodsSpecList = new ArrayList<>();
		if (null != mGoodsSpecList && mGoodsSpecList.size() != 0) {
			for (int i = 0;i < mGoodsSpecList.size();i++) {
				GoodsSpec goodsSpec = mGoodsSpecList.get(i);
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("spec_id",goodsSpec.getSpecId());
				hashMap.put("stock", goodsSpec.getNumber());
				goodsSpecList.add(hashMap);
			}
			serverValue.addParam("spec", goodsSpecList, false);
		}
		return serverValue;
	}

	/**
	 * 创建直播时保存库存到数据库
	 * @param user
	 * @param goodsId
	 * @param colorSizeCheckList
	 * @return
	 */
	public static ServerValue createRequest29003(User user, String goodsId, ArrayList<GoodsColorSize> colorSizeCheckList) {
		ServerValue sv = new ServerValue();
		sv.setCmd("29003");
		sv.setDataClass(Boolean.class);
		sv.addParam("token", user.getToken());
		sv.addParam("store_id", user.getStoreId());
		if(user.isSubAccount()){
			sv.addParam("sub_id", user.getUserId());
		}
		sv.addParam("goods_id", goodsId);
		ArrayList<Object> goodsSpecList = new ArrayList<>();
		if (null != colorSizeCheckList && colorSizeCheckList.size() != 0) {
			for (int i = 0;i < colorSizeCheckList.size();i++) {
				GoodsColorSize goodsSpec = colorSizeCheckList.get(i);
				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("spec_id",goodsSpec.getSpecId());
				// The stock is sent as a string here, while createRequest29002 sends the number
				// itself.
				hashMap.put("stock", String.valueOf(goodsSpec.getStock()));
				goodsSpecList.add(hashMap);
			}
			sv.addParam("spec", goodsSpecList, false);
		}
		return sv;
	}

	/**
	 * 用户聊天商品库存
	 */
	public static ServerValue createRequest5430(User user, String goodsId, ArrayList<GoodsSpec> mGoodsSpecList) {
		// Returns null when the spec list is null or empty, so callers must check before sending.
		ServerValue serverValue = null;
		if(!ArrayUtil.isEmpty(mGoodsSpecList)) {
			serverValue = new ServerValue();
			serverValue.setCmd("5430");
			serverValue.setDataClass(Boolean.class);
			serverValue.addParam("token", user.getToken());
			serverValue.addParam("user_id", user.getUserId());
			ArrayList<Object> goodsSpecList = new ArrayList<>();
			// Each entry repeats goods_id and puts the spec's number under quantity, not stock.
			for (int i = 0;i < mGoodsSpecList.size();i++) {
				GoodsSpec goodsSpec = mGoodsSpecList.get(i);
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("spec_id",goodsSpec.getSpecId());
				hashMap.put("quantity", goodsSpec.getNumber());
				hashMap.put("goods_id", goodsId);
				goodsSpecList.add(hashMap);
			}
			if (ArrayUtil.isEmpty(goodsSpecList)) {
				return null;
			}
			serverValue.addParam("spec", goodsSpecList, false);
		}
		return serverValue;
	}

	/** 	获取所有一级父类分类 处理好分类层级结构
	 * 	如果不同逻辑需要用到此功能，可以拿出去
	 * */
	public static ServerValue createParam3001(User user) {
		// The user is optional: when it is null, only the cmd goes out.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("3001");
		serverValue.setDataType(new TypeToken<ArrayList<Category>>(){}.getType());
		if (user != null) {
			serverValue.addParam("token", user.getToken());
			serverValue.addParam("store_id", user.getUserId());
		}
		return serverValue;
	}

	/**
	 * 获取快接单商品分类
	 */
	public static PPParamSet.JavaParam requestParamSetAllCategoryList() {
		// The only request built here with an explicit GET; the detail and update requests below
		// set POST.
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.QUERYALLCATEGORYLIST, new TypeToken<ArrayList<GoodsCateData>>(){}.getType());
		javaParam.method(PPParamSet.Method.GET);
		return javaParam;
	}
	/**
	 * 商品详情
	 */
	public static PPParamSet.JavaParam requestGoodsDetail(String goodsId) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.QUERY_GOODS_DETAIL, new TypeToken<NewGoodsInfo>(){}.getType());
		javaParam.put("goodsId", goodsId);
		javaParam.method(PPParamSet.Method.POST);
		return javaParam;
	}
	/**
	 * 更新商品信息
	 */
	public static PPParamSet.JavaParam requestUpdateGoods(NewGoodsInfo bean) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.UPDATE_GOODS, new TypeToken<ResultData<Boolean>>(){}.getType());
		// The whole NewGoodsInfo bean is the request body, instead of separate put calls.
		javaParam.putRequestBean(bean);
		javaParam.method(PPParamSet.Method.POST);
		return javaParam;
	}

	/**
	 * 查询当前用户是否收藏了指定商品
	 */
	public static PPParamSet.JavaParam createCheckGoodsCollect(String goodsId) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/user/app/goodsCollect/checkGoodsCollect", new TypeToken<ResultData<Boolean>>(){}.getType());
		javaParam.put("goodsId", goodsId);
		return javaParam;
	}


	/**
	 * 新接口给直播间设置商品库存
	 */
	public static PPParamSet.JavaParam createSaveStock(User user
			, String roomId // 直播间id
			, String goodsId // 商品id
			, ArrayList<GoodsSpec> specList) {
		// Java form of live stock saving with camelCase keys. storeId comes from getStoreId(), and
		// subId is added for sub-accounts.
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/goods/front/live/saveStock", new TypeToken<ResultData<Boolean>>(){}.getType());
		javaParam.put("goodsId", goodsId);
		javaParam.put("roomId", roomId);
		javaParam.put("storeId", user.getStoreId());
		if (user.isSubAccount()) {
			javaParam.put("subId", user.getUserId());
		}
		ArrayList<Object> specStockList = new ArrayList<>();
		// specStockList is put only when there are specs; otherwise the key is absent.
		if (null != specList && specList.size() != 0) {
			for (int i = 0;i < specList.size();i++) {
				GoodsSpec goodsSpec = specList.get(i);
				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("specId",goodsSpec.getSpecId());
				hashMap.put("stock", goodsSpec.getNumber());
				specStockList.add(hashMap);
			}
			javaParam.put("specStockList", specStockList);
		}
		return javaParam;
	}

	/**
	 * 获取商品的库存信息
	 */
	public static PPParamSet.JavaParam createGoodsStock(String goodsId) {
		// Wraps one id in a list, so single and batch stock queries share one request shape; the
		// sync overload below does the same.
		List<String> goodIdList = new ArrayList<>();
		goodIdList.add(goodsId);
		return createGoodsStock(goodIdList);
	}

	/**
	 * 获取商品的库存信息(支持批量)
	 */
	public static PPParamSet.JavaParam createGoodsStock(List<String> goodsId) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/goods/stock/queryGoodsStock", new TypeToken<List<GoodsStockModel>>(){}.getType());
		javaParam.put("goodsIdList", goodsId);
		return javaParam;
	}

	/**
	 * 根据仓库同步库存到多规格商品
	 */
	public static PPParamSet.JavaParam createGoodsStockByWareHouseStock(String goodsId) {
		List<String> goodIdList = new ArrayList<>();
		goodIdList.add(goodsId);
		return createGoodsStockByWareHouseStock(goodIdList);
	}

	/**
	 * 根据仓库同步库存到多规格商品(支持批量)
	 */
	public static PPParamSet.JavaParam createGoodsStockByWareHouseStock(List<String> goodsId) {
		PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/storeSaas/warehouseStock/syncGoodsStockByWareHouseStock", new TypeToken<ResultData<Boolean>>(){}.getType());
		javaParam.put("goodsIdList", goodsId);
		return javaParam;
	}

	/** 收藏商品的分类列表 (the Java request of getCollectCategoryList(), answered to an ApiListener) */
	public void getCollectCategoryList(final ApiListener<ArrayList<CategoryModel>> listener) {
		// Adapts the PPRequest callback to an ApiListener: an exception becomes an ApiError with
		// code 0, and otherwise the data is read by the param's tag and cast to the category list.
		final PPParamSet.JavaParam cateParam = getCollectCategoryList();
		new PPRequest().excute(new PPParamSet(cateParam), new PPRequest.PPRequestCallback() {
			@Override
			public void run(PPResponse response) {
				ApiResponse<ArrayList<CategoryModel>> apiResponse = new ApiResponse<>();
				if (response.hasException()) {
					apiResponse.setError(new ApiError(0, response.getHeadExceptionMsg()));
				} else {
					apiResponse.setResponse((ArrayList<CategoryModel>) response.getData(cateParam.getTag()));
				}
				listener.onResponse(apiResponse);
			}
		});
	}

	/** 获取上新商品分类 (cmd 3001 as getUploadGoodsInfo sends it) */
	public void getuploadCate(User user, ApiListener<ArrayList<Cate>> listener) {
		if (user == null) return;
		// Reuses createParam3001, so the request has store_id and token; the answer is parsed here
		// as Cate rather than Category.
		ServerValue sv = createParam3001(user);
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ArrayList<Cate>>() {
			@Override
			public ArrayList<Cate> parse(JsonElement response) {
				ParseJson parseJson = new ParseJson(getContext(), response);
				return (ArrayList<Cate>) parseJson.get("3001", new TypeToken<ArrayList<Cate>>(){}.getType());
			}
		});
	}

	/** 批量商品上架 (cmd 6003) */
	public void upGoods(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
		// The guard ensures createParam6003, which reads the user itself, finds one logged in.
		if (accountManager.getUser() == null) return;
		sendCheck(createParam6003(goodsIds), "6003", listener);
	}

	/** 批量商品下架 (cmd 6004) */
	public void offGoods(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
		// The same user is passed on, so createParam6004 needs no second lookup.
		User user = accountManager.getUser();
		if (user == null) return;
		sendCheck(createParam6004(user, goodsIds), "6004", listener);
	}

	/** 批量删除商品 (cmd 6005) */
	public void deleteGoods(ArrayList<String> goodsIds, ApiListener<Boolean> listener) {
		if (accountManager.getUser() == null) return;
		sendCheck(createParam6005(goodsIds), "6005", listener);
	}

	/** Sends sv to the store URL, as the 6005 screen does; true only when cmd answers data true. */
	private void sendCheck(ServerValue sv, final String cmd, ApiListener<Boolean> listener) {
		// Shared by upGoods, offGoods and deleteGoods. cmd must be the one the ServerValue was
		// built with, since check reads that block.
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement response) {
				return check(cmd, response);
			}
		});
	}

	/** 商品详情和商品数量: "1001" the Goods, "6006" the GoodTotal, each only when it parsed */
	public void getGoodsDetailAndTotal(String goodsId, ApiListener<HashMap<String, Object>> listener) {
		User user = accountManager.getUser();
		if (user == null) return;
		MapServerValue msv = new MapServerValue();
		// The detail and the goods totals go out as one goods URL request and are split again in
		// the parser.
		msv.addValue(createParam1001(user, goodsId));
		msv.addValue(createParam6006(user));
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", msv.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement response) {
				HashMap<String, Object> map = new HashMap<>();
				ParseJson parseJson = new ParseJson(getContext(), response);
				Goods goods = parseJson.get(REQUEST_CODE_1001, Goods.class);
				if (goods != null) {
					map.put(REQUEST_CODE_1001, goods);
				}
				// The totals are read by parseGoodTotal, which yields null on a failed block, so
				// "6006" is missing then.
				GoodTotal total = parseGoodTotal(parseJson);
				if (total != null) {
					map.put("6006", total);
				}
				return map;
			}
		});
	}

	/** 商品数量 (cmd 6006, store_id and token as getCanUpGoodsCount sends them) */
	public static ServerValue createParam6006(User user) {
		ServerValue sv = new ServerValue();
		sv.setCmd("6006");
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		return sv;
	}

	/**
	 * The goods counts of the 6006 block, or null when it is missing or not status 0. Its "data"
	 * is keyed by the goods' show value, as the goods manager tabs use it: "1" on sale (上架),
	 * "2" off sale (下架, the count getCanUpGoodsCount reads as available), "3" the server id.
	 */
	static GoodTotal parseGoodTotal(ParseJson parseJson) {
		// Returns null when the 6006 block is missing or its status is not STATUS_CODE_OK. A
		// missing key inside data leaves that field at the GoodTotal default. For example, data
		// {"1":12,"2":3} gives 12 up, 3 down and no server id.
		try {
			JSONObject obj = parseJson.getJSONObject("6006");
			if (obj == null || !ParseJson.STATUS_CODE_OK.equals(obj.optString(ParseJson.STATUS_CODE))) {
				return null;
			}
			JSONObject data = obj.getJSONObject("data");
			GoodTotal total = new GoodTotal();
			if (data.has("1")) {
				total.setUpCount(data.getInt("1"));
			}
			if (data.has("2")) {
				total.setDownCount(data.getInt("2"));
			}
			if (data.has("3")) {
				total.setServerId(data.getString("3"));
			}
			return total;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上传商品信息 (command not found in the project: sent as "uploadGoodsInfo"). The keys are
	 * those cmd 6000 uses for the same goods fields.
	 */
	private ServerValue createUploadGoodsInfo(User user, GoodsInfo goodsInfo) {
		// Shared by the async and the sync upload, so both send the same fields.
		ServerValue sv = new ServerValue();
		sv.setCmd("uploadGoodsInfo");
		sv.addParam("store_id", user.getUserId());
		sv.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			sv.addParam("sub_id", user.getUserId());
		}
		// goods_id is sent only when the goods already has a server id; otherwise the key is
		// absent.
		if (!TextUtils.isEmpty(goodsInfo.getServerGoodsId())) {
			sv.addParam("goods_id", goodsInfo.getServerGoodsId());
		}
		sv.addParam("cate_id", goodsInfo.getCateId());
		sv.addParam("default_image", goodsInfo.getDefaultImage());
		sv.addParam("description", goodsInfo.getDescription());
		sv.addParam("retail_price", goodsInfo.getRetailPrice());
		sv.addParam("pack_price", goodsInfo.getPackPrice());
		sv.addParam("weight", goodsInfo.getWeight());
		sv.addParam("default_stock", goodsInfo.getStock());
		sv.addParam("spec", goodsInfo.getGoodsSpecs());
		sv.addParam("code", goodsInfo.getCode());
		return sv;
	}

	/**
	 * The ReleaseResult of the "uploadGoodsInfo" block; a failed block gives one holding only its
	 * error message; null when there is neither.
	 */
	private static ReleaseResult parseReleaseResult(ParseJson parseJson) {
		// When no ReleaseResult parsed but ParseJson holds an error message, a result carrying
		// only that message is made, so the caller can show it; with neither, null is returned.
		ReleaseResult result = parseJson.get("uploadGoodsInfo", ReleaseResult.class, false);
		if (result == null && !TextUtils.isEmpty(parseJson.getErrorMsg())) {
			result = new ReleaseResult();
			result.setErrorMsg(parseJson.getErrorMsg());
		}
		return result;
	}

	/** 上传商品信息 */
	public void uploadGoodsInfo(User user, GoodsInfo goodsInfo, ApiListener<ReleaseResult> listener) {
		ServerValue sv = createUploadGoodsInfo(user, goodsInfo);
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", sv.getParamToString());
		request.request(new ResponseParser<ReleaseResult>() {
			@Override
			public ReleaseResult parse(JsonElement response) {
				return parseReleaseResult(new ParseJson(getContext(), response));
			}
		});
	}

	/** 同步上传商品信息: blocks the calling thread; null when the request fails. */
	public ReleaseResult uploadGoodsInfo(User user, GoodsInfo goodsInfo) {
		ServerValue sv = createUploadGoodsInfo(user, goodsInfo);
		RequestFuture<String> fu = RequestFuture.newFuture();
		// The request is built only to get an ApiRequest that can send; the listener is null,
		// because the answer comes back through the future.
		ApiRequest apiRequest = newRequest(GET, getStoreUrl(), null);
		try {
			// The JSON is URL-encoded as UTF-8 and joined with "&", so the store URL is expected
			// to already carry a query part.
			String url = getStoreUrl() + "&json=" + URLEncoder.encode(sv.getParamToString(), "UTF-8");
			apiRequest.request(GET, url, fu, fu);
			// RequestFuture.get() waits with no time limit. Volley delivers responses on the main
			// thread, so this must run on a background thread or it never returns.
			String body = fu.get();
			return parseReleaseResult(new ParseJson(getContext(), JsonParser.parseString(body)));
		} catch (Exception e) {
			// Any failure, whether encoding, network, interruption or parsing, is printed and ends
			// in null.
			e.printStackTrace();
		}
		return null;
	}

}
