/*
 * Drives the supplier edit and detail screens through ARouter in Robolectric, signed in with a
 * User set directly on AccountManager. setUp resets the static double-click guard and installs the
 * routes, so each test can navigate by path and then build the started Intent with routed. The
 * edit test walks the form's checks one by one, advancing the clock past the click guard between
 * submits, and ends at the signed save. The detail test switches to the payment tab and waits on
 * that fragment's own state layout.
 */
package com.sydato.app.biz.supplier.module.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.supplier.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sydato.app.biz.supplier.module.payment.ui.SupplierPayListFragment;

/** Suppliers: adding and editing one (route /supplier/edit), and a supplier's payment records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierEditAndPaymentsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        User seller = new User(); // the routes here are for signed-in users (CheckLoginInterceptor)
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        // the double-click guard keeps its last click in a static field, while the clock restarts each test
        UserSession.forgetLastClick();
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Returns the latest toast as soon as one exists, or null after about 3 seconds. A toast left
     * over from an earlier step would therefore end the wait at once.
     */
    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static MultiStatesType settle(Activity activity, int statesId) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(statesId);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    /** The screen a route call started, built as the system would. */
    private <T extends Activity> T routed(Class<T> type) throws InterruptedException {
        // Takes the first started Intent, retrying up to 100 times with a 20 ms sleep and a looper
        // idle while none has arrived. If none arrives, intent stays null and the getComponent
        // call throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Resets the toasts first so that the returned text belongs to this tap. Because it reads the
     * toast straight after the tap, it sees only toasts raised during the tap itself; toasts from
     * a server answer need toastAfterRequests.
     */
    private static String submit(Activity activity) {
        ShadowToast.reset();
        UserSession.tap(activity.getWindow().getDecorView(), "提交");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewSupplierIsCheckedThenSent() throws Exception {
        // Navigating without a supplierId opens an empty form, and the first submit fails on the
        // missing name.
        ARouter.getInstance().build("/supplier/edit").navigation();
        SupplierEditActivity activity = routed(SupplierEditActivity.class);
        assertEquals("供应商名称不能为空", submit(activity));

        ((EditText) activity.findViewById(R.id.et_name)).setText("广州布行");
        ((EditText) activity.findViewById(R.id.et_address)).setText("十三行 A101");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("1380000");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // past the double-click guard
        // A 7-digit number such as 1380000 is refused with the 11-digit message.
        assertEquals("请输入11位长度手机号码", submit(activity));

        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000009");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // With valid fields the local checks pass, so this submit sends the save request. The test
        // then waits for that request's answer rather than reading the toast at once.
        submit(activity);
        // saving a supplier is a Java path, signed with the key this host lacks
        assertEquals("请求签名失败", toastAfterRequests());
        // A failed save leaves the screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void editingASupplierAsksForItFirst() throws Exception {
        // With a supplierId the screen first requests that supplier. The request fails its
        // signing, so its toast appears without any tap.
        ARouter.getInstance().build("/supplier/edit").withString("supplierId", "s1").navigation();
        routed(SupplierEditActivity.class);
        assertEquals("请求签名失败", toastAfterRequests());
    }

    @Test
    public void aSuppliersPaymentRecordsTabShowsAnEmptyListWhenTheyCannotBeRead() throws Exception {
        ARouter.getInstance().build("/supplier/detail").withString("supplierId", "s1").navigation();
        SupplierDetailActivity detail = routed(SupplierDetailActivity.class);
        // The payment records live in a fragment of the detail screen, found after the tab is
        // tapped by scanning the fragment manager.
        UserSession.tap(detail.getWindow().getDecorView(), "付款记录");
        SupplierPayListFragment payments = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplierPayListFragment) payments = (SupplierPayListFragment) f;
        }
        PUIMultiStatesLayout states = payments.requireView().findViewById(R.id.multistates_layout);
        // Waits specifically for STATES_EMPTY, for up to about 3 seconds, because a failed read
        // leaves this list empty rather than in an error state.
        for (int i = 0; i < 150 && states.getCurrentState() != MultiStatesType.STATES_EMPTY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());
    }
}
