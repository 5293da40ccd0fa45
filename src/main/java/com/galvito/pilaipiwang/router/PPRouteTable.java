/*
 * ARouter is fed a hand-written route table kept as string arrays: activity routes with their
 * parameter types, provider routes keyed by interface name, and one login-check interceptor.
 * install finds LogisticsCenter's register method by reflection and uses it to register ARouter's
 * own tables and the nested Root, Providers and Interceptors loaders. ARouter then calls those
 * loaders to fill its maps, and Root sends every route group to Group, which ARouter loads when a
 * group is first asked for. Every loader resolves class names through load, so a target that is
 * absent from the build is logged and left out instead of breaking the whole table.
 */
package com.galvito.pilaipiwang.router;

import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's route table: every path the code navigates to, its providers and its interceptor.
 * ARouter finds generated tables by scanning the apk's dex files for the package
 * com.alibaba.android.arouter.routes; this app's tables were not generated, and a host without
 * dex files (Robolectric) finds nothing, not even ARouter's own services. So the app registers
 * them itself through ARouter's plugin hook (LogisticsCenter.register), before ARouter.init.
 * ARouter's scan does not clear what is registered, and on a device it adds the library tables.
 */
public final class PPRouteTable {

    private static final String TAG = "PPRouteTable";

    /** path, target class */
    static final String[][] ACTIVITIES = {
            {"/barter/apply", "com.sydato.module.saas.cmr.ui.activity.CarefreeExchangeActivity"},
            {"/bizGoods/imageSearch", "com.sydato.app.biz.goods.module.search.ImageSearchActivity"},
            {"/bizGoods/live/addGoods", "com.sydato.app.biz.goods.module.live.LiveAddGoodsActivity"},
            {"/bizLive/history", "com.sydato.app.biz.live.activity.LiveHistoryActivity"},
            {"/biz_im/sub_account", "com.sydato.app.biz.im.activity.SubAccountSettingActivity"},
            {"/biz_store/search_goods/result", "com.sydato.app.biz.store.module.storeDetail.ui.StoreGoodsSearchResultActivity"},
            {"/buyer/couponList", "com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity"},
            {"/buyer/follow/store", "com.sydato.module.buyer.ui.UserFollowStoreActivity"},
            {"/buyer/identify", "com.galvito.pilaipiwang.ui.activity.buyer.BuyerIdentifyActivity"},
            {"/buyer/identify/web", "com.sydato.module.web.userauth.BuyerIdentifyWebActivity"},
            {"/buyer/report", "com.galvito.pilaipiwang.ui.activity.user.ReportActivity"},
            {"/buyer/shop_car", "com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity"},
            {"/factory/applyOpenFactory", "com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity"},
            {"/factory/detail", "com.sydato.module.factory.home.ui.FactoryDetailsActivity"},
            {"/factory/home", "com.sydato.module.home.ui.HomeFactoryActivity"},
            {"/feedback/detail", "com.sydato.app.biz.setting.activity.SuggestionFeedbackActivity"},
            {"/flutter/detail", "com.sydato.app.biz.flutter.PPFlutterActivity"},
            {"/goods/bigImage", "com.belreren.ui.activity.ImageBrowseActivity"},
            {"/goods/classify", "com.sydato.module.home.ui.AllClassifyActivity"},
            {"/goods/detail", "com.sydato.module.goods.details.ui.GoodsDetailsActivity"},
            {"/goods/edit", "com.sydato.module.goods.details.ui.GoodsDetailsEditActivity"},
            {"/goods/live/editGoods", "com.galvito.pilaipiwang.ui.activity.live.EditLiveGoodsActivity"},
            {"/goods/noReasonRefund", "com.sydato.module.goods.ui.NoReasonRefundGoodsActivity"},
            {"/goods/search", "com.galvito.pilaipiwang.ui.activity.search.SearchActivity"},
            {"/im/list", "com.galvito.pilaipiwang.ui.activity.chat.ChatTabActivity"},
            {"/income/withdrawRecord", "com.galvito.pilaipiwang.ui.activity.income.WithdrawRecordActivity"},
            {"/live/customlist", "com.galvito.pilaipiwang.ui.activity.live.MainLiveListActivity"},
            {"/live/detail", "com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchProxyActivity"},
            {"/login/detail", "com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity"},
            {"/mine/about_us", "com.sydato.app.biz.setting.activity.AboutUsActivity"},
            {"/mine/check_log", "com.sydato.app.biz.setting.activity.CheckLogActivity"},
            {"/mine/permission_privacy", "com.sydato.app.biz.setting.activity.PermissionPrivacyActivity"},
            {"/mine/sound_notify", "com.sydato.app.biz.setting.activity.SoundNotifyActivity"},
            {"/mine/wap_help_detail", "com.sydato.app.biz.setting.activity.HelpDetailActivity"},
            {"/order/pay", "com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity"},
            {"/order_app/exchange_detail", "com.sydato.module.saas.cmr.ui.activity.SellerCarefreeExchangeDetailActivity"},
            {"/order_app/logistics_detail", "com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity"},
            {"/order_app/send_signal", "com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity"},
            {"/order_lib/unpack/detail", "com.sydato.app.biz.order.unpack.ui.UnpackOrderDetailActivity"},
            {"/order_lib/unpack/goods", "com.sydato.app.biz.order.unpack.ui.UnpackGoodsActivity"},
            {"/order_refund_app1/refund_record_list1", "com.sydato.app.biz.order.commonOrder.ui.OrderRefundRecordActivity"},
            {"/publish/goods_stock", "com.sydato.app.biz.publish.activity.GoodsStockActivity"},
            {"/publish/take_photo", "com.sydato.app.biz.publish.activity.TakePhotoActivity"},
            {"/publish/take_photo_publish", "com.sydato.app.biz.publish.activity.PublishTakePhotoActivity"},
            {"/purchase/batch_add_supplier", "com.sydato.app.biz.supplier.module.purchase.ui.BatchAddSupplierActivity"},
            {"/purchase/create_bluetooth_select", "com.sydato.app.biz.supplier.module.print.ui.BluetoothSelectActivity"},
            {"/purchase/detail", "com.sydato.app.biz.supplier.module.purchase.ui.PurchaseDetailActivity"},
            {"/search/result", "com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity"},
            {"/seller/order/express", "com.galvito.pilaipiwang.ui.activity.order.LogisticsDetailActivity"},
            {"/seller/refund/detail", "com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity"},
            {"/shop/StoreProtocol", "com.galvito.pilaipiwang.ui.activity.user.OpenStoreProtocolActivity"},
            {"/shop/applyOpenShop", "com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity"},
            {"/shop/authenticationChange", "com.sydato.module.storeAuthentication.activity.AuthenticationChangeActivity"},
            {"/shop/authenticationSuccess", "com.galvito.pilaipiwang.ui.activity.shop.AuthenticationSuccessActivity"},
            {"/shop/certification", "com.galvito.pilaipiwang.ui.activity.shop.ShopCertificationActivity"},
            {"/shop/certificationChange", "com.sydato.module.storeAuthentication.activity.ShopCertificationChangeActivity"},
            {"/shop/enterpriseCertification", "com.galvito.pilaipiwang.ui.activity.shop.ShopEnterpriseCertificationActivity"},
            {"/shop/giveDepositl", "com.galvito.pilaipiwang.ui.activity.mine.GiveDepositActivity"},
            {"/shop/mainActivity", "com.galvito.pilaipiwang.ui.MainActivity"},
            {"/shop/microcertification", "com.galvito.pilaipiwang.ui.activity.shop.ShopMicroCertificationActivity"},
            {"/shop/modifyStore", "com.galvito.pilaipiwang.ui.activity.mine.ModifyStoreActivity"},
            {"/shop/personalCertification", "com.galvito.pilaipiwang.ui.activity.shop.ShopPersonalCertificationActivity"},
            {"/store/detail", "com.sydato.app.biz.store.module.storeDetail.ui.StoreDetailActivity"},
            {"/store_app/archives", "com.sydato.module.seller.service.ui.StoreArchivesActivity"},
            {"/store_app/discount_coupon", "com.galvito.pilaipiwang.ui.activity.seller.StoreDiscountCouponActivity"},
            {"/store_app/off_store", "com.galvito.pilaipiwang.ui.activity.mine.OffStoreActivity"},
            {"/store_app/upload_goods", "com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity"},
            {"/store_tmp/small_payment", "com.sydato.app.biz.store.activity.SmallPaymentActivity"},
            {"/store_tmp/small_payment_new", "com.sydato.app.biz.store.activity.NewPaymentActivity"},
            {"/store_tmp/small_payment_setting", "com.sydato.app.biz.store.activity.SmallPaymentSettingActivity"},
            {"/subject/factory/detail", "com.sydato.app.biz.goods.module.star.FactorySubjectActivity"},
            {"/subject/star/detail", "com.sydato.app.biz.goods.module.star.StarModuleActivity"},
            {"/supplier/detail", "com.sydato.app.biz.supplier.module.manage.ui.SupplierDetailActivity"},
            {"/supplier/edit", "com.sydato.app.biz.supplier.module.manage.ui.SupplierEditActivity"},
            {"/supplier/manage", "com.sydato.app.biz.supplier.module.manage.ui.SupplierManageActivity"},
            {"/supplier/orderedit", "com.sydato.app.biz.supplier.module.purchase.ui.PurchaseOrderEditActivity"},
            {"/supplier/orderselect", "com.sydato.app.biz.supplier.module.purchase.ui.PurchaseOrderSelectActivity"},
            {"/web/detail", "com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity"},
    };

