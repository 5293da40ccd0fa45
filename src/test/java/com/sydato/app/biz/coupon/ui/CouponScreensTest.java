/*
 * Drives the coupon activities under Robolectric with native graphics, so views measure and lay
 * out as on a device. setUp starts StubServer and logs a buyer in through UserSession; tearDown
 * logs out before stopping the server. idleUntil polls a condition while idling the main looper.
 * In the store-list test each page read ends in a 请求签名失败 toast, and handStores then delivers that
 * page's stores straight into the activity's load callback through ListPages. Every page asked for
 * is therefore followed by a handed page.
 */
package com.sydato.app.biz.coupon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.module.activities.model.UsableCouponStoreModel;
import com.sydato.net.ActivityApi;

/** Coupons: the new-user coupon page (PHP 21050/21051), my coupons holding those received, and a coupon's store list opened without its coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CouponScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        // A buyer session is made before each test; the store-list test logs a second buyer in
        // over it.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        // Logging out before the server stops keeps this session from carrying into the next test.
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls for at most 200 rounds of about 20 ms, then idles once more so whatever the last round
     * posted also runs, even when the condition had turned true.
     */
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
        // Waits until the RecyclerView has drawn at least one row before requiring exactly two.
        idleUntil(() -> coupons.getChildCount() > 0);
        assertEquals(2, coupons.getChildCount()); // both coupons drawn, one under the other
        // The states layout must have switched to content, not to the error or empty state.
        assertEquals(MultiStatesType.STATES_CONTENT,
                ((PUIMultiStatesLayout) page.findViewById(R.id.statesLayout)).getCurrentState());

        // The coupons received are then in my coupons (PHP 31001), under the first tab, usable.
        Activity mine = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class,
                new Intent(app, com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class)).setup().get();
        RecyclerView list = ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) mine.findViewById(R.id.content_layout)).getRefreshableView();
        // Waits on the adapter's data list rather than on drawn rows.
        idleUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(list.isShown());

        // A coupon's store list needs the coupon: without it the page tells so and closes.
        Activity stores = Robolectric.buildActivity(CouponStoreListActivity.class,
                new Intent(app, CouponStoreListActivity.class)).setup().get();
        assertEquals("优惠券id不可为空，请刷新重试", ShadowToast.getTextOfLatestToast());
        assertTrue(stores.isFinishing());
    }

    /** Stores from..to (店铺i), as a page of the coupon's store list answers them. */
    private static void handStores(Activity page, int pageNo, int from, int to) throws Exception {
        // Builds the stores from..to inclusive through Gson, with ids s<i> and names 店铺<i>; for
        // example, handStores(page, 1, 11, 13) yields three stores.
        java.util.ArrayList<UsableCouponStoreModel> stores = new java.util.ArrayList<>();
        for (int i = from; i <= to; i++) {
            stores.add(new com.google.gson.Gson().fromJson("{\"storeId\":\"s" + i + "\",\"storeName\":\"店铺" + i + "\"}", UsableCouponStoreModel.class));
        }
        // The same request the page makes for this page number; its tag is what the answer handed
        // to the page is built with.
        PPParamSet.Param read = ActivityApi.createCouponScopeStoreParam("c", pageNo);
        // Invokes the activity's callback named loadMoreData$lambda$0 on this page, as if the
        // request had returned these stores.
        ListPages.hand(CouponStoreListActivity.class, "loadMoreData$lambda$0", page, read, ListPages.answer(read.getTag(), stores));
    }

    /** 我的优惠券 → a platform coupon's 去使用: its stores (a signed read, handed) come page by page as the list's end is reached; a pull reads them again. */
    @Test
    public void aCouponsStoresAreListedPageByPageAndAPullReadsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second buyer who holds a platform coupon replaces the session made in setUp.
        UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a"); // 1002 holds a platform coupon
        Activity mine = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class,
                new Intent(app, com.galvito.pilaipiwang.ui.activity.user.MyDiscountListActivity.class)).setup().get();
        idleUntil(() -> UserSession.shows(mine.getWindow().getDecorView(), "去\n使\n用"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The empty loop above drains earlier started intents, so the intent read after this tap
        // is the one the tap started.
        UserSession.tap(mine.getWindow().getDecorView(), "去\n使\n用");
        // Toasts are reset so the wait below sees only the toast from the new page's first read.
        ShadowToast.reset();
        Activity page = Robolectric.buildActivity(CouponStoreListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first page's read fails with this toast, and only then is page 0 handed in.
        idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        handStores(page, 0, 1, 10);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        View window = page.getWindow().getDecorView();
        assertTrue(UserSession.shows(window, "店铺1"));
        ShadowToast.reset();
        // Drags up until a toast appears, at most 30 times; reaching the end of the ten stores
        // asks for page 1.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        handStores(page, 1, 11, 13);
        ListPages.drag(list, true);
        // Page 1's three stores follow the first ten, so the list now reaches 店铺13.
        assertTrue(UserSession.shows(window, "店铺13"));
        ShadowToast.reset();
        // Dragging down is the pull, which asks for page 0 again.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(list, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        // 店铺0 was never handed before, so its showing proves the page read by the pull was taken
        // in.
        handStores(page, 0, 0, 9);
        assertTrue(UserSession.shows(window, "店铺0"));
        // Both activities are finished so they do not outlive the test.
        page.finish();
        mine.finish();
    }
}
