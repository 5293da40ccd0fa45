/*
 * Carries a store's sign-up check result parsed by Gson. signStatus is a raw int to be compared
 * with the five STORE_SIGN_TYPE constants, and reason, content and several link fields sit
 * alongside it. Every value is read-only after parsing.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckStoreSign implements Serializable {

    // 1表示未实名
    public final static int STORE_SIGN_TYPE_NO_REAL_NAME = 1;
    // 2表示实名失败
    public final static int STORE_SIGN_TYPE_REAL_NAME_NO_PASS = 2;
    // 3实名中
    public final static int STORE_SIGN_TYPE_REAL_NAME_CHECKING = 3;
    // 4表示没有签约，以前签约了现在没签约了
    public final static int STORE_SIGN_TYPE_SIGN_PAST_DUE = 4;
    // 5表示没有签约
    public final static int STORE_SIGN_TYPE_NO_SIGN = 5;

    @SerializedName("uDeskUrl")
    private String uDeskUrl;

    @SerializedName("reason")
    private String reason;

    @SerializedName("counselor_id")
    private String counselorId;

    @SerializedName("html_url")
    private String htmlUrl;

    @SerializedName("content")
    private String content;

    /**
     * Holds the raw sign_status number; a value outside 1 to 5 matches none of the constants
     * above.
     */
    @SerializedName("sign_status")
    private int signStatus;

    /**
     * The initializer takes effect because the class has an implicit no-argument constructor that
     * Gson can call, so a response without succee_status yields false.
     */
    @SerializedName("succee_status")
    private boolean  succeeStatus= false;

    public String getuDeskUrl() {
        return uDeskUrl;
    }

    public String getReason() {
        return reason;
    }

    public String getCounselorId() {
        return counselorId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getContent() {
        return content;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public boolean isSucceeStatus() {
        return succeeStatus;
    }
}
