/*
 * Shows a title-less hint dialog whose text is colored through StringUtil.formatColor, and exposes
 * its OK and cancel buttons and a checkbox to the caller. Neither button closes the dialog by
 * itself, so the supplied listeners decide when to dismiss it and should read isSelectNotHint
 * before doing so.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.util.StringUtil;

public class AutoHintDialog extends Dialog {

	private TextView mAutoText;
	
	public AutoHintDialog(Context context) {
		
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_auto_hint_layout);
		
		mAutoText = (TextView)findViewById(R.id.text_auto);
		
		String text = "[自动推荐首页]功能，每天定时自动推荐，省事又省心";
		
		Spanned spanned = StringUtil.formatColor(text, new int[]{context.getResources().getColor(R.color.buyer_text_color3)});
		
		mAutoText.setText(spanned);
	}

	/**
	 * Replaces any listener set earlier on the OK button.
	 */
	public void setUserListener(View.OnClickListener listener){
		findViewById(R.id.auto_select_ok).setOnClickListener(listener);
	}
	
	public void setCancelListener(View.OnClickListener listener){
		findViewById(R.id.auto_select_cancel).setOnClickListener(listener);
	}

	/**
	 * Reads the checkbox state at call time; nothing is cached.
	 */
	public boolean isSelectNotHint(){
		return ((CheckBox)findViewById(R.id.item_select_goods)).isChecked();
	}
}
