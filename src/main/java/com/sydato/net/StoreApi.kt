/*
 * Builds request descriptors for the store back end. The endpoints cover factory onboarding and
 * profile forms, factory detail pages, enquiries and offers, seller-service data, store signing
 * and subject changes, and refund-time settings. Each function creates a PPParamSet.JavaParam (or,
 * once, a PhpParam) from a path and a response type, then inside apply may set the HTTP method and
 * add fields with put or putRequestBean. The response type is either a model Class or a Gson
 * TypeToken Type; the TypeToken form is used wherever the body is a generic list or a ResultData
 * wrapper. The object keeps no mutable state, so the functions are independent, can be called in
 * any order, and return the configured param as their only output.
 */
package com.sydato.net

import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.goodselect.model.UselectBaseDialogBean
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.findgoods.StoreListModel
import com.galvito.pilaipiwang.model.mine.LimitRefundCheckModel
import com.galvito.pilaipiwang.model.mine.LimitRefundConfModel
import com.galvito.pilaipiwang.model.search.BrandDirectBean
import com.galvito.pilaipiwang.model.seller.CreditScoreBean
import com.galvito.pilaipiwang.model.seller.ServiceSystemBean
import com.galvito.pilaipiwang.model.seller.SpuriousShipTabList
import com.galvito.pilaipiwang.model.shop.ActivityCodeBean
import com.galvito.pilaipiwang.model.shop.ApplyEnterpriseCertificationBean
import com.galvito.pilaipiwang.model.shop.ApplyPersonalShopBean
import com.galvito.pilaipiwang.model.shop.LegalCardTypeData
import com.galvito.pilaipiwang.model.shop.MicroCertifcatonBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.model.sign.SignCheckModel
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel
import com.galvito.pilaipiwang.ui.activity.message.model.PaySignStatusBean
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.model.common.MembersLevelModel
import com.sydato.module.factory.consult.model.ConsultManagerModel
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.module.factory.enter.model.FactoryManageInfo
import com.sydato.module.factory.enter.model.FactoryRegister
import com.sydato.module.factory.findorder.model.EnquiryItemBean
import com.sydato.module.factory.home.model.FactoryDataBean
import com.sydato.module.factory.home.model.FactoryDetailBannerBean
import com.sydato.module.factory.home.model.FactoryInfoBean
import com.sydato.module.factory.home.model.FactoryMachineInfoBean
import com.sydato.module.factory.home.model.FactoryProductBean
import com.sydato.module.factory.home.model.FactoryProductCateBean
import com.sydato.module.factory.home.model.FactoryPropertyBean
import com.sydato.module.factory.home.model.FactoryShowBean
import com.sydato.module.factory.inquiry.model.EnquiryCountModel
import com.sydato.module.factory.inquiry.model.EnquiryFactoryInfoBean
import com.sydato.module.factory.inquiry.model.EnquiryList
import com.sydato.module.factory.inquiry.model.EnquiryListCountGroup
import com.sydato.module.factory.inquiry.model.EnquiryRecordModel
import com.sydato.module.factory.inquiry.model.FactoryOfferListModel
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sydato.module.factory.inquiry.model.OfferListCountModel
import com.sydato.module.factory.inquiry.model.PostEnquiry
import com.sydato.module.factory.inquiry.model.PostEnquiryVerify
import com.sydato.module.factory.inquiry.model.UpImmediatelyBean
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryOrderRecordBean
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.factory.management.model.FactorySave
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.module.factory.management.model.FactorySearchRequestBody
import com.sydato.module.factory.management.model.FactorySelectItem
import com.sydato.module.factory.management.model.FactoryVerifyEnquiryUserModel
import com.sydato.module.factory.management.model.UpFactoryInfoBean
import com.sydato.module.factory.management.model.WorkshopEquipmentBean
import com.sydato.module.seller.service.model.ComprehensiveServiceBean
import com.sydato.module.seller.service.model.SellerServiceItem
import com.sydato.module.seller.service.model.ServiceTargetBaseBean
import com.sydato.module.seller.service.model.StoreFeatureServiceBean
import com.sydato.module.seller.service.model.StoreMainBusinessGoodsCateBean
import com.sydato.module.seller.service.model.StoreRankBean
import com.sydato.module.store.model.StoreDetailModel
import com.sydato.module.store.model.StoreSaleConfModel
import com.sydato.module.storeAuthentication.bean.StoreSubjectDetailModel

import kotlin.jvm.JvmStatic

