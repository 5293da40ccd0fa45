/*
 * Lists the seller's customer groups, each row showing a name and a customer count, and lets the
 * caller pick one. A valid pick is returned through setResult under the RETURN_* keys, and the
 * screen then finishes. The is_edit extra turns on an add-group area whose dialog sends the new
 * name to the server and reloads the list on success. loadData fills mDatas, which GroupAdapter
 * reads directly, so initViews must create the progress dialog and the adapter before onCreate
 * makes the first loadData call.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.groupmanager.GroupModel;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.AddGroupDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 分组列表
 */

public class GroupListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result keys from which a caller reads the chosen group's name, id and int customer count in
     * the returned Intent.
     */
    public final static String RETURN_GROUP_NAME_CODE = "return_group_name";
    public final static String RETURN_GROUP_ID_CODE = "return_group_id";
    public final static String RETURN_USER_COUNT_CODE = "return_user_count";

    private GroupAdapter mAdapter;
    private ArrayList<GroupModel> mDatas = new ArrayList<>();
    private ListView mListView;
    private CustomerServerApi mServerApi;
    /**
     * Set from the is_edit extra; when true, the add area is shown and groups with no customers
     * can also be picked.
     */
    private boolean isEditStatus;
    private static final String IS_EDIT_CODE = "is_edit";
    private ExProgressDialog mDialog;
    private AddGroupDialog addDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        initTopBar();
        isEditStatus = getIntent().getBooleanExtra(IS_EDIT_CODE, false);
        mServerApi = new CustomerServerApi(this);
        initViews();
        // Runs after initViews because loadData shows mDialog and notifies mAdapter, and both are
        // created there.
        loadData();
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setBackgroundColor(getResources().getColor(R.color.white));
        topbar.setCenterContent("分组");
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (addDialog != null && addDialog.isShowing()) {
            addDialog.dismiss();
        }


        super.onDestroy();
    }

    private void loadData() {
        // If no user is logged in, nothing loads and the list stays as it is.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        mDialog.setMessage("加载中...");
        mDialog.show();
        mServerApi.getSalerCustomerList(AccountManager.getInstance().getUser(),
                false, new ApiListener<ArrayList<GroupModel>>() {
                    @Override
                    public void onResponse(ApiResponse<ArrayList<GroupModel>> response) {
                        // The progress dialog closes on every response; on an error, mDatas is
                        // left unchanged.
                        mDialog.dismiss();
                        if (response.hasError()) {
                            return;
                        } else {
                            ArrayList<GroupModel> temp = response.get();
                            // A null or empty result clears the list and leaves no rows.
                            mDatas.clear();
                            if (temp != null && temp.size() > 0) {
                                mDatas.addAll(temp);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * is_edit defaults to false when a caller starts this activity without using this method.
     */
    public static Intent getIntent(Context context, boolean isEditStatus) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra(IS_EDIT_CODE, isEditStatus);
        return intent;
    }


    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        if (isEditStatus) {
            findViewById(R.id.add_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_layout).setVisibility(View.GONE);
        }
        // The listener is attached even when the add area is hidden; only that area's visibility
        // keeps the button out of reach outside edit mode.
        findViewById(R.id.add_group).setOnClickListener(this);
        mListView = findViewById(R.id.listView);
        mAdapter = new GroupAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupModel temp = mDatas.get(position);
                if (!isEditStatus) {
                    // Outside edit mode, a group whose count string is exactly "0" cannot be
                    // chosen.
                    if ("0".equals(temp.getCount())) {
                        PPToast.show("该分组还没有添加客户，不能选择");
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                }

                // The "-1" group, which the toast calls 未分组, is refused in both modes.
                if ("-1".equals(temp.getGroupID())) {
                    PPToast.show("不能选择未分组");
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                Intent data = new Intent();
                data.putExtra(RETURN_GROUP_NAME_CODE, temp.getGroupName());
                data.putExtra(RETURN_GROUP_ID_CODE, temp.getGroupID());
                // The count is sent as an int parsed from the model's string, so "12" becomes 12;
                // a non-numeric string throws NumberFormatException at this point.
                data.putExtra(RETURN_USER_COUNT_CODE, Integer.parseInt(temp.getCount()));
                setResult(RESULT_OK, data);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_group:
                // The 20-group cap counts every row from the last loadData result.
                if (mDatas.size() >= 20) {
                    PPToast.show("最多只能添加20个分组");
                    break;
                }
                // Built on first use and reused, and its listener stays registered for later taps.
                if (addDialog == null) {
                    addDialog = new AddGroupDialog(this);
                    addDialog.addOnInputGroupNameListener(new AddGroupDialog.OnInputGroupNameListener() {
                        @Override
                        public void onInput(String groupName) {
                            if (!AccountManager.getInstance().isLogin()) {
                                return;
                            }
                            mDialog.setMessage("提交中");
                            mDialog.show();
                            // Passes null for the id argument in this add flow, together with the
                            // typed name.
                            mServerApi.addOrUpdateGroup(AccountManager.getInstance().getUser(),
                                    null, groupName, new ApiListener<Boolean>() {
                                        @Override
                                        public void onResponse(ApiResponse<Boolean> response) {
                                            mDialog.dismiss();
                                            // Both dialogs close whatever the outcome; only a true
                                            // result shows the toast and reloads, so a false or
                                            // null result ends without any message.
                                            addDialog.dismiss();
                                            if (response.hasError()) {
                                                return;
                                            } else {
                                                Boolean result = response.get();
                                                if (result != null && result) {
                                                    PPToast.show("设置成功");
                                                    loadData();
                                                }
                                            }
                                        }
                                    });
                        }
                    });
                }
                addDialog.show();
                break;

        }
        // Tracks every click routed here, including one refused by the cap.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Reads the outer mDatas directly, so callers only need notifyDataSetChanged after changing
     * that list.
     */
    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; the click listener looks rows up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_group, null);
                holder = new Holder();
                holder.groupName = view.findViewById(R.id.group_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            GroupModel temp = mDatas.get(position);
            // The row text is the name followed by the count in parentheses, so a group VIP with
            // count "3" shows VIP (3).
            holder.groupName.setText(temp.getGroupName() + " (" + temp.getCount() + ")");
            return view;
        }

        class Holder {
            TextView groupName;
        }
    }
}
