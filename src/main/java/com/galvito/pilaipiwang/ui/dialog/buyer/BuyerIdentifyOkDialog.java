/*
 * Shows a notice telling the buyer where certification can be applied for later, with a single
 * button that closes it.
 */
package com.galvito.pilaipiwang.ui.dialog.buyer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BuyerIdentifyOkDialog extends BaseDialog implements View.OnClickListener{

    private Context context;

    public BuyerIdentifyOkDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        this.context = context;

        // The message has one bracketed phrase, and formatColor gets exactly one color for it.
        TextView textView = (TextView)findViewById(R.id.text_buyer_identify_ok);
        textView.setText(StringUtil.formatColor("您后续可以进入会员中心在[“采购商认证”]页面中申请", new String[]{"#ff682f"}));
        View ok = findViewById(R.id.text_dialog_buyer_identify_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog and tracks the tap; nothing is reported
                // back to the caller, so whoever opened it learns nothing of the choice.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isBottomShow() {
        // Returns false, the same answer NewUserGiftBag gives for isBottomShow.
        return false;
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_buyer_identify_ok_layout;
    }

}
