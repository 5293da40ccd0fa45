/*
 * Plays one video, local or remote, full screen over a blurred copy of its cover, then lets the
 * user confirm or close. onCreate reads the extras that getIntent builds, creates the player and
 * starts playback. The player reports back through onPlayEvent, which records the duration and the
 * last event, shows the cover and a replay button at the end, and discards a local file that
 * cannot be played. The confirm button passes the path, cover, duration, last event and
 * description to a release screen, or posts a RecordSuccessModel, depending on the source type.
 */
package com.galvito.pilaipiwang.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.BaseReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.sydato.app.biz.flutter.eventbus.RecordSuccessModel;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.FileUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener and player listener; startPlay registers it with the player and
 * stopPlay detaches it.
 */
public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ITXLivePlayListener {
    private static final String VIDEO_PATH = "video_path";
    private static final String VIDEO_PATH_LIST = "video_path_list";
    private static final String COVER_PATH = "cover_path";
    /**
     * Besides the values in the trailing note, go() also handles 4; onCreate defaults a missing
     * value to 1, and 3 hides the confirm button.
     */
    private static final String SRC_TYPE = "src_type";// (1:股价新发商品 2:编辑界面 3:查看商品)
    private static final String TAG = "PreviewVideoActivity";
    private static final String PARAM_EXPLAIN_DESC = "param_explain_desc";

    private TXCloudVideoView mVideoView;
    /**
     * Created in initPlayer, which onCreate calls before startPlay, onResume or onPause can touch
     * it.
     */
    private TXVodPlayer mTxVodPlayer = null;
    private TXVodPlayConfig mTXPlayConfig = null;
    private ImageView bluredImage;
    private String mVideoPath;
    private String mCoverpath;
    private String fileName;
    private int srcType;
    private ExProgressDialog mDialog;
    private File cacheFile;
    private ImageView imageView, overImage;
    /**
     * Holds the last of the player events 2004 or -2301 seen, and is forwarded to the release
     * screen by go().
     */
    private int currentEvent;
    private View loadingLayout;
    /**
     * Duration read from event 2005 and forwarded by go(); reset to 0 when an unplayable local
     * file is discarded.
     */
    private int totalTime;
    /**
     * Only checked for emptiness by the confirm button, and cleared when the local file is
     * discarded.
     */
    private ArrayList<String> mVideoList;
    private String mExplainDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);

        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);
        mCoverpath = getIntent().getStringExtra(COVER_PATH);
        if(getIntent().hasExtra(PARAM_EXPLAIN_DESC)){
            mExplainDesc = getIntent().getStringExtra(PARAM_EXPLAIN_DESC);
        }
        // Unchecked cast of a serializable extra; it is null when the caller supplied no list.
        mVideoList = (ArrayList<String>) getIntent().getSerializableExtra(VIDEO_PATH_LIST);
        // When the extra is missing this defaults to 1, so go() then opens ReleaseActivity.
        srcType = getIntent().getIntExtra(SRC_TYPE, 1);
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        // initView must run before loadCoverImage and startPlay, which use the views it looks up,
        // and initPlayer must run before startPlay.
        initView();

        initPlayer();
        loadCoverImage();
        // mVideoPath must be non-null and contain a dot; the extension keeps its dot, e.g.
        // "/sd/rec.mp4" gives tailName ".mp4" and fileName is the MD5 of the whole path followed
        // by ".mp4".
        int index = mVideoPath.lastIndexOf(".");
        String tailName = mVideoPath.substring(index, mVideoPath.length());
        fileName = String.format("%s%s", StringUtil.md5(mVideoPath), tailName);
        startPlay(mVideoPath);
    }

    /**
     * Loads the cover with Picasso and draws it, blurred under a half-transparent black tint
     * (alpha 127), into the background view; an empty path skips this, and a failed load leaves
     * the view as it was.
     */
    private void loadCoverImage() {
        if (TextUtils.isEmpty(mCoverpath)) {
            return;
        }
        Picasso.with(getApplicationContext()).load(mCoverpath).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    bluredImage.setImageDrawable(ImageUtils.bitmap2Drawable(bitmap));
                    Blurry.with(PreviewVideoActivity.this)
                            .color(Color.argb(127, 0, 0, 0))
                            .from(bitmap)
                            .into(bluredImage);
                }
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Drawable e) {

            }
        });


    }

    /**
     * Downloads url to destFileDir/destFileName with OkGo, tagged with this activity, and shows a
     * progress dialog that a touch outside cannot dismiss until success or error. On success the
     * saved file is announced to the media scanner.
     */
    private void downLoadVideo(String url, String destFileDir, String destFileName) {
        mDialog.setMessage("下载中...");
        mDialog.show();

        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        mDialog.dismiss();
                        PPToast.show("下载成功");
                        File file = response.body();
                        if (file != null) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        mDialog.dismiss();
                        PPToast.show("下载出错");
                    }
                });
    }

    /**
     * Posts a LiveEvent built with 16 on the default EventBus; onResume calls this each time the
     * screen returns to the foreground.
     */
    private void closePreview() {
        LiveEvent event = new LiveEvent(16);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view and the player are resumed together, mirroring onPause.
        mVideoView.onResume();
        mTxVodPlayer.resume();
        closePreview();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
        mTxVodPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
        // stopPlay(true) detaches the listener before stopping, so no player events reach the
        // destroyed activity, and it clears the last frame.
        stopPlay(true);
    }


    /**
     * Hides the end-of-play cover and the replay button until onPlayEvent shows them, and routes
     * the three buttons to onClick.
     */
    private void initView() {
        mVideoView = (TXCloudVideoView) findViewById(R.id.preview_video_view);
        bluredImage = (ImageView) findViewById(R.id.plau_live_blured_view);
        loadingLayout = findViewById(R.id.preview_video_loading_layout);
        overImage = (ImageView) findViewById(R.id.preview_video_over_view);
        overImage.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.image_goods_detail_play);
        imageView.setOnClickListener(this);
        imageView.setVisibility(View.GONE);
        findViewById(R.id.img_close_preview).setOnClickListener(this);
        findViewById(R.id.btn_preview_video_ok).setOnClickListener(this);
        if (srcType == 3) {
            findViewById(R.id.btn_preview_video_ok).setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the whole player setup on every call, because the replay button calls this again
     * after stopPlay has detached the listener. Hiding the cover lets the new playback show
     * through.
     */
    private void startPlay(String path) {
        overImage.setVisibility(View.GONE);
        mTxVodPlayer.setPlayerView(mVideoView);
        mTxVodPlayer.setPlayListener(this);
        mTxVodPlayer.enableHardwareDecode(true);
        mTxVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mTxVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

        mTxVodPlayer.setConfig(mTXPlayConfig);

        mTxVodPlayer.setAudioPlayoutVolume(100);
        mTxVodPlayer.startVodPlay(path);
    }

    /**
     * The listener is removed first so no further events arrive. With false, at the end of
     * playback, the last frame stays under the cover; with true the video view is also destroyed.
     */
    private void stopPlay(boolean clearLastFrame) {
        if (mTxVodPlayer != null) {
            mTxVodPlayer.setPlayListener(null);
            mTxVodPlayer.stopPlay(clearLastFrame);
            if (clearLastFrame) {
                mVideoView.onDestroy();
            }
        }
    }


    /**
     * Only creates the player and a default config; startPlay applies the config.
     */
    private void initPlayer() {
        mTxVodPlayer = new TXVodPlayer(this);
        mTXPlayConfig = new TXVodPlayConfig();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_preview_video_ok:
                // go() does not read the list, so a null or empty list, including one cleared
                // after a failed local file, makes the confirm button just close the screen.
                if (mVideoList == null || mVideoList.size() == 0) {
                    finish();
                    break;
                }
                go();
                break;
            case R.id.img_close_preview:
                finish();
                break;
            case R.id.image_goods_detail_play:
                startPlay(mVideoPath);
                break;
            default:
                break;
        }
    }

    /**
     * Copies cacheFile into the app's video download directory as "video_<current millis>" plus
     * the source extension, e.g. video_<millis>.mp4, then announces it to the media scanner and
     * completes the emitter. It emits 1 when there is no cached file and 2 when the source file is
     * missing, and a failed copy goes to onError.
     */
    private void copyVideo(ObservableEmitter emitter) {
        if (cacheFile == null) {
            emitter.onNext(1);
            return;
        }
        if (!new File(mVideoPath).exists()) {
            emitter.onNext(2);
            return;
        }
        int index = mVideoPath.lastIndexOf(".");
        String tailName = mVideoPath.substring(index);
        File videoDownPath = MyApp.getInstance().getVideoDownPath();
        if (videoDownPath == null) {
            return;
        }
        String destFileName = String.format("video_%s%s", System.currentTimeMillis(), tailName);
        String destFilePath = String.format("%s/%s", videoDownPath.getAbsolutePath(), destFileName);
        try {
            FileUtil.copyFile(cacheFile.getAbsolutePath(), destFilePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFilePath))));
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Routes by srcType. Types 1 and 2 open ReleaseActivity or EditReleaseActivity with the path,
     * cover, duration, last player event and description; 4 posts a RecordSuccessModel and
     * finishes; any other type builds no intent and does nothing. A null path finishes at once,
     * and that is how the discard branch of onPlayEvent closes the screen.
     */
    private void go() {
        if (mVideoPath == null) {
            finish();
            return;
        }

        if(PPBuildConfig.isDebug()){
            File file = new File(mVideoPath);
            // File.length gives 0 for a missing file, so a missing recording logs 0.
            PPLog.d(TAG, "file length:" + file.length());
        }
        Intent intent = null;
        if (srcType == 1) {
            intent = BaseReleaseActivity.Companion.getIntent(PreviewVideoActivity.this, ReleaseActivity.class, mVideoPath,mCoverpath,totalTime,currentEvent,this.mExplainDesc);
        } else if (srcType == 2) {
            intent = BaseReleaseActivity.Companion.getIntent(PreviewVideoActivity.this, EditReleaseActivity.class, mVideoPath,mCoverpath,totalTime,currentEvent,this.mExplainDesc);
        } else if (srcType == 4) {
            RecordSuccessModel successModel = new RecordSuccessModel();
            successModel.setVideoPath(mVideoPath);
            successModel.setVideoDesc(this.mExplainDesc);
            EventBus.getDefault().post(successModel);
            finish();
            return;
        }

        if (srcType > 0 && intent != null) {
            // With CLEAR_TOP an existing release activity in the task is reused and the activities
            // above it are closed, instead of a new one being stacked; this screen itself is not
            // finished here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    /**
     * Uses the same extra keys that onCreate reads, and type becomes srcType. A null explainDesc
     * still sets the extra, so hasExtra is true and mExplainDesc stays null.
     */
    public static Intent getIntent(Context context , String videoPath,String coverPath, ArrayList<String> videoPathList, int type,String explainDesc) {
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        intent.putExtra(PreviewVideoActivity.VIDEO_PATH, videoPath);
        intent.putExtra(PreviewVideoActivity.COVER_PATH, coverPath);
        intent.putExtra(PreviewVideoActivity.VIDEO_PATH_LIST, videoPathList);
        intent.putExtra(PreviewVideoActivity.SRC_TYPE, type);
        intent.putExtra(PreviewVideoActivity.PARAM_EXPLAIN_DESC, explainDesc);
        return intent;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Each event is tested with its own if, so 2006 runs two blocks: first stop and cover,
        // then the replay button.
        if (event == 2005) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            // Only the duration from this bundle is kept, in totalTime, for go().
            totalTime = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
        }
        if (event == 2006) {
            // Stops without clearing the last frame, and if there is a cover, lays it over the
            // player with Glide.
            stopPlay(false);
            if (!TextUtils.isEmpty(mCoverpath)) {
                overImage.setVisibility(View.VISIBLE);
                com.sydato.ppbase.utils.imageload.ImageUtils.loadImageWithGlide(this, overImage, mCoverpath);
            }

        }
        if (event == 2004) {
            // Playback has begun, so the loading layout and the replay button are hidden.
            currentEvent = event;
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        if (event == 2006) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (event == -2301) {
            currentEvent = event;
            // A local recording that cannot be played is discarded
            if (!mVideoPath.startsWith("http")) {
                // The File is captured before mVideoPath is set to null. That null path then makes
                // go() finish the screen, and the deletion is announced to the media scanner.
                File file = new File(mVideoPath);
                mVideoPath = null;
                if (mVideoList != null) {
                    mVideoList.clear();
                }
                totalTime = 0;
                if (file.exists()) {
                    file.delete();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                go();
                // The toast is shown after go() has already called finish.
                PPToast.show(getString(R.string.recorder_error_link_service));
            }
        }
    }

    /**
     * Network status bundles are ignored.
     */
    @Override
    public void onNetStatus(Bundle status) {

    }
}
