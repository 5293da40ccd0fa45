/*
 * A bar of four sort and filter tabs for a product search list. Each tab's click is routed through
 * onClick to one SearchConditionListener callback, and the tapped tab is then highlighted.
 * mCurrentId remembers the last tapped tab so that tapping it again sends no new request.
 * switchTab lets a caller select a tab from code.
 */
package com.galvito.pilaipiwang.ui.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * ================================================
 * 描述:搜索商品的 列表 顶部筛选条件
 *
 * ================================================
 */
public class SearchGoodsTabView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout mLayout;
    /**
     * Starts at 0, so the first tap on any tab always fires its callback.
     */
    private int mCurrentId;
    /**
     * May be null; every callback is guarded, so taps still change the highlight without a
     * listener.
     */
    private SearchConditionListener mListener;

    public void setListener(SearchConditionListener mListener) {
        this.mListener = mListener;
    }

    public SearchGoodsTabView(Context context) {
        super(context);
        initView(context);
    }

    public SearchGoodsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchGoodsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated with this view as its parent, so the tab views found below are
        // children of this bar.
        LayoutInflater.from(context).inflate(R.layout.layout_search_goods_condition_tab_layout, this);
        mLayout = findViewById(R.id.search_goods_condition_view);
        findViewById(R.id.search_goods_condition_synthesize).setOnClickListener(this);
        findViewById(R.id.search_goods_condition_up).setOnClickListener(this);
        findViewById(R.id.search_goods_condition_price).setOnClickListener(this);
        findViewById(R.id.search_goods_condition_sale).setOnClickListener(this);
    }

    /**
     * Selects a tab from code without touching mCurrentId. A later tap on that same tab therefore
     * still fires its callback. Of the four tabs, only the up tab notifies the listener here.
     */
    public void switchTab(int resId) {
        if (resId == R.id.search_goods_condition_up) {
            if (mListener != null) {
                mListener.onUp();
            }
        }
        updateSelectColor(resId);
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the early return, so repeated taps are still recorded even though
        // no callback fires.
        if (v.getId() == mCurrentId) {//重复点击当前条件不再请求
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // mCurrentId is stored before the callbacks run, so a listener that inspects the bar sees
        // the new selection.
        mCurrentId = v.getId();
        switch (v.getId()) {
            case R.id.search_goods_condition_synthesize:
                if (mListener != null) {
                    mListener.onSynthetic();
                }
                break;
            case R.id.search_goods_condition_sale:
                if (mListener != null) {
                    mListener.onSale();
                }
                break;
            case R.id.search_goods_condition_up:
                if (mListener != null) {
                    mListener.onUp();
                }
                break;
            case R.id.search_goods_condition_price:
                if (mListener != null) {
                    mListener.onPrice();
                }
                break;
        }
        // Highlighting happens after the callback. Ids matching no case still become current and
        // get highlighted.
        updateSelectColor(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Every child of mLayout is cast to PUIRoundTextView, so a child of any other type would
     * throw. The matching tab gets orange text and border on a light fill, and all others get dark
     * text on white. An id that matches no child leaves every tab unselected.
     */
    private void updateSelectColor(int id) {
        int count = mLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PUIRoundTextView textView = (PUIRoundTextView) mLayout.getChildAt(i);
            if (id == textView.getId()) {
                textView.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                textView.setBorderColor(getResources().getColor(R.color.color_FF682F));
                textView.setPrimaryColor(getResources().getColor(R.color.color_FFEFEA));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_color_333333));
                textView.setBorderColor(getResources().getColor(R.color.white));
                textView.setPrimaryColor(getResources().getColor(R.color.white));
            }
        }
    }

    public interface SearchConditionListener {

        void onSynthetic();

        void onUp();

        void onSale();

        void onPrice();
    }
}
