/*
 * Builds its content in code: a title row, then one text row per task inside a scroll view.
 * Tapping a row closes the dialog first and then reports the task to the listener, if one is set.
 * show(boolean) sets back-key and outside-touch cancelling together before it shows the dialog.
 */
package com.galvito.pilaipiwang.ui.activity.activityweb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.ActivityTaskBean;

import java.util.ArrayList;

/**
 * 会场任务列表弹窗: 每个任务一行, 点击一行回调 OnTaskItemClickListener 并关闭弹窗
 */
public class ActivityTaskDialog extends Dialog {

    public interface OnTaskItemClickListener {
        void onClickItemClick(ActivityTaskBean item);
    }

    private OnTaskItemClickListener mOnTaskItemClickListener;

    public ActivityTaskDialog(Context context, String activityId, String activityName, ArrayList<ActivityTaskBean> tasks) {
        super(context, R.style.myDialogTheme2);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(activityName);
        list.addView(title);
        for (final ActivityTaskBean task : tasks) {
            TextView row = new TextView(context);
            // Example: title "Sign in" with no link text shows "Sign in  " followed by nothing.
            row.setText(task.getTitle() + "  " + (task.getLinkText() == null ? "" : task.getLinkText()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // another screen right away.
                    dismiss();
                    if (mOnTaskItemClickListener != null) {
                        mOnTaskItemClickListener.onClickItemClick(task);
                    }
                }
            });
            list.addView(row);
        }
        // The scroll view lets a long task list scroll instead of running past the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }

    public void setmOnTaskItemClickListener(OnTaskItemClickListener listener) {
        mOnTaskItemClickListener = listener;
    }

    public void show(boolean cancelable) {
        // One flag sets both back-key cancelling and outside-touch cancelling.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }
}
