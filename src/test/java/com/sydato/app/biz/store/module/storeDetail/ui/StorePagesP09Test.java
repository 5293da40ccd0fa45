package com.sydato.app.biz.store.module.storeDetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
import com.google.gson.Gson;
import com.sydato.app.biz.base.utils.PPPageSkipUtils;
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel;
import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.activity.SmallPaymentSettingActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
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

/**
 * P09 store pages: the store home and the small-payment quotas ask the Java host, whose requests
 * are signed with keys this host lacks (README), so both screens end in their error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePagesP09Test {

    private ActivityController<StoreDetailActivity> opened;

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

    /**
     * A store link (skip type 2) opens the store home; once its store arrives (a signed Java-host read, handed to the page
     * as the read hands it) the goods part is drawn under the store's head, and a touch on 价格 sorts by price.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoreLinkOpensTheStoreHomeAndItsGoodsPartSortsByPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        P14Session.routeFromThisApp(app);
        PPPageSkipUtils.toPage(app, PPPageSkipUtils.CONST_PAGE_SKIP_TYPE_STORE, "2001", null);
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(StoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().visible();
        StoreDetailActivity page = opened.get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(page, R.id.states_layout));
        page.onShowDetailSuccess(new Gson().fromJson("{\"storeId\":\"2001\",\"storeName\":\"Seller One\",\"state\":1}",
                StoreModel.class), null, null, null, null);
        View window = page.getWindow().getDecorView();
        P14Session.idleUntil(() -> P14Session.shows(window, "价格"));
        for (String sort : new String[] {"销量", "价格", "讲解", "直播"}) assertTrue(sort, P14Session.shows(window, sort));
        TextView chosen = (TextView) P14Session.find(page.findViewById(R.id.tablayout), "商品"); // the selected tab, 20sp bold
        assertTrue("商品 on one line, whole", chosen.getLineCount() == 1 && chosen.getLayout().getLineWidth(0) <= chosen.getWidth());
        P14Session.tap(window, "价格");
        assertEquals(ContextCompat.getColor(page, R.color.color_FF682F), ((TextView) P14Session.find(window, "价格")).getCurrentTextColor());
    }
}
