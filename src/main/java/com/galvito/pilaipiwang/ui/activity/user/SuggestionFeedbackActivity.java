/*
 * Sends feedback text plus whatever is in the phone field, possibly empty, through the settings
 * server API when the submit button is tapped.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.SettingServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;

/**
 * 设置，意见反馈
 */
public class SuggestionFeedbackActivity extends BaseActivity {
    private EditText mContent, mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        getTopBar().setCenterContent("意见反馈", true);
        mContent = (EditText)findViewById(R.id.content_et);
        mPhone = (EditText)findViewById(R.id.phone);
        findViewById(R.id.btn_user_update_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mContent.getText().toString();

                // Only empty content blocks sending; whitespace-only text passes TextUtils.isEmpty
                // and is sent.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入内容");
                } else {
                    String phone = mPhone.getText().toString();
                    //意见反馈
                    new SettingServerApi(SuggestionFeedbackActivity.this).feedback(phone, content, new ApiListener<Boolean>() {
                        @Override
                        public void onResponse(ApiResponse<Boolean> response) {
                            if(response.hasError()) {
                                showToast(response.getErrorMsg());
                            } else {
                                showToast("感谢您的反馈 >_<");
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
