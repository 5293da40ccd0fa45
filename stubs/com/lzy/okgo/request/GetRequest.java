// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: a GET request (params go into the query).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return newBuilder(urlWithParams()).get().build();
    }
}
