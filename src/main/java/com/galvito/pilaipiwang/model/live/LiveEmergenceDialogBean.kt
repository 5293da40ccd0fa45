/*
 * Plain holder for a dialog's level, icon, title and content text.
 */
package com.galvito.pilaipiwang.model.live

class LiveEmergenceDialogBean(
    var liveLeve: Int? = 0,
    var liveIcon: String? = "",
    var liveTitle: String? = "",
    var liveContent:String? = ""
)
