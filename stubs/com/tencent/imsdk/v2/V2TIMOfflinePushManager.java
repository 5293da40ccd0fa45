// Stand-in for the Tencent IM SDK v2 (its server can't be had here): keeps the logged-in user's
// offline push config (no push server here sends anything with it).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            if (IMServerStandIn.loginUser == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            this.config = config;
        }
        IMServerStandIn.ok(callback);
    }
}
