/*
 * Builds request descriptors for the monitor service's endpoints: brand licensing and
 * qualification, store whitelist status, QR-code and violation checks, VIP customer service and IM
 * chat risk. Each builder pairs a path with the type the response is declared as and wraps them in
 * a PPParamSet.JavaParam. Inside apply it then adds query or body values and usually the HTTP
 * method. The object keeps no state and sends nothing itself; callers run the returned Param.
 * @JvmStatic lets Java callers use each builder as a plain static method.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.CustomerServiceModel
import com.galvito.pilaipiwang.model.chat.ImChatRiskModel
import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.galvito.pilaipiwang.model.user.UserLevelInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.tencent.presenter.PPIMErrorInfoModel
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.module.brandlicense.entity.BrandLicenseCateBean
import com.sydato.module.brandlicense.entity.SpecialCateBean
import com.sydato.module.factory.findorder.model.EnquiryItemBean

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

object MonitorApi {

    /**
     * Path constants are private and sit next to the builder that uses them, so each path is
     * reachable only through its builder.
     */
    private const val QUALIFICATION_GET_BRAND_CATEJOINMODELIST = "/monitor/app/qualification/brand/brandCateJoinModeList"
    private const val QUALIFICATION_GET_BRAND_LIST = "/monitor/app/qualification/brand/appBrandList"


    // 查询授权品牌列表
    @JvmStatic
    fun createBrandListParam(offset: Int, limit: Int):  PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime; a plain
        // class literal would lose it to erasure.
        val vaType = object : TypeToken<ArrayList<BrandLicenseBean>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_GET_BRAND_LIST, vaType).apply {
            // Paging uses dotted keys. Offset and limit are forwarded with no range check, so zero
            // or negative values go out as given.
            put("pointer.offset", offset)
            put("pointer.limit", limit)
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createBrandCateConfigParam(): PPParamSet.Param {
        val vaType = object : TypeToken<ArrayList<BrandLicenseCateBean>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_GET_BRAND_CATEJOINMODELIST, vaType).apply {
            method(PPParamSet.Method.GET)
        }
    }

    private const val QUALIFICATION_GET_BRAND_QUALIFICATIONCATELIST = "/monitor/app/qualification/qualificationCate/getQualificationCateListForApp"

    // 查询品牌资质类型列表
    @JvmStatic
    fun createQualificationListParam(cateId: String, joinModeId: String): PPParamSet.Param {
        // The declared response is a list of the nested QualificationItem type, not of
        // BrandLicenseBean itself.
        val vaType = object : TypeToken<ArrayList<BrandLicenseBean.QualificationItem>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_GET_BRAND_QUALIFICATIONCATELIST, vaType).apply {
            // The cateId argument is sent under the key brandCateId.
            put("brandCateId", cateId)
            put("joinModeId", joinModeId)
            method(PPParamSet.Method.GET)
        }
    }

    private const val QUALIFICATION_BRAND_ADDBRAND = "/monitor/app/qualification/brand/addBrand"
    private const val QUALIFICATION_BRAND_EDITBRAND = "/monitor/app/qualification/brand/editBrand"
    private const val QUALIFICATION_BRAND_GETBRAND = "/monitor/app/qualification/brand/appBrandDetail"

    // 新增/重新申请授权品牌
    @JvmStatic
    fun createQualificationBrandAddParam(requestBean: BrandLicenseBean): PPParamSet.Param {
        // The whole bean goes in through putRequestBean rather than field-by-field puts. No
        // method() call is made, so JavaParam's default applies. The response is declared as a
        // BrandLicenseBean, whereas the edit builder below expects ResultData<Boolean>.
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_ADDBRAND, BrandLicenseBean::class.java).apply {
                    putRequestBean(requestBean)
                }
    }

    // 编辑授权品牌
    @JvmStatic
    fun createQualificationBrandEditParam(requestBean: BrandLicenseBean): PPParamSet.Param {
        val vaType = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_EDITBRAND, vaType).apply {
                    putRequestBean(requestBean)
                }
    }

    // 查看授权品牌
    @JvmStatic
    fun createQualificationBrandDetailParam(brandId: String): PPParamSet.Param {
        // Detail lookup is a GET keyed only by brandId.
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_GETBRAND, BrandLicenseBean::class.java).apply {
                    put("brandId", brandId)
                    method(PPParamSet.Method.GET)
                }
    }

    private const val QUALIFICATION_BRAND_CHECKBRANDEXIST = "/monitor/app/qualification/brand/checkBrandExist"
    // 验证品牌名字是否存在
    @JvmStatic
    fun createCheckBrandExistParam(brandName: String, brandCateId: String, joinModeId: String): PPParamSet.Param {
        val vaType = object : TypeToken<BrandLicenseBean>() {}.type
        // All three arguments are non-null Strings, so every existence check carries a name, a
        // category and a join mode together.
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_CHECKBRANDEXIST, vaType).apply {
            method(PPParamSet.Method.GET)
            put("brandName", brandName)
            put("brandCateId", brandCateId)
            put("joinModeId", joinModeId)
        }
    }

    private const val QUALIFICATION_BRAND_GETENABLEDBRANDLIST = "/monitor/app/qualification/brand/getEnabledBrandList"
    @JvmStatic
    fun createQualificationBrandGetEnabledBrandParam(): PPParamSet.Param {
        val vaType = object : TypeToken<ArrayList<SpecialCateBean>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_GETENABLEDBRANDLIST, vaType).apply {
            method(PPParamSet.Method.GET)
        }
    }

    private const val QUALIFICATION_BRAND_ABNORMALBRANDCOUNT = "/monitor/app/qualification/brand/getAbnormalBrandCount"
    // 查询异常授权品牌的数量
    @JvmStatic
    fun createAbnormalBrandCountParam(): PPParamSet.Param {
        // The abnormal count comes back as a String-to-String map; its keys are whatever the
        // server returns.
        val vaType = object : TypeToken<HashMap<String, String>>() {}.type
        return PPParamSet.JavaParam(QUALIFICATION_BRAND_ABNORMALBRANDCOUNT, vaType).apply {
            method(PPParamSet.Method.GET)
        }
    }

    private const val QUERY_STORE_WHITE_STATUS = "/monitor/app/goodsExplainExamine/queryStoreWhiteStatus"
    @JvmStatic
    fun queryStoreWhiteStatus():PPParamSet.Param {
        // Despite the name, this only builds the Param, like the create builders; the caller still
        // has to send it.
        val vaType = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam(QUERY_STORE_WHITE_STATUS, vaType).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createCheckQrCode(imageName: String): PPParamSet.Param {
        val vaType = object : TypeToken<ResultData<Boolean>>() {}.type
        // The path is inline rather than a constant. No method is set, unlike the other linkBlock
        // check below, which is explicitly GET.
        return PPParamSet.JavaParam("/monitor/app/linkBlock/checkQrCode", vaType).apply {
            put("imageName", imageName)
        }
    }

    @JvmStatic
    fun createCheckUserViolations(): PPParamSet.Param {
        return PPParamSet.JavaParam("/monitor/app/linkBlock/checkUserViolations", EnquiryItemBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createCustomerServiceInfoParam(
        user: User?,
        userSource: String,
    ): PPParamSet.Param {
        val uri = "/monitor/app/vipCustomerService/customerServiceInfo"
        return PPParamSet.JavaParam(uri, CustomerServiceModel::class.java).apply {
            method(PPParamSet.Method.GET)
            // userId is added only when both the user and its userId are non-null; userSource is
            // always sent.
            user?.userId?.let {
                put("userId", it)
            }
            put("userSource", userSource)
        }
    }

    // 授权品牌支持列表
    @JvmStatic
    fun createOfficialSupportListParam(): PPParamSet.Param {
        // This config-center path is also used by PlatformApi.createPlatformRuleConfigParam. Here
        // the dataKey is fixed and the response is declared as AppConfigBean instead of
        // PlatformRuleModel.
        val uri = "/platform/configCenter/itemAvailable"
        return PPParamSet.JavaParam(uri, AppConfigBean::class.java).apply {
            method(PPParamSet.Method.GET)
            put("dataKey", "officialSupportList")
        }
    }

    @JvmStatic
    fun createImChatRiskCheckParam(toChatUserId: String?): PPParamSet.Param {
        val uri = "/monitor/app/risk/imChatWaring/imChatRiskCheck"
        return PPParamSet.JavaParam(uri, ImChatRiskModel::class.java).apply {
            method(PPParamSet.Method.GET)
            // The nullable toChatUserId is passed to put without a null check.
            put("toChatUserId", toChatUserId)
        }
    }

    @JvmStatic
    fun createImChatUserStatusParam(): PPParamSet.Param {
        val uri = "/monitor/app/userViolation/userStatus"
        return PPParamSet.JavaParam(uri, PPIMErrorInfoModel::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createLiveServiceListParam(): PPParamSet.Param {
        // The path comes from JavaUrl rather than a constant in this object; the response is a
        // generic list, so a TypeToken is used inline.
        return PPParamSet.JavaParam(JavaUrl.BLANK_CUSTOMER_SERVICE_LIST, object : TypeToken<ArrayList<UserLevelInfo>>() {}.type).apply {
            method(PPParamSet.Method.GET)
        }
    }
}
