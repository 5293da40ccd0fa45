/*
 * Gson-mapped profile of a buyer's identity: option lists for identity, style and frequency, the
 * selected values, the categories, stores and business types the buyer favours or excludes, a
 * region, and a flag that blocks nickname edits. All fields are filled only by deserialization.
 * Each getter returns the field's own list, so changes made through it alter this object.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 买手身份信息
 *
 * TODO: 重构，换模型
 */
@Deprecated
public class BuyerIdentity implements Serializable {
    /**
     * The option list comes from the JSON key identity, while the chosen value is a single
     * KeyValue under selected_identity.
     */
    @SerializedName("identity")
    private ArrayList<KeyValue> identitfys;
    @SerializedName("style")
    private ArrayList<KeyValue> styles;
    @SerializedName("frequency")
    private ArrayList<KeyValue> frequency;
    @SerializedName("selected_identity")
    private KeyValue identity;
    /**
     * The selected frequency is a plain string, unlike selected_identity, which is a KeyValue.
     */
    @SerializedName("selected_frequency")
    private String selectedFrequency;
    @SerializedName("fav_cate")
    private ArrayList<FavCate> favCates;//我感兴趣的品类
    @SerializedName("no_fav_cate")
    private ArrayList<FavCate> noFavCates;//我不合适的品类
    @SerializedName("no_fav_store")
    private ArrayList<FavStore> favStores;//我不喜欢的店铺
    @SerializedName("no_fav_business")
    private ArrayList<Business> favBusinesses;//我不喜欢的业务类型
    @SerializedName("selected_region")
    private Region region;
    @SerializedName("if_update")
    private String update;

    @SerializedName("selected_style")
    private ArrayList<Style> selectStyles;

    /**
     * Returns true unless if_update is exactly "1"; null or empty also allow the edit, and "0",
     * for example, gives true.
     */
    public boolean canUpdateNickName() {
        if (TextUtils.isEmpty(update)) {
            return true;
        }

        return !update.equals("1");
    }

    public Region getRegion() {
        return region;
    }

    public KeyValue getIdentity() {
        return identity;
    }

    public String getSelectedFrequency() {
        return selectedFrequency;
    }

    public ArrayList<KeyValue> getIdentitfys() {
        return identitfys;
    }

    public ArrayList<KeyValue> getStyles() {
        return styles;
    }

    public ArrayList<KeyValue> getFrequency() {
        return frequency;
    }

    public ArrayList<FavCate> getFavCates() {
        return favCates;
    }

    public ArrayList<FavCate> getNoFavCates() {
        return noFavCates;
    }

    public ArrayList<FavStore> getFavStores() {
        return favStores;
    }

    public ArrayList<Business> getFavBusinesses() {
        return favBusinesses;
    }

    public ArrayList<Style> getSelectStyles() {
        return selectStyles;
    }

    /**
     * Static nested class, so it needs no enclosing instance; without SerializedName, its JSON
     * keys match the field names under Gson's default naming.
     */
    public static class KeyValue implements Serializable {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Inner, non-static class: each instance holds a reference to an enclosing BuyerIdentity, and
     * Java serialization of it writes that outer object as well.
     */
    public class Region implements Serializable {
        @SerializedName("region_id")
        private String regionId;
        @SerializedName("region_name")
        private String regionName;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }
    }

    /**
     * Entry of the store list, keyed by store_id and store_name.
     */
    public class FavStore implements Serializable {
        @SerializedName("store_id")
        private String storeId;
        @SerializedName("store_name")
        private String storeName;

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }
    }

    /**
     * Used by both the fav_cate and the no_fav_cate lists; only the list that holds an entry tells
     * the two apart.
     */
    public class FavCate implements Serializable {
        @SerializedName("cate_name")
        private String cateName;
        @SerializedName("cate_id")
        private String cateId;

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }
    }

    /**
     * Entry of the no_fav_business list, keyed by business_id and business_name.
     */
    public class Business implements Serializable {
        @SerializedName("business_id")
        private String businessId;
        @SerializedName("business_name")
        private String businessName;

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessName() {
            return businessName;
        }
    }

    /**
     * Entry of the selected_style list, with an id and a display text read from the key style.
     */
    public class Style implements Serializable {
        @SerializedName("style_id")
        private String styleId;
        @SerializedName("style")
        private String style;

        public String getStyle() {
            return style;
        }

        public String getStyleId() {
            return styleId;
        }
    }
}
