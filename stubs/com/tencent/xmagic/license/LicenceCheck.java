// Stand-in for Tencent Effect (XMagic beauty SDK; native, not served here): only the members the app calls.
// The licence cannot be fetched here: setXMagicLicense reports a failure to the listener and no
// licence is stored (no key is made up).
package com.tencent.xmagic.license;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenceCheck {
    private static final LicenceCheck INSTANCE = new LicenceCheck();
    private LicenceCheckListener listener;

    public static LicenceCheck getInstance() { return INSTANCE; }
    public void setListener(LicenceCheckListener l) { listener = l; }
    public void setXMagicLicense(Context context, String url, String key) {
        final LicenceCheckListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onLicenceLoaded(-1, "licence download is not available here: " + url));
    }
    /** The licence fetched from the URL, Base64; none here. */
    public String getBase64Licence() { return null; }
    /** The licence read from the app's licence file, Base64; none here. */
    public String getLicensePathBase64() { return null; }

    public interface LicenceCheckListener {
        void onLicenceLoaded(int result, String msg);
    }
}
