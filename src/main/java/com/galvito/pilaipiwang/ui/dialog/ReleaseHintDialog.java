/*
 * Non-cancellable prompt offering three follow-up actions. Each button calls one
 * OnReleaseHintListener method and then closes the dialog, and setCancelable(false) leaves those
 * buttons as the only way out.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.R;

/**
 * 发布商品后提示警告窗口
 *
 */
public class ReleaseHintDialog extends Dialog implements View.OnClickListener {

    private OnReleaseHintListener mListener;

    public ReleaseHintDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_release_hint);
        setCancelable(false);
        findViewById(R.id.release_btn_again).setOnClickListener(this);
        findViewById(R.id.release_return_newpage).setOnClickListener(this);
        findViewById(R.id.release_look_all_goods).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener every click is ignored. Because the dialog cannot be cancelled, it
        // then stays on screen, so setListener must be called before show().
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.release_btn_again: // 再发一单
                    // The callback runs before dismiss(), so the listener sees the dialog still
                    // showing.
                    mListener.onAgainRelease();
                    dismiss();
                    break;
                case R.id.release_look_all_goods: // 前往上架
                    mListener.onGotoUpload();
                    dismiss();
                    break;
                case R.id.release_return_newpage: // 返回首页
                    mListener.onReturnPage();
                    dismiss();
                    break;
            }
        }
    }

    public void setListener(OnReleaseHintListener listener) {
        mListener = listener;
    }

    public interface OnReleaseHintListener {
        // 再次发布
        void onAgainRelease();

        // 返回首页
        void onReturnPage();

        // 去上架
        void onGotoUpload();
    }
}
