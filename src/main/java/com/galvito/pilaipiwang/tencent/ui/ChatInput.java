/*
 * Builds the chat input bar as a LinearLayout that inflates its own layout and switches between a
 * text row and a hold-to-talk voice row. Below the row sit three bottom panels: an emoticon pager,
 * a grid of extra actions and a categorized quick-reply panel; opening any one hides the other two
 * and the soft keyboard. Sending, photo, image, goods and voice actions are forwarded to the
 * TencentChatView set through setChatView, and ending a session goes to the OnOverSessionClister
 * callback. As text changes, the input is cut into words by the injected IKSegmenter and matched
 * against stored questions for the current identify, or against loaded quick replies once
 * setQuickReplyData has run, with hits listed above the input. Quick-reply lists per category come
 * from ChatQuickReplyManager's cache or, when it has none, from a network request whose result is
 * then cached.
 */
package com.galvito.pilaipiwang.tencent.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.analyzer.cfg.DefaultConfig;
import com.galvito.pilaipiwang.analyzer.core.IKSegmenter;
import com.galvito.pilaipiwang.analyzer.core.Lexeme;
import com.galvito.pilaipiwang.analyzer.dic.Dictionary;
import com.galvito.pilaipiwang.db.QueryResult;
import com.galvito.pilaipiwang.db.QuestionDB;
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter;
import com.galvito.pilaipiwang.model.chat.QuickReplyModel;
import com.galvito.pilaipiwang.model.chat.QuickReplyTypeModel;
import com.galvito.pilaipiwang.model.live.WeChatKeyWord;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.helper.ChatQuickReplyManager;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.TencentImInputBean;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.ui.adapter.ExpressionAdapter;
import com.galvito.pilaipiwang.ui.adapter.ExpressionPagerAdapter;
import com.galvito.pilaipiwang.ui.view.chatview.ExpandGridView;
import com.galvito.pilaipiwang.ui.view.chatview.PasteEditText;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.base.dialog.PPTopMessageDialog;
import com.sydato.app.biz.im.view.VoiceDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.sensors.uitl.PPSensorDataUtil;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.net.StoreSaasApi;
import com.sydato.ppbase.utils.EmoticonUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入区
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private ImageView mEmoji;
    private ImageView mOption;
    private ImageView mOptionVoice;
    private ImageView mSwitchVoiceText;
    private View textLayout;
    private View voiceLayout;
    private Button mSend;
    private InputMethodManager manager;
    /**
     * True while the text row is shown and false while the voice row is; switchInputOrVoice sets
     * it and the switch button click flips it.
     */
    private boolean mCurrentStatus;
    private TencentChatView mChatView;
    private User mUser;
    private Context mContext;
    private PasteEditText mChatEdit;
    private ConstraintLayout mChatEditLayout;

    private ListView mQuestionList;
    private QuestionAdapter mQuestionAdapter;
    private ArrayList<Question> mQuestions = new ArrayList<>();
    /**
     * Code point whose string form is appended as the last cell of every emoticon group and acts
     * as the delete key in createExpView.
     */
    private static final int DELETE_FACE = 0x2B05;
    private VoiceDialog mVoiceTipDialog;
    /**
     * Peer id of the conversation; used as the key for stored question lookups and for finding the
     * buyer profile used in tracking.
     */
    private String identify;
    private TencentImInputAdapter mAdapter;
    /**
     * When true, the extra-actions grid gains an end-session entry; it is read each time the grid
     * is rebuilt.
     */
    private Boolean mSessionType = false;
    private RecyclerView mRecyclerView;
    /**
     * Backing list of the extra-actions grid, cleared and refilled by initTencentImInput.
     */
    private ArrayList<TencentImInputBean> mList = new ArrayList<>();
    private OnOverSessionClister mClister;

    //底部添加表情的ViewPager
    private ViewPager mFaceViewPager;
    //跟ViewPager配套使用
    private LinearLayout mFaceViewGroup;
    /**
     * Set only once audio permissions are granted on press, and cleared when the finger slides
     * above the talk button; on release, voice sending is ended only while it is still true.
     */
    private boolean isRecorder;
    /**
     * Word segmenter supplied through setIKSegmenter; while it is null, split returns null and no
     * suggestions are looked up.
     */
    private IKSegmenter iKSegmenter;

    //快捷回复
    private QuickReplyAdapter mQuickReplyAdapter;
    /**
     * Becomes true in setQuickReplyData and is not reset in this class; from then on typed text is
     * matched against quick replies instead of stored questions.
     */
    private boolean isShowQuickReply = false;
    /**
     * Full quick-reply list that getSimilarQuickReplyList matches typed text against.
     */
    private List<QuickReplyModel> mQuickReplyList;
    private Map<String, List<QuickReplyModel>> mQuickReplyListMap = new HashMap<>();

    /**
     * Raised just before a chosen quick-reply answer is put into the edit box, so the next
     * non-empty onTextChanged skips rebuilding the suggestion list once and clears the flag.
     */
    private boolean inputInterceptFlag = false;

    /**
     * All three constructors run init, so the layout is inflated and wired however the view is
     * created.
     */
    public ChatInput(Context context) {
        super(context);
        init(context);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shows the quick-reply button and points the suggestion list at the quick-reply adapter in
     * place of the question adapter, so later typing and row clicks work on quick replies. The
     * category row shows the empty state for a null or empty type list, while the reply list below
     * is filled with the full quickReplyList in either case.
     */
    public void setQuickReplyData(List<QuickReplyModel> quickReplyList, List<QuickReplyTypeModel> quickReplyTypeList) {
        mQuickReplyBtn.setVisibility(View.VISIBLE);
        this.mQuickReplyList = quickReplyList;
        isShowQuickReply = true;
        if (mQuickReplyAdapter == null) {
            mQuickReplyAdapter = new QuickReplyAdapter();
        }
        // The quick-reply adapter is created on the first call and reused on later ones.
        mQuestionList.setAdapter(mQuickReplyAdapter);

        if (quickReplyTypeList == null || quickReplyTypeList.size() == 0) {
            mQuickReplyMsl.showEmptyLayout();
        } else {
            mQuickReplyTypeAdapter.setNewData(quickReplyTypeList);
            mQuickReplyMsl.showContentLayout();
        }

        mQuickReplyListAdapter.setNewData(quickReplyList);
    }

    /**
     * Registers the callback run when the end-session entry of the actions grid is tapped.
     */
    public void OnOverSessionClister(OnOverSessionClister clister) {
        this.mClister = clister;
    }


    public void setIdentify(String mIdentify) {
        this.identify = mIdentify;
    }

    public void setChatView(TencentChatView mChatView) {
        this.mChatView = mChatView;
    }

    /**
     * Returns the edit box's live Editable, so changes made to it show in the input.
     */
    public Editable getText() {
        return mChatEdit.getText();
    }

    public void setText(String text) {
        mChatEdit.setText(text);
    }

    //显示或隐藏图标按钮页
    private void initInputLayout() {
        if (mChatEdit.getText().toString().length() > 0) {
            mSend.setVisibility(View.VISIBLE);
            mSend.setEnabled(true);
            mOption.setVisibility(View.GONE);
        } else {
            mSend.setVisibility(View.GONE);
            mOption.setVisibility(View.VISIBLE);
            mSend.setEnabled(false);
        }
    }

    /**
     * Hides the keyboard, shows the text row for true or the voice row for false, swaps the switch
     * icon and closes the emoticon panel before recording the new mode.
     */
    private void switchInputOrVoice(boolean currentStatus) {
        hideKeyboard();
        if (currentStatus) {
            textLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            mSwitchVoiceText.setBackgroundResource(R.drawable.biz_im_chatting_send_voice_btn_pressed);
        } else {
            textLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            mSwitchVoiceText.setBackgroundResource(R.drawable.chatting_send_text_btn);
        }
        mFaceViewGroup.setVisibility(View.GONE);
        mCurrentStatus = currentStatus;

    }

    /**
     * Does nothing when the activity window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN
     * or the context is not an Activity. A focused view is needed because its window token is what
     * the input method manager hides the keyboard for.
     */
    public void hideKeyboard() {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                return;
            }
            ;
            if (((Activity) mContext).getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }


    /**
     * Enables or disables the switch, edit box, emoticon and options buttons together, and shows
     * the blocked-chat tip only while disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mSwitchVoiceText.setEnabled(enabled);
        mChatEdit.setEnabled(enabled);
        mEmoji.setEnabled(enabled);
        mOption.setEnabled(enabled);
        TextView tvBlackIm = (TextView) findViewById(R.id.tv_black_im_tip);
        if (enabled) {
            tvBlackIm.setVisibility(View.GONE);
        } else {
            tvBlackIm.setVisibility(View.VISIBLE);
        }
        super.setEnabled(enabled);
    }


    /**
     * Applies the enabled state and then sets the tip text, which is visible only while disabled.
     */
    public void setEnabled(boolean enabled, String imTip) {
        setEnabled(enabled);
        TextView tvBlackIm = (TextView) findViewById(R.id.tv_black_im_tip);
        tvBlackIm.setText(imTip);
    }

    /**
     * Views of the quick-reply panel: a multi-state layout for loading, empty and content, the
     * category tabs, and the reply list below them.
     */
    private PUIMultiStatesLayout mQuickReplyMsl;
    private RecyclerView mQuickReplyListRv;
    private QuickReplyListAdapter mQuickReplyListAdapter;
    private View mQuickReplyBtn;
    private View mQuickReplyContainerLl;

    private RecyclerView mQuickReplyTypeRv;
    private QuickReplyTypeTitleAdapter mQuickReplyTypeAdapter;

    /**
     * Looks up the inflated children and wires every listener, so it can only run after init has
     * inflated the layout. It ends in the default state: text row shown, send hidden, keyboard
     * hidden and emoticon pager built but hidden.
     */
    private void initViews() {
        mSend = (Button) findViewById(R.id.btn_send);
        mChatEdit = findViewById(R.id.im_input_edit);
        mOption = (ImageView) findViewById(R.id.show_option_layout);
        mOptionVoice = (ImageView) findViewById(R.id.show_option_voice_layout);
        mEmoji = (ImageView) findViewById(R.id.im_emoticons_normal);
        mSwitchVoiceText = ((ImageView) findViewById(R.id.chat_switch_text_voice_img));
        mSwitchVoiceText.setOnClickListener(this);
        textLayout = findViewById(R.id.chat_input_text_layout);
        voiceLayout = findViewById(R.id.chat_input_voice_layout);
        mChatEditLayout = findViewById(R.id.im_input_edit_layout);
        // The same ListView shows keyword-matched questions until setQuickReplyData swaps its
        // adapter.
        mQuestionList = findViewById(R.id.quick_message_list);
        mQuestionList.setOnItemClickListener(this);
        mQuestionAdapter = new QuestionAdapter();
        mQuestionList.setAdapter(mQuestionAdapter);

        mOption.setOnClickListener(this);
        mOptionVoice.setOnClickListener(this);
        mEmoji.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mQuickReplyBtn = findViewById(R.id.ll_quick_reply_btn_container);

        mFaceViewGroup = findViewById(R.id.chat_viewpager_layout);
        mFaceViewPager = (ViewPager) findViewById(R.id.tencent_chat_expression_viewpager);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new TencentImInputAdapter();
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(mAdapter);
        mChatEdit.addTextChangedListener(this);
        mChatEdit.setOnClickListener(this);
        mQuickReplyBtn.setOnClickListener(this);
        mQuickReplyContainerLl = findViewById(R.id.ll_quick_reply_coontent_container);
        mQuickReplyMsl = findViewById(R.id.msl_quick_reply);
        mQuickReplyListRv = findViewById(R.id.rv_quick_reply_list);
        mQuickReplyListAdapter = new QuickReplyListAdapter();
        mQuickReplyListRv.setAdapter(mQuickReplyListAdapter);
        mQuickReplyListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Choosing a reply replaces the input text and moves the cursor to the end. Clearing first
        // runs onTextChanged with empty text, which hides the suggestion list. The flag is raised
        // only after that, so the following non-empty change consumes it and does not reopen
        // suggestions for the chosen answer.
        mQuickReplyListAdapter.setOnItemClickListener(new PPBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuickReplyModel quickReplyModel = (QuickReplyModel) adapter.getData().get(position);
                mChatEdit.setText("");
                inputInterceptFlag = true;
                mChatEdit.setText(quickReplyModel.getAnswer());
                mChatEdit.setSelection(mChatEdit.getText().length());
                // Tracking happens only when a store is logged in.
                Store store = AccountManager.getInstance().getStore();
                if (store != null) {
                    PPSensorDataUtil.trackFastReplyClk(store.getStoreName(), store.getStoreId(), quickReplyModel.getCateName(), quickReplyModel.getAnswer());
                }
            }
        });

        mQuickReplyTypeRv = findViewById(R.id.rv_quick_reply_type);
        mQuickReplyTypeRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mQuickReplyTypeAdapter = new QuickReplyTypeTitleAdapter();
        mQuickReplyTypeRv.setAdapter(mQuickReplyTypeAdapter);
        // Tapping a category highlights it and shows that category's replies. A list cached by
        // ChatQuickReplyManager, even an empty one, is used directly. When there is no store id,
        // or nothing is cached, the list is fetched by loadQuickReplyInfo.
        mQuickReplyTypeAdapter.setOnItemClickListener((PPBaseAdapter.OnItemClickListener) (adapter, view, position) -> {
            String cateId = ((QuickReplyTypeModel) adapter.getData().get(position)).getCateId();

            mQuickReplyTypeAdapter.setSelectedId(cateId);

            Store store = AccountManager.getInstance().getStore();
            List<QuickReplyModel> quickReplyModelList = null;
            if (store != null && store.getStoreId() != null) {
                quickReplyModelList = ChatQuickReplyManager.getInstance().getQuickReplyListDataByCate(store.getStoreId(), cateId);
            }
            if (quickReplyModelList != null) {
                if (quickReplyModelList.size() == 0) {
                    mQuickReplyMsl.showEmptyLayout();
                } else {
                    mQuickReplyMsl.showContentLayout();
                }
                mQuickReplyListAdapter.setNewData(quickReplyModelList);
            } else {
                loadQuickReplyInfo(cateId);
            }

        });

        // 默认显示麦克风图标
        switchInputOrVoice(true);
        setClickInputEdit(false);
        // 初始化IM功能切换按钮
        initInputLayout();
        // 隐藏键盘
        hideKeyboard();
        // 初始化表情选区，每组20个表情，末尾加一个删除按钮
        initExpressionLayout();
        // 隐藏表情view
        mFaceViewGroup.setVisibility(View.GONE);


        // Hold-to-talk: a press checks whether sending is blocked for this user and, if not, asks
        // for permissions, and recording starts once they are granted. Every event returns true,
        // so the button keeps receiving the gesture until release.
        findViewById(R.id.btn_press_to_speak).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // disableSendMsg yields a message when sending is not allowed; a non-empty
                        // message is toasted and recording is not started. With no logged-in user
                        // the check is skipped and permissions are requested directly.
                        String s = mUser == null ? null : WeChatKeyWord.disableSendMsg(getContext(), mUser.getUserId());
                        if (!TextUtils.isEmpty(s)) {
                            PPToast.show(s);
                            return true;
                        } else {
                            getAudioPermission();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y is relative to the button, so a value below 1 means the finger has
                        // slid to or above its top edge; the recording is then marked as not to be
                        // sent.
                        if (event.getY() < 1) {
                            isRecorder = false;
                        }
                        break;
                    // Release always closes the volume dialog, but ends and sends the voice only
                    // if recording started and was not cancelled by sliding up.
                    case MotionEvent.ACTION_UP:
                        mVoiceTipDialog.dismiss();
                        if (mChatView != null && isRecorder) {
                            //结束录制语音
                            mChatView.endSendVoice();
                        }

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Shows an explanatory top dialog only when storage or microphone permission is missing, then
     * requests both, and the dialog is dismissed on either outcome. Recording starts only when all
     * requested permissions are granted.
     */
    private void getAudioPermission() {

        Context context = mContext;

        PPTopMessageDialog dialog = null;

        // 权限检测
        if (!PPPermission.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                || !PPPermission.isGranted(context, Manifest.permission.RECORD_AUDIO)) {
            dialog = new PPTopMessageDialog(context);
            dialog.setMessage("1. 我们需要访问您的设备存储空间，以便保存应用生成的文件（如图片，语音等），" +
                    "同时确保您在使用应用时能够正常读取相关文件。\n" +
                    "2. 我们需要访问您的麦克风，以便录制您的语音输入内容。");
            PPSafeDialogUtils.showDialogSafely(dialog);
        }

        // Copied into a final local so the anonymous callback can capture it; it stays null when
        // no explanation was needed.
        PPTopMessageDialog finalDialog = dialog;
        PPPermission.with(context).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                PPSafeDialogUtils.dismissDialogSafely(finalDialog);
                if (all) {
                    isRecorder = true;
                    mVoiceTipDialog.show();
                    if (mChatView != null) {
                        mChatView.startSendVoice();
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                PPSafeDialogUtils.dismissDialogSafely(finalDialog);
                // When both permissions are denied the microphone message is shown, since it is
                // checked first.
                if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    PPToast.show("您没有授权录音权限");
                } else if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    PPToast.show("您拒绝了读写权限");
                }
            }
        });

    }

    /**
     * Rebuilds the actions grid each time an options button is pressed, so the session flag and
     * user type at that moment decide the entries. Photo and image are always present, goods needs
     * a store-type user and end session needs mSessionType. The type code, not the position, picks
     * the action, so entries can be added or skipped without shifting handlers.
     */
    private void initTencentImInput() {
        mList.clear();
        if (mUser == null) {
            mList.add(new TencentImInputBean(0, "拍照", R.drawable.biz_im_bg_chat_send_takepic));
            mList.add(new TencentImInputBean(1, "图片", R.drawable.bg_chat_send_image));
            mAdapter.setNewData(mList);
        } else {
            mList.add(new TencentImInputBean(0, "拍照", R.drawable.biz_im_bg_chat_send_takepic));
            mList.add(new TencentImInputBean(1, "图片", R.drawable.bg_chat_send_image));
            if (mUser.getType() == User.USER_TYPE_STORE) {
                mList.add(new TencentImInputBean(2, "发送商品", R.drawable.bg_chat_send_goods));
            }

            if (mSessionType) {
                mList.add(new TencentImInputBean(4, "结束会话", R.drawable.bg_chat_send_session));
            }

            mAdapter.setNewData(mList);
        }
        // The listener is set again on each rebuild. View actions need mChatView and end session
        // needs mClister; without them the tap does nothing.
        mAdapter.setOnItemClickListener(((adapter, view1, position) -> {
            int type = mAdapter.getData().get(position).type;
            switch (type) {
                case 0:
                    if (mChatView != null) {
                        mChatView.sendPhoto();
                    }
                    break;
                case 1:
                    if (mChatView != null) {
                        mChatView.sendImage();
                    }
                    break;
                case 2:
                    if (mChatView != null) {
                        mChatView.sendGoods();
                    }
                    break;
                case 3:
                    if (mChatView != null) {
                        mChatView.quickReply();
                    }
                    break;
                case 4:
                    if (mClister != null) {
                        mClister.setClickSession();
                    }
                    break;
            }
        }));

    }

    public void setSessionType(Boolean sessionType) {
        mSessionType = sessionType;
    }

    /**
     * The volume level is forwarded only while the voice dialog is showing; otherwise it is
     * dropped.
     */
    public void setVolumeDrawable(int i) {
        if (mVoiceTipDialog != null && mVoiceTipDialog.isShowing()) {
            mVoiceTipDialog.setVolumeDrawable(i);
        }
    }

    /**
     * Order matters: the input method manager, context and current user are captured before
     * inflating, and the voice dialog is created before initViews wires the talk button that shows
     * and dismisses it.
     */
    private void init(Context context) {
        manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mContext = context;
        // The user is read once here, so later account changes do not reach this view.
        mUser = AccountManager.getInstance().getUser();

        LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this);
        // 录音界面的浮动提示
        mVoiceTipDialog = new VoiceDialog(context);
        initViews();
    }

    /**
     * 初始化表情部分GridView的资源
     */
    private void initExpressionLayout() {
        // Splits the emoticon table into pages of 20, each followed by the delete cell, so a full
        // page holds 21 cells with the delete cell at position 20. For example, 40 emoticons give
        // identifierCount 2: page 0 holds indexes 0 to 19 and page 1 holds indexes 20 to 39.
        mEmojiGroup = new ArrayList<ArrayList<String>>();
        int dCount = 20;
        int identifierCount = EmoticonUtil.emoticons.length / dCount;
        for (int i = 0; i < identifierCount; i++) {
            ArrayList<String> group = new ArrayList<String>();
            for (int j = 0; j < dCount; j++) {
                int index = i * dCount + j;
                group.add(EmoticonUtil.emoticons[index]);

                // Ends a page early once it reaches the last emoticon of the table.
                if (EmoticonUtil.emoticons.length - 1 == index) {
                    break;
                }
            }

            // 加入删除按钮
            group.add(new String(Character.toChars(DELETE_FACE)));

            mEmojiGroup.add(group);
        }

        ArrayList<View> drawer = new ArrayList<View>();
        for (int f = 0; f < mEmojiGroup.size(); f++) {
            drawer.add(createExpView(mEmojiGroup.get(f)));
        }
        // Each group becomes one pager page, in the same order as mEmojiGroup, so a page index is
        // also a group index.
        mFaceViewPager.setAdapter(new ExpressionPagerAdapter(drawer));


    }

    private ArrayList<ArrayList<String>> mEmojiGroup;

    /**
     * Inflates a grid for one group. A tap on position 20 sends a delete key press to the edit
     * box, which removes text as backspace would. Any other tap appends that emoticon to the end
     * of the input, looking it up through the pager's current page.
     */
    private View createExpView(ArrayList<String> faces) {

        View emoView = View.inflate(mContext, R.layout.easemod_expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) emoView.findViewById(R.id.gridview);


        ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, faces);
        gridview.setAdapter(expressionAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mEmojiGroup != null) {
                    if (position == 20) { // 删除按钮
                        // Key event with action 0, which is ACTION_DOWN, for KEYCODE_DEL.
                        mChatEdit.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6));
                    } else {
                        String ct = mEmojiGroup.get(mFaceViewPager.getCurrentItem()).get(position);
                        mChatEdit.append(ct);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        return emoView;
    }

    /**
     * Counts INVISIBLE as shown, since only GONE means hidden.
     */
    public boolean isShowEmoticons() {
        return mFaceViewGroup.getVisibility() != View.GONE;
    }

    public boolean isShowMoreOptionLayout() {
        return mRecyclerView.getVisibility() != View.GONE;
    }

    public void hideEmoticons() {
        mFaceViewGroup.setVisibility(GONE);
    }

    /**
     * Closing the options grid also turns the options icons back from their 45 degree rotation.
     */
    public void hideMoreOptionLayout() {
        mRecyclerView.setVisibility(GONE);
        setImgAnimation(false);
    }


    /**
     * Click handler for every button of the bar. Each branch shows one panel and hides the rest,
     * and every click is reported to the analytics auto-tracker at the end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_switch_text_voice_img:
                // mCurrentStatus is already flipped when passed on, so switching to text shows the
                // keyboard and switching to voice hides it.
                switchInputOrVoice(!mCurrentStatus);
                switchSofeKeyboardView(mCurrentStatus);
                setImgAnimation(false);
                break;
            case R.id.btn_send:
                // 发送文本消息
                if (mChatView != null) {
                    mChatView.sendText(null);
                }
                break;
            case R.id.im_emoticons_normal:
                // 表情
                switchFaceInputView(mFaceViewGroup.getVisibility() == View.GONE);
                break;
            case R.id.im_input_edit:
                switchSofeKeyboardView(true);
                break;
            case R.id.show_option_layout:
            case R.id.show_option_voice_layout:
                // The grid is rebuilt before toggling so its entries are current. Opening it hides
                // the emoticon and quick-reply panels and rotates the icons; in either case the
                // keyboard is hidden.
                initTencentImInput();
                if (mRecyclerView.getVisibility() == GONE) {
                    mFaceViewGroup.setVisibility(GONE);
                    mQuickReplyContainerLl.setVisibility(GONE);
                    mRecyclerView.setVisibility(VISIBLE);
                    setImgAnimation(true);
                } else {
                    mRecyclerView.setVisibility(GONE);
                    setImgAnimation(false);
                }
                hideKeyboard();
                break;
            case R.id.ll_quick_reply_btn_container:
                // Toggles the quick-reply panel based on whether it is currently visible.
                if (mQuickReplyContainerLl.getVisibility() == View.VISIBLE) {
                    switchQuickReplyView(false);
                } else {
                    switchQuickReplyView(true);
                }

                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 显示表情键盘
     *
     * @param isShowFaceLayout
     */
    private void switchFaceInputView(boolean isShowFaceLayout) {
        // Hides the keyboard first in both cases. Showing the emoticon panel also closes the
        // options grid, resets the icon rotation and closes the quick-reply panel.
        if (getContext() != null)
            DeviceUtil.hideKeyboard(getContext());
        if (isShowFaceLayout) {
            if (getContext() != null) {
                DeviceUtil.hideKeyboard(getContext());
            }
            mRecyclerView.setVisibility(GONE);
            setImgAnimation(false);
            mQuickReplyContainerLl.setVisibility(GONE);
            mFaceViewGroup.setVisibility(View.VISIBLE);
            setImgAnimation(false);
        } else {
            mFaceViewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * 将软键盘区域对应的View设置为显示或隐藏
     *
     * @param isShow
     */
    private void switchSofeKeyboardView(boolean isShow) {
        // Showing makes the edit box focusable, focuses it and opens the keyboard, then closes all
        // three bottom panels so they are not shown together with the keyboard. Hiding only hides
        // the keyboard.
        if (isShow) {
            if (mChatEdit != null && getContext() != null) {
                mChatEdit.setFocusable(true);
                mChatEdit.setFocusableInTouchMode(true);
                mChatEdit.requestFocus();
                DeviceUtil.showKeyboard(mChatEdit);
            }
            mFaceViewGroup.setVisibility(GONE);
            mRecyclerView.setVisibility(GONE);
            setImgAnimation(false);
            mQuickReplyContainerLl.setVisibility(GONE);
        } else {
            if (getContext() != null)
                DeviceUtil.hideKeyboard(getContext());
        }

    }

    private void switchQuickReplyView(boolean isShowQuickReplyView) {
        // Showing clears the edit box focus, closes the options grid and emoticon panel and hides
        // the keyboard; hiding only collapses the quick-reply panel.
        if (isShowQuickReplyView) {
            mChatEdit.clearFocus();
            mQuickReplyContainerLl.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
            setImgAnimation(false);
            if (getContext() != null) {
                DeviceUtil.hideKeyboard(getContext());
            }
            mFaceViewGroup.setVisibility(GONE);
        } else {
            mQuickReplyContainerLl.setVisibility(GONE);
        }
    }

    /**
     * 设置图片切换动画
     *
     * @param turn 是否翻转45度
     */
    private void setImgAnimation(boolean turn) {
        // The icons are at 45 degrees while the options grid is open and at 0 otherwise; the
        // option icons on the text and voice rows turn together.
        if (turn) {
            mOption.animate().rotation(45f).start();
            mOptionVoice.animate().rotation(45f).start();
        } else {
            mOption.animate().rotation(0f).start();
            mOptionVoice.animate().rotation(0f).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole current text rather than only the changed range. Empty text hides send
        // and the suggestion list and brings back the options button. Non-empty text shows send,
        // then either matches quick replies locally when quick-reply data is set, or
        // asynchronously loads stored questions whose keys match the segmented words.
        String text = mChatEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            mSend.setVisibility(View.GONE);
            mSend.setEnabled(false);
            mOption.setVisibility(View.VISIBLE);
            mQuestionList.setVisibility(View.GONE);
        } else {
            mSend.setVisibility(View.VISIBLE);
            mSend.setEnabled(true);
            mOption.setVisibility(View.GONE);

            if (isShowQuickReply) {
                // Consumes the one-shot flag raised when a quick reply was just picked, leaving
                // the suggestion list as it was.
                if (inputInterceptFlag) {
                    inputInterceptFlag = false;
                    return;
                }
                List<QuickReplyModel> quickReplyDisplayList = getSimilarQuickReplyList(text);
                mQuickReplyAdapter.setNewData(quickReplyDisplayList);
                if (quickReplyDisplayList.size() > 0) {
                    mQuestionList.setVisibility(View.VISIBLE);
                } else {
                    mQuestionList.setVisibility(View.GONE);
                }
            } else {
                String[] split = split(text);
                if (split != null) {
                    // The callback replaces mQuestions with the result, shows the list only when
                    // it has entries and tells the adapter to redraw.
                    QuestionDB.loadQuestionByKey(identify, split, new QueryResult<List<Question>>() {
                        @Override
                        public void onResult(List<Question> result) {
                            mQuestions.clear();
                            mQuestions.addAll(result);
                            if (mQuestions.size() == 0) {
                                mQuestionList.setVisibility(View.GONE);
                            } else {
                                mQuestionList.setVisibility(View.VISIBLE);
                            }
                            mQuestionAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Keeps each reply whose answer contains at least one word of the segmented text, and stores a
     * copy of that answer with the matched words wrapped in square brackets as its show-answer.
     * The row adapter passes this text to StringUtil.formatColor. Example: answer 发货时间三天 with
     * words 发货 and 时间 becomes [发货][时间]三天, while an answer containing neither word is left out. The
     * models themselves are modified, so their show-answer persists between calls.
     */
    private List<QuickReplyModel> getSimilarQuickReplyList(String text) {
        if (mQuickReplyList == null) {
            return new ArrayList<>();
        }
        List<QuickReplyModel> replyModelList = new ArrayList<>();
        //高亮
        try {
            String[] split = split(text);
            for (int i = 0; i < mQuickReplyList.size(); i++) {
                QuickReplyModel quickReplyModel = mQuickReplyList.get(i);
                String showAnswer = null;
                for (int j = 0; j < split.length; j++) {
                    // The first word found in the answer starts showAnswer. Later words are
                    // bracketed only if not already wrapped, so a repeated word is not wrapped
                    // twice.
                    String segment = split[j];
                    if (showAnswer != null) {
                        if (!showAnswer.contains(String.format("[%s]", segment))) {
                            // replace treats segment as literal text, not as a regular
                            // expression.
                            showAnswer = showAnswer.replace(segment, String.format("[%s]", segment));
                        }
                    } else {
                        if (!TextUtils.isEmpty(quickReplyModel.getAnswer()) && quickReplyModel.getAnswer().contains(segment)) {
                            showAnswer = quickReplyModel.getAnswer().replace(segment, String.format("[%s]", segment));
                        }
                    }
                }

                if (showAnswer != null) {
                    quickReplyModel.setShowAnswer(showAnswer);
                    replyModelList.add(quickReplyModel);
                }
            }
        } catch (Exception e) {

        }

        return replyModelList;
    }

    /**
     * Runs the shared segmenter over the text, joins the lexeme texts with spaces and splits on
     * spaces again. For 发货时间 yielding lexemes 发货 and 时间, the builder holds "发货 时间 " and the result
     * is the two words, because String.split drops the trailing empty piece. Returns null when no
     * segmenter is set or reading fails.
     */
    private String[] split(String text) {
        if (iKSegmenter == null)
            return null;
        String[] split = null;
        StringReader reader = new StringReader(text);
        StringBuilder stringBuilder = new StringBuilder();
        // Reset rebinds the shared segmenter to the new reader before any lexeme is read.
        iKSegmenter.reset(reader);
        try {
            Lexeme next = null;
            while (true) {
                next = iKSegmenter.next();
                if (next != null) {
                    stringBuilder.append(next.getLexemeText()).append(" ");
                } else {
                    break;
                }
            }
            split = stringBuilder.toString().split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return split;

    }

    /**
     * Adds the given strings to the segmenter's dictionary, which is obtained through
     * Dictionary.initial with the default config.
     */
    public void setQuestion(ArrayList<String> questions) {
        Dictionary.initial(DefaultConfig.getInstance()).addWords(questions);
    }

    public void setIKSegmenter(IKSegmenter iKSegmenter) {
        this.iKSegmenter = iKSegmenter;
    }

    /**
     * Once setQuickReplyData has created the quick-reply adapter, every row click is handled as a
     * quick reply. Its answer fills the input with the cursor at the end; inputInterceptFlag is
     * not raised here, so onTextChanged rebuilds suggestions from the answer. Otherwise the row is
     * a stored question: welcome questions are sent as questions and the rest as plain text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mQuickReplyAdapter != null) {
            QuickReplyModel quickReplyModel = (QuickReplyModel) mQuickReplyAdapter.getItem(position);
            mChatEdit.setText(quickReplyModel.getAnswer());
            mChatEdit.setSelection(mChatEdit.getText().length());
            Store store = AccountManager.getInstance().getStore();
            if (store != null) {
                PPSensorDataUtil.trackFastReplyClk(store.getStoreName(), store.getStoreId(), quickReplyModel.getCateName(), quickReplyModel.getAnswer());
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Question question = mQuestions.get(position);
        if (question.isWelcome()) {
            if (mChatView != null) {
                mChatView.sendQuestion(question);
            }
        } else {
            if (mChatView != null) {
                mChatView.sendText(question.getQuestion());
            }
        }
        // Tracking needs a cached buyer profile for identify; without one, nothing is reported.
        BuyerInfo buyerInfo = getBuyerInfo();
        if (buyerInfo != null) {
            SensorsDataUtil.trackAutoResponseClk(buyerInfo.getStoreName(), buyerInfo.getStoreId()
                    , question.getQuestion(), question.getQuestionId());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Looks up the peer's profile in FriendShipInfo by identify; an empty identify or a missing
     * profile yields null.
     */
    private BuyerInfo getBuyerInfo() {
        if (!TextUtils.isEmpty(identify)) {
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(identify);
            if (profile != null) {
                return profile.getProfile();
            }
        }
        return null;
    }

    private void setClickInputEdit(boolean isClick) {
    }

    /**
     * Adapter over mQuestions that uses the view-holder pattern. Each row shows the question's
     * display text through StringUtil.formatColor, or nothing when that text is empty.
     */
    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mQuestions.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Question question = mQuestions.get(position);
            ViewHolder viewHolder = null;
            // A holder is inflated and tagged only for new rows; recycled rows reuse the stored
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.biz_im_item_question_word_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_chat_question);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String showQuestion = question.getShowQuestion();
            if (TextUtils.isEmpty(showQuestion)) {
                viewHolder.tvQuestion.setText("");
            } else {
                viewHolder.tvQuestion.setText(StringUtil.formatColor(showQuestion, new String[]{"#ff682f"}));
            }
            return convertView;
        }


        private class ViewHolder {
            public TextView tvQuestion;
        }
    }

    /**
     * Uses the same row layout as QuestionAdapter but reads its own list, which setNewData sets
     * before redrawing; a null list counts as zero rows.
     */
    private class QuickReplyAdapter extends BaseAdapter {

        private List<QuickReplyModel> mReplyList;

        public void setNewData(List<QuickReplyModel> data) {
            this.mReplyList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mReplyList == null) {
                return 0;
            }
            return mReplyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mReplyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuickReplyModel model = mReplyList.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.biz_im_item_question_word_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_chat_question);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String showAnswer = model.getShowAnswer();
            if (TextUtils.isEmpty(showAnswer)) {
                viewHolder.tvQuestion.setText("");
            } else {
                viewHolder.tvQuestion.setText(StringUtil.formatColor(showAnswer, new String[]{"#ff682f"}));
            }
            return convertView;
        }


        private class ViewHolder {
            public TextView tvQuestion;
        }
    }

    /**
     * Binds each grid cell's icon resource and label from its input bean.
     */
    private static class TencentImInputAdapter extends BaseSingleAdapter<TencentImInputBean> {

        public TencentImInputAdapter() {
            super(R.layout.biz_im_item_im_input_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, TencentImInputBean item) {
            ImageView imageView = helper.getView(R.id.btn_picture);
            TextView textView = helper.getView(R.id.tv_take);
            imageView.setImageResource(item.res);
            textView.setText(item.name);
        }
    }

    /**
     * Category tabs: the tab whose cateId equals the selected id gets the accent background and
     * white text, the others a light background and dark text. setSelectedId redraws all tabs.
     */
    private static class QuickReplyTypeTitleAdapter extends PPBaseAdapter<QuickReplyTypeModel> {

        private String mSelectedId = "";

        public QuickReplyTypeTitleAdapter() {
            super(R.layout.item_quick_reply_title_type_layout);
        }

        public void setSelectedId(String selectedId) {
            this.mSelectedId = selectedId;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(PPBaseViewHolder helper, QuickReplyTypeModel item) {
            PUIRoundTextView tvContent = helper.getView(R.id.tv_content);

            if (item.getCateId().equals(mSelectedId)) {
                tvContent.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F));
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF));
            } else {
                tvContent.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_F1F1F1));
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            }


            tvContent.setText(item.getCateName());
        }
    }

    /**
     * Shows the plain answer text, unlike the suggestion list, which shows the bracketed
     * show-answer.
     */
    private static class QuickReplyListAdapter extends PPBaseAdapter<QuickReplyModel> {
        public QuickReplyListAdapter() {
            super(R.layout.biz_im_item_question_word_layout);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, QuickReplyModel item) {
            TextView tvContent = helper.getView(R.id.tv_chat_question);
            tvContent.setText(item.getAnswer());
        }
    }

    /**
     * One request helper is reused for every category fetch.
     */
    private final PPRequest mRequest = new PPRequest();

    /**
     * Shows the loading state and fetches the category's replies. On success a missing list is
     * treated as empty and stored in mQuickReplyListMap. The empty or content state is then shown
     * and the reply list filled. The list is also cached in ChatQuickReplyManager under the
     * current store, so the next tap on that tab uses the cache. A failed response shows the empty
     * state and caches nothing.
     */
    private void loadQuickReplyInfo(String cateId) {
        mQuickReplyMsl.showLoadingLayout();
        PPParamSet.Param quickReplyParam = StoreSaasApi.createQuickReplyInfoListParam(cateId);
        mRequest.excute(new PPParamSet(quickReplyParam), new PPResponse.ResponseListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (!response.hasException()) {
                    // The response data is keyed by the param's tag.
                    List<QuickReplyModel> list = (List<QuickReplyModel>) response.getData(quickReplyParam.getTag());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mQuickReplyListMap.put(cateId, list);
                    if (list.size() == 0) {
                        mQuickReplyMsl.showEmptyLayout();
                    } else {
                        mQuickReplyMsl.showContentLayout();
                    }
                    mQuickReplyListAdapter.setNewData(list);

                    Store store = AccountManager.getInstance().getStore();
                    if (store != null && store.getStoreId() != null) {
                        ChatQuickReplyManager.getInstance().cacheQuickReplyListDataByCate(store.getStoreId(), cateId, list);
                    }

                } else {
                    mQuickReplyMsl.showEmptyLayout();
                }
            }
        });
    }

    /**
     * Callback for the end-session entry of the actions grid.
     */
    public interface OnOverSessionClister {
        void setClickSession();
    }
}
