// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.ugc;

/**
 * Holds only the constants, listeners and fields the app uses, not the SDK's full class.
 */
public class TXRecordCommon {
    public static final int RECORD_TYPE_STREAM_SOURCE = 1;
    public static final int RECORD_RESULT_OK = 0;
    public static final java.lang.String EVT_PARAM1 = "EVT_PARAM1";
    public static final java.lang.String EVT_PARAM2 = "EVT_PARAM2";
    public TXRecordCommon() { }
    public static interface ITXSnapshotListener {
        void onSnapshot(android.graphics.Bitmap a0);
    }
    public static interface ITXVideoRecordListener {
        void onRecordEvent(int a0, android.os.Bundle a1);
        void onRecordProgress(long a0);
        void onRecordComplete(com.tencent.ugc.TXRecordCommon.TXRecordResult a0);
    }
    public static class TXRecordResult {
        public int retCode;
        public java.lang.String descMsg;
        public java.lang.String videoPath;
        public java.lang.String coverPath;
        public TXRecordResult() { }
    }
    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
        public int maxDuration;
        public TXUGCSimpleConfig() { }
    }
}
