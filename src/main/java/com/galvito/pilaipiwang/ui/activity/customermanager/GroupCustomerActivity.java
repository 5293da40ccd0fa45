/*
 * Shows the customers of one customer group as a paged, pull-to-refresh list, using the group id
 * and name carried by the Intent that getntent builds. onResume and pull-down call firstLoadData,
 * which replaces mDatas with page 1 and sets mCurrentPage to 2. Pull-up calls loadMore, which
 * appends the page mCurrentPage names and then advances it. Both share mDatas with CustomAdapter
 * and redraw through updateData plus notifyDataSetChanged. The top bar's 更多 menu opens bulk
 * messaging or the single-group manager, and a name returned from the manager retitles the screen
 * in onActivityResult.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerProfileActivity;
import com.galvito.pilaipiwang.ui.activity.message.BatchSendMsgActivity;
import com.galvito.pilaipiwang.ui.adapter.CustomAdapter;
import com.galvito.pilaipiwang.ui.dialog.chat.CustomerMoreDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

@Deprecated
public class GroupCustomerActivity extends BaseActivity {
    private static final String GROUP_ID_CODE = "group_id";
    private static final String GROUP_NAME_CODE = "group_name";
    /**
     * Request code for SingleGroupManagerActivity; onActivityResult reacts only to this code
     * combined with RESULT_OK.
     */
    private static final int UPDATE_GROUP_CUSTOMER_CODE = 5041;

    private TextView count;
    private ArrayList<Custom> mDatas = new ArrayList<>();
    private Topbar mTopBar;
    private CustomAdapter mAdapter;
    private PullToRefreshListView mListView;
    private String groupID;
    private CustomerServerApi mServerApi;
    /**
     * Next page loadMore will request; page 1 is fetched only by firstLoadData, which leaves this
     * at 2 after a non-empty result.
     */
    private int mCurrentPage = 1;
    private View mEmptyView;
    private CustomerMoreDialog moreDialog;
    /**
     * getExtas overwrites this placeholder before initTopBar reads it, and the value becomes null
     * when the extra is absent.
     */
    private String groupName = "分组名";
    private TextView rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_customer);
        // Extras must be read first, because initTopBar uses groupID to decide on the 更多 button
        // and groupName for the title.
        getExtas();
        initTopBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every return to the screen; this is also the first load, since
        // onCreate starts no request.
        firstLoadData();
    }

    /**
     * Builds the launch Intent; getExtas reads these extras back under the same keys.
     */
    public static Intent getntent(Context context, String groupID, String groupName) {
        Intent intent = new Intent(context, GroupCustomerActivity.class);
        intent.putExtra(GROUP_ID_CODE, groupID);
        intent.putExtra(GROUP_NAME_CODE, groupName);
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            // Cancels this activity's outstanding requests through its CustomerServerApi before
            // teardown.
            mServerApi.cancelAll();
        }

        if (moreDialog != null && moreDialog.isShowing()) {
            // A dialog still showing is dismissed so its window is not left attached to a
            // destroyed activity.
            moreDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        // Created here, before onResume runs firstLoadData, which depends on it.
        mServerApi = new CustomerServerApi(this);
        View heaView = getLayoutInflater().inflate(R.layout.head_group_customer, null);
        count = heaView.findViewById(R.id.count);
        mListView = findViewById(R.id.chat_message_my_custom);
        // The header holds the count line that firstLoadData fills in; because it is a list row,
        // it shifts the positions reported to the click listener.
        mListView.getRefreshableView().addHeaderView(heaView);
        mAdapter = new CustomAdapter(this, mDatas);
        mEmptyView = findViewById(R.id.goods_manager_empty_layout);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Subtracts 2 for the rows that precede the data, so position 2 opens
                    // mDatas[0]; a tap on a leading row gives a negative index, whose exception is
                    // caught and printed, and nothing opens.
                    Custom temp = mDatas.get(position - 2);
                    Intent intent = BuyerProfileActivity.getCustomerIntent(GroupCustomerActivity.this, temp.userName, temp.userId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page,
        // through the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    private void loadMore() {
        // With no logged-in user, no request is sent.
        User temp = AccountManager.getInstance().getUser();
        if (temp != null) {
            mServerApi.loadCustomInfoByGroup(temp, groupID, mCurrentPage,
                    new ApiListener<ArrayList<Custom>>() {
                        @Override
                        public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                            // Stops the refresh indicator before any branch, so it also ends on an
                            // error response.
                            mListView.onRefreshComplete();
                            if (response.hasError()) {
                                return;
                            } else {
                                ArrayList<Custom> list = response.get();
                                // An empty or null page leaves mCurrentPage as it is, so the next
                                // pull-up asks for the same page again; with mCurrentPage 3, a
                                // non-empty page 3 is appended and the counter becomes 4.
                                if (list == null || list.size() == 0) {
                                    PPToast.show("已没有更多数据");
                                } else {
                                    mDatas.addAll(list);
                                    mCurrentPage++;
                                }
                                mAdapter.updateData(mDatas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private void firstLoadData() {
        User temp = AccountManager.getInstance().getUser();
        if (temp != null) {
            mServerApi.loadCustomInfoByGroup(temp, groupID, 1,
                    new ApiListener<ArrayList<Custom>>() {
                        @Override
                        public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                            mListView.onRefreshComplete();
                            if (response.hasError()) {
                                return;
                            } else {
                                ArrayList<Custom> list = response.get();
                                // Clearing happens only after a successful response, so an error
                                // leaves the previous list on screen.
                                mDatas.clear();
                                mCurrentPage = 1;
                                int aa=0;
                                if (list == null || list.size() == 0) {
                                    setEmptyView();
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    mDatas.addAll(list);
                                    // The header count is the first row's total string parsed as
                                    // an int, not the number of rows loaded; total "57" with 20
                                    // rows shows 该组客户 (57), and an empty result shows 0.
                                    aa = Integer.parseInt(list.get(0).total);
                                    // Page 1 is now loaded, so the next pull-up requests page 2.
                                    mCurrentPage = 2;
                                }
                                count.setText("该组客户 ("+aa+")");
                                mAdapter.updateData(mDatas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the empty placeholder with its text and top drawable; this method does not hide the
     * list.
     */
    private void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        TextView tx = mEmptyView.findViewById(R.id.empty_text);
        tx.setText("暂无客户");
        //设置图片
        tx.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.bg_chat_message_business_custom, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_GROUP_CUSTOMER_CODE &&
                resultCode == RESULT_OK) {
            // Takes the name returned by the group manager, which later menu actions also read
            // from groupName.
            groupName = data.getStringExtra(GROUP_NAME_CODE);
            mTopBar.setCenterContent(groupName);
        }
    }

    private void initTopBar() {
        mTopBar = Topbar.createTopbar(this);
        mTopBar.setCenterContent(groupName);

        // Group id "-1" gets no 更多 menu; GroupListActivity refuses that id as the ungrouped entry.
        if (!"-1".equals(groupID)) {
            rightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
            rightView.setText("更多");
            mTopBar.setRightView(rightView);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap and reused afterwards, capturing
                    // groupID and groupName as they are at that moment.
                    if (moreDialog == null) {
                        moreDialog = new CustomerMoreDialog(GroupCustomerActivity.this, groupID, groupName);
                        moreDialog.addOnMenuClickListener(new CustomerMoreDialog.OnMenuClickListener() {
                            @Override
                            public void onMassMessage() {
                                // When customers are loaded, bulk messaging is prefilled with this
                                // group and mDatas.size(), which counts only the rows loaded so
                                // far; otherwise it opens with an empty name, an empty id and a
                                // count of 0.
                                if (mDatas != null && mDatas.size() > 0){
                                    Intent intent = BatchSendMsgActivity.getIntent(GroupCustomerActivity.this, groupName,groupID,mDatas.size());
                                    startActivity(intent);
                                }else{
                                    Intent intent = BatchSendMsgActivity.getIntent(GroupCustomerActivity.this, "","",0);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onGroupManager() {
                                Intent intent = SingleGroupManagerActivity.getntent(GroupCustomerActivity.this, groupID, groupName);
                                // Started for a result so that onActivityResult can pick up a
                                // renamed group under UPDATE_GROUP_CUSTOMER_CODE.
                                startActivityForResult(intent, UPDATE_GROUP_CUSTOMER_CODE);
                            }
                        });
                    }
                    moreDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Called from onCreate; a missing extra sets the matching field to null.
     */
    public void getExtas() {
        groupID = getIntent().getStringExtra(GROUP_ID_CODE);
        groupName = getIntent().getStringExtra(GROUP_NAME_CODE);
    }
}
