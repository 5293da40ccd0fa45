// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

/**
 * Every setter ignores its value and toString returns null, unlike the SDK's class.
 */
public class TXLivePushConfig {
    public TXLivePushConfig() { }
    public void setTouchFocus(boolean a0) { }
    public void setPauseImg(android.graphics.Bitmap a0) { }
    public void setPauseImg(int a0, int a1) { }
    public void setPauseFlag(int a0) { }
    public void setVideoResolution(int a0) { }
    public void setVideoEncodeGop(int a0) { }
    public void setVideoBitrate(int a0) { }
    public void setAutoAdjustBitrate(boolean a0) { }
    public void setVideoEncoderXMirror(boolean a0) { }
    public void setCustomModeType(int a0) { }
    public void setHardwareAcceleration(int a0) { }
    public void setFrontCamera(boolean a0) { }
    public void setBeautyFilter(int a0, int a1, int a2) { }
    public void setEyeScaleLevel(int a0) { }
    public void setFaceSlimLevel(int a0) { }
    public java.lang.String toString() { return null; }
}
