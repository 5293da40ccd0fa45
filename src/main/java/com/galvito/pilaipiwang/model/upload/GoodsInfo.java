/*
 * Stores a goods record in the t_goods_info table through ORMLite so it can be kept locally and
 * tracked while it is uploaded. The status field holds one of the four STATUS constants, progress
 * and errorMsg hold upload feedback, and serverGoodsId holds an id set by callers. Images and
 * videos live as ImageInfo rows that point back here, and ORMLite gathers them into imageInfos.
 * Identity for equals and hashCode is the uuid, not the generated row id, so a record is matched
 * the same way before and after it is stored.
 */
package com.galvito.pilaipiwang.model.upload;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydato.app.lib.request.core.PPJsonBody;

import java.io.Serializable;
import java.util.Locale;

/**
 * 商品实体bean
 */
@DatabaseTable(tableName = "t_goods_info")
public class GoodsInfo extends PPJsonBody implements Serializable {

    /**
     * Values of the status column; a new record starts at STATUS_WAIT_UPLOAD.
     */
    public static final int STATUS_WAIT_UPLOAD = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_DATA_ERROR = 3;

    /**
     * ORMLite assigns this on insert, so it is null until the row is created. getGoodsId unboxes
     * it, so the row must exist before that call.
     */
    @DatabaseField(generatedId = true)
    private Integer goodsId;

    @DatabaseField
    private String serverGoodsId;

    @DatabaseField
    private String cateId;

    @DatabaseField
    private String retailPrice;

    @DatabaseField
    private String packPrice;

    @DatabaseField
    private String weight;

    @DatabaseField
    private String description;

    @DatabaseField
    private String defaultImage;

    @DatabaseField
    private String goodsSpecs;

    /**
     * Stored as text without the percent sign, which getProgress adds.
     */
    @DatabaseField
    public String progress;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String isVip;

    @DatabaseField
    private String errorMsg;

    @DatabaseField
    private String goodsAttrJson;

    @DatabaseField
    private String stock;

    @DatabaseField
    private String uuid;

    /**
     * Stored with the row, so a record read back from the table keeps where its upload stopped.
     */
    @DatabaseField
    private int status = STATUS_WAIT_UPLOAD;

    @DatabaseField
    private String descriptionText;

    @DatabaseField
    private String code;

    private String videoUrl;

    private int videoSecond;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoSecond(int videoSecond) {
        this.videoSecond = videoSecond;
    }

    public int getVideoSecond() {
        return videoSecond;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }


    /**
     * ORMLite fills this from t_image_info rows whose goodsInfo column holds this record's id. It
     * is not a column of its own.
     */
    @ForeignCollectionField
    private ForeignCollection<ImageInfo> imageInfos;

    public String getGoodsAttrJson() {
        return goodsAttrJson;
    }

    public void setGoodsAttr(String goodsAttrJson) {
        this.goodsAttrJson = goodsAttrJson;
    }

    public void setServerGoodsId(String serverGoodsId) {
        this.serverGoodsId = serverGoodsId;
    }

    public String getServerGoodsId() {
        return serverGoodsId;

    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Wraps the stored percentage text in a fixed label: "45" ends in "45%", while null or empty
     * ends in "0%".
     */
    public String getProgress() {
        if (null == progress || progress.length() == 0) {
            return "已上传:0%";
        }
        return "已上传:" + progress + "%";
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Both prices must be numeric text. Equality is textual, so "5" and "5.00" still show a range.
     * Otherwise both are formatted to two decimals with a decimal point and written back into the
     * fields: "5" and "6.5" give "¥5.00 - ¥6.50", and getPackPrice then returns "5.00".
     */
    public String getPrice() {
        if (packPrice.equals(retailPrice)) {
            return "¥" + packPrice;
        } else {
            double pack = Double.parseDouble(packPrice);
            double retail = Double.parseDouble(retailPrice);
            packPrice = String.format(Locale.US, "%.2f", pack);
            retailPrice = String.format(Locale.US, "%.2f", retail);
            return "¥" + packPrice + " - ¥" + retailPrice;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsSpecs() {
        return goodsSpecs;
    }

    public void setGoodsSpecs(String goodsSpecs) {
        this.goodsSpecs = goodsSpecs;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setStock(String mStock) {
        stock = mStock;
    }

    public String getStock() {
        return stock;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changing the uuid changes equals and hashCode, so set it before the record goes into a
     * hash-based set or map.
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * Identity is the UUID alone. Both sides need a non-empty UUID, so a record without one is
     * equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (o instanceof GoodsInfo) {
            // An empty or null uuid on either side makes the records unequal, even if both lack
            // one.
            if (!TextUtils.isEmpty(((GoodsInfo) o).getUUID()) && !TextUtils.isEmpty(uuid)) {
                if (((GoodsInfo) o).getUUID().equals(uuid)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null uuid and an empty one both hash to 0. This stays consistent with equals, since
        // such a record never equals another.
        return uuid == null ? 0 : uuid.hashCode();
    }
}
