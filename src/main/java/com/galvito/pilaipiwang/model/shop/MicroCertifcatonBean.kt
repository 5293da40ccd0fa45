package com.galvito.pilaipiwang.model.shop

/**
 * Every field defaults to an empty string, not null. wechatAdded and legalPersonCardType hold
 * numeric codes as text.
 */
class MicroCertifcatonBean {
    var storeId: String = ""//店铺id
    var storeSubjectId: String = ""//商圈id
    var legalPersonName: String = ""//法人姓名
    var legalPersonCard: String = ""//法人身份证
    var legalPersonPortrait: String = ""//门头照路径
    var legalPersonNational: String = ""//法人身份证人面照片
    var legalPersonCardAddress = ""//法人身份证地址
    var legalPersonCardValidTimeBegin: String = ""//法人身份证有效期开始时间
    var legalPersonCardValidTime: String = ""//法人身份证有效期限
    var mobile: String = ""//客服电话（公司有效座机号码）
    var alipayAccount: String = ""//支付宝账号
    var wechatAdded: String = ""//提供账号类型（ 0-手机号码 1-微信号）
    var legalPersonCardType: String = ""//法人身份证类型:0身份证,1为港澳证, 2为台湾证, 3为港澳通行证,4 护照

}
