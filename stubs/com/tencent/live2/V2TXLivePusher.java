// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public abstract class V2TXLivePusher {
    public abstract com.tencent.liteav.device.TXDeviceManager getDeviceManager();
    public abstract void setObserver(com.tencent.live2.V2TXLivePusherObserver a0);
    public abstract int setRenderView(com.tencent.rtmp.ui.TXCloudVideoView a0);
    public abstract int setRenderView(android.view.TextureView a0);
    public abstract int setRenderView(android.view.SurfaceView a0);
    public abstract int setRenderMirror(com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType a0);
    public abstract int setEncoderMirror(boolean a0);
    public abstract int startCamera(boolean a0);
    public abstract int stopCamera();
    public abstract int startMicrophone();
    public abstract int stopMicrophone();
    public abstract int stopScreenCapture();
    public abstract int pauseAudio();
    public abstract int resumeAudio();
    public abstract int pauseVideo();
    public abstract int resumeVideo();
    public abstract int startPush(java.lang.String a0);
    public abstract int stopPush();
    public abstract int isPushing();
    public abstract int setAudioQuality(com.tencent.live2.V2TXLiveDef.V2TXLiveAudioQuality a0);
    public abstract int setVideoQuality(com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam a0);
    public abstract int snapshot();
    public abstract int enableCustomVideoProcess(boolean a0, com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat a1, com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType a2);
    public abstract int setProperty(java.lang.String a0, java.lang.Object a1);
}
