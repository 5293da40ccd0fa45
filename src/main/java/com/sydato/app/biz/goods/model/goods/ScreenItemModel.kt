/*
 * Plain filter option pairing a display name with its selected state.
 */
package com.sydato.app.biz.goods.model.goods

class ScreenItemModel(var itemName: String?, var isSelect: Boolean)
