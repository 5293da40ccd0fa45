/*
 * Shows the home-menu entries in a drag-sortable grid and returns the resulting order to the
 * caller. On creation it reads a cached list from SharedPreferences, keyed by the user id or a
 * fixed default when no user is logged in, then requests the menu list from the server. For a
 * guest the server list is merged with the cache by contrast, so the cached order wins; for a
 * logged-in user the server order is shown as it is. Dragging reorders mTempData in place through
 * onReOrderContent. Leaving through the close view or Back runs save, which caches mTempData,
 * uploads it for a logged-in user and returns it under MENU_DATA.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.HomeMenu;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortAdapter;
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortGridView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页更多类型
 */
public class MoreTagActivity extends BaseActivity {

    private static final String TAG = "MoreTagActivity";

    private DragSortGridView mDragView;

    private TagAdapter mAdapter;

    private GoodsServerApi mServerApi;

    private ExProgressDialog mDialog;

    /** 返回到主页的数据Key **/
    public static final String MENU_DATA = "menu_data";

    public static final String TAG_FILE_NAME = "home_tag_new_file";

    private SharedPreferencesHelper mHelper;

    /**
     * Raw server list, filled only for guests, as input to contrast.
     */
    private ArrayList<HomeMenu> mData = new ArrayList<>();

    /**
     * List read from the cache for tagUserId; only contrast reads it.
     */
    private ArrayList<HomeMenu> mCacheData = new ArrayList<>();

    /**
     * The list the adapter shows, drags reorder and save stores and returns.
     */
    private ArrayList<HomeMenu> mTempData = new ArrayList<>();

    /**
     * loadTag dismisses the dialog only while this is true, so a response that arrives while
     * paused leaves the dialog showing.
     */
    private boolean isResume = false;

