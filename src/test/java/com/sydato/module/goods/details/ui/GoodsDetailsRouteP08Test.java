package com.sydato.module.goods.details.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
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
import org.robolectric.annotation.Config;

/**
 * P08 goods detail: the route /goods/detail with a goodsId opens GoodsDetailsActivity, which asks the
 * Java host for the goods; that request is signed with keys this host lacks (README), so the page
 * ends in its error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsDetailsRouteP08Test {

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
        StubServer.stop();
    }

    @Test
    public void theRouteOpensTheGoodsPageWhichShowsItsErrorStateWhenTheGoodsCannotBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/goods/detail").withString("goodsId", "3001").navigation(app);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) { // the route passes the interceptors on a worker thread
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        assertEquals(GoodsDetailsActivity.class.getName(), started.getComponent().getClassName());

        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, started).setup().get();
        assertEquals("3001", activity.mGoodsId);
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }
}
