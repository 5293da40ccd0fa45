/*
 * Shows a horizontal list of filter entries and a seek bar that sets the strength of the chosen
 * filter. The list holds a fixed "美颜" entry followed by FilterModel.listFilters(). Tapping an
 * entry or moving the slider updates the shared current model and position, then sends a fresh
 * BeautyParams to the registered listener. show() seeds the selection and the params that the
 * close button later hands back, while the select button and getBeautyParams() build params from
 * the current position and level.
 */
package com.galvito.pilaipiwang.ui.dialog.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.stroll.BeautyParams;
import com.galvito.pilaipiwang.model.stroll.FilterModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterSettingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Of these keys, the class sends only BEAUTYPARAM_FILTER itself. onClose is the exception: it
     * echoes whatever key show() stored.
     */
    public static final int BEAUTYPARAM_NORMAL = -1;
    public static final int BEAUTYPARAM_BEAUTY = 1;
    public static final int BEAUTYPARAM_WHITE = 2;
    public static final int BEAUTYPARAM_FILTER = 5;
    public static final int BEAUTYPARAM_RUDDY = 10;

    private Context mContext;
    /**
     * Holds the last params built by the select button or getBeautyParams(). The close branch
     * fills in a zero-level default only when it is still null.
     */
    private BeautyParams mCurrentSelectParams;

    /**
     * Index into mFilterData. setFilter, the select button and getBeautyParams also pass it to
     * getFilterBitmapByIndex as the filter index.
     */
    private int mCurrentFilterPosition;
    private TextView tvFilterLevel;
    private FilterAdapter mFilterAdapter;
    private SeekBar mSeekBarFilter;
    private RecyclerView mFilterListView;
    private View mSeekbarFilterLayout;
    /**
     * Filled once by initFilterData. Index 0 is always the beauty entry.
     */
    private ArrayList<FilterModel> mFilterData = new ArrayList<>();
    private int mCurrentSelectPosition;
    /**
     * Always points at an element of mFilterData itself, not a copy. The adapter compares by
     * identity, and slider moves write the level into that list element, so each filter keeps its
     * own level.
     */
    private FilterModel mCurrentFilterModel;

    /**
     * Holds the params and key from show(), or the default built there. The close button returns
     * them unchanged, whatever the user edited since.
     */
    private BeautyParams currnetUseBeautyParams;
    private int currentKey;

    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    //判断是否为手拖动进度条
    private boolean isClick;

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int key);

        void onSelect(BeautyParams params, int key, FilterModel filterModel);

        void onClose(BeautyParams params, int key);
    }


    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        this.mBeautyChangeListener = listener;
    }


    /**
     * Each constructor stores the context before initViews(), because inflation and filter data
     * both read mContext.
     */
    public FilterSettingLayout(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public FilterSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public FilterSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
    }

    /**
     * Matches the incoming model by name, not identity. If no list entry has that name,
     * mCurrentFilterModel keeps its earlier value, which may be null.
     */
    public void show(BeautyParams beautyParams, int key, FilterModel filterModel) {
        currnetUseBeautyParams = beautyParams;
        currentKey = key;
        if (filterModel != null) {
            if (mFilterData.size() > 0) {
                for (int i = 0; i < mFilterData.size(); i++) {
                    FilterModel filterModel1 = mFilterData.get(i);
                    if (filterModel1.name.equals(filterModel.name)) {
                        mCurrentFilterModel = filterModel1;
                        mCurrentFilterPosition = i;
                        break;
                    }
                }
                // If this differs from the current progress, onProgressChanged fires with isClick
                // false. It then writes the level back and reports it to the listener through
                // setFilter.
                mSeekBarFilter.setProgress(mCurrentFilterModel.level);
            }
        } else {
            // 默认第一个滤镜选择,和对应的选择第一个滤镜的状态
            if (mFilterData.size() > 2) {
                // Index 1 is the first real filter after the beauty entry, so this default needs
                // at least three entries. It is built from the model's own filter field and level.
                mCurrentFilterModel = mFilterData.get(1);
                mCurrentFilterPosition = 1;
                Bitmap filterBitmap = FilterModel.getFilterBitmapByIndex(mContext, mCurrentFilterModel.filter);
                BeautyParams beautyParams1 = new BeautyParams();
                beautyParams1.mFilterBmp = filterBitmap;
                beautyParams1.filterIndex = mCurrentFilterModel.filter;
                beautyParams1.mBeautyLevel = mCurrentFilterModel.level;
                currnetUseBeautyParams = beautyParams1;
                currentKey = BEAUTYPARAM_FILTER;
            }
        }
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Data must be filled before the adapter is created, and listeners are attached last because
     * they reference both the adapter and the seek bar.
     */
    private void initViews() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_layout_filter_setting, this);
        initFilterData();
        tvFilterLevel = findViewById(R.id.tv_progress_filter_level);
        mSeekbarFilterLayout = findViewById(R.id.ll_seekbar_filter);
        mSeekBarFilter = findViewById(R.id.seekbar_filter);
        mFilterListView = findViewById(R.id.rlv_filter_list);
        findViewById(R.id.iv_close_record_filter).setOnClickListener(this);
        findViewById(R.id.iv_select_style).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mFilterListView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance, so level changes made through
        // mCurrentFilterModel show up in the list.
        mFilterAdapter = new FilterAdapter(mFilterData);
        mFilterListView.setAdapter(mFilterAdapter);
        initListener();
    }

    private void initListener() {
        mFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentFilterPosition = position;
                isClick = true;
                mCurrentFilterModel = mFilterData.get(position);
                tvFilterLevel.setText(String.valueOf(mCurrentFilterModel.level));
                mFilterAdapter.notifyDataSetChanged();
                mSeekBarFilter.setProgress(mCurrentFilterModel.level);
                isClick = false;
                // The level is divided by 10 with integer division. For example, a level of 70 is
                // reported as 7, and any level from 0 to 9 is reported as 0.
                setFilter(position, mCurrentFilterModel.level / 10);
            }
        });

        mSeekBarFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (isClick) {
                    isClick = false;
                    return;
                }
                if (mCurrentFilterModel != null) {
                    // Moving the slider to 45 stores 45 as the model's level and reports
                    // setFilter(position, 4).
                    mCurrentFilterModel.level = progress;
                    tvFilterLevel.setText(String.valueOf(progress));
                    setFilter(mCurrentFilterPosition, progress / 10);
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
     * The bitmap is loaded even when no listener is set. The second argument is the already-scaled
     * level, not the raw slider value.
     */
    private void setFilter(int filter, int progress) {
        Bitmap filterBitmap = FilterModel.getFilterBitmapByIndex(mContext, filter);
        if (mBeautyChangeListener != null) {
            BeautyParams beautyParams = new BeautyParams();
            beautyParams.mFilterBmp = filterBitmap;
            beautyParams.filterIndex = filter;
            beautyParams.mBeautyLevel = progress;
            mBeautyChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_FILTER);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close_record_filter) {
            if (mCurrentSelectParams == null) {
                mCurrentSelectParams = new BeautyParams();
                mCurrentSelectParams.mFilterBmp = null;
                mCurrentSelectParams.filterIndex = 0;
                mCurrentSelectParams.mBeautyLevel = 0;
            }
            if (mBeautyChangeListener != null) {
                // Sends the params from show(), not the ones built while the dialog was open. That
                // lets the caller restore the state it had before.
                mBeautyChangeListener.onClose(currnetUseBeautyParams, currentKey);
            }

        } else if (i == R.id.iv_select_style) {
            if (mBeautyChangeListener != null) {
                // This branch reads mCurrentFilterModel.level, so a filter must already be
                // selected, either by show() or by a tap.
                mCurrentSelectPosition = mCurrentFilterPosition;
                Bitmap filterBitmap = FilterModel.getFilterBitmapByIndex(mContext, mCurrentFilterPosition);
                BeautyParams beautyParams = new BeautyParams();
                beautyParams.mFilterBmp = filterBitmap;
                beautyParams.filterIndex = mCurrentFilterPosition;
                beautyParams.mBeautyLevel = mCurrentFilterModel.level;
                mCurrentSelectParams = beautyParams;
                mBeautyChangeListener.onSelect(beautyParams, BEAUTYPARAM_FILTER, mCurrentFilterModel);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Binds each entry's name and sample image, and shows the select marker only on the entry that
     * is identical to mCurrentFilterModel.
     */
    private class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
        public FilterAdapter(List<FilterModel> data) {
            super(R.layout.item_record_filter_beauty_list, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FilterModel filterModel) {
            ImageView ivImage = baseViewHolder.getView(R.id.iv_record_filter_sample);
            View viewSelect = baseViewHolder.getView(R.id.iv_record_filter_select);
            baseViewHolder.setText(R.id.tv_record_filter_name, filterModel.name);
            ivImage.setImageResource(filterModel.image);
            if (mCurrentFilterModel != null) {
                if (mCurrentFilterModel == filterModel) {
                    // The selected beauty entry shows no marker. Instead it swaps to its selected
                    // icon, and convert resets that icon from filterModel.image on every bind.
                    if (mCurrentFilterModel.name.equals("美颜")) {
                        viewSelect.setVisibility(View.GONE);
                        ivImage.setImageResource(R.drawable.icon_record_setting_beauty_select);
                    } else {
                        viewSelect.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewSelect.setVisibility(View.GONE);
                }
            } else {
                viewSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like the select button but tolerates no selection by reporting level 0. It also
     * records the result in mCurrentSelectParams.
     */
    public BeautyParams getBeautyParams() {
        mCurrentSelectPosition = mCurrentFilterPosition;
        Bitmap filterBitmap = FilterModel.getFilterBitmapByIndex(mContext, mCurrentFilterPosition);
        BeautyParams beautyParams = new BeautyParams();
        beautyParams.mFilterBmp = filterBitmap;
        beautyParams.filterIndex = mCurrentFilterPosition;
        if (mCurrentFilterModel != null) {
            beautyParams.mBeautyLevel = mCurrentFilterModel.level;
        } else {
            beautyParams.mBeautyLevel = 0;
        }
        mCurrentSelectParams = beautyParams;
        return beautyParams;
    }

    /**
     * Returns the filter key whatever entry is selected, including the beauty entry.
     */
    public int getBeautyKey() {
        return BEAUTYPARAM_FILTER;
    }

    public FilterModel getFilterModel() {
        return mCurrentFilterModel;
    }

    private void initFilterData() {
        // The isEmpty guard keeps repeated calls from adding the beauty entry and the filter list
        // a second time.
        if (mFilterData.isEmpty()) {
            FilterModel filterModel = new FilterModel("美颜", R.drawable.icon_record_setting_beauty, 0);
            mFilterData.add(filterModel);
            mFilterData.addAll(FilterModel.listFilters());
        }
    }


}
