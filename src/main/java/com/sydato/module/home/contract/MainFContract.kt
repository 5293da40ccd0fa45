/*
 * Loads the main page's initial configuration in one batched request: the background config, the
 * search-box hot words and the home/factory header config. The single callback passes each result
 * to its own view method, sending null whenever that part is missing. No error is checked, so a
 * failed request also ends as null arguments. onSwitchTopNav and onSwitchFragment are not called
 * by this presenter.
 */
package com.sydato.module.home.contract

import com.galvito.pilaipiwang.model.main.AppBgConfig
import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.sydato.app.biz.home.model.home.SearchKeyWordModel
import com.sydato.app.biz.home.net.ActivityApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.GoodsApi

class MainFContract {


    interface IView : IBaseView {

        fun onSwitchTopNav(isFactory: Boolean)

        fun onSwitchFragment(isFactory: Boolean)


        fun onShowAppBgConfigData(appBgConfig: AppBgConfig?)

        fun onShowAppHeaderConfigData(appConfig: AppConfigBean?)

        fun onShowSearchHotWordData(hotWordList: ArrayList<SearchKeyWordModel.ShadingSearch>?)

    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()


        fun loadInitData() {

            // 主页背景图配置
            val paramBg = PPParamSet.PhpParam(
                "33",
                AppBgConfig::class.java
            )

            // 搜索输入框的热卖词
            val paramSearchKeyword = GoodsApi.createSearchKeywordListParam()


            // 主页/工厂的头部配置
            val paramAppHeader = ActivityApi.createAppIndexHeader()

            // All three parameters share one request and one callback, so the view gets all three
            // results together.
            mRequest.excute(
                PPParamSet(
                    paramBg,
                    paramSearchKeyword,
                    paramAppHeader
                )
            ) { response: PPResponse ->
                val appBgData = response.getData<AppBgConfig>("33")
                // The background data is looked up by the literal "33" used to build paramBg, not
                // by a tag property, so both strings must be changed together.
                mView.onShowAppBgConfigData(appBgData)

                // Only the shadingSearch list is forwarded; a null model gives the view null.
                val hotWordData = response.getData(paramSearchKeyword.tag) as SearchKeyWordModel?
                mView.onShowSearchHotWordData(hotWordData?.shadingSearch)

                val appHeaderData = response.getData(paramAppHeader.tag) as AppConfigBean?
                mView.onShowAppHeaderConfigData(appHeaderData)
            }

        }


        override fun onDestroy() {
            super.onDestroy()
            // Cancels pending requests so their callbacks do not reach a destroyed view.
            mRequest.cancel()
        }

    }


}
