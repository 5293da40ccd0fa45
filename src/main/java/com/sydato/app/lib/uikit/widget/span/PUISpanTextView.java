package com.sydato.app.lib.uikit.widget.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that puts icons (bitmaps or drawable resources) and coloured words into its text at
 * given character positions. The spans of its {@link SpanConfig} are inserted one after the other,
 * each at its position in the text built so far, so a later span at 0 comes before an earlier one.
 * Icons are scaled to the text height. Setting a new text keeps the spans.
 */
public class PUISpanTextView extends AppCompatTextView {

    /** The spans to put into the text, in the order they are inserted. */
    public static class SpanConfig {
        final List<Object[]> spans = new ArrayList<>();

        public SpanConfig addSpan(Bitmap bitmap, int position) {
            if (bitmap != null) {
                spans.add(new Object[]{bitmap, position});
            }
            return this;
        }

        public SpanConfig addSpan(int drawableRes, int position) {
            if (drawableRes != 0) {
                spans.add(new Object[]{drawableRes, position});
            }
            return this;
        }

        public SpanConfig addSpan(String text, int color, int position) {
            if (text != null && !text.isEmpty()) {
                spans.add(new Object[]{text, position, color});
            }
            return this;
        }

        public void clear() {
            spans.clear();
        }

        public int size() {
            return spans.size();
        }
    }

    // No initialisers: TextView's constructor already calls setText before they would run.
    private SpanConfig mSpanConfig;
    private CharSequence mRawText;
    private boolean mRendering;

    private SpanConfig config() {
        if (mSpanConfig == null) {
            mSpanConfig = new SpanConfig();
        }
        return mSpanConfig;
    }

    public PUISpanTextView(Context context) {
        super(context);
    }

    public PUISpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PUISpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpanConfig(SpanConfig config) {
        mSpanConfig = config;
        render();
    }

    public SpanConfig getSpanConfig() {
        return mSpanConfig;
    }

    public void clearSpanConfig() {
        mSpanConfig = null;
        render();
    }

    public void setSpan(Bitmap bitmap, int position) {
        config().addSpan(bitmap, position);
        render();
    }

    public void setSpan(int drawableRes, int position) {
        config().addSpan(drawableRes, position);
        render();
    }

    public void setSpan(String text, int color, int position) {
        config().addSpan(text, color, position);
        render();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mRendering) {
            super.setText(text, type);
            return;
        }
        mRawText = text == null ? "" : text;
        render();
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder(mRawText == null ? "" : mRawText);
        if (mSpanConfig != null) {
            int size = (int) getTextSize();
            for (Object[] span : mSpanConfig.spans) {
                int position = Math.max(0, Math.min((Integer) span[1], builder.length()));
                if (span[0] instanceof String) {
                    String text = (String) span[0];
                    builder.insert(position, text);
                    builder.setSpan(new ForegroundColorSpan((Integer) span[2]), position,
                            position + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continue;
                }
                Drawable drawable = span[0] instanceof Bitmap
                        ? new BitmapDrawable(getResources(), (Bitmap) span[0])
                        : ContextCompat.getDrawable(getContext(), (Integer) span[0]);
                if (drawable == null) {
                    continue;
                }
                int w = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                        ? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
                drawable.setBounds(0, 0, w, size);
                // The icon stands on one character, followed by a space.
                builder.insert(position, "  ");
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), position, position + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mRendering = true;
        try {
            super.setText(builder, BufferType.SPANNABLE);
        } finally {
            mRendering = false;
        }
    }

    private float mDisableAlpha = -1f;

    /** Alpha shown while disabled (enabled is opaque); unset, enabling leaves alpha alone. */
    public void setDisableAlpha(float alpha) {
        mDisableAlpha = alpha;
        setAlpha(isEnabled() ? 1f : alpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mDisableAlpha >= 0) {
            setAlpha(enabled ? 1f : mDisableAlpha);
        }
    }
}
