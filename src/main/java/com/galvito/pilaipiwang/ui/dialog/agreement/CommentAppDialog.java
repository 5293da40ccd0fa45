/*
 * Centered dialog offering three actions: give feedback, leave a comment, or close through an
 * icon. The caller supplies all three actions through setListener. The views are found in final
 * field initializers, which run after the BaseDialog constructor returns. The window is sized once
 * in the constructor.
 */
package com.galvito.pilaipiwang.ui.dialog.agreement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;

public class CommentAppDialog extends BaseDialog {
    private final ImageView ivCancel = ((ImageView) findViewById(R.id.iv_cancel_dialog));
    private final TextView tvDoComment = ((TextView) findViewById(R.id.tv_do_comment));
    private final TextView tvFeedback = ((TextView) findViewById(R.id.tv_feedback));

    public int getContentView(int i) {
        return R.layout.dialog_comment_app;
    }

    public boolean isBottomShow() {
        return false;
    }

    public CommentAppDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        initDialog(context);
    }

    /**
     * Centers the window, makes it as wide as the screen minus 60dp and lets its height wrap the
     * content. For example, if 60dp converts to 180px on a 1080px-wide screen, the dialog is 900px
     * wide.
     */
    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 60.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * The parameters are in the order feedback, comment, close. Each is attached only if its view
     * was found, and a null listener leaves that view without a handler.
     */
    public void setListener(View.OnClickListener onFeedbackListener, View.OnClickListener onDoCommentListener, View.OnClickListener onCancelListener) {
        if (this.tvFeedback != null) {
            this.tvFeedback.setOnClickListener(onFeedbackListener);
        }
        if (this.tvDoComment != null) {
            this.tvDoComment.setOnClickListener(onDoCommentListener);
        }
        if (this.ivCancel != null) {
            this.ivCancel.setOnClickListener(onCancelListener);
        }
    }
}
