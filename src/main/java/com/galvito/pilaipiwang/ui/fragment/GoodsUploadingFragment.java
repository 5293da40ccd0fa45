/*
 * Lists the signed-in user's goods that are still waiting in the local upload database. LoadDBTask
 * reads them off the main thread and replaces the contents of goodsInfos, the list the adapter
 * draws. A load starts when the fragment becomes visible after onCreate, and again whenever
 * refresh is called. The list or the empty view is then shown, and a hint appears for pending
 * goods unless the device is on Wi-Fi.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.GoodsUploadAdapter;
import com.galvito.util.LogUtil;
import com.galvito.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传商品.
 */
public class GoodsUploadingFragment extends BaseFragment {
    /**
     * Keeps setUserVisibleHint from loading before onCreate has run.
     */
    private boolean isCreate;
    public boolean isVisibleToUser;

    /**
     * Shared with mUploadAdapter; each LoadDBTask clears it and fills it again.
     */
    public ArrayList<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();

    private PullToRefreshListView mListView;
    public GoodsUploadAdapter mUploadAdapter;

    private AccountManager mAccountManager;

    private View mHintView;       //提示
    private TextView mHintText;
    private View emptyView;

    public GoodsUploadingFragment() {
    }

    public static GoodsUploadingFragment newInstance() {
        return new GoodsUploadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_uplonging, null);

        initViews(view);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        LogUtil.i("data", "GoodsUploadFragment:onResume");
    }

    private void initViews(View view){
        mListView = (PullToRefreshListView) view.findViewById(R.id.goods_manager_uploading_list);
        emptyView = view.findViewById(R.id.goods_manager_empty_layout);
        mHintView = view.findViewById(R.id.goods_manager_collect_hint);
        mHintText = (TextView) view.findViewById(R.id.goods_hint_text);

        mUploadAdapter = new GoodsUploadAdapter(getActivity(), goodsInfos);
        mListView.setAdapter(mUploadAdapter);

        // Runs after the views are found, because initEmptyView does nothing while emptyView is
        // null.
        initEmptyView();

    }

    /**
     * Safe to call before the view exists; it does nothing then.
     */
    public void setShowHintView(boolean isShow){

        if (mHintView != null){
            if (isShow){
                mHintView.setVisibility(View.VISIBLE);
            } else{
                mHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        // Every time the page becomes visible after creation, the database is read again.
        if (isCreate && isVisibleToUser) {
            this.isVisibleToUser = true;
            initEmptyView();
            LoadDBTask loadDBTask = new LoadDBTask();
            loadDBTask.execute();
        }
    }

    private void initEmptyView(){
        if (emptyView != null){
            emptyView.findViewById(R.id.login_button).setVisibility(View.GONE);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods, 0, 0);
            emptyText.setText("您暂时没有商品上传");
        }
    }

    /**
     * doInBackground returns null both when no user is signed in and when the user has no pending
     * goods, so onPostExecute handles both cases as empty.
     */
    private class LoadDBTask extends AsyncTask<Void, Void, List<GoodsInfo>> {
        @Override
        protected List<GoodsInfo> doInBackground(Void... params) {
            mAccountManager = AccountManager.getInstance();

            User mCurUser = mAccountManager.getUser();
            if (mCurUser != null) {
                List<GoodsInfo> upLoadingGoods = UploadDB.getGoodsInfos(mCurUser.getUserId());
                if (upLoadingGoods != null && upLoadingGoods.size() != 0) {
                    return upLoadingGoods;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<GoodsInfo> upLoadingGoods) {
            // Old rows are dropped first, so a load that finds nothing leaves the list empty.
            goodsInfos.clear();

            // If no view exists yet, the rows are only stored; initViews later builds the adapter
            // on this same list.
            if (mListView == null) {
                if (upLoadingGoods != null) {
                    goodsInfos.addAll(upLoadingGoods);
                }
                return;
            }

            if (upLoadingGoods != null && upLoadingGoods.size() != 0) {
                mHintText.setText("商品会在网络顺畅后自动上传");

                mListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The hint about uploading later is hidden on Wi-Fi and shown on any other
                // connection.
                if (NetworkUtil.isWifi(getActivity())) {
                    mHintView.setVisibility(View.GONE);
                } else {
                    mHintView.setVisibility(View.VISIBLE);
                }
                goodsInfos.clear();
                goodsInfos.addAll(upLoadingGoods);
                mListView.onRefreshComplete();
                mUploadAdapter.notifyDataSetChanged();
            }

            // No pending goods: the list is hidden, the empty view is shown and the hint is
            // removed.
            if (goodsInfos.size() == 0 && mListView != null && emptyView != null) {
                mListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setShowHintView(false);
            }
        }
    }

    /**
     * Starts a fresh database read, for use after the pending uploads have changed.
     */
    public void refresh(){
        LoadDBTask loadDBTask = new LoadDBTask();
        loadDBTask.execute();
    }

}
