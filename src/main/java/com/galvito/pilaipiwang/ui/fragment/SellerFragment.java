/*
 * Drives the seller side of the personal center screen. It shows a menu list whose header holds
 * the store identity, an order-count grid, a service score and a business-level icon row, and
 * whose footer holds a banner. initView binds every view and starts the first requests. After
 * that, onResume and onHiddenChanged (when the fragment becomes visible) refill the screen through
 * batched requests: loadStoreInfo, loadUser then getSellerMenuLive, loadFansLeve,
 * getStoreStatusBean then loadResignStatus, setGoDownGoneState and showArbitrationRemind. Taps
 * lead to activities, Flutter routes or dialogs. Each live-stream entry first passes through
 * requestIsProhibit, and several flows read state cached from earlier responses: mLive,
 * mSellerLiveInfo, mStoreStatusBean, mSellerFullInfo and userBuyerHeaderItems.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.SplashActivity;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationRemind;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.BuyerServiceHint;
import com.galvito.pilaipiwang.model.buyeruser.UserBuyerHeaderOrderItem;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveCoveListBean;
import com.galvito.pilaipiwang.model.live.StartLiveBean;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.seller.CreditScoreBean;
import com.galvito.pilaipiwang.model.seller.OffStoreType;
import com.galvito.pilaipiwang.model.seller.SellerFullInfo;
import com.galvito.pilaipiwang.model.seller.SellerLiveInfo;
import com.galvito.pilaipiwang.model.seller.SellerOrderTotal;
import com.galvito.pilaipiwang.model.seller.ServiceSystemBean;
import com.galvito.pilaipiwang.model.seller.SpuriousShipTabList;
import com.galvito.pilaipiwang.model.seller.SpuriousShipTabListItem;
import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;
import com.galvito.pilaipiwang.model.shop.StoreStatusBean;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.user.SellerUserInfo;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.StatisticServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaCallbackManager;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationOrderListActivity;
import com.galvito.pilaipiwang.ui.activity.income.SellerIncomeActivity;
import com.galvito.pilaipiwang.ui.activity.increment.RecommendServerActivity;
import com.galvito.pilaipiwang.ui.activity.live.LivePrepareActivity;
import com.galvito.pilaipiwang.ui.activity.live.sellerlive.SellerLiveProxyActivity;
import com.galvito.pilaipiwang.ui.activity.mine.RuleFeedbackActivity;
import com.galvito.pilaipiwang.ui.activity.other.HelpAcitvity;
import com.galvito.pilaipiwang.ui.activity.other.SignUpWapActivity;
import com.galvito.pilaipiwang.ui.activity.other.StoreLevelInfoActivity;
import com.galvito.pilaipiwang.ui.activity.seller.FreightageSetting;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsSourceTagActivity;
import com.galvito.pilaipiwang.ui.activity.seller.MoneyManagementActivity;
import com.galvito.pilaipiwang.ui.activity.seller.OffStoreProcessActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.seller.sign.SellerSignListActivity;
import com.galvito.pilaipiwang.ui.activity.shop.AuthenticationManager;
import com.galvito.pilaipiwang.ui.activity.user.OpenStoreProtocolActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSetingActivity;
import com.galvito.pilaipiwang.ui.adapter.userbuyer.MyOrderHeaderNewAdapter;
import com.galvito.pilaipiwang.ui.adapter.userseller.OnClickSellerListener;
import com.galvito.pilaipiwang.ui.adapter.userseller.SellerUserAdapter;
import com.galvito.pilaipiwang.ui.dialog.agreement.SignAgreementDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.user.BaseRadiusDialog;
import com.galvito.pilaipiwang.ui.fragment.seller.ISignAgreementListener;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.galvito.pilaipiwang.ui.view.bgabanner.BGABanner;
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView;
import com.galvito.pilaipiwang.util.ACache;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.util.SharedPreferencesHelper;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.biz.store.ui.StockGuideDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.ui.core.PPBaseFragment;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.scan.PPScan;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.dialog.PPDialogManager;
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.PPScanUtil;
import com.sydato.module.buyer.ui.BuyerCenterFragment;
import com.sydato.module.factory.consult.model.ConsultVerifyModel;
import com.sydato.module.factory.enter.model.FactoryManageInfo;
import com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity;
import com.sydato.module.factory.enter.ui.activity.PerfectFactoryDataActivity;
import com.sydato.module.factory.inquiry.ui.activity.MyInquiryActivity;
import com.sydato.module.factory.management.ui.activity.FactoryManageActivity;
import com.sydato.module.saas.cmr.ui.activity.SellerExchangeListActivity;
import com.sydato.module.web.OneClickReturnWebActivity;
import com.sydato.net.LiveApi;
import com.sydato.net.MonitorApi;
import com.sydato.net.StoreApi;
import com.sydato.net.StoreSaasApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.DateUtils;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.github.anotherjack.avoidonresult.ActivityResultInfo;
import io.github.anotherjack.avoidonresult.AvoidOnResult;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BindSource("个人中心-卖家")
public class SellerFragment extends PPBaseFragment implements View.OnClickListener {
    /**
     * Supplies the layout resource to PPBaseFragment; initViews looks up ids such as menu_list,
     * v_status_bar and shipping_layout in the view passed to initView.
     */
    @Override
    public int attachLayoutRes() {
        return R.layout.fragment_seller_mine;
    }

    /**
     * Name of the private SharedPreferences file opened into sp; loadStoreInfo reads the
     * IS_SHOW_REFUND flag from it.
     */
    private static final String SP_NAME = "pipi_customer_order";
    /**
     * File name handed to SharedPreferencesHelper, which is passed to SellerUserAdapter when the
     * menu list is built.
     */
    private static final String SP_MENU = "menu";
    private static final String IS_NO_SHOW_GOOD_NEW = "is_no_show_gold_new";
    /**
     * Key read from sp with a default of false in loadStoreInfo.
     */
    private static final String IS_SHOW_REFUND = "is_show_refund";
    private Handler2Chat handler2Chat;
    private AccountManager mAccountManager = AccountManager.getInstance();
    private StoreServerApi mServerApi;
    private SharedPreferences sp;
    /**
     * Set during initView; until then checkLogin does nothing and onHiddenChanged skips its
     * refresh.
     */
    private boolean isCreate;
    /**
     * One-shot flag read in onResume: when true it is cleared first and then toPushOrlay runs.
     */
    private boolean isShareWxCode;
    private boolean tryPushLive;
    /**
     * Dismissed in onPause only if it is showing while the host activity is finishing.
     */
    private ExProgressDialog mDialog;
    /**
     * Cancelled at the start of every loadStoreInfo and again in onDestroy.
     */
    private CountDownTimer mTimer;
    /**
     * Live room returned under key 11504, either by loadStoreInfo (which stores null when the key
     * is missing) or by requestLiveData. The PC, mobile and assist live entries all need its room
     * id and show a toast when it is null.
     */
    private Live mLive;
    /**
     * Set by getSellerMenuLive and cleared there when no live is returned or the anchor id is "0"
     * for a main account; onClickStarte uses it to refuse a second concurrent live.
     */
    private SellerLiveInfo mSellerLiveInfo;
    private static final String TAG = "SellerFragment";
    /**
     * True between onResume and onPause; onHiddenChanged fetches the store status only while this
     * is true.
     */
    private boolean mIsResume = false;
    private IWXAPI iwxapi = null;
    /**
     * dictValue of the first customer-service entry found in the loadStoreInfo response.
     */
    private String customerPPId;
    private SharedPreferencesHelper mHelper;
    private LiveServerApi mLiveServerApi;
    private StatisticServerApi statisticServerApi;
    /**
     * Last OrderTime from loadStoreInfo, reset to null when the response lacks it.
     */
    private OrderTime orderTime;
    /**
     * Last store summary from loadFansLeve; the fans count shown in the header comes from it.
     */
    private SellerFullInfo mSellerFullInfo;

    private SimpleDraweeView mLogo;
    private ImageView honestyImage;
    private TextView mStoreName;
    private ImageView vip_image;
    private TextView mTvFans;
    private ImageView mStatus;
    /**
     * One-shot flag checked in onResume: when true the store portrait is refetched and the flag is
     * cleared.
     */
    private boolean isRequest;
    private DefaultDialog dialog;
    private DefaultDialog selectTagDialog;
    private RelativeLayout mHintLiveLayout,mRlOffstore;
    private LinearLayout mPrepareLayout;
    private TextView mLiveTime;
    private TextView mLiveInfo;
    private TextView mLiveText;
    private TextView mTextUsePhoneLive, mTextUsepcLive;
    private TextView mTvOffstore,mTvOffstoreContent;

    private View shipping_layout, bannerFooter, usePhoneOrPcView;
    private TextView btnSetting;
    private BGABanner bgaBanner;
    private RecyclerView mRvOrderHead;
    private MyOrderHeaderNewAdapter mOrderHeadAdapter;
    /**
     * Backs the order grid; click positions index into it, so bindOrderCount must hand the same
     * list instance to mOrderHeadAdapter.
     */
    private ArrayList<UserBuyerHeaderOrderItem> userBuyerHeaderItems = new ArrayList<>();

    /**
     * Reset to false each time the fragment resumes or becomes visible.
     */
    private boolean showCheckDialog;

    /**
     * Binds every view the rest of the fragment touches, so it must run before any refresh;
     * loadStoreInfo checks mHintLiveLayout for null to detect a call made too early. Header views
     * live in view1, a separately inflated layout, and must be looked up there, not in the
     * fragment root.
     */
    private void initViews(View view) {
        sp = getActivity().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        mHelper = new SharedPreferencesHelper(getActivity(), SP_MENU);
        mMenuListview = view.findViewById(R.id.menu_list);
        mStatusBarV = view.findViewById(R.id.v_status_bar);

        // Inflated with a null parent so it can be attached later as the adapter's header instead
        // of into the fragment hierarchy.
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.new_item_user_faragment_seller_header_layout, null);
        current_user_seller = (TextView) view1.findViewById(R.id.current_user_seller);
        current_user_seller.setOnClickListener(this);
        view1.findViewById(R.id.user_set).setOnClickListener(this);
        view1.findViewById(R.id.my_info).setOnClickListener(this);
        view1.findViewById(R.id.scan_code).setOnClickListener(this);
        view1.findViewById(R.id.user_identity_approve).setOnClickListener(this);

        // The unread-message badge sits in the fragment root, not in the header, so it is found
        // through view.
        tvUnreadMessageCount = (TextView) view.findViewById(R.id.tv_unread_message_num);

        sp = getActivity().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        mLogo = view1.findViewById(R.id.user_image);
        honestyImage = view1.findViewById(R.id.honesty_image);
        mStoreName = view1.findViewById(R.id.user_name);

        vip_image = view1.findViewById(R.id.vip_image);

        view1.findViewById(R.id.sell_my_order_layout).setOnClickListener(this);

        // The adapter gets the menu-preferences helper; all menu-row taps come back through the
        // OnClickSellerListener below.
        mUserAdapter = new SellerUserAdapter(getActivity(), mHelper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mMenuListview.setLayoutManager(layoutManager);
        mMenuListview.setAdapter(mUserAdapter);
        mUserAdapter.OnClickSellerListener(new OnClickSellerListener() {
            @Override
            public void onClickPublishConsult() {
                publishConsult();
            }

            @Override
            public void onClickPlatformRule() {
                platformRule();
            }

            @Override
            public void onClickRuleFeedback() {
                ruleFeedback();
            }

            @Override
            public void onClickFactoryManage(SellerUserInfo.Menu menu) {
                goToFactoryManage(menu);
            }

            // Logged-out users and sub-accounts get no action. A store whose status reports true
            // goes to a fixed activity code; any other store goes to the code carried by
            // mStoreStatusBean. Until getStoreStatusBean answers, mStoreStatusBean is the
            // default-constructed instance.
            @Override
            public void onClickStoreManage() {
                User user = AccountManager.getInstance().getUser();
                if (user == null) return;
                if(user.isSubAccount()) return;
                if (mStoreStatusBean != null) {
                    if (mStoreStatusBean.getStoreStatus()) {
                        AuthenticationManager.startAvtivity("1070");
                    } else {
                        AuthenticationManager.startAvtivity(mStoreStatusBean.activityCode);
                    }
                }
            }

            @Override
            public void onClickArbitrationRemind() {
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    // The sign-up URL template from ApiURLConfig is filled with the user id and
                    // then the token, in that order.
                    String url = String.format(ApiURLConfig.getSignUpUrl(), user.getUserId(), user.getToken());
                    Intent intent = SignUpWapActivity.getIntent(getActivity(), url);
                    startActivity(intent);
                }
            }

            // Requires a signed-in user and blocks a second live while mSellerLiveInfo reports one
            // running; otherwise runs the prohibition check with click type 1, which leads to
            // isStarteLive.
            @Override
            public void onClickStarte() {
                if (AccountManager.getInstance().getUser() == null) {
                    needLogin();
                    return;
                }
                if (mSellerLiveInfo != null && mSellerLiveInfo.getLiveStatus()) {
                    PPToast.show("您有一场直播正在进行中，请勿重复开播");
                    return;
                }
                requestIsProhibit(1);
            }

            // Click type 2 makes requestIsProhibit call subAccountToLive once the check passes.
            @Override
            public void onClickGoLive() {
                requestIsProhibit(2);
            }

            // Click type 3 makes requestIsProhibit call openLive once the check passes.
            @Override
            public void onClickPhoneLive() {
                requestIsProhibit(3);
            }

            @Override
            public void onClickEmergence() {
                SellerFullInfo fullInfo = mSellerFullInfo;
            }

            @Override
            public void onClickIncome() {
                judgeMoneyManagement();
            }

            // Needs the store status bean. storeType 5 sets the ACCOUNT_TYPE extra to true; any
            // other type sets it to false.
            @Override
            public void onClickSignManage() {
                if (mStoreStatusBean != null) {
                    Intent intent = new Intent(getActivity(), SellerSignListActivity.class);
                    if (mStoreStatusBean.storeType == 5) {
                        intent.putExtra(SellerSignListActivity.ACCOUNT_TYPE, true);
                    } else {
                        intent.putExtra(SellerSignListActivity.ACCOUNT_TYPE, false);
                    }
                    startActivity(intent);
                } else {
                    PPToast.show("请先到店铺管理完成主体认证。");
                }
            }

            // Click type 4 opens the PC live proxy for mLive's room once the check passes.
            @Override
            public void onClickPcLive() {
                requestIsProhibit(4);
            }

            // Stock-related menu rows first check whether the store is enrolled in stock
            // management; see checkIsManageStore.
            @Override
            public void onClickStock(SellerUserInfo.Menu menu) {
                checkIsManageStore(menu);
            }

            @Override
            public void onClickTipMapManage(SellerUserInfo.Menu menu) {
            }
        });

        // The order grid sits inside the header, so initOrderView must run after this lookup.
        mRvOrderHead = view1.findViewById(R.id.rv_my_order);
        initOrderView();

        mTvServiceScore = view1.findViewById(R.id.tv_service_score);
        mIvServiceScoreArrow = view1.findViewById(R.id.iv_service_score_arrow);
        mTvServiceScoreDesc = view1.findViewById(R.id.tv_service_score_desc);
        mBusinessLevelIconLayout = view1.findViewById(R.id.ll_business_level_icon);
        mTvBusinessLevelDesc = view1.findViewById(R.id.tv_buniss_level_desc);

        view1.findViewById(R.id.tv_add_service_score).setOnClickListener(this);
        view1.findViewById(R.id.cl_service_level).setOnClickListener(this);
        view1.findViewById(R.id.cl_business_level).setOnClickListener(this);
        // Attached only after every lookup on view1, so the header is complete before the adapter
        // first renders it.
        mUserAdapter.addHeaderView(view1);

        // Banner footer; updateStoreBanner later fills it and toggles its visibility.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_item_store_ad, null);
        this.bannerFooter = footerView;
        mUserAdapter.addFooterView(footerView);
        shipping_layout = view.findViewById(R.id.shipping_layout);
        btnSetting = (TextView) view.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        shipping_layout.findViewById(R.id.cancel).setOnClickListener(this);
        mHintLiveLayout=  view.findViewById(R.id.hint_live_layout);
        mPrepareLayout=  view.findViewById(R.id.prepare_layout);
        mLiveTime= view.findViewById(R.id.live_time);
        mLiveInfo= view.findViewById(R.id.live_info);
        mLiveText= view.findViewById(R.id.living_text);
        mTextUsePhoneLive=  view.findViewById(R.id.open_live_use_phone);
        mTextUsepcLive=  view.findViewById(R.id.open_live_use_pc);
        mTextUsePhoneLive.setOnClickListener(this);
        mTextUsepcLive.setOnClickListener(this);
        usePhoneOrPcView = view.findViewById(R.id.open_live_use_phone_or_pc);
        // Must follow the lookups of mLiveInfo, the phone/PC buttons and usePhoneOrPcView, because
        // it writes to all of them.
        updateOpenLiveStatus();

        ivTabCancel=  view.findViewById(R.id.iv_fragment_seller_store_tab_cancel);
        rlTabGone= view.findViewById(R.id.rl_fragment_seller_store_tab);
        tvTabCancel=view.findViewById(R.id.btn_user_fragment_seller_store_tab);
        ivTabCancel.setOnClickListener(this);
        tvTabCancel.setOnClickListener(this);
        mRlOffstore = view.findViewById(R.id.rl_fragment_seller_offstore);
        mTvOffstore = view.findViewById(R.id.btn_user_fragment_seller_offstore);
        mTvOffstoreContent = view.findViewById(R.id.tv_fragment_seller_offstore_content);
        mTvOffstore.setOnClickListener(this);
        // Hidden until setGoDownGoneState decides whether the off-store notice applies.
        mRlOffstore.setVisibility(View.GONE);

        mTvFans = view1.findViewById(R.id.tv_fans_num);
        mIvLeve = view1.findViewById(R.id.iv_leve);
        mTvLeve = view1.findViewById(R.id.tv_leve);
        mTvFansBetween = view1.findViewById(R.id.tv_fans_between);

        // Records the tracking event and then opens the SaaS tools page with SINGLE_TOP and
        // CLEAR_TOP, so a matching activity already on top of the stack is reused instead of
        // stacked.
        view1.findViewById(R.id.pui_seller_housekeeper_layout).setOnClickListener(v -> {
            SensorsDataUtil.trackPStewardReminder("个人中心");
            Intent intent = ActivityDetailActivity.getIntent(getActivity(), JavaUrl.SAAS_HOUSE_TOOLS);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }
    /**
     * Lays the order shortcuts out five per row, so the eight items from bindOrderCount fill one
     * row of five and one of three. A tap is handled only when ButtonClickUtils.isFastDoubleClick
     * returns true; the item is then looked up by adapter position in userBuyerHeaderItems.
     */
    private void initOrderView(){
        mOrderHeadAdapter = new MyOrderHeaderNewAdapter();
        mRvOrderHead.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRvOrderHead.setAdapter(mOrderHeadAdapter);
        mOrderHeadAdapter.setOnItemChildClickListener((PPBaseAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (ButtonClickUtils.isFastDoubleClick()) {
                subAccountToOrder(userBuyerHeaderItems.get(position));
            }
        });
    }

    /**
     * Asks the server whether this account may post an enquiry. When the answer parses to null,
     * the head exception's message is shown. When it is allowed, the enquiry list opens. Otherwise
     * the server's hint appears in a dialog.
     */
    private void publishConsult(){
        PPParamSet.Param param = StoreApi.requestPrePostEnquiryVerify(0);
        mRequest.excute(new PPParamSet(param), response -> {
            ConsultVerifyModel verifyResponse = response.getData(param.getTag());
            if (verifyResponse == null) {
                PPToast.show(response.getHeadException().getMessage());
                return;
            }
            if (verifyResponse.getResult()) {
                startActivity(MyInquiryActivity.getIntent(getActivity(), "个人中心"));
            } else {
                DefaultDialog identifyDialog = new DefaultDialog(getActivity());
                identifyDialog.setTitle("提示");
                identifyDialog.setMessage(verifyResponse.getHint());
                // identityTypeId -1 is the only case that gets a second button, which leads to
                // identity authentication; every other id shows just a single dismiss button.
                if (verifyResponse.getIdentityTypeId() == -1) {
                    identifyDialog.setCancelButton("我知道了", v1 -> {
                        identifyDialog.dismiss();
                    });
                    identifyDialog.setOkButton("去认证", v -> {
                        identifyDialog.dismiss();
                        AuthenticationStateManager.getInstance().toAuthenticationAc(getActivity(), "发起询价");
                    });
                } else {
                    identifyDialog.setOkButton("我知道了", v -> {
                        identifyDialog.dismiss();
                    });
                }
                identifyDialog.show();
            }
        });
    }

    /**
     * Picks the screen from the menu's page code: 1 opens factory entry, 2 opens the factory-data
     * completion screen, and 3 or 4 open factory management. Any other code leaves intent null and
     * nothing happens.
     */
    private void goToFactoryManage(SellerUserInfo.Menu menu) {
        if (getActivity() == null) return;

        Intent intent = null;
        int pageCode = menu.getPageCode();
        switch (pageCode) {
            case 1:
                intent = new Intent(getActivity(), FactoryEnterActivity.class);
                break;
            case 2:
                intent = new Intent(getActivity(), PerfectFactoryDataActivity.class);
                break;
            case 3:
            case 4:
                intent = new Intent(getActivity(), FactoryManageActivity.class);
                break;
        }
        if (intent != null) {
            AvoidOnResult avoidOnResult = new AvoidOnResult(getActivity());
            // AvoidOnResult delivers the returned result through an Rx stream instead of
            // onActivityResult. Whatever the result code, the factory info is refetched and the
            // menu row is patched through refreshFactroyManageInfo.
            avoidOnResult.startForResult(intent).subscribe((Consumer<ActivityResultInfo>) activityResultInfo -> {
                PPParamSet.Param param = StoreApi.requestStoreFactoryManageInfo();
                mRequest.excute(new PPParamSet(param), response -> {
                    FactoryManageInfo manageInfo = response.getData(param.getTag());
                    refreshFactroyManageInfo(manageInfo);
                });
            });
        }
    }

    private void platformRule() {
        startActivity(ActivityDetailActivity.getIntent(PPContext.context, ApiURLConfig.getWapMHost() + "/platformRules"));
    }

    private void ruleFeedback() {
        startActivity(new Intent(PPContext.context, RuleFeedbackActivity.class));
    }

    /**
     * Finds the section whose titleId is "8" and, inside it, the menu whose Android click tag is
     * factory_manage. It copies the new text and page code onto that menu and stops after the
     * first match. The notified position adds the header count; for example, a section at data
     * index 3 with one header is redrawn at adapter position 4. A null info or a missing row
     * changes nothing.
     */
    public void refreshFactroyManageInfo(FactoryManageInfo manageInfo) {
        if (manageInfo == null) return;
        for (int i = 0; i < mUserAdapter.getData().size(); i++) {
            SellerUserInfo userInfo = mUserAdapter.getItem(i);
            if ("8".equals(userInfo.getTitleId())) {
                for (SellerUserInfo.Menu menu : userInfo.menuList) {
                    if ("factory_manage".equals(menu.getMenuClickAndroid())) {
                        menu.setMenuRightText(manageInfo.getText());
                        menu.setPageCode(manageInfo.getPageCode());
                        mUserAdapter.notifyItemChanged(i + mUserAdapter.getHeaderLayoutCount());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Command 42000 returns a Boolean that picks the income screen. true opens
     * MoneyManagementActivity, but only while mStoreStatusBean is non-null. false or a missing
     * value opens SellerIncomeActivity.
     */
    private void judgeMoneyManagement() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            needLogin();
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(IncomeServerApi.createCmd42000(user));
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData.hasError()) {
                    PPToast.show(responseData.getErrorMsg());
                } else {
                    Boolean newIncomeManagement = (Boolean) responseData.getData("42000");
                    if (newIncomeManagement != null && newIncomeManagement) {
                        if (mStoreStatusBean != null) {
                            Intent intent = new Intent(getActivity(), MoneyManagementActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), SellerIncomeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * 设置商家是否已购详情页下架
     */
    private void setGoDownGoneState() {
        // Main accounts only. Command 21107 returns whether the off-store notice applies; a null
        // answer or a false status hides the bar.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (user.isSubAccount()) {
                return;
            }
        } else {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue21107(user));
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> responseMap = response.get();
                    if (responseMap.containsKey("21107")) {
                        OffStoreType offType = (OffStoreType) responseMap.get("21107");
                        if (offType == null || !offType.status) {
                            mRlOffstore.setVisibility(View.GONE);
                            return;
                        }
                        // A cached string flag in the off_store_nub file decides whether the bar
                        // shows. A missing entry, an empty value or "0" shows it through
                        // setOffStoreType, which stores "1". "1" shows it with fresh content. Any
                        // other value hides it. The only value written in this fragment is "1".
                        SPUtil spUtil = new SPUtil.Builder().setContext(getContext()).setFileName("off_store_nub").build();
                        CacheData cacheData = spUtil.get("off_store_nub", new TypeToken<CacheData<String>>() {
                        }.getType());

                        if (spUtil == null || cacheData == null) {
                            setOffStoreType(offType);
                        } else {
                            String s = (String) cacheData.getData();
                            if (TextUtils.isEmpty(s) || s.equals("0")) {
                                setOffStoreType(offType);
                            } else {
                                if (TextUtils.isEmpty(s) || s.equals("1")) {
                                    mTvOffstoreContent.setText(offType.getContent());
                                    mRlOffstore.setVisibility(View.VISIBLE);
                                } else {
                                    mRlOffstore.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the off-store bar, records "1" in the off_store_nub cache so later responses take the
     * "1" path, and fills in the server's notice text.
     */
    private void setOffStoreType(OffStoreType offType) {
        if (offType != null) {
            mRlOffstore.setVisibility(View.VISIBLE);
            SPUtil spUtil = new SPUtil.Builder().setContext(getContext()).setFileName("off_store_nub").build();
            CacheData<String> stringCacheData = new CacheData<>("1");
            if (spUtil != null) {
                spUtil.save("off_store_nub", stringCacheData);
            }
            mTvOffstoreContent.setText(offType.getContent());
        }
    }

    /**
     * 查询平台介入
     */
    private void showArbitrationRemind(int type) {
        // Only users with an open store are checked. Request 25002 returns the pending-arbitration
        // summary, and handleArbitration acts on it according to type; a null summary does
        // nothing.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        if (!user.isOpenStore()) return;
        PPParamSet paramSet = new PPParamSet(UserServerApi.requestParamSet25002(user));
        newPPRequest.excute(paramSet, response -> {
            ArbitrationRemind arbitrationRemind = (ArbitrationRemind) response.getData("25002");
            if (arbitrationRemind != null) {
                handleArbitration(arbitrationRemind, type);
            }
        });
    }

    /**
     * The three type constants choose how the summary's count, refund and live flags are used. A
     * dialog builder is queued through PPDialogManager only when a branch creates one; the other
     * branches toast or start an activity directly.
     */
    private void handleArbitration(ArbitrationRemind arbitrationRemind, int type) {
        MessageDialogBuilder builder = null;
        User user = AccountManager.getInstance().getUser();
        switch (type) {
            // Reminder shown only when pending orders exist and the refund flag is set; otherwise
            // nothing appears.
            case ARBITRATION_DIALOG_TYPE:
                //退货平台介入
                if (arbitrationRemind.count != 0 && arbitrationRemind.refund) {
                    builder = new MessageDialogBuilder(getActivity());
                    builder.setTitle("平台介入提醒");
                    builder.setMessage("您有待处理的平台介入订单，请及时处理！");
                    builder.setLeftBtn("忽略");
                    builder.setRightBtn("立即查看", new MessageDialogBuilder.OnClickListener() {
                        @Override
                        public void onClick(PPDialog dialog, String text) {
                            startActivity(ArbitrationOrderListActivity.getIntent(getContext(), 1));
                        }
                    });
                    // Priority 1 is handed to the dialog manager queue; showStoreSupplementDialog
                    // queues its dialog at priority 3.
                    builder.setPriority(1);
                }
                break;
            // Opens the arbitration list (tab 1), except for a sub-account whose refund flag is
            // false, which gets a no-permission toast.
            case ARBITRATION_TYPE:
                //跳转平台介入列表或主子账号判断(1--是卖家)
                if (user.isSubAccount() && !arbitrationRemind.refund) {
                    PPToast.show("你没有权限使用此模块!");
                } else {
                    startActivity(ArbitrationOrderListActivity.getIntent(getContext(), 1));
                }
                break;
            // Sub-account with the live flag: with no pending orders it opens the sign-up page in
            // a web detail screen; otherwise the refund flag picks between a message-only dialog
            // and one with a button to the list. Sub-account without the live flag: denied. Main
            // account: a pending reminder when count and refund allow it, else the sign-up page in
            // SignUpWapActivity.
            case ACTIVITY_DIALOG_TYPE:
                //直播加平台介入
                if (user.isSubAccount() && arbitrationRemind.live) {
                    if (arbitrationRemind.count == 0) {
                        if (user != null) {
                            String url = String.format(ApiURLConfig.getSignUpUrl(), user.getUserId(), user.getToken());
                            startActivity(ActivityDetailActivity.getIntent(getActivity(), url));
                        }
                    } else {
                        if (!arbitrationRemind.refund) {
                            builder = new MessageDialogBuilder(getActivity());
                            builder.setTitle("提示");
                            builder.setMessage("您还有待处理的平台介入订单，请联系主账号处理完毕后再报名直播！");
                            builder.setRightBtn("确定");
                            builder.setPriority(1);
                        } else {
                            builder = new MessageDialogBuilder(getActivity());
                            builder.setTitle("提示");
                            builder.setMessage("您还有待处理的平台介入订单，请处理完毕后再报名直播！");
                            builder.setLeftBtn("取消");
                            builder.setRightBtn("立即处理", new MessageDialogBuilder.OnClickListener() {
                                @Override
                                public void onClick(PPDialog dialog, String text) {
                                    startActivity(ArbitrationOrderListActivity.getIntent(getContext(), 1));
                                }
                            });
                            builder.setPriority(1);
                        }
                    }
                } else if (user.isSubAccount() && !arbitrationRemind.live) {
                    PPToast.show("你没有权限使用此模块!");
                } else {
                    if (arbitrationRemind.count != 0 && arbitrationRemind.refund) {
                        builder = new MessageDialogBuilder(getActivity());
                        builder.setTitle("平台介入提醒");
                        builder.setMessage("您有待处理的平台介入订单，请及时处理！");
                        builder.setLeftBtn("忽略");
                        builder.setRightBtn("立即查看", new MessageDialogBuilder.OnClickListener() {
                            @Override
                            public void onClick(PPDialog dialog, String text) {
                                startActivity(ArbitrationOrderListActivity.getIntent(getContext(), 1));
                            }
                        });
                        builder.setPriority(1);
                    } else {
                        if (user != null) {
                            String url = String.format(ApiURLConfig.getSignUpUrl(), user.getUserId(), user.getToken());
                            startActivity(SignUpWapActivity.getIntent(getActivity(), url));
                        }
                    }
                }
                break;
        }
        if (builder != null) {
            showMessageDialog(builder);
        }
    }

    /**
     * 主子帐号相应模块跳转
     */
    private void subAccountToOrder(UserBuyerHeaderOrderItem item) {
        // Command 11397 returns whether this account may open order modules; false shows a
        // no-permission toast. A null item, from the whole-order header, opens the full order
        // list. Otherwise the item type picks the target: 0, 1 and 2 open the order list on tabs
        // 11, 20 and 30, 5 goes through the arbitration check, 7 opens the exchange list, and 8, 4
        // and 9 open Flutter routes. Other types do nothing.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            needLogin();
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue11397(user));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> responseMap = response.get();
                    if (responseMap.containsKey("11397")) {
                        Boolean result = (Boolean) responseMap.get("11397");
                        if (result != null && result) {
                            if (item == null) {
                                Intent intent = new Intent(getActivity(), SalesOrderActivity.class);
                                startActivity(intent);
                            } else {
                                switch (item.type) {
                                    case 0:
                                        // 待付款
                                        if (needLogin()) {
                                            Intent intent = SalesOrderActivity.getIntent(getActivity(), 11);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 1:
                                        // 待发货
                                        if (needLogin()) {
                                            Intent intent = SalesOrderActivity.getIntent(getActivity(), 20);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 5:
                                        // 平台介入
                                        if (needLogin()) {
                                            showArbitrationRemind(ARBITRATION_TYPE);
                                        }
                                        break;
                                    case 2:
                                        // 待收货
                                        if (needLogin()) {
                                            Intent intent = SalesOrderActivity.getIntent(getActivity(), 30);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 7:
                                        // 无忧换货
                                        if (needLogin() && isAdded()) {
                                            Intent intent = new Intent(getActivity(), SellerExchangeListActivity.class);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 8:
                                        // 欠货列表
                                        if (needLogin() && isAdded()) {
                                            PPFlutterEngineBuilder.build("/flutter/order/owed/goods/list")
                                                    .navigation(getActivity());
                                        }
                                        break;
                                    case 4:
                                        // 退货退款
                                        if (needLogin() && isAdded()) {
                                            PPFlutterEngineBuilder.build("/flutter/seller/refund/list")
                                                    .navigation(getActivity());
                                        }
                                        break;
                                    // Unlike the other cases, type 9 navigates without the sign-in
                                    // or attachment check.
                                    case 9:
                                        // 虚假发货
                                        PPFlutterEngineBuilder.build("/flutter/seller/suspected/list")
                                                .navigation(getActivity());
                                        break;
                                }
                            }
                        } else {
                            PPToast.show("您没有权限使用此模块");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when a user is signed in. Otherwise it starts the login flow through
     * LoginPresenter and returns false, so callers use it as "may proceed".
     */
    private boolean needLogin() {
        if (AccountManager.getInstance().getUser() == null) {
            LoginPresenter.requestLoginState(getActivity(), false, 1);
            return false;
        }
        return true;
    }

    /**
     * 更新直播状态
     */
    private void updateLiveStatus() {
        // Sub-accounts can tap the live info text to enter the room, but both open-live buttons
        // are hidden for them. Main accounts see both buttons. With no user, nothing changes.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (user.isSubAccount()) {
                mLiveInfo.setOnClickListener(this);
                mTextUsePhoneLive.setVisibility(View.GONE);
                mTextUsepcLive.setVisibility(View.GONE);
            } else {
                mTextUsePhoneLive.setVisibility(View.VISIBLE);
                mTextUsepcLive.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DialogInfo {
        public boolean state = false;
        public String title;
        public String content;
        public String cancel;
        public String determine;
    }

    @Override
    public void initView(View view) {
        initViews(view);
        setImmersionBar();
        cacheEngine();
        mServerApi = new StoreServerApi(getActivity());
        mLiveServerApi = new LiveServerApi(getActivity());
        statisticServerApi = new StatisticServerApi(getActivity());
        setValue();
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        MainActivity mainActivity = (MainActivity) getActivity();
        isCreate = true;
        checkLogin();
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            // The loading dialog is dismissed in the callback whether or not data arrives.
            showLoadingDialog("加载中...");
            PPParamSet.Param param = StoreApi.requestUserIsRelateFactory();
            mRequest.excute(new PPParamSet(param), response -> {
                dismissLoadingDialog();
                ResultData<Boolean> data = response.getData(param.getTag());
                if (data != null) {
                    // A true result maps to status 1 and false to 2. The status is pushed to
                    // MainActivity, cached under a key suffixed with the user id, and set on the
                    // user object.
                    int status;
                    if (data.getResult()) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                    if (getActivity() != null) {
                        MainActivity main = (MainActivity) getActivity();
                        main.setFactoryEnterVisible(status);
                    }
                    PPCache.set("KEY_RELATE_FACTORY_STATUS_" + user.getUserId(), status);
                    user.setRelateFactoryStatus(status);
                }
            });
        }
    }

    /**
     * Reloads the store data only while the fragment is visible.
     */
    public void reloadData() {
        if (!mHidden) {
            PPLog.d(TAG, "reloadData");
            loadStoreInfo();
        }
    }

    /**
     * Sends four requests in one batch: the menu sections (11399), the order time (5), the
     * abnormal-brand count and the factory-management info. It patches the menus and then hands
     * them to getSellerMenuLive, which sets them on the adapter. An empty section list leaves the
     * adapter's current data in place.
     */
    private void loadUser() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        //获取用户信息
        PPParamSet.Param param = new PPParamSet.PhpParam("11399", new TypeToken<ArrayList<SellerUserInfo>>() {
        }.getType());
        param.put("store_id", user.getUserId());
        param.put("token", user.getToken());

        PPParamSet.Param orderTimeParam = new PPParamSet.PhpParam("5", OrderTime.class);
        PPParamSet.Param abnormalCountParam = MonitorApi.createAbnormalBrandCountParam();
        PPParamSet.Param factoryManageParam = StoreApi.requestStoreFactoryManageInfo();
        mRequest.excute(new PPParamSet(param, orderTimeParam, abnormalCountParam, factoryManageParam), response -> {
            // Only an error attached to the menu request, and only one with a message, aborts;
            // missing data from the other three just skips the related patch.
            if (response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                    showToast(exception.getMessage());
                    return;
                }
            }
            int count = 0;
            HashMap<String, String> abnormalCountResult = response.getData(abnormalCountParam.getTag());
            if (abnormalCountResult != null && abnormalCountResult.containsKey("count")) {
                String countStr = abnormalCountResult.get("count");
                // A count that fails to parse leaves the count at 0, so the qualification tip is
                // not set.
                try {
                    count = Integer.parseInt(countStr);
                } catch (Exception e) {
                }
            }
            // 0 is passed on when OrderTime is absent, and getSellerMenuLive then leaves the live
            // info's own server time in place.
            Long serverTime = 0L;
            OrderTime orderTime = response.getData(orderTimeParam.getTag());
            if (orderTime != null) {
                serverTime = orderTime.getServerTime();
            }
            ArrayList<SellerUserInfo> userInfos = response.getData(param.getTag());
            if (ArrayUtil.isEmpty(userInfos)) return;
            FactoryManageInfo manageInfo = response.getData(factoryManageParam.getTag());
            for (SellerUserInfo userInfo : userInfos) {
                for (SellerUserInfo.Menu menu : userInfo.menuList) {
                    // Any abnormal brand turns on tips type "1" for the qualification menu; for
                    // example, a count of 2 marks it.
                    if (count > 0 && "qualification".equals(menu.getMenuClickAndroid())) {
                        menu.setMenuTipsType("1");
                    }
                    if (manageInfo != null && "factory_manage".equals(menu.getMenuClickAndroid())) {
                        menu.setMenuRightText(manageInfo.getText());
                        menu.setPageCode(manageInfo.getPageCode());
                    }
                }
            }
            getSellerMenuLive(userInfos, serverTime);
        });

    }

    /**
     * Refetches the store record and redraws only the logo; errors are ignored.
     */
    private void updatePortrait() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.getStoreInfo(user, new ApiListener<Store>() {

            @Override
            public void onResponse(ApiResponse<Store> response) {
                if (!response.hasError()) {
                    Store store = response.get();
                    if (store != null) {
                        bindStorePortrait(store);
                    }
                }
            }
        });
    }

    /**
     * Has no effect before initView sets isCreate. When nobody is logged in, it hides the identity
     * views and makes MainActivity switch to the buyer center.
     */
    private void checkLogin() {
        if (isCreate) {
            if (AccountManager.getInstance().isLogin()) {
                mStoreName.setVisibility(View.VISIBLE);
                current_user_seller.setVisibility(View.VISIBLE);
                mLogo.setVisibility(View.VISIBLE);
            } else {
                mStoreName.setVisibility(View.GONE);
                current_user_seller.setVisibility(View.GONE);
                mLogo.setVisibility(View.GONE);
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).switchFragment(BuyerCenterFragment.class);
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        if (hidden) {
            return;
        }
        setImmersionBar();
        if (isCreate) {
            User user = AccountManager.getInstance().getUser();
            if (user != null && !user.isOpenStore()) {
                return;
            }

            PPLog.d(TAG, "onHiddenChanged");
            showCheckDialog = false;
            MainActivity mainActivity = (MainActivity) getActivity();
            checkLogin();
            loadStoreInfo();
            if (mIsResume && user != null && !user.isSubAccount()) {
                getStoreStatusBean();
            }
            setGoDownGoneState();
            showArbitrationRemind(ARBITRATION_DIALOG_TYPE);
            loadUser();
            loadFansLeve();
        }
    }

    /**
     * Starts false, so onResume refreshes until the first onHiddenChanged(true).
     */
    private boolean mHidden;

    /**
     * Only writes a debug log line.
     */
    public void cacheEngine() {
        PPLog.d("Engine_Test", "seller cacheEngine");
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (!user.isOpenStore()) {
            return;
        }
        loadStoreInfo();
        PPLog.d(TAG, "onResume");
        if (!mHidden) {
            if (user.isOpenStore() && !user.isSubAccount()) {
                getStoreStatusBean();
            }
            showCheckDialog = false;
            hideLiveLayout();
            TopbarMessageView.update(getActivity());
            if (isShareWxCode) {
                isShareWxCode = false;
                toPushOrlay();
            }
            if (isRequest) {
                updatePortrait();
                isRequest = false;
            }
            setGoDownGoneState();
            loadUser();
            showArbitrationRemind(ARBITRATION_DIALOG_TYPE);
            setImmersionBar();
            loadFansLeve();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 66) {
                    String text = PPScan.getResult(data);
                    PPScanUtil.handleResult(text, getActivity());
                }
            }
            loadStoreInfo();
            checkLogin();
            setValue();
        } else if (resultCode == ACTIVITY_TAB_STATE) {
            if (data != null) {
                String tabState = data.getStringExtra(ACTIVITY_TAB_TYPE);
                if(tabState.equals("tab")){
                    rlTabGone.setVisibility(View.GONE);
                }else if(tabState.equals("setting")){
                    shipping_layout.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Used as the request code when starting the freight and source-tag screens, and compared
     * against resultCode in onActivityResult.
     */
    public static final int ACTIVITY_TAB_STATE = 4;
    /**
     * Put into the launch intents as both the extra key and its value; onActivityResult reads the
     * returned string under the same key.
     */
    public static String ACTIVITY_TAB_TYPE = "SellerFragment";

    /**
     * Opens the platform support centre page through the Flutter engine builder.
     */
    private void linkServer() {
        PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter")
                .navigation(getActivity());
    }



    @Override
    public void onClick(View v) {
        Store store = AccountManager.getInstance().getStore();
        if (v.getId() == R.id.rl_pipi_manager) {
        } else if (v.getId() == R.id.scan_code) {
            // Requests camera permission per permission. When granted, scanning starts with this
            // fragment as the caller so the result comes back to onActivityResult. Both denial
            // paths show the same toast.
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        PPScan.startScan(SellerFragment.this);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        PPToast.show("摄像头权限没有开启，不能扫描");
                    } else {
                        PPToast.show("摄像头权限没有开启，不能扫描");
                    }
                }
            });
        } else if (v.getId() == R.id.user_set) {
            startActivity(new Intent(getActivity(), UserSetingActivity.class));
        } else if (v.getId() == R.id.customer_phone) {
            linkServer();
        } else if (v.getId() == R.id.btn_setting) {
            User user = AccountManager.getInstance().getUser();
            if (user == null) return;
            // The user id must be numeric text, since Integer.parseInt throws otherwise.
            Intent intent = FreightageSetting.getIntent(getActivity(), Integer.parseInt(user.getUserId()));
            intent.putExtra(ACTIVITY_TAB_TYPE, ACTIVITY_TAB_TYPE);
            startActivityForResult(intent, ACTIVITY_TAB_STATE);
        } else if (v.getId() == R.id.cancel) {
            shipping_layout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.current_user_seller) {
            // Switching to the buyer side proceeds only when isFastDoubleClick returns true.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return;
            }
            switchBuyer();
        } else if (v.getId() == R.id.tv_add_service_score) {
            startActivity(OneClickReturnWebActivity.getIntent(getActivity(),
                    String.format("%s/serviceSystem", ApiURLConfig.getServiceSystemUrl())));

        } else if (v.getId() == R.id.cl_service_level) {
            startActivity(OneClickReturnWebActivity.getIntent(getActivity(),
                    String.format("%s/serviceSystem", ApiURLConfig.getServiceSystemUrl())));

        } else if (v.getId() == R.id.cl_business_level) {
            User user = AccountManager.getInstance().getUser();
            if (user == null) {
                return;
            }
            if (user.isSubAccount()) {
                return;
            }
            startActivity(new Intent(getActivity(), StoreLevelInfoActivity.class));

        } else if (v.getId() == R.id.open_live_use_phone) {
            //使用手机开播
            loadImageCount = 0;
            openLive();
        } else if (v.getId() == R.id.help) {
            startActivity(HelpAcitvity.getIntent(getActivity(), true));
        } else if (v.getId() == R.id.user_identity_approve) {
            // Only a store whose state is 1 opens its detail page; any other state shows a toast,
            // and a null store does nothing.
            if (store != null) {
                if (store.getState() != 1) {
                    PPToast.show("店铺暂未开启，开启后进入");
                    return;
                }
                PRouter.build("/store/detail")
                        .withString("storeId", store.getStoreId())
                        .navigation();
            }
        } else if (v.getId() == R.id.my_info) {
            //判断可以进入的话就进入
            if (ButtonClickUtils.isFastDoubleClick()) {
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    return;
                }
                if(user.isSubAccount()) return;
                if (mStoreStatusBean != null) {
                    if (mStoreStatusBean.getStoreStatus()) {
                        AuthenticationManager.startAvtivity("1070");
                    } else {
                        AuthenticationManager.startAvtivity(mStoreStatusBean.activityCode);
                    }

                }
            }
        } else if(v.getId() == R.id.iv_fragment_seller_store_tab_cancel){
            //取消发货显示标签
            rlTabGone.setVisibility(View.GONE);
        }else if(v.getId() == R.id.btn_user_fragment_seller_store_tab){
            //去设置货源标签
            Intent intent = new Intent(getActivity(), GoodsSourceTagActivity.class);
            intent.putExtra(ACTIVITY_TAB_TYPE, ACTIVITY_TAB_TYPE);
            startActivityForResult(intent, ACTIVITY_TAB_STATE);
        } else if(v.getId() == R.id.btn_user_fragment_seller_offstore){
            startActivity(new Intent(getActivity(), OffStoreProcessActivity.class));
        } else if (v.getId() == R.id.open_live_use_pc) {
            //使用电脑开播
            if (mLive != null) {
                startActivity(SellerLiveProxyActivity.getIntentByPcLive(getActivity(), mLive.getRoomID(), false));
            } else {
                PPToast.show("live is null");
            }
        } else if (v.getId() == R.id.sell_my_order_layout) {
            // Passing null makes subAccountToOrder open the full order list once the permission
            // check passes.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return;
            }
            subAccountToOrder(null);
        } else if (v.getId() == R.id.live_info) {
            //点击进入直播间
            subAccountToLive();
        }
    }

    /**
     * Uses the cached room when present; otherwise requestLiveData fetches it and opens the assist
     * room on success.
     */
    private void subAccountToLive() {
        if (mLive != null) {
            //点击进入直播间
            startActivity(SellerLiveProxyActivity.getIntentByAssistLive(getActivity(), mLive.getRoomID()));
        } else {
            requestLiveData();
        }

    }

    //点击开始开播
    private void openLive() {
        //使用手机开播  判断是不是机型  是然后提示
        if (mLive != null) {
            String model = Build.MODEL;
            if(!TextUtils.isEmpty(model) && model.equals("SCL-AL00")){
                PPToast.show("该机型暂不支持，请联系客服");
                return;
            }
            toPushOrlay();
        } else {
            PPToast.show("live is null");
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;

        if (getActivity().isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (radiusDialog != null && radiusDialog.isShowing()) {
                radiusDialog.dismiss();
            }
        }
    }

    private TextView current_user_seller;
    private TextView tvUnreadMessageCount;
    RecyclerView mMenuListview;
    private BaseRadiusDialog radiusDialog;
    private SellerUserAdapter mUserAdapter;
    private static final int LOGIN_CODE = 4;
    /**
     * The three arbitration type values are the switch cases in handleArbitration.
     */
    private static final int ARBITRATION_DIALOG_TYPE = 0X01;
    private static final int ACTIVITY_DIALOG_TYPE = 0X02;
    private static final int ARBITRATION_TYPE = 0X03;

    private LinearLayout mBusinessLevelIconLayout;
    private TextView mTvBusinessLevelDesc;
    private TextView mTvServiceScore;

    private ImageView mIvServiceScoreArrow;
    private TextView mTvServiceScoreDesc;
    private ImageView mIvLeve;
    private TextView mTvLeve;
    private TextView mTvFansBetween;


    /**
     * Opens the mobile live proxy for mLive's room; nothing happens unless both mLive and a user
     * exist.
     */
    public void toPushOrlay() {
        User user = AccountManager.getInstance().getUser();
        if (mLive != null && user != null) {
            startActivity(SellerLiveProxyActivity.getIntentByMobileLive(getContext(), mLive.getRoomID(), false));
        }

    }

    /**
     * Fills the name and VIP logo from the store cached in AccountManager. A later bindStore
     * overwrites vip_image with the credit level icon.
     */
    private void setValue() {
        if (mAccountManager.isLogin()) {
            Store store = mAccountManager.getStore();
            if (store != null) {
                mStoreName.setText(store.getStoreName());
                if (!StringUtil.isEmpty(store.getVipLogo())) {
                    vip_image.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithGlide(getActivity(), vip_image, store.getVipLogo(), false);
                } else {
                    vip_image.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requires the host to be MainActivity. Switching the fragment comes first; after the user
     * state is set to 0, the centre button, bottom bar and unread label are refreshed.
     */
    private void switchBuyer() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchFragment(BuyerCenterFragment.class);
        mAccountManager.setCurrentUserState(0);
        mainActivity.changeCenterButton();
        mainActivity.switchBottomStatus(MainActivity.FRAGMENT_MINE);
        mainActivity.updateUnreadLabel();
    }

    /**
     * Skipped when detached because getActivity is needed for the colour. Sub-accounts and main
     * accounts get different live-entry templates, both formatted by StringUtil.formatColor with
     * the same colour, before updateLiveStatus adjusts the buttons.
     */
    private void updateOpenLiveStatus() {
        if (isAdded() == false) {
            return;
        }
        usePhoneOrPcView.setVisibility(View.VISIBLE);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (user.isSubAccount()) {
                mLiveInfo.setText(StringUtil.formatColor("进入直播间[(辅助操作)]"
                        , new int[]{getActivity().getResources().getColor(R.color.text_color_50E3DD)}));
            } else {
                mLiveInfo.setText(StringUtil.formatColor("进入直播间[(可以开播了)]"
                        , new int[]{getActivity().getResources().getColor(R.color.text_color_50E3DD)}));
            }

        }

        updateLiveStatus();
    }


    /**
     * Always builds eight items in a fixed order of types 0, 1, 2, 4, 5, 7, 8, 9, with counts as
     * strings. Type 8 always carries "-1". Without order totals, every other count is "0" except
     * type 9, which gets "-1".
     */
    private void bindOrderCount(SellerOrderTotal orderTotal, SpuriousShipTabList spuriousShipTabList) {
        userBuyerHeaderItems = new ArrayList<>();
        if (orderTotal != null) {
            String orderPending = orderTotal.getOrderPending();
            String orderShipped = orderTotal.getOrderShipped();
            String orderAccepted = orderTotal.getOrderAccepted();
            String orderAcceptedReturn = orderTotal.getOrderAcceptedReturn();
            String untreatedArbitration = orderTotal.getUntreatedArbitration();
            String barterTotal = orderTotal.getBarterTotal();
            String spuriousShipTab = "-1";
            if (spuriousShipTabList != null) {
                Integer total = 0;
                // The suspected-shipment count sums every tab except tabType 4. For example, tabs
                // (1, 2), (4, 5) and (3, 1) give 3. A total of 0 or less becomes "-1".
                for(SpuriousShipTabListItem item : spuriousShipTabList.getTabItemList()){
                    if(item.getTabType() != 4){
                        total = total + item.getCount();
                    }
                }
                if(total > 0){
                    spuriousShipTab = total+"";
                }else{
                    spuriousShipTab = "-1";
                }
            }
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(0,
                    "待付款", R.drawable.icon_seller_goods_wait_pay, orderPending, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(1,
                    "待发货", R.drawable.icon_seller_goods_wait_send, orderAccepted, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(2,
                    "待收货", R.drawable.icon_seller_goods_wait_receive, orderShipped, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(4,
                    "退货退款", R.drawable.icon_seller_goods_wait_refund, orderAcceptedReturn, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(5,
                    "平台介入", R.drawable.icon_seller_goods_wait_arbtration, untreatedArbitration, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(7,
                    "无忧换货", R.drawable.icon_seller_goods_exchange, barterTotal, false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(8,
                    "欠货列表", R.drawable.icon_seller_owen_goods, "-1", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(9,
                    "虚假发货", R.drawable.icon_seller_owen_goods, spuriousShipTab, false));

        } else {
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(0,
                    "待付款", R.drawable.icon_seller_goods_wait_pay, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(1,
                    "待发货", R.drawable.icon_seller_goods_wait_send, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(2,
                    "待收货", R.drawable.icon_seller_goods_wait_receive, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(4,
                    "退货退款", R.drawable.icon_seller_goods_wait_refund, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(5,
                    "平台介入", R.drawable.icon_seller_goods_wait_arbtration, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(7,
                    "无忧换货", R.drawable.icon_seller_goods_exchange, "0", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(8,
                    "欠货列表", R.drawable.icon_seller_owen_goods, "-1", false));
            userBuyerHeaderItems.add(new UserBuyerHeaderOrderItem(9,
                    "虚假发货", R.drawable.icon_seller_owen_goods, "-1", false));
        }

        // userBuyerHeaderItems was replaced with a new list above, and that same list goes to the
        // adapter so click positions still match.
        mOrderHeadAdapter.setNewData(userBuyerHeaderItems);
    }

    /**
     * Caches the store in AccountManager before drawing. The shipping-setup bar appears for
     * non-shipping stores only for main accounts and is hidden once shipping is set. The credit
     * level icon replaces vip_image, and Glide failures are swallowed.
     */
    private void bindStore(Store store) {
        if (store == null) {
            return;
        }
        mAccountManager.setStore(store);
        mStoreName.setText(store.getStoreName());
        bindStorePortrait(store);

        if (!store.isShipping()) {
            User user = AccountManager.getInstance().getUser();
            if(user != null && !user.isSubAccount()){
                shipping_layout.setVisibility(View.VISIBLE);
            }
        } else {
            shipping_layout.setVisibility(View.GONE);
        }

        if (store.storeCredit != null && !StringUtil.isEmpty(store.storeCredit.level_icon)) {
            vip_image.setVisibility(View.VISIBLE);
            try {
                ImageUtils.loadImageWithGlide(getActivity(), vip_image, store.storeCredit.level_icon, false);
            } catch (Exception e) {
            }
        } else {
            vip_image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(store.getHonestyImg())) {
            honestyImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPicasso(getContext(), honestyImage, store.getHonestyImg());
        } else {
            honestyImage.setVisibility(View.GONE);
        }
    }

    /**
     * An empty logo falls back to the avatar background. Otherwise Fresco rounding is set to a
     * circle before the URI loads.
     */
    private void bindStorePortrait(Store store) {
        String logoUrl = store.getStoreLogo();
        if (TextUtils.isEmpty(logoUrl)) {
            mLogo.setBackgroundResource(R.drawable.bg_avatar);
        } else {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(74f);
            roundingParams.setRoundAsCircle(true); //this makes the Circle
            mLogo.getHierarchy().setRoundingParams(roundingParams);
            mLogo.setImageURI(Uri.parse(logoUrl));
        }
    }

    /**
     * 存储SAAS提示时间
     */
    private void saveSaasHintTime(String saveTime, String tag) {
        ACache etCache = ACache.get(getActivity(), TAG);
        if (etCache != null) {
            etCache.put(saveTime, tag, 7776000);
        }
    }

    /**
     * 获取缓存
     */
    private boolean hasSaasCache(String saveTime) {
        ACache etCache = ACache.get(getActivity(), TAG);
        if (etCache == null) {
            return false;
        } else {
            String tag = etCache.getAsString(saveTime);
            if (TextUtils.isEmpty(tag)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /** Hides the live hint bar; does nothing before initViews has bound it. */
    private void hideLiveLayout() {
        if (mHintLiveLayout != null) {
            mHintLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initViews to have run and a signed-in user with an open store. The batch covers the
     * store (2001), order totals (6551), a tab store list (3002, main accounts only), the live
     * room (11504), banners (21041), order time (5), the service system, the credit score and the
     * suspected-shipment tabs.
     */
    public void loadStoreInfo(){
        if(mHintLiveLayout==null){
            return;
        }
        mHintLiveLayout.setVisibility(View.GONE);

        User user = mAccountManager.getUser();
        if (user == null || !user.isOpenStore()) {
            return;
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
        PPParamSet paramSet = new PPParamSet();
        paramSet.addParam(StoreServerApi.requestParamSet2001(user.getUserId()));
        paramSet.addParam(StoreServerApi.requestParamSet6551(user.getUserId()));
        if(!user.isSubAccount()){
            paramSet.addParam(StoreServerApi.requestParamSet3002(user.getUserId()));
        }
        paramSet.addParam(StoreServerApi.requestParamSet11504(user.getUserId()));
        paramSet.addParam(StoreServerApi.requestParamSet21041(user.getUserId()));
        paramSet.addParam(StoreServerApi.requestParamSet5());
        PPParamSet.Param param = StoreApi.requestMerchantServiceSystemData(user.getStoreId());
        PPParamSet.Param storeCreditScoreParam = StoreApi.requestStoreCreditScore(user.getStoreId());
        PPParamSet.Param spuriousShipTabList = StoreApi.requestSpuriousShipTabList();
        paramSet.addParam(param);
        paramSet.addParam(storeCreditScoreParam);
        paramSet.addParam(spuriousShipTabList);
        newPPRequest.excute(paramSet, response -> {
            // Cleared on every response; handleServiceHintDialog shows nothing while the list is
            // empty.
            showHintDialogList.clear();
            Store store = response.getData("2001");
            SellerOrderTotal orderTotal = response.getData("6551");
            SpuriousShipTabList tabList = response.getData(spuriousShipTabList.getTag());
            ArrayList<CustomerService> customerServices = (ArrayList<CustomerService>) response.getData("10");
            ArrayList<Object> tabStoreList = (ArrayList<Object>) response.getData("3002");
            Live live = (Live) response.getData("11504");
            ArrayList<Banner> banners = (ArrayList<Banner>) response.getData("21041");
            OrderTime orderTime = (OrderTime) response.getData("5");
            // Without a store, a toast appears only when the response carries an exception.
            if (store != null) {
                bindStore(store);
            } else {
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg());
                }
            }
            // Rebuilt on every response; missing totals give the all-zero grid.
            bindOrderCount(orderTotal, tabList);
            if (!ArrayUtil.isEmpty(customerServices)) {
                customerPPId = customerServices.get(0).dictValue;
            }
            if (!sp.getBoolean(IS_SHOW_REFUND, false)) {

            }
            // The hint bar is hidden either way; only mLive changes, and it becomes null when the
            // key is missing.
            if(live!=null){
                mLive=live;
                mHintLiveLayout.setVisibility(View.GONE);
            }else{
                mLive=null;
                mHintLiveLayout.setVisibility(View.GONE);
            }
            if(orderTime!=null){
                this.orderTime=orderTime;
            }else{
                this.orderTime=null;
            }
            // A non-empty tab list shows the source-tag bar only when the cached store is open.
            // Sub-accounts never request 3002, so their list is empty and the bar is hidden.
            if(!ArrayUtil.isEmpty(tabStoreList)){
                Store s = AccountManager.getInstance().getStore();
                if(s!=null&&s.isOpenStatus()){
                    rlTabGone.setVisibility(View.VISIBLE);
                }
            }else{
                rlTabGone.setVisibility(View.GONE);
            }

            // Banners are redrawn only when some arrive; otherwise the footer keeps its previous
            // state.
            if(!ArrayUtil.isEmpty(banners)){
                updateStoreBanner(banners);
            }
            handleServiceHintDialog();
            mHintLiveLayout.setOnClickListener(this);
            if (mMenuListview != null){
                new Handler().postDelayed(() -> {

                }, 500);
            }
            ServiceSystemBean serviceSystemBean = (ServiceSystemBean) response.getData(param.getTag());
            if (serviceSystemBean != null) {
                int arrowRes;
                String levelDesc;
                // Levels "1" to "4" each pick an arrow drawable (none for "3") and a comparison
                // word. Any other value gives no arrow and an empty word, which clears the
                // description line.
                switch (serviceSystemBean.getServiceLevel()) {
                    case "1":
                        arrowRes = R.drawable.ic_up_red;
                        levelDesc = "较高";
                        break;
                    case "2":
                        arrowRes = R.drawable.ic_up_red;
                        levelDesc = "高";
                        break;
                    case "3":
                        arrowRes = 0;
                        levelDesc = "中等";
                        break;
                    case "4":
                        arrowRes = R.drawable.ic_down_green;
                        levelDesc = "低";
                        break;
                    default:
                        arrowRes = 0;
                        levelDesc = "";
                        break;
                }
                // Rounded half-up to two places; for example, 4.876 shows as 4.88. A score equal
                // to zero shows "--" with no arrow or description.
                String storeServiceTotalScore =
                        new BigDecimal(serviceSystemBean.getStoreServiceTotalScore()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                if (ExtensionsKt.compareTo(storeServiceTotalScore, "0") == 0) {
                    mTvServiceScore.setText("--");
                    mIvServiceScoreArrow.setImageResource(0);
                    mTvServiceScoreDesc.setText("");
                } else {
                    mTvServiceScore.setText(storeServiceTotalScore);
                    mIvServiceScoreArrow.setImageResource(arrowRes);
                    if (TextUtils.isEmpty(levelDesc)) {
                        mTvServiceScoreDesc.setText("");
                    } else {
                        mTvServiceScoreDesc.setText(String
                                .format("处于同行%s水平哦~", levelDesc));
                    }
                }
            } else {
                mTvServiceScore.setText("--");
                mIvServiceScoreArrow.setImageResource(0);
                mTvServiceScoreDesc.setText("处于同行--水平哦~");
            }


            CreditScoreBean creditScore = response.getData(storeCreditScoreParam.getTag());
            if (creditScore != null) {
                // The credit score must be an integer string, since Integer.parseInt throws
                // otherwise; it selects the icon kind and count.
                setBusinessLevelIcon(Integer.parseInt(creditScore.getCreditScore()));
                String upgradeScoreStr = creditScore.getUpgradeScoreStr();
                mTvBusinessLevelDesc.setText(String.format("距离下一级差%s", upgradeScoreStr));
            } else {
                mTvBusinessLevelDesc.setText("距离下一级差--元");
            }
        });
    }

    /**
     * Scores from 0 to 10000 get hearts, up to 800000 diamonds, and anything else crowns. The
     * boundaries overlap, and the first matching branch wins: 50 gives 1 heart, 3000 gives 4
     * hearts, 10000 gives 5 hearts, 150000 gives 4 diamonds and 1000000 gives 1 crown. A negative
     * score reaches the crown branch and matches no range, so it gets 5.
     */
    private void setBusinessLevelIcon(int storeCreditScore) {
        int iconRes = R.drawable.ic_crown;
        int num = 4;
        if (storeCreditScore >= 0 && storeCreditScore <= 10000) {
            // 爱心
            iconRes = R.drawable.ic_heart;

            if (storeCreditScore >= 0 && storeCreditScore <= 50) {
                num = 1;
            } else if (storeCreditScore >= 50 && storeCreditScore <= 500) {
                num = 2;
            } else if (storeCreditScore >= 500 && storeCreditScore <= 2000) {
                num = 3;
            } else if (storeCreditScore >= 2000 && storeCreditScore <= 5000) {
                num = 4;
            } else {
                num = 5;
            }
        } else if (storeCreditScore >= 10000 && storeCreditScore <= 800000) {
            // 钻石
            iconRes = R.drawable.ic_diamonds;
            if (storeCreditScore >= 10000 && storeCreditScore <= 20000) {
                num = 1;
            } else if (storeCreditScore >= 20000 && storeCreditScore <= 50000) {
                num = 2;
            } else if (storeCreditScore >= 50000 && storeCreditScore <= 120000) {
                num = 3;
            } else if (storeCreditScore >= 120000 && storeCreditScore <= 300000) {
                num = 4;
            } else {
                num = 5;
            }
        } else {
            // 皇冠
            iconRes = R.drawable.ic_crown;
            if (storeCreditScore >= 800000 && storeCreditScore <= 2000000) {
                num = 1;
            } else if (storeCreditScore >= 2000000 && storeCreditScore <= 5000000) {
                num = 2;
            } else if (storeCreditScore >= 5000000 && storeCreditScore <= 15000000) {
                num = 3;
            } else if (storeCreditScore >= 15000000 && storeCreditScore <= 50000000) {
                num = 4;
            } else {
                num = 5;
            }
        }

        // Cleared first so repeated refreshes do not pile up icons; one small layout is inflated
        // per icon.
        mBusinessLevelIconLayout.removeAllViews();
        for (int i = 0; i < num; i++) {
            View inflate = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_business_level, null);
            ((ImageView) inflate.findViewById(R.id.iv_business_level))
                    .setImageResource(iconRes);
            mBusinessLevelIconLayout.addView(inflate);
        }
    }

    /**
     * Hints queued for sequential display; each cancel advances to the next index.
     */
    private ArrayList<BuyerServiceHint> showHintDialogList = new ArrayList<>();

    private void handleServiceHintDialog() {
        if (showHintDialogList.size() == 0) return;
        showServiceHintDialog(showHintDialogList.get(0), 0);
    }

    /**
     * Cancel records the hint's saveKey in the cache and then shows the hint at index + 1 if one
     * exists. The buy button opens the recommended service and ends the chain.
     */
    private void showServiceHintDialog(BuyerServiceHint buyerServiceHint, int index) {
        DefaultDialog defaultDialog = new DefaultDialog(getActivity());
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage(buyerServiceHint.title);

        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                saveSaasHintTime(buyerServiceHint.saveKey, buyerServiceHint.saveKey);

                int currentIndex = index + 1;
                if (currentIndex < showHintDialogList.size()) {
                    showServiceHintDialog(showHintDialogList.get(currentIndex), currentIndex);
                }
            }
        });

        defaultDialog.setOkButton("去购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                Intent intent = RecommendServerActivity
                        .getIntentBySaas(getActivity(), buyerServiceHint.serviceName, buyerServiceHint.cateId);
                startActivity(intent);
            }
        });
        defaultDialog.show();
    }

    /**
     * Needs the fragment attached. A single banner disables autoplay, while two or more autoplay.
     * A new adapter, which both fills items and handles clicks, is set on each call before the
     * data.
     */
    private void updateStoreBanner(ArrayList<Banner> banners) {
        if (isAdded() == false) {
            return;
        }
        if(banners == null || banners.size() == 0){
            bannerFooter.setVisibility(View.GONE);
        }else{
            bannerFooter.setVisibility(View.VISIBLE);
            bgaBanner = (BGABanner) bannerFooter.findViewById(R.id.banner_main_alpha);
            bgaBanner.setAutoPlayAble(true);
            if (banners.size() == 1) {
                bgaBanner.setAutoPlayAble(false);
            } else {
                bgaBanner.setAutoPlayAble(true);
            }
            BigBannerAdapter bannerAdapter = new BigBannerAdapter();
            bgaBanner.setAdapter(bannerAdapter);
            bgaBanner.setOnItemClickListener(bannerAdapter);
            bgaBanner.setData(R.layout.lottie_page_layout, banners, null);
        }
    }

    private RelativeLayout rlTabGone;
    private ImageView ivTabCancel;
    private TextView tvTabCancel;

    /**
     * Fills banner pages with lottie views and forwards clicks to the banner navigation helper.
     */
    private class BigBannerAdapter implements BGABanner.Adapter, BGABanner.OnItemClickListener {

        /**
         * Sizes each page to the full display width and 150 dp tall. Items flagged as zip use
         * their zip URL, and are left unset when it is empty; others load from dictName with a
         * second argument of 12.
         */
        @Override
        public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
            Banner item = (Banner) model;
            PUILottieAnimView lottieAnimView = itemView.findViewById(R.id.pui_lottie_view);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) lottieAnimView.getLayoutParams();
            layoutParams.width = DeviceUtil.getDisplaySize(getActivity()).x;
            layoutParams.height = DeviceUtil.dipToPx(getActivity(), 150f);
            lottieAnimView.setLayoutParams(layoutParams);

            if (item.isZipImageUrl()) {
                if (!TextUtils.isEmpty(item.getZipImage()))
                    lottieAnimView.setUrl(item.getZipImage());
            } else {
                lottieAnimView.setUrl(item.getDictName(), 12);
            }
        }

        /**
         * Records the source label before PPIntentUtil navigates, so the navigation is attributed
         * to the bottom banner.
         */
        @Override
        public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            PPSensorSource.getInstance().push("个人中心底部banner");
            Banner banner2 = (Banner) model;
            PPIntentUtil.toBannerPager(getActivity(), statisticServerApi, banner2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PPBuildConfig.isDebug()) {
            PPLog.d(TAG, "onDestroy");
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (statisticServerApi != null) {
            statisticServerApi.cancelAll();
        }
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        if (newPPRequest != null) {
            newPPRequest.cancel();
        }
        super.onDestroy();
    }

    private void showRefundAdree() {
        dialog = new DefaultDialog(getActivity());
        dialog.setTitle("请填写退货地址信息");
        dialog.setMessage("请尽快填写退货地址，否则档口地址将作为退货地址使用");
        dialog.setOkButton("前往填写", view -> {
            dialog.dismiss();
        });
        dialog.setCancelButton("取消", view -> {
            dialog.dismiss();
        });
    }

    private ImmersionBar mImmersionBar;
    private int loadImageCount;
    private View mStatusBarV;

    /**
     * 沉浸式状态栏
     */
    private void setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .addTag(TAG);
        }
        if (mImmersionBar.getTag(TAG) != null) {
            mImmersionBar.getTag(TAG).init();
        }
    }


    /**
     * GETs the store summary with a fresh timestamp and shows its fan count. Errors are ignored,
     * and the previous text stays.
     */
    private void loadFansLeve() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        PPParamSet.JavaParam buyerInfoDetailParam = new PPParamSet.JavaParam("/live/sellerCenter/getStoreFullInfo", SellerFullInfo.class);
        buyerInfoDetailParam.method(PPParamSet.Method.GET);
        buyerInfoDetailParam.put("ts", DateUtils.getTimestampStr());
        newPPRequest.excute(new PPParamSet(buyerInfoDetailParam), response -> {
            if (response.hasException()) {

            } else {
                SellerFullInfo sellerFullInfo = (SellerFullInfo) response.getData("/live/sellerCenter/getStoreFullInfo");
                if (sellerFullInfo != null) {
                    mSellerFullInfo = sellerFullInfo;
                    mTvFans.setText(mSellerFullInfo.getFansNum());
                }
            }
        });

    }

    /**
     * Uses its own PPRequest to fetch the live info together with the PC-live whitelist check for
     * the cached store id, which is null without a store. PC support is set first, even on errors.
     * On an error the menus are shown without live state.
     */
    private void getSellerMenuLive(ArrayList<SellerUserInfo> users, Long servertime) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        PPRequest request = new PPRequest();
        PPParamSet.Param getSellerLiveInfo = new PPParamSet.JavaParam("/live/sellerCenter/getLiveInfo", SellerLiveInfo.class);
        getSellerLiveInfo.method(PPParamSet.Method.GET);
        Store store = AccountManager.getInstance().getStore();
        String storeId = null;
        if (store != null) {
            if (store.getStoreId() != null) {
                storeId = store.getStoreId();
            }
        }
        PPParamSet.Param storeParams = LiveApi.createCheckStoreIdExistsWhiteParam(storeId);
        request.excute(new PPParamSet(getSellerLiveInfo, storeParams), response -> {
            ResultData<Boolean> data = response.getData(storeParams.getTag());
            boolean support = false;
            if (data != null && data.getResult()) {
                support = data.getResult();
            }
            mUserAdapter.setSupportPcLive(support);
            if (response.hasException()) {
                if (users != null) {
                    mUserAdapter.setNewData(users);
                }
            } else {
                SellerLiveInfo liveInfo = response.getData("/live/sellerCenter/getLiveInfo");
                if (users != null) {
                    if (liveInfo != null) {
                        // loadUser passes 0 when no OrderTime arrived, which leaves the live
                        // info's own server time in place.
                        if (servertime != 0) {
                            liveInfo.setServerTime(servertime);
                        }
                        mSellerLiveInfo = liveInfo;
                        for (int j = 0; j < users.size(); j++) {
                            SellerUserInfo userInfo = users.get(j);
                            // Only the section with titleId "6" carries live state. liveType is
                            // true when the anchor is the current user, and an anchor id of "0" on
                            // a main account clears both the state and mSellerLiveInfo.
                            if (userInfo.getTitleId().equals("6")) {
                                userInfo.setLiveState(liveInfo.getLiveStatus());
                                if (user.getUserId().equals(liveInfo.getAnchorUserId())) {
                                    userInfo.liveType = true;
                                } else {
                                    userInfo.liveType = false;
                                }
                                userInfo.livePrompt = "您有一场进行中的直播";
                                if (liveInfo.getAnchorUserId().equals("0") && !user.isSubAccount()) {
                                    userInfo.setLiveState(false);
                                    mSellerLiveInfo = null;
                                }
                            }
                        }
                    } else {
                        mSellerLiveInfo = null;
                    }
                    // Live info is set before the data so rows bind against the current live
                    // state.
                    mUserAdapter.setLiveInfo(mSellerLiveInfo);
                    mUserAdapter.setNewData(users);
                }
            }
        });
    }

    /**
     * Every live entry goes through this check, with click types 1 start, 2 enter room, 3 phone
     * and 4 PC. A null answer proceeds directly. isOldLive 1 shows the old-live dialog instead. A
     * prohibited account gets the ban dialog. Otherwise the action runs.
     */
    private void requestIsProhibit(final int clickType) {//Android 检查点击是否可以跳转
        showLoadingDialog("加载中，请稍后...", true, true);
        PPRequest request = new PPRequest();
        PPParamSet.JavaParam getSellerLiveInfo = new PPParamSet.JavaParam("/live/broadcasting/getWhetherLiveProhibit", StartLiveBean.LiveProhibit.class);
        getSellerLiveInfo.method(PPParamSet.Method.GET);
        request.excute(new PPParamSet(getSellerLiveInfo), response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.getHeadExceptionMsg())) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    PPToast.show("ppResponse.hasException");
                }
            } else {
                dismissLoadingDialog();
                StartLiveBean.LiveProhibit liveProhibit = response.getData("/live/broadcasting/getWhetherLiveProhibit");
                if (liveProhibit == null) {
                    switch (clickType) {
                        case 1:
                            //开始直播
                            isStarteLive();
                            break;
                        case 2:
                            //进入直播间
                            subAccountToLive();
                            break;
                        case 3:
                            //手机开播
                            openLive();
                            break;
                        case 4:
                            //pc直播
                            if (mLive != null) {
                                startActivity(SellerLiveProxyActivity.getIntentByPcLive(getActivity(), mLive.getRoomID(), false));
                            } else {
                                PPToast.show("live is null");
                            }
                            break;
                        default:
                            PPToast.show("switch.default");
                            break;
                    }
                } else {
                    //1 表示旧版直播间
                    if (liveProhibit.getIsOldLive() == 1) {
                        showClearOldLiveDialog();
                    } else {
                        if (liveProhibit.isProhibit()) {
                            showProhibitDialog(liveProhibit.getPrompt(), liveProhibit.getProhibitReason(),
                                    liveProhibit.getUnlockTime());
                        } else {
                            switch (clickType) {
                                case 1:
                                    //开始直播
                                    isStarteLive();
                                    break;
                                case 2:
                                    //进入直播间
                                    subAccountToLive();
                                    break;
                                case 3:
                                    //手机开播
                                    openLive();
                                    break;
                                case 4:
                                    //pc直播
                                    if (mLive != null) {
                                        startActivity(SellerLiveProxyActivity.getIntentByPcLive(getActivity(), mLive.getRoomID(), false));
                                    } else {
                                        PPToast.show("live is null");
                                    }
                                    break;
                                default:
                                    PPToast.show("switch.default");
                                    break;
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches key 11504 for the signed-in user. On success it caches mLive and opens the assist
     * room; an empty answer only shows a toast.
     */
    private void requestLiveData() {
        User user = mAccountManager.getUser();
        if (user == null) {
            PPToast.show("请重新登录");
            return;
        }
        showLoadingDialog("加载直播数据中，请稍后...", true, true);
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("11504", Live.class);
        param.put("user_id", user.getUserId());
        param.put("token", user.getToken());
        newPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.getHeadExceptionMsg())) {
                    PPToast.show(response.getHeadExceptionMsg());
                } else {
                    PPToast.show("ppResponse.hasException");
                }
            } else {
                dismissLoadingDialog();
                Live liveData = response.getData("11504");
                if (liveData != null) {
                    mLive = liveData;
                    startActivity(SellerLiveProxyActivity.getIntentByAssistLive(getActivity(), mLive.getRoomID()));
                } else {
                    PPToast.show("直播数据为空");
                }
            }
        });
    }

    /**
     * Confirming the dialog closes the old room through requestCloseOldLive.
     */
    private void showClearOldLiveDialog() {
        DefaultDialog defaultDialog = new DefaultDialog(getActivity());
        defaultDialog.setTitle("直播提示");
        defaultDialog.setMessage("由于直播功能升级，旧版直播间将被关闭，请点开始直播，随时开始新的直播，无需预约");
        defaultDialog.setOkButton("我知道了", view -> {
            defaultDialog.dismiss();
            //清除旧的直播间
            requestCloseOldLive();
        });
        defaultDialog.show();
    }


    /**
     * Closes the old live room. Failure is silent, and success re-runs the check with click type 1
     * (start live) whatever the original tap was.
     */
    private void requestCloseOldLive() {
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/closeOldLive", Boolean.class);
        param.put("timestream", String.valueOf(System.currentTimeMillis()));
        param.method(PPParamSet.Method.GET);
        newPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {

            } else {
                requestIsProhibit(1);
            }
        });
    }

    /**
     * Requests the first page (offset 0, limit 10) of approved covers. At least one cover opens
     * live preparation; none, or a failed request, shows the cover toast.
     */
    private void isStarteLive() {
        PPParamSet.Param paramSet = new PPParamSet.JavaParam("/live/cover/getApprovaledCovers", new TypeToken<ArrayList<LiveCoveListBean>>() {
        }.getType());
        HashMap<String, String> map = new HashMap<>(2);
        map.put("offset", "0");
        map.put("limit", "10");
        paramSet.put("pointer", map);
        newPPRequest.excute(new PPParamSet(paramSet), objectPPResponse -> {
            dismissLoadingDialog();
            if (objectPPResponse.hasException()) {
                showToast(objectPPResponse.getHeadExceptionMsg());
            }
            ArrayList<LiveCoveListBean> listBeans = objectPPResponse.getData("/live/cover/getApprovaledCovers");
            if (listBeans != null && listBeans.size() > 0) {
                if (getActivity() != null) {
                    startActivity(LivePrepareActivity.getIntent(getActivity()));
                }
            } else {
                PPToast.show("请先提交直播封面，审核通过后再来开播");
            }

        });
    }

    /**
     * An empty prompt hides the title. The message is the reason line, followed by a blank line
     * and the unlock time when one is given. For example, reason X with time T gives the reason
     * line, an empty line, then the unlock line.
     */
    private void showProhibitDialog(String prompt, String reason, String limitTime) {
        DefaultDialog defaultDialog = new DefaultDialog(getActivity());
        if (!TextUtils.isEmpty(prompt)) {
            defaultDialog.setTitle(prompt);
        } else {
            defaultDialog.hideTitle();
        }

        StringBuilder builder = new StringBuilder(String.format("禁播原因：%s\n", reason));
        if (!TextUtils.isEmpty(limitTime)) {
            builder.append("\n");
            builder.append(String.format("解封时间：%s", limitTime));
        }
        defaultDialog.setMessage(builder.toString());
        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });
        if (getActivity() != null) {
            defaultDialog.show();
        }
    }

    /**
     * Shared by most requests here and the one cancelled in onDestroy.
     */
    private PPRequest newPPRequest = new PPRequest();

    /**
     * promptType 1 shows the authentication dialog, 2 fetches the agreement links and then shows
     * the signing dialog, and 3 shows the supplement dialog. loadResignStatus runs after every
     * response, errors included.
     */
    private void getStoreStatusBean() {
        PPParamSet.Param param = JavaCallbackManager.createQueryStoreStatusParam(false);
        newPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                StoreStatusBean statusBean = response.getData(JavaUrl.STORE_QUERYSTORESTATUS);
                if (statusBean != null) {
                    mStoreStatusBean = statusBean;
                    switch (statusBean.promptType) {
                        case 1:
                            setDefaultDialog(statusBean);
                            break;
                        case 2:
                            getStoreSignAgreementBean(storeSignAgreementModel -> setSignDefaultDialog(statusBean, storeSignAgreementModel));
                            break;
                        case 3:
                            showStoreSupplementDialog(statusBean);
                            break;
                        default:
                            break;
                    }
                }
            }
            loadResignStatus();
        });
    }

    /**
     * Starts as a default instance and is replaced only by a non-null status response; store
     * management, signing, money management and the dialogs read it.
     */
    private StoreStatusBean mStoreStatusBean = new StoreStatusBean();

    /**
     * The dialog is not cancelable and its right button opens authentication. alertShowOnce is
     * read from mStoreStatusBean, which getStoreStatusBean has already set to this bean. When it
     * is set, the left button only closes; otherwise it returns to the buyer side and
     * SplashActivity.authentication becomes 1.
     */
    private void setDefaultDialog(StoreStatusBean statusBean) {
        MessageDialogBuilder messageDialogBuilder = new PPDialog.MessageBuilder(getActivity())
                .setTitle(statusBean.getPromptTitle())
                .setMessage(statusBean.getPromptContent())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setRightBtn("马上认证", (dialog, text) -> {
                    AuthenticationManager.startAvtivity(statusBean.activityCode);
                });
        if (mStoreStatusBean.alertShowOnce) {
            messageDialogBuilder.setLeftBtn("关闭");
        } else {
            messageDialogBuilder.setLeftBtn("返回买家", (dialog, text) -> {
                switchBuyer();
            });
        }
        showMessageDialog(messageDialogBuilder);
        if (!mStoreStatusBean.alertShowOnce) {
            SplashActivity.authentication = 1;
        }
    }

    /**
     * The listener is called only for a non-null agreement; request errors show a toast.
     */
    private void getStoreSignAgreementBean(ISignAgreementListener listener) {
        PPParamSet.Param param = JavaCallbackManager.createQueryStoreSignAgreementParam();
        newPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                StoreSignAgreementModel agreementModel = (StoreSignAgreementModel) response.getData(JavaUrl.STORE_SIGN_AGREEMENT);
                if (agreementModel != null) {
                    listener.onCallback(agreementModel);
                }
            }
        });
    }

    /**
     * canClose relabels the to-buyer button. The first listener dismisses the dialog and decides
     * from the button's label whether to switch to the buyer side. The second listener needs the
     * agreement box checked and maps signType 0 to 1; for example, signType 0 opens
     * /auth?signType=1 and signType 2 opens signType=2.
     */
    final void setSignDefaultDialog(StoreStatusBean storeStatusBean, StoreSignAgreementModel storeSignAgreementModel) {
        SignAgreementDialog dialog = new SignAgreementDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTvTitle(storeStatusBean.getPromptTitle());
        dialog.setTvMessage(storeStatusBean.getPromptContent());
        dialog.setTvAgreementLinks(storeSignAgreementModel.getLinkList());
        if (storeStatusBean.canClose) {
            dialog.tvToBuyer.setText("关闭");
        }
        dialog.show();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (((TextView) v).getText() != "关闭") {
                    switchBuyer();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialog.cbSelectItem.isChecked()) {
                    PPToast.show("请先同意协议签署");
                    return;
                }
                dialog.dismiss();

                int type = storeStatusBean.signType == 0 ? 1 : storeStatusBean.signType;
                String url = ApiURLConfig.getSignStoreUrl() + "/auth?signType=" + type;
                ARouter.getInstance().build("/web/detail").withString("url", url).navigation();
            }
        });
        // Reads mStoreStatusBean, not the bean passed in, so from loadResignStatus the flag comes
        // from the last store-status response.
        if (!mStoreStatusBean.alertShowOnce) {
            SplashActivity.signType = 1;
        }
    }

    /**
     * Not cancelable, queued at priority 3. The sub-prompt is coloured from the end of the main
     * prompt to the end of the text; a 10-character prompt and a 5-character sub-prompt give a
     * span from 10 to 15.
     */
    private void showStoreSupplementDialog(StoreStatusBean statusBean) {
        PPDialog.MessageBuilder messageDialogBuilder = new PPDialog.MessageBuilder(getActivity());
        messageDialogBuilder.setCancelable(false);
        messageDialogBuilder.setCanceledOnTouchOutside(false);
        messageDialogBuilder.setPriority(3);
        messageDialogBuilder.setTitle(statusBean.getPromptTitle());
        if (statusBean.getSubPromptContent() != null) {
            String content = statusBean.getPromptContent() + statusBean.getSubPromptContent();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FF682F)),
                    statusBean.getPromptContent().length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageDialogBuilder.setMessage(spannableString);
        } else {
            messageDialogBuilder.setMessage(statusBean.getPromptContent());
        }
        List<StoreStatusBean.OperationItem> operationList = statusBean.getOperationList();
        StoreStatusBean.OperationItem leftItem = null;
        StoreStatusBean.OperationItem rightItem = null;
        // One operation is stored as the left item but labelled on the right button; two
        // operations fill both buttons. Any other count leaves no operation buttons set.
        if (operationList != null) {
            if (operationList.size() == 1) {
                leftItem = operationList.get(0);
                messageDialogBuilder.setRightBtn(leftItem.getActionText());
            } else if (operationList.size() == 2) {
                leftItem = operationList.get(0);
                rightItem = operationList.get(1);
                messageDialogBuilder.setLeftBtn(leftItem.getActionText());
                messageDialogBuilder.setRightBtn(rightItem.getActionText());
            }
        }


        StoreStatusBean.OperationItem finalLeftItem = leftItem;
        StoreStatusBean.OperationItem finalRightItem = rightItem;
        // The pressed button is matched by its action text. Code "-1" returns to the buyer side,
        // "4020" opens the protocol with the sign id, "1040" opens it without one, and any other
        // code opens authentication.
        messageDialogBuilder.setOnClickListener(new MessageDialogBuilder.OnClickListener() {
            @Override
            public void onClick(PPDialog dialog, String text) {
                if (finalLeftItem != null && finalLeftItem.getActionText().equals(text)) {
                    if (finalLeftItem.getActivityCode().equals("-1")) {
                        //返回买家
                        switchBuyer();
                    } else {
                        if (finalLeftItem.getActivityCode().equals("4020")) {
                            startActivity(OpenStoreProtocolActivity.getSignId(
                                    getContext(), mStoreStatusBean.storeType == 5, statusBean.getSignId()));
                        }else if(finalLeftItem.getActivityCode().equals("1040")){
                            startActivity(OpenStoreProtocolActivity.getSignId(getContext(),
                                    mStoreStatusBean.storeType == 5));
                        }else {
                            //认证
                            AuthenticationManager.startAvtivity(finalLeftItem.getActivityCode());
                        }
                    }
                }

                if (finalRightItem != null && finalRightItem.getActionText().equals(text)) {
                    if (finalRightItem.getActivityCode().equals("-1")) {
                        //返回买家
                        switchBuyer();
                    } else {
                        if (finalRightItem.getActivityCode().equals("4020")) {
                            startActivity(OpenStoreProtocolActivity.getSignId(
                                    getContext(), mStoreStatusBean.storeType == 5, statusBean.getSignId()));
                        }else if(finalRightItem.getActivityCode().equals("1040")){
                            startActivity(OpenStoreProtocolActivity.getSignId(getContext(),
                                    mStoreStatusBean.storeType == 5));
                        }else {
                            //认证
                            AuthenticationManager.startAvtivity(finalRightItem.getActivityCode());
                        }
                    }
                }
            }
        });
        showMessageDialog(messageDialogBuilder);
    }

    /**
     * A true enrolment result routes by the menu's Android click tag to one of the Flutter stock
     * routes; supplierPrepare and unknown tags do nothing. A false or missing result offers the
     * stock guide dialog.
     */
    private void checkIsManageStore(SellerUserInfo.Menu menu) {
        showLoadingDialog();
        PPParamSet.Param param = StoreSaasApi.createCheckIsManageStoreParam();
        newPPRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData<Boolean> result = response.getData(param.getTag());
                if (result != null && result.getResult()) {
                    String clickTag = menu.getMenuClickAndroid();
                    if ("supplierPrepare".equals(clickTag)) {
                        //供货准备
                    } else if ("scanPickGoods".equals(clickTag)) {
                        PPFlutterEngineBuilder.build("/flutter/stock/manage/scanPickGoodsList")
                                .navigation(getActivity());
                    } else if ("createPurchasePrepare".equals(clickTag) || "purchaseManager".equals(clickTag)) {
                        PPFlutterEngineBuilder.build("/flutter/stock/crearPurchase")
                                .navigation(getActivity());
                    } else if ("arrivalOrder".equals(clickTag) || "arrivalManager".equals(clickTag)) {
                        PPFlutterEngineBuilder.build("/flutter/stock/createStorage")
                                .navigation(getActivity());
                    } else if ("stockManager".equals(clickTag) || "stockManagerV2".equals(clickTag)) {
                        PPFlutterEngineBuilder.build("/flutter/stock/manage")
                                .navigation(getActivity());
                    }
                } else {
                    showStockGuideDialog();
                }
            }
        });

    }

    /**
     * Sends the join request for stock management and shows a toast only on a true result; errors
     * show the head message.
     */
    private void applyJoinStore() {
        showLoadingDialog();
        PPParamSet.Param param = StoreSaasApi.createApplyJoinStockParam();
        newPPRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData<Boolean> result = response.getData(param.getTag());
                if (result != null && result.getResult()) {
                    PPToast.show("已申请开通");
                }
            }
        });
    }

    /**
     * When the server reports that re-signing should be shown, the agreement links are fetched and
     * the signing dialog opens with this result bean; errors are ignored.
     */
    private void loadResignStatus() {
        PPParamSet.Param param = StoreApi.createQueryResignStatusParam();
        newPPRequest.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                StoreStatusBean result = response.getData(param.getTag());
                if (result != null && result.getShowStatus()) {
                    getStoreSignAgreementBean(storeSignAgreementModel -> {
                        setSignDefaultDialog(result, storeSignAgreementModel);
                    });
                }
            }
        });
    }

    /**
     * Needs a context. Accepting the guide sends the join request through applyJoinStore; the
     * dialog is shown through PPSafeDialogUtils.
     */
    private void showStockGuideDialog() {
        if (getContext() == null) return;
        StockGuideDialog dialog = new StockGuideDialog(getContext());
        dialog.setListener(new StockGuideDialog.OnClickListener() {
            @Override
            public void onClick() {
                applyJoinStore();
            }
        });
        PPSafeDialogUtils.showDialogSafely(dialog);
    }

    /**
     * Every message dialog goes through the PPDialogManager singleton queue, which receives each
     * builder's priority.
     */
    private void showMessageDialog(MessageDialogBuilder builder) {
        PPDialogManager.getInstance().addDialogBuilder(builder).show();
    }

    /**
     * Carries the map-based command requests: 42000, 21107 and 11397.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Used for the enquiry check, the factory-management refresh, the menu batch and the
     * factory-relation query; onDestroy cancels newPPRequest but not this one.
     */
    private PPRequest mRequest = new PPRequest();
}
