// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Plays nothing; reports play-begin to the listener the app sets, on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

/**
 * Renders and decodes nothing: the setters ignore their arguments, startLivePlay posts
 * PLAY_EVT_PLAY_BEGIN for any non-empty URL without connecting, snapshot hands back a null bitmap,
 * and stopRecord reports a failed recording with retCode -1 instead of a file.
 */
public class TXLivePlayer {
    public static final String TAG = "TXLivePlayer";
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private TXLivePlayConfig config;
    private boolean playing, started;

    public TXLivePlayer(Context context) { }
    public void setConfig(TXLivePlayConfig config) { this.config = config; }
    public void setPlayListener(ITXLivePlayListener listener) { this.listener = listener; }
    public void setPlayerView(TXCloudVideoView view) { }

    public int startLivePlay(String url, int playType) {
        if (url == null || url.isEmpty()) return -1;
        started = true; playing = true;
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (started) post(TXLiveConstants.PLAY_EVT_PLAY_END);
        started = false; playing = false;
        return 0;
    }

    public boolean isPlaying() { return playing; }
    public void pause() { playing = false; }
    public void resume() { if (started) playing = true; }
    public void setRenderMode(int mode) { }
    public void setRenderRotation(int rotation) { }
    public boolean enableHardwareDecode(boolean enable) { return enable; }
    public void setMute(boolean mute) { }
    public void setVolume(int volume) { }
    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener l) { recordListener = l; }
    public int startRecord(int recordType) { return started ? 0 : -1; }
    public int stopRecord() {
        final TXRecordCommon.ITXVideoRecordListener l = recordListener;
        if (l == null) return -1;
        main.post(() -> { TXRecordCommon.TXRecordResult r = new TXRecordCommon.TXRecordResult(); r.retCode = -1; r.descMsg = "no stream here"; l.onRecordComplete(r); });
        return 0;
    }
    public void snapshot(final ITXSnapshotListener l) { if (l != null) main.post(() -> l.onSnapshot(null)); }
    public void seek(int seconds) { }
    public void setAutoPlay(boolean autoPlay) { }
    private void post(final int event) {
        main.post(() -> { if (listener != null) listener.onPlayEvent(event, new Bundle()); });
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
