/*
 * Runs a screen for adding or editing one delivery address and hands the outcome back to the
 * caller through activity results. The intent factories put the address in the extras, plus a list
 * position or a seller flag and buyer id; initView reads them, builds the form and prefills it
 * through setValue. Saving checks the fields and copies them into mAddress. In seller mode it
 * returns the address at once, otherwise it sends request "7100"; deletion sends "7103". Free text
 * can be sent to an address-parse endpoint that fills the form. Save and delete share mRequest,
 * parsing uses mParseRequest, and onDestroy cancels both.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.shopcar.SaasAddressBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 地址修改界面
 *
 */
@Deprecated
public class UpdatePlaceReceiptActivity extends PPBaseActivity implements View.OnClickListener {
    /**
     * Extra key for the serialized address, read when launching and written into the result of a
     * non-seller save.
     */
    public static final String UPDATE_ADDRESS = "update_address";
    /**
     * Also written back into save and delete results so the caller can find its list entry; reads
     * as 0 when the launching intent lacks it.
     */
    public static final String POSITION_CODE = "position";//修改地址时在第几项
    /**
     * Result key carrying the deleted address's default flag, 1 or 0.
     */
    public static final String ADDRESS_IS_DEFAULT = "default_code";
    /**
     * Result key for seller-mode saves and history picks, used in place of UPDATE_ADDRESS.
     */
    public static final String RECEIVER_ADDRESS = "receiver_address";
    /**
     * 商家改价中选择历史地址
     */
    private View mSelectHistoryLl;
    /**
     * 地址修改属性
     */
    private PUITopBar mTopBar;
    /**
     * Created only when editing an existing address, so it stays null while adding and every use
     * must check it.
     */
    private TextView mTopBarRightTv;
    /**
     * Shows the chosen region as text; tapping it opens the region picker.
     */
    private TextView mProvince;
    private EditText mDetailAddress;
    private EditText mName;
    private EditText mPhone;
    private EditText mCode;
    private CheckBox mIsDefault;//是否设为默认地址

    /**
     * Region tied to the address, and updateOrSave refuses to continue while it is null. It is set
     * by the picker, by setValue when the region and its parent both resolve, or by address
     * parsing.
     */
    private Region mRegion;
    private String mStrAddress;
    /**
     * Address being edited; null means adding until updateOrSave creates one, and a history pick
     * replaces it.
     */
    private PlaceReceiptAddress mAddress;