    /**
     * path, then "name TypeKind" of each parameter its screen's @Autowired fields read (their
     * $$ARouter$$Autowired classes): with these ARouter puts a link's query into the named extras.
     */
    static final String[][] PARAMS = {
            {"/barter/apply", "orderId STRING", "storeId STRING", "returnId STRING", "sensorsOperationPlace STRING"},
            {"/bizGoods/imageSearch", "searchImagePath STRING", "param_search_local STRING"},
            {"/factory/detail", "factoryId STRING"},
            {"/flutter/detail", "route STRING"},
            {"/goods/detail", "goodsId STRING", "source_name STRING", "sourceType INT", "sourceRelatedId STRING", "releate_source_biz_data SERIALIZABLE"},
            {"/goods/search", "param_search_local STRING", "searchKey STRING", "searchUrl STRING"},
            {"/live/customlist", "live_custom_list_id STRING"},
            {"/live/detail", "storeId STRING", "roomId STRING", "isSkipStore BOOLEAN", "moduleSource STRING"},
            {"/login/detail", "moduleSource STRING", "navigatePath STRING"},
            {"/mine/check_log", "path STRING"},
            {"/mine/wap_help_detail", "url STRING", "activityType BOOLEAN", "title STRING"},
            {"/publish/goods_stock", "object_array OBJECT"},
            {"/publish/take_photo", "flag BOOLEAN", "count INT", "roomId STRING"},
            {"/publish/take_photo_publish", "object_array OBJECT"},
            {"/purchase/detail", "purchase_id STRING"},
            {"/search/result", "params STRING"},
            {"/store/detail", "storeId STRING"},
            {"/subject/star/detail", "subjectId STRING", "subjectTitle STRING", "source_name STRING"},
            {"/supplier/detail", "supplierId STRING"},
            {"/supplier/edit", "supplierId STRING"},
            {"/web/detail", "url STRING"},
    };

