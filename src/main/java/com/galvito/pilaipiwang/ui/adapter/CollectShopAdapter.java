/*
 * Feeds a ListView with followed shops: each row shows a shop header (logo, name, live badge,
 * credit icon, a monthly-new and update line) and up to three of the shop's goods. getView binds a
 * FollowStoreModel into a recycled row held in a ViewHolder and stores the shop or goods model as
 * the tag of each clickable view. The adapter is the shared click listener for those views.
 * onClick reads the tags back, reports goods taps and opens goods detail, and passes header taps
 * to the OnLoadLiveListener. The shop list is kept by reference, not copied.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.module.buyer.model.FollowStoreGoodsModel;
import com.sydato.module.buyer.model.FollowStoreModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectShopAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * The caller's list is held as given, so its later changes show once the list is redrawn;
     * getCount treats null as zero rows.
     */
    private ArrayList<FollowStoreModel> collectShops;
    private HashMap<String, String> bindGoods = new HashMap<>();

    /**
     * Callback for taps on a row's shop header; it receives the shop model bound to that row.
     */
    public interface OnLoadLiveListener {
        void onLoadStoreDetail(FollowStoreModel storeModel);
    }

    private OnLoadLiveListener mListener;

    public void setListener(OnLoadLiveListener listener) {
        this.mListener = listener;
    }

    public CollectShopAdapter(Context context, ArrayList<FollowStoreModel> list) {
        this.mContext = context;
        this.collectShops = list;
    }

    @Override
    public int getCount() {
        return collectShops == null ? 0 : collectShops.size();
    }

    @Override
    public Object getItem(int i) {
        return collectShops.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The store id string must parse as a decimal int: "10234" gives id 10234, while a
        // non-numeric or out-of-range id makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(collectShops.get(i).getStoreId());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        FollowStoreModel collectShopBean = collectShops.get(i);
        // Subviews and click listeners are set up only when a new row is inflated. A recycled row
        // gets its ViewHolder back from the tag, so every bind below must reset each field it
        // shows.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_buyer_collect_shop, viewGroup, false);

            holder.vHeadInfo = view.findViewById(R.id.v_head_info);
            holder.image = (PUIRoundImageView) view.findViewById(R.id.collect_shop_image);
            holder.shopName = (TextView) view.findViewById(R.id.collect_shop_name);
            holder.ivStoreCredit = view.findViewById(R.id.honesty_img);
            holder.tvShopDesc = view.findViewById(R.id.tv_shop_desc);
            holder.ivInLive = (ImageView) view.findViewById(R.id.iv_store_in_live);

            holder.iv1 = (ImageView) view.findViewById(R.id.iv_collect_goods_image1);
            holder.iv2 = (ImageView) view.findViewById(R.id.iv_collect_goods_image2);
            holder.iv3 = (ImageView) view.findViewById(R.id.iv_collect_goods_image3);
            holder.ivLayout1 = (View) view.findViewById(R.id.rl_collect_goods_image1);
            holder.ivLayout2 = (View) view.findViewById(R.id.rl_collect_goods_image2);
            holder.ivLayout3 = (View) view.findViewById(R.id.rl_collect_goods_image3);
            holder.tvGoodsPrice1 = view.findViewById(R.id.tv_collect_store_goods_price_1);
            holder.tvGoodsPrice2 = view.findViewById(R.id.tv_collect_store_goods_price_2);
            holder.tvGoodsPrice3 = view.findViewById(R.id.tv_collect_store_goods_price_3);

            holder.videoTag1 = view.findViewById(R.id.goods_play_video_1);
            holder.videoTag2 = view.findViewById(R.id.goods_play_video_2);
            holder.videoTag3 = view.findViewById(R.id.goods_play_video_3);

            holder.llGoodsImage = (LinearLayout) view.findViewById(R.id.ll_collect_store_goods);

            // All four clickable areas share this adapter as listener; onClick tells them apart by
            // view id and finds the item through the tag set on each bind.
            holder.ivLayout1.setOnClickListener(this);
            holder.ivLayout2.setOnClickListener(this);
            holder.ivLayout3.setOnClickListener(this);
            holder.vHeadInfo.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The tag is refreshed on every bind so a recycled header reports the shop now shown, not
        // the one it was inflated for.
        holder.vHeadInfo.setTag(collectShopBean);
        holder.shopName.setText(collectShopBean.getStoreName());

        // The release count fills the first slot and the update time the second; both use %s, so a
        // null value shows as the text "null".
        holder.tvShopDesc.setText(String.format("本月上新%s件 | %s关注", collectShopBean.getReleaseNum(), collectShopBean.getUpdateTime()));

        // 设置直播状态
        if (!TextUtils.isEmpty(collectShopBean.getRoomId())) {
            // A non-empty room id marks the shop as live, which shows the badge and gives the logo
            // a colored border. Otherwise both are set back to hidden and transparent, which
            // recycled rows need.
            holder.ivInLive.setVisibility(View.VISIBLE);
            holder.image.setBorderColor(ContextCompat.getColor(mContext, R.color.color_F94C77));
        } else {
            holder.ivInLive.setVisibility(View.GONE);
            holder.image.setBorderColor(ContextCompat.getColor(mContext, R.color.color_transparent));
        }

        // 信誉等级logo
        if (collectShopBean.getStoreCredit() != null && !TextUtils.isEmpty(collectShopBean.getStoreCredit().getLevelIcon())) {
            // The credit icon shows only when the credit object exists and its icon URL is
            // non-empty; otherwise it is hidden so a recycled row does not keep another shop's
            // icon.
            holder.ivStoreCredit.setVisibility(View.VISIBLE);
            Mario.with(mContext).url(collectShopBean.getStoreCredit().getLevelIcon()).into(holder.ivStoreCredit);
        } else {
            holder.ivStoreCredit.setVisibility(View.GONE);
        }

        Mario.with(mContext).url(collectShopBean.getStoreLogo()).into(holder.image);

        // The goods list may be null or empty; both cases hide the whole goods strip.
        List<FollowStoreGoodsModel> followStoreGoodsModels = collectShopBean.getStoreTopThreeGoodsResponseList();
        // All three slots start INVISIBLE and only slots with goods become VISIBLE. A shop with
        // two goods therefore leaves the third column empty instead of showing a previous shop's
        // item there.
        holder.ivLayout1.setVisibility(View.INVISIBLE);
        holder.ivLayout2.setVisibility(View.INVISIBLE);
        holder.ivLayout3.setVisibility(View.INVISIBLE);
        if (followStoreGoodsModels != null) {
            if (followStoreGoodsModels.size() == 0) {
                holder.llGoodsImage.setVisibility(View.GONE);
            } else {
                holder.llGoodsImage.setVisibility(View.VISIBLE);
                // The loop walks the whole list but binds only indexes 0, 1 and 2; a fourth or
                // later item is read and given the module source but never shown.
                for (int j = 0; j < followStoreGoodsModels.size(); j++) {
                    FollowStoreGoodsModel followStoreGoodsModel = followStoreGoodsModels.get(j);
                    // The shop's module source is copied onto each goods model so onClick can
                    // report it from the goods tag alone; an empty source leaves the goods model's
                    // own value.
                    if (!TextUtils.isEmpty(collectShopBean.getModuleSource())) {
                        followStoreGoodsModel.setModuleSource(collectShopBean.getModuleSource());
                    }
                    if (j == 0) {
                        holder.ivLayout1.setVisibility(View.VISIBLE);
                        // The goods model becomes the slot's tag, which onClick casts back to
                        // FollowStoreGoodsModel.
                        holder.ivLayout1.setTag(followStoreGoodsModel);
                        // Price text is the yuan sign followed by the pack price, e.g. a pack
                        // price of 25.8 shows "¥25.8".
                        holder.tvGoodsPrice1.setText(String.format("%s%s", "¥", followStoreGoodsModel.getPackPrice()));
                        Mario.with(mContext).url(followStoreGoodsModel.getDefaultImage()).into(holder.iv1);

                        // The video marker is set in both directions on every bind because the row
                        // may be recycled.
                        if (followStoreGoodsModel.isHasExplainVideo()) {
                            holder.videoTag1.setVisibility(View.VISIBLE);
                        } else {
                            holder.videoTag1.setVisibility(View.GONE);
                        }
                    } else if (j == 1) {
                        holder.ivLayout2.setTag(followStoreGoodsModel);
                        holder.tvGoodsPrice2.setText(String.format("%s%s", "¥", followStoreGoodsModel.getPackPrice()));
                        holder.ivLayout2.setVisibility(View.VISIBLE);
                        Mario.with(mContext).url(followStoreGoodsModel.getDefaultImage()).into(holder.iv2);
                        if (followStoreGoodsModel.isHasExplainVideo()) {
                            holder.videoTag2.setVisibility(View.VISIBLE);
                        } else {
                            holder.videoTag2.setVisibility(View.GONE);
                        }
                    } else if (j == 2) {
                        holder.ivLayout3.setTag(followStoreGoodsModel);
                        holder.tvGoodsPrice3.setText(String.format("%s%s", "¥", followStoreGoodsModel.getPackPrice()));
                        holder.ivLayout3.setVisibility(View.VISIBLE);
                        Mario.with(mContext).url(followStoreGoodsModel.getDefaultImage()).into(holder.iv3);
                        if (followStoreGoodsModel.isHasExplainVideo()) {
                            holder.videoTag3.setVisibility(View.VISIBLE);
                        } else {
                            holder.videoTag3.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            holder.llGoodsImage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches a row's subviews so findViewById runs once per inflated row; the fields are filled
     * only in getView's inflate branch.
     */
    private class ViewHolder {
        public View vHeadInfo;
        public PUIRoundImageView image;
        public TextView shopName;
        public ImageView ivInLive;
        public ImageView ivStoreCredit;
        public TextView tvShopDesc;

        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public View ivLayout1;
        public View ivLayout2;
        public View ivLayout3;
        public TextView tvGoodsPrice1;
        public TextView tvGoodsPrice2;
        public TextView tvGoodsPrice3;
        public ImageView videoTag1;
        public ImageView videoTag2;
        public ImageView videoTag3;
        public LinearLayout llGoodsImage;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_collect_goods_image1:
            case R.id.rl_collect_goods_image2:
            case R.id.rl_collect_goods_image3:
                // The goods model tagged in getView drives three steps: its module source is
                // pushed to the analytics source, the goods detail route opens with its goods id
                // and source type 3, and a module click is tracked with its store name.
                FollowStoreGoodsModel followStoreGoodsModel = (FollowStoreGoodsModel) view.getTag();
                // 埋点上报
                PPSensorSource.getInstance().pushByJson(followStoreGoodsModel.getModuleSource());
                // 跳转商品详情
                ARouter.getInstance().build("/goods/detail").withString("goodsId", followStoreGoodsModel.getGoodsId()).withInt("sourceType", 3).navigation();

                SensorsDataUtil.trackAppModuleClick("关注频道", -1, followStoreGoodsModel.getStoreName());
                break;
            case R.id.v_head_info:
                // The header's tag is the shop model from getView. Without a listener, the tap
                // does nothing beyond the final click tracking.
                FollowStoreModel storeModel = (FollowStoreModel) view.getTag();
                if (mListener != null) {
                    mListener.onLoadStoreDetail(storeModel);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including unknown ids, so each click through this listener is
        // tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
