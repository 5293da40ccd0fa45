/*
 * Gson-bound list of entries under emptyJudgmentWayList, each with a dicKey and a status flag.
 * operationType is unannotated, so Gson fills it only from a key of that exact name; otherwise it
 * stays false until set through its setter.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveEmptyPlayModel {

    @SerializedName("emptyJudgmentWayList")
    public ArrayList<LiveMenuList> liveMenuList;

    public class LiveMenuList {

        @SerializedName("dicKey")
        private String dicKey;

        public boolean operationType;

        /**
         * 显示状态
         */
        @SerializedName("status")
        public boolean status;

        public String getDicKey() {
            return dicKey;
        }

        public boolean isOperationType() {
            return operationType;
        }

        public void setOperationType(boolean operationType) {
            this.operationType = operationType;
        }
    }
}
