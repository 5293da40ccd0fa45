/*
 * Groups analytics label strings in nested classes; the only group is ShopCart, whose compile-time
 * String values each name one shopping-cart action.
 */
package com.galvito.pilaipiwang.util.sensorsdata.SensorsConstants;

/**
 * 神策数据埋点 页面操作相关常量
 */
public class OperationConstants {

    /**
     * A static nested class, so callers use the values as OperationConstants.ShopCart.CONSTANTS_…
     * without any instance.
     */
    public static class ShopCart {
        //************************* 页面操作 *************************

        public static final String CONSTANTS_SHOPCART_CLEAR_INVAIL = "清空失效商品";
        public static final String CONSTANTS_SHOPCART_STORE_NAME  = "店铺名称";
        public static final String CONSTANTS_SHOPCART_COUPON  = "领券";
        public static final String CONSTANTS_SHOPCART_MOVE_TO_COLLECT  = "移入收藏";
        public static final String CONSTANTS_SHOPCART_DELETE  = "删除";
        public static final String CONSTANTS_SHOPCART_DISCOUNT_DESTAIL  = "优惠明细";
        public static final String CONSTANTS_SHOPCART_TOGETHER  = "去凑单";
        public static final String CONSTANTS_SHOPCART_FULLREDUCTION  = "满返";
        public static final String CONSTANTS_SHOPCART_SPEC_SKU  = "商品规格";
        /**
         * Selecting one item and selecting all are separate values, as are editing the cart and
         * settling it.
         */
        public static final String CONSTANTS_SHOPCART_SELECT_ITEM  = "单选选中商品";
        public static final String CONSTANTS_SHOPCART_SELECT_ALL = "全选";
        public static final String CONSTANTS_SHOPCART_EDIT = "编辑";
        public static final String CONSTANTS_SHOPCART_SETTLE = "结算";
    }

}
