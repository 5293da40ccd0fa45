/*
 * Centered dialog asking the user to sign agreements. The caller sets the title, the message and a
 * list of agreement links, then attaches actions for the two bottom buttons. setTvAgreementLinks
 * builds one line: a four-character prefix followed by the titles joined by a one-character
 * separator. Each title becomes a clickable span that opens its URL through the /web/detail route
 * of ARouter. The checkbox and the to-buyer view are public, so callers can read the checkbox
 * state or change that button directly.
 */
package com.galvito.pilaipiwang.ui.dialog.agreement;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignAgreementDialog extends BaseDialog {
    public CheckBox cbSelectItem = ((CheckBox) findViewById(R.id.select_item));
    private TextView tvAgreementLinks = ((TextView) findViewById(R.id.tv_agreement_links));
    private TextView tvMessage = ((TextView) findViewById(R.id.tv_message));
    private TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
    public TextView tvToBuyer = ((TextView) findViewById(R.id.tv_user_agreement_disagree));
    private TextView tvToSign = ((TextView) findViewById(R.id.tv_user_agreement_agree));

    public int getContentView(int i) {
        return R.layout.dialog_sign_agreement;
    }

    public boolean isBottomShow() {
        return false;
    }

    public SignAgreementDialog(Context context) {
        super(context, R.style.UserAgreementDialaogStyle);
        // The checkbox's own click only reports to the analytics helper, and its checked state
        // still toggles as usual.
        this.cbSelectItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        initDialog(context);
    }

    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 60.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public void setTvTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setTvMessage(String message) {
        this.tvMessage.setText(message);
    }

    /**
     * The list must not be null. Titles and URLs are kept in two parallel lists, so index i of one
     * matches index i of the other.
     */
    public void setTvAgreementLinks(List<StoreSignAgreementModel.SignAgreementLinkModel> list) {
        List titles = new ArrayList();
        List urls = new ArrayList();
        for (StoreSignAgreementModel.SignAgreementLinkModel signAgreementLinkModel : list) {
            // Prefixing "" turns a null title or URL into the text "null" instead of throwing.
            titles.add("" + signAgreementLinkModel.getTitle());
            urls.add("" + signAgreementLinkModel.getUrl());
        }
        // The prefix is four characters long, which is why span positions start at 4.
        StringBuilder stringBuilder = new StringBuilder("我已同意");
        Iterator it = titles.iterator();
        while (it.hasNext()) {
            stringBuilder.append((String) it.next()).append("、");
        }
        // Drops the trailing separator. This is skipped for an empty list, which leaves only the
        // prefix and adds no spans.
        if (!titles.isEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // Worked example: with the titles "AB" and "CDE", the text is the prefix + "AB、CDE". The
        // first span covers 4 to 6, start moves past the separator to 7, and the second span
        // covers 7 to 10, the text length.
        int start = 4;
        for (int index = 0; index < titles.size(); index++) {
            int end = ((String) titles.get(index)).length() + start;
            // Copied into a final local so that each span opens the URL at its own index.
            final int linkIndex = index;
            spannableString.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    ARouter.getInstance().build("/web/detail").withString("url", (String) urls.get(linkIndex)).navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                // Links are drawn in holo_blue_dark with no underline.
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(SignAgreementDialog.this.getContext().getResources().getColor(android.R.color.holo_blue_dark));
                    textPaint.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 1;
        }
        this.tvAgreementLinks.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the press tint.
        this.tvAgreementLinks.setMovementMethod(LinkMovementMethod.getInstance());
        this.tvAgreementLinks.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * The first listener goes to the to-buyer view and the second to the sign view.
     */
    public void setListener(View.OnClickListener onToBuyerListener, View.OnClickListener onToSignListener) {
        if (this.tvToBuyer != null) {
            this.tvToBuyer.setOnClickListener(onToBuyerListener);
        }
        if (this.tvToSign != null) {
            this.tvToSign.setOnClickListener(onToSignListener);
        }
    }
}
