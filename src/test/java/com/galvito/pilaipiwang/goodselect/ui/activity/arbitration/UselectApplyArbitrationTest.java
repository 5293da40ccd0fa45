/*
 * Drives the arbitration application screen for refund 5001 under Robolectric and checks the order
 * of its checks. Submitting with an empty reason toasts the reason rule. Submitting with a reason
 * but no image toasts the proof rule. Only after a photo is picked does submit open a confirmation
 * dialog, and its 确定 starts the upload that assertUploadEndsAtSigning verifies. setUp initialises
 * the context, toast helper and account manager before the activity is built in the test.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.arbitration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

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

/** Arbitration: asking the platform to step in needs a reason and at least one proof image, uploaded first (ends at signing). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UselectApplyArbitrationTest {

    @Before
    public void setUp() {
        // The one Robolectric application is handed to all three inits, so they share a single
        // context for the test.
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
    }

    @Test
    public void anApplicationWithoutReasonOrProofIsNotSentAndItsProofIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so the views looked up below
        // already exist; the intent comes from the activity's own builder for refund id 5001.
        UselectApplyArbitrationActivity activity = Robolectric.buildActivity(UselectApplyArbitrationActivity.class,
                UselectApplyArbitrationActivity.Companion.getRefundId(app, "5001")).setup().get();
        TextView submit = activity.findViewById(R.id.tv_arbitration_apply_submit);

        submit.performClick();
        assertEquals("请输入说明理由，支持1至255个字符", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_arbitration_apply_content)).setText("商家拒绝退款");
        // The counter shows 6/255 for the six-character reason, so it counts characters rather
        // than encoded bytes.
        assertEquals("6/255", ((TextView) activity.findViewById(R.id.tv_arbitration_apply_textnum)).getText().toString());
        // With a valid reason the reason check passes, so this click stops at the next rule, the
        // proof count.
        submit.performClick();
        assertEquals("请选择申请凭证，至少1至3张", ShadowToast.getTextOfLatestToast());

        // The returned value is handed to assertUploadEndsAtSigning so that it checks the upload
        // of this picked proof.
        String proof = UserSession.pickPhoto(activity, activity.findViewById(R.id.iv_arbitration_apply_add_img), "arbitration-proof.png");
        UserSession.tap(submit);
        // Tapping submit only opens a confirmation dialog; pressing its 确定 is what sends the
        // application.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UserSession.assertUploadEndsAtSigning("UselectApplyArbitrationActivity", proof);
    }
}
