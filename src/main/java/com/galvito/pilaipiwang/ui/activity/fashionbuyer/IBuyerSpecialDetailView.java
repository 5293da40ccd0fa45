/*
 * Callbacks a special-detail screen implements so other code can hand it the first page with its
 * header bean, business tags, later pages or an error text, and read back its last shown item.
 */
package com.galvito.pilaipiwang.ui.activity.fashionbuyer;

import com.galvito.pilaipiwang.model.fashbuyer.BuyerSpecialBean;
import com.galvito.pilaipiwang.model.fashbuyer.BuyerSpecialInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public interface IBuyerSpecialDetailView {

    void loadData(BuyerSpecialBean specialItemInfo,
                  ArrayList<BuyerSpecialInfo> data, int page);

    void loadBusinessTag(List<BuyerSpecialBean.BussinessBean> bussinessBeans);

    void loadMoreData(ArrayList<BuyerSpecialInfo> data, int page);

    BuyerSpecialInfo getLastData();

    void showErrorMsg(String errorMsg);

}
