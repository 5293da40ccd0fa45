/*
 * Shows the buyer's personal page: a profile header, order-status counters and shortcuts to
 * account, order, collection, community, help and customer-service screens. Views are bound once
 * in onCreateView. Whenever the page comes back into view (onResume while not hidden,
 * onHiddenChanged to shown, or an OK activity result), it re-reads the account singleton to switch
 * between logged-in and logged-out views, refreshes the profile and fetches buyer order totals to
 * fill and colour the counters. Every tap goes through one onClick, which sends logged-out users
 * to login first. The host activity must be a MainActivity, since several methods cast it.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.activity.CustomerServiceActivity;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderTotal;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.mine.BBSActivity;
import com.galvito.pilaipiwang.ui.activity.mine.CollectGoodsActivity;
import com.galvito.pilaipiwang.ui.activity.mine.CreateShopGuideActivity;
import com.galvito.pilaipiwang.ui.activity.mine.MyBonusActivity;
import com.galvito.pilaipiwang.ui.activity.mine.MyFollowStoreActivity;
import com.galvito.pilaipiwang.ui.activity.other.HelpAcitvity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundListActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserInfoActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSetingActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.StringUtil;
import com.squareup.picasso.Picasso;

/**
 * buyer mine fragment
 *  我的中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private Button btnLogin;
    /**
     * Order counters: loadTotal writes server numbers into them, and checkIsLogin resets them to
     * "0" in white when no user is present.
     */
    private TextView mUserName, mPiPiAccount, mOrderWaitPay, mOrderWaitSend, mOrderWaitReceive, mOrderWaitReview, mSellerRefundCount;
    /**
     * Shop button. Its text and right-hand icon show whether the user already has a store, and it
     * is hidden while logged out.
     */
    private TextView mFreeOpen;
    private CircleImageView mUserImage;
    private ImageView mEditIcon;

    private AccountManager mAccountManager;
    /**
     * Last value passed to onHiddenChanged, starting false. onResume skips loadData while it is
     * true, so a page hidden behind another tab does not refresh.
     */
    private boolean mHidden;
    private ShopCarServerApi mServerApi;
    private ScrollView mScrollView;
    /**
     * Set at the end of onCreateView. initTopbar does nothing until it is true.
     */
    private boolean isCreate;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAccountManager = AccountManager.getInstance();
        // When the no-argument lookup yields null, the activity-based overload is used so later
        // methods have a manager to read.
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means layout params declared on the layout's root element
        // are not applied against the container.
        View view = inflater.inflate(R.layout.fragment_buyer_mine, null);
        // initViews ends with checkIsLogin, so visibility is settled before setValue fills in the
        // texts.
        initViews(view);
        setValue();
        // The server API is created only here, and loadTotal uses it, so loadTotal must not run
        // before this line.
        mServerApi = new ShopCarServerApi(getActivity());
        isCreate = true;
        // Must come after isCreate is set, or initTopbar would skip its work.
        initTopbar();
        return view;
    }

    /**
     * Returns early for a missing manager or a logged-out user, leaving the counters as
     * checkIsLogin set them. Error responses and null bodies are ignored.
     */
    private void loadTotal() {
        if (mAccountManager == null || !mAccountManager.isLogin()) { return;}
        mServerApi.getBuyerTotal(new ApiListener<OrderTotal>() {
            @Override
            public void onResponse(ApiResponse<OrderTotal> response) {
                if (!response.hasError()) {
                    OrderTotal orderTotal = response.get();
                    if (orderTotal != null) {
                        //待付款
                        mOrderWaitPay.setText(String.valueOf(orderTotal.getWaitpayment()));
                        // A positive count is highlighted and zero is shown in white. For example,
                        // 3 unpaid orders shows "3" in buyer_menu_color, and 0 shows "0" in white.
                        if(orderTotal.getWaitpayment() > 0){
                            mOrderWaitPay.setTextColor(getActivity().getResources().getColor(R.color.buyer_menu_color));
                        }else{
                            mOrderWaitPay.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }

                        //待收货
                        mOrderWaitReceive.setText(String.valueOf(orderTotal.getDelivered()));
                        if(orderTotal.getDelivered() > 0){
                            mOrderWaitReceive.setTextColor(getActivity().getResources().getColor(R.color.buyer_menu_color));
                        }else{
                            mOrderWaitReceive.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }
                        //待发货
                        mOrderWaitSend.setText(String.valueOf(orderTotal.getWaitdeliver()));
                        if(orderTotal.getWaitdeliver() > 0){
                            mOrderWaitSend.setTextColor(getActivity().getResources().getColor(R.color.buyer_menu_color));
                        }else{
                            mOrderWaitSend.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }
                        //待评论
                        mOrderWaitReview.setText(String.valueOf(orderTotal.getWaitReview()));
                        if(orderTotal.getWaitReview() > 0){
                            mOrderWaitReview.setTextColor(getActivity().getResources().getColor(R.color.buyer_menu_color));
                        }else{
                            mOrderWaitReview.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }

                        // The refund counter adds two server fields. For example, 2
                        // waiting-receive refunds plus 1 waiting-send refund shows "3",
                        // highlighted.
                        int refundCount = orderTotal.getWaitReceiveRefund() + orderTotal.getWaitSendRefund();
                        mSellerRefundCount.setText(String.valueOf(refundCount));
                        if(refundCount > 0){
                            mSellerRefundCount.setTextColor(getResources().getColor(R.color.buyer_menu_color));
                        }else{
                            mSellerRefundCount.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires when the activity resumes while this fragment is hidden, and the
        // flag keeps that case from reloading.
        if (!mHidden) {
            loadData();
        }
    }

    /**
     * Fills the header from the current user and sets up the shop button. It acts on pending
     * seller-switch requests, then calls setValue and loadTotal. Only onResume and
     * onActivityResult call it, so showing the tab through onHiddenChanged does not act on those
     * requests.
     */
    private void loadData() {
        MainActivity activity = (MainActivity)getActivity();
        User user = mAccountManager.getUser();
        if(user != null){
            // The portrait is loaded only when a URL exists, and the upload placeholder shows
            // while it loads.
            if(!StringUtil.isEmpty(user.getPortrait())){
                Picasso.with(getActivity()).load(user.getPortrait()).placeholder(R.drawable.btn_avatar_upload).into(mUserImage);
            }
            btnLogin.setVisibility(View.GONE);
            mUserName.setVisibility(View.VISIBLE);
            mPiPiAccount.setVisibility(View.VISIBLE);
            mUserName.setText(user.getNickname());
        }
        // With no store the button reads "open a shop for free" and has no icon. With a store it
        // reads "switch to seller" and gets the switch icon on the right.
        if(mAccountManager == null){
            mFreeOpen.setCompoundDrawables(null, null, null, null);
            mFreeOpen.setText("免费开店");
        }else{
            Store store = mAccountManager.getStore();
            if(store == null){
                mFreeOpen.setCompoundDrawables(null, null, null, null);
                mFreeOpen.setText("免费开店");
            }else{
                Drawable drawable = getResources().getDrawable(R.drawable.btn_switch);
                // setCompoundDrawables draws a drawable only within its bounds, so they are set
                // here to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mFreeOpen.setCompoundDrawables(null, null, drawable, null);
                mFreeOpen.setText("切换为卖家");
            }
            // One-shot request held by the account manager. It is cleared before switching, so
            // each request causes a single switch.
            if (mAccountManager.isOpenStoreNow()) {
                mAccountManager.setOpenStoreNow(false);
                switchSeller();
            }
        }//end if

        // A second one-shot request, held by the activity, is handled the same way: it is cleared
        // first, then the page switches to the seller view.
        if (activity.isLoginAndOpenShop()) {
            activity.setLoginAndOpenShop(false);
            switchSeller();
        }
        setValue();
        loadTotal();
    }

    /**
     * When logged out, this empties the name and account and clears the avatar by setting image
     * resource 0. When logged in, it shows the nickname, the account or an "phone number: not
     * bound" notice, and the portrait.
     */
    private void setValue() {
        if (mAccountManager == null || !mAccountManager.isLogin()) {
            mUserName.setText("");
            mPiPiAccount.setText("");
            mUserImage.setImageResource(0);
        } else {
            User user = mAccountManager.getUser();
            mUserName.setText(user.getNickname());
            if (!StringUtil.isEmpty(user.getPiPiAccount())) {
                mPiPiAccount.setText(user.getPiPiAccount());
            } else {
                mPiPiAccount.setText("手机号码：未绑定");
                // The notice is made clickable, so taps on it reach onClick.
                mPiPiAccount.setOnClickListener(this);
            }
            if (!StringUtil.isEmpty(user.getPortrait())) {
                Picasso.with(getActivity()).load(user.getPortrait()).placeholder(R.drawable.btn_avatar_upload).into(mUserImage);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        // Nothing is refreshed when the page is being hidden. Showing it refreshes the login
        // views, profile and totals.
        if (!hidden) {
            if (mScrollView != null) {
                // Resets the scroll so the header is visible each time the tab is shown.
                mScrollView.scrollTo(0, 0);
            }
            ((MainActivity) getActivity()).setCurrentSelectedMinePage(true);
            checkIsLogin();
            setValue();
            loadTotal();
        }
    }

    private void initViews(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mUserName = (TextView) view.findViewById(R.id.user_name);
        mPiPiAccount = (TextView) view.findViewById(R.id.user_pipi_account);
        mUserImage = (CircleImageView) view.findViewById(R.id.mine_user_image);
        mOrderWaitPay = (TextView) view.findViewById(R.id.buyer_order_wait_pay);
        mOrderWaitSend = (TextView) view.findViewById(R.id.buyer_order_wait_send);
        mOrderWaitReceive = (TextView) view.findViewById(R.id.buyer_order_wait_receive);
        mOrderWaitReview = (TextView) view.findViewById(R.id.buyer_order_wait_review);
        mSellerRefundCount = (TextView) view.findViewById(R.id.buyer_order_refund_review);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        // Every tappable area registers this fragment, so all navigation runs through onClick.
        btnLogin.setOnClickListener(this);
        mEditIcon = (ImageView) view.findViewById(R.id.edit_icon);
        view.findViewById(R.id.customer_phone).setOnClickListener(this);
        view.findViewById(R.id.my_info).setOnClickListener(this);
        view.findViewById(R.id.user_set).setOnClickListener(this);
        view.findViewById(R.id.user_my_collect).setOnClickListener(this);
        view.findViewById(R.id.my_follow_store).setOnClickListener(this);
        view.findViewById(R.id.user_procurement_community).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_order_layout).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_wait_pay_layou).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_wait_send_layou).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_wait_receive_layou).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_wait_review_layou).setOnClickListener(this);
        view.findViewById(R.id.my_bonus).setOnClickListener(this);
        view.findViewById(R.id.buyer_my_refund_layou).setOnClickListener(this);
        view.findViewById(R.id.help).setOnClickListener(this);
        mFreeOpen = (TextView) view.findViewById(R.id.free_open_shop);
        mFreeOpen.setOnClickListener(this);
        // Sets the initial logged-in or logged-out visibility before any data is loaded.
        checkIsLogin();
    }

    /**
     * Fetches the singleton again on every call and replaces the field. It decides login state by
     * whether getUser returns a user, unlike setValue and loadTotal, which ask isLogin.
     */
    private void checkIsLogin() {
        mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        if (user == null) {
            // Logged out: only the login button shows, and all five counters are zeroed and set
            // back to white.
            btnLogin.setVisibility(View.VISIBLE);
            mFreeOpen.setVisibility(View.GONE);
            mUserName.setVisibility(View.GONE);
            mPiPiAccount.setVisibility(View.GONE);
            mOrderWaitPay.setText("0");
            mOrderWaitSend.setText("0");
            mOrderWaitReceive.setText("0");
            mOrderWaitReview.setText("0");
            mSellerRefundCount.setText("0");
            mUserImage.setVisibility(View.GONE);
            mEditIcon.setVisibility(View.GONE);

            mOrderWaitPay.setTextColor(getResources().getColor(R.color.white));
            mOrderWaitSend.setTextColor(getResources().getColor(R.color.white));
            mOrderWaitReceive.setTextColor(getResources().getColor(R.color.white));
            mOrderWaitReview.setTextColor(getResources().getColor(R.color.white));
            mSellerRefundCount.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnLogin.setVisibility(View.GONE);
            mFreeOpen.setVisibility(View.VISIBLE);
            mEditIcon.setVisibility(View.VISIBLE);
            Store store = mAccountManager.getStore();
            if(store == null){
                mFreeOpen.setText("免费开店");
                // This call takes resource ids and uses each drawable's intrinsic size, so no
                // manual bounds are needed here, unlike in loadData. An id of 0 removes the icon.
                mFreeOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }else{
                mFreeOpen.setText("切换为卖家");
                mFreeOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_switch,0);
            }
            mUserName.setVisibility(View.VISIBLE);
            mPiPiAccount.setVisibility(View.VISIBLE);
            mUserImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child started for a result that returns OK
        // refreshes the page, including login with request code 2.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
            // Runs after loadData, so its visibility choices are the ones that remain.
            checkIsLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Public so the host can call it. Before the view exists it has no effect.
     */
    public void initTopbar() {
        if(isCreate){
            TopBar topBar = getTopBar();
            topBar.reset();
            topBar.toggle(false);
        }
    }

    /**
     *  Link to server
     */
    private void linkServer() {
        // If the chat session is already logged in, customer service opens directly. Otherwise a
        // logged-out app user goes to the login screen, which is not started for a result, and a
        // logged-in user is first logged into chat.
        boolean flag= EMChat.getInstance().isLoggedIn();
        if(flag == true){
            Intent customerintent = new Intent(getActivity(),CustomerServiceActivity.class);
            startActivity(customerintent);
        }else{
            User user = mAccountManager.getUser();
            if(user == null){
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                loginEMChat();
            }
        }
    }

    private void loginEMChat() {
        // Logs into the chat service using the app user's id as both username and password, and
        // stores the same pair in MyApp when the login succeeds.
        EMChatManager.getInstance().login(mAccountManager.getUser().getUserId(), mAccountManager.getUser().getUserId(), new EMCallBack() {
            @Override
            public void onSuccess() {
                MyApp.getInstance().setUserName(mAccountManager.getUser().getUserId());
                MyApp.getInstance().setPassword(mAccountManager.getUser().getUserId());
                // Loads local groups and conversations. A failure here is only printed and does
                // not stop the screen from opening.
                try {
                    // ** 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        MyApp.currentUserNick.trim());
                // A failed nickname update is only logged.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                // The customer-service screen opens only from this success path, because
                // onProgress and onError do nothing.
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, final String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Records a generic click event before any routing, so every tap is counted, including
        // taps that redirect to login.
        PPUtil.totalClick(getActivity(),"buyersetupClicked");
        // Settings open even when logged out, because this check comes before the login gate.
        if(v.getId() == R.id.user_set) {
            Intent userSettingActivity = new Intent(getActivity(), UserSetingActivity.class);
            startActivity(userSettingActivity);
            return;
        }
        // Either the login button or any other tap while logged out starts login for a result, and
        // onActivityResult refreshes the page when it returns OK.
        if(v.getId() == R.id.btnLogin || !mAccountManager.isLogin()) {
            Intent loginActivity = LoginActivity.getSalerMineLoginIntent(getActivity());
            startActivityForResult(loginActivity, 2);
            return;
        }
        switch (v.getId()) {
            // A user with a store switches to the seller view, and a user without one goes to the
            // shop-creation guide.
            case R.id.free_open_shop:
                User user = mAccountManager.getUser();
                if(user != null){
                    Store store = mAccountManager.getStore();
                    if(store != null){
                        switchSeller();
                    }else{
                        Intent intent = new Intent(getActivity(), CreateShopGuideActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.my_info:
                PPUtil.totalClick(getActivity(), "modifypersonalinfoClicked");
                Intent userInfoActivity = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(userInfoActivity);
                break;
            // The four status tiles and the all-orders tile each pass their own fixed code to
            // PurchasesOrderActivity.getIntent: 11, 20, 30, 41 and 0. Keep these matched to what
            // that activity accepts.
            case R.id.buyer_my_wait_pay_layou:
                PPUtil.totalClick(getActivity(),"buyertobepayClicked");
                Intent purchasesOrderPayIntent = PurchasesOrderActivity.getIntent(getActivity(), 11);
                startActivity(purchasesOrderPayIntent);
                break;

            case R.id.buyer_my_wait_send_layou:
                PPUtil.totalClick(getActivity(),"buyertobedeliverClicked");
                Intent purchasesOrderSendIntent = PurchasesOrderActivity.getIntent(getActivity(), 20);
                startActivity(purchasesOrderSendIntent);
                break;

            case R.id.buyer_my_wait_receive_layou:
                PPUtil.totalClick(getActivity(),"buyertobereceiptClicked");
                Intent purchasesOrderReceiveIntent = PurchasesOrderActivity.getIntent(getActivity(), 30);
                startActivity(purchasesOrderReceiveIntent);
                break;

            // Unlike the other status tiles, this one records no event of its own beyond the
            // generic click.
            case R.id.buyer_my_wait_review_layou:
                Intent purchasesOrderReviewIntent = PurchasesOrderActivity.getIntent(getActivity(), 41);
                startActivity(purchasesOrderReviewIntent);
                break;
            case R.id.buyer_my_refund_layou:
                PPUtil.totalClick(getActivity(),"buyerrefundClicked");
                startActivity(new Intent(getActivity(), RefundListActivity.class));
                break;
            case R.id.buyer_my_order_layout:
                PPUtil.totalClick(getActivity(),"buyermyorderClicked");
                Intent purchasesOrderAllIntent = PurchasesOrderActivity.getIntent(getActivity(), 0);
                startActivity(purchasesOrderAllIntent);
                break;

            case R.id.user_my_collect:
                PPUtil.totalClick(getActivity(),"goodscollectionClicked");
                Intent celloectActivity = new Intent(getActivity(), CollectGoodsActivity.class);
                startActivity(celloectActivity);
                break;
            case R.id.my_follow_store:
                PPUtil.totalClick(getActivity(),"shopconcernClicked");
                Intent followActivity = new Intent(getActivity(), MyFollowStoreActivity.class);
                startActivity(followActivity);
                break;
            case R.id.my_bonus:
                PPUtil.totalClick(getActivity(),"myredClicked");
                startActivity(new Intent(getActivity(), MyBonusActivity.class));
                break;
            case R.id.user_procurement_community:
                PPUtil.totalClick(getActivity(),"buyerscommunityClicked");
                // The community screen is opened with the argument 1.
                Intent bbsIntent = BBSActivity.getIntent(getActivity(), 1);
                startActivity(bbsIntent);
                break;
            case R.id.help:
                // The help screen is opened with the argument false, and records no specific click
                // event.
                Intent helpIntent = HelpAcitvity.getIntent(getActivity(), false);
                startActivity(helpIntent);
                break;
            case R.id.customer_phone:
                PPUtil.totalClick(getActivity(),"buyercontactcustomerClicked");
                // Customer service may need a chat login first, so it goes through linkServer
                // instead of starting an activity directly.
                linkServer();
                break;
        }
    }

    /**
     * Called by the shop button and by both one-shot requests in loadData. It swaps the host to
     * SellerFragment and stores user state 1 in the account manager. It then has the host update
     * its centre button and its bottom bar, using the personal-page button id.
     */
    private void switchSeller() {
        MainActivity buyerActivity = (MainActivity) getActivity();
        buyerActivity.switchFragment(SellerFragment.class);
        mAccountManager.setCurrentUserState(1);
        buyerActivity.changeCenterButton();
        buyerActivity.switchBottomStatus(R.id.buyer_btn_mine);
    }
}
