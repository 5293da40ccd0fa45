/*
 * Runs an exam one question at a time: it loads the whole answer sheet, shows the current question
 * with its options, and lets the user step back and forth. A single-choice question is submitted
 * as soon as an option is tapped, while a multi-choice one toggles options and is submitted
 * through a button. A successful submit is followed by a result check, whose model is stored on
 * that question before it is redrawn in its answered state. When that stored result marks the exam
 * as ended, a score dialog offers to retake, leave or review mistakes, and some of those choices
 * post an event bus message. nowQuestionPosition and answerDataList are the state that every
 * redraw reads, and finish is overridden so that leaving needs confirmation.
 */
package com.sydato.module.exam.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.eventbus.ExamEventMessage
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.activity.seller.ExamCheckMistakeActivity
import com.galvito.pilaipiwang.ui.dialog.agreement.AnswerScoreDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.module.exam.adapter.ExamAnswerAdapter
import com.sydato.module.exam.model.AnswerSheetListModel
import com.sydato.module.exam.model.AnswerSheetResult
import com.sydato.module.exam.model.ExamAnswerModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

class ExamAnswerActivity : PPBaseActivity(), View.OnClickListener {
    /**
     * Read from the launching intent; it is sent to the server as "id" only when it is not empty.
     */
    private var answerId: String? = null
    lateinit var tvQuestion: PUISpanTextView
    lateinit var rvAnswer: RecyclerView
    lateinit var tvQuestionNUm: TextView
    lateinit var tvLastAnswer: PUIRoundTextView
    lateinit var tvNextAnswer: PUIRoundTextView
    lateinit var mSubmitAnswer: PUIRoundTextView
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    lateinit var examAnswerAdapter: ExamAnswerAdapter

