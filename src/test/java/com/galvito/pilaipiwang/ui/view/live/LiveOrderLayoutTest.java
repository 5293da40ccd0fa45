package com.galvito.pilaipiwang.ui.view.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room's order list (a tab of the room's order dialog) against the server stand-in's store orders. */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderLayoutTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** Seller One's one unpaid order (5101, one goods): the list reaching its end twice while it loads sends no second read. */
    @Test
    public void theListReachingItsEndTwiceWhileItLoadsListsEachGoodsOnce() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LiveOrderLayout unpaid = new LiveOrderLayout(room, new Gson().fromJson("{\"roomId\":\"4001\",\"storeId\":\"2001\"}", Live.class), 11);
        room.setContentView(unpaid);
        unpaid.loadData(1); // its tab selected
        PPListView list = unpaid.findViewById(R.id.content_layout);
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < 2; i++) { // scrolled to its end and stopped, twice
            list.onScroll(rows, 0, 1, 1);
            list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        UserSession.idleUntil(() -> goodsRows(rows) > 0);
        for (int i = 0; i < 50; i++) { // and a second read's answer, if one was sent
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, goodsRows(rows));
    }

    private static int goodsRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
