/*
 * Runs a paged goods list. loadGoodsData sends the filter and paging fields as they stand, and the
 * callback picks the error, empty, no-more or list view by checking whether offset is 0. The
 * selection helpers read and write each model's isChoose flag. editGoods turns the chosen items
 * into an id list for an up/down or delete request, and after success the chosen items are removed
 * from the caller's list. Every request goes through mRequest, which onDestroy cancels.
 */
package com.galvito.pilaipiwang.contract.store

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.galvito.pilaipiwang.model.store.GoodsManagerDeleteData
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.biz.goods.model.goods.GoodsRecommendedConfigModel
import com.sydato.app.biz.goods.model.goods.GoodsRecommendedResultModel
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.net.GoodsApi

class GoodsManagerListContract {
    interface IView : IBaseView {
        fun onShowGoodsList(mGoodsList: ArrayList<CommonGoodsModel>, offset: Int)
        fun onShowMoreErrorLayout()
        fun onShowErrorLayout()
        fun onShowNoData()
        fun onShowNoMore()


        fun onAllChoose(isAllChoose: Boolean) {}
        fun onRefreshList() {}
        fun onShowRecommendHintDialog(msg: String, goodsId: String)
        fun onRecommendSuccess(goodsId: String, isRecommend: Boolean, changeGoodsIdList: ArrayList<String>?)
        fun onDeleteExplainVideoSuccess(goodsId: String)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        /**
         * The list query receives these fields on every loadGoodsData call, so a changed filter
         * applies from the next load onward.
         */
        var searchName = ""
        var sortField = "add_time"
        var isSortDesc = true
        var ifShow = 1
        var limit = 10
        /**
         * offset goes up by one for each non-empty response. A value of 0 marks a first-page load.
         */
        var offset = 0
        var mRequest = PPRequest()

        var cateIds: ArrayList<Int>? = null

        fun loadGoodsData() {
            val set = PPParamSet()

            //请求商品信息
            val getGoodsListInfo = StoreServerApi.requestQueryGoodsList(
                    ifShow, offset,
                    limit, searchName, sortField,
                    isSortDesc,
                    cateIds
            )
            set.addParam(getGoodsListInfo)

            mRequest.excute(set) {
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    // offset 0 means nothing has loaded yet, so the full error layout is shown.
                    // Otherwise only the load-more error appears.
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    //商品信息
                    val goodsList = it.getData(JavaUrl.QUERYGOODSLIST)
                            as ArrayList<CommonGoodsModel>?
                    if (goodsList != null && goodsList.isNotEmpty()) {
                        // offset++ passes the value from before the increment. The first page
                        // reaches the view with 0, and offset then becomes 1.
                        mView.onShowGoodsList(goodsList, offset++)
                    } else {
                        // An empty first page means there are no goods. A later empty page means
                        // the end was reached, and offset stays unchanged.
                        if (offset == 0) {
                            mView.onShowNoData()
                        } else {
                            mView.onShowNoMore()
                        }
                    }
                }
            }
        }

        /**
         * 是否全选
         */
        fun isAllChoose(goodsModels: List<CommonGoodsModel>) {
            // An empty list gives true. return@forEach only skips to the next item, so every item
            // is still visited, and the flag can only go from true to false. For example, the
            // flags [true, false, true] give false.
            var isAllChoose = true
            goodsModels.forEach {
                if (!it.isChoose) {
                    isAllChoose = false
                    return@forEach
                }
            }
            mView.onAllChoose(isAllChoose)
        }

        /**
         * 改变全选状态
         */
        fun changeState(goodsModels: List<CommonGoodsModel>, isAllChoose: Boolean) {
            // The models are changed in place, so the caller's list holds the new flags before the
            // view redraws.
            goodsModels.forEach {
                it.isChoose = isAllChoose
            }
            mView.onRefreshList()
        }

        fun editGoods(goodsModels: List<CommonGoodsModel>, type: Int) {
            // If no item is chosen, no request is sent and a toast is shown. A type other than the
            // two constants does nothing.
            val goodsIds = ArrayList<String>()
            goodsModels.forEach {
                if (it.isChoose) {
                    goodsIds.add(it.goodsId)
                }
            }
            if (goodsIds.isNotEmpty()) {
                when (type) {
                    DO_UP_OR_DOWN -> {
                        doUpOrDownOnline(goodsModels, goodsIds)
                    }

                    DO_DELETE -> {
                        doDeleteOnline(goodsModels, goodsIds)
                    }
                }
            } else {
                mView.showToast("请至少选中一件商品再操作")
            }
        }

