/*
 * Right-hand filter panel for a goods search: price range, a count, hot and recommend flags, and a
 * trading area picked in a nested TradingAreaDialog. Values stay in the views until confirm, which
 * checks the prices and reports everything through OnSearchDataListener, including whether the
 * filters are at their defaults. When no area was picked, confirm uses a "全部商圈" area with id "-1".
 * Reset clears the views and the stored area. setYishouhuoyuan and setRetailNum let callers
 * prefill the recommend box and the count before showing.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;

public class GoodsSearchFiltraDialog extends Dialog implements View.OnClickListener {

    private CheckBox mCheckBox;
    private CheckBox mHotCheckBox;
    private Context mContext;

    private TradingArea mTradingArea;

    private boolean yishouhuoyuan;

    private OnSearchDataListener mListener;
    private TradingAreaDialog mTradingAreaDialog;
    private TextView mTradingAreaText;
    private TextView mLowPrice;
    private TextView mHighPrice;
    private EditText mInputNum;
    private String mRangeLowPrice;
    private String mRangeHighPrice;

    private boolean isReset;

    public GoodsSearchFiltraDialog(Context context) {
        super(context, R.style.myDialogTheme);
        mContext = context;
        setContentView(R.layout.dialog_search_goods_filtra);
        initViews();
        initDialog();
    }

    private void initViews() {
        mCheckBox = (CheckBox)findViewById(R.id.recommend_checkbox);
        mHotCheckBox = (CheckBox)findViewById(R.id.hot_checkbox);
        mTradingAreaText = (TextView)findViewById(R.id.trading_area);
        mInputNum = (EditText)findViewById(R.id.edit_number);
        mLowPrice = (TextView)findViewById(R.id.low_price_edit);
        mHighPrice = (TextView)findViewById(R.id.high_price_edit);
        findViewById(R.id.dialog_search_reset).setOnClickListener(this);
        findViewById(R.id.trading_area_layout).setOnClickListener(this);
        findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
        findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);
    }

    private void initDialog(){
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        // The panel is 75% of the display width and the full height; on a 1080px-wide screen it is
        // 810px wide.
        params.width = (int)(point.x*0.75);
        params.height = point.y;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The close button shares the reset id used in other dialogs, but here it only
            // dismisses without reporting anything.
            case R.id.dialog_goods_manager_reset:
                dismiss();
                break;
            case R.id.dialog_goods_manager_confirm:
                if (mListener!=null) {
                    // The default area object is kept in mTradingArea, so later confirms reuse it
                    // until reset() nulls it or a new area is picked.
                    if (mTradingArea == null) {
                        mTradingArea = new TradingArea();
                        mTradingArea.setBusinessName("全部商圈");
                        mTradingArea.setBusinessId("-1");
                    }
                    mRangeLowPrice = mLowPrice.getText().toString();
                    mRangeHighPrice = mHighPrice.getText().toString();
                    // An empty field stays 0, which later means "no bound" in the range check.
                    double iLowPrice = 0;
                    double iHighPrice = 0;
                    try {
                        if (!TextUtils.isEmpty(mRangeLowPrice)) {
                            iLowPrice = Double.valueOf(mRangeLowPrice);
                        }
                        if (!TextUtils.isEmpty(mRangeHighPrice)) {
                            iHighPrice = Double.valueOf(mRangeHighPrice);
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.show(mContext, "价格格式不正确");
                        return;
                    }
                    // The order check runs only when both bounds are non-zero. Low 50 with high 20
                    // is rejected, and so is 20 with 20. Low 50 with high empty passes, because
                    // high stays 0.
                    if (iLowPrice != 0 && iHighPrice != 0 && iLowPrice >= iHighPrice) {
                        ToastUtil.show(mContext, "最低价不能大于等于最高价");
                        return;
                    }
                    // Prices and count are passed as the raw typed strings, not as the parsed
                    // numbers.
                    mListener.onResult(mRangeLowPrice, mRangeHighPrice, mInputNum.getText().toString(), mHotCheckBox.isChecked(), mCheckBox.isChecked(), mTradingArea, isDefault());
                }
                dismiss();
                break;
            case R.id.trading_area_layout:
                // The area dialog is created once and reused. Its listener is replaced on every
                // open, and a pick updates both the stored area and the label that isDefault
                // reads.
                if (mTradingAreaDialog==null){
                    mTradingAreaDialog = new TradingAreaDialog(mContext);
                }
                mTradingAreaDialog.show();
                mTradingAreaDialog.setListener(new TradingAreaDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(TradingArea tradingArea) {
                        mTradingArea = tradingArea;
                        mTradingAreaText.setText(tradingArea.getBusinessName());
                    }
                });
                break;
            case R.id.dialog_search_reset:
                // isReset is raised only here; reset() itself leaves it unchanged.
                reset();
                isReset = true;
                break;
        }
    }

    public void setYishouhuoyuan(boolean yishouhuoyuan){
        this.yishouhuoyuan = yishouhuoyuan;
        if (mCheckBox!=null){
            mCheckBox.setChecked(yishouhuoyuan);
        }
    }

    public void setRetailNum(String retailNum){
        // A null or empty count leaves the current text in place; otherwise the cursor moves to
        // the end of the inserted text.
        if (!TextUtils.isEmpty(retailNum)){
            mInputNum.setText(retailNum);
            mInputNum.setSelection(retailNum.length());
        }
    }

    public void setListener(OnSearchDataListener listener){
        mListener = listener;
    }

    private void reset(){
        mLowPrice.setText("");
        mHighPrice.setText("");
        mCheckBox.setChecked(false);
        mHotCheckBox.setChecked(false);
        mTradingAreaText.setText("全部商圈");
        mTradingArea = null;
        mInputNum.setText("");
    }

    /**
     * Defaults are judged from the views, not from the fields: the area label must read "全部商圈",
     * both prices and the count must be empty, and the recommend box must be unchecked. The hot
     * checkbox is not part of this test.
     */
    private boolean isDefault(){
        String mRangeLowPrice = mLowPrice.getText().toString();
        String mRangeHighPrice = mHighPrice.getText().toString();
        String num = mInputNum.getText().toString();
        String tradingName = mTradingAreaText.getText().toString();
        if (tradingName.equals("全部商圈") && TextUtils.isEmpty(mRangeLowPrice)&&TextUtils.isEmpty(mRangeHighPrice) &&!mCheckBox.isChecked()&& TextUtils.isEmpty(num)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * isHot comes from mHotCheckBox and isRecommend from mCheckBox, in that argument order.
     */
    public interface OnSearchDataListener{
        void onResult(String lowPrice,String highPrice,String num,Boolean isHot,Boolean isRecommend,TradingArea tradingArea,boolean isDefault);
    }
}
