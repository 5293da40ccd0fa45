/*
 * Queries a store's authentication status from the server and maps code strings to the screen that
 * should open next. createQueryStoreStatusParam sends a GET to STORE_QUERYSTORESTATUS and hands
 * the response, parsed as StoreStatusBean, to the caller's listener. startAvtivity matches a code
 * string and navigates through ARouterProxy. The only state shared across calls is the single
 * PPRequest instance used by every status query.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.util.arouter.ARouterProxy
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener

object AuthenticationManager {
    /**
     * One PPRequest instance serves every status query from every caller.
     */
    var request = PPRequest()
    const val STATE_NEW = 1 //新开店
    const val STATE_EDIT = 2 //编辑
    const val STATE_SUPPLEMENT = 3 //补充资料

    const val AUTHENTICATION_STATE = "AUTHENTICATION_STATE"

    @JvmStatic
    fun createQueryStoreStatusParam(noCache:Boolean,listener: IPPApiListener) {
        val param = PPParamSet.JavaParam(
            JavaUrl.STORE_QUERYSTORESTATUS, StoreStatusBean::class.java
        )
        param.method(PPParamSet.Method.GET)
        val user = AccountManager.getInstance().user
        // storeId is added only when it is non-null and non-blank, so a user without a store sends
        // the query with no storeId.
        if (!user.storeId.isNullOrBlank()) {
            param.put("storeId", user.storeId)
        }
        // Example: noCache true with a blank storeId yields a GET carrying only noCache=1.
        if (noCache){
            param.put("noCache","1")
        }
        // Nothing is returned; the listener receives the response or error.
        request.excute(PPParamSet(param as PPParamSet.Param), listener)
    }

    @JvmStatic
    fun startAvtivity(activityCode:String){
        // Matching is exact string equality. Any code not listed, including an empty string, falls
        // to else and opens nothing. If ARouterProxy.get() returns null, the safe call skips
        // navigation without error.
        when(activityCode){
            "1010"->{//开启支付宝电子合同引导页
                ARouterProxy.get()?.startApplyOpenShopActivity()
            }
            "1020"->{//开启逍遥作认证选择主体页
                // The integer passed to the certification screens is 1 for 10xx codes, 2 for 303x
                // codes and 3 for 40xx codes. These are the same values as STATE_NEW, STATE_EDIT
                // and STATE_SUPPLEMENT.
                ARouterProxy.get()?.startShopCertificationActivity(1)
            }
            "1021"->{//开启小微店认证填写资料页
                ARouterProxy.get()?.startShopMicroCertificationActivity(1)
            }
            "1022"->{//开启个体工商户认证填写资料页
                ARouterProxy.get()?.startShopPersonalCertificationActivity(1)
            }
            "1023"->{//开启企业店认证填写资料页
                ARouterProxy.get()?.startShopEnterpriseCertificationActivity(1)
            }
            "1030"->{//跳转认证成功页
                // Several codes share this target: 1030, 1031, 1060, 1061 and 2010 through 2022
                // all open the authentication success page.
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "1031"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "1040"->{//开启线下开店协议页
                ARouterProxy.get()?.startOpenStoreProtocolActivity()
            }
            "1050"->{//开启线下开店平台保证金页
                ARouterProxy.get()?.startGiveDepositActivity()
            }
            "1060"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "1061"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "1070"->{//开启店铺入驻编辑页
                // The edit screen receives the literal 1 and two nulls; no store data is passed
                // from here.
                ARouterProxy.get()?.startModifyStoreActivity(1,null,null)
            }
            "2010"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "2011"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "2020"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "2021"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "2022"->{//跳转认证成功页
                ARouterProxy.get()?.startAuthenticationSuccessActivity()
            }
            "3000"->{//开启个人中心页
                // Code 3000 is the only one that leaves the authentication flow for the main
                // screen.
                ARouterProxy.get()?.startMainActivity()
            }
            "3010"->{//跳转认证变更页
                // 3010 through 3012 and 3040 through 3052 all open this change page. 3030 opens
                // the separate certification change screen.
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3011"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3012"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3030"->{//开启认证变更页
                ARouterProxy.get()?.startShopCertificationChangeActivity()
            }
            "3032"->{//开启个体工商户认证填写资料页
                ARouterProxy.get()?.startShopPersonalCertificationActivity(2)
            }
            "3033"->{//开启企业店认证填写资料页
                ARouterProxy.get()?.startShopEnterpriseCertificationActivity(2)
            }
            "3040"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3041"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3050"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3051"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "3052"->{//跳转认证变更页
                ARouterProxy.get()?.startAuthenticationChangeActivity()
            }
            "4010"->{//开启认证编辑页
                ARouterProxy.get()?.startShopCertificationActivity(3)
            }
            "4031"->{//开启认证编辑页
                ARouterProxy.get()?.startShopMicroCertificationActivity(3)
            }
            "4032"->{//开启个体工商户认证填写资料页
                ARouterProxy.get()?.startShopPersonalCertificationActivity(3)
            }
            "4033"->{//开启企业店认证填写资料页
                ARouterProxy.get()?.startShopEnterpriseCertificationActivity(3)
            }
            else->{
            }
        }
    }
}
