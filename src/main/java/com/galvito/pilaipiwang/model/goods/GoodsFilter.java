/*
 * Carries one filter option parsed by Gson (an id, its text and a type) plus a local selection
 * flag that is bound to no JSON key. The flag starts false and changes only through setSelect.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsFilter implements Serializable{
    @SerializedName("reject_id")
    private int rejectId;
    @SerializedName("reject_text")
    private String rejectText;
    @SerializedName("reject_type")
    private String rejectType;

    /**
     * Not transient, so the selection state is kept when the object is serialized.
     */
    private boolean select;

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public int getRejectId() {
        return rejectId;
    }

    public String getRejectText() {
        return rejectText;
    }

    public String getRejectType() {
        return rejectType;
    }
}
