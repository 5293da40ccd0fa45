package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.refund.ApplyReimnurseActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.flutter.PPFlutterActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The legacy cart and order screens on the app's own host, drawn and tapped: buyer01's seeded cart (PHP 5302) deletes
 * the chosen goods (5304); settled, it opens the order screen with the default address and the store's freight (5400),
 * whose submit makes the unpaid order (5401) for the cashier; the order's address opens the address list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyCartOrderTest {

    private MyApp app;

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
        StubServer.stop(); // each test starts from the seeded store
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /** The first shown view under root whose text is text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of a drawn view, dispatched to its window. */
    private static void tap(View view) throws InterruptedException {
        assertTrue(view + " is shown", view.isShown());
        assertTrue(view + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        UserSession.idleUntil(() -> true);
    }

    /** A view of the cart's bottom bar (the list's empty view reuses some of its ids). */
    private static View bar(ShopCarActivity cart, int id) {
        return cart.findViewById(R.id.op_panel).findViewById(id);
    }

    /** The cart's first goods row as drawn, or null. */
    private static View firstRow(ShopCarActivity cart) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cart.findViewById(R.id.shop_car_list)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View select = list.getChildAt(i).findViewById(R.id.item_select_goods);
            if (select != null && select.isShown()) return list.getChildAt(i);
        }
        return null;
    }

    private Activity open(Intent intent) {
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCartDeletesOnlyChosenGoods() throws Exception {
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, ShopCarActivity.getIntent(app)).setup().get();
        View decor = cart.getWindow().getDecorView();
        UserSession.idleUntil(() -> firstRow(cart) != null);
        assertNotNull(withText(decor, "购物车(1)"));

        tap(withText(decor, "编辑"));
        View op = bar(cart, R.id.btn_op);
        assertEquals("删除", ((TextView) op).getText().toString());
        tap(op); // nothing chosen yet
        assertEquals("请至少选择一件商品再进行删除", ShadowToast.getTextOfLatestToast());

        tap(bar(cart, R.id.select_all_goods));
        tap(op);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        UserSession.idleUntil(() -> withText(decor, "购物车(0)") != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(decor, "购物车(0)"));
    }

    @Test
    public void theCartSettlesIntoTheOrderScreenWhoseSubmitMakesTheUnpaidOrder() throws Exception {
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class, ShopCarActivity.getIntent(app)).setup();
        ShopCarActivity cart = controller.get();
        UserSession.idleUntil(() -> firstRow(cart) != null);
        tap(firstRow(cart).findViewById(R.id.item_select_goods));
        View settle = bar(cart, R.id.btn_op);
        assertEquals("结算", ((TextView) settle).getText().toString());
        tap(settle); // the cart is read again and checked (5302 with the pack counts and prices)
        UserSession.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderNewActivity.class.getName(), next.getComponent().getClassName());

        Activity order = open(next);
        View decor = order.getWindow().getDecorView();
        UserSession.idleUntil(() -> withText(decor, "buyer01") != null);
        // Store 2001 ships by express at 8 for the first piece and 3 for each further one: 2 pieces of 199.00.
        ListView stores = order.findViewById(R.id.order_list);
        View row = stores.getAdapter().getView(stores.getHeaderViewsCount(), null, stores);
        assertEquals("快递¥11.00", ((TextView) row.findViewById(R.id.order_freight)).getText().toString());
        assertEquals("合计：¥409.00", ((TextView) order.findViewById(R.id.order_result)).getText().toString());

        TextView submit = order.findViewById(R.id.submit_order);
        assertEquals("提交订单", submit.getText().toString());
        assertTrue(submit.getHeight() >= 40 * app.getResources().getDisplayMetrics().density);
        tap(submit);
        UserSession.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Collections.singletonList("5313"), pay.getStringArrayListExtra("orderIds")); // the seed's last order is 5312

        // The cashier's amounts come from the order made (5417): goods and freight.
        Activity cashier = open(pay);
        UserSession.idleUntil(() -> withText(cashier.getWindow().getDecorView(), "¥409.00") != null);
        assertNotNull(withText(cashier.getWindow().getDecorView(), "+¥11.00"));

        controller.pause().resume(); // back on the cart: the ordered goods left it
        UserSession.idleUntil(() -> withText(cart.getWindow().getDecorView(), "购物车(0)") != null);
        assertNotNull(withText(cart.getWindow().getDecorView(), "购物车(0)"));
    }

    /** The rows of the order list's page at index, as drawn (a row a goods of an order). */
    private static RecyclerView orderRows(PurchasesOrderActivity orders, int index) {
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + index).getView();
        return ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) page.findViewById(R.id.content_layout)).getRefreshableView();
    }

    /** The screen a second later, drawn: the pager has scrolled to the tab chosen (it moves as it draws). */
    private static void scrolled(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = screen.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawn row of the order list that shows text, or null. */
    private static View rowOf(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), text) != null) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aPaidOrdersRowAsksItsRefundOnTheApplicationForThatOrder() throws Exception {
        UserSession.forgetLastClick(); // the refund entry's double-tap guard: an earlier test's tap time is of another clock
        // the paid orders (tab 待发货): 5201 of Seller Two, newest, has no refund yet
        PurchasesOrderActivity orders = Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 20)).setup().get();
        RecyclerView rows = orderRows(orders, 2);
        UserSession.idleUntil(() -> rowOf(rows, "Seller Two") != null);
        View row = rowOf(rows, "Seller Two");
        assertNotNull(withText(row, "待发货"));

        tap(withText(row, "申请退款"));
        Intent apply = shadowOf(orders).getNextStartedActivity();
        assertEquals(ApplyReimnurseActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("5201", apply.getStringExtra("order_id"));
        Activity screen = open(apply);
        assertNotNull(withText(screen.getWindow().getDecorView(), "申请退款"));

        // 5001 of Seller One, further down, has its refund already: its entry says so and opens nothing
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        scrolled(orders);
        UserSession.idleUntil(() -> rowOf(rows, "Seller One") != null);
        UserSession.forgetLastClick();
        tap(withText(rowOf(rows, "Seller One"), "申请退款"));
        assertEquals("该订单已申请退款", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void aShippedOrderIsReceivedAndItsDetailReadsTheOrderFromTheStore() throws Exception {
        UserSession.routeFromThisApp(app); // ARouter keeps the first test's application as its context: this one's
        ActivityController<PurchasesOrderActivity> controller = Robolectric.buildActivity(PurchasesOrderActivity.class, PurchasesOrderActivity.getIntent(app, 0)).setup();
        PurchasesOrderActivity orders = controller.get();
        RecyclerView all = orderRows(orders, 0);
        UserSession.idleUntil(() -> rowOf(all, "¥178.00") != null); // 5202, shipped, the newest
        assertNotNull(withText(rowOf(all, "¥178.00"), "已发货"));

        tap(withText(orders.getWindow().getDecorView(), "待收货\n(1)")); // the tab carries his count (5431): 5202 alone shipped
        scrolled(orders);
        RecyclerView shipped = orderRows(orders, 3);
        UserSession.idleUntil(() -> rowOf(shipped, "¥178.00") != null);
        tap(withText(rowOf(shipped, "¥178.00"), "确认收货"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")); // 5408, then the tab reads its orders again
        UserSession.idleUntil(() -> rowOf(shipped, "¥178.00") == null);
        assertNull(rowOf(shipped, "¥178.00"));

        // the first tab still shows it shipped; its detail opens for that order and, on return, the row is read again (5410)
        tap(withText(orders.getWindow().getDecorView(), "全部"));
        scrolled(orders);
        assertNotNull(withText(rowOf(all, "¥178.00"), "已发货"));
        tap(withText(rowOf(all, "¥178.00"), "Knit sweater"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the Flutter page opens a second later, through ARouter
        Intent[] started = new Intent[1];
        UserSession.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent detail = started[0];
        assertEquals(PPFlutterActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("/order/detail", detail.getStringExtra("route"));
        assertEquals("5202", detail.getBundleExtra("FlutterBundleParameters").getString("orderId"));
        controller.pause().resume();
        UserSession.idleUntil(() -> withText(rowOf(all, "¥178.00"), "交易成功") != null);
        assertNotNull(withText(rowOf(all, "¥178.00"), "交易成功"));
        assertNull(withText(rowOf(all, "¥178.00"), "确认收货"));
    }

    @Test
    public void anOrdersReviewPageShowsTheReviewKeptForIt() throws Exception {
        AccountManager.getInstance().logout();
        UserSession.login(app, "13800000002", "8c18b6e169e3cfe07b8c9bdf484ded7e"); // buyer02, whose paid 5102 has the seeded review
        // no order row carries 评价晒单 (BuyerNewOrderAdapter sets that word on none): the page as the list's toReview opens it
        Activity review = open(com.galvito.pilaipiwang.ui.activity.buyer.OrderReviewActivity.getIntent(app, "Seller One", "", "5102", 0));
        UserSession.idleUntil(() -> withText(review.getWindow().getDecorView(), "面料很好") != null); // PHP 5413 with 5416 and 10
        assertNotNull(withText(review.getWindow().getDecorView(), "面料很好"));
        assertNotNull(withText(review.getWindow().getDecorView(), "2023-11-15 10:00"));
    }

    @Test
    public void theOrdersAddressOpensTheAddressListWithItsAddRow() throws Exception {
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, ShopCarActivity.getIntent(app)).setup().get();
        UserSession.idleUntil(() -> firstRow(cart) != null);
        tap(firstRow(cart).findViewById(R.id.item_select_goods));
        tap(bar(cart, R.id.btn_op));
        UserSession.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Activity order = open(shadowOf(cart).getNextStartedActivity());
        UserSession.idleUntil(() -> withText(order.getWindow().getDecorView(), "buyer01") != null);

        tap(withText(order.getWindow().getDecorView(), "buyer01"));
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals(PlaceReceiptActivity.class.getName(), list.getComponent().getClassName());
        Activity addresses = open(list);
        View decor = addresses.getWindow().getDecorView();
        UserSession.idleUntil(() -> withText(decor, "buyer01") != null);
        assertNotNull(withText(decor, "选择收货地址"));
        RecyclerView rows = addresses.findViewById(R.id.place_receite_list);
        assertEquals(1, rows.getChildCount()); // drawn: the top bar takes its own height, the list the rest
        assertNotNull(withText(decor, "1 Market Road")); // the row's full address line from the store

        tap(withText(decor, "新增收货地址")); // the bottom row, within the window
        Intent add = shadowOf(addresses).getNextStartedActivity();
        assertEquals(UpdatePlaceReceiptActivity.class.getName(), add.getComponent().getClassName());
    }
}
