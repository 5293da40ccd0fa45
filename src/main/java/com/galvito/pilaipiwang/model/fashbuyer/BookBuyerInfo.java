/*
 * Gson-mapped booking data kept as raw strings, with getters that turn the has_book flag into an
 * int and keep the price from being null.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TODO: 重构，换模型
 */
@Deprecated
public class BookBuyerInfo implements Serializable {
    @SerializedName("description")
    private ArrayList<FashionBuyerDesc> description;

    @SerializedName("has_book")
    private String hasBook;

    @SerializedName("book_message")
    private String bookMessage;

    @SerializedName("book_small_price")
    private String bookSmallPrice;

    @SerializedName("book_text")
    private String bookText;

    @SerializedName("book_price")
    private String bookPrice;

    /**
     * Parses has_book as a decimal int and returns 0 when it is null or empty; for example "2"
     * gives 2, while non-numeric text throws NumberFormatException.
     */
    public int getBookType() {
        if (TextUtils.isEmpty(hasBook)) {
            return 0;
        }
        return Integer.parseInt(hasBook);
    }

    public String getBookMessage() {
        return bookMessage;
    }

    public String getBookSmallPrice() {
        return bookSmallPrice;
    }

    public String getBookText() {
        return bookText;
    }

    /**
     * Maps a null or empty book_price to "", so display code can use it without a null check.
     */
    public String getBookPrice() {
        if (TextUtils.isEmpty(bookPrice)) {
            return "";
        }
        return bookPrice;
    }

    public ArrayList<FashionBuyerDesc> getDescription() {
        return description;
    }
}
