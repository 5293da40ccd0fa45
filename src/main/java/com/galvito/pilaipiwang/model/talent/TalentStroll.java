/*
 * Holds one entry of the talent stroll feed, which is either a goods item or a short video, as
 * Gson fills it from server JSON that spells many keys in both snake_case and camelCase. Many
 * values are therefore kept twice. Getters such as getVideoUrl, getAuthorID, getStoreId, getCover
 * and getLikeCount return the first non-null copy, so the key the server sent is the one read
 * back. Flags that arrive as strings are parsed when read, and several of them fall back to 0 or
 * false. doLike posts a like or unlike request, and on a successful reply it flips the local like
 * flag, adjusts the like count and then notifies an OnLikeListener.
 */
package com.galvito.pilaipiwang.model.talent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 达人逛百货
 */
public class TalentStroll implements Serializable, Cloneable {

    /**
     * 播放器状态
     */
    public static final int PLAY_STATUS_NO_PLAY = 0;// 没有播放
    public static final int PLAY_STATUS_START_PLAY = 1;// 开始播放
    public static final int PLAY_STATUS_PLAY_END = 2; // 播放结束

    /**
     * Compared against itemType to tell goods entries from video entries. These two fields are not
     * final, so any code can reassign them.
     */
    public static String ITEM_GOODS = "item";// 商品对应的类型值

    public static String ITEM_VIDEO = "shortvideo";// 视频对应的类型值

    /**
     * Holds one of the PLAY_STATUS_ values and starts at PLAY_STATUS_NO_PLAY (0). It has no
     * SerializedName, so Gson fills it only from a key named playStatus.
     */
    public int playStatus;// 播放器状态

    /**
     * Gson accepts strollID, stroll_id or strollId for this field, and serializes it as strollID.
     * equals and hashCode both rely on it as the item's identity.
     */
    @SerializedName(alternate = {"stroll_id", "strollId"}, value = "strollID")
    private String strollID;

    // 逛百货视频中的商品的索引
    @SerializedName("goodsIdx")
    private String goodsIdx;

    // 直播间id，用来进入直播间
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("newScore")
    private String newScore;

    @SerializedName("typeId")
    private String typeId;

    @SerializedName("itemType")
    private String itemType;// item 是商品，shortvideo 是视频

    @SerializedName("itemId")
    private String itemId; // 条目id

    @SerializedName("description")//视频的描述
    private String description;

    @SerializedName("sales")
    private int sales;

    /**
     * 视频时长
     */
    @SerializedName("videoSecond")
    private String videoSecond;

    @SerializedName("storeId")
    private String storeId;


    @SerializedName("packPrice")
    private String packPrice;

    @SerializedName("storeLogo")
    private String storeLogo;

    @SerializedName("storeName")
    private String storeName;

    @SerializedName("regionName")
    private String regionName;

    // 讲解视频地址
    @SerializedName("explainVideoUrl")
    private String explainVideoUrl;

    /**
     * 是否工厂
     */
    @SerializedName("isFactory")
    private Boolean isFactory = false;
    /**
     * 工厂id
     */
    @SerializedName("factoryId")
    private String factoryId;
    /**
     * 对应的工厂包id
     */
    @SerializedName("factoryPackageId")
    private String factoryGrade;

    // 视频地址
    @SerializedName("videoUrl")
    private String videoUrl;

    // 是否可以展示
    @SerializedName("isCanShow")
    private String isCanshow;

    // 状态
    @SerializedName("state")
    private String state;

    //是否已赞
    @SerializedName("is_like")
    private int isLike;

    // 二维码参数
    @SerializedName("qrcode")
    private String qrCode;

    /**
     * Kept as the raw JSON string. getWidth parses it when read, and height works the same way.
     */
    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    //作者id
    @SerializedName("author_id")
    private String authorID;

    //作者头像
    @SerializedName("author_logo")
    private String portrait;
    //作者名称
    @SerializedName(alternate = {"author_name", "authorName"}, value = "userName")
    private String userName;
    /**
     * Used only as a fallback: getPortrait returns it when author_logo was absent.
     */
    @SerializedName("authorLogo")
    private String authorLogo;

    //作者id
    @SerializedName("authorId")
    private String authorId;

