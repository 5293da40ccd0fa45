// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Plays nothing; reports prepared / play-begin / end to the listeners the app sets, on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Decodes nothing: getDuration, getWidth and getHeight return 0, the playback time changes only
 * through setStartTime and seek, and startVodPlay at once posts PLAY_EVT_VOD_PLAY_PREPARED, then
 * PLAY_EVT_PLAY_BEGIN when autoplay is on, to both listeners without loading the URL.
 */
public class TXVodPlayer {
    public static final String TAG = "TXVodPlayer";
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private ITXVodPlayListener vodListener;
    private TXVodPlayConfig config;
    private boolean autoPlay = true, playing, loop;
    private String url;
    private float startTime, current;

    public TXVodPlayer(Context context) { }
    public void setConfig(TXVodPlayConfig config) { this.config = config; }
    public void setPlayerView(TXCloudVideoView view) { }
    public int startVodPlay(String url) {
        if (url == null || url.isEmpty()) { post(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND); return -1; }
        this.url = url;
        current = startTime;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) { playing = true; post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN); }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        boolean was = url != null;
        playing = false; url = null; current = 0;
        if (was) post(TXLiveConstants.PLAY_EVT_PLAY_END);
        return 0;
    }

    public boolean isPlaying() { return playing; }
    public void pause() { playing = false; }
    public void resume() {
        if (url != null && !playing) { playing = true; post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN); }
    }
    public void seek(int seconds) { current = seconds; }
    public void seek(float seconds) { current = seconds; }
    public float getCurrentPlaybackTime() { return current; }
    public float getDuration() { return 0; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public void setPlayListener(ITXLivePlayListener listener) { playListener = listener; }
    public void setVodListener(ITXVodPlayListener listener) { vodListener = listener; }
    public void setRenderMode(int mode) { }
    public void setRenderRotation(int rotation) { }
    public boolean enableHardwareDecode(boolean enable) { return enable; }
    public void setMute(boolean mute) { }
    public void setAudioPlayoutVolume(int volume) { }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public boolean isAutoPlay() { return autoPlay; }
    public void snapshot(final TXLivePlayer.ITXSnapshotListener l) { if (l != null) main.post(() -> l.onSnapshot(null)); }
    public void setMirror(boolean mirror) { }
    public void setStartTime(float seconds) { startTime = seconds; }
    public void setToken(String token) { }
    public void setLoop(boolean loop) { this.loop = loop; }
    public boolean isLoop() { return loop; }

    private void post(final int event) {
        main.post(() -> {
            Bundle b = new Bundle();
            if (vodListener != null) vodListener.onPlayEvent(this, event, b);
            if (playListener != null) playListener.onPlayEvent(event, b);
        });
    }
}
