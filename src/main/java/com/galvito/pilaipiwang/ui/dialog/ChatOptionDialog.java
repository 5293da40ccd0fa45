/*
 * Shows four chat actions in a drop-down popup anchored to a view, and forwards each tap to one
 * OptionListener callback. The constructor inflates the layout and wires every option to this
 * object's onClick, which dismisses the popup before calling the listener. The option views are
 * public fields, and the blacklist view's current text decides which blacklist callback fires.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class ChatOptionDialog implements View.OnClickListener {

	private PopupWindow popupWindow;

	private OptionListener listener;

	public TextView blackView;

	public TextView infoView;

	public TextView storeView;

	public TextView messageRecord;
	
	public ChatOptionDialog(Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_message_option_layout, null);
		
		storeView = (TextView) view.findViewById(R.id.dialog_message_option_store);
		storeView.setOnClickListener(this);
		
		blackView = (TextView) view.findViewById(R.id.dialog_message_option_black);
		blackView.setOnClickListener(this);
		
		infoView = (TextView) view.findViewById(R.id.dialog_message_option_info);
		infoView.setOnClickListener(this);
		
		messageRecord = (TextView) view.findViewById(R.id.dialog_message_option_message);
		messageRecord.setOnClickListener(this);
		
		// Passing true makes the popup focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// On older platform versions a PopupWindow only closes on an outside touch or a back press
		// when it has a background, so an empty drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}
	
	@Override
	public void onClick(View v) {
		
		// Without a listener the tap is ignored and the popup stays open.
		if (listener == null) {
			return ;
		}
		
		switch(v.getId()) {
			
			case R.id.dialog_message_option_store : {
				popupWindow.dismiss();
				listener.onIncomeStore();
			}break;
			
			case R.id.dialog_message_option_black : {
				popupWindow.dismiss();
				// The label text picks the callback: one fixed text means add to the blacklist,
				// the other means remove; any other text only closes the popup.
				String tag = blackView.getText().toString();
				if (tag.equals("拉入黑名单")) {
					listener.onBlacklist();
				}
				if (tag.equals("取消黑名单")) {
					listener.onCancelBlack();
				}
			}break;
			
			case R.id.dialog_message_option_info : {
				popupWindow.dismiss();
				listener.onMyInfo();
			}break;
			
			case R.id.dialog_message_option_message : {
				popupWindow.dismiss();
				listener.onMessageRecord();
			}break;
		}
	}

	public void setListener(OptionListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public interface OptionListener {

		public void onIncomeStore();

		public void onBlacklist();

		public void onCancelBlack();

		public void onMyInfo();

		public void onMessageRecord();
	}
}
