package com.galvito.pilaipiwang.presenter.base;

import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

/**
 * Base of the old presenters: holds the view; {@link #getRequest()} gives the request helper whose
 * calls BaseMvpActivity / BaseMvpFragment cancel on destroy.
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    /** Presenters that send requests return their helper; the base has none to cancel. */
    public OkGoRequestUtil getRequest() {
        return null;
    }
}
