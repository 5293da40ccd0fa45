// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// A plain FrameLayout: nothing renders into it here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String userId;

    public TXCloudVideoView(Context context) { super(context); }
    public TXCloudVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public TXCloudVideoView(SurfaceView view) { super(view.getContext()); addView(view); }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { removeAllViews(); }
    public void setRenderMode(int mode) { }
    public void setRenderRotation(int rotation) { }
    public void clearLastFrame(boolean clear) { }
    public void setMirror(boolean mirror) { }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void stop(boolean clearLastFrame) { }
}
