package com.galvito.pilaipiwang.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** P07 short video preview: a recorded video goes on to the release form; a preview without its list only closes. */
@RunWith(RobolectricTestRunner.class)
public class PreviewVideoP07Test {

    /** Before the app is made: MyApp's start-up request then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private static PreviewVideoActivity preview(ArrayList<String> recorded) {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        Intent intent = PreviewVideoActivity.getIntent(app, "/sdcard/record/v1.mp4", "/sdcard/record/v1.jpg", recorded, 1, "新款连衣裙");
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
    }

    @Test
    public void recordedVideoGoesOnToTheReleaseForm() {
        PreviewVideoActivity preview = preview(new ArrayList<>(Collections.singletonList("/sdcard/record/v1.mp4")));
        preview.findViewById(R.id.btn_preview_video_ok).performClick();
        Intent release = shadowOf(preview).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertTrue(release.getExtras().toString().contains("/sdcard/record/v1.mp4"));
    }

    @Test
    public void previewWithoutItsVideoListOnlyCloses() {
        PreviewVideoActivity preview = preview(new ArrayList<>());
        preview.findViewById(R.id.btn_preview_video_ok).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
    }
}
