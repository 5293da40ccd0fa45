/*
 * Models a command message parsed by Gson: type, id and info at the top level, plus an optional
 * nested other object with image, pwd, store and user fields. Everything is read-only. A missing
 * other key leaves getOther() returning null, so callers must check it before reading Other
 * fields.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommandModel implements Serializable {
    /**
     * type : imgTxt
     * id : 329869
     * info : 你在说什么衣服
     */
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("info")
    private String info;

    @SerializedName("other")
    private Other other;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public Other getOther() {
        return other;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing CommandModel; Gson fills it
     * from the other JSON object.
     */
    public class Other {

        @SerializedName("img")
        private String img;

        @SerializedName("pwd")
        private String pwd;
        @SerializedName("store_id")
        private String storeID;
        @SerializedName("user_id")
        private String userID;
        @SerializedName("user_name")
        private String userName;

        public String getPwd() {
            return pwd;
        }

        public String getStoreID() {
            return storeID;
        }

        public String getUserID() {
            return userID;
        }

        public String getImg() {
            return img;
        }

        public String getUserName() {
            return userName;
        }
    }

}
