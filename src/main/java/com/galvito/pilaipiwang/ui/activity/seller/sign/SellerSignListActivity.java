/*
 * Shows a paged list of the current store's sign records and lets the user open a record's detail
 * or start signing a pending one. initView wires the list, refresh layout and adapter, then calls
 * loadData. onRefresh resets mPage to 0, while onLoadMore keeps the current page, so loadData uses
 * mPage both for the request offset and to choose between replacing and appending rows. Tapping a
 * pending record first fetches agreement links through getStoreSignAgreementBean, and only a
 * non-null result reaches toSign, whose dialog leads to the web signing route.
 */
package com.galvito.pilaipiwang.ui.activity.seller.sign;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter;
import com.galvito.pilaipiwang.model.seller.SellerSign;
import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;
import com.galvito.pilaipiwang.net.java.JavaCallbackManager;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.shop.SignDetailActivity;
import com.galvito.pilaipiwang.ui.dialog.agreement.SignAgreementDialog;
import com.galvito.pilaipiwang.ui.fragment.seller.ISignAgreementListener;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class SellerSignListActivity extends PPBaseActivity implements OnRefreshLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SignAdapter mAdapter;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private SmartRefreshLayout mRefreshLayout;
    private boolean status;
    /**
     * Taken from the ACCOUNT_TYPE boolean extra in initView and stays false when no intent is
     * present.
     */
    private boolean type = false;
    /**
     * Intent extra key for the boolean read into type.
     */
    public static String ACCOUNT_TYPE = "account_type";


    @Override
    public void initView() {
        getMImmersionBar();
        if (getIntent() != null) {
            type = getIntent().getBooleanExtra(ACCOUNT_TYPE, false);
        }
        mRecyclerView = findViewById(R.id.recyclerview);
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mRefreshLayout = findViewById(R.id.refreshlayout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The loading layout stays visible until the first loadData response swaps it for content,
        // empty or error.
        mMultiStatusLayout.showLoadingLayout();
        mAdapter = new SignAdapter();
        mRecyclerView.setAdapter(mAdapter);
        loadData();

        mAdapter.setOnItemClickListener((quickAdapter, view, position) -> {
            SellerSign sign = mAdapter.getData().get(position);
            if (sign != null) {
                // A true status is the case the adapter labels as pending, so these records go
                // into the signing flow instead of the detail screen.
                if (sign.getStatus()) {
                    // The callback runs only after the agreement query succeeds with a non-null
                    // model, so a failed query shows a toast and no dialog.
                    getStoreSignAgreementBean(new ISignAgreementListener() {
                        @Override
                        public void onCallback(StoreSignAgreementModel model) {
                            toSign(sign, model);
                        }
                    });
                } else {
                    // Records already signed or terminated open the detail screen by their id.
                    startActivity(SignDetailActivity.getSingId(this, sign.getId()));
                }
            }
        });
    }

    /**
     * Zero-based page index, advanced only after a non-empty page has been added to the adapter.
     */
    private int mPage = 0;
    /**
     * Page size. For example, mPage 2 gives offset 20 with limit 10.
     */
    private static final int limit = 10;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_seller_sign_list;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 0 makes the next response replace the adapter data instead of
        // appending to it.
        mPage = 0;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // No reset here, so the request continues from the page counter left by the last non-empty
        // load.
        loadData();
    }

    /**
     * Row adapter that starts with null data. Rows arrive only through setNewData or addData in
     * loadData.
     */
    private class SignAdapter extends BaseSingleAdapter<SellerSign> {
        public SignAdapter() {
            super(R.layout.item_seller_sign_list, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SellerSign item) {
            PUIRoundTextView signType = helper.getView(R.id.tv_sign_type);
            TextView signName = helper.getView(R.id.tv_sign_name);
            TextView signDate = helper.getView(R.id.tv_sign_date);
            // An empty name falls back to the same fixed title that toSign uses in its dialog
            // message.
            if (TextUtils.isEmpty(item.getSignName())) {
                signName.setText("开店协议");
            } else {
                signName.setText(item.getSignName());
            }
            signDate.setText(item.getSignTime());
            if (item != null) {
                // Three visual states: pending when status is true, then valid or terminated by
                // isValid. Each state sets a matching background and text colour, and the date is
                // shown only for non-pending rows.
                if (item.getStatus()) {
                    signType.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_P11_1CFF2727));
                    signType.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_FF2727));
                    signType.setText("待签约");
                    signDate.setVisibility(View.GONE);
                } else {
                    signDate.setVisibility(View.VISIBLE);
                    if (item.isValid()) {
                        signType.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_P11_1C19B360));
                        signType.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_19B360));
                        signType.setText("有效");
                    } else {
                        signType.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_E1E1E1));
                        signType.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_333333));
                        signType.setText("终止");
                    }
                }
            }


        }
    }


    /**
     * Returns without a request when no user is logged in. Otherwise it asks for one page of sign
     * records for the user's store.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        PPRequest request = new PPRequest();
        // The TypeToken tells the response parser to build an ArrayList of SellerSign for this URL
        // key.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.STORE_GETSIGNLIST, new TypeToken<ArrayList<SellerSign>>() {
        }.getType());
        param.method(PPParamSet.Method.GET);
        param.put("storeId", user.getStoreId());
        param.put("pointer.offset", mPage * limit);
        param.put("pointer.limit", limit);
        request.excute(new PPParamSet(param), response -> {
            // Content is shown first, and the branches below may replace it with error or empty
            // layouts.
            mMultiStatusLayout.showContentLayout();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                mMultiStatusLayout.showErrorLayout();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            } else {
                ArrayList<SellerSign> signList = (ArrayList<SellerSign>) response.getData(JavaUrl.STORE_GETSIGNLIST);
                // An empty first page shows the empty state. An empty later page marks the list as
                // having no more data, and mPage is not advanced.
                if (ArrayUtil.isEmpty(signList)) {
                    if (mPage == 0) {
                        mMultiStatusLayout.showEmptyLayout();
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (mPage == 0) {
                        mAdapter.setNewData(signList);
                    } else {
                        mAdapter.addData(signList);
                    }
                    // The counter moves only after rows are added, so an error or empty page
                    // leaves the same offset for the next attempt.
                    mPage++;
                }
                setRefreshState();
            }
        });
    }

    /**
     * Ends both refresh and load-more indicators whichever gesture started the load. The final
     * layout then follows the adapter's row count, not the size of the last page.
     */
    private void setRefreshState() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        if (mAdapter.getData().size() > 0) {
            mMultiStatusLayout.showContentLayout();
        } else {
            mMultiStatusLayout.showEmptyLayout();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the store's sign-agreement data. The listener is called only on success with a
     * non-null model, and errors surface only as a toast.
     */
    private void getStoreSignAgreementBean(ISignAgreementListener listener) {
        PPRequest request = new PPRequest();
        PPParamSet.Param param = JavaCallbackManager.createQueryStoreSignAgreementParam();
        request.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                StoreSignAgreementModel model = (StoreSignAgreementModel) response.getData(JavaUrl.STORE_SIGN_AGREEMENT);
                if (model != null) {
                    listener.onCallback(model);
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it.
     */
    final void toSign(SellerSign sign, StoreSignAgreementModel model) {
        String signName = "开店协议";
        if (!TextUtils.isEmpty(sign.getSignName())) {
            signName = sign.getSignName();
        }
        SignAgreementDialog dialog = new SignAgreementDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTvMessage("尊敬的用户, 在继续店铺经营前, 我们邀请您签署协议" + signName);
        // The agreement links shown in the dialog come from the model fetched just before.
        dialog.setTvAgreementLinks(model.getLinkList());
        dialog.tvToBuyer.setText("关闭");
        dialog.show();
        // The first listener only closes the dialog. The second one requires the agreement
        // checkbox before it dismisses the dialog and navigates.
        dialog.setListener(v -> dialog.dismiss(), v -> {
            if (!dialog.cbSelectItem.isChecked()) {
                PPToast.show("请先同意协议签署");
                return;
            }
            dialog.dismiss();
            // The signing page URL joins the sign-store base URL with this record's signType and
            // is opened through the ARouter "/web/detail" route.
            String url = ApiURLConfig.getSignStoreUrl() + "/auth?signType=" + sign.signType;
            ARouter.getInstance().build("/web/detail")
                    .withString("url", url)
                    .navigation();
        });
    }
}
