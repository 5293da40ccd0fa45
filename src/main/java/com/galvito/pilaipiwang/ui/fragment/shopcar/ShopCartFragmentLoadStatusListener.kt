/*
 * Mirrors a VipEquityDetailDialog load onto the fragment, showing its loading dialog before
 * loading and dismissing it afterwards.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog

class ShopCartFragmentLoadStatusListener(private val fragment: ShopCartFragment) :
    VipEquityDetailDialog.OnLoadStatusListener {
    override fun loadBefore() {
        fragment.showLoadingDialog()
    }

    override fun loadAfter() {
        fragment.dismissLoadingDialog()
    }
}
