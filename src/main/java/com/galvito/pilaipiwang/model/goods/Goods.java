/*
 * Holds one goods item as Gson parses it from several server payloads, plus view state that list
 * and detail screens set on it. SerializedName alternates let one field take any of several key
 * spellings. Most flags arrive as strings such as "1" and "0", and the is-getters turn them into
 * booleans, each with its own rule for empty and other values. Display text is worked out on
 * demand: prices from the pack and retail prices, with a live-sale or spring-sale price from
 * springActivity taking precedence; gold deduction text from the store's gold status and the goods
 * or store rate; and a region line from address, market and doorplate. Two constructors copy
 * fields from CommonGoodsModel and PromotionGoods, collect sends a follow or unfollow request
 * through the given server api, and splitGoodsData cuts a list into fixed-size groups.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.activity.GoodsPromotion;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.goods.activity.SpringSale;
import com.galvito.pilaipiwang.model.main.Comment;
import com.galvito.pilaipiwang.model.newstyle.AdBanner;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.sydato.app.biz.base.model.ActivityInfoModel;
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel;
import com.sydato.app.bundle.account.model.StoreLevel;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品模型
 */

public class Goods implements Serializable {
    //商品类型
    public final static int GOODS_TYPE_GOODS = 0;//商品
    /**
     * These values are stored in goodsType through setGoodsType. An int field starts at 0, so a
     * goods that was only parsed reads as GOODS_TYPE_GOODS until something sets another type.
     */
    public final static int GOODS_TYPE_RECOMMEND = 1;//拼图推荐
    public final static int GOODS_TYPE_BANNER = 2;//Banner
    public final static int GOODS_TYPE_EMPTY = 3;//无货
    /**
     * The footer and header constants form a separate numbering: 1 and 2 here equal
     * GOODS_TYPE_RECOMMEND and GOODS_TYPE_BANNER. Compare a value only with constants from its own
     * group.
     */
    public static final int VIEW_FOOTER_LOADING = 1;//FooterView

    //拼图首页
    public final static int VIEW_FOOTER_LOADED = 2;//FooterView
    public static final int VIEW_TYPE_FOOTER_VIEW = 4;  //FooterView
    public static final int VIEW_TYPE_HEADER_VIEW = 5;  //HeaderView
    /**
     * Gson writes this id under "mGoodsId" and reads any of the four keys, so payloads that spell
     * the id differently all fill the same field. equals compares goods by this id alone.
     */
    @SerializedName(value = "mGoodsId", alternate = {"goodsId", "goods_id"})
    private String goodsdId;//商品ID
    @SerializedName("description")
    private String description;//商品描述
    @SerializedName("collect")
    private String collect;//关注数量
    @SerializedName("sort_name")
    private String goodsNum;//商品货号
    /**
     * Like the id, the pack price is read from any of three spellings. getPackPrice, getLowPrice
     * and getWholesalePrice2 fall back to "0" when it is empty, but getPrice reads the raw field.
     */
    @SerializedName(value = "mPackPrice", alternate = {"packPrice", "pack_price"})
    private String packPrice;//批发价
    @SerializedName("retail_price")
    private String retailPrice;//零售价
    @SerializedName(value = "mStoreId", alternate = {"storeId", "store_id"})
    private String storeId;//店铺ID
    @SerializedName("default_image")
    private GoodsImage image;//默认图片
    @SerializedName("cate_name")
    private String cateName;//分类名称
    @SerializedName("sgrade")
    private StoreLevel level;//档口等级
    @SerializedName("evaluate")
    private GoodComment evaluate;
    @SerializedName("message")
    private ArrayList<Comment> message;//评论
    @SerializedName("message_count")
    private int messageCount;//评论数量
    @SerializedName("goods_gold_buy")
    private String goodsGoldBuy;//金币可抵数量
    @SerializedName("goods_attr")
    private List<AttributeModel> goodsAttr;//商品属性
    @SerializedName("spec")
    private ArrayList<GoodsSpec> goodsSpec;//商品
    @SerializedName("store_brand_label")
    private String storeBrandLabel;//商品品牌类型
    @SerializedName("store_name")
    private String storeName;//店铺名称
    @SerializedName("store_logo")
    private String storeImage;//店铺头像
    @SerializedName("store_fav")
    private String storeFav;//是否收藏店铺
    @SerializedName("fav")
    private String fav;//是否关注商品
    @SerializedName("easemob_groupid")
    private String groupId;//聊天ID
    @SerializedName("cate_id")
    private String cateId;//类别Id
    @SerializedName("goods_gen")
    private String goodsGen;//是否是一件代发
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("second_image")
    private GoodsImage secondImage;//第二张图
    @SerializedName("goods_images")
    private ArrayList<GoodsImage> images;//第一张到第六张图片
    @SerializedName("activity")
    private SpringActivity springActivity;//春季活动
    @SerializedName("isAd")
    private String isAd;//是否是广告文字（0：否，1：是）
    @SerializedName("ext_id")
    private String extId;
    /**
     * The request, trace id and trace info fields each accept a "local_" key or the server's
     * spellings, so a Goods written out under the local names can be read back with its tracing
     * values kept.
     */
    @SerializedName(value = "local_request_id", alternate = {"request_id", "requestId"})
    private String requestId;
    @SerializedName(value = "local_trace_id", alternate = {"trace_id", "traceId"})
    private String traceId;
    @SerializedName(value = "local_trace_info", alternate = {"trace_Info", "traceInfo"})
    private String traceInfo;
    private boolean isTop = false;
    @SerializedName("ext_title") //商品的目标人群文案
    private String extTitle;
    @SerializedName("ext_description") //商品目标人群的具体文案描述
    private String extDescription;

