package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A keyword on the black list of chat and live messages.
 */
public class WeChatKeyWord implements Serializable {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
