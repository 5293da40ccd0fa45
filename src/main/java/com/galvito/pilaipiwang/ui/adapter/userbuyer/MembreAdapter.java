/*
 * Shows a grid of member benefit cells in which exactly one cell is highlighted at a time. The
 * selected index lives in selectPosition, which starts at 0. Before styling a cell, getView writes
 * the matching selec flag onto the MembresGrid it binds. Tapping a cell stores its position, asks
 * the grid to redraw every cell, and then reports the position through MembersOnclick.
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
import com.galvito.pilaipiwang.model.buyer.MembresGrid;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MembreAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MembresGrid> item;
    /**
     * Starts at the int default of 0, so the first cell is selected before any tap.
     */
    private int selectPosition;
    private MembersOnclick membersOnclick;
    public MembreAdapter(Context context, ArrayList<MembresGrid> datas) {
        this.context = context;
        this.item = datas;
    }
    /**
     * Registers the tap receiver; without one, taps still move the highlight.
     */
    public void MembersLiseter(MembersOnclick membersOnclick) {
        this.membersOnclick = membersOnclick;
    }
    @Override
    public int getCount() {

        return item.size() == 0 ? 0 : item.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the MembresGrid at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not reused, so each cell starts
        // from the layout defaults before it is styled.
        convertView = FrameLayout.inflate(context, R.layout.item_membre_grid,null);
        LinearLayout LL = (LinearLayout)convertView.findViewById(R.id.ll_item_membre_bg);

        ImageView iv_item_membre_icon = (ImageView) convertView.findViewById(R.id.iv_item_membre_icon);
        ImageView iv_item_membre_type = (ImageView) convertView.findViewById(R.id.iv_item_membre_type);
        TextView tv_item_membre_name = (TextView) convertView.findViewById(R.id.tv_item_membre_name);
        MembresGrid membresGrid = item.get(position);
        // selec is recomputed from selectPosition here, so a model's flag is current only for
        // cells bound since the last change of selection.
        if (position == selectPosition){
            membresGrid.selec = true;
        }else{
            membresGrid.selec = false;
        }
        LL.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The position is stored before notifyDataSetChanged so that the redraw highlights
                // the new cell and clears the old one. For example, tapping index 2 while 0 was
                // selected redraws cell 2 as selected and cell 0 as plain.
                selectPosition = position;
                notifyDataSetChanged();
                if(membersOnclick != null){
                    membersOnclick.getpoition(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (membresGrid.selec){
            LL.setBackgroundResource(R.color.bg_color_D4B077);
            tv_item_membre_name.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            LL.setBackgroundResource(R.color.bg_color_E0000000);
            tv_item_membre_name.setTextColor(context.getResources().getColor(R.color.bg_color_D4B077));
        }
        // Types 0 to 4 each pick a selected or an unselected icon; any other type leaves the icon
        // background as the layout defines it.
        switch (membresGrid.type){
            case 4:
                if (membresGrid.selec){
                    iv_item_membre_icon.setBackgroundResource(R.drawable.selected_membres_service);
                }else {
                    iv_item_membre_icon.setBackgroundResource(R.drawable.uncheck_membres_service);
                }
                break;
            case 3:
                if (membresGrid.selec){
                    iv_item_membre_icon.setBackgroundResource(R.drawable.selected_membres_life);
                }else {
                    iv_item_membre_icon.setBackgroundResource(R.drawable.uncheck_membres_life);
                }
                break;
            case 2:
                if (membresGrid.selec){
                    iv_item_membre_icon.setBackgroundResource(R.drawable.selected_membres_return);
                }else {
                    iv_item_membre_icon.setBackgroundResource(R.drawable.uncheck_membres_return);
                }
                break;
            case 1:
                if (membresGrid.selec){
                    iv_item_membre_icon.setBackgroundResource(R.drawable.selected_membres_store);
                }else {
                    iv_item_membre_icon.setBackgroundResource(R.drawable.uncheck_membres_store);
                }
                break;
            case 0:
                if (membresGrid.selec){
                    iv_item_membre_icon.setBackgroundResource(R.drawable.selected_membres_platform);
                }else {
                    iv_item_membre_icon.setBackgroundResource(R.drawable.uncheck_membres_platform);
                }
                break;
        }
        tv_item_membre_name.setText(item.get(position).name);
        return convertView;
    }
    public interface MembersOnclick{
        public void getpoition(int postion);
    }
}
