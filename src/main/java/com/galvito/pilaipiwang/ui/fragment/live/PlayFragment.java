/*
 * Drives the chat and shopping overlay drawn over a live-stream player: the room header, the chat
 * list, pushed and flash-sale goods, coupons, the welfare packet and a banner. onCreateView builds
 * the views and sends one batched request through loadData. Its reply replaces mLive, joins the IM
 * group and starts a 30-second loadLiveInfo poll. IM traffic arrives as LiveEvent objects on the
 * EventBus main thread, and receiveMessage sends each by message type to the buffered chat list,
 * to a join-animation queue drained by a background thread, or to the goods popups. A single
 * WeakHandler runs every delayed UI step. The host activity must implement OnPlayLiveListener.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCChatRoomMgr;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance;
import com.galvito.pilaipiwang.model.cache.LiveCache;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.goods.activity.TalentRoleLive;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.CheckWelfare;
import com.galvito.pilaipiwang.model.live.CouponInfo;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveCoupon;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.live.LiveViewNum;
import com.galvito.pilaipiwang.model.live.WeChatKeyWord;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.tencent.request.ImRequest;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.adapter.ChatLiveAdapter;
import com.galvito.pilaipiwang.ui.dialog.chat.AddBlacklistDialog;
import com.galvito.pilaipiwang.ui.dialog.chat.ChatDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveGoodsDialog;
import com.galvito.pilaipiwang.ui.dialog.live.LiveSelectSpecDialog;
import com.galvito.pilaipiwang.ui.dialog.live.ShowWelfareDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.live.DivergeView;
import com.galvito.pilaipiwang.ui.view.live.LiveShoppingLayout;
import com.galvito.pilaipiwang.ui.view.lottieview.PUIRedEnvelopeLottieView;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in initView and bindCouponInfo. It is also the
 * ChatDialog send listener, the player-event sink and the chat-row long-click listener, so one
 * instance handles all of these callbacks.
 */
public class PlayFragment extends BaseFragment implements View.OnClickListener, ChatDialog.OnSendMsgListener, BaseLiveFragment, OnLiveEvent, AdapterView.OnItemLongClickListener {

    /**
     * Request code that toLogin passes to LoginPresenter; onActivityResult matches it on RESULT_OK
     * and then runs loginHandle.
     */
    private static final int LOGIN = 1;

    private View mView;

    private static final int HIDE_LIVE_ERROR_HINT = 106;

    private CircleImageView mPlayStoreImage;

    private TextView mPlayStoreName, mViewNum;

    private ImageView mPlayFollowImage;

    /**
     * Read from the arguments, or from the host listener if the arguments hold none, and replaced
     * by any non-null 11502 result. initView, loadData and many request builders dereference it
     * without a check, so it must be non-null by the time initView runs.
     */
    private Live mLive;

    private LiveShoppingLayout mShoppingLayout;

    private OnPlayLiveListener mLiveListener;

    private ListView mListView;

    private Random mRandom = new Random();

    /**
     * 当群成员加入时，为动画队列
     */
    private ObjectAnimator joinAnimator;

    /**
     * 当前下单商品信息，图片加商品ID
     */
    private RoundedImageView mGoodsImage;

    private TextView mGoodsNum;

    private ChatLiveAdapter mAdapter;

    /**
     * Holds chat entries that arrive while the list is being scrolled or within 2 seconds of the
     * last refresh; tempDataAddData moves them into mData and empties it.
     */
    private ArrayList<ChatLive> mTempData = new ArrayList<>();

    /**
     * Backs mAdapter directly, so any change needs notifyDataSetChanged and long-click positions
     * index it. addChatMessage trims it once it passes 1000 entries.
     */
    private ArrayList<ChatLive> mData = new ArrayList<>();

    private RoundedImageView mHighlightLogo;

    private TextView mHighlightDesc, mHighlightPrice, mHighlightNum, mDiscountPrice, mTextMoreMessage;

    /**
     * 粉丝团礼物图片
     */
    private ArrayList<Bitmap> mHeartList = new ArrayList<>();

    /**
     * Only compared against -2301 in receiveMessage; when equal, goods-push messages are ignored.
     */
    private int mLiveStatusInt = 0;

    public static final String PARAM_LIVE = "live";

    private TextView mTotalAmount, marqueeView;
    // 粉丝团
    private int totalPraise;
    // 用户是否收藏店铺
    private boolean isCollect;

    private int type;

    // 显示当前高亮商品的布局
    private View mHighlightLayout;

    // 显示当前商品的更小布局
    private RelativeLayout mGoodsInfoLayout, mGoodsInfoSmallLayout, rlSeckillGoods;

    private ImageView ivCloseBanner;

    private RoundedImageView mGoodsInfoSmallImage;

    private TextView mGoodsInfoSmallNum, mTextGoodsCount;

    private RelativeLayout rlBannerLive;

    /**
     * First entry of the 1014 reply; showLiveBanner shows the banner only when this is non-null.
     */
    private CustomerService mLiveBanner;

    private View mLoginLayout;

    private LiveGoodsDialog mLiveGoodsDialog;

    private ChatDialog mChatDialog;

    private ExProgressDialog mDialog;

    private LiveSelectSpecDialog mLiveSelectSpecDialog;

    /**
     * Handler id for flushing mTempData. notifyMsg removes it and posts it again 3000 ms ahead, so
     * the flush runs 3 seconds after the latest incoming message.
     */
    private static final int REFRESH_DATA = 101;

    private static final int REFRESH_TOTAL_PRAISE = 102;

    // 隐藏限时抢购的商品
    private static final int SHOW_KILL_GOODS_DETAIL = 104;

    private static final int SHOW_GOODS_DIALOG = 105; //显示高亮商品布局隐藏时间

    /**
     * Multiplied by 1000 for handler delays, so the room poll runs every 30000 ms after a
     * successful load.
     */
    private static final int UPDATE_TIME = 30; // 30 秒更新一次

    private StoreServerApi mStoreServerApi;

    private UserServerApi mUserServerApi;

    private ShopCarServerApi mShopCarServerApi;

    private GoodsServerApi mGoodsServerApi;

    private LiveServerApi mLiveServerApi;

    private GoldCoinServerApi mGoldCoinServerApi;

    private ImageView ivShareMenuCoupon;

    /**
     * Built by createUUID before loadData and sent as "uuid" on every 11502 request, including the
     * periodic poll.
     */
    private String mUUID;

    /**
     * The goods the room currently pushes, from the 11524 reply or from a goods-push message. The
     * highlight and goods-info views and their click handlers read it.
     */
    private Goods mCurrentGoods;

    // 获取在线人数
    private static final int MESSAGE_UPDATE_LIVE_INFO = 107;

    /**
     * Re-created by register; onDestroy unregisters it.
     */
    private LoginReceiver mLoginReceiver;

    /**
     * 是否请求登录
     */
    private boolean isClicklogin = false;

    /**
     * 是否已创建视图
     */
    private boolean isCreateView = false;

    /**
     * Runs all delayed UI work on the main thread. The ids it handles are REFRESH_DATA,
     * MESSAGE_UPDATE_LIVE_INFO, 105, 104, MESSAGE_LOAD_CHAT_RECORD and
     * MESSAGE_EVENT_ANIMATOR_QUEUE.
     */
    private WeakHandler mHandler;

    private TCLoginMgr mLoginMgr;

    private TCChatRoomMgr mChatRoomMgr;

    private PUIRedEnvelopeLottieView mLivePushWelfare;

    /**
     * Set by onResume and cleared by onPause; the two-argument loadGoodsDetail drops its result
     * while this is false.
     */
    private boolean isResume;

    /**
     * Blocks a second welfare request or dialog while one is pending or showing. It is cleared on
     * error, on a null or detached reply, or when the dialog is dismissed.
     */
    private boolean openWelfareDialog;

    /**
     * Kept so onLiveEvent can dismiss it when the player reports one of its end or disconnect
     * codes.
     */
    private ShowWelfareDialog welfareDialog;


    private LinearLayout llMarquee;


    /**
     * 加载历史消息
     */
    private static final int MESSAGE_LOAD_CHAT_RECORD = 3;

    /**
     * 动画队列，防止动画相互叠加
     */
    private static final int MESSAGE_EVENT_ANIMATOR_QUEUE = 108;

    /**
     * History messages split into chunks of five, which the handler appends one chunk every 2
     * seconds; the list is cleared after the last chunk.
     */
    private ArrayList<ArrayList<ChatLive>> chatRecordMessageList;
    //是否已进群
    private boolean isJoinGroup;

    //黑名单关键字
    private ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> words = new ArrayList<>();

    private int messageStatus;  // 6013  10017

    private ImRequest imRequest = new ImRequest();
    //领取优惠券
    private LinearLayout llCouponInfo;
    //收藏领取优惠券
    private ImageView ivCollectGetDiscountCoupon;
    /**
     * Filled from the 31103 reply in loadData or loadUsersBlackInfo; dealLiveCoupon,
     * bindCouponInfo and share read it.
     */
    private LiveCoupon mLiveCoupon;
    //滑动状态
    private int mScrollState;
    //动画队列线程是否运行
    private boolean isStartQueueRunable;

    /**
     * Carries the search, blacklist, coupon, follow and goods-detail requests; onDestroy cancels
     * it.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    /**
     * Built without a capacity, so its bound is Integer.MAX_VALUE and put returns without waiting
     * in practice. The AnimatorRunable thread is its only consumer.
     */
    private LinkedBlockingQueue<ChatLive> animatorQueue = new LinkedBlockingQueue<>();

    //加入黑名单成功后标记当前用户
    private IPPApiListener addBlackUser = response -> {
        if (!response.hasException()) {
            Boolean result = (Boolean) ((ResultData) response.getData(JavaUrl.BLACK_LIST_ADD_USER)).getResult();
            if (result != null && result) {
                User user = AccountManager.getInstance().getUser();
                user.setSuspectUserType(1);
                AccountManager.getInstance().updateUser(user);
                WeChatKeyWord.clear(getActivity());
            }
        }
    };


    /**
     * 上一次刷新的时间
     */
    private long mCurrentRefrushTime;

    /**
     * Packs the Live under PARAM_LIVE and the type under "live_type". onCreateView reads both
     * back, so the keys here and there must match.
     */
    public static PlayFragment getInstance(Live live, int type) {
        PlayFragment fragment = new PlayFragment();
        Bundle b = new Bundle();
        b.putSerializable(PARAM_LIVE, live);
        b.putInt("live_type", type);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Fails fast with a RuntimeException unless the host context implements OnPlayLiveListener,
     * because sharing, login, preview hiding and room updates all go through that listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlayLiveListener) {
            mLiveListener = (OnPlayLiveListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPlayLiveListener");
        }
    }

