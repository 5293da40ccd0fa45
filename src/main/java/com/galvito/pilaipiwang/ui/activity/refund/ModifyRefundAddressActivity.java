/*
 * Lets the seller edit a return address and hand it back to the caller as an activity result. The
 * caller starts it through getIntent, optionally passing an existing Address. onCreate binds the
 * views, and setValue prefills them from that extra and resolves the region through RegionHelper.
 * Tapping the region row opens SelectAddressDialog, whose callback replaces mRegion and the shown
 * region text. Save runs verify, which builds a new Address from the fields and the current
 * mRegion, then returns it under DATA_ADDRESS with RESULT_OK and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ModifyRefundAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for both the incoming address and the returned result, so callers read the result
     * back with this same constant.
     */
    public static final String DATA_ADDRESS = "data_address";


    private TextView mProvinceCityText;
    private EditText mAddressEdit;

    private EditText mReceiptNameEdit;
    private EditText mPhoneEdit;
    private EditText mEditFreightNote;

    /**
     * Region behind the province/city text; it comes from the passed address in setValue or from
     * the dialog, and its ID becomes the saved regionId.
     */
    private Region mRegion;
    /**
     * Address being edited; verify replaces it with a new Address built from the fields, and save
     * returns that new object.
     */
    private Address mAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_modify_refund_address);
        Topbar.createTopbar(this,"修改退货地址");

        // initView must run before setValue, because setValue writes into the views that initView
        // looks up.
        initView();

        setValue();
    }

    public static Intent getIntent(Context context, Address address) {
        Intent intent = new Intent(context,ModifyRefundAddressActivity.class);
        // The extra is added only for a non-null address; without it setValue leaves every field
        // empty.
        if (address != null) {
            intent.putExtra(DATA_ADDRESS, address);
        }
        return intent;
    }

    private void initView() {
        mEditFreightNote = findViewById(R.id.refund_freight_explain);
        // Restricts the freight note to the ranges in the pattern: ASCII 0x20–0x7f, general
        // punctuation, CJK symbols and punctuation, CJK unified ideographs, and
        // halfwidth/fullwidth forms.
        InputUtil.addFilter(mEditFreightNote, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));

        mAddressEdit = (EditText) findViewById(R.id.refund_address_modify_desc_address);
        mReceiptNameEdit = (EditText) findViewById(R.id.refund_address_modify_receipt);
        mPhoneEdit = (EditText) findViewById(R.id.refund_address_modify_phone);

        mProvinceCityText = (TextView) findViewById(R.id.refund_address_select_provice_city);
        // The region text view is both the display and the click target that opens the region
        // picker.
        findViewById(R.id.refund_address_select_provice_city).setOnClickListener(this);
        findViewById(R.id.seller_refund_modify_save).setOnClickListener(this);
    }

    private void setValue() {
        if (getIntent().hasExtra(DATA_ADDRESS)) {
            mAddress = (Address) getIntent().getSerializableExtra(DATA_ADDRESS);
            // regionId is held as a String and parsed here, so a null or non-numeric value throws
            // NumberFormatException.
            mRegion = RegionHelper.getInstance().getRegion(Integer.valueOf(mAddress.regionId));

            String name = RegionHelper.getInstance().getProvinceName(mAddress.regionId);
            // The region text is filled only when both the region and its province name resolve;
            // otherwise it stays empty, and verify will ask for a selection.
            if (mRegion != null && ! TextUtils.isEmpty(name)) {
                // The two names are joined with no separator; for example, province "A" and region
                // "B" give "AB".
                String regionName = String.format("%s%s", name, mRegion.getName());
                mProvinceCityText.setText(regionName);
            }

            mReceiptNameEdit.setText(mAddress.consignee);
            mPhoneEdit.setText(mAddress.phoneMob);
            mAddressEdit.setText(mAddress.address);

            mEditFreightNote.setText(mAddress.freightNote);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_address_select_provice_city: {
                selectProvinceCity();
                break;
            }

            case R.id.seller_refund_modify_save: {
                save();
                break;
            }
        }
        // Click tracking runs for every click, after whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void save() {
        // When validation fails, verify has already shown a toast, and the screen stays open.
        if (verify()) {
            Intent intent = new Intent();
            intent.putExtra(DATA_ADDRESS, mAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void selectProvinceCity() {
        SelectAddressDialog dialog = new SelectAddressDialog(this);
        dialog.show();
        dialog.setFinishListener(new SelectAddressDialog.OnAddressListener() {
            @Override
            public void onAddress(String finalResponse, Region region) {
                // The dialog's region replaces mRegion, so the saved regionId follows the latest
                // choice while the text shows the dialog's full string.
                mRegion = region;
                mProvinceCityText.setText(finalResponse);
            }
        });
    }

    private boolean verify() {
        String provinceCity = mProvinceCityText.getText().toString();
        String detailAddress = mAddressEdit.getText().toString();
        String receiptName = mReceiptNameEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        // Only the freight note is trimmed; the other fields are checked and saved as typed. The
        // freight note itself is not required.
        String freightNote = mEditFreightNote.getText().toString().trim();

        // Checks run in on-screen order and stop at the first empty field, so only one toast shows
        // at a time.
        if (TextUtils.isEmpty(provinceCity)) {
            PPToast.show("请选择省份、城市");
            return false;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            PPToast.show("请输入详细地址");
            return false;
        }

        if (TextUtils.isEmpty(receiptName)) {
            PPToast.show("请输入收货人名称");
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            PPToast.show("请输入电话号码");
            return false;
        }

        // The new Address is built only after every check passes, so mAddress keeps its previous
        // value on failure. regionName takes the displayed text, such as the joined province and
        // city string.
        mAddress = new Address();
        mAddress.phoneMob = phone;
        mAddress.address = detailAddress;
        mAddress.consignee = receiptName;
        mAddress.regionName = provinceCity;
        mAddress.freightNote = freightNote;
        mAddress.regionId = String.valueOf(mRegion.getRegionID());
        return true;
    }
}
