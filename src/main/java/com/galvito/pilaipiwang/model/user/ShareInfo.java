/*
 * A Serializable value holding a share option's title, an optional description, an int drawable
 * and a share type code. All four are public and mutable.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * 分享的信息
 *
 */

public class ShareInfo implements Serializable{
    /**
     * Codes stored in type. The sequence skips 4 and 8, so a switch on type must list each value
     * rather than rely on a range.
     */
    public static final int SHARE_TYPE_PP_LINK = 1;
    public static final int SHARE_TYPE_SHARE_WX_FRIEND = 2;
    public static final int SHARE_TYPE_SHARE_WX_MONENTS = 3;
    public static final int SHARE_TYPE_SHARE_QQ_FRIEND = 5;
    public static final int SHARE_TYPE_SHARE_QQ_ZONE = 6;
    public static final int SHARE_TYPE_SHARE_BIG_IMAGE =7;
    public static final int SHARE_TYPE_SHARE_WX_FRIEND_MULTI_IMAGE =9;
    public static final int SHARE_TYPE_SHARE_WX_MONENTS_NINE_IMAGE =10;
    public static final int SHARE_TYPE_SHARE_WX_FRIEND_JIGSAW_PRICE =11;
    public static final int SHARE_TYPE_SHARE_WX_MONENTS_JIGSAW_PRICE =12;

    public String title;
    public String desc;
    public int drawable;
    public int type;

    public ShareInfo(String title,String desc,int drawable,int type) {
        this.title = title;
        this.desc = desc;
        this.drawable = drawable;
        this.type = type;
    }

    /**
     * Delegates to the full constructor with a null description.
     */
    public ShareInfo(String title,int drawable,int type) {
        this(title,null,drawable,type);
    }
}
