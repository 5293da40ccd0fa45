/*
 * Bridge whose @JavascriptInterface methods a WebView page can call to open native screens from an
 * activity page: goods and store details, chat, the SaaS purchase screen, sharing, coupons and
 * factory pages. The host sets the shared fields type, activityName, mActivityId and
 * detailListener through the setters before the page calls in, and each call reads whatever is set
 * at that moment. Actions that need the host screen (live, close, clock, image, login, goods
 * editing) are forwarded to detailListener, and they do nothing while it is unset. Brand-buyer and
 * SaaS actions first check the logged-in user and ask for login when there is none.
 */
package com.galvito.pilaipiwang.ui.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity;
import com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ShareActivity;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity;
import com.sydato.module.factory.home.ui.FactoryDetailsActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 活动详情点击监听
 * </pre>
 */
public class JavascriptClickListener {

    /**
     * Sent as sourceType by toStore(String). The three-argument toGoods can overwrite it, so after
     * toGoods(id, store, "gold_banner") a later toStore("5") sends 40.
     */
    private int type;

    /**
     * Used to start activities, ask for login, open chat and share.
     */
    private Activity context;

    /**
     * Optional receiver for actions handled by the host screen; each forwarding method null-checks
     * it.
     */
    private WebActivitiDetailListener detailListener;

    /**
     * Put on goods routes as source_name; it is null until setActivityName is called.
     */
    private String activityName;

    /**
     * When non-empty, goods routes also carry releate_source_biz_data.
     */
    private String mActivityId;

    public JavascriptClickListener(Activity context) {
        this.context = context;
    }

    public void setDetailListener(WebActivitiDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityId(String activityId) {
        this.mActivityId = activityId;
    }

    /**
     * The page passes storeId, but only goodsId, activityName and the activity id reach the goods
     * route.
     */
    @JavascriptInterface
    public void toGoods(String goodsId, String storeId) {
        Postcard postcard = ARouter.getInstance()
                .build("/goods/detail")
                .withString("goodsId", goodsId)
                .withString("source_name", activityName);
        // For an activity id of "88" the extra is the two-element list ["2", "88"]; a null or
        // empty id leaves the extra off.
        if (!TextUtils.isEmpty(mActivityId)) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add("2");
            ids.add(mActivityId);
            postcard.withStringArrayList("releate_source_biz_data", ids);
        }
        postcard.navigation();
    }

