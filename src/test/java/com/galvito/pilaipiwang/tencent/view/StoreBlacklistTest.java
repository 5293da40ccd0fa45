/*
 * Logs a buyer in through the app's PHP login request (8000), answered by StubServer, and hands
 * the returned user to AccountManager and the IM SDK. It then opens two store chats in turn. It
 * reads the chat screen's private message list to check that the first store's auto-reply is shown
 * and the blacklisted store's is not. It also checks that the blacklisted chat's input row is
 * disabled with its tip visible. StubServer has to be running before the application object is
 * built, which is why it starts at class level.
 */
package com.galvito.pilaipiwang.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The blacklist: a buyer on a store's blacklist (44448) opens its chat and gets none of the store's words (its
 * auto-reply, 21009, which a store that has not blacklisted the buyer shows) and cannot write.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBlacklistTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        // Started once per class, before any test, so that requests the app makes while starting
        // already reach StubServer.
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private static void runFor(long millis) throws InterruptedException {
        // Each 50 ms step runs what is queued on the main looper and then sleeps, giving
        // background replies time to post back; runFor(1500) makes 30 such steps.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Builds and sets up the chat screen for the given store id, then waits 1.5 s so its replies
     * can fill the message list before callers inspect it.
     */
    private static TencentChatActivity chatWith(String store) throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        TencentChatActivity chat = Robolectric.buildActivity(TencentChatActivity.class,
                TencentChatActivity.getIntent(app, store, "店铺", null, null)).setup().get();
        runFor(1500);
        return chat;
    }

    /** Whether the chat shows the store's auto-reply (its words come only to a buyer the store has not blacklisted). */
    private static boolean showsAutoReply(TencentChatActivity chat, String words) {
        // Read by field name through reflection, so renaming messageList fails at run time rather
        // than at compile time.
        List<Message> shown = ReflectionHelpers.getField(chat, "messageList");
        for (Message message : shown) {
            // Only an exact match of the whole summary counts, so a reply with different wording
            // counts as not shown.
            if (words.equals(message.getSummary())) return true;
        }
        return false;
    }

    @Test
    public void aBlacklistedBuyerGetsNoneOfTheStoresWords_andCannotWrite() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // Polls up to 50 times for 100 ms each, about 5 s, until the callback stores a reply; if
        // none comes, answer.get() stays null and the next line throws.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User buyer = answer.get().getData("8000");
        AccountManager.getInstance().setUser(buyer);
        V2TIMManager.getInstance().login(buyer.getUserId(), buyer.getUserSig(), null); // as the main screen does (MessagesTest)

        TencentChatActivity open = chatWith("2001");
        // This positive check on a store that has not blacklisted the buyer shows that
        // auto-replies reach the list at all, which gives the negative check below its meaning.
        assertTrue(showsAutoReply(open, "您好，店主稍后回复您"));

        TencentChatActivity blocked = chatWith("blacklist_store"); // 44448: forbid_im for buyer01
        assertFalse(showsAutoReply(blocked, "本店营业中，请留言"));
        // The chat's whole input row is checked, and the tip is looked up inside that row.
        View input = blocked.findViewById(R.id.chat_input_layout);
        assertFalse(input.isEnabled());
        assertEquals(View.VISIBLE, input.findViewById(R.id.tv_black_im_tip).getVisibility());
    }
}
