/*
 * Tests the two-page password change for a logged-in user. UpdateLoginPassActivity checks the old
 * password and starts InputNewPassActvity, which sets the new password and goes on to
 * UserSetingActivity. StubServer keeps the account's password, so a successful change is proven by
 * a fresh login with the new credential. A refused change is proven by the stored password staying
 * the same. InputNewPassActvity is also built on its own, with the old password in the
 * PARAM_OLD_PASS extra, to test its checks without the first page.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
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

/** Changing the password: the old one is checked (PHP cmd 7010), then the new one is set (7011) and logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordChangeTest {

    /**
     * Kept so the tests can build intents and log in again with the same application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        // Logs in user 1001 with this exact credential string, and its result feeds the stored
        // password read in the last test.
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
    }

    @After
    public void tearDown() {
        com.sydato.app.bundle.account.AccountManager.getInstance().restore();
        StubServer.stop();
    }

    /**
     * Sets an EditText's text by id, the same way the user would type it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theOldPasswordOpensTheNewOneWhichThenLogsIn() throws Exception {
        UpdateLoginPassActivity check = Robolectric.buildActivity(UpdateLoginPassActivity.class).setup().get();
        type(check, R.id.user_update_login_pass_edit, "pass1001");
        // The old password goes to the server, and only a match starts the next page.
        check.findViewById(R.id.user_update_pass_btn_next).performClick();
        UserSession.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        // The page started must be the new-password page.
        assertEquals(InputNewPassActvity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the old password checked on the first page reaches the
        // change request.
        InputNewPassActvity change = Robolectric.buildActivity(InputNewPassActvity.class, next).setup().get();
        type(change, R.id.user_update_login_pass_edit, "newpass1");
        type(change, R.id.user_again_update_login_pass_edit, "newpass1");
        change.findViewById(R.id.user_update_pass_btn_next).performClick();
        UserSession.idleUntil(() -> shadowOf(change).peekNextStartedActivity() != null);
        // The success toast comes with the start of the settings page.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(UserSetingActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // A fresh login with the new credential returns the same user, 1001, so the server kept
        // the change.
        assertEquals("1001", UserSession.login(app, "13800000001", "fcbce94b2ec1b5e41383ce8d5cc5dadb").getUserId());
    }

    @Test
    public void aWrongOldPasswordOrUnlikeNewOnesGoNoFurther() throws Exception {
        UpdateLoginPassActivity check = Robolectric.buildActivity(UpdateLoginPassActivity.class).setup().get();
        // A wrong old password only shows a toast; no next page is started.
        type(check, R.id.user_update_login_pass_edit, "pass1002");
        check.findViewById(R.id.user_update_pass_btn_next).performClick();
        UserSession.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());

        // Built directly with a correct old password, so only the page's own checks on the new one
        // are tested.
        Intent intent = new Intent(app, InputNewPassActvity.class).putExtra("PARAM_OLD_PASS", "pass1001");
        InputNewPassActvity change = Robolectric.buildActivity(InputNewPassActvity.class, intent).setup().get();
        type(change, R.id.user_update_login_pass_edit, "newpass1");
        type(change, R.id.user_again_update_login_pass_edit, "newpass2");
        change.findViewById(R.id.user_update_pass_btn_next).performClick();
        // Unlike entries are refused on the page itself, so the toast is checked right after the
        // click.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.user_update_login_pass_edit, "newpassx");
        type(change, R.id.user_again_update_login_pass_edit, "newpassx");
        change.findViewById(R.id.user_update_pass_btn_next).performClick();
        // Matching entries of letters only, with no digit, are refused too.
        assertEquals("密码必须是数字和字母的组合", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedChangeKeepsTheStoredPassword() throws Exception {
        // Kept to compare after the refused change.
        String stored = com.sydato.app.bundle.account.AccountManager.getInstance().getUser().getPwd();
        // The old password passed on is wrong, so the refusal comes from the change request
        // itself.
        Intent intent = new Intent(app, InputNewPassActvity.class).putExtra("PARAM_OLD_PASS", "pass1002");
        InputNewPassActvity change = Robolectric.buildActivity(InputNewPassActvity.class, intent).setup().get();
        type(change, R.id.user_update_login_pass_edit, "newpass1");
        type(change, R.id.user_again_update_login_pass_edit, "newpass1");
        change.findViewById(R.id.user_update_pass_btn_next).performClick();
        UserSession.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused change, the stored password is still the one from the login.
        assertEquals(stored, com.sydato.app.bundle.account.AccountManager.getInstance().getUser().getPwd());
    }
}
