/*
 * Shows a live room's replay goods in a bottom-anchored dialog with a paged list inside a
 * SmartRefreshLayout. The constructor is given a preloaded list, the next page number and a goods
 * id. An empty list triggers a first-page fetch through request 11501; otherwise the list is asked
 * to scroll to the matching goods. Pull-to-refresh restarts from page 1 via loadData and load-more
 * appends via loadMoreData; both share the page counter and the single PPRequest that dismiss
 * cancels. Row taps open goods detail, while the explain-video and buy buttons dismiss the dialog
 * and hand the goods, the adapter's list and the page to OnLivePlayBackClick.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.internal.FlowLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.biz.base.model.ActivityInfoModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.net.CmdApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放商品列表dialog
 */
public class LivePlayBackGoodsDialog extends BaseDialog {

    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private RecyclerView mContentRv;
    private GoodsAdapter mAdapter;
    private final String mRoomId;
    private OnLivePlayBackClick mOnLivePlayBackClick;
    /**
     * Next page number to request, not the last page loaded. It is seeded by the constructor,
     * reset to 1 by loadData and incremented only after a non-empty response. For example, a
     * dialog built with page 3 asks for page 3 on its first load-more.
     */
    private int page = 1;
    private String mGoodsId;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * One request object serves both loaders, so dismiss can cancel whichever call is pending.
     */
    private PPRequest mPPRequest = new PPRequest();

    /**
     * goodsArrayList must not be null because it is copied. goodsId must not be null when the list
     * is non-empty, since init calls equals on it.
     */
    public LivePlayBackGoodsDialog(Context context, ArrayList<Goods> goodsArrayList, String roomId,
                                   int page, String goodsId) {
        super(context, R.style.newStyleDialogTheme);
        mContext = context;
        mRoomId = roomId;
        this.page = page;
        mGoodsId = goodsId;
        // The copy keeps the adapter from holding and mutating the caller's list.
        init(new ArrayList<>(goodsArrayList));
    }

    public void onLivePlayBackClick(OnLivePlayBackClick onLivePlayBackClick) {
        mOnLivePlayBackClick = onLivePlayBackClick;
    }

