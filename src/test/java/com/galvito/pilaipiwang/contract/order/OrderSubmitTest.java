/*
 * Drives OrderSubmitContract.Presenter through a recording IView, inside a Robolectric app whose
 * requests go to StubServer, and checks the presenter's guards before it creates an order or loads
 * its amounts. The view records every toast text in toasts, in call order, and records a pay jump
 * as the word pay in the same list. It sets errorLayout when the error layout is asked for. setUp
 * starts StubServer and installs PPContext and AccountManager on the application, and tearDown
 * stops the server. Inside a test, login() must run before any step that needs a session. Each
 * test builds its own presenter on the shared view.
 */
package com.galvito.pilaipiwang.contract.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.galvito.pilaipiwang.model.order.OrderCheckBean;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Order submit: the presenter's checks before an order is created or its amounts are asked. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class OrderSubmitTest {

    /**
     * Holds showToast texts in arrival order, plus the word pay when onJumpPayActivity is called;
     * the tests read it by index, so any extra toast before an expected one shifts every later
     * position.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Set only by onShowErrorLayout; JUnit makes a new instance for each test, so it starts false
     * in every test.
     */
    private boolean errorLayout;

    /**
     * Only showToast, onShowErrorLayout and onJumpPayActivity record anything; the other callbacks
     * do nothing, so the tests can observe only toasts, the error layout and a pay jump.
     */
    private final OrderSubmitContract.IView view = new OrderSubmitContract.IView() {
        @Override public void onFillAddressData(PlaceReceiptAddress address) { }
        @Override public void onShowErrorLayout() { errorLayout = true; }
        @Override public void onShowAgencyStorePrompt(List<String> storeNameList, String mPromptsContent) { }
        @Override public void onChangeRuleCheckBoxState(boolean check) { }
        @Override public void onShowPlatformRule(boolean isShowHintView) { }
        @Override public void onShowOrderCheckData(OrderCheckBean orderCheckBean) { }
        @Override public void onShowStoreFullSubtract(String msg) { }
        @Override public void onJumpPayActivity(ArrayList<String> orderIds, int goodsCount, long totalPrice,
                                                String storeCouponTotal, String platformCouponTotal) {
            toasts.add("pay");
        }
        @Override public void showLoadingDialog() { }
        @Override public void showLoadingDialog(String content) { }
        @Override public void showLoadingDialog(String content, boolean cancelable, boolean touchOutside) { }
        @Override public void dismissLoadingDialog() { }
        @Override public void showDialogSafely(Dialog dialog) { }
        @Override public void dismissDialogSafely(Dialog dialog) { }
        @Override public void showToast(String content) { toasts.add(content); }
    };

    @Before
    public void setUp() throws Exception {
        // The server runs for each test and is stopped in tearDown after it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The presenter and login() read the account through AccountManager.getInstance(), so both
        // PPContext and AccountManager must be initialised with the application first.
        PPContext.install(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Logs buyer01 in through the app's PHP login command 8000 and keeps the session. */
    private void login() throws InterruptedException {
        // Command 8000 answers with a User stored under the key 8000, which getData reads below.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // excute answers through the callback; the loop runs the main looper and sleeps 20 ms per
        // round until an answer is set, for at most 250 rounds (about 5 s).
        new PPRequest().excute(new PPParamSet(login), answer::set);
        for (int i = 0; i < 250 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        User user = answer.get().getData("8000");
        // A token shows the login succeeded, and setUser makes later presenter calls see a
        // logged-in account.
        assertNotNull(user.getToken());
        AccountManager.getInstance().setUser(user);
    }

    @Test
    public void anOrderNeedsALoginAndThenAnAddress() throws Exception {
        // Logging out first makes the login check the guard that answers the first request.
        AccountManager.getInstance().logout();
        OrderSubmitContract.Presenter presenter = new OrderSubmitContract.Presenter(view);
        presenter.requestCreateOrder(true, 100L);
        assertEquals("请登陆", toasts.get(0));

        login();
        // Now logged in but with no address chosen, the next guard answers. The size check proves
        // neither call went further, because a pay jump would have added a third entry.
        presenter.requestCreateOrder(true, 100L);
        assertEquals("请选择收货地址", toasts.get(1));
        assertEquals(2, toasts.size());
    }

    @Test
    public void amountsWithoutCartGoodsShowTheErrorLayout() throws Exception {
        login();
        // With null cart goods, loadOrderDetail is expected to end in onShowErrorLayout.
        new OrderSubmitContract.Presenter(view).loadOrderDetail(null);
        assertTrue(errorLayout);
    }
}
