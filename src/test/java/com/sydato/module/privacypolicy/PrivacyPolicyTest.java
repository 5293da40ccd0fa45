package com.sydato.module.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/** The first start: MyApp (no consent stored) turns every launch into the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** The instrumentation the launches went through (the page's, until consent puts back the host's). */
    private Instrumentation launchedThrough;

    @After
    public void tearDown() throws Exception {
        // Refused: on a device the process ends with the privacy instrumentation in place; here the
        // host's own goes back so that Robolectric can finish the test.
        setThreadInstrumentation(InstrumentationRegistry.getInstrumentation());
    }

    private static void setThreadInstrumentation(Instrumentation instrumentation) throws Exception {
        Field field = ActivityThread.class.getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        field.set(RuntimeEnvironment.getActivityThread(), instrumentation);
    }

    /** The page was made while the privacy instrumentation was in place, so its starts are recorded there. */
    private Intent nextStartedFromThePage() throws Exception {
        setThreadInstrumentation(launchedThrough);
        try {
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } finally {
            setThreadInstrumentation(InstrumentationRegistry.getInstrumentation());
        }
    }

    /** The launch as Android makes it: through the instrumentation MyApp left in place. */
    private Activity launch(String className, Intent intent) throws Exception {
        ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
        launchedThrough = thread.getInstrumentation();
        Activity activity = launchedThrough.newActivity(getClass().getClassLoader(), className, intent);
        ActivityController.of(activity, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The double-tap guard keeps its last click across tests; each click here comes later. */
    private static long lastClick;

    private static void click(Activity activity, int id) {
        long now = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, lastClick - now) + 1000));
        lastClick = SystemClock.elapsedRealtime();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pp_privacy_policy", 0)
                .getBoolean("key_privacy_agress_flag", false);
    }

    @Test
    public void refusingTwiceClosesWithoutConsent_backReturnsToThePolicy() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Activity page = launch("com.galvito.pilaipiwang.SplashActivity", new Intent());
        assertTrue(page instanceof PrivacyPolicyActivity);
        assertTrue(shown(page, R.id.ll_privacy_container));

        click(page, R.id.tv_privacy_refused);
        assertTrue(shown(page, R.id.ll_first_prompt_container));
        assertFalse(shown(page, R.id.ll_privacy_container));
        click(page, R.id.tv_first_prompt_positive);
        assertTrue(shown(page, R.id.ll_privacy_container));

        click(page, R.id.tv_privacy_refused);
        click(page, R.id.tv_first_prompt_negative);
        assertTrue(shown(page, R.id.ll_second_prompt_container));
        click(page, R.id.tv_second_prompt_negative);
        assertTrue(page.isFinishing());
        assertFalse(agreed());
    }

    @Test
    public void agreeingStoresConsentAndOpensTheInterceptedScreenWithItsExtras() throws Exception {
        String target = "com.galvito.pilaipiwang.ui.SellerActivity";
        Activity page = launch(target, new Intent().putExtra("from", "link"));
        assertTrue(page instanceof PrivacyPolicyActivity);

        click(page, R.id.tv_privacy_agree);
        assertTrue(agreed());
        assertTrue(page.isFinishing());
        Intent next = nextStartedFromThePage();
        assertNotNull(next);
        assertEquals(target, next.getComponent().getClassName());
        assertEquals("link", next.getStringExtra("from"));
    }
}
