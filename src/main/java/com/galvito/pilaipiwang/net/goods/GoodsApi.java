/*
 * Builds and sends the goods search request. It creates a Request bound to the caller's listener
 * and fills a ServerValue with command "1000". Only the filters actually set on the
 * SearchGoodsParam are added, then the logged-in user's id and token when a user exists, then the
 * page number. The result is sent as a GET to the goods endpoint, and the outcome reaches the
 * listener later through Request.
 */
package com.galvito.pilaipiwang.net.goods;

import android.text.TextUtils;

import com.galvito.pilaipiwang.model.goods.SearchGoodsParam;
import com.galvito.pilaipiwang.net.okhttp.BaseRequestApi;
import com.galvito.pilaipiwang.net.okhttp.PPApiListener;
import com.galvito.pilaipiwang.net.okhttp.Request;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

public class GoodsApi extends BaseRequestApi {

    /**
     * 商品搜索
     */
    public void searchGoods(int page, SearchGoodsParam searchGoodsParam, PPApiListener apiListener) {
        // searchGoodsParam must not be null, because the first getter call below dereferences it.
        Request request = new Request(apiListener);
        ServerValue param = new ServerValue();
        param.setCmd("1000");
        // A category of "1" is treated like an empty one and sends no category filter.
        if (!TextUtils.isEmpty(searchGoodsParam.getCategory()) && !"1".equals(searchGoodsParam.getCategory())) {
            param.addParam("category", searchGoodsParam.getCategory());
        }

        if (!TextUtils.isEmpty(searchGoodsParam.getWord())) {
            param.addParam("word", searchGoodsParam.getWord());
        }

        if (!TextUtils.isEmpty(searchGoodsParam.getOrderBy())) {
            param.addParam("orderby", searchGoodsParam.getOrderBy());
        }

        // List filters are sent only when non-null and non-empty, so an empty list means "no
        // filter" rather than "match nothing".
        if (searchGoodsParam.getAttrId() != null && searchGoodsParam.getAttrId().size() > 0) {
            param.addParam("attr_id", searchGoodsParam.getAttrId());
        }

        if (!TextUtils.isEmpty(searchGoodsParam.getRetailNum())) {
            param.addParam("retail_num", searchGoodsParam.getRetailNum());
        }

        //开始价格
        if (!TextUtils.isEmpty(searchGoodsParam.getMinPrice())) {
            param.addParam("min_price", searchGoodsParam.getMinPrice());
        }

        //结束价格
        if (!TextUtils.isEmpty(searchGoodsParam.getMaxPrice())) {
            param.addParam("max_price", searchGoodsParam.getMaxPrice());
        }

        // These Boolean flags have three states: null omits the key, true sends 1 and false sends
        // 0. For example, getHot() returning false sends goods_gen=0.
        if (searchGoodsParam.getYishouhuo() != null) {
            param.addParam("yishouhuo", searchGoodsParam.getYishouhuo() ? 1 : 0);
        }

        //商品是否是热销
        if (searchGoodsParam.getHot() != null) {
            param.addParam("goods_gen", searchGoodsParam.getHot() ? 1 : 0);
        }

        //是否可置换
        if (searchGoodsParam.getReplace() != null) {
            param.addParam("exchangeable", searchGoodsParam.getReplace() ? 1 : 0);
        }

        //金币折扣
        if (searchGoodsParam.getDiscount() != null) {
            param.addParam("gold_discount", searchGoodsParam.getDiscount() ? 1 : 0);
        }

        if (searchGoodsParam.getBusinessId() != null && searchGoodsParam.getBusinessId().size() != 0) {
            param.addParam("business_id", searchGoodsParam.getBusinessId());
        }

        //尺码
        if (searchGoodsParam.getSpecSize() != null && searchGoodsParam.getSpecSize().size() != 0) {
            param.addParam("spec_size", searchGoodsParam.getSpecSize());
        }

        //店铺类型
        if (!StringUtil.isEmpty(searchGoodsParam.getStoreType())) {
            param.addParam("store_type", searchGoodsParam.getStoreType());
        }

        // Anonymous searches go out without user_id and token.
        if (AccountManager.getInstance().getUser() != null) {
            param.addParam("user_id", AccountManager.getInstance().getUser().getUserId());
            param.addParam("token", AccountManager.getInstance().getUser().getToken());
        }


        // The page number is added every time and is passed through unchecked.
        param.addParam("page", page);

        request.get(getGoodsUrl(), param);
    }
}
