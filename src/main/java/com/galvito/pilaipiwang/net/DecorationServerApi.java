/*
 * Builds store decoration and store page requests and parses their replies. Each method fills one
 * or more ServerValue objects with command codes and user credentials. Calls that need several
 * results combine them in a MapServerValue, and every request sends its value as the single "json"
 * parameter of a request from the inherited newRequest. Parsers that read several sections put
 * each non-empty one into a HashMap keyed by its command code string, so callers look up keys such
 * as "1000" or "1989" and must treat a missing key as no data. The static createParam methods
 * build ServerValue objects for other callers and take the logged-in user from AccountManager.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.decoration.AddDecoration;
import com.galvito.pilaipiwang.model.decoration.DecorationInfo;
import com.galvito.pilaipiwang.model.decoration.ServerCate;
import com.galvito.pilaipiwang.model.decoration.StoreDecoration;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.store.StoreMainData;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品装饰网络请求
 */
public class DecorationServerApi extends PiPiServer {
	/**
	 * Command codes, which also serve as the keys of the HashMap results below, so callers can
	 * read a result with the same constant. "1989" and "21065" appear only as literals.
	 */
	public static final String REQUST_CODE_1000 = "1000";
	public static final String REQUEST_CODE_2001 = "2001";
	public static final String REQUST_CODE_11410 = "11410";
	public static final String REQUST_CODE_11411 = "11411";
	public static final String REQUST_CODE_11412 = "11412";
	public static final String REQUST_CODE_11413 = "11413";
	public static final String REQUST_CODE_11414 = "11414";
	public static final String REQUEST_CODE_11420 = "11420";

	public DecorationServerApi(Context context) {
		super(context);
	}

