/*
 * Screen that creates a new sub-account, or edits an existing one when a ChildAccount arrives in
 * the intent extra. It loads two lists through the presenter: permission items (ChildAccountRule,
 * multi-select, kept in mSelectRules) and roles (AccountRule, single-select, kept in
 * mCurrentSelectRule), each shown by its own GridView adapter. check() enables the commit button
 * only when both choices exist and, in create mode, an 11-character phone number is entered.
 * Create mode asks for a verification code and commits it through a dialog; edit mode saves
 * directly and can also delete the account. On success, each presenter callback shows a toast and
 * finishes with RESULT_OK.
 */
package com.galvito.pilaipiwang.model.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity;
import com.galvito.pilaipiwang.presenter.user.AddChildAccountContract;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.user.VerificaDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 添加子账号   ==》新增子账号界面
 *
 */
public class AddChildAccountActivity extends BaseMvpActivity<AddChildAccountContract.Presenter> implements View.OnClickListener, AddChildAccountContract.IView {
    /**
     * Extra key shared by getIntent and onCreate; both must use it or edit mode is never detected.
     */
    private static final String PARAM_CHILD_ACCOUNT = "child_account";

    private EditText inputPhoneNum;
    private PUIRoundTextView tvCommit;
    private GridView mGridView;
    private GridView mAccountRule;

    /**
     * Every permission item from the presenter; mSelectRules holds the chosen subset, matched with
     * contains and remove, so matching depends on ChildAccountRule equality.
     */
    private ArrayList<ChildAccountRule> mData = new ArrayList<>();
    /**
     * Roles from the presenter; mCurrentSelectRule is null until a loaded role arrives flagged as
     * selected or the user taps one.
     */
    private ArrayList<AccountRule> accountRules = new ArrayList<>();
    private ArrayList<ChildAccountRule> mSelectRules = new ArrayList<>();
    private AccountRule mCurrentSelectRule;

    private RuleAdapter mAdapter;
    private AccountRuleAdapter accountRuleAdapter;

    /**
     * Created on the first successful code request and reused after that; onDestroy releases it.
     */
    private VerificaDialog mVerificaDialog;

