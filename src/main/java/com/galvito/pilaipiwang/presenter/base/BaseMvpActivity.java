/*
 * Base activity for MVP screens. It holds a presenter, cancels that presenter's request when the
 * activity is destroyed, and routes the BaseView loading-dialog calls to BaseActivity's loading
 * dialog.
 */
package com.galvito.pilaipiwang.presenter.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

public class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView{

    protected T mPresenter;

    protected String TAG=BaseMvpActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A subclass must assign mPresenter; while it is null, nothing is cancelled.
        if (mPresenter != null) {
            OkGoRequestUtil request = mPresenter.getRequest();
            if(request != null){
                request.cancel();
            }
        }
    }

    @Override
    public void onShowDialog(String msg) {
        // A null or empty message falls back to the default loading text. Both branches pass the
        // same two false flags.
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
