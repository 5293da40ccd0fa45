/*
 * Chat message that decodes a custom IM payload as JSON into a pushed-goods recommendation and
 * binds it to a chat row. The constructor parses right away, so the payload and returnType are
 * ready before showMessage runs. showMessage fills the text, image, timestamp and send status,
 * sizes the image by goods count, and wires a click that opens the recommendation list. The click
 * handler reads the message and store IDs from the payload kept in the view tag.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;

public class PushGoodsMessage extends Message {

    /**
     * Null if Gson yields null; showMessage dereferences it without a check.
     */
    private TransferPushGoodsMessage goods;
    @SerializedName("return_type")
    private String returnType;

    public PushGoodsMessage(V2TIMMessage message) {
        mV2TIMMessage = message;

        byte[] data = message.getCustomElem().getData();
        parse(data);
    }

    @Override
    public int getMessageType() {
        return mV2TIMMessage.isSelf() ? MESSAGE_TYPE_SENT_PUSH_GOODS : MESSAGE_TYPE_RECV_PUSH_GOODS;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {
        String townMessage = goods.message;
        // An empty message text falls back to a generated sentence naming the store and goods
        // count, colored #4A90E2.
        if (TextUtils.isEmpty(townMessage)){
            String message1 = String.format("[%s]向你推荐以下%s款商品",
                    goods.storeName, goods.goodsCount);
            holder.pushGoodsInfo.setText(StringUtil.formatColor(message1,
                    new String[]{"#4A90E2"}));
        }else{
            holder.pushGoodsInfo.setText(townMessage);
        }

        ImageUtils.loadImageWithPicasso(context,
                holder.pushGoodsImg, goods.recommendImageURL, R.drawable.default_image_pp);

        showTimestamp(holder);

        // Send status is shown only for messages this user sent.
        if (mV2TIMMessage != null && mV2TIMMessage.isSelf()){
            showStatus(holder);
        }

        // The payload rides on the view tag, so the click listener reads it from the clicked view
        // instead of capturing this instance.
        holder.linkLayout.setTag(goods);

        String count = goods.goodsCount;

        // The image is 84*2 dp wide; a count of 2 gives 168x88 dp, and 1 or more than 2 gives
        // 168x168 dp. Counts of 0 or below keep -2 (WRAP_CONTENT) in both directions, and a
        // non-numeric count makes parseInt throw.
        if (!TextUtils.isEmpty(count)) {
            int imageWidth = 84;
            int width = -2;
            int height = -2;
            if (Integer.parseInt(count) == 2) {
                width = DeviceUtil.dipToPx(context, imageWidth * 2);
                height = DeviceUtil.dipToPx(context, 88);
            }else if(Integer.parseInt(count) > 2 || Integer.parseInt(count) == 1){
                width = DeviceUtil.dipToPx(context, imageWidth * 2);
                height = DeviceUtil.dipToPx(context, imageWidth * 2);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            holder.pushGoodsImg.setLayoutParams(lp);
        }

        holder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A statistics event is saved before navigating, so it is recorded on every click.
                StatisticsEntry.saveStatistics(context, "18", "0");

                TransferPushGoodsMessage pushGoodsMsg = (TransferPushGoodsMessage) view.getTag();
                context.startActivity(RecommendListActivity.getIntent(context, pushGoodsMsg.messageId,
                        pushGoodsMsg.storeId));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void parse(byte[] data){
        // Only the encoding exception is caught; a Gson parse error propagates to the
        // constructor's caller, which in MessageFactory returns null.
        try {
            String json = new String(data, "UTF-8");

            PPLog.d("push","json:" + json);
            Gson gson = new Gson();
            goods = gson.fromJson(json, TransferPushGoodsMessage.class);
            returnType = goods == null ? null : goods.getReturnType();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public TransferPushGoodsMessage getPushGoodsMessage(){
        return goods;
    }

    public String getReturnType(){
        return returnType;
    }

    @Override
    public String getSummary() {
        // Fixed list label, independent of the payload.
        return "[推荐商品]";
    }
}
