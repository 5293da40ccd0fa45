/*
 * Holds one home-page menu entry read from JSON through the Gson key names, plus a position set
 * locally. createRecommend builds a fixed entry with id and type "0" without any server data.
 * Equality depends on the menu id alone, so a list can find a menu by id whatever its name, rank
 * or position.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeMenu implements Serializable {
    @SerializedName("menu_id")
    private String menuId;
    @SerializedName("menu_name")
    private String menuName;
    @SerializedName("menu_type")
    private String menuType;
    @SerializedName("rank")
    private String rank;
    @SerializedName("remark")
    private String remark;
    /**
     * Filled by setPosition; none of the annotated JSON keys above map to it.
     */
    private int position;

    public HomeMenu() {
    }

    public String getRemark() {
        return remark;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getRank() {
        return rank;
    }

    public String getMenuType() {
        return menuType;
    }

    /**
     * The name goes through the setter while id and type are assigned directly; remark and rank
     * stay null and position stays 0.
     */
    public static HomeMenu createRecommend() {
        HomeMenu bean = new HomeMenu();
        bean.setMenuName("推荐");
        bean.menuId = "0";
        bean.menuType = "0";
        return bean;
    }

    public String getMenuId() {
        return menuId;
    }

    public HomeMenu(String type) {
        this.menuType = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HomeMenu))
            return false;
        HomeMenu menu = (HomeMenu) obj;
        // Two menus match when both ids are null or the ids are equal strings; name, type, rank
        // and position are ignored, so this entry equals any menu whose id is "0".
        if (this.menuId == null ? menu.getMenuId() == null : this.menuId.equals(menu.getMenuId()))
            return true;
        else
            return false;
    }
}
