// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public abstract class V2TXLivePlayerObserver {
    public void onConnected(com.tencent.live2.V2TXLivePlayer player, android.os.Bundle extraInfo) { }
    public void onVideoLoading(com.tencent.live2.V2TXLivePlayer player, android.os.Bundle extraInfo) { }
    public void onVideoPlaying(com.tencent.live2.V2TXLivePlayer player, boolean firstPlay, android.os.Bundle extraInfo) { }
    public void onError(com.tencent.live2.V2TXLivePlayer a0, int a1, java.lang.String a2, android.os.Bundle a3) { }
    public void onWarning(com.tencent.live2.V2TXLivePlayer a0, int a1, java.lang.String a2, android.os.Bundle a3) { }
    public void onSnapshotComplete(com.tencent.live2.V2TXLivePlayer a0, android.graphics.Bitmap a1) { }
}
