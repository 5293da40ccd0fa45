/*
 * Turns the numeric arbitration codes of an order into the label shown in its status box, and
 * holds constants for the order phase, the arbitration user role and the button labels.
 * getOrderState branches first on status. It then uses lastContactStatus or resultStatus to pick
 * one of the ORDER_* strings, or returns null when no branch matches. The object keeps no state,
 * so calls can happen in any order.
 */
package com.galvito.pilaipiwang.util.arbitration

object ArbitrationOrderManager {
    /**
     *  订单处理阶段（0-售中；1-售后）
     */
    const val ORDER_STATE_IN_SALE = 0
    const val ORDER_STATE_AFTER_SALE = 1

    /**
     *  仲裁用户类型
     */
    const val ARBITRATION_USER_BUYER = 0
    const val ARBITRATION_USER_SELLER = 1

    /**
     * 订单全生命周期时间框样式：
     *
     * 待处理：（灰字样）平台未受理仲裁，等待买家处理
     * （灰字样）平台未受理仲裁，等待卖家处理
     * （灰字样）交涉期间，等待买家处理
     * （灰字样）交涉期间，等待卖家处理
     * 处理中：（灰字样）平台处理中
     * 胜出：（绿字样）----
     * 终止：（灰字样）终止仲裁---
     * 已撤销：（灰字样）申请方主动撤销仲裁
     */
    const val ORDER_PROCESSING_PLATFORM : String = "平台处理中"
    /**
     * These ORDER_* strings are the only values getOrderState returns besides null, so changing a
     * value changes the visible label directly.
     */
    const val ORDER_UNTREATED_BUYER : String = "等待买家处理"
    const val ORDER_UNTREATED_SELLER : String = "等待卖家处理"
    const val ORDER_WIN_BUYER : String = "买家胜出"
    const val ORDER_WIN_SELLER : String = "卖家胜出"
    const val ORDER_ENDING : String = "终止介入"
    const val ORDER_WITHDRAW_BUYER : String = "买家撤销"
    const val ORDER_WITHDRAW_SELLER : String = "卖家撤销"
    const val ORDER_WITHDRAW_PLATFORM : String = "平台撤销"

    /**
     * 按钮
     * 仲裁(0-退货仲裁（仅售中阶段）、1-退货仲裁（仅售后阶段）；)
     */
    const val ARBITRATION_BTN_REVOKE : String = "撤销介入"
    const val ARBITRATION_BTN_REFUND_DETAIL : String = "退款详情"
    const val ARBITRATION_BTN_COMMENT : String = "评价"
    const val ARBITRATION_BTN_DETAIL : String = "介入详情"
    const val ARBITRATION_BTN_CALL_BUYER : String = "联系买家"
    const val ARBITRATION_BTN_CALL_SELLER : String = "联系卖家"
    const val ARBITRATION_BTN_AGREE_REFUND : String = "同意退款退货"
    const val ARBITRATION_BTN_REFUTE : String = "提出反驳"

    /**
     * 返回订单状态
     * @param lastContactStatus 仲裁状态
     *
     * 待处理：（灰字样）平台未受理仲裁，等待买家处理
     * （灰字样）平台未受理仲裁，等待卖家处理
     * （灰字样）交涉期间，等待买家处理
     * （灰字样）交涉期间，等待卖家处理
     * 处理中：（灰字样）平台处理中
     * 胜出：（绿字样）----
     * 终止：（灰字样）终止仲裁---
     * 已撤销：（灰字样）申请方主动撤销仲裁
     */
    fun getOrderState(status : Int, lastContactStatus : Int, resultStatus : Int) : String?{
        // Every branch of this when returns early, so falling out of any branch leads to the final
        // null. For example, status 200 with resultStatus 220 gives "卖家胜出".
        when(status){
            // 仲裁进行中：
            100 -> {
                // While status is 100, lastContactStatus decides whose turn it is. For example,
                // 200 and 600 both give "等待卖家处理", and 100 and 500 both give "等待买家处理".
                when(lastContactStatus){
                    100 -> {
                        return ORDER_UNTREATED_BUYER
                    }
                    // 用户已反驳
                    200 ->{
                        return ORDER_UNTREATED_SELLER
                    }
                    // 买家未响应
                    500 ->{
                        return ORDER_UNTREATED_BUYER
                    }
                    // 卖家已确认
                    600 ->{
                        return ORDER_UNTREATED_SELLER
                    }
                    //待处理再次响应
                    0, 300, 400 ->{
                        // Codes 0, 300 and 400 all show the platform as handling the case.
                        return ORDER_PROCESSING_PLATFORM
                    }
                    // 其余交涉状态按结果判断
                    else ->{
                        // Only 210 or 220 produce a label here. A code such as lastContactStatus
                        // 700 with resultStatus 230 falls through to null.
                        when(resultStatus){
                            210 -> {
                                return ORDER_WIN_BUYER
                            }
                            220 -> {
                                return ORDER_WIN_SELLER
                            }
                        }
                    }
                }
            }
            0 ->{
                return ORDER_PROCESSING_PLATFORM
            }
            // 终止
            400 ->{
                // Results 420 and 421 give the same ending label. Any other result under status
                // 400 returns null.
                when(resultStatus){
                    420 -> {
                        return ORDER_ENDING
                    }
                    421 ->{
                        return ORDER_ENDING
                    }
                }
            }
            // 完结
            200 ->{
                when(resultStatus){
                    // 买家胜出
                    210 -> {
                        return ORDER_WIN_BUYER
                    }
                    // 卖家胜出
                    220 -> {
                        return ORDER_WIN_SELLER
                    }
                }
            }
            // 撤回
            300 ->{
                when(resultStatus){
                    // 买家撤销
                    310 -> {
                        return ORDER_WITHDRAW_BUYER
                    }
                    // 卖家撤销
                    320 -> {
                        return ORDER_WITHDRAW_SELLER
                    }
                    // 平台撤销
                    330 -> {
                        return ORDER_WITHDRAW_PLATFORM
                    }
                }
            }
        }
        // This is reached for any status outside 100, 0, 400, 200 and 300, or for an unmatched
        // inner code, so callers must handle null.
        return null
    }
}
