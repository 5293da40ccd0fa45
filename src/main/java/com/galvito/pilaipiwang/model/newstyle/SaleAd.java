/*
 * Holds a sale ad's texts and dictionary-style values as public fields that Gson fills by their
 * SerializedName keys.
 */
package com.galvito.pilaipiwang.model.newstyle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleAd implements Serializable {

    @SerializedName("activity_des")
    public String activityDes; //去结算>

    @SerializedName("activity_name")
    public String activityName; //规则：批号{code_id}满减大促

    @SerializedName("activity_sub_des")
    public String activitySubDes; //立即去充 >

    @SerializedName("button_type")
    public String buttonType;

    @SerializedName("dict_name")
    public String dictName; //透明链接gif

    @SerializedName("dict_value")
    public String dictValue; //透明标签内分号前链接

    /**
     * parseWithSaleAd in FlashSpecial does not copy this field or buttonType.
     */
    @SerializedName("remark")
    public String remark; //活动标签内分号前时间

}
