// Stand-in for VasDolly's channel reader (com.tencent.vasdolly; not served here): the channel is
// written into a release APK by the packaging tool; a build made here carries none, so there is none.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) { return null; }
}
