// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Plays nothing; reports connected / loading / playing to the observer the app sets, on the main thread.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private boolean playing;

    public V2TXLivePlayerImpl(Context context) { }
    public void setObserver(V2TXLivePlayerObserver observer) { this.observer = observer; }
    public int setProperty(String key, Object value) { return 0; }
    public int setRenderView(TXCloudVideoView view) { return 0; }
    public int setRenderView(TextureView view) { return 0; }
    public int setRenderView(SurfaceView view) { return 0; }
    /**
     * In this stub any non-empty URL succeeds and nothing is played; connected, loading and
     * playing are posted at once, not as a real stream arrives.
     */
    public int startLivePlay(String url) {
        if (url == null || url.isEmpty()) return -2; // V2TXLIVE_ERROR_INVALID_PARAMETER
        final boolean first = !playing;
        playing = true;
        main.post(() -> {
            if (observer == null || !playing) return;
            observer.onConnected(this, new Bundle());
            observer.onVideoLoading(this, new Bundle());
            observer.onVideoPlaying(this, first, new Bundle());
        });
        return 0;
    }
    public int stopPlay() { playing = false; return 0; }
    public int isPlaying() { return playing ? 1 : 0; }
    public int pauseAudio() { return 0; }
    public int resumeAudio() { return 0; }
    public int pauseVideo() { return 0; }
    public int resumeVideo() { return 0; }
    public int snapshot() {
        if (!playing) return -3; // V2TXLIVE_ERROR_REFUSED
        main.post(() -> { if (observer != null) observer.onSnapshotComplete(this, null); });
        return 0;
    }
}