    //用户类型
    @SerializedName("userType")
    private String userType;

    /**
     * getUserType prefers this value when it is greater than 0; otherwise it parses the string
     * userType.
     */
    @SerializedName("user_type")
    private int user_type;

    // 视频地址
    @SerializedName("video_url")
    private String video_url;

    // 视频时长
    @SerializedName("video_second")
    private String video_second;

    // 视频属于一级分类时的id
    @SerializedName("catePId")
    private String catePId;

    // 视频属于一级分类时的name
    @SerializedName(alternate = {"catePName", "parentCateName"}, value = "local_catePName")
    private String catePName;

    // 视频属于二级分类
    @SerializedName("cateId")
    private String cateId;

    @SerializedName("cateName")
    private String cateName;

    public String getStoreTradingAreaName() {
        return storeTradingAreaName;
    }

    public void setStoreTradingAreaName(String storeTradingAreaName) {
        this.storeTradingAreaName = storeTradingAreaName;
    }

    @SerializedName("storeTradingAreaName")
    private String storeTradingAreaName;


    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    // 视频/商品/秀场 标识
    private String classification = "";

    /**
     * Local selection flag with no server-specific key. It starts false and changes through
     * setSelected.
     */
    private Boolean isSelected = false;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    @SerializedName("goodsId")
    private String goodsId;

    /**
     * String form of the hot flag. In getIsHot it can only force false; any other value leaves the
     * decision to isHot.
     */
    @SerializedName("is_hot")
    private String is_hot;

    /**
     * getMedalUrl returns this value when it is non-null, and otherwise returns medalUrl.
     */
    @SerializedName("medal_url")
    private String medal_url;// 活动封面单张图

    @SerializedName("medalUrl")
    private String medalUrl;

    /**
     * getMedalUrlMulti prefers this list over medalUrlMulti whenever it is non-null, even if it is
     * empty.
     */
    @SerializedName("medal_url_multi")
    private List<String> medal_url_multi;

    /**
     * These three ids are public and also have getters and setters, so either route reads the same
     * value.
     */
    @SerializedName("materialId")
    public String materialID;

    @SerializedName("planId")
    public String planID;

    @SerializedName("unitId")
    public String unitID;

    /**
     * 追踪ID
     */
    @SerializedName(value = "local_trace_id", alternate = {"trace_id", "traceId"})
    private String traceId;

    /**
     * 追踪信息
     */
    @SerializedName(value = "local_trace_info", alternate = {"trace_Info", "traceInfo"})
    private String traceInfo;

    /**
     * Like traceId and traceInfo, the primary name carries a local_ prefix and the server
     * spellings are alternates. Gson therefore accepts any of them, but writes local_request_id
     * when it serializes.
     */
    @SerializedName(value = "local_request_id", alternate = {"request_id", "requestId"})
    private String requestId;


    @SerializedName("store_brand_label")
    private String storeBrandLabel;// 品牌标签


    /**
     * Maps the brand label to a drawable: "52" gives the specialty tag and "53" gives the direct
     * tag. Null or any other value returns 0, which callers get in place of a resource id.
     */
    public int getStoreBrandDrawableRes() {
        if (storeBrandLabel != null && storeBrandLabel.equals("52")) {
            return R.drawable.ic_store_brand_tag_specialty;
        } else if (storeBrandLabel != null && storeBrandLabel.equals("53")) {
            return R.drawable.ic_store_brand_tag_direct;
        }
        return 0;
    }


