/*
 * Manages the main account's sub accounts. initView wires the views, adds a header to the
 * RecyclerView and loads the list. The list reloads through loadData on pull-to-refresh, on a
 * RESULT_OK return from the add or edit screen, and after a successful delete. onResume fetches
 * the default reception setting into a checkbox. Tapping that checkbox sends the new value and, on
 * failure, restores the old one through currentTag. Each row shows the sub account's chat status
 * and opens a dialog to change it; the change is posted directly and applied to the row only when
 * the server returns true. Adding is refused on the client once MAX_CHILD_ACCOUNT rows are loaded.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.AddChildAccountActivity;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.dialog.chat.BuyerChatDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ChildAccountActivity extends PPBaseActivity implements View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private PUIMultiStatesLayout mStatesLayout;
    private RecyclerView mRvAccount;
    private PUIRoundTextView mTvCreateAccount;
    private UserServerApi serverApi;
    private SubAccountAdapter mAccountAdapter;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    @Override
    public void initView() {
        initImmersionBar(R.color.color_FFFFFF);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mStatesLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatelayout);
        mRvAccount = (RecyclerView) findViewById(R.id.rv_account);
        mTvCreateAccount = (PUIRoundTextView) findViewById(R.id.tv_create_account);
        mTvCreateAccount.setOnClickListener(this);
        childMaxText=(TextView) findViewById(R.id.max_child_account);
        mDefaultChat=(CheckBox) findViewById(R.id.im_auto_reply_checkbox);
        mDefaultChat.setOnClickListener(this);
        // %d is filled with MAX_CHILD_ACCOUNT, so the text reads 20 while the constant stays 20.
        childMaxText.setText(String.format("一个主账号最多支持绑定%d个子账号",MAX_CHILD_ACCOUNT));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Must exist before loadData is called below, and before any onResume calls isDefaultChat.
        serverApi = new UserServerApi(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_sub_account_manager_head, null, false);
        mRvAccount.setLayoutManager(new LinearLayoutManager(this));
        mAccountAdapter = new SubAccountAdapter();
        mAccountAdapter.addHeaderView(view);
        mRvAccount.setAdapter(mAccountAdapter);
        // The loading layout stays until the first loadData response replaces it.
        mStatesLayout.showLoadingLayout();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the reception setting on every resume, so the checkbox follows the server
        // rather than a local value.
        isDefaultChat();
    }

    private void isDefaultChat(){
        User user = AccountManager.getInstance().getUser();
        // With no user nothing is sent and the checkbox keeps its current state.
        if (user == null) {
            return;
        }
        serverApi.userIsDefaultChat(user, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                // An error is silent and leaves the checkbox as it was.
                if (apiResponse.hasError()) {
                    return;
                }
                Boolean data = apiResponse.get();
                // A null result is shown as unchecked.
                if (data==null){
                    mDefaultChat.setChecked(false);
                }else {
                    mDefaultChat.setChecked(data);
                }
            }
        });

    }

    /**
     * chatType comes from onClick: 2 when checked, 1 when unchecked. A null or false result
     * reverts the checkbox to the state before the tap. An error response does the same.
     */
    private void setUserChat(int chatType){
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        serverApi.setDefaultChat(user,chatType, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                if (apiResponse.hasError()) {
                    PPToast.show("设置失败");
                    // currentTag is the state just after the tap, so !currentTag restores the
                    // earlier state. For example, ticking an unchecked box sends 2, and a failure
                    // unticks it again.
                    mDefaultChat.setChecked(!currentTag);
                    return;
                }
                Boolean data = apiResponse.get();
                if (data==null){
                    PPToast.show("设置失败");
                    mDefaultChat.setChecked(!currentTag);
                }else {
                    if (data){
                        PPToast.show("设置成功");
                    }else {
                        PPToast.show("设置失败");
                        mDefaultChat.setChecked(!currentTag);
                    }
                }
            }
        });
    }
    /**
     * Fetches the sub accounts for the current user. It does nothing when no user is logged in,
     * and in that case the refresh spinner is not stopped.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        serverApi.loadChildAccount(user, new ApiListener<ArrayList<ChildAccount>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<ChildAccount>> apiResponse) {
                // The spinner is stopped and the content shown before the result is checked, so
                // every response ends the refresh. An error then swaps in the error layout.
                mStatesLayout.showContentLayout();
                mSmartRefreshLayout.finishRefresh();
                if (apiResponse.hasError()) {
                    mStatesLayout.showErrorLayout();
                    return;
                }
                ArrayList<ChildAccount> list = apiResponse.get();
                // A non-empty list replaces the adapter data. A null or empty list shows the empty
                // layout instead.
                if (!ArrayUtil.isEmpty(list)) {
                    mAccountAdapter.setNewData(list);
                } else {
                    mStatesLayout.showEmptyLayout();
                }
            }
        });
    }

    /**
     * Deletion runs only from the OK button. Cancel just closes the dialog.
     */
    private void showDeleteDialog(ChildAccount account) {
        DefaultDialog defaultDialog = new DefaultDialog(this);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage("确定要删除该子账号？");
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                deleteAccount(account);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.show();
    }

    private void deleteAccount(ChildAccount account) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The callback dismisses this first for every outcome.
        showLoadingDialog("删除中...");
        serverApi.deleteChildAccount(user, account.getUserId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                dismissLoadingDialog();
                // A request error is silent, so no failure toast appears.
                if (apiResponse.hasError()) {
                    return;
                }
                Boolean data = apiResponse.get();
                if (data != null && data) {
                    PPToast.show("删除成功");
                    // On success the whole list is reloaded from the server rather than the row
                    // being removed locally.
                    loadData();
                } else {
                    PPToast.show("删除失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both the add screen and the per-row edit screen lead here, and either one reloads
            // the list.
            if (requestCode == REQUEST_CODE_DELETE || requestCode == REQUEST_CODE_ADD) {
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_auto_reply_checkbox) {
            CheckBox checkBox = (CheckBox) v;
            // When the click arrives, isChecked already holds the toggled value. It is saved so
            // setUserChat's callback can undo it.
            currentTag = checkBox.isChecked();
            // 设置默认接待方式
            setUserChat(currentTag?2:1);
        }
        if(v.getId() == R.id.tv_create_account) {
            // Compares the loaded row count with the cap. With 20 rows loaded, the tap only shows
            // a toast.
            if(mAccountAdapter.getData().size() < MAX_CHILD_ACCOUNT) {
                Intent intent = new Intent(this, AddChildAccountActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            } else {
                PPToast.show(String.format("子账号最多支持绑定%d个", MAX_CHILD_ACCOUNT));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class SubAccountAdapter extends PPBaseAdapter<ChildAccount> {

        public SubAccountAdapter() {
            // Every row is bound from item_child_account_layout through convert.
            super(R.layout.item_child_account_layout);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, ChildAccount item) {
            PUIRoundImageView childAccountPortrait = (PUIRoundImageView) helper.getView(R.id.child_account_portrait);
            TextView childAccountEdit = (TextView) helper.getView(R.id.child_account_edit);
            TextView childAccountName = (TextView) helper.getView(R.id.child_account_name);
            ImageView iv_chat_type=(ImageView) helper.getView(R.id.iv_chat_type);
            TextView tv_chat_type=(TextView) helper.getView(R.id.tv_chat_type);
            LinearLayout ll_login_type=(LinearLayout) helper.getView(R.id.ll_login_type);


            // Listeners are set again on each bind and capture the current item, so a reused
            // holder always acts on the row it now shows.
            ll_login_type.setOnClickListener(v -> {
                BuyerChatDialog buyerChatDialog=new BuyerChatDialog(ChildAccountActivity.this);
                // The dialog opens on the row's current chat type. The chosen type is sent through
                // setChatDialog.
                buyerChatDialog.setType(item.getChatType());
                buyerChatDialog.OnChatTypeLister(chatType -> setChatDialog(item,chatType));
                buyerChatDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            childAccountEdit.setOnClickListener(v -> {
                Intent intent = AddChildAccountActivity.getIntent(ChildAccountActivity.this, item);
                // Editing uses REQUEST_CODE_DELETE, so a RESULT_OK return reloads the list.
                startActivityForResult(intent, REQUEST_CODE_DELETE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            childAccountName.setText(item.getUserName());
            Mario.with(mContext).url(item.getPortrait()).into(childAccountPortrait);
            int chatType=item.getChatType();
            // 1 is online, 2 is away and 3 is offline. Any other value clears the icon and
            // label.
            switch (chatType){
                case 1:
                    iv_chat_type.setImageResource(R.drawable.icon_buyer_chat_online);
                    tv_chat_type.setText("在线");
                    break;
                case 2:
                    iv_chat_type.setImageResource(R.drawable.icon_buyer_chat_leave);
                    tv_chat_type.setText("离开");
                    break;
                case 3:
                    iv_chat_type.setImageResource(R.drawable.icon_buyer_chat_offline);
                    tv_chat_type.setText("离线");
                    break;
                default:
                    iv_chat_type.setImageDrawable(null);
                    tv_chat_type.setText("");
                    break;
            }
        }
    }

    /**
     * Posts one value to the store URL, carrying the chosen type as a string and the sub account's
     * id. Only a true result changes the item's chat type and redraws all rows. A null or false
     * result leaves the row unchanged, with no message.
     */
    private void setChatDialog(ChildAccount buyerData,Integer chatType){
        User user = AccountManager.getInstance().getUser();
        MapServerValue mm=new MapServerValue();
        mm.addValue(UserServerApi.createServerValue11618(user,String.valueOf(chatType),buyerData.getUserId()));
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), mm, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData.hasError()) {
                    PPToast.show(responseData.getErrorMsg());
                    return;
                }
                // The result is read under the same id that the value factory's name carries.
                Boolean data = (Boolean) responseData.getData("11618");
                if (data != null && data) {
                    buyerData.setChatType(chatType);
                    mAccountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_child_account;
    }

    /**
     * These request codes only tell the two launches apart. Both trigger a reload on RESULT_OK.
     */
    private static final int REQUEST_CODE_DELETE = 1;
    private static final int REQUEST_CODE_ADD = 2;
    /**
     * The cap is used in the header text, the limit toast and the client-side check in onClick.
     */
    private static final int MAX_CHILD_ACCOUNT = 20;
    private CheckBox mDefaultChat;
    private TextView childMaxText;
    /**
     * The checkbox state right after the last tap, read by setUserChat's callback to revert on
     * failure.
     */
    private boolean currentTag;

}
