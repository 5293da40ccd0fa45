/*
 * Shows an about screen with the app's version name and lets a tap on that version text reveal
 * channel metadata. onCreate builds the screen and getChannel attaches the click listener. channel
 * then reads two manifest meta-data values and shows them together in a toast.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;

public class AboutUsActivity extends BaseActivity {

	private TextView appVersion ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		getTopBar().setCenterContent("关于我们", true);
		appVersion = (TextView) findViewById(R.id.app_version);
		appVersion.setText("版本号："+DeviceUtil.getVsesionName(this));
		// This only wires the listener; no channel value is read until the version text is tapped.
		getChannel();//获取渠道号
	}

	/**
	 * 获取指定渠道版本号
	 */
	private void getChannel() {
		appVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channel();

			}
		});
	}

	private void channel() {
		//获取渠道号
		AccountManager accountManager = AccountManager.getInstance() ;
		// The toast appears when no manager instance is returned or the user is logged in, so a
		// logged-out user sees nothing on tap.
		if(accountManager == null || accountManager.isLogin()){
			String baiduChannel = DeviceUtil.getAppMetaData(this,"BaiduMobAd_CHANNEL");
			String youmeng = DeviceUtil.getAppMetaData(this,"UMENG_CHANNEL") ;
			ToastUtil.show(this, "百度:"+baiduChannel+" 友盟:"+youmeng);
		}
	}

}
