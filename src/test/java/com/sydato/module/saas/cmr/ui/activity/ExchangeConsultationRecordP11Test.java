package com.sydato.module.saas.cmr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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

/** P11 carefree exchange: the buyer's consulting records of one exchange, opened by its intent factory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeConsultationRecordP11Test {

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
    public void aFailedRecordRequestIsToldAndTheListStaysEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExchangeConsultationRecordActivity activity = Robolectric.buildActivity(ExchangeConsultationRecordActivity.class,
                ExchangeConsultationRecordActivity.Companion.getReturnId(app, "R1001")).setup().get();
        assertEquals("R1001", activity.getMReturnId());
        assertEquals("", activity.getMBuyerId());
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The records are a Java path, signed with a key this host lacks: the request core's error
        // is shown as a toast and the screen keeps its loading state with no rows.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        assertEquals(MultiStatesType.STATES_LOADING, states.getCurrentState());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
