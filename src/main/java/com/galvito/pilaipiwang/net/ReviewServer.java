/*
 * Sends product review requests: list and overview values, order review details, seller replies
 * and two ways of posting a buyer review. createValue21003 and createValue21004 only build unsent
 * ServerValue objects. load sends any ServerValueImpl through jointRequest on the goods URL and
 * gives the listener the ParseJson wrapper. The other methods build a request, serialize it into
 * the json parameter and parse the section keyed by their command code. The Boolean results come
 * from check. sendReview instead reads a hongbao object from the raw JSON into a Bonus.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.ArrayList;

import org.json.JSONObject;

//评价
public class ReviewServer extends PiPiServer {

	public static final String REQUEST_CODE_5412 = "5412";//买家发表评论的接口
	public static final String REQUEST_CODE_21002 = "21002";
	public static final String REQUEST_CODE_21003 = "21003"; // 查看所有评价列表
	public static final String REQUEST_CODE_21004 = "21004"; // 查看评价概况
	public static final String REQUEST_CODE_21005 = "21005"; // 发布普通评价
	public static final String REQUEST_CODE_21006 = "21006"; // 发布增加评价
	public static final String REQUEST_CODE_21007 = "21007"; // 回复评价
	public static final String REQUEST_CODE_21008 = "21008"; // 回复评价

	public ReviewServer(Context context) {
		super(context);
	}

	/**
	 * The listener receives the ParseJson wrapper itself, so the caller must pick out each
	 * command's section by its code.
	 */
	public void load(ServerValueImpl value, ApiListener<ParseJson> listener) {
		jointRequest(getGoodsUrl(), value, listener);
	}

	/** 21003 查看所有评价列表 */
	public ServerValue createValue21003(int status, String goodsId, int page) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21003);
		serverValue.addParam("goods_id", goodsId);
		// A status of 0 leaves the status parameter out, while a status of 3 sends status=3.
		if (status != 0) {
			serverValue.addParam("status", status);
		}
		serverValue.addParam("page", page);
		// Page size is fixed at 10 for every page.
		serverValue.addParam("pagesize", 10);
		return serverValue;
	}

	/***
	 * 21003 查看所有评价列表
	 * 
	 * @param status
	 *            取值正查看个各等级可传 1 2 3 4 5
	 * @param goodsId
	 * @param page
	 * @param listener
	 */
	public void loadEvaluateList(int status, String goodsId, int page, ApiListener<ArrayList<GoodComment>> listener) {
		// The single 21003 value is wrapped in a MapServerValue, so it is serialized in the
		// batched form even though only one command is sent.
		MapServerValue value = new MapServerValue();
		value.addValue(createValue21003(status, goodsId, page));

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<ArrayList<GoodComment>>() {
			@SuppressWarnings("unchecked")
			@Override
			public ArrayList<GoodComment> parse(JsonElement element) {
				ParseJson parse = new ParseJson(getContext(), element);
				return (ArrayList<GoodComment>) parse.get(REQUEST_CODE_21003, new TypeToken<ArrayList<GoodComment>>() {
				}.getType());
			}
		});
	}

	/***
	 * 21008回复评价
	 */
	public void reply(GoodComment comment, String reply, String buyer_score, ApiListener<Boolean> listener) {
		User user = AccountManager.getInstance().getUser();
		// With no current user the method returns without sending, so the listener is never
		// called.
		if (user == null) {
			return;
		}
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21008);
		serverValue.addParam("store_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("order_id", comment.getOrderId());
		serverValue.addParam("reply", reply);
		serverValue.addParam("goods_id", comment.getGoodsId());

		// buyer_score is sent only when it is non-empty; TextUtils.isEmpty treats null and ""
		// alike.
		if (!TextUtils.isEmpty(buyer_score)) {
			serverValue.addParam("buyer_score", buyer_score);
		}

		// For a sub account, the same user id is sent again as sub_id, alongside store_id.
		if (user.isSubAccount()) {
			serverValue.addParam("sub_id", user.getUserId());
		}

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement element) {
				return check(REQUEST_CODE_21008, element);
			}
		});
	}

	/** 21004 查看评价概况 */
	public ServerValue createValue21004(String goodsId) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21004);
		serverValue.addParam("goods_id", goodsId);
		return serverValue;
	}

	/***
	 * 21002 订单评价各项指标总览栏目
	 * 
	 * @param user
	 * @param orderId
	 * @param goodsId
	 * @param listener
	 */
	public void loadCommitDetail(User user, String orderId, String goodsId, ApiListener<GoodComment> listener) {
		// The account comes from the user argument rather than from AccountManager.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21002);
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("order_id", orderId);
		serverValue.addParam("goods_id", goodsId);

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<GoodComment>() {
			@Override
			public GoodComment parse(JsonElement element) {
				ParseJson parseJson = new ParseJson(getContext(), element);
				return parseJson.get(REQUEST_CODE_21002, GoodComment.class);
			}
		});
	}

	/***
	 * 发布普通评价 21005
	 * 
	 * @param user
	 * @param orderId
	 * @param lishi
	 * @param anonymous
	 *            不会被发送
	 * @param score
	 *            商品描述 1-5分值
	 * @param serviceving_attitude
	 *            服务态度 1-5分值
	 * @param delivery_speed
	 *            配送速度 1-5分值
	 * @param comment
	 *            评价文字内容
	 * @param imgUrl
	 *            晒图
	 * @param listener
	 */
	public void commitEvaluate(User user, String orderId, String lishi, int anonymous, int score, int serviceving_attitude, int delivery_speed, String comment, ArrayList<String> imgUrl, ApiListener<Boolean> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_21005);
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		serverValue.addParam("order_id", orderId);
		// The lishi argument is sent as goods_id, and score is sent as goods_quality.
		serverValue.addParam("goods_id", lishi);
		serverValue.addParam("goods_quality", score);
		serverValue.addParam("service_attitude", serviceving_attitude);
		serverValue.addParam("delivery_speed", delivery_speed);
		serverValue.addParam("comment", comment);
		// Images are added only for a non-empty list; a null or empty list leaves the images
		// parameter out.
		if (imgUrl != null && imgUrl.size() > 0)
			serverValue.addParam("images", imgUrl);

		ApiRequest request = newRequest(1, getGoodsUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement element) {
				return check(REQUEST_CODE_21005, element);
			}
		});
	}

	/***
	 * 5412买家发表评论的接口
	 * 
	 * @param user
	 * @param orderId
	 * @param anonymous
	 *            匿名传1 不匿名传0或者不传
	 * @param goods_quality
	 *            商品描述 1-5分值
	 * @param service_attitude
	 *            服务态度 1-5分值
	 * @param delivery_speed
	 *            配送速度 1-5分值
	 * @param comment
	 *            评价文字内容
	 * @param images
	 *            文件类型，名称 <file_key>images</file_key>
	 * @param listener
	 */
	public void sendReview(User user, String orderId, int anonymous, int goods_quality, int service_attitude, int delivery_speed, String comment, ArrayList<String> images, ApiListener<Bonus> listener) {
		// Login state, user id and token all come from AccountManager, and the user argument is
		// not read. When no one is logged in, nothing is sent and the listener is never called.
		AccountManager am = AccountManager.getInstance();
		if (!am.isLogin()) {
			return;
		}
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_5412);
		serverValue.addParam("user_id", am.getUser().getUserId());
		serverValue.addParam("token", am.getUser().getToken());
		serverValue.addParam("order_id", orderId);
		serverValue.addParam("anonymous", anonymous);
		serverValue.addParam("goods_quality", goods_quality);
		serverValue.addParam("service_attitude", service_attitude);
		serverValue.addParam("delivery_speed", delivery_speed);
		serverValue.addParam("comment", comment);
		if (images != null && images.size() > 0)
			serverValue.addParam("images", images);

		ApiRequest request = newRequest(1, getMemberUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<Bonus>() {
			@Override
			public Bonus parse(JsonElement element) {
				ParseJson parseJson = new ParseJson(getContext(), element);
				
				Bonus bonus = null;
				try {
					// The Bonus stays null unless the 5412 section exists and its data field is
					// present and not null. An exception before new Bonus(), such as a missing
					// hongbao object, is printed and leaves null. One thrown by a later getString,
					// such as a missing intro, returns the Bonus with only the fields set so far.
					JSONObject jsonObject = parseJson.getJSONObject(REQUEST_CODE_5412);
					if (jsonObject!=null&&!jsonObject.isNull("data")) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject jsonObject2 = data.getJSONObject("hongbao");
						bonus= new Bonus();
						bonus.setHb_name(jsonObject2.getString("hb_name"));
						bonus.setIntro(jsonObject2.getString("intro"));
						bonus.setHb_money(jsonObject2.getString("hb_money"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return bonus;
			}
		});
	}
}
