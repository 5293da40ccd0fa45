/*
 * Flattens a fashion-buyer article into rows for a multi-type list. Each static factory builds one
 * instance for one row kind, sets both `type` and `itemType` to the same INFO_TYPE constant, and
 * copies in only the fields that row shows. The sources are a SpecialDetail, a
 * FashionBuyerSpecial, one goods entry or a BookBuyerInfo. Any field a factory does not set keeps
 * its Java default of null, 0 or false, so each getter is only meaningful for the row kinds that
 * fill it. `getItemType` implements MultiItemEntity, which is how the list adapter picks a layout
 * for each row.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialInfo implements Serializable,MultiItemEntity{

    public static final int INFO_TYPE_FASHION_BUYER_COVER = 0;   // 时尚买手封面
    public static final int INFO_TYPE_GOODS_BIG_IMAGE = 1;       // 商品大图
    public static final int INFO_TYPE_GOODS_SMALL_IMAGE = 2;     // 商品小图
    public static final int INFO_TYPE_FASHION_RECOMMEND = 3;     // 时尚买手推荐
    public static final int INFO_TYPE_FASHION_ARTICLE_DESC = 4;     // 时尚买手导语
    public static final int INFO_TYPE_FASHION_SUBSCIBE = 5;                         // 时尚买手订阅
    public static final int INFO_TYPE_FASHION_NEXT_FORESHOW = 6;                    // 时尚买手下期预告
    
    /**
     * Equals the number of INFO_TYPE values above (0 through 6); it has to grow whenever a new row
     * kind is added.
     */
    public static final int INFO_TYPE_COUNT = 7;

    /**
     * Holds the same value as `itemType` for every factory-built row; `getInfoType` reads this
     * one, while the adapter reads `itemType`.
     */
    private int type;                               // infoType

    /**
     * 时尚买手封面
     */
    private String cover;                           // 封面图
    /**
     * Filled only by the SpecialDetail cover factory or by `setPortrait`; the FashionBuyerSpecial
     * cover factory leaves it null.
     */
    private String portrait;
    private String desc;                            // 描述
    private String name;                            // 买手名字
    private String buyerId;                          // 买手id

    /**
     * Copied from SpecialDetail.isVip() in the SpecialDetail cover factory; false in every other
     * row.
     */
    private boolean isPipiBuyer;                    // 是否是皮皮买手，默认false
    private String date;                            // 时尚买手发售日期
    private String styleNum;                        // 款式
    private String updateNum;                       // 更新
    private String uv;                              // 浏览数
    
    /** 免费：0 */
    private String paymentType;

    /**
     * 商品属性
     */
    private String goodsComment;                    // 商品评论
    private String goodsStyle;                      // 商品风格
    /**
     * `createGoodsDetail` stores the list that `getAttrs()` returns and then appends the
     * wholesale-price entry to that same list object.
     */
    private ArrayList<SpecialDetail.Attr> goodsProperty;  // 商品属性
    /**
     * Subscribe rows hold at most three preview images here, while small-image rows hold the
     * goods' full image list.
     */
    private ArrayList<String> goodsImages;          // 商品多张图片
    private String goodsImage;                      // 商品大图

    /**
     * 时尚买手推荐
     */
    private String specialCover;
    private String specialTitle;
    private String specialUv;

    /**
     * The adapter's view-type key; every factory sets it through `setItemType`.
     */
    private int itemType;
    /**
     * Set only by `createRecommend`, to whatever flag the caller passes; false in other rows.
     */
    private boolean isShowRecommendText;

    private String articleId;
    private String goodsId;
    private String storeId;

    /**
     * No factory sets this; it is written only through `setImagePos`.
     */
    private int imagePos;

    /**
     * Recommend rows keep the whole source article here, alongside the cover, title and uv copied
     * out of it.
     */
    private FashionBuyerSpecial fashionBuyerSpecial;

    // 导语描述
    private String articleDesc;

    /** 订阅时尚买手信息 */
    private BookBuyerInfo bookInfo;
    
    /** 预告 */
    private String summaryNotice;

    public String getSummaryNotice() {
		return summaryNotice;
	}

	public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
    
    public void setBuyerId(String buyerId) {
    	this.buyerId = buyerId;
    }
    
    public String getBuyerId() {
		return buyerId;
	}

	public String getArticleId() {
        return articleId;
    }

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getSpecialCover() {
        return specialCover;
    }

    public String getSpecialTitle() {
        return specialTitle;
    }

    public String getSpecialUv() {
        return specialUv;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public BookBuyerInfo getBookInfo() {
        return bookInfo;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setFashionBuyerSpecial(FashionBuyerSpecial fashionBuyerSpecial) {
        this.fashionBuyerSpecial = fashionBuyerSpecial;
    }

    public FashionBuyerSpecial getFashionBuyerSpecial() {
        return fashionBuyerSpecial;
    }

    public boolean isShowRecommendText() {
        return isShowRecommendText;
    }

    /**
     * Returns `type`, not `itemType`; the two match for every row built by the factories here.
     */
    public int getInfoType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public boolean isPipiBuyer() {
        return isPipiBuyer;
    }

    public String getDate() {
        return date;
    }

    public String getStyleNum() {
        return styleNum;
    }

    public String getUpdateNum() {
        return updateNum;
    }

    public String getUv() {
        return uv;
    }

    public String getGoodsComment() {
        return goodsComment;
    }

    public String getGoodsStyle() {
        return goodsStyle;
    }

    public ArrayList<SpecialDetail.Attr> getGoodsProperty() {
        return goodsProperty;
    }

    public ArrayList<String> getGoodsImages() {
        return goodsImages;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setImagePos(int imagePos) {
        this.imagePos = imagePos;
    }

    public int getImagePos() {
        return imagePos;
    }

    /**
     * An instance that never had `setItemType` called returns 0, which is the cover row type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
    
    /**
     * Builds a lighter cover row: cover, desc (taken from the title), name and uv. Date, counts,
     * buyerId and paymentType stay null, so `isFree()` returns false for such a row.
     */
    public static SpecialInfo createCoverInfo(FashionBuyerSpecial specialDetail) {

        SpecialInfo special = new SpecialInfo();
        special.setItemType(SpecialInfo.INFO_TYPE_FASHION_BUYER_COVER);
        special.type = SpecialInfo.INFO_TYPE_FASHION_BUYER_COVER;
        special.cover = specialDetail.getCoverUrl();

        special.desc = specialDetail.getTitle();
        special.name = specialDetail.getName();
        special.uv = specialDetail.getUv();
        return special;
    }
    
    /**
     * Returns true only when paymentType is exactly "0". A null, empty, "00" or "1" value returns
     * false.
     */
    public boolean isFree(){
		if(TextUtils.isEmpty(paymentType)){
			return false;
		}else if(paymentType.equals("0")){
			return true;
		}else {
			return false;
		}
	}

    /**
     * Builds a full cover row from a SpecialDetail. It carries counts, release date, buyer id and
     * VIP flag, plus the paymentType that `isFree()` reads.
     */
    public static SpecialInfo createCoverInfo(SpecialDetail specialDetail) {

        SpecialInfo special = new SpecialInfo();
        special.type = SpecialInfo.INFO_TYPE_FASHION_BUYER_COVER;
        special.setItemType(SpecialInfo.INFO_TYPE_FASHION_BUYER_COVER);
        special.portrait = specialDetail.getPortrait();

        // 描述Info
        special.desc = specialDetail.getTitle();                                // 描述
        special.name = specialDetail.getName();                                 // 时尚买手名字

        special.uv = specialDetail.getViewCount();
        special.updateNum = specialDetail.getUpdateForMonth();
        special.styleNum = specialDetail.getStyleNum();
        special.uv = specialDetail.getViewCount();

        // 封面
        special.cover = specialDetail.getImageCover();                          // 时尚买手封面
        special.date = specialDetail.getDate();
        
        // The buyer id comes from `getBullId()` on the detail.
        special.buyerId = specialDetail.getBullId();

        special.isPipiBuyer = specialDetail.isVip();                          // 是否是皮皮买手

        special.paymentType = specialDetail.getPaymentType();
        
        return special;
    }

    /**
     * Builds the same row as the single-argument overload, then attaches the subscription info so
     * one cover row can carry it.
     */
    public static SpecialInfo createCoverInfo(SpecialDetail specialDetail, BookBuyerInfo bookInfo) {
        SpecialInfo special = createCoverInfo(specialDetail);
        special.bookInfo = bookInfo;
        return special;
    }

    /**
     * Builds a lead-text row that carries only `articleDesc`.
     */
    public static SpecialInfo createArticleDesc(SpecialDetail detail) {
        SpecialInfo special = new SpecialInfo();
        special.type = SpecialInfo.INFO_TYPE_FASHION_ARTICLE_DESC;
        special.setItemType(SpecialInfo.INFO_TYPE_FASHION_ARTICLE_DESC);

        special.articleDesc = detail.getArticleDesc();

        return special;
    }

    /**
     * Builds a subscribe row holding the subscription info, up to three preview images and the
     * article lead text.
     */
    public static SpecialInfo createBookInfo(BookBuyerInfo bookInfo, SpecialDetail detail) {

        SpecialInfo special = new SpecialInfo();
        special.type = SpecialInfo.INFO_TYPE_FASHION_SUBSCIBE;
        special.setItemType(SpecialInfo.INFO_TYPE_FASHION_SUBSCIBE);

        special.bookInfo = bookInfo;

        ArrayList<SpecialDetail.SpecialGoods> goodsList = detail.getGoodsList();

        // For a null or empty goods list, `goodsImages` is left null rather than set to an empty
        // list.
        if (goodsList != null && goodsList.size() != 0) {
            int count = 3;
            // Takes the default image of the first `min(3, size)` goods, in list order; 5 goods
            // give 3 images, 2 goods give 2.
            count = Math.min(count, goodsList.size());

            ArrayList<String> defaultImageList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SpecialDetail.SpecialGoods specialGoods = goodsList.get(i);
                defaultImageList.add(specialGoods.getDefaultImage());
            }
            special.goodsImages = defaultImageList;
        }

        special.articleDesc = detail.getArticleDesc();
        return special;
    }

    // 商品属性
    public static SpecialInfo createGoodsDetail(String articleId, SpecialDetail.SpecialGoods goodsDetail) {

        // Builds a big-image goods row. Goods id, store id and the wholesale-price attribute are
        // added only when `getGoods()` is non-null.
        SpecialInfo specialInfo = new SpecialInfo();
        specialInfo.type = SpecialInfo.INFO_TYPE_GOODS_BIG_IMAGE;
        specialInfo.setItemType(SpecialInfo.INFO_TYPE_GOODS_BIG_IMAGE);

        specialInfo.goodsImage = goodsDetail.getDefaultImage();                 // 商品大图
        specialInfo.goodsStyle = goodsDetail.getGoodsTitle();                   // 商品风格
        specialInfo.goodsComment = goodsDetail.getComment();                    // 商品评论
        specialInfo.goodsProperty = goodsDetail.getAttrs();                     // 商品属性
        specialInfo.articleId = articleId;
        if (goodsDetail.getGoods() != null) {
        	specialInfo.goodsId = goodsDetail.getGoods().getGoodsdId();
        	specialInfo.storeId = goodsDetail.getGoods().getStoreId();
        	
        	// With no attributes, the wholesale price (if non-empty) becomes the only entry. The
        	// list size is then 1, so the `>= 2` check below does not add it a second time.
        	if (specialInfo.goodsProperty.size() == 0) {
        		String price = goodsDetail.getGoods().getWholesalePrice();
                if (!TextUtils.isEmpty(price)) {
                	specialInfo.goodsProperty.add(new SpecialDetail.Attr("批发价", ""+price));
                }
    		}
        	
        	// 批发价插在最后一个属性之前
        	if (specialInfo.goodsProperty.size() >= 2) {
        		String price = goodsDetail.getGoods().getWholesalePrice();
                if (!TextUtils.isEmpty(price)) {
                	// Inserts the price before the last entry: [颜色, 尺码, 面料] becomes [颜色, 尺码, 批发价,
                	// 面料]. A list with exactly one attribute gets nothing added.
                	specialInfo.goodsProperty.add(specialInfo.goodsProperty.size()-1, new SpecialDetail.Attr("批发价", ""+price));
                }
    		}
		}

        return specialInfo;
    }

    /**
     * Builds a small-image row whose `goodsImages` is the goods' image list as returned, with no
     * limit on count.
     */
    public static SpecialInfo createImageDetail(SpecialDetail.SpecialGoods goodsDetail) {

        SpecialInfo specialInfo = new SpecialInfo();

        specialInfo.type = SpecialInfo.INFO_TYPE_GOODS_SMALL_IMAGE;
        specialInfo.setItemType(SpecialInfo.INFO_TYPE_GOODS_SMALL_IMAGE);
        specialInfo.goodsImages = goodsDetail.getGoodsImages();

        return specialInfo;
    }

    /**
     * Builds a recommend row for another article, copying cover, title, uv and article id into the
     * `special*` fields.
     */
    public static SpecialInfo createRecommend(FashionBuyerSpecial article, boolean isShowRecommendText) {

        SpecialInfo specialInfo = new SpecialInfo();

        specialInfo.type = SpecialInfo.INFO_TYPE_FASHION_RECOMMEND;
        specialInfo.setItemType(SpecialInfo.INFO_TYPE_FASHION_RECOMMEND);

        specialInfo.specialCover = article.getCoverUrl();
        specialInfo.specialTitle = article.getTitle();
        specialInfo.specialUv = article.getUv();
        specialInfo.isShowRecommendText = isShowRecommendText;
        specialInfo.articleId = article.getArticleId();
        specialInfo.fashionBuyerSpecial = article;

        return specialInfo;
    }
    
    /**
     * Builds a next-issue preview row that carries only the summary notice text.
     */
    public static SpecialInfo createSummaryNotice(SpecialDetail specialDetail){
        SpecialInfo specialInfo = new SpecialInfo();
        specialInfo.type = SpecialInfo.INFO_TYPE_FASHION_NEXT_FORESHOW;
        specialInfo.summaryNotice = specialDetail.getSummaryNotice();
        specialInfo.setItemType(SpecialInfo.INFO_TYPE_FASHION_NEXT_FORESHOW);
        return specialInfo;
    }

}
