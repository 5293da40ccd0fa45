package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.dialog.order.UpdatePriceFreightDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P12 the seller's orders: changing an unpaid order's price (PHP 6500) and merging orders to ship (PHP 21011). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderPriceAndMergeP12Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User seller = answer.get().getData("8000");
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The order detail's "修改价格" dialog, on a screen of its own here (the detail draws its goods with Fresco). */
    private UpdatePriceFreightDialog priceDialog(String orderId, AtomicReference<String> changed) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdatePriceFreightDialog dialog = new UpdatePriceFreightDialog(host, orderId);
        dialog.setListener((price, freight, id) -> changed.set(id + ":" + price + "/" + freight));
        dialog.show();
        return dialog;
    }

    private static void change(UpdatePriceFreightDialog dialog, String price, String freight) {
        ((EditText) dialog.findViewById(R.id.dialog_update_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.dialog_update_frieght)).setText(freight);
        dialog.findViewById(R.id.update_price).performClick();
    }

    @Test
    public void anUnpaidOrdersPriceAndFreightAreChanged() throws Exception {
        AtomicReference<String> changed = new AtomicReference<>();
        UpdatePriceFreightDialog dialog = priceDialog("5101", changed);

        change(dialog, " ", "8");
        assertEquals("商品价格不能为空", ShadowToast.getTextOfLatestToast());

        change(dialog, "180", "0");
        waitUntil(() -> changed.get() != null);
        assertEquals("修改价格成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5101:180/0", changed.get());
    }

    @Test
    public void aPaidOrdersPriceStays() throws Exception {
        AtomicReference<String> changed = new AtomicReference<>();
        change(priceDialog("5001", changed), "10", "0");
        waitUntil(() -> "订单已付款，不能修改价格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已付款，不能修改价格", ShadowToast.getTextOfLatestToast());
        assertNull(changed.get());
    }

    @Test
    public void anOrderWithNoOtherOrderOfItsBuyerHasNothingToMerge() throws Exception {
        MergeOrderActivity activity = Robolectric.buildActivity(MergeOrderActivity.class,
                MergeOrderActivity.getIntent(app, "5001")).setup().get();
        waitUntil(() -> false);

        activity.findViewById(R.id.text_merge_order_commit).performClick();
        assertEquals("请至少选择两个订单合并", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
