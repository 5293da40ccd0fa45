/*
 * Plays a live room full screen with TXLivePlayer and lays a two-page ViewPager over the video,
 * with an empty first page and a second page that holds either a viewer PlayFragment or a
 * LivePushFragment. Intent extras give the pull URL, Live, type and origin page. onCreate starts
 * playback when a URL is present; otherwise the fragment's onLive callback can start it once the
 * room is open. Player events go to the hosted fragment and switch the waiting overlays, and
 * leaving the screen schedules a floating preview window that resuming, broadcasts and destruction
 * cancel or hide. The activity also turns stream snapshots into goods, records an explanation clip
 * from the stream, uploads it and links its URL to a goods item, and on destroy reports watch time
 * and leaves the chat group.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.badoo.mobile.util.WeakHandler;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCChatRoomMgr;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.CouponInfo;
import com.galvito.pilaipiwang.model.live.Flag;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.live.ScreenshotGoodsDialog;
import com.galvito.pilaipiwang.ui.dialog.share.LiveShareDialog;
import com.galvito.pilaipiwang.ui.fragment.live.EmplyFragment;
import com.galvito.pilaipiwang.ui.fragment.live.LivePushFragment;
import com.galvito.pilaipiwang.ui.fragment.live.PlayFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.NotchUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the player listener, the click handler and the callback target for both hosted fragment
 * types, so fragment actions such as share, snapshot, recording and close all arrive here.
 */
