/*
 * Holds one goods message for display. Gson reads the image, content and time from the portrait,
 * content and date_time keys. Every field except userId starts with a built-in value. Gson keeps
 * that value when the JSON lacks the key.
 */
package com.galvito.pilaipiwang.model.message;

import com.google.gson.annotations.SerializedName;

public class GoodsMessage {
    @SerializedName("portrait")
    private String image = "http://pic1.ooopic.com/uploadfilepic/sheji/2009-09-12/OOOPIC_wenneng837_200909127b772b4756b92299.jpg";
    /**
     * Has no annotation, so Gson matches a key named title.
     */
    private String title = "0wa8820啊挖掘股份哇嘎";

    @SerializedName("content")
    private String content = "质量还不错，卖家的服务也很热情，下次去广州要当面聊一聊。请问还有没有其它的优惠啊？";

    @SerializedName("date_time")
    private String time = "2014-12-3";

    /**
     * Read from JSON, but this class has no getter for it.
     */
    @SerializedName("user_id")
    private String userId;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
