/*
 * Opens an in-app chat screen through one of three flows chosen by the Builder's requestChatType:
 * a buyer reaching a store's service accounts, a seller reaching a buyer, or a direct C2C chat by
 * user id. The two network flows post a request via OkGoRequestUtil, build a ChatInfo in the
 * callback (a group chat when a group id comes back, else C2C, or a picker dialog for several
 * service accounts) and pass it to PPUtil.toChatActivity. The Activity is held weakly, and
 * onDestory must be called when the screen goes away so late callbacks are dropped and pending
 * requests cancelled.
 */
package com.galvito.pilaipiwang.model.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.ui.dialog.store.ServiceDialog;
import com.galvito.pilaipiwang.ui.dialog.store.ServiceListDialog;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.module.goods.details.model.GoodsDetailModel;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跳转到对应的聊天窗口
 */
public class Handler2Chat implements HandlerToChatInterface {
    /**
     * One request helper per handler; onDestory cancels whatever it still has in flight.
     */
    private OkGoRequestUtil requestUtil;
    /**
     * Weak so a pending network callback does not itself keep a finished Activity alive; get() may
     * return null once the Activity is collected, so each path that opens a screen reads it at
     * that moment.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Created lazily on the first showPopWindow call and kept for this handler's lifetime, so it
     * is built with the list passed on that first call.
     */
    private ServiceDialog buyerFindSellerDialog;
    private ServiceListDialog serviceDialog;
    /**
     * Set only by onDestory; both response callbacks return early when it is true, so no chat or
     * toast appears after teardown.
     */
    private boolean isDestory;
    /**
     * All options are read from the Builder at the moment a flow runs, not copied at construction,
     * so a setter called on the Builder after build() is still seen.
     */
    private Builder builder;

    public Handler2Chat(Builder builder) {
        this.builder = builder;
        this.weakReference = new WeakReference<>(builder.activity);
        requestUtil = new OkGoRequestUtil();
    }

    /**
     * Entry point after build(). requestChatType defaults to 0, so a Builder whose type was never
     * set takes the buyer-to-seller path; any value other than 0, 1 or 2 only shows a toast.
     */
    public void startChat() {
        switch (builder.requestChatType) {
            case Builder.REQUEST_TYPE_BUYER_TO_SELLER:
                buyerFindSeller(builder.storeId, builder.view);
                break;
            case Builder.REQUEST_TYPE_SELLER_TO_BUYER:
                sellerFindBuyer(builder.userId);
                break;
            case Builder.REQUEST_TYPE_FIND_SERVICE:
                findService(builder.userId);
                break;
            default:
                PPToast.show("暂时没有匹配到聊天场景");
                break;
        }
    }

    @Override
    public void toChat(String userId) {
        // The interface entry skips all network work and goes straight to a C2C chat with the
        // given id.
        findService(userId);
    }

    /**
     * Needs no login check or request: it opens a C2C chat with userId as the identify and
     * builder.titleName as the shown name, and does nothing when the Activity is gone.
     */
    private void findService(String userId) {
        if (weakReference == null)
            return;
        if (weakReference.get() == null)
            return;
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setIdentify(userId);
        chatInfo.setType(ChatInfo.IMType.C2C);
        chatInfo.setUsername(builder.titleName);
        PPUtil.toChatActivity(weakReference.get(), chatInfo);
    }

