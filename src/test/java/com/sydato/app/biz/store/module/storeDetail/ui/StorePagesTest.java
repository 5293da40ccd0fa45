package com.sydato.app.biz.store.module.storeDetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.app.biz.base.utils.PPPageSkipUtils;
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel;
import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.activity.SmallPaymentActivity;
import com.sydato.app.biz.store.activity.SmallPaymentSettingActivity;
import com.sydato.app.biz.store.model.OrderGoodsModel;
import com.sydato.app.biz.store.module.storeDetail.model.StoreCustomCateModel;
import com.sydato.app.biz.store.module.storeDetail.model.StoreWeeklyUpdateModel;
import com.sydato.app.biz.store.net.GoodsApi;
import com.sydato.app.biz.store.net.StoreApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Store pages: the store home and the small-payment quotas ask the Java host, whose requests
 * are signed with keys this host lacks (README), so both screens end in their error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePagesTest {

    private ActivityController<? extends Activity> opened;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        PPRouteTable.install();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        if (opened != null) opened.pause().stop().destroy();
        StubServer.stop();
    }

    private static MultiStatesType settle(Activity activity, int statesId) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(statesId);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    @Test
    public void theStoreHomeShowsItsErrorStateWhenTheStoreCannotBeRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("storeId", "s1");
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity, R.id.states_layout));
    }

    @Test
    public void theSmallPaymentQuotasShowTheErrorStateWhenTheListFails() throws Exception {
        SmallPaymentSettingActivity activity = Robolectric.buildActivity(SmallPaymentSettingActivity.class).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity, R.id.statusLayout));
    }

    /** A store link (skip type 2), as the app follows one, opens the store home; its store (a signed Java-host read) is handed to the page as the read hands it. */
    private StoreDetailActivity openedStoreHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.routeFromThisApp(app);
        PPPageSkipUtils.toPage(app, PPPageSkipUtils.CONST_PAGE_SKIP_TYPE_STORE, "2001", null);
        Intent intent = nextStarted(app);
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StoreDetailActivity> store = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().visible();
        opened = store;
        StoreDetailActivity page = store.get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(page, R.id.states_layout));
        page.onShowDetailSuccess(new Gson().fromJson("{\"storeId\":\"2001\",\"storeName\":\"Seller One\",\"state\":1}",
                StoreModel.class), null, null, null, null);
        return page;
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Hands data to a page's own answer callback (the lambda of its signed read) as that read's answer would carry it. */
    private static void answer(Class<?> page, String callback, PPParamSet.Param read, Object data, Object owner) throws Exception {
        PPResponse response = new PPResponse();
        for (Method put : PPResponse.class.getDeclaredMethods()) { // internal: its name carries the module's
            if (put.getName().startsWith("putData")) put.invoke(response, read.getTag(), data);
        }
        Method answered = page.getDeclaredMethod(callback, page, PPParamSet.Param.class, PPResponse.class);
        answered.setAccessible(true);
        answered.invoke(null, owner, read, response);
        ShadowLooper.idleMainLooper();
    }

    /** Each word is drawn with a size inside the list's bounds. */
    private static void assertDrawnInside(View list, String... words) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        Rect bounds = new Rect(at[0], at[1], at[0] + list.getWidth(), at[1] + list.getHeight());
        for (String word : words) {
            View row = UserSession.find(list, word);
            assertNotNull(word + " is not drawn in the list", row);
            row.getLocationInWindow(at);
            Rect drawn = new Rect(at[0], at[1], at[0] + row.getWidth(), at[1] + row.getHeight());
            assertTrue(word + " has no size or is outside the list " + bounds + ": " + drawn, drawn.height() > 0 && bounds.contains(drawn));
        }
    }

    /**
     * A store link (skip type 2) opens the store home; once its store arrives (a signed Java-host read, handed to the page
     * as the read hands it) the goods part is drawn under the store's head, and a touch on 价格 sorts by price.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoreLinkOpensTheStoreHomeAndItsGoodsPartSortsByPrice() throws Exception {
        StoreDetailActivity page = openedStoreHome();
        View window = page.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(window, "价格"));
        for (String sort : new String[] {"销量", "价格", "讲解", "直播"}) assertTrue(sort, UserSession.shows(window, sort));
        TextView chosen = (TextView) UserSession.find(page.findViewById(R.id.tablayout), "商品"); // the selected tab, 20sp bold
        assertTrue("商品 on one line, whole", chosen.getLineCount() == 1 && chosen.getLayout().getLineWidth(0) <= chosen.getWidth());
        UserSession.tap(window, "价格");
        assertEquals(ContextCompat.getColor(page, R.color.color_FF682F), ((TextView) UserSession.find(window, "价格")).getCurrentTextColor());
    }

    /**
     * The store's 分类 (its bottom bar): its categories are a signed read, handed to the page's own answer callback as the read
     * hands them; every category and every sub-category under it is drawn with a size inside the list.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStoresClassifyListsEveryCategoryAndItsSubCategories() throws Exception {
        StoreDetailClassifyFragment classify = openedClassify();
        List<StoreCustomCateModel> cates = new Gson().fromJson("[{\"cateName\":\"女装\",\"cateLabelList\":[{\"cateName\":\"连衣裙\"},{\"cateName\":\"半身裙\"},{\"cateName\":\"T恤\"}]},"
                + "{\"cateName\":\"男装\",\"cateLabelList\":[{\"cateName\":\"衬衫\"},{\"cateName\":\"夹克\"},{\"cateName\":\"卫衣\"}]}]",
                new TypeToken<List<StoreCustomCateModel>>() {}.getType());
        answer(StoreDetailClassifyFragment.class, "loadCustomData$lambda$0", GoodsApi.createStoreCateLabelListParam("2001"), cates, classify);
        assertDrawnInside(classify.getView().findViewById(R.id.rv_content), "女装", "连衣裙", "半身裙", "T恤", "男装", "衬衫", "夹克", "卫衣");
    }

    /**
     * A store with no platform categories (its read hands none) but with weekly new arrivals: the 分类 still lists the
     * 每周上新 group and each week under it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStoresClassifyListsItsWeeklyNewArrivalsWithoutPlatformCategories() throws Exception {
        StoreDetailClassifyFragment classify = openedClassify();
        List<StoreWeeklyUpdateModel> weeks = new Gson().fromJson("[{\"title\":\"12月第3周\",\"createTimeRange\":{\"start\":\"2026-12-14\",\"end\":\"2026-12-20\"}},"
                + "{\"title\":\"12月第2周\",\"createTimeRange\":{\"start\":\"2026-12-07\",\"end\":\"2026-12-13\"}}]",
                new TypeToken<List<StoreWeeklyUpdateModel>>() {}.getType());
        PPParamSet.Param weekly = GoodsApi.createWeeklyUpdateGroupListParam("2001");
        PPParamSet.Param platform = GoodsApi.createStoreSystemCateLabelListParam("2001");
        PPResponse response = new PPResponse();
        for (Method put : PPResponse.class.getDeclaredMethods()) {
            if (put.getName().startsWith("putData")) put.invoke(response, weekly.getTag(), weeks);
        }
        Method answered = StoreDetailClassifyFragment.class.getDeclaredMethod("loadPlatformData$lambda$0",
                StoreDetailClassifyFragment.class, PPParamSet.Param.class, PPParamSet.Param.class, PPResponse.class);
        answered.setAccessible(true);
        answered.invoke(null, classify, weekly, platform, response);
        ShadowLooper.idleMainLooper();
        assertDrawnInside(classify.getView().findViewById(R.id.rv_content), "每周上新", "12月第3周", "12月第2周");
    }

    /** The store home's 分类 tapped: its fragment once its own first read has left it empty. */
    private StoreDetailClassifyFragment openedClassify() throws Exception {
        StoreDetailActivity page = openedStoreHome();
        UserSession.tap(page.getWindow().getDecorView(), "分类");
        StoreDetailClassifyFragment classify = null;
        for (Fragment shown : page.getSupportFragmentManager().getFragments()) {
            if (shown instanceof StoreDetailClassifyFragment) classify = (StoreDetailClassifyFragment) shown;
        }
        PUIMultiStatesLayout states = classify.getView().findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_EMPTY);
        return classify;
    }

    /**
     * 小额打款, by its route as the seller's order detail opens it: the goods' specs are a signed read, handed to the page's own
     * answer callback as the read hands them; each spec is a row drawn with a size inside the list.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSmallPaymentListsEachSpecOfTheGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSession.routeFromThisApp(app);
        ARouter.getInstance().build("/store_tmp/small_payment").withString("order_id", "o1").withString("order_goods_id", "g1")
                .withString("order_buyer_id", "1001").navigation();
        Intent intent = nextStarted(app);
        assertEquals(SmallPaymentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SmallPaymentActivity> payment = Robolectric.buildActivity(SmallPaymentActivity.class, intent).setup().visible();
        opened = payment;
        SmallPaymentActivity page = payment.get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(page, R.id.statusLayout));
        OrderGoodsModel goods = new Gson().fromJson("{\"goodsName\":\"碎花连衣裙\",\"specs\":[{\"specification\":\"红色 S\",\"quantity\":1,\"goodsSpecTotalPrice\":\"5900\"},"
                + "{\"specification\":\"红色 M\",\"quantity\":2,\"goodsSpecTotalPrice\":\"11800\"},{\"specification\":\"蓝色 L\",\"quantity\":1,\"goodsSpecTotalPrice\":\"5900\"}]}",
                OrderGoodsModel.class);
        answer(SmallPaymentActivity.class, "getGoodsInfo$lambda$0", StoreApi.createGetOrderGoodsSpecRefundableInfo("o1", "g1", "1001"), goods, page);
        assertDrawnInside(page.findViewById(R.id.recyclerview), "红色 S*1", "红色 M*2", "蓝色 L*1");
    }
}
