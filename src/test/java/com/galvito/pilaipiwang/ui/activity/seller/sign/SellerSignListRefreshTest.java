package com.galvito.pilaipiwang.ui.activity.seller.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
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

/**
 * Store agreements: opened before anyone is signed in, the list asks nothing and keeps loading;
 * once the store is signed in, pulling the list down (through its SmartRefreshLayout) runs the screen's
 * refresh listener, which asks the server again (a Java path, signed with a key this host lacks: README),
 * and the screen shows its error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SellerSignListRefreshTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app).restore(); // no user left by an earlier test of this JVM
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void pullingTheListDownAsksForTheFirstPageAgain() throws Exception {
        SellerSignListActivity activity = Robolectric.buildActivity(SellerSignListActivity.class).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MultiStatesType.STATES_LOADING, states.getCurrentState());

        User user = new User();
        user.setUserId("2001");
        AccountManager.getInstance().setUser(user);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshlayout);
        pull(refresh, 100, 140, 400);

        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }

    /** A finger down at y0, past the touch slop to y1, then on to y2 and up. */
    private static void pull(SmartRefreshLayout layout, float y0, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y0, y1, y2, y2};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, actions[i], 50, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
