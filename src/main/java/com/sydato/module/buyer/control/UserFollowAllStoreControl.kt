/*
 * Loads the stores the current user follows, ten per page, with mPage as the page cursor. After
 * each response without an exception, loadStoreData moves mPage forward, so an empty first page
 * shows the no-data state and an empty later page shows no-more-data. Errors go to the full error
 * layout on page 0 and to the load-more error otherwise. Pending requests are cancelled on
 * destroy.
 */
package com.sydato.module.buyer.control

import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.buyer.model.FollowStoreModel
import com.sydato.net.UserApi

class UserFollowAllStoreControl {

    interface IView : IBaseView {
        fun onShowStoreData(storeList: ArrayList<FollowStoreModel>, page: Int)
        fun onShowNoData()
        fun onShowErrorLayout()
        fun onShowNoMoreData()
        fun onShowMoreErrorLayout()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private var mRequest = PPRequest()

        private val mPageSize = 10
        /**
         * A failed request leaves this unchanged, so calling again retries the same page; callers
         * can set it back to 0 to reload from the start.
         */
        var mPage = 0

        fun loadStoreData() {
            // Reads user without a null check, so a logged-in account is required.
            val userId = AccountManager.getInstance().user.userId
            val param = UserApi.createUserConcernStore(userId, mPage, mPageSize)
            val paramSet = PPParamSet(param)
            mRequest.excute(paramSet) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg())
                    if (mPage == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                    return@excute
                }
                val storeList = response.getData(param.tag) as java.util.ArrayList<FollowStoreModel>?
                if (storeList.isNullOrEmpty()) {
                    if (mPage == 0) {
                        mView.onShowNoData()
                    } else {
                        mView.onShowNoMoreData()
                    }
                } else {
                    mView.onShowStoreData(storeList, mPage)
                }
                mPage++
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
