/*
 * Collects a refund request for one order (a fixed reason, an amount, a contact phone, a
 * description and up to three evidence images), submits it, and then opens the refund detail
 * screen. onCreate reads the order id, builds the progress dialog and the views, and asks the
 * server whether a Bonus applies to the order; commit does nothing until that reply arrives
 * without error. commit validates the input into mRefundInfo, then either submits at once or
 * uploads the selected images first, with onAllSuccess attaching the uploaded keys and submitting.
 * mImageList, mUploadSuccess and isUploadComplete are shared by the picker result, the grid's
 * delete action and the upload, so changing the selection clears isUploadComplete.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.refund.SellerRefundInfo;
import com.galvito.pilaipiwang.model.upload.UploadTag;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.OrderReviewActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.util.UploadImage;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 申请退款
 */
public class RefundActivity extends BaseActivity {
    private EditText editRefundCause;
    private EditText refundMoney;
    private EditText refundDesc;
    private EditText refundPhone;
    private TextView isUserHb;
    private MyGridView imageGridView;
    private ExProgressDialog mDialog;
    private String causeReason = "";
    private String mMoney;
    private String mOrderId;
    private Bonus mBonus;
    private ArrayList<String> mImageList = new ArrayList<>();
    private ArrayList<String> mUploadSuccess = new ArrayList<>();
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Passed to startActivityForResult in addPictrue; onActivityResult does not compare it, so any
     * RESULT_OK result carrying a select_result list replaces the images.
     */
    private static final int REQUEST_CODE = 0x0001;
    private RefundServerApi mServerApi;
    /**
     * Gates commit: set only when the isUserHb request returns without error, so if there is no
     * user or the request fails, the submit button does nothing.
     */
    private boolean isLoadHbSuccess;
    /**
     * True after every image has uploaded; lets a later commit, for example after a failed
     * submission, skip uploading again.
     */
    private boolean isUploadComplete;
    /**
     * Built in commit and read later by sendGoodsApply and by the upload's onAllSuccess callback,
     * which run asynchronously.
     */
    private SellerRefundInfo mRefundInfo;
    private ImageAdapter mAdapter;
    private int refundCause;
    private static final String REFUND_CAUSE = "refund_cause";
    private static final String CAUSE_REASON = "cause_reason";
    private static final String REFUND_MONEY = "refund_money";
    private static final String ORDER_ID = "order_id";
    private static final String REFUND_PHONE = "refund_phone";
    // 类型(全额退款、部分退款)
    public static final int TYPE_REFUND_CAUSE_ERROR = 0;
    /**
     * Partial refund: the amount field stays editable and is checked against the order amount;
     * createRefundInfo maps it to returnType 1.
     */
    public static final int TYPE_REFUND_CAUSE_STOCKOUT = 1;
    /**
     * Caps both the picker's selection and the number of grid cells.
     */
    private static final int MAX_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_request_refund);
        getTopBar().setCenterContent("申请退款", true);

        // Read before isUserHb runs, because that request sends the order id.
        mOrderId = getIntent().getStringExtra(ORDER_ID);

        mServerApi = new RefundServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        initView();

        // Runs after initView because its response writes into the isUserHb TextView.
        isUserHb();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the OK button finishes the screen, and Cancel just
        // closes the dialog.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("是否放弃保存");
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, which is TYPE_REFUND_CAUSE_ERROR, the locked full-amount
        // case.
        refundCause = intent.getIntExtra(REFUND_CAUSE, 0);
        causeReason = intent.getStringExtra(CAUSE_REASON);
        mMoney = intent.getStringExtra(REFUND_MONEY);
        intent.getStringExtra(REFUND_PHONE);

        editRefundCause = (EditText) findViewById(R.id.buyer_request_refund_cause);
        refundMoney = (EditText) findViewById(R.id.buyer_request_refund_money);
        refundDesc = (EditText) findViewById(R.id.buyer_request_refund_desc);
        refundPhone = (EditText) findViewById(R.id.buyer_request_refund_phone);
        // Prefills the phone from the logged-in account when it has one; otherwise the field
        // starts blank.
        if (AccountManager.getInstance().getUser() != null &&
                !StringUtil.isEmpty(AccountManager.getInstance().getUser().getPhone())) {
            refundPhone.setText(AccountManager.getInstance().getUser().getPhone());
        }
        imageGridView = (MyGridView) findViewById(R.id.imageGridView);

        isUserHb = (TextView) findViewById(R.id.buyer_is_user_hb);

        findViewById(R.id.btn_buyer_refund_cause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        mAdapter = new ImageAdapter();
        // Deleting shifts the positions of later images, so the keys already uploaded are
        // discarded and the next commit uploads the whole list again.
        mAdapter.setListener(new OrderReviewActivity.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                mImageList.remove(position);
                mAdapter.notifyDataSetChanged();
                isUploadComplete = false;
                mUploadSuccess.clear();
            }
        });

        imageGridView.setAdapter(mAdapter);

        // Full refund: the field shows the amount plus a suffix, so the plain amount is kept in
        // the tag, and createRefundInfo reads the tag while the field is disabled. For example,
        // mMoney "25.00" displays "25.00 (不可修改)" with the tag "25.00".
        if (refundCause == TYPE_REFUND_CAUSE_ERROR) {
            editRefundCause.setText(causeReason);
            editRefundCause.setEnabled(false);

            refundMoney.setText(mMoney + " (不可修改)");
            refundMoney.setTag(mMoney);
            refundMoney.setEnabled(false);
        } else {
            // The reason arrives from the previous screen and is locked in both branches; only the
            // amount and phone hints differ here.
            editRefundCause.setText(causeReason);
            editRefundCause.setEnabled(false);

            refundMoney.setHint("请输入您和商家商议好的金额");
            refundPhone.setHint("填写手机号便于卖家联系你");
        }
    }

    /**
     * Packs the extras that onCreate and initView read back; causeType is expected to be one of
     * the TYPE_REFUND_CAUSE constants.
     */
    public static Intent getIntent(Context context, int causeType, String causeReason, String refundMoney, String phone,
                                   String orderId) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra(REFUND_CAUSE, causeType);
        intent.putExtra(CAUSE_REASON, causeReason);
        intent.putExtra(REFUND_MONEY, refundMoney);
        intent.putExtra(REFUND_PHONE, phone);
        intent.putExtra(ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The returned list replaces mImageList rather than extending it, because addPictrue
            // passes the current list as default_list. An empty or missing list leaves the current
            // images as they are.
            ArrayList<String> selectImages = data.getStringArrayListExtra("select_result");
            if (selectImages != null && selectImages.size() > 0) {
                mImageList.clear();
                mImageList.addAll(selectImages);
                mAdapter.notifyDataSetChanged();
                // 重新选择了图片，重新上传
                isUploadComplete = false;
            }
        }
    }

    /**
     * Returns null when there is no user or when a check fails (each failure shows a toast);
     * otherwise returns a filled SellerRefundInfo. The checks run in order, and only the first
     * failure is reported.
     */
    private SellerRefundInfo createRefundInfo() {
        SellerRefundInfo info = null;
        User user = mAccountManager.getUser();
        if (user != null) {
            String desc = refundDesc.getText().toString();
            String phone = refundPhone.getText().toString();
            String money;
            // The field is editable only in the partial case; the full case takes the amount from
            // the tag set in initView.
            if (refundMoney.isEnabled()) {
                money = refundMoney.getText().toString();
            } else {
                money = refundMoney.getTag().toString();
            }
            // An empty amount becomes "0" so that parsing succeeds; the later "must be greater
            // than zero" check then rejects it with its toast.
            if (TextUtils.isEmpty(money)) {
                money = "0";
            }
            float inputMoney;
            try {
                // Non-numeric input such as "12a" makes parsing fail, shows a toast and aborts.
                inputMoney = Float.valueOf(money);
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "请输入您和商家协议好的金额");
                return null;
            }
            // The input is compared with the order amount from the intent. With an order of 30, an
            // input of 35 is rejected as too large, 0 is rejected as not positive, and 30 passes.
            float goodsMoney = Float.valueOf(mMoney);

            if (inputMoney > goodsMoney) {
                ToastUtil.show(this, "您输入的金额不能大于订单金额");
            } else if (TextUtils.isEmpty(money)) {
                ToastUtil.show(this, "请输入您和商家协议好的金额");
            } else if (Double.parseDouble(money) <= 0) {
                ToastUtil.show(this, "退款金额必须大于零");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(this, "请填写手机号码便于卖家联系您");
            } else if (phone.length() != 11) {
                ToastUtil.show(this, "请填写正确的手机号码");
            } else if (TextUtils.isEmpty(desc)) {
                ToastUtil.show(this, "请填写说明理由");
            } else {
                info = new SellerRefundInfo();
                // Attaches keys only if an earlier upload already finished; otherwise onAllSuccess
                // attaches them once the pending upload completes.
                if (mUploadSuccess.size() != 0) {
                    info.setEvidence(mUploadSuccess);
                }

                // Without a Bonus the record id is sent as "0".
                if (mBonus == null) {
                    info.hbRecordId = "0";
                } else {
                    info.hbRecordId = mBonus.getHb_id();
                }

                info.orderId = mOrderId;
                info.phoneMob = refundPhone.getText().toString();
                info.returnAmount = money;
                info.returnReason = editRefundCause.getText().toString();

                info.returnIntro = desc;
                info.user = user;

                // returnType mirrors the cause type; any other cause value leaves returnType unset
                // here.
                if (refundCause == TYPE_REFUND_CAUSE_ERROR) {
                    info.returnType = 0;
                } else if (refundCause == TYPE_REFUND_CAUSE_STOCKOUT) {
                    info.returnType = 1;
                }

                if (mBonus != null) {
                    info.hbRecordId = mBonus.getHb_id();
                }
            }
        }
        return info;
    }

    /**
     * Wraps each selected path in an UploadTag keyed by its index, then uploads them. Callbacks
     * update the dialog's progress, collect each returned bucket in mUploadSuccess, and submit
     * once all have succeeded.
     */
    private void uploadImage() {
        final ArrayList<UploadTag> uploadPaths = new ArrayList<>();
        // Cleared first so that a repeated upload does not append duplicate keys.
        mUploadSuccess.clear();
        if (mImageList.size() != 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                UploadTag tag = new UploadTag(String.valueOf(i), mImageList.get(i));
                uploadPaths.add(tag);
            }
        }

        UploadImage uploadImage = new UploadImage(this, uploadPaths);
        uploadImage.setUser(com.galvito.pilaipiwang.AccountManager.getInstance().getUser());
        uploadImage.setUploadImageType("order");
        uploadImage.setListener(new UploadImage.OnUploadImageListener() {
            @Override
            public void onUploading(final int index) {
            }

            @Override
            public void onSuccess(final int index, final UploadTag uploadTag) {
                // Shows progress with a 1-based count; after the second of three images the text
                // reads "已经上传 2/3".
                mDialog.setMessage("已经上传 " + (index + 1) + "/" + uploadPaths.size());
                mDialog.show();

                mUploadSuccess.add(uploadTag.bucket);
            }

            @Override
            public void onError(final int index, final String path, Exception exception) {
                ToastUtil.show(RefundActivity.this, "您的网络有点慢，请稍后再试");
                mDialog.dismiss();
            }

            @Override
            public void onAllSuccess() {
                isUploadComplete = true;
                // mRefundInfo was built before the upload started, so the keys have to be attached
                // to it here before submitting.
                if (mRefundInfo != null && mUploadSuccess.size() != 0) {
                    mRefundInfo.setEvidence(mUploadSuccess);
                }
                sendGoodsApply();
            }
        });

        uploadImage.startUpload();
    }

    /**
     * Validates first; the dialog is shown only for valid input, and the request path depends on
     * whether there are images and whether they are already uploaded.
     */
    private void commit() {
        if (isLoadHbSuccess) {
            mRefundInfo = createRefundInfo();
            if (mRefundInfo != null) {
                mDialog.setMessage("加载中...");
                mDialog.show();
                // With no images, nothing is uploaded and the request goes out at once.
                if (mImageList.size() == 0) {
                    sendGoodsApply();
                } else {
                    if (isUploadComplete) {
                        sendGoodsApply();
                    } else {
                        uploadImage();
                    }
                }
            }
        }
    }

    private void sendGoodsApply() {
        // The dialog is dismissed whatever the result; only an error-free response with a non-null
        // body leaves this screen.
        mServerApi.sellerOrderApplyRefund(mRefundInfo, null, null, new ApiListener<RefundInfo>() {
            @Override
            public void onResponse(ApiResponse<RefundInfo> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    RefundInfo refundInfo = response.get();
                    if (refundInfo != null) {
                        Intent intent = RefundDetailActivity.getIntent(RefundActivity.this, mOrderId, false);

                        // If RefundDetailActivity is already in the task, the activities above it
                        // are cleared; this screen then finishes itself.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);

                        RefundActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Without a logged-in user no request is sent, and isLoadHbSuccess stays false.
     */
    private void isUserHb() {
        User user = mAccountManager.getUser();
        if (user != null) {
            mServerApi.isUserHb(user, mOrderId, new ApiListener<Bonus>() {
                @Override
                public void onResponse(ApiResponse<Bonus> response) {
                    if (!response.hasError()) {
                        mBonus = response.get();
                        // A null Bonus hides the notice; otherwise the notice shows the amount
                        // returned by getHb_money.
                        if (mBonus == null) {
                            isUserHb.setVisibility(View.GONE);
                        } else {
                            isUserHb.setVisibility(View.VISIBLE);
                            String hb = "申请退款将不会返还红包金额\n(您使用了" + mBonus.getHb_money() + "元的红包)";
                            isUserHb.setText(hb);
                        }
                        isLoadHbSuccess = true;
                    }
                }
            });
        }
    }

    /**
     * One cell per selected image plus a trailing "add" cell, until MAX_COUNT images fill every
     * cell.
     */
    private class ImageAdapter extends BaseAdapter {
        private OrderReviewActivity.OnDeleteListener listener;

        public void setListener(OrderReviewActivity.OnDeleteListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // With 0 images: 1 cell (add only); with 2: 3 cells (2 images plus add); with 3: 3
            // cells and no add cell.
            int count;
            if (mImageList.size() == 0) {
                count = 1;
            } else {
                if (mImageList.size() != MAX_COUNT) {
                    count = mImageList.size() + 1;
                } else {
                    count = MAX_COUNT;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call, so each cell's listeners and image are set up
            // from scratch.
            convertView = getLayoutInflater().inflate(R.layout.item_review_image, null);
            ImageView delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
            ImageView review_image = (ImageView) convertView.findViewById(R.id.review_image);

            delete_image.setVisibility(View.GONE);
            review_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addPictrue();
                        }
                    }
            );

            if (mImageList.size() != 0) {
                // A cell shows an image when the list is full or its position is before the end;
                // position == size is the add cell. With 2 images, positions 0 and 1 are images
                // and 2 is the add cell.
                if (mImageList.size() == MAX_COUNT || mImageList.size() != position) {
                    delete_image.setVisibility(View.VISIBLE);
                    if (mImageList.size() == MAX_COUNT) {
                        // Once the list is full, tapping an image does not open the picker; an
                        // image has to be deleted first.
                        review_image.setOnClickListener(null);
                    }

                    delete_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                        }
                    });

                    String path = mImageList.get(position);

                    Glide
                            .with(RefundActivity.this)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(review_image);
                } else {
                    delete_image.setVisibility(View.GONE);
                    review_image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
                }
            } else {
                delete_image.setVisibility(View.GONE);
                review_image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            }

            return convertView;
        }
    }

    /**
     * Opens the multi-image selector with the camera enabled and MAX_COUNT as the limit,
     * preselecting the current images so that the returned list is the complete selection.
     */
    private void addPictrue() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_COUNT);
        intent.putExtra("select_count_mode", 1);
        if (mImageList != null && mImageList.size() != 0) {
            intent.putExtra("default_list", mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }
}
