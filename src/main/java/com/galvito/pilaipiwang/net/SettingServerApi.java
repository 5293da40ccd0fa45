/*
 * Sends account and device requests: push binding, service info, version check, password change
 * and feedback. Each method fills a ServerValue with a command code and puts its getParamToString
 * form into the json field of an ApiRequest from newRequest. It then parses the reply through
 * ParseJson or check, keyed by that same code. Service and version lookups go to the goods url
 * with first argument 0; password and feedback calls go to the member url with 1. User id and
 * token come from AccountManager: some methods skip them when no user is logged in, others read
 * them without a null check.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面接口
 */
public class SettingServerApi extends PiPiServer {

	/**
	 * Command 9 is shared by getAppInfo and getServerInfo.
	 */
	public static final String REQUEST_CODE_9 = "9";
	/**
	 * Command sent by bindPushId.
	 */
	public static final String REQUEST_CODE_1 = "1";

	public SettingServerApi(Context context) {
		super(context);
	}

	/**
	 * 绑定推送ID.
	 * 
	 * @param pushId
	 * @param listener
	 */
	public ApiRequest<?> bindPushId(String pushId, ApiListener<Void> listener) {

		// Command 1 carries no params of its own; pushId, userType 1 and deviceType 3 go as
		// separate form fields beside json.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_1);

		ApiRequest<?> apiRequest = newRequest(1,
				getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.addParam("pushId", pushId);
		apiRequest.addParam("userType", 1);
		apiRequest.addParam("deviceType", 3);
		// No parser is given, which fits the Void listener: the reply body is not mapped into a
		// result.
		return apiRequest.request(null);
	}

	public ApiRequest<?> getAppInfo(ApiListener<String> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_9);
		ApiRequest<String> apiRequest = newRequest(0,
				getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<String>() {
			@Override
			public String parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				// The 9 block is read as raw text and parsed by org.json; only service_tel is
				// returned.
				String str = parser.getData(REQUEST_CODE_9);
				try {
					JSONObject object = new JSONObject(str);
					return object.getString("service_tel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	public ApiRequest<?> getServerInfo(ApiListener<ServerInfo> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_9);
		ApiRequest<ServerInfo> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<ServerInfo>() {
			@Override
			public ServerInfo parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				// Sends the same command 9 request as getAppInfo, but maps the whole block into
				// ServerInfo instead of picking one field.
				return parser.get(REQUEST_CODE_9, ServerInfo.class);
			}
		});
	}

	// The command of the legacy version check is nowhere in the project; the method's own name is sent.
	public static final String REQUEST_CODE_CHECK_VERSION_UPDATE = "checkVersionUpdate";

	public ApiRequest<?> checkVersionUpdate(int versionCode, ApiListener<VersionUpdate> listener) {
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_CHECK_VERSION_UPDATE);
		// Sends the caller's version code; the reply block is read under the same string that
		// serves as command.
		serverValue.addParam("version_code", versionCode);
		ApiRequest<VersionUpdate> apiRequest = newRequest(0, getGoodsUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<VersionUpdate>() {
			@Override
			public VersionUpdate parse(JsonElement jsonElement) {
				ParseJson parser = new ParseJson(getContext(), jsonElement);
				return parser.get(REQUEST_CODE_CHECK_VERSION_UPDATE, VersionUpdate.class);
			}
		});
	}

	public static final String REQUEST_CODE_7010 = "7010";

	public ApiRequest<?> changePassValidate(String oldPass, ApiListener<Boolean> listener) {
		User user = AccountManager.getInstance().getUser();
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_7010);
		// The old password is sent after StringUtil.md5Lcase, never as typed.
		serverValue.addParam("old_pwd", StringUtil.md5Lcase(oldPass));
		// Without a logged-in user, only old_pwd goes out.
		if (user != null) {
			serverValue.addParam("user_id", user.getUserId());
			serverValue.addParam("token", user.getToken());
		}
		ApiRequest<?> apiRequest = newRequest(1, getMemberUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement jsonElement) {
				// check turns the 7010 reply into a Boolean, which is passed straight to the
				// listener.
				return check(REQUEST_CODE_7010, jsonElement);
			}
		});
	}

	public static final String REQUEST_CODE_7011 = "7011";

	public ApiRequest<?> changePass(String pII, String hasPII,
                                    ApiListener<Boolean> listener) {
		User user = AccountManager.getInstance().getUser();
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_7011);
		// Hashed once and kept final, so the parser can store the same value after success.
		final String newPwd = StringUtil.md5Lcase(pII);
		serverValue.addParam("new_pwd", newPwd);
		serverValue.addParam("old_pwd", StringUtil.md5Lcase(hasPII));
		// user is read without a null check, so a logged-in user is required before calling.
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		ApiRequest<?> apiRequest = newRequest(1, getMemberUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement jsonElement) {
				Boolean result = check(REQUEST_CODE_7011, jsonElement);
				// Boolean.TRUE.equals also covers a null result; only a confirmed change updates
				// the account.
				if (Boolean.TRUE.equals(result)) {
					AccountManager accountManager = AccountManager.getInstance();
					User user = accountManager.getUser();
					// The user's password becomes the hashed newPwd, and setUser hands the changed
					// user back to AccountManager.
					user.setPwd(newPwd);
					accountManager.setUser(user);
				}
				return result;
			}
		});
	}
	public static final String REQUEST_CODE_7020 = "7020";
	/**
	 * 意见反馈.
	 * 
	 * @param content
	 *            反馈内容
	 */
	public ApiRequest<?> feedback(String content, ApiListener<Boolean> listener) {
		// Needs a logged-in user, because id and token are read without a null check.
		User user = AccountManager.getInstance().getUser();
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_7020);
		serverValue.addParam("content", content);
		serverValue.addParam("user_id", user.getUserId());
		serverValue.addParam("token", user.getToken());
		ApiRequest<?> apiRequest = newRequest(1, getMemberUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		return apiRequest.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement jsonElement) {
				return check(REQUEST_CODE_7020, jsonElement);
			}
		});
	}


	public static final String REQUEST_CODE_7021 = "7021";
	/**
	 * 意见反馈.
	 * @param linkWay
	 * 		  联系方式
	 * @param feedbackContent
	 */
	public void feedback(String linkWay, String feedbackContent, ApiListener<Boolean> listener){
		// Unlike the one-argument feedback, this sends command 7021, skips the token, works
		// without a logged-in user and returns nothing to the caller.
		ServerValue serverValue = new ServerValue();
		serverValue.setCmd(REQUEST_CODE_7021);
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			serverValue.addParam("user_id", user.getUserId());
		}
		serverValue.addParam("content", feedbackContent);
		// The contact detail goes as phone_number only when non-empty.
		if(!StringUtil.isEmpty(linkWay)){
			serverValue.addParam("phone_number", linkWay);
		}
		ApiRequest<?> apiRequest = newRequest(1, getMemberUrl(), listener);
		apiRequest.addParam("json", serverValue.getParamToString());
		apiRequest.request(new ResponseParser<Boolean>() {
			@Override
			public Boolean parse(JsonElement jsonElement) {
				return check(REQUEST_CODE_7021, jsonElement);
			}
		});
	}

	public static final String REQUEST_CODE_7028 = "7028";

}
