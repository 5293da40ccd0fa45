/*
 * Fills a ListView with goods-detail messages, each row showing a name, an image, the content and
 * a time. getView reuses rows through a ViewHolder kept in the row's tag, then picks the name and
 * image source. A message with a store name shows the store's name and logo. Otherwise it shows
 * the poster's name with the message's own portrait or, when that is missing, the logged-in user's
 * portrait.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.GoodsMessage;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

public class GoodsDetailMessageAdapter extends BaseAdapter {
    private ArrayList<GoodsMessage> arrayList;
    private Context context;

    public GoodsDetailMessageAdapter(Context context, ArrayList<GoodsMessage> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return arrayList == null ? 0 : arrayList.size();
    }

    public Object getItem(int i) {
        return arrayList.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final GoodsMessage goodsMessage = arrayList.get(i);

        // A new row is inflated and its four child views are looked up once. Recycled rows take
        // them from the tag instead.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_message, null);
            holder.content = (TextView) view.findViewById(R.id.item_goods_detail_content);
            holder.name = (TextView) view.findViewById(R.id.item_goods_detail_name);
            holder.time = (TextView) view.findViewById(R.id.item_goods_detail_time);
            holder.image = (CircleImageView) view.findViewById(R.id.item_goods_detail_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (goodsMessage.getStoreName() == null) {
            // Without a portrait, the current user's portrait is used, and only when someone is
            // logged in. The message's own name is shown in this case.
            if (goodsMessage.getPortrait() == null) {   // 没有头像时使用当前登录用户的头像
                holder.name.setText(goodsMessage.getName());
                AccountManager accountManager = AccountManager.getInstance();
                if (accountManager.isLogin()) {
                    User user = accountManager.getUser();
                    ImageUtils.loadImageWithPicasso(context, holder.image, user.getPortrait());
                } else {
                    // The image is cleared here because a recycled row would otherwise keep
                    // showing the previous row's picture.
                    holder.image.setImageDrawable(null);
                }
            } else {
                ImageUtils.loadImageWithPicasso(context, holder.image, goodsMessage.getPortrait());
                holder.name.setText(goodsMessage.getName());
            }
        } else {    // 商家留言，显示店铺名称和店铺Logo
            holder.name.setText(goodsMessage.getStoreName());
            ImageUtils.loadImageWithPicasso(context, holder.image, goodsMessage.getStoreLogo());
        }

        // Content and time are set on every branch, so a recycled row never keeps old text.
        holder.content.setText(goodsMessage.getContent());
        holder.time.setText(goodsMessage.getTime());
        return view;
    }

    private class ViewHolder {
        public TextView content;
        public CircleImageView image;
        public TextView name;
        public TextView time;
    }
}
