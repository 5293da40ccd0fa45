/*
 * Shows a pull-to-refresh list of goods for the logged-in account, or a VIP-only variant when the
 * fragment gets a "vip_value" argument. All loading goes through getAttentionStoreList1 and fills
 * the shared mGoodsDescs list, which the adapter holds by reference, so each change is followed by
 * notifyDataSetChanged. loadFristData fetches page 1 with a progress dialog and saves the server
 * load time. A pull-down runs loadMoreNew, which replaces the list with page 1, and reaching the
 * last row runs loadMore, which appends page mCurrentPage. initEmpty chooses between the list and
 * a placeholder based on login state and list size. setUserVisibleHint only acts once onCreate has
 * set isCreate.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.adapter.NewStyleAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.galvito.util.LogUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;

public class ConcernNewStyleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated and null before that; loadFristData and initEmpty check for null.
     */
    private AccountManager mAccountManager;
    /**
     * Passed to NewStyleAdapter and only ever cleared or refilled in place, so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<Goods> mGoodsDescs = new ArrayList<Goods>();
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private View mView;
    private TextView mHintTextView;
    private TextView emptyMessage;
    private Button login;
    private View emptyView;
    private NewStyleAdapter mAdapter;
    private GoodsServerApi mServerApi;
    private ILoadingLayout loadingLayout;

    private ExProgressDialog mDialog;

    private View mFooterView;
    private ProgressBar mProgress;
    private TextView mRefreshTextView;
    /**
     * Page that loadMore asks for next. Both first-page loads reset it to 2, and each non-empty
     * loadMore response adds one: after a first load it is 2, and two successful appends request
     * pages 2 and 3, leaving 4.
     */
    private int mCurrentPage = 1;
    /**
     * The scroll-to-top button appears once the first visible row index is above 2, that is from
     * index 3 on.
     */
    private static final int WHEN_FIRSTVISIBLEITEM = 2;
    private static final String CONCERN_NEW_STYLE_NAME = "time_file";// 保存时间的sharepreference的文件名
    /**
     * Written only by loadFristData from the response's load time, and read by all three loaders
     * as a request parameter.
     */
    private static final String NEW_TIME_NAME = "time";// 时间保存的字段名
    private SharedPreferencesHelper mSpHelper;
    private ImageView mScrolletoTop;// 返回顶部
    /**
     * Used to delay dismissing the dialog after a first-page load.
     */
    private Handler mHandler = new Handler();
    /**
     * setUserVisibleHint ignores visibility changes until onCreate has built the API object and
     * the dialog.
     */
    private boolean isCreate;
    /**
     * Comes from the arguments and is sent with every request; the value "1" also selects the VIP
     * icon and text in initEmpty.
     */
    private String mVipGrade = null;
    public static final String VIP_VALUE_PARAME = "1";
    public static final String VIP_VALUE = "vip_value";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAccountManager = AccountManager.getInstance();
        // Falls back to the context-taking getInstance when the no-argument one returns null.
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mServerApi = new GoodsServerApi(getActivity());
        mDialog = new ExProgressDialog(getActivity());
        // Outside taps cannot close the dialog; the response callbacks dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_style_concern, null);
        // Must exist before any loader runs, because every request reads NEW_TIME_NAME through it.
        mSpHelper = new SharedPreferencesHelper(getActivity(), CONCERN_NEW_STYLE_NAME);
        initViews(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 登录成功之后
     */
    public void login() {
        // The list is cleared first because loadFristData only requests data when the list is
        // empty.
        mGoodsDescs.clear();
        loadFristData();
    }

    /**
     * 列表为空时重新取数据
     */
    public void loadEmptyData() {
        // Reloads only when nothing is shown; loadFristData applies the same empty check.
        if (mGoodsDescs.size() == 0) {
            mGoodsDescs.clear();
            loadFristData();
        }
    }

    /**
     * 退出登录时清空列表数据
     */
    public void logout() {
        mGoodsDescs.clear();
        // The adapter is null before onCreateView has run.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The placeholder then follows whatever isLogin currently reports.
        initEmpty();
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.emchat_message_empyt_layout);
        emptyMessage = (TextView) emptyView.findViewById(R.id.empty_text);
        login = (Button) emptyView.findViewById(R.id.empty_button);
        // The second button is hidden; empty_button is the one initEmpty uses as the login button.
        emptyView.findViewById(R.id.login_button).setVisibility(View.GONE);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.new_style_concern_list);
        mHintTextView = (TextView) view.findViewById(R.id.hint_text);
        mListView = mRefreshListView.getRefreshableView();
        // Only pulling down from the top is enabled; appending at the end comes from the adapter's
        // scroll-to-last callback instead.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The labels go to the start (top) loading layout only, matching the PULL_FROM_START mode.
        loadingLayout = mRefreshListView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel("下拉刷新");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNew();
            }
        });
        // The footer must be inflated before it is added, and showFooterView and hideFooterView
        // rely on its progress bar and text.
        initFooterView();
        mRefreshListView.getRefreshableView().addFooterView(mFooterView);
        mScrolletoTop = (ImageView)view.findViewById(R.id.attention_scroller_to_top);
        mScrolletoTop.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is only ever shown here; scrolling back up does not hide it, only
                // scrolleToTop does.
                if (firstVisibleItem > WHEN_FIRSTVISIBLEITEM) {
                    mScrolletoTop.setVisibility(View.VISIBLE);
                }
            }
        });
        mAdapter = new NewStyleAdapter(getActivity(), mGoodsDescs);
        mAdapter.setAttention(true);
        // The adapter calls back when the list reaches its last item, and loadMore then appends
        // the next page.
        mAdapter.setListener(mListView, new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer pos) {
                loadMore();
            }
        });
        mRefreshListView.setAdapter(mAdapter);
        Bundle bundle = getArguments();
        // Any arguments bundle turns on the VIP division in the adapter, even without a vip_value
        // entry, in which case mVipGrade stays null.
        if (bundle != null) {
            mVipGrade = bundle.getString(VIP_VALUE);
            mAdapter.setVipDivision(true);
        }
    }

    /**
     * 设置提示框的出现
     * @param number 新款数量
     */
    private void setHintViewAnim(String number) {
        mHintTextView.setVisibility(View.VISIBLE);
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_new_style_enter_anim_in);
        mHintTextView.setAnimation(translateAnimation);
        // Fill-after keeps the view at the animation's end position until the delayed task below
        // clears the animation.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillBefore(false);
        // After 4000 ms the animation is cleared and the hint hidden, so each call shows the
        // banner for about four seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHintTextView.setAnimation(null);
                mHintTextView.setVisibility(View.GONE);
            }
        }, 4000);
        // The count is used as given, so "5" displays as "5件新款".
        mHintTextView.setText(number + "件新款");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("data", "onHiddenChanged:" + hidden);
    }

    private void initEmpty() {
        // Looks up the empty layout again when emptyMessage has not been bound yet.
        if (mView != null && emptyMessage == null) {
            emptyView = mView.findViewById(R.id.emchat_message_empyt_layout);
        }
        if (emptyView != null) {
            emptyMessage = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login_out, 0, 0);
            // The click listener is set again on every call; it opens LoginActivity with request
            // code 3.
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(loginActivity, 3);
                }
            });
            boolean isLogin = false;
            if (mAccountManager != null) {
                isLogin = mAccountManager.isLogin();
            }
            emptyMessage.setTextColor(getResources().getColor(R.color.text_color_CCCCCC));
            // There are three outcomes. Logged out shows the login prompt and hides the list.
            // Logged in with an empty list shows the VIP or "no followed stores" message. Logged
            // in with goods shows the list.
            if (isLogin) {
                login.setVisibility(View.GONE);
                // The VIP check needs mVipGrade to equal "1" exactly; null or any other value gets
                // the store icon and text.
                if (mVipGrade != null && mVipGrade.equals(VIP_VALUE_PARAME)) {
                    emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_vip_enjoy, 0, 0);
                } else {
                    emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.store, 0, 0);
                }
                if (mGoodsDescs.size() == 0) {
                    if (mVipGrade != null && mVipGrade.equals(VIP_VALUE_PARAME)) {
                        emptyMessage.setText("会员专区的商品都是批发商的私\n密新款，只有高级会员买家才\n有权限查看哦");
                        emptyMessage.setTextSize(13);
                    } else {
                        emptyMessage.setText("您还没有关注过店铺");
                        emptyMessage.setTextSize(18);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    mRefreshListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login_out, 0, 0);
                emptyView.setVisibility(View.VISIBLE);
                emptyMessage.setTextSize(13);
                mRefreshListView.setVisibility(View.GONE);
                emptyMessage.setText("您还没有登录");
                login.setVisibility(View.VISIBLE);
                login.setText("登录/注册");
            }
        }
    }

    /**
     * 下拉刷新时重新加载第一页数据
     */
    private void loadMoreNew() {
        // Does nothing when logged out; unlike loadFristData it neither checks mAccountManager for
        // null nor shows the dialog.
        if (mAccountManager.isLogin()) {
            showFooterView();
            mServerApi.getAttentionStoreList1(mAccountManager.getUser(), 1, mSpHelper.getString(NEW_TIME_NAME), mVipGrade, new ApiListener<GoodsModel>() {
                @Override
                public void onResponse(ApiResponse<GoodsModel> response) {
                    mRefreshListView.onRefreshComplete();
                    mDialog.dismiss();
                    if (response.hasError()) {
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.not_front_network));
                        }
                    } else {
                        // Page 1 has just been loaded, so the next append asks for page 2, even
                        // when this response was empty.
                        mCurrentPage = 2;
                        GoodsModel goodsModel = response.get();
                        // The list is cleared before the response is checked, so an empty or null
                        // result leaves nothing on screen.
                        mGoodsDescs.clear();
                        if (goodsModel != null ) {
                            ArrayList<Goods> goods = goodsModel.getGoods();
                            if (goods != null && goods.size() != 0) {
                                mGoodsDescs.addAll(goods);
                            } else {
                                initEmpty();
                            }
                            // Any count other than the exact string "0" shows the new-goods
                            // banner.
                            if (!goodsModel.getUpdateGoodsNumber().equals("0")) {
                                setHintViewAnim(goodsModel.getUpdateGoodsNumber());
                            }
                        } else {
                            initEmpty();
                        }
                    }
                    // Runs on success and on error alike, so the adapter and placeholder always
                    // match the current list.
                    mAdapter.notifyDataSetChanged();
                    initEmpty();
                }
            });
        }
    }

    /**
     * 列表为空时加载第一页数据
     */
    public void loadFristData() {
        // Loads only when logged in and the list is empty, so repeated visibility changes do not
        // refetch a list that is already filled.
        if (mAccountManager != null && mAccountManager.isLogin() && mGoodsDescs.size() == 0)  {
            showFooterView();
            mDialog.setMessage("加载中...");
            mDialog.show();
            mServerApi.getAttentionStoreList1(mAccountManager.getUser(), 1, mSpHelper.getString(NEW_TIME_NAME), mVipGrade, new ApiListener<GoodsModel>() {
                @Override
                public void onResponse(ApiResponse<GoodsModel> response) {
                    mRefreshListView.onRefreshComplete();
                    // The dialog is dismissed 300 ms after the response, not at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 300);
                    if (response.hasError()) {
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.not_front_network));
                        }
                    } else {
                        mCurrentPage = 2;
                        GoodsModel goodsModel = response.get();
                        if (goodsModel != null) {
                            ArrayList<Goods> data = goodsModel.getGoods();
                            // Unlike loadMoreNew, an empty page here keeps the current list
                            // instead of clearing it.
                            if (data != null && data.size() != 0) {
                                mGoodsDescs.clear();
                                mGoodsDescs.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (!goodsModel.getUpdateGoodsNumber().equals("0")) {
                                setHintViewAnim(goodsModel.getUpdateGoodsNumber());
                            }
                            // Saves the response's load time under NEW_TIME_NAME; all later
                            // requests send it back.
                            mSpHelper.saveString(NEW_TIME_NAME, String.valueOf(goodsModel.getLoadtime()));// 保存返回的时间
                        }
                    }
                    // Runs after every response, error included, so the placeholder reflects the
                    // result.
                    initEmpty();
                }
            });
        }
    }

    private void showFooterView() {
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
    }

    private void initFooterView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView) mFooterView.findViewById(R.id.footer_refresh_text);
    }

    private void hideFooterView() {
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");
    }

    private void loadMore() {
        // Requests mCurrentPage with the same user, saved time and VIP value as the first-page
        // loads.
        mServerApi.getAttentionStoreList1(mAccountManager.getUser(), mCurrentPage, mSpHelper.getString(NEW_TIME_NAME), mVipGrade, new ApiListener<GoodsModel>() {
            @Override
            public void onResponse(ApiResponse<GoodsModel> response) {
                // Errors are ignored, which leaves the footer and page number unchanged so the
                // next scroll to the end retries the same page.
                if (!response.hasError()) {
                    GoodsModel goodsModel = response.get();
                    // A null model or an empty page marks the footer as fully loaded and stops the
                    // page counter from advancing.
                    if (goodsModel == null) {
                        hideFooterView();
                    } else {
                        ArrayList<Goods> goods = goodsModel.getGoods();
                        if (goods != null && goods.size() != 0) {
                            // 有数据的时候才显示出来
                            if (!goodsModel.getUpdateGoodsNumber().equals("0")) {
                                setHintViewAnim(goodsModel.getUpdateGoodsNumber());
                            }
                            mGoodsDescs.addAll(goods);
                            // Advanced only after goods were appended, so an empty reply does not
                            // skip a page.
                            mCurrentPage++;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            hideFooterView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        scrolleToTop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate has run, visibility changes are passed to the superclass and nothing
        // else.
        if (isCreate) {
            if (isVisibleToUser) {
                // Page start and end are reported to StatService under the class's simple name.
                StatService.onPageStart(getActivity(), getClass().getSimpleName());
                // The placeholder is refreshed first, and then the first page is loaded if the
                // list is empty.
                initEmpty();
                loadFristData();
            } else {
                StatService.onPageEnd(getActivity(), getClass().getSimpleName());
            }
        }
    }

    /**
     * 列表滚动到顶部并隐藏返回顶部按钮
     */
    public void scrolleToTop() {
        if (mListView != null && mScrolletoTop != null) {
            mListView.setSmoothScrollbarEnabled(true);
            // setSelection(0) jumps straight to the first row, and the button is hidden until the
            // onScroll threshold is passed again.
            mListView.setSelection(0);
            mScrolletoTop.setVisibility(View.GONE);
        }
    }
}
