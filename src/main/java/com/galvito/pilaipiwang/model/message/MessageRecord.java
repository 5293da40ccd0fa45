package com.galvito.pilaipiwang.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息数据模型
 */
public class MessageRecord {

    /**
     * 消息ID
     */
    @SerializedName("msg_id")
    public String msgId = "";

    /**
     * 类型 chat 普通文本消息 registry:注册环信账号
     */
    @SerializedName("type")
    public String type = "";

    /**
     * 发送方账号ID pipi_:开头 为pp网客户 bp_:开头 为支付宝客户  VID+ :开头为微信客户
     */
    @SerializedName("from")
    public String from = "";

    /**
     * 接收方账号信息
     */
    @SerializedName("to")
    public String to;

    /**
     * 消息类型
     */
    @SerializedName("chat_type")
    public String chatType = "";

    /**
     * 创建时间
     */
    @SerializedName("timestamp")
    public Long timestamp;
    /**
     * timestamp, created and modified are boxed Longs with no default, so each stays null when its
     * key is absent. Check for null before unboxing.
     */
    @SerializedName("created")
    public Long created;
    @SerializedName("modified")
    public Long modified;

    /**
     * 消息的发送内容 默认是text
     */
    @SerializedName("payload")
    public Payload payload = new Payload();

    /**
     * ext and bodies start as empty containers, so a missing key reads as empty. An explicit JSON
     * null still replaces them with null.
     */
    public static class Payload {
        @SerializedName("ext")
        public HashMap<String, String> ext = new HashMap<>();

        @SerializedName("bodies")
        public ArrayList<Bodies> bodies = new ArrayList<>();
    }

    /**
     * String fields default to "" and size to a 0 x 0 ImageSize when their keys are absent.
     */
    public static class Bodies {
        /**
         * 消息类型 text:文本消息 img:图片消息 audio:语音消息 video:视频消息 file:文件消息 goodsLink:带商品链接文本消息
         */
        @SerializedName("type")
        public String type = "";

        /**
         * 消息内容
         */
        @SerializedName("msg")
        public String msg = "";

        /**
         * 图片尺寸 仅在消息类型为img图片时使用
         */
        @SerializedName("size")
        public ImageSize size = new ImageSize();

        /**
         * 文件链接 仅在消息类型为img图片或者audio语音时使用
         */
        @SerializedName("url")
        public String url = "";
        @SerializedName("filename")
        public String filename = "";
        /**
         * 缩略图链接 仅在消息类型为img图片时使用，如果为空则使用原图 size 表示图片的尺寸，url是图片的URL，filename 是图片的文件名，thumb 表示缩略图的URL （注意：是 "thumb" 不是"thumbnail"），secret 和 thumb_secret 表示访问文件的密钥需要 App 的应用 token 去获取文件或者缩略图
         */
        @SerializedName("thumb")
        public String thumb = "";

        @SerializedName("secret")
        public String secret = "";

        @SerializedName("thumb_secret")
        public String thumbSecret = "";
    }

    /**
     * Primitive ints, so a missing width or height reads as 0 rather than null.
     */
    public static class ImageSize {
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
