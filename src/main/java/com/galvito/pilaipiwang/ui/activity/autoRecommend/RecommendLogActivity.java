/*
 * Shows the signed-in user's recommendation log as a paged list with a header row. Pull down
 * reloads page one through loadData; pull up asks for the next page through loadMore, which rolls
 * the page counter back when nothing new arrives. Both read a response map whose "6011" entry
 * holds log rows and whose "6008" entry holds a model used for the header count. The adapter shows
 * a date label on the first row of each run of rows that share the same add date. The header opens
 * the increment center when tapped.
 */
package com.galvito.pilaipiwang.ui.activity.autoRecommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.HomeRecommend;
import com.galvito.pilaipiwang.model.seller.RecommendLog;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementCenterActivity;
import com.galvito.util.DateUtils;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 进行推荐日志的显示
 */
public class RecommendLogActivity extends BaseActivity {


    /**
     * Its mode is set to BOTH in initViews, so both pull directions reach the refresh listener.
     */
    private PullToRefreshListView mListView;
    /**
     * Created lazily by loadData, cleared on every reload and appended to by loadMore; the adapter
     * and isShowHead read it by position.
     */
    private ArrayList<RecommendLog> mDatas;
    private GoodsServerApi mServerApi;
    private logAdapter adapter;
    /**
     * Number of the last requested page, starting at 1; loadMore raises it before the request and
     * lowers it again on any response that brings no rows.
     */
    private int currentPage = 1;
    private TextView recommendCount;
    private TextView emptyText;
    /**
     * Set in onCreate so only the very first load shows the blocking progress dialog; later
     * pull-downs rely on the list's own indicator.
     */
    private boolean isCreate = false;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_log);
        initTopBar();
        // initViews must run before loadData, which uses the dialog, adapter and list built there.
        initViews();
        // The API client is created before loadData, which sends its first request through it.
        mServerApi = new GoodsServerApi(this);
        isCreate = true;
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            // Cancels requests still pending on this client when the screen closes.
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void initTopBar() {
        getTopBar().setCenterContent("推荐日志", true);
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        emptyText = (TextView) findViewById(R.id.empty_text);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull down reloads from page one; pull up appends the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        // The header sits outside the adapter's positions, so getView and isShowHead index mDatas
        // directly from 0.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_log, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecommendLogActivity.this, IncrementCenterActivity.class);
                startActivity(intent);
            }
        });
        recommendCount = (TextView) headView.findViewById(R.id.count);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.getRefreshableView().addHeaderView(headView);
        adapter = new logAdapter();
        mListView.setAdapter(adapter);
    }

    private void loadData() {
        // Without a signed-in user no request is sent.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (isCreate) {
                mDialog.show();
                isCreate = false;
            }
            // The list is created on the first load, so the adapter can count it as empty until
            // then.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            currentPage = 1;
            // The old rows are cleared and shown empty before the request, so a failed reload
            // leaves an empty list with the empty text showing.
            mDatas.clear();
            adapter.notifyDataSetChanged();
            mServerApi.getRecommendLogList(user, currentPage, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Stops the pull indicator for both success and error.
                    mListView.onRefreshComplete();
                    if (response.hasError()) {
                        checkHasData();
                    } else {
                        HashMap<String, Object> datas = response.get();
                        if (datas != null) {
                            if (datas.containsKey("6011")) {
                                // Unchecked cast: the "6011" value is expected to be a list of
                                // RecommendLog.
                                ArrayList<RecommendLog> logs = (ArrayList<RecommendLog>) datas.get("6011");
                                if (logs != null && logs.size() > 0) {
                                    mDatas.addAll(logs);
                                }
                            }

                            if (datas.containsKey("6008")) {
                                HomeRecommend model = (HomeRecommend) datas.get("6008");
                                if (model != null) {
                                    // The header count shows the surplus from the "6008" model,
                                    // which is only set when that entry is present.
                                    recommendCount.setText(String.valueOf(model.getSurplus()));
                                }
                            }

                        }
                        checkHasData();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    private void checkHasData() {
        // Treats a list that is null or has no rows the same way and shows the empty text.
        if (mDatas == null || mDatas.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }


    private void loadMore() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // The page counter is raised before the request. Each path below that adds no rows
            // lowers it again: after page 2, a pull up asks for 3, and if 3 is empty the counter
            // returns to 2, so the next pull asks for 3 again.
            currentPage += 1;
            mServerApi.getRecommendLogList(user, currentPage, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    mListView.onRefreshComplete();
                    if (response.hasError()) {
                        // An error also rolls the page back, with no toast.
                        currentPage--;
                        checkHasData();
                    } else {
                        HashMap<String, Object> datas = response.get();
                        if (datas != null) {
                            if (datas.containsKey("6011")) {
                                ArrayList<RecommendLog> logs = (ArrayList<RecommendLog>) datas.get("6011");
                                if (logs != null && logs.size() > 0) {
                                    mDatas.addAll(logs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    currentPage--;
                                    ToastUtil.show(RecommendLogActivity.this, "没有更多了...");
                                }
                            } else {
                                currentPage--;
                                ToastUtil.show(RecommendLogActivity.this, "没有更多了...");
                            }
                        } else {
                            currentPage--;
                            ToastUtil.show(RecommendLogActivity.this, "没有更多了...");
                        }
                        // Runs on every successful response, so the empty text follows the rows
                        // after each page.
                        checkHasData();
                    }
                }
            });
        }
    }

    private class logAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows until loadData has created the list.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no stable ids are offered.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the child views
            // are reused from the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(RecommendLogActivity.this).inflate(R.layout.item_recommend_log, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
                holder.spit = convertView.findViewById(R.id.spit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecommendLog log = mDatas.get(position);
            if (isShowHead(position)) {
                // The add time is compared as text with today's date formatted as yyyy-MM-dd, so
                // it reads "今天" only when it uses that exact format.
                String today = DateUtils.dateToString(new Date(), "yyyy-MM-dd");
                if (today.equals(log.getAddTime())) {
                    holder.add_time.setText("今天");
                } else {
                    Date date = DateUtils.stringToDate(log.getAddTime(), "yyyy-MM-dd");
                    Date now = new Date();
                    try {
                        // A return of 0 labels the row "昨天"; any other result, or any exception
                        // while parsing or comparing, shows the raw add time.
                        if (DateUtils.isYeaterday(date, now) == 0) {
                            holder.add_time.setText("昨天");
                        } else {
                            holder.add_time.setText(log.getAddTime());
                        }
                    } catch (Exception e) {
                        holder.add_time.setText(log.getAddTime());
                    }
                }
                holder.spit.setVisibility(View.VISIBLE);
                holder.add_time.setVisibility(View.VISIBLE);
            } else {
                // Both branches must set visibility, because a recycled row may still show the
                // label from its last position.
                holder.add_time.setVisibility(View.GONE);
                holder.spit.setVisibility(View.GONE);
            }
            holder.desc.setText(log.getDescription());

            // A non-empty rec id that parses to a positive int picks buyer_text_color3 for the way
            // tag; anything else picks text_color_FF682F. A non-numeric rec id makes parseInt
            // throw.
            if (!StringUtil.isEmpty(log.getRecID()) && Integer.parseInt(log.getRecID()) > 0) {
                CharSequence status;
                if (!StringUtil.isEmpty(log.getIntro())) {
                    // When there is an intro, a second bracketed part is added and a second color,
                    // text_color_DB2023, is passed, one color for each bracketed part.
                    status = StringUtil.formatColor("[" + log.getRecommendWay() + "] [(" + log.getIntro() + ")]",
                            new int[]{getResources().getColor(R.color.buyer_text_color3), getResources().getColor(R.color.text_color_DB2023)});
                } else {
                    status = StringUtil.formatColor("[" + log.getRecommendWay() + "]",
                            new int[]{getResources().getColor(R.color.buyer_text_color3)});
                }
                holder.status.setText(status);
            } else {
                CharSequence status;
                if (!StringUtil.isEmpty(log.getIntro())) {
                    status = StringUtil.formatColor("[" + log.getRecommendWay() + "] [(" + log.getIntro() + ")]",
                            new int[]{getResources().getColor(R.color.text_color_FF682F), getResources().getColor(R.color.text_color_DB2023)});
                } else {
                    status = StringUtil.formatColor("[" + log.getRecommendWay() + "]",
                            new int[]{getResources().getColor(R.color.text_color_FF682F)});
                }
                holder.status.setText(status);
            }

            if (log.getImage() != null) {
                // Loads the 180 image spec into the row, showing the placeholder until it arrives.
                Picasso.with(RecommendLogActivity.this).load(log.getImage().getImageSpec180()).placeholder(R.drawable.default_image_pp).into(holder.goods_img);
            } else {
                // Cancelling the request stops an image started for this view's previous row from
                // arriving after the placeholder is set.
                Picasso.with(RecommendLogActivity.this).cancelRequest(holder.goods_img);
                holder.goods_img.setImageResource(R.drawable.default_image_pp);
            }
            holder.time.setText(log.getRecommendTime());

            return convertView;
        }

        class ViewHolder {
            TextView add_time;
            TextView desc;
            ImageView goods_img;
            TextView time;
            TextView status;
            View spit;
        }

    }

    private boolean isShowHead(int position) {
        // The first row always starts a date group.
        if (position == 0) {
            return true;
        } else {
            int lastPostion = position - 1;
            RecommendLog now = mDatas.get(position);
            RecommendLog last = mDatas.get(lastPostion);
            // A row opens a new group only when its add time differs from the row above. For add
            // times A, A, B, positions 0 and 2 show the label and position 1 hides it.
            if (last.getAddTime().equals(now.getAddTime())) {
                return false;
            } else {
                return true;
            }
        }
    }
}
