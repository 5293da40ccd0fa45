/*
 * Contract pairing a live-screen view, which receives goods and favourite-status results, with a
 * presenter that shows goods data.
 */
package com.galvito.pilaipiwang.presenter.contract;

import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.presenter.base.BaseView;

public interface LiveContract {

    interface View extends BaseView {
        void onResult29001(Goods goods);

        void onResult29002(Boolean favStatus);

    }

    interface Presenter {

        void showData29001(Goods goods);
    }
}
