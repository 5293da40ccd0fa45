package com.galvito.pilaipiwang.util.sensorsdata.SensorsConstants;

/**
 * 神策数据埋点  商品相关常量
 */
public class GoodsConstants {

    //************************* 商品属性 *************************

    public static final String GOODS_TYPE_HOME = "首页推荐";                    //商品属性：首页推荐

}
