/*
 * A ProgressBar that also draws a white divider at each stored progress value, marking where
 * recording segments end. setTagProgress stores a value once, and deleteLastTag removes the last
 * value and winds the bar back to the previous mark, or to 0. Progress values become x positions
 * through screenRatio, which is recomputed whenever setMax runs.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.sydato.app.lib.log.PPLog;

import java.util.ArrayList;
import java.util.List;

public class RecorderVideoProgress extends ProgressBar{
    private static int STATUS_DOWN = 1;
    private static int STATUS_UP = 1;
    private static final String TAG = "RecorderVideoProgress";

    private int progress = -1;
    private Paint mPaint;
    private float screenRatio;
    private List<Integer> list;
    private float screenWidth;
    private int lastButOne;
    private int ststus;

    public RecorderVideoProgress(Context context) {
        super(context);
        list = new ArrayList<>();
        init();
    }

    public RecorderVideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ArrayList<>();
        init();
    }

    public RecorderVideoProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        list = new ArrayList<>();
        init();
    }

    private void init() {
        mPaint = new Paint();
         screenWidth =  ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        float max = getMax();
        // Pixels per progress unit, based on the display width rather than the view's own width.
        // For example, a 1080 px display with max 100 gives 10.8, so a mark at 25 is drawn at x
        // 270.
        screenRatio = screenWidth / max;
        PPLog.d(TAG,"screenRatio:" + screenRatio +" screenWidth:" + screenWidth + " max:" + getMax());
    }

    @Override
    public synchronized void setMax(int max) {
        // Recomputes the ratio whenever max changes, so existing marks are redrawn at their new
        // positions.
        super.setMax(max);
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        float max1 = getMax();
        screenRatio = screenWidth / max1;

    }

    //用户在开始拍摄后，停止拍摄标记点
    public void setTagProgress(int progress) {
        this.progress = progress;
        // contains compares Integer values, so a repeated value adds no second divider.
        if (!list.contains(progress)) {
            list.add(progress);
        }
        invalidate();
    }

    //删除最后一个标记点
    public void deleteLastTag() {

        // Does nothing when there are no marks.
        int size = list.size();
        if (size > 0) {
            //最后一个标记点
            int reLastZero = list.get(size - 1);
            //删除后默认为 0
            int reLastOne = 0;
            if (list.size() > 1) {
                //最后第二个
                reLastOne = list.get(size - 2);
            }
            lastButOne = reLastOne;
            //移除最后一个标记点
            list.remove(size - 1);
            //前进度条 需要显示的进度
            int increment = reLastZero - lastButOne;
            //前进度条 删除最后一个标记点
            incrementProgressBy(-increment);
            progress = -1;
            invalidate();
        }

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTag(canvas);
    }

    //绘制每一小段的分割线
    private void drawTag(Canvas canvas) {
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < list.size(); i++) {
            int progress = list.get(i);
            float startX = progress * screenRatio;
            // Each divider is a 4 px line from y 0 to 60 px, whatever the bar's height.
            canvas.drawLine(startX, 0, startX, 60, mPaint);
        }

    }


}
