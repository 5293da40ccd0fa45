/*
 * A read-only dialog that lists the promotion entries it is given, one text line per entry, with a
 * close button. The constructor keeps the caller's list reference and builds the views straight
 * away. The adapter reads that list on every count and bind, so the list's contents at render time
 * decide what is shown.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.FullActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class FullActivityDialog extends BaseDialog {

    private ListView mListView;
    /**
     * Not copied. getCount reads its size, so it has to be non-null by the time the list renders.
     */
    private ArrayList<FullActivity> fullActivities;
    public FullActivityDialog(Context context,ArrayList<FullActivity> fullActivities) {
        super(context, R.style.myDialogTheme);
        this.fullActivities = fullActivities;
        initView();
    }
    @Override
    public int getContentView(int viewFlipper) {
        return R.layout.dialog_store_full_layout;
    }
    private void initView() {
        // Closing is the only interaction; the list rows have no click listener.
        findViewById(R.id.full_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mListView = (ListView) findViewById(R.id.lv_full_list);
        Adapter adapter = new Adapter();
        mListView.setAdapter(adapter);
    }
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fullActivities.size();
        }

        @Override
        public Object getItem(int position) {
            return fullActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FullActivity activity = fullActivities.get(position);
            ViewHolder mHolder;
            // Recycled rows reuse their holder, so only the text is bound again for each position.
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_store_full_layout,parent,false);
                mHolder = new ViewHolder();
                mHolder.text = (TextView) convertView.findViewById(R.id.tv_discount_condition);
                convertView.setTag(mHolder);
            }else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.text.setText(activity.getDiscountNode());
            return convertView;
        }

        private class ViewHolder {
            public TextView text;
        }
    }
}
