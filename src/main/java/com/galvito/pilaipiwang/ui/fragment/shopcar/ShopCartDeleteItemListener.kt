/*
 * Confirms a cart-item delete. On delete it first dismisses the dialog through PPSafeDialogUtils,
 * then asks the fragment's presenter to clear invalid goods for the bound item's goodsId.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import android.view.View

import com.galvito.pilaipiwang.model.shopcar.ShopCartMultiItem
import com.galvito.pilaipiwang.ui.dialog.shopcar.DeleteCartItemDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

class ShopCartDeleteItemListener(
    private val dialog: DeleteCartItemDialog,
    private val fragment: ShopCartFragment,
    private val item: ShopCartMultiItem,
) : DeleteCartItemDialog.OnDeleteCartItemListener {
    override fun onDelete(view: View) {
        PPSafeDialogUtils.dismissDialogSafely(dialog)
        fragment.getMPresenter().requestClearInvalidGoods(item.data.goodsId)
    }
}
