/*
 * Pairs a view interface that adds nothing to IBaseView with a presenter that only creates its own
 * PPRequest instance.
 */
package com.galvito.pilaipiwang.contract.order.arbitration

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPRequest

class ArbitrationOrderContract {

    interface IView : IBaseView

    class Presenter(view: IView) : IBasePresenter<IView>(view) {


        private val mRequest: PPRequest = PPRequest()



    }

}
