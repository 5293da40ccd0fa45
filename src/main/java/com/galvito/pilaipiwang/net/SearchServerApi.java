/*
 * Builds search, discovery, store and refund requests against the goods service and turns the
 * replies into model objects. Instance methods fill a ServerValue with a command code and named
 * params. They put its getParamToString form into the single "json" field of an ApiRequest made by
 * newRequest, and pass request a ResponseParser that wraps the reply in ParseJson and reads blocks
 * keyed by command code. The static create methods only assemble a ServerValue or PPParamSet.Param
 * with its command and result type, and leave sending to the caller. Optional filters are added
 * only when non-empty, so the server sees a key only when the caller set it. Login state comes
 * from AccountManager wherever user_id and token are sent.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.findgoods.HotLable;
import com.galvito.pilaipiwang.model.findgoods.StoreListModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SearchGoods;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.refund.NewRefundTotal;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.search.BrandDirectBean;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.sydato.app.biz.home.model.home.HotWord;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.model.goods.SearchGoodsBean;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取搜索界面接口.
 */
public class SearchServerApi extends PiPiServer{

	/**
	 * Command code set by recommendAdGoods.
	 */
	public static final String	REQUEST_CODE_1996	= "1996";
	// 搜索关键字.
	public static final String	REQUEST_CODE_1997	= "1997";	
	// 商圈分类信息.
	public static final String	REQUEST_CODE_10200	= "10200";
	// 热词.
	public static final String	REQUEST_CODE_4000	= "4000";	
	// 获得分类信息.
	public static final String	REQUEST_CODE_4001	= "4001";	
	/**
	 * Command of createParam4002, whose reply is read as a list of CustomerService.
	 */
	public static final String	REQUEST_CODE_4002	= "4002";	
	/**
	 * Command of the getGoodsList overload that takes the hot and yishouhuo flags.
	 */
	public static final String	REQUEST_CODE_1000	= "1000";	
	/**
	 * Command whose reply getCategory reads as hot labels.
	 */
	public static final String	REQUEST_CODE_3002	= "3002";
	// 商品列表搜索.
	public static final String	REQUEST_CODE_99995	= "99995";
	// 商品图片搜索.
	public static final String	REQUEST_CODE_21015	= "21015";
    //商品列表PHP商品搜索
	public static final String REQUEST_CODE_99989	= "99989";

	public SearchServerApi(Context context) {
		super(context);
	}

