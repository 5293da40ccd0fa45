/*
 * Renders a shopping cart as a flat list of goods rows, where consecutive rows with the same store
 * id form one store group: the group's first row shows the store header and its last row shows the
 * footer with member-level text. Selection state is held in two places, each goods' select flag
 * and a map of store ids whose goods are all selected, and the click handlers keep them in step.
 * After a change, checkIsAllGoodsState reports to the registered callback whether everything is
 * selected and the summed price. mSelectSubjectFlag limits selection to goods that share one
 * isSubjectPass value; it is cleared when nothing is selected or new data is set. Grouping
 * compares neighbouring rows, so a store's goods must be adjacent in the data.
 */
package com.galvito.pilaipiwang.ui.adapter.shopcar;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.CacheMembersLevelManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @deprecated 旧的购物车Adapter
 */
@Deprecated
public class ShopCartOldAdapter extends BaseQuickAdapter<ShopCarGoods, BaseViewHolder> implements View.OnClickListener {


    /**
     * 店铺维度全选map
     */
    private Map mStoreIdAllSelectedBooks = new HashMap<>(16);
    /**
     * null 初始值，或未选择状态<br>
     * true 已选中支付升级 <br>
     * false 已选中未支付升级 <br>
     */
    private Boolean mSelectSubjectFlag;

    /**
     * Every row, whatever its place in a store group, is bound to the single item_shop_car layout.
     */
    public ShopCartOldAdapter() {
        super(R.layout.item_shop_car);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCarGoods item) {
        convertShopCartGoods(helper, item);
    }

