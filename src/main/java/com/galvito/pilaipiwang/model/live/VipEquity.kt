/*
 * Holds a level's text and description; every field defaults to empty.
 */
package com.galvito.pilaipiwang.model.live

data class VipEquity(var level: String = "", var text: String = "", var desc: String = "")
