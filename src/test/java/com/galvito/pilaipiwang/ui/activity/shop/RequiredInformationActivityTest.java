/*
 * Checks, under Robolectric with a local stub server, that the required-information screen for a
 * personal shop shows no toast when no seller is signed in, and shows one when a seller is set.
 * setUp starts the stub server and then initialises the context, toast and account singletons, in
 * that order, before restoring the stored account. tearDown stops the server and clears its host
 * property. Both tests build the activity from the same intent and read the latest shadow toast.
 */
package com.galvito.pilaipiwang.ui.activity.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.stubserver.StubServer;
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

/** Opening a shop: the page of the material a shop subject needs before certification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequiredInformationActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Removes the system property named by StubServer.HOST_PROPERTY so that its value does not
        // carry into the next test.
        System.clearProperty(StubServer.HOST_PROPERTY);
    }

    private static void waitForToast() throws InterruptedException {
        // Polls at most 150 times with a 20 ms sleep each, about 3 seconds, and stops as soon as
        // any toast text exists; it returns quietly on timeout and leaves the caller's assertion
        // to report the failure.
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Intent personalShop() {
        // 6: personal subject, 1: first certification
        return RequiredInformationActivity.getSelectShopType(RuntimeEnvironment.getApplication(), 6, 1);
    }

    @Test
    public void withoutALoggedInSellerNothingIsAsked() throws Exception {
        Robolectric.buildActivity(RequiredInformationActivity.class, personalShop()).setup();
        // Idles, sleeps 200 ms, then idles again so that work finishing off the main thread can
        // post its result before the absence of a toast is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSellersRulesCallIsUnsignedHereAndTheScreenSaysSo() throws Exception {
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);

        Robolectric.buildActivity(RequiredInformationActivity.class, personalShop()).setup();
        waitForToast();

        // The Java host needs the native sign key, which this host lacks: the request core
        // answers with its local error, which the screen shows.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
