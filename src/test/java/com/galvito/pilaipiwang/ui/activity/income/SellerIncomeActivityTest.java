/*
 * Runs the seller's income page in Robolectric against StubServer and checks what it shows for a
 * logged-in seller and for a hand-built user. Each test starts the server and sets the seller side
 * in setUp, then sets a user in AccountManager. It then opens the page and waits for the page to
 * leave its loading state. Finally it checks the balance texts, the withdraw button and the
 * integrity banner. Waits poll the main looper and end quietly on timeout, so a slow load shows up
 * as a failed assertion.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.tencent.mmkv.MMKV;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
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

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Income: the seller's funds page as the seller centre opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SellerIncomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before any setup step or test can send a request, and it is
        // stopped again in tearDown.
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
        // System properties live for the whole JVM, so the host property is cleared to keep a
        // later test from reading this run's value.
        System.clearProperty(StubServer.HOST_PROPERTY);
    }

    /**
     * setup() takes the page through create, start and resume. The page is returned once it leaves
     * STATES_LOADING, or after about 5 s if it never does.
     */
    private SellerIncomeActivity open() throws InterruptedException {
        // as SellerFragment opens it
        SellerIncomeActivity activity = Robolectric.buildActivity(SellerIncomeActivity.class,
                new Intent(app, SellerIncomeActivity.class)).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        // Waiting on the layout's state rather than a fixed delay lets the checks run as soon as
        // loading ends, whatever state it ends in.
        waitUntil(() -> states.getCurrentState() != MultiStatesType.STATES_LOADING);
        return activity;
    }

    @Test
    public void theSellerSeesTheBalanceAndMayWithdraw() throws Exception {
        // seller01 logs in with the app's PHP login 8000
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        // A lambda cannot assign a local variable, so the callback stores the response here. Null
        // means no answer yet, which is what the wait polls for.
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        // The result is read under the same key, 8000, that the request was built with.
        User user = answer.get().getData("8000");
        assertNotNull(user);
        // The user must be set before open(), because the page starts loading as soon as it is
        // created.
        AccountManager.getInstance().setUser(user);

        SellerIncomeActivity activity = open();

        assertEquals("1250.50", ((TextView) activity.findViewById(R.id.active_money)).getText().toString());
        assertEquals("300.00", ((TextView) activity.findViewById(R.id.wait_money)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_withdraw).isEnabled());
        // no bond paid yet (level 0): the integrity banner shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.has_integrity_assure_layout).getVisibility());
    }

    @Test
    public void anExpiredSessionShowsNoMoneyAndNoWithdrawing() throws Exception {
        User user = new User();
        user.setUserId("2001");
        // This token came from no login, so the page has no valid session behind its requests.
        user.setToken("expired");
        AccountManager.getInstance().setUser(user);

        SellerIncomeActivity activity = open();

        // Only the seeded figure is ruled out, so any other text, empty included, passes.
        assertFalse("1250.50".equals(((TextView) activity.findViewById(R.id.active_money)).getText().toString()));
        assertFalse(activity.findViewById(R.id.btn_withdraw).isEnabled());
    }

    /**
     * Up to 250 rounds of idling the main looper, which runs posted callbacks, each followed by a
     * 20 ms sleep for background work: about 5 s in all.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
