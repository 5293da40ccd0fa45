/*
 * Logs a buyer in with request 8000 through the raw request layer against StubServer, stores the
 * answer as the current user, then opens the customer service screen and waits for its topic list
 * to load. The list is expected to hold two topics. Tapping the first must start
 * TencentChatActivity with "im_service" as its identify extra. Tapping the second must only show a
 * dialog and start nothing. StubServer runs once for the whole class.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Customer service: the topics come from the server; an in-app one opens the chat with its service account, a WeChat one asks first. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        // Runs once, before any test builds an activity.
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Alternates draining the main looper with 50 ms sleeps, so work done on background threads
     * can post back; runFor(100) gives two passes, and runFor(120) gives three because the loop
     * rounds up.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void topicsAreListedAndAnInAppOneOpensItsServiceChat() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // Request 8000 takes the phone and the hashed password, and its answer is parsed as a
        // User.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // Polls for up to 50 rounds of runFor(100) and stops once the callback has stored a
        // response; if none comes, answer.get() stays null and the next line throws.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        // Set before the screen is built, so the screen starts with this user already current.
        AccountManager.getInstance().setUser(answer.get().getData("8000"));

        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.customer_service_list);
        // The adapter starts empty and fills when the topic request returns; up to 100 rounds of
        // 50 ms are allowed.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            runFor(50);
        }
        assertEquals(2, list.getAdapter().getCount());

        // performItemClick needs a row view, and getView with a null convertView builds one for
        // position 0, the in-app topic.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(TencentChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im_service", chat.getStringExtra("identify"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNotNull(ShadowDialog.getLatestDialog()); // "即将跳转到微信": nothing opens before the user agrees
        // getNextStartedActivity removes the intent it returns, so after the first chat intent was
        // taken, null here means the second click started nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
