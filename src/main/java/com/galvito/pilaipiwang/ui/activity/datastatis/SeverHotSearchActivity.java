/*
 * Lists hot search keywords from the last seven days in a paged RecyclerView. loadData fetches
 * page 1 with command 21029 and replaces the list, and loadMoreData, triggered by the adapter's
 * load-more listener, appends the next page. Both build their request through param, which reads
 * the shared mCurrentPage counter. mData is handed to SearchKeyAdapter at construction and
 * afterwards changed in place, with each change followed by notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.activity.datastatis;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.HotSearchKey;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 7天热搜词查询
 */
public class SeverHotSearchActivity extends BaseActivity {

    private RecyclerView mListView;
    private ArrayList<HotSearchKey> mData = new ArrayList<>();
    private SearchKeyAdapter mAdapter;
    private ExProgressDialog mDialog;

    /**
     * Page number sent with the next request. It is set to 1 before the first load, to 2 after
     * that load succeeds, and increased by one after each load-more response without an error. For
     * example, the first load asks for page 1, a load-more then asks for page 2 and leaves the
     * counter at 3.
     */
    private int mCurrentPage;

    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private Topbar mTopbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seven_hot_search_key);

        mListView = (RecyclerView) findViewById(R.id.list_view);
        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mTopbar.setCenterContent("7天热搜词");

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mAdapter = new SearchKeyAdapter(mData);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setAdapter(mAdapter);

        mAdapter.enableLoadMoreEndClick(true);

        loadData();

        // Registered after loadData has started, binding load-more to scrolling in mListView.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, mListView);
    }

    private void loadData() {
        // 判断用户是否登录
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        mDialog.show();

        // Reset before param runs, because param reads the current value into the request.
        mCurrentPage = 1;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(param(user));

        requestUtil.post(ApiURLConfig.storeUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();

                // Cleared even when the response has an error, so a failed refresh leaves the list
                // empty.
                mData.clear();

                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        ArrayList<HotSearchKey> hotSearchKeys = (ArrayList<HotSearchKey>) map.get("21029");
                        // An empty or missing page is reported to the adapter as the end of the
                        // data; a non-empty one completes the load-more state.
                        if (hotSearchKeys != null && hotSearchKeys.size() != 0) {
                            mData.addAll(hotSearchKeys);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                    // Set to 2 on any error-free response, even an empty one, so the next
                    // load-more asks for the second page.
                    mCurrentPage = 2;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadMoreData() {
        User user = AccountManager.getInstance().getUser();

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(param(user));

        requestUtil.post(ApiURLConfig.storeUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Unlike loadData, nothing is cleared here, so new rows are appended after the
                // existing ones.
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        ArrayList<HotSearchKey> hotSearchKeys = (ArrayList<HotSearchKey>) map.get("21029");
                        if (hotSearchKeys != null && hotSearchKeys.size() != 0) {
                            mData.addAll(hotSearchKeys);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // A missing map is reported to the adapter as a failed load; the counter
                        // below still advances because the response itself had no error.
                        mAdapter.loadMoreFail();
                    }
                    mCurrentPage++;
                } else {
                    // On error the counter stays unchanged, so a retried load-more asks for the
                    // same page again.
                    mAdapter.loadMoreFail();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private ServerValue param(User user) {
        ServerValue value = new ServerValue();
        value.setCmd("21029");
        // The Gson type of ArrayList<HotSearchKey> is attached to the request, matching the cast
        // applied to the "21029" entry in both callbacks.
        Type dataType = new TypeToken<ArrayList<HotSearchKey>>() {
        }.getType();
        value.setDataType(dataType);
        value.addParam("token", user.getToken());
        // Sub-accounts send their own user id as store_id; other accounts send the store id.
        if (user.isSubAccount()) {
            value.addParam("store_id", user.getUserId());
        } else {
            value.addParam("store_id", user.getStoreId());
        }
        // Each request asks for up to 50 keywords on the page given by mCurrentPage.
        value.addParam("pagesize", 50);
        value.addParam("page", mCurrentPage);
        return value;
    }

    /**
     * Binds each HotSearchKey to the item layout, showing its keyword and its number.
     */
    private class SearchKeyAdapter extends BaseQuickAdapter<HotSearchKey, BaseViewHolder> {

        public SearchKeyAdapter(List<HotSearchKey> data) {
            super(R.layout.item_hot_search_key_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotSearchKey item) {
            helper.setText(R.id.tv_hot_search_key, item.getKeyword());
            helper.setText(R.id.tv_hot_search_num, item.getNum());
        }
    }
}
