/*
 * Shows the questions a store got wrong in one exam record, loading the list with a GET request
 * and showing it under a header that explains the color coding. The record id comes from the
 * launch intent, along with a flag that chooses whether correct answers are shown. That flag sets
 * both the adapter and the header text, so it is read before the list is built. A multi-state
 * layout moves between loading, content, empty and error, and its action reloads the data.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.ExamAnswerData;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.userseller.ExamMistakeAnswerAdapter;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

import java.util.ArrayList;

/**
 * Description: 店铺测试中查看错题
 */

public class ExamCheckMistakeActivity extends BaseActivity {

    /**
     * Extra keys written by getIntent and read in initView.
     */
    public static final String STORE_EXAM_RECORD_ID = "STORE_EXAM_RECORD_ID";
    public static final String KEY_SHOW_ANSWER = "key_show_answer";

    private RecyclerView rvAnswerMistake;
    private PUIMultiStatesLayout mMultiStatesLayout;

    private String recordId;
    /**
     * Passed to the adapter and chooses the header wording; defaults to false when the extra is
     * absent.
     */
    private boolean mShowAnswer;

    private ExamMistakeAnswerAdapter examMistakeAnswerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_check_mistake);
        getImmersionBar();
        initView();
        initData();
    }


    /**
     * 跳转入口
     */
    public static Intent getIntent(Context context, String recordId, boolean showAnswer) {
        return new Intent(context, ExamCheckMistakeActivity.class)
                .putExtra(STORE_EXAM_RECORD_ID, recordId)
                .putExtra(KEY_SHOW_ANSWER, showAnswer);
    }

    private void initView(){
        // Both extras must be read before initRecyclerView, which uses mShowAnswer.
        recordId = getIntent().getStringExtra(STORE_EXAM_RECORD_ID);
        mShowAnswer = getIntent().getBooleanExtra(KEY_SHOW_ANSWER, false);
        rvAnswerMistake = (RecyclerView)findViewById(R.id.rv_answer_mistake);
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        // The loading state stays until the first response in initData replaces it.
        mMultiStatesLayout.showLoadingLayout();
        mMultiStatesLayout.setOnMultiStatesActionListener(new PUIMultiStatesLayout.OnMultiStatesActionListener() {
            @Override
            public void onClick(View view, PUIMultiStatesLayout.MultiStatesType actionId) {
                // Any action on the state layout restarts the load from the loading state; the
                // action id is not checked.
                mMultiStatesLayout.showLoadingLayout();
                initData();
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView(){
        rvAnswerMistake.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        examMistakeAnswerAdapter = new ExamMistakeAnswerAdapter(this, mShowAnswer, new ArrayList<>());

        View  headerExamMistake = LayoutInflater.from(this).inflate(R.layout.header_exam_check_mistake, null);
        TextView tvExamMistakeTip = headerExamMistake.findViewById(R.id.tv_exam_mistake_tip);
        tvExamMistakeTip.setText(mShowAnswer ? "以下是做错的题目，红色标注的答案是您做题时选择的答案；绿色标注的答案是正确答案。"
            : "以下是做错的题目，红色标注的答案是您做题时选择的答案。此处没有列出正确答案，建议重新学习。");

        // The header sits above the wrong answers; the list starts empty and is filled later by
        // setNewData.
        examMistakeAnswerAdapter.addHeaderView(headerExamMistake);
        rvAnswerMistake.setAdapter(examMistakeAnswerAdapter);
    }

    private void initData(){
        // The type token has the response parsed into a list of ExamAnswerData, which is read back
        // later under the same path string.
        PPParamSet.JavaParam requestParam = new PPParamSet.JavaParam("/monitor/exam/storeExamQuestionWrongList", new TypeToken<ArrayList<ExamAnswerData>>(){}.getType());
        // Without a record id, the request is sent with no id parameter.
        if(!TextUtils.isEmpty(recordId)){
            requestParam.put("id", recordId);//测试记录编号
        }
        requestParam.method(PPParamSet.Method.GET);

        new PPRequest().excute(new PPParamSet(requestParam), new PPRequest.Callback() {
            @Override
            public void run(PPResponse response) {
                // On error a toast is shown and the error layout replaces the loading one, so its
                // action can retry.
                if (response.hasException()) {
                    //异常统一处理
                    PPToast.show(response.getHeadExceptionMsg());
                    mMultiStatesLayout.showErrorLayout();
                } else {
                    //成功回调
                    ArrayList<ExamAnswerData> examAnswerDataList = (ArrayList<ExamAnswerData>)
                            response.getData("/monitor/exam/storeExamQuestionWrongList");

                    // Content is shown first, then a null or empty list switches to the empty
                    // layout instead of setting adapter data.
                    mMultiStatesLayout.showContentLayout();
                    if(examAnswerDataList != null && examAnswerDataList.size() > 0){
                        examMistakeAnswerAdapter.setNewData(examAnswerDataList);
                    }else{
                        mMultiStatesLayout.showEmptyLayout();
                    }
                }
            }
        });
    }
}
