/*
 * Shows the seller's shipping-entry screen, which hosts either SendSignalFragment or
 * FreightFragment under a two-tab IndicatorView. The static Intent builders pack order, return,
 * refund and invoice extras. onCreate builds the views and the handler, then getExtraData reads
 * those extras, picks the starting fragment and title, and, when an invoice number is present,
 * schedules a delayed tab switch. Tab taps set mIndex and go through switchFragmentByIndex into
 * switchFragment. switchFragment hides every fragment, reuses or creates the target by its
 * class-name tag, and hands a new fragment the values read from the intent.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.FreightFragment;
import com.galvito.pilaipiwang.ui.fragment.SendSignalFragment;
import com.galvito.pilaipiwang.ui.view.IndicatorView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SendSignalActivity extends BaseActivity {
    private String mOrderId;
    private String mReturnId;
    private Topbar topBar;

    private static final String PARAM_REFUND_DETAIL="refund_detail";
    public static final String PARAM_IS_EDIT = "is_edit";
    public static final String PARAM_IS_SALER = "is_saler";
    public boolean isRefund;
    private String invoiceName;
    /**
     * getStringExtra returns null when an extra is absent, so these empty-string defaults hold
     * only until getExtraData runs with an intent that lacks the invoice fields.
     */
    private String invoiceNo = "";
    private String invoiceCode = "";
    private String invoiceImage;
    /**
     * Though boxed, isSaler and isEdit are filled by getBooleanExtra with a false default, so
     * after getExtraData they are never null.
     */
    public Boolean isSaler;
    public Boolean isEdit;
    private String invoiceId;
    private String mPackageId;

    private static final String P_IS_REFUND="is_refund";
    public RefundInfo refundInfo;

    private static final String ACTIVITY_TAG = "activity_tag";

    public static final String KEY_RETURN_ID = "return_id";

    private static final String P_ORDER_ID = "order_id";

    private int mIndex = 0;
    private IndicatorView mIndicatorView;
    private MyHandler myHandler;
    /**
     * Filled from the "order_ids" extra and passed whole to every newly created fragment; when it
     * holds exactly one id, that id also becomes mOrderId.
     */
    private ArrayList<String> orderIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_signal);

        topBar = Topbar.createTopbar(this, "发货");

        // initView must run before getExtraData, because getExtraData posts to myHandler, which
        // initView creates.
        initView();

        getExtraData();
    }

    /**
     * The starting screen follows the invoice extras. With no invoice number it opens
     * SendSignalFragment. With a number and no image it sets the "修改物流" title, opens
     * SendSignalFragment and selects tab 0 after 500 ms. With both a number and an image it opens
     * FreightFragment and selects tab 1.
     */
    private void getExtraData() {
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra(P_ORDER_ID);
        mReturnId= intent.getStringExtra(KEY_RETURN_ID);
        mPackageId = intent.getStringExtra("package_id");
        invoiceId = intent.getStringExtra("invoice_id");
        invoiceName = intent.getStringExtra("invoiceName");
        invoiceNo = intent.getStringExtra("invoiceNo");
        invoiceImage = intent.getStringExtra("invoice_image");
        invoiceCode = intent.getStringExtra("invoiceCode");
        isRefund  = intent.getBooleanExtra(P_IS_REFUND, false);
        isSaler = intent.getBooleanExtra(PARAM_IS_SALER, false);
        isEdit = intent.getBooleanExtra(PARAM_IS_EDIT, false);
        // refundInfo stays null unless the launching intent carried the refund_detail extra, which
        // only the RefundInfo-based getIntent adds.
        if(intent.hasExtra(PARAM_REFUND_DETAIL)) refundInfo = (RefundInfo) intent.getSerializableExtra(PARAM_REFUND_DETAIL);
        if (intent.hasExtra("order_ids")){
            ArrayList<String> orders = (ArrayList<String>) intent.getSerializableExtra("order_ids");
            orderIds.addAll(orders);
            // For a list such as ["A"], mOrderId becomes "A". For ["A","B"], mOrderId keeps
            // whatever P_ORDER_ID held, which is null when the list-based getIntent was used.
            if (orders.size() == 1){
                mOrderId = orders.get(0);
            }
        }
        if (StringUtil.isEmpty(invoiceNo)) {
            switchFragment(SendSignalFragment.class);
        } else {
            topBar.setCenterContent("修改物流");
            if (StringUtil.isEmpty(invoiceImage)) {
                // The message's what value is the tab index that MyHandler passes to
                // IndicatorView.switchOption. The 500 ms delay runs that switch after onCreate has
                // finished.
                myHandler.sendEmptyMessageDelayed(0, 500);
                switchFragment(SendSignalFragment.class);
            } else {
                myHandler.sendEmptyMessageDelayed(1, 500);
                switchFragment(FreightFragment.class);
            }
        }
        // This check runs after the invoice branch, so for the "无忧换货" tag its title replaces
        // "修改物流".
        mActivityTag = intent.getStringExtra(ACTIVITY_TAG);
        if ("无忧换货".equals(mActivityTag)) {
            topBar.setCenterContent("填写物流");
        }
    }
    @Deprecated

    public static Intent getIntent(Context c, String orderId, String invoiceName, String invoiceNo, String invoiceCode) {
        Intent intent = new Intent(c, SendSignalActivity.class);
        intent.putExtra(P_ORDER_ID, orderId);
        intent.putExtra("invoiceName", invoiceName);
        intent.putExtra("invoiceNo", invoiceNo);
        intent.putExtra("invoiceCode", invoiceCode);
        return intent;
    }
    @Deprecated

    public static Intent getFrieghtIntent(Context c, String orderId, String invoiceImage, String invoiceName, String invoiceNo) {
        Intent intent = new Intent(c, SendSignalActivity.class);
        intent.putExtra(P_ORDER_ID, orderId);
        intent.putExtra("invoice_image", invoiceImage);
        intent.putExtra("invoiceName", invoiceName);
        intent.putExtra("invoiceNo", invoiceNo);
        return intent;
    }

    /**
     * Carries no invoice number, so the screen opens on SendSignalFragment. The activityTag
     * changes the title only when it equals "无忧换货".
     */
    public static Intent getExchangeIntent(Context c, String activityTag, String orderId, String returnId) {
        Intent intent = new Intent(c, SendSignalActivity.class);
        intent.putExtra(ACTIVITY_TAG, activityTag);
        intent.putExtra(P_ORDER_ID, orderId);
        intent.putExtra(KEY_RETURN_ID, returnId);
        return intent;
    }

    public String mActivityTag = "";

    /**
     * The labels are added in tab order, so index 0 is the first label and 1 the second. This
     * matches switchFragmentByIndex and the delayed handler messages.
     */
    private void initView() {
        mIndicatorView = (IndicatorView) findViewById(R.id.send_indicator_view);
        myHandler = new MyHandler(this, mIndicatorView);
        ArrayList<String> items = new ArrayList<>();
        items.add("快递");
        items.add("货运");
        mIndicatorView.setShowText(items);
        mIndicatorView.setListener(new IndicatorView.SwitchInditorListener() {
            @Override
            public void indicatorOption(int index) {
                mIndex = index;
                switchFragmentByIndex();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Index 0 opens SendSignalFragment and 1 opens FreightFragment. Any other index leaves the
     * current fragment shown.
     */
    private void switchFragmentByIndex() {
        switch (mIndex) {
            case 0:
                switchFragment(SendSignalFragment.class);
                break;
            case 1:
                switchFragment(FreightFragment.class);
            default:
                break;
        }
    }

    /**
     * The handler is static and holds the activity through a WeakReference, so a queued delayed
     * message does not keep the activity alive. Once the activity is collected, messages are
     * ignored.
     */
    private static class MyHandler extends Handler{

        private WeakReference<Activity> mActivity;
        private IndicatorView mIndicatorView;

        public MyHandler(Activity activity , IndicatorView indicatorView){
            mActivity = new WeakReference<Activity>(activity);
            mIndicatorView = indicatorView;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null){
                int index = msg.what;
                mIndicatorView.switchOption(index);
            }
        }
    }

    private List<Fragment> getFragments(FragmentManager fm) {
        return fm.getFragments();
    }

    /**
     * The tag is the class name, so each fragment class is added at most once and later calls only
     * show it. Arguments are set only at creation, so field values that change afterwards never
     * reach an existing instance. commitAllowingStateLoss lets the commit go through even after
     * the activity has saved its state.
     */
    public void switchFragment(Class<?> to) {
        String tag = to.getName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> fragments = getFragments(fm);
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ft.hide(fragment);
            }
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // Fragment.instantiate creates the class named by the tag through its public
            // no-argument constructor.
            fragment = Fragment.instantiate(this, tag);
            Bundle data = new Bundle();
            data.putString(P_ORDER_ID, mOrderId);
            if (!StringUtil.isEmpty("invoiceNo")) {
                data.putString("invoice_image", invoiceImage);
                data.putString("invoiceName", invoiceName);
                data.putString("invoice_id", invoiceId);
                data.putString("invoiceNo", invoiceNo);
                data.putString("invoiceCode", invoiceCode);
                data.putString("package_id", mPackageId);
                data.putString(KEY_RETURN_ID, mReturnId);
                data.putSerializable("order_ids",orderIds);
            }

            fragment.setArguments(data);

            ft.add(R.id.content, fragment, tag);
        } else {
            ft.show(fragment);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Passes no RefundInfo and isRefund false, so only the order id and the two flags reach the
     * intent.
     */
    public static Intent getIntent(Context c,String orderId,boolean isSaler,boolean isEdit){
        return getIntent(c,orderId,null,false,isSaler,isEdit);
    }

    /**
     * Builds a RefundInfo holding just the return id and marks the launch as a refund.
     */
    public static Intent getIntent(Context c,String orderId,String returnId,boolean isSaler,boolean isEdit){
        RefundInfo refundInfo=new RefundInfo();
        refundInfo.setRefundId(returnId);
        return getIntent(c,orderId,refundInfo,true,isSaler,isEdit);
    }


    /**
     * Each invoice extra is added only when non-empty, so getExtraData reads null for the missing
     * ones. The whole RefundInfo is also serialized under refund_detail, where getExtraData reads
     * it into refundInfo.
     */
    public static Intent getIntent(Context c, String orderId,RefundInfo info,boolean isRefund,boolean isSaler,boolean isEdit) {
        Intent intent = new Intent(c, SendSignalActivity.class);
        intent.putExtra(P_ORDER_ID, orderId);
        intent.putExtra(P_IS_REFUND,isRefund);
        intent.putExtra(PARAM_IS_SALER,isSaler);
        intent.putExtra(PARAM_IS_EDIT, isEdit);
        if(info!=null){
            intent.putExtra(KEY_RETURN_ID, info.getRefundId());
            if(!TextUtils.isEmpty(info.invoiceCode))intent.putExtra("invoiceCode", info.invoiceCode);
            if(!TextUtils.isEmpty(info.invoiceName))intent.putExtra("invoiceName", info.invoiceName);
            if(!TextUtils.isEmpty(info.invoiceNo))intent.putExtra("invoiceNo", info.invoiceNo);
            if(!TextUtils.isEmpty(info.invoiceProof))intent.putExtra("invoice_image", info.invoiceProof);
            intent.putExtra(PARAM_REFUND_DETAIL,info);
        }
        return intent;
    }
    /**
     * Sets no P_ORDER_ID, so mOrderId gets a value only when the list holds exactly one id.
     */
    public static final  Intent getIntent(Context context, ArrayList<String> orderIds , boolean isRefund) {
        Intent intent = new Intent(context, SendSignalActivity.class);
        intent.putExtra("order_ids",orderIds);
        intent.putExtra(P_IS_REFUND,isRefund);
        return intent;
    }

}
