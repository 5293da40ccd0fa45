/*
 * Gson-mapped page holder pairing a total count with the JSON "goodsList" array, decoded into
 * items of type T.
 */
package com.galvito.pilaipiwang.model.talent;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataModel<T> {

    private int totalCnt;
    @SerializedName("goodsList")
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    public int getTotalCnt() {
        return totalCnt;
    }
}
