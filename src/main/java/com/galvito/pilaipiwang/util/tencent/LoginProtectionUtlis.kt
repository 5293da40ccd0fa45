package com.galvito.pilaipiwang.util.tencent

import android.util.Log
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.TreeMap

object LoginProtectionUtlis {

    /**
     * Shared by both calls and kept sorted by key; a null argument removes its entry, so values
     * from an earlier call are not sent again.
     */
    var args=TreeMap<String, String>()

    /**
     * 登录保护接口（手机号登陆）
     *  @param phone        登录手机号
     *  @param loginTime    登录时间
     *  @param nickName     微信名称
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getLoginPhoneNumResponse(phone: String?, loginTime: String?, nickName: String?): ApiResponse? {
        // A null argument removes its key, so no earlier value for that key is kept in args.
        if (phone != null) args.put("uid", phone) else args.remove("uid")
        if (loginTime != null) args.put("loginTime", loginTime) else args.remove("loginTime")
        if (nickName != null) args.put("nickName", nickName) else args.remove("nickName")
        args.put("accountType", "4") //手机登录 4   微信登录 2
        args.put("registerSource", "3")


        // Builds the GET URL for the RegisterProtection action in region "gz" from the secret pair
        // and the sorted args.
        val bspUrl: String = BspAPI.makeURL(
            "GET",
            "RegisterProtection",
            "gz",
            TencentConstant.SECRET_ID,
            TencentConstant.SECRET_KEY,
            args,
            "utf-8"
        )

        return ApiRequest.sendGet(bspUrl, "")
    }

    /**
     * 登录保护接口（微信登陆）
     *  @param openid       微信openid
     *  @param loginTime    登录时间
     *  @param nickName     微信名称
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getLoginWeixinResponse(openid: String?, loginTime: String?, nickName: String?): ApiResponse? {
        // Same keys as the phone variant. Only accountType differs, and "uid" holds the openid
        // here.
        if (openid != null) args.put("uid", openid) else args.remove("uid")
        if (loginTime != null) args.put("loginTime", loginTime) else args.remove("loginTime")
        if (nickName != null) args.put("nickName", nickName) else args.remove("nickName")
        args.put("accountType", "2") //手机登录 4   微信登录 2
        args.put("registerSource", "3");



        val bspUrl: String = BspAPI.makeURL(
            "GET",
            "RegisterProtection",
            "gz",
            TencentConstant.SECRET_ID,
            TencentConstant.SECRET_KEY,
            args,
            "utf-8"
        )

        return ApiRequest.sendGet(bspUrl, "")
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun demo() {
        val responseObject = getLoginPhoneNumResponse(
            "18311111111",
            "1591175688",
            "哈哈哈"
        )
        Log.e("TAG==", responseObject!!.body.toString())
    }

}
