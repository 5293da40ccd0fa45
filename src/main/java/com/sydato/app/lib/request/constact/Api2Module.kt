/*
 * Route prefixes for the index.php entry point, each picking a module through its c query
 * parameter.
 */
package com.sydato.app.lib.request.constact

object Api2Module {
    const val GOODS = "/index.php?c=goods"
    const val LOGIN = "/index.php?c=login"
    const val MEMBER = "/index.php?c=member"
    const val STORE = "/index.php?c=store"
}
