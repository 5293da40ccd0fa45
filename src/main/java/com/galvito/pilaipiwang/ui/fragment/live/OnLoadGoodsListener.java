/*
 * Single-method callback that hands a Goods object to the implementer.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import com.galvito.pilaipiwang.model.goods.Goods;

public interface OnLoadGoodsListener {

    void onLoadGoodsDetail(Goods goods);

}
