/*
 * Shows store statistics for one chosen metric over one chosen day range, as summary numbers, a
 * row list and a chart page in a WebView. onCreate builds the top bar, binds views and then calls
 * load, which sends the current metric key (filed) and day count to StoreServerApi. The response
 * refills mData for DataListAdapter, sets the six summary texts and loads the chart URL through
 * setValue. onClick changes day or filed, moves the selection highlight and calls load again, so
 * day and filed always hold the query the screen shows.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.DataStatisticsDetail;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;

public class DataDetailActvity extends BaseActivity implements View.OnClickListener {


    /**
     * The six metric keys below are sent as the filed argument of loadStatisticsDetail; onClick
     * picks one per metric area.
     */
    private static final String TYPE_VIEW_UV = "view_uv";
    private static final String TYPE_VIEW = "view";
    private static final String TYPE_ORDER_AMOINT = "order_pay_amount";
    private static final String TYPE_BUYER_NUM = "buyer_num";
    private static final String TYPE_CONVERSION = "conversion";
    private static final String TYPE_PRICE = "price";

    /**
     * Rows shown by DataListAdapter; only the load callback changes it, by clearing and then
     * refilling it.
     */
    private ArrayList<DataStatisticsDetail.DataList> mData = new ArrayList<>();
    private ListView mListView;
    private DataListAdapter mAdapter;
    private StoreServerApi serverApi;
    private ExProgressDialog mDialog;
    private TextView viewCount; //浏览量
    private TextView viewUV;//访客数
    private TextView orderAmount; //交易金额
    private TextView conversion; //购买转化
    private TextView buyerNum; //付款人数
    private TextView price; //客单价
    private TextView lblType;
    private View nav1, nav2, nav3, nav4, nav5, nav6;
    private View lbl1,lbl2,lbl3,lbl4,lbl5,lbl6;
    private WebView webView;

    private DataStatisticsDetail statisticsDetail;

    /**
     * Set by each load and read again in setValue to fill the chart URL, so setValue relies on
     * load having set it first.
     */
    private User user;

    private TextView day7;
    private TextView day15;
    private TextView day30;
    private TextView day60;
    /**
     * Starts at 7 to match day7 being marked selected in initViews; onClick sets it to 7, 15, 30
     * or 60.
     */
    private int day = 7;
    /**
     * Starts at the visitor key to match viewUV and lbl1 being marked selected in initViews.
     */
    private String filed = TYPE_VIEW_UV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        initTopbar();
        initViews();
        load();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (serverApi != null) {
            serverApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Creates the API and dialog objects and binds every view; the initial selected states here
     * must agree with the starting values of day and filed.
     */
    private void initViews() {
        serverApi = new StoreServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        day7 = findViewById(R.id.day_7);
        day7.setOnClickListener(this);
        day7.setSelected(true);
        day15 = findViewById(R.id.day_15);
        day15.setOnClickListener(this);
        day30 = findViewById(R.id.day_30);
        day30.setOnClickListener(this);
        day60 = findViewById(R.id.day_60);
        day60.setOnClickListener(this);
        mListView = findViewById(R.id.data_list);
        mAdapter = new DataListAdapter();
        mListView.setAdapter(mAdapter);
        webView = (WebView) findViewById(R.id.webview_data_img);
        // JavaScript is turned on for the page that setValue loads into this view.
        webView.getSettings().setJavaScriptEnabled(true);
        viewUV = findViewById(R.id.view_uv);
        viewUV.setSelected(true);
        viewCount = findViewById(R.id.view);
        orderAmount = findViewById(R.id.order_amount);
        conversion = findViewById(R.id.conversion);
        buyerNum = findViewById(R.id.buyer_num);
        price = findViewById(R.id.price);

        // nav1 to nav6 and lbl1 to lbl6 follow the same order as the six metric areas; onClick
        // shows one nav and selects one lbl by that position.
        nav1 = findViewById(R.id.nav1);
        nav2 = findViewById(R.id.nav2);
        nav3 = findViewById(R.id.nav3);
        nav4 = findViewById(R.id.nav4);
        nav5 = findViewById(R.id.nav5);
        nav6 = findViewById(R.id.nav6);
        lbl1= findViewById(R.id.lbl1);
        lbl1.setSelected(true);
        lbl2= findViewById(R.id.lbl2);
        lbl3= findViewById(R.id.lbl3);
        lbl4 = findViewById(R.id.lbl4);
        lbl5 = findViewById(R.id.lbl5);
        lbl6 = findViewById(R.id.lbl6);

        lblType = (TextView) findViewById(R.id.lbl_type);

        // The six metric areas and the four day buttons all route to this activity's onClick.
        findViewById(R.id.uv_layout).setOnClickListener(this);
        findViewById(R.id.view_layout).setOnClickListener(this);
        findViewById(R.id.amount_layout).setOnClickListener(this);
        findViewById(R.id.conversion_layout).setOnClickListener(this);
        findViewById(R.id.buyer_layout).setOnClickListener(this);
        findViewById(R.id.price_layout).setOnClickListener(this);


    }

    /**
     * Without a logged-in user it returns before showing the dialog, so the screen keeps whatever
     * it last showed.
     */
    private void load() {
        user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mDialog.show();
        // The day count goes as text, e.g. 15 becomes "15"; the two nulls fill the fourth and
        // fifth arguments.
        serverApi.loadStatisticsDetail(user, filed, String.valueOf(day), null, null, new ApiListener<DataStatisticsDetail>() {
            @Override
            public void onResponse(ApiResponse<DataStatisticsDetail> response) {
                // Dismissed before the error check, so the dialog closes on failure as well; on
                // error the old rows and values stay.
                mDialog.dismiss();
                if (response.hasError()) {
                    return;
                }
                statisticsDetail = response.get();
                if (statisticsDetail != null) {
                    ArrayList<DataStatisticsDetail.DataList> dataList = statisticsDetail.getList();
                    // Old rows are cleared even when the new list is null or empty, so an empty
                    // result shows an empty list instead of the previous range.
                    mData.clear();
                    if (dataList == null || dataList.size() == 0) {
                        //无数据;
                    } else {
                        mData.addAll(dataList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Runs whether or not the list had rows, so the summary texts and chart still
                    // update.
                    setValue(statisticsDetail);
                }


            }
        });
    }

    /**
     * Copies the six summary values onto their texts and loads the chart page.
     */
    private void setValue(DataStatisticsDetail detail) {
        viewUV.setText(detail.getUvNum());
        viewCount.setText(detail.getPvNum());
        price.setText(detail.getPrice());
        conversion.setText(detail.getConversion());
        buyerNum.setText(detail.getBuyerNumber());
        orderAmount.setText(detail.getCount());

        String url = detail.getUrl();
        // The server URL is used as a format pattern: its first specifier is filled with the user
        // id and the second with the token, e.g. a pattern ending "?uid=%s&token=%s" gets both
        // values in that order.
        String webUrl = String.format(url, user.getUserId(), user.getToken());
        webView.loadUrl(webUrl);
        // JSHookAop.loadUrl is passed the same view and URL right after the direct load.
        JSHookAop.loadUrl(webView, webUrl);
    }

    @Override
    public void onClick(View v) {
        // Each day branch sets day and selects exactly one day button; each metric branch sets
        // filed and the unit label, shows one nav, selects one metric text and one lbl, and every
        // branch ends with load.
        switch (v.getId()) {
            case R.id.day_7:
                day = 7;
                day7.setSelected(true);
                day15.setSelected(false);
                day30.setSelected(false);
                day60.setSelected(false);
                load();
                break;
            case R.id.day_15:
                day = 15;
                day7.setSelected(false);
                day15.setSelected(true);
                day30.setSelected(false);
                day60.setSelected(false);
                load();
                break;
            case R.id.day_30:
                day = 30;
                day7.setSelected(false);
                day15.setSelected(false);
                day30.setSelected(true);
                day60.setSelected(false);
                load();
                break;
            case R.id.day_60:
                day = 60;
                day7.setSelected(false);
                day15.setSelected(false);
                day30.setSelected(false);
                day60.setSelected(true);
                load();
                break;
            case R.id.uv_layout:
                filed = TYPE_VIEW_UV;
                lblType.setText("访客数(人)");
                nav1.setVisibility(View.VISIBLE);
                nav2.setVisibility(View.GONE);
                nav3.setVisibility(View.GONE);
                nav4.setVisibility(View.GONE);
                nav5.setVisibility(View.GONE);
                nav6.setVisibility(View.GONE);
                viewUV.setSelected(true);
                viewCount.setSelected(false);
                orderAmount.setSelected(false);
                conversion.setSelected(false);
                buyerNum.setSelected(false);
                price.setSelected(false);
                lbl1.setSelected(true);
                lbl2.setSelected(false);
                lbl3.setSelected(false);
                lbl4.setSelected(false);
                lbl5.setSelected(false);
                lbl6.setSelected(false);
                load();
                break;
            case R.id.view_layout:
                filed = TYPE_VIEW;
                lblType.setText("浏览量(人次)");
                nav1.setVisibility(View.GONE);
                nav2.setVisibility(View.VISIBLE);
                nav3.setVisibility(View.GONE);
                nav4.setVisibility(View.GONE);
                nav5.setVisibility(View.GONE);
                nav6.setVisibility(View.GONE);
                viewUV.setSelected(false);
                viewCount.setSelected(true);
                orderAmount.setSelected(false);
                conversion.setSelected(false);
                buyerNum.setSelected(false);
                price.setSelected(false);
                lbl1.setSelected(false);
                lbl2.setSelected(true);
                lbl3.setSelected(false);
                lbl4.setSelected(false);
                lbl5.setSelected(false);
                lbl6.setSelected(false);
                load();
                break;
            case R.id.amount_layout:
                filed = TYPE_ORDER_AMOINT;
                lblType.setText("交易金额(元)");

                nav1.setVisibility(View.GONE);
                nav2.setVisibility(View.GONE);
                nav3.setVisibility(View.VISIBLE);
                nav4.setVisibility(View.GONE);
                nav5.setVisibility(View.GONE);
                nav6.setVisibility(View.GONE);
                viewUV.setSelected(false);
                viewCount.setSelected(false);
                orderAmount.setSelected(true);
                conversion.setSelected(false);
                buyerNum.setSelected(false);
                price.setSelected(false);
                lbl1.setSelected(false);
                lbl2.setSelected(false);
                lbl3.setSelected(true);
                lbl4.setSelected(false);
                lbl5.setSelected(false);
                lbl6.setSelected(false);
                load();
                break;
            case R.id.conversion_layout:
                filed = TYPE_CONVERSION;
                lblType.setText("购买转化");

                nav1.setVisibility(View.GONE);
                nav2.setVisibility(View.GONE);
                nav3.setVisibility(View.GONE);
                nav4.setVisibility(View.VISIBLE);
                nav5.setVisibility(View.GONE);
                nav6.setVisibility(View.GONE);
                viewUV.setSelected(false);
                viewCount.setSelected(false);
                orderAmount.setSelected(false);
                conversion.setSelected(true);
                buyerNum.setSelected(false);
                price.setSelected(false);
                lbl1.setSelected(false);
                lbl2.setSelected(false);
                lbl3.setSelected(false);
                lbl4.setSelected(true);
                lbl5.setSelected(false);
                lbl6.setSelected(false);
                load();
                break;
            case R.id.buyer_layout:
                filed = TYPE_BUYER_NUM;
                lblType.setText("付款人数(人)");

                nav1.setVisibility(View.GONE);
                nav2.setVisibility(View.GONE);
                nav3.setVisibility(View.GONE);
                nav4.setVisibility(View.GONE);
                nav5.setVisibility(View.VISIBLE);
                nav6.setVisibility(View.GONE);
                viewUV.setSelected(false);
                viewCount.setSelected(false);
                orderAmount.setSelected(false);
                conversion.setSelected(false);
                buyerNum.setSelected(true);
                price.setSelected(false);
                lbl1.setSelected(false);
                lbl2.setSelected(false);
                lbl3.setSelected(false);
                lbl4.setSelected(false);
                lbl5.setSelected(true);
                lbl6.setSelected(false);
                load();
                break;
            case R.id.price_layout:
                filed = TYPE_PRICE;
                lblType.setText("客单价(元)");

                nav1.setVisibility(View.GONE);
                nav2.setVisibility(View.GONE);
                nav3.setVisibility(View.GONE);
                nav4.setVisibility(View.GONE);
                nav5.setVisibility(View.GONE);
                nav6.setVisibility(View.VISIBLE);
                viewUV.setSelected(false);
                viewCount.setSelected(false);
                orderAmount.setSelected(false);
                conversion.setSelected(false);
                buyerNum.setSelected(false);
                price.setSelected(true);
                lbl1.setSelected(false);
                lbl2.setSelected(false);
                lbl3.setSelected(false);
                lbl4.setSelected(false);
                lbl5.setSelected(false);
                lbl6.setSelected(true);
                load();
                break;
            default:
                break;
        }
        // Runs for every click, including ids that fall to the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads mData directly, so notifyDataSetChanged after the callback refills it is what redraws
     * the rows.
     */
    private class DataListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 below; getView reads mData itself, so neither value is used for
            // drawing.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            DataStatisticsDetail.DataList item = mData.get(position);
            // A new row view gets a ViewHolder kept in its tag; a recycled view reuses that
            // holder, so the two lookups run once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DataDetailActvity.this).inflate(R.layout.item_data_detail_list, parent, false);
                viewHolder.date = (TextView) convertView.findViewById(R.id.data_statistice_date);
                viewHolder.value = (TextView) convertView.findViewById(R.id.data_statistice_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every call, since a recycled view still shows the text of the row it last
            // held.
            viewHolder.date.setText(item.getDate());
            viewHolder.value.setText(item.getValue());
            return convertView;
        }

        public class ViewHolder {
            public TextView date;
            public TextView value;
        }
    }

    /**
     * Builds the titled top bar with a back arrow that finishes the activity and then reports the
     * click.
     */
    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(DataDetailActvity.this, "店铺趋势");
        topbar.setTitleColor(R.color.white);
        ImageView back = new ImageView(DataDetailActvity.this);
        back.setImageResource(R.drawable.icon_arrow_left);
        topbar.setLeftView(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataDetailActvity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setBackgroundResource(R.color.blue);
    }

}
