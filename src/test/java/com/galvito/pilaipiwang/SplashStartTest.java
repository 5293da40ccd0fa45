package com.galvito.pilaipiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.sydato.module.goods.details.ui.GoodsDetailsActivity;
import com.sydato.module.home.ui.MainFragment;
import com.sydato.module.privacypolicy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Ignore;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** The start as a user meets it: launcher, privacy consent, splash (launch ad from the server, its count-down and skip), main screen's home tab; a link and a push. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * ButtonClickUtils keeps the last click's time for the JVM, and Robolectric's clock starts anew each
     * test: a click of an earlier test can lie "ahead" and swallow this test's clicks as double clicks.
     */
    @Before
    public void forgetEarlierClicks() throws Exception {
        UserSession.forgetLastClick();
    }

    @After
    public void tearDown() throws Exception {
        setThreadInstrumentation(InstrumentationRegistry.getInstrumentation());
    }

    private static void setThreadInstrumentation(Instrumentation instrumentation) throws Exception {
        Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        field.set(RuntimeEnvironment.getActivityThread(), instrumentation);
    }

    /** Lets the screen's requests reach the server stand-in and their answers come back. */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    @Test
    public void launcherShowsConsent_thenSplashOpensTheMainScreenOnItsHomeTab() throws Exception {
        // The launcher's splash, launched through the instrumentation MyApp put in place: the privacy page.
        Instrumentation launchedThrough = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        Activity page = launchedThrough.newActivity(getClass().getClassLoader(), SplashActivity.class.getName(),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController.of(page, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(page instanceof PrivacyPolicyActivity);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        page.findViewById(R.id.tv_privacy_agree).performClick();
        ShadowLooper.idleMainLooper();
        setThreadInstrumentation(launchedThrough);
        Intent toSplash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        setThreadInstrumentation(InstrumentationRegistry.getInstrumentation());
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        // The splash asks the server for its launch ad, shows its picture and counts down; the user skips.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        runFor(1500);
        TextView skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith("跳过 "));
        assertNull(shadowOf(splash).getNextStartedActivity());
        skip.performClick();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        runFor(1000);
        Fragment home = main.getCurrentFragment();
        assertTrue(home instanceof MainFragment);
        assertTrue(home.isAdded() && home.isVisible());
    }

    @Test
    public void linkedStoreReachesTheMainScreenWhenTheCountDownEnds() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sydato://app/open?store_id=2001&goods_id=1&type=1"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        runFor(2000);
        assertNull(shadowOf(splash).getNextStartedActivity()); // the launch ad counts down (4 s)
        runFor(3000);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("2001", toMain.getStringExtra("store_id"));
        assertEquals("1", toMain.getStringExtra("goods_id"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linkedStoreReachesTheMainScreenWhenNoLaunchAdIsScheduled() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        Field data = StubServer.class.getDeclaredField("store"); // the stand-in's data: no launch ad today
        data.setAccessible(true);
        com.google.gson.JsonArray ads = ((com.google.gson.JsonObject) data.get(null)).getAsJsonArray("launchAds");
        com.google.gson.JsonArray scheduled = ads.deepCopy();
        while (ads.size() > 0) ads.remove(0);
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sydato://app/open?store_id=2001&goods_id=1&type=1"));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
            runFor(1500);
            Intent toMain = shadowOf(splash).getNextStartedActivity();
            assertNotNull(toMain);
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            assertEquals("2001", toMain.getStringExtra("store_id"));
            assertTrue(splash.isFinishing());
        } finally {
            ads.addAll(scheduled);
        }
    }

    @Test
    public void aPushLinkLeavesNoBlankSplashBehind() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        String push = "{\"type\":\"native\",\"nativeType\":\"goods\",\"nativeData\":{\"goodsId\":\"1\"}}";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sydato://app/push?ppPushData=" + Uri.encode(push)))).setup().get();
        runFor(1000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushLinkOpensTheMainScreenThenItsGoodsThroughTheRoute() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.routeFromThisApp(RuntimeEnvironment.getApplication());
        String push = "{\"type\":\"native\",\"nativeType\":\"goods\",\"nativeData\":{\"goodsId\":\"1\"},\"pushTitle\":\"t\"}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sydato://app/push?ppPushData=" + Uri.encode(push)));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        runFor(1000); // ARouter passes the route through its interceptors on its own thread, then starts it on the main one
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent goods = app.getNextStartedActivity(); // the latest first
        assertEquals("com.sydato.module.goods.details.ui.GoodsDetailsActivity", goods.getComponent().getClassName());
        assertTrue(goods.getStringExtra(ARouter.RAW_URI).endsWith("/goods/detail?goodsId=1"));
        assertEquals("1", goods.getStringExtra("goodsId")); // the link's query as the screen's named extra
        assertEquals("1", Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup().get().mGoodsId);
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity()); // no launch ad, no count-down: the push replaces them
    }
}
