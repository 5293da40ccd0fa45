/*
 * Wraps ARouter navigation so one path string can reach a native, web or Flutter screen.
 * PRouter.build picks the ARouter destination from the path prefix and returns a PPPostcard, whose
 * with* methods copy extras onto the inner Postcard. Each navigation call first runs
 * beforeNavigation: for the /flutterLogic/temp placeholder it hands the route and all extras to
 * BizFlutterService.build and returns null; otherwise the Postcard navigates itself. Extras must
 * be added before navigation. The Flutter branch takes its context only from withContext.
 */
package com.sydato.app.biz.api.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.api.service.BizFlutterService
import java.io.Serializable

/**
 * 自定义路由跳转：
 *
 * 1. flutter 页面路径： "/flutter/path"
 * 2. 纯native页面无参数：直接使用ARouter
 * 3. web页面： "/web/detail"
 *
 */
class PRouter {

    /**
     * Holds the Postcard chosen by build plus an optional Context, and each with* call returns
     * this same instance for chaining. If build got a null path, postcard stays null, so every
     * with* call does nothing and navigation returns null.
     */
    class PPPostcard {

        /**
         * Read only by beforeNavigation, which passes it to BizFlutterService.build;
         * navigation(context, callback) leaves it unchanged.
         */
        var context: Context? = null
        /**
         * Set by build or buildFlutter; stays null for a null path, or in buildFlutter for a path
         * without the /flutter prefix.
         */
        var postcard: Postcard? = null

        fun withContext(context: Context?): PPPostcard {
            this.context = context
            return this
        }

        fun withObject(key: String?, value: Any?): PPPostcard {
            if (postcard != null) {
                postcard!!.withObject(key, value)
            }

            return this
        }

        fun withString(key: String?, value: String?): PPPostcard {
            if (postcard != null) {
                postcard!!.withString(key, value)
            }
            return this
        }

        fun withBoolean(key: String?, value: Boolean): PPPostcard {
            if (postcard != null) {
                postcard!!.withBoolean(key, value)
            }
            return this
        }

        fun withShort(key: String?, value: Short): PPPostcard {
            if (postcard != null) {
                postcard!!.withShort(key, value)
            }
            return this
        }

        fun withBundle(key: String?, value: Bundle): PPPostcard {
            if (postcard != null) {
                postcard!!.withBundle(key, value)
            }
            return this
        }

        fun withInt(key: String?, value: Int): PPPostcard {
            if (postcard != null) {
                postcard!!.withInt(key, value)
            }
            return this
        }

        fun withLong(key: String?, value: Long): PPPostcard {
            if (postcard != null) {
                postcard!!.withLong(key, value)
            }
            return this
        }

        fun withDouble(key: String?, value: Double): PPPostcard {
            if (postcard != null) {
                postcard!!.withDouble(key, value)
            }
            return this
        }

        fun withByte(key: String?, value: Byte): PPPostcard {
            if (postcard != null) {
                postcard!!.withByte(key, value)
            }
            return this
        }

        fun withChar(key: String?, value: Char): PPPostcard {
            if (postcard != null) {
                postcard!!.withChar(key, value)
            }
            return this
        }

        fun withFloat(key: String?, value: Float): PPPostcard {
            if (postcard != null) {
                postcard!!.withFloat(key, value)
            }
            return this
        }

        fun withSerializable(key: String?, value: Serializable): PPPostcard {
            if (postcard != null) {
                postcard!!.withSerializable(key, value)
            }
            return this
        }

        /**
         * Stored with ARouter's withStringArrayList, so the receiver must read a string ArrayList
         * extra.
         */
        fun withStringArray(key: String?, list: ArrayList<String>): PPPostcard {
            if (postcard != null) {
                postcard!!.withStringArrayList(key, list)
            }
            return this
        }

        /**
         * Returns null after a Flutter hand-off, otherwise whatever ARouter's navigation returns.
         */
        fun navigation(): Any? {

            if (beforeNavigation()) return null

            return postcard?.navigation()
        }

        /**
         * The context argument goes only to ARouter; a Flutter hand-off still uses the field from
         * withContext and never calls the callback.
         */
        fun navigation(context: Context, callback: NavigationCallback?): Any? {

            if (beforeNavigation()) return null

            return postcard?.navigation(context, callback)
        }

