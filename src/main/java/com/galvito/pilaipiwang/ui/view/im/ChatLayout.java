/*
 * Renders and drives one IM conversation, either one-to-one or group, inside a FrameLayout that
 * holds a message list, a pull-to-refresh wrapper and a ChatInput bar. The host activity must be a
 * BaseActivity and must call initChat once after the view is built. initChat resolves the peer
 * identify, creates the TencentChatPresenter, and starts the login check, question-word loading,
 * violation rules and group member lookup. Incoming and historical messages arrive through the two
 * showMessage overloads and are stored in messageList, which the ChatAdapter renders directly.
 * Text, voice, image, question and quick-reply sends go through sendMessage, which runs
 * IMBlacklistManager analysis first. Goods messages go straight to the presenter instead. The host
 * must forward onActivityResult and call pause, resume and destroy from its own lifecycle.
 */
package com.galvito.pilaipiwang.ui.view.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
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
import com.galvito.pilaipiwang.model.chat.ImAutoReply;
import com.galvito.pilaipiwang.model.customer.BlackListConfigBean;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.listener.CallBack;
import com.galvito.pilaipiwang.model.live.WeChatKeyWord;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ErrorHintMessage;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.GoodsMessage;
import com.galvito.pilaipiwang.tencent.model.GroupTipsMeesage;
import com.galvito.pilaipiwang.tencent.model.IMBlack;
import com.galvito.pilaipiwang.tencent.model.IMBlackRule;
import com.galvito.pilaipiwang.tencent.model.IMBlacklistManager;
import com.galvito.pilaipiwang.tencent.model.ImageMessage;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.model.TransferGoodsMessage;
import com.galvito.pilaipiwang.tencent.model.VoiceMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.GroupNotExistsView;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.presenter.view.UserInfoView;
import com.galvito.pilaipiwang.tencent.request.ImRequest;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.tencent.ui.ChatInput;
import com.galvito.pilaipiwang.tencent.ui.ChatMenuDialog;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.chat.ChatSpeedyReplyActivity;
import com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity;
import com.galvito.pilaipiwang.ui.dialog.chat.ChatOptionDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.upload.UploadCheckImageManager;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.deprecated.PPRequestCallBack;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.net.StoreSaasApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.FileUtil;
import com.sydato.ppbase.utils.MediaUtil;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sydato.ppbase.utils.RecorderUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

/**
 * Acts as its own click handler, presenter view, refresh listener and user-info view, so the
 * presenter, the ChatInput and the SwipeRefreshLayout all call back into this one object.
 */
public class ChatLayout extends FrameLayout implements View.OnClickListener, TencentChatView, SwipeRefreshLayout.OnRefreshListener, UserInfoView {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. sendGoods
     * passes the literal 102, which equals GOODS, so the two values must change together. The menu
     * dialog uses request code 1, which matches no case and falls into the default branch.
     */
    private static final int IMAGE = 100;
    public static final int CAMERA = 101;
    private static final int GOODS = 102;
    private static final String IDENTIFY = "identify";
    private static final String USER_NAME = "user_name";
    private static final String CHAT_SHOW_RECORD = "chat_show_record";
    private static final String PARAM_SHARE_GOODS = "share_goods";
    private static final String GOODS_MODEL = "goods";
    private static final String CHAT_FACE_URL = "face_url";
    private static final String TYPE = "type";
    private static final int REQUEST_CODE_GOODS_SELECT = 105;
    public static final int QUICK_SPEEDY = 103;
    public static final int REQUEST_CODE_COPY_AND_PASTE_TEXT = 104;

    /**
     * Sent to the handler at the end of showMessage(List). destroy removes pending messages with
     * the literal 1, so the two values must stay equal.
     */
    private static final int REFRESH = 1;
    private static final String TAG = "TAG_TencentChatActivity";

    /**
     * The other party's id in a one-to-one chat. In a group it is derived from GroupIDInfo and the
     * current user. It is also used as the store id for question lookups, as part of the cache
     * keys, and for the whitelist check. It stays null if initChat cannot resolve it.
     */
    String identify;

    private TencentChatPresenter mChatPresenter;

    /**
     * Set by casting the constructor's context, so inflating this view under any context that is
     * not a BaseActivity throws ClassCastException.
     */
    BaseActivity mActivity;
    private ChatAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Set in onRefresh before more history is requested. showMessage(List) reads it to stop the
     * spinner and to skip the warm prompt for older pages.
     */
    private boolean isRefreshing;
    private ListView mListView;
    /**
     * When true, the input bar is hidden in initViews, and the value is passed to the adapter and
     * the long-press menu dialog.
     */
    private boolean hideKey;
    private TextView mRightView;
    private ChatInfo mChatInfo;
    private ChatInput mChatInput;
    private boolean isResume;
    private ClipboardManager clipboard;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private Goods mShareGoods;
    private Goods mGoods;
    private String storeId;
    private String username;
    /**
     * Becomes true after the first history batch arrives. From then on, onRefresh may decide
     * locally that no more history exists.
     */
    private boolean isLoadData;
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    private boolean isRemoveGroup;
    /**
     * Set when a loaded message has type 13 or after the warm prompt is inserted. Either way,
     * warmPromptMessage can run at most once per layout instance.
     */
    private boolean hasErrorMsg;
    private String mGroupId;
    private User mUser;
    /**
     * Shared by reference with ChatAdapter, so every add or remove must be followed by
     * notifyDataSetChanged. Older history is inserted at index 0 and live messages are appended,
     * which keeps the list oldest first.
     */
    private List<com.galvito.pilaipiwang.tencent.model.Message> messageList = new ArrayList<>();
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Keyword list used by hasWxString. It is refilled from BalckListUtils on each successful
     * keyword response.
     */
    private ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> words = new ArrayList<>();
    /**
     * Question texts from QuestionDB for the current peer, handed to ChatInput in loadAllWord.
     */
    private ArrayList<String> questionList = new ArrayList<>();
    private List<Question> wecomeList = new ArrayList<>();
    private static final String IM_AUTO = "im_auto_obj";
    /**
     * Computed once in initWhiteList. When true, voice and image messages from a user flagged as
     * harass are still sent instead of only being saved locally.
     */
    private boolean isWhiteListUser;
    /**
     * Filled from the black-list config totals and installed into the IMBlacklistManager
     * singleton. If no config is found, its defaults are never installed.
     */
    private IMBlackRule imBlackRule = new IMBlackRule();
    /**
     * Kept strongly here because AccountViolation holds it only through a WeakReference. Without
     * this field the reporter could be collected and violations would be silently dropped.
     */
    private ImRequest imRequest = new ImRequest();

    /**
     * Built with the constructing thread's looper and mainly used for postDelayed work. The
     * callback handles no message codes and returns false, so REFRESH messages have no effect
     * beyond being queued.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
         switch (msg.what){

         }

            return false;
        }
    });
    /**
     * Intent extra key read in initChat. Its value is inserted into welcomeString.
     */
    public static final String REQUEST_CODE_WELCOME = "welcome";

