package com.sydato.app.biz.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Paying by Alipay from the Flutter pages (PayManager, over the served Alipay SDK): with no Alipay
 * here the SDK does not answer 9000, so the page's paid callback never runs and the user is told it failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayManagerAlipayTest {

    @Test
    public void anAlipayPaymentIsNotPaidHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean paid = new AtomicBoolean();

        // The order string as the server signs it for the app (its sign is a placeholder here).
        PayManager.getInstance().alipay(page,
                "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=O1001&total_amount=9.50&sign=x",
                () -> paid.set(true));
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(paid.get());
    }
}
