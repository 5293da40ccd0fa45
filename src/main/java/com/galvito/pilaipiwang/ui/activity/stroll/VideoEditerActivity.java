/*
 * Previews a recorded video from the path passed in the intent, lets the user change the original
 * and background-music volume and a filter, then generates a new output file and hands it to a
 * publish screen. Playback runs through one editor instance whose play, pause, resume and stop
 * calls are gated by the integer mCurrentState, which the phone listener, lifecycle callbacks and
 * buttons all read and write. Pressing done sets the state to 8 and starts generation;
 * onGenerateComplete resets it to 0 and, on success, saves a cover image on an IO thread before
 * routing by mActivityVideoType. onResume starts or resumes playback, onPause pauses and cancels
 * any running generation, and onDestroy releases the editor and unregisters the phone and EventBus
 * listeners.
 */
package com.galvito.pilaipiwang.ui.activity.stroll;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.stroll.BeautyParams;
import com.galvito.pilaipiwang.model.stroll.FilterModel;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.BaseReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.CommonHintDialog;
import com.galvito.pilaipiwang.ui.dialog.video.FilterSettingLayout;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.module.goods.ui.PublishGoodsVideoActivity;
import com.sydato.ppbase.utils.FileUtil;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Preview progress and finish arrive through the anonymous preview listener built in onCreate,
 * which forwards to the two wrapper methods; generation callbacks arrive because
 * startGenerateVideo registers this activity as the generate listener.
 */
public class VideoEditerActivity extends BaseActivity implements View.OnClickListener, TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, TXVideoEditer.TXVideoGenerateListener {
    private static final String TAG = "TAG_VideoEditerActivity";
    private TXVideoEditer mTXVideoEditer;
    private FrameLayout mVideoPlayerLayout;
    private int mVideoResolution;
    private TXVideoEditConstants.TXVideoInfo mVideoInfo;
    /**
     * Read once from the file info in onCreate; it is the cutter end time, so it bounds playback,
     * sets the progress bar maximum, limits the generated range and, divided by 1000, becomes the
     * duration handed to the publish screen.
     */
    private long mVideoDuration;
    /**
     * A fresh path is made for every generation in startGenerateVideo; toPublishActivity reads it
     * both to extract the cover and to pass the output on.
     */
    private String mVideoOutputPath;

    private View musicControl;
    private ImageView ivEmptyMusic;
    private TextView tvEmptyMusic;
    private ImageView ivMusicList;
    private TextView tvMusicList;

    private SeekBar mSeekBarVolume;
    private SeekBar mSeekBarMusciVolume;
    private BeautyParams filterParams;

    private static final int REQUEST_CODE_SELECT_MUSIC = 1;

    private FilterSettingLayout mFilterSettingDialog;
    private FilterModel mCurrnetFilterModel;

    private int mCurrentKey;
    private int mCurrentIndex;
    private BeautyParams mCurrentParams;
    /**
     * Playback and generation state shared by every play method and the phone listener: startPlay
     * sets 1, resumePlay 2, pausePlay 3, stopPlay 4, startGenerateVideo 8, and onGenerateComplete
     * or stopGenerate return it to 0.
     */
    private int mCurrentState;
    private ArrayList<Bitmap> bitmapList;
    private List<String> picPathList;

    private ExProgressDialog mProgressDialog;

    /**
     * Taken from the intent; onDestroy uses it to choose which listeners to clear and whether to
     * cancel or stop before releasing the editor.
     */
    private boolean mNeedProcessVideo;

    private TXPhoneStateListener mPhoneListener;

    private boolean showFragment;
    private BeautyParams mBeautyParams;

    /**
     * Last position reported by preview progress; playVideo uses it in state 6 to continue from
     * where the preview stopped.
     */
    private long mPreviewAtTime;

    private KeyguardManager mKeyguardManager;
    private Handler mMainHandler;

