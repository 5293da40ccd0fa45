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
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P11 the old refund detail (RefundDetailActivity): the buyer of order 5001 sees his refund RF9000. */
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
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8000"));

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
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8000"));

        RefundDetailActivity activity = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "5001", "RF9000", true)).setup().get();
        TextView sn = activity.findViewById(R.id.refund_info_sn);
        idleUntil(() -> "RF9000".equals(sn.getText().toString())); // PHP 7203, the seller's view of it
        assertEquals("RF9000", sn.getText().toString());
        assertEquals("尺码不合适", ((TextView) activity.findViewById(R.id.refund_info_cause)).getText().toString());
    }
}
