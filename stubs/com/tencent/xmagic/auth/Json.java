// Stand-in for Tencent Effect (XMagic beauty SDK; native, not served here): only the members the app calls.
package com.tencent.xmagic.auth;

public class Json {
    public static String toJsonStr(Auth.AuthResult r) {
        return "{\"isSucceed\":" + r.isSucceed + ",\"errorCode\":" + r.errorCode + ",\"msg\":\"" + r.msg + "\"}";
    }
}
