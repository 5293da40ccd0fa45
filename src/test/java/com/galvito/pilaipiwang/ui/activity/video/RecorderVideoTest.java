/*
 * Records short videos on drawn layouts with real touch events. startRecording grants the
 * permissions, builds RecorderVideoActivity, taps its start button and checks that the panels
 * swapped. tap sends a down/up pair to the centre of a laid-out view. recordFor advances real time
 * and the main looper's clock together, so a timer thread and posted handlers agree on elapsed
 * time. The tests cover a refused early "next", a long enough recording whose preview files exist
 * and open in VideoEditActivity, and a goods picker opened from PublishGoodsVideoActivity that
 * reloads its list when pulled.
 */
package com.galvito.pilaipiwang.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.stroll.VideoEditActivity;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.module.goods.ui.AddVideoGoodsListActivity;
import com.sydato.module.goods.ui.PublishGoodsVideoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Short-video recording on the recorder stand-in, drawn: a tap starts recording; going on before 5 seconds
 * is refused; past 5 seconds the preview opens with the recorded file, which the stroll-video editor opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderVideoTest {

    /**
     * Starts the server once for the class, before any test builds the application.
     */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    /**
     * Stops the server after the class's last test.
     */
    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** A finger's tap in the middle of a drawn view. */
    private static void tap(View view) {
        // A view with zero width or height has not been laid out and a touch at its centre would
        // hit nothing, so the tap refuses it up front.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        // The location is taken in window coordinates because the events go to the root view,
        // which dispatches them by window position.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share downTime t and eventTime t + 50, so the pair reads as one 50 ms
            // press. The last argument, 0, is the meta state.
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling afterwards runs any click work the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time for the recorder's timer thread, the same on the main looper's clock. */
    private static void recordFor(long millis) throws InterruptedException {
        // Time advances in 50 ms slices. For 1000 ms that is 20 rounds, and each round moves the
        // looper clock 50 ms and then sleeps 50 ms of real time.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static RecorderVideoActivity startRecording() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // The permissions are granted before the activity is built, so they are already held when
        // it is created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class,
                RecorderVideoActivity.getIntent(app, 0)).setup().get();
        // Lets the work posted during setup run before the start button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        tap(recorder.findViewById(R.id.pui_fl_start_stop_recorder));
        // Recording has started when the start panel is gone and the stop panel is visible.
        assertEquals(View.GONE, recorder.findViewById(R.id.pui_ll_recorder_start).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.pui_ll_recorder_stop).getVisibility());
        return recorder;
    }

    @Test
    public void tooShortAVideoDoesNotGoOn() throws Exception {
        RecorderVideoActivity recorder = startRecording();
        // One second is well under the 5-second minimum that the toast states.
        recordFor(1000);

        TextView next = recorder.findViewById(R.id.btn_recorder_next);
        assertEquals("下一步", next.getText().toString());
        tap(next);
        assertEquals("视频至少要录制5秒", ShadowToast.getTextOfLatestToast());
        // No activity is started, so the refused user stays on the recorder.
        assertEquals(null, shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void aVideoPastFiveSecondsGoesOnToItsPreviewAndTheEditorOpensIt() throws Exception {
        RecorderVideoActivity recorder = startRecording();
        // 5500 ms clears the 5-second minimum by half a second.
        recordFor(5500);
        tap(recorder.findViewById(R.id.btn_recorder_next));
        // Another 500 ms after the tap gives the recorder time to finish writing and to start the
        // preview.
        recordFor(500);

        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String video = preview.getStringExtra("video_path");
        // The recorder must have written real files, so the test checks the disk and not only the
        // path strings.
        assertTrue(new File(video).isFile());
        assertTrue(new File(preview.getStringExtra("cover_path")).isFile());
        // video_path_list is read back as a serializable ArrayList whose first entry must equal
        // video_path.
        assertEquals(video, ((ArrayList<?>) preview.getSerializableExtra("video_path_list")).get(0));

        // the stroll-video editor on that file: its preview loops as the video's span ends, and the screen stays
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.getIntent(recorder, video)).setup().get();
        // One second on the looper's clock lets the editor's preview play past the end of the
        // video, and the editor must not finish itself meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(editor.isFinishing());
    }

    /** Hands the picker's goods read (signed) goods from..to (商品i) as the page's answer. */
    private static void handGoods(AddVideoGoodsListActivity picker, int from, int to) throws Exception {
        ArrayList<CommonGoodsModel> goods = new ArrayList<>();
        // The bounds are inclusive and each goods has price 10 and description 商品i. Handing 1..3
        // gives three goods and 0..3 gives four.
        for (int i = from; i <= to; i++) {
            goods.add(new com.google.gson.Gson().fromJson("{\"description\":\"商品" + i + "\",\"price\":\"10\"}", CommonGoodsModel.class));
        }
        // ListPages.answer wraps the list as the reply to JavaUrl.QUERYGOODSLIST, and
        // ListPages.hand delivers that reply to the picker through the method
        // loadGoodsData$lambda$0.
        ListPages.hand(AddVideoGoodsListActivity.class, "loadGoodsData$lambda$0", picker, ListPages.answer(JavaUrl.QUERYGOODSLIST, goods));
    }

    /** The goods video's publish page → add goods: the picker lists the goods (a signed read, handed); a pull reads them again. */
    @Test
    public void theGoodsPickerOfAGoodsVideoIsPulledToReadItsGoodsAgain() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        File video = File.createTempFile("goods", ".mp4");
        PublishGoodsVideoActivity publish = Robolectric.buildActivity(PublishGoodsVideoActivity.class,
                PublishGoodsVideoActivity.getVideoPath(app, video.getPath(), 6000, "", "2")).setup().get();
        // Clears older toasts so that the wait below only matches a toast raised after this point.
        ShadowToast.reset();
        UserSession.tap(publish.findViewById(R.id.iv_add_goods));
        AddVideoGoodsListActivity picker = Robolectric.buildActivity(AddVideoGoodsListActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        // Waits for the picker's own signed read to fail with this toast, so that read has ended
        // before the goods are handed in.
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        handGoods(picker, 1, 3);
        View window = picker.getWindow().getDecorView();
        assertTrue(UserSession.shows(window, "商品3"));
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.rv_goods);
        // The drag on the list is the pull that makes the picker read its first page again.
        ListPages.drag(list, false);
        handGoods(picker, 0, 3); // the pull's read (its first page again) answered with one goods more
        // There must be four rows, 0 through 3, which means the second answer replaced the first
        // three rows instead of appending to them, which would give seven.
        assertEquals(4, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(UserSession.shows(window, "商品0"));
    }
}
