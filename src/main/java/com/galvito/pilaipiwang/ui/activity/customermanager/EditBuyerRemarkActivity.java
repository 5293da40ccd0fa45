/*
 * Edits the remark a user keeps for one customer. Callers start it with the Intent from getIntent,
 * which carries the current remark and the customer's user ID; the remark appears in an editable
 * field with a clear icon. The top bar's save text checks the trimmed remark and sends it with
 * remarkCustomer. On a true result it returns the remark to the caller as RESULT_OK under
 * "return_remark" and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class EditBuyerRemarkActivity extends BaseActivity {

	private EditText remark;
	private ImageView cancel;
	private ExProgressDialog dialog;
	private CustomerServerApi mServerApi;
	/**
	 * Extra keys shared by getIntent and onCreate; both must use these same constants.
	 */
	private static final String REMARK_CODE="remark_string";
	private static final String USER_ID_CODE="userID";
	private String remarkString;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_buyer_remark);
		// Either value is null when the starting Intent lacks that extra.
		remarkString=getIntent().getStringExtra(REMARK_CODE);
		userID=getIntent().getStringExtra(USER_ID_CODE);
		mServerApi=new CustomerServerApi(this);
		initTopbar();
		initViews();
	}


	@Override
	protected void onDestroy() {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		// Pending requests are cancelled through cancelAll after the dialog is dismissed, so the
		// dialog's window is not leaked.
		if (mServerApi!=null) {
			mServerApi.cancelAll();
		}
		super.onDestroy();
	}

	public static Intent getIntent(Context context,String remark,String userID){
		Intent intent=new Intent(context,EditBuyerRemarkActivity.class);
		intent.putExtra(REMARK_CODE,remark);
		intent.putExtra(USER_ID_CODE,userID);
		return intent;
	}

	private void initViews() {
		dialog=new ExProgressDialog(this);
		dialog.setMessage("提交中");
		remark = (EditText) findViewById(R.id.remark);
		// Same character filter as the customer search input.
		InputUtil.addFilter(remark, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
		cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remark.setText("");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		remark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible exactly while the field holds text.
				if (s.toString().length() > 0) {
					cancel.setVisibility(View.VISIBLE);
				} else {
					cancel.setVisibility(View.GONE);
				}
			}
		});
		// Setting the initial text runs the watcher, so the clear icon matches the passed remark.
		// The cursor then moves to the end.
		remark.setText(remarkString);
		remark.setSelection(remark.length());
	}

	private void initTopbar() {
		Topbar topbar = Topbar.createTopbar(this);
		topbar.setBackgroundColor(getResources().getColor(R.color.white));
		topbar.setCenterContent("备注");
		TextView rightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
		rightView.setText("保存");
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before both checks and the request, so surrounding spaces are neither
				// counted nor saved.
				final String newRemark=remark.getText().toString().trim();
				if (StringUtil.isEmpty(newRemark)){
					PPToast.show("备注不能为空");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Length counts Java chars, so 15 Chinese characters pass and 16 are rejected.
				if (newRemark.length()>15){
					PPToast.show("备注不能超过15个字符");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
				}
				// When the user is not logged in, the click does nothing visible beyond the
				// analytics event.
				if (AccountManager.getInstance().isLogin()) {
					dialog.setMessage("提交中...");
					dialog.show();
					mServerApi.remarkCustomer(AccountManager.getInstance().getUser(), userID, newRemark, new ApiListener<Boolean>() {
						@Override
						public void onResponse(ApiResponse<Boolean> response) {
							dialog.dismiss();
							if (!response.hasError()) {
								Boolean result=response.get();
								// A null or false result only closes the dialog, leaving the
								// screen open for another try.
								if (result!=null&&result) {
									PPToast.show("设置成功");
									Intent intent=new Intent();
									// The caller reads the saved remark back under this key.
									intent.putExtra("return_remark",newRemark);
									setResult(RESULT_OK,intent);
									finish();
								}
							}
						}
					});
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		topbar.setRightView(rightView);
	}
}
