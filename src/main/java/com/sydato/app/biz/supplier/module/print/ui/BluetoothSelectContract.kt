/*
 * Links the Bluetooth selection screen's view callbacks (scanning, and registering and
 * unregistering the receiver) to a presenter that adds no logic of its own.
 */
package com.sydato.app.biz.supplier.module.print.ui

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView

class BluetoothSelectContract {

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

    }

    interface IView: IBaseView {
        fun onStarBltScan()

        /**
         * 注册蓝牙广播监听
         */
        fun onRegisterBltRevicer()

        /**
         * 解注册蓝牙广播监听
         */
        fun onUnRegisterBltRevicer()
    }

}
