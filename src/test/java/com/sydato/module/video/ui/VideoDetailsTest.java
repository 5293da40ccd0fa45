/*
 * Robolectric tests of the video details screen, reached the way a user reaches it from a system
 * notice, and refused when its intent has no address. setUp initialises PPToast, AccountManager
 * and the V2TIMManager SDK and clears the click UserSession remembers; tearDown logs out and
 * idles. The first test logs in as 203 and sends im_viewer a custom notice with one video address.
 * It then logs in as im_viewer, opens the notice list for 203, clicks the first media cell and
 * builds the video screen from the intent that click started. Posted work runs only when the idle
 * helper drains the main looper.
 */
package com.sydato.module.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Video screen: a system notice's video opens it and plays on the stand-in player; no address is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDetailsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PPToast.init(app);
        AccountManager.init(app); // the account store the notice rows ask for the user (no one logged in here)
        // Initialised before each test because the login, sendMessage and logout calls in these
        // tests all go through V2TIMManager.
        V2TIMManager.getInstance().initSDK(app, 1400000001, new V2TIMSDKConfig());
        // ButtonClickUtils keeps the last click for the JVM (see LiveRoomEnterTest).
        UserSession.forgetLastClick();
    }

    @After
    public void tearDown() {
        // Logging out after each test, then idling so the logout's posted work finishes, means the
        // next test starts with no user logged in.
        V2TIMManager.getInstance().logout(null);
        idle();
    }

    @Test
    public void noticeVideoPlaysAndMuteTogglesItsIcon() {
        login("203"); // the system notice account
        // The notice as JSON has type "0", a title, a message, a date given as a string, and a
        // video_list with one address. With that one address, the row's media list is expected to
        // start with a video cell.
        String json = "{\"type\":\"0\",\"title\":\"新品视频\",\"message\":\"工厂实拍\",\"date\":\"1781568000\","
                + "\"video_list\":[\"https://video.example/factory/intro.mp4\"]}";
        // Encoded as UTF-8 so the Chinese title and message keep their characters in the message
        // bytes.
        V2TIMMessage notice = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        // Sent from 203 to im_viewer; the idle after it runs the send's posted work before the
        // user changes.
        V2TIMManager.getMessageManager().sendMessage(notice, "im_viewer", null, 0, false, null, null);
        idle();

        // The receiver logs in so the notice list below reads what 203 sent to it.
        login("im_viewer");
        // visible() attaches the window, so the list lays out its rows and getChildAt below has
        // views to return.
        SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class,
                SystemMessageActivity.getIntent(app, "203")).setup().visible().get();
        idle();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.content_layout)).getRefreshableView();
        // A ListView counts its header views among its children, so the first notice row sits at
        // index getHeaderViewsCount().
        View row = list.getChildAt(list.getHeaderViewsCount());
        RecyclerView cells = row.findViewById(R.id.rv_img_video_list);
        // The cell list is measured 1080 px wide with no height limit and then laid out by hand,
        // so the RecyclerView creates its child views. Without this, getChildAt(0) would have
        // nothing to return.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cells.layout(0, 0, 1080, cells.getMeasuredHeight());
        cells.getChildAt(0).performClick(); // the video cell
        // The click only records the intent in the shadow. The test builds the video screen from
        // that same intent, so the screen reads the extras the notice row put there.
        Intent toVideo = shadowOf(notices).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), toVideo.getComponent().getClassName());

        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<VideoDetailsActivity> controller = Robolectric.buildActivity(VideoDetailsActivity.class, toVideo).setup();
        VideoDetailsActivity screen = controller.get();
        idle(); // the stand-in player reports prepared and play-begin
        ImageView playStatus = screen.findViewById(R.id.iv_video_play_status);
        // getCreatedFromResId names the drawable resource set on the view; the pause icon is
        // expected once play has begun.
        assertEquals(R.drawable.iv_video_details_pause, shadowOf(playStatus.getDrawable()).getCreatedFromResId());

        ImageView mute = screen.findViewById(R.id.iv_video_mute);
        assertEquals(R.drawable.ic_video_details_no_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        // assertSame needs the tag to be the canonical Boolean.TRUE instance, which autoboxing or
        // Boolean.valueOf gives. Each click flips both tag and icon: first TRUE with the mute
        // icon, then FALSE with the no-mute icon again.
        assertSame(Boolean.TRUE, mute.getTag());
        assertEquals(R.drawable.ic_video_details_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertSame(Boolean.FALSE, mute.getTag());
        assertEquals(R.drawable.ic_video_details_no_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        playStatus.performClick(); // pauses: the button offers to continue
        assertEquals(R.drawable.iv_video_details_continue_play, shadowOf(playStatus.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        // After the close button finishes the activity, the rest of its lifecycle is run so its
        // stop and destroy work happens inside the test.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void noAddressIsRefused() {
        // Built with a null address; after setup() the screen must be finishing and must have
        // shown the address error toast.
        VideoDetailsActivity screen = Robolectric.buildActivity(VideoDetailsActivity.class,
                VideoDetailsActivity.getIntent(app, null)).setup().get();
        idle();
        assertTrue(screen.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("视频播放地址错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs out first so any earlier user is replaced, then logs in with the signature
     * IMServerStandIn gives for that user id; the idle completes the posted login.
     */
    private static void login(String userId) {
        V2TIMManager.getInstance().logout(null);
        V2TIMManager.getInstance().login(userId, IMServerStandIn.userSig(userId), null);
        idle();
    }

    /**
     * Runs what is queued on the main looper; the tests call it after each step whose results are
     * posted rather than run at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
