/*
 * Lists the coupons of one store and lets the signed-in user claim them one at a time or all at
 * once. The store id comes from the intent built by getIntent. loadData fetches command 31101, and
 * bindData appends the returned coupons to mData, the list handed to DiscountAdapter. Claims go
 * through getCoupon (command 31002) or getAllCoupon (command 30010). On success both set the
 * receive flags to "0", redraw the list and post a StoreDetailMsg on the default EventBus; that
 * message is also posted when a claim request reports an error. A PUIMultiStatesLayout switches
 * between loading, content and empty states, and its retry action calls loadData again.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Coupon;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreDiscountCouponActivity extends BaseActivity {
    private Topbar mTopbar;
    private DiscountAdapter mAdapter;
    private RecyclerView mRcyclerView;
    /**
     * requestUtil sends the 31101 and 31002 requests and ppRequest sends 30010; onDestroy cancels
     * both.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private static final String PARAM_STORE_ID = "store_id";
    private String mStoreId;

    /**
     * Handed to the adapter and scanned by getAllCoupon. Only bindData adds to it, and it is never
     * cleared.
     */
    private ArrayList<StoreCoupon> mData = new ArrayList<>();

    private PPRequest ppRequest = new PPRequest();

    private TextView tvGetAllCoupon;
    private PUIMultiStatesLayout mMultiStatesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_discount_coupon);
        mTopbar = (Topbar)findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("领取优惠券");
        mRcyclerView = (RecyclerView) findViewById(R.id.ex_pull_recycle_view);
        tvGetAllCoupon = (TextView) findViewById(R.id.tv_get_all_coupon);
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mMultiStatesLayout.showLoadingLayout();
        // Any multi-state action shows the loading layout and reloads. loadData also shows loading
        // itself before posting.
        mMultiStatesLayout.setOnMultiStatesActionListener((v, actionType) -> {
            mMultiStatesLayout.showLoadingLayout();
            loadData();
        });
        tvGetAllCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAllCoupon();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // mStoreId must be read before loadData, which puts it into the 31101 request.
        mStoreId = getIntent().getStringExtra(PARAM_STORE_ID);
        mAdapter = new DiscountAdapter(mData);
        mRcyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRcyclerView.setAdapter(mAdapter);
        loadData();
    }

    public static Intent getIntent(Context context,String storeId) {
        Intent intent = new Intent(context, StoreDiscountCouponActivity.class);
        intent.putExtra(PARAM_STORE_ID, storeId);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending on either helper when the screen is destroyed.
        if(requestUtil!=null) requestUtil.cancel();
        if(ppRequest!=null) ppRequest.cancel();
    }

    /**
     * Builds the 31101 request from the store id and the current user (possibly null), posts it to
     * the goods URL and hands the decoded Coupon to bindData.
     */
    private void loadData() {
        MapServerValue params = new MapServerValue();
        params.addValue(StoreServerApi.createServer31101(mStoreId, AccountManager.getInstance().getUser()));
        mMultiStatesLayout.showLoadingLayout();
        requestUtil.post(ApiURLConfig.goodsUrl(), params, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The content layout is shown first. An error switches it to empty, and so does
                // bindData when no coupons come back. A null response, result map or coupon leaves
                // the content layout over the current list.
                mMultiStatesLayout.showContentLayout();
                if(response!=null && response.hasError()){
                    PPToast.show(response.getErrorMessage());
                    mMultiStatesLayout.showEmptyLayout();
                    return;
                }
                if(response!=null){
                    HashMap<String, Object> result = response.get();
                    if (result != null) {
                        // The result map is keyed by command number, so the 31101 payload sits
                        // under "31101".
                        Coupon discount = (Coupon) result.get("31101");
                        if (discount != null)
                            bindData(discount);
                    }

                }
            }
        });
    }

    /**
     * Coupons are appended, not replaced. With 3 coupons returned, mData grows by 3 and the
     * claim-all button shows. With an empty or null list, the empty layout shows and the button is
     * hidden. The adapter was given mData, so notifyDataSetChanged redraws from it.
     */
    private void bindData(Coupon discount) {
        ArrayList<StoreCoupon> datas = discount.getStoreCoupons();
        if (!ArrayUtil.isEmpty(datas)) {
            mData.addAll(datas);
        }
        if(datas != null && datas.size()>0){
            tvGetAllCoupon.setVisibility(View.VISIBLE);
        }else{
            mMultiStatesLayout.showEmptyLayout();
            tvGetAllCoupon.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is the click listener for every row's claim button and finds the coupon through
     * the view tag.
     */
    private class DiscountAdapter extends BaseQuickAdapter<StoreCoupon, BaseViewHolder> implements View.OnClickListener {

        public DiscountAdapter(ArrayList<StoreCoupon> datas) {
            super(R.layout.item_get_store_discount_list, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, StoreCoupon item) {
            holder.setText(R.id.tv_discount_price,item.getDiscountAmount());
            holder.setText(R.id.tv_discount_codition, item.getCouponNode());
            holder.setText(R.id.tv_coupon_valid_time, item.getEffectiveNode());
            TextView getButton = (TextView)holder.getView(R.id.iv_get_discount_coupon_status);
            getButton.setOnClickListener(this);
            // Stores the row's coupon on the button so onClick knows which coupon to claim.
            getButton.setTag(item);

            // A flag of "1" marks a claimable coupon with active colors and the "立即领取" button. Any
            // other value greys the row and shows "已领取".
            if (item.getIsCanReceive().equals("1")) {
                holder.setTextColor(R.id.tv_discount_price, getResources().getColor(R.color.text_color_FF2727));
                holder.setTextColor(R.id.tv_discount_codition, getResources().getColor(R.color.text_color_666666));
                holder.setTextColor(R.id.tv_coupon_valid_time, getResources().getColor(R.color.text_color_666666));
                holder.setTextColor(R.id.tv_rmb, getResources().getColor(R.color.text_color_FF2727));

                getButton.setText("立即领取");
                getButton.setBackgroundResource(R.drawable.bg_solid_ff682f_radius36);
                getButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            } else {
                holder.setTextColor(R.id.tv_rmb, getResources().getColor(R.color.text_color_999999));
                holder.setTextColor(R.id.tv_discount_price, getResources().getColor(R.color.text_color_999999));
                holder.setTextColor(R.id.tv_discount_codition, getResources().getColor(R.color.text_color_999999));
                holder.setTextColor(R.id.tv_coupon_valid_time, getResources().getColor(R.color.text_color_999999));
                getButton.setText("已领取");
                getButton.setBackgroundResource(R.drawable.bg_stroke_999_radius36);
                getButton.setTextColor(getResources().getColor(R.color.text_color_999999));
            }
        }

        @Override
        public void onClick(View v) {
            // With no logged-in user, the click asks for login instead of claiming. The click is
            // tracked on both paths.
            if (AccountManager.getInstance().getUser() == null) {
                LoginPresenter.requestLoginState(StoreDiscountCouponActivity.this, false, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            StoreCoupon coupon = (StoreCoupon) v.getTag();
            getCoupon(coupon);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Sends command 31002 to the member URL with the user id, token and coupon id, expecting a
     * Boolean back. A loading dialog covers the request and is dismissed first thing in the
     * callback.
     */
    private void getCoupon(final StoreCoupon coupon) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        MapServerValue params = new MapServerValue();
        ServerValue reg = new ServerValue();
        reg.setCmd("31002");
        reg.addParam("user_id", user.getUserId());
        reg.addParam("token", user.getToken());
        reg.addParam("coupon_id", coupon.getCouponId());
        reg.setDataClass(Boolean.class);
        params.addValue(reg);
        showLoadingDialog();
        requestUtil.post(ApiURLConfig.memberUrl(), params, new ApiListener<HashMap<String,Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String,Object>> response) {
                dismissLoadingDialog();
                // On an error response, the message is shown and a StoreDetailMsg is still posted.
                if(response.hasError()){
                    PPToast.show(response.getErrorMessage());
                    StoreDetailMsg detailMsg = new StoreDetailMsg(1, null);
                    EventBus.getDefault().post(detailMsg);
                }else{
                    Boolean isSucess = (Boolean) response.get().get("31002");
                    // A false or missing result changes nothing and shows no message.
                    if (isSucess != null && isSucess) {
                        StoreDetailMsg detailMsg = new StoreDetailMsg(1, null);
                        EventBus.getDefault().post(detailMsg);
                        PPToast.show("领取成功，请在“卡券”查看");
                        // Setting both flags to "0" makes convert draw this coupon as claimed on
                        // redraw.
                        coupon.setCouponIfShow("0");
                        coupon.setIsCanReceive("0");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Asks for login when there is no user and does nothing when no coupons are loaded. Otherwise
     * it sends command 30010 with the ids of every claimable coupon.
     */
    private void getAllCoupon() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            LoginPresenter.requestLoginState(StoreDiscountCouponActivity.this, false, 1);
            return;
        }
        if(mData.size() == 0){
            return;
        }
        List<String> couponIds = new ArrayList<>();
        // For flags "1", "0", "1", the first and third coupon ids are collected and sent.
        for(int i = 0; i < mData.size(); i++){
            if(mData.get(i).getIsCanReceive().equals("1")){
                couponIds.add(mData.get(i).getCouponId());
            }
        }
        if(couponIds.size()>0){
            PPParamSet.PhpParam param=new PPParamSet.PhpParam("30010",Boolean.class);
            param.put("couponIds",couponIds);
            param.put("storeId",mStoreId);
            param.put("userId",user.getUserId());
            param.put("token",user.getToken());
            // An exception in the response shows its header message and posts a StoreDetailMsg
            // without touching the list.
            ppRequest.excute(new PPParamSet(param), response -> {
                if(response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                    StoreDetailMsg detailMsg = new StoreDetailMsg(1, null);
                    EventBus.getDefault().post(detailMsg);
                    return;
                }
                Boolean result = (Boolean) response.getData("30010");
                if (result != null && result) {
                    // On success every coupon in mData is marked claimed, including ones that were
                    // already claimed.
                    for(int i = 0; i < mData.size(); i++){
                        mData.get(i).setCouponIfShow("0");
                        mData.get(i).setIsCanReceive("0");
                    }
                    PPToast.show("成功领取优惠券");
                    StoreDetailMsg detailMsg = new StoreDetailMsg(1, null);
                    EventBus.getDefault().post(detailMsg);
                    mAdapter.notifyDataSetChanged();
                }else {
                    PPToast.show("优惠券领取失败，请稍后再试试。");
                }
            });
        }else{
            // Reached when coupons are loaded but none has the "1" flag.
            PPToast.show("你已经领取所有优惠券~");
        }
    }

}