    private void init(ArrayList<Goods> goodsArrayList) {
        // Views must be found before the key listener and the data setup below use mContentRv,
        // mAdapter and mRefreshLayout.
        initViews();
        initDialog();
        this.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            // Returning false lets the back key still reach the default handling after dismiss.
            return false;
        });
        // With no preloaded goods the list is fetched asynchronously, and the empty list set below
        // shows until the response replaces it.
        if (ArrayUtil.isEmpty(goodsArrayList)) {
            loadData();
        } else {
            for (int i = 0; i < goodsArrayList.size(); i++) {
                // Every index whose goods id equals mGoodsId triggers a scroll request, so with
                // duplicates the last match is the final request.
                if (mGoodsId.equals(goodsArrayList.get(i).getGoodsdId())) {
                    mContentRv.scrollToPosition(i);
                }
            }
        }
        mAdapter.setNewData(goodsArrayList);
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full display width plus MATCH_PARENT height, together with bottom gravity, makes the
        // dialog span the screen from the bottom edge.
        params.width = point.x;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Pushes the edited layout params so the size change takes effect.
        onWindowAttributesChanged(params);
    }

    private void loadData() {
        // Without a room id there is nothing to query, so the call returns before any request or
        // refresh-state change.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        page = 1;
        PPParamSet.Param param = CmdApi.createRequest11501(AccountManager.getInstance().getUser(), mRoomId, page,
                false);
        mPPRequest.excute(new PPParamSet(param), response -> {
            mRefreshLayout.finishRefresh();
            // On failure the server's header message is toasted and the current list is left
            // untouched.
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            // The response stores each result under the tag of the parameter that produced it.
            ArrayList<Goods> goodsList = (ArrayList<Goods>) response.getData(param.getTag());
            // A non-empty first page replaces the whole list and moves page to 2. An empty one
            // marks the footer as having no more data.
            if (!ArrayUtil.isEmpty(goodsList)) {
                mAdapter.setNewData(goodsList);
                mRefreshLayout.finishLoadMore();
                page++;
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }


    private void loadMoreData() {
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        PPParamSet.Param param = CmdApi.createRequest11501(AccountManager.getInstance().getUser(), mRoomId, page,
                false);
        mPPRequest.excute(new PPParamSet(param), (response) -> {
            // finishRefresh is also called here, so a refresh spinner still running when a
            // load-more completes is stopped as well.
            mRefreshLayout.finishRefresh();
            // Unlike loadData, a failed load-more shows no toast and simply ends paging.
            if (response.hasException()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            ArrayList<Goods> goodsList = (ArrayList<Goods>) response.getData(param.getTag());
            if (!ArrayUtil.isEmpty(goodsList)) {
                // Appends rather than replaces. page only advances when rows arrive, so an empty
                // page is never skipped past.
                mAdapter.addData(goodsList);
                mRefreshLayout.finishLoadMore();
                page++;
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void initViews() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mContentRv = findViewById(R.id.goods_listview);
        mContentRv.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new GoodsAdapter();
        mContentRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = (Goods) adapter.getData().get(position);
                // The tapped goods id is written to a static field on PlayActivity before
                // navigation, so it outlives this dialog.
                PlayActivity.currentGoodsId = goods.getGoodsdId();
                if (!TextUtils.isEmpty(goods.getExplainVideoUrl())) {
                    // The static preview-window flag is cleared only for goods with an explain
                    // video and only when the host is LiveRoomWatchActivity.
                    if (mContext instanceof LiveRoomWatchActivity) {
                        LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
                    }
                }
                ArrayList<String> releateDataList = new ArrayList<>();
                releateDataList.add("1");
                releateDataList.add(mRoomId);
                // Opens goods detail with source type 11, the room id as related id, and a
                // two-item list of "1" followed by the room id.
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId())
                        .withInt("sourceType", 11)
                        .withString("sourceRelatedId", mRoomId)
                        .withStringArrayList("releate_source_biz_data", releateDataList).navigation();
            }
        });
        findViewById(R.id.rl_dismiss).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LivePlayBackGoodsDialog.this.loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LivePlayBackGoodsDialog.this.loadData();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The pending request is cancelled after the window closes, so a late response does not
        // update this dialog's views.
        mPPRequest.cancel();
    }

    @Override
    public int getContentView(int height) {
        // The height argument is not used; the layout is always the same.
        return R.layout.dialog_live_play_back_goods;
    }

    private class GoodsAdapter extends PPBaseAdapter<Goods> {

        public GoodsAdapter() {
            super(R.layout.item_live_back_goods);
        }

        @Override
        protected void convert(PPBaseViewHolder holder, Goods goods) {
            ImageView ivAvatar = holder.getView(R.id.iv_goods_avatar);
            // getDefaultImage must be non-null. A null spec URL is passed to the loader as an
            // empty string.
            String imageSpecUrl = goods.getDefaultImage().getImageSpec180();
            Mario.with(mContext).url(imageSpecUrl == null ? "" : imageSpecUrl).into(ivAvatar);

            // 商品排序数值
            TextView tvGoodsSortNum = holder.getView(R.id.tv_goods_sort_num);
            String goodsNum = goods.getGoodsNum();
            if (!TextUtils.isEmpty(goodsNum)) {
                tvGoodsSortNum.setText(goodsNum);
                tvGoodsSortNum.setVisibility(View.VISIBLE);
            } else {
                tvGoodsSortNum.setVisibility(View.GONE);
            }

            TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
            tvGoodsName.setText(goods.getDescription());

            // 商品编号
            TextView tvGoodsNum = holder.getView(R.id.tv_goods_number);
            String code = goods.getCode();
            if (!TextUtils.isEmpty(code)) {
                tvGoodsNum.setText(String.format("商品货号：%s", code));
                tvGoodsNum.setVisibility(View.VISIBLE);
            } else {
                tvGoodsNum.setVisibility(View.GONE);
            }
            // 特色服务
            FlowLayout flServiceContainer = holder.getView(R.id.fl_service_container);
            List<StoreFeatureServiceBean> featureServiceList = goods.getFeatureServiceList();
            // Tags are rebuilt from scratch on every bind because rows are recycled. Without
            // removeAllViews, tags from an earlier goods would pile up in the row.
            if (featureServiceList != null && featureServiceList.size() > 0) {
                flServiceContainer.setVisibility(View.VISIBLE);
                flServiceContainer.removeAllViews();
                for (StoreFeatureServiceBean bean : featureServiceList) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flServiceContainer.addView(generateServiceTagView(bean.getServiceName()), lp);
                }
            } else {
                flServiceContainer.setVisibility(View.GONE);
            }
            TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);
            TextView tvGoodsOriginPrice = holder.getView(R.id.tv_goods_original_price);

            // Any activity entry means a discount is in effect, so the plain pack price is shown
            // struck through as the original price.
            if (!ArrayUtil.isEmpty(goods.getActivityInfo())) {
                tvGoodsOriginPrice.setVisibility(View.VISIBLE);
                tvGoodsOriginPrice.setText(String.format("\u00a5%s", goods.getPackPrice()));
                Paint paint = tvGoodsOriginPrice.getPaint();
                paint.setAntiAlias(true);//抗锯齿
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                // setPaintFlags replaces the flags set on the paint just above, leaving
                // strike-through and anti-alias as the final pair.
                tvGoodsOriginPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                tvGoodsOriginPrice.setVisibility(View.GONE);
            }
            // Both displayed prices come from the first activity entry's discount values when
            // activity info exists, and from the goods' own prices otherwise.
            String packPriceRead = ArrayUtil.isEmpty(goods.getActivityInfo())
                    ? goods.getPackPrice() : ((ActivityInfoModel) goods.getActivityInfo().get(0)).getDiscountPackPriceDiv();
            String retailPriceRead = ArrayUtil.isEmpty(goods.getActivityInfo())
                    ? goods.getRetailPrice() : ((ActivityInfoModel) goods.getActivityInfo().get(0)).getDiscountRetailPriceDiv();
            //是否源箱拆零判断当前显示源箱价还是拆零价
            SpannableStringBuilder goodsPriceSb;
            // The comparison is on strings, so pack "120.00" and retail "120" count as different
            // and show the pack price with the suffix. Equal strings, an empty pack price or "0"
            // fall back to the retail price.
            if (!TextUtils.isEmpty(packPriceRead) && !"0".equals(packPriceRead) && !packPriceRead.equals(retailPriceRead)) {
                goodsPriceSb = PriceFormatUtil.getFormatPrice(packPriceRead, 16, 12);
                goodsPriceSb.append("起");
                // The appended suffix is the last character, so the span from length-1 to length
                // sizes just that character at 12 dip.
                goodsPriceSb.setSpan(new AbsoluteSizeSpan(12, true), goodsPriceSb.length() - 1,
                        goodsPriceSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                goodsPriceSb = PriceFormatUtil.getFormatPrice(retailPriceRead, 16, 12);
            }
            tvGoodsPrice.setText(goodsPriceSb);
            View llExplainVideoFlag = holder.getView(R.id.ll_explain_video_flag);
            // 讲解视频入口
            if (!TextUtils.isEmpty(goods.getExplainVideoUrl())) {
                // The listener is set only for goods with a video. Recycled rows without one keep
                // the old listener but the view is hidden.
                llExplainVideoFlag.setOnClickListener(v -> {
                    LivePlayBackGoodsDialog.this.dismiss();
                    if (mOnLivePlayBackClick != null) {
                        // getData is the adapter's live list and page is the next page to fetch,
                        // so the caller can rebuild this dialog in the same state.
                        mOnLivePlayBackClick.onLivePlayBackGoods(goods, getData(), page);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                llExplainVideoFlag.setVisibility(View.VISIBLE);
            } else {
                llExplainVideoFlag.setVisibility(View.GONE);
            }
            //加入购物车
            View flSoldOut = holder.getView(R.id.fl_goods_sold_out);
            TextView tvSubmit = holder.getView(R.id.tv_submit);
            // Sold-out goods hide the button; its old click listener is left in place but cannot
            // be tapped while hidden.
            if (goods.isSoldOut()) {
                flSoldOut.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
            } else {
                flSoldOut.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
                String btnText = goods.getOptimalCoupon() != null ? "领券购" : "去抢购";
                // Server button text wins only when the purchase type is non-null and non-zero and
                // the text is non-empty. Otherwise the label depends on whether an optimal coupon
                // exists.
                tvSubmit.setText(goods.getGoodsPurchaseType() != null && goods.getGoodsPurchaseType() !=
                        0 && !TextUtils.isEmpty(goods.getGoodsPurchaseBottonText()) ?
                        goods.getGoodsPurchaseBottonText() : btnText);
                tvSubmit.setOnClickListener(v -> {
                    LivePlayBackGoodsDialog.this.dismiss();
                    if (mOnLivePlayBackClick != null) {
                        mOnLivePlayBackClick.onLiveAddShopCar(goods, getData(), page);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        private View generateServiceTagView(String serviceName) {
            // Builds one rounded tag with a 3 dp corner radius, text size 10 and padding of 3 dp
            // horizontally and 1 dp vertically.
            PUIRoundTextView textView = new PUIRoundTextView(mContext);
            textView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));
            textView.setText(serviceName);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));
            textView.setRadius(DeviceUtil.dipToPx(mContext, 3));
            textView.setTextSize(10);
            int px3 = DeviceUtil.dipToPx(mContext, 3);
            int px1 = DeviceUtil.dipToPx(mContext, 1);
            textView.setPadding(px3, px1, px3, px1);
            return textView;
        }

    }

    /**
     * Both callbacks run after the dialog has already been dismissed. Each receives the tapped
     * goods, the adapter's current list and the next page number.
     */
    public interface OnLivePlayBackClick {
        void onLiveAddShopCar(Goods goods, List<Goods> goodsList, int page);

        void onLivePlayBackGoods(Goods goods, List<Goods> goodsList, int page);
    }

}
