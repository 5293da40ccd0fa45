package com.sydato.module.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;

import io.flutter.embedding.android.FlutterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The component page (TestGoodsView's Flutter view in its own screen). */
@RunWith(RobolectricTestRunner.class)
public class PPUIComponentActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The page made again from its saved state (a turn of the phone): it opens with one Flutter view, its engine there. */
    @Test
    public void thePageOpensAgainAfterATurn() {
        ActivityController<PPUIComponentActivity> page = Robolectric.buildActivity(PPUIComponentActivity.class).setup();
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> shown = page.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertNotNull(((FlutterFragment) shown.get(0)).getFlutterEngine());
        page.pause().stop().destroy();
    }
}
