/*
 * Walks both cancel-account pages against StubServer with a second account, logged in before each
 * test. The reason page needs a chosen reason, and a typed one of at least 5 characters for the
 * free-text case, before it starts the confirm page. The confirm page needs its agreement ticked;
 * then the request ends the account, the app logs out and the main screen is started. The failure
 * test checks that each refusal shows its toast and leaves the user logged in.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.sydato.app.bundle.account.AccountManager;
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

/** Cancelling the account: a reason is asked, the agreement ticked, then PHP cmd 8006 ends the account and the app logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CancelAccountTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        // A separate account from the other classes, since the first test removes it on
        // StubServer.
        UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a");
    }

    @After
    public void tearDown() {
        // Restores the account state whether or not the test ended the account.
        AccountManager.getInstance().restore();
        StubServer.stop();
    }

    @Test
    public void aReasonAndTheAgreementEndTheAccount() throws Exception {
        CancelAccountActivity reasons = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        GridView grid = reasons.findViewById(R.id.reasonGridView);
        // The item view is inflated from the adapter and clicked at position 2 with id 2, choosing
        // that reason without a drawn grid.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        reasons.findViewById(R.id.cancel_account_btn_layout).performClick();
        Intent next = shadowOf(reasons).getNextStartedActivity();
        assertEquals(CancelAccountComfirmActivity.class.getName(), next.getComponent().getClassName());

        CancelAccountComfirmActivity confirm = Robolectric.buildActivity(CancelAccountComfirmActivity.class, next).setup().get();
        ((CheckBox) confirm.findViewById(R.id.cb_buy_members_state)).setChecked(true);
        confirm.findViewById(R.id.cancel_account_btn_layout).performClick();
        // The logout happens after the server's reply, so the test waits for the user to become
        // null.
        UserSession.idleUntil(() -> AccountManager.getInstance().getUser() == null);
        assertNull(AccountManager.getInstance().getUser());
        Intent main = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Logging in again gives null: the account no longer exists on StubServer.
        assertNull(UserSession.login(RuntimeEnvironment.getApplication(), "13800000002", "8c31871421e40187e9e62b9bb5ac840a"));
    }

    @Test
    public void noReasonAShortOtherReasonOrNoAgreementStopThere() {
        CancelAccountActivity reasons = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // With no reason chosen the page stops at the first check.
        reasons.findViewById(R.id.cancel_account_btn_layout).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        GridView grid = reasons.findViewById(R.id.reasonGridView);
        // Position 4 takes the typed text as its reason.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        ((EditText) reasons.findViewById(R.id.et_content)).setText("不好用了");
        reasons.findViewById(R.id.cancel_account_btn_layout).performClick();
        // The typed reason has 4 characters, one short of the 5 required.
        assertEquals("原因不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reasons).getNextStartedActivity());

        // Built without the reason page's intent; the agreement check comes first either way.
        CancelAccountComfirmActivity confirm = Robolectric.buildActivity(CancelAccountComfirmActivity.class).setup().get();
        confirm.findViewById(R.id.cancel_account_btn_layout).performClick();
        assertEquals("请勾选并同意《批批网账号注销协议》", ShadowToast.getTextOfLatestToast());
        // None of the refusals logged the user out.
        assertNotNull(AccountManager.getInstance().getUser());
    }
}
