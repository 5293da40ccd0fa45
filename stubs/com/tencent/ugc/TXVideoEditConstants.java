// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static final int GENERATE_RESULT_OK = 0;
    public static final int JOIN_RESULT_OK = 0;
    public TXVideoEditConstants() { }
    public static class TXGenerateResult {
        public int retCode;
        public java.lang.String descMsg;
        public TXGenerateResult() { }
    }
    public static class TXJoinerResult {
        public int retCode;
        public java.lang.String descMsg;
        public TXJoinerResult() { }
    }
    public static class TXPreviewParam {
        public android.widget.FrameLayout videoView;
        public int renderMode;
        public TXPreviewParam() { }
    }
    public static class TXVideoInfo {
        public long duration;
        public int bitrate;
        public int width;
        public int height;
        public TXVideoInfo() { }
    }
}