    /**
     * 客服查询买家，获得群组id
     *
     * @param userId
     */
    private void sellerFindBuyer(String userId) {
        // Request 11613 is built from the signed-in user and userId and its reply is read as a
        // UserCreateGroupInfo; with no user signed in the login screen opens instead and nothing
        // is sent.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            toLogin();
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createRequest11613(user, userId));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Dropped after onDestory so a late reply opens nothing.
                if (isDestory)
                    return;
                if (response.hasError()) {
                    ExtensionsKt.toast(response.getErrorMsg());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        // The reply map is keyed by request code, so this call's result sits under
                        // "11613".
                        UserCreateGroupInfo userCreateGroupInfo = (UserCreateGroupInfo) map.get("11613");
                        if (userCreateGroupInfo != null) {
                            String groupId = userCreateGroupInfo.getGroupId();
                            // A non-empty group id wins: a GROUP chat opens whose identify
                            // GroupIDInfo derives for the current user, and the return skips the
                            // C2C fallback below.
                            if (!TextUtils.isEmpty(groupId)) {
                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setIdentify(new GroupIDInfo(groupId).getCurrentIdentify(user));
                                chatInfo.setType(ChatInfo.IMType.GROUP);
                                chatInfo.setGroupId(groupId);
                                chatInfo.setUsername(builder.titleName);
                                PPUtil.toChatActivity(weakReference.get(), chatInfo);
                                return;
                            }
                        }
                        // Fallback when no group id came back: a direct C2C chat with userId, or
                        // nothing if userId is empty. A null map also opens nothing.
                        if (!TextUtils.isEmpty(userId)) {
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setIdentify(userId);
                            chatInfo.setType(ChatInfo.IMType.C2C);
                            chatInfo.setUsername(builder.titleName);
                            PPUtil.toChatActivity(weakReference.get(), chatInfo);
                        }
                    }

                }
            }
        });
    }

    /**
     * Starts the login screen from LoginPresenter's intent; does nothing if the Activity is gone.
     */
    private void toLogin() {
        if (weakReference != null) {
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.startActivity(LoginPresenter.getLoginIntent(activity, false));
            }
        }
    }

    /**
     * 买家查询卖家
     *
     * @param storeId 获取到服务
     */
    private void buyerFindSeller(String storeId, View view) {
        // Without a signed-in user this goes to login and sends no request.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            toLogin();
            return;
        }
        //如果是子账号，判断要进入的店铺id是不是自己店铺id。如果是自己的店铺id，给个toast提示，直接返回
        if(user.isSubAccount()){
            // A sub-account with no store id of its own skips this self-chat check and continues
            // to the request.
            String userStoreId=user.getStoreId();
            if(!TextUtils.isEmpty(userStoreId)){
                if(userStoreId.equals(storeId)){
                    PPToast.show("不能和自己店铺聊天");
                    return;
                }
            }
        }
        MapServerValue mapServerValue = new MapServerValue();
        // Outside debug builds the request is marked cacheable with a time of 60 * 2 = 120, so
        // repeated lookups for the same store can be answered from cache; debug builds do not turn
        // caching on here.
        if (!PPBuildConfig.isDebug()) {
            mapServerValue.setCache(true);
            mapServerValue.setCacheTime(60 * 2);
        }
        // Request 11612 carries only storeId; its reply is the store's list of ChildAccount
        // entries from which a chat target is chosen.
        mapServerValue.addValue(UserServerApi.createParam11612(storeId));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (isDestory)
                    return;
                if (response.hasError()) {
                    // An error toast is shown only when the message is non-empty, so an error with
                    // an empty message gives no feedback.
                    if (!TextUtils.isEmpty(response.getErrorMessage()))
                        PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map == null)
                        return;
                    ArrayList<ChildAccount> list = (ArrayList<ChildAccount>) map.get("11612");//这里要考虑这个是空的情况
                    // An empty list ends the flow with no chat and no message.
                    if (!ArrayUtil.isEmpty(list))
                        toChat(list, storeId, view);
                }
            }
        });
    }

    /**
     * 跳转到单聊
     *
     * @param list
     */
    private void toC2CChat(ArrayList<ChildAccount> list, String storeId) {
        // Opens the first account's ChatInfo with the browsed goods attached, logging the
        // private-chat event first; an empty list opens nothing because of the size check.
        if (weakReference == null)
            return;
        if (weakReference.get() == null)
            return;
        if (list.size() > 0) {
            ChatInfo chatInfo = list.get(0).getChatInfo();
            chatInfo.setStrollGoods(builder.strollGoods);
            requestSensors();
            toChatActivity(weakReference.get(), chatInfo);

        }
    }

    /**
     * Common exit for the buyer flows: attaches builder.goods to the ChatInfo and, when started
     * from a refund or order-detail page, logs the buyer order-management event before opening the
     * screen.
     */
    private void toChatActivity(Activity activity, ChatInfo chatInfo) {
        if (activity == null || chatInfo == null) {
            return;
        }
        chatInfo.setGoods(builder.goods);
        if (builder.isFromBuyerRefund || builder.isFromBuyerOrderDetail)
            SensorsDataUtil.taskBuyerOrderManagementOperation("联系卖家");
        PPUtil.toChatActivity(weakReference.get(), chatInfo);
    }

    /**
     * 买家查询卖家
     *
     * @param list
     * @param storeId 获取到服务
     */
    private void toChat(ArrayList<ChildAccount> list, String storeId, View view) {
        // If the first account has a group id its ChatInfo opens directly; otherwise two or more
        // accounts let the user pick, in a ServiceListDialog when showNormalDialog is set or a
        // ServiceDialog anchored to view, and one account or a null view opens the first account.
        // Example: three accounts without group id, showNormalDialog false and view null open the
        // first account.
        if (weakReference == null)
            return;
        if (weakReference.get() == null)
            return;
        // buyerFindSeller calls this only after its own non-empty check; here toC2CChat would open
        // nothing for an empty list.
        if (ArrayUtil.isEmpty(list)) {
            toC2CChat(list, storeId);
        } else {
            ChildAccount data = list.get(0);
            if (TextUtils.isEmpty(data.getGroupId())) {
                if (list.size() >= 2) {
                    if (builder.showNormalDialog) {
                        showNormalDialog(list);
                    } else {
                        if (view != null) {
                            showPopWindow(list, view);
                        } else {
                            toC2CChat(list, storeId);
                        }
                    }
                } else {
                    toC2CChat(list, storeId);
                }
            } else {
                ChatInfo chatInfo = data.getChatInfo();
                // A null ChatInfo on the group account opens nothing.
                if (chatInfo != null) {
                    chatInfo.setStrollGoods(builder.strollGoods);
                    requestSensors();
                    toChatActivity(weakReference.get(), chatInfo);
                }
            }
        }
    }

    /**
     * 可以选择店铺客服的弹框
     *
     * @param list
     * @param view
     */
    private void showPopWindow(final ArrayList<ChildAccount> list, View view) {
        if (buyerFindSellerDialog == null) {
            buyerFindSellerDialog = new ServiceDialog(weakReference.get(), list);
        }
        // Calling this while the dialog is showing marks it not shown and returns without
        // reopening, so a second tap acts as a toggle.
        if (buyerFindSellerDialog.isShow()) {
            buyerFindSellerDialog.setShow(false);
            return;
        }
        buyerFindSellerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buyerFindSellerDialog.dimiss();
                // position indexes the list passed to this call, so it must follow the order the
                // dialog displays.
                ChildAccount childAccount = list.get(position);
                requestSensors();
                toChatActivity(weakReference.get(), childAccount.getChatInfo());
                // Reports the item click to Sensors auto-tracking because this listener is set in
                // code.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        buyerFindSellerDialog.show();
    }

    /**
     * 显示可以选择客服的弹框
     *
     * @param list
     */
    private void showNormalDialog(final ArrayList<ChildAccount> list) {
        // A new dialog is built on every call, replacing the previous reference in serviceDialog.
        if (weakReference == null)
            return;
        if (weakReference.get() == null)
            return;
        serviceDialog = new ServiceListDialog(weakReference.get(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceDialog.dismiss();
                ChatInfo chatInfo = list.get(position).getChatInfo();
                chatInfo.setStrollGoods(builder.strollGoods);
                requestSensors();
                // Opens the chat through PPUtil directly rather than toChatActivity, so
                // builder.goods is not attached here; the refund/order-detail event is logged on
                // the next lines instead.
                PPUtil.toChatActivity(weakReference.get(), chatInfo);
                if (builder.isFromBuyerRefund || builder.isFromBuyerOrderDetail)
                    SensorsDataUtil.taskBuyerOrderManagementOperation("联系卖家");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        serviceDialog.show();

    }


    @Override
    public void onDestory() {
        // Set before cancelling so any callback that still runs returns early.
        isDestory = true;
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    /**
     * 请求私聊神策
     */
    private void requestSensors() {
        // Logs the private-chat event only for buyer-to-seller (type 0) with both storeName and
        // storeId set, passing the external and internal sources peeked from PPSensorSource.
        if (builder.requestChatType != 0)
            return;
        if (TextUtils.isEmpty(builder.storeName))
            return;
        if (TextUtils.isEmpty(builder.storeId))
            return;
        String source = PPSensorSource.getInstance().peekExternalSource(null);
        String position = PPSensorSource.getInstance().peekInternalSource(null);
        SensorsDataUtil.trackPrivateChat(builder.storeId, builder.storeName, source, position);
    }

    /**
     * Collects options read later by Handler2Chat; only the Activity is required. The type
     * constant decides which fields matter: storeId and view for buyer-to-seller, userId for the
     * other two, with titleName as the shown name in those two.
     */
    public static class Builder {
        public final static int REQUEST_TYPE_BUYER_TO_SELLER = 0;//买家联系卖家
        public final static int REQUEST_TYPE_SELLER_TO_BUYER = 1;//卖家联系买家
        public final static int REQUEST_TYPE_FIND_SERVICE = 2;//买家联系平台客服
        private String titleName;

        private int requestChatType;
        private String storeId;
        private String userId;
        private View view;
        private String moduleSource;
        private Activity activity;
        private String storeName;
        private Goods goods;
        private int offsetX;
        private int gravity;
        private boolean isFromBuyerRefund;//是否是买家退款到
        private boolean isFromBuyerOrderDetail;//是否是买家订单详情到
        private boolean showNormalDialog;//是否显示普通的dialog

        private List<Goods> strollGoods;


        public Builder setTitleName(String titleName) {
            this.titleName = titleName;
            return this;
        }

        public Builder setRequestChatType(int requestChatType) {
            this.requestChatType = requestChatType;
            return this;
        }

        public Builder setStoreId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setModuleSource(String moduleSource) {
            this.moduleSource = moduleSource;
            return this;
        }

        public Builder setStoreName(String storeName) {
            this.storeName = storeName;
            return this;
        }

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setGoods(Goods goods) {
            this.goods = goods;
            return this;
        }

        /**
         * Copies the fields a chat goods card needs from a detail model; only the first image
         * becomes the default image, and an empty image list leaves it unset.
         */
        public Builder setGoods(GoodsDetailModel model) {
            Goods goods = new Goods();
            if (!ArrayUtil.isEmpty(model.getImageList())) {
                goods.setDefaultImage(new GoodsImage(model.getImageList().get(0)));
            }
            goods.setGoodsdId(model.getGoodsId());
            goods.setStoreId(model.getStoreId());
            goods.setDescription(model.getDescription());
            goods.setPackPrice(model.getPackPrice());
            goods.setRetailPrice(model.getRetailPrice());
            this.goods = goods;
            return this;
        }

        public Builder setOffsetX(int gravity, int offsetX) {
            this.offsetX = offsetX;
            this.gravity = gravity;
            return this;
        }

        public Builder setShowNormalDialog(boolean showNormalDialog) {
            this.showNormalDialog = showNormalDialog;
            return this;
        }

        /**
         * 设置浏览过的宝贝
         */
        public Builder setStrollGoods(List<Goods> strollGoods) {
            this.strollGoods = strollGoods;
            return this;
        }

        /**
         * The Boolean is unboxed into a primitive field, so the argument must not be null; the
         * same holds for setIsFromBuyerOrderDetail.
         */
        public Builder setIsFromBuyerRefund(Boolean isFromBuyerRefund) {
            this.isFromBuyerRefund = isFromBuyerRefund;
            return this;
        }

        public Builder setIsFromBuyerOrderDetail(Boolean isFromBuyerOrderDetail) {
            this.isFromBuyerOrderDetail = isFromBuyerOrderDetail;
            return this;
        }

        /**
         * Each call returns a new handler that shares this Builder.
         */
        public Handler2Chat build() {
            return new Handler2Chat(this);
        }

    }


}
