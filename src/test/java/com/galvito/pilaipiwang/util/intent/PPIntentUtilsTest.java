/*
 * Calls PPIntentUtils.toLiveRoomPage from a plain Robolectric activity while StubServer runs for
 * the whole class, then idles the main looper until the OnSkipListener reports. Room 4001 is
 * expected to start LiveRoomWatchActivity. Room 4002 also reports success, but it starts nothing
 * and shows a toast instead.
 */
package com.galvito.pilaipiwang.util.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** A legacy *ServerApi call (LiveServerApi's room detail) reaches the server stand-in and its answer the caller. */
@RunWith(RobolectricTestRunner.class)
public class PPIntentUtilsTest {

    /**
     * The host activity is rebuilt before each test, and the activities it starts are read back
     * from its shadow.
     */
    private Activity activity;

    /** Before the app is made: MyApp's start-up request (the time calibration) then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns "success", or "fail:" followed by the message, or null if no callback arrives within
     * 250 rounds of idling with 20 ms sleeps (about 5 seconds); a null makes the assertEquals
     * fail.
     */
    private String skip(String roomId) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        PPIntentUtils.toLiveRoomPage(activity, roomId, "test", new PPIntentUtils.OnSkipListener() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFail(String msg) {
                outcome.set("fail:" + msg);
            }
        });
        // Each round runs whatever is queued on the main looper, then sleeps so that work off the
        // main thread can progress.
        for (int i = 0; i < 250 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void openRoomOpensTheWatchScreen() throws Exception {
        assertEquals("success", skip("4001"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiveRoomWatchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void closedRoomOnlySaysTheHostHasLeft() throws Exception {
        // Success alone does not separate the two rooms here; only the absence of a started
        // activity and the toast text show the room is closed.
        assertEquals("success", skip("4002"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("主播已离开", ShadowToast.getTextOfLatestToast());
    }
}
