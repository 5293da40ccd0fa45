package com.galvito.pilaipiwang.goodselect.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** P11 applying for a refund on its screen: the order's goods and total (PHP 51009), and the form's checks before anything is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UselectApplyRefundScreenP11Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8000"));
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
    public void theOrdersTotalIsShownAndAnApplicationNeedsItsType() throws Exception {
        UselectApplyRefundActivity apply = Robolectric.buildActivity(UselectApplyRefundActivity.class,
                UselectApplyRefundActivity.Companion.getppOrderId(RuntimeEnvironment.getApplication(), "5001", 0)).setup().get();
        TextView price = apply.getMHeaderView().findViewById(R.id.tv_apply_refund_header_price); // the list's header
        idleUntil(() -> price.getHint() != null && price.getHint().length() > 0);
        assertEquals("订单总价59.00", price.getHint().toString());
        apply.findViewById(R.id.pui_apply_refund_commit).performClick();
        assertEquals("请选择退款/补发类型", ShadowToast.getTextOfLatestToast());
    }
}
