/*
 * Holds one goods line of an order as Gson maps it from JSON, plus fields with no serialized name,
 * such as the selection and modify flags, the image list and a timestamp. Most getters return
 * fields unchanged. A few supply defaults or derive values: getCount sums per-spec quantities, and
 * getSpec and getAllRebatesSpec join spec entries into display text. Equality and hashing both use
 * goodsId, so hashed collections treat two lines with the same goods id as one.
 */
package com.galvito.pilaipiwang.model.buyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.sydato.app.lib.utils.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 商品SKU Model
 */
public class OrderGoods implements Serializable {

    @SerializedName(value = "default_image")
    private GoodsImage image;

    @SerializedName(value = "order_id")
    private String orderId;

    @SerializedName(value = "goods_id")
    private String goodsId;

    @SerializedName(value = "description")
    private String goodsDesc;

    @SerializedName(value = "quantity")
    private int quantity;

    @SerializedName(value = "price")
    private String price;

    @SerializedName(value = "store_name")
    private String storeName;

    /**
     * getCount, getSpec and getAllRebatesSpec all read this list; when it is null or empty they
     * return 0 or "".
     */
    @SerializedName(value = "spec")
    private ArrayList<GoodsSpec> goodsSpec;//具体数据由细颜色决定 颜色确定无码 颜色不确定，就按码号走，唯一性

    @SerializedName("is_apply_aftersale_limit")
    private int isApplyAftersaleLimit;//是否能申请售后，0通过，1不通过

