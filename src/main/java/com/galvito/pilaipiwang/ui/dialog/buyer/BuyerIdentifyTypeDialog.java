/*
 * Lists buyer identity choices and hands the tapped KeyValue to a listener, then closes. The
 * constructor stores the inflater and the list before attaching TextAdapter, which reads both
 * while drawing rows. setListener must be called for a tap to do anything beyond analytics
 * tracking.
 */
package com.galvito.pilaipiwang.ui.dialog.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.fashbuyer.BuyerIdentity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class BuyerIdentifyTypeDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private ArrayList<BuyerIdentity.KeyValue> list;
    private LayoutInflater mInflater;
    private ListView mListView;
    private OnSelectIdentifyListener listener;

    public BuyerIdentifyTypeDialog(Context context, ArrayList<BuyerIdentity.KeyValue> list) {
        super(context, R.style.myDialogTheme);
        // mInflater must be set before the adapter is attached, since getView inflates rows with
        // it.
        mInflater= LayoutInflater.from(context);
        this.list=list;
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(new TextAdapter());
        mListView.setOnItemClickListener(this);
    }

    public void setListener(OnSelectIdentifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, or a null or empty list, the tap is only tracked and the dialog stays
        // open. position indexes list directly because the adapter shows list in the same order.
        if (listener != null&&list!=null&&list.size()!=0) {
            listener.onSelect(list.get(position));
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_buyer_identify_type_select;
    }

    public interface OnSelectIdentifyListener {
        public void onSelect(BuyerIdentity.KeyValue keyValue);
    }

    private class TextAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the dialog opens empty instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyerIdentity.KeyValue keyValue=list.get(position);
            // A recycled row is only re-bound, not inflated again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_fashion_buyer_identify_text, parent, false);
            }

            // The root of the row layout must be a TextView for this cast. The KeyValue is kept as
            // its tag.
            TextView textView = (TextView) convertView;
            textView.setTag(keyValue);
            textView.setText(keyValue.getName());
            return convertView;
        }
    }

}
