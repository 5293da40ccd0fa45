/*
 * Lists the user's collected goods in a two-column pull-to-refresh grid, with a delete mode in
 * which items are selected and then removed from the collection. loadData fetches page 1 and
 * replaces mData; loadMoreData appends the page held in mCurrentPage; fiterDatas changes the
 * status and category filters and then reloads. mData is handed to the adapter when it is built,
 * and each change is followed by notifyDataSetChanged. mCurrentStatus decides whether taps open a
 * goods page and whether loaded items show select marks, while cancelCollectGoods drops the
 * selected goods from mData only when the server answers 2.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.CollectGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.mine.CollectGoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.adapter.CollectGoodsAdapter;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;

/**
 * 收藏商品的页面
 */
public class CollectGoodsFragment extends BaseFragment {
    // 正常状态
    private static final int STATUS_EDIT = 0;
    // 删除状态
    private static final int STATUS_DELETE = 1;

    private PullToRefreshGridView mGridView;
    private CollectGoodsAdapter mAdapter;
    private GoodsServerApi mServerApi;
    private ArrayList<CollectGoods> mData = new ArrayList<>();
    /**
     * Next page for loadMoreData: 1 before any data, 2 after a non-empty first page, then one more
     * for each non-empty extra page.
     */
    private int mCurrentPage = 1;
    /**
     * Public and never changed in this class; the tap handler and both loaders read it.
     */
    public int mCurrentStatus = STATUS_EDIT;
    private ExProgressDialog mDialog;
    private CollectGoodsActivity mCllectGoodsActivity;
    private View mEmptyView;
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Filters sent with every list request; set by fiterDatas and 0 until then.
     */
    private int goodsStatus = 0;
    private int cate_id = 0;

