/*
 * Lets the buyer write a message to the seller. Text passed in under SELLER_MESSAGE fills the box,
 * and the save button in the top bar returns the current text under the same key with RESULT_OK
 * and closes.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SellerMessageActivity extends BaseActivity {
    private Topbar mTopBar;
    private TextView mRightView;
    private EditText message;
    /**
     * The same key is used for the incoming extra and for the returned text.
     */
    public static final String SELLER_MESSAGE="seller_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_message);
        message= findViewById(R.id.seller_message);
        initTopbar();
        String sellerMessage = getIntent().getStringExtra(SELLER_MESSAGE);
        // Without the extra the box keeps whatever the layout defines.
        if(sellerMessage!=null){
            message.setText(sellerMessage);
        }

    }

    private void initTopbar() {
        mTopBar = Topbar.createTopbar(this);
        mTopBar.setCenterContent("给卖家留言");

        mRightView = new TextView(this);
        mRightView.setText("保存");
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        mTopBar.setRightView(mRightView);
        // Only this button sets a result; leaving any other way returns RESULT_CANCELED with no
        // text.
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty box is returned as an empty string, not null.
                intent.putExtra(SELLER_MESSAGE,message.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
