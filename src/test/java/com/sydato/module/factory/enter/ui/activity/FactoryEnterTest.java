/*
 * Drives the factory entry flow under Robolectric. A route built through ARouter gives the guide's
 * intent, and the guide is started from that intent. Tapping its start control launches the
 * registration activity, which is then started from the intent it recorded. The form is submitted
 * empty, and the test checks which message its first failed check shows. setUp has to start the
 * stub server, record consent and register routes before any of this runs.
 */
package com.sydato.module.factory.enter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Factory entry: the guide (route /factory/applyOpenFactory) leads to the registration form, checked in order. */
@RunWith(RobolectricTestRunner.class)
public class FactoryEnterTest {

    /**
     * Points to the same object as the MyApp host, so its shadow records the activity the router
     * starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the registration form reads the app's MyApp context: the app's own host, consent given
        MyApp host = (MyApp) RuntimeEnvironment.getApplication();
        host.notifyPrivacyPolicyAgree(host, false);
        app = host;
        AccountManager.init(app);
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuideOpensTheRegistrationWhichAsksForTheFactoryNameFirst() {
        // navigation() gets no context here, so the started intent is read from the application's
        // shadow, not from an activity's.
        ARouter.getInstance().build("/factory/applyOpenFactory").navigation();
        Intent guide = shadowOf(app).getNextStartedActivity();
        // The guide is built from the routed intent, so any extras the router put on that intent
        // reach the activity.
        FactoryEnterActivity enter = Robolectric.buildActivity(FactoryEnterActivity.class, guide).setup().get();
        UserSession.tap(enter.findViewById(R.id.tv_start));
        // Idling the main looper runs whatever the tap posted, so the started activity is recorded
        // before the next line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent register = shadowOf(enter).getNextStartedActivity();
        assertNotNull(register);
        assertEquals(RegisterFactoryAccountActivity.class.getName(), register.getComponent().getClassName());

        RegisterFactoryAccountActivity form = Robolectric.buildActivity(RegisterFactoryAccountActivity.class, register).setup().get();
        // Every field is still blank, and the assertion expects the factory name check to fail
        // first, so its message is the latest toast.
        UserSession.tap(form.getWindow().getDecorView(), "提交");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写工厂名称", ShadowToast.getTextOfLatestToast());
    }
}
