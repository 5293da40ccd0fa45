// Stand-in for the Hume channel reader (com.bytedance.hume; not served here): the channel is written
// into an APK by the ad platform's packer; a build made here carries none, so it is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) { return ""; }
}
