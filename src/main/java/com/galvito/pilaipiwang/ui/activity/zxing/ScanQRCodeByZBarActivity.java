/*
 * Extends the ZBar capture screen by setting the title and the first tip. On a successful decode
 * it hands the scanned text back to the caller as the "result" extra with RESULT_OK and closes. If
 * the camera cannot be opened it closes and shows a toast saying so.
 */
package com.galvito.pilaipiwang.ui.activity.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.util.ToastUtil;
import com.zbar.lib.CaptureActivity;

/**
 * 使用ZBar扫描二维码
 *
 */
public class ScanQRCodeByZBarActivity extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBar().setTitle(R.string.zxing_title);
	}

	@Override
	protected void initTextView(TextView tips1, TextView tips2) {
		tips1.setText(R.string.scan_tips1);
	}

	@Override
	public void handleDecode(String result) {
		super.handleDecode(result);

		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void handleFail(Exception e) {
		super.handleFail(e);
		finish();
		ToastUtil.show(this,"打开摄像头失败");
	}
}
