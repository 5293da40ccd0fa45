/*
 * Holds a titled group with a count and a list of column/num items from JSON, binding title to
 * name and item to childrens.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceItem implements Serializable {


    @SerializedName("title")
    private String name;
    @SerializedName("count")
    private String count;
    @SerializedName("item")
    private ArrayList<Item> childrens;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Leaves childrens null, and there is no setter, so getChildrens returns null for items built
     * this way.
     */
    public SourceItem(String name, String count) {
        this.name = name;
        this.count = count;
    }

    public ArrayList<Item> getChildrens() {
        return childrens;
    }

    /**
     * Both values stay strings as sent, with no default for a missing key.
     */
    public static class Item implements Serializable {
        @SerializedName("column")
        private String column;
        @SerializedName("num")
        private String num;

        public String getColumn() {
            return column;
        }

        public String getNum() {
            return num;
        }
    }
}
