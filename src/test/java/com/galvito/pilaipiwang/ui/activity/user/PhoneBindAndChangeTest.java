/*
 * Tests the account security flows against StubServer. Changing the phone walks the security
 * page's confirm dialog, the password page, the new-number page and the code page. Binding a phone
 * to a WeChat account walks the bind, code and set-password pages. There is no real back stack, so
 * next() builds each page from the intent the previous one started, and results are delivered by
 * hand with receiveResult. The server is restarted before each test from its seeded store, and
 * each flow ends by logging out and logging in with the new phone, to show the server kept it.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account's phone, against the server stand-in: changing it from the account security page (the password
 * checked, 7000; the new phone gets a code, 7001; the code makes it the account's, 7002) and binding one (9000 sends the
 * code, 9003 binds); the next login takes the new phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindAndChangeTest {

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
        StubServer.stop(); // the stand-in again with its seeded store: tests here change what others read
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // Logs in user 1001 with the md5Lcase digest of its password.
        UserSession.login(app, "13800000001", StringUtil.md5Lcase("pass1001"));
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().restore();
    }

    /**
     * Waits for the page to start another one, checks it is the expected class, and builds it from
     * that very intent. getNextStartedActivity also removes the intent from the queue, so a later
     * call on the same page sees only newer starts.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        UserSession.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void theUserChangesHisPhoneOnceHisPasswordIsRight() throws Exception {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        UserSession.tap(security.getWindow().getDecorView(), "修改手机");
        // 修改手机 first asks for confirmation in a dialog; 确定 goes on to the password page.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        UpdatePhoneFirstActivity password = next(security, UpdatePhoneFirstActivity.class);
        EditText typed = password.findViewById(R.id.user_login_pass);
        typed.setText("pass1002");
        UserSession.tap(password.getWindow().getDecorView(), "下一步");
        // A wrong password gives this toast.
        UserSession.idleUntil(() -> "登录密码不正确,请再次输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录密码不正确,请再次输入", ShadowToast.getTextOfLatestToast());
        // After a wrong password, no next page is started.
        assertNull(shadowOf(password).peekNextStartedActivity());
        typed.setText("pass1001");
        UserSession.tap(password.getWindow().getDecorView(), "下一步");

        UpdatePhoneSecondActivity phone = next(password, UpdatePhoneSecondActivity.class);
        ((EditText) phone.findViewById(R.id.user_login_pass)).setText("13900000006");
        // The new number gets a code from the server, and the code page is started.
        UserSession.tap(phone.getWindow().getDecorView(), "下一步");

        SecurityCodeActivity code = next(phone, SecurityCodeActivity.class);
        ((EditText) code.findViewById(R.id.security_code)).setText(StubServer.smsTo("13900000006"));
        UserSession.tap(code.getWindow().getDecorView(), "下一步");
        // The right code ends the code page and updates the stored user's phone.
        UserSession.idleUntil(code::isFinishing);
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000006", AccountManager.getInstance().getUser().getPhone());

        AccountManager.getInstance().restore();
        // Once logged out, the new phone with the same password logs in as 1001.
        assertEquals("1001", UserSession.login(app, "13900000006", StringUtil.md5Lcase("pass1001")).getUserId());
    }

    /** A WeChat account that has no phone yet, logged in as WeChat's login (PHP 8100) gives it. */
    private static void wechatLogin(String code) throws InterruptedException {
        // Sends the WeChat login request through PPRequest without the login page. The answer
        // carries a User under the tag 8100, which getData reads back and setUser stores as the
        // current account.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8100", User.class);
        login.put("code", code);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // excute answers through the callback later, so the test idles until the reference is set.
        UserSession.idleUntil(() -> answer.get() != null);
        AccountManager.getInstance().setUser(answer.get().getData("8100"));
    }

    /**
     * Both fields get the same value, so only the server's checks decide the result; then 提交 is
     * tapped.
     */
    private static void setPassword(SetPasswordActivity page, String password) {
        ((EditText) page.findViewById(R.id.new_password)).setText(password);
        ((EditText) page.findViewById(R.id.confirm_password)).setText(password);
        UserSession.tap(page.getWindow().getDecorView(), "提交");
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        // This code gives an account with no phone, which is what the bind flow below needs.
        wechatLogin("wx-code-new");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        UserSession.tap(security.getWindow().getDecorView(), "绑定手机");
        BindPhoneActivity bind = next(security, BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.user_login_pass)).setText("13900000007");
        UserSession.tap(bind.getWindow().getDecorView(), "提交");

        BindSecurityCodeActivity code = next(bind, BindSecurityCodeActivity.class);
        // The sent code is kept so a surely wrong one can be typed (0000, or 0001 if 0000 was
        // sent) and a resend can be told apart.
        String sent = StubServer.smsTo("13900000007");
        ((EditText) code.findViewById(R.id.security_code)).setText(sent.equals("0000") ? "0001" : "0000");
        // The code page does not check the code itself; it opens the password page, and the bind
        // request made there is the one refused.
        UserSession.tap(code.getWindow().getDecorView(), "下一步");
        SetPasswordActivity password = next(code, SetPasswordActivity.class);
        setPassword(password, "pass1007");
        UserSession.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Going back from the password page returns to the code page, which is still open so the
        // code can be typed again.
        password.onBackPressed(); // back on the code page, still open: the code typed again
        // The password page's result is handed to the code page by hand, and after the refused
        // bind the code page must stay open.
        shadowOf(code).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        assertFalse(code.isFinishing());

        // a new code: 重新发送 once its countdown has run, since BindPhoneActivity has gone
        assertFalse(UserSession.shows(code.getWindow().getDecorView(), "重新发送"));
        // Moves the main looper 60 seconds on so the countdown ends and 重新发送 appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        UserSession.tap(code.getWindow().getDecorView(), "重新发送");
        // The server holds a new code once its code for the number differs from the first one
        // sent.
        UserSession.idleUntil(() -> !sent.equals(StubServer.smsTo("13900000007")));
        ((EditText) code.findViewById(R.id.security_code)).setText(StubServer.smsTo("13900000007"));
        UserSession.tap(code.getWindow().getDecorView(), "下一步");
        // The second password page comes from the code page's newest start.
        password = next(code, SetPasswordActivity.class);
        setPassword(password, "pass1007");
        UserSession.idleUntil(password::isFinishing);
        shadowOf(code).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        // The successful bind finishes the password page, and its result closes the code page as
        // well.
        assertTrue(code.isFinishing()); // bound: the code page goes too
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000007", AccountManager.getInstance().getUser().getPhone());
        // The security page shows 修改手机 once the account has a phone.
        UserSession.idleUntil(() -> UserSession.shows(security.getWindow().getDecorView(), "修改手机"));
        assertTrue(UserSession.shows(security.getWindow().getDecorView(), "修改手机"));

        AccountManager.getInstance().restore();
        // The bound account is 1004, and it logs in with the new phone and the password set during
        // binding.
        assertEquals("1004", UserSession.login(app, "13900000007", StringUtil.md5Lcase("pass1007")).getUserId());
    }
}
