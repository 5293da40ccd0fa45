/*
 * Builds request descriptors for after-sale commands on orders: refund applications, negotiation
 * records, progress, return addresses, couriers, arbitration and replacement shipments. Each
 * factory creates a new ServerValue, sets its cmd code, adds named parameters and sets dataClass,
 * then returns it without sending anything, so the caller must hand the result to whatever
 * executes ServerValue requests. Most commands carry the caller's token and user id taken from
 * User. The object holds no state, so calls can be made in any order and never affect one another.
 */
package com.galvito.pilaipiwang.goodselect.api

import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean
import com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean
import com.galvito.pilaipiwang.goodselect.model.UselectArbitrationDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectConsultationRecordBean
import com.galvito.pilaipiwang.goodselect.model.UselectExpressBean
import com.galvito.pilaipiwang.goodselect.model.UselectProcessBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundAddreaBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundGoodsBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundReasonBean
import com.galvito.pilaipiwang.goodselect.model.UselectReplacementDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectSelectCounierBean
import com.galvito.pilaipiwang.goodselect.model.UselectUpGoosBean
import com.sydato.app.bundle.account.model.User
import com.sydato.ppbase.base.net.param.ServerValue

object UselectSevice {
    //51000    申请退款
    @JvmStatic
    fun creatParam51000(user: User, ppOrderId: String, refundType: Int, refundReasonTypeId: String?, reason: String?, proofImages: ArrayList<String>, refundGoods: ArrayList<UselectUpGoosBean>): ServerValue {
        // Inside apply, cmd, addParam and dataClass all act on the new ServerValue, so value
        // already holds every setting when it is returned. The nullable refundReasonTypeId and
        // reason are passed straight to addParam, unlike the non-null parameters. proofImages is
        // added as one value with addParam, while refundGoods goes through addParamList, so the
        // two lists are handed over by different methods.
        val value = ServerValue().apply {
            cmd = "51000"
            addParam("token", user.token)
            addParam("user_id", user.userId)
            addParam("ppOrderId", ppOrderId)
            addParam("refundType", refundType)
            addParam("refundReasonTypeId", refundReasonTypeId)
            addParam("reason", reason)
            addParam("proofImages",proofImages)
            addParamList("refundGoods", refundGoods)
            dataClass = UselectApplyRefundBean::class.java
        }
        return value
    }

    //51002    查询可退款原因列表
    @JvmStatic
    fun creatParam51002(): ServerValue {
        // This command carries neither token nor user_id and takes no User, so it is the only
        // factory here that can be built without a logged-in user.
        val value = ServerValue().apply {
            cmd = "51002"
            dataClass = UselectRefundReasonBean::class.java
        }
        return value
    }