    private String markDate;// 下架记忆

    /**
     * Has no SerializedName. In the code shown it changes only through setStatus.
     */
    private String status;//是否下架（1：是，0：否）

    @SerializedName("region_name")
    private String address;//发货地址

    @SerializedName("doorplate")
    private String doorplate;//门牌号

    @SerializedName("parent_name")
    private String parentName;


    @SerializedName("last_date")
    private String lastDate;//时间

    @SerializedName("wap")
    private String wapLink;
    @SerializedName("market_name")
    private String market;//市场名称
    private boolean isRecommend;
    @SerializedName("weight")
    private String weight;//品类属性ID
    @SerializedName("stock_state")
    private int stockState;
    @SerializedName("youzhi")
    private String youzhi; //此商品是否是诚信批发档口的商品，1-是；0-否；
    @SerializedName("if_show")
    private String ifShow;//商品当前是够在档口显示出来
    @SerializedName("if_new")
    private String ifNew;
    private String closed;//档口是否关闭
    @SerializedName("sizeChart")
    private ArrayList<String> charts;
    @SerializedName("exchangeable")
    private String exchangeable; // 商品是否支持流通金币购买 1-支持；0-不支持；2-可与金币混合交易(现金+金币)
    @SerializedName("vip_show_grade")
    private String vipShowGrade; // 是否显示VIP标识，1-显示；0-不显示；
    @SerializedName("is_choice")
    private boolean isChoice;//档口是否是精选档
    public ArrayList<RecommendGoods> recommendGoods;
    /**
     * Holds one of the GOODS_TYPE_* constants, set through setGoodsType.
     */
    private int goodsType;//商品类型
    @SerializedName("factoryId")
    private String factoryId;//所有者标识
    @SerializedName("factoryPackageId")
    private String factoryGrade;//会员类别标识
    /**
     * Gson creates Goods through the no-argument constructor when one exists, so this false stays
     * when the key is missing. The same holds for isTop's false and isSubjectPass's 0.
     */
    @SerializedName("isFactory")
    private Boolean isFactory = false;     //是否工厂
    @SerializedName("hasLiveExplainVideo")
    public boolean hasLiveExplainVideo;  //是否有直播中讲解视频
    @SerializedName("error_tips")
    public String erroTips;

    @SerializedName("originImage")
    private String originImage;//原图
    @SerializedName("videoSource")
    private String videoSource;//视频资源类型

    @SerializedName("activityItem")
    public ActivityInfoModel activityItem;
    @SerializedName("activityInfo")
    public List<ActivityInfoModel> activityInfo;
    @SerializedName("is_newbie_zone_goods")
    private String isNewGoods;//是否新手展示
    @SerializedName("is_platform_new_user")
    private String isNewUser;//是否新用户可买
    @SerializedName("goodsPlanID")
    public String goodsPlanID;//是否闪电发货
    @SerializedName("goodsTimeInterval")
    public String goodsTimeInterval;//闪电发货时间间隔
    @SerializedName("goodsTimeIntervalID")
    public String goodsTimeIntervalID;//闪电发货时间间隔ID（ 以此字段作为区分，是否要添加闪电发货标签）
    @SerializedName("video_url")
    private String videoUrl;//商品视频链接
    @SerializedName("isStrollUsed")
    private String isStrollUsed;//是否使用小助手（1：是，0：否）
    @SerializedName("goodsPurchaseStatus")
    public Integer goodsPurchaseStatus;//购买状态（1：立即购买，0：即将开始、售罄）
    @SerializedName("goodsPurchaseType")
    public Integer goodsPurchaseType;//购买状态类型（0：灰色 1：橙色）
    @SerializedName("goodsPurchaseBottonText")
    public String goodsPurchaseBottonText;//购买状态
    @SerializedName("directional_banner_id")
    private String directionalBannerId;

    /**
     * 优品档、幸运星档标识
     */
    @SerializedName("store_type_extend")
    public int storeTypeExtend;

    /**
     * 优品档、幸运星档标题
     **/
    @SerializedName("store_type_extend_text")
    public String storeTypeExtendText;

    /**
     * 优品档、幸运星档链接
     */
    @SerializedName("store_type_extend_url")
    public String storeTypeExtendUrl;

    @SerializedName("goods_source_type")
    private String goodsSourceType;//商品来源类型（0：批发市场 1：工厂 2批发城）

    @SerializedName("add_soure")
    private String addSoure;//商品新增来源

    @SerializedName("showSales")
    private String showSales;//预计出单量/热销

