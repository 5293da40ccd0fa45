// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: a PUT request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return newBuilder(url).put(body).build();
    }
}
