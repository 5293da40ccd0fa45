/*
 * A presenter that holds only a request object and mutable ifShow and offset values, which start
 * at 1 and 0.
 */
package com.galvito.pilaipiwang.contract.store

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPRequest

class GoodsManagerEditContract {
    interface IView : IBaseView {

    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private var mRequest = PPRequest()
        var ifShow = 1
        var offset = 0
    }
}