object StoreApi {
    /**
     * Same string as GET_FACTORY_BASE_INFO further down, so requestFactoryBaseInfo and
     * getFactoryBaseInfo reach one endpoint through two constants. Editing only one of them would
     * split the two callers.
     */
    private const val FACTORY_BASE_INFO = "/store/factory/baseInfo/getBaseInfo" //获取基础信息
    private const val SAVE_FACTORY_BASE_INFO = "/store/factory/baseInfo/saveBaseInfo"
    private const val FACTORY_SEND_CODE = "/store/factory/register/sendCode" //发送验证码
    private const val FACTORY_SAVE = "/store/factory/register/save" //工厂入驻保存
    private const val FACTORY_USER_IS_RELATE_FACTORY = "/store/factory/factory/userIsRelateFactory" //  当前店铺是否有关联工厂
    private const val FACTORY_STORE_FACTORY_MANAGE_INFO = "/store/factory/factory/getStoreFactoryManageInfo" //获取当前店铺相关工厂信息
    private const val FACTORY_USER_FACTORY_MANAGE_INFO = "/store/factory/factory/getUserFactoryCenterMenu" // 获取用户工厂管理列表
    private const val FACTORY_SHOW_POST_ENQUIRY = "/store/factory/enquiry/postEnquiry/showPostEnquiryByUser" //用户是否有发布询价权限
    private const val FACTORY_PRE_POST_ENQUIRY_VERIFY = "/store/factory/enquiry/prePostEnquiryVerify" //发布询价前校验
    /**
     * Same string as GET_FACTORY_COMPREHENSIVE_INFO, which makes requestComprehensiveInfo and
     * getFactoryComprehensiveInfo the same request apart from visibility and return type.
     */
    private const val FACTORY_COMPREHENSIVE_INFO = "/store/factory/comprehensiveInfo/getComprehensiveInfo" //获取店铺工厂综合能力
    private const val SAVE_FACTORY_COMPREHENSIVE_INFO = "/store/factory/comprehensiveInfo/saveComprehensiveInfo" //保存店铺工厂综合能力
    private const val SAVE_FACTORY_PUBLICITY_INFO = "/store/factory/publicity/savePublicityInfo"
    /**
     * Same string as GET_FACTORY_PRODUCTIVITY_INFO, shared in effect by requestProductivityInfo
     * and getFactoryProductivityInfo.
     */
    private const val FACTORY_PRODUCTIVITY_INFO = "/store/factory/ability/getProductivityInfo" //店铺工厂生产能力
    private const val SAVE_FACTORY_PRODUCTIVITY_INFO = "/store/factory/ability/saveProductivityInfo" //店铺工厂生产能力
    /**
     * Same string as GET_FACTORY_APPCOOPERATION_INFO, despite the App in that name.
     * requestCooperationInfo and getFactoryAppCooperationInfo therefore hit one path.
     */
    private const val FACTORY_COOPERATION_INFO = "/store/factory/cooperation/getCooperationInfo" //店铺工厂合作信息
    private const val SAVE_FACTORY_COOPERATION_INFO = "/store/factory/cooperation/saveCooperationInfo" //店铺工厂合作信息
    private const val FACTORY_APPLY_BASE_INFO = "/store/factory/baseInfo/getApplyBaseInfo" //工厂入驻基础信息
    private const val SAVE_BASE_AND_COMPREHENSIVE = "/store/factory/baseInfo/saveBaseAndComprehensive" //工厂入驻信息信息保存
    private const val SAVE_COOPERATION_AND_PRODUCTIVITY = "/store/factory/cooperation/saveCooperationAndProductivityInfo" //工厂入驻产能信息保存
    /**
     * Not private, so code outside this object can read the path. No function here builds a param
     * from it.
     */
    const val FACTORY_PACKAGE_LIST = "/store/factory/factoryPackage/packageList" //工厂套餐
    private const val FACTORY_PACKAGE_ORDERLIST = "/store/factory/factoryPackage/factoryPackageOrderList" //工厂套餐订单列表
    /**
     * This getApp* path, along with FACTORY_GET_COMPREHENSIVEINFO, FACTORY_GET_PRODUCTIVITY_INFO
     * and FACTORY_GET_COOPERATION_INFO, is sent with a factoryId by the create*Param builders. The
     * paths without App are requested with no id.
     */
    private const val FACTORY_INFO_GET_BASEINFO = "/store/factory/baseInfo/getAppBaseInfo" //工厂基础信息
    private const val FACTORY_GET_COMPREHENSIVEINFO = "/store/factory/comprehensiveInfo/getAppComprehensiveInfo" //工厂综合能力信息
    private const val FACTORY_GET_PUBLICTITY_INFO = "/store/factory/publicity/getPublicityInfo" //获取宣传展示信息
    private const val FACTORY_GET_PRODUCTIVITY_INFO = "/store/factory/ability/getAppProductivityInfo" //店铺工厂生产能力
    private const val FACTORY_GET_COOPERATION_INFO = "/store/factory/cooperation/getAppCooperationInfo" //店铺工厂合作信息
    private const val FACTORY_QUERY_PRODUCTLIST = "/store/factory/product/queryFactoryProductList" //获取工厂产品列表
    private const val FACTORY_GET_BUSINESS_INFO = "/store/factory/business/getInfoByFactoryIdForDetail" //工厂经营
    private const val FACTORY_PRODUCT_CATE_LIST = "/store/factory/product/queryFactoryProductCategoryList" //工厂产品种类
    private const val FACTORY_GET_MACHINE_INFO = "/store/factory/machine/getMachineInfo" //获取店铺工厂机械设备信息
    /**
     * Same string as GET_FACTORY_ASSEMBLY_LINE. createFactoryAssemblyLineParam sends it with a
     * factoryId, and getFactoryAssemblyLine sends it without one.
     */
    private const val FACTORY_MACHINE_GET_ASSEMBLY_LINE = "/store/factory/machine/getAssemblyLine" //获取机械设备流水线列表
    /**
     * Same string as GET_FACTORY_MACHINEBASE_INFO. createFactoryMachineInfoParam and
     * getFactoryMachineBaseInfo both use this path, with different inputs and response types.
     */
    private const val FACTORY_MACHINE_GET_MACHINE_BASEINFO = "/store/factory/machine/getMachineBaseInfo" //获取机械设备基本信息
    private const val SAVE_FACTORY_SAVEMACHINE = "/store/factory/machine/saveMachine" //保存机械设备信息
    private const val FACTORY_PROPERT_LIST = "/store/factory/factory/factoryPropertyList" //工厂属性列表
    /**
     * Public, and used here by createSearchFactoryListParam. FACTORY_SEARCH_FACTORY_LIST holds the
     * identical path, so a change to the search path must be made in both.
     */
    const val FACTORY_LIST_SEARCH = "/store/factory/factory/searchFactoryList" //厂商搜索
    /**
     * Public like the other search constants, and no builder in this object refers to it.
     */
    const val FACTORY_LIST_SEARCH_COUNT = "/store/factory/factory/searchFactoryListCount" //厂商搜索数量

    /**
     * A second public name for exactly the value of FACTORY_LIST_SEARCH.
     */
    const val FACTORY_SEARCH_FACTORY_LIST = "/store/factory/factory/searchFactoryList" //厂商搜索列表Action

    /**
     * Used by factorySendSmsCode in the enquiry flow, which sends phoneMob. The registration flow
     * instead sends mobile to FACTORY_SEND_CODE, so the two code requests are not interchangeable.
     */
    private const val FACTORY_SEND_SMS_CODE = "/store/factory/enquiry/sendSmsCode" //发送验证码
    private const val FACTORY_VERIFY_ENQUIRY_USER = "/store/factory/enquiry/verifyEnquiryUser" //校验询价用户
    /**
     * Read by requestConsultManagerList, the only list builder here that passes its offset through
     * without multiplying.
     */
    private const val ENQUIRY_MANAGE_LIST = "/store/factory/enquiry/enquiryManageList"
    private const val FACTORY_SUBMIT_ENQUIRY = "/store/factory/enquiry/submitEnquiry" //提交询价

    /**
     * Public, and not used by any function in this object.
     */
    const val EXIST_FACTORY_APPLY_RECORD = "/store/factory/factory/existFactoryApplyRecord" //判断当前用户店铺是否存在绑定工厂但还未审核通过的记录

    /**
     * getAllFactoryCategoryList reads this path. GET_FACTORY_CATEGORY_LIST below is a different
     * path read by getFactoryCategoryListParam, and both parse the body as
     * ArrayList<FactoryParentBean>.
     */
    private const val GET_ALL_FACTORY_CATEGORYLIST = "/store/factory/factory/getAllFactoryCategoryList" //工厂分类列表

    private const val GET_FACTORY_CATEGORY_LIST = "/store/factory/factory/categoryList" //工厂分类列表

    /**
     * The /store/factory/info/ paths from here down to SAVE_COOPERATION_INFO are separate from the
     * /ability/ and /cooperation/ paths above, although the comments name the same data.
     */
    private const val GET_PRODUCT_INFO = "/store/factory/info/getProductivityInfo" //获取工厂生产能力

    private const val SAVE_PRODUCT_INFO = "/store/factory/info/saveProductivityInfo"//保存工厂生产能力

    private const val GET_COOPERATION_INFO = "/store/factory/info/getCooperationInfo" //获取工厂合作信息

    private const val SAVE_COOPERATION_INFO = "/store/factory/info/saveCooperationInfo"//保存工厂合作信息

    private const val GET_FACTORY_MACHINEBASE_INFO = "/store/factory/machine/getMachineBaseInfo"//获取工厂机械基本信息

    private const val GET_FACTORY_ASSEMBLY_LINE = "/store/factory/machine/getAssemblyLine" //获取工厂流水线


    private const val GET_FACTORY_COMPREHENSIVE_INFO = "/store/factory/comprehensiveInfo/getComprehensiveInfo"//获取工厂综合能力信息

    private const val GET_FACTORY_PRODUCTIVITY_INFO = "/store/factory/ability/getProductivityInfo"//获取工厂生产能力


    private const val GET_FACTORY_APPCOOPERATION_INFO ="/store/factory/cooperation/getCooperationInfo"//获取工厂合作信息（新）

    //获取工厂基础信息
    private const val GET_FACTORY_BASE_INFO = "/store/factory/baseInfo/getBaseInfo"

    /**
     * Read only by requestMerchantServiceSystemData. The constant keeps its spelling as it stands.
     */
    private const val MERCHANT_SERVICE_SYSTME = "/store/storeFeatureService/getMerchantServiceSystemData" //商家服务体系数据

    private const val STORE_CREDIT_SCORE = "/store/manage/getStoreCreditScore" //店铺信用分

    /**
     * The only constant under the storeSaas prefix rather than /store, used by
     * requestSpuriousShipTabList.
     */
    private const val SPURIOUS_SHIP_TAB_LIST = "/storeSaas/order/spuriousShip/tabList" //虚假发货tab列表


    //商家服务体系数据
    @JvmStatic
    fun requestMerchantServiceSystemData(storeId: String): PPParamSet.Param {
        // A GET request whose single field is storeId. The body is parsed directly into
        // ServiceSystemBean by its Class, since no generic type is involved.
        return PPParamSet.JavaParam(MERCHANT_SERVICE_SYSTME, ServiceSystemBean::class.java).apply {
            method(PPParamSet.Method.GET)
            put("storeId", storeId)
        }
    }

