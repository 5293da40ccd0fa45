/*
 * Shows a paged chat history between the logged-in account and one other user, whose id arrives in
 * the launching intent, as a pull-to-refresh list. onCreate shows a blocking progress dialog and
 * starts two independent requests. One fetches the other party's profile, which is used only for
 * their avatar. The other fetches the first page of records, and each pull-down fetches the next
 * page, which is reversed and merged into mData. The inner adapter reads mData, classifies each
 * record by sender and first body type into one of eleven row kinds, inflates the matching layout
 * and hands it to a ViewHolder that fills it. The network callbacks and the adapter share mData,
 * mCurrentPage, mUserInfo and user.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.message.MessageRecord;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.RecommendListActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * 聊天记录
 */
@Deprecated
public class ChatRecordActivity extends BaseActivity {
    private static final String TAG = ChatRecordActivity.class.getSimpleName();

    /**
     * Extra key under which getIntent(Context, String) stores the other party's id and onCreate
     * reads it back; both sides must use this constant or mToid ends up null.
     */
    private static final String CHAT_TO_ID = "to_id";

    /**
     * Modal loading dialog, shown once in onCreate and dismissed by the first loadMessageRecord
     * response of any kind, error or not; loadInfo never touches it.
     */
    private ExProgressDialog mDialog;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private AccountManager mAccountManager;
    /**
     * Account user captured once in onCreate; isSent compares message senders against its id and
     * setUserAvatar uses it for the own-side avatar.
     */
    private User user;

    private MessageRecordAdapter mAdapter;
    private UserServerApi mServerApi;

    /**
     * Page to request next. It starts at 1 and advances only after a non-empty page arrives, so an
     * error or empty response leaves it unchanged and the next pull asks for the same page again.
     */
    private int mCurrentPage = 1;
    private String mToid;

