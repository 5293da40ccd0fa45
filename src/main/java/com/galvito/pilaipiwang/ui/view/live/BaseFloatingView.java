/*
 * Hosts a view in its own overlay window through WindowManager, moves that window as the user
 * drags, and on release snaps it to the left or right screen edge, calling onClick when no drag
 * happened. showView builds the window params, adds the view and reads the screen width, so it
 * must run before touch handling or setPosition can use them. hideView removes this view and
 * clears the manager. The gesture callbacks and onTouchEvent share lastX, lastY and isClick.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sydato.app.lib.log.PPLog;

public class BaseFloatingView extends FrameLayout {

    private final static String TAG = "MotionEvent";
    /**
     * Raw screen coordinates of the last down or move event; each scroll moves the window by the
     * distance from them.
     */
    private float lastX, lastY;
    private int screenWidth;
    protected WindowManager mWindowManager;
    protected final Context mContext;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set on down, cleared by any scroll, and read on ACTION_UP to decide whether to call onClick.
     */
    private boolean isClick;
    private GestureDetector mGestureDetector;

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mGestureDetector = new GestureDetector(context,new MyGestureListener());
    }


    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new GestureDetector(context,new MyGestureListener());
    }

    public BaseFloatingView(Context context) {
        super(context);
        mContext = context;
        mGestureDetector = new GestureDetector(context,new MyGestureListener());
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            lastX = e.getRawX();
            lastY = e.getRawY();
            isClick = true;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Raw coordinates are based on the screen, so they stay steady while the window under
            // the finger moves; a down at 100 followed by a move to 130 shifts x by 30.
            float moveX = e2.getRawX();
            float moveY = e2.getRawY();

            float deltaX = moveX - lastX; // 移动的距离
            float deltaY = moveY - lastY;

            // 更新位置参数
            layoutParams.x += deltaX;
            // The float sum is truncated into the int fields, so the sub-pixel part of each step
            // is lost.
            layoutParams.y += deltaY;
            mWindowManager.updateViewLayout(BaseFloatingView.this, layoutParams);

            lastX = moveX;
            lastY = moveY;
            Log.i(TAG, "onScroll lastX: " + lastX + " lastY:" + lastY);
            isClick = false;
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i(TAG, "onSingleTapConfirmed");
            return false;
        }
    }

    protected void showView(View view) {
        this.view = view;
            // Adding an overlay window can throw, for example when the overlay permission is
            // missing.
            try {
                showView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception e){
                Log.e(TAG, "showView failed to add the floating view", e);
                // Not shown: setPosition and hideView then skip it.
                mWindowManager = null;
            }


    }

    protected void showView(View view, int width, int height) {
        PPLog.d("FloatingView","showView");
        int type;


        // API 26 and up needs TYPE_APPLICATION_OVERLAY; API 21 to 25 uses TYPE_PHONE, and API 20
        // or lower uses TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // 利用WindowManger add一个View，就实现了悬浮窗
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = type;
        // Not focusable, so key input stays with the window behind; the watch-outside flag is
        // OR-ed on afterwards.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags|=WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;// 支持透明
        // With this gravity, x and y are offsets from the top-left corner, which the drag and snap
        // math assume.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 左上角对齐
        // A view that already has a parent is not added again; the new params are then kept here
        // but not applied to its window.
        if(view.getParent()==null)mWindowManager.addView(view, layoutParams);

        // Used by the edge snap in onTouchEvent.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    }

    protected void hideView() {
        if (mWindowManager != null) {
            mWindowManager.removeViewImmediate(this);
        }
        mWindowManager = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction()==MotionEvent.ACTION_UP){
            Log.i(TAG,"onTouchEvent.ACTION_UP:"+getLeft());
            // Snaps by the last touch point, not the view's centre: with width 1080, a lift at x
            // 700 puts the window at 1080 minus the view's measured width.
            int center = screenWidth / 2;
            if (lastX < center) {
                layoutParams.x = 0;
            } else {
                layoutParams.x = screenWidth - view.getMeasuredWidth();
            }
            mWindowManager.updateViewLayout(this, layoutParams);
            if(isClick)onClick();
            // ACTION_UP never reaches the gesture detector.
            return super.onTouchEvent(event);
        }


        // Down and move events go to the detector, whose callbacks update the position.
        return mGestureDetector.onTouchEvent(event);
    }

    public void setPosition(int x,int y){
        // Ignored before showView, after hideView, or after a failed show.
        if(layoutParams==null || mWindowManager==null)return;
        layoutParams.x = x;
        layoutParams.y = y;
        mWindowManager.updateViewLayout(this,layoutParams);
    }

    /**
     * Hook for subclasses, run on release when no scroll happened.
     */
    public void onClick(){}
}
