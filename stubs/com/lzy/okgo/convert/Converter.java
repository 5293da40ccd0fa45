// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: turns an OkHttp response into the callback's type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
