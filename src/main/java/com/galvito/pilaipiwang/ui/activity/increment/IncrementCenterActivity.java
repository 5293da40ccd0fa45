/*
 * Lists value-added tools for the current user and opens a detail screen when one is tapped. The
 * list is fetched through IncrementServerApi on every onResume and stored in mDatas, which
 * ToolAdapter reads for its rows. Until the first response arrives the multi-state layout shows
 * loading. When launched with INTENT_TYPE true, each resume also sends a GET request that inserts
 * a live task for the user's store, ignoring the reply.
 */
package com.galvito.pilaipiwang.ui.activity.increment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.increment.IncrementTool;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class IncrementCenterActivity extends BaseActivity {
    /**
     * Extra key for a boolean that turns on the live-task request in onResume.
     */
    public static String  INTENT_TYPE="intent_type";
    private boolean intentType = false;
    private IncrementServerApi mServerApi;
    private ArrayList<IncrementTool> mDatas;
    private ListView mListView;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private ToolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_increment_center);
        Topbar.createTopbar(this, "增值服务中心");
        intentType = getIntent().getBooleanExtra(INTENT_TYPE,false);
        mServerApi = new IncrementServerApi(this);
        initViews();
        mMultiStatusLayout.showLoadingLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the tools after returning from a detail screen.
        loadData();
        if (intentType){
            insertLiveTask();
        }
    }

    @Override
    protected void onDestroy() {
        IncrementServerApi mServeApi = mServerApi;
        if (mServeApi != null) {
            mServeApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Switches to content on every response; on error mDatas keeps its previous value, so the list
     * stays empty on the first load or shows stale rows later.
     */
    private void loadData() {
        mServerApi.getToolsList(AccountManager.getInstance().getUser(), "1", new ApiListener<ArrayList<IncrementTool>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<IncrementTool>> response) {
                mMultiStatusLayout.showContentLayout();
                if (!response.hasError()) {
                    mDatas = response.get();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listView);
        mMultiStatusLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        adapter = new ToolAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent;
                // Reads mDatas at the tapped position; rows exist only after a successful load, so
                // the list is non-null here.
                IncrementTool mTool = mDatas.get(position);
                int cateId = mTool.cateID;
                String tittle = mTool.cateName;

                // SaaS tools take a separate intent and skip the category check below.
                if (mTool.isSaas()) {
                    intent = RecommendServerActivity.getIntentBySaas(IncrementCenterActivity.this, tittle, String.valueOf(cateId));
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackListView(adapterView,view,position);
                    return;
                }

                // Only these category IDs open RecommendServerActivity; any other ID shows a "not
                // yet open" toast.
                if (cateId ==  1 || cateId == 2 || cateId == 3 || cateId == 5 || cateId==7) {
                    intent = RecommendServerActivity.getIntent(IncrementCenterActivity.this, tittle, String.valueOf(cateId));
                    startActivity(intent);
                } else {
                    PPToast.show(tittle + "暂未开放，请期待");
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView,view,position);
            }
        });
    }

    /**
     * Sends a GET to the live-task endpoint with the user ID as storeId; nothing happens without a
     * logged-in user, and the empty listener discards the response.
     */
    private void insertLiveTask() {
        User user = AccountManager.getInstance().getUser();
        if (user!=null){
            PPRequest request = new PPRequest();
            PPParamSet.Param param = new PPParamSet.JavaParam("/live/livetask/insertLiveTask", String.class);
            param.put("storeId", user.getUserId());
            param.method(PPParamSet.Method.GET);

            request.excute(new PPParamSet(param), new IPPApiListener() {
                @Override
                public void onResponse(PPResponse o) {

                }
            });
        }
    }

    /**
     * Row adapter backed by mDatas; getCount returns 0 while the list is null, so the other
     * methods are only called after data arrives.
     */
    private class ToolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas==null?0:mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mHolder;

            // Inflates and caches the child views in a ViewHolder once per new row; recycled rows
            // reuse the holder from the tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_increment_center, null);
                mHolder = new ViewHolder();
                mHolder.icon = (ImageView) view.findViewById(R.id.icon);
                mHolder.name = (TextView) view.findViewById(R.id.name);
                mHolder.intro = (TextView) view.findViewById(R.id.intro);
                mHolder.renew = (TextView) view.findViewById(R.id.renew);


                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            IncrementTool mTool = mDatas.get(i);
            ImageUtils.loadImageWithPicasso(IncrementCenterActivity.this, mHolder.icon, mTool.cateIcon);
            mHolder.intro.setText(mTool.cateIntro);
            mHolder.name.setText(mTool.cateName);

            // Visibility is set in both branches because recycled rows may still show the renew
            // badge from an earlier item.
            if (mTool.openRenew()) {
                mHolder.renew.setVisibility(View.VISIBLE);
            } else {
                mHolder.renew.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView intro;
            public TextView renew;
        }
    }

}
