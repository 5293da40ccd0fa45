/*
 * Route path constants whose supplier entries share /supplier and purchase entries share
 * /purchase; none start with /flutter or /web/detail, so PRouter.build hands every one straight to
 * ARouter.
 */
package com.sydato.app.biz.api.router

object BizSupplierRouterTable {
    const val SUPPLIER_MANAGER = "/supplier/manage" // 供应商管理
    const val SUPPLIER_ORDER_SELECT = "/supplier/orderselect" // 供应商选择
    const val SUPPLIER_ORDER_EDIT = "/supplier/orderedit" // 供应商下单编辑
    const val SUPPLIER_DETAIL = "/supplier/detail" //供应商详情
    const val SUPPLIER_EDIT = "/supplier/edit" //编辑供应商
    const val PURCHASE_DETAIL = "/purchase/detail" // 采购详情
    const val PURCHASE_CREATE_ORDER_SUCCESS = "/purchase/create_order_success" // 创建采购单 成功页
    const val PURCHASE_BATCH_ADD_SUPPLIER = "/purchase/batch_add_supplier" // 批量添加供应商
    const val PURCHASE_BLUETOOTH_SELECT = "/purchase/create_bluetooth_select" // 创建采购单 蓝牙打印机选择
}
