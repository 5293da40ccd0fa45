/*
 * Carries the reply to a start-live request: a room id and a nested LiveProhibit block. Gson fills
 * both from JSON, and they are exposed only through getters.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class StartLiveBean {
    @SerializedName("roomId")
    private String roomId;

    @SerializedName("liveProhibit")
    private LiveProhibit liveProhibit;

    public LiveProhibit getLiveProhibit() {
        return liveProhibit;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Describes any restriction on going live. isProhibit is the switch, and prompt,
     * prohibitReason and unlockTime are text kept exactly as received.
     */
    static public class LiveProhibit {
        /**
         * Kept as the raw int from JSON, 0 when the key is absent; nothing here interprets its
         * values.
         */
        @SerializedName("isOldLive")
        private int isOldLive;

        //是否限制直播
        @SerializedName("prohibit")
        private boolean prohibit;

        //限制提示
        @SerializedName("prompt")
        private String prompt;

        /**
         * Reason text kept as received; none of the getters parse or combine it with prompt.
         */
        @SerializedName("prohibitReason")
        private String prohibitReason;

        //解禁时间
        @SerializedName("unlockTime")
        private String unlockTime;

        public int getIsOldLive() {
            return isOldLive;
        }

        public boolean isProhibit() {
            return prohibit;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getProhibitReason() {
            return prohibitReason;
        }

        public String getUnlockTime() {
            return unlockTime;
        }
    }
}
