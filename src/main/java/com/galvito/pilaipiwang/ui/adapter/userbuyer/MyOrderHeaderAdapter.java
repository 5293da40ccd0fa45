/*
 * Fills a deprecated grid of order counters, each cell showing an icon, a name and a count from a
 * UserBuyerHeaderOrderItem. The count's color follows the item's identity flag, and large counts
 * are capped for display.
 */
package com.galvito.pilaipiwang.ui.adapter.userbuyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyeruser.UserBuyerHeaderOrderItem;
import com.sydato.app.lib.utils.VerifyUtil;

import java.util.ArrayList;

@Deprecated
public class MyOrderHeaderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserBuyerHeaderOrderItem> item;
    public MyOrderHeaderAdapter(Context context, ArrayList<UserBuyerHeaderOrderItem> mOrders) {
        this.context = context;
        this.item = mOrders;
    }
    @Override
    public int getCount() {
        return item.size() == 0 ? 0 : item.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed through the adapter; callers read the backing list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call, without using convertView.
        View view = FrameLayout.inflate(context, R.layout.item_fragment_user_buyer_header_grid, null);
        ImageView imgLogo = (ImageView) view.findViewById(R.id.item_fragment_user_buyer_header_img);
        TextView tvName = (TextView) view.findViewById(R.id.item_fragment_user_buyer_header_name);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_item_fragment_user_buyer_header_num);
        // identity picks the count's color: the FF682F color when true, buyer_text_color3
        // otherwise.
        if (item.get(i).identity){
            tvNum.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
        }else {
            tvNum.setTextColor(context.getResources().getColor(R.color.buyer_text_color3));
        }
        String num = item.get(i).num;
        // An empty or null count is shown as 0.
        if (TextUtils.isEmpty(num)) num = "0";
        // Counts above 9999 are capped, so 12345 shows as 9999+; a count that VerifyUtil.isInteger
        // rejects is shown unchanged.
        if (VerifyUtil.isInteger(num) && Integer.parseInt(num) > 9999) {
            tvNum.setText("9999+");
        } else {
            tvNum.setText(num);
        }
        imgLogo.setImageResource(item.get(i).res);
        tvName.setText(item.get(i).name);
        return view;
    }
}
