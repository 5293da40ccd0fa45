/*
 * Contract for turning a goods item into its promotion view.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import com.galvito.pilaipiwang.model.goods.Goods;

public interface IActivityFactory {

    BaseActivityView createActivity(Goods goods);
}