    @SuppressLint("DefaultLocale")
    private void convertShopCartGoods(BaseViewHolder helper, ShopCarGoods item) {
        // 隐藏店铺维度的购物车视图
        helper.setGone(R.id.ll_store_top_bar, false);
        // All three store sections start hidden because view holders are recycled. Without this
        // reset, a row that last showed a store's first or last goods would keep a stale header or
        // footer.
        helper.setGone(R.id.ll_store_bottom_bar, false);
        helper.setGone(R.id.ll_store_level, false);
        // 当前position，不包括头部HeaderView
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();

        // 当前商品是列表第一个商品，或上一个商品不是同一个店，则说明是新的一个店
        if (position == 0 || !item.getStoreId().equals(mData.get(position - 1).getStoreId())) {
            // 该店第一个商品，显示店铺top
            helper.setGone(R.id.ll_store_top_bar, true);
            // The coupon button is set on both branches, so a recycled header never keeps the
            // previous store's button.
            if (item.isHasStoreCoupon()) {
                helper.setGone(R.id.tv_store_coupon, true);
            } else {
                helper.setGone(R.id.tv_store_coupon, false);
            }
        }

        // The position >= size - 1 test short-circuits before mData.get(position + 1), so the last
        // row never reads past the end. With 5 goods, position 4 shows the footer directly.
        if (position >= mData.size() - 1 || !item.getStoreId().equals(mData.get(position + 1).getStoreId())) {
            // 该店最后一个商品，显示店铺底部bar
            helper.setGone(R.id.ll_store_bottom_bar, true);
            if (item.isMember()) {
                // 会员等级提示文字
                helper.setGone(R.id.ll_store_level, true);
                helper.setText(R.id.tv_store_level, item.getRightsDescription());
                helper.setImageBitmap(R.id.iv_store_level, CacheMembersLevelManager.getInstance().getImage(item.getLevelDescription()));
                // This overwrites the text set two lines up. Rights type "0" shows the discount
                // from StringUtil.formatDiscount, so getDiscount must parse as an integer. Type
                // "1" shows free shipping, and any other type shows empty text.
                helper.setText(R.id.tv_store_level, item.getRightsType().equals("0") ? String.format("您是店铺的%s，下单可享%s折", item.getLevelDescription(), StringUtil.formatDiscount(Integer.parseInt(item.getDiscount()))) : item.getRightsType().equals("1") ? String.format("您是店铺的%s，下单可享包邮", item.getLevelDescription()) : "");
            }
        }
        // 有可用的优惠券
        if (item.isHasUsableCoupon()) {
            helper.setGone(R.id.tv_has_usable_coupon, true);
        } else {
            helper.setGone(R.id.tv_has_usable_coupon, false);
        }

        // 店铺名称
        helper.setText(R.id.tv_store_name, item.getStoreName());
        // 点击跳转店铺详情页
        helper.addOnClickListener(R.id.ll_store_info_container);
        // 店铺优惠券按钮
        helper.addOnClickListener(R.id.tv_store_coupon);
        // 错误提示
        TextView tvMixError = helper.getView(R.id.tv_mix_error);
        if (!TextUtils.isEmpty(item.getErrorMsg())) {
            tvMixError.setVisibility(View.VISIBLE);
            tvMixError.setText(item.getErrorMsg());
        } else {
            tvMixError.setVisibility(View.GONE);
        }

        //商品图片
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_goods_avater);
        // With no 180 spec image the URI is the empty string. getDefaultImage itself must not be
        // null.
        String path = "";
        if (!TextUtils.isEmpty(item.getDefaultImage().getImageSpec180())) {
            path = item.getDefaultImage().getImageSpec180();
        }
        simpleDraweeView.setImageURI(path);
        // 商品价格
        helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(item.getPrice(), 18, 12));
        // 商品标题
        helper.setText(R.id.tv_goods_desc, item.getDescription());
        // 商品数量
        helper.setText(R.id.tv_goods_num, String.format("%s件", item.getQuantity_sum()));

        // Builds "name*qty" entries separated by " , ", with a line break after every third entry
        // unless there are exactly three. For four specs a..d the result is "a*1 , b*2 ,
        // c*3\nd*4". Order follows the spec map's key iteration.
        StringBuilder desBuilder = new StringBuilder();
        int num = 0;
        int sizePage = item.getSpecGroup().size();
        for (String specsId : item.getSpecGroup().keySet()) {
            String quantity = item.getSpecGroup().get(specsId);
            int realQuantity;
            // An empty quantity shows as 0. Any other value must parse as an integer or parseInt
            // throws.
            if (TextUtils.isEmpty(quantity)) {
                realQuantity = 0;
            } else {
                realQuantity = Integer.parseInt(quantity);
            }
            String specName = item.getSpecName(specsId);
            num++;
            desBuilder.append(specName).append("*").append(realQuantity);
            if (num % 3 == 0) {
                if (sizePage != 3) {
                    desBuilder.append("\n");
                }
            } else {
                if (num != item.getSpecGroup().size()) {
                    desBuilder.append(" , ");
                }
            }
        }

        // 购物车规格
        helper.setText(R.id.tv_goods_spce, desBuilder.toString());

        // The flags are derived only from the goodError text below. They decide the greyed style
        // and which status badge is shown.
        boolean isCloseGood = false;
        boolean isOffShelfGood = false;
        boolean isSaleGood = false;
        boolean isSpeceChange = false;
        if (!TextUtils.isEmpty(item.getChangePrice())) {
            // 显示修改价格
            helper.setGone(R.id.tv_goods_change_price, true);
            helper.setText(R.id.tv_goods_change_price, item.getChangePrice());
        } else {
            helper.setGone(R.id.tv_goods_change_price, false);
        }

        // 商品状态：已删除、库存不足、已下架、规格变动
        String goodError = item.getGoodError();
        // getGoodError must not return null, because a switch on a null String throws
        // NullPointerException. Text other than the four labels leaves every flag false.
        switch (goodError) {
            case "已删除":
                isCloseGood = true;
                break;
            case "库存不足":
                isSaleGood = true;
                break;
            case "已下架":
                isOffShelfGood = true;
                break;
            case "规格变动":
                isSpeceChange = true;
                break;
        }
        // A spec change replaces the spec list built above with a prompt to choose again.
        if (isSpeceChange) {
            helper.setText(R.id.tv_goods_spce, "请重新选择规格");
            // 价格后面加一个 编辑规格的图标
            helper.setGone(R.id.iv_goods_spec_change, true);
        } else {
            helper.setGone(R.id.iv_goods_spec_change, false);
        }
        ImageView ivGoodsError = helper.getView(R.id.iv_goods_error);
        // Deleted, out-of-stock and off-shelf goods get a badge and grey text. A spec change alone
        // keeps normal colours.
        if (isCloseGood || isSaleGood || isOffShelfGood) {
            // 失效和下架显示空盒子
            ivGoodsError.setVisibility(View.VISIBLE);
            if (isCloseGood) {
                // 商品已删除
                ivGoodsError.setImageResource(R.drawable.biz_goods_is_close);
                // 隐藏修改提醒
                helper.setGone(R.id.tv_goods_change_price, false);
            } else if (isSaleGood) {
                // 售罄
                ivGoodsError.setImageResource(R.drawable.ic_shopcar_error_stock_out);
            } else {
                // 已下架
                ivGoodsError.setImageResource(R.drawable.biz_goods_if_show);
            }
            helper.setTextColor(R.id.tv_goods_desc, ContextCompat.getColor(mContext, R.color.color_999999));
            helper.setTextColor(R.id.tv_goods_num, ContextCompat.getColor(mContext, R.color.color_999999));
            helper.setTextColor(R.id.tv_goods_price, ContextCompat.getColor(mContext, R.color.color_999999));
            helper.setTextColor(R.id.tv_goods_spce, ContextCompat.getColor(mContext, R.color.color_999999));
        } else {
            // Normal colours are restored explicitly because a recycled holder may still carry the
            // grey from an invalid item.
            ivGoodsError.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_goods_desc, ContextCompat.getColor(mContext, R.color.color_333333));
            helper.setTextColor(R.id.tv_goods_num, ContextCompat.getColor(mContext, R.color.color_666666));
            helper.setTextColor(R.id.tv_goods_price, ContextCompat.getColor(mContext, R.color.color_FF682F));
            helper.setTextColor(R.id.tv_goods_spce, ContextCompat.getColor(mContext, R.color.color_666666));
        }

        // 商品信息点击跳转
        helper.addOnClickListener(R.id.ll_goods_info_container);
        // 选择规格点击
        helper.addOnClickListener(R.id.ll_goods_spec_container);

        if ("1".equals(item.getDeleted()) || !item.isShow() || "1".equals(item.getClosed())) {
            //商品已删除、不展示或已关闭时隐藏规格图标
            helper.setGone(R.id.iv_goods_spec, false);
        } else {
            helper.setGone(R.id.iv_goods_spec, true);
        }

        // 将item的值刷新到店铺选择状态上 根据Store id判断
        CheckBox checkBoxStore = helper.getView(R.id.cb_select_store_all);
        // The tag carries the row's goods so onClick can find its store and subject flag. The
        // store box is checked from the store map, not recomputed.
        checkBoxStore.setTag(item);
        checkBoxStore.setOnClickListener(this);
        checkBoxStore.setChecked(mStoreIdAllSelectedBooks.containsKey(item.getStoreId()));
        helper.getView(R.id.fl_select_store_all).setOnClickListener(this);

        // 将商品选择转态刷新到CheckBox
        CheckBox checkBoxGoods = helper.getView(R.id.cb_select_goods);
        checkBoxGoods.setTag(item);
        checkBoxGoods.setOnClickListener(this);
        checkBoxGoods.setChecked(item.isSelect());
        helper.getView(R.id.fl_select_goods).setOnClickListener(this);

        // mSelectSubjectFlag is unboxed only when non-null. Rows whose isSubjectPass differs from
        // the locked value get INVISIBLE boxes, which keeps their layout space.
        if (mSelectSubjectFlag == null || mSelectSubjectFlag == item.isSubjectPass) {
            helper.getView(R.id.fl_select_store_all).setVisibility(View.VISIBLE);
            helper.getView(R.id.fl_select_goods).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.fl_select_store_all).setVisibility(View.INVISIBLE);
            helper.getView(R.id.fl_select_goods).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This only sets each matching goods' flag. Callers update the store map and refresh the list.
     */
    private void setStoreAllGoodsSelected(String storeId, boolean select) {
        for (ShopCarGoods shopCarGood : getData()) {
            if (shopCarGood.getStoreId().equals(storeId)) {
                shopCarGood.setSelect(select);
            }
        }
    }

    /**
     * Returns false on the first unselected goods of the store. It returns true when every goods
     * of that store is selected, or when none has that store id.
     */
    private boolean isStoreAllGoodsSelected(String storeId) {
        for (ShopCarGoods shopCarGood : getData()) {
            if (shopCarGood.getStoreId().equals(storeId)) {
                if (!shopCarGood.isSelect()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查是否是全选状态 和计算总价
     */
    private void checkIsAllGoodsState() {
        // With no callback registered, nothing is computed and mSelectSubjectFlag is not cleared
        // even when nothing is selected.
        if (mOnShopCartSelectCallBack == null) {
            return;
        }
        float fCount = 0;
        // With an empty list both flags stay true, so the callback receives isAll true and a total
        // of 0.
        boolean isAll = true;
        boolean isNoSelect = true;
        for (ShopCarGoods goods : getData()) {
            if (goods.isSelect()) {
                isNoSelect = false;
                for (String specsId : goods.getSpecGroup().keySet()) {
                    if (TextUtils.isEmpty(specsId) || TextUtils.isEmpty(goods.getSpecGroup().get(specsId))) {
                        continue;
                    }
                    // Total is the sum of quantity × orinPrice over each spec of each selected
                    // item. For example, specs {a:"2", b:"3"} at "10.5" give 52.5. Empty quantities
                    // are skipped, matching the 0 of the bind loop; others must parse as integers.
                    fCount += MathUtil.mul(Integer.parseInt(goods.getSpecGroup().get(specsId)), Double.parseDouble(goods.getOrinPrice()));
                }
            } else {
                isAll = false;
            }
        }

        if (isNoSelect) {
            //没有一个被选中时，支付开关可以打开
            mSelectSubjectFlag = null;
        }

        mOnShopCartSelectCallBack.onSelected(isAll, fCount);
    }

    /**
     * Selecting all adds each store id once to the map, and deselecting clears it. This does not
     * check mSelectSubjectFlag, so goods with differing isSubjectPass can all become selected
     * here.
     */
    public void setAllGoodsSelected(boolean isAll) {
        for (ShopCarGoods goods : getData()) {
            goods.setSelect(isAll);
            String storeId = goods.getStoreId();
            if (isAll && !mStoreIdAllSelectedBooks.containsKey(storeId)) {
                mStoreIdAllSelectedBooks.put(storeId, 1);
            }
        }
        if (!isAll) {
            mStoreIdAllSelectedBooks.clear();
        }

        // After a deselect-all, this call finds nothing selected and clears the subject lock,
        // provided a callback is set.
        checkIsAllGoodsState();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_goods://单个商品选择
                ShopCarGoods goods = (ShopCarGoods) v.getTag();
                CheckBox ckGoods = (CheckBox) v;

                // A CheckBox has already toggled itself when its click arrives, so a rejected pick
                // is unchecked back. The tracking call runs here because the early return skips
                // the one at the end.
                if (mSelectSubjectFlag != null && mSelectSubjectFlag != goods.isSubjectPass) {
                    ckGoods.setChecked(false);
                    PPToast.show("因支付升级，旧版本暂不支持合并支付，请单笔支付或更新应用");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The first accepted pick sets the lock for later clicks; unchecking also reaches
                // this line.
                mSelectSubjectFlag = goods.isSubjectPass;

                goods.setSelect(ckGoods.isChecked());
                // The store's entry in the map follows the goods flags, so the store box appears
                // checked exactly when every goods of the store is selected.
                if (isStoreAllGoodsSelected(goods.getStoreId())) {
                    mStoreIdAllSelectedBooks.put(goods.getStoreId(), 1);
                } else {
                    mStoreIdAllSelectedBooks.remove(goods.getStoreId());
                }

                notifyDataSetChanged();
                break;
            case R.id.cb_select_store_all:
                ShopCarGoods storeSelectInfo = (ShopCarGoods) v.getTag();
                CheckBox ckStore = (CheckBox) v;

                // The store's goods are judged by the isSubjectPass of the row that was clicked.
                if (mSelectSubjectFlag != null && mSelectSubjectFlag != storeSelectInfo.isSubjectPass) {
                    PPToast.show("因支付升级，旧版本暂不支持合并支付，请单笔支付或更新应用");
                    ckStore.setChecked(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mSelectSubjectFlag = storeSelectInfo.isSubjectPass;

                String storeId = storeSelectInfo.getStoreId();
                // Every goods of the store follows the box state, and then the map entry is added
                // or removed to match.
                setStoreAllGoodsSelected(storeId, ckStore.isChecked());
                if (ckStore.isChecked()) {
                    mStoreIdAllSelectedBooks.put(storeId, 1);
                } else {
                    mStoreIdAllSelectedBooks.remove(storeId);
                }
                break;
            case R.id.fl_select_store_all:
                // The wrapper toggles its inner CheckBox by hand and reuses the CheckBox branch
                // through a recursive call. The final refresh and tracking run once inside that
                // call and once more after this break.
                CheckBox cbSelectStoreAll = v.findViewById(R.id.cb_select_store_all);
                cbSelectStoreAll.setChecked(!cbSelectStoreAll.isChecked());
                onClick(cbSelectStoreAll);
                break;
            case R.id.fl_select_goods:
                // 点击外层FrameLayout时切换CheckBox
                CheckBox cbSelectGoods = v.findViewById(R.id.cb_select_goods);
                cbSelectGoods.setChecked(!cbSelectGoods.isChecked());
                onClick(cbSelectGoods);
                break;
            default:
                break;
        }
        // Every path that reaches here recomputes totals, refreshes all rows and records the
        // click.
        checkIsAllGoodsState();
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Receives whether every goods is selected and the total of quantity times orinPrice over the
     * selected goods.
     */
    public interface OnShopCartSelectCallBack {
        void onSelected(boolean isAll, float priceAll);
    }

    private OnShopCartSelectCallBack mOnShopCartSelectCallBack;

    /**
     * Until this is set, checkIsAllGoodsState returns early without reporting.
     */
    public void setOnShopCartSelectCallBack(OnShopCartSelectCallBack onShopCartSelectCallBack) {
        this.mOnShopCartSelectCallBack = onShopCartSelectCallBack;
    }

    @Override
    public void setNewData(@Nullable List<ShopCarGoods> data) {
        // The lock and store map are reset before the new list is installed, so state from the old
        // list cannot carry over.
        mSelectSubjectFlag = null;
        mStoreIdAllSelectedBooks.clear();
        super.setNewData(data);
        if (data != null) {
            String storeId;
            for (ShopCarGoods shopCarGoods : data) {
                // 将已选中的店铺ID恢复上
                if (shopCarGoods.isSelect() && isStoreAllGoodsSelected(shopCarGoods.getStoreId())) {
                    storeId = shopCarGoods.getStoreId();
                    if (!mStoreIdAllSelectedBooks.containsKey(storeId)) {
                        mStoreIdAllSelectedBooks.put(storeId, 1); // 选择了
                    }
                }
            }
        }
        // Reports the initial total and selection state for the new data; if nothing arrives
        // selected, this also leaves the lock cleared.
        checkIsAllGoodsState();
    }
}
