/*
 * Shows a list of strings, one per cell, each set as the text of a TextView found in the row
 * layout. The strings are copied at construction, and every item id is 0.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

import java.util.ArrayList;

public class ExpressionAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> expSrc = new ArrayList<>();

    public ExpressionAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The list is copied, so later changes to the caller's list do not show here.
        expSrc.clear();
        expSrc.addAll(data);
    }

    @Override
    public int getCount() {
        return expSrc.size();
    }

    @Override
    public Object getItem(int position) {
        return expSrc.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated once and reused; the lookup below runs on every bind because no
            // holder is kept.
            convertView = mInflater.inflate(R.layout.easemod_row_expression, null);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.iv_expression);
        txt.setText(expSrc.get(position));
        return convertView;
    }
}
