// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic; not served here): only the members the
// app calls. No operator auth page can open here, so there is none to close.
package com.cmic.gen.sdk.auth;

import android.content.Context;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private GenAuthnHelper() { }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper();
        return instance;
    }

    public void quitAuthActivity() { }
}