    /**
     * Returns the goods status filter, not mCurrentStatus.
     */
    public int getStatus() {
        return goodsStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_list, null);
        initTopbar();
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载中...");
        initViews(view);
        mServerApi = new GoodsServerApi(getActivity());
        // Order matters: the dialog and the views must exist before loadData, which shows the
        // dialog and whose callback writes to the grid and the empty view.
        loadData();
        return view;
    }

    /**
     * 选择图标显示
     */
    public void showSelect(boolean isShow) {
        // Sets every item's select flag and passes the current mode to the adapter, then refreshes
        // once; the loaders call it so that new items match the mode.
        for (int i = 0; i < mData.size(); i++) {
            CollectGoods collectGoods = mData.get(i);
            collectGoods.setSelect(isShow);
            mAdapter.updateStatus(mCurrentStatus);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopbar();
        }
    }

    private void initTopbar() {
        // Runs again whenever the fragment is shown; the cast fails if the host is not a
        // CollectGoodsActivity.
        mCllectGoodsActivity = (CollectGoodsActivity) getActivity();
    }

    /**
     * 取消收藏选中的商品
     */
    public void cancelCollectGoods() {
        // With nothing selected it only shows a toast. Otherwise it gathers the selected goods ids
        // and sends them, but only for a logged-in user.
        if (mAdapter.getSelectGoods().size() == 0) {
            ToastUtil.show(getActivity(), "请最少选择一个再进行删除操作");
        } else {
            mDialog.setMessage("正在删除...");
            mDialog.show();
            final ArrayList<String> goodsId = new ArrayList<>();
            for (int i = 0; i < mAdapter.getSelectGoods().size(); i++) {
                CollectGoods collectGoods = (CollectGoods) mAdapter.getSelectGoods().get(i);
                goodsId.add(collectGoods.getGoodsId());
            }
            if (mAccountManager.isLogin()) {
                mServerApi.collect(mAccountManager.getUser(), goodsId, "1", new ApiListener<Integer>() {
                    @Override
                    public void onResponse(ApiResponse<Integer> response) {
                        mDialog.dismiss();
                        // Only an Integer response of 2 removes items locally; any other value,
                        // null or an error leaves the grid as it was.
                        if (!response.hasError()) {
                            Integer check = response.get();
                            if (check != null && check == 2) {
                                ArrayList<CollectGoods> tempList = new ArrayList<CollectGoods>();
                                // Collects each mData entry whose goods id matches a sent id,
                                // stopping at the first match, then removes them all at once so
                                // that mData is not changed while it is being walked. Example:
                                // mData holds A, B and C and the ids sent are B and C, so only A
                                // is left; if the list ends up empty, the empty view replaces the
                                // grid.
                                for (CollectGoods collectShop : mData) {
                                    for (String id : goodsId) {
                                        if (collectShop.getGoodsId().equals(id)) {
                                            tempList.add(collectShop);
                                            break;
                                        }
                                    }
                                }
                                mData.removeAll(tempList);
                                if (mData.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mGridView.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * grideview设置
     */
    private void initGridView() {
        // BOTH turns on pull-down refresh (loadData) and pull-up paging (loadMoreData).
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // 刷新
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // 下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData();

            }

            // 上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMoreData();

            }
        });

        GridView gridView = mGridView.getRefreshableView();
        // 设置gridview的列数为两列
        gridView.setNumColumns(2);
        // 设置行间距
        gridView.setVerticalSpacing(DeviceUtil.dipToPx(getActivity(), 6));
        // 设置列间距
        gridView.setHorizontalSpacing(DeviceUtil.dipToPx(getActivity(), 10));
        // grideview条目点击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // Taps do nothing in delete mode or on items flagged isLose; in the normal mode
                // they open the goods page.
                if (mCurrentStatus == STATUS_DELETE)
                    return;
                CollectGoods item = (CollectGoods) mAdapter.getItem(position);
                // 判断商品是否下架
                if (item.isLose()) {
                    return;
                }
                if (mCurrentStatus == STATUS_EDIT) {
                    Intent intent = new Intent(getActivity(),
                            GoodsActivity.class);
                    // The goods id comes from the row id the adapter reports, not from
                    // item.getGoodsId().
                    intent.putExtra("PARAM_GOODS_ID", "" + id);
                    intent.putExtra("PARAM_STORE_ID", item.getStoreId());
                    getActivity().startActivity(intent);

                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.collect_list);
        mEmptyView = view.findViewById(R.id.empty_collect_goods_layout);
        initGridView();
        mAdapter = new CollectGoodsAdapter(getActivity(), mData);
        mGridView.setAdapter(mAdapter);
        // The empty view starts hidden until the first load shows whether there is any data.
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 上拉加载更多数据
     */
    private void loadMoreData() {
        // Requests mCurrentPage with the current filters. A non-empty page is appended and moves
        // the page on; an empty one changes neither mData nor the page, so the next pull asks for
        // the same page again. Example: after a first load, mCurrentPage is 2, and a pull-up that
        // returns 10 items appends them and makes it 3.
        mServerApi.getCollectGoodsList(mCurrentPage, goodsStatus, cate_id, new ApiListener<ArrayList<CollectGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CollectGoods>> response) {
                // The refresh spinner is stopped before the error check, so a failed request does
                // not leave it running.
                mGridView.onRefreshComplete();
                if (!response.hasError()) {
                    ArrayList<CollectGoods> goods = response.get();
                    if (goods != null && goods.size() > 0) {
                        mData.addAll(goods);
                        mCurrentPage++;
                        mEmptyView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }
                    // Applies the select marks again for the current mode, so newly added items
                    // match.
                    if (mCurrentStatus == STATUS_DELETE) {
                        showSelect(true);
                    } else {
                        showSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 按状态和分类筛选数据并重新加载
     */
    public void fiterDatas(int status, int cate_id) {
        // Stores both filters and then reloads from page 1, replacing the whole list.
        goodsStatus = status;
        this.cate_id = cate_id;
        loadData();
    }

    /**
     * 下拉刷新 数据加载
     */
    private void loadData() {
        mDialog.setMessage("加载中...");
        mDialog.show();
        // Always asks for page 1. On success it clears mData, so items from a previous filter
        // never mix with new ones; on error the old list stays on screen.
        mServerApi.getCollectGoodsList(1, goodsStatus, cate_id, new ApiListener<ArrayList<CollectGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CollectGoods>> response) {
                mGridView.onRefreshComplete();
                mDialog.dismiss();
                if (!response.hasError()) {
                    ArrayList<CollectGoods> goods = response.get();
                    mData.clear();
                    // After an empty result the page stays 1, so the next pull-up asks for page 1
                    // again.
                    mCurrentPage = 1;
                    if (goods != null && goods.size() > 0) {
                        mData.addAll(goods);
                        mCurrentPage = 2;
                    }
                    if(mData.size() != 0){
                        mEmptyView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }else{
                        mEmptyView.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    }
                    if (mCurrentStatus == STATUS_DELETE) {
                        showSelect(true);
                    } else {
                        showSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
