package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The seller's orders: the store's orders list (PHP 6551/6555), sending an order's goods (PHP 6503) and an
 * order's details (PHP 6502), on the app's own host (MyApp initialises Fresco for the goods rows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerOrderTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        assertNotNull(UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad")); // seller01
        com.sydato.app.bundle.account.model.Store store = new com.sydato.app.bundle.account.model.Store();
        store.setStoreId("2001"); // the seller centre keeps the store (analytics of order operations read it)
        AccountManager.getInstance().setStore(store);
    }

    /** The screens a test opens through open(), closed after it. */
    private final ArrayList<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) screen.pause().stop().destroy();
        StubServer.stop();
    }

    /** Opens the screen next names, as the app started it. */
    private <T extends Activity> T open(Class<T> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The send screen, as the order detail's "send" opens it. */
    private SendSignalActivity openSend() {
        SendSignalActivity send = Robolectric.buildActivity(SendSignalActivity.class,
                SendSignalActivity.getIntent(app, "5001", true, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return send;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidOrdersGoodsAreSentOnce() throws Exception {
        SendSignalActivity send = openSend();

        send.findViewById(R.id.send_signal).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());

        // the carrier comes back from the carrier list
        send.findViewById(R.id.send_signal_select).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(SelectLogisticsActivity.class.getName(), pick.getComponent().getClassName());
        Express express = new Express();
        express.setExpressCode("SF");
        express.setExpressName("顺丰速运");
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("express", express));
        assertEquals("顺丰速运", text(send, R.id.add_bank_card_name));

        send.findViewById(R.id.send_signal).performClick();
        assertEquals("请填写运单号", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.add_bank_card_no)).setText("SF100200300");
        send.findViewById(R.id.send_signal).performClick();
        UserSession.idleUntil(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

        // the order is shipped now: the carrier (kept from last time) and a number are not taken again
        SendSignalActivity again = openSend();
        assertEquals("顺丰速运", text(again, R.id.add_bank_card_name));
        ((EditText) again.findViewById(R.id.add_bank_card_no)).setText("SF100200300");
        again.findViewById(R.id.send_signal).performClick();
        UserSession.idleUntil(() -> "该订单不能发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该订单不能发货", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // the shipped order (its waybill never changed: invoice_alter 0) still shows in its detail and in the orders list
        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                SellerOrderDetailActivity.getIntent(app, "5001", false)).setup().get();
        UserSession.idleUntil(() -> "SN5001".equals(text(detail, R.id.order_detail_code)));
        assertEquals("SN5001", text(detail, R.id.order_detail_code));
        // and, shipped, under the orders' 待收货 tab
        SalesOrderActivity orders = openOrders();
        UserSession.tap(tab(orders, "待收货"));
        settle(orders.getWindow().getDecorView());
        UserSession.idleUntil(() -> onScreen(orders.getWindow().getDecorView(), "Cotton dress") != null);
        assertNotNull(onScreen(orders.getWindow().getDecorView(), "Cotton dress"));
        assertNull(onScreen(orders.getWindow().getDecorView(), "Wool coat"));
    }

    @Test
    public void theStoresOrdersAreListedAndOneOpensItsDetail() throws Exception {
        // as the seller centre opens all orders; the 全部 tab heads the list of the store's orders
        SalesOrderActivity orders = openOrders();
        View root = orders.getWindow().getDecorView();
        // 待付款 shows the one unpaid order (5101) alone
        UserSession.tap(tab(orders, "待付款"));
        settle(root);
        UserSession.idleUntil(() -> onScreen(root, "Wool coat") != null);
        assertNotNull(onScreen(root, "Wool coat"));
        assertNull(onScreen(root, "Cotton dress"));
        // 5101 was bought in a talent's room: its row carries the talent mark, a picture drawn with a size
        android.widget.ImageView talent = rowOf(onScreen(root, "Wool coat")).findViewById(R.id.tv_is_talent_order);
        assertTrue(talent.isShown() && talent.getWidth() > 0 && talent.getHeight() > 0 && talent.getDrawable() != null);
        UserSession.tap(tab(orders, "全部"));
        settle(root);
        // oldest first (排序 → 下单时间由远及近): 5001 heads the list
        UserSession.tap(onScreen(root, "排序"));
        UserSession.tap(UserSession.find(shadowOf(app).getLatestPopupWindow().getContentView(), "下单时间由远及近"));
        settle(root);
        UserSession.idleUntil(() -> onScreen(root, "Cotton dress") != null);
        assertFalse(rowOf(onScreen(root, "Cotton dress")).findViewById(R.id.tv_is_talent_order).isShown()); // 5001 was not

        UserSession.tap(onScreen(root, "Cotton dress"));
        Intent next = shadowOf(orders).getNextStartedActivity();
        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class, next).setup().get();
        UserSession.idleUntil(() -> "SN5001".equals(text(detail, R.id.order_detail_code)));
        assertEquals("SN5001", text(detail, R.id.order_detail_code));
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.order_detail_goods_layout)).getChildCount());
        // 联系买家 opens the chat with the order's buyer (PHP 11613: store 2001's group with buyer01)
        View message = detail.findViewById(R.id.order_detail_store_message);
        message.requestRectangleOnScreen(new Rect(0, 0, message.getWidth(), message.getHeight()), true);
        UserSession.tap(detail.getWindow().getDecorView(), "联系买家");
        Intent[] chat = new Intent[1];
        UserSession.idleUntil(() -> (chat[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals("p_1001_2001", ((com.galvito.pilaipiwang.tencent.bean.ChatInfo) chat[0].getSerializableExtra(
                com.galvito.pilaipiwang.tencent.view.TencentChatActivity.PARAM_CHAT_INFO)).getGroupId());
    }

    @Test
    public void theOrderSearchListsTheOrdersOfTheBuyerSearchedFor() throws Exception {
        // the results page as the order search page's search opens it (SearchOrderActivity.startSearchEE)
        Intent next = com.galvito.pilaipiwang.ui.activity.findgoods.SearchOrderResultActivity.getIntent(app, "buyer02");
        Activity result = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.findgoods.SearchOrderResultActivity.class, next).setup().get();
        View root = result.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(root, "buyer02"));
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) result.findViewById(R.id.sales_order_list)).getRefreshableView();
        assertTrue(rows.isShown() && rows.getWidth() > 0 && rows.getHeight() > 0);
        // buyer02's three orders (5102-5104), one goods each, the newest (5104, Wool coat) on top; buyer01's are left out
        assertEquals(3, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        assertTrue(UserSession.shows(rows, "Wool coat"));
        assertFalse(UserSession.shows(rows, "buyer01"));
    }

    @Test
    public void theOrdersPagesSearchFindsOrdersByGoodsName() throws Exception {
        // 搜索 on the orders page asks the app's switch (cmd 9: no ES search, so PHP 6535) and opens the search page
        SalesOrderActivity orders = openOrders();
        UserSession.tap(orders.getWindow().getDecorView(), "搜索");
        Intent[] next = new Intent[1];
        UserSession.idleUntil(() -> (next[0] = shadowOf(orders).getNextStartedActivity()) != null);
        Activity search = open(com.galvito.pilaipiwang.ui.activity.search.SearchNewOrderActivity.class, next[0]);
        ((com.sydato.app.lib.uikit.widget.SearchBarView) search.findViewById(R.id.search_bar)).mEditText.setText("coat");
        settle(search.getWindow().getDecorView());
        UserSession.tap(search.getWindow().getDecorView(), "\u201ccoat\u201d商品名称");
        Activity found = open(com.galvito.pilaipiwang.ui.activity.search.SearchOrderSellerActivity.class, shadowOf(search).getNextStartedActivity());
        View root = found.getWindow().getDecorView();
        settle(root);
        UserSession.idleUntil(() -> onScreen(root, "Wool coat") != null);
        // the two orders of Wool coat (5101 unpaid, 5104 paid), no Cotton dress; the tabs count them by state (PHP 6552)
        assertEquals("[5101, 5104]", orderIds(onScreen(root, "Wool coat")));
        assertNull(onScreen(root, "Cotton dress"));
        assertTrue(UserSession.shows(root, "待付款\n(1)") && UserSession.shows(root, "待发货\n(1)") && UserSession.shows(root, "待收货\n(0)"));
        // 待收货 has none of them: its page says so, with a picture
        UserSession.tap(root, "待收货\n(0)");
        settle(root);
        View none = onScreen(root, "暂无订单");
        assertNotNull(none);
        android.widget.ImageView picture = ((View) none.getParent()).findViewById(R.id.iv_empty_img);
        assertTrue(picture.getDrawable() != null && picture.getWidth() > 0 && picture.getHeight() > 0 && picture.getGlobalVisibleRect(new Rect()));
        UserSession.assertWordsOnOwnBackground(root, "暂无订单");
    }

    @Test
    public void theYearSearchListsThatYearsOrdersOnly() throws Exception {
        // 更多 → 历史 on the orders page, then a year of the year sheet (PHP 6535 with search_year)
        SalesOrderActivity orders = openOrders();
        UserSession.tap(orders.findViewById(R.id.menu_layout));
        UserSession.tap(UserSession.find(shadowOf(app).getLatestPopupWindow().getContentView(), "历史"));
        pickYear("2023");
        Activity year = open(SalesSearchYearActivity.class, shadowOf(orders).getNextStartedActivity());
        View root = year.getWindow().getDecorView();
        settle(root);
        UserSession.idleUntil(() -> onScreen(root, "Cotton dress") != null);
        // the store's orders (all placed in 2023), Cotton dress (5001) first
        assertEquals("[5001, 5101, 5102, 5103, 5104]", orderIds(onScreen(root, "Cotton dress")));
        // the page's year chip: white words on its own colour, tall enough for a finger; it picks 2024: none of them
        UserSession.assertWordsOnOwnBackground(root, "2023");
        assertTrue(UserSession.find(root, "2023").getHeight() >= 44 * year.getResources().getDisplayMetrics().density);
        UserSession.tap(root, "2023");
        pickYear("2024");
        settle(root);
        UserSession.idleUntil(() -> UserSession.shows(root, "当前搜索年份 2024"));
        assertTrue(UserSession.shows(root, "当前搜索年份 2024"));
        assertNull(onScreen(root, "Cotton dress"));
        assertNull(onScreen(root, "Wool coat"));
    }

    @Test
    public void theSortOrdersTheListAsItsChoiceSays() throws Exception {
        // 待发货: the store's paid orders, newest first as its sort begins; then by paying time (5001 paid last), by amount (5001 and 5102 cost the same)
        SalesOrderActivity orders = openOrders();
        View root = orders.getWindow().getDecorView();
        UserSession.tap(tab(orders, "待发货"));
        settle(root);
        String[][] steps = {{null, "[5104, 5103, 5102, 5001]"}, {"付款时间由近及远", "[5001, 5104, 5103, 5102]"}, {"订单金额由多到少", "[5104, 5103, 5001, 5102]"}, {"订单金额由少到多", "[5001, 5102, 5103, 5104]"}};
        String sort = "排序";
        for (String[] step : steps) {
            if (step[0] != null) {
                UserSession.tap(onScreen(root, sort));
                View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
                ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.rv_sort)).scrollToPosition(step[0].startsWith("付款") ? 3 : 5); // the amount choices end the sheet
                settle(sheet.getRootView());
                UserSession.tap(UserSession.find(sheet, sort = step[0]));
                settle(root);
            }
            UserSession.idleUntil(() -> shown(root) != null && step[1].equals(orderIds(shown(root))));
            assertEquals(step[1], orderIds(shown(root)));
        }
    }

    @Test
    public void aShippedOrdersRowOffersToChangeItsWaybill() throws Exception {
        // seller02: store 2002's shipped orders (5202, 5310) never had their waybill changed (invoice_alter 0)
        assertNotNull(UserSession.login(app, "13800000004", "412b2d99db5f3ee8c5e2c7a7001a6dfa"));
        com.sydato.app.bundle.account.model.Store store = new com.sydato.app.bundle.account.model.Store();
        store.setStoreId("2002");
        AccountManager.getInstance().setStore(store);
        SalesOrderActivity orders = openOrders();
        View root = orders.getWindow().getDecorView();
        UserSession.tap(tab(orders, "待收货"));
        settle(root);
        UserSession.idleUntil(() -> onScreen(root, "Knit sweater") != null);
        // a shipped order's row: its waybill button says what it does
        TextView freight = rowOf(onScreen(root, "Knit sweater")).findViewById(R.id.modify_freightage);
        assertEquals(View.VISIBLE, freight.getVisibility());
        assertEquals("修改物流", freight.getText().toString());
    }

    /** A goods row of the orders on screen. */
    private static View shown(View root) {
        View cotton = onScreen(root, "Cotton dress");
        return cotton != null ? cotton : onScreen(root, "Wool coat");
    }

    /** The orders of the list whose row shows view, row by row (an order's rows run on the screen's bottom). */
    private static String orderIds(View view) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) rowOf(view).getParent();
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        for (Object goods : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((com.galvito.pilaipiwang.model.buyer.OrderGoods) goods).getOrderId());
        }
        return ids.toString();
    }

    /** Scrolls the year sheet to year (newest first, from last year) and taps it; the sheet closes. */
    private static void pickYear(String year) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        androidx.recyclerview.widget.RecyclerView years = sheet.findViewById(R.id.recycler_search_order_dialog);
        settle(sheet.getWindow().getDecorView());
        years.scrollToPosition(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1 - Integer.parseInt(year));
        settle(sheet.getWindow().getDecorView());
        UserSession.tap(sheet.getWindow().getDecorView(), year);
        assertFalse(sheet.isShowing());
    }

    /** The orders screen as the seller centre opens it, past the page it selects again 200 ms after it opens (as a finger comes later). */
    private SalesOrderActivity openOrders() {
        SalesOrderActivity orders = open(SalesOrderActivity.class, SalesOrderActivity.getIntent(app, 0));
        settle(orders.getWindow().getDecorView());
        return orders;
    }

    /** Lets the pager's scroll to the tapped tab's page run its frames, as the screen draws them. */
    private static void settle(View root) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** The tab of the order state named word (its count follows on a second line once loaded). */
    private static View tab(Activity activity, String word) {
        ViewGroup strip = activity.findViewById(R.id.tabs);
        ArrayList<View> found = new ArrayList<>();
        strip.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The list row view sits in. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** A view carrying text inside the window's drawn area (a pager's other pages lie beside it). */
    private static View onScreen(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) return view;
        }
        return null;
    }

    @Test
    public void theDetailOfAnotherStoresOrderIsNotShown() throws Exception {
        // as the live room's order sheet opens it
        SellerOrderDetailActivity activity = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                SellerOrderDetailActivity.getIntent(app, "9999", false)).setup().get();
        UserSession.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.order_detail_code));
    }
}
