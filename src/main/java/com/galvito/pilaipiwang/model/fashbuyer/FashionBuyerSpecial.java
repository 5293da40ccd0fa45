/*
 * Gson-mapped article entry shown in a multi-type list. getItemType returns the article_type
 * value, so the adapter's row layout follows the article type sent in the JSON. The class also
 * derives a display date and a view permission from string fields.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FashionBuyerSpecial implements Serializable , MultiItemEntity{

    /**
     * 免费
     */
    public static final int TYPE_OLD = 1;

    /**
     * 付费
     */
    public static final int TYPE_NEW = 2;

    @SerializedName("title")
    private String title;

    @SerializedName("banner")
    private String coverUrl;

    /**
     * Time in seconds, as a string, under the key addtime. It is separate from addTime below,
     * which reads add_time as a long, and getDate uses only this field.
     */
    @SerializedName("addtime")
    private String date;

    @SerializedName("bull_id")
    private String id;

    @SerializedName("bull_name")
    private String name;

    @SerializedName("portrait")
    private String portrait;

    @SerializedName("view_count")
    private String uv;

    @SerializedName("other_article")
    private List<BuyerSpecialBean.OtherArticleBean> otherArticle;

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("article_type")
    private int articleType;

    @SerializedName("bussiness")
    private ArrayList<BuyerSpecialBean.BussinessBean> bussiness;

    @SerializedName("marks")
    private List<String> marks;

    @SerializedName("author")
    private String author;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("payment_type")
    private String paymentType;

    /**
     * Returns true only when payment_type is exactly "0"; a missing or empty value, or any other
     * value such as "1", gives false.
     */
    public boolean canLook(){
        if (TextUtils.isEmpty(paymentType)){
            return false;
        }else {
            if (paymentType.equals("0")){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Returns articleType as parsed, which is 0 when the key is absent because the field is an
     * int.
     */
    @Override
    public int getItemType() {
        return articleType;
    }

    public ArrayList<BuyerSpecialBean.BussinessBean> getBussiness() {
        return bussiness;
    }

    public List<String> getMarks() {
        return marks;
    }

    public String getAuthor() {
        return author;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUv() {
        return uv;
    }

    public String getId() {
        return id;
    }

    public List<BuyerSpecialBean.OtherArticleBean> getOtherArticle() {
        return otherArticle;
    }

    /**
     * Treats addtime as seconds: "1500000000" becomes 1500000000000 ms before
     * DateUtils.stampToString formats it with the pattern "MM-dd". An empty value yields "", and
     * non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public String getDate() {
        if (TextUtils.isEmpty(date)){
            return "";
        }else {
            return DateUtils.stampToString(Long.parseLong(date)*1000,"MM-dd");
        }
    }

    /**
     * Returns a fixed prompt string, whatever the object holds.
     */
    public String getHintUpdate(){
        return "请更新到最新版";
    }
}
