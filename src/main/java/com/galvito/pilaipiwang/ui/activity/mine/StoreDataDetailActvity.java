/*
 * Shows a store's traffic and sales trends for a chosen period. A list header holds a grid of
 * summary totals, a WebView chart and a metric title, and the list below it shows dated values.
 * The period tabs or the custom date screen set day, and optionally startDate and endDate. Then
 * load() fetches statistics for the visitor metric, rebuilds the totals with visitors selected,
 * refills the list and loads the chart. Tapping a grid cell makes it the only selected total, and
 * loadDetail() refetches that cell's metric over the same period, refreshing only the list and the
 * chart. Both requests share one progress dialog and skip fetching when AccountManager has no
 * user.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.DataStatisticsDetail;
import com.galvito.pilaipiwang.model.store.StoreDataTotal;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreDataDetailActvity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private DataListAdapter mAdapter;
    private MyGridView gridView;
    private WebView webView;
    private StoreServerApi serverApi;
    private User user;
    private DataStatisticsDetail statisticsDetail;
    private CommonTabLayout mTabLayout;
    private ExProgressDialog mDialog;
    /**
     * Rows for the dated list below the header, refilled in place from each response so mAdapter
     * keeps reading the same list object.
     */
    private ArrayList<DataStatisticsDetail.DataList> mData = new ArrayList<>();
    /**
     * Summary cells shown in the header grid. load() rebuilds them in a fixed order with the
     * visitor cell first and selected, and grid clicks index into this list by position.
     */
    private ArrayList<StoreDataTotal> dataTotals = new ArrayList<>();
    /**
     * Period sent to the server as a string: 1, 7 or 30 from the tabs, or 0 after a custom range
     * is picked. It starts at 7 to match the tab selected in initViews().
     */
    private int day = 7;
    private DataTableAdapter mDataTableAdapter;
    /**
     * Metric key used by load(). Nothing shown here reassigns it, so a full reload always asks for
     * the visitor metric and resets the grid selection to match.
     */
    private String filed = "view_uv";
    /**
     * The currently selected summary cell. Its filed value is the metric key that loadDetail()
     * requests.
     */
    private StoreDataTotal mCurrentData;
    private String startDate;
    private String endDate;
    private TextView tvTitle;
    private static final int REQUEST_CODE_DATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_data_detail);
        initTopbar();
        initViews();
        load();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here because a response may still be pending when the screen
        // closes.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        // Asks the API object to cancel outstanding requests so their listeners are not left
        // running against a finished activity.
        if (serverApi != null) serverApi.cancelAll();
        super.onDestroy();
    }

    private void initViews() {
        serverApi = new StoreServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mListView = findViewById(R.id.data_list);
        mAdapter = new DataListAdapter();
        mListView.setAdapter(mAdapter);
        mTabLayout = findViewById(R.id.tab_layout);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("昨天", 0, 0));
        tabEntities.add(new TabEntity("近7天", 0, 0));
        tabEntities.add(new TabEntity("近30天", 0, 0));
        tabEntities.add(new TabEntity("自定义时间", 0, 0));
        mTabLayout.setTabData(tabEntities);
        // Tab 1 is the seven-day tab, which agrees with the initial value of day.
        mTabLayout.setCurrentTab(1);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the first three tabs trigger a reload. Tab 3 has no case here: the custom
                // range is chosen through tv_show_customer, which selects tab 3 itself and reloads
                // from onActivityResult.
                switch (position) {
                    case 0:
                        day = 1;
                        load();
                        break;
                    case 1:
                        day = 7;
                        load();
                        break;
                    case 2:
                        day = 30;
                        load();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        findViewById(R.id.tv_show_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom tab is highlighted before the picker opens, so it stays selected
                // whether or not a range is returned.
                mTabLayout.setCurrentTab(3);
                Intent intent = new Intent(StoreDataDetailActvity.this, CustomSearchDateActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DATE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The grid, chart and title live in a list header so they scroll with the dated rows. They
        // are looked up from the inflated header view rather than from the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.header_store_detail_analyze, null);
        mListView.addHeaderView(view);
        gridView = view.findViewById(R.id.gv_data_table);
        webView = view.findViewById(R.id.webview_data_img);
        tvTitle = view.findViewById(R.id.data_statistice_uv);

        // JavaScript is turned on because the chart is a web page rendered in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        mDataTableAdapter = new DataTableAdapter();
        gridView.setAdapter(mDataTableAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is cleared on every cell before the tapped one is marked, so at most
                // one total is selected at a time. Position is the grid position and maps directly
                // into dataTotals.
                int size = dataTotals.size();
                for (int i = 0; i < size; i++) {
                    StoreDataTotal total = dataTotals.get(i);
                    total.setSelect(false);
                }
                mCurrentData = dataTotals.get(position);
                mCurrentData.setSelect(true);
                mDataTableAdapter.notifyDataSetChanged();
                //获取数据并且更新曲线
                loadDetail();
                // The title is set right away from the tapped cell, while the list and chart
                // update only when loadDetail's response arrives.
                tvTitle.setText(getTitle(mCurrentData.title));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Maps a total's label to the heading shown above the list, adding the unit where one is
     * known. 买家数 becomes 付款人数(人). Any other label, such as 成交件数, falls through to the last branch
     * and is shown unchanged.
     */
    private String getTitle(String title) {
        if (title.equals("访客数")) {
            return "访客数(人)";
        } else if (title.equals("浏览量")) {
            return "浏览量(人次)";
        } else if (title.equals("成交金额")) {
            return "成交金额(元)";
        } else if (title.equals("买家数")) {
            return "付款人数(人)";
        } else if (title.equals("订单转化率")) {
            return "购买转化";
        } else if (title.equals("客单价")) {
            return "客单价(元)";
        } else {
            return title;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker leaves day and the dates untouched, although tab 3 stays
        // highlighted.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DATE) {
                // Setting day to 0 marks the request as a custom range, with the bounds carried in
                // startDate and endDate.
                day = 0;
                // Relies on the returned intent carrying a serializable HashMap under date, with
                // start and end keys.
                HashMap<String, String> date = (HashMap <String, String>) data.getSerializableExtra("date");
                startDate = date.get("start");
                endDate = date.get("end");
                load();
            }
        }
    }

    /**
     * Fetches the visitor metric for the current period and rebuilds the whole screen. Any earlier
     * grid selection is discarded.
     */
    private void load() {
        user = AccountManager.getInstance().getUser();
        if (user != null) {
            mDialog.show();
            // startDate and endDate are sent with every request, including tab periods, so they
            // keep whatever custom range was picked last.
            serverApi.loadStatisticsDetail(user, filed, String.valueOf(day), startDate, endDate, new ApiListener<DataStatisticsDetail>() {
                @Override
                public void onResponse(ApiResponse<DataStatisticsDetail> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        statisticsDetail = response.get();
                        if (statisticsDetail != null) {
                            ArrayList<DataStatisticsDetail.DataList> list = statisticsDetail.getList();
                            // Both lists are cleared before refilling, so an empty or missing
                            // server list leaves the list empty while the six totals are still
                            // rebuilt.
                            mData.clear();
                            dataTotals.clear();
                            if (list != null && list.size() != 0) {
                                mData.addAll(list);
                            }
                            // The visitor cell is created selected, with key view_uv, to match the
                            // metric that filed just requested.
                            mCurrentData = new StoreDataTotal("访客数", statisticsDetail.getUvNum(), "view_uv");
                            mCurrentData.setSelect(true);
                            tvTitle.setText(getTitle(mCurrentData.title));
                            dataTotals.add(mCurrentData);
                            dataTotals.add(new StoreDataTotal("浏览量", statisticsDetail.getPvNum(), "view"));
                            dataTotals.add(new StoreDataTotal("成交金额", statisticsDetail.getCount(), "order_pay_amount"));
                            dataTotals.add(new StoreDataTotal("成交件数", statisticsDetail.getQuantity(), "quantity"));
                            dataTotals.add(new StoreDataTotal("订单数", statisticsDetail.getOrderNum(), "order_num"));
                            dataTotals.add(new StoreDataTotal("买家数", statisticsDetail.getBuyerNumber(), "buyer_num"));
                            mAdapter.notifyDataSetChanged();
                            mDataTableAdapter.notifyDataSetChanged();
                            setValue(statisticsDetail);
                        }
                    }
                }
            });
        }
    }

    /**
     * Refetches for the selected cell's metric only. The totals in dataTotals are kept, and only
     * the dated list and the chart are replaced.
     */
    private void loadDetail() {
        user = AccountManager.getInstance().getUser();
        if (user != null) {
            mDialog.show();
            // Reads mCurrentData.filed, so this must run only after load() or a grid click has set
            // mCurrentData.
            serverApi.loadStatisticsDetail(user, mCurrentData.filed, String.valueOf(day), startDate, endDate, new ApiListener<DataStatisticsDetail>() {
                @Override
                public void onResponse(ApiResponse<DataStatisticsDetail> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        statisticsDetail = response.get();
                        if (statisticsDetail != null) {
                            ArrayList<DataStatisticsDetail.DataList> list = statisticsDetail.getList();
                            // dataTotals is not touched here, so the grid keeps its values and its
                            // selection while the list and chart switch to the new metric.
                            mData.clear();
                            if (list != null && list.size() != 0) {
                                mData.addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                            setValue(statisticsDetail);
                        }
                    }
                }
            });
        }
    }

    //更新网页曲线
    private void setValue(DataStatisticsDetail statisticsDetail) {
        // The server's URL is used as a format pattern, with the user id and token filled into its
        // placeholders in that order. Both come from the user read just before the request.
        String url = String.format(statisticsDetail.getUrl(), user.getUserId(), user.getToken());
        webView.loadUrl(url);
        // The same URL is also passed to the analytics library's JS hook for this WebView.
        JSHookAop.loadUrl(webView,url);
    }

    @Override
    public void onClick(View v) {
        // Handles period buttons by id, with each one setting day and running a full reload. The
        // click is reported to analytics whatever the id.
        switch (v.getId()) {
            case R.id.day_7:
                day = 7;
                load();
                break;
            case R.id.day_15:
                day = 15;
                load();
                break;
            case R.id.day_30:
                day = 30;
                load();
                break;
            case R.id.day_60:
                day = 60;
                load();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this, "店铺趋势");
        topbar.setTitleColor(R.color.white);
        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.icon_arrow_left);
        topbar.setLeftView(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setBackgroundResource(R.color.blue);
    }

    /**
     * Binds mData to the rows below the header. Because the header view is added to the ListView,
     * positions passed to getView here count data rows only.
     */
    private class DataListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataStatisticsDetail.DataList item = mData.get(position);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Otherwise its ViewHolder
            // comes back from the view tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        StoreDataDetailActvity.this).inflate(
                        R.layout.item_data_detail_list, parent, false);
                holder.date = convertView.findViewById(R.id.data_statistice_date);
                holder.value = convertView.findViewById(R.id.data_statistice_value);
                holder.tvScale = convertView.findViewById(R.id.data_statistice_uv);
                // The scale label is hidden once at inflation and never shown again, so recycled
                // rows keep it hidden.
                holder.tvScale.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.date.setText(item.getDate());
            holder.value.setText(item.getValue());
            return convertView;
        }

        public class ViewHolder {
            public TextView date;
            public TextView value;
            public TextView tvScale;
        }
    }

    /**
     * Binds dataTotals to the header grid cells, so the cell count follows the number of totals
     * built by load().
     */
    private class DataTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataTotals.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(StoreDataDetailActvity.this).inflate(R.layout.item_store_data_statistics, parent, false);
                viewHolder = new ViewHolder();
                // The view lookup happens once per inflated cell, and bindValue runs on every call
                // so recycled cells get the current data.
                viewHolder.bindConvertView(convertView, position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bindValue(dataTotals.get(position), position);
            return convertView;
        }

        private class ViewHolder extends BaseViewHolder<StoreDataTotal> {
            private View viewShowLive;
            private TextView tvValue;
            private TextView tvTitle;

            @Override
            public void bindConvertView(View convertView, int position) {
                viewShowLive = convertView.findViewById(R.id.show_line);
                tvValue = convertView.findViewById(R.id.view_uv);
                tvTitle = convertView.findViewById(R.id.lbl1);
                viewShowLive.setVisibility(View.GONE);
            }

            @Override
            public void bindValue(StoreDataTotal data, int position) {
                tvTitle.setText(data.title);
                tvValue.setText(data.value);
                // Both branches set the selected state and the underline visibility explicitly,
                // because a recycled cell may still show the state of a previously selected total.
                if (data.isSelect()) {
                    tvTitle.setSelected(true);
                    tvValue.setSelected(true);
                    viewShowLive.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setSelected(false);
                    tvValue.setSelected(false);
                    viewShowLive.setVisibility(View.GONE);
                }
            }
        }
    }
}
