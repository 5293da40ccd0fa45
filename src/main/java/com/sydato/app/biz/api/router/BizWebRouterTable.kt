/*
 * Holds the web route; PRouter.build matches paths against this prefix.
 */
package com.sydato.app.biz.api.router

object BizWebRouterTable {
    const val WEB_DETAIL = "/web/detail"
}
