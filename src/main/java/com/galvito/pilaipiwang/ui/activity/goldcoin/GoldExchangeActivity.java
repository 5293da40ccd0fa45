/*
 * Shows the user's gold exchange records as a list that reloads on a pull from the top and loads
 * further pages when scrolled to its footer. loadData restarts at page 1 and replaces mDatas;
 * loadMoreData appends the next page. Both decide from the response size whether more pages
 * remain, using a page size of 10, and store that in isLoadMore, which gates the scroll-to-last
 * callback. An empty-state text view is placed beside the list and shown while it has no rows.
 */
package com.galvito.pilaipiwang.ui.activity.goldcoin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goldcoin.GoldRecord;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;

import java.util.ArrayList;

public class GoldExchangeActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private GoldCoinServerApi mServerApi;
    private ArrayList<GoldRecord> mDatas = new ArrayList<>();
    /**
     * Page last requested; loadData sets it to 1 and loadMoreData advances it by one before each
     * request.
     */
    private int mPage = 1;
    private RecordAdapter mAdapter;
    /**
     * True only while the last response suggested a further page exists; the scroll-to-last
     * callback does nothing while it is false.
     */
    private boolean isLoadMore;
    /**
     * Record type sent with every detail request.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_exchange);

        Topbar.createTopbar(this, "兑换记录");
        mServerApi = new GoldCoinServerApi(this);
        mListView = findViewById(R.id.listView);
        // The empty view must be added to the list's parent, because setEmptyView only toggles the
        // visibility of a view already in the hierarchy.
        View view = getLayoutInflater().inflate(R.layout.empty_template, null);
        TextView mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        mEmptyText.setText("暂无记录");
        mEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(view);
        mListView.setEmptyView(view);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        mAdapter = new RecordAdapter(this);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer integer) {
                if (isLoadMore) {
                    loadMoreData();
                }
            }
        });
        mListView.setAdapter(mAdapter);


        // After 300 ms the header is put into refreshing state; this library also calls the
        // refresh listener from there, so the first load runs through loadData just like a manual
        // pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 300); // 300毫秒延迟



    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    public void loadData() {
        // A reload always starts from the first page, whatever page was reached before.
        mPage = 1;
        mServerApi.getSalerGoldDetail(AccountManager.getInstance().getUser(), type, mPage, new ApiListener<ArrayList<GoldRecord>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<GoldRecord>> response) {
                // Ends the pull animation whether or not the request failed; on error the list and
                // flags stay as they were.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ArrayList<GoldRecord> detailLogs = response.get();
                    mDatas.clear();
                    if (detailLogs != null && detailLogs.size() > 0) {
                        mDatas.addAll(detailLogs);
                    }
                    mAdapter.notifyDataSetChanged();

                    // Fewer than 10 rows means the first page was the last one, e.g. 7 rows turns
                    // paging off and hides the footer.
                    if (mDatas.size() < 10) {
                        isLoadMore = false;
                        mAdapter.hideFooterView();
                    } else {
                        isLoadMore = true;
                    }
                }
            }
        });
    }

    private void loadMoreData() {
        ++mPage;
        mServerApi.getSalerGoldDetail(AccountManager.getInstance().getUser(), type, mPage, new ApiListener<ArrayList<GoldRecord>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<GoldRecord>> response) {
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ArrayList<GoldRecord> detailLogs = response.get();
                    if (detailLogs != null && detailLogs.size() > 0) {
                        mDatas.addAll(detailLogs);
                        mAdapter.notifyDataSetChanged();
                        // Each full page adds 10 rows, so fewer than mPage * 10 means this page
                        // was short; e.g. on page 2, 10 + 7 = 17 < 20 stops paging.
                        if (mDatas.size() < mPage * 10) {
                            isLoadMore = false;
                            mAdapter.hideFooterView();
                        } else {
                            isLoadMore = true;
                        }
                    } else {
                        // An empty page undoes the increment, so a later load-more would ask for
                        // the same page number again.
                        --mPage;
                        isLoadMore = false;
                        mAdapter.hideFooterView();
                    }
                }
            }
        });
    }

    private class RecordAdapter extends PPBaseAdapter {

        public RecordAdapter(Context context) {
            super(context);
        }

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
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A holder with the three row views is created once per inflated row and reused when
            // the row is recycled.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gold_record, null);
                holder = new ViewHolder();
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.gold = (TextView) convertView.findViewById(R.id.gold);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GoldRecord record = mDatas.get(position);
            // The gold string must parse as an integer; Integer.parseInt throws
            // NumberFormatException for an empty or non-numeric value.
            int gold = Integer.parseInt(record.getGold());
            // Positive amounts get a "+ " prefix and the highlight color, e.g. "15" shows "+ 15";
            // zero or negative values such as "-20" show as-is in grey.
            if (gold > 0) {
                holder.gold.setText("+ " + gold);
                holder.gold.setTextColor(getResources().getColor(R.color.text_color_FF682F));
            } else {
                holder.gold.setText(String.valueOf(gold));
                holder.gold.setTextColor(getResources().getColor(R.color.text_color_666666));
            }
            holder.description.setText(record.getDescription());
            holder.time.setText(record.getTime());

            return convertView;
        }

        private class ViewHolder {
            TextView gold;
            TextView description;
            TextView time;
        }

    }
}
