/*
 * Models one row of a multi-type list. Each static factory builds an instance, sets both type and
 * itemType to one of the five TYPE constants, and fills only the fields that row kind reads, so
 * the other fields stay null or false. getItemType hands itemType to the com.chad.library
 * multi-item adapter, which picks the row layout from it. Instances are Serializable, so every
 * field must be serializable too.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

@Deprecated
public class BuyerSpecialInfo implements Serializable , MultiItemEntity{

    public static final int TYPE_SPECIAL_INFO = 0;// 专题的主要信息

    public static final int TYPE_HOT_SALE_GOODS = 1;// 销量排行

    public static final int TYPE_CHANNEL_GOODS = 2;// 推荐的产品

    public static final int TYPE_CHANNEL_SPECIAL = 3;// 推荐的专题

    public static final int TYPE_CHANNEL_SPECIAL_TITLE = 4;// 专题的标题 即推荐的专题

    /**
     * Palette for getRandomColor. The nextInt bound is colors.length, so adding or removing
     * entries changes the range by itself.
     */
    private String[] colors = {
            "#F78E06","#D02AE6","#FC4703","#F62070","#79DB0E","#0DDAAC","#9E37F8"
    };

    private String title;

    private String desc;

    private Goods goods;

    private int type;

    private BuyerSpecialBean.OtherArticleBean otherArticleBean;

    private ArrayList<Goods> goodsList;

    private boolean isShowAboutTitle;

    private BuyerSpecialBean bean;

    private int itemType;

    public BuyerSpecialBean getBean() {
        return bean;
    }

    public Goods getGoods() {
        return goods;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    public String getDesc() {
        return desc;
    }

    public BuyerSpecialBean.OtherArticleBean getOtherArticleBean() {
        return otherArticleBean;
    }

    /**
     * This setter is public, so itemType can be changed after a factory runs and then no longer
     * match type.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowAboutTitle() {
        return isShowAboutTitle;
    }

    /**
     * Header row that keeps the whole BuyerSpecialBean for the view to read.
     */
    public static BuyerSpecialInfo createInfo(BuyerSpecialBean bean){
        BuyerSpecialInfo info = new BuyerSpecialInfo();
        info.itemType = TYPE_SPECIAL_INFO;
        info.type = TYPE_SPECIAL_INFO;
        info.bean = bean;
        return info;
    }

    public static BuyerSpecialInfo createHotSale(Goods goods){
        BuyerSpecialInfo info = new BuyerSpecialInfo();
        info.itemType = TYPE_HOT_SALE_GOODS;
        info.type = TYPE_HOT_SALE_GOODS;
        info.goods = goods;
        return info;
    }

    public static BuyerSpecialInfo createChannelGoods(ArrayList<Goods> goodsList){
        BuyerSpecialInfo info = new BuyerSpecialInfo();
        info.setItemType(TYPE_CHANNEL_GOODS);
        info.type = TYPE_CHANNEL_GOODS;
        info.goodsList = goodsList;
        return info;
    }

    /**
     * isShowAboutTitle is stored as the caller passes it; the factory does not decide it.
     */
    public static BuyerSpecialInfo createSpecial(BuyerSpecialBean.OtherArticleBean bean,boolean isShowAboutTitle){
        BuyerSpecialInfo info = new BuyerSpecialInfo();
        info.setItemType(TYPE_CHANNEL_SPECIAL);
        info.otherArticleBean = bean;
        info.type = TYPE_CHANNEL_SPECIAL;
        info.isShowAboutTitle = isShowAboutTitle;
        return info;
    }

    public static BuyerSpecialInfo createSpecialTitle(String title,String desc){
        BuyerSpecialInfo info = new BuyerSpecialInfo();
        info.setItemType(TYPE_CHANNEL_SPECIAL_TITLE);
        info.title = title;
        info.desc = desc;
        info.type = TYPE_CHANNEL_SPECIAL_TITLE;
        return info;
    }

    /**
     * A new Random is made on each call, so the same row can get a different color each time it is
     * bound. With seven entries, nextInt(7) yields an index from 0 to 6.
     */
    public String getRandomColor(){
        Random random=new Random();
        return colors[random.nextInt(colors.length)];
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
