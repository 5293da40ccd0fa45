package com.galvito.pilaipiwang.ui;

import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.TopBar;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;

/** Base of the old-style fragments: log tag, a loading dialog and the host screen's top bar. */
public class BaseFragment extends Fragment {


    public String TAG = getClass().getSimpleName();

    private ExProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private OkGoRequestUtil requestUtil;

    /** Created on first use; its requests are cancelled when the fragment is destroyed. */
    protected OkGoRequestUtil getRequestUtil() {
        if (requestUtil == null) {
            requestUtil = new OkGoRequestUtil();
        }
        return requestUtil;
    }

    /** The host BaseActivity's bar; throws if the host is another kind of activity. */
    protected TopBar getTopBar() {
        return ((BaseActivity) requireActivity()).getTopBar();
    }

    public void showLoadingDialog(String msg, boolean cancel, boolean outside) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ExProgressDialog(getActivity());
        }
        loadingDialog.setCancelable(cancel);
        loadingDialog.setCanceledOnTouchOutside(outside);
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Dismisses the dialog unless it is gone or its window already left. */
    public void dismissDialogSafely(Dialog dialog) {
        PPSafeDialogUtils.dismissDialogSafely(dialog);
    }

    @Override
    public void onDestroy() {
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        dismissLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
    }
}
