/*
 * Shows a list of banks fetched from IncomeServerApi and returns the tapped one to the caller.
 * onCreate shows a blocking progress dialog, reads the preselected id from the intent, then
 * requests the list. The callback dismisses the dialog, marks the matching bank and sets a new
 * BankAdapter on the ListView. The adapter reads the shared list field. A tap on a row or its
 * checkbox clears every selection flag, marks that bank, and finishes with RESULT_OK, carrying the
 * bank's name under "name" and its id as an int under "id".
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 选择银行
 */

@Deprecated
public class SelectBankActivity extends BaseActivity {
    /**
     * Defaults to 0 when the caller passes no id; it is compared as a string against each
     * BankModel's id to preselect a row.
     */
    private int bank_id = 0;
    private static final String ID_CODE = "id";
    private ArrayList<BankModel> list;
    private ListView listView;
    private ExProgressDialog dialog;
    private IncomeServerApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        listView = (ListView) findViewById(R.id.listView);
        Topbar.createTopbar(this, "选择银行");
        mApi = new IncomeServerApi(this);
        initView();
        getExtra();
        // The dialog shown in initView stays up until the list request answers, since only the
        // callback dismisses it.
        loadData();
    }

    private void initView() {
        dialog = new ExProgressDialog(this);
        dialog.setMessage("正在加载，请稍候...");
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getExtra() {
        bank_id = getIntent().getIntExtra(ID_CODE, 0);
    }

    /**
     * The chosen bank comes back through setResult, so the caller must start this intent for a
     * result in order to receive it.
     */
    public static Intent getIntent(Context mContext, int id) {
        Intent i = new Intent(mContext, SelectBankActivity.class);
        i.putExtra(ID_CODE, id);
        return i;
    }

    @Override
    protected void onDestroy() {
        if (mApi != null) {
            mApi.cancelAll();
        }
        super.onDestroy();
    }
    private void loadData() {
        mApi.getBankList(new ApiListener<ArrayList<BankModel>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<BankModel>> response) {
                dialog.dismiss();
                // On error no adapter is set, so the list view shows nothing.
                if (response.hasError()) {
                    return;
                }
                list = response.get();
                // 默认勾选
                if(list != null && list.size() > 0){
                    for (BankModel model : list) {
                        if(model.getBank_id().equals(String.valueOf(bank_id))){
                            model.setIsSelect(true);
                            break;
                        }
                    }
                }

                // A new adapter is created for each response; it reads the list field directly
                // rather than holding its own copy.
                BankAdapter adapter = new BankAdapter();
                listView.setAdapter(adapter);
            }
        });
    }

    private class BankAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, with the ViewHolder in the tag saving
            // repeated findViewById calls; every field below is rebound on each call because a
            // recycled view may have shown another bank.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_bank_item,null);
                ViewHolder holder = new ViewHolder();
                holder.bank_layout = (RelativeLayout) convertView.findViewById(R.id.bank_layout);
                holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
                holder.select_item = (CheckBox) convertView.findViewById(R.id.select_item);
                convertView.setTag(holder);
            }
            final ViewHolder hold = (ViewHolder) convertView.getTag();
            final BankModel model = list.get(position);
            hold.bank_name.setText(model.getBank_name());
            hold.select_item.setChecked(model.getIsSelect() ? true : false);
            // The row and checkbox listeners do the same work, so either tap selects the bank; the
            // model captured here is the one at this position.
            hold.bank_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(BankModel bModel : list){
                        bModel.setIsSelect(false);
                    }
                    model.setIsSelect(hold.select_item.isSelected() ? false : true);
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("name", model.getBank_name());
                    // The bank id is stored as a string but returned as an int, so it must be
                    // numeric for Integer.parseInt to succeed.
                    intent.putExtra("id", Integer.parseInt(model.getBank_id()));
                    setResult(Activity.RESULT_OK, intent);
                    // Finishing right after setResult delivers the result to the caller; the
                    // notifyDataSetChanged above only affects the list until the screen closes.
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            hold.select_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(BankModel bModel : list){
                        bModel.setIsSelect(false);
                    }
                    model.setIsSelect(hold.select_item.isSelected() ? false : true);
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("name", model.getBank_name());
                    intent.putExtra("id", Integer.parseInt(model.getBank_id()));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
        private class ViewHolder {
            RelativeLayout bank_layout;
            TextView bank_name;
            CheckBox select_item;
        }
    }
}
