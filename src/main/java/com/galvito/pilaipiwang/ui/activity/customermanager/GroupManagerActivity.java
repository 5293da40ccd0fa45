/*
 * Shows the signed-in user's customer groups with member counts, and lets the user open a group,
 * add one, or delete groups in an edit mode. onResume calls loadDatas, which fills mDatas from the
 * server, and GroupManagerAdapter draws mDatas. In edit mode a row's delete control moves its
 * model from mDatas into deleteDatas; saving sends those groups' IDs to deleteGroup, while backing
 * out asks first and then puts them back. isEdit and the right topbar text change together to
 * track the mode. initTopBar and initViews must run in onCreate before onResume, because loadDatas
 * uses mDialog and mAdapter.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.groupmanager.GroupModel;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.AddGroupDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 分组管理
 */
@Deprecated
public class GroupManagerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The add check refuses once mDatas.size() >= 21, and the toast reports 21 - 1 = 20 as the
     * limit.
     */
    private static final int MAX_GROUP_SIZE = 21; //最多20个普通分组，加上默认分组共21个
    private ListView mListView;
    private GroupManagerAdapter mAdapter;
    /**
     * Backs the adapter and is indexed directly by list positions; it is replaced on each load and
     * shrinks as rows are deleted in edit mode.
     */
    private ArrayList<GroupModel> mDatas = new ArrayList<>();
    private TextView rightView;
    private boolean isEdit = false; // 是否处于编辑状态；
    private AddGroupDialog addDialog;
    private CustomerServerApi mServerApi;
    private ExProgressDialog mDialog;
    private LinearLayout addLayout;
    private DefaultDialog confirmDialog; // 确认提示对话框；
    /**
     * Holds removed models until a save succeeds or the user discards them; it is also emptied at
     * the start of every load.
     */
    private ArrayList<GroupModel> deleteDatas = new ArrayList<>(); // 删除的组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // Created before the views are built and reused for every request, so that onDestroy can
        // cancel all of them at once.
        mServerApi = new CustomerServerApi(this);
        initTopBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, for example after GroupCustomerActivity, so
        // counts stay current; unsaved deletions are dropped by the reload.
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mServerApi != null) {
            // Cancels any outstanding requests issued through this api object as the screen is
            // torn down.
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void loadDatas() {
        // When logged out, nothing loads and the list keeps its previous contents, which are empty
        // on first entry.
        if(!AccountManager.getInstance().isLogin()) {
            return;
        }
        mDialog.setMessage("加载中...");
        mDialog.show();
        // The fresh server list replaces mDatas, so any group removed locally but not saved comes
        // back, and its entry here must go.
        deleteDatas.clear();
        mServerApi.getSalerCustomerList(AccountManager.getInstance().getUser(), new ApiListener<ArrayList<GroupModel>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<GroupModel>> response) {
                mDialog.dismiss();
                // On an error the progress dialog still closes, but mDatas and the list are left
                // as they were.
                if(!response.hasError()) {
                    ArrayList<GroupModel> list = response.get();
                    mDatas.clear();
                    // A null or empty result leaves the list empty.
                    if(list != null && list.size() > 0) {
                        mDatas.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initViews() {
        // Built here rather than in onCreate, so initViews has to run before the first loadDatas.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        confirmDialog = new DefaultDialog(this);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        addLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.add_group).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new GroupManagerAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                if(!isEdit) { // 如果非编辑状态，点击item进入GroupCustomerActivity;如果是编辑状态，点击item没有任何响应
                    // The position indexes mDatas directly, which matches because the adapter
                    // draws rows from that same list.
                    String groupID = mDatas.get(position).getGroupID();
                    String groupName = mDatas.get(position).getGroupName();
                    Intent intent = GroupCustomerActivity.getntent(GroupManagerActivity.this, groupID, groupName);
                    startActivity(intent);
                }
                // Tracking runs for every row click, whether or not edit mode is on.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Handles three cases: editing with pending deletions asks first; editing without them just
     * leaves edit mode; otherwise the screen closes.
     */
    private  void back() {
        if(isEdit) {
            if (deleteDatas.size() > 0) {
                confirmDialog.setMessage("确定放弃当前操作");
                confirmDialog.setTitle("提示");
                confirmDialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // Discarded groups are appended, not put back in place: with A, B, C and B
                        // deleted, the list becomes A, C and then A, C, B until the next load.
                        mDatas.addAll(deleteDatas);
                        deleteDatas.clear();
                        isEdit = false;
                        rightView.setText("编辑");
                        addLayout.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmDialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmDialog.show();
            } else {
                rightView.setText("编辑");
                isEdit = false;
                addLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Not editing, so back closes the screen.
            finish();
        }
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                back();
            }
        });
        topbar.setBackgroundColor(getResources().getColor(R.color.white));
        topbar.setCenterContent("分组管理");
        // The text of this view doubles as the mode flag: "编辑" means viewing and "保存" means
        // editing, and isEdit is set to match.
        rightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        rightView.setText("编辑");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters edit mode and hides the add row, so no group can be added
                // while editing.
                if(rightView.getText().toString().equals("编辑")) {
                    rightView.setText("保存");
                    isEdit = true;
                    addLayout.setVisibility(View.GONE);
                } else {
                    // The second tap asks for confirmation before any deletion is sent.
                    confirmDialog.setMessage("确定保存");
                    confirmDialog.setTitle("提示");
                    confirmDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    confirmDialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // If logged out, the dialog closes and the screen stays in edit mode
                            // with deletions still pending.
                            if(AccountManager.getInstance().isLogin()) {
                                // Collects the IDs of the pending deletions to send in one
                                // request.
                                ArrayList<String> list = new ArrayList<String>();
                                for(GroupModel item : deleteDatas) {
                                    if(!"0".equals(item.getGroupID())) { // groupID 为 "0" 的分组不提交删除
                                        list.add(item.getGroupID());
                                    }
                                }
                                // When nothing was deleted, or only groups with ID "0", edit mode
                                // ends without a request; those rows stay out of mDatas until the
                                // next load.
                                if(list.size() == 0) {
                                    deleteDatas.clear();
                                    isEdit = false;
                                    rightView.setText("编辑");
                                    addLayout.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                mDialog.setMessage("保存中...");
                                mDialog.show();
                                mServerApi.deleteGroup(AccountManager.getInstance().getUser(), list, new ApiListener<Boolean>() {
                                    @Override
                                    public void onResponse(ApiResponse<Boolean> response) {
                                        mDialog.dismiss();
                                        // On an error or a false result the screen stays in edit
                                        // mode with deleteDatas kept, so the user can save again
                                        // or discard.
                                        if(!response.hasError()) {
                                            Boolean b = response.get();
                                            if(b != null && b) {
                                                PPToast.show("删除成功！");
                                                isEdit = false;
                                                deleteDatas.clear();
                                                isEdit = false;
                                                rightView.setText("编辑");
                                                addLayout.setVisibility(View.VISIBLE);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }
                                });
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    confirmDialog.show();
                }
                // Runs as soon as the tap happens, before the confirmation is answered, so
                // entering edit mode redraws the rows with their delete controls.
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(rightView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_group) {// 添加分组
            if (mDatas.size() >= MAX_GROUP_SIZE) { // 分组个数已经达到上限，提示用户
                PPToast.show(String.format("最多只能添加%d个分组", MAX_GROUP_SIZE - 1));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The dialog and its listener are created once and then reused for later adds.
            if (addDialog == null) {
                addDialog = new AddGroupDialog(this);
                addDialog.addOnInputGroupNameListener(new AddGroupDialog.OnInputGroupNameListener() {
                    @Override
                    public void onInput(String name) {
                        mDialog.setMessage("提交中");
                        mDialog.show();
                        // Passes null for the group ID together with the name the user typed.
                        mServerApi.addOrUpdateGroup(AccountManager.getInstance().getUser(), null, name,
                                new ApiListener<Boolean>() {
                                    @Override
                                    public void onResponse(ApiResponse<Boolean> response) {
                                        mDialog.dismiss();
                                        // Both dialogs close whatever the result, so a failed add
                                        // needs a fresh tap on the add button.
                                        addDialog.dismiss();
                                        if (!response.hasError()) {
                                            Boolean b = response.get();
                                            if (b != null && b) {
                                                PPToast.show("添加成功");
                                                isEdit = false;
                                                // After a successful add the list is reloaded, which
                                                // also refreshes counts and clears deleteDatas.
                                                loadDatas();
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
            addDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class GroupManagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always returns 0; nothing here uses item IDs, and clicks go by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final GroupModel model;
            ViewHolder holder;
            // Inflates a row only when there is no view to recycle; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_group, null);
                holder = new ViewHolder();
                holder.groupName = (TextView) view.findViewById(R.id.group_name);
                holder.toGroup = (ImageView) view.findViewById(R.id.to_group);
                holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
                holder.groupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            model = mDatas.get(position);
            // A group named "VIP" with a count of 5 shows as "VIP (5)".
            holder.groupName.setText(model.getGroupName() + " (" + model.getCount() + ")");
            if(isEdit) {
                holder.toGroup.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                // In edit mode the group with ID "-1" has its group_layout hidden and every other
                // row shows it; the else branch is needed because recycled views may carry a
                // hidden layout.
                if("-1".equals(model.getGroupID())) {
                    holder.groupLayout.setVisibility(View.GONE);
                } else
                    holder.groupLayout.setVisibility(View.VISIBLE);
            } else {
                holder.groupLayout.setVisibility(View.VISIBLE);
                // Resets visibility on recycled views when leaving edit mode.
                view.setVisibility(View.VISIBLE);
                holder.toGroup.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.GONE);
            }
            // The listener is bound again on every call so it captures this row's model; otherwise
            // a recycled view would delete the model it showed earlier.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the tapped model into the pending list and redraws, so the row
                    // disappears at once while nothing is sent yet.
                    deleteDatas.add(model);
                    mDatas.remove(model);
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip repeated findViewById lookups.
         */
        class ViewHolder {
            TextView groupName;
            ImageView toGroup;
            RelativeLayout deleteLayout;
            RelativeLayout groupLayout;
        }
    }
}
