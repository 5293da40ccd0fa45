/*
 * Shows a full-screen hint overlay whose panel is placed beside a rectangle the caller passes in.
 * The caller attaches the acknowledge button's click handling through setListener.
 */
package com.galvito.pilaipiwang.ui.dialog.release;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

public class DetailHintDialog extends Dialog {

	private TextView button;
	private View view;

	public DetailHintDialog(Context context, Rect r) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_detail_upload_image);
		button = (TextView) findViewById(R.id.hint_know);
		view = (View) findViewById(R.id.release_hint_dialog_detail_layout);
		// Only outside touches are blocked. The dialog never closes itself from the button, so
		// closing is left to the caller's listener.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Point point = DeviceUtil.getDisplaySize(context);
		params.width = point.x;
		params.height = point.y;
		window.setAttributes(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置位置
		params1.setMargins(r.left + 3 + DeviceUtil.dipToPx(context, 30), r.top + (int) DeviceUtil.getActionBarHeight(context) - DeviceUtil.dipToPx(context, 10), 0, 0);
		view.setLayoutParams(params1);
	}

	public void setListener(View.OnClickListener listener) {
		this.button.setOnClickListener(listener);
	}
}
