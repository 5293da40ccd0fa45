/*
 * TextView with outlined text. It first draws the text layout with a thick white stroke, 4 dp
 * wide, and then lets TextView draw the text normally on top.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带描边的文字（礼物数量 X3）：先用描边色粗笔画一遍文字轮廓，再按原文字色画正文。
 */
public class MagicTextView extends AppCompatTextView {

    private static final int STROKE_COLOR = 0xFFFFFFFF;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout there is nothing to outline, so only the normal draw runs.
        if (getLayout() != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            paint.setColor(STROKE_COLOR);
            int save = canvas.save();
            // The layout draws from its own origin; translating by the compound left padding and
            // the extended top padding puts the outline where TextView places the text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restoreToCount(save);
            // The style goes back to fill so the normal draw is not stroked.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
