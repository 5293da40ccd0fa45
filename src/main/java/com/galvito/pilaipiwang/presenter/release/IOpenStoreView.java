/*
 * View callback that receives merchant store information once loaded.
 */
package com.galvito.pilaipiwang.presenter.release;

import com.galvito.pilaipiwang.model.store.NetStore;

public interface IOpenStoreView {
    /**
     * 加载商户信息完成
     * @param netStore 商户信息
     */
    void onLoadNetStore(NetStore netStore);
}
