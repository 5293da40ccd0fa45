/*
 * Binds each store result in the live-stream search list: logo, live badge, name with an optional
 * factory icon, fan count and a credit level icon sized to the view height. Rows are recycled, so
 * each branch resets what the other branch sets: visibility, span config and the level-icon tag.
 * The level icon arrives through a bitmap callback and is applied only if the view's tag still
 * holds the URL that was requested. Every bound row also reports an exposure event that carries
 * the constructor's search word and a 1-based position.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.SearchStore;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.StringUtil;

import java.util.List;

/**
 * <p>直播列表搜索关键词</p>
 */
public class SearchLiveTopAdapter extends BaseQuickAdapter<SearchStore, BaseViewHolder> {

    /**
     * Used only to start the level-icon image load.
     */
    private Context context;
    /**
     * Fixed at construction and sent with every exposure event from this adapter.
     */
    private String searchWord;

    public SearchLiveTopAdapter(Context context, String searchWord, List<SearchStore> datas) {
        super(R.layout.item_search_live_top, datas);
        this.context = context;
        this.searchWord = searchWord;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SearchStore item) {
        final LinearLayout llLiveStatus = helper.getView(R.id.ll_live_status);
        SimpleDraweeView ivStoreLogo = helper.getView(R.id.iv_store_logo);

        if (!TextUtils.isEmpty(item.getStoreLogo())) {
            ivStoreLogo.setImageURI(item.getStoreLogo());
        } else {
            // Clearing with a null URI keeps a recycled row from showing the previous store's
            // logo.
            ivStoreLogo.setImageURI((String) null);
        }

        // Only the exact value "1" shows the live badge; any other status hides it.
        if (item.getLiveStatus().equals("1")) {
            llLiveStatus.setVisibility(View.VISIBLE);
        } else {
            llLiveStatus.setVisibility(View.GONE);
            ivStoreLogo.setOnClickListener(null);
        }

        PUISpanTextView tvStoreName = helper.getView(R.id.tv_store_name);
        // Clears any span left from the previous store on a recycled row; a new span is set only
        // when the cached factory bitmap is found.
        tvStoreName.clearSpanConfig();
        // 工厂图标
        if (item.isFactory() != null && item.isFactory()) {
            Bitmap factoryIcon = ImageCacheManager.getInstance().getBitmap(2, item.getFactoryPackageId());
            // With no cached bitmap, the name is shown without the factory icon.
            if (factoryIcon != null) {
                PUISpanTextView.SpanConfig mSpanConfig = new PUISpanTextView.SpanConfig();
                mSpanConfig.addSpan(factoryIcon, 0);
                tvStoreName.setSpanConfig(mSpanConfig);
            }
        }
        tvStoreName.setText(item.getStoreName());
        helper.setText(R.id.tv_store_fans, String.format("%s人关注", item.getFans()));

        // 档口等级
        final ImageView ivStoreLevel = helper.getView(R.id.iv_store_level);
        if (item.getStoreCredit() != null && !StringUtil.isEmpty(item.getStoreCredit().getLevelIcon())) {
            ivStoreLevel.setVisibility(View.VISIBLE);
            final String levelIcon = item.getStoreCredit().getLevelIcon();
            // The tag records which URL this row currently wants, so a load that finishes after
            // the row is rebound to another store can be recognised and dropped.
            ivStoreLevel.setTag(R.id.iv_store_level, levelIcon);
            Mario.with(context).url(levelIcon).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // Skipping zero-area bitmaps also keeps the height used as a divisor below
                    // nonzero.
                    if (bitmap != null && bitmap.getHeight() * bitmap.getWidth() > 0) {
                        ivStoreLevel.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!levelIcon.equals(ivStoreLevel.getTag(R.id.iv_store_level))) {
                                    return;
                                }
                                // Scales the width to keep the bitmap's aspect ratio at the view's
                                // current height, with integer division; for example, a view
                                // height of 40 and a 120x60 bitmap give a width of 80.
                                int imageWidth = ivStoreLevel.getHeight() * bitmap.getWidth() / bitmap.getHeight();
                                ivStoreLevel.getLayoutParams().width = imageWidth;
                                ivStoreLevel.requestLayout();
                                ivStoreLevel.setImageBitmap(bitmap);
                            }
                        });
                    }
                }

                // On failure nothing changes, so the view keeps whatever image it already shows.
                @Override
                public void onFail() {

                }
            });
        } else {
            // With the tag cleared, any pending load for this view fails the tag check and is
            // ignored.
            ivStoreLevel.setTag(R.id.iv_store_level, null);
            ivStoreLevel.setVisibility(View.GONE);
        }

        // Taps on the info block and on the logo are reported through the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.cl_store_info, R.id.iv_store_logo);

        //搜索结果埋点
        searchStoreResultExp(helper.getAdapterPosition() + 1, item, "店铺");
    }

    /**
     * 搜索 大结果页 item 曝光
     */
    private void searchStoreResultExp(int itemPosition, SearchStore storeInfo, String sourceType) {
        // The position is getAdapterPosition() + 1, so rows past the 1000th and null stores are
        // not reported.
        if (itemPosition > 1000 || storeInfo == null) {
            return;
        }
        // Only the search word, store id, store name, source type, position and a fixed list label
        // are filled in; every other argument is empty or false.
        SensorsDataUtil.trackSearchResultExp(searchWord, storeInfo.getStoreId(), storeInfo.getStoreName(), "",
                "", "", "",
                "", "", sourceType, itemPosition, false, "直播列表", "", "", "", "",
                false, false, false);
    }
}
