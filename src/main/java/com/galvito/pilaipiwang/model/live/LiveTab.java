/*
 * Model of a live list tab with a title, a count and an integer type; the type alone decides
 * identity.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveTab implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("cnt")
    private int cnt;
    @SerializedName("type")
    private int type;

    public LiveTab(){

    }

    public LiveTab(String title,int type){
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getCnt() {
        return cnt;
    }

    public int getType() {
        return type;
    }

    /**
     * Tabs with the same type are equal whatever their title or cnt, and hashCode returns that
     * type, so a HashSet keeps at most one tab per type. For any other argument, equals falls back
     * to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj!=null && obj instanceof LiveTab){
            if (((LiveTab)obj).type == this.type){
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return type;
    }
}
