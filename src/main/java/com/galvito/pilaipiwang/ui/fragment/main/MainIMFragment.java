/*
 * Runs the messages tab. On view creation it builds a top bar based on the account's current user
 * state: state 1 gets a seller bar with a chat-availability control, a support icon and a settings
 * icon, and any other state gets a buyer bar with a support link. It then adds or re-shows a child
 * ConversationFragment tagged "Conversation" and asks the server once whether a factory
 * application exists, passing the answer to that child. Each resume restyles the status bar, posts
 * a message-count event and shows a WeChat subscribe banner when the account is not subscribed. A
 * receiver registered in onAttach and removed in onDestroy opens the subscribe link after a WeChat
 * bind broadcast arrives.
 */
package com.galvito.pilaipiwang.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.chat.ChatTypeModel;
import com.galvito.pilaipiwang.model.chat.NewChatTypeModel;
import com.galvito.pilaipiwang.model.eventbus.TencenChatMsgCountMessage;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.galvito.pilaipiwang.ui.activity.chat.MessageSettingAcivity;
import com.galvito.pilaipiwang.ui.dialog.chat.BuyerChatDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.ui.core.PPBaseFragment;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息
 */
@BindSource(value = "消息")
public class MainIMFragment extends PPBaseFragment implements View.OnClickListener {


    /**
     * Bundle key under which addFragment hands the factory-application flag to a newly created
     * ConversationFragment.
     */
    public static String IS_APPLY_FACTORY = "IS_APPLY_FACTORY";

    private static final String TAG = "MainIMFragment";
    private Topbar mTopBar;
    /**
     * Carries the two store-url POST requests that read and change the seller's chat availability.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Latest known chat availability. It starts as an empty model, is replaced by a successful
     * read and is patched after a successful change, and it supplies the preselected type for
     * BuyerChatDialog.
     */
    private ChatTypeModel chatTypeModel = new ChatTypeModel();
    private ImageView mIvChatLoginType;
    private TextView mTvChatLoginType;
    /**
     * Reassigned on every addFragment call, either to a fresh instance or to the one found by tag.
     */
    private ConversationFragment mConversationFragment;
    /**
     * Built lazily on the first setImmersionBar call and reused afterwards.
     */
    private ImmersionBar mImmersionBar;
    private LinearLayout mWechatSubscribeView;
    private TextView mWechatSubscribeTextView;
    private PPRequest mRequest = new PPRequest();
    /**
     * Cached answer of the factory-apply query; it only goes into the arguments of a
     * ConversationFragment created after the answer is stored.
     */
    private boolean isApplyFactory = false;
    /**
     * Set only after a request finishes without exception, so a failed query is retried on the
     * next show while a successful one is never repeated.
     */
    private boolean hasRequestApplyFactory = false;
    private WxBindSuccessCast mWxBindSuccessCast = new WxBindSuccessCast();
    /**
     * Role label appended to the support-click analytics event; configSubscribeData sets it on
     * every resume from the user state.
     */
    private String mUserStatus="买家";

    @Override
    public int attachLayoutRes() {
        return R.layout.mian_fragment_im;
    }

