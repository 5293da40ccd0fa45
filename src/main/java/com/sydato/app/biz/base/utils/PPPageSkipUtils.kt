/*
 * Turns a jump type code plus an id into in-app navigation. The public toPage merges relatedId and
 * any extra parameters into one map, turns every type outside its listed constants into the empty
 * type, and hands a SkipAction to the private toPage. That method's when block picks an ARouter
 * route for each type and passes relatedId under that route's own key. The live-room-or-store type
 * first queries the server through the shared lazy mRequest, and only navigates once the callback
 * returns.
 */
package com.sydato.app.biz.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.utils.DeviceUtil
import java.lang.reflect.Type

object PPPageSkipUtils {

    /**
     * Type codes are compared as strings, and only codes in the check in the public toPage ever
     * reach the dispatcher, so a new code must be added both there and in the when block.
     */
    const val CONST_PAGE_SKIP_TYPE_EMPTY = ""//不跳转
    const val CONST_PAGE_SKIP_TYPE_WEB = "1" //web
    const val CONST_PAGE_SKIP_TYPE_STORE = "2"//店铺主页
    const val CONST_PAGE_SKIP_TYPE_LIVEROOM_OR_STORE = "23"//"直播间或店铺"，如果在直播中，跳直播间，否则进入店铺
    const val CONST_PAGE_SKIP_TYPE_CUSTOM_LIVE_LIST = "25"//直播第二层页面
    const val CONST_PAGE_SKIP_TYPE_CUSTOM_USER_FOLLOW = "26"//我关注的店铺
    const val CUSTOMER_TYPE_GOODS_CLASSIFY = "28"//进入商品分类页面
    const val CONST_PAGE_SKIP_TYPE_FACTORY = "29"//进入工厂详情
    const val CUSTOMER_TYPE_NO_REASON_REFUND_GOODS = "30"//进入无理由退货商品列表
    const val CONST_PAGE_SKIP_TYPE_STAR_GOODS_SUBJECT = "31"//进入明星合集
    const val CUSTOMER_TYPE_FACTORY_FIX_SUBJECT_DETAIL = "33"//进入工厂固定专题（工厂可配置的专题位）
    const val CUSTOMER_TYPE_FACTORY_SUBJECT_DETAIL = "34"//进入工厂发布的其他专题（非工厂可配置的专题位）
    const val CUSTOMER_TYPE_OPNE_BROWSER: String = "15"
    const val CUSTOMER_TYPE_TO_NATIVE_PAGE: String = "35"
    const val CUSTOMER_TYPE_TO_SYSTEM_CLASSIFY: String = "37"
    const val CUSTOMER_TYPE_TO_GOODS_DETAIL: String = "52"//商品详情
    const val CUSTOMER_TYPE_TO_TRADING_AREA: String = "36"
    const val CONST_PAGE_SKIP_TYPE_TO_LIVE_MODULE = "53"//去直播模块
    const val CONST_PAGE_SKIP_TYPE_FACTORY_HOME = "54"//去工厂专区首页
    const val CONST_PAGE_SKIP_TYPE_SEARCH = "55"//去搜索
    /**
     * Parameter key read by two branches: the system-classify branch uses it for the result title,
     * and the search branch uses it as the route to open.
     */
    const val KEY_WORD = "key_word"//搜索关键词

    /**
     * Created on first use, then reused by every toLiveRoomOrStore call.
     */
    private val mRequest: PPRequest by lazy {
        PPRequest()
    }

