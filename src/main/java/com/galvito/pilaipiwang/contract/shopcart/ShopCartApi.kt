/*
 * Builds request descriptors for shopping-cart endpoints: the cart goods list, disabled goods,
 * counts, discounts, amount totals, deletion, favourites, spec lookup, mixed-purchase checks and
 * cross-store full-decrement offers. Each function creates a fresh PPParamSet.JavaParam from a
 * path and the type its response should be parsed into, adds its parameter keys, sometimes sets
 * the HTTP method, and returns it. The object keeps no state, so the functions can be called in
 * any order and share nothing between calls.
 */
package com.galvito.pilaipiwang.contract.shopcart

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.shopcar.CartStoreFullSubtractBean
import com.galvito.pilaipiwang.model.shopcar.ShopCartAmountBean
import com.galvito.pilaipiwang.model.shopcar.ShopCartAsyncDiscountItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartGoodsAsyncKeyData
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem
import com.galvito.pilaipiwang.model.shopcar.StoreFullDecrementModel
import com.galvito.pilaipiwang.net.base.PageBean
import com.galvito.pilaipiwang.ui.dialog.shopcar.CartGoodsItem
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import java.util.ArrayList
import java.util.HashMap

object ShopCartApi {

    /**
     * @api.desc  商品数据
     * @api.url   "/cart/info/list"
     */
    fun createCartGoodsParam(page: Int, pageSize: Int): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the generic element type (ArrayList of
        // ShopCartItem) for Gson-style parsing, which a plain class literal would erase.
        return (PPParamSet.JavaParam("/cart/info/list",
                object : TypeToken<ArrayList<ShopCartItem>>() {}.type).apply {
            // Page numbers are zero-based: page 0 with pageSize 20 gives offset 0, and page 2
            // gives offset 40 with limit 20. An oversized page and pageSize product overflows Int
            // silently.
            put("pointer.offset", page * pageSize)
            put("pointer.limit", pageSize)
            method(PPParamSet.Method.GET)
        }) as PPParamSet.Param
    }


