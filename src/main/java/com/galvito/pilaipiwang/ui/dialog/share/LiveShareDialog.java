/*
 * A share dialog for a live session. It offers a share command, two share_wx targets and cancel,
 * and may show a coupon card. bindCouponInfo derives the card's visibility, text and claim button
 * from the current CouponInfo. It is rerun when the coupon is replaced through setCouponInfo and
 * after shareWeChatSuccess saves the shared flag in LiveCache. Claiming posts a request through
 * requestUtil; a true result switches the card to its claimed look. The share clicks read mLive
 * and call mListener, so both must be set before those buttons are used.
 */
package com.galvito.pilaipiwang.ui.dialog.share;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.cache.LiveCache;
import com.galvito.pilaipiwang.model.live.CouponInfo;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.ui.dialog.BaseShareDialog;
import com.galvito.pilaipiwang.util.ShareImageToWXMoments;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.listener.IFinishListener;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class LiveShareDialog extends BaseShareDialog implements View.OnClickListener {
    private Activity context;
    private Live mLive;
    /**
     * The share_wx_friend and share_wx_moments clicks call this without a null check, so
     * setListener must be called before those buttons can be tapped.
     */
    private IFinishListener mListener;
    private CouponInfo mCouponInfo;
    private View vCouponInfo;
    private ImageView ivWxFriendCoupon,ivWxMomentsCoupon;
    private TextView tvCouponAmount,tvCouponCondition;
    private PUIRoundTextView tvGetCoupon;
    private ImageView ivCouponState;

    public LiveShareDialog(Activity context, Live live, CouponInfo info) {
        super(context);
        this.context = context;
        this.mLive = live;
        // info may be null, which hides the coupon card. live is read by every share click.
        this.mCouponInfo = info;
        initView();
    }

    public void setListener(IFinishListener listener) {
        mListener = listener;
    }

    public void setCouponInfo(CouponInfo mCouponInfo) {
        this.mCouponInfo = mCouponInfo;
        // Rebinds right away, so the card can be updated while the dialog is showing.
        bindCouponInfo();
    }

    private void initView() {
        vCouponInfo = findViewById(R.id.v_coupon_info);
        ivWxFriendCoupon = findViewById(R.id.iv_wx_friend_coupon);
        ivWxMomentsCoupon = findViewById(R.id.iv_wx_moments_coupon);
        tvCouponAmount = findViewById(R.id.tv_coupon_amount);
        tvCouponCondition = findViewById(R.id.tv_coupon_condition);
        tvGetCoupon = findViewById(R.id.tv_get_coupon);
        ivCouponState = findViewById(R.id.iv_coupon_state);

        // Has to run after the view lookups above, because it writes to each of those fields.
        bindCouponInfo();

        findViewById(R.id.share_command).setOnClickListener(this);
        findViewById(R.id.share_wx_friend).setOnClickListener(this);
        findViewById(R.id.share_wx_moments).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    private void bindCouponInfo(){
        // No coupon: hides the card and both coupon badges on the share_wx buttons, then stops.
        if (mCouponInfo == null) {
            vCouponInfo.setVisibility(View.GONE);
            ivWxFriendCoupon.setVisibility(View.GONE);
            ivWxMomentsCoupon.setVisibility(View.GONE);
            return;
        }
        ivWxFriendCoupon.setVisibility(View.VISIBLE);
        ivWxMomentsCoupon.setVisibility(View.VISIBLE);
        vCouponInfo.setVisibility(View.VISIBLE);
        // The discount amount arrives as a string and is parsed and reformatted with two decimals,
        // so "5" shows as "5.00". A null or non-numeric amount makes parseFloat throw.
        // String.format uses the default locale, so the decimal separator follows the device.
        tvCouponAmount.setText(String.format("%.2f",Float.parseFloat(mCouponInfo.getDiscountAmount())));
        tvCouponCondition.setText(mCouponInfo.getCouponNode());
        // The claimed stamp is hidden here and shown again only in the status 2 branch.
        ivCouponState.setVisibility(View.GONE);

        int status = mCouponInfo.getShowStatus();
        // Status 1: the per-user, per-coupon shared flag is read from LiveCache and stored on the
        // coupon. Only when that flag is true does the claim button get this dialog as its click
        // listener.
        if (status == 1) {
            mCouponInfo.setShare(LiveCache.isCanGetShareCoupon(context,AccountManager.getInstance().getUser(),mCouponInfo.getId()));
            if (mCouponInfo.isShare()) {
                tvGetCoupon.setText("点击领取");
                tvGetCoupon.setOnClickListener(this);
            }else {
                tvGetCoupon.setText("分享后领取");
            }
        }else if (status == 2){
            tvGetCoupon.setText("已领取");
            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.color_666666));
            tvGetCoupon.setPrimaryColor(context.getResources().getColor(R.color.color_EAD6D6));
            tvGetCoupon.setSecondaryColor(context.getResources().getColor(R.color.color_EAD6D6));
            ivCouponState.setVisibility(View.VISIBLE);
        }else {
            vCouponInfo.setVisibility(View.GONE);
            ivWxFriendCoupon.setVisibility(View.GONE);
            ivWxMomentsCoupon.setVisibility(View.GONE);
            ivCouponState.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView(int index) {
        return R.layout.dialog_share_live_coupon;
    }

    @Override
    public void onClick(View v) {
        // Every case except tv_get_coupon dismisses first. A claim keeps the dialog open so the
        // claimed state can be seen.
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.share_command:
                dismiss();
                liveCommend(mLive);
                SensorsDataUtil.taskWatchLiveOperation(mLive.getStoreID(),mLive.getStoreName(),"分享");
                break;
            case R.id.share_wx_friend:
                dismiss();
                // The owner is notified before the share starts.
                mListener.onFinish();

                liveShareMiniAppWxFriend(mLive);
                SensorsDataUtil.taskWatchLiveOperation(mLive.getStoreID(),mLive.getStoreName(),"分享");
                break;
            case R.id.share_wx_moments:
                dismiss();
                mListener.onFinish();

                SensorsDataUtil.taskWatchLiveOperation(mLive.getStoreID(),mLive.getStoreName(),"分享");
                // All three share-status callbacks are empty, so progress and failure of the
                // moments share are not reflected in this dialog.
                liveShareMonents(mLive, new ShareImageToWXMoments.OnShareStatusListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResourceReady() {

                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
                break;
            // Reached only after bindCouponInfo has attached the listener, which requires status 1
            // and a shared coupon. The state is checked again in case it has changed since then.
            case R.id.tv_get_coupon:
                if(mCouponInfo != null) {
                    if (mCouponInfo.isShare()){
                        if (mCouponInfo.getShowStatus() == 1) {
                            getLiveCoupon(mCouponInfo);
                        } else if (mCouponInfo.getShowStatus() == 2) {
                            PPToast.show("已领取优惠券");
                        }
                    }else {
                        PPToast.show("分享后可以领取");
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Created with the dialog and reused by every claim request.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private void getLiveCoupon(CouponInfo couponInfo) {
        User user = AccountManager.getInstance().getUser();

        // With no logged-in user, the claim does nothing and gives no feedback.
        if (user == null) return;

        MapServerValue serverValue = new MapServerValue();

        ServerValue value = new ServerValue();
        // The response map is keyed by this same command string, which is how onResponse finds the
        // result below.
        value.setCmd("31002");
        value.addParam("user_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("coupon_id", couponInfo.getId());
        value.addParam("receive_position", 10002);
        value.setDataClass(Boolean.class);
        serverValue.addValue(value);

        requestUtil.post(ApiURLConfig.memberUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    // A null or false result leaves the card unchanged without showing a message.
                    Boolean data = (Boolean) response.get().get("31002");
                    if (data != null) {
                        if (data) {
                            // Marks the coupon as claimed so later rebinds and clicks treat it
                            // that way. The listener is then removed so the button cannot send a
                            // second claim.
                            mCouponInfo.setShowStatus(2);
                            tvGetCoupon.setText("已领取");
                            tvGetCoupon.setTextColor(context.getResources().getColor(R.color.color_666666));
                            tvGetCoupon.setPrimaryColor(context.getResources().getColor(R.color.color_EAD6D6));
                            tvGetCoupon.setSecondaryColor(context.getResources().getColor(R.color.color_EAD6D6));
                            ivCouponState.setVisibility(View.VISIBLE);
                            tvGetCoupon.setOnClickListener(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Persists the shared flag so later isCanGetShareCoupon lookups return true. The rebind then
     * turns the button into the tappable claim state. It does nothing when there is no coupon.
     */
    public void shareWeChatSuccess() {
        if (mCouponInfo!=null) {
            mCouponInfo.setShare(true);
            LiveCache.saveShareCouponInfo(context,AccountManager.getInstance().getUser(),mCouponInfo.getId());
            bindCouponInfo();
        }
    }
}
