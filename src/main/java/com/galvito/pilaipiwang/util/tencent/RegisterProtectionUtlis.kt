package com.galvito.pilaipiwang.util.tencent

import android.util.Log
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.TreeMap

object RegisterProtectionUtlis {

    /**
     * Shared by both calls and kept sorted by key; a null argument removes its key, other entries
     * stay between calls.
     */
    var args = TreeMap<String, String>()

    /**
     * 注册保护接口（手机号注册）
     *  @param phone        注册手机号
     *  @param registerTime 注册时间
     *  @param nickName     微信名称
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getRegisterPhoneNumResponse(phone: String?, registerTime: String?, nickName: String?): ApiResponse? {
        // A null argument removes its key, so no earlier value for that key is kept in args.
        if (phone != null) args["uid"] = phone else args.remove("uid")
        if (registerTime != null) args["registerTime"] = registerTime else args.remove("registerTime")
        if (nickName != null) args["nickName"] = nickName else args.remove("nickName")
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
     * 注册保护接口（微信注册）
     *  @param openid       微信openid
     *  @param registerTime 注册时间
     *  @param nickName     微信名称
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun getRegisterWeixinResponse(openid: String?, registerTime: String?, nickName: String?): ApiResponse? {
        // Same keys as the phone variant. Only accountType differs, and "uid" holds the openid
        // here.
        if (openid != null) args["uid"] = openid else args.remove("uid")
        if (registerTime != null) args["registerTime"] = registerTime else args.remove("registerTime")
        if (nickName != null) args["nickName"] = nickName else args.remove("nickName")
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
        val responseObject = getRegisterPhoneNumResponse(
            "18311111111",
            "1591175688",
            "哈哈哈"
        )
        Log.e("TAG==", responseObject!!.body.toString())
    }

}
