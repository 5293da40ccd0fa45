/*
 * Lists ad analysis entries for the logged-in account's store and opens a detail screen for the
 * tapped entry. onCreate wires the adapter to the shared mData list, then calls loadData, which
 * builds a command "6305" request through createParam6305 and posts it to the store URL. The
 * response list is copied into mData and the adapter is refreshed. The click handler reads from
 * the same mData, so a row position always maps to the item the adapter shows there.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.AdAnalyzeItem;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告列表
 */
public class AdAnalyzeActivity extends BaseActivity {

    /**
     * Number of rows requested per page; sent as "pagesize" alongside the current page number.
     */
    private static final int PAGE_SIZE = 10;

    private Topbar mTopbar;

    /**
     * Page number sent with each request; loadData resets it to 1 before building the parameters,
     * so only the first page is ever requested here.
     */
    private int mCurrentPage;

    private RecyclerView mListView;

    /**
     * The adapter is given this same list instance, so it must be cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<AdAnalyzeItem> mData = new ArrayList<>();

    private AdAnalyzeAdapter mAdapter;

    private OkGoRequestUtil requestUtil;

    /**
     * The request helper is created once per activity and reused by every loadData call.
     */
    public AdAnalyzeActivity() {
        requestUtil = new OkGoRequestUtil();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_analyze);

        mListView = findViewById(R.id.rv_ad_list);

        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("广告分析");
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);

        mAdapter = new AdAnalyzeAdapter(mData);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mData directly, which is valid because the adapter renders
                // exactly this list.
                startActivity(AdAnalyzeDetailActivity.getIntent(AdAnalyzeActivity.this, mData.get(position)));
            }
        });

        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Reset before createParam6305 runs, because that method reads mCurrentPage for the "page"
        // parameter.
        mCurrentPage = 1;

        MapServerValue requestValue = new MapServerValue();
        ServerValue mlServerValue = createParam6305();
        // With no logged-in user no request is sent and the list stays as it was.
        if (mlServerValue == null) {
            return;
        }
        requestValue.addValue(mlServerValue);
        requestUtil.post(ApiURLConfig.storeUrl(), requestValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> resp) {
                // Runs before the error check, so every response empties the list before any new
                // rows are added.
                mData.clear();
                if (!resp.hasError()) {
                    HashMap<String, Object> data = resp.get();
                    if (data != null) {
                        // The response map is keyed by command code, and the value was
                        // deserialized to ArrayList<AdAnalyzeItem> because createParam6305 set
                        // that type through a TypeToken.
                        ArrayList<AdAnalyzeItem> adAnalyzeItems = (ArrayList<AdAnalyzeItem>) data.get("6305");
                        if (!ArrayUtil.isEmpty(adAnalyzeItems)) {
                            mData.addAll(adAnalyzeItems);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    private ServerValue createParam6305() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return null;
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("6305");
        // Sub-accounts send their own user id as store_id; other accounts send their store id.
        if (user.isSubAccount()) {
            serverValue.addParam("store_id", user.getUserId());
        } else {
            serverValue.addParam("store_id", user.getStoreId());
        }

        serverValue.addParam("token", user.getToken());
        serverValue.addParam("page", mCurrentPage);
        serverValue.addParam("pagesize", PAGE_SIZE);

        // Tells the request layer how to parse this command's result, which makes the cast in
        // loadData hold.
        serverValue.setDataType(new TypeToken<ArrayList<AdAnalyzeItem>>() {
        }.getType());
        return serverValue;
    }


    /**
     * 广告列表
     */
    private class AdAnalyzeAdapter extends BaseQuickAdapter<AdAnalyzeItem, BaseViewHolder> {

        public AdAnalyzeAdapter(List<AdAnalyzeItem> datas) {
            super(R.layout.item_ad_analyze, datas);
        }

        /**
         * Each row shows only the banner type and start time; the remaining metrics are shown on
         * the detail screen.
         */
        @Override
        protected void convert(BaseViewHolder helper, AdAnalyzeItem item) {
            helper.setText(R.id.tv_ad_title, item.getBannerType());
            helper.setText(R.id.tv_ad_start_time, item.getStartTime());
        }
    }
}
