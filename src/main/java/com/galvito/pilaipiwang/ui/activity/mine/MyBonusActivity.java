/*
 * Shows the user's bonuses as a list that loads more pages when the user pulls up at the bottom.
 * Each page from UserServerApi.getBonusList is appended to bonusList, and BonusAdapter reads that
 * same list to draw the rows. onResume loads the current page only while the list is still empty.
 * Each pull raises mCurrentPage and loads again, and an error rolls the page back. Each row is
 * styled by expiry first and then by use status, and onDestroy cancels requests still in flight.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBonusActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private ExProgressDialog mDialog;
    private BonusAdapter adapter;
    /**
     * Holds every page loaded so far, in arrival order, and is shared with the adapter. It is
     * allocated in the constructor, so onResume's isEmpty check and the adapter can read it before
     * any data arrives.
     */
    private List<Bonus> bonusList;
    private UserServerApi mApi;
    /**
     * The page number is 1-based. The pull handler raises it before each load, and a failed load
     * lowers it again.
     */
    private int mCurrentPage = 1;

    public MyBonusActivity() {
        this.bonusList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bonus);
        initTopBar();
        this.listView = (PullToRefreshListView)findViewById(R.id.listView);
        // Only pulling past the end starts a refresh, so the gesture works as "load more". Nothing
        // here reloads page 1 or clears the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, so the request asks for the next page:
                // after page 1 has loaded, a pull requests page 2.
                mCurrentPage++;
                loadData();
            }
        });
        adapter = new BonusAdapter();
        listView.setAdapter(adapter);
        // The API object is kept so that onDestroy can cancel its requests.
        mApi = new UserServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在加载...");
    }

    @Override
    protected void onDestroy() {
        if (mApi != null) {
            mApi.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Loading only while the list is empty stops a return to this screen from appending the
        // same page twice. If the first load brought back nothing, each later resume retries with
        // the current page number.
        if (bonusList.isEmpty()) {
            loadData();
        }
        super.onResume();
    }

    private void loadData() {
        // The dialog is shown for every load and dismissed in the callback whether the request
        // succeeds or fails.
        mDialog.show();
        mApi.getBonusList(mCurrentPage, new ApiListener<List<Bonus>>() {
            public void onResponse(ApiResponse<List<Bonus>> response) {
                // Ends the pull indicator on both success and error, so the list can be pulled
                // again.
                listView.onRefreshComplete();
                mDialog.dismiss();
                if (!response.hasError()) {
                    List<Bonus> list = response.get();
                    // An empty or null page only shows the "no more" toast and leaves mCurrentPage
                    // raised. After page 3 comes back empty, the next pull asks for page 4.
                    if (list != null && list.size() > 0) {
                        bonusList.addAll(list);
                    } else {
                        PPToast.show("没有更多了...");
                    }
                    // Runs after every successful response, even an empty one, so the adapter
                    // recounts bonusList.
                    adapter.notifyDataSetChanged();
                } else if (mCurrentPage > 1) {
                    // Because of the `> 1` guard the page never drops below 1. A failed page 3
                    // goes back to 2, so the next pull asks for page 3 again.
                    mCurrentPage--;
                }
            }
        });
    }
    
    private void initTopBar() {
        Topbar.createTopbar(this, "我的红包");
    }
    
    /**
     * Draws rows straight from the activity's bonusList, so notifyDataSetChanged after an append
     * is all it needs to show new rows.
     */
    private class BonusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bonusList == null ? 0 : bonusList.size();
        }

        @Override
        public Object getItem(int position) {
            return bonusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable once rows are added.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is given. Its child views are looked up
            // once and cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_bonus, null);
                ViewHolder holder = new ViewHolder();
                holder.bonus_name = (TextView) view.findViewById(R.id.bonus_name);
                holder.bonus_price = (TextView) view.findViewById(R.id.bonus_price);
                holder.lbl_price = (TextView) view.findViewById(R.id.lbl_price);
                holder.bonus_date = (TextView) view.findViewById(R.id.bonus_date);
                holder.bonus_state = (TextView) view.findViewById(R.id.bonus_state);
                holder.bonus_image = (ImageView) view.findViewById(R.id.bonus_image);
                holder.bottom = (RelativeLayout) view.findViewById(R.id.bottom);
                holder.main = (RelativeLayout) view.findViewById(R.id.main);
                holder.bottom_layout = (View) view.findViewById(R.id.bottom_layout);
                // Saves bottom_layout's visibility as it was inflated, before any position rule
                // changes it. A recycled first or last row can then be put back to it when reused
                // in the middle.
                holder.bottom_layout_visibility = holder.bottom_layout.getVisibility();
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            Bonus bonus = bonusList.get(position);
            String exp_status = bonus.getExp_status(); //0：未过期     1：已过期
            String use_status = bonus.getUse_status(); //0：未使用     1：已使用
            holder.bonus_name.setText(bonus.getIntro());
            holder.bonus_price.setText(bonus.getHb_money());
            // Expiry is checked before use status, so a bonus that is both expired and used shows
            // as expired. Any value other than "1", null included, counts as not expired or not
            // used.
            if ("1".equals(exp_status)) {
                holder.bonus_state.setText("已过期");
                holder.bonus_name.setTextColor(getResources().getColor(R.color.text_color_999999));
                holder.lbl_price.setTextColor(getResources().getColor(R.color.text_color_999999));
                holder.bonus_price.setTextColor(getResources().getColor(R.color.text_color_999999));
                holder.bonus_state.setTextColor(getResources().getColor(R.color.text_color_999999));
                holder.bonus_image.setImageResource(R.drawable.bonusgrey_delay);
                // Every bind decodes the paper bitmap again and wraps it in a drawable that
                // repeats across the bottom strip. Only the tile mode on X is set.
                Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bonuspaper_gray);
                BitmapDrawable bg3 = new BitmapDrawable(bmp3);
                bg3.setTileModeX(Shader.TileMode.REPEAT);
                bg3.setDither(true);
                holder.bottom.setBackgroundDrawable(bg3);
                holder.main.setBackgroundResource(R.drawable.bg_bonuscardgrey);
            } else if ("1".equals(use_status)) {
                // Differs from the unused branch only in the status text and its white colour. The
                // card, image and price colours are the same.
                holder.bonus_state.setText("已使用");
                holder.bonus_name.setTextColor(getResources().getColor(R.color.text_color_333333));
                holder.lbl_price.setTextColor(getResources().getColor(R.color.bonus_red));
                holder.bonus_price.setTextColor(getResources().getColor(R.color.bonus_red));
                holder.bonus_state.setTextColor(getResources().getColor(R.color.white));
                holder.bonus_image.setImageResource(R.drawable.bonus_delay);
                Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bonuspaper);
                BitmapDrawable bg2 = new BitmapDrawable(bmp2);
                bg2.setTileModeX(Shader.TileMode.REPEAT);
                bg2.setDither(true);
                holder.bottom.setBackgroundDrawable(bg2);
                holder.main.setBackgroundResource(R.drawable.bg_bonuscard);
            } else {
                holder.bonus_state.setText("未使用");
                holder.bonus_name.setTextColor(getResources().getColor(R.color.text_color_333333));
                holder.lbl_price.setTextColor(getResources().getColor(R.color.bonus_red));
                holder.bonus_price.setTextColor(getResources().getColor(R.color.bonus_red));
                holder.bonus_state.setTextColor(getResources().getColor(R.color.bonus_yellow));
                holder.bonus_image.setImageResource(R.drawable.bonus_delay);
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bonuspaper);
                BitmapDrawable bg = new BitmapDrawable(bmp);
                bg.setTileModeX(Shader.TileMode.REPEAT);
                bg.setDither(true);
                holder.bottom.setBackgroundDrawable(bg);
                holder.main.setBackgroundResource(R.drawable.bg_bonuscard);
            }
            String add_time = bonus.getAdd_time();//添加时间
            String exp_time = bonus.getExp_time();//过期时间
            // Both times are read as seconds and scaled to milliseconds, so "1000" becomes
            // 1000000. A null or non-numeric string makes parseLong throw NumberFormatException.
            long c_add = Long.parseLong(add_time) * 1000;
            long c_exp = Long.parseLong(exp_time) * 1000;
            // Produces "有效期：start-end", with both dates in yyyy.MM.dd form.
            String content = "有效期：" + DateUtils.stampToString(c_add, "yyyy.MM.dd") + "-" + DateUtils.stampToString(c_exp, "yyyy.MM.dd");
            holder.bonus_date.setText(content);
            // The first and last rows set bottom_layout. Other positions get the visibility the
            // row had when it was inflated.
            if(position == 0){
                // Position 0 is tested before the last-row rule, so with a single bonus that row's
                // bottom_layout is hidden.
                holder.bottom_layout.setVisibility(View.GONE);
            }else if(position== bonusList.size()-1){
                holder.bottom_layout.setVisibility(View.VISIBLE);
            }else{
                holder.bottom_layout.setVisibility(holder.bottom_layout_visibility);
            }
            return view;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById. It also keeps
         * bottom_layout's inflated visibility for the position rules.
         */
        private class ViewHolder {
            public TextView bonus_name, bonus_price, lbl_price, bonus_date, bonus_state;
            public ImageView bonus_image;
            public RelativeLayout bottom, main;
            public View bottom_layout;
            public int bottom_layout_visibility;
        }

    }
}
