/*
 * Shows a dialog where the current account picks which of three restrictions (chat, orders, live
 * chat) to apply to a user, adds a remark and submits everything in one request. The constructor
 * sets the checkboxes from an existing UserBlackInfo or, when that is null, from
 * disableSendMsgType. Tapping a row flips its checkbox. Confirm reads the three boxes back as 0 or
 * 1 and posts them. The caller's OnUpdateSuccessListener hears onStart before the request is sent,
 * then onUpdateSuccess with the submitted flags or onError.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class AddBlacklistDialog extends BaseDialog implements View.OnClickListener {
    private CheckBox checkBoxIm;
    private CheckBox checkBoxLive;
    private CheckBox checkBoxOrder;
    private EditText mEditDesc;
    private OnUpdateSuccessListener mListener;

    /**
     * Mode from the caller: 2 swaps the title text, and 0 or 1 choose which box starts checked
     * when no restriction is already on record. Other values change neither.
     */
    private int disableSendMsgType;
    private UserBlackInfo userBlackInfo;
    private String forbidUserId;
    private String name;

    /**
     * forbidUser is the id of the user being restricted and is sent as user_id; mInfo may be null.
     * initViews runs last because it reads the fields assigned above.
     */
    public AddBlacklistDialog(Context context, String forbidUser, String name, int disableSendMsgType, UserBlackInfo mInfo) {
        super(context,R.style.myDialogTheme2);
        this.forbidUserId = forbidUser;
        this.disableSendMsgType = disableSendMsgType;
        this.userBlackInfo = mInfo;
        this.name = name;
        initViews();
    }

    public void setListener(OnUpdateSuccessListener listener) {
        this.mListener = listener;
    }

    private void initViews() {
        TextView mTextView = findViewById(R.id.tv_user_black_name);
        if(2 == disableSendMsgType)
            mTextView.setText("移除黑名单");
        findViewById(R.id.ll_black_list_forbid_store_chat).setOnClickListener(this);
        findViewById(R.id.ll_black_list_forbid_store_order).setOnClickListener(this);
        findViewById(R.id.ll_black_list_forbid_store_live_chat).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        mEditDesc = findViewById(R.id.edit_black_list_desc);
        // The remark field is limited by an InputUtil pattern filter covering ASCII from space
        // upward, general punctuation, CJK symbols and punctuation, the main CJK ideograph block
        // and full-width forms.
        InputUtil.addFilter(mEditDesc, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        checkBoxIm = findViewById(R.id.cb_black_list_forbid_store_chat);
        checkBoxOrder = findViewById(R.id.iv_black_list_forbid_store_order);
        checkBoxLive = findViewById(R.id.cb_black_list_forbid_store_live_chat);

        // With an existing record, each restriction whose value is above 0 starts checked.
        // Example: forbidIm=1, forbidOrder=0, forbidLive=2 checks chat and live chat only.
        if(userBlackInfo != null){
            if(userBlackInfo.getForbidIm() > 0){
                checkBoxIm.setChecked(true);
            }
            if(userBlackInfo.getForbidOrder() > 0){
                checkBoxOrder.setChecked(true);
            }
            if(userBlackInfo.getForbidLive() > 0){
                checkBoxLive.setChecked(true);
            }
            // The caller's mode picks a default only when all three stored values are 0, so a
            // record with any restriction set is never overridden.
            if(userBlackInfo.getForbidIm() == 0 && userBlackInfo.getForbidOrder() == 0 && userBlackInfo.getForbidLive() == 0){
                if(disableSendMsgType == 0){
                    checkBoxIm.setChecked(true);
                }
                if(disableSendMsgType == 1){
                    checkBoxLive.setChecked(true);
                }
            }
            mEditDesc.setText(userBlackInfo.getRemark());
        }else if(userBlackInfo == null){
            if(disableSendMsgType == 0){
                checkBoxIm.setChecked(true);
            }
            if(disableSendMsgType == 1){
                checkBoxLive.setChecked(true);
            }
        }
    }

    @Override
    public int getContentView(int resId) {
        return R.layout.dialog_add_black_list_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                commit();
                break;
            case R.id.ll_black_list_forbid_store_chat:
                handleSelectCheck(R.id.ll_black_list_forbid_store_chat);
                break;
            case R.id.ll_black_list_forbid_store_order:
                handleSelectCheck(R.id.ll_black_list_forbid_store_order);
                break;
            case R.id.ll_black_list_forbid_store_live_chat:
                handleSelectCheck(R.id.ll_black_list_forbid_store_live_chat);
                break;
        }
        // Every click is reported to the analytics helper after its action runs, including cancel
        // and confirm.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Flips the checkbox that is the first child of the given row, so the whole row acts as a
     * toggle. The row layout must keep its CheckBox at index 0, or the cast fails.
     */
    private void handleSelectCheck(int id){
        LinearLayout layout = findViewById(id);
        CheckBox checkBox = (CheckBox) layout.getChildAt(0);
        if(checkBox.isChecked())
            checkBox.setChecked(false);
        else
            checkBox.setChecked(true);
    }

    /**
     * Reads the state through the row's first child rather than the checkbox fields, returning 1
     * for checked and 0 otherwise, which are the values the request sends.
     */
    private int getCheckBoxResultById(int id){
        LinearLayout layout = (LinearLayout) findViewById(id);
        CheckBox checkBox = (CheckBox) layout.getChildAt(0);
        return checkBox.isChecked() ? 1 : 0;
    }

    /**
     * Returns before onStart when no user is logged in, so the listener gets no callback at all in
     * that case.
     */
    private void commit(){
        User user = AccountManager.getInstance().getUser();
        if(user == null) return;

        int checkIm = getCheckBoxResultById(R.id.ll_black_list_forbid_store_chat);
        int checkOrder = getCheckBoxResultById(R.id.ll_black_list_forbid_store_order);
        int checkLive = getCheckBoxResultById(R.id.ll_black_list_forbid_store_live_chat);

        // onStart fires before the request. onError fires when the response carries an
        // exception or a false or missing result; the dialog then stays open.
        if(mListener != null) mListener.onStart();
        String remark = mEditDesc.getText().toString();
        PPParamSet.PhpParam params = createParams(user, forbidUserId, checkIm, checkOrder, checkLive, remark);
        // An exception in the response shows its header message as a toast and calls onError.
        // Otherwise the Boolean stored under the request key must be true for success, after which
        // the dialog closes; false or missing leaves it open.
        new PPRequest().excute(new PPParamSet(params), response -> {
            if(response.hasException()) {
                ExtensionsKt.toast(response.getHeadExceptionMsg());
                if(mListener != null) mListener.onError();
            } else {
                // This key is the same one the PhpParam is built with in createParams.
                Boolean result = (Boolean) response.getData("44445");
                if(result != null && result) {
                    if(mListener != null){
                        mListener.onUpdateSuccess(checkIm, checkOrder, checkLive);
                        PPToast.show("修改成功");
                    }
                    dismiss();
                } else if(mListener != null) mListener.onError();
            }
        });
    }

    /**
     * Builds the request from the restricted user's id, the current account's id as store_id, its
     * token, the three 0/1 flags and the remark, which may be an empty string.
     */
    private PPParamSet.PhpParam createParams(User user, String forbidUserId, int isForbidIm, int isForbidOrder, int isForbidLive, String remark) {
        PPParamSet.PhpParam params = new PPParamSet.PhpParam("44445", Boolean.class);
        params.put("user_id", forbidUserId);
        params.put("store_id", user.getUserId());
        params.put("token", user.getToken());
        // Sub-accounts also send sub_id, which carries the same user id as store_id.
        if(user.isSubAccount()) params.put("sub_id", user.getUserId());
        params.put("forbid_im", isForbidIm);
        params.put("forbid_order", isForbidOrder);
        params.put("forbid_live", isForbidLive);
        params.put("remark", remark);
        return params;
    }

    /**
     * onUpdateSuccess receives the same 0/1 values that were submitted, in the order chat, order,
     * live chat.
     */
    public interface OnUpdateSuccessListener{
        void onUpdateSuccess(int updImValue, int updOrderValue, int updLiveValue);
        void onStart();
        void onError();
    }
}
