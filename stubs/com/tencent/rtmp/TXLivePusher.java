// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Pushes nothing; reports push-begin to the listener the app sets, on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

/**
 * Captures and sends nothing: startPusher posts PUSH_EVT_PUSH_BEGIN for any non-empty URL without
 * connecting, the beauty, mirror and BGM setters return true while changing nothing, snapshot
 * gives a null bitmap, and stopRecord never calls the record listener, whereas the SDK reports the
 * finished file through onRecordComplete.
 */
public class TXLivePusher {
    /** TXLiveConstants.PUSH_EVT_PUSH_BEGIN of the SDK (the app does not name it). */
    static final int PUSH_EVT_PUSH_BEGIN = 1002;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private boolean pushing, previewing;

    public TXLivePusher(Context context) { }
    public void setConfig(TXLivePushConfig config) { this.config = config; }
    public void setPushListener(ITXLivePushListener listener) { this.listener = listener; }
    public void startCameraPreview(TXCloudVideoView view) { previewing = true; }
    public void stopCameraPreview(boolean clearLastFrame) { previewing = false; }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        pushing = true;
        main.post(() -> { if (listener != null) listener.onPushEvent(PUSH_EVT_PUSH_BEGIN, new Bundle()); });
        return 0;
    }

    public void stopPusher() { pushing = false; }
    public void stopScreenCapture() { }
    public void pausePusher() { }
    public void resumePusher() { }
    public boolean isPushing() { return pushing; }
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) { }
    public void switchCamera() { }
    public boolean setMirror(boolean mirror) { return true; }
    public void setRenderRotation(int rotation) { }
    public boolean setBeautyFilter(int style, int beauty, int white, int ruddy) { return true; }
    public void setFilter(Bitmap bmp) { }
    public void setSpecialRatio(float ratio) { }
    public void setEyeScaleLevel(int level) { }
    public void setFaceSlimLevel(int level) { }
    public void setMute(boolean mute) { }
    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener l) { recordListener = l; }
    public int startRecord(String path) { return pushing ? 0 : -1; }
    public void stopRecord() { }
    public void snapshot(final ITXSnapshotListener l) { if (l != null) main.post(() -> l.onSnapshot(null)); }
    public void setVideoProcessListener(VideoCustomProcessListener l) { }
    public void sendMessage(byte[] msg) { }
    public boolean stopBGM() { return true; }
    public boolean pauseBGM() { return true; }
    public boolean resumeBGM() { return true; }
    public boolean setBGMVolume(float v) { return true; }
    public boolean setMicVolume(float v) { return true; }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);
        void onDetectFacePoints(float[] points);
        void onTextureDestoryed();
    }
}
