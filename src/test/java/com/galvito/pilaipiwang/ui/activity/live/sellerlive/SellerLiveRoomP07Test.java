package com.galvito.pilaipiwang.ui.activity.live.sellerlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.live.SellerLiveModel;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.tencent.live2.V2TXLivePusher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;

/** P07 the seller's live room: its detail is on the signed Java host (the room closes with the error); opened with a live, it pushes on the pusher stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellerLiveRoomP07Test {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void roomWhoseDetailIsSignedClosesWithTheSigningError() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        SellerLiveProxyActivity proxy = Robolectric.buildActivity(SellerLiveProxyActivity.class,
                SellerLiveProxyActivity.getIntentByMobileLive(app, "4001", true)).setup().get();
        for (int i = 0; i < 60 && !proxy.isFinishing(); i++) {
            runFor(50);
        }
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(proxy.isFinishing());
        assertEquals(null, shadowOf(proxy).getNextStartedActivity());
    }

    @Test
    public void roomOpenedWithItsLivePushesToItsUrl() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        ShadowEnvironment.addExternalDir(new File(app.getFilesDir(), "sdcard").getPath()); // all-files access needs one
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SellerLiveModel live = new SellerLiveModel(); // as the proxy passes it on
        live.setRoomId("4001");
        live.setPushUrls("rtmp://push.example/live/4001");
        SellerLivePushActivity room = Robolectric.buildActivity(SellerLivePushActivity.class,
                SellerLivePushActivity.getIntent(app, live, true)).setup().get();
        runFor(500);
        Field pusher = SellerLivePushActivity.class.getDeclaredField("mLivePusher");
        pusher.setAccessible(true);
        assertEquals(1, ((V2TXLivePusher) pusher.get(room)).isPushing());
        assertFalse(room.isFinishing());
    }
}
