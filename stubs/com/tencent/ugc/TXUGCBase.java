// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Keeps the licence URL the app sets; reports licence info only once one was set.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();
    private String licenceUrl;

    public static TXUGCBase getInstance() { return INSTANCE; }
    public void setLicence(Context context, String url, String key) { licenceUrl = url; }
    public String getLicenceInfo(Context context) { return licenceUrl == null ? "" : "{\"url\":\"" + licenceUrl + "\"}"; }
}
