// Stand-in for the Tencent IM SDK v2 (its server can't be had here): options of initSDK.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
