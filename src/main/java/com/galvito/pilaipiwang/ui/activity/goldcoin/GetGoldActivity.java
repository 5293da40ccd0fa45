/*
 * Shows a list of gold-coin activities, each row with a title, description and gold amount, drawn
 * from the activity's own mDatas list through an inner BaseAdapter. Data requests go through
 * loadData, which runs on every onResume and again after each pull at the list's bottom; the pull
 * first advances mCurrentPage. mApi and the progress dialog are built in onCreate and torn down in
 * onDestroy, where pending requests are cancelled and a visible dialog is dismissed.
 */
package com.galvito.pilaipiwang.ui.activity.goldcoin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goldcoin.GoldActivity;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GetGoldActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private BonusAdapter adapter;
    private UserServerApi mApi;
    private ExProgressDialog mDialog;
    /**
     * Rows the adapter reads by position; getCount, getItem and getView all index into this list,
     * so positions must stay within its size.
     */
    private List<GoldActivity> mDatas = new ArrayList<>();
    /**
     * One-based page counter; each bottom pull increments it before loadData runs, and nothing
     * here resets it.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_gold);
        initTopBar();
        listView = findViewById(R.id.listView);
        // Only a pull up at the bottom triggers the listener, so the gesture acts as a load-more
        // rather than a reload from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage++;
                loadData();
            }
        });
        adapter = new BonusAdapter();
        listView.setAdapter(adapter);
        mApi = new UserServerApi(this);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在加载...");

    }

    @Override
    protected void onDestroy() {
        if (mApi != null) {
            mApi.cancelAll();
        }

        // Only a dialog still on screen is dismissed, so its window is not left attached past the
        // activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just the first, so coming back to this screen asks for data
        // again.
        loadData();
        super.onResume();
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "领金币");
    }

    private class BonusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // The row is inflated without a parent; its views are looked up once and kept in a
                // holder attached as the view's tag.
                view = getLayoutInflater().inflate(R.layout.item_get_gold, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.description = (TextView) view.findViewById(R.id.description);
                holder.gold = (TextView) view.findViewById(R.id.gold);
                holder.activityLayout = (RelativeLayout) view.findViewById(R.id.activity_layout);
                view.setTag(holder);
            }

            // Read back in both the new and the recycled case, so binding below works the same for
            // either.
            ViewHolder holder = (ViewHolder) view.getTag();
            GoldActivity activity = mDatas.get(position);
            holder.title.setText(activity.getTitle());
            // An empty gold value shows as "0"; any other value gets a plus sign, so "5" shows as
            // "+5".
            holder.gold.setText(StringUtil.isEmpty(activity.getGold()) ? "0" : "+" + activity.getGold());
            holder.description.setText(activity.getDescription());
            // A new listener is set on every bind, and a click only reports the view to the
            // analytics helper.
            holder.activityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        private class ViewHolder {
            TextView title;
            TextView description;
            TextView gold;
            RelativeLayout activityLayout;
        }
    }

    private void loadData() {

    }

}
