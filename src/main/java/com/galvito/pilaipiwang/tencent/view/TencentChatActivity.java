/*
 * Chat screen for a one-to-one or group conversation built on the V2TIM SDK. onCreate resolves the
 * peer id `identify`, the group id and the seller id `imStoreId` from intent extras, then builds a
 * TencentChatPresenter that calls back into showMessage, buyerInfo and onMessageRevoked. Every
 * change to the shared messageList is followed by a notifyDataSetChanged on the adapter. Outgoing
 * text, voice and image messages go through sendMessage, which runs IMBlacklistManager analysis
 * before the presenter sends; goods messages go to the presenter directly. Picked images queue in
 * mCheckPicQueue and are handled one at a time by mCheckQrHandler, which waits for upload results
 * from EventBus and for server checks. Server requests supply the mute state, risk tips, the
 * auto-reply, quick replies and question lists, and repeat counts cached in ACache decide when a
 * blacklist report is made.
 */
package com.galvito.pilaipiwang.tencent.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.analyzer.core.IKSegmenter;
import com.galvito.pilaipiwang.contract.live.PPIMShowErrorMessageCallback;
import com.galvito.pilaipiwang.db.QueryResult;
import com.galvito.pilaipiwang.db.QuestionDB;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo;
import com.galvito.pilaipiwang.model.chat.AutoQuestionModel;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.model.chat.EndSessionBean;
import com.galvito.pilaipiwang.model.chat.ImAutoReply;
import com.galvito.pilaipiwang.model.chat.ImChatRiskModel;
import com.galvito.pilaipiwang.model.chat.QuickReplyModel;
import com.galvito.pilaipiwang.model.chat.QuickReplyTypeModel;
import com.galvito.pilaipiwang.model.customer.BlackListConfigBean;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.listener.CallBack;
import com.galvito.pilaipiwang.model.live.WeChatKeyWord;
import com.galvito.pilaipiwang.model.main.AppConfigBean;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.IPPBoolParamListener;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.tencent.helper.ChatQuickReplyManager;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ErrorHintMessage;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.GoodsMessage;
import com.galvito.pilaipiwang.tencent.model.GroupTipsMeesage;
import com.galvito.pilaipiwang.tencent.model.IMBlackRule;
import com.galvito.pilaipiwang.tencent.model.IMBlacklistManager;
import com.galvito.pilaipiwang.tencent.model.ImageMessage;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.model.TransferGoodsMessage;
import com.galvito.pilaipiwang.tencent.model.VoiceMessage;
import com.galvito.pilaipiwang.tencent.model.WithdrawMessge;
import com.galvito.pilaipiwang.tencent.presenter.PPIMErrorInfoModel;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.GroupNotExistsView;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatExtView;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.presenter.view.UserInfoView;
import com.galvito.pilaipiwang.tencent.request.ImRequest;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.tencent.ui.ChatInput;
import com.galvito.pilaipiwang.tencent.ui.ChatMenuDialog;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerProfileActivity;
import com.galvito.pilaipiwang.ui.activity.chat.ChatSpeedyReplyActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalerProfileActivity;
import com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.ChatOptionDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.upload.UploadCheckImageManager;
import com.galvito.pilaipiwang.upload.eventbus.UploadCheckImageMessage;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.V2ImUtil;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.base.dialog.PPTopMessageDialog;
import com.sydato.app.biz.im.utils.IMImgResourceUtils;
import com.sydato.app.biz.im.view.UserIMLabelDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.annotation.SourceType;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.module.buyer.model.WhiteUserModel;
import com.sydato.module.factory.findorder.model.EnquiryItemBean;
import com.sydato.net.IMApi;
import com.sydato.net.MonitorApi;
import com.sydato.net.StoreSaasApi;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.FileUtil;
import com.sydato.ppbase.utils.MediaUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sydato.ppbase.utils.RecorderUtil;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天详情
 */
@BindSource(type = SourceType.EXTERNAL, value = "聊天详情")
public class TencentChatActivity extends BaseActivity implements View.OnClickListener , TencentChatView, TencentChatExtView , SwipeRefreshLayout.OnRefreshListener, UserInfoView {
    /**
     * Used as both the log tag and the ImmersionBar tag, so the status-bar setup in onCreate can
     * be told apart from other screens.
     */
    private static final String TAG = "TAG_TencentChatActivity";

    /**
     * Intent extra keys written by the static builders at the bottom of the class and read back in
     * onCreate; the key strings on both sides must stay identical or the extras are silently lost.
     */
    private static final String IDENTIFY = "identify";
    private static final String USER_NAME = "user_name";
    private static final String GOODS_MODEL = "goods";
    private static final String PARAM_SHARE_GOODS = "share_goods";
    private static final String CHAT_SHOW_RECORD = "chat_show_record";
    /**
     * Despite the name this is an intent extra key, not a request code; its value is formatted
     * into welcomeString and shown as a local greeting when the history is empty.
     */
    public static final String REQUEST_CODE_WELCOME = "welcome";
    /**
     * Result codes returned by ChatMenuDialog, which the long-press handler starts with request
     * code 1; that code matches none of the request codes below, so it reaches the resultCode
     * switch in onActivityResult.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    /**
     * Request codes for startActivityForResult: IMAGE for the multi-image picker, CAMERA for the
     * system camera, GOODS for AddGoodsListActivity, REQUEST_CODE_GOODS_SELECT for
     * RecommendListActivity and QUICK_SPEEDY for ChatSpeedyReplyActivity.
     */
    private static final int IMAGE = 100;
    public static final int CAMERA = 101;
    private static final int GOODS = 102;
    private static final int REQUEST_CODE_GOODS_SELECT = 105;
    public static final int QUICK_SPEEDY = 103;
    /**
     * The message code posted to handler 100 ms after each history page is shown; the handler
     * callback matches it but performs no action.
     */
    private static final int REFRESH = 1;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    /**
     * 传递ChatInfo参数的key
     */
    public static final String PARAM_CHAT_INFO = "chat_info";

    /**
     * Alternate way to open the chat: with convType 1, convId is the peer user id; with convType
     * 2, it is a group id. When the extra is missing, convType keeps the field default 0, which
     * passes the -1 check in onCreate but matches neither branch.
     */
    private String convId;
    private int convType;

    /**
     * Temp file made in showCameraAction as the camera's output target; the CAMERA branch of
     * onActivityResult reads it back and queues its path.
     */
    private File cameraFile;
    /**
     * 标题
     */
    private TextView        tvTitle;
    private Topbar    mTopBar;
    private TextView        mRightView;//右边
    private ListView        mListView;
    private ChatAdapter     mAdapter;
    private TencentChatPresenter mChatPresenter;
    /**
     * Backing list shared with ChatAdapter, which was given this same reference in initData, so
     * the list must be mutated in place and never reassigned. The newest entries sit at the end;
     * history pages are inserted at index 0.
     */
    private List<com.galvito.pilaipiwang.tencent.model.Message> messageList = new ArrayList<>();
    private ChatInput mChatInput;
    private Goods mShareGoods;
    private View            goodsInfoLayout;
    private String          username;
    private Goods           mGoods;
    /**
     * True when opened through getIntentByRecord: the input bar is hidden, the title reads "聊天记录",
     * no right-side button is added, and the adapter and menu dialog receive it as their record
     * flag.
     */
    private boolean         hideKey;
    private boolean         isLoadData;
    private ChatOptionDialog optionDialog;
    /**
     * Rebuilt on every history page: distinct senders whose profiles are not yet in
     * loadedUserInfoMap, plus identify. The end-session callback also joins it into a
     * comma-separated id list. It stays null until the first page arrives.
     */
    private ArrayList<String> senderList;
    private User mUser;

