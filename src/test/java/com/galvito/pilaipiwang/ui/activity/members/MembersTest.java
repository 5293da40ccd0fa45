/*
 * Tests the membership purchase flow with a bare Application, so setUp initialises the library
 * context, toasts, MMKV and the account manager itself. loginBuyer logs in through the PHP request
 * layer and stores the user. theCardOnSale then runs LoadMembersUser from a throwaway activity and
 * captures the intent it starts, which each test opens with open. The first test checks that the
 * agreement checkbox gates the purchase. The second checks that an order placed for Alipay still
 * goes to Alipay when the balance is ticked before the order's answer arrives.
 */
package com.galvito.pilaipiwang.ui.activity.members;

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
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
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

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import android.widget.CheckBox;

import com.galvito.pilaipiwang.ui.activity.pay.MembersPayActivity;

/** Memberships: the member's card on sale is loaded and its purchase needs the agreement ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MembersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // With Application as the test application none of MyApp's start-up runs, so the libraries
        // used by the pages and requests are initialised here.
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** buyer01 logs in with the app's PHP login 8000. */
    private void loginBuyer() throws InterruptedException {
        // Command 8000 takes the phone number and hashed password, and its answer is parsed as
        // User under the same key.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // The request answers asynchronously, so the callback stores the response in an
        // AtomicReference and waitUntil polls until it is set.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        // A null user fails here, before any page depends on the account.
        User user = answer.get().getData("8000");
        assertNotNull(user);
        AccountManager.getInstance().setUser(user);
    }

    /**
     * Builds and sets up the activity, then idles the main looper 40 times with 20 ms sleeps,
     * about 800 ms, so its first requests can answer. Unlike waitUntil it always waits the full
     * time.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** The buyer logs in and the card on sale is loaded: the page that it starts. */
    private Intent theCardOnSale() throws InterruptedException {
        loginBuyer();
        // A plain Activity only serves as the context LoadMembersUser starts its page from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new LoadMembersUser(from).loadUser();
        Intent started = null;
        // Polls the application's queue of started intents like waitUntil. If nothing is started
        // within about 5 seconds, null is returned and the caller's assertion fails.
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void theCardOnSaleOpensItsPurchaseWhichNeedsTheAgreement() throws Exception {
        Intent started = theCardOnSale();
        assertEquals(BuyMembersActivity.class.getName(), started.getComponent().getClassName());

        BuyMembersActivity buy = open(BuyMembersActivity.class, started);
        // With the agreement unchecked, the click only shows the toast and starts nothing.
        buy.findViewById(R.id.tv_buy_members).performClick();
        assertEquals("请勾选并同意《乐享商城“超级VIP”协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) buy.findViewById(R.id.cb_buy_members_state)).setChecked(true);
        buy.findViewById(R.id.tv_buy_members).performClick();
        // Once the box is checked, the click starts MembersPayActivity and finishes the purchase
        // page.
        assertEquals(MembersPayActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());
    }

    /**
     * The card paid by Alipay (the page's first choice), the balance ticked while its order is on its way: the order
     * made for Alipay goes to Alipay (unpaid here, so the failed result), not to the balance's code step.
     */
    @Test
    public void anOrderMadeForAlipayIsPaidByAlipayThoughTheChoiceChangedMeanwhile() throws Exception {
        Intent started = theCardOnSale();
        BuyMembersActivity buy = open(BuyMembersActivity.class, started);
        ((CheckBox) buy.findViewById(R.id.cb_buy_members_state)).setChecked(true);
        buy.findViewById(R.id.tv_buy_members).performClick();
        MembersPayActivity pay = open(MembersPayActivity.class, shadowOf(buy).getNextStartedActivity());
        // Alipay is the selected choice when the payment page first opens.
        assertTrue(((CheckBox) pay.findViewById(R.id.base_pay_service_cb_alipay)).isChecked());

        pay.findViewById(R.id.base_pay_service_btn_pay).performClick(); // PHP 11010 makes the order for Alipay
        pay.findViewById(R.id.base_pay_service_cb_balance).performClick(); // before its answer is in
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the popped intent, because getNextStartedActivity
        // removes it from the queue and a second call would not return it.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.class.getName(),
                next[0].getComponent().getClassName());
        assertEquals("你在支付过程中出现问题",
                next[0].getStringExtra(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.PARAM_MSG));
    }

    /**
     * Same polling as in the other tests: up to 250 rounds of idling plus 20 ms, about 5 seconds,
     * returning quietly on timeout.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
