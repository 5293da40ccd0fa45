/*
 * Gson-mapped booking summary with three status strings, of which only the paid one counts as
 * booked.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * TODO: 旧的Modle，废弃
 */
public class BookInfo implements Serializable {
    @SerializedName("book_message")
    private String bookMessage;

    @SerializedName("book_small_price")
    private String bookSmallPrice;

    @SerializedName("has_book")
    private String hasBook;

    public static final String BOOK_INFO_TYPE_PAYED = "1";
    public static final String BOOK_INFO_TYPE_NOT_PAY = "0";
    public static final String BOOK_INFO_TYPE_FREE = "2";

    /**
     * True only when has_book equals "1"; null, empty, "0" and "2" all give false, so the free
     * status does not count as booked.
     */
    public boolean hasBook() {
        if (TextUtils.isEmpty(hasBook)) {
            return false;
        } else {
            return hasBook.equals(BOOK_INFO_TYPE_PAYED);
        }
    }

    public String getBookMessage() {
        return bookMessage;
    }

    public String getBookSmallPrice() {
        return bookSmallPrice;
    }
}
