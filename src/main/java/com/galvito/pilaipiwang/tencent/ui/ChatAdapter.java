/*
 * Adapts a list of chat Message objects to list rows. Each row's view type comes from the message
 * itself; the matching layout is inflated once and its child views are cached in a ViewHolder
 * stored as the view's tag. On every bind the message first draws its own content into that
 * holder, then the adapter fills in the sender's avatar, name line and role. Sender details come
 * from a per-chat map set by the caller, then from the FriendShipInfo cache, and the group id set
 * through setGroupId decides when store logos and names replace personal ones. The adapter is also
 * the click target that messages call back into: image taps open a photo preview paged across the
 * conversation's large images, video taps open the video detail screen, and withdraw taps are
 * forwarded to the registered withdraw listener.
 */
package com.galvito.pilaipiwang.tencent.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.ImageMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.TextMessage;
import com.galvito.pilaipiwang.tencent.model.VideoMessage;
import com.galvito.pilaipiwang.tencent.model.VoiceMessage;
import com.galvito.widget.ShowAllListView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.module.video.ui.VideoDetailsActivity;
import com.sydato.ppbase.utils.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener, ImageMessage.OnClickImageListener, VideoMessage.OnClickVideoListener {
    //发送消息
    private static final int MESSAGE_TYPE_SEND_TEXT = 1;
    /**
     * Outgoing types; each value has to match what Message.getMessageType returns for that kind of
     * message and stay below getViewTypeCount.
     */
    private static final int MESSAGE_TYPE_SEND_IMAGE = 3;
    private static final int MESSAGE_TYPE_SEND_LINK_GOODS = 4;
    private static final int MESSAGE_TYPE_SEND_LINK_NEW_GOODS = 8;
    private static final int MESSAGE_TYPE_SEND_VOICE = 6;
    //接受消息
    private static final int MESSAGE_TYPE_RECV_TEXT = 0;
    /**
     * Incoming types. Together with the outgoing ones they cover 0 to 9, plus 13 to 16, 18 and 19;
     * any other value from getMessageType has no layout and ends up as the unsupported-message row
     * in getView.
     */
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_LINK_GOODS = 5;
    private static final int MESSAGE_TYPE_RECV_LINK_NEW_GOODS = 9;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;

    /**
     * Hint rows and the withdraw row below return from getView before the sender lookup, so they
     * never show an avatar or name.
     */
    private static final int MESSAGE_TYPE_SEND_HINT = 13;

    /**
     * The two recommend types are the only ones given a RecommendGoodsViewHolder, whose bindView
     * looks up their extra views.
     */
    private static final int MESSAGE_TYPE_SEND_RECOMMEND = 14;
    private static final int MESSAGE_TYPE_RECV_RECOMMEND = 15;

    private static final int MESSAGE_TYPE_RECV_WITHDRAW = 16;

    /**
     * Video rows reuse the picture view ids; only the sent layout also caches the progress bar,
     * status icon and ack view.
     */
    private static final int MESSAGE_TYPE_RECV_VIDEO = 18;
    private static final int MESSAGE_TYPE_SEND_VIDEO = 19;

    /**
     * Held as passed in, not copied, so the caller's later changes show up once the adapter is
     * notified. getView, getItemViewType and onClickImage all read it directly.
     */
    private List<Message> messages;
    private Context context;
    private boolean isShowRecord;
    private OnTextLongClickListener onTextLongClickListener;
    private OnClickRetryListener retryListener;

    /**
     * Starts empty so the containsKey lookup in getView works before setAllUserInfoMap is called;
     * the setter replaces the map reference rather than merging into it.
     */
    private HashMap<String, BuyerInfo> allUserInfoMap = new HashMap<>();
    private String groupId;
    private LayoutInflater inflater;
    /**
     * Parsed from groupId and passed to bindUserInfo to find the group's seller id. It stays null
     * until a non-empty id is set, and a later empty id leaves the earlier value in place.
     */
    private GroupIDInfo mGroupIDInfo;
    private OnClickPortraitListener mOnClickPortraitListener;
    private OnWithdrawClickLister mOnWithdrawClickLister;

    public interface OnClickPortraitListener {
        void onClickPortrait(BuyerInfo senderInfo);
    }

    /**
     * Receives the IM message a withdraw action was triggered on; getView installs forwarding
     * callbacks on text, voice and image messages that call it.
     */
    public interface OnWithdrawClickLister {
        void onWithdraw(V2TIMMessage message);
    }

    /**
     * The inflater is created once from the context and reused for every row that getView and
     * createViewByViewType inflate.
     */
    public ChatAdapter(Context context, List<Message> messages) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAllUserInfoMap(HashMap<String, BuyerInfo> allUserInfoMap) {
        this.allUserInfoMap = allUserInfoMap;
    }

    /**
     * The raw id is kept for bindUserRole, which parses it again on each call, while the parsed
     * copy serves bindUserInfo.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        if (!TextUtils.isEmpty(groupId)) {
            mGroupIDInfo = new GroupIDInfo(groupId);
        }
    }

    public void setShowRecord(boolean showRecord) {
        isShowRecord = showRecord;
    }

    public void setOnWithdrawClickLister(OnWithdrawClickLister onWithdrawClickLister) {
        this.mOnWithdrawClickLister = onWithdrawClickLister;
    }

    public void setOnTextLongClickListener(OnTextLongClickListener onTextLongClickListener) {
        this.onTextLongClickListener = onTextLongClickListener;
    }

    public void setOnClickRetryListener(OnClickRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnTextLongClickListener {
        void onLongClick(View v);
    }

    public interface OnClickRetryListener {
        void onRetry(View v);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type and needs every getItemViewType result to lie
        // in 0 to 19; the largest type used here is 19.
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        // The type drives both the holder and the layout choice, so ListView only hands back a
        // convertView that came from a row of the same type.
        return messages.get(position).getMessageType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder tag;
        int type = getItemViewType(position);
        // Inflation and view lookups happen only for a fresh row; a recycled convertView brings
        // its holder back through its tag.
        if (convertView == null) {
            //不同的消息类型使用对应的holder子类
            tag = createViewHolderByType(type);
            //不同的消息类型使用对应的itemview
            v = createViewByViewType(tag, type);
            // createViewByViewType returns null for a type it has no layout for; dropping the
            // holder then sends control to the fallback below.
            if (v != null) {
                v.setTag(tag);
            } else {
                tag = null;
            }
        } else {
            v = convertView;
            tag = (ViewHolder) v.getTag();
        }

        // Fallback row for unsupported types. Its view gets no tag, so when it comes back as
        // convertView the tag is null and this branch inflates a new fallback instead of reusing a
        // wrong holder.
        if (tag == null) {
            tag = new ViewHolder();
            v = inflater.inflate(R.layout.item_chat_message_wx_hint_layout, null);
            tag.hintMessage = v.findViewById(R.id.text_chat_message_hint);
            tag.hintMessage.setText("暂时不支持显示该消息");
            return v;
        }

        // The message fills its own content views in the holder first. The callbacks below are set
        // on the message object on each bind, so every message that has been displayed has them.
        Message message = messages.get(position);
        message.showMessage(tag, context, message);
        // Image taps come back to onClickImage on this adapter, which opens the preview.
        if (message instanceof ImageMessage) {
            ((ImageMessage) message).setListener(this);
        }
        // Each lambda reads mOnWithdrawClickLister only when it is called. A listener set after
        // binding still receives the message, and with none set the tap is ignored.
        if (message instanceof TextMessage) {
            ((TextMessage) message).setOnWithdrawChatMsgClickLister(message1 -> {
                // 将文字消息传递出去
                if (mOnWithdrawClickLister != null) {
                    mOnWithdrawClickLister.onWithdraw(message1);
                }
            });
        }
        if (message instanceof VoiceMessage) {
            ((VoiceMessage) message).setOnWithdrawChatVoiceMsgClickLister(message1 -> {
                // 将语音消息传递出去
                if (mOnWithdrawClickLister != null) {
                    mOnWithdrawClickLister.onWithdraw(message1);
                }
            });
        }
        if (message instanceof ImageMessage) {
            ((ImageMessage) message).setOnWithdrawChatImageMsgClickLister(message1 -> {
                // 将图片消息传递出去
                if (mOnWithdrawClickLister != null) {
                    mOnWithdrawClickLister.onWithdraw(message1);
                }
            });
        }

        // Video taps come back to onClickVideo on this adapter.
        if (message instanceof VideoMessage) {
            ((VideoMessage) message).setListener(this);
        }

        // Hint and withdraw rows end here, so their layouts need no avatar, name or role views.
        if (type == MESSAGE_TYPE_SEND_HINT || type == MESSAGE_TYPE_RECV_WITHDRAW) {
            return v;
        }


        String id = message.getSender();
        BuyerInfo info;

        // The per-chat map wins over the FriendShipInfo cache. A key mapped to null also counts as
        // found, so the cache is not asked and the sender views are cleared.
        if (allUserInfoMap.containsKey(id)) {
            info = allUserInfoMap.get(id);
        } else {
            info = FriendShipInfo.getInstance().getBuyerInfo(id);
        }

        // bindUserInfo runs before bindUserRole; both skip any view that the row's layout did not
        // cache.
        if (info != null) {
            tag.bindUserInfo(context, info, message, mGroupIDInfo);
            tag.bindUserRole(info, message, groupId);
        } else {
            // Without sender info, the avatar, name and role are reset so that a recycled row does
            // not keep the previous sender's values.
            if (tag.avatar != null) {
                Mario.with(context)
                        .url("")
                        .error(R.drawable.default_image_pp)
                        .into(tag.avatar);
            }
            if (tag.tvUserName != null) {
                tag.tvUserName.setText("");
            }
            if (tag.tvUsreRole != null) {
                tag.tvUsreRole.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Only the recommend types need the subclass: createViewByViewType calls bindView for them,
     * and the base bindView looks nothing up.
     */
    private ViewHolder createViewHolderByType(int type) {
        switch (type) {
            case MESSAGE_TYPE_SEND_RECOMMEND:
                return new RecommendGoodsViewHolder();
            case MESSAGE_TYPE_RECV_RECOMMEND:
                return new RecommendGoodsViewHolder();
            default:
                return new ViewHolder();
        }

    }

    /**
     * Inflates the row layout for a type and caches its child views in the holder. Each layout
     * fills a different subset of fields and leaves the rest null; types with no case return null.
     */
    private View createViewByViewType(ViewHolder tag, int type) {
        View v = null;
        switch (type) {
            case MESSAGE_TYPE_RECV_TEXT:
                // Received text is the only layout that also caches the quick-question list.
                v = inflater.inflate(R.layout.row_received_message, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.hintMessage = v.findViewById(R.id.hint_message);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                tag.TvMessage = v.findViewById(R.id.tv_chatcontent);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.ack = v.findViewById(R.id.tv_ack);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.questionList = v.findViewById(R.id.lv_store_quick_question);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);
                tag.tvUsreRole = v.findViewById(R.id.tv_user_role);
                tag.vipLogo.setVisibility(View.GONE);
                break;
            case MESSAGE_TYPE_SEND_TEXT:
                v = inflater.inflate(R.layout.row_sent_message, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.hintMessage = v.findViewById(R.id.hint_message);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.TvMessage = v.findViewById(R.id.tv_chatcontent);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.ack = v.findViewById(R.id.tv_ack);
                tag.sending = v.findViewById(R.id.pb_sending);
                // Like every sent layout except the recommend one, this row caches no role view,
                // so bindUserRole returns at once for it.
                tag.tvUserName = v.findViewById(R.id.tv_user_name);

                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                v = inflater.inflate(R.layout.row_received_picture, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                tag.imageView = v.findViewById(R.id.iv_sendPicture);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);
                tag.tvUsreRole = v.findViewById(R.id.tv_user_role);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                break;
            case MESSAGE_TYPE_SEND_IMAGE:
                v = inflater.inflate(R.layout.row_sent_picture, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.imageView = v.findViewById(R.id.iv_sendPicture);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.ack = v.findViewById(R.id.tv_ack);
                // Only sent images cache the loading layout.
                tag.loadingLayout = v.findViewById(R.id.ll_loading);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);

                break;
            case MESSAGE_TYPE_SEND_VIDEO:
                v = inflater.inflate(R.layout.row_sent_video, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.imageView = v.findViewById(R.id.iv_sendPicture);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.ack = v.findViewById(R.id.tv_ack);

                tag.tvUserName = v.findViewById(R.id.tv_user_name);

                break;
            case MESSAGE_TYPE_SEND_LINK_GOODS:
                v = inflater.inflate(R.layout.row_sent_goods_link, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.goodsImage = v.findViewById(R.id.good_logo);
                tag.goodsDesc = v.findViewById(R.id.goods_desc);
                tag.goodsPrice = v.findViewById(R.id.goods_price);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);
                tag.linkLayout = v.findViewById(R.id.link_layout);
                break;
            case MESSAGE_TYPE_RECV_LINK_GOODS:
                v = inflater.inflate(R.layout.row_received_goods_link, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.goodsImage = v.findViewById(R.id.good_logo);
                tag.goodsDesc = v.findViewById(R.id.goods_desc);
                tag.goodsPrice = v.findViewById(R.id.goods_price);
                tag.linkLayout = v.findViewById(R.id.link_layout);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);
                tag.tvUsreRole = v.findViewById(R.id.tv_user_role);
                break;
            case MESSAGE_TYPE_SEND_VOICE:
                v = inflater.inflate(R.layout.row_sent_voice, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);

                tag.voiceLayout = v.findViewById(R.id.iv_voice_layout);
                tag.voiceLength = v.findViewById(R.id.tv_length);
                tag.voiceAmin = v.findViewById(R.id.iv_voice);
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                v = inflater.inflate(R.layout.row_received_voice, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);

                tag.voiceLayout = v.findViewById(R.id.iv_voice_layout);
                tag.voiceLength = v.findViewById(R.id.tv_length);
                tag.voiceAmin = v.findViewById(R.id.iv_voice);
                tag.tvUsreRole = v.findViewById(R.id.tv_user_role);
                break;
            case MESSAGE_TYPE_SEND_LINK_NEW_GOODS:
                // Both new-goods layouts use their own image and info fields and cache no user
                // name view, so bindUserInfo sets only the avatar for them.
                v = inflater.inflate(R.layout.row_sent_new_goods_link, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.sending = v.findViewById(R.id.pb_sending);
                tag.pushGoodsImg = v.findViewById(R.id.good_logo);
                tag.pushGoodsInfo = v.findViewById(R.id.new_goods_info);
                tag.linkLayout = v.findViewById(R.id.link_layout);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                break;
            case MESSAGE_TYPE_RECV_LINK_NEW_GOODS:
                v = inflater.inflate(R.layout.row_received_new_goods_link, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.statusLogo = v.findViewById(R.id.msg_status);
                tag.pushGoodsImg = v.findViewById(R.id.good_logo);
                tag.pushGoodsInfo = v.findViewById(R.id.new_goods_info);
                tag.linkLayout = v.findViewById(R.id.link_layout);
                break;
            case MESSAGE_TYPE_SEND_HINT:
                v = inflater.inflate(R.layout.item_chat_message_wx_hint_layout, null);
                tag.hintMessage = v.findViewById(R.id.text_chat_message_hint);
                break;
            case MESSAGE_TYPE_SEND_RECOMMEND:
                v = inflater.inflate(R.layout.item_sent_recommend_goods_link, null);
                tag.bindView(v);
                break;
            case MESSAGE_TYPE_RECV_RECOMMEND:
                v = inflater.inflate(R.layout.item_recv_recommend_goods_link, null);
                tag.bindView(v);
                break;
            // Withdraw rows use the base ViewHolder, so bindView here does nothing and only the
            // withdraw view is cached.
            case MESSAGE_TYPE_RECV_WITHDRAW:
                v = inflater.inflate(R.layout.item_recv_chat_withdraw, null);
                tag.tvWithdraw = v.findViewById(R.id.pui_withdraw);
                tag.bindView(v);
                break;
            case MESSAGE_TYPE_RECV_VIDEO:
                v = inflater.inflate(R.layout.row_received_video, null);
                tag.timestamp = v.findViewById(R.id.timestamp);
                tag.avatar = v.findViewById(R.id.iv_userhead);
                tag.vipLogo = v.findViewById(R.id.iv_userhead_vip);
                // 取消vip图标显示
                tag.vipLogo.setVisibility(View.GONE);
                tag.imageView = v.findViewById(R.id.iv_sendPicture);
                tag.tvUserName = v.findViewById(R.id.tv_user_name);
                tag.tvUsreRole = v.findViewById(R.id.tv_user_role);
                break;
            // Unknown types leave v null, which getView turns into the unsupported-message row.
            default:
                // 不做任何处理
                break;
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the status icon reach the retry listener, and only when one is set; every
        // click, matched or not, is then passed to the analytics tracker.
        switch (v.getId()) {
            case R.id.msg_status:
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean isSelf(int type) {
        switch (type) {
            case MESSAGE_TYPE_SEND_TEXT:
                return true;
            default:
                return false;
        }
    }

    /**
     * One holder class for all row kinds. Each layout fills only some fields, which is why the
     * binders null-check fields before using them.
     */
    public static class ViewHolder {
        public TextView timestamp;
        public TextView hintMessage;
        public PUIRoundImageView avatar;
        public ImageView vipLogo;
        public TextView TvMessage;
        public ImageView imageView;
        public ImageView hintText;
        public ProgressBar sending;
        public ImageView statusLogo;
        public TextView ack;
        public ShowAllListView questionList;
        public SimpleDraweeView goodsImage;
        public TextView goodsDesc;
        public TextView goodsPrice;
        public TextView tvUserName;
        public TextView tvUsreRole;
        public RelativeLayout linkLayout;
        public ImageView pushGoodsImg;
        public TextView pushGoodsInfo;
        public LinearLayout voiceLayout;
        public ImageView voiceAmin;
        public TextView voiceLength;
        public LinearLayout loadingLayout;
        public PUIRoundTextView tvWithdraw;

        /**
         * Does nothing in the base class; RecommendGoodsViewHolder overrides it to cache the
         * recommend layout's views.
         */
        public void bindView(View view) {
        }

        /**
         * Starts from the sender's portrait and user name and may swap in the store logo and store
         * name. For a self message, the swap needs AccountManager to return a store: if the
         * group's seller id equals that store's id, the logo is used, and the name is used too
         * when the sender's user id is that seller id. With no group info the seller id is empty,
         * and both are swapped whenever present. For other senders, the sender's own store id is
         * compared with the seller id instead.
         */
        public void bindUserInfo(Context context, BuyerInfo senderInfo, Message message, GroupIDInfo groupIDInfo) {
            String userImage = senderInfo.getPortrait();
            String userNickName = senderInfo.getUserName();

            if (message.isSelf()) {
                //如果是自己，替换头像为店铺头像
                String storeId = groupIDInfo != null ? groupIDInfo.getGroupSellerId() : "";
                Store store = AccountManager.getInstance().getStore();
                if (store != null) {
                    // Example: seller id S1, store id S1 and sender user id U2. The logo becomes
                    // the store logo, but the name stays the user name because U2 is not S1.
                    if (storeId.equals(store.getStoreId())) {
                        if (null != senderInfo.getStoreLogo()) {
                            userImage = senderInfo.getStoreLogo();
                        }
                        if (senderInfo.getUserid().equals(storeId)) {
                            if (null != senderInfo.getStoreName()) {
                                userNickName = senderInfo.getStoreName();
                            }
                        }
                    } else if (TextUtils.isEmpty(storeId)) {
                        if (null != senderInfo.getStoreLogo()) {
                            userImage = senderInfo.getStoreLogo();
                        }
                        if (null != senderInfo.getStoreName()) {
                            userNickName = senderInfo.getStoreName();
                        }
                    }
                }
            } else {
                String storeId = groupIDInfo != null ? groupIDInfo.getGroupSellerId() : "";
                if (senderInfo.getStoreId().equals(storeId)) {
                    if (null != senderInfo.getStoreLogo()) {
                        userImage = senderInfo.getStoreLogo();
                    }
                    if (senderInfo.getUserid().equals(storeId)) {
                        if (null != senderInfo.getStoreName()) {
                            userNickName = senderInfo.getStoreName();
                        }
                    }
                } else if (TextUtils.isEmpty(storeId)) {
                    if (null != senderInfo.getStoreLogo()) {
                        userImage = senderInfo.getStoreLogo();
                    }
                    if (null != senderInfo.getStoreName()) {
                        userNickName = senderInfo.getStoreName();
                    }
                }
            }


            // When the IM sender is the literal "210", the nickname and face are taken straight
            // from the IM message, overriding any store swap above, and the sending spinner is
            // hidden.
            V2TIMMessage v2TIMMessage = message.getV2Message();
            if (v2TIMMessage != null) {
                String sender = v2TIMMessage.getSender();
                if (!(sender == null) && sender.equals("210")) {
                    userNickName = v2TIMMessage.getNickName();
                    userImage = v2TIMMessage.getFaceUrl();
                    if (sending != null) {
                        sending.setVisibility(View.GONE);
                    }
                }
            }
            if (null != avatar) {
                Mario.with(context)
                        .url(userImage)
                        .error(R.drawable.default_image_pp)
                        .into(avatar);
            }
            // The order of time and name depends on the side: own messages show time then name,
            // others show name then time, with a single space between them.
            if (null != tvUserName) {
                String userNickNameShow = "";
                if (message.isSelf()) {
                    userNickNameShow = DateUtils.getTimestampString(new Date(message.getTimeStamp())) + " " + userNickName;
                } else {
                    userNickNameShow = userNickName + " " + DateUtils.getTimestampString(new Date(message.getTimeStamp()));
                }
                tvUserName.setText(userNickNameShow);
            }

        }

        /**
         * Hidden by default so that a recycled row never keeps an old role. It is shown with the
         * part name only for a message from someone else that has a part name and whose sender is
         * not the group's buyer id.
         */
        public void bindUserRole(BuyerInfo senderInfo, Message message, String groupId) {
            if (null == tvUsreRole) {
                return;
            }
            tvUsreRole.setVisibility(View.GONE);
            if (message.isSelf()) {
                tvUsreRole.setVisibility(View.GONE);
                return;
            }

            String partName = senderInfo.getPartName();
            senderInfo.getImServiceInfo();

            if (TextUtils.isEmpty(partName)) {
                tvUsreRole.setVisibility(View.GONE);
                return;
            }

            // Example: if groupId parses to buyer id B1, a message sent by B1 leaves the role
            // hidden even when B1 has a part name.
            if (!TextUtils.isEmpty(groupId)) {
                GroupIDInfo groupIDInfo = new GroupIDInfo(groupId);
                if (message.getSender().equals(groupIDInfo.getGroupBuyerId())) {
                    return;
                }

            }

            tvUsreRole.setVisibility(View.VISIBLE);
            tvUsreRole.setText(partName);
        }
    }

    /**
     * Rebuilds the gallery from every image message in the list, in list order, taking only
     * large-size images with non-empty URLs.
     */
    @Override
    public void onClickImage(V2TIMImageElem.V2TIMImage imageElem) {
        if (messages != null) {
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (message instanceof ImageMessage) {
                    V2TIMImageElem messageItem = ((ImageMessage) message).getV2Message().getImageElem();
                    if (messageItem != null && messageItem.getImageList() != null) {
                        List<V2TIMImageElem.V2TIMImage> imageElemList = messageItem.getImageList();
                        for (int j = 0; j < imageElemList.size(); j++) {
                            V2TIMImageElem.V2TIMImage image = imageElemList.get(j);
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                                String imageUrl = image.getUrl();
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    imageList.add(imageUrl);
                                }
                            }
                        }
                    }
                }
            }

            // The scan does not stop at a match, so the last equal URL wins; with no match the
            // preview opens at index 0. Example: URLs a, b, a and a tap on a give position 2.
            int position = 0;
            for (int i = 0; i < imageList.size(); i++) {
                String url = imageList.get(i);
                if (url.equals(imageElem.getUrl())) {
                    position = i;
                }
            }

            // The preview receives the start index and the PhotoModel list under the keys position
            // and photos.
            ArrayList<PhotoModel> list = new ArrayList<>();
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            for (int i = 0; i < imageList.size(); i++) {
                PhotoModel photo = new PhotoModel();
                photo.setOriginalPath(imageList.get(i));
                list.add(photo);
            }
            bundle.putInt("position", position);
            bundle.putSerializable("photos", list);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Used for an image given by path: opens the preview with just that one photo and no position
     * extra.
     */
    @Override
    public void onClickImage(String imagePath) {
        ArrayList<PhotoModel> list = new ArrayList<>();
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(imagePath);
        list.add(photo);
        bundle.putSerializable("photos", list);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClickVideo(String url) {
        // Builds the intent through VideoDetailsActivity.getIntent with the tapped URL and starts
        // it from the adapter's context.
        context.startActivity(VideoDetailsActivity.getIntent(context, url));
    }

    /**
     * Holder for the recommend layouts. Its bindView fills both its own fields and the shared
     * timestamp, avatar, name and role fields, since createViewByViewType does no lookups of its
     * own for these types.
     */
    public static class RecommendGoodsViewHolder extends ViewHolder {

        public TextView tvRecommendContent;
        public LinearLayout llGoodsList;
        public RelativeLayout rlAllGoods;

        public void bindView(View view) {
            super.bindView(view);
            tvRecommendContent = view.findViewById(R.id.goods_desc);
            llGoodsList = view.findViewById(R.id.goods_logo_layout);
            timestamp = view.findViewById(R.id.timestamp);
            sending = view.findViewById(R.id.pb_sending);
            avatar = view.findViewById(R.id.iv_userhead);
            vipLogo = view.findViewById(R.id.iv_userhead_vip);
            vipLogo.setVisibility(View.GONE);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvUsreRole = view.findViewById(R.id.tv_user_role);
            rlAllGoods = view.findViewById(R.id.rl_look_all_goods);
        }
    }
}
