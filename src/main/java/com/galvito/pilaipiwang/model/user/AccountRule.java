/*
 * Gson model for one role option of a team member, holding its part id, its name and a selection
 * flag that the screen sets to mark the chosen role.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 团队成员权限
 */
public class AccountRule {
    @SerializedName("is_selected")
    private String isSelected;//是否选中  1选中   0未选中

    @SerializedName("part_id")
    private int type;
    @SerializedName("part_name")
    private String ruleName;

    public int getType() {
        return type;
    }

    public String getRuleName() {
        return ruleName;
    }

    /**
     * A null or empty flag counts as unselected, and so does any value other than the exact string
     * "1".
     */
    public boolean isSelect() {
        if(TextUtils.isEmpty(isSelected))return false;
        if(isSelected.equals("1")){
            return true;
        }else{
            return false;
        }
    }

    public void setSelected(String selected) {
        isSelected = selected;
    }
}
