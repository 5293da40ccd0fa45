/*
 * Gathers constants for one cache file: NAME is the file name and most other strings are keys
 * inside it. A few non-final statics hold values that can change while the app runs.
 */
package com.galvito.pilaipiwang.model.cache;

/**
 * 功能：引导常量
 */
public class AppInfoGuidance {

    /**
     * 版家应用缓存文件名
     */
    public static final String NAME = "app_info_guidance";
    /**
     * 引导的key
     */
    public static final String GOOD_SHOP_INTRODUCE = "good_shop_introduce_new";

    public static final String USER_AGREEMENT = "user_agreement";

    public static final String RED_PACK_OR_NICK_NAME = "red_pack_or_nick_name";

    public static final String RED_PACK = "red_pack";

    /**
     * Not final and never assigned here, so it stays null until other code sets it.
     */
    public static String PIPI_LOGIN;

    /**
     * 极直播标语
     */
    public static String LIVE_NOTICE = "批批网作为批发平台，不同于零售平台，请您在下单前务必关注商家的服务承诺，并非所有产品均支持7天无理由退货服务，具体以商品展示信息为准。";
    /**
     * Like the buyer notice above, this text is a non-final static, so an assignment anywhere
     * changes it for every later reader in the process.
     */
    public static String SELLER_LIVE_NOTICE = "直播间严禁出现危害国家安全、破坏政治环境和社会稳定的言论，严禁出现售假售劣、售卖违禁品、引导私下交易、直播挂机等行为。若有违反，平台有权依据规则对您采取相关管控。";
    public static final String OFF_STORE_NUB = "off_store_nub";
    /**
     * 直播引导
     */
    public static final String LIVE_GUIDANCE = "live_guidance";

    /**
     * 推荐商品id和店铺id
     */
    public static final String GOODS_IDS = "goods_detail_goods_ids";


    /**
     * 上次检测图片的时间
     */
    public static int CHECK_IMAGE_TIME = 0;

    public static final String NICK_NAME = "mobile_quick_login_nick_name";

    public static final String DOWNLOAD_PROVE = "download_prove";

    public static final String FIRST_COMMIT_BAIDU = "first_commit_baidu";

    public static final String IS_SHOW_CLEAR_LOAGISTIC_MASK = "is_show_clear_logistic_mask";

    public static final String MESSAGE_SETTIN_MASK = "message_setting_mask";

    public static final String IM_BLACK_COUNT = "im_black_count";

    /**
     * The IM and chat counters and times use separate key strings, so IM_BLACK_COUNT and
     * CHAT_BLACK_COUNT are stored as separate entries.
     */
    public static final String IM_BLACK_TIME = "im_black_time";

    public static final String IM_BLACK_MSG = "im_black_msg";

    public static final String CHAT_BLACK_COUNT = "chat_black_count";

    public static final String CHAT_BLACK_TIME = "chat_black_time";

    public static final String APP_RECORDER_VIDEO_PATH = "app_recorder_video_path";

    /**
     *  APP的标识
     */

    public static final String app_uuid = "app_uuid";

}
