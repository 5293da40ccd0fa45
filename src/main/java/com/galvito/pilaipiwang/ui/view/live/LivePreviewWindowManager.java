/*
 * Singleton that owns one LivePreviewWindow and one TXLivePlayer for a live shown in a floating
 * preview. setLive stores the live and its smooth pull URL; show() inflates a fresh player view,
 * shows the window with it, starts playback and posts LiveEvent(39). hide() dismisses and drops
 * the window, then stops playback while keeping the player and config for reuse. The window's
 * close callback leads back to hide().
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;

public class LivePreviewWindowManager implements ITXLivePlayListener {
    private static final String TAG = "LivePreviewWindowManager";

    private volatile static LivePreviewWindowManager livePreviewWindowManager;

    private LivePreviewWindow mPreviewWindow;

    private Context mContext;
    private Live live;
    private TXLivePlayer mLivePlayer;
    private TXLivePlayConfig mPlayConfig;
    private TXCloudVideoView mPlayerView;
    private String mPlayUrl;

    /**
     * Double-checked locking on the volatile field creates a single instance from
     * MyApp.getContext().
     */
    public static LivePreviewWindowManager getInstance() {
        if (livePreviewWindowManager == null) {
            synchronized(LivePreviewWindowManager.class) {
                if (livePreviewWindowManager == null)
                    livePreviewWindowManager = new LivePreviewWindowManager(MyApp.getContext());
            }
        }
        return livePreviewWindowManager;
    }

    public static boolean IS_STORE_IN_LIVING = false;

    public LivePreviewWindowManager(Context context) {
        mContext = context;
    }

    public void setLive(Live live) {
        this.live = live;
        // show() plays whatever mPlayUrl holds, so setLive must run first.
        mPlayUrl = live.getPullUrls().getSmooth();
    }

    public void show() {
        // A new player view on every show; startPlayRtmp rebinds the player to it.
        mPlayerView = (TXCloudVideoView) LayoutInflater.from(mContext).inflate(R.layout.layout_live_tx_view, null);
        showOtherPhone(mPlayerView);
        startPlayRtmp();
        LiveEvent event = new LiveEvent(39);
        EventBus.getDefault().post(event);
    }

    private String manufacturer = DeviceUtil.getManufacturer();

    public void hide() {
        hideOtherPhone();
        stopPlayRtmp();
    }

    public boolean isShowWindow() {
        // True from show until hide, since hideOtherPhone nulls the window.
        return mPreviewWindow != null;
    }

    public void setWindowVisible(Boolean isVisible) {
        mPreviewWindow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        PPLog.d(TAG, "event:" + event + " msg:" + param.getString("EVT_MSG"));
    }

    private boolean startPlayRtmp() {
        // Player and config are created on the first play and reused after that.
        if (mLivePlayer == null)
            mLivePlayer = new TXLivePlayer(mContext);
        if (mPlayConfig == null)
            mPlayConfig = new TXLivePlayConfig();
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        // Lets the player adjust its cache time by itself, between 1.0 and 5.0.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
        mPlayConfig.setMaxAutoAdjustCacheTime(5.0f);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.setConfig(mPlayConfig);
        PPLog.d(TAG, "play url:" + mPlayUrl);
        int result = mLivePlayer.startLivePlay(mPlayUrl, 1);
        PPLog.d(TAG, "result:" + result);
        // True only when startLivePlay returns 0; show() ignores the result.
        return result == 0 ? true : false;
    }

    private void stopPlayRtmp() {
        if (mLivePlayer != null) {
            // The listener is cleared first so this manager stops receiving events from the
            // stopped stream.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private void showOtherPhone(TXCloudVideoView playerView) {
        if (mPreviewWindow == null) {
            // The callback calls hide(), which dismisses this window and clears the field.
            mPreviewWindow = new LivePreviewWindow(mContext, new LivePreviewWindow.DismissCallback() {
                @Override
                public void dismiss() {
                    hide();
                }
            });
        }
        // Handed over on every show, so a window already showing opens the live now playing.
        mPreviewWindow.setLive(live);
        mPreviewWindow.show(playerView);
    }

    /**
     * 隐藏预览小窗口
     */
    private void hideOtherPhone() {
        PPLog.d(TAG, "hideOtherPhone");
        if (mPreviewWindow != null) {
            mPreviewWindow.dismiss();
            // Cleared so the next show builds a new window, since dismiss emptied this one's
            // layout.
            mPreviewWindow = null;
        }
    }


}
