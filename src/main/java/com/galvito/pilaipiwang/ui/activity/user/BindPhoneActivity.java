/*
 * First step of binding a phone number: the user enters an 11-digit number and, if the server asks
 * for it, an image captcha, then requests a verification code. loadImageSecurity asks the server
 * whether a captcha is needed and stores status and sessionString, which getRegisterCheckCode
 * reads later. commit checks the number, and getRegisterCheckCode calls registerUser, sending the
 * captcha fields only when status is "1". A true result opens BindSecurityCodeActivity with the
 * phone and captcha and closes this screen. Pending requests are cancelled in onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * <p>Description:绑定手机号</p>
 */

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText user_login_pass;
	private Button btnCommit;
	private UserServerApi mServerApi;
	private ExProgressDialog mDialog;

	private View imageSecurityLayout;
	private ImageView securityImage;
	private	EditText editSecurityCode;
	/**
	 * These three fields come from the latest loadImageSecurity response or the user's captcha
	 * entry. A status of "1" means the captcha block is shown and must be filled.
	 */
	private	String secruityCode;
	private	String sessionString;
	private	String status;
	private ImageView clear_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
		setContentView(R.layout.activity_update_phone_second);
		initView();

		mDialog = new ExProgressDialog(this);
		mDialog.setMessage("正在获取验证码...");
		mDialog.setCancelable(false);

		mServerApi = new UserServerApi(this);
		// Requested at start so the captcha block is shown or hidden before the user submits. The
		// change-code button also calls it again.
		loadImageSecurity();
	}

	@Override
	protected void onDestroy() {
		if (mServerApi != null) {
			mServerApi.cancelAll();
		}

		super.onDestroy();
	}

	private void initView() {
		btnCommit = (Button) findViewById(R.id.btn_user_update_phone);
		btnCommit.setText("提交");
		btnCommit.setEnabled(false);

		btnCommit.setOnClickListener(this);

		findViewById(R.id.bing_wechat_change_security_code).setOnClickListener(
				this);
		imageSecurityLayout = findViewById(R.id.image_security_layout);
		securityImage = (ImageView) findViewById(R.id.bing_wechat_image_security);
		editSecurityCode = (EditText) findViewById(R.id.edit_secruity_code);

		clear_phone = (ImageView) findViewById(R.id.clear_phone);
		clear_phone.setOnClickListener(this);

		user_login_pass = (EditText) findViewById(R.id.user_login_pass);
		user_login_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text shows the clear icon. Only exactly 11 characters enables
				// submit, so 10 or 12 leaves it disabled.
				String wallet = s.toString();
				if (!StringUtil.isEmpty(wallet)) {
					clear_phone.setVisibility(View.VISIBLE);
					if (s.toString().length() == 11) {
						btnCommit.setEnabled(true);
					} else {
						btnCommit.setEnabled(false);
					}

				} else {
					clear_phone.setVisibility(View.GONE);
				}
			}
		});
	}

	// 初始化标题
	private void initTopBar() {
		Topbar.createTopbar(this, "绑定手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_user_update_phone:
				commit();
				break;
			case R.id.bing_wechat_change_security_code:
				loadImageSecurity();//刷新验证码
				break;
			case R.id.clear_phone:
				user_login_pass.setText("");
				clear_phone.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void loadImageSecurity(){
		mServerApi.loadImageSeruityCode(new ApiListener<HashMap<String, String>>() {
			@Override
			public void onResponse(ApiResponse<HashMap<String, String>> arg0) {
				if (!arg0.hasError()) {
					HashMap<String, String> map = arg0.get();
					// Any status other than "1", including a missing one, hides the captcha block.
					status = map.get("status");
					String url = map.get("url");
					sessionString = map.get("session_string");


					if(!TextUtils.isEmpty(status)&& status.equals("1")) {
						imageSecurityLayout.setVisibility(View.VISIBLE);
						// Picasso loads the captcha image from the returned url into
						// securityImage.
						Picasso.with(BindPhoneActivity.this).load(url).into(securityImage);

					}else {
						imageSecurityLayout.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	private void commit() {
		final String phone = user_login_pass.getText().toString();

		// The length is checked again here before any request is sent.
		if(!StringUtil.isEmpty(phone)&& phone.length()==11){
			getRegisterCheckCode(phone);

		}else {
			PPToast.show("请输入正确的手机号");
			return;
		}
	}

	private	void getRegisterCheckCode(final String phone) {
		mDialog.show();
		// When a captcha is required, an empty entry closes the progress dialog and returns
		// without a request. Otherwise the three captcha fields are nulled, so registerUser and
		// the next screen receive null for them.
		if(!TextUtils.isEmpty(status)&& status.equals("1")){
			secruityCode = editSecurityCode.getText().toString();
			if(TextUtils.isEmpty(secruityCode)){
				mDialog.dismiss();
				PPToast.show("请输入右图中的验证码");
				return;

			}
		}else{
			status = null;
			sessionString = null;
			secruityCode = null;
		}

		mServerApi.registerUser(phone, status, sessionString, secruityCode, null, new ApiListener<Boolean>() {

			@Override
			public void onResponse(ApiResponse<Boolean> arg0) {
				mDialog.dismiss();
				// Only true moves on. A response error shows a message; null or false just
				// closes the dialog.
				if (arg0.hasError()) {
					PPToast.show("获取验证码失败，请稍后重试");
					return;
				}
				Boolean a = arg0.get();
				if(a != null && a){
					// Forwards the phone and the entered captcha to the code-entry screen. This
					// screen then finishes, so it leaves the back stack.
					Intent intent = BindSecurityCodeActivity.getIntent(BindPhoneActivity.this, phone, secruityCode);
					BindPhoneActivity.this.startActivity(intent);
					BindPhoneActivity.this.finish();
				}
			}
		});
	}
}
