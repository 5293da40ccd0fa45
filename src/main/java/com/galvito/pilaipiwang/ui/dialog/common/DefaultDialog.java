/*
 * A general two-button dialog whose body is either a text message or a caller-supplied view placed
 * in a frame. Either constructor inflates a layout that must hold the title, content, cancel, ok
 * and fl_custom_content ids, with ok as a PUIRoundTextView. Button setters make the button visible
 * and attach the caller's listener, and the hide methods remove a button and zero the left margin
 * of the other so it lines up.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;

public class DefaultDialog extends Dialog {
    TextView title;
    TextView content;
    /**
     * Public, so callers can style the OK view directly.
     */
    public PUIRoundTextView ok;
    Button cancel;
    Context mContext;

    private FrameLayout flCustomContent;

    public DefaultDialog(Context context) {
        this(context, R.layout.dialog_default);
    }

    /**
     * A custom resId must keep the same view ids and types, or the casts and later calls fail.
     */
    public DefaultDialog(Context context, int resId) {
        super(context, R.style.defaultDialogTheme);
        setContentView(resId);
        mContext = context;
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        cancel = (Button) findViewById(R.id.cancel);
        ok = (PUIRoundTextView) findViewById(R.id.ok);
        flCustomContent = (FrameLayout) findViewById(R.id.fl_custom_content);
        setCanceledOnTouchOutside(false);
    }

    public void hideTitle() {
        // INVISIBLE keeps the title's space in the layout, while setHideTitle uses GONE to
        // collapse it.
        title.setVisibility(View.INVISIBLE);

    }

    public void setHideTitle() {
        title.setVisibility(View.GONE);
    }

    public void setGoneCancelBtn() {
        cancel.setVisibility(View.GONE);
    }

    public void hideCancelBtn() {
        cancel.setVisibility(View.GONE);
        // Casts to LinearLayout.LayoutParams, so ok must sit directly in a LinearLayout or this
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ok.getLayoutParams();
        layoutParams.leftMargin = 0;
        ok.setLayoutParams(layoutParams);
    }

    public void hideOkBtn() {
        ok.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        layoutParams.leftMargin = 0;
        cancel.setLayoutParams(layoutParams);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        content.setText(text);
    }

    /**
     * Adds the view without clearing the frame, so a second call stacks a second child; the text
     * view is hidden meanwhile.
     */
    public void setCustomContent(View view) {
        flCustomContent.addView(view);
        flCustomContent.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    /**
     * A Spanned argument picks this overload over the CharSequence one, and it switches the body
     * back from custom view to text.
     */
    public void setMessage(Spanned message) {
        content.setText(message);
        flCustomContent.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(CharSequence text, View.OnClickListener onClickListener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(text);
        cancel.setOnClickListener(onClickListener);
        dismiss();
    }

    public void setCancelButton(CharSequence text, int color, View.OnClickListener onClickListener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(text);
        // color must be a color resource id, since it goes through getResources().getColor rather
        // than being used as an ARGB value.
        cancel.setTextColor(mContext.getResources().getColor(color));
        cancel.setOnClickListener(onClickListener);
        dismiss();
    }

    public void setOkButton(CharSequence text, View.OnClickListener onClickListener) {
        ok.setText(text);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(onClickListener);
        dismiss();
    }

    public void setOkButton(CharSequence text, int color, View.OnClickListener onClickListener) {
        ok.setText(text);
        ok.setVisibility(View.VISIBLE);
        ok.setTextColor(mContext.getResources().getColor(color));
        ok.setOnClickListener(onClickListener);
        dismiss();
    }
}
