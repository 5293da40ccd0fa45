/*
 * Shows a list of collected goods with an image, description, price, discount, validity tips and
 * badges. It supports a selection mode for deleting items. Tapping an item's checkbox, or tapping
 * its image while status is 1, marks the item for deletion and adds it to or removes it from
 * mSelectGoods. The caller reads that list through getSelectGoods. Otherwise an image tap opens
 * the goods detail page, unless the item has expired. Row views are recycled, so every bind sets
 * each visible state in both directions.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.CollectGoods;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 收藏商品列表适配器
 */
public class CollectGoodsAdapter extends BaseAdapter {
    /**
     * Holds the list passed to the constructor; updateData copies new items into it rather than
     * replacing it.
     */
    private ArrayList<CollectGoods> collectGoods;
    /**
     * Selected items, shared by both click handlers and by every row; neither updateData nor
     * updateStatus clears it.
     */
    private ArrayList<CollectGoods> mSelectGoods;
    private Context mContext;
    /**
     * When 1, an image tap toggles selection; any other value makes it open the detail page.
     */
    private int status = 0;
    /**
     * Sent as the "sourceType" extra when the detail page opens; it is 4 unless setGoodsSourece
     * changes it.
     */
    private int sourece = 4;
    //图片展示宽度
    private Point point;
    private int imageWidth;