        /**
         * 执行上下架
         */
        private fun doUpOrDownOnline(
            goodsModels: List<CommonGoodsModel>,
            goodsIds: ArrayList<String>
        ) {
            mView.showLoadingDialog()
            val set = PPParamSet()
            // When ifShow is 1 the down request is sent, and for any other value the up request is
            // sent. The callback uses the same check to pick the result key, so ifShow must stay
            // the same until the response arrives.
            if (ifShow == 1) {
                val goodsDownOnline = StoreServerApi.requestGoodsDownOnline(goodsIds)
                set.addParam(goodsDownOnline)
            } else {
                val goodsUpOnline = StoreServerApi.requestGoodsUpOnline(goodsIds)
                set.addParam(goodsUpOnline)
            }
            mRequest.excute(set) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                } else {
                    val resultData = if (ifShow == 1) {
                        it.getData<Any>(JavaUrl.GOODSDOWNONLINE) as ResultData<Boolean>
                    } else {
                        it.getData<Any>(JavaUrl.UPDATEGOODSUPONLINE) as ResultData<Boolean>
                    }
                    // Only a true result removes the chosen items. The list passed in must really
                    // be an ArrayList, or this cast throws.
                    if (resultData.result) {
                        doDeleteGoods(goodsModels as ArrayList<CommonGoodsModel>)
                    }
                }
            }
        }

        /**
         * 执行删除
         */
        fun doDeleteOnline(goodsModels: List<CommonGoodsModel>, goodsIds: ArrayList<String>) {
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(StoreServerApi.requestGoodsDeleteOnline(goodsIds))) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                } else {
                    val deleteResult = it.getData(JavaUrl.DELETEGOODS) as GoodsManagerDeleteData?
                    if (deleteResult == null || deleteResult.deleteAffectCount != 0) {
                        doDeleteGoods(goodsModels as ArrayList<CommonGoodsModel>)
                    } else {
                        mView.showToast("该商品已被删除")
                    }
                }
            }
        }

        /**
         * 列表中去掉被删除的商品
         */
        private fun doDeleteGoods(goodsModels: ArrayList<CommonGoodsModel>) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for-each would raise.
            val iterator = goodsModels.iterator()
            while (iterator.hasNext()) {
                val goodsModel = iterator.next()
                if (goodsModel.isChoose) {
                    iterator.remove()
                }
            }
            mView.onRefreshList()
        }

        /**
         * 查询商品推荐配置，未达上限则直接推荐，否则弹出提醒
         */
        fun getGoodsRecommendConfig(goodsId: String) {
            val param = GoodsApi.createGoodsRecommendedConfigInfo()
            mRequest.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                } else {
                    val goodsConfig = it.getData(param.tag) as GoodsRecommendedConfigModel?
                    if (goodsConfig != null) {
                        // Both quantities must be present. For example, 5 recommended against a
                        // limit of 5 opens the hint dialog, but only if a message was sent. With 4
                        // of 5, the item is recommended at once with isRecommend true.
                        val recommendedQuantity = goodsConfig.recommendedQuantity!!
                        val configQuantity = goodsConfig.configQuantity!!
                        if (recommendedQuantity >= configQuantity) {
                            // 提醒
                            val message = goodsConfig.message
                            if (message != null) {
                                mView.onShowRecommendHintDialog(message, goodsId)
                            }
                        } else {
                            doRecommendGoods(goodsId, true)
                        }
                    }
                }
            }
        }

        /**
         * 执行推荐商品
         */
        fun doRecommendGoods(goodsId: String, isRecommend: Boolean) {
            mView.showLoadingDialog()
            val param = GoodsApi.createUpdateGoodsRecommendedStatus(goodsId, isRecommend)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                } else {
                    val result = it.getData(param.tag) as GoodsRecommendedResultModel?
                    if (result != null && result.result == true) {
                        // Only a result of exactly true notifies the view. The server's
                        // changeGoodsIdList is passed on as is and may be null.
                        mView.onRecommendSuccess(goodsId, isRecommend, result.changeGoodsIdList)
                    }
                }
            }
        }

        /**
         * 删除商品讲解视频
         */
        fun deleteExplainVide(goodsId: String) {
            mView.showLoadingDialog()
            val param = GoodsApi.createDeleteExplainVideoUrlParam(goodsId)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                } else {
                    // The payload may be null, and success needs result to be exactly true.
                    // Otherwise the dialog just closes and no toast appears.
                    val deleteResult = it.getData(param.tag) as ResultData<Boolean>?
                    if (deleteResult != null && deleteResult.result == true) {
                        PPToast.show("删除成功")

                        mView.onDeleteExplainVideoSuccess(goodsId)
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

        companion object {
            /**
             * These are the type values editGoods accepts. DO_UP_OR_DOWN sends the up or down
             * request chosen by ifShow.
             */
            const val DO_UP_OR_DOWN = 0
            const val DO_DELETE = 1
        }
    }
}
