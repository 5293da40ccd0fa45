/*
 * Shows the IM conversation of one system account as a pull-to-refresh list of notices, and turns
 * taps on a notice into navigation. A TencentChatPresenter, keyed by the account id from the
 * launching intent, sends single messages or batches back through the two showMessage callbacks.
 * Those callbacks filter the messages, append them to the shared messages list and refresh
 * SystemAdapter. Each row binds a SystemMessage with at most three image or video thumbnails and a
 * list of links. A tap on a row or on its content text ends in clickItem, which follows the
 * message's jump data through router paths or dispatches on its message type. The payment flow
 * keeps a pending message in fields until an EventBus signing event arrives.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.model.message.SystemMessage;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.model.seller.StoreSign;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.model.user.AdvisorInfo;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.ItemSystemMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity;
import com.galvito.pilaipiwang.ui.activity.income.WithdrawRecordActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity;
import com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity;
import com.galvito.pilaipiwang.ui.activity.members.BuyMembersActivity;
import com.galvito.pilaipiwang.ui.activity.message.model.SysMsgImgVideoModel;
import com.galvito.pilaipiwang.ui.activity.seller.AdvisorGradeActivity;
import com.galvito.pilaipiwang.ui.activity.seller.OffStoreProcessActivity;
import com.galvito.pilaipiwang.ui.activity.seller.StoreSignActivity;
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.ComplaintListActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.brandlicense.ui.BrandLicenseStatusActivity;
import com.sydato.module.factory.consult.ui.activity.ConsultManagerActivity;
import com.sydato.module.factory.findorder.ui.FindOrderListActivity;
import com.sydato.module.factory.inquiry.model.InquiryDetailModel;
import com.sydato.module.factory.inquiry.ui.FactoryInquiryDetailActivity;
import com.sydato.module.factory.inquiry.ui.activity.MyInquiryActivity;
import com.sydato.module.riskcontrol.courier.activity.StoreBondRecordListActivity;
import com.sydato.module.video.ui.VideoDetailsActivity;
import com.sydato.net.StoreApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 系统通知消息列表
@BindSource("系统IM消息")
public class SystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, TencentChatView {

    /**
     * Row adapter over the messages list; every showMessage call ends with notifyDataSetChanged on
     * it.
     */
    private SystemAdapter mAdapter;
    private PullToRefreshListView mSystemList;
    private ExProgressDialog mDialog;
    private Topbar mTopbar;
    private LoadingLayout mLoadingLayout;
    /**
     * Used only for cancelAll in onDestroy.
     */
    private LiveServerApi mLiveServerApi;
    private UserServerApi userServerApi;


    private TencentChatPresenter presenter;
    /**
     * Account id read from the TO_CHAT_USER_NAME extra; it picks the title and is handed to the
     * presenter, which loads that conversation.
     */
    private String toChatUsername;//单聊或群聊时的Id

    /**
     * Backing list shared by SystemAdapter, onItemClick and the showMessage callbacks; pull-down
     * clears it and each showMessage appends to it, so its order is the order of arrival.
     */
    private List<Message> messages = new ArrayList<>();
    private static final String TO_CHAT_USER_NAME = "to_chat_user_name";//别人的ID


    /**
     * Request object for the enquiry-state check; it is a separate instance from mPPRequest, and
     * onDestroy cancels both.
     */
    private PPRequest mPPReuqest = new PPRequest();

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Created lazily on the first toBuyMembersActivity call and reused after that.
     */
    private ExProgressDialog mProgressDialog;

    /**
     * Request object for the live-status lookup in isLiveStatus.
     */
    private PPRequest mPPRequest = new PPRequest();


    private User mUser;
    /**
     * UUID cached for createLiveInfo; it is filled on first use from createUUID.
     */
    private String mUUID;

    /**
     * Message whose payment waits for a signature; toPay sets it only on the forced-sign path, and
     * onEventMainThread reads it after signing.
     */
    private SystemMessage currentPayMessage;
    /**
     * Payment type (0 or 1, see toPayActivity) stored with currentPayMessage; toPay resets it to
     * -1 on each call.
     */
    private int currentPayType;
    /**
     * Gate for opening a live room: set on the first live_plane_ticket tap and cleared again in
     * onResume, so only one live room can be opened per visit to this screen.
     */
    private boolean isClick;//是否点击 防止重复点击


    /**
     * Builds the views and starts the presenter, then registers for EventBus events, which
     * onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);


        getImmersionBar();

        // The same key is written by getIntent, so launching through that factory puts the account
        // id here.
        toChatUsername = getIntent().getStringExtra(TO_CHAT_USER_NAME);

        mTopbar = Topbar.createTopbar(this);
        // Only "203" and "208" get a title here; any other id leaves the top bar without centre
        // text.
        switch (toChatUsername) {

            case "203"://系统消息
                mTopbar.setCenterContent("系统通知");
                break;
            case "208"://活动通知
                mTopbar.setCenterContent("活动通知");
                break;
        }

        mTopbar.setBackgroundResource(R.color.color_F1F1F1);


        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);


        // Pull-to-refresh list view; onItemClick below offsets its positions by one.
        mSystemList = (PullToRefreshListView) findViewById(R.id.content_layout);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mLoadingLayout.setEmptyView(generateEmptyView());
        // Content shows at first; showMessage switches to the empty view only when a batch brings
        // nothing and the list is still empty.
        mLoadingLayout.showContent();

        // BOTH turns on pull-down and pull-up, which map to the two refresh callbacks below.
        mSystemList.setMode(PullToRefreshBase.Mode.BOTH);

        mLiveServerApi = new LiveServerApi(this);
        mSystemList.setOnItemClickListener(this);

        mAdapter = new SystemAdapter();
        mSystemList.setAdapter(mAdapter);


        userServerApi = new UserServerApi(this);


        // The presenter must get initIM before readMessages and refreshMessageList, which deliver
        // their results through the showMessage callbacks.
        presenter = new TencentChatPresenter(this, toChatUsername, null);
        presenter.initIM();
        presenter.readMessages();
        mUser = AccountManager.getInstance().getUser();
        presenter.refreshMessageList();


        mSystemList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first means the reload replaces the list instead of appending
                // duplicates.
                messages.clear();
                presenter.refreshMessageList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks the presenter for another batch, which showMessage appends after the
                // current rows.
                presenter.getV2MessageList();
            }
        });


        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to this screen allows the next live ticket tap again.
        isClick = false;


    }


    @Override
    protected void onDestroy() {
        // Stops pending requests and presenter callbacks so no response touches this Activity
        // after it is destroyed.
        super.onDestroy();
        mLiveServerApi.cancelAll();
        mPPReuqest.cancel();
        mPPRequest.cancel();
        presenter.unregister();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询子账号信息
     */
    private void loadAccountInfo() {
        // Logged-out users get nothing; otherwise the blocking dialog stays up until the server
        // reply arrives.
        User currentUser = AccountManager.getInstance().getUser();
        if (currentUser == null) {
            return;
        }
        mDialog.show();
        userServerApi.loadchildAccountName(currentUser, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    String responseStr = response.get();
                    // The inviter name may come back as empty or as the literal text "null"; in
                    // both cases no dialog opens.
                    if (!TextUtils.isEmpty(responseStr) && !"null".equals(responseStr)) {
                        showAccreditDialog(responseStr);
                    }
                }
            }
        });
    }

    /**
     * 显示授权子账号的提示窗
     *
     * @param userName 邀请你成为他的子账号的用户名
     */
    private void showAccreditDialog(final String userName) {
        // Builds a two-button dialog whose choice is sent to the server through accreditAccount.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("重要通知");
        dialog.setMessage(String.format("%s邀请你成为它的子账号", userName));
        dialog.setOkButton("接受", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "1" means accept and "0" means reject, as passed on by accreditAccount.
                accreditAccount("1");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setCancelButton("拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accreditAccount("0");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * 接受或拒绝成为子账号
     */
    private void accreditAccount(String isAccept) {
        User currentUser = AccountManager.getInstance().getUser();
        if (currentUser == null) {
            return;
        }
        mDialog.show();
        userServerApi.accreditChildAccount(currentUser, isAccept, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean responseBoolean = response.get();
                    if (responseBoolean != null) {
                        if (responseBoolean) {
                            PPToast.show("已处理子账号申请");
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches the advisor profile and opens the grading screen, or shows a toast when no advisor
     * id is set.
     */
    private void loadAdvisor() {
        mDialog.show();
        userServerApi.getAdvisorInfo(new ApiListener<AdvisorInfo>() {
            @Override
            public void onResponse(ApiResponse<AdvisorInfo> response) {
                mDialog.dismiss();

                if (!response.hasError()) {
                    AdvisorInfo advisorInfo = response.get();
                    // An empty advisorId counts the same as a missing profile.
                    if (advisorInfo == null || StringUtil.isEmpty(advisorInfo.advisorId)) {
                        PPToast.show("您还没有拥有专属顾问哦");
                        return;
                    }

                    Intent intent = AdvisorGradeActivity.getIntent(SystemMessageActivity.this, advisorInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Factory for launching this screen; username becomes toChatUsername in onCreate.
     */
    public static Intent getIntent(Context context, String username) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.putExtra(TO_CHAT_USER_NAME, username);
        return intent;
    }


    /**
     * Callback for a single incoming message; it always ends the refresh spinner, even when
     * nothing is added.
     */
    @Override
    public void showMessage(V2TIMMessage timMessage) {

        mSystemList.onRefreshComplete();

        // A null message only redraws the current rows.
        if (timMessage == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        Message message = MessageFactory.getV2Message(timMessage);
        if (message == null) {
            return;
        }

        //custom messages are not shown in this list
        if (message instanceof CustomMessage) {

            // The switch has only a default branch, so every custom message is dropped here.
            CustomMessage.Type type = (CustomMessage.Type) ((CustomMessage) message).getType();
            switch (type) {

                default:
                    break;
            }
            return;
        }
        // setHasTime gets the previous row's message (null for the first row), so each message can
        // compare itself with the one before it.
        if (messages.size() == 0) {
            message.setHasTime(null);
        } else {
            message.setHasTime(messages.get(messages.size() - 1).getV2Message());
        }

        messages.add(message);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Callback for a batch; the batch is filtered into mdata and appended whole, so a pull-up load
     * lands after the rows already shown.
     */
    @Override
    public void showMessage(List<V2TIMMessage> timMessages) {
        PPLog.d("System", "showMessage:" + timMessages.size());
        mSystemList.onRefreshComplete();
        List<Message> mdata = new ArrayList<>();


        for (int i = 0; i < timMessages.size(); i++) {
            V2TIMMessage timMessage = timMessages.get(i);
            PPLog.d("system", "time:" + timMessage.getTimestamp() + " id:" + timMessage.getMsgID());

            Message message = MessageFactory.getV2Message(timMessage);
            // Skips messages the factory cannot convert and messages whose status is 4.
            if (message == null || timMessage.getStatus() == 4) continue;

            //for custom type, we should recognize it here, if it is a invalid message, ignore it to show
            if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                // Typing indicators and invalid custom messages are not shown; other custom types
                // stay in the batch.
                if (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }

            mdata.add(message);
        }

        // An empty batch shows the empty view only if nothing is shown yet, so an empty pull-up
        // page keeps the existing rows visible.
        if (ArrayUtil.isEmpty(mdata)) {
            if (messages.size() == 0) {
                mLoadingLayout.showEmptyView();
            }
        } else {
            mLoadingLayout.showContent();
        }
        messages.addAll(mdata);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Inflates the placeholder shown by LoadingLayout when the conversation has no messages.
     */
    private View generateEmptyView() {

        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView iconImageView = (ImageView) emptyView.findViewById(R.id.iv_exception_icon);
        TextView infoTextView = (TextView) emptyView.findViewById(R.id.tv_exception_text);

        iconImageView.setImageResource(R.drawable.ic_empty_message_list);
        infoTextView.setText("您当前还没有消息哦~");

        return emptyView;
    }


    /**
     * Swaps every URLSpan in the text for a TextMessage.MyURLSpan over the same range; text that
     * is not Spannable is left as it is.
     */
    private void setUrlClick(final Context mContext, TextView mTextView) {
        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mTextView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text, so the old spans are cleared and rebuilt with the new
            // class at the start and end positions read from the original.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans(); // should clear old spans
            for (URLSpan url : urls) {
                TextMessage.MyURLSpan myURLSpan = new TextMessage.MyURLSpan(mContext, url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mTextView.setText(style);
        }
    }


    /**
     * Adapter that draws each message as a notice card; it is also the click listener for the
     * content text.
     */
    private class SystemAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }


        /**
         * Reuses convertView and its ViewHolder tag when it gets one; only ItemSystemMessage rows
         * have their fields bound, so other message types show the recycled row as it is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;

            Message message = messages.get(position);
            ItemSystemMessage item = null;
            if (message instanceof ItemSystemMessage) {
                item = (ItemSystemMessage) message;
            }
            if (convertView == null) {

                view = LayoutInflater.from(SystemMessageActivity.this).inflate(R.layout.item_system_notice, null);

                // The holder is stored in the Activity's viewHolder field and in the row's tag;
                // the tag is what later calls read back.
                viewHolder = new ViewHolder();

                viewHolder.time = (TextView) view.findViewById(R.id.tv_notice_date);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_notice_title);
                viewHolder.content = (TextView) view.findViewById(R.id.tv_notice_content);
                viewHolder.mCheckTv = (TextView) view.findViewById(R.id.tv_check_detail);
                viewHolder.mImgVideoRv = view.findViewById(R.id.rv_img_video_list);
                viewHolder.mUrlLinksRv = view.findViewById(R.id.rv_url_link);
                viewHolder.content.setOnClickListener(this);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                SystemMessage i = item.getSystemMessage();
                viewHolder.content.setText(i.getContent());
                viewHolder.time.setText(i.getDate());
                viewHolder.title.setText(i.getTitle());
                // The content view's tag carries the SystemMessage that onClick passes to
                // clickItem.
                viewHolder.content.setTag(i);
                //是否显示
                viewHolder.mCheckTv.setVisibility(TextUtils.isEmpty(i.getLink()) ? View.GONE : View.VISIBLE);
                //点测链接
                setUrlClick(SystemMessageActivity.this, viewHolder.content);
                // Images are added before videos and the whole list is capped at three; for
                // example, 2 images and 4 videos give 2 images plus 1 video, and 5 images give 3
                // images and no video.
                List<String> imgList = i.getImageList();
                List<String> videoList = i.getVideoList();
                List<SysMsgImgVideoModel> tempDataList = new ArrayList<>();
                if (imgList != null && imgList.size() > 0) {
                    for (String item1 : imgList) {
                        if (tempDataList.size() >= 3) {
                            break;
                        }
                        tempDataList.add(new SysMsgImgVideoModel(SysMsgImgVideoModel.Type.IMG, item1));
                    }
                }
                if (videoList != null && videoList.size() > 0) {
                    for (String item1 : videoList) {
                        if (tempDataList.size() >= 3) {
                            break;
                        }
                        tempDataList.add(new SysMsgImgVideoModel(SysMsgImgVideoModel.Type.VIDEO, item1));
                    }
                }
                RecyclerView itemImgVideoRv = viewHolder.mImgVideoRv;
                if (tempDataList.size() > 0) {
                    itemImgVideoRv.setVisibility(View.VISIBLE);
                    ImgVideoAdapter adapter;
                    // A recycled row keeps its RecyclerView adapter and layout manager, so they
                    // are created once per row view and only given new data after that.
                    if (itemImgVideoRv.getAdapter() == null) {
                        adapter = new ImgVideoAdapter();
                        itemImgVideoRv.setLayoutManager(new GridLayoutManager(SystemMessageActivity.this, 3));
                        itemImgVideoRv.setAdapter(adapter);
                    } else {
                        adapter = (ImgVideoAdapter) itemImgVideoRv.getAdapter();
                    }
                    adapter.setNewData(tempDataList);
                    // The listener is set again on every bind so that it reads the adapter's
                    // current data; image taps open a one-photo preview at index 0 and video taps
                    // open the video page.
                    adapter.setOnItemClickListener((adapter1, view1, position1) -> {
                        SysMsgImgVideoModel model = ((ImgVideoAdapter) adapter1).getData().get(position1);
                        if (TextUtils.isEmpty(model.getUrl())) {
                            return;
                        }
                        if (model.getType() == SysMsgImgVideoModel.Type.IMG) {
                            ArrayList<String> datas = new ArrayList<>();
                            datas.add(model.getUrl());
                            startActivity(PhotoPreviewActivity.getIntent(SystemMessageActivity.this, 0, datas));
                        } else {
                            startActivity(VideoDetailsActivity.getIntent(SystemMessageActivity.this, model.getUrl()));
                        }
                    });
                } else {
                    itemImgVideoRv.setVisibility(View.GONE);
                }
                //点击链接
                List<String> linkList = i.getLinkList();
                RecyclerView itemUrlLinkRv = viewHolder.mUrlLinksRv;
                // With no links the link list is hidden, so a recycled row does not keep the links
                // of an earlier message.
                if (linkList != null && linkList.size() > 0) {
                    itemUrlLinkRv.setVisibility(View.VISIBLE);
                    UrlLinkAdapter adapter;
                    if (itemUrlLinkRv.getAdapter() == null) {
                        adapter = new UrlLinkAdapter();
                        itemUrlLinkRv.setLayoutManager(new LinearLayoutManager(SystemMessageActivity.this));
                        itemUrlLinkRv.setAdapter(adapter);
                    } else {
                        adapter = (UrlLinkAdapter) itemUrlLinkRv.getAdapter();
                    }
                    User user = AccountManager.getInstance().getUser();
                    String userId = "";
                    if (user != null) {
                        userId = user.getUserId();
                    }
                    // Fills in the user placeholder before display, using an empty string when no
                    // user is logged in; for example, ".../a?uid=$userId$" becomes ".../a?uid="
                    // when logged out.
                    List<String> tempLinkLists = new ArrayList<>(linkList.size());
                    for (String item1 : linkList) {
                        tempLinkLists.add(item1.replace("$userId$", userId));
                    }
                    adapter.setNewData(tempLinkLists);
                    adapter.setOnItemClickListener((adapter1, view1, position1) -> {
                        String url = ((UrlLinkAdapter) adapter1).getData().get(position1);
                        // URLs that contain either of the two listed hosts open in the in-app web
                        // screen; all other URLs go to the system browser.
                        if (url.contains("mall-one.example") || url.contains("mall-two.example")) {
                            startActivity(ActivityDetailActivity.getIntent(SystemMessageActivity.this, url));
                        } else {
                            //跳转到系统浏览器
                            startActivity(DeviceUtil.openBrowser(url));
                        }
                    });
                } else {
                    itemUrlLinkRv.setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * Tap on the content text; it goes through the same clickItem path as a tap on the row.
         */
        @Override
        public void onClick(View v) {
            SystemMessageActivity.this.clickItem((SystemMessage) v.getTag());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    private ViewHolder viewHolder;


    private class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public TextView mCheckTv;
        public RecyclerView mImgVideoRv;
        public RecyclerView mUrlLinksRv;
    }


    /**
     * Grid cell adapter: images load their URL through Mario, and videos show a fixed cover image.
     */
    private static class ImgVideoAdapter extends PPBaseAdapter<SysMsgImgVideoModel> {

        public ImgVideoAdapter() {
            super(R.layout.item_system_msg_img_video_cell_layout);
        }

        @Override
        protected void convert(PPBaseViewHolder holder, SysMsgImgVideoModel dataItem) {
            ImageView itemAvatarIv = holder.getView(R.id.iv_avatar);
            if (dataItem.getType() == SysMsgImgVideoModel.Type.IMG) {
                Mario.with(mContext).url(dataItem.getUrl())
                        .into(itemAvatarIv);
            } else {
                itemAvatarIv.setImageResource(R.drawable.ic_default_video_cover);
            }
        }

    }

    /**
     * Link cell adapter showing the URL text; if a placeholder is still present and a user is
     * logged in, it is filled in again here.
     */
    private static class UrlLinkAdapter extends PPBaseAdapter<String> {

        public UrlLinkAdapter() {
            super(R.layout.item_system_msg_url_link_cell_layout);
        }

        @Override
        protected void convert(PPBaseViewHolder holder, String dataItem) {
            TextView itemTv = holder.getView(R.id.tv_url_link);
            if (dataItem.contains("$userId$")) {
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    dataItem = dataItem.replace("$userId$", user.getUserId());
                }
            }
            itemTv.setText(dataItem);
        }

    }


    /**
     * Turns a tap into navigation. Jump data (getPpImData) takes priority over msgType, and each
     * path returns after it acts. The method proceeds only when
     * ButtonClickUtils.isFastDoubleClick() returns true, and a null message does nothing.
     */
    private void clickItem(SystemMessage i) {
        if (!ButtonClickUtils.isFastDoubleClick()) return;

        if (i == null) {
            return;
        }
        if (i.getPpImData() != null) {
            SystemMessage.PPImSkipData mPpImData = i.getPpImData();
            // Router jumps: a link that contains "/web/detail" opens the in-app web page with its
            // "url" query value. Any other link has the app's scheme-and-host prefix removed and
            // is routed as a path.
            if ("router".equals(mPpImData.getType())) {
                String urlStr = mPpImData.getData();
                if (TextUtils.isEmpty(urlStr)) {
                    return;
                }
                // 特殊链接 不然跳转原生部分
                if (urlStr.contains("/web/detail")) {
                    Uri parseUrl = Uri.parse(urlStr);
                    String routerUrl = parseUrl.getQueryParameter("url");
                    if (!TextUtils.isEmpty(routerUrl)) {
                        ARouter.getInstance().build("/web/detail")
                                .withString("url", routerUrl)
                                .navigation();
                    }
                    return;
                }
                // For example, a link of the form "<prefix>/store/detail?storeId=5" routes as
                // "/store/detail?storeId=5".
                String becomeUrlStr = urlStr.replace("sydato://app","");
                ARouter.getInstance().build(Uri.parse(becomeUrlStr)).navigation();
                return;
            }
            // Native jumps turn nativeType and its id into a route with a query; for example,
            // goods with goodsId 42 gives "/goods/detail?goodsId=42". A missing id leaves
            // targetUrl null, and nothing opens.
            String targetUrl = null;
            Map<String, String> nativeData = mPpImData.getNativeData();
            switch (mPpImData.getNativeType()) {
                case "goods":// 商品详情
                    if (nativeData != null && nativeData.containsKey("goodsId")) {
                        targetUrl = String.format("%s?goodsId=%s", "/goods/detail", nativeData.get("goodsId"));
                    }
                    break;
                case "factory":// 工厂
                    if (nativeData != null && nativeData.containsKey("factoryId")) {
                        targetUrl = String.format("%s?factoryId=%s", "/factory/detail", nativeData.get("factoryId"));
                    }
                    break;
                case "store":// 店铺
                    if (nativeData != null && nativeData.containsKey("storeId")) {
                        targetUrl = String.format("%s?storeId=%s", "/store/detail", nativeData.get("storeId"));
                    }
                    break;
                case "live":// 店铺直播
                    if (nativeData != null && nativeData.containsKey("roomId")) {
                        // Live rooms get an extra isSkipStore=true flag, for example
                        // "/live/detail?roomId=7&isSkipStore=true".
                        String invokeAskParam = "isSkipStore";
                        targetUrl = String.format("%s?roomId=%s&%s=true", "/live/detail", nativeData.get("roomId"), invokeAskParam);
                    }
                    break;
                case "liveStore":// 店铺直播
                    if (nativeData != null && nativeData.containsKey("storeId")) {
                        targetUrl = String.format("%s?%s=%s", "/live/detail", "storeId", nativeData.get("storeId"));
                    }
                    break;
                case "strictSubject":// 严选大咖
                    if (nativeData != null && nativeData.containsKey("subjectId")) {
                        targetUrl = String.format("%s?subjectId=%s", "/subject/factory/detail", nativeData.get("subjectId"));
                    }
                    break;
                case "starSubject":// 明星大咖
                    if (nativeData != null && nativeData.containsKey("subjectId")) {
                        targetUrl = String.format("%s?subjectId=%s", "/subject/star/detail", nativeData.get("subjectId"));
                    }
                    break;
                case "web":
                    // The web type navigates at once and returns; without a url key it falls
                    // through with targetUrl still null.
                    if (nativeData != null && nativeData.containsKey("url")) {
                        String strUrl = nativeData.get("url");
                        ARouter.getInstance().build("/web/detail")
                                .withString("url", strUrl)
                                .navigation();
                        return;
                    }
                    break;
            }
            if (!TextUtils.isEmpty(targetUrl)) {
                ARouter.getInstance().build(Uri.parse(targetUrl))
                        .navigation();
            }

            // With jump data present, msgType is never checked, even if no route was built.
            return;
        }

        if (TextUtils.isEmpty(i.getMsgType())) {
            return;
        }

        if (i.getMsgType().equals("counselor")) {
            // 顾问专线
            loadAdvisor();
        } else if (i.getMsgType().equals("live_plane_ticket")) {
            // Only the first live ticket tap after onResume opens a room; later taps do nothing
            // until the screen resumes.
            if (!isClick) {
                isClick = true;
                // 直播防重复
                if (!TextUtils.isEmpty(i.getRoomId())) {
                    loadLiveInfo(i.getRoomId());
                }
            }
        } else if (i.getMsgType().equals("multiuser_confirm_msg")) {// 子账号 主动权申请
            loadAccountInfo();
        } else if (i.getMsgType().equals("IM_PACK_ORDER")) {// IM专属套餐
            // IM package payment: type 0 selects the plain payment screen in toPayActivity, and
            // payType 2 is passed to the server check and the signing page.
            toPay(i, 0, 2);
        } else if (i.getMsgType().equals("go_store")) {// 店铺
            if (!TextUtils.isEmpty(i.getStoreId())){
                StatisticsEntry.saveStatistics(this, "18", "0");
                // The store page gets sourceType 12, after a statistics record with the values
                // "18" and "0".
                PRouter.build("/store/detail")
                        .withString("storeId", i.getStoreId())
                        .withInt("sourceType", 12)
                        .navigation();
            }
        } else if (i.getMsgType().equals("saas_pay")) {// SaaS套餐
            // SaaS payment: type 1 selects the SaaS payment screen, and payType 3 goes to the
            // server check and the signing page.
            toPay(i, 1, 3);
        } else if (i.getMsgType().equals("saas_cate")) {
            startActivity(RecommendServerActivity.getIntentBySaas(SystemMessageActivity.this, i.getCateName(), i.getCateId()));
        } else if (i.getMsgType().equals("arbitration_detail")) {// 仲裁
            // Needs both userType and an order id. userType "0" opens the details with role value
            // 2, and any other value opens them with 1.
            if (TextUtils.isEmpty(i.userType) || TextUtils.isEmpty(i.getOrderId())){
                return;
            }
            boolean tradingRole = i.userType.equals("0");
            if (!tradingRole) {
                if (i.userType.equals("1")) {
                    tradingRole = false;
                }
            }
            if (tradingRole) {
                startActivity(ArbitrationDetailsActivity.getDetails(this, 2, i.getOrderId(), i.getReturnId(), i.buyerId, i.sellerId, ""));
            } else {
                startActivity(ArbitrationDetailsActivity.getDetails(this, 1, i.getOrderId(), i.getReturnId(), i.buyerId, i.sellerId, ""));
            }
        } else if (i.getMsgType().equals("after_arbitration_detail")) {// 仲裁
            // Same role choice as the branch above, but with "activityType" passed as the last
            // argument.
            if (TextUtils.isEmpty(i.userType) || TextUtils.isEmpty(i.getOrderId())){
                return;
            }
            boolean tradingRole = i.userType.equals("0");
            if (!tradingRole) {
                if (i.userType.equals("1")) {
                    tradingRole = false;
                }
            }
            if (tradingRole) {
                startActivity(ArbitrationDetailsActivity.getDetails(this, 2, i.getOrderId(), i.getReturnId(), i.buyerId, i.sellerId, "activityType"));
            } else {
                startActivity(ArbitrationDetailsActivity.getDetails(this, 1, i.getOrderId(), i.getReturnId(), i.buyerId, i.sellerId, "activityType"));
            }
        } else if (i.getMsgType().equals("close_store_detail")) {// 歇业处理进度
            startActivity(new Intent(SystemMessageActivity.this, OffStoreProcessActivity.class));
        }
        // 会员专享消息
        else if (i.getMsgType().equals("vip_pay")) {
            toBuyMembersActivity();
        } else if (i.getMsgType().equals("withdraw_result")) {// 提现结果
            startActivity(WithdrawRecordActivity.getIntent(SystemMessageActivity.this));
        } else if (i.getMsgType().equals("complaint_list")) {// 投诉
            startActivity(new Intent(SystemMessageActivity.this, ComplaintListActivity.class));
        } else if (i.getMsgType().equals("identification")) {// 身份认证
            AuthenticationStateManager.getInstance().toAuthenticationAc(this, "系统通知");
        } else if (i.getMsgType().equals("go_enquiry_list")) {// 跳转到询价列表
            startActivity(new Intent(SystemMessageActivity.this, ConsultManagerActivity.class));
        } else if ("goodsBrand".equals(i.getMsgType())) {// 品牌证书图片更新
            if (!TextUtils.isEmpty(i.getBrandId())) {
                startActivity(BrandLicenseStatusActivity.getIntent(this, i.getBrandId()));
            }
        } else if ("factory_enquiry_new_enquiry".equals(i.getMsgType())) {// 处理工厂报价
            if (!TextUtils.isEmpty(i.getEnquiry_id())) toCheckEnquiryState(i.getEnquiry_id());
        } else if ("factory_enquiry_offer_accepted".equals(i.getMsgType())) {// 向您下的订单
            startActivity(FindOrderListActivity.getIntent(this, 2));
        } else if ("go_mine_enquiry_list".equals(i.getMsgType())) {// 我的询价
            startActivity(MyInquiryActivity.getIntent(this, "IM通知"));
        } else if ("go_live_or_store".equals(i.getMsgType())) {
            // Chooses between the store's live room and the store page, depending on the live
            // status looked up in isLiveStatus.
            isLiveStatus(i.getStoreId());
        } else if ("store_bond_pay".equals(i.getMsgType())) {// 新店保证金
            startActivity(new Intent(SystemMessageActivity.this, StoreBondRecordListActivity.class));
        }
    }

    /**
     * Opens the live room through PPIntentUtils with the loading dialog shown; the dialog is
     * dismissed on both success and failure, and a failure with a message shows it as a toast.
     */
    private void loadLiveInfo(String LiveRoomId) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        mDialog.show();

        PPIntentUtils.toLiveRoomPage(this, LiveRoomId, "系统消息", new PPIntentUtils.OnSkipListener() {
            @Override
            public void onSuccess() {
                mDialog.dismiss();
            }

            @Override
            public void onFail(String tips) {
                mDialog.dismiss();
                if (tips != null) {
                    showToast(tips);
                }
            }
        });

    }

    /**
     * 生成直播请求
     */
    private ServerValue createLiveInfo(User user, String livId) {

        if (TextUtils.isEmpty(mUUID)) {
            mUUID = createUUID();
        }

        ServerValue serverValue = new ServerValue();

        serverValue.setCmd("11502");
        serverValue.addParam("room_id", livId);
        serverValue.addParam("uuid", mUUID);

        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        return serverValue;
    }

    /**
     * 生成一个随机UUID
     */
    private String createUUID() {
        // Reads the stored "app_uuid" first, so one device keeps the same id across calls and
        // launches; a new "Android_<random UUID>" is created and saved only when none is stored.
        SharedPreferencesHelper helper = new SharedPreferencesHelper(SystemMessageActivity.this, "cache_file_name");

        String uuid = helper.getString("app_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = String.format("Android_%s", UUID.randomUUID().toString());
            helper.saveString("app_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 支付
     *
     * @param systemMessage
     */
    private void toPay(SystemMessage systemMessage, int type, int payType) {
        mDialog.show();
        // Clears any earlier pending payment, so a stale message cannot be paid after a later
        // signing event.
        currentPayType = -1;
        currentPayMessage = null;
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        userServerApi.checkPay(user, systemMessage.getOrderId(), type, payType, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    HashMap<String, Object> result = response.get();
                    if (result != null) {
                        Boolean isRelaAuth = (Boolean) result.get("10006");
                        HtmlToPdf pdf = (HtmlToPdf) result.get("21047");
                        // Only Boolean.TRUE takes this branch; null or false goes to the reminder
                        // branch below.
                        if (Boolean.TRUE.equals(isRelaAuth)) {
                            // 实名认证通过
                            if (pdf == null) {
                                PPToast.show("身份未认证");
                                return;
                            }
                            boolean canPay = pdf.canPay();
                            // When canPay() is false, the payment screen opens at once without
                            // signing.
                            if (!canPay) {
                                toPayActivity(type, systemMessage);
                            } else {
                                // 当签字信息不为空的时候
                                if (pdf != null) {
                                    // When signing is still open (status 0), the message and type
                                    // are stored and the forced signing page opens; payment
                                    // continues in onEventMainThread once signing is reported.
                                    if (pdf.getSignStatus() == 0) {// 0未签字
                                        String orderId = systemMessage.getOrderId();
                                        currentPayType = type;
                                        currentPayMessage = systemMessage;
                                        startActivity(StoreSignActivity.getIntent(SystemMessageActivity.this, pdf.getSignUrl(), payType, orderId, true));// 过去强制签字
                                    } else {
                                        toPayActivity(type, systemMessage);
                                    }
                                }
                            }
                        } else {// 非实名进行提醒
                            if (pdf != null) {
                                // Here the signing page opens in non-forced mode and no pending
                                // message is stored, so a later signing event does not open
                                // payment for it; every other case shows the already-paid toast.
                                if (pdf.canPay() && pdf.getSignStatus() == 0) {
                                    String orderId = systemMessage.getOrderId();
                                    startActivity(StoreSignActivity.getIntent(SystemMessageActivity.this, pdf.getSignUrl(), payType, orderId, false));
                                } else {
                                    PPToast.show("套餐已完成支付");
                                }
                            } else {
                                PPToast.show("套餐已完成支付");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 1 opens the SaaS payment screen and any other value opens the plain one, both filled
     * from the message's title, money, goods id and order id.
     */
    private void toPayActivity(int type, SystemMessage systemMessage) {
        if (type == 1) {
            startActivity(IncrementPayActivity.getIntentBySaasPay(this, systemMessage.getTitle(), systemMessage.getMoney(), systemMessage.getGoodsId(), systemMessage.getOrderId()));
        } else {
            startActivity(IncrementPayActivity.getIntent(this, systemMessage.getTitle(), systemMessage.getMoney(), systemMessage.getGoodsId(), systemMessage.getOrderId()));
        }
    }

    /**
     * Signing-result events (type 1) with a StoreSign that needs payment resume the pending
     * payment; other events, or no pending message, do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage eventMessage) {
        if (eventMessage == null) return;
        if (eventMessage.getType() == 1) {// 签字成功通知
            Object object = eventMessage.getData();
            if (object == null) return;
            if (object instanceof StoreSign) {
                StoreSign sign = (StoreSign) object;
                if (sign.isNeedPay() && currentPayMessage != null) {
                    toPayActivity(currentPayType, currentPayMessage);
                }
            }
        }
    }


    /**
     * 列表条目点击
     *
     * @param position:条目索引
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is one ahead of the messages index, so position 1 maps to
        // messages.get(0). The SystemMessage is parsed from the raw IM message, not from the
        // adapter's item.
        Message message = messages.get(position - 1);

        clickItem(SystemMessage.parse(message.getV2Message()));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * 验证拼拼商买询价
     */
    private void toCheckEnquiryState(String enquiry_id) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        mDialog.show();
        PPParamSet.Param offerEntrance = StoreApi.createFactoryOfferEntrance(enquiry_id);
        // The response data is looked up by the tag of the parameter built above, so the same
        // Param object is needed for both.
        mPPReuqest.excute(new PPParamSet(offerEntrance), response -> {
            mDialog.dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {

                InquiryDetailModel responseData = (InquiryDetailModel) response.getData(offerEntrance.getTag());
                if (responseData != null) {
                    // true 直接到询价详情  false 填写报价
                    if (responseData.getAlreadyOffer()) {
                        startActivity(FactoryInquiryDetailActivity.getOfferIntent(this, responseData.getEnquiryId(), true,false));
                    } else {
                        startActivity(FactoryInquiryDetailActivity.getOfferIntent(this, responseData.getEnquiryId(), false,false));
                    }
                }
            }
        });
    }


    /**
     * 跳转到会员购买页面
     */
    private void toBuyMembersActivity() {
        // Needs a logged-in user; the progress dialog is built once and reused on later calls.
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;

        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
            mProgressDialog.setMessage("加载中，请稍候");
        }

        mProgressDialog.show();

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue5012(user));

        okGoRequestUtil.post(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mProgressDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> result = response.get();
                    // The member profile comes back under key "5012" and is passed whole to the
                    // purchase screen as a Serializable extra; a missing key or a null value opens
                    // nothing.
                    if (result.containsKey("5012")) {
                        MembersUser user = (MembersUser) result.get("5012");
                        if (user != null) {
                            Intent intent = new Intent(SystemMessageActivity.this, BuyMembersActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BuyMembersActivity.BUY_MEMBERS_VIP_USER, user);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }


    /**
     * 直播状态  正在直播跳转直播 否则跳转店铺
     */
    private void isLiveStatus(String storeId) {
        // Looks up the store's live sessions. With no result the store page opens with sourceType
        // 59; otherwise only the first entry is checked.
        PPParamSet.PhpParam param = (PPParamSet.PhpParam) StoreServerApi.createParam13604(storeId);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                List<Live> result = (List<Live>) response.getData(param.getTag());
                if (result == null || result.isEmpty()) {
                    PRouter.build("/store/detail")
                            .withString("storeId", storeId)
                            .withInt("sourceType", 59)
                            .navigation();
                    return;
                }
                Live live = result.get(0);
                // Only status "1" opens the live room; any other status falls back to the same
                // store page.
                if ("1".equals(live.getPhpLiveStatus())) {
                    PPIntentUtils.toLiveRoomPage(this, live.getRoomID(), "换货系统消息", new PPIntentUtils.OnSkipListener() {
                        @Override
                        public void onSuccess() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFail(String tips) {
                            dismissLoadingDialog();
                            if (tips != null) {
                                showToast(tips);
                            }
                        }
                    });
                } else {
                    PRouter.build("/store/detail")
                            .withString("storeId", storeId)
                            .withInt("sourceType", 59)
                            .navigation();
                }


            }
        });
    }

    /**
     * This and the remaining TencentChatView callbacks have empty bodies, so presenter calls to
     * them do nothing on this screen.
     */
    @Override
    public void quickReply() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendText(String message) {

    }

    @Override
    public void sending() {

    }

    @Override
    public void sendGoods() {

    }

    @Override
    public void sendQuestion(Question question) {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void onRemoveGroup() {

    }
}
