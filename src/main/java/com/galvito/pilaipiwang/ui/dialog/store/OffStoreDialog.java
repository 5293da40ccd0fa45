/*
 * Shows a vertical list of applyReason entries and reports the tapped one through
 * OnclickOffstoreLister. The constructor passes the list straight to the adapter, so item
 * positions index the same list the click handler reads. A tapped entry's id and text are each
 * forwarded only when non-empty, and the dialog stays open after a tap. The cancel button
 * dismisses it.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.OffStoreInfo;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class OffStoreDialog extends BaseDialog {


    private RecyclerView mErchanImRecyclerView;
    private showOffStoreAdapter mAdapter;
    private Activity context;
    /**
     * Same list object the adapter displays, so a position from the adapter can be used on it
     * directly.
     */
    private ArrayList<OffStoreInfo.applyReason> applyReasons;
    /**
     * Called without a null check, so AddOffstoreLister must run before any item can be tapped.
     */
    private OnclickOffstoreLister mLister;

    public interface OnclickOffstoreLister {
        void ongGetstoreId(String id);

        void ongGetstoreReason(String str);

    }


    public OffStoreDialog(Activity context, ArrayList<OffStoreInfo.applyReason> mIdDialog) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        this.applyReasons = mIdDialog;
        initView();
    }

    private void initView() {
        mErchanImRecyclerView = findViewById(R.id.recycler_merchanIm_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mErchanImRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new showOffStoreAdapter(applyReasons);
        mErchanImRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A reason with an id but empty text fires only ongGetstoreId; with both set, the
                // id is reported before the text.
                if (!TextUtils.isEmpty(applyReasons.get(position).reasonId)){
                    mLister.ongGetstoreId(applyReasons.get(position).reasonId);
                }
                if (!TextUtils.isEmpty(applyReasons.get(position).reason)){
                    mLister.ongGetstoreReason(applyReasons.get(position).reason);
                }
            }
        });

        findViewById(R.id.recycler_merchanIm_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public int getContentView(int id) {
        return R.layout.dialog_merchan_im;
    }

    public void AddOffstoreLister(OnclickOffstoreLister lister) {
        this.mLister = lister;
    }

    /**
     * Binds only the reason text of each entry to the row's name view.
     */
    public class showOffStoreAdapter extends BaseQuickAdapter<OffStoreInfo.applyReason, BaseViewHolder> {

        public showOffStoreAdapter(List<OffStoreInfo.applyReason> applyReasons) {
            super(R.layout.item_merchanim_dialog_layout, applyReasons);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OffStoreInfo.applyReason item) {
            TextView textView = helper.getView(R.id.tv_item_merchanim_dialog_name);
            textView.setText(item.reason);
        }
    }


}
