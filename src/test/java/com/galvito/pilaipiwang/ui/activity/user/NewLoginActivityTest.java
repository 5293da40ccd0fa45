/*
 * Tests NewLoginActivity against StubServer through its three ways in: phone and password, SMS
 * code, and a WeChat auth code delivered by broadcast. It also covers the binding pages that a
 * WeChat account without a phone goes through. The server is started once before the application
 * object exists, then restarted before each test so every test reads the seeded accounts. setUp
 * then calls the app's privacy-policy notice and empties the account store, and tearDown empties
 * it again. Outcomes are read from AccountManager's stored user, the started pages and the latest
 * toast.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Login page of today (route /login/detail): the password login (PHP cmd 8003, its token encrypted with AESUtils'
 * key), the SMS code (a signed Java-host request, which fails here by design, so the page asks for a code again), and WeChat login, whose auth code WeChat's callback hands in by broadcast (PHP cmd 8100);
 * a WeChat account without a phone binds one first (9004, then the code sent to it, 9005).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLoginActivityTest {

    /**
     * The app's real application class; its start-up request also goes to StubServer, which is why
     * the server is started at class level.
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
        StubServer.stop(); // the stand-in again with its seeded store: tests here change what others read
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // init returns the manager, so the store is emptied in the same chain, before any page is
        // built.
        AccountManager.init(app).restore();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().restore();
    }

    @Test
    public void aUserLogsInWithHisPasswordAndAWrongOneIsRefused() throws Exception {
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, NewLoginActivity.getIntent(app)).setup().get();
        android.view.View screen = page.getWindow().getDecorView();
        // Switches the page to password mode before its fields are filled.
        UserSession.tap(screen, "手机密码登录");
        ((EditText) page.findViewById(R.id.et_user_newlogin_phone)).setText("13800000001");
        EditText password = page.findViewById(R.id.et_user_newlogin_password);
        password.setText("pass1002");
        CheckBox privacy = page.findViewById(R.id.cb_privacy);
        // Tapped only when unchecked, since a tap toggles the box and login needs it checked.
        if (!privacy.isChecked()) UserSession.tap(privacy);
        UserSession.tap(screen, "登录");
        UserSession.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password stores no user.
        assertNull(AccountManager.getInstance().getUser());

        password.setText("pass1001");
        // The login button must be enabled again before the second try, since a tap on a disabled
        // button would do nothing.
        UserSession.idleUntil(() -> page.findViewById(R.id.btn_user_newlogin_login).isEnabled());
        UserSession.tap(screen, "登录");
        UserSession.idleUntil(page::isFinishing);
        assertEquals("1001", AccountManager.getInstance().getUser().getUserId());
        assertNull(AccountManager.getInstance().getUser().getPwd()); // the answer carries no password
    }

    @Test
    public void anSmsCodeThatCouldNotBeSentLogsNobodyIn() throws Exception {
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, NewLoginActivity.getIntent(app)).setup().get();
        ((EditText) page.findViewById(R.id.et_user_newlogin_phone)).setText("13800000001");
        TextView getCode = page.findViewById(R.id.btn_user_newlogin_getcode);
        // The code request fails on purpose, so the button comes back enabled with its first label
        // instead of a countdown.
        getCode.performClick();
        UserSession.idleUntil(getCode::isEnabled);
        assertEquals("获取验证码", getCode.getText().toString());

        ((EditText) page.findViewById(R.id.et_user_newlogin_code)).setText("123456");
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(false);
        // With the privacy box cleared, the page refuses before any request and its toast says
        // why.
        page.findViewById(R.id.btn_user_newlogin_login).performClick();
        assertEquals("请勾选同意下方《批批网服务协议》、《隐私权政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.cb_privacy)).setChecked(true);
        // With the box checked again, the page still refuses because no code was ever sent.
        page.findViewById(R.id.btn_user_newlogin_login).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(AccountManager.getInstance().getUser());
    }

    /** 登录 with a code typed before any was asked for: the page says so, and its button stays usable with no progress dialog left up. */
    @Test
    public void aLoginBeforeAnyCodeWasAskedLeavesThePageUsable() throws Exception {
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, NewLoginActivity.getIntent(app)).setup().get();
        ((EditText) page.findViewById(R.id.et_user_newlogin_phone)).setText("13800000001");
        ((EditText) page.findViewById(R.id.et_user_newlogin_code)).setText("123456");
        CheckBox privacy = page.findViewById(R.id.cb_privacy);
        if (!privacy.isChecked()) UserSession.tap(privacy);
        UserSession.idleUntil(() -> page.findViewById(R.id.btn_user_newlogin_login).isEnabled());
        UserSession.tap(page.findViewById(R.id.btn_user_newlogin_login));
        // One idle of the main looper runs what the tap posted, so the toast and button state can
        // be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.btn_user_newlogin_login).isEnabled());
        // mDialog is read by reflection; it may never have been made, so null counts as not
        // showing.
        android.app.Dialog progress = org.robolectric.util.ReflectionHelpers.getField(page, "mDialog");
        assertTrue(progress == null || !progress.isShowing());
    }

    @Test
    public void theWechatCodeLogsItsUserIn() throws Exception {
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, NewLoginActivity.getIntent(app)).setup().get();
        // The action and package match the receiver the page listens with. The server answers this
        // code with user 1002.
        app.sendBroadcast(new Intent("com.galvito.pilaipiwang.ui.activity.user.wxlogin").putExtra("code", "wx-code-1002")
                .setPackage(app.getPackageName()));
        UserSession.idleUntil(() -> AccountManager.getInstance().getUser() != null);
        assertEquals("1002", AccountManager.getInstance().getUser().getUserId());
        // A WeChat login that finds its user closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWechatAccountWithoutPhoneBindsOne() throws Exception {
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, NewLoginActivity.getIntent(app)).setup().get();
        app.sendBroadcast(new Intent("com.galvito.pilaipiwang.ui.activity.user.wxlogin").putExtra("code", "wx-code-new")
                .setPackage(app.getPackageName()));
        // This code belongs to an account with no phone, so the page starts the bind page instead
        // of logging in.
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(WechatBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertNull(AccountManager.getInstance().getUser()); // not logged in before a phone is bound

        // Built from the intent the login page started, so whatever that intent carries reaches
        // the form.
        WechatBindPhoneActivity form = Robolectric.buildActivity(WechatBindPhoneActivity.class, bind).setup().get();
        EditText phone = form.findViewById(R.id.user_login_pass);
        phone.setText("13800000001");
        form.findViewById(R.id.btn_user_update_phone).performClick();
        // A number already bound to another account is refused with this toast, and the form stays
        // open.
        UserSession.idleUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000008");
        form.findViewById(R.id.btn_user_update_phone).performClick();
        // A free number moves on to the code page.
        UserSession.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent codePage = shadowOf(form).getNextStartedActivity();
        assertEquals(WechatBindSecurityCodeActivity.class.getName(), codePage.getComponent().getClassName());

        // the code sent to that phone binds it (9005) and logs the WeChat account in
        WechatBindSecurityCodeActivity code = Robolectric.buildActivity(WechatBindSecurityCodeActivity.class, codePage).setup().get();
        ((EditText) code.findViewById(R.id.security_code)).setText(StubServer.smsTo("13900000008"));
        // 提交 sends the code the server recorded for 13900000008.
        UserSession.tap(code.getWindow().getDecorView(), "提交");
        UserSession.idleUntil(code::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The account logged in after binding is 1004, and it now carries the new phone.
        assertEquals("1004", AccountManager.getInstance().getUser().getUserId());
        assertEquals("13900000008", AccountManager.getInstance().getUser().getPhone());
    }
}
