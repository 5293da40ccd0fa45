/*
 * Holds three free-form condition maps read from the keys self_not_like, mine and other. The
 * getters return them typed as Object, so callers must cast before reading entries.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SearchCondition {
    @SerializedName("self_not_like")
    private HashMap<String,Object> selfNotLike;
    @SerializedName("mine")
    private HashMap<String,Object> self;
    @SerializedName("other")
    private HashMap<String,Object> other;

    public Object getSelf() {
        return self;
    }

    public Object getSelfNotLike() {
        return selfNotLike;
    }

    public Object getOther() {
        return other;
    }
}