    /*地址保存、删除请求*/
    private PPRequest mRequest;
    /*地址识别请求*/
    private PPRequest mParseRequest;
    //是不是商家版本
    private boolean sellerUpdateAddress = false;
    /**
     * Extra keys that only getSellerUpdate writes, so other launches read them as null and false.
     */
    private static final String PARAM_SELLER_UPDATE_BUYERID = "PARAM_SELLER_UPDATE_BUYERID";
    private static final String PARAM_SELLER_UPDATE_ADDRESS = "seller_update_address";
    //只有商家才有的历史地址，和买家id
    private String mBuyerID;
    //地址新样式
    private EditText mEtAddress;
    /**
     * Panel holding the free-text box and its buttons, shown or hidden by taps on ll_direction.
     */
    private LinearLayout mllIdentify;
    private ImageView mIcDirection;
    //识别类型flase 识别按钮隐藏
    private boolean mIdentifyType = false;
    /**
     * Identify is tinted orange while the free-text box has content and grey when it is empty.
     */
    private PUIRoundTextView mAddressIdentify,mAddressClean;
    //地址识别
    private LinearLayout mllDirection;
    /**
     * List index from the launching intent, echoed back unchanged in save and delete results.
     */
    private int position;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_update_place_receipte;
    }

    /**
     * Passing null opens the screen in add mode; no position extra is set, so the result carries
     * position 0.
     */
    public static Intent getIntent(Context context, PlaceReceiptAddress address) {
        Intent intent = new Intent(context, UpdatePlaceReceiptActivity.class);
        if (address != null) {
            intent.putExtra(UPDATE_ADDRESS, address);
        }
        return intent;
    }

    /**
     * 商家修改跳转进这里
     *
     * @param context 上下文
     * @param address 地址
     * @param buyerID 买家id
     */
    public static Intent getSellerUpdate(Context context, PlaceReceiptAddress address, String buyerID) {
        // Seller mode: saving returns the address without a server request, and a history-address
        // row is offered for this buyer.
        Intent intent = new Intent(context, UpdatePlaceReceiptActivity.class);
        intent.putExtra(PARAM_SELLER_UPDATE_BUYERID, buyerID);
        intent.putExtra(PARAM_SELLER_UPDATE_ADDRESS, true);
        if (address != null) {
            intent.putExtra(UPDATE_ADDRESS, address);
        }
        return intent;
    }

    /**
     * Unlike the two-argument overload, the extras are attached only when an address is given, so
     * a null address also drops the position.
     */
    public static Intent getIntent(Context context, PlaceReceiptAddress address, int position) {
        Intent intent = new Intent(context, UpdatePlaceReceiptActivity.class);
        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(UpdatePlaceReceiptActivity.UPDATE_ADDRESS, address);
            bundle.putInt(POSITION_CODE, position);
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public void initView() {
        initImmersionBar();
        // Extras are read before initViews, because initViews uses mAddress and
        // sellerUpdateAddress to choose the title, the delete button and the history row.
        mAddress = (PlaceReceiptAddress) getIntent().getSerializableExtra(UPDATE_ADDRESS);
        position = getIntent().getIntExtra(POSITION_CODE, 0);
        sellerUpdateAddress = getIntent().getBooleanExtra(PARAM_SELLER_UPDATE_ADDRESS, false);
        mBuyerID = getIntent().getStringExtra(PARAM_SELLER_UPDATE_BUYERID);
        mllIdentify = findViewById(R.id.ll_identify);
        mllDirection = findViewById(R.id.ll_direction);
        mIcDirection =  findViewById(R.id.iv_direction);
        mEtAddress =  findViewById(R.id.et_address);
        mllDirection.setOnClickListener(this);
        mAddressClean= findViewById(R.id.tv_address_clean);
        mAddressClean.setOnClickListener(this);
        mAddressIdentify= findViewById(R.id.tv_address_identify);
        mAddressIdentify.setOnClickListener(this);
        mIsDefault = findViewById(R.id.cb_is_default);
        // Must exist before any save or delete tap; onDestroy cancels it without a null check.
        mRequest = new PPRequest();
        initViews();
        // Prefill runs only after initViews has found the form fields it writes to.
        if (mAddress != null) {
            setValue();

        }
        mEtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only changes the colour; a tap on Identify with empty text is still rejected in
                // onClick.
                if(charSequence.length()>0){
                  mAddressIdentify.setPrimaryColor(ContextCompat.getColor(UpdatePlaceReceiptActivity.this,R.color.color_FF682F));
                }else {
                  mAddressIdentify.setPrimaryColor(ContextCompat.getColor(UpdatePlaceReceiptActivity.this,R.color.color_E1E1E1));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone, so any RESULT_OK result whose extra SelectHistoryReturn
        // holds an address counts as a history pick.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                PlaceReceiptAddress address = (PlaceReceiptAddress) data.getSerializableExtra("SelectHistoryReturn");
                if (address != null) {
                    // The picked address fills the form, is returned at once under
                    // RECEIVER_ADDRESS, and the screen closes.
                    mAddress = address;
                    setValue();
                    Intent intent = new Intent();
                    intent.putExtra(RECEIVER_ADDRESS, mAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending save, delete or parse so its callback does not touch a destroyed screen.
        mRequest.cancel();
        if (mParseRequest != null) {
            mParseRequest.cancel();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        // Title and delete button depend on whether an address came in the intent.
        if (mAddress == null) {
            mTopBar.setTitle("新增收货地址");
        } else {
            mTopBar.setTitle("修改收货地址");
            mTopBarRightTv = mTopBar.addRightTextView("删除");
            mTopBarRightTv.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePlaceReceiptActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除该收货地址? ");
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                // The delete request is sent only from the confirm button, never straight from the
                // top-bar tap.
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        mProvince = findViewById(R.id.loaction_textview_province);
        mProvince.setOnClickListener(view -> {
            SelectAddressDialog dialog = new SelectAddressDialog(UpdatePlaceReceiptActivity.this);
            dialog.show();
            // The picker callback stores the region that updateOrSave checks.
            dialog.setFinishListener((fullAddress, region) -> {
                mStrAddress = fullAddress;
                mRegion = region;
                mProvince.setText(fullAddress);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mDetailAddress = findViewById(R.id.update_edittext_address);
        mName = findViewById(R.id.update_edittext_name);
        mPhone = findViewById(R.id.update_edittext_phone);
        mCode = findViewById(R.id.update_edittext_code);
        findViewById(R.id.update_address).setOnClickListener(v -> {
            updateOrSave();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        /*查询历史地址按钮*/
        if (sellerUpdateAddress) {
            mSelectHistoryLl = findViewById(R.id.ll_select_history_address);
            findViewById(R.id.ll_set_address).setVisibility(View.GONE);
            mSelectHistoryLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1; the picked address comes back through onActivityResult.
                    startActivityForResult(SelectHistoryAddressActivity.getIntent(UpdatePlaceReceiptActivity.this, mBuyerID),
                            1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mSelectHistoryLl.setVisibility(View.VISIBLE);
            // 新增地址时没有删除按钮
            if (mTopBarRightTv != null) {
                mTopBarRightTv.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_set_address).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置值
     */
    private void setValue() {
        // Region text is the parent name followed by the region name, e.g. "A" + "B" gives "AB".
        // mRegion is set only when both lookups succeed; otherwise it keeps its value and saving
        // may ask for a region.
        Region daRegion = RegionHelper.getInstance().getRegion(mAddress.getRegionId());
        if (daRegion != null) {
            Region xiaoRegion = RegionHelper.getInstance().getRegion(daRegion.getParentId());
            if (xiaoRegion != null) {
                mProvince.setText(xiaoRegion.getName() + daRegion.getName());
                mRegion = daRegion;
            }
        }
        if (mAddress != null) {
            // Only the value 1 checks the box; any other value leaves it unchecked.
            if(mAddress.getIsDefault()==1){
                mIsDefault.setChecked(true);
            }else{
                mIsDefault.setChecked(false);
            }
            mDetailAddress.setText(mAddress.getAddress());
            mName.setText(mAddress.getName());
            mPhone.setText(mAddress.getPhone());
            mCode.setText(mAddress.getZipcode());
            // A non-empty region name stored on the address overrides the text built from the
            // local lookup.
            if (!TextUtils.isEmpty(mAddress.getRegionName())) {
                mProvince.setText(mAddress.getRegionName());
            }
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // With no logged-in user the tap does nothing and shows no message.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        showLoadingDialog();

        // Request "7103" expects a Boolean reply; the single id is sent as a one-element list.
        PPParamSet.PhpParam paramSet = new PPParamSet.PhpParam("7103", Boolean.class);
        List<String> ids = new ArrayList<>();
        ids.add(mAddress.getAddressId());
        paramSet.put("addr_id", ids);
        paramSet.put("user_id", user.getUserId());
        paramSet.put("token", user.getToken());
        mRequest.excute(new PPParamSet(paramSet), (PPResponse response) -> {

            dismissLoadingDialog();

            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
            } else {
                Boolean data = (Boolean) response.getData("7103");
                // The screen closes only on an explicit true; false or null just clears the
                // loading dialog and stays silent.
                if (data != null && data) {
                    Intent intent = new Intent();
                    intent.putExtra(POSITION_CODE, position);
                    intent.putExtra(ADDRESS_IS_DEFAULT,mAddress.getIsDefault());
                    // Deletion is reported as RESULT_CANCELED with position and default flag,
                    // which sets it apart from a save, which returns RESULT_OK.
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }

        });
    }

    /**
     * 修改/保存
     */
    private void updateOrSave() {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Checks run in order and stop at the first failure: name, phone present, phone exactly 11
        // characters, region, detail. The phone check counts length only, so 10 digits fail and
        // any 11 characters pass. The zipcode is optional.
        if (StringUtil.isEmpty(mName.getText().toString())) {
            PPToast.show("请输入收货人姓名");
            return;
        }

        String phone = mPhone.getText().toString();

        if (StringUtil.isEmpty(phone)) {
            PPToast.show("请输入手机号码");
            return;
        }

        if (phone.length() != 11) {
            PPToast.show("请输入正确的手机号码");
            return;
        }

        if (mRegion == null) {
            PPToast.show("请选择省份");
            return;
        }

        if (StringUtil.isEmpty(mDetailAddress.getText().toString())) {
            PPToast.show("请输入详细地址");
            return;
        }
        // mAddress is changed in place before any request, so its fields keep the edits even if
        // the request then fails.
        if (mAddress == null) {
            mAddress = new PlaceReceiptAddress();
        }
        mAddress.setRegionId(mRegion.getRegionID());
        mAddress.setAddress(mDetailAddress.getText().toString());
        if(mIsDefault.isChecked()){
            mAddress.setIsDefault(1);
        }else{
            mAddress.setIsDefault(0);
        }
        mAddress.setName(mName.getText().toString());
        mAddress.setPhone(mPhone.getText().toString());
        mAddress.setZipcode(mCode.getText().toString());

        // Full address is the region text followed by the detail, e.g. "AB" + "12 Road" gives
        // "AB12 Road".
        mAddress.setFullAddress(mProvince.getText().toString() + mAddress.getAddress());

        /*商家修改*/
        if (sellerUpdateAddress) {
            /*不发请求*/
            Intent intent = new Intent();
            intent.putExtra(RECEIVER_ADDRESS, mAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {

            showLoadingDialog();

            // "7100" covers both add and edit; addr_id is sent only for an address that already
            // has an id.
            PPParamSet.PhpParam paramSet = new PPParamSet.PhpParam("7100", String.class);
            paramSet.put("user_id", user.getUserId());
            paramSet.put("token", user.getToken());
            if (mAddress.getAddressId() != null) {
                paramSet.put("addr_id", mAddress.getAddressId());
            }
            paramSet.put("region_id", mAddress.getRegionId());
            paramSet.put("consignee", mAddress.getName());
            paramSet.put("address", mAddress.getAddress());
            paramSet.put("zipcode", mAddress.getZipcode());
            paramSet.put("phone_mob", mAddress.getPhone());
            paramSet.put("if_default",mAddress.getIsDefault());
            mRequest.excute(new PPParamSet(paramSet), (PPResponse response) -> {

                dismissLoadingDialog();

                if (response.hasException()) {
                    showToast(response.getHeadExceptionMsg());
                } else {
                    String data = (String) response.getData("7100");
                    // The reply must be a non-empty string that passes isInteger, since it becomes
                    // the address id; otherwise the screen stays open with no message.
                    if (StringUtil.isEmpty(data) || !isInteger(data)) {
                        return;
                    }
                    // Checked before setAddressId so the toast reflects whether this was an add or
                    // an edit.
                    if (mAddress.getAddressId() == null) {
                        showToast("添加收货地址成功");
                    } else {
                        showToast("修改收货地址成功");
                    }
                    mAddress.setAddressId(data);
                    Intent intent = new Intent();
                    intent.putExtra(UPDATE_ADDRESS, mAddress);
                    intent.putExtra(POSITION_CODE, position);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

        }

    }

    /**
     * 正则表达式判断字符串是Integer型
     */
    public boolean isInteger(String str) {
        // Optional sign followed by zero or more digits: "12" and "-3" match, "1a" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_direction:
                // Each tap flips the panel and swaps the arrow between up and down.
                mIdentifyType = !mIdentifyType;
                if (mIdentifyType) {
                    mllIdentify.setVisibility(View.VISIBLE);
                    mIcDirection.setBackgroundResource(R.drawable.ic_arrow_up_gray);
                } else {
                    mllIdentify.setVisibility(View.GONE);
                    mIcDirection.setBackgroundResource(R.drawable.ic_arrow_down_gray);

                }
                break;
            case R.id.tv_address_clean:
                // Clearing fires the text watcher, which turns the Identify button grey.
                mEtAddress.setText("");
                break;
            case R.id.tv_address_identify:
                // The text is sent as typed, not trimmed, so input made only of spaces passes
                // isEmpty and is sent.
                String trim = mEtAddress.getText().toString();
                if(TextUtils.isEmpty(trim)){
                    PPToast.show("请先填写地址信息");
                 }else{
                    identifyAddress(trim);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void identifyAddress(String trim) {
        // This uses its own request object, not mRequest. It is kept in mParseRequest so onDestroy
        // cancels a parse that is still pending.
        if (mParseRequest != null) {
            mParseRequest.cancel();
        }
        PPRequest ppRequest = new PPRequest();
        mParseRequest = ppRequest;
        // GET request with the raw text under "address"; the reply is read as a SaasAddressBean.
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.GET_ADDRESS_ADDRESSPARSE, SaasAddressBean.class);
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("address", trim);
        PPParamSet set = new PPParamSet(javaParam);
        // No loading dialog is shown here. Each non-empty parsed field overwrites its form field,
        // and empty ones leave the user's input in place.
        ppRequest.excute(set, response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                SaasAddressBean address = (SaasAddressBean) response.getData(JavaUrl.GET_ADDRESS_ADDRESSPARSE);
                if (address != null) {
                    if (!TextUtils.isEmpty(address.getName())) {
                        mName.setText(address.getName());
                    }
                    if (!TextUtils.isEmpty(address.getMobile())) {
                        mPhone.setText(address.getMobile());
                    }
                    if (!TextUtils.isEmpty(address.getPostcode())) {
                        mCode.setText(address.getPostcode());
                    }
                    if (address.address != null) {
                        Region region = RegionHelper.getInstance().getRegion(address.address.getDistrictId());
                        // mRegion is replaced only when both the district and city ids resolve
                        // locally. Otherwise it is cleared, since the province text below is always
                        // overwritten, and saving demands a new pick.
                        if (region != null && RegionHelper.getInstance().getRegion(address.address.getCityId()) != null) {
                            mRegion = region;
                        } else {
                            mRegion = null;
                        }

                        // The region text is always rewritten from the three parsed names joined
                        // with no separator, even when mRegion was just cleared.
                        mProvince.setText(String.format("%s%s%s", address.address.getProvinceName(),
                                address.address.getCityName(),
                                address.address.getDistrictName()));
                        // The parsed detail replaces the detail field whenever an address part was
                        // returned.
                        mDetailAddress.setText(address.address.getDetail());
                    }
                }
            }

        });

    }


}
