/*
 * Drives UselectApplyRefundActivity for order 5001 with clicks and taps, checking each refusal it
 * toasts before a refund goes out: first no reason, then no proof photo. setUp clears
 * UserSession's last click, starts StubServer, installs PPContext, PPToast and AccountManager on
 * the application and logs in; tearDown logs out and stops the server. A proof photo is chosen
 * through UserSession.pickPhoto. The submit and its confirmation are then followed until
 * UserSession.assertUploadEndsAtSigning sees the upload stop at its signing step.
 */
package com.galvito.pilaipiwang.goodselect.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectApplyRefundActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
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

import java.util.function.BooleanSupplier;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * Applying for a refund on the screen: the reason is chosen in the reasons dialog (PHP 51002), then the
 * application needs its proof photos, whose upload ends at the signing limit with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UselectApplyRefundTest {

    @Before
    public void setUp() throws Exception {
        UserSession.forgetLastClick();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        StubServer.stop();
    }

    /**
     * Local looper pump: at most 200 rounds of 20 ms (about 4 s), then one final idle so work
     * posted during the last round also runs before the caller asserts.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches text only, with no check of visibility or hint; the first match in depth-first order
     * wins.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aReasonIsChosenInTheDialogAndTheApplicationThenNeedsItsProof() throws Exception {
        UselectApplyRefundActivity apply = Robolectric.buildActivity(UselectApplyRefundActivity.class,
                UselectApplyRefundActivity.Companion.getppOrderId(RuntimeEnvironment.getApplication(), "5001", 0)).setup().get();
        // The refund type and reason controls live in the header view, so they are searched there
        // rather than in the activity layout.
        View header = apply.getMHeaderView();
        View commit = apply.findViewById(R.id.pui_apply_refund_commit);
        assertEquals("提交", ((TextView) commit).getText().toString());
        TextView all = (TextView) withText(header, "全单退");
        UserSession.tap(all);
        // Reads the fill of the selected type from its GradientDrawable's current state. The check
        // needs the fill and the text luminance to differ by more than 0.5, as white text on a
        // dark fill would.
        int fill = ((android.graphics.drawable.GradientDrawable) all.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(Math.abs(android.graphics.Color.luminance(fill) - android.graphics.Color.luminance(all.getCurrentTextColor())) > 0.5f); // the chosen type reads
        // With no reason chosen, the submit is refused with a toast.
        commit.performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        TextView why = header.findViewById(R.id.tv_apply_refund_header_why);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page ignores fast repeated taps
        why.performClick();
        // The reasons come from PHP 51002, so the test waits until the dialog shows a reason row.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "尺码不合适") != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        View decor = reasons.getWindow().getDecorView();
        assertNotNull(withText(decor, "退款理由"));
        assertNotNull(withText(decor, "取消"));
        View reason = withText(decor, "尺码不合适");
        // The row must have been laid out with a height before it is clicked.
        assertTrue(reason.getHeight() > 0);
        reason.performClick();
        // The chosen reason's text is copied into the header's reason field.
        assertEquals("尺码不合适", why.getText().toString());

        ((EditText) header.findViewById(R.id.et_apply_refund_header_reason)).setText("衣服偏小一码");
        // With a reason set, the submit first asks for confirmation. Its ok button leads to the
        // proof check, which refuses because no photo has been added.
        commit.performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ok)).performClick();
        assertEquals("请输入上传凭证，至少1至5张", ShadowToast.getTextOfLatestToast());

        // with a proof chosen the application uploads it first (after-sale OBS), whose address is signed: it ends there, said
        String proof = UserSession.pickPhoto(apply, apply.getMIvAddImg(), "refund-proof.png");
        UserSession.tap(commit);
        // The confirmation's 确定 sends the application, which uploads the proof first.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UserSession.assertUploadEndsAtSigning("UselectApplyRefundActivity", proof);
    }

    /** Reason 质量问题 asks a proof for each goods: the order line's piece allows one photo, whose upload ends at signing. */
    @Test
    @Config(application = MyApp.class) // the goods rows are Fresco views, which the app's start initialises
    public void aQualityRefundTakesAPhotoForEachGoods() throws Exception {
        // Under MyApp, consent runs the app's start-up; the login is then made again on this
        // application.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc");
        UselectApplyRefundActivity apply = Robolectric.buildActivity(UselectApplyRefundActivity.class,
                UselectApplyRefundActivity.Companion.getppOrderId(RuntimeEnvironment.getApplication(), "5001", 0)).setup().get();
        View header = apply.getMHeaderView();
        UserSession.tap(header, "全单退");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page ignores fast repeated taps
        UserSession.tap(header.findViewById(R.id.tv_apply_refund_header_why));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && UserSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "质量问题"));
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "质量问题");
        ((EditText) header.findViewById(R.id.et_apply_refund_header_reason)).setText("衣服有破洞");
        // Choosing the quality reason adds a per-goods photo row; this waits until that row's add
        // button exists and is shown.
        idleUntil(() -> apply.findViewById(R.id.iv_add_img) != null && apply.findViewById(R.id.iv_add_img).isShown());

        androidx.recyclerview.widget.RecyclerView form = apply.findViewById(R.id.rv_apply_refund);
        ((androidx.recyclerview.widget.LinearLayoutManager) form.getLayoutManager()).scrollToPositionWithOffset(1, 0); // the finger scrolls the goods row up
        idleUntil(() -> apply.findViewById(R.id.iv_add_img).isShown());
        // The cap text is checked before picking, so the single photo stays within what the row
        // allows.
        assertEquals("（最多能上传1张）", ((TextView) apply.findViewById(R.id.tv_apply_max_img)).getText().toString());
        // The photo is attached to the goods row's own add button, not to the header's.
        String proof = UserSession.pickPhoto(apply, apply.findViewById(R.id.iv_add_img), "goods-proof.png");
        UserSession.tap(apply.findViewById(R.id.pui_apply_refund_commit));
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Ends as the first test does: the upload stops at signing, checked against the name of
        // the chosen proof.
        UserSession.assertUploadEndsAtSigning("UselectApplyRefundActivity", proof);
    }
}
