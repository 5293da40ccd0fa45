/*
 * Declares the supplier management screen contract: View callbacks for content, empty and error
 * states plus a refresh hook, and a presenter bound to that View.
 */
package com.sydato.app.biz.store.contract

import com.sydato.app.biz.store.model.SupplierModel
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView

/**
 * Describe:供应商管理协议
 */

class SupplierManagementContract {

    /**
     * View
     */
    interface IView : IBaseView {

        fun onShowContentLayout(supplierList: ArrayList<SupplierModel>)

        fun onShowEmptyLayout()

        fun onShowErrorLayout()

        fun onRefreshData()
    }

    /**
     * Presenter
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        fun getSuppliesList() {

        }
    }
}
