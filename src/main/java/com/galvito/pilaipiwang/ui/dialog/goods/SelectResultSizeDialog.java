/*
 * Presents a right-edge, full-height list of fixed clothing sizes in which the user toggles
 * entries and then confirms a non-empty selection back to a listener. The first two entries
 * exclude all others: picking either clears every other entry, and picking any other size clears
 * those two. The selection lives in each SizeModel's flag, which the adapter reads on every
 * redraw, so every change is followed by notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.SizeModel;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SelectResultSizeDialog extends Dialog implements View.OnClickListener {

    private ListView mListView;
    private ArrayList<SizeModel> mDatas;
    private myAdapter adapter;
    private Context mContext;
    private OnSelectSizeListener mListener;
    private ArrayList<String> mSelect;

    /**
     * initViews must run before initDatas, which attaches the adapter to the list view that
     * initViews looks up. initDialog only sizes and places the window.
     */
    public SelectResultSizeDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_select_result_size);
        mContext = context;
        initViews();
        initDialog();
        initDatas();
    }

    /**
     * Marks exactly the sizes whose text appears in the list and unmarks the rest. Matching is
     * exact and case-sensitive, and duplicates add nothing. A null or empty list leaves the
     * current selection as it is, although the list is still stored and the view refreshed.
     */
    public void setSelectData(ArrayList<String> select) {
        this.mSelect = select;
        if (select != null && select.size() > 0) {
            for (SizeModel model : mDatas) {
                model.setIsSelected(false);
                for (String key : this.mSelect) {
                    if (key.equals(model.getSize())) {
                        model.setIsSelected(true);
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initDatas() {
        // The order matters because the click handler treats positions 0 and 1 as the exclusive
        // entries. The first entry starts selected, so confirming without any change returns only
        // that entry.
        mDatas = new ArrayList<>();
        SizeModel allSize = new SizeModel("全部");
        allSize.setIsSelected(true);
        SizeModel freeSize = new SizeModel("均码");
        SizeModel xsSize = new SizeModel("XS");
        SizeModel sSize = new SizeModel("S");
        SizeModel mSize = new SizeModel("M");
        SizeModel lSize = new SizeModel("L");
        SizeModel xlSize = new SizeModel("XL");
        SizeModel xlSize2 = new SizeModel("2XL");
        SizeModel xlSize3 = new SizeModel("3XL");
        SizeModel xlSize4 = new SizeModel("4XL");
        SizeModel xlSize5 = new SizeModel("5XL");
        mDatas.add(allSize);
        mDatas.add(freeSize);
        mDatas.add(xsSize);
        mDatas.add(sSize);
        mDatas.add(mSize);
        mDatas.add(lSize);
        mDatas.add(xlSize);
        mDatas.add(xlSize2);
        mDatas.add(xlSize3);
        mDatas.add(xlSize4);
        mDatas.add(xlSize5);
        adapter = new myAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler clears the other entries first and then toggles the tapped one, so
                // tapping an already selected exclusive entry leaves nothing selected, and confirm
                // will then refuse. Example: from the default state, tapping "M" at position 4
                // clears positions 0 and 1 and selects M; tapping M again leaves nothing selected.
                if (position == 0 || position == 1) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i != position) {
                            mDatas.get(i).setIsSelected(false);
                        }
                    }
                } else {
                    mDatas.get(0).setIsSelected(false);
                    mDatas.get(1).setIsSelected(false);
                }
                SizeModel model = mDatas.get(position);
                model.setIsSelected(!model.isSelected());
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list_view);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                this.dismiss();
                break;
            case R.id.confirm:
                toFinish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_size, null);
                holder = new ViewHolder();
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                holder.size = (TextView) convertView.findViewById(R.id.size_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SizeModel model = mDatas.get(position);
            holder.size.setText(model.getSize());

            //选择区域
            if (model.isSelected()) {
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView size;
            public ImageView select;
        }
    }

    private void initDialog() {
        // Width is fixed at 220 dp and height matches the display height, while the gravity pins
        // the panel to the right edge.
        Point metrics = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DeviceUtil.dipToPx(getContext(), 220);
        params.height = metrics.y;
        window.setAttributes(params);
    }

    private void toFinish() {
        // Collects the selected sizes in list order. An empty result shows a toast and keeps the
        // dialog open; otherwise the listener, if set, receives the list before the dialog closes.
        ArrayList<String> select = new ArrayList<>();
        for (SizeModel model : mDatas) {
            if (model.isSelected()) {
                select.add(model.getSize());
            }
        }
        if (select.size() == 0) {
            PPToast.show("请最少选择一个尺寸");
            return;
        }
        if (mListener != null) {
            mListener.onSelect(select);
        }
        this.dismiss();
    }

    /**
     * 选择尺码回调
     */
    public interface OnSelectSizeListener {
        void onSelect(ArrayList<String> select);
    }

    public void setOnSelectSizeListener(OnSelectSizeListener listener) {
        this.mListener = listener;
    }

}
