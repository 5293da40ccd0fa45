// Stand-in for Tencent Push (TPNS / XG, not served here): no push service can register here, so there
// is no token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** The device token the push service gave; "" while unregistered, as here. */
    public static String getToken(Context context) { return ""; }
}
