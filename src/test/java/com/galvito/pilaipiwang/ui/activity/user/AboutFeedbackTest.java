/*
 * Checks the about page's hidden channel toast for guest and logged-in users, and the feedback
 * page's empty and sent cases. Both account managers are initialised and restored before each test
 * so the legacy screen reads the same login as the new one. Login happens inside each test, and
 * tearDown restores the account state before StubServer stops.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * About and feedback. The about page is a legacy screen: it asks the old
 * com.galvito.pilaipiwang.AccountManager whether someone is logged in, which now sees the user today's login stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutFeedbackTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        // The new manager is set up first; the legacy one below reads its user through it.
        AccountManager.init(app).restore();
        com.galvito.pilaipiwang.AccountManager.init(app).restore();
    }

    @After
    public void tearDown() {
        // Resets the account state after each test, since both tests log in.
        AccountManager.getInstance().restore();
        StubServer.stop();
    }

    @Test
    public void theAboutPageShowsTheChannelsOnlyToTheLoggedInUser() throws Exception {
        AboutUsActivity guest = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        guest.findViewById(R.id.app_version).performClick();
        // A guest's click shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        // The legacy manager reports the StubServer user's id right after the new login, without
        // setting it there.
        assertEquals("1001", com.galvito.pilaipiwang.AccountManager.getInstance().getUser().getUserId());
        AboutUsActivity user = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        user.findViewById(R.id.app_version).performClick();
        // Only the prefix is checked, so the channel value that follows may differ.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("百度:"));
    }

    @Test
    public void feedbackIsSentOnceItHasContent() throws Exception {
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        SuggestionFeedbackActivity page = Robolectric.buildActivity(SuggestionFeedbackActivity.class).setup().get();
        page.findViewById(R.id.btn_user_update_phone).performClick();
        // Empty content is refused on the spot and the page stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.content_et)).setText("找不到退货入口");
        page.findViewById(R.id.btn_user_update_phone).performClick();
        // The page closes only once the request is answered, so the thanks toast is read after
        // this wait.
        UserSession.idleUntil(page::isFinishing);
        assertEquals("感谢您的反馈 >_<", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
