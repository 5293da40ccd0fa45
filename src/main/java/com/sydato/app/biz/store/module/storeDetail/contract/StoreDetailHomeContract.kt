/*
 * Declares an empty store-home contract: a marker view interface and a presenter adding nothing
 * beyond its base.
 */
package com.sydato.app.biz.store.module.storeDetail.contract

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView

class StoreDetailHomeContract {

    interface IView : IBaseView

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

    }

}
