/*
 * Shows the logged-in user's customers in a pull-to-refresh list that loads page by page through
 * UserServerApi, and opens a chat with the tapped customer. firstLoadData fetches page 1 and
 * replaces mData in place. loadMore fetches mCurrentPage and appends to mData. Both callbacks stop
 * the refresh animation and update the shared adapter, and both do nothing when no user is logged
 * in. Loads run when the view is created, on each pull, and each time the fragment is shown again
 * after being hidden.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.chatui.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.CustomAdapter;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;

public class MyCustomFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Next page that loadMore requests. It is 2 after a non-empty first page and 1 after an empty
     * one, and it advances only after a full page of 10.
     */
    private int mCurrentPage = 1;

    private PullToRefreshListView mListView;

    private CustomAdapter mAdapter;

    /**
     * Backing list shared with CustomAdapter and the click handler. It is cleared and refilled in
     * place, so both always index the same list.
     */
    private ArrayList<Custom> mData = new ArrayList<Custom>();

    private UserServerApi mServerApi;

    /**
     * Set only once the views and mServerApi exist, so onHiddenChanged never reloads before they
     * are built.
     */
    private boolean isCreateView;

    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mServerApi = new UserServerApi(getActivity());
        View view = inflater.inflate(R.layout.fragment_my_custom, null);
        mEmptyView = view.findViewById(R.id.goods_manager_empty_layout);
        mListView = (PullToRefreshListView) view.findViewById(R.id.chat_message_my_custom);
        // Pull down reloads from page 1 and pull up appends the next page. A short page switches
        // to PULL_FROM_START, and a full first page switches back to BOTH.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new CustomAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        isCreateView = true;
        firstLoadData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from page 1, which drops any pages appended by loadMore.
        if (!hidden && isCreateView) {
            firstLoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Row positions are one ahead of mData because the refresh header takes position 0.
            // Any failure, such as an out-of-range index, is printed and the tap is ignored.
            Custom custom = mData.get(position - 1);

            Intent customIntent = ChatActivity.getIntent(getActivity(), custom.userId,
                    custom.userName);
            startActivity(customIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the layout's empty container with this screen's text and top drawable. firstLoadData
     * hides it again once customers arrive.
     */
    private void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);

        emptyText.setText("暂无成交客户");
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_chat_message_business_custom, 0, 0);
    }

    private void firstLoadData() {
        AccountManager accountManager = AccountManager.getInstance();
        User user = accountManager.getUser();
        if (user != null) {
            mServerApi.loadCustomInfo(user, 1, new ApiListener<ArrayList<Custom>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                    // The pull animation ends before the error check, so a failed request still
                    // stops the spinner. mData and the page counter stay unchanged on error.
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<Custom> customs = response.get();
                        // On an empty or null page the empty view is shown and mData is cleared.
                        if (customs != null && customs.size() != 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mData.clear();
                            mData.addAll(customs);
                            mAdapter.updateData(mData);
                            mCurrentPage = 2;
                            // Example: a first page of 10 keeps pull-up with mCurrentPage 2, while
                            // a page of 7 leaves only pull-down.
                            if (customs.size() == 10) {
                                mCurrentPage = 2;
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            mCurrentPage = 1;
                            mData.clear();
                            mAdapter.updateData(mData);
                            setEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void loadMore() {
        AccountManager accountManager = AccountManager.getInstance();
        User user = accountManager.getUser();
        if (user != null) {
            mServerApi.loadCustomInfo(user, mCurrentPage, new ApiListener<ArrayList<Custom>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<Custom> customs = response.get();
                        // An empty or null page changes nothing and keeps pull-up enabled, so the
                        // next pull asks for the same page again.
                        if (customs != null && customs.size() != 0) {
                            mData.addAll(customs);
                            mAdapter.updateData(mData);
                            // A short page, for example 4 items, is appended but ends paging with
                            // a toast until a pull-down restores both modes.
                            if (customs.size() == 10) {
                                mCurrentPage++;
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                ToastUtil.show(getActivity(), "已没有更多数据");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
