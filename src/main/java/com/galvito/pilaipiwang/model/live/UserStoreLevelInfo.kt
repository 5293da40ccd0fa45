/*
 * Holds a user's level in a store, with two private integer flags exposed only as booleans.
 */
package com.galvito.pilaipiwang.model.live

data class UserStoreLevelInfo(
        var levelId: String?,
        var description: String? = "",
        var isMember: Boolean = false,
        var levelIcon: String? = "",
        var storeId: String? = "",
        var userId: String? = "",
        var levelDescription: String? = "",
        var rightsDescription: String? = "",
        private var isShow: Int? = 0,
        private var showVipBar: Int? = 0
) {
        /**
         * Only the exact value 1 counts; null, 0 or any other number gives false.
         */
        fun isShow(): Boolean = isShow == 1

        fun isShowVipBar(): Boolean = showVipBar == 1
}
