/*
 * Holds one shopping-cart goods row read from JSON through Gson: store, price, spec and status
 * fields, plus client-side flags such as selection and error state. Display getters turn raw
 * string fields into text: prices become two-decimal strings, flags such as fav, daifa and is_sync
 * become booleans, and change_price becomes a signed markup label. Validation works per store.
 * getMixError or getNoMixError sums the quantities in each row's spec_group, checks them against
 * mix_buy or retail_num, and sets hasError on the receiver. setSameStoreGoodError then copies the
 * first error message to every non-advert row of that store in the full list, while getGoodError
 * checks one row for deletion, shelf status, stock and removed specs.
 */
package com.galvito.pilaipiwang.model.shopcar;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.main.Comment;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.user.OrderCoupon;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Serializable, so every non-transient field, including the nested model lists, must
 * also be serializable for the whole row to serialize.
 */
public class ShopCarGoods implements Serializable {

    private boolean hasStoreCoupon = false;
    private boolean hasUsableCoupon = false;
    public boolean IsOrderOrPlatform = false;
    @SerializedName("is_newbie_zone_goods")
    private String isNewGoods;

    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    @SerializedName("is_platform_new_user")
    private String isNewUser;

    public String getIsNewGoods() {
        return isNewGoods;
    }

    public void setIsNewGoods(String isNewGoods) {
        this.isNewGoods = isNewGoods;
    }

    @SerializedName("discount")
    private String discount;
    @SerializedName("rightsType")
    private String rightsType;
    @SerializedName("rightsDescription")
    private String rightsDescription;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRightsType() {
        return rightsType;
    }

    public void setRightsType(String rightsType) {
        this.rightsType = rightsType;
    }
    public String getRightsDescription() {
        return rightsDescription;
    }

    public void setRightsDescription(String rightsDescription) {
        this.rightsDescription = rightsDescription;
    }

