/*
 * Mutable data holders for a user's level rights: profile, store levels, upgrade conditions and
 * the rights enjoyed. Every constructor parameter has a default, so any object can be built with
 * no arguments. Conditions splits into amount, platform-level and identity parts.
 */
package com.galvito.pilaipiwang.model.live

/**
 * storeLevelList defaults to an empty list but enjoyRightsList to null, so readers must handle
 * both cases.
 */
data class LevelRightsInfo(
    var userInfo: UserInfo? = null,
    var storeLevelList: ArrayList<StoreLevel>? = ArrayList(),
    var conditions: Conditions? = null,
    var construe: String? = "",
    var enjoyRightsList: List<EnjoyRightsItem>? = null,//享受权益
) {
    /**
     * userId is the only non-nullable property in all these classes.
     */
    data class UserInfo(
        var userId: String = "",
        var userName: String? = "",
        var portrait: String? = "",
        var isMember: Boolean? = false,
        var levelIcon: String? = "",
        var levelId: String? = "",
        var levelDescription: String? = ""
    )

    data class StoreLevel(var levelId: String? = "", var levelName: String? = "")

    data class Conditions(
        var amountInfo: AmountInfo? = null,
        var platformLevelInfo: PlatformLevelInfo? = null,
        var identityInfo: IdentityInfo? = null
    )

    data class AmountInfo(
        var conditionAmountExplanat: String? = null,
        var currentAmount: String? = null,
        var conditionAmountRemark: String? = null,
        var gmvHint: String? = null
    )

    /**
     * Holds the current level id next to a list of condition ids; nothing here compares them.
     */
    data class PlatformLevelInfo(
        var conditionPlatformLevelExplanat: String? = null,
        var currentPlatformLevelName: String? = null,
        var currentPlatformLevelId: String? = null,
        var conditionPlatformLevelIdList: List<String>? = null
    )

    data class IdentityInfo(
        var conditionIdentityExplanat: String? = null,
        var conditionIdentityIdList: List<String>? = null,
        var currentIdentityId: String? = null,
        var currentIdentityName: String? = null,
        var conditionIdentityRemark: String? = null
    )

    /**
     * Both fields default to an empty string rather than null.
     */
    data class EnjoyRightsItem(
        var enjoyRights: String? = "",//享受权益的文本
        var enjoyRightsImage: String? = ""//享受权益的图标

    )
}
