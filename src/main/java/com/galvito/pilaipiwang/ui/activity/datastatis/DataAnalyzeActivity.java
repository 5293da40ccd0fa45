/*
 * Shows one of four store statistics reports (goods, live, activity or source analysis), chosen by
 * the cmd extra, as a list of collapsible sections. onCreate reads the extras, builds the views
 * and the cmd-specific adapter, sets the column headings and starts the first load. The tab bar
 * and pull-to-refresh then change the time range and reload. loadData posts a request built by
 * param to the store URL, and a handler method turns the response value stored under the cmd key
 * into WrapSectionData headers that carry detail rows as sub items. mData is the list handed to
 * the adapter and filled by the handlers; setExpand splices detail rows in and out below a tapped
 * header, and only the goods report pages through mPage and the adapter's load-more callback.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.ActivityAnalyze;
import com.galvito.pilaipiwang.model.datastatis.GoodsAnalyze;
import com.galvito.pilaipiwang.model.datastatis.LiveAnalyze;
import com.galvito.pilaipiwang.model.datastatis.LiveScale;
import com.galvito.pilaipiwang.model.datastatis.SourceAnalyze;
import com.galvito.pilaipiwang.model.datastatis.SourceItem;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.mine.CustomSearchDateActivity;
import com.galvito.pilaipiwang.ui.adapter.datastatis.DataActivityAnalyzeAdapter;
import com.galvito.pilaipiwang.ui.adapter.datastatis.DataGoodsAnalyzeAdapter;
import com.galvito.pilaipiwang.ui.adapter.datastatis.DataLiveAnalyzeAdapter;
import com.galvito.pilaipiwang.ui.adapter.datastatis.DataSourceAnalyzeAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.flycotablayout.CommonTabLayout;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据分析页面
 */
public class DataAnalyzeActivity extends BaseActivity {

    /**
     * Sends the POST in loadData; this single instance serves each request made by the screen.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private BaseMultiItemQuickAdapter mAdapter;
    private ExPullRecycleView mPullRecycleView;
    private Topbar mTopbar;
    private String mTitle;
    private CommonTabLayout mTabLayout;
    /**
     * Range in days, sent as the "day" parameter. "1" matches the first tab, and an empty string
     * makes param drop the parameter when a custom range is in use.
     */
    private String day = "1";

