/*
 * Holds the fields of a goods listing for release, read from or written to JSON under Gson key
 * names, and validates them before submission. check walks the required fields in a fixed order
 * and shows a toast for the first one that fails. getNewGoodsImage marks which stored image is the
 * cover by comparing each one with the default image. Several getters adapt raw values: getDesc
 * never returns null, getCateId falls back to the category object, and the VIP grade is exposed as
 * a boolean.
 */
package com.galvito.pilaipiwang.model.main;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.pilaipiwang.model.release.GoodsUploadSpec;
import com.galvito.pilaipiwang.util.ExtensionsKt;

import java.io.Serializable;
import java.util.ArrayList;

public class ReleaseModel implements Serializable {

    @SerializedName("description")
    private String title;

    /**
     * Has no SerializedName, so Gson uses the field name itself; check requires at least one
     * entry.
     */
    private ArrayList<String> images;

    @SerializedName("activity")
    private SpringActivity activity;

    @SerializedName("pack_price")
    private String packPrice;

    @SerializedName("description_text")
    private String desc;

    @SerializedName("retail_price")
    private String retailPrice;

    @SerializedName("code")
    private String code;

    @SerializedName("goods_stock")
    private String goodsStock;

    @SerializedName("video_second")
    private int videoSecond;

    @SerializedName("goods_id")
    private String goodsId;

    /**
     * setVipGrade writes only 0 or 1, while isVipEnjoy treats any nonzero value as true, for
     * example a 2 from JSON.
     */
    @SerializedName("vip_show_grade")
    private int vipGrade;

    @SerializedName("classify")
    private Cate classify;

    @SerializedName("cate_name")
    private String cateName;

    @SerializedName("cate_id")
    private String cateId;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("goods_images")
    private ArrayList<GoodsImage> goodsImages;

    @SerializedName("goods_attr")
    private ArrayList<AttributeModel> goodsAttr;

    @SerializedName("weight")
    private String goodsWeight;


    @SerializedName("spec")
    private ArrayList<GoodsUploadSpec> goodsSpecs;

    private String addSource;

    @SerializedName("purchasePrice")
    private String purchasePrice;

    /**
     * The default image; getNewGoodsImage compares its 180 spec with each entry of goodsImages to
     * find the cover.
     */
    @SerializedName("default_image")
    private GoodsImage image;


    public String getCateName() {
        return cateName;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    /**
     * Returning an empty string for null lets check measure the description length without a null
     * check.
     */
    public String getDesc() {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    public SpringActivity getActivity() {
        return activity;
    }

    public String getCode() {
        return code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public String getWeight() {
        return goodsWeight;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public void setVipGrade(boolean vipEnjoy) {
        if (vipEnjoy) {
            vipGrade = 1;
        } else {
            vipGrade = 0;
        }
    }

    public boolean isVipEnjoy() {
        return vipGrade != 0;
    }

    public int getVideoSecond() {
        return videoSecond;
    }

    public ArrayList<GoodsImage> getGoodsImages() {
        return goodsImages;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Cate getClassify() {
        return classify;
    }

    public void setClassify(Cate classify) {
        this.classify = classify;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Prefers the explicit id. When it is null the id of classify is used, and when both are null
     * the result is null. An empty cateId string still wins over classify.
     */
    public String getCateId() {
        if (cateId != null) return cateId;
        else if (classify != null) return classify.getId();
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public ArrayList<AttributeModel> getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(ArrayList<AttributeModel> goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees one toast at a time.
     * Once images exist, title must be non-null.
     */
    public boolean check(Context context) {
        if (images == null || images.size() < 1) {
            ExtensionsKt.toast("请至少上传一张图片");
            return false;
        } else {
            // Trimming writes back into the model, so a title of "  shoes  " is stored as "shoes".
            // Both the emptiness check and the 60-character limit apply to the trimmed text.
            title = title.trim();
            if (title.length() == 0 || TextUtils.isEmpty(title)) {
                ExtensionsKt.toast("商品标题不能为空");
                return false;
            }
            if (title.length() > 60) {
                ExtensionsKt.toast("标题长度超过字数限制");
                return false;
            }
            if (getDesc().length() > 200) {
                ExtensionsKt.toast("描述长度超过字数限制");
                return false;
            }

            if (TextUtils.isEmpty(retailPrice)) {
                ExtensionsKt.toast("请填写拿货价");
                return false;
            }
            if (TextUtils.isEmpty(packPrice)) {
                ExtensionsKt.toast("请填写打包价");
                return false;
            }
            // Reached only with non-empty price strings; Double.parseDouble throws
            // NumberFormatException for text that is not a decimal number.
            double packDou = Double.parseDouble(packPrice);
            double priceDou = Double.parseDouble(retailPrice);
            if (packDou <= 0) {
                ExtensionsKt.toast("打包价不能小于等于0");
                return false;
            }
            if (priceDou <= 0) {
                ExtensionsKt.toast("拿货价不能小于等于0");
                return false;
            }
            // Equal prices pass: a pack price of 8 with a retail price of 8 is accepted, while a
            // pack price of 10 with a retail price of 8 is rejected.
            if (packDou > priceDou) {
                ExtensionsKt.toast("拿货价必须高于等于打包价");
                return false;
            }

            if (classify == null) {
                ExtensionsKt.toast("分类不能为空");
                return false;
            }
            if (TextUtils.isEmpty(goodsWeight)) {
                ExtensionsKt.toast("请填写重量");
                return false;
            }

            // Weight is parsed as a float and compared with 100, so 100 passes and 100.5 fails;
            // text that is not a number makes Float.parseFloat throw.
            if (Float.parseFloat(goodsWeight) > 100) {
                ExtensionsKt.toast("重量不能超过100公斤");
                return false;
            }
            return true;
        }
    }

    public void setWeight(String weight) {
        this.goodsWeight = weight;
    }

    public ArrayList<GoodsUploadSpec> getGoodsSpecs() {
        return goodsSpecs;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    /**
     * Marks the cover in place and returns the same list. An entry is the cover when its 180 spec
     * equals that of the default image; with no default image, every entry is cleared. A null or
     * empty list is returned unchanged.
     */
    public ArrayList<GoodsImage> getNewGoodsImage() {

        if (goodsImages != null && goodsImages.size() > 0)
        for (GoodsImage img : goodsImages) {
            if (image != null) {
                if (img.getImageSpec180().equals(image.getImageSpec180())) {
                    img.setCover(true);
                } else {
                    img.setCover(false);
                }
            } else {
                img.setCover(false);
            }
        }
        return goodsImages;
    }
}
