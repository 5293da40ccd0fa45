/*
 * Lists customer-service topics fetched from the server and routes a tap to a support channel.
 * onCreate sets up the top bar, the adapter and a loading state. loadCustomerService then appends
 * the response to mData, which CustomerServiceAdapter renders row by row. A topic without a
 * uDeskUrl opens an in-app service chat for a signed-in user or asks for login. A topic with one
 * asks for confirmation and then jumps to a WeChat customer page chosen by the topic's type.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.base.utils.PPCustomerUserType;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class CustomerServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private CustomerServiceAdapter mAdapter;
    /**
     * Shared by the adapter and the click handler, so a list position maps directly to an index
     * here.
     */
    private ArrayList<CustomerService> mData = new ArrayList<>();
    private UserServerApi mServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_service);
        initTopbar();

        mAdapter = new CustomerServiceAdapter();
        mListView = findViewById(R.id.customer_service_list);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        mServerApi = new UserServerApi(this);
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mMultiStatusLayout.showLoadingLayout();

        loadCustomerService();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomerService customerService = mData.get(position);
        // Only whether uDeskUrl is empty is checked; an empty value selects the in-app chat path.
        if (TextUtils.isEmpty(customerService.uDeskUrl)) {
            if (AccountManager.getInstance().getUser() == null) {
                LoginPresenter.requestLoginState(this, false, 1);
            } else {
                PPUtil.toServiceChat(this, customerService.dictValue, customerService.dictName, customerService.getIntro());
            }
        } else {
            new PPDialog.MessageBuilder(this)
                    .setTitle("提示")
                    .setMessage("即将跳转到微信")
                    .setLeftBtn("取消")
                    .setRightBtn("跳转")
                    .setOnClickListener((dialog, text) -> {
                        // Only the right button, matched by its label text, triggers the jump;
                        // cancelling does nothing.
                        if (text.equals("跳转")) {
                            //设备故障
                            if (customerService.type.equals("1")) {
                                PPWxShareUtils.toWxCustomerPage(this, PPCustomerUserType.MALFUNCTION.getType(), PPBuildConfig.isRelease());
                            } else {
                                PPWxShareUtils.toWxCustomerPage(this, PPCustomerUserType.COMMON.getType(), PPBuildConfig.isRelease());
                            }
                        }
                    }).show();
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void initTopbar() {
        Topbar.createTopbar(this).setCenterContent("选择咨询问题");
    }

    private void loadCustomerService() {
        mServerApi.loadAllCustomerService(AccountManager.getInstance().getUser(), new ApiListener<ArrayList<CustomerService>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CustomerService>> arrayListApiResponse) {
                // The loading view is swapped for content on every response, so an error or empty
                // result leaves an empty list on screen.
                mMultiStatusLayout.showContentLayout();

                if (arrayListApiResponse.hasError())
                    return;

                ArrayList<CustomerService> customerServiceArray = arrayListApiResponse.get();
                if (customerServiceArray == null || customerServiceArray.size() == 0)
                    return;

                // Results are appended rather than replaced; the load runs once, from onCreate.
                mData.addAll(customerServiceArray);
                mAdapter.notifyDataSetChanged();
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
            // Every row reports id 0, so items are found by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            CustomerService customerService = mData.get(position);
            // New rows inflate the layout and keep their views in a ViewHolder tag, and recycled
            // rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CustomerServiceActivity.this).inflate(R.layout.item_customer_service, null);
                holder.icon = view.findViewById(R.id.customers_type_image);
                holder.title = view.findViewById(R.id.customers_type_title);
                holder.desc = view.findViewById(R.id.customers_type_desc);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            ImageUtils.loadImageWithPicasso(CustomerServiceActivity.this, holder.icon, customerService.icon);
            // Empty or missing text is set explicitly to an empty string, so a recycled row does
            // not keep the previous item's title or intro.
            if (customerService.dictName != null && customerService.dictName.length() != 0) {
                holder.title.setText(customerService.dictName);
            } else {
                holder.title.setText("");
            }
            if (customerService.intro != null && customerService.intro.length() != 0) {
                holder.desc.setText(customerService.intro);
            } else {
                holder.desc.setText("");
            }
            return view;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView desc;
        }

    }
}
