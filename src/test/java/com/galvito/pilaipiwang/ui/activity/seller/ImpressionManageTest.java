/*
 * Drives the store's review management screen against StubServer as seller01. The list shows a
 * seeded review with counts on both filter tabs. A reply is written on ReplyReviewActivity, and
 * after its RESULT_OK is fed back, the waiting tab drops to zero. Before each test the server
 * starts and the seller logs in; after each test the server stops. Views are found by their text
 * through withText.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The store's reviews (ImpressionManageActivity, as the order messages open it): PHP 6508/2003 list them, one is replied to (6507) and leaves the waiting ones. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImpressionManageTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before the login call below, whose request it answers.
        StubServer.start();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Searches depth-first for the first visible view whose text starts with the given text. A
     * hidden view cuts off its whole subtree, so text on a hidden page is not found. Matching by
     * prefix lets a caller name a label without its count.
     */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theReviewsAreListedAndOneIsRepliedTo() throws Exception {
        // The intent carries store id 2001, the store whose reviews are listed.
        ActivityController<ImpressionManageActivity> controller = Robolectric.buildActivity(ImpressionManageActivity.class,
                ImpressionManageActivity.getIntent(RuntimeEnvironment.getApplication(), "2001")).setup();
        ImpressionManageActivity reviews = controller.get();
        View root = reviews.getWindow().getDecorView();
        // The list loads asynchronously, so the checks wait until the seeded review is drawn.
        UserSession.idleUntil(() -> withText(root, "面料很好") != null);
        assertNotNull(withText(root, "面料很好"));
        // Tab labels carry their count on a second line, so the text to match includes the
        // newline. Here one review is waiting and one is in all.
        assertNotNull(withText(root, "等待我回评\n(1)"));
        assertNotNull(withText(root, "全部的回评\n(1)"));
        // the header labels each score beside its small stars, and holds both filters in one row
        View quality = reviews.findViewById(R.id.goods_quality);
        // The quality label must be shown, and its view must be wider than zero but narrower than
        // half the window, as it is when the label sits beside its stars.
        assertTrue(UserSession.shows(root, "商品质量") && quality.getWidth() > 0 && quality.getWidth() < root.getWidth() / 2);
        // Equal tops place the all and wait filters in one row.
        assertEquals(reviews.findViewById(R.id.all).getTop(), reviews.findViewById(R.id.wait).getTop());

        View replyButton = withText(root, "回复");
        assertTrue(replyButton.getWidth() > 0 && replyButton.getHeight() > 0);
        replyButton.performClick();
        // The click starts the reply screen for a result. Robolectric does not launch it, so its
        // intent is taken from the shadow and used to build that screen here.
        Intent reply = shadowOf(reviews).getNextStartedActivityForResult().intent;
        assertEquals(ReplyReviewActivity.class.getName(), reply.getComponent().getClassName());

        ReplyReviewActivity answer = Robolectric.buildActivity(ReplyReviewActivity.class, reply).setup().get();
        ((EditText) answer.findViewById(R.id.reply_content)).setText("谢谢支持");
        ((RatingBar) answer.findViewById(R.id.seller_to_buyer_score)).setRating(4);
        withText(answer.getWindow().getDecorView(), "发表").performClick();
        UserSession.idleUntil(answer::isFinishing);
        // The latest toast becomes the assertion message, so if the reply is refused, the failure
        // shows what the screen reported.
        assertEquals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), Activity.RESULT_OK, shadowOf(answer).getResultCode());

        // back on the list, its waiting tab is empty now and the count says so
        shadowOf(reviews).receiveResult(reply, Activity.RESULT_OK, null);
        UserSession.idleUntil(() -> withText(root, "等待我回评\n(0)") != null);
        assertNotNull(withText(root, "等待我回评\n(0)"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) reviews.findViewById(R.id.impression_list)).getRefreshableView();
        // The review rows are the adapter count minus the header and footer views. That number
        // must be zero on the waiting list now shown.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
