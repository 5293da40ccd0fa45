/*
 * Shows a store's data statistics screen. On creation it wires up the views, then posts one
 * request carrying two commands: 6301 for the summary figures and 6306 for the store ranking. The
 * response fills today and yesterday counts, order amounts, the update time and the ranking row. A
 * banner can be hidden for this visit or permanently through a stored preference flag, and tapping
 * it opens a web detail page. The remaining tiles each launch a separate analysis screen, and
 * every click is reported to the Sensors Data tracker.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.DataStatistics;
import com.galvito.pilaipiwang.model.store.StoreRankingBean;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.mine.ActivityAnalyzeActivity;
import com.galvito.pilaipiwang.ui.activity.mine.StoreDataDetailActvity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 数据统计主页
 */
public class DataStatisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Progress dialog shown while the statistics request runs; it is created in onCreate before
     * loadData, which calls show on it.
     */
    private ExProgressDialog mDialog;
    private TextView tvTodayView, tvYesterdayView, tvTodayViewer, tvYesterdayViewer, tvTodayMoney, tvYesterdayMoney;
    private TextView tvTime;
    /**
     * Ranking row; it starts hidden and becomes visible only when command 6306 returns a non-empty
     * list.
     */
    private LinearLayout mLLRank;
    private TextView mTvThisPrice;
    private TextView mTvThisRank;

    private StoreServerApi mServerApi;

    /**
     * Request helper used by loadData; its callback performs all the view updates below.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private RelativeLayout mRlHousekeeper;
    private ImageView mIvHousekeeperDown;
    private PUIRelativeLayout mPuiHousekeeperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_statitics);

        getImmersionBar();

        mServerApi = new StoreServerApi(this);

        // The dialog and the views must exist before loadData runs, because loadData shows the
        // dialog and the response callback writes into these views.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        initViews();
        loadData();


    }

    private void initViews() {
        tvTodayView = (TextView) findViewById(R.id.tv_today_view);
        tvYesterdayView = (TextView) findViewById(R.id.tv_yesterday_view);
        tvTodayViewer = (TextView) findViewById(R.id.tv_today_viewer);
        tvYesterdayViewer = (TextView) findViewById(R.id.tv_yesterday_viewer);
        tvTodayMoney = (TextView) findViewById(R.id.tv_today_money);
        tvYesterdayMoney = (TextView) findViewById(R.id.tv_yesterday_money);
        tvTime = (TextView) findViewById(R.id.tv_time);

        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.rl_goods_analyze).setOnClickListener(this);
        findViewById(R.id.rl_source_analyze).setOnClickListener(this);
        findViewById(R.id.rl_activity_analyze).setOnClickListener(this);
        findViewById(R.id.rl_live_analyze).setOnClickListener(this);
        findViewById(R.id.rl_seven_hot_search).setOnClickListener(this);
        findViewById(R.id.rl_ad_analyze).setOnClickListener(this);

        mLLRank = findViewById(R.id.ll_rank);
        mTvThisPrice = findViewById(R.id.tv_rank_this_week_price);
        mTvThisRank = findViewById(R.id.tv_this_rank);
        // Hidden by default so that an empty or failed ranking response leaves no half-filled row
        // on screen.
        mLLRank.setVisibility(View.GONE);

        mRlHousekeeper = findViewById(R.id.rl_housekeeper);
        mIvHousekeeperDown = findViewById(R.id.iv_housekeeper_down);
        mPuiHousekeeperLayout = findViewById(R.id.pui_housekeeper_layout);
        //若不在提示
        String isNoLongerMsg = SPUtils.getString("cache_key_saas_housekeeper_data");
        // Any non-empty stored value, not only "true", hides the banner; the value is only written
        // by the "不再提示" button below.
        if (!TextUtils.isEmpty(isNoLongerMsg)) {
            mRlHousekeeper.setVisibility(View.GONE);
        }
        mIvHousekeeperDown.setOnClickListener(v -> {
            DefaultDialog dialog = new DefaultDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("是否确认关闭");
            // "本次关闭" hides the banner only for this activity instance; nothing is stored, so the
            // next launch shows it again.
            dialog.setOkButton("本次关闭", (v1) -> {
                mRlHousekeeper.setVisibility(View.GONE);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            dialog.setCancelButton("不再提示", (v1) -> {
                mRlHousekeeper.setVisibility(View.GONE);
                // Persisting the flag is what makes the check above hide the banner on later
                // launches.
                SPUtils.setString("cache_key_saas_housekeeper_data", "true");
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mPuiHousekeeperLayout.setOnClickListener(v -> {
            SensorsDataUtil.trackPStewardReminder("数据统计");
                    Intent intent = ActivityDetailActivity.getIntent(this, JavaUrl.SAAS_HOUSE_TOOLS);
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of the detail activity
                    // to the front and finishes the activities above it, instead of stacking a new
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
        );

    }

    private void loadData() {
        // 获取用户信息
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user no request is made, the dialog is never shown and the views
        // keep their layout defaults.
        if (user == null) {
            return;
        }

        mDialog.show();

        MapServerValue mapServerValue = new MapServerValue();
        // Both commands travel in one request to the store URL, and the response holds each result
        // under its command string, which onResponse reads back.
        mapServerValue.addValue(StoreServerApi.createServerValue6301(user));   //数据统计
        mapServerValue.addValue(StoreServerApi.createServerValue6306(user));   //店铺排名

        //请求数据
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData response) {
                // Dismissed first so the dialog closes on both the error path and the success
                // path.
                mDialog.dismiss();
                if (response.hasError()) {
                    // On error only a toast appears; the figures and the ranking row keep whatever
                    // they showed before.
                    PPToast.show(response.getErrorMsg());
                } else {
                    DataStatistics dataStatistics = (DataStatistics) response.getData("6301");
                    if (dataStatistics != null) {
                        setValue(dataStatistics);
                    }
                    ArrayList<StoreRankingBean> rankingBeans = (ArrayList<StoreRankingBean>) response.getData("6306");
                    // A null or empty list hides the row, which also guarantees that setValueRank
                    // receives at least one element.
                    if (rankingBeans != null && !rankingBeans.isEmpty()) {
                        mLLRank.setVisibility(View.VISIBLE);
                        setValueRank(rankingBeans);
                    } else {
                        mLLRank.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private void setValue(DataStatistics dataStatistics) {
        tvTodayView.setText(dataStatistics.getTodayViewUv());
        tvYesterdayView.setText(dataStatistics.getYesViewUv());
        tvTodayViewer.setText(dataStatistics.getTodayView());
        tvYesterdayViewer.setText(dataStatistics.getYesView());
        tvTodayMoney.setText(dataStatistics.getTodayOrderAmount());
        tvYesterdayMoney.setText(dataStatistics.getYesOrderAmount());
        tvTime.setText(dataStatistics.getTime());

    }

    private void setValueRank(ArrayList<StoreRankingBean> rankingBeans) {
        // Only the first ranking entry is displayed; the caller has already ensured the list is
        // non-empty, so get(0) cannot fail.
        mTvThisPrice.setText(rankingBeans.get(0).getGmv());
        mTvThisRank.setText(rankingBeans.get(0).getRank());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                Intent intent = new Intent(this, StoreDataDetailActvity.class);
                startActivity(intent);
                break;
            case R.id.rl_goods_analyze:
                // 跳转到商品分析页面
                startActivity(DataAnalyzeActivity.getIntent(this, "21032", "商品分析"));
                break;
            case R.id.rl_source_analyze:
                // 跳转到来源分析页面
                startActivity(DataAnalyzeActivity.getIntent(this, "6303", "来源分析"));
                break;
            case R.id.rl_activity_analyze:
                // 跳转到活动分析页面
                startActivity(new Intent(this, ActivityAnalyzeActivity.class));
                break;
            case R.id.rl_live_analyze:
                // 直播分析页面
                startActivity(DataAnalyzeActivity.getIntent(this, "21030", "直播分析"));
                break;
            case R.id.rl_ad_analyze:
                // 广告分析
                startActivity(new Intent(this, AdAnalyzeActivity.class));
                break;
            case R.id.rl_seven_hot_search:
                // 7天热搜词
                startActivity(new Intent(this, SeverHotSearchActivity.class));
                break;
            default:
                break;
        }
        // Runs after the switch, so every click is tracked, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
