/*
 * Customer user categories, each paired with a numeric string code in type.
 */
package com.sydato.app.bundle.base.utils

enum class PPCustomerUserType(var type: String) {
    VIP("1"),
    AUTHENTICATION("2"),
    FEEDBACK("3"),
    COMMON("4"),
    MALFUNCTION("5")
}