    /** path, implementation, the IProvider interface the code asks for (its Class.getName()) */
    static final String[][] PROVIDERS = {
            {"/ad/service", "com.sydato.app.biz.ad.BizAdServiceImpl", "com.sydato.app.biz.api.service.IBizAdService"},
            {"/appchannel/service", "com.sydato.app.bundle.channel.ChannelServiceImpl", "com.sydato.app.bundle.api.service.IChannelService"},
            {"/debug/service", "com.sydato.app.biz.debug.BizDebugServiceImpl", "com.sydato.app.biz.api.service.BizDebugService$IBizDebugService"},
            {"/flutter/service", "com.sydato.app.biz.flutter.BizFlutterServiceImpl", "com.sydato.app.biz.api.service.IBizFlutterService"},
            {"/login/service", "com.sydato.app.login.service.BizLoginServiceImpl", "com.sydato.app.biz.api.service.IBizLoginService"},
            {"/oldBiz/brandAdsService", "com.galvito.pilaipiwang.model.datastatis.BrandAdsGatherImpl", "com.sydato.app.bundle.api.old.IBrandADGatherService"},
            {"/sensors/service", "com.sydato.app.bundle.sensors.SensorsServiceImpl", "com.sydato.app.bundle.api.service.ISensorsService"},
            {"/service/json", "com.galvito.pilaipiwang.router.JsonServiceImpl", "com.alibaba.android.arouter.facade.service.SerializationService"},
            {"/store_app/service", "com.sydato.app.service.BizStoreServiceImpl", "com.sydato.app.biz.api.service.IBizStoreService"},
    };

