package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.presenter.live.LiveMoreResultContrat;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.home.model.home.HomeItemModel;
import com.sydato.app.biz.home.model.live.LiveListMultiItem;
import com.sydato.app.biz.home.model.live.LiveNewTab;
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment;
import com.sydato.app.biz.home.module.live.HomeLiveListFragment;
import com.sydato.module.goods.details.ui.GoodsDetailsActivity;
import com.sydato.module.live.ui.HomeLiveListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Live lists: a custom list (as customer service or a link opens it) lists its rooms that are live and opens one; the more-lives screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agree() {
        ((MyApp) app).notifyPrivacyPolicyAgree(app, false);
    }

    @Test
    public void customListShowsItsLiveRoomsAndOpensOne() throws Exception {
        MainLiveListActivity list = Robolectric.buildActivity(MainLiveListActivity.class, MainLiveListActivity.getIntent(app, "c1")).setup().get();
        RecyclerView rooms = list.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rooms.getAdapter();
        UserSession.idleUntil(() -> !adapter.getData().isEmpty());
        assertEquals(1, adapter.getData().size()); // 4002 of the list is not live
        assertEquals("4001", ((Live) adapter.getData().get(0)).getRoomID());

        rooms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rooms.layout(0, 0, 480, 1600);
        rooms.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performClick();
        UserSession.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null); // once the server says the room is open
        Intent toRoom = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveRoomWatchActivity.class.getName(), toRoom.getComponent().getClassName());
    }

    @Test
    public void unknownListShowsItsEmptyHint() throws Exception {
        MainLiveListActivity list = Robolectric.buildActivity(MainLiveListActivity.class, MainLiveListActivity.getIntent(app, "none")).setup().get();
        RecyclerView rooms = list.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rooms.getAdapter();
        View empty = adapter.getHeaderLayout().findViewById(R.id.ll_header_empty_layout);
        UserSession.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility()); // then the hot list is asked for (signed: its error)
    }

    @Test
    public void moreLivesScreenShowsTheLiveTabsPage() throws Exception {
        HomeLiveListActivity more = Robolectric.buildActivity(HomeLiveListActivity.class).setup().get();
        UserSession.idleUntil(() -> !more.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = more.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof HomeLiveFragment);
        assertTrue(page.isAdded() && page.isVisible());
    }

    /**
     * A live tab with no lives: its list draws the empty-live row (type 4) with its word. The tabs and the lists are
     * signed Java-host requests, so the screen's own callbacks are handed one tab and the row the presenter builds.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLiveTabWithNoLivesSaysSo() throws Exception {
        HomeLiveListActivity more = Robolectric.buildActivity(HomeLiveListActivity.class).setup().get();
        LiveListMultiItem empty = new LiveListMultiItem();
        empty.setMType(LiveListMultiItem.TYPE_EMPTY_LIVE);
        oneTabsList(more).onShowLiveListData(true, new java.util.ArrayList<>(java.util.Collections.singletonList(empty)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(UserSession.shows(more.getWindow().getDecorView(), "当前分类没有直播"));
    }

    /**
     * A live tab's recommended goods whose time slot the server sent empty: it is listed, and a tap opens its goods.
     * The tabs and the lists are signed Java-host requests, so the screen's own callbacks are handed them.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRecommendedGoodsWithAnEmptyTimeSlotOpensItsGoods() throws Exception {
        UserSession.routeFromThisApp(app);
        HomeLiveListActivity more = Robolectric.buildActivity(HomeLiveListActivity.class).setup().get();
        HomeItemModel goods = new com.google.gson.Gson().fromJson("{\"type\":2,\"data\":{\"goodsId\":\"g7\",\"storeName\":\"七号店\",\"goodsTimeInterval\":\"\"}}", HomeItemModel.class);
        oneTabsList(more).onShowLiveListData(true, new java.util.ArrayList<>(java.util.Collections.singletonList(new LiveListMultiItem(goods))));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        UserSession.tap(more.getWindow().getDecorView(), "七号店");
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toGoods = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), toGoods.getComponent().getClassName());
        assertEquals("g7", toGoods.getStringExtra("goodsId"));
    }

    /** Hands the more-lives screen's read (signed: hot or other lives, 25 a page) lives from..to (直播间i) as its page. */
    private static void handLives(LiveMoreActivity more, String read, int page, int from, int to) throws Exception {
        java.util.ArrayList<Live> lives = new java.util.ArrayList<>();
        for (int i = from; i <= to; i++) lives.add(new com.google.gson.Gson().fromJson("{\"roomId\":\"r" + i + "\",\"roomName\":\"直播间" + i + "\",\"roomCover\":\"" + StubServer.baseUrl() + "/launch/live" + i + ".png\"}", Live.class));
        ListPages.hand(LiveMoreResultContrat.Presenter.class, read, ReflectionHelpers.getField(more, "mPresenter"), page, ListPages.answer("/live/broadcasting/list", lives));
    }

    /** 更多直播 (as the app's intent opens it): its error fills the list's room; 25 hot lives a page, then the others, as the list's end is reached; a pull reads them again. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void moreLivesComePageByPageAndAPullReadsThemAgain() throws Exception {
        LiveMoreActivity more = Robolectric.buildActivity(LiveMoreActivity.class, LiveMoreActivity.getIntent(app)).setup().get();
        View window = more.getWindow().getDecorView(), list = more.findViewById(R.id.recycle_view), area = more.findViewById(R.id.refresh_replacemert);
        UserSession.idleUntil(() -> UserSession.shows(window, "加载失败"));
        View error = (View) UserSession.find(window, "加载失败").getParent();
        assertTrue(error.getWidth() == area.getWidth() && error.getHeight() == area.getHeight());
        handLives(more, "loadLiveMore$lambda$0", 0, 1, 25);
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        handLives(more, "loadLiveMore$lambda$0", 1, 26, 30); // fewer than 25: the other lives are asked at once
        handLives(more, "loadOrdinaryLiveMore$lambda$0", 0, 1, 0); // none: the list's end
        for (int i = 0; i < 30 && !UserSession.shows(window, "直播间30"); i++) ListPages.drag(list, true);
        assertTrue(UserSession.shows(window, "直播间30"));
        ShadowToast.reset();
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        handLives(more, "loadLiveMore$lambda$0", 0, 0, 24);
        assertTrue(UserSession.shows(window, "直播间0"));
        View row = (View) UserSession.find(window, "直播间0").getParent(); // its cover, as served: one colour
        assertTrue(ListPages.painted(row.findViewById(R.id.iv_live_image), 0xFFE84A5F));
    }

    /** The screen's live page handed one tab (推荐): that tab's list once it is made. */
    private static HomeLiveListFragment oneTabsList(HomeLiveListActivity more) throws Exception {
        UserSession.idleUntil(() -> !more.getSupportFragmentManager().getFragments().isEmpty());
        HomeLiveFragment page = (HomeLiveFragment) more.getSupportFragmentManager().getFragments().get(0);
        LiveNewTab tab = new com.google.gson.Gson().fromJson("{\"tabId\":\"1\",\"tabType\":\"1\",\"tabTitle\":\"推荐\"}", LiveNewTab.class);
        page.onShowLabelData(new java.util.ArrayList<>(java.util.Collections.singletonList(tab)));
        UserSession.idleUntil(() -> lists(page) != null);
        return lists(page);
    }

    private static HomeLiveListFragment lists(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeLiveListFragment && f.getView() != null) return (HomeLiveListFragment) f;
        }
        return null;
    }
}
