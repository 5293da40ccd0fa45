/*
 * Shows the price, amount and note of a NetStore and, on commit, opens IncrementPayActivity with a
 * deposit intent. The store comes from the intent built by getIntent under MODEL_CODE; when that
 * is absent, loadDatas fetches it from StoreServerApi. setValues and the load callback both fill
 * the same fields (mPrice, priceString, mGoodsID, imageUrl, mGoodsName) that commit later passes
 * on. The static isGiveDeposit flag is shared by the whole process and is set to true by every
 * commit.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.NetStore;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GiveDepositActivity extends BaseActivity implements View.OnClickListener {

    private NetStore store;

    private TextView mNeedPrice;
    private TextView description;
    private TextView commit;

    private static final String MODEL_CODE = "model";

    private StoreServerApi mServerApi;
    private String priceString;
    private ExProgressDialog mDialog;

    private TextView mCombinedPrice;

    private String mPrice;
    private String mGoodsID;
    private String imageUrl;
    private String mGoodsName;
    private PUITopBar mTopbar;
    /**
     * Only ever set to true here; nothing in this class resets it.
     */
    public static boolean isGiveDeposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_deposti);
        // Reads the key that getIntent writes; with no such extra store is null and setValues
        // loads it from the server.
        store = (NetStore) getIntent().getSerializableExtra(MODEL_CODE);
        initViews();
        setValues();
    }

    /**
     * Puts the store under MODEL_CODE for onCreate to read back.
     */
    public static Intent getIntent(Context context, NetStore store) {
        Intent intent = new Intent(context, GiveDepositActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL_CODE, store);
        intent.putExtras(bundle);
        return intent;
    }

    private void setValues() {
        if (store != null) {
            mCombinedPrice.setText(store.getPrice());
            mNeedPrice.setText(store.getEamestMoney());
            description.setText(store.getNote());
            mPrice = store.getPrice();
            // Formats to two decimals, e.g. a price of "12.5" gives "¥12.50".
            priceString = "¥" + String.format("%.2f", Double.parseDouble(store.getPrice()));
            mGoodsID = store.getGoodsId();
            imageUrl = store.getGoodsIcon();
            mGoodsName = store.getGoodsName();
        } else {
            // The server path fills the same fields once its response arrives, so until then
            // commit finds store null and starts nothing.
            loadDatas();
        }

    }

    private void loadDatas() {
        // Clears the amount text first, so nothing stale shows while the request runs.
        mNeedPrice.setText("");
        mDialog.show();
        mServerApi.getCreateNetStoreInfo(AccountManager.getInstance().getUser(), new ApiListener<NetStore>() {
            @Override
            public void onResponse(ApiResponse<NetStore> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                } else {
                    store = response.get();
                    if (store != null) {
                        mNeedPrice.setText(store.getEamestMoney());
                        mPrice = store.getPrice();
                        description.setText(store.getNote());
                        // Unlike setValues, the price is used as given, e.g. "12.5" gives "¥12.5".
                        priceString = "¥" + String.format("%s", mPrice);
                        mGoodsID = store.getGoodsId();
                        imageUrl = store.getGoodsIcon();
                        mGoodsName = store.getGoodsName();
                        mCombinedPrice.setText(PriceFormatUtil.getFormatPrice(mPrice, 24, 14));
                    }
                }
            }
        });

    }

    private void initViews() {
        mTopbar = findViewById(R.id.top_bar);
        mServerApi = new StoreServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mNeedPrice = (TextView) findViewById(R.id.tv_need_price);
        description = (TextView) findViewById(R.id.description);
        commit = (TextView) findViewById(R.id.commit);
        findViewById(R.id.commit).setOnClickListener(this);
        mCombinedPrice = (TextView) findViewById(R.id.tv_combined_price);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that commit disables, e.g. when the user comes back from the pay
        // screen.
        commit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                commit();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Disables the button so repeated taps start no second pay screen; it stays off even if store
     * is null, until onResume runs again.
     */
    private void commit() {
        isGiveDeposit = true;
        commit.setEnabled(false);
        if (store != null) {
            // mPrice is passed as both of the last two arguments, and an empty string as the
            // second.
            startActivity(IncrementPayActivity.getDepositIntent(GiveDepositActivity.this, mGoodsName, "", priceString, mGoodsID, imageUrl, mPrice, mPrice));
        }

    }

}
