/*
 * Gold-coin screen with a balance header, a tab pager of fragments under a sticky header and a
 * swipe-to-refresh wrapper. A refresh reloads the header balance and calls loadData on whichever
 * hosted fragment is current, picked by its type. onCreate builds the fragments before the views,
 * because the pager adapter reads mFragments, and fires the refresh listener after 300 ms, once
 * initViews has assigned it. A broadcast with the REFRESH_DATA action updates only the balance
 * text, taken from its GOLD_STRING extra. The exchange-record button and help icon are withheld
 * from users whose type is 2.
 */
package com.galvito.pilaipiwang.ui.activity.goldcoin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.gxz.library.StickyNavLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.GoldCoin;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.GetGoldCoinFragment;
import com.galvito.pilaipiwang.ui.fragment.GoldCoinRecordFragment;
import com.galvito.pilaipiwang.ui.fragment.UseGoldCoinFragment;
import com.galvito.pilaipiwang.ui.view.ExViewPager;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

public class GoldMarketingActivity extends BaseActivity implements View.OnClickListener {

    private StickyNavLayout stickyNavLayout;
    private ExViewPager mViewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private GoldCoinAdapter mPagerAdapter;
    /**
     * Tab pages and their titles are matched by index, so both lists must hold the same number of
     * entries in the same order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private TextView gold;
    private TextView hintText;
    /**
     * Registered in onCreate and unregistered in onDestroy; both steps must stay paired.
     */
    private refreshBroadCast receiver;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private ImageView ivHelper;
    private GoldCoinServerApi mServerApi;

    /**
     * Broadcast action the receiver listens for; senders put the new balance text under
     * GOLD_STRING.
     */
    public static final String REFRESH_DATA = "com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity.refreshBroadCast";
    public static final String GOLD_STRING = "gold_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_marketing);
        mServerApi = new GoldCoinServerApi(this);
        initTopBar();
        initFragments();
        initViews();


        receiver = new refreshBroadCast();
        IntentFilter filter = new IntentFilter(REFRESH_DATA);
        this.registerReceiver(receiver, filter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshListener.onRefresh();
            }
        }, 300); // 300毫秒延迟

    }

    private void initFragments() {
        // A single tab is set up, holding the gold record fragment with its title at index 0.
        mFragments.clear();
        mTitles.add("金币明细");
        mFragments.add(new GoldCoinRecordFragment());
    }

    private void initTopBar() {
        Topbar mTopBar = Topbar.createTopbar(this, "金币明细");
        mTopBar.setCenterContent("金币明细");
        User user = AccountManager.getInstance().getUser();
        // Users that are absent or of type 2 get the plain top bar with no button leading to the
        // exchange records.
        if (user == null || user.getType() == 2) return;
        TextView rightBtn = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        rightBtn.setTextColor(getResources().getColor(R.color.text_color_333333));
        rightBtn.setText("兑换记录");
        mTopBar.setRightView(rightBtn);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoldMarketingActivity.this, GoldExchangeActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    private void initViews() {
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.id_stick);
        stickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout.onStickStateChangeListener() {
            @Override
            public void isStick(boolean isStick) {
            }

            @Override
            public void scrollPercent(float percent) {
                // Swipe refresh is allowed only when the scroll percent is exactly 0; any other
                // value disables it, so scrolling the tab content does not start a refresh.
                if (percent == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });

        gold = (TextView) findViewById(R.id.gold);
        hintText = (TextView) findViewById(R.id.hint_text);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        this.onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header balance is requested first, then the current tab's fragment reloads;
                // a fragment of any other type would get only the header refresh.
                loadData();
                Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
                if (fragment instanceof UseGoldCoinFragment) {
                    ((UseGoldCoinFragment) fragment).loadData();
                } else if (fragment instanceof GetGoldCoinFragment) {
                    ((GetGoldCoinFragment) fragment).loadData();
                } else if (fragment instanceof GoldCoinRecordFragment) {
                    ((GoldCoinRecordFragment) fragment).loadData();
                }
            }
        };

        this.refreshLayout.setOnRefreshListener(this.onRefreshListener);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ExViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        // Keeps up to three pages on each side of the current one alive; with one tab it has no
        // effect yet.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new GoldCoinAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        pagerSlidingTabStrip.setViewPager(mViewPager);
        ivHelper = (ImageView) findViewById(R.id.gold_help);
        ivHelper.setOnClickListener(this);

        User user = AccountManager.getInstance().getUser();
        // Same rule as the top bar: type 2 users do not see the help icon.
        if (user != null && user.getType() == 2) {
            ivHelper.setVisibility(View.GONE);
        }

    }

    private void loadData() {
        mServerApi.getSalerGoldInfo(AccountManager.getInstance().getUser(), new ApiListener<GoldCoin>() {
            @Override
            public void onResponse(ApiResponse<GoldCoin> response) {
                // On error nothing in the header changes.
                if (!response.hasError()) {
                    GoldCoin salerGoldInfo = response.get();
                    if (salerGoldInfo != null) {
                        // The active balance goes inside the brackets of the display text, which
                        // is then passed on with a single color value.
                        String gloddStr = String.format("可用金币 [%s]", salerGoldInfo.getActiveGold());
                        gold.setText(StringUtil.formatColor(gloddStr, new String[]{"#FF2727"}));
                        hintText.setVisibility(View.VISIBLE);
                        // The expiry hint is hidden when the value is empty or not above zero;
                        // e.g. "30" shows the hint with 30, "0" hides it. A non-numeric value
                        // makes parseInt throw.
                        if (StringUtil.isEmpty(salerGoldInfo.getWillOutGold()) || Integer.parseInt(salerGoldInfo.getWillOutGold()) <= 0) {
                            hintText.setText("");
                            hintText.setVisibility(View.GONE);
                        } else {
                            hintText.setText("月底有" + salerGoldInfo.getWillOutGold() + "金币将过期");
                        }
                    } else {
                        // A successful response with no data shows "--" and clears the hint text.
                        gold.setText("--");
                        hintText.setText("");
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gold_help:
                startActivity(GoldRoleActivity.getIntent(this, "https://wap.goldmall.example/app_page/gold_seller_help.html"));
                break;
        }
        // Every click is reported for analytics, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class GoldCoinAdapter extends FragmentPagerAdapter {

        public GoldCoinAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    /**
     * Turns the swipe gesture on or off from outside this class, alongside the automatic toggling
     * done in scrollPercent.
     */
    public void setRefresh(boolean b) {
        this.refreshLayout.setEnabled(b);
    }

    /**
     * Stops the swipe spinner; loadData does not stop it itself.
     */
    public void completeRefresh() {
        this.refreshLayout.setRefreshing(false);
    }

    private class refreshBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String goldStr = intent.getStringExtra(GOLD_STRING);
            // The balance text changes only when the extra is non-empty and the view has been
            // looked up; the expiry hint is left unchanged.
            if (!StringUtil.isEmpty(goldStr) && gold != null) {
                String gloddStr = String.format("可用金币 [%s]", goldStr);
                gold.setText(StringUtil.formatColor(gloddStr, new String[]{"#FF2727"}));
            }
        }
    }
}
