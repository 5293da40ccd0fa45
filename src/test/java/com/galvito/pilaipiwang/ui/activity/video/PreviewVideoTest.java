package com.galvito.pilaipiwang.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Short video preview: a recorded video goes back to the open release form and shows there; a preview without its list only closes. */
@RunWith(RobolectricTestRunner.class)
public class PreviewVideoTest {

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

    /** The release form's 录制讲解 opens the recorder; its preview's 确定 hands the video back to the open form, which shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordedVideoShowsInTheReleaseForm() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        ShadowEnvironment.addExternalDir(new File(app.getFilesDir(), "sdcard").getPath()); // all-files access held
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // as GoodsManagerNewActivity.checkCanUpload opens it
        ActivityController<ReleaseActivity> form = Robolectric.buildActivity(ReleaseActivity.class,
                ReleaseActivity.Companion.getIntent(app, 3, "商品管理", 1)).setup();
        UserSession.tap(form.get().getWindow().getDecorView(), "录制讲解");
        Intent recorder = shadowOf(form.get()).getNextStartedActivity();
        assertEquals(RecorderVideoActivity.class.getName(), recorder.getComponent().getClassName());

        File video = File.createTempFile("recorded", ".mp4"); // what the recorder wrote, and its preview as it opens it
        Intent shown = PreviewVideoActivity.getIntent(app, video.getPath(), video.getPath().replace(".mp4", ".jpg"),
                new ArrayList<>(Collections.singletonList(video.getPath())), recorder.getIntExtra("src_type", 1), "新款连衣裙");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, shown).setup().get();
        UserSession.tap(preview.findViewById(R.id.btn_preview_video_ok));
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), back.getComponent().getClassName());

        // as the system delivers CLEAR_TOP: a singleTop screen in the task gets the intent, any other is made anew
        if (app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            form.pause().newIntent(back).resume();
        } else {
            form.pause().stop().destroy();
            form = Robolectric.buildActivity(ReleaseActivity.class, back).setup();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.get().findViewById(R.id.preview_explain_video_layout).isShown());
    }

    @Test
    public void previewWithoutItsVideoListOnlyCloses() {
        PreviewVideoActivity preview = preview(new ArrayList<>());
        preview.findViewById(R.id.btn_preview_video_ok).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
    }
}
