/*
 * A dialog for entering a live notice. The constructor finds the text field and wires the upload
 * and cancel buttons. setNotice can prefill the field. Upload checks the text and hands it to the
 * listener from setListner, then closes the dialog. isBottomShow returns false, which tells
 * BaseDialog how to place it.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class LiveNoticeDialog extends BaseDialog implements View.OnClickListener {

    private EditText mEditNotice;
    private SetNoticeListner listner;

    @Override
    public boolean isBottomShow() {
        return false;
    }

    public LiveNoticeDialog(Context context) {
        super(context);
        mEditNotice = (EditText) findViewById(R.id.screen_shot_goods_title);
        findViewById(R.id.screen_shot_goods_upload).setOnClickListener(this);
        findViewById(R.id.screen_shot_goods_cancel).setOnClickListener(this);
    }

    public void setNotice(String notice) {
        // A null or empty notice leaves the field unchanged. Otherwise the cursor goes to the end
        // of the prefilled text.
        if (!TextUtils.isEmpty(notice) && mEditNotice != null) {
            mEditNotice.setText(notice);
            mEditNotice.setSelection(notice.length());
        }
    }

    public void setListner(SetNoticeListner listner) {
        this.listner = listner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen_shot_goods_cancel:
                dismiss();
                break;
            case R.id.screen_shot_goods_upload:
                final String notice = mEditNotice.getText().toString();
                // Text that is only whitespace is rejected, but accepted text is passed on
                // untrimmed.
                if (TextUtils.isEmpty(notice.trim())) {
                    PPToast.show("请输入公告内容");
                    // The early returns record the click themselves, so each path is tracked
                    // exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Text that VerifyUtil.isElevenNumber accepts is refused with a toast, and the
                // dialog stays open.
                if (VerifyUtil.isElevenNumber(notice)) {
                    PPToast.show("请勿输入手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Without a listener, the dialog stays open and the text is dropped.
                if (listner != null) {
                    listner.notice(notice);
                    dismiss();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getContentView(int flag) {
        return R.layout.dialog_live_notice_layout;
    }

    public interface SetNoticeListner {
        void notice(String notice);
    }

}