    /**
     * Records in display order, top to bottom; the adapter reads only from here. Page 1 is
     * appended, later pages are inserted at index 0.
     */
    private ArrayList<MessageRecord> mData = new ArrayList<MessageRecord>();
    /**
     * Other party's profile, null until loadInfo gets a non-null result; while null, received rows
     * get no avatar load and their VIP badge is hidden.
     */
    private BuyerInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_message_record_list);

        mAccountManager = AccountManager.getInstance();

        initTopbar();

        user = mAccountManager.getUser();
        // The no-argument getIntent() here is the Activity's own launching intent, not the static
        // factory below.
        mToid = getIntent().getStringExtra(CHAT_TO_ID);
        mRefreshListView = (PullToRefreshListView)findViewById(R.id.message_chat_record_list);
        // Transcript mode and selection are set on this inner ListView, not on the pull-to-refresh
        // wrapper.
        mListView = mRefreshListView.getRefreshableView();

        mServerApi = new UserServerApi(this);
        mAdapter = new MessageRecordAdapter();
        mListView.setAdapter(mAdapter);

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);
        // Not cancelable, so it stays up until the record request answers; the profile request has
        // no effect on it.
        mDialog.show();

        // The two requests run independently and may answer in either order. When the profile
        // arrives later, its notifyDataSetChanged redraws rows so received avatars get filled in.
        loadInfo();
        loadMessageRecord();
        // Pull-down loads the next page of records; pull-up is deliberately a no-op, so the list
        // only grows at the top.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessageRecord();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void initTopbar() {
        Topbar.createTopbar(this, "聊天记录");
    }

    /**
     * Static factory for launching this screen; it packs toId under CHAT_MESSAGE key CHAT_TO_ID
     * for onCreate to read.
     */
    public static Intent getIntent(Context context, String toId) {
        Intent intent = new Intent(context, ChatRecordActivity.class);
        intent.putExtra(CHAT_TO_ID, toId);
        return intent;
    }

    /**
     * Fetches the other party's profile. On an error or a null result nothing changes; otherwise
     * mUserInfo is stored and the list is redrawn so setUserAvatar can use it.
     */
    private void loadInfo() {
        mServerApi.loadUserInfo(mToid, new ApiListener<BuyerInfo>() {
            @Override
            public void onResponse(ApiResponse<BuyerInfo> response) {
                if (response.hasError()) {
                    return;
                }
                mUserInfo = response.get();
                if (mUserInfo == null) {
                    return;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests page mCurrentPage of records exchanged between user and mToid, then merges the
     * result into mData. Page 1 scrolls to the bottom. Later pages keep the reader's place above
     * the rows already shown.
     */
    private void loadMessageRecord() {
        mServerApi.loadMessageRecord(user, mToid, mCurrentPage, new ApiListener<ArrayList<MessageRecord>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<MessageRecord>> response) {
                // The dialog and the refresh indicator are closed before the error check, so a
                // failed request does not leave either on screen.
                mDialog.dismiss();
                mRefreshListView.onRefreshComplete();
                if (response.hasError()) {
                    return;
                }

                ArrayList<MessageRecord> list = response.get();
                // An empty page on page 1 is silent; on any later page it means the history is
                // exhausted and the user is told there are no more records.
                if (list == null || list.size() == 0) {
                    if (mCurrentPage != 1) {
                        PPToast.show("没有更多聊天记录");
                    }
                } else {
                    // Each page is reversed before insertion. Example: page 1 returns [c, b, a],
                    // so mData becomes [a, b, c]. Page 2 returns [z, y], which is reversed to [y,
                    // z] and inserted at 0, giving [y, z, a, b, c].
                    Collections.reverse(list);

                    if (mCurrentPage == 1) {
                        // ALWAYS_SCROLL makes the ListView jump to the last row when the first
                        // page's data arrives, so the newest visible record is on screen.
                        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else { //滚动到加载出的listview的最后一条位置
                        // Transcript mode is switched off first; otherwise inserting rows would
                        // yank the list to the bottom instead of holding position.
                        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                        mData.addAll(0, list);
                        mAdapter.notifyDataSetChanged();
                        // Selecting index list.size() puts the row that was first before the
                        // insert back at the top. Example: with 20 rows prepended, the old row 0
                        // is now row 20.
                        mListView.setSelection(list.size());
                    }
                    // Advanced only on success with data, so the next pull asks for the following
                    // page.
                    ++mCurrentPage;
                }
            }
        });
    }

    /**
     * Adapter over mData. It picks a layout per row kind and delegates filling the row to
     * ViewHolder.
     */
    private class MessageRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public MessageRecord getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so rows cannot be told apart by id; nothing in this class relies on
            // ids.
            return 0;
        }

        //left和right
        private static final int CHAT_MESSAGE_TYPE_LEFT_TXT = 0;
        /**
         * The kinds are chained so they take consecutive values 0 to 10. ListView requires every
         * getItemViewType result to lie in the range 0 to getViewTypeCount() - 1.
         */
        private static final int CHAT_MESSAGE_TYPE_RIGHT_TXT = CHAT_MESSAGE_TYPE_LEFT_TXT + 1;
        private static final int CHAT_MESSAGE_TYPE_EMPTY = CHAT_MESSAGE_TYPE_RIGHT_TXT + 1;

        private static final int CHAT_MESSAGE_TYPE_LEFT_GOODS = CHAT_MESSAGE_TYPE_EMPTY + 1;
        private static final int CHAT_MESSAGE_TYPE_RIGHT_GOODS = CHAT_MESSAGE_TYPE_LEFT_GOODS + 1;

        private static final int CHAT_MESSAGE_TYPE_LEFT_IMAGE = CHAT_MESSAGE_TYPE_RIGHT_GOODS + 1;
        private static final int CHAT_MESSAGE_TYPE_RIGHT_IMAGE = CHAT_MESSAGE_TYPE_LEFT_IMAGE + 1;

        private static final int CHAT_MESSAGE_TYPE_LEFT_AUDIO = CHAT_MESSAGE_TYPE_RIGHT_IMAGE + 1;
        private static final int CHAT_MESSAGE_TYPE_RIGHT_AUDIO = CHAT_MESSAGE_TYPE_LEFT_AUDIO + 1;

        private static final int CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL = CHAT_MESSAGE_TYPE_RIGHT_AUDIO + 1;
        /**
         * RIGHT_PUSH_GOODS_URL is 10, the highest value, so VIEW_TYPE_COUNT comes out as 11.
         */
        private static final int CHAT_MESSAGE_TYPE_RIGHT_PUSH_GOODS_URL = CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL + 1;

        //总共的type个数
        private static final int VIEW_TYPE_COUNT = CHAT_MESSAGE_TYPE_RIGHT_PUSH_GOODS_URL + 1;

        /**
         * Classifies a record by who sent it and by the type of its first body only; later bodies
         * are ignored. Examples: a sent "txt" record whose ext has goodsurl and message_type "1"
         * gives RIGHT_PUSH_GOODS_URL (10). A received "img" record gives LEFT_IMAGE (5). Any other
         * body type, or no bodies at all, stays EMPTY (2).
         */
        @Override
        public int getItemViewType(int position) {
            int type = CHAT_MESSAGE_TYPE_EMPTY;

            MessageRecord message = mData.get(position);
            ArrayList<MessageRecord.Bodies> bodies = message.payload.bodies;
            if (bodies == null || bodies.size() == 0) {
                return type;
            }

            String messageType = bodies.get(0).type;
            HashMap<String, String> ext = message.payload.ext;

            // Sent records use the RIGHT_* kinds and received records the LEFT_* kinds; the two
            // branches are otherwise identical.
            if (isSent(message, user)) {
                if (messageType.equals("txt")) {
                    if (ext.containsKey("goodsurl")) {
                        String message_type = ext.get("message_type");
                        // Only the exact string "1" marks the multi-goods push card. A missing,
                        // empty or other message_type falls back to the plain goods card.
                        if (!TextUtils.isEmpty(message_type) && message_type.equals(String.valueOf(1))) {
                            type = CHAT_MESSAGE_TYPE_RIGHT_PUSH_GOODS_URL;
                        } else {
                            type = CHAT_MESSAGE_TYPE_RIGHT_GOODS;
                        }
                    } else {
                        type = CHAT_MESSAGE_TYPE_RIGHT_TXT;
                    }
                } else if (messageType.equals("img")) {
                    type = CHAT_MESSAGE_TYPE_RIGHT_IMAGE;
                } else if (messageType.equals("audio")) {
                    type = CHAT_MESSAGE_TYPE_RIGHT_AUDIO;
                }
            } else {
                if (messageType.equals("txt")) {
                    if (ext.containsKey("goodsurl")) {
                        String message_type = ext.get("message_type");
                        if (!TextUtils.isEmpty(message_type) && message_type.equals(String.valueOf(1))) {
                            type = CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL;
                        } else {
                            type = CHAT_MESSAGE_TYPE_LEFT_GOODS;
                        }
                    } else {
                        type = CHAT_MESSAGE_TYPE_LEFT_TXT;
                    }
                } else if (messageType.equals("img")) {
                    type = CHAT_MESSAGE_TYPE_LEFT_IMAGE;
                } else if (messageType.equals("audio")) {
                    type = CHAT_MESSAGE_TYPE_LEFT_AUDIO;
                }
            }
            return type;
        }

        /**
         * A record counts as sent when its from field equals the current user's id; any other
         * sender, including null, counts as received.
         */
        private boolean isSent(MessageRecord message, User user) {
            if (user.getUserId().equals(message.from)) {
                return true;
            }
            return false;
        }

        /**
         * Declaring 11 kinds gives ListView one recycle pool per kind, so a convertView handed to
         * getView always comes from a row of the same kind and its tagged ViewHolder matches the
         * layout.
         */
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * Inflates a layout only when nothing is recycled, caches the found views in a ViewHolder
         * on the row's tag, then refreshes the timestamp, the click tag and the content on every
         * bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageRecord message = mData.get(position);
            ViewHolder holder = null;
            int type = getItemViewType(position);
            // Only the fields a layout provides are looked up; the rest stay null. Each setter
            // touches only the fields of its own kind, or null-checks them.
            if (convertView == null) {
                holder = new ViewHolder();
                if (type == CHAT_MESSAGE_TYPE_LEFT_TXT || type == CHAT_MESSAGE_TYPE_RIGHT_TXT) {
                    if (type == CHAT_MESSAGE_TYPE_LEFT_TXT) {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_received_message, null);
                    } else {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_sent_message, null);
                    }
                    holder.pb = (ProgressBar)convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView)convertView.findViewById(R.id.tv_chatcontent);
                    holder.tv_usernick = (TextView)convertView.findViewById(R.id.tv_userid);
                    holder.tvList = (LinearLayout)convertView.findViewById(R.id.ll_layout);
                    holder.imageVib = (ImageView)convertView.findViewById(R.id.iv_userhead_vip);
                } else if (type == CHAT_MESSAGE_TYPE_LEFT_IMAGE || type == CHAT_MESSAGE_TYPE_RIGHT_IMAGE) {

                    if (type == CHAT_MESSAGE_TYPE_LEFT_IMAGE) {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_received_picture, null);
                    } else {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_sent_picture, null);
                    }
                    holder.iv = ((ImageView)convertView.findViewById(R.id.iv_sendPicture));
                    holder.iv_avatar = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView)convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar)convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = ((TextView)convertView.findViewById(R.id.tv_userid));
                    holder.imageVib = (ImageView)convertView.findViewById(R.id.iv_userhead_vip);
                } else if (type == CHAT_MESSAGE_TYPE_LEFT_GOODS || type == CHAT_MESSAGE_TYPE_RIGHT_GOODS) {

                    if (type == CHAT_MESSAGE_TYPE_LEFT_GOODS) {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_received_goods_link, null);
                    } else {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_sent_goods_link, null);
                    }
                    holder.pb = (ProgressBar)convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
                    holder.good_logo = ((ImageView)convertView.findViewById(R.id.good_logo));
                    holder.goods_desc = ((TextView)convertView.findViewById(R.id.goods_desc));
                    holder.goods_price = (TextView)convertView.findViewById(R.id.goods_price);
                    holder.link_layout = (RelativeLayout)convertView.findViewById(R.id.link_layout);
                    holder.imageVib = (ImageView)convertView.findViewById(R.id.iv_userhead_vip);
                } else if (type == CHAT_MESSAGE_TYPE_LEFT_AUDIO || type == CHAT_MESSAGE_TYPE_RIGHT_AUDIO) {
                    if (type == CHAT_MESSAGE_TYPE_LEFT_AUDIO) {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_received_audio, null);
                    } else {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_sent_audio, null);
                    }
                    holder.pb = (ProgressBar)convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView)convertView.findViewById(R.id.tv_chatcontent);
                    holder.tv_usernick = ((TextView)convertView.findViewById(R.id.tv_userid));
                    holder.tvList = (LinearLayout)convertView.findViewById(R.id.ll_layout);
                    holder.imageVib = (ImageView)convertView.findViewById(R.id.iv_userhead_vip);
                } else if (type == CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL || type == CHAT_MESSAGE_TYPE_RIGHT_PUSH_GOODS_URL) {
                    if (type == CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL) {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_received_new_goods_link, null);
                    } else {
                        convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.row_sent_new_goods_link, null);
                    }
                    holder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
                    holder.imageVib = (ImageView)convertView.findViewById(R.id.iv_userhead_vip);
                    holder.good_logo = ((ImageView)convertView.findViewById(R.id.good_logo));
                    holder.goodsInfo = ((TextView)convertView.findViewById(R.id.new_goods_info));
                    holder.goods_desc = ((TextView)convertView.findViewById(R.id.goods_desc));
                    holder.pb = (ProgressBar)convertView.findViewById(R.id.pb_sending);
                    holder.link_layout = (RelativeLayout)convertView.findViewById(R.id.link_layout);
                    // Attached once per inflated row. It reads the record from the view's tag
                    // instead of capturing it, because getView re-tags the row at each bind, so a
                    // recycled row opens its current record.
                    holder.link_layout.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> ext = ((MessageRecord)view.getTag()).payload.ext;
                            // store_id and message_click_id come from the record's ext map and are
                            // forwarded unchanged to RecommendListActivity.
                            String storeId = ext.get("store_id");
                            String clickId = ext.get("message_click_id");
                            Intent intent = RecommendListActivity.getIntent(ChatRecordActivity.this, clickId, storeId);
                            ChatRecordActivity.this.startActivity(intent);
                            // Reports the click to the analytics auto-tracker after navigation has
                            // started.
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    if (holder.pb != null) {
                        holder.pb.setVisibility(View.GONE);
                    }
                } else {
                    // EMPTY rows get a placeholder layout and a ViewHolder with all fields null,
                    // which setValueByViewType's default branch leaves alone.
                    convertView = LayoutInflater.from(ChatRecordActivity.this).inflate(R.layout.easemod_row_empty_voice, null);
                }
                // The holder is stored on the row so later binds of a recycled view skip the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // 时间显示
            TextView timestamp = (TextView)convertView.findViewById(R.id.timestamp);
            // Layouts without a timestamp view skip this block. The first row always shows its
            // time. Any other row hides its time when DateUtils.isCloseEnough judges it close to
            // the previous row's time, which groups bursts of messages under one label.
            if (timestamp != null) {
                Long lastTime = message.timestamp;
                // A record with no timestamp keeps whatever text the recycled view had, though its
                // visibility is still decided below.
                if (lastTime != null) {
                    timestamp.setText(DateUtils.getTimestampString(new Date(lastTime)));
                }
                if (position == 0) {
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    MessageRecord lastMessage = getItem(position - 1);
                    if (lastMessage != null && DateUtils.isCloseEnough(lastTime, lastMessage.timestamp)) {
                        timestamp.setVisibility(View.GONE);
                    } else {
                        timestamp.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Only goods-card layouts have link_layout; tagging it here is what the push-card
            // click listener reads.
            if (holder.link_layout != null) {
                holder.link_layout.setTag(message);
            }
            // Fills content after the shared parts, using the same kind computed above so it
            // matches the inflated layout.
            holder.setValueByViewType(type, message);
            return convertView;
        }

        /**
         * Per-row cache of child views. A field is set only when the row's layout is inflated and
         * stays null for layouts that lack that view; several fields are never assigned in this
         * class.
         */
        private class ViewHolder {
            CircleImageView iv_avatar;
            ImageView imageVib;
            TextView tv_usernick;
            ProgressBar pb;
            ImageView staus_iv;
            TextView tv;
            LinearLayout tvList;
            ImageView iv;
            TextView tv_file_name;
            TextView tv_file_size;
            TextView tv_file_download_state;
            ImageView playBtn;
            TextView timeLength;
            TextView size;
            LinearLayout container_status_btn;
            LinearLayout ll_container;
            ImageView iv_read_status;
            // 显示已读回执状态
            TextView tv_ack;
            // 显示送达回执状态
            TextView tv_delivered;
            RelativeLayout link_layout;
            TextView goodsInfo;
            ImageView good_logo;
            TextView goods_desc;
            TextView goods_price;

            /**
             * Dispatches to the setter for the row kind. The audio case has no break and falls
             * into the empty default, which has no further effect; EMPTY and unknown kinds do
             * nothing.
             */
            public void setValueByViewType(int type, MessageRecord message) {
                switch (type) {
                    case CHAT_MESSAGE_TYPE_LEFT_TXT:
                    case CHAT_MESSAGE_TYPE_RIGHT_TXT:
                        setTxtValue(message);
                        break;

                    case CHAT_MESSAGE_TYPE_LEFT_IMAGE:
                    case CHAT_MESSAGE_TYPE_RIGHT_IMAGE:
                        setPictureValue(message);
                        break;

                    case CHAT_MESSAGE_TYPE_LEFT_GOODS:
                    case CHAT_MESSAGE_TYPE_RIGHT_GOODS:
                        setGoodsValue(message);
                        break;

                    case CHAT_MESSAGE_TYPE_LEFT_PUSH_GOODS_URL:
                    case CHAT_MESSAGE_TYPE_RIGHT_PUSH_GOODS_URL:
                        setPushGoodsValue(message);
                        break;

                    case CHAT_MESSAGE_TYPE_LEFT_AUDIO:
                    case CHAT_MESSAGE_TYPE_RIGHT_AUDIO:
                        setAudio(message);

                    default:
                }

            }

            /**
             * Audio rows show a fixed "multimedia not supported" notice instead of playback, hide
             * the progress bar and set the avatar. A record with no bodies is left blank.
             */
            private void setAudio(MessageRecord message) {
                ArrayList<MessageRecord.Bodies> bodies = message.payload.bodies;
                if (bodies.size() == 0) {
                    return;
                }
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                tv.setText("[暂不支持多媒体文件]");

                setUserAvatar(message, user);
                return;
            }

            private void setTxtValue(MessageRecord message) {
                ArrayList<MessageRecord.Bodies> bodies = message.payload.bodies;
                if (bodies.size() == 0) {
                    return;
                }
                // Text rows show the first body's text, hide the progress bar and set the avatar.
                tv.setText(bodies.get(0).msg);
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                setUserAvatar(message, user);
                return;
            }

            /**
             * Loads the first body's url through Picasso, resized to 160 by 160 pixels, with a
             * placeholder while loading. It returns before the avatar is set when there are no
             * bodies.
             */
            private void setPictureValue(MessageRecord message) {
                ArrayList<MessageRecord.Bodies> bodies = message.payload.bodies;
                if (bodies == null || bodies.size() == 0) {
                    return;
                }

                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }

                MessageRecord.Bodies bodiesObject = bodies.get(0);
                Picasso.with(ChatRecordActivity.this)
                        .load(bodiesObject.url)
                        .resize(160, 160)
                        .placeholder(R.drawable.default_image_pp).into(iv);
                setUserAvatar(message, user);
            }

            /**
             * Single goods card built entirely from the ext map: the image comes from goodsurl,
             * the description from goodsinfo and the price from price.
             */
            private void setGoodsValue(MessageRecord message) {
                HashMap<String, String> ext = message.payload.ext;

                String price = ext.get("price");
                String goodsInfo = ext.get("goodsinfo");
                String url = ext.get("goodsurl");

                Picasso.with(ChatRecordActivity.this).load(url).placeholder(R.drawable.default_image_pp).into(good_logo);

                // Missing goodsinfo is replaced by "" before Html.fromHtml, which renders any HTML
                // markup in the description.
                if (TextUtils.isEmpty(goodsInfo)) {
                    goodsInfo = "";
                }
                goods_desc.setText(Html.fromHtml(goodsInfo));
                if (TextUtils.isEmpty(price)) {
                    price = "";
                }
                goods_price.setText(price);

                // On the sender's own cards the sending spinner and status icon are hidden, since
                // these are stored history rather than messages in flight.
                if (isSent(message, user)) {
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    if (staus_iv != null) {
                        staus_iv.setVisibility(View.GONE);
                    }
                }

                setUserAvatar(message, user);
            }

            /**
             * Multi-goods push card: it sizes the cover image by the number of goods, loads
             * goodsurl into it, shows multi_goods_info as the text, and hides the plain
             * description view.
             */
            private void setPushGoodsValue(MessageRecord message) {
                HashMap<String, String> ext = message.payload.ext;

                String goodsInfo = ext.get("multi_goods_info");
                String messageGoodsNum = ext.get("message_goods_num");
                String url = ext.get("goodsurl");

                // The count stays 0 when message_goods_num is missing or empty. A non-numeric
                // value makes Integer.valueOf throw NumberFormatException.
                int goodsNum = 0;
                if (!TextUtils.isEmpty(messageGoodsNum)) {
                    goodsNum = Integer.valueOf(messageGoodsNum);
                }

                goods_desc.setVisibility(View.GONE);
                // Sizing rule: 2 goods gives 168 by 88 dp, and 1 or more than 2 gives 168 by 168
                // dp. A negative count keeps WRAP_CONTENT in both directions, and 0 leaves the
                // image's layout params untouched.
                if (goodsNum != 0) {
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (goodsNum == 2) {
                        width = DeviceUtil.dipToPx(ChatRecordActivity.this, 168);
                        height = DeviceUtil.dipToPx(ChatRecordActivity.this, 88);
                    } else if (goodsNum > 2 || goodsNum == 1) {
                        width = DeviceUtil.dipToPx(ChatRecordActivity.this, 168);
                        height = DeviceUtil.dipToPx(ChatRecordActivity.this, 168);
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    good_logo.setLayoutParams(lp);
                }
                Picasso.with(ChatRecordActivity.this).load(url).placeholder(R.drawable.default_image_pp).into(good_logo);

                if (TextUtils.isEmpty(goodsInfo)) {
                    goodsInfo = "";
                }
                // The info text is passed to StringUtil.formatColor together with the single color
                // string "#4A90E2"; a missing value becomes "" first.
                this.goodsInfo.setText(StringUtil.formatColor(goodsInfo, new String[]{"#4A90E2"}));

                if (isSent(message, user)) {
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    if (staus_iv != null) {
                        staus_iv.setVisibility(View.GONE);
                    }
                }

                setUserAvatar(message, user);
            }

            /**
             * For sent rows, the store logo is used when the account has a store with a non-empty
             * logo. When there is no store, the user's portrait is used instead, and nothing is
             * loaded when the store's logo is empty. For received rows, the other party's store
             * logo is used if their store is open and their portrait otherwise. Until their
             * profile has loaded, no image is loaded and the VIP badge is hidden.
             */
            private void setUserAvatar(MessageRecord message, User user) {
                if (isSent(message, user)) {
                    if (user != null) {
                        Store store = mAccountManager.getStore();
                        if (store != null) {
                            String storeLogo = store.getStoreLogo();
                            if (!TextUtils.isEmpty(storeLogo)) {
                                Picasso.with(ChatRecordActivity.this).load(storeLogo)
                                        .placeholder(R.drawable.default_image_pp)
                                        .into(iv_avatar);
                            }
                        } else {
                            Picasso.with(ChatRecordActivity.this).load(user.getPortrait())
                                    .placeholder(R.drawable.default_image_pp)
                                    .into(iv_avatar);
                        }
                    }
                } else {
                    if (mUserInfo == null) {
                        if (imageVib != null) {
                            imageVib.setVisibility(View.GONE);
                        }
                    } else {
                        if (mUserInfo.isOpenStore()) {
                            Picasso.with(ChatRecordActivity.this).load(mUserInfo.getStoreLogo()).placeholder(R.drawable.default_image_pp).into(iv_avatar);
                        } else {
                            Picasso.with(ChatRecordActivity.this).load(mUserInfo.getPortrait()).placeholder(R.drawable.default_image_pp).into(iv_avatar);
                        }
                    }
                }
            }
        }
    }
}
