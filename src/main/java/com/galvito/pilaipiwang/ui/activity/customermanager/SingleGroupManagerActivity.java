/*
 * Edits one customer group. The group id and name come from the launching intent, members are
 * fetched from the server page by page, and the user can remove members, add members picked on
 * another screen, rename the group and save. firstLoadData replaces mDatas starting at page 1,
 * loadMore appends the next page, and the adapter reads mDatas directly. Removals only move rows
 * into deleteDatas and reach the server when the user saves, together with the trimmed name.
 * Additions are sent to the server at once, and back() asks for confirmation only while removals
 * are pending.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * Also serves as the click listener for the header's add and clear buttons, dispatched by view id
 * in onClick.
 */
public class SingleGroupManagerActivity extends BaseActivity implements
        View.OnClickListener {

    private PullToRefreshListView mListView;
    private SingleCustomerAdapter mAdapter;
    /**
     * Rows shown by the adapter. Page loads, local removals and successful additions all change
     * this list, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Custom> mDatas = new ArrayList<Custom>();
    /**
     * Members removed on screen but not yet saved. Their userIds are sent on save, and
     * firstLoadData clears this list, so a pull-down refresh drops pending removals.
     */
    private ArrayList<Custom> deleteDatas = new ArrayList<Custom>();
    /**
     * Next page to request. It is 1 before the first load, 2 after a non-empty first page, and
     * loadMore raises it by one per non-empty page.
     */
    private int mCurrentPage;
    private CustomerServerApi mServerApi;
    private static final int ADD_CUSTOMER_REQUEST_CODE = 5077;
    private TextView rightView;
    /**
     * Extra key that onActivityResult reads to get the serialized list of Custom picked on the add
     * screen.
     */
    public static final String RETURN_DATAS_CODE = "return_datas";
    private DefaultDialog confirmDialog;
    private ExProgressDialog mDialog;
    private EditText txtGroupName;
    private TextView count;
    private ImageView clear;

    private View mEmptyView;

    /**
     * Replaced in onCreate by getExtas before any view reads it. getStringExtra gives null when
     * the extra is absent.
     */
    private String groupName = "分组名";
    private static final String GROUP_NAME_CODE = "group_name";
    private static final String GROUP_ID_CODE = "group_id";
    /**
     * Group id from the launching intent, passed to every server call on this screen.
     */
    private String groupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_group_manager);

        // This must run first, because initTopBar and initViews read groupName. firstLoadData
        // comes last because it needs mServerApi, which initViews creates.
        getExtas();
        initTopBar();
        initViews();
        firstLoadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests before the activity is torn down, so their callbacks do not
        // reach views of a destroyed screen.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        // Both dialogs are dismissed while the window still exists, since a dialog left showing
        // would leak its window when the activity goes away.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        mDialog = new ExProgressDialog(SingleGroupManagerActivity.this);
        confirmDialog = new DefaultDialog(SingleGroupManagerActivity.this);
        mDialog.setMessage("保存中");
        mServerApi = new CustomerServerApi(this);

        View headView = getLayoutInflater().inflate(
                R.layout.head_single_group_manager, null);
        txtGroupName = (EditText) headView.findViewById(R.id.group_name);
        // The regex admits only printable ASCII, General Punctuation, CJK Symbols and Punctuation,
        // CJK Unified Ideographs and Halfwidth/Fullwidth Forms, repeated any number of times.
        InputUtil.SetPattenFilter filter = new InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*");
        InputUtil.addFilter(txtGroupName, filter);
        txtGroupName.setText(groupName);
        count = (TextView) headView.findViewById(R.id.count);
        clear = (ImageView) headView.findViewById(R.id.clear);
        // Starts visible because the field is prefilled with the group name; the watcher below
        // hides it once the text is empty.
        clear.setVisibility(View.VISIBLE);
        clear.setOnClickListener(this);
        headView.findViewById(R.id.add_group).setOnClickListener(this);

        txtGroupName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty(s.toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.chat_message_my_custom);
        ((ListView) mListView.getRefreshableView()).addHeaderView(headView);
        mAdapter = new SingleCustomerAdapter();
        mListView.setAdapter(mAdapter);
        // In BOTH mode a pull down reloads from page 1 and a pull up appends the page in
        // mCurrentPage.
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

        mEmptyView = findViewById(R.id.goods_manager_empty_layout);
    }

    /**************************** 加载 ********************************/

    private void loadMore() {
        // With no logged-in user no request is made, so the refresh indicator is not completed on
        // this path.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            mServerApi.loadCustomInfoByGroup(user, groupID, mCurrentPage,
                    new ApiListener<ArrayList<Custom>>() {

                        @Override
                        public void onResponse(
                                ApiResponse<ArrayList<Custom>> response) {
                            // Ends the pull-up indicator before the error check, so it also stops
                            // when the request fails.
                            mListView.onRefreshComplete();
                            if (!response.hasError()) {
                                ArrayList<Custom> data = response.get();
                                if (data != null && data.size() != 0) {
                                    mDatas.addAll(data);
                                    // The count shows the server's total from the first row of the
                                    // page, not the number of rows loaded.
                                    count.setText("标签成员 (" + data.get(0).total
                                            + ")");
                                    mCurrentPage++;
                                } else {
                                    // On an empty page mCurrentPage is not advanced, so the next
                                    // pull up asks for the same page again.
                                    PPToast.show("已没有更多数据");
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private void firstLoadData() {
        // Resetting to page 1 and clearing deleteDatas makes a refresh discard local removals,
        // since the server still lists those members.
        mCurrentPage = 1;
        User user = AccountManager.getInstance().getUser();

        deleteDatas.clear();
        if (user != null) {
            mServerApi.loadCustomInfoByGroup(user, groupID, mCurrentPage,
                    new ApiListener<ArrayList<Custom>>() {

                        @Override
                        public void onResponse(
                                ApiResponse<ArrayList<Custom>> response) {
                            mListView.onRefreshComplete();
                            if (!response.hasError()) {
                                // Cleared only on a successful response, so a failed refresh keeps
                                // the rows already shown.
                                mDatas.clear();
                                ArrayList<Custom> data = response.get();
                                int totalNum = 0;
                                if (data != null && data.size() != 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // The total arrives as a string on each row. For example, a
                                    // first page of 10 rows with total "35" shows "(35)" and sets
                                    // the next page to 2.
                                    totalNum = Integer.parseInt(data.get(0).total);
                                    mDatas.addAll(data);
                                    mCurrentPage = 2;
                                } else {
                                    setEmptyView();
                                }
                                // On an empty response totalNum stays 0, so the header reads
                                // "(0)".
                                count.setText("标签成员 (" + totalNum + ")");
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the empty layout and sets its text and top drawable each time it is called.
     */
    private void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) mEmptyView
                .findViewById(R.id.empty_text);
        emptyText.setText("暂无客户");
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.bg_chat_message_business_custom, 0, 0);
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
        // The title keeps the name from the intent and does not follow edits in the name field.
        topbar.setCenterContent(groupName);

        rightView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.buyer_topbar_right_text, null);
        rightView.setText("保存");
        topbar.setRightView(rightView);

        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirmDialog is shared with back(), so its title, message and both buttons are
                // set again before every show.
                confirmDialog.setMessage("确定保存");
                confirmDialog.setTitle("提示");
                confirmDialog.setCancelButton("取消",
                        new View.OnClickListener() {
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
                        // The name is validated only after the dialog closes. A blank or
                        // whitespace-only name shows a toast and sends nothing.
                        if (StringUtil.isEmpty(txtGroupName.getText()
                                .toString().trim())) {
                            PPToast.show("组名不能为空");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        mDialog.setMessage("保存中");
                        mDialog.show();
                        // For example, two removed members give a list of their two userIds. With
                        // no removals an empty list is still sent with the new name.
                        ArrayList<String> deleteUserIdsArray = new ArrayList<String>();
                        if (deleteDatas.size() > 0) {
                            for (Custom data : deleteDatas) {
                                deleteUserIdsArray.add(data.userId);
                            }
                        }

                        // Saves the trimmed name and the removals in one call. On an error or a
                        // false result the progress dialog closes and the screen stays open with
                        // its state kept.
                        mServerApi.saveGroupAndCustomers(AccountManager
                                        .getInstance().getUser(), txtGroupName
                                        .getText().toString().trim(), groupID,
                                deleteUserIdsArray, new ApiListener<Boolean>() {

                                    @Override
                                    public void onResponse(
                                            ApiResponse<Boolean> response) {
                                        mDialog.dismiss();
                                        if (!response.hasError()) {
                                            Boolean isSuccess = response.get();
                                            if (isSuccess != null && isSuccess) {
                                                PPToast.show("保存成功！");
                                                Intent intent = new Intent();
                                                // The caller receives the saved, trimmed name under
                                                // the same key the launch intent used for the
                                                // original name.
                                                intent.putExtra(GROUP_NAME_CODE,
                                                        txtGroupName.getText()
                                                                .toString()
                                                                .trim());
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }
                                });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the launch intent with the two keys that getExtas reads back.
     */
    public static Intent getntent(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, SingleGroupManagerActivity.class);
        intent.putExtra(GROUP_ID_CODE, groupId);
        intent.putExtra(GROUP_NAME_CODE, groupName);
        return intent;
    }

    /**
     * Must run before the views are built. A missing extra leaves groupID or groupName null.
     */
    public void getExtas() {
        groupID = getIntent().getStringExtra(GROUP_ID_CODE);
        groupName = getIntent().getStringExtra(GROUP_NAME_CODE);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Only pending removals trigger the prompt; an edited name alone finishes without asking.
        if (deleteDatas.size() > 0) {
            confirmDialog.setMessage("确定放弃当前操作");
            confirmDialog.setTitle("提示");
            confirmDialog.setOkButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    finish();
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
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that are not RESULT_OK, are ignored here.
        if (requestCode == ADD_CUSTOMER_REQUEST_CODE
                && resultCode == RESULT_OK) {
            final ArrayList<Custom> datas = (ArrayList<Custom>) data
                    .getSerializableExtra(RETURN_DATAS_CODE);
            // Unlike removals, additions are sent to the server right away through setGroupToUsers
            // rather than waiting for the save button.
            if (datas != null && datas.size() > 0) {
                ArrayList<String> userIds = new ArrayList<>();
                for (Custom custom : datas) {
                    userIds.add(custom.userId);
                }
                mDialog.setMessage("提交中...");
                mDialog.show();
                mServerApi.setGroupToUsers(AccountManager.getInstance()
                        .getUser(), groupID, userIds, new ApiListener<Boolean>() {

                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            Boolean bool = response.get();
                            if (bool != null && bool) {
                                // The picked rows are appended only after the server confirms
                                // success, so a failure leaves the list unchanged.
                                mDatas.addAll(datas);
                                // Here the count is the local list size. For example, 10 loaded
                                // rows plus 2 picked rows show "(12)".
                                count.setText("标签成员 (" + mDatas.size() + ")");
                                mAdapter.notifyDataSetChanged();
                                PPToast.show("成功加入客户。");
                            }
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_group:
                // Blocks opening the picker once 20 or more rows are in mDatas. The current rows
                // are passed to the picker along with the intent.
                if (mDatas.size() >= 20) {
                    PPToast.show("最多只能添加20个分组");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = AddCustomerActivity.getIntent(this,
                        mDatas);
                startActivityForResult(intent, ADD_CUSTOMER_REQUEST_CODE);
                break;
            case R.id.clear:
                // Emptying the text fires the watcher, which hides the clear button.
                txtGroupName.setText("");
                txtGroupName.requestFocus();
                break;

            default:
                break;
        }
        // Every click that falls through the switch is tracked here. The add_group early return
        // tracks its own click before leaving.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads mDatas from the activity directly, so every change to that list needs
     * notifyDataSetChanged before the list shows it.
     */
    class SingleCustomerAdapter extends BaseAdapter {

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
            // All rows report id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so the delete listener below captures this row's Custom rather than a
            // position that may shift after removals.
            final Custom custom = mDatas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_single_customer, parent, false);
                holder.txtOrderAmount = (TextView) convertView
                        .findViewById(R.id.chat_message_custom_amount);
                holder.txtOrderCount = (TextView) convertView
                        .findViewById(R.id.chat_message_custom_count);
                holder.txtUserName = (TextView) convertView
                        .findViewById(R.id.chat_message_custom_username);
                holder.imgPortrait = (ImageView) convertView
                        .findViewById(R.id.chat_message_custom_image);
                holder.deleteLayout = (RelativeLayout) convertView
                        .findViewById(R.id.delete_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because recycled row views would otherwise
            // keep the listener of the row they showed before.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal is local only. The row moves to deleteDatas, is dropped from the
                    // adapter, and the header count becomes the remaining list size.
                    deleteDatas.add(custom);
                    mDatas.remove(custom);
                    mAdapter.notifyDataSetChanged();
                    count.setText("标签成员 (" + mDatas.size() + ")");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.setValue(custom);
            return convertView;
        }

        private class ViewHolder {

            public TextView txtUserName;
            public TextView txtOrderCount;
            public TextView txtOrderAmount;
            public ImageView imgPortrait;
            public RelativeLayout deleteLayout;

            /**
             * Fills a recycled row: the portrait is loaded through ImageUtils, and the order count
             * and amount are wrapped in brackets and passed with one colour to
             * StringUtil.formatColor.
             */
            public void setValue(Custom custom) {
                ImageUtils.loadImageWithPicasso(SingleGroupManagerActivity.this,
                        imgPortrait, custom.portrait);
                txtUserName.setText(custom.userName);
                Spanned orderCount = StringUtil.formatColor("订单量：["
                                + custom.orderCount + "]",
                        new String[]{"#FF7E3C"});
                Spanned orderAmount = StringUtil.formatColor("交易额：¥ ["
                                + custom.orderAmount + "]",
                        new String[]{"#FF7E3C"});

                txtOrderCount.setText(orderCount);
                txtOrderAmount.setText(orderAmount);
            }
        }
    }
}
