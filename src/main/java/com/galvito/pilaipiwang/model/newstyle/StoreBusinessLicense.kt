package com.galvito.pilaipiwang.model.newstyle

/**
 * 营业执照
 */
data class StoreBusinessLicense(
    var storeBusinessLicense: String = ""
)