    private RelativeLayout rlEditVideoOption;
    private ProgressBar mPlayVideoProgress;

    private String mRecordProcessedPath; // 待编辑的视频路径

    /**
     * Both volumes only set the starting seek bar positions: 1.0 becomes 100 and 0.5 becomes 50 on
     * a 0 to 100 bar.
     */
    private float mBGMVolume = 1.0f;
    private float mVideoVolume = 0.5f;

    private TextView mTvDone;
    private ImageView ivStop;
    /**
     * Tracks which icon the play/stop button shows; it is toggled by clicks and is kept apart from
     * mCurrentState.
     */
    private boolean isPlaying = true;
    private String mActivitySensors = "0";//神策上报事件需要参数
    /**
     * Chooses the next screen in toPublishActivity: 1 opens the release screen, 2 the edit-release
     * screen, 3 the goods publish screen, and any other value finishes this activity.
     */
    private int mActivityVideoType = 0;
    /**
     * Set by dismissFragment; when it exists it is used as the cover instead of the first frame of
     * the output.
     */
    private File mCoverFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_editer);
        // Starting at 0 makes the first onResume call to playVideo start playback over the whole
        // video.
        mCurrentState = 0;
        mBeautyParams = new BeautyParams();
        // Views are bound before the editor exists, which is why the seek bar listeners in
        // initViews are attached only after their initial progress is set.
        initViews();

        mProgressDialog = new ExProgressDialog(this);
        mProgressDialog.setMessage("处理中...");
        mMainHandler = new Handler(Looper.getMainLooper());
        Intent intent = getIntent();
        //是否重新处理视频
        mNeedProcessVideo = intent.getBooleanExtra("key_video_editer_import", false);
        mRecordProcessedPath = intent.getStringExtra("key_video_editer_path");
        mActivitySensors = intent.getStringExtra("ACTIVITY_Sensors");
        mActivityVideoType = intent.getIntExtra("intent_activity_type", 0);

        // File info is read synchronously from the intent path; its duration feeds every later
        // range calculation.
        mVideoInfo = TXVideoInfoReader.getInstance(this).getVideoFileInfo(mRecordProcessedPath);
        mVideoDuration = mVideoInfo.duration;

        mTXVideoEditer = new TXVideoEditer(this);
        // The preview listener only forwards to this activity's wrapper methods, so looping and
        // progress handling live in onPreviewFinishedWrapper and onPreviewProgressWrapper.
        mTXVideoEditer.setTXVideoPreviewListener(new TXVideoEditer.TXVideoPreviewListener() {
            @Override
            public void onPreviewProgress(int i) {
                onPreviewProgressWrapper(i);
            }

            @Override
            public void onPreviewFinished() {
                onPreviewFinishedWrapper();
            }
        });
        // Preview, thumbnails and generation all work on this one path.
        mTXVideoEditer.setVideoPath(mRecordProcessedPath);
        initPhoneListener();
        prepareVideoView();

        mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        // Registered here for PPEventMessage and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadThumbnail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PPLog.d(TAG, "onActivityResult, request code = " + requestCode);
        // Either of these request codes rebinds the preview to the player layout, whatever the
        // result code.
        if (requestCode == REQUEST_CODE_SELECT_MUSIC || requestCode == 2) {
            initPlayerLayout();
        }
    }

    private void loadThumbnail() {
        // Asks for 9 thumbnails of 100 by 100; each one is stored in the shared wrapper under its
        // timestamp as it arrives.
        mTXVideoEditer.getThumbnail(9, 100, 100, true, new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int i, long timestamp, Bitmap bitmap) {
                TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timestamp, bitmap);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so the activity closes only through the confirm button of the exit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitRecordDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void showExitRecordDialog() {
        final CommonHintDialog dialog = new CommonHintDialog(this);
        dialog.title("录制还未完成，确认退出");
        dialog.hideContent();
        // Confirm dismisses and finishes; cancel only dismisses; both then report the click to the
        // tracking helper.
        dialog.comfireButtonListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).cancelButtonListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    private void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mVideoPlayerLayout;
        // 预览宽高比例
        param.renderMode = 2;
        mTXVideoEditer.initWithPreview(param);
    }

    private void prepareVideoView() {
        initPlayerLayout();
    }

    private void initPhoneListener() {
        // The null check registers the listener only once; onDestroy removes it by listening again
        // with LISTEN_NONE.
        if (mPhoneListener == null) {
            mPhoneListener = new TXPhoneStateListener(this);
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 监听电话状态：来电或通话中时停止视频生成和播放
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<VideoEditerActivity> mEditer;

        public TXPhoneStateListener(VideoEditerActivity editActivity) {
            mEditer = new WeakReference<VideoEditerActivity>(editActivity);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            VideoEditerActivity activity = mEditer.get();
            if (activity == null)
                return;

            // Ringing or off-hook cancels a running generation (state 8) and then stops playback;
            // the idle state is ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (activity.mCurrentState == 8) {
                        activity.stopGenerate();
                    }
                    activity.stopPlay();
                    break;
            }
        }
    }

    /**
     * Extracts and saves a cover image on an IO thread, then on the UI thread dismisses the
     * progress dialog and opens the screen picked by mActivityVideoType with the output path and
     * duration.
     */
    private void toPublishActivity() {
        RxUtil.execute(new HandleSampleImage(this, mVideoOutputPath, new OnBitmapToFileListener() {
            @Override
            public void omComplete(File file, int width, int height) {
                mProgressDialog.dismiss();
                Intent intent;
                // Integer division truncates, so an end time of 15999 gives a duration of 15.
                int duration = new Long(getCutterEndTime() / 1000).intValue();
                switch (mActivityVideoType) {
                    case 1:
                        intent = BaseReleaseActivity.Companion.getIntent(VideoEditerActivity.this, ReleaseActivity.class, mVideoOutputPath, duration);
                        // With CLEAR_TOP, if the target activity is already in the task, the
                        // activities above it, including this one, are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = BaseReleaseActivity.Companion.getIntent(VideoEditerActivity.this, EditReleaseActivity.class, mVideoOutputPath, duration);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 3:
                        startActivity(PublishGoodsVideoActivity.getVideoPath(VideoEditerActivity.this,mVideoOutputPath,duration,mActivitySensors,"2"));
                        break;
                    default:
                        // Any unknown type closes this screen without handing the output to
                        // another one.
                        finish();
                        break;
                }
            }
        }));
    }

    /**
     * Inner class, so it reads mCoverFile and mProgressDialog of the enclosing activity directly;
     * the weak reference is only checked for null before touching the activity.
     */
    private class HandleSampleImage extends RxListener<String, File> {

        private WeakReference<Activity> mWeakReference;

        /**
         * Written on the IO thread from the chosen bitmap and read on the UI thread when the
         * listener is called.
         */
        private int width;

        private int height;

        private OnBitmapToFileListener listener;

        public HandleSampleImage(Activity activity, String videoPath, OnBitmapToFileListener listener) {
            super(videoPath);
            mWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onError(Throwable e) {
            // Any error in the pipeline only closes the progress dialog, on the UI thread, leaving
            // the user on this screen.
            if (mWeakReference.get() == null) return;
            runOnUiThread(() -> mProgressDialog.dismiss());
        }

        @Override
        public File doInIOThread(String s) {
            File video = new File(s);
            // A missing output file yields null, which doInUIThread treats as failure and answers
            // by dismissing the dialog.
            if (!video.exists()) return null;
            Bitmap bitmap;

            // 优先使用选择的封面，否则取视频第一帧
            if (mCoverFile != null && mCoverFile.exists()){
                bitmap = BitmapFactory.decodeFile(mCoverFile.getAbsolutePath());
            }else {
                // Without a chosen cover, the frame at time 0 of the output is taken.
                bitmap = TXVideoInfoReader.getInstance()
                        .getSampleImage(0, s);
            }


            if (bitmap == null) return null;

            // If the activity is gone there is no context to save the file with, so the result is
            // null.
            if (mWeakReference.get() == null) return null;

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            return ImageUtils.bitmapToFile(mWeakReference.get(), bitmap);
        }

        @Override
        public void doInUIThread(RxUtil.RxData<File> result) {
            if (mWeakReference.get() == null) return;

            // Only a non-null file moves on to the listener; a null one closes the dialog and
            // nothing else happens.
            if (result.data != null) {
                if (listener != null) {
                    listener.omComplete(result.data, width, height);
                }
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    private interface OnBitmapToFileListener {
        void omComplete(File file, int width, int height);
    }

    /**
     * UI work is posted to the main thread. Success keeps the dialog open until toPublishActivity
     * has saved the cover; failure closes it and shows the SDK message. Either way the done button
     * is enabled again and the state goes back to 0 so playback can start once more.
     */
    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        runOnUiThread(() -> {
            if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
                toPublishActivity();
            } else {
                mProgressDialog.dismiss();
                PPToast.show("错误:" + result.descMsg);
            }
            mTvDone.setEnabled(true);
            mTvDone.setClickable(true);
            mCurrentState = 0;
        });
    }

    @Override
    public void onGenerateProgress(float p) {
    }

    /**
     * Acts only in states 1, 2, 3 and 6, moving to 4; in 0, 4 or 8 it does nothing, so calling it
     * before generation leaves the state unchanged.
     */
    private void stopPlay() {
        if (mCurrentState == 2 || mCurrentState == 1 || mCurrentState == 6 || mCurrentState == 3) {
            mTXVideoEditer.stopPlay();
            mCurrentState = 4;
        }
    }

    /**
     * The dialog is always dismissed, but the toast, the reset to 0 and the editor cancel happen
     * only while generating (state 8).
     */
    private void stopGenerate() {
        mProgressDialog.dismiss();
        if (mCurrentState == 8) {
            PPToast.show("取消视频生成");
            mCurrentState = 0;
            if (mTXVideoEditer != null) {
                mTXVideoEditer.cancel();
            }
        }
    }

    /**
     * Each path is decoded downsampled within 720 by 1280, kept in bitmapList and added to the
     * wrapper at timestamp 0; a null list returns without creating bitmapList.
     */
    private void decodeFileToBitmap(List<String> picPathList) {
        if (picPathList == null) return;
        bitmapList = new ArrayList<Bitmap>();
        for (int i = 0; i < picPathList.size(); i++) {
            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(picPathList.get(i), 720, 1280);
            bitmapList.add(bitmap);
            TCVideoEditerWrapper.getInstance().addThumbnailBitmap(0, bitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PPLog.d(TAG, "onResume");

        // With isFromUser false this starts from 0 or 4, resumes from 3, and pauses from 1 or 2.
        playVideo(false);
    }

    /**
     * Picks the action from mCurrentState: 0 or 4 play the whole range, 1 or 2 pause unless the
     * user asked (then they restart), 3 resumes, and 6 continues from mPreviewAtTime.
     */
    private void playVideo(boolean isFromUser) {
        TXCLog.i(TAG, "editer_ib_play clicked, mCurrentState = " + mCurrentState);

        if (mCurrentState == 0 || mCurrentState == 4) {
            startPlay(getCutterStartTime(), getCutterEndTime());
        } else if (mCurrentState == 2 || mCurrentState == 1) {
            if (!isFromUser) {
                pausePlay();
            } else {
                // playActivity disappear and appear
                // start play from stopping
                startPlay(getCutterStartTime(), getCutterEndTime());
            }
        } else if (mCurrentState == 3) {
            resumePlay();
        } else if (mCurrentState == 6) {

            // Position strictly inside the range, or a user request, continues from it: with
            // duration 10000 and position 4000, forward play runs 4000 to 10000 and reverse runs 0
            // to 4000; positions at 0 or at the end replay the full range.
            if ((mPreviewAtTime < getCutterEndTime() && mPreviewAtTime > getCutterStartTime()) || isFromUser) {
                if (!TCVideoEditerWrapper.getInstance().isReverse()) {
                    startPlay(mPreviewAtTime, getCutterEndTime());
                } else {
                    startPlay(getCutterStartTime(), mPreviewAtTime);
                }
            } else {
                startPlay(getCutterStartTime(), getCutterEndTime());
            }
        }
    }

    /**
     * Start and end cover the whole video (0 to duration), so playback and generation never trim.
     */
    private long getCutterStartTime() {
        return 0;
    }

    private long getCutterEndTime() {
        return mVideoDuration;
    }

    private void startPlay(long startTime, long endTime) {
        startPlay(startTime, endTime, true);
    }

    /**
     * Starts only from 0, 4 or 6 and moves to 1; other states are ignored.
     */
    private void startPlay(long startTime, long endTime, boolean restart) {
        if (mCurrentState == 0 || mCurrentState == 4 || mCurrentState == 6) {
            mTXVideoEditer.startPlayFromTime(startTime, endTime);
            mCurrentState = 1;
            if (restart) {
                mPlayVideoProgress.setProgress(0);
                // Progress callbacks write absolute times, so a maximum of endTime keeps the bar
                // in proportion to the position in the video.
                mPlayVideoProgress.setMax((int) endTime);
            }

        }
    }

    private void resumePlay() {
        // Resume only works from paused (3) and moves to 2.
        if (mCurrentState == 3) {
            mTXVideoEditer.resumePlay();
            mCurrentState = 2;
        }
    }

    private void pausePlay() {
        // Pause only works from 1 or 2 and moves to 3, so resumePlay can later continue.
        if (mCurrentState == 2 || mCurrentState == 1) {
            mTXVideoEditer.pausePlay();
            mCurrentState = 3;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();//暂停播放
        // Leaving the screen during generation cancels it, so the output is abandoned rather than
        // finished in the background.
        if (mCurrentState == 8) {
            stopGenerate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }

        // Without reprocessing, thumbnail and process listeners are cleared and the editor
        // cancelled before release; otherwise playback is stopped and the generate listener
        // cleared. Both branches release and null the editor.
        if (!mNeedProcessVideo) {
            if (mTXVideoEditer != null) {
                mTXVideoEditer.setThumbnailListener(null);
                mTXVideoEditer.setVideoProcessListener(null);
                mTXVideoEditer.cancel();
                mTXVideoEditer.release();
                mTXVideoEditer = null;
            }
        } else {
            if (mTXVideoEditer != null) {
                stopPlay();
                mTXVideoEditer.setVideoGenerateListener(null);
                mTXVideoEditer.release();
                mTXVideoEditer = null;
            }
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPreviewProgressWrapper(int time) {
        // Stored for resuming in state 6, and written straight to the bar whose maximum startPlay
        // set.
        mPreviewAtTime = time;
        mPlayVideoProgress.setProgress(time);
    }

    private void restartPlay() {
        // Stopping first moves any playing or paused state to 4, which startPlay accepts; during
        // generation both calls do nothing.
        stopPlay();
        startPlay(getCutterStartTime(), getCutterEndTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {
        if (event == null) return;
        // An event of type 2 closes this screen; delivery is on the main thread.
        if (event.getType() == 2) {
            finish();
        }
    }

    @Override
    public void onPreviewFinishedWrapper() {
        TXCLog.d(TAG, "---------------onPreviewFinished-----------------");

        // Playback loops from the start unless the state is 6 or showFragment is set.
        if (mCurrentState == 6) {
            return;
        }

        if (showFragment) {
            return;
        }
        restartPlay();
    }

    /**
     * Clicks from several views go to onClick, where only the done, back and play/stop ids take an
     * action; all clicks are then reported to the tracking helper.
     */
    private void initViews() {
        ivMusicList = (ImageView) findViewById(R.id.iv_video_select_music);
        tvMusicList = (TextView) findViewById(R.id.tv_video_select_music);
        ivEmptyMusic = (ImageView) findViewById(R.id.iv_empty_music);
        tvEmptyMusic = (TextView) findViewById(R.id.tv_empty_music);
        findViewById(R.id.ll_beauty_filter).setOnClickListener(this);
        ivStop = (ImageView) findViewById(R.id.iv_stop_or_play);
        ivStop.setOnClickListener(this);
        mPlayVideoProgress = (ProgressBar) findViewById(R.id.pb_video_play_progress);
        rlEditVideoOption = (RelativeLayout) findViewById(R.id.rl_edit_video_option);
        musicControl = findViewById(R.id.include_edit_video_music_control);
        mVideoPlayerLayout = (FrameLayout) findViewById(R.id.fl_play_view_content);
        findViewById(R.id.ll_edit_video_no_music).setOnClickListener(this);
        findViewById(R.id.ll_edit_video_to_music).setOnClickListener(this);
        findViewById(R.id.iv_close_music_control).setOnClickListener(this);
        findViewById(R.id.iv_select_music).setOnClickListener(this);
        findViewById(R.id.iv_edit_video_back).setOnClickListener(this);
        mTvDone = (TextView) findViewById(R.id.tv_edit_video_next);
        mFilterSettingDialog = (FilterSettingLayout) findViewById(R.id.ll_filter_setting);
        mTvDone.setOnClickListener(this);

        mSeekBarVolume = (SeekBar) findViewById(R.id.seekbar_video_volume);
        mSeekBarVolume.setMax(100);
        // Progress is set before the listener is attached, so no callback reaches the editor,
        // which onCreate has not created yet.
        mSeekBarVolume.setProgress((int) (mVideoVolume * 100.0f));
        mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar value 0 to 100 maps to 0.0 to 1.0, e.g. 50 becomes 0.5.
                mTXVideoEditer.setVideoVolume(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mSeekBarMusciVolume = (SeekBar) findViewById(R.id.seekbar_music_volume);
        mSeekBarMusciVolume.setMax(100);
        mSeekBarMusciVolume.setProgress((int) (mBGMVolume * 100.0f));
        mSeekBarMusciVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping for background music: 75 becomes 0.75.
                float volume = progress / 100.0f;
                PPLog.d("ddddddd", "volume:" + volume);
                mTXVideoEditer.setBGMVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_video_next:
                PPLog.d("videoEdit", "startGenerateVideo");
                startGenerateVideo();
                break;
            case R.id.iv_edit_video_back:
                showExitRecordDialog();
                break;
            case R.id.iv_stop_or_play:
                // The icon and isPlaying always flip, but pausePlay and resumePlay act only in
                // their matching states, e.g. after a call has left the state at 4 the resume does
                // nothing.
                if (isPlaying) {
                    isPlaying = false;
                    pausePlay();
                    ivStop.setImageResource(R.drawable.icon_stroll_edit_video_start_music);
                } else {
                    isPlaying = true;
                    resumePlay();
                    ivStop.setImageResource(R.drawable.icon_stroll_edit_video_stop_music);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setFilterSettingDialog() {
        // Only onBeautyParamsChange reacts: it keeps a clone in mCurrentParams and applies the
        // change to the editor; onSelect and onClose are empty.
        mFilterSettingDialog.setBeautyParamsChangeListener(new FilterSettingLayout.IOnBeautyParamsChangeListener() {
            @Override
            public void onSelect(BeautyParams paramsData, int currentKey, FilterModel paramsModel) {

            }

            @Override
            public void onClose(BeautyParams paramsData, int key) {
            }

            @Override
            public void onBeautyParamsChange(BeautyParams beautyParams, int key) {
                try {
                    mCurrentParams = beautyParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                setBeautyParams(beautyParams, key);
            }
        });
        // The current settings are read back from the layout first so the panel opens showing
        // them.
        getBeautyParams();
        mFilterSettingDialog.show(mCurrentParams, mCurrentKey, mCurrnetFilterModel);
    }

    /**
     * Reads params, key and filter model from the settings layout, keeps clones for reopening the
     * panel, and applies the filter bitmap with a special ratio of 1.0 when params are present.
     */
    private void getBeautyParams() {
        BeautyParams params = mFilterSettingDialog.getBeautyParams();
        mCurrentKey = mFilterSettingDialog.getBeautyKey();

        FilterModel filterModel = mFilterSettingDialog.getFilterModel();

        try {
            mCurrentParams = params.clone();
            if (filterModel != null) {
                mCurrnetFilterModel = filterModel.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        filterParams = params;
        if (filterParams != null) {
            mTXVideoEditer.setFilter(filterParams.mFilterBmp);
            mTXVideoEditer.setSpecialRatio(1.0f);
        }
    }

    /**
     * Key 2 copies the white level and applies it; key 5 copies the filter bitmap, level and
     * index, then applies a ratio and the filter. Other keys change nothing.
     */
    private void setBeautyParams(BeautyParams params, int key) {
        float specialRatio;
        switch (key) {
            case 2:
                mBeautyParams.mWhiteLevel = params.mWhiteLevel;
                if (mTXVideoEditer != null) {
                    mTXVideoEditer.setBeautyFilter(5,
                            mBeautyParams.mWhiteLevel);
                }
                break;
            case 5:
                mBeautyParams.mFilterBmp = params.mFilterBmp;
                mBeautyParams.mBeautyLevel = params.mBeautyLevel;
                mCurrentIndex = params.filterIndex;
                if (mTXVideoEditer != null) {
                    // Levels above 10 are read on a 0 to 100 scale and others on 0 to 10: 60 gives
                    // 0.6, 7 gives 0.7 and 10 gives 1.0.
                    if (params.mBeautyLevel > 10) {
                        specialRatio = (float) params.mBeautyLevel / 100.f;
                    } else {
                        specialRatio = (float) params.mBeautyLevel / 10.f;
                    }
                    mTXVideoEditer.setSpecialRatio(specialRatio);
                    mTXVideoEditer.setFilter(params.mFilterBmp);
                }
                break;
        }
    }

    /**
     * Order matters: the filter is reread so the output uses the current choice, preview is
     * stopped and editor work cancelled, then the state becomes 8 so onPause and the phone
     * listener can cancel, and the done button stays disabled until onGenerateComplete.
     */
    private void startGenerateVideo() {
        getBeautyParams();//生成前再次去取一遍当前使用的滤镜参数
        stopPlay();

        mTXVideoEditer.cancel();

        mCurrentState = 8;
        mTvDone.setEnabled(false);
        mTvDone.setClickable(false);

        mVideoOutputPath = FileUtil.generateVideoPath();

        // The dialog cannot be closed by touching outside, so generation ends only through
        // completion, onPause or a phone call.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // The whole video from 0 to its duration is generated, with this activity receiving the
        // result.
        mTXVideoEditer.setCutFromTime(getCutterStartTime(), getCutterEndTime());
        mTXVideoEditer.setVideoGenerateListener(this);
        mTXVideoEditer.setVideoBitrate(9600);
        mTXVideoEditer.generateVideo(3, mVideoOutputPath);
    }

    /**
     * A null cover keeps any cover already chosen; a non-null one is used by HandleSampleImage if
     * its file exists.
     */
    public void dismissFragment(File coverFile) {
        if (coverFile != null) {
            this.mCoverFile = coverFile;
        }
    }
}
