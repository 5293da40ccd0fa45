/*
 * Builder sets the activity, and stores in static fields the HttpManager and exception handler
 * that DownloadService also reads. setUpdateAppBean, then showDialogFragment, puts an
 * UpdateDialogFragment on the activity with the bean in its arguments. The fragment's update
 * button starts DownloadService. For a forced upgrade the dialog stays open with the button
 * disabled; otherwise it closes. Errors while showing the dialog or opening the installer go to
 * the exception handler, if one was set.
 */
package com.galvito.ui.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The upgrade dialog: shows the new version and its notes; "update" downloads the apk in
 * DownloadService and opens the installer. A forced upgrade (constraint) has no "later" and
 * cannot be dismissed.
 */
public class UpdateAppManager {

    public static final String TAG_DIALOG = "update_app_dialog";

    /**
     * These are shared by every instance. Each build overwrites both, a null included, so the last
     * manager built decides what DownloadService uses.
     */
    static HttpManager sHttpManager;
    static ExceptionHandler sExceptionHandler;

    private final Activity mActivity;
    private UpdateAppBean mUpdateAppBean;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        sHttpManager = builder.httpManager;
        sExceptionHandler = builder.exceptionHandler;
    }

    public void setUpdateAppBean(UpdateAppBean bean) {
        mUpdateAppBean = bean;
    }

    public void showDialogFragment() {
        // Nothing is shown unless the bean is marked Yes and carries an apk URL.
        if (mUpdateAppBean == null || !mUpdateAppBean.isUpdate() || TextUtils.isEmpty(mUpdateAppBean.getApkFileUrl())) {
            return;
        }
        // The dialog needs the support FragmentManager, and a finishing activity is skipped.
        if (!(mActivity instanceof FragmentActivity) || mActivity.isFinishing()) {
            return;
        }
        try {
            UpdateDialogFragment fragment = new UpdateDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable(UpdateDialogFragment.KEY_BEAN, mUpdateAppBean);
            fragment.setArguments(args);
            // Back press is off for a forced upgrade; touches outside the dialog are handled in
            // onCreateDialog.
            fragment.setCancelable(!mUpdateAppBean.isConstraint());
            fragment.show(((FragmentActivity) mActivity).getSupportFragmentManager(), TAG_DIALOG);
        } catch (Exception e) {
            onException(e);
        }
    }

    static void onException(Exception e) {
        if (sExceptionHandler != null) {
            sExceptionHandler.onException(e);
        }
    }

    public interface ExceptionHandler {
        void onException(Exception e);
    }

    public static class Builder {
        private HttpManager httpManager;
        private Activity activity;
        private ExceptionHandler exceptionHandler;

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }

    public static class UpdateDialogFragment extends DialogFragment {

        static final String KEY_BEAN = "update_app_bean";

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The bean comes from the arguments set in showDialogFragment; requireArguments throws
            // if the fragment was created without them.
            final UpdateAppBean bean = (UpdateAppBean) requireArguments().getSerializable(KEY_BEAN);
            // The positive button gets its real listener in onShow; the negative button, which has
            // no listener, just dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                    .setTitle("发现新版本 " + (bean.getNewVersion() == null ? "" : bean.getNewVersion()))
                    .setMessage(bean.getUpdateLog())
                    .setPositiveButton("立即更新", null);
            if (!bean.isConstraint()) {
                builder.setNegativeButton("以后再说", null);
            }
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(!bean.isConstraint());
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // set here so that a forced upgrade's dialog stays open while it downloads
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                        DownloadService.start(requireContext(), bean);
                        // This runs on each tap; disabling the button is what stops a forced
                        // upgrade from starting a second download.
                        if (bean.isConstraint()) {
                            v.setEnabled(false);
                            dialog.setMessage("下载中...");
                        } else {
                            // State loss is allowed, so a tap after the activity saved its state
                            // does not throw.
                            dismissAllowingStateLoss();
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
