/*
 * Shows one list of withdrawal records for a single status, fetched with command 27012 from the
 * member endpoint and paged by page number. Its lifecycle wiring matches the offset-based
 * fragment, but the shared mPage counter drives paging. Refresh resets it to 1, load-more
 * increments it before requesting, and a failed load-more decrements it again. loadRecordData
 * sends the current mPage, and its handler uses mPage == 1 to choose between replacing rows or
 * showing the empty layout, and appending rows or ending load-more.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.income.WithdrawRecordOldAdapter;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class WithdrawRecordOldFragment extends BaseFragment {
    /**
     * Status codes 0 to 2 sent to the server. They differ from the 1 to 3 used by
     * WithdrawRecordFragment.
     */
    public static final int STATE_CHECK = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILS = 2;
    private static final String KEY_STATES = "key_states";
    @STATES
    private int mState = STATE_CHECK;

    private PUIMultiStatesLayout mMultiStatesLayout;
    private ExPullRecycleView mExPullRecycleView;
    private WithdrawRecordOldAdapter mAdapter;
    private View mRootView;
    private OkGoRequestUtil mOkGoRequestUtil;
    /**
     * One-based page number, where 1 is the first page. The response handler compares against it
     * to decide between replace and append.
     */
    private int mPage = 1;
    private IncomeServerApi mApi;

    public static WithdrawRecordOldFragment newInstance(@STATES int state) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATES, state);
        WithdrawRecordOldFragment fragment = new WithdrawRecordOldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOkGoRequestUtil = new OkGoRequestUtil();
        if (getArguments() != null) {
            mState = getArguments().getInt(KEY_STATES, STATE_CHECK);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_withdraw_record, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMultiStatesLayout = mRootView.findViewById(R.id.multistatus_layout);
        mExPullRecycleView = mRootView.findViewById(R.id.content_layout);

        mAdapter = new WithdrawRecordOldAdapter();

        RecyclerView recycleView = mExPullRecycleView.getRefreshableView();
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(mAdapter);

        mExPullRecycleView.showLoadMore();
        mExPullRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mExPullRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Going back to page 1 makes the response replace the list and, if it is empty,
                // show the empty layout.
                mPage = 1;
                mExPullRecycleView.showLoadMore();
                loadRecordData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is incremented before the request so that loadRecordData asks for
                // the next page. Example: after page 1 loads, this sends page 2.
                mPage++;
                loadRecordData();
            }
        }, recycleView);
        mApi = new IncomeServerApi(getContext());
        mMultiStatesLayout.showLoadingLayout();
        loadRecordData();
    }

    private void loadRecordData() {
        final User user = AccountManager.getInstance().getUser();
        // With no signed-in user, no request is sent, mPage keeps any increment, and the loading
        // layout stays visible.
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(IncomeServerApi.createCmd27012(user, mState, mPage));
        mOkGoRequestUtil.getRequest(ApiURLConfig.memberUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                if (data.hasError()) {
                    PPToast.show(data.getErrorMsg());
                    mExPullRecycleView.onRefreshComplete();
                    mMultiStatesLayout.showContentLayout();
                    // Only a failed load-more rolls the counter back. Example: if page 3 fails,
                    // mPage returns to 2 and the retry asks for page 3 again. A failure on page 1
                    // leaves the current rows as they were.
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.loadMoreFail();
                    }
                } else {
                    // For 27012 the response data is the record list itself, with no wrapper
                    // object and no offset.
                    List list = (List) data.getData("27012");
                    mExPullRecycleView.onRefreshComplete();
                    // The footer is reset first; loadMoreEnd below can still mark the end when a
                    // later page comes back empty.
                    mAdapter.loadMoreComplete();
                    mMultiStatesLayout.showContentLayout();
                    if (list == null || list.size() == 0) {
                        if (mPage == 1) {
                            mMultiStatesLayout.showEmptyLayout();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // Page 1 replaces the adapter's rows. Any later page appends its rows
                        // below the existing ones.
                        if (mPage == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                    }
                }
            }
        });
    }

    private View generateEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView ivExceptionIcon = view.findViewById(R.id.iv_exception_icon);
        TextView tvExceptionText = view.findViewById(R.id.tv_exception_text);
        ivExceptionIcon.setImageResource(R.drawable.ic_empty_withdraw_record);
        tvExceptionText.setText("您当前还没有提现记录~");
        return view;
    }

    @IntDef({STATE_CHECK, STATE_SUCCESS, STATE_FAILS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATES {

    }
}