    @SerializedName(value = "pack_price")
    private String packPrice;
    @SerializedName(value = "parent_name")
    private String parentName;
    @SerializedName(value = "cate_name")
    private String cateName;
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "add_soure")
    private String addSoure;
    private String gold;
    @SerializedName(value = "return_id")
    private String returnId;
    /**
     * Read from the "return_goods" key; hasRefund and getRefundText both work on this text.
     */
    @SerializedName(value = "return_goods")
    private String refundCount;
    @SerializedName(value = "order_goods_info_str")
    private String orderGoodsInfo;
    @SerializedName(value = "store_id")
    private String storeId;

    private long dataTime;
    /**
     * Client-side selection flag that starts false and changes only through setSelect.
     */
    private boolean isSelect = false;
    /**
     * Stays null until addImageAll or clearImageAll runs, so getImageList can return null.
     */
    private ArrayList<String> imageList;

    @SerializedName("showPettyRefundButton")
    private Boolean showPettyRefundButton;//true 展示零钱退单按钮，false 展示POS退单按钮

    @SerializedName("actualUnitPrice")
    private String actualUnitPrice;

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getActualUnitPrice() {
        return actualUnitPrice;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setIsApplyAftersaleLimit(int isApplyAftersaleLimit) {
        this.isApplyAftersaleLimit = isApplyAftersaleLimit;
    }

    public String getStoreId() {
        return storeId;
    }

    private boolean isModify;

    /**
     * A null or empty pack price reads as "0" here, but the field itself is left unchanged.
     */
    public String getPackPrice() {
        if (TextUtils.isEmpty(packPrice)) {
            return "0";

        }
        return packPrice;
    }

    public String getParentName() {
        return parentName;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCode() {
        return code;
    }

    public String getGold() {
        return gold;
    }

    /**
     * Replaces the current contents rather than appending, reusing the list once it exists; a null
     * argument makes addAll throw.
     */
    public void addImageAll(ArrayList<String> images) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        imageList.clear();
        imageList.addAll(images);
    }

    public void clearImageAll() {
        if (imageList == null) {
            imageList=new ArrayList<>();
        }
        imageList.clear();
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * Treats null, empty and the literal text "null" as 0; any other non-integer text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getGolodInt() {
        if(TextUtils.isEmpty(gold)){
            return  0;
        }
        if(gold.equals("null")){
            return 0;
        }
        return Integer.parseInt(gold);
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public Boolean getShowPettyRefundButton() {
        return showPettyRefundButton;
    }

    /**
     * Unlike getPackPrice, this writes the "0" default back into returnId, so later reads of the
     * field also see "0".
     */
    public String getReturnId() {
        if (TextUtils.isEmpty(returnId)) {
            returnId = "0";
        }
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    /**
     * True for any non-empty count other than the exact text "0", so "00" would still count as a
     * refund.
     */
    public boolean hasRefund() {
        return !TextUtils.isEmpty(refundCount) && !refundCount.equals("0");
    }

    public String getRefundText() {
        if (!TextUtils.isEmpty(refundCount)) {
            return refundCount.replace("\n", "");
        }
        return "";
    }

    public String getOrderGoodsInfo() {
        return orderGoodsInfo;
    }

    /**
     * Sums the quantity of each spec entry and ignores the top-level quantity field; for example,
     * specs with quantities 2 and 3 give 5.
     */
    public int getCount() {
        if (goodsSpec == null || goodsSpec.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < goodsSpec.size(); i++) {
            GoodsSpec goodsSpec1 = goodsSpec.get(i);
            count += goodsSpec1.getQuantity();
        }
        return count;
    }

    /**
     * Lists only specs whose refund number parses to non-zero, as colorSize*refundNum joined by "
     * , "; each refund number must be integer text or parseInt throws.
     */
    public String getSpec() {
        if (goodsSpec == null || goodsSpec.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int specSize = goodsSpec.size();
        for (int i = 0; i < specSize; i++) {
            GoodsSpec goodsSpec1 = goodsSpec.get(i);
            if(Integer.parseInt(goodsSpec1.getRefundNum()) != 0){
                sb.append(goodsSpec1.getColorSize() + "*" + goodsSpec1.getRefundNum());
                sb.append(" , ");
            }
        }
        // Only the last comma is removed and its spaces stay: specs A with refund 1 and B with
        // refund 2 build "A*1 , B*2 , " and return "A*1 , B*2  ". An empty builder gives index -1,
        // and the length check keeps deleteCharAt from being called.
        int index = sb.lastIndexOf(",");
        if (sb.length() > 0) {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }


    /**
     * Works like getSpec, but it lists every spec with a non-zero quantity and uses getQuantity
     * instead of the refund number.
     */
    public String getAllRebatesSpec() {
        if (goodsSpec == null || goodsSpec.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int specSize = goodsSpec.size();
        for (int i = 0; i < specSize; i++) {
            GoodsSpec goodsSpec1 = goodsSpec.get(i);
            int quantity = goodsSpec1.getQuantity();
            if (quantity == 0) {
                continue;
            }
            sb.append(goodsSpec1.getColorSize() + "*" + quantity);
            sb.append(" , ");
            // The index also counts skipped zero-quantity specs, so a line break follows the specs
            // at positions 3, 6, 9 of goodsSpec rather than every third printed entry.
            if (i > 0 && i % 3 == 0) {
                sb.append("\n");
            }
        }
        // If the last entry was followed by a line break, the comma removed is the one before it,
        // so the text ends in "  \n".
        int index = sb.lastIndexOf(",");

        if (sb.length() > 0) {
            sb.deleteCharAt(index);
        }

        return sb.toString();
    }

    public ArrayList<GoodsSpec> getGoodsSpec() {
        return goodsSpec;
    }

    public GoodsImage getImage() {
        return image;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Equal when the other object is an OrderGoods with an equal goodsId; the other object's
     * goodsId must be non-null. Otherwise the check falls back to identity through Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OrderGoods && ((OrderGoods) obj).getGoodsId().equals(getGoodsId())) {
            return true;
        }
        return super.equals(obj);
    }

    /**
     * Matches equals by hashing goodsId, and uses 0 for a null id.
     */
    @Override
    public int hashCode() {
        return goodsId == null ? 0 : goodsId.hashCode();
    }

    /**
     * Parses addSoure only when VerifyUtil.isInteger accepts it; empty or other text gives 0,
     * which getGoodsSourceName files under the same label as 1, 2 and 4.
     */
    public int getAddSoure() {
        if (!TextUtils.isEmpty(addSoure) && VerifyUtil.isInteger(addSoure)){
            return Integer.parseInt(addSoure);
        }
        return 0;
    }

    /**
     * Maps the source code to a fixed label. 0, 1, 2 and 4 share one label, 5 and 6 share another,
     * and 8 and 9 share a third; 3 and 7 each have their own, and any other value gets the default
     * label.
     */
    public String getGoodsSourceName() {
        String source = "其他";
        switch (getAddSoure()) {
            case 0:
            case 1:
            case 2:
            case 4:
                source = "手机上款";
                break;
            case 3:
                source = "SaaS上款";
                break;
            case 6:
            case 5:
                source = "截图上款";
                break;
            case 7:
                source = "优选同步";
                break;
            case 8:
            case 9:
                source = "逛逛上款";
                break;
            default:
                source = "其他";
                break;
        }
        return source;
    }
}