	/**
	 * Carries no params; the data type set here tells the caller's parser to read the reply as a
	 * list of HotWord.
	 */
	public static ServerValue createParam4000() {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_4000);
		serverValue.setDataType(new TypeToken<ArrayList<HotWord>>(){}.getType());
		return serverValue;
	}
	

	/**
	 * Same shape as createParam4000, but the reply is typed as a list of CustomerService.
	 */
	public static ServerValue createParam4002() {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_4002);
		Type type = new TypeToken<ArrayList<CustomerService>>(){}.getType();
		serverValue.setDataType(type);
		return serverValue;
	}

	/**
	 * Sends a caller-built ServerValueImpl to the goods url through jointRequest, so every command
	 * and param comes from the caller.
	 */
	public void getSearchList(ServerValueImpl serverValueImpl, ApiListener<ParseJson> listener) {
		jointRequest(getGoodsUrl(), serverValueImpl, listener);
	}

	/**
	 * 商品图片搜索== 21015.
	 *
	 * @param imgUrl
	 *            图片url
	 * @param categoryId
	 *            分类ID
	 * @param keywords
	 *            关键字
	 * @param pageNumber
	 *            第几页
	 */
	public void imageSearch(String imgUrl, String categoryId, String keywords,
							int pageNumber, ApiListener<ParseJson> listener) {
		// Only imgurl, page and a fixed pagesize of 35 are always sent; catid and kwds are dropped
		// when null or empty, since TextUtils.isEmpty is true for both.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21015);
		serverValue.addParam("imgurl", imgUrl);
		if (!TextUtils.isEmpty(categoryId))
			serverValue.addParam("catid", categoryId);
		if (!TextUtils.isEmpty(keywords))
			serverValue.addParam("kwds", keywords);
		serverValue.addParam("pagesize", 35);
		serverValue.addParam("page", pageNumber);
		// This is the only request in the class that passes 1 as the first newRequest argument;
		// every other one passes 0.
		ApiRequest<ParseJson> apiRequest = newRequest(1, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		// The reply is not split by command here; the listener gets the whole ParseJson and picks
		// blocks itself.
		apiRequest.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement jsonElement) {
				return new ParseJson(getContext(), jsonElement);
			}
		});
	}

	/**
	 * 获取发现页面数据.
	 * 其中4001代表分类，10200代表经营地址(商圈)，10代表banner
	 * @param pageNumber
	 * @param listener
	 */
	public void getFindGoodsList(int pageNumber,
								 ApiListener<HashMap<String, Object>> listener) {
		// 加载分类标签.
		ServerValue categoryParam = new ServerValue();
		categoryParam.setCmd(REQUEST_CODE_10200);
		// 起始页面.
		categoryParam.addParam("page", pageNumber);
		categoryParam.setCmd("10");
		categoryParam.addParam("index", 10);
		ApiRequest<HashMap<String, Object>> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.setCache(true);
		apiRequest.addParam("json", categoryParam.getParamToString());
		apiRequest.request(new ResponseParser<HashMap<String, Object>>() {
			
			@Override
			public HashMap<String, Object> parse(JsonElement jsonElement) {
				// Reads the 4001 categories, 10200 trading areas and "10" banners from one reply.
				// A block that comes back null is left out of the map rather than stored as null,
				// so callers must check for the key.
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				ArrayList<Category> categories = parser.get(REQUEST_CODE_4001,
						new TypeToken<ArrayList<Category>>(){}.getType());

				ArrayList<TradingArea> tradingAreas = parser.get(REQUEST_CODE_10200, new TypeToken<ArrayList<TradingArea>>(){}.getType());
				ArrayList<Banner> banners = parser.get("10", new TypeToken<ArrayList<Banner>>(){}.getType());
				if (categories != null)
					resultMap.put(REQUEST_CODE_4001, categories);
				if (tradingAreas != null)
					resultMap.put(REQUEST_CODE_10200, tradingAreas);
				// With no banners the map is returned without a "10" key, so an empty banner list
				// is never stored.
				if (banners == null || banners.size() == 0)
					return resultMap;
				// Each banner gets its list position as a string index, e.g. three banners become
				// "0", "1" and "2"; this runs before the list goes into the map.
				for (int i = 0; i < banners.size(); i++) {
					banners.get(i).setIndex(String.valueOf(i));
				}
				resultMap.put("10", banners);
				return resultMap;
			}
		});
	}

	/**
	 * 查询所有商圈信息.
	 * @param listener
	 */
	public void getTrandingAreaList(ApiListener<ArrayList<TradingArea>> listener){
		ServerValue categoryParam = new ServerValue();
		categoryParam.setCmd(REQUEST_CODE_10200);
		// Sets page_size to 500 and sends no page number, so only the first page of that size is
		// asked for.
		categoryParam.addParam("page_size", 500);
		ApiRequest<ArrayList<TradingArea>> apiRequest = newRequest(
				0, getGoodsUrl(), listener);
		apiRequest.addParam("json", categoryParam.getParamToString());

		apiRequest.request(new ResponseParser<ArrayList<TradingArea>>() {
			@Override
			public ArrayList<TradingArea> parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				// Returned without a null check, so whatever ParseJson.get gives for a missing
				// block reaches the listener.
				ArrayList<TradingArea> tradingAreas = parser.get(
						REQUEST_CODE_10200, new TypeToken<ArrayList<TradingArea>>() {}.getType());
				return  tradingAreas;
			}
		});
	}

	/**
	 * 加载搜索页面分类.
	 * @param listener
	 */
	public void loadSearchCategory(ApiListener<ArrayList<Category>> listener){
		// 加载分类标签.
		MapServerValue paramValue = new MapServerValue();
		// Command 3001 is wrapped in a MapServerValue before sending, and the parser reads the
		// same 3001 key back.
		ServerValue categoryParam = new ServerValue();
		categoryParam.setCmd("3001");
		paramValue.addValue(categoryParam);
		ApiRequest<ArrayList<Category>> request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", paramValue.getParamToString());
		request.request(new ResponseParser<ArrayList<Category>>() {
			@Override
			public ArrayList<Category> parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);

				ArrayList<Category> categories = parser.get(
						"3001", new TypeToken<ArrayList<Category>>() {
						}.getType());
				return categories;
			}
		});
	}

	@Deprecated
	public void getCategory(final ApiListener<HashMap<String, Object>> listener) {
		// 加载分类标签.
		MapServerValue paramValue = new MapServerValue();
		// Two commands go in one MapServerValue, 4001 with group 1 and 3002 with no params, and
		// their replies come back in one response keyed by command.
		ServerValue categoryParam = new ServerValue();
		categoryParam.setCmd(REQUEST_CODE_4001);
		categoryParam.addParam("group", "1");
		// 加载热销数据
		ServerValue hotLableServerValue = new ServerValue();
		hotLableServerValue.setCmd(REQUEST_CODE_3002);
		paramValue.addValue(categoryParam);
		paramValue.addValue(hotLableServerValue);
		ApiRequest<HashMap<String, Object>> apiRequest = newRequest(0,
				getGoodsUrl(), listener);
		apiRequest.addParam("json", paramValue.getParamToString());
		apiRequest.setCache(true);
		// 缓存一天.
		apiRequest.setCacheTime(86400000L);
		apiRequest.request(new ResponseParser<HashMap<String, Object>>() {

			@Override
			public HashMap<String, Object> parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();

				// Trading areas and categories enter the map only when non-empty, while hot labels
				// go in whenever non-null, even as an empty list.
				ArrayList<TradingArea> tradingAreas = parser.get(REQUEST_CODE_10200, new TypeToken<ArrayList<TradingArea>>(){}.getType());
				if (tradingAreas != null && tradingAreas.size() != 0)
					resultMap.put(REQUEST_CODE_10200, tradingAreas);

				ArrayList<Category> categories = parser.get(
						REQUEST_CODE_4001, new TypeToken<ArrayList<Category>>() {
						}.getType());
				if (categories != null && categories.size() != 0)
					resultMap.put(REQUEST_CODE_4001, categories);
				ArrayList<HotLable> hotLables = parser.get(REQUEST_CODE_3002,
						new TypeToken<ArrayList<HotLable>>() {
						}.getType());
				if (hotLables != null) {
					// The literal "3002" is the same string as REQUEST_CODE_3002.
					resultMap.put("3002", hotLables);
				}
				return resultMap;
			}
		});
	}
	
	/**
	 * Same request as getTrandingAreaList but without page_size, so the page length is whatever
	 * the server applies.
	 */
	public void loadBusinessInfo(ApiListener<ArrayList<TradingArea>> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_10200);
		ApiRequest<ArrayList<TradingArea>> apiRequest = newRequest(
				0, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.request(new ResponseParser<ArrayList<TradingArea>>() {
			@Override
			public ArrayList<TradingArea> parse(JsonElement jsonElement) {
				ParseJson json = new ParseJson(getContext(), jsonElement);
				return json.get(REQUEST_CODE_10200, new TypeToken<ArrayList<TradingArea>>() {}.getType());
			}
		});
	}


	//99995搜索
	public static PPParamSet.Param createParam99995(int pageNumber,
												 int pageSize,
												 String keyword,
												 String cate_pfid,
												 String order_by,
												 String min_price,
												 String max_price,
												 String month_saled,
												 boolean isVideo,
												 Boolean isFactory,
												 ArrayList<Integer> cateIds,
												 ArrayList<String> serviceIds){
		// PhpParam holds the command and SearchGoods as the reply class; sending is left to the
		// caller.
		PPParamSet.Param paramSet = new PPParamSet.PhpParam(REQUEST_CODE_99995, SearchGoods.class);
		// Category ids take priority over the keyword: when cateIds has entries, word is left out
		// even if keyword is set.
		if (!ArrayUtil.isEmpty(cateIds)) {
			paramSet.put("cateIds", cateIds);
		} else if (!TextUtils.isEmpty(keyword)){
			paramSet.put("word", keyword);
		}
		if (!TextUtils.isEmpty(cate_pfid)){
			paramSet.put("category", cate_pfid);
		}
		if (!TextUtils.isEmpty(month_saled))//销量.
			paramSet.put("retail_num", month_saled);
		if (!TextUtils.isEmpty(min_price))//价格.
			paramSet.put("min_price", min_price);
		if (!TextUtils.isEmpty(max_price))//价格.
			paramSet.put("max_price", max_price);
		if (!TextUtils.isEmpty(order_by))//排序方式.
			paramSet.put("orderby", order_by);
		// Boolean.TRUE.equals treats null like false, so isFactory adds the key only for TRUE and
		// never sends 0.
		if(Boolean.TRUE.equals(isFactory)) {// 出厂价.
			paramSet.put("isFactory", 1);
		}
		// These four keys are always sent. video is 1 or 0 from the primitive isVideo, unlike
		// getGoodsList, where a null isVideo drops the key.
		paramSet.put("isCompatible",1);
		paramSet.put("page", pageNumber);
		paramSet.put("page_size",pageSize);
		paramSet.put("video",isVideo?1:0);
		// The service list is sent only when it has at least one id.
		if(serviceIds!=null&&serviceIds.size()>0){
			paramSet.put("goodsFeatureServiceList",serviceIds);
		}
		return paramSet;
	}

	/**
	 * 商品列表搜索== 99995.
	 */
	public void getGoodsList(String keyword, String category, String orderBy, ArrayList<String> attrIds,
							 int pageNumber, String retailNum, String minPrice, String maxPrice,
							 ArrayList<String> businessIds, ArrayList<String> specSizes, String storeType,
							 Boolean isVideo, ApiListener<ParseJson> listener) {
		// Builds the same 99995 command as createParam99995 with a different key set: attr_id,
		// business_id, spec_size and store_type instead of cateIds and isFactory, and no
		// page_size.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_99995);
		// A category of "1" counts as no category and is dropped; e.g. category "1" with an empty
		// keyword sends neither category nor word.
		if (!TextUtils.isEmpty(category) && !"1".equals(category))
			serverValue.addParam("category", category);
		if (!TextUtils.isEmpty(keyword))
			serverValue.addParam("word", keyword);
		if (!TextUtils.isEmpty(orderBy))
			serverValue.addParam("orderby", orderBy);
		if (attrIds != null && attrIds.size() > 0)
			serverValue.addParam("attr_id", attrIds);
		if (!TextUtils.isEmpty(retailNum))
			serverValue.addParam("retail_num", retailNum);
		if (!TextUtils.isEmpty(minPrice))
			serverValue.addParam("min_price", minPrice);
		if (!TextUtils.isEmpty(maxPrice))
			serverValue.addParam("max_price", maxPrice);
		// A null isVideo leaves the key out; TRUE sends 1 and FALSE sends 0.
		if (isVideo != null)
			serverValue.addParam("video", isVideo.booleanValue() ? 1 : 0);
		if (businessIds != null && businessIds.size() != 0)
			serverValue.addParam("business_id", businessIds);
		if (specSizes != null && specSizes.size() != 0)
			serverValue.addParam("spec_size", specSizes);
		if (!StringUtil.isEmpty(storeType))
			serverValue.addParam("store_type", storeType);
		// Logged-in users add user_id and token; when getUser returns null, the search goes out
		// without them.
		if (AccountManager.getInstance().getUser() != null) {
			serverValue.addParam("user_id", AccountManager.getInstance().getUser().getUserId());
			serverValue.addParam("token", AccountManager.getInstance().getUser().getToken());
		}
		serverValue.addParam("page", pageNumber);
		serverValue.addParam("isCompatible", 1);
		// Wrapped in a MapServerValue before being serialised into the json field.
		MapServerValue paramValue = new MapServerValue();
		paramValue.addValue(serverValue);
		ApiRequest<ParseJson> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.addParam("json", paramValue.getParamToString());
		apiRequest.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement jsonElement) {
				return new ParseJson(getContext(), jsonElement);
			}
		});
	}

	/**
	 * 商品搜索列表 (1000, the keys GoodsApi.searchGoods sends; the caller reads the "1000" block).
	 * The flags are left out when null, else sent as 1 or 0: hot as goods_gen, yishouhuo as is.
	 */
	public void getGoodsList(String keyword, String category, String orderBy, ArrayList<String> attrIds,
							 int pageNumber, String retailNum, String minPrice, String maxPrice,
							 Boolean hot, Boolean yishouhuo, ArrayList<String> businessIds,
							 ApiListener<ParseJson> listener) {
		// Filter rules match the 99995 overload, including dropping category "1". This overload
		// sends no video, spec_size, store_type or isCompatible, and its ServerValue is serialised
		// directly.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_1000);
		if (!TextUtils.isEmpty(category) && !"1".equals(category))
			serverValue.addParam("category", category);
		if (!TextUtils.isEmpty(keyword))
			serverValue.addParam("word", keyword);
		if (!TextUtils.isEmpty(orderBy))
			serverValue.addParam("orderby", orderBy);
		if (attrIds != null && attrIds.size() > 0)
			serverValue.addParam("attr_id", attrIds);
		if (!TextUtils.isEmpty(retailNum))
			serverValue.addParam("retail_num", retailNum);
		if (!TextUtils.isEmpty(minPrice))
			serverValue.addParam("min_price", minPrice);
		if (!TextUtils.isEmpty(maxPrice))
			serverValue.addParam("max_price", maxPrice);
		if (yishouhuo != null)
			serverValue.addParam("yishouhuo", yishouhuo.booleanValue() ? 1 : 0);
		if (hot != null)
			serverValue.addParam("goods_gen", hot.booleanValue() ? 1 : 0);
		if (businessIds != null && businessIds.size() != 0)
			serverValue.addParam("business_id", businessIds);
		if (AccountManager.getInstance().getUser() != null) {
			serverValue.addParam("user_id", AccountManager.getInstance().getUser().getUserId());
			serverValue.addParam("token", AccountManager.getInstance().getUser().getToken());
		}
		serverValue.addParam("page", pageNumber);
		ApiRequest<ParseJson> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement jsonElement) {
				return new ParseJson(getContext(), jsonElement);
			}
		});
	}

	/**
	 * 店铺搜索列表 (2000 with word and page, the keys 2100 uses; the caller reads the "2000" block).
	 */
	public void getStoreList(String keyword, int page, ApiListener<ParseJson> listener) {
		// An empty keyword omits word, so page alone is sent under command 2000.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("2000");
		if (!TextUtils.isEmpty(keyword)) {
			serverValue.addParam("word", keyword);
		}
		serverValue.addParam("page", page);
		ApiRequest<ParseJson> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.request(new ResponseParser<ParseJson>() {
			@Override
			public ParseJson parse(JsonElement jsonElement) {
				return new ParseJson(getContext(), jsonElement);
			}
		});
	}

	/**
	 * Returns a 1996 command without sending it. is_order only reports whether an order was given:
	 * "0" for null or empty and "1" otherwise. The order text itself is never sent.
	 */
	private ServerValue recommendAdGoods(int pageNumber, String keyword, String category, String order) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_1996);
		serverValue.addParam("page", pageNumber);
		if (!TextUtils.isEmpty(keyword))
			serverValue.addParam("word", keyword);
		if (!TextUtils.isEmpty(category))
			serverValue.addParam("category", category);
		if (TextUtils.isEmpty(order)) {
			serverValue.addParam("is_order", "0");
		} else {
			serverValue.addParam("is_order", "1");
		}
		return serverValue;
	}

	/**
	 * Returns a 1997 command with page and an optional word and category, without sending it.
	 */
	private ServerValue loadSearchKeyWord(int pageNumber, String keyword, String category) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_1997);
		serverValue.addParam("page", pageNumber);
		if (!TextUtils.isEmpty(keyword))
			serverValue.addParam("word", keyword);
		if (!TextUtils.isEmpty(category))
			serverValue.addParam("category", category);
		return serverValue;
	}

	/**
	 * 列表接口
	 * 路径：goodsSearchPromoter
	 */
	public static PPParamSet.Param createGoodsPromoterParam(String searchContent, int offect,
												 int limit, String retailPriceBegin, String retailPriceEnd) {
		// Unlike the command-coded params, JavaParam targets a path and types the reply as a list
		// of SearchGoodsBean.
		PPParamSet.Param pp = new PPParamSet.JavaParam("/ads_engine/goodsSearchPromoter/queryList", new TypeToken<ArrayList<SearchGoodsBean>>(){}.getType());
		// searchContent is always put, even when null or empty.
		pp.put("searchContent", searchContent);//搜索关键词
		// Paging goes as a nested pointer object; e.g. offect 20 and limit 10 give pointer {limit:
		// 10, offset: 20}.
		Map map = new HashMap();
		map.put("limit", limit);
		map.put("offset", offect);
		pp.put("pointer", map);//分页信息
		//筛选条件
		if (!TextUtils.isEmpty(retailPriceBegin)) {
			pp.put("retailPriceBegin", retailPriceBegin);
		}
		if (!TextUtils.isEmpty(retailPriceEnd)) {
			pp.put("retailPriceEnd", retailPriceEnd);
		}
		return pp;
	}
	
	/**
	 * 普通搜索
	 * 对应：99989
	 */
	public static PPParamSet.PhpParam createParamSet99989(String keyword, int pageNum, int pageSize) {
		// Types the reply as a list of Goods; the page length goes under page_size.
		PPParamSet.PhpParam param = new PPParamSet.PhpParam(SearchServerApi.REQUEST_CODE_99989, new TypeToken<ArrayList<Goods>>(){}.getType());
		if(!TextUtils.isEmpty(keyword)) {
			param.put("word", keyword);
		}
		param.put("page", pageNum);
		param.put("page_size", pageSize);
		return param;
	}
    /**
	 * 对应：2100
	 * @param keyword
	 * @param page
	 */
	public static ServerValue createParam2100(String keyword, int page) {
		// ServerValue form of command 2100: sends page but no page length, and reads the reply
		// into StoreListModel.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("2100");
		serverValue.setDataClass(StoreListModel.class);
		if (!TextUtils.isEmpty(keyword)) {
			serverValue.addParam("word", keyword);
		}
		serverValue.addParam("page",page);
		return serverValue;
	}

	/**
	 * 商家品牌搜索接口
	 * @param keyword
	 * @param page
	 * @param pageSize
	 */
	public static PPParamSet.PhpParam createParamSet2100(String keyword, int page, int pageSize) {
		// Same command and result class as createParam2100, but adds a page length under the key
		// pagesize, not page_size as in createParamSet99989.
		PPParamSet.PhpParam param = new PPParamSet.PhpParam("2100", StoreListModel.class);
		if(!TextUtils.isEmpty(keyword)) {
			param.put("word", keyword);
		}
		param.put("page", page);
		param.put("pagesize", pageSize);
		return param;
	}

	/**
	*获取退款列表 （7210）
	*/
	public static ServerValue createParam7210(User user,ArrayList<String> returnStatus,int keyWordType,
											  String keyWord,String isShip,String returnType,int page){
		// user must not be null, since its token and id are read directly; its user id goes out as
		// store_id.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("7210");
		Type type = new TypeToken<ArrayList<RefundInfo>>(){}.getType();
		serverValue.setDataType(type);
		serverValue.addParam("token",user.getToken());
		serverValue.addParam("store_id",user.getUserId());
		// return_status, keyword_type and keyword are always put, even when null; only is_ship and
		// return_type are optional.
		serverValue.addParam("return_status",returnStatus);
		serverValue.addParam("keyword_type",keyWordType);
		serverValue.addParam("keyword",keyWord);
		if(!TextUtils.isEmpty(isShip))
			serverValue.addParam("is_ship",isShip);
		if(!TextUtils.isEmpty(returnType))
			serverValue.addParam("return_type",returnType);
		serverValue.addParam("page", page);
		// The page length is fixed at 10 entries.
		serverValue.addParam("pagesize",10);
		return serverValue;
	}

	/**
	 * 退款状态总数
	 */
	public static ServerValue createParam7211(User user, int keyWordType, String keyWord, String isShip){
		// Takes the same filters as createParam7210 without status, return type or paging, and
		// reads the reply into NewRefundTotal; user must not be null.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("7211");
		serverValue.setDataClass(NewRefundTotal.class);
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("store_id",user.getUserId());
		serverValue.addParam("keyword_type",keyWordType);
		serverValue.addParam("keyword",keyWord);
		if(!TextUtils.isEmpty(isShip))
			serverValue.addParam("is_ship",isShip);
		return serverValue;
	}

	/**
	 * 搜索品牌商
	 * @param keyword
	 */
	public static ServerValue createParam22026(String keyword) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("22026");
		serverValue.setDataClass(BrandDirectBean.class);
		// keyword is put unconditionally, with no empty check.
		serverValue.addParam("keyword", keyword);
		return serverValue;
	}
}
