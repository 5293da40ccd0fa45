/*
 * Shows the bank cards passed in by the launching Intent as a list, either for picking one (type
 * 0) or for viewing them (type 1). onCreate reads the type, builds the top bar and the list, and
 * then copies the cards into bankCardModels. The adapter, row taps, checkbox changes and edit
 * results all read and change that one list. In picking mode, choosing a usable card returns it
 * under SELECT_BANK_CARD with RESULT_OK and closes the page; an unusable card gets a warning
 * dialog instead. The top bar's right button toggles edit mode, where a tap opens
 * AddOrUpdateBakCardActivity, and its result replaces, appends or removes a card.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 选择银行卡,管理银行卡
 */

@Deprecated
public class SelectBankCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent key for the page type read into mType. getMyBankIntent puts 1 here, while getIntent
     * leaves it unset, so that page opens in picking mode (the default 0).
     */
    private static final String TYPE_CODE = "type";

    private static final String ARRAY_CODE = "array";

    /**
     * onDestroy calls cancelAll on it, so pending requests are dropped when the page goes away.
     */
    private IncomeServerApi mApi;

    /**
     * 页面的类型，0：选择,1:查看
     */
    private int mType;

    /**
     * 选中银行卡的结果Key
     */
    public static final String SELECT_BANK_CARD = "select_bank_card";

    /**
     * 添加新银行卡标示
     */

    public static final int ADD_BANK_CARD_CODE = 1;

    public static final String RESULT_CODE = "add_result";

    /**
     * 列表key
     */

    public static final String LIST_KEY = "bank_list";

    public static final String BANK_DATA = "bank_data";

    /**
     * Intent key for a card_id that loadData flags as the selected card.
     */
    public static final String BANK_ID_CODE = "bank_id";

    /**
     * REQUEST_CODE
     */
    private static final int REQUEST_ADD_CODE = 0;
    private Topbar mTopBar;
    private ListView mListView;
    private BankCardAdapter mAdapter;
    private RelativeLayout add_bank_card;
    private TextView mRightView;
    private ConfirmDialog confirmDialog;
    /**
     * True while the top bar button reads 取消. It switches row taps from picking to opening the
     * edit page, and swaps each row's checkbox for the indicator. Any OK result from the add/edit
     * page resets it to false.
     */
    private boolean isEdit;
    private ArrayList<BankCardModel> bankCards = new ArrayList<BankCardModel>();
    /**
     * The single working list behind the adapter, the row taps and onActivityResult. loadData
     * fills it once from the Intent, and it is edited in place afterwards.
     */
    private ArrayList<BankCardModel> bankCardModels = new ArrayList<BankCardModel>();

    /**
     * Loading dialog that cannot be dismissed by touching outside; cancelling it closes the whole
     * page.
     */
    private ExProgressDialog mDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card);
        // Read first because initTopbar picks its title from it, and getView uses it to decide
        // checkbox visibility.
        mType = getIntent().getIntExtra(TYPE_CODE, 0);

        mDialog2 = new ExProgressDialog(this);
        mDialog2.setMessage("加载中...");
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                SelectBankCardActivity.this.finish();
            }
        });
        initTopbar();
        mApi = new IncomeServerApi(this);
        // initView has to run before loadData, because loadData calls notifyDataSetChanged on the
        // adapter created there.
        initView();
        loadData();
    }

    private void initView() {
        add_bank_card = (RelativeLayout) findViewById(R.id.add_bank_card);
        add_bank_card.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.select_bank_card_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new BankCardAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Drops outstanding requests and dismisses any open dialogs so none outlive the window.
        if (mApi != null) {
            mApi.cancelAll();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (mDialog2 != null && mDialog2.isShowing()) {
            mDialog2.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a picking-mode Intent. Only the card list goes in under BANK_DATA, so mType falls
     * back to 0 and no card id is given for preselection.
     */
    public static Intent getIntent(Context context, ArrayList<BankCardModel> arrayList) {
        Intent intent = new Intent(context, SelectBankCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BANK_DATA, arrayList);
        intent.putExtras(bundle);
        return intent;
    }

    private void initTopbar() {
        mRightView = new TextView(this);
        mRightView.setText("修改");
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        mTopBar = Topbar.createTopbar(this);
        if (mType == 0) {
            mTopBar.setCenterContent("选择银行卡");
        } else {
            mTopBar.setCenterContent("我的银行卡");
        }
        mTopBar.setRightView(mRightView);
        // Each tap flips isEdit and swaps the label between 修改 and 取消. It hides the add-card row
        // while editing and redraws the rows so checkboxes and indicators switch.
        mRightView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                isEdit = !isEdit;
                if (isEdit) {
                    textView.setText("取消");
                    add_bank_card.setVisibility(View.GONE);
                } else {
                    textView.setText("修改");
                    add_bank_card.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTopBar.setOnLeftClickListener(new Topbar.onLeftClickListener() {

            @Override
            public void onClick() {
                // The left button takes the same path as the system back key, so it also closes
                // without a result.
                onBackPressed();
            }
        });
    }

    /**
     * 返回管理银行卡
     *
     * @param context
     * @param data    所有银行卡集合 ArrayList<BankCardModel>
     * @return 管理银行卡页面的Intent
     */
    public static final Intent getMyBankIntent(Context context, ArrayList<BankCardModel> data) {
        Intent intent = new Intent(context, SelectBankCardActivity.class);
        //约定查看
        intent.putExtra(TYPE_CODE, 1);
        intent.putExtra(BANK_ID_CODE, "");
        intent.putExtra(BANK_DATA, data);
        return intent;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the row position. It indexes bankCardModels directly because the adapter maps
        // positions straight onto that list.
        BankCardModel model = bankCardModels.get(arg2);
        //非编辑模式
        if (isEdit == false) {
            //选择
            if (mType == 0) {
                // Picking path: clears every other flag so exactly one card is selected, then
                // returns that card with RESULT_OK and closes. In viewing mode (mType 1) outside
                // edit mode, a tap only reaches the tracking call.
                if (model.canUse()) {
                    for (BankCardModel bankCardModel : bankCardModels) {
                        bankCardModel.setSelect(false);
                    }
                    model.setSelect(true);
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_BANK_CARD, model);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // 该卡不可用于提现，提示用户更换
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setMessage("该银行卡所绑定的身份证信息与本人身份证不匹配，为帐户资金安全考虑，请更换为本人身份证匹配的银行卡进行提现。");
                    confirmDialog.setOkButton("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    model.setSelect(false);
                    mAdapter.notifyDataSetChanged();
                    confirmDialog.setTitle("提示");
                    confirmDialog.show();
                }
            }
        } else {
            //编辑
            Intent intent = new Intent(this, AddOrUpdateBakCardActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("bank_model", model);
            startActivityForResult(intent, REQUEST_ADD_CODE);
        }

        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
    }

    private void loadData() {
        // Copies the Intent's card list into bankCardModels; a null or empty list leaves the page
        // with no rows. When a card id is present, every flag is cleared and only the card whose
        // card_id matches is flagged.
        String cardId = getIntent().getStringExtra(BANK_ID_CODE);
        ArrayList<BankCardModel> models = (ArrayList<BankCardModel>) getIntent().getSerializableExtra(BANK_DATA);
        if (models != null && models.size() > 0) {
            bankCardModels.addAll(models);
        }
        if (bankCardModels != null && !StringUtil.isEmpty(cardId)) {
            for (BankCardModel model : bankCardModels) {
                model.setSelect(false);
                if (model.getCard_id().equals(cardId)) {
                    model.setSelect(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adding (onClick) and editing (onItemClick) both use REQUEST_ADD_CODE. Any OK result
        // therefore first leaves edit mode and restores the label and the add row.
        if (requestCode == REQUEST_ADD_CODE && resultCode == Activity.RESULT_OK) {
            isEdit = false;
            mRightView.setText("修改");
            add_bank_card.setVisibility(View.VISIBLE);
            boolean isInsert = false;
            Bundle bundle = data.getExtras();
            BankCardModel model = (BankCardModel) bundle.getSerializable("bank");
            if (model != null) {
                model.setCanUser();
            }
            // With isDelete set, removes only the first card whose card_id matches the returned
            // card.
            if (bundle.getBoolean("isDelete")) {
                //删除
                for (int i = 0; i < bankCardModels.size(); i++) {
                    BankCardModel bankCradModel = bankCardModels.get(i);
                    if (bankCradModel.getCard_id().equals(model.getCard_id())) {
                        bankCardModels.remove(i);
                        break;
                    }
                }
            } else {
                // Otherwise, the card with the same card_id is replaced in place, or the returned
                // card is appended when none matches. Flags are cleared only on cards scanned up
                // to the match: with A, B, C and a returned B, A is cleared, B is replaced and C
                // keeps its flag.
                if (bankCardModels != null && model != null) {
                    for (int i = 0; i < bankCardModels.size(); i++) {
                        BankCardModel bankCradModel = bankCardModels.get(i);
                        bankCradModel.setSelect(false);
                        if (bankCradModel.getCard_id().equals(model.getCard_id())) {
                            bankCardModels.set(i, model);
                            isInsert = true;
                            break;
                        }
                    }
                    if (!isInsert) {
                        bankCardModels.add(model);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bank_card:
                // No bank_model extra is sent, unlike the edit path, which is how the add case
                // differs from editing.
                Intent intent = new Intent(this, AddOrUpdateBakCardActivity.class);
                intent.putExtra("from", 2);
                startActivityForResult(intent, REQUEST_ADD_CODE);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Draws bankCardModels and reads mType and isEdit from the activity on each getView, so
     * notifyDataSetChanged is how mode and selection changes reach the screen.
     */
    private class BankCardAdapter extends BaseAdapter {

        private class ViewHolder {
            public TextView bankName;
            public TextView bankCardno;
            public CheckBox selectBank;
            public ImageView indicator;
        }

        private OnCheckListener listener = new OnCheckListener();

        public BankCardAdapter() {
        }

        @Override
        public int getCount() {
            return bankCardModels == null ? 0 : bankCardModels.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCardModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching how onItemClick indexes the list.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            BankCardModel model = bankCardModels.get(position);
            ViewHolder holder;
            // Rows are recycled. A new view stores a ViewHolder as its tag and a recycled one
            // reuses it, so every field below must be set on each call.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SelectBankCardActivity.this).inflate(R.layout.item_select_bank_card, parent, false);
                holder.bankName = (TextView) view.findViewById(R.id.bank_name);
                holder.bankCardno = (TextView) view.findViewById(R.id.bank_card_no_2);
                holder.selectBank = (CheckBox) view.findViewById(R.id.select_bank_card);
                holder.indicator = (ImageView) view.findViewById(R.id.item_select_indicator);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.bankName.setText(model.getBank_name());
            String cardNo = model.getCard_no();
            //只显示后4位数，其余以*代替
            if (cardNo.length() > 4) {
                int length = cardNo.length() - 4;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    builder.append("*");
                    if (i != 0 && i % 4 == 0) {
                        builder.append(" ");
                    }
                }
                if (length > 0) {
                    builder.append(cardNo.substring(cardNo.length() - 4));
                }
                cardNo = builder.toString();
                holder.bankCardno.setText(cardNo);
            } else {
                holder.bankCardno.setText(cardNo);
            }

            // The checkbox is shown only in picking mode, and edit mode below hides it again in
            // favour of the indicator.
            if (mType == 0) {
                holder.selectBank.setVisibility(View.VISIBLE);
            } else {
                holder.selectBank.setVisibility(View.GONE);
            }
            if (isEdit) {
                holder.selectBank.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                if (mType == 0) {
                    holder.selectBank.setVisibility(View.VISIBLE);
                }
                // The listener is detached before setChecked so that binding a recycled row cannot
                // fire it and pick a card. It is reattached afterwards, with the row's model in
                // the tag for the listener to find.
                holder.selectBank.setOnCheckedChangeListener(null);
                holder.selectBank.setChecked(model.isSelect());
                holder.selectBank.setTag(model);
                holder.selectBank.setOnCheckedChangeListener(listener);
                holder.indicator.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * 选择按钮被选中
         *
         */
        private class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * Reacts only to checking, and only in picking mode, the same way as a row tap. A
             * usable card becomes the only flagged one and is returned; an unusable one is
             * unflagged and explained in a dialog.
             */
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                //选中并且当前页面的类型是选择
                if (arg1 && mType == 0) {
                    BankCardModel bean = (BankCardModel) arg0.getTag();
                    if (bean.canUse()) {
                        for (BankCardModel model : bankCardModels) {
                            model.setSelect(false);
                        }
                        bean.setSelect(true);
                        mAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra(SELECT_BANK_CARD, bean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // 该卡不可用于提现，提示用户更换
                        confirmDialog = new ConfirmDialog(SelectBankCardActivity.this);
                        confirmDialog.setMessage("该银行卡所绑定的身份证信息与本人身份证不匹配，为帐户资金安全考虑，请更换为本人身份证匹配的银行卡进行提现。");
                        confirmDialog.setOkButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        // Clearing the flag and redrawing unchecks the box the user just ticked,
                        // because getView sets it from isSelect.
                        bean.setSelect(false);
                        mAdapter.notifyDataSetChanged();
                        confirmDialog.setTitle("提示");
                        confirmDialog.show();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so a caller waiting for a pick gets Android's default
        // RESULT_CANCELED and no SELECT_BANK_CARD extra.
        super.onBackPressed();
        finish();
    }
}
