// Stand-in for Huawei HMS ScanKit (not served here): only the members the app calls.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int[] scanTypes;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(Creator c) { scanTypes = c.scanTypes; photoMode = c.photoMode; }

    public static class Creator {
        private int[] scanTypes = {HmsScan.QRCODE_SCAN_TYPE};
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... more) {
            scanTypes = new int[more.length + 1];
            scanTypes[0] = type;
            System.arraycopy(more, 0, scanTypes, 1, more.length);
            return this;
        }
        public Creator setPhotoMode(boolean photoMode) { this.photoMode = photoMode; return this; }
        public HmsScanAnalyzerOptions create() { return new HmsScanAnalyzerOptions(this); }
    }
}
