/*
 * Builds endpoint URLs by appending an index.php controller query to the base URL from
 * ApiURLConfig. Subclasses such as GoodsApi pass these URLs to Request.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.sydato.ppbase.base.net.ApiURLConfig;

public class BaseRequestApi {

    /**
     * This is protected so a subclass can change the host. Every getter below except getMockUrl
     * builds on it, so one override redirects them all.
     */
    protected String getBaseUrl() {
        return ApiURLConfig.getBaseUrl();
    }

    public String getGoodsUrl() {
        return getBaseUrl() + "/index.php?c=goods";
    }

    public String getStoreUrl() {
        return getBaseUrl() + "/index.php?c=store";
    }

    public String getTalent() {
        return getBaseUrl() + "/index.php?c=talent";
    }

    public String getMemberUrl() {
        return getBaseUrl() + "/index.php?c=member";
    }

    public String getLoginUrl() {
        return getBaseUrl() + "/index.php?c=login";
    }

    public String getOssUrl() {
        return getBaseUrl() + "/index.php?c=oss";
    }

    public String getCosUrl() {
        return getBaseUrl() + "/index.php?c=cos";
    }

    public String getReport() {
        return getBaseUrl() + "/index.php?c=report";
    }

    public String getStatistics() {
        return getBaseUrl() + "/index.php?c=statistics";
    }

    /**
     * Returns a fixed address that ignores getBaseUrl, so overriding getBaseUrl does not change
     * it.
     */
    public String getMockUrl() {
        return "http://192.168.1.37:8080/mock/mock";
    }
}
