package com.galvito.pilaipiwang.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.MarkGoodDB;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.fragment.buyer.CollectStoreFragment;
import com.google.gson.Gson;
import com.sydato.app.biz.base.utils.PPPageSkipUtils;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;
import com.sydato.module.buyer.model.FollowStoreModel;
import com.sydato.module.buyer.ui.UserFollowAllStoreFragment;
import com.sydato.module.buyer.ui.UserFollowLiveFragment;
import com.sydato.module.buyer.ui.UserFollowStoreActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The buyer's lists. Footprints: the goods the buyer looked at (kept in the local store) are shown with what the
 * server holds for them (PHP cmd 1008). Follows and collections come from signed Java-host requests, which fail here by
 * design: the pages say so and stay empty (the follows page's own empty view is then shown by its own step).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerListsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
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
        UserSession.idleUntil(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount()); // two goods of one day side by side; the other buyer's left out
    }

    /** Deleting a footprint in edit mode leaves another buyer's footprint of the same goods. */
    @Test
    public void deletingAFootprintKeepsAnotherBuyersOfTheSameGoods() throws Exception {
        MarkGoodDB.addMarkGoods("3001", "1001", "10.00");
        MarkGoodDB.addMarkGoods("3001", "1002", "10.00"); // another buyer's
        FootMarkActivity page = Robolectric.buildActivity(FootMarkActivity.class).create().start().resume().get();
        ListView list = page.findViewById(R.id.listview);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        UserSession.idleUntil(() -> rows.getCount() > 0);
        ((android.view.ViewGroup) page.findViewById(R.id.pp_topbar_right)).getChildAt(0).performClick(); // 编辑
        rows.getView(0, null, list).findViewById(R.id.select_all).performClick();
        page.findViewById(R.id.delete_goods).performClick();
        assertTrue(MarkGoodDB.getMarkGoods("1001").isEmpty());
        assertEquals(1, MarkGoodDB.getMarkGoods("1002").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followsAndCollectionsShowTheSignedRequestsError() throws Exception {
        MyFollowStoreActivity follows = Robolectric.buildActivity(MyFollowStoreActivity.class).setup().get();
        assertTrue(UserSession.shows(follows.getWindow().getDecorView(), "店铺关注")); // the page as drawn
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // none followed: the page's own empty view (its list answer is signed, so the page's own step is run)
        Fragment list = fragment(follows, CollectStoreFragment.class);
        java.lang.reflect.Method empty = CollectStoreFragment.class.getDeclaredMethod("setEmptyDataView");
        empty.setAccessible(true);
        empty.invoke(list);
        ShadowLooper.idleMainLooper();
        assertTrue(UserSession.shows(follows.getWindow().getDecorView(), "您还没有关注过店铺"));
        ShadowToast.reset();

        CollectGoodsActivity collections = Robolectric.buildActivity(CollectGoodsActivity.class).create().start().resume().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // its first load waits 300 ms
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(follows.isFinishing() || collections.isFinishing());
    }

    /** The last followed store gone on a refresh: the follows page shows its empty view, no longer the list over it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshWithNoFollowedStoreLeftShowsTheEmptyViewWithoutTheList() throws Exception {
        MyFollowStoreActivity follows = Robolectric.buildActivity(MyFollowStoreActivity.class).setup().get();
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        FollowStoreModel store = new Gson().fromJson("{\"storeId\":\"2002\",\"storeName\":\"Seller Two\",\"releaseNum\":\"3\",\"updateTime\":\"2026-12-01\"}", FollowStoreModel.class);
        PPParamSet.Param read = com.sydato.net.UserApi.createUserConcernStore("1001", 0, 10);
        CollectStoreFragment list = fragment(follows, CollectStoreFragment.class);
        for (ArrayList<FollowStoreModel> stores : java.util.Arrays.asList(new ArrayList<FollowStoreModel>(Collections.singletonList(store)), new ArrayList<FollowStoreModel>())) {
            PPResponse answer = new PPResponse();
            for (java.lang.reflect.Method put : PPResponse.class.getDeclaredMethods()) {
                if (put.getName().startsWith("putData")) put.invoke(answer, read.getTag(), stores);
            }
            for (java.lang.reflect.Method callback : CollectStoreFragment.class.getDeclaredMethods()) { // loadData's answer callback
                if (callback.getName().startsWith("lambda$loadData$")) {
                    callback.setAccessible(true);
                    callback.invoke(list, read, answer);
                }
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(UserSession.shows(follows.getWindow().getDecorView(), "您还没有关注过店铺"));
        assertFalse("the list is still shown over the empty view", list.getView().findViewById(R.id.content_layout).isShown());
    }

    /**
     * The Mine tab's 店铺关注 draws the followed stores (a signed Java-host read: its own callback is handed what the read
     * carries) and a touch on one opens it (PHP 25030: Seller Two is not live, so its store page).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMineTabsFollowedStoresAreDrawnAndOneOpens() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        UserSession.routes(app);
        com.sydato.app.bundle.account.AccountManager.getInstance().setCurrentUserState(0);
        com.galvito.pilaipiwang.ui.MainActivity main = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.MainActivity.class,
                com.galvito.pilaipiwang.ui.MainActivity.getIntent(app, false)).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        UserSession.tap(main.getWindow().getDecorView(), "我的");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View entry = UserSession.find(main.getWindow().getDecorView(), "店铺关注");
        entry.requestRectangleOnScreen(new android.graphics.Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
        UserSession.tap(entry);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFollowStoreActivity.class.getName(), opened.getComponent().getClassName());
        MyFollowStoreActivity follows = Robolectric.buildActivity(MyFollowStoreActivity.class, opened).setup().get();
        View window = follows.getWindow().getDecorView();
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));

        FollowStoreModel store = new Gson().fromJson("{\"storeId\":\"2002\",\"storeName\":\"Seller Two\",\"releaseNum\":\"3\",\"updateTime\":\"2026-12-01\"}", FollowStoreModel.class);
        PPParamSet.Param read = com.sydato.net.UserApi.createUserConcernStore("1001", 0, 10);
        PPResponse answer = new PPResponse();
        for (java.lang.reflect.Method put : PPResponse.class.getDeclaredMethods()) { // internal: its name carries the module's
            if (put.getName().startsWith("putData")) put.invoke(answer, read.getTag(), new ArrayList<>(Collections.singletonList(store)));
        }
        CollectStoreFragment list = fragment(follows, CollectStoreFragment.class);
        for (java.lang.reflect.Method callback : CollectStoreFragment.class.getDeclaredMethods()) { // loadData's answer callback
            if (callback.getName().startsWith("lambda$loadData$")) {
                callback.setAccessible(true);
                callback.invoke(list, read, answer);
            }
        }
        ShadowLooper.idleMainLooper();
        ListView rows = ((com.galvito.pilaipiwang.ui.view.PPListView) list.getView().findViewById(R.id.content_layout)).getRefreshableView();
        assertTrue(rows.isShown() && rows.getWidth() > 0 && rows.getHeight() > 0);
        assertTrue(UserSession.shows(rows, "Seller Two"));
        assertTrue(UserSession.shows(rows, "本月上新3件 | 2026-12-01关注"));

        UserSession.tap(window, "Seller Two");
        Intent storePage = null;
        for (int i = 0; i < 100 && storePage == null; i++) { // its live room asked first, then ARouter's interceptor pass off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            storePage = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.sydato.app.biz.store.module.storeDetail.ui.StoreDetailActivity", storePage.getComponent().getClassName());
        assertEquals("2002", storePage.getStringExtra("storeId"));
    }

    /**
     * 我关注的店铺 (home skip type 26): a followed store with a coupon text draws it as its tag; 直播中, with no
     * followed room, says so, then draws the recommended room (the stand-in's 4001) and opens it on a touch.
     * Both lists are signed Java-host requests, so the page's own callbacks are handed what their answers carry.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followedStoresDrawTheirCouponAndTheLiveTabItsRooms() throws Exception {
        UserSession.routes(RuntimeEnvironment.getApplication());
        PPPageSkipUtils.toPage(RuntimeEnvironment.getApplication(), "26", null, null);
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(UserFollowStoreActivity.class.getName(), intent.getComponent().getClassName());
        UserFollowStoreActivity page = Robolectric.buildActivity(UserFollowStoreActivity.class, intent).setup().get();
        View window = page.getWindow().getDecorView();
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));

        // the followed stores' own read (signed) has failed, to its error state, before its answer is handed over
        UserSession.idleUntil(() -> fragment(page, UserFollowAllStoreFragment.class) != null);
        View all = fragment(page, UserFollowAllStoreFragment.class).getView();
        PUIMultiStatesLayout states = all.findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_ERROR);
        FollowStoreModel store = new Gson().fromJson("{\"storeId\":\"2001\",\"storeName\":\"Seller One\","
                + "\"freeShippingWords\":\"包邮\",\"releaseNum\":\"0\",\"repeat\":\"0\"}", FollowStoreModel.class);
        UserFollowAllStoreFragment allStores = fragment(page, UserFollowAllStoreFragment.class);
        ShadowToast.reset();
        allStores.onShowStoreData(new ArrayList<>(Collections.singletonList(store)), 0);
        allStores.getMPresenter().setMPage(1); // as its presenter moves on after a page
        ShadowLooper.idleMainLooper();
        // the list's end asks for page 1 (signed: its footer fails, the rows stay)
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(UserSession.shows(window, "Seller One"));
        assertTrue(UserSession.shows(window, "包邮")); // the coupon tag
        // the rows sit in the pull-to-refresh layout, inside the states layout: a pull asks for the first page again
        // (signed, so it ends in the error state, which now takes the rows' place)
        RecyclerView stores = all.findViewById(R.id.rv_all_store);
        assertTrue(stores.getHeight() > 0 && stores.getChildAt(0).getHeight() > 0);
        assertEquals(MultiStatesType.STATES_CONTENT, states.getCurrentState());
        ShadowToast.reset();
        int[] at = new int[2];
        stores.getLocationInWindow(at); // a finger on the first row, drawn down the screen
        long t = SystemClock.uptimeMillis();
        float[] ys = {at[1] + 10, at[1] + 50, at[1] + 310, at[1] + 310}; // down, past the touch slop, on down, up
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, actions[i], at[0] + 50, ys[i], 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_ERROR);
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());

        UserSession.tap(window, "直播中");
        UserSession.idleUntil(() -> fragment(page, UserFollowLiveFragment.class) != null);
        UserFollowLiveFragment lives = fragment(page, UserFollowLiveFragment.class);
        Live live = room4001();
        lives.onShowNoFollowData();
        lives.onShowRecommendData(new ArrayList<>(Collections.singletonList(live)), 0);
        ShadowLooper.idleMainLooper();
        assertTrue(UserSession.shows(window, "暂无数据")); // no followed room
        assertTrue(UserSession.shows(window, "猜你喜欢"));
        assertTrue(UserSession.shows(window, "New dresses"));
        assertTrue(UserSession.shows(window, "128"));

        RecyclerView rows = lives.getView().findViewById(R.id.rv_follow_live);
        UserSession.tap(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cl_live));
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LiveRoomWatchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** 直播中: a pull once no room is followed any more shows the no-follow row alone, not the room followed before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPullWithNoFollowedRoomLeftDropsTheRoomShownBefore() throws Exception {
        UserFollowStoreActivity page = Robolectric.buildActivity(UserFollowStoreActivity.class,
                UserFollowStoreActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        View window = page.getWindow().getDecorView();
        UserSession.tap(window, "直播中");
        UserSession.idleUntil(() -> fragment(page, UserFollowLiveFragment.class) != null);
        UserFollowLiveFragment lives = fragment(page, UserFollowLiveFragment.class);
        PUIMultiStatesLayout states = lives.getView().findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_ERROR); // its own read is signed
        Live live = room4001();
        lives.onShowFollowData(new ArrayList<>(Collections.singletonList(live)));
        ShadowLooper.idleMainLooper();
        assertTrue(UserSession.shows(window, "New dresses"));

        lives.onShowNoFollowData(); // what the pull's answer gives once the room is unfollowed
        ShadowLooper.idleMainLooper();
        assertTrue(UserSession.shows(window, "暂无数据"));
        assertFalse(UserSession.shows(window, "New dresses"));
    }

    /** Room 4001 as the server's 11502 answers it. */
    private static Live room4001() throws Exception {
        PPParamSet.PhpParam room = new PPParamSet.PhpParam("11502", Live.class);
        room.put("room_id", "4001");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(room), answer::set);
        UserSession.idleUntil(() -> answer.get() != null);
        return answer.get().getData("11502");
    }

    private static <T extends Fragment> T fragment(FragmentActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }
}
