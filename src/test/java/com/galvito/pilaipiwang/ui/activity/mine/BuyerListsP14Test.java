package com.galvito.pilaipiwang.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.MarkGoodDB;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * P14 the buyer's lists. Footprints: the goods the buyer looked at (kept in the local store) are shown with what the
 * server holds for them (PHP cmd 1008). Follows and collections come from signed Java-host requests, which fail here by
 * design: the pages say so and stay empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerListsP14Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        P14Session.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        com.sydato.app.bundle.account.AccountManager.getInstance().restore();
        StubServer.stop();
    }

    @Test
    public void theGoodsLookedAtTodayMakeOneRow() throws Exception {
        MarkGoodDB.addMarkGoods("3001", "1001", "10.00");
        MarkGoodDB.addMarkGoods("3003", "1001", "12.00");
        MarkGoodDB.addMarkGoods("3002", "1002", "11.00"); // another buyer's
        // Resumed but not drawn: the goods rows hold Fresco views (README).
        FootMarkActivity page = Robolectric.buildActivity(FootMarkActivity.class).create().start().resume().get();
        ListView list = page.findViewById(R.id.listview);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        P14Session.idleUntil(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount()); // two goods of one day side by side; the other buyer's left out
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followsAndCollectionsShowTheSignedRequestsError() throws Exception {
        MyFollowStoreActivity follows = Robolectric.buildActivity(MyFollowStoreActivity.class).setup().get();
        assertTrue(P14Session.shows(follows.getWindow().getDecorView(), "店铺关注")); // the page as drawn
        P14Session.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        CollectGoodsActivity collections = Robolectric.buildActivity(CollectGoodsActivity.class).create().start().resume().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // its first load waits 300 ms
        P14Session.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(follows.isFinishing() || collections.isFinishing());
    }
}
