/*
 * A LinearLayout that, when its gradient flag is on, paints a two-colour diagonal gradient over
 * its whole area. The flag comes from the first attribute of the ShareDialogBgView styleable or
 * from setGradient.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;

public class ShareDialogBgView extends LinearLayout {
    private boolean isGradient;

    /**
     * Views created in code start without the gradient until setGradient(true) is called.
     */
    public ShareDialogBgView( Context context ) {
        super(context);
    }

    public ShareDialogBgView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        initParam(context, attrs);
    }

    public ShareDialogBgView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    private void initParam(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareDialogBgView);
        // Index 0 is the first attribute declared in the ShareDialogBgView styleable, and it
        // defaults to false when absent.
        isGradient = ta.getBoolean(0, false);
        ta.recycle();
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
        // invalidate requests a redraw so the new flag takes effect.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isGradient) {
            int width = getWidth();
            int height = getHeight();
            int startColor = getResources().getColor(R.color.text_color_FFCCB8);
            int endColor = getResources().getColor(R.color.text_color_FFCEDC);
            Paint paint = new Paint();
            // The gradient runs from the top-left corner to the bottom-right corner with the two
            // colours spread evenly. It is drawn after super.onDraw, so it covers the view's own
            // background.
            LinearGradient lg = new LinearGradient(0, 0, width, height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);//渐变色
            paint.setShader(lg);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
}