    /**
     * Voice recorder driven by startSendVoice and endSendVoice; the volume listener set in
     * onCreate forwards levels to the input bar's microphone drawable.
     */
    private RecorderUtil                    recorder                        = new RecorderUtil();
    /**
     * Sensitive keywords loaded through BalckListUtils by loadWeChatKeyword and
     * getAllSensitiveWords, and matched by hasWxString.
     */
    private ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> words = new ArrayList<>();
    private ArrayList<String>               questionList                    = new ArrayList<>();
    /**
     * The most recent delayed auto-answer task. Only this latest one is removed in onDestroy, so
     * an earlier task whose reference was replaced can still run.
     */
    private SendQuestionRunable             mSendQuestionRunable;
    private List<Question> wecomeList = new ArrayList<>();
    private UserServerApi mServerApi;
    private ClipboardManager clipboard;
    /**
     * Threshold holder filled by loadImRule from the cached blacklist config and also handed to
     * IMBlacklistManager; contrastMessage compares repeat counts against it.
     */
    private IMBlackRule      imBlackRule                     = new IMBlackRule();//黑名单规则
    private ImRequest        imRequest                       = new ImRequest();
    private PPRequest        mPPRequest                      = new PPRequest();
    /**
     * Set in initWhiteList when identify is in the fixed id list. It lets text skip the user check
     * in sendText, and it makes voice and image messages go through sendMessage even when the
     * current user is flagged as harassing.
     */
    private boolean isWhiteListUser;
    /**
     * Created on the main thread while the activity is built, so posted runnables (keyboard hide,
     * camera file check, delayed auto-answers) run on the UI thread.
     */
    private Handler handler                         = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    break;
            }
            return false;
        }
    });
    /**
     * Store id that is attached to auto-reply messages and reports: identify for a single chat;
     * for a group, the current user's counterpart as computed by GroupIDInfo.getCurrentIdentify.
     */
    private String storeId;
    /**
     * Becomes true once the auto-reply bubble has been appended; both callers of addAotuReply
     * check it first, so the bubble is added at most once per screen.
     */
    private boolean isAutoReply;
    /**
     * Set when the blacklist part of the keyword response reports a forbid value above zero; it
     * keeps loadImChatUserStatus from re-enabling the input bar afterwards.
     */
    private boolean mIsLimitSpeak;

    private View mTopbarCenterView;

    private TextView tvLevel;
    /**
     * 群组ID
     */
    private String mGroupId;
    String identify;
    /**
     * 聊天信息
     */
    private ChatInfo   mChatInfo;
    private ArrayList<String> whiteList                      = new ArrayList<>();
    /**
     * Filled by loadWhiteList; when true, scanQrCodeByApi sends an uploaded image right away
     * without the QR-code check.
     */
    private boolean isPhotoWhiteListUser = false;//发送图片时是否跳过二维码检测
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    /**
     * Profiles returned by the latest group-member lookup; loadGroupUserInfo replaces its contents
     * on every success.
     */
    private ArrayList<BuyerInfo>            timUserProfiles                 = new ArrayList<>();//腾讯聊天的用户信息
    /**
     * Accumulates profiles by user id across lookups and is handed to the adapter. Senders already
     * in it are left out of later senderList requests.
     */
    private HashMap<String, BuyerInfo>      loadedUserInfoMap               = new HashMap<>();//已经加载过的用户信息
    /**
     * Keeps the warm-prompt hint to a single insertion. It is also set when a loaded history
     * message is already a hint-error message, which suppresses the prompt.
     */
    private boolean                         hasErrorMsg;

    /**
     * Content last counted by contrastMessage; the next call compares against it to decide between
     * incrementing and restarting the count.
     */
    private String blackContent = "";
    /**
     * Reason codes passed to the blacklist report; commitHarassUser compares them with equals to
     * pick the direct report or the upload-first route.
     */
    private String REASONTYPE_IMAGE = "1";
    private String REASONTYPE_PROHIBITED = "2";
    private String REASONTYPE_REPEAT = "3";//黑名单重复次数;
    private ImageView mIvUserLabel;
    private TextView mTvUserRemark;
    /**
     * Label and remark currently shown in the header; they prefill UserIMLabelDialog and are
     * replaced once a save succeeds.
     */
    private Integer mUserLabel = 0;
    private String mUserRemark = null;
    /**
     * Callback for blacklist reports. When the server confirms with true, the stored user gets
     * suspect type 1 through AccountManager.updateUser, and WeChatKeyWord.clear runs for this
     * context.
     */
    private IPPApiListener addBlackUser = response -> {
        if (!response.hasException()) {
            ResultData<Boolean> deleteCustomerBean = (ResultData<Boolean>) response.getData(JavaUrl.BLACK_LIST_ADD_USER);
            Boolean data = deleteCustomerBean.getResult();
            if (data) {
                User user = AccountManager.getInstance().getUser();
                user.setSuspectUserType(1);
                AccountManager.getInstance().updateUser(user);
                WeChatKeyWord.clear(TencentChatActivity.this);
            }
        }
    };

    /**
     * Order matters here: initView must run before the ChatInfo block (which calls mChatInput),
     * mServerApi must exist before loadWeChatKeyword, and the top bar must be built before the
     * presenter, whose buyerInfo callback fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for scanQrCodeByApi to receive upload results; without it the
        // image queue never moves past its first item.
        registerEventBus();
        // Turns off and hides the floating live-room preview while the chat is open.
        LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
        LivePreviewWindowManager.getInstance().hide();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true, 0.2f)  //透明度
                .keyboardEnable(true)
                .addTag(TAG)
                .init();
        setContentView(R.layout.activity_tencent_chat);
        // Extras are read in a fixed order: ChatInfo first, then identify and optional extras,
        // then convId/convType. Later blocks override earlier ones, so convType wins over
        // ChatInfo, which wins over the plain identify extra.
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra(PARAM_CHAT_INFO);
        identify = getIntent().getStringExtra(IDENTIFY);
        if (getIntent().hasExtra(USER_NAME)) username = getIntent().getStringExtra(USER_NAME);
        if (getIntent().hasExtra(GOODS_MODEL)) {
            mGoods = (Goods) getIntent().getSerializableExtra(GOODS_MODEL);
        }
        if (getIntent().hasExtra(CHAT_SHOW_RECORD)) {
            hideKey = getIntent().getBooleanExtra(CHAT_SHOW_RECORD, false);
        }
        if (getIntent().hasExtra(PARAM_SHARE_GOODS)) {
            mShareGoods = (Goods) getIntent().getSerializableExtra(PARAM_SHARE_GOODS);
        }

        if (getIntent().hasExtra("convId")) {
            convId = getIntent().getStringExtra("convId");
        }

        if (getIntent().hasExtra("convType")) {
            convType = getIntent().getIntExtra("convType", -1);
        }

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String welcome = getIntent().getStringExtra(REQUEST_CODE_WELCOME);
        initView();//初始
        // For a group ChatInfo, identify becomes the current user's counterpart inside the group
        // id and imStoreId becomes the group's seller; for a single chat, both equal the ChatInfo
        // identify.
        if (mChatInfo != null) {
            mGoods = mChatInfo.getGoods();
            if (mChatInfo.getType() == ChatInfo.IMType.GROUP) {
                mGroupId = mChatInfo.getGroupId();
                GroupIDInfo groupIDInfo = mChatInfo.getGroupIDInfo();
                if (groupIDInfo != null) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        identify = groupIDInfo.getCurrentIdentify(user);
                    }
                    imStoreId = groupIDInfo.getGroupSellerId();
                }
                mChatInput.setSessionType(true);
            } else {
                identify = mChatInfo.getIdentify();
                imStoreId = mChatInfo.getIdentify();
            }

        }
        // Repeats the ChatInfo resolution for convId launches. For example, convType 2 builds
        // GroupIDInfo from convId and derives identify and imStoreId from it, just as a group
        // ChatInfo would.
        if (convType != -1) {
            if (convType == 1) {
                identify = convId;
                imStoreId = identify;
            } else if (convType == 2) {
                mGroupId = convId;
                GroupIDInfo groupIDInfo = new GroupIDInfo(mGroupId);
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    identify = groupIDInfo.getCurrentIdentify(user);
                }
                imStoreId = groupIDInfo.getGroupSellerId();
                mChatInput.setSessionType(true);
            }
        }

        // The input bar receives identify only after all three resolution paths have run, so it
        // gets the final value.
        mChatInput.setIdentify(identify);
        // Only the getIntent overloads that take a welcome string set this extra; the formatted
        // text is used later in showMessage when no history exists.
        if (!TextUtils.isEmpty(welcome)) {
            welcomeString = String.format("您好，请问需要什么帮忙？\n%s等问题随时可咨询。", welcome);
        }
        // initData binds the adapter and reads mGoods, so it must follow the ChatInfo block, which
        // may replace mGoods with the ChatInfo goods.
        initData();
        initStrollGoodsView();
        mServerApi = new UserServerApi(this);

        mUser = AccountManager.getInstance().getUser();
        // Builds the custom centre view of the top bar; tvTitle, mIvUserLabel and tvLevel are
        // filled later by initTopBar once the presenter delivers the peer profile.
        mTopBar = Topbar.createTopbar(this);
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
        mTopbarCenterView = LayoutInflater.from(this).inflate(R.layout.topbar_chat_text_layout, null);
        tvTitle = mTopbarCenterView.findViewById(R.id.tv_chat_user_name);
        mIvUserLabel = mTopbarCenterView.findViewById(R.id.iv_user_label);
        tvLevel = mTopbarCenterView.findViewById(R.id.tv_chat_user_level);
        tvLevel.setVisibility(View.GONE);
        mTopBar.setCenterView(mTopbarCenterView);

        mIvUserLabel.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        // Starts the combined mute, keyword and auto-reply request; it uses mServerApi and
        // mChatInput, both of which are ready at this point.
        loadWeChatKeyword();
        optionDialog = new ChatOptionDialog(this);
        // A single chat passes a null group id to the presenter; a group chat passes mGroupId.
        if (TextUtils.isEmpty(mGroupId)) {
            mChatPresenter = new TencentChatPresenter(this, identify, null);
        } else {
            mChatPresenter = new TencentChatPresenter(this, identify, mGroupId);
        }
        mChatPresenter.setChatExtView(this);
        // initIM starts the presenter; readMessages marks the conversation as read;
        // setUserInfoView registers this activity for the buyerInfo profile callback.
        mChatPresenter.initIM();
        mChatPresenter.readMessages();
        mChatPresenter.setUserInfoView(this,this);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(identify);
        // storeId mirrors identify for a single chat. For a group it is recomputed from mGroupId
        // and stays null if no user is logged in.
        if (TextUtils.isEmpty(mGroupId)) {
            storeId = identify;
        } else {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                GroupIDInfo info = new GroupIDInfo(mGroupId);
                storeId = info.getCurrentIdentify(user);
            }
        }
        registerForContextMenu(mListView);
        recorder.setListener(new RecorderUtil.RecordVolumeListener() {
            @Override
            public void volume(int value) {
                mChatInput.setVolumeDrawable(value);
            }
        });
        // May finish the activity right away when the IM login and the app login disagree; the
        // calls after it still run in this pass.
        checkTencentLogin();
        // Hides the soft keyboard 300 ms after creation, once layout and focus have settled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideKeyboard(TencentChatActivity.this);
            }
        }, 300);
        // Shared goods are sent on every open. Goods from the intent or ChatInfo are sent at most
        // once per day for each user and goods pair, through sendGoodsInOnDay.
        if (mShareGoods != null) {
            sendGoodsMessage(mShareGoods);
        } else if (mGoods != null) {
            sendGoodsInOnDay();
        }
        loadAllWord();
        handlerviolation();
        initWhiteList();
        PPLog.d(TAG,"version:"+ V2TIMManager.getInstance().getVersion());
        updateGroupUser();
        setAcacheBlackList();
        loadWhiteList();
        // Quick replies are only set up when the logged-in store is this chat's seller. Cached
        // lists are used when both exist; otherwise the bar is cleared and loadQuickReplyInfo
        // fetches and caches them.
        Store store = AccountManager.getInstance().getStore();
        if (store != null && store.getStoreId() != null && store.getStoreId().equals(imStoreId)){
            String storeId = store.getStoreId();
            List<QuickReplyModel> quickReplyListData = ChatQuickReplyManager.getInstance().getQuickReplyListData(storeId);
            List<QuickReplyTypeModel> quickReplyCateList = ChatQuickReplyManager.getInstance().getQuickReplyCateList(storeId);
            if (quickReplyListData == null || quickReplyCateList == null){
                loadQuickReplyInfo();
                mChatInput.setQuickReplyData(null,null);
            }else {
                mChatInput.setQuickReplyData(quickReplyListData,quickReplyCateList);
            }
        }
        // The risk tip and the user-status check run last. The status check disables input until
        // its reply arrives.
        loadImChatRiskCheck();
        loadImChatUserStatus();
    }

    /**
     * Camera failures after the grant are shown as a toast.
     */
    private void getCameraPermission() {
        // The explanation dialog is shown only while the camera permission is still missing; when
        // it is already granted, finalDialog stays null and the request goes straight on.
        PPTopMessageDialog finalDialog = null;
        if (!PPPermission.isGranted(this, android.Manifest.permission.CAMERA)) {
            finalDialog = new PPTopMessageDialog(this);
            finalDialog.setMessage("向您获取照相机权限，帮助您把拍摄好的图片发给对方。");
            PPSafeDialogUtils.showDialogSafely(finalDialog);
        }
        // Copied into an effectively final local so the anonymous callback below can capture it.
        PPTopMessageDialog dialog = finalDialog;
        PPPermission.with(this)
                .permission(android.Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PPSafeDialogUtils.dismissDialogSafely(dialog);
                        try {
                            showCameraAction();
                        } catch (Exception e) {
                            PPToast.show("无法打开相机");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        PPSafeDialogUtils.dismissDialogSafely(dialog);
                        PPToast.show("摄像头权限没有开启，不能拍照");
                    }
                });
    }

    /**
     * Same pattern as getPhotoPermission's camera twin, but for storage. showCamera is read before
     * the request, so the picker offers its camera tile only if the camera permission was already
     * granted at that moment.
     */
    private void getPhotoPermission() {
        PPTopMessageDialog finalDialog = null;
        if (!PPPermission.isGranted(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            finalDialog = new PPTopMessageDialog(this);
            finalDialog.setMessage("向您获取相册的图片，帮助您发送对应的图片给对方。");
            PPSafeDialogUtils.showDialogSafely(finalDialog);
        }
        boolean showCamera = PPPermission.isGranted(this,android.Manifest.permission.CAMERA);
        PPTopMessageDialog dialog = finalDialog;
        PPPermission.with(this)
                .permission(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PPSafeDialogUtils.dismissDialogSafely(dialog);
                        addPictrue(showCamera);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        PPSafeDialogUtils.dismissDialogSafely(dialog);
                        if (permissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
                            showToast("您没有授权录音权限");
                        } else if (permissions.contains(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            showToast("您拒绝了读写权限");
                        }
                    }
                });
    }

    //当前聊天对象在官方支持列表中时隐藏右上角入口
    private void loadOfficialSupportList(){
        // The config content is a JSON array of ids. The chat id is convId when given, otherwise
        // identify. If it is listed, the "详细资料" button is made invisible; parse errors are caught
        // and printed. Called from buyerInfo after initTopBar may have created mRightView.
        PPParamSet.Param param = MonitorApi.createOfficialSupportListParam();

        mPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                AppConfigBean appConfig = (AppConfigBean) response.getData(param.getTag());
                if (appConfig == null || TextUtils.isEmpty(appConfig.getDataValue().getContent())){
                    return;
                }
                try {
                    String arrayValue = appConfig.getDataValue().getContent();
                    List<String> officialSupportList = new ArrayList<>();
                    JSONArray array = new JSONArray(arrayValue);
                    for (int i = 0; i < array.length(); i++) {
                        officialSupportList.add(array.getString(i));
                    }

                    String chatId;//当前聊天的Id
                    if (convId == null){
                        chatId = identify;
                    }else {
                        chatId = convId;
                    }
                    // 检查变量是否在数组中
                    if (officialSupportList.contains(chatId)) {
                        mRightView.setVisibility(View.INVISIBLE);
                    } else {
                        System.out.println(chatId+ " 不在数组中");
                    }
                } catch (Exception e) {
                    System.out.println(e + " error 数组中");
                }

            }
        });
    }

    /**
     * Appends the server's tip as a local hint bubble only when the request succeeds and the tip
     * is non-empty; nothing runs without identify.
     */
    private void loadImChatRiskCheck(){
        if (identify == null){
            return;
        }
        PPParamSet.Param param = MonitorApi.createImChatRiskCheckParam(identify);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                ImChatRiskModel imChatRiskModel = (ImChatRiskModel) response.getData(param.getTag());
                if (imChatRiskModel == null || TextUtils.isEmpty(imChatRiskModel.getTipContent())){
                    return;
                }
                riskMessage(imChatRiskModel.getTipContent());
            }
        });
    }

    /**
     * Input starts disabled. A status of 2 or 3 shows the server message in a dialog and leaves
     * input disabled. Any other status enables input unless the keyword response has already muted
     * the user. A failed request or a null model also leaves input disabled.
     */
    private void loadImChatUserStatus(){
        mChatInput.setEnabled(false,"");
        PPParamSet.Param param = MonitorApi.createImChatUserStatusParam();
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                PPIMErrorInfoModel pPiMErrorInfoModel = (PPIMErrorInfoModel) response.getData(param.getTag());
                if (pPiMErrorInfoModel == null){
                    return;
                }
                if (pPiMErrorInfoModel.getStatus() == 2 || pPiMErrorInfoModel.getStatus() == 3){
                    DefaultDialog dialog = new DefaultDialog(this);
                    dialog.setTitle("提示");
                    dialog.setMessage(pPiMErrorInfoModel.getMsg());
                    dialog.setOkButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                }else if (!mIsLimitSpeak) {
                    mChatInput.setEnabled(true);
                }
            }
        });
    }

    /**
     * The hint exists only in messageList; it is neither sent nor saved through the presenter, so
     * it is gone after the screen is reopened.
     */
    public void riskMessage(String riskMessage){
        ErrorHintMessage hintMessage = new ErrorHintMessage(riskMessage,null);
        messageList.add(hintMessage);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists come back in one request set. They go to the input bar and are cached per store
     * id, so the next open of a seller chat reads them from ChatQuickReplyManager.
     */
    private void loadQuickReplyInfo(){
        PPParamSet.Param paramQuickReplyInfoList = StoreSaasApi.createQuickReplyInfoListParam(null);
        PPParamSet.Param paramStoreBusinessCate = StoreSaasApi.createStoreBusinessCateParam();

        mPPRequest.excute(new PPParamSet(paramQuickReplyInfoList,paramStoreBusinessCate), response -> {
            if (!response.hasException()) {
                List<QuickReplyModel> quickReplyModelList = (List<QuickReplyModel>)response.getData(paramQuickReplyInfoList.getTag());
                List<QuickReplyTypeModel> quickReplyTypeModelList = (List<QuickReplyTypeModel>)response.getData(paramStoreBusinessCate.getTag());
                mChatInput.setQuickReplyData(quickReplyModelList,quickReplyTypeModelList);

                Store store = AccountManager.getInstance().getStore();
                if (store != null && store.getStoreId() != null){
                    String storeId = store.getStoreId();
                    ChatQuickReplyManager.getInstance().cacheQuickReplyListData(storeId,quickReplyModelList);
                    ChatQuickReplyManager.getInstance().cacheQuickReplyCateList(storeId,quickReplyTypeModelList);
                }

            }
        });
    }


    /**
     * The cache key changes each day and holds a comma-joined list of "userId_goodsId" pairs.
     * Example: with "u1_g7,u1_g9" stored, goods g7 is skipped, while g8 is appended as
     * "u1_g7,u1_g9,u1_g8" and sent.
     */
    private void sendGoodsInOnDay(){
        final String key = "im_send_goods"+DateUtils.todayString();
        final  String value = PPCache.getString(key);
        final String vullue = AccountManager.getInstance().getUser().getUserId()+"_"+mGoods.getGoodsdId();
        List<String> cacheValue = null;
        boolean isSend = true;
        if (value!=null&&!value.isEmpty()){
            cacheValue = new ArrayList<>(Arrays.asList(value.split(",")));
            for (String v:cacheValue){
                if (vullue.equals(v)){
                    isSend = false;
                    break;
                }
            }
        }
        if (isSend){
            if (cacheValue==null){
                cacheValue = new ArrayList<>();
            }
            cacheValue.add(vullue);
            PPCache.set(key,StringUtil.join(cacheValue,","));
            sendGoodsMessage(mGoods);
        }
    }

    /**
     * 上报群组用户信息，调试包下展示当前群成员
     */
    private  void updateGroupUser(){
        // Runs only for groups with a logged-in user. The member list is fetched and shown as a
        // toast only in debug builds, after the report request succeeds.
        if (TextUtils.isEmpty(mGroupId)) return;
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        MapServerValue params = new MapServerValue();
        params.addValue(UserServerApi.createRequest6539(user,mGroupId));
        requestUtil.post(ApiURLConfig.goodsUrl(),params,new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object>result = response.get();
                    if (result!=null){
                        if (PPBuildConfig.isDebug()){
                            // Requests members with filter 0 and a starting sequence of 0. A
                            // failure shows a toast saying the user has left the group; a success
                            // toasts the member count followed by one id per line.
                            V2TIMManager.getGroupManager().getGroupMemberList(mGroupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                                @Override
                                public void onError(int code, String msg) {
                                    PPToast.show(String.format("%s", "您已经退出了群聊"));
                                }

                                @Override
                                public void onSuccess(V2TIMGroupMemberInfoResult result) {
                                    List<V2TIMGroupMemberFullInfo> members = result.getMemberInfoList();
                                    if (ArrayUtil.isEmpty(members)) return;
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("目前群成员有 "+members.size());
                                    sb.append("\n");
                                    for (int i = 0; i < members.size(); i++) {
                                        sb.append("id:"+members.get(i).getUserID());
                                        sb.append("\n");
                                    }
                                    PPToast.show(sb.toString());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * isPhotoWhiteListUser becomes true only when the returned id list contains the current user.
     * An empty list, a null model or a failed request leaves the earlier value, initially false.
     */
    private void loadWhiteList(){
        PPParamSet.Param param = UserApi.createQrCodeVipList();
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                WhiteUserModel whiteUserModel = (WhiteUserModel) response.getData(param.getTag());
                User user = AccountManager.getInstance().getUser();
                if (user != null && whiteUserModel != null && !ArrayUtil.isEmpty(whiteUserModel.getUserIdList())){
                    isPhotoWhiteListUser = whiteUserModel.getUserIdList().contains(user.getUserId());
                }
            }
        });
    }

    //滚动逛逛商品
    private LinearLayout mStrollGoodsContainerLl;
    private LinearLayout mStrollGoodsLl;
    /**
     * Always inflates five equal-weight slots so the images keep the same width. Example: two
     * stroll goods fill slots 0 and 1, and slots 2 to 4 stay invisible. Goods beyond the fifth are
     * not shown.
     */
    @Deprecated
    private void initStrollGoodsView() {
        if (mChatInfo == null || mChatInfo.getStrollGoods() == null || mChatInfo.getStrollGoods().size() <= 0) {
            mStrollGoodsContainerLl.setVisibility(View.GONE);
            return;
        }

        List<Goods> showGoodsList = mChatInfo.getStrollGoods();
        mStrollGoodsLl.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View childrenView = LayoutInflater.from(this).inflate(R.layout.item_simpe_imageview_radus4, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mStrollGoodsLl.addView(childrenView, params);
            if (i < showGoodsList.size()) {
                Goods item = showGoodsList.get(i);
                SimpleDraweeView sdv = childrenView.findViewById(R.id.iv_cover);
                sdv.setImageURI(item.getDefaultImage().getImageSpec180());
                childrenView.setVisibility(View.VISIBLE);
            } else {
                childrenView.setVisibility(View.INVISIBLE);
            }
        }

        mStrollGoodsContainerLl.setVisibility(View.VISIBLE);
    }

    //获取群组聊天人员详情
    private void loadGroupUserInfo(ArrayList<String> userList){
        mChatPresenter.setGroupDeleteListener(new GroupNotExistsView() {
            @Override
            public void groupDelete() {
                PPToast.show("群组不存在");
                TencentChatActivity.this.finish();
            }
        });
        mChatPresenter.loadGroupUserInfo(mGroupId, userList, identify, new CallBack<ArrayList<BuyerInfo>>() {
            @Override
            public void onSuccess(ArrayList<BuyerInfo> buyerInfoList) {
                timUserProfiles.clear();
                if (!ArrayUtil.isEmpty(buyerInfoList)) {
                    timUserProfiles.addAll(buyerInfoList);
                    for (int ii = 0; ii < buyerInfoList.size(); ii++) {
                        BuyerInfo buyerInfo = buyerInfoList.get(ii);
                        loadedUserInfoMap.put(buyerInfo.getUserid(), buyerInfo);
                    }

                    if (mAdapter != null) {
                        mAdapter.setAllUserInfoMap(loadedUserInfoMap);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Membership is computed once, from identify as resolved in onCreate; it is not recomputed
     * later.
     */
    private void initWhiteList() {
        whiteList.add("11");
        whiteList.add("454685");
        whiteList.add("1000");
        whiteList.add("1042");

        isWhiteListUser = whiteList.contains(identify);
    }

    private void handlerviolation(){
        loadImRule();
    }

    //读取黑名单规则配置
    private void loadImRule() {
        BlackListConfigBean blackListConfigBean = BalckListUtils.getBlackListConfigBean();
        if (blackListConfigBean != null) {
            imBlackRule.setTypeText(blackListConfigBean.getFoulTextTotal());
            imBlackRule.setTypePic(blackListConfigBean.getPictureTotal());
            imBlackRule.setRepeatTextTotal(blackListConfigBean.getRepeatTextTotal());
            IMBlacklistManager.getInstance().setBlackRule(imBlackRule);
        }
    }

    /**
     * Request-code dispatch. Picked images and camera output are queued, and the queue handler
     * starts only when idle, so one image is processed at a time. The camera file check is delayed
     * 200 ms after the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE) {
            //返回图片资源界面
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    final ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList == null || pathList.size() == 0) {
                        return;
                    }
                    // Starting the handler only when idle keeps it from running two pipelines on
                    // one queue; the running pipeline drains newly added paths through checkNext.
                    mCheckPicQueue.addAll(pathList);
                    if (mCheckQrIdle){
                        mCheckQrHandler.sendEmptyMessage(0);
                        mCheckQrIdle = false;
                    }
                }
            }
        }else if (requestCode == CAMERA) {
            //拍照
            if (resultCode == RESULT_OK) {
                handler.postDelayed(() -> {
                    if (cameraFile != null && cameraFile.exists()) {
                        String path = cameraFile.getAbsolutePath();
                        mCheckPicQueue.add(path);
                        if (mCheckQrIdle){
                            mCheckQrHandler.sendEmptyMessage(0);
                            mCheckQrIdle = false;
                        }
                    }
                },200);
            }
        } else if (requestCode == GOODS){
            // Goods pickers are read from their data extras without checking resultCode; each
            // picked item is sent as its own goods message.
            if (data != null && data.hasExtra("goods_list")){
                ArrayList<Goods> list = ((ArrayList<Goods>)data.getSerializableExtra("goods_list"));
                if (list == null || list.size()==0){
                    return;
                }
                for (int i=0;i<list.size();i++){
                    sendGoodsMessage(list.get(i));
                }
            }
        } else if (requestCode == REQUEST_CODE_GOODS_SELECT) {
            if (data != null && data.hasExtra("result_data")) {
                List<Goods> goodsList = (ArrayList<Goods>) data.getSerializableExtra("result_data");
                if (goodsList == null || goodsList.size() == 0) {
                    return;
                }
                for (int i = 0; i < goodsList.size(); i++) {
                    sendGoodsMessage(goodsList.get(i));
                }
            }
        } else if (requestCode == QUICK_SPEEDY) {
            // A chosen quick reply is sent as plain text through sendMessage, so it passes the
            // same blacklist analysis as typed text.
            if (resultCode == RESULT_OK && data != null){
                ChatSpeedyReply chatSpeedyReply = (ChatSpeedyReply) data.getSerializableExtra("Chat_Speedy_Reply");
                if (chatSpeedyReply != null) {
                    TextMessage msg = new TextMessage(chatSpeedyReply.getContent());
                    sendMessage(msg, identify);
                }
            }
        } else {
            // Reached by the long-press menu (request code 1). The position comes from the menu
            // intent; copy applies only to the two message types tested below, which are then
            // handled as TextMessage.
            switch (resultCode) {
                case RESULT_CODE_COPY: // 复制消息
                    int position = data.getIntExtra("position", -1);
                    com.galvito.pilaipiwang.tencent.model.Message entity = messageList.get(position);
                    int type = entity.getMessageType();
                    boolean isCopy = type == 0 || type == 1;
                    if (isCopy) {
                        TextMessage textMessage = (TextMessage) entity;
                        clipboard.setText(textMessage.getStrMessage());
                        PPToast.show("已复制");
                    }
                    break;
                case RESULT_CODE_DELETE: // 删除消息
                    int position2 = data.getIntExtra("position", -1);
                    // The message's own remove() runs before it leaves the list, so both the
                    // stored message and the bubble are removed.
                    messageList.get(position2).remove();
                    messageList.remove(position2);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    //重试或是多次发送可以直接调用
    private void sendGoodsMessage(Goods goods){
        TransferGoodsMessage message = new TransferGoodsMessage(goods);
        GoodsMessage gm = new GoodsMessage(message);


        mChatPresenter.sendMessage(gm, this, null);




        if (mChatInfo!=null && mChatInfo.getType()!= null && mChatInfo.getType() == ChatInfo.IMType.C2C)
        {
            PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.CREATE_SINGLE_IM_CHAT, new TypeToken<ResultData<Boolean>>() {
            }.getType());
            javaParam.put("toUserId", identify);
            PPParamSet javaParamSet = new PPParamSet(javaParam);

            mPPRequest.excute(javaParamSet, new IPPApiListener() {
                @Override
                public void onResponse(PPResponse response) {

                }
            });
        }

    }

    /**
     * The path is always the head of mCheckPicQueue. A missing or empty file, or one above 10 *
     * 1024 * 1024 = 10,485,760 bytes, is dropped with a toast through checkNext; otherwise it is
     * uploaded and continues in scanQrCodeByApi.
     */
    private void sendImageMessage(final String path) {
        File file = new File(path);
        if (file == null || !file.exists() || file.length() <= 0) {
            PPToast.show(">文件不存在，发送失败");
            checkNext();
            return;
        }

        if (file.length() > 10 * 1024 * 1024) {
            PPToast.show("图片过大，发送失败");
            checkNext();
            return;
        }
        uploadCheckImage(file);
    }

    /**
     * The head of the queue is the image in flight, so it is popped only after that image
     * finishes. If more remain, the next one starts with message 0; otherwise the pipeline is
     * marked idle for onActivityResult.
     */
    private void checkNext(){
        if(mCheckPicQueue.size() > 0){
            mCheckPicQueue.pop();
            if (mCheckPicQueue.size() > 0){
                mCheckQrHandler.sendEmptyMessage(0);
            }else {
                mCheckQrIdle = true;
            }
        }
    }

    /**
     * The upload result is not returned here; UploadCheckImageManager posts an
     * UploadCheckImageMessage that scanQrCodeByApi receives.
     */
    private void uploadCheckImage(File file){
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            UploadCheckImageManager.getInstance().startUploadImage(getApplicationContext(), file, user.getNickname(), null, 1);
        }
    }

    /**
     * Runs on the main thread for each upload result. Whitelisted users send the queued local path
     * right away. Others have the uploaded URL checked for QR codes: a request failure or a
     * negative result sends the image, and a positive result starts violation polling with message
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanQrCodeByApi(UploadCheckImageMessage message) {
        if (message != null && message.data != null && message.type == UploadCheckImageMessage.UPLOAD_IMAGE_URL) {
            if (isPhotoWhiteListUser){
                String path = mCheckPicQueue.peek();
                sendMessage(new ImageMessage(path,false),identify);
                checkNext();
            }else {
                // The path sent for the QR check is everything after the first occurrence of "com"
                // in the uploaded URL.
                int index = message.data.indexOf("com");
                PPParamSet.Param param = MonitorApi.createCheckQrCode(message.data.substring(index + 3));
                mPPRequest.excute(new PPParamSet(param),response -> {
                    // The image is sent from its local path at the head of the queue, not from the
                    // uploaded URL.
                    String path = mCheckPicQueue.peek();
                    if (response.hasException()){
                        sendMessage(new ImageMessage(path,false),identify);
                        checkNext();
                    }else {
                        ResultData<Boolean> checkResult = (ResultData<Boolean>)response.getData(param.getTag());
                        if (checkResult != null && checkResult.getResult()){//检测到二维码
                            mCheckQrCount = 0;
                            mCheckQrHandler.sendEmptyMessageDelayed(1,200);
                        }else {
                            sendMessage(new ImageMessage(path,false),identify);
                            checkNext();
                        }
                    }
                });
            }
        }
    }

    /**
     * Number of violation-status requests made for the current image; it is reset to 0 when a QR
     * code is detected.
     */
    private int mCheckQrCount = 0;
    /**
     * True when no image is being processed; onActivityResult checks it before starting the
     * handler, and checkNext sets it back when the queue empties.
     */
    private boolean mCheckQrIdle = true;
    private LinkedList<String> mCheckPicQueue = new LinkedList<>();
    /**
     * Created on the main thread, so it runs there. Message 0 processes the queue head; message 1
     * polls the violation status of a QR-flagged image.
     */
    private Handler mCheckQrHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String path = mCheckPicQueue.peek();
            switch (msg.what){
                case 0:{
                    if (path != null){
                        sendImageMessage(path);
                        // The repeat count is updated only when the head is the last queued item.
                        // With three images picked, only the third is counted, so one batch counts
                        // as one repeat.
                        if (mCheckPicQueue.size() == 1){
                            contrastMessage(path,REASONTYPE_IMAGE);
                        }
                    }
                }
                break;
                case 1:{
                    // Polling is capped. Each reply raises the count and status "0" schedules
                    // another poll 200 ms later, so at most five requests are made; once the count
                    // reaches 5, the image is sent without further checks.
                    if (mCheckQrCount < 5) {
                        PPParamSet.Param param = MonitorApi.createCheckUserViolations();
                        mPPRequest.excute(new PPParamSet(param), response -> {
                            ++mCheckQrCount;
                            if (response.hasException()) {
                                ImageMessage message = new ImageMessage(path, false);
                                TencentChatActivity.this.sendMessage(message, identify);
                                checkNext();
                            } else {
                                EnquiryItemBean checkUserViolationsModel = (EnquiryItemBean) response.getData(param.getTag());
                                if (checkUserViolationsModel != null) {
                                    switch ( checkUserViolationsModel.getStatus()) {
                                        case "0":
                                            mCheckQrHandler.sendEmptyMessageDelayed(1, 200);
                                            break;
                                        case "1": {
                                            com.galvito.pilaipiwang.tencent.model.Message fileMessage = new ImageMessage(path,false);
                                            User user = AccountManager.getInstance().getUser();
                                            // For a user flagged as harassing who is not
                                            // whitelisted, the image is saved locally and shown in
                                            // the list instead of passing through sendMessage.
                                            if (user != null && user.isHarass() && !isWhiteListUser){
                                                mChatPresenter.saveMessage(fileMessage.getV2Message(),mUser.getUserId());
                                                messageList.add(fileMessage);
                                                mAdapter.notifyDataSetChanged();
                                                checkNext();
                                                break;
                                            }
                                            TencentChatActivity.this.sendMessage(fileMessage, identify);
                                            checkNext();
                                        }
                                        break;
                                        case "2":
                                            //不能发送
                                            ExtensionsKt.toast("不能发送违规图片，请重新选择");
                                            checkNext();
                                            break;
                                        case "3":
                                            //封号,退出
                                            AccountManager.getInstance().logout();
                                            TCLoginMgr.getInstance().logout();
                                            break;
                                        default:
                                    }
                                } else {
                                    ImageMessage fileMessage = new ImageMessage(path, false);
                                    TencentChatActivity.this.sendMessage(fileMessage, identify);
                                    checkNext();
                                }
                            }
                        });
                    }else {
                        ImageMessage fileMessage = new ImageMessage(path, false);
                        TencentChatActivity.this.sendMessage(fileMessage, identify);
                        checkNext();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Name, label and remark clicks open the label editor only when the logged-in store is
        // this chat's seller. The goods button sends only when the user is not flagged as
        // harassing, and then hides the goods bar.
        switch (v.getId()){
            case R.id.btn_send_goods_url:
                if (!AccountManager.getInstance().getUser().isHarass()) {
                    sendGoodsMessage(mGoods);
                    goodsInfoLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_chat_user_name:
            case R.id.iv_user_label:
            case R.id.tv_user_remark:
                Store store = AccountManager.getInstance().getStore();
                if (store != null && store.getStoreId().equals(imStoreId)){
                    onShowUserLabelDialog();
                }
                break;
            case R.id.ll_stroll_goods_container:
                //跳转商品列表
                if (mChatInfo != null && mChatInfo.getStrollGoods()!=null && mChatInfo.getStrollGoods() instanceof ArrayList) {
                    startActivityForResult(RecommendListActivity.getIntent(this, null , (ArrayList<Goods>) mChatInfo.getStrollGoods()), REQUEST_CODE_GOODS_SELECT);
                }
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the label icon, plus the remark when it is non-empty, only on the seller's own chats,
     * and stores both values as the dialog's current state. In every other chat, both views are
     * hidden.
     */
    private void onShowUserLabelData(Integer userLabel,String remark){
        Store store = AccountManager.getInstance().getStore();
        if (store != null && store.getStoreId().equals(imStoreId)){
            mUserLabel = userLabel;
            mUserRemark = remark;
            mIvUserLabel.setVisibility(View.VISIBLE);
            mIvUserLabel.setImageResource(IMImgResourceUtils.getUserIMLabel(userLabel));
            if (!TextUtils.isEmpty(remark)){
                mTvUserRemark.setVisibility(View.VISIBLE);
                mTvUserRemark.setText(remark);
            }else {
                mTvUserRemark.setVisibility(View.GONE);
            }
        }else {
            mTvUserRemark.setVisibility(View.GONE);
            mIvUserLabel.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog opens with the current remark and label; on confirm, onSetUserLabel saves them to
     * the server.
     */
    private void onShowUserLabelDialog(){
        UserIMLabelDialog labelDialog = new UserIMLabelDialog(this);
        labelDialog.setData(mUserRemark,mUserLabel);
        labelDialog.setOnConfirmListener((imUserLabel, remark) -> {
            onSetUserLabel(imUserLabel,remark);
        });
        labelDialog.show();
    }

    /**
     * Only after the server confirms true: the header is updated, and if a peer profile is cached,
     * the new remark and label are written into it and persisted through SaveBuyerInfo on RxUtil.
     * Without a cached profile, only the header changes.
     */
    private void onSetUserLabel(int userLabel,String remark){
        PPParamSet.Param param = UserApi.createUserLabelOrRemark(identify,remark,userLabel);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                ResultData<Boolean> data = (ResultData<Boolean>)response.getData(param.getTag());
                if (data != null && data.getResult()){
                    PPToast.show("保存成功");
                    onShowUserLabelData(userLabel,remark);
                    ArrayList<BuyerInfo> list = new ArrayList<>();
                    BuyerInfo buyerInfo = getBuyerInfo();
                    if (buyerInfo != null){
                        buyerInfo.setRemark(remark);
                        buyerInfo.setUserLabel(userLabel);
                        list.add(buyerInfo);
                        RxUtil.execute(new TencentChatPresenter.SaveBuyerInfo(list));
                    }
                }
            }
        });
    }

    @Override
    public void showMessage(V2TIMMessage imMessage) {
        if (imMessage == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
        } else {
            com.galvito.pilaipiwang.tencent.model.Message message = MessageFactory.getV2Message(imMessage);

            if (message != null) {
                if (message instanceof CustomMessage) {
                    CustomMessage.Type type = ((CustomMessage) message).getType();
                    switch (type) {
                        case PURCHASE:
                            break;
                    }
                } else if(message instanceof GroupTipsMeesage) {
                    return;
                }  else {
                    if (messageList.size() == 0) {
                        // The first message in an empty list is compared with null for its time
                        // flag.
                        message.setHasTime((V2TIMMessage) null);
                    } else {
                        message.setHasTime(messageList.get(messageList.size() - 1).getV2Message());
                    }
                    messageList.add(message);
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getCount() > 0) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }
            }
        }
    }



    @Override
    public void quickReply() {
        Intent intent = new Intent(this, ChatSpeedyReplyActivity.class);
        startActivityForResult(intent, QUICK_SPEEDY);
    }

    @Override
    public void showMessage(List<V2TIMMessage> timMessages) {
        // Counts the entries inserted by this page. It is then used as the scroll position, so
        // after a pull-to-refresh the view stays on the entry that was on top before.
        int index = 0;
        isLoadData = true;
        int size = timMessages.size();
        User user = AccountManager.getInstance().getUser();

        senderList = new ArrayList<>();

        boolean hasX = false;
        for (int i = 0; i < size; i++) {
            V2TIMMessage timMessage = timMessages.get(i);
            if (timMessage == null) continue;
            // Messages with a deleted status are left out entirely.
            if (timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                continue;
            }
            com.galvito.pilaipiwang.tencent.model.Message message = MessageFactory.getV2Message(timMessage);

            // In a group where the user is the seller, text from the AI customer-service sender is
            // drawn on the user's own side.
            if(V2ImUtil.isAiCustomerService(timMessage.getSender())&&(V2ImUtil.isGroupSeller(mGroupId))&&message instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message;
                textMessage.setSelf(true);
            }
            if (message != null) {
                // Revoked messages are replaced by a WithdrawMessge placeholder at the same
                // relative position; the placeholder still counts toward index.
                if (timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {//已撤回
                    WithdrawMessge withdrawMessge = new WithdrawMessge(timMessage);
                    messageList.add(0, withdrawMessge);
                    index++;
                    continue;
                } else if (message instanceof GroupTipsMeesage) {
                    continue;
                } else if (message instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) message;
                    // Typing indicators and invalid custom messages are not displayed.
                    if (customMessage.getType() == CustomMessage.Type.TYPING ||
                            customMessage.getType() == CustomMessage.Type.INVALID) {//对方正在输入←-不显示;
                        continue;
                    }

                }


                index++;
                if (i != timMessages.size() - 1) {
                    message.setHasTime(timMessages.get(i + 1));
                    messageList.add(0,message);
                } else {
                    message.setHasTime((V2TIMMessage) null);
                    messageList.add(0,message);
                }

                // hasX records whether anyone other than the current user has spoken in this page;
                // it is one condition for the warm prompt.
                if (user != null&& !timMessage.getSender().equals(user.getUserId())) {
                    hasX = true;
                }
                if (message.getMessageType() == com.galvito.pilaipiwang.tencent.model.Message.MESSAGE_TYPE_HINT_ERROR) {
                    hasErrorMsg = true;
                }
                String sender = timMessage.getSender();
                // Collects each new sender once, skipping those whose profiles are already loaded,
                // so loadGroupUserInfo only asks for missing profiles.
                if (!TextUtils.isEmpty(sender) && !loadedUserInfoMap.containsKey(sender) && !senderList.contains(sender)) {
                    senderList.add(sender);
                }
            }
        }
         // The peer is always requested when not yet loaded, even if they sent nothing in this
         // page.
         if (!loadedUserInfoMap.containsKey(identify)&&!senderList.contains(identify))
             senderList.add(identify);
         loadGroupUserInfo(senderList);
        // Warm prompt conditions: this is not a pull-to-refresh, the peer has spoken, the page has
        // fewer than 3 messages, the user's store is open, and no hint exists yet. Example: a
        // first load of 2 messages with one from the peer, opened by a store owner, appends the
        // hint once.
        if (!isRefreshing && hasX && size < 3 && user.isOpenStore() && !hasErrorMsg) {//温馨提示
            hasErrorMsg = true;
            warmPromptMessage(user);
        }
        mAdapter.notifyDataSetChanged();
        if (isRefreshing) {
            isRefreshing = false;
            mRefreshLayout.setRefreshing(false);
        }
        // Evaluation is short-circuited, so addAotuReply runs only while no auto-reply bubble
        // exists. If it appends one and this page added entries, the list scrolls to the bottom
        // bubble; otherwise it scrolls to index.
        int selectPosition = !isAutoReply && addAotuReply() && index != 0 ? messageList.size() - 1 : index;
        mListView.setSelection(selectPosition);
        // A non-empty screen combined with an empty page means the history is exhausted.
        if (messageList.size() != 0 && (timMessages == null || timMessages.size() == 0)) {
            PPToast.show("已没有更多聊天记录");
        }
        // The greeting is local only (marked not-sent) and appears only when nothing at all is
        // displayed.
        if (!TextUtils.isEmpty(welcomeString)&&messageList.size() == 0) {
            TextMessage message = new TextMessage(welcomeString);
            message.setNotSend(true);
            messageList.add(message);
            mAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessageDelayed(REFRESH, 100);

    }

    /**
     * 温馨提示
     */
    private void warmPromptMessage(User user) {
        ErrorHintMessage message = new ErrorHintMessage(getString(R.string.im_pay_money_hint), null);
        messageList.add(message);
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createCustomMessage(message.createCustomElem());
        mChatPresenter.saveMessage(timMessage,user.getUserId());
    }

    /**
     * Returns false for the seller's own chats and when the cached auto-reply config is missing or
     * out of its time window. It always starts loading the question list first. On success, a
     * local-only bubble is appended whose question taps send the question, then the answer 2 s
     * later.
     */
    private boolean addAotuReply() {
        Store store = AccountManager.getInstance().getStore();
        if (store != null && store.getStoreId().equals(imStoreId)){
            return false;
        }
        checkLoadQuestionInfo(identify);
        if(imAutoReply!=null) {
            // The four time fields are joined as start-end; for example, values 9, 0, 18 and 30
            // give "9:0-18:30", which is checked against the current time formatted as "HH:mm".
            boolean isTime = com.sydato.ppbase.utils.DateUtils.isInTime(String.format("%s:%s-%s:%s", imAutoReply.getStartHour(), imAutoReply.getStartMin(), imAutoReply.getEndHour(), imAutoReply.getEndMin()), DateUtils.dateToString(new Date(System.currentTimeMillis()), "HH:mm"));
            if (!isTime) return false;
            mAutoReplyMessage = V2TIMManager.getMessageManager().createTextMessage(imAutoReply.getContent());
            autoMessage = new TextMessage(mAutoReplyMessage);
            autoMessage.setStoreId(storeId);//设置storeid
            autoMessage.setGroupId(mGroupId);
            autoMessage.setSelf(false);
            autoMessage.setNotSend(true);
            autoMessage.setOnSelectQuestionListener(new TextMessage.OnSelectQuestionListener() {
                @Override
                public void onSelectQuestion(Question question) {
                    sendTextMsg(question.getQuestion());
                    mSendQuestionRunable = new SendQuestionRunable(question);
                    handler.postDelayed(mSendQuestionRunable, 2000);
                    BuyerInfo buyerInfo = getBuyerInfo();
                    if (null != buyerInfo) {
                        SensorsDataUtil.trackAutoResponseClk(buyerInfo.getStoreName(), buyerInfo.getStoreId(), question.getQuestion(), question.getQuestionId());
                    }
                }
            });
            messageList.add(autoMessage);
            mAdapter.notifyDataSetChanged();
            isAutoReply = true;
            return true;
        }
        return false;
    }

    private TextMessage autoMessage;
    private V2TIMMessage mAutoReplyMessage;
    private ImAutoReply imAutoReply;
    /**
     * True when the auto-reply config was not in ACache, so the 21009 command was added to the
     * request and its result must be parsed and cached.
     */
    private boolean hasRequest21009;

    /**
     * Reads welcome questions for identify from the local database and attaches them to the
     * auto-reply bubble; nothing is shown if the bubble has not been created yet.
     */
    private void loadWecome() {
        QuestionDB.loadWecomeQuestion(identify, new QueryResult<List<Question>>() {
            @Override
            public void onResult(List<Question> questionList) {
                if (questionList != null) {
                    wecomeList.clear();
                    wecomeList.addAll(questionList);
                    if (wecomeList.size() > 0 && autoMessage != null) {
                        autoMessage.setQuestions(wecomeList);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(messageList.size() - 1);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void sendImage() {
        // A non-empty reply from disableSendMsg is a reason to block sending; it is shown as a
        // toast and no permission is requested.
        String resp = WeChatKeyWord.disableSendMsg(this, mUser.getUserId());
        if (!TextUtils.isEmpty(resp)) {
            PPToast.show(resp);
            return;
        }
        getPhotoPermission();
    }

    /**
     * Opens the image picker with a limit of 9 images; the chosen paths return under
     * "select_result" to the IMAGE branch of onActivityResult.
     */
    private void addPictrue(boolean showCamera) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, IMAGE);
    }

    @Override
    public void sendPhoto() {
        // Blocked the same way as sendImage, and additionally requires writable external storage
        // for the photo file.
        String resp = WeChatKeyWord.disableSendMsg(this, mUser.getUserId());
        if (!TextUtils.isEmpty(resp)) {
            PPToast.show(resp);
            return;
        }
        if (!FileUtil.isExternalStorgeWritable()) {
            PPToast.show(getResources().getString(R.string.sd_card_does_not_exist));
            return;
        }
        getCameraPermission();
    }

    /**
     * On API 23 and above, the output file is shared through FileProvider with the package name as
     * the authority, which must match the provider declared for this app; older versions pass a
     * file Uri. IOException from creating the temp file reaches getCameraPermission's catch.
     */
    private void showCameraAction() throws IOException {
        // 跳转到系统照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = FileUtils.createTmpFile(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//当前SDK版本是否大于等于23（6.0对应的API版本）
            Uri uri = FileProvider.getUriForFile(this
                    , getApplicationContext().getPackageName(), cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Sends the text without the URL check and the stored-question lookup that realSendTextMessage
     * performs.
     */
    private void sendTextMsg(String text) {
        TextMessage message = new TextMessage(text);
        sendMessage(message, identify);
    }

    @Override
    public void sendText(String msg) {

        if (TextUtils.isEmpty(msg)) {
            msg = mChatInput.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                return;
            }
        }

        if (isWhiteListUser) {
            sendTextMessage(msg);
            return;
        }

        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        sendTextMessage(msg);
    }

    /**
     * If the text contains a URL, a link longer than 200 characters is rejected and any other link
     * is checked by the server first; text is sent only when the link is not flagged. Text without
     * a URL is sent directly.
     */
    private void sendTextMessage(String msg) {
        String urlString = StringUtil.getUrlString(msg);
        if (!TextUtils.isEmpty(urlString)) {
            if (urlString.length()>200){
                PPToast.show("输入链接过长");
                return;
            }
            checkUrlSecurity(urlString, isErgent -> {
                if (isErgent) {
                    PPToast.show("该链接存在风险，不支持发送");
                } else {
                    realSendTextMessage(msg);
                }
            });
        } else {
            realSendTextMessage(msg);
        }
    }

    /**
     * After sending, the text is matched against this peer's stored questions; a match schedules
     * the answer 2 s later. The input is cleared right away, without waiting for the lookup.
     */
    private void realSendTextMessage(String msg) {
        sendMessage(new TextMessage(msg), identify);
        QuestionDB.queryByStoidAndText(identify, msg, new QueryResult<Question>() {
            @Override
            public void onResult(Question question) {
                if (question != null) {
                    mSendQuestionRunable = new SendQuestionRunable(question);
                    handler.postDelayed(mSendQuestionRunable, 2000);
                }
            }

            @Override
            public void onComplete() {

            }
        });

        mChatInput.setText("");
    }


    /**
     * Shows a loading dialog and POSTs the link, adding the device id when one is available. The
     * listener runs only when the reply carries data; errors are shown as toasts, and the dialog
     * is dismissed in every reply case.
     */
    private void checkUrlSecurity(String urlStr, final IPPBoolParamListener listener) {
        if (AccountManager.getInstance().getUser() == null) {

            PPToast.show("请重新登录");
            return;
        }

        showLoadingDialog("发送中...", false, false);
        PPRequest request = new PPRequest();

        PPParamSet.JavaParam jpm = new PPParamSet.JavaParam(JavaUrl.whetherShielding, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        jpm.put("linkAddress", urlStr);
        String deviceId = PPDeviceUtil.getIMEI(this);
        if (!TextUtils.isEmpty(deviceId)) {
            jpm.put("deviceId", deviceId);
        }
        jpm.method(PPParamSet.Method.POST);

        PPParamSet paramset = new PPParamSet(jpm);
        request.excute(paramset, response -> {
            if (response.hasException()) {
                String errMsg = response.getHeadExceptionMsg();
                PPToast.show(errMsg);
            } else {
                ResultData<Boolean> resultData = (ResultData<Boolean>) response.getData(JavaUrl.whetherShielding);
                if (resultData != null) {
                    boolean isErgent = resultData.getResult();
                    listener.onCallback(isErgent);

                } else {
                    PPToast.show("获取数据失败");
                }
            }

            dismissLoadingDialog();
        });

    }

    /**
     * Creates a text message that is saved to local storage and shown, but never passed to the
     * presenter's send call.
     */
    private void sendEmptyMessage(String msg) {
        if (mUser == null) return;
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createTextMessage(msg.trim());
        TextMessage message = new TextMessage(timMessage);
        mChatPresenter.saveMessage(timMessage,mUser.getUserId());
        messageList.add(message);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendQuestion(Question question) {
        mChatInput.setText("");
        sendTextMsg(question.getQuestion());
        mSendQuestionRunable = new SendQuestionRunable(question);
        handler.postDelayed(mSendQuestionRunable, 2000);
    }

    @Override
    public void onMessageRevoked(String msgId){
        if (msgId == null || messageList == null){
            return;
        }
        for (int i=0;i<messageList.size();i++){
            com.galvito.pilaipiwang.tencent.model.Message item = messageList.get(i);
            V2TIMMessage v2TIMMessage = item.getV2Message();
            if (v2TIMMessage != null && msgId.equals(v2TIMMessage.getMsgID())){
                messageList.remove(i);
                WithdrawMessge withdrawMessge = new WithdrawMessge(v2TIMMessage);
                messageList.add(i,withdrawMessge);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * True when the logged-in store's id equals imStoreId, whether the chat is a group or a single
     * chat.
     */
    private boolean checkIsGroupAndSelfStore(){
        Store store = AccountManager.getInstance().getStore();
        if (store != null && store.getStoreId().equals(imStoreId)) {
            return true;
        }
        return false;
    }

    /**
     * Seller id of the chat: identify for a single chat, or the seller part of the group id for a
     * group. Many seller-only features compare it with the logged-in store id.
     */
    private String imStoreId;//群标记用过的卖家


    /**
     * 获取禁言状态、敏感词及自动回复配置
     */
    private void loadWeChatKeyword() {
        MapServerValue param = new MapServerValue();
        param.addValue(StoreServerApi.checkBlackList44448(identify));
        String cacheKeywordKey = getCacheKey();
        if (!TextUtils.isEmpty(cacheKeywordKey)) {
            imAutoReply = (ImAutoReply) ACache.get(this).getAsObject(cacheKeywordKey);
        }
        if (imAutoReply == null) {
            ServerValue value = new ServerValue();
            value.setCmd("21009");
            value.addParam("user_id", identify);
            param.addValue(value);
            hasRequest21009 = true;
        } else {
            hasRequest21009 = false;
        }
        PPLog.d(TAG,"addAotuReply loadWeChatKeyword: " + imAutoReply);
        mServerApi.getPushGoodsInfoGoodsUrl(param, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> apiResponse) {
                if (!apiResponse.hasError()) {
                    ParseJson parseJson = apiResponse.get();
                    UserBlackInfo blackInfo = parseJson.get("44448", UserBlackInfo.class);
                    boolean isLimitSpeak = blackInfo != null && blackInfo.getForbidIm() > 0;
                    if (isLimitSpeak) {
                        mIsLimitSpeak = true;
                        mChatInput.setEnabled(false);
                        return;
                    }
                    ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> words2 = BalckListUtils.getBalckListName();
                    words.clear();
                    if (words2 != null) {
                        words.addAll(words2);
                    }
                    if (hasRequest21009) {
                        imAutoReply = parseJson.get("21009", ImAutoReply.class);
                        String key = getCacheKey();
                        if (imAutoReply != null && !TextUtils.isEmpty(key)) {
                            // The expiry is 6 * 60 * 60 = 21,600 seconds; a successful parse also
                            // tries to append the auto-reply bubble if none exists yet.
                            ACache.get(TencentChatActivity.this).put(key, imAutoReply, 6 * 60 * 60);//缓存6小时

                            if (!isAutoReply) {
                                isAutoReply = addAotuReply();
                                if (isAutoReply) mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * One cache entry per peer; for example, identify "123" gives "im_auto_cache_123".
     */
    private String getCacheKey() {
        return String.format("im_auto_cache_%s", identify);
    }

    /**
     * Keyword and message are both lowercased, so the match ignores case. Without a keyword match,
     * the phone-number check decides.
     */
    private boolean hasWxString(String msg) {
        // An empty keyword list only starts an asynchronous reload; this call still loops over the
        // current, empty list.
        if (ArrayUtil.isEmpty(words)) {
            getAllSensitiveWords();
        }
        for (int i = 0; i < words.size(); i++) {
            if (msg.toLowerCase().indexOf(words.get(i).getKeyword().toLowerCase()) != -1) {
                return true;
            }
        }
        String phone = VerifyUtil.findCountNum(11, msg);
        if (!TextUtils.isEmpty(phone)) {
            return VerifyUtil.isPhoneNumberValid(phone);
        }
        return false;
    }

    /* 从后台加载敏感词 */
    private void getAllSensitiveWords() {
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.blackList, new TypeToken<ArrayList<String>>() {
        }.getType());
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("currentTime", String.valueOf(DateUtils.getTimestamp()));
        PPParamSet paramSet = new PPParamSet(javaParam);
        request.excute(paramSet, new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (!response.hasException()) {
                    ArrayList<String> result = (ArrayList<String>) response.getData(JavaUrl.blackList);
                    if (!ArrayUtil.isEmpty(result)) {
                        BalckListUtils.setBalckListName(result);
                        ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> words2 = BalckListUtils.getBalckListName();
                        words.clear();
                        if (words2 != null) {
                            words.addAll(words2);
                        }
                    }
                }
            }
        });
    }

    private void addQuestionMessage(Question question) {
        // Reports the chosen question to the server (the reply is ignored), then sends a custom
        // message built from the question and storeId through the presenter's auto-reply path. The
        // message is not appended to messageList here.
        int storeType = TextUtils.isEmpty(mGroupId) ? 1 : 2;//1是单聊，2是群
        PPParamSet.Param param = IMApi.createAutoReplyParam(mGroupId, question.getQuestionId(), storeId, storeType);
        mPPRequest.excute(new PPParamSet(param), response -> {
        });
        JSONObject customParam = TextMessage.createCustomQuestion(question, storeId);
        V2TIMMessage customTIMMessage = V2TIMManager.getMessageManager().createCustomMessage(customParam.toString().getBytes());
        TextMessage customMessage = new TextMessage(customTIMMessage);
        mChatPresenter.sendAutoReplyMessage(customMessage.getV2Message());
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(messageList.size() - 1);
    }

    @Override
    public void sendGoods() {
        Store store = AccountManager.getInstance().getStore();
        User user = AccountManager.getInstance().getUser();
        if (store != null) {
            if (store != null && store.getState() == Store.STORE_TYPE_OPEN) {//店铺已开启
                startActivityForResult(AddGoodsListActivity.getIntent(this, true, 2, user.isSubAccount() ? user.getUserId() : null), GOODS);
            } else {
                PPToast.show("您的店铺尚未开启");
            }

        } else {
            PPToast.show("您还没开启店铺");
        }
    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void startSendVoice() {
        if (MediaUtil.getInstance().isPlaying()) {
            MediaUtil.getInstance().pause();
            MediaUtil.getInstance().stopListener();
        }
        recorder.startRecording();
    }


    @Override
    public void endSendVoice() {
        User user = AccountManager.getInstance().getUser();
        recorder.stopRecording();
        if (recorder.getTimeInterval() < 1) {
            PPToast.show("录音过短，请重试");
        } else {
            com.galvito.pilaipiwang.tencent.model.Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFileName());
            if (user != null && user.isHarass() && !isWhiteListUser){
                mChatPresenter.saveMessage(message.getV2Message(),mUser.getUserId());
                messageList.add(message);
                mAdapter.notifyDataSetChanged();
                return;
            }
            sendMessage(message, identify);
        }
    }

    @Override
    public void sending() {

    }

    private boolean isRefreshing;

    @Override
    public void onRefresh() {
        isRefreshing = true;
        mChatPresenter.getV2MessageList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the conversation read whenever the screen leaves the foreground.
        if(mChatPresenter!=null) {
            mChatPresenter.readMessages();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed work is removed so queued runnables do not touch views after
        // destruction; the presenter is unregistered and the tracked requests are cancelled.
        super.onDestroy();
        handler.removeMessages(REFRESH);
        if (mChatPresenter != null)
            mChatPresenter.unregister();
        if (mSendQuestionRunable != null)
            handler.removeCallbacks(mSendQuestionRunable);
        if (requestUtil != null) requestUtil.cancel();
        if (mPPRequest != null) mPPRequest.cancel();
        mCheckQrHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoticon or more-options panel instead of leaving.
        if (mChatInput.isShowEmoticons() || mChatInput.isShowMoreOptionLayout()) {
            mChatInput.hideEmoticons();
            mChatInput.hideMoreOptionLayout();
        } else {
            super.onBackPressed();
        }
    }
    private PUIMultiStatesLayout mMultiStatusLayout;
    /**
     * The loading layout stays up until one of loadAllWord's database loads completes while the
     * activity is resumed.
     */
    private void initView() {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mMultiStatusLayout.showLoadingLayout();
        mListView = findViewById(R.id.tencent_im_list);
        goodsInfoLayout = findViewById(R.id.goods_layout);
        goodsInfoLayout.setVisibility(View.GONE);
        mChatInput = findViewById(R.id.chat_input_layout);
        mRefreshLayout = findViewById(R.id.tencent_chat_swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mChatInput.setChatView(this);
        mStrollGoodsContainerLl = findViewById(R.id.ll_stroll_goods_container);
        mStrollGoodsContainerLl.setOnClickListener(this);
        mStrollGoodsLl = findViewById(R.id.ll_stroll_goods);
        mTvUserRemark = findViewById(R.id.tv_user_remark);
        mTvUserRemark.setOnClickListener(this);
    }

    private SwipeRefreshLayout mRefreshLayout;

    private void initData() {
        // The adapter receives the messageList reference itself, which is why every mutation
        // elsewhere is followed by notifyDataSetChanged.
        mAdapter = new ChatAdapter(this, messageList);
        mListView.setAdapter(mAdapter);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mAdapter.setShowRecord(hideKey);
        mAdapter.setOnTextLongClickListener(new ChatAdapter.OnTextLongClickListener() {
            @Override
            public void onLongClick(View view) {
                // The view tag holds the row position. The menu is started with request code 1,
                // and its copy or delete result is applied to messageList at that position.
                int position = (int) view.getTag();
                Intent intent = ChatMenuDialog.getIntent(TencentChatActivity.this,
                        position,
                        messageList.get(position).getMessageType(), hideKey);
                startActivityForResult(intent, 1);
            }
        });
        mAdapter.setOnClickRetryListener(new ChatAdapter.OnClickRetryListener() {
            @Override
            public void onRetry(View view) {
                if (view.getTag()!= null && view.getTag() instanceof com.galvito.pilaipiwang.tencent.model.Message){
                    com.galvito.pilaipiwang.tencent.model.Message message = (com.galvito.pilaipiwang.tencent.model.Message)view.getTag();
                    if (message != null){
                        retryDialog(message);
                    }
                }
            }
        });
        mAdapter.setOnWithdrawClickLister(message -> mChatPresenter.chatWithdrawMsg(message));
        //初始化商品信息
        if (mGoods != null) {
            initGoodsInfoLayout(mGoods);
        }
        if (hideKey) {
            mChatInput.setVisibility(View.GONE);
        }

        mAdapter.setGroupId(mGroupId);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChatInput.hideKeyboard();
                return false;
            }
        });
        // Ending a session sends the loaded senders joined with commas, e.g. ["a","b"] becomes
        // "a,b". Nothing is sent before the first history page has filled senderList.
        mChatInput.OnOverSessionClister(()->{
            if (!ArrayUtil.isEmpty(senderList)&&senderList.size()>0) {
               StringBuilder sb = new StringBuilder();
               for (int i = 0; i < senderList.size(); i++) {
                   if (sb.length()>0)
                   sb.append(",");
                   sb.append(senderList.get(i));

               }
                String sendearrays = sb.toString();
                onEndSession(mGroupId,sendearrays);
            }
        });

        goodsPermissions();
    }

    /**
     * On confirm, the failed message is taken off the list and passed through sendMessage again;
     * cancelling only closes the dialog.
     */
    private void retryDialog(final com.galvito.pilaipiwang.tencent.model.Message message) {

        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否重新发送？");
        dialog.setOkButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageList.remove(message);
                sendMessage(message,identify);
                dialog.dismiss();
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

    /**
     * Shows the goods bar: image from its 180 spec, description parsed as HTML, and price; its
     * send button goes to onClick.
     */
    private void initGoodsInfoLayout(Goods goodsData) {
        goodsInfoLayout.setVisibility(View.VISIBLE);
        ImageView goodsLogo = findViewById(R.id.good_logo);
        Picasso.with(getApplication())
                .load(goodsData.getDefaultImage().getImageSpec180())
                .placeholder(R.drawable.default_image_pp)
                .into(goodsLogo);
        findViewById(R.id.btn_send_goods_url).setOnClickListener(this);
        TextView goodsDesc = findViewById(R.id.goods_desc);
        goodsDesc.setText(Html.fromHtml(goodsData.getDescription()));

        TextView goodsPrice = findViewById(R.id.goods_price);
        goodsPrice.setText(goodsData.getPrice());

    }
    private String welcomeString;

    /**
     * The deprecated overloads all delegate to the five-argument builder, leaving the missing
     * values null.
     */
    @Deprecated
    public static Intent getIntent(Context context, String id, String name, Goods goods) {
        return getIntent(context, id, name, goods, null);
    }
    @Deprecated
    public static Intent getIntent(Context context, String id, String name) {
        return getIntent(context, id, name, null, null);
    }
    @Deprecated
    public static Intent getIntent(Context context, String id) {
        return getIntent(context, id, null, null, null);
    }

    /**
     * Opens in record mode: input hidden, title fixed and no right-side button. ChatInfo is
     * attached when given.
     */
    public static Intent getIntentByRecord(Context context, String id, String name, ChatInfo info) {
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra(IDENTIFY, id);
        intent.putExtra(CHAT_SHOW_RECORD, true);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(USER_NAME, name);
        }
        if (info != null) {
            intent.putExtra(PARAM_CHAT_INFO, info);
        }
        return intent;
    }


    /**
     * The goods name is passed as the welcome extra, so it ends up inside the greeting text.
     */
    public static Intent getIntentByService(Context context, String id, String name, String goodsname) {
        return getIntent(context, id, name, null, goodsname);
    }

    public static Intent getIntent(Context context, String id, String name, Goods goods, String welcome) {
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra(IDENTIFY, id);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(USER_NAME, name);
        }
        if (goods != null) {
            intent.putExtra(GOODS_MODEL, goods);
        }
        if (!TextUtils.isEmpty(welcome)) {
            intent.putExtra(REQUEST_CODE_WELCOME, welcome);
        }
        return intent;
    }
    /**
     * The goods are sent immediately in onCreate, every time this intent is used.
     */
    public static Intent shareGoods(Context context,Goods goods,String id){
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra(IDENTIFY, id);
        intent.putExtra(CHAT_SHOW_RECORD, false);
        intent.putExtra(PARAM_SHARE_GOODS, goods);
        return  intent;
    }
    public static Intent getIntent(Context context,ChatInfo info){
        Intent intent = new Intent(context,TencentChatActivity.class);
        intent.putExtra(PARAM_CHAT_INFO, info);
        return intent;
    }

    /**
     * Closes the screen when exactly one of the IM login and the app login exists, and logs out of
     * IM first. When neither exists, the screen stays open.
     */
    private void checkTencentLogin() {
        String identifier = V2TIMManager.getInstance().getLoginUser();
        PPLog.d("tencent_im_tclog", "mainactivity onstart identifier:" + identifier);
        if (TextUtils.isEmpty(identifier)) {
            if (AccountManager.getInstance().getUser() != null) {
                TCLoginMgr.getInstance().logout();
                finish();
            }

        } else {
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                TCLoginMgr.getInstance().logout();
                finish();
            }
        }
    }

    /**
     * 读缓存设置需要封锁用户的条件值
     */
    private void setAcacheBlackList() {
        // Restores the repeat count persisted by earlier sessions from the "app_info_guidance"
        // cache.
        ACache mCache = ACache.get(this, "app_info_guidance");
        if (mCache != null) {
            String acacheCount = mCache.getAsString("im_black_count");
            if (!TextUtils.isEmpty(acacheCount)) {
                mBlcakCount = Integer.parseInt(acacheCount);
            }

            String acacheTime = mCache.getAsString("im_black_time");
            // Resets the count to 1 only when the stored "im_black_time" lies at least 24 hours
            // (86,400,000 ms) before now. upJavaBlcakList writes the current time, which meets
            // this condition a day later.
            if (!TextUtils.isEmpty(acacheTime) && (DateUtils.getTimestamp() - Long.parseLong(acacheTime)) >= 24 * 60 * 60 * 1000) {
                mBlcakCount = 1;
            }
        }
    }

    /**
     * mBlcakCount is the count restored from cache; blcakCount is the running count for the
     * current content and starts at 1.
     */
    private int mBlcakCount;//缓存的定义的次数（文字和图片）
    private int blcakCount = 1;//组件定义的次数

    /***
     * 统计相同内容的重复发送次数
     */
    private void contrastMessage(String message, String reasonType) {
        ACache mCache = ACache.get(this, "app_info_guidance");
        if (!TextUtils.isEmpty(blackContent) && blackContent.equals(message)) {
            blcakCount++;
        } else {
            if (mBlcakCount > 1) {
                if (mCache != null) {
                    String acacheMessage = mCache.getAsString("im_black_msg");
                    if (!TextUtils.isEmpty(acacheMessage) && acacheMessage.equals(message)) {
                        mBlcakCount++;
                    } else {
                        mBlcakCount = 1;
                    }
                }
                blcakCount = mBlcakCount;
            } else {
                blcakCount = 1;
            }
        }
        blackContent = message;

        // The running count is persisted after every call so the next session can continue it.
        if (null != mCache) {
            mCache.put("im_black_count", String.valueOf(blcakCount));
        }

        if (reasonType.equals(REASONTYPE_IMAGE)) {
            PPLog.i(TAG,"接口返回的count ="+imBlackRule.getTypePic()+" 当前发送的重复图片次数 = "+blcakCount+"触发的重复图片地址"+blackContent);
            if (blcakCount >= imBlackRule.getTypePic()) {
                upJavaBlcakList(reasonType, mCache, blackContent);
            }
        } else {
            PPLog.i(TAG,"接口返回的count ="+imBlackRule.getRepeatTextTotal()+" 当前发送的重复文字次数 = "+blcakCount+"触发的重复文字"+blackContent);
            // The text threshold applies only when it is positive.
            if (imBlackRule.getRepeatTextTotal() > 0 && blcakCount >= imBlackRule.getRepeatTextTotal()) {
                upJavaBlcakList(reasonType, mCache, blackContent);
            }
        }
    }

    /**
     * After reporting, both counts return to 1, the report time is stamped and the cached message
     * is cleared, so setAcacheBlackList resets counting 24 hours later.
     */
    private void upJavaBlcakList(String reasonType, ACache mCache, String blackMessage) {
        commitHarassUser(reasonType, blackMessage);

        blcakCount = 1;

        if (null != mCache) {
            boolean hasX = true;
            if (hasX) {
                mCache.put("im_black_time", String.valueOf(DateUtils.getTimestamp()));
                mCache.put("im_black_msg", "");
                mBlcakCount = 1;
            }
        }
    }
    /**
     * Repeat and prohibited reasons report the content directly. The image reason uploads the file
     * first and reports its uploaded URL through uploadViolation.
     */
    private void commitHarassUser(String reasonType, String blackMessage) {
        String ppwId = PPDeviceUtil.getIMEI(TencentChatActivity.this);
        PPLog.i(TAG,"触发黑名单的类型 =="+reasonType+"触发黑名单的内容 =="+blackMessage);
        if (reasonType.equals(REASONTYPE_REPEAT)) {
            imRequest.addBlackUser(ppwId, reasonType, blackMessage,getBuyerInfo(),addBlackUser);
        } else if (reasonType.equals(REASONTYPE_PROHIBITED)) {
            imRequest.addBlackUser(ppwId, reasonType, blackMessage,getBuyerInfo(), addBlackUser);
        } else if (reasonType.equals(REASONTYPE_IMAGE)) {
            uploadViolation(blackMessage, reasonType, imRequest);
        }
    }

    /**
     * Returns the peer profile cached in FriendShipInfo, or null when identify is empty or no
     * profile has been loaded yet.
     */
    private BuyerInfo getBuyerInfo(){
        FriendProfile profile = null;
        if (!TextUtils.isEmpty(identify)) {
            profile = FriendShipInfo.getInstance().getProfile(identify);
        }
        BuyerInfo buyerInfo = null;
        if (profile != null) {
            buyerInfo = profile.getProfile();
        }
        return buyerInfo;
    }

    /**
     * Once the user is removed from the group, the input bar is hidden so nothing more can be
     * typed.
     */
    @Override
    public void onRemoveGroup() {
        if (mChatInput != null){
            mChatInput.setVisibility(View.GONE);
        }
    }

    /*上传违规图片后上报黑名单*/
    private void uploadViolation(String violationUrl, String reasonType, ImRequest imRequest) {
        List<String> list = new ArrayList<>();
        list.add(violationUrl);
        PPObsEnum.PathPrefix prefix = REASONTYPE_IMAGE.equals(reasonType) ? PPObsEnum.PathPrefix.MONITOR_IM_DULIMAGE : PPObsEnum.PathPrefix.MONITOR_IM_DULVOICE;
        PPObs.getInstance().excute(list, PPObsEnum.ObsScenario.MONITOR, prefix, new IPPObsListener() {
            @Override
            public void onUploadComplete(boolean allComplete, ArrayList<PPObsResult> listResult) {
                if (allComplete && listResult.size() > 0) {
                    String ppwId = PPDeviceUtil.getIMEI(TencentChatActivity.this);
                    String url = listResult.get(0).getAccessUrl();
                    imRequest.addBlackUser(ppwId, reasonType, url,getBuyerInfo(),addBlackUser);
                }
            }

            @Override
            public void onUploadProgress(int progress) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {

            }

            @Override
            public void onUploadSuccess(PPObsResult result) {

            }
        });
    }

    /**
     * The question keywords go to the input bar for matching, and the segmenter is loaded
     * alongside. Either completion reveals the content layout while the activity is resumed.
     */
    private void loadAllWord() {
        /** 加载关键字 **/
        QuestionDB.loadAllQuestionWord(identify, new QueryResult<List<String>>() {
            @Override
            public void onResult(List<String> entityList) {
                questionList.clear();
                questionList.addAll(entityList);
                mChatInput.setQuestion(questionList);
            }

            @Override
            public void onComplete() {
                if (isBaseResume) {
                    mMultiStatusLayout.showContentLayout();
                }
            }
        });
        QuestionDB.initIKSegmenter(new QueryResult<IKSegmenter>() {
            @Override
            public void onResult(IKSegmenter entityList) {
                mChatInput.setIKSegmenter(entityList);
            }

            @Override
            public void onComplete() {
                if (isBaseResume) {
                    mMultiStatusLayout.showContentLayout();
                }
            }
        });

    }


    /**
     * Carries one question so its answer can be posted after a delay; run sends it through
     * addQuestionMessage.
     */
    private class SendQuestionRunable implements Runnable {
        private Question question;

        public SendQuestionRunable(Question question) {
            this.question = question;
        }

        @Override
        public void run() {
            addQuestionMessage(question);
        }
    }

    /**
     * Titles longer than 8 characters are cut to 8 plus "..."; e.g. "ABCDEFGHIJ" becomes
     * "ABCDEFGH...". A non-empty desc is appended in brackets, formatted with the #999999 colour.
     * Empty input gives null.
     */
    private CharSequence splitString(String str, String desc) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 8) {
                if (TextUtils.isEmpty(desc)) {
                    return String.format("%s...", str.substring(0, 8));
                } else {
                    return StringUtil.formatColor(String.format("%s...[(%s)]", str.substring(0, 8), desc), new String[]{"#999999"});
                }
            } else {
                if (TextUtils.isEmpty(desc)) {
                    return str;
                } else {
                    return StringUtil.formatColor(String.format("%s[(%s)]", str, desc), new String[]{"#999999"});
                }
            }
        }
        return null;
    }

    /**
     * Private-chat analytics are recorded only for buyers (users without an open store) who
     * entered from the IM list, and only when the peer profile has a store id.
     */
    private void totalModuleSource(BuyerInfo buyerInfo) {
        if (buyerInfo == null) {
            return;
        }
        if (mChatInfo == null) {
            return;
        }
        if (!mChatInfo.isFromIMList()) {
            return;
        }
        String store_id = buyerInfo.getStoreId();
        if (TextUtils.isEmpty(store_id)) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (user==null){
           return;
        }else if (user.isOpenStore()) {
            return;
        }
        SensorsDataUtil.trackPrivateChat(store_id, buyerInfo.getStoreName(), mModuleSource, mInternalSource);
    }
    /**
     * Sets the title from the peer profile. The intent user name wins. A single chat with a part
     * name shows "part(store)". In a group, buyers see the user name and others the display name.
     * The level tag and right button appear only when their data exists.
     */
    private void initTopBar(final BuyerInfo buyerInfo) {
        mTopBar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        if (hideKey) {
            tvTitle.setText("聊天记录");
        } else {
            totalModuleSource(buyerInfo);
            if (TextUtils.isEmpty(username)) {//显示 用户备注：用户名
                if (buyerInfo.isOpenStore()) {
                    optionDialog.storeView.setVisibility(View.VISIBLE);
                } else {
                    optionDialog.storeView.setVisibility(View.GONE);
                }
                String userName;
                if (mChatInfo != null && ChatInfo.IMType.C2C == mChatInfo.getType() && !TextUtils.isEmpty(buyerInfo.getPartName())) {
                    userName = String.format("%s(%s)", buyerInfo.getPartName(), buyerInfo.getStoreName());
                } else if (!TextUtils.isEmpty(mGroupId)) {
                    //群id
                    GroupIDInfo groupIDInfo = new GroupIDInfo(mGroupId);
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        userName = groupIDInfo.isBuyer(user) ? buyerInfo.getUserName() : buyerInfo.getShowName();
                    } else {
                        userName = "";
                    }
                } else {
                    userName = buyerInfo.getShowName();
                }
                tvTitle.setText(splitString(userName, null));
            } else {
                tvTitle.setText(splitString(username, null));
            }
            onShowUserLabelData(buyerInfo.getUserLabel(),buyerInfo.getRemark());

            tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PPToast.show("已记录相关信息, 请上传日志提供排查");
                    mChatPresenter.getDebugMessage();
                    return false;
                }
            });
            if (!TextUtils.isEmpty(buyerInfo.getStoreLevelName())) {
                tvLevel.setVisibility(View.VISIBLE);
                tvLevel.setText(String.format("(%s)", buyerInfo.getStoreLevelName()));
            }
        }
        if (!hideKey) {
            if (AccountManager.getInstance().isOpenStore() || !TextUtils.isEmpty(buyerInfo.getStoreId())) {
                initTopBarRightView(buyerInfo);
            }
        }

    }

    /**
     * The right "详细资料" button opens the profile of the peer captured when the top bar was built.
     */
    private void initTopBarRightView(final BuyerInfo userInfo) {
        mRightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mRightView.setText("详细资料  ");
        mRightView.setTextColor(getResources().getColor(R.color.text_color_333333));
        mTopBar.setRightView(mRightView);
        /**
         * 资料卡 用户信息
         */
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUserInfo(userInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Store owners open the buyer profile. Others need the peer's store id to open the seller
     * profile and otherwise get a "暂无权限" toast.
     */
    private void toUserInfo(BuyerInfo buyerInfo) {
        if (AccountManager.getInstance().isOpenStore()) {
            startActivity(BuyerProfileActivity.getIntent(TencentChatActivity.this, identify, buyerInfo.getUserid(), buyerInfo, mChatInfo));
        } else {
            if (TextUtils.isEmpty(buyerInfo.getStoreId())) {
                ExtensionsKt.toast("暂无权限");
                return;
            }
            startActivity(SalerProfileActivity.getIntent(TencentChatActivity.this, identify, buyerInfo.getStoreId(), buyerInfo, mChatInfo));
        }
    }

    @Override
    public void buyerInfo(BuyerInfo userInfo_one , BuyerInfo userInfo_two) {
        FriendProfile profile = null;
        if (!TextUtils.isEmpty(identify)) {
            profile = FriendShipInfo.getInstance().getProfile(identify);
        }
        if (profile != null) {
            initTopBar(profile.getProfile());
            loadOfficialSupportList();
        }


        mAdapter.notifyDataSetChanged();

    }


    /**
     * ACache key marking that the question list was fetched for a peer; for example, "123" gives
     * "has_question_db_123".
     */
    final String getQuestionUserId(String userid) {

        return String.format("has_question_db_%s", userid);

    }

    /**
     * The server list is fetched when the local database has no rows for the store, or has rows
     * but lacks the cache marker. Otherwise the stored welcome questions are loaded into the
     * auto-reply bubble.
     */
    private void checkLoadQuestionInfo(final String storeid) {

        QuestionDB.checkStoreHasData(storeid, new QueryResult<Long>() {
            @Override
            public void onResult(Long entity) {
                if (entity == null) {
                    loadQuestionList(storeid);
                } else {
                    if (entity.intValue() == 0) {
                        loadQuestionList(storeid);
                    } else {
                        boolean hasLoaded = true;
                        ACache mACache = ACache.get(TencentChatActivity.this);
                        if (mACache != null) {
                            String hasloaded = mACache.getAsString(getQuestionUserId(identify));
                            hasLoaded = !TextUtils.isEmpty(hasloaded);
                        }
                        if (!hasLoaded) {
                            loadQuestionList(storeid);
                        }
                        if (hasLoaded) {
                            loadWecome();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Every message first goes to IMBlacklistManager for analysis. A risk warning from the
     * presenter becomes a hint bubble, and errors while adding it are swallowed. Single chats also
     * tell the server a chat with toUserId exists.
     */
    private void sendMessage(com.galvito.pilaipiwang.tencent.model.Message message, String identify){
        IMBlacklistManager.getInstance().messageAnalyze(message,identify,"");
        mChatPresenter.sendMessage(message, this, new PPIMShowErrorMessageCallback() {
            @Override
            public void showErrorMessage(String riskMessage) {
                try {
                    riskMessage(riskMessage);
                }catch (Exception e){
                }
            }
        });

        if (mChatInfo!=null && mChatInfo.getType()!= null && mChatInfo.getType() ==ChatInfo.IMType.C2C)
        {
            PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.CREATE_SINGLE_IM_CHAT, new TypeToken<ResultData<Boolean>>() {
            }.getType());
            javaParam.put("toUserId", identify);
            PPParamSet javaParamSet = new PPParamSet(javaParam);
            mPPRequest.excute(javaParamSet, new IPPApiListener() {
                @Override
                public void onResponse(PPResponse response) {

                }
            });
        }
    }



    /**
     * Welcome ids are left out of the answer list so no question appears twice, then welcome
     * questions are appended as welcome entries. Example: answers A, B, C and welcome B, D give A,
     * C, B, D. Reply type "2" stores the image URL instead of the answer.
     */
    private void loadQuestionList(final String storeid) {
        PPParamSet.Param createParam = StoreSaasApi.createWelcomeInfoListParam(storeid, null);
        PPParamSet.Param answerParam = StoreSaasApi.createAnswerInfoListParam(storeid);
        mPPRequest.excute(new PPParamSet(createParam, answerParam), response -> {

            List<String> ids = new ArrayList<>();

            List<AutoQuestionModel> wecomeData = (List<AutoQuestionModel>) response.getData(createParam.getTag());
            if (wecomeData != null) {
                for (AutoQuestionModel model : wecomeData) {
                    ids.add(model.getId());
                }
            }
            ArrayList<Question> wecome = new ArrayList<Question>();
            ArrayList<Question> autoList = new ArrayList<Question>();
            List<AutoQuestionModel> data = (List<AutoQuestionModel>) response.getData(answerParam.getTag());

            if (data != null && data.size() > 0) {
                for (AutoQuestionModel model : data) {
                    if (ids.contains(model.getId())) continue;
                    Question question = "2".equals(model.getReplyType()) ? new Question(model.getId(), model.getQuestion(), null, model.getImageUrl()) : new Question(model.getId(), model.getQuestion(), model.getAnswer(), null);
                    autoList.add(question);
                }
            }
            if (wecomeData != null && wecomeData.size() > 0) {
                for (AutoQuestionModel model : wecomeData) {
                    Question question = "2".equals(model.getReplyType()) ? new Question(model.getId(), model.getQuestion(), null, model.getImageUrl()) : new Question(model.getId(), model.getQuestion(), model.getAnswer(), null);
                    question.setIsWelcome("1");
                    // Up to 10 welcome questions go into the bubble; all of them are still saved
                    // to the database.
                    if (wecome.size() < 10) {
                        wecome.add(question);
                    }
                    autoList.add(question);
                }
            }
            if (wecome.size() > 0) {
                if (null!=autoMessage) {
                    autoMessage.setQuestions(wecome);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(messageList.size() - 1);
                }
            }
            // After saving, the marker read by checkLoadQuestionInfo is written so the next open
            // uses the database.
            QuestionDB.saveAllQuestion(autoList, storeid, new QueryResult<List<Question>>() {
                @Override
                public void onResult(List<Question> entity) {
                    if (mUser != null) {
                        ACache cache = ACache.get(TencentChatActivity.this);
                        if (cache != null) {
                            cache.put(getQuestionUserId(identify), mUser.getUserId());
                        }
                    }

                }

                @Override
                public void onComplete() {
                }
            });
        });
    }

    /**
     * Server errors are shown as toasts; the tip is shown only when the server reports the session
     * finished and sends a non-empty tip.
     */
    private void onEndSession(final String groupId, final String sessionId){
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            MapServerValue param = new MapServerValue();
            param.addValue(UserServerApi.createServerValue11617(user, groupId, sessionId));
            requestUtil.postRequest(ApiURLConfig.storeUrl(), param, new PPApi() {
                @Override
                public void onResponse(ResponseData responseData) {
                    if (responseData.hasError()) {
                        PPToast.show(responseData.getErrorMsg());
                    } else {
                        EndSessionBean data = (EndSessionBean) responseData.getData("11617");
                        if (data.isExecuteFinishIm && !TextUtils.isEmpty(data.showTip)) {
                            PPToast.show(data.showTip);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs only for a sub-account whose store is the seller of this group chat. A null permission
     * list hides the input bar; an empty list keeps it.
     */
    private void goodsPermissions() {
        User user = AccountManager.getInstance().getUser();
        if (user == null){
            return;
        }
        if (mChatInfo == null){
            return;
        }
        if (mChatInfo.getType() != ChatInfo.IMType.GROUP){
            return;
        }
        if (!user.isSubAccount()){//不是子账号
            return;
        }
        Store store = AccountManager.getInstance().getStore();
        if (store == null) return;
        GroupIDInfo groupInfo = mChatInfo.getGroupIDInfo();
        if (!store.getStoreId().equals(groupInfo.getGroupSellerId())){
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createRequest11608(user,null));
        OkGoRequestUtil requestUtil = new OkGoRequestUtil();
        requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData != null) {
                    if (responseData.hasError()) {
                        PPToast.show(responseData.getErrorMsg());
                    } else {
                        ArrayList<String> operBizJur = (ArrayList<String>) responseData.getData("11608");
                        if (operBizJur != null) {
                            if (!ArrayUtil.isEmpty(operBizJur)) {
                                Boolean isTrue = false; //默认是false
                                // Empty entries are skipped and a "3" entry keeps the input.
                                // Example: ["1","2"] hides it, ["1","3"] keeps it, and ["",""]
                                // keeps it.
                                for (int i = 0;i < operBizJur.size();i++){
                                    if (TextUtils.isEmpty(operBizJur.get(i))) continue;
                                    if (operBizJur.get(i).equals("3")){ //有商品的权限
                                        isTrue = false;
                                        break;
                                    }else {
                                        isTrue = true;                 //没有商品的权限
                                    }
                                }
                                if (isTrue){                          //子账号没有商品权限,隐藏输入栏
                                    PPToast.show("你无权使用此功能");
                                    mChatInput.setVisibility(View.GONE);
                                }
                            }
                        }else {
                            PPToast.show("你无权使用此功能");
                            mChatInput.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }
}
