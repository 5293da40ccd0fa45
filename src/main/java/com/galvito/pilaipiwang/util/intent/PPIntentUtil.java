/*
 * Routes taps on home-page entries, dialogs and banners to a live room, a store page, an in-app
 * web page, a search result, a brand or subject page, or an ARouter path. The page-routing methods
 * read a string type from the model (button type or landing type) and dispatch through a switch or
 * an if-chain; unknown types fall through and do nothing. Cases that need server data show a modal
 * progress dialog, send an asynchronous request and navigate only from the callback, once the
 * response carries no error. The class holds no state: every method is static and uses the given
 * Context both for dialogs and for starting activities.
 */
package com.galvito.pilaipiwang.util.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.eventbus.FactoryMessage;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StatisticServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.live.MainLiveListActivity;
import com.galvito.pilaipiwang.ui.activity.members.MembersActivity;
import com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.module.factory.home.ui.FactoryDetailsActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PPIntentUtil {

    /**
     * 去开播的直播间
     */
    private static void toPlay(final Context context, String liveId, final String moduleSource) {
        // The dialog is shown before the request and closed only in the callback; disabling
        // outside-touch cancel keeps a stray tap from hiding it while the live detail loads.
        final ExProgressDialog dialog = new ExProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        LiveServerApi api = new LiveServerApi(context);
        api.getLiveDetail(AccountManager.getInstance().getUser(), liveId, new ApiListener<Live>() {
            @Override
            public void onResponse(ApiResponse<Live> response) {
                // Dismissed before the error check, so the dialog closes on both success and
                // failure.
                dialog.dismiss();
                if (!response.hasError()) {
                    Live live = response.get();
                    // An error response or a null Live ends here silently, with no toast and no
                    // navigation.
                    if (live != null) {
                        PPIntentUtil.toLiveActivity(context, live, moduleSource);
                    }
                }
            }
        });
    }

    /**
     * 有正在直播，进直播间；无直播或直播已关闭，进店铺
     */
    public static void toPlayOrStoreDetail(final Context context, final String storeId, final String moduleSource) {
        // Same modal loading pattern as toPlay: shown now and dismissed at the start of the
        // response callback.
        final ExProgressDialog dialog = new ExProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MapServerValue param = new MapServerValue();
        // The request is built with parameter code 25030 for this store, and the response map is
        // keyed by the same code string, which is what the containsKey check below looks for.
        param.addValue(StoreServerApi.createParam25030(storeId));
        OkGoRequestUtil okGo = new OkGoRequestUtil();
        okGo.post(ApiURLConfig.goodsUrl(), param, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                dialog.dismiss();
                HashMap<String, Object> map = response.get();
                if (!response.hasError()) {
                    if (map != null && map.containsKey("25030")) {
                        // The cast expects the value under "25030" to be a Live; any other type
                        // there would throw ClassCastException inside the callback.
                        Live live = (Live) map.get("25030");
                        // An open room goes straight to the watch screen, without the clear-top
                        // flags that toLiveActivity adds; a missing or closed room falls back to
                        // the store page with sourceType 17, but only when storeId is non-empty. A
                        // map without the key leads nowhere.
                        if (live != null && live.isOpen()) {
                            Intent intent = LiveRoomWatchActivity.getIntent(context, live, moduleSource);
                            context.startActivity(intent);
                        } else if (!TextUtils.isEmpty(storeId)) {
                            PRouter.build("/store/detail")
                                    .withString("storeId", storeId)
                                    .withInt("sourceType", 17)
                                    .navigation();
                        }
                    }
                }
            }
        });
    }

    /**
     * The live must be non-null, since isOpen is called on it directly; toPlay only calls this
     * after its own null check.
     */
    public static void toLiveActivity(Context context, Live live, String moduleSource) {
        if (live.isOpen()) {
            Intent intent = LiveRoomWatchActivity.getIntent(context, live, moduleSource);
            // With CLEAR_TOP and SINGLE_TOP, an existing LiveRoomWatchActivity in the task is
            // reused and anything above it is cleared, instead of stacking a second live room.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            // A closed room only shows a toast; nothing is started.
            PPToast.show("主播已离开");
        }
    }

    /**
     * 主页点击事件跳转规则
     */
    public static void toPage(Context context, CustomerService customerService, String key) {
        // Shorthand for callers without tracking data: the module source is passed as an empty
        // string.
        toPage(context, customerService, key, "");
    }

    /**
     * 主页和dialog跳转
     */
    public static void toPage(Context context, CustomerService customerService, String key, String moduleSource) {
        // customerService itself must be non-null; an empty button type shows a configuration
        // toast and stops before the switch.
        if (TextUtils.isEmpty(customerService.buttonType)) {
            PPToast.show("请配置buttonType");
            return;
        }
        switch (customerService.buttonType) {
            case "1":// 活动专区
                if (!TextUtils.isEmpty(customerService.dictValue)) {
                    // Activity-banner entries record their module source on the shared helper
                    // before starting the page and open it without a sourceType.
                    if (customerService.isActivityBanner()) {
                        ModuleSourceHelper.getInstance().setModuleSource("活动会场banner");
                        context.startActivity(ActivityDetailActivity.getIntent(context, customerService.dictValue));
                    } else {
                        // A zero source type falls back to 25: getSourceType() returning 0 gives
                        // 25, returning 12 keeps 12.
                        int sourceType = customerService.getSourceType() != 0 ? customerService.getSourceType() : 25;
                        context.startActivity(ActivityDetailActivity.getIntent(context, customerService.dictValue, sourceType));
                    }
                }
                break;
            case "2":// 店铺
                if (!TextUtils.isEmpty(customerService.getStoreId())) {
                    int sourceType = customerService.getSourceType() != 0 ? customerService.getSourceType() : 25;
                    PRouter.build("/store/detail")
                            .withString("storeId", customerService.getStoreId())
                            .withInt("sourceType", sourceType)
                            .navigation();
                }
                break;
            case "5":// 货源
                // The "1"-valued flags become booleans, except the consignment filter, which is
                // passed on as "1" or an empty string.
                context.startActivity(SearchContentActivity.getMainPageIntent(context,
                        customerService.categoryId,          // 分类
                        customerService.getSelectAttrIDs(),  // 属性
                        customerService.orderby,             // 排序
                        customerService.word,                // 关键字
                        customerService.dictName,            // keyword
                        customerService.isYiShowHuoYuan(),   // 已放样货源
                        "1".equals(customerService.goods_gen),         // 仅看样衣
                        "1".equals(customerService.exchangeable),      // 仅看可换货货源
                        "1".equals(customerService.daiXiao()) ? "1" : "", // 仅看代销货源
                        9,
                        customerService.isGoldDiscount()                //是否黄金点折扣类型
                ));
                break;
            case "7":// 直播
                // The room id is passed to toPlay unchecked, so an empty id still triggers a
                // live-detail request.
                toPlay(context, customerService.getRoomID(), moduleSource);
                break;
            case "23":// 店铺
                if (!TextUtils.isEmpty(customerService.getStoreId())) {
                    // The caller's moduleSource is not forwarded here; toPlayOrStoreDetail always
                    // gets an empty one from this case.
                    toPlayOrStoreDetail(context, customerService.getStoreId(), "");
                }
                break;
            case "9"://web页面
                if (!TextUtils.isEmpty(customerService.dictValue)) {
                    // Placeholders are replaced everywhere they occur: "a=%user_id&b=%token"
                    // becomes "a=42&b=<token>" for logged-in user 42, or "a=0&b=0" when logged
                    // out.
                    String basic = customerService.dictValue;
                    if (AccountManager.getInstance().isLogin()) {
                        User user = AccountManager.getInstance().getUser();
                        basic = basic.replace("%user_id", user.getUserId()).replace("%token", user.getToken());
                    } else {
                        basic = basic.replace("%user_id", "0").replace("%token", "0");
                    }
                    context.startActivity(ActivityDetailActivity.getIntent(context, basic));
                }
                break;
            case "15"://外链h5
                if (!TextUtils.isEmpty(customerService.dictValue)) {
                    // If no installed app can handle the browser intent, ActivityNotFoundException
                    // is caught and the tap is ignored.
                    try {
                        context.startActivity(DeviceUtil.openBrowser(customerService.dictValue));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                break;
            case "17"://我的美元
                // The page address is the WAP host followed by "/storeGold".
                context.startActivity(ActivityDetailActivity.getIntent(context,
                        String.format("%s/storeGold", ApiURLConfig.getWapMHost())));
                break;
            case "18":
                // Without a user the dictValue is opened as is; with one, the id and token are
                // appended as path segments: "base" with user 42 and token "t" gives "base/42/t/".
                // Both open with sourceType 10.
                User user = AccountManager.getInstance().getUser();
                context.startActivity(ActivityDetailActivity.getIntent(context,
                        user == null ? customerService.dictValue : String.format("%s/%s/%s/",
                                customerService.dictValue,
                                user.getUserId(),
                                user.getToken()), 10));
                break;
            case "22":// 会员中心
                context.startActivity(new Intent(context, MembersActivity.class));
                break;
            case "25":// 进直播列表
                context.startActivity(MainLiveListActivity.getIntent(context, customerService.dictValue));
                break;
            case "29":// 品牌首页
                // Without a factory id, a home-factory FactoryMessage is posted on the default
                // EventBus for whichever subscriber handles it, and no screen is started here.
                if (!TextUtils.isEmpty(customerService.getFactoryId())) {
                    context.startActivity(FactoryDetailsActivity.getIntent(context, customerService.getFactoryId()));
                } else {
                    EventBus.getDefault().post(new FactoryMessage(FactoryMessage.TYPE_HOME_FACTORY, true));
                }
                break;
            case "31":// 明星主页
                ARouter.getInstance().build("/subject/star/detail")
                        .withString("subjectId", customerService.dictValue == null ? customerService.getRelatedId() : customerService.dictValue)
                        .navigation();
                break;
            case "33":
            case "34":
                ARouter.getInstance().build("/subject/factory/detail")
                        .withString("subjectId", customerService.dictValue == null ? customerService.getRelatedId() : customerService.dictValue)
                        .navigation();
                break;
            case "35":// 跳到某处
                if (!TextUtils.isEmpty(customerService.dictValue)) {
                    try {
                        String dictValue = customerService.dictValue;
                        // Values routed to the web-detail path carry the target in a "url" query
                        // parameter, which Uri decodes; a missing or empty parameter means no
                        // navigation.
                        if (dictValue.contains("/web/detail")) {
                            String url = Uri.parse(dictValue).getQueryParameter("url");
                            if (!TextUtils.isEmpty(url)) {
                                ARouter.getInstance().build("/web/detail")
                                        .withString("url", url)
                                        .navigation();
                            }
                        } else {
                            // Any other value is parsed whole as a URI and handed to ARouter to
                            // resolve.
                            ARouter.getInstance().build(Uri.parse(dictValue)).navigation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "52":// 商品详情
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", customerService.dictValue == null ? customerService.getRelatedId() : customerService.dictValue)
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * 进主页banner跳转规则
     */
    public static void toBannerPager(Context context, StatisticServerApi api, Banner banner) {
        // A null banner is ignored.
        if (banner == null) {
            return;
        }
        // Ad banners go to landing-type routing first, skipping both the button-type check and the
        // statistics below.
        if (banner.isAdsBanner()) {
            toBannerPagerNew(context, banner);
            return;
        }
        // A banner with no button type does nothing and reports nothing.
        if (banner.getButtonType() == null) {
            return;
        }
        // The server report is optional: a null api skips it, while the local saveStatistics calls
        // in the branches below still run.
        if (api != null) {
            api.commitStatistics(AccountManager.getInstance().getUser(),
                    banner.getButtonType(), "1", String.valueOf(banner.getIndex()), banner.relatedId);
        }

        if (banner.getButtonType().equals("2")) {
            // Each branch saves its local statistic before navigating, so the record exists even
            // if the navigation does nothing.
            StatisticsEntry.saveStatistics(context, "3", banner.getButtonType(), banner.getStoreId());
            PRouter.build("/store/detail")
                    .withString("storeId", banner.getStoreId())
                    .withInt("sourceType", 17)
                    .navigation();
        } else if (banner.getButtonType().equals("1")) {
            StatisticsEntry.saveStatistics(context, "3", banner.getButtonType(), banner.getDictValue());
            context.startActivity(ActivityDetailActivity.getIntent(context, banner.getDictValue(), 10));
        } else if (banner.getButtonType().equals("8")) {
            StatisticsEntry.saveStatistics(context, "3", banner.getButtonType());
            // Outside MainActivity this type only records the statistic; switching to the live
            // list needs the main screen.
            if (context != null && context instanceof MainActivity) {
                ((MainActivity) context).switchLiveListFragment();
            }
        } else if (banner.getButtonType().equals("7")) {// 查看普通直播
            String roomId = banner.getRoomID();
            // Unlike the other branches, the room id is saved with an extra true flag.
            StatisticsEntry.saveStatistics(context, "3", banner.getButtonType(), roomId, true);
            toPlay(context, roomId, "");
        } else if (banner.getButtonType().equals("23")) {
            String storeId = banner.getStoreId();
            // An empty store id falls back to the banner's dictValue as the store id.
            toPlayOrStoreDetail(context, TextUtils.isEmpty(storeId) ? banner.getDictValue() : storeId, "");
        } else if (banner.getButtonType().equals("11")) {// 查看直播列表
            StatisticsEntry.saveStatistics(context, "3", banner.getButtonType());
            // The live-list switch, like type 8, only takes effect when the context is the
            // MainActivity.
            Activity activity = (Activity) context;
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).switchLiveListFragment();
            }
        } else if (banner.getButtonType().equals("15")) {// 外链h5
            if (!TextUtils.isEmpty(banner.getDictValue())) {
                // The browser intent is started only when the banner carries a non-empty
                // dictValue.
                context.startActivity(DeviceUtil.openBrowser(banner.getDictValue()));
            }
        } else if (banner.getButtonType().equals("17")) {//我的美元
            // Same storeGold page on the WAP host as in toPage.
            context.startActivity(ActivityDetailActivity.getIntent(context,
                    String.format("%s/storeGold", ApiURLConfig.getWapMHost())));
        } else if (banner.getButtonType().equals("18")) {
            // Same URL building as case 18 of toPage: the raw dictValue without a user, otherwise
            // "/userId/token/" appended.
            User user = AccountManager.getInstance().getUser();
            context.startActivity(ActivityDetailActivity.getIntent(context,
                    user == null ? banner.getDictValue() : String.format("%s/%s/%s/",
                            banner.getDictValue(),
                            user.getUserId(),
                            user.getToken()), 10));
        } else if (banner.getButtonType().equals("22")) {// 会员中心
            // The membership screen opens directly, with no check on the banner's data.
            context.startActivity(new Intent(context, MembersActivity.class));
        } else if (banner.getButtonType().equals("29")) {// 品牌首页
            if (!TextUtils.isEmpty(banner.getFactoryId())) {
                context.startActivity(FactoryDetailsActivity.getIntent(context, banner.getFactoryId()));
            } else {
                // Same fallback as in toPage: the event is posted instead of opening a page.
                EventBus.getDefault().post(new FactoryMessage(FactoryMessage.TYPE_HOME_FACTORY, true));
            }
        } else if (banner.getButtonType().equals("31")) {// 明星主页
            // Unlike toPage, banner subject jumps take dictValue only, with no related-id
            // fallback.
            ARouter.getInstance().build("/subject/star/detail")
                    .withString("subjectId", banner.getDictValue())
                    .navigation();
        } else if (banner.getButtonType().equals("33")
                || banner.getButtonType().equals("34")) {
            String dictValue = banner.getDictValue();
            // Types 33 and 34 share the factory-subject route.
            ARouter.getInstance().build("/subject/factory/detail")
                    .withString("subjectId", dictValue)
                    .navigation();
        } else if (banner.getButtonType().equals("52")) {
            // The goods id likewise comes only from dictValue.
            ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", banner.getDictValue())
                    .navigation();
        }
    }

    /**
     * 按落地类型处理banner跳转
     */
    public static void toBannerPagerNew(Context context, Banner banner) {
        // A null banner or an empty landing type is ignored.
        if (banner == null || TextUtils.isEmpty(banner.getLandType())) {
            return;
        }
        // Only landing types "0" and "1" are handled; any other value does nothing.
        switch (banner.getLandType()) {
            case "0": // 直播或店铺
                // Type "0" checks for an open live room first and falls back to the store page
                // from toPlayOrStoreDetail.
                toPlayOrStoreDetail(context, banner.getLandPage(), "");
                break;
            case "1": // 店铺首页
                // Direct store jumps from ad banners are tagged with sourceType 18, unlike the 17
                // used by the other store-detail jumps in this class.
                PRouter.build("/store/detail")
                        .withString("storeId", banner.getLandPage())
                        .withInt("sourceType", 18)
                        .navigation();
                break;
        }
    }
}
