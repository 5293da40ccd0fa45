/*
 * Identifies a goods chat by a numeric goods id and a group id string, and also carries a default
 * image. It is built either empty or with all three values, and it has no setters. Two instances
 * are equal when the goods ids match and the group ids are both null or equal. The image takes no
 * part in this.
 */
package com.galvito.pilaipiwang.model.message;

import com.galvito.pilaipiwang.model.goods.GoodsImage;

public class GoodsMessageInfo {

    private int goodsId;
    private String easemobGroupId;
    private GoodsImage defaultImage;



    /**
     * Leaves goodsId at 0 and both references null.
     */
    public GoodsMessageInfo(){

    }

    public GoodsMessageInfo(int goodsId,String easemobGroupId,GoodsImage goodsImage){
        super();
        this.goodsId=goodsId;
        this.easemobGroupId=easemobGroupId;
        this.defaultImage=goodsImage;
    }


    public int getGoodsId() {
        return goodsId;
    }

    public String getgroupId() {
        return easemobGroupId;
    }

    public GoodsImage getDefaultImage() {
        return defaultImage;
    }

    /**
     * The id the goods chat is kept under, which is its group id.
     */
    public String getLoginId() {
        return easemobGroupId;
    }


    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, and it also accepts subclasses of this class.
        if(o==null||!(o instanceof  GoodsMessageInfo)){
            return  false;
        }
        GoodsMessageInfo other=(GoodsMessageInfo)o;
        // e.g. goodsId 5 with group "g1" equals goodsId 5 with group "g1", and two with null
        // groups are equal too, but 5 with "g1" and 5 with null are not.
        if(other.getGoodsId()==this.getGoodsId()&&(easemobGroupId==null?other.getgroupId()==null:easemobGroupId.equals(other.getgroupId()))){
            return true;
        }
        return false;
    }
}
