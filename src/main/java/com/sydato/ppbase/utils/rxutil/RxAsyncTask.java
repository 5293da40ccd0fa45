/*
 * Callback for RxUtil.executeAsyncTask: its stored input is processed on an IO thread, then the
 * bare result or error reaches the main thread.
 */
package com.sydato.ppbase.utils.rxutil;

@Deprecated
public abstract class RxAsyncTask<T,N> {


    private T t;

    public RxAsyncTask(T t) {
        this.t = t;
    }

    public T getParam() {
        return t;
    }

    public abstract N doInIOThread(T item);
    public abstract void doInUIThread(N n);
    public abstract void onError(Throwable e);

}
