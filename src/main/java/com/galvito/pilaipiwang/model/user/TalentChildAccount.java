/*
 * Holds one child account of a talent as a serializable bean: user id, user name, portrait and
 * mobile number, each stored as a string.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A child account of a talent.
 */
public class TalentChildAccount implements Serializable {
    private String userId;
    private String userName;
    private String portrait;
    /**
     * Gson binds the JSON key phone_mob to this field, while the other three fields bind to keys
     * equal to their own names, so renaming any of those changes which JSON value they receive.
     */
    @SerializedName("phone_mob")
    private String phoneMob;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }
}
