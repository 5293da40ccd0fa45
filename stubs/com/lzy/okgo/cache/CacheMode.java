// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: cache modes (the stand-in keeps cached bodies in memory).
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
