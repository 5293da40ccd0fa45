package com.galvito.pilaipiwang.model.findgoods;

import java.io.Serializable;

/**
 * A search word with the kind of search and where it jumps.
 */
public class SearchType implements Serializable {
    private String keyword;
    private int type;
    private String jumpType;
    private String jumpConfig;

    public SearchType() {
    }

    public SearchType(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
    }

    public SearchType(String keyword, int type, String jumpType, String jumpConfig) {
        this(keyword, type);
        this.jumpType = jumpType;
        this.jumpConfig = jumpConfig;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }

    public void setJumpConfig(String jumpConfig) {
        this.jumpConfig = jumpConfig;
    }
}
