/*
 * Lists plain strings as text rows with a divider between rows, and forwards taps on the text as
 * child clicks to whatever listener is set on this adapter.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;

import java.util.List;

public class PPWindowItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<String> data;
    public PPWindowItemAdapter(@Nullable List<String> data) {
        super(R.layout.item_pp_window, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.textview, item);
        View view = helper.getView(R.id.view_line);
        // Hides the divider only on the last row, judged by the size of the adapter's current
        // data.
        if (helper.getAdapterPosition() == getData().size() - 1){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
        // Registered on each bind so the listener receives the tapped row's position.
        helper.addOnClickListener(R.id.textview);

    }
}
