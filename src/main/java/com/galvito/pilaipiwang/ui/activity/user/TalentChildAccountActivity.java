/*
 * Lists the logged-in user's child accounts, lets the user delete one after a confirmation, and
 * opens the add-account screen. onResume calls loadData every time the screen comes to the front,
 * so the list is also refreshed after returning from the add screen. Fetched entries go into
 * mReachData, the list the adapter was built over, and each change to it is followed by
 * notifyDataSetChanged. The add button is disabled when a load returns a non-empty list, and
 * enabled when a load returns an empty list or a deletion succeeds. Both requests go through the
 * same request helper.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.TalentChildAccount;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.CommonHintDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 达人子账号管理
 */
public class TalentChildAccountActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks before reloading the list.
     */
    private static final int REQUEST_CODE_DELETE = 0x01;
    private Topbar mTopbar;
    private TextView tvAddAccount;
    private RecyclerView recyClecylist;
    /**
     * Backing list handed to the adapter in initView. It is cleared and refilled in place rather
     * than replaced, and each change is followed by a redraw.
     */
    private ArrayList<TalentChildAccount> mReachData = new ArrayList<>();
    private AddAccountAdapter mAdapter;
    /**
     * Shared by the load and the delete requests. onDestroy calls its cancel.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private CommonHintDialog commonHintDialog;
    private ExProgressDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reach_child_account_coupon);
        // Views are looked up here, after setContentView, so the layout must already be set.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    private void initView() {
        // Built once and reused. The delete flow changes its message and shows it, and both
        // response handlers dismiss it.
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载中...");
        mTopbar = (Topbar) findViewById(R.id.reach_child_account_coupon_topbar);
        tvAddAccount = (TextView) findViewById(R.id.tv_reach_child_account_coupon_add);
        recyClecylist = (RecyclerView) findViewById(R.id.reach_child_account_coupon_recycler);
        mTopbar.setCenterContent("子账号管理");
        // Vertical, non-reversed list with one row per child account.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyClecylist.setLayoutManager(layoutManager);
        mAdapter = new AddAccountAdapter(mReachData);
        recyClecylist.setAdapter(mAdapter);
        tvAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TalentChildAccountActivity.this, AddTalentChildAccountActivity.class);
                // Opened with startActivity, so the refresh on return comes from onResume, not
                // from onActivityResult.
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start too, so the views from initView exist before any
        // response arrives.
        loadData();
    }

    private void loadData() {
        // Without a logged-in user no request is sent and the list keeps whatever it showed
        // before.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue map = new MapServerValue();
        // Parameters built from the user under operation 16302. The reply list is read back under
        // the same key.
        map.addValue(UserServerApi.createParam16302(user));
        requestUtil.post(ApiURLConfig.talent(), map, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Dismissed before the error check so the dialog closes on failure as well.
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    return;
                }
                // Cleared and redrawn before parsing, so a null result or a missing key leaves an
                // empty list instead of stale rows.
                mReachData.clear();
                mAdapter.notifyDataSetChanged();
                HashMap<String, Object> resultMap = response.get();
                if (resultMap == null) {
                    return;
                }
                if (resultMap.containsKey("16302")) {
                    // Raw list added unchecked to the typed list. Its elements must be
                    // TalentChildAccount instances, or convert fails when it binds them.
                    ArrayList list = (ArrayList) resultMap.get("16302");
                    if (!ArrayUtil.isEmpty(list)) {
                        mReachData.addAll(list);
                        // Example: a reply with one entry shows one row and greys out the add
                        // button. An empty list re-enables it. If the key is absent, the button
                        // keeps its previous state.
                        tvAddAccount.setBackgroundResource(R.color.text_color_979797);
                        tvAddAccount.setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        tvAddAccount.setBackgroundResource(R.color.buyer_new_top_bar_color);
                        tvAddAccount.setEnabled(true);
                    }
                }
            }

        });
    }


    /**
     * Binds each TalentChildAccount to item_child_account_layout: round avatar, name with phone,
     * and a delete action.
     */
    private class AddAccountAdapter extends BaseQuickAdapter<TalentChildAccount, BaseViewHolder> {
        public AddAccountAdapter(List<TalentChildAccount> data) {
            super(R.layout.item_child_account_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TalentChildAccount item) {
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.child_account_portrait);
            // setRoundAsCircle makes the avatar a circle. The rounding is reapplied on every bind.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(36);
            roundingParams.setRoundAsCircle(true);
            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            simpleDraweeView.setImageURI(Uri.parse(item.getPortrait()));
            // Shown as name(phone), for example a user name followed by its mobile number in
            // parentheses.
            helper.setText(R.id.child_account_name, String.format("%s(%s)", item.getUserName(), item.getPhoneMob()));
            helper.setText(R.id.child_account_edit, "删除");
            // Listener is set again on every bind because rows are recycled, so it always captures
            // the item currently shown.
            helper.getView(R.id.child_account_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeteleDialog(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Creates a new confirmation dialog on each tap. It is kept in a field so the button handlers
     * can dismiss it.
     */
    private void showDeteleDialog(TalentChildAccount item) {
        commonHintDialog = new CommonHintDialog(this);
        commonHintDialog.hideTitle();
        commonHintDialog.content("确定要删除该子账号？")
                .comfireButtonListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonHintDialog.show();
                        commonHintDialog.dismiss();
                        // The deletion request starts only after the confirm button is pressed.
                        // Cancel just closes the dialog.
                        deleteChildAccount(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .cancelButtonListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();

    }

    private void deleteChildAccount(TalentChildAccount item) {
        // Same logged-in check as loadData. With no user, nothing is shown or sent.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The shared dialog is relabelled here, because initView gave it the loading message.
        mDialog.setMessage("删除中...");
        mDialog.show();
        MapServerValue map = new MapServerValue();
        // Operation 16303 with the child's user id as the account to delete.
        map.addValue(UserServerApi.createParam16303(user, item.getUserId()));
        requestUtil.post(ApiURLConfig.talent(), map, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    return;
                }
                HashMap<String, Object> resultMap = response.get();
                // Only a Boolean true under 16303 counts as success. False or null shows the
                // failure toast, and a missing key shows nothing.
                if (resultMap != null && resultMap.containsKey("16303")) {
                    Boolean booleanResult = (Boolean) resultMap.get("16303");
                    if (booleanResult != null && booleanResult) {
                        PPToast.show("删除账户成功");
                        // Removes the row locally by equals instead of reloading. The add button
                        // is re-enabled because a deletion frees the slot.
                        mReachData.remove(item);
                        tvAddAccount.setBackgroundResource(R.color.buyer_new_top_bar_color);
                        tvAddAccount.setEnabled(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        PPToast.show("删除账户失败");
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result belongs to REQUEST_CODE_DELETE and came back RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DELETE) {
            loadData();
        }
    }
}
