/*
 * Drives the personal, enterprise and micro certification forms through their ARouter routes and
 * checks the toast each form shows when it is committed with fields missing. setUp signs in a user
 * with id 2001 so the login-checking routes let navigation through, resets the static last-click
 * record, then registers the routes. Each test calls a route, waits in routed for the started
 * intent and builds the matching activity. commit then returns the toast produced by one click on
 * the commit view.
 */
package com.galvito.pilaipiwang.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.util.arouter.ARouterProxy;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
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

import java.time.Duration;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Shop certification: the personal, enterprise and micro forms, opened by their routes, check their fields in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCertificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        // The user must be set before the routes are registered and used, or the login interceptor
        // would block the navigation.
        User seller = new User(); // the routes here are for signed-in users (CheckLoginInterceptor)
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        // the double-click guard keeps its last click in a static field, while the clock restarts each test
        UserSession.forgetLastClick();
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private <T extends Activity> T routed(Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Polls up to 100 times at 20 ms, about 2 seconds; if no intent ever arrives, intent stays
        // null and the getComponent call below fails on it.
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The class-name match proves the route resolved to the expected activity before that
        // activity is built with the routed intent and its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String commit(Activity activity) {
        // Clearing first means the returned text comes only from this click, and is null if the
        // click shows no toast.
        ShadowToast.reset();
        // Advancing the main looper's clock by 600 ms puts this click outside the window in which
        // a second click would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-click guard
        activity.findViewById(R.id.pui_tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePersonalFormAsksForTheIdCardNameThenItsNumber() throws Exception {
        ARouterProxy.Companion.get().startShopPersonalCertificationActivity(1);
        ShopPersonalCertificationActivity activity = routed(ShopPersonalCertificationActivity.class);
        // Commit on the empty form reports the name first; once the name is set, the next commit
        // moves on to the number, which shows the fields are checked in order.
        assertEquals("请填写身份证姓名", commit(activity));
        ((EditText) activity.findViewById(R.id.et_card_name)).setText("张三");
        assertEquals("请填写身份证号码", commit(activity));
    }

    @Test
    public void theEnterpriseFormAsksForTheIdCardNameFirst() throws Exception {
        ARouterProxy.Companion.get().startShopEnterpriseCertificationActivity(1);
        ShopEnterpriseCertificationActivity activity = routed(ShopEnterpriseCertificationActivity.class);
        assertEquals("请填写身份证姓名", commit(activity));
    }

    @Test
    public void theMicroFormAsksForTheIdCardAddressAfterNameAndNumber() throws Exception {
        ARouterProxy.Companion.get().startShopMicroCertificationActivity(1);
        ShopMicroCertificationActivity activity = routed(ShopMicroCertificationActivity.class);
        ((EditText) activity.findViewById(R.id.et_card_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_card_code)).setText("440101199001011234");
        // With an 18-digit number filled in, the name and number checks both pass, so the first
        // missing field is the address.
        assertEquals("请填写身份证地址", commit(activity));
    }
}
