/*
 * Lists goods specs (color/size), each with an editable quantity bounded by stock and reduce/add
 * buttons whose taps go to the adapter's child-click listener. Typed quantities are clamped to
 * stock, written back into the GoodsSpec as text, and reported with the row position to
 * OnNumEditTextChangedListener. The buttons are dimmed when reducing or adding is not possible.
 * Because the EditText is recycled, each bind removes the previous row's TextWatcher, kept in the
 * view tag, before adding one bound to the current item.
 */
package com.galvito.pilaipiwang.ui.adapter.shopcar;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.sydato.app.lib.toast.PPToast;

/**
 * 列表：商品颜色，尺码
 */
public class SelectGoodsSpecEditAdapter extends BaseQuickAdapter<GoodsSpec, BaseViewHolder> {
    private OnNumEditTextChangedListener mOnNumEditTextListener;

    public SelectGoodsSpecEditAdapter() {
        super(R.layout.item_goods_spec_edit);
    }

    public interface OnNumEditTextChangedListener {
        void onTextChanged(BaseQuickAdapter adapter, int position);
    }

    public void setOnNumEditTextListener(OnNumEditTextChangedListener onNumEditTextListener) {
        mOnNumEditTextListener = onNumEditTextListener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GoodsSpec item) {
        // This class only sets the buttons' alpha; what a tap does is decided by the adapter's
        // item child-click listener.
        helper.addOnClickListener(R.id.iv_num_reduce)
                .addOnClickListener(R.id.iv_num_add);
        helper.setText(R.id.tv_goods_spec, TextUtils.isEmpty(item.getColorSize()) ? "" : item.getColorSize());

        // An empty stock is treated as "0".
        final String stock = TextUtils.isEmpty(item.getStock()) ? "0" : item.getStock();
        helper.setText(R.id.tv_goods_stock, stock);
        final ImageView mAddIv = helper.getView(R.id.iv_num_add);
        final ImageView mReduceIv = helper.getView(R.id.iv_num_reduce);
        final int stockNumInt = Integer.parseInt(stock);
        int selectNum = Integer.parseInt(item.getNumber());
        // Reduce is active above zero and add below stock; for example, with stock 5 a number of 5
        // dims add and a number of 0 dims reduce.
        setReduceAndAddBtnState(selectNum > 0, mReduceIv);
        setReduceAndAddBtnState(selectNum < stockNumInt, mAddIv);

        final EditText mSelectNumEt = helper.getView(R.id.et_num);
        String mSelectNum;
        // The old watcher must go before the setText at the end of this bind, otherwise that
        // setText would fire it and write the new row's number into the previous item.
        if (mSelectNumEt.getTag() != null) {
            mSelectNumEt.removeTextChangedListener((TextWatcher) (mSelectNumEt.getTag()));
        }

        mSelectNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty box restores "0", matching the 0 the watcher already stored for
                // empty text.
                if (!hasFocus && mSelectNumEt.getText().length() == 0) {
                    mSelectNumEt.setText("0");
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stock is read from the item again on every change.
                final int stockNum = TextUtils.isEmpty(item.getStock()) ? 0 : Integer.parseInt(item.getStock());
                int selectNum = 0;
                // For empty text selectNum stays 0 and is stored, but the box is left empty so the
                // user can keep typing.
                if (0 != s.length()) {
                    try {
                        selectNum = Integer.parseInt(s.toString());
                    } catch (NumberFormatException ex) {
                        // 非法数字按 0 处理
                    }
                    // For example, with stock 10 a typed 25 becomes 10 and a toast is shown; the
                    // setText re-enters this watcher with "10", so the item and the listener are
                    // updated in that nested call and again when this call continues.
                    if (selectNum > stockNum) {
                        selectNum = stockNum;
                        PPToast.show("不能超过库存数量");
                        mSelectNumEt.setText(String.valueOf(selectNum));
                        mSelectNumEt.setSelection(String.valueOf(selectNum).length());
                    }
                }

                String numStr = String.valueOf(selectNum);
                item.setNumber(numStr);
                if (mOnNumEditTextListener != null) {
                    mOnNumEditTextListener.onTextChanged(SelectGoodsSpecEditAdapter.this, helper.getAdapterPosition());
                }

                // Rewrites the text to its parsed value and moves the cursor to the end, so "007"
                // becomes "7" and unparsable input becomes "0".
                String currentStr = mSelectNumEt.getText().toString();
                if (currentStr.length() > 0) {
                    if (!currentStr.equals(String.valueOf(selectNum))) {
                        mSelectNumEt.setText(String.valueOf(selectNum));
                        mSelectNumEt.setSelection(String.valueOf(selectNum).length());
                    }
                }


                setReduceAndAddBtnState(selectNum > 0, mReduceIv);
                // Uses the stock captured at bind time, not the value read again above.
                setReduceAndAddBtnState(selectNum < stockNumInt, mAddIv);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mSelectNumEt.addTextChangedListener(watcher);
        // Stored in the tag so the next bind of this view can remove it.
        mSelectNumEt.setTag(watcher);
        mSelectNum = item.getNumber();
        // The new watcher is already attached, so this setText parses the number, stores it back
        // and notifies the listener during binding itself.
        mSelectNumEt.setText(mSelectNum);
    }

    /**
     * Only alpha changes, to 1 when possible and 0.5 when not; the button stays clickable either
     * way.
     */
    private void setReduceAndAddBtnState(boolean isPressedAble, View v) {
        if (isPressedAble) {
            v.setAlpha(1f);
        } else {
            v.setAlpha(0.5f);
        }
    }
}
