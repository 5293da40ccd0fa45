/*
 * Lets a user hand out gold-coin red packets: a total gold amount and a packet count are entered
 * and passed as ints to a listener. The constructor fetches the user's gold info. Its response
 * sets goldCoin, shows the active total, labels three preset buttons from the coin list and
 * preselects a preset the balance covers. Both the presets and send depend on goldCoin, so before
 * the response arrives every tap shows the insufficient-gold toast. Send checks the balance first,
 * then the gold text, a decimal point, zero and over-balance, and then the packet count: empty,
 * zero or more than the gold.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.GoldCoin;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WelfareDialog extends BaseDialog implements View.OnClickListener{

    private GoldCoinServerApi mGoldCoinServerApi;

    /**
     * mEdidGold holds the total gold to send; mEditWelfare holds the number of packets.
     */
    private EditText mEdidGold;
    private EditText mEditWelfare;
    private TextView mActivityGold;
    private TextView mGold1000;
    private TextView mGold3000;
    private TextView mGold5000;
    /**
     * Stays null until an error-free gold-info response with a body arrives, and it never gets set
     * when no user is logged in.
     */
    private GoldCoin goldCoin;

    /**
     * Kept for the colour lookups in setTextStyle.
     */
    private Context context;

    private OnSendWelfareListener mListener;

    public WelfareDialog(Context context) {
        super(context);
        this.context = context;
        findViewById(R.id.close_dialog).setOnClickListener(this);
        findViewById(R.id.send_welfare).setOnClickListener(this);
        mGoldCoinServerApi = new GoldCoinServerApi(context);
        mEdidGold = findViewById(R.id.edit_gold);
        mEditWelfare = findViewById(R.id.edit_welfare);
        mActivityGold = findViewById(R.id.activity_gold);
        mGold1000 = findViewById(R.id.tv_live_send_welfare_1000);
        mGold3000 = findViewById(R.id.tv_live_send_welfare_3000);
        mGold5000 = findViewById(R.id.tv_live_send_welfare_5000);
        mGold1000.setOnClickListener(this);
        mGold3000.setOnClickListener(this);
        mGold5000.setOnClickListener(this);
        // The request is asynchronous, so the presets and the balance text fill in later.
        loadGoldInfo();
    }

    public void setListener(OnSendWelfareListener listener) {
        mListener = listener;
    }

    @Override
    public int getContentView(int position) {
        return R.layout.dialog_live_send_welfare_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_dialog:
                dismiss();
                break;
            case R.id.send_welfare:
                // Without a listener, the send button does nothing at all.
                if (mListener != null) {
                    String gold = mEdidGold.getText().toString();
                    String welfare = mEditWelfare.getText().toString();
                    if (goldCoin == null) {
                        PPToast.show(
                                "您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String activeGold = goldCoin.getActiveGold();
                    // A missing or empty active balance counts as 0, so it gets the same
                    // insufficient-gold toast as a null goldCoin.
                    int allGold = (int) Integer.parseInt(TextUtils.isEmpty(activeGold) ? "0" : activeGold);
                    if (allGold == 0) {
                        PPToast.show(
                                "您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (TextUtils.isEmpty(gold)) {
                        PPToast.show("请输入金币");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Rejects input like "10.5" before parseInt is reached.
                    if (gold.indexOf(".") >= 0){
                        PPToast.show("请输入正确的金币数");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    int allNum = (int) Integer.parseInt(gold);
                    if (allNum == 0) {
                        PPToast.show("请输入金币");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // With a balance of 2000, entering 3000 is refused and 2000 is allowed.
                    if (allNum > allGold) {
                        PPToast.show("发出的金币不能大于可用的金币");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (TextUtils.isEmpty(welfare)) {
                        PPToast.show("请输入红包个数");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    int allWelfare = (int) Integer.parseInt(welfare);
                    if (allWelfare == 0) {
                        PPToast.show("请输入红包个数");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Each packet needs at least one coin: 100 gold across 100 packets passes, and
                    // 101 packets is refused.
                    if (allWelfare > allNum) {
                        PPToast.show("金币个数要大于红包个数");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The dialog is not dismissed here; the listener receives the validated total
                    // and count.
                    mListener.onSendWelfare((allNum), (allWelfare));
                }
                break;
            case R.id.tv_live_send_welfare_1000:
                // Coin list entries 0, 1 and 2 back the three buttons. A preset is only taken when
                // the balance covers it; it is then highlighted, the other two are dimmed and its
                // amount is copied into the gold box.
                if (goldCoin != null && covers(goldCoin.getActiveGold(), goldCoin.getCoinList().get(0))){
                    setTextStyle(mGold1000, true);
                    setTextStyle(mGold3000, false);
                    setTextStyle(mGold5000, false);
                    mEdidGold.setText(goldCoin.getCoinList().get(0));
                }else {
                    PPToast.show(
                            "您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助");
                }
                break;
            case R.id.tv_live_send_welfare_3000:
                if (goldCoin != null && covers(goldCoin.getActiveGold(), goldCoin.getCoinList().get(1))){
                    setTextStyle(mGold1000, false);
                    setTextStyle(mGold3000, true);
                    setTextStyle(mGold5000, false);
                    mEdidGold.setText(goldCoin.getCoinList().get(1));
                }else {
                    PPToast.show("您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助");
                }
                break;
            case R.id.tv_live_send_welfare_5000:
                if (goldCoin != null && covers(goldCoin.getActiveGold(), goldCoin.getCoinList().get(2))){
                    setTextStyle(mGold1000, false);
                    setTextStyle(mGold3000, false);
                    setTextStyle(mGold5000, true);
                    mEdidGold.setText(goldCoin.getCoinList().get(2));
                }else {
                    PPToast.show(
                            "您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Gives the selected preset a highlighted background with red text, and the others a grey
     * background with grey text.
     */
    private void setTextStyle(TextView textView, boolean focus){
        if (focus){
            textView.setBackgroundResource(R.drawable.bg_corner_fcd739);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_FF2727));
        }else {
            textView.setBackgroundResource(R.drawable.bg_corner_f1f1f1);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_666666));
        }
    }

    /**
     * Returns false when either value is empty or null; otherwise it compares them as ints, e.g.
     * "2500" covers "1000" but not "3000".
     */
    private boolean covers(String gold, String amount) {
        if (TextUtils.isEmpty(gold) || TextUtils.isEmpty(amount)) {
            return false;
        }
        return Integer.parseInt(gold) >= Integer.parseInt(amount);
    }

    private void loadGoldInfo(){
        final User user = AccountManager.getInstance().getUser();
        if(user == null){
            PPToast.show("需要登录才能继续操作");
            return;
        }
        mGoldCoinServerApi.getGoldInfo(user, new ApiListener<GoldCoin>() {
            @Override
            public void onResponse(ApiResponse<GoldCoin> response) {
                if(!response.hasError()){
                    goldCoin = response.get();
                    if (goldCoin != null){
                        String text = String.format(
                                "当前总金币%s个", goldCoin.getActiveGold());
                        mActivityGold.setText(text);
                        // A null coin entry only changes the label to 1000, 3000 or 5000; covers
                        // still gets the null entry and so returns false for that preset.
                        if (goldCoin.getCoinList().get(0) != null){
                            mGold1000.setText(goldCoin.getCoinList().get(0));
                        }else {
                            mGold1000.setText("1000");
                        }
                        if (goldCoin.getCoinList().get(1) != null){
                            mGold3000.setText(goldCoin.getCoinList().get(1));
                        }else {
                            mGold3000.setText("3000");
                        }
                        if (goldCoin.getCoinList().get(2) != null){
                            mGold5000.setText(goldCoin.getCoinList().get(2));
                        }else {
                            mGold5000.setText("5000");
                        }

                        // The middle preset is preferred, then the first, and otherwise the whole
                        // balance is entered with no preset highlighted. For example, a balance of
                        // 2000 with presets 1000/3000/5000 selects 1000. The third preset is never
                        // preselected.
                        if (covers(goldCoin.getActiveGold(), goldCoin.getCoinList().get(1))){
                            mEdidGold.setText(goldCoin.getCoinList().get(1));
                            setTextStyle(mGold1000, false);
                            setTextStyle(mGold3000, true);
                            setTextStyle(mGold5000, false);
                        }else if (covers(goldCoin.getActiveGold(), goldCoin.getCoinList().get(0))){
                            mEdidGold.setText(goldCoin.getCoinList().get(0));
                            setTextStyle(mGold1000, true);
                            setTextStyle(mGold3000, false);
                            setTextStyle(mGold5000, false);
                        }else {
                            setTextStyle(mGold1000, false);
                            setTextStyle(mGold3000, false);
                            setTextStyle(mGold5000, false);
                            mEdidGold.setText(goldCoin.getActiveGold());
                        }
                    }
                }
            }
        });
    }

    public interface OnSendWelfareListener{
        void onSendWelfare(int gold, int num);
    }
}
