/*
 * Shows a category picker: a list of Cate names with a close link. Tapping a row hands that Cate
 * to the OnSelectListener and closes the dialog. The layout comes from getContentView, and the
 * list and close views are looked up right after the superclass constructor, so that layout must
 * already be set when super returns. CateAdapter reads directly from the list passed to the
 * constructor, so the caller and the dialog share that list instead of each holding a copy.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Cate;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;


public class CateDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private ArrayList<Cate> cates;
    private CateAdapter mAdapter;
    private ListView mListView;
    private TextView close;
    private OnSelectListener listener;


    public CateDialog(Context context, ArrayList<Cate> cates) {
        super(context, R.style.myDialogTheme);
        this.cates = cates;
        mListView = (ListView) findViewById(R.id.store_cate_list);
        close = (TextView) findViewById(R.id.store_cate_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mListView.setOnItemClickListener(this);
        mAdapter = new CateAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, a tap neither selects nor closes; only the analytics call runs.
        if (listener != null) {
            listener.onSelect(cates.get(position));
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public int getContentView(int pos) {
        return R.layout.dialog_cate_item_select;
    }

    private class CateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows an empty dialog, because with a count of 0 the list never asks
            // getItem or getView for a row.
            return cates == null ? 0 : cates.size();
        }

        @Override
        public Object getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cate item = cates.get(position);
            ViewHolder holder;
            // Rows are recycled: a view is inflated once with its TextView cached in the tag, and
            // reused views only get new text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_cate_text, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.item_dialog_cate_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(item.getCateName());
            return convertView;
        }

        private class ViewHolder {
            public TextView text;
        }
    }


    public interface OnSelectListener {
        void onSelect(Cate cate);
    }
}
