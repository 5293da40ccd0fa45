/*
 * Shows the chat tab: a child-fragment area that switches between the conversation history list
 * and a custom list, under a top bar built one way for sellers and another for buyers or
 * logged-out users. onCreateView builds the seller's center view with its unread badge, shows the
 * history list and then builds the top bar; onResume and onHiddenChanged refresh the badge and the
 * history list. The top-bar buttons open customer service or batch sending. When the IM session is
 * not logged in, they first run loginEMChat, whose callback posts a code to mHandler, and
 * mSendGroupAfterLogin tells the handler which screen to open next.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.TopBar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ChatAllHistoryFragment;
import com.easemob.chatui.activity.CustomerServiceActivity;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.message.BatchSendMsgActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.util.ToastUtil;

import java.util.List;

public class ChatTabFragment extends BaseFragment {
    /**
     * Bundle keys read by the MESSAGE_GROUP branch of mHandler.
     */
    private static final String EM_GROUP_NICK = "group_nick";
    private static final String EM_STORE_ID = "store_id";

    /**
     * Values of Message.what handled by mHandler; the two login codes are posted from the
     * loginEMChat callback.
     */
    private static final int MESSAGE_GROUP = 1;
    private static final int LOGIN_EMCHAT_SUCCESS = 2;
    private static final int LOGIN_EMCHAT_ERROR = 3;

    /**
     * Seller-only top bar center view holding the RadioGroup tabs and the unread badge; it is
     * inflated once in onCreateView and reattached by initSellerTopbar.
     */
    private View mCenterView;
    private RadioGroup mGroup;
    /**
     * Child fragment last passed to switchFragment; totalMsgCount refreshes it only when it is the
     * history list.
     */
    private Fragment mCurrentFragment;
    private TextView msgCountView;
    private boolean hidden;
    private AccountManager mAccountManager;
    private ExProgressDialog mDialog;
    // 登陆IM后是否打开批量发送
    private boolean mSendGroupAfterLogin;
    // 整个容体是否被创建完成
    private boolean isCreate;
    //私聊服务员
    public static final String MESSAGE_PP_SERVIER = "11";

    /**
     * Handles messages on the looper of the thread that built the fragment, and handleMessage
     * always returns false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_GROUP) {
                Bundle data = msg.getData();
                String nick = data.getString(EM_GROUP_NICK);
                String storeId = data.getString(EM_STORE_ID);

                // Both keys must be present; if either is missing the message is dropped and no
                // page opens.
                if (nick == null || storeId == null) {
                    return false;
                }

                Intent intent = GoodsActivity.getIntent(getActivity(), nick, storeId, true);
                startActivity(intent);
            } else if (msg.what == LOGIN_EMCHAT_SUCCESS) {
                mDialog.dismiss();
                if (mSendGroupAfterLogin) {
                    // Cleared before starting the batch screen, so a later login from the buyer
                    // button takes the chat branch instead.
                    mSendGroupAfterLogin = false;
                    // The SDK state is checked again even after a success callback; if it reports
                    // logged out, nothing opens.
                    if (EMChat.getInstance().isLoggedIn()) {
                        startActivity(BatchSendMsgActivity.getIntent(getActivity()));
                    }
                } else if (EMChat.getInstance().isLoggedIn()) {
                    // Opens the private chat with the service account MESSAGE_PP_SERVIER, using
                    // chat type 1.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("user_id", MESSAGE_PP_SERVIER);
                    startActivity(intent);
                }
            } else if (msg.what == LOGIN_EMCHAT_ERROR) {
                // Reset so that a failed batch-send login cannot make the next successful login
                // open the batch screen.
                mSendGroupAfterLogin = false;
                mDialog.dismiss();
                ToastUtil.show(getActivity(), "登陆IM失败");
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mAccountManager = AccountManager.getInstance();
        mDialog = new ExProgressDialog(getActivity());
        // Inflated without a parent because it is handed to the top bar by initSellerTopbar and is
        // not part of this fragment's own layout.
        mCenterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_message_tab_center_view, null);
        msgCountView = (TextView) mCenterView.findViewById(R.id.chat_message_count);
        msgCountView.setVisibility(View.GONE);
        mGroup = (RadioGroup) mCenterView.findViewById(R.id.tag_group);
        // Checking a tab swaps the visible child fragment; any other id is ignored.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.chat_message_record) {
                    switchFragment(ChatAllHistoryFragment.class);
                } else if (i == R.id.chat_message_custom) {
                    switchFragment(MyCustomFragment.class);
                }
            }
        });
        View view = inflater.inflate(R.layout.fragment_message_tab, null);
        // Shows the history list before the top bar is built; for buyers initTopbar calls
        // switchFragment again, which finds the list by its tag and only shows it again.
        switchFragment(ChatAllHistoryFragment.class);
        totalMsgCount();
        // Must be set before initTopbar, which does nothing until it is true, so outside calls
        // made before onCreateView are ignored.
        isCreate = true;
        initTopbar();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Coming back into view reads the unread total again, since it may have changed while the
        // tab was hidden.
        if (!hidden) {
            totalMsgCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        totalMsgCount();
    }

    /**
     * Reads the unread total from the host MainActivity and caps the badge at 99: 150 unread shows
     * "99", and 0 hides the badge. Exceptions from that read are printed, and the history list is
     * still refreshed. Nothing happens while the fragment is detached.
     */
    public void totalMsgCount() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            try {
                int total = activity.getUnreadMsgCountTotal();
                if (total == 0) {
                    msgCountView.setVisibility(View.GONE);
                } else {
                    msgCountView.setVisibility(View.VISIBLE);
                    int count = Math.min(total, 99);
                    msgCountView.setText(String.valueOf(count));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mCurrentFragment != null && mCurrentFragment instanceof ChatAllHistoryFragment) {
                ChatAllHistoryFragment fragment = (ChatAllHistoryFragment) mCurrentFragment;
                fragment.refresh();
            }
        }
    }



    public void refresh() {

    }

    /**
     * 根据登录状态和身份初始化topbar，登陆前后显示不同
     */
    public void initTopbar() {
        // 只有容易被创建完的时候，才会执行initTopbar()这个方法
        if (isCreate) {
            // Only a logged-in user whose state is 1 gets the seller bar. Everyone else gets the
            // buyer bar and is forced back to the history list, because the buyer bar has no tabs
            // that could leave the custom list reachable.
            if (mAccountManager != null && mAccountManager.isLogin() &&
                    mAccountManager.getCurrentUserState() == 1) {
                // 卖家看见的消息元素
                initSellerTopbar();
            } else {
                switchFragment(ChatAllHistoryFragment.class);
                initBuyerTopBar();
            }
        }
    }

    /*
     * 买家界面
     */
    private void initBuyerTopBar() {
        TopBar topBar = getTopBar();
        // The shared top bar is reset and rebuilt from scratch on each call.
        topBar.reset();
        topBar.setTitle("消息");
        topBar.setDisplayLeft(false);
        // The customer service button appears only for a user logged into the app.
        if (mAccountManager.isLogin()) {
            TextView rightView = new TextView(getActivity());
            rightView.setText("联系客服");
            rightView.setGravity(Gravity.CENTER);
            rightView.setTextColor(getResources().getColor(R.color.white));
            topBar.setRightView(rightView);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkServer(MESSAGE_PP_SERVIER);
                }
            });
        }
        topBar.setBackgroundResource(R.drawable.bg_topbar);
        topBar.toggle(true);
    }

    /**
     * 点击联系客服跳转沟通消息
     *
     */
    public void linkServer(String username) {
        // With a live IM session it opens customer service at once. Otherwise it sends a user with
        // no account to login, or logs them into IM; on success mHandler then opens the service
        // chat, because mSendGroupAfterLogin is false here.
        if (EMChat.getInstance().isLoggedIn()) {
            Intent customerIntent = new Intent(getActivity(),CustomerServiceActivity.class);
            startActivity(customerIntent);
        }
        else {
                User user = mAccountManager.getUser();
                if (user == null) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);

                } else {
                    loginEMChat();
                }
        }
    }

    /*
     * 登陆
     */
    private void loginEMChat() {
        // The dialog stays up until mHandler receives the success or error code.
        mDialog.setMessage("登陆中...");
        mDialog.show();
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(mAccountManager.getUser().getUserId(), mAccountManager.getUser().getUserId(),
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // 登陆成功，保存用户名密码
                        MyApp.getInstance().setUserName(mAccountManager.getUser().getUserId());
                        MyApp.getInstance().setPassword(mAccountManager.getUser().getUserId());
                        // A loading failure is printed and does not stop the success message.
                        try {
                            // 加载所有本地群和会话
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 更新当前用户的nickname
                        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                MyApp.currentUserNick.trim());
                        // A failed nickname update is only logged; the login still counts as
                        // successful.
                        if (!updatenick) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                        mHandler.sendEmptyMessage(LOGIN_EMCHAT_SUCCESS);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, final String message) {
                        // Every error posts the same code; the error code and message are not
                        // passed on.
                        mHandler.sendEmptyMessage(LOGIN_EMCHAT_ERROR);
                    }
                });
    }

    /**
     * 批量发送消息
     */
    private void sendGroupMsg() {
        // Same flow as linkServer, but it sets mSendGroupAfterLogin before logging in, so the
        // handler opens batch sending instead of the service chat.
        if (EMChat.getInstance().isLoggedIn()) {
            Intent intent = BatchSendMsgActivity.getIntent(getActivity());
            startActivity(intent);
        }
        else {
            User user = mAccountManager.getUser();
            if (user == null) {
                Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                startActivity(loginIntent);
            } else {
                mSendGroupAfterLogin = true;
                loginEMChat();
            }
        }
    }

    /*
     * 卖家界面
     */
    private void initSellerTopbar() {
        TopBar topBar = getTopBar();
        topBar.reset();
        topBar.setDisplayLeft(false);
        // Reuses the center view from onCreateView, so the badge shown is the one totalMsgCount
        // updates.
        topBar.setCenterView(mCenterView);
        topBar.setBackgroundResource(R.drawable.bg_topbar);
        TextView rightView = new TextView(getActivity());
        rightView.setText("推送新款");
        rightView.setGravity(Gravity.CENTER);
        rightView.setTextColor(getResources().getColor(R.color.white));
        topBar.setRightView(rightView);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGroupMsg();
            }
        });

        topBar.toggle(true);
    }

    /**
     * Hides every child fragment, then shows the requested class, found by a tag equal to its
     * class name. On first use it creates the fragment and adds it into R.id.content, so this
     * method keeps at most one instance per class. For example, the first switch to
     * MyCustomFragment hides the history list and adds a new MyCustomFragment; switching back
     * shows the existing history list again.
     */
    public void switchFragment(Class<?> fragment) {
        String showName = fragment.getName();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        // The null check covers a manager that has no child fragments yet.
        if (fragments != null) {
            for (Fragment f : fragments) {
                ft.hide(f);
            }
        }

        Fragment showFragment = fm.findFragmentByTag(showName);
        if (showFragment == null) {
            showFragment = Fragment.instantiate(getActivity(), showName);
            ft.add(R.id.content, showFragment, showName);
        } else {
            ft.show(showFragment);
        }

        // Set before the commit, so totalMsgCount sees the new fragment even before the
        // transaction runs.
        mCurrentFragment = showFragment;
        // Lets the switch commit even after the state has been saved; such a change may not
        // survive a restore.
        ft.commitAllowingStateLoss();
    }


}
