/*
 * Binds seller menu entries into a RecyclerView through BaseQuickAdapter, using the same cell
 * layout and the same badge rules as the grid adapter. Each cell gets its icon, name, colored
 * right-hand text, and a corner badge set by tips type. The map saved under "tip_version" can
 * force that type to "0" for a given menu name. The base class calls convert for each item it
 * binds, and taps on the cell's root layout go to the adapter's item-child-click listener.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.SellerUserInfo;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SellerRvAdapter extends BaseQuickAdapter<SellerUserInfo.Menu, BaseViewHolder> {
    private SharedPreferencesHelper mHelper;
    /**
     * Preferences key of the saved per-name map that can switch a menu's badge off.
     */
    private final String TIP_VERSION_DATAS = "tip_version";
    private Context context;

    /**
     * The base class keeps the data list and inflates this layout for every view holder it
     * creates.
     */
    public SellerRvAdapter(Context context, SharedPreferencesHelper mHelper, List<SellerUserInfo.Menu> data) {
        super(R.layout.item_seller_user_grid_layout, data);
        this.context = context;
        this.mHelper = mHelper;
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerUserInfo.Menu menu) {
        // BaseViewHolder caches views by id, so these lookups are cheap when a holder is rebound.
        LinearLayout llItem = helper.getView(R.id.ll_item);
        ImageView ivImg = helper.getView(R.id.item_user_seller_grid_img);
        ImageView tipImage = helper.getView(R.id.item_user_seller_grid_ico);
        TextView tvName = helper.getView(R.id.item_user_seller_grid_name);
        TextView tvGoodShop = helper.getView(R.id.item_user_seller_grid_good_shop);
        // Registers the root layout as a clickable child. Its taps reach the listener set through
        // the adapter's item-child-click hook.
        helper.addOnClickListener(R.id.ll_item);
        ImageUtils.loadImageWithGlide(context, ivImg, menu.getMenuIcon());
        tvName.setText(menu.getMenuName());
        tvGoodShop.setText(menu.getMenuRightText());
        // The stored color has no leading '#', so "FF6600" becomes "#FF6600". If it cannot be
        // parsed, the empty catch leaves the current text color.
        if (menu.getMenuRightColor() != null && !menu.getMenuRightColor().equals("")) {
            String colroReal = String.format("#%s", menu.getMenuRightColor());
            try {
                tvGoodShop.setTextColor(Color.parseColor(colroReal));
            } catch (Exception e) {
            }
        }
//        本地图标变量
        Type idsType = new TypeToken<HashMap<String, SellerUserInfo.Menu>>() {
        }.getType();
        // Read from preferences on each bind. A null map leaves the menu's own tips type in force.
        HashMap<String, SellerUserInfo.Menu> tipMap = (HashMap<String, SellerUserInfo.Menu>) mHelper.getObject(TIP_VERSION_DATAS, idsType);
        if (tipMap != null) {
            SellerUserInfo.Menu tipMenu = tipMap.get(menu.getMenuName());
            if (tipMenu != null && tipMenu.getMenuTipsType().equals("0")) {
                // This changes the menu object in the data list, so the badge stays hidden on
                // later binds of this item.
                menu.setMenuTipsType("0");
            }
        }
//        角标
        switch (menu.getMenuTipsType()) {
//            无角标
            case "0":
                // Type "0" removes the badge view from the layout.
                tipImage.setVisibility(View.GONE);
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
                // Type "1" shows the dot drawable, and type "2" below shows the "new" drawable.
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.circles_on);
                break;
//    new图标
            case "2":
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.icon_seller_new);
        }
    }
}
