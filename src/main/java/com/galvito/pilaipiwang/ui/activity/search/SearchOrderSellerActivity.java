/*
 * Shows seller orders matching one search, split across four status tabs, and puts the order count
 * for each status into the tab titles. onCreate reads the keyword, search type, label and goods id
 * from the intent and builds one fragment per tab from them. It then sets up the search bar and
 * requests the counts. The request is keyed by goods id when one was passed and by keyword and
 * search type otherwise, and the asynchronous reply rewrites the tab titles through getSaleNum.
 * loadOrderNumInfo repeats the request with an extra search key.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.SellerSearchOrderTotal;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.BaseTabFragmentAdapter;
import com.galvito.pilaipiwang.ui.fragment.search.SearchOrderSellerFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class SearchOrderSellerActivity extends BaseActivity {


    private static final String PARAM_GOODS_NAME = "param_goods_name";
    private static final String SEARCH_ITEM_POSITION = "position";
    private static final String SEARCH_KEY_CODE = "searchkey";
    private static final String PARAM_SEARCH_ITEM_HINT = "hint";
    private static final String PARAM_GOODS_ID = "param_goods_id";
    private ViewPager mOrderPager;
    private PagerSlidingTabStrip mPagerTab;
    /**
     * Initial tab titles; getSaleNum replaces the last three with versions that add a count on a
     * second line.
     */
    private String[] mTitles = {"全部", "待付款", "待发货", "待收货"};
    public String searchWord;
    public int mCurrentType;
    /**
     * Search type sent by the caller. SearchNewOrderActivity passes its mapped type through the
     * position extra, and it defaults to 0 when absent.
     */
    public int itemPosition;
    private HashMap<Integer, Fragment> mFragments = new HashMap<>();
    private ImageView mCloseView;
    private SearchBarView mSearchBarView;
    private String mHintStr;
    private InputMethodManager manager;
    /**
     * Static, so every instance shares it. getExtras overwrites it on each creation, and a null or
     * empty value selects the keyword request in getOrderNum.
     */
    public static String goodsId = "";
    private OkGoRequestUtil okGoRequestUtil=new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersionBar();
        setContentView(R.layout.activity_search_order_seller);
        // Extras must be read before initViews, which builds the fragments from searchWord and
        // itemPosition.
        getExtras();
        initViews();
        initTopBar();
        getOrderNum(this.searchWord, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the screen that started this one for a result.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    private void initTopBar() {
        findViewById(R.id.tv_topbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSearchBarView = findViewById(R.id.search_bar);
        if (!TextUtils.isEmpty(mHintStr)) {
            // When a label came with the intent, the bar shows it with the keyword and cannot be
            // edited; otherwise only the keyword appears as the hint.
            mSearchBarView.setHint(String.format("搜索%s：%s", this.mHintStr, this.searchWord));
            mSearchBarView.setEditTextEnable(false);
        } else {
            mSearchBarView.setHint(this.searchWord);
        }
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        InputUtil.addFilter(mSearchBarView.mEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        mSearchBarView.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the search action
                // does anything. Blank or whitespace-only text shows a toast, and anything else
                // hides the keyboard and calls startSearchEE.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (StringUtil.isEmpty(mSearchBarView.getText().trim())) {
                        PPToast.show("请输入搜索关键字");
                    } else {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);


                        startSearchEE();
                    }
                }
                return true;
            }
        });
        // Tapping the bar's text field closes this screen, as the close button does.
        mSearchBarView.mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected void startSearchEE() {

    }

    public static Intent getIntent(Context context, String keySearch, int pos, String nameStr) {
        Intent intent = new Intent(context, SearchOrderSellerActivity.class);
        intent.putExtra(SEARCH_KEY_CODE, keySearch);
        intent.putExtra(SEARCH_ITEM_POSITION, pos);
        intent.putExtra(PARAM_SEARCH_ITEM_HINT, nameStr);
        return intent;
    }

    public void loadOrderNumInfo(String searchkey) {

        // Sends the stored keyword along with the given key, so the choice between goods id and
        // keyword stays as in the first request.
        getOrderNum(this.searchWord, searchkey);
    }

    /**
     * Opens the search by goods id; no position extra is set, so itemPosition falls back to 0.
     */
    public static Intent getGoodsIdt(Context context, String id, String searchKey, String nameStr) {
        Intent intent = new Intent(context, SearchOrderSellerActivity.class);
        intent.putExtra(PARAM_GOODS_ID, id);
        intent.putExtra(SEARCH_KEY_CODE, searchKey);
        intent.putExtra(PARAM_SEARCH_ITEM_HINT, nameStr);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取当前搜索下的小项总数
     */
    public void getOrderNum(String word, String searchkey) {
        // With no signed-in user, no request is made and the tabs keep their plain titles.
        User user = AccountManager.getInstance().getUser();

        if (user == null) {
            return;
        }

        MapServerValue mapValue = new MapServerValue();
        if (!TextUtils.isEmpty(goodsId)) {
            mapValue.addValue(UserServerApi.createRequest6553(user, goodsId, searchkey));
        } else {
            mapValue.addValue(UserServerApi.createServerValue6552(user, word, itemPosition, searchkey));
        }

        // The reply arrives through a callback. The counts come from whichever of the two response
        // keys is present, and nothing changes if neither is.
        okGoRequestUtil.get(ApiURLConfig.storeUrl(),mapValue, rsp -> {
            if (rsp.hasError()) {
                PPToast.show(rsp.getErrorMessage());
            } else {
                HashMap<String, Object> dataMap = rsp.get();
                SellerSearchOrderTotal totalModel = null;
                if (dataMap.containsKey("6552")) {
                    totalModel = (SellerSearchOrderTotal) dataMap.get("6552");

                } else if (dataMap.containsKey("6553")) {
                    totalModel = (SellerSearchOrderTotal) dataMap.get("6553");
                }
                if (totalModel != null) {
                    getSaleNum(totalModel);
                }

            }
        });
    }

    /**
     * 获取销售各状态数量
     *
     */
    private void getSaleNum(SellerSearchOrderTotal totalModel) {
        if (totalModel != null) {
            // Each count goes on a second line in brackets, so a pending count of 3 gives the
            // second tab the title 待付款 followed by (3) below it.
            String[] tabTexts = {"全部",
                    "待付款" + "\n" + "(" + totalModel.getOrderPending() + ")", "待发货" + "\n" + "(" +
                    totalModel.getOrderAccepted() + ")", "待收货" + "\n" + "(" + totalModel.getOrderShipped() + ")"};
            mPagerTab.setTabTexts(tabTexts);
        } else {
            String[] tabTexts = {"全部",
                    "待付款" + "\n" + "(" + "0" + ")", "待发货" + "\n" + "(" + 0 + ")", "待收货" + "\n" + "(" + 0 + ")"};
            mPagerTab.setTabTexts(tabTexts);
        }
    }


    private void initViews() {


        // Tab index maps to an order status code: 0, 11, 20 and 30 for the four titles in order.
        // Each fragment also gets the keyword and search type.
        mFragments.put(0, SearchOrderSellerFragment.newInstance(0, this.searchWord, this.itemPosition));
        mFragments.put(1, SearchOrderSellerFragment.newInstance(11, this.searchWord, this.itemPosition));
        mFragments.put(2, SearchOrderSellerFragment.newInstance(20, this.searchWord, this.itemPosition));
        mFragments.put(3, SearchOrderSellerFragment.newInstance(30, this.searchWord, this.itemPosition));

        mOrderPager = findViewById(R.id.pager_search_seller);
        // A limit above the page count keeps all four fragments alive when switching tabs.
        mOrderPager.setOffscreenPageLimit(5);
        BaseTabFragmentAdapter fragmentAdapter = new BaseTabFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mOrderPager.setAdapter(fragmentAdapter);
        mPagerTab = findViewById(R.id.pager_sliding_tab_search_seller);
        mPagerTab.setViewPager(mOrderPager);

        // Assumes the tab strip's first child is the row of tab TextViews, and shrinks each one to
        // 12sp.
        LinearLayout subChild = (LinearLayout) mPagerTab.getChildAt(0);

        for (int m = 0; m < subChild.getChildCount(); m++) {
            TextView textView = (TextView) subChild.getChildAt(m);
            textView.setTextSize(12);
        }

    }

    private void getExtras() {
        this.searchWord = getIntent().getStringExtra(SEARCH_KEY_CODE);
        this.itemPosition = getIntent().getIntExtra(SEARCH_ITEM_POSITION, 0);
        this.mHintStr = getIntent().getStringExtra(PARAM_SEARCH_ITEM_HINT);
        this.goodsId = getIntent().getStringExtra(PARAM_GOODS_ID);
    }
}
