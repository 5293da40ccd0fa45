/*
 * Message dialog built in code: MessageDialogBuilder collects a title, a message and buttons, and
 * create lays them out in a white vertical LinearLayout set as the dialog's content. Each button
 * is a TextView in a horizontal row; a tap calls the listener stored for it with the dialog and
 * the button's index. Tapping does not close the dialog by itself, so a listener has to dismiss
 * it.
 */
package com.sydato.app.lib.uikit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A simple dialog: title, message and a row of buttons. */
public class PUIDialog extends Dialog {

    public PUIDialog(Context context) {
        super(context);
    }

    /** Builds a message dialog; the buttons show in the order they are added. */
    public static class MessageDialogBuilder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * Text, listener and kind of one button sit at the same index in these three lists.
         */
        private final List<CharSequence> mActionTexts = new ArrayList<>();
        private final List<PUIDialogAction.ActionListener> mActionListeners = new ArrayList<>();
        private final List<Boolean> mActionPositive = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public MessageDialogBuilder addNegativeAction(CharSequence text, PUIDialogAction.ActionListener listener) {
            return addAction(text, listener, false);
        }

        public MessageDialogBuilder addPositionAction(CharSequence text, PUIDialogAction.ActionListener listener) {
            return addAction(text, listener, true);
        }

        /**
         * Adds to all three lists together so their indices stay aligned.
         */
        private MessageDialogBuilder addAction(CharSequence text, PUIDialogAction.ActionListener listener, boolean positive) {
            mActionTexts.add(text);
            mActionListeners.add(listener);
            mActionPositive.add(positive);
            return this;
        }

        private int dp(float dp) {
            // The cast drops the fraction of the float, so a density giving 27.5 px yields 27.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mContext.getResources().getDisplayMetrics());
        }

        /**
         * Each call builds a new dialog and new views; the builder's lists are not cleared, so
         * calling it twice gives two dialogs with the same buttons.
         */
        public PUIDialog create() {
            final PUIDialog dialog = new PUIDialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(dp(20), dp(20), dp(20), dp(8));
            // A null or empty title adds no view, so the message moves up to the top.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextColor(Color.parseColor("#333333"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setGravity(Gravity.CENTER);
                root.addView(title);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextColor(Color.parseColor("#666666"));
                message.setPadding(0, dp(12), 0, dp(12));
                root.addView(message);
            }
            LinearLayout actions = new LinearLayout(mContext);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mActionTexts.size(); i++) {
                // Copy of the loop index for the click listener; it picks this button's listener
                // and is the index reported.
                final int index = i;
                TextView button = new TextView(mContext);
                button.setText(mActionTexts.get(i));
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, dp(12), 0, dp(12));
                button.setTextColor(mActionPositive.get(i) ? Color.parseColor("#4158EC") : Color.parseColor("#999999"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PUIDialogAction.ActionListener listener = mActionListeners.get(index);
                        // A button added with a null listener does nothing when tapped.
                        if (listener != null) {
                            listener.onClick(dialog, index);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly, e.g. three buttons each take a
                // third.
                actions.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(actions);
            dialog.setContentView(root);
            return dialog;
        }

        public PUIDialog show() {
            // Shortcut for create followed by show; the dialog is returned so the caller can
            // dismiss it later.
            PUIDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
