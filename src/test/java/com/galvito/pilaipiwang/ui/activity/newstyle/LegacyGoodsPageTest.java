package com.galvito.pilaipiwang.ui.activity.newstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.autoRecommend.AutoRecommendActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.SelectSpecAmountActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Legacy goods page (newstyle GoodsActivity): one PHP request (1001 goods, 2001 store) fills the page from the
 * server stand-in with the goods' views, sales and collectors; "add to cart" opens the spec picker for a buyer, the
 * login for a guest; collecting shows the request's error; the seller's edit mode (its goods manager is out of the
 * build, so the page is opened as it opens it) offers "recommend to home", which leads to the automatic recommendation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyGoodsPageTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        AccountManager.getInstance().setUser(null); // a guest, whatever an earlier test class left
        UserSession.forgetLastClick();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
    }

    private static GoodsActivity open(Intent intent) throws InterruptedException {
        GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, intent).setup().visible().get();
        TextView name = activity.findViewById(R.id.goods_name);
        UserSession.idleUntil(() -> name.getText().length() > 0);
        return activity;
    }

    private static GoodsActivity open(String goodsId) throws InterruptedException {
        return open(GoodsActivity.getIntent(RuntimeEnvironment.getApplication(), goodsId, "2001"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger down and up on the middle of a drawn view, through its window. */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the page out
        assertTrue("not drawn: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A trading area (its banner's page): the store's row shows figures of its goods (PHP 10201), a view more once one is looked at. */
    @Test
    public void aTradingAreaRowShowsItsStoresGoodsFigures() throws Exception {
        Intent intent = TradingAreaActivity.getIntent(app(), "1", "十三行");
        TradingAreaActivity area = Robolectric.buildActivity(TradingAreaActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // it starts its list's refresh 300 ms after opening
        UserSession.idleUntil(() -> UserSession.shows(area.getWindow().getDecorView(), "Seller One"));
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.ROOT).format(new java.util.Date());
        long updated = java.util.stream.Stream.of("2026-12-01", "2026-12-03").filter(d -> d.startsWith(month)).count(); // its goods' last updates
        assertEquals("本月更新:" + updated, text(area, R.id.trad_area_week_update));
        assertEquals("累计销量:5", text(area, R.id.trading_week_sale_stat)); // the sum of its goods' sales, each the pieces of its paid orders: 3001 in 5001, 5102, 5103 (2), 3002 in 5104
        assertEquals("2026-12-03", text(area, R.id.trading_area_last_update));
        int views = Integer.parseInt(text(area, R.id.trading_week_visit).replace("本月访问:", ""));
        open("3001"); // a look at Cotton dress
        TradingAreaActivity again = Robolectric.buildActivity(TradingAreaActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        UserSession.idleUntil(() -> UserSession.shows(again.getWindow().getDecorView(), "本月访问:" + (views + 1)));
        assertEquals("本月访问:" + (views + 1), text(again, R.id.trading_week_visit));
    }

    @Test
    public void theSeededGoodsIsShownAndAddToCartOpensTheSpecPicker() throws Exception {
        UserSession.login(app(), "13800000002", "8c18b6e169e3cfe07b8c9bdf484ded7e");
        GoodsActivity activity = open("3001");
        assertEquals("Cotton dress", text(activity, R.id.goods_name));
        assertEquals("¥59.00", text(activity, R.id.getCountPrice));
        assertEquals("Red", text(activity, R.id.color));
        assertEquals("M,S", text(activity, R.id.size));
        assertEquals("Seller One", text(activity, R.id.store_name));
        // sold once (the paid order 5001), viewed once more than seeded, collected by this buyer
        assertEquals("已卖出4件", text(activity, R.id.salse_number)); // the paid 5001, 5102 and 5103 (2)
        String views = text(activity, R.id.view_count);
        assertEquals((Integer.parseInt(views.replace("次浏览", "")) + 1) + "次浏览", text(open("3001"), R.id.view_count));
        assertEquals("1", text(activity, R.id.collect_textview));
        assertEquals("2026-12-01发布", text(activity, R.id.release_date));

        View addToCart = activity.findViewById(R.id.add_shop_car_btn);
        assertEquals("加入进货车", ((TextView) addToCart).getText().toString());
        tap(addToCart);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSpecAmountActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToTheLoginAndCollectingShowsTheRequestsError() throws Exception {
        GoodsActivity guestPage = open("3002");
        assertEquals("Wool coat", text(guestPage, R.id.goods_name));
        assertEquals("收藏", text(guestPage, R.id.collect_textview));
        tap(guestPage.findViewById(R.id.add_shop_car_btn));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guestPage).getNextStartedActivity().getComponent().getClassName());

        // the goods collection is a signed Java-host request: its error is shown, the count stays
        UserSession.login(app(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
        GoodsActivity buyerPage = open("3002");
        tap(buyerPage.findViewById(R.id.collect_textview));
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", text(buyerPage, R.id.collect_textview));

        UserSession.login(app(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        GoodsActivity sellerPage = open("3001");
        tap(sellerPage.findViewById(R.id.collect_textview));
        assertEquals("亲，自己不能收藏自己的商品哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSellersEditModeRecommendsToHomeThroughTheAutomaticRecommendation() throws Exception {
        UserSession.login(app(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        GoodsActivity page = open(GoodsActivity.getIntent(app(), "3002", "2001")
                .putExtra(GoodsActivity.PARAM_IS_EDIT, true).putExtra(GoodsActivity.PARAM_EDIT_EVENT, "0"));
        assertEquals(View.GONE, page.findViewById(R.id.add_shop_car_btn).getVisibility());
        assertEquals("修改", text(page, R.id.category_textview));
        assertEquals("下架", text(page, R.id.phone_textview));
        View recommend = page.findViewById(R.id.chat_textview);
        assertEquals("推荐到首页", ((TextView) recommend).getText().toString());
        tap(recommend);

        // the first time, the hint offers the automatic recommendation
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        TextView go = hint.findViewById(R.id.auto_select_ok);
        assertEquals("自动推荐", go.getText().toString());
        tap(go);
        Intent auto = shadowOf(page).getNextStartedActivity();
        assertEquals(AutoRecommendActivity.class.getName(), auto.getComponent().getClassName());

        // the automatic recommendation opens; its start time is set on the hour and minute wheels,
        // and the end follows half an hour later
        AutoRecommendActivity autoPage = Robolectric.buildActivity(AutoRecommendActivity.class, auto).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView start = autoPage.findViewById(R.id.auto_recommend_start_time);
        assertEquals("开始时间", start.getText().toString());
        tap(start);
        Dialog setTime = ShadowDialog.getLatestDialog();
        android.view.ViewGroup hours = setTime.findViewById(R.id.dialog_verticalwheel_wheel_hour_view);
        tap(hours.getChildAt(1)); // "01", the neighbour of the current "00"
        tap(setTime.findViewById(R.id.auto_select_ok));
        assertEquals("01:00", text(autoPage, R.id.auto_start_time));
        assertEquals("01:30", text(autoPage, R.id.auto_end_time));

        // 添加推荐商品 picks from the store's goods (PHP 99993) once the page knows how many it may recommend (its count
        // arrives late on a busy machine, and until then the tap opens nothing); 保存, confirmed, keeps them (pushAutoGoodsInfo)
        UserSession.idleUntil(() -> text(autoPage, R.id.auto_recommend_number_goods).startsWith("(还能推荐"));
        tap(autoPage.findViewById(R.id.auto_add_recommend_goods_list));
        Intent pick = shadowOf(autoPage).getNextStartedActivity();
        android.app.Activity picker = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity.class, pick).setup().visible().get();
        UserSession.idleUntil(() -> UserSession.shows(picker.getWindow().getDecorView(), "Wool coat"));
        UserSession.tap(com.galvito.pilaipiwang.ui.activity.live.AddLiveGoodsListTest.tickOf(picker.getWindow().getDecorView(), "Wool coat"));
        View send = picker.findViewById(R.id.add_goods_select_send);
        UserSession.idleUntil(() -> send.isShown() && send.getWidth() > 0);
        tap(send);
        shadowOf(autoPage).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        UserSession.tap(autoPage.getWindow().getDecorView(), "保存");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定保存");
        UserSession.idleUntil(autoPage::isFinishing);
        // opened again, it reloads them (loadAutoGoods)
        AutoRecommendActivity again = Robolectric.buildActivity(AutoRecommendActivity.class, auto).setup().visible().get();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) again.findViewById(R.id.auto_recommend_goods_list)).getRefreshableView();
        android.widget.Adapter goods = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        UserSession.idleUntil(() -> goods.getCount() > 0);
        assertEquals("Wool coat", ((com.galvito.pilaipiwang.model.goods.Goods) goods.getItem(0)).getDescription());
        assertEquals("01:00", text(again, R.id.auto_start_time));
    }
}
