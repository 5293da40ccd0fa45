// Stand-in for Huawei HMS ScanKit (not served here): only the members the app calls.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int margin, color, backgroundColor;

    private HmsBuildBitmapOption(Creator c) { margin = c.margin; color = c.color; backgroundColor = c.backgroundColor; }

    public static class Creator {
        private int margin = 1, color = Color.BLACK, backgroundColor = Color.WHITE;

        public Creator setBitmapMargin(int margin) { this.margin = margin; return this; }
        public HmsBuildBitmapOption create() { return new HmsBuildBitmapOption(this); }
    }
}
