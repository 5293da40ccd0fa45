package com.galvito.pilaipiwang.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galvito.pilaipiwang.ui.activity.user.P14Session;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P11 the old refund detail (RefundDetailActivity): the buyer of order 5001 sees his refund RF9000; its seller agrees or refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundDetailP11Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPCache.initialize(app);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBuyerSeesHisRefundWithItsSellerAndWhatHeCanDo() throws Exception {
        P14Session.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");

        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", false)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        idleUntil(() -> "RF9000".equals(sn.getText().toString()));
        assertEquals("RF9000", sn.getText().toString());
        assertEquals("等待卖家处理", ((TextView) activity.findViewById(R.id.refund_info_text_status)).getText().toString());
        assertEquals("尺码不合适", ((TextView) activity.findViewById(R.id.refund_info_cause)).getText().toString());
        assertEquals("59.00元", ((TextView) activity.findViewById(R.id.refund_info_money)).getText().toString());
        assertEquals("卖家名称", ((TextView) activity.findViewById(R.id.lbl_user)).getText().toString());
        assertEquals("Seller One", ((TextView) activity.findViewById(R.id.refund_info_buyer_name)).getText().toString());
        TextView cancel = activity.findViewById(R.id.btn_go_to_order_detail_1); // a refund waiting for the seller
        assertEquals("撤销退款申请", cancel.getText().toString());
        android.widget.ListView goods = activity.findViewById(R.id.goods_listview); // the buttons are its footer
        goods.setSelection(goods.getCount() - 1);
        idleUntil(cancel::isShown);
        assertTrue(cancel.isShown());
        assertTrue(cancel.getHeight() > 0);
    }

    @Test
    public void theSellerOpensTheRefundsDetail() throws Exception {
        P14Session.login(RuntimeEnvironment.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");

        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", true)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        idleUntil(() -> "RF9000".equals(sn.getText().toString())); // PHP 7203, the seller's view of it
        assertEquals("RF9000", sn.getText().toString());
        assertEquals("尺码不合适", ((TextView) activity.findViewById(R.id.refund_info_cause)).getText().toString());
    }

    /**
     * buyer02 asks a refund of his paid 5102 (PHP 51000, as the refund application sends it; the seeded RF9000 is past the
     * seller's time to answer, so its detail closes his buttons), then seller01's detail of it as his refund list opens it,
     * scrolled to its buttons (the goods list's footer).
     */
    private static ActivityController<RefundDetailActivity> sellersDetail() throws Exception {
        User buyer = P14Session.login(RuntimeEnvironment.getApplication(), "13800000002", "8c18b6e169e3cfe07b8c9bdf484ded7e");
        com.sydato.ppbase.base.net.param.MapServerValue apply = new com.sydato.ppbase.base.net.param.MapServerValue();
        apply.addValue(com.galvito.pilaipiwang.goodselect.api.UselectSevice.creatParam51000(buyer, "5102", 1, "1", "尺码不合适",
                new java.util.ArrayList<>(), new java.util.ArrayList<>()));
        AtomicReference<java.util.HashMap<String, Object>> made = new AtomicReference<>();
        new com.sydato.ppbase.base.net.request.OkGoRequestUtil().post(com.sydato.ppbase.base.net.ApiURLConfig.goodsUrl(), apply, r -> made.set(r.get()));
        idleUntil(() -> made.get() != null);
        String refundId = ((com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean) made.get().get("51000")).getId();
        P14Session.login(RuntimeEnvironment.getApplication(), "13800000003", "b83609f284accc69e58e665fa9342fad");
        ActivityController<RefundDetailActivity> controller = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5102", refundId, true)).setup();
        TextView agree = controller.get().findViewById(R.id.btn_go_to_order_detail_1);
        idleUntil(() -> "同意退款申请".equals(agree.getText().toString()));
        android.widget.ListView goods = controller.get().findViewById(R.id.goods_listview);
        goods.setSelection(goods.getCount() - 1);
        idleUntil(agree::isShown);
        return controller;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerAgreesAndTheRefundIsMade() throws Exception {
        RefundDetailActivity activity = sellersDetail().get();
        P14Session.tap(activity.findViewById(R.id.btn_go_to_order_detail_1));
        P14Session.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // PHP 7201, then the detail again
        TextView status = activity.findViewById(R.id.refund_info_text_status);
        idleUntil(() -> "退款成功".equals(status.getText().toString()));
        assertEquals("退款成功", status.getText().toString());
        assertEquals("原订单详情", ((TextView) activity.findViewById(R.id.btn_go_to_order_detail_1)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSellerRefusesWithHisReason() throws Exception {
        ActivityController<RefundDetailActivity> controller = sellersDetail();
        RefundDetailActivity activity = controller.get();
        P14Session.tap(activity.getWindow().getDecorView(), "拒绝退款");
        P14Session.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "狠心拒绝");
        RefuseRefundActivity refuse = Robolectric.buildActivity(RefuseRefundActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) refuse.findViewById(R.id.et_refuse_refund_reason)).setText("商品已发出");
        P14Session.tap(refuse.findViewById(R.id.tv_refuse_refund_submit)); // PHP 7202
        idleUntil(refuse::isFinishing);
        assertEquals("已拒绝退款", ShadowToast.getTextOfLatestToast());

        controller.pause().resume(); // back on the detail, read again
        TextView status = activity.findViewById(R.id.refund_info_text_status);
        idleUntil(() -> "卖家拒绝退款".equals(status.getText().toString()));
        assertEquals("卖家拒绝退款", status.getText().toString());
        ((android.widget.ListView) activity.findViewById(R.id.goods_listview)).setSelection(0); // the details, above the goods
        idleUntil(() -> P14Session.shows(activity.getWindow().getDecorView(), "商品已发出"));
        assertTrue(P14Session.shows(activity.getWindow().getDecorView(), "商品已发出")); // under the refund's result
    }
}
