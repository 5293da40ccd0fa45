package com.galvito.pilaipiwang.presenter.base;

import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

/**
 * Base of the legacy presenters: holds the view they answer to and hands out the request that
 * BaseMvpActivity/BaseMvpFragment cancel on destroy.
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    /** The presenter's running request, or null when it has none to cancel. */
    public OkGoRequestUtil getRequest() {
        return null;
    }
}
