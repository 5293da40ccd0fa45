/*
 * Loads the list of express companies from the server and lets the user pick exactly one,
 * returning it to the caller. A caller builds the Intent with getIntent, optionally passing the
 * current choice, which is ticked once the list arrives. A row click or a checkbox click goes
 * through setSelect, which keeps a single ticked entry and, 300 ms later, the handler sends the
 * choice back under P_EXPRESS and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.ExpressModel;
import com.galvito.pilaipiwang.model.shopcar.Express;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectLogisticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Extra key for the Express that is already chosen; getIntent leaves it out when that value is
     * null.
     */
    private static final String P_EXPRESS_SELECT = "express_select";
    public static final String P_EXPRESS = "express";

    private Express selectExpress;
    private ArrayList<Express> expresses = new ArrayList<Express>();
    private ListView mListView;
    private LogisticsAdapter mAdapter;
    private ShopCarServerApi mServerApi;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_logistics);
        initTopbar();
        mListView = (ListView) findViewById(R.id.logistics_list);
        mListView.setOnItemClickListener(this);
        mServerApi = new ShopCarServerApi(this);
        mAdapter = new LogisticsAdapter();
        mListView.setAdapter(mAdapter);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        // Null when the caller passed no current choice; it is read before loadInfo so the
        // response handler can tick it.
        selectExpress = (Express) getIntent().getSerializableExtra(P_EXPRESS_SELECT);
        loadInfo();
    }

    private void initTopbar() {
        Topbar.createTopbar(this, "选择物流");
    }

    public static Intent getIntent(Context context, Express expressSel) {
        Intent intent = new Intent(context, SelectLogisticsActivity.class);
        if (expressSel != null) {
            intent.putExtra(P_EXPRESS_SELECT, expressSel);
        }
        return intent;
    }

    private class LogisticsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return expresses.size();
        }

        @Override
        public Object getItem(int position) {
            return expresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Express express = expresses.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectLogisticsActivity.this).inflate(
                        R.layout.item_select_logistics, null);
                mHolder.name = (TextView) convertView.findViewById(R.id.express_name);
                mHolder.select = (CheckBox) convertView.findViewById(R.id.select);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.name.setText(express.getExpressName());
            mHolder.select.setChecked(express.isSelect());
            mHolder.select.setTag(express);
            // Each bind stores the row's Express in the checkbox tag and resets the listener, so a
            // reused view acts on the entry it now shows.
            mHolder.select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    Express express = (Express) checkBox.getTag();
                    setSelect(express, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public TextView name;
            public CheckBox select;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Express en = expresses.get(position);
        setSelect(en, true);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * Message 1 is posted by setSelect after a user pick; it returns the chosen Express with
     * RESULT_OK and finishes, or does nothing while selectExpress is null.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (selectExpress == null) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra(P_EXPRESS, selectExpress);
                setResult(RESULT_OK, intent);
                SelectLogisticsActivity.this.finish();
            }
            return false;
        }
    });

    /**
     * Ticks every entry equal to en, unticks all others and points selectExpress at the matching
     * list entry; if none matches, selectExpress keeps its previous value. With hasDelay the
     * result is sent 300 ms after the redraw, so the user sees the tick before the screen closes.
     */
    private void setSelect(Express en, boolean hasDelay) {
        for (int i = 0; i < expresses.size(); i++) {
            Express enterg = expresses.get(i);
            if (enterg.equals(en)) {
                enterg.setSelect(true);
                selectExpress = enterg;
            } else {
                enterg.setSelect(false);
            }
        }
        if (hasDelay) {
            mAdapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(1, 300);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the express list once; the dialog is dismissed on every response, and on an error or
     * a null body the list stays empty.
     */
    private void loadInfo() {
        mDialog.show();
        mServerApi.getLogisticsList(new ApiListener<List<ExpressModel>>() {

            @Override
            public void onResponse(ApiResponse<List<ExpressModel>> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    List<ExpressModel> models = response.get();
                    if (models != null) {
                        for (ExpressModel model : models) {
                            // Each ExpressModel is copied into a new Express that holds only its
                            // code and name.
                            Express express = new Express();
                            express.setExpressCode(model.getCode());
                            express.setExpressName(model.getName());
                            expresses.add(express);
                        }
                        // Ticks the choice passed in by the caller without a delay, so the screen
                        // stays open.
                        if (selectExpress != null) {
                            setSelect(selectExpress, false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

}