    /**
     * Entry point for Kotlin and Java callers. An unknown, empty or null buttonType does nothing.
     * The browser branch is the only one that checks the context and does nothing without it; the
     * ARouter routes are built without it.
     */
    @JvmStatic
    fun toPage(
        context: Context?,//当前页面context
        buttonType: String?,//跳转id
        relatedId: String?,//页面id
        extraParams: Map<String, String?>? = null//附带的参数
    ) {
        // relatedId is stored before the extras are copied, so an extra named relatedId replaces
        // it; for example relatedId "5" with extraParams {relatedId: "9"} sends "9".
        val map: HashMap<String, String?> = HashMap(2)
        map["relatedId"] = relatedId
        extraParams?.let {
            for (entry in it.keys) {
                map[entry] = it[entry]
            }
        }

        // 未知的跳转类型按空跳转处理
        var type = buttonType
        // A null buttonType matches no constant, so it also becomes the empty type, which means
        // type is non-null by the time let runs.
        if (!(type == CONST_PAGE_SKIP_TYPE_WEB
                    || type == CONST_PAGE_SKIP_TYPE_STORE
                    || type == CONST_PAGE_SKIP_TYPE_CUSTOM_USER_FOLLOW
                    || type == CUSTOMER_TYPE_OPNE_BROWSER
                    || type == CONST_PAGE_SKIP_TYPE_LIVEROOM_OR_STORE
                    || type == CONST_PAGE_SKIP_TYPE_CUSTOM_LIVE_LIST
                    || type == CUSTOMER_TYPE_GOODS_CLASSIFY
                    || type == CONST_PAGE_SKIP_TYPE_FACTORY
                    || type == CUSTOMER_TYPE_NO_REASON_REFUND_GOODS
                    || type == CONST_PAGE_SKIP_TYPE_STAR_GOODS_SUBJECT
                    || type == CUSTOMER_TYPE_FACTORY_FIX_SUBJECT_DETAIL
                    || type == CUSTOMER_TYPE_FACTORY_SUBJECT_DETAIL
                    || type == CUSTOMER_TYPE_TO_NATIVE_PAGE
                    || type == CUSTOMER_TYPE_TO_TRADING_AREA
                    || type == CUSTOMER_TYPE_TO_SYSTEM_CLASSIFY
                    || type == CUSTOMER_TYPE_TO_GOODS_DETAIL
                    || type == CONST_PAGE_SKIP_TYPE_FACTORY_HOME
                    || type == CONST_PAGE_SKIP_TYPE_SEARCH
                    || type == CONST_PAGE_SKIP_TYPE_TO_LIVE_MODULE)
        ) {
            type = CONST_PAGE_SKIP_TYPE_EMPTY
        }
        type?.let {
            val action = SkipAction(type, map)
            toPage(context, action)
        }

    }

