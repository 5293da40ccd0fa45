/*
 * Gson model of the 11613 reply read in Handler2Chat.sellerFindBuyer, where a non-empty group_id
 * selects a group chat over C2C.
 */
package com.galvito.pilaipiwang.model.chat;

import com.google.gson.annotations.SerializedName;

public class UserCreateGroupInfo {
    @SerializedName("group_id")
    private String groupId;

    @SerializedName("store_id")
    private String storeId;

    public String getGroupId() {
        return groupId;
    }

    public String getStoreId() {
        return storeId;
    }
}