    private ChildAccount mChildAccount;//存在的话标明是来编辑子账号  不存在的话标明是新建子账号
    private Topbar mTopbar;
    private TextView mRightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_account);
        inputPhoneNum = findViewById(R.id.input_child_account_phone_num);
        tvCommit = findViewById(R.id.pui_tv_commit);
        tvCommit.setOnClickListener(this);
        mGridView = findViewById(R.id.child_account_rule_list);
        mAccountRule=findViewById(R.id.child_account_rule);
        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        getImmersionBar();

        mAdapter = new RuleAdapter();
        mGridView.setAdapter(mAdapter);


        accountRuleAdapter = new AccountRuleAdapter();
        mAccountRule.setAdapter(accountRuleAdapter);

        // A null extra means create mode and shows the phone input; otherwise the input is hidden
        // and the existing account's avatar and name are shown.
        mChildAccount = (ChildAccount) getIntent().getSerializableExtra(PARAM_CHILD_ACCOUNT);
        if (mChildAccount == null) {//新建子账号
            mTopbar.setCenterContent("新增子账号");
            findViewById(R.id.child_acount_input_num_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.child_acount_info_layout).setVisibility(View.GONE);
        } else {//编辑子账号
            mTopbar.setCenterContent("编辑子账号");
            findViewById(R.id.child_acount_input_num_layout).setVisibility(View.GONE);
            findViewById(R.id.child_acount_info_layout).setVisibility(View.VISIBLE);
            // bindValue reads mChildAccount, so it runs only in this edit branch.
            bindValue();

            mRightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
            mRightView.setText("删除");
            mTopbar.setRightView(mRightView);
            mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to the tracker on both paths.
                    if (mChildAccount == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    showDeleteDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // accountRules is still empty at this point; the real rows arrive later through
        // onLoadRuleList.
        accountRuleAdapter.notifyDataSetChanged();


        // Must exist before loadData below calls it.
        mPresenter = new AddChildAccountContract.Presenter(this);
        inputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluates the commit button on every keystroke.
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        showLoadingDialog();
        // Redirects to login instead when no user is logged in.
        loadData();
    }

    /**
     * Edit mode only: loads the existing account's portrait with Picasso and shows its user name.
     */
    private void bindValue() {
        CircleImageView portrait = findViewById(R.id.child_account_portrait);
        TextView name = findViewById(R.id.child_account_name);

        ImageUtils.loadImageWithPicasso(this, portrait, mChildAccount.getPortrait());
        name.setText(mChildAccount.getUserName());
    }


    /**
     * Pass null to open the screen in create mode, or an existing ChildAccount to edit it.
     */
    public static Intent getIntent(Context context, ChildAccount childAccount) {
        Intent intent = new Intent(context, AddChildAccountActivity.class);
        intent.putExtra(PARAM_CHILD_ACCOUNT, childAccount);
        return intent;
    }


    @Override
    public void onEditAccountStatus(boolean success) {
        if (success) {
            PPToast.show("编辑成功");
            setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            PPToast.show("编辑失败");
        }
    }

    /**
     * Edit-mode save: redirects to login when no user is logged in, then requires at least one
     * permission and one role before handing both to the presenter with the existing account.
     */
    private void editAccountRule() {//子账号权限编辑
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            this.startActivity(intent);
            return;
        }

        if (mSelectRules.size() == 0) {
            PPToast.show("请选择子账号需要的权限");
            return;
        }
        if (mCurrentSelectRule == null) {
            PPToast.show("请选择子账号需要的角色");
            return;
        }

        ((AddChildAccountContract.Presenter) mPresenter).editAccount(user, mChildAccount, mSelectRules, mCurrentSelectRule);
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            this.startActivity(intent);
            return;
        }

        // mChildAccount is passed as is, which is null in create mode.
        mPresenter.loadData(user, mChildAccount);
    }


    @Override
    public void onAddChildStatus(boolean success) {
        if (success) {
            if (mVerificaDialog != null) mVerificaDialog.dismiss();
            PPToast.show("验证成功");
            setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onDeleteAccount(boolean success) {
        if (success) {
            PPToast.show("删除成功");
            setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            PPToast.show("删除失败");
        }
    }

    /**
     * Reached only from the confirm button of the delete dialog; needs a logged-in user.
     */
    private void deleteAccount() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            this.startActivity(intent);
            return;
        }
        mPresenter.deleteAccount(user, mChildAccount);
    }

    private void showDeleteDialog() {
        // Captured by both button listeners below, which dismiss it before acting.
        DefaultDialog defaultDialog = new DefaultDialog(AddChildAccountActivity.this);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage("确定要删除该子账号？");
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialog.dismiss();
                deleteAccount();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        defaultDialog.show();
    }

    /**
     * Sets the commit button from the current input. In create mode the phone text must be exactly
     * 11 characters, so a 10-character entry disables it. A missing user returns early and leaves
     * the button as it was. In every mode, at least one permission and a role are required.
     */
    private void check() {
        boolean enable = true;
        if (mChildAccount == null) {
            String num = inputPhoneNum.getText().toString();
            if (TextUtils.isEmpty(num)) {
                enable = false;
            }
            if (num.length() != 11) {
                enable = false;
            }
        }
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        if (mSelectRules.size() == 0) {
            enable = false;
        }
        if (mCurrentSelectRule == null) {
            enable = false;
        }

        if (enable) {
            tvCommit.setEnabled(true);
        } else {
            tvCommit.setEnabled(false);
        }
    }

    /**
     * Checks the same inputs as check(), but shows a toast for each failure, then asks the
     * presenter to send a code to the number; onRequestCode opens the dialog only if that
     * succeeds.
     */
    private void checkVerificaCode() {
        final String num = inputPhoneNum.getText().toString();
        if (TextUtils.isEmpty(num)) {
            PPToast.show("请填写手机号码");
            return;
        }

        if (num.length() != 11) {
            PPToast.show("请填写正确的手机号");
            return;
        }

        User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        if (mSelectRules.size() == 0) {
            PPToast.show("请选择子账号需要的权限");
            return;
        }
        if (mCurrentSelectRule == null) {
            PPToast.show("请选择子账号需要的角色");
            return;
        }

        if (user != null)
            mPresenter.requestVerificaCode(user, num);
    }

    /**
     * The dialog and its listener are built once. The listener keeps user from that first call and
     * reads the phone field at commit time.
     */
    private void showVerificaDialog() {
        final User user = AccountManager.getInstance().getUser();
        if (mVerificaDialog == null) {
            mVerificaDialog = new VerificaDialog(this, "请输入子账号手机验证码");
            mVerificaDialog.setListener(new VerificaDialog.OnOptionListener() {
                @Override
                public void onCommit(Dialog dialog, String code) {
                    // An empty code is rejected before it reaches the presenter.
                    if (TextUtils.isEmpty(code)) {
                        PPToast.show("请填写验证码");
                        return;
                    }
                    // The phone field is read again at commit time, so changing it after the code
                    // was sent changes the number that gets committed.
                    mPresenter.commit(user, inputPhoneNum.getText().toString(), mSelectRules, mCurrentSelectRule, code);
                }

                @Override
                public void onRequestCode() {
                    // The dialog's resend action reruns the full validation and code request.
                    checkVerificaCode();
                }
            });
        }
        mVerificaDialog.show();
    }

    @Override
    public void onClick(View view) {
        // In create mode, the first tap validates and requests a code; once the dialog exists,
        // later taps only reopen it and send no new request.
        if (view.getId() == R.id.pui_tv_commit) {
            if (mChildAccount == null) {
                if (mVerificaDialog == null) {
                    checkVerificaCode();
                } else {
                    mVerificaDialog.show();
                }
            } else {//  编辑子账号的权限
                editAccountRule();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVerificaDialog != null) {
            // Lets the dialog release its own resources when the screen is destroyed.
            mVerificaDialog.onDestory();
        }
    }

    @Override
    public void onRequestCode(boolean isSuccess) {
        if (isSuccess) {
            PPToast.show("验证码发送成功");
            showVerificaDialog();
        }
    }

    @Override
    public void onLoadRuleList(ArrayList<AccountRule> list) {

        if (!ArrayUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AccountRule accountRule = list.get(i);
                if (accountRule.isSelect()){
                    mCurrentSelectRule=accountRule;
                    break;
                }

            }

            accountRules.addAll(list);
            check();
            accountRuleAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadChildAccountRuleList(ArrayList<ChildAccountRule> list, ArrayList<ChildAccountRule> selectedList) {
        if (!ArrayUtil.isEmpty(list)) {
            mData.addAll(list);
        }
        if (!ArrayUtil.isEmpty(selectedList)) {
            mSelectRules.addAll(selectedList);
        }
        check();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the permission grid over mData; each row's selected look comes from whether
     * mSelectRules contains its item.
     */
    private class RuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RuleViewHolder vh;
            // Recycled rows keep their holder in the view tag; the holder is built once per
            // inflated row and rebound with the current item on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddChildAccountActivity.this).inflate(R.layout.item_child_account_rule_list, parent, false);
                vh = new RuleViewHolder();
                vh.bindConvertView(convertView, position);
                convertView.setTag(vh);
            } else {
                vh = (RuleViewHolder) convertView.getTag();
            }
            vh.bindValue(mData.get(position), position);
            return convertView;
        }
    }

    private class RuleViewHolder extends BaseViewHolder<ChildAccountRule> implements View.OnClickListener {
        private TextView tvName;
        private View view;
        private ImageView check;

        @Override
        public void bindConvertView(View convertView, int position) {
            tvName = convertView.findViewById(R.id.account_rule_name_text);
            check = convertView.findViewById(R.id.account_rule_image);
            view = convertView;
            tvName.setOnClickListener(this);
            check.setOnClickListener(this);
        }

        @Override
        public void bindValue(ChildAccountRule data, int position) {
            tvName.setText(data.getRoleName());
            // Both clickable views carry the item, so onClick reads it back without needing a
            // position.
            check.setTag(data);
            tvName.setTag(data);

            if (!mSelectRules.contains(data)) {
                view.setBackgroundResource(R.drawable.bg_shape_corners_stroke_e1e1e1_radius_32);
                tvName.setTextColor(getResources().getColor(R.color.text_color_999999));
                check.setImageResource(R.drawable.tick_default);
            } else {
                view.setBackgroundResource(R.drawable.bg_solid_ff682f_radius36);
                tvName.setTextColor(getResources().getColor(R.color.white));
                check.setImageResource(R.drawable.tick_active);
            }


        }

        @Override
        public void onClick(View view) {
            // Toggles membership: a tap adds the item if it is absent and removes it if present,
            // then rechecks the button and redraws the grid.
            ChildAccountRule tag = (ChildAccountRule) view.getTag();
            switch (view.getId()) {
                case R.id.account_rule_image:
                case R.id.account_rule_name_text:
                    if (!mSelectRules.contains(tag)) {
                        mSelectRules.add(tag);
                    } else {
                        mSelectRules.remove(tag);
                    }
                    check();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Holder for a role row; unlike a permission row, its selection is read from the AccountRule's
     * own flag.
     */
    private class AccountRuleViewHolder extends BaseViewHolder<AccountRule> implements View.OnClickListener {
        private TextView name;

        private View view;
        private ImageView check;

        @Override
        public void bindConvertView(View convertView, int position) {
            name = convertView.findViewById(R.id.account_rule_name_text);
            check = convertView.findViewById(R.id.account_rule_image);
            view = convertView;
            name.setOnClickListener(this);
            check.setOnClickListener(this);
        }

        @Override
        public void bindValue(AccountRule data, int position) {
            name.setText(data.getRuleName());
            check.setTag(data);
            name.setTag(data);

            if (!data.isSelect()) {//未选中
                view.setBackgroundResource(R.drawable.bg_shape_corners_stroke_e1e1e1_radius_32);
                name.setTextColor(getResources().getColor(R.color.text_color_999999));
                check.setImageResource(R.drawable.tick_default);
            } else {
                view.setBackgroundResource(R.drawable.bg_solid_ff682f_radius36);
                name.setTextColor(getResources().getColor(R.color.white));
                check.setImageResource(R.drawable.tick_active);
            }


        }

        @Override
        public void onClick(View view) {
            AccountRule tag = (AccountRule) view.getTag();
            switch (view.getId()) {
                case R.id.account_rule_image:
                case R.id.account_rule_name_text:

                    // Clears every role's flag and then marks only the tapped one, so after a tap
                    // exactly one role shows as selected and mCurrentSelectRule points to it.
                    for (int i = 0; i <accountRules.size() ; i++) {
                        AccountRule rule=accountRules.get(i);
                        rule.setSelected("0");
                    }

                    tag.setSelected("1");

                    mCurrentSelectRule=tag;

                    check();
                    accountRuleAdapter.notifyDataSetChanged();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Adapter for the role grid over accountRules; it uses the same row layout as the permission
     * grid.
     */
    public class AccountRuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountRules.size();
        }

        @Override
        public Object getItem(int position) {
            return accountRules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountRuleViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddChildAccountActivity.this).inflate(R.layout.item_child_account_rule_list, parent, false);
                vh = new AccountRuleViewHolder();
                vh.bindConvertView(convertView, position);
                convertView.setTag(vh);
            } else {
                vh = (AccountRuleViewHolder) convertView.getTag();
            }
            vh.bindValue(accountRules.get(position), position);
            return convertView;
        }
    }
}
