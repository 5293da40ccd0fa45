/*
 * Holds an icon number and a text, defaulting to zero and empty.
 */
package com.galvito.pilaipiwang.model.live

data class EnjoyVipEquity(
        var icon: Int = 0,
        var text: String = ""
)
