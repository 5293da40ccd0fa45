/*
 * Lists a store's activities fetched with the "21033" command, and opens the data analysis screen
 * for the tapped one. onCreate attaches the adapter to the shared mData list before anything
 * loads. Only when a user is signed in does it show a progress dialog and call loadData. The
 * response callback closes the dialog, turns each key/value pair of the returned map into an
 * ActivityModel, appends it to mData and refreshes the adapter. The click handler then indexes the
 * same list by row position.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.datastatis.DataAnalyzeActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ActivityAnalyzeActivity extends BaseActivity {
    private ListView mListView;
    private ActivityListAdapter mAdapter;
    /**
     * Shared by the adapter, the loader callback and the click handler; loadData is called once,
     * so it is filled once.
     */
    private ArrayList<ActivityModel> mData = new ArrayList<>();
    /**
     * Created only when a user exists, which is also the only case in which the request that later
     * dismisses it is sent.
     */
    private ExProgressDialog mDialog;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze_enter);

        Topbar topbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        topbar.setCenterContent("活动分析");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ActivityListAdapter();
        mListView.setAdapter(mAdapter);

        User user = AccountManager.getInstance().getUser();
        // With no signed-in user, no dialog is shown and no request is sent, so the list stays
        // empty.
        if (user != null) {
            mDialog = new ExProgressDialog(this);
            mDialog.setMessage("加载中...");
            mDialog.show();

            loadData(user);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i is drawn from mData.get(i) in getView, so the same index gives the tapped
                // model.
                ActivityModel model = mData.get(i);
                // The activity's name goes through the intent factory with command "21031", and
                // its type key follows as the "type" extra.
                Intent intent = DataAnalyzeActivity.getIntent(ActivityAnalyzeActivity.this, "21031", model.name);
                intent.putExtra("type", model.type);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
    }

    private void loadData(User user) {
        MapServerValue serverValue = new MapServerValue();
        ServerValue server = new ServerValue();
        server.setCmd("21033");
        server.setDataType(new TypeToken<HashMap<String, String>>(){}.getType());
        // A sub-account sends its own user id as store_id; any other account sends its store id.
        if (user.isSubAccount()) {
            server.addParam("store_id", user.getUserId());
        } else {
            server.addParam("store_id", user.getStoreId());
        }

        server.addParam("token", user.getToken());
        serverValue.addValue(server);

        requestUtil.get(ApiURLConfig.storeUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> rsp) {
                // Dismissed before the error check, so the dialog closes on both failure and
                // success.
                mDialog.dismiss();
                if (!rsp.hasError()) {
                    HashMap<String, Object> map = rsp.get();

                    if (map != null) {
                        // The response map is keyed by command code, and the unchecked cast
                        // expects the "21033" entry to be the string-to-string map declared by the
                        // TypeToken above.
                        HashMap<String, String> datas = (HashMap<String, String>) map.get("21033");
                        if (datas != null && datas.size() > 0) {
                            Set<String> keys = datas.keySet();
                            // Each entry becomes one row, for example key "3" with value "Spring
                            // sale" gives type "3" and name "Spring sale". Row order follows
                            // HashMap key iteration, not the server's order.
                            for (String key : keys) {
                                ActivityModel model = new ActivityModel();
                                model.type = key;
                                model.name = datas.get(key);

                                mData.add(model);
                            }
                        }

                        // Called even when the entry is missing or empty, which leaves an empty
                        // list.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private class ActivityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; getView and the click handler read mData
            // directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row already carries its holder as its tag, so only new rows are inflated
            // and looked up.
            if (view == null) {
                view = LayoutInflater.from(ActivityAnalyzeActivity.this).inflate(R.layout.item_activity_list, viewGroup, false);
                holder = new ViewHolder();
                holder.tvActivityName = (TextView) view.findViewById(R.id.tv_activity_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvActivityName.setText(mData.get(i).name);

            return view;
        }

        private class ViewHolder {
            TextView tvActivityName;
        }
    }

    private class ActivityModel {
        public String type;
        public String name;
    }
}
