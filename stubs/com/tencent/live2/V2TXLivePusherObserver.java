// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public abstract class V2TXLivePusherObserver {
    public V2TXLivePusherObserver() { }
    public void onError(int a0, java.lang.String a1, android.os.Bundle a2) { }
    public void onWarning(int a0, java.lang.String a1, android.os.Bundle a2) { }
    public void onCaptureFirstVideoFrame() { }
    public void onPushStatusUpdate(com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus a0, java.lang.String a1, android.os.Bundle a2) { }
    public void onStatisticsUpdate(com.tencent.live2.V2TXLiveDef.V2TXLivePusherStatistics a0) { }
    public void onSnapshotComplete(android.graphics.Bitmap a0) { }
    public void onGLContextCreated() { }
    public int onProcessVideoFrame(com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame a0, com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame a1) { return 0; }
    public void onGLContextDestroyed() { }
}
