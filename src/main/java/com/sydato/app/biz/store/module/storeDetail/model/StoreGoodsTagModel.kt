package com.sydato.app.biz.store.module.storeDetail.model

/**
 * The store page reads its goods tags from the goods label list request, which answers
 * GoodsLabelModel items (GoodsApi.createGoodsLabelListParam): the same model under the name the
 * store goods tab uses.
 */
typealias StoreGoodsTagModel = GoodsLabelModel
