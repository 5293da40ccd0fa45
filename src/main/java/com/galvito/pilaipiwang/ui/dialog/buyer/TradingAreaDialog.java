/*
 * Lets the user pick up to six trading areas from a list fetched from the server when the dialog
 * is built. Selection is kept as a flag on each TradingArea in mData. mSelectedIds holds the ids
 * the caller wants pre-checked, and it is applied both in setSelectedList and when the load
 * returns, so either order works. Row taps and check box taps apply the same cap rule, and confirm
 * hands the selected areas to the listener.
 */
package com.galvito.pilaipiwang.ui.dialog.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class TradingAreaDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    private SearchServerApi mServerApi;
    private OnSelectListener listener;
    private ListView mListView;
    private BusinessAdapter mAdapter;
    /**
     * Empty until load succeeds. The adapter reads it directly, so rows appear only after the
     * response.
     */
    private ArrayList<TradingArea> mData=new ArrayList<>();
    /**
     * Kept so that a response arriving after setSelectedList can still mark these ids.
     */
    private ArrayList<String> mSelectedIds=new ArrayList<>();

    public TradingAreaDialog(Context context) {
        super(context, R.style.myDialogTheme);
        mServerApi=new SearchServerApi(context);
        mListView=(ListView)findViewById(R.id.interest_commerical_district_list);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        load();
    }

    /**
     * Marks loaded areas whose id is in the list. It only sets flags, so areas selected earlier
     * stay selected. selectedIds must not be null, because addAll reads it.
     */
    public void setSelectedList(ArrayList<String> selectedIds){
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);

        for (int i=0;i<mData.size();i++){
            TradingArea area=mData.get(i);
            if (mSelectedIds.contains(area.getBusinessId())){
                area.setSelected(true);
            }
        }

    }

    @Override
    public void show() {
        super.show();

        // mAdapter stays null until the first successful load. After that, this redraws flags
        // changed by setSelectedList while the dialog was hidden.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TradingArea area=mData.get(position);

        // For example, with six selected, tapping a selected area clears it and tapping another
        // shows the limit toast. With five, the tap toggles normally, so the count can reach six
        // but not seven.
        if (checkSelectMax()){
            if (area.isSelected()){
                area.setSelected(false);
            }else {
                PPToast.show("最多只能选择6个");
            }
        }else {
            area.setSelected(!area.isSelected());
        }
        // Rows only exist once mAdapter is set, so it is non-null here.
        mAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_box: {
                // The area comes from the tag that getView sets on each bind, so it matches the
                // row even after recycling.
                TradingArea area=(TradingArea)v.getTag();

                if (checkSelectMax()){
                    if (area.isSelected()){
                        area.setSelected(false);
                    }else {
                        PPToast.show("最多只能选择6个");
                    }
                }else {
                    area.setSelected(!area.isSelected());
                }
                // The check box flips its own checked state on click. Redrawing resets it to the
                // area's flag, which undoes the flip when the cap blocked it.
                mAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.confirm:{
                if (listener!=null){
                    ArrayList<TradingArea>list=new ArrayList<>();
                    for (int i=0;i<mData.size();i++){
                        TradingArea area=mData.get(i);
                        if (area.isSelected()){
                            list.add(area);
                        }
                    }

                    // Nothing is sent when no area is selected, but the dialog closes either way.
                    if (list.size()!=0){
                        listener.onSelect(list);
                    }
                }
                dismiss();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Counts selected areas and stops at the sixth; true means the cap of six is reached.
     */
    private boolean checkSelectMax(){
        int count=0;
        for (int i=0;i<mData.size();i++){
            if (mData.get(i).isSelected()){
                count++;
                if (count>5){
                    return true;
                }
            }
        }

        return false;
    }

    private void load(){
        mServerApi.loadBusinessInfo(new ApiListener<ArrayList<TradingArea>>() {

            @Override
            public void onResponse(ApiResponse<ArrayList<TradingArea>> response) {
                // An error or an empty result leaves mData empty and no adapter set, so the list
                // stays blank.
                if (!response.hasError()) {
                    ArrayList<TradingArea> result=response.get();

                    if (result!=null&&result.size()!=0){
                        mData.addAll(result);

                        for (int i=0;i<mData.size();i++){
                            TradingArea temp=mData.get(i);

                            // Applies ids given through setSelectedList before the response
                            // arrived.
                            if (mSelectedIds.contains(temp.getBusinessId())){
                                temp.setSelected(true);
                            }
                        }
                        // The adapter is created only here, which is why show null-checks
                        // mAdapter.
                        mAdapter=new BusinessAdapter();
                        mListView.setAdapter(mAdapter);
                    }
                }
            }

        });
    }

    @Override
    public int getContentView(int paramInt) {
        return R.layout.dialog_interest_commercial_district_layout;
    }

    public interface OnSelectListener {
        public void onSelect(ArrayList<TradingArea> area);
    }

    private class BusinessAdapter extends BaseAdapter {

        private class ViewHolder {
            public TextView text;
            public CheckBox check;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradingArea area =mData.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_interest_text_layout,
                        parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.interest_text);
                holder.check = (CheckBox) convertView.findViewById(R.id.check_box);
                // Check box clicks go to this dialog's onClick and are handled by its check_box
                // case.
                holder.check.setOnClickListener(TradingAreaDialog.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.check.setTag(area);
            holder.text.setText(area.getBusinessName());
            // The checked state always comes from the area's flag, not the view's own state.
            holder.check.setChecked(area.isSelected());
            return convertView;
        }
    }

}
