/*
 * Holds one goods category as parsed by Gson, with each field bound to a snake_case JSON key
 * through @SerializedName. Two fields have no JSON key: `selected` marks the category as chosen
 * and `groupSeleted` marks its group as chosen, and both change only through their setters. The
 * group getters replace empty values: an empty group id reads as "" and an empty group name reads
 * as "其他". `childCates` starts as an empty list and is replaced only through `setChildCates`.
 */
package com.galvito.pilaipiwang.model.findgoods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {

    /**
     * cate_id:分类ID
     * cate_name：分类名称
     * cate_icon:分类图标
     * group_id:分组ID
     * group_name：分组名称
     * group_icon:分组图标
     * sort_order：排序
     * goods_count：分类下的商品数量
     */

    /** 分类ID */
    @SerializedName("cate_id")
    private String cateId;

    /** 分类名称 */
    @SerializedName("cate_name")
    private String cateName;

    /** 分类图标 */
    @SerializedName("cate_icon")
    private String cateIcon;
    
    /** 分类第二图标 */
    @SerializedName("cate_icon2")
    private String cateIcon2;

    /** 分类分组ID */
    @SerializedName("group_id")
    private String groupId;

    /**
     * Read through `getGroupName`, which never returns null or an empty string.
     */
    @SerializedName("group_name")
    private String groupName;

    @SerializedName("group_icon")
    private String groupIcon;

    /** 分类排序号 */
    @SerializedName("sort_order")
    private String sortOrder;

    /** 分类商品数量 */
    @SerializedName("goods_count")
    private String goodsCount;
    
    /** 权重 */
    @SerializedName("weight")
    private String weight;
    
    /** 当前分类是否选中 */
    private boolean selected;
    
    /** 当前分组是否选中 */
    private boolean groupSeleted;
    
    /** 父分类ID */
    @SerializedName("parent_id")
    private String parentID;
    
    /**
     * Exposed read-only through `getStatTag`; it has no setter.
     */
    @SerializedName("stat_tag")
    private String statTag;
    
    /**
     * Starts empty, so `getChildCates` returns a non-null list unless `setChildCates(null)` is
     * called.
     */
    private List<String> childCates = new ArrayList<String>();
    

    public void setWeight(String weight) {
		this.weight = weight;
	}
    
    public String getWeight() {
		return weight;
	}

	public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }
    
    public List<String> getChildCates() {
		return childCates;
	}
    
    public void setChildCates(List<String> childCates) {
		this.childCates = childCates;
	}

    public String getCateIcon() {
        return cateIcon;
    }
    
    public String getCateIcon2() {
		return cateIcon2;
	}

    public String getGoodsCount() {
        return goodsCount;
    }

    /**
     * Both null and "" come back as "", so callers can compare or concatenate the group id without
     * a null check.
     */
    public String getGroupId() {
        if(TextUtils.isEmpty(groupId)){
            return "";
        }
        return groupId;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * A null or empty group name reads as "其他", so categories with no group all share that one
     * label.
     */
    public String getGroupName() {
        if(TextUtils.isEmpty(groupName)){
            return "其他";
        }
        return groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returned exactly as received, as a string; no numeric parsing happens here.
     */
    public String getSortOrder() {
        return sortOrder;
    }
    
    public boolean isSelected() {
		return selected;
	}
    
    public void setSelected(boolean selected) {
		this.selected = selected;
	}
    
    /**
     * Separate from `selected`: this flag marks the group, while `selected` marks the single
     * category.
     */
    public boolean isGroupSeleted() {
		return groupSeleted;
	}
    
    public void setGroupSeleted(boolean groupSeleted) {
		this.groupSeleted = groupSeleted;
	}

	public String getParentID() {
		return parentID;
	}
	
	public String getStatTag() {
		return statTag;
	}
}
