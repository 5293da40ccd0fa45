/*
 * Android screen that adds a new bank card or edits and deletes one passed in as "bank_model", and
 * returns the outcome to the screen that started it. onCreate reads the "from", "type" and model
 * extras. Its later steps rely on the views, so they run in a fixed order: set up the top bar,
 * bind the views, then fill the form when a model exists. The chosen bank id and region id are
 * kept as view tags. The bank picker, the address dialog and loadData write these tags, and
 * saveBankCard reads them. After a successful save or delete the activity sets a result whose
 * content depends on "from", then finishes.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加或修改银行卡
 */
@Deprecated
public class AddOrUpdateBakCardActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Matched in onActivityResult to recognise the result coming back from SelectBankActivity.
   */
  private static final int REQUEST_CODE = 0;
  /**
   * Values of the "from" extra; saveBankCard uses them to choose what result to send back,
   * including OFFSTORE_LIST below.
   */
  public static final int FROM_WITHDRAW = 1;
  public static final int FROM_LIST = 2;
  /**
   * Values of the "type" extra, passed unchanged to saveBank.
   */
  public static final int TYPE_PRIVATE = 1;
  public static final int TYPE_PUBLIC = 2;
  public static final int OFFSTORE_LIST = 3;

  /**
   * Extra keys read from the bank-selection result intent.
   */
  public static final String ID_KEY = "id"; // 银行ID
  public static final String NAME_KEY = "name"; // 银行名称

  private Topbar mTopBar;
  private TextView mBankCard; // 开户银行
  private EditText mBankCardNo; // 银行卡号
  private EditText mBankCardName; // 开户人

  private ExProgressDialog exDialog;
  private DefaultDialog mConfirmDialog;
  private IncomeServerApi mApi;
  /**
   * Stays 0 when no model was passed; otherwise parsed from the model's card id and sent to both
   * saveBank and deleteBankCard.
   */
  private int card_id = 0;

  private LinearLayout select_bank_name;
  private TextView province;
  private EditText sub_bank_name;
  private LinearLayout select_province;
  private Button btn_save;
  private LinearLayout select_city;
  /**
   * Null means add mode; on a save from a list screen it is created or updated and sent back.
   */
  private BankCardModel entity;

  /**
   * Defaults to FROM_WITHDRAW when the extra is absent.
   */
  private int from = 0;

  private int type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_update_bank_card);

    exDialog = new ExProgressDialog(this);
    exDialog.setCancelable(false);
    exDialog.setMessage("正在保存，请稍候");

    mApi = new IncomeServerApi(this);
    from = getIntent().getIntExtra("from", FROM_WITHDRAW);
    type = getIntent().getIntExtra("type", TYPE_PRIVATE);// 默认为私人账户

    // A missing extra gives null, which keeps the screen in add mode.
    entity = (BankCardModel) getIntent().getSerializableExtra("bank_model");

    initTopbar();
    initViews();
    loadData();
  }

  @Override
  protected void onDestroy() {
    if (mApi != null) {
      mApi.cancelAll();
    }

    super.onDestroy();
  }

  private void loadData() {
    if (entity != null) {
      mBankCard.setText(entity.getBank_name());
      // The bank id tag is what validation checks and what the bank picker receives as the current
      // selection.
      mBankCard.setTag(entity.getBank_id());
      mBankCardNo.setText(entity.getCard_no());
      mBankCardName.setText(entity.getAccount_name());
      // Throws NumberFormatException if the model's card id is not a plain integer string.
      card_id = Integer.parseInt(entity.getCard_id());

      sub_bank_name.setText(entity.getBranchName());
      mTopBar.setCenterContent("银行卡修改");
      String provinceStr = RegionHelper.getInstance().getProvinceName(entity.getRegion_id());
      String cityStr = RegionHelper.getInstance().getCityName(entity.getRegion_id());

      // matches treats provinceStr as a pattern; when the province name is "中国" only the city is
      // shown, otherwise "province city", e.g. "P" and "C" give "P C".
      if(!StringUtil.isEmpty(provinceStr) && "中国".matches(provinceStr)){
        province.setText(cityStr);
      }else{
        province.setText(provinceStr + " " + cityStr);
      }

      // Setting the region tag here lets an unchanged edit pass the region check in saveBankCard.
      province.setTag(entity.getRegion_id());

      // The delete action is added only in edit mode, so card_id is set whenever deleteBankCard
      // can run.
      TextView mRight = new TextView(this);
      mRight.setText("删除");
      mRight.setGravity(Gravity.CENTER);
      mRight.setPadding(6, 6, 6, 6);
      mRight.setTextColor(getResources().getColor(R.color.red_color));
      mRight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The confirm dialog is built once on the first tap and reused after that.
          if (mConfirmDialog == null) {
            mConfirmDialog = new DefaultDialog(AddOrUpdateBakCardActivity.this);
            mConfirmDialog.setTitle("提示");
            mConfirmDialog.setMessage("您确认要删除银行卡吗？");
            mConfirmDialog.setOkButton("确定", new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                mConfirmDialog.dismiss();
                deleteBankCard();
             SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }});
            mConfirmDialog.setCancelButton("取消", new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                mConfirmDialog.dismiss();
             SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }});
          }

          mConfirmDialog.show();
       SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }});

      mTopBar.setRightView(mRight);
    }
  }

  private void initTopbar() {
    mTopBar = Topbar.createTopbar(this);
    mTopBar.setCenterContent("新增银行卡");
  }

  private void deleteBankCard() {
    exDialog.setMessage("正在删除，请稍候");
    exDialog.show();

    // The API takes a list of card ids; here it holds only this card's id.
    ArrayList<String> mList = new ArrayList<String>();
    mList.add(String.valueOf(card_id));
    mApi.deleteBankCard(mList, new ApiListener<Boolean>() {

      @Override
      public void onResponse(ApiResponse<Boolean> response) {
        exDialog.dismiss();
        // On an error or a false result the dialog closes, no message is shown and the activity
        // stays open.
        if (!response.hasError()) {
          Boolean success = response.get();
          if (success != null && success) {
            PPToast.show("删除成功");

            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("bank", entity);
            // isDelete true tells the list caller to remove this card rather than update it.
            mBundle.putBoolean("isDelete", true);
            intent.putExtras(mBundle);

            setResult(RESULT_OK, intent);
            // 利用EventBus 发送通知
            PPEventMessage msg =
                new PPEventMessage(0, String.valueOf(card_id));
            // Other listeners receive the deleted card id through a PPEventMessage with code 0.
            EventBus.getDefault().post(msg);

            finish();
          }
        }
      }
    });
  }

  private void initViews() {
    select_bank_name = (LinearLayout) findViewById(R.id.select_bank_name);
    select_bank_name.setOnClickListener(this);

    select_province = (LinearLayout) findViewById(R.id.select_province);
    select_province.setOnClickListener(this);

    mBankCard = (TextView) findViewById(R.id.add_bank_card_name);
    mBankCardNo = (EditText) findViewById(R.id.add_bank_card_no);
    mBankCardName = (EditText) findViewById(R.id.add_bank_card_user_name);

    province = (TextView) findViewById(R.id.province);

    btn_save = (Button) findViewById(R.id.btn_save);
    btn_save.setOnClickListener(this);

    sub_bank_name = (EditText) findViewById(R.id.sub_bank_name);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Turns the bank row back on after it was turned off when the picker was opened.
    select_bank_name.setEnabled(true);
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.select_bank_name: // 选择银行
        // Disabling the row stops a second tap from opening another picker before this one
        // returns.
        select_bank_name.setEnabled(false);
        // Passes the current bank id, or 0 when no bank has been picked yet.
        startActivityForResult(
            SelectBankActivity.getIntent(this, mBankCard.getTag() == null ? 0 : Integer
                .parseInt(mBankCard.getTag().toString())), REQUEST_CODE);
        break;
      case R.id.select_province:
        SelectAddressDialog selectAddress = new SelectAddressDialog(this);
        selectAddress.setFinishListener2(new SelectAddressDialog.OnAddressListener2() {

          @Override
          public void onAddress(String provinces, String areas, int regionId) {
            // Unlike loadData, this always shows "province area" and has no special case for "中国".
            province.setText(provinces + " " + areas);
            province.setTag(regionId);

          }
        });
        selectAddress.show();
        break;
      case R.id.btn_save:
        saveBankCard();
        break;

      default:
        break;
    }
   SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE) { // 银行选择
      if (resultCode == RESULT_OK) {
        // Runs only on RESULT_OK, so cancelling the picker keeps the earlier bank.
        String bankName = data.getStringExtra(NAME_KEY);
        int bankId = data.getIntExtra(ID_KEY, 0);
        mBankCard.setText(bankName);
        mBankCard.setTag(bankId);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Checks run in a fixed order: bank tag present and not "0", card number, holder, region tag,
   * branch. The first failing check shows a toast and stops the save.
   */
  private void saveBankCard() {
    // 数据校验
    if (mBankCard.getTag() == null || mBankCard.getTag().toString().equals("0")) {
      PPToast.show("请选择一个开户银行");
      return;
    }

    if (StringUtil.isEmpty(mBankCardNo.getText().toString())) {
      PPToast.show("请输入卡号");
      return;
    }

    if (StringUtil.isEmpty(mBankCardName.getText().toString())) {
      PPToast.show("请输入开户人");
      return;
    }

    if (province.getTag() == null) {
      PPToast.show("请选择省市");
      return;
    }

    if (StringUtil.isEmpty(sub_bank_name.getText().toString())) {
      PPToast.show("请输入支行名称");
      return;
    }

    // 数据校验部分结束，开始保存数据
    final String bankId = mBankCard.getTag().toString(); // 开户网点（银行）ID
    final String bankName = mBankCard.getText().toString(); // 银行名称
    final String bank_no = mBankCardNo.getText().toString(); // 账号
    final String bank_card_name = mBankCardName.getText().toString(); // 开户人
    // The tag is either the Integer from the address dialog or the model's region id, so toString
    // gives the id text in both cases.
    final String city_ID = province.getTag().toString(); // 开户城市
    final String sub_bank = sub_bank_name.getText().toString(); // 开户支行

    // 正在保存，请稍后
    exDialog.setMessage("正在保存，请稍候");
    exDialog.show();
    // card_id is 0 for a new card and the model's id when editing.
    mApi.saveBank(card_id, bank_card_name, bankId, sub_bank, city_ID, bank_no, type,
            new ApiListener<Integer>() {

              @Override
              public void onResponse(ApiResponse<Integer> response) {
                exDialog.dismiss();
                if (!response.hasError()) {
                  // response.get() is unboxed to int, so a null value would throw
                  // NullPointerException here.
                  int successId = response.get();
                  // Only a positive id counts as success; otherwise the activity stays open
                  // without a message.
                  if (successId > 0) {
                    // The withdraw caller gets an empty result intent and reloads on its own.
                    if (from == FROM_WITHDRAW) { // 从其它页面跳转过来，比如提现页面
                      Intent intent = new Intent();
                      setResult(RESULT_OK, intent);
                      finish();
                    } else if (from == FROM_LIST) { // 从银行卡列表页面跳过来
                      Intent intent = new Intent();

                      // In add mode there is no model yet, so a fresh one is built to carry the
                      // saved values back.
                      if (entity == null) {
                        entity = new BankCardModel();
                      }
                      entity.setBank_name(bankName);
                      entity.setBank_id(String.valueOf(bankId));
                      entity.setCard_no(bank_no);
                      entity.setAccount_name(bank_card_name);
                      entity.setBranchName(sub_bank);
                      // The returned id replaces the card id, so a new card comes back with its
                      // assigned id, e.g. 0 becomes 57 when the server returns 57.
                      entity.setCard_id(String.valueOf(successId));
                      entity.setRegion_id(city_ID);

                      Bundle mBundle = new Bundle();
                      mBundle.putSerializable("bank", entity);
                      mBundle.putBoolean("isDelete", false);
                      intent.putExtras(mBundle);

                      setResult(RESULT_OK, intent);
                      finish();
                    } else if (from == OFFSTORE_LIST) { // 从门店列表页面跳过来
                      Intent intent = new Intent();
                      if (entity == null) {
                        entity = new BankCardModel();
                      }
                      entity.setBank_name(bankName);
                      entity.setBank_id(String.valueOf(bankId));
                      entity.setCard_no(bank_no);
                      entity.setAccount_name(bank_card_name);
                      entity.setBranchName(sub_bank);
                      entity.setCard_id(String.valueOf(successId));
                      entity.setRegion_id(city_ID);
                      // Marking the card as selected and using the "offstorebank" key without
                      // isDelete lets the store screen use it as the chosen card.
                      entity.setSelect(true);
                      Bundle mBundle = new Bundle();
                      mBundle.putSerializable("offstorebank", entity);

                      intent.putExtras(mBundle);
                      setResult(RESULT_OK, intent);
                      finish();
                    }
                  }
                }
              }
            });
  }
}
