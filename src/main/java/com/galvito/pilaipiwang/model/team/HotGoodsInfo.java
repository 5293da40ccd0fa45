/*
 * Wraps a hot-goods entry parsed by Gson, keeping its own id, price, team size and times while
 * reading most goods details from the nested Goods object. Getters that reach into goodsInfo fall
 * back when it is absent: empty text for store, description and sales, null for the image and
 * "0.0" for the original price.
 */
package com.galvito.pilaipiwang.model.team;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.TeamSale;

import java.io.Serializable;

public class HotGoodsInfo implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("tb_add_time")
    private long addTime;
    @SerializedName("tb_start_time")
    private long startTime;
    @SerializedName("tb_end_time")
    private long endTime;
    @SerializedName("tb_price")
    private String tbPrice;
    @SerializedName("team_num")
    private int teamNum;
    @SerializedName("goods_info")
    private Goods goodsInfo;

    public String getGoodsId() {
        return goodsId;
    }
    /**
     * Returns the getImageSpec180 value of the goods' default image, or null rather than empty
     * text when there is no goods info.
     */
    public String getGoodsImage() {
        if (null != goodsInfo) {
            return goodsInfo.getDefaultImage().getImageSpec180();
        }
        return null;
    }

    public String getStoreId() {
    	if(null != goodsInfo){
    		return goodsInfo.getStoreId();
    	}
    	return "";
    }
    
    public Goods getGoodsInfo(){
        return goodsInfo;
    }
    
    public String getDesc(){
    	if (null != goodsInfo) {
            return goodsInfo.getDescription();
        }
    	return "";
    }
    
    /**
     * Comes straight from tb_price, not from the nested goods.
     */
    public String getDiscountPrice(){
    	return tbPrice;
    }
    
    /**
     * Walks goods, spring activity and team sale in turn, and a missing link at any step yields
     * "0.0".
     */
    public String getOriginalPrice(){
    	if (null != goodsInfo) {
    		SpringActivity springActivity = goodsInfo.getSpringActivity();
    		if (springActivity != null) {
    			TeamSale teamSale = springActivity.getTeamSale();
    			if (teamSale != null) {
    				return teamSale.getOrgPackPrice();
    			}
    		}
        }
    	return "0.0";
    }

    public int getTeamNum() {
        return teamNum;
    }

	public String getId() {
		return id;
	}

	public String getSale() {
		if (null != goodsInfo) {
            return goodsInfo.getSales();
        }
		return "";
	}
    
}
