/*
 * Test screen that opens ActivityDetailActivity with whatever URL is typed into a text field when
 * the jump button is pressed, and reports that click to Sensors analytics.
 */
package com.galvito.pilaipiwang.ui.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ActivityJumpTestActivity extends BaseActivity {


    private EditText mUrlEt;
    private Button mJumpBtn;

    /**
     * Only delegates to the superclass, so visibility behaves exactly as in BaseActivity.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_test_jump_layout);
        mUrlEt = findViewById(R.id.et_url);

        mJumpBtn = findViewById(R.id.btn_jump);
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the latest edit is used; an empty field is
                // passed on as an empty string, with no check here.
                Intent intent = ActivityDetailActivity.getIntent(ActivityJumpTestActivity.this, mUrlEt.getText().toString());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
