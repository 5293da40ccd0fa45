/*
 * Shows a list of help entries fetched from the server, choosing which list by the is_saler intent
 * extra. onCreate maps that flag to a list index, builds the views and adapter, then requests the
 * list while a loading layout is shown. The response callback appends the results to mDatas, which
 * the adapter reads, and switches to the content layout. Tapping a row opens a routed detail page
 * with that entry's url and a flag derived from its title, and onDestroy cancels pending requests.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.HelpModel;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class HelpAcitvity extends BaseActivity {


    /**
     * These are the index values passed to getHelpList: a true is_saler sends 8 and a false one
     * sends 9.
     */
    private static final int SALER_INDEX = 8;
    private static final int Buyer_INDEX = 9;
    private static final String IS_SALER = "is_saler";
    private boolean isSaler;

    private UserServerApi mServerApi;
    private ArrayList<HelpModel> mDatas = new ArrayList<>();
    private ListView mListView;

    private PUIMultiStatesLayout mMultiStatusLayout;

    private helpAdapter mAdapter;
    /**
     * It is recomputed on every tap and is true only when the tapped entry's title equals the
     * fixed title compared in the click listener.
     */
    private boolean activityType;

    /**
     * Set once in onCreate from isSaler, then read by loadData.
     */
    private int index ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        // The flag defaults to false when the extra is absent, so an intent built without
        // getIntent(Context, boolean) loads the index 9 list.
        isSaler = getIntent().getBooleanExtra(IS_SALER, false);
        index = isSaler ? SALER_INDEX : Buyer_INDEX;

        // initViews must run before loadData, because the response callback uses
        // mMultiStatusLayout and mAdapter, which initViews assigns.
        mServerApi = new UserServerApi(this);
        initTopBar();
        initViews();
        loadData();
        getImmersionBar();
        mMultiStatusLayout.showLoadingLayout();


    }

    @Override
    protected void onDestroy() {

        if (mServerApi != null) {
            // Cancels requests still pending on this activity's api instance before the activity
            // goes away.
            mServerApi.cancelAll();
        }

        super.onDestroy();

    }

    private void loadData() {

        mServerApi.getHelpList(index, (response) -> {
            // The content layout is shown whether or not the response has an error, so a failed
            // request ends in an empty list rather than the loading state.
            mMultiStatusLayout.showContentLayout();
            if (!response.hasError()) {
                ArrayList<HelpModel> models = response.get();
                if (models != null && models.size() > 0) {
                    // Results are appended, not swapped in; since loadData runs once from
                    // onCreate, the list starts empty.
                    mDatas.addAll(models);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initViews() {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mListView = findViewById(R.id.listView);
        mAdapter = new helpAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {

            // position indexes mDatas directly, as getItem does, because no header rows are added
            // to the ListView.
            HelpModel model = mDatas.get(position);
            String url = model.getUrl();
            // Only an exact match with this title sets activityType to true; every other entry
            // sends false.
            if (model.getTitle().equals("关店规则")){
                activityType = true;
            }else {
                activityType = false;
            }
            ARouter.getInstance().build("/mine/wap_help_detail")
                    .withString("url", url).withBoolean("activityType",activityType).navigation();

            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        });

    }

    private void initTopBar() {
        Topbar.createTopbar(this, isSaler ? "卖家帮助中心":"买家帮助中心");
    }

    /**
     * Builds the launch intent that carries the is_saler flag onCreate reads.
     */
    public static Intent getIntent(Context context,boolean isSaler) {
        Intent intent = new Intent(context, HelpAcitvity.class);
        intent.putExtra(IS_SALER, isSaler);
        return intent;
    }

    private class helpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder ;
            // A row is inflated and its two TextViews cached in a ViewHolder tag only when no
            // recycled view is given, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_help, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }


            HelpModel model = mDatas.get(position);
            holder.title.setText(model.getTitle());
            holder.desc.setText(model.getDesc());

            return convertView;
        }


        private class ViewHolder{
            public TextView desc;
            public TextView title;
        }
    }
}
