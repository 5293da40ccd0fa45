/*
 * Screen that shows a bound account's portrait and name under a titled white top bar. Its only
 * click listener, on the modify button, opens ModifyWechatBindActivity.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class WechatBindInfoActivity extends BaseActivity implements View.OnClickListener{

    private CircleImageView civPortrait;
    private TextView tvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_bind_info);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_btn_modify_wechat).setOnClickListener(this);

        tvUserName = findViewById(R.id.tv_bind_wechat_user_name_status);
        civPortrait = findViewById(R.id.civ_bind_wechat_portrait);

        // The top bar id comes from another module's resource class, so it must exist in the
        // layout this screen inflates.
        Topbar topbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        topbar.setCenterContent("绑定微信");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);
    }

    @Override
    public void onClick(View v) {
        // The target is not chosen by view id, because only the modify button registers this
        // listener.
        Intent modifyWechatBindActivity = new Intent(this, ModifyWechatBindActivity.class);
        startActivity(modifyWechatBindActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
