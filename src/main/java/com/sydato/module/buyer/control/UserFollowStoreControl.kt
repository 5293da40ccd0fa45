/*
 * Pairs an empty IView contract with a Presenter bound to it; neither declares members.
 */
package com.sydato.module.buyer.control

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView

class UserFollowStoreControl {
    interface IView : IBaseView {

    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

    }
}