    @JavascriptInterface
    public void toGoods(String goodsId) {
        Postcard postcard = ARouter.getInstance()
                .build("/goods/detail")
                .withString("goodsId", goodsId)
                .withString("source_name", activityName);
        if (!TextUtils.isEmpty(mActivityId)) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add("2");
            ids.add(mActivityId);
            postcard.withStringArrayList("releate_source_biz_data", ids);
        }
        postcard.navigation();
    }

    /**
     * sourceType chooses 40 or 41 for the shared type; any other value leaves it as it was. The
     * goods route itself does not carry type, so the choice only shows in later toStore(String)
     * calls.
     */
    @JavascriptInterface
    public void toGoods(String goodsId, String storeId, String sourceType) {
        if (sourceType.equals("gold_banner")) {
            type = 40;
        } else if (sourceType.equals("goods_banner")) {
            type = 41;
        }
        Postcard postcard = ARouter.getInstance()
                .build("/goods/detail")
                .withString("goodsId", goodsId)
                .withString("source_name", activityName);
        if (!TextUtils.isEmpty(mActivityId)) {
            ArrayList<String> ids = new ArrayList<String>();
            ids.add("2");
            ids.add(mActivityId);
            postcard.withStringArrayList("releate_source_biz_data", ids);
        }
        postcard.navigation();
    }

    @JavascriptInterface
    public void toStore(String storeId) {

        // The statistic is saved before navigation, and the route uses whatever type the setter or
        // toGoods left.
        StatisticsEntry.saveStatistics(context, "12", storeId);
        PRouter.build("/store/detail")
                .withString("storeId", storeId)
                .withInt("sourceType", type)
                .navigation();
    }

    @JavascriptInterface
    public void toStore(String storeId, String sourceType) {
        // Only "goods_banner" gives 41; null, empty or any other value gives 0. The shared type
        // field is neither read nor changed here.
        if (!TextUtils.isEmpty(sourceType) && sourceType.equals("goods_banner")) {
            PRouter.build("/store/detail")
                    .withString("storeId", storeId)
                    .withInt("sourceType", 41)
                    .navigation();
        } else {
            PRouter.build("/store/detail")
                    .withString("storeId", storeId)
                    .withInt("sourceType", 0)
                    .navigation();
        }

    }

    @JavascriptInterface
    public void toBrandBuyer(String brandBuyerId) {
        // With no logged-in user, the page's request becomes a login prompt and is dropped. The
        // listener only sees it once a user exists.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            LoginPresenter.requestLoginState(context, false, 1);
            return;
        }
        if (detailListener != null) {
            detailListener.toBrandBuyer(brandBuyerId);
        }

    }

    @JavascriptInterface
    public void toLive(String liveId) {
        if (detailListener != null) {
            detailListener.toLive(liveId);
        }
    }

    @JavascriptInterface
    public void toLiveList() {
        if (detailListener != null) {
            detailListener.toLiveList();
        }
    }

    @JavascriptInterface
    public void toClose() {
        if (detailListener != null) {
            detailListener.toClose();
        }
    }

    @JavascriptInterface
    public void toClock(String goodsId, String countDown, String start, String title) {
        if (detailListener != null) {
            detailListener.toClock(goodsId, countDown, start, title);
        }
    }

    /**
     * count and saasType come from the page as strings. There are three outcomes: a login prompt
     * when there is no user, a toast for accounts without an open store or for sub-accounts, and
     * otherwise the purchase screen.
     */
    @JavascriptInterface
    public void toBuySaas(String count, String saasType) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            LoginPresenter.requestLoginState(context, false, 1);
            return;
        }
        if (user.isOpenStore()) {
            // The sub-account check applies only to store-owning users. Users without a store get
            // the other toast instead.
            if (user.isSubAccount()) {
                PPToast.show("子账号不能购买SAAS套餐");
                return;
            }

            Intent intent = RecommendServerActivity.getIntentBySaas(context, saasType, String.valueOf(count));
            context.startActivity(intent);
        } else {
            PPToast.show("非开店用户不能购买SAAS套餐");
        }

    }

    /**
     * Opens chat with type 2 and the given user; toIm does the same but also sets the chat title.
     */
    @JavascriptInterface
    public void toIM(String userId) {
        new Handler2Chat.Builder(context)
                .setRequestChatType(2)
                .setUserId(userId)
                .build()
                .startChat();
    }

    @JavascriptInterface
    public void toIm(String userId, String title) {
        new Handler2Chat.Builder(context)
                .setTitleName(title)
                .setRequestChatType(2)
                .setUserId(userId)
                .build()
                .startChat();
    }

    /**
     * Empty data is ignored, and the string "go_login" asks for login. Any other value is given to
     * ActivityDetailActivity.getIntent as its target.
     */
    @JavascriptInterface
    public void toWap(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (data.equals("go_login")) {
            LoginPresenter.requestLoginState(context, false, 1);
        } else {
            context.startActivity(ActivityDetailActivity.getIntent(context, data));
        }
    }

    @JavascriptInterface
    public void toBanner(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The page sends a JSON object that Gson maps onto CustomerService. Malformed JSON makes
        // fromJson throw before any page is opened.
        Gson gson = new Gson();
        CustomerService customerService = gson.fromJson(data, CustomerService.class);

        // PPIntentUtil picks the destination from the parsed object, with "22" as the fixed
        // source.
        PPIntentUtil.toPage(context, customerService, "22");

    }

    @JavascriptInterface
    public void toImg() {
        if (detailListener != null) {
            detailListener.toImg();
        }
    }

    @JavascriptInterface
    public void toInviteStore(String url) {
        // The share title is fixed; the share text is that title followed by a space and the
        // invite url, and the url is also the link.
        ShareActivity.shareWap(context,
                "您的好友邀请您加入好货网，免费获得1场直播机会",
                "您的好友邀请您加入好货网，免费获得1场直播机会 " + url,
                url, "https://wap.shop.example/static/images/icon.png");
    }

    @JavascriptInterface
    public void toCoupon() {
        context.startActivity(new Intent(context, MyDiscountListActivity.class));
    }

    @JavascriptInterface
    public void toGoldDetails() {
        //拍拍金首页
        Intent intent = ActivityDetailActivity.getIntent(context, String.format("%s/storeGold", ApiURLConfig.getWapMHost()));
        // CLEAR_TOP means that if a detail activity is already in the task, the activities above
        // it are closed rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra tells the opened page to reload gold info.
        intent.putExtra("need_refresh_gold_info", true);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toLogin() {
        if (detailListener != null) {
            detailListener.toLoginActivity();
        }
    }

    //商品编辑
    @JavascriptInterface
    public void toEditGood(String goodsId) {
        if (detailListener != null) {
            detailListener.toEditGood(goodsId);
        }
    }

    //跳转工厂详细
    @JavascriptInterface
    public void toFactory(String factoryId) {
        Intent intent = FactoryDetailsActivity.getIntent(context, factoryId);
        context.startActivity(intent);

    }

    //跳转工厂入驻
    @JavascriptInterface
    public void toApplyFactory() {
        Intent intent = new Intent(context, FactoryEnterActivity.class);
        context.startActivity(intent);
    }

    /**
     * wap 活动详情完成操作
     */
    @JavascriptInterface
    public void toFinishOprate() {
    }

    //商圈列表跳转，不用实现
    @JavascriptInterface
    public void toStrollList() {

    }

    //商圈详情跳转
    @JavascriptInterface
    public void toStrollPage(String type, String id) {


    }

}
