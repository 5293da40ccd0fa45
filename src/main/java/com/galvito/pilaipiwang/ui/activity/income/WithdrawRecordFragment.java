/*
 * Shows one list of withdrawal records for a single status. Records come from command 27013 at the
 * member endpoint and are paged by an offset id that the server returns. newInstance stores the
 * status in the arguments, onCreate reads it, and onViewCreated wires up the list, pull-to-refresh
 * and load-more before the first request. Initial load, refresh and load-more all go through
 * loadRecordData. It sends the shared mOffsetId and, on success, replaces it with the server's
 * next offset. The value "0" marks the first page, which tells the handler whether to replace rows
 * or append them.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.WithdrawRecordBean;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.income.WithdrawRecordAdapter;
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

public class WithdrawRecordFragment extends BaseFragment {
    /**
     * Status codes sent to the server and given to the adapter. They run 1 to 3, unlike the 0 to 2
     * of the old fragment.
     */
    public static final int STATE_CHECK = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILS = 3;
    private static final String KEY_STATES = "key_states";
    /**
     * Stays pending when the fragment has no arguments.
     */
    @STATES
    private int mState = STATE_CHECK;

    private PUIMultiStatesLayout mMultiStatesLayout;
    private ExPullRecycleView mExPullRecycleView;
    private WithdrawRecordAdapter mAdapter;
    private View mRootView;
    private OkGoRequestUtil mOkGoRequestUtil;
    // "0" requests the first page; the server returns the offset for the next one
    private String mOffsetId = "0";

    /**
     * The status goes into the arguments Bundle, which Android keeps when it recreates the
     * fragment; a constructor parameter would not survive that.
     */
    public static WithdrawRecordFragment newInstance(@STATES int state) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATES, state);
        WithdrawRecordFragment fragment = new WithdrawRecordFragment();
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

        // The adapter gets the same status that is sent with each request.
        mAdapter = new WithdrawRecordAdapter(mState);
        RecyclerView recycleView = mExPullRecycleView.getRefreshableView();
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(mAdapter);

        mExPullRecycleView.showLoadMore();
        // Pull-from-start limits the pull gesture to refreshing at the top. Further pages come
        // only from the adapter's load-more listener.
        mExPullRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mExPullRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting the offset to "0" makes the response replace the list instead of
                // appending to it.
                mOffsetId = "0";
                mExPullRecycleView.showLoadMore();
                loadRecordData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the current mOffsetId, which the previous successful response
                // set to the next page's offset.
                loadRecordData();
            }
        }, recycleView);

        // The loading layout stays up until the first response hides it.
        mMultiStatesLayout.showLoadingLayout();
        loadRecordData();
    }

    private void loadRecordData() {
        final User user = AccountManager.getInstance().getUser();
        // With no signed-in user, no request is sent and the loading layout stays visible.
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(IncomeServerApi.createCmd27013(user, mState, mOffsetId));
        mOkGoRequestUtil.getRequest(ApiURLConfig.memberUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                // Every response, whether an error or not, replaces the loading layout with the
                // content, so the screen never stays on the spinner.
                mMultiStatesLayout.showContentLayout();
                if (data.hasError()) {
                    PPToast.show(data.getErrorMsg());
                    mExPullRecycleView.onRefreshComplete();
                    // The offset is left unchanged, so when the adapter's footer retries it
                    // requests the same offset again.
                    mAdapter.loadMoreFail();
                } else {
                    mExPullRecycleView.onRefreshComplete();
                    mMultiStatesLayout.showContentLayout();
                    WithdrawRecordBean recordBean = (WithdrawRecordBean) data.getData("27013");
                    List<WithdrawRecordBean.WithdrawItem> list = null;
                    if (recordBean != null) {
                        list = recordBean.getList();
                    }
                    // An empty result on the first page shows the empty layout. On a later page it
                    // ends load-more. Example: a request with offset "20" returns no items, so
                    // loadMoreEnd stops further requests.
                    if (list == null || list.size() == 0) {
                        if (mOffsetId.equals("0")) {
                            mMultiStatesLayout.showEmptyLayout();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        if (mOffsetId.equals("0")) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                            mAdapter.loadMoreComplete();
                        }
                    }
                    // The offset is stored whether rows were replaced, appended or absent, and the
                    // next load-more sends it.
                    if (recordBean != null) {
                        mOffsetId = recordBean.getOffsetId();
                    }
                }
            }
        });
    }

    /**
     * Lint limits ints annotated with STATES to the three constants. SOURCE retention keeps the
     * annotation out of the compiled class.
     */
    @IntDef({STATE_CHECK, STATE_SUCCESS, STATE_FAILS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATES {

    }
}
