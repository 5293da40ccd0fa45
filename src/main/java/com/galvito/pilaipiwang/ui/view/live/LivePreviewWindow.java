/*
 * A floating preview window built on BaseFloatingView that hosts a player view passed in by its
 * caller. show() rebuilds its content and places it at an offset computed from the display size
 * read at construction; dismiss() empties the layouts and hides it. Tapping the body reopens
 * LiveRoomWatchActivity for the stored Live, and tapping close posts a LiveEvent and hands off to
 * the DismissCallback.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;

public class LivePreviewWindow extends BaseFloatingView implements View.OnClickListener {

    private PUIFrameLayout view;
    private LinearLayout mSmallLayout;
    private Context mContext;
    private LayoutInflater mInflater;
    private Live live;
    private int screenWidth;
    private int screenHeight;
    private DismissCallback mCallback;

    public LivePreviewWindow(Context context, DismissCallback dismiss) {
        super(context);

        mContext = context;
        mCallback = dismiss;
        mInflater = LayoutInflater.from(context);
        view = (PUIFrameLayout) mInflater.inflate(R.layout.layout_preview_window_floating_view, null);
        view.findViewById(R.id.live_small_view_close).setOnClickListener(this);
        mSmallLayout = (LinearLayout) view.findViewById(R.id.live_small_view_layout);
        // The display size is read once here and reused by every show.
        screenWidth = DeviceUtil.getDisplaySize(context).x;
        screenHeight = DeviceUtil.getDisplaySize(context).y;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public void show(TXCloudVideoView playerView) {
        // Clearing first lets show be called again without adding the layout twice.
        removeAllViews();
        addView(this.view);
        // Leaves the new player view as the only child.
        mSmallLayout.removeAllViews();
        mSmallLayout.addView(playerView);
        showView(this);
        // The position is the display size minus 92dp across and 428dp down, the same on every
        // call.
        setPosition(screenWidth - DeviceUtil.dipToPx(mContext, 92),
                screenHeight - DeviceUtil.dipToPx(mContext, 428));
    }

    public void dismiss() {
        if (mSmallLayout != null) {
            mSmallLayout.removeAllViews();
        }
        if (view != null) {
            // Also strips the inflated layout's children; LivePreviewWindowManager drops this
            // window after dismiss and builds a new one.
            view.removeAllViews();
        }
        hideView();
    }

    @Override
    public void onClick() {
        // With no current activity the tap does nothing.
        Activity mActivity = DeviceUtil.getCurrentActivity();
        if (mActivity != null) {
            Intent intent = LiveRoomWatchActivity.getIntent(mActivity, live, "");
            // An existing LiveRoomWatchActivity in the task is brought to the top and receives the
            // intent rather than a new copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Posted for any view routed here; only the close button also triggers the callback.
        LiveEvent liveEvent = new LiveEvent(16);
        EventBus.getDefault().post(liveEvent);
        if(v.getId() == R.id.live_small_view_close) {
            mCallback.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface DismissCallback {

        void dismiss();
    }

}
