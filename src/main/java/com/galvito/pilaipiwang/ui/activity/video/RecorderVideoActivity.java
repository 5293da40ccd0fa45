/*
 * Records a video in pausable segments with a camera preview, optional background music and a
 * progress bar, then opens PreviewVideoActivity with the result. Start, pause and resume clicks
 * drive one TXUGCRecord instance. A Timer posts UPDATE_PROGRESS every 100 ms to mHandler, which
 * advances mCurrentProgress on the main thread and finishes automatically at MAX_TIME. Each
 * finished segment arrives in onRecordComplete, which appends its path to mRecordPath. "Next"
 * either previews a single segment or joins several with TXVideoJoiner and previews after
 * onJoinComplete. The click path and these callbacks share the flags mRecording, mPause,
 * videoHandle, isClickNext and isLessThanFiveSeconds, and onCreate must run initView before init
 * because init writes to the progress views.
 */
package com.galvito.pilaipiwang.ui.activity.video;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.live.RecorderVideoProgress;
import com.sydato.app.biz.flutter.eventbus.RecordSuccessModel;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.FileUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderVideoActivity extends BaseActivity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener, TXVideoJoiner.TXVideoJoinerListener {

    private static final String TAG = "RecorderVideoActivityTag";
    private static final int UPDATE_PROGRESS = 0x01;
    private static final int MSG_RECORDER_COMPLETE = 0x2;
    private static final int MSG_RECORDER_COMPLETE_NEXT = 0x03;
    private static final int MIN_RECORD_TIME = 100;

    /**
     * Total recording length in ms. init replaces it with the BGM duration when a music path is
     * supplied, and the progress handler compares mCurrentProgress against it to finish
     * automatically.
     */
    private int MAX_TIME = 300000;
    private RecorderVideoProgress mVideoProgress;
    private TextView mTvRecorderTime;
    /**
     * 腾讯实例
     */
    private TXCloudVideoView mVideoView;
    /**
     * Created in init, or lazily in startRecord, and released and set to null in onDestroy.
     */
    private TXUGCRecord mTXCameraRecord = null;
    private boolean mFront = false;

    private ExProgressDialog mDialog;
    private String currentModel;
    private DefaultDialog deleteDialog;
    /**
     * Start and pause timestamps read by isLessThanRecordTime: startRecord sets the first and
     * pauseRecord sets the second.
     */
    private long mStartRecordTimeStamp = 0;
    private long mPauseReocrdTimeStamp = 0;

    private TXRecordCommon.TXRecordResult mTXRecordResult = null;

    private int lastProgress;
    /**
     * Recorded milliseconds across kept segments. Each tick adds 100, and the value is read back
     * from the progress bar whenever a segment is dropped.
     */
    private int mCurrentProgress = 0;
    private boolean mStartPreview = false;
    private boolean mPause = false;
    /**
     * Set by stopRecord and cleared in onRecordComplete; while it is true, next() shows a toast
     * instead of continuing.
     */
    private boolean videoHandle;

    /**
     * 是否正在录制中。
     */
    private boolean mRecording;
    private PUIFrameLayout mPuiFlLayoutStart;
    private PUIFrameLayout mPuiFlLayoutStop;
    private PUIFrameLayout mPuiFlLayoutController;

    // 保存分段视频路径集合
    private ArrayList<String> mRecordPath = new ArrayList<>();

    /**
     * Non-null only while ticking. Start and resume create it only when it is null, and stop,
     * pause and destroy cancel it and set it to null, so at most one ticker runs at a time.
     */
    private Timer mTimer;

    /**
     * 是否点击的下一步。如果是“下一步”按钮触发的录制暂停操作，当录制完成的时候，文件生成完成则跳转到视频预览页面。
     */
    private boolean isClickNext;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
    private AudioManager mAudioManager;
    private AnimatorSet animatorSet;//按钮动画
    /**
     * Set by stopRecord from isLessThanRecordTime; onRecordComplete drops the finished segment
     * when it is true.
     */
    private boolean isLessThanFiveSeconds;
    private boolean isSatisfyRecordTime;//是否满足录制的时间
    /**
     * Cleared in onResume, then set either to the joined output file or to the first segment's
     * path.
     */
    private String mVideoOutputPath;
    //自定义打开录制界面方式
    //编辑页面=2，预览界面=3
    public int srcType = SRC_TYPE_RELEASE;
    public static final int SRC_TYPE_RELEASE = 1;
    public static final int SRC_TYPE_EDIT = 2;
    public static final int SRC_TYPE_PREVIEW = 3;
    public static final int SRC_TYPE_FLUTTER = 4;
    /**
     * Extra key written by getIntent(Context, int).
     */
    private static final String SRC_TYPE = "src_type";
    private String mCoverPath;
    //该机型录制视频有问题
    private static final String ERROR_DEVICE = "HM NOTE 1S";
    private String endTimeStr;
    //音乐播放
    String mVoicePath = "";
    /**
     * Filled by injection, but init then replaces it with MAX_TIME or the BGM duration, so from
     * then on it is the total length in ms used for the label, the bar max and BGM seeking.
     */
    Integer milliseconds = 300;
    String mExplainDesc = "";

    /**
     * 录制成功后，会用到 eventbus，接收到 eventbus 后通知要关闭该 activity
     *
     * @param successModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordSuccessModel successModel) {
        // Closes this screen when a RecordSuccessModel event is posted on the bus.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);

        // Injection must come before init, because init reads mVoicePath to decide on BGM and the
        // total length.
        ARouter.getInstance().inject(this);
        initView();
        init();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // When permissions are missing, checkPermission sends a request, and the preview starts
        // later from onRequestPermissionsResult once all are granted.
        if (checkPermission()) {
            startCameraPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every return to this screen, for example back from the preview. This keeps an
        // earlier "next" from forwarding again and lets startRecord run again.
        isClickNext = false;
        isSatisfyRecordTime = false;
        mVideoOutputPath = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing mStartPreview lets onStart restart the preview when the screen returns.
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mStartPreview = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PPLog.d(TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTXCameraRecord != null) {
            if (!TextUtils.isEmpty(mVoicePath)) {
                mTXCameraRecord.stopBGM();
            }
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            // Recorder-held part files are deleted before the recorder is released and dropped.
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
        }
        abandonAudioFocus();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops pending ticks and delayed complete or next messages so they do not run against
        // released views and recorder.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request code used in checkPermission. Any denied entry returns without
        // starting the preview.
        if (requestCode == 100) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startCameraPreview();
        }
    }

    /**
     * Reached from the progress handler once MAX_TIME is hit. It marks the length as satisfied,
     * which blocks startRecord, and sets isClickNext so onRecordComplete forwards to preview. It
     * then pauses and, MIN_RECORD_TIME ms later, stops through MSG_RECORDER_COMPLETE.
     */
    private void recorderComplete() {
        isSatisfyRecordTime = true;
        isClickNext = true;
        pauseRecord();
        mHandler.sendEmptyMessageDelayed(MSG_RECORDER_COMPLETE, MIN_RECORD_TIME);

    }

    /**
     * Returns true below API 23. Otherwise it collects whichever of storage, camera and microphone
     * are not granted, requests them with code 100, and returns false if any were missing.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionlist = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissionlist.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                permissionlist.add("android.permission.CAMERA");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                permissionlist.add("android.permission.RECORD_AUDIO");
            }
            if (permissionlist.size() != 0) {
                String[] strings = permissionlist.toArray(new String[0]);
                ActivityCompat.requestPermissions(this, strings, 100);
                return false;
            }
        }
        return true;
    }


    private void startCameraPreview() {
        // Both onStart and the permission callback call this method, so the flag keeps the preview
        // from starting twice.
        if (mStartPreview) {
            return;
        }
        mStartPreview = true;
        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        simpleConfig.videoQuality = 3;
        //镜头前后
        simpleConfig.isFront = mFront;
        //10分钟，单位毫秒  max_duration
        simpleConfig.maxDuration = 600000;
        // mTXCameraRecord is created in init during onCreate, which runs before onStart.
        mTXCameraRecord.startCameraSimplePreview(simpleConfig, mVideoView);
    }

    //初始化设置
    private void init() {

        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
            mTXCameraRecord.setRecordSpeed(2);
            mTXCameraRecord.setAspectRatio(0);
            //设置画面填充模式：0 裁剪填充；1 留白填充
            mTXCameraRecord.setVideoRenderMode(0);
            mTXCameraRecord.setVideoRecordListener(this);

        }

        // Without music the total is MAX_TIME. With music, the duration returned by setBGM becomes
        // both MAX_TIME and milliseconds, so recording ends when the track ends.
        if (TextUtils.isEmpty(mVoicePath)) {
            milliseconds = MAX_TIME;
        } else {
            int duration = mTXCameraRecord.setBGM(mVoicePath);
            MAX_TIME = milliseconds = duration;
            mTXCameraRecord.setBGMVolume(1f);

        }
        // Example: 300000 ms gives 300 s, formatSeconds gives "05:00", and the label reads "0:00 /
        // 05:00".
        endTimeStr = formatSeconds(milliseconds / 1000);
        String timeStr = String.format("0:00 / %s", endTimeStr);
        mTvRecorderTime.setText(timeStr);
        // The bar's max is in ms, so tags set from mCurrentProgress use the same units.
        mVideoProgress.setMax(milliseconds);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("合成中...");
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 从拍短视频跳转
     */
    public static Intent getIntent(Context context, int src_type) {
        Intent intent = new Intent(context, RecorderVideoActivity.class);
        intent.putExtra(SRC_TYPE, src_type);
        return intent;
    }

    /**
     * Example: 125 s gives m=2, s=5 and "02:05"; minutes are not capped at 59.
     */
    private String formatSeconds(int time) {
        int m = time / 60;
        int s = time % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Created during field initialisation on the activity's thread, so Timer ticks from the
     * background thread reach the views through this handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Each tick counts as 100 ms, matching the timer period; progress is the tick
                    // count times 100, not wall-clock time.
                    mCurrentProgress += 100;
                    mVideoProgress.setProgress(mCurrentProgress);
                    // Example: when mCurrentProgress reaches 300000 with no music,
                    // recorderComplete pauses and schedules the stop, and the label still updates
                    // for this tick.
                    if (mCurrentProgress >= MAX_TIME) {
                        recorderComplete();
                    }

                    String progress = String.format("%s / %s", formatSeconds(mCurrentProgress / 1000), endTimeStr);
                    mTvRecorderTime.setText(progress);
                    break;
                case MSG_RECORDER_COMPLETE:
                    stopRecord(false);
                    break;
                case MSG_RECORDER_COMPLETE_NEXT:
                    recorderNext();
                    break;
            }

            return false;
        }
    });

    private void startRecord() {
        // Once the full length is reached, no new segment starts until deleteFrame or onResume
        // clears the flag.
        if (isSatisfyRecordTime) {
            PPToast.show(getString(R.string.satisfy_recorder_video_time));
            return;
        }

        // Only shows a toast; execution continues to the recorder.
        if (MyApp.getInstance().getVideoDownPath() == null) {
            PPToast.show("没有SD卡无法录制视频");
        }
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        }

        if (!TextUtils.isEmpty(mVoicePath)) {
            // With music, playback starts at mCurrentProgress so the track lines up with segments
            // already recorded. The microphone is muted so the recording's audio is the music
            // alone.
            mTXCameraRecord.playBGMFromTime(mCurrentProgress, milliseconds);
            mTXCameraRecord.setMicVolume(0f);
        } else {
            mTXCameraRecord.setMicVolume(1f);
        }
        int result = mTXCameraRecord.startRecord();
        // A nonzero result leaves the buttons, flags and timer unchanged.
        if (result != 0) {
            PPToast.show("录制失败，错误码：" + result);
            return;
        } else {
            PPLog.d(TAG, "startRecord result:" + result);
            mPuiFlLayoutStart.setVisibility(View.GONE);
            mPuiFlLayoutStop.setVisibility(View.VISIBLE);
        }

        isSatisfyRecordTime = false;
        mRecording = true;
        mStartRecordTimeStamp = System.currentTimeMillis();
        // The first tick fires 100 ms after the start, then every 100 ms.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(UPDATE_PROGRESS);
                }
            }, 100, 100);
        }

    }

    /**
     * isNext is true when called from recorderNext and false from MSG_RECORDER_COMPLETE. A
     * too-short segment outside the next flow has its listener detached, so onRecordComplete is
     * not called for it.
     */
    private void stopRecord(boolean isNext) {
        boolean isLessThan = isLessThanRecordTime();
        if (isLessThan) {
            isLessThanFiveSeconds = true;
            if (isNext) {
                PPToast.show("每段视频至少要录制5秒");
            } else if (mTXCameraRecord != null) {
                PPLog.d(TAG, "stopRecord setVideoRecordListener");
                mTXCameraRecord.setVideoRecordListener(null);
            }
        } else {
            isLessThanFiveSeconds = false;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Marks a segment boundary on the bar at the current progress; deleteLastTag later rolls
        // back to the previous one.
        mVideoProgress.setTagProgress(mCurrentProgress);
        mHandler.removeMessages(UPDATE_PROGRESS);
        if (mTXCameraRecord != null) {
            // The processing dialog stays up until onRecordComplete dismisses it and clears
            // videoHandle.
            videoHandle = true;
            mTXCameraRecord.stopRecord();
            mDialog.setMessage("视频处理中...");
            mDialog.show();
            PPLog.d(TAG, "停止录制");
        }
        mRecording = false;
        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        try {
            // Does nothing while either the manager or the listener is null; any exception is only
            // printed.
            if (mAudioManager != null && mOnAudioFocusListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        // Stored for isAvailDevice, which compares it with ERROR_DEVICE.
        currentModel = Build.MODEL;
        mVideoView = (TXCloudVideoView) findViewById(R.id.recorder_video_view);

        findViewById(R.id.img_close_recorder).setOnClickListener(this);
        findViewById(R.id.img_switch_camera_recorder).setOnClickListener(this);
        findViewById(R.id.btn_recorder_next).setOnClickListener(this);
        mPuiFlLayoutController = findViewById(R.id.pui_fl_start_stop_recorder);
        mPuiFlLayoutStart = findViewById(R.id.pui_ll_recorder_start);
        mPuiFlLayoutStop =  findViewById(R.id.pui_ll_recorder_stop);
        mVideoProgress =  findViewById(R.id.video_progress_bar);
        mTvRecorderTime =  findViewById(R.id.tv_recorder_time);
        ImageView imgNoodles = (ImageView) findViewById(R.id.img_delete_video_frame);
        // The delete-last-segment button is shown and wired only when isAvailDevice is true.
        if (isAvailDevice()) {
            imgNoodles.setOnClickListener(this);
            imgNoodles.setVisibility(View.VISIBLE);
        } else {
            imgNoodles.setVisibility(View.GONE);
        }
        mPuiFlLayoutController.setOnClickListener(this);
        mPuiFlLayoutStart.setVisibility(View.VISIBLE);
        mPuiFlLayoutStop.setVisibility(View.GONE);
    }

    private boolean isAvailDevice() {
        String model = Build.MODEL;
        // True for every model except ERROR_DEVICE, and also when the model is empty. This result
        // chooses between the two control flows in onClick, recorderNext, isLessThanRecordTime and
        // onRecordComplete.
        return TextUtils.isEmpty(currentModel) || !currentModel.equals(ERROR_DEVICE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the activity closes only through the cancel dialog's OK
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelRecorder();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isLessThanRecordTime() {
        if (isAvailDevice()) {
            // Example: started at t=1000 and checked at t=1080 gives 80 <= 100, so the segment
            // counts as too short. On the other device branch, the last pause stamp is used
            // instead of now.
            return System.currentTimeMillis() - mStartRecordTimeStamp <= MIN_RECORD_TIME;
        } else {
            return mPauseReocrdTimeStamp - mStartRecordTimeStamp <= MIN_RECORD_TIME;

        }
    }

    /**
     * Runs from MSG_RECORDER_COMPLETE_NEXT. pauseRecord leaves mRecording true, so after next()
     * this usually sets isClickNext and stops, and onRecordComplete then forwards to preview.
     * Joining directly happens only when not recording.
     */
    private void recorderNext() {

        if (isAvailDevice()) {
            if (!mRecording) {
                try {
                    videoJoiner();
                    PPLog.d(TAG, "videoJoiner 111");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isClickNext = true;
                stopRecord(true);
            }
        } else {
            stopRecord(true);
            PPLog.d(TAG, "videoJoiner 222");
        }
    }

    private void next() {
        if (mTXCameraRecord == null) {
            return;
        }
        PPLog.d("recorder---pause:" + mPause);
        // Pauses first so the bar's progress is fixed before the 5-second check.
        if (!mPause) {
            pauseRecord();
        }
        // Progress is in ms. Example: 4900 / 1000 = 4, which is below 5, so the step is refused.
        if (mVideoProgress.getProgress() / 1000 < 5) {
            PPToast.show("视频至少要录制5秒");
        } else if (videoHandle) {
            PPToast.show("视频处理中...");
        } else {
            // Posted with a MIN_RECORD_TIME delay after the pause rather than called directly.
            mHandler.sendEmptyMessageDelayed(MSG_RECORDER_COMPLETE_NEXT, MIN_RECORD_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pui_fl_start_stop_recorder://录制/暂停
                // On most devices the first click starts recording and later clicks toggle pause
                // and resume; on ERROR_DEVICE switchRecord handles both.
                if (isAvailDevice()) {
                    if (!mRecording) {
                        startRecord();
                    } else {
                        switchRecord();
                    }
                } else {
                    switchRecord();
                }
                break;
            case R.id.img_delete_video_frame:
                if (deleteDialog == null) {
                    deleteDialog = new DefaultDialog(this);
                    deleteDialog.setTitle("提示");
                    deleteDialog.setMessage("确定要删除上一段内容吗？");
                    // The dialog is built on first use and reused afterwards.
                    deleteDialog.setOkButton("确定", view -> {
                        deleteDialog.cancel();
                        deleteFrame();
                    });
                    deleteDialog.setCancelButton("取消", view -> deleteDialog.cancel());
                }
                deleteDialog.show();
                break;
            case R.id.img_close_recorder:
                showCancelRecorder();
                break;
            case R.id.img_switch_camera_recorder:
                if (mFront) {
                    mFront = false;
                } else {
                    mFront = true;
                }
                // Toggles front or back camera on the live recorder.
                mTXCameraRecord.switchCamera(mFront);
                break;
            case R.id.btn_recorder_next://下一步
                next();
                break;
            default:
                break;
        }
    }

    private void videoJoiner() {
        PPLog.d(TAG, "size:" + mRecordPath.size());
        // With no segments, only a toast is shown and the dialog is not opened.
        if (mRecordPath.isEmpty()) {
            PPToast.show("请录制视频");

        } else {

            mDialog.show();

            // Several segments are joined into one new file with the preview opened from
            // onJoinComplete; a single segment is previewed directly.
            if (mRecordPath.size() > 1) {
                mDialog.setMessage("合成中...");

                TXVideoJoiner videoJoiner = new TXVideoJoiner(this);
                videoJoiner.setVideoJoinerListener(this);

                //设置需要合成的视频片段，如：path1:00:00-00:03 + path2:00:01-00:05 + ....
                videoJoiner.setVideoPathList(mRecordPath);

                // The current time in ms is used in the file name, giving a new name for each
                // join.
                mVideoOutputPath = String.format("%s/recorderjoiner_%s.mp4", MyApp.getInstance().getVideoPath().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                videoJoiner.joinVideo(2, mVideoOutputPath);
            } else {
                mDialog.dismiss();
                mVideoOutputPath = mRecordPath.get(0);
                File file = new File(mVideoOutputPath);
                // A missing file clears the list so its path is not previewed again.
                if (file.exists()) {
                    startActivity(PreviewVideoActivity.getIntent(this, mVideoOutputPath, mCoverPath, mRecordPath, srcType, mExplainDesc));
                } else {
                    mRecordPath.clear();
                    PPToast.show("请录制视频");
                }
            }
        }
    }

    private void deleteFrame() {

        PPLog.d(TAG, "deleteFrame:" + mPause);
        // Pauses first. A nonzero pause result aborts without deleting anything.
        if (!mPause) {
            int ret = pauseRecord();
            if (ret != 0) {
                PPLog.d(TAG, "暂停异常，请稍后再暂停");
                return;
            }
        }
        TXUGCPartsManager txugcPartsManager = mTXCameraRecord.getPartsManager();

        // Works on the recorder's own part list, not on mRecordPath.
        if (!ArrayUtil.isEmpty(txugcPartsManager.getPartsPathList())) {
            txugcPartsManager.deleteLastPart();
            //删除上一个进度
            mVideoProgress.deleteLastTag();
            isSatisfyRecordTime = false;
            // Read back from the bar after its last tag is removed, so the counter and label
            // return to the previous boundary.
            mCurrentProgress = mVideoProgress.getProgress();
            // Example: with a boundary at 8000 ms the music is sought to 7900 and paused, and it
            // plays again on the next start or resume.
            mTXCameraRecord.seekBGM(mCurrentProgress - 100, milliseconds);
            mTXCameraRecord.pauseBGM();
            String progress = String.format("%s / %s", formatSeconds(mCurrentProgress / 1000), endTimeStr);
            mTvRecorderTime.setText(progress);

        }
    }


    //取消时，删除所有分段视频
    private void deleteAllVideo() {
        // Deletes the files listed in mRecordPath; the recorder's parts are removed in onDestroy.
        if (!mRecordPath.isEmpty()) {
            for (int i = 0; i < mRecordPath.size(); i++) {
                FileUtils.deleteFile(mRecordPath.get(i));
            }
        }
    }

    /**
     * Starts when not recording; otherwise toggles between pause and resume.
     */
    private void switchRecord() {
        if (mRecording) {
            if (mPause) {
                resumeRecord();
            } else {
                pauseRecord();
            }
        } else {
            startRecord();
        }
    }

    /**
     * Resumes the recorder and the music, then restarts the ticker if none is running.
     */
    private void resumeRecord() {
        mPuiFlLayoutStart.setVisibility(View.GONE);
        mPuiFlLayoutStop.setVisibility(View.VISIBLE);

        mPause = false;
        if (mTXCameraRecord != null) {
            mTXCameraRecord.resumeRecord();
            if (!TextUtils.isEmpty(mVoicePath)) {
                mTXCameraRecord.resumeBGM();
            }
        }

        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(UPDATE_PROGRESS);
                }
            }, 100, 100);
        }
    }

    /**
     * Returns the recorder's pause code, or 0 when there is no recorder. It also tags the bar at
     * the pause point and leaves mRecording true.
     */
    private int pauseRecord() {
        mPause = true;
        mPauseReocrdTimeStamp = System.currentTimeMillis();
        int ret = 0;
        if (mTXCameraRecord != null) {
            ret = mTXCameraRecord.pauseRecord();
            PPLog.d(TAG, "pause recorder result :" + ret);
            if (!TextUtils.isEmpty(mVoicePath)) {
                mTXCameraRecord.pauseBGM();
            }
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mVideoProgress.setTagProgress(mCurrentProgress);
        mHandler.removeMessages(UPDATE_PROGRESS);
        abandonAudioFocus();
        mPuiFlLayoutStart.setVisibility(View.VISIBLE);
        mPuiFlLayoutStop.setVisibility(View.GONE);
        return ret;
    }

    private void showCancelRecorder() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定取消录制?");
        dialog.setCancelButton("取消", view -> dialog.dismiss());
        // OK deletes the segment files and finishes; the cancel button only closes the dialog.
        dialog.setOkButton("确定", view -> {
            dialog.dismiss();
            deleteAllVideo();

            finish();
        });

        dialog.show();
    }

    @Override
    public void onRecordEvent(int i, Bundle bundle) {

    }

    @Override
    public void onRecordProgress(long l) {
    }

    /**
     * Dismisses the dialog and resets videoHandle and mPause before checking the result. A retCode
     * of -1 removes the last bar tag, rolls progress back and stores no path.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        mTXRecordResult = txRecordResult;
        videoHandle = false;
        mPause = false;
        mDialog.dismiss();
        if (mTXRecordResult.retCode == -1) {
            PPLog.d(TAG, "retCode:" + txRecordResult.retCode);
            mVideoProgress.deleteLastTag();
            mCurrentProgress = mVideoProgress.getProgress();
            return;
        }
        PPLog.d(TAG, "录制完成");
        // The cover comes from the first result that reaches here. A segment flagged too short is
        // dropped. Otherwise its path is kept, and the screen moves on only when isClickNext is
        // set.
        if (isAvailDevice()) {//不是问题手机的
            if (TextUtils.isEmpty(mCoverPath)) {
                mCoverPath = mTXRecordResult.coverPath;
            }
            PPLog.d(TAG, "recorder--isClickNext: " + isClickNext + " isLessThanFiveSeconds:" + isLessThanFiveSeconds);
            if (isLessThanFiveSeconds) {//录制时间过短，无效
                mVideoProgress.deleteLastTag();
                mCurrentProgress = mVideoProgress.getProgress();
                return;
            }
            mRecordPath.add(txRecordResult.videoPath);
            if (isClickNext) {
                if (mTXRecordResult.retCode == -8) {
                    //重新开始录制
                    isSatisfyRecordTime = false;
                    startRecord();
                } else {

                    nextToPreview();
                }
            }

        } else {//问题手机
            // On ERROR_DEVICE each kept segment leads straight to the preview, without needing
            // isClickNext.
            if (isLessThanFiveSeconds) {//录制时间过短，无效
                mVideoProgress.deleteLastTag();
                mCurrentProgress = mVideoProgress.getProgress();
                return;
            }
            if (TextUtils.isEmpty(mCoverPath)) {
                mCoverPath = mTXRecordResult.coverPath;
            }
            mRecordPath.add(txRecordResult.videoPath);
            nextToPreview();
        }
    }

    /**
     * Passes the first segment as the output path along with the full segment list.
     */
    private void nextToPreview() {
        if (!mRecordPath.isEmpty()) {
            mVideoOutputPath = mRecordPath.get(0);
        }
        startActivity(PreviewVideoActivity.getIntent(this, mVideoOutputPath, mCoverPath, mRecordPath, srcType, mExplainDesc));

    }

    @Override
    public void onJoinProgress(float v) {
        PPLog.d(TAG, "progress:" + v);
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult txJoinerResult) {
        // The dialog closes whether the join succeeds or fails; failure shows a toast and stays on
        // this screen.
        mDialog.dismiss();
        //生成的新视频路径就是 mVideoOutputPath 所指向的地址。
        if (txJoinerResult == null || txJoinerResult.retCode != TXVideoEditConstants.JOIN_RESULT_OK) {
            PPToast.show("合成失败");
            return;
        }
        if (!TextUtils.isEmpty(mVideoOutputPath)) {
            // Source type 1 is passed here, the value of SRC_TYPE_RELEASE.
            startActivity(PreviewVideoActivity.getIntent(this, mVideoOutputPath, mCoverPath, mRecordPath, 1, mExplainDesc));
        }
    }
}
