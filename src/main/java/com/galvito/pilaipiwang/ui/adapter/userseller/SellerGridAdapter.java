/*
 * Fills a grid of seller menu cells. Each cell shows the menu's icon, its name, and right-hand
 * text colored from a stored hex value. A corner badge is chosen by the menu's tips type, but a
 * map saved in the shared preferences helper under "tip_version", keyed by menu name, can force
 * that type to "0" so no badge shows. Each cell view is inflated once and reused through a
 * ViewHolder kept in the view's tag.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.SellerUserInfo;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SellerGridAdapter extends BaseAdapter {
    /**
     * Holds the cell being bound. It is reassigned on every getView call, so it only means
     * something inside that call.
     */
    private ViewHolder viewHolder;
    private SharedPreferencesHelper mHelper;
    /**
     * Preferences key of the saved map, keyed by menu name, that can turn a menu's badge off.
     */
    private final String TIP_VERSION_DATAS = "tip_version";
    private Context context;

    /**
     * The list is kept by reference, so later changes to it appear after the adapter is told the
     * data changed.
     */
    public SellerGridAdapter(Context context, ArrayList<SellerUserInfo.Menu> menuList, SharedPreferencesHelper mHelper) {
        this.context = context;
        this.menuList = menuList;
        this.mHelper = mHelper;
    }

    private ArrayList<SellerUserInfo.Menu> menuList;

    @Override
    public int getCount() {
        return menuList.size() == 0 ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view gets a holder attached as its tag and filled. A recycled view hands back the
        // holder set when it was first inflated, so findViewById runs once per cell view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the grid does not apply the layout_* attributes of the
            // layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_user_grid_layout, null);
            convertView.setTag(viewHolder);
            viewHolder.setView(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SellerUserInfo.Menu menu = menuList.get(position);
        ImageUtils.loadImageWithGlide(context,viewHolder.ivImg,menu.getMenuIcon());
        viewHolder.tvName.setText(menu.getMenuName());
        viewHolder.tvGoodShop.setText(menu.getMenuRightText());
        // The color is stored without a leading '#'. For example "FF6600" becomes "#FF6600".
        if (menu.getMenuRightColor() != null && !menu.getMenuRightColor().equals("")) {
            String colroReal = String.format("#%s", menu.getMenuRightColor());
            try {
                // parseColor throws IllegalArgumentException on text it cannot read. The exception
                // is swallowed, and the text keeps whatever color it already had.
                viewHolder.tvGoodShop.setTextColor(Color.parseColor(colroReal));
            } catch (Exception e) {
            }
        }
//        本地图标变量
        Type idsType = new TypeToken<HashMap<String, SellerUserInfo.Menu>>() {
        }.getType();
        // The saved map is read from preferences again on every cell bind. A null result means
        // nothing is saved, and the menu's own tips type is used.
        HashMap<String, SellerUserInfo.Menu> tipMap = (HashMap<String, SellerUserInfo.Menu>) mHelper.getObject(TIP_VERSION_DATAS, idsType);
        if (tipMap != null) {
            // The lookup is by display name, so menus that share a name share one saved entry.
            SellerUserInfo.Menu tipMenu = tipMap.get(menu.getMenuName());
            if (tipMenu != null && tipMenu.getMenuTipsType().equals("0")) {
                // This writes into the menu object held in the list, so its badge stays off on
                // later binds. Example: a saved entry for name X with type "0" and a menu X with
                // type "1" gives type "0", hiding the badge.
                menu.setMenuTipsType("0");
            }
        }
//        角标
        switch (menu.getMenuTipsType()) {
//            无角标
            case "0":
                // Type "0" removes the badge view from the layout.
                viewHolder.tipImage.setVisibility(View.GONE);
//                角标文字
                String tipText = menu.getMenuTipsText();
                if (!StringUtil.isEmpty(tipText)) {
//                    角标文字背景颜色
                    if (!StringUtil.isEmpty(menu.getMenuTipsColor())) {
                        try {
                            menu.getMenuTipsColor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!StringUtil.isEmpty(menu.getMenuRightColor())) {
                    try {
                        menu.getMenuRightColor();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
//            有角标
            case "1":
                // Type "1" shows the dot drawable.
                viewHolder.tipImage.setVisibility(View.VISIBLE);
                viewHolder.tipImage.setImageResource(R.drawable.circles_on);
                break;
//    new图标
            case "2":
                // Type "2" shows the "new" drawable.
                viewHolder.tipImage.setVisibility(View.VISIBLE);
                viewHolder.tipImage.setImageResource(R.drawable.icon_seller_new);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one cell, so rebinding skips the id lookups.
     */
    class ViewHolder {
        ImageView ivImg;
        ImageView tipImage;
        TextView tvName;
        TextView tvGoodShop;

        /**
         * The ids must exist in item_seller_user_grid_layout. If one is missing, its field is null
         * and binding throws.
         */
        void setView(View view) {
            ivImg = (ImageView) view.findViewById(R.id.item_user_seller_grid_img);
            tipImage = (ImageView) view.findViewById(R.id.item_user_seller_grid_ico);
            tvName = (TextView) view.findViewById(R.id.item_user_seller_grid_name);
            tvGoodShop = (TextView) view.findViewById(R.id.item_user_seller_grid_good_shop);
        }
    }
}
