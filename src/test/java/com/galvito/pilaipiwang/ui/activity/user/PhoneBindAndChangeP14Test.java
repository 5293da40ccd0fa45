package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * P14 the account's phone, against the server stand-in: changing it from the account security page (the password
 * checked, 7000; the new phone gets a code, 7001; the code makes it the account's, 7002) and binding one (9000 sends the
 * code, 9003 binds); the next login takes the new phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindAndChangeP14Test {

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
        P14Session.login(app, "13800000001", StringUtil.md5Lcase("pass1001"));
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().restore();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        P14Session.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void theUserChangesHisPhoneOnceHisPasswordIsRight() throws Exception {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        P14Session.tap(security.getWindow().getDecorView(), "修改手机");
        P14Session.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        UpdatePhoneFirstActivity password = next(security, UpdatePhoneFirstActivity.class);
        EditText typed = password.findViewById(R.id.user_login_pass);
        typed.setText("pass1002");
        P14Session.tap(password.getWindow().getDecorView(), "下一步");
        P14Session.idleUntil(() -> "登录密码不正确,请再次输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录密码不正确,请再次输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(password).peekNextStartedActivity());
        typed.setText("pass1001");
        P14Session.tap(password.getWindow().getDecorView(), "下一步");

        UpdatePhoneSecondActivity phone = next(password, UpdatePhoneSecondActivity.class);
        ((EditText) phone.findViewById(R.id.user_login_pass)).setText("13900000006");
        P14Session.tap(phone.getWindow().getDecorView(), "下一步");

        SecurityCodeActivity code = next(phone, SecurityCodeActivity.class);
        ((EditText) code.findViewById(R.id.security_code)).setText(StubServer.smsTo("13900000006"));
        P14Session.tap(code.getWindow().getDecorView(), "下一步");
        P14Session.idleUntil(code::isFinishing);
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000006", AccountManager.getInstance().getUser().getPhone());

        AccountManager.getInstance().restore();
        assertEquals("1001", P14Session.login(app, "13900000006", StringUtil.md5Lcase("pass1001")).getUserId());
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        // as the account security page's "bind phone" row opens it
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class))
                .setup().get();
        ((EditText) bind.findViewById(R.id.user_login_pass)).setText("13900000007");
        P14Session.tap(bind.getWindow().getDecorView(), "提交");

        BindSecurityCodeActivity code = next(bind, BindSecurityCodeActivity.class);
        EditText typed = code.findViewById(R.id.security_code);
        typed.setText(StubServer.smsTo("13900000007").equals("0000") ? "0001" : "0000");
        P14Session.tap(code.getWindow().getDecorView(), "下一步");
        P14Session.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        typed.setText(StubServer.smsTo("13900000007"));
        P14Session.tap(code.getWindow().getDecorView(), "下一步");
        P14Session.idleUntil(code::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        AccountManager.getInstance().restore();
        assertEquals("1001", P14Session.login(app, "13900000007", StringUtil.md5Lcase("pass1001")).getUserId());
    }
}
