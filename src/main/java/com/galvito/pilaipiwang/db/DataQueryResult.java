package com.galvito.pilaipiwang.db;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of a database query that only needs onNext and onComplete: a failed query is
 * printed and reaches no callback.
 */
public abstract class DataQueryResult<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
