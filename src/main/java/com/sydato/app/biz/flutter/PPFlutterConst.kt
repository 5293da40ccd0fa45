/*
 * Holds, as compile-time constants, the Flutter channel names and the method-name strings sent
 * over them. A method name is only a string, so a renamed value no longer matches anything that
 * still uses the old text. Nothing checks for duplicate values.
 */
package com.sydato.app.biz.flutter

/**
 * Only the companion holds members, so the constants are reached as PPFlutterConst.NAME without an
 * instance.
 */
class PPFlutterConst {

  /**
   * Two values repeat key names from FlutterSharedPreferences: METHOD_USER_INFO and USER_INFO are
   * both "userInfo", and METHOD_NETWORK_TYPE and NETWORK_TYPE are both "networkType".
   */
  companion object {
    /**
     * Channel names use a slash-separated form under the app's package prefix.
     */
    const val CHANNEL = "com.sydato.app.flutter/channel"
    const val CHANNEL_SUBJECT_DETAIL = "com.sydato.app.flutter/subjectDetail"

    // 全局事件
    const val METHOD_EVENT_BUS = "eventBus"
    // 模块堆栈更新
    const val METHOD_MODULE_STACK_UPDATE = "pathStackUpdate"
    //退出登录
    const val METHOD_LOGOUT = "logout"
    // 扫码
    const val METHOD_SCAN = "gotoScan"
    // 拉起微信
    const val METHOD_OPEN_WECHAT = "openWechat"
    // 拉起微信支付
    const val METHOD_PAYMENT = "payment"
    // 拉起上传商品
    const val METHOD_UPLOAD_GOODS = "gotoUploadGoods"
    // 直播选择商品成功
    const val METHOD_SELECT_GOODS_SUCCESS = "selectGoodsSuccess"
    // 拉起电话
    const val METHOD_CALL_PHONE = "phone"
    // 跳转微信小程序
    const val METHOD_SHARE_WECHAT_MINI_PROGRAM = "shareMiniProgram"
    /**
     * Opening a mini program has its own name, distinct from the share call above.
     */
    const val METHOD_OPEN_WECHAT_MINI_PROGRAM = "openWechatMiniProgram"
    // 获取Android的版本信息
    const val METHOD_GET_ANDROID_VERSION = "getAndroidVersion"
    // 获取设备信息
    const val METHOD_SYSTEM_INFO = "systemInfo"
    // 获取商家信息
    const val METHOD_STORE_INFO = "storeInfo"
    // 获取用户信息
    const val METHOD_USER_INFO = "userInfo"
    // 获取周边设备状态
    const val METHOD_PERIPHERAL_STATUS = "peripheralStatus"
    // 获取周边设备信息
    const val METHOD_PERIPHERAL_INFO = "peripheralInfo"
    // 获取扫描周边设备
    const val METHOD_SCAN_PERIPHERAL = "scanPeripheral"
    // 获取Sunmi打印状态
    const val METHOD_SUNMI_PRINT_STATUS = "sunmiStatus"
    // 获取Sunmi打印指令集
    const val METHOD_SUNMI_PRINT_COMMAND = "sunmiCommand"
    // 同步UUID
    const val METHOD_SYNC_UUID = "syncUUID"
    // 打印标签指令集
    const val METHOD_PRINT_TSC_COMMAND = "printTSCCommand"
    // Channel路由
    const val METHOD_TO_NATIVE_PAGE = "goToNativePage"
    //Channel-parameters
    const val METHOD_PARAMETERS = "parameters"
    // 获取网络状态
    const val METHOD_NETWORK_TYPE = "networkType"
    // Channel-获取买家、粉丝、粉丝标签等身份埋点
    const val METHOD_BUYER_IDENTITY = "buyerIdentity"
    // Channel-去首页
    const val METHOD_GO_TO_HOME_PAGE = "goToHomePage"
    // Channel-发送sensors
    const val METHOD_SEND_SENSORS = "sendSensors"
    // Channel-微信订阅消息管家-跳转到链接
    const val METHOD_WECHAT_SUBSCRIBE_MANAGER_JUMPTOLINK = "wechatSubscribeManagerJumpToLink"
    // Channel-微信订阅消息管家-是否已订阅买家
    const val METHOD_WECHAT_SUBSCRIBE_MANAGER_ISSUBSCRIBEBUYER = "wechatSubscribeManagerIsSubscribeBuyer"
    // 通知上一页添加商品成功
    const val METHOD_ADD_LIVE_GOODS_SUCCESS = "addLiveGoodsSuccess"
  }
}
