/*
 * Runs the streamer's side of a live broadcast. On create it asks the server for the user's live
 * room (batched command 11504). When that succeeds it builds a two-page ViewPager whose second
 * page is the LivePushFragment, checks camera and audio permissions, and starts a TXLivePusher
 * that pushes to the URL from that response. Camera textures pass through an XMagic beauty
 * processor once beauty auth succeeds. Push events, fragment callbacks and back-key dialogs drive
 * status requests and stopping. A self-reposting runnable snapshots frames for image upload, and
 * snapshot or recorded-video flows upload goods and pin them to the room.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance;
import com.galvito.pilaipiwang.model.device.ServerInfo;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Flag;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveSetting;
import com.galvito.pilaipiwang.model.live.LiveVideoResultModel;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveBeautyDialog;
import com.galvito.pilaipiwang.ui.dialog.live.ScreenshotGoodsDialog;
import com.galvito.pilaipiwang.ui.fragment.live.EmplyFragment;
import com.galvito.pilaipiwang.ui.fragment.live.LivePushFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.upload.UploadCheckImageManager;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.core.PPObsJob;
import com.sydato.app.bundle.obs.exception.PPObsException;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.live.model.BeautySettingCache;
import com.sydato.module.live.model.XMagicImpl;
import com.sydato.module.live.ui.LiveBeautySettingDialog;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.param.ServerValueImpl;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.squareup.picasso.Picasso;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.xmagic.XmagicProperty;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivePushActivity extends BaseActivity implements ITXLivePushListener, LivePushFragment.OnOptionListener, View.OnClickListener, LiveBeautyDialog.LiveBeautyListener {

    /**
     * 日志TAG
     */
    private static final String TAG = "LivePushActivityTag";

    /**
     * Intent extra key for the push URL; loadData replaces the value read from it with the
     * server's push URL before pushing starts.
     */
    private static final String PARAM_LIVE_PUSH_URL = "push_url";

    /**
     * Intent extra key for the room id, which is sent with the room lookup and with each periodic
     * snapshot upload.
     */
    private static final String PARAM_ROOM_ID = "room_id";

    /**
     * 是否上空飞机票
     */
    private static final String PARAM_SHOULD_AIR_TICKET = "param_should_air_ticket";


    /**
     * TXLivePusher实例
     */
    private TXLivePusher mLivePusher;


    /**
     * 推流URL
     */
    private String mPushUrl;

    /**
     * Set in onStop after pausing the pusher, so onResume resumes only a pusher that onStop paused
     * and then clears the flag.
     */
    private boolean mPasuing = false;

    /**
     * Created in initFragment, so it stays null until the room lookup succeeds; push events and
     * net status are forwarded only once it exists.
     */
    private LivePushFragment mFragment;

    /**
     * 直播间id
     */
    private String mRoomId;

    private ViewPager mViewPager;

    /**
     * ViewPager pages: index 0 is an EmplyFragment and index 1 is the LivePushFragment. Most
     * fragment updates look up the current page and act only if it is the LivePushFragment, so
     * they are dropped while page 0 is showing.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private OptionFragmentAdapter mFragmentAdapter;

    /**
     * Passed as the last flag of setVideoQuality in switchDefinition; this class never assigns it,
     * so it keeps its default false.
     */
    private boolean mAutoResolution;

    /**
     * Built once in onCreate and then changed in place; each change takes effect only when it is
     * passed again to mLivePusher.setConfig.
     */
    private TXLivePushConfig mLivePushConfig;

    /**
     * Hardware-encoding choice, sent to the pusher as setHardwareAcceleration(1) when true and 0
     * when false.
     */
    private boolean mHWVideoEncode;

    /**
     * Persisted push settings: read once in onCreate to seed the camera, mirror and beauty fields,
     * and written back whole by saveLiveSetting.
     */
    private LiveSetting mLiveSetting;

    private boolean mVideoEncoderXMirror;

    /**
     * Quality mode passed to setVideoQuality. It starts at 7 and is replaced by getLiveQuality
     * before pushing; switchDefinition handles 1, 2, 3 and 7 specially.
     */
    public int mVideoQuality = 7;

    private TXCloudVideoView mCaptureView;

    private GoodsServerApi mGoodsServerApi;

    /**
     * Sent as the "type" param of the room lookup and passed to the fragment; this class only
     * reads it, so it stays 0.
     */
    private int mPushType;

    private Live mLive;

    private LiveServerApi mServerApi;

    /**
     * One request object shared by every Java-endpoint call (status changes, ending, pinning
     * goods, publishing videos); onDestroy cancels it.
     */
    private PPRequest mRequest = new PPRequest();

    /**
     * Message code for upload progress; it must differ from PUSH_WARNING_NET_BUSY, which is 1.
     */
    private static final int MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS = 0X00000002;
    /**
     * Created during construction on the main thread, so both cases run on the UI thread: one
     * hides the network banner, the other forwards upload progress (arg1) to the fragment. It also
     * runs the delayed switchDefinition, the keyboard hiding and the snapshot runnable.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 5 seconds after each 1101 event. That handler removes any pending copy
                // first, so the banner hides 5 seconds after the latest warning.
                case PUSH_WARNING_NET_BUSY:
                    mLiveNetStatus.setVisibility(View.GONE);
                    break;
                case MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS:

                    // Progress reaches the fragment only while its page is current.
                    Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
                    if (fragment1 instanceof LivePushFragment) {
                        LivePushFragment fragment = ((LivePushFragment) fragment1);
                        fragment.refreshUplodVideoProgress(msg.arg1);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * mWaitLayout and liveStatusLayoutInfo are bound to the same view id; exit() finishes at once
     * when either this layout or the error status layout is visible.
     */
    private View mWaitLayout, mRecoderStatusLayout;
    /**
     * Camera facing, seeded from LiveSetting and flipped and saved by onSwitchCamera after each
     * switchCamera call.
     */
    private boolean frontCamera;

    private LiveBeautySettingDialog mBeautyDialog;
    /**
     * Null until beauty auth succeeds; every use in this class checks for null first.
     */
    private XMagicImpl mXmagic;

    private TextView mLiveNetStatus;

    /**
     * Levels for the pusher's own beauty filter. Each beauty callback changes one level, resends
     * all three with setBeautyFilter style 1, and saves them.
     */
    public int beautyLevel;
    public int whiteningLevel;
    public int ruddyLevel;
    private CircleImageView mWaitUserImage;
    private TextView mLiveStatus;
    private View liveStatusLayoutInfo;
    private TextView mStoreName;
    private UserServerApi mUserServerApi;
    /**
     * Set in onDestroy; the snapshot runnable and the bitmap upload job check it so they stop
     * doing work after destruction.
     */
    private boolean isDestory;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Process-wide flag that marks the store as live; onDestroy clears it.
        LivePreviewWindowManager.IS_STORE_IN_LIVING=true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mUserServerApi = new UserServerApi(this);

        Intent intent = getIntent();
        // May be null or stale; the room lookup in loadData overwrites it.
        mPushUrl = intent.getStringExtra(PARAM_LIVE_PUSH_URL);
        mRoomId = intent.getStringExtra(PARAM_ROOM_ID);
        mShouldAirTicket = intent.getBooleanExtra(PARAM_SHOULD_AIR_TICKET, false);

        setContentView(R.layout.activity_live_push);

        mLiveSetting = LiveSetting.get(this);

        frontCamera = mLiveSetting.frontCamera;
        mVideoEncoderXMirror = mLiveSetting.mirror;

        beautyLevel = mLiveSetting.beautyLevel;
        whiteningLevel = mLiveSetting.whiteningLevel;
        ruddyLevel = mLiveSetting.ruddyLevel;

        // Auth completes asynchronously. Until onSuccess creates mXmagic, camera textures go out
        // unprocessed. The "beauty enabled" toast shows only once, recorded under the
        // CACHE_FIRST_BEAUTY flag.
        BeautySettingCache.auth(this, new BeautySettingCache.OnAuthorizedListener() {
            @Override
            public void onSuccess() {
                PPLog.d(TAG, "鉴权成功");
                mXmagic = new XMagicImpl(LivePushActivity.this);
                mXmagic.updateProperties(BeautySettingCache.getAllSettingData());
                if (!PPCache.getBoolean("CACHE_FIRST_BEAUTY", false)) {
                    PPToast.show("已为您开启美颜效果");
                    PPCache.set("CACHE_FIRST_BEAUTY", true);
                }
            }
        });
        // Views must be bound before loadData, whose callback uses mViewPager, and before onResume
        // touches mCaptureView.
        initView();

        mServerApi = new LiveServerApi(this);
        mGoodsServerApi = new GoodsServerApi(this);
        // The config must exist before startPublishImpl, which fills it only when it creates the
        // pusher.
        mLivePushConfig = new TXLivePushConfig();

        // CHECK_IMAGE_TIME is in seconds, so 30 gives checkTime 30000 ms; when it is not positive
        // the 15000 ms default is used.
        if (AppInfoGuidance.CHECK_IMAGE_TIME > 0) {
            checkTime = AppInfoGuidance.CHECK_IMAGE_TIME * 1000;
        } else {
            checkTime = SNAPSHOT_TIME;
        }

        // loadData starts the chain room lookup → initFragment → startPublish. startCheckImage
        // schedules the first snapshot checkTime ms from now, whether or not pushing has begun.
        loadData();
        startCheckImage();
    }

    /**
     * Shows the XMagic beauty panel. The dialog is created on first use and reused, and each
     * property the user changes goes straight to mXmagic. If auth has not succeeded yet, only a
     * failure toast is shown.
     */
    public void showBeautyDialog() {
        if (mXmagic == null) {
            PPToast.show("美颜初始化失败");
            return;
        }

        if (mBeautyDialog == null) {
            mBeautyDialog = new LiveBeautySettingDialog(this);
            mBeautyDialog.setOnUserUpdatePropertyListener(new LiveBeautySettingDialog.OnUserUpdatePropertyListener() {
                @Override
                public void onUserUpdateProperty(XmagicProperty<?> property) {
                    mXmagic.updateProperty(property);
                }

                @Override
                public void onUserUpdateProperties(ArrayList<XmagicProperty<?>> properties) {
                    mXmagic.updateProperties(properties);
                }
            });
        }

        mBeautyDialog.show();
    }

    @Override
    protected void onResume() {
        // mCaptureView.onResume runs on every resume; resumeBGM also runs on every resume, but
        // resumePusher runs only when onStop paused the stream.
        super.onResume();
        mCaptureView.onResume();
        if (mXmagic != null) {
            mXmagic.onResume();
        }
        if (mPasuing) {
            mPasuing = false;
            if (mLivePusher != null) {
                mLivePusher.resumePusher();
            }
        }
        if (mLivePusher != null) {
            mLivePusher.resumeBGM();
        }
    }

    @Override
    protected void onPause() {
        // Only the beauty processor pauses here; the push keeps running until onStop.
        super.onPause();
        if (mXmagic != null) {
            mXmagic.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set even when no pusher exists yet; onResume then just clears it.
        mPasuing = true;
        if (mLivePusher != null) {
            mLivePusher.pausePusher();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the push, cancels all pending API calls and the shared request, removes the
        // periodic snapshot runnable, cancels any video upload, and saves beauty settings.
        // isDestory covers a snapshot pass or upload job that has already started.
        super.onDestroy();
        LivePreviewWindowManager.IS_STORE_IN_LIVING=false;
        isDestory = true;
        stopPublish();
        if (mGoodsServerApi != null) {
            mGoodsServerApi.cancelAll();
            mGoodsServerApi = null;
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
            mServerApi = null;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mHandler != null && uploadRunable != null)
            mHandler.removeCallbacks(uploadRunable);

        if (mObsJob != null) {
            mObsJob.cancel();
        }

        BeautySettingCache.saveCacheData();
    }

    /**
     * [Action]
     * 初始化View
     */
    private void initView() {
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        PPLog.d("LivePushFragment", mCaptureView.isHardwareAccelerated() + "");
        mWaitLayout = findViewById(R.id.pp_recorder_live_wait_layout);
        mRecoderStatusLayout = findViewById(R.id.pp_recorder_live_recorder_status_layout);
        mLiveNetStatus = (TextView) findViewById(R.id.pp_live_tencent_net_status);
        mLiveNetStatus.setVisibility(View.GONE);

        // Hidden at start so that back shows the exit dialog; onStopPush makes it visible, after
        // which back finishes directly.
        liveStatusLayoutInfo = findViewById(R.id.pp_recorder_live_wait_layout);
        liveStatusLayoutInfo.setVisibility(View.GONE);
        mWaitUserImage = (CircleImageView) findViewById(R.id.user_avater_image);
        mLiveStatus = (TextView) findViewById(R.id.live_status);
        mStoreName = (TextView) findViewById(R.id.user_avater);
        findViewById(R.id.pp_live_recorder_know).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.live_push_view_pager);

        ACache.get(this);
    }

    /**
     * Fills the ended-stream layout with the store logo (only if a URL is present), a status line
     * and the store name. The name is read from mLive, not from the argument; the only caller
     * passes mLive.
     */
    private void bindWaitLayoutValue(Live live) {
        if (live == null) {
            return;
        }
        if (!StringUtil.isEmpty(live.getStoreLogo())) {
            Picasso.with(getApplication()).load(live.getStoreLogo()).into(mWaitUserImage);
        }
        mLiveStatus.setText("主播已离开，先看看其他直播吧…");
        mStoreName.setText(mLive.getStoreName());
    }

    /**
     * [Action]
     * 推流
     */
    protected void startPublish() {
        if (checkPublishPermission())
            startPublishImpl();
    }

    /**
     * Runs once, from the room lookup callback. Page 1 is made current so the current-page lookups
     * used throughout this class find the LivePushFragment.
     */
    private void initFragment() {
        // The third and fourth arguments are fixed at 0 and false; the air-ticket flag comes from
        // the intent.
        mFragment = LivePushFragment.getInstance(mLive, mPushType, 0, false, mShouldAirTicket);
        mFragments.add(new EmplyFragment());
        mFragments.add(mFragment);
        mFragmentAdapter = new OptionFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(1);
    }


    /**
     * [Action]
     * 创建TXLivePusher实例
     */
    private void startPublishImpl() {
        PPLog.d("DDDDD", "liteav sdk :" + TXLiveBase.getSDKVersionStr());
        if (mLivePusher == null) {
            mLivePusher = new TXLivePusher(this);
            mLivePusher.setPushListener(this);

            mLivePushConfig.setTouchFocus(false);

            // Decodes the pause image as ARGB_8888 from a drawable; setPauseImg hands it to the
            // SDK config.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_live_pause_image, options);
            mLivePushConfig.setPauseImg(bitmap);
            mLivePushConfig.setPauseFlag(3);

            mLivePushConfig.setFrontCamera(frontCamera);
            mLivePushConfig.setFaceSlimLevel(0);
            mLivePushConfig.setEyeScaleLevel(0);

            mLivePushConfig.setVideoEncoderXMirror(mVideoEncoderXMirror);

            mLivePushConfig.setCustomModeType(8);
        }
        //视频分辨率
        mLivePusher.setVideoQuality(mVideoQuality, false, false);

        // API levels below 18 fall back to software encoding and show a toast.
        if (Build.VERSION.SDK_INT < 18) {
            mHWVideoEncode = false;
            PPToast.show("硬件加速失败，当前手机API级别过低（最低18）");
        } else {
            mHWVideoEncode = true;
        }

        mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(mCaptureView);
        mLivePusher.setMirror(mVideoEncoderXMirror);
        // The start status is only logged, not checked.
        int status = mLivePusher.startPusher(mPushUrl);
        // Each camera texture goes through mXmagic.process when beauty is ready; otherwise the
        // same texture id is returned, so the stream works without beauty. When the SDK drops its
        // textures, XMagic is destroyed.
        mLivePusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {
            @Override
            public int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight) {
                if (mXmagic != null) {
                    return mXmagic.process(textureId, textureWidth, textureHeight);
                }
                return textureId;
            }

            @Override
            public void onTextureDestoryed() {
                if (mXmagic != null) {
                    mXmagic.onDestroy();
                }
            }

            @Override
            public void onDetectFacePoints(float[] facePoints) {

            }
        });

        // Runs 3 seconds after each start, even if the activity has finished by then, and shows
        // the "switched" toast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchDefinition(mVideoQuality);
            }
        }, 3000);
        PPLog.d("DDDDD", "status:" + status);

    }


    /**
     * Applies a quality mode to the live pusher, which must already exist. GOP is always 5 and
     * hardware encoding is reset to off, then turned back on only for 3 and 7 on API 18+. Mode 1
     * also fixes the bitrate at 700 with auto-adjust off; other modes leave the bitrate settings
     * as they were. Example: 7 on API 29 gives hardware on and the "蓝光 1080" label; an unlisted
     * value such as 5 gets software encoding with that same label.
     */
    public void switchDefinition(int defType) {
        mVideoQuality = defType;
        String description = "蓝光 1080";

        mLivePusher.setVideoQuality(defType, false, mAutoResolution);
        mLivePushConfig.setVideoEncodeGop(5);
        mHWVideoEncode = false;
        if (defType == 1) {
            mLivePushConfig.setAutoAdjustBitrate(false);
            mLivePushConfig.setVideoBitrate(700);
            description = "标清 360";
        } else if (defType == 2) {
            description = "高清 540";
        } else if (defType == 3) {
            description = "超清 720";
            if (Build.VERSION.SDK_INT >= 18) {
                mHWVideoEncode = true;
            }
        } else if (defType == 7) {
            if (Build.VERSION.SDK_INT >= 18) {
                mHWVideoEncode = true;
            }
        }
        mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
        mLivePusher.setConfig(mLivePushConfig);

        PPToast.show(String.format("已经成功切换至%s", description));
    }

    /**
     * [Action]
     * 保存直播设置
     */
    private void saveLiveSetting() {
        mLiveSetting.mirror = mVideoEncoderXMirror;
        mLiveSetting.frontCamera = frontCamera;

        mLiveSetting.beautyLevel = beautyLevel;
        mLiveSetting.whiteningLevel = whiteningLevel;
        mLiveSetting.ruddyLevel = ruddyLevel;
        LiveSetting.save(this, mLiveSetting);
    }

    /**
     * Stops music, preview, screen capture and push, and detaches the listener so no more push
     * events arrive. The pusher object is kept, so this may run several times: from error events,
     * onStopPush and onDestroy.
     */
    private void stopPublish() {
        if (mLivePusher != null) {
            mLivePusher.stopBGM();
            mLivePusher.stopCameraPreview(true);
            mLivePusher.setPushListener(null);
            mLivePusher.stopScreenCapture();
            mLivePusher.stopPusher();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean ok = true;
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                startPublishImpl();
            } else {
                String message = "请打开手机系统“相机”和“麦克风”权限，否则无法直播";
                PPToast.show(message);
                finish();
            }
        }
    }

    /**
     * [Action]
     * 检查权限
     */
    private boolean checkPublishPermission() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return true;
        }

        List<String> permissions = new ArrayList<>();
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------------

    public static Intent getIntent(Context context, String roomId, String pushUrl) {
        return getIntent(context, roomId, pushUrl, false);
    }

    public static Intent getIntent(Context context, String roomId, String pushUrl, boolean shouldAirTicket) {
        Intent intent = new Intent(context, LivePushActivity.class);
        intent.putExtra(PARAM_ROOM_ID, roomId);
        intent.putExtra(PARAM_LIVE_PUSH_URL, pushUrl);
        intent.putExtra(PARAM_SHOULD_AIR_TICKET, shouldAirTicket);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the stream has ended or failed (either layout visible) it finishes at once; while live,
     * a confirmation dialog is shown instead.
     */
    private void exit() {
        if (mWaitLayout.getVisibility() == View.VISIBLE || mRecoderStatusLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        Log.e("NotifyCode", "LivePublisherActivity :" + event);

        if (mFragment != null)
            mFragment.onLiveEvent(event, param);
        // Assumes the SDK always passes a non-null bundle.
        String msg = param.getString("EVT_MSG");
        if (event < 0) {
            // 出错时显示状态布局并提示用户
            mRecoderStatusLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            if (event == -1301
                    || event == -1302) {
                stopPublish();
            }
        }

        // Reports status "0", whose response finishes the activity, and stops pushing at once.
        if (event == -1307) {
            requestModifyStatus("0");
            stopPublish();
        } else if (event == 1103) {
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            // Falls back to software encoding and applies it to the running pusher.
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);
            mHWVideoEncode = false;
        } else if (event == -1309) {
            stopPublish();
        } else if (event == -1308) {
            stopPublish();
        } else if (event == 1005) {
            Log.d(TAG, "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1006) {
            Log.d(TAG, "change bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1101) {
            // Removing the pending hide first restarts the 5-second banner timer on repeated
            // warnings.
            mHandler.removeMessages(PUSH_WARNING_NET_BUSY);
            mLiveNetStatus.setVisibility(View.VISIBLE);
            mLiveNetStatus.setText("网络状况不佳");
            mHandler.sendEmptyMessageDelayed(PUSH_WARNING_NET_BUSY, 5000);
            PPToast.show(msg);
        } else if (event == 1008) {
            param.getInt("EVT_PARAM1");
        } else if (event == 1002) {
            // Reports status "1" to the server; that response does not finish the activity.
            requestModifyStatus("1");
        }
    }


    /**
     * Builds a batched request. Command 11504 carries user id, token, room id (only when
     * non-empty) and mPushType; command 5 has no params. loadData reads the live room back under
     * key "11504".
     */
    private ServerValueImpl createServerValue(User user) {
        MapServerValue serverValue = new MapServerValue();
        ServerValue mainValue = new ServerValue();
        mainValue.setCmd("11504");
        if (user != null) {
            mainValue.addParam("user_id", user.getUserId());
            mainValue.addParam("token", user.getToken());
        }

        if (!TextUtils.isEmpty(mRoomId)) {
            mainValue.addParam("room_id", mRoomId);
        }
        mainValue.addParam("type", mPushType);
        serverValue.addValue(mainValue);

        ServerValue userServerValue = new ServerValue();
        userServerValue.setCmd("5");
        serverValue.addValue(userServerValue);
        return serverValue;
    }

    /**
     * Without a logged-in user, or on an error or empty response, nothing starts: no fragment and
     * no push. On success the push URL and quality come from the returned Live.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            ServerValueImpl serverValue = createServerValue(user);

            mServerApi.getMyLive(serverValue, new ApiListener<ParseJson>() {

                @Override
                public void onResponse(ApiResponse<ParseJson> response) {
                    if (!response.hasError()) {
                        ParseJson contentData = response.get();
                        if (contentData != null) {
                            mLive = contentData.get("11504", Live.class);
                            if (mLive != null) {
                                initFragment();
                                mPushUrl = mLive.getPushUrls();

                                // initFragment must run first, because getLiveQuality reads the
                                // current ViewPager page from mFragments.
                                mVideoQuality = getLiveQuality(mLive);
                                PPToast.show("使用的推流模式：" + mVideoQuality);

                                startPublish();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A non-zero cached KEY_LIVE_PUSH_QUALITY wins. Otherwise live.quality "1", "2" and "3" map to
     * 1, 2 and 3, and anything else, empty or a null live gives 7. For example, "3" with no cache
     * gives 3, and "4" gives 7. The result is also pushed into the fragment.
     */
    private int getLiveQuality(Live live) {
        int quality = PPCache.getInt("KEY_LIVE_PUSH_QUALITY");

        if (quality == 0) {
            if (live != null && !TextUtils.isEmpty(live.quality)) {

                if (live.quality.equals("1")) {
                    quality = 1;
                } else if (live.quality.equals("2")) {
                    quality = 2;
                } else if (live.quality.equals("3")) {
                    quality = 3;
                } else {
                    quality = 7;
                }

            } else
                quality = 7;
        }

        Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
        if (fragment1 instanceof LivePushFragment) {
            LivePushFragment fragment = ((LivePushFragment) fragment1);
            fragment.setLiveQuality(quality);
        }
        return quality;
    }

    /**
     * First step of leaving. "暂时离开" opens the step-out dialog and "结束直播" opens the end
     * confirmation; neither button changes anything on the server itself.
     */
    private void showExitDialog() {
        final DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("是否结束直播?");
        exitDialog.setCancelButton("暂时离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStepOutDialog();
                exitDialog.dismiss();
            }
        });
        exitDialog.setOkButton("结束直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                showComfirmDialog();
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setCancelable(true);
        exitDialog.show();
    }

    /**
     * Confirming the step-out sends status "0", and the activity finishes when the response
     * arrives; returning only closes the dialog.
     */
    private void showStepOutDialog() {
        final DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("暂时离开");
        exitDialog.setMessage("离开超过3小时，直播将被自动结束。");
        exitDialog.setCancelButton("返回直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setOkButton("暂时离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModifyStatus("0");
                exitDialog.dismiss();
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setCancelable(true);
        exitDialog.show();
    }

    /**
     * Confirming ends the broadcast on the server, and the activity finishes when that response
     * arrives.
     */
    private void showComfirmDialog() {
        final DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("结束直播？");
        exitDialog.setMessage("结束直播后，所有数据会被清零");
        exitDialog.setCancelButton("返回直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setOkButton("确认结束", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecodeLiveEnd();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setCancelable(true);
        exitDialog.show();
    }


    /**
     * Read from the intent in onCreate and passed to LivePushFragment.getInstance.
     */
    private boolean mShouldAirTicket = false;

    @Override
    public Live getLive() {
        return mLive;
    }

    @Override
    public void onSwitchCamera() {
        mLivePusher.switchCamera();

        frontCamera = !frontCamera;

        saveLiveSetting();
    }

    @Override
    public void onCloseLive() {
        showExitDialog();
    }

    @Override
    public void onStopPush() {
        PPLog.d("pc_live", "LivePushActivity onStopPush");
        liveStatusLayoutInfo.setVisibility(View.VISIBLE);
        ((TextView) liveStatusLayoutInfo.findViewById(R.id.live_status)).setText("直播已结束");
        if (mLive != null) {
            bindWaitLayoutValue(mLive);
        }
        findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stopPublish();
    }

    @Override
    public void onSwitchMirr() {
        if (mVideoEncoderXMirror) {
            mVideoEncoderXMirror = false;
            PPToast.show("观众与你看到的是一样的了");
        } else {
            PPToast.show("观众与你看到的是相反的");
            mVideoEncoderXMirror = true;
        }

        mLivePusher.setMirror(mVideoEncoderXMirror);
        saveLiveSetting();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pp_live_recorder_know) {
            finish();
        }
    }

    @Override
    public void onBeautyWhitening(int whiteningLevel) {
        if (mLivePusher != null) {
            this.whiteningLevel = whiteningLevel;
            mLivePusher.setBeautyFilter(1, beautyLevel, whiteningLevel, ruddyLevel);
            saveLiveSetting();
        }
    }

    @Override
    public void onBeautySmoothness(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        mLivePusher.setBeautyFilter(1, beautyLevel, whiteningLevel, ruddyLevel);
        saveLiveSetting();
    }

    @Override
    public void onBeautyruddy(int ruddyLevel) {
        this.ruddyLevel = ruddyLevel;
        mLivePusher.setBeautyFilter(1, beautyLevel, whiteningLevel, ruddyLevel);
        saveLiveSetting();
    }

    /**
     * GETs the status endpoint with liveStatus and, when loaded, the room id, behind a loading
     * dialog. Any response, success or error, dismisses the dialog; type "0" then finishes the
     * activity.
     */
    private void requestModifyStatus(final String type) {
        showLoadingDialog("加载中，请稍后...", true, true);
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/modifyStatus", Boolean.class);
        param.put("liveStatus", type);
        if (mLive != null) {
            param.put("roomId", mLive.getRoomID());
        }
        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                dismissLoadingDialog();
                if (type.equals("0")) {
                    finish();
                }
            }
        });
    }

    /**
     * Ends the broadcast on the server and finishes on any response. If the room was never loaded
     * nothing is sent, so the activity stays open.
     */
    private void requestRecodeLiveEnd() {
        if (mLive != null) {
            showLoadingDialog("加载中，请稍后...", true, true);
            PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/end", Boolean.class);
            param.put("roomId", mLive.getRoomID());
            param.method(PPParamSet.Method.GET);
            mRequest.excute(new PPParamSet(param), new IPPApiListener() {
                @Override
                public void onResponse(PPResponse response) {
                    dismissLoadingDialog();
                    finish();
                }
            });
        }
    }

    /**
     * Message code for hiding the network banner; shared by onPushEvent and the handler.
     */
    private static final int PUSH_WARNING_NET_BUSY = 1;

    @Override
    public void onNetStatus(Bundle status) {
        if (mFragment != null) {
            mFragment.onLiveNetStatus(status);
        }
    }

    @Override
    public void onSnapshot() {
        if (mLivePusher == null) {
            return;
        }

        mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
            @Override
            public void onSnapshot(final Bitmap bmp) {
                final ScreenshotGoodsDialog dialog = new ScreenshotGoodsDialog(LivePushActivity.this, bmp);
                dialog.show();

                // 上款的回调
                dialog.setListener(new ScreenshotGoodsDialog.OnUploadListener() {
                    @Override
                    public void onUploadGoodsSuccess(Goods returnData) {
                        final Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
                        if (fragment1 instanceof LivePushFragment) {
                            LivePushFragment livePushFragment = ((LivePushFragment) fragment1);
                            livePushFragment.selectGoods(returnData, "1");

                            SensorsDataUtil.taskPushLiveOperation("截图上款(无卖点)");
                            // 上传到服务器
                            mRequest.excute(new PPParamSet(createGoodsToRoomTop(returnData, "0")),
                                    response -> {
                                        if (response.hasException()) {
                                            ExtensionsKt.toast(response.getHeadExceptionMsg());
                                        }
                                    });

                        }
                    }
                });
                // 当窗口关闭时，隐藏软键盘
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtil.hideKeyboard(LivePushActivity.this);
                            }
                        }, 100);
                    }
                });
            }
        });
    }


    /**
     * Builds the pin-goods request. storeId is first set from mLive and then replaced by the
     * account store when there is one. Callers use status "0" after a snapshot upload and "2"
     * after a video explanation; mLive must be non-null.
     */
    private PPParamSet.JavaParam createGoodsToRoomTop(Goods returnData, String type) {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.SET_GOODS_TO_ROOM_TOP, Flag.class);
        param.put("goodsImage", returnData.getImageSpec180());
        param.put("serialNumber", returnData.getGoodsNum());
        param.put("goodsId", returnData.getGoodsdId());
        param.put("storeId", mLive.getStoreID());
        param.put("roomId", mLive.getRoomID());
        param.put("status", type);

        Store mStore = AccountManager.getInstance().getStore();
        if (mStore != null) {
            param.put("storeId", mStore.getStoreId());
        }
        return param;
    }

    @Override
    public void onVideoUploadGoods() {

        if (mLive.getType() == 2) {
            PPToast.show(getString(R.string.live_forbid_hint));
            return;
        }

        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null) {
            return;
        }

        // 需要先调用截图，然后上款
        snapshot();
    }

    /**
     * Interval between periodic snapshots in milliseconds; getCheakLiveTime may change it while
     * running, and the change applies from the next repost.
     */
    private int checkTime; // 毫秒

    /**
     * Created once and reposted by itself; onDestroy removes it by this reference.
     */
    private SnapshotUploadRunable uploadRunable;

    /**
     * Each call posts another run, and the runnable reposts itself, so calling this again would
     * start a second chain; onCreate is the only caller.
     */
    private void startCheckImage() {
        if (uploadRunable == null) {
            uploadRunable = new SnapshotUploadRunable();
        }
        mHandler.postDelayed(uploadRunable, checkTime);
    }


    /**
     * Like onSnapshot, but the dialog is in video mode. A plain upload selects the goods while
     * hiding the fragment dialog and pins it with "0", and choosing to record starts
     * startRecodVideo for that goods.
     */
    private void snapshot() {
        mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
            @Override
            public void onSnapshot(final Bitmap bmp) {
                final ScreenshotGoodsDialog dialog = new ScreenshotGoodsDialog(LivePushActivity.this, bmp);
                dialog.setVideo();
                dialog.show();   // 上款的回调
                dialog.setListener(new ScreenshotGoodsDialog.OnUploadListener() {
                    @Override
                    public void onUploadGoodsSuccess(Goods returnData) {
                        final Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
                        if (fragment1 instanceof LivePushFragment) {
                            LivePushFragment livePushFragment = ((LivePushFragment) fragment1);
                            livePushFragment.selectGoodsHideDialog(returnData);


                            SensorsDataUtil.taskPushLiveOperation("录制讲解(视频上款)");

                            mRequest.excute(new PPParamSet(createGoodsToRoomTop(returnData, "0")), new IPPApiListener() {
                                @Override
                                public void onResponse(PPResponse response) {
                                    if (response.hasException()) {
                                        ExtensionsKt.toast(response.getHeadExceptionMsg());
                                    }
                                }
                            });
                        }
                    }
                });

                dialog.setVideoListener(new ScreenshotGoodsDialog.OnUploadVideoListener() {
                    @Override
                    public void onRecordVideo(Goods goods) {
                        startRecodVideo(goods);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 当窗口关闭时，隐藏软键盘、
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtil.hideKeyboard(LivePushActivity.this);
                            }
                        }, 100);
                    }
                });
            }
        });
    }

    /**
     * Goods whose explanation video is being recorded; updateVideoInfo publishes the uploaded
     * video for it and pins it.
     */
    private Goods mUploadVideoGoods;

    /**
     * Default snapshot interval: 15 × 1000 = 15000 ms.
     */
    private static final int SNAPSHOT_TIME = 15 * 1000; // 毫秒

    /**
     * Needs a download directory, or a toast is shown and nothing records. The listener is set
     * before startRecord so completion reaches VideoListener. The file is named
     * record_video_<millis>.mp4, e.g. .../record_video_123.mp4; the record status is only logged.
     * The fragment then shows its recording UI.
     */
    public void startRecodVideo(Goods goods) {
        File paths = MyApp.getInstance().getVideoDownPath();
        if (paths == null) {
            PPToast.show("没有sdcard不能录制");
            return;
        }

        mUploadVideoGoods = goods;

        mLivePusher.setVideoRecordListener(new VideoListener());


        String videoPath = String.format("%s%srecord_video_%s.mp4", paths.getAbsolutePath(),
                File.separator, String.valueOf(System.currentTimeMillis()));

        int recordStatus = mLivePusher.startRecord(videoPath);


        PPLog.d("DDDD", "recordStatus:" + recordStatus);

        Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
        if (fragment1 instanceof LivePushFragment) {
            LivePushFragment fragment = ((LivePushFragment) fragment1);
            fragment.startRecordVideo(goods);
        }
    }

    /**
     * Puts the fragment's record view into retry state after an upload or publish failure.
     */
    private void showRecordViewRetryState() {
        Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
        if (fragment1 instanceof LivePushFragment) {
            LivePushFragment fragment = ((LivePushFragment) fragment1);
            fragment.showRecordViewRetryState();
        }
    }

    /**
     * Hides the fragment's record view once the video has been published.
     */
    private void hiddenRecordView() {
        Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
        if (fragment1 instanceof LivePushFragment) {
            LivePushFragment fragment = ((LivePushFragment) fragment1);
            fragment.hideRecordVideoLayout();
        }
    }


    /**
     * Only completion is handled. An empty path shows a toast and hides the record view. Otherwise
     * the path is stored and uploaded, unless cancelRecordVideo was called.
     */
    private class VideoListener implements TXRecordCommon.ITXVideoRecordListener {
        @Override
        public void onRecordEvent(int event, Bundle param) {
        }

        @Override
        public void onRecordProgress(long milliSecond) {

        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            final String path = result.videoPath;
            if (TextUtils.isEmpty(path)) {
                PPLog.d("DDDD", "code:" + result.retCode);
                PPToast.show("不能获取有效的路径，请联系客服");
                Fragment fragment1 = mFragments.get(mViewPager.getCurrentItem());
                if (fragment1 instanceof LivePushFragment) {
                    LivePushFragment fragment = ((LivePushFragment) fragment1);
                    fragment.hideRecordVideoLayout();
                }
                return;
            }

            if (!cancelRecordVideo) {
                mVideoPath = path;
                uploadVideo();
            }
        }
    }

    /**
     * Path of the last completed recording; uploadVideo uploads this file.
     */
    private String mVideoPath;

    /**
     * Set by cancelRecordVideo and cleared by onVideoStop; checked when recording completes and
     * again before publishing, so a cancelled recording is never published.
     */
    private boolean cancelRecordVideo = false;

    /**
     * Current video upload; cleared when it completes and cancelled in onVideoStop and onDestroy.
     */
    private PPObsJob mObsJob;

    @Override
    public void onVideoStop(int time) {
        recordVideoTime = time;
        cancelRecordVideo = false;
        mLivePusher.stopRecord();
        // Any upload still held in mObsJob is cancelled here.
        if (mObsJob != null) {
            mObsJob.cancel();
        }
    }

    @Override
    public void cancelRecordVideo() {
        cancelRecordVideo = true;
        PPToast.show("取消录制");
        mLivePusher.stopRecord();
    }

    /**
     * Uploads the one recorded file. Progress goes through mHandler to the fragment. On success
     * the first result's access URL is published with recordVideoTime; on failure the error is
     * logged and retry state shown. mObsJob is cleared on completion whether or not it succeeded.
     */
    public void uploadVideo() {

        String videoPath = mVideoPath;

        ArrayList<String> localPaths = new ArrayList<>();
        localPaths.add(videoPath);


        mObsJob = PPObs.getInstance().excute(localPaths, PPObsEnum.ObsScenario.GOODS, PPObsEnum.PathPrefix.GOODS_LIVE_VIDEOS, new IPPObsListener() {
            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadProgress(int progress) {
                PPLog.d(TAG, "onProgress:" + progress);
                // Sending through mHandler delivers progress on the main thread whatever thread
                // the upload reports from.
                Message message = mHandler.obtainMessage();
                message.what = MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS;
                message.arg1 = progress;
                mHandler.sendMessage(message);
            }

            @Override
            public void onUploadComplete(boolean isSuccess, ArrayList<PPObsResult> result) {
                if (isSuccess && result.size() > 0) {
                    PPLog.d(TAG, "setListener onSuccess");
                    String vodId = result.get(0).getAccessUrl();
                    updateVideoInfo(vodId, recordVideoTime);
                }
                mObsJob = null;
            }

            @Override
            public void onUploadFail(PPObsResult result) {
                PPObsException ppObsException = result.getException();
                if (ppObsException != null) {
                    StringBuilder logInfo = new
                            StringBuilder("视频上传失败--- " + "requestId:" + ppObsException.getMRequestId() + ", code:" + ppObsException.getCode());
                    if (ppObsException.getMessage() != null)
                        logInfo.append(": message:").append(ppObsException.getMessage());
                    PPLog.i("视频上款", logInfo.toString());
                }

                showRecordViewRetryState();

            }
        });
    }


    /**
     * Duration passed to onVideoStop; used by the length check and tracking.
     */
    private int recordVideoTime;

    /**
     * Publishes the uploaded video as the goods' explanation. It returns early without a user or
     * goods, if the length is outside 5–300 seconds (4 and 301 rejected, 300 accepted), or if
     * recording was cancelled. Errors show retry state, with a dialog for code 1005 and a toast
     * otherwise. Success with data pins the goods with status "2" and hides the record view.
     */
    private void updateVideoInfo(String path, final int time) {

        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null || mUploadVideoGoods == null) {
            return;
        }

        if (time < 5 || time > 5 * 60) {
            PPToast.show("视频最长支持300秒，最短支持5秒");
            return;
        }

        if (cancelRecordVideo) {
            return;
        }

        final PPParamSet.Param param = LiveServerApi.createPublishLiveExplainParam(mUploadVideoGoods.getGoodsdId(), path);
        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (response.hasException()) {
                    showRecordViewRetryState();
                    PPNetException cachResponse = response.getErrorException(param.getTag());
                    if (cachResponse != null && cachResponse.getCode() == 1005) {
                        // The dialog shows the server exception's message.
                        String errorMsg = "";
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = cachResponse.getMessage();
                        }
                        DefaultDialog dialog = new DefaultDialog(LivePushActivity.this);
                        dialog.setMessage(errorMsg);
                        dialog.setHideTitle();
                        dialog.setOkButton("确定", v -> {
                            PPSafeDialogUtils.dismissDialogSafely(dialog);
                        });
                        PPSafeDialogUtils.showDialogSafely(dialog);
                    } else {
                        showToast(response.getHeadExceptionMsg());
                    }
                    return;
                }
                // A successful response without data leaves the record view showing.
                LiveVideoResultModel model = response.getData(param.getTag());
                if (model != null) {
                    SensorsDataUtil.taskLiveMarkPlayBack(mUploadVideoGoods, time, "直播间操作栏");
                    PPToast.show("更新成功");
                    mRequest.excute(new PPParamSet(createGoodsToRoomTop(mUploadVideoGoods, "2")), new IPPApiListener() {
                        @Override
                        public void onResponse(PPResponse response) {
                            if (response.hasException()) {
                                showToast(response.getHeadExceptionMsg());
                            }
                        }
                    });
                    hiddenRecordView();
                }
            }
        });
    }


    /**
     * Runs every checkTime ms until destroyed. While a pusher exists, it grabs a frame, writes and
     * uploads it off the main thread, and asks the server for an interval if none is known. It
     * reposts itself even when there is no pusher yet.
     */
    private class SnapshotUploadRunable implements Runnable {

        @Override
        public void run() {
            if (isDestory) return;
            if (mLivePusher != null) {
                mLivePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(final Bitmap bmp) {
                        // 异步对bitmap进行上传
                        ExecutorService exec = Executors.newSingleThreadExecutor();
                        exec.submit(new HandlerBitmap2ImageFile(LivePushActivity.this, bmp));
                        // Its thread ends once this one job is done.
                        exec.shutdown();
                    }
                });

                if (AppInfoGuidance.CHECK_IMAGE_TIME == 0) {
                    getCheakLiveTime();
                }
            }
            mHandler.postDelayed(this, checkTime);
        }
    }

    /**
     * Reads entry "9" of the splash login data as ServerInfo. A positive cheakLiveTime in seconds
     * is stored globally and converted, e.g. 20 → 20000 ms. Once it is stored, the runnable stops
     * asking. The response map is assumed non-null.
     */
    private void getCheakLiveTime() {
        mUserServerApi.splashLoadLoginData(new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> json = response.get();
                    ServerInfo  autoDelay = (ServerInfo) json.get("9");
                    if (autoDelay != null && autoDelay.cheakLiveTime > 0) {
                        AppInfoGuidance.CHECK_IMAGE_TIME = autoDelay.cheakLiveTime;
                        checkTime = autoDelay.cheakLiveTime * 1000;
                    }
                }
            }
        });
    }

    /**
     * Runs on the executor thread. Weak references keep neither the activity nor the bitmap alive;
     * if either has been collected, the frame is dropped. The frame is saved to a file and
     * uploaded with store name, room id and 0, but only once the room has loaded. Any exception is
     * printed and swallowed.
     */
    private class HandlerBitmap2ImageFile implements Runnable {

        private WeakReference<Context> weakReference;

        private WeakReference<Bitmap> bitmapWeakReference;

        public HandlerBitmap2ImageFile(Context context, Bitmap bitmap) {
            weakReference = new WeakReference<Context>(context);
            bitmapWeakReference = new WeakReference<Bitmap>(bitmap);
        }

        @Override
        public void run() {
            try {
                if (isDestory) return;
                if (bitmapWeakReference != null && bitmapWeakReference.get() != null && weakReference != null && weakReference.get() != null) {
                    File outFilePath = ImageUtils.liveUpbitmapToFile(weakReference.get(), bitmapWeakReference.get());
                    if (mLive != null) {
                        UploadCheckImageManager.getInstance().startUploadImage(weakReference.get().getApplicationContext(), outFilePath, mLive.getStoreName(), mRoomId, 0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves pages directly from mFragments, so the list must be filled before setAdapter, as
     * initFragment does.
     */
    private class OptionFragmentAdapter extends FragmentPagerAdapter {

        public OptionFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