    /**
     * @api.desc 失效商品列表
     * @api.method GET
     * @api.url  "/cart/info/cartDisabledGoodsList"
     **/
    fun createCartInvalidGoodsParam(page: Int, pageSize: Int): PPParamSet.Param {
        // Pages the same way as the normal goods list, but each element parses as
        // ShopCartItem.GoodsItem rather than ShopCartItem.
        return PPParamSet.JavaParam("/cart/info/cartDisabledGoodsList",
                object : TypeToken<ArrayList<ShopCartItem.GoodsItem>>() {}.type).apply {
            put("pointer.offset", page * pageSize)
            put("pointer.limit", pageSize)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * @api.desc 获取购物车优惠数据
     * @api.url  "/cart/discount/cartDiscountMap"
     */

    fun createDiscountMapParam(asyncKeys: List<String>): PPParamSet.Param {
        // The response parses into a map from String keys to ShopCartAsyncDiscountItem, the same
        // type createCartCheckedDiscountDetailParam uses. The two calls differ only in path.
        return PPParamSet.JavaParam("/cart/discount/cartDiscountMap",
                object : TypeToken<HashMap<String, ShopCartAsyncDiscountItem>>() {}.type
        ).apply {
            put("asyncKeys", asyncKeys)
        }
    }


    /**
     * @api.desc 获取购物车商品数量
     * @api.method GET
     * @api.url  "/cart/info/count"
     **/

    fun createCartCountParam(): PPParamSet.Param {
        // Both count endpoints here and the two below reuse PageBean as their response type and
        // take no parameters.
        return PPParamSet.JavaParam("/cart/info/count", PageBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * @api.desc 购物车选中的优惠活动
     * @api.url  "/cart/discount/cartCheckedDiscountAsyncKey"
     */
    fun createCartCheckedDiscountParam(goodsIds: List<String>): PPParamSet.Param {
        // Sends goodsIds, unlike the discount-detail call below, which takes asyncKeys and returns
        // a map instead of a single ShopCartGoodsAsyncKeyData.
        return PPParamSet.JavaParam(
                "/cart/discount/cartCheckedDiscountAsyncKey", ShopCartGoodsAsyncKeyData::class.java)
                .apply {
                    put("goodsIds", goodsIds)
                }
    }

    /**
     * @api.desc 购物车选中的优惠活动
     * @api.url  "/cart/discount/cartCheckedDiscountDetailByAsyncKey"
     */
    fun createCartCheckedDiscountDetailParam(asyncKeys: List<String>): PPParamSet.Param {
        // Keys the request by asyncKeys, like createDiscountMapParam, rather than by goods IDs.
        return PPParamSet.JavaParam("/cart/discount/cartCheckedDiscountDetailByAsyncKey",
                object : TypeToken<HashMap<String, ShopCartAsyncDiscountItem>>() {}.type).apply {
            put("asyncKeys", asyncKeys)
        }
    }


    /**
     * @api.desc 获取正常商品数量
     * @api.method GET
     * @api.url  "/cart/info/cartGoodsCount"
     **/
    fun createCartGoodsCountParam(): PPParamSet.Param {
        return PPParamSet.JavaParam("/cart/info/cartGoodsCount", PageBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * @api.desc 获取失效商品数量
     * @api.method GET
     * @api.url  "/cart/info/cartDisabledGoodsCount"
     * @answer PageBean
     **/
    fun createCartInvalidGoodsCountParam(): PPParamSet.Param {
        return PPParamSet.JavaParam("/cart/info/cartDisabledGoodsCount", PageBean::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * @api.desc 获取购物车合计信息、优惠金额等
     * @api.url  "/cart/info/cartAmountDetails"
     **/
    fun createCartAmountDetailsParam(goodsIds: List<String>): PPParamSet.Param {
        // The goodsIds list decides which goods the returned ShopCartAmountBean totals.
        return PPParamSet.JavaParam("/cart/info/cartAmountDetails", ShopCartAmountBean::class.java).apply {
            put("goodsIds", goodsIds)
        }
    }


    /**
     * @api.desc 获 取满减活动信息
     * @api.url  "/cart/discount/storeFullSubtractDetails"
     * @param amount  可为空，为空时不传
     **/
    fun createStoreFullSubtractParam(storeId: String, amount: Long?): PPParamSet.Param {
        return PPParamSet.JavaParam("/cart/discount/storeFullSubtractDetails",
                CartStoreFullSubtractBean::class.java).apply {
            put("storeId", storeId)
            // A null amount leaves the key out entirely, so the server sees no amount at all. A
            // zero amount is still sent as 0.
            if (amount != null)
                put("amount", amount)
        }
    }

    /**
     * @api.desc 清空失效
     * @api.url "/cart/operation/deleteAllDisabled"
     **/
    fun createDeleteDisableParam(): PPParamSet.Param {
        // Sends no parameters, because the path alone names the operation. The result parses as
        // ResultData wrapping a Boolean.
        return PPParamSet.JavaParam("/cart/operation/deleteAllDisabled",
                object : TypeToken<ResultData<Boolean>>() {}.type)
    }

    /**
     * Deletes only the listed goods, using the same ResultData Boolean response as the
     * delete-all-disabled call.
     */
    fun createDeleteCart(goodsIds: List<String>): PPParamSet.Param {
        return PPParamSet.JavaParam("/cart/operation/delete",
                object : TypeToken<ResultData<Boolean>>() {}.type).apply {
            put("goodsIds", goodsIds)
        }
    }

    /**
     * @api.desc 购物车商品加入收藏
     * @api.url /user/app/goodsCollect/addCollectFromCart
     */

    fun create5104(user: User, goodsIds: List<String>): PPParamSet.Param {
        // The list goes under the key goodsIdList, not goodsIds as in most other cart calls. The
        // response is parsed only as Any.
        return PPParamSet.JavaParam("/user/app/goodsCollect/addCollectFromCart", Any::class.java).apply {
            put("goodsIdList", goodsIds)
        }
    }


    /**
     * @api.url /cart/info/cartGoodsSpecInfo
     * @api.desc 获取商品规格等信息
     **/
    fun createCartGoodsSpecParam(goodsId: String): PPParamSet.Param {
        // Takes a single goodsId, not a list, and parses the reply as CartGoodsItem.
        return PPParamSet.JavaParam("/cart/info/cartGoodsSpecInfo", CartGoodsItem::class.java).apply {
            put("goodsId", goodsId)
            method(PPParamSet.Method.GET)
        }
    }


    /**
     * @api.url /cart/verify/verifyMixBuy
     * @api.desc 校验商品混合购买
     **/
    fun createCartMixBuyParam(goodsIdList: List<String>): PPParamSet.Param {
        // POST is set explicitly here. Most other non-GET builders leave the method at whatever
        // JavaParam uses by default.
        return PPParamSet.JavaParam("/cart/verify/verifyMixBuy", Any::class.java).apply {
            put("goodsIdList", goodsIdList)
            method(PPParamSet.Method.POST)
        }
    }

    /**
     * @api.url /cart/discount/retrievalGoodsCrossStoreFullDecrement
     * @api.desc 获取跨店满减活动
     **/
    fun createFullDecrementParam(goodsIds: List<String>): PPParamSet.Param {
        // The response is a List of StoreFullDecrementModel, captured through a TypeToken so the
        // element type survives.
        return PPParamSet.JavaParam("/cart/discount/retrievalGoodsCrossStoreFullDecrement",
                object : TypeToken<List<StoreFullDecrementModel>>() {}.type
        ).apply {
            // The Kotlin parameter is goodsIds, but the key sent is goodsIdList.
            put("goodsIdList", goodsIds)
        }
    }


}
