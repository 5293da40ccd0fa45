// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR; not served here).
// No device vendor service can be reached here: the certificate is not checked, and InitSdk answers
// "device not supported" (1008612) without calling the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20220520; // the version the app's OaidManager was written for
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static long globalTimeout;

    /** The certificate can only be checked by the vendor SDK; none is accepted here. */
    public static boolean InitCert(Context context, String cert) { return false; }
    public static void setGlobalTimeout(long timeoutMs) { globalTimeout = timeoutMs; }
    public static int InitSdk(Context context, boolean logOn, boolean getOAID, boolean getVAID, boolean getAAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
