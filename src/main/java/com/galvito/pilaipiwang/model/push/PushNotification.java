/*
 * Carries one push message's title, text, action type, URL and store, and builds it from a raw
 * push payload. create decodes the bytes and accepts them only when the text looks like a JSON
 * object. Gson then fills the fields by their Java names, and the result is stamped with the Getui
 * push type. Every failure returns null instead of throwing.
 */
package com.galvito.pilaipiwang.model.push;

import com.google.gson.Gson;
import com.sydato.app.lib.log.PPLog;

import java.io.Serializable;

public class PushNotification implements Serializable {

    /**
     * These type values are strings, so compare them with equals against getType(), not as
     * numbers.
     */
    public static final String PUSH_TYPE_URL = "1";
    public static final String PUSH_TYPE_STORE = "2";

    public enum PushType {
        Xiaomi, Getui, Huawei, Tencent
    }

    private String title;

    private String url;

    private String content;

    private String type;

    private String store;

    /**
     * create overwrites this field after parsing, whatever a pushType key in the payload produced.
     */
    private PushType pushType;



    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPushType(PushType pushType) {
        this.pushType = pushType;
    }

    public PushType getPushType () {
        return pushType;
    }

    public PushNotification() {
    }

    public PushNotification(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public static PushNotification create(byte[] extra) {
        PPLog.d("data", "PushNotification:");
        if (extra == null) return null;
        // new String(byte[]) decodes with the platform default charset.
        String str = new String(extra);
        PPLog.d("data", "ssss:" + str);
        // Text such as "hello" or "[1]" is rejected before Gson runs, and so is text with leading
        // or trailing whitespace.
        if (!str.startsWith("{")) return null;
        if (!str.endsWith("}")) return null;
        try {
            Gson gson = new Gson();
            PushNotification notification = gson.fromJson(str, PushNotification.class);
            notification.setPushType(PushType.Getui);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
