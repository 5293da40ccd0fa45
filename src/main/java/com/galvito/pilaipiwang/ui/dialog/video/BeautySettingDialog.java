/*
 * Shows a two-tab panel for picking a camera filter or a beauty effect and its strength. Nothing
 * is applied here: each choice becomes a BeautyParams plus a key, sent to the
 * IOnBeautyParamsChangeListener set on the dialog. Tab 0 shows the filter list and filter bar, and
 * tab 1 shows the beauty list and beauty bar. Item clicks and bar moves share state: the selected
 * model per list, its stored level and the isClick flag. That flag stops the bar's own listener
 * from reacting when a click moves the bar. Levels sent out are the stored level divided by 10
 * with integer division.
 */
package com.galvito.pilaipiwang.ui.dialog.video;

import com.flyco.tablayout.listener.CustomTabEntity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.stroll.BeautyParams;
import com.galvito.pilaipiwang.model.stroll.FilterModel;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.view.flycotablayout.CommonTabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up and wired in the constructor, so callers only need to set the listener and
 * show the dialog.
 */
public class BeautySettingDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set to the first beauty entry by initBeautyData; the beauty adapter compares against this
     * reference to draw the selection marker.
     */
    private FilterModel mCurrentBeautyModel;  //当前设置的美颜类型
    private SeekBar mSeekBarBeauty;    //美颜程度
    private TextView tvBeautyLevel;
    private SeekBar mSeekBarFilter;
    private TextView tvFilterLevel;
    private TextView tvRecentFilter; //顶部标题
    /**
     * Raised around the setProgress call in an item click, so the bar listener ignores that
     * programmatic change once and only user drags are forwarded.
     */
    private boolean isClick;
    /**
     * Read only in initViews, where it decides whether rl_show_or_hide_layout is visible or gone.
     */
    private boolean show;

    private RecyclerView mFilterListView;     //滤镜选择列表
    private RecyclerView mBeautyListView;     //美颜选择列表
    private ArrayList<FilterModel> mFilterData = new ArrayList<>();
    private ArrayList<FilterModel> mBeautyData = new ArrayList<>();
    private View mSeekbarBeautyLayout;      //点击选择美颜后显示美颜程度设置的线性布局
    private View mSeekbarFilterLayout;      //点击选择滤镜后显示滤镜程度设置的线性布局
    private FilterAdapter mFilterAdapter;
    private BeautyAdapter mBeautyAdapter;

    //美颜种类ID
    public static final int BEAUTYPARAM_NORMAL = -1;  //正常
    /**
     * Keys passed as the second listener argument; they say which BeautyParams fields were filled
     * and differ from the FilterModel beautyStyle values (3, 4) tested in the item click.
     */
    public static final int BEAUTYPARAM_BEAUTY = 1;     //美颜
    public static final int BEAUTYPARAM_WHITE = 2;      //美白
    public static final int BEAUTYPARAM_RUDDY = 10;      //红润
    public static final int BEAUTYPARAM_FILTER = 5;    //滤镜

    private CommonTabLayout mCommonTabLayout;
    /**
     * The insertion order fixes the tab positions: filter is 0 and beauty is 1, matching
     * onTabSelect and setSelectTab.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private Context mContext;

    private IOnBeautyParamsChangeListener mBeautyChangeListener;
    /**
     * Index into mFilterData of the last clicked filter; it starts at 0, matching the first model
     * picked by initFilterData, and is reused when the filter bar moves.
     */
    private int mCurrentFilterPosition;
    private FilterModel mCurrentFilterModel;

    private View mViewClose;

    /**
     * The params argument is null when the normal (no beauty) item is chosen, with key -1.
     */
    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int key);
    }

    /**
     * show must be assigned before initViews, which reads it.
     */
    public BeautySettingDialog(Context context,boolean show) {
        super(context, R.style.newStyleDialogTheme);
        this.mContext = context;
        this.show = show;
        initViews();
    }

    /**
     * Moves the tab indicator and also calls the panel switch directly, so the visible list and
     * bar follow the tab.
     */
    public void setSelectTab(boolean isFilterType) {
        if (mCommonTabLayout != null) {
            if (isFilterType) {
                mCommonTabLayout.setCurrentTab(0);
                selectFilter();
            } else {
                mCommonTabLayout.setCurrentTab(1);
                selectBeauty();
            }
        }
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        this.mBeautyChangeListener = listener;
    }

    /**
     * Data is loaded before the adapters are created, so both lists start filled and each has a
     * selected model. The layout starts on the filter panel, matching tab 0, and initListener runs
     * last because it needs the adapters and bars.
     */
    private void initViews() {

        tvFilterLevel =findViewById(R.id.tv_progress_filter_level);
        tvBeautyLevel =findViewById(R.id.tv_progress_beauty_level);
        tvRecentFilter=findViewById(R.id.tv_recent_filter_style);
        mViewClose = findViewById(R.id.rl_show_or_hide_layout);
        if(show) {
            mViewClose.setVisibility(View.VISIBLE);
        }else{
            mViewClose.setVisibility(View.GONE);
        }
        initFilterData();
        initBeautyData();

        mSeekbarBeautyLayout = findViewById(R.id.ll_seekbar_beauty);
        mSeekbarFilterLayout = findViewById(R.id.ll_seekbar_filter);
        mSeekBarBeauty = findViewById(R.id.seekbar_beauty);
        mSeekBarFilter = findViewById(R.id.seekbar_filter);
        mSeekbarBeautyLayout.setVisibility(View.GONE);
        mFilterListView = findViewById(R.id.rlv_filter_list);
        mBeautyListView = findViewById(R.id.rlv_beauty_list);
        mBeautyListView.setVisibility(View.GONE);

        mCommonTabLayout = findViewById(R.id.tab_layout);
        findViewById(R.id.iv_close_record_filter).setOnClickListener(this);
        findViewById(R.id.iv_select_style).setOnClickListener(this);

        TabEntity tabEntityFilter = new TabEntity("滤镜", R.drawable.icon_record_filter_select, R.drawable.icon_record_filter_unselect);
        tabEntityFilter.setType(1);
        tabEntityFilter.setHideText(true);
        tabEntities.add(tabEntityFilter);


        TabEntity tabEntityBeauty = new TabEntity("美颜", R.drawable.icon_record_beauty_select, R.drawable.icon_record_beauty_unselect);

        tabEntityBeauty.setType(2);
        tabEntityBeauty.setHideText(true);
        tabEntities.add(tabEntityBeauty);

        mCommonTabLayout.setTabData(tabEntities);

        // Each RecyclerView gets its own horizontal LayoutManager instance.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mFilterListView.setLayoutManager(linearLayoutManager);
        mFilterAdapter = new FilterAdapter(mFilterData);
        mFilterListView.setAdapter(mFilterAdapter);

        LinearLayoutManager linearLayoutManagerBeauty = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBeautyListView.setLayoutManager(linearLayoutManagerBeauty);
        mBeautyAdapter = new BeautyAdapter(mBeautyData);
        mBeautyListView.setAdapter(mBeautyAdapter);
        initListener();

    }

    /**
     * Shows the filter list and bar, hides the beauty ones and retitles the header; selectBeauty
     * is its mirror.
     */
    private void selectFilter() {
        mFilterListView.setVisibility(View.VISIBLE);
        mBeautyListView.setVisibility(View.GONE);
        mSeekbarFilterLayout.setVisibility(View.VISIBLE);
        mSeekbarBeautyLayout.setVisibility(View.GONE);
        tvRecentFilter.setText("滤镜");
    }

    private void selectBeauty() {
        mFilterListView.setVisibility(View.GONE);
        mBeautyListView.setVisibility(View.VISIBLE);
        mSeekbarFilterLayout.setVisibility(View.GONE);
        mSeekbarBeautyLayout.setVisibility(View.VISIBLE);
        tvRecentFilter.setText("美颜");
    }

    private void initListener() {
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions follow the order of tabEntities; any other position changes nothing.
                switch (position) {
                    case 0:
                        selectFilter();
                        break;

                    case 1:
                        selectBeauty();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is kept for later bar moves, which call setFilter without looking
                // the model up again.
                mCurrentFilterPosition = position;
                // If setProgress changes the value, the bar listener sees isClick, clears it and
                // sends nothing. The flag is cleared again afterwards for the case where the value
                // was already equal and no callback came.
                isClick = true;
                mCurrentFilterModel = mFilterData.get(position);
                tvFilterLevel.setText(String.valueOf(mCurrentFilterModel.level));
                // Redraws every row so only the new model shows the marker.
                mFilterAdapter.notifyDataSetChanged();
                //通知滤镜更改
                mSeekBarFilter.setProgress(mCurrentFilterModel.level);
                isClick = false;
                // The stored level is scaled down for the listener, e.g. level 75 sends 7.
                setFilter(position, mCurrentFilterModel.level / 10);
            }
        });

        mBeautyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isClick = true;
                // Each model keeps its own level, so reselecting an item restores the bar to where
                // it was last left for that item.
                mCurrentBeautyModel = mBeautyData.get(position);
                tvBeautyLevel.setText(String.valueOf(mCurrentBeautyModel.level));
                mBeautyAdapter.notifyDataSetChanged();
                //通知美颜更改
                mSeekBarBeauty.setProgress(mCurrentBeautyModel.level);
                isClick = false;
                // beautyStyle -1 means normal: null params with key -1, the same value as
                // BEAUTYPARAM_NORMAL.
                if(mCurrentBeautyModel.beautyStyle==-1) {  //正常
                    if (mBeautyChangeListener != null) {
                        mBeautyChangeListener.onBeautyParamsChange(null,-1);
                    }
                }else if(mCurrentBeautyModel.beautyStyle==3) {//美白处理
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mWhiteLevel=mCurrentBeautyModel.level / 10;
                    if (mBeautyChangeListener != null) {
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_WHITE);
                    }
                }else if(mCurrentBeautyModel.beautyStyle==4) {//红润处理
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mWhiteLevel =mCurrentBeautyModel.level / 10;
                    if (mBeautyChangeListener != null) {
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_RUDDY);
                    }
                }else{
                    // Any other style goes to setBeautyStyle, which only reports styles below 3.
                    setBeautyStyle(mCurrentBeautyModel.beautyStyle, mCurrentBeautyModel.level / 10);
                }
            }
        });

        mSeekBarBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // User drags store the raw progress on the selected model and forward it. For
                // example, dragging to 43 stores 43 and sends 4.
                if (isClick) {
                    isClick = false;
                } else if (mCurrentBeautyModel != null) {
                    mCurrentBeautyModel.level = i;
                    tvBeautyLevel.setText(String.valueOf(mCurrentBeautyModel.level));
                    setBeautyProgress(i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Analytics fire once when the finger lifts, not on every progress step.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mSeekBarFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                if (isClick) {
                    isClick = false;
                } else if (mCurrentFilterModel != null) {
                    mCurrentFilterModel.level = i;
                    tvFilterLevel.setText(String.valueOf(mCurrentFilterModel.level));
                    // Uses the remembered click position with the model's new level, so the filter
                    // keeps its bitmap while only the strength changes.
                    setFilter( mCurrentFilterPosition, mCurrentFilterModel.level / 10);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * 设置滤镜及其程度
     */
    private void setFilter(int filterIndex, int beautyProgress) {
        // The bitmap lookup is one-based while params.filterIndex stays zero-based: list position
        // 2 requests bitmap 3 and reports filterIndex 2. The filter strength travels in
        // mBeautyLevel.
        Bitmap filterBitmap = FilterModel.getFilterBitmapByIndex(mContext,  filterIndex + 1);
        if (mBeautyChangeListener != null) {
            BeautyParams params = new BeautyParams();
            params.mFilterBmp = filterBitmap;
            params.filterIndex = filterIndex;
            params.mBeautyLevel = beautyProgress;
            mBeautyChangeListener.onBeautyParamsChange(params, BEAUTYPARAM_FILTER);
        }
    }

    /**
     * 设置美颜/美白/红润的程度
     */
    private void setBeautyProgress(int progress){

        // Chooses by the model's display name, not its beautyStyle; a name matching no case sends
        // nothing. Style -1 still sends null with BEAUTYPARAM_NORMAL on every drag.
        if (mCurrentBeautyModel != null&& mBeautyChangeListener!= null) {
                if (mCurrentBeautyModel.beautyStyle==-1) {
                    mBeautyChangeListener.onBeautyParamsChange(null, BEAUTYPARAM_NORMAL);
                    return;
                }
                BeautyParams beautyParams = new BeautyParams();
                // "自然", "P图" and "光滑" send BEAUTYPARAM_BEAUTY with styles 1, 2 and 0. "美白" and
                // "红润" set mWhiteLevel and send the white and ruddy keys.
                switch (mCurrentBeautyModel.name){
                    case "红润":
                        beautyParams.mWhiteLevel = progress/10;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_RUDDY);
                        break;
                    case "自然":
                        beautyParams.mBeautyLevel = progress/10;
                        beautyParams.mBeautyStyle = 1;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY);
                        break;
                    case "P图":
                        beautyParams.mBeautyLevel = progress/10;
                        beautyParams.mBeautyStyle = 2;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY);
                        break;
                    case "美白":
                        beautyParams.mWhiteLevel = progress/10;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_WHITE);
                        break;
                    case "光滑":
                        beautyParams.mBeautyLevel = progress/10;
                        beautyParams.mBeautyStyle = 0;
                        mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY);
                        break;
                }
            }
    }

    /**
     * 根据美颜的种类以及程度设置对应的效果，种类3及以上不处理
     * @param beautyParamsStyle 美颜种类
     * @param beautyProgress 美颜程度
     */
    private void setBeautyStyle(int beautyParamsStyle, int beautyProgress){
        // Styles 3 and 4 send nothing here, because the item click already handles them. Styles
        // below 3 send BEAUTYPARAM_BEAUTY with the given style and level, and styles above 4 send
        // nothing.
        switch (beautyParamsStyle) {
            case 3:
                break;
            case 4:
                break;
            default:
                if (beautyParamsStyle < 3) {
                    if (mBeautyChangeListener != null) {
                        BeautyParams params = new BeautyParams();
                        params.mBeautyStyle = beautyParamsStyle;
                        params.mBeautyLevel = beautyProgress;
                        mBeautyChangeListener.onBeautyParamsChange(params, BEAUTYPARAM_BEAUTY);
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        // The close and style icons only record an analytics click here; no dialog action follows.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The isEmpty guard fills the list once. The source list needs at least one entry, since
     * get(0) throws on an empty list; initBeautyData follows the same rule.
     */
    private void initFilterData() {
        if(mFilterData.isEmpty()){
            mFilterData.addAll(FilterModel.listFilters());
            mCurrentFilterModel= mFilterData.get(0);
        }
    }

    private void initBeautyData() {
        if(mBeautyData.isEmpty()) {
            mBeautyData.addAll(FilterModel.listBeauty());
            mCurrentBeautyModel= mBeautyData.get(0);
        }
    }

    /**
     * The layoutId argument is ignored; this layout is always returned.
     */
    @Override
    public int getContentView(int layoutId) {
        return R.layout.dialog_layout_beauty_setting;
    }

    /**
     * Both adapters share one item layout. The marker shows only on the row whose model is the
     * same object as the current selection, since comparison is by reference, not by equals.
     */
    private class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

        public FilterAdapter(List<FilterModel> data) {
            super(R.layout.item_record_filter_beauty_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel filterReport) {
            ImageView filterImg = helper.getView(R.id.iv_record_filter_sample);
            View filterSelect = helper.getView(R.id.iv_record_filter_select);
            helper.setText(R.id.tv_record_filter_name, filterReport.name);
            filterImg.setImageResource(filterReport.image);

            if (mCurrentFilterModel == filterReport) {
                filterSelect.setVisibility(View.VISIBLE);
            } else {
                filterSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors FilterAdapter but checks against mCurrentBeautyModel, so each list tracks its own
     * selection.
     */
    private class BeautyAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

        public BeautyAdapter(List<FilterModel> data) {
            super(R.layout.item_record_filter_beauty_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel filterReport) {
            ImageView filterImg = helper.getView(R.id.iv_record_filter_sample);
            View filterSelect = helper.getView(R.id.iv_record_filter_select);
            helper.setText(R.id.tv_record_filter_name, filterReport.name);
            filterImg.setImageResource(filterReport.image);

            if (mCurrentBeautyModel == filterReport) {
                filterSelect.setVisibility(View.VISIBLE);
            } else {
                filterSelect.setVisibility(View.GONE);
            }
        }
    }

}
