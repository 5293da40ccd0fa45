/*
 * Runs the exam report card screen against the stub server with only the shared context and
 * account manager set up, and checks two paths. With no user set, the multi-state layout stays in
 * loading and the list adapter holds no rows. With a seller whose id is set, the request is made
 * and the screen ends on its error state. statesOf pumps the main looper until the layout leaves
 * loading or the poll limit runs out, and tearDown stops the server and clears its host property.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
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

/** Exams: the store's exam report card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExamReportCardActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        // restore runs before each test, so a user set later by a test replaces whatever it
        // loaded.
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clearing the host system property after stop keeps its value out of later tests that
        // share the JVM.
        System.clearProperty(StubServer.HOST_PROPERTY);
    }

    private static PUIMultiStatesLayout statesOf(ExamReportCardActivity activity) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        // Up to 150 rounds of idle plus a 20 ms sleep, about 3 seconds, let the network answer and
        // its posted callbacks run; a layout still loading after that is returned as is, which the
        // first test relies on.
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states;
    }

    @Test
    public void withoutALoggedInSellerNothingIsAskedAndTheScreenKeepsLoading() throws Exception {
        ExamReportCardActivity activity = Robolectric.buildActivity(ExamReportCardActivity.class).setup().get();

        assertEquals(MultiStatesType.STATES_LOADING, statesOf(activity).getCurrentState());
        RecyclerView list = activity.findViewById(R.id.rv_exam_report_card);
        // An item count of 0 shows no rows were bound while the screen waits.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSellersReportCardCallIsUnsignedHereAndEndsOnTheErrorPage() throws Exception {
        User seller = new User();
        // Only the user id is set, and the second test shows that is enough for the screen to send
        // its request.
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);

        ExamReportCardActivity activity = Robolectric.buildActivity(ExamReportCardActivity.class).setup().get();

        // The Java host needs the native sign key, which this host lacks: the request core
        // answers with its local error and the screen offers its retry page.
        assertEquals(MultiStatesType.STATES_ERROR, statesOf(activity).getCurrentState());
    }
}
