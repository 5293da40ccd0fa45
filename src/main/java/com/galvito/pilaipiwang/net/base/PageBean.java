/*
 * Holds the record count that Gson reads from the JSON field "total" of a paged response.
 */
package com.galvito.pilaipiwang.net.base;

import com.google.gson.annotations.SerializedName;

public class PageBean {

    @SerializedName("total")
    private int total;

    public int getTotal() {
        return total;
    }
}
