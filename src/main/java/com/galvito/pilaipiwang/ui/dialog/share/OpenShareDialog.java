/*
 * A centered confirm-or-cancel dialog with a settable title. The caller sets the text and click
 * handler of each button through chainable methods; no handler dismisses the dialog on its own.
 */
package com.galvito.pilaipiwang.ui.dialog.share;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

public class OpenShareDialog extends BaseDialog {

	private TextView mTitle,mComfire,mCancel;

	public OpenShareDialog(Context context) {
		super(context, R.style.myDialogTheme2);
		mComfire = findViewById(R.id.tv_openshare_comfire);
		mCancel = findViewById(R.id.tv_openshare_cancel);
		mTitle = findViewById(R.id.tv_openshare_title);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Returns this so both button setups can be chained. The given listener fully replaces any
	 * earlier one, so it must call dismiss itself if the dialog should close.
	 */
	public OpenShareDialog comfireButtonListener(String txt, View.OnClickListener listener){
		mComfire.setText(txt);
		mComfire.setOnClickListener(listener);
		return this;
	}

	public OpenShareDialog cancelButtonListener(String txt,View.OnClickListener listener) {
		mCancel.setText(txt);
		mCancel.setOnClickListener(listener);
		return this;
	}

	@Override
	public int getContentView(int index) {
		return R.layout.dialog_open_share;
	}

	@Override
	public boolean isBottomShow() {
		return false;
	}
}
