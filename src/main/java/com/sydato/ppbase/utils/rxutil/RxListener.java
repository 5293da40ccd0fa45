/*
 * Callback for RxUtil.execute, like RxAsyncTask except that the UI step receives the RxData
 * wrapper instead of the bare result.
 */
package com.sydato.ppbase.utils.rxutil;

public abstract class RxListener<T,N> {

    private T t;

    public RxListener(T t) {
        this.t = t;
    }

    public T getParam() {
        return t;
    }

    public abstract N doInIOThread(T item);
    public abstract void doInUIThread(RxUtil.RxData<N> n);
    public abstract void onError(Throwable e);

}
