/*
 * Records the ids of viewed goods in a cached list on an IO thread. Once the list reaches ten ids,
 * it posts them with command 13600 for the logged-in user. saveGoodsIdAndQuery starts
 * HandlerGoodsIds through RxUtil: doInIOThread updates the cached list and returns it, and
 * doInUIThread commits the list only when it holds exactly MAX_VALUE_GOODS_IDS entries. The list
 * under "goods_detail_goods_ids" in the "app_info_guidance" cache carries the state between
 * visits.
 */
package com.galvito.pilaipiwang.presenter.goods;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsDetailPresenter {
    /**
     * This size triggers a commit; the code here never lets the cached list grow past it.
     */
    private static final int MAX_VALUE_GOODS_IDS=10;

    private Context context;
    private OkGoRequestUtil requestUtil;

    public GoodsDetailPresenter(Context context, OkGoRequestUtil requestUtil) {
        this.context = context;
        this.requestUtil = requestUtil;
    }

    /**
     * Null goods are ignored. The work runs asynchronously, so this returns before the cache is
     * updated.
     */
    public void saveGoodsIdAndQuery(Goods goods) {
        if(goods!=null){
            RxUtil.execute(new HandlerGoodsIds(context, goods.getGoodsdId()));
        }
    }

    /**
     * Sends the ids with the user's token and id. The response is not inspected, and by the time
     * this runs the cached list has already been emptied.
     */
    private void commitGoodsIds(ArrayList<String> goodsIds) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user nothing is sent.
        if (user == null) {
            return;
        }
        MapServerValue parmas = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("13600");
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("goods_ids", goodsIds);
        parmas.addValue(serverValue);
        requestUtil.post(ApiURLConfig.goodsUrl(), parmas, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {

            }
        });
    }

    private class HandlerGoodsIds extends RxListener<String, ArrayList<String>> {

        /**
         * Held weakly, so mReference.get() may return null by the time the IO work runs.
         */
        private WeakReference<Context> mReference;

        public HandlerGoodsIds(Context context, String goodsId) {
            super(goodsId);
            mReference = new WeakReference<>(context);
        }


        @Override
        public ArrayList<String> doInIOThread(String input) {

            ACache aCache = ACache.get(mReference.get(), "app_info_guidance");
            //if aCache null, ignore
            if (aCache != null) {
                // The cached value is cast unchecked. New ids go to index 0, so the list is
                // ordered newest first.
                ArrayList<String> list = (ArrayList<String>) aCache.getAsObject("goods_detail_goods_ids");
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(input);
                } else {
                    // An id already in the list is neither added again nor moved to the front.
                    if (list.size() < MAX_VALUE_GOODS_IDS && !list.contains(input)) {
                        list.add(0, input);
                    }
                }

                // A full list is reset for logged-in users (it gets committed) or trimmed otherwise
                if (list.size() == MAX_VALUE_GOODS_IDS) {
                    // With nine stored ids, a new id at index 0 makes ten. A logged-in user then
                    // stores an empty list while the ten are returned for commit; a guest drops
                    // the last (oldest) id and stores nine again.
                    if (AccountManager.getInstance().getUser() != null) {
                        aCache.put("goods_detail_goods_ids", new ArrayList<String>());
                    } else {
                        // Removing from the same list object also shrinks the returned value to
                        // nine, so doInUIThread does not commit for a guest.
                        list.remove(list.size() - 1);
                        aCache.put("goods_detail_goods_ids", list);
                    }
                } else {
                    aCache.put("goods_detail_goods_ids", list);
                }
                // In debug builds the ids are logged comma-joined, with a trailing comma.
                if (PPBuildConfig.isDebug()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0, l = list.size(); i < l; i++) {
                        sb.append(list.get(i)).append(",");
                    }
                    PPLog.d("goodsDetail", sb.toString());
                }
                return list;
            }
            // A null result reaches doInUIThread, and no commit happens.
            return null;
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void doInUIThread(RxUtil.RxData<ArrayList<String>> output) {
            // Only a list of exactly ten ids reaches commitGoodsIds. That happens only on the
            // logged-in path, because a guest's list was trimmed to nine.
            if (output != null && output.data != null && output.data.size() == MAX_VALUE_GOODS_IDS) {
                commitGoodsIds(output.data);
            }
        }
    }
}
