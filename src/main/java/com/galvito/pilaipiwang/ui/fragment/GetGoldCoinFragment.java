/*
 * Manages a store's gold-coin activity: it loads the store detail to show whether the activity is
 * open and its whole-store discount rate, lets the user pick a new rate in DiscountDialog, toggle
 * the activity, or open the goods discount screen. The host must be a GoldMarketingActivity,
 * because loadData casts to it and calls completeRefresh after each store response. storeRateNum
 * is shared state, written by the store load and by a successful rate selection, and read when the
 * dialog opens and when opening the activity is checked. loadData runs once on the first view
 * creation and again after each successful toggle.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoodsDiscountActivity;
import com.galvito.pilaipiwang.ui.dialog.store.DiscountDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GetGoldCoinFragment extends BaseFragment implements View.OnClickListener{
    private ScrollView scrollView;
    private TextView storeRate;
    private RelativeLayout storeLayout;
    private RelativeLayout singleLayout;
    private TextView state;
    private Button btnOpen;
    private boolean isOpen =false;
    private GoldCoinServerApi mServerApi;
    private StoreServerApi mStoreServerApi;
    private DiscountDialog discountDialog;
    private ExProgressDialog mDialog;
    private boolean isCreate = false;
    /**
     * Whole-store rate as an integer percent, 0 until a rate is loaded or chosen.
     */
    private int storeRateNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_gold_coin,null);
        // initViews has to run first because it creates mDialog, which loadData uses, and the two
        // server APIs must exist before the first loadData call.
        initViews(view);
        mServerApi = new GoldCoinServerApi(getActivity());
        mStoreServerApi = new StoreServerApi(getActivity());
        if(!isCreate){
            loadData();
            isCreate = true;
        }
        initDialog();
        return view;
    }

    private void initDialog() {
        discountDialog = new DiscountDialog(getActivity());
        discountDialog.addOnSelectRateListener(new DiscountDialog.OnSelectRateListener() {

            @Override
            public void onSelect(final int rate) {
                mDialog.show();
                // The server is updated first; the label and storeRateNum change only when the
                // response is true, so a failed or rejected request keeps the old rate.
                mServerApi.setGoldRate(AccountManager.getInstance().getUser(), 0, 0, rate, new ApiListener<Boolean>(){

                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        if(!response.hasError()){
                            Boolean flag = response.get();
                            if(flag != null && flag){
                                 storeRateNum = rate;
                                storeRate.setText(storeRateNum+"%");
							}
                        }
                    }

                });
            }

            @Override
            public void onGoodsSelect(int i, int i1) {

            }
        });
    }


    /**
     * Reloads the store detail from the server; the progress dialog only gets its message here and
     * is not shown.
     */
    public void loadData(){
        final GoldMarketingActivity activity = (GoldMarketingActivity) getActivity();
        mDialog.setMessage("加载中...");
        mStoreServerApi.getStoreDetail2(AccountManager.getInstance().getUser().getUserId(), new ApiListener<Store>() {
            @Override
            public void onResponse(ApiResponse<Store> response) {
                if(activity != null)
                    activity.completeRefresh();
                if(!response.hasError()){
                    Store store = response.get();
                    if(store != null){
                        // The open state comes from the server each time, and switchState repaints
                        // the label and button from it.
                        isOpen = store.isOpenGoldActivity();
                        switchState();
                        // The rate comes as a fraction string and is kept as the nearest whole
                        // percent: "0.5" gives 50, "0.29" gives 29. The string must parse as a double.
                        storeRateNum =(int) Math.round(Double.parseDouble(store.getStoreGoldRate()) * 100);
                        storeRate.setText(storeRateNum+"%");
                        // The rate row is disabled in initViews and enabled only after a
                        // successful load, so the dialog cannot open before a real rate is known.
                        storeLayout.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Sets the status text, colour and button label and background for the current isOpen value;
     * the button always offers the opposite action.
     */
    private void switchState() {
        if(isOpen){
            state.setText("已开启");
            state.setTextColor(getResources().getColor(R.color.text_color_19B360));
            btnOpen.setText("关闭活动");
            btnOpen.setBackgroundResource(R.drawable.share_plpw_btn_green);
        }else{
            state.setText("未开启");
            state.setTextColor(getResources().getColor(R.color.text_color_FF682F));
            btnOpen.setText("立即开启");
            btnOpen.setBackgroundResource(R.drawable.base_shape_corner_4_ff682f);
        }
    }

    private void initViews(View view) {
        scrollView  = (ScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        state = (TextView) view.findViewById(R.id.state);
        storeRate = (TextView) view.findViewById(R.id.store_rate);
        storeLayout = (RelativeLayout) view.findViewById(R.id.store_layout);
        storeLayout.setEnabled(false);
        storeLayout.setOnClickListener(this);
        singleLayout = (RelativeLayout) view.findViewById(R.id.single_layout);
        singleLayout.setOnClickListener(this);
        btnOpen = (Button) view.findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(this);
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setMessage("提交中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOpen:
                setActivityState();
                break;
            case R.id.store_layout:
                // The dialog opens preset with the current percent so it shows the value the user
                // last saw.
                discountDialog.setDate(0,storeRateNum);
                discountDialog.show();
                break;
            case R.id.single_layout:
                startActivity(new Intent(getActivity(), GoodsDiscountActivity.class));
                break;
        }
        // Every click is reported to the analytics helper after it is handled, whatever view it
        // came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setActivityState() {
        // The request asks for the opposite of the last loaded state.
        boolean targer = !isOpen;
        // Opening needs a non-zero store rate first; closing is allowed at any rate.
        if(targer && storeRateNum == 0){
            PPToast.show("开启活动前请先设置全店最高可折扣比例");
            return;
        }
        mDialog.setMessage("正在提交...");
        mDialog.show();
        mServerApi.setGoldActivityState(AccountManager.getInstance().getUser(), targer, new ApiListener<Boolean>() {

            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if(!response.hasError()){
                    Boolean flag = response.get();
                    if(flag != null && flag){
                        // On success the state is reloaded from the server instead of flipping
                        // isOpen locally, so the screen shows what the server holds.
                        loadData();
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed and pending gold-coin requests cancelled before the fragment
        // is destroyed.
        if(discountDialog != null && discountDialog.isShowing()){
            discountDialog.dismiss();
        }
        if(mServerApi != null){
            mServerApi.cancelAll();
        }
        if(mServerApi != null){
            mServerApi.cancelAll();
        }
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
