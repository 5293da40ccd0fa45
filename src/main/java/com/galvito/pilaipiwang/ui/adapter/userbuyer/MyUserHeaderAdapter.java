/*
 * Fills a grid of user shortcut cells, each with an icon and a name from a
 * UserBuyerHeaderUserItem, and passes taps on a cell to UserOnclick with that cell's item. The
 * cell named 卡券 can also show the imHongdian marker, but only while the flag set through
 * getHongdian is true. Cells are recycled through a ViewHolder kept in each view's tag.
 */
package com.galvito.pilaipiwang.ui.adapter.userbuyer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyeruser.UserBuyerHeaderUserItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MyUserHeaderAdapter extends BaseAdapter {
    private ArrayList<UserBuyerHeaderUserItem> item;
    private Context context;
    /**
     * Holds only the holder of the cell bound most recently; each getView call reassigns it before
     * use.
     */
    private ViewHolder viewHolder;
    private UserOnclick userOnclick;
    private Boolean mDianType = false;//小红点
    /**
     * Only stores the flag; cells already on screen change only when getView runs for them again.
     */
    public void getHongdian(boolean type){
        this.mDianType =type;

    }

    public MyUserHeaderAdapter(Context context, ArrayList<UserBuyerHeaderUserItem> mUsers) {
        this.context = context;
        this.item =mUsers;
    }

    @Override
    public int getCount() {
        return item.size() == 0 ? 0 : item.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its ViewHolder in the view tag, so the view lookups run once per
        // inflated cell.
        if (convertView == null) {
            convertView = FrameLayout.inflate(context, R.layout.item_fragment_user_buyer_header_grid, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(item.get(position).name);
        // The match is made on the displayed name text. Every other cell hides the marker, so a
        // recycled cell cannot keep it.
        if (item.get(position).name.equals("卡券")){
            if (mDianType){
                viewHolder.imHongdian.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imHongdian.setVisibility(View.GONE);
            }

        }else {
            viewHolder.imHongdian.setVisibility(View.GONE);
        }

        viewHolder.imgLogo.setImageResource(item.get(position).res);
        // A new listener is set on every bind. The item is read from the list by position when the
        // tap happens, so the receiver gets whatever sits at that index at that moment.
        viewHolder.llOnclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userOnclick != null) {
                    userOnclick.setonClick(item.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Without a registered listener, taps are only tracked.
     */
    public void OnClickUserListener(UserOnclick userOnclick) {
        this.userOnclick = userOnclick;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface UserOnclick {
        public void setonClick(UserBuyerHeaderUserItem check);
    }
    private class ViewHolder{
        ImageView imgLogo;
        TextView tvName;
        LinearLayout llOnclick;
        ImageView imHongdian;
        ViewHolder(View view){
            this.imgLogo = (ImageView) view.findViewById(R.id.item_fragment_user_buyer_header_img);
            this.tvName = (TextView) view.findViewById(R.id.item_fragment_user_buyer_header_name);
            this.llOnclick = (LinearLayout) view.findViewById(R.id.item_fragment_user_buyer_header);
            this.imHongdian = (ImageView) view.findViewById(R.id.item_fragment_user_buyer_header_hongdian);
        }
    }

}
