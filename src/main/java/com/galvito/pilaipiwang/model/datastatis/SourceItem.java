/*
 * One row of a SourceAnalyze item list, holding a column label and its num and u_num values as
 * unparsed Strings, read-only once Gson fills it.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

public class SourceItem {

    @SerializedName("column")
    private String column;
    @SerializedName("num")
    private String num;
    @SerializedName("u_num")
    private String uNum;

    public String getColumn() {
        return column;
    }

    public String getNum() {
        return num;
    }

    public String getuNum() {
        return uNum;
    }
}
