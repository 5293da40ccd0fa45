/*
 * Lists the user's customers in a paged pull-to-refresh list and lets the user tick customers,
 * returning the ticked ones to the caller. onCreate loads page 1; pulling down reloads from page 1
 * and pulling up requests mCurrentPage and appends it. mDatas holds the loaded rows and
 * mSelectData the ticked ones; both are shared by the activity and the inner adapter, which
 * redraws check boxes from mSelectData. The top bar's confirm button returns mSelectData under
 * "return_datas" with RESULT_OK, but only when at least one customer is ticked.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.net.CustomerServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 客户管理--添加客户
 */

public class AddCustomerActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; replaced by a successful first load and extended by each
     * non-empty further page.
     */
    private ArrayList<Custom> mDatas = new ArrayList<Custom>();
    /**
     * Ticked customers; membership is tested with contains and remove, so it follows whatever
     * equality Custom defines, and a refresh does not clear it.
     */
    private ArrayList<Custom> mSelectData = new ArrayList<Custom>();
    private PullToRefreshListView mListView;
    private CustomerAdapter mAdapter;
    private static final String SELECT_DATA_CODE = "select_datas";
    /**
     * Next page to request: reset to 1 on refresh, set to 2 after a non-empty first page, then
     * raised by one per non-empty further page.
     */
    private int mCurrentPage;
    /**
     * Pending requests are cancelled through cancelAll before the activity is destroyed.
     */
    private CustomerServerApi mServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        mServerApi = new CustomerServerApi(this);
        getExtras();
        initTopBars();
        initViews();
        firstLoadData();
    }

    private void getExtras() {
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void initViews() {
        // Empty View
        View empty = getLayoutInflater().inflate(R.layout.empty_template, null);
        TextView emptyText = (TextView) empty.findViewById(R.id.empty_text);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyText.setText("没有客户");

        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView = (PullToRefreshListView) findViewById(R.id.chat_message_my_custom);
        // Enables both gestures, which map to firstLoadData on pull-down and loadMore on pull-up
        // below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ViewGroup) mListView.getParent()).addView(empty);
        // The empty view was first added to the list's parent so the list can show it in its place
        // while mDatas is empty.
        mListView.setEmptyView(empty);
        mAdapter = new CustomerAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        // A tap on the row only reports the click; ticking is handled by the listeners the adapter
        // puts on each row layout and check box.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    /**
     * 初始化Topbar
     */
    private void initTopBars() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setBackgroundColor(getResources().getColor(R.color.white));
        topbar.setCenterContent("加入客户");

        TextView mTvRight = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mTvRight.setText("确定");

        topbar.setRightView(mTvRight);
        // With nothing ticked a toast is shown and the page stays open; otherwise the whole
        // selection list is returned and the page closes.
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectData == null || mSelectData.size() <= 0) {
                    PPToast.show("请最少选择一个客户");
                } else {
                    Intent mIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("return_datas", mSelectData);
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 首次加载加载数据
     */
    private void firstLoadData() {
        // The page is reset before the user check, so even when no request is sent the next
        // pull-up starts from page 1.
        mCurrentPage = 1;
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The same group argument and listener shape are used by loadMore; only the page number
        // and how rows are merged differ.
        mServerApi.loadCustomInfoByGroup(user, "-1", mCurrentPage, new ApiListener<ArrayList<Custom>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                // Ends the pull indicator first so it stops even when the response carries an
                // error.
                mListView.onRefreshComplete();
                if (response.hasError()) return;
                ArrayList<Custom> result = response.get();
                // Old rows are dropped only once a response arrives without error; an empty first
                // page leaves the list empty and mCurrentPage at 1, so a later pull-up asks for
                // page 1 again.
                mDatas.clear();
                if (result != null && result.size() != 0) {
                    mDatas.addAll(result);
                    mCurrentPage = 2;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadMore() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.loadCustomInfoByGroup(user, "-1", mCurrentPage, new ApiListener<ArrayList<Custom>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                mListView.onRefreshComplete();
                if (response.hasError()) return;
                ArrayList<Custom> result = response.get();
                // An empty page leaves mCurrentPage unchanged, so the next pull-up requests the
                // same page again; e.g. after pages 1 and 2 loaded, mCurrentPage is 3 until page 3
                // returns rows.
                if (result == null || result.size() == 0) {
                    PPToast.show("已没有更多数据");
                } else {
                    mDatas.addAll(result);
                    mCurrentPage++;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 启动加入客户页面的Intent
     */
    public static Intent getIntent(Context context, ArrayList<Custom> selectDatas) {
        Intent mIntent = new Intent(context, AddCustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_DATA_CODE, selectDatas);
        mIntent.putExtras(bundle);
        return mIntent;
    }

    /**
     * 选择客户的Adapter
     */
    private class CustomerAdapter extends BaseAdapter {
        // 最多选择的数量
        private int SELECT_MAX_CUSTOM = 1000;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are addressed by position and by the Custom object
            // stored in view tags.
            return 0;
        }

        /**
         * Row views are recycled: views and click listeners are set up once when a row is
         * inflated, and the customer is bound on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            Custom data = mDatas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_chat_message_customer, parent, false);

                holder.txtOrderAmount = (TextView) view.findViewById(R.id.chat_message_custom_amount);
                holder.txtOrderCount = (TextView) view.findViewById(R.id.chat_message_custom_count);
                holder.txtUserName = (TextView) view.findViewById(R.id.chat_message_custom_username);
                holder.imgPortrait = (ImageView) view.findViewById(R.id.chat_message_custom_image);

                holder.checkLayout = view.findViewById(R.id.add_goods_list_check_layout);
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_select_goods);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item);
                holder.itemLayout.setOnClickListener(new SelectCustomListener());
                holder.checkBox.setOnClickListener(new SelectCustomListener());
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Tags are reset on every bind so the shared listeners of a recycled row act on the
            // customer now shown, not the one shown before.
            holder.itemLayout.setTag(data);
            holder.checkBox.setTag(data);
            holder.checkLayout.setVisibility(View.VISIBLE); // 显示选择框
            // The tick is derived from mSelectData on every bind, so a click that select rejects
            // is undone when notifyDataSetChanged redraws the row.
            holder.checkBox.setChecked(mSelectData.contains(data));
            holder.setValue(data); //设置数据
            return view;
        }

        private class ViewHolder {

            public ImageView imgPortrait;
            public TextView txtUserName;
            public TextView txtOrderCount;
            public TextView txtOrderAmount;

            public View checkLayout; // select layout
            public CheckBox checkBox;
            public RelativeLayout itemLayout;

            //设置数据
            public void setValue(Custom data) {
                ImageUtils.loadImageWithPicasso(AddCustomerActivity.this, imgPortrait, data.portrait);
                txtUserName.setText(data.userName);
                Spanned orderCount_str = StringUtil.formatColor("订单量：[" + data.orderCount + "]", new String[]{"#FF7E3C"});
                Spanned orderAmount_str = StringUtil.formatColor("交易额：\u00a5 [" + data.orderAmount + "]", new String[]{"#FF7E3C"});
                txtOrderCount.setText(orderCount_str);
                txtOrderAmount.setText(orderAmount_str);
            }

        }

        /**
         * Toggles one customer: an already ticked customer is always removed, even at the cap;
         * otherwise it is refused once SELECT_MAX_CUSTOM are ticked, and added only when its
         * portrait is non-empty. The list is then redrawn so every check box matches mSelectData.
         */
        public void select(Custom data) {
            if (mSelectData.contains(data)) {
                mSelectData.remove(data);
            } else if (mSelectData.size() >= SELECT_MAX_CUSTOM) {
                PPToast.show("你最多只能选择" + SELECT_MAX_CUSTOM + "个客户");
            } else {
                if (!TextUtils.isEmpty(data.portrait)) {
                    mSelectData.add(data);
                } else {
                    PPToast.show("您选择的客户资料不完整，暂不添加");
                }
            }
            notifyDataSetChanged();
        }

        // 客户选择监听事件
        private class SelectCustomListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Reads the customer stored in the tag by getView, which is the row's current data
                // after recycling.
                Custom data = (Custom) v.getTag();
                select(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }
}
