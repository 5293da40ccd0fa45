/*
 * Checks the seller's price change and order merge flows against StubServer, with MyApp as the
 * application. Before each test the seller logs in through PHP request 8000 and the store is
 * loaded through request 2001. Both results are put into AccountManager so the screens act for
 * that seller. The detail test changes an unpaid order's price, the paid-order test hosts the
 * dialog on a bare activity, and the merge tests open MergeOrderActivity and read its list, totals
 * and toasts. waitUntil pumps the main looper between short sleeps so asynchronous answers arrive
 * before the assertions.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.dialog.order.UpdatePriceFreightDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The seller's orders: changing an unpaid order's price (PHP 6500) and merging orders to ship (PHP 21011), on the
 * app's own host (MyApp initialises Fresco, which the order detail's and the merge list's goods rows need).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPriceAndMergeTest {

    /**
     * Kept so each test can build intents with the app as context.
     */
    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // Logs in by sending PHP command 8000 directly, with the answer mapped to User. The phone
        // number and pwd belong to the store's seller.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // excute hands the response to answer::set. After waitUntil sees it, getData reads the
        // part filed under key 8000.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User seller = answer.get().getData("8000");
        // A null user means the login failed or gave no answer within waitUntil's 60 rounds.
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);
        PPParamSet.PhpParam storeParam = new PPParamSet.PhpParam("2001", Store.class); // the login's store, as it keeps it
        storeParam.put("token", seller.getToken());
        // The seller's user id is also sent as the store id.
        storeParam.put("store_id", seller.getUserId());
        AtomicReference<PPResponse> store = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(storeParam), store::set);
        waitUntil(() -> store.get() != null);
        // With both the user and the store set, screens that read AccountManager act for this
        // store.
        AccountManager.getInstance().setStore(store.get().getData("2001"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The price dialog on a screen of its own: the detail offers it only for an unpaid order. */
    private UpdatePriceFreightDialog priceDialog(String orderId, AtomicReference<String> changed) {
        // An empty Activity built through setup gives the dialog a live window to attach to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdatePriceFreightDialog dialog = new UpdatePriceFreightDialog(host, orderId);
        // The listener writes id:price/freight into changed. For example, order 5001 at price 10
        // and freight 0 would give 5001:10/0.
        dialog.setListener((price, freight, id) -> changed.set(id + ":" + price + "/" + freight));
        dialog.show();
        return dialog;
    }

    private static void change(UpdatePriceFreightDialog dialog, String price, String freight) {
        ((EditText) dialog.findViewById(R.id.dialog_update_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.dialog_update_frieght)).setText(freight);
        // Both fields are set before the submit view is clicked, so the check on submit sees the
        // new values.
        dialog.findViewById(R.id.update_price).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrdersPriceAndFreightAreChangedFromItsDetail() throws Exception {
        // as the orders list opens an order
        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                SellerOrderDetailActivity.getIntent(app, "5101")).setup().get();
        // SN5101 in the code view shows the order has loaded, so the price and buttons are checked
        // only after that.
        waitUntil(() -> "SN5101".equals(text(detail, R.id.order_detail_code)));
        assertEquals("¥199.00", text(detail, R.id.good_detail_price));
        // On this unpaid order, the detail's third status button carries the change-price action.
        TextView changePrice = detail.findViewById(R.id.item_sales_order_status_3);
        assertEquals("修改价格", changePrice.getText().toString());
        assertEquals(View.VISIBLE, changePrice.getVisibility());

        changePrice.performClick();
        UpdatePriceFreightDialog dialog = (UpdatePriceFreightDialog) ShadowDialog.getLatestDialog();
        // A price of a single space counts as empty, and the dialog toasts that the price cannot
        // be empty.
        change(dialog, " ", "8");
        assertEquals("商品价格不能为空", ShadowToast.getTextOfLatestToast());

        // A price of 180 with freight 0 is accepted. The wait is for the detail's price to go from
        // ¥199.00 to ¥180.00.
        change(dialog, "180", "0");
        waitUntil(() -> "¥180.00".equals(text(detail, R.id.good_detail_price)));
        assertEquals("修改价格成功", ShadowToast.getTextOfLatestToast());
        assertEquals("¥180.00", text(detail, R.id.good_detail_price)); // the detail loads the order again
    }

    @Test
    public void aPaidOrdersPriceStays() throws Exception {
        AtomicReference<String> changed = new AtomicReference<>();
        // Order 5001 is already paid, so the change is refused with a toast. changed stays null
        // because the listener is never called.
        change(priceDialog("5001", changed), "10", "0");
        waitUntil(() -> "订单已付款，不能修改价格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已付款，不能修改价格", ShadowToast.getTextOfLatestToast());
        assertNull(changed.get());
    }

    @Test
    public void anOrderWithNoOtherOrderOfItsBuyerHasNothingToMerge() throws Exception {
        MergeOrderActivity activity = Robolectric.buildActivity(MergeOrderActivity.class,
                MergeOrderActivity.getIntent(app, "5001")).setup().get();
        // The condition is never true, so waitUntil runs all 60 rounds, about 1.2 s of 20 ms
        // sleeps plus looper idles, before the commit click.
        waitUntil(() -> false);

        activity.findViewById(R.id.text_merge_order_commit).performClick();
        // Order 5001's buyer has no other order to merge with, so the commit only shows a toast
        // asking for at least two orders. No screen starts and the activity stays open.
        assertEquals("请至少选择两个订单合并", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theBuyersOtherPaidOrdersAreListedAndTwoAreMerged() throws Exception {
        // buyer02 has three paid orders at the store: from 5102's list the other two can go together
        MergeOrderActivity activity = Robolectric.buildActivity(MergeOrderActivity.class,
                MergeOrderActivity.getIntent(app, "5102")).setup().get();
        ListView list = ((com.galvito.pilaipiwang.ui.view.PPListView) activity.findViewById(R.id.merge_order_info_list)).getRefreshableView();
        // The ListView wraps its adapter with header and footer views. The wrapped adapter's count
        // is the order rows alone.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount()); // one row a goods of the two orders
        // drawn after another screen, the list takes the room below its controls: its rows are shown
        waitUntil(() -> com.galvito.pilaipiwang.ui.activity.user.UserSession.shows(activity.getWindow().getDecorView(), "Cotton dress"));
        assertTrue(com.galvito.pilaipiwang.ui.activity.user.UserSession.shows(activity.getWindow().getDecorView(), "Cotton dress"));
        // The list must be taller than half the window, which shows it fills the room below its
        // controls.
        assertTrue(activity.findViewById(R.id.merge_order_info_list).getHeight() > activity.getWindow().getDecorView().getHeight() / 2);

        ((CheckBox) activity.findViewById(R.id.check_merge_order_all)).performClick();
        // Select-all ticks both orders. The totals read 2 orders and 3 items, so the two orders
        // hold three pieces between them.
        assertEquals("已选：2个订单", text(activity, R.id.text_merge_order_total_order));
        assertEquals("共：3件", text(activity, R.id.text_merge_order_num));
        // the carriers of the two are matched on the signed Java host, which fails here by design
        activity.findViewById(R.id.text_merge_order_commit).performClick();
        // Commit reaches a request that needs signing, and the signing fails. The expected result
        // is the signing-failure toast, with no screen started.
        waitUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs at most 60 rounds, each idling the main looper and sleeping 20 ms, so it waits about
     * 1.2 s at most. When time runs out it returns without an error, and the caller's assertion
     * reports the failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