	/**
	 * user must be non-null. This command sends user_id rather than store_id, and the 11420
	 * payload is read as a single ServerCate object.
	 */
	public void loadCateInfo(User user, ApiListener<ServerCate> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_11420);
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());

		ApiRequest apiRequest = newRequest(1, getStoreUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.request(new ResponseParser<ServerCate>() {
			@Override
			public ServerCate parse(JsonElement object) {
				ParseJson json = new ParseJson(getContext(), object);
				return json.get(REQUEST_CODE_11420, ServerCate.class);
			}
		});

	}

	/**
	 * One ServerValue carries two commands: setCmd is called for 11410 and then 11411, each
	 * followed by the same credentials, and the parser reads both codes from the one reply. The
	 * map holds 11410 only for a non-empty decoration list and 11411 only for a present
	 * DecorationInfo, so it can come back empty.
	 */
	public void getDecorationInfo(User user, ApiListener<HashMap<String, Object>> listener) {
		ServerValue value = new ServerValue();
		value.setCmd(REQUST_CODE_11410);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());

		value.setCmd(REQUST_CODE_11411);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());

		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement object) {
				HashMap<String, Object> dataMap = new HashMap<>();
				ParseJson parseJson = new ParseJson(getContext(), object);
				ArrayList<StoreDecoration> storeDecorations = parseJson.get(REQUST_CODE_11410, new TypeToken<ArrayList<StoreDecoration>>() {
				}.getType());

				if (storeDecorations != null && storeDecorations.size() > 0) {
					dataMap.put(REQUST_CODE_11410, storeDecorations);
				}

				DecorationInfo decorationInfo = parseJson.get(REQUST_CODE_11411, DecorationInfo.class);
				if (decorationInfo != null) {
					dataMap.put(REQUST_CODE_11411, decorationInfo);
				}
				return dataMap;
			}
		});
	}

	/**
	 * Sets a fixed pagesize of 12 but no page, so callers such as loadStoreMainPageData and
	 * loadStoreRecommondData add "page" themselves. Credentials come from AccountManager and are
	 * left out when nobody is logged in.
	 */
	public static ServerValue createParam1989(String storeId) {
		ServerValue value = new ServerValue();
		value.setCmd("1989");
		value.addParam("store_id", storeId);
		value.addParam("pagesize", 12);
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			value.addParam("user_id", user.getUserId());
			value.addParam("token", user.getToken());
		}
		return value;
	}

	/**
	 * Combines a 1000 goods page with an 11412 decoration request. The goods page carries
	 * credentials only for a non-null user, and the decoration request sends the store id alone.
	 */
	public void getStoreDecoration(User user, String storeId, int page, ApiListener<HashMap<String, Object>> listener) {
		MapServerValue mapServerValue = new MapServerValue();
		ServerValue value = new ServerValue();
		value.setCmd(REQUST_CODE_1000);
		value.addParam("store_id", storeId);
		value.addParam("page", page);
		if (user != null) {
			value.addParam("user_id", user.getUserId());
			value.addParam("token", user.getToken());
		}

		ServerValue value2 = new ServerValue();
		value2.setCmd(REQUST_CODE_11412);
		value2.addParam("store_id", storeId);

		mapServerValue.addValue(value);
		mapServerValue.addValue(value2);

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", mapServerValue.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(), object);
				HashMap<String, Object> map = new HashMap<>();

				ArrayList<StoreDecoration> decorations = parseJson.get(REQUST_CODE_11412, new TypeToken<ArrayList<StoreDecoration>>() {
				}.getType());
				if (decorations != null && decorations.size() > 0) {
					map.put(REQUST_CODE_11412, decorations);
				}

				// The 1000 section is read as a GoodsModel, but only its goods list is stored, and
				// only when non-empty. The map value under REQUST_CODE_1000 is therefore an
				// ArrayList of Goods.
				GoodsModel model = parseJson.get(REQUST_CODE_1000, GoodsModel.class);
				if (model != null) {
					ArrayList<Goods> goodses = model.getGoods();
					if (goodses != null && goodses.size() > 0) {
						map.put(REQUST_CODE_1000, goodses);
					}
				}

				ArrayList<Goods> guessGoods = parseJson.get("1989", new TypeToken<ArrayList<Goods>>() {
				}.getType());
				if (guessGoods == null || guessGoods.size() == 0) {
				} else {
					map.put("1989", guessGoods);
				}
				return map;
			}
		});

	}

	/**
	 * user must be non-null. Its id is sent as both store_id and user_id, and again as sub_id when
	 * isSubAccount is true.
	 */
	public void clearDecoration(User user, ApiListener<Boolean> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUST_CODE_11414);
		serverValue.addParam("store_id", user.getUserId());
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		if (user.isSubAccount()) {
			serverValue.addParam("sub_id", user.getUserId());
		}
		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUST_CODE_11414, object);
			}
		});
	}

	public void addDecorationInfo(User user, ArrayList<StoreDecoration> decorationDatas, ApiListener<Boolean> listener) {
		ArrayList<AddDecoration> dataList = new ArrayList<>();
		// Converts each StoreDecoration to an AddDecoration that holds its type as a string and
		// its goods ids joined by commas. decorationDatas and every goods list must be non-null,
		// or the loops throw.
		for (StoreDecoration decoration : decorationDatas) {
			AddDecoration addDecoration = new AddDecoration();
			addDecoration.setType(decoration.getType() + "");
			ArrayList<Goods> goodses = decoration.getGoods();
			StringBuilder stringBuilder = new StringBuilder();
			for (Goods goods : goodses) {
				String id = goods.getGoodsdId();
				// Goods with an empty id are skipped, so they leave no gap in the joined string.
				if (StringUtil.isEmpty(id)) {
					continue;
				}
				stringBuilder.append(id + ",");
			}
			String s = stringBuilder.toString();
			// Trims the trailing comma: ids "12", "", "34" build "12,34," and become "12,34". When
			// every id is empty the string stays empty and lastIndexOf is never reached.
			if (!StringUtil.isEmpty(s)) {
				int last = s.lastIndexOf(',');
				s = s.substring(0, last);
			}
			addDecoration.setStore_id(user.getUserId());
			addDecoration.setGoods_ids(s);
			dataList.add(addDecoration);
		}
		// A fresh Gson turns the whole list into a JSON string, which is sent as one "decorations"
		// parameter and so travels as a string inside the outer json parameter.
		Gson gson = new Gson();
		String decorations = gson.toJson(dataList);
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUST_CODE_11413);
		serverValue.addParam("store_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("decorations", decorations);
		if (user.isSubAccount()) {
			serverValue.addParam("sub_id", user.getUserId());
		}

		ApiRequest request = newRequest(1, getStoreUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUST_CODE_11413, object);
			}
		});
	}

	/**
	 * 网络请求店铺首页数据
	 *
	 * @param storeId
	 * @param listener
	 */
	public void loadStoreMainPageData(String storeId, ApiListener<HashMap<String, Object>> listener) {
		// The user is optional; without one, the 21065 and 1000 parts go out without credentials.
		// Three commands share one request: 21065 with author_id and 10 per page, the first 1989
		// page of 12 from createParam1989, and a 1000 goods list of 10.
		User user = AccountManager.getInstance().getUser();

		ServerValue value1 = new ServerValue();
		value1.setCmd("21065");
		if (user != null) {
			value1.addParam("user_id", user.getUserId());
			value1.addParam("token", user.getToken());
		}
		value1.addParam("author_id", storeId);
		value1.addParam("pagesize", 10);

		ServerValue value4 = new ServerValue();
		value4.setCmd(REQUST_CODE_1000);
		value4.addParam("pagesize", 10);
		value4.addParam("store_id", storeId);
		if (user != null) {
			value4.addParam("user_id", user.getUserId());
			value4.addParam("token", user.getToken());
		}


		ServerValue value5 = DecorationServerApi.createParam1989(storeId);
		value5.addParam("page", 1);

		MapServerValue serverValue = new MapServerValue();
		serverValue.addValue(value1);

		serverValue.addValue(value5);
		serverValue.addValue(value4);

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(), object);

				HashMap<String, Object> map = new HashMap<>();

				// Each section is stored only when non-empty: 21065 as a list of TalentStroll,
				// 1000 as the goods list of its GoodsModel, and 1989 as a list of Goods.
				ArrayList<TalentStroll> strolls = parseJson.get("21065", new TypeToken<ArrayList<TalentStroll>>() {
				}.getType());
				if (strolls == null || strolls.size() == 0) {
				} else {
					map.put("21065", strolls);
				}
				GoodsModel goodsModel = parseJson.getObject("1000", GoodsModel.class);
				if (goodsModel != null && goodsModel.getGoods() != null && goodsModel.getGoods().size() != 0) {
					map.put("1000", goodsModel.getGoods());
				}

				ArrayList<Goods> guessGoods = parseJson.get("1989", new TypeToken<ArrayList<Goods>>() {
				}.getType());
				if (guessGoods == null || guessGoods.size() == 0) {
				} else {
					map.put("1989", guessGoods);
				}
				return map;
			}
		});
	}

	/**
	 * Loads one more page of 1989 goods in a MapServerValue that holds just that command. The
	 * resulting map is either empty or holds only "1989".
	 */
	public void loadStoreRecommondData(String storeId, int page, ApiListener<HashMap<String, Object>> listener) {
		ServerValue value5 = DecorationServerApi.createParam1989(storeId);
		value5.addParam("page", page);
		MapServerValue serverValue = new MapServerValue();
		serverValue.addValue(value5);
		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(), object);
				HashMap<String, Object> map = new HashMap<>();
				ArrayList<Goods> guessGoods = parseJson.get("1989", new TypeToken<ArrayList<Goods>>() {
				}.getType());
				if (guessGoods == null || guessGoods.size() == 0) {
				} else {
					map.put("1989", guessGoods);
				}
				return map;
			}
		});
	}

	/**
	 * Builds, but does not send, a 21108 request for an author. Credentials are added only when
	 * user is non-null, and StoreMainData is attached as the data type for the reply.
	 */
	public static ServerValue createParam21108(User user, String authorId) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd("21108");
		if (user != null) {
			serverValue.addParam("user_id", user.getUserId());
			serverValue.addParam("token", user.getToken());
		}
		serverValue.addParam("author_id", authorId);
		serverValue.setDataType(StoreMainData.class);
		return serverValue;
	}

	/**
	 * Unlike the one-argument overload, page and pagesize come from the caller, and a
	 * list-of-Goods type is attached as the data type.
	 */
	public static ServerValue createParam1989(final String store_id, int pageId, int pageCount) {
		ServerValue value1001 = new ServerValue();
		value1001.setCmd("1989");
		value1001.addParam("store_id", store_id);
		value1001.addParam("page", pageId);
		value1001.addParam("pagesize", pageCount);
		User currentUser = AccountManager.getInstance().getUser();
		if (currentUser != null) {
			value1001.addParam("user_id", currentUser.getUserId());
			value1001.addParam("token", currentUser.getToken());
		}
		value1001.setDataType(new TypeToken<ArrayList<Goods>>() {
		}.getType());
		return value1001;
	}

}
