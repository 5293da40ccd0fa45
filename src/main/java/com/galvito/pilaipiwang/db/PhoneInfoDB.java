/*
 * Stores the device IMEI as a DeviceInfo row and reports how many distinct rows exist.
 * saveDeviceInfo does its database work on an IO thread. It delivers the full table, then
 * completion, to the QueryResult on the main thread. When no IMEI is available it only signals
 * completion.
 */
package com.galvito.pilaipiwang.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.device.DeviceInfo;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.log.PPLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

public class PhoneInfoDB {
    public static final String TAG = "PhoneInfoDB";

    public static int getDeviceIdCount() {
        try {
            Dao<DeviceInfo, String> dao = MyApp.dbHelper().getDao(DeviceInfo.class);
            QueryBuilder<DeviceInfo, String> builder = dao.queryBuilder();
            // distinct() applies to the whole row, and the long count is narrowed to int.
            return (int) builder.distinct().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The lock is held only while the chain is built and subscribed; the database work itself runs
     * later on an IO thread.
     */
    public static synchronized void saveDeviceInfo(Context context, final QueryResult<List<DeviceInfo>> result) {
        Observable.create(new ObservableOnSubscribe<List<DeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceInfo>> e) throws Exception {
                // An empty IMEI means nothing is written and nothing is emitted.
                if (TextUtils.isEmpty(PPDeviceUtil.getIMEI(context))) {
                    PPLog.d(TAG, "imei is empty");
                } else {
                    Dao<DeviceInfo, String> dao = MyApp.dbHelper().getDao(DeviceInfo.class);

                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setImei(PPDeviceUtil.getIMEI(context));
                    dao.createOrUpdate(deviceInfo);

                    // The whole table is read back after the write, so the caller gets every
                    // stored device row, not just this one.
                    List<DeviceInfo> list = dao.queryForAll();
                    e.onNext(list);
                }

                // This is reached on both branches, so the caller gets onComplete even when
                // nothing was saved.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DeviceInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<DeviceInfo> deviceInfos) {
                // The listener is optional; a null result skips both delivery and completion.
                if (result != null && deviceInfos != null) {
                    result.onResult(deviceInfos);
                }
            }

            // After an error RxJava calls neither onNext nor onComplete, so the caller is told
            // here that the work has ended.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (result != null) {
                    result.onComplete();
                }
            }

            @Override
            public void onComplete() {
                if (result != null) {
                    result.onComplete();
                }
            }
        });
    }

}
