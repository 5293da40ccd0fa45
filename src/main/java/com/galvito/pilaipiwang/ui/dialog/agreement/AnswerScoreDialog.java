/*
 * Shows an exam result made up of the score in a font from assets, a message from the result, a
 * two-line hint and up to two action buttons. The button labels depend on the result. The
 * constructor picks one of three cases from the pass and finish status and from whether the score
 * is exactly 100, then sizes the window. Callers attach the actions with setListener.
 */
package com.galvito.pilaipiwang.ui.dialog.agreement;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.module.exam.model.AnswerSheetResult;

public class AnswerScoreDialog extends BaseDialog {
    private final String HINT_ALL_PASS = "恭喜你！\n全部考试已通过";
    private final String HINT_THIS_NO_PASS = "很遗憾！\n本次考试未通过";
    private final String HINT_THIS_PASS = "恭喜你！\n本次考试已通过";
    private AnswerSheetResult data;
    /**
     * These final view fields are set by initializers that run after the BaseDialog constructor
     * returns, so they are ready when the constructor body uses them.
     */
    private final ImageView ivCancel = ((ImageView) findViewById(R.id.iv_cancel_dialog));
    private final PUIRoundTextView tvCheckMistakes = ((PUIRoundTextView) findViewById(R.id.tv_check_mistakes));
    private final PUIRoundTextView tvExamAgain = ((PUIRoundTextView) findViewById(R.id.tv_exam_again));
    private final TextView tvMsg = ((TextView) findViewById(R.id.tv_msg));
    private final TextView tvScore = ((TextView) findViewById(R.id.tv_score));
    private final TextView tvScoreHint = ((TextView) findViewById(R.id.tv_score_hint));

    public int getContentView(int i) {
        return R.layout.dialog_answer_score;
    }

    public boolean isBottomShow() {
        return false;
    }

    public AnswerScoreDialog(Context context, AnswerSheetResult answerSheetResult) {
        super(context, R.style.myDialogTheme2);
        String hint;
        this.data = answerSheetResult;
        // The score font is loaded from the app's assets each time a dialog is built.
        this.tvScore.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat-Black.ttf"));
        this.tvScore.setText(String.valueOf(this.data.getScore()));
        this.tvMsg.setText(this.data.getMsg());
        // Passed and finished: a score of exactly 100 hides the exam-again button and turns the
        // other into the personal-center action. Any lower score keeps both buttons, labelled
        // personal center and check mistakes.
        if (this.data.isPassStatus() && this.data.isFinishStatus()) {
            if (100 == this.data.getScore()) {
                this.tvExamAgain.setVisibility(View.GONE);
                this.tvCheckMistakes.setText("个人中心");
            } else {
                this.tvExamAgain.setText("个人中心");
                this.tvCheckMistakes.setText("查看错题");
            }
            hint = HINT_ALL_PASS;
        } else if (!this.data.isPassStatus() || this.data.isFinishStatus()) {
            hint = HINT_THIS_NO_PASS;
        } else {
            if (100 == this.data.getScore()) {
                this.tvExamAgain.setVisibility(View.GONE);
                this.tvCheckMistakes.setText("继续学习");
            } else {
                this.tvExamAgain.setText("继续学习");
                this.tvCheckMistakes.setText("查看错题");
            }
            hint = HINT_THIS_PASS;
        }
        // Each hint's first line is four characters. Only those (indices 0 to 4, exclusive) become
        // bold and 20dp, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over inserted text.
        SpannableString spannableString = new SpannableString(hint);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtil.dipToPx(context, 20.0f)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tvScoreHint.setText(spannableString);
        // Window sizing runs last, after all content is set.
        initDialog(context);
    }

    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Worked example: if 60dp converts to 180px on a 720px-wide screen, the dialog is 540px
        // wide and as tall as its content.
        attributes.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 60.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * The first listener goes to the exam-again button even when that button is hidden for a score
     * of 100. The second goes to the check-mistakes button and the third to the close icon.
     */
    public void setListener(View.OnClickListener onExamAgainListener, View.OnClickListener onCheckMistakesListener, View.OnClickListener onCancelListener) {
        PUIRoundTextView pUIRoundTextView = this.tvExamAgain;
        if (pUIRoundTextView != null) {
            pUIRoundTextView.setOnClickListener(onExamAgainListener);
        }
        pUIRoundTextView = this.tvCheckMistakes;
        if (pUIRoundTextView != null) {
            pUIRoundTextView.setOnClickListener(onCheckMistakesListener);
        }
        ImageView imageView = this.ivCancel;
        if (imageView != null) {
            imageView.setOnClickListener(onCancelListener);
        }
    }
}
