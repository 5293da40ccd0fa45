package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A setting the user keeps for a store, by topic.
 */
public class UserStoreSettingData implements Serializable {
    private String topic;
    private String value;

    public static final String TOPIC_TYPE_GROUP = "group";
    public static final String TOPIC_TYPE_LIVE = "live";

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** 1 when the setting of this topic is on. */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
