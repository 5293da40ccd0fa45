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

/**
 * P08 no-reason-refund goods: the list asks the goods search (Java host) for seven-day goods; its
 * requests are signed with keys this host lacks (README), so the first page fails and the screen
 * shows its error state, and a refresh asks for the first page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoReasonRefundGoodsP08Test {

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
}
