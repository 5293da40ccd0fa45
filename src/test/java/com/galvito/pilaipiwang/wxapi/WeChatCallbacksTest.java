/*
 * Drives WeChat's pay and login callback activities under Robolectric by handing SDK response
 * objects straight to onResp. Each test then checks what the page shows, what it broadcasts, or
 * whether it finishes. StubServer and the context, toast, cache and account singletons are set up
 * before each test, so they are ready before any activity is built. The pay tests idle the main
 * looper before asserting. The login test reads the broadcast, toast and finish state right after
 * onResp.
 */
package com.galvito.pilaipiwang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WeChat's callback pages: what they do with WeChat's answers (a cancelled payment, a login code, a cancelled login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatCallbacksTest {

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so every test runs between its own start and stop
        // of StubServer.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Initialised once per test on the Robolectric application; the pay-type test later
        // reaches AccountManager through getInstance().
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aCancelledPaymentOffersToPayAgain() {
        Application app = RuntimeEnvironment.getApplication();
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).setup().get();
        PayResp cancelled = new PayResp();
        // ERR_USER_CANCEL is the SDK's code for a user who backed out of paying, so the page is
        // expected to offer a retry rather than close.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        page.onResp(cancelled);
        // Idling the main looper runs whatever the page posted while handling the response, so the
        // two texts are read only after it has updated them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你已取消付款", ((TextView) page.findViewById(R.id.result_msg)).getText().toString());
        assertEquals("重新支付", ((TextView) page.findViewById(R.id.button1)).getText().toString());
    }

    /** A membership paid through WeChat (pay type 5, as MembersPayActivity records it) closes the result page. */
    @Test
    public void aPaidMembershipClosesTheResultPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The pay type is stored before the page is built, so it is already in place when the
        // ERR_OK response arrives.
        AccountManager.getInstance().setCurrentPayType(5);
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        page.onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing is true once finish() was called, so an ERR_OK response for pay type 5
        // leaves no result page open.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoginCodeIsHandedToTheLoginPageAndACancelledLoginIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
        // Set after the activity is built but before onResp, so the granted response is handled as
        // a WeChat login.
        NewLoginActivity.IS_WX_LOGIN = true;
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "wx-code-1";
        login.onResp(granted);
        // Only the last broadcast is examined, so any sent earlier do not matter. It must carry
        // the code exactly as WeChat returned it, here wx-code-1.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.galvito.pilaipiwang.ui.activity.user.wxlogin", last.getAction());
        assertEquals("wx-code-1", last.getStringExtra("code"));
        assertTrue(login.isFinishing());

        // A second activity is built for the cancel case because the first one is already
        // finishing.
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        again.onResp(cancelled);
        // A cancelled login is reported only through this toast, and the page still closes.
        assertEquals("授权取消！", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}
