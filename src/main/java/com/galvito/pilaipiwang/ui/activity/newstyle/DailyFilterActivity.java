/*
 * Lets the user pick one trading area from a grid and hands its id back to the caller as the
 * activity result. The caller starts it through the static getIntent with the current id, which
 * getExtras copies into trandingIDs before loadDatas fetches the list. On a successful response a
 * leading "全部" entry with id "0" is added, and entries whose id equals trandingIDs are marked
 * selected. Tapping an item moves the selection and updates trandingIDs. Closing through the
 * top-bar view or Back returns RESULT_OK with trandingIDs under TRANDING_ID_CODE.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 每日商圈筛选
 */
public class DailyFilterActivity extends BaseActivity {

    private GridView grid;
    /**
     * 返回参数标识
     */
    public static final String TRANDING_ID_CODE = "tranding_id";
    /**
     * Current selection id. getExtras overwrites this with the launch extra, which is null when
     * the caller supplied none; in that case no entry matches and nothing starts selected.
     */
    private String trandingIDs = "";

    /**
     * Shared by the adapter and the click handler, so a grid position indexes straight into this
     * list.
     */
    private ArrayList<TradingArea> mDatas = new ArrayList<>();

    private TradingAdapter mAdapter;
    private SearchServerApi mServerApi;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_filter);
        initTopBar();
        // Order matters: the id must be read before loadDatas marks the selection, and initViews
        // must create mDialog and mServerApi before loadDatas uses them.
        getExtras();
        initViews();
        loadDatas();
    }

    private void loadDatas() {
        mDialog.show();
        mServerApi.getTrandingAreaList(new ApiListener<ArrayList<TradingArea>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<TradingArea>> response) {
                // The dialog is dismissed on every response, error or not.
                mDialog.dismiss();
                // On error nothing is added, so the grid stays empty.
                if (!response.hasError()) {
                    ArrayList<TradingArea> mRespones = response.get();
                    if (mRespones != null && mRespones.size() > 0) {
                        mDatas.addAll(mRespones);
                    }
                    // The "all" entry with id "0" is added even when the server list is empty, so
                    // any successful load shows at least one item; launching with code "0"
                    // preselects it.
                    TradingArea tradingArea = new TradingArea();
                    tradingArea.setBusinessId("0");
                    tradingArea.setBusinessName("全部");
                    mDatas.add(0, tradingArea);
                    // Selection is by id equality, for example trandingIDs "12" marks every entry
                    // whose id is "12" and clears all others.
                    for (TradingArea model : mDatas) {
                        if (model.getBusinessId().equals(trandingIDs)) {
                            model.setSelected(true);
                        } else {
                            model.setSelected(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        mServerApi = new SearchServerApi(this);
        grid = (GridView) findViewById(R.id.trading_area_gird);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TradingArea temp = mDatas.get(position);
                // Entries sharing the tapped id all become selected, so the highlight and the
                // returned id stay consistent.
                for (TradingArea model : mDatas) {
                    if (model.getBusinessId().equals(temp.getBusinessId())) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                }
                trandingIDs = temp.getBusinessId();
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mAdapter = new TradingAdapter();
        grid.setAdapter(mAdapter);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中");
    }

    /**
     * Being static with parameters, this does not replace Activity.getIntent(); getExtras still
     * calls the no-argument inherited method.
     */
    public static Intent getIntent(Context context, String code) {
        Intent intent = new Intent(context, DailyFilterActivity.class);
        intent.putExtra(TRANDING_ID_CODE, code);
        return intent;
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this, "条件");
        topbar.setDisplayLeft(true);
        TextView backView = new TextView(this);
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(getResources().getColor(R.color.text_color_333333));
        backView.setText("关闭");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setLeftView(backView);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TRANDING_ID_CODE, trandingIDs);
        intent.putExtras(bundle);
        // The result is always RESULT_OK, even when the selection was not changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void getExtras() {
        trandingIDs = getIntent().getStringExtra(TRANDING_ID_CODE);
    }

    private class TradingAdapter extends BaseAdapter {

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
            // Ids are unused; the click handler works from the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The ViewHolder tag lets recycled rows skip the findViewById lookup.
                convertView = getLayoutInflater().inflate(R.layout.item_trading_filter, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TradingArea tradingArea = mDatas.get(position);
            viewHolder.text.setText(tradingArea.getBusinessName());
            viewHolder.text.setSelected(tradingArea.isSelected());
            if (tradingArea.isSelected()) {
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_select_tranding, 0, 0, 0);
            } else {
                // Clearing the icon is needed because a recycled row may still carry it from a
                // selected item.
                viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
