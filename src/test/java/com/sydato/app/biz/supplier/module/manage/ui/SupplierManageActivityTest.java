/*
 * Tests the supplier list screen under Robolectric, with the stub server running and the account
 * manager restored before each test. One test lets the screen's first page request fail and checks
 * that it settles on content, with an empty adapter and the exception block showing. The other
 * opens the screen through ARouter as a signed-in user and feeds two suppliers straight into
 * onShowSupplierData. It then walks a row's more menu to stop, through the confirm dialog, to the
 * toast the request leaves. tearDown dismisses any shown dialogs, destroys the routed screen if
 * there is one, then stops the server.
 */
package com.sydato.app.biz.supplier.module.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.supplier.R;
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Suppliers: the supplier list screen asks the server for its first page and statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierManageActivityTest {

    /**
     * Set only by the routed test; it stays null when the first test runs, which is why tearDown
     * checks it before destroying.
     */
    private ActivityController<SupplierManageActivity> opened;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        // Iterates a copy, so whatever dismiss does to Robolectric's list of shown dialogs cannot
        // upset the loop.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) dialog.dismiss();
        // Walks the screen down its lifecycle in order (pause, stop, destroy) before the server
        // goes away.
        if (opened != null) opened.pause().stop().destroy();
        StubServer.stop();
    }

    @Test
    public void aFailedFirstPageLeavesTheListEmptyAndShowsTheEmptyBlock() throws Exception {
        SupplierManageActivity activity = Robolectric.buildActivity(SupplierManageActivity.class).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistates_layout);
        // Polls up to 150 rounds of 20 ms, about 3 s, while the layout still shows loading; if it
        // never leaves loading, the next assertion fails.
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The supplier list is a Java path, which needs the native sign key this host lacks: the
        // request core answers with its error, and the presenter shows an empty first page.
        assertEquals(MultiStatesType.STATES_CONTENT, states.getCurrentState());
        RecyclerView list = activity.findViewById(R.id.rv_content);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Zero rows: the failed first page added nothing to the adapter.
        assertEquals(0, adapter.getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exception_container).getVisibility());
    }

    @Test
    public void aRowsMoreMenuIsDrawnOnItsOwnBackgroundAndItsStopAsksToConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PPToast.init(app);
        User seller = new User(); // the route is for signed-in users (CheckLoginInterceptor)
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        UserSession.routes(app);
        // The route is not launched for real; the intent it starts is read back from the shadow
        // application and built by hand.
        ARouter.getInstance().build("/supplier/manage").navigation();
        // A one-slot array lets the lambda store the intent, since a lambda cannot assign a local
        // variable.
        Intent[] started = new Intent[1];
        UserSession.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        opened = Robolectric.buildActivity(SupplierManageActivity.class, started[0]).setup();
        SupplierManageActivity activity = opened.get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistates_layout);
        // Waits for the screen's own first read to finish before the rows are fed in below.
        UserSession.idleUntil(() -> states.getCurrentState() != MultiStatesType.STATES_LOADING);
        // the list as its signed Java-host read would hand it: two enabled suppliers with nothing pending
        ArrayList<SupplierModel> list = new ArrayList<>();
        for (String name : new String[]{"供应商A", "供应商B"}) {
            SupplierModel supplier = new SupplierModel();
            // Ids come out as s0 and s1, from the list size before each add.
            supplier.setId("s" + list.size());
            supplier.setName(name);
            supplier.setStatus(0);
            supplier.setPendingSettlementAmount(0L);
            supplier.setUndeliveredQuantity("0");
            list.add(supplier);
        }
        activity.onShowSupplierData(true, list);
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows on the next frame

        UserSession.tap(activity.getWindow().getDecorView(), "更多");
        // The menu is not looked up by id; it is the latest PopupWindow the shadow application
        // recorded after the tap.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        UserSession.assertWordsOnOwnBackground(menu.getContentView(), "停用");
        UserSession.tap(menu.getContentView(), "停用");
        // The menu must close once stop is tapped, before the confirm dialog is checked.
        assertFalse(menu.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(UserSession.shows(confirm.getWindow().getDecorView(), "确认停用"));
        ShadowToast.reset(); // the list's own read ended at signing
        // Clearing toasts just before this tap makes the toast awaited next the one from the stop
        // request.
        UserSession.tap(confirm.getWindow().getDecorView(), "确定");
        // the stop went out to the signed Java host (supplier/updateStatus), which this host cannot sign
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
    }
}
