/*
 * A bottom-anchored, full-width dialog that lets the user step a percentage between a lower bound
 * and 5 and then reports the value. Before showing it, callers run setDate for a store-wide rate
 * or setGoodsData for one goods row. Both set the title, raise the starting value to MIN_RATE and
 * refresh the labels, which works because the constructor has already run initViews. The add and
 * sub buttons change rateNum in place. The ok button passes rateNum to the listener method that
 * matches mType, then dismisses.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DiscountDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_STORE = 0;
    public static final int TYPE_GOODS = 1;

    public interface OnSelectRateListener {
        void onSelect(int rate);

        void onGoodsSelect(int position, int rate);
    }

    private TextView rate;
    private TextView title;
    private TextView rand;
    /**
     * Add and sub keep this within MIN_RATE..MAX_RATE, but the clamp only raises a low start. For
     * example, rate 7 shows 7%: add then does nothing, and sub lowers it to 6.
     */
    private int rateNum;
    private int mType;
    /**
     * Passed back through onGoodsSelect. It stays -1 until setGoodsData runs.
     */
    private int position = -1;
    private OnSelectRateListener mListener;
    private static final int MAX_RATE = 5;
    /**
     * Unlike MAX_RATE, this can change: setGoodsData raises it to at least 3, and setDate reads it
     * but never resets it, so a store setup after a goods setup keeps the goods floor.
     */
    private int MIN_RATE = 1;
    public DiscountDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        rateNum = 3;
        mType = TYPE_STORE;
        setContentView(R.layout.dialog_discount);
        initDialog();
        initViews();
    }

    public void addOnSelectRateListener(OnSelectRateListener onSelectRateListener){
        mListener = onSelectRateListener;
    }

    public void setDate(int type, int rate) {
        mType = type;
        title.setText(mType == TYPE_STORE ? "设置最高可抵扣比例" : "本单品最高可抵扣比例");
        // With the default floor, rate 0 becomes 1%. The range label is fixed text here, whatever
        // MIN_RATE holds.
        rateNum = (rate < MIN_RATE) ? MIN_RATE : rate;
        this.rate.setText(rateNum + "%");
        rand.setText("可设范围 1%-5%");
    }
    public void setGoodsData(String title,int position, int rate,int minRate) {
        mType = TYPE_GOODS;
        this.title.setText(mType == TYPE_STORE ? "设置最高可抵扣比例" : "本单品最高可抵扣比例");
        this.position = position;
        // The floor is at least 3: minRate 2 gives 3, and minRate 4 gives 4. With rate 2 and
        // minRate 2, the start becomes 3% and the label reads 3%-5%.
        MIN_RATE = minRate < 3 ? 3 : minRate;
        rateNum = (rate < MIN_RATE) ? MIN_RATE : rate;
        this.rate.setText(rateNum + "%");
        rand.setText("可设范围 "+MIN_RATE+"%-5%");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add:
                if (rateNum >= MAX_RATE) {
                    // The early returns skip the tracking call at the end, so each one tracks the
                    // click itself.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                rateNum++;
                rate.setText(rateNum + "%");
                break;
            case R.id.sub:
                if (rateNum <= MIN_RATE) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                rateNum--;
                rate.setText(rateNum + "%");
                break;
            case R.id.ok:
                // With no listener, ok still dismisses without reporting anything.
                if(mListener != null && mType == TYPE_STORE){
                    mListener.onSelect(rateNum);
                }else if (mListener != null && mType == TYPE_GOODS){
                    mListener.onGoodsSelect(position,rateNum);
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initViews() {
        rate = (TextView) findViewById(R.id.rate);
        title = (TextView) findViewById(R.id.title);
        rand = (TextView) findViewById(R.id.rand);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    private void initDialog() {
        Point screen = DeviceUtil.getDisplaySize(getContext());
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screen.x;
        dialogWindow.setAttributes(lp);

    }
}
