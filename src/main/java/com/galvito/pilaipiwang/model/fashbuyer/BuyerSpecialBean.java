/*
 * Gson-mapped topic article for a buyer: header data such as title, author, banner and timestamp,
 * counters, int flags, a tag list, related business types, other articles and hot goods. The
 * nested BussinessBean and OtherArticleBean are static and Serializable. Java serialization of the
 * whole tree, including the Goods list, works only if Goods is Serializable too.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * 买手-专题
 *
 * TODO: 重构 改Model
 */
@Deprecated
public class BuyerSpecialBean implements Serializable {


    /**
     * article_id : 1
     * title : 专题
     * add_time : 1462930218
     * sales : 1111
     * im_id : 111
     * is_one : 1
     * if_show : 1
     * exchangeable : 1
     * hot_sales : 5
     */

    @SerializedName("article_id")
    private int articleId;
    @SerializedName("title")
    private String title;
    @SerializedName("collection")
    private String collection;
    @SerializedName("author")
    private String author;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("banner")
    private String banner;
    /**
     * add_time is parsed as a long and returned unconverted, so any date formatting is left to
     * callers.
     */
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("content")
    private String content;
    /**
     * sales and im_id are strings although the sample shows numbers; Gson reads a JSON number into
     * a String field as its text.
     */
    @SerializedName("sales")
    private String sales;
    @SerializedName("im_id")
    private String imId;
    /**
     * is_one, if_show, exchangeable and hot_sales are ints, so a missing key reads as 0.
     */
    @SerializedName("is_one")
    private int isOne;
    @SerializedName("if_show")
    private int ifShow;
    @SerializedName("exchangeable")
    private int exchangeable;
    @SerializedName("hot_sales")
    private int hotSales;
    /**
     * The lists stay null when their key is absent, so callers of these getters must handle null.
     */
    @SerializedName("bussiness")
    private List<BussinessBean> bussiness;
    @SerializedName("other_article")
    private List<OtherArticleBean> otherArticle;
    @SerializedName("marks")
    private List<String> marks;//专题标签
    @SerializedName("view_count")
    private String viewCount;

    /**
     * view_count is kept as a string, unlike the int counters above.
     */
    public String getViewCount() {
        return viewCount;
    }

    /**
     * hot_goods reuses the Goods model from the goods package, so this bean depends on that
     * model's JSON shape.
     */
    @SerializedName("hot_goods")
    private List<Goods> hotGoods;


    public String getCollection() {
        return collection;
    }

    public String getSales() {
        return sales;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getBanner() {
        return banner;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getAuthor() {
        return author;
    }

    public String getImId() {
        return imId;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIsOne() {
        return isOne;
    }

    public int getIfShow() {
        return ifShow;
    }

    public int getExchangeable() {
        return exchangeable;
    }

    public int getHotSales() {
        return hotSales;
    }

    public List<BussinessBean> getBussiness() {
        return bussiness;
    }

    public List<OtherArticleBean> getOtherArticle() {
        return otherArticle;
    }

    public List<String> getMarks() {
        return marks;
    }

    public List<Goods> getHotGoods() {
        return hotGoods;
    }

    /**
     * Static nested class for entries of the bussiness list; business_id is an int here, while
     * BuyerIdentity.Business keeps it as a string.
     */
    public static class BussinessBean implements Serializable {
        /**
         * business_id : 1
         * business_name : 男装
         */

        @SerializedName("business_id")
        private int businessId;
        @SerializedName("business_name")
        private String businessName;

        public int getBusinessId() {
            return businessId;
        }

        public String getBusinessName() {
            return businessName;
        }
    }

    /**
     * Static nested class for related articles, mapping a subset of the outer fields under the
     * same keys, including its own marks list.
     */
    public static class OtherArticleBean implements Serializable {
        /**
         * article_id : 1
         * title : 文章标题
         */

        @SerializedName("article_id")
        private int articleId;
        @SerializedName("title")
        private String title;
        @SerializedName("banner")
        private String banner;

        /**
         * 标签
         */
        @SerializedName("marks")
        private List<String> marks;//专题标签

        public int getArticleId() {
            return articleId;
        }

        public String getBanner() {
            return banner;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getMarks() {
            return marks;
        }
    }
}
