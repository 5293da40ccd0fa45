package com.galvito.pilaipiwang.ui.activity.live.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** P06: playback of a past live's explanation of a goods: the goods from the server; its play list is on the signed Java host. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayBackP06Test {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void playbackShowsItsGoodsAndThePlayListsSigningError() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        LivePlayBackActivity playback = Robolectric.buildActivity(LivePlayBackActivity.class,
                LivePlayBackActivity.getIntent(app, "3001", null, null, 0)).setup().get();
        TextView desc = playback.findViewById(R.id.tv_goods_desc);
        for (int i = 0; i < 100 && (desc.getText().length() == 0 || ShadowToast.getTextOfLatestToast() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Cotton dress", desc.getText().toString());
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!playback.isFinishing());
    }
}