    @Override
    public void sending() {

    }

    @Override
    public void clearAllMessage() {

    }


    /**
     * Posted 800 ms after a question's text is sent, so the answer card sent by addQuestionMessage
     * follows the question in the chat. Each new instance overwrites mSendQuestionRunable, and
     * that field is what destroy removes.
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
     * The locally built auto-reply message. loadWecome and loadQuestionList attach welcome
     * questions to it only while it is non-null.
     */
    private TextMessage autoMessage;
    /**
     * Built in initChat only when the welcome extra is present. It is shown as an unsent local
     * message only if the first history load leaves messageList empty.
     */
    private String welcomeString;
    private static final String IM_AUTO_CACHE_FILE = "im_auto_cache";
    private static final String CACHE_CHECK_HAS_QUESTION = "has_question_db";
    private ArrayList<String> whiteList = new ArrayList<>();
    /**
     * Carries the group-user request from updateGroupUser. destroy cancels it.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    /**
     * Temporary capture target created in showCameraAction. It is read back when the CAMERA result
     * arrives.
     */
    private File cameraFile;

    /**
     * Every constructor ends in initViews, so the views exist right after construction. There is
     * no chat identity until initChat is called.
     */
    public ChatLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates layout_chat into this view and binds the adapter to messageList. The list uses
     * TRANSCRIPT_MODE_NORMAL, so it follows new rows only when already scrolled to the bottom.
     */
    private void initViews(Context context) {
        mActivity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_chat, this);
        mListView = findViewById(R.id.tencent_im_list);
        mChatInput = findViewById(R.id.chat_input_layout);
        mRefreshLayout = findViewById(R.id.tencent_chat_swipe_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mChatInput.setChatView(this);
        mAdapter = new ChatAdapter(mActivity, messageList);
        mListView.setAdapter(mAdapter);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mAdapter.setShowRecord(hideKey);
        mAdapter.setOnTextLongClickListener(new ChatAdapter.OnTextLongClickListener() {
            @Override
            public void onLongClick(View view) {
                // The adapter stores the row position as the view tag. That position returns
                // through the menu dialog's result intent and is used in onActivityResult's
                // default branch to copy or delete the message.
                int position = (int) view.getTag();
                Intent intent = ChatMenuDialog.getIntent(mActivity, position, messageList.get(position).getMessageType(), hideKey);
                mActivity.startActivityForResult(intent, 1);
            }
        });
        mAdapter.setOnClickRetryListener(new ChatAdapter.OnClickRetryListener() {
            @Override
            public void onRetry(View view) {
                // The retry view's tag carries the failed message itself rather than a position,
                // so the retry does not depend on list indices.
                if (view.getTag() != null && view.getTag() instanceof com.galvito.pilaipiwang.tencent.model.Message) {
                    com.galvito.pilaipiwang.tencent.model.Message msg = (com.galvito.pilaipiwang.tencent.model.Message) view.getTag();
                    if (msg != null) {
                        retryDialog(msg);
                    }

                }
            }
        });
        if (hideKey) {
            mChatInput.setVisibility(GONE);
        }

        // Returning false hides the keyboard on any touch without consuming the event, so the list
        // still scrolls.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChatInput.hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Only the stroll-goods container is handled. It opens the recommendation list when the chat
     * carries its goods as an ArrayList, and the chosen goods come back under
     * REQUEST_CODE_GOODS_SELECT.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_stroll_goods_container:
                if (mChatInfo != null && mChatInfo.getStrollGoods() != null && mChatInfo.getStrollGoods() instanceof ArrayList) {
                    mActivity.startActivityForResult(RecommendListActivity.getIntent(mActivity, null, (ArrayList<Goods>) mChatInfo.getStrollGoods()), REQUEST_CODE_GOODS_SELECT);
                }
                break;
        }
        // Runs for every click, including views that no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On confirm, the failed entry is removed from messageList and the same object is resent
     * through sendMessage. The resend is therefore analyzed by IMBlacklistManager again and gets
     * the risk-message callback.
     */
    private void retryDialog(final com.galvito.pilaipiwang.tencent.model.Message message) {
        final DefaultDialog defaultDialog = new DefaultDialog(mActivity);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage("是否重新发送？");
        defaultDialog.setOkButton("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageList.remove(message);
                sendMessage(message, identify);
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.setCancelButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.show();
    }

    /**
     * Must run once before any send, because it sets identify, storeId, mUser, mRequest,
     * mServerApi and mChatPresenter. Those are null until this method has run. Order matters:
     * identify is resolved before ChatInput and the presenter receive it, and the presenter exists
     * before readMessages, loadInfo and the loaders that follow.
     */
    public void initChat(ChatInfo chatInfo) {
        this.mChatInfo = chatInfo;
        clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String welcome = mActivity.getIntent().getStringExtra(REQUEST_CODE_WELCOME);
        if (mChatInfo != null) {
            // In a group, identify is derived from the chat's GroupIDInfo and the current user. If
            // either is null, identify stays null and the later steps run with a null id.
            if (mChatInfo.getType() == ChatInfo.IMType.GROUP) {
                mGroupId = mChatInfo.getGroupId();
                GroupIDInfo groupIDInfo = mChatInfo.getGroupIDInfo();
                if (groupIDInfo != null) {
                    User user = AccountManager.getInstance().getUser();
                    if (user != null) {
                        identify = groupIDInfo.getCurrentIdentify(user);
                    }

                }
            } else {
                identify = mChatInfo.getIdentify();
            }

        }
        mChatInput.setIdentify(identify);
        // The extra is substituted at the %s in the greeting.
        if (!TextUtils.isEmpty(welcome)) {
            welcomeString = String.format("您好，请问需要什么帮忙？\n%s等问题随时可咨询。", welcome);
        }

        mRequest = new PPRequest();
        mServerApi = new UserServerApi(mActivity);
        mUser = AccountManager.getInstance().getUser();
        optionDialog = new ChatOptionDialog(mActivity);
        // An empty group id is turned into null before it reaches the presenter, so a chat with no
        // group id is set up without one.
        if (TextUtils.isEmpty(mGroupId)) {
            mChatPresenter = new TencentChatPresenter(this, identify, null);
        } else {
            mChatPresenter = new TencentChatPresenter(this, identify, mGroupId);
        }
        mChatPresenter.initIM();
        mChatPresenter.readMessages();
        mAdapter.setGroupId(mGroupId);
        mChatPresenter.setUserInfoView(mActivity, this);
        // Holds only the peer id. In one-to-one chats its profile is loaded here.
        ArrayList<String> getIdentifys = new ArrayList<>();
        getIdentifys.add(identify);
        if (TextUtils.isEmpty(mGroupId)) {
            // This loading dialog is dismissed in buyerInfo when loadInfo reports back.
            mActivity.showLoadingDialog();
            mChatPresenter.loadInfo(getIdentifys, identify);
            storeId = identify;
        } else {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                // For groups, storeId comes from a fresh GroupIDInfo built from mGroupId. storeId
                // is the id embedded in auto-reply and question messages.
                GroupIDInfo groupIDInfo = new GroupIDInfo(mGroupId);
                storeId = groupIDInfo.getCurrentIdentify(user);
            }
        }
        mActivity.registerForContextMenu(mListView);
        recorder.setListener(new RecorderUtil.RecordVolumeListener() {
            @Override
            public void volume(int volume) {
                mChatInput.setVolumeDrawable(volume);
            }
        });


        // Runs after the presenter is set up. If it finishes the activity, the remaining setup
        // below still executes.
        checkTencentLogin();
        // Delayed 300 ms so the keyboard is hidden after the activity has finished showing its
        // window.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.hideKeyboard(mActivity);
            }
        }, 300);
        // A pending shared goods item is sent as soon as the chat is ready.
        if (mShareGoods != null) {
            sendGoodsMessage(mShareGoods);
        }

        loadAllWord();

        // Installs the violation rule and listener before the user can send. sendMessage relies on
        // them when it calls messageAnalyze.
        handlerviolation();

        initWhiteList();


        PPLog.d(TAG, "version:" + V2TIMManager.getInstance().getVersion());
        PermissionsUtils.requestAudioPermissions(mActivity);
        // Returns immediately for one-to-one chats. Only group chats send the member request.
        updateGroupUser();

    }

    /**
     * Refilled on each successful group profile load. It is cleared first, so an empty result
     * leaves it empty.
     */
    private ArrayList<BuyerInfo> timUserProfiles = new ArrayList<>();

    /**
     * Also called from showMessage(List) for one-to-one chats, where mGroupId may be null. Each
     * returned profile is put into loadedUserInfoMap by user id, and the whole map is handed to
     * the adapter. The map is only added to, so profiles from earlier pages stay available.
     */
    private void loadGroupUserInfo(ArrayList<String> students) {
        mChatPresenter.setGroupDeleteListener(new GroupNotExistsView() {
            @Override
            public void groupDelete() {
                PPToast.show("群组不存在");
            }
        });
        mChatPresenter.loadGroupUserInfo(mGroupId, students, identify, new CallBack<ArrayList<BuyerInfo>>() {
            @Override
            public void onSuccess(ArrayList<BuyerInfo> studentItems) {
                timUserProfiles.clear();
                if (!ArrayUtil.isEmpty(studentItems)) {
                    timUserProfiles.addAll(studentItems);
                    BuyerInfo info;
                    for (int i = 0; i < studentItems.size(); i++) {
                        info = studentItems.get(i);
                        loadedUserInfoMap.put(info.getUserid(), info);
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
     * Keeps the IM login and the app account in step. An IM login with no app user, or an app user
     * with no IM login, triggers TCLoginMgr logout and closes the activity. When both are present,
     * or both are absent, nothing happens.
     */
    private void checkTencentLogin() {
        String identifier = V2TIMManager.getInstance().getLoginUser();
        PPLog.d("tencent_im_tclog", "mainactivity onstart identifier:" + identifier);
        if (TextUtils.isEmpty(identifier)) {
            User currentUser = AccountManager.getInstance().getUser();

            if (currentUser != null)
            {
                TCLoginMgr.getInstance().logout();
                mActivity.finish();
            }
        } else {
            User currentUser = AccountManager.getInstance().getUser();
            if (currentUser == null) {
                TCLoginMgr.getInstance().logout();
                mActivity.finish();
            }

        }
    }

    /**
     * Auto-reply settings for the current peer, read from ACache or from the server.
     */
    private ImAutoReply imAutoReply;
    /**
     * Records whether the batched request includes command 21009. The response handler only reads
     * that part when it does.
     */
    private boolean hasRequest21009;
    private PPRequest mRequest;
    private UserServerApi mServerApi;
    private ChatOptionDialog optionDialog;

    /**
     * Builds one batched request. The 44448 black-list check is always included, and 21009 is
     * added only when no cached auto-reply exists for this peer. A positive forbidIm in the
     * response closes the chat. Otherwise the keyword list is refreshed and a fresh auto-reply is
     * cached and shown once.
     */
    private void loadWeChatKeyword() {

        MapServerValue param = new MapServerValue();
        ServerValue v1 = StoreServerApi.checkBlackList44448(identify);
        param.addValue(v1);

        String cacheTag = getCacheKey();
        if (!TextUtils.isEmpty(cacheTag)) {
            // The cached object is cast to ImAutoReply. A null result, from a missing or expired
            // entry, makes the request fetch it.
            imAutoReply = (ImAutoReply) ACache.get(mActivity).getAsObject(cacheTag);
        }
        if (imAutoReply == null) {
            ServerValue v2 = new ServerValue();
            v2.setCmd("21009");
            v2.addParam("user_id", identify);
            param.addValue(v2);
            hasRequest21009 = true;
        } else {
            hasRequest21009 = false;
        }
        PPLog.d(TAG, "addAotuReply loadWeChatKeyword: " + imAutoReply);
        mServerApi.getPushGoodsInfoGoodsUrl(param, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    UserBlackInfo userBlackInfo = parseJson.get("44448", UserBlackInfo.class);
                    if (userBlackInfo != null) {
                        if (userBlackInfo.getForbidIm() > 0) {
                            PPToast.show("你已被该商家拉入黑名单，无法聊天");
                            mActivity.finish();
                            return;
                        }

                    }
                    ArrayList<com.galvito.pilaipiwang.model.user.WeChatKeyWord> weChatKeyWords = BalckListUtils.getBalckListName();
                    words.clear();
                    if (weChatKeyWords != null) {
                        words.addAll(weChatKeyWords);
                    }
                    if (hasRequest21009) {
                        imAutoReply = parseJson.get("21009", ImAutoReply.class);
                        String cacheTag = getCacheKey();
                        //每6小时更新一次
                        if (imAutoReply != null && !TextUtils.isEmpty(cacheTag)) {
                            // The expiry is 6 * 60 * 60 = 21600 seconds, matching the six-hour
                            // refresh noted above. The isAutoReply check keeps the auto-reply from
                            // being inserted twice.
                            ACache.get(mActivity).put(cacheTag, imAutoReply, 6 * 60 * 60);
                            if (!isAutoReply) {
                                if (addAotuReply()) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }


                }
            }
        });
    }

    private V2TIMMessage mAutoReplyMessage;
    private boolean isAutoReply;

    /**
     * Shows the auto-reply only inside its time window. The window string is built as start
     * "hour:min" to end "hour:min" with each value in its %s string form. For example, 9, 0, 18
     * and 30 give "9:0-18:30", which is compared with the current time formatted as "HH:mm".
     * Returns true only when a message was appended, so the caller knows to refresh again.
     */
    private boolean addAotuReply() {
        if (imAutoReply != null) {
            boolean inTime = com.sydato.ppbase.utils.DateUtils.isInTime(String.format("%s:%s-%s:%s", imAutoReply.getStartHour(), imAutoReply.getStartMin(),
                    imAutoReply.getEndHour(), imAutoReply.getEndMin()), DateUtils.dateToString(new Date(System.currentTimeMillis()), "HH:mm"));
            if (inTime) {
                mAutoReplyMessage = V2TIMManager.getMessageManager().createTextMessage(imAutoReply.getContent());

                // A local, incoming-looking message (not self, flagged not-sent) that is never
                // handed to the presenter, so it exists only in messageList.
                autoMessage = new TextMessage(mAutoReplyMessage);
                autoMessage.setStoreId(storeId);
                autoMessage.setGroupId(mGroupId);
                autoMessage.setSelf(false);
                autoMessage.setNotSend(true);
                // Choosing a listed question sends its text as a normal message. The matching
                // answer card is posted 800 ms later.
                autoMessage.setOnSelectQuestionListener(new TextMessage.OnSelectQuestionListener() {
                    @Override
                    public void onSelectQuestion(Question item) {
                        sendTextMsg(item.getQuestion());
                        mSendQuestionRunable = new SendQuestionRunable(item);
                        handler.postDelayed(mSendQuestionRunable, 800);
                    }
                });
                messageList.add(autoMessage);
                mAdapter.notifyDataSetChanged();
                // Starts loading the questions that will be attached to this message, from the
                // local database or from the server.
                checkLoadQuestionInfo(identify);
                isAutoReply = true;
                return true;
            }
        }
        return false;
    }

    private void sendTextMsg(String content) {
        TextMessage message = new TextMessage(content);
        sendMessage(message, identify);
    }

    /**
     * Decides where questions come from. A null or zero stored count triggers a server fetch. A
     * nonzero count still triggers a fetch when the has_question_db_<identify> marker is missing
     * from ACache, for example after its six-hour expiry. Otherwise the welcome questions are read
     * from the local database. The parameter shadows the field, and the marker key uses the field.
     */
    private void checkLoadQuestionInfo(String identify) {
        QuestionDB.checkStoreHasData(identify, new QueryResult<Long>() {
            @Override
            public void onResult(Long count) {
                if (count == null) {
                    loadQuestionList(identify);
                } else {
                    if (count.intValue() == 0) {
                        loadQuestionList(identify);
                    } else {
                        ACache aCache = ACache.get(mActivity);
                        boolean hasLoad = false;
                        if (aCache != null) {
                            if (TextUtils.isEmpty(aCache.getAsString(getQuestionUserId(ChatLayout.this.identify)))) {
                                hasLoad = true;
                                loadQuestionList(identify);
                            }
                        }
                        if (!hasLoad) {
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
     * Attaches the database's welcome questions to the auto-reply and scrolls to the last row.
     * Nothing changes when the list is empty or no auto-reply message exists.
     */
    private void loadWecome() {
        QuestionDB.loadWecomeQuestion(identify, new QueryResult<List<Question>>() {
            @Override
            public void onResult(List<Question> questions) {
                if (!ArrayUtil.isEmpty(questions)) {
                    wecomeList.clear();
                    wecomeList.addAll(questions);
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

    /**
     * Fetches welcome ids and all answers in one request. Every answer becomes a Question. Reply
     * type "2" keeps only the image URL, and other types keep the answer text. Answers whose id is
     * in the welcome set are flagged "1", but only the first 10 go on the card. For example, 15
     * flagged answers put 10 on the card and save all 15. The parameter shadows the storeId field.
     */
    private void loadQuestionList(final String storeId) {
        PPParamSet.Param welcomeParams = StoreSaasApi.createWelcomeInfoListParam(storeId, null);
        PPParamSet.Param answerParams = StoreSaasApi.createAnswerInfoListParam(storeId);
        PPParamSet paramSet = new PPParamSet(welcomeParams, answerParams);
        mRequest.excute(paramSet, new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                //处理欢迎语
                List<String> questionIds = new ArrayList<>();
                List<AutoQuestionModel> welcomes = response.getData(welcomeParams.getTag());
                if (welcomes != null) {
                    for (AutoQuestionModel item : welcomes) {
                        questionIds.add(item.getId());
                    }
                }
                ArrayList<Question> welcomesList = new ArrayList<>();
                ArrayList<Question> answers = new ArrayList<>();
                List<AutoQuestionModel> answerList = response.getData(answerParams.getTag());
                if (answerList != null && answerList.size() > 0) {
                    Question question;
                    for (AutoQuestionModel answer : answerList) {
                        if ("2".equals(answer.getReplyType())) {
                            question = new Question(answer.getId(), answer.getQuestion(), null, answer.getImageUrl());
                        } else {
                            question = new Question(answer.getId(), answer.getQuestion(), answer.getAnswer(), null);
                        }
                        if (questionIds.contains(answer.getId())) {
                            question.setIsWelcome("1");
                            if (welcomesList.size() < 10) {
                                welcomesList.add(question);
                            }

                        }
                        answers.add(question);
                    }

                }
                if (welcomesList.size() > 0 && autoMessage != null) {
                    autoMessage.setQuestions(welcomesList);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(messageList.size() - 1);
                }

                // After all answers are saved, a marker with a six-hour expiry is written.
                // checkLoadQuestionInfo then reads the local database instead of fetching until
                // the marker expires.
                QuestionDB.saveAllQuestion(answers, storeId, new QueryResult<List<Question>>() {

                    @Override
                    public void onResult(List<Question> questions) {
                        ACache aCache = ACache.get(mActivity);
                        if (aCache != null) {
                            aCache.put(getQuestionUserId(ChatLayout.this.identify), "save_content",
                                    6 * 60 * 60);
                        }

                    }

                    @Override
                    public void onComplete() {
                        PPLog.d(TAG, "数据加载完成");
                    }
                });

            }
        });

    }

    /**
     * For example, identify "42" gives "has_question_db_42". A null identify gives
     * "has_question_db_null".
     */
    final String getQuestionUserId(String identify) {
        return String.format("has_question_db_%s", identify);
    }

    /**
     * After the first history batch, fewer than 20 rows in total is taken to mean there is no
     * older history, so the spinner stops with a toast. For example, 12 rows stops here and 25
     * rows fetches more. Before the first batch arrives, it always fetches. The spinner for a
     * fetch is stopped in showMessage(List).
     */
    @Override
    public void onRefresh() {
        if (isLoadData && messageList.size() < 20) {
            isRefreshing = false;
            mRefreshLayout.setRefreshing(false);
            PPToast.show("已没有更多聊天记录");
        } else {
            isRefreshing = true;
            mChatPresenter.getV2MessageList();
        }
    }

    /**
     * Result of the loadInfo call made in initChat for one-to-one chats. It closes the loading
     * dialog shown there, and the list is refreshed whether or not a cached profile exists.
     */
    @Override
    public void buyerInfo(BuyerInfo myInfo, BuyerInfo otherInfo) {

        mActivity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(identify)){
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(identify);
            if (profile != null){
                BuyerInfo userInfo = profile.getProfile();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }


        mAdapter.notifyDataSetChanged();

    }

    /**
     * Sends the question's answer as a custom message built with storeId. The converted message is
     * appended only when the send succeeds, and errors are only logged. The refresh and scroll at
     * the end run right away, before the send completes.
     */
    private void addQuestionMessage(final Question question) {

        JSONObject obj = TextMessage.createCustomQuestion(question, storeId);
        if (obj != null) {
            mChatPresenter.sendCustomerMessage(obj, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    com.galvito.pilaipiwang.tencent.model.Message message = MessageFactory.getV2Message(v2TIMMessage);
                    if (message != null) {
                        messageList.add(message);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    PPLog.i(TAG, String.format("send addQuestionMessage2 msg error %d, %s", code, desc));
                }
            });
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(messageList.size() - 1);
    }

    private Uri fileUri;

    /**
     * Adds the fixed ids and checks the current peer against them. Calling this again would append
     * duplicates, but contains gives the same answer.
     */
    private void initWhiteList() {
        whiteList.add("11");
        whiteList.add("454685");
        whiteList.add("1000");
        whiteList.add("1042");
        isWhiteListUser = whiteList.contains(identify);
    }

    /**
     * String.format never returns an empty string, so callers' empty checks always pass. For
     * example, a null identify yields "im_auto_cache_null".
     */
    private String getCacheKey() {
        return String.format("im_auto_cache_%s", identify);
    }

    /**
     * Maps the config's foul-text, picture and repeat-text totals onto the shared rule and
     * installs it. Errors leave the current rule unchanged.
     */
    private PPRequestCallBack<BlackListConfigBean> getBlackListConfigBean = new PPRequestCallBack<BlackListConfigBean>() {
        @Override
        public void onSuccess(BlackListConfigBean blackListConfigBean) {
            if (blackListConfigBean != null) {
                imBlackRule.setTypeText(blackListConfigBean.getFoulTextTotal());
                imBlackRule.setTypePic(blackListConfigBean.getPictureTotal());
                imBlackRule.setRepeatTextTotal(blackListConfigBean.getRepeatTextTotal());
                IMBlacklistManager.getInstance().setBlackRule(imBlackRule);
            }
        }

        @Override
        public void onError(int code, String msg) {
        }
    };

    /**
     * Reads the locally stored config synchronously. When none exists, no rule is installed by
     * this layout.
     */
    private void loadImRule() {
        BlackListConfigBean blackListConfigBean = BalckListUtils.getBlackListConfigBean();
        if (blackListConfigBean != null) {
            imBlackRule.setTypeText(blackListConfigBean.getFoulTextTotal());
            imBlackRule.setTypePic(blackListConfigBean.getPictureTotal());
            imBlackRule.setRepeatTextTotal(blackListConfigBean.getRepeatTextTotal());
            IMBlacklistManager.getInstance().setBlackRule(imBlackRule);
        }
    }

    //聊天信息检测，判断是否需要向黑名单中添加用户
    private void handlerviolation() {
        loadImRule();
        //聊天信息检测
        IMBlacklistManager.getInstance().setOnAccountViolationListener(new AccountViolation(imRequest));
    }

    /**
     * Reports text violations directly with type "3" and the offending text. Image violations are
     * reported with type "2" only after the image is uploaded. Any other message type is ignored,
     * as is any call after the weakly held ImRequest is gone.
     */
    private class AccountViolation implements IMBlacklistManager.AccountViolationListener {
        private WeakReference<ImRequest> weakReference;

        public AccountViolation(ImRequest imRequest) {
            this.weakReference = new WeakReference<ImRequest>(imRequest);
        }

        @Override
        public void onViolation(IMBlack imBlack, String userId) {
            if (weakReference != null && weakReference.get() != null) {
                if (imBlack.getMessageType().equals("textMessage")) {
                    weakReference.get().addBlackUser(userId, "3", imBlack.getMessageContent(), addBlackUser);
                } else if (imBlack.getMessageType().equals("imageMessage")) {
                    uploadViolation(imBlack, "2", weakReference.get());
                }
            }
        }
    }

    /**
     * Applies a successful black-list addition locally. On a true result it marks the current user
     * with suspect type 1, saves the user through AccountManager, and clears WeChatKeyWord data.
     * Responses with an exception are ignored.
     */
    private IPPApiListener addBlackUser = new IPPApiListener() {
        @Override
        public void onResponse(PPResponse response) {
            if (!response.hasException()) {
                ResultData data = response.getData(JavaUrl.BLACK_LIST_ADD_USER);
                Boolean result = (Boolean) data.getResult();
                if (result) {
                    if (result) {
                        //用户被加入黑名单
                        User user = AccountManager.getInstance().getUser();
                        user.setSuspectUserType(1);
                        AccountManager.getInstance().updateUser(user);
                        WeChatKeyWord.clear(mActivity);
                    }
                }
            }
        }
    };

    /**
     * Type "2" uploads the image path under the image monitor prefix. Any other type uploads the
     * voice path under the voice prefix. Only a fully successful upload with at least one result
     * is reported, using the device IMEI, the type and the first result's access URL.
     */
    private void uploadViolation(final IMBlack imBlack, final String suspectUserType, final ImRequest imRequest) {

        List<String> filePaths = new ArrayList<String>();
        PPObsEnum.PathPrefix prefix;
        if (suspectUserType.equals("2")) {
            prefix = PPObsEnum.PathPrefix.MONITOR_IM_DULIMAGE;
            filePaths.add(imBlack.getImagePath());
        } else {
            prefix = PPObsEnum.PathPrefix.MONITOR_IM_DULVOICE;
            filePaths.add(imBlack.getVoice());
        }
        PPObs.getInstance().excute(filePaths, PPObsEnum.ObsScenario.MONITOR, prefix, new IPPObsListener() {
            @Override
            public void onUploadSuccess(PPObsResult result) {
            }

            @Override
            public void onUploadFail(PPObsResult result) {
            }

            @Override
            public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                if (success) {
                    if (results.size() > 0) {
                        String imie = PPDeviceUtil.getIMEI(mActivity);
                        String imagePath = results.get(0).getAccessUrl();
                        imRequest.addBlackUser(imie, suspectUserType, imagePath, addBlackUser);
                    }
                }

            }

            @Override
            public void onUploadProgress(int progress) {
            }
        });
    }

    /**
     * Along with isResume, asks the presenter to read messages again, so messages that arrived
     * while the chat was visible are handled before it goes to the background.
     */
    public void pause() {
        isResume = false;
        if (mChatPresenter != null) {
            mChatPresenter.readMessages();
        }
    }

    public void resume() {
        isResume = true;
    }

    /**
     * Must be called by the host. It removes queued REFRESH messages and the most recent pending
     * question runnable, unregisters the presenter and cancels the group-user request, so no
     * callback touches the view after teardown.
     */
    public void destroy() {

        handler.removeMessages(1);
        if (mChatPresenter != null) {
            mChatPresenter.unregister();
        }
        if (mSendQuestionRunable != null) {
            handler.removeCallbacks(mSendQuestionRunable);
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    /**
     * Starts two database loads that share one loading dialog. Each onComplete dismisses it, so
     * the dialog closes when the first load finishes. The question texts and the IKSegmenter are
     * both passed to ChatInput.
     */
    private void loadAllWord() {
        mActivity.showLoadingDialog();
        QuestionDB.loadAllQuestionWord(identify, new QueryResult<List<String>>() {
            @Override
            public void onResult(List<String> questions) {
                questionList.clear();
                questionList.addAll(questions);
                mChatInput.setQuestion(questionList);
            }

            @Override
            public void onComplete() {
                mActivity.dismissLoadingDialog();
            }
        });
        QuestionDB.initIKSegmenter(new QueryResult<IKSegmenter>() {
            @Override
            public void onResult(IKSegmenter ikSegmenter) {
                mChatInput.setIKSegmenter(ikSegmenter);
            }

            @Override
            public void onComplete() {
                mActivity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Goes straight to the presenter without an error callback, so goods messages skip
     * IMBlacklistManager analysis and the risk-message display used by sendMessage.
     */
    private void sendGoodsMessage(final Goods goods) {
        TransferGoodsMessage transferGoodsMessage = new TransferGoodsMessage(goods);
        GoodsMessage goodsMessage = new GoodsMessage(transferGoodsMessage);
        mChatPresenter.sendMessage(goodsMessage, mActivity, null);
    }

    /**
     * Group chats only. It posts request 6539 for the current user and group. In debug builds, a
     * successful response also lists the group's member ids in a toast as a diagnostic.
     */
    private void updateGroupUser() {
        if (TextUtils.isEmpty(mGroupId)) return;
        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null) return;
        MapServerValue param = new MapServerValue();
        param.addValue(UserServerApi.createRequest6539(mUser, mGroupId));
        requestUtil.post(ApiURLConfig.goodsUrl(), param, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> data = response.get();
                    if (data != null && PPBuildConfig.isDebug()) {
                        V2TIMManager.getGroupManager().getGroupMemberList(mGroupId, Integer.MAX_VALUE, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                            @Override
                            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                                if (v2TIMGroupMemberInfoResult != null) {
                                    if (!ArrayUtil.isEmpty(v2TIMGroupMemberInfoResult.getMemberInfoList())) {
                                        List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("目前群成员有 " + v2TIMGroupMemberInfoList.size());
                                        buffer.append("\n");
                                        for (int i = 0; i < v2TIMGroupMemberInfoList.size(); i++) {
                                            buffer.append("id:" + v2TIMGroupMemberInfoList.get(i).getUserID());
                                            buffer.append("\n");
                                        }
                                        PPToast.show(buffer.toString());
                                    }
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                PPToast.show(String.format("code:%d errmsg:%s", i, s));
                            }
                        });
                    }

                }
            }
        });


    }

    /**
     * Profiles already fetched, keyed by user id. showMessage(List) requests only senders missing
     * from it, so paging does not reload known profiles.
     */
    private HashMap<String, BuyerInfo> loadedUserInfoMap = new HashMap<>();

    /**
     * Handles a single live message. A null message only triggers a refresh 500 ms later. Custom
     * messages, including typing notices, and group tips are dropped. Everything else is appended
     * and the list scrolls to the end.
     */
    @Override
    public void showMessage(V2TIMMessage message) {
        if (message == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
        } else {
            com.galvito.pilaipiwang.tencent.model.Message message1 = MessageFactory.getV2Message(message);
            if (message1 != null) {
                if (message1 instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) message1;
                    CustomMessage.Type type = customMessage.getType();
                    switch (type) {
                        case TYPING:
                            break;
                    }
                    return;
                } else {
                    if (message1 instanceof GroupTipsMeesage) {
                        return;
                    }
                    // Each new row is compared with the previous last row's V2 message. The first
                    // row ever gets null.
                    message1.setHasTime(messageList.size() == 0 ? null : messageList.get(messageList.size() - 1).getV2Message());
                    messageList.add(message1);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mAdapter.getCount() - 1);
                }


            }
        }
    }

    /**
     * Handles one page of history, which the loop treats as newest first. Each kept message is
     * inserted at index 0, so for a batch [m0, m1, m2] the list becomes [m2, m1, m0, older rows].
     * Null messages, group tips, status-4 messages and typing or invalid custom messages are
     * skipped, and skipped entries do not count toward position.
     */
    @Override
    public void showMessage(List<V2TIMMessage> message) {
        isLoadData = true;
        int size = message.size();
        int position = 0;
        boolean hasOtherUser = false;
        User mUser = AccountManager.getInstance().getUser();
        ArrayList<String> getIdentifys = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            V2TIMMessage v2TIMMessage1 = message.get(i);

            com.galvito.pilaipiwang.tencent.model.Message v2Message = MessageFactory.getV2Message(v2TIMMessage1);
            if (v2Message instanceof GroupTipsMeesage || v2Message == null) continue;
            if (v2TIMMessage1.getStatus() == 4) continue;
            if (v2Message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) v2Message;
                CustomMessage.Type type = customMessage.getType();
                if (type == CustomMessage.Type.TYPING || type == CustomMessage.Type.INVALID) continue;
            }
            position++;
            if (i != message.size() - 1){
                // The time reference is the next message in the batch, which ends up directly
                // above this row. That reference can be an entry that was itself skipped. The
                // batch's last message gets null.
                v2Message.setHasTime(message.get(i + 1));
                messageList.add(0,v2Message);
            }else {
                v2Message.setHasTime(null);
                messageList.add(0, v2Message);
            }

            // Any kept message from someone other than the logged-in user counts. With no user,
            // this stays false.
            if (mUser != null && !v2TIMMessage1.getSender().equals(mUser.getUserId())) {
                hasOtherUser = true;
            }


            if (v2Message.getMessageType() == 13) {
                hasErrorMsg = true;
            }

            String messageIdentify = v2TIMMessage1.getSender();
            if (!TextUtils.isEmpty(messageIdentify)){
                if (!loadedUserInfoMap.containsKey(messageIdentify)){
                    if (!getIdentifys.contains(messageIdentify)) {
                        getIdentifys.add(messageIdentify);
                    }
                }
            }
        }
        // The peer is always requested when its profile is not yet loaded, even if it sent nothing
        // in this batch.
        if (!loadedUserInfoMap.containsKey(identify)){
            if (!getIdentifys.contains(identify))
                getIdentifys.add(identify);
        }

        loadGroupUserInfo(getIdentifys);


        // The prompt is inserted only on the initial load, only when the other party has written,
        // only when the raw batch has fewer than 3 messages, only when the user has an open store,
        // and only when no type-13 message or earlier prompt has been seen. Because hasOtherUser
        // can only be true with a user, mUser.isOpenStore is never reached with a null user.
        if (!isRefreshing && hasOtherUser && size < 3 && mUser.isOpenStore() && !hasErrorMsg) {
            warmPromptMessage(mUser);
            hasErrorMsg = true;
        }
        mAdapter.notifyDataSetChanged();
        if (isRefreshing) {
            isRefreshing = false;
            mRefreshLayout.setRefreshing(false);
        }
        // The index equals the number of rows just prepended, which is the row that was at the top
        // before this batch, so the visible position holds while paging.
        mListView.setSelection(position);
        if (messageList.size() != 0 && message.size() == 0) {
            PPToast.show("已没有更多聊天记录");
        }
        // The welcome text is added only when the list is still empty after the load. It is local
        // and never sent.
        if (!TextUtils.isEmpty(welcomeString) && messageList.size() == 0) {
            TextMessage textMessage = new TextMessage(welcomeString);
            textMessage.setNotSend(true);
            messageList.add(textMessage);
            mAdapter.notifyDataSetChanged();
        }


        handler.sendEmptyMessageDelayed(REFRESH, 100);
    }

    /**
     * A non-empty result from WeChatKeyWord.disableSendMsg is shown as a toast and blocks sending.
     * The check uses mUser, so initChat must have run. Only after camera permission is granted
     * does the picker open.
     */
    @Override
    public void sendImage() {
        String disableTime = WeChatKeyWord.disableSendMsg(mActivity, mUser.getUserId());
        if (!TextUtils.isEmpty(disableTime)) {
            PPToast.show(disableTime);
            return;
        }
        PermissionsUtils.requestCameraPermissions(mActivity, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                addPictrue();
            }
        });

    }

    /**
     * The picker's result returns under IMAGE with the chosen paths in "select_result". Each path
     * is then sent separately.
     */
    private void addPictrue() {
        Intent imageIntent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        imageIntent.putExtra("show_camera", true);
        // 最大图片选择数量
        imageIntent.putExtra("max_select_count", 9);
        // 设置选择模式
        imageIntent.putExtra("select_count_mode", 1);
        mActivity.startActivityForResult(imageIntent, IMAGE);
    }

    /**
     * Blocked by the same send-disable check as sendImage, and by unwritable external storage.
     * Both permission-denial branches show the same toast.
     */
    @Override
    public void sendPhoto() {
        String disableTime = WeChatKeyWord.disableSendMsg(mActivity, mUser.getUserId());

        if (!TextUtils.isEmpty(disableTime)) {
            PPToast.show(disableTime);
            return;
        }
        if (!FileUtil.isExternalStorgeWritable()) {
            PPToast.show(getResources().getString(R.string.sd_card_does_not_exist));
            return;
        }
        RxPermissions permissions = new RxPermissions(mActivity);
        permissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    showCameraAction();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    PPToast.show("摄像头权限没有开启，不能拍照");
                } else {
                    PPToast.show("摄像头权限没有开启，不能拍照");
                }
            }
        });

    }

    /**
     * On Android M and later, the output is a FileProvider URI whose authority is the package
     * name, so the manifest's provider must declare that authority. Older versions pass a file
     * URI.
     */
    private void showCameraAction() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = FileUtils.createTmpFile(mActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), cameraFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        mActivity.startActivityForResult(intent, CAMERA);
    }

    /**
     * The hint is appended locally and stored through presenter.saveMessage as a custom message
     * under the current user's id. It is not sent. The caller refreshes the adapter afterwards.
     */
    private void warmPromptMessage(User user) {
        ErrorHintMessage message = new ErrorHintMessage(mActivity.getString(R.string.im_pay_money_hint), null);
        messageList.add(message);
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(message.createCustomElem());
        mChatPresenter.saveMessage(v2TIMMessage, user.getUserId());
    }


    /**
     * An empty argument falls back to the trimmed input text. If that is empty too, nothing is
     * sent. Whitelisted or not, the text goes to sendTextMessage.
     */
    @Override
    public void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            content = mChatInput.getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isWhiteListUser) {
            sendTextMessage(content);
        } else {
            User user = AccountManager.getInstance().getUser();
            sendTextMessage(content);
        }


    }

    /**
     * True when the message contains any keyword or an 11-digit run that validates as a phone
     * number. Keywords and the message are both lowercased, so the match ignores case.
     */
    private boolean hasWxString(String message) {
        for (int i = 0; i < words.size(); i++) {
            if (message.toLowerCase().indexOf(words.get(i).getKeyword().toLowerCase()) != -1) {
                return true;
            }
        }
        String phoneNumber = VerifyUtil.findCountNum(11, message);
        if (!TextUtils.isEmpty(phoneNumber) && VerifyUtil.isPhoneNumberValid(phoneNumber)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a text message that is saved through the presenter and shown locally but never sent.
     * Without a logged-in user it does nothing.
     */
    private void sendEmptyMessage(String message) {
        if (mUser != null) {
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(message);
            TextMessage message1 = new TextMessage(v2TIMMessage);
            mChatPresenter.saveMessage(v2TIMMessage, mUser.getUserId());
            messageList.add(message1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the device IMEI with type "2" and the offending text. The result is applied by
     * addBlackUser.
     */
    private void commitHarassUser(User user, String content) {
        //进入黑名单
        String imie = PPDeviceUtil.getIMEI(mActivity);
        PPLog.i(TAG, "触发黑名单的类型 ==" + "违禁词触发黑名单的内容 ==" + content);
        imRequest.addBlackUser(imie, "2", content, addBlackUser);
    }


    /**
     * Sends the text, then looks up a stored question for this peer with the same text. When one
     * is found, its answer card is posted 800 ms later, as in sendQuestion.
     */
    private void sendTextMessage(String message) {
        final TextMessage textMessage = new TextMessage(message);
        sendMessage(textMessage, identify);
        QuestionDB.queryByStoidAndText(identify, message, new QueryResult<Question>() {
            @Override
            public void onResult(Question question) {
                if (question != null) {
                    mSendQuestionRunable = new SendQuestionRunable(question);
                    handler.postDelayed(mSendQuestionRunable, 800);
                }
            }

            @Override
            public void onComplete() {

            }
        });
        mChatInput.setText("");
    }

    /**
     * Same question flow as the auto-reply list. The input is cleared, the question text is sent,
     * and the answer follows 800 ms later.
     */
    @Override
    public void sendQuestion(Question question) {
        mChatInput.setText("");
        sendTextMsg(question.getQuestion());
        mSendQuestionRunable = new SendQuestionRunable(question);
        handler.postDelayed(mSendQuestionRunable, 800);
    }

    private SendQuestionRunable mSendQuestionRunable;

    /**
     * Pauses any voice playback before recording starts. The recorder's volume callback, installed
     * in initChat, updates the input bar while recording.
     */
    @Override
    public void startSendVoice() {
        if (MediaUtil.getInstance().isPlaying()) {
            MediaUtil.getInstance().pause();
            MediaUtil.getInstance().stopListener();
        }
        recorder.startRecording();
    }

    /**
     * Recordings whose time interval is below 1 are rejected. A harass-flagged user not on the
     * whitelist has the voice saved through the presenter under mUser's id and shown locally, but
     * it is not sent.
     */
    @Override
    public void endSendVoice() {
        User user = AccountManager.getInstance().getUser();
        recorder.stopRecording();
        if (recorder.getTimeInterval() < 1) {
            PPToast.show("录音过短，请重试");
        } else {
            com.galvito.pilaipiwang.tencent.model.Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFileName());
            if (user != null && user.isHarass() && !isWhiteListUser) {
                mChatPresenter.saveMessage(message.getV2Message(), mUser.getUserId());
                messageList.add(message);
                mAdapter.notifyDataSetChanged();
            } else {
                sendMessage(message, identify);
            }
        }
    }

    /**
     * Requires an open store (state 1). Sub-accounts pass their own user id as needOwner. The
     * chosen goods return under request code 102 with the "goods_list" extra.
     */
    @Override
    public void sendGoods() {
        Store store = AccountManager.getInstance().getStore();
        User user = AccountManager.getInstance().getUser();
        if (store != null) {
            if (store.getState() == 1) {
                String needOwner = null;
                if (user.isSubAccount()) {
                    needOwner = user.getUserId();
                }
                Intent intent = AddGoodsListActivity.getIntent(mActivity, true, 2, needOwner);
                mActivity.startActivityForResult(intent, 102);
            } else {
                PPToast.show("您的店铺尚未开启");
            }
        } else {
            PPToast.show("您还没开启店铺");
        }
    }

    /**
     * The chosen reply returns under QUICK_SPEEDY as a serialized ChatSpeedyReply and is sent as
     * plain text through sendMessage.
     */
    @Override
    public void quickReply() {
        Intent quickReply = new Intent(mActivity, ChatSpeedyReplyActivity.class);
        mActivity.startActivityForResult(quickReply, QUICK_SPEEDY);
    }

    @Override
    public void onRemoveGroup() {
        if (mChatInput != null) {
            mChatInput.setVisibility(View.GONE);
        }

    }

    /**
     * The host must forward its results here. The image and camera cases require RESULT_OK. The
     * two goods cases check only that data holds the expected extra, and every goods item is then
     * sent through sendGoodsMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> select = data.getStringArrayListExtra("select_result");
                        if (select == null || select.size() == 0) return;
                        for (int i = 0; i < select.size(); i++) {
                            PPLog.d(TAG, "image url:" + select.get(i));
                            sendImageMessage(select.get(i));
                        }

                    }
                }
                break;
            case CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The 200 ms delay gives the camera app time to finish writing before the
                    // file's existence is checked.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraFile != null && cameraFile.exists()) {
                                sendImageMessage(cameraFile.getAbsolutePath());
                            }
                        }
                    }, 200);
                }
                break;
            case GOODS:
                if (data != null && data.hasExtra("goods_list")) {
                    ArrayList<Goods> goods = (ArrayList<Goods>) data.getSerializableExtra("goods_list");
                    if (goods == null || goods.size() == 0) return;
                    for (int i = 0; i < goods.size(); i++) {
                        sendGoodsMessage(goods.get(i));
                    }
                }
                break;
            case REQUEST_CODE_GOODS_SELECT:
                if (data != null && data.hasExtra("result_data")) {
                    ArrayList<Goods> goods = (ArrayList<Goods>) data.getSerializableExtra("result_data");
                    if (goods == null || goods.size() == 0) return;
                    for (int i = 0; i < goods.size(); i++) {
                        sendGoodsMessage(goods.get(i));
                    }
                }
                break;
            case QUICK_SPEEDY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ChatSpeedyReply speedyReply = (ChatSpeedyReply) data.getSerializableExtra("Chat_Speedy_Reply");
                    if (speedyReply != null) {
                        sendMessage(new TextMessage(speedyReply.getContent()), identify);
                    }
                }
                break;
            default:
                // Results from the long-press menu started with request code 1. Only message types
                // 0 and 1 are copied, as TextMessage text. Delete removes the message through
                // message.remove() and then drops its row.
                if (resultCode == RESULT_CODE_COPY) {
                    int position = data.getIntExtra("position", -1);
                    com.galvito.pilaipiwang.tencent.model.Message mMessage = messageList.get(position);
                    boolean canCopy = mMessage.getMessageType() == 0 || mMessage.getMessageType() == 1;
                    if (canCopy) {
                        TextMessage textMessage = (TextMessage) mMessage;
                        DeviceUtil.copyText(mActivity, textMessage.getStrMessage().toString());
                        PPToast.show("已复制");
                    }
                } else if (resultCode == RESULT_CODE_DELETE) {
                    int position = data.getIntExtra("position", -1);
                    com.galvito.pilaipiwang.tencent.model.Message message = messageList.get(position);
                    message.remove();
                    messageList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Every image that passes the size check is handed to UploadCheckImageManager with the user's
     * nickname and mode 1, whether it is then sent or only saved locally.
     */
    private void uploadCheckImage(File file) {
        User mUser = AccountManager.getInstance().getUser();
        if (mUser != null) {
            UploadCheckImageManager.getInstance().startUploadImage(mActivity.getApplicationContext(), file, mUser.getNickname(), null, 1);
        }
    }

    /**
     * The file must exist and be non-empty. Files over 10 * 1024 * 1024 = 10,485,760 bytes are
     * rejected, so a 12,000,000-byte photo gets the failure toast. A harass-flagged user not on
     * the whitelist has the image saved through the presenter and shown, but it is not sent.
     */
    private void sendImageMessage(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            if (file.length() > 10 * 1024 * 1024) {
                PPToast.show("图片过大，发送失败");
            } else {
                uploadCheckImage(file);
                com.galvito.pilaipiwang.tencent.model.Message message = new ImageMessage(filePath, false);
                User user = AccountManager.getInstance().getUser();
                if (user != null && user.isHarass() && !isWhiteListUser) {
                    mChatPresenter.saveMessage(message.getV2Message(), mUser.getUserId());
                    messageList.add(message);
                    mAdapter.notifyDataSetChanged();
                } else {
                    sendMessage(message, identify);
                }
            }

        } else {
            PPToast.show(">文件不存在，发送失败");
        }


    }

    /**
     * Analysis runs before the send so violations reach AccountViolation. Risk text from the
     * presenter is shown only when the host is a TencentChatActivity. For any other host the cast
     * fails and the exception is swallowed.
     */
    private void sendMessage(com.galvito.pilaipiwang.tencent.model.Message message, String identify) {
        IMBlacklistManager.getInstance().messageAnalyze(message, identify, "");
        mChatPresenter.sendMessage(message, mActivity, new PPIMShowErrorMessageCallback() {
            @Override
            public void showErrorMessage(String content) {
                try {
                    ((TencentChatActivity) mActivity).riskMessage(content);
                } catch (Exception e) {

                }
            }
        });
    }

}