    public CollectGoodsAdapter(Context context, ArrayList<CollectGoods> data) {
        collectGoods = data;
        mContext = context;
        mSelectGoods = new ArrayList<>();
        point = DeviceUtil.getDisplaySize(mContext);
        // Splits the screen width minus a 34 dp gap into two columns; a 1080 px screen where
        // dipToPx gives 102 yields (1080 - 102) / 2 = 489.
        imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 34.0F)) / 2;
    }

    public void updateData(ArrayList<CollectGoods> data) {
        if (collectGoods == null) {
            collectGoods = new ArrayList<>();
        }
        // If data is this same list, it already holds the items and is left as it is. A null
        // data throws on addAll.
        if (collectGoods != data) {
            collectGoods.clear();
            collectGoods.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the new value is used by the next image tap.
     */
    public void setGoodsSourece(int  vaule){
        sourece = vaule;
    }

    /**
     * Does not call notifyDataSetChanged, and image-tap handlers read the field when tapped, so
     * the change applies at once.
     */
    public void updateStatus(int i) {
        status = i;
    }

    /**
     * Returns the adapter's own list, so the caller sees later selection changes and its own edits
     * affect the adapter.
     */
    public ArrayList<CollectGoods> getSelectGoods() {
        return mSelectGoods;
    }

    @Override
    public int getCount() {
        return collectGoods == null ? 0 : collectGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return collectGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Integer.parseInt throws NumberFormatException when goodsId is not a decimal int.
        return Integer.parseInt(collectGoods.get(position).getGoodsId());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final CollectGoods collectGoods = this.collectGoods.get(position);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_cellect_goods, parent, false);
            holder.goodsImage = (ImageView) view.findViewById(R.id.collect_goods_image1);
            holder.descView = (TextView) view.findViewById(R.id.collect_goods_desc);
            holder.priceView = (TextView) view.findViewById(R.id.collect_goods_price);
            holder.inValidateText = (TextView) view.findViewById(R.id.invalidate_text);
            holder.goodRate = (TextView) view.findViewById(R.id.goods_rate);
            holder.selectLayout = (RelativeLayout) view.findViewById(R.id.layout_is_select);
            holder.select = (CheckBox) view.findViewById(R.id.goods_delect_select);
            holder.vipGoods = (ImageView) view.findViewById(R.id.vip_goods1);
            holder.inValidateLayout = view.findViewById(R.id.invalidate_layout);
            holder.videoImage = (ImageView) view.findViewById(R.id.goods_play_video_1);

            ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
            params.width = imageWidth;
            // The height is width / 0.74, so a width of 489 gives a height of 660 after
            // truncation.
            params.height = (int) (imageWidth / 0.74);
            holder.goodsImage.setLayoutParams(params);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.recommend_image_layout);
            view.setTag(holder);
            // Attached once per created view, this handler reads the item from the checkbox tag,
            // so it follows whatever item the row is bound to now.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    CollectGoods g = (CollectGoods) box.getTag();
                    if (box.isChecked()) {
                        g.setDelete(true);
                        mSelectGoods.add(g);
                    } else {
                        g.setDelete(false);
                        mSelectGoods.remove(g);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility and text are set in both branches so a recycled row does not keep the
        // previous item's tip or discount.
        if (!StringUtil.isEmpty(collectGoods.getTips())) {
            holder.inValidateLayout.setVisibility(View.VISIBLE);
            holder.inValidateText.setText(collectGoods.getTips());
        } else {
            holder.inValidateLayout.setVisibility(View.GONE);
            holder.inValidateText.setText("");
        }
        if (!StringUtil.isEmpty(collectGoods.getGoldDiscount())) {
            holder.goodRate.setVisibility(View.VISIBLE);
            holder.goodRate.setText(collectGoods.getGoldDiscount());
        } else {
            holder.goodRate.setVisibility(View.GONE);
            holder.goodRate.setText("");
        }

        if(TextUtils.isEmpty(collectGoods.getVideoUrl())){
            holder.videoImage.setVisibility(View.GONE);
        }else {
            holder.videoImage.setVisibility(View.VISIBLE);
        }

        // Must run on every bind, because the checkbox handler and the image handler both find the
        // current item through this tag.
        holder.select.setTag(collectGoods);


        // A new handler is made on each bind and captures this holder and this item.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 1) {
                    // setChecked does not fire the checkbox's OnClickListener, so the selection
                    // list and delete flag are updated here as well.
                    holder.select.setChecked(!holder.select.isChecked());
                    CollectGoods g = (CollectGoods) holder.select.getTag();

                    if (holder.select.isChecked()) {
                        g.setDelete(true);
                        mSelectGoods.add(g);
                    } else {
                        g.setDelete(false);
                        mSelectGoods.remove(g);
                    }
                } else {
                    //判断商品是否失效， 如果已失效则不进入商品详情
                    if (!collectGoods.isLose()) {
                        ARouter.getInstance().
                                build("/goods/detail")
                                .withString("goodsId", collectGoods.getGoodsId())
                                .withInt("sourceType", sourece)
                                .navigation();
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The image load is skipped for an empty URL, so a recycled row keeps its previous image.
        if (!collectGoods.getDefaultImage().isEmpty()) {
            ImageUtils.loadImageWithGlide(mContext, holder.goodsImage, collectGoods.getDefaultImage());
        }


        holder.descView.setText(collectGoods.getDesc());
        holder.priceView.setText(collectGoods.getPrice());

        // The check state is restored from mSelectGoods on each bind, because a recycled checkbox
        // keeps its old state.
        if (collectGoods.isSelect()) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            if (mSelectGoods.contains(collectGoods)) {
                holder.select.setChecked(true);
            } else {
                holder.select.setChecked(false);
            }
        } else {
            holder.selectLayout.setVisibility(View.GONE);
        }


        // The badge is hidden first, then shown for vip items, or for isGoodGen items when the vip
        // check fails, so a vip item never gets the hot icon.
        if (holder.vipGoods != null) {
            holder.vipGoods.setVisibility(View.GONE);
            if (collectGoods.isVipShow()) {
                holder.vipGoods.setVisibility(View.VISIBLE);
                holder.vipGoods.setImageResource(R.drawable.bg_auto_vip_grade);
            } else if (collectGoods.isGoodGen()) {
                holder.vipGoods.setVisibility(View.VISIBLE);
                holder.vipGoods.setImageResource(R.drawable.ico_hot_goods);
            }
        }
        return view;
    }


    private class ViewHolder {
        public ImageView goodsImage;
        public TextView descView;
        public TextView priceView;
        public CheckBox select;
        public RelativeLayout selectLayout;
        public ImageView vipGoods;
        public TextView inValidateText;
        public TextView goodRate;
        public View inValidateLayout;
        public RelativeLayout imageLayout;
        public ImageView videoImage;
    }


}
