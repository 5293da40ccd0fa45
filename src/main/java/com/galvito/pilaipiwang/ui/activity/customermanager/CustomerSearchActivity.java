/*
 * Lets a logged-in user search their customers by text and open a matching customer's buyer
 * profile. startSearch asks for page 1 of the trimmed input, replaces mDatas with the results,
 * stores the query in mSearchName and turns on pull-from-end. Each later pull calls loadMore,
 * which asks for mCurrentPage of that stored query and appends the rows. Both paths map each
 * Custom record to a SearchCustomer the same way, preferring the remark over the user name.
 * SearchAdapter draws mDatas and marks the current input text inside each name and group.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.groupmanager.SearchCustomer;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerProfileActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 此页面负责搜索客户
 */
public class CustomerSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows shown by SearchAdapter; cleared only when a new search succeeds, and extended by
     * loadMore.
     */
    private ArrayList<SearchCustomer> mDatas = new ArrayList<>();
    private SearchAdapter mAdapter;
    private TextView mSearchButtonView;
    private EditText mSearchInputView;
    private PullToRefreshListView mListView;
    private TextView mResultText;
    private UserServerApi mServerApi;
    private ExProgressDialog mDialog;
    /**
     * Next page to request. startSearch resets it to 1 and each non-empty response adds one, so
     * after a first page and one successful pull it is 3.
     */
    private int mCurrentPage =1;
    private ImageView mCloseView;
    /**
     * Query of the last successful search. Editing the input without searching again does not
     * change which results are appended.
     */
    private String mSearchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);
        initTopBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still in flight through cancelAll before the activity goes away.
        if (mServerApi!=null) {
            mServerApi.cancelAll();
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mDialog!=null&&mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        mServerApi=new UserServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("查询中...");
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pulling stays off until a search returns at least one customer.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        View resultTipView = getLayoutInflater().inflate(R.layout.empty_search_customer, null);
        resultTipView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mResultText = (TextView) resultTipView.findViewById(R.id.no_result_text);
        ((ViewGroup) mListView.getParent()).addView(resultTipView);
        // The tip view was added to the list's parent and is set as the empty view, so it shows
        // whenever the adapter has no rows, including before the first search.
        mListView.setEmptyView(resultTipView);
        mListView.setOnItemClickListener(this);
        mAdapter = new SearchAdapter();
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh is used only for paging: a pull from the end calls loadMore.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * Appends the next page to the current results. The page is fetched for the text of the
     * search that produced them.
     */
    private void loadMore() {
        String searchName = mSearchName;
        // Before any successful search mSearchName is unset, so the refresh is simply ended and
        // the loading indicator does not stay up.
        if (!StringUtil.isEmpty(searchName)){
            mServerApi.searchCustom(AccountManager.getInstance().getUser(), mCurrentPage, searchName, new ApiListener<ArrayList<Custom>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                    // Ended first so the indicator stops whether or not the request failed.
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<Custom> customers = response.get();
                        if (customers != null && customers.size() > 0) {
                            SearchCustomer searchCustomer;
                            for (Custom customer : customers) {
                                searchCustomer = new SearchCustomer();
                                searchCustomer.setCustomerID(customer.userId);
                                // The display name is the remark when one is set, otherwise the
                                // user name, the same rule as in startSearch.
                                searchCustomer.setCustomerName(StringUtil.isEmpty(customer.remark)? customer.userName:customer.remark);
                                searchCustomer.setGroupName(customer.getGroupName());
                                searchCustomer.setUserLogo(customer.portrait);
                                mDatas.add(searchCustomer);
                            }
                            // The counter advances only when the page had rows, so an empty page
                            // is requested again on the next pull.
                            mCurrentPage=mCurrentPage+1;
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // An empty page leaves the pull mode unchanged, so the user can pull
                            // again and gets this message each time.
                            PPToast.show("没有更多了");
                        }
                    }
                }
            });
        }else{
            mListView.onRefreshComplete();
        }

    }

    private void initTopBar() {
        View topbarView = getLayoutInflater().inflate(R.layout.head_customer_search, null);
        mSearchButtonView = (TextView) topbarView.findViewById(R.id.search_button);
        mSearchButtonView.setOnClickListener(this);
        mSearchInputView = (EditText) topbarView.findViewById(R.id.search_input);
        mSearchInputView.requestFocus();
        // Input is limited to characters in the pattern's ranges: ASCII from space to 0x7F,
        // general punctuation, CJK symbols and punctuation, CJK unified ideographs, and halfwidth
        // and fullwidth forms.
        InputUtil.addFilter(mSearchInputView, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank text starts a search. Returning
                // true consumes every editor action either way.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtil.isEmpty(mSearchInputView.getText().toString().trim())) {
                        startSearch();
                    }
                }
                return true;
            }
        });
        mSearchInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows while there is any text, even whitespace only, because the
                // text is not trimmed here.
                if (!TextUtils.isEmpty(s)){
                    mCloseView.setVisibility(View.VISIBLE);
                }else{
                    mCloseView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCloseView = (ImageView) topbarView.findViewById(R.id.close_image);
        mCloseView.setOnClickListener(this);
        // Hidden at start because the input begins empty.
        mCloseView.setVisibility(View.GONE);
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setDisplayLeft(false);
        topbar.setBackgroundResource(R.color.white);
        topbar.setCenterView(topbarView);
    }

    private void startSearch() {
        // Without a login nothing is sent and no dialog appears.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        mDialog.show();
        mCurrentPage=1;
        // Held as final so the callback can store the exact text that was searched, even if the
        // input changes while the request runs.
        final String searchName = mSearchInputView.getText().toString().trim();
        mServerApi.searchCustom(AccountManager.getInstance().getUser(), mCurrentPage, searchName, new ApiListener<ArrayList<Custom>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Custom>> response) {
                mDialog.dismiss();
                // On error the dialog closes, but the list, the page counter and mSearchName keep
                // their previous values, and the keyboard stays up.
                if (!response.hasError()) {
                    ArrayList<Custom> customers = response.get();
                    // The new results replace the earlier list instead of extending it.
                    mDatas.clear();
                    mSearchName = searchName;
                    if (customers!=null&&customers.size()>0) {
                        SearchCustomer searchCustomer;
                        for (Custom customer : customers) {
                            searchCustomer=new SearchCustomer();
                            searchCustomer.setCustomerID(customer.userId);
                            searchCustomer.setCustomerName(StringUtil.isEmpty(customer.remark)? customer.userName:customer.remark);
                            searchCustomer.setGroupName(customer.getGroupName());
                            searchCustomer.setUserLogo(customer.portrait);
                            mDatas.add(searchCustomer);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Enables pulling at the end of the list, which fetches page 2 through
                        // loadMore.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mCurrentPage=mCurrentPage+1;
                    } else {
                        mAdapter.notifyDataSetChanged();
                        // With no rows the list shows the empty view. The message wraps the query
                        // in brackets and passes it to StringUtil.formatColor with a single blue
                        // color.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mResultText.setVisibility(View.VISIBLE);
                        Spanned result = StringUtil.formatColor("没有找到\"[" +searchName+ "]\"相关联系人", new int[]{getResources().getColor(R.color.blue)});
                        mResultText.setText(result);
                    }

                    // The keyboard is hidden and focus cleared only after a successful response,
                    // leaving the results in view.
                    DeviceUtil.hideKeyboard(CustomerSearchActivity.this);
                    mSearchInputView.clearFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's search_button closes the screen rather than searching. A search starts
            // only from the keyboard action.
            case R.id.search_button:
                DeviceUtil.hideKeyboard(this);
                finish();
                break;
            case R.id.close_image:
                // Clearing the text triggers onTextChanged, which also hides the icon.
                mSearchInputView.setText("");
                mSearchInputView.requestFocus();
                mCloseView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Each click is reported to analytics after it is handled, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 1 from the list position to index mDatas, treating position 1 as the first
        // customer, so tapping it reads mDatas.get(0).
        String customID = mDatas.get(position - 1).getCustomerID();
        startActivity(BuyerProfileActivity.getCustomerIntent(this, mDatas.get(position - 1).getCustomerName(), customID));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


    /**
     * Adapter over the activity's mDatas. Whoever changes mDatas must call notifyDataSetChanged,
     * as both search paths do.
     */
    private class SearchAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // convertView is null.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_search_customer, null);
                holder = new ViewHolder();
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
                holder.logo = (ImageView) convertView.findViewById(R.id.logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchCustomer searchCustomer = mDatas.get(position);
            //customName是原字符串，toSearch是要搜索的文字
            String customName = searchCustomer.getCustomerName();
            Spanned result ;
            if (!StringUtil.isEmpty(customName)) {
                // The highlight uses the current input text, not mSearchName, so it follows edits
                // made after the search. Each match is wrapped in brackets for formatColor; for
                // example, the name "Wang Li" with input "Li" becomes "Wang [Li]".
                String toSearch = mSearchInputView.getText().toString().trim();
                String replace = "[" + toSearch + "]";
                customName = customName.replace(toSearch, replace);
                //设置字符串中搜索的文字的颜色
                 result = StringUtil.formatColor(customName, new int[]{getResources().getColor(R.color.blue)});
                //textView设置显示
                holder.userName.setText(result);
            } else {
                holder.userName.setText("");
            }
            String customGroup = searchCustomer.getGroupName();
            if (!StringUtil.isEmpty(customGroup)) {
                String toSearch = mSearchInputView.getText().toString().trim();
                String replace = "[" + toSearch + "]";
                customGroup = customGroup.replace(toSearch, replace);
                // The group line gets the 分组： prefix after bracketing. A row with no group hides
                // the group view.
                customGroup = String.format("分组：%s", customGroup);
                //设置字符串中搜索的文字的颜色
                result = StringUtil.formatColor(customGroup, new int[]{getResources().getColor(R.color.blue)});
                //textView设置显示
                holder.groupName.setText(result);
                holder.groupName.setVisibility(View.VISIBLE);
            } else {
                holder.groupName.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(searchCustomer.getUserLogo())){
                Picasso.with(CustomerSearchActivity.this).load(searchCustomer.getUserLogo()).into(holder.logo);
            } else {
                // Cancelling keeps an earlier load on this recycled ImageView from later filling
                // in another customer's logo after it is cleared.
                Picasso.with(CustomerSearchActivity.this).cancelRequest(holder.logo);
                holder.logo.setImageDrawable(null);
            }
            return convertView;
        }

        class ViewHolder {
            TextView userName;
            TextView groupName;
            ImageView logo;
        }
    }
}
