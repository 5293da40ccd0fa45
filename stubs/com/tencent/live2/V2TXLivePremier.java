// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public class V2TXLivePremier {
    public V2TXLivePremier() { }
    public static java.lang.String getSDKVersionStr() { return "stand-in"; }
    public static void setLicence(android.content.Context a0, java.lang.String a1, java.lang.String a2) { }
}
