/*
 * Shows refund reasons in a list and passes the tapped ReturnReasonList to a listener. A close
 * button dismisses the dialog without choosing. The list given to the constructor is both drawn by
 * TextAdapter and indexed by the click handler, so positions line up one to one. It must not be
 * null, since getCount reads its size directly.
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
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.module.order.refund.model.ReturnReasonModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class RefundCauseDialog extends BaseDialog {
    private ListView mListView;
    private ArrayList<ReturnReasonModel.ReturnReasonList> list;
    private OnSelectCauseListener listener;

    /**
     * list is final so the anonymous click handler can read it; it is the same list the adapter
     * shows.
     */
    public RefundCauseDialog(Context context, final ArrayList<ReturnReasonModel.ReturnReasonList> list) {
        super(context, R.style.myDialogTheme);
        this.list=list;

        findViewById(R.id.cause_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mListView = (ListView) findViewById(R.id.cause_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, the tap is only tracked and the dialog stays open. With one,
                // the dialog is dismissed before onSelect runs.
                if (listener != null) {
                    dismiss();
                    listener.onSelect(list.get(position));
                }
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });
        mListView.setAdapter(new TextAdapter());
    }

    public void setListener(OnSelectCauseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentView(int paramInt) {
        return R.layout.dialog_refund_cause_layout;
    }

    public interface OnSelectCauseListener {
        public void onSelect(ReturnReasonModel.ReturnReasonList count);
    }

    private class TextAdapter extends BaseAdapter {

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView text;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // Each call re-binds the text, so a row recycled from another position shows the right
            // reason.
            ReturnReasonModel.ReturnReasonList text = list.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout
                        .dialog_item_refund_cause_text, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.refund_cause_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(text.getReasonContent());
            return convertView;
        }
    }
}
