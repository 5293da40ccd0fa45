/*
 * Deprecated team-purchase block that counts down a group buy's remaining time in separate day,
 * hour, minute and second fields. The constructor inflates the layout and caches the fields.
 * bindTeamValue then wires the rule link and starts a one-second PanicCounter from the team sale's
 * getLastTime seconds. Each tick splits the remaining seconds into zero-padded units, and on
 * finish mListener is notified if set. Detaching from the window cancels the timer, and clicking
 * the rule link opens a fixed help page and records the click.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.activity.TeamSale;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 拼购模块
 */
@Deprecated
public class TeamShopView extends BaseActivityView implements View.OnClickListener {
    private PanicCounter counter;

    private Goods mGoods;


    private LinearLayout mTeamDayLayout;
    private TextView mTeamActivityHour;
    private TextView mTeamActivityMin;
    private TextView mTeamActivitySec;
    private TextView mTeamActivityDay;
    /**
     * Kept so that onClick can start the help page activity.
     */
    private Context context;


    public TeamShopView(Context context, Goods goods) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_group_purchase, this);
        mGoods = goods;
        this.context=context;
        mTeamDayLayout = (LinearLayout) findViewById(R.id.ll_item_team_activity);
        mTeamActivityHour = (TextView) findViewById(R.id.goods_item_team_activity_hour);
        mTeamActivityMin = (TextView) findViewById(R.id.goods_item_team_activity_min);
        mTeamActivitySec = (TextView) findViewById(R.id.goods_item_team_activity_sec);
        mTeamActivityDay = (TextView) findViewById(R.id.goods_item_team_activity_day);
        bindTeamValue();
    }
    private void bindTeamValue() {
        TeamSale s = mGoods.getSpringActivity().getTeamSale();

        findViewById(R.id.goods_detail_to_rule).setOnClickListener(this);
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
        // getLastTime is taken as seconds; zero or less makes CountDownTimer finish as soon as it
        // starts.
        counter = new PanicCounter(s.getLastTime() * 1000, 1000);
        counter.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the rule page in the in-app web activity, then reports the click to the analytics
        // helper.
        context.startActivity(ActivityDetailActivity.getIntent(context,"https://wap.mall.example/help/index/4"));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class PanicCounter extends CountDownTimer {

        public PanicCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the seconds into units by repeated division and remainder; e.g. 90061 s gives
            // 1 day with 3661 left over, then 1 hour, 1 minute and 1 second, shown as 01, 01, 01,
            // 01.
            int tm = (int) (millisUntilFinished / 1000);
            int days = tm / (24 * 3600);
            tm = tm % (24 * 3600);
            int hour = tm / 3600;
            tm = tm % 3600;
            int minute = tm / 60;
            tm = tm % 60;
            int second = tm;
            // The day row is hidden when less than a full day remains, so only hours, minutes and
            // seconds show.
            if (days > 0) {
                mTeamDayLayout.setVisibility(View.VISIBLE);
                mTeamActivityDay.setText(String.format("%02d", days));
            } else {
                mTeamDayLayout.setVisibility(View.GONE);
            }
            mTeamActivityHour.setText(String.format("%02d", hour));
            mTeamActivityMin.setText(String.format("%02d", minute));
            mTeamActivitySec.setText(String.format("%02d", second));
        }

        @Override
        public void onFinish() {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

}
