/*
 * Shows a live room's gold-coin welfare to a viewer, with the store name, the store logo, an
 * optional bottom remark and one of three layouts picked from the welfare status. Status 0 shows
 * the claim button. Tapping it opens login when no user is signed in; otherwise it requests gold
 * for the room, and a flag blocks further taps until the response comes back. A response without
 * error replaces the held welfare. If that welfare reports gold above zero, it is switched to the
 * claimed state, the view is redrawn and the listener gets the amount; otherwise the view is
 * redrawn from the status the server returned.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.CheckWelfare;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ShowWelfareDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Current welfare state; it starts as the constructor argument and is replaced by each
     * error-free claim response.
     */
    private CheckWelfare welfare;

    private ImageView getGold;

    private View goldInfo;

    private View goldOver;

    private RoundedImageView headPortrait;

    private TextView storeName;

    private TextView mBtmRemarkTv;

    private Live live;

    private GoldCoinServerApi mGoldCoinServerApi;

    private OnGetGoldListener mListener;

    /**
     * Set just before the claim request and cleared when its response arrives, whether or not the
     * response has an error.
     */
    private boolean isRequesting;

    public ShowWelfareDialog(Context context, Live live, CheckWelfare welfare) {
        super(context);
        this.welfare = welfare;
        this.live = live;
        getGold = findViewById(R.id.iv_get_gold);
        goldInfo = findViewById(R.id.rl_get_gold_info);
        goldOver = findViewById(R.id.rl_get_gold_over);
        headPortrait = findViewById(R.id.iv_anchor_head_portrait);
        findViewById(R.id.close_dialog).setOnClickListener(this);
        storeName = findViewById(R.id.tv_live_store_name);
        storeName.setText(live.getStoreName());
        mBtmRemarkTv = findViewById(R.id.tv_bottom_remark);
        // The remark is only set when the server sent one, so an empty value keeps the layout's
        // own text.
        if (!TextUtils.isEmpty(welfare.getBottomRemark())){
            mBtmRemarkTv.setText(welfare.getBottomRemark());
        }
        mGoldCoinServerApi = new GoldCoinServerApi(context);
        ImageUtils.loadImageWithPicasso(context, headPortrait, live.getStoreLogo());
        // Runs last because it reads welfare and needs every view looked up above.
        showStatusByWelfare();
    }

    public void setListener(OnGetGoldListener listener) {
        mListener = listener;
    }

    private void showStatusByWelfare(){
        // 0 is claimable, 1 is claimed and shows the amount, 2 means the activity is over; any
        // other status leaves the layout's default visibility.
        switch (welfare.getStatus()){
            case 0://可领取
                showGetWelfareBtn();
                break;
            case 1:
                showGetGold();
                break;
            case 2:
                showActivityOver();
                break;
        }
    }

    private void showGetWelfareBtn(){
        getGold.setVisibility(View.VISIBLE);
        getGold.setOnClickListener(v -> {
            final User user = AccountManager.getInstance().getUser();
            if (user == null) {
                // 可以跳转登录页
                getContext().startActivity(NewLoginActivity.getIntent(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A second tap while a claim is in flight is only logged.
            if (isRequesting) {
                PPLog.d("showWelfare", "重复点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isRequesting = true;
            mGoldCoinServerApi.liveGetGold(user, live.getRoomID(), new ApiListener<CheckWelfare>() {
                @Override
                public void onResponse(ApiResponse<CheckWelfare> response) {
                    isRequesting = false;
                    if (!response.hasError()) {
                        welfare = response.get();
                        if (welfare != null){
                            // Gold above zero counts as a successful claim, and status and goldNum
                            // are filled in locally so that showGetGold can display it, e.g. gold
                            // 50 gives status 1 and goldNum "50".
                            if (welfare.getGold() >0 ){
                                welfare.setStatus(1);
                                welfare.setGoldNum(String.valueOf(welfare.getGold()));
                                showStatusByWelfare();
                                if (mListener != null){
                                    mListener.onGetGoldSuccess(String.valueOf(welfare.getGold()));
                                }
                            }else {
                                // With no gold, the redraw follows whatever status the server sent
                                // back.
                                showStatusByWelfare();
                            }
                        }
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Hides the claim button and shows the amount from goldNum; goldOver is left as it was.
     */
    private void showGetGold(){
        getGold.setVisibility(View.GONE);
        goldInfo.setVisibility(View.VISIBLE);
        TextView nuym = goldInfo.findViewById(R.id.tv_live_get_gold);
        nuym.setText(welfare.getGoldNum());
    }

    /**
     * Hides both the button and the amount so only the ended layout remains.
     */
    private void showActivityOver(){
        getGold.setVisibility(View.GONE);
        goldInfo.setVisibility(View.GONE);
        goldOver.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.dialog_show_live_welfare;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the close view is registered with this listener.
        if (view.getId() == R.id.close_dialog){
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnGetGoldListener{
        void onGetGoldSuccess(String gold);
    }
}