    lateinit var mLlAnswerDetails: PUILinearLayout
    lateinit var mTvAnswerCorrectly: TextView
    lateinit var mTvAnswerWrong: TextView
    lateinit var mTvCorrectAnswer: TextView
    lateinit var mTvSelectAnswer: TextView
    lateinit var mTvAnswerDetails: TextView
    /**
     * Index into answerDataList of the question on screen. Each successful non-empty load resets
     * it to 0.
     */
    private var nowQuestionPosition = 0
    /**
     * Entries may be null. Each non-empty load replaces the whole list, so per-question flags and
     * stored results set earlier are dropped.
     */
    private var answerDataList: MutableList<AnswerSheetListModel?> = mutableListOf()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_exam_answer
    }

    /**
     * The submit button and the answer details start hidden and the loading layout is shown. The
     * data itself is fetched through prepareData.
     */
    override fun initView() {
        initImmersionBar()
        answerId = intent.getStringExtra(EXAM_ANSWER_ID)
        tvQuestion = findViewById(R.id.tv_question)
        rvAnswer = findViewById(R.id.rv_answer)
        tvQuestionNUm = findViewById(R.id.tv_question_num)
        tvLastAnswer = findViewById(R.id.tv_last_answer)
        tvNextAnswer = findViewById(R.id.tv_next_answer)

        mSubmitAnswer = findViewById(R.id.pui_tv_submit_answer)
        mSubmitAnswer.visibility= View.GONE
        mMultiStatesLayout = findViewById(R.id.multistatus_layout)
        mLlAnswerDetails = findViewById(R.id.ll_answer_details)
        mLlAnswerDetails.visibility= View.GONE
        mTvAnswerCorrectly = findViewById(R.id.tv_answer_correctly)
        mTvAnswerWrong = findViewById(R.id.tv_answer_wrong)
        mTvCorrectAnswer = findViewById(R.id.tv_correct_response)
        mTvSelectAnswer = findViewById(R.id.tv_select_answer)
        mTvAnswerDetails = findViewById(R.id.tv_answer_details)

        tvNextAnswer.setOnClickListener(this)
        tvLastAnswer.setOnClickListener(this)
        mSubmitAnswer.setOnClickListener(this)
        rvAnswer.layoutManager= LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        examAnswerAdapter = ExamAnswerAdapter()
        rvAnswer.adapter=examAnswerAdapter
        mMultiStatesLayout.showLoadingLayout()
        // Any action on the error or empty layout shows loading again and repeats the whole fetch.
        mMultiStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(layout: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mMultiStatesLayout.showLoadingLayout()
                prepareData()
            }
        })
        // Taps are ignored once the current question shows its answer, so a submitted question
        // cannot be changed.
        examAnswerAdapter.setOnItemClickListener { adapter, view, position ->
            val questionAnswerListModel = (adapter as ExamAnswerAdapter).data.get(position)
            val answerSheetListModel = answerDataList.get(nowQuestionPosition)
            // Answered questions can no longer be changed
            if (answerSheetListModel == null || answerSheetListModel.isShowAnswer) return@setOnItemClickListener
            val bankId = answerDataList.get(nowQuestionPosition)
            bankId?.let {
                // Type 0 marks the tapped option as selected and shown, then submits at once. Any
                // other type only toggles the option, and the answer waits for the submit button.
                if (it.type == 0) {
                    questionAnswerListModel?.isSelect = true
                    questionAnswerListModel?.isShowAnswer = true
                    answerDataList.get(nowQuestionPosition)?.let { it -> answerSheetSubmit(it) }
                } else {
                    questionAnswerListModel?.let { answer -> answer.isSelect = !answer.isSelect }
                }
            }
            // The list is redrawn after every accepted tap, whether or not a submit was started.
            examAnswerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Rereads the extra before loading, so a retry uses the same sheet id.
     */
    override fun prepareData() {
        answerId = intent.getStringExtra(EXAM_ANSWER_ID)
        getAnswerData()
    }


    /**
     * Redraws the whole screen for one question. Example: with position 2 of 10 questions, the
     * title reads "3、" followed by the content, and the counter reads "03/10".
     */
    private fun refreshQuestion(examAnswerData: AnswerSheetListModel?, isShowAnswer: Boolean) {
        if (nowQuestionPosition == 0) {
            tvLastAnswer.visibility=View.GONE
        } else {
            tvLastAnswer.visibility=View.VISIBLE
        }
        // Type 0 gets the radio icon and type 1 the multi-select icon. Other types leave whatever
        // icon was set before.
        if (examAnswerData != null && examAnswerData.type == 0) {
            tvQuestion.setSpan(R.drawable.icon_question_radio, 0)
        } else if (examAnswerData != null && examAnswerData.type == 1)
            tvQuestion.setSpan(R.drawable.icon_question_multi_select, 0)

        val spanStringBuilder = StringBuilder()
        // The flag is written onto the model, so later navigation back to this question passes the
        // same state.
        examAnswerData?.isShowAnswer = isShowAnswer
        spanStringBuilder.append(String.format("%s、%s", nowQuestionPosition+1, examAnswerData?.content))
        tvQuestion.text = spanStringBuilder.toString()

        examAnswerAdapter.setNewData(examAnswerData?.questionAnswerList)
        tvQuestionNUm.text = String.format("%02d/%02d", nowQuestionPosition+1, answerDataList.size)
        setBottomButStatus(nowQuestionPosition, examAnswerData)
    }


    /**
     * The submit button is shown only for an unanswered type 1 question. The next button is hidden
     * on the last question: with 10 questions, that is position 9.
     */
    private fun setBottomButStatus(position: Int, examAnswerData: AnswerSheetListModel?) {

        examAnswerData?.let {
            if (it.isShowAnswer) {
                mSubmitAnswer.visibility = View.GONE
            } else {
                if (it.type == 1) {
                    tvQuestion.setSpan(R.drawable.icon_question_multi_select, 0)
                    mSubmitAnswer.visibility = View.VISIBLE
                } else {
                    mSubmitAnswer.visibility = View.GONE
                }
            }
        }
        if (position.equals(answerDataList.size - 1)) {
            tvNextAnswer.visibility=View.GONE
        } else {
            tvNextAnswer.visibility=View.VISIBLE
            tvNextAnswer.text = "下一题"
        }
        // Always ends by updating the details panel for the same question.
        getAnswerDetails(examAnswerData)
    }

    /**
     * The details panel is visible only once the question is answered. Its texts are filled from
     * the result model that the result check stored on the question.
     */
    private fun getAnswerDetails(examAnswerData: AnswerSheetListModel?) {
        examAnswerData?.let {
            if (it.isShowAnswer) {
                mLlAnswerDetails.visibility = View.VISIBLE
            } else {
                mLlAnswerDetails.visibility = View.GONE
            }
            if (examAnswerData.examAnswerModel != null) {
                // The correct and wrong counts are written only the first time this question's
                // result is drawn. Returning to an older question therefore keeps the counts from
                // the latest answer in those shared views.
                if (!examAnswerData.isQuestionTag) {
                    mTvAnswerCorrectly.text = String.format("已答对：%s", examAnswerData.examAnswerModel.correctCnt)
                    mTvAnswerWrong.text = String.format("已答错：%s", examAnswerData.examAnswerModel.wrongCnt)
                }
                mTvCorrectAnswer.text = String.format("正确答案：%s", examAnswerData.correctExamTagList.toString())
                mTvSelectAnswer.text = String.format("您选择：%s", examAnswerData.selectExamTagList.toString())
                examAnswerData.isQuestionTag = true
                // This runs on every redraw of a question whose stored result marks the exam as
                // ended. Stepping back to that question opens the score dialog again.
                if (examAnswerData.examAnswerModel.isExamEnd) {
                    val answerSheetSubmitData = examAnswerData.examAnswerModel.answerSheetResult
                    showScoreDialog(answerSheetSubmitData)
                }
            }

            // Without an analysis text, a fixed placeholder message is shown instead.
            if (TextUtils.isEmpty(it.analysis)) {
                mTvAnswerDetails.text = "本试题暂无详解"
            } else {
                mTvAnswerDetails.text = examAnswerData.analysis
            }
        }
    }

    /**
     * Previous is guarded at 0. Next relies on the button being hidden on the last question.
     * Submit sends the current question with its toggled options.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_next_answer -> {
                ++nowQuestionPosition
                answerDataList.get(nowQuestionPosition)?.let { refreshQuestion(answerDataList.get(nowQuestionPosition), it.isShowAnswer) }
            }
            R.id.tv_last_answer -> {

                if (nowQuestionPosition > 0) {
                    --nowQuestionPosition
                    answerDataList.get(nowQuestionPosition)?.let { refreshQuestion(answerDataList.get(nowQuestionPosition), it.isShowAnswer) }
                }


            }
            R.id.pui_tv_submit_answer -> {
                answerDataList.get(nowQuestionPosition)?.let { answerSheetSubmit(it) }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Choices are matched by the clicked view's label text, so changing a label in the dialog
     * silently disables its branch.
     */
    private fun setAnswerScoreDialogClickEvent(answerScoreDialog: AnswerScoreDialog, v: View, answerSheetSubmitData: AnswerSheetResult) {
        if (v is TextView) {
            when (v.text.toString()) {
                "重新考试" -> {
                    mTvAnswerCorrectly.text = "已答对：0"
                    mTvAnswerWrong.text = "已答错：0"
                    answerScoreDialog.dismiss()
                    getAnswerData()
                }
                "继续学习" -> {
                    answerScoreDialog.dismiss()
                    // super.finish closes the screen directly, skipping the confirmation that the
                    // overridden finish shows.
                    super.finish()
                    EventBus.getDefault().post(ExamEventMessage(ExamEventMessage.EXAM_REFRESH, null))
                }
                "查看错题" -> {
                    // The pass flag is score >= 80, so a score of 79 opens the mistakes screen as
                    // failed. The score dialog stays open behind it.
                    startActivity(ExamCheckMistakeActivity.getIntent(this, answerSheetSubmitData.storeExamRecordId, answerSheetSubmitData.score >= 80))
                    var account = AccountManager.getInstance().store
                    // With no store, the id and the name are both tracked as "0".
                    SensorsDataUtil.trackCheckWrongQuetion(if (account == null) "0" else account.storeId,
                            if (account != null) account.storeName else "0",
                            if (answerSheetSubmitData.score >= 80) "及格" else "不及格")
                }
                "个人中心" -> {
                    super.finish()
                    EventBus.getDefault().post(ExamEventMessage(ExamEventMessage.EXAM_FINISH, null))
                }
            }
        }
    }

    // Leaving the exam asks for confirmation first
    override fun finish() {
        showCancelDialog()
    }

    /**
     * A new dialog is built on every finish call, and the field holds the latest one.
     */
    lateinit var cancelDialog: DefaultDialog
    private fun showCancelDialog() {
        cancelDialog = DefaultDialog(this)
        cancelDialog.setTitle("提示")
        cancelDialog.setMessage("是否确认退出考试？")
        // The "是" label sits on the cancel button and actually leaves the screen. The "否" label on
        // the ok button only closes the dialog.
        cancelDialog.setCancelButton("是") {
            super.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        cancelDialog.setOkButton("否") {
            cancelDialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        cancelDialog.show()
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so one of its three listeners
     * must close it.
     */
    private fun showScoreDialog(answerSheetSubmitData: AnswerSheetResult) {
        val answerScoreDialog = AnswerScoreDialog(this, answerSheetSubmitData)
        answerScoreDialog.setCanceledOnTouchOutside(false)
        answerScoreDialog.setCancelable(false)
        answerScoreDialog.show()
        // The first two listeners share the label-based dispatch. The third dismisses and leaves
        // without posting an event.
        answerScoreDialog.setListener({
            setAnswerScoreDialogClickEvent(answerScoreDialog, it, answerSheetSubmitData)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        },
                { view: View ->
                    setAnswerScoreDialogClickEvent(answerScoreDialog, view, answerSheetSubmitData)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                },
                {
                    answerScoreDialog.dismiss()
                    super.finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                })
    }

    /**
     * Without a logged-in user this returns at once, and the loading layout stays on screen.
     */
    private fun getAnswerData() {
        val user = AccountManager.getInstance().user ?: return
        val param = PPParamSet.JavaParam(JavaUrl.ANSWER_SHEETV2,  object : TypeToken<ArrayList<AnswerSheetListModel?>?>(){}.type)
        if (!TextUtils.isEmpty(answerId)) {
            param.put("id", answerId!!)
        }
        user.storeId?.let { param.put("storeId", it) }
        param.method(PPParamSet.Method.GET)

        val request = PPRequest()
        // A failure shows the error layout, which retries through prepareData. A null or empty
        // list shows the content layout but redraws nothing.
        request.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                mMultiStatesLayout.showErrorLayout()
            } else {
                mMultiStatesLayout.showContentLayout()
                // The cast relies on the type token given above, a list of AnswerSheetListModel.
                val data = response.getData(JavaUrl.ANSWER_SHEETV2) as MutableList<AnswerSheetListModel?>?
                data?.takeIf { it.isNotEmpty() }?.let {
                    answerDataList = data
                    nowQuestionPosition= 0
                    // Every load starts again at the first question, shown unanswered. An empty
                    // list is not loaded.
                    refreshQuestion(answerDataList.get(0), false)
                }
            }
        }
    }

    /**
     * Sends the selected option ids, the question id, its bank type id and the store id.
     */
    private fun answerSheetSubmit(answerSheetListModel: AnswerSheetListModel) {
        showLoadingDialog("加载中...")
        val user = AccountManager.getInstance().user ?: return
        val param = PPParamSet.JavaParam(JavaUrl.ANSWER_SHEET_SUBMITV2,
                object : TypeToken<ResultData<Boolean>>() {}.type)
        val questionAnswerIds = answerSheetListModel.selectExamIdList
        param.put("questionAnswerId", questionAnswerIds)
        param.put("questionBankId", answerSheetListModel.id)
        param.put("questionBankTypeId",answerSheetListModel.examQuestionBankTypeId)
        param.put("storeId", user.storeId)

        val request = PPRequest()
        // Only the presence of an exception is checked. The Boolean in the result is not read.
        request.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            // The result check runs only after a successful submit, and that check is what marks
            // the question answered and redraws it.
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                doAnswerData(answerSheetListModel)
            }
        }
    }

    /**
     * Fetches the exam result for the question's bank type and stores it on the model when it is
     * not null. The question is then redrawn as answered even when no result came back.
     */
    private fun doAnswerData(answerSheetListModel: AnswerSheetListModel) {
        showLoadingDialog("加载中...")
        val user = AccountManager.getInstance().user ?: return
        val param = PPParamSet.JavaParam(JavaUrl.CHECKEXAM_RESULT, ExamAnswerModel::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("questionBankTypeId", answerSheetListModel.examQuestionBankTypeId)
        param.put("storeId", user.storeId)
        val request = PPRequest()
        // The loading dialog is dismissed on both branches before anything else runs.
        request.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                dismissLoadingDialog()
                PPToast.show(response.headExceptionMsg)
            } else {
                dismissLoadingDialog()
                val data = response.getData(JavaUrl.CHECKEXAM_RESULT) as ExamAnswerModel?
                data?.let {
                    answerSheetListModel.examAnswerModel = it
                }
                refreshQuestion(answerSheetListModel, true)
            }
        }
    }
    companion object {
        /**
         * This key must match the one that initView and prepareData read. Since it is a var,
         * reassigning it changes both sides.
         */
        var EXAM_ANSWER_ID = "exam_answer_id"
        @JvmStatic
        fun getAnswerId(context: Context?, answerId: String): Intent {
            val intent = Intent(context, ExamAnswerActivity::class.java)
            intent.putExtra(EXAM_ANSWER_ID, answerId)
            return intent
        }
    }
}