    @Override
    public void initView(View rootView) {
        mTopBar = mRootView.findViewById(R.id.pp_topbar);
        // setAddFragment may launch the login screen and return early when no user is signed in;
        // the subscribe views below are looked up either way.
        setAddFragment();
        getBuyerFactoryApply();
        mWechatSubscribeView = mRootView.findViewById(R.id.ll_wechat_subscribe);
        mWechatSubscribeTextView = mRootView.findViewById(R.id.tv_wechat_subscribe);
        mRootView.findViewById(R.id.btn_wechat_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button keyed "跳转" acts; the cancel key closes the dialog without
                // further work.
                new PPDialog.MessageBuilder(getActivity())
                        .setTitle("提示")
                        .setMessage("即将跳转到微信")
                        .setLeftBtn("取消")
                        .setRightBtn("跳转")
                        .setOnClickListener(new MessageDialogBuilder.OnClickListener() {

                            @Override
                            public void onClick(PPDialog dialog, String key) {
                                if (key.equals("跳转")) {

                                    // If checkIsBanWechat returns true, the link opens directly,
                                    // with the seller flag taken from user state 1. Otherwise
                                    // needToMiniWx is set before bindWechat starts the WeChat
                                    // binding.
                                    if (WechatSubscribeManager.getInstance().checkIsBanWechat()) {
                                        if (AccountManager.getInstance().getCurrentUserState() == 1) {
                                            WechatSubscribeManager.getInstance().jumpToLink(getActivity(), true);
                                        } else {
                                            WechatSubscribeManager.getInstance().jumpToLink(getActivity(), false);
                                        }
                                    } else {
                                        WechatSubscribeManager.getInstance().needToMiniWx=true;
                                        WechatSubscribeManager.getInstance().bindWechat();
                                    }
                                }
                            }

                        }).show();
                // The click is reported to analytics right after the dialog is shown, whichever
                // button is later pressed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the attaching context for the mini_wx action and unregistered in onDestroy
        // through getContext().
        context.registerReceiver(mWxBindSuccessCast, new IntentFilter("com.sydato.app.bundle.account.to.mini_wx"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styling is applied only while visible; onHiddenChanged restyles through setAddFragment
        // when the fragment is shown again.
        if (!isHidden()) {
            //设置状态栏样式
            setImmersionBar();
        }
        // Posted on every resume, even while hidden.
        EventBus.getDefault().post(new TencenChatMsgCountMessage(true));

        //配置通知栏数据
        configSubscribeData();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because getContext() returns null once the fragment is detached.
        if (getContext() != null) {
            getContext().unregisterReceiver(mWxBindSuccessCast);
        }
    }


    /**
     * 配置关注公众号数据
     */
    private void configSubscribeData() {

        // The banner starts hidden and appears only when isSubscribeBuyer is false. State 1 picks
        // the seller wording and label, and any other state picks the buyer ones. For example,
        // state 0 and not subscribed shows the buyer text and sets mUserStatus to 买家.
        mWechatSubscribeView.setVisibility(View.GONE);
        if (AccountManager.getInstance().getCurrentUserState() == 1) {
            mUserStatus = "卖家";
            //卖家
            if (!WechatSubscribeManager.getInstance().isSubscribeBuyer()) {
                mWechatSubscribeTextView.setText("关注公众号，了解最新平台活动资讯，进货更省钱~");
                mWechatSubscribeView.setVisibility(View.VISIBLE);
            }
        } else {
            mUserStatus = "买家";
            //买家
            if (!WechatSubscribeManager.getInstance().isSubscribeBuyer()) {
                mWechatSubscribeTextView.setText("关注公众号，物流消息、优惠活动及时知~");
                mWechatSubscribeView.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible rebuilds the top bar for the current user state and re-attaches the
        // child. It also retries the factory query, which returns at once after an earlier
        // success.
        if (!hidden) {
            setAddFragment();
            getBuyerFactoryApply();
        }
        // The hidden state is forwarded to the child by hand so it can react to tab switches.
        if (mConversationFragment != null) {
            mConversationFragment.onHiddenChanged(hidden);
        }
    }

    private void setAddFragment() {
        setImmersionBar();
        AccountManager instance = AccountManager.getInstance();
        // With no signed-in user, the login screen starts, and neither the top bar nor the
        // conversation fragment is set up.
        if (AccountManager.getInstance().getUser() == null) {
            startActivity(LoginPresenter.getLoginIntent(getActivity(), false));
            return;
        }
        // State 1 selects the seller bar; a null instance or any other state selects the buyer
        // bar.
        if (instance != null && instance.getCurrentUserState() == 1) {
            initSellerTopbar();
        } else {
            initBuyerTopBar();
        }

        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looking the child up by tag reuses a fragment already held by the child FragmentManager,
        // for example after recreation or an earlier call, instead of stacking a second one.
        Fragment conversionFragment = fm.findFragmentByTag("Conversation");
        if (conversionFragment == null) {
            mConversationFragment = new ConversationFragment();
            Bundle data = new Bundle();
            // Passes whatever getBuyerFactoryApply has stored so far; an answer arriving later
            // reaches the child through setMessageAppreciationShow.
            data.putBoolean(IS_APPLY_FACTORY, isApplyFactory);
            mConversationFragment.setArguments(data);
            transaction.add(R.id.content, mConversationFragment, "Conversation");
        } else {
            mConversationFragment = (ConversationFragment) conversionFragment;
            transaction.show(mConversationFragment);
        }
        // Allowing state loss lets the transaction commit even after the host state was saved, at
        // the cost of the change possibly not surviving a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置状态栏样式
     */
    private void setImmersionBar() {
        // Configured once with a white status bar and dark icons, and tagged so the same settings
        // can be fetched and reapplied.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_FFFFFF)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag("MainIMFragment");
        }
        // init runs through the tagged copy on every call, so each visible show reapplies the
        // style.
        if (mImmersionBar.getTag("MainIMFragment") != null) {
            mImmersionBar.getTag("MainIMFragment").init();
        }
    }

    /**
     * 商家版首页topbar
     */
    private void initSellerTopbar() {
        mTopBar.setBackgroundResource(R.drawable.bg_white_topbar);
        //中心view
        View mLoginTypeView = LinearLayout.inflate(getActivity(), R.layout.layout_buyer_chat_im, null);
        mIvChatLoginType = mLoginTypeView.findViewById(R.id.iv_chat_login_type);
        mTvChatLoginType = mLoginTypeView.findViewById(R.id.tv_chat_login_type);
        mTvChatLoginType.setOnClickListener(this);
        mTopBar.setCenterView(mLoginTypeView);
        //左侧view
        mTopBar.goneLeftView();
        //右侧view
        View mRightView = LinearLayout.inflate(getActivity(), R.layout.layout_seller_chat_topbar_right, null);
        mRightView.findViewById(R.id.iv_chat_ukdes).setOnClickListener(this);
        mRightView.findViewById(R.id.iv_chat_seting).setOnClickListener(this);
        mTopBar.setRightView(mRightView);
        //页面配置权限判断
        mRightView.findViewById(R.id.iv_chat_seting).setVisibility(View.GONE);
        User mUser = AccountManager.getInstance().getUser();
        //判断聊天设置是否显示
        if (mUser != null && (mUser.isOpenStore() || mUser.isSubAccount())) {
            mRightView.findViewById(R.id.iv_chat_seting).setVisibility(View.VISIBLE);

        }

        // The status icon and label stay unset until this request succeeds and setTopBarType fills
        // them.
        getTopbarChatType();

    }

    private void initBuyerTopBar() {
        //中心view
        TextView messageTextView = new TextView(getActivity());
        messageTextView.setTextColor(getResources().getColor(R.color.text_color_333333));
        messageTextView.setTextSize(18);
        messageTextView.setText("消息");
        mTopBar.setCenterView(messageTextView);
        //左侧view
        mTopBar.setBackgroundResource(R.drawable.bg_white_topbar);
        mTopBar.goneLeftView();
        TextView mUkdesView = new TextView(getActivity());
        mUkdesView.setText("平台客服");
        mUkdesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_mess, 0, 0, 0);
        // Performs the same analytics event and navigation as the seller's iv_chat_ukdes case in
        // onClick, attached here as a lambda.
        mUkdesView.setOnClickListener(v -> {
            SensorsDataUtil.trackModuleClick(String.format("消息-平台客服-%s",mUserStatus));

            PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter")
                    .navigation(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTopBar.setRightView(mUkdesView);
    }

    @Override
    public void onClick(View v) {
        // Only seller-bar views are wired to this listener. Analytics is reported for every click,
        // whether or not an id matches.
        switch (v.getId()) {
            case R.id.iv_chat_ukdes:
                //平台客服
                SensorsDataUtil.trackModuleClick(String.format("消息-平台客服-%s",mUserStatus));

                PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter")
                        .navigation(getActivity());

                break;

            //聊天设置
            case R.id.iv_chat_seting:
                startActivity(new Intent(getActivity(), MessageSettingAcivity.class));
                break;
            case R.id.tv_chat_login_type:
                //选择聊天接单类型
                BuyerChatDialog chatDialog = new BuyerChatDialog(getActivity());
                // Preselects the cached status. The chosen type goes to setChatDialog, and the bar
                // changes only after the server confirms.
                chatDialog.setType(chatTypeModel.getCustomerStatus());
                chatDialog.OnChatTypeLister(type -> {
                    setChatDialog(type);
                });
                chatDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setTopBarType(Integer type) {
        // Maps 1, 2 and 3 to the online, away and offline icon and label; any other value leaves
        // the bar as it was. The views exist only after initSellerTopbar has run.
        switch (type) {
            case 1:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_online);
                mTvChatLoginType.setText("在线");
                break;
            case 2:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_leave);
                mTvChatLoginType.setText("离开");
                break;
            case 3:
                mIvChatLoginType.setImageResource(R.drawable.icon_buyer_chat_offline);
                mTvChatLoginType.setText("离线");
                break;
        }
    }

    /***
     * 查获取聊天接单模式
     **/
    private void getTopbarChatType() {
        User mUser = AccountManager.getInstance().getUser();
        // Without a user no request is sent and the cached model is kept.
        if (mUser==null)return;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue11615(mUser));
        // An error response shows a toast. On success the model under key "11615" replaces
        // chatTypeModel and redraws the bar; a null model keeps the old one.
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), mapServerValue, (PPApi) data -> {
            if (data.hasError()) {
                PPToast.show(data.getErrorMsg());
            } else {
                //聊天接单模式
                ChatTypeModel newChatTypeModel = (ChatTypeModel) data.getData("11615");
                if (newChatTypeModel != null) {
                    chatTypeModel = newChatTypeModel;
                    setTopBarType(chatTypeModel.getCustomerStatus());
                }
            }

        });
    }

    /***
     * 设置聊天接单模式
     **/
    private void setChatDialog(Integer type) {
        User mUser = AccountManager.getInstance().getUser();
        if (mUser==null)return;
        MapServerValue mapServerValue = new MapServerValue();
        // The type goes out as text, so choosing 2 sends "2".
        mapServerValue.addValue(UserServerApi.createServerValue11616(mUser, String.valueOf(type)));
        okGoRequestUtil.postRequest(ApiURLConfig.storeUrl(), mapServerValue, (PPApi) data -> {
            if (data.hasError()) {
                PPToast.show(data.getErrorMsg());
            } else {
                //新的聊天接单模式
                NewChatTypeModel newChatTypeModel = (NewChatTypeModel) data.getData("11616");
                if (newChatTypeModel != null) {
                    // The confirmed new_status is written into the cache, so the dialog preselects
                    // it next time.
                    chatTypeModel.setCustomer_service_status(newChatTypeModel.new_status);
                    setTopBarType(newChatTypeModel.new_status);
                }
            }

        });
    }


    /**
     * 判断是否申请工厂
     */
    private void getBuyerFactoryApply() {
        // Skipped when signed out, and after one successful answer.
        if (AccountManager.getInstance().getUser() == null) return;
        if (hasRequestApplyFactory) return;

        // A GET to the factory-apply path whose body is parsed as ResultData<Boolean> through the
        // TypeToken; the result is later read back by javaParam's tag.
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/store/factory/factory/existFactoryApplyRecord", new TypeToken<ResultData<Boolean>>() {
        }.getType());
        javaParam.method(PPParamSet.Method.GET);

        mRequest.excute(new PPParamSet(javaParam), res -> {
            if (!res.hasException()) {
                hasRequestApplyFactory = true;
                ResultData<Boolean> resultData = (ResultData<Boolean>) res.getData(javaParam.getTag());
                if (resultData != null) {
                    // The answer is cached for ConversationFragments created later and pushed to
                    // the current child if one exists.
                    isApplyFactory = resultData.getResult();

                    if (mConversationFragment != null) {
                        //设置厂家申请留言标题
                        mConversationFragment.setMessageAppreciationShow(isApplyFactory);
                    }
                }
            }
        });
    }


    /**
     * Handles the mini_wx broadcast registered in onAttach.
     */
    private class WxBindSuccessCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            //微信绑定后跳转
            if (!isHidden()) {
                if (AccountManager.getInstance().getCurrentUserState() == 1) {
                    WechatSubscribeManager.getInstance().jumpToLink(context, true);
                } else {
                    WechatSubscribeManager.getInstance().jumpToLink(context, false);
                }
            }


        }
    }


}
