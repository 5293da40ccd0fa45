package com.sydato.app.biz.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * P09 store coupons: the store's coupon sheet (as the store header opens it with the store's coupons,
 * which come from the signed Java host and so are given here) receives a coupon through PHP 31002;
 * the same coupon a second time is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCouponP09Test {

    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8000"));
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
        StubServer.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the sheet with one not yet received coupon and taps its "receive" button. */
    private void receive(Activity host) throws InterruptedException {
        StoreCouponModel coupon = new StoreCouponModel();
        coupon.setCouponId("c1");
        coupon.setDesc("满100.00减10.00");
        ArrayList<StoreCouponModel> coupons = new ArrayList<>();
        coupons.add(coupon);
        StoreCouponListSheet sheet = new StoreCouponListSheet(host, coupons, null, 0);
        sheet.setOnCouponGetCallback(received::set);
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.findViewById(R.id.rv_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_right_operate).performClick();
    }

    @Test
    public void aCouponIsReceivedOnceAndASecondTimeIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        receive(host);
        waitUntil(() -> received.get() != null);
        assertEquals("c1", received.get());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        received.set(null);
        receive(host);
        waitUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertTrue(received.get() == null);
    }
}
