/*
 * Holds one customer group as decoded from JSON, mapping group_name, group_id and customer_count
 * onto fields read and written through plain accessors; only the count getter changes its value on
 * the way out.
 */
package com.galvito.pilaipiwang.model.groupmanager;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;

public class GroupModel implements Serializable {


    /**
     * group_id : 243
     * customer_count : 110
     */

    @SerializedName("group_name")
    private String groupName;
    @SerializedName("group_id")
    private String groupID;
    @SerializedName("customer_count")
    private String count;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setCount(String count) {
        this.count = count;
    }


    public String getGroupID() {
        return groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns "0" in place of a count that StringUtil.isEmpty rejects, so a missing customer_count
     * shows as zero; otherwise the raw string comes back.
     */
    public String getCount() {
        return StringUtil.isEmpty(count) ? "0" : count;
    }
}
