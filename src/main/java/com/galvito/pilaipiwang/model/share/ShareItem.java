package com.galvito.pilaipiwang.model.share;

public class ShareItem {

    /**
     * {@link #type} 皮皮链接
     */
    public static final int SHARE_TYPE_PIPI_LINK = 0;
    /**
     * {@link #type} 微信
     */
    public static final int SHARE_TYPE_WEIXIN = 1;
    /**
     * {@link #type} 朋友圈
     */
    public static final int SHARE_TYPE_MOMENTS = 2;
    /**
     * {@link #type} qq
     */
    public static final int SHARE_TYPE_QQ = 4;
    /**
     * {@link #type} qq空间
     */
    public static final int SHARE_TYPE_QZONE = 5;
    /**
     * {@link #type} 复制链接
     */
    public static final int SHARE_TYPE_COPY = 6;

    /**
     * One of the SHARE_TYPE_ codes. The values skip 3, so they cannot be used as array indexes.
     */
    public int type;
    public String name;
    public int res;

    /**
     * All three values are stored as passed, with no checks.
     */
    public ShareItem(int type, String name, int res) {
        this.type = type;
        this.name = name;
        this.res = res;
    }
}
