// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public abstract class V2TXLivePlayer {
    public abstract void setObserver(com.tencent.live2.V2TXLivePlayerObserver a0);
    public abstract int setRenderView(com.tencent.rtmp.ui.TXCloudVideoView a0);
    public abstract int setRenderView(android.view.TextureView a0);
    public abstract int setRenderView(android.view.SurfaceView a0);
    public abstract int startLivePlay(java.lang.String a0);
    public abstract int stopPlay();
    public abstract int isPlaying();
    public abstract int pauseAudio();
    public abstract int resumeAudio();
    public abstract int pauseVideo();
    public abstract int resumeVideo();
    public abstract int snapshot();
    public abstract int setProperty(java.lang.String a0, java.lang.Object a1);
}
