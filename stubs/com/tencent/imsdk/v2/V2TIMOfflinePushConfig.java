// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the offline push config: the
// device's push token (the vendor business id it is made with is not read).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
