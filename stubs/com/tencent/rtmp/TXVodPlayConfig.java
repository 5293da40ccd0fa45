// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public TXVodPlayConfig() { }
}
