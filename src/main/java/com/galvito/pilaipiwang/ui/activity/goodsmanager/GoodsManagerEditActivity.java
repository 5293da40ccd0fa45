/*
 * An Android screen for bulk-editing a seller's goods list. The caller passes in the already
 * loaded goods, a type code, the next page number and a filter string; the user selects rows with
 * checkboxes and then deletes them or switches their status through the server APIs.
 * Pull-to-refresh reloads the list from page one or appends the next page through the same
 * goods-and-total request. Every action changes the shared mGoods list that the adapter draws
 * from. On back, the screen returns that list, the page counter, the type and a changed flag to
 * the caller.
 */
package com.galvito.pilaipiwang.ui.activity.goodsmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品管理
 */
public class GoodsManagerEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by getIntent(Context, ...) when opening this screen and by onBackPressed
     * when returning the result, so both sides must use the same constants.
     */
    public static final String GOODS_DATA = "goods";
    public static final String TYPE_CODE = "goods_type";
    public static final String PAGE_SIZE = "page_size";
    public static final String SHOW_CODE = "show";
    public static final String IS_DELETED = "is_delete";

    /**
     * Type codes decide the title, the edit button's label and icon, and whether editGoods calls
     * offGoods or upGoods.
     */
    private static final int GOODS_UP_TYPE = 0;
    private static final int GOODS_DOWN_TYPE = 1;

    private int currentType = GOODS_UP_TYPE;

    private PullToRefreshListView mListView;

    private CheckBox mSelectAll;

    private TextView mEdit;

    /**
     * Filter value passed unchanged to every getGoodsListAndTotal call.
     */
    private String isShow;

    private TextView mDelete;

    private GoodsAdapter mAdapter;

    private StoreServerApi mStoreServerApi;

    private GoodsServerApi mServerApi;

    /**
     * Number of the next page to request, not the last one loaded; a fresh load sets it to 2 and
     * each non-empty extra page adds 1.
     */
    private int mCurrentPage;

    /**
     * Backing list for the adapter and the target of every select, delete and status change;
     * onCreate replaces this empty list with the one passed by the caller.
     */
    private ArrayList<Goods> mGoods = new ArrayList<>();

    /**
     * Set to true after any successful delete, up or off action, not only deletes, and sent back
     * under IS_DELETED.
     */
    private boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);
        // currentType must be read before initTopBar and initViews, because both branch on it.
        currentType = getIntent().getIntExtra(TYPE_CODE, GOODS_UP_TYPE);
        mGoods = (ArrayList<Goods>) getIntent().getSerializableExtra(GOODS_DATA);
        mCurrentPage = getIntent().getIntExtra(PAGE_SIZE, 1);
        isShow = getIntent().getStringExtra(SHOW_CODE);
        initTopBar();
        initViews();

        // No request runs here: the list first shows the goods passed in, and the server is only
        // asked when the user pulls.
        mStoreServerApi = new StoreServerApi(this);
        mServerApi = new GoodsServerApi(this);

        mAdapter = new GoodsAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish() closes the screen after RESULT_OK and the
        // current state are set, so the caller always gets the edited list.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(GOODS_DATA, mGoods);
        bundle.putBoolean(IS_DELETED, isDeleted);
        bundle.putInt(TYPE_CODE, currentType);
        bundle.putInt(PAGE_SIZE, mCurrentPage);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.goods_listview);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset before reloading so the request asks for page 1.
                mCurrentPage = 1;
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });

        mSelectAll = (CheckBox) findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(this);

        mEdit = (TextView) findViewById(R.id.edit);
        // GOODS_UP_TYPE items get a take-down button; any other type gets the put-up button.
        if (currentType == GOODS_UP_TYPE) {
            mEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_undercarriage, 0, 0, 0);
            mEdit.setText("下架");
        } else {
            mEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_up_good, 0, 0, 0);
            mEdit.setText("上架");
        }

        mEdit.setOnClickListener(this);

        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
    }

    /**
     * Static factory with its own parameters, separate from Activity.getIntent(); page is the next
     * page the caller would load, and it becomes mCurrentPage.
     */
    public static Intent getIntent(Context contenxt, int type, ArrayList<Goods> goods, int page, String is_show) {
        Intent intent = new Intent(contenxt, GoodsManagerEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(GOODS_DATA, goods);
        bundle.putInt(TYPE_CODE, type);
        bundle.putInt(PAGE_SIZE, page);
        bundle.putString(SHOW_CODE, is_show);
        intent.putExtras(bundle);
        return intent;
    }

    private void initTopBar() {
        TopBar mTopBar = getTopBar();
        // Stays empty when the type matches neither code.
        String title = "";
        if (currentType == GOODS_UP_TYPE) {
            title = "编辑上架商品";
        } else if (currentType == GOODS_DOWN_TYPE) {
            title = "编辑下架商品";
        }

        mTopBar.setCenterContent(title, true);
    }

    public void firstLoadData() {
        // The response map holds the goods model under the "1000" key; only that entry is read
        // here.
        mStoreServerApi.getGoodsListAndTotal(isShow, mCurrentPage, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The refresh spinner is stopped before the error check, so it also stops when the
                // request fails.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    GoodsModel newStyle = (GoodsModel) response.get().get("1000");
                    // The list is cleared only on success; an empty page leaves it empty and
                    // mCurrentPage at 1.
                    mGoods.clear();
                    if (newStyle != null && newStyle.getGoods() != null && newStyle.getGoods().size() != 0) {

                        ArrayList<Goods> goods = newStyle.getGoods();
                        mGoods.addAll(goods);
                        // Page 1 has just been loaded, so the next pull-up asks for page 2.
                        mCurrentPage = 2;
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadMoreData() {
        mStoreServerApi.getGoodsListAndTotal(isShow, mCurrentPage, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    GoodsModel newStyle = (GoodsModel) response.get()
                            .get("1000");
                    if (newStyle != null && newStyle.getGoods() != null && newStyle.getGoods().size() != 0) {
                        ArrayList<Goods> goods = newStyle.getGoods();
                        mGoods.addAll(goods);
                        // Only advanced when the page had items; an empty page leaves the counter
                        // unchanged, so the next pull-up asks for the same page again.
                        mCurrentPage++;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.select_all: {
                // By the time onClick runs, the CheckBox has already toggled, so its new state is
                // copied to every item.
                for (Goods goods : mGoods) {
                    goods.setIsSelected(mSelectAll.isChecked());
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.delete: {
                deleteGoods();
            }
            break;
            case R.id.edit: {
                editGoods();
            }
            break;
        }
    }

    private void deleteGoods() {
        // Ids are sent to the server; the matching objects are kept to remove locally once the
        // server confirms.
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<Goods> deleteGoods = new ArrayList<>();
        for (Goods goods : mGoods) {
            if (goods.isSelected()) {
                ids.add(goods.getGoodsdId());
                deleteGoods.add(goods);
            }
        }

        // With nothing selected, a toast is shown and no dialog or request is made.
        if (ids.size() == 0) {
            showToast("请最少选择一个商品再操作");
        } else {
            final DefaultDialog confirmDialog = new DefaultDialog(this);
            confirmDialog.hideTitle();
            confirmDialog.setMessage("确定删除吗？");

            confirmDialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request, and nothing is shown while it runs.
                    confirmDialog.dismiss();
                    mServerApi.deleteGoods(ids, new ApiListener<Boolean>() {
                        @Override
                        public void onResponse(ApiResponse<Boolean> response) {
                            if (!response.hasError()) {
                                Boolean check = response.get();
                                // The local list changes only when the call succeeds and the
                                // server returns true; a false or null result leaves it as it was.
                                if (check != null && check) {
                                    showToast("删除成功");
                                    // Removes the entries equal to the collected objects, then
                                    // clears selection on the rest so no stale checks carry over.
                                    mGoods.removeAll(deleteGoods);
                                    for (Goods goods : mGoods) {
                                        goods.setIsSelected(false);
                                    }
                                    // If the last visible item was removed, page 1 is fetched
                                    // again to refill the screen; otherwise only a redraw is
                                    // needed.
                                    if (mGoods.size() == 0) {
                                        mCurrentPage = 1;
                                        firstLoadData();
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    // The select-all box is unchecked, since no item remains
                                    // selected.
                                    mSelectAll.setChecked(false);

                                    isDeleted = true;
                                }
                            }
                        }
                    });
                }
            });

            confirmDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();

        }
    }


    /**
     * Works like deleteGoods but with no confirm dialog; the server call depends on the type, and
     * the list of acted-on goods is reused for local removal.
     */
    private void editGoods() {
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<Goods> deleteGoods = new ArrayList<>();
        for (Goods goods : mGoods) {
            if (goods.isSelected()) {
                ids.add(goods.getGoodsdId());
                deleteGoods.add(goods);
            }
        }

        if (ids.size() == 0) {
            showToast("请最少选择一个商品再操作");
        } else {
            // Goods in the down list are put up, goods in the up list are taken down; in both
            // cases they leave this list, which is why they are removed locally.
            if (currentType == GOODS_DOWN_TYPE) {
                mServerApi.upGoods(ids, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        if (!response.hasError()) {
                            Boolean check = response.get();
                            if (check != null && check) {
                                showToast("上架商品成功");
                                mGoods.removeAll(deleteGoods);
                                for (Goods goods : mGoods) {
                                    goods.setIsSelected(false);
                                }
                                if (mGoods.size() == 0) {
                                    mCurrentPage = 1;
                                    firstLoadData();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }

                                mSelectAll.setChecked(false);

                                isDeleted = true;
                            }
                        }
                    }
                });
            } else if (currentType == GOODS_UP_TYPE) {
                mServerApi.offGoods(ids, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        if (!response.hasError()) {
                            Boolean check = response.get();
                            if (check != null && check) {
                                showToast("下架商品成功");
                                mGoods.removeAll(deleteGoods);
                                for (Goods goods : mGoods) {
                                    goods.setIsSelected(false);
                                }
                                if (mGoods.size() == 0) {
                                    mCurrentPage = 1;
                                    firstLoadData();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }

                                mSelectAll.setChecked(false);

                                isDeleted = true;
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Inner adapter that reads mGoods directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class GoodsAdapter extends PPBaseAdapter {

        public GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Guards against a null list, which occurs if the caller passed no goods extra.
            return mGoods == null ? 0 : mGoods.size();
        }

        @Override
        public Goods getItem(int position) {
            return mGoods.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final Goods goods = mGoods.get(position);
            ViewHolder holder;
            // Views are recycled through a ViewHolder kept in the view's tag, so every per-row
            // state below must be set again on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_add_goods, null);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
                holder.goods_layout = (RelativeLayout) convertView.findViewById(R.id.goods_layout);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_seller_goods_image);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_seller_goods_price);
                holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.item_seller_goods_add_check_layout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select_goods);
                holder.vipGrade = (ImageView) convertView.findViewById(R.id.item_seller_goods_vip);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.isEditView = (RelativeLayout) convertView.findViewById(R.id.layout_is_edit_goods);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ArrayList<GoodsSpec> goodsSpec = goods.getGoodsSpec();
            // The isEditView overlay is hidden when the goods has at least one spec and shown when
            // the spec list is null or empty.
            if (goodsSpec != null && goodsSpec.size() != 0) {
                holder.isEditView.setVisibility(View.GONE);
            } else {
                holder.isEditView.setVisibility(View.VISIBLE);
            }
            // Edit mode always shows the checkbox area and hides the indicator, because a recycled
            // view could carry other settings.
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.GONE);
            // The checkbox is set from the model, not left as it was, so a recycled view does not
            // show the previous row's check.
            holder.checkBox.setChecked(goods.isSelected());
            holder.checkLayout.setTag(goods);
            // Final copy of the holder so the anonymous listeners below can reach this row's
            // checkbox.
            final ViewHolder clickHolder = holder;
            // Tapping the checkbox area flips the box by hand and then copies the new state to the
            // model.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHolder.checkBox.setChecked(!clickHolder.checkBox.isChecked());
                    goods.setIsSelected(clickHolder.checkBox.isChecked());
                    checkIsSelectAll();
                }
            });

            // A direct tap has already toggled the CheckBox, so only its state is copied; flipping
            // it again would undo the tap.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goods.setIsSelected(clickHolder.checkBox.isChecked());
                    checkIsSelectAll();
                }
            });

            // VIP badge is shown only when isVipShow() is true.
            holder.vipGrade.setVisibility(goods.isVipShow() ? View.VISIBLE : View.GONE);

            holder.goodsDesc.setText(goods.getDescription());

            holder.goodsPrice.setText(goods.getPrice());

            // With an image URL, Picasso loads it with a placeholder; without one, any pending
            // request for this recycled ImageView is cancelled so a late load cannot replace the
            // default image.
            if (!StringUtil.isEmpty(goods.getDefaultImage().getImageSpec180())) {
                Picasso.with(GoodsManagerEditActivity.this).load(goods.getDefaultImage().getImageSpec180()).placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
            } else {
                Picasso.with(GoodsManagerEditActivity.this).cancelRequest(holder.goodsImage);
                holder.goodsImage.setImageResource(R.drawable.default_image_pp);
            }

            // Tapping anywhere on the goods area toggles selection just like the checkbox area
            // does.
            holder.goods_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHolder.checkBox.setChecked(!clickHolder.checkBox.isChecked());
                    goods.setIsSelected(clickHolder.checkBox.isChecked());
                    checkIsSelectAll();
                }
            });

            return convertView;
        }

        /**
         * Checks select-all only when every item is selected; for example, 3 items with 2 selected
         * give false at the first unselected one. An empty list leaves it true, so the box ends up
         * checked.
         */
        private void checkIsSelectAll() {
            boolean isSelectAll = true;
            for (Goods goods : mGoods) {
                if (!goods.isSelected()) {
                    isSelectAll = false;
                    break;
                }
            }

            mSelectAll.setChecked(isSelectAll);
        }

        /**
         * Cached child views of one row, filled once on inflate and reused on later binds.
         */
        private class ViewHolder {
            public TextView goodsDesc;
            public RelativeLayout goods_layout;
            public ImageView goodsImage;
            public TextView goodsPrice;
            public LinearLayout checkLayout;
            public CheckBox checkBox;
            public RelativeLayout isEditView;
            private ImageView vipGrade;
            private ImageView indicator;
        }
    }
}
