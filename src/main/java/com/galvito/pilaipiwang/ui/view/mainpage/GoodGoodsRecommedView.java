/*
 * Shows a recommended-goods grid under a title, with a header area that opens the full
 * recommendation screen. Callers set the title, cmd and sourceType, and push goods through
 * updateData, which refills the list the adapter wraps. A grid tap routes to the goods detail page
 * with the goods id and sourceType, then notifies an optional external listener. A header tap
 * starts GoodGoodsRecommendActivity with the current cmd.
 */
package com.galvito.pilaipiwang.ui.view.mainpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.activity.goods.GoodGoodsRecommendActivity;
import com.galvito.pilaipiwang.ui.adapter.goods.RecommendGoodsAdapter;
import com.galvito.widget.ShowAllGridView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的优质商品推荐
 */

public class GoodGoodsRecommedView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RecommendGoodsAdapter mAdapter;
    private TextView tvTitle;
    private ShowAllGridView mGridView;
    private Context mContext;
    private String cmd;

    private ArrayList<Goods> mData = new ArrayList<>();
    /**
     * Forwarded to the detail route on every item tap. It stays 0 until setSourceType is called.
     */
    private int sourceType;

    public interface OnGoodsClickListener {
        void onClick(View view, Goods goods);
    }

    private OnGoodsClickListener mOnGoodsClickListener;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Returns the same list the adapter displays, not a copy, so changing it changes the grid's
     * data without a refresh.
     */
    public List<Goods> getGoodsList() {
        return mData;
    }

    public GoodGoodsRecommedView(Context context) {
        super(context);
        init(context);
    }

    public GoodGoodsRecommedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodGoodsRecommedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_good_goods_recommed, this);
        findViewById(R.id.ll_right_click).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mGridView = (ShowAllGridView) findViewById(R.id.gv_show_all_goods);
        mAdapter = new RecommendGoodsAdapter(mContext, mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * A null or empty argument leaves the grid empty rather than keeping the old goods. The list
     * is copied into mData, so later changes to the caller's list do not reach the adapter.
     */
    public void updateData(ArrayList<Goods> goodsList) {
        mData.clear();
        if (goodsList != null && goodsList.size() != 0) {
            mData.addAll(goodsList);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Goods goods = mData.get(position);
        // Navigation happens only when the item has a non-empty id. Otherwise the tap still
        // reaches the listener and the analytics call below.
        if (goods != null && !TextUtils.isEmpty(goods.getGoodsdId())) {
            ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", goods.getGoodsdId())
                    .withInt("sourceType", sourceType)
                    .navigation();
        }

        // The listener is called after any navigation and regardless of whether navigation
        // happened.
        if (mOnGoodsClickListener != null) {
            mOnGoodsClickListener.onClick(view, mData.get(position));
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onClick(View v) {
        // cmd is passed as currently set, which is null if setCmd was never called.
        mContext.startActivity(GoodGoodsRecommendActivity.getIntent(mContext, cmd));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        mOnGoodsClickListener = onGoodsClickListener;
    }

    public OnGoodsClickListener getOnGoodsClickListener() {
        return mOnGoodsClickListener;
    }
}
