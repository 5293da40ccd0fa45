/*
 * Wraps one item of a mixed buyer list so that a multi-type adapter can pick a layout from
 * getItemType. The Goods, banner and recommend-list constructors set the type themselves, while
 * the generic constructors take any payload and whatever type the caller passes. Only the field
 * that matches the constructor used is filled, and the others stay null.
 */
package com.galvito.pilaipiwang.model.buyer;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.ActivityBannerGoods;

import java.util.List;

public class WrapBuyerData<T> implements MultiItemEntity {

    private Goods goods;
    private ActivityBannerGoods activityBannerGoods;
    private T data;

    public static final int TYPE_ACTIVITY_BANNER = 0;
    public static final int TYPE_ACTIVITY_GOODS = 1;
    public static final int TYPE_EMPTY_VIEW = 2;
    public static final int TYPE_EMPTY_NEW_USER_RED_PACK = 3;
    public static final int TYPE_RECOMMEND_GOODS = 4;
    public static final int TYPE_RECOMMEND_OPEN_SHOP = 5;

    private int type;

    private List<Goods> mRecommendsGoods;

    public WrapBuyerData(List<Goods> recommendsGoods) {
        mRecommendsGoods = recommendsGoods;
        type = TYPE_RECOMMEND_GOODS;
    }

    public WrapBuyerData(ActivityBannerGoods activityBannerGoods) {
        this.activityBannerGoods = activityBannerGoods;
        type = TYPE_ACTIVITY_BANNER;
    }

    public WrapBuyerData(Goods goods) {

        this.goods = goods;
        type = TYPE_ACTIVITY_GOODS;
    }

    /**
     * type is stored as given and is not checked against the TYPE_ constants.
     */
    public WrapBuyerData(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public WrapBuyerData(T data, int type, String id) {
        this.data = data;
        this.type = type;
        this.id = id;
    }

    /**
     * equals and hashCode depend on this public, settable id, so changing it also changes the
     * item's hash.
     */
    public String id;

    @Override
    public int getItemType() {
        return type;
    }

    public ActivityBannerGoods getActivityBannerGoods() {
        return activityBannerGoods;
    }

    public Goods getGoods() {
        return goods;
    }

    public List<Goods> getRecommendsGoods() {
        return mRecommendsGoods;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Items with equal non-empty ids are equal whatever their type or payload; if either id is
     * empty, equality falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (!TextUtils.isEmpty(id) && obj instanceof WrapBuyerData) {
            WrapBuyerData wrapBuyerData = (WrapBuyerData) obj;
            if (!TextUtils.isEmpty(wrapBuyerData.id) && wrapBuyerData.id.equals (id)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Follows equals: uses the id's hash when the id is present and the identity hash otherwise.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }
}