    @SerializedName("salesVolumeDesc")
    private String salesVolumeDesc;//销量描述

    @SerializedName("sales")
    private String sales;//销量

    @SerializedName("is_sync")
    private String isSync;//是否优选同步

    /**
     * 赠品
     */
    @SerializedName("activity_id")
    private String activityId;

    /**
     * 商品code
     */
    @SerializedName("code")
    private String code;

    @SerializedName("description_text")
    private String descriptionText;

    @SerializedName("defaultImage")
    public String defaultImageUrl;//大图

    @SerializedName("store_type")
    private String storeType;

    @SerializedName("display_rate")
    private String displayRate;

    public AdBanner banner;

    @SerializedName("commission_rate")
    private String commissionRate;

    @SerializedName("discount_price")
    private String discountPrice;//达人卖货价格

    private String emptyHint;

    @SerializedName("evaluate_total")
    private int evaluateTotal;

    private int footerViewType;

    @SerializedName("goods_stock")
    private String goodsStock;

    @SerializedName("honesty_img")
    private String honestyImg;

    @SerializedName("in_live_goods")
    private boolean inLiveGoods;

    private boolean isLook;

    public boolean isTargetedDelivery;

    @SerializedName("last_update")
    private String lastUpdate;

    @SerializedName("sort_order")
    private int sortOrder;

    private boolean vipGoods;

    public Integer isSubjectPass = 0;

    private String discount;

    public List<StoreFeatureServiceBean> getFeatureServiceList() {
        return featureServiceList;
    }

    public void setFeatureServiceList(List<StoreFeatureServiceBean> featureServiceList) {
        this.featureServiceList = featureServiceList;
    }

    @SerializedName("featureServiceList")
    private List<StoreFeatureServiceBean> featureServiceList;


    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The store coupon and the optimal coupon carry no SerializedName and are filled only through
     * their setters.
     */
    private StoreCoupon storeCoupon;

    private StoreCouponModel mOptimalCoupon;

    public StoreCoupon getStoreCoupon() {
        return storeCoupon;
    }

    public void setStoreCoupon(StoreCoupon storeCoupon) {
        this.storeCoupon = storeCoupon;
    }
    public void setOptimalCoupon(StoreCouponModel optimalCoupon) {
        mOptimalCoupon = optimalCoupon;
    }

    public StoreCouponModel getOptimalCoupon() {
        return mOptimalCoupon;
    }

    @SerializedName("wechat_activity_id")
    private String wechatActivityID;

    public String getWechatActivityID() {
        return wechatActivityID;
    }

    @SerializedName("storeTradingAreaName")
    private String storeTradingAreaName;

    public String getStoreTradingAreaName() {
        return storeTradingAreaName;
    }

    public void setStoreTradingAreaName(String storeTradingAreaName) {
        this.storeTradingAreaName = storeTradingAreaName;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }


    public Goods() {

    }

    /**
     * Copies only the listing fields from the common model. goodsNum comes from getSortMax, and
     * the default image URL is wrapped in a new GoodsImage whose other two arguments are null. All
     * other fields keep their defaults, so flags such as fav read as false.
     */
    public Goods(CommonGoodsModel model) {
        goodsdId = model.getGoodsId();
        description = model.getDescription();
        goodsNum = model.getSortMax();
        packPrice = model.getPackPrice();
        retailPrice = model.getRetailPrice();
        storeId = model.getStoreId();
        image = new GoodsImage(model.getDefaultImage(), null, null);
        cateName = model.getCateName();
        parentName = model.getParentCateName();
    }

