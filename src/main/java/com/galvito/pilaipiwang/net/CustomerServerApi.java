/*
 * Builds customer and customer-group requests for a store and sends them through the inherited
 * newRequest. Each method fills a ServerValue with a command code and, in most cases, the store_id
 * and token of the given User. It serialises that value into the single "json" parameter and gives
 * the request a ResponseParser that reads the reply under the same code. Calls that change data
 * turn the reply into a Boolean with check, while list calls unwrap the payload with ParseJson and
 * Gson. Results reach the caller only through the ApiListener, and methods that return early on a
 * null user never pass it to a request.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.groupmanager.GroupModel;
import com.galvito.pilaipiwang.model.user.Custom;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;

public class CustomerServerApi extends PiPiServer{

	/**
	 * Command codes sent with setCmd. Every parser below reads its result under the same code it
	 * sent, so a code changed in one place must change in both; only 6012 is public.
	 */
	public static final String REQUEST_CODE_6012 = "6012";
	private static final String REQUEST_CODE_6516 = "6516";
	private static final String REQUEST_CODE_6517 = "6517";
	private static final String REQUEST_CODE_6518 = "6518";
	private static final String REQUEST_CODE_6519 = "6519";
	private static final String REQUEST_CODE_6520 = "6520";
	private static final String REQUEST_CODE_6521 = "6521";
	private static final String REQUEST_CODE_6522 = "6522";

	public CustomerServerApi(Context context) {
		super(context);
	}

	/**
	 * A null user returns before any request is built, so the listener is never called. The parser
	 * takes the 6517 payload as a string and lets the inherited mGson turn it into a list of
	 * GroupModel.
	 */
	public void getSalerCustomerList(User user,ApiListener<ArrayList<GroupModel>> listener){
		if(user==null){return;}
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_6517);
		serverValue.addParam("store_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<ArrayList<GroupModel>>() {
			@Override
			public ArrayList<GroupModel> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(),object);
				String data = parseJson.getData(REQUEST_CODE_6517);
				return mGson.fromJson(data,new TypeToken<ArrayList<GroupModel>>(){}.getType());
			}
		});
	}

	/**
	 * Sends the same request as the two-argument overload plus an "ungroup" flag whose sense is
	 * inverted against isGroup: true sends "0" and false sends "1".
	 */
	public void getSalerCustomerList(User user,boolean isGroup, ApiListener<ArrayList<GroupModel>> listener){
		if(user==null){return;}
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_6517);
		serverValue.addParam("store_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		if(isGroup){
			serverValue.addParam("ungroup", "0");
		}else{
			serverValue.addParam("ungroup", "1");
		}
		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json", serverValue.getParamToString());
		request.request(new ResponseParser<ArrayList<GroupModel>>() {
			@Override
			public ArrayList<GroupModel> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(),object);
				String data = parseJson.getData(REQUEST_CODE_6517);
				return mGson.fromJson(data,new TypeToken<ArrayList<GroupModel>>(){}.getType());
			}
		});
	}

	/**
	 * There is no null check here, so user must be non-null. store_id comes from the userId
	 * argument rather than from user, the request goes to the goods URL, and the listener gets the
	 * result of check for 6012.
	 */
	public void createImSign(User user, String userId, ArrayList<String> goodsIds, String sign, ApiListener<Boolean> listener){
		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6012);
		value.addParam("token",user.getToken());
		value.addParam("store_id",userId);
		value.addParam("goods_id",goodsIds);
		value.addParam("im_recommend_sign", sign);
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUEST_CODE_6012,object);
			}
		});
	}

	public void addOrUpdateGroup(User user,String groupID,String name,ApiListener<Boolean> listener){
		if(user==null)
			return;
		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6518);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());
		// group_id is sent only when StringUtil.isEmpty says groupID is not empty. A call without
		// an id therefore sends just the name under 6518, while a call with an id names the group
		// to change.
		if(!StringUtil.isEmpty(groupID)){
			value.addParam("group_id", groupID);
		}
		value.addParam("group_name", name);

		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUEST_CODE_6518,object);
			}
		});
	}

	/**
	 * Assigns one group to many customers in a single 6520 request, with the whole userIds list
	 * sent under friend_id beside one group_id.
	 */
	public void setGroupToUsers(User user,String groupId,ArrayList<String> userIds,ApiListener<Boolean> listener){
		if(user==null)
			return;

		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6520);
		value.addParam("store_id",user.getUserId());
		value.addParam("token", user.getToken());
		value.addParam("group_id", groupId);
		value.addParam("friend_id", userIds);

		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUEST_CODE_6520,object);
			}
		});
	}


	public void remarkCustomer(User user,String friendID,String remark,ApiListener<Boolean> listener){
		if(user==null)
			return;

		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6522);
		value.addParam("store_id",user.getUserId());
		value.addParam("token", user.getToken());
		value.addParam("friend_remark", remark);
		value.addParam("friend_id", friendID);

		// 6522 goes to the goods URL rather than the store URL used by the group edits.
		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUEST_CODE_6522,object);
			}
		});

	}

	/**
	 * There is no null guard, so user must be non-null. Pages hold 10 entries, page is passed
	 * unchanged, and ParseJson.get converts the 6516 payload straight to a list of Custom.
	 */
	public void loadCustomInfoByGroup(User user,String group_id,int page,ApiListener<ArrayList<Custom>> listener){
		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6516);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());
		value.addParam("page", page);
		value.addParam("pagesize", 10);
		value.addParam("group_id", group_id);

		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<ArrayList<Custom>>() {
			@Override
			public ArrayList<Custom> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(),object);
				return parseJson.get(REQUEST_CODE_6516, new TypeToken<ArrayList<Custom>>() {
				}.getType());
			}
		});
	}

	public void loadGroupCustoms(User user,String group_id,ApiListener<ArrayList<Custom>> listener){
		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6516);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());
		// Always asks for page 1 with pagesize 100, so one call requests at most the first 100
		// members of the group.
		value.addParam("page", 1);
		value.addParam("pagesize", 100);
		value.addParam("group_id", group_id);

		ApiRequest request = newRequest(0, getGoodsUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<ArrayList<Custom>>() {
			@Override
			public ArrayList<Custom> parse(JsonElement object) {
				ParseJson parseJson = new ParseJson(getContext(),object);
				return parseJson.get(REQUEST_CODE_6516, new TypeToken<ArrayList<Custom>>() {
				}.getType());
			}
		});
	}

	/**
	 * Deletes several groups in one 6519 request by sending the whole groupIds list under
	 * group_id.
	 */
	public void deleteGroup(User user,ArrayList<String> groupIds,ApiListener<Boolean> listener){
		if(user==null)
			return;
		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6519);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());
		value.addParam("group_id", groupIds);

		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json", value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				return check(REQUEST_CODE_6519,object);
			}
		});
	}

	public void saveGroupAndCustomers(final User user, final String groupName, final String groupID,final ArrayList<String> userIDs,ApiListener<Boolean> listener){
		if(user==null)
			return;

		ServerValue value = new ServerValue();
		value.setCmd(REQUEST_CODE_6518);
		value.addParam("store_id", user.getUserId());
		value.addParam("token", user.getToken());
		// group_id is added here without the empty check that addOrUpdateGroup applies.
		value.addParam("group_id", groupID);
		value.addParam("group_name", groupName);


		// With a non-empty userIDs, the same ServerValue also gets command 6521 with its own
		// store_id, token and friend_id. With a null or empty list, only the 6518 part is sent.
		if(userIDs!=null&&userIDs.size()>0){
			value.setCmd(REQUEST_CODE_6521);
			value.addParam("store_id", user.getUserId());
			value.addParam("token", user.getToken());

			value.addParam("friend_id", userIDs);
		}
		ApiRequest request = newRequest(0, getStoreUrl(), listener);
		request.addParam("json",value.getParamToString());
		request.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement object) {
				// The listener gets true only when every sent part passed check. For userIDs
				// ["a","b"], both 6518 and 6521 must succeed; for an empty list, isSuccess2 stays
				// true and 6518 alone decides. userIDs is read again here, so its contents should
				// not change before the reply arrives.
				boolean isSuccess1 = check(REQUEST_CODE_6518, object);
				boolean isSuccess2 = true;
				if(userIDs!=null&&userIDs.size()>0){
					isSuccess2 = check(REQUEST_CODE_6521, object);
				}

				return isSuccess1&&isSuccess2;
			}
		});
	}
}
