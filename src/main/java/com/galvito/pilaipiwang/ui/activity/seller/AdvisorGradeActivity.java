/*
 * Shows one advisor passed in through the launching intent, lets the seller rate the advisor's
 * expertise and attitude and write a comment, and then either submits the scores or opens a chat
 * with the advisor. The static getIntent packs an AdvisorInfo under the same key that getExtras
 * later reads. onCreate must read that model and look up the views before setValue fills them in.
 * A TextWatcher keeps the comment within MAX_DISC_SIZE characters and updates a live counter, and
 * onDestroy detaches it, cancels requests made through mServerApi and releases any chat handler
 * that was started.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.user.AdvisorInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 顾问打分
 */
public class AdvisorGradeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by getIntent, which writes the AdvisorInfo, and getExtras, which reads it
     * back.
     */
    private static final String ADVISOR_CODE = "advisor";
    private CircleImageView mAdvisorImage ;
    private TextView mAdvisorName;
    private TextView mAdvisorPhone;
    private TextView mAdvisorWechat;
    private TextView mAdvisorName2;
    private RatingBar expertise;
    private RatingBar attitude;
    private EditText comment;
    private TextView comment_count;

    private UserServerApi mServerApi;
    private AdvisorInfo model;
    private Handler2Chat handler2Chat;
    private ExProgressDialog mDialog;
    /**
     * Comment length limit enforced by CommentTextChangedListener and shown as the counter's
     * denominator, e.g. "120/500".
     */
    private int MAX_DISC_SIZE = 500;
    private CommentTextChangedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_grade);
        mServerApi = new UserServerApi(this);
        // Must run before setValue, which reads model; initViews must also come before setValue
        // because setValue writes into the view fields.
        getExtras();
        initTopBar();
        initViews();
        setValue();
    }

    private void setValue() {
        if(model != null){
            this.mAdvisorName.setText(model.advisorName);
            this.mAdvisorName2.setText(model.advisorName);
            if(!StringUtil.isEmpty(model.advisorImage))
                Picasso.with(this)
                    .load(model.advisorImage)
                    .placeholder(R.drawable.btn_avatar_upload)
                    .into(this.mAdvisorImage);

            this.mAdvisorPhone.setText("电话：" + model.phone);
            this.mAdvisorWechat.setText("微信：" + model.weixin);

        }
    }

    /**
     * 获取extras参数
     */
    private void getExtras(){
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra(ADVISOR_CODE);
        // A missing extra leaves model null, in which case setValue fills nothing and the chat
        // button does nothing.
        model = (AdvisorInfo) serializable;
    }

    @Override
    protected void onDestroy() {
        if(comment != null && listener != null)
            comment.removeTextChangedListener(listener);
        if(mServerApi != null)
            mServerApi.cancelAll();
        // Only non-null once the chat button was pressed with a non-empty IM id.
        if(handler2Chat != null)
            handler2Chat.onDestory();
        super.onDestroy();
    }

    public static Intent getIntent(Context context, AdvisorInfo advisorInfo){
        Intent intent = new Intent(context , AdvisorGradeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ADVISOR_CODE, advisorInfo);
        intent.putExtras(bundle);
        return intent;
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);
        mAdvisorImage = findViewById(R.id.advisor_image);
        mAdvisorName = findViewById(R.id.advisor_name);
        mAdvisorPhone = findViewById(R.id.advisor_phone);
        mAdvisorWechat = findViewById(R.id.advisor_wechat);
        mAdvisorName2 = findViewById(R.id.advisor_name2);

        TextView month = findViewById(R.id.month);
        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 and the label shows 3.
        int monthInt = calendar.get(Calendar.MONTH);
        month.setText((monthInt  + 1) + "月份的表现给予评论");
        this.expertise = findViewById(R.id.expertise);
        this.attitude = findViewById(R.id.attitude);
        this.comment_count = findViewById(R.id.comment_count);
        this.comment = (EditText) findViewById(R.id.comment);
        // The pattern given to the filter covers ASCII from space through DEL, general
        // punctuation, CJK symbols and punctuation, common CJK ideographs and halfwidth/fullwidth
        // forms.
        InputUtil.addFilter(comment, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        this.comment.clearFocus();
        this.listener = new CommentTextChangedListener();
        this.comment.addTextChangedListener(listener);
        findViewById(R.id.send_review).setOnClickListener(this);
        findViewById(R.id.to_chat).setOnClickListener(this);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "顾问评分");
    }

    @Override
    public void onClick(View v) {switch (v.getId()){
        case R.id.send_review:
            // Both ratings must be above zero before submitting; each early return logs the click
            // itself because it skips the tracking call at the end of the method.
            if(expertise.getRating() <= 0 ){
                PPToast.show("请给专业能力评分");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(attitude.getRating() <= 0){
                PPToast.show("请给服务态度评分");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            commitGrade();
            break;
        case R.id.to_chat:
            // The handler is kept in a field so onDestroy can release it.
            if(model != null && !StringUtil.isEmpty(model.imID)){
                handler2Chat = new Handler2Chat.Builder(this)
                        .setRequestChatType(2)
                        .setUserId(model.imID)
                        .setTitleName(model.advisorName).build();
                handler2Chat.startChat();
            }
            break;
    }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void commitGrade() {
        mDialog.setMessage("正在提交...");
        // The dialog was made non-cancelable in initViews, so the screen stays blocked until the
        // response callback dismisses it.
        mDialog.show();
        // Ratings are cast to int, so a fractional star value is truncated, e.g. 3.5 is sent as 3.
        mServerApi.commitGrade((int) expertise.getRating(),
                (int) this.attitude.getRating(),
                this.comment.getText().toString(),
                new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        // An error, or a false or null result, leaves the screen open with no
                        // further message; only a true result toasts and closes the activity.
                        if(response.hasError()) return;
                        Boolean isSuccess = response.get();
                        if(isSuccess != null && isSuccess){
                            PPToast.show("评分成功");
                            AdvisorGradeActivity.this.finish();
                        }
                    }
                });
    }

    class CommentTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text over the limit, e.g. 503 characters after a paste, is cut back to the first 500
            // and the cursor moved to the end; the setText call fires this method again with
            // length 500, which then takes the else branch.
            if(s.length() > MAX_DISC_SIZE ){
                String s1 = s.toString();
                comment.setText(s1.substring(0, MAX_DISC_SIZE));
                comment.setSelection(comment.getText().length());
                comment_count.setText(MAX_DISC_SIZE + "/" + MAX_DISC_SIZE);
            }else {
                comment_count.setText(s.length() + "/" + MAX_DISC_SIZE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
