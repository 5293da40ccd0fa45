/*
 * Drives the seller's on-screen controls and chat overlay for a live-selling broadcast, drawn on
 * top of the video pushed by the host activity. onCreateView reads the fragment arguments and
 * creates the server APIs. It starts the entrance-animation thread and joins the IM group, then
 * fills the header and chat from one batched request and starts a 30-second refresh loop. From
 * then on, IM traffic arrives as EventBus LiveEvent objects and is routed by receiveMsg into the
 * chat list, goods highlights, red-envelope state and dialogs. User actions on goods, recording,
 * quality, sharing and red envelopes go out through the server APIs, the chat room manager or the
 * host's OnOptionListener. mLive is replaced by each refresh response, and onDestroy cancels the
 * handlers, requests, socket and animator thread.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.contract.net.LiveRoomApi;
import com.galvito.pilaipiwang.logic.TCChatRoomMgr;
import com.galvito.pilaipiwang.logic.TCFrequeControl;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.live.AirSeedingBean;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.CheckWelfare;
import com.galvito.pilaipiwang.model.live.Flag;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.live.LiveGoodsCount;
import com.galvito.pilaipiwang.model.live.LivePunishmentBean;
import com.galvito.pilaipiwang.model.live.LiveRankBean;
import com.galvito.pilaipiwang.model.live.LiveViewNum;
import com.galvito.pilaipiwang.model.live.Ranking;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.stroll.PublishStatus;
import com.galvito.pilaipiwang.model.user.UserLevelInfo;
import com.galvito.pilaipiwang.model.user.WeChatKeyWord;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.net.live.LiveRealViewModel;
import com.galvito.pilaipiwang.presenter.base.BaseMvpFragment;
import com.galvito.pilaipiwang.presenter.contract.LiveContract;
import com.galvito.pilaipiwang.presenter.live.LivePushPresenter;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.live.AddLiveGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.live.LivePushActivity;
import com.galvito.pilaipiwang.ui.activity.live.PCLiveActivity;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.adapter.ChatLiveAdapter;
import com.galvito.pilaipiwang.ui.dialog.HighLightSelectGoodsDialog;
import com.galvito.pilaipiwang.ui.dialog.chat.AddBlacklistDialog;
import com.galvito.pilaipiwang.ui.dialog.chat.ChatDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.goods.GetGoodVideoStepDialog;
import com.galvito.pilaipiwang.ui.dialog.goods.GoodsSpecDetailDialog;
import com.galvito.pilaipiwang.ui.dialog.live.HignLightGoodsDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveBeautyDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveCountdownDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveMenuDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveOrderDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveQualityDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveShareDialog;
import com.galvito.pilaipiwang.ui.dialog.live.ShowWelfareDialog;
import com.galvito.pilaipiwang.ui.dialog.live.WelfareDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.CircleProgressBar;
import com.galvito.pilaipiwang.ui.view.live.LiveShoppingLayout;
import com.galvito.pilaipiwang.ui.view.lottieview.PUIRedEnvelopeLottieView;
import com.galvito.pilaipiwang.ui.view.widget.NumberTextView;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.scoket.WebSocketManager;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.ui.widget.multistatus.PPMultiLoadAnimView;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the fragment role, the class receives clicks from its own views and chat text from
 * ChatDialog. It receives long presses on chat rows and the goods-lookup and stock-update results
 * that LivePushPresenter reports through LiveContract.View.
 */
