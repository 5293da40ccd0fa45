/*
 * Post-payment screen with two exits: the purchase order list, or the lottery page whose URL came
 * in the launching intent. Both click paths finish this screen and start another one. Every click,
 * handled or not, is then reported through SensorsDataAutoTrackHelper. The status-bar styling is
 * built lazily on the first onResume and applied again on each later resume.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ActivityPayResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by getIntent and onCreate; both must use this same constant.
     */
    private static final String KEY_LOTTERY_URL = "key_lottery_url";
    private String mLotteryUrl;
    private ImmersionBar mImmersionBar;
    private View mStatusBarV;
    private boolean mIsResume = false;
    private boolean mIsAddCount = false;

    public static Intent getIntent(Context context, String lotteryUrl) {
        Intent intent = new Intent(context, ActivityPayResultActivity.class);
        intent.putExtra(KEY_LOTTERY_URL, lotteryUrl);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_pay_result);
        // Without the extra, mLotteryUrl stays null and is passed on unchanged to the lottery
        // page.
        if (getIntent().hasExtra(KEY_LOTTERY_URL)) {
            mLotteryUrl = getIntent().getStringExtra(KEY_LOTTERY_URL);
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_order_detail:
                // Resets the account's current pay type to -1 before leaving for the order list.
                AccountManager.getInstance().setCurrentPayType(-1);
                gotoOrderList();
                break;

            case R.id.tv_go_lottery:
                ModuleSourceHelper.getInstance().setModuleSource("支付成功页");
                startActivity(ActivityDetailActivity.getIntent(ActivityPayResultActivity.this, mLotteryUrl));
                finish();
                break;
        }
        // Runs after the switch, so a click on any view wired to this listener is tracked,
        // including one that matched no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImmersionBar();
        mIsResume = true;
    }

    private void initView() {
        findViewById(R.id.tv_go_lottery).setOnClickListener(this);
        findViewById(R.id.tv_check_order_detail).setOnClickListener(this);
        mStatusBarV = findViewById(R.id.v_status_bar);
    }


    private void gotoOrderList() {
        // finish() only schedules the close, so the intent below is still built and started from
        // this activity.
        finish();
        Intent intent = PurchasesOrderActivity.getIntent(ActivityPayResultActivity.this, 0);
        // SINGLE_TOP reuses an order list that is already on top of the task instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void setImmersionBar() {
        // Built once and cached. statusBarView needs mStatusBarV, which initView sets in onCreate
        // before any resume.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .addTag(TAG);
        }
        // Looks the bar up again by TAG and calls init() on every resume, so the transparent
        // styling is applied again.
        if (mImmersionBar.getTag(TAG) != null) {
            mImmersionBar.getTag(TAG).init();
        }
    }
}
