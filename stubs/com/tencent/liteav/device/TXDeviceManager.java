// Stand-in for Tencent LiteAV SDK (native libraries, cannot load here): only the members the app calls.
// There is no camera here; it keeps which one is chosen.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) { this.frontCamera = frontCamera; return 0; }
}
