/*
 * Shows a single-button message dialog that back cannot cancel, so the OK button is the only way
 * out. Title, message and button text are set after construction.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class ConfirmDialog extends Dialog {
    
	TextView title;
	TextView content;
	
	Button ok;
	
	public ConfirmDialog(Context context) {
		
		super(context, R.style.defaultDialogTheme);
		
		setContentView(R.layout.dialog_confirm);
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		
		ok = (Button)findViewById(R.id.ok);
		
		setCancelable(false);
	}

	public void hideTitle(){
		
		title.setVisibility(View.GONE);
	}
	
	/**
	 * Overrides the window title so the text goes into the layout's own title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}

	public void setMessage(CharSequence message){
		content.setText(message);
	}
	
	public void setOkButton(CharSequence text, View.OnClickListener listener){
		
		ok.setText(text);
		final View.OnClickListener clickListener = listener;
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and it still closes when the
				// listener is null.
				dismiss();
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}
	
}
