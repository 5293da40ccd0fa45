/*
 * Tests ReplyReviewActivity against StubServer on a plain Application. Each test therefore
 * initialises PPContext, PPToast, MMKV and AccountManager itself, then logs the seller in through
 * PHP request 8000. open builds the reply screen from a GoodComment that Gson parses. send fills
 * in the reply, sets four stars, taps the submit button and waits for the screen to finish. The
 * tests read the outcome from isFinishing, the result code and the latest toast.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.google.gson.Gson;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Reviews: the seller replies to a buyer's review (PHP 6507 on the server stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyReviewActivityTest {

    /**
     * The Robolectric application, used for the initialisers and for building intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server starts before the login request made later in this method.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        // The plain Application sets nothing up, so each library is initialised here, MMKV before
        // AccountManager.
        MMKV.initialize(app);
        AccountManager.init(app);
        // seller01 logs in with the app's PHP login 8000
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        // The response arrives through the callback. Once waitUntil sees it, the User is read
        // under key 8000.
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User seller = answer.get().getData("8000");
        assertNotNull(seller);
        // Setting the user gives the reply screen's requests the seller's session.
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** As the reviews list (ImpressionManageFragment) opens it for a review of order 5001. */
    private ReplyReviewActivity open(String orderId) {
        // The order id is spliced into the JSON so a test can point the review at an order of this
        // store or at one that does not exist.
        GoodComment comment = new Gson().fromJson("{\"order_id\":\"" + orderId + "\",\"goods_id\":\"3001\","
                + "\"buyer_name\":\"buyer01\",\"comment\":\"面料很好\",\"goods_quality\":\"5\"}", GoodComment.class);
        return Robolectric.buildActivity(ReplyReviewActivity.class, ReplyReviewActivity.getIntent(app, comment)).setup().get();
    }

    private static View withText(View v, String text) {
        // Matches the whole text exactly, and unlike the list test's helper, it does not skip
        // hidden views.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void send(ReplyReviewActivity activity, String reply) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.reply_content)).setText(reply);
        ((RatingBar) activity.findViewById(R.id.seller_to_buyer_score)).setRating(4);
        // The submit button is found by its text, 发表, not by an id.
        withText(activity.getWindow().getDecorView(), "发表").performClick();
        // If the screen never finishes, waitUntil returns after its 100 rounds, about 2 s, so a
        // refused reply comes back here and the caller checks isFinishing.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void theReviewShowsAndTheReplyIsPostedOnce() throws Exception {
        ReplyReviewActivity activity = open("5001");
        // The review text from the GoodComment shows on the screen.
        assertEquals("面料很好", ((TextView) activity.findViewById(R.id.comment)).getText().toString());

        send(activity, "谢谢支持");

        assertTrue(activity.isFinishing());
        // RESULT_OK tells the opening list that the reply was posted.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // the server keeps the reply: a second one to the same review is refused and the screen stays
        ReplyReviewActivity again = open("5001");
        send(again, "再次感谢");
        assertFalse(again.isFinishing());
        assertEquals("已回复过该评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReplyOrAnotherStoresOrderIsRefused() throws Exception {
        ReplyReviewActivity activity = open("5001");
        // An empty reply gets a toast asking for content, and the screen stays open.
        send(activity, "");
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Order 9999 does not exist for this store, so the server answers that the order is not
        // found.
        ReplyReviewActivity other = open("9999");
        send(other, "谢谢");
        assertFalse(other.isFinishing());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 100 rounds of looper idle plus a 20 ms sleep, about 2 s, and never fails on
        // its own.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
