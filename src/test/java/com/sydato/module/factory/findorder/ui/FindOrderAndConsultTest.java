/*
 * Opens the order finding list and the consult list against the stub server and reads the toast
 * each screen shows when its request fails. A bounded poll of the main looper waits for that
 * toast. The consult list is opened first with no user, expecting the signed-out message, and then
 * with a user set, expecting the signing failure. The last test calls the consult page's success
 * and no-data callbacks directly, setting the presenter offset between them, to check that an
 * empty first page clears rows already shown.
 */
package com.sydato.module.factory.findorder.ui;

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

import com.sydato.app.bundle.account.model.User;
import com.sydato.module.factory.consult.model.ConsultManagerModel;
import com.sydato.module.factory.consult.ui.activity.ConsultManagerActivity;

import java.util.ArrayList;
import java.util.Collections;

/** Finding orders and consulting: both lists are on the signed Java host, so each screen shows its error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindOrderAndConsultTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        // Loads the account manager's saved state after init. The first consult check expects the
        // signed-out message, so this must leave no user.
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Polls at most 150 times, idling the main looper and sleeping 20 ms each round, which gives
     * about 3 s for requests on other threads to post a toast. It stops at the first toast it
     * finds, including one left from earlier, and returns null if none appears.
     */
    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theOrderListAsksAndShowsTheSigningError() throws Exception {
        Robolectric.buildActivity(FindOrderListActivity.class, FindOrderListActivity.getIntent(app)).setup();
        assertEquals("请求签名失败", toastAfterRequests());
    }

    @Test
    public void theConsultListNeedsASignedInUserThenAsks() throws Exception {
        Robolectric.buildActivity(ConsultManagerActivity.class).setup();
        assertEquals("账号登出，请重新登录", toastAfterRequests());

        User user = new User();
        user.setUserId("2001");
        AccountManager.getInstance().setUser(user);
        // Clears the signed-out toast; without this, the poll below would return that toast at
        // once instead of waiting for the second page's message.
        ShadowToast.reset();
        Robolectric.buildActivity(ConsultManagerActivity.class).setup();
        assertEquals("请求签名失败", toastAfterRequests());
    }

    @Test
    public void aPullWhoseFirstPageIsEmptyClearsTheConsultsShownBefore() throws Exception {
        User user = new User();
        user.setUserId("2001");
        AccountManager.getInstance().setUser(user);
        ConsultManagerActivity page = Robolectric.buildActivity(ConsultManagerActivity.class).setup().get();
        assertEquals("请求签名失败", toastAfterRequests());
        ConsultManagerModel consult = new ConsultManagerModel();
        consult.setUserName("Buyer One");
        // Hands the page one row as if its request had succeeded, after the real request has
        // already failed at signing.
        page.onDownloadDataSuccess(new ArrayList<>(Collections.singletonList(consult)));
        page.getMPresenter().setOffset(1); // as its presenter moves on after a page
        assertEquals(1, page.getMAdapter().getData().size());

        // Offset 0 marks the coming no-data reply as one for the first page. For this case the
        // assertions expect the row to be dropped and the empty state shown.
        page.getMPresenter().setOffset(0); // a pull asks for the first page again, which is empty now
        page.onDownloadDataNoData();
        assertEquals(0, page.getMAdapter().getData().size());
        assertEquals(MultiStatesType.STATES_EMPTY,
                ((PUIMultiStatesLayout) page.findViewById(R.id.multistatus_layout)).getCurrentState());
    }
}
