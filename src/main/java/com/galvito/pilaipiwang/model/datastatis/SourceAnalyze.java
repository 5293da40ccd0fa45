/*
 * Describes one source group read from JSON: a title, two counts kept as Strings, and the list of
 * SourceItem rows found under the "item" key.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SourceAnalyze {

    @SerializedName("title")
    private String title;
    @SerializedName("count")
    private String count;
    @SerializedName("u_count")
    private String uCount;
    @SerializedName("item")
    private ArrayList<SourceItem> items;

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<SourceItem> getItems() {
        return items;
    }

    public String getuCount() {
        return uCount;
    }

    /**
     * Builds a header-only group; items stays null, so callers of getItems must handle null.
     */
    public SourceAnalyze(String title, String count, String uCount) {
        this.title = title;
        this.count = count;
        this.uCount = uCount;
    }

    public SourceAnalyze() {
    }
}
