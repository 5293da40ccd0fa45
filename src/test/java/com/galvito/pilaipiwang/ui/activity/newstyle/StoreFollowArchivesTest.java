/*
 * Drives the store page under Robolectric against the stub server. A logged-in buyer follows the
 * store and stops following it, a guest's follow tap starts the login screen, and the archives
 * button opens a page filled with the store's rates. Each test gets its page from open(), which
 * polls until the follow view carries the Store the page attaches once the server has answered.
 * Taps go through tap(), which sends real down and up events to the window. Who is logged in lives
 * in the AccountManager singleton, so tearDown clears it after every test, while the server runs
 * for the whole class.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.sydato.app.bundle.account.AccountManager;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * Following a store and its archives, on the legacy store page (newstyle StoreActivity) in the
 * app's own host: a buyer follows the store and stops following it (PHP 5201/5202), a guest is sent
 * to the login; the archives page (2003) shows the store's rates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreFollowArchivesTest {

    /**
     * Runs once for the class because every page in these tests loads its store from the server;
     * stopStandIn stops it after the last test.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every page is built only after the app has been told the
        // privacy policy is agreed.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        // Clears the user a buyer test logged in, because a leftover user would make the guest
        // test see a logged-in follower instead of the login screen.
        AccountManager.getInstance().setUser(null);
    }

    /**
     * Polls done at most 150 times, draining the main looper and sleeping 20 ms between checks so
     * callbacks posted from network threads can land. The sleeps alone cap the wait at about 3
     * seconds. On timeout it returns quietly, and the caller's next assert reports the failure.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs the buyer 1001 in through the login command (8000), as the login screen does. */
    private static void loginBuyer() throws InterruptedException {
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    private static StoreActivity open() throws InterruptedException {
        // setup() takes the page through create, start and resume, and visible() attaches its
        // window so the views get measured and can later be tapped.
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class,
                StoreActivity.getIntent(RuntimeEnvironment.getApplication(), "2001")).setup().visible().get();
        // The follow view's tag is the Store the page sets after the server's answer. Waiting for
        // it means the follow state is known before the test reads it or taps.
        waitUntil(() -> activity.findViewById(R.id.collect_textview) != null
                && activity.findViewById(R.id.collect_textview).getTag() != null);
        return activity;
    }

    /** A finger down and up on the middle of a drawn view, through its window. */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the page out
        // A hidden view, or one with no size, would receive no touch at its centre, so this fails
        // at once and names the view instead of timing out later.
        assertTrue("not drawn: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates. For example, a view placed at (100, 200) that is 80
        // by 40 is touched at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Sending the events to the root view exercises the real hit-testing, so a covering view
        // or a wrong layout makes the tap miss, which performClick would not reveal.
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        // Runs the click handling the up event posted, so the caller sees its effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBuyerFollowsTheStoreAndStopsFollowingIt() throws Exception {
        loginBuyer();
        View follow = open().findViewById(R.id.collect_textview);
        Store store = (Store) follow.getTag();
        // The test depends on the buyer not following store 2001 when it starts.
        assertFalse(store.isCollectGoods());

        tap(follow);
        // The follow view changes the same Store object held in its tag, so waiting on that object
        // observes the server's answer once it has been applied.
        waitUntil(store::isCollectGoods);
        assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
        // the next visit of the store shows it followed
        assertTrue(((Store) open().findViewById(R.id.collect_textview).getTag()).isCollectGoods());

        // This taps the view of the first page again, not the page opened to check the follow, so
        // it toggles the same Store back to not followed.
        tap(follow);
        waitUntil(() -> !store.isCollectGoods());
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestWhoFollowsIsSentToTheLoginAndTheArchivesShowTheStoreRates() throws Exception {
        StoreActivity page = open();
        // With no user in AccountManager, the follow tap starts the login screen instead of
        // sending a follow request.
        tap(page.findViewById(R.id.collect_textview));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TextView archivesButton = page.findViewById(R.id.layout_archives);
        assertEquals("档案", archivesButton.getText().toString());
        tap(archivesButton);
        Intent archivesIntent = shadowOf(page).getNextStartedActivity();
        // Built from the intent the archives tap started; without visible(), its text views are
        // read without being laid out.
        StoreArchivesActivity archives = Robolectric.buildActivity(StoreArchivesActivity.class, archivesIntent).setup().get();
        TextView praise = archives.findViewById(R.id.praise_rate);
        // The rates arrive asynchronously, so the test waits for the praise rate to be filled
        // before reading the other fields.
        waitUntil(() -> praise.getText().length() > 0);
        assertEquals("100%", praise.getText().toString()); // its one seeded review, a good one
        assertEquals("35", ((TextView) archives.findViewById(R.id.refund_rate)).getText().toString());
        assertEquals("Seller One", ((TextView) archives.findViewById(R.id.store_name)).getText().toString());
        assertEquals("您当前等级不够，没法查看", ((TextView) archives.findViewById(R.id.phone)).getText().toString());
    }
}
