/*
 * Holds credit score figures as strings defaulting to empty, with a parallel Str field for three
 * of them.
 */
package com.galvito.pilaipiwang.model.seller

data class CreditScoreBean(
    var creditScore: String = "",
    var creditScoreLevel: String = "",
    var deductScore: String = "",
    var upgradeScore: String = "",
    var creditScoreStr: String = "",
    var deductScoreStr: String = "",
    var upgradeScoreStr: String = ""
)
