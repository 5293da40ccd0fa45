/*
 * Checks the buyer's help centre against the stub server. setUp logs a buyer in, the test waits
 * until the topic list has drawn two rows, then taps a topic by its text. The intent that tap
 * starts is built into HelpDetailActivity, whose WebView must load the topic's address. The server
 * starts before the application is used, and tearDown restores the account singleton the login
 * changed.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.setting.activity.HelpDetailActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.StringUtil;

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

/** The buyer's help centre: its topics (PHP cmd 10, index 9, seeded in helpTopics), a topic opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpCentreTest {

    /**
     * Set in setUp. It builds the help centre's intent, and its shadow is where the activity
     * started by the topic tap is read.
     */
    private MyApp app;

    /** Before the app is made, so that MyApp's start-up request reaches the stand-in too. */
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
        app = (MyApp) RuntimeEnvironment.getApplication();
        // Unlike the store tests, the application itself is passed as the context of the
        // agreement.
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.routeFromThisApp(app);
        // The password goes through StringUtil.md5Lcase before the login request, so the login
        // receives the hashed form.
        UserSession.login(app, "13800000001", StringUtil.md5Lcase("pass1001"));
    }

    @After
    public void tearDown() {
        // Undoes the login from setUp so that the next test class does not start with this buyer.
        AccountManager.getInstance().restore();
    }

    @Test
    public void theBuyersHelpCentreListsItsTopicsAndOpensOne() throws Exception {
        // as the buyer centre's "帮助中心" entry opens it
        HelpAcitvity help = Robolectric.buildActivity(HelpAcitvity.class, HelpAcitvity.getIntent(app, false)).setup().get();
        ListView list = help.findViewById(R.id.listView);
        // Waits until two rows are drawn as child views, not only counted in the adapter, because
        // the tap below looks for a drawn row by its text.
        UserSession.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        UserSession.tap(help.getWindow().getDecorView(), "如何申请退款");
        // The topic page is started through the application context, so the intent is read from
        // the application's shadow rather than the activity's.
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), page.getComponent().getClassName());
        // the page shows the topic's address from the stand-in
        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, page).setup().get();
        // getLastLoadedUrl shows that the detail page handed the address from the server's topic
        // to its WebView.
        assertEquals("https://help.example/buyer/refund", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
