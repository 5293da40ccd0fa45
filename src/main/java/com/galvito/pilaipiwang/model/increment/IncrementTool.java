/*
 * Describes one value-added tool category; ID, name, icon and intro are public fields, while the
 * saas and renewal flags are private and read only as booleans.
 */
package com.galvito.pilaipiwang.model.increment;

import com.google.gson.annotations.SerializedName;

/**
 * 增值工具实体
 */
public class IncrementTool {
    /**
     * cate_id : 7
     * cate_name : 报价置顶
     * cate_icon : /include/upload/system/201705/d35e4c_dj.png
     * cate_intro : 网站的分类，排在第一的卖家，在买家采购搜索商品时，始终优先展现。
     * is_saas : 0
     */

    @SerializedName("cate_id")
    public int cateID;
    @SerializedName("cate_name")
    public String cateName;
    @SerializedName("cate_icon")
    public String cateIcon;
    @SerializedName("cate_intro")
    public String cateIntro;
    @SerializedName("is_saas")
    private int isSaas;// 1是saas 0不是
    @SerializedName("renewal_status")
    private String renewalStatus;

    public boolean isSaas() {
        return isSaas == 1;
    }

    /**
     * True only for the exact string "1"; null, "0" or any other text gives false.
     */
    public boolean openRenew() {
        return "1".equals(renewalStatus);
    }
}
