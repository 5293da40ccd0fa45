package com.galvito.pilaipiwang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.CustomerServiceActivity;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The legacy buyer "mine" tab, hosted by the main screen as its tabs are. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** A signed-in buyer not yet in the chat: 联系客服 logs him into the chat, then opens the customer service screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the page's 联系客服 row is on it
    public void customerServiceOpensOnceTheChatLoginSucceeds() throws Exception {
        MyApp app = MyApp.getInstance();
        app.notifyPrivacyPolicyAgree(null, false);
        UserSession.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc"); // buyer01
        EMChatManager.getInstance().logout(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup().visible().get();
        main.switchFragment(MineFragment.class);
        UserSession.idleUntil(() -> main.getCurrentFragment() instanceof MineFragment && main.getCurrentFragment().getView() != null
                && main.getCurrentFragment().getView().findViewById(R.id.customer_phone).getHeight() > 0); // the page is laid out
        while (shadowOf(app).getNextStartedActivity() != null) ;
        UserSession.tap(main.getCurrentFragment().requireView().findViewById(R.id.customer_phone));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(CustomerServiceActivity.class.getName(), next.getComponent().getClassName());
    }
}
