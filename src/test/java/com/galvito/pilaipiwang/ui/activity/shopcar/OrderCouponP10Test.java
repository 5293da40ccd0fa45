package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.order.OrderCouponBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

/** P10 choosing the order's platform coupon: an unusable one cannot be taken, one another store holds asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderCouponP10Test {

    private static OrderCouponBean coupon(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"discountAmount\":500,\"conditionPrice\":3000,"
                + "\"conditionPriceText\":\"满30元可用\",\"couponTypeName\":\"通用优惠券\"}", OrderCouponBean.class);
    }

    private static void tapCoupon(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_global_coupon_container).performClick();
    }

    @Test
    public void aCouponAnotherStoreHoldsIsTakenOnlyAfterAsking() throws Exception {
        // The pages' double-tap guard keeps the last tap's time in a static field; the clock starts
        // again with each test, so the last test's tap is forgotten here.
        P14Session.forgetLastClick();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<OrderCouponBean> usable = new ArrayList<>();
        usable.add(coupon("C1"));
        usable.add(coupon("C2"));
        ArrayList<OrderCouponBean> unusable = new ArrayList<>(Collections.singletonList(coupon("C3")));
        Activity page = Robolectric.buildActivity(OrderCouponActivity.class, OrderCouponActivity.getIntentByPlatformCoupon(app,
                usable, unusable, new ArrayList<>(Collections.singletonList("C2")), "")).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);

        tapCoupon(list, 2); // C3 cannot be used here: no question, no choice
        assertNull(ShadowDialog.getLatestDialog());
        tapCoupon(list, 1); // C2 is held by another store
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("C2", ((OrderCouponBean) result.getSerializableExtra(OrderCouponActivity.KEY_RESULT_DATA)).getCouponId());
    }
}