    /**
     * Public so callers can add the optional "type" extra themselves; getIntent only fills the
     * title and cmd extras.
     */
    public static final String PARAM_TYPE = "type";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_CMD = "cmd";
    /**
     * Tags the request to the custom date picker so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Rows shown by the list: section headers, plus the detail rows of any expanded header placed
     * directly after it.
     */
    private ArrayList<WrapSectionData> mData = new ArrayList<>();
    /**
     * Page of goods results to request. Only the goods report sends it, and it returns to 1 on
     * each refresh.
     */
    private int mPage = 1;
    private String cmd;
    /**
     * Custom range bounds from the date picker. The fixed-range tabs reset start to null, and a
     * non-empty start is what makes param send the custom range.
     */
    private String end;
    private String start;
    private TextView tvLable;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analyze);
        mTitle =  getIntent().getStringExtra(PARAM_TITLE);
        cmd =  getIntent().getStringExtra(PARAM_CMD);
        type =  getIntent().getStringExtra(PARAM_TYPE);
        // initViews must run before onRefreshData because it creates mAdapter, which onRefreshData
        // clears; createAdapter in turn needs cmd, which is read just above.
        initViews();
        setTitleByCmd();
        onRefreshData();
    }

    /**
     * Sets title by cmd.
     */
    private void setTitleByCmd() {
        // Picks the three column headings for the report. Goods and activity share one set, and
        // any other cmd leaves the layout's own text.
        switch (cmd) {
            //商品分析
            case "21032":
            //活动分析
            case "21031":
                tvLable.setText("商品");
                tvTitle1.setText("浏览量");
                tvTitle2.setText("成交件数");
                break;
            //直播分析
            case "21030":
                tvLable.setText("直播时间");
                tvTitle1.setText("浏览人数");
                tvTitle2.setText("成交件数");
                break;
            //来源分析
            case "6303":
                tvLable.setText("来源");
                tvTitle1.setText("浏览量");
                tvTitle2.setText("访客数");
                break;
            default:
                break;
        }
    }

    /**
     * Init views.
     */
    private void initViews() {
        tvLable = (TextView) findViewById(R.id.tv_lable);
        tvTitle1 = (TextView) findViewById(R.id.tv_title_1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title_2);

        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mTopbar.setCenterContent(mTitle);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // Tab order matters: onTabSelect maps positions 0 to 3 onto these four entries in this
        // order.
        mTabEntities.add(new TabEntity("昨天", 0, 0));
        mTabEntities.add(new TabEntity("近7天", 0, 0));
        mTabEntities.add(new TabEntity("近30天", 0, 0));
        mTabEntities.add(new TabEntity("自定义时间", 0, 0));
        mTabLayout.setTabData(mTabEntities);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mPullRecycleView = (ExPullRecycleView) findViewById(R.id.ex_pull_recycle_view);
        mPullRecycleView.getRefreshableView().setLayoutManager(manager);

        // The returned adapter is the same object stored in mAdapter, which the rest of the class
        // works through.
        BaseMultiItemQuickAdapter adapter = createAdapter();
        mPullRecycleView.getRefreshableView().setAdapter(adapter);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The fixed-range tabs clear start so param stops sending the custom range, then
                // reload from page 1. The custom tab only opens the picker, and the reload waits
                // for onActivityResult.
                switch (position) {
                    case 0:
                        day = "1";
                        start = null;
                        onRefreshData();
                        break;
                    case 1:
                        day = "7";
                        start = null;
                        onRefreshData();
                        break;
                    case 2:
                        day = "30";
                        start = null;
                        onRefreshData();
                        break;
                    case 3:
                        Intent intent = new Intent(DataAnalyzeActivity.this, CustomSearchDateActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting the custom tab reopens the picker, so another range can be chosen
                // without switching tabs first.
                if (position == 3) {
                    Intent intent = new Intent(DataAnalyzeActivity.this, CustomSearchDateActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        mPullRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh always reloads from the first page.
                mPage = 1;
                onRefreshData();
            }
        });
    }

    /**
     * On refresh data.
     */
    private void onRefreshData() {
        // Emptying and redrawing the list before the request keeps stale rows from showing while
        // the new range loads.
        mPage = 1;
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Sets expand.
     *
     * @param position the position
     */
    private void setExpand(int position) {
        // position is used directly as an index into mData. Example: a goods header at row 2 that
        // expands gets its five details at rows 3 to 7, which pushes the next header from row 3 to
        // row 8; collapsing removes those five rows again.
        WrapSectionData mliveAnalyze = mData.get(position);

        if (mliveAnalyze.isExpanded()) {
            mliveAnalyze.setExpanded(false);
            // Collapsing removes the header's detail rows from mData by matching them with
            // removeAll, wherever they sit.
            mData.removeAll(mliveAnalyze.getSubItems());
        } else {
            mliveAnalyze.setExpanded(true);
            // Inserting at position + 1 keeps the details directly under their own header.
            mData.addAll(position + 1, mliveAnalyze.getSubItems());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Create adapter adapter.
     *
     * @return the adapter
     */
    private BaseMultiItemQuickAdapter createAdapter() {
        // Only the goods report gets load-more; the other three reports arrive in one response.
        // Each branch hooks a row's tap target to setExpand: goods and activity rows use rl_click,
        // while live and source rows use ll_item_click.
        if (cmd.equals("21032")) {
            mAdapter = new DataGoodsAnalyzeAdapter(this, mData);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.rl_click) {
                        setExpand(position);
                    }
                }
            });
            mAdapter.setEnableLoadMore(true);
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Advances the page before the request; loadData steps it back if that page
                    // fails.
                    mPage++;
                    loadData();
                }
            }, mPullRecycleView.getRefreshableView());
        } else if (cmd.equals("21030")) {
            mAdapter = new DataLiveAnalyzeAdapter(this, mData);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.ll_item_click) {
                        setExpand(position);
                    }
                }
            });
        } else if (cmd.equals("21031")) {
            mAdapter = new DataActivityAnalyzeAdapter(this, mData);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.rl_click) {
                        setExpand(position);
                    }
                }
            });
        } else if (cmd.equals("6303")) {
            mAdapter = new DataSourceAnalyzeAdapter(this, mData);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.ll_item_click) {
                        setExpand(position);
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the date picker changes the range; a cancelled picker keeps
        // the data already shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                PPToast.show("加载数据");
                // The picker returns a serializable map under "date" holding "start" and "end"
                // entries.
                HashMap<String, String> hashMap= (HashMap<String, String>) data.getSerializableExtra("date");
                // Emptying day makes param omit it, so only the custom range is sent.
                day = "";
                start = hashMap.get("start");
                end = hashMap.get("end");
                onRefreshData();
            }
        }
    }

    /**
     * Gets intent.
     *
     * @param context the context
     * @param cmd     the cmd
     * @param title   the title
     * @return the intent
     */
    public static Intent getIntent(Context context, String cmd, String title) {
        // Builds the launch intent with the title and report code. createAdapter and param only
        // act on the four report codes "21032", "21030", "21031" and "6303".
        Intent intent = new Intent(context, DataAnalyzeActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CMD, cmd);
        return intent;
    }

    /**
     * Load data.
     */
    private void loadData() {
        // Stops before sending any request when no user is logged in, because the token and store
        // id come from the user.
        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null) {
            PPToast.show("用户尚未登录，请重现登录再试");
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(param(mUser));
        // The callback gets the parsed response map. The value under the cmd key has the type that
        // param declared for that cmd, and the casts below rely on this.
        requestUtil.post(ApiURLConfig.storeUrl(), mapServerValue, (ApiResponse<HashMap<String, Object>> response) -> {
            // Ends the pull-to-refresh spinner whatever the outcome.
            mPullRecycleView.onRefreshComplete();
            if (!response.hasError()) {
                HashMap<String, Object> objectHashMap = response.get();
                if (objectHashMap != null) {
                    //先清空操作
                    if (!objectHashMap.containsKey("21032")) {
                        // The non-paged reports rebuild the whole list from each response. Goods
                        // is cleared in handlerGoodsAnalyze only on page 1, so that later pages
                        // append.
                        mData.clear();
                    }
                    //商品解析分析
                    if (objectHashMap.containsKey("21032")) {
                        ArrayList<GoodsAnalyze> arrayList = (ArrayList<GoodsAnalyze>) objectHashMap.get("21032");
                        // An empty or missing goods page ends load-more and shows a no-more-data
                        // toast instead of touching the list.
                        if (arrayList != null && arrayList.size() != 0) {
                            handlerGoodsAnalyze(arrayList);
                        } else {
                            PPToast.show("没有更多数据");
                            mAdapter.loadMoreEnd();
                        }
                    }
                    //直播分析
                    if (objectHashMap.containsKey("21030")) {
                        LiveAnalyze liveAnalyze = (LiveAnalyze) objectHashMap.get("21030");
                        if (liveAnalyze == null) {
                            PPToast.show("没有更多数据");
                        } else {
                            handlerLiveAnalyze(liveAnalyze);
                        }
                    }
                    //活动分析
                    if (objectHashMap.containsKey("21031")) {
                        ActivityAnalyze activityAnalyzes = (ActivityAnalyze) objectHashMap.get("21031");
                        if (activityAnalyzes != null) {
                            handlerActivityAnalyze(activityAnalyzes);
                        } else {
                            PPToast.show("没有更多数据");
                        }
                    }
                    //来源分析
                    if (objectHashMap.containsKey("6303")) {
                        ArrayList<SourceAnalyze> sourceAnalyzes = (ArrayList<SourceAnalyze>) objectHashMap.get("6303");
                        if (sourceAnalyzes != null) {
                            handlerSourceAnalyze(sourceAnalyzes);
                        } else {
                            PPToast.show("没有更多数据");
                        }
                    }
                    //商品分析以外的数据在此刷新列表
                    if (!objectHashMap.containsKey("21032")) {
                        // Goods results are redrawn by setNewData in handlerGoodsAnalyze, so only
                        // the other reports need this notify.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (mPage > 1) {
                // A failed page keeps the counter at the last loaded page so a retry asks for it again.
                mPage--;
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Handler source analyze.
     *
     * @param sourceAnalyzes the source analyzes
     */
    private void handlerSourceAnalyze(ArrayList<SourceAnalyze> sourceAnalyzes) {
        // Each source becomes a collapsed header. Its items are attached as sub items and stay out
        // of mData until setExpand adds them.
        for (int i = 0; i < sourceAnalyzes.size(); i++) {
            SourceAnalyze mSourceAnalyze = sourceAnalyzes.get(i);
            WrapSectionData titleSection = new WrapSectionData(0, 0, mSourceAnalyze);
            ArrayList<WrapSectionData> detailItems = createSourceItemAnaylze(mSourceAnalyze);
            //标题的子列表
            for (int j = 0; j < detailItems.size(); j++) {
                titleSection.addSubItem(detailItems.get(j));
            }
            mData.add(titleSection);
        }
    }

    /**
     * Create source item anaylze array list.
     *
     * @param sourceAnalyze the source analyze
     * @return the array list
     */
    private ArrayList<WrapSectionData> createSourceItemAnaylze(SourceAnalyze sourceAnalyze) {
        // Each source item becomes one detail row, built with the same 1, 1 arguments as the goods
        // and live detail rows.
        ArrayList<WrapSectionData> wrapSectionDatas = new ArrayList<>();
        ArrayList<SourceItem> sourceItems = sourceAnalyze.getItems();
        for (int i = 0; i < sourceItems.size(); i++) {
            SourceItem item = sourceItems.get(i);
            WrapSectionData wrapSectionData = new WrapSectionData(1, 1, item);
            wrapSectionDatas.add(wrapSectionData);
        }
        return wrapSectionDatas;
    }

    /**
     * Handler activity analyze.
     *
     * @param activityAnalyzes the activity analyzes
     */
    private void handlerActivityAnalyze(ActivityAnalyze activityAnalyzes) {
        // The activity's overall scale is added first, built with 2, 2 instead of the 0, 0 used
        // for the goods headers that follow. It carries the same five detail rows as a goods
        // entry.
        GoodsAnalyze maintitem = activityAnalyzes.getScale();
        WrapSectionData titleSection = new WrapSectionData(2, 2, maintitem);
        ArrayList<WrapSectionData> detailItems = createGoodsAnaylze(maintitem);
        for (int j = 0; j < detailItems.size(); j++) {
            titleSection.addSubItem(detailItems.get(j));
        }
        mData.add(titleSection);

        // Each listed goods entry follows the scale row as its own collapsed header with five
        // detail rows.
        ArrayList<GoodsAnalyze> datas = activityAnalyzes.getList();
        for (int i = 0; i < datas.size(); i++) {
            GoodsAnalyze mGoodsAnalyze = datas.get(i);
            WrapSectionData mGoodsSection = new WrapSectionData(0, 0, mGoodsAnalyze);
            ArrayList<WrapSectionData> goodsDetails = createGoodsAnaylze(mGoodsAnalyze);
            for (int j = 0; j < goodsDetails.size(); j++) {
                mGoodsSection.addSubItem(goodsDetails.get(j));
            }
            mData.add(mGoodsSection);
        }
    }

    /**
     * Handler goods analyze.
     *
     * @param datas the datas
     */
    private void handlerGoodsAnalyze(ArrayList<GoodsAnalyze> datas) {
        // Page 1 replaces the list and later pages append, so scrolling builds up one list across
        // pages.
        if (mPage == 1) {
            mData.clear();
        }
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                GoodsAnalyze mGoodsAnalyze = datas.get(i);
                WrapSectionData mGoodsSection = new WrapSectionData(0, 0, mGoodsAnalyze);
                // The header is added before its sub items are attached. This still works because
                // the same object is filled in afterwards.
                mData.add(mGoodsSection);
                ArrayList<WrapSectionData> goodsDetails = createGoodsAnaylze(mGoodsAnalyze);
                for (int j = 0; j < goodsDetails.size(); j++) {
                    mGoodsSection.addSubItem(goodsDetails.get(j));
                }
            }
        }
        // setNewData hands mData to the adapter and redraws it, for the first page and for later
        // pages alike.
        mAdapter.setNewData(mData);
    }

    /**
     * Handler live analyze.
     *
     * @param liveAnalyze the live analyze
     */
    private void handlerLiveAnalyze(LiveAnalyze liveAnalyze) {
        // Each live scale becomes a collapsed header holding seven detail rows, in the order set
        // by createLiveAnaylze.
        if (liveAnalyze != null) {
            ArrayList<LiveScale> datas = liveAnalyze.getLiveScales();
            for (int i = 0; i < datas.size(); i++) {
                LiveScale mLiveScale = datas.get(i);
                WrapSectionData llSection = new WrapSectionData(0, 0, mLiveScale);
                ArrayList<WrapSectionData> liveAnalyzes = createLiveAnaylze(mLiveScale);
                for (int j = 0; j < liveAnalyzes.size(); j++) {
                    llSection.addSubItem(liveAnalyzes.get(j));
                }
                mData.add(llSection);
            }
        }
    }

    /**
     * Create goods anaylze array list.
     *
     * @param goodsTitle the goods title
     * @return the array list
     */
    private ArrayList<WrapSectionData> createGoodsAnaylze(GoodsAnalyze goodsTitle) {
        // Five label and value rows in a fixed order, each value passed as its getter returns it.
        // The goods and activity handlers share this list.
        ArrayList<WrapSectionData> mList = new ArrayList<>();
        mList.add(createGoodsAnalyze("收藏量", goodsTitle.getCollect()));
        mList.add(createGoodsAnalyze("订单量", goodsTitle.getOrderNum()));
        mList.add(createGoodsAnalyze("买家数", goodsTitle.getBuyerNum()));
        mList.add(createGoodsAnalyze("成交金额", goodsTitle.getOrderAmount()));
        mList.add(createGoodsAnalyze("成交转化率", goodsTitle.getRate()));
        return mList;
    }

    /**
     * Create live anaylze array list.
     *
     * @param liveScale the live scale
     * @return the array list
     */
    private ArrayList<WrapSectionData> createLiveAnaylze(LiveScale liveScale) {
        ArrayList<WrapSectionData> mList = new ArrayList<>();
        // Seven rows. Page views, order count and collects go through String.valueOf to become
        // text; the other values are passed as their getters return them.
        mList.add(createLivesAnalyze("停留秒数", liveScale.getViewerTime()));
        mList.add(createLivesAnalyze("浏览量", String.valueOf(liveScale.getViewerPv())));
        mList.add(createLivesAnalyze("跳出率", liveScale.getBounceRate()));
        mList.add(createLivesAnalyze("订单数", String.valueOf(liveScale.getOrderNum())));
        mList.add(createLivesAnalyze("成交金额", liveScale.getOrderAmount()));
        mList.add(createLivesAnalyze("店铺关注", String.valueOf(liveScale.getCollect())));
        mList.add(createLivesAnalyze("成交转化率", liveScale.getRate()));
        return mList;
    }

    /**
     * Create goods analyze wrap section data.
     *
     * @param key   the key
     * @param value the value
     * @return the wrap section data
     */
    private WrapSectionData createGoodsAnalyze(String key, String value) {
        // Detail rows reuse the GoodsAnalyze model, built from just a label and a value rather
        // than a full goods record.
        GoodsAnalyze goodsAnalyze = new GoodsAnalyze(key, value);
        return new WrapSectionData(1, 1, goodsAnalyze);
    }

    /**
     * Create lives analyze wrap section data.
     *
     * @param key   the key
     * @param value the value
     * @return the wrap section data
     */
    private WrapSectionData createLivesAnalyze(String key, String value) {
        // Live detail rows likewise reuse LiveScale, built from just a label and a value.
        LiveScale liveScale = new LiveScale(key, value);
        return new WrapSectionData(1, 1, liveScale);
    }

    /**
     * 构建请求参数
     *
     * @param user the user
     * @return the server value
     */
    private ServerValue param(User user) {
        ServerValue value = new ServerValue();
        value.setCmd(cmd);
        // Only the goods report is paged, so only it sends page. Each branch also declares how the
        // response for its cmd is parsed: a list type for goods and source, a single class for
        // live and activity.
        if (cmd.equals("21032")) {
            value.setDataType(new TypeToken<ArrayList<GoodsAnalyze>>() {
            }.getType());
            value.addParam("page", mPage);
        }
        if (cmd.equals("21030")) {
            value.setDataClass(LiveAnalyze.class);
        }
        if (cmd.equals("21031")) {
            value.setDataClass(ActivityAnalyze.class);
        }
        if (cmd.equals("6303")) {
            value.setDataType(new TypeToken<ArrayList<SourceAnalyze>>() {
            }.getType());
        }
        // The token and store id identify the caller on each request, whatever the report.
        value.addParam("token", user.getToken());
        value.addParam("store_id", user.getUserId());
        // Example: the 7-day tab sends day=7 with no range. A custom pick omits day and sends
        // defined=true, s_time and e_time.
        if (!TextUtils.isEmpty(day)) {
            value.addParam("day", day);
        }
        if (!TextUtils.isEmpty(start)) {
            value.addParam("defined", "true");
            value.addParam("s_time", start);
            value.addParam("e_time", end);
        }
        // type is sent only when the launching intent carried it under PARAM_TYPE.
        if(!TextUtils.isEmpty(type)) {
            value.addParam("type", type);

        }
        return value;
    }

}
