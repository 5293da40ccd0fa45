/*
 * Drives RefundEditActivity under Robolectric against the stub server and checks two ways the
 * screen can start. With an empty goods list, the screen shows a toast and finishes while it is
 * being created. With a non-empty list, it requests the refund goods and ends in the multi-state
 * layout's error state. setUp starts the stub server and installs the context, toast and account
 * singletons before each test builds the activity. tearDown stops the server, so every test gets a
 * fresh one.
 */
package com.sydato.app.biz.supplier.module.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.supplier.R;
import com.sydato.app.bundle.account.AccountManager;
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
import java.util.Collections;

/** Supplier refunds: the refund editing screen of a purchase order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundEditActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void withoutTheChosenGoodsTheScreenClosesAtOnce() {
        // Only create() runs here, not setup(). The assertions follow create() alone, so the empty
        // list is already rejected, with its toast and finish, during creation.
        RefundEditActivity activity = Robolectric.buildActivity(RefundEditActivity.class,
                RefundEditActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), "s1", "p1",
                        new ArrayList<>())).create().get();
        assertEquals("id不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGoodsToReturnAreAskedForAndAFailureShowsTheErrorBlock() throws Exception {
        RefundEditActivity activity = Robolectric.buildActivity(RefundEditActivity.class,
                RefundEditActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), "s1", "p1",
                        new ArrayList<>(Collections.singletonList("g1")))).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.msl_content);
        // Polls up to 150 rounds of 20 ms, about 3 s, draining the main looper each round, until
        // the layout leaves its loading state. The sleep gives background work time to post its
        // answer. If the loop runs out, the state is still loading and the assertion below fails.
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The refund goods are a Java path, which needs the native sign key this host lacks: the
        // request core answers with its error.
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }
}
