/*
 * Shows a list of customer-service entries fetched through UserServerApi and opens a chat for the
 * tapped entry. onCreate sets up the top bar and binds the adapter to the list, then starts
 * loadCustomerService. Its callback appends entries to mData and notifies the adapter, which reads
 * mData directly for its count, items and rows. A tap starts ChatActivity with the entry's
 * dictValue as user_id when the EMChat session is logged in, otherwise LoginActivity.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.applib.model.CustomerService;
import com.easemob.chat.EMChat;
import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;

import java.util.ArrayList;

public class CustomerServiceActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private CustomerServiceAdapter mAdapter;
    /**
     * Shared by the adapter and the load callback; created here so getCount returns 0 before any
     * data arrives.
     */
    private ArrayList<CustomerService> mData = new ArrayList<>();
    private UserServerApi mServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_service);
        initTopbar();
        mAdapter = new CustomerServiceAdapter();
        mListView = (ListView) findViewById(R.id.customer_service_list);
        mListView.setOnItemClickListener(this);
        // The adapter is attached before loading starts, so the list stays empty until the
        // callback adds rows.
        mListView.setAdapter(mAdapter);

        mServerApi = new UserServerApi(this);
        loadCustomerService();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes mData directly, the same way getItem does, since no header rows are
        // added to this list.
        CustomerService service = mData.get(position);
        if (EMChat.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            // dictValue, not dictName, identifies the chat partner passed to ChatActivity along
            // with chatType 1.
            intent.putExtra("user_id", service.dictValue);
            startActivity(intent);
        } else { // 未登录，跳转登录页
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    private void initTopbar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent("选择咨询问题", true);
        topBar.toggle(true);
    }

    private void loadCustomerService() {
        mServerApi
                .loadAllCustomerService(new ApiListener<ArrayList<CustomerService>>() {
                    @Override
                    public void onResponse(
                            ApiResponse<ArrayList<CustomerService>> response) {
                        // On an error response nothing changes, so the list keeps whatever it
                        // showed before.
                        if (!response.hasError()) {
                            ArrayList<CustomerService> data = response.get();
                            // A null or empty result returns before notifying the adapter.
                            if (data == null || data.size() == 0)
                                return;
                            // addAll appends rather than replaces, so each successful load adds to
                            // the entries already shown.
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private class CustomerServiceAdapter extends BaseAdapter {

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
            // Every row reports id 0, so onItemClick relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerService customerService = mData.get(position);

            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag; recycled rows fetch that holder instead of searching the layout again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CustomerServiceActivity.this)
                        .inflate(R.layout.item_customer_service, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.customers_type_image);
                holder.title = (TextView) convertView
                        .findViewById(R.id.customers_type_title);
                holder.desc = (TextView) convertView
                        .findViewById(R.id.customers_type_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is requested on every bind, recycled rows included.
            ImageUtils.loadImageWithPicasso(CustomerServiceActivity.this,
                    holder.icon, customerService.icon);

            // The title and description are set only when the matching field is non-null and
            // non-empty.
            if (customerService.dictName != null
                    && customerService.dictName.length() != 0) {
                holder.title.setText(customerService.dictName);
            }
            if (customerService.intro != null
                    && customerService.intro.length() != 0) {
                holder.desc.setText(customerService.intro);
            }
            return convertView;
        }

        private class ViewHolder {

            public ImageView icon;
            public TextView title;
            public TextView desc;
        }
    }
}
