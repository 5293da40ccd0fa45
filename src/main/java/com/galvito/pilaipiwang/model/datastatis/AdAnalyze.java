/*
 * ORMLite entity for the t_ad_analyze table, holding local ad action records. ad_id is the id
 * column, so the table has at most one row per ad. The seven-argument constructor fills the ad
 * fields, stamps the current time and sets the click action; BrandADGather saves these rows and
 * later reads them back.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 广告数据统计入库数据结构定义
 */
@DatabaseTable(tableName = "t_ad_analyze")
public class AdAnalyze implements Serializable {

    /**
     * Action type codes stored in action_type and sent as action_type in the server parameters.
     */
    public static final int ACTION_TYPE_CLICK = 1;//!- 1：点击
    public static final int ACTION_TYPE_COLLECT = 2;//!- 2：收藏
    public static final int ACTION_TYPE_SHOP_CAR = 3;//!- 3：加入购物车
    public static final int ACTION_TYPE_ORDER = 4;//!- 4：生成订单
    public static final int ACTION_TYPE_EXPOSURE = 5;//!- 5：展示

    /**
     * 推广id
     */
    @DatabaseField(columnName = "ad_id", id = true)
    public String adId;

    /**
     * 广告结束时间
     */
    @DatabaseField(columnName = "ad_end_time")
    public long adEndTime;

    /**
     * 店铺id
     */
    @DatabaseField(columnName = "store_id")
    public String storeId;

    /**
     * 操作类型
     */
    @DatabaseField(columnName = "action_type")
    public int actionType;

    /**
     * 添加时间(毫秒数)
     */
    @DatabaseField(columnName = "add_time")
    public long addTime;

    /**
     * 计划id
     */
    @DatabaseField(columnName = "plan_id")
    public String planId;

    /**
     * 单元id
     */
    @DatabaseField(columnName = "unit_id")
    public String unitId;

    /**
     * 素材id
     */
    @DatabaseField(columnName = "material_id")
    public String materialId;

    /**
     * 广告类型
     */
    @DatabaseField(columnName = "type_Of_ad")
    public String typeOfAd;

    /**
     * Mapped to user_id but not set by either constructor, so a row built by them saves it as
     * null.
     */
    @DatabaseField(columnName = "user_id")
    public String userId;

    /**
     * Empty constructor for ORMLite, which needs one to build rows read from the table.
     */
    public AdAnalyze() {
    }

    public AdAnalyze(String adId, long adEndTime, String storeId, String planId, String unitId, String materialId, String typeOfAd) {
        this.adId = adId;
        this.adEndTime = adEndTime;
        this.storeId = storeId;

        // Every record built this way is stored as a click, whatever action caused it, with
        // addTime in milliseconds.
        this.actionType = ACTION_TYPE_CLICK;
        this.addTime = System.currentTimeMillis();
        this.planId = planId;
        this.unitId = unitId;
        this.materialId = materialId;
        this.typeOfAd = typeOfAd;
    }
}
