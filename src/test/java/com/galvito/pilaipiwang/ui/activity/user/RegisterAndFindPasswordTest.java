/*
 * Drives the register and find-password flows through their real activities under Robolectric,
 * with StubServer answering every request. Each flow fills the phone field and taps next. It then
 * answers the slider dialog by calling its JavaScript bridge and follows each started intent to
 * the next page. The helpers enterTheCode and register hand on the intent each step starts, and a
 * test ends by logging in afresh through UserSession to prove that the server kept the change.
 * Because the server restarts before each test and the AccountManager singleton is restored after
 * it, accounts made or passwords changed in one test do not reach the next.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.StringUtil;
import com.galvito.pilaipiwang.ui.dialog.SlideLoginDialog;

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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Registering and finding the password: the phone is checked, the slider page (PHP cmd 28) answers through its JS
 * bridge, its result is exchanged (8014), then the SMS code is sent (9000 for a new phone, 8010 for a registered one)
 * and the code page opens. The code the phone got (9001 / 8011; another is refused) leads to setting the password:
 * the new account (9002) or the new password (8012), which the next login takes. 语音验证码 sends the code too (7022).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterAndFindPasswordTest {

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
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Runs after the restart, so whatever this triggers goes to the fresh StubServer instance.
        app.notifyPrivacyPolicyAgree(app, false);
    }

    @After
    public void tearDown() {
        // register and UserSession.login both put a user on the shared AccountManager singleton,
        // so it is restored after every test, whether the test passed or failed.
        AccountManager.getInstance().restore();
    }

    /** The code page as the step before opened it: a wrong code is refused, the phone's own one goes on. */
    private static Intent enterTheCode(Intent codePage, String phone) throws Exception {
        SecurityCodeActivity page = Robolectric.buildActivity(SecurityCodeActivity.class, codePage).setup().get();
        View screen = page.getWindow().getDecorView();
        EditText code = page.findViewById(R.id.security_code);
        // Picks a code that always differs from the one sent: if the phone got "0000" it types
        // "0001", otherwise "0000", so the refusal path runs every time.
        code.setText(StubServer.smsTo(phone).equals("0000") ? "0001" : "0000");
        UserSession.tap(screen, "下一步");
        // idleUntil gives up silently after 500 rounds of 20 ms, so the assertion below is what
        // fails if the toast never comes.
        UserSession.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the page where it is, with nothing started.
        assertNull(shadowOf(page).peekNextStartedActivity());

        code.setText(StubServer.smsTo(phone));
        UserSession.tap(screen, "下一步");
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek above, and the
        // caller builds the next page from it.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aNewPhonePassesTheSliderAndGetsItsCode() throws Exception {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The page fills mValidUrl and status itself after start-up. They are read by reflection,
        // and the test waits for both before the first tap on next.
        UserSession.idleUntil(() -> ReflectionHelpers.getField(page, "mValidUrl") != null
                && ReflectionHelpers.getField(page, "status") != null);
        EditText phone = page.findViewById(R.id.register_phone_num);
        // Ten digits fail the phone check at once: a toast and no slider.
        phone.setText("1390000000");
        page.findViewById(R.id.user_register_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Eleven digits pass, and the slider dialog opens right away on the same click.
        phone.setText("13900000009");
        page.findViewById(R.id.user_register_next).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        assertEquals(SlideLoginDialog.class, slider.getClass());
        WebView web = slider.findViewById(R.id.web_view);
        assertEquals(StubServer.baseUrl() + "/slide", shadowOf(web).getLastLoadedUrl());

        // Only after the bridge call does the page request the code and start the code page, hence
        // the wait.
        slide(slider);
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecurityCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000009", next.getStringExtra("phone"));

        // The same helpers close the flow: the wrong and right code, then the account form.
        register(enterTheCode(next, "13900000009"), "13900000009");
    }

    /** The set-password step opened by the code page makes the account, which the next login takes. */
    private static void register(Intent setPassword, String phone) throws Exception {
        // For a new phone the code page leads to SetPassNicknameActivity; a registered phone goes
        // to UpdataPassWordActivity instead.
        assertEquals(SetPassNicknameActivity.class.getName(), setPassword.getComponent().getClassName());
        SetPassNicknameActivity form = Robolectric.buildActivity(SetPassNicknameActivity.class, setPassword).setup().get();
        ((EditText) form.findViewById(R.id.user_input_nickname)).setText("newbuyer");
        ((EditText) form.findViewById(R.id.user_input_pass)).setText("abc123");
        ((EditText) form.findViewById(R.id.user_input_reinput)).setText("abc123");
        UserSession.tap(form.getWindow().getDecorView(), "提交");
        // The account is made asynchronously, and the user appears on AccountManager only when the
        // answer is handled.
        UserSession.idleUntil(() -> AccountManager.getInstance().getUser() != null);
        assertEquals("newbuyer", AccountManager.getInstance().getUser().getNickname());

        // Drops the user that submitting set, so the login below proves the account exists on the
        // server, using the lowercase MD5 of the same password.
        AccountManager.getInstance().restore();
        assertEquals("newbuyer", UserSession.login(RuntimeEnvironment.getApplication(), phone,
                StringUtil.md5Lcase("abc123")).getNickname());
    }

    /** 语音验证码 on the register code page, then 获取验证码 in its dialog: the code comes to the phone (7022). */
    @Test
    public void theVoiceCodeRegistersAPhone() throws Exception {
        // Builds the code page straight from its own getIntent with TYPE_REGISTER, skipping the
        // phone page and the slider.
        SecurityCodeActivity page = Robolectric.buildActivity(SecurityCodeActivity.class, SecurityCodeActivity.getIntent(
                RuntimeEnvironment.getApplication(), "13900000008", SecurityCodeActivity.TYPE_REGISTER)).setup().get();
        UserSession.tap(page.getWindow().getDecorView(), "语音验证码");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "获取验证码");
        // The code exists only once StubServer has recorded a message for the phone; smsTo stays
        // null until then.
        UserSession.idleUntil(() -> StubServer.smsTo("13900000008") != null);
        ((EditText) page.findViewById(R.id.security_code)).setText(StubServer.smsTo("13900000008"));
        UserSession.tap(page.getWindow().getDecorView(), "下一步");
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        register(shadowOf(page).getNextStartedActivity(), "13900000008");
    }

    /** What the slider page does when the user has slid: it calls its bridge with the result. */
    private static void slide(Dialog slider) throws Exception {
        // The dialog's WebView has a JavaScript interface registered under the name pilaipiwang,
        // which the shadow hands back as the bridge object.
        Object bridge = shadowOf((WebView) slider.findViewById(R.id.web_view)).getJavascriptInterface("pilaipiwang");
        Method done = bridge.getClass().getMethod("toVerifyCode", String.class);
        // The bridge class need not be public, so the method is made accessible before it is
        // invoked with the string the page would pass.
        done.setAccessible(true);
        done.invoke(bridge, "slide-ok");
    }

    @Test
    public void aRegisteredPhoneGetsTheCodeToFindItsPassword() throws Exception {
        // 13800000001 is an account that StubServer seeds, which is why this flow sends the
        // find-password code.
        FindPassWordActivity page = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.register_phone_num)).setText("13800000001");
        page.findViewById(R.id.user_register_next).performClick();
        // Here the slider shows only after the main looper runs, so the test waits for it before
        // sliding.
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideLoginDialog);
        slide(ShadowDialog.getLatestDialog());
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecurityCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));

        Intent newPassword = enterTheCode(next, "13800000001");
        assertEquals(UpdataPassWordActivity.class.getName(), newPassword.getComponent().getClassName());
        UpdataPassWordActivity form = Robolectric.buildActivity(UpdataPassWordActivity.class, newPassword).setup().get();
        ((EditText) form.findViewById(R.id.user_input_pass)).setText("new1001");
        ((EditText) form.findViewById(R.id.user_input_reinput)).setText("new1001");
        UserSession.tap(form.getWindow().getDecorView(), "提交");
        // A successful change finishes the form; the toast below is what it shows then.
        UserSession.idleUntil(form::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The seeded account's id comes back for the new password, so the server kept the change.
        assertEquals("1001", UserSession.login(RuntimeEnvironment.getApplication(), "13800000001",
                StringUtil.md5Lcase("new1001")).getUserId());
    }

    /** The slider closed without sliding: 下一步 opens it again, and sliding that one sends the code. */
    @Test
    public void aClosedSliderOpensAgainOnTheNextTap() throws Exception {
        FindPassWordActivity page = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.register_phone_num)).setText("13800000001");
        page.findViewById(R.id.user_register_next).performClick();
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SlideLoginDialog);
        Dialog closed = ShadowDialog.getLatestDialog();
        // Back closes the dialog without the bridge ever being called, so nothing is sent and no
        // page starts.
        closed.onBackPressed();
        assertFalse(closed.isShowing());

        page.findViewById(R.id.user_register_next).performClick();
        // The next tap must build a new dialog instance rather than reshow the closed one, and
        // assertNotSame checks exactly that.
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() != closed);
        Dialog slider = ShadowDialog.getLatestDialog();
        assertNotSame(closed, slider);
        slide(slider);
        UserSession.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecurityCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
    }
}
