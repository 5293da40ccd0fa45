package com.sydato.module.goods.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvito.pilaipiwang.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.model.goods.SearchGoodsBean;
import java.util.Collections;

/**
 * No-reason-refund goods: the list asks the goods search (Java host) for seven-day goods; its
 * requests are signed with keys this host lacks (README), so the first page fails and the screen
 * shows its error state, and a refresh asks for the first page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoReasonRefundGoodsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static MultiStatesType settle(PUIMultiStatesLayout states) throws InterruptedException {
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    @Test
    public void aFailedFirstPageShowsTheErrorStateAndARefreshAsksForItAgain() throws Exception {
        NoReasonRefundGoodsActivity activity = Robolectric.buildActivity(NoReasonRefundGoodsActivity.class).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.mStatusLayout);
        assertEquals(MultiStatesType.STATES_ERROR, settle(states));
        assertEquals(0, activity.getMCurrentPage());

        states.showLoadingLayout();
        SmartRefreshLayout refresh = activity.findViewById(R.id.mRefresh);
        activity.onRefresh(refresh);
        assertEquals(MultiStatesType.STATES_ERROR, settle(states));
        assertEquals(0, activity.getMCurrentPage());
    }

    /**
     * A goods row of the page, opened by its route from the app's own host: a goods with an explain video shows
     * 讲解 (its row once lacked goods_play_video and pui_layout, so the first row threw). The list is a signed
     * read, so the row is given to the page's own adapter as the page fills it.
     */
    @Test
    @Config(application = MyApp.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGoodsWithAnExplainVideoShowsItsMarkOnItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        ARouter.getInstance().build("/goods/noReasonRefund").navigation(app);
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        NoReasonRefundGoodsActivity activity = Robolectric.buildActivity(NoReasonRefundGoodsActivity.class, routed).setup().get();
        settle(activity.findViewById(R.id.mStatusLayout));

        SearchGoodsBean goods = new SearchGoodsBean();
        goods.setStoreName("七天无理由店");
        goods.setDescription("连衣裙");
        goods.setPackPrice("59.00");
        goods.setHasExplainVideo(true);
        RecyclerView list = activity.findViewById(R.id.mRvGoods);
        ((PPBaseAdapter<SearchGoodsBean>) list.getAdapter()).setNewData(Collections.singletonList(goods));
        list.setVisibility(View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.pui_layout).getVisibility());
        assertEquals("讲解", ((android.widget.TextView) row.findViewById(R.id.pui_layout)).getText().toString());
        assertEquals("七天无理由店", ((android.widget.TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
        assertTrue(row.findViewById(R.id.pui_layout).getWidth() > 0);
    }
}
