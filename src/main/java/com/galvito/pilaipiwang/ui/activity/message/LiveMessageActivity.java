/*
 * Lists live-broadcast notices from a single IM conversation and opens a live page when a goods
 * notice is tapped. onCreate builds the views, then creates a TencentChatPresenter for
 * conversation "206" and calls initIM, readMessages and refreshMessageList in that order. The
 * presenter reports back through the TencentChatView callbacks. Of these, only showMessage(List)
 * does any work: it converts each V2TIMMessage with MessageFactory, filters the results and
 * appends them to the list the adapter displays. Pull-to-refresh clears that list and fetches
 * again, and load-more asks the presenter for the next batch. onDestroy unregisters the presenter.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Question;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.GoodsMessage;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.tencent.model.TransferGoodsMessage;
import com.galvito.pilaipiwang.tencent.presenter.TencentChatPresenter;
import com.galvito.pilaipiwang.tencent.presenter.view.TencentChatView;
import com.galvito.pilaipiwang.tencent.ui.adapter.ConversationHolder;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.annotation.SourceType;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@BindSource ( type = SourceType.EXTERNAL, value = "直播消息" )
public class LiveMessageActivity extends BaseActivity implements TencentChatView{

    private TencentChatPresenter mChatPresenter;
    // Handed to the adapter with setNewData; refresh clears it and showMessage appends to it in
    // place, each followed by an adapter update.
    private List<Message> messages = new ArrayList<> (  );
    private ExPullRecycleView mPullToRefreshRecycleView;
    private LiveMessageAdapter mAdapter;
    private ExProgressDialog mProgressDialog;
    private LoadingLayout mLoadingLayout;

    RecyclerView mRecyclerView;
    // Lazily filled by createLiveInfo and then kept for the life of the activity.
    private String mUUID;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        // The shared layout includes a section that initView hides.
        setContentView ( R.layout.activity_logistics_message );


        getImmersionBar ();
        initView();
        mProgressDialog = new ExProgressDialog ( this );
        mProgressDialog.setMessage ( "加载中..." );
        mProgressDialog.setCanceledOnTouchOutside ( false );

        // initIM runs before the read and refresh calls, so the presenter is set up before it is
        // asked for messages.
        mChatPresenter = new TencentChatPresenter ( this, "206",  null );
        mChatPresenter.initIM ();
        mChatPresenter.readMessages ();
        mChatPresenter.refreshMessageList ();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // Unregistering on destroy stops further presenter callbacks from reaching this activity's
        // views.
        mChatPresenter.unregister ();
    }

    private void initView(){
        Topbar mTopbar = Topbar.createTopbar ( this, "直播消息" );
        mTopbar.setBackgroundResource ( R.color.color_F1F1F1 );
        findViewById ( R.id.attention_wechat_num_layout ).setVisibility ( View.GONE );

        mPullToRefreshRecycleView = ( ExPullRecycleView ) findViewById ( R.id.content_layout );
        mLoadingLayout = ( LoadingLayout ) findViewById ( R.id.loading_layout );
        // The empty view is only installed here; content is shown first, and showMessage switches
        // to the empty view when a batch leaves the list empty.
        mLoadingLayout.setEmptyView ( generateEmptyView () );
        mLoadingLayout.showContent();

        mRecyclerView = mPullToRefreshRecycleView.getRefreshableView ();
        mAdapter = new LiveMessageAdapter ();
        mRecyclerView.setAdapter ( mAdapter );
        mRecyclerView.setLayoutManager (new LinearLayoutManager(this)  );
        mAdapter.setNewData ( messages );
        mPullToRefreshRecycleView.setOnRefreshListener ( new PullToRefreshBase.OnRefreshListener<RecyclerView> () {
            @Override
            public void onRefresh ( PullToRefreshBase<RecyclerView> refreshView ) {
                // The list is cleared before the refresh, so the next showMessage batch fills an
                // empty list instead of adding to the old rows.
                messages.clear ();
                mAdapter.setNewData ( messages );
                mChatPresenter.refreshMessageList ();
            }
        } );
        mAdapter.setOnLoadMoreListener ( new BaseQuickAdapter.RequestLoadMoreListener () {
            @Override
            public void onLoadMoreRequested () {
                // showMessage ends each load with loadMoreComplete and, when a batch adds nothing,
                // also calls loadMoreEnd.
                mChatPresenter.getV2MessageList ();
            }
        }, mRecyclerView );
        //点击消息，进入直播
        mAdapter.setOnItemClickListener ( new BaseQuickAdapter.OnItemClickListener () {
            @Override
            public void onItemClick ( BaseQuickAdapter adapter, View view, int position ) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Only a GoodsMessage that carries a transfer payload leads anywhere; taps on any
                // other message are ignored.
                Message message = (Message) adapter.getData ().get ( position );
                if ( message instanceof GoodsMessage ){
                    GoodsMessage goodsMessage = (GoodsMessage) message;
                    if ( goodsMessage.getTransferGoodsMessage () != null ){
                        // The room id is passed along, but loadLiveInfo navigates using only the
                        // store id.
                        loadLiveInfo ( goodsMessage.getTransferGoodsMessage ().getRoomId (),goodsMessage.getTransferGoodsMessage ().getStoreId () );
                    }
                }
            }
        } );
    }


    @Override
    public void showMessage ( List < V2TIMMessage > v2TIMMessage ) {
        PPLog.d ( "System", "showMessage:"+v2TIMMessage.size () );
        // Both the pull-to-refresh and the load-more indicators are stopped first, on every batch,
        // including an empty one.
        mPullToRefreshRecycleView.onRefreshComplete ();
        mAdapter.loadMoreComplete ();

        // Each raw message passes a chain of filters before it reaches tmp: a conversion that
        // throws or returns null, status 4, and typing or invalid custom messages are all dropped.
        List<Message> tmp = new ArrayList<>();
        for (int i = 0; i < v2TIMMessage.size(); i++) {
            V2TIMMessage msg = v2TIMMessage.get(i);
            Message mMessage;
            try {
                mMessage = MessageFactory.getV2Message(msg);
            } catch (Exception e) {
                continue;
            }
            if (mMessage == null) continue;

            if (msg.getStatus() == 4) {
                continue;
            }
            //过滤输入状态和无效的自定义消息
            if ( mMessage instanceof CustomMessage ) {
                CustomMessage customMessage = ( CustomMessage ) mMessage;
                if ( customMessage.getType () == CustomMessage.Type.TYPING
                        || customMessage.getType () == CustomMessage.Type.INVALID ) {
                    continue;
                }
            }
            tmp.add(mMessage);
        }
        // A batch counts as empty when nothing survives the filters, not only when the SDK returns
        // nothing. For example, a batch of 10 typing notices still ends load-more.
        if ( ArrayUtil.isEmpty (tmp ) ){
            //暂无更多
            mAdapter.loadMoreEnd ();
            //如果本地消息是空状态，则显示空
            if ( messages.size () == 0 ){
                mLoadingLayout.showEmptyView ();
            }
        }

        // Appended after the empty check, so tmp is added even when it is empty, and the whole
        // adapter is then redrawn.
        messages.addAll ( tmp );
        mAdapter.notifyDataSetChanged ();
    }

    // This single-message callback and the callbacks below have empty bodies. This screen only
    // reacts to batches delivered through showMessage(List).
    @Override public void showMessage ( V2TIMMessage v2TIMMessage ) {

    }

    @Override public void clearAllMessage () {

    }


    @Override
    public void sendPhoto() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void startSendVoice() {

    }

    @Override
    public void endSendVoice() {

    }

    @Override
    public void sendQuestion ( Question question ) {

    }

    @Override
    public void sendText( final String text ) {

    }

    @Override
    public void sendGoods () {

    }

    @Override
    public void quickReply() {
    }

    @Override
    public void onRemoveGroup () {

    }

    /**
     * 进入直播间
     */
    private void loadLiveInfo ( String roomId, String storeId ) {
        // A tap does nothing unless a user is logged in.
        if ( AccountManager.getInstance ().getUser () == null ){
            return;
        }
        // Navigation needs a store id and always passes isSkipStore as true; a null store id ends
        // the tap silently.
        if ( storeId != null ){
            PRouter.build("/live/detail").withBoolean("isSkipStore",true).withString("storeId",storeId).navigation ();
        }
    }

    // Builds the request parameters for command 11502 from the room id and a device id. User id
    // and token are added only when a user is given.
    private ServerValue createLiveInfo(User user, String roomId) {
        // The device id is looked up or generated once per activity instance and then reused from
        // mUUID.
        if ( TextUtils.isEmpty(mUUID)) {
            mUUID = createUUID();
        }
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11502");
        serverValue.addParam("room_id", roomId);
        serverValue.addParam("uuid", mUUID);
        if (user != null) {
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());
        }
        return serverValue;
    }
    private String createUUID() {
        // Persisted in shared preferences under app_uuid, so the first run stores "Android_"
        // followed by a random UUID and later runs read that same value back.
        SharedPreferencesHelper muser_cache = new SharedPreferencesHelper( this, "cache_file_name");
        String uuid = muser_cache.getString("app_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = String.format("Android_%s", UUID.randomUUID().toString());
            muser_cache.saveString("app_uuid", uuid);
        }
        return uuid;
    }


    private View generateEmptyView () {
        // Inflated without a parent view so it can be handed to LoadingLayout as its empty view.
        View emptyView = LayoutInflater.from ( this ).inflate ( R.layout.include_multistatus_exception_layout, null, false );
        ImageView ivExceptionIcon = ( ImageView ) emptyView.findViewById ( R.id.iv_exception_icon );
        TextView tvExceptionText = ( TextView ) emptyView.findViewById ( R.id.tv_exception_text );
        ivExceptionIcon.setImageResource ( R.drawable.ic_empty_message_list );
        tvExceptionText.setText ( "您当前还没有消息哦~" );
        return emptyView;
    }


    private class LiveMessageAdapter extends BaseQuickAdapter<Message, ConversationHolder> {

        public LiveMessageAdapter () {
            // Starts with no data; initView supplies the activity's list through setNewData.
            super ( R.layout.item_live_message_notice, null );
        }
        @Override
        protected void convert ( ConversationHolder helper, Message item ) {
            GoodsMessage mMesssage = null;
            if ( item instanceof GoodsMessage ) {
                mMesssage = ( GoodsMessage ) item;
            }
            // Rows for anything other than a GoodsMessage with a transfer payload return early
            // without setting any of the row's views.
            if (mMesssage==null||mMesssage.getTransferGoodsMessage()==null)
                return;
            TransferGoodsMessage msg = mMesssage.getTransferGoodsMessage();
            helper.setText(R.id.tv_message_time,msg.getDate());
            // A missing portrait is turned into an empty string before it is passed to
            // setImageURI.
            String url = msg.getPortrait()!=null?msg.getPortrait():"";
            SimpleDraweeView iv = helper.getView(R.id.sdv_avater);
            iv.setImageURI(url);
            helper.setText(R.id.tv_name, msg.getUserName());
            helper.setText(R.id.tv_content, msg.getMessage());
        }
    }
}