public class LivePushFragment extends BaseMvpFragment<LivePushPresenter> implements OnLiveEvent,
        View.OnClickListener, ChatDialog.OnSendMsgListener,
        AdapterView.OnItemLongClickListener,
        LiveContract.View {

    private static final String TAG = "LivePushFragment";

    /**
     * Argument keys written by getInstance and read back once in onCreateView.
     * PARAM_LIVE_PUSH_GOODS also serves as the Bundle key for the Goods carried by the
     * show-small-goods handler message.
     */
    private static final String PARAM_LIVE_SHOW_AIR_TICKET = "param_live_air_ticket";
    public static final String PARAM_LIVE_TYPE = "live_type";
    public static final String PARAM_LIVE = "live";
    public static final String PARAM_LIVE_HELPER = "live_helper";

    public static final String PARAM_LIVE_PUSH_TYPE = "push_type";   //推流类型
    public static final String PARAM_LIVE_PUSH_GOODS = "push_goods";  //推流商品

    /**
     * addChatMessage trims the oldest 50 rows once mData holds more than this. At 1001 rows the
     * next add first cuts it to 951 and then appends, giving 952.
     */
    public static final int MAX_MESSAGE_SIZE = 1000;

    /**
     * Only REQUEST_CODE_ADD_LIVE_GOODS is handled by onActivityResult here. The other two codes
     * are public for other classes to use.
     */
    private static final int REQUEST_CODE_ADD_LIVE_GOODS = 1;
    public static final int REQUEST_CODE_SOLD_OUT_LIVE_GOODS = 2;
    public static final int REQUEST_CODE_SOLD_IN_LIVE_GOODS = 3;

    /**
     * what values for mHandler messages. Each constant below is matched by a case in the handler
     * callback, or is removed and re-posted as a debounce token.
     */
    private static final int REFRESH_DATA = 101;
    private static final int PERISCOPE_REFRESH_DATA = 102;
    private static final int UPDATE_NET_WOEK_STATUS_GONE = 103;
    private static final int HIDE_HINT_ERROR_CODE = 106;
    private static final int PERISCOPE_REFRESH_TOTAL_DATA = 105;
    private static final int MESSAGE_TYPE_SHOW_SMALL_GOODS_LAYOUT = 107;
    private static final int MESSAGE_TYPE_HIDE_BIG_GOODS_LAYOUT = 108;
    private static final int MESSAGE_TYPE_STOP_RECORD_VIDEO = 109;   //强制停止视频
    private static final int MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG = 110;  //消除选择框
    private static final int MESSAGE_EVENT_ANIMATOR_QUEUE = 111; //动画队列
    private static final int MESSAGE_HOT_SELL_GOODS = 112; //消除热销商品提示窗口

    /**
     * Period in seconds of the CountDownServerInfo refresh loop. It is also the delay before its
     * first run.
     */
    private static final int TIME = 30;
    /**
     * Seconds the hot-selling panel stays up after its last update: 300 seconds, which is five
     * minutes, before MESSAGE_HOT_SELL_GOODS hides it.
     */
    private static final int HOT_GOODS_UPDATE_TIME = 300; //热销商品更新时间(秒)

    /**
     * Current room. It starts from the arguments or the host and is replaced by the 11504 result
     * of loadLiveData and of every refresh cycle, so code holding an older reference sees stale
     * values.
     */
    Live mLive;
    private LiveOrderDialog mOrderDialog;
    private HignLightGoodsDialog recommendDialog;
    private HighLightSelectGoodsDialog mSelectGoodsDialog;
    private GetGoodVideoStepDialog mVideoStepDialog;
    private WelfareDialog welfareDialog;
    private ShowWelfareDialog showWelfareDialog;
    private LiveBeautyDialog liveBeautyDialog;  //美颜对话框
    /**
     * Re-entry guard for handlerWelfare. It is set before the check request and cleared on error,
     * on an empty result, or when the shown dialog is dismissed.
     */
    private boolean openWelfareDialog;

    private ExProgressDialog mDialog;
    private ListView mListView;
    private ChatLiveAdapter mAdapter;
    OnOptionListener mOptionListener;
    private LiveBeautyDialog.LiveBeautyListener mLiveBeautyListener;   //美颜监听器
    private ConstraintLayout clHotSellGoods;    //热销商品布局
    private TextView tvHotSellGoodsName;
    private NumberTextView tvHotSellGoodsNum;
    private PUIAlphaTextView tvBuyHotSellGoods;
    private PPMultiLoadAnimView avHotSell;

    private View mLiveQualityLayout;
    private TextView mTvQuan;
    private TextView tvLiveQuality;
    private TextView tvDataReceive;
    private ImageView ivCliseRecord; //关闭录制按钮

    private RelativeLayout rlVideoInfo;      //录制提示
    private TextView textVideoStatus;
    private TextView textVideoProgress;
    private ImageView ivRecordVideoStatus;
    private CircleProgressBar uploadVideoProgress;
    /**
     * Single main-side dispatcher for delayed UI work: buffered chat flush, goods layout swaps,
     * forced stop of recording, auto-dismiss of the select dialog, animation hand-off from the
     * queue thread and hot-sell timeout. The callback returns false, so the handler's own
     * handleMessage also runs for each message.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    refreshData();
                    break;
                // Posted by bindBigGoodsValue with the goods that was previously in the big
                // layout, so the older highlighted goods drops into the small slot.
                case MESSAGE_TYPE_SHOW_SMALL_GOODS_LAYOUT: //显示商品简易布局
                    Goods goods = (Goods) msg.getData().getSerializable(PARAM_LIVE_PUSH_GOODS);
                    bindSmallGoodsValue(goods);
                    break;
                // The outer info container is hidden only when the big layout is already gone.
                // Otherwise hiding the small slot would also hide a big goods still on show.
                case MESSAGE_TYPE_HIDE_BIG_GOODS_LAYOUT: //隐藏商品布局
                    mSmallGoodsLayout.setVisibility(View.GONE);
                    if (mBigGoodsLayout.getVisibility() == View.GONE) {
                        mLiveHighLightGoodsInfoLayout.setVisibility(View.GONE);
                    }
                    break;
                // Sent by RecordVideoTime when the five-minute cap is reached. stopRecordVideo
                // then switches the overlay to upload and tells the host.
                case MESSAGE_TYPE_STOP_RECORD_VIDEO: //强制停止视频录制
                    if (mOptionListener != null) {
                        stopRecordVideo();
                    }
                    break;
                // Queued four seconds after selectGoods or receiveGoodsMessage shows the selection
                // dialog, so the popup closes by itself.
                case MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG: //强制消除选择对话框
                    if (mSelectGoodsDialog != null) {
                        mSelectGoodsDialog.dismiss();
                    }
                    break;

                // AnimatorRunable runs on a background thread. It passes each queued entrance here
                // so startAnimator touches views on the handler's thread.
                case MESSAGE_EVENT_ANIMATOR_QUEUE:
                    ChatLive chatLive = (ChatLive) msg.obj;
                    startAnimator(chatLive);
                    break;
                // Fired HOT_GOODS_UPDATE_TIME seconds after the last showHotSellGoodsView. It only
                // acts if the panel is still visible, and it stops the loading animation along
                // with hiding it.
                case MESSAGE_HOT_SELL_GOODS:
                    if (clHotSellGoods.getVisibility() == View.VISIBLE) {
                        clHotSellGoods.setVisibility(View.GONE);
                        avHotSell.stopLoadingAnim();
                    }
                    break;
            }
            return false;
        }
    });
    private ImmersionBar mImmersionBar;
    private View mStatusBar;
    private View mLayoutPoliceEnter;
    private LivePushPresenter mPresenter;

    /**
     * Convenience overload that passes showAirTicket as false.
     */
    public static LivePushFragment getInstance(Live live, int liveType, int pushType, boolean helper) {
        return getInstance(live, liveType, pushType, helper, false);
    }

    /**
     * @param helper        是否是助播
     * @param showAirTicket 是否显示空中配送
     */
    public static LivePushFragment getInstance(Live live, int liveType, int pushType, boolean helper, boolean showAirTicket) {
        // All creation state travels in the arguments Bundle, so the values can be read again in
        // onCreateView. Live must therefore be Serializable.
        LivePushFragment plucker = new LivePushFragment(); // 传递数据
        Bundle data = new Bundle();
        data.putInt(PARAM_LIVE_TYPE, liveType);
        data.putInt(PARAM_LIVE_PUSH_TYPE, pushType);
        data.putSerializable(PARAM_LIVE, live);
        data.putBoolean(PARAM_LIVE_HELPER, helper);
        data.putBoolean(PARAM_LIVE_SHOW_AIR_TICKET, showAirTicket);
        plucker.setArguments(data);
        return plucker;
    }

    /**
     * Backing list of ChatLiveAdapter. Rows are appended through addChatMessage, and loadLiveData
     * replaces the list wholesale with the server chat history.
     */
    private ArrayList<ChatLive> mData = new ArrayList<>();     //聊天
    private ArrayList<WeChatKeyWord> words = new ArrayList<>(); //关键词名单

    /**
     * Incoming messages held back while the list is scrolling or was refreshed less than three
     * seconds ago. tempDataAddData merges them into mData.
     */
    private ArrayList<ChatLive> mTempData = new ArrayList<>(); //临时数据
    private ArrayList<Bitmap> mHeartList = new ArrayList<>();
    private PPRequest mRequest = new PPRequest();
    private View mSmallGoodsLayout;
    private View mBigGoodsLayout;
    private View mLiveHighLightGoodsInfoLayout;   //商品直播信息
    private LiveShareDialog shareDialog;
    private ArrayList<ChatLive> chatRecordMessages = new ArrayList<>();
    /**
     * Unbounded hand-off queue between receiveMsg and AnimatorRunable. A ChatLive with type "-1"
     * is the stop sentinel.
     */
    private LinkedBlockingQueue<ChatLive> animatorQueue = new LinkedBlockingQueue<>();
    private ChatDialog mChatDialog;
    LiveMenuDialog mMenuDialog;   //菜单
    /**
     * Last scroll state reported by the list, read by checkListViewStatus to decide whether new
     * messages are buffered.
     */
    private int mScrollState;
    /**
     * Time in milliseconds of the last immediate chat refresh in notifyMsg. It is compared against
     * three seconds in checkRefrushInterval.
     */
    private long mCurrentRefrushTime;
    private ArrayList<String> mPoliceArray = new ArrayList<>();
    private View mView;

    String mCurrentMarqueeText;//当前公告

    int liveType;
    private PUIRedEnvelopeLottieView mLivePushWelfare; //显示发红包
    private TextView mTextMoreMessage; //有更多消息
    private LiveShoppingLayout mLiveShoppingLayout;
    private TextView mPayedText; //已付款
    private TextView mRecommendCount; //推荐数
    private CircleImageView mPortraitImage;
    private TextView mStoreName; //店铺名
    private TextView mViewNum; //观看人数
    private TextView mFollowNum; //关注人数
    private TextView mOrderAmount; //订单额度
    private TCChatRoomMgr mChatRoomMgr;
    private TextView mLiveRankTv; //机制排名
    private TextView mRealTimeViewsTv; //实时观看


    private GoldCoinServerApi mGoldCoinServerApi;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private GoodsServerApi mGoodsServerApi;

    private TCFrequeControl mFrequeControl;
    private TCLoginMgr mTcLoginMgr;
    private PPRequest mPPRequest = new PPRequest();

    LivePunishmentBean mLivePunishmentBean;    //处罚对象

    /**
     * Label shown by onLiveNetStatus. It matches the default mVideoQuality of 3, which
     * setLiveQuality also maps to the 720 label.
     */
    private String mLiveQuality = "超清 720";
    public int mVideoQuality = 3;
    private boolean mShouldAirTicket = false;
    private boolean isSendAirTicket = false;
    private boolean isRequestCheckPush;
    private boolean helperLive = false;

    private PublishStatus mGoonLiveStatus;
    /**
     * Seconds recorded so far. RecordVideoTime increments it, stopRecordVideo requires at least 5,
     * and only hideRecordVideoLayout resets it to 0.
     */
    private int recordVideoTime;
    private Ranking ranking; //直播间排名者
    private RecordVideoTime recordVideoRunable;
    private boolean isForceOffline; //是否是强制下线
    private CountDownServerInfo mCountDownServerInfo;
    private LoginImRunable mLoginImRunable;
    private boolean isStartQueueRunable;
    private ObjectAnimator joinAnimator; //进房动画
    private ObjectAnimator policeEnterAnimator;
    private UserBlackInfo userBlackInfo;


    private LiveServerApi mServerApi;
    private UserServerApi mUserServerApi;
    private int pushType; //推流方式
    public boolean pcLiveType = true;
    /**
     * Users whose entrances are not animated by startAnimator. loadLiveData replaces a null result
     * with an empty list, so the loop there can iterate it.
     */
    private List<UserLevelInfo> mBlankCustomerServiceList = new ArrayList<>();
    private Runnable mSendAirTicketRunable = new Runnable() {
        @Override
        public void run() {
            sendAirTicket();
        }
    };

    /**
     * Host activities must implement OnOptionListener, or attaching throws. A LivePushActivity
     * host must also implement LiveBeautyListener, while other hosts skip that check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PPLog.d(TAG, "onAttach Context");
        if (context instanceof OnOptionListener) {
            mOptionListener = (OnOptionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnOptionListener");
        }

        if (context instanceof LivePushActivity) {
            if (context instanceof LiveBeautyDialog.LiveBeautyListener) {
                mLiveBeautyListener = (LiveBeautyDialog.LiveBeautyListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement LiveBeautyListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d(TAG, "onCreate");
    }

    /**
     * Only a successful return from the add-goods screen is handled. It reloads the goods dialog
     * if it is open, broadcasts a new-goods command to the room and records the operation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_LIVE_GOODS) {
                refreshRecommendGoodsData();
                sendNewGoodsMessage();
                SensorsDataUtil.taskPushLiveOperation("直播中-添加商品");
            }
        }
    }

    /**
     * Without a notch the status bar is simply hidden. With one, a transparent bar is built once,
     * using mStatusBar as title-bar padding, and initialised through its TAG. So initView must
     * have set mStatusBar before this runs.
     */
    protected void initImmersionBar() {
        if (!ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.hideStatusBar(getActivity().getWindow());
        } else {

            if (mImmersionBar == null) {
                mImmersionBar = ImmersionBar.with(this)
                        .transparentStatusBar()
                        .titleBar(mStatusBar)
                        .addTag(TAG);
            }
            if (mImmersionBar.getTag(TAG) != null) {
                mImmersionBar.getTag(TAG).init();
            }
        }
    }

    /**
     * Does nothing unless the goods dialog is currently showing. Both the dialog list and the
     * goods-count badge are then refreshed.
     */
    private void refreshRecommendGoodsData() {
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.reloadData();
            loadGoodsCount();
        }
    }

    /**
     * Builds an IM command from the signed-in user and sends it to the room through the chat room
     * manager. Without a user nothing is sent.
     */
    private void sendNewGoodsMessage() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            JSONObject object = ChatLive.createCmdNewGoodsMessage(user);
            mChatRoomMgr.sendMessage(object, getActivity());
        }
    }

    /**
     * @Modify : @{初始化化IM}
     */
    private void checkAndLogin() {

        // With no signed-in user the host activity is closed. Otherwise, if the IM SDK reports no
        // logged-in user, the old session is logged out and LoginImRunable is posted three seconds
        // later. Its outcome comes back as LiveEvent type 1, which either joins the group or shows
        // the login failure toast.
        if (AccountManager.getInstance().getUser() == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            String userName = V2TIMManager.getInstance().getLoginUser();
            if (TextUtils.isEmpty(userName)) {
                mTcLoginMgr.logout();
                mLoginImRunable = new LoginImRunable(); //登录IM
                mHandler.postDelayed(mLoginImRunable, 3000);
            }
        }
    }

    /**
     * @param oldPrice 商品原价
     * @Modify : @{发送改价信息}
     */
    private void sendUpdatePriceMessage(String oldPrice, String newPrice) {
        // Sends the price change to the group and also appends a local row to mData, refreshing
        // the adapter directly. This path skips the notifyMsg buffering, so the row shows at once.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            String groupId = mLive.getGroupID();
            JSONObject object = ChatLive.createUpdatePrice(user, groupId, oldPrice, newPrice);
            mChatRoomMgr.sendMessage(object, getActivity());
            mData.add(ChatLive.liveUpdatePrice(user, groupId, oldPrice, newPrice));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the operation, then forwards the goods to whichever of the three host activity types
     * owns the recorder. Another host type gets no call.
     */
    private void startRecodeGoodsVideo(Goods goods) {
        FragmentActivity activity = getActivity();
        SensorsDataUtil.taskPushLiveOperation("录制讲解(商品列表)");
        if (activity != null) {
            if (activity instanceof LivePushActivity) {
                ((LivePushActivity) activity).startRecodVideo(goods);
            }
            if (activity instanceof PlayActivity) {
                ((PlayActivity) activity).startRecodVideo(goods);
            }
            if (activity instanceof PCLiveActivity) {
                ((PCLiveActivity) activity).startRecodVideo(goods);
            }
        }
    }

    private void searchGoodsForNum(String text) {
        if (requestUtil != null) {
            MapServerValue mapServerValue = new MapServerValue();
            mapServerValue.addValue(LiveServerApi.createParam11529(mLive.getRoomID(), text));
            requestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    if (response.hasError()) {
                        return;
                    }
                }
            });
        }
    }

    private void showRecommendDialog() {
        showRecommendDialog(null);
    }

    /**
     * The goods dialog and its listeners are built on first use and kept. Later calls only pass it
     * the latest punishment bean, which livePunishment refreshes every cycle. A non-empty type is
     * passed to show(type); the chat adapter uses this with a goods id to open the dialog for
     * recording.
     */
    private void showRecommendDialog(String type) {
        if (recommendDialog == null) {
            recommendDialog = new HignLightGoodsDialog(getActivity(), mLive, mLivePunishmentBean);
            recommendDialog.AddOnSelectedGoodsListener(new HignLightGoodsDialog.OnSelectedGoodsListener() {
                @Override
                public void onSelect(Goods goods) {
                    selectGoods(goods, "2");
                    bindLiveTypeEnumeration("recommended");
                }

                @Override
                public void onLive(String status) {
                    bindGoodsCount(status);
                }

                @Override
                public void onUpdateSuccess(String oldPrice, String newPrice) {
                    sendUpdatePriceMessage(oldPrice, newPrice);
                    bindLiveTypeEnumeration("changePrice");
                }

                // Rooms of type 2 refuse recording with a toast. Other rooms need a signed-in user
                // before the host starts recording.
                @Override
                public void onStartRecordVideo(Goods goods) {
                    bindLiveTypeEnumeration("liveRecording");
                    if (mLive.getType() == 2) {
                        PPToast.show("达人直播不能使用该功能");
                    } else {
                        User user = AccountManager.getInstance().getUser();
                        if (user == null) {
                            return;
                        }
                        startRecodeGoodsVideo(goods);
                    }
                }

                @Override
                public void onSearchGoods(String text) {
                    searchGoodsForNum(text);
                }

                // Starts the stock edit chain: load29001 returns the goods to onResult29001, which
                // opens the spec dialog. Its confirm calls updateGoodsSpec, which reports to
                // onResult29002.
                @Override
                public void onUpdateStock(Goods goods) {
                    User user = AccountManager.getInstance().getUser();
                    if (goods == null || user == null) {
                        return;
                    }
                    mPresenter.load29001(user, goods, null);
                }

                // Keeps the goods numbers on screen in step with a renumbering in either
                // direction. If the shown goods carried oldNum it now shows newNum, and if it
                // carried newNum it now shows oldNum. For example, small goods "12" with 12→15
                // shows "15", and small goods "15" with 12→15 shows "12". Only the label changes;
                // the Goods stored in the tag keeps its old number.
                @Override
                public void onModifyGoodsNum(String oldNum, String newNum) {
                    Object tag = mSmallGoodsLayout.getTag();
                    if (tag != null) {
                        Goods goods = (Goods) mSmallGoodsLayout.getTag();
                        String modifyNum = null;
                        if (oldNum != null && oldNum.equals(goods.getGoodsNum())) {
                            modifyNum = newNum;
                        }
                        if (newNum != null && newNum.equals(goods.getGoodsNum())) {
                            modifyNum = oldNum;
                        }
                        if (modifyNum != null) {
                            TextView tvGoodsNum = (TextView) mSmallGoodsLayout.findViewById(R.id.pp_live_goods_info_num_small);
                            tvGoodsNum.setText(modifyNum);
                        }
                    }

                    if (mBigGoodsLayout.getTag() != null) {
                        Goods goods = (Goods) mBigGoodsLayout.getTag();
                        String modifyNum = null;
                        if (oldNum != null && oldNum.equals(goods.getGoodsNum())) {
                            modifyNum = newNum;
                        }
                        if (newNum != null && newNum.equals(goods.getGoodsNum())) {
                            modifyNum = oldNum;
                        }
                        if (modifyNum != null) {
                            TextView tvGoodsNum = (TextView) mBigGoodsLayout.findViewById(R.id.pp_live_goods_info_num);
                            tvGoodsNum.setText(modifyNum);
                        }
                    }
                }
            });

            //添加商品
            recommendDialog.setOnAddLiveListener(new View.OnClickListener() {
                // An active add-goods punishment shows its tip and stops. Rooms of type 2 are
                // refused. Otherwise the add-goods list opens for result, and onActivityResult
                // refreshes and broadcasts when it returns OK. Every exit path calls
                // trackViewOnClick itself because each early return skips the final call.
                @Override
                public void onClick(View v) {
                    if (mLivePunishmentBean != null && mLivePunishmentBean.punishTypeLimit != null && mLivePunishmentBean.punishTypeLimit.addGoods) {
                        PPToast.show(mLivePunishmentBean.tip);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    bindLiveTypeEnumeration("addGoods");
                    if (mLive != null) {
                        if (mLive.getType() == 2) {
                            PPToast.show(getActivity().getString(R.string.live_forbid_hint));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        startActivityForResult(AddLiveGoodsListActivity.getLiveAddGoods(getContext(), mLive.getRoomID()), REQUEST_CODE_ADD_LIVE_GOODS);  // 添加直播商品列表，刷新本地列表
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            recommendDialog.setLivePunishmentBean(mLivePunishmentBean);
        }

        if (!TextUtils.isEmpty(type)) {
            recommendDialog.show(type);
        } else {
            recommendDialog.show();
        }
    }

    /**
     * Builds the request that pins the goods being explained to the top of the room, with status
     * "1". The signed-in store's id, when present, replaces the storeId taken from mLive because
     * the second put uses the same key.
     */
    private PPParamSet.JavaParam createGoodsToRoomTop(Goods goods) {
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.SET_GOODS_TO_ROOM_TOP, Flag.class);
        javaParam.put("goodsImage", goods.getImageSpec180());
        javaParam.put("serialNumber", goods.getGoodsNum());
        javaParam.put("goodsId", goods.getGoodsdId());
        javaParam.put("storeId", mLive.getStoreID());
        javaParam.put("roomId", mLive.getRoomID());

        javaParam.put("status", "1");

        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            javaParam.put("storeId", store.getStoreId());
        }

        return javaParam;
    }

    private GoodsSpecDetailDialog goodsSpecDetailDialog;

    /**
     * The spec dialog is built once. Each call rebinds it to the given goods before showing. Its
     * confirm sends the chosen goods number and spec list through updateGoodsSpec for the current
     * live.
     */
    private void showGoodsSpecDetailDialog(Goods goods) {
        if (goodsSpecDetailDialog == null) {
            goodsSpecDetailDialog = new GoodsSpecDetailDialog(getActivity());
            goodsSpecDetailDialog.setLeftText("取消");
            goodsSpecDetailDialog.setRightText("确认修改");
            goodsSpecDetailDialog.setOnSpecDialogListener(new GoodsSpecDetailDialog.OnSpecDialogListener() {
                @Override
                public void onLeftClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialog, String goodsNum, ArrayList<GoodsSpec> list) {
                    dialog.dismiss();
                    mPresenter.updateGoodsSpec(mLive, goodsNum, list);
                }
            });
        }

        goodsSpecDetailDialog.bindValue(goods);
        goodsSpecDetailDialog.show();
    }

    /**
     * Maps the host's quality code to the display label: 1 gives 360, 2 gives 540 and 7 gives
     * 1080. Any other code, including the default 3, gives 720. The raw code is kept in
     * mVideoQuality even when it falls to the default label.
     */
    public void setLiveQuality(int quality) {

        switch (quality) {
            case 1: {
                mLiveQuality = "标清 360";
                break;
            }
            case 2: {
                mLiveQuality = "高清 540";
                break;
            }
            case 7: {
                mLiveQuality = "蓝光 1080";
                break;
            }
            default: {
                mLiveQuality = "超清 720";
                break;
            }
        }

        this.mVideoQuality = quality;
    }


    /**
     * Shows the small slot inside the goods container. The image loads only when a 180 spec URL
     * exists. The goods is stored in the view tag, where onModifyGoodsNum and showHotSellGoodsView
     * look it up.
     */
    private void bindSmallGoodsValue(Goods goods) {
        mLiveHighLightGoodsInfoLayout.setVisibility(View.VISIBLE);
        mSmallGoodsLayout.setVisibility(View.VISIBLE);
        RoundedImageView goodsImage = (RoundedImageView) mSmallGoodsLayout.findViewById(R.id.pp_live_goods_image_small);
        TextView tvGoodsNum = (TextView) mSmallGoodsLayout.findViewById(R.id.pp_live_goods_info_num_small);
        GoodsImage defaultImage = goods.getDefaultImage();
        if (defaultImage != null && !TextUtils.isEmpty(defaultImage.getImageSpec180())) {
            ImageUtils.loadImageWithPicasso(getActivity(), goodsImage, defaultImage.getImageSpec180());
        }
        tvGoodsNum.setText(goods.getGoodsNum());
        mSmallGoodsLayout.setTag(goods);
    }

    /**
     * Puts the new goods in the big slot and demotes the goods previously tagged there to the
     * small slot through a handler message. Together the two slots show the last two highlighted
     * goods. When the goods has no number, a non-empty showNum is written into the Goods object
     * itself and displayed.
     */
    private void bindBigGoodsValue(Goods goods, String showNum) {
        if (mBigGoodsLayout == null) {
            return;
        }
        Goods goods1 = null;
        if (mBigGoodsLayout.getTag() != null) {
            goods1 = (Goods) mBigGoodsLayout.getTag();
        }

        mLiveHighLightGoodsInfoLayout.setVisibility(View.VISIBLE);

        mBigGoodsLayout.setTag(goods);
        mBigGoodsLayout.setVisibility(View.VISIBLE);

        RoundedImageView goodsImage = (RoundedImageView) mBigGoodsLayout.findViewById(R.id.pp_live_goods_image);
        TextView tvGoodsNum = (TextView) mBigGoodsLayout.findViewById(R.id.pp_live_goods_info_num);


        GoodsImage defaultImage = goods.getDefaultImage();
        if (defaultImage != null && !TextUtils.isEmpty(defaultImage.getImageSpec180())) {
            ImageUtils.loadImageWithPicasso(getActivity(), goodsImage, goods.getDefaultImage().getImageSpec180());
        }

        if (TextUtils.isEmpty(goods.getGoodsNum())) {
            if (!TextUtils.isEmpty(showNum)) {
                goods.setGoodsNum(showNum);
                tvGoodsNum.setText(goods.getGoodsNum());
            }
        } else {
            tvGoodsNum.setText(goods.getGoodsNum());
        }

        if (goods1 != null) {
            Message message = new Message();
            message.what = MESSAGE_TYPE_SHOW_SMALL_GOODS_LAYOUT;
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_LIVE_PUSH_GOODS, goods1);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Requires a signed-in user, the selection dialog from onCreateView and an attached fragment.
     * The order is: tell the server, show it in the big slot, show the dialog, broadcast the goods
     * command to the room, then schedule the four-second auto-dismiss. type must not be null
     * because equals is called on it.
     */
    public void selectGoods(Goods goods, String type) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (mSelectGoodsDialog == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        pushGoods(user, goods);
        bindBigGoodsValue(goods, null);

        mSelectGoodsDialog.setValue(goods);

        mSelectGoodsDialog.show();

        JSONObject object = ChatLive.createCmdGoodsMessage(mLive, goods.getGoodsdId(), user, goods.getGoodsNum());
        mChatRoomMgr.sendMessage(object, getActivity());

        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG, 1000 * 4);

        if (type.equals("2")) {
            SensorsDataUtil.taskPushLiveOperation("推荐商品");
        }
    }

    /**
     * Same server push, big-slot display and room broadcast as selectGoods, but the selection
     * dialog is only updated, never shown. The auto-dismiss is not scheduled.
     */
    public void selectGoodsHideDialog(Goods goods) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        pushGoods(user, goods);
        bindBigGoodsValue(goods, null);

        if (mSelectGoodsDialog != null) {
            mSelectGoodsDialog.setValue(goods);
        }

        JSONObject object = ChatLive.createCmdGoodsMessage(mLive, goods.getGoodsdId(), user, goods.getGoodsNum());
        mChatRoomMgr.sendMessage(object, getActivity());

    }

    //开始录制
    public void startRecordVideo(Goods goods) {
        // Runs only once initView has bound the recording views. It starts the one-second
        // RecordVideoTime ticker from 00:00 and asks the server to pin the goods. A pin failure
        // only shows a toast and does not stop the recording.
        if (rlVideoInfo != null) {
            rlVideoInfo.setVisibility(View.VISIBLE);
            textVideoStatus.setText("正在录制");
            textVideoProgress.setText("00:00");
            textVideoProgress.setTextColor(getResources().getColor(R.color.bg_color_FF4B66));
            recordVideoRunable = new RecordVideoTime();
            mHandler.postDelayed(recordVideoRunable, 1000);
            ivRecordVideoStatus.setVisibility(View.VISIBLE);
            uploadVideoProgress.setVisibility(View.GONE);
            //置顶讲解的商品
            PPParamSet paramSet = new PPParamSet(createGoodsToRoomTop(goods));
            mRequest.excute(paramSet, response -> {
                if (response.hasException()) {
                    ExtensionsKt.toast(response.getHeadExceptionMsg());
                    return;
                }
            });
        }
    }

    //停止录制
    public void stopRecordVideo() {
        //最小录制时间为5秒
        if (recordVideoTime < 5) {
            // recordVideoTime counts seconds, so a stop before the fifth tick is refused with a
            // toast and recording continues.
            PPToast.show("录制视频不能少于5秒");
            return;
        }
        // Switches the overlay to upload state, gives the host the recorded duration in seconds
        // and stops the ticker. The counter is kept until hideRecordVideoLayout clears it.
        if (rlVideoInfo != null) {

            changeRecordViewToUploadState();
            if (mOptionListener != null) {
                mOptionListener.onVideoStop(recordVideoTime);
            }
            if (mHandler != null) {
                if (recordVideoRunable != null) {
                    mHandler.removeCallbacks(recordVideoRunable);
                    recordVideoRunable = null;
                }
            }

        }
    }

    /**
     * 切换成上传状态
     */
    private void changeRecordViewToUploadState() {
        // Upload state: progress starts at 0%, the status icon is hidden and the circular progress
        // bar takes its place.
        textVideoStatus.setText("正在上传");
        textVideoProgress.setText("0%");
        textVideoProgress.setTextColor(getResources().getColor(R.color.text_color_85FF00));
        ivRecordVideoStatus.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_video_start_recording));
        ivRecordVideoStatus.setVisibility(View.INVISIBLE);
        uploadVideoProgress.setVisibility(View.VISIBLE);
    }

    public void showRecordViewRetryState() {

        // This exact status text is what onClick compares against to treat a tap on the status
        // icon as an upload retry instead of a stop.
        textVideoStatus.setText("点击重新上传");
        textVideoProgress.setText("上传失败");
        textVideoProgress.setTextColor(getActivity().getResources().getColor(R.color.red_color));
        ivRecordVideoStatus.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_video_retry));
        ivRecordVideoStatus.setVisibility(View.VISIBLE);
        uploadVideoProgress.setVisibility(View.GONE);
    }

    /**
     * Hides the recording overlay, resets the seconds counter and removes any pending tick, so the
     * next recording starts from zero.
     */
    public void hideRecordVideoLayout() {
        if (rlVideoInfo != null) {
            rlVideoInfo.setVisibility(View.GONE);
            recordVideoTime = 0;
            if (mHandler != null) {
                if (recordVideoRunable != null) {
                    mHandler.removeCallbacks(recordVideoRunable);
                    recordVideoRunable = null;
                }
            }
        }
    }

    //刷新上传百分比
    public void refreshUplodVideoProgress(int percentage) {
        // %02d pads to two digits: 5 becomes "05%" and 100 stays "100%". The same value drives the
        // circular bar.
        String temp = String.format("%02d%%", percentage);
        if (textVideoProgress != null) {
            textVideoProgress.setText(temp);
        }
        if (uploadVideoProgress != null) {
            uploadVideoProgress.setProgress(percentage);
        }
    }

    /**
     * 29001接口回调
     */
    @Override
    public void onResult29001(Goods goods) {
        // Result of load29001 from either the goods dialog or a tap on the hot-sell panel. A null
        // goods opens nothing.
        if (goods != null) {
            showGoodsSpecDetailDialog(goods);
        }
    }

    /**
     * 29002回调
     */
    @Override
    public void onResult29002(Boolean isOk) {
        // On success both the spec dialog and the goods dialog are closed, so the list is reopened
        // fresh next time. A null or false result leaves them open.
        if (isOk != null && isOk) {
            PPToast.show("库存修改成功");
            if (goodsSpecDetailDialog != null) {
                goodsSpecDetailDialog.dismiss();
            }
            if (recommendDialog != null) {
                recommendDialog.dismiss();
            }
        }
    }

    /**
     * 推送商品（推荐商品）
     */
    private void pushGoods(User user, Goods goods) {
        // Needs mLive for the room id. The request is fire-and-forget: its response is not
        // examined, so a failure leaves the local display unchanged.
        if (mLive == null) {
            if (isAdded()) {
                PPToast.show("live 对象不能为null");
            }
            return;
        }
        if (mServerApi != null) {
            if (mLive != null) {
                mServerApi.pushGoods(user, mLive.getRoomID(), goods.getGoodsdId(), new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                    }
                });
            }
        }
    }

    /**
     * The order dialog is created once and given the current mLive each time it opens, since the
     * refresh loop replaces mLive.
     */
    private void showPayedDialog() {
        if (mOrderDialog == null) {
            mOrderDialog = new LiveOrderDialog(getActivity(), mLive);
        }
        mOrderDialog.updateLive(mLive);
        mOrderDialog.show();
    }

    private void sendAirTicket() {
        if (!mShouldAirTicket || helperLive) {
            return;
        }

        if (isSendAirTicket) {
            return;
        }

        AccountManager.getInstance().getUser();
    }

    /**
     * Every branch that reaches the end is recorded by trackViewOnClick. Branches that return
     * early make that call themselves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_live_hot_sell_goods:
                User user = AccountManager.getInstance().getUser();
                // The tag holds the goods id stored by showHotSellGoodsView. Stock is then looked
                // up by id alone, and the result comes back to onResult29001.
                String goodsId = (String) clHotSellGoods.getTag();
                if (goodsId == null || user == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mPresenter.load29001(user, null, goodsId);
                break;
            case R.id.imgB_back:// 退出直播
                PPLog.d(TAG, "mOptionListener:" + mOptionListener);
                if (mOptionListener != null) {
                    mOptionListener.onCloseLive();
                }
                break;
            case R.id.iv_push_live_order: //订单
                showPayedDialog();
                break;
            case R.id.iv_push_live_chat: //聊天
                mChatDialog.show();
                break;
            case R.id.iv_push_live_goods: //讲解商品
                showRecommendDialog();
                break;
            case R.id.iv_push_live_menu://显示菜单
                mMenuDialog.show();
                break;
            case R.id.iv_live_close_record:
                //取消录制
                cancelRecordVideo();
                break;
            // Jumps to the newest row. The scroll listener shows the hint again once eight or more
            // rows lie below the visible window.
            case R.id.pp_live_play_more_message://更多消息
                mTextMoreMessage.setVisibility(View.GONE);
                mListView.setSelection(mData.size() - 1);
                break;
            case R.id.iv_status_recorder: //录制状态
                // The status text tells the two states apart. In retry state the tap re-enters
                // upload state and asks a PlayActivity or LivePushActivity host to upload again.
                // Otherwise it stops recording, subject to the five-second minimum.
                if (((String) textVideoStatus.getText()).equals("点击重新上传")) {
                    changeRecordViewToUploadState();
                    FragmentActivity activity = getActivity();
                    if (activity instanceof PlayActivity) {
                        ((PlayActivity) activity).uploadVideo();
                    } else if (activity instanceof LivePushActivity) {
                        ((LivePushActivity) activity).uploadVideo();
                    }
                } else {
                    if (mOptionListener != null) {
                        if (recordVideoTime < 5) {
                            PPToast.show("录制视频不能少于5秒");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        stopRecordVideo();
                    }
                }
                break;
            case R.id.lottie_view:
                handlerWelfare();
                break;
            case R.id.ll_live_quality:
                // The quality dialog is created once with the quality current at that moment. A
                // switch takes effect only for a LivePushActivity host, which also updates the
                // label and persists the code under KEY_LIVE_PUSH_QUALITY.
                if (mLiveQualityDialog == null) {
                    mLiveQualityDialog = new LiveQualityDialog(getActivity());
                    mLiveQualityDialog.setSelectQuality(mVideoQuality);
                    mLiveQualityDialog.setOnSelectQualityListener(new LiveQualityDialog.OnSelectQualityListener() {
                        @Override
                        public void onSwitchDefinition(String text, int quality) {
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof LivePushActivity) {
                                ((LivePushActivity) activity).switchDefinition(quality);
                                mLiveQuality = text;
                                //保存清晰度配置
                                PPCache.set("KEY_LIVE_PUSH_QUALITY", quality);
                                SensorsDataUtil.taskPushLiveOperation("切换清晰度");
                            }
                        }
                    });
                }
                mLiveQualityDialog.show();

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only with a host listener: the host discards the recording, then the overlay is hidden and
     * the counter reset.
     */
    private void cancelRecordVideo() {
        if (mOptionListener != null) {
            mOptionListener.cancelRecordVideo();
            hideRecordVideoLayout();
        }
    }

    /**
     * 领取红包
     */
    private void handlerWelfare() {

        // A signed-in user is required, and openWelfareDialog keeps a second tap from starting
        // another check while one is in flight or its dialog is open. When gold is received, the
        // message is shown locally at once through notifyMsg and sent to the group 300 ms later.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("抢红包，需要登录");
            return;
        }

        if (openWelfareDialog) {
            return;
        }
        openWelfareDialog = true;

        mGoldCoinServerApi.checkLiveWelfare(user, mLive.getRoomID(), new ApiListener<CheckWelfare>() {
            @Override
            public void onResponse(ApiResponse<CheckWelfare> response) {
                if (response.hasError()) {
                    openWelfareDialog = false;
                    return;
                }

                CheckWelfare check = response.get();
                if (check != null) {
                    showWelfareDialog = new ShowWelfareDialog(getActivity(), mLive, check);
                    showWelfareDialog.show();
                    showWelfareDialog.setListener(new ShowWelfareDialog.OnGetGoldListener() {
                        @Override
                        public void onGetGoldSuccess(String gold) {
                            User user = AccountManager.getInstance().getUser();
                            JSONObject object = ChatLive.createCmdGetGold(mLive.getGroupID(), user, gold);
                            ChatLive chatLive = ChatLive.createChatLive(object.toString());
                            notifyMsg(chatLive);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mChatRoomMgr.sendMessage(object, getActivity());
                                }
                            }, 300);
                        }
                    });

                    showWelfareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            openWelfareDialog = false;
                        }
                    });
                } else {
                    openWelfareDialog = false;
                }
            }
        });
    }

    /**
     * Connection handed over by the socket listener's onOpen. It is closed before each reconnect
     * and in onDestroy, and mSendMeesageTask sends on it.
     */
    private WebSocketManager.WebSocketWraper mWebSocketWraper;

    /**
     * @Modify : @{发送消息}
     */
    @Override
    public void onSendMsg(String msg) {
        // Blank or whitespace-only text is dropped, and the trimmed text is sent marked as
        // sub-seller or seller. No row is added here: the message appears when handlerSendMsg gets
        // the send result with error code 0.
        User user = AccountManager.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(msg.trim())) {
            JSONObject object = ChatLive.createCmdTextMessage(mLive, msg.trim(), user, null);
            try {
                if (user.isSubAccount()) {
                    object.put("userType", ChatLive.UserType.SUB_SELLER.getUserType());
                } else {
                    object.put("userType", ChatLive.UserType.SELLER.getUserType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mChatRoomMgr.sendMessage(object, getActivity());
            SensorsDataUtil.taskPushLiveOperation("聊天");

        }
    }

    /**
     * position indexes mData directly because the adapter was built on that list. Returning false
     * leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        addBlackList(mData.get(position));
        return false;
    }

    /**
     * 添加到黑名单
     */
    private void addBlackList(ChatLive chatLive) {
        // First fetches the chatter's current blacklist state. The dialog opens only when that
        // lookup returns a UserBlackInfo. The progress dialog spans the dialog's update. When the
        // update reports silence 1 or type 1, the user is also muted through the chat room
        // manager, and the outcome is shown as a toast.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(StoreServerApi.checkUserBlackList(chatLive.userId));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    return;
                }
                HashMap<String, Object> map = response.get();
                if (map == null) {
                    return;
                }

                userBlackInfo = (UserBlackInfo) map.get("44448");
                if (userBlackInfo == null) {
                    return;
                }

                final AddBlacklistDialog blacklistDialog = new AddBlacklistDialog(getActivity(), chatLive.userId, chatLive.userName, 1, userBlackInfo);
                blacklistDialog.show();
                blacklistDialog.setListener(new AddBlacklistDialog.OnUpdateSuccessListener() {
                    @Override
                    public void onStart() {
                        mDialog.show();
                    }

                    @Override
                    public void onError() {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onUpdateSuccess(int type, int black, int silence) {
                        mDialog.dismiss();

                        if (silence == 1 || type == 1) {
                            mChatRoomMgr.setSilence(chatLive, new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {
                                    PPToast.show(String.format("禁言失败 code:%d,errorMsg:%s", code, desc));
                                }

                                @Override
                                public void onSuccess() {
                                    PPToast.show("禁言成功");
                                }
                            });
                        }

                    }
                });
            }
        });
    }

    /**
     * 添加到小组黑名单
     */
    private void disableSendMsgWithGroup(ChatLive live) {
        DefaultDialog dialog = new DefaultDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(String.format("禁止 %s 在直播中发言 ？", live.userName));
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                mChatRoomMgr.setSilence(live, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        PPToast.show(String.format("禁言失败 code:%d,errorMsg:%s", code, desc));
                    }

                    @Override
                    public void onSuccess() {
                        PPToast.show("禁言成功");
                    }
                });

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PPLog.d(TAG, "onCreateView");
        // The order below matters. Arguments and managers come first. initView must precede
        // bindLive and the loads, which write to its views. Immersion setup needs mStatusBar from
        // initView. The EventBus registration here is paired with the unregister in onDestroy.
        mView = inflater.inflate(R.layout.fragment_live_option, null);
        mLive = (Live) getArguments().getSerializable(PARAM_LIVE);
        liveType = getArguments().getInt(PARAM_LIVE_TYPE);
        pushType = getArguments().getInt(PARAM_LIVE_PUSH_TYPE);
        helperLive = getArguments().getBoolean(PARAM_LIVE_HELPER);
        mShouldAirTicket = getArguments().getBoolean(PARAM_LIVE_SHOW_AIR_TICKET, false);

        mTcLoginMgr = TCLoginMgr.getInstance();
        mChatRoomMgr = TCChatRoomMgr.getInstance();
        mChatRoomMgr.setMessageListener();
        mServerApi = new LiveServerApi(getActivity());
        mUserServerApi = new UserServerApi(getActivity());
        mGoodsServerApi = new GoodsServerApi(getActivity());
        mGoldCoinServerApi = new GoldCoinServerApi(getActivity());
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setMessage("加载中...");
        mSelectGoodsDialog = new HighLightSelectGoodsDialog(getActivity());


        createAnimatorRunable();

        // If the arguments carried no live, the host supplies one. The loads below read its room
        // id.
        if (mLive == null) {
            if (mOptionListener != null) {
                mLive = mOptionListener.getLive();
            }
        }
        mPresenter = new LivePushPresenter(requestUtil, mPPRequest);
        mPresenter.attachView(this);
        checkAndLogin();


        EventBus.getDefault().register(this);

        initView();
        bindLive();
        loadLiveData();
        loadInitLiveRankData();
        // sendAirTicket runs once, two minutes after the view is created. onDestroy removes it if
        // it has not run yet.
        mHandler.postDelayed(mSendAirTicketRunable, 120 * 1000);
        loadPoliceList();

        joinGroup();

        // The socket heartbeat runs only for the main anchor (not a helper) in live type 0, with
        // the first connect one second later.
        if (!helperLive && liveType == 0) {
            startWebSocketConnect(1000);
        }
        initImmersionBar();
        livePunishment();
        bindLiveTypeEnumeration("premiere");
        return mView;
    }


    @Override
    public void onDestroy() {
        // Tears down what onCreateView started. It removes delayed handler work and unregisters
        // from EventBus. It stops the animator thread with its sentinel, cancels all API clients
        // and closes the socket and its timers. requestUtil is also set to null.
        super.onDestroy();

        PPLog.d(TAG, "onDestroy");
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG);
            mHandler.removeCallbacks(mSendAirTicketRunable);

            if (mCountDownServerInfo != null) {
                mHandler.removeCallbacks(mCountDownServerInfo);
            }
        }

        EventBus.getDefault().unregister(this);
        mChatRoomMgr.removeMsgListener();
        cancelAnimatorRunable();

        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mUserServerApi != null) {
            mUserServerApi.cancelAll();
        }

        if (mGoodsServerApi != null) {
            mGoodsServerApi.cancelAll();
        }

        if (mGoldCoinServerApi != null) {
            mGoldCoinServerApi.cancelAll();
        }
        if (requestUtil != null) {
            requestUtil.cancel();
            requestUtil = null;
        }

        if (mRequest != null) {
            mRequest.cancel();
        }

        if (mWebSocketWraper != null) {
            mWebSocketWraper.close();
        }

        if (avHotSell != null) {
            avHotSell.stopLoadingAnim();
        }

        mMainHandler.removeCallbacks(mSendMeesageTask);
        mMainHandler.removeCallbacks(mRetryWebSocketTask);

    }

    /**
     * Runs three seconds after the last notifyMsg. It redraws and scrolls only if the buffer
     * actually added rows.
     */
    private void refreshData() {
        if (tempDataAddData()) {
            mAdapter.notifyDataSetChanged();
            showLastMessage();
        }
    }

    private void showLastMessage() {
        // Auto-scrolls only when the reader is at the bottom, meaning the last row is fully
        // visible or the "more" hint is hidden. That way a user reading older messages is not
        // pulled down.
        if (isLastItemVisible() || mTextMoreMessage.getVisibility() == View.GONE) {
            mListView.setSelection(mData.size() - 1);
        }
    }

    /**
     * Stand-alone count request keyed by tag "11518". An empty count leaves the badge unchanged.
     */
    private void loadGoodsCount() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        PPParamSet.PhpParam phpParam = new PPParamSet.PhpParam("11518", LiveGoodsCount.class);
        mRequest.excute(new PPParamSet(phpParam), response -> {
            if (response.hasException()) {
                return;
            }

            LiveGoodsCount count = (LiveGoodsCount) response.getData("11518");
            if (count == null || TextUtils.isEmpty(count.getLiveGoodsCount())) {
                return;
            }

            bindGoodsCount(count.getLiveGoodsCount());
        });
    }

    private void bindGoodsCount(String text) {
        // The text is parsed as an integer: "3" shows a badge of 3, while an empty value or
        // anything at or below 0 hides it.
        if (TextUtils.isEmpty(text) || Integer.parseInt(text) <= 0) {
            mRecommendCount.setVisibility(View.GONE);
            return;
        }
        mRecommendCount.setVisibility(View.VISIBLE);
        mRecommendCount.setText(text);
    }

    private void loadPoliceList() {
        // Loads command 25010 as a list of user id strings and appends them to mPoliceArray.
        // Repeated calls add to the list rather than replacing it.
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("25010");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        serverValue.setDataType(type);
        mapServerValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    return;
                }

                HashMap<String, Object> map = response.get();
                if (map == null) {
                    return;
                }

                ArrayList<String> list = (ArrayList<String>) map.get("25010");
                if (ArrayUtil.isEmpty(list)) {
                    return;
                }
                mPoliceArray.addAll(list);
            }
        });
    }

    private void loadLiveData() {
        // Sends the batch built by createServerValue and reads each part by its tag. An error on
        // the whole response skips everything, including the start of the refresh loop.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("请先登录再继续操作");
            return;
        }


        PPParamSet paramSet = createServerValue(user);
        mRequest.excute(paramSet, response -> {
            if (response.hasException()) {
                return;
            }
            mBlankCustomerServiceList = (List<UserLevelInfo>) response.getData(JavaUrl.BLANK_CUSTOMER_SERVICE_LIST);
            // Kept non-null because startAnimator iterates this list for every entrance.
            if (mBlankCustomerServiceList == null) {
                mBlankCustomerServiceList = new ArrayList<>();
            }
            Live liveData = (Live) response.getData("11504");
            if (liveData != null) {
                mLive = liveData;
                bindLive();
            }

            LiveGoodsCount goodsCount = (LiveGoodsCount) response.getData("11518");
            if (goodsCount != null && !TextUtils.isEmpty(goodsCount.getLiveGoodsCount())) {
                bindGoodsCount(goodsCount.getLiveGoodsCount());
            }

            // Reloads the keyword list that hasWxString matches against. The list is cleared first
            // so entries are not doubled.
            ArrayList<WeChatKeyWord> weChatKeyWords = BalckListUtils.getBalckListName();
            if (words != null) {
                words.clear();
            }
            if (weChatKeyWords != null) {
                words.addAll(weChatKeyWords);
            }

            //刷新观看人数
            updateViewNum(response);

            //开始倒计时心跳
            countDonwServerInfo();

            // Server history replaces everything in mData, including the system message initView
            // put at the top.
            ArrayList<ChatLive> chatLives = (ArrayList<ChatLive>) response.getData("11528");
            if (chatLives != null && !chatLives.isEmpty()) {
                mData.clear();
                mData.addAll(chatLives);
                mAdapter.notifyDataSetChanged();
                showLastMessage();
            }

            Goods smallGoods = (Goods) response.getData("11524");
            // The server's current goods goes to the small slot. getGoodsdId must not be null
            // here.
            if (smallGoods != null && !smallGoods.getGoodsdId().isEmpty()) {
                bindSmallGoodsValue(smallGoods);
            }
        });
    }

    private void countDonwServerInfo() {
        // A new runnable is stored on each call, so onDestroy and closeEmptyLive can remove the
        // pending one.
        mCountDownServerInfo = new CountDownServerInfo();
        mHandler.postDelayed(mCountDownServerInfo, TIME * 1000);
    }

    private void updateViewNum(PPResponse response) {
        // Shared by loadLiveData and the refresh loop. The 21040 result supplies the viewer text.
        LiveViewNum liveViewNum = (LiveViewNum) response.getData("21040");
        if (liveViewNum != null) {
            mViewNum.setText(liveViewNum.getViewer());
        }
    }

    private PPParamSet createServerValue11504(User user) {
        // Refresh batch: 11504 for the room plus 21040 for viewers. Without mLive it shows a toast
        // and sends a null room id, and the viewer part is left out.
        String roomId = null;
        if (this.mLive == null) {
            ExtensionsKt.toast("Live 不能为null");
        } else {
            roomId = this.mLive.getRoomID();
        }
        PPParamSet paramSet = new PPParamSet();
        paramSet.addParam(LiveServerApi.createRequest11504New(user, liveType, roomId));

        PPParamSet.Param param = updateViewNum();
        if (param != null) {
            paramSet.addParam(param);
        }

        return paramSet;
    }

    //监听播放状态
    @Override
    public void onLiveEvent(int event, Bundle param) {
        // Player event codes, named by the log lines. A disconnect or end closes the menu and both
        // red-envelope dialogs, so none stays open over a dead stream.
        if (event == 2004) {
            PPLog.d(TAG, "PLAY_EVT_PLAY_BEGIN");
        } else if (event == -2301 || event == 2006) {
            PPLog.d(TAG, "PLAY_ERR_NET_DISCONNECT | PLAY_EVT_PLAY_END");
            if (mMenuDialog != null) {
                mMenuDialog.dismiss();
            }

            if (welfareDialog != null) {
                welfareDialog.dismiss();
            }

            if (showWelfareDialog != null) {
                showWelfareDialog.dismiss();
            }
        }
    }

    /**
     * Shows the quality label and network speed. Debug builds also show resolution and bitrate.
     * For example, speed 850 becomes "850kb/s" in release builds.
     */
    public void onLiveNetStatus(Bundle param) {
        int netspeed = param.getInt("NET_SPEED");
        int vbitrate = param.getInt("VIDEO_BITRATE");
        int vwidth = param.getInt("VIDEO_WIDTH");
        int vheight = param.getInt("VIDEO_HEIGHT");

        if (tvLiveQuality != null && tvDataReceive != null) {
            tvLiveQuality.setText(mLiveQuality);
            if (PPBuildConfig.isDebug()) {
                String temp = String.format("%dkb/s 分辨率:%d * %d 码率:%d", netspeed, vwidth, vheight, vbitrate);
                tvDataReceive.setText(temp);
            } else {
                String temp = String.format("%dkb/s", netspeed);
                tvDataReceive.setText(temp);
            }
        }
    }

    private void uploadChatRecordMessage() {
        // Skipped for helpers and signed-out users. It walks mData from the newest row back and
        // keeps up to 20 type-1 rows whose ppIdentify is not 1. The upload is therefore newest
        // first: with 100 rows it starts at index 99 and stops at the twentieth match.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (helperLive) {
            return;
        }

        chatRecordMessages.clear();
        for (int i = mData.size() - 1; i >= 0; i--) {

            if (chatRecordMessages.size() >= 20) {
                break;
            }
            ChatLive live = mData.get(i);
            if (live.getType() == 1 && live.ppIdentify != 1) { // 添加普通会话
                chatRecordMessages.add(live);
            }
        }

        mServerApi.uploadChatRecordMessage(chatRecordMessages, user, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (PPBuildConfig.isDebug() && !response.hasError()) {
                    PPToast.show("上传的结果:" + response.get());
                }
            }
        });
    }

    /**
     * One cycle every TIME seconds. It checks punishment, idle-room monitoring and live viewer
     * count. It then refreshes the room and viewer count, uploads recent chat, and refreshes the
     * rank. A signed-out user returns before the repost at the bottom, which ends the loop.
     */
    private class CountDownServerInfo implements Runnable {
        @Override
        public void run() {
            livePunishment();
            checkAirSeeding();
            requestRealTimeViewsData();

            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                return;
            }

            PPParamSet paramSet = createServerValue11504(user);
            mRequest.excute(paramSet, response -> {
                if (response.hasException()) {
                    return;
                }
                Live info = (Live) response.getData("11504");
                if (info != null) {
                    mLive = info;

                    sendAirTicket();

                    bindLive();
                    // Whenever the server reports a status other than "1", the app asks for "1"
                    // again. requestModifyStatus skips this for push type 1.
                    if (mLive != null && !mLive.getLiveStatus().equals("1")) {
                        requestModifyStatus(mLive.getRoomID());
                    }
                }
                updateViewNum(response);

                //上传聊天记录
                uploadChatRecordMessage();
            });

            if (mLive == null) {
                PPToast.show("Live 不能为null");
            } else {
                // Unlike loadInitLiveRankData, this refresh shows a "0" rank. An empty rank or a
                // failure leaves the previous text as it is.
                PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/broadcasting/getMechanismRank", LiveRankBean.class);
                param.put("storeId", mLive.getStoreID());
                param.method(PPParamSet.Method.GET);
                mRequest.excute(new PPParamSet(param), response -> {
                    if (response.hasException()) {
                        PPLog.i(TAG, "开播机制分显示异常：" + response.getHeadExceptionMsg());
                        return;
                    }
                    LiveRankBean rankBean = (LiveRankBean) response.getData("/live/broadcasting/getMechanismRank");

                    if (rankBean == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(rankBean.getRank())) {
                        return;
                    }

                    mLiveRankTv.setText(String.format("直播机制分排名: %s", rankBean.getRank()));
                    mLiveRankTv.setVisibility(View.VISIBLE);
                });
            }

            mHandler.postDelayed(this, TIME * 1000);
        }
    }

    //刷新消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent msg) {
        // Event types: 1 is the IM login result, 2 is a group message routed by receiveMsg, and 4
        // is an account callback named by method. Types 40 to 43 refresh goods in the open dialog.
        int type = msg.getEventType();
        PPLog.d(TAG, "onEventMainThread type:" + type);
        switch (type) {
            case 1: //IM登录结果
                if (msg.getMessageType() == 1) {
                    joinGroup();
                } else {
                    loginFailure();
                }
                break;
            case 2:
                receiveMsg(msg);
                break;
            case 4:
                String methodName = msg.getMethodName();
                // Either account callback sets isForceOffline first, so exit closes the host
                // without asking.
                if (methodName.equals("onForceOffline")) {
                    isForceOffline = true;
                    exit();
                } else if (methodName.equals("onUserSigExpired")) {
                    PPToast.show("您的登录账号过期，请重新登录");
                    isForceOffline = true;
                    exit();
                }
                break;
            // Types 40, 41, 42 and 43 pass codes 3, 1, 2 and 4 to refreshGoodsData, and only while
            // the goods dialog is on screen.
            case 40:
                if (recommendDialog != null && recommendDialog.isShowing()) {
                    recommendDialog.refreshGoodsData(3, msg.getStr());
                }
                break;
            case 41:
                if (recommendDialog != null && recommendDialog.isShowing())
                    recommendDialog.refreshGoodsData(1, msg.getStr());
                break;
            case 42:
                if (recommendDialog != null && recommendDialog.isShowing())
                    recommendDialog.refreshGoodsData(2, msg.getStr());
                break;
            case 43:
                if (recommendDialog != null && recommendDialog.isShowing())
                    recommendDialog.refreshGoodsData(4, msg.getStr());
                break;
        }
    }

    private void loginFailure() {
        PPToast.show("IM登录失败，请退出重新登录");
    }

    /**
     * Logs into IM with the stored user id and signature. checkAndLogin and joinGroupCallback post
     * it with a delay.
     */
    private class LoginImRunable implements Runnable {
        @Override
        public void run() {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                mTcLoginMgr.loginIm(user.getUserId(), user.getUserSig());
            }
        }
    }

    //发送聊天消息
    private void notifySendMsg(final ChatLive chatLive) {
        // The user's own sent messages skip the temp buffer and are always appended at once. Any
        // matching warning row follows them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addChatMessage(chatLive);
                String msg = chatLive.getContent();
                if (hasWxString(msg)) {
                    addChatMessage(ChatLive.createSystemMessage());
                }
                mAdapter.notifyDataSetChanged();
                showLastMessage();
            }
        });
    }

    private void receiveMsg(LiveEvent msg) {
        // Dispatch on the IM message type. The ChatLive may be null for types 1 and 3, which read
        // error fields instead.
        ChatLive chatLive = (ChatLive) msg.getData();
        switch (msg.getMessageType()) {
            case 1: //加入群组回调
                joinGroupCallback(msg.getErrorCode(), msg.getErrorMsg());
                break;
            case 3: //发送成功后返回
                handlerSendMsg(msg.getErrorCode(), msg.getTimMessage());
                break;
            case 4:
                notifyMsg(chatLive);
                break;
            // Likes restart the 200 ms debounce and also queue an entrance animation.
            case 5: //点赞
                sendTotalPraiseDelayed();
                addAnimatorQueue(chatLive);
                break;
            // An empty show number falls back to "0". The goods detail is then fetched by id
            // before display.
            case 6: //推荐商品
                String goodsId = chatLive.goodsId;
                String showNum = chatLive.showNum;
                if (TextUtils.isEmpty(showNum)) {
                    showNum = "0";
                }
                if (!TextUtils.isEmpty(goodsId)) {
                    receiveGoodsMessage(goodsId, showNum);
                }
                break;
            case 7:
                notifyMsg(chatLive);
                break;
            case 8:
                notifyMsg(chatLive);
                break;
            case 18: //禁言
                disableSendMsg(chatLive);
                break;
            case 21:
                addAnimatorQueue(chatLive);
                break;
            case 23:
                notifyMsg(chatLive);
                break;
            case 32:
                notifyMsg(chatLive);
                break;
            // A new red envelope shows and animates the envelope view. Type 35 hides it again when
            // claiming ends.
            case 33: //有人发红包了
                mLivePushWelfare.setVisibility(View.VISIBLE);
                mLivePushWelfare.startAnimLottieHost();
                notifyMsg(chatLive);
                break;
            case 34:
                notifyMsg(chatLive);
                break;
            case 35: //红包领取结束
                notifyMsg(chatLive);
                mLivePushWelfare.setVisibility(View.GONE);
                break;
            case 38:
                addAnimatorQueue(chatLive);
                break;
            // 53 reloads the notice from the server instead of reading it from the message.
            case 53: //更新公告
                loadGroupIntroduction();
                break;
            case 54: //设置管理员
                modifyGroupMemberInfoSetRole(chatLive.userId);
                break;
            case 57:
                notifyMsg(chatLive);
                break;
            case 58:
                notifyMsg(chatLive);
                break;
            case 59: //热销商品
                showHotSellGoodsView(chatLive);
                break;
            case 61:
                if (mLive != null && chatLive != null && chatLive.isSelfLive(mLive.getGroupID())) {
                    loadLiveDetail();
                }
                break;
            case 63: //超时弹框关闭
                if (liveCountdownDialog != null) {
                    liveCountdownDialog.dismiss();
                }
                break;
            // Violation notices are shown only when both the room id and the group id match the
            // current room.
            case 71: //违规提醒
                if (mLive != null && chatLive != null && mLive.getRoomID().equals(chatLive.getRoomId()) && mLive.getGroupID().equals(chatLive.getGrouId())) {
                    showLiveViolations(chatLive);
                }
                break;
        }
    }

    /**
     * 进房动画
     */
    private void policeEnter(ChatLive live) {
        if (AccountManager.getInstance().getUser() == null) {
            return;
        }
        if (mPoliceArray.size() > 0) {
            if (mPoliceArray.contains(live.userId)) {
                policeEnterAnimator();
            }
        }
    }

    /**
     * 处理在直播时，针对单个商品的操作
     */
    private void receiveGoodsMessage(String id, String showNum) {
        // Fetches full goods data, puts it in the big slot with the show number and shows the
        // selection dialog for four seconds. An error or a null goods shows nothing.
        mGoodsServerApi.getGoodsDetail(id, new ApiListener<Goods>() {
            @Override
            public void onResponse(ApiResponse<Goods> response) {
                if (response.hasError()) {
                    return;
                }
                Goods goods = response.get();
                if (goods != null) {
                    bindBigGoodsValue(goods, showNum);
                    mSelectGoodsDialog.setValue(goods);
                    mSelectGoodsDialog.show();
                    mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG, 1000 * 4);
                }
            }
        });
    }

    /**
     * Only successful sends (error code 0) are shown. They are converted back into ChatLive, and
     * only text types 1 and 2 become chat rows.
     */
    private void handlerSendMsg(int errCode, V2TIMMessage timMessage) {
        if (timMessage != null && !TextUtils.isEmpty(timMessage.getSender())) {
            PPLog.d("tencent_im_tclog", "onSendMsgCallback code:" + errCode + " timMessage:" + timMessage.getSender());
        }
        if (errCode == 0) {//发送成功
            ChatLive chatLive = ChatLive.timMessage2ChatLive(timMessage);
            if (chatLive != null) {
                if (chatLive.getType() == 1 || chatLive.getType() == 2) { //发言
                    notifySendMsg(chatLive);
                }
            }
        }
    }

    /**
     * 设置禁言
     */
    private void disableSendMsg(ChatLive chatLive) {
        // Mutes only for a positive interval. The result callbacks are empty, so no feedback is
        // shown.
        if (chatLive.disableInterval > 0) {
            mChatRoomMgr.setSilence(chatLive, chatLive.disableInterval, new V2TIMCallback() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    /**
     * Each like removes the pending message and re-queues it 200 ms ahead. A burst of likes
     * therefore leaves one message due 200 ms after the last like.
     */
    private void sendTotalPraiseDelayed() {
        if (mHandler.hasMessages(PERISCOPE_REFRESH_TOTAL_DATA)) {
            mHandler.removeMessages(PERISCOPE_REFRESH_TOTAL_DATA);
        }
        mHandler.sendEmptyMessageDelayed(PERISCOPE_REFRESH_TOTAL_DATA, 200);
    }

    /**
     * Each incoming message cancels the pending flush and re-arms it three seconds out, so
     * buffered rows appear three seconds after traffic stops. While scrolling, or within three
     * seconds of the last immediate refresh, rows are buffered with index set to the combined
     * count. Otherwise the buffer is merged first and the row is added and shown. Example:
     * messages at 0 s, 1 s and 2.5 s; the first shows at once, and the other two appear at 5.5 s.
     */
    private void notifyMsg(final ChatLive chatLive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(REFRESH_DATA);
                boolean isAddTempData = isAddTempData();
                boolean shouldRefresh = true;
                if (isAddTempData) {
                    int index = mData.size() + mTempData.size();
                    chatLive.index = index;
                    mTempData.add(chatLive);
                    shouldRefresh = false;
                } else {
                    tempDataAddData();
                    addChatMessage(chatLive);
                    String msg = chatLive.getContent();
                    if (hasWxString(msg)) {
                        addChatMessage(ChatLive.createSystemMessage());
                    }
                }

                if (shouldRefresh) {
                    mCurrentRefrushTime = System.currentTimeMillis(); //保存刷新时间
                    mAdapter.notifyDataSetChanged();
                    showLastMessage();
                }
                mHandler.sendEmptyMessageDelayed(REFRESH_DATA, 3 * 1000);
            }
        });
    }

    /**
     * Trims the 50 oldest rows once the list exceeds MAX_MESSAGE_SIZE. Indexes taken before a trim
     * no longer match.
     */
    private void addChatMessage(ChatLive chatLive) {
        if (mData.size() > MAX_MESSAGE_SIZE) {
            mData.subList(0, 50).clear();
        }
        mData.add(chatLive);
    }

    /**
     * Matching ignores case and looks for the keyword anywhere in the text: keyword "ABC" matches
     * "my abc id". An eleven-digit number, as judged by VerifyUtil, also counts. A match makes the
     * callers append a system warning row.
     */
    private boolean hasWxString(String msg) {
        for (int i = 0; i < words.size(); i++) {
            String temp = msg.toLowerCase();
            String worldId = words.get(i).getKeyword().toLowerCase();
            if (temp.indexOf(worldId) != -1) {
                return true;
            }
        }
        //判断11位手机号码
        if (VerifyUtil.isElevenNumber(msg)) {
            return true;
        }
        return false;
    }

    /**
     * 闲暇时间 刷新数据
     */
    private boolean tempDataAddData() {
        // Adds each buffered row that mData does not already contain by equals, then clears the
        // buffer. The result is true only if something was added, and refreshData redraws only
        // then.
        boolean result = false;
        for (int i = 0; i < mTempData.size(); i++) {
            ChatLive live = mTempData.get(i);
            if (!mData.contains(live)) {
                addChatMessage(live);
                result = true;
            }
        }
        mTempData.clear();
        return result;
    }

    private void joinGroupCallback(int code, String desc) {
        // On a successful join, the entry message is sent, helpers also send the modify message,
        // and the notice is loaded. Code 6014 re-posts the IM login one second later, reusing the
        // runnable when one exists.
        if (code == 0) {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                mChatRoomMgr.sendMessage(ChatLive.createCmdIntoMessage(mLive.getGroupID(), user), getActivity());
            }
            if (helperLive && user != null) {
                mChatRoomMgr.sendMessage(ChatLive.createModifyMessage(mLive.getGroupID(), user), getActivity());
            }
            loadGroupIntroduction();
        }
        if (code == 6014) {
            if (mLoginImRunable == null) {
                mLoginImRunable = new LoginImRunable();
            }
            mHandler.postDelayed(mLoginImRunable, 1 * 1000);
        }
    }

    /**
     * 超过三秒刷新列表
     */
    private boolean checkRefrushInterval() {
        // Example: a refresh 2000 ms ago gives false, so new rows are buffered. At 3001 ms it
        // gives true.
        long intervalTime = System.currentTimeMillis() - mCurrentRefrushTime;
        return intervalTime > 3 * 1000;
    }

    /**
     * 列表滚动中或刚刷新过时，先加入临时数据
     */
    private boolean isAddTempData() {
        // Buffer while the user drags or flings the list, or when the last immediate refresh was
        // three seconds ago or less.
        if (checkListViewStatus()) {
            return true;
        }

        return !checkRefrushInterval();
    }

    /**
     * 列表是否在滚动
     */
    private boolean checkListViewStatus() {
        // Idle state returns false. Only touch scrolling and fling count as scrolling.
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    /**
     * 最后一条消息是否存在
     */
    private boolean lastMessageIsExist(ChatLive chatLive) {
        if (mData.size() == 0) {
            return false;
        }
        ChatLive live = mData.get(mData.size() - 1);
        if (live.getType() == 3 && chatLive.getType() == 3) {
            if (live.userId.equals(chatLive.userId)) {
                return true;
            }
        }
        if (live.getType() == 31 && chatLive.getType() == 31) {
            if (live.userId.equals(chatLive.userId)) {
                return true;
            }
        }
        return false;
    }

    private void exit() {
        // A forced offline closes the host at once. Otherwise a confirm dialog closes it 300 ms
        // after OK.
        if (isForceOffline) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        final DefaultDialog dialog = new DefaultDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确定退出直播操作?");
        dialog.setCancelButton("取消", v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.setOkButton("确定", v -> {
            dialog.dismiss();
            mHandler.postDelayed(() -> {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }, 300);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    private void loadInitLiveRankData() {
        // Runs once at start. It needs a signed-in user and a store id. An empty or "0" rank hides
        // the label but keeps its space.
        if (AccountManager.getInstance().getUser() == null) {
            return;
        }

        if (mLive == null || mLive.getStoreID() == null) {
            return;
        }
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/live/broadcasting/getMechanismRank", LiveRankBean.class);
        param.put("storeId", mLive.getStoreID());
        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                return;
            }
            LiveRankBean rankBean = (LiveRankBean) response.getData(param.getTag());
            if (rankBean == null || TextUtils.isEmpty(rankBean.getRank())) {
                mLiveRankTv.setVisibility(View.INVISIBLE);
            } else if ("0".equals(rankBean.getRank())) {
                mLiveRankTv.setVisibility(View.INVISIBLE);
            } else {
                mLiveRankTv.setText(String.format("直播机制分排名: %s", rankBean.getRank()));
                mLiveRankTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void joinGroup() {
        // An empty group id shows a toast instead of joining. The join outcome is handled through
        // receiveMsg's message type 1 and joinGroupCallback.
        if (mLive == null) {
            return;
        }

        if (TextUtils.isEmpty(mLive.getGroupID())) {
            PPToast.show("直播的IM出现异常，请联系客服");
            return;
        }

        TCChatRoomMgr.getInstance().joinGroup(mLive.getGroupID());
    }


    private void bindLive() {
        // Repaints the header from the current mLive. It is called again after every refresh that
        // returns a room, and does nothing when detached.
        if (mLive == null || getActivity() == null) {
            return;
        }

        ImageUtils.loadImageWithPicasso(getActivity().getApplication(), mPortraitImage, mLive.getStoreLogo());
        mStoreName.setText(mLive.getStoreName());
        mFollowNum.setText(String.format("%s 人关注", mLive.getCollect()));
        String block = mLive.getStoreTradingAreaName();

        // The trading area is preferred over the city, each prefixed with " | ". With neither, the
        // text is blank.
        if (TextUtils.isEmpty(block)) {
            if (TextUtils.isEmpty(mLive.getCity())) {
                mTvQuan.setText("");
            } else {
                mTvQuan.setText(" | " + mLive.getCity());
            }
        } else {
            mTvQuan.setText(" | " + mLive.getStoreTradingAreaName());
        }

        HashMap<String, ChatLive.OrderStatus> order = mLive.getOrder();
        if (order != null && order.size() != 0) {
            ChatLive.OrderStatus status20 = order.get("status_20");
            ChatLive.OrderStatus status11 = order.get("status_11");
            ChatLive.OrderStatus order_amount = order.get("order_amount");

            // Paid count is the sum of the two statuses, with empty values counted as 0. For
            // example "3" and "" gives 3. Unless both entries are present the badge keeps its
            // previous state.
            if (status20 != null && status11 != null) {
                String txt20 = status20.getNum();
                String txt11 = status11.getNum();
                int done = (TextUtils.isEmpty(txt20) ? 0 : Integer.parseInt(txt20)) + (TextUtils.isEmpty(txt11) ? 0 : Integer.parseInt(txt11));
                if (done > 0) {
                    mPayedText.setVisibility(View.VISIBLE);
                    mPayedText.setText(String.valueOf(done));
                } else {
                    mPayedText.setVisibility(View.GONE);
                }
            }
            if (order_amount != null) {
                String str = String.format("交易额 ¥%s", order_amount.getNum());
                mOrderAmount.setText(str);
            }
        }


        // The room's red-envelope flag decides whether the envelope shows. A refresh can therefore
        // hide one shown by a type 33 message.
        if (mLive.isRedPackets()) {
            mLivePushWelfare.setVisibility(View.VISIBLE);
            mLivePushWelfare.startAnimLottieHost();
        } else {
            mLivePushWelfare.setVisibility(View.GONE);
        }
    }

    private PPParamSet createServerValue(User user) {
        // Initial batch: room 11504, goods count, viewer count 21040, chat history 11528, blank
        // service list (GET) and current goods 11524. loadLiveData reads each part by its tag.
        // mLive must be non-null here.
        PPParamSet paramSet = new PPParamSet();
        paramSet.addParam(LiveServerApi.createRequest11504New(user, liveType, mLive.getRoomID()));
        paramSet.addParam(LiveServerApi.createLiveGoodsCountNew(mLive.getRoomID()));

        //更新人数
        PPParamSet.Param param = updateViewNum();
        if (param != null) {
            paramSet.addParam(param);
        }

        PPParamSet.Param param1 = new PPParamSet.JavaParam(JavaUrl.BLANK_CUSTOMER_SERVICE_LIST, new TypeToken<ArrayList<UserLevelInfo>>() {
        }.getType());
        param1.method(PPParamSet.Method.GET);

        paramSet.addParam(LiveRoomApi.create11528(user, mLive.getRoomID()));

        paramSet.addParam(param1);

        paramSet.addParam(LiveRoomApi.create11524(mLive.getRoomID()));

        return paramSet;
    }

    private PPParamSet.Param updateViewNum() {
        // Returns null without a room, and callers then leave the viewer part out of the batch.
        if (mLive != null) {
            PPParamSet.Param param = new PPParamSet.PhpParam("21040", LiveViewNum.class);
            param.put("room_id", mLive.getRoomID());
            return param;
        }
        return null;
    }

    private void initView() {

        // Binds every view and wires listeners. It must run before any method that writes to these
        // fields.
        mRealTimeViewsTv = mView.findViewById(R.id.tv_realtime_view);

        mStatusBar = mView.findViewById(R.id.pp_recorder_avater_layout);
        mLiveQualityLayout = mView.findViewById(R.id.ll_live_quality);
        mLiveQualityLayout.setOnClickListener(this);

        // The quality switch appears only for push type 0.
        if (pushType == 0) {
            mLiveQualityLayout.setVisibility(View.VISIBLE);
        } else {
            mLiveQualityLayout.setVisibility(View.GONE);
        }

        tvDataReceive = (TextView) mView.findViewById(R.id.tv_live_data_receive);
        tvLiveQuality = (TextView) mView.findViewById(R.id.tv_live_data_quality);

        mLayoutPoliceEnter = mView.findViewById(R.id.pp_police_enter_layout);

        mPortraitImage = (CircleImageView) mView.findViewById(R.id.live_push_portrait);
        mStoreName = (TextView) mView.findViewById(R.id.live_push_store_name);

        mViewNum = (TextView) mView.findViewById(R.id.pp_recorder_view_num);
        mTvQuan = (TextView) mView.findViewById(R.id.tv_quan);
        mListView = (ListView) mView.findViewById(R.id.live_chat_content_list);
        mFollowNum = (TextView) mView.findViewById(R.id.live_push_follow_num);
        mOrderAmount = (TextView) mView.findViewById(R.id.pp_recorder_order_amount);
        mLiveRankTv = (TextView) mView.findViewById(R.id.tv_live_rank);
        mPayedText = (TextView) mView.findViewById(R.id.tv_live_order_count);
        mRecommendCount = (TextView) mView.findViewById(R.id.tv_live_goods_count);
        mTextMoreMessage = (TextView) mView.findViewById(R.id.pp_live_play_more_message);
        mTextMoreMessage.setOnClickListener(this);

        mLivePushWelfare = (PUIRedEnvelopeLottieView) mView.findViewById(R.id.show_live_push_welfare);
        mLivePushWelfare.setVisibility(View.GONE);
        mLivePushWelfare.mLottieView.setOnClickListener(this);

        mLiveShoppingLayout = (LiveShoppingLayout) mView.findViewById(R.id.pp_live_play_shopping_layout);
        mLiveShoppingLayout.setVisibility(View.INVISIBLE);

        //商品推荐布局
        mLiveHighLightGoodsInfoLayout = mView.findViewById(R.id.ll_live_high_light_goods_info);
        mSmallGoodsLayout = mView.findViewById(R.id.pp_live_high_light_goods_info_small_layout); //小的商品布局
        mBigGoodsLayout = mView.findViewById(R.id.pp_live_high_light_goods_info_layout);

        //取消录制按钮
        ivCliseRecord = (ImageView) mView.findViewById(R.id.iv_live_close_record);
        ivCliseRecord.setOnClickListener(this);

        //录制视频提示
        rlVideoInfo = (RelativeLayout) mView.findViewById(R.id.rl_upload_video);
        uploadVideoProgress = (CircleProgressBar) rlVideoInfo.findViewById(R.id.cpb_upload_video_progress);
        textVideoStatus = (TextView) rlVideoInfo.findViewById(R.id.tv_record_video_status);
        textVideoProgress = (TextView) rlVideoInfo.findViewById(R.id.tv_record_video_progress);
        ivRecordVideoStatus = (ImageView) rlVideoInfo.findViewById(R.id.iv_status_recorder);
        ivRecordVideoStatus.setOnClickListener(this);
        rlVideoInfo.setVisibility(View.GONE);

        //热销商品
        clHotSellGoods = (ConstraintLayout) mView.findViewById(R.id.cl_live_hot_sell_goods);
        tvHotSellGoodsName = (TextView) mView.findViewById(R.id.tv_sell_goods_name);
        tvHotSellGoodsNum = (NumberTextView) mView.findViewById(R.id.tv_sell_goods_num);
        tvBuyHotSellGoods = (PUIAlphaTextView) mView.findViewById(R.id.tv_buy_hot_sell_goods);
        tvBuyHotSellGoods.setText("查看库存");
        clHotSellGoods.setOnClickListener(this);
        avHotSell = (PPMultiLoadAnimView) mView.findViewById(R.id.av_hot_sell);

        //顶部公告
        llMarquee = (LinearLayout) mView.findViewById(R.id.ll_marquee);
        llMarquee.setVisibility(View.GONE);
        marqueeView = (TextView) mView.findViewById(R.id.text_marquee);

        mLiveHighLightGoodsInfoLayout.setVisibility(View.GONE);
        mSmallGoodsLayout.setVisibility(View.GONE);
        mBigGoodsLayout.setVisibility(View.GONE);

        mView.findViewById(R.id.iv_push_live_goods).setOnClickListener(this);
        mView.findViewById(R.id.iv_push_live_order).setOnClickListener(this);
        mView.findViewById(R.id.iv_push_live_chat).setOnClickListener(this);
        mView.findViewById(R.id.iv_push_live_menu).setOnClickListener(this);
        mView.findViewById(R.id.imgB_back).setOnClickListener(this);

        // Tapping a record-explain item in chat opens the goods dialog for that goods id.
        mAdapter = new ChatLiveAdapter(getActivity(), mData);
        mAdapter.setOnChatLiveListener(new ChatLiveAdapter.OnChatLiveListener() {
            @Override
            public void onRecordExplain(String goodsId) {
                showRecommendDialog(goodsId);
            }
        });
        mListView.setAdapter(mAdapter);
        mChatDialog = new ChatDialog(getActivity());

        mChatDialog.setListener(this);

        mMenuDialog = new LiveMenuDialog(getActivity(), pushType, helperLive);
        initMenuDialogListener();

        mChatDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        mChatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // A system message is the first chat row until history from 11528 replaces the list.
        mData.add(ChatLive.createSystemMessage());
        mListView.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    PPLog.d(TAG, "滑動狀態");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows below the visible window. Example: 50 rows, first visible 30, 10 visible
                // gives 10, and since that is 8 or more the "more" hint shows.
                int currentPosition = totalItemCount - firstVisibleItem - visibleItemCount;
                if (currentPosition < 8) {
                    mTextMoreMessage.setVisibility(View.GONE);
                } else {
                    mTextMoreMessage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //警察进房动画
    private void policeEnterAnimator() {
        if (policeEnterAnimator == null) {
            int width = DeviceUtil.getDisplaySize(getActivity()).x + DeviceUtil.dipToPx(getActivity(), 180);
            policeEnterAnimator = ObjectAnimator.ofFloat(mLayoutPoliceEnter, "translationX", 0, -width);
        }

        policeEnterAnimator.setDuration(6 * 1000);
        policeEnterAnimator.start();
    }

    private LinearLayout llMarquee;
    TextView marqueeView;

    private void loadGroupIntroduction() {

        // Loads the notice by the signed-in store. An empty notice hides the bar. Focus is
        // requested so the TextView's marquee can scroll.
        if (mLive == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(mLive.getGroupID());
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/notice/getNotice", String.class);
        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            param.put("storeId", store.getStoreId());
        }
        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), response -> {
            String name = (String) response.getData("/live/notice/getNotice");
            if (TextUtils.isEmpty(name)) {
                llMarquee.setVisibility(View.GONE);
            } else {
                llMarquee.setVisibility(View.VISIBLE);
                mCurrentMarqueeText = name;
                marqueeView.setText(name);
                if (!marqueeView.isFocused()) {
                    marqueeView.requestFocus();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        // An empty adapter counts as visible. Otherwise the last visible position must be within
        // one of the end, and that child's bottom must not be below the list's bottom. With 20
        // rows, position 18 or 19 qualifies.
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = mListView.getLastVisiblePosition();

        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
            final int childCount = mListView.getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = mListView.getChildAt(index);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mListView.getBottom();
            }
        }

        return false;
    }

    /**
     * @Modify : @{分享微信}
     */
    final void shareWX() {
        // Private share: the cover image falls back to the store logo, and the text includes the
        // room password. A command tap fetches a type-2 command string for the room and copies it
        // to the clipboard.
        String imagePath = TextUtils.isEmpty(mLive.getRoomCover()) ? mLive.getStoreLogo() : mLive.getRoomCover();
        String title = String.format("＃私密直播＃%s", mLive.getRoomName());
        String text = String.format("#私密直播#%s正在批批网进行新款直播，邀请你来观看，密码是：%s；",
                                    mLive.getRoomName(),
                                    mLive.getPassword());

        shareDialog = new LiveShareDialog(getActivity(), mLive.getRoomName(), title, text, mLive.getShareUrl(), imagePath, mLive, 3, new LiveShareDialog.onShareListener() {
            @Override
            public void onShareCommand() {
                mServerApi.getCommandString(mLive.getRoomID(), 2, new ApiListener<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                        if (response.hasError()) {
                            return;
                        }
                        String command = response.get();
                        if (!StringUtil.isEmpty(command)) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText(null, command);
                            cmb.setPrimaryClip(mClipData);
                            PPToast.show("已复制");
                            SensorsDataUtil.taskPushLiveOperation("分享");
                        }
                    }
                });
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * 分享
     */
    final void liveShare() {
        // Public share with fixed text. The image choice and the command copy work as in shareWX.
        String imagePath = TextUtils.isEmpty(mLive.getRoomCover()) ? mLive.getStoreLogo() : mLive.getRoomCover();
        String title = String.format("＃直播＃%s", mLive.getRoomName());
        String text = "＃直播＃还在辛苦逛市场？快来批批网看直播拿货吧！更真实，更方便！";

        shareDialog = new LiveShareDialog(getActivity(), mLive.getRoomName(), title, text, mLive.getShareUrl(), imagePath, mLive, 3, new LiveShareDialog.onShareListener() {
            @Override
            public void onShareCommand() {
                mServerApi.getCommandString(mLive.getRoomID(), 2, new ApiListener<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                        if (response.hasError()) {
                            return;
                        }
                        String command = response.get();
                        if (!StringUtil.isEmpty(command)) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText(null, command);
                            cmb.setPrimaryClip(mClipData);
                            PPToast.show("已复制");
                            SensorsDataUtil.taskPushLiveOperation("分享");
                        }
                    }
                });
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * @Modify : @{显示发送福利对话框}
     */
    final void showWelfare() {
        // Closes the menu and opens a new red-envelope dialog each time. The chosen count and
        // coins go to useGoldSendWelfare.
        mMenuDialog.dismiss();
        welfareDialog = new WelfareDialog(getContext());
        welfareDialog.show();
        welfareDialog.setListener(new WelfareDialog.OnSendWelfareListener() {
            @Override
            public void onSendWelfare(int num, int goldCoin) {
                // 创建一个红包
                useGoldSendWelfare(num, goldCoin);
            }
        });
    }


    /**
     * 开启红包直播
     */
    private void useGoldSendWelfare(int num, int goldCoin) {
        // Error code 1005 shows the exception message in a dialog, and other errors are shown as a
        // toast. On success the command is sent to the group and echoed locally, the envelope
        // animation starts and the dialog closes.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("发送红包，要先登录");
            return;
        }
        PPParamSet.Param param = mGoldCoinServerApi.createUserGoldSendWelfareParam(user, goldCoin, num);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                if (exception != null && exception.getCode() == 1005 && getActivity() != null) {
                    String msg = TextUtils.isEmpty("") ?
                            exception.getMessage() : "";
                    DefaultDialog dialog = new DefaultDialog(getActivity());
                    dialog.setMessage(msg);
                    dialog.setHideTitle();
                    dialog.setOkButton("确定", v -> {
                        PPSafeDialogUtils.dismissDialogSafely(dialog);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    PPSafeDialogUtils.showDialogSafely(dialog);
                    return;
                }
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            Boolean isOk = (Boolean) response.getData(param.getTag());
            if (isOk != null && isOk) {
                SensorsDataUtil.taskPushLiveOperation("发红包");

                User user1 = AccountManager.getInstance().getUser();
                // 发送创建红包的信息
                JSONObject object = ChatLive.createCmdLivePushWelfare(mLive.getGroupID(), user1);
                mChatRoomMgr.sendMessage(object, getActivity());
                notifyMsg(ChatLive.createChatLive(object.toString()));

                mLivePushWelfare.setVisibility(View.VISIBLE);
                mLivePushWelfare.startAnimLottieHost();
                if (welfareDialog != null) {
                    welfareDialog.dismiss();
                }
            }
        });
    }


    /**
     * 开启美颜
     */
    final void showBeautyDialog() {
        // Closes the menu and asks the host, cast to LivePushActivity, to open its beauty dialog.
        mMenuDialog.dismiss();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((LivePushActivity) activity).showBeautyDialog();
        }
    }

    private void showHotSellGoodsView(ChatLive chatLive) {
        // Shown only when the message's goods is in the small or big slot. The count animates over
        // 900 ms from the old sales, read from the label when the goods id is unchanged, otherwise
        // from 0. Example: "g1" showing 12, then 15 animates 12 to 15; a new "g2" with 15 animates
        // 0 to 15.
        if (TextUtils.isEmpty(chatLive.goodsName) || TextUtils.isEmpty(chatLive.recommendGoodsSales)) {
            return;
        }

        Goods smallGoods = (Goods) mSmallGoodsLayout.getTag(); //小窗口商品
        Goods bigGoods = (Goods) mBigGoodsLayout.getTag();   //大窗口商品
        if ((smallGoods != null && smallGoods.getGoodsdId().equals(chatLive.goodsId)) ||
                (bigGoods != null && bigGoods.getGoodsdId().equals(chatLive.goodsId))) {
            //清除之前的关闭定时器
            if (mHandler != null && mHandler.hasMessages(MESSAGE_HOT_SELL_GOODS)) {
                mHandler.removeMessages(MESSAGE_HOT_SELL_GOODS);
            }
            //显示热销货品布局
            clHotSellGoods.setVisibility(View.VISIBLE);
            avHotSell.startLoadingAnim();
            //重置布局数据
            tvHotSellGoodsName.setText(chatLive.goodsName);

            String oldGoodsId = (String) clHotSellGoods.getTag(); //原商品Id
            int oldGoodsSales = 0;
            if (oldGoodsId != null && oldGoodsId.equals(chatLive.goodsId)) {

                oldGoodsSales = Integer.parseInt(tvHotSellGoodsNum.getText().toString());
            }

            int newGoodsSales = Integer.parseInt(chatLive.recommendGoodsSales);
            tvHotSellGoodsNum.start(oldGoodsSales, newGoodsSales, 900);

            //绑定新值
            clHotSellGoods.setTag(chatLive.goodsId);

            //设置定时器
            mHandler.sendEmptyMessageDelayed(MESSAGE_HOT_SELL_GOODS, HOT_GOODS_UPDATE_TIME * 1000);
        }
    }

    //隐藏热销商品
    private void hideHotSellGoodsView(ChatLive chatLive) {
        Goods goods1 = (Goods) mSmallGoodsLayout.getTag();
        String currGoodsId = (goods1 == null ? "" : goods1.getGoodsdId());
        String newGoodsId = chatLive.goodsId;
        String oldGoodsId = (String) clHotSellGoods.getTag();
        if (!TextUtils.isEmpty(oldGoodsId)) { //如果不是同一个商品，直接更新
            if (currGoodsId.equals(oldGoodsId)) {  //当前播放的商品
                return;
            }

            if (newGoodsId.equals(oldGoodsId)) { //讲解过的商品
                return;
            }

            //清除之前的关闭定时器
            if (mHandler != null && mHandler.hasMessages(MESSAGE_HOT_SELL_GOODS)) {
                mHandler.removeMessages(MESSAGE_HOT_SELL_GOODS);
            }
            //隐藏热销货品布局
            clHotSellGoods.setVisibility(View.GONE);
            avHotSell.stopLoadingAnim();
        }
    }

    /**
     * 设置管理员
     */
    private void modifyGroupMemberInfoSetRole(String userId) {
        V2TIMManager.getGroupManager().setGroupMemberRole(mLive.getGroupID(), userId, 300, new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private void addAnimatorQueue(ChatLive mChatLive) {
        // Entries are queued only while the thread is running. After cancelAnimatorRunable they
        // are dropped.
        try {
            if (isStartQueueRunable) {
                animatorQueue.put(mChatLive);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the queue on its own thread. Each entry goes to the handler, with a 1600 ms gap
     * between them, so entrances play one at a time: three at once start at 0, 1.6 and 3.2 s. The
     * "-1" sentinel ends the loop.
     */
    private class AnimatorRunable implements Runnable {

        @Override
        public void run() {
            try {
                while (isStartQueueRunable) {
                    ChatLive chatLive = animatorQueue.take();

                    if (chatLive == null) {
                        continue;
                    }

                    if (chatLive.type.equals("-1")) {
                        isStartQueueRunable = false;
                        continue;
                    }

                    Message message = new Message();
                    message.what = MESSAGE_EVENT_ANIMATOR_QUEUE;
                    message.obj = chatLive;
                    mHandler.sendMessage(message);

                    Thread.sleep(1600);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void createAnimatorRunable() {
        // Each onCreateView starts a new thread that runs until the sentinel arrives.
        isStartQueueRunable = true;
        AnimatorRunable mAnimatorRunable = new AnimatorRunable();
        new Thread(mAnimatorRunable).start();
    }

    private void cancelAnimatorRunable() {
        // Drops pending entrances and then adds the sentinel, so the thread's blocking take wakes
        // up and the loop ends.
        if (animatorQueue != null) {
            animatorQueue.clear();
        }

        ChatLive chatLive = new ChatLive();
        chatLive.type = "-1";
        animatorQueue.add(chatLive);
    }

    private void startAnimator(ChatLive chatLive) {
        // Users in mBlankCustomerServiceList get no entrance. Others slide in from minus the
        // layout width minus 100 to 0 over 600 ms; for example a 400 px layout starts at -500. The
        // animator is built once and reused.
        boolean result = true;

        UserLevelInfo info = new UserLevelInfo();
        info.setUserId(chatLive.userId);
        for (UserLevelInfo levelInfo : mBlankCustomerServiceList) {
            if (chatLive.userId.equals(levelInfo.getUserId())) {
                result = false;
            }
        }
        if (result) {
            mLiveShoppingLayout.setChatLive(chatLive);
            mLiveShoppingLayout.isHostIdentify(true);
            int length = mLiveShoppingLayout.getWidth();

            if (joinAnimator == null) {
                joinAnimator = ObjectAnimator.ofFloat(mLiveShoppingLayout, "translationX", -1000, 0);
            }

            joinAnimator.setFloatValues(-length - 100, 0);
            joinAnimator.setDuration(600);
            joinAnimator.start();
        }
    }

    private LiveQualityDialog mLiveQualityDialog;

    private void initMenuDialogListener() {
        // Routes menu items to share, red envelope, beauty, or host camera actions. Camera actions
        // close the menu only when a host listener exists. Video upload requires a signed-in user
        // and opens the step dialog first.
        mMenuDialog.setListener(new LiveMenuDialog.OnItemListener() {
            @Override
            public void onItemRefrush() { //刷新动作

            }

            @Override
            public void onItemShare() { // 分享
                liveShare();
            }

            @Override
            public void onItemWeChat() { // 分享到微信好友
                shareWX();
            }

            @Override
            public void onItemWelfare() {
                showWelfare();
            }

            @Override
            public void onItemBeauty() { //美颜美化
                showBeautyDialog();
            }

            @Override
            public void onSwitchCamera() { // 切换摄像头
                if (mOptionListener != null) {
                    mOptionListener.onSwitchCamera();
                    mMenuDialog.dismiss();
                }
            }

            @Override
            public void onSwitchMirr() { // 切换镜像
                if (mOptionListener != null) {
                    mOptionListener.onSwitchMirr();
                    mMenuDialog.dismiss();
                }
            }

            @Override
            public void onSnapshot() { //截图上传
                if (mOptionListener != null) {
                    mOptionListener.onSnapshot();
                    mMenuDialog.dismiss();
                }
                bindLiveTypeEnumeration("screenshotAbove");
            }

            @Override
            public void onSwitchUploadGoods() { //视频上货
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    return;
                }
                showGetGoodVideoStepDialog(user);
            }
        });

        mMenuDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        mMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    //保存直播公告
    final void saveLiveNotice(String content) {
        // Saves the notice for the signed-in store. On success, while attached, it shows the bar
        // and broadcasts an introduction message to the group. A failure is shown as a toast.
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/notice/saveNotice", Boolean.class);
        Store store = AccountManager.getInstance().getStore();
        if (store != null) {
            param.put("storeId", store.getStoreId());
        }
        param.put("notice", content);
        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                    return;
                }

                Boolean saveNotice = (Boolean) response.getData("/live/notice/saveNotice");
                if (saveNotice != null && saveNotice) {
                    if (isAdded()) {
                        SensorsDataUtil.taskPushLiveOperation("直播中-公告");
                        llMarquee.setVisibility(View.VISIBLE);
                        PPToast.show("公告修改成功");
                        JSONObject object = ChatLive.createGroupIntroduction(AccountManager.getInstance().getUser(), mLive.getGroupID());
                        mChatRoomMgr.sendMessage(object, getActivity());
                    }
                }
            }
        });
    }

    /**
     * 跳转到视频上货页面
     */
    final void pushGoodsVideo(User user) {
        // Sub-accounts go through the permission check in goodsPermissions first. Main accounts
        // open video upload directly.
        if (user.isSubAccount()) {
            goodsPermissions(user);
        } else {
            if (mOptionListener != null) {
                mOptionListener.onVideoUploadGoods();
                mMenuDialog.dismiss();
            }
            bindLiveTypeEnumeration("videoAbove");
        }
    }

    final void showGetGoodVideoStepDialog(User user) {
        FragmentActivity act = getActivity();
        // The dialog is built once, and its click captures the user from that first call. Later
        // calls reuse that user.
        if (act != null && mVideoStepDialog == null) {
            mVideoStepDialog = new GetGoodVideoStepDialog(act);
            mVideoStepDialog.setOnClickListener(() -> {
                pushGoodsVideo(user);
                return null;
            });
        }

        mVideoStepDialog.show();
    }

    private void requestModifyStatus(String roomId) {
        // Asks the server to set the live status to "1". Push type 1 skips it, and failures are
        // only logged.
        if (pushType == 1) {   // pc端上架直播
            return;
        }

        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/modifyStatus", Boolean.class);
        param.put("liveStatus", "1");
        if (mLive != null) {
            param.put("roomId", roomId);
        }

        param.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPLog.i(TAG, "手机开播主动修改直播状态异常：" + response.getHeadExceptionMsg());
                return;
            }
        });

    }

    /**
     * Socket events keep the heartbeat alive. An open stores the connection, stamps the time and
     * starts sending after 10 seconds. Each message refreshes the stamp, and a failure reconnects
     * after two seconds.
     */
    private WebSocketManager.OnReceiveMessageListener mWebSocketListener = new WebSocketManager.OnReceiveMessageListener() {
        @Override
        public void onOpen(WebSocketManager.WebSocketWraper websocket) {
            mWebSocketWraper = websocket;
            PPLog.d("LivePushFragment Socket", "WebSocket连接成功");
            mRetryTimeFlag = System.currentTimeMillis();
            sendWebSocketMessage(CONSTANT_SOCKET_MSG_INTERVAL);

            sendSocketDebugMsg("WebSocket连接成功, 10后开始发送消息");
        }

        @Override
        public void onMessage(String message) {
            sendSocketDebugMsg("接收到WebSocket长连接" + message);
            mRetryTimeFlag = System.currentTimeMillis();
        }

        @Override
        public void onClose(int code, String reason) {
            sendSocketDebugMsg("WebSocket长连接关闭：" + reason);
            PPLog.i(TAG, "开播Socket连接关闭：" + reason);
        }

        @Override
        public void onFailure() {
            sendSocketDebugMsg("WebSocket连接失败");

            startWebSocketConnect(CONSTANT_SOCKET_RETRY_INTERVAL);
            PPLog.i(TAG, "开播Socket连接失败");
        }
    };

    /**
     * Separate main-looper handler for socket tasks. onDestroy and closeEmptyLive remove its tasks
     * by runnable.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static final long CONSTANT_SOCKET_MSG_INTERVAL = 10 * 1000;
    private static final long CONSTANT_SOCKET_RETRY_INTERVAL = 2 * 1000;

    private void startWebSocketConnect(long delayMillieSeconds) {
        // Cancels any pending connect and heartbeat before scheduling a new connect, so only one
        // of each is ever queued.
        mMainHandler.removeCallbacks(mRetryWebSocketTask);
        mMainHandler.removeCallbacks(mSendMeesageTask);
        mMainHandler.postDelayed(mRetryWebSocketTask, delayMillieSeconds);
    }

    private void sendWebSocketMessage(long delayMillieSeconds) {
        // If nothing was received or opened for over 30 seconds, it reconnects in one second
        // instead. Example: last stamp at 0 s and heartbeat due at 31 s means reconnect.
        if (System.currentTimeMillis() - mRetryTimeFlag > 30 * 1000) {
            startWebSocketConnect(1000);
            return;
        }
        mMainHandler.removeCallbacks(mSendMeesageTask);
        mMainHandler.postDelayed(mSendMeesageTask, delayMillieSeconds);
    }

    /**
     * Time in milliseconds of the last open or received message. sendWebSocketMessage checks it
     * for staleness.
     */
    private long mRetryTimeFlag;

    /**
     * Closes the old connection and then connects with storeId and roomId in both the URL query
     * and the sorted params. It needs mLive.
     */
    private Runnable mRetryWebSocketTask = () -> {
        if (this.mWebSocketWraper != null) {
            this.mWebSocketWraper.close();
        }

        if (this.mLive != null) {
            //connect socket
            SortedMap<Object, Object> params = new TreeMap<>();
            params.put("storeId", this.mLive.getStoreID());
            params.put("roomId", this.mLive.getRoomID());

            String wsUrl = String.format("%s?storeId=%s&roomId=%s", JavaUrl.LIVE_WEBSOCKET_URL, this.mLive.getStoreID(), this.mLive.getRoomID());

            WebSocketManager.get().requestConnect(wsUrl, params, this.mWebSocketListener);
        }
    };

    /**
     * Sends a type-4 message with the room id as both ends and the current time, then queues the
     * next one 10 seconds out through the staleness check.
     */
    private Runnable mSendMeesageTask = () -> {
        if (this.mWebSocketWraper != null && this.mLive != null && this.mLive.getRoomID() != null) {
            String roomId = this.mLive.getRoomID();

            String json = String.format("{\"toId\":%s,\"fromId\":%s,\"type\":4,\"msg\":\"%s\"}", roomId, roomId, String.valueOf(System.currentTimeMillis()));
            sendSocketDebugMsg("发送消息：" + json);
            this.mWebSocketWraper.send(json);

            sendWebSocketMessage(10 * 1000);
        }
    };

    private void sendSocketDebugMsg(String msg) {
        if (PPBuildConfig.isDebug()) {
            PPLog.d("LivePushFragment socket", msg);
        }
    }

    /**
     * Cleared when the countdown dialog shows. Continue and the close request's response set it
     * back to true.
     */
    private boolean mShowLiveCountdownDialogEnabled = true;
    private LiveCountdownDialog liveCountdownDialog;

    private void setOverDialog(int time) {
        // bouncedTime seconds come from checkAirSeeding every 30 seconds. The text and timer are
        // set only when the dialog is not showing, so a repeat check does not restart the
        // countdown. Continue broadcasts a cancel and closes the dialog; close asks the server to
        // end the idle room.
        if (liveCountdownDialog == null) {
            liveCountdownDialog = new LiveCountdownDialog(getActivity());
        }
        if (!liveCountdownDialog.isShowing()) {
            String message = String.format("系统监测到主播长时间未有正常直播或售卖讲解行为，将在%s秒后强制结束本场直播。请问你还需继续直播吗？", time);
            liveCountdownDialog.setMessage(message);
            liveCountdownDialog.setTime(time);
        }
        liveCountdownDialog.hideTitle();
        liveCountdownDialog.OnButtonClickListener(new LiveCountdownDialog.OnButtonClickListener() {
            @Override
            public void buttonType() {
                bindLiveTypeEnumeration("continueLive");
                PPToast.show("继续直播操作成功，请勿长时间离开直播间。");
                sendCancelEmptyMessage();
                liveCountdownDialog.cancel();
                mShowLiveCountdownDialogEnabled = true;
            }

            @Override
            public void closeLive() {
                dismissDialogSafely(liveCountdownDialog);
                closeEmptyLive(mLive, time);
                liveCountdownDialog = null;
            }
        });
        liveCountdownDialog.setCanceledOnTouchOutside(false);
        if (liveCountdownDialog != null && !liveCountdownDialog.isShowing()) {
            SensorsDataUtil.trackEmptyLiveWindowOpen(mLive);
            liveCountdownDialog.show();
            mShowLiveCountdownDialogEnabled = false;
        }
    }

    private void sendCancelEmptyMessage() {
        // Sends the cancel-empty command to the group, which needs a signed-in user.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        JSONObject jsonObject = ChatLive.createCancelEmptyMessage(mLive.getGroupID(), user);
        mChatRoomMgr.sendMessage(jsonObject, getActivity());
    }

    private void requestRecodeLiveEnd(Live live) {
        // Reports the end of the live for the room. The loading dialog closes on any response, and
        // the result is not examined.
        if (live != null) {
            showLoadingDialog("加载中，请稍后...", true, true);
            PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/end", Boolean.class);
            param.put("roomId", live.getRoomID());
            param.method(PPParamSet.Method.GET);
            mRequest.excute(new PPParamSet(param), response -> {
                dismissLoadingDialog();
            });
        }
    }

    private void livePunishment() {
        // Uses a fresh PPRequest each time. The latest bean is kept for the goods dialog's
        // add-goods check.
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.LIVE_PUNISHMENT, LivePunishmentBean.class);
        param.method(PPParamSet.Method.GET);
        if (mLive != null) {
            param.put("roomId", mLive.getRoomID());
        }
        request.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }

            LivePunishmentBean livePunishmentBean = (LivePunishmentBean) response.getData(JavaUrl.LIVE_PUNISHMENT);
            if (livePunishmentBean != null) {
                mLivePunishmentBean = livePunishmentBean;
                if (mLivePunishmentBean.punishTypeLimit != null && mLivePunishmentBean.punishTypeLimit.beautyOperation) {
                    FragmentActivity activity = getActivity();
                    if (activity == null || !(activity instanceof LivePushActivity)) {
                        return;
                    }
                }
            }
        });
    }

    private void checkAirSeeding() {
        // When the server flags the room as idle, the countdown dialog opens with the server's
        // seconds. Errors are shown as a toast.
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.MONITOR_CHECKAIRSEEDING, AirSeedingBean.class);
        if (mLive != null) {
            param.put("roomId", mLive.getRoomID());
        }
        request.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }

            AirSeedingBean airSeedingBean = (AirSeedingBean) response.getData(JavaUrl.MONITOR_CHECKAIRSEEDING);
            if (airSeedingBean == null) {
                return;
            }

            if (airSeedingBean.result) {
                setOverDialog(airSeedingBean.bouncedTime);
            }
        });
    }

    private void requestRealTimeViewsData() {
        // Shows the viewer count from the first element only. An empty list or a null viewer
        // leaves the label as it is.
        if (mLive == null) {
            return;
        }

        PPParamSet.Param param = LiveServerApi.createSellerRoomViewerParam(mLive.getRoomID());
        mRequest.excute(new PPParamSet(param), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (response.hasException()) {
                    return;
                }
                List<LiveRealViewModel> liveRealViewModels = (List<LiveRealViewModel>) response.getData(param.getTag());
                if (liveRealViewModels == null || liveRealViewModels.size() <= 0) {
                    return;
                }

                LiveRealViewModel liveRealViewModel = liveRealViewModels.get(0);
                if (liveRealViewModel.getViewer() == null) {
                    return;
                }
                mRealTimeViewsTv.setText(String.format("实时观看：%s", liveRealViewModel.getViewer()));
                mRealTimeViewsTv.setVisibility(View.VISIBLE);
            }

        });
    }

    private void closeEmptyLive(Live live, int time) {
        // Returns before sending when there is no room. A true result stops the refresh loop and
        // shows a final notice with the timeout and the check time. OK sends the end request and
        // goes to MainActivity page 4 with CLEAR_TOP. A false result records continueLive. Either
        // way the flag is re-enabled.
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam closeLiveEmptyRoom = new PPParamSet.JavaParam(JavaUrl.MONITOR_CLOSEEMPTYLIVE, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        if (live == null) {
            return;
        }
        closeLiveEmptyRoom.put("roomId", live.getRoomID());
        closeLiveEmptyRoom.put("storeId", live.getStoreID());
        request.excute(new PPParamSet(closeLiveEmptyRoom), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData<Boolean> result = (ResultData<Boolean>) response.getData(JavaUrl.MONITOR_CLOSEEMPTYLIVE);
                if (result != null && result.getResult()) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MESSAGE_TYPE_DISMISS_SELECT_GOODS_DIALOG);

                        if (mCountDownServerInfo != null) {
                            mHandler.removeCallbacks(mCountDownServerInfo);
                        }
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
                    String checkTime = sdf.format(new Date());
                    String message = String.format("尊敬的商家，巡查人员检测到主播长时间离开直播间，也没有在%s秒内响应巡查，本次直播已强制结束，巡查时间：%s", time, checkTime);
                    DefaultDialog dialog = new DefaultDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setMessage(message);
                    dialog.hideCancelBtn();
                    dialog.setOkButton("知道了", view -> {
                        mMainHandler.removeCallbacks(mSendMeesageTask);
                        requestRecodeLiveEnd(live);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("page_type", 4);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    SensorsDataUtil.trackEmptyLiveWindowClose(live);
                    dialog.show();
                } else {
                    bindLiveTypeEnumeration("continueLive");
                }
            }
            mShowLiveCountdownDialogEnabled = true;

        });
    }

    /**
     * 违规词显示
     */
    private void showLiveViolations(ChatLive chatLive) {
        // Uses the violation layout with no title or cancel button, and shows the message content.
        final DefaultDialog dialog = new DefaultDialog(getActivity(), R.layout.dialog_default_live_violations);
        dialog.setHideTitle();
        dialog.hideCancelBtn();
        if (chatLive != null) {
            dialog.setMessage(chatLive.content);
        }
        dialog.setOkButton("我知道了", v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    private void goodsPermissions(User user) {
        // Command 11608 returns permission strings. Any "1" grants access, while only other
        // non-empty values deny it: ["2","1"] is allowed and ["2","3"] is not. A null list denies,
        // and an empty list does nothing.
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createRequest11608(user, null));
        OkGoRequestUtil ppRequestUti = new OkGoRequestUtil();
        ppRequestUti.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData response) {
                if (response == null) {
                    return;
                }
                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                    return;
                }

                ArrayList<String> arrayList = (ArrayList<String>) response.getData("11608");
                if (arrayList != null) {
                    if (!ArrayUtil.isEmpty(arrayList)) {
                        boolean exist = false;
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (TextUtils.isEmpty(arrayList.get(i))) {
                                continue;
                            }
                            String permission = arrayList.get(i);
                            if (permission.equals("1")) {
                                exist = false;
                                break;
                            } else {
                                exist = true;
                            }
                        }
                        if (exist) {
                            PPToast.show("子账号没有权限");
                            return;
                        } else {
                            if (mOptionListener != null) {
                                mOptionListener.onVideoUploadGoods();
                                mMenuDialog.dismiss();
                            }
                            bindLiveTypeEnumeration("videoAbove");
                        }
                    }
                } else {
                    PPToast.show("子账号没有权限");
                }
            }
        });
    }

    /**
     * Records the topic in analytics and posts it to the idle-room log with the room id. Failures
     * are shown as a toast.
     */
    final void bindLiveTypeEnumeration(String topic) {
        //神策
        upSensorsDate(topic, mLive);
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.MONITOR_SAVEEMPTYLIVELOG, Object.class);
        if (mLive != null) {
            javaParam.put("roomId", mLive.getRoomID());
        }
        javaParam.put("dicTopic", topic);

        request.excute(new PPParamSet(javaParam), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
        });
    }

    private void upSensorsDate(String topic, Live live) {

        String liveEvent = "";
        switch (topic) {
            case "premiere":
                liveEvent = "开播";
                break;
            case "continueLive":
                liveEvent = "继续直播";
                break;
            case "changePrice":
                liveEvent = "改价";
                break;
            case "recommended":
                liveEvent = "推荐";
                break;
            case "sendRedEnvelope":
                liveEvent = "发红包";
                break;
            case "liveRecording":
                liveEvent = "直播录制";
                break;
            case "share":
                liveEvent = "分享";
                break;
            case "setAnnouncement":
                liveEvent = "设置公告";
                break;
            case "videoAbove":
                liveEvent = "视频上款";
                break;
            case "screenshotAbove":
                liveEvent = "截图上款";
                break;
            case "addGoods":
                liveEvent = "添加商品";
                break;
        }
        SensorsDataUtil.taskPushLiveOperation(live != null ? live.getRoomID() : "", liveEvent);
    }

    @Deprecated
    private void loadLiveDetail() {
    }

    /**
     * Ticks once per second and shows mm:ss: 65 seconds shows "01:05". At DEFAULT_TIME, which is
     * 300 seconds, it stops ticking and sends the stop message, which acts only with a host
     * listener.
     */
    private class RecordVideoTime implements Runnable {

        private static final int DEFAULT_TIME = 5 * 60;

        @Override
        public void run() {
            recordVideoTime++;
            int mins = recordVideoTime / 60;
            int seconds = recordVideoTime % 60;
            String time = String.format("%s:%s", mins < 10 ? "0" + mins : String.valueOf(mins), seconds < 10 ? "0" + seconds : seconds);
            textVideoProgress.setText(time);
            if (recordVideoTime >= DEFAULT_TIME) { //停止视频录制
                mHandler.sendEmptyMessage(MESSAGE_TYPE_STOP_RECORD_VIDEO);
                mHandler.removeCallbacks(this);
            } else {
                mHandler.postDelayed(this, 1 * 1000);
            }
        }
    }

    /**
     * Callbacks the host activity must implement, as onAttach enforces. They cover recording,
     * camera, snapshot, close and video upload, plus supplying the live when the arguments lack
     * it.
     */
    public interface OnOptionListener {

        public void cancelRecordVideo();

        public void onVideoStop(int recodeVideoTime);  //录制视频完毕

        public void onSwitchCamera();

        public void onSwitchMirr();

        public Live getLive();

        public void onSnapshot();

        public void onStopPush();

        public void onCloseLive();

        public void onVideoUploadGoods();
    }
}