    @SerializedName("isMember")
    private boolean isMember;
    @SerializedName("isSubjectPass")
    public boolean isSubjectPass;
    @SerializedName("levelIcon")
    private String levelIcon;
    @SerializedName("levelDescription")
    private String levelDescription;
    @SerializedName("is_sync")
    private String isSync;

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean isMember) {
        this.isMember = isMember;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

    /**
     * A missing or empty is_sync reads as false, and any value other than "0" reads as true, so
     * "1" and "2" both count as synced.
     */
    public boolean getIsSync() {
        return TextUtils.isEmpty(isSync) ? false : !isSync.equals("0");
    }

    /**
     * These are the values of shippingType. isUseDaifa counts only 1 and 2 as using daifa, so 3, 4
     * and 5 all read false there.
     */
    public static final int PIPI_SUBSTITITE_SEND = 1;       //皮皮代发代发
    public static final int PIPI_SEND_PAY_ON_DELIVERY = 2;  //皮皮代发货到付款
    public static final int PIPI_NOT_USE = 3;                //皮皮代发没有
    public static final int STORE_EXPRESS = 4; //平台运费
    public static final int STORE_FREIGHT=5;//卖家运费

    public ShopCarGoods() {

    }

    /**
     * Builds a row known only by its store id and name, with description preset to a fixed
     * literal. The goods, price and spec fields stay null.
     */
    public ShopCarGoods(String storeId, String storeName) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.description = "klawhuighawghwaoghwa";
    }

    public boolean isHasUsableCoupon() {
        return hasUsableCoupon;
    }

    public void setHasUsableCoupon(boolean hasUsableCoupon) {
        this.hasUsableCoupon = hasUsableCoupon;
    }

    public boolean isHasStoreCoupon() {
        return hasStoreCoupon;
    }

    public void setHasStoreCoupon(boolean hasStoreCoupon) {
        this.hasStoreCoupon = hasStoreCoupon;
    }

    private OrderCoupon orderCoupon;

    public void setOrderCoupon(OrderCoupon orderCoupon) {
        this.orderCoupon = orderCoupon;
    }

    public OrderCoupon getOrderCoupon() {
        return this.orderCoupon;
    }

    public ArrayList<Goods> recommendDatas;

    //0为正常类型，1为广告类型

    public int viewType;

    private boolean isSelect;

    /**
     * Rows are grouped by this id. setSameStoreGoodError uses it to find the other rows of the
     * same store.
     */
    @SerializedName("store_id")
    private String storeId;//店铺ID

    @SerializedName("store_name")
    private String storeName;//店铺名


    /**
     * equals compares this id with a Goods id or a plain String.
     */
    @SerializedName("goods_id")
    private String goodsdId;
    @SerializedName("default_image")
    private GoodsImage image;

    @SerializedName("goods_images")
    private ArrayList<GoodsImage> images;

    @SerializedName("price")
    private String price;

    @SerializedName("org_price")
    private String org_price;

    @SerializedName("retail_price")
    private String retailPrice;

    @SerializedName("change_price")
    private String changePrice;

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    /**
     * Returns the raw change_price string, unlike getChangePrice, which turns it into a display
     * label.
     */
    public String getCurrentChangePrice() {
        return this.changePrice;
    }

    //客户加价细节
    public String getChangePrice() {
        //加价处理
        if (StringUtil.isEmpty(changePrice)) {
            return "";
        }

        // An empty value returns "" before this point, so only non-empty text reaches parseDouble.
        double changePriceDb = Double.parseDouble(changePrice);
        // An exact zero means no markup, so no label is shown, the same as for an empty value.
        if (changePriceDb == 0) {
            return "";
        }

        // Example: "-3.5" parses to -3.5, its absolute value formats as "3.50元", and the negative
        // sign picks 降, giving "降3.50元". An input of "2" gives "升2.00元".
        String prefixStr = String.format("%.2f元", Math.abs(changePriceDb));
        prefixStr = changePriceDb > 0 ? "升" + prefixStr : "降" + prefixStr;

        return prefixStr;
    }

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("business_id")
    private String businessId;


    private String businessShippingId;

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    @SerializedName("pack_price")
    private String packPrice;

    @SerializedName("description")
    private String description;
    @SerializedName("weight")
    private String weight;
    @SerializedName("doorplate")
    private String doorplate;
    @SerializedName("store_logo")
    private String storeImage;
    @SerializedName("market_name")
    private String market;
    @SerializedName("last_date")
    private String lastDate;
    @SerializedName("region_name")
    private String address;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("deleted")
    private String deleted;//是否删除

    @SerializedName("easemob_groupid")
    private String groupId;

    @SerializedName("view")
    private String view;
    @SerializedName("collect")
    private String collect;
    @SerializedName("wap")
    private String wapLink;
    @SerializedName("message")
    private ArrayList<Comment> message;
    @SerializedName("message_count")
    private int messageCount;
    @SerializedName("fav")
    private String fav;

    @SerializedName("spec")
    private ArrayList<GoodsSpec> goodsSpec;

    public void setShippingType(int shippingType) {
        this.shippingType = shippingType;
    }

    public int getShippingType() {
        return shippingType;
    }

    /**
     * Has no annotation, so Gson fills it from a JSON key named shippingType if one is present.
     * Client code can also set it through setShippingType, and isUseDaifa reads it.
     */
    private int shippingType;//代发状态，是否代发
    @SerializedName("exchangeable")
    private String exchangeable; //订单是否可以修改退款，1可以
    @SerializedName("activity")
    private SpringActivity springActivity;//活动状态

    /**
     * isClosed and getGoodError compare it against "1".
     */
    private String closed;//是否下架.1.已下架.0未下架
    private String quantity_sum;//库存


    public String getErrorIndex() {
        return error_index;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getQuantity_sum() {
        return quantity_sum;
    }

    /**
     * A null or empty stock counts as 0. Any other text is parsed as an int.
     */
    public int getQuantityNum() {

        if (TextUtils.isEmpty(quantity_sum)) {
            return 0;
        }
        return Integer.parseInt(quantity_sum);

    }

    public void setQuantity_sum(String quantity_sum) {
        this.quantity_sum = quantity_sum;
    }

    /**
     * Maps a spec id to the chosen quantity, stored as a string. The validators parse each value
     * with Integer.parseInt and sum the results.
     */
    private HashMap<String, String> spec_group;

    public void setSpec_group(HashMap<String, String> spec_group) {
        this.spec_group = spec_group;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    //创建订单，获取order_code 的status_code,
    //0表示下架和删除
    //1规格和库存的问题
    private String statusCode;
    private String errorMsg;
    private String pack_num;
    private String retail_num;
    private String error_index;

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setPack_num(String pack_num) {
        this.pack_num = pack_num;
    }

    public void setErrorIndex(String errorIndex) {
        error_index = errorIndex;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    // daifa = 1 和 daifa = 2 表示是皮皮代发 相当于 flag
    @SerializedName("daifa")
    private String daifa;

    private String is_use_daifa;

    /**
     * Decides from shippingType, not from the daifa field. isPipiDaiFa reads daifa instead, so the
     * two results are independent.
     */
    public boolean isUseDaifa() {
        if (PIPI_SUBSTITITE_SEND == shippingType || PIPI_SEND_PAY_ON_DELIVERY == shippingType) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPipiDaiFa() {
        // Any non-empty daifa other than "0" counts, which matches the note that both 1 and 2 mean
        // daifa.
        return TextUtils.isEmpty(daifa) ? false : !daifa.equals("0");
    }

    public String getRetailNum() {
        return retail_num;
    }

    public void setRetail_num(String retail_num) {
        this.retail_num = retail_num;
    }

    public String getPackNum() {
        return pack_num;
    }

    /**
     * Formats price for display: "12.5" becomes "¥12.50", and an empty value gives "¥0.00".
     */
    public String getPrice() {
        if (TextUtils.isEmpty(price)) {
            return "¥0.00";
        }
        return String.format("¥%.2f", Double.parseDouble(price));
    }

    public String getOrgPrice() {
        if (TextUtils.isEmpty(org_price)) {
            return "¥0.00";
        }
        // A value that fails to parse also falls back to "¥0.00" here.
        try {
            return String.format("¥%.2f", Double.parseDouble(org_price));
        } catch (Exception e) {
            return "¥0.00";
        }


    }

    /**
     * Returns price as a float for arithmetic, or 0 when it is empty. getOrinPrice returns the
     * same field unformatted.
     */
    public float getPlatformPrice() {

        if (TextUtils.isEmpty(price)) {
            return 0;
        }


        return Float.valueOf(price);

    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrinPrice() {
        return price;
    }

    public String getWeight() {
        return weight;
    }


    /**
     * Joins the region name and the market with a middle dot, so address "A" and market "B" give
     * "A·B". A null address becomes "", so a market alone gives "·B", and an empty market leaves
     * just the address.
     */
    public String getRegion() {
        String r = getAddress() == null ? "" : getAddress();
        if (getMarket() != null && getMarket().length() != 0) {
            r += "·";
            r += getMarket();
        }
        return r;
    }


    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getWapLink() {
        return wapLink;
    }

    public ArrayList<Comment> getMessage() {
        return message;
    }

    public String getFav() {
        return fav;
    }

    /**
     * null, empty and "0" all come back as null, so callers only need a null check.
     */
    public String getGroupId() {
        if (groupId == null) {
            return null;
        }
        if (groupId.length() == 0 || groupId.equals("0")) {
            return null;
        }
        return groupId;
    }

    /**
     * Increments a count that is kept as a string, so "9" becomes "10". If collect is null or not
     * a number, the exception is logged and the value stays unchanged.
     */
    public void addCollectNumber() {
        try {
            collect = String.valueOf(Integer.valueOf(Integer.valueOf(collect) + 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrements the count in the same way, so "10" becomes "9", with the same handling of text
     * that is not a number.
     */
    public void cutCollectNumber() {
        try {
            collect = String.valueOf(Integer.valueOf(Integer.valueOf(collect) - 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an exact "1" counts as favorited. isCollectGoods accepts any non-empty value other than
     * "0".
     */
    public Boolean isFav() {
        Boolean r = false;
        if (fav == null) {
            return r;
        }
        if (fav.length() == 0) {
            return r;
        }
        if (fav.equals("1")) {
            return true;
        }
        return r;
    }

    /**
     * 0 不显示. 1显示. 2已清空
     */
    @SerializedName("if_show")
    private String ifShow;

    /**
     * Only "1" counts as shown. Values 0 and 2 both read false.
     */
    public boolean isShow() {
        return ifShow.equals("1");
    }

    public String getIfShow() {
        return ifShow;
    }

    public boolean isClosed() {
        return closed.equals("1");
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Matches by goods id. A Goods with the same id, or a String equal to the id, counts as equal.
     * Any other type, including another ShopCarGoods, falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }


        if (o instanceof Goods) {
            Goods g = (Goods) o;
            if (!goodsdId.equals(g.getGoodsdId())) {
                return false;
            }
        } else if (o instanceof String) {
            if (o.toString().equals(goodsdId)) {
                return true;
            } else {
                return false;
            }

        } else {

            return super.equals(o);
        }

        return true;
    }


    /**
     * Stores the flag as "1" or "0", which both isFav and isCollectGoods read back as the same
     * state.
     */
    public void setFav(boolean fav) {
        if (fav) {
            this.fav = "1";
        } else {
            this.fav = "0";
        }

    }

    public String getGoodsdId() {
        return goodsdId;
    }

    public String getStoreLogo() {
        return storeImage;
    }

    public boolean isCollectGoods() {
        return TextUtils.isEmpty(fav) ? false : !fav.equals("0");
    }

    public String getStoreId() {
        return storeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getLastUpdate() {
        // Appends the 发布 suffix for display. getUpdate returns the bare value.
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

    public String getDoorplate() {
        return doorplate;
    }


    public GoodsImage getDefaultImage() {
        return image;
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

    public String getCollect() {
        return collect;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setRetailPrice(String retail_price) {
        this.retailPrice = retail_price;
    }


    public void setPackPrice(String pack_price) {
        this.packPrice = pack_price;
    }


    public ArrayList<Comment> getComments() {
        return message;
    }


    /**
     * The validators below and getGoodError set this flag, and getMixError and getNoMixError clear
     * it first. setSameStoreGoodError spreads messages only while it is true.
     */
    private boolean hasError;

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * 混批: 同一店铺所选商品的总件数未达到混批件数(mix_buy)时, 设置标志位及错误提示
     */
    public void getMixError(ArrayList<ShopCarGoods> list, ArrayList<ShopCarGoods> totalList) {

        // Cleared first so that a result left from an earlier call cannot trigger error spreading.
        setHasError(false);
        // Sums every chosen quantity across all rows of the list. For example, rows with
        // spec_group {a:2, b:1} and {c:3} give 6.
        int count = 0;
        for (ShopCarGoods goodsModel : list) {
            if (goodsModel.getSpecGroup() != null) {
                for (String key : goodsModel.getSpecGroup().keySet()) {
                    // Empty keys are skipped, and each value must be an integer string.
                    if (!StringUtil.isEmpty(key)) {
                        count += Integer.parseInt(goodsModel.getSpecGroup().get(key));
                    }
                }
            }
        }
        // The list holds the selected goods of one store, which share the store's mix_buy count.
        if (list.size() > 0 && count < Integer.parseInt(list.get(0).getMixBuy())) {
            setHasError(true);
            for (ShopCarGoods goodsModel : list) {
                goodsModel.setErrorMsg("未满足起批量");
            }
        }

        // Called even when there is no error, but setSameStoreGoodError does nothing unless
        // hasError is set.
        setSameStoreGoodError(list, totalList);
    }

    /**
     * 若检测起批量不满足, 设置标志位及错误提示
     */
    public void getNoMixError(ArrayList<ShopCarGoods> list, ArrayList<ShopCarGoods> totalList) {

        setHasError(false);
        // Each row is judged alone against its own retail_num, not against a store total.
        for (ShopCarGoods goodsModel : list) {

            // The count restarts at zero for each row, so quantities never carry over between
            // rows.
            int count = 0;

            if (goodsModel.getSpecGroup() == null || goodsModel.getSpecGroup().size() <= 0) {
            } else {
                for (String key : goodsModel.getSpecGroup().keySet()) {


                    if (!StringUtil.isEmpty(key)) {

                        count += Integer.parseInt(goodsModel.getSpecGroup().get(key));


                    }

                }

            }


            // Example: spec_group {a:1, b:1} gives 2, which fails retail_num "3" and marks only
            // that row. A row with no specs counts 0 and fails any positive retail_num.
            if (count >= Integer.parseInt(goodsModel.getRetailNum())) {

            } else {

                // One failing row sets the flag for the whole list. A later passing row does not
                // clear it.
                setHasError(true);
                goodsModel.setErrorMsg("未满足起批量");

            }

        }

        setSameStoreGoodError(list, totalList);


    }

    //过滤完数据以后，如果有一个商品不符合，那么同一个店铺的商品就不能结算

    //同一个店铺的其他商品,设置显示错误！
    private void setSameStoreGoodError(ArrayList<ShopCarGoods> list, ArrayList<ShopCarGoods> totalList) {


        //提示错误
        if (isHasError()) {

            // Looks for the first non-advert row in the list that carries an error message.
            for (ShopCarGoods goodsModel : list) {

                if (goodsModel.viewType != 1) {

                    if (!StringUtil.isEmpty(goodsModel.getErrorMsg())) {

                        for (ShopCarGoods goodsModelTempt : totalList) {

                            if (goodsModelTempt.viewType != 1) {

                                //同一家店铺
                                if (goodsModelTempt.getStoreId().equals(goodsModel.getStoreId())) {

                                    // Copies that message onto every non-advert row of the same
                                    // store in totalList, including rows that are not in the list.
                                    goodsModelTempt.setErrorMsg(goodsModel.getErrorMsg());

                                }

                            }

                        }

                        // Stops after the first row with an error. Only its message spreads, and
                        // rows of other stores in the list that also have errors are not
                        // propagated.
                        return;

                    }

                }

            }

        }
    }


    /**
     * 已删除：deleted=1
     * 已下架：closed=1，或 if_show=0/2
     * 规格变动：所选规格已不存在
     * 库存不足：所选数量超过规格库存
     */
    public String getGoodError() {

        //订单错误提示
        if ("1".equals(deleted)) {
            // The checks run in a fixed order: deleted, hidden, closed, stock, then removed specs.
            // The first one that matches wins and sets hasError.
            setHasError(true);
            return "已删除";
        }
        // if_show 0 (hidden) and 2 (cleared) are both reported as off shelf, with the same text as
        // closed.
        if ("0".equals(ifShow) || "2".equals(ifShow)) {
            setHasError(true);
            return "已下架";
        }

        if ("1".equals(closed)) {
            setHasError(true);
            return "已下架";
        }


        // Compares each chosen quantity with the stock of the matching spec. Choosing 5 of a spec
        // whose stock is "3" returns 库存不足.
        if (spec_group != null) {
            for (Map.Entry<String, String> entry : spec_group.entrySet()) {

                //Key为SpecId，Value为购买数量
                if (null != goodsSpec && goodsSpec.size() > 0)
                    for (GoodsSpec specModel : goodsSpec) {


                        // A chosen spec id that is not in goodsSpec is skipped here and is caught
                        // by the next check.
                        if (entry.getKey().equals(specModel.getSpecId())) {

                            int quantity_sum = Integer.parseInt(specModel.getStock());

                            int quantity = Integer.parseInt(entry.getValue());

                            if (quantity > quantity_sum) {
                                setHasError(true);
                                return "库存不足";
                            }


                        }


                    }
            }
        }


        // Any chosen spec id missing from the current goodsSpec means the spec was removed. When
        // goodsSpec is null or empty, every chosen id counts as missing.
        if (spec_group != null && spec_group.size() > 0) {
            ArrayList<String> specIdArr = new ArrayList<>();

            if (null != goodsSpec && goodsSpec.size() > 0)
                for (GoodsSpec specModel : goodsSpec) {

                    specIdArr.add(specModel.getSpecId());


                }


            for (String stringKey : spec_group.keySet()) {


                if (!specIdArr.contains(stringKey)) {
                    setHasError(true);
                    return "规格变动";
                }


            }


        }

        // Reaching this point clears the flag, so a row that failed before reads as valid again.
        setHasError(false);
        return "";
    }

    /**
     * Sums the chosen quantities only for spec ids still in goodsSpec. For example, spec_group
     * {a:2, x:4} with specs a and b gives 2. Returns 0 when goodsSpec is null or empty, and
     * spec_group must be set whenever goodsSpec has entries.
     */
    public int getSpecCount() {
        int count = 0;

        if (null != goodsSpec && goodsSpec.size() > 0)
            for (GoodsSpec specModel : goodsSpec) {

                if (spec_group.keySet().contains(specModel.getSpecId())) {
                    count += Integer.parseInt(spec_group.get(specModel.getSpecId()));

                }


            }


        return count;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isExchangeable() {
        return false;
    }

    /**
     * Returns the color/size text of the matching spec. An unknown id, or no specs at all, gives
     * "".
     */
    public String getSpecName(String specId) {

        if (null != goodsSpec && goodsSpec.size() > 0)
            for (GoodsSpec specModel : goodsSpec) {

                if (specModel.getSpecId().equals(specId)) {

                    return specModel.getColorSize();
                }


            }

        return "";
    }


    public HashMap<String, String> getSpecGroup() {
        return spec_group;
    }

    public ArrayList<GoodsSpec> getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(ArrayList<GoodsSpec> goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public String getMixBuy() {
        return mix_buy;
    }

    public void setMix_buy(String mix_buy) {
        this.mix_buy = mix_buy;
    }

    /**
     * getMixError parses this value as the minimum total piece count for the store's selected
     * rows.
     */
    private String mix_buy;//是否混批 0.1


    public SpringActivity getSpringActivity() {
        return springActivity;
    }

    public void setBusinessShippingId(String businessShippingId) {
        this.businessShippingId = businessShippingId;
    }

    public String getBusinessShippingId() {
        return businessShippingId;
    }

}
