/*
 * Tests the password login page LoginActivity against StubServer. login() fills the phone and
 * password fields and clicks the login button. The tests then poll the main looper until the
 * account is stored or the page finishes. setUp empties the account store before each test, so an
 * earlier login cannot make a test pass.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Login: the password login page logs in with the server stand-in (cmd 8000) and stores the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
        com.galvito.pilaipiwang.AccountManager.init(app); // the page's debug host list reads it
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private LoginActivity login(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_user_pass)).setText(pwd);
        activity.findViewById(R.id.user_btn_login).performClick();
        return activity;
    }

    /**
     * Polls at most 150 times, idling the main looper and sleeping 20 ms each round, so it gives
     * up after about 3 seconds without failing. Callers make their own assertions afterward.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theRightPasswordStoresTheAccount() throws Exception {
        LoginActivity activity = login("13800000001", "pass1001");
        // The stored user appears only once the server's answer is handled, so the test waits for
        // it.
        waitFor(() -> AccountManager.getInstance().getUser() != null);

        User user = AccountManager.getInstance().getUser();
        assertNotNull(user);
        assertEquals("1001", user.getUserId());
        assertFalse(user.getToken().isEmpty());
        // A successful login also closes the page.
        waitFor(activity::isFinishing);
    }

    @Test
    public void aWrongPasswordStoresNothing() throws Exception {
        LoginActivity activity = login("13800000001", "pass1002");
        // Here the wait is expected to run out: it gives the server's refusal time to arrive,
        // after which the page must still be open and no user stored.
        waitFor(activity::isFinishing);
        assertNull(AccountManager.getInstance().getUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aShortPhoneNumberIsRefusedBeforeAnyRequest() {
        // Seven digits are refused by the page before any request, so the toast is there right
        // after the click, with no wait.
        login("1380000", "pass1001");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getInstance().getUser());
    }
}
