/*
 * Card dialog that shows one goods item with its image, description, price and count. A tap on the
 * card opens the goods detail page, but only while a live is playing. setValue fills the views
 * created in init and stores the goods. toGoodsDetail reads that stored goods, so setValue must
 * come first.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@Deprecated
public class HighLightSelectGoodsDialog extends Dialog implements View.OnClickListener{
    private ImageView mLogo;
    private TextView mDesc, mPrice, mGoodsNum, mDiscountPrice;

    private Context mContext;
    private Goods mGoods;
    /**
     * Stays false until setIsPlay(true), so taps do nothing by default.
     */
    private boolean isPlay;

    public HighLightSelectGoodsDialog(Context context) {
        super(context, R.style.newStyleDialogTheme);
        mContext = context;
        init();
    }

    // 非播放状态不跳转商详
    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    private void init() {
        setContentView(R.layout.dialog_hign_light_select_goods);
        mLogo = findViewById(R.id.highlight_goods_logo);
        mDesc = findViewById(R.id.highlight_goods_desc);
        mPrice = findViewById(R.id.highlight_goods_price);
        mGoodsNum = findViewById(R.id.pp_live_goods_info_num);
        mDiscountPrice = findViewById(R.id.pp_live_play_discount_price);
        findViewById(R.id.goods_layout).setOnClickListener(this);
        // 点击dialog外的布局，不会取消
        setCanceledOnTouchOutside(false);
    }

    public void setValue(Goods goods) {
        // A null goods leaves the previous values in place.
        if (mLogo == null || goods == null) return;
        mGoods = goods;
        GoodsImage image = goods.getDefaultImage();
        // The thumbnail is loaded only when a 180 spec link exists; otherwise the old image stays.
        if (image != null && !TextUtils.isEmpty(image.getImageSpec180())) {
            ImageUtils.loadImageWithPicasso(getContext(), mLogo, image.getImageSpec180());
        }
        mDesc.setText(goods.getDescription());
        // With any activity info, the first entry's discount prices become the main price and the
        // normal price is shown struck through. Without it, the pack and retail prices are used
        // and the struck price is hidden.
        if (!ArrayUtil.isEmpty(goods.getActivityInfo())) {
            mPrice.setText(PriceFormatUtil.getFormatTwoPrice(goods.getActivityInfo().get(0).getDiscountPackPriceDiv(), goods.getActivityInfo().get(0).getDiscountRetailPriceDiv(), 20, 14));
            mDiscountPrice.setVisibility(View.VISIBLE);
            mDiscountPrice.setText(goods.getPrice());
            Paint paint = mDiscountPrice.getPaint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setPaintFlags replaces the flags set on the paint above with strike-through plus
            // anti-alias.
            mDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
        } else {
            mPrice.setText(PriceFormatUtil.getFormatTwoPrice(goods.getPackPrice(), goods.getRetailPrice(), 20, 14));
            mDiscountPrice.setVisibility(View.GONE);
        }
        String num = goods.getGoodsNum();
        // The view ends up visible whatever the count.
        mGoodsNum.setVisibility(View.GONE);
        mGoodsNum.setVisibility(View.VISIBLE);
        mGoodsNum.setText(num);
    }

    private void toGoodsDetail() {
        ARouter.getInstance()
                .build("/goods/detail")
                .withString("goodsId", mGoods.getGoodsdId())
                .withInt("sourceType", 11)
                .navigation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_layout) {
            // 只有在播放状态才能跳转goods商详
            if (isPlay) {
                toGoodsDetail();
            }
        }
        // Every click is reported to the analytics helper, including taps that do not navigate.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
