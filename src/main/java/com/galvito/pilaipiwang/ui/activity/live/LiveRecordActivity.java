/*
 * Shows the store's live broadcast records in a pull-to-refresh list with a prompt header, fetched
 * in pages of fifteen. loadData sends an offset of mPage times PAGE_SIZE and advances mPage after
 * each successful response. Refresh resets mPage to 0 first, while load-more just calls loadData
 * with the page left by the last success. The adapter turns each record's start and end timestamps
 * into a duration and a time range.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.LiveRecordBean;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播记录列表
 */
public class LiveRecordActivity extends BaseActivity {
    private SmartRefreshLayout mRefreshLayout;
    private PUIMultiStatesLayout mMultiStatesLayout;
    private RecyclerView mRecyclerView;
    private LiveRecordAdapter mAdapter;
    private TextView mHeaderPromptTv;

    /**
     * A single request object is reused for every page load.
     */
    private PPRequest mRequest = new PPRequest();

    //页码从0开始
    private static final int PAGE_SIZE = 15;
    /**
     * Number of the next page to fetch; it moves forward only after a successful response.
     */
    private int mPage = 0;
    private String mOffSet = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_records);
        getImmersionBar();
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mMultiStatesLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LiveRecordAdapter();
        mHeaderPromptTv = makePromptView();
        mAdapter.addHeaderView(mHeaderPromptTv);
        mRecyclerView.setAdapter(mAdapter);

        // Load-more does not change mPage because loadData already advanced it after the previous
        // success.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                loadData();

            }
        });

        mMultiStatesLayout.showLoadingLayout();
        loadData();
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // The response is parsed as a list of LiveRecordBean under the same path that getData uses
        // later.
        PPParamSet.Param mParam = new PPParamSet.JavaParam("/live/broadcasting/queryLiveRecord", new TypeToken<ArrayList<LiveRecordBean>>() {
        }.getType());
        Map<String, String> pointerMap = new HashMap<>();
        pointerMap.put("limit", String.valueOf(PAGE_SIZE));
        // The offset counts records, not pages, so with mPage 2 and 15 per page the request asks
        // for records 30 to 44.
        pointerMap.put("offset", String.valueOf(mPage * PAGE_SIZE));
        mParam.put("pointer", pointerMap);
        // storeId is sent only for a logged-in user with an open store; otherwise the request goes
        // out without it.
        if (null != user && user.isOpenStore()) {
            mParam.put("storeId", user.getStoreId());
        }

        PPParamSet params = new PPParamSet(mParam);
        mRequest.excute(params, response -> {
            if (response.hasException()) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // An error on the first page replaces the list with the error layout; on later
                // pages the loaded rows stay and only a toast is shown.
                if (mPage == 0) {
                    mMultiStatesLayout.showErrorLayout();
                }
                showToast(response.getHeadExceptionMsg());
            } else {
                List<LiveRecordBean> extras = (List<LiveRecordBean>) response.getData("/live/broadcasting/queryLiveRecord");
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mMultiStatesLayout.showContentLayout();
                if (null != extras && extras.size() > 0) {
                    if (mPage == 0) {
                        mAdapter.setNewData(extras);
                    } else {
                        mAdapter.addData(extras);
                    }
                } else {
                    // An empty first page shows the empty layout; an empty later page tells the
                    // refresh layout there is no more data.
                    if (mPage == 0) {
                        mMultiStatesLayout.showEmptyLayout();
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // mPage is advanced even when the page came back empty.
                mPage++;
            }
        });
    }


    private static class LiveRecordAdapter extends BaseQuickAdapter<LiveRecordBean, BaseViewHolder> {
        private LiveRecordAdapter() {
            super(R.layout.item_live_records, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveRecordBean item) {
            SimpleDraweeView sdvAvater = helper.getView(R.id.sdv_avater);
            sdvAvater.setImageURI(item.getRoomCover());
            helper.setText(R.id.tv_live_title, item.getRoomName());
            long liveBtime = item.getLiveBtime();
            long liveEtime = item.getLiveEtime();

            // Values below 10^12 are treated as seconds and scaled to milliseconds, so
            // 1,500,000,000 becomes 1,500,000,000,000; values already in milliseconds pass through
            // unchanged.
            if (liveBtime < Math.pow(10, 12)) {
                liveBtime *= 1000;
            }

            if (liveEtime < Math.pow(10, 12)) {
                liveEtime *= 1000;
            }
            // The duration is taken from the scaled values.
            helper.setText(R.id.tv_live_time, String.format("直播时长：%s", DateUtils.formatLongToTimeStr(liveEtime - liveBtime)));
            helper.setText(R.id.tv_live_period, String.format("%s ~ %s", DateUtils.dateToString(new Date(liveBtime)), DateUtils.dateToString(new Date(liveEtime))));
        }
    }

    /**
     * Creates the header view on the first call and returns that same view on later calls.
     */
    private TextView makePromptView() {
        if(null == mHeaderPromptTv) {
            mHeaderPromptTv = new TextView(this);
            mHeaderPromptTv.setTextSize(14);
            mHeaderPromptTv.setTextColor(ContextCompat.getColor(this,R.color.color_666666));
            mHeaderPromptTv.setText("只展示最近30天的直播记录");
            int spacingPx = DeviceUtil.dipToPx(this,10);
            int horSpacingPx = DeviceUtil.dipToPx(this,14);
            // The padding is 14dp on the left, 10dp on the top and right, and 5dp on the bottom.
            mHeaderPromptTv.setPadding(horSpacingPx,spacingPx,spacingPx,spacingPx/2);
        }
        return mHeaderPromptTv;
    }
}
