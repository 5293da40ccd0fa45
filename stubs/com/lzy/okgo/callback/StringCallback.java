// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: reads the body as a String.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
