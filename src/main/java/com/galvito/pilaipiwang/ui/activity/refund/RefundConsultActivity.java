/*
 * Shows one refund's negotiation history in a list. A header view holds the refund reason, amount,
 * buyer note, date and up to three evidence images. Below it are rows of refunded goods, followed
 * by consultation records fetched from the server. The RefundInfo arrives as a serializable intent
 * extra written by getIntent(Context, RefundInfo). onCreate reads it, builds the views and fills
 * the header and goods rows, then starts the request. Goods and consultation records share one
 * list, mData, and the adapter picks a row layout by the element's class.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundConsult;
import com.galvito.pilaipiwang.model.refund.RefundGoods;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RefundConsultActivity extends BaseActivity {

    private RefundInfo mRefundInfo;
    /**
     * Holds RefundGoods and RefundConsult objects together. setValue adds the goods first and
     * loadData appends the consultation records, so goods rows always come before record rows.
     */
    private ArrayList<Object> mData;
    /**
     * Intent extra key used both by the static getIntent factory and by onCreate to read the
     * RefundInfo back.
     */
    private static final String REFUND_INFO_DATA = "refund_info_data";
    private ListView mListView;
    private RefundConsultAdapter mAdapter;

    private RefundServerApi mServerApi;

    private static final int VIEW_TYPE_GOODS = 0;
    private static final int VIEW_TYPE_REFUND_INFO = 1;
    /**
     * Must match the number of distinct values getItemViewType can return, or ListView could hand
     * a row of the wrong layout to getView.
     */
    private static final int VIEW_TYP_COUNT = 2;

    private View mHeaderView;

    private View showRefundlayout;

    private TextView mCauseText;
    private TextView mRefundMoneyText;
    private TextView mBuyerMessage;
    private TextView mRefundGoodshint;

    private View mEvidenceLayout;
    private TextView mRefundDate;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ArrayList<PhotoModel> photos = new ArrayList<>();

    private TextView tvTitle;
    public RefundConsultActivity(){
        mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle srcBundle) {
        super.onCreate(srcBundle);

        setContentView(R.layout.activity_refund_consult);
        Topbar.createTopbar(this,"退款协商记录");

        mServerApi = new RefundServerApi(this);

        mAdapter = new RefundConsultAdapter();
        mRefundInfo = (RefundInfo)getIntent().getSerializableExtra(REFUND_INFO_DATA);


        initView();
        setValue();
        loadData();
    }

    private void initView(){
        mListView = (ListView)findViewById(R.id.refund_consult_list);
        // The header is inflated with no parent because the ListView itself attaches it as a
        // header row.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_buyer_launch_refund_apply,null);
        showRefundlayout = mHeaderView.findViewById(R.id.show_all_goods_layout);
        mCauseText = (TextView)mHeaderView.findViewById(R.id.refund_goods_cause_text);
        mRefundMoneyText = (TextView)mHeaderView.findViewById(R.id.refund_goods_money_text);
        mRefundGoodshint = (TextView)mHeaderView.findViewById(R.id.refund_goods_text);
        mBuyerMessage = (TextView)mHeaderView.findViewById(R.id.refund_goods_buyer_message);
        mEvidenceLayout = mHeaderView.findViewById(R.id.refund_info_image_layout);
        mRefundDate = (TextView)mHeaderView.findViewById(R.id.refund_consult_info_date);
        image1 = (ImageView)mHeaderView.findViewById(R.id.refund_info_image1);
        image2 = (ImageView)mHeaderView.findViewById(R.id.refund_info_image2);
        image3 = (ImageView)mHeaderView.findViewById(R.id.refund_info_image3);

        // The header takes the first list position, so adapter positions start after it.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);

        tvTitle = (TextView)findViewById(R.id.refund_consult_title);
        if (null != mRefundInfo) {
            // An apply type of 0 gives the buyer-initiated title. Any other value, including
            // unknown ones, gives the seller-initiated title. With no RefundInfo the title keeps
            // its layout text.
            if (mRefundInfo.getApplyType() == 0) {
                tvTitle.setText("买家发起退款申请");
            }else {
                tvTitle.setText("卖家发起退款申请");
            }
        }
    }

    private void setValue(){
        // Without a RefundInfo the header keeps its layout defaults and no goods rows are added.
        if (mRefundInfo == null){

            return;
        }

        mCauseText.setText(mRefundInfo.refundCause);
        mRefundMoneyText.setText(String.format("%s 元",mRefundInfo.refundMoney));
        mBuyerMessage.setText(mRefundInfo.buyerDesc);
        mRefundDate.setText(mRefundInfo.operationTime);

        // Header images are shown only when the refund has images and no per-goods evidence. When
        // per-goods evidence exists, the header image area is hidden and each goods row shows its
        // own evidence instead.
        if (mRefundInfo.hasImages()){
            HashMap<String, ArrayList<String>> goodsEvidences = mRefundInfo.getGoodsEvidences();
            if (goodsEvidences == null || goodsEvidences.size() <= 0){
                mEvidenceLayout.setVisibility(View.VISIBLE);
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                // Every image becomes a PhotoModel in photos, but only the first three get an
                // ImageView. For example, 5 images give 5 photos and show image1 to image3, while
                // 1 image shows image1 and leaves the other two hidden.
                for (int i = 0; i < mRefundInfo.images.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(mRefundInfo.images.get(i));
                    photos.add(photoModel);
                    if (i == 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this,image1,mRefundInfo.images.get(i));
                    } else if (i == 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this,image2,mRefundInfo.images.get(i));
                    }  else if (i == 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this,image3,mRefundInfo.images.get(i));
                    }
                }
            }else {
                mEvidenceLayout.setVisibility(View.GONE);
            }
        }else {
            mEvidenceLayout.setVisibility(View.GONE);
        }
        // When the refund has return images the hint is cleared. Otherwise it says the whole order
        // is refunded.
        if (mRefundInfo.hasReturnImages()){
            mRefundGoodshint.setText("");
        }else {
            mRefundGoodshint.setText("所有商品整单退款");
        }

        ArrayList<RefundGoods> refundGoodsArray = mRefundInfo.goodsSpec;
        // The goods section header is shown only when there is at least one goods item. The
        // adapter is not notified here because it reads mData directly on its next layout.
        if(refundGoodsArray != null && refundGoodsArray.size() != 0){
            showRefundlayout.setVisibility(View.VISIBLE);
            mData.addAll(refundGoodsArray);
        } else {
            showRefundlayout.setVisibility(View.GONE);
        }
    }

    /**
     * The key must stay equal to the one onCreate reads. This overload takes a Context and
     * RefundInfo, so it does not replace Activity.getIntent().
     */
    public static Intent getIntent(Context context,RefundInfo refundInfoData){
        Intent intent = new Intent(context,RefundConsultActivity.class);
        intent.putExtra(REFUND_INFO_DATA,refundInfoData);
        return intent;
    }

    private void loadData(){
        // With no RefundInfo there is no order or refund id to query, so nothing is loaded.
        if (mRefundInfo == null){
            return;
        }
        mServerApi.loadRefundConsult(mRefundInfo.orderId, mRefundInfo.getRefundId(), response -> {
            // An error reply is dropped silently, and the list keeps showing only the header and
            // goods.
            if (response.hasError()){
                return;
            }
            ArrayList<RefundConsult> arrayList = response.get();
            // Records are appended after the goods, and the adapter is refreshed only when at
            // least one record arrives.
            if (arrayList != null && arrayList.size() != 0){
                mData.addAll(arrayList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter over mData that gives each element its own row: goods rows use item_refund_goods and
     * consultation rows use item_refund_consult_type.
     */
    private class RefundConsultAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYP_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Any element that is not a RefundGoods is treated as a RefundConsult and will be cast
            // as one in getView.
            Object item = mData.get(position);
            if (item instanceof RefundGoods){
                return VIEW_TYPE_GOODS;
            }
            return VIEW_TYPE_REFUND_INFO;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Object item = getItem(i);
            int viewType = getItemViewType(i);

            ViewHolder holder;
            // A recycled convertView always has the same view type, because getViewTypeCount is 2.
            // Its holder therefore has the fields for this layout set, and the other type's fields
            // stay null.
            if (convertView == null){
                holder = new ViewHolder();
                if (viewType == VIEW_TYPE_GOODS){
                    convertView = LayoutInflater.from(RefundConsultActivity.this).inflate(R.layout.item_refund_goods,null,false);
                    holder.goodsDesc = (TextView)convertView.findViewById(R.id.good_desc);
                    holder.goodsNum = (TextView)convertView.findViewById(R.id.good_number);
                    holder.goodsSpec = (TextView)convertView.findViewById(R.id.good_spc);
                    holder.goodsImage = (ImageView)convertView.findViewById(R.id.good_logo);
                    holder.llGgoodsEvidence = (LinearLayout)convertView.findViewById(R.id.ll_goods_evidence);
                    holder.tvGoodsImageCount = (TextView)convertView.findViewById(R.id.tv_current_select_image_count);
                    holder.llVoucherDesc = (LinearLayout) convertView.findViewById(R.id.ll_voucher_desc);
                } else {
                    convertView = LayoutInflater.from(RefundConsultActivity.this).inflate(R.layout.item_refund_consult_type,null,false);
                    holder.refundLayout1 = convertView.findViewById(R.id.refund_consult_layout_1);
                    holder.refundLayout2 = convertView.findViewById(R.id.refund_consult_layout_2);
                    holder.refundLayout3 = convertView.findViewById(R.id.refund_consult_layout_3);
                    holder.descKey1 = (TextView)convertView.findViewById(R.id.refund_consult_key_1);
                    holder.descKey2 = (TextView)convertView.findViewById(R.id.refund_consult_key_2);
                    holder.descKey3 = (TextView)convertView.findViewById(R.id.refund_consult_key_3);
                    holder.descValue1 = (TextView)convertView.findViewById(R.id.refund_consult_value_1);
                    holder.descValue2 = (TextView)convertView.findViewById(R.id.refund_consult_value_2);
                    holder.descValue3 = (TextView)convertView.findViewById(R.id.refund_consult_value_3);
                    holder.refundDefault = (TextView)convertView.findViewById(R.id.refund_consult_default);
                    holder.dateView = (TextView)convertView.findViewById(R.id.refund_consult_date);
                    holder.titleView = (TextView)convertView.findViewById(R.id.refund_consult_title);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            if (viewType == VIEW_TYPE_GOODS){
                RefundGoods refundGoods = (RefundGoods) item;
                ImageUtils.loadImageWithGlide(RefundConsultActivity.this,holder.goodsImage,refundGoods.defaultImage.getImageSpec180());
                holder.goodsDesc.setText(refundGoods.description);
                holder.goodsNum.setText(refundGoods.total + "件");
                holder.goodsSpec.setText(refundGoods.spec);
                // Old evidence lists are removed first so that a recycled row does not pile up one
                // RecyclerView per bind.
                holder.llGgoodsEvidence.removeAllViews();
                ArrayList<String> goodsEvidence = refundGoods.getGoodsEvidence();
                if (goodsEvidence == null || goodsEvidence.size() <= 0){
                    holder.llVoucherDesc.setVisibility(View.GONE);
                    holder.llGgoodsEvidence.setVisibility(View.GONE);
                }else {
                    holder.llVoucherDesc.setVisibility(View.VISIBLE);
                    holder.llGgoodsEvidence.setVisibility(View.VISIBLE);
                    RefundDetailActivity.ImageFlawAdapter imageFlawAdapter1 = new RefundDetailActivity.ImageFlawAdapter(RefundConsultActivity.this, goodsEvidence);
                    // Shows the evidence count against the goods total. For example, 2 evidence
                    // images for a total of 3 shows "2/3".
                    holder.tvGoodsImageCount.setText(String.format("%s/%s", (goodsEvidence.size()), refundGoods.total));
                    LinearLayoutManager layoutManager4 = new LinearLayoutManager(RefundConsultActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    RecyclerView rv1 = new RecyclerView(RefundConsultActivity.this);
                    rv1.setLayoutManager(layoutManager4);
                    rv1.setAdapter(imageFlawAdapter1);
                    // The adapter is stored as the container's tag, which keeps it reachable from
                    // the row's view.
                    holder.llGgoodsEvidence.setTag(imageFlawAdapter1);
                    holder.llGgoodsEvidence.addView(rv1);
                    imageFlawAdapter1.notifyDataSetChanged();
                }

            }else {
                RefundConsult refundConsult = (RefundConsult)item;
                // The default text line is hidden when defaultConsult is null or empty.
                if (TextUtils.isEmpty(refundConsult.defaultConsult)){
                    holder.refundDefault.setVisibility(View.GONE);
                }else {
                    holder.refundDefault.setVisibility(View.VISIBLE);
                    holder.refundDefault.setText(refundConsult.defaultConsult);
                }
                convertView.setBackgroundColor(refundConsult.getBgColor());

                // All three key/value blocks are hidden on each bind, because a recycled row may
                // carry visibility from an earlier record.
                holder.refundLayout1.setVisibility(View.GONE);
                holder.refundLayout2.setVisibility(View.GONE);
                holder.refundLayout3.setVisibility(View.GONE);

                holder.descKey1.setVisibility(View.GONE);
                holder.descKey2.setVisibility(View.GONE);
                holder.descKey3.setVisibility(View.GONE);

                holder.dateView.setText(refundConsult.title.date);
                holder.titleView.setText(refundConsult.title.text);

                // all body values are joined into the first value line
                LinkedHashMap<String, String> linkedHashMap = refundConsult.body;
                // Each value is followed by a newline. For example, a body with values "a" and "b"
                // gives "a\nb\n". Only block 1 is made visible, and blocks 2 and 3 stay hidden.
                if(linkedHashMap != null && linkedHashMap.size() != 0){
                    String value1 = "";
                    for(Map.Entry<String,String> entry : linkedHashMap.entrySet()){
                        String key = entry.getKey();
                        value1 += entry.getValue() + "\n";
                        holder.refundLayout1.setVisibility(View.VISIBLE);
                    }
                    holder.descValue1.setText(value1);
                }

            }

            return convertView;
        }

        /**
         * Caches the child views of one row. Goods fields are set only for goods rows, and record
         * fields only for record rows.
         */
        private class ViewHolder{
            public TextView goodsDesc;
            public TextView goodsNum;
            public TextView goodsSpec;
            public ImageView goodsImage;

            public TextView refundDefault;
            public View refundLayout1;
            public TextView descKey1;
            public TextView descValue1;

            public View refundLayout2;
            public TextView descKey2;
            public TextView descValue2;

            public View refundLayout3;
            public TextView descKey3;
            public TextView descValue3;
            public TextView dateView;
            public TextView titleView;
            public LinearLayout llGgoodsEvidence;
            public LinearLayout llVoucherDesc;
            public TextView tvGoodsImageCount;
        }
    }
}
