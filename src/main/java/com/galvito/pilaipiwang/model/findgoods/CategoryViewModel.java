/*
 * Describes one row of a category screen list. `itemViewType` takes one of the four ITEM_
 * constants and says which kind of row it is. The row carries whichever payload it needs: a group
 * name, a list of categories, a list of hot recommendations or a list of trading areas. Unused
 * payloads stay null. The model is Serializable together with its nested Recommend type.
 */
package com.galvito.pilaipiwang.model.findgoods;

import com.galvito.pilaipiwang.model.store.TradingArea;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryViewModel implements Serializable{

    public static final int ITEM_CATEGORY_RECOMMEND = 0;
    public static final int ITEM_CATEGORY_GROUP = 1;
    public static final int ITEM_CATEGORY_CONTENT = 2;
    public static final int ITEM_CATEGORY_BUSINESS = 3;
    /**
     * Equals the number of ITEM_ constants above (0 through 3); it must change whenever a row kind
     * is added.
     */
    public static final int VIEW_TYPE_COUNT = 4;

    /**
     * Defaults to 0, which is ITEM_CATEGORY_RECOMMEND, when `setItemViewType` is never called.
     */
    private int itemViewType;
    private String groupName;
    /** 分类 */
    private ArrayList<Category> categories;
    /** 热门推荐 */
	private ArrayList<Recommend> recommends;
	
	private ArrayList<TradingArea> tradingAreas;

    public void setTradingAreas(ArrayList<TradingArea> tradingAreas) {
		this.tradingAreas = tradingAreas;
	}
    
    public ArrayList<TradingArea> getTradingAreas() {
		return tradingAreas;
	}
    
    public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}
    
    public ArrayList<Category> getCategories() {
		return categories;
	}


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getGroupName() {
		return groupName;
	}

    public void setRecommends(ArrayList<Recommend> recommends) {
        this.recommends = recommends;
    }

    public ArrayList<Recommend> getRecommends() {
        return recommends;
    }
    
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }
    
    public int getItemViewType() {
        return itemViewType;
    }

    /**
     * A plain id/name pair for a hot recommendation; it is Serializable so it can travel inside
     * the outer model.
     */
    public static class Recommend implements Serializable {

        private String id;

        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
