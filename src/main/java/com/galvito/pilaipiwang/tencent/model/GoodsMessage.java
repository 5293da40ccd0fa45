/*
 * Chat message that carries a forwarded product as JSON in an IM custom element. A received
 * message decodes the element's bytes into a TransferGoodsMessage, and an outgoing one serializes
 * the given goods into a new custom message. showMessage fills the row with the HTML description,
 * the price and a rounded product image, opens the product detail route when the row is clicked,
 * and then shows the time and, for the sender's own copy, the send status.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;

/**
 * 转发商品
 */

public class GoodsMessage extends Message {

    /**
     * Set by both constructors: parsed from the data of received messages, or taken from the
     * TransferGoodsMessage of outgoing ones.
     */
    private TransferGoodsMessage goods;

    public GoodsMessage(V2TIMMessage message) {
        mV2TIMMessage = message;
        byte[] data = message.getCustomElem().getData();
        parse(data);
    }

    /**
     * Outgoing message: the goods are serialized into the custom element and kept in the goods
     * field.
     */
    public GoodsMessage(TransferGoodsMessage goods) {
        this.goods = goods;
        mV2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(goods.toJson().getBytes());
    }

    @Override
    public int getMessageType() {
        // The sent and received goods types depend only on whether the current account sent the
        // message.
        if (mV2TIMMessage.isSelf()) {
            return MESSAGE_TYPE_SENT_GOODS;
        } else {
            return MESSAGE_TYPE_RECV_GOODS;
        }
    }

    @Override
    public String getSummary() {
        return "[商品]";
    }

    /**
     * Bytes are decoded as UTF-8 before Gson maps them; on an encoding error the exception is
     * printed and goods stays null.
     */
    private void parse(byte[] data) {
        try {
            String jsonData = new String(data, "UTF-8");
            goods = new Gson().fromJson(jsonData, TransferGoodsMessage.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder message, final Context context, final Message message1) {

        //商品描述
        if (!TextUtils.isEmpty(goods.goodsInfo)) {
            // The description is rendered as HTML, so markup in goodsInfo is shown formatted
            // rather than as raw tags.
            message.goodsDesc.setText(Html.fromHtml(goods.goodsInfo));
        }

        //商品价格
        message.goodsPrice.setText(goods.price);
        //商品图片
        if (!TextUtils.isEmpty(goods.goodsurl)) {
            // The 12 dp radius is converted to pixels for this device before the rounding settings
            // are built.
            float radius = DeviceUtil.dipToPx(context, 12);
            final GenericDraweeHierarchy hierarchy = ImageUtils.createRoundingParams(context, R.drawable.default_image_pp, radius, radius, 0, 0);
            message.goodsImage.setHierarchy(hierarchy);
            message.goodsImage.setImageURI(goods.goodsurl);
        }

        //跳转商品详情
        message.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when a goods id is present, but the click is tracked
                // either way.
                if (goods != null && !TextUtils.isEmpty(goods.goodsId)) {
                    String sourceName = SensorsDataUtil.sourceTypeToName(12);
                    ARouter.getInstance()
                            .build("/goods/detail")
                            .withString("goodsId", goods.goodsId)
                            .withString("source_name", sourceName)
                            .navigation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        showTimestamp(message);
        // Send status is shown only for messages this account sent.
        if (mV2TIMMessage != null && mV2TIMMessage.isSelf()) {
            showStatus(message);
        }
    }

    public TransferGoodsMessage getTransferGoodsMessage(){
        return goods;
    }

}
