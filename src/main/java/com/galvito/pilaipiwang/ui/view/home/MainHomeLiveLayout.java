/*
 * Deprecated horizontal strip for the home page's live section: a RecyclerView built in code,
 * whose first entry is a "hot live" header followed by one item per live store. init builds the
 * list, attaches the header with a rotating medal view inside it, and wires clicks. Header clicks
 * call onClickHotLiveModule and item clicks call onClickLiveItem on the listener set through
 * setOnMainHomeLiveListener. setLiveData replaces the items and feeds up to five store logos to
 * the medal view before starting its playback. Each makeSure helper creates its view on the first
 * call and returns the cached one after that.
 */
package com.galvito.pilaipiwang.ui.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.view.medal.PPMultiMedalView;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MainHomeLiveLayout extends PUILinearLayout {
    private LiveAdapter mAdapter ;
    private View mHotHeaderView = null;
    private RecyclerView mRecyclerView = null;
    private OnMainHomeLiveListener mOnMainHomeLiveListener ;
    private PPMultiMedalView mMultiMedalView;
    public MainHomeLiveLayout(Context context) {
        this(context, null);
    }

    public MainHomeLiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainHomeLiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnMainHomeLiveListener(OnMainHomeLiveListener onMainHomeLiveListener) {
        mOnMainHomeLiveListener = onMainHomeLiveListener;
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        // Created here and added as this layout's direct child; the header lives inside the
        // adapter, not beside the list.
        mRecyclerView = makeSureRecyclerView(context);
        addView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new LiveAdapter();
        mRecyclerView.setAdapter(mAdapter);

        View headerView = makeSureHotHeaderView(context);
        // Horizontal orientation makes the header area a row, so the header scrolls in line ahead
        // of the live items.
        mAdapter.addHeaderView(headerView, -1, LinearLayout.HORIZONTAL);
        mAdapter.getHeaderLayout().setGravity(Gravity.CENTER_VERTICAL);

        mMultiMedalView = headerView.findViewById(R.id.medal_view);
        mMultiMedalView.setAdapter(new PPMultiMedalView.Adapter() {
            @Override
            public void bindItem(ImageView imageView,String item, int index) {
                if (context != null) {
                    // Clears the previous bitmap first, so a reused ImageView doesn't keep showing
                    // an old logo while Glide loads the new one.
                    imageView.setImageBitmap(null);

                    ImageUtils.loadImageWithGlide(context.getApplicationContext(), imageView, item,false);

                }
            }
        });


        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnMainHomeLiveListener!=null){
                    mOnMainHomeLiveListener.onClickHotLiveModule();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list; a null entry is skipped, so the
                // listener only receives real items.
                Live live = (Live) adapter.getData().get(position);

                if (mOnMainHomeLiveListener != null && live != null) {
                    mOnMainHomeLiveListener.onClickLiveItem(live, position);
                }
            }
        });

    }

    public void setLiveData(List<Live> data) {
        mAdapter.setNewData(data);
        List<String> urlList = new ArrayList<>();
        // Takes at most the first five logos; e.g. eight lives give five URLs and two lives give
        // two. A null list throws on size.
        for(int i=0;i<data.size()&&i<5;i++){
            urlList.add(data.get(i).getStoreLogo());
        }

        // startPlay follows setData so playback runs over the new logos.
        if (mMultiMedalView != null) {
            mMultiMedalView.setData(urlList);
            mMultiMedalView.startPlay();
        }
    }



    private View makeSureHotHeaderView(Context context) {
        if (mHotHeaderView == null) {
            // Inflated without a parent, so it is given explicit wrap-content params before it is
            // added as a header.
            mHotHeaderView = LayoutInflater.from(context).inflate(R.layout.item_main_home_hot_live_header, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mHotHeaderView.setLayoutParams(params);
        }

        return mHotHeaderView;
    }




    /**
     * Called from init while mRecyclerView is still null, so it builds the list: full width,
     * wrap-content height, 1 dp side margins, a white background and a 10 dp horizontal fading
     * edge.
     */
    private RecyclerView makeSureRecyclerView(Context context) {
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = DeviceUtil.dipToPx(context, 1);
            params.setMargins(padding, 0, padding, 0);
            mRecyclerView.setLayoutParams(params);
            mRecyclerView.setHorizontalFadingEdgeEnabled(true);
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
            mRecyclerView.setFadingEdgeLength(DeviceUtil.dipToPx(context, 10));
        }

        return mRecyclerView;
    }

    public interface OnMainHomeLiveListener {
        void onClickHotLiveModule();
        void onClickLiveItem(Live live, int position);
    }

    /**
     * Adapter created with no initial data; each row binds the store logo to a SimpleDraweeView
     * and the store name to tv_name.
     */
    private class LiveAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {

        public LiveAdapter() {
            super(R.layout.item_main_home_hot_live, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Live item) {
            SimpleDraweeView draweeView = helper.getView(R.id.sdv_avater);
            draweeView.setImageURI(item.getStoreLogo());
            helper.setText(R.id.tv_name, item.getStoreName());
        }
    }
}
