/*
 * Lets the user type an order search keyword, then pick which field to search it in, and opens a
 * result screen for that choice. Two boolean extras pick one of three modes: refund, buyer, or the
 * default seller mode. Refund wins when both are set. initTopBar fills mSearchTextList with the
 * field labels for the mode, and each keystroke hands the keyword and that list to the adapter.
 * Tapping a row reads the current text and starts the matching search screen.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SearchNewOrderAdapter;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.utils.InputUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

@BindSource("订单")
public class SearchNewOrderActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SearchNewOrderAdapter mAdapter;
    private SearchBarView mSearchBarView;
    /**
     * True when opened through getSearchIntentByBuyer; stays false if the extra is absent.
     */
    private boolean mSearchType;
    private boolean mRefundSearchType;
    /**
     * Field labels shown as rows. The list is built once in initTopBar and passed to the adapter
     * again on every keystroke, so row positions match these indexes.
     */
    private ArrayList<String> mSearchTextList = new ArrayList<>();
    private static final String PARAM_SEARCH_TYPE = "search_type";
    private static final String REFUND_SEARCH_TYPE = "refund_search_type";
    private TextView mCloseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersionBar();
        setContentView(R.layout.activity_search_neworder);

        Intent intent = getIntent();
        if (intent.hasExtra(PARAM_SEARCH_TYPE)) {
            mSearchType = intent.getBooleanExtra(PARAM_SEARCH_TYPE, false);
        }
        if (intent.hasExtra(REFUND_SEARCH_TYPE)) {
            mRefundSearchType = intent.getBooleanExtra(REFUND_SEARCH_TYPE, false);
        }

        // initView must run first because it creates mAdapter, which the text watcher registered
        // in initTopBar uses.
        initView();
        initTopBar();
    }

    public static Intent getSearchIntentByBuyer(Context context) {
        Intent intent = new Intent(context, SearchNewOrderActivity.class);
        intent.putExtra(PARAM_SEARCH_TYPE, true);
        return intent;
    }

    public static Intent getSearchRefundIntent(Context context, Boolean refundType) {
        Intent intent = new Intent(context, SearchNewOrderActivity.class);
        intent.putExtra(REFUND_SEARCH_TYPE, refundType);
        return intent;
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
        // The label order here fixes what each row position means in the item click handler below.
        if (mRefundSearchType) {
            mSearchBarView.setHint("买家名称/手机号/订单编号/物流编号");
            mSearchTextList.add("订单编号");
            mSearchTextList.add("买家名称");
            mSearchTextList.add("手机号");
            mSearchTextList.add("物流编号");
            mSearchTextList.add("买家寄回物流");
        } else if (mSearchType) {
            mSearchBarView.setHint("店铺名称/订单编号/物流编号");
            mSearchTextList.add("店铺名称");
            mSearchTextList.add("订单编号");
            mSearchTextList.add("物流编号");
        } else {
            mSearchBarView.setHint("买家名称/手机号/订单编号");
            mSearchTextList.add("买家名称");
            mSearchTextList.add("手机号");
            mSearchTextList.add("订单编号");
            mSearchTextList.add("物流编号");
            mSearchTextList.add("商品名称");
            mSearchTextList.add("收货人名称");
            mSearchTextList.add("货号");
            mSearchTextList.add("买家寄回物流");
        }
        // Accepts only printable ASCII, general punctuation, CJK symbols and punctuation, CJK
        // unified ideographs and fullwidth forms; the next filter caps input at 100 characters.
        InputUtil.addFilter(mSearchBarView.mEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        InputUtil.addFilter(mSearchBarView.mEditText, new InputFilter.LengthFilter(100));
        mSearchBarView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With 1 to 99 characters the rows show, and clearing the field empties the list.
                // At 100 characters, the cap set above, the list is left as it was and a toast is
                // shown instead.
                if (s.length() > 0 && s.length() < 100) {
                    mAdapter.setKeyword(s.toString());
                    mAdapter.setNewData(mSearchTextList);
                } else if (s.length() == 0) {
                    mAdapter.setNewData(null);
                } else {
                    PPToast.show("最多只能输入100个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycle_search_new_order);
        // Starts with no rows; rows appear only once text is typed.
        mAdapter = new SearchNewOrderAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemLister((o, pos) -> {

            // Read at click time, so it sees mSearchBarView as set in initTopBar and the text as
            // it is now.
            String keySearch = mSearchBarView.getText();
            int type;
            String nameStr = "";
            if (mRefundSearchType) {
                // Refund and buyer modes pass the row index plus one as the search kind, so the
                // first row becomes 1.
                startActivity(SearchSalerRefundListAcitivity.getTextIntent(SearchNewOrderActivity.this, keySearch, pos + 1));
            } else if (mSearchType) {
                startActivityForResult(BuyerSearchOrderActivity.getIntent(SearchNewOrderActivity.this, keySearch, pos + 1), 0);
            } else {
                // Default mode maps each row to a server search type and its label. For example,
                // row 4, the fifth label, sends type 7, and a position past the eight rows sends
                // type 0 with an empty label.
                switch (pos) {
                    case 0:
                        type = 4;
                        nameStr = "买家名称";
                        break;
                    case 1:
                        type = 5;
                        nameStr = "手机号";
                        break;
                    case 2:
                        type = 2;
                        nameStr = "订单编号";
                        break;
                    case 3:
                        type = 3;
                        nameStr = "物流编号";
                        break;
                    case 4:
                        type = 7;
                        nameStr = "商品名称";
                        break;
                    case 5:
                        type = 6;
                        nameStr = "收货人名称";
                        break;
                    case 6:
                        type = 8;
                        nameStr = "货号";
                        break;
                    case 7:
                        type = 9;
                        nameStr = "买家寄回物流";
                        break;
                    default:
                        type = 0;
                        break;
                }
                // The result screen is started for a result with request code 0, and it sets
                // RESULT_OK when the user backs out.
                startActivityForResult(SearchOrderSellerActivity.getIntent(SearchNewOrderActivity.this, keySearch, type, nameStr), 0);
            }
        });

    }
}
