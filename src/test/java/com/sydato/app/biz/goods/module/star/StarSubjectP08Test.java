package com.sydato.app.biz.goods.module.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * P08 star and factory subjects: routes /subject/star/detail and /subject/factory/detail open the
 * subject page (the factory one is the same page for the factory zone) for its subjectId; the
 * subject's detail is on the Java host, signed with keys this host lacks (README), so the page shows
 * its net-off state.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSubjectP08Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static MultiStatesType open(String route, Class<?> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(route).withString("subjectId", "s9").navigation(app);
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) { // the route's interceptors run off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), routed.getComponent().getClassName());

        StarModuleActivity activity = (StarModuleActivity) Robolectric.buildActivity(page.asSubclass(StarModuleActivity.class), routed).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.msl_global_layout);
        for (int i = 0; i < 150 && states.getCurrentState() != MultiStatesType.STATES_NETOFF; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    @Test
    public void theRoutedStarAndFactorySubjectPagesShowTheirNetOffStateWhenTheSubjectCannotBeRead() throws Exception {
        assertEquals(MultiStatesType.STATES_NETOFF, open("/subject/star/detail", StarModuleActivity.class));
        assertEquals(MultiStatesType.STATES_NETOFF, open("/subject/factory/detail", FactorySubjectActivity.class));
    }
}
