/*
 * Shows one listing type's goods (mCurrentShow, "1" or "2") as a paged, pull-to-refresh list
 * fetched through the host GoodsManagerActivity's server APIs. Nothing loads until onCreate has
 * run and the page becomes visible with an empty list while the activity reports isRuning;
 * firstLoadData then fetches the first page behind a progress dialog. Pulling down reloads from
 * page 1 and pulling up appends the page held in mCurrentPage. A tapped row is remembered in
 * mCurrentGoods and opened for editing, and loadGoodsInfos later redraws that row. Every goods
 * total that comes back is handed to the activity through setGoodsTotal.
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

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.seller.GoodTotal;
import com.sydato.app.bundle.account.model.Store;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.adapter.GoodsAdapter;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上架或者下架的商品管理.
 */
public class GoodsManagerUpAndDownFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Set in onCreate; setUserVisibleHint can be called before the fragment is created, and
     * without this flag it would start a load too early.
     */
    private boolean isCreate;
    private GoodsManagerActivity activity;

    /** 加载框 */
    private ExProgressDialog mExDialog;

    /** 用户信息 */
    private AccountManager mAccountManager;

    /** listview */
    public PullToRefreshListView mListView;

    /** listview 的数据 */
    public ArrayList<Goods> mGoods = new ArrayList<Goods>();

    /** listview 的适配器 */
    public GoodsAdapter mAdapter;

    /** 当前显示的上架或下架1、2 */
    public String mCurrentShow = "1";

    /**
     * Arguments key that stores mCurrentShow, so the type survives when the system recreates the
     * fragment.
     */
    private static final String KEY_CURRENT_SHOW = "KEY_CURRENT_SHOW";

    /** 下一页的获取 */
    public int mCurrentPage = 1;

    /**
     * Shown instead of mListView whenever a load leaves mGoods empty.
     */
    public View emptyView;

    /**
     * Used when the system recreates the fragment; onCreate then reads the type back from the
     * arguments.
     */
    public GoodsManagerUpAndDownFragment(){
    }

    /**
     * Sets the type in the field for immediate use and in the arguments bundle for recreation.
     */
    public GoodsManagerUpAndDownFragment(String show){
        this.mCurrentShow = show;
        Bundle args = new Bundle();
        args.putString(KEY_CURRENT_SHOW, show);
        setArguments(args);
    }

    /**
     * Returns the live list that the adapter draws from, so changes made through it show after the
     * next notifyDataSetChanged.
     */
    public ArrayList<Goods> getDatas(){
        return mGoods;
    }

    public static GoodsManagerUpAndDownFragment newInstance(String curShow){
        return new GoodsManagerUpAndDownFragment(curShow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The type comes from the arguments, which a fragment the system recreates keeps.
        if (getArguments() != null){
            // Falls back to the current field value, which is "1" after the no-argument
            // constructor.
            mCurrentShow = getArguments().getString(KEY_CURRENT_SHOW, mCurrentShow);
        }
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View mView = inflater.inflate(R.layout.fragment_goods_manager_up_down, null);

        initViews(mView);

        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();

        GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

        // Skipped while the host activity's isDelete flag is set; a null activity still lets the
        // call through.
        if (activity == null || !activity.isDelete){
            mAccountManager = AccountManager.getInstance();

            if (mAccountManager != null && mAccountManager.isLogin()){
                // Only an error from this call is acted on: a toast, and only while the fragment
                // is attached.
                loadStoreDetail(mAccountManager.getUser().getUserId());
            }
        }

    }

    /**
     * 判断fragment是显示还是隐藏.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

        if (activity != null){
            // Loads only when the list is still empty, so returning to a tab that already has rows
            // does not reload it.
            if (isCreate && isVisibleToUser){
                if (mGoods.size() == 0 && activity.isRuning){
                    // Resets the page so firstLoadData asks for page 1.
                    mCurrentPage = 1;

                    // The dialog is normally built in initViews, but the hint can arrive before
                    // the view exists.
                    if (mExDialog == null){
                        mExDialog = new ExProgressDialog(getActivity());
                        mExDialog.setCanceledOnTouchOutside(false);
                    }

                    mExDialog.setMessage("加载中...");
                    mExDialog.show();
                    firstLoadData();
                }
            }
        }


    }

    /** 当前的位置 */
    public int currentPos;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        activity = (GoodsManagerActivity) getActivity();

        if (activity != null){
            // The item comes from the parent's own adapter, which counts the list's header row, so
            // position 1 is the first goods and position-1 is its index in mGoods.
            Goods item = (Goods) parent.getAdapter().getItem(position);

            this.mCurrentGoods = item;
            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            intent.putExtra("PARAM_GOODS_ID", mCurrentGoods.getGoodsdId());
            intent.putExtra("PARAM_STORE_ID", mCurrentGoods.getStoreId());
            intent.putExtra("PARAM_IS_EDIT", true);
            intent.putExtra("PARAM_EDIT_EVENT", mCurrentShow);
            intent.putExtra("PARAM_EDIT_POSITION", position-1);
            currentPos = position-1;
            // Started from the activity with request code 100, so the activity receives the
            // result; mCurrentGoods marks the row that loadGoodsInfos refreshes.
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * Hides the login button, sets the goods icon and picks the message by type: "2" gets one text
     * and any other value the other.
     */
    private void initEmptyView(){
        emptyView.findViewById(R.id.login_button).setVisibility(View.GONE);

        TextView text = (TextView) emptyView.findViewById(R.id.empty_text);
        text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods, 0, 0);

        if (mCurrentShow.equals("2")){
            text.setText("您暂时没有上架商品");
        } else{
            text.setText("您暂时没有下架商品");
        }
    }

    private void initViews(View view){
        mListView = (PullToRefreshListView) view.findViewById(R.id.goods_manager_list);
        emptyView = view.findViewById(R.id.goods_manager_empty_layout);
        mAdapter = new GoodsAdapter(getActivity(), mGoods);

        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        initEmptyView();

        // The two-way listener gives separate callbacks for pulling down and pulling up.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
                // A pull-down always restarts at page 1; firstLoadData then moves the page to 2 on
                // success.
                mCurrentPage = 1;
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
                loadMoreData();
            }
        });

        // Built here so the delayed dismiss in firstLoadData always has a dialog to close.
        if (mExDialog == null){
            mExDialog = new ExProgressDialog(getActivity());
            mExDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Fetches only the totals and passes them to the activity. The activity is cast and used
     * without a null check, so the fragment must be attached.
     */
    private void loadTotal(){
        activity = (GoodsManagerActivity) getActivity();

        activity.mStoreServerApi.getGoodsTotal(new ApiListener<GoodTotal>() {

			@Override
			public void onResponse(ApiResponse<GoodTotal> response) {
				if (response.hasError()) {
                    // getResources throws once the fragment is detached, so the toast is shown
                    // only while it is still added.
                    if (isAdded())
                        ToastUtil.show(activity, getResources().getString(R.string.not_front_network));
				} else {
					GoodTotal data = response.get();
					if (data != null) {
						// The activity is read again when the response arrives, because it may
						// have gone since the request.
						GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

						if (activity != null){
							activity.setGoodsTotal(data);
						}
					}
				}
			}
		});
    }

    private void loadStoreDetail(String user_id){
        activity = (GoodsManagerActivity) getActivity();

        if (activity != null){
            activity.mStoreServerApi.getStoreDetail2(user_id, new ApiListener<Store>() {
                @Override
                public void onResponse(ApiResponse<Store> response){
                    if (response.hasError()){
                        if (isAdded())
                            ToastUtil.show(activity, getResources().getString(R.string.not_front_network));
                    }
                }
            });
        }
    }

    public Goods mCurrentGoods;

    /**
     * 刷新指定商品.
     */
    public void loadGoodsInfos(){


        // When no goods has been opened, only the totals are refreshed.
        if (mCurrentGoods == null){
            loadTotal();
        } else{

            activity = (GoodsManagerActivity) getActivity();
            // One request returns both the goods detail and the totals, under the map keys read
            // below.
            activity.mGoodsServerApi.getGoodsDetailAndTotal(mCurrentGoods.getGoodsdId(), new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response){
                    if (response.hasError()){
                        if (isAdded())
                            ToastUtil.show(activity, getResources().getString(R.string.not_front_network));
                    } else{
                        HashMap<String, Object> map = response.get();
                        Goods detail = (Goods) map.get("1001");
                        GoodTotal total = (GoodTotal) map.get("6006");

                        // A returned detail takes the opened goods' row, which is then redrawn.
                        if (detail != null){
                            // indexOf relies on Goods.equals. If the row is no longer in the list,
                            // the index is -1, nothing is replaced and the adapter is still
                            // notified.
                            int index = mGoods.indexOf(mCurrentGoods);
                            if (index >= 0){
                                mGoods.set(index, detail);
                                mCurrentGoods = detail;
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        if (total != null){
                            GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

                            if (activity != null){
                                activity.setGoodsTotal(total);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * The parameter shadows the field of the same name; the given goods go to the adapter, not
     * straight into this list.
     */
    public void addGoods(ArrayList<Goods> mGoods){
        mAdapter.addGoods(mGoods);
    }

    /**
     * Takes the caller's page, so the next pull-up continues from it.
     */
    public void updateGoods(ArrayList<Goods> mGoods, int mCurrentPage){
        this.mCurrentPage = mCurrentPage;
        mAdapter.upDateGoods(mGoods);
    }

    public void removeGoods(Goods mGoods){

        // The adapter exists only after onCreateView, so an earlier call does nothing.
        if (mAdapter != null){
            mAdapter.removeGoods(mGoods);
        }
    }

    /**
     * Appends page mCurrentPage. After a first load sets the page to 2, a pull-up asks for page 2,
     * appends it and moves to 3. An empty page leaves the number unchanged, so the next pull-up
     * asks for the same page again.
     */
    private void loadMoreData(){
        activity = (GoodsManagerActivity) getActivity();

        if (activity != null){
            activity.mStoreServerApi.getGoodsListAndTotal(mCurrentShow, mCurrentPage, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response){
                    // Ends the pull indicator before anything else, for both success and error.
                    mListView.onRefreshComplete();

                    if (response.hasError()){
                        if (isAdded())
                            ToastUtil.show(getActivity(), getResources().getString(R.string.not_front_network));
                        // The rows already shown stay up; the empty view is only for no goods.
                        if (mGoods.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else{

                        HashMap<String, Object> map = response.get();
                        GoodsModel data = (GoodsModel) map.get("1000");
                        GoodTotal total = (GoodTotal) map.get("6006");

                        if (data != null && data.getGoods() != null && data.getGoods().size() != 0){
                            ArrayList<Goods> newData = data.getGoods();

                            mGoods.addAll(newData);
                            mCurrentPage++;
                        }

                        mAdapter.notifyDataSetChanged();

                        if (total != null){
                            GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

                            if (activity != null){
                                activity.setGoodsTotal(total);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Loads the page in mCurrentPage, which every caller sets to 1 first. On success it replaces
     * the list and moves to page 2, so the next pull-up gets the second page.
     */
    public void firstLoadData(){
        activity = (GoodsManagerActivity) getActivity();

        if (activity != null){
            activity.mStoreServerApi.getGoodsListAndTotal(mCurrentShow, mCurrentPage, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response){
                    mListView.onRefreshComplete();

                    // Closes the dialog 300 ms later through the activity's handler, on every
                    // response, including when this load was started by a pull-down with no dialog
                    // showing.
                    activity.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run(){
                            mExDialog.dismiss();
                        }
                    }, 300);

                    if (response.hasError()){
                        if (isAdded())
                            ToastUtil.show(getActivity(), getResources().getString(R.string.not_front_network));
                        // The rows already shown stay up; the empty view is only for no goods.
                        if (mGoods.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else{

                        HashMap<String, Object> map = response.get();
                        GoodsModel data = (GoodsModel) map.get("1000");
                        GoodTotal total = (GoodTotal) map.get("6006");

                        // Old rows are cleared only on success. A failed request keeps them in
                        // mGoods, and on screen.
                        mGoods.clear();

                        if (data != null && data.getGoods() != null && data.getGoods().size() != 0){
                            ArrayList<Goods> newData = data.getGoods();
                            mGoods.addAll(newData);
                            mCurrentPage = 2;

                            // Pull-up is switched on only when the first page holds at least 10
                            // goods. With 12 the mode becomes BOTH; with 7 it is left as it was.
                            if (data.getGoods().size() >= 10){
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        }

                        // Chooses between the empty view and the list from the final row count.
                        if (mGoods.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else{
                            emptyView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }

                        mAdapter.notifyDataSetChanged();

                        // This local shadows the field and is read again at response time.
                        GoodsManagerActivity activity = (GoodsManagerActivity) getActivity();

                        if (total != null && activity != null){
                            activity.setGoodsTotal(total);
                        }
                    }
                }
            });
        }


    }

}
