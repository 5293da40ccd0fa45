/*
 * Wraps a custom chat message that carries a store's goods recommendation. It is either decoded
 * from a received V2TIMMessage's JSON payload or built from an outgoing
 * TransferRecommendGoodsMessage serialized to JSON. The payload is kept in one field, which
 * showMessage reads to fill a recycled chat view holder with the timestamp, send status,
 * recommendation text and up to four goods rows. Every clickable part of that view carries the
 * payload as its tag, and a shared click listener reads it back to open the recommendation list
 * for the message's id and store.
 */
package com.galvito.pilaipiwang.tencent.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.bean.IMRecommendGoods;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.TransferRecommendGoodsMessage;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecommendGoodsMessage extends Message implements View.OnClickListener {

    /**
     * Payload drawn by showMessage; it stays null when parsing the received data fails.
     */
    private TransferRecommendGoodsMessage transferPushGoodsMessage;


    public RecommendGoodsMessage(V2TIMMessage message) {
        this.mV2TIMMessage = message;
        // Assumes the incoming message has a custom element; its bytes are decoded as UTF-8 JSON.
        parse(message.getCustomElem().getData());
    }


    public RecommendGoodsMessage(TransferRecommendGoodsMessage message) {
        this.transferPushGoodsMessage = message;
        // The outgoing SDK message is created from the payload's JSON, so both constructors leave
        // the payload field and mV2TIMMessage set.
        mV2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(message.toJson().getBytes());
    }

    @Override
    public int getMessageType() {
        // Own messages and received ones return distinct type codes, 14 and 15 respectively.
        if (mV2TIMMessage.isSelf()) {
            return 14;
        } else {
            return 15;
        }
    }

    @Override
    public String getSummary() {
        return "[商品推荐]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, Message message) {
        if (viewHolder instanceof ChatAdapter.RecommendGoodsViewHolder) {
            ChatAdapter.RecommendGoodsViewHolder holder = (ChatAdapter.RecommendGoodsViewHolder) viewHolder;

            // A payload that failed to parse leaves the holder untouched instead of risking a null
            // access below.
            if (transferPushGoodsMessage == null) {
                return;
            }
            showTimestamp(viewHolder);

            if (mV2TIMMessage.isSelf()) {
                // Send status is shown only for messages this user sent.
                showStatus(viewHolder);
            }

            String content = transferPushGoodsMessage.recommendContent;
            if (TextUtils.isEmpty(content)) {
                holder.tvRecommendContent.setVisibility(View.GONE);
            } else {
                holder.tvRecommendContent.setVisibility(View.VISIBLE);
                holder.tvRecommendContent.setText(content);
                holder.tvRecommendContent.setOnClickListener(new OnClickGoodsMessage(context));
                holder.tvRecommendContent.setTag(transferPushGoodsMessage);
            }

            // Holders are reused across messages, so rows from a previously shown message must be
            // cleared before adding new ones.
            holder.llGoodsList.removeAllViews();
            holder.llGoodsList.setOnClickListener(new OnClickGoodsMessage(context));
            holder.llGoodsList.setTag(transferPushGoodsMessage);
            ArrayList<IMRecommendGoods> list = transferPushGoodsMessage.goodsList;
            // The all-goods entry is absent from some holders, hence the null checks; it is hidden
            // first so a reused holder does not keep it visible.
            if (holder.rlAllGoods != null) {
                holder.rlAllGoods.setVisibility(View.GONE);
            }
            if (!ArrayUtil.isEmpty(list)) {
                // At most four goods are shown inline; more goods reveal the "all goods" entry
                int length = Math.min(list.size(), 4);
                for (int i = 0; i < length; i++) {
                    IMRecommendGoods goods = list.get(i);
                    holder.llGoodsList.addView(createGoodsView(context, goods));
                }

                if (holder.rlAllGoods != null) {
                    if (list.size() > 4) {
                        holder.rlAllGoods.setTag(transferPushGoodsMessage);
                        holder.rlAllGoods.setVisibility(View.VISIBLE);
                        holder.rlAllGoods.setOnClickListener(new OnClickGoodsMessage(context));
                    } else {
                        holder.rlAllGoods.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to analytics; no navigation happens here.
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private View createGoodsView(Context context, IMRecommendGoods goods) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_im_recommend_goods, null);

        SimpleDraweeView sdv_goods_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_goods_image);
        TextView tv_goods_desc = (TextView) itemView.findViewById(R.id.tv_goods_desc);
        TextView tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);

        // A 4 dp corner radius is converted to pixels for the current screen density and applied
        // to all four corners.
        float radius = DeviceUtil.dipToPx(context, 4.0f);
        sdv_goods_image.setHierarchy(ImageUtils.createRoundingParams(context, radius, radius, radius, radius));
        sdv_goods_image.setImageURI(goods.getImageUrl());
        tv_goods_desc.setText(goods.getDesc());
        tv_goods_price.setText(goods.getPrice());
        return itemView;
    }


    private void parse(byte[] data) {
        try {
            String json = new String(data, "UTF-8");
            PPLog.d("push", "json:" + json);

            transferPushGoodsMessage = new Gson().fromJson(json, TransferRecommendGoodsMessage.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private class OnClickGoodsMessage implements View.OnClickListener {
        /**
         * Holds the context weakly so the listener does not keep it reachable; once it is
         * collected, a click only reaches analytics.
         */
        private WeakReference<Context> weakReference;

        public OnClickGoodsMessage(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onClick(View v) {
            // Navigation happens only while the context is alive and the click-throttling check
            // returns true.
            if (weakReference != null && weakReference.get() != null && ButtonClickUtils.isFastDoubleClick()) {
                // Every view given this listener in showMessage also gets the payload as its tag,
                // so the cast matches.
                TransferRecommendGoodsMessage goodsMessage = (TransferRecommendGoodsMessage) v.getTag();
                weakReference.get().startActivity(RecommendListActivity.getIntent(weakReference.get(), goodsMessage.messageId, goodsMessage.storeId));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