        /**
         * 解析 flutter 支持的路由
         *  1. 跳转中转
         *  2. 参数兼容
         */
        private fun beforeNavigation(): Boolean {
            // With no Postcard this returns false, and navigation then falls through to a
            // null-safe call.
            val bundle: Bundle = postcard?.extras ?: return false
            // Only build's Flutter branch produces this path; buildFlutter's /flutter/detail is
            // navigated by ARouter like any native route.
            val isFlutterLogic = postcard?.path.equals("/flutterLogic/temp", ignoreCase = false)

            if (isFlutterLogic) {
                // route is the path with /flutter removed, e.g. /flutter/goods?id=3 arrives as
                // /goods?id=3.
                var route = bundle.getString("route")
                val context = context

                if (route != null) {
                    var newParams: Map<String, Any>? = null

                    // Only the first '?' splits: /goods?id=3&tab=a gives route /goods and params
                    // {id=3, tab=a}.
                    if (route.contains("?")) {
                        val path =
                            route.substring(route.indexOf('?') + 1)

                        route =
                            route.substring(0, route.indexOf('?'))
                        newParams = parseQueryParameters(path)

                    }


                    // The bundle always holds route itself, so a second key means with* extras
                    // were added. The copied map also includes route, with its query text.
                    if (bundle.size() > 1) {
                        val keys = bundle.keySet()
                        val map: MutableMap<String, Any> = HashMap()


                        // Every non-null value is copied whatever its type; only null values are
                        // dropped.
                        for (key in keys) {
                            when (val value = bundle[key]) {
                                is Int -> {
                                    map[key] = value
                                }
                                is String -> {
                                    map[key] = value
                                }
                                else -> {
                                    if (value != null) {
                                        map[key] = value
                                    }
                                }
                            }
                        }

                        // Bundle values are put after query values, so on a clash the bundle wins:
                        // query id=3 plus withString("id", "7") gives id=7.
                        newParams = if (newParams == null) {
                            map
                        } else {
                            val totalMap: MutableMap<String, Any> = HashMap()

                            totalMap.putAll(newParams)

                            totalMap.putAll(map)

                            totalMap
                        }
                    }
                    // /flutter goes back on the front, so /goods becomes /flutter/goods. newParams
                    // is still null when there was neither a query nor an extra.
                    BizFlutterService.build(context, "/flutter$route", newParams as Map<String, Any>?)
                }
                // Returns true even when route is missing, so a Flutter placeholder never reaches
                // ARouter.
                return true
            }
            return false
        }

        /**
         * Pairs without "=" are skipped; text after a second "=" is dropped, a repeated key keeps its
         * last value, and nothing is URL-decoded.
         */
        private fun parseQueryParameters(queryString: String): Map<String, String> {
            // Example: a=1&b&c=2=3 gives {a=1, c=2}; an empty string gives an empty map.
            return queryString.split("&")
                .mapNotNull { it.split("=").takeIf { parts -> parts.size > 1 } }
                .map { it[0] to it[1] }
                .toMap()
        }
    }

    companion object {

        /**
         * 构造路由
         *  @param : 跳转路由
         */
        @JvmStatic
        fun build(path: String?): PPPostcard {
            // A PPPostcard is returned even for a null path, with no Postcard inside.
            val postcard = PPPostcard()

            // Any path starting with /flutter, including one like /flutterX, goes to the
            // placeholder route that beforeNavigation later reroutes.
            if (path != null && path.startsWith("/flutter")) {
                postcard.postcard = ARouter.getInstance().build("/flutterLogic/temp")
                // replace removes every /flutter occurrence, not just the prefix: /flutter/a gives
                // /a.
                val route = path.replace("/flutter", "")
                postcard.postcard?.withString("route", route)
            } else if (path != null) {
                if (path.startsWith(BizWebRouterTable.WEB_DETAIL)) {
                    // Prefixing a scheme and host makes an absolute URI, so the url query
                    // parameter can be read and decoded. For example, /web/detail?url=a%2Fb passes
                    // a/b. Other query parameters are dropped, and a missing url is passed as
                    // null.
                    val url = Uri.parse("sydato://app" + path).getQueryParameter("url")
                    postcard.postcard = ARouter.getInstance().build(BizWebRouterTable.WEB_DETAIL)
                    postcard.postcard?.withString("url", url)
                } else {
                    // Paths with a query use ARouter's Uri overload, so the query text is kept out
                    // of the route path.
                    if (path.contains("?")) {
                        postcard.postcard = ARouter.getInstance().build(Uri.parse(path))
                    } else {
                        postcard.postcard = ARouter.getInstance().build(path)
                    }
                }
            }
            return postcard
        }

        /**
         * Flutter 构造路由
         *  @param : 跳转路由
         */
        @JvmStatic
        fun buildFlutter(path: String?): PPPostcard {
            // Unlike build, this targets /flutter/detail directly, so beforeNavigation does not
            // reroute it. Without the /flutter prefix, postcard stays null and navigation returns
            // null.
            val postcard = PPPostcard()
            if (path != null && path.startsWith("/flutter")) {
                postcard.postcard = ARouter.getInstance().build("/flutter/detail")
                val route = path.replace("/flutter", "")
                postcard.postcard?.withString("route", route)
            }
            return postcard
        }
    }
}
