/*
 * Drives PlayVideoActivity under Robolectric in two cases. In the first, the activity is built
 * from the intent that getVideoUrl returns, and the player is expected to be running once the main
 * looper is idle. A progress event is then fed in as a Bundle, the time labels and seek bar are
 * read back, and the activity is paused. In the second, the activity is built from a bare intent
 * with no url, and no player is expected to exist.
 */
package com.galvito.pilaipiwang.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Short video: a video opened from its url plays, shows its progress and pauses with the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayVideoActivityTest {

    @Test
    public void aVideoUrlIsPlayedAndItsProgressShown() {
        Intent intent = PlayVideoActivity.getVideoUrl(RuntimeEnvironment.getApplication(), "https://video.example/a.mp4");
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity activity = controller.get();
        // Runs the tasks that setup posted to the main looper, so any queued start of playback has
        // happened before isPlaying is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getMTxVodPlayer().isPlaying());

        Bundle progress = new Bundle();
        // The event reports 65 seconds played of 130. The labels expect minutes:seconds, so 65
        // gives 01:05 and 130 gives 02:10, while the seek bar's max takes the raw duration of 130.
        progress.putInt("EVT_PLAY_PROGRESS", 65);
        progress.putInt("EVT_PLAY_DURATION", 130);
        activity.onPlayEvent(activity.getMTxVodPlayer(), 2005, progress);
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("02:10", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals(130, ((SeekBar) activity.findViewById(R.id.pb_video_play_progress)).getMax());

        // Pausing through the controller runs the activity's onPause, after which the player must
        // no longer be playing.
        controller.pause();
        assertFalse(activity.getMTxVodPlayer().isPlaying());
    }

    @Test
    public void withoutAUrlNoPlayerIsMade() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();

        // With no url extra in the intent, the player getter must still return null after the full
        // setup.
        assertNull(activity.getMTxVodPlayer());
    }
}
