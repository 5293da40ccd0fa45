/*
 * Shows a list of strings as rows in a dialog and reports the tapped row's text and position to an
 * optional select listener, while the cancel view dismisses it. The constructor looks up its views
 * straight after the superclass constructor, so it expects the layout from getContentView to be in
 * place by then.
 */
package com.galvito.pilaipiwang.ui.dialog.income;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.adapter.income.BankSelectTextAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 提现银行卡Dialog
 */
public class BankSelectTextDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BankSelectTextAdapter mAdapter;
    private OnSelectListener mOnSelectListener;

    /**
     * Rows appear in the order of datas. Tapping a row does not dismiss the dialog; closing it
     * after a choice is up to the listener.
     */
    public BankSelectTextDialog(Context context, List<String> datas) {
        super(context, R.style.myDialogTheme2);
        mRecyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mAdapter = new BankSelectTextAdapter(datas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at tap time, so it can be set after construction; taps
                // before that are ignored.
                if (mOnSelectListener != null) {
                    String data = mAdapter.getItem(position);
                    mOnSelectListener.onSelect(data, position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
        // Every click is sent to the analytics tracker, including the cancel click, which is
        // recorded after the dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public int getContentView(int style) {
        return R.layout.dialog_bank_select_text;
    }

    public interface OnSelectListener {
        void onSelect(String item, int position);
    }
}
