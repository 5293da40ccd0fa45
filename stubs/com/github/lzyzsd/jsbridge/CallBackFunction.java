// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served here): answers the page's call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
