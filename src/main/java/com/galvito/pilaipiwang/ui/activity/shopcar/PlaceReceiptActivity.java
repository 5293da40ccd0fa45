/*
 * Shows the logged-in user's receiving addresses and either hands a chosen address back to the
 * caller or submits it as an order's new address. Extras read in initIntent pick what a tap does:
 * no-select only records it, order-select returns the tapped address after 300 ms, and otherwise
 * one of two server requests is sent depending on the uselect flag. The add and edit screens are
 * opened for result, and their results reload the list or, for a new address in order-select mode,
 * return it at once. When nothing was tapped, finish() and onBackPressed fall back to the default
 * address.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 选择地址
 */
public class PlaceReceiptActivity extends BaseActivity {
    /**
     * Public extra key under which result intents from this screen carry the chosen address.
     */
    public static final String ADDRESS = "order_address";
    private static final String SELECT_ADDRESS = "select_address";
    private static final String IS_NO_SELECT = "is_no_select";
    private static final String IS_ORDER_SELECT = "is_order_select";
    private static final String IS_ADDRESS_ID = "is_address_id";
    private static final String SELECT_ORDER_ID = "select_order_id";
    /**
     * Key for the flag that sends a non-order tap to the 53000 request instead of odifymAddress.
     */
    private static final String MUSELECT_STATUS = "USELECT_STATUS";

    private PUIMultiStatesLayout mMultiStatusLayout;
    private RecyclerView mListView;
    private PlaceReceiptAdapter mAdapter;

