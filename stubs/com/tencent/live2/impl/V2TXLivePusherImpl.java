// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Pushes nothing; reports camera start and a connected push to the observer the app sets, on the main thread.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Every setter returns 0 and ignores its arguments, unlike the SDK, which captures and encodes;
 * startPush posts a connect success for any non-empty URL without touching the network, and
 * snapshot posts a null bitmap where the SDK delivers the captured frame.
 */
public class V2TXLivePusherImpl extends V2TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePusherObserver observer;
    private final com.tencent.liteav.device.TXDeviceManager deviceManager = new com.tencent.liteav.device.TXDeviceManager();
    private boolean pushing, camera;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) { }
    public void setObserver(V2TXLivePusherObserver observer) { this.observer = observer; }
    public int setProperty(String key, Object value) { return 0; }
    public int setRenderView(TXCloudVideoView view) { return 0; }
    public int setRenderView(TextureView view) { return 0; }
    public int setRenderView(SurfaceView view) { return 0; }
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType type) { return 0; }
    public int startCamera(boolean front) {
        if (!camera) { camera = true; main.post(() -> { if (observer != null) observer.onCaptureFirstVideoFrame(); }); }
        return 0;
    }
    public com.tencent.liteav.device.TXDeviceManager getDeviceManager() { return deviceManager; }
    public int stopCamera() { camera = false; return 0; }
    public int pauseAudio() { return 0; }
    public int resumeAudio() { return 0; }
    public int pauseVideo() { return 0; }
    public int resumeVideo() { return 0; }
    public int stopScreenCapture() { return 0; }
    public int startMicrophone() { return 0; }
    public int stopMicrophone() { return 0; }
    public int startPush(String url) {
        if (url == null || url.isEmpty()) return -2; // V2TXLIVE_ERROR_INVALID_PARAMETER
        pushing = true;
        main.post(() -> { if (observer != null) observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected", new Bundle()); });
        return 0;
    }
    public int stopPush() { pushing = false; return 0; }
    public int isPushing() { return pushing ? 1 : 0; }
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) { return 0; }
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) { return 0; }
    public int snapshot() {
        if (!pushing && !camera) return -3; // V2TXLIVE_ERROR_REFUSED
        main.post(() -> { if (observer != null) observer.onSnapshotComplete(null); });
        return 0;
    }
    public int setEncoderMirror(boolean mirror) { return 0; }
    public int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat format, V2TXLiveDef.V2TXLiveBufferType type) { return 0; }
}
