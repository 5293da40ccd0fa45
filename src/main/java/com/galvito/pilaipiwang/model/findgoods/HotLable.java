/*
 * Holds a hot label as parsed by Gson from label_id, label_name, label_icon and stat_tag. All of
 * its accessors are read-only.
 */
package com.galvito.pilaipiwang.model.findgoods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotLable implements Serializable {
    /** 标签ID */
    @SerializedName(value = "label_id")
    private String lableID;

    /** 标签名称 */
    @SerializedName(value = "label_name")
    private String lableName;

    /** 标签图标 */
    @SerializedName(value = "label_icon")
    private String lableIcon;
    
    @SerializedName("stat_tag")
    private String statTag;

    public String getLableID() {
        return lableID;
    }

    public String getLableName() {
        return lableName;
    }

    public String getLableIcon() {
        return lableIcon;
    }
    
    public String getStatTag() {
		return statTag;
	}
}
