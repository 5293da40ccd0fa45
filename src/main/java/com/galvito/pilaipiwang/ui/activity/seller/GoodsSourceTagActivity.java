/*
 * Lets a seller pick one supply-source label from a four-column grid and save it. On create, a
 * "3002" request to the goods URL fills mData with HotCateInfo items. Tapping an item makes it the
 * single entry of mSelectData and redraws the grid, and convert draws that entry with a check mark
 * and a green circle. The save button sends a "2023" request with the chosen label's id. On a true
 * result the screen shows a toast, returns result code 4 when the launch intent carried a tab
 * type, and finishes. Both requests add the store id and token only when a user is logged in.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.HotCateInfo;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.SellerFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于标示货源属性的标签
 */
public class GoodsSourceTagActivity extends BaseActivity implements View.OnClickListener {

    private Topbar mTopbar;
    private RecyclerView mRecyclerView;
    /**
     * The adapter receives this same list, so appending to it and calling notifyDataSetChanged
     * refreshes the grid.
     */
    private ArrayList<HotCateInfo> mData = new ArrayList<>();
    /**
     * Holds at most one item: the click handler is the only writer, and it clears the list before
     * adding.
     */
    private ArrayList<HotCateInfo> mSelectData = new ArrayList<>();
    private GoodsSourceTagAdapter mAdapter;
    /**
     * One progress dialog is reused for every save; it is shown before the request and dismissed
     * first thing in the response.
     */
    private ExProgressDialog mDialog;
    private String activityType;

    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_source_tag);
        mRecyclerView = (RecyclerView) findViewById(R.id.goods_source_tag_list_view);
        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        findViewById(R.id.tv_save).setOnClickListener(this);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("提交中...");

        initTopbar();
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mAdapter = new GoodsSourceTagAdapter(mData);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Single choice: a tap replaces any previous pick, and the full redraw clears the old
        // check mark.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotCateInfo info = mData.get(position);
                mSelectData.clear();
                mSelectData.add(info);
                mAdapter.notifyDataSetChanged();
            }
        });
        loadData();

        // Read after loadData has started, but the value is only needed when a save response
        // arrives.
        activityType = getIntent().getStringExtra(SellerFragment.ACTIVITY_TAB_TYPE);

    }

    private void initTopbar() {
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mTopbar.setCenterContent("选择货源标签");
    }

    private ServerValue loadCateInfo() {
        ServerValue serverValue = new ServerValue();
        // The same command string is the key the response map uses for this request's result, as
        // checked in loadData.
        serverValue.setCmd("3002");
        // Tells the parser to produce ArrayList<HotCateInfo>, which matches the unchecked cast in
        // loadData.
        serverValue.setDataType(new TypeToken<ArrayList<HotCateInfo>>() {
        }.getType());
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user, the request goes out without store id or token.
        if (user != null) {
            serverValue.addParam("store_id", user.getStoreId());
            serverValue.addParam("token", user.getToken());
        }
        return serverValue;
    }

    private class GoodsSourceTagAdapter extends BaseQuickAdapter<HotCateInfo, BaseViewHolder> {

        public GoodsSourceTagAdapter(List<HotCateInfo> data) {
            super(R.layout.item_goods_source_tag_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotCateInfo item) {
            LinearLayout bgLayout = helper.getView(R.id.ll_goods_source_oval_tag);
            ImageView iconView = helper.getView(R.id.iv_goods_source_tag);
            ImageView checkView = helper.getView(R.id.iv_check_tag);
            // The stored pick is the same object taken from mData, so this match holds even under
            // identity-based equality.
            if (mSelectData.contains(item)) {
                checkView.setVisibility(View.VISIBLE);
                bgLayout.setBackgroundResource(R.drawable.shape_oval_7ed321);
            } else {
                checkView.setVisibility(View.GONE);
                bgLayout.setBackgroundResource(R.drawable.shape_oval_e1e1e1);
            }
            helper.setText(R.id.tv_goods_source_title, item.getName());
            ImageUtils.loadImageWithPicassoNotPlaceHolder(GoodsSourceTagActivity.this, iconView, item.getIcon());
        }

    }


    private ServerValue saveHotTag() {
        // With nothing picked, the user sees a toast and gets null, which save() treats as a stop:
        // no dialog and no request.
        if (mSelectData.size() == 0) {
            PPToast.show("必须选中一个标签");
            return null;
        }
        HotCateInfo info = mSelectData.get(0);
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("2023");
        // The result under "2023" is parsed as a Boolean, which the cast in save() relies on.
        serverValue.setDataClass(Boolean.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            serverValue.addParam("store_id", user.getStoreId());
            serverValue.addParam("token", user.getToken());
            // label_id is added only inside the logged-in branch, along with store id and token.
            serverValue.addParam("label_id", info.getId());
        }
        return serverValue;
    }

    private void loadData() {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(loadCateInfo());

        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        // An error response, a null map or a missing key leaves the grid unchanged
                        // and shows nothing to the user.
                        if (!response.hasError()) {
                            HashMap<String, Object> result = response.get();
                            if (result == null)
                                return;

                            if (result.containsKey("3002")) {
                                ArrayList<HotCateInfo> list = (ArrayList<HotCateInfo>) result.get("3002");
                                // An empty or null list returns before the data is touched.
                                if (list == null || list.size() <= 0)
                                    return;
                                mData.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        );
    }

    private void save() {
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue saveValue = saveHotTag();
        if (saveValue == null)
            return;
        mapServerValue.addValue(saveValue);
        mDialog.show();
        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        // Dismissed before any check, so the dialog also closes on error or on a
                        // false result.
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            HashMap<String, Object> result = response.get();
                            if (result == null)
                                return;

                            if (result.containsKey("2023")) {
                                Boolean value = (Boolean) result.get("2023");
                                // A null or false value keeps the screen open and shows no
                                // message.
                                if (value != null && value) {
                                    PPToast.show("设置成功");
                                    // 带有来源类型时回传结果
                                    if (!TextUtils.isEmpty(activityType)) {
                                        Intent intent = new Intent();
                                        intent.putExtra(SellerFragment.ACTIVITY_TAB_TYPE, "tab");
                                        setResult(4, intent);
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        save();
        // save() only starts an asynchronous request, so the click is tracked right away, whatever
        // the request returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
