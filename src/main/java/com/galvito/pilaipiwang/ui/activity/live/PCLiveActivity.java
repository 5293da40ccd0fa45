/*
 * Plays a live stream that the streamer pushes from a PC and lays a LivePushFragment over it for
 * room operations. onCreate reads the Live and the air-ticket flag from the intent, then initView
 * builds the player, the phone listener and the two-page ViewPager. Tapping the play button
 * registers a stream listener on the server, and only a true reply starts playback. Playback
 * events then switch the PC-setup wait view and report the resume status. Exiting goes through
 * dialogs that either end the broadcast or mark a temporary leave before finishing. Snapshots and
 * recordings take frames or video from the same player, upload the video, and post its URL for a
 * goods item, with progress routed back to the fragment through mHandler.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.util.WeakHandler;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Flag;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.live.ScreenshotGoodsDialog;
import com.galvito.pilaipiwang.ui.fragment.live.EmplyFragment;
import com.galvito.pilaipiwang.ui.fragment.live.LivePushFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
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
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PCLiveActivity extends BaseActivity implements View.OnClickListener
        , ITXLivePlayListener, LivePushFragment.OnOptionListener {

    /**
     * Intent extra keys: getIntent writes them and onCreate reads them, so both sides must use the
     * same constants.
     */
    private static final String PARAM_LIVE = "live";
    private static final String PARAM_SHOULD_SEND_AIR_TICKET = "param_should_send_air_ticket";
    private static final String TAG = "PCLiveActivity";
    /**
     * The only message type mHandler acts on; its arg1 carries an upload progress value from
     * uploadVideo.
     */
    private static final int MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS = 2;
    /**
     * Created once in initView and shared by playback, snapshots, recording and the phone
     * listener, which holds it only weakly; onDestroy stops it and nulls it.
     */
    private TXLivePlayer mLivePlayer = null;
    private PhoneStateListener mPhoneListener = null;
    private TXCloudVideoView mPlayerView;
    private TXLivePlayConfig mPlayConfig;
    /**
     * Read from the intent in onCreate and may be null; some methods return early on null, while
     * onClick, startPlayRtmp, checkCanUpload and createGoodsToRoomTop use it directly and assume
     * it is set.
     */
    private Live mLive;
    private View liveStatusLayoutInfo;
    private ScreenshotGoodsDialog screenshotDialog;
    ViewPager mViewPager;
    /**
     * Backs the pager adapter: index 0 is the LivePushFragment and index 1 an EmplyFragment.
     * Lookups by current page cast only when the page is a LivePushFragment, so the empty page is
     * skipped.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    private LivePushFragment mFragment;
    private OptionFragmentAdapter mFragmentAdapter;
    private ViewGroup mWaitSettingView;
    private CircleImageView mWaitUserImage;
    private ImageView mBluredView;
    private TextView mStoreName;
    /**
     * Forwarded unchanged to LivePushFragment.getInstance; the default is false when the extra is
     * absent.
     */
    private boolean mShouldAirTicket = false;

    /**
     * One request object carries every server call made with excute here; onDestroy calls cancel
     * on it.
     */
    PPRequest mRequest = new PPRequest();

    /**
     * Set by onVideoStop and read later in uploadVideo's completion, where updateVideoInfo checks
     * it against the 5 to 300 range.
     */
    private int recordVideoTime;
    /**
     * Set true by cancelRecordVideo and false by onVideoStop; each sets it before calling
     * stopRecord so that onRecordComplete sees the right value and skips the upload after a
     * cancel.
     */
    private boolean cancelRecordVideo = false;

    /**
     * Receives upload progress from uploadVideo and passes msg.arg1 to the current page when that
     * page is a LivePushFragment; returning false leaves the message marked unhandled.
     */
    WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS) {
                Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
                if (fragment instanceof LivePushFragment) {
                    ((LivePushFragment) fragment).refreshUplodVideoProgress(msg.arg1);
                }
            }
            return false;
        }
    });

    /**
     * Used only by updateVideoInfo to post the uploaded video URL for a goods item.
     */
    private OkGoRequestUtil         okGoRequestUtil        = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pclive);

        // Both extras must be read before initView, because the fragment is built from mLive and
        // mShouldAirTicket there.
        mLive = (Live) getIntent().getSerializableExtra(PARAM_LIVE);
        mShouldAirTicket = getIntent().getBooleanExtra(PARAM_SHOULD_SEND_AIR_TICKET, false);
        initView();
        // Runs after initView because it draws into mBluredView, which initView looks up.
        loadDefaultImage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the activity's start and stop to the video view so its rendering follows the
        // activity's visibility.
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the activity only closes through the choices
        // in the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before its view is destroyed, and the pending request
        // is cancelled after both.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true); // true代表清除最后一帧画面
            mLivePlayer = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        mPlayConfig = null;
        TelephonyManager tm = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters the call-state listener registered in initView; LISTEN_NONE passes the same
        // listener object.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    private void initView() {
        liveStatusLayoutInfo = findViewById(R.id.pp_recorder_live_wait_layout);
        // Stays hidden until onStopPush shows it with the "streamer left" text.
        liveStatusLayoutInfo.setVisibility(View.GONE);

        // 播放器需先创建，来电静音监听才能持有它
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(this);
        }
        // The listener keeps only a weak reference to the player and mutes or unmutes it on call
        // state changes.
        mPhoneListener = new TXPhoneStateListener(mLivePlayer);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mBluredView = findViewById(R.id.live_pc_loading_blured_view);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);

        mWaitSettingView = (ViewGroup) findViewById(R.id.wait_layout_live_use_pc_setting);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mWaitUserImage = (CircleImageView) findViewById(R.id.user_avater_image);
        mStoreName = (TextView) findViewById(R.id.user_avater);

        // pcLiveType starts false here and is switched to true in onPlayEvent when the first
        // I-frame arrives.
        mFragment = LivePushFragment.getInstance(mLive, 0, 1, false, mShouldAirTicket);
        mFragment.pcLiveType = false;
        mFragments.add(mFragment);
        mFragments.add(new EmplyFragment());

        // The adapter reads mFragments, so both pages must be added before setAdapter.
        mFragmentAdapter = new OptionFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        findViewById(R.id.open_live_copy_push_url).setOnClickListener(this);
        findViewById(R.id.open_live_play).setOnClickListener(this);

        // Created empty here; startPlayRtmp fills in the cache settings and hands it to the
        // player.
        mPlayConfig = new TXLivePlayConfig();


    }

    /**
     * Loads the store logo with Picasso only when the URL is non-empty. The name is read from
     * mLive rather than from the argument, and these are the same object when called from
     * onStopPush.
     */
    private void bindWaitLayoutValue(Live live) {
        if (live == null) return;
        if (!StringUtil.isEmpty(live.getStoreLogo())) {
            Picasso.with(getApplication()).load(live.getStoreLogo()).into(mWaitUserImage);
        }
        mStoreName.setText(mLive.getStoreName());
    }


    /**
     * Runs on PLAY_EVT_PLAY_BEGIN: it hides the PC-setup instructions and reports status "1",
     * resume, which does not finish the activity.
     */
    private void playSuccessStatus() {
        mWaitSettingView.setVisibility(View.GONE);
        requestModifyStatus("1");

    }

    /**
     * Runs on network disconnect or play end, bringing back the setup view so the streamer can
     * restart the PC push.
     */
    private void playEndStatus() {
        mWaitSettingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called only after the server confirms the stream listener. setConfig comes before
     * startLivePlay so the cache and nearest-IP settings apply to this session, and the smooth
     * pull URL is the stream played.
     */
    private void startPlayRtmp() {

        //设置播放器参数
        //推荐缓存设置如下：
        //直播类：minTime 为1s, maxTime 为5s
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1);
        mPlayConfig.setMaxAutoAdjustCacheTime(5);
        mPlayConfig.setEnableNearestIP(true);


        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);

        mLivePlayer.enableHardwareDecode(true);

        // getPullUrls must be non-null here; there is no guard.
        String smooth = mLive.getPullUrls().getSmooth();

        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.setConfig(mPlayConfig);

        mLivePlayer.startLivePlay(smooth, 1);


    }

    /**
     * Overload that leaves the air-ticket flag false.
     */
    public static Intent getIntent(Context context, Live live) {
        return getIntent(context, live, false);
    }

    public static Intent getIntent(Context context, Live live, boolean shouldSendAirTicket) {
        Intent intent = new Intent(context, PCLiveActivity.class);
        intent.putExtra(PARAM_LIVE, live);
        intent.putExtra(PARAM_SHOULD_SEND_AIR_TICKET, shouldSendAirTicket);

        return intent;
    }

    /**
     * Shows the room cover blurred with radius 25 and overlaid with black at alpha 127 of 255,
     * about half transparent, as the background behind the wait view; it does nothing when mLive
     * is null.
     */
    private void loadDefaultImage() {
        if (mLive == null) return;

        String roomCover = mLive.getRoomCover();
        Mario.with(this)
                .url(roomCover)
                .blur(25, Color.argb(127, 0, 0, 0))
                .into(mBluredView);
    }


    @Override
    public void onClick(View v) {
        // The iv_close_pc_live case receives clicks only after onStopPush sets this activity as
        // its listener; the other two buttons are wired in initView.
        switch (v.getId()) {
            case R.id.iv_close_pc_live:
                finish();
                break;
            case R.id.open_live_copy_push_url:
                // An empty push URL shows a toast and copies nothing; the break still reaches the
                // tracking call below.
                if (TextUtils.isEmpty(mLive.getPushUrls())) {
                    PPToast.show("推流链接为空，请联系客服");
                    break;
                }
                DeviceUtil.copyText(this, createCopyString(mLive.getPushUrls()));
                PPToast.show("已复制到剪贴板");
                break;
            case R.id.open_live_play:
                requestAddStreamListener();
                break;
            default:
                break;
        }
        // Click tracking runs for every id, including the early-break and default paths.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Splits the push URL just after the first "live/". For "x/live/s1", indexOf gives 2, index
     * becomes 7, url is "x/live/" and the stream name is "s1". Without "live/", indexOf returns -1
     * and index becomes 4, so "abcdef" splits into "abcd" and "ef". A URL shorter than 4
     * characters makes substring throw.
     */
    private String createCopyString(String pushUrls) {

        int index = pushUrls.indexOf("live/") + 5;
        String url = pushUrls.substring(0, index);
        String streamName = pushUrls.substring(index, pushUrls.length());

        StringBuffer buffer = new StringBuffer();
        buffer.append("URL = " + url)
                .append("\n")
                .append("流名称 = " + streamName);
        return buffer.toString();
    }


    /**
     * Offers two paths: "temporary leave" opens a second confirmation, while "end live" stops the
     * stream listener with type 1, which then ends the broadcast and finishes.
     */
    private void showExitDialog() {
        final DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("是否结束直播?");
        exitDialog.setMessage("请先停止电脑推流，结束后，直播间数据不会累计");

        exitDialog.setCancelButton("暂时离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                showStepOutDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        exitDialog.setOkButton("结束直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                requestStopStreamListener(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setCancelable(true);
        exitDialog.show();
        exitDialog.show();
    }

    /**
     * The cancel button only closes this dialog and playback continues. Confirming sends status
     * "0", and requestModifyStatus finishes the activity only when the server call succeeds.
     */
    private void showStepOutDialog() {
        DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("暂时离开");
        exitDialog.setMessage("请结束推流后离开。离开超过3小时，直播将被自动结束。");
        exitDialog.setCancelButton("返回直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setOkButton("暂时离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish happens later in the request callback, so on a failed request the
                // activity stays open after this dialog closes.
                requestModifyStatus("0");
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setCancelable(true);
        exitDialog.show();
    }

    /*
    加入推流，获取推流状态
     */
    private void requestAddStreamListener() {
        // The server call needs the room id, so nothing is sent without a Live.
        if (mLive == null) return;

        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/listener/addStreamListener", Boolean.class);
        param.put("roomId", mLive.getRoomID());

        PPParamSet set = new PPParamSet(param);

        showLoadingDialog("加载中，请稍后...", true, true);
        // The loading dialog is closed before either outcome. An error shows and logs the header
        // message only when it is non-empty, and a false or missing result does nothing.
        mRequest.excute(set, (PPResponse response) -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                String exceptionMsg = response.getHeadExceptionMsg();
                if (!TextUtils.isEmpty(exceptionMsg)) {
                    this.showToast(exceptionMsg);
                    PPLog.i(TAG, "PC直播请求添加推流监听异常：" + exceptionMsg);
                }
                return;
            }
            // The result is read back under the same path that named the request.
            Boolean success = (Boolean) response.getData("/live/listener/addStreamListener");
            if (success != null && success) {
                startPlayRtmp();
            }
        });
    }

    /*
   停止推流
    */
    private void requestStopStreamListener(int type) {
        // Type 1 means the end-live path, and any other value leads to the temporary-leave status;
        // the only caller passes 1.
        if (mLive == null) return;

        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/listener/stopStreamListener", Boolean.class);
        param.put("roomId", mLive.getRoomID());
        PPParamSet set = new PPParamSet(param);
        showLoadingDialog("加载中，请稍后...", true, true);
        // The next step runs even when stopping the listener fails. The loading dialog opened
        // above is closed only by requestRecodeLiveEnd's callback.
        mRequest.excute(set, (PPResponse response) -> {
            if (response.hasException()) {
                PPLog.i(TAG, "PC直播请求停止推流监听异常：" + response.getHeadExceptionMsg());
            }
            if (type == 1) {
                requestRecodeLiveEnd();
            } else {
                requestModifyStatus("0");
            }
            return;
        });
    }

    /*
   暂时离开，恢复直播
    */
    private void requestModifyStatus(final String liveStatus) {
        //请求接收
        //0：暂时离开
        //1：恢复直播

        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/broadcasting/modifyStatus", Boolean.class);
        // The status comes from two places: playSuccessStatus sends "1" and the leave paths send
        // "0". The room id is added only when mLive exists, and the call uses GET.
        param.put("liveStatus", liveStatus);
        if (mLive != null) {
            param.put("roomId", mLive.getRoomID());
        }
        param.method(PPParamSet.Method.GET);

        PPParamSet set = new PPParamSet(param);
        mRequest.excute(set, (PPResponse response) -> {
            if (response.hasException()) {
                PPLog.i(TAG, "PC直播修改直播状态异常：" + response.getHeadExceptionMsg());
            } else {
                // Only a successful "0" finishes the activity; "1" keeps the screen open.
                if (liveStatus.equals("0")) {
                    finish();
                }
            }
        });
    }

    /**
     * 直播结束
     */
    private void requestRecodeLiveEnd() {
        if (mLive == null) {
            return;
        }
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/broadcasting/end", Boolean.class);
        param.put("roomId", mLive.getRoomID());
        param.method(PPParamSet.Method.GET);
        PPParamSet set = new PPParamSet(param);
        // Closes the loading dialog from requestStopStreamListener and finishes whatever the
        // server answers; an error is only logged.
        mRequest.excute(set, (PPResponse response) -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPLog.i(TAG, "PC直播请求结束直播异常：" + response.getHeadExceptionMsg());
            }
            finish();
        });
    }

    /**
     * Left empty: this screen plays a remote stream and has no local camera to switch or mirror.
     */
    @Override
    public void onSwitchCamera() {

    }

    @Override
    public void onSnapshot() {
        // Takes a plain snapshot into a dialog with no listeners, unlike onVideoUploadGoods, which
        // goes through snapshot() with upload and recording callbacks.
        checkCanUpload();
    }

    @Override
    public void onVideoUploadGoods() {
        // Nothing happens without a logged-in user.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        snapshot();
    }

    @Override
    public void onSwitchMirr() {

    }

    @Override
    public Live getLive() {
        return mLive;
    }

    @Override
    public void onCloseLive() {
        showExitDialog();
    }

    @Override
    public void onStopPush() {
        PPLog.d("pc_live", "pcLiveActivity onStopPush");
        liveStatusLayoutInfo.setVisibility(View.VISIBLE);
        ((TextView) liveStatusLayoutInfo.findViewById(R.id.live_status)).setText("主播已离开，先看看其他直播吧…");
        if (mLive != null)
            bindWaitLayoutValue(mLive);

        findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.iv_close_pc_live).setOnClickListener(this);
        // stopPlayRtmp removes the play listener first, so no end event reaches onPlayEvent and
        // playEndStatus is not called on this path.
        stopPlayRtmp();
    }


    /**
     * Builds a video-mode goods dialog from the current frame. A successful upload selects the
     * goods in the fragment and sends a set-to-room-top request with status "0". A record request
     * starts recording, and dismissal hides the keyboard 100 ms later through mHandler.
     */
    private void snapshot() {
        mLivePlayer.snapshot(bitmap -> {
            ScreenshotGoodsDialog dialog = new ScreenshotGoodsDialog(this, bitmap);
            dialog.setVideo();
            dialog.show();

            dialog.setListener(new ScreenshotGoodsDialog.OnUploadListener() {
                @Override
                public void onUploadGoodsSuccess(Goods goods) {
                    Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
                    if (fragment instanceof LivePushFragment) {
                        ((LivePushFragment) fragment).selectGoodsHideDialog(goods);
                        SensorsDataUtil.taskPushLiveOperation("录制讲解(视频上款)");
                        PPParamSet.JavaParam requestParam = createGoodsToRoomTop(goods, "0");
                        // A failure of the set-to-room-top request only shows a toast; the goods
                        // is already selected in the fragment.
                        mRequest.excute(new PPParamSet(requestParam), response -> {
                            if (response.hasException()) {
                                ExtensionsKt.toast(response.getHeadExceptionMsg());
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
                public void onDismiss(DialogInterface dialogInterface) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtil.hideKeyboard(PCLiveActivity.this);
                        }
                    }, 100);
                }
            });
        });
    }


    /**
     * Builds the set-to-room-top request from the goods and the room. storeId is put first from
     * the Live and put again from the account store when one exists.
     */
    final PPParamSet.JavaParam createGoodsToRoomTop(Goods goods, String status) {
        PPParamSet.JavaParam requestParam = new PPParamSet.JavaParam(JavaUrl.SET_GOODS_TO_ROOM_TOP, Flag.class);
        requestParam.put("goodsImage", goods.getImageSpec180());
        requestParam.put("serialNumber", goods.getGoodsNum());
        requestParam.put("goodsId", goods.getGoodsdId());
        requestParam.put("storeId", mLive.getStoreID());
        requestParam.put("roomId", mLive.getRoomID());
        requestParam.put("status", status);
        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            requestParam.put("storeId", store.getStoreId());
        }
        return requestParam;
    }

    /**
     * Stops any recording, then detaches this listener, then stops playback and clears the last
     * frame; the player object is kept for reuse.
     */
    private void stopPlayRtmp() {
        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }


    /**
     * Requires a logged-in user and a live type other than 2, which shows the forbidden hint. The
     * dialog is kept in screenshotDialog so onPlayEvent can dismiss it when the stream ends or
     * drops.
     */
    public void checkCanUpload() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        /**
         * 现场讲解禁用状态
         */
        if (mLive.getType() == 2) {
            PPToast.show(getString(R.string.live_forbid_hint));
            return;
        }
        mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                screenshotDialog = new ScreenshotGoodsDialog(PCLiveActivity.this, bitmap);
                screenshotDialog.show();
            }
        });
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Every event goes to the fragment first, whatever its code.
        if (mFragment != null) {
            mFragment.onLiveEvent(event, bundle);
        }
        // PLAY_BEGIN hides the setup view and reports resume. Disconnect or end brings the setup
        // view back and closes any open screenshot dialog. The first I-frame marks the fragment as
        // PC live. The other listed codes are only logged.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            PPLog.d(TAG, "PLAY_EVT_PLAY_BEGIN");
            playSuccessStatus();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playEndStatus();
            if (screenshotDialog != null) {
                screenshotDialog.dismiss();
            }
            PPLog.d(TAG, "PLAY_ERR_NET_DISCONNECT |PLAY_EVT_PLAY_END ");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            PPLog.d(TAG, "PLAY_EVT_PLAY_LOADING");
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            PPLog.d(TAG, "PLAY_EVT_RCV_FIRST_I_FRAME");
            mFragment.pcLiveType = true;
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            PPLog.d(TAG, "PLAY_EVT_CHANGE_RESOLUTION");
        }
        // The second check only logs, covering negative codes and a repeat of PLAY_BEGIN.
        if (event < 0) {
            PPLog.d(TAG, "event < 0");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            PPLog.d(TAG, "PLAY_EVT_PLAY_BEGIN");
        }
    }

    @Override
    public void onNetStatus(Bundle arg0) {
    }


    /**
     * Serves pages straight from mFragments, so the list and the count must stay in step.
     */
    private class OptionFragmentAdapter extends FragmentPagerAdapter {

        public OptionFragmentAdapter(FragmentManager fm) {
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
     * Static, with a weak reference, so the telephony registration does not keep the player or the
     * activity reachable. Ringing falls through to off-hook, so both mute; idle unmutes; if the
     * player is gone, every state is a no-op.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePlayer> mPlayer;

        public TXPhoneStateListener(TXLivePlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePlayer player = mPlayer.get();
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) player.setMute(true);
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) player.setMute(false);
                    break;
            }
        }

    }

    public void startRecodVideo(Goods goods) {
        // Recording needs a download path from the app; without one a toast is shown and nothing
        // starts.
        if (MyApp.getInstance().getVideoDownPath() == null) {
            PPToast.show("没有sdcard不能录制");
            return;
        }

        // The listener is set before startRecord so that completion is caught. Only
        // onRecordComplete acts, uploading when the recording was not cancelled and its retCode is
        // RECORD_RESULT_OK.
        mLivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle eventBundle) {
            }

            @Override
            public void onRecordProgress(long duration) {
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                String coverPath = result.videoPath;
                if (!cancelRecordVideo && result.retCode == TXRecordCommon.RECORD_RESULT_OK) {
                    uploadVideo(coverPath, goods);
                }
            }
        });

        mLivePlayer.startRecord(1);
        // The fragment switches to its recording UI only when the current page is the
        // LivePushFragment.
        Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
        if (fragment instanceof LivePushFragment) {
            ((LivePushFragment) fragment).startRecordVideo(goods);
        }
    }

    /**
     * Uploads the single recorded file. The per-file success and failure callbacks are empty;
     * completion uses the first result's access URL with the recordVideoTime stored at stop.
     * Progress is sent as a Message to mHandler, which forwards it to the fragment.
     */
    private void uploadVideo(String videoPath, Goods goods) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(videoPath);
        PPObs.getInstance().excute(paths, PPObsEnum.ObsScenario.GOODS, PPObsEnum.PathPrefix.GOODS_LIVE_VIDEOS,
                new IPPObsListener() {
                    @Override
                    public void onUploadSuccess(PPObsResult result) {

                    }

                    @Override
                    public void onUploadFail(PPObsResult result) {

                    }

                    @Override
                    public void onUploadComplete(boolean bResult, ArrayList<PPObsResult> results) {
                        // Nothing is posted when the overall result is false or the result list is
                        // empty.
                        if (bResult && results.size() > 0) {
                            PPObsResult result = results.get(0);
                            String videoUrl = result.getAccessUrl();
                            updateVideoInfo(videoUrl, recordVideoTime, goods);
                        }
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        Message message = new Message();
                        message.what = MESSAGE_TYPE_UPDATE_VIDEO_PROGRESS;
                        message.arg1 = progress;
                        mHandler.sendMessage(message);
                    }
                }
        );

    }

    private void updateVideoInfo(String videoUrl, int videoTime, Goods goods) {
        User user = AccountManager.getInstance().getUser();
        if (user == null || goods == null) {
            return;
        }

        // Accepts 5 to 300 inclusive: 4 and 301 are rejected with a toast, while 5 and 300 pass.
        // The check runs after the upload has finished, so a rejected video has already been
        // uploaded.
        if (videoTime < 5 || videoTime > 300) {
            PPToast.show("视频最长支持300秒，最短支持5秒");
            return;
        }

        MapServerValue param = new MapServerValue();
        param.addValue(LiveServerApi.newUpdateGoodsVideoInfo(user, goods, videoUrl));

        // The callback hides the fragment's record layout whatever the outcome. It then shows the
        // error message or, when the "11202" entry is a non-empty string, tracks the playback mark
        // and shows success.
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), param, (PPApi) data -> {
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (fragment instanceof LivePushFragment) {
                ((LivePushFragment) fragment).hideRecordVideoLayout();
            }
            if (data.hasError()) {
                PPToast.show(data.getErrorMsg());
            } else {
                String callback = (String) data.getData("11202");
                if (!TextUtils.isEmpty(callback)) {
                    SensorsDataUtil.taskLiveMarkPlayBack(goods, videoTime, "直播间操作栏");
                    PPToast.show("更新成功");
                }
            }
        });
    }

    @Override
    public void onVideoStop(int recordVideoTime) {
        this.recordVideoTime = recordVideoTime;
        cancelRecordVideo = false;
        mLivePlayer.stopRecord();
    }

    @Override
    public void cancelRecordVideo() {
        cancelRecordVideo = true;
        mLivePlayer.stopRecord();
        PPToast.show("取消录制");
    }

}
