package com.galvito.pilaipiwang.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** P05 batch sending: a send without customers is refused before anything goes out. */
@RunWith(RobolectricTestRunner.class)
public class BatchSendP05Test {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void sendWithoutCustomersIsRefused() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        BatchSendMsgActivity form = Robolectric.buildActivity(BatchSendMsgActivity.class,
                BatchSendMsgActivity.getIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.batch_push_text_message)).setText("新款到店");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择推送的客户", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
