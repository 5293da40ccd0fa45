/*
 * A share sheet that sits at the bottom of the screen and sends each tapped share option to an
 * OnShareTypeListener. When goods are given, it also lists recent chat contacts that the goods can
 * be sent to. Both constructors set the cancel and dismiss listeners, then call initViews, then
 * initDialog. For goods, the recent conversations are fetched through ConversationPresenter, cut
 * down to at most ten ids, looked up as BuyerInfo through UserDB and shown by ContactAdapter in a
 * horizontal RecyclerView. Option taps dismiss the dialog, call the matching callback and then
 * broadcast SHARE_CLICK_ACTION.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.QueryResult;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.presenter.ConversationPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.ConversationView;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    /**
     * Broadcast after any tap that onClick handles while a listener is set, including cancel and
     * ids the switch does not match.
     */
    public static final String SHARE_CLICK_ACTION = "com.galvito.share.click";

    /**
     * Value that shareLiveInitView stores in mShareType. While it holds, a big-image tap no longer
     * calls onShareBigImg.
     */
    public static final int FROM_GOODS_DETAIL = 1;

    /**
     * While this is null, option taps neither dismiss nor broadcast, and back-key and cancel
     * events report nothing.
     */
    private OnShareTypeListener mListener;
    private Goods mGoods;
    private Context mContext;

    private RecyclerView rvLayout;
    private int mShareType;
    private TextView tvMoments;
    private int type;

    /**
     * Constructor for sharing goods. A non-null goods shows the big-image option and loads recent
     * contacts, and type picks the layout through getContentView.
     */
    public ShareDialog(Context context, Goods goods, int type) {
        super(context, R.style.myDialogTheme2, type);

        mContext = context;
        mGoods = goods;
        setOnCancelListener(this);
        setOnDismissListener(this);

        // mGoods must be assigned before this call, because initViews uses it to decide big-image
        // visibility and whether contacts load.
        initViews();
        initDialog();

        //拦截返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is acted on, and the down event returns false, so the cancel
                // callback fires once per press.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                    return true;
                }
                // Other keys keep the default handling. On back key up the listener is told once
                // and the dialog is dismissed here.
                return false;
            }
        });
    }

    /**
     * Constructor without goods, using a different dialog style. mGoods stays null, so the
     * recent-contact row is hidden and the big-image option keeps whatever visibility its layout
     * gives it.
     */
    public ShareDialog(Context context, String title, String desc, String imgUrl, String url, int type) {
        super(context, R.style.newStyleDialogTheme, type);

        mContext = context;
        setOnCancelListener(this);
        setOnDismissListener(this);

        initViews();
        initDialog();

        //拦截返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Same back-key handling as the goods constructor: the key is consumed on up and
                // the dialog is dismissed directly, so onCancel(DialogInterface) is not reached
                // this way.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reports onCancel to the listener only and leaves the dialog showing.
     */
    public void click(View view) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public void setListener(OnShareTypeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Makes the window as wide as the display and as tall as its content, anchored to the bottom.
     * For example, a display 1080 pixels wide gives lp.width 1080.
     */
    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());

        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = point.x;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // dismiss(), unlike cancel(), does not invoke onCancel(DialogInterface), so the
            // listener hears only the callback for the tapped option.
            dismiss();

            switch (v.getId()) {
                case R.id.cancel:
                    mListener.onCancel();
                    break;
                case R.id.share_command:
                    mListener.onShareCommand();
                    break;
                case R.id.share_qq:
                    mListener.onShareQQ();
                    break;
                case R.id.share_wx_friend:
                    mListener.onShareWXFriend();
                    break;
                case R.id.share_wx_moments:
                    mListener.onShareWXMoments();
                    break;
                case R.id.share_qzone:
                    mListener.onShareQQzone();
                    break;
                case R.id.share_big_img:
                    // After shareLiveInitView has relabelled this option as copy link, the tap
                    // only dismisses the dialog and broadcasts.
                    if (mShareType != FROM_GOODS_DETAIL) {
                        mListener.onShareBigImg();
                    }
                    break;
                case R.id.share_wx_moments_image:
                    mListener.onShareWXMomentsImages();
                    break;
            }

            Intent intent = new Intent(SHARE_CLICK_ACTION);
            mContext.sendBroadcast(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    /**
     * Runs when the dialog is cancelled rather than dismissed. The back key does not arrive here,
     * because the key listener consumes it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Every layout returned by getContentView must contain all eight clickable ids, or
     * setOnClickListener throws on a null view. tv_share_moments may be absent, and
     * setTvMomentsText allows for that.
     */
    private void initViews() {

        findViewById(R.id.share_command).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wx_friend).setOnClickListener(this);
        findViewById(R.id.share_wx_moments).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.share_big_img).setOnClickListener(this);
        findViewById(R.id.share_wx_moments_image).setOnClickListener(this);
        tvMoments = findViewById(R.id.tv_share_moments);
        rvLayout = findViewById(R.id.rv_recent_contact);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvLayout.setLayoutManager(layoutManager);

        // This only switches the option on; without goods, its visibility is whatever the layout
        // declares.
        if (mGoods != null) {
            findViewById(R.id.share_big_img).setVisibility(View.VISIBLE);
        }

        loadConversationList();
    }

    /**
     * send_friend_layout is hidden on each path that yields no contacts: no goods, an empty or
     * null conversation list, every id skipped, no logged-in user, or no BuyerInfo results.
     */
    private void loadConversationList() {
        if (mGoods == null) {
            findViewById(R.id.send_friend_layout).setVisibility(View.GONE);
            return;
        }
        // getConversation starts the fetch, and results arrive only through onConversationRefresh;
        // the other callbacks are left empty.
        new ConversationPresenter(getContext(), new ConversationView() {
            @Override
            public void onConversationRefresh(List<V2TIMConversation> conversationList) {
                if (conversationList == null || conversationList.size() == 0) {
                    ShareDialog.this.findViewById(R.id.send_friend_layout).setVisibility(View.GONE);
                    return;
                }
                // Only the first ten conversations are examined, and skipped ids still count
                // toward the ten. Twelve conversations with one skipped id among the first ten
                // yield nine ids.
                int maxSize = Math.min(conversationList.size(), 10);
                ArrayList<String> userIds = new ArrayList<>();
                for (int i = 0; i < maxSize; i++) {
                    V2TIMConversation conv = conversationList.get(i);
                    String userId;
                    if (conv.getType() == V2TIMConversation.V2TIM_C2C) {
                        userId = conv.getUserID();
                    } else if (conv.getType() == V2TIMConversation.V2TIM_GROUP) {
                        userId = conv.getGroupID();
                    } else {
                        // A conversation that is neither C2C nor group gives an empty id, and that
                        // empty id is still added.
                        userId = "";
                    }
                    // Conversations with these two ids are left out of the contact list.
                    if (userId.equals("203") || userId.equals("204")) {
                        continue;
                    }
                    userIds.add(userId);
                }
                if (userIds.size() == 0) {
                    ShareDialog.this.findViewById(R.id.send_friend_layout).setVisibility(View.GONE);
                    return;
                }
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    ShareDialog.this.findViewById(R.id.send_friend_layout).setVisibility(View.GONE);
                    return;
                }
                // The lookup answers through a callback, so the adapter is attached only once
                // results exist; rows follow the order UserDB returns.
                UserDB.loadBuyerInfo(user.getUserId(), userIds, new QueryResult<List<BuyerInfo>>() {
                    @Override
                    public void onResult(List<BuyerInfo> result) {
                        if (result == null || result.size() == 0) {
                            ShareDialog.this.findViewById(R.id.send_friend_layout).setVisibility(View.GONE);
                            return;
                        }
                        ContactAdapter contactAdapter = new ContactAdapter(result);
                        rvLayout.setAdapter(contactAdapter);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {

            }

            @Override
            public void removeConversation(String conversationID) {

            }

            @Override
            public void updateFriendshipMessage() {

            }

            @Override
            public void onCheckUpdateApp(boolean network) {

            }

            @Override
            public void refresh() {

            }
        }, false).getConversation();
    }

    /**
     * Maps the dialog type to a layout: 1 and 3 are live-share layouts, 7 is the simple WeChat
     * layout, and anything else falls back to dialog_share.
     */
    @Override
    public int getContentView( int type ) {
        if (type == 1){
            return R.layout.dialog_share_type_live;
        }else if (type == 3){
            return R.layout.dialog_share_type_live_new;
        }else if (type == 7){
            return R.layout.dialog_share_simple_wx;
        }else {
            return R.layout.dialog_share;
        }
    }

    public void shareSubjectDetails() {

    }

    /**
     * Does nothing when the current layout has no tv_share_moments view.
     */
    public void setTvMomentsText(String shareType) {
        if (tvMoments != null) {
            tvMoments.setText(shareType);
        }

    }

    /**
     * Call after construction. This relabels the big-image option as copy link and sets
     * mShareType, so onClick stops calling onShareBigImg; it does not change the option's
     * visibility.
     */
    public void shareLiveInitView() {
        this.mShareType = FROM_GOODS_DETAIL;
        ImageView img = findViewById(R.id.iv_share_big_img);
        TextView tvShareText = findViewById(R.id.tv_share_big_img);
        img.setImageResource(R.drawable.icon_share_copy_link);
        tvShareText.setText("复制链接");
    }

    /**
     * Makes the moments-images option visible; its tap reaches onShareWXMomentsImages through
     * onClick.
     */
    public void showShareImages() {
        findViewById(R.id.share_wx_moments_image).setVisibility(View.VISIBLE);
    }

    /**
     * Binds each BuyerInfo to a contact row and sends row taps to onShareFriend. Every row shares
     * this adapter as its click listener and is told apart by the BuyerInfo stored in its tag.
     */
    private class ContactAdapter extends BaseQuickAdapter<BuyerInfo, BaseViewHolder> implements View.OnClickListener {

        public ContactAdapter(List<BuyerInfo> data) {
            super(R.layout.item_recent_contact_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyerInfo item) {
            ImageView headPortrait = helper.getView(R.id.head_portrait);
            String portrait;
            // Type "0" shows the user name and portrait; any other type shows the store name and
            // logo. A null type would throw here.
            if (item.getType().equals("0")) {
                helper.setText(R.id.tv_recent_contact, item.getUserName());
                portrait = item.getPortrait();
            } else {
                helper.setText(R.id.tv_recent_contact, item.getStoreName());
                portrait = item.getStoreLogo();
            }
            ImageUtils.loadGlideRound(mContext, portrait, headPortrait, 57);
            helper.getView(R.id.friend_info_layout).setOnClickListener(this);
            // The item is stored as the view tag so onClick can read it back without a position
            // lookup.
            helper.setTag(R.id.friend_info_layout, item);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.friend_info_layout) {
                BuyerInfo info = (BuyerInfo) view.getTag();
                if (mListener != null) {
                    // Passes the dialog's goods with the tapped contact and leaves the dialog
                    // open; option taps are handled differently and dismiss it.
                    mListener.onShareFriend(mGoods, info);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * onCancel can come from the back key, the cancel button, cancelling the dialog, or click().
     */
    public interface OnShareTypeListener {
        void onShareCommand();

        void onShareQQ();   //QQ分享

        void onShareWXFriend(); //微信好友

        void onShareWXMomentsImages();

        void onShareWXMoments(); //微信朋友圈

        void onShareQQzone(); //QQ空间

        void onShareBigImg(); //分享大图片

        void onShareFriend(Goods goods, BuyerInfo buyerInfo);

        void onCancel();
    }
}
