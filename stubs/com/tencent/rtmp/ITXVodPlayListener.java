// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

public interface ITXVodPlayListener {
    void onPlayEvent(com.tencent.rtmp.TXVodPlayer a0, int a1, android.os.Bundle a2);
    void onNetStatus(com.tencent.rtmp.TXVodPlayer a0, android.os.Bundle a1);
}
