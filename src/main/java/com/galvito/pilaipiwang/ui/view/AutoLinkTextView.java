/*
 * TextView that reports a touch as handled only when a clickable span lies in the current
 * selection range, so touches on plain text are left for parent views.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * desc : 自动识别链接的TextView
 */
public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first so link clicks and selection changes still take effect; its
        // own return value is discarded.
        super.onTouchEvent(event);

        CharSequence text = getText();
        SpannableString sp = new SpannableString(text);

        ClickableSpan[] links = sp.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);

        // Returning false for text without a link in range lets the touch go to an enclosing view.
        return (links.length != 0);
    }
}
