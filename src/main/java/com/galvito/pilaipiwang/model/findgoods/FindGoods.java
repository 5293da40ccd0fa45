/*
 * Models one entry of the find-goods list. `datatype` tags the entry as categories, a trading
 * area, a banner or a center image, and the entry holds the matching payload. Categories are kept
 * in one list created with the object, which `setCategories` empties and refills. The static
 * `parseCategory` splits a flat category list into rows of three for grid display.
 */
package com.galvito.pilaipiwang.model.findgoods;

import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.store.TradingArea;

import java.util.ArrayList;

public class FindGoods {

    public static final int DATA_TYPE_CATEGORY=0;
    public static final int DATA_TYPE_TRADINGAREA = 1;
    public static final int DATA_TYPE_BUNNER = 2;
    public static final int DATA_TYPE_CENTER_IMAGE = 3;
    /**
     * This list is never replaced, only cleared and refilled, so a reference from `getCaategories`
     * sees later `setCategories` calls.
     */
    private ArrayList<Category> caategories = new ArrayList<Category>();
    private TradingArea tradingArea;
    private Banner banner;
    private int datatype ;


    public FindGoods(int datatype) {
        this.datatype = datatype;
    }

    public void setCategories(ArrayList<Category> categories) {
    caategories.clear();
        // The clear happens before this check, so passing null or an empty list leaves the entry
        // with no categories.
        if(categories == null || categories.size() == 0){
            return;
        }
        caategories.addAll(categories);
    }
    
    public ArrayList<Category> getCaategories() {
		return caategories;
	}
    
    public void setTradingArea(TradingArea tradingArea) {
		this.tradingArea = tradingArea;
	}
    
    public TradingArea getTradingArea() {
		return tradingArea;
	}

    public void setBanner(Banner banner){
        this.banner = banner;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }
    
    public int getDatatype() {
		return datatype;
	}
    public Banner getBanner(){
        return this.banner;
    }
    
    // 按每行3个分组
    public static ArrayList<ArrayList<Category>> parseCategory(ArrayList<Category> categories) {
        // Returns null, not an empty list, when the input is null or empty.
        if(categories == null || categories.size() == 0) return null;
        ArrayList<ArrayList<Category>> newCates = new ArrayList<ArrayList<Category>>();
    	int count = categories.size();
    	
    	ArrayList<Category> cate = null;
		for (int i = 0; i < count; i++) {
			Category c = categories.get(i);
			// Every index divisible by 3 starts a new row. Seven categories give [0,1,2], [3,4,5],
			// [6], so the last row may hold fewer than three. Index 0 always takes this branch, so
			// `cate` is never null in the else branch.
			if (i%3 == 0) {
				cate = new ArrayList<Category>();
				cate.add(c);
				newCates.add(cate);
			}else {
				cate.add(c);
			}
		}
		
		return newCates;
    }

}
