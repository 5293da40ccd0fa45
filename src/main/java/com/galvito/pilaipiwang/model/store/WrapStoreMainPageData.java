/*
 * Wraps any payload with a row type so that a multi-type list adapter can pick the layout through
 * getItemType.
 */
package com.galvito.pilaipiwang.model.store;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * desc: 包装商铺数据
 */

public class WrapStoreMainPageData<T> implements MultiItemEntity {

    // 标题
    public static final int TYPE_MODULE_TITLE = 0;
    // 结尾
    public static final int TYPE_MODULE_END = 1;
    // 商品列表
    public static final int TYPE_MODULE_GOODS = 2;
    // 推荐
    public static final int TYPE_MODULE_RECOMMOND = 4;

    private int type;
    private T data;

    /**
     * Nothing checks that the type of data suits the row type, so callers must pair them.
     */
    public WrapStoreMainPageData(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