    //51001    展示退款详情
    @JvmStatic
    fun creatParam51001(user: User, userType: Int, ppyxRefundId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51001"
            addParam("token", user.token)
            addParam("user_id", user.userId)
            addParam("userType",userType)
            // The ppyxRefundId argument is sent under the key "ppOrderId", the same key that the
            // order-based commands use for the order id.
            addParam("ppOrderId", ppyxRefundId)
            dataClass = UselectRefundDetailBean::class.java
        }
        return value
    }

    //51009   查询同一个订单下除售后商品外，是否还有其它可退款的商品
    @JvmStatic
    fun creatParam51009(user: User, ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51009"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            dataClass = UselectRefundGoodsBean::class.java
        }
        return value
    }

    //51003    获取协商记录列表
    @JvmStatic
    fun creatParam51003(user: User, ppOrderId: String, userType: Int): ServerValue {
        val value = ServerValue().apply {
            cmd = "51003"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("userType",userType)
            addParam("user_id", user.userId)
            dataClass = UselectConsultationRecordBean::class.java
        }
        return value
    }

    //51004    该接口查询售后的处理进度
    @JvmStatic
    fun creatParam51004(user: User, ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51004"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            dataClass = UselectProcessBean::class.java
        }
        return value
    }

    //51005    卖家拒绝退款
    @JvmStatic
    fun creatParam51005(user: User,  ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51005"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            // Action commands such as refuse or agree set dataClass to Boolean::class.java. In
            // this object that covers 51005, 51006, 51100, 51101, 52003 and 52004, while query
            // commands name a model bean instead.
            dataClass = Boolean::class.java
        }
        return value
    }

    //51006    卖家同意退款
    @JvmStatic
    fun creatParam51006(user: User,  ppOrderId: String,expressCode:String,expressSn:String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51006"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            // Both strings are non-null in the signature and are sent exactly as given, with no
            // check on their content.
            addParam("expressCode",expressCode)
            addParam("expressSn",expressSn)
            dataClass = Boolean::class.java
        }
        return value
    }

    //51007    查询卖家退货地址
    @JvmStatic
    fun creatParam51007(user: User,  ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51007"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            dataClass = UselectRefundAddreaBean::class.java
        }
        return value
    }


    //51008    获取快递公司列表
    @JvmStatic
    fun creatParam51008(user: User,  ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51008"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            dataClass = UselectSelectCounierBean::class.java
        }
        return value
    }

    //51100    提交申请仲裁信息
    @JvmStatic
    fun creatParam51100(user: User,  ppOrderId: String,reason:String,mSuccessImages:ArrayList<String>): ServerValue {
        val value = ServerValue().apply {
            cmd = "51100"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            addParam("reason",reason)
            // The image list is sent under "proofJson", whereas 51000 and 52000 send their image
            // lists under "proofImages", so the key depends on which command is built.
            addParam("proofJson",mSuccessImages)
            dataClass = Boolean::class.java
        }
        return value
    }
    //51102    获取仲裁信息
    @JvmStatic
    fun creatParam51102(user: User,  ppOrderId: String,refundType: Int): ServerValue {
        val value = ServerValue().apply {
            cmd = "51102"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            // The refundType argument goes out under the key "userType", the key that 51001 and
            // 51003 fill from a parameter actually named userType. 51010 below does the same.
            addParam("userType",refundType)
            dataClass = UselectArbitrationDetailBean::class.java
        }
        return value
    }

    //51101    用户撤销仲裁
    @JvmStatic
    fun creatParam51101(user: User,  ppOrderId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "51101"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            dataClass = Boolean::class.java
        }
        return value
    }
    //51010    查询退货快递公司接口
    @JvmStatic
    fun creatParam51010(user: User,  ppOrderId: String,refundType: Int): ServerValue {
        val value = ServerValue().apply {
            cmd = "51010"
            addParam("token", user.token)
            addParam("ppOrderId", ppOrderId)
            addParam("user_id", user.userId)
            addParam("userType",refundType)
            // 51010 and 52005 both use UselectExpressBean as dataClass. 51010 identifies the case
            // by ppOrderId, while 52005 identifies it by replacementId.
            dataClass = UselectExpressBean::class.java
        }
        return value
    }

    //52000    申请补发货
    @JvmStatic
    fun creatParam52000(user: User, ppOrderId: String,reason:String,proofImages:ArrayList<String>): ServerValue {
        val value = ServerValue().apply {
            cmd = "52000"
            addParam("token", user.token)
            // Unlike the 51xxx commands, this one sends the order id under "orderId" and the user
            // id under "userId". The key strings are what gets sent, so they must be kept exactly
            // as written for this command.
            addParam("orderId", ppOrderId)
            addParam("userId",user.userId)
            addParam("reason",reason)
            addParam("proofImages",proofImages)
            dataClass = IsUslectReplacementBean::class.java
        }
        return value
    }

    //52002    补发货详情
    @JvmStatic
    fun creatParam52002(user: User,userType:Int,  replacementId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "52002"
            addParam("token", user.token)
            // 52002 also uses "userId" rather than "user_id", and it identifies the case by
            // replacementId, not by an order id.
            addParam("userId", user.userId)
            addParam("userType",userType)
            addParam("replacementId",replacementId)
            dataClass = UselectReplacementDetailBean::class.java
        }
        return value
    }

    //52003   卖家同意补发货 replacementId = 补退货Id
    @JvmStatic
    fun creatParam52003(user: User, replacementId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "52003"
            addParam("token", user.token)
            // 52003 and 52004 go back to the "user_id" key. The two builders differ only in their
            // cmd value.
            addParam("user_id", user.userId)
            addParam("replacementId",replacementId)
            dataClass = Boolean::class.java
        }
        return value
    }


    //52004   卖家拒绝补发货
    @JvmStatic
    fun creatParam52004(user: User, replacementId: String): ServerValue {
        val value = ServerValue().apply {
            cmd = "52004"
            addParam("token", user.token)
            addParam("user_id", user.userId)
            addParam("replacementId",replacementId)
            dataClass = Boolean::class.java
        }
        return value
    }


    //52005   获取快递列表
    fun creatParam52005(user: User, replacementId: String): ServerValue {
        // This function has no @JvmStatic, so Java code must call it as
        // UselectSevice.INSTANCE.creatParam52005(...). Kotlin callers are unaffected.
        val value = ServerValue().apply {
            cmd = "52005"
            addParam("token", user.token)
            addParam("user_id", user.userId)
            addParam("replacementId",replacementId)
            dataClass = UselectExpressBean::class.java
        }
        return value
    }
}
