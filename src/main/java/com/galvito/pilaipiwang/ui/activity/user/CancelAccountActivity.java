/*
 * Collects a reason for cancelling the account, then opens the confirmation screen. onCreate wires
 * the views, builds five fixed reason entries into mDatas, and hands the grid an adapter that
 * draws straight from that shared list. Tapping a row marks one entry selected and shows the
 * free-text box only for the fifth entry. The submit button requires a selected reason, and five
 * or more characters of text whenever the box is showing, before it starts
 * CancelAccountComfirmActivity. The selection state lives in the ReasonModel objects, so each
 * redraw reads it from them.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.widget.ShowAllGridView;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class CancelAccountActivity extends BaseActivity {

    private ShowAllGridView mReasonGridView;
    private ReasonAdapter reasonAdapter;
    private ArrayList<ReasonModel> mDatas;
    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        // The listeners set up here only read mDatas when tapped, which is after onCreate has
        // filled it, so creating the list afterwards is safe.
        initViews();
        mDatas = new ArrayList<>();
        // Order matters: the click listener tests position 4, so the free-text reason must stay
        // fifth. Inserting an entry before it would attach the text box to a different reason.
        mDatas.add(new ReasonModel("需要解绑手机"));
        mDatas.add(new ReasonModel("安全/隐私顾虑"));
        mDatas.add(new ReasonModel("这是多余的账号"));
        mDatas.add(new ReasonModel("批批购物遇到困难"));
        mDatas.add(new ReasonModel("其它"));
        reasonAdapter = new ReasonAdapter();
        mReasonGridView.setAdapter(reasonAdapter);
    }

    private void initViews() {
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // Hidden at start. Its visibility also tells the submit handler whether text is required.
        mContentEditText.setVisibility(View.GONE);
        mReasonGridView = (ShowAllGridView) findViewById(R.id.reasonGridView);
        mReasonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps the choice single: at most one entry is ever
                // selected.
                for (ReasonModel model : mDatas) {
                    model.isSelected = false;
                }
                ReasonModel model = mDatas.get(position);
                model.isSelected = true;
                // the last reason ("other") needs a free-text explanation
                if (position == 4) {
                    mContentEditText.setVisibility(View.VISIBLE);
                } else {
                    mContentEditText.setVisibility(View.GONE);
                }
                // Redraws every row so the old tick icon is replaced and the new one appears.
                reasonAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        findViewById(R.id.cancel_account_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isSelected = false;

                for (ReasonModel model : mDatas) {
                    if (model.isSelected) {
                        isSelected = true;
                        break;
                    }
                }

                if (!isSelected) {
                    PPToast.show("请选择原因");
                    // Each early return records the click itself, so every tap is tracked exactly
                    // once whichever path it takes.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // A visible box means the fifth reason is selected, so only then is the text
                // checked.
                if (mContentEditText.getVisibility() == View.VISIBLE) {
                    Editable text = mContentEditText.getText();
                    if (TextUtils.isEmpty(text)) {
                        PPToast.show("请填写原因");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    // Counts characters of the entered text: four characters are rejected and five
                    // pass.
                    if (text.length() < 5) {
                        PPToast.show("原因不能少于5个字");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }

                startActivity(new Intent(CancelAccountActivity.this, CancelAccountComfirmActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Reads the outer mDatas directly, so changes to the models show up after
     * notifyDataSetChanged.
     */
    private class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while mDatas is still null, so the grid shows no rows.
            return mDatas == null ? 0 : mDatas.size();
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
            // Rows are reused, so every view state below is set on each call in both branches.
            // Otherwise a recycled row would keep the previous item's icon or divider.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_reason, null);
            }
            TextView reason = (TextView) convertView.findViewById(R.id.reason);
            ImageView select = (ImageView) convertView.findViewById(R.id.select);

            ReasonModel model = mDatas.get(position);
            reason.setText(model.reason);

            if (model.isSelected) {
                select.setImageResource(R.drawable.ic_prepare_cover_selected);
            } else {
                select.setImageResource(R.drawable.ic_prepare_cover_normal);
            }
            View split = convertView.findViewById(R.id.split);
            // Hides the divider under the last row only: with five entries, position 4 has none.
            if (position == mDatas.size() - 1) {
                split.setVisibility(View.GONE);
            } else {
                split.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds the reason text plus a mutable selection flag that the click listener and adapter
     * share.
     */
    private class ReasonModel {
        public String reason;
        public boolean isSelected;

        public ReasonModel(String reason) {
            this.reason = reason;
            this.isSelected = false;
        }
    }

}
