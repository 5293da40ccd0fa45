package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * P12 the seller's orders: the store's orders list (PHP 6551/6555), sending an order's goods (PHP 6503) and an
 * order's details (PHP 6502), on the app's own host (MyApp initialises Fresco for the goods rows).
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderP12Test {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User seller = answer.get().getData("8000");
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);
        com.sydato.app.bundle.account.model.Store store = new com.sydato.app.bundle.account.model.Store();
        store.setStoreId("2001"); // the seller centre keeps the store (analytics of order operations read it)
        AccountManager.getInstance().setStore(store);
    }

    @After
    public void tearDown() {
        StubServer.stop();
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
        waitUntil(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

        // the order is shipped now: the carrier (kept from last time) and a number are not taken again
        SendSignalActivity again = openSend();
        assertEquals("顺丰速运", text(again, R.id.add_bank_card_name));
        ((EditText) again.findViewById(R.id.add_bank_card_no)).setText("SF100200300");
        again.findViewById(R.id.send_signal).performClick();
        waitUntil(() -> "该订单不能发货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该订单不能发货", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // the shipped order (its waybill never changed: invoice_alter 0) still shows in its detail and in the orders list
        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                SellerOrderDetailActivity.getIntent(app, "5001", false)).setup().get();
        waitUntil(() -> "SN5001".equals(text(detail, R.id.order_detail_code)));
        assertEquals("SN5001", text(detail, R.id.order_detail_code));
        SalesOrderActivity orders = Robolectric.buildActivity(SalesOrderActivity.class, SalesOrderActivity.getIntent(app, 0)).setup().get();
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":0").getView();
        androidx.recyclerview.widget.RecyclerView rows = ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) page.findViewById(R.id.content_layout)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getItemCount() >= 5);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920); // binds the rows, the shipped one too
        assertEquals("Cotton dress", ((TextView) rows.getChildAt(0).findViewById(R.id.item_goods_desc)).getText().toString());
    }

    @Test
    public void theStoresOrdersAreListedAndOneOpensItsDetail() throws Exception {
        // as the seller centre opens all orders
        SalesOrderActivity orders = Robolectric.buildActivity(SalesOrderActivity.class,
                SalesOrderActivity.getIntent(app, 0)).setup().get();
        // the first tab's page (all orders), as the pager names it
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":0").getView();
        com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView list = page.findViewById(R.id.content_layout);
        androidx.recyclerview.widget.RecyclerView rows = list.getRefreshableView();
        waitUntil(() -> rows.getAdapter().getItemCount() >= 5);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.getChildAt(0);
        assertEquals("Cotton dress", ((TextView) first.findViewById(R.id.item_goods_desc)).getText().toString());

        first.performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        SellerOrderDetailActivity detail = Robolectric.buildActivity(SellerOrderDetailActivity.class, next).setup().get();
        waitUntil(() -> "SN5001".equals(text(detail, R.id.order_detail_code)));
        assertEquals("SN5001", text(detail, R.id.order_detail_code));
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.order_detail_goods_layout)).getChildCount());
    }

    @Test
    public void theDetailOfAnotherStoresOrderIsNotShown() throws Exception {
        // as the live room's order sheet opens it
        SellerOrderDetailActivity activity = Robolectric.buildActivity(SellerOrderDetailActivity.class,
                SellerOrderDetailActivity.getIntent(app, "9999", false)).setup().get();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.order_detail_code));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
