/*
 * Describes one row of a buyer page, keyed by the INFO_TYPE constants. Each static factory creates
 * a fresh instance, sets type and copies only the values that row shows, taken from a
 * BuyerIntroduction, a FashBuyerDetail, one IntroduceImage, a FashionBuyerSpecial or a plain
 * notice string. Every field a factory does not touch stays null or false, so readers should
 * switch on getType before choosing getters. setType, setSpecial and the other setters can change
 * a row after it is built.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

@Deprecated
public class FashBuyerInfo {

    // 上方的表格总数
    public static final int INFO_COUNT = 7;
    // 上方背景及个人信息
    public static final int INFO_TYPE = 0;
    // 个人简介及专题介绍
    public static final int INFO_TYPE_INTR = 1;
    // 买手的介绍
    public static final int INFO_TYPE_IMAGE_TEXT = 2;
    // 买手的最新更新
    public static final int INFO_TYPE_RECENTLY_UPDATE = 3;

    /**
     * Type of the row built by createIntroduce, which carries the detail's introduce text in
     * buyerIntr.
     */
    public static final int INFO_TYPE_BUYER_INTRODUCE = 4;

    /**
     * Type of the row built by createApplyBuyer, whose applyBuyer holds the detail's
     * applicableBuyer value.
     */
    public static final int INFO_TYPE_BUYER_APPLY = 5;

    /**
     * Type of the row built by createBook, whose only content is the notice string.
     */
    public static final int INFO_TYPE_BOOK_NOTICE = 6;

    private int type;

    private String portrait;

    private String desc;

    /**
     * recommedNum, updateForMonth and uv stay strings copied from the source object, with no
     * number formatting here.
     */
    private String recommedNum;

    private String updateForMonth;

    private String uv;

    private String buyerIntr;

    private String name;

    private String bullId;

    private String bookQuantity;

    private FashionBuyerSpecial special;

    private String imageDesc;

    private String imageUrl;

    private String applyBuyer;

    private String notice;

    /**
     * Only createCoverInfo sets this, from FashBuyerDetail.isVip, so it is true only when the vip
     * value was exactly "1".
     */
    private boolean isPipiBuyer;

    private BookInfo bookInfo;

    private String imageUV;

    private String imagelately;

    private String imageTitle;

    /**
     * Only createLatelyInfo sets this; it stays false in every other row.
     */
    private boolean isShowlatelyUpdateView;

    public boolean isShowlatelyUpdateView() {
        return isShowlatelyUpdateView;
    }

    public boolean isPipiBuyer() {
        return isPipiBuyer;
    }

    public String getBullId() {
        return bullId;
    }

    public void setSpecial(FashionBuyerSpecial special) {
        this.special = special;
    }

    public String getBookQuantity() {
        return bookQuantity;
    }

    public FashionBuyerSpecial getSpecial() {
        return special;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRecommedNum() {
        return recommedNum;
    }

    public void setRecommedNum(String recommedNum) {
        this.recommedNum = recommedNum;
    }

    public String getUpdateForMonth() {
        return updateForMonth;
    }

    public void setUpdateForMonth(String updateForMonth) {
        this.updateForMonth = updateForMonth;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getBuyerIntr() {
        return buyerIntr;
    }

    public void setBuyerIntr(String buyerIntr) {
        this.buyerIntr = buyerIntr;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getApplyBuyer() {
        return applyBuyer;
    }

    public void setApplyBuyer(String applyBuyer) {
        this.applyBuyer = applyBuyer;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * Builds a header row from a BuyerIntroduction. It uses the same INFO_TYPE as createCoverInfo
     * but leaves name, bullId, bookInfo, bookQuantity and isPipiBuyer unset, so code handling
     * INFO_TYPE must accept those as null or false.
     */
    public static FashBuyerInfo createInfo(BuyerIntroduction json) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE;
        info.portrait = json.getPortrait();
        info.desc = json.getDesc();
        info.recommedNum = json.getSpecialNum();
        info.updateForMonth = json.getUdpateMonthNum();
        info.uv = json.getUv();
        return info;
    }

    /**
     * Builds a header row from a FashBuyerDetail, moving values into fields with other names:
     * remark to desc, articleCount to recommedNum, goodsCount to updateForMonth and viewCount to
     * uv. A null detail throws NullPointerException at the first getter call. bookInfo is stored
     * as passed and may be null.
     */
    public static FashBuyerInfo createCoverInfo(FashBuyerDetail detail, BookInfo bookInfo) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE;
        info.portrait = detail.getPortrait();
        info.desc = detail.getRemark();
        info.recommedNum = detail.getArticleCount();
        info.updateForMonth = detail.getGoodsCount();
        info.uv = detail.getViewCount();
        info.name = detail.getName();
        info.bullId = detail.getId();
        info.isPipiBuyer = detail.isVip();
        info.bookInfo = bookInfo;
        info.bookQuantity = detail.getBookQuantity();
        return info;
    }

    public static FashBuyerInfo createIntroduce(FashBuyerDetail json) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE_BUYER_INTRODUCE;
        info.buyerIntr = json.getIntorduceText();
        return info;
    }

    /**
     * Copies the image URL and caption of one IntroduceImage. A null image throws
     * NullPointerException.
     */
    public static FashBuyerInfo createImageDesc(FashBuyerDetail.IntroduceImage image) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE_IMAGE_TEXT;
        info.imageUrl = image.getImage();
        info.imageDesc = image.getText();
        return info;
    }

    public static FashBuyerInfo createApplyBuyer(FashBuyerDetail json) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE_BUYER_APPLY;
        info.applyBuyer = json.getApplicableBuyer();
        return info;
    }

    public static FashBuyerInfo createBook(String notice) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE_BOOK_NOTICE;
        info.notice = notice;
        return info;
    }

    /**
     * Keeps special by reference, so later changes to that object show in this row.
     */
    public static FashBuyerInfo createLatelyInfo(FashionBuyerSpecial special,boolean isShowlatelyUpdateView) {
        FashBuyerInfo info = new FashBuyerInfo();
        info.type = INFO_TYPE_RECENTLY_UPDATE;
        info.isShowlatelyUpdateView = isShowlatelyUpdateView;
        info.special = special;
        return info;
    }
}
