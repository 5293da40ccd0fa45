/*
 * Shows a shipment's carrier name, waybill number and a proof image, all passed in as Intent
 * extras. getFrieghtIntent builds the launch Intent, onCreate reads every extra, and loadInfo then
 * fills the header and swaps the tracking list for the proof layout. Tapping the proof image opens
 * a full-screen preview of that one image, and the copy button puts the waybill number on the
 * clipboard. An inner adapter can render tracking entries from mLogistics, numbering them in
 * descending order and highlighting the first row.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Logistics;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by getFrieghtIntent and onCreate. getFrieghtIntent writes only the image,
     * name and number keys, so the other fields stay null unless a caller adds those extras
     * itself.
     */
    private static final String INVOICE_NAME = "invoiceName";
    private static final String INVOICE_CODE = "invoiceCode";
    private static final String INVOICE_NO = "invoiceNo";
    private static final String INVOICE_URL = "invoice_url";
    private static final String INVOICE_IMAGE = "invoice_image";
    private static final String INVOICE_OTHER = "invoice_other";
    private static final String INVOICE_ERROR = "invoice_error";

    private String invoiceName;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceUrl;
    private String invoiceImage;
    private String invoiceOther;
    private String invoiceError;

    private LogistcsAdapter mAdapter;
    private ListView mListView;

    private TextView expressageName, expressageStatus, expressageCode;
    private TextView logistics_expressage_code_name;
    private TextView logisticsInfo;
    /**
     * Source of the tracking rows for the adapter and setValue. While it is null the adapter
     * reports zero rows.
     */
    private Logistics mLogistics;
    private ExProgressDialog mDialog;
    private TextView error_message;
    private RelativeLayout proof_layout;
    private LinearLayout other_company_layout;
    private ImageView proof_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadInfo, because loadInfo writes into the views it looks up.
        // The extras are read in between so loadInfo sees the passed values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_info);
        initTopBar();
        initViews();
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("查询中...");
        invoiceName = getIntent().getStringExtra(INVOICE_NAME);
        invoiceCode = getIntent().getStringExtra(INVOICE_CODE);
        invoiceNo = getIntent().getStringExtra(INVOICE_NO);
        invoiceUrl = getIntent().getStringExtra(INVOICE_URL);
        invoiceImage = getIntent().getStringExtra(INVOICE_IMAGE);
        invoiceOther = getIntent().getStringExtra(INVOICE_OTHER);
        invoiceError = getIntent().getStringExtra(INVOICE_ERROR);
        loadInfo();
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setBackgroundColor(getResources().getColor(R.color.white));
        topbar.setCenterContent("物流信息");
    }

    /**
     * The image URL, carrier name and waybill number given here are the values loadInfo shows and
     * the copy and preview clicks use.
     */
    public static Intent getFrieghtIntent(Context context,String image,String invoiceName,String invoiceNo){
        Intent intent = new Intent(context,LogisticsInfoActivity.class);
        intent.putExtra(INVOICE_IMAGE,image);
        intent.putExtra(INVOICE_NAME,invoiceName);
        intent.putExtra(INVOICE_NO,invoiceNo);
        return intent;
    }

    private void initViews() {
        // The adapter is attached before any data exists; its getCount returns 0 until mLogistics
        // is set.
        mAdapter = new LogistcsAdapter();
        mListView = (ListView) findViewById(R.id.logistics_info_list);
        mListView.setAdapter(mAdapter);
        expressageName = (TextView) findViewById(R.id.logistics_expressage_name);
        expressageStatus = (TextView) findViewById(R.id.logistics_expressage_status);
        expressageCode = (TextView) findViewById(R.id.logistics_expressage_code);
        logisticsInfo = (TextView) findViewById(R.id.logistics_text_info);
        logistics_expressage_code_name = findViewById(R.id.logistics_expressage_code_name);
        proof_image = findViewById(R.id.proof_image);
        proof_layout = findViewById(R.id.proof_layout);
        other_company_layout = findViewById(R.id.other_company_layout);
        findViewById(R.id.copy_no).setOnClickListener(this);
        error_message = findViewById(R.id.error_message);
    }

    /**
     * Sets the labels to the waybill-number and waybill-proof captions. It hides the tracking list
     * and shows the proof layout, so this screen displays the proof image rather than tracking
     * rows.
     */
    private void loadInfo() {
        expressageName.setText(invoiceName);
        expressageCode.setText(invoiceNo);
        logistics_expressage_code_name.setText("运单编号");
        logisticsInfo.setText("运单凭证");
        mListView.setVisibility(View.GONE);
        proof_layout.setVisibility(View.VISIBLE);

        // Picasso runs only for a non-empty URL, showing the placeholder until the download
        // finishes. With no URL the ImageView keeps whatever the layout gives it.
        if(invoiceImage!=null&&!invoiceImage.isEmpty())
            Picasso.with(this).load(invoiceImage).placeholder(R.drawable.default_image_pp).into(proof_image);
        // The listener is attached whether or not an image URL was passed.
        proof_image.setOnClickListener(this);
    }

    /**
     * Needs mLogistics to be non-null, because it reads the current status and number from it
     * before asking the list to redraw.
     */
    private void setValue() {
        expressageName.setText(invoiceName);
        expressageStatus.setText(mLogistics.getCureentStatus());
        expressageCode.setText(mLogistics.getNu());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_no:
                // An empty or missing number does nothing: there is no copy, no toast and no
                // analytics event.
                if (!StringUtil.isEmpty(invoiceNo)) {
                    DeviceUtil.copyText(this, invoiceNo);
                    PPToast.show("已复制到剪贴板");
                    SensorsDataUtil.taskSellerOrderManagementOperation("复制单号");
                }
                break;
            case R.id.proof_image:
                // Wraps the single proof URL in a one-element PhotoModel list and starts the
                // preview at position 0, passing it under the "position" and "photos" Bundle keys.
                ArrayList<PhotoModel> photos = new ArrayList<>();
                Intent intent3 = new Intent(this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                PhotoModel model = new PhotoModel();
                model.setOriginalPath(invoiceImage);
                photos.add(model);
                bundle.putInt("position", 0);
                bundle.putSerializable("photos", photos);
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
        }
        // Click tracking runs after the switch, so every click is recorded whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class LogistcsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against both a missing Logistics object and a missing or empty entry list, so
            // the ListView can be bound before any data arrives.
            if(mLogistics == null) return 0;
            ArrayList<Logistics.LogistcsInfo> infos = mLogistics.getInfos();
            if(infos == null || infos.size() == 0) return 0;
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes mLogistics and its list exist, which holds for any position below getCount.
            return mLogistics.getInfos().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logistics.LogistcsInfo info = mLogistics.getInfos().get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A fresh row is inflated only when no recycled view is offered. Its TextViews are
                // cached in a ViewHolder on the tag so later reuse skips findViewById.
                convertView = LayoutInflater.from(LogisticsInfoActivity.this).inflate(R.layout.item_logistics_info, null);
                holder.textNum = convertView.findViewById(R.id.logistics_num);
                holder.textStatus = convertView.findViewById(R.id.logistics_status);
                holder.textTime = convertView.findViewById(R.id.logistics_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textStatus.setText(info.getContext());
            holder.textTime.setText(info.getTime());
            // Rows are numbered counting down: with 5 entries, position 0 shows 5 and position 4
            // shows 1.
            int num = mLogistics.getInfos().size() - position;
            holder.textNum.setText(String.valueOf(num));
            // Only the top row gets the accent colours. The else branch resets the colours because
            // a recycled view may still carry the highlight from an earlier position.
            if (position == 0) {
                holder.textNum.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                holder.textStatus.setTextColor(getResources().getColor(R.color.text_color_333333));
            } else {
                holder.textNum.setTextColor(getResources().getColor(R.color.line_color));
                holder.textStatus.setTextColor(getResources().getColor(R.color.text_color_999999));
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView textNum;
            public TextView textStatus;
            public TextView textTime;
        }
    }
}
