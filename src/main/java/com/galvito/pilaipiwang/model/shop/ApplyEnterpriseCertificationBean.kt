package com.galvito.pilaipiwang.model.shop

import java.io.Serializable

/**
 * What a company fills in to certify its shop (and what the server gives back to edit it). Codes are sent as text.
 */
class ApplyEnterpriseCertificationBean : Serializable {
    var storeSubjectId: String? = null
    var storeId: String? = null
    var merchantName: String? = null
    var organizationNumber: String? = null
    var organizationTime: String? = null
    var organizationCopy: String? = null
    var socialCreditCode: String? = null
    var businessLicense: String? = null
    var businessLicenseType: String? = null
    var businessLicenseStartTime: String? = null
    var businessLicenseValidTime: String? = null
    var legalPersonName: String? = null
    var legalPersonCard: String? = null
    var legalPersonCardType: String? = null
    var legalPersonCardAddress: String? = null
    var legalPersonCardValidTimeBegin: String? = null
    var legalPersonCardValidTime: String? = null
    var legalPersonPortrait: String? = null
    var legalPersonNational: String? = null
    var mobile: String? = null
    var email: String? = null
    var alipayAccount: String? = null
    var cardId: String? = null
    var bankName: String? = null
    var cardNo: String? = null
}
