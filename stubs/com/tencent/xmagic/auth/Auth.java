// Stand-in for Tencent Effect (XMagic beauty SDK; native, not served here): only the members the app calls.
// Nothing can verify a licence here: every check fails.
package com.tencent.xmagic.auth;

import android.content.Context;

public class Auth {
    public static AuthResult authByBase64(Context context, String licence, String key) {
        AuthResult r = new AuthResult();
        r.isSucceed = false;
        r.errorCode = licence == null || licence.isEmpty() ? -1 : -2;
        r.msg = "licence cannot be verified here";
        return r;
    }

    public static class AuthResult {
        public boolean isSucceed;
        public int errorCode;
        public String msg;
    }
}