    /**
     * Stores the count in the like_num field, which getLikeCount checks first, so the next read
     * returns this value, or "0" if it is empty. Passing null makes getLikeCount fall back to
     * likeNum.
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
        this.likeNum = likeNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Parses isCanShow. Null, empty or non-numeric text all give 0; for example, "1" gives 1 and
     * "yes" gives 0.
     */
    public int getCanshow() {
        if (TextUtils.isEmpty(isCanshow)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(isCanshow);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    @SerializedName("isHot")
    private int isHot; //是否热点

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    // 原图
    @SerializedName("originImage")
    private String originImage;

    /**
     * getCover returns default_image when it is set and otherwise defaultImage. Both hold a
     * GoodsImage rather than a URL string.
     */
    @SerializedName("default_image")
    private GoodsImage default_image;
    @SerializedName("defaultImage")
    private GoodsImage defaultImage;

    @SerializedName("defaultImageOriginal")
    private String defaultImageOriginal;

    // 封面图地址
    @SerializedName("default_image_original")
    private String coverUrl;

    /**
     * Any parse failure, including a null or empty width, is caught and turned into 0, so callers
     * never see an exception here.
     */
    public int getWidth() {
        try {
            return Integer.parseInt(width);

        } catch (Exception e) {
            return 0;
        }
    }

    public String getMedalUrl() {
        return medal_url != null ? medal_url : medalUrl;
    }

    public int getHeight() {
        try {
            return Integer.parseInt(height);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Prefers the snake_case video_second and uses videoSecond only when that is null.
     */
    public String getVideoSecond() {
        return video_second != null ? video_second : videoSecond;
    }

    /**
     * 追踪ID
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 追踪ID
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * 请求ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * 请求ID
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 追踪信息
     */
    public String getTraceInfo() {
        return traceInfo;
    }

    /**
     * 追踪信息
     */
    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    /**
     * 获取是否是热门
     */
    public Boolean getIsHot() {
        // Trace: is_hot "" or "0" gives false. is_hot "1" or null falls through to isHot, so the
        // result is true only when isHot is 1.
        if (is_hot != null) {
            if (TextUtils.isEmpty(is_hot)) {
                return false;
            } else {
                if (is_hot.equals("0")) {
                    return false;
                }
            }
        }
        return isHot == 1;
    }

    @SerializedName("is_live")
    private String is_live; //是否正在直播

    @SerializedName("isLive")
    private boolean isLive; //是否正在直播

    /**
     * 获取是否正在直播
     */
    public Boolean getIsLive() {
        // When the string form is present it decides alone: empty or "false" gives false and any
        // other text gives true. Only a null is_live defers to the boolean isLive.
        if (is_live != null) {
            return !(TextUtils.isEmpty(is_live) || is_live.equals("false"));
        } else {
            return isLive;
        }

    }

    //是否置顶
    public boolean getSticked() {
        // A positive sort_order decides first, where 1 means pinned and 2 or more means not
        // pinned. At 0 or below, the string sortOrder is parsed and compared with 1, and a null
        // sortOrder means not pinned.
        if (sort_order > 0) {
            return sort_order == 1;
        } else {
            if (sortOrder != null) {
                return Integer.parseInt(sortOrder) == 1;
            } else {
                return false;
            }
        }
    }

    /**
     * Writes both spellings so getSticked agrees with the flag whichever branch it takes. false
     * stores 0, which sends getSticked to the string "0" and gives false.
     */
    public void setStickedaa(boolean sticked) {
        if (sticked) {
            sort_order = 1;
            sortOrder = "1";
        } else {
            sort_order = 0;
            sortOrder = "0";
        }
    }

    @SerializedName("sort_order")
    private int sort_order; //是否置顶


    @SerializedName("sortOrder")
    private String sortOrder; //是否置顶


    @SerializedName("likeNum")
    private String likeNum; //喜欢数

    /**
     * like_num wins whenever it is non-null, even if it is empty, in which case "0" is returned.
     * Only a null like_num reads likeNum, where empty again maps to "0". doLike relies on this
     * never returning an empty string before it parses the value.
     */
    public String getLikeCount() {
        if (likeCount != null) {
            if (TextUtils.isEmpty(likeCount)) {
                return "0";
            }
            return likeCount;
        } else {
            if (TextUtils.isEmpty(likeNum)) {
                return "0";
            }
            return likeNum;
        }
    }

    /**
     * getStoreId prefers this snake_case id over storeId.
     */
    @SerializedName("store_id")
    private String store_id; // 店铺id


    @SerializedName("medalUrlMulti")
    private List<String> medalUrlMulti; //视频封面多张图

    public String getStoreId() {
        return store_id != null ? store_id : storeId;
    }

    /**
     * Primary like count. setLikeCount writes here, and getLikeCount reads it before likeNum.
     */
    @SerializedName("like_num")
    private String likeCount; //喜欢数


    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    /**
     * Read from the goods_list key. The list is exposed directly through getGoods and setGoods
     * without a copy.
     */
    @SerializedName("goods_list")
    private ArrayList<Goods> goods;

    //视频的标签
    @SerializedName("label")
    private ArrayList<String> labels;


    /**
     * Called by doLike only after a successful like or unlike, once the local flag and count have
     * been updated, so the listener can refresh the view.
     */
    public interface OnLikeListener {
        void onLikeCount();
    }

    /**
     * Two items are equal when their non-null strollID values match; an item without a strollID
     * equals only itself. A null argument goes through
     * Object.equals and yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return super.equals(obj);
        } else {
            if (obj instanceof TalentStroll) {
                return strollID != null ? strollID.equals(((TalentStroll) obj).strollID) : obj == this;
            }
        }

        return false;
    }

    @Override
    public TalentStroll clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the copy shares the goods, labels and medal lists
        // and the GoodsImage objects with the original.
        TalentStroll newStroll = null;
        try {
            newStroll = (TalentStroll) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newStroll;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: items with the same strollID hash alike. Items without a
        // strollID use the identity hash, so several of them can coexist in a hash set.
        return strollID != null ? strollID.hashCode() : super.hashCode();
    }

    public String getAuthorID() {
        return authorID != null ? authorID : authorId;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getPortrait() {
        return portrait != null ? portrait : authorLogo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStrollID() {
        return strollID;
    }

    /**
     * A positive user_type is returned as is; otherwise the value comes from parsing the string
     * userType.
     */
    public int getUserType() {
        return user_type > 0 ? user_type : Integer.parseInt(userType);
    }

    public String getVideoUrl() {
        return video_url != null ? video_url : videoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // 获取标签
    public ArrayList<String> getLabels() {
        return labels;
    }

    //设置视频标签
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    //获取二维码
    public String getQrCode() {
        // Joins the configured base URL, "/index.php?" and the stored qrcode text as a query
        // string. The parts are concatenated without encoding.
        return ApiURLConfig.getBaseUrl() + "/index.php?" + qrCode;
    }

    /**
     * Reads room_id, not roomId: a positive number counts as living.
     */
    public boolean getIsLiving() {
        return Integer.parseInt(roomID) > 0;
    }

    /**
     * Writes "0" into the field itself when fav is null or empty, then parses it, so only the
     * value 1 reports a favourite.
     */
    public boolean getIsFav() {
        if (TextUtils.isEmpty(isFav)) {
            isFav = "0";
        }
        return Integer.parseInt(isFav) == 1;
    }

    public void setIsFav(boolean isFav) {
        if (isFav) {
            this.isFav = "1";
        } else {
            this.isFav = "0";
        }
    }

    /**
     * Like getIsFav, this normalizes an empty state to "0" in the field before parsing, and only 1
     * gives true.
     */
    public boolean getIsState() {
        if (TextUtils.isEmpty(state)) {
            state = "0";
        }
        return Integer.parseInt(state) == 1;
    }

    public String getRoomID() {
        return roomID;
    }

    public GoodsImage getCover() {
        return default_image != null ? default_image : defaultImage;
    }


    /**
     * Any non-zero is_like counts as liked. setIsLike stores only 1 or 0.
     */
    public boolean getIsLike() {
        return isLike != 0;
    }

    public void setIsLike(Boolean isLike) {
        if (isLike) {
            this.isLike = 1;
        } else {
            this.isLike = 0;
        }
    }


    // 是否收藏
    @SerializedName("fav")
    private String isFav;

    // 直播间id
    @SerializedName("room_id")
    private String roomID;


    public List<String> getMedalUrlMulti() {
        if (medal_url_multi != null)
            return medal_url_multi;
        else
            return this.medalUrlMulti;
    }

    /**
     * Checks only the camelCase videoUrl field and returns 1 when it is non-empty and 0 otherwise.
     */
    public int getHasVideo() {
        if (StringUtil.isEmpty(videoUrl))
            return 0;
        else
            return 1;
    }

    @SerializedName("live_status")
    private String live_status; //直播状态


    @SerializedName("liveStatus")
    private String liveStatus; //直播状态


    /**
     * live_status decides whenever it is non-null: empty gives 0, and any other text is parsed as
     * an integer. Only a null live_status falls back to liveStatus, which is handled the same way.
     */
    public int getLiveStatus() {
        if (live_status != null) {
            if (TextUtils.isEmpty(live_status)) {
                return 0;
            }
            return Integer.parseInt(live_status);
        } else {
            if (TextUtils.isEmpty(liveStatus)) {
                return 0;
            }
            return Integer.parseInt(liveStatus);
        }

    }

    // 点赞
    public void doLike(OkGoRequestUtil mRequestUtil, Context context, String strolID, boolean likeForMe, TalentStroll.OnLikeListener likeListener) {
        // Login is checked first. A logged-in user triggers a network post; otherwise the login
        // flow is started and nothing is sent.
        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin) {
            User user = AccountManager.getInstance().getUser();
            MapServerValue param = new MapServerValue();
            if (likeForMe) {
                // likeForMe chooses which request is built, and the reply is read under the
                // matching key, 21069 for this branch and 21068 for the other.
                param.addValue(StoreServerApi.createParam21069(user, strolID));// 喜欢
            } else {
                param.addValue(StoreServerApi.createParam21068(user, strolID));// 取消喜欢
            }
            // The post is asynchronous, so this method returns before the callback changes any
            // local state.
            mRequestUtil.post(ApiURLConfig.goodsUrl(), param, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> value) {
                    // On an error reply only the server message is shown as a toast, and the like
                    // flag and count stay as they were.
                    if (value.hasError()) {
                        PPToast.show(value.getErrorMessage());
                    } else {
                        HashMap<String, Object> result = value.get();
                        if (result != null) {
                            Boolean isSuc = false;
                            if (likeForMe) {
                                // A missing key gives null, and the null check below then treats
                                // the call as not successful.
                                isSuc = (Boolean) result.get("21069");
                            } else {
                                isSuc = (Boolean) result.get("21068");
                            }
                            if (isSuc != null && isSuc) {// 说明操作成功
                                // The flag must be set before getIsLike is read, because its new
                                // value picks the direction of the count change. Example:
                                // likeForMe false with count "5" becomes liked and "6".
                                setIsLike(!likeForMe);
                                // getLikeCount returns "0" for empty values, so parsing starts
                                // from a number even when the server sent no count.
                                int count = Integer.parseInt(getLikeCount());
                                if (getIsLike()) {
                                    count++;
                                } else {
                                    count--;
                                }
                                // Clamps the count at zero. Example: likeForMe true with count "0"
                                // becomes unliked and the count stays "0" instead of going to -1.
                                count = count >= 0 ? count : 0;// 点赞数量同步更新本地视图
                                // 赞数不能小于0
                                setLikeCount("" + count);
                                if (likeListener != null) {
                                    likeListener.onLikeCount();
                                }
                                // The thanks toast appears only on the branch where likeForMe is
                                // false, that is, when the flag has just become liked.
                                if (!likeForMe) {
                                    PPToast.show("谢谢你的赞");
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // 未登录时先请求登录
            Activity activity = (Activity) context;
            // The context must be an Activity for the cast above. requestLoginState receives it
            // with the arguments false and 1.
            LoginPresenter.requestLoginState(activity, false, 1);

        }

    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCatePId() {
        return catePId;
    }

    public void setCatePId(String catePId) {
        this.catePId = catePId;
    }

    public String getCatePName() {
        return catePName;
    }

    public void setCatePName(String catePName) {
        this.catePName = catePName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getGoodsIdx() {
        return goodsIdx;
    }

    public void setGoodsIdx(String goodsIdx) {
        this.goodsIdx = goodsIdx;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNewScore() {
        return newScore;
    }

    public void setNewScore(String newScore) {
        this.newScore = newScore;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getExplainVideoUrl() {
        return explainVideoUrl;
    }

    /**
     * Returns the boxed flag, which starts false but can become null if the JSON carries an
     * explicit null for isFactory.
     */
    public Boolean isFactory() {
        return isFactory;
    }

    public String getFactoryId() {
        return factoryId;
    }

    /**
     * Returns the value read from the factoryPackageId key.
     */
    public String getFactoryGrade() {
        return factoryGrade;
    }

    public String getPlanID() {
        return planID;
    }

    public void setPlanID(String planID) {
        this.planID = planID;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getMaterialID() {
        return materialID;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }

    /**
     * 内容，描述
     */
    @SerializedName("content")
    private String content;
}
