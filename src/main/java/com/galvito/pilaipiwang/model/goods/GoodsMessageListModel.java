/*
 * Holds a list of goods messages together with the total page count, which is kept as a string.
 */
package com.galvito.pilaipiwang.model.goods;

import java.util.ArrayList;

public class GoodsMessageListModel {

    private ArrayList<GoodsMessage> msgList;

    private String totalPage;

    public ArrayList<GoodsMessage> getMsgList() {
        return msgList;
    }

    public String getTotalPage() {
        return totalPage;
    }
}
