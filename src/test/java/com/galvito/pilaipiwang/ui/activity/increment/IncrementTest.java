/*
 * Runs the seller's value-added service pages in Robolectric against StubServer, each test first
 * logging the seller in through UserSession.login. One test checks that the service centre lists
 * two tools, toasts for the closed one and starts RecommendServerActivity for the open one. Two
 * tests show that choosing WeChat on the pay page, for a service or for the bond, gives a toast
 * and leaves the page open. One test follows a balance payment from the pay page through
 * BalanceSecurityCodeActivity to PayResultActivity, using the SMS code the server recorded. Pages
 * are opened with a fixed idle period, and waitUntil then polls for the condition each step needs.
 */
package com.galvito.pilaipiwang.ui.activity.increment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import android.widget.CheckBox;
import android.widget.ListView;

/** Value-added services: the seller's service centre lists the tools, and paying for one ends unpaid here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncrementTest {

    /**
     * Set in setUp from Robolectric's application and used as the context for every intent and
     * login.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        AccountManager.getInstance().setCurrentUserState(1); // the seller side
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** seller01 logs in with the app's PHP login 8000. */
    private void loginSeller() throws InterruptedException {
        // A null result from the login fails the test here, before any page opens without a
        // session.
        assertNotNull(UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"));
    }

    /**
     * Unlike waitUntil, this always idles a fixed 40 rounds of 20 ms (about 800 ms), whatever
     * state the page is in.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theCentreListsTheToolsAndOpensOnlyTheOpenOnes() throws Exception {
        loginSeller();
        IncrementCenterActivity centre = open(IncrementCenterActivity.class, new Intent(app, IncrementCenterActivity.class));
        ListView tools = centre.findViewById(R.id.listView);
        // The count reaching 2 means both tools have loaded. If the wait times out, the next
        // assertion reports the actual count.
        waitUntil(() -> tools.getAdapter().getCount() == 2);
        assertEquals(2, tools.getAdapter().getCount());

        // The view argument is null, so the click reaches the listener with only position and id.
        // Position 1 is the second tool.
        tools.performItemClick(null, 1, 1); // category 9 is not open yet
        assertEquals("直播助手暂未开放，请期待", ShadowToast.getTextOfLatestToast());
        tools.performItemClick(null, 0, 0);
        // getNextStartedActivity takes the intent Robolectric recorded when the first tool's click
        // started a page.
        assertEquals(RecommendServerActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingForAServiceWithWeChatMissingStaysUnpaid() throws Exception {
        loginSeller();
        // as the recommended-services page opens it
        IncrementPayActivity pay = open(IncrementPayActivity.class, IncrementPayActivity.getIntent(app,
                "推广服务", "7天", "¥100.00", "g1", "", "100", "100"));
        // no saved choice: Alipay is offered first
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        // Clicking the WeChat box moves the choice away from Alipay, which was checked first.
        pay.findViewById(R.id.cb_wechat).performClick();
        // Clearing earlier toasts means the one asserted next can only come from the pay click.
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        // no WeChat app here: no pay request is sent
        assertEquals("微信版本过低或未安装", ShadowToast.getTextOfLatestToast());
        // The page is not finishing, so the failed WeChat check left it open and unpaid.
        assertFalse(pay.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aServicePaidFromTheBalanceIsPaidThroughTheCodeStep() throws Exception {
        loginSeller();
        // as the recommended-services page opens it for its goods g1 (PHP 11001, seeded in incrementServices)
        IncrementPayActivity pay = open(IncrementPayActivity.class, IncrementPayActivity.getIntent(app,
                "推广服务", "7天", "¥100.00", "g1", "", "100", "100"));
        CheckBox balance = pay.findViewById(R.id.cb_balance);
        // The wait covers the balance request, because the box is not visible until its answer
        // shows the store's balance covers the price.
        waitUntil(() -> balance.getVisibility() == View.VISIBLE); // the store's balance, PHP 6600, covers it
        balance.performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // A one-element array lets the lambda below keep the intent it reads.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the first
        // non-null one; a second call would find nothing.
        waitUntil(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        // PHP 11002 made the unpaid order and sent a code to the phone; the balance is only taken after the code step
        assertEquals(BalanceSecurityCodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("P1", next[0].getStringExtra("order_id"));
        // The recorded intent is reused as-is, so the code page receives the order id just
        // checked.
        BalanceSecurityCodeActivity code = open(BalanceSecurityCodeActivity.class, next[0]);
        ((EditText) code.findViewById(R.id.security_code)).setText(StubServer.smsTo("13800000003")); // as the phone shows it
        // ButtonClickUtils keeps its last click time in a static field that earlier clicks have
        // set. It is zeroed so the submit tap below starts from no prior click.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sydato.ppbase.utils.ButtonClickUtils.class, "sLastClickTime", 0L);
        UserSession.tap(code.getWindow().getDecorView(), "提交"); // PHP 11003: the code checked, the order paid from the balance
        // peek leaves the intent queued, so the next line can still take it.
        waitUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent result = shadowOf(code).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The message carries the price text passed to the pay page, ¥100.00.
        assertEquals("你已成功支付¥100.00", result.getStringExtra(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.PARAM_MSG));
    }

    @Test
    public void theBondPaymentOpensWithItsAmountAndStaysUnpaid() throws Exception {
        loginSeller();
        // as GiveDepositActivity opens it for the store's bond
        IncrementPayActivity pay = open(IncrementPayActivity.class, IncrementPayActivity.getDepositIntent(app,
                "店铺保证金", "", "¥1000.00", "b1", "", "1000", "1000"));
        // The bond intent labels its total 金额.
        assertEquals("金额", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
        pay.findViewById(R.id.cb_wechat).performClick();
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        // Choosing WeChat for the bond ends at the same toast as for a service, leaving the page
        // open.
        assertEquals("微信版本过低或未安装", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    /**
     * Same polling as in the income test: up to 250 rounds of looper idle plus 20 ms sleep,
     * returning quietly when time runs out.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
