/*
 * Drives the store's coupon sheet and the store coupon page in Robolectric against the StubServer,
 * signed in as a seeded account. The server runs once for the whole class, while each test logs in
 * afresh in setUp through request 8000 and signs out in tearDown, so every test starts with a user
 * set on AccountManager. receive builds a StoreCouponListSheet around one coupon and taps its
 * button with real touch events. The tests then poll with waitUntil or UserSession.idleUntil for
 * the toast or callback that the server's answer causes.
 */
package com.sydato.app.biz.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.seller.StoreDiscountCouponActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Store coupons: the store's coupon sheet (as the store header opens it with the store's coupons,
 * which come from the signed Java host and so are given here) receives a seeded coupon through PHP
 * 31002; the same coupon a second time, or one the store does not have, is refused with the server's message.
 * The coupon page (31101) shows each coupon's valid dates and a held one's 已领取 on a light fill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreCouponTest {

    /**
     * Holds the coupon id that the sheet hands to its receive callback. The tests expect it to
     * stay null when a claim is refused, and they clear it between claims so that each check sees
     * only its own claim.
     */
    private final AtomicReference<String> received = new AtomicReference<>();

    /**
     * Starts the StubServer once, before any test of this class. It serves both the login in setUp
     * and the coupon requests.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    /**
     * Stops the server only after every test in the class has run.
     */
    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        // Builds the PHP login request 8000, whose answer is parsed into a User. The password
        // field is sent exactly as written here.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        // The answer arrives through the callback rather than as a return value, so the next line
        // pumps the main looper until the callback has set it.
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // Gives up after at most 150 rounds of idle plus a 20 ms sleep, roughly 3 seconds.
        waitUntil(() -> answer.get() != null);
        // If the login never answered, answer.get() is still null here and this line throws, so
        // setup fails instead of the test running signed out.
        AccountManager.getInstance().setUser(answer.get().getData("8000"));
    }

    @After
    public void tearDown() {
        // Clears the signed-in user so that the next test's setUp signs in from scratch.
        AccountManager.getInstance().setUser(null);
    }

    /**
     * Loops at most 150 times, idling the main looper and sleeping 20 ms each round. It returns
     * silently after about 3 seconds even if the condition never held, so callers assert
     * afterwards to catch a timeout.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the sheet with one not yet received coupon and taps its "receive" button. */
    private void receive(Activity host, String couponId) throws InterruptedException {
        StoreCouponModel coupon = new StoreCouponModel();
        coupon.setCouponId(couponId);
        coupon.setDesc("满100.00减10.00");
        ArrayList<StoreCouponModel> coupons = new ArrayList<>();
        coupons.add(coupon);
        // A fresh sheet on each call means every claim starts from a row that has not yet been
        // received.
        StoreCouponListSheet sheet = new StoreCouponListSheet(host, coupons, null, 0);
        // A successful claim reports the coupon's id through this callback, which stores it in
        // received.
        sheet.setOnCouponGetCallback(received::set);
        sheet.show();
        RecyclerView list = sheet.findViewById(R.id.rv_content);
        // Advances the looper clock by 50 ms per round, for up to 100 rounds, until the
        // RecyclerView has laid out a row. The assertion that follows reports the list's size if
        // no row appeared.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the sheet out
        }
        assertTrue("no coupon drawn: the list is " + list.getWidth() + "x" + list.getHeight(), list.getChildCount() > 0);
        // The row's operate button must be shown, have a size and have a label.
        TextView receive = list.getChildAt(0).findViewById(R.id.tv_right_operate);
        assertTrue(receive.isShown() && receive.getWidth() > 0 && receive.getHeight() > 0);
        assertTrue(receive.getText().length() > 0);
        // Its text layout plus padding must fit inside its height, so that the label is not
        // clipped.
        assertTrue("立即领取 whole", receive.getLayout().getHeight() + receive.getTotalPaddingTop() + receive.getTotalPaddingBottom() <= receive.getHeight());
        int[] at = new int[2];
        receive.getLocationInWindow(at);
        // Aims at the button's centre in window coordinates. For example, a button at (40, 300)
        // sized 120x60 is tapped at (100, 330).
        float x = at[0] + receive.getWidth() / 2f, y = at[1] + receive.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatching from the root view sends the touch through normal hit-testing, so anything
        // covering the button would take the tap instead.
        receive.getRootView().dispatchTouchEvent(down);
        receive.getRootView().dispatchTouchEvent(up);
        // Runs the click handler. The server's answer comes later, which is why callers wait for a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCouponIsReceivedOnceAndASecondTimeOrAnUnknownOneIsRefused() throws Exception {
        // A plain Activity hosts the sheet, so only the sheet's own code takes part.
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // c1 is an id the server refuses, so its refusal toast appears and the callback never
        // runs.
        receive(host, "c1");
        waitUntil(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("优惠券不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(received.get() == null);

        // 9101 is the seeded coupon. The first claim succeeds, calls back with its id and shows
        // the success toast.
        receive(host, "9101");
        waitUntil(() -> received.get() != null);
        assertEquals("9101", received.get());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // Cleared so that the refused second claim can be told apart from the earlier success.
        received.set(null);
        receive(host, "9101");
        waitUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertTrue(received.get() == null);
    }

    /** The store page's 领取优惠券 routes to the coupon page: it lists the store's coupons; one is claimed, then the rest at once; a second claim is refused. */
    @Test
    public void theStoreCouponPageClaimsOneThenTheRestAndRefusesASecondClaim() throws Exception {
        // Signs in as a second account and installs the routes, so that the route below reaches
        // the coupon page.
        Application app = RuntimeEnvironment.getApplication();
        UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a");
        UserSession.routes(app);
        // Navigation starts the page asynchronously. The test waits for the started Intent and
        // then builds the activity from it, as the system would.
        PRouter.build("/store_app/discount_coupon").withString("store_id", "2001").navigation();
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(StoreDiscountCouponActivity.class, routed).setup().get();
        RecyclerView list = page.findViewById(com.galvito.pilaipiwang.R.id.ex_pull_recycle_view);
        // Waits until both seeded coupons are bound, checking for a condition text so that the
        // rows are filled and not just created.
        UserSession.idleUntil(() -> list.getChildCount() == 2 && UserSession.shows(list, "满100元可用"));
        assertEquals(2, list.getChildCount());
        assertTrue(UserSession.shows(list, "2026.01.01-2026.12.31")); // the seeded coupons' valid dates

        // Claims the first coupon through its status icon. The success toast names where the
        // claimed coupon can be found.
        UserSession.tap(list.getChildAt(0).findViewById(com.galvito.pilaipiwang.R.id.iv_get_discount_coupon_status));
        UserSession.idleUntil(() -> "领取成功，请在“卡券”查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取成功，请在“卡券”查看", ShadowToast.getTextOfLatestToast());
        UserSession.idleUntil(() -> UserSession.shows(list, "已领取"));
        TextView held = (TextView) UserSession.find(list, "已领取"); // its grey word on a light fill
        // Reads the fill colour of the held label's GradientDrawable and requires its luminance to
        // exceed the text colour's by more than 0.4. For example, a fill near 0.9 with text near
        // 0.4 passes.
        assertTrue(Color.luminance(((GradientDrawable) held.getBackground()).getColor().getDefaultColor()) > Color.luminance(held.getCurrentTextColor()) + 0.4f);
        // 一键领取 claims every remaining coupon at once; afterwards no row may still offer 立即领取.
        UserSession.tap(page.getWindow().getDecorView(), "一键领取");
        UserSession.idleUntil(() -> "成功领取优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成功领取优惠券", ShadowToast.getTextOfLatestToast());
        UserSession.idleUntil(() -> !UserSession.shows(list, "立即领取"));
        assertTrue(!UserSession.shows(list, "立即领取"));

        // Claiming the second coupon again, after the bulk claim, is refused with the repeat-claim
        // message.
        UserSession.tap(list.getChildAt(1).findViewById(com.galvito.pilaipiwang.R.id.iv_get_discount_coupon_status));
        UserSession.idleUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }
}
