/*
 * Picks the server addresses the app talks to, and most getters use the same three steps. A
 * non-null HOST.server() override wins, debug or test builds then map PPBuildConfig.ENVIRONMENT to
 * a per-environment address, and otherwise the production default stays. Release builds therefore
 * never read ENVIRONMENT. The private nested classes hold per-environment constants for the API,
 * WAP, mobile WAP and gateway hosts. The URL helpers at the end build endpoints on top of
 * getBaseUrl or getWapMHost.
 */
package com.sydato.ppbase.base.net;

import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.request.constact.HOST;

public class ApiURLConfig {

    /**
     * 报名网页
     */
    public static String getSignUpUrl() {
        // Returns a template with two %s placeholders that callers fill with String.format.
        String result = "https://wap.mall.example/activity/index/%s/%s.html";
        if (HOST.server() != null) return HOST.server() + "/activity/index/%s/%s.html";
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            // Environments without a case, such as PRODUCT, keep the default assigned above.
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    result = "https://test-wap.mall.example/activity/index/%s/%s.html";
                    break;
                case RC:
                    result = "https://rc-wap.mall.example/activity/index/%s/%s.html";
                    break;
                case GRAY:
                case HW_GRAY:
                    result = "https://web0-wap.mall.example/activity/index/%s/%s.html";
                    break;
            }
        }

        return result;
    }

    public static String getBaseUrl(){
        String result = ONLINE.API2;
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    // DEV has no API2 constant, so it shares the TEST address.
                    result = TEST.API2;
                    break;
                case RC:
                    result = RC.API2;
                    break;
                case GRAY:
                    result = TEST_ONLINE.API2;
                    break;
                case HW_GRAY:
                    // HW_GRAY gets its own API host here, while getHost and getWapMHost give it
                    // the same addresses as GRAY.
                    result = "https://hw-web0-api2.mall.example";
                    break;
            }
        }

        return result;
    }

    public static String getHost(){
        String result = ONLINE.WAP;
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    result = TEST.WAP;
                    break;
                case RC:
                    result = RC.WAP;
                    break;
                case GRAY:
                case HW_GRAY:
                    result = TEST_ONLINE.WAP;
                    break;
            }
        }

        return result;
    }

    public static String getWapMHost(){
        String result = ONLINE.WAP_M;
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    result = TEST.WAP_M;
                    break;
                case RC:
                    result = RC.WAP_M;
                    break;
                case GRAY:
                case HW_GRAY:
                    result = TEST_ONLINE.WAP_M;
                    break;
            }
        }

        return result;
    }

    public static String getZuulHost() {
        String result = ONLINE.ZUUL;
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                // Unlike the other getters, DEV and TEST map to different gateway hosts here,
                // because DEV defines only a ZUUL constant.
                case DEV:
                    result = DEV.ZUUL;
                    break;
                case TEST:
                    result = TEST.ZUUL;
                    break;
                case RC:
                    result = RC.ZUUL;
                    break;

                case GRAY:
                    result = TEST_ONLINE.ZUUL;
                    break;
                case HW_GRAY:
                    result = "https://hw-gray-zuul.mall.example";
                    break;
             }
        }

        return result;
    }

    public static String getSocketHost() {
        String result = "ws://socket.mall.example";
        if (HOST.server() != null) return HOST.server().replaceFirst("^http", "ws");
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                // GRAY, HW_GRAY and PRODUCT have no case and fall through to the production socket
                // address.
                case DEV:
                case TEST:
                    result = "ws://test.socket.example";
                    break;
                case RC:
                    result = "ws://rc-socket.mall.example";
                    break;
            }
        }

        return result;
    }

    public static String getSignStoreUrl() {
        // The cases return directly instead of assigning a result, so an environment without a
        // case reaches the final return.
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    return "http://test-store-m.mall.example";
                case RC:
                    return "http://rc-store-m.mall.example";
                case GRAY:
                case HW_GRAY:
                    return "https://gray-store-m.mall.example";
                // In debug or test builds PRODUCT returns the https address, the same one a release
                // build returns below.
                case PRODUCT:
                    return "https://store-m.mall.example";
            }
        }
        return "https://store-m.mall.example";
    }

    /**
     * Follows the same override and environment mapping as getSignStoreUrl, so both give the same
     * address in every build.
     */
    public static String getServiceSystemUrl() {
        if (HOST.server() != null) return HOST.server();
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                    return "http://test-store-m.mall.example";
                case RC:
                    return "http://rc-store-m.mall.example";
                case GRAY:
                case HW_GRAY:
                    return "https://gray-store-m.mall.example";
                case PRODUCT:
                    return "https://store-m.mall.example";
            }
        }
        return "https://store-m.mall.example";
    }

    /**
     * The constant holders are read only inside this class. Each value is a scheme plus host with
     * no trailing slash, which the helpers below rely on when they append paths.
     */
    private static class TEST {
        public static final String ZUUL = "https://test-zuul.mall.example";
        public static final String API2 = "https://test-api2.mall.example";
        public static final String WAP = "https://test-wap.mall.example";
        public static final String WAP_M = "http://test-m.mall.example";
    }

    private static class DEV {
        public static final String ZUUL = "http://dev-zuul.mall.example";
    }

    private static class RC {
        public static final String ZUUL = "http://rc-zuul.mall.example";
        public static final String API2 = "https://rc-api2.mall.example";
        public static final String WAP = "https://rc-wap.mall.example";
        public static final String WAP_M = "http://rc-m.mall.example";
    }

    private static class ONLINE {
        public static final String ZUUL = "https://zuul.mall.example";
        public static final String API2 = "https://api2.mall.example";
        public static final String WAP = "https://wap.mall.example";
        public static final String WAP_M = "https://m.mall.example";
    }

    private static class TEST_ONLINE {
        public static final String API2 = "https://web0-api2.mall.example";
        public static final String WAP = "https://web0-wap.mall.example";
        public static final String ZUUL = "https://gray-zuul.mall.example";
        public static final String WAP_M = "https://gray-m.mall.example";
    }

    public static String getUserAuthAnswerWebUrl() {
        return String.format("%s/userAuth",getWapMHost());
    }

    public static String getCouponCenterUrl() {
        String s = "http://act.mall.example/couponCentre";
        // As in getSignUpUrl, the override keeps the path suffix.
        if (HOST.server() != null) return HOST.server() + "/couponCentre";
        if (PPBuildConfig.isDebug() || PPBuildConfig.isTestApk()) {
            switch (PPBuildConfig.ENVIRONMENT) {
                case DEV:
                case TEST:
                // RC shares the test coupon address here rather than having an rc host.
                case RC:
                    s = "http://act.test.example/couponCentre";
                    break;
                case GRAY:
                case HW_GRAY:
                    s = "https://gray-act.mall.example/couponCentre";
                    break;
                case PRODUCT:
                    s = "https://act.mall.example/couponCentre";
                    break;
            }
        }

        return s;
    }

    public static String goodsUrl() {
       return getBaseUrl() + "/index.php?c=goods";
    }

    public static String storeUrl() {
        return getBaseUrl() + "/index.php?c=store";
    }

    public static String memberUrl() {
       return getBaseUrl() + "/index.php?c=member";
    }

    public static String talent() {
       return getBaseUrl() + "/index.php?c=talen";
    }

    public static String loginUrl() {
        return getBaseUrl() + "/index.php?c=login";
    }
}
