/*
 * Shows goods in a chat push panel, one item_im_push_goods row per Goods, with a rounded image,
 * description, number and price. The mode field, set by setMode and read back by getMode, only
 * changes the action button label. Because the button is registered as a child click, the click
 * handler can call getMode to decide whether to buy or to send the goods.
 */
package com.galvito.pilaipiwang.ui.adapter.goods;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

public class IMPushGoodsAdapter extends BaseQuickAdapter<Goods, PPBaseViewHolder> {

    @interface MODE {
    }

    public static final int MODE_BUYING = 0;
    public static final int MODE_SENDING = 1;

    /**
     * The default is MODE_BUYING, so rows show the buying label until setMode is called.
     */
    private
    @MODE
    int mode = MODE_BUYING;

    public IMPushGoodsAdapter(ArrayList<Goods> data) {
        super(R.layout.item_im_push_goods, data);
    }

    public void setMode(@MODE int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void convert(PPBaseViewHolder helper, Goods item) {
        SimpleDraweeView sdvGoodsImage = helper.getView(R.id.sdv_goods_image);
        GoodsImage image = item.getDefaultImage();
        // Converts 8 dp to pixels for the corner radius, for example 24 px on a 3.0-density
        // screen, and the same radius is applied to all four corners.
        int radius = DeviceUtil.dipToPx(mContext, 8.0F);
        Context context = mContext;
        float r = radius;
        sdvGoodsImage.setHierarchy(ImageUtils.createRoundingParams(context, r, r, r, r));
        // setImageURI is only called when a 180 image spec exists, and a row without one gets only
        // the rounding hierarchy.
        if (image != null && !TextUtils.isEmpty(image.getImageSpec180())) {
            sdvGoodsImage.setImageURI(image.getImageSpec180());
        }
        helper.setText(R.id.sdv_goods_desc, item.getDescription());
        helper.setText(R.id.sdv_goods_num, item.getGoodsNum());
        // The price is formatted as the retail price string after a ¥ prefix, for example
        // "¥12.50".
        helper.setText(R.id.sdv_goods_price, String.format("¥%s", item.getRetailPrice()));

        // Any mode other than MODE_BUYING gets the sending label.
        if (mode == MODE_BUYING) {
            helper.setText(R.id.sdv_goods_buyer, "立即抢购");
        } else {
            helper.setText(R.id.sdv_goods_buyer, "发给商家");
        }
        helper.addOnClickListener(R.id.sdv_goods_buyer);
    }
}
