/*
 * Holds a search word with an int search type and an optional jump. Three constructors fill no
 * fields, the type and word, or all four fields.
 */
package com.galvito.pilaipiwang.model.findgoods;

import java.io.Serializable;

/**
 * A search word with the kind of search and where it jumps.
 */
public class SearchType implements Serializable {
    private String keyword;
    private int type;
    /**
     * jumpType is a boxed Integer so it can be null when no jump is set; the two-argument
     * constructor leaves both it and jumpConfig null.
     */
    private Integer jumpType;
    private String jumpConfig;

    public SearchType() {
    }

    public SearchType(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public SearchType(int type, String keyword, Integer jumpType, String jumpConfig) {
        // Delegates so that the type and keyword are set the same way in both constructors.
        this(type, keyword);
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

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }

    public void setJumpConfig(String jumpConfig) {
        this.jumpConfig = jumpConfig;
    }
}
