/*
 * Gson fills the public fields from the show_tip text and the is_execute_finish_im flag.
 */
package com.galvito.pilaipiwang.model.chat;

import com.google.gson.annotations.SerializedName;

public class EndSessionBean {

    /**
     * show_tip : 本次评价成功，回到商家为你推荐的商品吧
     * is_execute_finish_im : false
     */

    @SerializedName("show_tip")
    public String showTip;
    @SerializedName("is_execute_finish_im")
    public boolean isExecuteFinishIm;
}
