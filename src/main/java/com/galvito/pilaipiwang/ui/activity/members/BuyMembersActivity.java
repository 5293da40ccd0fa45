/*
 * Shows the purchase screen for the super VIP membership, using the MembersUser that the launching
 * screen put in the intent extras under BUY_MEMBERS_VIP_USER. initView styles the agreement line
 * and the price button, then registers this activity as the click listener. onClick handles three
 * taps: closing the screen, opening the rules page with the user's rule URL, or, once the
 * agreement box is ticked, starting the member payment screen with the VIP card's goods data and
 * then finishing. Each tap is reported to the analytics helper after it is handled.
 */
package com.galvito.pilaipiwang.ui.activity.members;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.pay.MembersPayActivity;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BuyMembersActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRules;//会员规则
    private CheckBox mCbState;//是否同意规则
    private TextView mTvMembers;//立即开通
    private MembersUser membersUser;
    /**
     * Extra key that launchers use for the MembersUser; the value read under it must be a
     * MembersUser or the cast in onCreate fails.
     */
    public static String BUY_MEMBERS_VIP_USER = "buy_members_vip_user";
    private ImageView mIvFinsh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.bg_color_E0000000));
        }
        setContentView(R.layout.activity_buy_members);
        // The intent must carry extras. A missing value under the key is tolerated, because
        // initView and onClick check membersUser for null.
        membersUser = (MembersUser) getIntent().getExtras().getSerializable(BUY_MEMBERS_VIP_USER);
        initView();
    }

    private void initView() {
        mCbState = (CheckBox) findViewById(R.id.cb_buy_members_state);
        mTvRules = (TextView) findViewById(R.id.tv_buy_members_rules);
        mTvMembers = (TextView) findViewById(R.id.tv_buy_members);
        mIvFinsh=(ImageView)findViewById(R.id.iv_membres_finsh);
        mIvFinsh.setOnClickListener(this);
        mTvRules.setText(StringUtil.formatColor("已阅读并同意[《乐享商城“超级VIP”会员规则》]", new int[]{this.getResources().getColor(R.color.text_color_translucent_0076FF)}));
        // Without a VIP card the button keeps the layout's own text and styling.
        if (membersUser != null && membersUser.vipCard != null) {
            // With price "99" the text is "立即开通  ¥99" (length 10): indices 0 to 3 are the label, 4
            // and 5 are spaces, 6 is ¥ and 7 to 9 are the price. The spans below colour 4 to the
            // end red, set the label to 18dp, the ¥ to 12dp and the price to 28dp.
            String str = String.format("立即开通  %s%s", "¥", membersUser.vipCard.getPrice());
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(28, true), 7, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMembers.setText(spannableString);
        }
        mCbState.setOnClickListener(this);
        mTvRules.setOnClickListener(this);
        mTvMembers.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_membres_finsh:
                this.finish();
                break;
            case R.id.tv_buy_members_rules://查看会员规则
                Intent intent = new Intent(this, MembersRulesActivity.class);
                // The rules page opens only when a MembersUser was delivered, because its URL
                // comes from that object.
                if (membersUser != null) {
                    intent.putExtra(MembersRulesActivity.WEB_URL, membersUser.getRuleUrl());
                    startActivity(intent);
                }
                break;
            case R.id.tv_buy_members://支付会员
                if (mCbState.isChecked()) {
                    if (membersUser != null && membersUser.vipCard != null) {
                        // Passes the goods id, shown price, name, numeric price and duration of
                        // the VIP card to the payment screen.
                        startActivity(MembersPayActivity.getIntent(this, membersUser.vipCard.getGoodsId(), membersUser.vipCard.getShowPrice(),
                                membersUser.vipCard.getGoodsName(), Double.valueOf(membersUser.vipCard.getPrice()), membersUser.vipCard.getDurationTime()));
                        // Finishing removes this screen, so leaving the payment screen returns to
                        // the screen that opened this one.
                        finish();
                    }
                } else {
                    PPToast.show("请勾选并同意《乐享商城“超级VIP”协议》");
                }
                break;
        }
        // This runs for every tapped view, including taps that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
