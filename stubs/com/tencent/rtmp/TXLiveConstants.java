// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

/**
 * Holds only the constants the app reads; the SDK's class has many more, such as
 * PUSH_EVT_PUSH_BEGIN, which TXLivePusher keeps itself.
 */
public class TXLiveConstants {
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int PUSH_WARNING_NET_BUSY = 1101;
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PLAY_ERR_GET_RTMP_ACC_URL_FAIL = -2302;
    public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;
    public static final int PLAY_ERR_HLS_KEY = -2305;
    public static final int PLAY_ERR_GET_PLAYINFO_FAIL = -2306;
    public static final int PLAY_WARNING_RECONNECT = 2103;
    public static final java.lang.String EVT_PARAM1 = "EVT_PARAM1";
    public static final java.lang.String EVT_PARAM2 = "EVT_PARAM2";
    public static final java.lang.String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final java.lang.String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
    public static final java.lang.String EVT_MSG = "EVT_MSG";
}
