// Stand-in for Huawei HMS ScanKit (not served here): only the members the app calls.
// The camera scanning view: there is no camera here, so it shows nothing and never finds a code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback callback;
    private final Rect boundingBox;

    private RemoteView(Activity activity, Rect boundingBox) {
        super(activity);
        this.boundingBox = boundingBox;
    }

    public void setOnResultCallback(OnResultCallback callback) { this.callback = callback; }
    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { callback = null; }

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;

        public Builder setContext(Activity activity) { this.activity = activity; return this; }
        public Builder setBoundingBox(Rect rect) { this.boundingBox = rect; return this; }
        public Builder setFormat(int format, int... formats) { return this; }
        public RemoteView build() { return new RemoteView(activity, boundingBox); }
    }
}
