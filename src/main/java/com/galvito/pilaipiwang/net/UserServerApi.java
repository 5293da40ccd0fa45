/*
 * Builds and sends account, login, child-account, chat, after-sale, arbitration and store
 * requests, and builds parameter sets that other code sends. Instance methods fill a ServerValue
 * with a command string and named params, serialize it with getParamToString into the single json
 * form field of an ApiRequest made by the inherited newRequest against one of the inherited base
 * URLs, and decode the reply in an anonymous ResponseParser, usually through a ParseJson lookup
 * keyed by that same command string. The static factories only return a ServerValue or PPParamSet
 * (command or Java URL, params, and the expected data class or type) and leave sending to the
 * caller. User id and token come either from an argument or from the AccountManager singleton, and
 * several login parsers write the returned User back into that singleton. MapServerValue bundles
 * several commands into one request whose reply holds one entry per command.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.arbitration.ApplyArbitrationData;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderData;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderNum;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationRemind;
import com.galvito.pilaipiwang.model.arbitration.Detailsdata;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus;
import com.galvito.pilaipiwang.model.buyer.NewOrderTotal;
import com.galvito.pilaipiwang.model.buyer.OrderData;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.model.chat.ChatTypeModel;
import com.galvito.pilaipiwang.model.chat.EndSessionBean;
import com.galvito.pilaipiwang.model.chat.MessageSettingModel;
import com.galvito.pilaipiwang.model.chat.NewChatTypeModel;
import com.galvito.pilaipiwang.model.chat.UserCreateGroupInfo;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.goods.SearchGoodsResultsBean;
import com.galvito.pilaipiwang.model.groupmanager.GroupModel;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.main.ActivityModel;
import com.galvito.pilaipiwang.model.main.NewUserPromptBean;
import com.galvito.pilaipiwang.model.members.MembersRecord;
import com.galvito.pilaipiwang.model.members.MembersStore;
import com.galvito.pilaipiwang.model.members.MembersStoreHeader;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.message.MessageRecord;
import com.galvito.pilaipiwang.model.order.ErpModer;
import com.galvito.pilaipiwang.model.order.OrderAmount;
import com.galvito.pilaipiwang.model.order.OrderStatusTotal;
import com.galvito.pilaipiwang.model.order.RefundFreightInfo;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.region.Region2;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.model.seller.OffStore;
import com.galvito.pilaipiwang.model.seller.OffStoreType;
import com.galvito.pilaipiwang.model.seller.SellerSearchOrderTotal;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.model.store.CouponCard;
import com.galvito.pilaipiwang.model.store.OffStoreInfo;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.stroll.PublishStatus;
import com.galvito.pilaipiwang.model.stroll.RecordParam;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.galvito.pilaipiwang.model.user.AccountRule;
import com.galvito.pilaipiwang.model.user.AdvisorInfo;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.model.user.ChildAccountRule;
import com.galvito.pilaipiwang.model.user.CoupleRedPacketsInfo;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.model.user.DeviceInfo;
import com.galvito.pilaipiwang.model.user.HelpModel;
import com.galvito.pilaipiwang.model.user.ImageSeruityCode;
import com.galvito.pilaipiwang.model.user.MinProgramTokenInfo;
import com.galvito.pilaipiwang.model.user.NewUserDicountCoupon;
import com.galvito.pilaipiwang.model.user.SellerUserInfo;
import com.galvito.pilaipiwang.model.user.StrollCate;
import com.galvito.pilaipiwang.model.user.TalentChildAccount;
import com.galvito.pilaipiwang.model.user.UserLevelInfo;
import com.galvito.pilaipiwang.model.user.UserSwitchInfo;
import com.galvito.pilaipiwang.model.user.newuser.NewUserChatBean;
import com.galvito.pilaipiwang.model.user.newuser.NewUserCouponsBean;
import com.galvito.pilaipiwang.model.user.newuser.NewUserGoods;
import com.galvito.pilaipiwang.model.user.newuser.NewUserRuleBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.user.DownloadProveActivity;
import com.sydato.app.biz.home.model.home.authentication.BuyerIdentifyTypeBean;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.ppbase.base.net.BaseData;
import com.galvito.pilaipiwang.model.user.AutoGoodsInfo;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserServerApi extends PiPiServer {

    /**
     * Command string shared by loadLauncherImage, getHelpList and createRequest10. Each parser
     * looks its entry up by the same constant it sent, so a request and its parser must always use
     * the same string or the lookup finds nothing.
     */
    public static final String REQUEST_CODE_10 = "10";
    private static final String REQUEST_CODE_10002 = "10002";//获取买卖双方的历史消息记录
    public static final String REQUEST_CODE_10004 = "10004";//编辑用户为屏蔽状态接口
    public static final String REQUEST_CODE_10005 = "10005";//记录卖家搜索商家的关键字
    public static final String REQUEST_CODE_10006 = "10006";
    public static final String REQUEST_CODE_11100 = "11100";
    /**
     * Private, so only this class sends it; addBatchSend uses it for its request and reply, and
     * increaseAndCreateImSign uses it to read its reply.
     */
    private static final String REQUEST_CODE_11101 = "11101";
    public static final String REQUEST_CODE_11400 = "11400";
    public static final String REQUEST_CODE_11417 = "11417";//记录买家搜索商家的关键字
    public static final String REQUEST_CODE_11418 = "11418";//获取快捷回复列表
    public static final String REQUEST_CODE_11419 = "11419";//添加/编辑快捷回复
    public static final String REQUEST_CODE_11600 = "11600";//获取子账号列表
    public static final String REQUEST_CODE_11601 = "11601";//添加子账号
    public static final String REQUEST_CODE_11602 = "11602";
    public static final String REQUEST_CODE_11603 = "11603";//子账号授权
    public static final String REQUEST_CODE_12 = "12";//获取图片验证码
    public static final String REQUEST_CODE_14 = "14";
    public static final String REQUEST_CODE_15 = "15";
    public static final String REQUEST_CODE_17 = "17";//设备信息
    public static final String REQUEST_CODE_2 = "2";//返回地区
    public static final String REQUEST_CODE_21009 = "21009";
    public static final String REQUEST_CODE_23 = "23";//获取首页活动图片列表
    public static final String REQUEST_CODE_4 = "4";//返回地区2
    public static final String REQUEST_CODE_5001 = "5001";
    public static final String REQUEST_CODE_6009 = "6009";
    public static final String REQUEST_CODE_6010 = "6010";
    public static final String REQUEST_CODE_6105 = "6105";
    public static final String REQUEST_CODE_6516 = "6516";
    public static final String REQUEST_CODE_6517 = "6517";
    public static final String REQUEST_CODE_6900 = "6900";
    public static final String REQUEST_CODE_7000 = "7000";//判断密码正确与否
    public static final String REQUEST_CODE_7001 = "7001";//修改手机号码第一步：输入新手机号码
    public static final String REQUEST_CODE_7002 = "7002";//修改手机号码第二步：输入验证码
    public static final String REQUEST_CODE_7022 = "7022";
    public static final String REQUEST_CODE_7023 = "7023";
    public static final String REQUEST_CODE_7024 = "7024";
    public static final String REQUEST_CODE_7025 = "7025";
    public static final String REQUEST_CODE_7107 = "7107";
    public static final String REQUEST_CODE_8000 = "8000";//用户登录密码登录
    public static final String REQUEST_CODE_8010 = "8010";//忘记登录密码，输入手机号码
    public static final String REQUEST_CODE_8011 = "8011";//输入验证码
    public static final String REQUEST_CODE_8012 = "8012";//设置新密码
    public static final String REQUEST_CODE_8100 = "8100";//用户微信登录
    public static final String REQUEST_CODE_8101 = "8101";
    public static final String REQUEST_CODE_8104 = "8104";//发短信到老手机号
    public static final String REQUEST_CODE_8105 = "8105";//证实手机验证码
    public static final String REQUEST_CODE_8106 = "8106";//绑定新微信号
    public static final String REQUEST_CODE_9000 = "9000";//用户注册步骤1
    public static final String REQUEST_CODE_9001 = "9001";//用户注册步骤2
    public static final String REQUEST_CODE_9002 = "9002";//用户注册步骤3
    public static final String REQUEST_CODE_9003 = "9003";
    private static final String REQUEST_CODE_9004 = "9004";//获取手机绑定验证码
    private static final String REQUEST_CODE_9005 = "9005";//绑定确定接口
    private static final String REQUEST_CODE_9006 = "9006";//重发消息
    public static final String REQUEST_CODE_9008 = "9008";
    public static final int RULE_DATA_SERVICE = 6;
    public static final int RULE_INTELLIGENCE_SERVICE = 6;
    public static final int RULE_ORDER_MANAGER = 3;
    public static final int RULE_VIDEO_MANAGER = 4;
    //VIP会员管理
    public static final int RULE_VIP_MANAGER = 10;

    /**
     * Singleton reference that the parsers of login, newLogin, mobileLogin, loginForMD5 and
     * updatePhoneInputCheckCode write the returned user into. Those writes happen inside parse,
     * after the reply arrives, not when the method is called.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Read for PPDeviceUtil.getIMEI in wechatLogin and both setPassWordNickname overloads, and by
     * loadImageSeruityCode's ParseJson; other parsers use the inherited getContext() instead.
     */
    private Context mContext;


    /**
     * The context goes both to the PiPiServer parent and into mContext, so both lookups resolve to
     * the same object.
     */
    public UserServerApi(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Loads the child accounts of the given store user: its id goes under store_id together with
     * its token, and the reply entry for 11600 is decoded as a list of ChildAccount.
     */
    public void loadChildAccount(User user, ApiListener<ArrayList<ChildAccount>> listener) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_11600);
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("store_id", user.getUserId());

        // The command and every param travel as one serialized string in the json field; each
        // ServerValue call below repeats this pattern with its own base URL.
        ApiRequest apiRequest = newRequest(1, getMemberUrl(), listener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<ArrayList<ChildAccount>>() {
            @Override
            public ArrayList<ChildAccount> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                // The anonymous TypeToken subclass keeps the element type ChildAccount at runtime,
                // which a plain ArrayList.class could not; the cast is unchecked and relies on
                // ParseJson returning that type.
                return (ArrayList<ChildAccount>) parseJson.get(REQUEST_CODE_11600, new TypeToken<ArrayList<ChildAccount>>() {}.getType());
            }
        });
    }

    /**
     * Only builds the request; setDataClass(Boolean.class) records how the sender should decode
     * the reply. phones goes in unchanged as one string value under phone_number.
     */
    public static ServerValue createParam16301(User user, String phones) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("16301");
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("talent_id", user.getUserId());
        serverValue.addParam("phone_number", phones);
        serverValue.setDataClass(Boolean.class);
        return serverValue;
    }

    /**
     * The talent's own id goes under talent_id; the reply type is recorded as a list of
     * TalentChildAccount through a TypeToken so the generic element type survives.
     */
    public static ServerValue createParam16302(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("16302");
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("talent_id", user.getUserId());
        serverValue.setDataType(new TypeToken<ArrayList<TalentChildAccount>>() {}.getType());
        return serverValue;
    }

    /**
     * strollId is sent under user_id while the caller's own id is under talent_id, so the two ids
     * must not be swapped.
     */
    public static ServerValue createParam16303(User user, String strollId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("16303");
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("talent_id", user.getUserId());
        serverValue.addParam("user_id", strollId);
        serverValue.setDataClass(Boolean.class);
        return serverValue;
    }

    /**
     * 申请仲裁/退货退款 (买家)
     */
    public static ServerValue creatParam5406(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {
        // Buyer variant: identity goes under user_id, applyType is sent as return_id and the image
        // URL list as images_url. No sub_id is added here, unlike creatParam7207.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("5406");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        return serverValue;
    }



    /**
     * 申请仲裁/退货退款 (商城卖家)
     */
    public static ServerValue creatParam7207(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {
        // Same fields as creatParam5406 except that the caller's id goes under store_id; for a
        // sub-account the same user id is sent a second time as sub_id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("7207");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        if (user.isSubAccount()) serverValue.addParam("sub_id", user.getUserId());
        return serverValue;
    }


    /**
     * 买家申请仲裁
     */
    public static PPParamSet.JavaParam requestBuyerApplyArbitration(String userId, String returnId, String arbitrationContent, ArrayList<String> arbitrationMaterialUrl) {
        // Java endpoints take camelCase keys and a JavaUrl path instead of a command string; the
        // reply is decoded as ApplyArbitrationData. The image list goes under
        // arbitrationMaterialUrl as given.
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.BUYERAPPLYARBITRATION, ApplyArbitrationData.class);
        javaParam.put("returnId", returnId);
        javaParam.put("userId", userId);
        javaParam.put("arbitrationContent", arbitrationContent);
        javaParam.put("arbitrationMaterialUrl", arbitrationMaterialUrl);
        return javaParam;
    }

    /**
     * 卖家申请仲裁
     */
    public static PPParamSet.JavaParam requestSellerApplyArbitration(String userId, String returnId, String arbitrationContent, ArrayList<String> arbitrationMaterialUrl) {
        // Identical to requestBuyerApplyArbitration apart from the URL constant, so both sides
        // share one key set and one reply class.
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.SELLERAPPLYARBITRATION, ApplyArbitrationData.class);
        javaParam.put("returnId", returnId);
        javaParam.put("userId", userId);
        javaParam.put("arbitrationContent", arbitrationContent);
        javaParam.put("arbitrationMaterialUrl", arbitrationMaterialUrl);
        return javaParam;
    }

    /**
     * 申请退换货 (买家)
     */
    public static ServerValue creatParam21094(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {
        // Same keys as creatParam5406 plus sub_id for sub-accounts, where the sub_id value is the
        // caller's own user id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21094");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        return serverValue;
    }

    public static PPParamSet.PhpParam requestParamSet21094(User user, String orderId, String content, ArrayList<String> images) {
        // PhpParam takes the command and result class in its constructor instead of setCmd and
        // setDataClass; unlike creatParam21094 this set carries no return_id.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("21094", Boolean.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        param.put("order_id", orderId);
        param.put("apply_content", content);
        param.put("images_url", images);
        if (user.isSubAccount()) {
            param.put("sub_id", user.getUserId());
        }
        return param;
    }

    public static ServerValue creatParam21083(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {

        // Same key set as creatParam21094, including the sub_id for sub-accounts, under its own
        // command string.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21083");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        if (user.isSubAccount()) {
            serverValue.addParam("sub_id", user.getUserId());
        }
        return serverValue;
    }


    // 卖家对仲裁进行反驳
    public static PPParamSet.JavaParam requestParamSetSellerRefute(String arbitrationId, String buyerId, User user, String refuteContent, ArrayList<String> refuteMaterialUrls) {

        // The result type is ResultData<Boolean>, a wrapper, unlike the bare Boolean of the PHP
        // commands. The caller's id is sent as refuteUserId while buyerId is passed in separately.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SELLER_REFUTE, new TypeToken<ResultData<Boolean>>(){}.getType());
        param.put("arbitrationId", arbitrationId);
        param.put("arbitrationMaterialUrl", refuteMaterialUrls);
        param.put("buyerId", buyerId);
        param.put("refuteReason", refuteContent);
        param.put("refuteUserId", user.getUserId());
        return param;
    }


    public static ServerValue creatParam21091(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {

        // Same keys as creatParam21083 but without the sub_id branch, so a sub-account is
        // identified only by user_id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21091");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        return serverValue;
    }

     public static ServerValue creatParam21095(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {
        // Same keys as creatParam21091; no sub_id is sent for sub-accounts.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21095");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        return serverValue;
    }

    public static PPParamSet.PhpParam requestParamSet21095(User user, String orderId, String content,  ArrayList<String> images) {
        // PhpParam counterpart of creatParam21095 without return_id; the result class Boolean is
        // fixed in the constructor.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("21095", Boolean.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        param.put("order_id", orderId);
        param.put("apply_content", content);
        param.put("images_url", images);
        return param;
    }

    public static ServerValue creatParam21084(User user, String orderId, String content, String
            applyType, ArrayList<String> images) {

        // Same key set as creatParam21091 under its own command, again without sub_id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21084");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("apply_content", content);
        serverValue.addParam("images_url", images);
        serverValue.addParam("return_id", applyType);
        return serverValue;
    }



    // 买家给卖家反诉
    public static PPParamSet.JavaParam requestParamSetBuyerRefute(String arbitrationId, String buyerId, User user, String refuteContent, ArrayList<String> refuteMaterialUrls) {

        // Identical to requestParamSetSellerRefute apart from the BUYER_REFUTE path, so the same
        // five keys and ResultData<Boolean> reply apply.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.BUYER_REFUTE, new TypeToken<ResultData<Boolean>>(){}.getType());
        param.put("arbitrationId", arbitrationId);
        param.put("arbitrationMaterialUrl", refuteMaterialUrls);
        param.put("buyerId", buyerId);
        param.put("refuteReason", refuteContent);
        param.put("refuteUserId", user.getUserId());
        return param;
    }


    public static ServerValue creatParam21082(User user, String orderId) {
        // Needs only the order id beyond identity; sub_id is added for sub-accounts with the
        // caller's own id.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21082");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);
        if(user.isSubAccount())  serverValue.addParam("sub_id", user.getUserId());
        return serverValue;
    }

    public void checkStoreSign(User user, String orderId, int signType, ApiListener<HtmlToPdf> listener) {
        // Sends 21047 alone to the store URL with the order and an integer sign type, and decodes
        // its data as HtmlToPdf.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21047");
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("order_id", orderId);
        serverValue.addParam("sign_type", signType);
        serverValue.addParam("token", user.getToken());
        ApiRequest apiRequest = newRequest(1, getStoreUrl(), listener);
        apiRequest.addParam("json", serverValue.getParamToString());
        apiRequest.request(new ResponseParser<HtmlToPdf>() {
            @Override
            public HtmlToPdf parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return parseJson.get("21047", HtmlToPdf.class);
            }
        });
    }

    public void checkPay(User user, String orderId, int payCode, int signType, ApiListener<HashMap<String, Object>> listener) {
        // Two commands go out together: 10006 with order_id and im_type, and 21047 built exactly
        // as in checkStoreSign.
        ServerValue param21047 = new ServerValue();
        param21047.setCmd("21047");
        param21047.addParam("store_id", user.getUserId());
        param21047.addParam("order_id", orderId);
        param21047.addParam("sign_type", signType);
        param21047.addParam("token", user.getToken());
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10006);
        param.addParam("order_id",orderId);
        param.addParam("im_type",payCode);
        // MapServerValue serializes both ServerValues into the one json field, so the reply
        // carries one entry per command and the parser reads each by its key.
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(param);
        mapServerValue.addValue(param21047);
        // Sent to the goods URL, while checkStoreSign sends the same 21047 command to the store
        // URL.
        ApiRequest apiRequest = newRequest(1, getGoodsUrl(), listener);
        apiRequest.addParam("json", mapServerValue.getParamToString());
        apiRequest.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement root) {
                // Keys are added only for parts that decoded. Example: a reply with 10006 holding
                // data {status: true} and no usable 21047 entry yields a map of just {"10006":
                // true}; the caller must check each key for presence.
                HashMap<String, Object> request = new HashMap<>();
                ParseJson parseJson = new ParseJson(getContext(), root);
                JSONObject object = parseJson.getJSONObject(REQUEST_CODE_10006);
                if(object!=null){
                    if(object.has("data")){
                        try {
                            object = object.getJSONObject("data");
                            if(object!=null){
                                if(object.has("status")){
                                    request.put(REQUEST_CODE_10006,object.getBoolean("status"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                HtmlToPdf htmlToPdf = parseJson.get("21047", HtmlToPdf.class);
                if(htmlToPdf!=null) request.put("21047", htmlToPdf);
                return request;
            }

        });
    }

    /**
     * PhpParam counterpart of the 10006 half of checkPay, decoded as the okgo ResultData class; it
     * carries no user id or token.
     */
    public static PPParamSet.PhpParam checkFactoryPay(String orderId, int payCode) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(REQUEST_CODE_10006, com.galvito.pilaipiwang.net.okgo.ResultData.class);
        param.put("order_id", orderId);
        param.put("im_type", payCode);
        return param;
    }


    /**
     * store_id is the given id; user_id and token come from the signed-in user only when one
     * exists, so without a login the request carries store_id alone.
     */
    public static ServerValue createParam11612(String userId) {
        ServerValue param = new ServerValue();
        param.setCmd("11612");
        param.addParam("store_id", userId);
        param.setDataType(new TypeToken<ArrayList<ChildAccount>>() {}.getType());
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());

        }

        return param;
    }

    /**
     * Carries only the command and store_id: no token and no data class or type are set.
     */
    public static ServerValue integrityInfo(String userId) {
        ServerValue param = new ServerValue();
        param.setCmd("6523");
        param.addParam("store_id", userId);
        return param;
    }

    // The commands of the store's automatic goods recommendation are nowhere in the project; each
    // request sends its method's own name.
    public static final String REQUEST_CODE_LOAD_AUTO_GOODS = "loadAutoGoods";
    public static final String REQUEST_CODE_PUSH_AUTO_GOODS_INFO = "pushAutoGoodsInfo";

    /** The signed-in store's automatic recommendation: switch, time span and goods. */
    public void loadAutoGoods(ApiListener<AutoGoodsInfo> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_LOAD_AUTO_GOODS);
        // The user comes from the AccountManager singleton; when nobody is signed in the request
        // is still sent, just without user_id and token.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<AutoGoodsInfo>() {
            @Override
            public AutoGoodsInfo parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                // The reply entry is keyed by the method-name command, so the key and setCmd must
                // stay the same constant.
                return parseJson.get(REQUEST_CODE_LOAD_AUTO_GOODS, AutoGoodsInfo.class);
            }
        });
    }

    /**
     * Saves the automatic recommendation. Times and goods are sent only when given (isShow false
     * turns it off without them).
     */
    public void pushAutoGoodsInfo(boolean isShow, String startTime, String endTime, ArrayList<String> goodsIds,
                                  ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_PUSH_AUTO_GOODS_INFO);
        // Identity is taken from the singleton in the same way as loadAutoGoods, with the same
        // omission when nobody is signed in.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        // The switch travels as the string "1" or "0", not as a JSON boolean.
        param.addParam("if_show", isShow ? "1" : "0");
        // Only a null time is left out; an empty string is still sent as start_time or end_time.
        if (startTime != null) {
            param.addParam("start_time", startTime);
        }
        if (endTime != null) {
            param.addParam("end_time", endTime);
        }
        // Only null omits goods_id; an empty list is still sent.
        if (goodsIds != null) {
            param.addParam("goods_id", goodsIds);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_PUSH_AUTO_GOODS_INFO, root);
            }
        });
    }

    /**
     * Identity only; the Boolean for command 6105 comes from the inherited check.
     */
    public void isChildAccount(User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6105);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_6105, root);
            }
        });
    }

    public void addChildAccount(User user, String phoneNumber, ArrayList<String> roles, ArrayList<String> parts,
                                ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11601);
        param.addParam("token", user.getToken());
        param.addParam("store_id", user.getUserId());
        param.addParam("phone_number", phoneNumber);
        // roles is added only when it has at least one entry; an empty or null list leaves the key
        // out entirely.
        if(roles==null||roles.size()==0){

        }else {
            param.addParam("roles",roles);
        }
        // parts, unlike roles, is always sent, as an empty list when null.
        param.addParam("parts",parts == null ? new ArrayList<String>() : parts);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11601, root);
            }
        });
    }

    /*创建有权限的子账号的请求参数*/
    public static ServerValue createRequest11598(User user, String phoneNumber, ArrayList<ChildAccountRule> roles, AccountRule rule, String checkCode) {
        // Only builds the request; the check code the caller supplies goes under check_code next
        // to the phone number.
        ServerValue param = new ServerValue();
        param.setCmd("11598");
        param.setDataClass(Boolean.class);
        param.addParam("token", user.getToken());
        param.addParam("store_id", user.getUserId());
        param.addParam("phone_number", phoneNumber);
        param.addParam("check_code", checkCode);
        // Roles are reduced to their role ids as strings in list order; for example roles with ids
        // 3 and 7 become ["3", "7"].
        if (!ArrayUtil.isEmpty(roles)) {
            ArrayList<String> roleIds = new ArrayList<>();
            for (int i = 0; i < roles.size(); i++) {
                roleIds.add(String.valueOf(roles.get(i).getRoleId()));
            }
            param.addParam("roles", roleIds);
        }
        // parts holds at most one entry, the rule's type as a string, and is omitted when rule is
        // null.
        ArrayList<String> part = new ArrayList<>();
        if (rule != null) {
            part.add(String.valueOf(rule.getType()));
            param.addParam("parts", part);
        }
        return param;
    }

    public void accreditChildAccount(User user, String userId, ApiListener<Boolean> listener) {
        // The signed-in account goes under user_id and the chosen account's id under choice;
        // swapping the two sends the wrong identity.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11603);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        param.addParam("choice", userId);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11603, root);
            }
        });
    }

    /**
     * Returns the raw data string of 11602 from ParseJson.getData without decoding it into a
     * model.
     */
    public void loadchildAccountName(User user, ApiListener<String> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11602);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return parseJson.getData(REQUEST_CODE_11602);
            }
        });
    }

    public void deleteChildAccount(User user, String userId, ApiListener<Boolean> listener) {
        // act is fixed at 1 here and in createReqest11604, which builds the same request for a
        // caller that sends it elsewhere.
        ServerValue param = new ServerValue();
        param.setCmd("11604");
        param.addParam("token", user.getToken());
        param.addParam("store_id",user.getUserId());
        param.addParam("user_id",userId);
        param.addParam("act",1);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check("11604", root);
            }
        });
    }

    /**
     * Same request as deleteChildAccount but takes the child id from the ChildAccount and records
     * a Boolean data class for the sender.
     */
    public static ServerValue createReqest11604(User user, ChildAccount info) {
        ServerValue param = new ServerValue();
        param.setCmd("11604");
        param.setDataClass(Boolean.class);
        param.addParam("token", user.getToken());
        param.addParam("store_id",user.getUserId());
        param.addParam("user_id",info.getUserId());
        param.addParam("act",1);
        return param;
    }

    //提交设备信息
    public void commitDeviceInfo(DeviceInfo deviceInfo, ApiListener<Boolean> listener) {
        // Device report sent to the goods URL with the fields of DeviceInfo.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_17);
        serverValue.addParam("imei", deviceInfo.getImei());
        // userid is the only optional field: it is left out when empty, while imei, token, device
        // and pushType are always added, even when empty or null.
        if(!TextUtils.isEmpty(deviceInfo.getUserid())) {serverValue.addParam("userid", deviceInfo.getUserid());}
        serverValue.addParam("token", deviceInfo.getToken());
        serverValue.addParam("device", deviceInfo.getDevice());
        serverValue.addParam("pushType", deviceInfo.getPushType());
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_17, root);
            }
        });
    }



    //设置用户禁止登陆
    public void setDisableUserLogin(User user, String phoneStr, ApiListener<Boolean> listener) {
        // The string to block goes under content; the caller's own id and token identify who is
        // blocking.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10004);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        param.addParam("content",phoneStr);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_10004, root);
            }
        });
    }

    //记录买家搜索商家的关键字
    public void recordBuyerKeyWord(User user,String storeId,String content,ApiListener<Boolean> listener){
        ServerValue param = new ServerValue();
        // The caller's own id is sent under store_id here, while recordSellerKeyWord sends it
        // under user_id.
        param.setCmd(REQUEST_CODE_11417);
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        // A missing or empty store id is sent as the string "0" rather than left out, so
        // receive_id is always present.
        if(TextUtils.isEmpty(storeId)){
            param.addParam("receive_id","0");
        }else{
            param.addParam("receive_id",storeId);
        }
        // The keyword is passed through StringUtil.emojsToString with "*" as its second argument
        // before sending; the same call is made in recordSellerKeyWord.
        param.addParam("content", StringUtil.emojsToString(content,"*"));
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11417, root);
            }
        });
    }

    //记录卖家搜索商家的关键字
    public void recordSellerKeyWord(User user, String content, ApiListener<Boolean> listener){
        // Same shape as recordBuyerKeyWord but keyed by user_id, with no receive_id, and answered
        // by command 10005.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10005);
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("content", StringUtil.emojsToString(content,"*"));
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_10005, root);
            }
        });
    }



    //获取所有客服
    public void loadAllCustomerService(User user,ApiListener<ArrayList<CustomerService>> listener){
        // user may be null; then only the command goes out and the list still decodes from the 14
        // entry.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_14);
        if(user!=null) {
            param.addParam("user_id",user.getUserId());
            param.addParam("token",user.getToken());
        }
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<CustomerService>>() {
            @Override
            public ArrayList<CustomerService> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<CustomerService>) parseJson.get(REQUEST_CODE_14, new TypeToken<ArrayList<CustomerService>>() {}.getType());
            }
        });
    }

    /** The same list (command 14) without a user, read as the chat module's CustomerService entries. */
    public void loadAllCustomerService(ApiListener<ArrayList<com.easemob.applib.model.CustomerService>> listener){
        // This overload takes no user and sends the bare command; it differs from the other only
        // in parameter count and in the element type it decodes.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_14);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<com.easemob.applib.model.CustomerService>>() {
            @Override
            public ArrayList<com.easemob.applib.model.CustomerService> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<com.easemob.applib.model.CustomerService>) parseJson.get(REQUEST_CODE_14, new TypeToken<ArrayList<com.easemob.applib.model.CustomerService>>() {}.getType());
            }
        });
    }

    //获取广告信息
    public void loadLauncherImage(ApiListener<ArrayList<CustomerService>> listener){
        // index is fixed at 2 here, while getHelpList sends the same command with the caller's
        // index; the reply is read as CustomerService entries.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10);
        param.addParam("index", 2);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<CustomerService>>() {
            @Override
            public ArrayList<CustomerService> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<CustomerService>) parseJson.get(REQUEST_CODE_10, new TypeToken<ArrayList<CustomerService>>() {}.getType());
            }
        });
    }

    //获取广告信息
    public void loadLauncherImage2(User user,ApiListener<ArrayList<CustomerService>> listener){
        // Uses command 15 instead of 10 and sends no index; user id and token are added only when
        // user is not null.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_15);
        if(user!=null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<CustomerService>>() {
            @Override
            public ArrayList<CustomerService> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<CustomerService>) parseJson.get(REQUEST_CODE_15, new TypeToken<ArrayList<CustomerService>>() {}.getType());
            }
        });
    }

    //启动页面加载数据
    public void splashLoadData(User user,ApiListener<HashMap<String, Object>> listener) {
        // Wraps a single 15 command in a MapServerValue, so the serialized json has the bundled
        // form even with one entry.
        MapServerValue param = new MapServerValue();

        ServerValue param1 = new ServerValue();
        param1.setCmd(REQUEST_CODE_15);
        // The data class set here is not read by the parser below, which passes its own list
        // TypeToken to ParseJson.
        param1.setDataClass(CustomerService.class);
        if(user!=null) {
            param1.addParam("user_id",user.getUserId());
            param1.addParam("token",user.getToken());
        }
        param.addValue(param1);

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                // The result map holds key "15" only when the list decoded, so an empty map means
                // the entry was missing or unreadable.
                HashMap<String, Object> request = new HashMap<>();
                ArrayList<CustomerService> list = (ArrayList<CustomerService>) parseJson.get(REQUEST_CODE_15, new TypeToken<ArrayList<CustomerService>>() {}.getType());
                if(list!=null) request.put(REQUEST_CODE_15, list);
                return request;
            }

        });
    }

    /**
     * Command 9 with no params, wrapped like splashLoadData; the map holds key "9" with a
     * ServerInfo only when it decoded. createCmd9 and createServreValue9 build the same command
     * with other data classes.
     */
    public void splashLoadLoginData(ApiListener<HashMap<String, Object>> listener) {
        MapServerValue param = new MapServerValue();

        ServerValue param1 = new ServerValue();
        param1.setCmd("9");
        param1.setDataClass(ServerInfo.class);
        param.addValue(param1);

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                HashMap<String, Object> request = new HashMap<>();
                ServerInfo info = parseJson.get("9", ServerInfo.class);
                if(info!=null) request.put("9", info);
                return request;
            }

        });
    }

    /**
     * 获取用户的等级信息
     * @param userIds
     * @return
     */
    public static PPParamSet.JavaParam requestParamSetUserLevelInfo(List<String> userIds){
        // Returns null, not a param, for a null or empty list, so callers must check before
        // sending.
        if(ArrayUtil.isEmpty(userIds)) return null;
        ArrayList<String> requestIds = new ArrayList<>();
        // Empty and non-integer ids are dropped; for example ["12", "", "ab", "7"] sends ["12",
        // "7"]. When every id is dropped the param is still built with an empty list.
        for(int i=0;i<userIds.size();i++){
            String id = userIds.get(i);
            if(TextUtils.isEmpty(id)) continue;
            if(!TextUtils.isEmpty(id)&&VerifyUtil.isInteger(id)){
                requestIds.add(id);
            }
        }
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.FINDMULUSERLEVELINFOLIST,new TypeToken<ArrayList<UserLevelInfo>>(){}.getType());
        param.put("userIds",requestIds);
        return param;
    }

    //获取买家信息
    public void loadUserInfo(String userId, ApiListener<BuyerInfo> listener) {
       ServerValue param = new ServerValue();
       param.setCmd("5000");
       param.addParam("user_id",userId);
       // The viewer's id goes under store_id and the looked-up user under user_id; with nobody
       // signed in only user_id is sent.
       User user = AccountManager.getInstance().getUser();
       if(user!=null) {
       param.addParam("store_id",user.getUserId());
       param.addParam("token",user.getToken());
           }
       ApiRequest request = newRequest(0, getGoodsUrl(), listener);
       request.addParam("json", param.getParamToString());
       request.request(new ResponseParser<BuyerInfo>() {
           @Override
           public BuyerInfo parse(JsonElement root) {
               ParseJson parseJson = new ParseJson(getContext(), root);
               JSONObject object =  parseJson.getJSONObject("5000");
               try {
                   if(object!=null&&object.has("statusCode")&&object.getString("statusCode").equals("402")){
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               // Whatever the status check above finds, the parser goes on to decode the 5000
               // entry as a single BuyerInfo.
               return parseJson.get("5000",BuyerInfo.class);
           }
       });
     }

     public static PPParamSet.PhpParam requestParamSet5000(String userId) {
        // GET-method PhpParam with the same keys as loadUserInfo(String); the viewer part is added
        // only when someone is signed in.
        User user = AccountManager.getInstance().getUser();
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5000", BuyerInfo.class);
        param.method(PPParamSet.Method.GET);
        param.put("user_id", userId);
        if (user != null) {
            param.put("store_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet2001(String userId) {
        // Mirror of requestParamSet5000 with the roles swapped: the looked-up id goes under
        // store_id, the viewer under user_id, and the reply decodes as Store.
        User user = AccountManager.getInstance().getUser();
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("2001", Store.class);
        param.method(PPParamSet.Method.GET);
        param.put("store_id", userId);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    public static PPParamSet.JavaParam requestParamIsSubAccount(String userId) {
        // GET request to a Java path answered as ResultData<Boolean>; the id is the only param.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.IS_SUB_ACCOUNT, new TypeToken<ResultData<Boolean>>() {}.getType());
        param.method(PPParamSet.Method.GET);
        param.put("userId", userId);
        return param;
    }

    public static PPParamSet.JavaParam requestParamSetQueryIdResult(String userId) {
        // GET request keyed by userId whose reply decodes into QueryIdentificationData.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.QUERY_IDENTIFICATION_RESULT, QueryIdentificationData.class);
        param.method(PPParamSet.Method.GET);
        param.put("userId", userId);
        return param;
    }

    public static PPParamSet.Param createQueryBuyerIdentityInfoParam() {
        // The path is written inline instead of coming from JavaUrl, the method is POST and no
        // params are put, so the request carries nothing but the path.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/user/buyerIdentity/queryBuyerIdentityInfo", BuyerIdentifyTypeBean.class);
        param.method(PPParamSet.Method.POST);
        return param;
    }

    /**
     * Sends an already built ServerValueImpl through the inherited jointRequest to the store URL;
     * the listener receives a ParseJson and reads the entries itself.
     */
    public void getPushGoodsInfo(ServerValueImpl param, ApiListener<ParseJson> listener) {
        jointRequest(getStoreUrl(), param, listener);
    }

    /**
     * Same as getPushGoodsInfo but against the goods URL.
     */
    public void getPushGoodsInfoGoodsUrl(ServerValueImpl param, ApiListener<ParseJson> listener) {
        jointRequest(getGoodsUrl(), param, listener);
    }

    public void loadQuestionList(String userId, ApiListener<ParseJson> listener) {
        // store_id is the given id and the signed-in user is added only when present; the built
        // value goes through jointRequest, so decoding is left to the listener's ParseJson.
        ServerValue param = new ServerValue();
        param.setCmd("40001");
        param.addParam("store_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        jointRequest(getGoodsUrl(), param, listener);

    }

    public PPParamSet.PhpParam loadQuestionListParam(String userId) {
        // Same keys as loadQuestionList but only built, with the reply type recorded as a list of
        // Question; it is an instance method although it reads no instance state.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("40001", new TypeToken<ArrayList<Question>>(){}.getType());
        param.put("store_id", userId);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    public void loadBatchSend(User user,ApiListener<HashMap<String, Integer>> listener) {
        // Reads two counters for the store; the reply data is parsed by hand instead of through a
        // model class.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11100);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String, Integer>>() {
            @Override
            public HashMap<String, Integer> parse(JsonElement root){
                ParseJson parseJson = new ParseJson(getContext(), root);
                // Example: data {"send_max_num":50,"sent_num":3} gives {send_max_num=50,
                // sent_num=3}. If sent_num is missing, the JSONException leaves only send_max_num
                // in the map; if send_max_num is missing, the map stays empty.
                String dataStr = parseJson.getData(REQUEST_CODE_11100);
                HashMap<String, Integer> dataMap = new HashMap<>();
                try {
                    JSONObject dataJson = new JSONObject(dataStr);
                    dataMap.put("send_max_num", dataJson.getInt("send_max_num"));
                    dataMap.put("sent_num", dataJson.getInt("sent_num"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dataMap;
            }
        });
    }

    public void addBatchSend(User user,ApiListener<Boolean> listener) {
        // Identity only; the Boolean for 11101 is read through the inherited check.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11101);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11101, root);
            }
        });
    }


    public void increaseAndCreateImSign(User user, String storeId, ArrayList<String> goodsId,String sign,ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11101);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        //推送信息
        param.setCmd("6012");
        param.addParam("token", user.getToken());
        param.addParam("store_id", storeId);
        param.addParam("goods_id", goodsId);
        param.addParam("im_recommend_sign",sign);
        ApiRequest request = newRequest(0, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11101, root);
            }
        });
    }

    public void getUserInfo(String userId, ApiListener<BuyerInfo> listener) {
        // Sends the single id wrapped in a one-element list and no token, reads the 5000 reply as
        // a list and returns its first element, or null when the list is missing or empty.
        ServerValue param = new ServerValue();
        param.setCmd("5000");
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(userId);
        param.addParam("user_id", userIds);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);

        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BuyerInfo>() {
            @Override
            public BuyerInfo parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                ArrayList<BuyerInfo> result = (ArrayList<BuyerInfo>) parseJson.get("5000", new TypeToken<ArrayList<BuyerInfo>>() {}.getType());
                if (result != null && result.size() > 0) {
                    return result.get(0);
                } else {
                    return null;
                }
            }
        });
    }

    public static PPParamSet.PhpParam requestParamSet5080(String orderId, User user) {
        // seller_id comes from the cached store and is left out when none is cached; user id and
        // token are always sent.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("5080", OrderData.class);
        param.put("buyer_id", orderId);
        param.put("user_id", user.getUserId());
        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            param.put("seller_id", store.getStoreId());
        }
        param.put("token", user.getToken());
        return param;
    }

    /**
     * Ids that are empty or not integers are dropped first; if none remain, the method returns
     * before sending and the listener is never called.
     */
    @Deprecated
    public void loadUserInfo(ArrayList<String> ids, ApiListener<ArrayList<BuyerInfo>> listener) {
        ArrayList<String> userIds = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            if (!TextUtils.isEmpty(id) && VerifyUtil.isInteger(id)) {
                userIds.add(id);
            }
        }
        if (userIds.size() == 0) return;
        ServerValue param = new ServerValue();
        param.setCmd("5000");
        param.addParam("user_id", userIds);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param.addParam("store_id", user.getUserId());
            param.addParam("token", user.getToken());
        }

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<BuyerInfo>>() {
            @Override
            public ArrayList<BuyerInfo> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<BuyerInfo>) parseJson.get("5000", new TypeToken<ArrayList<BuyerInfo>>() {}.getType());
            }
        });

    }

    /**
     * 加载客户信息
     *
     * @param user     用户
     * @param page     分页数
     * @param listener 接口回调方法
     */
    public void loadCustomInfo(User user, int page, ApiListener<ArrayList<Custom>> listener) {
        // Page size is fixed at 10, so page selects which block of ten customers comes back.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6516);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("pagesize",10);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Custom>>() {
            @Override
            public ArrayList<Custom> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<Custom>) parseJson.get(REQUEST_CODE_6516, new TypeToken<ArrayList<Custom>>() {}.getType());
            }
        });
    }

    //搜索客户
    public void searchCustom(User user, int page,String name, ApiListener<ArrayList<Custom>> listener) {
        // Same command as loadCustomInfo plus customer_name; the string literal equals
        // REQUEST_CODE_6516, so both parsers read the same entry.
        ServerValue param = new ServerValue();
        param.setCmd("6516");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("customer_name",name);
        param.addParam("pagesize",10);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Custom>>() {
            @Override
            public ArrayList<Custom> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<Custom>) parseJson.get("6516", new TypeToken<ArrayList<Custom>>() {}.getType());
            }
        });
    }

    public void loadCustomInfoAndGroupCount(User user, int page, ApiListener<HashMap<String,Object>> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6516);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("pagesize",10);

        param.setCmd(REQUEST_CODE_6517);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String,Object>>() {
            @Override
            public HashMap<String,Object> parse(JsonElement root) {
                // The result map holds key 6516 for the customer list and 6517 for the group list,
                // each only when it decoded.
                ParseJson parseJson = new ParseJson(getContext(), root);
                HashMap<String,Object> result = new HashMap<>();
                ArrayList<Custom> customs = (ArrayList<Custom>) parseJson.get(REQUEST_CODE_6516, new TypeToken<ArrayList<Custom>>() {}.getType());
                if(customs!=null) result.put(REQUEST_CODE_6516,customs);
                ArrayList<GroupModel> groupModels = (ArrayList<GroupModel>) parseJson.get(REQUEST_CODE_6517, new TypeToken<ArrayList<GroupModel>>() {}.getType());
                if(groupModels!=null) result.put(REQUEST_CODE_6517,groupModels);
                return result;
            }
        });
    }

    /**
     * 加载聊天记录
     *
     * @param user     用户
     * @param toId     对方id
     * @param page     页数
     * @param listener 接口回调方法
     */
    public void loadMessageRecord(User user, String toId, int page, ApiListener<ArrayList<MessageRecord>> listener) {
        // A null user returns at once without sending, so the listener is never called.
        if(user==null) return;
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10002);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("to_id", toId);
        // Page size is fixed at 10; toId names the other side of the conversation under to_id.
        param.addParam("pagesize", 10);

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<MessageRecord>>() {
            @Override
            public ArrayList<MessageRecord> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<MessageRecord>) parseJson.get(REQUEST_CODE_10002, new TypeToken<ArrayList<MessageRecord>>() {}.getType());
            }
        });
    }

    //判断密码正确与否 true:输入的密码正确
    public void checkPhoneNumber(String pwd, User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7000);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        // Only the StringUtil.md5Lcase form of the typed password is sent, and the Boolean for
        // 7000 comes back through check.
        param.addParam("pwd", StringUtil.md5Lcase(pwd));
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_7000, root);
            }
        });
    }

    /**
     * 微信登录后绑定手机号
     */
    public void bindPhone(final String phoneNumber, String pwd, String imageCode, ApiListener<Boolean> listener){
        AccountManager accountManager = AccountManager.getInstance();
        // Returns silently when nobody is signed in, so the listener is not called; user and token
        // then come from the singleton, not from an argument.
        if(!accountManager.isLogin()) return;
        User user = accountManager.getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_9003);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("phone_number", phoneNumber);
        param.addParam("check_code", imageCode);
        // The password is hashed with md5Lcase before sending, and imageCode goes under
        // check_code.
        param.addParam("pwd", StringUtil.md5Lcase(pwd));
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_9003, root);
            }
        });

    }

    /**
     * 绑定微信
     */
    public void bindWechat(String check,String idfaImeiCb,int checkCb,ApiListener<Boolean> listener){
        AccountManager accountManager = AccountManager.getInstance();
        // Same signed-in guard as bindPhone. idfa_imei is sent only when non-empty while
        // repeat_time is always sent.
        if(!accountManager.isLogin()) return;
        User user = accountManager.getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8101);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if(!TextUtils.isEmpty(idfaImeiCb)){
            param.addParam("idfa_imei",idfaImeiCb);
        }
        param.addParam("repeat_time",checkCb);
        param.addParam("code",check);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_8101, root);
            }
        });

    }

    /**
     * 修改手机号码第一步
     */
    public void updatePhoneNumber(String phoneNumber, String pwd, User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7001);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        // An empty password is sent as an empty string rather than hashed, because hashing would
        // yield a non-empty digest. pwd must not be null, since isEmpty is called on it.
        param.addParam("pwd", pwd.isEmpty() ? "" : StringUtil.md5Lcase(pwd));
        param.addParam("phone_number", phoneNumber);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_7001, root);
            }
        });
    }

    /**
     * 修改手机号码第二步
     */
    public void updatePhoneInputCheckCode(final String newPhone, String yanzhengma, User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7002);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("check_code", yanzhengma);
        param.addParam("phone_number", newPhone);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                // On a true result the cached user is read again from the singleton, given the new
                // phone and stored with updateUser; the user argument serves only for the request.
                // A false or null result leaves the cached phone unchanged.
                Boolean result = check(REQUEST_CODE_7002, root);
                if (result != null && result) {
                    User user = mAccountManager.getUser();
                    if (user != null) {
                        user.setPhone(newPhone);
                        mAccountManager.updateUser(user);
                    }
                }
                return result;
            }
        });
    }

    /**
     * 修改设置手机号码第一步
     */
    public void inputCheckCode(String phoneNumber, User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // Same command 7001 as updatePhoneNumber, but pwd comes from user.getPwd() as stored, with
        // no hashing here.
        param.setCmd(REQUEST_CODE_7001);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("pwd", user.getPwd());
        param.addParam("phone_number", phoneNumber);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_7001, root);
            }
        });
    }


    /**
     * 密码登录
     */
    public void login(final String phone, String pwd, String idfaImei, int repeatTime,String verifySlide, ApiListener<BaseData<User>> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8000);
        param.addParam("phone_number", phone);
        // The typed password is hashed with md5Lcase, and verify_slide is added only when
        // non-empty.
        param.addParam("pwd", StringUtil.md5Lcase(pwd));
        param.addParam("idfa_imei", idfaImei);
        param.addParam("repeat_time", repeatTime);
        if(!TextUtils.isEmpty(verifySlide)) param.addParam("verify_slide",verifySlide);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BaseData<User>>() {
            @Override
            public BaseData<User> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                // getDataByCmd decodes the whole 8000 entry as BaseData<User>, so the listener
                // gets the wrapper even when its data is null.
                BaseData<User> baseData = (BaseData<User>) parseJson.getDataByCmd(REQUEST_CODE_8000,new TypeToken<BaseData<User>>() {}.getType());

                // On success the singleton receives the user, the phone with the returned pwd (not
                // the typed one), the phone login type and the user's type; unlike newLogin and
                // mobileLogin, loginSuccess is not called.
                if (baseData != null) {
                    User user = baseData.getData();
                    if (user != null) {
                        mAccountManager.setUser(user);
                        mAccountManager.setAccountPwd(phone, user.getPwd());
                        mAccountManager.setLoginType(AccountManager.LOGIN_TYPE_PHONE);
                        mAccountManager.setCurrentUserState(user.getType());
                    }
                }
                return baseData;
            }
        });
    }

    public void newLogin(String pipitoken, String idfaImei, int repeatTime, String promotionCode, String moduleSource, ApiListener<BaseData<User>> listener) {

        // Exchanges a pipitoken through command 8003; moduleSource and the PPSensors anonymous id
        // are added only when non-empty.
        ServerValue param = new ServerValue();
        param.setCmd("8003");
        param.addParam("pipitoken", pipitoken);
        param.addParam("idfa_imei", idfaImei);
        param.addParam("repeat_time", repeatTime);
        param.addParam("promotion_code", promotionCode);
        if (!TextUtils.isEmpty(moduleSource)) param.addParam("moduleSource", moduleSource);
        String anonymousId = PPSensors.getAnonymousId();
        if (!TextUtils.isEmpty(anonymousId)) param.addParam("anonymous_id", anonymousId);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BaseData<User>>() {
            @Override
            public BaseData<User> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                BaseData<User> baseData = (BaseData<User>) parseJson.getDataByCmd("8003",new TypeToken<BaseData<User>>() {}.getType());

                // Stores the user, phone login type and user state, then calls loginSuccess; no
                // password is saved, unlike login.
                if (baseData != null) {
                    User user = baseData.getData();
                    if (user != null) {
                        mAccountManager.setUser(user);
                        mAccountManager.setLoginType(AccountManager.LOGIN_TYPE_PHONE);
                        mAccountManager.setCurrentUserState(user.getType());
                        mAccountManager.loginSuccess();
                    }
                }
                return baseData;
            }
        });
    }

    public void mobileLogin(String token, String idfaImei, int repeatTime, String moduleSource, ApiListener<BaseData<User>> listener) {
        ServerValue param = new ServerValue();
        // Command 8001 with china_mobile_token; the extra fields follow the same optional rules as
        // newLogin.
        param.setCmd("8001");
        param.setDataClass(User.class);
        param.addParam("china_mobile_token", token);
        param.addParam("idfa_imei", idfaImei);
        param.addParam("repeat_time", repeatTime);
        param.addParam("promotion_code", idfaImei);
        if (!TextUtils.isEmpty(moduleSource)) param.addParam("moduleSource", moduleSource);
        String anonymousId = PPSensors.getAnonymousId();
        if (!TextUtils.isEmpty(anonymousId)) param.addParam("anonymous_id", anonymousId);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<BaseData<User>>() {
            @Override
            public BaseData<User> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                BaseData<User> baseData = (BaseData<User>) parseJson.getDataByCmd("8001", new TypeToken<BaseData<User>>() {}.getType());

                // Stores the user and login type and calls loginSuccess, but does not set the
                // current user state as newLogin does.
                if (baseData != null) {
                    User user = baseData.getData();
                    if (user != null) {
                        mAccountManager.setUser(user);
                        mAccountManager.setLoginType(AccountManager.LOGIN_TYPE_PHONE);
                        mAccountManager.loginSuccess();
                    }
                }
                return baseData;
            }
        });
    }

    public void loginForMD5(String phone, String pwd, ApiListener<User> listener){
        // pwd is sent exactly as given, unlike login which hashes it. The reply decodes as a bare
        // User rather than BaseData, and on success only setUser and loginSuccess run.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8000);
        param.addParam("phone_number", phone);
        param.addParam("pwd", pwd);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<User>() {
            @Override
            public User parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                User user = parseJson.get(REQUEST_CODE_8000, User.class);
                if (user != null) {
                    mAccountManager.setUser(user);
                    mAccountManager.loginSuccess();
                }
                return user;
            }
        });
    }

    /**
     * 微信直接登录
     */
    public void wechatLogin(String code,String idfaImei,int repeatTime,String moduleSource, ApiListener<User> listener) {

        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8100);
        param.addParam("code", code);
        param.addParam("idfa_imei",idfaImei);
        param.addParam("repeat_time",repeatTime);
        // promotion_code is the device IMEI from PPDeviceUtil when one is available. The returned
        // user is only decoded and handed to the listener; nothing is written to the singleton
        // here.
        String promotionCode = PPDeviceUtil.getIMEI(mContext);
        if(!TextUtils.isEmpty(promotionCode)) param.addParam("promotion_code", promotionCode);
        if(!TextUtils.isEmpty(moduleSource)) param.addParam("moduleSource", moduleSource);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<User>() {
            @Override
            public User parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return parseJson.get(REQUEST_CODE_8100, User.class);
            }
        });

    }

    /**
     * 注册第一步
     */
    public void registerUser(String phone,String tag,String sessionString,String sessionCode,String verifySlide,ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_9000);
        param.addParam("phone_number", phone);
        // session_string and session_code are added only when tag is exactly "1"; an empty, null
        // or other tag leaves both out.
        if(!TextUtils.isEmpty(tag)&&tag.equals("1")){
            param.addParam("session_string",sessionString);
            param.addParam("session_code",sessionCode);
        }
        if(!TextUtils.isEmpty(verifySlide)) param.addParam("verify_slide",verifySlide);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_9000, root);
            }
        });

    }
    /**
     * 加载验证码图片
     */
    public void loadImageSeruityCode(ApiListener<HashMap<String,String>> listener) {
        ServerValue param = new ServerValue();
        // Command 12 with no params; loadImageSingCode sends the same request but decodes a model
        // instead of this map.
        param.setCmd(REQUEST_CODE_12);

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<HashMap<String,String>>() {
            @Override
            public HashMap<String,String> parse(JsonElement root) {
                HashMap<String,String> dataMap = new HashMap<>();
                ParseJson parseJson = new ParseJson(mContext, root);
                JSONObject object = parseJson.getJSONObject(REQUEST_CODE_12);
                // status, url and session_string are all read before any is put, so if any one is
                // missing the JSONException leaves the map empty; a reply without data also
                // returns an empty map.
                try {
                    if( object.has("data")){
                        object = object.getJSONObject("data");
                        String status = object.getString("status");
                        String url = object.getString("url");
                        String session_string = object.getString("session_string");
                        dataMap.put("status",status);
                        dataMap.put("url",url);
                        dataMap.put("session_string",session_string);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dataMap;
            }
        });
    }

    /**
     * 加载验证码图片
     */
    public void loadImageSingCode(ApiListener<ImageSeruityCode> listener) {
        ServerValue param = new ServerValue();
        // Same request as loadImageSeruityCode, decoded as an ImageSeruityCode object.
        param.setCmd(REQUEST_CODE_12);

        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ImageSeruityCode>() {
            @Override
            public ImageSeruityCode parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return parseJson.get(REQUEST_CODE_12, ImageSeruityCode.class);
            }
        });
    }

    /**
     * 重发短信验证码
     */
    public void repeatMessageCode(String phone,String tag,String userId, String token, String imageCode,String verifySlide, ApiListener<Boolean> listener) {
        // Only phone_mob is always sent; user id, token, type, session_code and verify_slide are
        // each added only when non-empty.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_9006);
        param.addParam("phone_mob", phone);
        if(!TextUtils.isEmpty(userId)) param.addParam("user_id", userId);
        if(!TextUtils.isEmpty(token)) param.addParam("token", token);
        if(!TextUtils.isEmpty(tag)) param.addParam("type",tag);
        if(!TextUtils.isEmpty(imageCode)) param.addParam("session_code",imageCode);
        if(!TextUtils.isEmpty(verifySlide)) param.addParam("verify_slide",verifySlide);
        ApiRequest request = newRequest(0, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_9006, root);
            }
        });
    }

    /**
     * 获取微信绑定的验证码
     */
    public void getWechatBindPhoneCode(String phone,String userId, String token, String imageCode,String imageCode2, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // imageCode goes under session_string and imageCode2 under session_code, each only when
        // non-empty; user id and token are always sent.
        param.setCmd(REQUEST_CODE_9004);
        param.addParam("phone_mob", phone);
        param.addParam("user_id", userId);
        param.addParam("token", token);
        if(!TextUtils.isEmpty(imageCode)) param.addParam("session_string", imageCode);
        if(!TextUtils.isEmpty(imageCode2)) param.addParam("session_code", imageCode2);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_9004, root);
            }
        });
    }

    /**
     * 校验验证码
     */
    public void inputSecuirtyCode(String phone,String checkCode, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // Phone and check code only; the Boolean for 9001 comes back through check.
        param.setCmd(REQUEST_CODE_9001);
        param.addParam("phone_number", phone);
        param.addParam("check_code",checkCode);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {

                return check(REQUEST_CODE_9001 , root);
            }
        });

    }

    /**
     * 绑定微信时，校验验证码
     */
    public void inputBindSecurityCode(String userId, String token,String phoneNum,String checkCode ,String tag,String idfaImei,int repeatTime,String modulesource, ApiListener<ArrayList<User>> listener) {
        ServerValue param = new ServerValue();
        // modulesource and type are optional and checked with StringUtil.isEmpty; the reply
        // decodes as a list of User rather than one user.
        param.setCmd(REQUEST_CODE_9005);
        param.addParam("user_id",userId);
        param.addParam("token",token);
        param.addParam("phone_mob",phoneNum);
        param.addParam("check_code",checkCode);
        param.addParam("idfa_imei",idfaImei);
        param.addParam("repeat_time",repeatTime);
        if(!StringUtil.isEmpty(modulesource)) param.addParam("modulesource",modulesource);
        if(!StringUtil.isEmpty(tag)) param.addParam("type",tag);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<User>>() {
            @Override
            public ArrayList<User> parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<User>) parseJson.get(REQUEST_CODE_9005, new TypeToken<ArrayList<User>>(){}.getType());
            }
        });

    }

    /**
     *设置登陆密码
     */
    public void setPassWordNickname(String phone,String checkCode,String pwd,String nickName,String idfaImei,int repeatTime, ApiListener<ParseJson> listener) {
        ServerValue param = new ServerValue();
        // pwd is sent as given, unlike login, and the listener receives the whole ParseJson to
        // read 9002 itself. promotion_code is the device IMEI when available.
        param.setCmd(REQUEST_CODE_9002);
        param.addParam("phone_number",phone);
        param.addParam("check_code",checkCode);
        param.addParam("pwd",pwd);
        param.addParam("user_name",nickName);
        String anonymousId = PPSensors.getAnonymousId();
        if(!TextUtils.isEmpty(anonymousId)) param.addParam("anonymous_id", anonymousId);
        String promotionCode = PPDeviceUtil.getIMEI(mContext);
        if(!TextUtils.isEmpty(promotionCode)) param.addParam("promotion_code",promotionCode);
        param.addParam("idfa_imei",idfaImei);
        param.addParam("repeat_time",repeatTime);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement root) {

                return new ParseJson(getContext(), root);
            }
        });

    }

    /**
     *设置登陆密码
     */
    public void setPassWordNickname(String phone, String pwd, String nickName, String idfaImei, int repeatTime, ApiListener<ParseJson> listener) {
        ServerValue param = new ServerValue();
        // Same as the 9002 overload minus check_code, under command 9008.
        param.setCmd(REQUEST_CODE_9008);
        param.addParam("phone_number", phone);
        param.addParam("pwd", pwd);
        param.addParam("user_name", nickName);
        String anonymousId = PPSensors.getAnonymousId();
        if (!TextUtils.isEmpty(anonymousId)) param.addParam("anonymous_id", anonymousId);
        String promotionCode = PPDeviceUtil.getIMEI(mContext);
        if (!TextUtils.isEmpty(promotionCode)) param.addParam("promotion_code", promotionCode);
        param.addParam("idfa_imei", idfaImei);
        param.addParam("repeat_time", repeatTime);

        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement root) {
                return new ParseJson(getContext(), root);
            }
        });
    }

    /**
     *发送找回登陆密码的验证码
     */
    public void findPassWordPhone(String phone,String imageCode, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // The imageCode argument is sent under verify_slide, and only when non-empty.
        param.setCmd(REQUEST_CODE_8010);
        param.addParam("phone_number",phone);
        if(!TextUtils.isEmpty(imageCode)) param.addParam("verify_slide",imageCode);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {

                return check(REQUEST_CODE_8010, root);
            }
        });


    }

    /**
     * 校验验证码，找回覆盖密码
     */
    public void sendCheckCode(String phone,String checkCode, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // Phone and check code; the Boolean for 8011 comes back through check.
        param.setCmd(REQUEST_CODE_8011);
        param.addParam("phone_number",phone);
        param.addParam("check_code",checkCode);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {

                return check(REQUEST_CODE_8011 , root);
            }
        });

    }

    /**
     * 修改密码
     */
    public void updateNewPwd(String phone,String checkCode,String newPwd, ApiListener<User> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8012);
        param.addParam("phone_number",phone);
        param.addParam("check_code",checkCode);
        // The new password is hashed with md5Lcase before sending.
        param.addParam("new_pwd",StringUtil.md5Lcase(newPwd));
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<User>() {
            @Override
            public User parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                User user = parseJson.get(REQUEST_CODE_8012, User.class);
                // The decoded user replaces the singleton's user directly in the parser, before
                // the listener sees it.
                AccountManager.getInstance().setUser(user);
                return user;
            }
        });

    }
    public ApiRequest<?> appStart(ApiListener<Void> listener) {
        // Issues a request to an empty URL with no parser and returns what request(null) gives
        // back.
        return newRequest(0,  "", listener).request(null);
    }

    // 获得地区
    public void getRegion(ApiListener<String> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_2);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<String>() {

            @Override
            public String parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                try {
                    // Empty data returns before anything is saved. Each array element is re-read
                    // as a string and decoded with the inherited mGson into a Region.
                    String data = parseJson.getData("2");
                    if (TextUtils.isEmpty(data)) return null;
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        ArrayList<Region> list = new ArrayList<>();
                        for (int i = 0, length = jsonArray.length(); i < length; i++) {
                            String region = jsonArray.getString(i);
                            list.add(mGson.fromJson(region, Region.class));
                        }

                        // A non-empty list is saved through RegionHelper; the parser returns null
                        // in every case, so the listener gets no data and the effect is only the
                        // save.
                        RegionHelper.getInstance().save(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        });

    }

    public void getRegion2(ApiListener<ArrayList<Region2>> listener) {
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_4);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<Region2>>() {
            @Override
            public ArrayList<Region2> parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                // Unlike getRegion, the list is decoded and returned to the listener without being
                // saved.
                return (ArrayList<Region2>) parseJson.get(REQUEST_CODE_4, new TypeToken<ArrayList<Region2>>(){}.getType());
            }
        });

    }

    public void modifyUserInfo(User user, String nickName, String portrait, ApiListener<ParseJson> listener) {
        // The listener receives the whole ParseJson and reads the 5001 entry itself.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_5001);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("user_name", nickName);
        param.addParam("portrait", portrait);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement root) {
                return new ParseJson(getContext(), root);
            }
        });
    }

    public void modifyUserInfo2(User user, String nickName, String portrait, ApiListener<User> listener) {
        // Same 5001 request wrapped in a MapServerValue, and this time decoded as a User.
        MapServerValue param = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_5001);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("user_name", nickName);
        serverValue.addParam("portrait", portrait);
        param.addValue(serverValue);

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<User>() {
            @Override
            public User parse(JsonElement root) {
                return new ParseJson(getContext(), root).get(REQUEST_CODE_5001, User.class);
            }
        });
    }

    public void uploadError(String name, String error, ApiListener<String> listener) {
        // Posts name=error as a plain form field to the report URL rather than in a json field;
        // the parser ignores the reply and returns null.
        ApiRequest request = newRequest(1, getReport(), listener);
        request.addParam(name, error);
        request.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement root) {

                return null;
            }

        });
    }

    public void uploadError(HashMap<String,String> params, ApiListener<String> listener) {
        ApiRequest request = newRequest(1, getReport(), listener);
        // Each map entry becomes its own form field, in HashMap iteration order.
        for(Iterator<Map.Entry<String,String>> it = params.entrySet().iterator(); it.hasNext();){
            Map.Entry<String,String> entry = it.next();
            request.addParam(entry.getKey(),entry.getValue());
        }
        request.request(new ResponseParser<String>() {
            @Override
            public String parse(JsonElement root) {

                return null;
            }

        });
    }

    // 获得我的优惠券
    public void getBonusList(int page, ApiListener<List<Bonus>> listener) {
        AccountManager accountManager = AccountManager.getInstance();
        // Returns without calling the listener when nobody is signed in.
        if(!accountManager.isLogin()) return;
        User user = accountManager.getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_6900);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<List<Bonus>>() {
            @Override
            public List<Bonus> parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                // data is read as raw JSON text and decoded into a Bonus list with mGson; a
                // missing command entry, empty data or a JSON error each give null.
                JSONObject object = parseJson.getJSONObject(REQUEST_CODE_6900);
                if (object == null) return null;
                try {
                    String str = object.getString("data");
                    if (TextUtils.isEmpty(str)) {
                        return null;
                    }
                    return mGson.fromJson(str, new TypeToken<ArrayList<Bonus>>() {}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

        });
    }

    //获取语音验证码
    public void getVoiceCode(String phoneNumber,String checkType,String orderId, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        param.setCmd("7022");
        param.addParam("phone_number",phoneNumber);
        param.addParam("check_type", checkType);
        // Goes to the login URL; order_id is added only when non-empty.
        if(!StringUtil.isEmpty(orderId)) param.addParam("order_id", orderId);
        ApiRequest request = newRequest(1, getLoginUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                 // On a true result a toast is shown from the parser, before the listener receives
                 // the result.
                 Boolean result = check(REQUEST_CODE_7022, root);
                 if(result!=null&&result) PPToast.show("请等待电话验证码");
                 return result;
            }
        });
    }

    public void getVoiceCode(String phoneNumber,String checkType,ArrayList<String> orderIds, ApiListener<Boolean> listener) {
        // Goes to the goods URL instead, and sends a list of order ids only when it has at least
        // one entry.
        ServerValue param = new ServerValue();
        param.setCmd("7022");
        param.addParam("phone_number",phoneNumber);
        param.addParam("check_type", checkType);
        if(orderIds!=null&&orderIds.size()>0) param.addParam("order_id", orderIds);
        ApiRequest request = newRequest(1, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                Boolean result = check(REQUEST_CODE_7022, root);
                if(result!=null&&result) PPToast.show("请等待电话验证码");
                return result;
            }
        });
    }

    //获得资料顾问评分信息
    public void getAdvisorInfo(ApiListener<AdvisorInfo> listener) {
        // Requires a signed-in user: getUser() is used without a null check.
        User user = AccountManager.getInstance().getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7024);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());

        ApiRequest request = newRequest(0, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<AdvisorInfo>() {
            @Override
            public AdvisorInfo parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                JSONObject object = parseJson.getJSONObject(REQUEST_CODE_7024);
                try {
                    // data is read as raw JSON text and decoded with mGson; empty data returns
                    // null.
                    String str = object.getString("data");
                    if ( TextUtils.isEmpty(str)) {
                        return null;
                    }
                    return mGson.fromJson(str, new TypeToken<AdvisorInfo>(){}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return null;
            }
        });

    }

    //评分;
    public void commitGrade(int serverAdviser,int serverEvaluate,String content, ApiListener<Boolean> listener) {
        // Requires a signed-in user. The two scores go under competence and service; content is
        // optional and sub_id is added for sub-accounts.
        User user = AccountManager.getInstance().getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7023);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("competence",serverAdviser);
        param.addParam("service",serverEvaluate);
        if(!StringUtil.isEmpty(content)){
            param.addParam("content",content);
        }
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {

                return check(REQUEST_CODE_7023, root );
            }
        });
    }

    public void commitReport(String reportType, String orderId, String complain, String imagePath, ArrayList<String> reportImages, ApiListener<Boolean> listener) {
        // Requires a signed-in user. orderId goes under related_id and imagePath under
        // report_intro, the latter only when non-empty.
        User user = AccountManager.getInstance().getUser();
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_7025);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("report_type",reportType);
        param.addParam("related_id",orderId);
        param.addParam("report_reason",complain);
        if(!StringUtil.isEmpty(imagePath)){
            param.addParam("report_intro", imagePath);
        }
        // The images are sent only when the list has at least one entry.
        if(reportImages!=null&&reportImages.size()>0){
            param.addParam("report_images", reportImages);
        }

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {

                return check(REQUEST_CODE_7025, root);
            }

        });

    }

    /**
     * 获取帮助列表，仅在登录时请求
     */
    public void getHelpList(int type,  ApiListener<ArrayList<HelpModel>> listener) {
        if(!AccountManager.getInstance().isLogin()) return;
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10);
        param.addParam("index",type);
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<HelpModel>>() {

            @Override
            public ArrayList<HelpModel> parse(JsonElement root) {

                ParseJson parseJson = new ParseJson(getContext(), root);
                // Same command 10 as loadLauncherImage, decoded here as a list of HelpModel.
                return (ArrayList<HelpModel>) parseJson.get(UserServerApi.REQUEST_CODE_10, new TypeToken<ArrayList<HelpModel>>(){}.getType());
            }
        });

    }

    public void getSpeedyReplyData(User user, int page, ApiListener<ArrayList<ChatSpeedyReply>> listener) {
        // Page size is fixed at 10; sub_id is added for sub-accounts.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11418);
        param.addParam("token", user.getToken());
        param.addParam("store_id", user.getUserId());
        param.addParam("page", page);
        param.addParam("pagesize", 10);
        if(user.isSubAccount()) param.addParam("sub_id", user.getUserId());
        ApiRequest request = newRequest(0, getGoodsUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<ArrayList<ChatSpeedyReply>>() {
            @Override
            public ArrayList<ChatSpeedyReply> parse(JsonElement root) {
                ParseJson parseJson = new ParseJson(getContext(), root);
                return (ArrayList<ChatSpeedyReply>) parseJson.get(REQUEST_CODE_11418, new TypeToken<ArrayList<ChatSpeedyReply>>() {}.getType());
            }
        });

    }

    //修改微信绑定第一步:发短信到老手机号
    public void modifyWxBind(User user, ImageSeruityCode imageSeruityCode, String checkCode, ApiListener<Boolean> listener){
        ServerValue param = new ServerValue();
        // The phone comes from the user object and session_string from the image code object,
        // while checkCode goes under session_code; platfrom is the key name exactly as sent.
        param.setCmd(REQUEST_CODE_8104);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        param.addParam("platfrom","weixin");
        param.addParam("phone_number", user.getPhone());
        param.addParam("session_string", imageSeruityCode.getSessionString());
        param.addParam("session_code", checkCode);
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_8104, root);
            }
        });

    }

    //修改微信绑定第二步:证实手机验证码
    public void wxBindCheckPhone(User user, String checkCode,String idfaImei,int repeatTime, ApiListener<Boolean> listener){
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_8105);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        param.addParam("platfrom","weixin");
        param.addParam("phone_number", user.getPhone());
        param.addParam("check_code", checkCode);
        // idfa_imei and repeat_time travel together and only when idfaImei is non-empty.
        if(!TextUtils.isEmpty(idfaImei)){
            param.addParam("idfa_imei",idfaImei);
            param.addParam("repeat_time",repeatTime);
        }

        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_8105, root);
            }
        });

    }

    //修改微信绑定第三步:绑定新微信号
    public void bindNewWechat(User user, String checkCode,String wxCode,String idfaImei,int repeatTime, ApiListener<Boolean> listener){
        ServerValue param = new ServerValue();
        // Same keys as wxBindCheckPhone plus the new code under code, with the same paired
        // idfa_imei and repeat_time rule.
        param.setCmd(REQUEST_CODE_8106);
        param.addParam("token", user.getToken());
        param.addParam("user_id", user.getUserId());
        param.addParam("platfrom", "weixin");
        param.addParam("phone_number", user.getPhone());
        param.addParam("check_code", checkCode);
        param.addParam("code", wxCode);
        if(!TextUtils.isEmpty(idfaImei)){
            param.addParam("idfa_imei",idfaImei);
            param.addParam("repeat_time",repeatTime);
        }
        ApiRequest request = newRequest(1, getMemberUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_8106, root);
            }
        });

    }

    public void saveOrUpdateReply(User user,Integer act,Integer id,String replyContent,ApiListener<Boolean> listener){
        // act, id and the reply text are each optional and left out when null; act and id are
        // unboxed with intValue. sub_id is added for sub-accounts.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_11419);
        param.addParam("token", user.getToken());
        param.addParam("store_id", user.getUserId());
        if(act!=null)  param.addParam("act", act.intValue());
        if(id!=null) param.addParam("id", id.intValue());
        if(replyContent!=null) param.addParam("quick_reply", replyContent);
        if(user.isSubAccount()) param.addParam("sub_id", user.getUserId());
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check(REQUEST_CODE_11419, root);
            }
        });
    }

    public static ServerValue createParam21050(User user, int pageSize, int page) {
        // Only builds; paging comes from the arguments under pagesize and page, and the reply
        // class is NewUserDicountCoupon.
        ServerValue param = new ServerValue();
        param.setCmd("21050");
        param.setDataClass(NewUserDicountCoupon.class);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("pagesize", pageSize);
        param.addParam("page", page);
        return param;
    }

    public static ServerValue createParam23(User user) {
        // user may be null; then only the command is set, with ActivityModel as the data class.
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_23);
        param.setDataClass(ActivityModel.class);
        if(user!=null) {
            param.addParam("user_id", user.getUserId());
            param.addParam("token", user.getToken());
        }
        return param;
    }

    public static ServerValue createParam1983(String id) {
        // A bare id under id; the reply class is PublishStatus.
        ServerValue param = new ServerValue();
        param.setCmd("1983");
        param.setDataClass(PublishStatus.class);
        param.addParam("id",id);
        return param;
    }

    public void hasRole(User user,int role,ApiListener<Boolean> listener){
        // Builds through hasRoleParam and reads the Boolean for 7106; createParam7106 builds an
        // identical value.
        ServerValue serverValue = hasRoleParam(user, role);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check("7106", root);
            }
        });
    }

    /**
     * 设置默认客服
     * @param user 当前用户
     * @param isMain 是否占用主号
     * @param listener
     */
    public void setDefaultChat(User user, int isMain, ApiListener<Boolean> listener) {
        // isMain is sent as an int under main; the Boolean for 21036 is read by userIsDefaultChat.
        ServerValue param = new ServerValue();
        param.setCmd("21037");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("main", isMain);
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check("21037", root);
            }
        });
    }

    public static ServerValue createServerValue28() {
        // No params; the reply is expected as a String.
        ServerValue param = new ServerValue();
        param.setCmd("28");
        param.setDataClass(String.class);
        return param;
    }

    public static ServerValue createServerValue8014(String phone,String slideId) {
        // The slide id and a fixed platform string "Android" under platfrom go with the phone; the
        // reply is a String.
        ServerValue param = new ServerValue();
        param.setCmd("8014");
        param.setDataClass(String.class);
        param.addParam("phone_number",phone);
        param.addParam("slide_id",slideId);
        param.addParam("platfrom","Android");
        return param;
    }

    public static ServerValue hasRoleParam(User user, int role) {
        // Same fields as createParam7106; hasRole sends this one directly.
        ServerValue param = new ServerValue();
        param.setCmd("7106");
        param.setDataClass(Boolean.class);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("role", role);
        return param;
    }

    public static ServerValue createParam7106(User user,int role) {
        ServerValue param = new ServerValue();
        param.setCmd("7106");
        param.setDataClass(Boolean.class);
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("role",role);
        return param;
    }

    /**
     * 查询是否使用主要号(是否是默认客服)
     * @param user 当前用户
     * @param listener
     */
    public void userIsDefaultChat(User user, ApiListener<Boolean> listener) {
        ServerValue param = new ServerValue();
        // Identity only; the Boolean for 21036 is read through check.
        param.setCmd("21036");
        param.addParam("store_id", user.getUserId());
        param.addParam("token", user.getToken());
        ApiRequest request = newRequest(1, getStoreUrl(), listener);
        request.addParam("json", param.getParamToString());
        request.request(new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement root) {
                return check("21036", root);
            }
        });
    }


    public static ServerValue createServerValue30() {
        // No params; the reply class is RecordParam.
        ServerValue param = new ServerValue();
        param.setCmd("30");
        param.setDataClass(RecordParam.class);
        return param;
    }

    public static ServerValue createServreValue5010(User user,String name) {
        // The new name is sent under user_name; createServreValue5011 sends the user's current
        // nickname instead.
        ServerValue param = new ServerValue();
        param.setCmd("5010");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("user_name",name);
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue5011(User user) {
        // Sends the nickname already held in the user object, not a new value.
        ServerValue param = new ServerValue();
        param.setCmd("5011");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("user_name",user.getNickname());
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue21088(User user) {
        // Store identity only; setDataType is used here with a plain class, OffStoreInfo.
        ServerValue param = new ServerValue();
        param.setCmd("21088");
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        param.setDataType(OffStoreInfo.class);
        return param;
    }

    public static ServerValue createServreValue21087(User user,String cardId,String reason) {
        // cardId and reason go under card_id and apply_reason.
        ServerValue param = new ServerValue();
        param.setCmd("21087");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("card_id",cardId);
        param.addParam("apply_reason",reason);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue21085(User user,String id,String keyWord,int type,int page) {
        ServerValue param = new ServerValue();
        param.setCmd("21085");
        param.addParam("store_id",id);
        param.addParam("token",user.getToken());
        param.addParam("order_id",keyWord);
        param.addParam("page",type);
        param.addParam("pagesize",page);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.setDataClass(RefundFreightInfo.class);
        return param;
    }

    public static ServerValue createServreValue21086(User user,String id,HashMap<String,Object> map) {
        // The id argument goes under store_id, not the caller's own id. The map is added under
        // order_ids through the three-argument addParam overload, only when it has entries.
        ServerValue param = new ServerValue();
        param.setCmd("21086");
        param.addParam("token",user.getToken());
        param.addParam("store_id",id);
        if(map != null && map.size() > 0){
            param.addParam("order_ids", map, false);
        }
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue21089(User user) {
        // Store identity only; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("21089");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue8002(String code,String phone) {
        // key and phone_number are each added only when non-empty, so the command can go out with
        // no params at all.
        ServerValue param = new ServerValue();
        param.setCmd("8002");
        if(!TextUtils.isEmpty(code)) {
            param.addParam("key", code);
        }
        if(!TextUtils.isEmpty(phone)) {
            param.addParam("phone_number", phone);
        }
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue5() {
        // Same command and data class as createRequest5.
        ServerValue param = new ServerValue();
        param.setCmd("5");
        param.setDataClass(OrderTime.class);
        return param;
    }

    public static ServerValue createCmd9() {
        // Same command 9 as createServreValue9 and splashLoadLoginData; only the recorded data
        // class differs.
        ServerValue param = new ServerValue();
        param.setCmd("9");
        param.setDataClass(UserSwitchInfo.class);
        return param;
    }

    public static ServerValue createCmd8005(User user) {
        // user may be null; then only the command goes out.
        ServerValue param = new ServerValue();
        param.setCmd("8005");
        if(user!=null) {
            param.addParam("user_id",user.getUserId());
            param.addParam("token",user.getToken());
        }
        param.setDataClass(MinProgramTokenInfo.class);
        return param;
    }

    public static ServerValue createServreValue9() {
        ServerValue param = new ServerValue();
        param.setCmd("9");
        param.setDataClass(String.class);
        return param;
    }

    public static ServerValue createServreValue8003(String pipitoken, String idfaImei, int checkNumber, String code) {
        // Same command and core keys as newLogin but only built, without moduleSource or the
        // anonymous id.
        ServerValue param = new ServerValue();
        param.setCmd("8003");
        param.addParam("pipitoken",pipitoken);
        param.addParam("idfa_imei",idfaImei);
        param.addParam("repeat_time",checkNumber);
        param.addParam("promotion_code",code);
        param.setDataClass(User.class);
        return param;
    }

    public static ServerValue createServreValue9013(String code,String imageCode) {
        ServerValue param = new ServerValue();
        param.setCmd("9013");
        param.addParam("key",code);
        if(!TextUtils.isEmpty(imageCode)) {
            param.addParam("phone_number",imageCode);
        }
        param.setDataClass(Boolean.class);
        return param;
    }



    public static PPParamSet.PhpParam createServreValue9011(String pipitoken, String code, String idfaImei, int checkNumber, String moduleSource) {
        // promotion_code is left out only when code is null, so an empty string is still sent,
        // while moduleSource and the anonymous id are left out when empty.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("9011", new TypeToken<User>(){}.getType());
        param.put("pipitoken", pipitoken);
        if(code!=null)  param.put("promotion_code", code);
        param.put("repeat_time", checkNumber);
        param.put("idfa_imei", idfaImei);
        if (!TextUtils.isEmpty(moduleSource)) param.put("moduleSource", moduleSource);
        String anonymousId = PPSensors.getAnonymousId();
        if (!TextUtils.isEmpty(anonymousId)) param.put("anonymous_id", anonymousId);
        return param;
    }


    public static ServerValue createServreValue25007(User user) {
        // Buyer side under user_id; createServreValue25008 asks for the same ArbitrationOrderNum
        // under store_id.
        ServerValue param = new ServerValue();
        param.setCmd("25007");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.setDataType(ArbitrationOrderNum.class);
        return param;
    }

    public static ServerValue createServreValue25008(User user) {
        ServerValue param = new ServerValue();
        param.setCmd("25008");
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        param.setDataType(ArbitrationOrderNum.class);
        return param;
    }

    public static ServerValue createServreValue25000(User user,int status,int page) {
        // status and page come from the arguments; the reply is a list of ArbitrationOrderData.
        ServerValue param = new ServerValue();
        param.setCmd("25000");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("status",status);
        param.addParam("page",page);
        param.setDataType(new TypeToken<ArrayList<ArbitrationOrderData>>() {}.getType());
        return param;
    }

    public static ServerValue createServreValue25005(User user,int status,int page) {
        // Same keys and reply type as createServreValue25000 under its own command.
        ServerValue param = new ServerValue();
        param.setCmd("25005");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("status",status);
        param.addParam("page",page);
        param.setDataType(new TypeToken<ArrayList<ArbitrationOrderData>>() {}.getType());
        return param;
    }

    public static ServerValue createServreValue25001(User user, String keyWord,int status, int page) {
        ServerValue param = new ServerValue();
        param.setCmd("25001");
        param.addParam("token",user.getToken());
        param.addParam("store_id",keyWord);
        param.addParam("status",status);
        param.addParam("page",page);
        param.setDataType(new TypeToken<ArrayList<ArbitrationOrderData>>() {}.getType());
        return param;
    }

    public static ServerValue createServreValue25006(User user, String keyWord,int status, int page) {
        ServerValue param = new ServerValue();
        param.setCmd("25006");
        param.addParam("token",user.getToken());
        param.addParam("store_id",keyWord);
        param.addParam("status",status);
        param.addParam("page",page);
        param.setDataType(new TypeToken<ArrayList<ArbitrationOrderData>>() {}.getType());
        return param;
    }

    public static ServerValue creatParam21081(User user, String orderId, String applyType) {
        // applyType goes under return_id; sub_id is added for sub-accounts and the reply is
        // Detailsdata.
        ServerValue param = new ServerValue();
        param.setCmd("21081");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",orderId);
        param.addParam("return_id",applyType);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.setDataClass(Detailsdata.class);
        return param;
    }

    public static ServerValue createServreValue21096(User user,String orderId,String applyType) {
        // Same keys as creatParam21081, including sub_id, under command 21096.
        ServerValue param = new ServerValue();
        param.setCmd("21096");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",orderId);
        param.addParam("return_id",applyType);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.setDataClass(Detailsdata.class);
        return param;
    }

    public static ServerValue createServreValue21097(User user,String orderId,String applyType) {
        // Same keys as createServreValue21096 but without sub_id.
        ServerValue param = new ServerValue();
        param.setCmd("21097");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",orderId);
        param.addParam("return_id",applyType);
        param.setDataClass(Detailsdata.class);
        return param;
    }

    public static ServerValue createServreValue25003(User user,String arbitrationId) {
        // The arbitration id is sent under order_id, and the caller's id under store_id.
        ServerValue param = new ServerValue();
        param.setCmd("25003");
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        param.addParam("order_id",arbitrationId);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue25004(User user,String arbitrationId) {
        // Same as createServreValue25003 but the caller's id goes under user_id.
        ServerValue param = new ServerValue();
        param.setCmd("25004");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("order_id",arbitrationId);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue21103(User user, String arbitrationId) {
        // user may be null; the arbitration id is always sent under arbitration_id.
        ServerValue param = new ServerValue();
        param.setCmd("21103");
        if(user!=null) {
            param.addParam("token",user.getToken());
            param.addParam("user_id",user.getUserId());
        }
        param.addParam("arbitration_id",arbitrationId);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServreValue21093(User user,String arbitrationId,String freight) {
        // The amount is sent as the string given, under return_amount; sub_id is added for
        // sub-accounts.
        ServerValue param = new ServerValue();
        param.setCmd("21093");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("order_id",arbitrationId);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.addParam("return_amount", freight);
        param.setDataType(Boolean.class);
        return param;
    }


    public static ServerValue createServreValue21092(User user,String arbitrationId,String freight,String code) {
        // Same as createServreValue21093 plus check_code.
        ServerValue param = new ServerValue();
        param.setCmd("21092");
        param.addParam("token",user.getToken());
        param.addParam("user_id",user.getUserId());
        param.addParam("order_id",arbitrationId);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.addParam("return_amount",freight);
        param.addParam("check_code",code);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue25002(User user) {
        // Store identity plus sub_id for sub-accounts; requestParamSet25002 builds the same
        // request as a PhpParam.
        ServerValue param = new ServerValue();
        param.setCmd("25002");
        param.setDataClass(ArbitrationRemind.class);
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        return param;
    }

    public static PPParamSet.PhpParam requestParamSet25002(User user) {
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("25002", ArbitrationRemind.class);
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());
        if (user.isSubAccount()) {
            param.put("sub_id", user.getUserId());
        }
        return param;
    }

    public static ServerValue createServerValue21098(User user,String orderId) {
        // Buyer identity and the order id; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("21098");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",orderId);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue21099(User user,String orderId) {
        // sub_id is added for sub-accounts and the reply class is OrderAmount.
        ServerValue param = new ServerValue();
        param.setCmd("21099");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",orderId);
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        param.setDataClass(OrderAmount.class);
        return param;
    }

    public static ServerValue createServerValue2008() {
        // No params; the reply type is the Info class nested in DownloadProveActivity.
        ServerValue param = new ServerValue();
        param.setCmd("2008");
        param.setDataType(DownloadProveActivity.Info.class);
        return param;
    }

    public static ServerValue createServerValue2009(User user) {
        // Store identity; the reply type is DownloadProveActivity.Url.
        ServerValue param = new ServerValue();
        param.setCmd("2009");
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        param.setDataType(DownloadProveActivity.Url.class);
        return param;
    }

    public static ServerValue createServerValue25013(User user,String licenseName,String licenseNumber,String businessLicense) {
        // The three licence strings go under license_name, license_number and business_license.
        ServerValue param = new ServerValue();
        param.setCmd("25013");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("license_name",licenseName);
        param.addParam("license_number",licenseNumber);
        param.addParam("business_license",businessLicense);
        param.setDataType(Boolean.class);
        return param;
    }

    //查询线下门店类型
    public static ServerValue createServerValue21107(User user) {
        ServerValue param = new ServerValue();
        param.setCmd("21107");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(OffStoreType.class);
        return param;
    }

    public static ServerValue createServerValue11399(User user) {
        // Store identity; the reply is a list of SellerUserInfo.
        ServerValue param = new ServerValue();
        param.setCmd("11399");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(new TypeToken<ArrayList<SellerUserInfo>>() {}.getType());
        return param;
    }

    public static PPParamSet.Param createCmd17004Param(User user,int sta){
        // Paging is fixed at page 1 with 50 entries; sta goes under coupon_state, and identity is
        // added only when user is not null.
        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("17004",new TypeToken<ArrayList<CoupleRedPacketsInfo>>() {}.getType());
        if(user!=null){
            phpParam.put("user_id",user.getUserId());
            phpParam.put("token",user.getToken());
        }
        phpParam.put("coupon_state", sta);
        phpParam.put("page_size", 50);
        phpParam.put("page", 1);
        return phpParam;
    }

    public static PPParamSet.Param createCmd31001Param(User user,int couponSta,int pageSize,int page){
        // Paging comes from the arguments, and the status key is coupon_sta, not coupon_state as
        // in command 17004.
        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("31001",new TypeToken<ArrayList<CouponCard>>() {}.getType());
        if(user!=null){
            phpParam.put("user_id",user.getUserId());
            phpParam.put("token",user.getToken());
        }
        phpParam.put("page_size", pageSize);
        phpParam.put("page", page);
        phpParam.put("coupon_sta", couponSta);
        return phpParam;
    }

    /**
     * 用户资金记录
     */
    public static ServerValue createServerValue5013(User user){
        // Paging is fixed at page "1" with pagesize "20", both sent as strings.
        ServerValue param = new ServerValue();
        param.setCmd("5013");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("page", "1");
        param.addParam("pagesize", "20");
        param.setDataType(new TypeToken<ArrayList<MembersRecord>>() {}.getType());
        return param;
    }

    public static ServerValue createServerValue5012(User user){
        // Identity only; the reply class is MembersUser.
        ServerValue param = new ServerValue();
        param.setCmd("5012");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(MembersUser.class);
        return param;
    }

    public static ServerValue createServerValue11010(User user, String goodId, PayServerApi.PAYMENT_TYPE type,String bid,String code){
        // payment_code is the value of type.getType(); check_code is added only when non-empty.
        ServerValue param = new ServerValue();
        param.setCmd("11010");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("goods_id",goodId);
        param.addParam("payment_code",type.getType());
        param.addParam("bid_price",bid);
        if(!TextUtils.isEmpty(code)){
           param.addParam("check_code",code);
        }
        param.setDataType(PayModel.class);
        return param;
    }

    public static ServerValue createParam1027(){
        // Without a signed-in user nothing is set, not even the command.
        User u = AccountManager.getInstance().getUser();
        ServerValue param = new ServerValue();
        if(u!=null){
            param.setCmd("1027");
            param.addParam("user_id", u.getUserId());
            param.addParam("token", u.getToken());
        }
        return param;
    }

    public static ServerValue createParam21067(User user, TalentStroll strol) {
        // The single stroll id goes into a raw ArrayList sent through addParamList; user_type
        // comes from user.getType().
        ServerValue param = new ServerValue();
        param.setCmd("21067");
        param.setDataClass(com.galvito.pilaipiwang.net.okgo.ResultData.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("user_type",user.getType());
        ArrayList strollIds = new ArrayList<>();
        strollIds.add(strol.getStrollID());
        param.addParamList("stroll_ids",strollIds);
        return param;
    }

    public static ServerValue createParam16013(User user, String userId) {
        // The talent's id goes under talent_id next to the caller's identity.
        ServerValue param = new ServerValue();
        param.setCmd("16013");
        param.setDataClass(Boolean.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("talent_id",userId);
        return param;
    }

    /**
     * 获取我关注的商家的列表
     */
    public static ServerValue createServerValue25016(User user,int page,int pageSize){
        // Paging comes from the arguments, with the page size key spelled page_size.
        ServerValue param = new ServerValue();
        param.setCmd("25016");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("page",page);
        param.addParam("page_size",pageSize);
        param.setDataType(new TypeToken<ArrayList<MembersStore>>() {}.getType());
        return param;
    }

    public static ServerValue createServerValue25017(User user) {
        // Identity only; the reply class is MembersStoreHeader.
        ServerValue param = new ServerValue();
        param.setCmd("25017");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(MembersStoreHeader.class);
        return param;
    }

    public static ServerValue createParam11552(int type, String imageUrl, String userName, String roomId) {
        // Requires a signed-in user. user_name falls back to the user's nickname when userName is
        // empty, and room_id is added only when non-empty.
        User user = AccountManager.getInstance().getUser();
        ServerValue param = new ServerValue();
        param.setCmd("11552");
        param.setDataClass(Boolean.class);
        param.addParam("type",type);
        param.addParam("image_url", imageUrl);
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        if (TextUtils.isEmpty(userName)) {
            param.addParam("user_name", user.getNickname());
        } else {
            param.addParam("user_name", userName);
        }
        if (!TextUtils.isEmpty(roomId)) param.addParam("room_id", roomId);
        return param;
    }

    //用户修改默认优惠券
    public static ServerValue createServerValue31003(User user,String couponId){
        // The coupon id goes under coupon_id; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("31003");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("coupon_id",couponId);
        param.setDataType(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue21106(User user){
        // Store identity; the reply class is OffStore.
        ServerValue param = new ServerValue();
        param.setCmd("21106");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(OffStore.class);
        return param;
    }

    public static ServerValue createServerValue6528(User user,String keyWord){
        // keyword is sent as given; the reply class is OrderStatusTotal.
        ServerValue param = new ServerValue();
        param.setCmd("6528");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("keyword",keyWord);
        param.setDataType(OrderStatusTotal.class);
        return param;
    }

    /**
     * 卖家订单搜索
     */
    public static ServerValue createServerValue6552(User user,String keyWord,int type,String orderTime){
        // search_year is added only when orderTime is non-empty; type goes under search_type.
        ServerValue param = new ServerValue();
        param.setCmd("6552");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("keyword",keyWord);
        param.addParam("search_type",type);
        if(!TextUtils.isEmpty(orderTime)) {
            param.addParam("search_year", orderTime);
        }
        param.setDataType(SellerSearchOrderTotal.class);
        return param;
    }

    //获取发现-分类类目列表
    public static ServerValue createServerValue21190(){
        // order_by is fixed at 2; the reply is a list of StrollCate.
        ServerValue param = new ServerValue();
        param.setCmd("21190");
        param.addParam("order_by",2);
        param.setDataType(new TypeToken<ArrayList<StrollCate>>() {}.getType());
        return param;
    }

    public static ServerValue createServerValue11397(User user){
        // Store identity only; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("11397");
        param.setDataClass(Boolean.class);
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        return param;
    }

    public static ServerValue createServerValue6537(User user,int imType){
        // Store identity plus im_type; createApi6537 sends the same command with only im_type.
        ServerValue param = new ServerValue();
        param.setCmd("6537");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("im_type",imType);
        param.setDataClass(Boolean.class);
        return param;
    }

    public static PPParamSet.Param createApi6537(int index){
        // No identity is put and the reply is typed as Object.
        PPParamSet.Param param = new PPParamSet.PhpParam("6537", Object.class);
        param.put("im_type", index);
        return param;
    }

    public static ServerValue createServerValue6538(User user){
        // Store identity with an Integer reply; createApi6538 decodes the same command as
        // MessageSettingModel instead.
        ServerValue param = new ServerValue();
        param.setCmd("6538");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataClass(Integer.class);
        return param;
    }

    public static PPParamSet.Param createApi6538(){
        // Identity comes from the singleton and is added only when someone is signed in.
        PPParamSet.Param param = new PPParamSet.PhpParam("6538", MessageSettingModel.class);
        User user = AccountManager.getInstance().getUser();
        if(user!=null){
            param.put("store_id",user.getUserId());
            param.put("token",user.getToken());
        }
        return param;
    }

    public static ServerValue createRequest6539(User user,String groupId){
        // The group id goes under group_id; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("6539");
        param.setDataClass(Boolean.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("group_id",groupId);
        return param;
    }

    public static ServerValue createRequest11613(User user,String toId){
        // toId goes under user_id and the caller's id under store_id; the reply class is
        // UserCreateGroupInfo.
        ServerValue param = new ServerValue();
        param.setCmd("11613");
        param.setDataClass(UserCreateGroupInfo.class);
        param.addParam("user_id",toId);
        param.addParam("token",user.getToken());
        param.addParam("store_id",user.getUserId());
        return param;
    }

    public static ServerValue createRequest21025(User user){
        // Identity only; the reply class is BuyerIdentifyStatus.
        ServerValue param = new ServerValue();
        param.setCmd("21025");
        param.setDataClass(BuyerIdentifyStatus.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        return param;
    }

    public static ServerValue createRequest6540(User user,Order order){
        // The order id comes from order.getOrderId(); sub_id is added for sub-accounts.
        ServerValue param = new ServerValue();
        param.setCmd("6540");
        param.setDataClass(Boolean.class);
        param.addParam("store_id",user.getUserId());
        param.addParam("order_id",order.getOrderId());
        param.addParam("token",user.getToken());
        if(user.isSubAccount()) param.addParam("sub_id",user.getUserId());
        return param;
    }

    public static ServerValue createRequest6541(User user,String keyWord,int page){
        // Page size is fixed at 10 and the reply is a list of SearchGoodsResultsBean.
        ServerValue param = new ServerValue();
        param.setCmd("6541");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("keyword",keyWord);
        param.addParam("page",page);
        param.addParam("page_size",10);
        param.setDataType(new TypeToken<ArrayList<SearchGoodsResultsBean>>() {}.getType());
        return param;
    }

    public static ServerValue createRequest6553(User user,String keyWord,String year){
        // The keyWord argument is sent under goods_id; search_year is added only when year is
        // non-empty.
        ServerValue param = new ServerValue();
        param.setCmd("6553");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("goods_id",keyWord);
        if(!TextUtils.isEmpty(year)) {
            param.addParam("search_year", year);
        }
        param.setDataType(SellerSearchOrderTotal.class);
        return param;
    }

    //读取子账户的权限列表
    public static ServerValue createRequset11607(User user){
        // Store identity; the reply is a list of ChildAccountRule.
        ServerValue param = new ServerValue();
        param.setCmd("11607");
        param.setDataType(new TypeToken<ArrayList<ChildAccountRule>>() {}.getType());
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        return param;
    }

    //获取子账号的操作模块
    public static ServerValue createRequest11611(User user,String userId){
        // user_id is added only when userId is non-empty.
        ServerValue param = new ServerValue();
        param.setCmd("11611");
        param.setDataType(new TypeToken<ArrayList<AccountRule>>() {}.getType());
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        if(!StringUtil.isEmpty(userId)){
            param.addParam("user_id",userId);
        }
        return param;
    }

    public static ServerValue createRequest11608(User user,ChildAccount account){
        // store_id comes from user.getStoreId() rather than getUserId(). With no account,
        // isCheckSub "1" and the caller's own id are sent instead of a child's id.
        ServerValue param = new ServerValue();
        param.setCmd("11608");
        param.setDataType(new TypeToken<ArrayList<String>>() {}.getType());
        param.addParam("store_id",user.getStoreId());
        param.addParam("token",user.getToken());
        if(account !=null) param.addParam("user_id",account.getUserId());
        else {
            param.addParam("isCheckSub","1");
            param.addParam("user_id",user.getUserId());
        }
        return param;
    }

    public static ServerValue createRequest11609(User user,ChildAccount account,ArrayList<ChildAccountRule> selectedRoles,AccountRule selectedPart){
        // account must not be null, since its id is read directly.
        ServerValue param = new ServerValue();
        param.setCmd("11609");
        param.setDataClass(Boolean.class);
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("user_id",account.getUserId());
        //设置角色
        if(!ArrayUtil.isEmpty(selectedRoles)){
            ArrayList<String> roleIds = new ArrayList<>();
            for(int i=0;i< selectedRoles.size();i++){
                roleIds.add(String.valueOf(selectedRoles.get(i).getRoleId()));
            }
            param.addParam("roles",roleIds);
        }
        //设置模块 parts
        ArrayList<String> partIds = new ArrayList<>();
        if(selectedPart!=null){
            partIds.add(String.valueOf(selectedPart.getType()));
            param.addParam("parts",partIds);
        }
        return param;
    }

    public static ServerValue createRequest11599(User user,String phoneNumber){
        // Store identity and the phone number; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("11599");
        param.setDataClass(Boolean.class);
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("phone_number",phoneNumber);
        return param;
    }

    public static ServerValue createRequest5() {
        // Same command and data class as createServreValue5.
        ServerValue param = new ServerValue();
        param.setCmd("5");
        param.setDataClass(OrderTime.class);
        return param;
    }

    public static PPParamSet.Param createRequest5New() {
        // PhpParam form of command 5 with no params.
        return new PPParamSet.PhpParam("5", OrderTime.class);
    }

    /**
     * 商品搜索数据请求
     */
    public static ServerValue getSearchGoodsList(User user,int status,String goodsId,String year,int page){
        // status is omitted when it is 0, search_year when year is empty, and the page size is
        // fixed at 10.
        ServerValue param = new ServerValue();
        param.setCmd("6542");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        if(status!=0) param.addParam("status",status);
        param.addParam("goods_id",goodsId);
        param.addParam("pagesize",10);
        if(!TextUtils.isEmpty(year)){
            param.addParam("search_year",year);
        }
        param.addParam("page",page);
        param.setDataType(new TypeToken<ArrayList<Order>>() {}.getType());
        return param;
    }

    public static ServerValue createRequest25033(User user){
        // Identity only; the reply is a String.
        ServerValue param = new ServerValue();
        param.setCmd("25033");
        param.setDataClass(String.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        return param;
    }

    public static ServerValue createRequest25034(User user){
        // Identity only; the reply is a single CustomerService.
        ServerValue param = new ServerValue();
        param.setCmd("25034");
        param.setDataClass(CustomerService.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        return param;
    }
    
    //买家查询订单状态总数（5431）：
    public static ServerValue createRequest5431(User user){
        // Identity only; the reply class is NewOrderTotal.
        ServerValue param = new ServerValue();
        param.setCmd("5431");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(NewOrderTotal.class);   
        return param;
    }

    public static ServerValue creatParam5408 (User user,String arbitrationId){
        // The arbitration id is sent under order_id; the reply is Boolean.
        ServerValue param = new ServerValue();
        param.setCmd("5408");
        param.setDataClass(Boolean.class);
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("order_id",arbitrationId);
        return param;
    }

    public static ServerValue createRequest50205(User user){
        // user may be null; then only the command goes out.
        ServerValue param = new ServerValue();
        param.setCmd("50205");
        if(user!=null) {
            param.addParam("user_id",user.getUserId());
            param.addParam("token", user.getToken());
        }
        param.setDataClass(Boolean.class);
        return param;
    }


    public static ServerValue createRequest53000(User user,String orderId,String addrId){
        // The order and address ids use the camelCase keys orderId and addrId, unlike the
        // snake_case keys elsewhere.
        ServerValue param = new ServerValue();
        param.setCmd("53000");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("orderId",orderId);
        param.addParam("addrId",addrId);
        param.setDataType(Boolean.class);
        return param;
    }


    //不需要参数直接查询
    public static ServerValue createRequest10(){
        ServerValue param = new ServerValue();
        param.setCmd(REQUEST_CODE_10);
        return param;
    }

    public static ServerValue createServerValue17100(){
        // No params; the reply class is NewUserPromptBean.
        ServerValue param = new ServerValue();
        param.setCmd("17100");
        param.setDataType(NewUserPromptBean.class);
        return param;
    }

    //领取
    public static ServerValue createServerValue17102(User user){
        ServerValue param = new ServerValue();
        // Identity only; the reply is a String.
        param.setCmd("17102");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataClass(String.class);
        return param;
    }

    //判断商家的客服图标型号
    public static ServerValue createServerValue11615(User user) {
        ServerValue param = new ServerValue();
        // Identity only; the reply class is ChatTypeModel.
        param.setCmd("11615");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataClass(ChatTypeModel.class);
        return param;
    }

    //选择了不同的客服图标
    public static ServerValue createServerValue11616(User user,String chatType) {
        ServerValue param = new ServerValue();
        // chatType goes under customer_service_status; the reply class is NewChatTypeModel.
        param.setCmd("11616");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("customer_service_status",chatType);
        param.setDataClass(NewChatTypeModel.class);
        return param;
    }

    public static ServerValue createServerValue11617(User user,String groupDetailId,String loginId) {
        // loginId goes under staff_ids and groupDetailId under group_id; the reply class is
        // EndSessionBean.
        ServerValue param = new ServerValue();
        param.setCmd("11617");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("group_id",groupDetailId);
        param.addParam("staff_ids",loginId);
        param.setDataClass(EndSessionBean.class);
        return param;
    }

    public static ServerValue createServerValue11618(User user,String chatType,String subId) {
        // subId is always sent, whatever the account type; the caller's id goes under store_id.
        ServerValue param = new ServerValue();
        param.setCmd("11618");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.addParam("customer_service_status",chatType);
        param.addParam("sub_id",subId);
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue11620(User user) {
        // Identity only; the reply is a String.
        ServerValue param = new ServerValue();
        param.setCmd("11620");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataClass(String.class);
        return param;
    }

    public static ServerValue createServerValue50301(User user) {
        // Identity only; the reply is a list of NewUserChatBean.
        ServerValue param = new ServerValue();
        param.setCmd("50301");
        param.addParam("user_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataType(new TypeToken<ArrayList<NewUserChatBean>>(){}.getType());
        return param;
    }

    //获取新用户分类的Item
    public static ServerValue createServerValue50300(User user, int page, String classifyID) {
        ServerValue param = new ServerValue();
        // Page size is fixed at 10 and classifyID goes under classify_id.
        param.setCmd("50300");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("page_size", 10);
        param.addParam("classify_id", classifyID);
        param.setDataClass(NewUserGoods.class);
        return param;
    }

    public static ServerValue createServerValue50302(User user, int page) {
        // Page size is fixed at 10 and the reply is a list of Live.
        ServerValue param = new ServerValue();
        param.setCmd("50302");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("page", page);
        param.addParam("page_size", 10);
        param.setDataType(new TypeToken<ArrayList<Live>>(){}.getType());
        return param;
    }

    public static ServerValue createServerValue50303(User user) {
        // Identity only; the reply class is NewUserCouponsBean.
        ServerValue param = new ServerValue();
        param.setCmd("50303");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.setDataClass(NewUserCouponsBean.class);
        return param;
    }

    public static ServerValue createServerValue50304(User user, String key) {
        // key is sent as given; the reply class is NewUserRuleBean.
        ServerValue param = new ServerValue();
        param.setCmd("50304");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("key", key);
        param.setDataClass(NewUserRuleBean.class);
        return param;
    }
    
    // 设置密码获取验证码
    public static ServerValue createServerValue5060(User user){
        ServerValue param = new ServerValue();
        // send_type is fixed at "userwithdraw", the same value createServerValue5061 sends with
        // the code.
        param.setCmd("5060");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("send_type", "userwithdraw");
        param.setDataClass(Boolean.class);
        return param;        
    }
    
    // 验证提现密码的验证码正确性
    public static ServerValue createServerValue5061(User user,String checkCode){
        ServerValue param = new ServerValue();
        // The same send_type as command 5060 plus the check code under check_code.
        param.setCmd("5061");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("send_type", "userwithdraw");
        param.addParam("check_code",checkCode);
        param.setDataClass(Boolean.class);
        return param;
    }

    // 设置提现密码
    public static ServerValue createServerValue5062(User user, String pwd){
        ServerValue param = new ServerValue();
        // The single pwd fills both withdraw_pwd and again_withdraw_pwd, so the two always match
        // in the request; it is sent as given.
        param.setCmd("5062");
        param.addParam("user_id", user.getUserId());
        param.addParam("token", user.getToken());
        param.addParam("withdraw_pwd",pwd);
        param.addParam("again_withdraw_pwd",pwd);
        param.setDataClass(Boolean.class);
        return param;
    }

    public static ServerValue createServerValue6557(User user){
        // Store identity with ErpModer as the reply class; create6557 builds the same request as a
        // PhpParam.
        ServerValue param = new ServerValue();
        param.setCmd("6557");
        param.addParam("store_id",user.getUserId());
        param.addParam("token",user.getToken());
        param.setDataClass(ErpModer.class);
        return param;
    }

    public static PPParamSet.PhpParam create6557(User user){
        // PhpParam form of createServerValue6557 with the same two keys.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("6557", ErpModer.class);
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());
        return param;
    }

    public static PPParamSet.Param createParam15(User user) {
        // GET-method PhpParam for command 15, decoded as a list of CustomerService like
        // loadLauncherImage2; identity is added only when user is not null.
        PPParamSet.Param  param = new PPParamSet.PhpParam(REQUEST_CODE_15, new TypeToken<ArrayList<CustomerService>>(){}.getType());
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.method(PPParamSet.Method.GET);
        return  param;
    }
}
