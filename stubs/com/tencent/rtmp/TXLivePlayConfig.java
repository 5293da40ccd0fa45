// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public TXLivePlayConfig() { }
    public void setAutoAdjustCacheTime(boolean a0) { }
    public void setMaxAutoAdjustCacheTime(float a0) { }
    public void setMinAutoAdjustCacheTime(float a0) { }
    public void setEnableNearestIP(boolean a0) { }
    public java.lang.String toString() { return null; }
}
