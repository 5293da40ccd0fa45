/*
 * A failure page with a retry control that is inflated from a layout. Taps on the retry control
 * are forwarded to an optional OnRetryListener and then recorded by the tracking helper.
 */
package com.galvito.pilaipiwang.ui.view.stateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * ================================================
 * 描述：失败状态页
 * ================================================
 */
public class ErrorStateView extends FrameLayout implements View.OnClickListener {

    /**
     * May stay null, in which case a tap is only tracked.
     */
    private OnRetryListener mListener;

    public void setRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    public ErrorStateView(Context context) {
        super(context);
        // Only the context constructor exists, so this view is built in code rather than from XML.
        LayoutInflater.from(context).inflate(R.layout.view_error_state_layout, this);
        findViewById(R.id.tv_error_state_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tapped view is passed on, so one listener can serve several state views.
            mListener.onRetry(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnRetryListener {
        void onRetry(View v);
    }
}