    /**
     * Order matters here. The handler and server APIs are created before loadData uses them, and
     * mLive must be resolved before initView builds LiveGoodsDialog from it. mUUID must exist
     * before createLiveInfo reads it, and the animation thread must be running before join events
     * can queue entries.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreateView = true;
        mLive = (Live) getArguments().getSerializable(PARAM_LIVE);
        type = getArguments().getInt("live_type");
        mView = inflater.inflate(R.layout.fragment_live_play, null);

        // The callback returns false for every id.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_DATA:
                        refreshData();
                        break;
                    case MESSAGE_UPDATE_LIVE_INFO:
                        loadLiveInfo();
                        break;
                    // These literals equal SHOW_GOODS_DIALOG and SHOW_KILL_GOODS_DETAIL, so
                    // changing either constant requires changing this switch too. Hiding the
                    // highlight card reveals the compact goods-info bar in its place.
                    case 105://隐藏高亮商品布局
                        mHighlightLayout.setVisibility(View.GONE);
                        mGoodsInfoLayout.setVisibility(View.VISIBLE);
                        break;
                    case 104://隐藏限时抢购商品
                        if (rlSeckillGoods != null) {
                            rlSeckillGoods.setVisibility(View.GONE);
                        }
                        break;
                    case MESSAGE_LOAD_CHAT_RECORD:
                        // arg1 is the index of the chunk to append. Example with 12 history
                        // messages split into chunks of 5, 5 and 2: chunks 0, 1 and 2 are appended
                        // about 2, 4 and 6 seconds after the history loads, each time scrolling to
                        // the bottom.
                        if (chatRecordMessageList.size() > 0) {
                            int i = msg.arg1;
                            ArrayList<ChatLive> mList = chatRecordMessageList.get(i);
                            mData.addAll(mList);
                            mAdapter.notifyDataSetChanged();
                            mListView.setSelection(mData.size() - 1);
                            i++;
                            //延缓2秒接加载其他的历史消息
                            if (i < chatRecordMessageList.size()) {
                                Message handlerMsg = new Message();
                                handlerMsg.what = MESSAGE_LOAD_CHAT_RECORD;
                                handlerMsg.arg1 = i;
                                mHandler.sendMessageDelayed(handlerMsg, 2000);
                            } else {
                                chatRecordMessageList.clear();
                            }
                        }
                        break;
                    case MESSAGE_EVENT_ANIMATOR_QUEUE:
                        ChatLive chatLive = (ChatLive) msg.obj;
                        startAnimator(chatLive);
                        break;
                }
                return false;
            }
        });

        mLoginMgr = TCLoginMgr.getInstance();
        mChatRoomMgr = TCChatRoomMgr.getInstance();
        mUserServerApi = new UserServerApi(getActivity());
        mShopCarServerApi = new ShopCarServerApi(getActivity());
        mGoodsServerApi = new GoodsServerApi(getActivity());
        mStoreServerApi = new StoreServerApi(getActivity());
        mLiveServerApi = new LiveServerApi(getActivity());

        mGoldCoinServerApi = new GoldCoinServerApi(getActivity());
        // The guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Falls back to the host's Live when the arguments carried none.
        if (this.mLive == null) {
            if (this.mLiveListener != null) {
                this.mLive = this.mLiveListener.getLive();
            }
        }
        // Must come before loadData, because createLiveInfo sends this value.
        mUUID = createUUID();
        initView(mView);
        checkLogin();
        // Started before loadData, since the join callback that follows a successful load queues
        // an entering animation; addAnimatorQueue drops entries while the thread flag is off.
        createAnimatorRunable();
        loadData();
        if (mLive != null) {
            bindPlayLayoutValue(mLive);
        }
        register();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Sends the stop sentinel to the animation thread, leaves the EventBus and drops the pending
     * highlight, poll, history and flash-sale messages. It then cancels outstanding live, goods
     * and shared requests and unregisters the login receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimatorRunable();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeMessages(SHOW_GOODS_DIALOG);//显示高亮商品布局消息
            mHandler.removeMessages(MESSAGE_UPDATE_LIVE_INFO);
            mHandler.removeMessages(MESSAGE_LOAD_CHAT_RECORD);
            mHandler.removeMessages(SHOW_KILL_GOODS_DETAIL);
        }
        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        if (mGoodsServerApi != null) {
            mGoodsServerApi.cancelAll();
        }
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }

    }

    /**
     * Lets a quick login finished elsewhere in the app join the group and refresh this screen
     * without going through onActivityResult.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.pipi.action.quick.login")) {
                loginHandle();
            }

        }
    }

    /**
     * Event type 2 carries IM traffic and goes to receiveMessage; 16 asks the host to hide its
     * preview video. Type 22 sends the shopping command and then, through the check below, the
     * black-play command. Type 37 sends only the black-play command. Both sends need a logged-in
     * user and a non-null mLive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        int eventType = event.getEventType();
        User user = AccountManager.getInstance().getUser();
        switch (eventType) {
            case 2:
                receiveMessage(event);
                break;
            case 16:
                if (mLiveListener != null) {
                    mLiveListener.onHidePreivewVideo();
                }
                break;
            case 22:
                if (user != null) {
                    JSONObject jsonObject;
                    jsonObject = ChatLive.createCmdShoppingMessage(mLive.getGroupID(), user, null);
                    mChatRoomMgr.sendMessage(jsonObject, getActivity());
                }
            default:
                break;
        }
        if (eventType == 22 || eventType == 37) {
            if (user != null) {
                JSONObject jsonObject;
                jsonObject = ChatLive.createCmdBlackPlayMessage(mLive.getGroupID(), user, null);
                mChatRoomMgr.sendMessage(jsonObject, getActivity());
            }
        }
    }

    /**
     * Every overlay starts hidden and is shown later by the data or message handlers. mLive must
     * already be set, because the goods dialog is built from its room id, store id and store name.
     */
    private void initView(View v) {
        rlSeckillGoods = v.findViewById(R.id.include_layout_talent_seckill_goods);
        rlSeckillGoods.setVisibility(View.GONE);
        rlSeckillGoods.setOnClickListener(this);
        ivClearGoods = v.findViewById(R.id.clear_goods_holiday);
        //领取优惠券
        llCouponInfo = v.findViewById(R.id.get_live_coupon_layout);
        llCouponInfo.setVisibility(View.GONE);
        ivCollectGetDiscountCoupon = v.findViewById(R.id.iv_live_collect_get_discount_coupon);
        ivCollectGetDiscountCoupon.setVisibility(View.GONE);
        mPlayStoreImage = (CircleImageView) v.findViewById(R.id.pp_live_play_avater_image);
        mPlayStoreName = (TextView) v.findViewById(R.id.pp_live_play_user_name);
        mPlayFollowImage = (ImageView) v.findViewById(R.id.pp_live_play_follow_text);
        mViewNum = (TextView) v.findViewById(R.id.pp_live_play_view_num);
        mShoppingLayout = (LiveShoppingLayout) v.findViewById(R.id.pp_live_play_shopping_layout);
        mShoppingLayout.setVisibility(View.GONE);
        mGoodsImage = (RoundedImageView) v.findViewById(R.id.pp_live_goods_image);
        mGoodsNum = (TextView) v.findViewById(R.id.pp_live_goods_info_num);
        mListView = (ListView) v.findViewById(R.id.pp_live_play_list_view);
        mListView.setOnItemLongClickListener(this);
        //直播推送红包福利
        mLivePushWelfare = v.findViewById(R.id.show_live_push_welfare);
        mLivePushWelfare.setVisibility(View.GONE);
        mLivePushWelfare.mLlLottieClick.setOnClickListener(this);
        mLoginLayout = v.findViewById(R.id.pp_live_login_layout);
        mTextGoodsCount = v.findViewById(R.id.pp_live_play_goods_count);
        mGoodsInfoLayout = (RelativeLayout) v.findViewById(R.id.pp_live_high_light_goods_info_layout);
        mGoodsInfoLayout.setVisibility(View.GONE);
        mGoodsInfoLayout.setOnClickListener(this);
        ivCloseBanner = v.findViewById(R.id.iv_live_banner_close);
        ivCloseBanner.setOnClickListener(this);
        ivCloseBanner.setVisibility(View.GONE);
        rlBannerLive = v.findViewById(R.id.rl_live_banner);
        rlBannerLive.setVisibility(View.GONE);
        rlBannerLive.setOnClickListener(this);
        //小布局
        mGoodsInfoSmallLayout = (RelativeLayout) v.findViewById(R.id.pp_live_high_light_goods_info_small_layout);
        mGoodsInfoSmallLayout.setVisibility(View.GONE);
        mGoodsInfoSmallLayout.setOnClickListener(this);
        mGoodsInfoSmallImage = (RoundedImageView) v.findViewById(R.id.pp_live_goods_image_small);
        mGoodsInfoSmallNum = (TextView) v.findViewById(R.id.pp_live_goods_info_num_small);
        mTextMoreMessage = (TextView) v.findViewById(R.id.pp_live_play_more_message);
        mTextMoreMessage.setVisibility(View.GONE);
        mTextMoreMessage.setOnClickListener(this);
        mTotalAmount = (TextView) v.findViewById(R.id.pp_live_play_total_amount);
        llMarquee = (LinearLayout) v.findViewById(R.id.ll_marquee);
        llMarquee.setVisibility(View.GONE);
        marqueeView = (TextView) v.findViewById(R.id.text_marquee);
        mHighlightLayout = v.findViewById(R.id.highlight_select_goods_layout);
        mHighlightLayout.setVisibility(View.GONE);
        mHighlightLayout.setOnClickListener(this);
        initHeartBitmap();
        initHighlightView();
        mChatDialog = new ChatDialog(getActivity());
        mChatDialog.setListener(this);
        chatRecordMessageList = new ArrayList<>();
        v.findViewById(R.id.pp_live_play_full_reduce).setVisibility(View.GONE);
        mDialog = new ExProgressDialog(getActivity());
        // The dialog reports actions back through TryOnListener: try-on and restock requests go
        // out as chat messages, add-to-cart and number searches open the spec dialog, and
        // videoExplain does nothing.
        mLiveGoodsDialog = new LiveGoodsDialog(getActivity(), mLive.getRoomID(), mLive.getStoreID(), mLive.getStoreName());
        mLiveGoodsDialog.setListener(new LiveGoodsDialog.TryOnListener() {
            @Override
            public void tryOn(Goods goods) {
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    // Asks the host in chat to try on the goods by its display number; a guest is
                    // sent to login instead.
                    String str = String.format("请主播试穿下 %s 号", goods.getGoodsNum());
                    JSONObject jsonObject = ChatLive.createCmdTextMessage(mLive, str, user, null);
                    mChatRoomMgr.sendMessage(jsonObject, getActivity());
                } else {
                    toLogin();
                }

            }

            @Override
            public void addShopCar(final Goods goods) {
                if (mLiveSelectSpecDialog == null) {
                    mLiveSelectSpecDialog = new LiveSelectSpecDialog(getActivity());
                }
                loadGoodsDetail(goods, new OnLoadGoodsListener() {
                    @Override
                    public void onLoadGoodsDetail(Goods goods) {
                        mLiveSelectSpecDialog.bindValue(goods);
                        mLiveSelectSpecDialog.show();
                    }
                });
            }

            @Override
            public void sakUploadGoods(Goods goods) {

                User user = AccountManager.getInstance().getUser();
                if (user != null && mLive != null) {
                    // Sent as message type 57 and only when both a user and mLive exist; a guest
                    // gets no prompt.
                    String content = String.format("我想要%s号商品，麻烦主播赶紧补货", goods.getGoodsNum());
                    JSONObject jsonObject = ChatLive.createCmdTextMessage(57, mLive, content, user, null);
                    mChatRoomMgr.sendMessage(jsonObject, getActivity());
                }
            }

            @Override
            public void videoExplain(Goods goods) {

            }

            @Override
            public void searchGoods(String goodsNum) {
                searchGoodsForNum(goodsNum);
            }

        });
        // The first chat row is always the system notice from AppInfoGuidance.LIVE_NOTICE.
        ChatLive chatLive = ChatLive.createSystemMessage(AppInfoGuidance.LIVE_NOTICE);
        mData.add(chatLive);
        mAdapter = new ChatLiveAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the rows below the visible window. Example: 50 rows, first visible 30, 10
                // visible gives 10 rows below, so the more-messages hint shows; at 7 or fewer it
                // hides.
                int data = (totalItemCount - firstVisibleItem - visibleItemCount);
                if (data < 8) {
                    mTextMoreMessage.setVisibility(View.GONE);
                } else {
                    mTextMoreMessage.setVisibility(View.VISIBLE);
                }

            }
        });

        mPlayFollowImage.setOnClickListener(this);


        v.findViewById(R.id.pp_live_play_close).setOnClickListener(this);
        v.findViewById(R.id.pp_live_login).setOnClickListener(this);

        v.findViewById(R.id.pp_live_play_menu_share).setOnClickListener(this);

        ivShareMenuCoupon = v.findViewById(R.id.pp_live_play_menu_share_coupon);
        ivShareMenuCoupon.setVisibility(View.GONE);
        v.findViewById(R.id.pp_live_play_chat).setOnClickListener(this);
        v.findViewById(R.id.pp_live_play_goods).setOnClickListener(this);
        mPlayStoreImage.setOnClickListener(this);
    }

    /**
     * Looks up a goods number in this room with command 11529. An empty list or a sold-out first
     * item shows a toast and keeps the goods dialog open. Otherwise the first item opens the spec
     * dialog and the goods dialog closes. Errors are ignored silently.
     */
    private void searchGoodsForNum(String goodsNum) {
        if (requestUtil != null) {
            MapServerValue mapServerValue = new MapServerValue();
            ServerValue param = LiveServerApi.createParam11529(mLive.getRoomID(), goodsNum);
            mapServerValue.addValue(param);
            requestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    if (!response.hasError()) {
                        HashMap<String, Object> map = response.get();
                        ArrayList list = (ArrayList) map.get("11529");
                        if (list == null || list.size() == 0) {
                            PPToast.show("您输入的商品号码有误，请重新输入");
                            return;
                        }
                        Goods goods = (Goods) list.get(0);
                        if (goods.isSoldOut()) {
                            PPToast.show("该商品已售罄，请搜索其他商品");
                            return;
                        } else {
                            if (mLiveSelectSpecDialog == null) {
                                mLiveSelectSpecDialog = new LiveSelectSpecDialog(getActivity());
                            }
                            mLiveSelectSpecDialog.bindValue(goods);
                            mLiveSelectSpecDialog.show();
                        }
                        mLiveGoodsDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 展示限时抢购的商品
     */
    private void bindSeckillGoods(Goods goods, String goodsNumber) {
        // The goods object is stored as the view tag so a click on the card opens the spec dialog
        // for the same item, and the display number is written onto it first.
        rlSeckillGoods.setVisibility(View.VISIBLE);
        rlSeckillGoods.setTag(goods);
        goods.setGoodsNum(goodsNumber);
        RoundedImageView ivGoodsImage = rlSeckillGoods.findViewById(R.id.goods_image);
        TextView tvGoodsNumber = rlSeckillGoods.findViewById(R.id.tv_goods_num);
        TextView tvGoodsDesc = rlSeckillGoods.findViewById(R.id.tv_goods_desc);
        TextView tvNewPrice = rlSeckillGoods.findViewById(R.id.tv_goods_price);

        ImageUtils.loadImageWithPicasso(getActivity().getApplicationContext(), ivGoodsImage, goods.getDefaultImage().getImageSpec450());

        tvGoodsNumber.setText(goodsNumber);
        tvGoodsDesc.setText(goods.getDescription());
        // The price line is set only when both the spring activity and its talent-role entry
        // exist; otherwise it keeps its previous text.
        SpringActivity springActivity = goods.getSpringActivity();
        if (springActivity != null) {
            TalentRoleLive talentRoleLive = springActivity.getTalentRoleLive();
            if (talentRoleLive != null) {
                tvNewPrice.setText(String.format("秒杀价：%s", talentRoleLive.getDiscountPrice()));
            }
        }

        // Hides the card after 8 seconds via handler id 104.
        mHandler.sendEmptyMessageDelayed(SHOW_KILL_GOODS_DETAIL, 8000);
    }

    //显示直播间高亮商品数据
    private void bindSmallLayoutInfo(Goods goods) {
        // The tag on the number view is what the small-layout click reads to open the goods
        // detail.
        ImageUtils.loadImageWithPicasso(getActivity().getApplication(), mGoodsInfoSmallImage, goods.getDefaultImage().getImageSpec180());
        mGoodsInfoSmallNum.setVisibility(View.GONE);
        mGoodsInfoSmallNum.setText(goods.getGoodsNum());
        mGoodsInfoSmallNum.setVisibility(View.VISIBLE);
        mGoodsInfoSmallNum.setTag(goods);
    }

    /**
     * 发送消息
     */
    @Override
    public void onSendMsg(String msg) {
        // Guests are ignored, because ChatDialog only opens for a logged-in user.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // For a user flagged by isHarass the text is echoed straight into the local list, while
        // the real send below still happens. Other users see their line only once sendMsgCallback
        // gets code 0.
        if (user.isHarass()) {
            JSONObject jsonObject = ChatLive.createCmdTextMessage(mLive, msg.trim(), user, null);
            ChatLive chatLive = ChatLive.createChatLive(jsonObject.toString());
            mData.add(chatLive);
            mAdapter.notifyDataSetChanged();
        }
        // Blank or whitespace-only text is not sent.
        if (!TextUtils.isEmpty(msg.trim())) {
            JSONObject jsonObject = ChatLive.createCmdTextMessage(mLive, msg.trim(), user, null);
            mChatRoomMgr.sendMessage(jsonObject, getActivity());
        }
    }

    @Override
    public void onLiveEvent(int event, Bundle param) {
        // Both codes dismiss any open welfare dialog, as the log line names them; every other
        // player event is ignored.
        switch (event) {
            case 2006:
            case -2301:
                PPLog.d("PlayFragment", "PLAY_ERR_NET_DISCONNECT | PLAY_EVT_PLAY_END");
                if (welfareDialog != null) {
                    welfareDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sub-accounts can act on a row, and the position indexes mData directly because the
     * adapter is built on that list. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        User user = AccountManager.getInstance().getUser();
        //黑名单
        if (user != null && user.isSubAccount()) {
            ChatLive chatLive = mData.get(position);
            addBlackList(chatLive);
        }
        return false;
    }

    /**
     * 添加黑名单
     */
    private void addBlackList(ChatLive chatLive) {
        // Asks command 44448 about the target user. If that user already has disableSendMsg set,
        // the richer AddBlacklistDialog opens; otherwise a plain confirmation offers to silence
        // them in the group. Error replies do nothing.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        ServerValue serverValue = StoreServerApi.checkUserBlackList(chatLive.userId);
        value.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map == null) {
                        return;
                    }
                    UserBlackInfo userBlackInfo = (UserBlackInfo) map.get("44448");
                    if (userBlackInfo != null && userBlackInfo.isDisableSendMsg()) {
                        AddBlacklistDialog dialog = new AddBlacklistDialog(getActivity(), chatLive.userId, chatLive.userName, 1, userBlackInfo);
                        dialog.setListener(new AddBlacklistDialog.OnUpdateSuccessListener() {
                            @Override
                            public void onStart() {
                                mDialog.show();
                            }

                            @Override
                            public void onError() {
                                mDialog.dismiss();
                            }

                            @Override
                            public void onUpdateSuccess(int StatusForeverBlack, int status, int msgType) {
                                mDialog.dismiss();
                                // The group silence call is skipped when the dialog reports
                                // msgType 1; any other value also silences the user in the IM
                                // group.
                                if (msgType != 1) {
                                    mChatRoomMgr.setSilence(chatLive, new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                            PPToast.show("禁言成功");
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            PPToast.show(String.format("禁言失败 code:%d,errorMsg:%s", code, desc));
                                        }
                                    });
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        disableSendMsgWithGroup(chatLive);
                    }
                }
            }
        });
    }

    /**
     * 禁止在群中说话
     */
    private void disableSendMsgWithGroup(final ChatLive chatLive) {
        // Confirming dismisses the dialog and silences the user through mChatRoomMgr, and a toast
        // reports success or the error code. Cancel only dismisses.
        final DefaultDialog dialog = new DefaultDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(String.format("禁止 %s 在直播中发言 ？", chatLive.userName));
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mChatRoomMgr.setSilence(chatLive, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        PPToast.show("禁言成功");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        PPToast.show(String.format("禁言失败 code:%d,errorMsg:%s", code, desc));
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Loads the seven heart images into mHeartList in order, so index 0 is image 1. Each cast
     * requires the drawable to be a BitmapDrawable.
     */
    private void initHeartBitmap() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_1, null);
        Drawable drawable2 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_2, null);
        Drawable drawable3 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_3, null);
        Drawable drawable4 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_4, null);
        Drawable drawable5 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_5, null);
        Drawable drawable6 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_6, null);
        Drawable drawable7 = ResourcesCompat.getDrawable(getResources(), R.drawable.heart_blue_image_gift_7, null);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        BitmapDrawable bitmapDrawable2 = (BitmapDrawable) drawable2;
        BitmapDrawable bitmapDrawable3 = (BitmapDrawable) drawable3;
        BitmapDrawable bitmapDrawable4 = (BitmapDrawable) drawable4;
        BitmapDrawable bitmapDrawable5 = (BitmapDrawable) drawable5;
        BitmapDrawable bitmapDrawable6 = (BitmapDrawable) drawable6;
        BitmapDrawable bitmapDrawable7 = (BitmapDrawable) drawable7;

        mHeartList.add(bitmapDrawable.getBitmap());
        mHeartList.add(bitmapDrawable2.getBitmap());
        mHeartList.add(bitmapDrawable3.getBitmap());
        mHeartList.add(bitmapDrawable4.getBitmap());
        mHeartList.add(bitmapDrawable5.getBitmap());
        mHeartList.add(bitmapDrawable6.getBitmap());
        mHeartList.add(bitmapDrawable7.getBitmap());
    }

    private void initHighlightView() {
        mHighlightLogo = (RoundedImageView) mView.findViewById(R.id.highlight_goods_logo);
        mHighlightDesc = (TextView) mView.findViewById(R.id.highlight_goods_desc);
        mHighlightPrice = (TextView) mView.findViewById(R.id.highlight_goods_price);
        // Looked up inside mHighlightLayout, so it resolves to the view under that layout even
        // though mGoodsNum looks up the same id from the root.
        mHighlightNum = (TextView) mHighlightLayout.findViewById(R.id.pp_live_goods_info_num);
        mDiscountPrice = (TextView) mView.findViewById(R.id.pp_live_play_discount_price);
    }

    /**
     * 绑定当前高亮商品的数据
     */
    private void bindHighlightValue(Goods goods) {
        // Returns early for a null goods or a detached fragment, because Picasso needs the
        // activity.
        if (goods == null || getActivity() == null) {
            return;
        }
        Picasso.with(getActivity())
                .load(goods.getDefaultImage().getImageSpec180())
                .placeholder(R.drawable.default_image_pp)
                .into(mHighlightLogo);
        mHighlightDesc.setText(goods.getDescription());
        mHighlightPrice.setText(goods.getPrice());
        // With a LiveSale, the main price shows the activity price and the sale price is drawn
        // struck through. Example: activity price 59 and price 99 give "59" and a struck "¥99". An
        // empty sale price hides the struck line.
        if (goods.getSpringActivity() == null || goods.getSpringActivity().getLiveSale() == null) {
            mDiscountPrice.setVisibility(View.GONE);
        } else {
            LiveSale sale = goods.getSpringActivity().getLiveSale();
            if (sale == null) {
                mDiscountPrice.setVisibility(View.GONE);
            } else {
                mDiscountPrice.setVisibility(View.VISIBLE);
                mHighlightPrice.setText(sale.getActivityPrice());
                if(TextUtils.isEmpty(sale.getPrice())){
                    mDiscountPrice.setVisibility(View.GONE);
                }else{
                    mDiscountPrice.setVisibility(View.VISIBLE);
                }

                mDiscountPrice.setText(String.format("%s%s", "¥", sale.getPrice()));
                //中划线
                Paint paint = mDiscountPrice.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }
        // Toggling to GONE and back to VISIBLE before setting the text leaves the number visible
        // however it was before.
        mHighlightNum.setVisibility(View.GONE);
        mHighlightNum.setVisibility(View.VISIBLE);
        mHighlightNum.setText(goods.getGoodsNum());
    }

    /**
     * 检查用户是否已经登陆
     */
    private void checkLogin() {
        // Guests see the login prompt in place of the chat list; loginHandle calls this again
        // after a login.
        if (AccountManager.getInstance().getUser() == null) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both on creation and on every poll, so each field shown here is refreshed every 30
     * seconds. live.getStoreName() must be non-null for shortStoreName.
     */
    private void bindPlayLayoutValue(Live live) {
        mPlayStoreName.setText(shortStoreName(live.getStoreName()));
        ImageUtils.loadImageWithPicasso(getActivity(), mPlayStoreImage, live.getStoreLogo());
        HashMap<String, ChatLive.OrderStatus> orderStatusHashMap = live.getOrder();
        if (orderStatusHashMap != null && orderStatusHashMap.size() != 0) {
            // Only the "order_amount" entry is read. A non-empty map without that key would make
            // the get call return null.
            String amount = String.format("交易额 ¥%s", orderStatusHashMap.get("order_amount").getNum());
            mTotalAmount.setText(amount);
        }

        //判断是否显示营销活动推送
        if (live.isRedPackets()) {
            mLivePushWelfare.setVisibility(View.VISIBLE);
        } else {
            mLivePushWelfare.setVisibility(View.GONE);
            mLivePushWelfare.stopAnimLottie();
        }
        mTextGoodsCount.setText(String.valueOf(live.getGoodsCount()));
        // A non-empty activity mark is loaded with Glide into ivClearGoods; an empty one hides
        // that view.
        if (!TextUtils.isEmpty(live.getActivityMark())) {
            ivClearGoods.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithGlide(getActivity().getApplication(), ivClearGoods, live.getActivityMark(), false);
        } else {
            ivClearGoods.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most 8 characters. Example: a 10-character name becomes its first 8 characters plus
     * "...", while an 8-character name is returned as is.
     */
    private String shortStoreName(String storeName) {
        String result;
        if (storeName.length() > 8) {
            result = String.format("%s...", storeName.substring(0, 8));
        } else {
            result = storeName;
        }
        return result;
    }

    /**
     * Only a RESULT_OK for the LOGIN request triggers loginHandle; a cancelled login changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    loginHandle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the group first, then shows the chat list for the new login state, then rechecks the
     * blacklist and coupons for this user.
     */
    private void loginHandle() {
        joinGroup();
        checkLogin();
        loadUsersBlackInfo();
    }

    /**
     * Does nothing until onCreateView has run, because loginHandle touches views and mLive.
     */
    public void updateStatus() {
        if (isCreateView) {
            loginHandle();
        }
    }


    /**
     * Unregisters any earlier receiver before registering a new one, so repeated calls never leave
     * two receivers for the same action.
     */
    private void register() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pipi.action.quick.login");
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        }
        mLoginReceiver = new LoginReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, filter);
    }

    /**
     * 检查用户是否为黑名单
     */
    private void loadUsersBlackInfo() {
        // Sends the 44448 blacklist check and the 31103 coupon query in one GET. Being banned from
        // the store's lives shows a toast and finishes the activity before the coupon data is
        // used.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = StoreServerApi.checkBlackList44448(mLive.getStoreID());
        mapServerValue.addValue(serverValue);
        ServerValue serverValue2 = createParam31103(user, mLive.getRoomID());
        mapServerValue.addValue(serverValue2);

        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map == null) {
                        return;
                    }
                    UserBlackInfo userBlackInfo = (UserBlackInfo) map.get("44448");
                    if (userBlackInfo != null) {
                        if (userBlackInfo.getForbidLive() > 0) {
                            PPToast.show("你已被该商家拉入黑名单，无法观看直播");
                            getActivity().finish();
                            return;
                        }
                    }
                    // The coupon result is stored before dealLiveCoupon reads it, so the coupon
                    // icons reflect this user after a login.
                    mLiveCoupon = (LiveCoupon) map.get("31103");
                    //展示优惠券
                    dealLiveCoupon();
                }
            }
        });
    }


    /**
     * A single switch on the view id handles every wired view, and the analytics tracker records
     * each click after the switch.
     */
    @Override
    public void onClick(View v) {

        User user = AccountManager.getInstance().getUser();
        switch (v.getId()) {
            case R.id.pp_live_login:
                toLogin();
                break;
            case R.id.pp_live_play_avater_image:
                if (mLive != null) {
                    PRouter.build("/store/detail")
                            .withString("storeId", mLive.getStoreID())
                            .withInt("sourceType", 11)
                            .navigation();
                }
                break;
            case R.id.pp_live_play_chat:
                // isClicklogin stays false in the shown code, so every guest tap on chat opens the
                // login.
                if (user == null) {
                    if (!isClicklogin) {
                        toLogin();
                    }
                } else {
                    mChatDialog.show();
                }

                break;

            case R.id.pp_live_play_menu_share:
                share();
                break;
            case R.id.pp_live_play_close:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;

            case R.id.pp_live_play_follow_text:
                //收藏店铺
                if (user != null) {
                    // Type 3 rooms follow through command 16013 with the store id passed as talent
                    // id; other rooms use the store collect API with the room id.
                    if (mLive.getType() == 3) {
                        collectTalent(user, mLive.getStoreID());
                    } else {
                        collectStore(user, null, mLive.getRoomID());
                    }
                } else {
                    toLogin();
                }
                break;
            case R.id.pp_live_high_light_goods_info_layout:
                if (mCurrentGoods != null) {
                    toGoodsDetail(mCurrentGoods);
                }
                break;
            case R.id.include_layout_talent_seckill_goods:
                // The tag was set by bindSeckillGoods, so the card opens the spec dialog for the
                // goods it last showed.
                Goods goods = (Goods) v.getTag();
                if (mLiveSelectSpecDialog == null) {
                    mLiveSelectSpecDialog = new LiveSelectSpecDialog(getActivity());
                }
                mLiveSelectSpecDialog.bindValue(goods);
                mLiveSelectSpecDialog.show();
                break;
            case R.id.pp_live_high_light_goods_info_small_layout:
                Goods selectGoods = (Goods) mGoodsInfoSmallNum.getTag();
                if (selectGoods != null) {
                    toGoodsDetail(selectGoods);
                }
                break;
            case R.id.iv_get_discount_coupon:
                CouponInfo couponInfoGet = (CouponInfo) v.getTag();
                getLiveCoupon(couponInfoGet);
                break;
            // Records statistic "4" for this room, then hides the highlight card and opens the
            // goods dialog.
            case R.id.pp_live_play_goods://打开购物车
                StatisticsEntry.saveStatistics(getActivity(), "4", mLive.getRoomID());
                loadShopCarCountAndShow(user);
                break;
            case R.id.pp_live_play_more_message:
                mTextMoreMessage.setVisibility(View.GONE);
                mListView.setSelection(mData.size() - 1);
                break;
            case R.id.highlight_select_goods_layout:
                //直播间高亮商品
                if (mCurrentGoods != null) {
                    toGoodsDetail(mCurrentGoods);
                }
                break;
            // Hiding is immediate; the cache write in the background means the next
            // createParam1014 finds cached data and leaves the banner command out.
            case R.id.iv_live_banner_close:
                rlBannerLive.setVisibility(View.GONE);
                //在本地缓存显示时间
                saveThreeDayBannerData();
                break;
            case R.id.ll_lottie:
                //领取福利
                handlerWelfare();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    //获取直播间优惠券
    private void getLiveCoupon(CouponInfo couponInfo) {
        // Claims the coupon with command 31002, which returns a Boolean. Any error shows the
        // server message and hides the coupon bar; a true result hides it and confirms the claim.
        // Guests are ignored.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("31002");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("coupon_id", couponInfo.getId());
        serverValue.setDataClass(Boolean.class);

        mapServerValue.addValue(serverValue);
        requestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    if (getActivity() != null) {
                        PPToast.show(response.getErrorMessage());
                        llCouponInfo.setVisibility(View.GONE);
                    }
                } else {
                    HashMap<String, Object> map = response.get();
                    Boolean isReceive = (Boolean) map.get("31002");
                    if (isReceive != null) {
                        if (isReceive) {
                            llCouponInfo.setVisibility(View.GONE);
                            PPToast.show("领取成功");
                        }
                    }
                }
            }
        });
    }

    private ImageView ivClearGoods;

    //保存3天显示的数据
    private class SaveBannerData extends RxAsyncTask<String, String> {
        /**
         * Holds the context weakly, so a destroyed activity is not kept alive by the background
         * write; a cleared reference skips the write.
         */
        private WeakReference<Context> mWeakReference;

        public SaveBannerData(Context context, String param) {
            super(param);
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public String doInIOThread(String param) {
            if (mWeakReference != null && mWeakReference.get() != null) {
                LiveCache.saveBannerData(mWeakReference.get());
            }
            return "success";
        }

        @Override
        public void doInUIThread(String result) {
        }

        @Override
        public void onError(Throwable throwable) {
        }
    }

    /**
     * The write runs on the IO thread through RxUtil, and its result and errors are ignored.
     */
    private void saveThreeDayBannerData() {
        RxUtil.executeAsyncTask(new SaveBannerData(getActivity(), ""));
    }

    private void showLiveBanner() {
        if (mLiveBanner != null) {
            rlBannerLive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否在3天内显示
     */
    private ServerValue createParam1014() {
        // Returns null when the banner cache holds any value, so the 1014 command is only added to
        // loadData's batch while nothing is cached.
        ServerValue serverValue = null;
        String cacheData = LiveCache.getBannerData(getActivity());
        if (TextUtils.isEmpty(cacheData)) {
            serverValue = new ServerValue();
            serverValue.setCmd("1014");
        }
        return serverValue;
    }


    /**
     * Coupon query for the room. Its reply is read as LiveCoupon under key "31103" both in
     * loadData and in loadUsersBlackInfo.
     */
    private ServerValue createParam31103(User user, String roomId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("31103");
        serverValue.setDataClass(LiveCoupon.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("room_id", roomId);
        return serverValue;
    }

    // 加载历史群消息
    private void loadChatRecordMessage() {
        // Skipped for guests. On success the old chunks are cleared and the new history is split
        // into chunks of five, and the first chunk is shown 2 seconds later through the handler.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        ServerValue serverValue = mLiveServerApi.loadChatRecoedMessage(mLive.getRoomID(), user);
        mLiveServerApi.loadChatRecoedMessage(serverValue, new ApiListener<ArrayList<ChatLive>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<ChatLive>> response) {
                if (!response.hasError()) {
                    ArrayList<ChatLive> recordMessageList = response.get();
                    chatRecordMessageList.clear();
                    if (recordMessageList != null && recordMessageList.size() > 0) {
                        ArrayList<ChatLive> mList = null;
                        for (int i = 0; i < recordMessageList.size(); i++) {
                            final ChatLive chatLive = recordMessageList.get(i);
                            // A new chunk starts at indices 0, 5, 10 and so on. Example: 7
                            // messages give chunks [0..4] and [5..6].
                            if (i == 0 || i % 5 == 0) {
                                mList = new ArrayList<>();
                                chatRecordMessageList.add(mList);
                            }
                            if (mList != null) {
                                mList.add(chatLive);
                            }
                        }
                        Message message = new Message();
                        message.what = MESSAGE_LOAD_CHAT_RECORD;
                        message.arg1 = 0;
                        mHandler.sendMessageDelayed(message, 2000);
                    }
                }
            }
        });
    }

    //接口请求是否可以领取红包
    private void handlerWelfare() {
        // Guests are sent to login. The flag is set before the request so taps made while it is
        // pending are ignored.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            toLogin();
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
                } else {
                    CheckWelfare checkWelfare = response.get();
                    // A missing reply or a detached fragment only clears the flag. The dialog is
                    // built only when both a reply exists and the fragment is added.
                    if (checkWelfare == null || !isAdded()) {
                        openWelfareDialog = false;
                    }
                    if (checkWelfare != null) {
                        if (isAdded()) {
                            welfareDialog = new ShowWelfareDialog(getActivity(), mLive, checkWelfare);
                            welfareDialog.show();
                            welfareDialog.setListener(new ShowWelfareDialog.OnGetGoldListener() {
                                @Override
                                public void onGetGoldSuccess(String getGoldNum) {
                                    User user = AccountManager.getInstance().getUser();
                                    // The gold message is added to the local chat at once, and the
                                    // group send follows 300 ms later on the handler.
                                    final JSONObject jsonObject = ChatLive.createCmdGetGold(mLive.getGroupID(), user, getGoldNum);
                                    ChatLive _chatLive = ChatLive.createChatLive(jsonObject.toString());
                                    notifyMsg(_chatLive);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mChatRoomMgr.sendMessage(jsonObject, getActivity());
                                        }
                                    }, 300);
                                }
                            });
                            welfareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    openWelfareDialog = false;
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 跳转到商品详情
     */
    private void toGoodsDetail(Goods goods) {
        // Writes the room and goods ids into PlayActivity's static fields before opening the spec
        // dialog, so those statics describe the goods last opened from here.
        PlayActivity.goodsSourceRelatedId = mLive.getRoomID();
        PlayActivity.currentGoodsId = goods.getGoodsdId();
        if (mLiveSelectSpecDialog == null) {
            mLiveSelectSpecDialog = new LiveSelectSpecDialog(getActivity());
        }
        mLiveSelectSpecDialog.bindValue(goods);
        mLiveSelectSpecDialog.show();
    }

    /**
     * Sends isCollect as "1" or "0". The progress dialog closes on any reply, and a result of 0
     * marks the room followed, hides the follow button and its coupon icon, broadcasts the follow
     * and shows the collect coupon.
     */
    private void collectStore(User user, String talentID, String liveId) {
        mDialog.setMessage("加载中...");
        mDialog.show();
        mStoreServerApi.collect(user, mLive.getStoreID(), isCollect ? "1" : "0", talentID, liveId, new ApiListener<Integer>() {
            @Override
            public void onResponse(ApiResponse<Integer> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    int type = response.get();
                    // Any non-zero result or an error leaves the follow button as it was.
                    if (type == 0) {
                        mLive.setFav("1");
                        mPlayFollowImage.setVisibility(View.GONE);
                        ivCollectGetDiscountCoupon.setVisibility(View.GONE);
                        follow();
                        bindCouponInfo();
                    }
                }
            }
        });
    }

    /**
     * 粉丝团关注
     */
    private void collectTalent(User user, String talentID) {
        // Follows a type 3 room through 16013. A true Boolean result gets the same follow handling
        // as collectStore, while errors toast only when the fragment is still added.
        mDialog.setMessage("加载中...");
        mDialog.show();

        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = param16013(user, talentID);
        mapServerValue.addValue(serverValue);

        requestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, response -> {
            mDialog.dismiss();
            if (response.hasError()) {
                if (isAdded()) {
                    PPToast.show(response.getErrorMessage());
                }
            } else {
                HashMap<String, Object> map = response.get();
                if (map == null) {
                    return;
                } else {
                    Boolean aBoolean = (Boolean) map.get("16013");
                    if (aBoolean != null) {
                        if (aBoolean) {
                            mLive.setFav("1");
                            mPlayFollowImage.setVisibility(View.GONE);
                            ivCollectGetDiscountCoupon.setVisibility(View.GONE);
                            follow();
                            bindCouponInfo();
                        }
                    }
                }
            }
        });
    }

    /**
     * The Boolean data class makes the reply under "16013" parse as a Boolean.
     */
    private ServerValue param16013(User user, String talentID) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("16013");
        serverValue.setDataClass(Boolean.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("talent_id", talentID);
        return serverValue;
    }

    //绑定优惠价格
    private void bindCouponInfo() {
        // Shows the collect coupon bar only when showStatus is 1. The claim button's tag carries
        // the CouponInfo that getLiveCoupon reads on click.
        if (mLiveCoupon != null) {
            CouponInfo couponInfo = mLiveCoupon.getCollectCoupon();
            if (couponInfo != null) {
                if (couponInfo.getShowStatus() == 1) {
                    llCouponInfo.setVisibility(View.VISIBLE);
                    TextView tvLivePrice = llCouponInfo.findViewById(R.id.tv_live_coupon_price);
                    TextView tvLiveConditionPrice = llCouponInfo.findViewById(R.id.tv_live_condition_price);
                    ImageView ivGetDiscountCoupon = llCouponInfo.findViewById(R.id.iv_get_discount_coupon);
                    ivGetDiscountCoupon.setOnClickListener(this);
                    ivGetDiscountCoupon.setTag(couponInfo);
                    tvLivePrice.setText(couponInfo.getDiscountAmount());
                    tvLiveConditionPrice.setText(couponInfo.getCouponNode());
                } else {
                    llCouponInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Skipped for guests or when the room has no group id, since the follow message goes to the IM
     * group.
     */
    private void follow() {
        // 发送关注消息
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (TextUtils.isEmpty(mLive.getGroupID())) {
                return;
            }
            JSONObject jsonObject = ChatLive.createCmdFollowMessage(mLive.getGroupID(), mLive.getStoreID(), user,
                    null);
            mChatRoomMgr.sendMessage(jsonObject, getActivity());
        }
    }

    private void copy(String string) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, string));
        PPToast.show("已复制");
    }

    private void requestCopyCommend() {
        mLiveServerApi.getCommandString(mLive.getRoomID(), 2, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                if (!response.hasError()) {
                    String commendString = response.get();
                    if (!StringUtil.isEmpty(commendString)) {
                        copy(commendString);
                    }
                }
            }
        });
    }

    /**
     * Tells the host to stop video first, then passes the share coupon, or null when no coupon
     * data has loaded yet.
     */
    private void share() {
        if (mLive == null) {
            return;
        }
        if (mLiveListener != null) {
            mLiveListener.onNotShowVideo();
        }
        CouponInfo couponInfo = null;
        if (mLiveCoupon != null) {
            couponInfo = mLiveCoupon.getShareCoupon();
        }
        if (mLiveListener != null) {
            mLiveListener.onShowShare(mLive, couponInfo);
        }
    }

    /**
     * The highlight card is hidden so it does not stay over the goods dialog. Guests see a cart
     * count of "0".
     */
    private void loadShopCarCountAndShow(User user) {
        if (mHighlightLayout.getVisibility() == View.VISIBLE) {

            mHighlightLayout.setVisibility(View.GONE);
        }
        if (mLiveGoodsDialog != null) {
            if (user == null) {
                mDialog.dismiss();
                mLiveGoodsDialog.updataCarCount("0");
            }
            mLiveGoodsDialog.show();
        }
    }

    /**
     * The host is told to stop showing video before the login screen opens.
     */
    private void toLogin() {
        if (mLiveListener != null) {
            mLiveListener.onNotShowVideo();
        }

        LoginPresenter.requestLoginState(getActivity(), true, LOGIN);

    }

    /**
     * Host callbacks: onLive gets each fresh room, getLive supplies the fallback room, and
     * onShowShare gets the share coupon, which may be null.
     */
    public interface OnPlayLiveListener {

        public void onLive(Live live);

        public Live getLive();

        public void onNotShowVideo();

        public void onHidePreivewVideo();

        public void onShowShare(Live live, CouponInfo couponInfo);
    }

    /**
     * Logged-in users are identified by user id and token; guests send only the supplied temporary
     * id, which loadData takes from DateUtils.getRandomNumber.
     */
    private ServerValue createParam11553(User user, String roomID, String userId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11553");
        serverValue.setDataClass(LiveCoupon.class);
        if (user != null) {
            serverValue.addParam("tmp_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        } else {//未登录时使用临时id
            serverValue.addParam("tmp_id", userId);
        }
        serverValue.addParam("room_id", roomID);
        return serverValue;
    }

    /**
     * Drains animatorQueue on its own thread and hands each entry to the main thread through the
     * handler. take() waits while the queue is empty, which is why cancelAnimatorRunable pushes a
     * sentinel instead of only clearing the flag.
     */
    private class AnimatorRunable implements Runnable {

        @Override
        public void run() {
            try {
                while (isStartQueueRunable) {
                    final ChatLive chatLive = animatorQueue.take();
                    if (chatLive != null) {
                        // The type "-1" sentinel from cancelAnimatorRunable ends the loop after
                        // take() returns it.
                        if (chatLive.type.equals("-1")) {
                            isStartQueueRunable = false;
                        } else {
                            Message message = new Message();
                            message.what = MESSAGE_EVENT_ANIMATOR_QUEUE;
                            message.obj = chatLive;
                            mHandler.sendMessage(message);
                            // The 1600 ms pause is longer than the 600 ms slide. Example: three
                            // joins queued together start sliding at 0, 1.6 and 3.2 seconds, so
                            // the slides never overlap.
                            Thread.sleep(1600);
                        }
                    }

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一个queueItem
     */
    private void addAnimatorQueue(ChatLive chatLive) {
        // Entries are dropped while no consumer thread is running.
        try {
            if (isStartQueueRunable) {
                //如果queue已满，则会堵塞
                animatorQueue.put(chatLive);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag check keeps a single consumer thread; the flag goes back to false only when the
     * thread reads the sentinel.
     */
    private void createAnimatorRunable() {
        if (isStartQueueRunable) {
            return;
        }
        isStartQueueRunable = true;
        new Thread(new AnimatorRunable()).start();
    }

    /**
     * Clears pending entries first so the sentinel is the next item taken and the thread stops
     * without playing leftovers.
     */
    private void cancelAnimatorRunable() {
        animatorQueue.clear();
        ChatLive chatLive = new ChatLive();
        chatLive.type = "-1";
        animatorQueue.add(chatLive);
    }

    /**
     * 当有用户入群时，播放入群动画
     */
    private void startAnimator(ChatLive chatLive) {
        // The animator is created once and reused, and the start values are reset on every call
        // from the current layout width. Example: a width of 600 slides translationX from -700 to
        // 0 in 600 ms.
        mShoppingLayout.setChatLive(chatLive);
        int distance = mShoppingLayout.getWidth();
        if (joinAnimator == null) {
            joinAnimator = ObjectAnimator.ofFloat(mShoppingLayout, "translationX", -1000, 0);
        }
        joinAnimator.setFloatValues(-distance - 100, 0);

        joinAnimator.setDuration(600);
        joinAnimator.start();
    }

    /**
     * 接收IM消息
     */
    private void receiveMessage(LiveEvent messageEvent) {
        // Message type 1 reports the group join and 3 reports a send result. Types 4, 7, 8, 23, 32
        // and 34 become chat rows, while 5, 21 and 38 go to the join-animation queue. Type 6
        // pushes goods, 13 updates praise, 33 and 35 show or hide the welfare packet, 53 reloads
        // the notice and 55 shows a flash-sale item.
        ChatLive chatLive = (ChatLive) messageEvent.getData();
        int messageType = messageEvent.getMessageType();
        switch (messageType) {
            case 1:
                joinGroupCallback(messageEvent.getErrorCode(), messageEvent.getErrorMsg());
                break;
            case 3:
                sendMsgCallback(messageEvent.getErrorCode(), messageEvent.getTimMessage());
                break;
            case 4:
            case 7:
            case 8:
            case 23:
            case 32:
            case 34:
                notifyMsg(chatLive);
                break;
            case 5:
            case 21:
            case 38:
                addAnimatorQueue(chatLive);
                break;
            case 6:
                // Goods pushes are skipped while mLiveStatusInt equals -2301.
                if (-2301 == mLiveStatusInt) {
                    return;
                }

                String goodsId = chatLive.goodsId;

                // The display number defaults to "0" when showNum is empty, and a push without a
                // goods id is ignored.
                String goodsNum = "0";
                if (!TextUtils.isEmpty(chatLive.showNum)) {
                    goodsNum = chatLive.showNum;
                }
                if (!TextUtils.isEmpty(goodsId)) {
                    receiveGoodsMessage(goodsId, goodsNum);
                }
                break;
            // The total is stored before updatePraise posts its delayed message.
            case 13:
                totalPraise = chatLive.getTotalPraise();
                updatePraise();
                break;
            case 33:
                mLivePushWelfare.setVisibility(View.VISIBLE);
                notifyMsg(chatLive);
                break;
            // The row is added before the packet is hidden and its Lottie animation stopped.
            case 35:
                notifyMsg(chatLive);
                mLivePushWelfare.setVisibility(View.GONE);
                mLivePushWelfare.stopAnimLottie();
                break;
            case 53:
                //更新群信息
                loadGroupIntroduction();
                break;
            // Same defaults as type 6: number "0" when missing, and nothing happens without a
            // goods id.
            case 55:
                String showNumber = "0";
                String killGoodsId = chatLive.goodsId;
                if (!TextUtils.isEmpty(chatLive.showNum)) {
                    showNumber = chatLive.showNum;
                }
                if (!TextUtils.isEmpty(killGoodsId)) {
                    showKillGoods(killGoodsId, showNumber);
                }
                break;
        }

    }

    /**
     * 加载群公告并显示在跑马灯
     */
    private void loadGroupIntroduction() {
        // Fetches this room's group info from the IM SDK and shows a non-empty notification in the
        // marquee bar; an empty one hides the bar and errors are ignored.
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(mLive.getGroupID());
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                    V2TIMGroupInfoResult v2TIMGroupInfoResult = v2TIMGroupInfoResults.get(0);
                    String notification = v2TIMGroupInfoResult.getGroupInfo().getNotification();
                    if (TextUtils.isEmpty(notification)) {
                        llMarquee.setVisibility(View.GONE);
                    } else {
                        llMarquee.setVisibility(View.VISIBLE);
                        marqueeView.setText(notification);
                        // Focus is requested because a marquee TextView scrolls only while it is
                        // focused or selected.
                        if (!marqueeView.isFocused()) {
                            marqueeView.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Keeps a single pending REFRESH_TOTAL_PRAISE: any queued one is removed before a new one is
     * posted 300 ms out.
     */
    private void updatePraise() {
        if (mHandler.hasMessages(REFRESH_TOTAL_PRAISE)) {
            mHandler.removeMessages(REFRESH_TOTAL_PRAISE);
        }
        mHandler.sendEmptyMessageDelayed(REFRESH_TOTAL_PRAISE, 300);
    }

    /**
     * Code 6013 starts the IM re-login or rejoin path, and 10017 tells the user they are muted.
     * Code 0 turns the sent IM message back into a ChatLive and shows it only for types 1 and 2.
     * Any other code shows a failure toast with the code.
     */
    private void sendMsgCallback(int code, V2TIMMessage timMessage) {
        if (timMessage != null && !TextUtils.isEmpty(timMessage.getSender())) {
            PPLog.d("tencent_im_tclog", "onSendMsgCallback code:" + code + " timMessage:" + timMessage.getSender());
        }
        // The last send result code is stored before the switch, on every path.
        messageStatus = code;
        switch (code) {
            case 6013:
                handlerImErrorCode6013();
                return;
            case 10017://该用户已经被禁言
                PPToast.show("你已经被禁言");
                return;
            case 0:
                ChatLive chatLive = ChatLive.timMessage2ChatLive(timMessage);
                if (chatLive != null) {
                    if (chatLive.getType() == 1 || chatLive.getType() == 2) {
                        notifySendMsg(chatLive);
                    }
                }
                return;
            default:
                PPToast.show("发送消息失败 code:" + code + " 请联系客服");
                return;
        }
    }

    /**
     * Without an app user only a toast is shown. If the IM SDK has no logged-in user, loginIm logs
     * in and then joins; otherwise the group is quit and rejoined.
     */
    private void handlerImErrorCode6013() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("6013 需要用户没有登录");
            return;
        }
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            loginIm(user);
        } else {
            PPToast.show("6013 用户已经登录，无法获取群信息");
            handerQuitGroup();

        }
    }

    /**
     * 退出聊天室，重新加入
     */
    private void handerQuitGroup() {
        // Rejoins through TCChatRoomMgr directly, 300 ms after a successful quit, so isJoinGroup
        // stays true. A failed quit is ignored.
        if (mLive != null) {
            quitGroup(mLive.getGroupID(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TCChatRoomMgr.getInstance().joinGroup(mLive.getGroupID());
                        }
                    }, 300);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * 登录Im
     */
    private void loginIm(User user) {
        // Uses the user's id and user signature; the group join runs only after the IM login
        // succeeds, and failures are only logged.
        TCLoginMgr.loginTencentIm(user.getUserId(), user.getUserSig(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (mLive != null) {
                    TCChatRoomMgr.getInstance().joinGroup(mLive.getGroupID());
                }
            }

            @Override
            public void onError(int i, String s) {
                PPLog.i(TAG, "loginIm errCode:" + i + " errMsg:" + s);
            }
        });
    }

    private void quitGroup(String GroupID, V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(GroupID, callback);
    }

    /**
     * 发送消息
     */
    private void notifySendMsg(final ChatLive chatLive) {
        // Skips the temp-buffer logic in notifyMsg, so the user's own messages show at once even
        // while the list is scrolling.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addChatMessage(chatLive);
                String content = chatLive.getContent();
                if (hasWxString(content)) {
                    addChatMessage(ChatLive.createSystemMessage());
                }
                mAdapter.notifyDataSetChanged();
                showLastMessage();
            }
        });
    }

    /**
     * 判断是否有微信等敏感字符
     */
    private boolean hasWxString(String data) {
        // Returns true on the first keyword from words that the content contains; words is
        // refilled from BalckListUtils on each loadData reply.
        for (int i = 0; i < words.size(); i++) {
            // Keyword and data are both lowercased, so the match ignores case. After the keywords,
            // an 11-digit run is checked as a phone number.
            if (data.toLowerCase().contains(words.get(i).getKeyword().toLowerCase())) {
                return true;
            }
        }
        // findCountNum is asked for an 11-digit run, and only a run that also passes
        // isPhoneNumberValid counts as a hit.
        String phoneNumber = VerifyUtil.findCountNum(11, data);
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (VerifyUtil.isPhoneNumberValid(phoneNumber)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 添加消息队列
     */
    private void addChatMessage(ChatLive chatLive) {
        // Drops the oldest 50 rows once the list holds more than 1000. Example: at 1001 rows the
        // trim leaves 951 and the add makes 952, which keeps the adapter's list bounded.
        if (mData.size() > 1000) {
            mData.subList(0, 50).clear();
        }
        mData.add(chatLive);
    }

    /**
     * 加入群组
     */
    private void joinGroupCallback(int code, String msg) {
        // Only code 0 with a logged-in user acts. The entering message is queued for the local
        // animation and sent to the group, then the group notice and the chat history are loaded.
        PPLog.d("tencent_im_tclog", "onJoinGroupCallback code:" + code + " msg:" + msg);
        if (code == 0) {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {

                JSONObject jsonObject = ChatLive.createCmdIntoMessage(msg, user);
                ChatLive chatLive = ChatLive.createChatLive(jsonObject.toString());
                addAnimatorQueue(chatLive);
                mChatRoomMgr.sendMessage(jsonObject, getActivity());

                loadGroupIntroduction();
                loadChatRecordMessage();

            }
        }
    }

    /**
     * 判断listview是否在滚动状态
     */
    private boolean checkListViewStatus() {
        // Touch scrolling and flinging count as moving; idle does not.
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    /**
     * 是否需要把消息加到临时列队
     */
    private boolean isAddTempData() {
        // Buffers while the user is scrolling, so the list does not jump under their finger, and
        // while the last refresh was under 2 seconds ago, so bursts of messages cause fewer
        // redraws.
        if (checkListViewStatus()) {
            return true;
        } else {
            if (!checkRefrushInterval()) {
                //两次刷新时间太短
                return true;
            }
            return false;
        }
    }

    /**
     * 刷新时间间隔,大于两秒没有刷新
     */
    private boolean checkRefrushInterval() {
        // Example: with the last refresh at 10000 ms, a message at 11500 ms is 1500 ms later and
        // gets buffered, while one at 12100 ms is 2100 ms later and is shown at once.
        long currentTimeInterval = System.currentTimeMillis();
        if ((currentTimeInterval - this.mCurrentRefrushTime) > 2000) {
            return true;
        }
        return false;
    }


    /**
     * 显示消息,有提示
     */
    private void notifyMsg(final ChatLive chatLive) {
        // Runs on the handler so list changes stay on the main thread. Each call cancels the
        // pending flush and posts a new one 3 seconds later, so buffered rows appear at the latest
        // 3 seconds after the last message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(REFRESH_DATA);

                boolean isChange = true;
                if (isAddTempData()) {
                    isChange = false;
                    // The index records where the entry will land once mTempData is flushed behind
                    // the current mData.
                    int index = (mData.size() + mTempData.size());
                    chatLive.index = index;//设置序号
                    //可能有2条以上相同的数据
                    if (mTempData.size() != 0) {
                        ChatLive tempLiveData = mTempData.get(mTempData.size() - 1);
                        // When the last buffered entry has type 3 or 4 and the new one has type 3,
                        // the buffered entry is replaced, so repeated entries of that kind keep
                        // only the newest.
                        if (tempLiveData != null && tempLiveData.getType() == 3 || tempLiveData.getType() == 4) {
                            if (chatLive.getType() == 3) {
                                mTempData.remove(tempLiveData);
                            }
                        }
                    }
                    mTempData.add(chatLive);
                } else {
                    tempDataAddData();

                    // Buffered rows are flushed first so ordering holds. A trailing type 3 row is
                    // removed when the new row is also type 3, so consecutive rows of that type
                    // collapse into one.
                    ChatLive mChatLive = mData.get(mData.size() - 1);//最后一条數據
                    if (mChatLive != null && mChatLive.getType() == 3) {
                        if (chatLive.getType() == 3 || mChatLive.getType() == 4) {
                            mData.remove(mChatLive);
                        }
                    }
                    addChatMessage(chatLive);
                    String content = chatLive.getContent();
                    if (hasWxString(content)) {
                        addChatMessage(ChatLive.createSystemMessage());
                    }
                }
                // Only the direct path stamps mCurrentRefrushTime and redraws; buffered entries
                // wait for the flush.
                if (isChange) {
                    mCurrentRefrushTime = System.currentTimeMillis();
                    mAdapter.notifyDataSetChanged();
                    showLastMessage();
                }
                mHandler.sendEmptyMessageDelayed(REFRESH_DATA, 3000);
            }
        });
    }

    // 是否滚动到最后一行
    private boolean isLastItemVisible() {
        // An empty adapter counts as at the bottom. Otherwise the last or second-to-last row must
        // be visible and the chosen child's bottom must not pass the list's bottom edge.
        final Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = mListView.getLastVisiblePosition();
            // Example: with 20 rows, a last visible position of 18 or 19 passes this check and 17
            // does not.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - mListView.getFirstVisiblePosition();
                final int childCount = mListView.getChildCount();
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = mListView.getChildAt(index);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= mListView.getBottom();
                }
            }
        }
        return false;
    }

    /**
     * 跳转到显示最后一条
     */
    private void showLastMessage() {
        // Scrolls to the newest row when the user is already at the bottom or the more-messages
        // hint is hidden, so a user reading older rows with the hint shown stays where they are.
        if (isLastItemVisible() || mTextMoreMessage.getVisibility() == View.GONE) {
            mListView.setSelection(mData.size() - 1);
        }
    }

    // 将list中的数据添加到adapter中
    private boolean tempDataAddData() {
        // Rows already present in mData, by equals, are skipped. Each added row may be followed by
        // a system warning row, and the buffer is emptied whether or not anything was added.
        boolean isChange = false;
        int count = mTempData.size();
        for (int i = 0; i < count; i++) {
            ChatLive chatLive = mTempData.get(i);
            if (mData.contains(chatLive)) {
                continue;
            } else {
                addChatMessage(chatLive);
                String content = chatLive.getContent();
                if (hasWxString(content)) {
                    addChatMessage(ChatLive.createSystemMessage());
                }
                isChange = true;
            }

        }
        mTempData.clear();
        return isChange;
    }

    /**
     * 3秒刷新一次聊天数据
     */
    private void refreshData() {
        // Fires from REFRESH_DATA and redraws only when the flush added something.
        boolean isChange = tempDataAddData();
        if (isChange) {
            mAdapter.notifyDataSetChanged();
            showLastMessage();
        }
    }

    /**
     * 判断最后一条是否重复
     */
    private boolean lastMessageIsExist(ChatLive chatLive) {
        if (mData.size() == 0) {
            return false;
        }
        ChatLive mChatLive = mData.get(mData.size() - 1);
        if (mChatLive.getType() == 3 && chatLive.getType() == 3) {
            if (mChatLive.userId.equals(chatLive.userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查询黑名单规则
     */
    private ServerValue blackRule() {
        // The user id and token are added only for a logged-in user.
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("44443");

        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }

        return serverValue;
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // Builds one batched request. Blacklist and coupon checks are added only for a logged-in
        // user, and guests get a random temporary id for 11553. Room info, viewer count, pushed
        // goods, follow state, blacklist rule and the banner command are added for everyone.
        User user = AccountManager.getInstance().getUser();
        MapServerValue mapServerValue = new MapServerValue();
        if (user != null) {
            ServerValue serverValue = StoreServerApi.checkBlackList44448(mLive.getStoreID());
            mapServerValue.addValue(serverValue);
            ServerValue serverValue2 = createParam31103(user, mLive.getRoomID());
            mapServerValue.addValue(serverValue2);
            // For a logged-in user the empty id is never sent, because createParam11553 uses the
            // user id instead.
            ServerValue param11553 = createParam11553(user, mLive.getRoomID(), "");
            mapServerValue.addValue(param11553);

        } else {
            ServerValue param11553 = createParam11553(user, mLive.getRoomID(), DateUtils.getRandomNumber());
            mapServerValue.addValue(param11553);
        }
        ServerValue serverValue = createLiveInfo(user);
        mapServerValue.addValue(serverValue);
        ServerValue updateViewNum = updateViewNum();
        mapServerValue.addValue(updateViewNum);
        ServerValue pushGoodsParam = checkPushGoods();
        mapServerValue.addValue(pushGoodsParam);
        ServerValue collectParam = checkCollectParam();
        mapServerValue.addValue(collectParam);

        ServerValue blackRule = blackRule();
        mapServerValue.addValue(blackRule);
        // This may be null when banner data is cached, and it is still passed to addValue.
        ServerValue serverValue123 = createParam1014();
        mapServerValue.addValue(serverValue123);

        // The reply is handled in this order: replace mLive, exit if banned, set the welfare
        // packet and the keyword list, bind the room and start polling. History rows from 11528,
        // viewer count, pushed goods, banner, coupon and follow state come after that.
        mLiveServerApi.getMyLive(mapServerValue, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    // A non-null 11502 result replaces the Live passed in the arguments.
                    Live live = parseJson.get("11502", Live.class);
                    if (live != null) {
                        mLive = live;
                    }

                    //checkBlack44448
                    UserBlackInfo userBlackInfo = parseJson.get("44448", UserBlackInfo.class);
                    // Finishing the activity returns before any binding, so a banned viewer never
                    // joins the group.
                    if (userBlackInfo != null && userBlackInfo.getForbidLive() > 0) {
                        PPToast.show("你已被该商家拉入黑名单，无法观看直播");
                        getActivity().finish();
                        return;
                    }
                    if (mLive.isRedPackets()) {
                        mLivePushWelfare.setVisibility(View.VISIBLE);
                    } else {
                        mLivePushWelfare.setVisibility(View.GONE);
                        mLivePushWelfare.stopAnimLottie();
                    }
                    // The list is copied into words, so later changes to BalckListUtils affect
                    // hasWxString only after the next load.
                    ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> weChatKeyWordList = BalckListUtils.getBalckListName();
                    words.clear();
                    if (weChatKeyWordList != null) {
                        words.addAll(weChatKeyWordList);
                    }
                    if (mLive != null) {
                        bindLive();
                        // Starts the 30-second poll; loadLiveInfo schedules each next run only
                        // after a successful reply.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LIVE_INFO, UPDATE_TIME * 1000);
                    }
                    ArrayList<ChatLive> smallVideoStoreList = parseJson.get("11528", new TypeToken<ArrayList<ChatLive>>() {
                    }.getType());

                    // These rows are added straight to mData after the initial notice, bypassing
                    // buffering and keyword checks.
                    if (smallVideoStoreList != null && smallVideoStoreList.size() > 0) {
                        mData.addAll(smallVideoStoreList);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(mData.size() - 1);
                    }
                    ArrayList<CustomerService> mList = parseJson.get("1014", new TypeToken<ArrayList<CustomerService>>() {
                    }.getType());

                    updateViewNum(parseJson);
                    bindPushGoods(parseJson);
                    if (mList != null && mList.size() > 0) {
                        mLiveBanner = mList.get(0);
                        showLiveBanner();
                    }
                    // The coupon must be set before checkCollecStore, because that method ends in
                    // dealLiveCoupon.
                    mLiveCoupon = parseJson.get("31103", LiveCoupon.class);
                    // 查询是否收藏
                    checkCollecStore(parseJson);
                }
            }


        });

    }

    /**
     * 处理优惠券
     */
    private void dealLiveCoupon() {
        //展示优惠券
        if (mLiveCoupon != null) {
            //收藏领取优惠券
            if (mPlayFollowImage.getVisibility() == View.VISIBLE) {
                // The collect coupon icon shows only while the follow button is visible and the
                // coupon's showStatus is 1. The share coupon icon is only switched on here.
                CouponInfo collectCoupon = mLiveCoupon.getCollectCoupon();
                if (collectCoupon != null) {
                    if (collectCoupon.getShowStatus() == 1) {
                        ivCollectGetDiscountCoupon.setVisibility(View.VISIBLE);
                    } else {
                        ivCollectGetDiscountCoupon.setVisibility(View.GONE);
                    }
                } else {
                    ivCollectGetDiscountCoupon.setVisibility(View.GONE);
                }
            } else {
                ivCollectGetDiscountCoupon.setVisibility(View.GONE);
            }
            //分享领取优惠券
            CouponInfo shareCoupon = mLiveCoupon.getShareCoupon();
            if (shareCoupon != null) {
                if (shareCoupon.getShowStatus() == 1) {
                    ivShareMenuCoupon.setVisibility(View.VISIBLE);
                }
            }

        } else {
            ivCollectGetDiscountCoupon.setVisibility(View.GONE);
        }
    }

    // 查询是否收藏该店铺
    private void checkCollecStore(ParseJson parseJson) {
        // The 5050 reply is read as a string. Only "true" hides the follow button and sets
        // isCollect, while an empty or other value shows it. dealLiveCoupon then runs with that
        // visibility.
        isCollect = false;
        String isCollectStr = parseJson.getData("5050");
        if (TextUtils.isEmpty(isCollectStr)) {
            mPlayFollowImage.setVisibility(View.VISIBLE);
            isCollect = false;
        } else {
            if (isCollectStr.equals("true")) {
                mPlayFollowImage.setVisibility(View.GONE);
                isCollect = true;
            } else {
                mPlayFollowImage.setVisibility(View.VISIBLE);
                isCollect = false;
            }
        }
        dealLiveCoupon();
    }

    /**
     * Asks for the goods the room is currently pushing; bindPushGoods reads the reply under
     * "11524".
     */
    private ServerValue checkPushGoods() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11524");
        serverValue.addParam("room_id", mLive.getRoomID());
        return serverValue;
    }

    /**
     * 绑定直播间数据
     */
    private void bindLive() {
        // The host is told about the fresh room before the header binds and the group join starts.
        if (mLiveListener != null) {
            mLiveListener.onLive(mLive);
        }
        bindPlayLayoutValue(mLive);
        joinGroup();
    }

    private void bindPushGoods(ParseJson parseJson) {
        // A pushed goods item triggers a detail load that copies its specs and then shows the
        // large goods-info bar.
        mCurrentGoods = parseJson.get("11524", Goods.class);//主动推商品
        if (mCurrentGoods != null) {
            loadGoodsDetail();
        }

    }

    /**
     * Only the spec list from the 1001 detail is copied onto mCurrentGoods, so its other fields
     * keep their values from 11524.
     */
    public void loadGoodsDetail() {
        if (mCurrentGoods == null) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        MapServerValue value = new MapServerValue();
        value.addValue(GoodsServerApi.createParam1001(user, mCurrentGoods.getGoodsdId()));
        requestUtil.get(ApiURLConfig.goodsUrl(), value, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map.containsKey("1001")) {

                        Goods goods = (Goods) map.get("1001");
                        mCurrentGoods.setGoodsSpec(goods.getGoodsSpec());

                        bindBigGoodsWindow();

                    }
                }
            }
        });
    }

    /**
     * Drops the reply when it has an error, when the fragment is not resumed or when the detail is
     * null. The listener receives the caller's goods object, not the new one.
     */
    public void loadGoodsDetail(final Goods goods, final OnLoadGoodsListener listener) {
        if (goods == null) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        MapServerValue value = new MapServerValue();
        value.addValue(GoodsServerApi.createParam1001(user, goods.getGoodsdId()));
        requestUtil.get(ApiURLConfig.goodsUrl(), value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    return;
                }
                if (!isResume) {
                    return;
                }
                HashMap<String, Object> map = response.get();
                if (map.containsKey("1001")) {
                    Goods goods1 = (Goods) map.get("1001");
                    if (goods1 == null) {
                        return;
                    }
                    //goods是一个引用，这里同步最新的状态
                    goods.setSync(goods1.isSync());
                    if (listener != null) {
                        listener.onLoadGoodsDetail(goods);
                    }
                }
            }
        });
    }

    /**
     * 加入群组
     */
    private void joinGroup() {
        // isJoinGroup is set only just before the join call. An empty group id shows a toast, and
        // a missing IM login returns without setting the flag, so a later loginHandle can retry.
        if (!isJoinGroup) {
            if (mLive != null) {
                if (TextUtils.isEmpty(mLive.getGroupID())) {
                    PPToast.show("进群的groupId为空，请联系客服");
                    return;
                }
                if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                    return;
                }
                mChatRoomMgr.setMessageListener();
                isJoinGroup = true;
                TCChatRoomMgr.getInstance().joinGroup(mLive.getGroupID());
            }
        }
    }

    /**
     * Sent both by loadData and by every poll; user id and token are added only when logged in.
     */
    private ServerValue createLiveInfo(User user) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11502");
        serverValue.addParam("room_id", mLive.getRoomID());
        serverValue.addParam("uuid", mUUID);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        return serverValue;
    }

    /**
     * 判断直播间是否关注
     */
    private ServerValue checkCollectParam() {
        // Returns null for guests. Type 3 rooms query by talent_id with fav_type 2 and other rooms
        // by store_id, both under command 5050.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            ServerValue serverValue = new ServerValue();
            if (mLive.getType() == 3) {
                serverValue.setCmd("5050");
                serverValue.addParam("user_id", user.getUserId());
                serverValue.addParam("talent_id", mLive.getStoreID());
                serverValue.addParam("fav_type", 2);
            } else {
                serverValue.setCmd("5050");
                serverValue.addParam("user_id", user.getUserId());
                serverValue.addParam("store_id", mLive.getStoreID());
            }
            return serverValue;
        }
        return null;

    }


    private ServerValue updateViewNum() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21040");
        serverValue.addParam("room_id", mLive.getRoomID());
        return serverValue;
    }

    /**
     * Requests room info and viewer count together. If the live API is gone, the poll is
     * cancelled; otherwise each successful reply rebinds the header and schedules the next run 30
     * seconds later.
     */
    private void loadLiveInfo() {
        User user = AccountManager.getInstance().getUser();
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = createLiveInfo(user);
        mapServerValue.addValue(serverValue);
        ServerValue updateViewNum = updateViewNum();
        mapServerValue.addValue(updateViewNum);
        // A failed reply does not reschedule, so one error stops the polling.
        if (mLiveServerApi == null) {
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_UPDATE_LIVE_INFO);
            }
            return;
        }
        mLiveServerApi.getMyLive(mapServerValue, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    // Unlike loadData, this assigns the result even when it is null.
                    mLive = parseJson.get("11502", Live.class);
                    if (mLive != null) {
                        bindPlayLayoutValue(mLive);
                    }
                    updateViewNum(parseJson);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LIVE_INFO, UPDATE_TIME * 1000);
                }
            }
        });
    }

    /**
     * The viewer count is shown as the server's text and left unchanged when 21040 is missing.
     */
    private void updateViewNum(ParseJson response) {
        LiveViewNum viewNum = response.get("21040", LiveViewNum.class);
        if (viewNum != null) {
            String count = viewNum.getViewer();
            mViewNum.setText(count);
        }
    }

    private ServerValue loadServerTime() {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("5");
        return serverValue;
    }


    // 创建 uuid
    private String createUUID() {
        // The id is stored under "app_uuid" in the "cache_file_name" preferences and created only
        // once, as "Android_" plus a random UUID. Every later room reuses the same value.
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(getActivity(), "cache_file_name");
        String androidUuid = preferencesHelper.getString("app_uuid");
        if (TextUtils.isEmpty(androidUuid)) {
            UUID uuid = UUID.randomUUID();
            androidUuid = String.format("Android_%s", uuid.toString());
            preferencesHelper.saveString("app_uuid", androidUuid);
        }
        return androidUuid;
    }

    /**
     * While the new goods loads, the previous current goods moves to the small layout and the
     * large bar hides. The reply replaces mCurrentGoods and shows the highlight card with the
     * pushed number.
     */
    private void receiveGoodsMessage(String goodsId, final String goodsNumber) {

        if (mCurrentGoods != null) {
            mGoodsInfoSmallLayout.setVisibility(View.VISIBLE);
            bindSmallLayoutInfo(mCurrentGoods);
        } else {
            mGoodsInfoSmallLayout.setVisibility(View.GONE);
        }
        mGoodsInfoLayout.setVisibility(View.GONE);
        mGoodsServerApi.getGoodsDetail(goodsId, new ApiListener<Goods>() {
            @Override
            public void onResponse(ApiResponse<Goods> response) {
                if (!response.hasError()) {
                    mCurrentGoods = response.get();
                    showPushGoods(goodsNumber);
                }
            }
        });

    }

    /**
     * 接收限时抢购商品并进行展示
     */
    private void showKillGoods(String goodsId, final String goodsNumber) {
        // A failed or empty detail shows nothing; the flash-sale item is independent of
        // mCurrentGoods.
        mGoodsServerApi.getGoodsDetail(goodsId, new ApiListener<Goods>() {
            @Override
            public void onResponse(ApiResponse<Goods> response) {
                if (!response.hasError()) {
                    Goods mKillGoods = response.get();
                    if (mKillGoods != null) {
                        bindSeckillGoods(mKillGoods, goodsNumber);
                    }
                }
            }
        });
    }

    /**
     * 显示当前直播间高亮商品
     */
    private void showPushGoods(String goodsNum) {
        // Stamps the display number on the goods, shows the highlight card and fills the large
        // bar. After 6 seconds the card hides and the large bar appears.
        if (mCurrentGoods != null) {
            mCurrentGoods.setGoodsNum(goodsNum);
            bindHighlightValue(mCurrentGoods);
            mHighlightLayout.setVisibility(View.VISIBLE);
            bindGoodsInfo(mCurrentGoods);
            mHandler.sendEmptyMessageDelayed(SHOW_GOODS_DIALOG, 6000);
        }
    }

    /**
     * 添加最上方高亮商品的数据和更小商品数据
     */
    private void bindGoodsInfo(Goods goods) {
        // Needs a live activity for Picasso and returns silently when the fragment is detached.
        if (getActivity() == null || goods == null) {
            return;
        }
        ImageUtils.loadImageWithPicasso(getActivity(), mGoodsImage, goods.getDefaultImage().getImageSpec180());
        mGoodsNum.setText(goods.getGoodsNum());
        mGoodsNum.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏小布局，显示当前商品的大布局
     */
    private void bindBigGoodsWindow() {
        // Swaps the small layout for the large one using mCurrentGoods, after loadGoodsDetail has
        // refreshed its specs.
        if (getActivity() == null || mCurrentGoods == null) {
            return;
        }
        mGoodsInfoSmallLayout.setVisibility(View.GONE);
        mGoodsInfoLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadImageWithPicasso(getActivity(), mGoodsImage, mCurrentGoods.getDefaultImage().getImageSpec180());
        mGoodsNum.setText(mCurrentGoods.getGoodsNum());
        mGoodsNum.setVisibility(View.VISIBLE);

    }

    // 按序号提供粉丝团礼物图片
    class Provider implements DivergeView.DivergeViewProvider {
        @Override
        public Bitmap getBitmap(Object o) {
            return mHeartList == null ? null : mHeartList.get((Integer) o);
        }
    }

}
