/*
 * Holds one entry of a live-room leaderboard as mutable string fields that all default to empty;
 * only levelDescription is declared nullable.
 */
package com.galvito.pilaipiwang.model.live

data class LiveBoardInfo(
    var identityType: String="",
    var identityTypeId: String="",
    var leaderboard: String="",
    var portrait: String="",
    var roomId: String="",
    var sales: String="",
    var sort: String="",
    var storeId: String="",
    var userId: String="",
    var userName: String="",
    var vipGrade:String="",
    var levelIcon:String="",//等级图标
    var levelDescription:String?="",//等级名称
    var isSuperVip:String="",//是否是超级会员

    )
