/*
 * Fragment base for MVP screens. It holds a presenter, cancels the presenter's request in
 * onDestroy rather than in onDestroyView, and maps BaseView dialog calls onto BaseFragment's
 * loading dialog.
 */
package com.galvito.pilaipiwang.presenter.base;

import android.text.TextUtils;

import com.galvito.pilaipiwang.ui.BaseFragment;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

public class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView{

    protected T mPresenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A request started before onDestroyView is not cancelled until onDestroy, so its callback
        // can still run after the view is gone.
        super.onDestroy();
        if (mPresenter != null) {
            OkGoRequestUtil request = mPresenter.getRequest();
            if(request != null){
                request.cancel();
            }
        }
    }

    @Override
    public void onShowDialog(String msg) {
        // A null or empty message uses the default loading text.
        if (TextUtils.isEmpty(msg)) {
            showLoadingDialog("加载中...", false,false);
        } else {
            showLoadingDialog(msg, false,false);
        }
    }

    @Override
    public void onDismissDialog() {
        dismissLoadingDialog();
    }

}
