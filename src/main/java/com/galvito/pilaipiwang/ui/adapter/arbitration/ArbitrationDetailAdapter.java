/*
 * Binds the rows of an arbitration detail list, where each ArbitrationDetailTypeModel carries an
 * item type that picks both the layout and the binder, and its data is cast to the model that
 * binder expects. Type 0 shows the applicant and time, 4 the applicant's reason with images, 2 a
 * logged message with images, 1 a return address with logistics actions, and 3 the final result
 * with refund amounts and goods. The message-style binders read messageSize, which the caller must
 * set before binding, to decide which card is first or last and shape corners and the connecting
 * line through setViewCircular. Image taps open PhotoPreviewActivity, while address taps are only
 * registered as child clicks for whatever item-child click listener is set on this adapter.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.ApplyInfo;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationDetailTypeModel;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationLog;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderGoodsData;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationResultRecordInfo;
import com.galvito.pilaipiwang.model.arbitration.RefundAddressInfoItem;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArbitrationDetailAdapter extends BaseMultiItemQuickAdapter<ArbitrationDetailTypeModel, BaseViewHolder> {
    /**
     * Kept so binders can build nested adapters, resolve colours and start the photo preview
     * activity.
     */
    private Context context;
    /**
     * Position of the last message card, set by the caller through setMessageSize; adapter
     * positions are compared to it directly, so with three messages at positions 1 to 3 the value
     * must be 3.
     */
    private int messageSize;
    /**
     * Chooses the action label on return-address rows: 0 gets the buyer-side wording, any other
     * value the seller-side wording.
     */
    private int userType;

    public ArbitrationDetailAdapter(Context context, int userType, @Nullable List<ArbitrationDetailTypeModel> data) {
        super(data);
        this.context = context;
        this.userType = userType;

        // Types 2 and 4 share one layout because both render a sender, text, time and image grid;
        // only the data source differs. Each type handled in convert must be registered here or
        // the base adapter has no layout for it.
        addItemType(0, R.layout.item_arbitation_application_info);
        addItemType(3, R.layout.item_arbitation_refund_result);
        addItemType(1, R.layout.item_arbitation_refund_address);
        addItemType(2, R.layout.item_arbitation_text_with_img);
        addItemType(4, R.layout.item_arbitation_text_with_img);

    }


    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArbitrationDetailTypeModel item) {
        // The cast in each case must match the data the model was built with; a mismatched type
        // and data pairing throws ClassCastException here. Types with no case are left unbound.
        switch (item.getItemType()) {
            case 0:
                bindHeadInfoData(helper,(ApplyInfo) item.getData());
                break;
            case 2:
                bindTextWithImgData(helper,(ArbitrationLog) item.getData());
                break;
            case 1:
                bindRefundAddressData(helper,item.getIsReturnBack(),(RefundAddressInfoItem) item.getData());
                break;
            case 3:
                bindRefundResultData(helper,item.getArbitrationResult(),item.getReturnType(), (ArbitrationResultRecordInfo) item.getData());
                break;
            case 4:
                bindTextWithImgApplyData(helper,(ApplyInfo) item.getData());
                break;
        }
    }

    /**
     * 第一个数据，头部发起人及时间
     */
    private void bindHeadInfoData(BaseViewHolder helper, ApplyInfo data) {
        // Apply type 0 means the buyer raised the case, so the buyer name is shown; any other
        // value shows the store name.
        if (data.getApplyType() == 0) {
            helper.setText(R.id.tv_application_name, data.getBuyerName());
        } else {
            helper.setText(R.id.tv_application_name, data.getStoreName());
        }
        // The apply time is epoch milliseconds passed straight to Date.
        helper.setText(R.id.tv_application_time, DateUtils.dateToString(new Date(data.getApplyTime())));
    }

    /**
     * 文字 + 图片数据
     */
    private void bindTextWithImgData(BaseViewHolder helper, ArbitrationLog data) {
        PUIFrameLayout pflContent = helper.getView(R.id.fl_message);
        RecyclerView rvMsgImg = helper.getView(R.id.rv_message_img);
        PUIRoundImageView ivMsgLogo = helper.getView(R.id.iv_message_logo);
        TextView tvMsgName = helper.getView(R.id.tv_message_name);
        View viewLine = helper.getView(R.id.view_line);
        // Corner shape by position, e.g. with messageSize 3: position 1 gets type 1 and a visible
        // line, 2 gets type 0, and 3 gets type 2 with the line hidden as nothing follows. A single
        // message (position 1 and messageSize 1) is checked first so it gets the all-corner type 3
        // instead of the first-card shape.
        if (helper.getAdapterPosition() == messageSize && messageSize == 1) {
            setViewCircular(pflContent, 3);
            viewLine.setVisibility(View.INVISIBLE);
        } else if (helper.getAdapterPosition() == 1) {
            setViewCircular(pflContent, 1);
            viewLine.setVisibility(View.VISIBLE);
        } else if (helper.getAdapterPosition() == messageSize) {
            setViewCircular(pflContent, 2);
            viewLine.setVisibility(View.INVISIBLE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            setViewCircular(pflContent, 0);
        }
        if (!ArrayUtil.isEmpty(data.getImageUrl())) {
            rvMsgImg.setVisibility(View.VISIBLE);
            // The nested grid is rebuilt on every bind with three columns, so a recycled holder
            // shows this row's images rather than another row's.
            rvMsgImg.setLayoutManager(new GridLayoutManager(context, 3));
            ArbitrationImageAdapter arbitrationImageAdapter = new ArbitrationImageAdapter(context, data.getImageUrl());
            rvMsgImg.setAdapter(arbitrationImageAdapter);
            arbitrationImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Converts every URL of this message into PhotoModel entries so the preview
                    // can page through all of them, starting at the tapped index passed as
                    // "position".
                    List<PhotoModel> imgData = new ArrayList<PhotoModel>();
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    for (int j = 0; j < data.getImageUrl().size(); j++) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(data.getImageUrl().get(j));
                        imgData.add(photoModel);
                    }
                    bundle.putInt("position", position);
                    bundle.putSerializable("photos", (Serializable) imgData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            rvMsgImg.setVisibility(View.GONE);
        }
        // Poster type 0 is the platform, shown with its logo and a fixed customer-service label; 1
        // is the buyer; every other value is treated as the seller, both using the poster's own
        // name.
        if (data.getPosterType() == 0) {
            ivMsgLogo.setImageResource(R.drawable.icon_platform_logo);
            tvMsgName.setText("批批网客服");
        } else if (data.getPosterType() == 1) {
            ivMsgLogo.setImageResource(R.drawable.icon_buyer_logo);
            tvMsgName.setText(data.getPosterName());
        } else {
            ivMsgLogo.setImageResource(R.drawable.icon_seller_logo);
            tvMsgName.setText(data.getPosterName());
        }
        helper.setText(R.id.tv_message_desc, data.getContent());
        // Contact time is epoch milliseconds.
        helper.setText(R.id.tv_message_time, DateUtils.dateToString(new Date(data.getContactTime())));
    }

    /**
     * 申请理由即文字 + 图片数据
     */
    private void bindTextWithImgApplyData(BaseViewHolder helper, ApplyInfo data) {
        PUIFrameLayout pflContent = helper.getView(R.id.fl_message);
        RecyclerView rvMsgImg = helper.getView(R.id.rv_message_img);
        PUIRoundImageView ivMsgLogo = helper.getView(R.id.iv_message_logo);
        TextView tvMsgName = helper.getView(R.id.tv_message_name);
        View viewLine = helper.getView(R.id.view_line);
        // Same corner and line rules as the logged-message rows, so the apply reason card fits
        // into the same stack of cards.
        if (helper.getAdapterPosition() == messageSize && messageSize == 1) {
            setViewCircular(pflContent, 3);
            viewLine.setVisibility(View.INVISIBLE);
        } else if (helper.getAdapterPosition() == 1) {
            setViewCircular(pflContent, 1);
            viewLine.setVisibility(View.VISIBLE);
        } else if (helper.getAdapterPosition() == messageSize) {
            setViewCircular(pflContent, 2);
            viewLine.setVisibility(View.INVISIBLE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            setViewCircular(pflContent, 0);
        }
        if (!ArrayUtil.isEmpty(data.getApplyImgList())) {
            rvMsgImg.setVisibility(View.VISIBLE);
            rvMsgImg.setLayoutManager(new GridLayoutManager(context, 3));
            ArbitrationImageAdapter arbitrationImageAdapter = new ArbitrationImageAdapter(context, data.getApplyImgList());
            rvMsgImg.setAdapter(arbitrationImageAdapter);
            arbitrationImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    List<PhotoModel> imgData = new ArrayList<PhotoModel>();
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    for (int j = 0; j < data.getApplyImgList().size(); j++) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(data.getApplyImgList().get(j));
                        imgData.add(photoModel);
                    }
                    bundle.putInt("position", position);
                    bundle.putSerializable("photos", (Serializable) imgData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            rvMsgImg.setVisibility(View.GONE);
        }
        // Apply type 0 shows the buyer logo and name, anything else the seller logo and store
        // name, matching the head row.
        if (data.getApplyType() == 0) {
            ivMsgLogo.setImageResource(R.drawable.icon_buyer_logo);
            tvMsgName.setText(data.getBuyerName());
        } else {
            ivMsgLogo.setImageResource(R.drawable.icon_seller_logo);
            tvMsgName.setText(data.getStoreName());
        }
        helper.setText(R.id.tv_message_desc, data.getApplyContent());
        helper.setText(R.id.tv_message_time, DateUtils.dateToString(new Date(data.getApplyTime())));
    }

    /**
     * 仲裁结果
     */
    private void bindRefundResultData(BaseViewHolder helper, String result,int returnType, ArbitrationResultRecordInfo infoItem) {
        TextView tvMessageName = helper.getView(R.id.tv_message_name);
        TextView tvMessageTime = helper.getView(R.id.tv_message_time);
        PUIFrameLayout pflContent = helper.getView(R.id.fl_message);
        LinearLayout llMessageResult = helper.getView(R.id.ll_message_result);
        LinearLayout llMessageResultDesc = helper.getView(R.id.ll_message_result_desc);

        LinearLayout llRefundAmount = helper.getView(R.id.ll_refund_amount);
        LinearLayout llRefundNum = helper.getView(R.id.ll_refund_num);
        LinearLayout llRefundDesc = helper.getView(R.id.ll_refund_desc);

        TextView tvMessageResult = helper.getView(R.id.tv_message_result);
        TextView tvMessageResultDesc = helper.getView(R.id.tv_message_result_desc);

        TextView tvRefundAmount = helper.getView(R.id.tv_refund_amount);
        TextView tvRefundNum = helper.getView(R.id.tv_refund_num);
        RecyclerView rvRefundGoods = helper.getView(R.id.rv_refund_goods);

        // Result rows use only shapes 2, 1 and 0 and have no divider line to toggle.
        if (helper.getAdapterPosition() == messageSize && messageSize == 1) {
            setViewCircular(pflContent, 2);
        } else if (helper.getAdapterPosition() == 1) {
            setViewCircular(pflContent, 1);
        } else if (helper.getAdapterPosition() == messageSize) {
            setViewCircular(pflContent, 0);
        }
        tvMessageName.setText("批批网客服");
        // Handle time arrives as a string of epoch milliseconds and must parse as a long.
        tvMessageTime.setText(DateUtils.dateToString(new Date(Long.parseLong(infoItem.getHandleTime()))));
        tvMessageResult.setText(result);

        // Result labels are matched as exact strings: buyer or seller revocation hides every
        // detail block, platform revocation also hides refund blocks but may show the explanation,
        // and any other label is treated as a ruling with refund details.
        if (result.equals("买家撤销")||result.equals("卖家撤销")){
            llMessageResultDesc.setVisibility(View.GONE);
            llRefundDesc.setVisibility(View.GONE);
            llRefundNum.setVisibility(View.GONE);
            llRefundAmount.setVisibility(View.GONE);
            llRefundDesc.setVisibility(View.GONE);
        }else if (result.equals("平台撤销")){
            // Everything is hidden first, then the explanation block is shown again only when the
            // platform gave one.
            llMessageResultDesc.setVisibility(View.GONE);
            llRefundDesc.setVisibility(View.GONE);
            llRefundNum.setVisibility(View.GONE);
            llRefundAmount.setVisibility(View.GONE);
            llRefundDesc.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(infoItem.getProcessExplain())) {
                llMessageResultDesc.setVisibility(View.VISIBLE);
                tvMessageResultDesc.setText(infoItem.getProcessExplain());
            } else {
                llMessageResultDesc.setVisibility(View.GONE);
            }
        }else {
            if (!TextUtils.isEmpty(infoItem.getProcessExplain())) {
                llMessageResultDesc.setVisibility(View.VISIBLE);
                tvMessageResultDesc.setText(infoItem.getProcessExplain());
            } else {
                llMessageResultDesc.setVisibility(View.GONE);
            }
            // Amounts come as strings in cents; freight defaults to 0 when absent, e.g. "800"
            // becomes 8.0 and the suffix reads ¥8.00.
            double actualRefundFreights = 0;
            if (!TextUtils.isEmpty(infoItem.getActualReturnShippingAmount())) {
                actualRefundFreights = Double.parseDouble(infoItem.getActualReturnShippingAmount()) / 100;
            }
            String str = String.format("（包含运费：¥%.2f）", actualRefundFreights);
            //全单退
            if (returnType == 8) {
                // For a whole-order refund only the total is shown, without the freight suffix,
                // quantity row or goods list.
                llRefundNum.setVisibility(View.GONE);
                llRefundDesc.setVisibility(View.GONE);
                // Unlike freight, the refund amount is parsed with no empty check, so it must be a
                // numeric string; "1250" gives 12.50.
                double actualRefundAmount = Double.parseDouble(infoItem.getActualReturnAmount())/ 100;
                if (actualRefundAmount > 0) {
                    llRefundAmount.setVisibility(View.VISIBLE);
                    tvRefundAmount.setText("¥" + String.format("%.2f", actualRefundAmount));
                } else {
                    llRefundAmount.setVisibility(View.GONE);
                }
            }else {
                //实际退款金额 包含运费
                double actualRefundAmount = Double.parseDouble(infoItem.getActualReturnAmount())/ 100;
                // A zero or negative amount hides the amount row rather than showing ¥0.00.
                if (actualRefundAmount > 0) {
                    llRefundAmount.setVisibility(View.VISIBLE);
                    tvRefundAmount.setText("¥" + String.format("%.2f", actualRefundAmount) + str);
                } else {
                    llRefundAmount.setVisibility(View.GONE);
                }
                //实际退款数量
                int actualRefundNum = 0;
                // Sums actual refunded quantities across refund items; a null list gives 0, which
                // hides the quantity row. E.g. items with 2 and 3 give "5件".
                for(int i = 0 ; infoItem.getArbitrationRefundItem() != null && i< infoItem.getArbitrationRefundItem().size();i++){
                    actualRefundNum+=infoItem.getArbitrationRefundItem().get(i).getActualRefundQuantity();
                }
                if (actualRefundNum > 0) {
                    llRefundNum.setVisibility(View.VISIBLE);
                    tvRefundNum.setText(String.format("%s件", actualRefundNum));
                } else {
                    llRefundNum.setVisibility(View.GONE);
                }
                //实际退款列表
                if (!ArrayUtil.isEmpty(infoItem.getArbitrationRefundItem())) {
                    llRefundDesc.setVisibility(View.VISIBLE);
                    // Type 2 tells the goods adapter to show the actual refunded quantity and
                    // amount per item instead of the applied values.
                    rvRefundGoods.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    ArbitrationOrderGoodsAdapter arbitrationOrderGoodsAdapter =
                            new ArbitrationOrderGoodsAdapter(context, 2,R.layout.item_arbitration_order_detail_goods,infoItem.getArbitrationRefundItem());
                    rvRefundGoods.setAdapter(arbitrationOrderGoodsAdapter);
                } else {
                    llRefundDesc.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 退货地址
     */
    private void bindRefundAddressData(BaseViewHolder helper, int isReturnBack, RefundAddressInfoItem data) {
        PUIFrameLayout pflContent = helper.getView(R.id.fl_message);
        TextView tvMessageName = helper.getView(R.id.tv_message_name);
        TextView tvMessageAddress = helper.getView(R.id.tv_message_address);
        TextView tvMessageTime = helper.getView(R.id.tv_message_time);
        TextView tvRefundHint = helper.getView(R.id.tv_refund_hint);
        PUIRoundTextView tvAddressType = helper.getView(R.id.tv_address_type);
        TextView tvAddressView = helper.getView(R.id.tv_address_view);
        // The action button's click is only registered here; handling it is up to the item-child
        // click listener set on this adapter.
        helper.addOnClickListener(R.id.tv_address_type);

        // Same position rules as result rows.
        if (helper.getAdapterPosition() == messageSize && messageSize == 1) {
            setViewCircular(pflContent, 2);
        } else if (helper.getAdapterPosition() == 1) {
            setViewCircular(pflContent, 1);
        } else if (helper.getAdapterPosition() == messageSize) {
            setViewCircular(pflContent, 0);
        }
        // A null store name or create time leaves that text view untouched; the create time is a
        // string of epoch milliseconds.
        if (data.getStoreName() != null) {
            tvMessageName.setText(data.getStoreName());
        }
        if (data.getCreateTime() != null) {
            tvMessageTime.setText(DateUtils.dateToString(new Date(Long.parseLong(data.getCreateTime()))));
        }
        tvRefundHint.setText(data.getRemark());
        // isReturnBack 2 hides the action controls and bolds the whole address; any other value
        // adds a trailing copy label and the action button.
        if (isReturnBack == 2) {
            tvAddressType.setVisibility(View.GONE);
            tvAddressView.setVisibility(View.GONE);
            String refundAddress = data.getRefundAddress();
            SpannableString spannableString = new SpannableString(refundAddress);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, refundAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMessageAddress.setText(spannableString);
        } else {
            tvAddressType.setVisibility(View.VISIBLE);
            tvAddressView.setVisibility(View.VISIBLE);
            // The suffix is two spaces plus two characters, so with a 10-character address the
            // length is 14, bold covers 0 to 11 (address and first space) and blue covers 11 to 14
            // (second space and the label).
            String refundAddress = data.getRefundAddress() + "  复制";
            SpannableString spannableString = new SpannableString(refundAddress);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, refundAddress.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
            spannableString.setSpan(colorSpan, refundAddress.length() - 3, refundAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMessageAddress.setText(spannableString);
            // The address text becomes a child-click target only in this branch, where the copy
            // label is shown.
            helper.addOnClickListener(R.id.tv_message_address);
            // Status 0 means logistics not yet filled in and gets an orange prompt, 1 means filled
            // in and gets grey; other statuses leave the button text and colours as they were.
            // userType 0 gets buyer wording, others seller wording.
            switch (data.getLogisticsStatus()) {
                //待填写
                case 0:
                    if (userType == 0) {
                        tvAddressType.setText("填写物流");
                    } else {
                        tvAddressType.setText("修改");
                    }
                    tvAddressType.setTextColor(context.getResources().getColor(R.color.color_FF682F));
                    tvAddressType.setBorderColor(context.getResources().getColor(R.color.color_FF682F));
                    break;
                //已填写
                case 1:
                    if (userType == 0) {
                        tvAddressType.setText("已提交物流");
                    } else {
                        tvAddressType.setText("买家已寄出");
                    }
                    tvAddressType.setTextColor(context.getResources().getColor(R.color.color_999999));
                    tvAddressType.setBorderColor(context.getResources().getColor(R.color.color_999999));
                    break;
            }

        }

    }

    /**
     * 根据位置修改圆角
     */
    private void setViewCircular(PUIFrameLayout frameLayout, int type) {
        // Maps shape codes to corners: 0 removes rounding, 3 applies 12dp with no side argument,
        // and 1 and 2 pass 12dp with a second argument of 3 or 1 that PUIFrameLayout interprets.
        // Unknown codes change nothing.
        switch (type) {
            case 0:
                frameLayout.setRadius(DeviceUtil.dipToPx(context, 0));
                break;
            case 1:
                frameLayout.setRadius(DeviceUtil.dipToPx(context, 12), 3);
                break;
            case 2:
                frameLayout.setRadius(DeviceUtil.dipToPx(context, 12), 1);
                break;
            case 3:
                frameLayout.setRadius(DeviceUtil.dipToPx(context, 12));
                break;
        }
    }
}
