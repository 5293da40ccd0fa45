/*
 * Exercises the message pages through the IM SDK. Each test logs in as a service account, sends
 * custom JSON notices to the buyer's IM account, switches to that buyer, then opens a page and
 * checks what it lists. The login helper logs out first and idles afterwards, so each step's
 * callbacks land before the next step starts. The two review tests also start StubServer with a
 * logged-in app user, tap a notice and check the store reviews page it opens. The live test checks
 * that a notice arriving after the live page has been destroyed stays unread.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreImpressionActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.galvito.pilaipiwang.tencent.model.ItemOrderMessage;
import com.galvito.pilaipiwang.tencent.model.PushGoodsMessage;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Order, refund, logistics and system messages: the service accounts' notices are listed (order: only its notices), opening them reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The SDK is initialised for every test with a fixed app id, and tearDown logs out so no
        // IM user is left logged in for the next test.
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        AccountManager.init(app); // the account store the conversation list asks for its user (no one logged in here)
    }

    @After
    public void tearDown() {
        V2TIMManager.getInstance().logout(null);
        // Idling after logout lets its callbacks run inside this test.
        idle();
    }

    @Test
    public void orderNoticesAreListedAndReadOnOpening() {
        login("im_orders");
        send("{\"type\":\"-1\",\"order_id\":\"9001\",\"message\":\"您的订单已发货\",\"order_type\":\"1\"}");
        // This text message goes into the same conversation from the same account, so it adds to
        // the unread count but is not a notice.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("hello"),
                "im_buyer3", null, 0, false, null, null);
        send("{\"type\":\"-1\",\"order_id\":\"9002\",\"message\":\"您的订单已签收\",\"order_type\":\"1\"}");
        idle();

        login("im_buyer3");
        // Three unread: the two notices plus the text message.
        assertEquals(3, conversationWith("im_orders").getUnreadNum());

        OrderMessageActivity screen = Robolectric.buildActivity(OrderMessageActivity.class,
                OrderMessageActivity.getIntent(app, "im_orders")).setup().get();
        idle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_message_list)).getRefreshableView();
        // The adapter count minus header and footer views gives the notice rows: only the two JSON
        // notices, not the text message.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Opening the page has marked the conversation read.
        assertEquals(0, conversationWith("im_orders").getUnreadNum());
    }

    /** A review notice (orderevaluate) of store 2001, touched, opens the store's reviews: its scores and count (PHP 2003) and its review (2004). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReviewNoticeOpensTheStoresReviewsWithItsScores() throws Exception {
        // StubServer is started inside the test and stopped in finally, since only the review
        // tests need the PHP host.
        StubServer.start();
        try {
            PPContext.install(app);
            PPToast.init(app);
            PPCache.initialize(app);
            UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80"); // buyer01
            login("im_orders");
            send("{\"type\":\"-1\",\"msg_type\":\"orderevaluate\",\"order_id\":\"5102\",\"store_id\":\"2001\",\"order_type\":\"buyer\",\"message\":\"卖家回复了您的评价\"}");
            idle();
            login("im_buyer3");
            OrderMessageActivity screen = Robolectric.buildActivity(OrderMessageActivity.class,
                    OrderMessageActivity.getIntent(app, "im_orders")).setup().visible().get();
            idle();
            UserSession.tap(screen.getWindow().getDecorView(), "卖家回复了您的评价");
            // The tap only queues an intent, so the reviews page is built from it.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(StoreImpressionActivity.class.getName(), opened.getComponent().getClassName());

            StoreImpressionActivity reviews = Robolectric.buildActivity(StoreImpressionActivity.class, opened).setup().visible().get();
            View root = reviews.getWindow().getDecorView();
            // Waits for the review count, which appears once the score answer has been drawn.
            UserSession.idleUntil(() -> UserSession.shows(root, "1 条评价"));
            for (String word : new String[] {"1 条评价", "100%", "5.0", "4.0", "全部\n(1)", "好评\n(1)"}) {
                assertTrue(word, UserSession.shows(root, word));
            }
            ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.impression_list)).getRefreshableView();
            list.setSelection(list.getHeaderViewsCount()); // below the scores, its review
            UserSession.idleUntil(() -> UserSession.shows(root, "面料很好"));
            assertTrue(UserSession.shows(root, "面料很好"));
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Store 2001 has seeded archives and a review: once buyer01 reviews his order 5001 there 3/5/2 (21005, as the review
     * page sends it), a review notice of the store opens its reviews, each score under its label with its stars, the 好评率
     * beside the count, all worked out from both reviews, and the five filters in one row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoresReviewsPageCountsANewReviewUnderItsLabels() throws Exception {
        StubServer.start();
        try {
            PPContext.install(app);
            PPToast.init(app);
            PPCache.initialize(app);
            java.util.concurrent.atomic.AtomicReference<Boolean> sent = new java.util.concurrent.atomic.AtomicReference<>();
            // The review is sent first, and its callback reports whether it was accepted. TRUE is
            // required before any notice goes out, so the reviews page sees both reviews.
            new com.galvito.pilaipiwang.net.ReviewServer(app).commitEvaluate(UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80"),
                    "5001", "3001", 0, 3, 5, 2, "版型很正", null, response -> sent.set(response.get()));
            UserSession.idleUntil(() -> sent.get() != null);
            assertEquals(Boolean.TRUE, sent.get());

            login("im_orders");
            send("{\"type\":\"-1\",\"msg_type\":\"orderevaluate\",\"order_id\":\"5001\",\"store_id\":\"2001\",\"order_type\":\"buyer\",\"message\":\"Seller One回复了您的评价\"}");
            idle();
            login("im_buyer3");
            OrderMessageActivity screen = Robolectric.buildActivity(OrderMessageActivity.class,
                    OrderMessageActivity.getIntent(app, "im_orders")).setup().visible().get();
            idle();
            UserSession.tap(screen.getWindow().getDecorView(), "Seller One回复了您的评价");
            StoreImpressionActivity reviews = Robolectric.buildActivity(StoreImpressionActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().visible().get();
            View root = reviews.getWindow().getDecorView();
            UserSession.idleUntil(() -> UserSession.shows(root, "2 条评价"));
            for (String[] score : new String[][] {{"商品质量", "4.0"}, {"服务态度", "4.5"}, {"发货速度", "3.0"}}) {
                // Each score row is taken as the parent of its label, with its RatingBar as the
                // row's second child, so the test depends on that child order.
                android.view.ViewGroup row = (android.view.ViewGroup) UserSession.find(root, score[0]).getParent();
                android.widget.RatingBar stars = (android.widget.RatingBar) row.getChildAt(1);
                // A 0.01 tolerance allows for float ratings.
                assertEquals(score[0], Float.parseFloat(score[1]), stars.getRating(), 0.01f);
                assertTrue(score[0], stars.getWidth() > 0 && stars.getWidth() < row.getWidth() / 2); // five small stars, not the row's width
                assertTrue(score[0], UserSession.shows(row, score[1]));
            }
            View count = UserSession.find(root, "2 条评价");
            // 50% follows from the tab counts asserted below: one good review out of two.
            View rate = UserSession.find(root, "50%");
            assertEquals(count.getParent(), rate.getParent()); // beside the count
            assertTrue(UserSession.shows(root, "好评率"));
            View first = UserSession.find(root, "全部\n(2)");
            for (String tab : new String[] {"好评\n(1)", "中评\n(1)", "差评\n(0)", "晒图\n(0)"}) {
                View drawn = UserSession.find(root, tab);
                // A tab with zero width or height would be present in the tree but not drawn.
                assertTrue(tab, drawn != null && drawn.getWidth() > 0 && drawn.getHeight() > 0);
                assertEquals(tab, first.getParent(), drawn.getParent()); // one row
            }
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void refundNoticesOfTheRefundAccountAreListed() {
        login("207"); // the account RefundMessageActivity reads
        send("{\"type\":\"2\",\"msg_type\":\"returnorder\",\"order_id\":\"9001\",\"message\":\"退款已同意\",\"message_name\":\"退款通知\"}");
        idle();

        login("im_buyer3");
        // Built without an intent, since the refund page reads its account itself.
        RefundMessageActivity screen = Robolectric.buildActivity(RefundMessageActivity.class).setup().get();
        idle();
        RecyclerView list = ((ExPullRecycleView) screen.findViewById(R.id.content_layout)).getRefreshableView();
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, rows.size());
        // Rows are PushGoodsMessage objects, and the text read back is the JSON's message field.
        assertEquals("退款已同意", ((PushGoodsMessage) rows.get(0)).getPushGoodsMessage().getMessage());
    }

    @Test
    public void systemNoticesAreListedUnderTheirTitle() {
        login("203"); // the system notice account
        send("{\"type\":\"0\",\"title\":\"平台公告\",\"message\":\"春季上新\",\"date\":\"1781568000\"}");
        idle();

        login("im_buyer3");
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class,
                SystemMessageActivity.getIntent(app, "203")).setup().get();
        idle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.content_layout)).getRefreshableView();
        // One row for the one notice sent.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void logisticsNoticesOfTheLogisticsAccountAreListed() {
        login("204"); // the account LogisticsMessageActivity reads
        send("{\"type\":\"-1\",\"order_id\":\"9003\",\"message\":\"包裹已到达驿站\",\"order_type\":\"1\"}");
        idle();

        login("im_buyer3");
        LogisticsMessageActivity screen = Robolectric.buildActivity(LogisticsMessageActivity.class).setup().get();
        idle();
        RecyclerView list = ((ExPullRecycleView) screen.findViewById(R.id.content_layout)).getRefreshableView();
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, rows.size());
        // Logistics rows are ItemOrderMessage objects holding the parsed notice.
        assertEquals("包裹已到达驿站", ((ItemOrderMessage) rows.get(0)).getOrderMessage().getMessage());
    }

    /** The live messages (account 206), opened and left: a live notice that comes after it stays unread. */
    @Test
    public void aLiveNoticeComingAfterTheLiveMessagesAreLeftStaysUnread() {
        login("im_buyer3");
        // The page goes through pause, stop and destroy before any live notice exists, so the
        // notice sent afterwards arrives with the page already gone.
        Robolectric.buildActivity(LiveMessageActivity.class).setup().pause().stop().destroy();
        idle();

        login("206");
        send("{\"type\":\"-1\",\"message\":\"你关注的店铺开播了\"}");
        idle();
        login("im_buyer3");
        List<V2TIMConversation> live = new java.util.ArrayList<>(); // a system conversation: not in the list, only its count
        // Asked for by the id c2c_206, the one-to-one conversation with account 206.
        V2TIMManager.getConversationManager().getConversationList(java.util.Collections.singletonList("c2c_206"),
                new V2TIMValueCallback<List<V2TIMConversation>>() {
                    @Override public void onSuccess(List<V2TIMConversation> found) { live.addAll(found); }
                    // Errors are ignored, so live stays empty and get(0) fails the test.
                    @Override public void onError(int code, String desc) { }
                });
        idle();
        // One unread: the notice sent after the page was destroyed.
        assertEquals(1, live.get(0).getUnreadCount());
    }

    /**
     * Wraps the JSON as a custom message of UTF-8 bytes and sends it to im_buyer3 from whichever
     * account is logged in. No callback is passed, so callers idle to let it be delivered.
     */
    private static void send(String json) {
        V2TIMMessage notice = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(notice, "im_buyer3", null, 0, false, null, null);
    }

    /**
     * Hosts a ConversationFragment in a fresh FragmentActivity and reads the conversations it
     * loaded, unread counts included. commitNow attaches it at once, and the idle lets its load
     * finish. When no row has the id, an AssertionError lists the rows that were found.
     */
    private Conversation conversationWith(String identify) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        List<Conversation> rows = fragment.getConversations();
        for (Conversation row : rows) {
            if (identify.equals(row.getIdentify())) {
                return row;
            }
        }
        throw new AssertionError("no conversation with " + identify + " in " + rows);
    }

    /**
     * Logs out first so every switch between accounts starts from none, then logs in with the
     * signature IMServerStandIn gives for the id. The idle lets login complete before the caller
     * sends or reads.
     */
    private static void login(String userId) {
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(userId, IMServerStandIn.userSig(userId), null);
        idle();
    }

    /**
     * Runs only what is already queued on the main looper and never sleeps, so SDK callbacks must
     * be posted there to be seen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
