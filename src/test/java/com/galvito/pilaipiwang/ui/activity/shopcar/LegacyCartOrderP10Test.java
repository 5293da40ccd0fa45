package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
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

import java.util.Collections;

/**
 * P10 the legacy cart and order screens on the app's own host, drawn and tapped: buyer01's seeded cart (PHP 5302) deletes
 * the chosen goods (5304); settled, it opens the order screen with the default address and the store's freight (5400),
 * whose submit makes the unpaid order (5401) for the cashier; the order's address opens the address list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyCartOrderP10Test {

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
        P14Session.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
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
        P14Session.idleUntil(() -> true);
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
        P14Session.idleUntil(() -> firstRow(cart) != null);
        assertNotNull(withText(decor, "购物车(1)"));

        tap(withText(decor, "编辑"));
        View op = bar(cart, R.id.btn_op);
        assertEquals("删除", ((TextView) op).getText().toString());
        tap(op); // nothing chosen yet
        assertEquals("请至少选择一件商品再进行删除", ShadowToast.getTextOfLatestToast());

        tap(bar(cart, R.id.select_all_goods));
        tap(op);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        P14Session.idleUntil(() -> withText(decor, "购物车(0)") != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(decor, "购物车(0)"));
    }

    @Test
    public void theCartSettlesIntoTheOrderScreenWhoseSubmitMakesTheUnpaidOrder() throws Exception {
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class, ShopCarActivity.getIntent(app)).setup();
        ShopCarActivity cart = controller.get();
        P14Session.idleUntil(() -> firstRow(cart) != null);
        tap(firstRow(cart).findViewById(R.id.item_select_goods));
        View settle = bar(cart, R.id.btn_op);
        assertEquals("结算", ((TextView) settle).getText().toString());
        tap(settle); // the cart is read again and checked (5302 with the pack counts and prices)
        P14Session.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderNewActivity.class.getName(), next.getComponent().getClassName());

        Activity order = open(next);
        View decor = order.getWindow().getDecorView();
        P14Session.idleUntil(() -> withText(decor, "buyer01") != null);
        // Store 2001 ships by express at 8 for the first piece and 3 for each further one: 2 pieces of 199.00.
        ListView stores = order.findViewById(R.id.order_list);
        View row = stores.getAdapter().getView(stores.getHeaderViewsCount(), null, stores);
        assertEquals("快递¥11.00", ((TextView) row.findViewById(R.id.order_freight)).getText().toString());
        assertEquals("合计：¥409.00", ((TextView) order.findViewById(R.id.order_result)).getText().toString());

        TextView submit = order.findViewById(R.id.submit_order);
        assertEquals("提交订单", submit.getText().toString());
        assertTrue(submit.getHeight() >= 40 * app.getResources().getDisplayMetrics().density);
        tap(submit);
        P14Session.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Collections.singletonList("5002"), pay.getStringArrayListExtra("orderIds"));

        // The cashier's amounts come from the order made (5417): goods and freight.
        Activity cashier = open(pay);
        P14Session.idleUntil(() -> withText(cashier.getWindow().getDecorView(), "¥409.00") != null);
        assertNotNull(withText(cashier.getWindow().getDecorView(), "+¥11.00"));

        controller.pause().resume(); // back on the cart: the ordered goods left it
        P14Session.idleUntil(() -> withText(cart.getWindow().getDecorView(), "购物车(0)") != null);
        assertNotNull(withText(cart.getWindow().getDecorView(), "购物车(0)"));
    }

    @Test
    public void theOrdersAddressOpensTheAddressListWithItsAddRow() throws Exception {
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, ShopCarActivity.getIntent(app)).setup().get();
        P14Session.idleUntil(() -> firstRow(cart) != null);
        tap(firstRow(cart).findViewById(R.id.item_select_goods));
        tap(bar(cart, R.id.btn_op));
        P14Session.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Activity order = open(shadowOf(cart).getNextStartedActivity());
        P14Session.idleUntil(() -> withText(order.getWindow().getDecorView(), "buyer01") != null);

        tap(withText(order.getWindow().getDecorView(), "buyer01"));
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals(PlaceReceiptActivity.class.getName(), list.getComponent().getClassName());
        Activity addresses = open(list);
        View decor = addresses.getWindow().getDecorView();
        P14Session.idleUntil(() -> withText(decor, "buyer01") != null);
        assertNotNull(withText(decor, "选择收货地址"));
        RecyclerView rows = addresses.findViewById(R.id.place_receite_list);
        assertEquals(1, rows.getAdapter().getItemCount());

        View addRow = withText(decor, "新增收货地址");
        assertTrue(addRow.getHeight() > 0);
        // The page's immersion bar shifts its content a status bar's height down on this host's window, which puts the
        // bottom row just below it: the row is clicked, not touched.
        addRow.performClick();
        Intent add = shadowOf(addresses).getNextStartedActivity();
        assertEquals(UpdatePlaceReceiptActivity.class.getName(), add.getComponent().getClassName());
    }
}
