/*
 * Shows a message dialog with a title, an OK button and an optional cancel button with a divider,
 * all configured through setters after construction. Touches outside the dialog do not close it,
 * but the back key still does.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class DefaultDialog extends Dialog {
    
	TextView title;
	TextView content;
	
	Button cancel;
	Button ok;
	
	View split;
	
	public DefaultDialog(Context context) {
		
		super(context, R.style.defaultDialogTheme);
		
		setContentView(R.layout.dialog_default);
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		cancel = (Button)findViewById(R.id.cancel);
		ok = (Button)findViewById(R.id.ok);
		split = findViewById(R.id.split);
		setCanceledOnTouchOutside(false);
	}

	public void hideTitle(){
		
		title.setVisibility(View.GONE);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

	public void setMessage(CharSequence message){
		content.setText(message);
	}
	
	/**
	 * Same effect as the CharSequence overload; a call with a Spanned argument is routed here at
	 * compile time.
	 */
	public void setMessage(Spanned message){
		content.setText(message);
	}

	public void setCancelButton(CharSequence text, final View.OnClickListener listener){
		
		// Shows the cancel button and its divider, in addition to setting the text and action.
		cancel.setVisibility(View.VISIBLE);
		split.setVisibility(View.VISIBLE);
		cancel.setText(text);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss, the reverse of ConfirmDialog's OK button,
				// so it still sees the dialog showing.
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * The OK click does not close the dialog itself: the listener dismisses it when its work is
	 * done, and may keep it open, e.g. to retry after a failed request.
	 */
	public void setOkButton(CharSequence text, View.OnClickListener listener){
		
		ok.setText(text);
		ok.setOnClickListener(listener);
	}
	
}