    /**
     * Cache key; every guest shares the one default key.
     */
    private String tagUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tag);
        mHelper = new SharedPreferencesHelper(this, TAG_FILE_NAME);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        initTopbar();
        mDragView = (DragSortGridView) findViewById(R.id.more_menu_dragGridView);
        // 得到后台数据
        mServerApi = new GoodsServerApi(this);
        mAdapter = new TagAdapter();
        mDragView.setAdapter(mAdapter);
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            tagUserId = "default_11800";
        } else {
            tagUserId = user.getUserId();
        }
        // onCreate already runs on the UI thread, so runOnUiThread runs this at once. The cache is
        // read before loadTag starts, so mCacheData is filled before contrast can run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
                // 查询本地的数据进行对比
                ArrayList<HomeMenu> cacheData = (ArrayList<HomeMenu>) mHelper.getObject(tagUserId,
                        new TypeToken<ArrayList<HomeMenu>>() {
                }.getType());

                // A missing or empty cache leaves mCacheData empty, and contrast then falls back
                // to the server order.
                if (cacheData != null && cacheData.size() != 0) {
                    mCacheData.addAll(cacheData);
                }
                // 从网络获得数据
                loadTag();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Super is not called; save finishes the activity on each of its paths.
     */
    @Override
    public void onBackPressed() {
        // 系统保存本地
        save();
    }

    /**
     * 初始化头部
     */
    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this, "更多");
        View view = LayoutInflater.from(this).inflate(R.layout.view_left_view_close, null);
        topbar.setLeftView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 系统保存本地
                save();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 保存数据
     */
    private void save() {
        // Each branch below dismisses this dialog before or as the activity finishes.
        mDialog.show();
        // An empty list, for example after a failed load, finishes without setResult, so the
        // caller receives the default RESULT_CANCELED and nothing is cached.
        if (mTempData.size() != 0) {
            // The login check is made again here rather than relying on tagUserId.
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 保存在本地
                        mHelper.saveObject(tagUserId, mTempData);
                        Intent result = new Intent();
                        result.putExtra(MENU_DATA, mTempData);
                        setResult(RESULT_OK, result);
                        mDialog.dismiss();
                        finish();
                    }
                });
            } else {
                // 保存给后台
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 保存在本地
                        mHelper.saveObject(tagUserId, mTempData);
                        // The local copy is written before the upload. The result is returned in
                        // onResponse whatever the response holds, so the screen closes even when
                        // the upload reports an error.
                        mServerApi.saveSelectMenu(mTempData, new ApiListener<Boolean>() {
                            @Override
                            public void onResponse(ApiResponse<Boolean> response) {
                                mDialog.dismiss();
                                Intent result = new Intent();
                                result.putExtra(MENU_DATA, mTempData);
                                setResult(RESULT_OK, result);
                                finish();
                            }
                        });
                    }
                });
            }
        } else {
            mDialog.dismiss();
            finish();
        }
    }

    /**
     * 后台请求数据
     */
    private void loadTag() {
        mServerApi.loadMenus(new ApiListener<ArrayList<HomeMenu>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<HomeMenu>> response) {
                // The dialog is dismissed before the error check, so it closes whether or not the
                // request succeeded.
                if (isResume) {
                    mDialog.dismiss();
                }
                if (!response.hasError()) {
                    // 得到后台返回的数据
                    ArrayList<HomeMenu> homeMenu = response.get();
                    if (homeMenu != null && homeMenu.size() != 0) {
                        // Logged-in users skip contrast and the cache entirely; the server order
                        // is shown directly.
                        User user = AccountManager.getInstance().getUser();
                        if (user == null) {
                            // 把后台的数据都放到mData里面去
                            mData.addAll(homeMenu);
                            // 把后台和缓存数据进行比较，得到排序结果。
                            contrast();
                        } else {
                            mTempData.addAll(homeMenu);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 对比取得真实的排序
     */
    private void contrast() {
        // 如果缓存为空，直接使用后台数据
        if (mCacheData.size() == 0 && mData.size() != 0) {
            mTempData.addAll(mData);
        }
        // 后台和缓存都有内容
        if (mData.size() != 0 && mCacheData.size() != 0) {
            // 放原始数据,方便调用原值
            HashMap<String, HomeMenu> originalData = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                // 从后台得到数据
                HomeMenu dataM = mData.get(i);
                originalData.put(dataM.getMenuId(), dataM);
            }

            // 步骤一，求出后台和缓存中两个构件都有的元素，以缓存中为准
            for (int i = 0; i < mCacheData.size(); i++) {
                // 从缓存得到数据
                HomeMenu cacheM = mCacheData.get(i);
                // Membership uses HomeMenu's equals, while the lookup below uses the menu id.
                if (mData.contains(cacheM)) {
                    mTempData.add(originalData.get(cacheM.getMenuId()));
                }
            }
            // 步骤二，求出后台有而缓存中没有的元素，按照后台的顺序加到mTempData的尾部
            for (int i = 0; i < mData.size(); i++) {
                // 从后台得到数据
                HomeMenu dataM = mData.get(i);
                if (!mCacheData.contains(dataM)) {
                    mTempData.add(dataM);
                }
            }
        }
        mDragView.setEnabledPosition(0);
        // 刷新界面
        mAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends DragSortAdapter {

        @Override
        public int getCount() {
            // The adapter reads mTempData directly, so reorders and merges show after
            // notifyDataSetChanged.
            return mTempData.size();
        }

        @Override
        public Object getItem(int position) {
            return mTempData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are unused; the drag callbacks work by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            final HomeMenu homeMenu = mTempData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(MoreTagActivity.this).inflate(R.layout.item_drag_home_menu, parent, false);
                holder.name = (TextView) v.findViewById(R.id.home_menu_tag_name);
                holder.remker = (TextView) v.findViewById(R.id.home_menu_tag_remark);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            holder.name.setText(homeMenu.getMenuName());
            holder.remker.setText(homeMenu.getRank());
            if (TextUtils.isEmpty(homeMenu.getMenuName())) {
                holder.remker.setVisibility(View.GONE);
            } else {
                holder.remker.setVisibility(View.VISIBLE);
            }

            // Type "0" entries are disabled, get the grey background and hide the remark; all
            // other types are enabled, get the green border and show it.
            if (homeMenu.getMenuType().equals("0")) {
                v.setEnabled(false);
                v.setBackgroundResource(R.drawable.bg_corner_f1f1f1);
                holder.name.setTextColor(getResources().getColor(R.color.text_color_333333));
                holder.remker.setVisibility(View.GONE);
            } else {
                v.setEnabled(true);
                v.setBackgroundResource(R.drawable.bg_corner_line_19b360);
                holder.remker.setVisibility(View.VISIBLE);
                holder.name.setTextColor(getResources().getColor(R.color.text_color_19B360));
            }

            // Rank "NEW" colours the remark red; any other rank uses orange.
            if (homeMenu.getRank().equals("NEW")) {
                holder.remker.setTextColor(getResources().getColor(R.color.text_color_FE3938));
            } else {
                holder.remker.setTextColor(getResources().getColor(R.color.text_color_FF682F));
            }
            return v;
        }

        private class ViewHolder {
            public TextView name;
            public TextView remker;
        }

        @Override
        public void onReOrderContent(int origPosition, int newPosition) {
            // Example: [A,B,C] with orig 0 and new 2 removes A to give [B,C], then inserts it to
            // give [B,C,A]. When newPosition equals the list size nothing moves, but the grid is
            // still redrawn.
            if (newPosition < mTempData.size()) {
                HomeMenu targetHomeMenu = mTempData.remove(origPosition);
                mTempData.add(newPosition, targetHomeMenu);
            }
            notifyDataSetChanged();
        }
    }
}
