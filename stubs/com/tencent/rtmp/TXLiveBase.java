// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Keeps the licence URL/key the app sets; reports licence info only once one was set.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private String licenceUrl;

    public static TXLiveBase getInstance() { return INSTANCE; }
    public void setLicence(Context context, String url, String key) { licenceUrl = url; }
    public String getLicenceInfo(Context context) { return licenceUrl == null ? "" : "{\"url\":\"" + licenceUrl + "\"}"; }
    public static String getSDKVersionStr() { return "stand-in"; }
    public static void setUserId(String userId) { }
}
