/*
 * Fetches goods details and saves per-spec stock for the live push screen, reporting back through
 * the attached LiveContract view. load29001 posts through the OkGoRequestUtil and hands the parsed
 * Goods to the view, carrying over the caller's quantity. updateGoodsSpec sends stock changes
 * through the PPRequest and forwards a success flag. Both requests are asynchronous and check
 * mView before calling it, so results that arrive after the view is detached are dropped.
 */
package com.galvito.pilaipiwang.presenter.live;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.presenter.base.BasePresenter;
import com.galvito.pilaipiwang.presenter.contract.LiveContract;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LivePushPresenter extends BasePresenter<LiveContract.View> {

    private OkGoRequestUtil requestUtil;
    private PPRequest mPPRequest;

    public LivePushPresenter(OkGoRequestUtil requestUtil, PPRequest mPPRequest) {
        this.requestUtil = requestUtil;
        this.mPPRequest = mPPRequest;
    }


    @Override
    public OkGoRequestUtil getRequest() {
        return requestUtil;
    }


    //获取商品信息
    public void load29001(User user, Goods myGoods, String goodsId) {
        MapServerValue mapServerValue = new MapServerValue();
        // The id of myGoods wins whenever myGoods is given, so goodsId is used only when myGoods
        // is null.
        mapServerValue.addValue(GoodsServerApi.createParam29001(user, myGoods != null ? myGoods.getGoodsdId() : goodsId));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    // The response map is keyed by the request code; a missing entry leaves goods
                    // null and the view is not called.
                    Goods goods = (Goods) response.get().get("29001");
                    if (mView != null && goods != null) {
                        if (myGoods != null){
                            // The quantity held in the caller's myGoods replaces the one in the
                            // fetched object, so the view keeps the locally held count.
                            goods.setGoodsNum(myGoods.getGoodsNum());
                        }
                        mView.onResult29001(goods);
                    }
                }
            }
        });
    }

    //修改商品库存及规格属性
    public void updateGoodsSpec(Live live, String goodsId, ArrayList<GoodsSpec> specData) {
        // Nothing is sent for a null or empty spec list, nor without a logged-in user or a live,
        // because the room id is read from the live.
        if (ArrayUtil.isEmpty(specData)) return;
        User user = AccountManager.getInstance().getUser();
        if (user == null || live == null) return;
        PPParamSet.JavaParam param = GoodsServerApi.createSaveStock(user, live.getRoomID(), goodsId, specData);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                // The result is looked up by the tag of the same param that was sent, which ties
                // this response to that request.
                ResultData result = (ResultData) response.getData(param.getTag());
                // The view is called only when the result is true, so onResult29002 only ever
                // receives true and a false result passes silently.
                if (result != null && (Boolean) result.getResult() && mView != null) {
                    mView.onResult29002((Boolean) result.getResult());
                }
            }
        });
    }
}
