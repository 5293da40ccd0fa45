package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Choosing the order's platform coupon on the drawn page (bar, rows with their words, 确定): an unusable one cannot be taken, one another store holds asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderCouponTest {

    private static OrderCouponBean coupon(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"discountType\":1,\"conditionText\":\"满30元可用\",\"discountAmount\":500,\"conditionPrice\":3000,"
                + "\"conditionPriceText\":\"满30元可用\",\"couponTypeName\":\"通用优惠券\"}", OrderCouponBean.class);
    }

    /** A finger on the coupon's words, as the page draws its row. */
    private static void tapCoupon(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView words = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_coupon_content);
        assertEquals("￥5 满30元可用", words.getText().toString());
        UserSession.tap(words);
    }

    @Test
    public void aCouponAnotherStoreHoldsIsTakenOnlyAfterAsking() throws Exception {
        // The pages' double-tap guard keeps the last tap's time in a static field; the clock starts
        // again with each test, so the last test's tap is forgotten here.
        UserSession.forgetLastClick();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<OrderCouponBean> usable = new ArrayList<>();
        usable.add(coupon("C1"));
        usable.add(coupon("C2"));
        ArrayList<OrderCouponBean> unusable = new ArrayList<>(Collections.singletonList(coupon("C3")));
        Activity page = Robolectric.buildActivity(OrderCouponActivity.class, OrderCouponActivity.getIntentByPlatformCoupon(app,
                usable, unusable, new ArrayList<>(Collections.singletonList("C2")), "")).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), "平台优惠券")); // the top bar is on screen

        tapCoupon(list, 2); // C3 cannot be used here: no question, no choice
        assertNull(ShadowDialog.getLatestDialog());
        tapCoupon(list, 1); // C2 is held by another store
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        UserSession.tap(page.getWindow().getDecorView(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("C2", ((OrderCouponBean) result.getSerializableExtra(OrderCouponActivity.KEY_RESULT_DATA)).getCouponId());
    }
}
