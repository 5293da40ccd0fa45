/*
 * Opens the unpack screen for order 5001 against the stub server and waits until its state layout
 * leaves loading. It then checks that, after the failed goods read, the content state with the two
 * empty packs is shown, and that confirming them is refused with a toast. setUp installs the
 * context, toast and account pieces the screen uses, and tearDown stops the server after each
 * test.
 */
package com.sydato.app.biz.order.unpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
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

/** Unpacking an order: the screen starts with two empty packs, and empty packs cannot be confirmed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnpackOrderDetailTest {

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
    public void emptyPacksAreNotConfirmed() throws Exception {
        // order_id is the extra the screen reads its order from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnpackOrderDetailActivity.class)
                .putExtra("order_id", "5001");
        UnpackOrderDetailActivity activity = Robolectric.buildActivity(UnpackOrderDetailActivity.class, intent).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.statusLayout);
        // Up to 150 tries of 20 ms while the layout is still loading; any other state ends the
        // wait.
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The order's goods come from Java paths this host cannot sign: the failure is told in a
        // toast and the two empty packs are shown to fill.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The content state rather than an error state, so the packs stay available to fill in.
        assertEquals(MultiStatesType.STATES_CONTENT, states.getCurrentState());

        // The toast is checked right after the click, with no idling, so the refusal is shown
        // within the click handler itself and replaces the earlier failure toast.
        activity.findViewById(R.id.tvConfirmUnpack).performClick();
        assertEquals("包裹不能为空", ShadowToast.getTextOfLatestToast());
    }
}