public class PlayActivity extends BaseActivity
    implements ITXLivePlayListener, View.OnClickListener, PlayFragment.OnPlayLiveListener,
    LivePushFragment.OnOptionListener {

  /**
   * Extra keys; getIntent writes them and onCreate reads them back, so both sides must keep using
   * these constants.
   */
  public static final String LIVE_PULL_URL = "play_url";
  public static final String LIVE_PULL_LIVE = "live";
  public static final String ROOM_ID = "room_id";
  public static final String LIVE_TYPE = "live_type";

  public static final String PARAM_FROM_PAGE = "from_page";

  /**
   * Static, so other classes can read these values; onDestroy sets currentGoodsId back to null.
   */
  public static String currentGoodsId;
  public static String goodsSourceRelatedId;

  private static final String TAG = "TAG_" + PlayActivity.class.getSimpleName();

  /**
   * Message codes handled by mHandler: code 2 carries upload progress in arg1, and 103/104 show or
   * hide the floating preview.
   */
  private static final int MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS = 2;
  private static final int SHOW_LIVE_PREVIEW = 103;
  private static final int HIDE_LIVE_PREVIEW = 104;

  /**
   * type comes from LIVE_TYPE (0 when absent); in onShowShare, 0 picks the public share text and
   * any other value picks the private text with the password. fromPage 1 selects the push fragment
   * and blocks the preview.
   */
  private int type;
  private int fromPage;

  /**
   * Set in onCreate to "tmp_android_" followed by the current epoch milliseconds.
   */
  private String mTmpId;

  private View mWaitInfoLayout;
  private View mWaitLayout;
  private ImageView mBlurredView;
  private ImageView mOverBlurredView;
  private CircleImageView mWaitUserImage;
  private Live mLive;
  private TextView mStoreName;
  private TextView mLiveStatus;
  private LivePreviewWindowManager mPreviewView;

  private PPRequest mRequest;

  private TXCloudVideoView mPlayerView;
  /**
   * mVideoPlay becomes true only when startLivePlay returns 0. stopPlayRtmp and the disconnect/end
   * events clear both flags so onLive may start playback again.
   */
  private boolean mVideoPause = false;
  private TXLivePlayer mLivePlayer = null;
  private PhoneStateListener mPhoneListener = null;
  private TXLivePlayConfig mPlayConfig;
  private String mPlayUrl;

  /**
   * Time of the last back press that showed the toast. Because it starts at 0, the first press
   * always sees more than 2000 ms elapsed and only shows the toast.
   */
  private long exitTime = 0;
  private boolean mHWDecode = false;

  private ExProgressDialog mDialog;

  private ArrayList<Fragment> mFragments = new ArrayList<>();
  private PullFragmentAdapter mFragmentAdapter;
  private ViewPager mViewPager;
  /**
   * Set on a deliberate leave (close buttons, second back press, close-system-dialogs broadcast)
   * so onPause does not schedule the floating preview.
   */
  private boolean isExit;

  private GoodsServerApi mGoodsServerApi;
  private LiveServerApi mServerApi;
  private StoreServerApi mStoreServerApi;
  private BackgroundReceiver mbgReceiver;
  /**
   * Set by the share/foreground broadcasts. While set, onResume leaves the preview alone and
   * showPreviewLive returns early; onResume clears it again.
   */
  private boolean isStartShare;
  private LiveShareDialog mLiveShareDialog;
  private WeChatShareBroadCast weChatShareBroadCast;
  //是否启动推流界面
  private boolean canIntoHelperLive() {
    return fromPage == 1;
  }

  private LinearLayout mVideoViewLayout;
  private Fragment mFragment;
  private Goods mUploadVideoGoods;
  /**
   * Set before a cancelled recording is stopped, so onRecordComplete skips the upload; onVideoStop
   * clears it.
   */
  private boolean cancelRecordVideo = false;
  private TextView mTvUploadLiveLog;
  /**
   * Clip length in seconds from onVideoStop; updateVideoInfo accepts only 5 to 300.
   */
  private int recordVideoTime;
  private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
  /**
   * Handles the three message codes. Upload progress from the storage callback is posted here
   * instead of being applied inside that callback.
   */
  private WeakHandler mHandler =
      new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          switch (msg.what) {
            case MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS:
              // Only the page being shown is updated. If the empty page 0 is current, the progress
              // is dropped.
              Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
              if (fragment instanceof LivePushFragment) {
                ((LivePushFragment) fragment).refreshUplodVideoProgress(msg.arg1);
              }
              break;
            case SHOW_LIVE_PREVIEW:
              showPreviewLive();
              break;

            case HIDE_LIVE_PREVIEW:
              hidePreviewLive();
              break;
          }
          // Returning false lets the handler's own handleMessage run after this callback.
          return false;
        }
      });

  private String mVideoPath;
  private boolean mVideoPlay;
  private boolean showVideoDialog;
  private boolean isStop;
  private long startViewTime;
  private boolean mIsExplainRecording = false;
  private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Devices reported as having a notch keep the status bar; all others go full screen.
    if (!NotchUtil.hasNotch(this)) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏模式
    }

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    //保持屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    Intent intent = getIntent();
    mServerApi = new LiveServerApi(this);
    // Without this extra mPlayUrl stays null and playback waits for onLive to supply a URL.
    if (intent.hasExtra(LIVE_PULL_URL)) {
      mPlayUrl = intent.getStringExtra(LIVE_PULL_URL);
    }
    mLive = (Live) intent.getSerializableExtra(LIVE_PULL_LIVE);
    mTmpId = String.format("tmp_android_%s", String.valueOf(System.currentTimeMillis()));
    if (intent.hasExtra(LIVE_TYPE)) {
      type = intent.getIntExtra(LIVE_TYPE, 0);
    }
    if (intent.hasExtra(PARAM_FROM_PAGE)) {
      fromPage = intent.getIntExtra(PARAM_FROM_PAGE, 0);
    }

    mPlayConfig = new TXLivePlayConfig();

    // Both receivers are registered before the layout. onDestroy unregisters mbgReceiver without a
    // null check, so this call must always run here.
    registerHomeKey();
    registerWeChatShareBoradCast();
    setContentView(R.layout.activity_live_play);
    // Must run before the binding and image loads below, which write into views it looks up;
    // startPlayRtmp also needs the player and view created there.
    initView();
    mRequest = new PPRequest();
    bindWaitLayoutValue(mLive, null);
    loadDefaultImage();
    loadOverImage();
    // Stores whether the start succeeded; onLive retries only while this is false.
    if (!TextUtils.isEmpty(mPlayUrl)) {
      mVideoPlay = startPlayRtmp();
    }

    mGoodsServerApi = new GoodsServerApi(this);
    mStoreServerApi = new StoreServerApi(this);
    // Start of the watch time that onDestroy reports.
    startViewTime = System.currentTimeMillis();
    PPLog.d(TAG, "liteav sdk :" + TXLiveBase.getSDKVersionStr());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (mLiveShareDialog != null) {
      mLiveShareDialog.onNewIntent(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mLiveShareDialog != null) {
      mLiveShareDialog.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // If a share or foreground broadcast fired while away, the preview is kept; otherwise it is
    // hidden. The removal below drops a show message still waiting from onPause, e.g. pause then
    // resume 300 ms later means no preview ever appears.
    if (!isStartShare) {
      hidePreviewLive();
    }
    mHandler.removeMessages(SHOW_LIVE_PREVIEW);
    isStartShare = false;
    // Re-enabled on every resume; onNotShowVideo can turn it off until the next resume.
    showVideoDialog = true;
    PPLog.d(TAG, "onResume");
    // Video resumes only when it was playing and not paused. After an onStop the stream is
    // restarted with the same URL, and that start's result is not stored, so mVideoPlay stays
    // true.
    if (mVideoPlay && !mVideoPause && mPlayerView != null) {
      PPLog.d(TAG, "play onResume");
      mPlayerView.onResume();
      mLivePlayer.resume();
      if (mLivePlayer != null) {
        mLivePlayer.setMute(false);
      }
      if (isStop) {
        isStop = false;
        startPlayRtmp();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    PPLog.d(TAG, "onPause");
    if (mPlayerView != null) {
      PPLog.d(TAG, "play onPause");
      mPlayerView.onPause();
    }
    // Unless the user is leaving on purpose, the preview appears 500 ms after pausing, unless
    // onResume or hidePreviewLive removes the message first.
    if (!isExit) {
      mHandler.sendEmptyMessageDelayed(SHOW_LIVE_PREVIEW, 500);
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    // Tells onResume to restart the stream rather than only resume rendering.
    isStop = true;
    PPLog.d(TAG, "onStop");
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    currentGoodsId = null;
    // Watch time in whole seconds by integer division, e.g. 125400 ms gives 125 s, sent both to
    // analytics and to the room statistics request.
    long time = System.currentTimeMillis() - startViewTime;
    SensorsDataUtil.trackAppDropOutlive(mLive, (int) (time / 1000));
    addLiveStatistics((int) (time / 1000));
    unregisterReceiver(mbgReceiver);
    if (weChatShareBroadCast != null) {
      unregisterReceiver(weChatShareBroadCast);
    }

    // The player is stopped and released before the view it renders into is destroyed.
    if (mLivePlayer != null) {
      mLivePlayer.pause();
      mLivePlayer.stopPlay(true);
      mLivePlayer = null;
    }
    if (mPlayerView != null) {
      mPlayerView.onPause();
      mPlayerView.onDestroy();
      mPlayerView = null;
    }
    if (okGoRequestUtil != null) {
      okGoRequestUtil.cancel();
    }
    if (mRequest != null) {
      mRequest.cancel();
    }
    mPlayConfig = null;
    PPLog.d(TAG, "vrender onDestroy");

    // LISTEN_NONE unregisters the phone listener that initView registered with the same
    // TelephonyManager service.
    TelephonyManager tm =
        (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    // Pending preview messages are removed and the window hidden so no preview outlives this
    // activity.
    mHandler.removeMessages(SHOW_LIVE_PREVIEW);
    mHandler.removeMessages(HIDE_LIVE_PREVIEW);
    hidePreviewLive();
    // The chat group is left only when a Live is known, since its group id comes from it.
    if (mLive != null) {
      quitGroup(mLive.getGroupID());
    }
  }

  /**
   * Reports the watch seconds for the room with a fixed 0 second argument; the response is
   * ignored.
   */
  private void addLiveStatistics(int time) {
    if (mServerApi != null && mLive != null) {
      mServerApi.addLiveStatistics(mLive.getRoomID(), 0, time, new ApiListener<Boolean>() {
        @Override
        public void onResponse(ApiResponse<Boolean> response) {
        }
      });
    }
  }


  /**
   * 退群
   */
  private void quitGroup(String groupID) {
    // On success the local messages cached for this group are deleted; on failure the code and
    // text are only logged.
    V2TIMManager.getInstance().quitGroup(groupID, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        TCChatRoomMgr.getInstance().deleteAllMessage(groupID);
        PPLog.d("tencent_im_tclog", "quitGroup success");
      }

      @Override
      public void onError(int code, String desc) {
        PPLog.d("tencent_im_tclog", "quitGroup code:" + code + " error:" + desc);
      }
    });
  }

  private void initView() {
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    // The video view is inflated without a parent and then added to the container. The player is
    // created here once and reused by startPlayRtmp.
    mPlayerView = (TXCloudVideoView) layoutInflater.inflate(R.layout
        .layout_live_tx_view, null);
    mVideoViewLayout = (LinearLayout) findViewById(R.id.video_view_layout);
    mVideoViewLayout.addView(mPlayerView);
    if (mLivePlayer == null) {
      mLivePlayer = new TXLivePlayer(this);
    }
    // user stays null when there is no account manager or nobody is logged in, and that forces the
    // viewer fragment.
    User user = null;
    AccountManager instance = AccountManager.getInstance();
    if (instance != null) {
      user = instance.getUser();
    }

    // Page 0 is always the empty fragment and page 1 the working one. Code that reads mFragments
    // at the current item acts only when page 1 is showing a LivePushFragment.
    mFragments.add(new EmplyFragment());
    if (user != null) {
      // Only a logged-in user launched from page 1 gets the push fragment; every other case gets
      // PlayFragment.
      if (canIntoHelperLive()) {
        //推流
        mFragment = LivePushFragment.getInstance(mLive, type, 1, true);
      } else {
        // 拉流
        mFragment = PlayFragment.getInstance(mLive, type);
      }
    } else {
      // 拉流
      mFragment = PlayFragment.getInstance(mLive, type);
    }
    mFragments.add(mFragment);

    mViewPager = findViewById(R.id.view_pager);
    mFragmentAdapter = new PullFragmentAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mFragmentAdapter);
    // Opens on the working page; the empty page is only reached by swiping.
    mViewPager.setCurrentItem(1);

    mWaitLayout = findViewById(R.id.pp_play_live_play_layout);
    mWaitInfoLayout = findViewById(R.id.pp_play_live_wait_layout);
    mBlurredView = (ImageView) findViewById(R.id.plau_live_blured_view);
    mOverBlurredView = (ImageView) findViewById(R.id.live_over_blured_view);
    mWaitUserImage = (CircleImageView) findViewById(R.id.user_avater_image);
    mStoreName = (TextView) findViewById(R.id.user_avater);
    mLiveStatus = (TextView) findViewById(R.id.live_status);
    mTvUploadLiveLog = findViewById(R.id.tv_upload_live_log);
    mTvUploadLiveLog.setOnClickListener(this);
    findViewById(R.id.pp_play_offline_status_close_img).setOnClickListener(this);
    findViewById(R.id.close_layout).setOnClickListener(this);
    // Mutes the player created above while the phone rings or a call is active, and unmutes it
    // when idle.
    mPhoneListener = new TXPhoneStateListener(mLivePlayer);
    TelephonyManager tm =
        (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    mVideoPlay = false;
  }

  /**
   * Fills the waiting overlay. For an open room, a null or empty wait text falls back to the "host
   * has left" message; a closed room shows the live's date string. Name and open state are read
   * from mLive, so callers pass mLive.
   */
  private void bindWaitLayoutValue(Live live, String wait) {
    if (live == null) {
      return;
    }
    // The logo is loaded only when its URL is non-empty; otherwise the image keeps its layout
    // default.
    if (!StringUtil.isEmpty(live.getStoreLogo())) {
      Picasso.with(this)
          .load(live.getStoreLogo())
          .into(mWaitUserImage);
    }

    mStoreName.setText(mLive.getStoreName());
    if (mLive.isOpen()) {
      if (TextUtils.isEmpty(wait)) {
        mLiveStatus.setText("主播已离开，先看看其他直播吧…");
      } else {
        mLiveStatus.setText(wait);
      }
    } else {
      mLiveStatus.setText(live.getLiveDateString());
    }
  }

  private void loadDefaultImage() {
    if (mLive == null) {
      return;
    }
    String imageUrl = mLive.getRoomCover();
    // Blurs the room cover with radius 25 and a black tint at alpha 127 of 255, about half
    // transparent.
    Mario.with(getApplicationContext())
        .url(imageUrl)
        .blur(25, Color.argb(127, 0, 0, 0))
        .into(mBlurredView);
  }

  private void loadOverImage() {
    if (mLive == null) {
      return;
    }
    String imageUrl = mLive.getRoomCover();
    Mario.with(getApplicationContext())
        .url(imageUrl)
        .blur(25, Color.argb(127, 0, 0, 0))
        .into(mOverBlurredView);
  }

  /**
   * Configures the player and starts the pull. The cache time adjusts automatically between 1 and
   * 5 seconds. Returns true only when startLivePlay returns 0.
   */
  private boolean startPlayRtmp() {
    if (mLivePlayer == null) {
      mLivePlayer = new TXLivePlayer(this);
    }
    mLivePlayer.setPlayerView(mPlayerView);
    // This activity receives onPlayEvent until stopPlayRtmp detaches it.
    mLivePlayer.setPlayListener(this);
    mPlayConfig.setAutoAdjustCacheTime(true);
    mPlayConfig.setMinAutoAdjustCacheTime(1);
    mPlayConfig.setMaxAutoAdjustCacheTime(5);
    mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
    mLivePlayer.setRenderMode(0);
    mLivePlayer.enableHardwareDecode(true);
    mLivePlayer.setConfig(mPlayConfig);
    PPLog.d(TAG, "play url:" + mPlayUrl);
    int result = mLivePlayer.startLivePlay(mPlayUrl, 1);
    PPLog.d(TAG, "result:" + result);
    return (result == 0);
  }

  /**
   * Stops any recording and detaches the listener before stopping, so no further events arrive,
   * then clears both play flags.
   */
  private void stopPlayRtmp() {
    if (mLivePlayer != null) {
      mLivePlayer.stopRecord();
      mLivePlayer.setPlayListener(null);
      mLivePlayer.stopPlay(true);
    }
    mVideoPause = false;
    mVideoPlay = false;
  }

  @Override
  public void onPlayEvent(int event, Bundle param) {
    // Every event goes to the hosted fragment first, whatever its type.
    if (mFragment != null) {
      if (mFragment instanceof PlayFragment) {
        ((PlayFragment) mFragment).onLiveEvent(event, param);
      }
      if (mFragment instanceof LivePushFragment) {
        ((LivePushFragment) mFragment).onLiveEvent(event, param);
      }
    }
    // Playback start hides both overlays. A network disconnect or stream end shows the waiting
    // info with the "host has left" text, hides the play layout and stops the player.
    if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
      PPLog.d(TAG, "PLAY_EVT_PLAY_BEGIN");
      if (mWaitInfoLayout != null) {
        mWaitInfoLayout.setVisibility(View.GONE);
      }
      if (mWaitLayout != null) {
        mWaitLayout.setVisibility(View.GONE);
      }
    } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT
        || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
      PPLog.d(TAG, "PLAY_ERR_NET_DISCONNECT | PLAY_EVT_PLAY_END");
      if (mWaitInfoLayout != null) {
        mWaitInfoLayout.setVisibility(View.VISIBLE);
        bindWaitLayoutValue(mLive, "主播已离开，先看看其他直播吧…");
      }
      if (mWaitLayout != null) {
        mWaitLayout.setVisibility(View.GONE);
      }
      stopPlayRtmp();
      mVideoPlay = false;
      mVideoPause = false;
    }
    PPLog.d(TAG, "event:" + event + " msg:" + param.getString(TXLiveConstants.EVT_MSG));
  }

  @Override
  public void onNetStatus(Bundle status) {
  }

  /**
   * Builds the launch intent. The URL and Live are added only when present, so the hasExtra checks
   * in onCreate can tell when they are missing.
   */
  public static Intent getIntent(Context context, String roomId, int type, String playUrl,
      Live live, int pageFrom) {
    Intent intent = new Intent(context, PlayActivity.class);
    intent.putExtra(ROOM_ID, roomId);
    intent.putExtra(LIVE_TYPE, type);
    intent.putExtra(PARAM_FROM_PAGE, pageFrom);
    if (!TextUtils.isEmpty(playUrl)) {
      intent.putExtra(LIVE_PULL_URL, playUrl);
    }
    if (live != null) {
      intent.putExtra(LIVE_PULL_LIVE, live);
    }
    return intent;
  }

  /**
   * Defaults type to 0 and the origin page to 0, so the viewer fragment is used.
   */
  public static Intent getIntent(Context context, String roomId, String playUrl, Live live) {
    return getIntent(context, roomId, 0, playUrl, live, 0);
  }

  /**
   * Defaults type to 0 and passes the origin page through; 1 selects the push fragment for
   * logged-in users.
   */
  public static Intent getIntent(Context context, String roomId, String playUrl, Live live,
      int fromPage) {
    return getIntent(context, roomId, 0, playUrl, live, fromPage);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close_layout:
      // Both close controls set isExit first, so the onPause triggered by finish does not schedule
      // a preview.
      case R.id.pp_play_offline_status_close_img: {
        isExit = true;
        finish();
      }
      break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Builds a request value typed to return a Boolean and carrying the user id, token and talent
   * id.
   */
  private ServerValue createParam16013(User user, String talentId) {
    ServerValue param = new ServerValue();
    param.setCmd("16013");
    param.setDataClass(Boolean.class);
    param.addParam("user_id", user.getUserId());
    param.addParam("token", user.getToken());
    param.addParam("talent_id", talentId);
    return param;
  }

  /**
   * *******************************PlayFargment Callback
   * ********************************
   */

  @Override
  public void onLive(Live live) {
    // mLive is replaced even with null. An open room switches to its smooth pull URL and starts
    // only if nothing is playing; a closed room shows the ended text.
    mLive = live;
    if (mLive != null) {
      if (mLive.isOpen()) {
        mPlayUrl = mLive.getPullUrls().getSmooth();
        if (!mVideoPlay) {
          mVideoPlay = startPlayRtmp();
        }
      } else {
        mLiveStatus.setText("直播已结束");
      }
    }
  }

  @Override
  public Live getLive() {
    return mLive;
  }

  @Override
  public void onHidePreivewVideo() {
    hidePreviewLive();
  }

  @Override
  public void onNotShowVideo() {
    // Stops showPreviewLive from showing anything until the next onResume.
    showVideoDialog = false;
  }

  /**
   * Pages come straight from mFragments, the two-item list built in initView.
   */
  private class PullFragmentAdapter extends FragmentPagerAdapter {

    public PullFragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragments.get(position);
    }

    @Override
    public int getCount() {
      return mFragments.size();
    }
  }

  /**
   * 分享
   */
  @Override
  public void onShowShare(Live live, CouponInfo couponInfo) {
    // The dialog is created once with the first live and coupon; later calls only update the
    // coupon and the text fields below.
    if (mLiveShareDialog == null) {
      mLiveShareDialog = new LiveShareDialog(this, live, couponInfo);
    }
    mLiveShareDialog.setCouponInfo(couponInfo);

    // An empty cover uses the store logo. A cover without a share picture also uses the logo. Only
    // a cover plus a share picture uses the share picture.
    String shareImgUrl = "";
    if (TextUtils.isEmpty(mLive.getRoomCover())) {
      shareImgUrl = mLive.getStoreLogo();
    } else if (TextUtils.isEmpty(mLive.getSharePic())) {
      shareImgUrl = mLive.getStoreLogo();
    } else {
      shareImgUrl = mLive.getSharePic();
    }

    String title = "";
    String content = "";
    // Type 0 builds the public title with store and room names. Any other type builds the private
    // texts, with the password in the content.
    if (type == 0) {
      content = String.format("＃直播＃%s", mLive.getRoomName());
      title = "＃直播＃" + mLive.getStoreName() + "\n" + mLive.getRoomName();
    } else {
      title = String.format("＃私密直播＃%s", mLive.getRoomName());
      content = String.format("#私密直播#%s正在示例商城进行新款直播，邀请你来观看，密码是：%s；",
          mLive.getRoomName(), mLive.getPassword());
    }

    mLiveShareDialog.setTitle(title);
    mLiveShareDialog.setContent(content);
    mLiveShareDialog.setUrl(mLive.getShareUrl());
    mLiveShareDialog.setUrlImage(shareImgUrl);
    mLiveShareDialog.show();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back never reaches super, so the default finish does not run; exit() decides whether to
    // leave.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exit();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * A logged-in user on the push page gets a confirm dialog. Everyone else must press back twice
   * within 2000 ms: presses at 10000 and 11500 ms finish, while presses 2500 ms apart just show
   * the toast again.
   */
  private void exit() {
    AccountManager instance = AccountManager.getInstance();
    User user = instance.getUser();
    if (user != null && canIntoHelperLive()) {
      showExitDialog();
      return;
    }
    if ((System.currentTimeMillis() - exitTime) > 2000) {
      PPToast.show("再按一次退出直播");
      exitTime = System.currentTimeMillis();
    } else {
      isExit = true;
      finish();
    }
  }

  @Override
  public void onSwitchCamera() {
  }

  @Override
  public void onSwitchMirr() {

  }

  @Override
  public void onSnapshot() {
    // A live of type 2 only shows the forbid hint, and without a logged-in user nothing happens.
    // Otherwise the current frame opens the goods dialog.
    if (mLive.getType() == 2) {
      PPToast.show(getString(R.string.live_forbid_hint));
      return;
    }
    final User user = AccountManager.getInstance().getUser();
    if (user == null) {
      return;
    }
    mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
      @Override
      public void onSnapshot(Bitmap bmp) {
        final ScreenshotGoodsDialog screenshotGoodsDialog = new ScreenshotGoodsDialog(PlayActivity.this, bmp);
        screenshotGoodsDialog.show();
        screenshotGoodsDialog.setListener(new ScreenshotGoodsDialog.OnUploadListener() {
          @Override
          public void onUploadGoodsSuccess(Goods goods) {
            // Goods are applied only when the push page is showing: they are selected with "1" and
            // sent as the room's top goods with status "0", and any error is toasted.
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (fragment instanceof LivePushFragment) {
              ((LivePushFragment) fragment).selectGoods(goods, "1");
              mRequest.excute(new PPParamSet(createGoodsToRoomTop(goods, "0")),
                  response -> {
                    if (response.hasException()) {
                      ExtensionsKt.toast(response.getHeadExceptionMsg());
                    }
                  });
            }
          }

        });
        screenshotGoodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialog) {
            // The keyboard is hidden 100 ms after the dialog closes.
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                DeviceUtil.hideKeyboard(PlayActivity.this);
              }
            }, 100);

          }
        });
      }
    });
  }

  /**
   * 设为主推商品
   */
  private PPParamSet.JavaParam createGoodsToRoomTop(Goods goods, String status) {
    // storeId is first taken from the live and then replaced by the logged-in account's store when
    // one exists.
    PPParamSet.JavaParam param =
        new PPParamSet.JavaParam(JavaUrl.SET_GOODS_TO_ROOM_TOP, Flag.class);
    param.put("goodsImage", goods.getImageSpec180());
    param.put("serialNumber", goods.getGoodsNum());
    param.put("goodsId", goods.getGoodsdId());
    param.put("storeId", mLive.getStoreID());
    param.put("roomId", mLive.getRoomID());
    param.put("status", status);
    Store store = AccountManager.getInstance().getStore();
    if (store != null) {
      param.put("storeId", store.getStoreId());
    }
    return param;
  }

  @Override
  public void onVideoUploadGoods() {
    // Video upload uses the snapshot variant, which puts the dialog in video mode and offers
    // recording.
    snapshot();
  }

  @Override
  public void onVideoStop(int time) {
    // Keeps the clip length for updateVideoInfo and clears the cancel flag, so the recording's
    // completion uploads it.
    recordVideoTime = time;
    cancelRecordVideo = false;
    mLivePlayer.stopRecord();
  }

  /**
   * Static, with a weak reference, so the telephony service does not keep the player or this
   * activity reachable through the listener.
   */
  static class TXPhoneStateListener extends PhoneStateListener {

    WeakReference<TXLivePlayer> mPlayer;

    public TXPhoneStateListener(TXLivePlayer player) {
      super();
      mPlayer = new WeakReference<TXLivePlayer>(player);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      TXLivePlayer player = mPlayer.get();
      // Ringing and an active call both mute; idle unmutes. Other states, or a player already
      // collected, do nothing.
      switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
          if (player != null) {
            player.setMute(false);
          }
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          if (player != null) {
            player.setMute(true);
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          if (player != null) {
            player.setMute(true);
          }
          break;
        default:
          break;
      }
    }
  }

  private void showPreviewLive() {

    // Only API 23 and above with overlay permission can show the preview. It also stays hidden
    // during a share, after onNotShowVideo, or on the push page.
    if (Build.VERSION.SDK_INT >= 23) {
      if (Settings.canDrawOverlays(getApplicationContext())) {
        if (isStartShare) {
          return;
        }
        if (!showVideoDialog) {
          return;
        }
        if (fromPage == 1) {
          return;
        }
        mPreviewView = LivePreviewWindowManager.getInstance();
        // Audio is muted for the preview except while an explanation clip is recording.
        if (mLivePlayer != null && !mIsExplainRecording) {
          mLivePlayer.setMute(true);
        }
        mPreviewView.setLive(mLive);
        mPreviewView.show();
      }
    }
  }

  /**
   * Clears the reference so a later show gets the instance again, and drops any pending show
   * message. With nothing shown it only removes messages.
   */
  private void hidePreviewLive() {
    if (mPreviewView != null) {
      mPreviewView.hide();
      mPreviewView = null;
    }
    mHandler.removeMessages(SHOW_LIVE_PREVIEW);
  }

  /**
   * Same gating as onSnapshot, but the dialog is in video mode. Selected goods use
   * selectGoodsHideDialog, and choosing to record starts startRecodVideo.
   */
  public void snapshot() {
    if (mLive.getType() == 2) {
      PPToast.show(getString(R.string.live_forbid_hint));
      return;
    }
    final User user = AccountManager.getInstance().getUser();
    if (user == null) {
      return;
    }

    mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
      @Override
      public void onSnapshot(Bitmap bmp) {
        final ScreenshotGoodsDialog screenshotGoodsDialog = new ScreenshotGoodsDialog(PlayActivity.this, bmp);
        screenshotGoodsDialog.setVideo();
        screenshotGoodsDialog.show();
        screenshotGoodsDialog.setListener(new ScreenshotGoodsDialog.OnUploadListener() {
          @Override
          public void onUploadGoodsSuccess(Goods goods) {
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (fragment instanceof LivePushFragment) {
              ((LivePushFragment) fragment).selectGoodsHideDialog(goods);
              mRequest.excute(new PPParamSet(createGoodsToRoomTop(goods, "0")),
                  response -> {
                    if (response.hasException()) {
                      ExtensionsKt.toast(response.getHeadExceptionMsg());
                    }
                  });
            }
          }
        });
        screenshotGoodsDialog.setVideoListener(new ScreenshotGoodsDialog.OnUploadVideoListener() {
          @Override
          public void onRecordVideo(Goods goods) {
            startRecodVideo(goods);
          }
        });
        screenshotGoodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialog) {
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                DeviceUtil.hideKeyboard(PlayActivity.this);
              }
            }, 100);

          }
        });

      }
    });
  }

  /**
   * Needs a download path, or it only toasts. Recording captures the stream source. On completion
   * the path is saved and uploaded unless cancelRecordVideo was set first, and the explaining flag
   * is cleared either way.
   */
  public void startRecodVideo(Goods goods) {
    if (MyApp.getInstance().getVideoDownPath() == null) {
      PPToast.show("没有sdcard不能录制");
      return;
    }
    mUploadVideoGoods = goods;
    mLivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
      @Override
      public void onRecordEvent(int i, Bundle bundle) {
      }

      @Override
      public void onRecordProgress(long l) {
      }

      @Override
      public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        String videoPath = txRecordResult.videoPath;
        mVideoPath = videoPath;
        if (!cancelRecordVideo) {
          uploadVideo();
        }
        mIsExplainRecording = false;
      }
    });
    // The flag is set after starting, so showPreviewLive and the close broadcast leave the audio
    // unmuted while recording.
    mLivePlayer.startRecord(TXRecordCommon.RECORD_TYPE_STREAM_SOURCE);
    mIsExplainRecording = true;
    Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
    if (fragment instanceof LivePushFragment) {
      ((LivePushFragment) fragment).startRecordVideo(mUploadVideoGoods);
    }
  }

  /**
   * Uploads the one recorded file. Progress goes through mHandler to the push fragment. Success
   * with at least one result passes the first access URL and recordVideoTime on; otherwise a retry
   * state is shown.
   */
  public void uploadVideo() {
    List<String> paths = new ArrayList<>();
    paths.add(mVideoPath);
    PPObs.getInstance()
        .excute(paths, PPObsEnum.ObsScenario.GOODS, PPObsEnum.PathPrefix.GOODS_LIVE_VIDEOS,
            new IPPObsListener() {

              @Override
              public void onUploadProgress(int progress) {
                Message msg = new Message();
                msg.what = MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS;
                msg.arg1 = progress;
                mHandler.sendMessage(msg);
              }

              @Override
              public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                if (success && results.size() > 0) {
                  PPObsResult ppObsResult = results.get(0);
                  String url = ppObsResult.getAccessUrl();
                  updateVideoInfo(url, recordVideoTime);
                } else {
                  PPToast.show("讲解的视频上传失败，请点击重新上传。");
                  showRecordViewRetryState();
                }
              }

              @Override
              public void onUploadFail(PPObsResult ppObsResult) {

              }

              @Override
              public void onUploadSuccess(PPObsResult ppObsResult) {

              }
            });
  }

  /**
   * Checks run in order: without a user or goods the record view is hidden; a length outside 5 to
   * 300 seconds is rejected (4 fails, 300 passes, 301 fails); a cancelled recording returns
   * silently.
   */
  private void updateVideoInfo(String url, int time) {
    User user = AccountManager.getInstance().getUser();

    if (user == null || mUploadVideoGoods == null) {
      hiddenRecordView();
      PPToast.show("updateVideoInfo hiddenRecordView");
      return;
    }
    if (time < 5 || time > 5 * 60) {
      PPToast.show("视频最长支持300秒，最短支持5秒");
      hiddenRecordView();
      return;
    }
    if (cancelRecordVideo) {
      return;
    }
    MapServerValue mapServerValue = new MapServerValue();
    mapServerValue.addValue(LiveServerApi.newUpdateGoodsVideoInfo(user, mUploadVideoGoods, url));
    // An error shows the retry state. On success the record view closes, and only when key "11202"
    // holds a non-empty string are analytics sent and the goods set as room top with status "2".
    okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(),
        mapServerValue, (PPApi) data -> {
          if (data.hasError()) {
            PPToast.show(data.getErrorMsg());
            showRecordViewRetryState();
          } else {
            hiddenRecordView();

            String userList = (String) data.getData("11202");
            if (TextUtils.isEmpty(userList)) {
              return;
            }
            SensorsDataUtil.taskLiveMarkPlayBack(mUploadVideoGoods, time,
                "直播间操作栏");
            PPToast.show("更新成功");
            mRequest.excute(new PPParamSet(createGoodsToRoomTop(mUploadVideoGoods, "2")),
                response -> {
                  if (response.hasException()) {
                    ExtensionsKt.toast(response.getHeadExceptionMsg());
                  }
                });
          }
        });
  }

  private void showRecordViewRetryState() {
    // Like the other page helpers, this acts only when the current page is a LivePushFragment, so
    // the empty page ignores it.
    Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
    if (fragment instanceof LivePushFragment) {
      ((LivePushFragment) fragment).showRecordViewRetryState();
    }
  }

  private void hiddenRecordView() {
    Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
    if (fragment instanceof LivePushFragment) {
      ((LivePushFragment) fragment).hideRecordVideoLayout();
    }
  }

  @Override
  public void onCloseLive() {
    // Same confirm rule as exit() for push-page users, but any other caller finishes at once
    // without the double press.
    AccountManager instance = AccountManager.getInstance();
    User user = instance.getUser();
    if (user != null && canIntoHelperLive()) {
      showExitDialog();
      return;
    }
    finish();
  }


  @Override
  public void onStopPush() {
    PPLog.d("pc_live", "PlayActivity onStopPush");
    // Stops the pull stream and clears the play flags, so a later onLive can start it again.
    stopPlayRtmp();
  }

  @Override
  public void cancelRecordVideo() {
    // The flag must be set before stopRecord so the completion callback sees it and skips the
    // upload.
    cancelRecordVideo = true;
    PPToast.show("取消录制");
    mLivePlayer.stopRecord();
  }


  /**
   * 注册HOME 、小窗口分享，退换前台广播
   */
  private class BackgroundReceiver extends BroadcastReceiver {

    /**
     * Foreground and share-click broadcasts mark a share and hide the preview.
     * Close-system-dialogs also marks exit, so onPause schedules no preview, and mutes unless an
     * explanation is recording.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      String action = intent.getAction();
      PPLog.d(TAG, "action:" + action);
      if (!TextUtils.isEmpty(action)) {
        if (action.equals("com.galvito.pilaipiwang.status.foreground")
            || action.equals("com.galvito.share.click")) {
          isStartShare = true;
          hidePreviewLive();
        }
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
          isStartShare = true;
          isExit = true;
          hidePreviewLive();
          if (!mIsExplainRecording) {
            mLivePlayer.setMute(true);
          }
        }
      }
    }
  }


  /**
   * Registered in onCreate and unregistered in onDestroy; the three actions feed
   * BackgroundReceiver.
   */
  private void registerHomeKey() {
    mbgReceiver = new BackgroundReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    intentFilter.addAction("com.galvito.share.click");
    intentFilter.addAction("com.galvito.pilaipiwang.status.foreground");//与小窗口分享app
    registerReceiver(mbgReceiver, intentFilter);
  }


  /**
   * Cancel only dismisses; OK dismisses and finishes. Touching outside or pressing back cancels
   * the dialog.
   */
  private void showExitDialog() {
    final DefaultDialog exitDialog =
        new DefaultDialog(PlayActivity.this);
    exitDialog.setMessage("是否退出直播间?");
    exitDialog.setCancelButton("取消", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    exitDialog.setOkButton("确定", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    exitDialog.setCanceledOnTouchOutside(true);
    exitDialog.setCancelable(true);
    exitDialog.show();
  }

  private class WeChatShareBroadCast extends BroadcastReceiver {

    /**
     * Share success is forwarded only when the share dialog has been created.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      String action = intent.getAction();
      if (!TextUtils.isEmpty(action) && action.equals("com.pipi.action.wechat.share.success")
          && mLiveShareDialog != null) {
        mLiveShareDialog.shareWeChatSuccess();
      }
    }
  }

  /**
   * Registered in onCreate; onDestroy unregisters it when the field is set.
   */
  private void registerWeChatShareBoradCast() {
    weChatShareBroadCast = new WeChatShareBroadCast();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.pipi.action.wechat.share.success");
    registerReceiver(weChatShareBroadCast, filter);
  }
}