    //店铺信用分
    @JvmStatic
    fun requestStoreCreditScore(storeId: String): PPParamSet.Param {
        // Built like requestMerchantServiceSystemData: a GET with storeId, parsed into
        // CreditScoreBean.
        return PPParamSet.JavaParam(STORE_CREDIT_SCORE, CreditScoreBean::class.java).apply {
            method(PPParamSet.Method.GET)
            put("storeId", storeId)
        }
    }

    //虚假发货tab列表
    @JvmStatic
    fun requestSpuriousShipTabList(): PPParamSet.Param {
        // Carries no fields besides the path. The tab list is parsed into the single
        // SpuriousShipTabList class, not a list type.
        return PPParamSet.JavaParam(SPURIOUS_SHIP_TAB_LIST, SpuriousShipTabList::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * Sends doubleCheck as a POST field and reads ConsultVerifyModel. createPrePostEnquiryVerify
     * uses the same path but sets no method, sends no doubleCheck and reads PostEnquiryVerify, so
     * the two builders are not interchangeable.
     */
    @JvmStatic
    fun requestPrePostEnquiryVerify(doubleCheck: Int): PPParamSet.Param {
        return PPParamSet.JavaParam(FACTORY_PRE_POST_ENQUIRY_VERIFY, ConsultVerifyModel::class.java).apply {
            method(PPParamSet.Method.POST)
            put("doubleCheck", doubleCheck)
        }
    }

    @JvmStatic
    fun requestShowPostEnquiry(): PPParamSet.Param {
        // The anonymous TypeToken subclass records the full generic type ResultData<Boolean>. A
        // plain Class cannot express it because of type erasure, which is why every list or
        // wrapper response in this object goes through a TypeToken.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam(FACTORY_SHOW_POST_ENQUIRY, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    fun requestConsultManagerList(
        limit: Int, offset: Int
    ): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<ConsultManagerModel>>() {}.type
        return PPParamSet.JavaParam(ENQUIRY_MANAGE_LIST, type).apply {
            method(PPParamSet.Method.GET)
            // Paging goes out as the dotted keys pointer.limit and pointer.offset.
            // createFactoryProductListParam instead nests the same values in a pointer map.
            put("pointer.limit", limit)
            put("pointer.offset", offset)
        }
    }

    @JvmStatic
    fun requestUserFactoryCenterMenu(): PPParamSet.Param {
        // The menu is parsed as a list of FactoryManageInfo, the same model that
        // requestStoreFactoryManageInfo reads as a single object from another path.
        val type = object : TypeToken<ArrayList<FactoryManageInfo>>() {}.type
        return PPParamSet.JavaParam(FACTORY_USER_FACTORY_MANAGE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun requestStoreFactoryManageInfo(): PPParamSet.Param {
        // Reads one FactoryManageInfo for the current store's factory. No store or factory id is
        // sent.
        return PPParamSet.JavaParam(FACTORY_STORE_FACTORY_MANAGE_INFO, FactoryManageInfo::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun requestSendCode(mobile: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // No method call is made, so the request uses whatever method JavaParam defaults to. Only
        // mobile is sent, and the result comes back as ResultData<Boolean>.
        return PPParamSet.JavaParam(FACTORY_SEND_CODE, type).apply {
            put("mobile", mobile)
        }
    }

    @JvmStatic
    fun requestFactorySave(item: FactoryRegister): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The whole FactoryRegister goes in through putRequestBean instead of field-by-field put
        // calls. What is sent is therefore decided by that model, not by this function.
        return PPParamSet.JavaParam(FACTORY_SAVE, type).apply {
            putRequestBean(item)
        }
    }

    @JvmStatic
    fun requestUserIsRelateFactory(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // A GET with no fields, answered as ResultData<Boolean>.
        return PPParamSet.JavaParam(FACTORY_USER_IS_RELATE_FACTORY, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺基础信息
    @JvmStatic
    fun requestFactoryBaseInfo(): PPParamSet.Param {
        // The body is read as a list of lists of FactoryInfoMultiItem, an outer list of groups
        // each holding its items. The other factory form getters in this object use the same
        // nested shape, except getProductInfo and getFactoryAssemblyLine, which read a flat list.
        val type =
            object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        return PPParamSet.JavaParam(FACTORY_BASE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺基础信息
    @JvmStatic
    fun requestFactoryApplyBaseInfo(): PPParamSet.Param {
        val type =
            object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same nested response shape as requestFactoryBaseInfo but from the apply-flow path, again
        // with no fields.
        return PPParamSet.JavaParam(FACTORY_APPLY_BASE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺综合能力信息
    @JvmStatic
    fun requestComprehensiveInfo(): PPParamSet.Param {
        val type =
            object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // The GET counterpart of saveFactoryComprehensiveInfo, with the same endpoint as
        // getFactoryComprehensiveInfo.
        return PPParamSet.JavaParam(FACTORY_COMPREHENSIVE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺合作信息
    @JvmStatic
    fun requestCooperationInfo(): PPParamSet.Param {
        val type =
            object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same path as getFactoryAppCooperationInfo, and parsed into the same nested
        // FactoryInfoMultiItem lists.
        return PPParamSet.JavaParam(FACTORY_COOPERATION_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺生产能力信息
    @JvmStatic
    fun requestProductivityInfo(): PPParamSet.Param {
        val type =
            object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same endpoint as getFactoryProductivityInfo. The results are edited and sent back
        // through saveFactoryProductivityInfo.
        return PPParamSet.JavaParam(FACTORY_PRODUCTIVITY_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂分类列表
    @JvmStatic
    fun getAllFactoryCategoryList(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryParentBean>>() {}.type
        // Returns the full category tree as FactoryParentBean entries. Compare
        // getFactoryCategoryListParam, which reads a different path into the same type.
        return PPParamSet.JavaParam(GET_ALL_FACTORY_CATEGORYLIST, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //获取工厂合作信息
    @JvmStatic
    fun getCooperationInfo(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryParentBean>>() {}.type
        // Uses the /info/ path and parses a flat list of FactoryParentBean. requestCooperationInfo
        // and getFactoryAppCooperationInfo instead read nested FactoryInfoMultiItem lists from the
        // /cooperation/ path.
        return PPParamSet.JavaParam(GET_COOPERATION_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //保存工厂合作信息
    @JvmStatic
    fun saveCooperationInfo(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryParentBean>>() {}.type
        // Takes no arguments and adds no fields, so the request carries only its path and GET. The
        // response is read as a list of FactoryParentBean.
        return PPParamSet.JavaParam(SAVE_COOPERATION_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }


    //获取工厂生产能力信息
    @JvmStatic
    fun getProductInfo(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryInfoMultiItem>>() {}.type
        // Unlike most getters here, the productivity data is read as one flat list of
        // FactoryInfoMultiItem, with no outer group list.
        return PPParamSet.JavaParam(GET_PRODUCT_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //保存工厂生产能力信息
    @JvmStatic
    fun saveProductInfo(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryParentBean>>() {}.type
        // Like saveCooperationInfo, this sends only the path with GET and reads a list of
        // FactoryParentBean.
        return PPParamSet.JavaParam(SAVE_PRODUCT_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }




    //获取所有订单列表
    @JvmStatic
    fun factoryPackageOrderList(limit: Int, offset: Int): PPParamSet.Param {
        // Here offset is a page index that is multiplied by limit before sending. For example,
        // limit 10 and offset 2 become pointer.offset 20, and page 0 always starts at item 0.
        // Passing an item offset instead would skip rows.
        return PPParamSet.JavaParam(FACTORY_PACKAGE_ORDERLIST, FactoryOrderRecordBean::class.java).apply {
            put("pointer.limit", limit)
            put("pointer.offset", offset * limit)
            method(PPParamSet.Method.GET)
        }
    }




    //获取宣传展示信息
    fun getFactoryPublicityInfo(): PPParamSet.JavaParam {
        // A GET with no fields. The publicity items come back in the nested group-of-items shape
        // shared with the other factory form getters.
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        return PPParamSet.JavaParam(FACTORY_GET_PUBLICTITY_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //    保存宣传展示信息
    fun saveFactoryPublicityInfo(list: ArrayList<UpFactoryInfoBean>): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The edited items go under the single key itemList, the same key used by
        // saveFactoryComprehensiveInfo, saveFactoryBaseInfo, saveFactoryProductivityInfo and
        // saveFactoryCooperationInfo. No method is set.
        return PPParamSet.JavaParam(SAVE_FACTORY_PUBLICITY_INFO, type).apply {
            put("itemList", list)
        }
    }


    //工厂基础信息
    fun getFactoryBaseInfo(): PPParamSet.JavaParam {
        // Same path as requestFactoryBaseInfo, and parsed the same way, as nested lists of
        // FactoryInfoMultiItem.
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        return PPParamSet.JavaParam(GET_FACTORY_BASE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂综合能力信息
    fun getFactoryComprehensiveInfo(): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same endpoint and response type as requestComprehensiveInfo. This copy returns JavaParam
        // and has no @JvmStatic.
        return PPParamSet.JavaParam(GET_FACTORY_COMPREHENSIVE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂综合能力信息保存
    fun saveFactoryComprehensiveInfo(list: ArrayList<UpFactoryInfoBean>): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Sends the edited list under itemList and expects ResultData<Boolean>. The matching
        // getter is getFactoryComprehensiveInfo.
        return PPParamSet.JavaParam(SAVE_FACTORY_COMPREHENSIVE_INFO, type).apply {
            put("itemList",list)
        }
    }

    //工厂基础信息保存
    fun saveFactoryBaseInfo(list: ArrayList<UpFactoryInfoBean>): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Pairs with getFactoryBaseInfo. The items go under itemList and the method is left at the
        // JavaParam default.
        return PPParamSet.JavaParam(SAVE_FACTORY_BASE_INFO, type).apply {
            put("itemList", list)
        }
    }

    //工厂生产能力信息
    fun getFactoryProductivityInfo(): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same endpoint as requestProductivityInfo, with an identical nested response type.
        return PPParamSet.JavaParam(GET_FACTORY_PRODUCTIVITY_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂生产能力信息保存
    fun saveFactoryProductivityInfo(list: ArrayList<UpFactoryInfoBean>): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Saves to the /ability/ path. That differs from saveProductInfo, which uses the /info/
        // path.
        return PPParamSet.JavaParam(SAVE_FACTORY_PRODUCTIVITY_INFO, type).apply {
            put("itemList",list)
        }
    }

    //工厂入驻基础及综合能力信息保存
    fun saveBaseAndComprehensive(bean: FactorySave): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // saveBaseAndComprehensive and saveCooperationAndProductivity take the same FactorySave
        // model and send it whole. The two builders differ only in their path.
        return PPParamSet.JavaParam(SAVE_BASE_AND_COMPREHENSIVE, type).apply {
            putRequestBean(bean)
        }
    }

    //工厂入驻合作及产能信息保存
    fun saveCooperationAndProductivity(bean: FactorySave): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The second onboarding save step. Neither this nor saveBaseAndComprehensive sets a
        // method.
        return PPParamSet.JavaParam(SAVE_COOPERATION_AND_PRODUCTIVITY, type).apply {
            putRequestBean(bean)
        }
    }





    //工厂合作信息
    fun getFactoryAppCooperationInfo(): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Despite the App in the constant name, the path is /cooperation/getCooperationInfo,
        // identical to FACTORY_COOPERATION_INFO and not the getAppCooperationInfo path used by
        // createCooperationInfoParam.
        return PPParamSet.JavaParam(GET_FACTORY_APPCOOPERATION_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂合作信息保存
    fun saveFactoryCooperationInfo(list: ArrayList<UpFactoryInfoBean>): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Saves to the /cooperation/ path with the list under itemList. saveCooperationInfo above
        // targets a separate /info/ path.
        return PPParamSet.JavaParam(SAVE_FACTORY_COOPERATION_INFO, type).apply {
            put("itemList",list)
        }
    }




    //获取机械设备基本信息
    fun getFactoryMachineBaseInfo(): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>() {}.type
        // Same path as createFactoryMachineInfoParam, but sent without a factoryId. The body is
        // parsed into nested FactoryInfoMultiItem lists rather than Any.
        return PPParamSet.JavaParam(GET_FACTORY_MACHINEBASE_INFO, type).apply {
            method(PPParamSet.Method.GET)
        }
    }
    //保存机械设备信息
    fun saveFactorySaveMachine(bean: WorkshopEquipmentBean): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {
        }.type
        return PPParamSet.JavaParam(SAVE_FACTORY_SAVEMACHINE, type).apply {
            // The request keys do not match the bean's field names: handerList is sent as
            // pipelineItem and dataList as itemList. Renaming either side must keep this mapping.
            put("pipelineItem", bean.handerList)
            put("itemList", bean.dataList)
        }
    }

    //获取店铺相关工厂id
    @JvmStatic
    fun getFactoryId(): PPParamSet.Param {
        // The path is written inline. createGetFactoryId requests the same path but parses the
        // answer into EnquiryFactoryInfoBean instead of FactoryInfoBean.
        return PPParamSet.JavaParam("/store/factory/factory/getFactoryId", FactoryInfoBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //获取工厂机械设备流水线信息
    fun getFactoryAssemblyLine(): PPParamSet.JavaParam {
        val type = object : TypeToken<ArrayList<FactoryInfoMultiItem>>() {}.type
        // The path equals FACTORY_MACHINE_GET_ASSEMBLY_LINE. This version sends no factoryId and
        // reads a flat list of FactoryInfoMultiItem.
        return PPParamSet.JavaParam(GET_FACTORY_ASSEMBLY_LINE, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂属性列表
    @JvmStatic
    fun createFactoryPropertyListParam(): PPParamSet.Param {
        return PPParamSet.JavaParam(FACTORY_PROPERT_LIST, FactoryPropertyBean::class.java).apply {
            // A GET with no fields, parsed into the single FactoryPropertyBean class.
            method(PPParamSet.Method.GET)
        }
    }

    //工厂基础信息
    @JvmStatic
    fun createGetFactoryBaseInfoParam(factoryId: String): PPParamSet.Param {
        return PPParamSet.JavaParam(FACTORY_INFO_GET_BASEINFO, FactoryInfoBean::class.java).apply {
            // Reads the app-side base info for a given factoryId into FactoryInfoBean, the same
            // model getFactoryId uses.
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂综合能力信息
    @JvmStatic
    fun createFactoryComprehensiveParam(factoryId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryShowBean>>() {}.type
        // The body is a flat list of FactoryShowBean, not the nested FactoryInfoMultiItem lists
        // that the getters without an id use. The factoryId selects which factory is read.
        return PPParamSet.JavaParam(FACTORY_GET_COMPREHENSIVEINFO, type).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂生产能力信息
    @JvmStatic
    fun createFactoryProductInfoParam(factoryId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryShowBean>>() {}.type
        // Same shape as createFactoryComprehensiveParam, a factoryId in and a FactoryShowBean list
        // out, for the getAppProductivityInfo path.
        return PPParamSet.JavaParam(FACTORY_GET_PRODUCTIVITY_INFO, type).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂合作信息
    @JvmStatic
    fun createCooperationInfoParam(factoryId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryShowBean>>() {}.type
        // Uses the getAppCooperationInfo path, unlike getFactoryAppCooperationInfo, with a
        // factoryId and a FactoryShowBean list.
        return PPParamSet.JavaParam(FACTORY_GET_COOPERATION_INFO, type).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂数据统计
    @JvmStatic
    fun createQueryDataStatistics(factoryId: String): PPParamSet.Param {
        // A literal path not backed by a constant. The statistics for the given factoryId come
        // back as one FactoryDataBean.
        return PPParamSet.JavaParam("/store/factory/dataStatistics/queryDataStatistics", FactoryDataBean::class.java).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //按宣传类型分组的工厂宣传信息
    @JvmStatic
    fun createPublicityInfoGroupDetailParam(factoryId: String): PPParamSet.Param {
        // One FactoryDetailBannerBean holds the publicity data grouped by type, fetched with GET
        // by factoryId.
        return PPParamSet.JavaParam(
            "/store/factory/publicity/getPublicityInfoGroupByType",
            FactoryDetailBannerBean::class.java
        ).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂经营信息
    @JvmStatic
    fun createFactoryBusinessParam(factoryId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryShowBean>>() {}.type
        // Reads the business section for a factory detail page as a FactoryShowBean list, the same
        // element type as the other create*Param section builders.
        return PPParamSet.JavaParam(FACTORY_GET_BUSINESS_INFO, type).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //工厂流水线信息
    @JvmStatic
    fun createFactoryAssemblyLineParam(factoryId: String): PPParamSet.Param {
        // The response type is Any, so no specific model class is given for parsing the assembly
        // line data. This differs from getFactoryAssemblyLine, which uses the same path.
        return PPParamSet.JavaParam(FACTORY_MACHINE_GET_ASSEMBLY_LINE, Any::class.java).apply {
            method(PPParamSet.Method.GET)
            put("factoryId", factoryId)
        }
    }

    //工厂机械设备基本信息
    @JvmStatic
    fun createFactoryMachineInfoParam(factoryId: String): PPParamSet.Param {
        // Like createFactoryAssemblyLineParam, this passes Any as the response type and sends only
        // factoryId with GET.
        return PPParamSet.JavaParam(FACTORY_MACHINE_GET_MACHINE_BASEINFO, Any::class.java).apply {
            method(PPParamSet.Method.GET)
            put("factoryId", factoryId)
        }
    }

    //工厂产品种类
    @JvmStatic
    fun createFactoryProductCateParam(
        factoryId: String
    ): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryProductCateBean>>() {}.type
        // No method is set, unlike the GET used by the neighbouring factory-detail builders. The
        // categories come back as a list of FactoryProductCateBean.
        return PPParamSet.JavaParam(FACTORY_PRODUCT_CATE_LIST, type).apply {
            put("factoryId",factoryId)
        }
    }

    //根据工厂id以及种类id获取产品列表
    @JvmStatic
    fun createFactoryProductListParam(factoryId: String, cateId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryProductBean>>() {}.type
        // No method is set. The request always carries factoryId and the fixed paging map, and
        // adds productCategoryId only when one is given.
        return PPParamSet.JavaParam(FACTORY_QUERY_PRODUCTLIST, type).apply {
            put("factoryId",factoryId)
            // isNullOrBlank is true for null, empty and whitespace-only ids. A cateId of null or
            // spaces therefore leaves productCategoryId out entirely rather than sending it blank.
            if (!cateId.isNullOrBlank()) {
                put("productCategoryId",cateId)
            }
            // Paging is sent as a nested map with string values, fixed at limit 18 and offset 0.
            // This builder always asks for the first 18 products and has no page argument. The
            // HashMap is sized for exactly these two entries.
            put("pointer",HashMap<String, String>(2).apply {
                put("limit","18")
                put("offset","0")
            })
        }
    }

    //根据工厂id，获取工厂机械设备信息
    fun factoryGetMachineInfo(factoryId: String): PPParamSet.JavaParam {
        // Reads one FactoryMachineInfoBean for the given factoryId, from a path other than the
        // assembly line and machine base info calls.
        return PPParamSet.JavaParam(FACTORY_GET_MACHINE_INFO, FactoryMachineInfoBean::class.java).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //校验询价用户
    fun verifyEnquiryUser(factoryId: String): PPParamSet.JavaParam {
        // A GET with factoryId, parsed into FactoryVerifyEnquiryUserModel. It is answered before
        // factorySubmitEnquiry, which needs the same factoryId.
        return PPParamSet.JavaParam(FACTORY_VERIFY_ENQUIRY_USER, FactoryVerifyEnquiryUserModel::class.java).apply {
            put("factoryId", factoryId)
            method(PPParamSet.Method.GET)
        }
    }

    //发送验证码
    fun factorySendSmsCode(phoneMob: String): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Sends phoneMob with GET and reads ResultData<Boolean>. factorySubmitEnquiry uses the
        // same phoneMob key, so both calls must receive the same number.
        return PPParamSet.JavaParam(FACTORY_SEND_SMS_CODE, type).apply {
            put("phoneMob", phoneMob)
            method(PPParamSet.Method.GET)
        }
    }

    //验证码询价
    fun factorySubmitEnquiry(
        phoneMob: String,
        smsCode: String,
        content: String,
        factoryId: String
    ): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // All four arguments are put as plain fields, and the method is left at the JavaParam
        // default. smsCode is the code sent for phoneMob by factorySendSmsCode.
        return PPParamSet.JavaParam(FACTORY_SUBMIT_ENQUIRY, type).apply {
            put("phoneMob", phoneMob)
            put("smsCode", smsCode)
            put("content", content)
            put("factoryId", factoryId)
        }
    }


    //搜索厂商信息
    @JvmStatic
    fun createSearchFactoryListParam(requestBody: FactorySearchRequestBody): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactorySearchModel>>() {}.type
        // The whole FactorySearchRequestBody is sent through putRequestBean. The result is parsed
        // as a list of FactorySearchModel from the path in FACTORY_LIST_SEARCH.
        return PPParamSet.JavaParam(FACTORY_LIST_SEARCH, type).apply {
            putRequestBean(requestBody)
        }
    }


    //工厂分类列表
    @JvmStatic
    fun getFactoryCategoryListParam(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryParentBean>>() {}.type
        // Reads /factory/categoryList, a different path from getAllFactoryCategoryList, into the
        // same FactoryParentBean list type.
        return PPParamSet.JavaParam(GET_FACTORY_CATEGORY_LIST, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺工厂是否填写机械设备信息
    @JvmStatic
    fun getExistsFactoryMachineInfo(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The answer is a ResultData<Boolean>. No factory id is sent, so the server decides which
        // store's factory is checked.
        return PPParamSet.JavaParam("/store/factory/machine/queryExistsFactoryMachineInfo", type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //获取询价列表
    @JvmStatic
    fun createEnquiryList(limit: Int, offset: Int, status: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<EnquiryList>>() {}.type
        // offset is a page index and is multiplied by limit, so page 2 with limit 20 sends
        // pointer.offset 40.
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/enquiryList", type).apply {
            method(PPParamSet.Method.GET)
            put("pointer.limit", limit)
            put("pointer.offset", offset * limit)
            // isNotEmpty only skips the empty string. A status made of spaces is still sent,
            // unlike the isNotBlank checks in createFactoryOfferAllEnquiryListParam.
            if (status.isNotEmpty()) {
                put("status", status)
            }
        }
    }

    //获取询价状态对应的数量
    @JvmStatic
    fun createEnquiryListCountGroupByStatus(): PPParamSet.Param {
        // Goes through a TypeToken even though EnquiryListCountGroup is a single non-generic
        // class. The counts come back as one object.
        val type = object : TypeToken<EnquiryListCountGroup>() {}.type
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/enquiryListCountGroupByStatus", type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //质检方式
    @JvmStatic
    fun createQualityType(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactorySelectItem>>() {}.type
        // createQualityType, createFactoryProcessMethod and createFactoryTotalEmployees all read
        // option lists of FactorySelectItem with GET and no fields.
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/getQualityType", type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂详情所有加工方式
    @JvmStatic
    fun createFactoryProcessMethod(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactorySelectItem>>() {}.type
        return PPParamSet.JavaParam(
            "/store/factory/factory/getAllFactoryProcessMethod",
            type
        ).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //工厂总员工信息
    @JvmStatic
    fun createFactoryTotalEmployees(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactorySelectItem>>() {}.type
        return PPParamSet.JavaParam(
            "/store/factory/factory/getAllFactoryTotalEmployees",
            type
        ).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createPrePostEnquiryVerify(): PPParamSet.Param {
        // Has no apply block, so no method and no fields are set, only the path and
        // PostEnquiryVerify. The same path is sent with doubleCheck and POST by
        // requestPrePostEnquiryVerify.
        return PPParamSet.JavaParam(FACTORY_PRE_POST_ENQUIRY_VERIFY, PostEnquiryVerify::class.java)
    }

    @JvmStatic
    fun createPostEnquiry(bean: PostEnquiry): PPParamSet.Param {
        // The response is parsed into PostEnquiryVerify, the same class the pre-post check uses,
        // while the PostEnquiry bean goes in through putRequestBean.
        return PPParamSet.JavaParam(
            "/store/factory/enquiry/postEnquiry/postEnquiry",
            PostEnquiryVerify::class.java
        ).apply {
            putRequestBean(bean)
        }
    }

    @JvmStatic
    fun createInquiryFactoryPostOffer(mData: UpImmediatelyBean): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The seven fields are copied one by one from UpImmediatelyBean. A field added to that
        // bean is not sent unless a put is added here too. No method is set.
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/postOffer", type).apply {
            put("deliveryCycle", mData.deliveryCycle)
            put("description", mData.description)
            put("enquiryId", mData.enquiryId)
            put("price", mData.price)
            put("templateImageList", mData.templateImageList)
            put("templatePrice", mData.templatePrice)
            put("templateType", mData.templateType)
        }
    }
    @JvmStatic
    fun createInquiryShowPostOffer(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<UselectBaseDialogBean>>() {}.type
        // A GET with no fields, read as a list of UselectBaseDialogBean.
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/showPostOffer", type).apply {
            method(PPParamSet.Method.GET)
        }
    }
    @JvmStatic
    fun createInquiryMineOfferDetail(offerId: String): PPParamSet.Param {
        // Same path as createFactoryMineOfferDetail, but this version parses the body into
        // UpImmediatelyBean rather than InquiryDetailModel.
        return PPParamSet.JavaParam(
            "/store/factory/enquiry/factoryOffer/mineOfferDetail",
            UpImmediatelyBean::class.java
        ).apply {
            put("offerId", offerId)
            method(PPParamSet.Method.GET)
        }
    }
    @JvmStatic
    fun createFactoryOfferAllEnquiryListParam(
        page: Int, keyword: String ,provinceId :String , cityId :String ,quantitySort: String  , offerDeadlineSort : String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<EnquiryItemBean>>() {}.type
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/allEnquiryList", type).apply {
            method(PPParamSet.Method.GET)
            // Pages are fixed at 20 items, and page is a zero-based index. For example, page 3
            // sends pointer.offset 60 and pointer.limit 20.
            put("pointer.offset", page * 20)
            put("pointer.limit", 20)
            // Each filter is added only when isNotBlank. An empty or whitespace-only keyword, sort
            // or region leaves that key out rather than sending it blank.
            if (keyword.isNotBlank()) {
                put("titleKeyword", keyword)
            }
            if (quantitySort.isNotBlank()) {
                put("quantitySort", quantitySort)
            }
            if (offerDeadlineSort.isNotBlank()) {
                put("offerDeadlineSort", offerDeadlineSort)
            }
            if (provinceId.isNotBlank()) {
                put("provinceId", provinceId)
            }
            if (cityId.isNotBlank()) {
                put("cityId", cityId)
            }
        }
    }
    @JvmStatic
    fun createFactoryOfferMineOfferListParam(page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<EnquiryItemBean>>() {}.type
        return PPParamSet.JavaParam(
            "/store/factory/enquiry/factoryOffer/mineOfferList",
            type
        ).apply {
            method(PPParamSet.Method.GET)
            // Same fixed page size of 20 as allEnquiryList. Page 0 starts at offset 0.
            put("pointer.offset", page * 20)
            put("pointer.limit", 20)
        }
    }

    @JvmStatic
    fun createFactoryOfferCooperationListParam(page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<EnquiryItemBean>>() {}.type
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/cooperationList", type).apply {
            method(PPParamSet.Method.GET)
            // Cooperation list paging works like mineOfferList, with offset equal to page times
            // 20.
            put("pointer.offset", page * 20)
            put("pointer.limit", 20)
        }
    }
    //询价详情
    @JvmStatic
    fun createFactoryEnquiryDetail(inquiryId: String?): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/enquiryDetail", InquiryDetailModel::class.java).apply {
            method(PPParamSet.Method.GET)
            // inquiryId is nullable and passed to put unchanged. No check is made here before
            // sending it as id.
            put("id", inquiryId)
        }
    }

    //我的报价详情
    @JvmStatic
    fun createFactoryMineOfferDetail(offerId: String?): PPParamSet.Param {
        // Same path as createInquiryMineOfferDetail but read into InquiryDetailModel, the model
        // shared with the three builders around it.
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/mineOfferDetail", InquiryDetailModel::class.java).apply {
            method(PPParamSet.Method.GET)
            put("offerId", offerId)
        }
    }

    //询价报价入口
    @JvmStatic
    fun createFactoryOfferEntrance(enquiryId: String?): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/offerEntrance", InquiryDetailModel::class.java).apply {
            method(PPParamSet.Method.GET)
            // Sends enquiryId with GET and reads InquiryDetailModel, like the detail builders on
            // either side of it.
            put("enquiryId", enquiryId)
        }
    }

    //我的询价，查看报价入口
    @JvmStatic
    fun createFactoryMyOfferEntrance(enquiryId: String?): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/offerEnquiryDetail", InquiryDetailModel::class.java).apply {
            method(PPParamSet.Method.GET)
            // Reads the offerEnquiryDetail path by enquiryId, even though the comment says it is
            // an offer entrance.
            put("enquiryId", enquiryId)
        }
    }

    //查看报价列表
    @JvmStatic
    fun createFactoryOfferListCount(
        inquiryId: String?,
        limit: Int,
        offset: Int
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/store/factory/enquiry/mineEnquiry/offerListCount",
            OfferListCountModel::class.java
        ).apply {
            method(PPParamSet.Method.GET)
            put("id", inquiryId)
            // offset is a page index multiplied by limit. Limit 10 and offset 3 send
            // pointer.offset 30.
            put("pointer.offset", offset * limit)
            put("pointer.limit", limit)
        }
    }

    //取消询价
    @JvmStatic
    fun createFactoryCancelEnquiry(inquiryId: String?): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/cancelEnquiry", type).apply {
            // Cancelling is sent as a GET with the enquiry id, and the answer is
            // ResultData<Boolean>.
            method(PPParamSet.Method.GET)
            put("id", inquiryId)
        }
    }

    //查询报价列表
    @JvmStatic
    fun createFactoryOfferList(inquiryId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryOfferListModel>>() {}.type
        // Unlike createFactoryOfferListCount, no paging keys are sent. The offers come back as one
        // list of FactoryOfferListModel.
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/offerList", type).apply {
            method(PPParamSet.Method.GET)
            put("id", inquiryId)
        }
    }

    //确定合作
    @JvmStatic
    fun createFactoryConfirmCooperation(enquiryOfferId: String?): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Confirms cooperation with GET, keyed by enquiryOfferId, which is nullable and passed
        // through unchanged.
        return PPParamSet.JavaParam("/store/factory/enquiry/mineEnquiry/confirmCooperation", type).apply {
            method(PPParamSet.Method.GET)
            put("enquiryOfferId", enquiryOfferId)
        }
    }

    //询价详情获取全部厂商报价
    @JvmStatic
    fun createAllFactoryOfferList(
        enquiryId: String?,
        limit: Int,
        offset: Int
    ): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<FactoryOfferListModel>>() {}.type
        return PPParamSet.JavaParam(
            "/store/factory/enquiry/factoryOffer/allFactoryOfferList",
            type
        ).apply {
            method(PPParamSet.Method.GET)
            put("enquiryId", enquiryId)
            // Same page-index rule as createFactoryOfferListCount, with pointer.offset equal to
            // offset times limit.
            put("pointer.offset", offset * limit)
            put("pointer.limit", limit)
        }
    }

    //获取店铺绑定的工厂信息
    @JvmStatic
    fun createGetFactoryId(): PPParamSet.Param {
        // Same literal path as getFactoryId, parsed into EnquiryFactoryInfoBean instead.
        return PPParamSet.JavaParam("/store/factory/factory/getFactoryId", EnquiryFactoryInfoBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //获取用户成长等级相关信息
    @JvmStatic
    fun createGetLevelIconList(): PPParamSet.Param {
        // Uses the storeCrm prefix instead of store, with GET and no fields.
        return PPParamSet.JavaParam(
            "/storeCrm/levelInfo/levelIconList",
            MembersLevelModel::class.java
        ).apply {
            method(PPParamSet.Method.GET)
        }
    }
    //商家服务体系目前服务项列表
    @JvmStatic
    fun createFeatureServiceParam(): PPParamSet.Param {
        // Declared as List rather than ArrayList. createSearchServiceConditionParam reads the same
        // SellerServiceItem element type from another path.
        val type = object : TypeToken<List<SellerServiceItem>>() {}.type
        return PPParamSet.JavaParam(
            "/store/storeFeatureService/getGoodsFeatureService",
            type
        ).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //商家服务体系商家资质信息
    @JvmStatic
    fun createGetStoreFile(storeId: String): PPParamSet.Param {
        // Reads the store file data for storeId into ComprehensiveServiceBean.
        return PPParamSet.JavaParam(
            "/store/storeFile/getStoreFile",
            ComprehensiveServiceBean::class.java
        ).apply {
            method(PPParamSet.Method.GET)
            put("storeId", storeId)
        }
    }

    //商家服务体系中经营商品信息
    @JvmStatic
    fun createGetStoreMainBusinessGoodsCate(storeId: String): PPParamSet.Param {
        // A GET with storeId, parsed into StoreMainBusinessGoodsCateBean.
        return PPParamSet.JavaParam(
            "/store/storeCategory/getStoreMainBusinessGoodsCate",
            StoreMainBusinessGoodsCateBean::class.java
        ).apply {
            method(PPParamSet.Method.GET)
            put("storeId", storeId)
        }
    }

    //商家服务体系排名规则信息
    @JvmStatic
    fun createGetStoreRank(goodsId: String?, storeId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<StoreRankBean>>() {}.type
        return PPParamSet.JavaParam(
            "/store/rankList/getStoreRank",
            type
        ).apply {
            method(PPParamSet.Method.GET)
            // storeId is put even when null, while goodsId is guarded by the check below.
            put("storeId",storeId)

            // TextUtils.isEmpty is true for null and for a zero-length string, so goodsId is sent
            // only when it has at least one character.
            if (!TextUtils.isEmpty(goodsId)) {
                put("goodsId", goodsId)
            }
        }
    }
    //商家服务体系服务详情
    @JvmStatic
    fun createGetStoreFeatureService( goodsId: String?, storeId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<StoreFeatureServiceBean>>() {}.type
        return PPParamSet.JavaParam(
            "/store/storeFeatureService/getGoodsAllFeatureService",
            type
        ).apply {
            method(PPParamSet.Method.GET)
            // Both ids are put as given, including null, with no emptiness check, unlike
            // createGetStoreRank.
            put("goodsId", goodsId)
            put("storeId", storeId)

        }
    }



    //服务体系目标基础数据
    @JvmStatic
    fun createServiceTargetBaseData( storeId: String): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/store/storeService/serviceTargetBaseData",
            ServiceTargetBaseBean::class.java
        ).apply {
            method(PPParamSet.Method.GET)

            // storeId is the only field, and the answer is one ServiceTargetBaseBean.
            put("storeId", storeId)

        }
    }


    //商家服务体系服务项搜索条件
    @JvmStatic
    fun createSearchServiceConditionParam(): PPParamSet.Param {
        // Same element type as createFeatureServiceParam, declared here as ArrayList.
        val type = object : TypeToken<ArrayList<SellerServiceItem>>() {}.type
        return PPParamSet.JavaParam(
            "/store/storeFeatureService/getFeatureServiceSearchCondition",
            type
        ).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //查询微商补充资料
    @JvmStatic
    fun createSupplementQueryMicroInfoParam(): PPParamSet.Param {
        // This builder sets only the path and response type. No method and no fields are set here.
        return PPParamSet.JavaParam("/store/supplement/queryMicroInfo", MicroCertifcatonBean::class.java)
    }

    //保存微商补充资料
    @JvmStatic
    fun createSupplementSaveMicroInfoParam(): PPParamSet.Param {
        // The response type is Any, and no fields are added by this builder.
        return PPParamSet.JavaParam("/store/supplement/saveMicroInfo", Any::class.java)
    }

    //查询个人补充资料
    @JvmStatic
    fun createSupplementQueryPersonInfoParam(): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/supplement/queryPersonInfo", ApplyPersonalShopBean::class.java)
    }

    //保存个人补充资料
    @JvmStatic
    fun createSupplementSavePersionInfoParam(): PPParamSet.Param {
        // Both this and createSupplementSaveCompanyInfoParam parse their answer into
        // ActivityCodeBean and add no fields.
        return PPParamSet.JavaParam("/store/supplement/savePersonInfo", ActivityCodeBean::class.java)
    }

    //查询企业补充资料
    @JvmStatic
    fun createSupplementQueryCompanyInfoParam(): PPParamSet.Param {
        // Reads the company supplement into ApplyEnterpriseCertificationBean, with the method left
        // at the JavaParam default.
        return PPParamSet.JavaParam("/store/supplement/queryCompanyInfo", ApplyEnterpriseCertificationBean::class.java)
    }

    //保存企业补充资料
    @JvmStatic
    fun createSupplementSaveCompanyInfoParam(): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/supplement/saveCompanyInfo", ActivityCodeBean::class.java)
    }

    //查看当前商家是否常签商家，以及当前认证状态
    @JvmStatic
    fun createSelectStoreSignStatus(storeId: String): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/store/sign/selectStoreSignStatus",
            PaySignStatusBean::class.java
        ).apply {
            method(PPParamSet.Method.GET)
            // storeId is the only field. The sign and certification status comes back as one
            // PaySignStatusBean.
            put("storeId", storeId)
        }
    }

    //查看该广告订单是否已经支付
    @JvmStatic
    fun createCheckResourceOrderHasPay(orderId: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The only path under ads_engine in this object. orderId is sent with GET, and the answer
        // is ResultData<Boolean>.
        return PPParamSet.JavaParam("/ads_engine/resource/order/checkResourceOrderHasPay", type).apply {
            put("orderId", orderId)
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun create10006(orderId: String, payType: Int): PPParamSet.Param {
        // Builds a PhpParam keyed by the string "10006" instead of a path. Its ResultData comes
        // from the okgo package and is written out in full, because the imported ResultData name
        // refers to the model base class.
        return PPParamSet.PhpParam("10006", com.galvito.pilaipiwang.net.okgo.ResultData::class.java).apply {
            put("order_id", orderId)
            put("im_type", payType)
        }
    }

    //校验用户是否拥有商家入驻签约权限以及是否重复签约
    @JvmStatic
    fun createStoreSignValidParam(storeId: String?, signId: String?): PPParamSet.Param {
        // A POST whose signId and storeId are nullable and put unchanged, parsed into
        // SignCheckModel.
        return PPParamSet.JavaParam("/store/sign/checkStoreSignValid", SignCheckModel::class.java)
            .apply {
                put("signId", signId)
                put("storeId", storeId)
                method(PPParamSet.Method.POST)
            }
    }

    //获取询价数量
    @JvmStatic
    fun createEnquiryCountParam(): PPParamSet.Param {
        // A GET with no fields, read as one EnquiryCountModel.
        return PPParamSet.JavaParam("/store/factory/enquiry/queryEnquiryRecordCount", EnquiryCountModel::class.java)
            .apply {
                method(PPParamSet.Method.GET)
            }
    }

    //获取询价记录列表
    @JvmStatic
    fun createEnquiryRecordListParam(page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<EnquiryRecordModel>>() {}.type
        return PPParamSet.JavaParam("/store/factory/enquiry/queryEnquiryRecordList", type).apply {
            put("pointer.limit", 20)
            // Page size is fixed at 20, so page 1 sends pointer.offset 20.
            put("pointer.offset", page * 20)
            method(PPParamSet.Method.GET)
        }
    }

    //查看报价权限
    @JvmStatic
    fun createCheckOfferParam(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Has no apply block, so the request carries no fields and uses the default method. The
        // answer is ResultData<Boolean>.
        return PPParamSet.JavaParam("/store/factory/enquiry/factoryOffer/checkOffer", type)
    }

    //获取店铺基础信息
    @JvmStatic
    fun createStoreDetailParam(storeId: String): PPParamSet.Param {
        // A GET with storeId, parsed into StoreDetailModel.
        return PPParamSet.JavaParam("/store/manage/storeDetails", StoreDetailModel::class.java).apply {
            put("storeId", storeId)
            method(PPParamSet.Method.GET)
        }
    }

    //包邮申请状态信息
    @JvmStatic
    fun createStoreFreeShippingParam(storeId: String): PPParamSet.Param {
        // A GET with storeId, parsed into StoreFreeShippingModel.
        return PPParamSet.JavaParam("/store/freeShipping/getStoreFreeShippingFromCache", StoreFreeShippingModel::class.java)
            .apply {
                put("storeId", storeId)
                method(PPParamSet.Method.GET)
            }
    }

    //检测是否该店铺限制
    @JvmStatic
    fun createStoreCheckLimitedParam(): PPParamSet.Param {
        // The path comes from JavaUrl rather than this object, so it changes with that constant.
        return PPParamSet.JavaParam(JavaUrl.CHECK_STORELIMITED, CheckStoreLimitedModel::class.java)
            .apply {
                method(PPParamSet.Method.GET)
            }
    }

    //法人证件类型列表
    @JvmStatic
    fun createLegalPersonCardTypeListParam(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<LegalCardTypeData>>() {}.type
        // Has no apply block, so the list of LegalCardTypeData is requested with the default
        // method and no fields.
        return PPParamSet.JavaParam("/store/subject/queryLegalPersonCardTypeList", type)
    }

    //搜索品牌数据
    @JvmStatic
    fun createSearchDirectToBrandInfoParam(keyword: String): PPParamSet.Param {
        val type = object : TypeToken<BrandDirectBean>() {}.type
        // keyword is sent as is, with no blank check, unlike the filters in
        // createFactoryOfferAllEnquiryListParam.
        return PPParamSet.JavaParam("/store/ecmall/directbrand/searchDirectToBrandInfo", type).apply {
            put("keyword", keyword)
            method(PPParamSet.Method.GET)
        }
    }

    //    搜索店铺列表数据
    @JvmStatic
    fun createSearchStoreListParam(keyword: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<StoreListModel>() {}.type
        // The keyword goes under the key word, and pages hold 10 items. Page 2 sends
        // pointer.offset 20 and pointer.limit 10.
        return PPParamSet.JavaParam("/store/search/searchStoreList", type).apply {
            put("word", keyword)
            put("pointer.offset", page * 10)
            put("pointer.limit", 10)
            method(PPParamSet.Method.GET)
        }
    }

    //查询当前用户重签状态
    @JvmStatic
    fun createQueryResignStatusParam(): PPParamSet.Param {
        val type = object : TypeToken<StoreStatusBean>() {}.type
        // Has no apply block, so the request has no fields and the default method. The answer is
        // one StoreStatusBean.
        return PPParamSet.JavaParam("/store/sign/queryResignStatus", type)
    }

    //获取用户认证主体数据
    @JvmStatic
    fun createStoreSubjectDetailParam(subjectId: String): PPParamSet.Param {
        val type = object : TypeToken<StoreSubjectDetailModel>() {}.type
        // A GET with subjectId, parsed into StoreSubjectDetailModel.
        return PPParamSet.JavaParam("/store/subject/storeSubjectDetail", type).apply {
            put("subjectId", subjectId)
            method(PPParamSet.Method.GET)
        }
    }

    //申请修改微信号码以及账户名称
    @JvmStatic
    fun createApplyChangeWechatParam(
        subjectId: String,
        subjectInitId: String,
        cardId: String,
        wechatAccount: String
    ): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Four plain string fields go out with the default method, and the answer is
        // ResultData<Boolean>.
        return PPParamSet.JavaParam("/store/subject/change/applyChangeWechat", type).apply {
            put("subjectId", subjectId)
            put("subjectInitId", subjectInitId)
            put("cardId", cardId)
            put("wechatAccount", wechatAccount)
        }
    }

    //申请修改支付宝账户
    @JvmStatic
    fun createApplyChangeAlipayParam(
        subjectId: String,
        subjectInitId: String,
        alipayAccount: String
    ): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Built like createApplyChangeWechatParam but without cardId, sending alipayAccount
        // instead of wechatAccount.
        return PPParamSet.JavaParam("/store/subject/change/applyChangeAlipay", type).apply {
            put("subjectId", subjectId)
            put("subjectInitId", subjectInitId)
            put("alipayAccount", alipayAccount)
        }
    }

    //退款时限配置信息
    @JvmStatic
    fun createLimitRefundConfParam(): PPParamSet.Param {
        // Reads the refund time options into LimitRefundConfModel with GET.
        return PPParamSet.JavaParam("/store/storeConfig/limitRefundTimeInfo", LimitRefundConfModel::class.java)
            .apply {
                method(PPParamSet.Method.GET)
            }
    }

    //当前选中的退款时限
    @JvmStatic
    fun createCheckLimitRefundParam(): PPParamSet.Param {
        // Reads the current selection into LimitRefundCheckModel, the same model that
        // createSaveLimitRefundParam returns.
        return PPParamSet.JavaParam("/store/storeConfig/checkLimitRefundTime", LimitRefundCheckModel::class.java)
            .apply {
                method(PPParamSet.Method.GET)
            }
    }

    //保存配置信息
    @JvmStatic
    fun createSaveLimitRefundParam(id: String): PPParamSet.Param {
        return PPParamSet.JavaParam("/store/storeConfig/saveLimitRefundTime", LimitRefundCheckModel::class.java)
            .apply {
                // The chosen option id is sent as selectedId with POST, and the saved state comes
                // back as LimitRefundCheckModel.
                put("selectedId", id)
                method(PPParamSet.Method.POST)
            }
    }

    //是否展示退款时限设置
    @JvmStatic
    fun createShowLimitRefundConfParam(): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // A GET with no fields, answered as ResultData<Boolean>.
        return PPParamSet.JavaParam("/store/storeConfig/showLimitRefundTimeSetting", type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    //店铺销售配置
    @JvmStatic
    fun createStoreSaleConfParam(storeId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<StoreSaleConfModel>>() {}.type
        // storeId is nullable and put unchanged. The sale configuration comes back as a list of
        // StoreSaleConfModel.
        return PPParamSet.JavaParam("/store/storeConfig/storeSaleConfig", type).apply {
            put("storeId", storeId)
            method(PPParamSet.Method.GET)
        }
    }

}
