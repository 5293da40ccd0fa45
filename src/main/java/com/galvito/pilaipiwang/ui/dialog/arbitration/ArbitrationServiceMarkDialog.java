/*
 * Rating dialog for an arbitration service: the user picks stars, a label describes the chosen
 * level, an optional suggestion is typed, and confirm hands the star count and text to the caller.
 * The constructor sizes the window, looks up views, and only then attaches listeners, which need
 * those views. chooseStartCount is shared state, written by the rating listener and read by the
 * confirm handler. Confirm does not dismiss the dialog; the caller decides that, while cancel
 * dismisses directly.
 */
package com.galvito.pilaipiwang.ui.dialog.arbitration;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.view.ratingBar.LinearRatingBar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 仲裁服务评分弹框
 */
public class ArbitrationServiceMarkDialog extends BaseDialog {

    /**
     * Limit used both in the counter text and in the over-length trimming.
     */
    private int maxNum = 200;

    private TextView tvDesc;
    private LinearRatingBar linearRatingBar;
    private PUIRoundTextView tvCancel;
    private PUIRoundTextView tvConfirm;

    private EditText etSuggest;
    private TextView tvMaxCount;
    /**
     * Zero means no star chosen yet; confirm is blocked while it stays zero.
     */
    private int chooseStartCount = 0;
    private OnConfirmListener onConfirmListener;

    public ArbitrationServiceMarkDialog(Context context, OnConfirmListener confirmListener) {
        super(context, R.style.myDialogTheme2);
        initDialog(context);
        initView();
        initEditTextListener();
        initStartCountListener();
        initClickListener();
        // Assigned after the click handlers are installed, which works because the confirm handler
        // reads this field only when clicked.
        onConfirmListener = confirmListener;
    }

    private void initStartCountListener() {
        linearRatingBar.setOnRatingChangeListener(new LinearRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The cast truncates, so 3.5 maps to 3 and shows the third label. A value outside
                // 1 to 5 leaves the label unchanged but is still stored; a rating below 1 stores
                // 0, which blocks confirm.
                switch ((int) RatingCount) {
                    case 1:
                        tvDesc.setText("服务极差");
                        break;
                    case 2:
                        tvDesc.setText("服务较差");
                        break;
                    case 3:
                        tvDesc.setText("服务一般");
                        break;
                    case 4:
                        tvDesc.setText("服务较好");
                        break;
                    case 5:
                        tvDesc.setText("服务非常好");
                        break;
                }
                chooseStartCount = (int) RatingCount;
            }
        });
    }

    private void initClickListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a hint and returns without calling the listener when no star has been
                // chosen.
                if (chooseStartCount == 0) {
                    PPToast.show("请点击星星进行评价");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Passes the stored star count and the suggestion text, which is empty when
                // nothing was typed.
                onConfirmListener.onConfirm(chooseStartCount, etSuggest.getText().toString().isEmpty() ? "" : etSuggest.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initView() {
        tvDesc = findViewById(R.id.tv_desc);
        linearRatingBar = findViewById(R.id.ratingBar);
        etSuggest = findViewById(R.id.et_suggest);
        tvMaxCount = findViewById(R.id.tv_max_count);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initEditTextListener() {
        etSuggest.addTextChangedListener(new TextWatcher() {
            //记录所输入的字符
            private CharSequence temp;
            //记录光标的位置
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the sequence passed before the change; afterTextChanged compares its
                // length with maxNum.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Counter shows the current length against the limit, e.g. "201/200" just before a
                // trim.
                tvMaxCount.setText(length + "/" + maxNum);

                //处理文本超出逻辑
                selectionStart = etSuggest.getSelectionStart();
                selectionEnd = etSuggest.getSelectionEnd();

                // When over the limit, deletes the character before the cursor and restores the
                // cursor one place back; e.g. typing at cursor 201 deletes range 200 to 201 and
                // sets the cursor to 200. The setText call re-runs this watcher, which refreshes
                // the counter.
                if (temp.length() > maxNum) {
                    //删除光标位置前一个字符
                    editable.delete(selectionStart - 1, selectionEnd);
                    //光标保存位置
                    int tempSelection = selectionStart - 1;
                    etSuggest.setText(editable);
                    etSuggest.setSelection(tempSelection);
                }
            }
        });
    }

    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Same sizing as the agreement dialog but with a 30 margin, so this dialog is wider.
        layoutParams.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
    }

    @Override
    public int getContentView(int tab) {
        return R.layout.dialog_arbitration_service_mark;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    /**
     * Receives the star count, from 1 up, and the suggestion text, possibly empty.
     */
    public interface OnConfirmListener {
        void onConfirm(int chooseStartCount, String content);
    }

}
