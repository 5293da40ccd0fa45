// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

public interface ITXLivePushListener {
    void onPushEvent(int a0, android.os.Bundle a1);
    void onNetStatus(android.os.Bundle a0);
}
