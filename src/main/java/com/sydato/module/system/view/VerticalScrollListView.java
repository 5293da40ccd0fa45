/*
 * ViewFlipper that fills its children from a BaseAdapter and cycles through them automatically
 * every 3000 ms, sliding with the system_slide_in and system_slide_out animations. setAdapter
 * rebuilds the children, and pausePlay, resumePlay and destroy stop or restart the flipping.
 */
package com.sydato.module.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.galvito.pilaipiwang.R;

public class VerticalScrollListView extends ViewFlipper {
    private Context mContext;

    public VerticalScrollListView(Context context) {
        this(context, null);
    }

    public VerticalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    private void init() {
        setAutoStart(true);
        // The interval is in milliseconds.
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.system_slide_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.system_slide_out));
    }


    public void setAdapter(BaseAdapter adapter){
        // A null or empty adapter hides the view and keeps the old children. A non-empty adapter
        // makes the view visible again.
        if(adapter==null|| adapter.getCount()<1){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Old children are removed first so repeated setAdapter calls do not pile up rows.
        this.removeAllViews();
        int size= adapter.getCount();
        for (int i = 0; i <size ; i++) {
            // Passes null as convertView, so each row is built fresh, with the flipper itself as
            // the parent given to getView.
            this.addView(adapter.getView(i,null,this));
        }
    }

    /**
     * Returning false means the flipper never intercepts touches, so they reach the child rows.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();
        return false;
    }

    public void pausePlay() {
        stopFlipping();
    }

    public void resumePlay() {
        startFlipping();
    }

    /**
     * Only stops flipping; it leaves the children in place.
     */
    public void destroy(){
        pausePlay();
    }
}
