/*
 * Groups a mutable list of LiveBoardInfo entries with one separate userInfo entry.
 */
package com.galvito.pilaipiwang.model.live

data class LiveBoard(
        var list: MutableList<LiveBoardInfo> = mutableListOf(),
        var userInfo: LiveBoardInfo = LiveBoardInfo()
)
