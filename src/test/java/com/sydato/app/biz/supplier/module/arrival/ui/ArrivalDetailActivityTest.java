/*
 * Opens the arrival detail screen in Robolectric, with the app context, toast, account and router
 * set up against the StubServer. It checks two outcomes of the screen's intent. With a record id,
 * the screen requests the record and settles in its error block. Without one, it toasts and
 * finishes at once.
 */
package com.sydato.app.biz.supplier.module.arrival.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.router.PPRouteTable;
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


/** Arrivals: the arrival record of a purchase, asked from the Java host (signed, fails here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArrivalDetailActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
        PPRouteTable.install();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the layout's state once it leaves STATES_LOADING, or STATES_LOADING itself if it is
     * still loading after 150 rounds of 20 ms. A timeout therefore shows up as a failed equality,
     * not as an exception.
     */
    private static MultiStatesType settle(Activity activity, int statesId) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(statesId);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    /** The screen a route call started, built as the system would. */
    private <T extends Activity> T routed(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void anArrivalRecordIsAskedForAndAFailureShowsTheErrorBlock() throws Exception {
        // getIntent carries the ids and the name. With a record id, the screen sends its Java-host
        // request, which fails its signing here, so the layout ends in STATES_ERROR.
        ArrivalDetailActivity activity = Robolectric.buildActivity(ArrivalDetailActivity.class,
                ArrivalDetailActivity.getIntent(app, "s1", "r1", "张三")).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity, R.id.msl_content));
    }

    @Test
    public void withoutARecordIdTheScreenClosesAtOnce() {
        // A null record id makes the screen toast and finish during setup, so both checks hold
        // without waiting on the looper.
        ArrivalDetailActivity activity = Robolectric.buildActivity(ArrivalDetailActivity.class,
                ArrivalDetailActivity.getIntent(app, "s1", null, null)).setup().get();
        assertEquals("id不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
