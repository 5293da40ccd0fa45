/*
 * Plays a muted live pull stream into one reused video view for a bounded time, then stops it and
 * tells a listener. startPlay stops the current stream, clears and reuses the single view, builds
 * a fresh player and schedules the stop task on a main-thread handler before starting the stream.
 * The stop task, startPlay and destroy share the handler, the player field and the soft listener
 * reference. destroy cancels the pending stop, stops the player, releases the view and clears the
 * listener reference.
 */
package com.galvito.pilaipiwang.tencent.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.SoftReference;

/**
 * 直播预览播放器
 */
public class LivePreviewConfig {

    /* 上下文 */
    private Context mContext;

    /* 腾讯直播播放器 */
    private TXLivePlayer mTxLivePlayer;

    /* 腾讯直播预览视图 */
    private TXCloudVideoView mTxCloudVideoView;

    /* 主线程handler，用于延时停止播放 */
    private Handler mMainHandler;

    /* 播放结束监听 */
    private SoftReference<OnPlayEndListener> mOnPlayEndListener;

    /**
     * The handler is bound to the main looper, so the delayed stop task runs on the main thread
     * whichever thread builds this object.
     */
    public LivePreviewConfig(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始播放直播流
     *
     * @param playUrl     播放地址(pull流)
     * @param playTime    播放时长毫秒，3000~20000
     * @param endListener 播放结束监听，播放时长到达后停止播放时使用该监听去修改ui
     * @return {@link TXCloudVideoView}
     */
    public TXCloudVideoView startPlay(String playUrl, long playTime, OnPlayEndListener endListener) {
        // The range check comes before the URL check, so an out-of-range time throws even for an
        // empty URL; 2999 or 20001 throws, while 3000 and 20000 pass.
        if (playTime < 3 * 1000 || playTime > 20 * 1000) {
            throw new IllegalArgumentException("play time must between (3~20) * 1000ms");
        }
        if (mContext == null || TextUtils.isEmpty(playUrl)) {
            return null;
        }
        // Stops the previous stream before its view is cleared and handed to a new player.
        stopCurrentPlay();
        TXCloudVideoView videoView = makeSureCloudVideoView();
        videoView.clearLastFrame(true);
        TXLivePlayer livePlayer = makeSureLivePlayer();
        livePlayer.setPlayerView(videoView);
        // Cancelling the pending stop first keeps only one timer alive: a second call 2 s into a
        // 10 s play replaces the old deadline with the new playTime.
        mMainHandler.removeCallbacks(mStopPlayTask);
        // Held softly, so if the listener object has been collected by the time the stop task
        // runs, no callback is made.
        mOnPlayEndListener = new SoftReference<>(endListener);
        mMainHandler.postDelayed(mStopPlayTask, playTime);
        livePlayer.startLivePlay(playUrl, 1);
        // Detaches the view from its old container so the caller can add it elsewhere; Android
        // throws if a view that still has a parent is added to another one.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        return videoView;
    }

    /**
     * 停止当前播放
     */
    public void stopCurrentPlay() {
        if (mTxLivePlayer != null) {
            mTxLivePlayer.pause();
            mTxLivePlayer.stopPlay(true);
        }
    }

    /**
     * True only when a player exists and is currently playing.
     */
    public boolean isPlayer() {
        return mTxLivePlayer != null && mTxLivePlayer.isPlaying();
    }


    /**
     * 确保返回一个可用的{@link TXCloudVideoView}实例
     *
     * @return {@link TXCloudVideoView}
     */
    private TXCloudVideoView makeSureCloudVideoView() {
        // The view is created once and reused across plays, sized to fill its parent.
        if (mTxCloudVideoView == null) {
            mTxCloudVideoView = new TXCloudVideoView(mContext);
            mTxCloudVideoView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mTxCloudVideoView;
    }

    /**
     * 返回一个被设置了各种属性的{@link TXLivePlayer}实例
     *
     * @return {@link TXLivePlayer}
     */
    private TXLivePlayer makeSureLivePlayer() {
        // A new player is created on every call; the old one is stopped first so two players never
        // drive the same view.
        if (mTxLivePlayer != null) {
            mTxLivePlayer.stopPlay(true);
        }
        mTxLivePlayer = new TXLivePlayer(mContext);
        mTxLivePlayer.setRenderMode(0);
        mTxLivePlayer.setRenderRotation(0);
        //直播时不设置播放声音
        mTxLivePlayer.setMute(true);
        mTxLivePlayer.enableHardwareDecode(true);
        return mTxLivePlayer;
    }

    /**
     * Cancelling the stop task first keeps it from firing on a stopped player and calling the
     * listener after teardown.
     */
    public void destroy() {
        mMainHandler.removeCallbacks(mStopPlayTask);
        if (mTxLivePlayer != null) {
            mTxLivePlayer.stopPlay(true);
        }
        if (mTxCloudVideoView != null) {
            mTxCloudVideoView.onDestroy();
        }
        if (mOnPlayEndListener != null) {
            mOnPlayEndListener.clear();
        }
    }

    private Runnable mStopPlayTask = new Runnable() {
        @Override
        public void run() {
            // mTxLivePlayer is read without a null check; the task is only posted in startPlay
            // after makeSureLivePlayer has set the field.
            if (mTxLivePlayer.isPlaying()) {
                mTxLivePlayer.stopPlay(true);
            }
            // The listener is called whether or not the stream was still playing when the time ran
            // out.
            if (mOnPlayEndListener != null && mOnPlayEndListener.get() != null) {
                mOnPlayEndListener.get().onPlayEnd();
            }
        }
    };

    public interface OnPlayEndListener {
        void onPlayEnd();
    }
}
