/*
 * Deprecated Gson model for a server status flag and its message.
 */
package com.galvito.pilaipiwang.net.okgo;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ResultData {

    @SerializedName("status")
    public boolean status;  //状态

    @SerializedName("msg")
    public String msg;
}
