/*
 * Dialog listing accounts by user name in a vertical RecyclerView. Tapping a row starts a chat
 * activity for that account's user id and dismisses the dialog, and the cancel view dismisses it
 * too. shareImDialog builds and shows the dialog in one call. The list handed in is held by
 * reference and backs both the adapter rows and the tap lookup.
 */
package com.galvito.pilaipiwang.ui.dialog.arbitration;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示商家im列表
 */
public class MerchanImDialog extends BaseDialog {
    /**
     * Held as an Activity because it is used to start the chat activity.
     */
    private Activity context;
    private RecyclerView mErchanImRecyclerView;
    private showMerchanImAdapter mAdapter;
    private ArrayList<ChildAccount> imItems;

    public MerchanImDialog(Activity context, ArrayList<ChildAccount> arrayList) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        this.imItems = arrayList;
        initView();
    }

    /**
     * 获取dialog
     */
    public static MerchanImDialog shareImDialog(Context context, ArrayList<ChildAccount> arrayList) {
        // The context is cast to Activity, so callers must pass an Activity here.
        MerchanImDialog dialog = new MerchanImDialog((Activity) context, arrayList);
        dialog.showShareItem();
        return dialog;
    }

    public void showShareItem() {
        show();
    }

    @Override
    public int getContentView(int i) {
        return R.layout.dialog_merchan_im;
    }

    private void initView() {
        this.mErchanImRecyclerView = findViewById(R.id.recycler_merchanIm_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        this.mErchanImRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter and the click handler read the same list, so a tapped position indexes the
        // account shown in that row.
        this.mAdapter = new showMerchanImAdapter(imItems);
        this.mErchanImRecyclerView.setAdapter(mAdapter);
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Starts the chat screen before dismissing, using the tapped account's user id.
                context.startActivity(TencentChatActivity.getIntent(context, imItems.get(position).getUserId()));
                dismiss();
            }
        });
        // Cancel only dismisses the dialog and records the click for analytics.
        findViewById(R.id.recycler_merchanIm_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    public class showMerchanImAdapter extends BaseQuickAdapter<ChildAccount, BaseViewHolder> {

        public showMerchanImAdapter(List<ChildAccount> data) {
            super(R.layout.item_merchanim_dialog_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ChildAccount item) {
            // Each row shows only the account's user name.
            TextView view = baseViewHolder.getView(R.id.tv_item_merchanim_dialog_name);
            view.setText(item.getUserName());
        }
    }
}
