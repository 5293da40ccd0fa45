/*
 * Shows the signed-in seller's past orders in a pull-to-refresh list, loaded page by page from
 * StoreServerApi into the shared mData list. OrderHistoryAdapter draws each HistoryOrder from
 * mData. Pulling down clears the list and reloads from page 1; pulling up fetches the page held in
 * mCurrentPage. Each row's two buttons store their HistoryOrder as the view tag, and the
 * activity's onClick uses it to share the order through WeChat or to open
 * CreateOrderQrCodeActivity.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.chatui.utils.ImageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.HistoryOrder;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.ShareHelper;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Acts as the click listener for every row's send and QR-code buttons, so onClick must tell rows
 * apart by the tag on the clicked view, not by its id.
 */
public class OrderHistoryActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView mListView;
    private OrderHistoryAdapter mAdapter;
    /**
     * Backing list shared by the adapter and both load callbacks; the callbacks only append, and
     * only a pull-down clears it.
     */
    private ArrayList<HistoryOrder> mData = new ArrayList<>();
    private AccountManager mAccountManager;
    private StoreServerApi mServerApi;
    /**
     * Placeholder layout shown in place of the list when the first page comes back empty.
     */
    private View mEmpryView;
    /**
     * Next page number to request; 1 before any successful load, and advanced only when a response
     * brings rows.
     */
    private int mCurrentPage = 1;
    /**
     * WeChat API handle created in initShare; shareWithSDK uses it to check that WeChat is
     * installed before sharing.
     */
    private IWXAPI api;
    private String WEIXIN_KEY="YOUR_WEIXIN_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        getTopBar().setCenterContent("历史订单", true);
        mListView = (PullToRefreshListView) findViewById(R.id.order_history_list);
        // BOTH turns on both gestures: pull-down calls onPullDownToRefresh and pull-up calls
        // onPullUpToRefresh below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mEmpryView = findViewById(R.id.order_history_layout);
        // Reuses a shared empty-state layout, hiding its login button and setting the no-orders
        // message.
        initEmptyView();
        mAdapter = new OrderHistoryAdapter();
        mListView.setAdapter(mAdapter);
        mAccountManager = AccountManager.getInstance();
        mServerApi = new StoreServerApi(this);
        initShare();
        // The first page is requested before the refresh listener is attached; its callback only
        // touches views and fields that are already set by this point.
        loadData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over: it resets the page and empties the adapter at once, so
                // old rows don't stay on screen while the request runs.
                mCurrentPage =1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });
    }


    private void initShare(){
        api= WXAPIFactory.createWXAPI(this,WEIXIN_KEY,true);
        api.registerApp(WEIXIN_KEY);
    }

    private void initEmptyView() {
        mEmpryView.findViewById(R.id.login_button).setVisibility(View.GONE);
        ((TextView)mEmpryView.findViewById(R.id.empty_text)).setText("暂无历史订单");
    }

    /**
     * Loads the first page. Nothing is requested when no user is signed in. On success it switches
     * between the empty view and the list.
     */
    private void loadData() {
        User user = mAccountManager.getUser();
        if (user != null) {
            mServerApi.getHistoryOrder(user, mCurrentPage, new ApiListener<ArrayList<HistoryOrder>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<HistoryOrder>> response) {
                    // Called for every response, errors included, so the pull indicator stops
                    // spinning even when nothing changes.
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<HistoryOrder> historyOrders = response.get();
                        // A null or empty first page shows the empty view; on an error neither
                        // view's visibility changes.
                        if (historyOrders == null || historyOrders.size() == 0) {
                            mEmpryView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mEmpryView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mData.addAll(historyOrders);
                            // Page 1 has now been consumed, so the next pull-up asks for page 2.
                            mCurrentPage = 2;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Appends the page in mCurrentPage to mData. For example, after the first load the counter is
     * 2; a non-empty page 2 is appended and the counter becomes 3. An empty or null page leaves
     * the counter as it is, so the next pull-up asks for the same page again.
     */
    private void loadMoreData() {
        User user = mAccountManager.getUser();
        if (user != null) {
            mServerApi.getHistoryOrder(user, mCurrentPage, new ApiListener<ArrayList<HistoryOrder>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<HistoryOrder>> response) {
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<HistoryOrder> historyOrders = response.get();

                        if (historyOrders != null && historyOrders.size() != 0) {
                            mData.addAll(historyOrders);
                            mCurrentPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the HistoryOrder that getView bound to this button. A view with no tag is
        // ignored.
        HistoryOrder historyOrder = (HistoryOrder) v.getTag();
        if (null == historyOrder) return;
        switch (v.getId()){
            case R.id.order_history_send :
                shareWithSDK(historyOrder);
                break;
            case R.id.order_history_look_qrcode :
                Intent lookQrcodeIntent = CreateOrderQrCodeActivity.getIntent(this, 1, historyOrder);
                startActivity(lookQrcodeIntent);
                break;
        }
    }

    /**
     * Builds a WeChat share card for one order. The title uses the store name, or an empty prefix
     * when AccountManager has no store. Only a toast is shown when WeChat is missing.
     */
    private void shareWithSDK(HistoryOrder historyOrder) {
        if(!api.isWXAppInstalled()){
            ToastUtil.show(this,"操作失败！没有安装微信");
        }else{
        String storeName = "";
        if(mAccountManager.getStore() != null){
            storeName = mAccountManager.getStore().getStoreName();
        }

        String title = storeName + "通过批批给您发送了1笔订单";

        String shippingSubTitle = "";
        // shippingId "0" puts the bare fee in parentheses. Any other id adds the shipping-included
        // label and a yuan sign, for example a total of 120 with fee 10 gives "¥120(含运费¥10)".
        if(historyOrder.shippingId.equals("0")){
            shippingSubTitle = "共"+historyOrder.goodsStyle+"款,"+historyOrder.quantitySum+"件商品,需付款"+"\u00A5"+historyOrder.valetTotalAmount+"("+historyOrder.valetShippingFee+")";
        }else{
            shippingSubTitle = "共"+historyOrder.goodsStyle+"款,"+historyOrder.quantitySum+"件商品,需付款"+"\u00A5"+historyOrder.valetTotalAmount+"(含运费"+"\u00A5"+historyOrder.valetShippingFee+")";
        }
        // The link comes from historyOrder.getSendUrl() and the thumbnail from its 180 image spec.
        ShareHelper.shareWX(0,this,title,shippingSubTitle,historyOrder.getSendUrl(),historyOrder.goodsImage.getImageSpec180());
        }

    }

    /**
     * Binds mData to rows of item_order_history; getCount and getItem read mData directly, so the
     * list must be refreshed with notifyDataSetChanged after every change to it.
     */
    private class OrderHistoryAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A new row is inflated, its views are cached in a ViewHolder, and the activity is
            // attached as click listener only once. Recycled rows reuse the holder from the row's
            // own tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OrderHistoryActivity.this).inflate(R.layout.item_order_history, null);
                holder.orderDate = (TextView) convertView.findViewById(R.id.order_history_date);
                holder.defaultImage = (ImageView) convertView.findViewById(R.id.order_history_default_image);
                holder.orderInfo = (TextView) convertView.findViewById(R.id.order_history_info);
                holder.orderPay = (TextView) convertView.findViewById(R.id.order_history_pay);
                holder.orderName = (TextView) convertView.findViewById(R.id.order_history_name);
                holder.orderPhone = (TextView) convertView.findViewById(R.id.order_history_phone);
                holder.warning_text = (TextView) convertView.findViewById(R.id.warning_text);
                holder.sendOrderLink = (Button) convertView.findViewById(R.id.order_history_send);
                holder.lookQrcode = (Button) convertView.findViewById(R.id.order_history_look_qrcode);
                holder.sendOrderLink.setOnClickListener(OrderHistoryActivity.this);
                holder.lookQrcode.setOnClickListener(OrderHistoryActivity.this);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            HistoryOrder historyOrder = mData.get(position);

            // Status "0" hides both action buttons and shows the warning text instead. Every other
            // status does the opposite. Both branches set all three views because recycled rows
            // keep the state of their last order.
            if("0".equals(historyOrder.status)){
                holder.lookQrcode.setVisibility(View.GONE);
                holder.sendOrderLink.setVisibility(View.GONE);
                holder.warning_text.setVisibility(View.VISIBLE);
            }else{
                holder.lookQrcode.setVisibility(View.VISIBLE);
                holder.sendOrderLink.setVisibility(View.VISIBLE);
                holder.warning_text.setVisibility(View.GONE);
            }
            holder.orderDate.setText("订单生成日期："+historyOrder.createTime);
            ImageUtils.loadImageWithPicasso(OrderHistoryActivity.this, holder.defaultImage, historyOrder.goodsImage.getImageSpec180());
            // The bracketed parts mark the style and item counts; StringUtil.formatColor gets one
            // color for this string.
            String info = "共[" +historyOrder.goodsStyle+"]款," + "[" +historyOrder.quantitySum+"]件商品";
            Spanned infoString = StringUtil.formatColor(info, new int[]{getResources().getColor(R.color.text_color_FF682F)});
            holder.orderInfo.setText(infoString);

            String pay = "";
            // Same shippingId "0" rule as the share subtitle. The two bracketed parts, the total
            // and the fee, are passed to formatColor with two colors.
            if(historyOrder.shippingId.equals("0")){
                 pay = "需付款" + "[\u00A5"+historyOrder.valetTotalAmount+"]"+" ["+"(" +historyOrder.valetShippingFee+")" + "]" ;
            }else{
                 pay = "需付款" + "[\u00A5"+historyOrder.valetTotalAmount+"]"+" ["+"(含运费\u00A5"+historyOrder.valetShippingFee+")" + "]" ;
            }

            Spanned payString = StringUtil.formatColor(pay, new int[]{getResources().getColor(R.color.text_color_FF682F), getResources().getColor(R.color.text_color_999999)});
            holder.orderPay.setText(payString);
            holder.orderName.setText(historyOrder.consignee);
            holder.orderPhone.setText(historyOrder.phoneMob);

            // Re-tagging both buttons on every bind keeps onClick pointing at the order now shown,
            // not the one the recycled row showed before.
            holder.lookQrcode.setTag(historyOrder);
            holder.sendOrderLink.setTag(historyOrder);
            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row needs no new findViewById lookups.
         */
        private class ViewHolder {
            public TextView orderDate;
            public ImageView defaultImage;
            public TextView orderInfo;
            public TextView orderPay;
            public TextView orderName;
            public TextView orderPhone;
            public TextView warning_text;
            public Button sendOrderLink;
            public Button lookQrcode;
        }
    }
}
