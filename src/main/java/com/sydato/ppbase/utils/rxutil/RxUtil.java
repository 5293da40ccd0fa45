/*
 * Runs a callback's work on RxJava's io scheduler and delivers the outcome on the Android main
 * thread. Both entry points build a one-shot Observable that calls doInIOThread with the stored
 * param, emits one RxData-wrapped result and completes. The observer then hands the result to
 * doInUIThread, or any thrown Throwable to onError. Each call starts at once and returns
 * immediately. The Disposable passed to onSubscribe is not kept, so callers get no handle to
 * cancel the work.
 */
package com.sydato.ppbase.utils.rxutil;

import com.sydato.app.lib.log.PPLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    private static final String TAG = "RxUtil_TAG";

    @Deprecated
    public static <T, N> void executeAsyncTask(final RxAsyncTask<T, N> task) {

        Observable.create(new ObservableOnSubscribe<RxData<N>>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {

                // Runs on an io thread because of subscribeOn. An exception thrown here is caught
                // by Observable.create and routed to the observer's onError, so onNext and
                // onComplete are then skipped.
                N n = task.doInIOThread(task.getParam());
                // RxJava 2 rejects null in onNext, so the result is wrapped in RxData before
                // emitting, and doInUIThread then receives it as returned, null included.
                e.onNext(new RxData<>(n));
                e.onComplete();

                // Logged after emitting, so it still reports the io thread even though the UI
                // callback may already be queued on the main thread.
                PPLog.d(TAG, "subscribe thread:" + Thread.currentThread().getName());

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxData<N>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PPLog.d(TAG, "onSubscribe thread:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(RxData<N> n) {
                        task.doInUIThread(n.data);
                        PPLog.d(TAG, "onNext thread:" + Thread.currentThread().getName());
                    }

                    // Reached on the main thread when doInIOThread throws. getMessage may be null
                    // for exceptions created without a message, so the log can read "error:null".
                    @Override
                    public void onError(Throwable e) {
                        PPLog.d(TAG, "onError thread:" + Thread.currentThread().getName() + " error:" + e.getMessage());
                        task.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        PPLog.d(TAG, "onComplete thread:" + Thread.currentThread().getName());
                    }
                });
    }

    /**
     * Same pipeline as executeAsyncTask, but doInUIThread gets the RxData wrapper itself. For
     * example, a null result arrives as a non-null RxData whose data field is null.
     */
    public static <T, N> void execute(final RxListener<T, N> task) {

        Observable.create(new ObservableOnSubscribe<RxData<N>>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {

                N n = task.doInIOThread(task.getParam());
                if (e != null) {
                    e.onNext(new RxData<>(n));
                }
                e.onComplete();

                PPLog.d(TAG, "subscribe thread:" + Thread.currentThread().getName());

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxData<N>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PPLog.d(TAG, "onSubscribe thread:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onNext(RxData<N> n) {
                        task.doInUIThread(n);
                        PPLog.d(TAG, "onNext thread:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        PPLog.d(TAG, "onError thread:" + Thread.currentThread().getName() + " error:" + e.getMessage());
                        task.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        PPLog.d(TAG, "onComplete thread:" + Thread.currentThread().getName());
                    }
                });
    }


    /**
     * Carrier that lets a possibly null result pass through onNext. A new instance is made for
     * each emission, and its data field is public and mutable.
     */
    public static class RxData<N> {
        public N data;

        public RxData(N data) {
            this.data = data;
        }
    }

}
