/*
 * Shows a sliding panel for picking a video filter or a beauty preset, with one horizontal list
 * for each and a two-tab bar to switch between them. init loads both option lists from
 * FilterModel, inflates the layout, builds the tabs and adapters, and only then attaches
 * listeners, because initListener needs the adapters to exist. Tab selection toggles which list is
 * visible. show and dismiss slide the whole view vertically with a translationY animation. Item
 * clicks are received but change nothing, so an item's select flag comes only from FilterModel.
 */
package com.galvito.pilaipiwang.ui.view.live;

import com.flyco.tablayout.listener.CustomTabEntity;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.stroll.FilterModel;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.view.flycotablayout.CommonTabLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *  视频开播滤镜和美颜的选择
 *
 */
public class VideoFilterView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private ArrayList<FilterModel> mFilterData = new ArrayList<>();
    private ArrayList<FilterModel> mBeautyData = new ArrayList<>();
    private RecyclerView mFilterListView;
    private RecyclerView mBeautyListView;
    private CommonTabLayout mCommonTabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    //filter
    private String[] filterNames = new String[]{"正常", "标准", "樱红", "云裳", "纯真", "白兰", "元气", "超脱", "香氛", "烂漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系"};
    private FilterAdapter mFilterAdapter;

    //beauty
    private String[] beautyNames = new String[]{"正常", "光滑", "自然", "P图", "美白"};
    private FilterAdapter mBeautyAdapter;


    public VideoFilterView(Context context) {
        super(context);
        init(context);
    }

    public VideoFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both data lists are filled before the adapters are created, so each adapter wraps an already
     * populated list. The layout must be inflated into this view before any findViewById call, or
     * those lookups return null.
     */
    private void init(Context context) {
        mContext = context;

        initFilterData();
        initBeautyData();

        LayoutInflater.from(context).inflate(R.layout.layout_record_video_filter_beauty, this);

        mFilterListView = (RecyclerView) findViewById(R.id.rlv_filter_list);
        mBeautyListView = (RecyclerView) findViewById(R.id.rlv_beauty_list);
        //默认显示filter
        mBeautyListView.setVisibility(View.GONE);

        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);

        findViewById(R.id.iv_close_record_filter).setOnClickListener(this);
        findViewById(R.id.iv_select_style).setOnClickListener(this);

        // The order of the two add calls fixes the tab positions: filter becomes position 0 and
        // beauty position 1. The switch in initListener depends on that order.
        TabEntity filterEntity = new TabEntity("滤镜", R.drawable.icon_record_filter_select, R.drawable.icon_record_filter_unselect);
        filterEntity.setType(1);
        filterEntity.setHideText(true);
        tabEntities.add(filterEntity);

        TabEntity beautyEntity = new TabEntity("美颜", R.drawable.icon_record_beauty_select, R.drawable.icon_record_beauty_unselect);
        beautyEntity.setType(2);
        beautyEntity.setHideText(true);
        tabEntities.add(beautyEntity);
        // setTabData is called once, after both entries are in tabEntities, so the tab bar is
        // built with exactly two tabs.
        mCommonTabLayout.setTabData(tabEntities);

        //filter
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mFilterListView.setLayoutManager(layoutManager);
        mFilterAdapter = new FilterAdapter(mFilterData);
        mFilterListView.setAdapter(mFilterAdapter);
        //beauty
        mBeautyListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mBeautyAdapter = new FilterAdapter(mBeautyData);
        mBeautyListView.setAdapter(mBeautyAdapter);

        initListener();
    }

    private void initListener() {
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Exactly one list is visible at a time, matching the default set in init where
                // the beauty list starts hidden. Any position other than 0 or 1 leaves visibility
                // unchanged.
                switch (position) {
                    case 0:
                        mFilterListView.setVisibility(View.VISIBLE);
                        mBeautyListView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mFilterListView.setVisibility(View.GONE);
                        mBeautyListView.setVisibility(View.VISIBLE);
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

            }
        });

        mBeautyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    @Override
    public void onClick(View v) {

        // The close icon and the style icon both lead to dismiss. The analytics call after the
        // switch runs for every click, whatever the id.
        switch (v.getId()) {
            case R.id.iv_close_record_filter:
            case R.id.iv_select_style:
                dismiss();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The view is made visible first and then animated from its current translationY to minus 220
     * passed through DeviceUtil.dipToPx. A single target value means the animation always starts
     * from wherever the view currently sits.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", -DeviceUtil.dipToPx(mContext, 220));
        objectAnimator.start();
    }

    /**
     * Animates to plus 220 from the current position. Visibility is not changed here, so the view
     * stays VISIBLE after it slides.
     */
    private void dismiss() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", DeviceUtil.dipToPx(mContext, 220));
        objectAnimator.start();
    }

    /**
     * The isEmpty check stops a repeated call from appending a second copy of the filter list.
     */
    private void initFilterData() {
        if (mFilterData.isEmpty()) {
            mFilterData.addAll(FilterModel.listFilters());
        }
    }

    private void initBeautyData() {
        if (mBeautyData.isEmpty()) {
            mBeautyData.addAll(FilterModel.listBeauty());
        }
    }

    private class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
        public FilterAdapter(List<FilterModel> list) {
            super(R.layout.item_record_filter_beauty_list, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel item) {
            ImageView imageView = helper.getView(R.id.iv_record_filter_sample);
            View exampleSelect = helper.getView(R.id.iv_record_filter_select);

            helper.setText(R.id.tv_record_filter_name, item.name);
            imageView.setImageResource(item.image);

            // Both branches set the marker's visibility explicitly, so a recycled row never keeps
            // the marker from an earlier item.
            if (item.select) {
                exampleSelect.setVisibility(View.VISIBLE);
            } else {
                exampleSelect.setVisibility(View.GONE);
            }
        }
    }
}
