/*
 * Describes one goods line of a refund as bound by Gson: id, total quantity, spec list,
 * description, image, code, a remark and a spec string. goodsEvidence has no SerializedName. It is
 * filled through setGoodsEvidence, or by Gson only from a key named exactly goodsEvidence.
 */
package com.galvito.pilaipiwang.model.refund;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundGoods implements Serializable {
    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("quantity_total")
    public String total;

    @SerializedName("spec")
    public ArrayList<Spec> refundSpec;

    @SerializedName("description")
    public String description;

    @SerializedName("default_image")
    public GoodsImage defaultImage;

    @SerializedName("code")
    public String code;
    //商品备注
    @SerializedName("explain")
    public String explain;
    /**
     * The names cross over: the field refundSpec takes the "spec" key, while this field named spec
     * takes "spec_string".
     */
    @SerializedName("spec_string")
    public String spec;

    public String getCode() {
        return code;
    }

    public String getExplain() {
        return explain;
    }

    private ArrayList<String> goodsEvidence;

    public void setGoodsEvidence(ArrayList<String> goodsEvidence) {
        this.goodsEvidence = goodsEvidence;
    }

    public ArrayList<String> getGoodsEvidence() {
        return goodsEvidence;
    }
}