    public Goods(PromotionGoods promotionGoods) {
        goodsdId = promotionGoods.getGoodsId();
        discount = promotionGoods.getDiscount();
        packPrice = promotionGoods.getPackPrice();
        description = promotionGoods.getDescription();
        image = promotionGoods.getDefaultImage();
        storeId = promotionGoods.getStoreId();
        retailPrice = promotionGoods.getRetailPrice();
        packPrice = promotionGoods.getPackPrice();
        springActivity = new SpringActivity();
        // This must run after packPrice, discount and retailPrice are assigned above, because the
        // promotion is built from those values. springActivity is created fresh here, so
        // getWholesalePrice and getDiscountPrice then read this promotion's activity.
        GoodsPromotion goodsPromotion = new GoodsPromotion(packPrice, promotionGoods.getDiscount(), retailPrice);
        springActivity.setGoodsPromotion(goodsPromotion);
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public Boolean isFactory() {
        return isFactory;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryGrade() {
        return factoryGrade;
    }

    /**
     * Only the exact labels "52" and "53" map to drawables. Null or any other label returns 0,
     * which is no valid resource id, so callers have to test for 0 before using the result.
     */
    public int getStoreBrandDrawableRes() {
        if (storeBrandLabel != null && storeBrandLabel.equals("52")) {
            // 52 专业特卖
            return R.drawable.ic_store_brand_tag_specialty;
        } else if (storeBrandLabel != null && storeBrandLabel.equals("53")) {
            // 53 档口直营
            return R.drawable.ic_store_brand_tag_direct;
        }
        return 0;
    }

    /**
     * Returns 0 for an empty or non-integer value, so "7" gives 7 and "abc" gives 0.
     * getGoodsSourceName then reads that 0 as a phone upload.
     */
    public int getAddSoure() {
        return TextUtils.isEmpty(addSoure) ? 0 : VerifyUtil.isInteger(addSoure) ? Integer.parseInt(addSoure) : 0;
    }

    /**
     * Only the exact string "1" counts as synced. Null, empty, "0" and any other text give false.
     */
    public boolean isSync() {
        if (TextUtils.isEmpty(isSync)) {
            return false;
        }
        return isSync.equals("1") ? true : false;
    }

    /**
     * Writes the same "1"/"0" form that isSync reads back.
     */
    public void setSync(boolean sync) {
        if (sync) this.isSync = "1";
        else this.isSync = "0";
    }

    public boolean isInLiveGoods() {
        return inLiveGoods;
    }

    public String getDisplayRate() {
        return displayRate;
    }

    public String getDiscount() {
        return discount;
    }

    public String getParentName() {
        return parentName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setStoreId(String mStoreId) {
        this.storeId = mStoreId;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }


    /**
     * A null or empty source type is reported as "0", so callers always get a non-empty string.
     */
    public String getGoodsSourceType() {
        return TextUtils.isEmpty(goodsSourceType) ? "0" : goodsSourceType;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return cateId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * True only for exactly "1". Empty or other values mean the goods is not a one-piece drop-ship
     * item.
     */
    public boolean isGoodGen() {
        if (TextUtils.isEmpty(goodsGen)) {
            return false;
        }
        return "1".equals(goodsGen);
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * 明星货源取达人卖货的价格
     *
     * @return
     */
    public String getTalentDiscountPrice() {
        return discountPrice;
    }

    public String getParentId() {
        return parentId;
    }

    public GoodComment getEvaluate() {
        return evaluate;
    }

    /**
     * Unlike the "1"-only flags such as isSync, any non-empty value other than "0" counts as true
     * here, so "2" gives true. The same rule is used in isStrollUsed, isNewUser and isNewGoods.
     */
    public boolean isAd() {
        return !TextUtils.isEmpty(isAd) && !isAd.equals("0");
    }
    public boolean isStrollUsed() {
        return !TextUtils.isEmpty(isStrollUsed) && !isStrollUsed.equals("0");
    }

    /**
     * 是否显示VIP标识
     *
     * @return
     */
    public boolean isVipShow() {
        if (TextUtils.isEmpty(vipShowGrade)) {
            return false;
        }
        return "1".equals(vipShowGrade);
    }

    /** Sets the VIP mark flag: true stores "1", false "0". */
    public void setVipShowGrade(boolean show) {
        vipShowGrade = show ? "1" : "0";
    }

    /**
     * Only "1" marks the goods as new. Null, empty and any other value give false.
     */
    public boolean isNewStyle() {
        if (TextUtils.isEmpty(ifNew)) {
            return false;
        }
        return ifNew.equals("1") ? true : false;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setStoreImage(String url) {
        this.storeImage = url;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setGoodsdId(String goodsdId) {
        this.goodsdId = goodsdId;
    }

    /**
     * 档口类型
     *
     * @return
     */
    public int getStoreType() {
        // An empty store type gives -1. Anything else goes through Integer.parseInt, so "3" gives
        // 3, while non-numeric text such as "a" throws NumberFormatException out of this getter.
        return TextUtils.isEmpty(storeType) ? -1 : Integer.parseInt(storeType);
    }

    /**
     * Starts from the getPrice range and replaces it with an activity price, where a live sale
     * beats a spring sale. With pack "10" and retail "12" and no activity, the result is "¥10 -
     * ¥12". With a spring sale at "8" it is "¥8". With both a live sale at "7" and a spring sale
     * at "8" it is "¥7".
     */
    public String getWholesalePrice() {
        SpringActivity springActivity = getSpringActivity();
        String price = getPrice();
        LiveSale liveSale = null;
        SpringSale springSale = null;
        if (springActivity != null) {
            liveSale = springActivity.getLiveSale();
            springSale = springActivity.getSpringSale();
        }
        if (liveSale == null) {
            if (springSale != null) {
                price = "¥" + springSale.getActivityPrice();
            }
        } else {
            price = "¥" + liveSale.getActivityPrice();
        }
        return price;
    }

    /**
     * Uses the same precedence as getWholesalePrice but returns a number: the base is getPackPrice
     * ("0" when empty) with no range, and the chosen text goes through Float.parseFloat. For
     * example, "10.5" gives 10.5f. An activity price that is not numeric makes this throw.
     */
    public float getWholesalePrice2() {
        SpringActivity springActivity = getSpringActivity();
        String price = getPackPrice();
        LiveSale liveSale = null;
        SpringSale springSale = null;
        if (springActivity != null) {
            liveSale = springActivity.getLiveSale();
            springSale = springActivity.getSpringSale();
        }
        if (liveSale == null) {
            if (springSale != null) {
                price = springSale.getActivityPrice();
            }
        } else {
            price = liveSale.getActivityPrice();
        }
        return Float.parseFloat(price);
    }

    /**
     * The rate is stored as a fraction and turned into a whole percent by truncation, so "0.1"
     * gives 10. Empty gives 0, and non-numeric text throws NumberFormatException.
     */
    public int getGoodsGoldRate() {
        if (TextUtils.isEmpty(goodsGoldRate)) {
            return 0;
        }
        float rate = Float.parseFloat(goodsGoldRate);
        return (int) (rate * 100);
    }

    public void setRecommend(boolean recommend) {
        this.isRecommend = recommend;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public List<AttributeModel> getGoodsAttr() {
        return goodsAttr;
    }

    /**
     * Only "1" marks a goods from an honest-wholesale store. Null or empty give false.
     */
    public boolean isVip() {
        if (youzhi == null || youzhi.length() == 0) {
            return false;
        } else {
            return youzhi.equals("1");
        }
    }

    public void setGoodsSpec(ArrayList<GoodsSpec> goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public String getSales() {
        return sales;
    }

    public String getSalesVolumeDesc() {
        return salesVolumeDesc;
    }

    /**
     * Appends the raw sales field, so a null sales value yields the text "销量：null".
     */
    public String getSalesString() {
        StringBuilder sb = new StringBuilder();
        sb.append("销量").append("：").append(sales);
        return sb.toString();
    }

    public StoreLevel getLevel() {
        return level;
    }

    public GoodsImage getSecondImage() {
        return secondImage;
    }

    public void setSecondImage(GoodsImage secondImage) {
        this.secondImage = secondImage;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public ArrayList<GoodsSpec> getGoodsSpec() {
        return goodsSpec;
    }

    /**
     * Joins address, market and doorplate with "·" and skips an empty market or doorplate. Address
     * "A", market "M" and doorplate "5" give "A·M·5". A null address with market "M" gives "·M",
     * because only the address falls back to "".
     */
    public String getRegion() {
        String region = "";
        region += getAddress() == null ? "" : getAddress();
        if (getMarket() != null && getMarket().length() != 0) {
            region += ("·" + getMarket());
        }
        if (doorplate != null && doorplate.length() != 0) {
            region += ("·" + doorplate);
        }
        return region;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    /**
     * The region without the doorplate: address, then "·" and the market when there is one.
     */
    public String getRegionMarket() {
        String region = getAddress() == null ? "" : getAddress();
        if (getMarket() != null && getMarket().length() != 0) {
            region += ("·" + getMarket());
        }
        return region;
    }

    /**
     * Unboxes the Boolean from isFav, which is true only when fav is "1".
     */
    public boolean isCollectGoods() {
        return isFav();
    }

    /**
     * The collect count goes up or down by one after the server took the change; it stays at 0 or
     * above, and a count that is not a number is left as it is.
     */
    public void addCollectNumber() {
        changeCollectNumber(1);
    }

    public void cutCollectNumber() {
        changeCollectNumber(-1);
    }

    /**
     * getCollect turns an empty count into "0", so parsing starts from a number whenever one is
     * present. "5" plus 1 gives "6", and "0" minus 1 is clamped by Math.max to "0". The trim lets
     * " 5 " parse as well.
     */
    private void changeCollectNumber(int delta) {
        try {
            collect = String.valueOf(Math.max(0, Integer.parseInt(getCollect().trim()) + delta));
        } catch (NumberFormatException ignore) {
        }
    }

    /**
     * Returns the same list as getGoodsAttr, under another name.
     */
    public List<AttributeModel> getGoods_attr() {
        return goodsAttr;
    }

    public String getWapLink() {
        return wapLink;
    }

    public void setWapLink(String wapLink) {
        this.wapLink = wapLink;
    }

    public ArrayList<Comment> getMessage() {
        return message;
    }

    public String getFav() {
        return fav;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsType() {
        return goodsType;
    }

    /**
     * Null, empty and "0" all collapse to null, so callers only need a null check to know whether
     * a chat group exists.
     */
    public String getGroupId() {
        if (groupId == null || groupId.length() == 0 || groupId.equals("0")) {
            return null;
        }
        return groupId;
    }

    public String getCateName() {
        return cateName;
    }

    /**
     * Returns a boxed Boolean that is false for a null or empty flag and true only for "1".
     * collect reads it to choose between follow and cancel.
     */
    public Boolean isFav() {
        if (fav == null || fav.length() == 0) {
            return false;
        } else {
            return fav.equals("1");
        }
    }

    /**
     * Only "1" means the store is favourited. Null or empty give false.
     */
    public boolean isStoreFav() {
        if (storeFav == null || storeFav.length() == 0) {
            return false;
        } else {
            return storeFav.equals("1");
        }
    }

    /** The raw flag: "1" when the store is favourited. */
    public String getStoreFav() {
        return storeFav;
    }

    public void setStoreFav(String storeFav) {
        this.storeFav = storeFav;
    }

    /**
     * A pair of selection flags with their own setters, separate from isSelect and isDelete
     * further down. Each pair is changed only through its own methods.
     */
    private boolean isSelected;
    private boolean isAllSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setIsAllSeleted(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    public void setRateNum(String rateNum) {
        this.goodsGoldRate = rateNum;
    }

    /**
     * An empty flag counts as shown, and "0" also counts as shown. Any other value, such as "1" or
     * "2", gives false.
     */
    public boolean isShow() {
        if (TextUtils.isEmpty(ifShow)) {
            return true;
        }
        return ifShow.equals("0") ? true : false;
    }

    /**
     * 判断商品是否已经售罄
     *
     * @return
     */
    public boolean isSoldOut() {
        // An empty flag means the goods is not sold out. Both "0" and "2" mark it as sold out.
        if (TextUtils.isEmpty(ifShow)) {
            return false;
        }
        return ifShow.equals("0") || ifShow.equals("2") ? true : false;

    }

    public String getIfShow() {
        return ifShow;
    }

    public void setIfShow(String ifShow) {
        this.ifShow = ifShow;
    }

    /**
     * The null-safe equals makes an unset closed flag read as open.
     */
    public boolean isClosed() {
        return "1".equals(closed);
    }

    public String getStoreName() {
        return storeName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Goods) {
            Goods going = (Goods) obj;
            // Only goodsdId is compared, so two Goods with the same id are equal even when their
            // prices or flags differ. List lookups such as contains and remove therefore match by
            // id.
            return goodsdId.equals(going.getGoodsdId()) ? true : false;
        }
        return false;
    }

    /**
     * Writes the "1"/"0" form that isFav and collect read.
     */
    public void setFav(boolean fav) {
        if (fav) this.fav = "1";
        else this.fav = "0";
    }

    /**
     * Collects this goods, or cancels the collection when it is already collected (fav "1"), as
     * Store.collect does for a store. Answer 0 reports onCollectSuccess and 2 onCancelCollect; a
     * failed request shows its error as a toast; other answers reach no listener. fav is left
     * unchanged here until setFav is called.
     */
    public void collect(com.galvito.pilaipiwang.net.GoodsServerApi serverApi, com.sydato.app.bundle.account.model.User user,
                        final com.galvito.pilaipiwang.model.main.GoodsModel.OnCollectListener listener) {
        // The server api takes a list of ids, so this single goods is wrapped in a one-element
        // list.
        ArrayList<String> goodsIds = new ArrayList<>();
        goodsIds.add(goodsdId);
        serverApi.collect(user, goodsIds, isFav() ? "1" : "0", new com.belreren.net.ApiListener<Integer>() {
            @Override
            public void onResponse(com.belreren.net.ApiResponse<Integer> response) {
                if (response.hasError()) {
                    com.sydato.app.lib.toast.PPToast.show(response.getErrorMsg());
                } else if (response.get() != null && listener != null) {
                    // The Integer answer is compared with FAV_SUCCESS and CANCEL_FAV_SUCCESS by
                    // ==. The listener is also skipped when it is null or when the body is empty.
                    if (response.get() == com.galvito.pilaipiwang.net.PiPiServer.FAV_SUCCESS) {
                        listener.onCollectSuccess();
                    } else if (response.get() == com.galvito.pilaipiwang.net.PiPiServer.CANCEL_FAV_SUCCESS) {
                        listener.onCancelCollect();
                    }
                }
            }
        });
    }

    public String getGoodsdId() {
        return goodsdId;
    }

    /** The goods id under the name the goods details page's similar goods read it. */
    public String getId() {
        return goodsdId;
    }

    public String getStoreLogo() {
        return storeImage;
    }

    /**
     * An empty store id is returned as "", never null.
     */
    public String getStoreId() {
        return TextUtils.isEmpty(storeId) ? "" : storeId;
    }

    /**
     * An empty description is returned as "", never null.
     */
    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    /**
     * 获取金币抵扣描述
     *
     * @return 如“金币可抵10%”，未开启金币或未设置比例时为空串
     */
    public String getGoldDiscount() {

        // Every gold text is empty unless the store's gold status is exactly "1", whatever the
        // rates hold.
        if (!"1".equals(storeGoldStatus)) return "";
        // 优先商品设置的金币抵扣比例
        if (!StringUtil.isEmpty(goodsGoldRate) && Double.parseDouble(goodsGoldRate) > 0) {
            // The goods rate wins when it is set and above zero. For example, "0.1" gives
            // "金币可抵10%", with the percent sign passed in as a format argument. A non-numeric rate
            // throws from Double.parseDouble.
            return String.format("金币可抵%d%s", (int) (Float.parseFloat(goodsGoldRate) * 100), "%");
        }
        // 当商品未设置的时候使用商铺设置的比例
        if (!StringUtil.isEmpty(storeGoldRate) && Double.parseDouble(storeGoldRate) > 0) {
            // The store rate is used only when the goods rate is empty or not above zero. Goods
            // "0" with store "0.2" gives "金币可抵20%".
            return String.format("金币可抵%d%s", (int) (Float.parseFloat(storeGoldRate) * 100), "%");
        }
        return "";
    }


    /**
     * Picks the rate the same way as getGoldDiscount but returns the whole percent, so store "0.2"
     * gives 20. It returns 0 when gold is off or neither rate is above zero.
     */
    public int getGoldPercent() {
        if (!"1".equals(storeGoldStatus)) return 0;
        // 优先商品设置的金币抵扣比例
        if (!StringUtil.isEmpty(goodsGoldRate) && Double.parseDouble(goodsGoldRate) > 0) {
            return (int) (Float.parseFloat(goodsGoldRate) * 100);
        }
        // 当商品未设置的时候使用商铺设置的比例
        if (!StringUtil.isEmpty(storeGoldRate) && Double.parseDouble(storeGoldRate) > 0) {
            return (int) (Float.parseFloat(storeGoldRate) * 100);
        }
        return 0;
    }

    /**
     * Uses the same rate selection as getGoldDiscount, then passes the text and colour to
     * StringUtil.formatColor. It returns null rather than "" when nothing applies, so callers must
     * check for null.
     */
    public Spanned getGoldGoodsDiscount() {
        if (!"1".equals(storeGoldStatus)) return null;
        // 优先商品设置的金币抵扣比例
        if (!StringUtil.isEmpty(goodsGoldRate) && Double.parseDouble(goodsGoldRate) > 0) {
            String format = String.format("可用金币低扣[%d%s]", (int) (Float.parseFloat(goodsGoldRate) * 100), "%");
            return StringUtil.formatColor(format, "#ff682f");
        }
        // 当商品未设置的时候使用商铺设置的比例
        if (!StringUtil.isEmpty(storeGoldRate) && Double.parseDouble(storeGoldRate) > 0) {
            String format = String.format("可用金币低扣[%d%s]", (int) (Float.parseFloat(storeGoldRate) * 100), "%");
            return StringUtil.formatColor(format, "#ff682f");
        }
        return null;
    }

    /**
     * Reads only the store rate and ignores storeGoldStatus, so it can return a percent even when
     * gold is off. For example, "0.2" gives 20.
     */
    public int getStoreGoldRate() {
        if (TextUtils.isEmpty(storeGoldRate)) {
            return 0;
        }
        float rate = Float.parseFloat(storeGoldRate);
        return (int) (rate * 100);
    }


    /**
     * 是否开启金币
     *
     * @return true:已开启 false ：未开启
     */
    public boolean isOpenGoldState() {
        // The same status test that guards getGoldDiscount, getGoldPercent and
        // getGoldGoodsDiscount.
        return "1".equals(storeGoldStatus);
    }

    /**
     * The gold status turns deduction on when it is "1". Both rates are fractions that the getters
     * multiply by 100. The goods rate takes precedence over the store rate when it is above zero,
     * and setRateNum writes the goods rate.
     */
    @SerializedName("store_gold_status")
    private String storeGoldStatus;
    @SerializedName("store_gold_rate")
    private String storeGoldRate;//金币可抵数量
    @SerializedName("goods_gold_rate")
    private String goodsGoldRate;//金币可抵数量


    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Falls back to "0" when empty. getPrice reads the raw field instead.
     */
    public String getRetailPrice() {
        return StringUtil.isEmpty(retailPrice) ? "0" : retailPrice;
    }

    public String getPackPrice() {
        return StringUtil.isEmpty(packPrice) ? "0" : packPrice;
    }

    /**
     * Appends "发布" to the raw value, so an unset date gives "null发布". getUpdate returns the bare
     * value.
     */
    public String getLastUpdate() {
        return lastUpdate + "发布";
    }

    public String getUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getAddress() {
        return address;
    }

    public String getMarket() {
        return market;
    }

    public ArrayList<GoodsImage> getImages() {
        return images;
    }

    public void setCharts(ArrayList<String> charts) {
        this.charts = charts;
    }

    public ArrayList<String> getCharts() {
        return charts;
    }

    public String getDoorplate() {
        return doorplate;
    }

    public GoodsImage getDefaultImage() {
        return image;
    }

    /**
     * Returns "" when there is no default image or its 180 URL is empty, so image loaders never
     * receive null.
     */
    public String getImageSpec180() {
        if (getDefaultImage() == null) {
            return "";
        }
        String url = getDefaultImage().getImageSpec180();
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public void setDefaultImage(GoodsImage image) {
        this.image = image;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * An empty count is reported as "0", which changeCollectNumber relies on to parse a number.
     */
    public String getCollect() {
        return TextUtils.isEmpty(collect) ? "0" : collect;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    /**
     * When both prices are present and equal, the result is "¥10". When they differ, it is "¥10 -
     * ¥12". When either is null, the result is plain "0" without the ¥ sign.
     */
    public String getPrice() {
        if (packPrice != null && retailPrice != null) {
            if (packPrice.equals(retailPrice)) {
                return "¥" + packPrice;
            } else {
                return "¥" + packPrice + " - " + "¥" + retailPrice;
            }
        } else {
            return "0";
        }
    }

    /**
     * Returns "" when the goods has no springActivity, and otherwise the activity's own discount
     * price. This differs from getTalentDiscountPrice, which returns the discount_price field.
     */
    public String getDiscountPrice(){
        SpringActivity springActivity = getSpringActivity();
        String price = "";
        if(springActivity != null){
            price = springActivity.getDiscountPrice();
        }
        return price;
    }

    /**
     * Uses getPackPrice, so an empty pack price shows as "¥0".
     */
    public String getLowPrice() {
        return String.format("¥%s", getPackPrice());
    }

    public ArrayList<Comment> getComments() {
        return message;
    }

    @SerializedName("view")
    private String view;

    public SpringActivity getSpringActivity() {
        return springActivity;
    }

    public void setSpringActivity(SpringActivity springActivity) {
        this.springActivity = springActivity;
    }

    /**
     * The selection and delete flags for list editing, changed through setSelect and setDelete.
     */
    private boolean isSelect;
    private boolean isDelete;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        this.isDelete = delete;
    }

    public String getMarkDate() {
        return markDate;
    }

    public void setMarkDate(String markDate) {
        this.markDate = markDate;
    }

    /**
     * The marked price has no SerializedName and is filled through setMarkPrice.
     */
    private String markPrice;

    public String getMarkPrice() {
        return markPrice;
    }

    public void setMarkPrice(String markPrice) {
        this.markPrice = markPrice;
    }

    public String getDirectionalBannerId() {
        return directionalBannerId;
    }

    /**
     * Groups consecutive goods into runs of startIndex items: seven goods with startIndex 3 give
     * [0,1,2], [3,4,5] and [6], and an empty list gives no groups. A startIndex of 0 throws
     * ArithmeticException from the modulo.
     */
    public static ArrayList<ArrayList<Goods>> splitGoodsData(ArrayList<Goods> searchByGenConfirmInfoModels, int startIndex) {
        ArrayList<ArrayList<Goods>> groupGoods = new ArrayList<>();
        // This first list is replaced when i is 0 and is never added to the result. It only keeps
        // childGoods non-null before the loop.
        ArrayList<Goods> childGoods = new ArrayList<>();
        for (int i = 0; i < searchByGenConfirmInfoModels.size(); i++) {
            Goods goods = searchByGenConfirmInfoModels.get(i);
            // A new group starts whenever i is a multiple of startIndex. The else branch keeps
            // adding to the group opened most recently.
            if (i % startIndex == 0) {
                childGoods = new ArrayList<>();
                childGoods.add(goods);
                groupGoods.add(childGoods);
            } else {
                childGoods.add(goods);
            }
        }
        return groupGoods;
    }

    /**
     * 是否新用户可买
     *
     * @return boolean
     */
    public boolean isNewUser() {
        return !TextUtils.isEmpty(isNewUser) && !isNewUser.equals("0");
    }

    /**
     * 是否新手专区商品
     *
     * @return
     */
    public boolean isNewGoods() {
        return !TextUtils.isEmpty(isNewGoods) && !isNewGoods.equals("0");
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public String getIsNewGoods() {
        return isNewGoods;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setIsNewGoods(String isNewGoods) {
        this.isNewGoods = isNewGoods;
    }

    /**
     * 新手专区商品且新用户可买
     *
     * @return
     */
    public boolean isNewUserGoods() {
        // True only when both the newbie-zone flag and the new-user flag are non-empty and not
        // "0".
        return isNewGoods() && isNewUser();
    }

    // 商品讲解视频链接
    private String explainVideoUrl;

    public void setExplainVideoUrl(String explainVideoUrl) {
        this.explainVideoUrl = explainVideoUrl;
    }

    public String getExplainVideoUrl() {
        return explainVideoUrl;
    }

    public String getGoodsTimeIntervalID() {
        return goodsTimeIntervalID;
    }

    public String getGoodsPlanID() {
        return goodsPlanID;
    }

    public String getGoodsTimeInterval() {
        return goodsTimeInterval;
    }

    public ActivityInfoModel getActivityItem() {
        return activityItem;
    }

    public List<ActivityInfoModel> getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(List<ActivityInfoModel> activityInfo) {
        this.activityInfo = activityInfo;
    }

    public Integer getGoodsPurchaseStatus() {
        return goodsPurchaseStatus;
    }

    public String getGoodsPurchaseBottonText() {
        return goodsPurchaseBottonText;
    }

    public Integer getGoodsPurchaseType() {
        return goodsPurchaseType;
    }

    /**
     * Maps the add source from getAddSoure: 0, 1, 2 and 4 mean phone upload; 3 means SaaS; 5 and 6
     * mean screenshot; 7 means preferred sync; 8 and 9 mean browsing upload. Empty or unparseable
     * text becomes 0 and so counts as phone upload, while values outside 0–9, such as 10, give
     * "其他".
     */
    public String getGoodsSourceName() {
        String sourceName = "其他";
        switch (getAddSoure()) {
            case 0:
            case 1:
            case 2:
            case 4:
                sourceName = "手机上款";
                break;
            case 3:
                sourceName = "SaaS上款";
                break;
            case 5:
            case 6:
                sourceName = "截图上款";
                break;
            case 7:
                sourceName = "优选同步";
                break;
            case 8:
            case 9:
                sourceName = "逛逛上款";
                break;
        }
        return sourceName;
    }
}
