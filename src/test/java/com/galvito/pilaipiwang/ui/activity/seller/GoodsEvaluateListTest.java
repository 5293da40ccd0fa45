/*
 * Follows one review from start to finish. A buyer commits an evaluation through ReviewServer
 * against StubServer. The seller then opens the goods' evaluation list, and the test checks that
 * the new review shows as the second row, after a seeded one. Rows are laid out only as the main
 * looper runs frames, so the test pumps the looper until the second comment view exists.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.view.PPListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A goods' evaluations (PHP 21003 list, 21004 counts), as the seller's order message opens them: a buyer's review of
 * his order (21005, as the review page sends it) is listed there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsEvaluateListTest {

    /**
     * StubServer starts once for the whole class and stops in the AfterClass method, so both the
     * buyer's and the seller's requests go to one running server.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void aBuyersReviewIsListedUnderItsGoods() throws Exception {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        Application app = RuntimeEnvironment.getApplication();
        // The callback's Boolean is carried out through an AtomicReference. It stays null until
        // the response arrives, and idleUntil waits for exactly that.
        AtomicReference<Boolean> sent = new AtomicReference<>();
        // Commits as the logged-in buyer for order 5001 and goods 3001, with three scores of 5 and
        // the text "Fits well".
        new ReviewServer(app).commitEvaluate(UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80"),
                "5001", "3001", 0, 5, 5, 5, "Fits well", null, response -> sent.set(response.get()));
        UserSession.idleUntil(() -> sent.get() != null);
        // A null here means no response came within idleUntil's wait.
        assertEquals(Boolean.TRUE, sent.get());

        // The second login switches the session to the store's seller before the list activity is
        // built.
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        GoodsEvaluateListActivity page = Robolectric.buildActivity(GoodsEvaluateListActivity.class,
                GoodsEvaluateListActivity.getIntent(app, "3001")).setup().visible().get();
        ListView all = ((PPListView) page.findViewById(R.id.fragment_evaluate_list_view)).getRefreshableView();
        // Each round runs up to 100 times and gives 50 ms of looper time plus a 20 ms real sleep,
        // so the answer and the layout can produce row index 1. The loop stops as soon as that row
        // exists, and it never fails on its own; the assertions below do that.
        for (int i = 0; i < 100 && find(all, R.id.comment, 1) == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame lays the rows out
            Thread.sleep(20);
        }
        // Row 0 is the seeded review and row 1 is the review just committed, so the new review is
        // listed after the existing one.
        assertEquals("面料很好", find(all, R.id.comment, 0).getText().toString()); // buyer02's seeded review of his 5102 first
        assertEquals("Fits well", find(all, R.id.comment, 1).getText().toString());
        assertEquals("buyer01", find(all, R.id.buyer_name, 1).getText().toString());
        // A positive height shows the list was laid out, not only filled.
        assertTrue(all.getHeight() > 0);
    }

    /** The n-th (from 0) row's view of that id, or null. */
    private static TextView find(ListView list, int id, int n) {
        // n is counted down only on children that contain a TextView with that id. Only rows
        // currently attached as children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found instanceof TextView && n-- == 0) return (TextView) found;
        }
        return null;
    }
}
