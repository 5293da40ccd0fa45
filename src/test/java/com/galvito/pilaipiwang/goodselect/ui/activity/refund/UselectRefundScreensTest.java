/*
 * Covers the refund screens against StubServer with a buyer logged in. The apply screen loads
 * order 5001's total into its list header and checks type, then reason length, then proof, before
 * a confirmed upload. The detail screen for RF9000 shows state and amount, opens its consulting
 * records from the top bar menu, and can cancel the refund. The process screen renders steps that
 * the test places into its adapter. Each test waits on the main looper through idleUntil, and
 * setUp and tearDown start and stop the server around a fresh login.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.model.UselectProcessBean;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Refund screens: applying (the order's goods and total, PHP 51009, and the form's checks: type, reason, proof), a refund's detail (51001) and the process steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UselectRefundScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        // Every test runs as this buyer; tearDown logs out before stopping the server.
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Polls up to 200 rounds of draining the main looper and sleeping 20 ms, then drains once
     * more. A timeout is not reported here; the following assertion reports it.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOrdersTotalIsShownAndAnApplicationNeedsItsType() throws Exception {
        UselectApplyRefundActivity apply = Robolectric.buildActivity(UselectApplyRefundActivity.class,
                UselectApplyRefundActivity.Companion.getppOrderId(RuntimeEnvironment.getApplication(), "5001", 0)).setup().get();
        TextView price = apply.getMHeaderView().findViewById(R.id.tv_apply_refund_header_price); // the list's header
        // The total is written as the hint, not the text, so both the wait and the assertion read
        // getHint.
        idleUntil(() -> price.getHint() != null && price.getHint().length() > 0);
        assertEquals("订单总价59.00", price.getHint().toString());
        assertShown(price);
        View commit = apply.findViewById(R.id.pui_apply_refund_commit);
        // With no refund or replacement type chosen, commit stops at the type check.
        UserSession.tap(commit);
        assertEquals("请选择退款/补发类型", ShadowToast.getTextOfLatestToast());
        // A replacement: its reason needs 5 characters, then proof photos, whose upload ends at the signing limit.
        UserSession.tap(apply.getMHeaderView().findViewById(R.id.tv_apply_refund_header_replacement));
        EditText reason = apply.getMHeaderView().findViewById(R.id.et_apply_refund_header_reason);
        // Two characters are under the five-character minimum, so commit toasts the reason rule.
        reason.setText("少件");
        commit.performClick();
        assertEquals("必填，请如实告知需要补发的商品、补发数量并说明补发理由，支持5至255个字符", ShadowToast.getTextOfLatestToast());
        // Eight characters pass the reason check. Commit then shows a dialog, and its ok button
        // must be pressed before the proof check runs.
        reason.setText("少发一件红色S码");
        commit.performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ok)).performClick();
        assertEquals("请输入上传凭证，至少1至5张", ShadowToast.getTextOfLatestToast());
        // The returned value identifies this proof to assertUploadEndsAtSigning after the
        // confirmed commit.
        String proof = UserSession.pickPhoto(apply, apply.getMIvAddImg(), "replacement-proof.png");
        UserSession.tap(commit);
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UserSession.assertUploadEndsAtSigning("UselectApplyRefundActivity", proof);
    }

    @Test
    public void theDetailShowsTheRefundsStateAndAmount() throws Exception {
        UselectRefundDetailActivity detail = Robolectric.buildActivity(UselectRefundDetailActivity.class,
                UselectRefundDetailActivity.Companion.getRefundId(RuntimeEnvironment.getApplication(), "RF9000", 0)).setup().get();
        TextView state = detail.getMHearder().findViewById(R.id.tv_refund_detail_state); // the list's header
        // The header is filled once the 51001 answer arrives, so the test waits for any state
        // text.
        idleUntil(() -> state.getText().length() > 0);
        assertEquals("等待卖家处理", state.getText().toString());
        assertShown(state);
        TextView fee = detail.getMHearder().findViewById(R.id.tv_refund_detail_refundFee);
        // The refund fee is shown with two decimal places.
        assertEquals("59.00", fee.getText().toString());
        assertShown(fee);
        // the top bar's 更多 opens its menu: 协商记录 opens the refund's consulting records
        UserSession.tap(detail.getWindow().getDecorView(), "更多");
        UserSession.tap(detail.getMTopbar().getMTvRecord());
        assertEquals(UselectConsultationRecordActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBuyerCancelsHisRefundFromTheDetail() throws Exception {
        UselectRefundDetailActivity detail = Robolectric.buildActivity(UselectRefundDetailActivity.class,
                UselectRefundDetailActivity.Companion.getRefundId(RuntimeEnvironment.getApplication(), "RF9000", 0)).setup().get();
        TextView state = detail.getMHearder().findViewById(R.id.tv_refund_detail_state);
        idleUntil(() -> state.getText().length() > 0);
        // Before cancelling, the detail shows the waiting-for-decision text. After the dialog is
        // confirmed, the state becomes 退款关闭 and the cancel entry is gone.
        assertTrue(UserSession.shows(detail.getWindow().getDecorView(), "等待商家决定是否寄回"));
        UserSession.tap(detail.getWindow().getDecorView(), "取消退款申请");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> "退款关闭".equals(state.getText().toString()));
        assertEquals("退款关闭", state.getText().toString());
        assertTrue(!UserSession.shows(detail.getWindow().getDecorView(), "取消退款申请"));
    }

    @Test
    public void theProcessScreenShowsItsSteps() throws Exception {
        UselectRefundProcessActivity process = Robolectric.buildActivity(UselectRefundProcessActivity.class).setup().get();
        // Waiting for a toast lets the 51004 load end first, so filling the adapter by hand below
        // is not undone by a later answer.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // the stand-in does not answer 51004
        UselectProcessBean.Process step = new UselectProcessBean.Process();
        step.setContent("买家申请退款");
        // The step's time is a plain seconds value; only its content is asserted.
        step.setAddTime(1700000000L);
        ArrayList<UselectProcessBean.Process> steps = new ArrayList<>();
        steps.add(step);
        process.getMAdapter().setNewData(steps); // as an answer's list is given to it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSession.shows(process.getWindow().getDecorView(), "买家申请退款"));
    }

    /**
     * Drains the looper so layout has run, then requires the view to be shown with nonzero width
     * and height; the failure message names the view.
     */
    private static void assertShown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }
}
