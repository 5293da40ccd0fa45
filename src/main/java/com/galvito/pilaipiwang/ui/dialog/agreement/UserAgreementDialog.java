/*
 * Shows a centered agreement dialog whose body text turns the bracketed privacy-agreement title
 * into an orange, non-underlined link that opens a help page through ARouter. The constructor
 * looks up the views, builds the spans over one shared range, installs LinkMovementMethod so taps
 * reach the span, and then sizes the window. What agree and disagree do is supplied by the caller
 * through setListener, at any point after construction.
 */
package com.galvito.pilaipiwang.ui.dialog.agreement;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UserAgreementDialog extends BaseDialog {

    private TextView tvDisagree;
    private TextView tvAgree;
    private TextView tvUserAgreement;

    public UserAgreementDialog(Context context) {
        super(context, R.style.UserAgreementDialaogStyle);
        tvDisagree = findViewById(R.id.tv_user_agreement_disagree);
        tvAgree = findViewById(R.id.tv_user_agreement_agree);
        tvUserAgreement = findViewById(R.id.tv_user_agreement_text);

        // Start offset of the title inside the string resource. Both spans use this offset plus
        // the title's length, so they cover exactly the title; e.g. a title starting at index 10
        // that is 6 characters long gives the range 10 to 16.
        int i = context.getString(R.string.user_agreenment).indexOf("《隐私协议》");

        tvUserAgreement.setClickable(true);

        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(context.getString(R.string.user_agreenment));
        // The span's click runs this listener, which navigates to the help route with a url extra,
        // then reports the click to analytics.
        spannableStringBuilder.setSpan(new ClickText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/wap_help_detail")
                    .withString("url", "https://wap.example/help/index/53")
                        .navigation();
            }
        }), i, i + "《隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same range as the clickable span with the text_color_FF682F resource.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_color_FF682F)),
                i, i+"《隐私协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserAgreement.setText(spannableStringBuilder);
        // Without this movement method the TextView would not dispatch touches to ClickableSpan,
        // and the title would not respond.
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        initDialog(context);
    }

    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the display width minus the dipToPx result for 60; e.g. a 1080-wide display
        // with a result of 180 gives 900. Height wraps the content.
        layoutParams.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
    }

    /**
     * Either listener may be null, which clears that button's handler; the null checks only guard
     * views that were not found.
     */
    public void setListener(View.OnClickListener onDisagreeListener, View.OnClickListener onAgreeListener) {
        if (tvDisagree != null) {
            tvDisagree.setOnClickListener(onDisagreeListener);
        }
        if (tvAgree != null) {
            tvAgree.setOnClickListener(onAgreeListener);
        }
    }

    @Override
    public int getContentView(int tab) {
        return R.layout.dialog_user_agreement;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    /**
     * Adapts a plain click listener to a ClickableSpan, forwarding each click, reporting it to
     * analytics, and drawing the span without an underline.
     */
    private class ClickText extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        private ClickText(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // Forwarding is skipped when the widget or listener is null, but the analytics call
            // still runs.
            if (widget != null && mListener != null) {
                mListener.onClick(widget);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link styling first, so the underline removal must
            // come after it.
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setUnderlineText(false);
            }
        }
    }
}
