/*
 * Shows a list of member records in a dialog, one row per record with its start and end time
 * strings. The constructor keeps the activity and the list, then initView looks up the recycler
 * and cancel views from the layout named by getContentView, attaches a vertical
 * LinearLayoutManager and wraps the list in the inner adapter. shareImDialog builds and shows the
 * dialog in one call.
 */
package com.galvito.pilaipiwang.ui.dialog.members;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.members.MembersRecord;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MembersRecordDialog extends BaseDialog {
    private Activity context;
    private showMembersRecordAdapter mAdapter;
    private RecyclerView mErchanImRecyclerView;
    private ArrayList<MembersRecord> membersRecords;

    public MembersRecordDialog(Activity context, ArrayList<MembersRecord> records) {
        super(context, R.style.myDialogTheme2);
        this.context = context;
        this.membersRecords = records;
        initView();
    }

    private void initView() {

        mErchanImRecyclerView = findViewById(R.id.recycler_dialog_members_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mErchanImRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new showMembersRecordAdapter(membersRecords);
        mErchanImRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.recycler_dialog_members_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses the dialog; the tap is then reported to the
                // Sensors Data click tracker.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * The context is cast to Activity, so callers must pass an Activity or the cast throws
     * ClassCastException; the dialog is already showing when it is returned.
     */
    public static MembersRecordDialog shareImDialog(Context context, ArrayList<MembersRecord> records) {
        MembersRecordDialog dialog = new MembersRecordDialog((Activity) context, records);
        dialog.showShareItem();
        return dialog;
    }

    public void showShareItem() {
        show();
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_members_record;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    public class showMembersRecordAdapter extends BaseQuickAdapter<MembersRecord, BaseViewHolder> {

        public showMembersRecordAdapter(List<MembersRecord> data) {
            super(R.layout.item_dialog_members_record_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MembersRecord item) {
            TextView addTime = helper.getView(R.id.tv_item_dialog_members_record_start_time);
            TextView endTime = helper.getView(R.id.tv_item_dialog_members_record_end_time);

            addTime.setText(item.getAddTimeStr());
            endTime.setText(item.getEndTimeStr());
        }

    }
}
