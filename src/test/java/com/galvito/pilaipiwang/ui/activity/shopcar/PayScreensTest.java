/*
 * Checks three pay screens on a plain Application with the account libraries set up by hand. The
 * cashier is opened for order 5001, expected to show count, fee and total, and to drop into its
 * error state with no pay channel loaded, so confirming asks for a method. The failed pay result
 * is checked for its message and retry button. The two bank card forms are clicked field by field,
 * and each missing field is expected to produce its own toast. StubServer and the login are
 * started and ended around every test.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Paying: the cashier of an unpaid order, the failed pay result and the bank card forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PayScreensTest {

    /**
     * The library singletons are set up in this order before login because the plain Application
     * set in Config does none of it.
     */
    @Before
    public void setUp() throws Exception {
        // The pages' double-tap guard keeps the last tap's time in a static field; the clock starts
        // again with each test, so the last test's tap is forgotten here.
        UserSession.forgetLastClick();
        // Started per test and stopped in tearDown after logout, so each test gets a freshly
        // started server.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Same bounded poll as elsewhere: about 4 s of idling and 20 ms sleeps, then one extra idle,
     * without failing on timeout.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; partial
     * matches do not count, and null means none.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCashierShowsTheOrderButOffersNoWayToPayWithoutItsSignedList() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("5001");
        // One order id and an amount of 59.0; the screen's count and total below are derived from
        // these.
        Activity pay = Robolectric.buildActivity(PayActivity.class,
                PayActivity.getIntent(RuntimeEnvironment.getApplication(), ids, 0, 59.0)).setup().get();
        TextView count = pay.findViewById(R.id.count);
        // The count line is filled only once the order reply arrives, so empty text means still
        // loading.
        idleUntil(() -> count.getText().length() > 0);
        assertEquals("共1件", count.getText().toString());
        assertEquals("+¥0.00", ((TextView) pay.findViewById(R.id.fee)).getText().toString());
        // No fee is added, so the total stays at the 59.00 passed in.
        assertEquals("¥59.00", ((TextView) pay.findViewById(R.id.single_total)).getText().toString());
        // The pay channels (WeChat, bank card, balance...) are a signed Java path: the error is shown.
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        // The failed channel request leaves the multi-state layout in its error state.
        assertEquals(MultiStatesType.STATES_ERROR,
                ((PUIMultiStatesLayout) pay.findViewById(R.id.multistatus_layout)).getCurrentState());
        com.galvito.pilaipiwang.ui.activity.user.UserSession.tap(pay.getWindow().getDecorView(), "确认支付");
        // With no channel listed none can be selected, so confirming stops at the choose-a-method
        // toast.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidOrderEndsOnTheFailedResult() {
        Application app = RuntimeEnvironment.getApplication();
        // false marks the payment as failed; the message string is shown as given, and the last
        // argument is passed through as is.
        Activity result = Robolectric.buildActivity(PayResultActivity.class,
                PayResultActivity.getIntent(app, false, "支付失败", 1)).setup().get();
        View decor = result.getWindow().getDecorView();
        assertNotNull(withText(decor, "支付失败"));
        // The retry button's label, found anywhere in the drawn tree.
        assertNotNull(withText(decor, "重新支付"));
    }

    @Test
    public void theBankCardFormsAskForEachFieldAndSendNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Activity card = Robolectric.buildActivity(AddYeePayBankcardActivity.class).setup().get();
        // An empty form is stopped at the first field, the card number.
        card.findViewById(R.id.commit).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.add_bank_card_no)).setText(" 6222000011112222 ");
        card.findViewById(R.id.commit).performClick();
        // A valid number moves on to the detail form instead of showing a toast.
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(AddYeePayDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(AddYeePayDetailActivity.class, next).setup().get();
        // The detail page shows the number without the spaces, so trimming happened on the way.
        assertEquals("6222000011112222", ((TextView) detail.findViewById(R.id.bank_no)).getText().toString());
        View commit = detail.findViewById(R.id.commit);
        // Each later click stops at the first field still missing: name, then phone, then the
        // agreement box.
        commit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.user_name)).setText("张三");
        ((EditText) detail.findViewById(R.id.id_card)).setText("110101199001011234");
        commit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.phone)).setText("13800000001");
        commit.performClick();
        // All text fields filled but the agreement unticked still stops the form with the
        // agreement toast.
        assertEquals("请同意易宝支付相关协议", ShadowToast.getTextOfLatestToast());
    }
}
