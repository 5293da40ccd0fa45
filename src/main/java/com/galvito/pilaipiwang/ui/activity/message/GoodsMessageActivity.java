/*
 * Shows the logged-in user's goods messages in a pull-to-refresh list. onCreate builds the views,
 * creates the message list that the inner adapter reads on every call, attaches the adapter and
 * then calls loadData. loadData asks the server for page 1 of the user's messages. Its callback
 * appends the results to that same list and notifies the adapter, so the list and adapter must
 * exist before the request is sent.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.message.GoodsMessage;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

public class GoodsMessageActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private GoodsMessageAdapter mAdapter;
    /**
     * Shared by the activity and the adapter: the adapter reads it directly in getCount, getItem
     * and getView instead of keeping its own copy.
     */
    private ArrayList<GoodsMessage> messages;
    /**
     * Singleton taken once at construction; used both for the login check and for the user id sent
     * with the request.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    private GoodsServerApi mServerApi;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_goods_message );
        Topbar mTopbar = Topbar.createTopbar ( this );
        mServerApi = new GoodsServerApi ( this );
        mListView = ( PullToRefreshListView ) findViewById ( R.id.goods_message_list );
        // Created before loadData runs so the response callback always has a list to append to.
        messages = new ArrayList<>();
        mAdapter = new GoodsMessageAdapter();
        mListView.setAdapter ( mAdapter );
        mTopbar.setCenterContent ( "商品留言" );

        // Called last, after the adapter is attached, because the response callback notifies
        // mAdapter.
        loadData();

    }

    private void loadData () {
        // When nobody is logged in no request is sent and the list stays empty.
        if ( !mAccountManager.isLogin() ) {
            return;
        }
        // Only page 1 is requested; nothing in this class asks for later pages.
        mServerApi.getAllGoodsMessageList ( mAccountManager.getUser().getUserId(), 1, new ApiListener<ArrayList<GoodsMessage>>() {
            @Override
            public void onResponse ( ApiResponse < ArrayList<GoodsMessage> > response ) {
                // On an error response neither the list nor the adapter is touched.
                if ( !response.hasError() ) {
                    ArrayList<GoodsMessage> goodsMessages = response.get();
                    // A null or empty result adds nothing, but the adapter is still notified
                    // below.
                    if ( goodsMessages != null && goodsMessages.size() != 0 ) {
                        // Appends to whatever the list already holds rather than replacing it.
                        messages.addAll ( goodsMessages );
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } );
    }

    /**
     * Replaces the list with 10 blank GoodsMessage objects and attaches a new adapter that will
     * read that list.
     */
    private void initData () {
        messages = new ArrayList<>();
        for ( int i = 0 ; i < 10 ; i++ ) {
            messages.add ( new GoodsMessage() );
        }

        mAdapter = new GoodsMessageAdapter();
        mListView.setAdapter ( mAdapter );
    }

    private class GoodsMessageAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            // Guards against a null list, so an unset list shows zero rows instead of throwing.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem ( int position ) {
            return messages.get ( position );
        }

        @Override
        public long getItemId ( int position ) {
            return 0;
        }

        @Override
        public View getView ( int position, View convertView, ViewGroup parent ) {
            View itemView;
            ViewHolder mHolder;
            GoodsMessage message = messages.get ( position );
            // View-holder pattern: a newly inflated row has its child views looked up once and
            // stored as its tag, and a recycled row reuses those references.
            if ( convertView == null ) {
                mHolder = new ViewHolder();
                itemView = LayoutInflater.from ( GoodsMessageActivity.this ).inflate ( R.layout.item_goods_message, parent, false );
                mHolder.image = ( ImageView ) itemView.findViewById ( R.id.item_goods_message_image );
                mHolder.time = ( TextView ) itemView.findViewById ( R.id.item_goods_message_time );
                mHolder.title = ( TextView ) itemView.findViewById ( R.id.item_goods_message_title );
                mHolder.content = ( TextView ) itemView.findViewById ( R.id.item_goods_message_content );
                itemView.setTag ( mHolder );
            } else {
                itemView = convertView;
                mHolder = ( ViewHolder ) convertView.getTag();
            }
            // Every bound field is set on each call, so a recycled row drops the previous item's
            // image and text.
            ImageUtils.loadImageWithGlide ( GoodsMessageActivity.this, mHolder.image, message.getImage() );
            mHolder.time.setText ( message.getTime() );
            mHolder.title.setText ( message.getTitle() );
            mHolder.content.setText ( message.getContent() );

            return itemView;
        }

        private class ViewHolder {
            public ImageView image;
            public TextView time;
            public TextView title;
            public TextView content;
        }

    }

}
