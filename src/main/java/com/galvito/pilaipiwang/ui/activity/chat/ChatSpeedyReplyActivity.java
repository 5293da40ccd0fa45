/*
 * Lists the current user's quick replies, loads them from the server ten per page, and can switch
 * into an edit mode. At startup, replies stored in the local database are sent to the server one
 * at a time and deleted locally while a progress dialog is shown. If there are none, the first
 * server page is loaded instead. Scrolling to the last row asks for the next page, and pulling
 * down reloads page one. In edit mode a row tap opens SaveOrUpdateReplyActivity and the row's
 * button deletes the reply on the server. Outside edit mode a row tap returns that reply to the
 * caller. mData is the single list that the loaders fill and the adapter reads.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复 ui
 */
public class ChatSpeedyReplyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Topbar mTopbar;

    private TextView mRightTextView;

    private PullToRefreshListView mListView;

    private SpeedyReplyAdapter mAdapter;

    /**
     * This flag decides whether rows show their delete and indicator icons and what a row tap
     * does.
     */
    private boolean isEdit = false;

    /**
     * When true, the scroll-to-last callback stops paging. It is set when a page returns fewer
     * than 10 rows or after the local replies are uploaded.
     */
    private boolean isEnd;

    private UserServerApi mServerApi;

    private static final int CHAT_REPLY_REQUEST_CODE = 1;

    /**
     * The caller reads the chosen reply from the result intent under this key.
     */
    public static final String CHAT_REPLY_REQUEST_DATA = "Chat_Speedy_Reply";

    private ExProgressDialog mDialog;
    private static final int SHOW_DIALOG = 1;
    private static final int DIMISS_DIALOG = 2;

    /**
     * This is the next page loadMoreData will request. It moves forward only after a full page of
     * 10 rows.
     */
    private int mCurrentPage = 1;

    /**
     * null means the editor was opened to add a reply. Otherwise it holds the mData index of the
     * edited row, which onActivityResult updates in place.
     */
    private Integer lastClickIndex = null;

    /**
     * The handler is built during field initialization, so it uses the looper of the thread that
     * creates the activity. Show and dismiss messages are handled there, and save can replace a
     * pending dismiss.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    mDialog.show();
                    break;
                case DIMISS_DIALOG:
                    mDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    private ArrayList<ChatSpeedyReply> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_speedy_reply);

        mListView = (PullToRefreshListView) findViewById(R.id.chat_speedy_reply_listview);
        mAdapter = new SpeedyReplyAdapter(this);
        // The footer is added before setAdapter. It takes the list position right after the last
        // reply, which onItemClick checks for.
        mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mTopbar = (Topbar) findViewById(R.id.chat_speedy_reply_topbar);
        View view = findViewById(R.id.btn_chat_speedy);
        view.setOnClickListener(this);

        mServerApi = new UserServerApi(this);

        initTopbar();
        
        // The dialog must exist before loadAllData runs, because that method can post SHOW_DIALOG.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("数据迁移中...");
        mDialog.setCanceledOnTouchOutside(false);

        loadAllData();

        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer lastItem) {
                if (isEnd) return;
                loadMoreData();
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts from the first page again. loadData also clears mData when
                // its response arrives.
                mCurrentPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void test() {
        User user = AccountManager.getInstance().getUser();
        for (int i = 0; i < 8; i++) {
            ChatSpeedyReply reply = new ChatSpeedyReply();
            reply.setUsreId(user.getUserId());
            reply.setContent(String.format("内容%d a", i));
            try {
                UserDB.saveChatSpeedyReply(reply);
                PPLog.d("chat", "success");
            } catch (SQLException e) {
                e.printStackTrace();
                PPLog.d("chat", "error");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // At most 10 replies can be added: with 9 the editor opens, with 10 a toast is shown.
        // Resetting lastClickIndex to null marks this as an add, so the result triggers a reload
        // instead of a row update.
        if (mData.size() < 10) {
            lastClickIndex = null;
            startActivityForResult(SaveOrUpdateReplyActivity.getIntent(this, null), CHAT_REPLY_REQUEST_CODE);
        } else {
            PPToast.show("最多添加10条回复");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The reply's content is sent with 0 and no id, while delete sends 2 and an id. Only a true
     * server answer deletes the local database row, and that happens on the UI thread. Every
     * response, success or failure, cancels any pending dismiss and schedules a new one a second
     * later. So if three uploads answer at 0.2, 0.5 and 0.9 seconds, the dialog closes at about
     * 1.9 seconds.
     */
    private void save(final ChatSpeedyReply chatSpeedyReply) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(NewLoginActivity.getIntent(this));
        } else {
            mServerApi.saveOrUpdateReply(user, 0, null, chatSpeedyReply.getContent(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    if (!response.hasError()) {
                        Boolean aBoolean = response.get();
                        if (aBoolean != null && aBoolean) {
                            runOnUiThread(() -> {
                                try {
                                    mHandler.removeMessages(DIMISS_DIALOG);
                                    UserDB.deleteChatSpeedyReply(chatSpeedyReply);
                                    mHandler.sendEmptyMessageDelayed(DIMISS_DIALOG, 1000);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            });
                            return;
                        }
                    }
                    mHandler.removeMessages(DIMISS_DIALOG);
                    mHandler.sendEmptyMessageDelayed(DIMISS_DIALOG, 1000);
                }
            });
        }
    }

    /**
     * Nothing happens without a logged-in user. If the local table is empty, the first page is
     * fetched from the server. Otherwise the local replies are shown at once, each is uploaded
     * through save, and paging is turned off by setting isEnd and hiding the footer.
     */
    private void loadAllData() {
        runOnUiThread(() -> {
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                try {
                    mData.clear();
                    List<ChatSpeedyReply> allChatSpeedyReply = UserDB.getAllChatSpeedyReply(user.getUserId());
                    if (allChatSpeedyReply == null || allChatSpeedyReply.size() == 0) {
                        loadData();
                    } else {
                        mData.addAll(allChatSpeedyReply);
                        mHandler.sendEmptyMessage(SHOW_DIALOG);
                        for (int i = 0; i < allChatSpeedyReply.size(); i++) {
                            ChatSpeedyReply chatSpeedyReply = allChatSpeedyReply.get(i);
                            save(chatSpeedyReply);
                        }
                        mAdapter.hideFooterView();
                        isEnd = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The right-hand label is also the edit state: tapping it switches the text between its two
     * values and sets isEdit to match. The list is then rebound so icons appear or disappear.
     */
    private void initTopbar() {
        mRightTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mTopbar.setCenterContent("快捷回复");
        mTopbar.setRightView(mRightTextView);
        mRightTextView.setText("编辑");
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightTextView.getText().toString().equals("编辑")) {
                    mRightTextView.setText("完成");
                    isEdit = true;
                } else {
                    mRightTextView.setText("编辑");
                    isEdit = false;
                }
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The method flips the label and sets isEdit to the opposite of isAdd. onActivityResult passes
     * true and then forces the label back to its first value, so after an edit or add the screen
     * always leaves edit mode. For example, the label "完成" flips to "编辑", is set to "编辑" again,
     * and isEdit ends false.
     */
    private void resetStatus(boolean isAdd) {
        if (mRightTextView.getText().toString().equals("编辑")) {
            mRightTextView.setText("完成");
        } else {
            mRightTextView.setText("编辑");
        }
        isEdit = !isAdd;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned reply is used only for a RESULT_OK reply to this request. After an add the
        // whole first page is reloaded. After an edit only the content of the row at
        // lastClickIndex is replaced, without a server reload.
        if (resultCode == RESULT_OK && requestCode == CHAT_REPLY_REQUEST_CODE) {
            ChatSpeedyReply serializableExtra = (ChatSpeedyReply) data.getSerializableExtra("chat_speedy_reply");
            if (lastClickIndex == null) {
                loadData();
            } else {
                mData.get(lastClickIndex).setContent(serializableExtra.getContent());
                mAdapter.notifyDataSetChanged();
            }
            resetStatus(true);
            mRightTextView.setText("编辑");
        }
    }

    /**
     * A response with an error changes nothing. A null or empty page hides the footer. For
     * example, if page 2 returns 10 rows, mCurrentPage becomes 3 and the next scroll asks for
     * more. If page 3 then returns 4 rows, they are appended and isEnd stops further requests.
     */
    private void loadMoreData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        } else {
            mServerApi.getSpeedyReplyData(user, mCurrentPage, new ApiListener<ArrayList<ChatSpeedyReply>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<ChatSpeedyReply>> response) {
                    if (!response.hasError()) {
                        ArrayList<ChatSpeedyReply> data = response.get();
                        if (data == null) {
                            mAdapter.hideFooterView();
                            return;
                        } else {
                            int dataSize = data.size();
                            if (data == null || dataSize == 0) {
                                mAdapter.hideFooterView();
                            } else {
                                if (dataSize == 10) {
                                    mCurrentPage++;
                                }
                                mData.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                if (dataSize < 10) {
                                    isEnd = true;
                                    mAdapter.hideFooterView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * This always requests page 1. onRefreshComplete runs before the error check, so the pull
     * spinner stops even when the request fails. On success mData is replaced entirely. A full
     * page of 10 sets the next page to 2 and turns paging back on, and fewer than 10 ends paging.
     * An empty page leaves the list empty with the footer hidden.
     */
    private void loadData() {
        mAdapter.showFooterView();
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(NewLoginActivity.getIntent(this));
        } else {
            mCurrentPage = 1;
            mServerApi.getSpeedyReplyData(user, 1, new ApiListener<ArrayList<ChatSpeedyReply>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<ChatSpeedyReply>> response) {
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        mData.clear();
                        ArrayList<ChatSpeedyReply> data = response.get();
                        if (data == null || data.size() == 0) {
                            mAdapter.hideFooterView();
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            int size = data.size();
                            if (size == 10) {
                                mCurrentPage = 2;
                                isEnd = false;
                            }
                            if (size != 0) {
                                mData.addAll(data);
                                if (size < 10) {
                                    isEnd = true;
                                    mAdapter.hideFooterView();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of mData. With 3 replies the footer is at position 4, which
        // gives index 3, equal to mData.size(), so the tap is ignored.
        int index = position - 1;
        if (index == mData.size()) { // 就是最后一个
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        ChatSpeedyReply reply = mData.get(index);
        // In edit mode the index is remembered and the reply goes to the editor. Otherwise the
        // reply is returned under CHAT_REPLY_REQUEST_DATA and the screen closes.
        if (isEdit) { // 可编辑
            lastClickIndex = index;
            startActivityForResult(SaveOrUpdateReplyActivity.getIntent(this, reply), CHAT_REPLY_REQUEST_CODE);
        } else { // 不可编辑
            Intent intent = new Intent();
            intent.putExtra(CHAT_REPLY_REQUEST_DATA, reply);
            setResult(RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The server is asked to delete the reply, using 2 and the reply's id. Only a true answer
     * removes the object from mData, by List.remove(Object). The local database is not touched.
     */
    private void delete(final ChatSpeedyReply tag) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        } else {
            mServerApi.saveOrUpdateReply(user, 2, tag.getId(), null, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    if (!response.hasError()) {
                        Boolean aBoolean = response.get();
                        if (aBoolean != null && aBoolean) {
                            mData.remove(tag);
                            mAdapter.notifyDataSetChanged();
                            PPToast.show("删除成功");
                        }
                    }
                }
            });
        }
    }

    /**
     * getCount and getItem read mData directly, so any change to mData must be followed by
     * notifyDataSetChanged.
     */
    private class SpeedyReplyAdapter extends PPBaseAdapter {

        public SpeedyReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The delete listener is attached only once, when a row view is first created. It finds
         * its reply through the button's tag, which every bind refreshes.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ChatSpeedyReply chatSpeedyReply = mData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChatSpeedyReplyActivity.this).inflate(R.layout.item_speedy_reply_layout, parent, false);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.btn_chat_speedy_reply_delete);
                holder.replyContent = (TextView) convertView.findViewById(R.id.btn_chat_speedy_reply_content);
                holder.indicator = (ImageView) convertView.findViewById(R.id.btn_chat_speedy_reply_indicator);

                holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The tag is read at click time, so a recycled row deletes the reply it
                        // currently shows and not the one it was created for.
                        ChatSpeedyReply tag = (ChatSpeedyReply) v.getTag();
                        final DefaultDialog dialog = new DefaultDialog(ChatSpeedyReplyActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("确定执行删除操作吗？");
                        dialog.setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                dialog.dismiss();
                                if (tag != null) {
                                    delete(tag);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                            }
                        });
                        dialog.setCancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v12) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v12);
                            }
                        });
                        dialog.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.deleteImage.setTag(chatSpeedyReply); // 必须要这样设置，要不复用时就会出现问题
            // Both icons follow isEdit on every bind, so the notifyDataSetChanged call in the edit
            // toggle updates all visible rows.
            if (isEdit) {
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImage.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
            }

            holder.replyContent.setText(chatSpeedyReply.getContent());
            return convertView;
        }

        private class ViewHolder {
            public ImageView deleteImage;
            public TextView replyContent;
            public ImageView indicator;
        }
    }
}
