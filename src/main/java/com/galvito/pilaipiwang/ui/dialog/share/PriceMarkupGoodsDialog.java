/*
 * A dialog offering four price-markup choices and a cancel option. Any tap closes the dialog, and
 * a choice reports its type number to OnSelectPriceTypeListener.
 */
package com.galvito.pilaipiwang.ui.dialog.share;

import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PriceMarkupGoodsDialog extends BaseDialog implements View.OnClickListener {
    private OnSelectPriceTypeListener mListener;
    public PriceMarkupGoodsDialog(Context context) {
        // Uses BaseDialog's single-argument constructor, unlike the sibling dialogs that pass a
        // style.
        super(context);
        findViewById(R.id.tv_price_markup_1).setOnClickListener(this);
        findViewById(R.id.tv_price_markup_2).setOnClickListener(this);
        findViewById(R.id.tv_price_markup_3).setOnClickListener(this);
        findViewById(R.id.tv_price_markup_4).setOnClickListener(this);
        findViewById(R.id.tv_price_markup_cancel).setOnClickListener(this);
    }

    public void setOnSelectPriceTypeListener(OnSelectPriceTypeListener listener){
        mListener = listener;
    }

    @Override
    public int getContentView(int i) {
        return R.layout.dialog_price_markup_layout;
    }

    public interface OnSelectPriceTypeListener{
        void onSelectType(int type);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before anything else, so the dialog closes on every tap, even when no listener
        // is set.
        dismiss();
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Maps tv_price_markup_1 through tv_price_markup_4 to the types 1 to 4. The cancel id
        // matches no case, so cancelling sends no callback.
        switch (v.getId()) {
            case R.id.tv_price_markup_1:
                mListener.onSelectType(1);
                break;
            case R.id.tv_price_markup_2:
                mListener.onSelectType(2);
                break;
            case R.id.tv_price_markup_3:
                mListener.onSelectType(3);
                break;
            case R.id.tv_price_markup_4:
                mListener.onSelectType(4);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
