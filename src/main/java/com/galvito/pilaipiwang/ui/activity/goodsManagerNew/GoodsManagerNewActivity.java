/*
 * Shows a seller's goods in four tabbed lists, with counts in the tab titles, a keyword search, a
 * category filter drawer and a publish/re-upload button. initView reads the launch extras first,
 * because they fix the screen type, the starting tab and the filters that every list fragment is
 * built with. Counts come back through onRefreshGoodsCount, and categories come back through
 * onShowCateData, which opens the drawer. A search or filter starts a new instance of this
 * activity in result mode with the filter-page flag set. EventBus messages refresh the counts and
 * move the screen to the uploading tab.
 */
package com.galvito.pilaipiwang.ui.activity.goodsManagerNew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.belreren.dialog.ExProgressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.contract.store.GoodsManagerContract;
import com.galvito.pilaipiwang.model.eventbus.GoodsManagerMessage;
import com.galvito.pilaipiwang.model.goods.ReleaseGoodsMessage;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.store.GoodsManagerCount;
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel;
import com.galvito.pilaipiwang.net.seller.ExamApi;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.ExaminationActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.store.GoodsCateAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.goods.SelectVideoDialog;
import com.galvito.pilaipiwang.ui.fragment.GoodsManagerListFragment;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.module.goods.PPGoodsUploadManager;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsManagerNewActivity extends PPBaseMvpActivity<GoodsManagerContract.Presenter> implements GoodsManagerContract.IView {
    private static final String TAG = "GoodsManagerNewActivity";
    /**
     * Intent extra for the screen type. initExtraData falls back to KEY_MANAGER_COMMON when it is
     * absent.
     */
    private static final String KEY_GOODS_MANAGER_TYPE = "KEY_GOODS_MANAGER_TYPE";
    private ExProgressDialog mDialog;


    // 常规商品管理
    public static final int KEY_MANAGER_COMMON = 1;
    // 视频商品管理
    public static final int KEY_MANAGER_GOODS_VIDEO = 2;
    public static final int KEY_MANAGER_SEARCH = 2;
    /**
     * Used as an ifShow value. In initTabView it selects the fourth tab, index 3.
     */
    public static final int KEY_MANAGER_UPLOADING = 3;

    @BindView(R.id.dl_goods_classify)
    DrawerLayout dlClassify;
    @BindView(R.id.rv_cate)
    RecyclerView rvCate;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.ll_classify)
    LinearLayout llClassify;


    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.toolbar)
    View mToolBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.search_bar)
    SearchBarView searchBarView;
    @BindView(R.id.vp_goods_manager)
    ViewPager2 vpGoodsManager;

    /**
     * KEY_MANAGER_COMMON for the normal screen, or KEY_MANAGER_GOODS_VIDEO for a result screen
     * launched by toGoodsCateAc. Each fragment receives it, and only the common type loads counts
     * at start.
     */
    private int acType;
    /**
     * The order of these titles fixes the tab indices. getTabAt(0..3), fragments.get(3), the
     * switches in toEditAc, toGoodsCateAc and the filter click, and the label checks in
     * onTabSelected all depend on it.
     */
    private String[] mTitles = {"上架", "下架", "讲解商品", "上传中"};
    // 商品管理类型 0:下架商品 1:上架商品
    public static final int KEY_MANAGER_SALE_OUT = 0;
    public static final int KEY_MANAGER_PUT_WAY = 1;
    /**
     * Chooses the starting tab in initTabView: 0 gives tab 1, 2 gives tab 2 and 3 gives tab 3. The
     * default 1 leaves tab 0 selected.
     */
    private int mIfShow = 1;

    //搜索关键字
    private static final String KEY_GOODS_MANAGER_SEARCH_NAME = "KEY_GOODS_MANAGER_SEARCH_NAME";
    private String mSearchName = "";

    //商品分类
    private static final String KEY_GOODS_MANAGER_CATE = "KEY_GOODS_MANAGER_CATE";
    private static final String KEY_GOODS_MANAGER_FILTER_PAGE = "KEY_GOODS_MANAGER_FILTER_PAGE";
    /**
     * Replaced by the launch extra only on result screens. Each fragment is created with the list
     * held here at that moment.
     */
    private ArrayList<Integer> mCateIds = new ArrayList<>();
    /**
     * Filled once in initTabLayout. The pager adapter hands back these same instances, which lets
     * the upload click cast index 3 directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PPRequest mRequest = new PPRequest();

    private GoodsCateAdapter cateAdapter;
    //商品类型
    private static final String KEY_GOODS_MANAGER_IF_SHOW = "KEY_GOODS_MANAGER_IF_SHOW";
    /**
     * Any result for this request code, whatever its result code, broadcasts a ReleaseGoodsMessage
     * of type 3.
     */
    private static final int REQUEST_CODE_GOODS_MANAGER_EDIT = 0x07;

    private File mTmpFile;

    private SelectVideoDialog mSelectVideoDialog;
    @BindView(R.id.tv_upload_goods)
    PUIRoundTextView tvUploadGoods;
    @BindView(R.id.pui_housekeeper_layout)
    PUIRelativeLayout mPuiHousekeeperLayout;
    @BindView(R.id.iv_housekeeper_down)
    ImageView mIvHousekeeperDown;
    @BindView(R.id.rl_housekeeper)
    RelativeLayout mRlHousekeeper;

    @Override
    public GoodsManagerContract.Presenter attachPresenter() {
        return new GoodsManagerContract.Presenter(this);
    }




    /**
     * Reacts only to REFRESH_GOODS_COUNT and reloads the counts through the presenter. Other
     * message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDialogEvent(GoodsManagerMessage message) {
        if (message.getType() == GoodsManagerMessage.REFRESH_GOODS_COUNT) {
            mPresenter.loadGoodsCount();
        }
    }


    /**
     * Search word and category extras are added only when non-empty. The receiver then keeps its
     * defaults of "" and an empty list.
     */
    public static Intent getIntent(Context context, int type, int ifShow,
                                   String searchWord, ArrayList<Integer> cateIds) {
        Intent intent = new Intent(context, GoodsManagerNewActivity.class);
        intent.putExtra(KEY_GOODS_MANAGER_TYPE, type);
        intent.putExtra(KEY_GOODS_MANAGER_IF_SHOW, ifShow);
        if (!TextUtils.isEmpty(searchWord)) {
            intent.putExtra(KEY_GOODS_MANAGER_SEARCH_NAME, searchWord);
        }
        if (!ArrayUtil.isEmpty(cateIds)) {
            intent.putExtra(KEY_GOODS_MANAGER_CATE, cateIds);
        }

        return intent;
    }

    /**
     * Same as the shorter overload, plus the filter-page flag. initExtraData reads that flag only
     * when type is KEY_MANAGER_GOODS_VIDEO, and then switches the title bar to result mode.
     */
    public static Intent getIntent(Context context, int type, int ifShow,
                                   String searchWord, ArrayList<Integer> cateIds, boolean isGoodsManagerFilterPage) {
        Intent intent = new Intent(context, GoodsManagerNewActivity.class);
        intent.putExtra(KEY_GOODS_MANAGER_TYPE, type);
        intent.putExtra(KEY_GOODS_MANAGER_IF_SHOW, ifShow);

        if (!TextUtils.isEmpty(searchWord)) {
            intent.putExtra(KEY_GOODS_MANAGER_SEARCH_NAME, searchWord);
        }

        if (!ArrayUtil.isEmpty(cateIds)) {
            intent.putExtra(KEY_GOODS_MANAGER_CATE, cateIds);
        }

        intent.putExtra(KEY_GOODS_MANAGER_FILTER_PAGE, isGoodsManagerFilterPage);
        return intent;
    }

    /**
     * The order matters. initExtraData must run before initTabLayout, since fragments are built
     * from acType, mSearchName and mCateIds. initTabLayout must run before initTabView, since the
     * mediator creates the tabs that initTabView gives custom views to and selects from mIfShow.
     */
    @Override
    public void initView() {
        registerEventBus();
        initExtraData();
        initImmersionBar();
        initTabLayout();    //初始化TabLayout
        initTabView();
        initSearchBar();
        initDrawerLayout();
        initCateRecycler();
        initSaas();

        //加载框
        mDialog = new ExProgressDialog(this);
        // Only the common screen requests counts at start. Result screens keep the plain titles
        // unless a REFRESH_GOODS_COUNT event arrives.
        if (acType == KEY_MANAGER_COMMON)
            getGoodsCountData();

        PPGoodsUploadManager.Companion.getInstance().refresh();

    }

    private void initSearchBar() {
        // The keyboard search action hides the keyboard and then runs the same filter launch as
        // the drawer's confirm button.
        searchBarView.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Takes its window token from getCurrentFocus().
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    //执行搜索
                    toGoodsCateAc();
                }
                // Returns true for every editor action, not only search, so all of them count as
                // handled.
                return true;
            }
        });
    }

    /**
     * SaaS商品管理功能模块的设计
     */
    private void initSaas() {
        // A stored value under this key means "never show again" was picked earlier, so the banner
        // starts hidden.
        if (!TextUtils.isEmpty(SPUtils.getString("cache_key_saas_housekeeper_goods"))) {
            mRlHousekeeper.setVisibility(View.GONE);
        }



        mIvHousekeeperDown.setOnClickListener(v -> {
            DefaultDialog dialog = new DefaultDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("是否确认关闭");
            // This button hides the banner for this screen only and stores nothing, so the banner
            // shows again next time.
            dialog.setOkButton("本次关闭", v1 -> {
                mRlHousekeeper.setVisibility(View.GONE);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            // This button hides the banner and stores "true", which initSaas checks on later
            // launches.
            dialog.setCancelButton("不再提示", v12 -> {
                mRlHousekeeper.setVisibility(View.GONE);
                SPUtils.setString("cache_key_saas_housekeeper_goods", "true");
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v12);
            });
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPuiHousekeeperLayout.setOnClickListener(v -> {
            SensorsDataUtil.trackPStewardReminder("商品管理");
            Intent intent = ActivityDetailActivity.getIntent(this, JavaUrl.SAAS_HOUSE_TOOLS);
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the detail screen in the task
            // is brought forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    public void getGoodsCountData() {
        mPresenter.loadGoodsCount();
    }

    private void initExtraData() {
        Intent intent = getIntent();
        acType = intent.getIntExtra(KEY_GOODS_MANAGER_TYPE, KEY_MANAGER_COMMON);
        // Only the result screen type reads the search word, the categories and the filter flag.
        // The common screen always starts with no filters.
        if (acType == KEY_MANAGER_GOODS_VIDEO) {
            mIfShow = intent.getIntExtra(KEY_GOODS_MANAGER_IF_SHOW, KEY_MANAGER_PUT_WAY);
            if (intent.getStringExtra(KEY_GOODS_MANAGER_SEARCH_NAME) != null) {
                mSearchName = intent.getStringExtra(KEY_GOODS_MANAGER_SEARCH_NAME);
            }

            if (intent.getIntegerArrayListExtra(KEY_GOODS_MANAGER_CATE) != null) {
                mCateIds = intent.getIntegerArrayListExtra(KEY_GOODS_MANAGER_CATE);
            }

            boolean isGoodsManagerFilter = intent.getBooleanExtra(KEY_GOODS_MANAGER_FILTER_PAGE, false);
            if (isGoodsManagerFilter) {
                hideView();
            }
        }
        // Read again for every screen type, but only the value 3 overrides mIfShow. For example, a
        // common launch with ifShow 3 opens on the uploading tab, while a common launch with
        // ifShow 0 stays on tab 0.
        int ifShow = intent.getIntExtra(KEY_GOODS_MANAGER_IF_SHOW, KEY_MANAGER_PUT_WAY);
        if (ifShow == KEY_MANAGER_UPLOADING)
            mIfShow = ifShow;
    }

    /**
     * Result mode: a fixed title, with no upload, edit or filter controls, so a result screen
     * cannot start another filter from itself.
     */
    private void hideView() {
        tvTitle.setText("筛选结果");
        tvUploadGoods.setVisibility(View.GONE);
        ivEdit.setVisibility(View.GONE);
        ivFilter.setVisibility(View.GONE);
    }


    private void initCateRecycler() {
        rvCate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cateAdapter = new GoodsCateAdapter(this, new ArrayList<GoodsCateData>());
        // Only clicks on the fl_cate child change the selection. The adapter starts empty and is
        // filled by onShowCateData.
        cateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.fl_cate:
                        notifyCateList(position);
                        break;
                }
            }
        });
        rvCate.setAdapter(cateAdapter);
    }

    private void initDrawerLayout() {
        // The drawer starts locked closed, so it cannot be swiped open. It opens only through
        // openDrawer in onShowCateData. It is unlocked while open so it can be swiped shut, and
        // locked again when closed.
        dlClassify.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlClassify.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                dlClassify.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                dlClassify.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 修改tab状态
     */
    private void initTabView() {
        // Bounded by both the title count and the tab count, so getTabAt never returns null inside
        // the loop.
        for (int index = 0; index < mTitles.length && index < mTabLayout.getTabCount(); index++) {
            mTabLayout.getTabAt(index).setCustomView(getTabView(index));
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Assumes every tab has a custom view, which initTabView sets right before adding
                // this listener.
                View customView = tab.getCustomView();
                TextView tvTitle = customView.findViewById(R.id.tv_tab_title);
                PUIRoundTextView tvIndication = customView.findViewById(R.id.tv_tab_indicator);
                tvTitle.setTextColor(getResources().getColor(R.color.color_FF682F));
                tvIndication.setVisibility(View.VISIBLE);

                // The button label set here decides the click action in onViewClicked. "一键重新上传"
                // means re-upload; any other label means publish.
                if ("讲解商品".equals(tab.getText())) {
                    tvUploadGoods.setText("发布上款");
                } else if ("上传中".equals(tab.getText())) {
                    tvUploadGoods.setText("一键重新上传");
                } else {
                    tvUploadGoods.setText("发布上款");
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tvTitle = customView.findViewById(R.id.tv_tab_title);
                PUIRoundTextView tvIndication = customView.findViewById(R.id.tv_tab_indicator);
                tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
                tvIndication.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selecting a tab here fires the listener just added, so that tab's highlight and button
        // label are applied as well.
        if (mIfShow == KEY_MANAGER_SALE_OUT) {
            vpGoodsManager.setCurrentItem(1);
            mTabLayout.getTabAt(1).select();
        } else if (mIfShow == KEY_MANAGER_GOODS_VIDEO) {
            vpGoodsManager.setCurrentItem(2);
            mTabLayout.getTabAt(2).select();
        } else if (mIfShow == KEY_MANAGER_UPLOADING) {
            vpGoodsManager.setCurrentItem(3);
            mTabLayout.getTabAt(3).select();
        }
    }

    /**
     * Builds a tab's custom view with the title from mTitles. Only index 0 starts highlighted,
     * which matches the pager's default first page; the listener updates the other tabs later.
     */
    private View getTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tablayout_tab, null);
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        PUIRoundTextView tvIndication = view.findViewById(R.id.tv_tab_indicator);
        tvTitle.setText(mTitles[index]);

        /**
         * 下面仅仅是设置 初始化 TabView的状态
         */
        if (index == 0) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_FF682F));
            tvIndication.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
            tvIndication.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void initTabLayout() {
        //初始化Fragment
        vpGoodsManager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        for (int i = 0; i < mTitles.length; i++) {
            // Each fragment learns its tab index together with the shared screen type and filters.
            // Changing mTitles changes how many fragments exist.
            fragments.add(GoodsManagerListFragment.newInstance(i, acType,
                    mSearchName, mCateIds));
        }

        // createFragment returns the prebuilt instances rather than new ones, so references held
        // in fragments stay valid.
        vpGoodsManager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        // The mediator sets the plain tab text, and initTabView later covers it with a custom
        // view. Counts are written into that custom view's title.
        new TabLayoutMediator(mTabLayout, vpGoodsManager, (tab, position) ->
                tab.setText(mTitles[position])).attach();
    }

    /**
     * Tabs 0–2 take their counts from the server response. Tab 3 is counted locally by
     * updateUploadingGoodsCount.
     */
    @Override
    public void onRefreshGoodsCount(GoodsManagerCount goodsManagerCount) {
        View onShelfView = mTabLayout.getTabAt(0).getCustomView();
        View outOfStockView = mTabLayout.getTabAt(1).getCustomView();
        View explainView = mTabLayout.getTabAt(2).getCustomView();


        if (null != onShelfView) {
            TextView textView = onShelfView.findViewById(R.id.tv_tab_title);
            textView.setText("上架" + "(" + goodsManagerCount.getUpCount() + ")");
        }
        if (null != outOfStockView) {
            TextView textView = outOfStockView.findViewById(R.id.tv_tab_title);
            textView.setText("下架" + "(" + goodsManagerCount.getDownCount() + ")");
        }
        if (null != explainView) {
            TextView textView = explainView.findViewById(R.id.tv_tab_title);
            textView.setText("讲解商品" + "(" + goodsManagerCount.getExplainVideoCount() + ")");
        }
        updateUploadingGoodsCount();
    }

    private void updateUploadingGoodsCount() {
        // Counts only queued uploads whose userId equals the logged-in user's. For example, five
        // queued items with two owned by this user gives the title with 2 in brackets.
        View uploadingView = mTabLayout.getTabAt(3).getCustomView();
        if (null != uploadingView) {
            TextView textView = uploadingView.findViewById(R.id.tv_tab_title);
            int count = 0;

            // Dereferences getUser() without a null check, so this relies on a logged-in account.
            String userId = AccountManager.getInstance().getUser().getUserId();
            List<NewGoodsInfo> data = PPGoodsUploadManager.Companion.getInstance().getData();
            for (NewGoodsInfo newGoodsInfo : data) {
                if (newGoodsInfo.getUserId().equals(userId)) {
                    count++;
                }
            }
            textView.setText(String.format("上传中(%s)", count + ""));
        }
    }

    /**
     * Single-choice toggle. The clicked entry flips, and every entry with a different cateId is
     * cleared. For example, with A chosen, clicking B leaves only B chosen, and clicking B again
     * leaves none. The flip happens once per entry sharing the clicked cateId, so it happens once
     * when ids are unique.
     */
    private void notifyCateList(int index) {
        if (dlClassify.isDrawerOpen(llClassify)) {
            if (cateAdapter.getData().size() > index) {
                GoodsCateData cateData = cateAdapter.getData().get(index);
                for (int i = 0; i < cateAdapter.getData().size(); i++) { // 查询选中的条目
                    GoodsCateData tmpData = cateAdapter.getData().get(i);
                    if (tmpData.getCateId() == cateData.getCateId()) {
                        cateData.setChoose(!cateData.isChoose());
                        continue;
                    }
                    tmpData.setChoose(false);
                }
            }
            // Runs only while the drawer is open, so clicks during the close animation change
            // nothing.
            cateAdapter.notifyDataSetChanged();

            // An index of -1 skips the selection change because of the size check, and clears only
            // the search text.
            if (index == -1) {
                searchBarView.mEditText.setText("");
            }
        }
    }


    /**
     * Maps the current tab to an edit-screen type: tab 0 to KEY_MANAGER_PUT_WAY, tab 1 to
     * KEY_MANAGER_SALE_OUT, tab 2 to KEY_MANAGER_GOODS_VIDEO. The uploading tab and any other
     * index fall back to KEY_MANAGER_PUT_WAY.
     */
    private void toEditAc() {
        Intent intent = null;
        int index = vpGoodsManager.getCurrentItem();
        switch (index) {
            case 0:
                intent = GoodsManagerEditNewActivity.getIntent(this, KEY_MANAGER_PUT_WAY);
                break;
            case 1:
                intent = GoodsManagerEditNewActivity.getIntent(this, KEY_MANAGER_SALE_OUT);
                break;
            case 2:
                intent = GoodsManagerEditNewActivity.getIntent(this, KEY_MANAGER_GOODS_VIDEO);
                break;
            default:
                intent = GoodsManagerEditNewActivity.getIntent(this, KEY_MANAGER_PUT_WAY);
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_GOODS_MANAGER_EDIT);
        }

    }

    /**
     * Needs a keyword or at least one chosen category, otherwise it only shows a toast. It then
     * starts a new result-mode screen whose ifShow matches the current tab. Tab 3 maps to
     * KEY_MANAGER_PUT_WAY, so a search from the uploading tab opens on tab 0.
     */
    private void toGoodsCateAc() {
        String searchWord = searchBarView.getText().trim();
        ArrayList<Integer> cateIds = new ArrayList<>();
        for (int i = 0; i < cateAdapter.getData().size(); i++) {
            if (cateAdapter.getData().get(i).isChoose()) {
                cateIds.add(cateAdapter.getData().get(i).getCateId());
            }
        }
        if (TextUtils.isEmpty(searchWord) && ArrayUtil.isEmpty(cateIds)) {
            PPToast.show("请输入关键字或选择分类");
        } else {
            Intent intent = null;
            int index = vpGoodsManager.getCurrentItem();
            switch (index) {
                case 0:
                    intent = GoodsManagerNewActivity.getIntent(this, KEY_MANAGER_GOODS_VIDEO, KEY_MANAGER_PUT_WAY, searchWord, cateIds, true);
                    break;
                case 1:
                    intent = GoodsManagerNewActivity.getIntent(this, KEY_MANAGER_GOODS_VIDEO, KEY_MANAGER_SALE_OUT, searchWord, cateIds, true);
                    break;
                case 2:
                    intent = GoodsManagerNewActivity.getIntent(this, KEY_MANAGER_GOODS_VIDEO, KEY_MANAGER_GOODS_VIDEO, searchWord, cateIds, true);
                    break;
                default:
                    intent = GoodsManagerNewActivity.getIntent(this, KEY_MANAGER_GOODS_VIDEO, KEY_MANAGER_PUT_WAY, searchWord, cateIds, true);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Presenter callback for the filter request. It replaces the category list, which drops
     * earlier choices, and opens the drawer if it is closed.
     */
    @Override
    public void onShowCateData(ArrayList<GoodsCateData> data) {
        cateAdapter.setNewData(data);
        if (!dlClassify.isDrawerOpen(llClassify))
            dlClassify.openDrawer(llClassify);
    }

    /**
     * A user who is not logged in is sent to login with request code 0, which onActivityResult
     * ignores. A logged-in user goes straight to the release screen.
     */
    public void checkCanUpload() {
        if (!AccountManager.getInstance().isLogin()) {
            startActivityForResult(new Intent(this, NewLoginActivity.class), 0);
        } else {
            startActivity(ReleaseActivity.Companion.getIntent(this, 3, "商品管理", 1));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_upload_goods, R.id.iv_filter, R.id.iv_edit, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_filter:
                // Tab 0 requests categories with "1" and tab 1 with "0", matching
                // KEY_MANAGER_PUT_WAY and KEY_MANAGER_SALE_OUT; tab 2 sends "". The uploading tab
                // sends no request, so the drawer does not open there.
                switch (vpGoodsManager.getCurrentItem()) {
                    case 0:
                        mPresenter.loadGoodsClassifyData("1");
                        break;
                    case 1:
                        mPresenter.loadGoodsClassifyData("0");
                        break;
                    case 2:
                        mPresenter.loadGoodsClassifyData("");
                        break;
                }
                break;
            case R.id.iv_edit:
                toEditAc();
                break;
            case R.id.tv_confirm:
                toGoodsCateAc();
                break;
            case R.id.tv_upload_goods:
                // The action runs only when ButtonClickUtils.isFastDoubleClick() returns true.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    if ("一键重新上传".equals(tvUploadGoods.getText())) {
                        // Retries through both the upload manager and the fourth fragment, which
                        // is cast directly because fragments holds the pager's own instances.
                        PPGoodsUploadManager.Companion.getInstance().uploadAgain();
                        ((GoodsManagerListFragment) fragments.get(3)).uploadAgain();
                    } else {
                        isPublishGoods();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the result code, so returning from the edit screen in any way broadcasts type 3.
        if (REQUEST_CODE_GOODS_MANAGER_EDIT == requestCode) {
            //通过EventBus 将发布商品信息传递出去
            EventBus.getDefault().post(new ReleaseGoodsMessage(3, ""));
        }
    }

    /**
     * First step of publishing: a GET store-limit check. If the store is limited, its tip is
     * shown. Otherwise the exam status check follows, which can lead to checkCanUpload. An
     * exception or a null model ends the chain silently.
     */
    private void isPublishGoods() {
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.CHECK_STORELIMITED, CheckStoreLimitedModel.class);
        javaParam.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(javaParam), response -> {
            if (!response.hasException()) {
                CheckStoreLimitedModel storeLimitedModel = response.getData(JavaUrl.CHECK_STORELIMITED);
                if (storeLimitedModel != null) {
                    if (storeLimitedModel.isStoreLimited) {
                        PPToast.show(storeLimitedModel.getLimitedTip());
                    } else {
                        isExamStatus();
                    }
                }
            }
        });
    }

    /**
     * The two cancel/no-exam statuses continue to the login and publish step, and the exam status
     * opens the examination screen. Any other status does nothing.
     */
    private void isExamStatus() {
        ExamApi.examStatus(this, new ExamApi.examStatusDialogCallback() {
            @Override
            public void isShowComplete(String status) {
                switch (status) {
                    case "STATUS_EXAM_CANCEL":
                    case "DIALOG_NO_EXAM":
                        checkCanUpload();
                        break;
                    case "DIALOG_STATUS_EXAM":
                        startActivity(new Intent(GoodsManagerNewActivity.this, ExaminationActivity.class));
                        break;

                }
            }
        });

    }

    /**
     * Type 1 moves the pager to the uploading tab and recounts it. Type 2 is reposted as type 3,
     * the same type onActivityResult posts, and this handler has no case for type 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsMessageEvent(ReleaseGoodsMessage releaseGoodsMessage){
        switch (releaseGoodsMessage.type){
            case 1:
                vpGoodsManager.setCurrentItem(3);
                updateUploadingGoodsCount();
                break;
            case 2:
                EventBus.getDefault().post(new ReleaseGoodsMessage(3, ""));
                break;
        }
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_goods_manager_new;
    }
}
