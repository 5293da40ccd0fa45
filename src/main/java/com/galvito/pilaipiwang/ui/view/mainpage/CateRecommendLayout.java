/*
 * Shows one recommended-category block: a title, a grid of image tiles and, when there are more
 * than six entries, a flow of text tags below it. bindValue splits the entries between the two and
 * refreshes the grid. A tap on a grid tile goes through onItemClick, and a tap on a tag goes
 * through onClick using the entry stored in the tag's view tag. Both paths end in toSearch, which
 * records a statistics entry and starts the search screen.
 */
package com.galvito.pilaipiwang.ui.view.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.CateRecommend;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity;
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.galvito.widget.ShowAllGridView;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class CateRecommendLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private LayoutInflater mInflater;
    private ShowAllGridView mGridView;
    private CateAdapter mAdapter;
    private FlowLayout mFlowLayout;
    private TextView mTextTitle;
    private View splitView;

    private CateRecommend mRecommend;

    /**
     * Backing list for the grid adapter. bindValue rebuilds it on every call, and it holds at most
     * six entries.
     */
    private ArrayList<CateRecommend.CateExt> mData = new ArrayList<>();

    public CateRecommendLayout(Context context) {
        super(context);
        initView(context);
    }

    public CateRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CateRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.item_recommend_cate_layout, this);

        mGridView = (ShowAllGridView) rootView.findViewById(R.id.cate_recommend_grid_view);
        mGridView.setOnItemClickListener(this);
        mFlowLayout = (FlowLayout) rootView.findViewById(R.id.cate_recommend_flow_layout);
        mTextTitle = (TextView) rootView.findViewById(R.id.main_page_cate_title);
        splitView = rootView.findViewById(R.id.cate_recommend_split_white);

        mAdapter = new CateAdapter();
        mGridView.setAdapter(mAdapter);
    }

    /**
     * recommend.getExts() must not return null, because its size is read without a check. mData is
     * cleared first, so each call replaces the previous content instead of adding to it.
     */
    public void bindValue(CateRecommend recommend) {
        mRecommend = recommend;
        mData.clear();
        ArrayList<CateRecommend.CateExt> cateExts = recommend.getExts();
        int size = cateExts.size();
        mTextTitle.setText(recommend.getTitle());
        mTextTitle.setBackgroundResource(mRecommend.getBgResource());
        // With 4 entries, all 4 go to the grid and the flow layout is emptied and hidden. With 10
        // entries, entries 0 to 5 fill the grid and entries 6 to 9 become four text tags.
        if (size <= 6) {
            //<=6全部使用图片，>6时前6个使用图片，其余使用文字标签
            mData.addAll(cateExts);
            mFlowLayout.removeAllViews();
            mFlowLayout.setVisibility(GONE);
            splitView.setVisibility(View.VISIBLE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            // The tag area is limited to three lines, so a long tail of entries may not all be
            // visible.
            mFlowLayout.setShowLine(3);
            splitView.setVisibility(View.GONE);
            // Old tags are removed before new ones are added, so rebinding does not pile up tags
            // from earlier calls.
            mFlowLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                if (i < 6) {
                    mData.add(cateExts.get(i));
                } else {
                    createTextView(cateExts.get(i));
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inflated with a null parent, so the tag's layout params are set when it is added to
     * mFlowLayout. The entry is attached as the view tag, and onClick reads it back from there.
     */
    private TextView createTextView(CateRecommend.CateExt cateExt) {
        View textViewLayout = mInflater.inflate(R.layout.item_main_page_select_layout, null);
        TextView textView = (TextView) textViewLayout.findViewById(R.id.fashion_buyer_select_tag);
        textView.setText(cateExt.getShowDesc());
        textView.setTag(cateExt);
        textView.setSelected(false);
        textView.setOnClickListener(this);
        mFlowLayout.addView(textViewLayout);

        return textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toSearch(mData.get(position));

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The statistics record is saved before navigation on every tap, for both grid and tag clicks.
     * Content type 0 opens search with the content field and the display text as the shown title.
     * Any other type opens the category search with the content field and the constant 5.
     */
    private void toSearch(CateRecommend.CateExt cateExt){
        //统计进入搜索页面的入口
        StatisticsEntry.saveStatistics(getContext(), "9", "0");
        if (cateExt.getContentType() == 0) {
            getContext().startActivity(SearchContentActivity.getIntentShowTitle(getContext(), cateExt.getContentField(), cateExt.getShowDesc()));
        } else {
            getContext().startActivity(SearchContentActivity.getIntentByCate(getContext(), cateExt.getContentField(), 5));
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only createTextView registers this view as a click listener, and
        // it always stores a CateExt tag.
        toSearch((CateRecommend.CateExt) v.getTag());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class CateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing may rely on item ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseViewHolder holder = null;
            // A new row creates its holder once and stores it in the view tag. A recycled row
            // reuses that holder, so only bindValue runs again for the new position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_main_page_recommend_image_layout, parent, false);
                holder = new CateViewHolder();
                holder.bindConvertView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (BaseViewHolder) convertView.getTag();
            }

            CateRecommend.CateExt entry = mData.get(position);
            holder.bindValue(entry, position);

            return convertView;
        }

        private class CateViewHolder extends BaseViewHolder<CateRecommend.CateExt> {
            private RoundedImageView image;
            private TextView title;

            @Override
            public void bindConvertView(View convertView, int position) {
                image = (RoundedImageView) convertView.findViewById(R.id.main_page_cate_recommend_image);
                title = (TextView) convertView.findViewById(R.id.main_page_cate_recommend_text);
            }

            @Override
            public void bindValue(CateRecommend.CateExt model, int position) {
                title.setText(model.getShowDesc());
                ImageUtils.loadImageWithPicasso(getContext().getApplicationContext(), image, model.getImageUrl(), R.drawable.default_image_small_pp);
            }
        }
    }
}
