/*
 * Builds analytics event payloads for the home, live-list, banner, product and identification
 * screens, and hands most of them to PPSensors.track under a fixed event name. Most public methods
 * follow one path: optional guard checks, then a fresh JSONObject filled with property keys, then
 * one track call. All of this runs inside a try that catches JSONException and prints it, so a
 * failure while building drops that event instead of propagating. Exposure and click methods come
 * in pairs that build matching payloads and differ mainly in the event name. No state is kept
 * between calls; the only values read beyond the arguments are the clock, the account user and the
 * identification data, and two private helpers, trackExpType and getJumpType, are shared by paired
 * methods.
 */
package com.sydato.app.biz.home.sensor

import android.text.TextUtils
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.sensors.PPSensors
import com.sydato.app.lib.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object SensorDataUtil {
    /**
     * 直播列表曝光
     *
     * @param storeName    店铺名称
     */
    fun trackListExp(
            storeId: String?,
            storeName: String?,
            position: Int,
            liveListType: String?,
            liveListName: String?,
            planId: String?,
            unitId: String?,
            isGoldCoinTime: Boolean?
    ) {
        // Builds the "liveListExp" payload. storeID, storeName, liveListType, liveListName and
        // isGoldCoinTime are added only when non-null, so a missing value leaves its key absent,
        // while planID, unitID and position are always present. trackListClk builds the same keys
        // under a different event name.
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (null != storeName) {
                jsProperties.put("storeName", storeName)
            }
            // Only null is filtered for these keys. An empty storeName or liveListType is sent as
            // an empty string, whereas planID and unitID below also treat an empty value as
            // missing.
            if (liveListType != null) {
                jsProperties.put("liveListType", liveListType)
            }
            if (liveListName != null) {
                jsProperties.put("liveListName", liveListName)
            }
            // A null or empty plan id is reported as the string "0", never as an absent key. For
            // example, planId "" gives planID "0", and planId "88" gives "88". unitID below
            // follows the same rule.
            if (planId == null || planId.isEmpty()) {
                jsProperties.put("planID", "0")
            } else {
                jsProperties.put("planID", planId)
            }
            if (unitId == null || unitId.isEmpty()) {
                jsProperties.put("unitID", "0")
            } else {
                jsProperties.put("unitID", unitId)
            }
            // isGoldCoinTime is put as a JSON boolean rather than a string, so false is reported
            // as false and not omitted; only null leaves the key out.
            if (null != isGoldCoinTime) {
                jsProperties.put("isGoldCoinTime", isGoldCoinTime)
            }
            // position is a non-null Int and is added unconditionally as a number, so it is
            // present in every liveListExp payload that reaches track.
            jsProperties.put("position", position)
            PPSensors.track("liveListExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 直播列表点击
     *
     * @param storeName    店铺名称
     */
    fun trackListClk(
            storeId: String?,
            storeName: String?,
            position: Int,
            liveListType: String?,
            liveListName: String?,
            planId: String?,
            unitId: String?,
            isGoldCoinTime: Boolean?
    ) {
        // Same payload as trackListExp, tracked as "liveListClk". Null or empty plan and unit ids
        // become "0" here as well.
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (null != storeName) {
                jsProperties.put("storeName", storeName)
            }
            if (liveListType != null) {
                jsProperties.put("liveListType", liveListType)
            }
            if (liveListName != null) {
                jsProperties.put("liveListName", liveListName)
            }
            if (planId == null || planId.isEmpty()) {
                jsProperties.put("planID", "0")
            } else {
                jsProperties.put("planID", planId)
            }
            if (unitId == null || unitId.isEmpty()) {
                jsProperties.put("unitID", "0")
            } else {
                jsProperties.put("unitID", unitId)
            }
            if (null != isGoldCoinTime) {
                jsProperties.put("isGoldCoinTime", isGoldCoinTime)
            }
            jsProperties.put("position", position)
            PPSensors.track("liveListClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 店铺落地页曝光，已过结束时间时不上报
     */
    fun trackInBannerExp(
            storeId: String?,
            storeName: String?,
            adId: String?,
            planId: String?,
            unitId: String?,
            materialId: String?,
            endTime: Long?
    ) {
        // A null endTime becomes 0, which is earlier than the current clock, so a banner without
        // an end time is never reported. For example, an endTime 1,000 ms ahead of now passes, and
        // an endTime equal to now also passes because the test is strictly less-than. An endTime 1
        // ms in the past returns.
        if ((endTime ?: 0L) < System.currentTimeMillis()) {
            return
        }
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (storeName != null) {
                jsProperties.put("storeName", storeName)
            }
            if (adId != null) {
                jsProperties.put("ad_id", adId)
            }
            // Unlike the live-list events, an empty planId or unitId is sent as is rather than
            // replaced by "0"; only null leaves the key out.
            if (planId != null) {
                jsProperties.put("planID", planId)
            }
            if (unitId != null) {
                jsProperties.put("unitID", unitId)
            }
            if (materialId != null) {
                jsProperties.put("materialID", materialId)
            }
            PPSensors.track("inBannerExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 店铺落地页点击，已过结束时间时不上报
     */
    fun trackInBannerClk(
            storeId: String?,
            storeName: String?,
            adId: String?,
            planId: String?,
            unitId: String?,
            materialId: String?,
            endTime: Long?
    ) {
        // Same end-time gate as trackInBannerExp, so a click on a banner whose endTime is null or
        // already past is dropped without any output.
        if ((endTime ?: 0L) < System.currentTimeMillis()) {
            return
        }
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (storeName != null) {
                jsProperties.put("storeName", storeName)
            }
            if (adId != null) {
                jsProperties.put("ad_id", adId)
            }
            if (planId != null) {
                jsProperties.put("planID", planId)
            }
            if (unitId != null) {
                jsProperties.put("unitID", unitId)
            }
            if (materialId != null) {
                jsProperties.put("materialID", materialId)
            }
            PPSensors.track("inBannerClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 推广商品曝光
     *
     * @param storeId         店铺 id
     * @param productId       商品 ID
     * @param productTitle    商品名称
     * @param topCategory     一级分类
     * @param subCategory     二级分类
     * @param price           价格
     */
    fun taskPromProductExp(
            storeId: String?,
            storeName: String?,
            productId: String?,
            productTitle: String?,
            topCategory: String?,
            subCategory: String?,
            price: String?,
            promLocation: String?,
            planId: String?,
            unitId: String?,
            materialId: String?
    ) {
        // Every argument is optional here. Each key appears only when its argument is non-null,
        // and no default values are filled in. price is sent as the string given and is not parsed
        // as a number.
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (storeName != null) {
                jsProperties.put("storeName", storeName)
            }
            if (productId != null) {
                jsProperties.put("productID", productId)
            }
            if (productTitle != null) {
                jsProperties.put("productTitle", productTitle)
            }
            if (topCategory != null) {
                jsProperties.put("topCategory", topCategory)
            }
            if (subCategory != null) {
                jsProperties.put("subCategory", subCategory)
            }
            if (price != null) {
                jsProperties.put("price", price)
            }
            if (promLocation != null) {
                jsProperties.put("promLocation", promLocation)
            }
            if (planId != null) {
                jsProperties.put("planID", planId)
            }
            if (unitId != null) {
                jsProperties.put("unitID", unitId)
            }
            if (materialId != null) {
                jsProperties.put("materialID", materialId)
            }
            // The exposure payload carries no isCharge key; only the click variant adds it.
            PPSensors.track("promProductExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 推广商品点击
     *
     * @param storeId         店铺 id
     * @param storeName       店铺名称
     * @param productId       商品 ID
     * @param productTitle    商品名称
     * @param topCategory     一级分类
     * @param subCategory     二级分类
     * @param price           价格
     */
    fun taskPromProductClk(
            storeId: String?,
            storeName: String?,
            productId: String?,
            productTitle: String?,
            topCategory: String?,
            subCategory: String?,
            price: String?,
            promLocation: String?,
            planId: String?,
            unitId: String?,
            materialId: String?
    ) {
        // Builds the same keys as taskPromProductExp in the same order, then adds a fixed isCharge
        // flag before tracking "promProductClk".
        try {
            val jsProperties = JSONObject()
            if (null != storeId) {
                jsProperties.put("storeID", storeId)
            }
            if (null != storeName) {
                jsProperties.put("storeName", storeName)
            }
            if (null != productId) {
                jsProperties.put("productID", productId)
            }
            if (null != productTitle) {
                jsProperties.put("productTitle", productTitle)
            }
            if (null != topCategory) {
                jsProperties.put("topCategory", topCategory)
            }
            if (null != subCategory) {
                jsProperties.put("subCategory", subCategory)
            }
            if (null != price) {
                jsProperties.put("price", price)
            }
            if (null != promLocation) {
                jsProperties.put("promLocation", promLocation)
            }
            if (null != planId) {
                jsProperties.put("planID", planId)
            }
            if (null != unitId) {
                jsProperties.put("unitID", unitId)
            }
            if (null != materialId) {
                jsProperties.put("materialID", materialId)
            }
            // isCharge is the string "1", not a number or boolean, and it is added unconditionally
            // after the optional keys.
            jsProperties.put("isCharge", "1")
            PPSensors.track("promProductClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports "goodsResultExp". Unlike the optional-key methods above, each argument is put
     * directly with no null check. goodsTimeInterval is first set to "0" and then replaced by a
     * formatted date when the input holds a millisecond count.
     */
    fun trackHomeGoodsResultExp(
            location: String?,
            position: Int?,
            storeId: String?,
            storeName: String?,
            productId: String?,
            productTitle: String?,
            goodsTimeIntervalID: String?,
            goodsPlanID: String?,
            goodsTimeInterval: String?
    ) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("location", location) // 推荐位置
            jsProperties.put("position", position)
            jsProperties.put("storeID", storeId) // 店铺id
            jsProperties.put("storeName", storeName) // 店铺名称
            jsProperties.put("productID", productId) // 商品id
            jsProperties.put("productTitle", productTitle) // 商品名称
            jsProperties.put("goodsTimeIntervalID", goodsTimeIntervalID)
            jsProperties.put("goodsPlanID", goodsPlanID)
            jsProperties.put("goodsTimeInterval", "0")
            // goodsTimeInterval must be a decimal count of epoch milliseconds. Null, empty and "0"
            // keep the "0" put above. Other non-numeric text makes toLong throw
            // NumberFormatException, which the JSONException catch does not cover. For example,
            // "1700000000000" is formatted with the device's default time zone and locale.
            if (null != goodsTimeInterval && goodsTimeInterval.isNotEmpty() && goodsTimeInterval != "0") {
                // The pattern uses HH, so hours run from 00 to 23 with no AM/PM marker. A new
                // formatter is created on each call, so no formatter instance is shared between
                // calls.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(goodsTimeInterval.toLong())
                jsProperties.put("goodsTimeInterval", sdf.format(date))
            }
            PPSensors.track("goodsResultExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the same keys as trackHomeGoodsResultExp with the same goodsTimeInterval handling,
     * tracked as "goodsResultClk".
     */
    fun trackHomeGoodsResultClk(
            location: String?,
            position: Int?,
            storeId: String?,
            storeName: String?,
            productId: String?,
            productTitle: String?,
            goodsTimeIntervalID: String?,
            goodsPlanID: String?,
            goodsTimeInterval: String?
    ) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("location", location) // 推荐位置
            jsProperties.put("position", position)
            jsProperties.put("storeID", storeId) // 店铺id
            jsProperties.put("storeName", storeName) // 店铺名称
            jsProperties.put("productID", productId) // 商品id
            jsProperties.put("productTitle", productTitle) // 商品名称
            jsProperties.put("goodsTimeIntervalID", goodsTimeIntervalID)
            jsProperties.put("goodsPlanID", goodsPlanID)
            jsProperties.put("goodsTimeInterval", "0")
            // Same conversion as in the exposure: the millisecond string becomes "yyyy-MM-dd
            // HH:mm:ss" in the default time zone. An empty string keeps the "0" put above.
            if (null != goodsTimeInterval && goodsTimeInterval.isNotEmpty() && goodsTimeInterval != "0") {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(goodsTimeInterval.toLong())
                jsProperties.put("goodsTimeInterval", sdf.format(date))
            }
            PPSensors.track("goodsResultClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports "homeProductRecExp". Most arguments are put with no null check; spuID and
     * goodsTimeInterval are the two derived values, and each falls back to "0".
     */
    fun trackHomeProductRecExp(
            storeId: String?,
            storeName: String?,
            goodsCode: String?,
            productId: String?,
            productTitle: String?,
            topCategory: String?,
            subCategory: String?,
            classification: String?,
            goodsTimeIntervalID: String?,
            goodsPlanID: String?,
            goodsTimeInterval: String?
    ) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("storeID", storeId)
            jsProperties.put("storeName", storeName)
            // isBlank treats whitespace-only codes as missing too. For example, goodsCode "   "
            // gives spuID "0", while " A1 " is sent unchanged with its spaces.
            if (goodsCode == null || goodsCode.isBlank()) {
                jsProperties.put("spuID", "0")
            } else {
                jsProperties.put("spuID", goodsCode)
            }
            jsProperties.put("productID", productId)
            jsProperties.put("productTitle", productTitle)
            jsProperties.put("topCategory", topCategory)
            jsProperties.put("subCategory", subCategory)
            jsProperties.put("classification", classification)
            jsProperties.put("goodsTimeIntervalID", goodsTimeIntervalID)
            jsProperties.put("goodsPlanID", goodsPlanID)
            // As in the goodsResult events, TextUtils.isEmpty also sends an empty string to "0"
            // here. Any other non-numeric text still throws NumberFormatException from toLong,
            // outside the JSONException catch.
            if (!TextUtils.isEmpty(goodsTimeInterval) && goodsTimeInterval != "0") {
                val dateTime = goodsTimeInterval!!.toLong()
                // Formatting here goes through DateUtils.dateToString with the same pattern
                // string, rather than the local SimpleDateFormat that the goodsResult events use.
                val sdf = DateUtils.dateToString(Date(dateTime), "yyyy-MM-dd HH:mm:ss")
                jsProperties.put("goodsTimeInterval", sdf)
            } else {
                // Null, empty and the literal "0" all land here, so goodsTimeInterval is present
                // in every payload that reaches track.
                jsProperties.put("goodsTimeInterval", "0")
            }
            PPSensors.track("homeProductRecExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same payload as trackHomeProductRecExp, with the same spuID and goodsTimeInterval fallbacks,
     * tracked as "homeProductRecClk".
     */
    fun trackHomeProductRecClk(
            storeId: String?,
            storeName: String?,
            goodsCode: String?,
            productId: String?,
            productTitle: String?,
            topCategory: String?,
            subCategory: String?,
            classification: String?,
            goodsTimeIntervalID: String?,
            goodsPlanID: String?,
            goodsTimeInterval: String?
    ) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("storeID", storeId)
            jsProperties.put("storeName", storeName)
            if (goodsCode == null || goodsCode.isBlank()) {
                jsProperties.put("spuID", "0")
            } else {
                jsProperties.put("spuID", goodsCode)
            }
            jsProperties.put("productID", productId)
            jsProperties.put("productTitle", productTitle)
            jsProperties.put("topCategory", topCategory)
            jsProperties.put("subCategory", subCategory)
            jsProperties.put("classification", classification)
            jsProperties.put("goodsTimeIntervalID", goodsTimeIntervalID)
            jsProperties.put("goodsPlanID", goodsPlanID)
            if (!TextUtils.isEmpty(goodsTimeInterval) && goodsTimeInterval != "0") {
                // The !! is reached only after TextUtils.isEmpty has returned false, which rules
                // out null.
                val dateTime = goodsTimeInterval!!.toLong()
                val sdf = DateUtils.dateToString(Date(dateTime), "yyyy-MM-dd HH:mm:ss")
                jsProperties.put("goodsTimeInterval", sdf)
            } else {
                jsProperties.put("goodsTimeInterval", "0")
            }
            PPSensors.track("homeProductRecClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the three subject values unchanged. trackClassificationSubjectClk below builds the
     * identical payload under its own event name.
     */
    fun trackClassificationSubjectExp(subjectName: String?, subjectId: String?, subjectType: String?) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("subjectName", subjectName) //栏目名称
            jsProperties.put("subjectID", subjectId) //栏目ID
            jsProperties.put("subjectType", subjectType) //栏目类型
            PPSensors.track("classificationSubjectExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Twin of trackClassificationSubjectExp: the same three keys, put without null checks.
     */
    fun trackClassificationSubjectClk(subjectName: String?, subjectId: String?, subjectType: String?) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("subjectName", subjectName) //栏目名称
            jsProperties.put("subjectID", subjectId) //栏目ID
            jsProperties.put("subjectType", subjectType) //栏目类型
            PPSensors.track("classificationSubjectClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * App星选顶部Banner点击
     */
    fun trackStarTopBannerClk() {
        try {
            val jsProperties = JSONObject()
            // When no user is logged in, the event is still tracked with an empty property object.
            // When a user is present, both userId and userName are added.
            val user = AccountManager.getInstance().user
            if (user != null) {
                jsProperties.put("userId", user.userId)
                jsProperties.put("userName", user.nickname)
            }
            PPSensors.track("starTopBannerClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Both values are passed through unchanged under "navigationClk".
     */
    fun trackNavigationClk(navigationType: String?, navigationName: String?) {
        try {
            val jsProperties = JSONObject()
            jsProperties.put("navigationType", navigationType)
            jsProperties.put("navigationName", navigationName)
            PPSensors.track("navigationClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * nav活动入口曝光统计
     */
    fun trackActivityBannerExp(
            activityBannerId: String?,
            storeName: String?,
            storeID: String?,
            jumpType: String?,
            locationType: String?,
            scheduleDate: String?,
            periodTime: String?
    ) {
        try {
            val jsProperties = JSONObject()
            // The same banner id is reported twice, once as activityBannerID and once as
            // materialID.
            jsProperties.put("activityBannerID", activityBannerId)
            jsProperties.put("materialID", activityBannerId)
            jsProperties.put("storeName", storeName) //店铺名称
            jsProperties.put("storeID", storeID) //店铺id
            jsProperties.put("scheduleDate", scheduleDate) //分时活动日期
            jsProperties.put("periodTime", periodTime) //分时时间段
            jsProperties.put("jumpType", jumpType)
            // Only the exact string "0" maps to "未登录"; every other value, including null and "",
            // becomes "登录". For example, locationType "1" gives "登录". This differs from
            // trackExpType, which omits the key when locationType is null or empty.
            jsProperties.put("locationType", if (locationType == "0") "未登录" else "登录")
            PPSensors.track("activityBannerExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps buttonType to a label and reports it together with the link name under
     * "quickAccesAreaClk".
     */
    fun trackQuickAccesAreaClk(quickLinkName: String?, buttonType: String?) {
        // "无" is kept for null and for any code not listed, such as "99" or "35". This table is
        // separate from getJumpType, and the same code can map to different labels: "29" gives
        // "工厂详情" here but "店铺工厂" there. The defaults differ too.
        var jumpTypeText: String? = "无"
        when (buttonType) {
            "1" -> jumpTypeText = "指定链接"
            "2" -> jumpTypeText = "店铺详情"
            "23" -> jumpTypeText = "店铺/直播间"
            "53" -> jumpTypeText = "热门直播列表"
            "26" -> jumpTypeText = "我的关注"
            "36" -> jumpTypeText = "商圈"
            "30" -> jumpTypeText = "7天无理由"
            "29" -> jumpTypeText = "工厂详情"
            "37" -> jumpTypeText = "分类搜索"
            "31" -> jumpTypeText = "星选专题详情"
            "28" -> jumpTypeText = "货源分类"
        }
        // The label is computed before the try, so only the JSON building is inside the
        // JSONException catch.
        try {
            val jsProperties = JSONObject()
            jsProperties.put("quickLinkName", quickLinkName) //快捷访问区名称
            jsProperties.put("jumpTypeText", jumpTypeText) //跳转类型
            PPSensors.track("quickAccesAreaClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 标识认证功能点击
     */
    @JvmStatic
    fun trackIdentifyClk(entrance: String?) {
        // userStatus is decided outside the try, from two reads: the account user and the
        // identification data.
        val user = AccountManager.getInstance().user
        val identificationData = AuthenticationStateManager.getInstance().queryIdentificationData
        var userStatus = "0"
        // There are three outcomes. No user gives "未登录", and identification data is not consulted.
        // A user with identification data gives "新用户" or "老用户" according to isNewUser. A user
        // without identification data gives "0".
        userStatus = if (user == null) {
            "未登录"
        } else if (identificationData != null) {
            if (identificationData.isNewUser) "新用户" else "老用户"
        } else {
            "0"
        }
        try {
            val jsProperties = JSONObject()
            jsProperties.put("entrance", entrance) //认证途径
            jsProperties.put("userStatus", userStatus) //用户状态
            PPSensors.track("identifyClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 认证弹窗退出功能点击
     */
    @JvmStatic
    fun trackIdentifyQuit(
            entrance: String?,
            identifyType: String?,
            quitType: String?,
            quitQuestion: String?,
            identifyChoose: String?
    ) {
        // userStatus is derived exactly as in trackIdentifyClk. The two methods share no helper,
        // so the status rules are written out in both.
        val user = AccountManager.getInstance().user
        val identificationData = AuthenticationStateManager.getInstance().queryIdentificationData
        var userStatus = "0"
        userStatus = if (user == null) {
            "未登录"
        } else if (identificationData != null) {
            if (identificationData.isNewUser) "新用户" else "老用户"
        } else {
            "0"
        }
        try {
            val jsProperties = JSONObject()
            jsProperties.put("entrance", entrance) //  退出途径
            jsProperties.put("userStatus", userStatus) // 用户状态
            jsProperties.put("identifyType", identifyType) //  认证方式
            jsProperties.put("quitType", quitType) //   退出方式
            jsProperties.put("quitQuestion", quitQuestion) // 退出认证问题
            jsProperties.put("identifyChoose", identifyChoose) //  用户答案
            PPSensors.track("identifyQuit", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 直播列表页 更多点击
     */
    fun trackLiveSelectMoreClk() {
        // Tracks "liveSelectMoreClk" with an empty property object; no argument or user data is
        // attached.
        try {
            val jsProperties = JSONObject()
            PPSensors.track("liveSelectMoreClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 进入新人专区
     */
    fun trackNewcomerEnjoyClkDiscount() {
        // Same user handling as trackStarTopBannerClk: userId and userName are added only when a
        // user is logged in, and the event is sent either way.
        try {
            val jsProperties = JSONObject()
            val user = AccountManager.getInstance().user
            if (user != null) {
                jsProperties.put("userId", user.userId)
                jsProperties.put("userName", user.nickname)
            }
            PPSensors.track("newcomerEnjoyClkDiscount", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 首页板块点击
     */
    fun trackBlockClk(position: Int, title: String) {
        // title is non-null by type, so Kotlin callers cannot pass null. Both values are sent
        // unchanged under "blockClk".
        try {
            val jsProperties = JSONObject()
            jsProperties.put("position", position)
            jsProperties.put("title", title)
            PPSensors.track("blockClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 首页Banner曝光 hpBnnrExp，已过结束时间时不上报
     * storeID	店铺id
     * storeName	店铺名称
     * ad_id	广告ID
     * planID	方案id
     * unitID	分组id
     * materialID	落地页id
     */
    fun trackhpBnnrExp(bannerId: String?, storeID: String?, storeName: String?, planID: String?, unitID: String?, materialID: String?, endTime: Long?) {
        // Unlike trackInBannerExp, the null case is checked explicitly here, with the same result:
        // a null endTime is never reported. A banner ending at exactly the current millisecond
        // still passes. The bannerId argument is sent under "ad_id".
        if (endTime == null || endTime < System.currentTimeMillis()) {
            return
        }
        try {
            val jsProperties = JSONObject()
            jsProperties.put("ad_id", bannerId)
            jsProperties.put("storeID", storeID)
            jsProperties.put("storeName", storeName)
            jsProperties.put("planID", planID)
            jsProperties.put("unitID", unitID)
            jsProperties.put("materialID", materialID)
            PPSensors.track("hpBnnrExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 首页Banner点击 hpBnnrClk，已过结束时间时不上报
     * storeID	店铺id
     * storeName	店铺名称
     * ad_id	广告ID
     * planID	方案id
     * unitID	分组id
     * materialID	落地页id
     */
    fun trackHpBnnrClk(bannerId: String?, storeID: String?, storeName: String?, planID: String?, unitID: String?, materialID: String?, endTime: Long?) {
        // Same end-time gate and same six keys as trackhpBnnrExp, tracked as "hpBnnrClk".
        if (endTime == null || endTime < System.currentTimeMillis()) {
            return
        }
        try {
            val jsProperties = JSONObject()
            jsProperties.put("ad_id", bannerId)
            jsProperties.put("storeID", storeID)
            jsProperties.put("storeName", storeName)
            jsProperties.put("planID", planID)
            jsProperties.put("unitID", unitID)
            jsProperties.put("materialID", materialID)
            PPSensors.track("hpBnnrClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 首页浮窗 hpFloWindowClk 和 hpFloWindowExp
     * storeID	店铺id
     * storeName	店铺名称
     * ad_id	广告ID
     * scheduleDate	分时活动日期
     * periodTime	分时时间段
     * materialID	落地页id
     * locationType	登录类型
     */
    fun trackHpFloWindowClk(storeID: String?, storeName: String?, adId: String?, scheduleDate: String?, periodTime: String?, materialId: String?, locationType: String?) {
        // Both floating-window events delegate to trackExpType with their event name as the key,
        // so their payload rules live in one place.
        trackExpType("hpFloWindowClk", storeID, storeName, adId, scheduleDate, periodTime, materialId, locationType)
    }

    fun trackHpFloWindowExp(storeID: String?, storeName: String?, adId: String?, scheduleDate: String?, periodTime: String?, materialId: String?, locationType: String?) {
        trackExpType("hpFloWindowExp", storeID, storeName, adId, scheduleDate, periodTime, materialId, locationType)
    }

    /**
     * key is the event name passed to PPSensors.track. Every property here is optional: an empty
     * string is treated like null and its key is left out, unlike the banner methods above, which
     * put their values unconditionally.
     */
    private fun trackExpType(key: String, storeID: String?, storeName: String?, adId: String?, scheduleDate: String?, periodTime: String?, materialId: String?, locationType: String?) {
        // Without an ad id nothing is tracked at all, so the ad_id check inside the try below
        // always passes.
        if (TextUtils.isEmpty(adId)) {
            return
        }
        try {
            val jsProperties = JSONObject()
            if (!TextUtils.isEmpty(storeID)) {
                jsProperties.put("storeID", storeID)
            }
            if (!TextUtils.isEmpty(storeName)) {
                jsProperties.put("storeName", storeName)
            }
            if (!TextUtils.isEmpty(adId)) {
                jsProperties.put("ad_id", adId)
            }
            if (!TextUtils.isEmpty(scheduleDate)) {
                jsProperties.put("scheduleDate", scheduleDate)
            }
            if (!TextUtils.isEmpty(periodTime)) {
                jsProperties.put("periodTime", periodTime)
            }
            if (!TextUtils.isEmpty(materialId)) {
                jsProperties.put("materialID", materialId)
            }
            // The mapping is applied only to a non-empty value. "0" gives "未登录", any other text
            // such as "2" gives "登录", and null or "" leaves locationType out.
            if (!TextUtils.isEmpty(locationType)) {
                jsProperties.put("locationType", if (locationType == "0") "未登录" else "登录")
            }
            PPSensors.track(key, jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * bannerExp
     *
     * @param buttonType 类型
     * @param bannerName 某个banner名称
     * @param bannerType banner类型
     */
    fun trackBannerExp(buttonType: String?, bannerId: String?, bannerName: String?, bannerType: String?) {
        // bannerId, bannerName and bannerType go in unchanged; only buttonType is converted,
        // through getJumpType.
        try {
            val jsProperties = JSONObject()
            jsProperties.put("bannerId", bannerId)
            jsProperties.put("bannerName", bannerName)
            jsProperties.put("bannerType", bannerType)
            // The raw buttonType itself is not sent, only its label. For example, "35" becomes
            // "原生页面".
            jsProperties.put("jumpTypeText", getJumpType(buttonType))
            PPSensors.track("bannerExp", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * bannerClk
     *
     * @param buttonType 类型
     * @param bannerName 某个banner名称
     * @param bannerType banner类型
     */
    fun trackBannerClk(buttonType: String?, bannerId: String?, bannerName: String?, bannerType: String?) {
        // Identical payload to trackBannerExp, tracked as "bannerClk".
        try {
            val jsProperties = JSONObject()
            jsProperties.put("bannerId", bannerId)
            jsProperties.put("bannerName", bannerName)
            jsProperties.put("bannerType", bannerType)
            jsProperties.put("jumpTypeText", getJumpType(buttonType))
            PPSensors.track("bannerClk", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 模块点击
     */
    fun trackModuleClick(moduleContent: String?) {
        // Sends moduleContent unchanged under "moduleClick".
        try {
            val jsProperties = JSONObject()
            jsProperties.put("moduleContent", moduleContent)
            PPSensors.track("moduleClick", jsProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a button type code to its label, defaulting to "无需跳转" for null and for any code not
     * listed, such as "2". Each case compares the whole string, so " 1" or "01" also fall to the
     * default.
     */
    private fun getJumpType(buttonType: String?): String {
        var buttonTypeText = "无需跳转"
        when (buttonType) {
            "1" -> buttonTypeText = "指定链接"
            "35" -> buttonTypeText = "原生页面"
            "25" -> buttonTypeText = "专属直播列表"
            "29" -> buttonTypeText = "店铺工厂"
            "23" -> buttonTypeText = "店铺/直播间"
            "31" -> buttonTypeText = "星选好货专题详情"
            "34" -> buttonTypeText = "工厂严选商品列表专题详情"
            "33" -> buttonTypeText = "工厂严选固定专题详情"
        }
        return buttonTypeText
    }

    /**
     * nav活动入口点击，不上报
     */
    fun trackActivityBannerClk(
            activityBannerId: String?,
            storeName: String?,
            storeID: String?,
            jumpType: String?,
            locationType: String?,
            scheduleDate: String?,
            periodTime: String?
    ) {
    }

}