    @JvmStatic
    private fun toPage(
        context: Context?,//当前页面context
        skipAction: SkipAction?//跳转action
    ) {

        // A null skipAction gives a null subject, which matches no branch, so nothing happens.
        // Most branches also do nothing when relatedId is absent.
        when (skipAction?.skipType) {
            CONST_PAGE_SKIP_TYPE_EMPTY -> {
                //空跳转，不跳转

            }

            // Trading-area ids are treated as web URLs and open the same web page as the web type.
            CUSTOMER_TYPE_TO_TRADING_AREA,
            CONST_PAGE_SKIP_TYPE_WEB -> {
                //跳转h5页面
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance()
                        .build("/web/detail")
                        .withString("url", "$it")
                        .navigation()
                }
            }
            CONST_PAGE_SKIP_TYPE_STORE -> {
                //跳转店铺主页
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance().build("/store/detail")
                        .withString("storeId", "$it")
                        .navigation()
                }
            }
            // Navigation here happens later, inside the request callback; see toLiveRoomOrStore.
            CONST_PAGE_SKIP_TYPE_LIVEROOM_OR_STORE -> {
                //直播间或店铺
                skipAction?.skipParams?.get("relatedId")?.let {
                    toLiveRoomOrStore(it)
                }
            }
            CONST_PAGE_SKIP_TYPE_CUSTOM_LIVE_LIST -> {// 直播第二层页面
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance()
                        .build("/live/customlist")
                        .withString("live_custom_list_id", "$it")
                        .navigation()
                }
            }
            CONST_PAGE_SKIP_TYPE_FACTORY -> {
                //工厂详情
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance().build("/factory/detail")
                        .withString("factoryId", "$it")
                        .navigation()
                }
            }
            CONST_PAGE_SKIP_TYPE_STAR_GOODS_SUBJECT -> {
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance().build("/subject/star/detail")
                        .withString("subjectId", "$it")
                        .navigation()
                }
            }

            // DeviceUtil.openBrowser builds the intent. If no installed app can handle it, the
            // ActivityNotFoundException is swallowed and nothing opens.
            CUSTOMER_TYPE_OPNE_BROWSER -> {//用浏览器打开

                skipAction?.skipParams?.get("relatedId")?.let {
                    if (context != null) {
                        try {
                            val intent: Intent? = DeviceUtil.openBrowser(it)
                            context.startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                        }
                    }
                }
            }
            // Requires a signed-in user from AccountManager. Otherwise the login flow starts
            // instead, and this code does not open the follow page afterwards.
            CONST_PAGE_SKIP_TYPE_CUSTOM_USER_FOLLOW -> {
                //我关注的店铺
                if (AccountManager.getInstance().getUser() != null) {
                    ARouter.getInstance().build("/buyer/follow/store")
                        .navigation()
                } else {
                    BizLoginService.toLogin(context)
                }
            }
            CUSTOMER_TYPE_GOODS_CLASSIFY -> {
                //商品分类
                ARouter.getInstance().build("/goods/classify")
                    .navigation()
            }
            CUSTOMER_TYPE_NO_REASON_REFUND_GOODS -> {
                //跳转无理由退货商品列表
                ARouter.getInstance().build("/goods/noReasonRefund")
                    .navigation()
            }

            // Both factory subject types open the same detail page and differ only in their code.
            CUSTOMER_TYPE_FACTORY_FIX_SUBJECT_DETAIL, CUSTOMER_TYPE_FACTORY_SUBJECT_DETAIL -> {
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance().build("/subject/factory/detail")
                        .withString("subjectId", "$it")
                        .navigation()
                }
            }

            CUSTOMER_TYPE_TO_NATIVE_PAGE -> {//原生页面跳转
                skipAction?.skipParams?.get("relatedId")?.let {
                    try {
                        // For a web route, only its url query parameter is passed on; for example
                        // relatedId "/web/detail?url=abc" opens the web page with url "abc", and a
                        // missing or empty url opens nothing. Any other string is parsed as a Uri
                        // and routed by ARouter as it is.
                        if (it.contains("/web/detail")) {
                            val uri = Uri.parse(it)
                            val webUrl = uri.getQueryParameter("url")
                            if (!TextUtils.isEmpty(webUrl)) {
                                ARouter.getInstance()
                                    .build("/web/detail")
                                    .withString("url", webUrl)
                                    .navigation()
                            }
                        } else {
                            ARouter.getInstance()
                                .build(Uri.parse(it))
                                .navigation()
                        }
                    } catch (e: Exception) {
                        // Parsing and routing exceptions are printed and swallowed, so a malformed
                        // relatedId does not reach the caller.
                        e.printStackTrace()
                    }

                }
            }
            CUSTOMER_TYPE_TO_SYSTEM_CLASSIFY -> {//系统分类子类目
                skipAction?.skipParams?.get("relatedId")?.let {
                    // Without a key_word extra, the title falls back to a fixed default label. The
                    // same text serves as both the search keyword and the page title.
                    val keywordTitle = skipAction?.skipParams?.get(KEY_WORD) ?: "分类搜索"
                    // relatedId becomes the only sub-category id: "12" gives 12, and a non-numeric
                    // value such as "12a" gives 0.
                    ARouter.getInstance().build("/search/result")
                        .withString("param_key_word", "$keywordTitle")
                        .withString("param_key_show_title", "$keywordTitle")//跳转搜索页面，使用关键词搜索
                        .withIntegerArrayList("param_sub_cate_ids", arrayListOf(it.toIntOrNull() ?: 0))
                        .navigation()
                }
            }

            CUSTOMER_TYPE_TO_GOODS_DETAIL -> {
                //商品详情
                skipAction?.skipParams?.get("relatedId")?.let {
                    ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", "$it")
                        .navigation()
                }
            }
            CONST_PAGE_SKIP_TYPE_TO_LIVE_MODULE -> {
                // Opens the main shop activity with page_type 1 rather than a separate live page.
                ARouter.getInstance().build("/shop/mainActivity")
                    .withInt("page_type",1)
                    .navigation()
            }

            CONST_PAGE_SKIP_TYPE_FACTORY_HOME -> {
                //工厂专区首页
                ARouter.getInstance()
                    .build("/factory/home")
                    .navigation()
            }

            CONST_PAGE_SKIP_TYPE_SEARCH -> {
                //去搜索
                skipAction?.skipParams?.get("key_word")?.let {
                    PRouter.build(it).navigation()
                }

            }
        }
    }

    /**
     * Asks the server whether the store is live, using the shared mRequest. A non-null room_id in
     * the response data opens that live room. Anything else, including missing data, opens the
     * store page. Only onComplete is handled.
     */
    private fun toLiveRoomOrStore(
        storeId: String
    ) {

        val type: Type = object : TypeToken<Map<String, Any>>() {}.type
        val param1 =
            PPParamSet.PhpParam("25030", type)
        param1.put("store_id", storeId)
        mRequest.excute(
            PPParamSet(
                param1
            ),
            object : PPRequest.Callback {
                override fun onComplete(response: PPResponse) {
                    val data: Map<String, Any>? =
                        response.getData(param1.tag) as Map<String, Any>?
                    val roomId = data?.get("room_id")
                    if (roomId != null) {
                        // room_id is cast to String, so the response must carry it as a string.
                        ARouter.getInstance().build("/live/detail").withString("roomId", roomId as String).navigation()
                    } else {
                        ARouter.getInstance().build("/store/detail").withString("storeId","$storeId").navigation()
                    }
                }

            })
    }

    /**
     * Carries the type code and the merged parameter map, with relatedId under the key relatedId,
     * from the public toPage to the dispatcher.
     */
    class SkipAction(
        var skipType: String?, var skipParams: HashMap<String, String?>?,
    )
}
