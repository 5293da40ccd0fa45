/*
 * Shows the signed-in user's favourited goods in a two-column pull-to-refresh grid. The list is
 * filtered by effectiveness, reduction and category values chosen in a filter dialog, and the user
 * can select items and remove them from favourites. loadData fetches page 0 and replaces the list,
 * while a pull-up advances mCurrentPage and loadMoreData appends the next page. Both load
 * callbacks reapply the selection state from mCurrentStatus. The edit button switches the top bar
 * into a cancel/delete mode, and delete sends the selected goods ids, then drops the matching
 * entries locally on success.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.model.user.CollectGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.CollectGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.goods.CollectGoodFilterDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

@Deprecated
@BindSource("商品收藏")
public class CollectGoodsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Both pairs use 0 and 1 for the same two modes: 0 is browsing, where tapping a tile can open
     * its detail page, and 1 is selection, where load callbacks mark every tile as selectable.
     */
    private static final int STATUS_EDIT = 0;
    private static final int STATUS_DELETE = 1;
    private static final int NORMAL_STATE = 0;
    private static final int EDIT_STATE = 1;

    private Topbar topBar;
    private TextView leftView;
    private View rightView;
    /**
     * btnEdit and btnFillter live inside rightView, which is inflated once and put back into the
     * top bar whenever delete mode is cancelled.
     */
    public ImageView btnEdit;
    public ImageView btnFillter;
    private TextView textRightView;
    public TextView btnDelete;
    public TextView btnCancel;
    /**
     * Created on the first filter tap and reused afterwards, so the same dialog instance and
     * listener serve every later tap.
     */
    private CollectGoodFilterDialog dialog;

    private PullToRefreshGridView mGridView;

    private CollectGoodsAdapter mAdapter;
    private ArrayList<CollectGoods> mData = new ArrayList<CollectGoods>();
    /**
     * Page index sent with each list request; it is 0 for a refresh and grows by one for each
     * pull-up.
     */
    private int mCurrentPage = 0;

    private Handler mHandler = new Handler();

    private User mUser;

    /**
     * Mode read by the item click handler, both load callbacks and the adapter; it is copied from
     * current_state when delete mode starts or is cancelled.
     */
    public int mCurrentStatus = 0;
    /**
     * Mode of the top bar itself, set to EDIT_STATE by switchEditStatus and back to NORMAL_STATE
     * by resetTopBar.
     */
    public int current_state;
    private GoodsServerApi mServerApi;
    /**
     * Shared by loadData and loadMoreData; deletion builds its own PPRequest instead.
     */
    private PPRequest mRequest = new PPRequest();

    private String mCateId = "";
    /**
     * Filter values sent with every list request; the filter dialog's confirm callback replaces
     * all three and reloads from page 0.
     */
    private String mIsEffective = "0";
    private String mIsReduce = "2";
    private PUIMultiStatesLayout mMultiStatusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_goods);

        topBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        topBar.setBackgroundResource(R.drawable.bg_white_topbar);

        topBar.setCenterContent("我收藏的商品");

        mServerApi = new GoodsServerApi(this);

        initTopbarView();
        initTopbar();
        initViews();

        // The first load is posted 300 ms after creation and shows the loading layout first; it
        // passes showDialog false, so no loading dialog is added on top.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mMultiStatusLayout.showLoadingLayout();
                loadData(false);
            }
        }, 300);

        StatisticsEntry.saveStatistics(this, "13", "0");
    }

    private void initTopbarView()
    {
        // Kept in rightView so resetTopBar can put the same edit and filter buttons back after
        // delete mode replaced them.
        rightView = LayoutInflater.from(this).inflate(R.layout.topbar_collect_goods, null);
        btnEdit = rightView.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnFillter = rightView.findViewById(R.id.btn_filter);
        btnFillter.setOnClickListener(this);

        leftView = new TextView(this);
        leftView.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        leftView.setText("取消");
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(6, 6, 6, 6);
        // Cancel leaves delete mode: restores the normal top bar, sets both mode fields to 0,
        // clears every item's select flag and hides the cancel and delete views.
        leftView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetTopBar();
                mCurrentStatus = current_state;
                showSelect(false);
                stateFinshorDetel(false);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows or hides the cancel and delete views together; before the first switchEditStatus,
     * textRightView is null and the call changes nothing.
     */
    private void stateFinshorDetel(boolean show)
    {
        if (show)
        {
            if (textRightView != null)
            {
                leftView.setVisibility(View.VISIBLE);
                textRightView.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            if (textRightView != null)
            {
                textRightView.setVisibility(View.GONE);
                leftView.setVisibility(View.GONE);
            }
        }
    }

    public void initTopbar()
    {
        topBar.setRightView(rightView);

        topBar.setDisplayLeft(true);
    }

    /**
     * Restores the title and the inflated edit/filter view and marks the bar NORMAL_STATE;
     * mCurrentStatus is updated separately by the caller.
     */
    private void resetTopBar()
    {
        current_state = NORMAL_STATE;
        topBar.setCenterContent("我收藏的商品");
        initTopbar();
    }

    private void initViews()
    {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);

        mGridView = (PullToRefreshGridView) findViewById(R.id.collect_goods_list);
        mAdapter = new CollectGoodsAdapter(this, mData);
        mGridView.setAdapter(mAdapter);
        // Mode BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the
        // next page.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // The page counter advances before the request is sent; a failed request steps it
                // back, and loadData sets it to 0.
                mCurrentPage++;
                loadMoreData();
            }
        });

        GridView list = mGridView.getRefreshableView();
        list.setNumColumns(2);
        list.setVerticalSpacing(DeviceUtil.dipToPx(this, 6));
        list.setHorizontalSpacing(DeviceUtil.dipToPx(this, 10));

        // A tap opens the goods detail page through ARouter only when isLose() is false and
        // mCurrentStatus is 0; otherwise it just records the analytics event. The route gets the
        // adapter row id as goodsId and sourceType 4.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CollectGoods collectGoods = (CollectGoods) mAdapter.getItem(position);
                if (!collectGoods.isLose() && mCurrentStatus == STATUS_EDIT)
                {
                    ARouter.getInstance()
                            .build("/goods/detail")
                            .withString("goodsId", String.valueOf(id))
                            .withString("storeId", collectGoods.getStoreId())
                            .withInt("sourceType", 4)
                            .navigation();
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Requests page mCurrentPage with the current filters and appends the results to mData; a null
     * or empty page leaves the list unchanged, so pulling up past the end only ends the spinner.
     */
    private void loadMoreData()
    {
        PPParamSet.JavaParam param = mServerApi.getCollectGoodsList(mCurrentPage, mIsEffective, mIsReduce, mCateId);

        mRequest.excute(new PPParamSet(param), (response) ->
        {
            // Ends the pull-up spinner whether the request failed or not.
            mGridView.onRefreshComplete();
            if (response.hasException())
            {
                mCurrentPage--;
                PPToast.show(response.getHeadExceptionMsg());
            }
            else
            {
                final ArrayList<CollectGoods> data = (ArrayList<CollectGoods>) response.getData(param.getTag());

                if (data != null && data.size() > 0)
                {
                    mData.addAll(data);
                }

                // Newly appended items get the same select flag as the rest, since showSelect
                // walks all of mData.
                if (mCurrentStatus == EDIT_STATE)
                {
                    showSelect(true);
                }
                else
                {
                    showSelect(false);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads page 0 and replaces mData. showDialog is true only after the filter dialog confirms,
     * which adds a blocking loading dialog; the initial load and pull-down rely on the loading
     * layout and spinner instead.
     */
    private void loadData(boolean showDialog)
    {
        // loadMore的时候加载更多，用的是mCurrentPage，所以currentPage一定要为0，否则会出错
        mCurrentPage = 0;

        if (showDialog)
        {
            showLoadingDialog(true, true);
        }

        PPParamSet.JavaParam param = mServerApi.getCollectGoodsList(mCurrentPage, mIsEffective, mIsReduce, mCateId);

        mRequest.excute(new PPParamSet(param), (response) ->
        {
            // The content layout is shown even on failure, so a failed first load shows the grid
            // area plus an error toast rather than staying on the loading layout.
            mMultiStatusLayout.showContentLayout();

            dismissLoadingDialog();
            mGridView.onRefreshComplete();

            if (response.hasException())
            {
                PPToast.show(response.getHeadExceptionMsg());
            }
            else
            {
                final ArrayList<CollectGoods> data = (ArrayList<CollectGoods>) response.getData(param.getTag());

                // Cleared only on success, so a failed refresh keeps the items already shown.
                mData.clear();
                if (data != null && data.size() > 0)
                {
                    mData.addAll(data);
                }

                // Made visible again because a deletion that empties the list sets the grid to
                // GONE.
                mGridView.setVisibility(View.VISIBLE);
                // With no items, the empty layout replaces the content layout shown at the start
                // of this callback.
                if (mData.size() == 0)
                {
                    mMultiStatusLayout.showEmptyLayout();
                }

                if (mCurrentStatus == EDIT_STATE)
                {
                    showSelect(true);
                }
                else
                {
                    showSelect(false);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_edit:
                switchEditStatus();
                break;
            case R.id.btn_filter:
                // Each confirm stores the chosen values, hands the effective and reduce values
                // back to the dialog through setType, and reloads with a loading dialog.
                if (dialog == null)
                {
                    dialog = new CollectGoodFilterDialog(this);
                    dialog.setListener(new CollectGoodFilterDialog.OnConfirmListener()
                    {
                        @Override
                        public void onConfirm(String isEffective, String isReduce, String cateId)
                        {
                            dialog.setType(isEffective, isReduce);
                            mIsEffective = isEffective;
                            mIsReduce = isReduce;
                            mCateId = cateId;
                            loadData(true);
                        }
                    });
                }
                dialog.show();
                break;
            // This id belongs to textRightView, which is in the top bar only while delete mode is
            // on.
            case R.id.delete_goods:
                cancelCollectGoods();
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy()
    {
        // Closes any loading dialog still up from a filter reload or a deletion before the
        // activity is torn down.
        dismissLoadingDialog();
        if (mServerApi != null)
        {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * 批量取消收藏
     */
    public void cancelCollectGoods()
    {
        // The selection is read from the adapter, not from the items' select flags; with nothing
        // selected the user gets a toast and no request is sent.
        int k = 0;
        if (mAdapter.getSelectGoods().size() == k)
        {
            PPToast.show("请最少选择一个再进行删除操作");
            return;
        }

        // The dialog cannot be cancelled by the user and is dismissed in the request callback.
        showLoadingDialog("正在删除...", false, false);

        // Collects the goods id of each selected item in selection order.
        ArrayList<String> goodsIds = new ArrayList<String>();
        for (int i = 0; i < mAdapter.getSelectGoods().size(); i++)
        {
            goodsIds.add(((CollectGoods) mAdapter.getSelectGoods().get(i)).getGoodsId());
        }

        mUser = AccountManager.getInstance().getUser();
        if (mUser != null)
        {
            // The same goodsIds list is used in the callback to find the entries to drop from
            // mData.
            PPParamSet.JavaParam param = mServerApi.collect(goodsIds, "1", "", "");

            new PPRequest().excute(new PPParamSet(param), (response) ->
            {
                dismissLoadingDialog();
                if (response.hasException())
                {
                    // On failure the list and selection stay as they were, and the error message
                    // is shown.
                    PPToast.show(response.getHeadExceptionMsg());
                    return;
                }

                // Only a true result changes the list; a false result just dismisses the dialog
                // and leaves the list and selection as they were.
                Boolean result = (Boolean) ((ResultData) response.getData(param.getTag())).getResult();
                if (result && result)
                {
                    // Matches by goods id rather than by object identity, so every entry in mData
                    // whose id was sent is removed. Example: ids [a, b] with mData [a, c, b]
                    // leaves [c].
                    ArrayList<CollectGoods> deleteItems = new ArrayList<CollectGoods>();
                    for (CollectGoods goods : mData)
                    {
                        for (String goodsId : goodsIds)
                        {
                            if (goods.getGoodsId().equals(goodsId))
                            {
                                deleteItems.add(goods);
                                break;
                            }
                        }
                    }

                    mData.removeAll(deleteItems);
                    mAdapter.getSelectGoods().clear();

                    // An emptied list hides the grid itself; the next successful loadData makes it
                    // visible again.
                    if (mData.size() == 0)
                    {
                        mGridView.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();

                    showToast("已将商品删除");
                }
            });
        }
    }

    /**
     * Sets every item's select flag to show, passes mCurrentStatus to the adapter and redraws the
     * grid.
     */
    private void showSelect(boolean show)
    {
        for (int i = 0; i < mData.size(); i++)
        {
            mData.get(i).setSelect(show);
            mAdapter.updateStatus(mCurrentStatus);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Enters delete mode: a new delete text view with id delete_goods is created on each call and
     * routed to onClick, the cancel view takes the left slot, and both mode fields become 1 before
     * the items are marked selectable.
     */
    private void switchEditStatus()
    {
        current_state = EDIT_STATE;

        textRightView = new TextView(this);
        textRightView.setId(R.id.delete_goods);
        textRightView.setText("删除");
        textRightView.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        textRightView.setGravity(Gravity.CENTER);
        textRightView.setPadding(6, 6, 6, 6);
        textRightView.setOnClickListener(this);

        topBar.setRightView(textRightView);
        topBar.setLeftView(leftView);
        mCurrentStatus = current_state;
        showSelect(true);
        stateFinshorDetel(true);
    }
}
