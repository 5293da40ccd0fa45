/*
 * Holds the request_text value parsed by Gson.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodShopModel implements Serializable{


    /**
     * request_text : 2
     */

    private @SerializedName("request_text")
    String requestText;


    public String getRequestText() {
        // Null or empty text is replaced by "" and written back to the field, so later reads and
        // serialization see "" rather than null.
        if (TextUtils.isEmpty(requestText)){
            requestText="";
        }
        return requestText;
    }
}
