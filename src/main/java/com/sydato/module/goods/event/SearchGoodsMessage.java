/*
 * An event carrying a Boolean, whose what code picks a sort or filter action from the constants
 * below.
 */
package com.sydato.module.goods.event;

import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;

public class SearchGoodsMessage extends PPEventMessage<Boolean> {

    public static final int TYPE_SORT_RECOMMEND = 0;//推荐
    public static final int TYPE_SORT_SELL = 1;//销量
    public static final int TYPE_SORT_PRICE = 2;//价格
    public static final int TYPE_SORT_NEW = 3;//新品
    public static final int TYPE_SORT_SCREEN = 4;//筛选
    /**
     * The codes run from 0 to 5, but the constructor does not check that what is one of them.
     */
    public static final int TYPE_SORT_SCREEN_CONFIRM = 5;//筛选确认


    public SearchGoodsMessage(int what, Boolean content) {
        super(what, content);
    }
}