    /** priority, interceptor */
    static final String[][] INTERCEPTORS = {
            {"1", "com.sydato.app.interceptor.CheckLoginInterceptor"},
    };

    /** ARouter's own tables (its interceptor and autowired services), found by the dex scan on a device only */
    private static final String[] AROUTER_API_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    /**
     * Set only after every register call has succeeded, so a failed install leaves it false and a
     * later call tries again.
     */
    private static boolean sInstalled;

    private PPRouteTable() {
    }

    /** Registers all tables; call once before ARouter.init. */
    public static synchronized void install() {
        // Together with synchronized, this flag makes repeated calls return at once instead of
        // registering the tables a second time.
        if (sInstalled) {
            return;
        }
        try {
            // register(String) is looked up among LogisticsCenter's declared methods and made
            // accessible; it is invoked with a null receiver, which works only because it is
            // static.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : AROUTER_API_TABLES) {
                // register takes only a class name, which is why each nested loader below is
                // passed as the getName() of its class.
                register.invoke(null, table);
            }
            // Only Root, Providers and Interceptors are registered; Group is not, because Root
            // maps every group name to it and ARouter reaches it from there.
            register.invoke(null, Root.class.getName());
            register.invoke(null, Providers.class.getName());
            register.invoke(null, Interceptors.class.getName());
            sInstalled = true;
        } catch (Exception e) {
            // Any reflection failure, or an exception thrown inside a register call, is logged
            // here; sInstalled stays false, so these tables stay unregistered until a later
            // install succeeds.
            Log.e(TAG, "route tables not registered", e);
        }
    }

    /** The parameter types of a route's screen (name -> TypeKind ordinal), empty when it reads none. */
    static Map<String, Integer> paramsOf(String path) {
        // A fresh map is built on each call, and a path with no row in PARAMS returns it empty
        // rather than null.
        Map<String, Integer> types = new HashMap<>();
        for (String[] route : PARAMS) {
            // The path test sits in the inner loop's condition, so rows for other paths add
            // nothing; for example "/publish/take_photo" yields flag, count and roomId mapped to
            // the ordinals of BOOLEAN, INT and STRING.
            for (int i = 1; route[0].equals(path) && i < route.length; i++) {
                // Each entry is "name TYPE" split on its single space; TypeKind.valueOf throws
                // IllegalArgumentException for a type word it does not know, so a misspelt type
                // fails the whole group load.
                String[] param = route[i].split(" ");
                // The TypeKind's ordinal is stored because RouteMeta.build takes the parameter
                // types as a map of names to integers.
                types.put(param[0], TypeKind.valueOf(param[1]).ordinal());
            }
        }
        return types;
    }

    static String groupOf(String path) {
        // The group is the text between the leading slash and the next slash, so "/goods/detail"
        // gives "goods" and "/order_lib/unpack/detail" gives "order_lib"; a path with no second
        // slash, such as "/x", gives "x". The path must start with a slash, as every table entry
        // does.
        return path.substring(1, path.indexOf('/', 1) > 0 ? path.indexOf('/', 1) : path.length());
    }

    /** The class for a name, or null (logged) when this build lacks it. */
    static Class<?> load(String className) {
        try {
            // Class.forName also initialises the class, so a failing static initialiser surfaces
            // here as a LinkageError.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            // A missing class and a linkage failure, such as a class whose own dependency is
            // absent, both end here, so one bad entry drops only its own route.
            Log.w(TAG, "route target missing: " + className);
            return null;
        }
    }

    /** group name -> the group class (one class loads the routes of every group). */
    public static final class Root implements IRouteRoot {
        /**
         * Every group name maps to the same Group class, so several routes in one group simply put
         * the same value under the same key.
         */
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
            for (String[] route : ACTIVITIES) {
                routes.put(groupOf(route[0]), Group.class);
            }
            // Provider paths get groups too, so a lookup of a provider by its path also reaches
            // Group.
            for (String[] provider : PROVIDERS) {
                routes.put(groupOf(provider[0]), Group.class);
            }
        }
    }

    /** Loaded by ARouter when a group is first asked for. */
    public static final class Group implements IRouteGroup {
        /**
         * Because Group stands for every group, each call puts every resolvable route into the
         * atlas, not only the routes of the group that was asked for.
         */
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            for (String[] route : ACTIVITIES) {
                Class<?> target = load(route[1]);
                // containsKey keeps any entry already in the atlas for this path, so an earlier
                // call or another table is never overwritten; a missing target class leaves the
                // path out entirely.
                if (target != null && !atlas.containsKey(route[0])) {
                    // The last two arguments fill RouteMeta.build's priority and extra slots; the
                    // parameter map from paramsOf lets ARouter turn a link's query values into
                    // typed extras.
                    atlas.put(route[0], RouteMeta.build(RouteType.ACTIVITY, target, route[0], groupOf(route[0]), paramsOf(route[0]), -1, Integer.MIN_VALUE));
                }
            }
            for (String[] provider : PROVIDERS) {
                Class<?> target = load(provider[1]);
                if (target != null && !atlas.containsKey(provider[0])) {
                    // Provider routes use the build overload that takes no parameter map, with the
                    // same priority and extra values as the activities.
                    atlas.put(provider[0], RouteMeta.build(RouteType.PROVIDER, target, provider[0], groupOf(provider[0]), -1, Integer.MIN_VALUE));
                }
            }
        }
    }

    /** IProvider interface name -> its route, for navigation(Service.class). */
    public static final class Providers implements IProviderGroup {
        /**
         * Keyed by the interface name from the third column, so navigation with that interface's
         * class reaches this path and implementation; unlike Group, there is no containsKey check,
         * so an entry already stored under the same key is replaced.
         */
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            for (String[] provider : PROVIDERS) {
                Class<?> target = load(provider[1]);
                if (target != null) {
                    providers.put(provider[2], RouteMeta.build(RouteType.PROVIDER, target, provider[0], groupOf(provider[0]), -1, Integer.MIN_VALUE));
                }
            }
        }
    }

    /**
     * Puts each loadable interceptor into ARouter's map under the priority parsed from the first
     * column of INTERCEPTORS.
     */
    public static final class Interceptors implements IInterceptorGroup {
        @Override
        @SuppressWarnings("unchecked")
        public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
            for (String[] interceptor : INTERCEPTORS) {
                Class<?> target = load(interceptor[1]);
                // isAssignableFrom guards the unchecked cast on the next line, so a listed class
                // that is not an IInterceptor is skipped rather than stored.
                if (target != null && IInterceptor.class.isAssignableFrom(target)) {
                    // Integer.parseInt throws NumberFormatException for a priority that is not a
                    // whole number, so every entry in that column must be numeric.
                    interceptors.put(Integer.parseInt(interceptor[0]), (Class<? extends IInterceptor>) target);
                }
            }
        }
    }
}
