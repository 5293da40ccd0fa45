package com.galvito.pilaipiwang.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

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

/** P07 short-video recording on the recorder stand-in: a tap starts recording; going on before 5 seconds is refused. */
@RunWith(RobolectricTestRunner.class)
public class RecorderVideoP07Test {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void recordingStartsAndTooShortAVideoDoesNotGoOn() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class,
                RecorderVideoActivity.getIntent(app, 0)).setup().get();

        recorder.findViewById(R.id.pui_fl_start_stop_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, recorder.findViewById(R.id.pui_ll_recorder_start).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.pui_ll_recorder_stop).getVisibility());

        recorder.findViewById(R.id.btn_recorder_next).performClick();
        assertEquals("视频至少要录制5秒", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(recorder).getNextStartedActivity());
    }
}
