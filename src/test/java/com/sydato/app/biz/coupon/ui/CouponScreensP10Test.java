package com.sydato.app.biz.coupon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;
import com.sydato.module.activities.CouponStoreListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;

/** P10 coupons: the new-user coupon page (PHP 21050/21051), my coupons holding those received, and a coupon's store list opened without its coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CouponScreensP10Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        P14Session.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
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
    public void theNewUserPageListsTheCouponsItReceives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(NewUserCouponActivity.class, new Intent(app, NewUserCouponActivity.class)).setup().get();
        RecyclerView coupons = page.findViewById(R.id.rvCoupon);
        idleUntil(() -> coupons.getChildCount() > 0);
        assertEquals(2, coupons.getChildCount()); // both coupons drawn, one under the other
        assertEquals(MultiStatesType.STATES_CONTENT,
                ((PUIMultiStatesLayout) page.findViewById(R.id.statesLayout)).getCurrentState());

        // The coupons received are then in my coupons (PHP 31001), under the first tab, usable.
        Activity mine = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class,
                new Intent(app, com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class)).setup().get();
        RecyclerView list = ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) mine.findViewById(R.id.content_layout)).getRefreshableView();
        idleUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(list.isShown());

        // A coupon's store list needs the coupon: without it the page tells so and closes.
        Activity stores = Robolectric.buildActivity(CouponStoreListActivity.class,
                new Intent(app, CouponStoreListActivity.class)).setup().get();
        assertEquals("优惠券id不可为空，请刷新重试", ShadowToast.getTextOfLatestToast());
        assertTrue(stores.isFinishing());
    }
}