    /**
     * Address last tapped, or passed in at launch; while it is null, finish() puts the first
     * default address into the result.
     */
    private PlaceReceiptAddress selectAddress;
    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * the delayed result-and-finish runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private boolean isOrderSelect;
    private String selectAddressID;
    private String selectOrderId;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private int deleteAddressCode = 0;
    private boolean mUselectStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_receipt);
        getImmersionBar();
        initIntent(getIntent());
        initViews();
        // loadData needs mServerApi, so it is created first; the loading layout stays up until the
        // list request answers.
        mServerApi = new ShopCarServerApi(this);
        mMultiStatusLayout.showLoadingLayout();
        loadData();
    }

    private void initIntent(Intent intent) {
        // Null when the caller passed no address or used getAddressIDIntent; each boolean is false
        // when its extra is missing.
        selectAddress = (PlaceReceiptAddress) intent.getSerializableExtra(SELECT_ADDRESS);
        isOrderSelect = intent.getBooleanExtra(IS_ORDER_SELECT, false);
        mUselectStatus = intent.getBooleanExtra(MUSELECT_STATUS,false);
        isNoSelect = intent.getBooleanExtra(IS_NO_SELECT, false);
        selectAddressID = intent.getStringExtra(IS_ADDRESS_ID);
        selectOrderId = intent.getStringExtra(SELECT_ORDER_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the mode extras when an existing instance is brought to the front; the list is
        // not reloaded here.
        initIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Overwrites any tapped address with the list's default one, so backing out reports the
        // default address; with no default no result is set here, and finish() finds none either.
        selectAddress = selectAddress();
        if (selectAddress != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ADDRESS, selectAddress);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * 选择地址
     */
    private PlaceReceiptAddress selectAddress() {
        // Scans the list and returns the first item whose isDefault is 1, or null when the list is
        // empty or none is marked; after loadData that item sits at index 0.
        for (int j = 0; j < mAdapter.getData().size(); j++) {
            PlaceReceiptAddress address = mAdapter.getData().get(j);
            if (address.getIsDefault() == 1) {
                return address;
            }
        }
        return null;
    }

    /**
     * Used only by loadData.
     */
    private ShopCarServerApi mServerApi;

    /**
     * Plain launch with no mode flags, so a tap goes to odifymAddress without an order id.
     */
    public static Intent getIntent(Context context, PlaceReceiptAddress selectAddress) {
        Intent intent = new Intent(context, PlaceReceiptActivity.class);
        intent.putExtra(SELECT_ADDRESS, selectAddress);
        return intent;
    }

    /**
     * With isNoSelect true, taps only record the address and nothing is sent or closed.
     */
    public static Intent getIntent(Context context, PlaceReceiptAddress selectAddress, boolean isNoSelect) {
        Intent intent = new Intent(context, PlaceReceiptActivity.class);
        intent.putExtra(SELECT_ADDRESS, selectAddress);
        intent.putExtra(IS_NO_SELECT, isNoSelect);
        return intent;
    }

    /**
     * Order-select and no-select stay false, so a tap submits the address for orderId through
     * odifymAddress or, when uselectStatus is true, through the 53000 request.
     */
    public static Intent getAddressIDIntent(Context context, String orderId, String addressId, boolean uselectStatus) {
        Intent intent = new Intent(context, PlaceReceiptActivity.class);
        intent.putExtra(IS_ADDRESS_ID, addressId);
        intent.putExtra(SELECT_ORDER_ID, orderId);
        intent.putExtra(MUSELECT_STATUS, uselectStatus);
        return intent;
    }


    /**
     * When true, the tap listener returns after recording selectAddress.
     */
    private boolean isNoSelect;

    /**
     * With isOrderSelect true, both a tapped address and a newly added one go straight back to the
     * caller instead of being submitted.
     */
    public static Intent getIntent(Context context, PlaceReceiptAddress selectAddress, boolean isNoSelect, boolean isOrderSelect) {
        Intent intent = new Intent(context, PlaceReceiptActivity.class);
        intent.putExtra(SELECT_ADDRESS, selectAddress);
        intent.putExtra(IS_NO_SELECT, isNoSelect);
        intent.putExtra(IS_ORDER_SELECT, isOrderSelect);
        return intent;
    }

    private void loadData() {
        // With no logged-in user no request is made and the loading layout stays visible.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.getAddressList(user, bean -> {
            // The content layout is shown before the error check, so a failed answer also ends the
            // loading state and the adapter keeps its old data.
            mMultiStatusLayout.showContentLayout();
            if (!bean.hasError()) {
                ArrayList<PlaceReceiptAddress> beanList = bean.get();
                // Moves the first default address to the front: [A, B(default), C] becomes [B, A,
                // C]; the break ends the loop right after the list changed, so the shifted indices
                // are never walked and only one item moves.
                if (beanList != null && beanList.size() > 0) {
                    for (int i = 0; i < beanList.size(); i++) {
                        PlaceReceiptAddress data = beanList.get(i);
                        if (data.getIsDefault() == 1) {
                            beanList.remove(data);
                            beanList.add(0, data);
                            break;
                        }
                    }
                }
                mAdapter.setNewData(beanList);
            }
        });
    }

    private void initViews() {
        mMultiStatusLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        mListView = (RecyclerView) findViewById(R.id.place_receite_list);
        mAdapter = new PlaceReceiptAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlaceReceiptActivity.this);
        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(mAdapter);
        mTopBar = (PUITopBar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopBar.setTitle("选择收货地址");
        findViewById(R.id.place_receipt_add).setOnClickListener(v -> {
            // Request code 2 marks the add screen; onActivityResult reads its new address from the
            // "update_address" extra.
            startActivityForResult(UpdatePlaceReceiptActivity.getIntent(PlaceReceiptActivity.this, null), 2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before the mode checks, so even in no-select mode a tap stops finish()
                // from falling back to the default.
                selectAddress = mAdapter.getData().get(position);
                if (isNoSelect) {
                    return;
                }
                if (isOrderSelect) {
                    // The runnable reads the field when it runs, so another tap within the 300 ms
                    // changes which address is returned.
                    mHandler.postDelayed(() -> {
                        Intent intent = new Intent();
                        intent.putExtra(ADDRESS, selectAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    }, 300);

                } else {
                    if(mUselectStatus){
                        setModifyUselectAddress(selectAddress.getAddressId());
                    }else {
                        odifymAddress(selectAddress);
                    }
                }
                // Skipped in no-select mode because of the earlier return; otherwise it runs while
                // the request or delayed finish is still pending.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 修改订单地址
     */
    private void odifymAddress(final PlaceReceiptAddress data) {
        // User fields are added only when logged in, orderId only when non-empty, and addrId in
        // every case.
        User user = AccountManager.getInstance().getUser();
        PPRequest request = new PPRequest();
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("7177", Boolean.class);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
            param.put("buyerId", user.getUserId());
        }
        if (!TextUtils.isEmpty(selectOrderId)) {
            param.put("orderId", selectOrderId);
        }
        param.put("addrId", data.getAddressId());
        request.excute(new PPParamSet(param), responseData -> {
            if (responseData.hasException()) {
                PPToast.show(responseData.getHeadExceptionMsg());
            } else {
                // Read under the same "7177" key the request was built with; only true closes the
                // screen, while false or null leave it open with no message.
                Boolean aBoolean = (Boolean) responseData.getData("7177");
                if (aBoolean != null) {
                    if (aBoolean) {
                        PPToast.show("修改成功");
                        // After 300 ms it logs the analytics event and returns the submitted data,
                        // not selectAddress.
                        mHandler.postDelayed(() -> {
                            SensorsDataUtil.taskBuyerOrderManagementOperation("修改地址");

                            Intent intent = new Intent();
                            intent.putExtra(ADDRESS, data);
                            setResult(RESULT_OK, intent);
                            finish();
                        }, 300);
                    }
                }
            }

        });
    }

    /**
     * Unlike odifymAddress, a missing user opens the login screen instead of sending the request.
     */
    private void setModifyUselectAddress(String mAddressId){
        User user = AccountManager.getInstance().getUser();
        if (user == null){
            startActivity(LoginPresenter.getLoginIntent(PlaceReceiptActivity.this,false));
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        // The body comes from createRequest53000 with the user, order id and address id, and is
        // posted to the goods URL.
        mapServerValue.addValue(UserServerApi.createRequest53000(user,selectOrderId,mAddressId));
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(),mapServerValue,new PPApi() {
            @Override
            public void onResponse(ResponseData response) {
                if (response.hasError()){
                    PPToast.show(response.getErrorMsg());
                    return;
                }
                // Only a true value under "53000" counts as success; the screen then stays open
                // until the dialog's button is pressed.
                Boolean updateUselectAddress = (Boolean) response.getData("53000");
                if (updateUselectAddress !=null && updateUselectAddress){
                    SensorsDataUtil.taskBuyerOrderManagementOperation("修改地址");
                    showMsgDialog("提交申请已通知商家，如果商家已经发货可能会修改不成功，如果多次申请修改仅用最新的。");
                }
            }
        });
    }

    /**
     * Its OK button dismisses the dialog and calls finish(), so the result is whatever finish()
     * leaves set.
     */
    private void showMsgDialog(String msg){
        DefaultDialog defaultDialog = new DefaultDialog(PlaceReceiptActivity.this);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage(msg);
        defaultDialog.setOkButton("确定",v->{
            defaultDialog.dismiss();
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        defaultDialog.show();
    }

    private PUITopBar mTopBar;

    @Override
    public void finish() {
        // An empty list gives RESULT_OK with no intent; if an address was tapped, any result set
        // earlier is kept unchanged.
        if (mAdapter.getData().size() == 0) {
            setResult(RESULT_OK, null);
        } else {
            if (selectAddress == null) {
                for (int j = 0; j < mAdapter.getData().size(); j++) {
                    PlaceReceiptAddress address = mAdapter.getData().get(j);
                    if (address.getIsDefault() == 1) {
                        selectAddress = address;

                        Intent intent = new Intent();
                        intent.putExtra(ADDRESS, selectAddress);
                        setResult(RESULT_OK, intent);
                        break;
                    }
                }
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the edit icon on each row; a successful edit reloads the list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadData();
        } else if (resultCode == 0) {
            if(data!=null){
               deleteAddressCode = data.getIntExtra("default_code",0);
            }
            loadData();
        } else if (resultCode == RESULT_OK && requestCode == 2) {

            // Reached only for request code 2 with RESULT_OK, because code 0 with OK is handled in
            // the first branch.
            PlaceReceiptAddress place = (PlaceReceiptAddress) data.getSerializableExtra("update_address");
            selectAddressID = place.getAddressId();
            if (isOrderSelect) {
                Intent intent = new Intent();
                intent.putExtra(ADDRESS, place);
                setResult(RESULT_OK, intent);
                // super.finish() skips this class's finish(), so the default-address fallback
                // cannot replace the new address set as the result.
                super.finish();
            }else {
                loadData();
            }
        }
    }

    private class PlaceReceiptAdapter extends BaseSingleAdapter<PlaceReceiptAddress> {
        public PlaceReceiptAdapter() {
            super(R.layout.item_place_receipt);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlaceReceiptAddress address) {
            TextView tv_name = (TextView) helper.getView(R.id.item_place_receipe_name);
            TextView tv_phone = (TextView) helper.getView(R.id.item_place_receipe_phone);
            TextView tv_address = (TextView) helper.getView(R.id.item_place_receipe_address);
            ImageView imageView = (ImageView) helper.getView(R.id.iv_edit);
            PUIRoundTextView puiAddressDefault = (PUIRoundTextView) helper.getView(R.id.pui_address_default);

            // Each field is set to empty text when missing, because recycled row views would
            // otherwise keep text from a previous address.
            if (!TextUtils.isEmpty(address.getName()))
                tv_name.setText(address.getName());
            else
                tv_name.setText("");
            if (!TextUtils.isEmpty(address.getPhone()))
                tv_phone.setText(address.getPhone());
            else
                tv_phone.setText("");
            if (!TextUtils.isEmpty(address.getFullAddress()))
                tv_address.setText(address.getFullAddress());
            else
                tv_address.setText("");
            if (address.getIsDefault() == 1) {
                puiAddressDefault.setVisibility(View.VISIBLE);
            } else {
                puiAddressDefault.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(v -> {
                // Edit opens with request code 0 and the row's current layout position.
                startActivityForResult(UpdatePlaceReceiptActivity.getIntent(mContext, address, helper.getLayoutPosition()), 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            PPLog.d("地址信息", address.getPhone() + " " + address.getFullAddress());
        }
    }
}
