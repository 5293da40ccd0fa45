package com.galvito.pilaipiwang.goodselect.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean;
import com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean;
import com.galvito.pilaipiwang.goodselect.model.UselectRefundGoodsBean;
import com.galvito.pilaipiwang.goodselect.model.UselectRefundReasonBean;
import com.galvito.pilaipiwang.goodselect.model.UselectUpGoosBean;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.lzy.okgo.OkGo;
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
import java.util.concurrent.atomic.AtomicReference;

/** P11 refunds: a buyer applies for a refund of an order through the presenter (PHP command 51000). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class UselectApplyRefundP11Test {

    private final AtomicReference<String> applied = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    private final UselectApplyRefundResultContrat.IView view = new UselectApplyRefundResultContrat.IView() {
        @Override public void onError(String errorMessage) { error.set(String.valueOf(errorMessage)); }
        @Override public void onLoadReasonDialogData(UselectRefundReasonBean bean) { }
        @Override public void onLoadGoodsData(UselectRefundGoodsBean bean) { }
        @Override public void onUpApplyRefundSuccess(UselectApplyRefundBean bean) { applied.set(bean.getId()); }
        @Override public void onUpApplyReplacement(IsUslectReplacementBean bean) { }
        @Override public void onShowDialog(String msg) { }
        @Override public void onDismissDialog() { }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        OkGo.getInstance().init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void waitFor(AtomicReference<?>... refs) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (AtomicReference<?> r : refs) if (r.get() != null) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs buyer01 in through the app's PHP login command 8000. */
    private User login() throws InterruptedException {
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitFor(answer);
        User user = answer.get().getData("8000");
        assertNotNull(user.getToken());
        return user;
    }

    @Test
    public void aRefundOfOnesOwnOrderIsRecorded() throws Exception {
        User user = login();
        new UselectApplyRefundResultContrat.Presenter(view).upApplyRefund(user, "5001", 1, "1", "尺码不对",
                new ArrayList<String>(), new ArrayList<UselectUpGoosBean>());
        waitFor(applied, error);

        assertNull(error.get());
        assertEquals("RF9001", applied.get());
    }

    @Test
    public void aRefundOfAnUnknownOrderIsRefused() throws Exception {
        User user = login();
        new UselectApplyRefundResultContrat.Presenter(view).upApplyRefund(user, "9999", 1, "1", "尺码不对",
                new ArrayList<String>(), new ArrayList<UselectUpGoosBean>());
        waitFor(applied, error);

        assertNull(applied.get());
        assertEquals("订单不存在", error.get());
    }
}
