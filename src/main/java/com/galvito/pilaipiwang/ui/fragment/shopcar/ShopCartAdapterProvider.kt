/*
 * Function object returning a new ShopCartAdapter on every invocation, with nothing cached.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import com.galvito.pilaipiwang.ui.adapter.shopcar.ShopCartAdapter

internal object ShopCartAdapterProvider : () -> ShopCartAdapter {
    override fun invoke(): ShopCartAdapter {
        return ShopCartAdapter()
    }
}
