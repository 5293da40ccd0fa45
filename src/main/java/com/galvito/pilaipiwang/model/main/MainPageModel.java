/*
 * Wraps one section of a multi-type home-page list: each instance carries a type code, returned by
 * getItemType for the MultiItemEntity interface, and the payload for that section. Each static
 * factory sets the type code and fills only the field for that type, leaving the rest null. The
 * consumer must therefore read the getter that belongs to the type, for example getBigBanners for
 * type 0 or getGoodsData for types 5 and 11. The generic data field is filled only by
 * createData21062 and the two-argument constructor.
 */
package com.galvito.pilaipiwang.model.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.LiveModule;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.AdBanner;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.galvito.pilaipiwang.model.user.CateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPageModel<T> implements MultiItemEntity, Serializable {


    /**
     * Type codes returned by getItemType; the seventeen values cover 0 to 16 with no repeats, so
     * each code picks exactly one section kind.
     */
    public static final int MAIN_PAGE_TYPE_BIG_BANNER = 0;
    public static final int MAIN_PAGE_TYPE_AD_BANNER = 6;
    public static final int MAIN_PAGE_TYPE_LIVE = 1;
    public static final int MAIN_PAGE_TYPE_SALE = 2;
    public static final int MAIN_PAGE_TYPE_SMALL_BANNER = 3;
    public static final int MAIN_PAGE_TYPE_RECOMNED_GOODS = 5;
    public static final int MAIN_PAGE_TYPE_CATE_RECOMNED = 4;
    public static final int MAIN_PAGE_TYPE_CATE = 10;
    public static final int MAIN_PAGE_TYPE_GOOD_GOODS_RECOMMEND = 11;
    public static final int MAIN_PAGE_TYPE_TALENT_STROLL = 12;
    public static final int MAIN_PAGE_TYPE_STROLL_VIDEO = 13;
    public static final int MAIN_PAGE_TYPE_STROLL_BANNER = 14;
    public static final int MAIN_PAGE_TYPE_HOT_GOODS = 15;
    public static final int MAIN_PAGE_TYPE_BRAND_GOODS = 16;

    public static final int MAIN_PAGE_TYPE_HIGH_QUALITY = 7;
    public static final int MAIN_PAGE_TYPE_WHOLESALE_MARKET = 8;
    public static final int MAIN_PAGE_TYPE_GUESS = 9;

    /**
     * Stays 0, the big-banner code, when the no-argument constructor is used and setItemType is
     * never called.
     */
    private int itemType;
    /**
     * Typed payload; every factory except createData21062 leaves it null.
     */
    public T data;

    private ArrayList<Banner> bigBanners;
    private AdBanner adBanner;
    private ArrayList<CateInfo> cateInfos;
    private List<CateRecommend.CateExt> cateExts;
    private LiveModule liveModule;
    private CustomerService flashSpecial;
    private CustomerService teamActivity;
    private ArrayList<CustomerService> customerServices;
    private ArrayList<HighQualityCate> highQualityCates;
    private ArrayList<TradingArea> tradingAreasList;
    /**
     * Shared by the recommended-goods and good-goods-recommend sections; only the type code tells
     * them apart.
     */
    public ArrayList<Goods> goodsData;
    /**
     * Set only by the two-argument createBigBanners; every other factory leaves it false.
     */
    public boolean isCache;

    public ArrayList<Banner> getBigBanners() {
        return bigBanners;
    }

    public LiveModule getLiveModule() {
        return liveModule;
    }

    public CustomerService getFlashSpecial() {
        return flashSpecial;
    }

    public ArrayList<CustomerService> getCustomerServices() {
        return customerServices;
    }

    public CustomerService getTeamActivity() {
        return teamActivity;
    }

    public AdBanner getAdBanner() {
        return adBanner;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ArrayList<Goods> getGoodsData() {
        return goodsData;
    }

    public ArrayList<HighQualityCate> getHighQualityCates() {
        return highQualityCates;
    }

    public ArrayList<TradingArea> getTradingAreasList() {
        return tradingAreasList;
    }

    public ArrayList<CateInfo> getCateInfos() {
        return cateInfos;
    }

    public T getData() {
        return data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public MainPageModel() {
    }

    public MainPageModel(int itemType, T data) {
        this.itemType = itemType;
        this.data = data;
    }

    /**
     * Same as the single-argument overload, but it also records whether the banners came from a
     * cache.
     */
    public static MainPageModel createBigBanners(ArrayList<Banner> banner, boolean isCache) {
        MainPageModel<ArrayList<Banner>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_BIG_BANNER);
        model.bigBanners = banner;
        model.isCache = isCache;
        return model;
    }

    /**
     * isCache keeps its default of false here.
     */
    public static MainPageModel createBigBanners(ArrayList<Banner> banner) {
        MainPageModel<ArrayList<Banner>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_BIG_BANNER);
        model.bigBanners = banner;
        return model;
    }

    public static MainPageModel createLiveModule(LiveModule liveModules) {
        MainPageModel<LiveModule> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_LIVE);
        model.liveModule = liveModules;
        return model;
    }

    /**
     * The sale section needs three values together: two single activity entries and a list. All
     * three are stored as given, with no null checks.
     */
    public static MainPageModel createActivity(CustomerService flashSpecial, CustomerService teamActivity,
                                               ArrayList<CustomerService> activitys) {
        MainPageModel<ArrayList<CustomerService>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_SALE);
        model.flashSpecial = flashSpecial;
        model.teamActivity = teamActivity;
        model.customerServices = activitys;
        return model;
    }

    /**
     * Reuses the customerServices field that the sale section also fills; the type code decides
     * which reading applies.
     */
    public static MainPageModel createSmallBanner(ArrayList<CustomerService> banner) {
        MainPageModel<ArrayList<CustomerService>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_SMALL_BANNER);
        model.customerServices = banner;
        return model;
    }

    /**
     * The only factory that returns a typed model and stores its list in data, so getData yields
     * the list directly.
     */
    public static MainPageModel<ArrayList<TalentStroll>> createData21062(ArrayList<TalentStroll> goods) {
        MainPageModel<ArrayList<TalentStroll>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_TALENT_STROLL);
        model.data = goods;
        return model;
    }

    public static MainPageModel createGoods(ArrayList<Goods> goods) {
        MainPageModel<ArrayList<Goods>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_RECOMNED_GOODS);
        model.goodsData = goods;
        return model;
    }

    public static MainPageModel createAdBanner(AdBanner adBanner) {
        MainPageModel<AdBanner> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_AD_BANNER);
        model.adBanner = adBanner;
        return model;
    }

    public static MainPageModel createCateRecommend(List<CateRecommend.CateExt> cateExts) {
        MainPageModel<List<CateRecommend.CateExt>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_CATE_RECOMNED);
        model.cateExts = cateExts;
        return model;
    }

    /**
     * Uses the same goods field as createGoods but with code 11, so the list renders it as a
     * different section.
     */
    public static MainPageModel createGoodGoodsRecommend(ArrayList<Goods> goods) {
        MainPageModel<ArrayList<Goods>> model = new MainPageModel<>();
        model.setItemType(MainPageModel.MAIN_PAGE_TYPE_GOOD_GOODS_RECOMMEND);
        model.goodsData = goods;
        return model;
    }

    public static MainPageModel createHighQuality(ArrayList<HighQualityCate> highQualityCates) {
        MainPageModel<ArrayList<HighQualityCate>> customerServiceMainPageModel = new MainPageModel<>();
        customerServiceMainPageModel.highQualityCates = highQualityCates;
        customerServiceMainPageModel.setItemType(MainPageModel.MAIN_PAGE_TYPE_HIGH_QUALITY);
        return customerServiceMainPageModel;
    }

    public static MainPageModel createWholease(ArrayList<TradingArea> tradingAreas) {
        MainPageModel<ArrayList<HighQualityCate>> customerServiceMainPageModel = new MainPageModel<>();
        customerServiceMainPageModel.tradingAreasList = tradingAreas;
        customerServiceMainPageModel.setItemType(MainPageModel.MAIN_PAGE_TYPE_WHOLESALE_MARKET);
        return customerServiceMainPageModel;
    }

    /**
     * Produces a section with type 9 and no payload; every getter returns null and isCache is
     * false.
     */
    public static MainPageModel createGuessLove() {
        MainPageModel<ArrayList<HighQualityCate>> customerServiceMainPageModel = new MainPageModel<>();
        customerServiceMainPageModel.setItemType(MainPageModel.MAIN_PAGE_TYPE_GUESS);
        return customerServiceMainPageModel;
    }


    /**
     * Read by the multi-item list adapter to choose the layout that binds this section.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public static MainPageModel createCateInfo(ArrayList<CateInfo> cateInfos) {
        MainPageModel<ArrayList<CateInfo>> cateInfoMainPageModel = new MainPageModel<>();
        cateInfoMainPageModel.cateInfos = cateInfos;
        cateInfoMainPageModel.setItemType(MainPageModel.MAIN_PAGE_TYPE_CATE);
        return cateInfoMainPageModel;
    }

    /**
     * Returns the list stored by createCateRecommend; it is null for every other section type.
     */
    public List<CateRecommend.CateExt> getCateInfoExt() {
        return cateExts;
    }
}
