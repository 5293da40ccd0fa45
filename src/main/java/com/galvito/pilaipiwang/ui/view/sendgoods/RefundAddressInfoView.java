/*
 * Shows a return address (detail, consignee, phone and a freight note) inflated from a layout, and
 * copies it to the clipboard when its copy button is tapped. bindStoreAddress fills the text views
 * and keeps the address; the copy handler reads that kept address, so copying does nothing until
 * an address is bound.
 */
package com.galvito.pilaipiwang.ui.view.sendgoods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.Address;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 退货地址信息
 */
public class RefundAddressInfoView extends FrameLayout {
    private Context context;
    private TextView tvAddressDetail;
    private TextView tvConsignee;
    private TextView tvPhone;
    /**
     * Stays null until bindStoreAddress runs, and copyRefundInfo checks it to decide whether to
     * copy.
     */
    private Address mAddress;
    private TextView tvFreightExplain;

    public RefundAddressInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefundAddressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_refund_address_info, this);
        // The context is kept for the clipboard call in copyRefundInfo.
        this.context = context;
        tvAddressDetail = findViewById(R.id.tv_address_detail);
        tvConsignee = findViewById(R.id.tv_address_consignee);
        tvPhone = findViewById(R.id.tv_address_phone);
        tvFreightExplain = findViewById(R.id.tv_address_freight_note);
        findViewById(R.id.tv_copy_refund_goods_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyRefundInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * address must not be null, as its fields are read directly. Calling this again replaces both
     * the shown text and what will be copied.
     */
    public void bindStoreAddress(Address address) {
        mAddress = address;
        tvAddressDetail.setText(address.address);
        tvPhone.setText(address.phoneMob);
        tvConsignee.setText(address.consignee);
        tvFreightExplain.setText(address.freightNote);
    }

    /**
     * Builds three labelled lines (address, consignee, phone), each ending in a newline. The
     * freight note is left out of the copy. A null field is formatted as the text "null". A toast
     * confirms the copy.
     */
    private void copyRefundInfo() {
        if (mAddress != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(String.format("退货地址:%s\n", mAddress.address));
            buffer.append(String.format("收货人:%s\n", mAddress.consignee));
            buffer.append(String.format("联系电话:%s\n", mAddress.phoneMob));
            DeviceUtil.copyText(context, buffer.toString());
            PPToast.show("已复制到粘贴板");
        }
    }
}
